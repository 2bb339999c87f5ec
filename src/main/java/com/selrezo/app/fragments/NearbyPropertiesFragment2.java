/*
 * Shows a swipeable row of properties near the one passed in the fragment arguments.
 * onActivityCreated reads the arguments, binds the pager to an adapter over the shared properties
 * list and calls fetchNearbyProperties. That request's URL ends with the property's ID. A
 * status-200 JSON response is parsed item by item into the same list, and each item gets a
 * distance matched by index. updateVisibility then switches between the pager and the message
 * view, reports the outcome to the optional listener, and can hide the fragment when nothing was
 * found. If the "property" argument is null, no views are bound and no request is made.
 */
package com.selrezo.app.fragments;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.selrezo.app.R;
import com.selrezo.app.adapters.PropertyPagerAdapter3;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import callbacks2.BooleanListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyPropertiesFragment2 extends Fragment {

    /**
     * Results are appended here; the list is cleared when the view is recreated.
     */
    List<PropertyItem> properties= new ArrayList<>();
    /**
     * The property whose ID is appended to the request URL, read from the "property" argument.
     */
    PropertyItem property;
    ViewPager pager;
    PropertyPagerAdapter3 adapter;
    TextView messageView;
    LinearLayout titleLayout;
    boolean showTitle;
    /**
     * Distances from the latest response, matched to data entries by array position.
     */
    private JSONArray distances;
    /**
     * When true, an empty result also hides this fragment through a fragment transaction.
     */
    boolean hideIfEmpty = false;
    private BooleanListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Uses attachToRoot false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_nearby_properties_layout2, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are required here, since the bundle is used without a null check.
        Bundle bundle = this.getArguments();
        property = (PropertyItem)bundle.getSerializable("property");
        this.showTitle = bundle.getBoolean("showTitle",true);
        hideIfEmpty = bundle.getBoolean("hideIfEmpty", false);
        if(property!=null){
            // The title layout may be missing from the layout, so it is null-checked before its
            // visibility is set.
            titleLayout = getView().findViewById(R.id.titleLayout);
            if (titleLayout != null) {
                titleLayout.setVisibility(showTitle ? View.VISIBLE : View.GONE);
            }
            messageView = getView().findViewById(R.id.messageView);
            pager = (ViewPager)getView().findViewById(R.id.pager);
            // Turns off view-state saving so a recreated pager does not restore an old page
            // position over the newly loaded list.
            pager.setSaveEnabled(false);
            properties.clear();
            // The adapter holds the same list instance that the response fills, so new items
            // appear once notifyDataSetChanged is called.
            adapter = new PropertyPagerAdapter3(getChildFragmentManager(), properties);
            pager.setAdapter(adapter);
            // Converts 24 dp to pixels for the current screen; at density 2.0 this is 48 px, so
            // the page margin becomes -48.
            int pageMargin = (int)TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
            // Negative margin lets neighbouring pages peek in
            pager.setPageMargin(-pageMargin);
            // Keeps two pages alive on each side of the current one, so the neighbours that peek
            // in are already built.
            pager.setOffscreenPageLimit(2);
            pager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // While a page is mid-swipe, keep the parent from stealing the gesture
                    int offset = v.getScrollX()%v.getWidth();
                    // The offset is how far the scroll sits inside one page; with width 1000 and
                    // scrollX 2350 it is 350, which lies between 10 and 990, so the parent is
                    // blocked. Returning false still lets the pager handle the event itself.
                    if(offset>10 && offset<(v.getWidth()-10)){
                        pager.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });
            fetchNearbyProperties();

        }
    }

    private static final String LOG_TAG = "r3";

    private void fetchNearbyProperties() {
        // Base URL; getUrl appends the property ID to it.
        final String similarPlotUrl =  ApiUrls.similarPlotUrl;
        // Both views are shown while the request is pending; updateVisibility or showMessage picks
        // one afterwards.
        messageView.setVisibility(View.VISIBLE);
        pager.setVisibility(View.VISIBLE);
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {

            @Override
            public void onJsonResponse(JSONObject response) {
                // optInt returns 0 when "status" is absent, so a missing status is handled like
                // any non-200 reply.
                if(response.optInt("status") == 200){
                    JSONArray data = response.optJSONArray("data");
                    if(data!=null) {
                        try {
                            // If "otherParams.distances" is missing, the items get no distance.
                            distances = response.getJSONObject("otherParams").getJSONArray("distances");
                        } catch (JSONException e) {
                            distances = new JSONArray();
                        }
                        // The index i is shared with distances, so a null entry that is skipped
                        // still uses up its distance slot.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject propertyObject = data.optJSONObject(i);
                            if(propertyObject!=null){
                                PropertyItem item = AppUtilities2.parsePropertyItem(propertyObject);
                                // With 5 data entries and 3 distances, only items 0 to 2 get a
                                // distance.
                                if(item!=null && distances.length()>i){
                                    try {
                                        // A distance entry that is not numeric is rethrown as an
                                        // unchecked exception, which ends the loop and leaves
                                        // onJsonResponse.
                                        item.setNearByDistance(distances.getDouble(i));
                                    } catch (JSONException e) {
                                        throw new RuntimeException(e);
                                    }
                                }
                                if(item!=null)
                                    properties.add(item);
                                else
                                    CrashLogger.logDebug(LOG_TAG, "data object is null while packing");
                            }else{
                                CrashLogger.logDebug(LOG_TAG, "data object is null in the loop");
                            }
                        }
                    }else{
                        CrashLogger.logDebug(LOG_TAG, "data object is null");
                    }
                    // Also runs when "data" is null, so the empty-list branch shows the message.
                    updateVisibility();
                }else{
                    // getString needs an attached fragment, so a response that arrives after
                    // detach is dropped.
                    if(getActivity() == null || !isAdded())
                        return;
                    String msg = getString(R.string.error_msg_generic);
                    showMessage(msg);
                }
            }

            // Plain-string responses are ignored; only JSON replies are handled.
            @Override
            public void onStringResponse(String response) {

            }

            @Override
            public String getUrl() {
                return similarPlotUrl + property.getPropertyID();
            }

            @Override
            public void onError(VolleyError error) {
                if(getActivity() == null || !isAdded())
                    return;
                showMessage(getString(R.string.err_server_not_responding));
            }
        };

        // Sends the request; the result comes back through onJsonResponse or onError.
        apiRequestHandler.postForm(0);

    }

    /**
     * Chooses the pager or the message from the list size, so the same list drives both the
     * adapter and this decision.
     */
    private void updateVisibility() {
        try {
            if(properties.size()>0){
                pager.setVisibility(View.VISIBLE);
                messageView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                if(listener!=null)
                    listener.onResult(true);
            }else{
                pager.setVisibility(View.GONE);
                messageView.setVisibility(View.VISIBLE);
                // An empty result reuses the server-not-responding text.
                messageView.setText(R.string.err_server_not_responding);
                if(listener!=null)
                    listener.onResult(false);
                if(hideIfEmpty ){
                    if (getFragmentManager() != null) {
                        // commitAllowingStateLoss allows the hide to go through after the activity
                        // has saved its state, where a plain commit would throw.
                        getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
                    }
                }
            }
        }catch(Exception e){
            // Any failure while switching views is logged and swallowed, so a late callback cannot
            // crash the screen.
            CrashLogger.logException(e);
        }
    }

    /**
     * Replaces the pager with a text message; the listener is not notified on this path.
     */
    void showMessage(String msg){
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(msg);
        pager.setVisibility(View.GONE);
    }
}
