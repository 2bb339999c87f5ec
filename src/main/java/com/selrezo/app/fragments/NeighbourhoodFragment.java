/*
 * Shows the neighbourhood section of a property detail screen: a static map image that opens a
 * full-screen map, a tabbed pager built from PropertyPagerAdapter5, and nearby places fetched from
 * the server. onViewCreated reads the "property" argument, wires the click handlers, starts the
 * GET request and sets up the pager. The JSON reply is kept in poiResponse and parsed on a
 * background thread by PoiLoadTask, which clears and refills twelve string lists on the
 * AppController singleton, one per place category. Its onPostExecute then switches the view
 * between the result layout and the error text. The Firebase query and listener are detached in
 * onStop and onDestroy when both are set.
 */
package com.selrezo.app.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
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

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

/**
 * Expects a Serializable PropertyItem under the "property" argument key; every view field below is
 * assigned only when that argument is present.
 */
public class NeighbourhoodFragment extends Fragment {

    /**
     * Log tag passed to CrashLogger for the per-category counts, JSON failures and the pager
     * height.
     */
    private static final String TAG = "F";

    TabLayout tabLayout;
    WrapContentViewPager pager;
    LinearLayout resultLayout;
    RelativeLayout exploreLayout;
    PropertyItem property;
    TextView errorText;
    /**
     * Written by the request callback and read by PoiLoadTask.doInBackground, so it must be
     * assigned before the task is executed, which onJsonResponse does in that order.
     */
    JSONObject poiResponse;
    PropertyPagerAdapter5 pagerAdapter;
    private ImageView mapImage;
    private Query firebaseDb;
    private ValueEventListener dbListener;

