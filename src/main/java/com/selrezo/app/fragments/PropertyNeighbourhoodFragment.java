/*
 * Displays a property's neighbourhood: its cleaned-up address, a tabbed pager built from the
 * property, and three buttons that open a full-screen map. onCreateView inflates the layout, then
 * onActivityCreated resolves the property, wires the views and starts the points-of-interest
 * request. The JSON reply is stored in the response field and handed to NeighbourhoodLoadTask.
 * That task parses it off the main thread into twelve lists held on the AppController singleton.
 * It then reports success or failure back, so that either the content layout or the message view
 * is shown. The fetch, the parse and the view switching communicate only through the response
 * field and those shared lists.
 */
package com.selrezo.app.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBMapInFullActivity;
import com.selrezo.app.adapters.PropertyPagerAdapter5;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.POIPoJo;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.WrapContentViewPager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

/**
 * Fragment whose views are looked up in onActivityCreated rather than onCreateView, so every view
 * field stays null until that callback has run with a non-null property.
 */
public class PropertyNeighbourhoodFragment extends Fragment {

    /**
     * Final list returned by getPois; it is created empty here and nothing in this class adds to
     * it.
     */
    final ArrayList<POIPoJo> pois = new ArrayList<>();
    /**
     * Property being shown, taken from the "property" argument or, failing that, from
     * AppController.currentProperty; when both are absent no view is wired and no request is sent.
     */
    PropertyItem property;
    WrapContentViewPager viewPager;
    PropertyPagerAdapter5 pagerAdapter;
    TabLayout tabLayout;
    TextView addressView, messageView;
    RelativeLayout exploreLocalityButton, mapButton;
    /**
     * Last JSON reply from the nearby-places request, written on the response callback and read by
     * NeighbourhoodLoadTask.doInBackground, so it must be assigned before the task is executed.
     */
    JSONObject response;
    /**
     * Container that showContent and showMessage swap with messageView; exactly one of the two is
     * left visible after either call.
     */
    LinearLayout contentLayout;
    /**
     * Firebase query whose listener is detached in onStop and onDestroy; both are checked for null
     * there, so removal is skipped while either is unset.
     */
    private Query dQuery;
    private ValueEventListener dataChangeListener;
    /**
     * Listener stored by setListener; NeighbourhoodListener declares no methods.
     */
    NeighbourhoodListener listener;
    private static final String TAG = "X3";


    /**
     * Sends a GET for the property's nearby places and routes the outcome: a JSON reply starts the
     * background parse, while a network error shows an empty message. Needs property,
     * contentLayout and messageView already assigned, because getUrl and the result paths read
     * them.
     */
    private void fetchPois() {

        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
                try {
                    // The task reads the reply from this field rather than from its execute
                    // argument, so the assignment has to come before execute.
                    PropertyNeighbourhoodFragment.this.response = response;
                    // The "" argument is ignored by doInBackground; a fresh task object is created
                    // on each reply.
                    new NeighbourhoodLoadTask().execute("");
                } catch (Exception e) {
                    // Fragment.getString needs an attached context, so the message is only shown
                    // while the fragment is still added to a live activity.
                    if (getActivity() != null && isAdded()) {
                        showMessage(getString(R.string.error_404));
                    }
                }
            }

            @Override
            public void onStringResponse(String response) {

            }

