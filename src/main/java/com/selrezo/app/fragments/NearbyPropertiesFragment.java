/*
 * Shows a swipeable pager of properties related to one property, loaded from a server address that
 * depends on that property's product type. onActivityCreated takes the property from the
 * "property" argument or from AppController's floorText, binds the views, builds the adapter over
 * the shared items list, and then calls loadNearbyProperties. The response handler parses each
 * JSON entry into a PropertyItem, attaches the distance at the same index, appends the item to
 * items, and then calls updateVisibility. A failed request or a non-200 status goes to showError,
 * but only while the fragment is still attached.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.PropertyPagerAdapter3;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyPropertiesFragment extends Fragment {
    private static final String TAG = "e4";
    PropertyItem property;
    ViewPager pager;
    PropertyPagerAdapter3 pagerAdapter;
    TextView emptyView;
    LinearLayout titleContainer;

    List<PropertyItem> items = new ArrayList<PropertyItem>();
    boolean showTitle;
    boolean hideIfEmpty = false;

    private void loadNearbyProperties() {
        // The empty text and the pager are both shown while the request is in flight;
        // updateVisibility or showError later decides which one stays.
        emptyView.setVisibility(View.VISIBLE);
        pager.setVisibility(View.VISIBLE);
        // BUY maps to similarSaleUrl, PG to similarPgUrl, PLOT to similarPlotUrl, and every other
        // type to similarPropertyUrl; getUrl then appends the property id.
        String similarPropertiesUrl = property.getProductType().equals(PropertyItem.ProductType.BUY)
                ? ApiUrls.similarSaleUrl
                : property.getProductType().equals(PropertyItem.ProductType.PG)
                ? ApiUrls.similarPgUrl
                : property.getProductType().equals(PropertyItem.ProductType.PLOT)
                ? ApiUrls.similarPlotUrl
                : ApiUrls.similarPropertyUrl;
        // postForm(GET) at the end sends the request, getUrl supplies its address, and the
        // overridden callbacks receive the result.
        new com.selrezo.app.utilities.ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
                // Only a JSON status field of 200 counts as success; optInt yields 0 when the
                // field is missing, so such a body takes the error branch.
                if (response.optInt("status") == 200) {
                    JSONArray data = response.optJSONArray("data");
                    try {
                        // Distances are optional. If otherParams is missing, the JSONException is
                        // only logged and the distances field keeps its previous value, which is
                        // null on the first load.
                        distances = response.getJSONObject("otherParams").optJSONArray("distances");
                    } catch (JSONException e) {
                        CrashLogger.logDebug(TAG, e.getMessage());
                    }
                    if (data != null) {
                        CrashLogger.logVerbose(TAG, "data length: " + data.length());
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.optJSONObject(i);
                            if (object != null) {
                                PropertyItem item = com.selrezo.app.utilities.AppUtilities2.parsePropertyItem(object);
                                // Distances line up with data by position. With 5 data entries and
                                // 3 distances, entries 0 to 2 get a distance and entries 3 and 4
                                // do not.
                                if (item != null && distances != null && distances.length() > i) {
                                    try {
                                        item.setNearByDistance(distances.getDouble(i));
                                    } catch (JSONException e) {
                                        throw new RuntimeException(e);
                                    }
                                }

                                if (item != null) {
                                    // items is the list the pager adapter was built with, so it
                                    // grows in place. It is cleared when the view is recreated.
                                    items.add(item);
                                } else {
                                    CrashLogger.logDebug(TAG, "data object is null while packing");
                                }
                            } else {
                                CrashLogger.logDebug(TAG, "data object is null in the loop");
                            }
                        }
                    } else {
                        CrashLogger.logDebug(TAG, "data object is null");
                    }
                    // This runs after every 200 response, even when data is absent, so an empty
                    // result still shows the no-property text.
                    updateVisibility();
                } else {
                    CrashLogger.logDebug(TAG, "response was not 200");
                    // getString needs an attached fragment, so a response that arrives after the
                    // fragment is removed changes nothing.
                    if (getActivity() != null && isAdded()) {
                        showError(getString(R.string.error_nearby_properties));
                    }
                }
            }

            @Override
            public void onStringResponse(String response) {
            }

            @Override
            public String getUrl() {
                // The id is concatenated directly, so the chosen base address must end exactly
                // where the id begins.
                return similarPropertiesUrl + property.getPropertyID();
            }

            @Override
            public void onError(VolleyError error) {
                if (getActivity() != null && isAdded()) {
                    showError(getString(R.string.error_nearby_properties));
                }
            }
        }.postForm(Request.Method.GET);
    }

    /**
     * A non-empty items list shows the pager and notifies the adapter, which holds this same list
     * and so sees the appended items; the listener gets true. An empty list shows noProperty2,
     * reports false, and hides this fragment through a transaction when hideIfEmpty is set. Any
     * exception, such as one from the commit, is logged rather than thrown.
     */
    private void updateVisibility() {
        try {
            if (items.size() > 0) {
                pager.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                pagerAdapter.notifyDataSetChanged();
                if (loadListener != null) {
                    loadListener.onResult(true);
                }
            } else {
                pager.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(R.string.noProperty2);
                if (loadListener != null) {
                    loadListener.onResult(false);
                }
                if (hideIfEmpty && getFragmentManager() != null) {
                    getFragmentManager().beginTransaction().hide(this).commit();
                }
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * This listener is optional. It must be set before the response arrives or that result is not
     * reported.
     */
    private callbacks2.BooleanListener loadListener;
    private JSONArray distances;

    public void setLoadListener(callbacks2.BooleanListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * For PLOT properties the given text is ignored: the pager is hidden and noProperty2 is shown.
     * For other types the text appears only while a view exists, and the pager's visibility is
     * left unchanged.
     */
    void showError(String text) {
        if (property.getProductType().equals(PropertyItem.ProductType.PLOT)) {
            pager.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(R.string.noProperty2);
        } else if (getView() != null) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(text);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nearby_properties, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        Bundle bundle = getArguments();
        // If neither source yields a property, no views are bound and no request is made.
        if (bundle != null && bundle.containsKey("property")) {
            property = (PropertyItem) bundle.getSerializable("property");
        } else {
            property = AppController.getInstance().floorText;
        }
        // showTitle defaults to true when there are no arguments or the key is missing;
        // hideIfEmpty defaults to false.
        showTitle = bundle == null || bundle.getBoolean("showTitle", true);
        hideIfEmpty = bundle != null && bundle.getBoolean("hideIfEmpty", false);
        if (property != null) {
            titleContainer = getView().findViewById(R.id.title_container);
            if (titleContainer != null) {
                titleContainer.setVisibility(showTitle ? View.VISIBLE : View.GONE);
            }
            emptyView = getView().findViewById(R.id.text);
            pager = getView().findViewById(R.id.pager);
            // Without saved state the pager does not restore an old page position into a list that
            // is rebuilt from empty.
            pager.setSaveEnabled(false);

            // The list is emptied before the adapter receives it, so each view creation starts
            // from zero items.
            items.clear();
            pagerAdapter = new PropertyPagerAdapter3(getChildFragmentManager(), items);
            pager.setAdapter(pagerAdapter);

            // 24dp is converted to pixels, for example 72px at density 3.0. The negative margin
            // makes neighbouring pages overlap by that amount so their edges show.
            int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
            pager.setPageMargin(-pageMargin);

            // Two pages on each side of the current page are kept alive.
            pager.setOffscreenPageLimit(2);

            // x % w is how far the pager sits into the current page. With w=1000 and x=2500 the
            // remainder is 500, which lies between 10 and 990, so the parent is told not to steal
            // the swipe; at x=2000 the remainder is 0 and nothing is requested. Returning false
            // lets the pager still handle the event.
            pager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    int x = v.getScrollX();
                    int w = v.getWidth();
                    if (x % w > 10 && x % w < w - 10) {
                        pager.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });

            loadNearbyProperties();
        }
    }

}
