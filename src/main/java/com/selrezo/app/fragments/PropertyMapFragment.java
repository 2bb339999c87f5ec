/*
 * Shows property search results as markers on a Google map, with a swipeable card pager whose
 * pages line up with the markers by index. onActivityCreated reads the search data and builds the
 * views. showLocalityPicker then leads to setupMapView, whose map callback builds the request URL
 * and calls fetchProperties. A successful response fills properties and then loads a route or
 * locality outline (fetchTrafficRoute or fetchMetroStations) or goes straight to updateMapState.
 * updateMapState redraws everything: property markers, the first card selected, the outline
 * polygon or radius circle, the centre pin and, for metro searches, the station overlay. The
 * properties and markers lists, selectedIndex and currentPosition are shared by the pager
 * listener, the marker click handler and the shortlist flow, so all of them treat an index as the
 * same listing in both lists.
 */
package com.selrezo.app.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrezo.app.AppController;
import com.selrezo.app.activities.LocalitySelectionSheet;
import com.selrezo.app.activities.NBSingleSignUpFlowActivity;
import com.selrezo.app.activities.NewListingActivity;
import com.selrezo.app.activities.PropertyListingActivity;
import com.selrezo.app.activities.ResidentialPlotListingActivity;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.LocalityObjForSearch;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertySearchData;
import com.selrezo.app.models.metro.MetroDrawingObject;
import com.selrezo.app.models.metro.station.MetroStation;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.LocalityClearer;
import com.selrezo.app.utilities.LoginSignupEnum;
import com.selrezo.app.utilities.ApiUrls;

import app.contacts.LocalDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import callbacks2.PropertyStateListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.fragment.app.DialogFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

