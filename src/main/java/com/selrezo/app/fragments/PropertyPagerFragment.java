/*
 * Shows a horizontally swiped pager of properties similar to one passed in the arguments, or a
 * message when none can be shown. onViewCreated reads the "property", "showTitle" and
 * "hideIfEmpty" arguments, binds the views, connects an adapter to the properties list and then
 * starts loadProperties. The request's callback fills that same list, pairing each item with a
 * distance by its index, and onDataLoaded then refreshes the adapter or switches to the empty
 * message. A non-200 status or a network error shows a message and hides this fragment through the
 * fragment manager, as does an empty result when hideIfEmpty is set.
 */
package com.selrezo.app.fragments;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.selrezo.app.R;
import com.selrezo.app.adapters.PropertyPagerAdapter4;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropertyPagerFragment extends Fragment {


    /**
     * Tag passed to each tagged CrashLogger call in this class.
     */
    private static final String logTag = "H";
    PropertyPagerAdapter4 pagerAdapter;
    ViewPager imagePager;
    TextView emptyMessage;
    /**
     * Property whose similar listings are requested; read from the "property" argument and used by
     * getUrl for both the product type and the ID.
     */
    PropertyItem propertyItem;
    boolean showTitle;
    TextView titleView;
    /**
     * The adapter is given this same list; loadProperties appends to it and onViewCreated empties
     * it before each new adapter is made.
     */
    List<PropertyItem> properties = new ArrayList<>();
    /**
     * When true, an empty result also hides this fragment, not just the pager.
     */
    boolean hideIfEmpty = false;

    /**
     * Sends a GET for properties similar to propertyItem and handles the JSON reply in the
     * callback; both the message and the pager are made visible until onDataLoaded or showMessage
     * decides which one stays.
     */
    private void loadProperties() {


        emptyMessage.setVisibility(View.VISIBLE);
        imagePager.setVisibility(View.VISIBLE);
        new ApiRequestHandler() {

            @Override
            public void onJsonResponse(JSONObject response) {
                // optInt gives 0 when "status" is absent, so such a reply takes the failure
                // branch.
                int status = response.optInt("status");
                if (status == 200) {

                    JSONArray data = response.optJSONArray("data");
                    if (data != null) {
                        try {
                            // Distances come in a parallel array under otherParams; if either key
                            // is missing, getJSONObject or getJSONArray throws and the reply ends
                            // in a RuntimeException instead of reaching onDataLoaded.
                            distances = response.getJSONObject("otherParams").getJSONArray("distances");
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        CrashLogger.logVerbose(logTag, "data length: " + data.length());
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject dataItem = data.optJSONObject(i);
                            if (dataItem != null) {
                                PropertyItem item = AppUtilities2.parsePropertyItem(dataItem);
                                // Distances pair with entries by position: with 5 entries and 3
                                // distances, entries 0 to 2 get a distance and entries 3 and 4
                                // keep whatever the parser set.
                                if (item != null && distances.length() > i) {
                                    try {
                                        item.setNearByDistance(distances.getDouble(i));
                                    } catch (JSONException e) {
                                        throw new RuntimeException(e);
                                    }
                                }
                                // Entries the parser returns null for are logged and dropped; the
                                // distance index still follows the data array, not the list.
                                if (item != null) {
                                    properties.add(item);
                                } else {
                                    CrashLogger.logDebug(logTag, "data object is null while packing");
                                }
                            } else {
                                CrashLogger.logDebug(logTag, "data object is null in the loop");
                            }

                        }
                    } else {
                        CrashLogger.logDebug(logTag, "data object is null");
                    }
                    // Runs even when data was absent, so the empty-state branch in onDataLoaded
                    // covers that case too.
                    onDataLoaded();
                } else {
                    CrashLogger.logDebug(logTag, "response was not 200");
                    // getString and the fragment transaction both need the fragment attached to an
                    // activity, so a late reply after detaching does nothing.
                    if (getActivity() != null && isAdded()) {
                        showMessage(getString(R.string.no_similar_properties_found));

                        if (getFragmentManager() != null) {
                            // commitAllowingStateLoss lets the hide go through even when the reply
                            // arrives after the host has saved its state; the hide is then not
                            // part of the saved state.
                            getFragmentManager().beginTransaction()
                                    .hide(PropertyPagerFragment.this).commitAllowingStateLoss();
                        }
                    }
                }
            }

            @Override
            public void onStringResponse(String response) {

            }

            @Override
            public String getUrl() {
                // Commercial-rent properties use the rent URL and any other product type falls to
                // the buy URL, with the property ID filled into the format string.
                PropertyItem.ProductType productType = propertyItem.getProductType();
                String url;
                if (productType == PropertyItem.ProductType.COMMERCIAL_RENT) {
                    url = String.format(ApiUrls.commercialRentSimilarFormatUrl, propertyItem.getPropertyID());
                } else {
                    url = String.format(ApiUrls.commercialBuySimilarFormatUrl, propertyItem.getPropertyID());

                }
                return url;
            }

            @Override
            public void onError(VolleyError error) {
                // Same handling as a non-200 status: the not-found message, then the fragment is
                // hidden.
                if (getActivity() != null && isAdded()) {

                    showMessage(getString(R.string.no_similar_properties_found));

                    if (getFragmentManager() != null) {
                        getFragmentManager().beginTransaction()
                                .hide(PropertyPagerFragment.this).commitAllowingStateLoss();
                    }


                }
            }
        }.postForm(com.android.volley.Request.Method.GET);


    }

    private JSONArray distances;

    /**
     * Chooses between pager and empty message by list size; any exception here is logged rather
     * than thrown.
     */
    private void onDataLoaded() {
        try {
            if (properties.size() > 0) {
                imagePager.setVisibility(View.VISIBLE);
                emptyMessage.setVisibility(View.GONE);
                // The adapter was built on this same list, so this refresh is what makes the
                // appended items appear.
                pagerAdapter.notifyDataSetChanged();
            } else {
                imagePager.setVisibility(View.GONE);
                emptyMessage.setVisibility(View.VISIBLE);
                emptyMessage.setText(R.string.no_properties_found);
                // Without hideIfEmpty the fragment stays visible and shows the no-properties text.
                if (hideIfEmpty && getFragmentManager() != null) {
                    getFragmentManager().beginTransaction()
                            .hide(PropertyPagerFragment.this).commitAllowingStateLoss();
                }
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Skipped once the view is gone, since emptyMessage belongs to that view.
     */
    void showMessage(String message) {
        if (getView() != null) {
            emptyMessage.setVisibility(View.VISIBLE);
            emptyMessage.setText(message);
        }
    }

    public PropertyPagerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_property_pager
                , container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args=getArguments();
        // When no property is passed, nothing below runs: views stay unbound and no request is
        // made.
        propertyItem = (PropertyItem) args.getSerializable("property");
        showTitle = args.getBoolean("showTitle", true);
        hideIfEmpty = args.getBoolean("hideIfEmpty", false);
        if (propertyItem != null) {
            titleView = view.findViewById(R.id.titleView);
            if (titleView != null) {
                titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
            }
            emptyMessage = view.findViewById(R.id.emptyMessage);
            imagePager = view.findViewById(R.id.imagePager);
            // Turns off saved-state handling for the pager, so it does not restore its earlier
            // page when the view is built again.
            imagePager.setSaveEnabled(false);
            // The list lives as long as the fragment instance, not the view, so it is emptied
            // before the new adapter and load to avoid duplicated items.
            properties.clear();
            pagerAdapter = new PropertyPagerAdapter4(getChildFragmentManager(), properties);
            imagePager.setAdapter(pagerAdapter);
            // 24dp converted to pixels for this screen's density, for example 48 px at density
            // 2.0; the negative margin draws neighbouring pages that many pixels into the current
            // one.
            int pageMarging = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());

            imagePager.setPageMargin(-pageMarging);
            // Keeps two pages on each side of the current one alive.
            imagePager.setOffscreenPageLimit(2);
            imagePager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Offset inside the current page: width 1000 and scrollX 2350 give 350, a page
                    // caught mid-swipe, so the parent is asked not to take the gesture; within 10
                    // px of either edge the page counts as settled and the parent may intercept.
                    int pos = v.getScrollX() % v.getWidth();
                    if (pos > 10 && pos < v.getWidth() - 10) {
                        imagePager.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // Returning false leaves the event to the pager's own handling.
                    return false;
                }
            });

            loadProperties();
        }
    }
}