    final ArrayList<POIPoJo> poiList = new ArrayList<>();

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // attachToRoot is false because the fragment manager attaches the returned view to its
        // container itself.
        return layoutInflater.inflate(R.layout.fragment_neighbourhood, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stop tracking Firebase Data changes if we have a listener
        if (this.firebaseDb != null && this.dbListener != null) {
            // Detaching stops change callbacks from reaching a destroyed fragment; the same check
            // in onStop means the removal can run twice, once per callback.
            this.firebaseDb.removeEventListener(this.dbListener);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only asks the runtime for a collection when the system reports low memory; the JVM may
        // ignore the request.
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

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        Bundle mapStateBundle = new Bundle(outState);
        outState.putBundle("mapViewSaveState", mapStateBundle);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (this.firebaseDb != null && this.dbListener != null) {
            this.firebaseDb.removeEventListener(this.dbListener);
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getArguments() returns null when the fragment was created without a bundle, so callers
        // must always supply one; a bundle without the "property" key only yields null and skips
        // all the setup below.
        this.property = (PropertyItem) getArguments().getSerializable("property");

        if (savedInstanceState != null) {
            savedInstanceState.getBundle("mapViewSaveState");
        }

        if (this.property != null) {

            // The map image and the surrounding layout both open the same full-screen map, so
            // either tap target works.
            this.mapImage = (ImageView) view.findViewById(R.id.map_image);

            this.exploreLayout = (RelativeLayout) view.findViewById(R.id.mapLayout);
            this.exploreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs the tap through CrashLogger before opening the map, so the click is
                    // recorded even if starting the activity fails.
                    CrashLogger.logError("jdoe", "Detail Page exploreLocality clicked");
                    NeighbourhoodFragment.this.openFullMap();
                }
            });

            this.mapImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NeighbourhoodFragment.this.openFullMap();
                }
            });

            // These two views are looked up before fetchPoiData so that the request and task
            // callbacks, which arrive later, can toggle between results and the error text.
            this.resultLayout = (LinearLayout) view.findViewById(R.id.result_layout);
            this.errorText = (TextView) view.findViewById(R.id.error);

            // Results reach the pager through showResults and refreshPagerHeight; they come from
            // PoiLoadTask.onPostExecute, which is posted to the main thread and so runs only after
            // this method returns and the pager below is assigned.
            fetchPoiData();
            loadMapImage();

            this.tabLayout = (TabLayout) view.findViewById(R.id.property_detail_tab);
            this.pager = (WrapContentViewPager) view.findViewById(R.id.property_detail_pager);
            // Turning off state saving keeps the pager from restoring its own saved page over the
            // fresh adapter created below when the view is rebuilt.
            this.pager.setSaveEnabled(false);

            // The child fragment manager scopes the page fragments to this fragment rather than to
            // the activity.
            this.pagerAdapter = new PropertyPagerAdapter5(
                    getChildFragmentManager(),
                    this.property
            );

            // Set Pager Adapter
            this.pager.setAdapter(this.pagerAdapter);
            // Builds one tab per adapter page and keeps the selected tab and the current page in
            // step in both directions.
            this.tabLayout.setupWithViewPager(this.pager);

            this.pager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The remainder is the offset inside the current page; e.g. width 1080 and
                    // scrollX 2500 give 340, between 10 and 1070, so a swipe is in progress, while
                    // scrollX 2170 gives 10, which is not above the threshold.
                    final int scrollAmount = v.getScrollX() % v.getWidth();
                    final int scrollThreshold = 10;
                    final boolean isScrolling = (scrollAmount > scrollThreshold) && (scrollAmount < (v.getWidth() - scrollThreshold));

                    if (isScrolling) {
                        // Stops the parent from taking over the gesture mid-swipe, so a vertical
                        // scroll container does not cancel a horizontal page change.
                        NeighbourhoodFragment.this.pager.getParent().requestDisallowInterceptTouchEvent(true);
                    }

                    // Returning false leaves the event unconsumed so the pager still handles the
                    // swipe itself.
                    return false;
                }
            });
        }
    }

    /**
     * Fires a GET through an anonymous ApiRequestHandler; a JSON reply is handed to PoiLoadTask
     * and a network failure goes straight to showError.
     */
    private void fetchPoiData() {
        new ApiRequestHandler() {

            @Override
            public void onJsonResponse(JSONObject jsonResponse) {
                try {
                    // The reply is stored in the field before the task starts because the task
                    // reads poiResponse rather than taking the object as a parameter.
                    poiResponse = jsonResponse;
                    new PoiLoadTask().execute("");
                } catch (Exception e) {
                    // The callback can arrive after the fragment has left its activity; getString
                    // and the view changes need it still attached.
                    if (getActivity() != null && isAdded()) {
                        showError(getString(R.string.no_poi_data));
                    }
                }
            }

            @Override
            public void onStringResponse(String stringResponse) {

            }

            @Override
            public String getUrl() {
                // Replaces the "@propertyID" placeholder with this property's ID, e.g. a template
                // ending in "/@propertyID" and ID "123" becomes one ending in "/123".
                return "" + ApiUrls.nearbyPropertyUrl.replace("@propertyID", property.getPropertyID());
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();

                if (getActivity() != null && isAdded()) {
                    // A network error shows the error view with empty text, unlike the parse
                    // failure path, which shows the no_poi_data string.
                    showError("");
                }
            }
        }.postForm(Request.Method.GET);
    }

    /**
     * Hides the result layout and shows the error text; an empty message still switches the views.
     */
    void showError(final String errorMsg) {
        this.resultLayout.setVisibility(View.GONE);
        this.errorText.setVisibility(View.VISIBLE);
        this.errorText.setText(errorMsg);
    }

    /**
     * Results replace the error text, and the pager height is refreshed because the page content
     * may have changed size.
     */
    void showResults() {
        this.errorText.setVisibility(View.GONE);
        this.resultLayout.setVisibility(View.VISIBLE);

        refreshPagerHeight();
    }

    /**
     * The String parameter is not read; doInBackground returns one of three strings ("success",
     * "error", "api_response_not_200") that onPostExecute maps to a view state.
     */
    private class PoiLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(final String... voids) {
            try {
                // getString also converts a numeric status to text, so both 200 and "200" equal
                // String.valueOf(HTTP_OK); a missing status throws and yields "error", and any
                // other value falls through to "api_response_not_200".
                String apiResponse = poiResponse.getString("status");
                if (apiResponse.equals(String.valueOf(HttpURLConnection.HTTP_OK))) {
                    // getJSONObject throws rather than returning null, so a missing or non-object
                    // "data" ends the task with "error".
                    final JSONObject dataJsonObject = poiResponse.getJSONObject("data");


                    // All twelve shared lists are emptied before parsing so entries from a
                    // previously shown property do not remain; if parsing then throws partway,
                    // lists filled so far keep their entries and the rest stay empty.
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

                    // optJSONArray returns null when a key is missing or not an array, so an
                    // absent category is skipped and its list stays empty.
                    JSONArray hospitalArray = null, subwayStationArray = null, schoolArray = null, gasStationArray = null, atmArray = null, theaterArray = null, shoppingMallArray = null, pharmacyArray = null, groceryArray = null, airportArray = null, railwayStationArray = null, busStationArray = null;
                    if (dataJsonObject != null) {
                        hospitalArray = dataJsonObject.optJSONArray("hospital");
                        subwayStationArray = dataJsonObject.optJSONArray("subway_station");
                        schoolArray = dataJsonObject.optJSONArray("school");
                        gasStationArray = dataJsonObject.optJSONArray("gas_station");
                        atmArray = dataJsonObject.optJSONArray("atm");
                        theaterArray = dataJsonObject.optJSONArray("movie_theater");
                        shoppingMallArray = dataJsonObject.optJSONArray("shopping_mall");
                        pharmacyArray = dataJsonObject.optJSONArray("pharmacy");
                        groceryArray = dataJsonObject.optJSONArray("grocery_or_supermarket");
                        airportArray = dataJsonObject.optJSONArray("airport");
                        railwayStationArray = dataJsonObject.optJSONArray("train_station");
                        busStationArray = dataJsonObject.optJSONArray("bus_station");
                    }

                    // Every entry in every category is built the same way: six fields read with
                    // optString defaulting to "" and passed to AppUtilities2.joinKeyParts in the
                    // fixed order name, distance, duration, latitude, longitude, vicinity, giving
                    // one string per place.
                    if (hospitalArray != null) {

                        CrashLogger.logError(TAG, "hospitalArray.length() - " + hospitalArray.length());
                        for (int i = 0; i < hospitalArray.length(); i++) {
                            // getJSONObject throws when an element is not an object, which aborts
                            // the whole parse with "error" rather than skipping the element.
                            JSONObject jsonObject = hospitalArray.getJSONObject(i);
                            AppController.getInstance().similarList.add(
                                    AppUtilities2.joinKeyParts(
                                            jsonObject.optString("name", ""),
                                            jsonObject.optString("distance", ""),
                                            jsonObject.optString("duration", ""),
                                            jsonObject.optString("latitude", ""),
                                            jsonObject.optString("longitude", ""),
                                            jsonObject.optString("vicinity", ""))
                            );
                        }
                    }
                    // Subway stations are stored in subwayList.
                    if (subwayStationArray != null) {

                        CrashLogger.logError(TAG, "subway_station.length() - " + subwayStationArray.length());
                        for (int i = 0; i < subwayStationArray.length(); i++) {
                            JSONObject jsonObject = subwayStationArray.getJSONObject(i);
                            AppController.getInstance().subwayList.add(
                                    AppUtilities2.joinKeyParts(
                                            jsonObject.optString("name", ""),
                                            jsonObject.optString("distance", ""),
                                            jsonObject.optString("duration", ""),
                                            jsonObject.optString("latitude", ""),
                                            jsonObject.optString("longitude", ""),
                                            jsonObject.optString("vicinity", ""))
                            );
                        }
                    }
                    // Schools are stored in similarAdapter.
                    if (schoolArray != null) {

                        CrashLogger.logError(TAG, "schoolArray.length() - " + schoolArray.length());
                        for (int i = 0; i < schoolArray.length(); i++) {
                            JSONObject jsonObject = schoolArray.getJSONObject(i);
                            AppController.getInstance().similarAdapter.add(
                                    AppUtilities2.joinKeyParts(
                                            jsonObject.optString("name", ""),
                                            jsonObject.optString("distance", ""),
                                            jsonObject.optString("duration", ""),
                                            jsonObject.optString("latitude", ""),
                                            jsonObject.optString("longitude", ""),
                                            jsonObject.optString("vicinity", ""))
                            );
                        }
                    }
                    // Gas stations are stored in lottieView.
                    if (gasStationArray != null) {

                        CrashLogger.logError(TAG, "petrolArray.length() - " + gasStationArray.length());
                        for (int i = 0; i < gasStationArray.length(); i++) {
                            JSONObject jsonObject = gasStationArray.getJSONObject(i);
                            AppController.getInstance().lottieView.add(
                                    AppUtilities2.joinKeyParts(
                                            jsonObject.optString("name", ""),
                                            jsonObject.optString("distance", ""),
                                            jsonObject.optString("duration", ""),
                                            jsonObject.optString("latitude", ""),
                                            jsonObject.optString("longitude", ""),
                                            jsonObject.optString("vicinity", ""))
                            );
                        }
                    }
                    // ATMs are stored in headers.
                    if (atmArray != null) {

                        CrashLogger.logError(TAG, "bankArray.length() - " + atmArray.length());
                        for (int i = 0; i < atmArray.length(); i++) {
                            JSONObject jsonObject = atmArray.getJSONObject(i);
                            AppController.getInstance().headers.add(
                                    AppUtilities2.joinKeyParts(
                                            jsonObject.optString("name", ""),
                                            jsonObject.optString("distance", ""),
                                            jsonObject.optString("duration", ""),
                                            jsonObject.optString("latitude", ""),
                                            jsonObject.optString("longitude", ""),
                                            jsonObject.optString("vicinity", ""))
                            );
                        }
                    }
                    // Movie theaters are stored in mapContainer.
                    if (theaterArray != null) {

                        CrashLogger.logError(TAG, "movieArray.length() - " + theaterArray.length());
                        for (int i = 0; i < theaterArray.length(); i++) {
                            JSONObject jsonObject = theaterArray.getJSONObject(i);
                            AppController.getInstance().mapContainer.add(
                                    AppUtilities2.joinKeyParts(
                                            jsonObject.optString("name", ""),
                                            jsonObject.optString("distance", ""),
                                            jsonObject.optString("duration", ""),
                                            jsonObject.optString("latitude", ""),
                                            jsonObject.optString("longitude", ""),
                                            jsonObject.optString("vicinity", ""))
                            );
                        }
                    }
                    // Shopping malls are stored in coordinator.
                    if (shoppingMallArray != null) {

                        CrashLogger.logError(TAG, "shoppingArray.length() - " + shoppingMallArray.length());
                        for (int i = 0; i < shoppingMallArray.length(); i++) {
                            JSONObject jsonObject = shoppingMallArray.getJSONObject(i);
                            AppController.getInstance().coordinator.add(
                                    AppUtilities2.joinKeyParts(
                                            jsonObject.optString("name", ""),
                                            jsonObject.optString("distance", ""),
                                            jsonObject.optString("duration", ""),
                                            jsonObject.optString("latitude", ""),
                                            jsonObject.optString("longitude", ""),
                                            jsonObject.optString("vicinity", ""))
                            );
                        }
                    }
                    // Pharmacies are stored in bottomSpacer.
                    if (pharmacyArray != null) {

                        CrashLogger.logError(TAG, "pharmacyArray.length() - " + pharmacyArray.length());
                        for (int i = 0; i < pharmacyArray.length(); i++) {
                            JSONObject jsonObject = pharmacyArray.getJSONObject(i);
                            AppController.getInstance().bottomSpacer.add(
                                    AppUtilities2.joinKeyParts(
                                            jsonObject.optString("name", ""),
                                            jsonObject.optString("distance", ""),
                                            jsonObject.optString("duration", ""),
                                            jsonObject.optString("latitude", ""),
                                            jsonObject.optString("longitude", ""),
                                            jsonObject.optString("vicinity", ""))
                            );
                        }
                    }
                    // Grocery stores and supermarkets are stored in isContactLoading.
                    if (groceryArray != null) {

                        CrashLogger.logError(TAG, "groceryArray.length() - " + groceryArray.length());
                        for (int i = 0; i < groceryArray.length(); i++) {
                            JSONObject jsonObject = groceryArray.getJSONObject(i);
                            AppController.getInstance().isContactLoading.add(
                                    AppUtilities2.joinKeyParts(
                                            jsonObject.optString("name", ""),
                                            jsonObject.optString("distance", ""),
                                            jsonObject.optString("duration", ""),
                                            jsonObject.optString("latitude", ""),
                                            jsonObject.optString("longitude", ""),
                                            jsonObject.optString("vicinity", ""))
                            );
                        }
                    }
                    // Airports are stored in insightsData.
                    if (airportArray != null) {

                        CrashLogger.logError(TAG, "airportArray.length() - " + airportArray.length());
                        AppController.getInstance().insightsData.clear();
                        for (int i = 0; i < airportArray.length(); i++) {
                            JSONObject jsonObject = airportArray.getJSONObject(i);
                            AppController.getInstance().insightsData.add(
                                    AppUtilities2.joinKeyParts(
                                            jsonObject.optString("name", ""),
                                            jsonObject.optString("distance", ""),
                                            jsonObject.optString("duration", ""),
                                            jsonObject.optString("latitude", ""),
                                            jsonObject.optString("longitude", ""),
                                            jsonObject.optString("vicinity", ""))
                            );
                        }

                    }
                    // Train stations are stored in separatorView.
                    if (railwayStationArray != null) {

                        CrashLogger.logError(TAG, "railwayArray.length() - " + railwayStationArray.length());
                        for (int i = 0; i < railwayStationArray.length(); i++) {
                            JSONObject jsonObject = railwayStationArray.getJSONObject(i);
                            AppController.getInstance().separatorView.add(
                                    AppUtilities2.joinKeyParts(
                                            jsonObject.optString("name", ""),
                                            jsonObject.optString("distance", ""),
                                            jsonObject.optString("duration", ""),
                                            jsonObject.optString("latitude", ""),
                                            jsonObject.optString("longitude", ""),
                                            jsonObject.optString("vicinity", ""))
                            );
                        }
                    }
                    // Bus stations are stored in contentFrame.
                    if (busStationArray != null) {

                        CrashLogger.logError(TAG, "busArray.length() - " + busStationArray.length());
                        for (int i = 0; i < busStationArray.length(); i++) {
                            JSONObject jsonObject = busStationArray.getJSONObject(i);
                            AppController.getInstance().contentFrame.add(
                                    AppUtilities2.joinKeyParts(
                                            jsonObject.optString("name", ""),
                                            jsonObject.optString("distance", ""),
                                            jsonObject.optString("duration", ""),
                                            jsonObject.optString("latitude", ""),
                                            jsonObject.optString("longitude", ""),
                                            jsonObject.optString("vicinity", ""))
                            );
                        }
                    }
                    // Reached for any status-200 reply, even when every category is absent or
                    // empty, so the result layout is then shown over empty lists.
                    return "success";
                }
            } catch (final JSONException e) {
                CrashLogger.logError(TAG, "jsonException " + e);
                e.printStackTrace();
                return "error";
            }
            return "api_response_not_200";
        }

        @Override
        protected void onPostExecute(final String s) {

            // The task can finish after the fragment is detached; returning early avoids touching
            // views or resources without an activity.
            if (getActivity() == null) {
                return;
            }

            // doInBackground returns exactly one of these three strings, so exactly one branch
            // runs while the fragment is added.
            if (s.equals("success") && getActivity() != null && isAdded()) {
                showResults();
            }

            if (s.equals("error") && getActivity() != null && isAdded()) {
                // A JSON parse failure shows the no_poi_data string.
                showError(getString(R.string.no_poi_data));
            }

            if (s.equals("api_response_not_200") && getActivity() != null && isAdded()) {
                // A non-200 status shows the error view with empty text, the same as a network
                // error.
                showError("");
            }
        }
    }

    private void loadMapImage() {
        // Loads a bundled drawable rather than a map for this property's location; Glide ties the
        // load to the fragment's context.
        Glide.with(getContext()).load(R.drawable.explore_map2).into(this.mapImage);
    }

    private void openFullMap() {
        // Records the page-open analytics event with no extra parameters before starting the
        // activity.
        AppUtilities2.getInstance().logEvent(
                GoogleAnalyticsEventCategory.EC_PageOpen,
                GoogleAnalyticsEventAction.EA_EXPLORE_NEIGHBOURHOOD,
                new HashMap<>());

        Intent intent = new Intent(getActivity(), NBMapInFullActivity.class);
        Bundle bundle = new Bundle();
        // Uses the same "property" key this fragment reads from its own arguments, so the
        // full-screen map receives the same PropertyItem.
        bundle.putSerializable("property", this.property);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void refreshPagerHeight() {
        // Waits 1000 ms so the page fragments have laid out their content, then asks the
        // wrap-content pager to measure again; the logged height is the one from before that
        // relayout.
        this.pager.postDelayed(new Runnable() {
            @Override
            public void run() {
                CrashLogger.logVerbose(TAG, "pager height: " + NeighbourhoodFragment.this.pager.getHeight());
                NeighbourhoodFragment.this.pager.requestLayout();
            }
        }, 1000);
    }
}