public class PropertyMapFragment extends MetroSearchFragment
        implements View.OnClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraMoveListener {

    /**
     * Used as the log tag for every CrashLogger call here and as the source tag in the page-open
     * analytics events.
     */
    public static final String TAG = "k4";
    /**
     * Opaque colour (alpha 255) used as the stroke of both the 1000 m search circle and the
     * outline polygon.
     */
    public static int circleColor = Color.argb(255, 253, 55, 83);
    FloatingActionButton locationFab;
    MapView mapView;
    ViewPager viewPager;
     /**
      * Created in onActivityCreated and shown by fetchProperties. postShortlistRequest replaces it
      * with a new dialog. The response handlers and updateMapState dismiss it, and onDestroy sets
      * it to null, so every use checks for null first.
      */
     ProgressDialog progressDialog;
    com.selrezo.app.adapters.MetroPropertyPagerAdapter pagerAdapter;
    /**
     * When true, updateMapState draws the radius circle instead of the outline polygon, except on
     * the travel-time path, which does not read this flag. It is set when no placeId is known,
     * when the server answers 501, or when the traffic data has no array for the chosen travel
     * time.
     */
    boolean useRadiusFallback = false;
    /**
     * Index of the marker that currently shows the expanded icon. onPageSelected reads it to
     * shrink that marker back before it moves to the new page.
     */
    int selectedIndex = 0;
    /**
     * Pager page last selected. The shortlist toggle, the shortlist state callback and the
     * post-login retry all act on the property at this index.
     */
    int currentPosition = 0;
    /**
     * Set by buildSearchUrl, replaced by a point-filter URL on a 501 answer, and also stored in
     * recent searches by cacheLocalitySearches.
     */
    private String requestUrl;
    private LinearLayout multiLocalityBar;
    private TextView localityNameView;
    private LinearLayout localityContainer;
    private PropertySearchData searchData;
    private GoogleMap googleMap;
    /**
     * Created empty in onActivityCreated and handed to the pager adapter, so it is cleared and
     * refilled in place rather than reassigned.
     */
    private ArrayList<PropertyItem> properties;
    /**
     * Rebuilt by addPropertyMarkers in property order; the pager, the marker click handler and the
     * shortlist code all index it with the same position as properties.
     */
    private ArrayList<Marker> markers;
    /**
     * Stays at -1 until the first camera move; getZoomOrDefault treats anything at or below 16 as
     * 16.
     */
    private float zoomLevel = -1f;
    /**
     * True until a map has finished setup in onMapReady. setSearchData sets it again so the next
     * onHiddenChanged that shows the fragment refreshes it.
     */
    private boolean needsReload = true;
    /**
     * Switches buildSearchUrl to the station-based URL, suppresses the radius circle and the
     * multi-locality bar, enables the station overlay in fitMetroBounds and gates the metro
     * analytics events.
     */
    private boolean isMetroSearch = false;
    /**
     * Raw station data from the fragment arguments or from refreshDataWithQuery, passed to
     * MetroHelper to build the drawing and the line groups.
     */
    private String metroStationData = "";
    /**
     * Filled asynchronously by fetchStationGroups; drawStationGroupsStaggered draws whatever is
     * stored when fitMetroBounds runs.
     */
    private List<List<PolylineOptions>> stationGroups = new ArrayList<>();
    /**
     * Filter query string without the base URL. Besides being appended to requestUrl, it is reused
     * to build the point-filter URL on a 501 answer.
     */
    public String queryParams ="";
    private String extraParams = "";


    /**
     * Base outline URL with the placeId appended by fetchMetroStations or fetchTrafficRoute just
     * before each request.
     */
    String routeUrl = ApiUrls.polygonLocalitiesUrl;

    /**
     * Replaced only when MetroHelper delivers a non-null result, so a failed conversion keeps the
     * previous drawing.
     */
    private MetroDrawingObject metroDrawing;

    /**
     * The callback replaces the whole group list; it returns null because the callback type has to
     * return a value.
     */
    private void fetchStationGroups(String lines) {
        com.selrezo.app.utilities.MetroHelper.fetchLinesForCity(
                lines,
                groups -> {
                    this.stationGroups = groups;
                    return null;
                }
        );
    }

    /**
     * Last route array parsed by fetchMetroStations or fetchTrafficRoute; fetchTrafficRoute resets
     * it to null first so a missing traffic entry is detected.
     */
    JSONArray routeArray = null;

    /**
     * Pins the search point from searchData with its own icon. updateMapState calls it after
     * addPropertyMarkers, so this marker is never in the markers list and onMarkerClick ignores
     * taps on it. Any failure is logged and the map is left without the pin.
     */
    private void addCenterMarker(){
        try {
            if (getActivity() != null){
                MarkerOptions centerMarkerBuilder = new MarkerOptions();
                Bitmap myLocationIcon = BitmapFactory.decodeResource(getActivity().getResources(), 2131232677);
                centerMarkerBuilder.icon(BitmapDescriptorFactory.fromBitmap(myLocationIcon));
                LatLng centerMarkerLatLng = new LatLng(searchData.getLatitude(), searchData.getLongitude());
                centerMarkerBuilder.position(centerMarkerLatLng);
                googleMap.addMarker(centerMarkerBuilder);
            } else {
                CrashLogger.logDebug(TAG, "Cannot add center marker");
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Draws the metro overlay and frames the camera on it. It returns early unless this is a metro
     * search with a stored drawing that has both station centres and points. It adds one marker
     * per point, builds bounds over those points only, starts the staggered line groups and adds
     * station markers. Because updateMapState calls it last, its camera move replaces the one
     * moveCamera made for the first property.
     */
    private void fitMetroBounds() {
        if (metroDrawing == null || !isMetroSearch) return;
        if (metroDrawing.getStationCentres() == null || metroDrawing.getStationCentres().isEmpty()) return;
        if (metroDrawing.getPoints() == null || metroDrawing.getPoints().isEmpty()) return;

        // One builder serves every point; each loop pass sets a new position before adding the
        // marker.
        MarkerOptions markerBuilder = new MarkerOptions();
        BitmapDescriptor markerIcon = com.selrezo.app.utilities.MetroHelper.createMarkerIcon(
                AppController.getInstance(), 2131232685
        );
        markerBuilder.icon(markerIcon);
        for (LatLng point : metroDrawing.getPoints()){
            googleMap.addMarker(markerBuilder.position(point));
        }
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

        for (LatLng station : metroDrawing.getPoints()) {
            boundsBuilder.include(station);
        }
        drawStationGroupsStaggered();
        AppUtilities2.getInstance().addStationMarkers(metroDrawing, googleMap);
        // The earlier non-empty check on getPoints guarantees at least one included point, which
        // LatLngBounds.Builder.build needs.
        LatLngBounds bounds = boundsBuilder.build();

        // The 50 px padding keeps edge markers away from the map border.
        googleMap.moveCamera(
                CameraUpdateFactory.newLatLngBounds(bounds, 50)
        );
    }

    /**
     * updateMapState and onMarkerClick also call onPageSelected directly, so marker styling and
     * camera follow both swipes and marker taps.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageSelected(int position) {
            // Stored even when the position is outside markers, so the shortlist code may act on a
            // page that has no marker.
            currentPosition = position;
            // Any position outside markers is ignored here.
            if (position >= 0 && position < markers.size()) {
                Marker m = markers.get(position);
                try {
                    // The newly selected marker gets the EXPANDED icon from N0. Anchor (0.5, 1)
                    // puts the bottom centre of the icon on the property position.
                    Bitmap icon = BitmapFactory.decodeResource(getActivity().getResources(),
                            N0(MarkerSize.EXPANDED, properties.get(position)));
                    BitmapDescriptor smallMarkerIcon = BitmapDescriptorFactory
                            .fromBitmap(icon);
                    m.setIcon(smallMarkerIcon);
                    m.setAnchor(0.5f, 1);
                    // Zoom comes from getZoomOrDefault: a stored zoom of 14 gives 16, while 17.5
                    // stays 17.5.
                    if (googleMap != null)
                        googleMap.animateCamera(
                                CameraUpdateFactory.newLatLngZoom(
                                        m.getPosition(), getZoomOrDefault()));
                    // When the same page is selected again, for example the direct call with 0
                    // from updateMapState right after selectedIndex was reset to 0, no other
                    // marker is restored.
                    if (selectedIndex != position) {
                        // The 25 limit matches addPropertyMarkers, where indexes 0 to 25 may carry
                        // price markers. If createPriceIcon returns null, the old marker keeps its
                        // current icon.
                        if (selectedIndex <= 25 && properties != null) {
                            // Collapse the previously selected marker back to its price icon.
                            AppUtilities appUtilities = AppUtilities.instance;
                            BitmapDescriptor bitmapDescriptor = appUtilities.createPriceIcon(properties.get(selectedIndex), appUtilities.isRentOrPg());
                            if (bitmapDescriptor != null) {
                                markers.get(selectedIndex).setIcon(bitmapDescriptor);
                            }
                        } else {
                            // This branch is taken for indexes above 25, where selectedIndex < 8
                            // is false, so the DOT size is the one chosen.
                            Bitmap smallIcon = BitmapFactory.decodeResource(getActivity().getResources(),
                                    N0((selectedIndex < 8) ? MarkerSize.COLLAPSED : MarkerSize.DOT, properties.get(selectedIndex)));
                            smallMarkerIcon = BitmapDescriptorFactory.fromBitmap(smallIcon);
                            markers.get(selectedIndex).setIcon(smallMarkerIcon);
                            markers.get(selectedIndex).setAnchor(0.5f, 1);
                        }
                        // Updated only after the previous marker has been restored, since the
                        // restore step reads the old index.
                        selectedIndex = position;
                    }
                } catch (Exception e) {
                    // Failures such as a detached activity or an out-of-range property are only
                    // printed, and selectedIndex then keeps its old value.
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Returns the zoom level to use for this map.
     * If a stored zoom level is available and higher than 16, use that.
     * Otherwise, default to 16.
     */
    private float getZoomOrDefault() {
        // Example: before any camera move zoomLevel is -1, so the result is 16.
        float zoom = zoomLevel;
        return zoom > 16 ? zoom : 16f;
    }

    /**
     * Uses request code 5 with the single sign-up flow so that onActivityResult can retry
     * toggleShortlist after a successful login. The owner-signup path starts no activity for
     * result, so the shortlist tap is not retried afterwards.
     */
    private void requestShortlistLogin() {
        if (AppPreferences.isSignupV2()) {

            Intent intent = new Intent(getActivity(), NBSingleSignUpFlowActivity.class);
            intent.putExtra("NBLoginSignupEnum", LoginSignupEnum.SHORT_LIST_PROPERTY);
            startActivityForResult(intent, 5);
        } else{
            AppUtilities2.getInstance().openOwnerSignup(getActivity());

        }
    }

    /**
     * Needs initViews to have run first, since both viewPager and locationFab are assigned there.
     */
    private void bindListeners () {
        // Bind Listeners to the created views.
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The button's clicks reach onClick, which reopens the locality picker.
        locationFab.setOnClickListener(PropertyMapFragment.this);
    }

    /**
     * Toggles the shortlist State (Marked or Unmarked) for a property at 'currentPosition'
     */
    private void toggleShortlist() {
        // Reads the shortlist flag of the property at currentPosition to choose "mark" or
        // "unmark", posts that request and sends an analytics event with the same choice. The
        // local flag is not flipped here; postShortlistRequest flips it only on a success
        // response. An empty list or a stale index throws, and the exception is logged.
        try {

            Map<String, String> map = new HashMap();
            map.put("propertyId", "" + properties.get(currentPosition).getPropertyID());
            map.put("userId", "" + AppPreferences.getUserId());
            map.put("source", "PropertiesAvailableInMap");
            if (properties.get(currentPosition).isShortListed()) {
                postShortlistRequest(currentPosition, "unmark");
                map.put("shortList", "unmark");
            } else {
                map.put("shortList", "mark");
                postShortlistRequest(currentPosition, "mark");
            }
            // The analytics map is sent after the request has been started, so the event goes out
            // even if the request is later skipped or fails.
            map.put("searchType", properties.get(currentPosition).getProductType().name());
            AppUtilities2.getInstance().sendLocalyticsEvent("ShortListed", map);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Must run after onCreateView has inflated the layout, because every view is looked up through
     * getView. It also needs properties to exist already, since the adapter receives that same
     * list.
     */
    private void initViews () {

        viewPager = (ViewPager) getView().findViewById(2131365838);

        // Turning off state saving for the pager means it never restores an old page; the page is
        // always chosen again from fresh results.
        viewPager.setSaveEnabled(false);

        locationFab = (FloatingActionButton) getView().findViewById(2131363514);
        pagerAdapter = new com.selrezo.app.adapters.MetroPropertyPagerAdapter(getChildFragmentManager(),
                fromMetroHighlight, fromMetroLastSearch, properties,
                new PropertyStateListener() {
                    @Override
                    public void onShortlistStateChanged(boolean isShortlisted) {
                        // Guards against callbacks that arrive after the list was cleared or when
                        // currentPosition is out of range.
                        if (!properties.isEmpty() && currentPosition >= 0 && currentPosition < properties.size()) {
                            properties.get(currentPosition).setShortListed(isShortlisted);
                            try {
                                Marker m = markers.get(currentPosition);
                                Bitmap smallIcon = null;
                                // A shortlisted property gets the fixed shortlisted icon.
                                // Otherwise it gets N0's EXPANDED icon, which for non-PG typed
                                // items also reflects the shortlist flag.
                                if (isShortlisted) {
                                    smallIcon = BitmapFactory.decodeResource(getActivity().getResources(),
                                            2131233003);
                                } else
                                    smallIcon = BitmapFactory.decodeResource(getActivity().getResources(),
                                            N0(MarkerSize.EXPANDED, properties.get(currentPosition)));
                                BitmapDescriptor smallMarkerIcon = BitmapDescriptorFactory
                                        .fromBitmap(smallIcon);
                                m.setIcon(smallMarkerIcon);
                                m.setAnchor(0.5f, 1);
                                if (googleMap != null)
                                    googleMap.animateCamera(
                                            CameraUpdateFactory.newLatLngZoom(
                                                    m.getPosition(), getZoomOrDefault()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Refreshes the cards so they show the new shortlist state.
                            pagerAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onShortlistClicked(boolean isShortlisted) {
                        // Logged-in users toggle right away. Other users go through
                        // requestShortlistLogin, and onActivityResult finishes the toggle if login
                        // succeeds.
                        if (AppPreferences.isLoggedIn()) {
                            toggleShortlist();
                            if (isMetroSearch) {
                                com.selrezo.app.utilities.MetroHelper.logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_SHORTLIST, GoogleAnalyticsEventAction.EA_METRO_MAP_SHORTLIST_CLICK);
                            }
                        }
                        else {
                            AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_UserDetailPopup");
                            requestShortlistLogin();
                        }
                    }

                    @Override
                    public void onPropertyClicked(PropertyItem property) {
                        if (isMetroSearch) {
                            com.selrezo.app.utilities.MetroHelper.logAnalyticsEvent(GoogleAnalyticsEventCategory.NEW_MAP_VIEW, GoogleAnalyticsEventAction.EA_METRO_PROPERTY_CARD_CLICK);
                        }
                    }
                });

        // Set before setAdapter so the adapter knows the mode when it builds the first pages.
        pagerAdapter.isMetroSearch = isMetroSearch;
        viewPager.setAdapter(pagerAdapter);
        // Keeps two pages built on each side of the current one. The asymmetric 25 dp and 50 dp
        // padding, with clipToPadding off, leaves part of the next card visible, and the 20 dp
        // margin separates the cards.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPadding(AppUtilities2.getInstance().dpToPx(25), 0, AppUtilities2.getInstance().dpToPx(50), 0);
        viewPager.setClipToPadding(false);
        viewPager.setPageMargin(AppUtilities2.getInstance().dpToPx(20));

        // Multi locality views
        localityContainer=(LinearLayout)getView().findViewById(2131364821);
        multiLocalityBar = (LinearLayout) getView().findViewById(2131364855);
        localityNameView = (TextView) getView().findViewById(2131368121);
        // Hidden until setupMapView or updateMapState decides from the search type whether the bar
        // applies.
        multiLocalityBar.setVisibility(View.GONE);
    }

    /**
     * Asynchronous: the drawing is used only when fitMetroBounds next runs inside updateMapState,
     * so a result that arrives after the last redraw appears only on the following redraw.
     */
    public void fetchMetroDrawing(String stationString){
        com.selrezo.app.utilities.MetroHelper.convertDataToCircles(
                stationString,
                result -> {
                    if (result != null) {
                        this.metroDrawing = result;
                    }
                    return null;
                }
        );
    }

    /**
     * Does nothing for metro searches. Otherwise it draws a 1000 m circle around the search point
     * stored in searchData, not around the first result.
     */
    public void addSearchRadiusCircle ( ) {
        if (isMetroSearch)  return;

        CircleOptions circleOptions = new CircleOptions()
                .center(new LatLng(searchData.getLatitude(), searchData.getLongitude()))
                .radius(1000.0) //In meter
                .strokeColor(circleColor)
                .strokeWidth(3.0f);

        googleMap.addCircle(circleOptions);
    }

    /**
     * Outline vertices, in drawing order. fetchMetroStations and fetchTrafficRoute clear the list
     * before each request and fill it from the response.
     */
    LinkedList<LatLng> routePoints = new LinkedList<>();
    /**
     * Despite its name, it adds a closed polygon through routePoints in list order. With no points
     * it falls back to addSearchRadiusCircle, which draws nothing in a metro search.
     */
    public void drawRoutePolyline() {
        PolygonOptions polylineOptions = new PolygonOptions();
        polylineOptions.strokeColor(circleColor);
        polylineOptions.strokeWidth(3.0f);

        if (routePoints != null && routePoints.size() > 0) {

            for (int i = 0; i < routePoints.size(); i++) {
                polylineOptions.add(routePoints.get(i));
            }
            googleMap.addPolygon(polylineOptions);

        }else{
            addSearchRadiusCircle();
        }
    }

    /**
     * Marker styles by result rank: EXPANDED for the selected or first result, COLLAPSED for
     * indexes 1 to 7 and DOT from index 8 on.
     */
    enum MarkerSize {
        EXPANDED, COLLAPSED, DOT
    }

    /**
     * Rebuilds the markers list in property order. Example with 30 results: indexes 0 to 25 first
     * try a price marker from AppUtilities, and indexes 26 to 29 get N0 DOT icons. A failure for
     * one property is logged and that property gets no marker, and the loop continues with the
     * next one.
     */
    void addPropertyMarkers() {
        // Only the list is cleared here; the map markers themselves were removed by the
        // googleMap.clear call in updateMapState.
        markers.clear();
        for (int i = 0; i < properties.size(); i++) {
            MarkerOptions m = new MarkerOptions();
            BitmapDescriptor descriptor;
            MarkerSize size = MarkerSize.EXPANDED;
            if (i == 0) {
                size = MarkerSize.EXPANDED;
            } else if (i > 0 && i < 8) {
                size = MarkerSize.COLLAPSED;
            } else {
                size = MarkerSize.DOT;
            }

            try {
                if (getActivity() != null && properties != null) {
                    // The first 26 results (index 0 to 25) get price markers from AppUtilities.
                    // Later ones, and those without a price marker, get N0 icons.
                    MarkerOptions markerBuilder = null;
                    // Covers indexes 0 to 25, that is 26 results; createPriceMarker may still
                    // return null, which falls through to the N0 icon below.
                    if (i <= 25) {
                        AppUtilities appUtilities = AppUtilities.instance;
                        markerBuilder = appUtilities.createPriceMarker(properties.get(i), appUtilities.isRentOrPg());
                    }
                    if (markerBuilder != null) {
                        markers.add(googleMap.addMarker(markerBuilder));
                    } else {
                        Bitmap icon = BitmapFactory.decodeResource(getActivity().getResources(), N0(size, properties.get(i)));
                        descriptor = BitmapDescriptorFactory.fromBitmap(icon);
                        m.icon(descriptor);
                        m.position(new LatLng(properties.get(i).getLatitude(), properties.get(i).getLongitude()));
                        markers.add(googleMap.addMarker(m));
                    }
                } else {
                    CrashLogger.logDebug(TAG, "Could not add markers to map.");
                }
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        }
    }

     /**
      * Clears the map, shows the progress dialog, saves recent searches and posts the search
      * request. A 200 answer replaces properties and then moves on to an outline fetch or to
      * updateMapState. A 501 answer retries with a point-filter URL, and any other status shows an
      * error toast.
      */
     void fetchProperties () {
        if (googleMap != null) {
            googleMap.clear();
        }

        if (progressDialog != null) {
            progressDialog.show();
        }

        cacheLocalitySearches ();

        new ApiRequestHandler () {

            @Override
            public String getUrl () {
                 // Appends the map flags to the requestUrl field itself, not to a local copy, so
                 // the stored URL keeps this text after the request is built.
                 requestUrl += "&showMap=true&isMetro=" + isMetroSearch;
                return "" + requestUrl;
            }

            @Override
            public void onStringResponse (String data) {

            }

            @Override
            public void onJsonResponse (JSONObject response) {

                if (response == null) {
                    CrashLogger.logException(new Exception("Response is null"));
                    return;
                }

                int statusCode = -1;

                try {
                    // Handles two response shapes. When "version" is present, the status is read
                    // from "status_code" and any "message" is shown as a toast. Otherwise the
                    // status comes from "status".
                    if (!TextUtils.isEmpty(response.optString("version"))) {
                        statusCode = response.optInt("status_code");
                        if (!TextUtils.isEmpty(response.optString("message")))
                            AppUtilities2.getInstance().showToast(response.optString("message"), getActivity(), 112);
                    } else
                        statusCode = response.optInt("status");
                    if (statusCode == 200) {
                        JSONObject otherParams = response.optJSONObject("otherParams");
                        String placeId = "";
                        if (otherParams != null) {
                            // Versioned responses show the server message; older ones show a count
                            // toast, for example "Found 12 matching properties !".
                            int totalCount = otherParams.optInt("total_count");
                            if (!TextUtils.isEmpty(response.optString("version"))) {
                                AppUtilities2.getInstance().showToast(response.optString("message"), getActivity(),
                                        112);
                            } else {
                                AppUtilities2.getInstance().showToast("Found " + totalCount + " matching properties !", getActivity(),
                                        112);
                            }
                            // The response's placeId wins; if it is empty, the one already in
                            // searchData is used, and otherwise placeId stays empty.
                            if (!TextUtils.isEmpty(otherParams.optString("placeId"))) {
                                placeId = otherParams.optString("placeId");
                            } else if (!TextUtils.isEmpty(searchData.getPlaceId())) {
                                placeId = searchData.getPlaceId();
                            }
                        }

                        JSONArray jArray = response.optJSONArray("data");
                        if (jArray != null) {
                            // Cleared only when a data array is present, so a 200 answer without
                            // one keeps the previous results. Items that fail to parse are skipped
                            // with a debug log.
                            properties.clear();
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject temp = jArray.optJSONObject(i);
                                if (temp != null) {
                                    PropertyItem item = AppUtilities2.parsePropertyItem(temp);
                                    if (item != null) {
                                        properties.add(item);
                                    } else {
                                        CrashLogger.logDebug(TAG, "data object is null while packing");
                                    }
                                } else {
                                    CrashLogger.logDebug(TAG, "data object is null in the loop");
                                    continue;
                                }
                            }
                            pagerAdapter.notifyDataSetChanged();
                        } else {
                            CrashLogger.logDebug(TAG, "data object is null");
                        }

                        // Chooses the next step. A travel-time search loads the traffic outline
                        // even when placeId is empty. Otherwise a known placeId loads a locality
                        // polygon through fetchMetroStations. With neither, the map is drawn at
                        // once with the radius circle.
                        if (searchData.getTravelApiSuccess()){
                            fetchTrafficRoute(placeId);
                        }else if (!TextUtils.isEmpty(placeId)) {
                            useRadiusFallback = false;
                            fetchMetroStations(placeId);
                        } else {
                            useRadiusFallback = true;
                            updateMapState();
                        }
                    } else {
                        CrashLogger.logDebug(TAG, "response was not 200");
                        // On 501 the search is retried by point and a 2 km radius. The base URL
                        // depends on searchPage: 202 uses salePointFilterUrl, 201 and 204 use
                        // pointFilterUrl, and anything else uses pgPointFilterUrl. Example:
                        // searchPage 201 gives pointFilterUrl + queryParams +
                        // "&radius=2&showMap=true", and the new request's getUrl then appends
                        // "&showMap=true&isMetro=..." as well.
                        if (statusCode == 501) {
                            CrashLogger.logInfo(TAG, "response was 501. trying to fetch by circle");
                            if ( AppController.getInstance().searchPage == 202 ) {
                                requestUrl = ApiUrls.salePointFilterUrl;
                            } else if ( AppController.getInstance().searchPage == 201
                                    || AppController.getInstance().searchPage == 204) {
                                requestUrl = ApiUrls.pointFilterUrl;
                            } else {
                                requestUrl = ApiUrls.pgPointFilterUrl;
                            }
                            requestUrl = requestUrl + queryParams + "&radius=2&showMap=true";
                            fetchProperties();
                            useRadiusFallback = true;
                        } else {
                            // Other failures show a generic string resource and close the dialog,
                            // but only while the fragment is attached, since getString needs it.
                            if (getActivity() != null && isAdded()) {
                                AppUtilities2.getInstance().showToastAtOffset(getString(2131953133), getActivity(),112);
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            @Override
            public void onError(VolleyError error) {
                try {
                    CrashLogger.logDebug(TAG, "Volley on error response clause");
                    // A null message or any other message shows the error toast, while a "No
                    // address associated with hostname" failure is silent. The dialog is dismissed
                    // in every case.
                    if (error.getMessage() == null) {
                        if (getActivity() != null && isAdded()) {
                            AppUtilities2.getInstance().showToastAtOffset(getString(2131953133), getActivity(), 112);
                        }
                    } else if (error.getMessage() != null && error.getMessage().contains("No address associated with hostname")) {
                    } else {
                        if (getActivity() != null && isAdded()) {
                            AppUtilities2.getInstance().showToastAtOffset(getString(2131953133), getActivity(),112);
                        }
                    }

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        }.postForm(0);
    }

    /**
     * Sends a mark or unmark request for the property at the given position, unless AppUtilities2
     * says to skip requests. It creates a new progress dialog that replaces the fragment's current
     * one. The URL is shortlistUrl + property id + "/" + action.
     */
    private void postShortlistRequest(int position, String action) {
        if (AppUtilities2.shouldSkipRequest()) {
            return;
        }
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(2131952421));
        progressDialog.show();
        if ("mark".equals(action)) {
            AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_checked");
        } else {
            AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_unchecked");
        }
        String shortlistUrl = ApiUrls.shortlistUrl + properties.get(position).getPropertyID() + "/" + action;
        CrashLogger.logWarning(TAG, "postFavUrl " + shortlistUrl);

        new ApiRequestHandler() {

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public String getUrl() {
                // URL precedence: a non-empty result from buildMetroUrl comes first, then the
                // metro_map_view tag for metro searches, and finally the plain shortlist URL.
                String trackedUrl = buildMetroUrl(shortlistUrl);
                if (trackedUrl != null && !trackedUrl.isEmpty()) {
                    return trackedUrl;
                }
                if (isMetroSearch) {
                    String metroUrl = AppUtilities2.getInstance().addQueryParameter(shortlistUrl, "_nbfr", "metro_map_view");
                    if (metroUrl != null) {
                        return metroUrl;
                    }
                }
                return "" + shortlistUrl;
            }

            @Override
            public void onStringResponse(String data) {
                CrashLogger.logWarning(TAG, "onResponse postFavData " + data);
                try {
                    // The body must be JSON with a "message" key. Anything other than "success"
                    // (case-insensitive) shows an error toast, and a missing key throws
                    // JSONException, which is only printed.
                    if (!new JSONObject(data).getString("message").equalsIgnoreCase("success")) {
                        AppUtilities2.getInstance().showToastAtOffset("Some Error Occured!", getActivity(), 112);
                    } else {
                        // "unmark" contains "un" and "mark" does not, so this check picks the
                        // direction.
                        if (action.contains("un")) {
                            properties.get(position).setShortListed(false);
                        } else {
                            properties.get(position).setShortListed(true);
                        }
                        pagerAdapter.notifyDataSetChanged();
                        Marker marker = markers.get(position);
                        try {
                            Resources resources = getActivity().getResources();
                            int iconId;
                            if (action.contains("un")) {
                                // Unmarking shrinks the marker to COLLAPSED for positions under 8
                                // and to DOT otherwise; marking uses the fixed shortlisted icon.
                                // The camera here uses a fixed zoom of 16 rather than
                                // getZoomOrDefault.
                                iconId = N0(position < 8 ? MarkerSize.COLLAPSED : MarkerSize.DOT,
                                        properties.get(position));
                            } else {
                                iconId = 2131233003;
                            }
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, iconId)));
                            marker.setAnchor(0.5f, 1);
                            if (googleMap != null) {
                                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 16.0f));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
                // Runs after both the success and the failure branches, including JSON errors.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                try {
                    AppUtilities2.getInstance().showToastAtOffset("Some Error Occured!", getActivity(), 112);
                    CrashLogger.logWarning(TAG, "onResponse " + error.getMessage());
                    error.printStackTrace();
                    CrashLogger.logDebug(TAG, error.toString());
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        }.postFormForString(0);
    }

    /**
     * Picks the drawable resource for a property marker. PG items are chosen by gender and room
     * type: for EXPANDED the result depends only on whether the room type is "Single", while
     * COLLAPSED and DOT, which are handled the same way, also depend on gender. Other items with a
     * type use the shortlist flag first, then DOT, then the first type substring that matches,
     * checked in the order "1", "2", "3", "4PLUS". Items with an empty type get the same resource
     * as the DOT case.
     */
    int N0 (MarkerSize size, PropertyItem item) {
        if (item.getProductType().equals(PropertyItem.ProductType.PG)) {
            if ("FEMALE".equalsIgnoreCase(item.getGender())) {
                if ( item.getRoomTypesAvailable().equalsIgnoreCase("Single")) {
                    return (size.equals(MarkerSize.EXPANDED )) ? 2131232676 : 2131232671;
                } else {
                    return (size.equals(MarkerSize.EXPANDED )) ? 2131232675 : 2131232670;
                }
            } else {
                if ( item.getRoomTypesAvailable().equalsIgnoreCase("Single")) {
                    return (size.equals(MarkerSize.EXPANDED )) ? 2131232676 : 2131232673;
                } else {
                    return (size.equals(MarkerSize.EXPANDED )) ? 2131232675 : 2131232672;
                }
            }
        } else if (!TextUtils.isEmpty(item.getType())) {
            if (item.isShortListed()) {
                return (size.equals(MarkerSize.EXPANDED )) ? 2131233003 : 2131233002;
            } else if (size.equals(MarkerSize.DOT)) {
                return 2131232397;
            } else {
                // Order matters: a type containing both "1" and "2" takes the first branch.
                if (item.getType().contains("1")) {
                    return (size.equals(MarkerSize.EXPANDED )) ? 2131232237 : 2131232236;
                } else if (item.getType().contains("2")) {
                    return (size.equals(MarkerSize.EXPANDED )) ? 2131232239 : 2131232238;
                } else if (item.getType().contains("3")) {
                    return (size.equals(MarkerSize.EXPANDED )) ? 2131232242 : 2131232241;
                } else if (item.getType().contains("4PLUS")) {
                    return (size.equals(MarkerSize.EXPANDED )) ? 2131232246 : 2131232245;
                } else {
                    return (size.equals(MarkerSize.EXPANDED )) ? 2131232244 : 2131232243;
                }
            }
        } else {
            return 2131232397;
        }
    }

    /**
     * Loads the locality outline for a placeId, parses its "data" array of lat/lon points into
     * routePoints and redraws. On a parse failure the partly filled points are cleared, so the
     * redraw falls back to the circle.
     */
    public void fetchMetroStations(String searchValue) {
        routePoints.clear();
        routeUrl = ApiUrls.polygonLocalitiesUrl;
        routeUrl = routeUrl + searchValue;

        new ApiRequestHandler(){

            @Override
            public String getUrl() {
                return "" + routeUrl;
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public void onJsonResponse( JSONObject response ) {

            }

            @Override
            public void onStringResponse( String data ) {
                try{
                    JSONObject response = new JSONObject(data);
                    // getJSONArray throws when "data" is missing, which lands in the catch below.
                    routeArray = response.getJSONArray("data");
                    for (int i = 0; i < routeArray.length(); i++) {
                        JSONObject obj = routeArray.getJSONObject(i);
                        routePoints.add(new LatLng(obj.getDouble("lat"), obj.getDouble("lon")));
                    }
                    updateMapState();
                }catch (JSONException e){
                    e.printStackTrace();
                    routePoints.clear();
                    updateMapState();
                }
            }

            @Override
            public void onError(VolleyError error) {
                try{
                error.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Every error redraws the map. The 501 case does so with the radius circle, other
                // errors with the outline, which is the circle when there are no points.
                if (error.networkResponse != null && error.networkResponse.statusCode == 501) {
                    useRadiusFallback = true;
                }
                updateMapState();
                }catch (Exception e){
                    CrashLogger.logException(e);
                }
            }
        }.postFormForString(0);
    }

    /**
     * Loads the travel-time outline for an establishment. It reads the array stored under
     * data.traffic keyed by the travel time; for example, a travel time of "30" reads
     * data.traffic["30"]. If there is no such array, useRadiusFallback is set, and because
     * updateMapState ignores that flag on this path, the empty routePoints still lead
     * drawRoutePolyline to the circle.
     */
    public void fetchTrafficRoute(String searchValue) {
        routePoints.clear();
        routeUrl = ApiUrls.establishmentLocalitiesUrl;
        routeUrl = routeUrl + searchValue;

        new ApiRequestHandler(){

            @Override
            public String getUrl() {
                return "" + routeUrl;
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public void onJsonResponse( JSONObject response ) {

            }

            @Override
            public void onStringResponse( String data ) {
                try{
                    JSONObject response = new JSONObject(data);
                    routeArray = null;
                    if(response.optJSONObject("data")!=null && response.optJSONObject("data").has("traffic")) {
                        routeArray = response.optJSONObject("data").optJSONObject("traffic").optJSONArray(""+searchData.getTravelTime());
                    }
                    if (routeArray!=null) {
                        for (int i = 0; i < routeArray.length(); i++) {
                            JSONObject obj = routeArray.getJSONObject(i);
                            routePoints.add(new LatLng(obj.getDouble("lat"), obj.getDouble("lon")));
                        }
                    }else{
                        useRadiusFallback = true;
                    }
                    updateMapState();
                }catch (JSONException e){
                    e.printStackTrace();
                    routePoints.clear();
                    updateMapState();
                }catch (Exception e){
                    CrashLogger.logException(e);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // routePoints was cleared before the request, so this redraw falls back to the
                // circle. updateMapState also dismisses the dialog.
                error.printStackTrace();
                updateMapState();
            }
        }.postFormForString(0);
    }

    /**
     * Moves the camera to the given point at zoom 14. For travel-time searches the zoom depends on
     * the travel time text: "15" gives 13, "60" gives 11 and anything else gives 12, so "45" gives
     * 12.
     */
    void moveCamera (double lat, double lng) {

        CameraPosition myLocationCamera = new CameraPosition.Builder()
                .target(new LatLng(lat, lng))
                .zoom(14)
                .build();

        // One builder makes all three positions; each chain sets target and zoom again before
        // build, so the values do not carry over between them.
        CameraPosition.Builder cameraPositionBuilder = new CameraPosition.Builder();
        CameraPosition traffic15  = cameraPositionBuilder
                .target(new LatLng(lat, lng))
                .zoom(13)
                .build();

        CameraPosition traffic45  = cameraPositionBuilder
                .target(new LatLng(lat, lng))
                .zoom(12)
                .build();

        CameraPosition traffic60  = cameraPositionBuilder
                .target(new LatLng(lat, lng))
                .zoom(11)
                .build();

        if (searchData.getTravelApiSuccess()){
            if (searchData.getTravelTime().contains("15")){
                myLocationCamera =traffic15;
            }else if (searchData.getTravelTime().contains("60")){
                myLocationCamera =traffic60;
            }else {
                myLocationCamera =traffic45;
            }
        }

        if (googleMap != null) {
            googleMap.moveCamera(CameraUpdateFactory
                    .newCameraPosition(myLocationCamera));
        }
    }

    public void refreshData (PropertySearchData data) {
        refreshDataWithQuery(data, null, false);
    }

    /**
     * Metro mode applies only when the lines string is non-empty and the flag is true; otherwise
     * the metro state is reset. showLocalityPicker may start map setup, and the map, markers,
     * properties and selection are cleared after that call. Any exception, for example before a
     * map exists, is logged.
     */
    public void refreshDataWithQuery(PropertySearchData data,
                                      String metroLines,
                                      boolean isMetroSearch) {
        try {
            CrashLogger.logVerbose(TAG, "refreshData: ");
            searchData = data;
            if (!TextUtils.isEmpty(metroLines) && isMetroSearch) {
                this.metroStationData = metroLines;
                this.isMetroSearch = true;
                fetchMetroDrawing(metroLines);
                fetchStationGroups(this.metroStationData);
            } else {
                this.metroStationData = "";
                this.isMetroSearch = false;
            }
            showLocalityPicker();

            googleMap.clear();
            markers.clear();
            properties.clear();
            selectedIndex = 0;
            pagerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Marks the data as new so that the next time the fragment is shown, onHiddenChanged refreshes
     * it.
     */
    public void setSearchData(PropertySearchData data) {
        searchData = data;
        needsReload = true;
    }

    /**
     * Central redraw. It clears the map, resets the selection and, when there are results, adds
     * markers, selects card 0, moves the camera to the first property, draws the outline or circle
     * and adds the centre pin. With no results it draws the outline and hides the pager. It then
     * sets the multi-locality bar, closes the dialog and finally runs fitMetroBounds, whose camera
     * framing wins for metro searches.
     */
    void updateMapState () {
        if (googleMap != null) {
            googleMap.clear();
        }
        selectedIndex = 0;
        pagerAdapter.notifyDataSetChanged();
        viewPager.invalidate();
        if (properties.size() > 0) {
            addPropertyMarkers ();
            viewPager.setCurrentItem(0);
            // Called directly because setCurrentItem(0) on a pager already at page 0 does not fire
            // onPageSelected, and the first marker still needs its expanded icon.
            pageChangeListener.onPageSelected(0);
            moveCamera(properties.get(0).getLatitude(), properties.get(0).getLongitude());
            // Travel-time searches draw the circle when no travel time is set and the outline
            // otherwise. Other searches use the circle when useRadiusFallback is set and the
            // outline otherwise, and the outline itself becomes the circle when routePoints is
            // empty.
            if (searchData.getTravelApiSuccess()){
                if (TextUtils.isEmpty(searchData.getTravelTime())){
                    addSearchRadiusCircle();
                }else{
                    drawRoutePolyline();
                }
            }else if (useRadiusFallback){
                addSearchRadiusCircle();
            }else {
                drawRoutePolyline();
            }
            viewPager.setVisibility(View.VISIBLE);
            addCenterMarker();
        } else {
            // With no results the outline is still drawn, using whatever routePoints holds from
            // the last fetch, or the circle if it is empty.
            drawRoutePolyline();
            viewPager.setVisibility(View.INVISIBLE);
        }
        if(searchData.isMultiLocalitySearch()&&!isMetroSearch){
            multiLocalityBar.setVisibility(View.VISIBLE);
        }else{
            multiLocalityBar.setVisibility(View.GONE);
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        fitMetroBounds();
    }

    // Remembers the current zoom level of the map
    @Override
    public void onCameraMove() {
        // Registered in onMapReady; the stored zoom feeds getZoomOrDefault when a marker is
        // selected.
        if (googleMap != null) {
            zoomLevel = googleMap.getCameraPosition().zoom;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Takes the search data from whichever of the three host activities is present and fails
        // hard if that host has none. Any other host leaves searchData unchanged.
        if (getActivity() instanceof PropertyListingActivity) {
            searchData = ((PropertyListingActivity) getActivity()).searchData;
            if (searchData == null) throw new RuntimeException("No Property Search Data");
            ((PropertyListingActivity) getActivity()).resetToListLayout();
        } else if (getActivity() instanceof ResidentialPlotListingActivity) {
            searchData = ((ResidentialPlotListingActivity) getActivity()).searchData;
            if (searchData == null) throw new RuntimeException("No Property Search Data");
        }

        else if (getActivity() instanceof NewListingActivity) {
            searchData = ((NewListingActivity) getActivity()).currentSearchData();
            if (searchData == null) throw new RuntimeException("No Property Search Data");
        }

        AppUtilities2.getInstance().setHostActivity(getActivity());

        mapView = (MapView) getView().findViewById(2131365256);
        // Reads the nested bundle that onSaveInstanceState stores under the same key.
        Bundle mapViewSavedInstanceState =
                savedInstanceState != null ? savedInstanceState.getBundle("mapViewSaveState") : null;
        mapView.onCreate(mapViewSavedInstanceState);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(2131952421));

        // Both lists must exist before initViews, which passes properties to the adapter.
        properties = new ArrayList<PropertyItem>();
        markers = new ArrayList<Marker>();

        Bundle bundle = getArguments();
        readArguments();
        // Metro mode comes only from a true "fromMetroSearch" argument, and then the station data
        // is read too.
        if (bundle != null && bundle.getBoolean("fromMetroSearch", false )){
            isMetroSearch = bundle.getBoolean("fromMetroSearch",false);
            metroStationData = bundle.getString("metro_map_station_data", "");
        }else{
            isMetroSearch = false;
        }

        initViews();
        bindListeners();

        AppUtilities2.getInstance().sendFirebaseContentEvent("PageOpen_Map");
        LocalityClearer.clearSelectedLocality(searchData);

        // trackEvent sends this only for metro searches.
        trackEvent(GoogleAnalyticsEventCategory.NEW_MAP_VIEW, GoogleAnalyticsEventAction.EA_METRO_MAP_PAGE_LOAD);

        showLocalityPicker();

        fetchMetroDrawing(metroStationData);
        fetchStationGroups(metroStationData);
    }

    /**
     * Sends the metro analytics event only when isMetroSearch is set.
     */
    private void trackEvent(String category, String action) {
        if (!isMetroSearch) {
            return;
        }

        com.selrezo.app.utilities.MetroHelper.logAnalyticsEvent(category, action);
    }

    private void showLocalityPicker () {
        //If it's a multi locality search, show the locality picker, else setup the map directly
        if(searchData.isMultiLocalitySearch()&&!isMetroSearch){
            // Each chosen locality overwrites the search point, the placeId and the travel flag in
            // searchData, then rebuilds the map through setupMapView.
            DialogFragment sheet=new LocalitySelectionSheet(localityNameView,localityContainer,getActivity(), new LocalitySelectionSheet.LocalitySelectionListener() {
                @Override
                public void onLocalitySelected (LocalityObjForSearch locality) {
                    searchData.setLatitude(locality.getLatitude());
                    searchData.setLongitude(locality.getLongitude());
                    searchData.setPlaceId(locality.getPlaceId());
                    searchData.setTravelApiSuccess(locality.isEstablishment());
                    setupMapView();
                }

                @Override
                public void onExpandChanged(boolean isExpanded) {
                    if(isExpanded){
                        // Both states use the same padding; only the right-hand drawable changes
                        // between expanded and collapsed.
                        localityNameView.setPadding(20,20,20,20); // desired left, top, right, bottom
                        localityNameView.setCompoundDrawablesWithIntrinsicBounds(2131231576, 0, 2131234042, 0);
                    }else{
                        localityNameView.setPadding(20,20,20,20); // desired left, top, right, bottom
                        localityNameView.setCompoundDrawablesWithIntrinsicBounds(2131231576, 0,2131231763, 0);
                    }
                }

            },searchData);
            // Without a fragment manager the sheet is not shown, and the map is not set up on this
            // path.
            if(getFragmentManager()!=null){
                sheet.show(getFragmentManager(),"localityselection");
            }
        }else{
            setupMapView();
        }
    }
    /**
     * Saves a recent-search row for each selected locality whose placeId matches a metro station,
     * including the current requestUrl and the station's group code and position. Localities
     * without a search token are skipped, except the "Properties near me" entry. The database is
     * closed in finally, and the updated flag is set only when the loop completes without an
     * exception.
     */
    private void cacheLocalitySearches () {
        LocalDatabase db = LocalDatabase.getInstance();
        try {
            db.openWriteDatabase();

            Collection<LocalityObjForSearch> selectedLocalities = searchData.getLocalityMap().values();
            for (LocalityObjForSearch item : selectedLocalities) {

                if(TextUtils.isEmpty(item.getSearchToken()) && !"Properties near me".equalsIgnoreCase(item.getText())){
                    continue;
                }

                MetroStation station = com.selrezo.app.utilities.MetroHelper.getStationByPlaceId(item.getPlaceId());
                if (station != null){
                    db.saveRecentSearch(item.getPlaceId(),
                            AppUtilities2.getSelectedBhkString(),
                            item.getSearchToken(),
                            item.getLatitude(),
                            item.getLongitude(),
                            searchData.getSelectedCity().getName(),
                            "" + AppController.getInstance().searchPage,
                            requestUrl, "true",
                            station.getGroupCode(),
                            ""+station.getPosition()
                    );
                }
            }
            AppController.getInstance().recentSearchesUpdated = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.closeDatabase();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 5 comes from requestShortlistLogin. currentPosition still points at the
        // card that was tapped, so the retried toggle acts on it.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            CrashLogger.logDebug("jordan", "onActivityResult requestCode " + requestCode + "AppController.getInstance().isUserLoggedIn " + AppPreferences.isLoggedIn());
            if (AppPreferences.isLoggedIn())
                toggleShortlist();
        }
    }


    @Override
    public void onClick(View v) {
        // Only the location button's id is handled; other views are ignored.
        switch (v.getId()) {
            case 2131363514:showLocalityPicker();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Page-open analytics by searchPage: 202 is Buy, 201 Rent, 203 Pg and any other value
        // Flatmate.
        if (AppController.getInstance().searchPage == 202) {
            AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PageOpen, "Map-Buy", new HashMap(), TAG);
        } else if (AppController.getInstance().searchPage == 201) {
            AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PageOpen, "Map-Rent", new HashMap(), TAG);
        } else if (AppController.getInstance().searchPage == 203) {
            AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PageOpen, "Map-Pg", new HashMap(), TAG);
        } else {
            AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PageOpen, "Map-Flatmate", new HashMap(), TAG);
        }
        AppUtilities2.getInstance().trackEventWithSource(GoogleAnalyticsEventCategory.EC_PageOpen,"list_" + AppUtilities2.getPropertyTypeSlug(),TAG);

        // Inflated without attaching, as onCreateView requires; the container attaches it.
        View v = inflater.inflate(2131559232, container, false);

        return v;
    }

    @Override
    public void onDestroy() {
        // The dialog is closed and released before the fragment goes away so it does not outlive
        // its window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        progressDialog = null;
        // The MapView lifecycle is forwarded by hand, so it is paused and destroyed here.
        if (mapView != null) {
            mapView.onPause();
            mapView.onDestroy();
        }

        super.onDestroy();
        CrashLogger.logVerbose(TAG, "called destroy. lets free up memory");
        if (googleMap != null) {
            googleMap.clear();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes only when becoming visible with needsReload set, which setSearchData does and
        // onMapReady clears.
        if (!hidden && isVisible() && needsReload){
            refreshData(searchData);
        }
    }

    @Override
    public void onLowMemory() {

        super.onLowMemory();
        // Clearing the map drops all markers and overlays until the next updateMapState.
        System.gc();
        if (googleMap != null) {
            googleMap.clear();
        }
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public boolean onMarkerClick(Marker arg0) {
        // A marker not in the list, such as the centre pin, gives -1 and is ignored.
        int index = markers.indexOf(arg0);
        // Returning true consumes the tap, so the map skips its default behaviour for marker
        // clicks.
        if (index < 0) return true;
        viewPager.setCurrentItem(index);
        pageChangeListener.onPageSelected(index);
        if (isMetroSearch){
            // Indexes above 25 never get price markers in addPropertyMarkers, so the event is
            // logged as a dot-marker click.
            if (index > 25){
                com.selrezo.app.utilities.MetroHelper.logAnalyticsEvent(GoogleAnalyticsEventCategory.NEW_MAP_VIEW, GoogleAnalyticsEventAction.EA_DOT_MARKER_METRO_CLICK);
            }else{
                com.selrezo.app.utilities.MetroHelper.logAnalyticsEvent(GoogleAnalyticsEventCategory.NEW_MAP_VIEW, GoogleAnalyticsEventAction.EA_PRICE_MARKER_METRO_CLICK);
            }
        }
        return true;
    }

    /**
     * Posts each line group to the current thread's looper: the first with no delay and every
     * later one 200 ms after posting. With three groups, the delays are 0, 200 and 200 ms.
     */
    private void drawStationGroupsStaggered() {
        if (stationGroups == null || stationGroups.isEmpty()) return;
        long delay = 0;
        for (List<PolylineOptions> group : stationGroups) {
            new Handler().postDelayed(() -> addPolylineGroup(group), delay);
            delay = 200;
        }
    }

    private void addPolylineGroup(List<PolylineOptions> group) {
        for (PolylineOptions line : group) {
            googleMap.addPolyline(line);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // MapView writes its state into a copy of outState, and the copy is stored under the key
        // that onActivityCreated reads.
        Bundle mapViewSaveState = new Bundle(outState);
        mapView.onSaveInstanceState(mapViewSaveState);
        outState.putBundle("mapViewSaveState", mapViewSaveState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Shows or hides the multi-locality bar, resumes the manually managed MapView and requests the
     * map. Once the map is ready, it configures gestures and the toolbar, clears the map, builds
     * the URL and then fetches, in that order, since fetchProperties uses requestUrl. needsReload
     * is cleared only after a map has been obtained.
     */
    private void setupMapView(){
        if(searchData.isMultiLocalitySearch()&&!isMetroSearch){
            multiLocalityBar.setVisibility(View.VISIBLE);

        }else{
            multiLocalityBar.setVisibility(View.GONE);
        }
        mapView.onResume();
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;
                if(googleMap!=null){
                    googleMap.getUiSettings().setMapToolbarEnabled(false);
                    googleMap.getUiSettings().setZoomGesturesEnabled(true);
                    googleMap.getUiSettings().setCompassEnabled(false);
                    googleMap.getUiSettings().setRotateGesturesEnabled(true);
                    // Map type 1 is GoogleMap.MAP_TYPE_NORMAL.
                    googleMap.setMapType(1);
                    googleMap.clear();

                    AppUtilities2.getInstance().addPropertyMarker(googleMap,searchData.getLatitude(),searchData.getLongitude());
                    buildSearchUrl ();

                    fetchProperties ();

                    // Listeners are registered here because before this point there is no map to
                    // attach them to.
                    googleMap.setOnMarkerClickListener(PropertyMapFragment.this);
                    googleMap.setOnCameraMoveListener(PropertyMapFragment.this);

                    needsReload = false;
                }
            }
        });

        try {
            // Initialisation errors are only printed; the map request above has already been made.
            MapsInitializer.initialize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds requestUrl and, on the non-metro path, queryParams. Metro searches use the serialized
     * stations with a 1.0 radius and the city, tagged with _nbfr, followed by the searchData
     * filters and, for RENT, the shared-accommodation flag. Non-metro searches use searchData
     * filters when searchData is set, and otherwise the global filter fields in AppController.
     * Both non-metro paths end with placeId, searchParam and city.
     */
    private void buildSearchUrl () {

        if (isMetroSearch) {
            requestUrl = "https://www.homefinder.example/api/v5/property/maps/"+AppUtilities2.getInstance().getListingTypeString()+"/filter?searchParam=" + com.selrezo.app.utilities.MetroHelper.serializeMetroStations() + "&radius=1.0&city=" + AppPreferences.getSelectedCity().getName().toLowerCase();

            // addQueryParameter may return null; then the untagged URL is kept, since both
            // assignments below check for null.
            String metroUrl = AppUtilities2.getInstance().addQueryParameter(requestUrl, "_nbfr", "metro_search");
            if (metroUrl != null && getActivity() != null
                    && getActivity() instanceof PropertyListingActivity && ((PropertyListingActivity)getActivity()).listNeedsRefresh
                    && getActivity() instanceof NewListingActivity && ((NewListingActivity) getActivity()).isMetroFilterApplied()) {
                String metroFilterUrl = AppUtilities2.getInstance().addQueryParameter(requestUrl, "_nbfr", "metro_map_filter_search");
                if (metroFilterUrl != null)
                    requestUrl = metroFilterUrl ;
            } else if (metroUrl != null) {
                requestUrl = metroUrl;
            }
            // Append the filter params selected by the user
            if (searchData != null) {
                requestUrl += searchData.getFilterParams(PropertySearchData.Source.RESIDENT_MAP);
            }
            if (AppUtilities2.getInstance().getListingTypeString().equalsIgnoreCase("RENT") ) {
                requestUrl +="&sharedAccomodation="+ AppController.sharedAccommodationFilter;
            }
        } else {
            queryParams="";
            String typeKey = "&buildingType=";
            // Sale searches (searchPage 202) send building filters as "&propType=" and all others
            // as "&buildingType="; for example, 202 with building filter X adds "&propType=X".
            if (AppController.getInstance().searchPage == 202) {
                typeKey = "&propType=";
            }
            if (searchData == null) {
                // Starts the query with "?" and the global search coordinates; every later
                // parameter is appended with "&".
                queryParams="?lat_lng=" + AppController.getInstance().searchLatitude + "," + AppController.getInstance().searchLongitude;
                // PG searches (203) send only food, bathroom, gender, availability, occupancy and
                // rent filters.
                if (AppController.getInstance().searchPage == 203) {
                    if (!TextUtils.isEmpty(AppController.getInstance().foodFilter)){
                        String param = "&food=" + AppController.getInstance().foodFilter;
                        queryParams += param;
                    }
                    if (!TextUtils.isEmpty(AppController.getInstance().attachBathroomFilter)){
                        String param = "&attachBathroom=" + AppController.getInstance().attachBathroomFilter;
                        queryParams += param;
                    }
                    if (!TextUtils.isEmpty(AppController.getInstance().genderFilter)){
                        String param = "&gender=" + AppController.getInstance().genderFilter;
                        queryParams += param;
                    }
                    if (!TextUtils.isEmpty(AppController.getInstance().availableForFilter)) {
                        String param = "&availableFor=" + AppController.getInstance().availableForFilter;
                        queryParams += param;
                    }
                    if (!TextUtils.isEmpty(AppController.getInstance().occupancyFilter)) {
                        String param = "&occupancy=" + AppController.getInstance().occupancyFilter;
                        queryParams += param;
                    }
                    if (!TextUtils.isEmpty(AppController.rentFilter)) {
                        String param = "&rent=" + AppController.rentFilter;
                        queryParams += param;
                    }
                } else {
                    if (!TextUtils.isEmpty(AppController.typeFilter)) {
                        String param = "&type=" + AppController.typeFilter;
                        queryParams += param;
                    } else if (!TextUtils.isEmpty(AppController.getInstance().getSelectedType())) {
                        String param = "&type=" + AppController.getInstance().getSelectedType();
                        queryParams += param;
                    }

                    if (!TextUtils.isEmpty(AppController.getInstance().furnishingFilter)) {
                        String param = "&furnishing=" + AppController.getInstance().furnishingFilter;
                        queryParams += param;
                    }
                    if (!TextUtils.isEmpty(AppController.getInstance().withPicsFilter)) {
                        String param = "&withPics=" + AppController.getInstance().withPicsFilter;
                        queryParams += param;
                    }
                    if (!TextUtils.isEmpty(AppController.getInstance().parkingFilter)) {
                        String param = "&parking=" + AppController.getInstance().parkingFilter;
                        queryParams += param;
                    }

                    if (!TextUtils.isEmpty(AppController.getInstance().bathroomFilter)) {
                        String param = "&bathroom=" + AppController.getInstance().bathroomFilter;
                        queryParams += param;
                    }

                    if (!TextUtils.isEmpty(AppController.getInstance().extraFilterQuery)) {
                        extraParams = AppController.getInstance().extraFilterQuery;
                        queryParams += extraParams;
                    }
                    if (!TextUtils.isEmpty(AppController.getInstance().otherFilterQuery)) {
                        queryParams += AppController.getInstance().otherFilterQuery;
                    }
                    if (!TextUtils.isEmpty(AppController.buildingTypeFilter)) {
                        String param = typeKey + AppController.buildingTypeFilter;
                        queryParams += param;
                    }

                    if ((AppController.getInstance().searchPage == 201) && !TextUtils.isEmpty(AppController.leaseOnlyFilter)) {
                        String param = "&leaseOnly=" + AppController.leaseOnlyFilter;
                        queryParams += param;
                    }

                    // Non-sale searches add the rental and accommodation filters; sale searches
                    // add only price and property age.
                    if (AppController.getInstance().searchPage != 202) {

                        if (!TextUtils.isEmpty(AppController.sharedAccommodationFilter)) {
                            String param = "&sharedAccomodation=" + AppController.sharedAccommodationFilter;
                            queryParams += param;
                        }
                        if (!TextUtils.isEmpty(AppController.tenantTypeFilter)) {
                            String param = "&tenantType=" + AppController.tenantTypeFilter;
                            queryParams += param;
                        }
                        if (!TextUtils.isEmpty(AppController.accommodationTypeFilter)) {
                            String param = "&accomodationType=" + AppController.accommodationTypeFilter;
                            queryParams += param;
                        }
                        if (!TextUtils.isEmpty(AppController.rentFilter)) {
                            String param = "&rent=" + AppController.rentFilter;
                            queryParams += param;
                        }
                        if (!TextUtils.isEmpty(AppController.getInstance().leaseTypeFilter)) {
                            String param = "&leaseType=" + AppController.getInstance().leaseTypeFilter;
                            queryParams += param;
                        }
                        if (!TextUtils.isEmpty(AppController.rentBuildingTypeFilter)) {
                            String param = typeKey + AppController.rentBuildingTypeFilter;
                            queryParams += param;
                        }
                    } else {

                        if (!TextUtils.isEmpty(AppController.priceFilter)) {
                            String param = "&price=" + AppController.priceFilter;
                            queryParams += param;
                        }

                        if (!TextUtils.isEmpty(AppController.propertyAgeFilter)) {
                            String param = "&propertyAge=" + AppController.propertyAgeFilter;
                            queryParams += param;
                        }
                    }
                }
                // The travel-time parameters are added only when traffic search is on and a travel
                // time is set.
                if (AppController.getInstance().trafficSearch && !TextUtils.isEmpty(AppController.getInstance().travelTimeFilter)) {
                    String param = "&traffic=true&travelTime=" + AppController.getInstance().travelTimeFilter;
                    queryParams += param;
                }
                // Replaces the @propertyType placeholder with the listing type, for example
                // "RENT", before the query is appended.
                requestUrl = ApiUrls.multiFilterUrl.replace("@propertyType",AppUtilities2.getInstance().getListingTypeString());

                queryParams+= "&placeId="+AppController.getInstance().placeId+"&searchParam="+AppUtilities2.getLocalityQueryString(true)
                        + "&city=" + AppPreferences.getSelectedCity().getName().toLowerCase();
                requestUrl += queryParams;

            } else {
                // With searchData present, its own filters, placeId and locality string replace
                // the global filter fields used in the branch above.
                queryParams = searchData.getFilterParams(PropertySearchData.Source.RESIDENT_MAP);
                requestUrl = ApiUrls.multiFilterUrl.replace("@propertyType",AppUtilities2.getInstance().getListingTypeString());
                queryParams+= "&placeId="+searchData.getPlaceId()+"&searchParam="
                        +AppUtilities2.buildLocalityQueryString(true, searchData)
                        + "&city=" + AppPreferences.getSelectedCity().getName().toLowerCase();
                requestUrl += queryParams;
            }
        }
    }
}