            @Override
            public String getUrl() {
                // Substitutes the property's ID for the "@propertyID" placeholder in the
                // configured URL template.
                return "" + ApiUrls.nearbyPropertyUrl.replace("@propertyID", property.getPropertyID());
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
                // Errors show a blank message view instead of error_404, hiding the content layout
                // without any text.
                if (getActivity() != null && isAdded()) {
                    showMessage("");
                }
            }
        }.postForm(Request.Method.GET);

    }

    /**
     * Click target for the generic button, with the same effect as the other two map buttons.
     */
    private void onExploreClicked(View view) {
        openFullMap();
    }

    /**
     * Logs an explore-neighbourhood page-open analytics event with no extra parameters. It then
     * opens NBMapInFullActivity with the current property passed as a serializable "property"
     * extra.
     */
    private void openFullMap() {
        AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PageOpen, GoogleAnalyticsEventAction.EA_EXPLORE_NEIGHBOURHOOD, new HashMap<>());
        Intent intent = new Intent(getActivity(), NBMapInFullActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("property", property);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Returns the field itself, so callers see and share the same list instance.
     */
    public ArrayList<POIPoJo> getPois() {
        return pois;
    }

    /**
     * Resolves the property and wires the views, and does nothing more when no property can be
     * found. getView() must already be non-null here, which holds because onCreateView always
     * returns an inflated layout.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments take priority, so a fragment built with its own property ignores the globally
        // selected one.
        if (bundle != null && bundle.containsKey("property")) {
            property = (PropertyItem) bundle.getSerializable("property");
        } else {
            property = AppController.getInstance().currentProperty;
        }
        if (savedInstanceState != null) {
            savedInstanceState.getBundle("mapViewSaveState");
        }
        if (property != null) {
            addressView = (TextView) getView().findViewById(R.id.property_neighbourhood_address);

            // A missing society or street still yields a string containing ", ". For example,
            // society "NA" and street "MG Road" give "NA, MG Road".
            String address = property.getSociety() + ", " + property.getStreet();

            if (!TextUtils.isEmpty(address)) {
                // "at NA," is removed before "NA," because the reverse order would leave a stray
                // "at " behind. Tracing "NA, MG Road": the first replace changes nothing, the
                // second gives " MG Road", and the trim below turns that into "MG Road".
                address = address.replace("at NA,", "").replace("NA,", "");
            }
            addressView.setText(AppUtilities2.getInstance().getFormattedString(address.trim()));
            exploreLocalityButton = (RelativeLayout) getView().findViewById(R.id.pdp_explore_locality_container);
            RelativeLayout button = (RelativeLayout) getView().findViewById(R.id.button);
            mapButton = (RelativeLayout) getView().findViewById(R.id.btn_get_direstion);
            // The button, the explore-locality container and the directions container all end in
            // openFullMap; only the explore-locality one also writes a log line first.
            button.setOnClickListener(x -> PropertyNeighbourhoodFragment.this.onExploreClicked(x));


            exploreLocalityButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashLogger.logError("jdoe", "Detail Page exploreLocality clicked");
                    PropertyNeighbourhoodFragment.this.openFullMap();
                }
            });
            mapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PropertyNeighbourhoodFragment.this.openFullMap();
                }
            });


            // Both views are looked up before fetchPois, because every result path from the
            // request calls showMessage or showContent, and those use them.
            contentLayout = (LinearLayout) getView().findViewById(R.id.pdp_neighbourhood_content_layout);
            messageView = (TextView) getView().findViewById(R.id.pdp_neighbourhood_message_textview);
            fetchPois();

            tabLayout = (TabLayout) getView().findViewById(R.id.property_neighbourhood_tab_layout);
            viewPager = (WrapContentViewPager) getView().findViewById(R.id.property_neighbourhood_pager_container);

            // Stops the pager from saving and restoring its own state, such as the current page,
            // when the fragment is recreated.
            viewPager.setSaveEnabled(false);


            // The adapter receives the resolved property and uses the child fragment manager, so
            // its pages are owned by this fragment rather than by the activity.
            pagerAdapter = new PropertyPagerAdapter5(getChildFragmentManager(), property);
            viewPager.setAdapter(pagerAdapter);

            // Builds one tab per adapter page and keeps tab selection and pager position in sync.
            tabLayout.setupWithViewPager(viewPager);

            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The remainder of the horizontal scroll offset against the page width is the
                    // offset inside the current page. With a width of 1080, scrollX 1500 gives
                    // 420, which counts as mid-swipe. scrollX 2160 gives 0, which counts as
                    // resting on a page.
                    int position = v.getScrollX() % v.getWidth();
                    // Inside the 10-pixel margins at either edge the pager is mid-swipe, so
                    // ancestors are told not to intercept the gesture; a vertical scroll parent
                    // would otherwise take it over.
                    if (position > 10 && position < v.getWidth() - 10) {
                        viewPager.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // Returning false lets the pager still handle the event itself and perform the
                    // swipe.
                    return false;
                }
            });

        }
    }

    /**
     * Inflates without attaching, because the fragment manager adds the returned view to the
     * container.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_property_neighbourhood, container, false);
    }

    /**
     * Detaches the Firebase listener when the fragment is destroyed; the same guarded removal also
     * runs in onStop.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dQuery != null && dataChangeListener != null) {
            dQuery.removeEventListener(dataChangeListener);
        }
    }

    /**
     * Requests a garbage collection when the system reports low memory.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();

    }

    @Override
    public void onPause() {

        super.onPause();

    }

    @Override
    public void onResume() {

        super.onResume();
    }

    /**
     * The copy is taken before super adds the fragment's own state, so the "mapViewSaveState"
     * bundle holds only what outState contained on entry.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Bundle mapViewBundle = new Bundle(outState);
        outState.putBundle("mapViewSaveState", mapViewBundle);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (dQuery != null && dataChangeListener != null) {
            dQuery.removeEventListener(dataChangeListener);
        }
    }


    /**
     * Static accessor for TAG, used by the inner task and by relayoutPager when logging.
     */
    private static String getLogTag() {
        return TAG;
    }


    /**
     * Waits one second on the pager's message queue, then logs the pager's current height and asks
     * it to lay out again. This lets the pager re-measure once its pages have had time to fill. It
     * must only be called after onActivityCreated has assigned viewPager.
     */
    public void relayoutPager() {
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                CrashLogger.logVerbose(getLogTag(), "pager height: " + viewPager.getHeight());
                viewPager.requestLayout();
            }
        }, 1000);
    }

    public void setListener(NeighbourhoodListener listener) {
        this.listener = listener;
    }

    public interface NeighbourhoodListener {
    }


    /**
     * Hides the content and shows the given text. An empty string, as passed on network errors and
     * non-200 replies, leaves a blank message area.
     */
    void showMessage(String message) {
        contentLayout.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
    }

    /**
     * Turns the stored reply into the shared AppController lists off the main thread, then
     * switches the fragment's views on the main thread. Its result is one of three strings:
     * "success", "api_response_not_200" or "error". onPostExecute maps these to showContent, a
     * blank message or the error_404 text.
     */
    private class NeighbourhoodLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                // The status is compared as a string, so a reply whose status is "200" passes. A
                // missing "status" key makes getString throw JSONException, which leads to
                // "error".
                if (response.getString("status").equals("200")) {


                    JSONObject data = null;
                    JSONArray hospitalArray = null;
                    JSONArray subway_station = null;
                    JSONArray school = null;
                    JSONArray gas_station = null;
                    JSONArray atm = null;
                    JSONArray movie_theater = null;
                    JSONArray shopping_mall = null;
                    JSONArray pharmacy = null;
                    JSONArray grocery_or_supermarket = null;
                    JSONArray airport = null;
                    JSONArray train_station = null;
                    JSONArray bus_station = null;
                    // getJSONObject throws JSONException when "data" is absent or not an object,
                    // so such a reply ends as "error" before any shared list is cleared.
                    data = response.getJSONObject("data");


                    // All twelve shared lists are emptied before parsing, so a repeated load
                    // replaces entries rather than appending to them. If parsing fails later,
                    // lists filled before the failure keep their new entries and the rest stay
                    // empty.
                    AppController.getInstance().similarList.clear();
                    AppController.getInstance().similarAdapter.clear();
                    AppController.getInstance().lottieView.clear();
                    AppController.getInstance().headers.clear();
                    AppController.getInstance().mapContainer.clear();
                    AppController.getInstance().coordinator.clear();
                    AppController.getInstance().bottomSpacer.clear();
                    AppController.getInstance().isContactLoading.clear();
                    AppController.getInstance().insightsData.clear();

                    AppController.getInstance().separatorView.clear();
                    AppController.getInstance().contentFrame.clear();

                    AppController.getInstance().subwayList.clear();


                    // optJSONArray returns null for a missing or non-array category, and the
                    // matching block below is then skipped, leaving that list empty.
                    if (data != null) {
                        hospitalArray = data.optJSONArray("hospital");
                        subway_station = data.optJSONArray("subway_station");
                        school = data.optJSONArray("school");
                        gas_station = data.optJSONArray("gas_station");
                        atm = data.optJSONArray("atm");
                        movie_theater = data.optJSONArray("movie_theater");
                        shopping_mall = data.optJSONArray("shopping_mall");
                        pharmacy = data.optJSONArray("pharmacy");
                        grocery_or_supermarket = data.optJSONArray("grocery_or_supermarket");
                        airport = data.optJSONArray("airport");
                        train_station = data.optJSONArray("train_station");
                        bus_station = data.optJSONArray("bus_station");
                    }

                    // Each category block has the same shape. It logs the array length, reads six
                    // fields per element with "" as the default for any missing field, and appends
                    // one joined entry to the category's own shared list. Hospitals go to
                    // similarList.
                    if (hospitalArray != null) {
                        CrashLogger.logError(getLogTag(), "hospitalArray.length() - " + hospitalArray.length());
                        for (int i = 0; i < hospitalArray.length(); i++) {
                            JSONObject values = null;
                            // getJSONObject(i) throws when an element is not an object, which
                            // aborts the whole parse with "error" rather than skipping the
                            // element.
                            values = hospitalArray.getJSONObject(i);
                            String name = values.optString("name", "");
                            String distance = values.optString("distance", "");
                            String duration = values.optString("duration", "");
                            String latitude = values.optString("latitude", "");
                            String longitude = values.optString("longitude", "");
                            String vicinity = values.optString("vicinity", "");

                            // The six fields are combined by AppUtilities2.joinKeyParts in a fixed
                            // order: name, distance, duration, latitude, longitude, vicinity.
                            AppController.getInstance().similarList.add(AppUtilities2.joinKeyParts(name, distance, duration, latitude, longitude, vicinity));

                        }
                    }
                    // Subway stations go to subwayList.
                    if (subway_station != null) {
                        CrashLogger.logError(getLogTag(), "subway_station.length() - " + subway_station.length());
                        for (int i = 0; i < subway_station.length(); i++) {
                            JSONObject values = null;
                            values = subway_station.getJSONObject(i);
                            String name = values.optString("name", "");
                            String distance = values.optString("distance", "");
                            String duration = values.optString("duration", "");
                            String latitude = values.optString("latitude", "");
                            String longitude = values.optString("longitude", "");
                            String vicinity = values.optString("vicinity", "");

                            AppController.getInstance().subwayList.add(AppUtilities2.joinKeyParts(name, distance, duration, latitude, longitude, vicinity));

                        }
                    }
                    // Schools go to similarAdapter.
                    if (school != null) {
                        CrashLogger.logError(getLogTag(), "schoolArray.length() - " + school.length());
                        for (int i = 0; i < school.length(); i++) {
                            JSONObject values = null;
                            values = school.getJSONObject(i);
                            String name = values.optString("name", "");
                            String distance = values.optString("distance", "");
                            String duration = values.optString("duration", "");
                            String latitude = values.optString("latitude", "");
                            String longitude = values.optString("longitude", "");
                            String vicinity = values.optString("vicinity", "");

                            AppController.getInstance().similarAdapter.add(AppUtilities2.joinKeyParts(name, distance, duration, latitude, longitude, vicinity));

                        }
                    }
                    // Gas stations go to lottieView.
                    if (gas_station != null) {
                        CrashLogger.logError(getLogTag(), "petrolArray.length() - " + gas_station.length());
                        for (int i = 0; i < gas_station.length(); i++) {
                            JSONObject values = null;
                            values = gas_station.getJSONObject(i);
                            String name = values.optString("name", "");
                            String distance = values.optString("distance", "");
                            String duration = values.optString("duration", "");
                            String latitude = values.optString("latitude", "");
                            String longitude = values.optString("longitude", "");
                            String vicinity = values.optString("vicinity", "");

                            AppController.getInstance().lottieView.add(AppUtilities2.joinKeyParts(name, distance, duration, latitude, longitude, vicinity));

                        }
                    }
                    // ATMs go to headers.
                    if (atm != null) {
                        CrashLogger.logError(getLogTag(), "bankArray.length() - " + atm.length());
                        for (int i = 0; i < atm.length(); i++) {
                            JSONObject values = null;
                            values = atm.getJSONObject(i);
                            String name = values.optString("name", "");
                            String distance = values.optString("distance", "");
                            String duration = values.optString("duration", "");
                            String latitude = values.optString("latitude", "");
                            String longitude = values.optString("longitude", "");
                            String vicinity = values.optString("vicinity", "");

                            AppController.getInstance().headers.add(AppUtilities2.joinKeyParts(name, distance, duration, latitude, longitude, vicinity));

                        }
                    }
                    // Movie theaters go to mapContainer.
                    if (movie_theater != null) {
                        CrashLogger.logError(getLogTag(), "movieArray.length() - " + movie_theater.length());
                        for (int i = 0; i < movie_theater.length(); i++) {
                            JSONObject values = null;
                            values = movie_theater.getJSONObject(i);
                            String name = values.optString("name", "");
                            String distance = values.optString("distance", "");
                            String duration = values.optString("duration", "");
                            String latitude = values.optString("latitude", "");
                            String longitude = values.optString("longitude", "");
                            String vicinity = values.optString("vicinity", "");

                            AppController.getInstance().mapContainer.add(AppUtilities2.joinKeyParts(name, distance, duration, latitude, longitude, vicinity));

                        }
                    }
                    // Shopping malls go to coordinator.
                    if (shopping_mall != null) {
                        CrashLogger.logError(getLogTag(), "shoppingArray.length() - " + shopping_mall.length());
                        for (int i = 0; i < shopping_mall.length(); i++) {
                            JSONObject values = null;
                            values = shopping_mall.getJSONObject(i);
                            String name = values.optString("name", "");
                            String distance = values.optString("distance", "");
                            String duration = values.optString("duration", "");
                            String latitude = values.optString("latitude", "");
                            String longitude = values.optString("longitude", "");
                            String vicinity = values.optString("vicinity", "");

                            AppController.getInstance().coordinator.add(AppUtilities2.joinKeyParts(name, distance, duration, latitude, longitude, vicinity));

                        }
                    }
                    // Pharmacies go to bottomSpacer.
                    if (pharmacy != null) {
                        CrashLogger.logError(getLogTag(), "pharmacyArray.length() - " + pharmacy.length());
                        for (int i = 0; i < pharmacy.length(); i++) {
                            JSONObject values = null;
                            values = pharmacy.getJSONObject(i);
                            String name = values.optString("name", "");
                            String distance = values.optString("distance", "");
                            String duration = values.optString("duration", "");
                            String latitude = values.optString("latitude", "");
                            String longitude = values.optString("longitude", "");
                            String vicinity = values.optString("vicinity", "");

                            AppController.getInstance().bottomSpacer.add(AppUtilities2.joinKeyParts(name, distance, duration, latitude, longitude, vicinity));

                        }
                    }
                    // Grocery stores and supermarkets go to isContactLoading.
                    if (grocery_or_supermarket != null) {
                        CrashLogger.logError(getLogTag(), "groceryArray.length() - " + grocery_or_supermarket.length());
                        for (int i = 0; i < grocery_or_supermarket.length(); i++) {
                            JSONObject values = null;
                            values = grocery_or_supermarket.getJSONObject(i);
                            String name = values.optString("name", "");
                            String distance = values.optString("distance", "");
                            String duration = values.optString("duration", "");
                            String latitude = values.optString("latitude", "");
                            String longitude = values.optString("longitude", "");
                            String vicinity = values.optString("vicinity", "");

                            AppController.getInstance().isContactLoading.add(AppUtilities2.joinKeyParts(name, distance, duration, latitude, longitude, vicinity));

                        }
                    }
                    // Airports go to insightsData.
                    if (airport != null) {
                        CrashLogger.logError(getLogTag(), "airportArray.length() - " + airport.length());
                        AppController.getInstance().insightsData.clear();
                        for (int i = 0; i < airport.length(); i++) {
                            JSONObject values = null;
                            values = airport.getJSONObject(i);
                            String name = values.optString("name", "");
                            String distance = values.optString("distance", "");
                            String duration = values.optString("duration", "");
                            String latitude = values.optString("latitude", "");
                            String longitude = values.optString("longitude", "");
                            String vicinity = values.optString("vicinity", "");

                            AppController.getInstance().insightsData.add(AppUtilities2.joinKeyParts(name, distance, duration, latitude, longitude, vicinity));

                        }
                    }
                    // Train stations go to separatorView.
                    if (train_station != null) {
                        CrashLogger.logError(getLogTag(), "railwayArray.length() - " + train_station.length());
                        for (int i = 0; i < train_station.length(); i++) {
                            JSONObject values = null;
                            values = train_station.getJSONObject(i);
                            String name = values.optString("name", "");
                            String distance = values.optString("distance", "");
                            String duration = values.optString("duration", "");
                            String latitude = values.optString("latitude", "");
                            String longitude = values.optString("longitude", "");
                            String vicinity = values.optString("vicinity", "");

                            AppController.getInstance().separatorView.add(AppUtilities2.joinKeyParts(name, distance, duration, latitude, longitude, vicinity));

                        }
                    }
                    // Bus stations go to contentFrame, the last of the twelve category-to-list
                    // mappings.
                    if (bus_station != null) {
                        CrashLogger.logError(getLogTag(), "busArray.length() - " + bus_station.length());
                        for (int i = 0; i < bus_station.length(); i++) {
                            JSONObject values = null;
                            values = bus_station.getJSONObject(i);
                            String name = values.optString("name", "");
                            String distance = values.optString("distance", "");
                            String duration = values.optString("duration", "");
                            String latitude = values.optString("latitude", "");
                            String longitude = values.optString("longitude", "");
                            String vicinity = values.optString("vicinity", "");

                            AppController.getInstance().contentFrame.add(AppUtilities2.joinKeyParts(name, distance, duration, latitude, longitude, vicinity));

                        }
                    }
                    // Reached only when every present category parsed without an exception,
                    // including when all twelve were absent and every list stays empty.
                    return "success";
                } else {
                    return "api_response_not_200";
                }

            } catch (JSONException e) {
                // Only JSONException is caught here, and it falls through to the "error" return
                // below.
                CrashLogger.logError(getLogTag(), "jsonException " + e);
                e.printStackTrace();

            }
            return "error";
        }

        @Override
        protected void onPostExecute(String message) {
            FragmentActivity activity = getActivity();
            if (message.equals("success")) {
                if (activity != null && isAdded()) {
                    showContent();
                }
            }
            if (message.equals("error")) {
                if (activity != null && isAdded()) {
                    showMessage(getString(R.string.error_404));
                }
            }
            if (message.equals("api_response_not_200")) {
                if (activity != null && isAdded()) {
                    // A non-200 status clears the content and shows an empty message, matching the
                    // network-error path in fetchPois.
                    showMessage("");
                }
            }
        }
    }

    /**
     * Reverses showMessage by clearing and hiding the message and revealing the content. It then
     * schedules relayoutPager so the pager re-measures after its pages fill from the new data.
     */
    void showContent() {
        messageView.setVisibility(View.GONE);
        messageView.setText("");
        contentLayout.setVisibility(View.VISIBLE);
        relayoutPager();
    }


}
