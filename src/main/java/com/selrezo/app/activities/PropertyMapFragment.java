/*
 * Shows residential plot search results on a map, with a swipeable pager of property cards whose
 * pages match the map markers by index. Loading runs in a fixed chain: showLocalitySelection calls
 * setupMap, the map-ready callback builds the URL and calls fetchProperties, the response fills
 * properties and starts a polygon or travel-time outline request (or goes straight on), and every
 * path ends in renderResults, which draws markers, the outline and any metro drawing. The
 * properties and markers lists are parallel, which page selection, marker clicks and shortlist
 * updates all rely on. Metro data arrives through MetroHelper callbacks into fields that
 * renderResults reads later.
 */
package com.selrezo.app.activities;



import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.contacts.LocalDatabase;

import callbacks2.PropertyStateListener;

import com.android.volley.VolleyError;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.PropertyPagerAdapter2;
import com.selrezo.app.fragments.MetroSearchFragment;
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
import com.selrezo.app.utilities.MetroHelper;
import com.selrezo.app.utilities.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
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

/**
 * Handles the floating button's clicks, marker taps (mapped to pager pages) and camera moves
 * (recording the zoom used when re-centring on a marker).
 */
public class PropertyMapFragment extends MetroSearchFragment implements View.OnClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraMoveListener {

    /**
     * Log tag passed to every CrashLogger call in this class.
     */
    public static final String TAG = "y2";
    /**
     * Opaque colour used as the stroke of both the 1000 m centre circle and the locality or
     * travel-time polygon.
     */
    public static int HIGHLIGHT_COLOR = Color.argb(255, 253, 55, 83);

    /**
     * addMarkers picks the style by index: 0 is EXPANDED, 1 to 7 COLLAPSED, 8 and up DOT;
     * getMarkerIcon turns a style plus the shortlist flag into a drawable.
     */
    enum MarkerStyle {
        EXPANDED,   // First marker
        COLLAPSED,  // Next 7 markers
        DOT         // Remaining markers
    }

    /**
     * Opens the locality selection again through onClick.
     */
    FloatingActionButton fab;
    ViewPager viewPager;
    /**
     * Built in initViews with the properties list; each change to that list is followed by
     * notifyDataSetChanged.
     */
    PropertyPagerAdapter2 pagerAdapter;
    MapView mapView;
    /**
     * Shared by the search and the shortlist request; fetchProperties shows it only when non-null,
     * so after onDestroy sets it to null no dialog appears.
     */
    ProgressDialog progressDialog;
    /**
     * Null until onMapReady runs; addMarkers, addCenterCircle, addPolylines and applySearch call
     * it without a null check.
     */
    private GoogleMap googleMap;
    /**
     * Search results in server order; index i is the pager page i and the marker markers.get(i).
     */
    private ArrayList<PropertyItem> properties;
    // Keep a separate list of markers, so that they can be easily removed
    // when new results come in
    private ArrayList<Marker> markers;
    /**
     * Chosen after each search: true when no placeId is known, so renderResults draws the centre
     * circle and does not wait for a polygon.
     */
    boolean showCenterCircle = false;
    private TextView selectedLocalityText;
    private LinearLayout chipContainer;
    private LinearLayout localityLayout;


    // When showing price markers, we need to keep track of the previously selected marker
    // so we can convert it back to a dot
    int previousPosition = 0;
    /**
     * Page currently shown, set in onPageSelected; shortlist actions act on the property at this
     * index.
     */
    int currentPosition = 0;
    /**
     * -1 means no camera move has been seen yet, so getClampedZoom returns its floor of 16.
     */
    private float currentZoom = -1;
    /**
     * True until a map-ready callback has run a search; setSearchData sets it again so the next
     * onHiddenChanged(false) reruns the search.
     */
    private boolean pendingRefresh = true;
    private PropertySearchData searchData;
    /**
     * Taken from otherParams.total_count and shown in the "Found N matching properties" toast.
     */
    private int totalCount = 0;
    /**
     * Switches buildMapUrl to the metro endpoint, hides the locality strip, suppresses the centre
     * circle and enables the metro drawing and analytics.
     */
    private boolean fromMetroSearch = false;
    private String metroStationData = "";

    /**
     * Both are filled by MetroHelper callbacks and only drawn when drawMetroRoute runs at the end
     * of renderResults; data arriving after that render is drawn on the next one.
     */
    private MetroDrawingObject metroDrawing;
    private List<List<PolylineOptions>> polylineGroups = new ArrayList<>();


    /**
     * Query string built in buildMapUrl; kept so the 501 retry can rebuild the request against the
     * plot point endpoint with the same filters.
     */
    public String filterParams = "";
    private String url, extraText = "";

    /**
     * Outline request state: the URL of the last polygon or travel request, the JSON array it
     * returned, and the vertices addRouteLine joins in order.
     */
    String requestUrl = ApiUrls.polygonLocalitiesUrl;
    JSONArray routeArray = null;
    LinkedList<LatLng> routePoints = new LinkedList<LatLng>();

    /**
     * Group one is posted with no delay and every later group with 200 ms, all timed from this
     * call, so with three groups the first is drawn at once and the other two together about 200
     * ms later.
     */
    private void drawPolylineGroups() {
        // draw all metro lines
        if (polylineGroups == null || polylineGroups.isEmpty()) return;
        long delay = 0;
        for (List<PolylineOptions> polylineGroup : polylineGroups) {
            new Handler().postDelayed(() -> addPolylines(polylineGroup),
                    delay);
            delay = 200;
        }
    }

    /**
     * Callback for fetchLinesForCity; the raw list is stored unchecked as groups of polyline
     * options, and null is returned as the Unit value the Kotlin callback type declares.
     */
    private Unit storeMetroLines(List metroLines) {
        polylineGroups = metroLines;
        return null;
    }

    /**
     * Adds each option as a separate polyline; googleMap must already be set.
     */
    private void addPolylines(List<? extends PolylineOptions> polylines) {
        Iterator iterator = polylines.iterator();
        while (iterator.hasNext()) {
            googleMap.addPolyline((PolylineOptions) iterator.next());
        }
    }

    /**
     * Runs only in metro mode and only when the drawing has both station centres and points. A
     * green circle marker is placed at every point, the points set the camera bounds, then the
     * stored line groups and station markers are drawn, and the camera move comes last.
     */
    private void drawMetroRoute() {
        if (metroDrawing != null && fromMetroSearch) {
            if (metroDrawing.getStationCentres() != null && !metroDrawing.getStationCentres().isEmpty() && metroDrawing.getPoints() != null && !metroDrawing.getPoints().isEmpty()) {
                // One MarkerOptions is reused; each addMarker call reads its position at the
                // moment of the call, so changing it afterwards does not move earlier markers.
                MarkerOptions builder = new MarkerOptions().icon(MetroHelper.createMarkerIcon(AppController.getInstance(), R.drawable.green_circle));
                Iterator iterator = metroDrawing.getPoints().iterator();
                while (iterator.hasNext()) {
                    LatLng point = (LatLng) iterator.next();
                    googleMap.addMarker(builder.position(point));
                }

                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

                Iterator pointIterator = metroDrawing.getPoints().iterator();
                while (pointIterator.hasNext()) {
                    LatLng point = (LatLng) pointIterator.next();
                    boundsBuilder.include(point);
                }

                drawPolylineGroups();
                AppUtilities2.getInstance().addStationMarkers(metroDrawing, googleMap);

                LatLngBounds bounds = boundsBuilder.build();
                // Fits all points with 50 px padding; since renderResults calls this after
                // moveCamera, the metro view replaces the zoom set from the first property.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
            }
        }
    }

    /**
     * A null drawing is ignored, so an earlier drawing stays in place; returns null as the
     * callback's Unit value.
     */
    private Unit storeMetroDrawing(MetroDrawingObject drawing) {
        if (drawing == null) return null;
        this.metroDrawing = drawing;
        return null;
    }

    /**
     * Returns at least 16. currentZoom starts at -1, so until onCameraMove records a value the result is
     * 16. A recorded 18 gives 18, and 12 gives 16.
     */
    private float getClampedZoom() {
        float z = 16.0F;
        float zoom = currentZoom;
        if (z < zoom) {
            z = zoom;
        }

        return z;
    }

    /**
     * Request code 5 is what onActivityResult checks to retry the shortlist once the user has
     * signed in.
     */
    private void onShortlistRequested() {
        if (AppPreferences.isSignupV2()) {
            Intent loginSignup = new Intent(getActivity(), NBSingleSignUpFlowActivity.class);
            loginSignup.putExtra("NBLoginSignupEnum", LoginSignupEnum.SHORT_LIST_PROPERTY);
            startActivityForResult(loginSignup, 5);
        } else {
            AppUtilities2.getInstance().openOwnerSignup(getActivity());
        }
    }

    /**
     * Must follow initViews, which looks up viewPager and fab.
     */
    private void setupListeners() {
        viewPager.addOnPageChangeListener(pageChangeListener);
        fab.setOnClickListener(this);
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {

        AppUtilities2.getInstance().trackEventWithProperties(GoogleAnalyticsEventCategory.EC_PageOpen,
                "Map-Plot", new HashMap<>());
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "list_" + AppUtilities2.getListingSource());
        return inflater.inflate(R.layout.fragment_property_map, container, false);
    }

    /**
     * onActivityCreated creates properties before calling this, so the adapter receives the live
     * list.
     */
    private void initViews() {
        fab = (FloatingActionButton) getView().findViewById(R.id.fabMap);
        viewPager = (ViewPager) getView().findViewById(R.id.pagerMap);
        // The pager does not save or restore its own state.
        viewPager.setSaveEnabled(false);
        pagerAdapter = new PropertyPagerAdapter2(
                getChildFragmentManager(), fromMetroHighlight, fromMetroLastSearch, properties,
                new PropertyStateListener() {
                    @Override
                    public void onShortlistStateChanged(boolean isShortlisted) {

                        if (properties.size() == 0 && currentPosition == 0) return;

                        properties.get(currentPosition).setShortListed(isShortlisted);

                        // Make UI change
                        try {
                            Marker mk = markers.get(currentPosition);
                            mk.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), isShortlisted ? R.drawable.heart : getMarkerIcon(MarkerStyle.EXPANDED, properties.get(currentPosition)))));
                            mk.setAnchor(0.5F, 1.0F);
                            if (googleMap != null) {
                                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mk.getPosition(), getClampedZoom()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        pagerAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onShortlistClicked(boolean isShortlisted) {
                        if (AppPreferences.isLoggedIn()) {
                            toggleShortlist();
                            if (fromMetroSearch) MetroHelper.logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_SHORTLIST, GoogleAnalyticsEventAction.EA_METRO_MAP_SHORTLIST_CLICK);
                        } else {
                            AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_UserDetailPopup");
                            onShortlistRequested();
                        }
                    }

                    @Override
                    public void onPropertyClicked(PropertyItem pi) {
                        if (fromMetroSearch)
                            MetroHelper.logAnalyticsEvent(GoogleAnalyticsEventCategory.NEW_MAP_VIEW, GoogleAnalyticsEventAction.EA_METRO_PROPERTY_CARD_CLICK);
                    }
                }
        );

        viewPager.setAdapter(pagerAdapter);
        // Two offscreen pages on each side stay built; the 25 dp left and 50 dp right padding with
        // clipping off lets neighbouring cards show at the edges, 20 dp apart.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPadding(AppUtilities2.getInstance().dpToPx(25), 0, AppUtilities2.getInstance().dpToPx(50), 0);
        viewPager.setClipToPadding(false);
        viewPager.setPageMargin(AppUtilities2.getInstance().dpToPx(20));

        selectedLocalityText = getView().findViewById(R.id.selected_locality_text_view);
        chipContainer = getView().findViewById(R.id.chipContainer);
        localityLayout = (LinearLayout) getView().findViewById(R.id.locality_layout);
        // Hidden until setupMap or renderResults finds a multi-locality, non-metro search.
        localityLayout.setVisibility(View.GONE);
    }

    /**
     * Reads the shortlist flag of the current page and asks the server for the opposite state,
     * recording the same state in the analytics parameters; any exception, such as an empty list,
     * is logged and nothing is sent.
     */
    private void toggleShortlist() {
        final String FAV_STATE_ADD = "mark";
        final String FAV_STATE_REMOVE = "unmark";

        try {
            Map<String, String> params = new HashMap<>();
            params.put("propertyId", "" + properties.get(currentPosition).getPropertyID());
            params.put("userId", AppPreferences.getUserId());
            params.put("source", "PropertiesAvailableInMap");
            if (properties.get(currentPosition).isShortListed()) {
                markFavorite(currentPosition, FAV_STATE_REMOVE);
                params.put("shortList", FAV_STATE_REMOVE);
            } else {
                params.put("shortList", FAV_STATE_ADD);
                markFavorite(currentPosition, FAV_STATE_ADD);
            }

            params.put("searchType", properties.get(currentPosition).getProductType().name());

            AppUtilities2.getInstance().sendLocalyticsEvent("ShortListed", params);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }

    }

    /**
     * Does nothing when requests are blocked. The marker and card change only after the server
     * replies "success", so a failure leaves the old state. For property 42 with "mark" the URL is
     * shortlistUrl followed by "42/mark".
     */
    private void markFavorite(final int position, final String favState) {
        if (AppUtilities2.isRequestBlocked()) {
            return;
        }
        // A new dialog replaces the field, so the one dismissed in the response handlers is this
        // one.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.loading_please_wait));
        progressDialog.show();
        if ("mark".equals(favState)) {
            AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_checked");
        } else {
            AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_unchecked");
        }
        final String favUrl = ApiUrls.shortlistUrl + properties.get(position).getPropertyID() + "/" + favState;
        CrashLogger.logInfo(TAG, "postFavUrl " + favUrl);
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
                // URL priority: a non-empty buildMetroUrl result, then in metro mode the URL with
                // _nbfr=metro_map_view added, then the plain URL.
                String overrideUrl = buildMetroUrl(favUrl);
                if (overrideUrl != null && !overrideUrl.isEmpty()) {
                    return overrideUrl;
                }
                if (fromMetroSearch) {
                    String metroUrl = AppUtilities2.getInstance().addQueryParameter(favUrl, "_nbfr", "metro_map_view");
                    if (metroUrl != null) {
                        return metroUrl;
                    }
                }
                return "" + favUrl;
            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logInfo(TAG, "onResponse postFavData " + response);
                try {
                    // The body must be JSON with "message" equal to "success" in any case; a
                    // missing key throws JSONException, which is printed, and the dialog is still
                    // dismissed below.
                    if (!new JSONObject(response).getString("message").equalsIgnoreCase("success")) {
                        AppUtilities2.getInstance().showToastAtOffset("Some Error Occured!", getActivity(), 112);
                    } else {
                        // "unmark" contains "un" and "mark" does not, which is how the two states
                        // are told apart.
                        if (favState.contains("un")) {
                            properties.get(position).setShortListed(false);
                        } else {
                            properties.get(position).setShortListed(true);
                        }
                        pagerAdapter.notifyDataSetChanged();
                        Marker mk = markers.get(position);
                        try {
                            int icon;
                            if (favState.contains("un")) {
                                // An unmarked property gets the COLLAPSED icon below index 8 and
                                // the DOT icon from 8 on, even if it is the page being shown.
                                icon = getMarkerIcon(position < 8 ? MarkerStyle.COLLAPSED : MarkerStyle.DOT, properties.get(position));
                            } else {
                                icon = R.drawable.heart;
                            }
                            mk.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), icon)));
                            mk.setAnchor(0.5F, 1.0F);
                            if (googleMap != null) {
                                // Zooms to a fixed 16 here, where page selection uses
                                // getClampedZoom.
                                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mk.getPosition(), 16.0F));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                AppUtilities2.getInstance().showToastAtOffset("Some Error Occured!", getActivity(), 112);
                CrashLogger.logInfo(TAG, "onResponse " + error.getMessage());
                error.printStackTrace();
                CrashLogger.logDebug(TAG, error.toString());
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }.postFormForString(0);
    }

    /**
     * Shows or hides the locality strip, then asks for the map; every call clears the map and
     * starts a new search once it is ready, so calling it again is how a new locality is applied.
     */
    public void setupMap() {

        if (searchData.isMultiLocalitySearch() && !fromMetroSearch) {
            localityLayout.setVisibility(View.VISIBLE);
        }else{
            localityLayout.setVisibility(View.GONE);

        }
        // The fragment's own onResume only calls super, so the MapView is resumed here before it
        // is used.
        mapView.onResume();
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;
                if (googleMap != null) {
                    googleMap.getUiSettings().setMapToolbarEnabled(false);
                    googleMap.getUiSettings().setZoomGesturesEnabled(true);
                    googleMap.getUiSettings().setCompassEnabled(false);
                    googleMap.getUiSettings().setRotateGesturesEnabled(true);
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    // Removes overlays from any earlier search before the new property marker is
                    // placed at the search coordinates.
                    googleMap.clear();
                    AppUtilities2.getInstance().addPropertyMarker(googleMap, searchData.getLatitude(), searchData.getLongitude());

                    // The URL must be built before fetchProperties, which sends it and stores it
                    // in recent searches.
                    buildMapUrl();

                    fetchProperties();

                    // Both listeners are set right after the request is sent; results arrive
                    // later, so they are in place before any markers exist.
                    googleMap.setOnMarkerClickListener(PropertyMapFragment.this);
                    googleMap.setOnCameraMoveListener(PropertyMapFragment.this);
                    // The search is run, so a later show does not run it again.
                    pendingRefresh = false;
                }

            }
        });

        try {
            // Failures are printed and setup continues.
            MapsInitializer.initialize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void sendMetroAnalytics(String eventCategory, String eventAction) {

        if (!fromMetroSearch) return;

        MetroHelper.logAnalyticsEvent(eventCategory, eventAction);
    }

    /**
     * Stores only localities that map to a known metro station, and skips those with an empty
     * search token unless their text is "Properties near me". The recent-searches flag is set even
     * when nothing was saved, and the database is closed even when saving throws.
     */
    private void saveRecentSearches() {

        LocalDatabase db = LocalDatabase.getInstance();

        try {
            db.openWriteDatabase();

            for (LocalityObjForSearch loc : searchData.getLocalityMap().values()) {
                if (TextUtils.isEmpty(loc.getSearchToken()) && !"Properties near me".equalsIgnoreCase(loc.getText())) {
                    continue;
                }

                MetroStation station = MetroHelper.getStationByPlaceId(loc.getPlaceId());
                if (station == null) {
                    continue;
                }

                // Saves the URL as it stands here; fetchProperties calls this before sending the
                // request.
                db.saveRecentSearch(loc.getPlaceId(), AppUtilities2.getSelectedBhkString(), loc.getSearchToken(),
                        loc.getLatitude(), loc.getLongitude(), searchData.getSelectedCity().getName(),
                        AppController.getInstance().searchTypeId + "", url, "true",
                        station.getGroupCode(), station.getPosition() + "");
            }

            AppController.getInstance().recentSearchesUpdated = true;

        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            db.closeDatabase();
        }
    }

    /**
     * The result arrives through storeMetroDrawing, which keeps the earlier drawing when given
     * null.
     */
    public void loadMetroDrawing(String mapStationData) {
        MetroHelper.convertDataToCircles(
                mapStationData,
                metroDrawing -> storeMetroDrawing(metroDrawing)
        );
    }

    /**
     * The line groups arrive through storeMetroLines and are drawn by drawPolylineGroups inside
     * drawMetroRoute.
     */
    private void loadMetroLines(String mapStationData) {
        MetroHelper.fetchLinesForCity(mapStationData,
                s -> storeMetroLines(s)
        );
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);

        if (!hidden && this.isVisible() && pendingRefresh) {
            refreshSearch(searchData);
        }

    }

    /**
     * Places the centre pin at the search coordinates; it is skipped with a log line when the
     * fragment has no activity, and any exception is logged.
     */
    public void addCenterMarker() {
        try {
            if (this.getActivity() != null) {
                MarkerOptions builder = (new MarkerOptions()).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getActivity().getResources(), R.drawable.center_marker)));
                builder.position(new LatLng(this.searchData.getLatitude(), this.searchData.getLongitude()));
                googleMap.addMarker(builder);
            } else {
                CrashLogger.logDebug(TAG, "Cannot add center marker");
            }

        } catch (Exception e) {
            CrashLogger.logException(e);
        }

    }

    /**
     * Draws a 1000 m ring with a 3 px stroke around the search point; in metro mode nothing is
     * drawn.
     */
    public void addCenterCircle(){
        if(fromMetroSearch)
            return;

        CircleOptions co = new CircleOptions().center(new LatLng(searchData.getLatitude(), searchData.getLongitude())).radius(1000.0).strokeColor(HIGHLIGHT_COLOR).strokeWidth(3);
        googleMap.addCircle(co);


    }

    /**
     * Joins routePoints in order into a polygon; with no points it falls back to the centre
     * circle, so each render draws one of the two unless metro mode suppresses the circle.
     */
    public void addRouteLine(){

        PolygonOptions routeOptions = new PolygonOptions();
        routeOptions.strokeColor(HIGHLIGHT_COLOR);
        routeOptions.strokeWidth(3);
        if (routePoints == null || routePoints.size() <= 0) {
            addCenterCircle();

        } else {
            for (int i = 0; i < routePoints.size(); i++) {
                routeOptions.add(routePoints.get(i));

            }
            googleMap.addPolygon(routeOptions);
        }

    }

    /**
     * Markers are added in the same order as properties, so markers.get(i) belongs to
     * properties.get(i), which page selection and marker clicks rely on.
     */
    void addMarkers() {

        markers.clear();

        for (int i = 0; i < properties.size(); i++) {
            MarkerOptions options = new MarkerOptions();
            // With 30 results: index 0 is EXPANDED, 1 to 7 COLLAPSED, 8 to 29 DOT; since indices 0
            // to 25 usually get price markers, only 26 to 29 end up with DOT icons.
            MarkerStyle style = MarkerStyle.EXPANDED;
            if (i == 0) {
                style = MarkerStyle.EXPANDED;
            } else if (i > 0 && i < 8) {
                style = MarkerStyle.COLLAPSED;
            } else {
                style = MarkerStyle.DOT;
            }

            try {
                if (this.getActivity() == null || this.properties == null) {
                    CrashLogger.logDebug(TAG, "Could not add markers to map.");
                    continue;
                }

                // Indices 0 to 25 (26 markers) get price markers. From index 26 on, and where no
                // price marker can be made, the style computed above is used.
                MarkerOptions markerBuilder = null;
                if (i <= 25)
                    markerBuilder = AppUtilities.INSTANCE.createPriceMarker(properties.get(i), false);
                if (markerBuilder != null) {
                    markers.add(googleMap.addMarker(markerBuilder));
                } else {
                    options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getActivity().getResources(), this.getMarkerIcon(style, this.properties.get(i)))));
                    options.position(new LatLng(this.properties.get(i).getLatitude(), this.properties.get(i).getLongitude()));
                    markers.add(googleMap.addMarker(options));
                }
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        }

    }

    /**
     * Clears the map, shows the shared dialog, saves recent searches, then posts the search; the
     * response sets the properties and picks the outline step that ends in renderResults.
     */
    void fetchProperties() {

        if (googleMap != null) googleMap.clear();

        if (progressDialog != null) progressDialog.show();

        saveRecentSearches();

        ApiRequestHandler handler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

                // Responses with a "version" field carry "status_code" and a message that is shown
                // as a toast; others carry "status".
                int statusCode = 0;
                if (!TextUtils.isEmpty(response.optString("version"))) {
                    statusCode = response.optInt("status_code");
                    if (!TextUtils.isEmpty(response.optString("message"))) {
                        AppUtilities2.getInstance().showToast(response.optString("message"), getActivity(), 112);
                    }
                } else {
                    statusCode = response.optInt("status");
                }
                if (statusCode == 200) {
                    JSONObject otherParams = response.optJSONObject("otherParams");
                    // placeId comes from otherParams, then from the search data, else stays empty;
                    // when otherParams is missing it stays empty.
                    String placeId = "";
                    if (otherParams != null) {
                        totalCount = otherParams.optInt("total_count");
                        if (!TextUtils.isEmpty(response.optString("version"))) {
                            AppUtilities2.getInstance().showToast(response.optString("message"), getActivity(), 112);
                        } else {
                            AppUtilities2.getInstance().showToast("Found " + totalCount + " matching properties !", getActivity(), 112);
                        }
                        if (!TextUtils.isEmpty(otherParams.optString("placeId"))) {
                            placeId = otherParams.optString("placeId");
                        } else if (!TextUtils.isEmpty(searchData.getPlaceId())) {
                            placeId = searchData.getPlaceId();
                        }

                    }

                    JSONArray data = response.optJSONArray("data");
                    if (data != null) {
                        // The list is cleared only when a data array is present; without one,
                        // properties keeps what it held.
                        properties.clear();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject property = data.optJSONObject(i);
                            if (property != null) {
                                PropertyItem propertyItem = AppUtilities2.parsePropertyItem(property);
                                if (propertyItem != null) {
                                    properties.add(propertyItem);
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

                    // A travel-time search always fetches travel points, even with an empty
                    // placeId; otherwise a placeId leads to a polygon request and none to an
                    // immediate render with the centre circle.
                    if (searchData.getTravelApiSuccess() == true) {
                        fetchTravelPoints(placeId);
                    } else {
                        if (!TextUtils.isEmpty(placeId)) {
                            showCenterCircle = false;
                            fetchPolygonPoints(placeId);
                        } else {
                            showCenterCircle = true;
                            renderResults();
                        }
                    }

                } else {
                    CrashLogger.logDebug(TAG, "response was not 200");
                    // On 501 the search is retried once against the plot point filter with radius
                    // 2. url is rebuilt here before the retried request appends to it.
                    if (statusCode == 501 && !url.startsWith(ApiUrls.plotPointFilterUrl)) {
                        url = ApiUrls.plotPointFilterUrl;
                        url = url + filterParams + "&radius=2" + "&showMap=true";
                        fetchProperties();
                        showCenterCircle = true;
                    } else {
                        // Any other status shows the no-internet message; the dialog is dismissed
                        // only while the fragment is attached.
                        if (getActivity() != null && isAdded()) {
                            AppUtilities2.getInstance().showToastAtOffset(getString(R.string.no_internet), getActivity(), 112);
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                }

            }

            @Override
            public void onStringResponse(String response) {

            }

            @Override
            public String getUrl() {
                url = url + "&showMap=true" + "&isMetro=" + fromMetroSearch;
                return url + "";
            }

            @Override
            public void onError(VolleyError error) {
                try {
                    CrashLogger.logDebug(TAG, "Volley on error response clause");

                    if (error.getMessage() == null) {
                        if (getActivity() != null && isAdded()) {
                            AppUtilities2.getInstance().showToastAtOffset(getString(R.string.no_internet), getActivity(), 112);
                        }
                    } else if (error.getMessage() != null && error.getMessage().contains("No address associated with hostname")) {
                        if (getActivity() != null && isAdded()) {
                            AppUtilities2.getInstance().showToastAtOffset(getString(R.string.contact_name_not_found), getActivity(), 112);
                        }
                    } else {
                        if (getActivity() != null && isAdded()) {
                            AppUtilities2.getInstance().showToastAtOffset(getString(R.string.no_internet), getActivity(), 112);
                        }
                    }

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                } catch (Exception e) {
                    CrashLogger.logException(e);
                }

            }
        };

        handler.postForm(0);

    }

    /**
     * Empty product type: marker. Shortlisted: heart when EXPANDED, otherwise selected_property.
     * Not shortlisted: marker for DOT, ic_pointer_start for EXPANDED, ic_pointer_loc for
     * COLLAPSED.
     */
    int getMarkerIcon(MarkerStyle markerStyle, PropertyItem pi) {
        int result = 0;
        if (!TextUtils.isEmpty(pi.getProductType().toString())) {
            if (pi.isShortListed()) {
                if (markerStyle.equals(MarkerStyle.EXPANDED)) {
                    result = R.drawable.heart;
                } else {
                    result = R.drawable.selected_property;
                }
            } else {
                if (markerStyle.equals(MarkerStyle.DOT)) {
                    result = R.drawable.marker;
                } else {
                    if (markerStyle.equals(MarkerStyle.EXPANDED)) {
                        result = R.drawable.ic_pointer_start;
                    } else {
                        result = R.drawable.ic_pointer_loc;
                    }
                }
            }
        } else {
            result = R.drawable.marker;
        }
        return result;
    }

    /**
     * Clears the old vertices first so a failed request draws no stale outline; the URL is
     * polygonLocalitiesUrl followed by the placeId.
     */
    public void fetchPolygonPoints(String placeId) {

        routePoints.clear();
        requestUrl = ApiUrls.polygonLocalitiesUrl;
        requestUrl = requestUrl + placeId;
        ApiRequestHandler requestHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                try {
                    JSONObject responseJson = new JSONObject(response);

                    // Each element must hold numeric "lat" and "lon". A missing key throws
                    // JSONException, and then the results are rendered without a route.
                    routeArray = responseJson.getJSONArray("data");
                    for (int j = 0; j < routeArray.length(); j++) {
                        JSONObject jsonObject = routeArray.getJSONObject(j);
                        // Add each vertex to routePoints
                        routePoints.add(new LatLng(jsonObject.getDouble("lat"), jsonObject.getDouble("lon")));
                    }

                    renderResults();

                } catch (JSONException e) {
                    e.printStackTrace();
                    routePoints.clear();
                    renderResults();
                }
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public String getUrl() {
                return requestUrl + "";
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();

                // renderResults also dismisses the dialog, so dismissing here only closes it
                // sooner.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Every error renders. The 501 branch draws a centre circle in place of the
                // polygon.
                if (error.networkResponse!=null&&error.networkResponse.statusCode == 501) {
                    showCenterCircle = true;
                    renderResults();
                } else {
                    renderResults();
                }
            }
        };
        requestHandler.postFormForString(0);
    }

    /**
     * Reads the array at data.traffic[travelTime]; a missing data or traffic object leaves no
     * points, and addRouteLine then draws the centre circle. Every outcome, including errors, ends
     * in renderResults.
     */
    public void fetchTravelPoints(String placeId) {

        routePoints.clear();
        requestUrl = ApiUrls.establishmentLocalitiesUrl;
        requestUrl = requestUrl + placeId;
        ApiRequestHandler requestHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {


            }

            @Override
            public void onStringResponse(String response) {
                try {
                    JSONObject responseJson = new JSONObject(response);
                    routeArray = null;
                    if (responseJson.optJSONObject("data") != null && responseJson.optJSONObject("data").has("traffic")) {
                        routeArray = responseJson.optJSONObject("data").optJSONObject("traffic").optJSONArray(searchData.getTravelTime());
                    }
                    if (routeArray != null) {
                        for (int j = 0; j < routeArray.length(); j++) {
                            JSONObject jsonObject = routeArray.getJSONObject(j);
                            // Add each vertex to routePoints
                            routePoints.add(new LatLng(jsonObject.getDouble("lat"), jsonObject.getDouble("lon")));
                        }
                    }

                    renderResults();

                } catch (JSONException e) {
                    e.printStackTrace();
                    routePoints.clear();
                    renderResults();
                }
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public String getUrl() {
                return requestUrl + "";
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
                renderResults();
            }
        };
        requestHandler.postFormForString(0);
    }

    /**
     * Centres on the given point at zoom 14; travel-time searches zoom out by time: a key
     * containing "15" gives 13, "60" gives 11, anything else such as "30" gives 12. Checked in
     * that order, so "150" gives 13.
     */
    void moveCamera(double lat, double lng) {
        CameraPosition defaultPos = new CameraPosition.Builder().target(new LatLng(lat, lng)).zoom(14).build();
        CameraPosition restrictToRoutePosition = new CameraPosition.Builder().target(new LatLng(lat, lng)).zoom(14).build();

        if (searchData.getTravelApiSuccess() == true) {
            if (searchData.getTravelTime().contains("15")) {
                restrictToRoutePosition = new CameraPosition.Builder().target(new LatLng(lat, lng)).zoom(13).build();
            } else if (searchData.getTravelTime().contains("60")) {
                restrictToRoutePosition = new CameraPosition.Builder().target(new LatLng(lat, lng)).zoom(11).build();
            } else {
                restrictToRoutePosition = new CameraPosition.Builder().target(new LatLng(lat, lng)).zoom(12).build();
            }
        }

        if (googleMap != null)
            googleMap.moveCamera(
                    CameraUpdateFactory.newCameraPosition(restrictToRoutePosition)
            );
    }

    /**
     * Metro mode builds a plot search from the serialized stations and city; otherwise it builds a
     * multi-filter plot URL from the search data. Sets url, and outside metro mode also
     * filterParams, which the 501 retry reuses.
     */
    public void buildMapUrl() {

        if (fromMetroSearch) {
            url = "https://www.listings.example/api/v5/property/maps/PLOT/filter?searchParam=" + MetroHelper.serializeMetroStations() + "&radius=1.0" + "&city=" + AppPreferences.getSelectedCity().getName().toLowerCase();

            if (searchData != null) {
                url += searchData.getFilterParams(PropertySearchData.Source.RESIDENT_PLOT);
            }

            String metroSearchUrl = AppUtilities2.getInstance().addQueryParameter(url, "_nbfr", "metro_search");

            // A local flag, separate from the field, read from whichever host activity is present;
            // when true the URL is tagged metro_map_filter_search, otherwise metro_search.
            Boolean pendingRefresh = false;

            if (getActivity() instanceof ResidentialPlotListingActivity) {
                pendingRefresh = ((ResidentialPlotListingActivity) getActivity()).pendingListRefresh;
            }

            if (getActivity() instanceof NewListingActivity) {
                pendingRefresh = ((NewListingActivity) getActivity()).isPremiumShown();
            }

            if (metroSearchUrl != null && getActivity() != null && pendingRefresh) {
                String filterSearchUrl = AppUtilities2.getInstance().addQueryParameter(url, "_nbfr", "metro_map_filter_search");
                if (filterSearchUrl != null) url = filterSearchUrl;
            } else {
                url = metroSearchUrl;
            }

        } else {

            filterParams = "";

            // With no search data, filterParams stays empty and url keeps its previous value.
            if (searchData != null) {

                // Sets the product type on the shared search data to PLOT before its filter string
                // is read.
                searchData.setProductType(PropertyItem.ProductType.PLOT);
                filterParams = searchData.getFilterParams(PropertySearchData.Source.RESIDENT_PLOT);
                url = ApiUrls.multiFilterUrl.replace("@propertyType", "PLOT");
                if (!TextUtils.isEmpty(searchData.getSelectedCity().name)) {
                    filterParams = filterParams + "&city=" + searchData.getSelectedCity().name.toLowerCase();
                }
                if (!TextUtils.isEmpty(searchData.getSearchLocationNames())) {
                    String localityParam = searchData.getSearchLocationNames();
                    // The locality names are percent-encoded, keeping commas as they are.
                    localityParam = Uri.encode(localityParam, ",");
                    filterParams = filterParams + "&locality=" + localityParam;
                }
                filterParams = filterParams + "&placeId=" + searchData.getPlaceId() + "&searchParam=" + AppUtilities2.buildLocalityQueryString(true, searchData);
                url = url + filterParams;
            }
        }
    }

    /**
     * Passing no station data makes applySearch leave metro mode.
     */
    public void refreshSearch(PropertySearchData data) {
        applySearch(data, null, false);
    }

    /**
     * Metro mode is entered only when station data is non-empty and loading is requested, which
     * also starts both metro loads. The map, markers, properties and pager are then cleared and
     * showLocalitySelection starts the new search.
     */
    public void applySearch(PropertySearchData data, String mapStationData, boolean shouldLoadMetro) {

        try {
            this.searchData = data;

            if (!TextUtils.isEmpty(mapStationData) && shouldLoadMetro) {
                this.metroStationData = mapStationData;
                fromMetroSearch = true;
                loadMetroDrawing(mapStationData);
                loadMetroLines(metroStationData);
            } else {
                metroStationData = "";
                fromMetroSearch = false;
            }

            // If the map is not yet ready this throws, the exception is logged and the steps
            // below, including the new search, do not run.
            googleMap.clear();

            markers.clear();


            properties.clear();
            previousPosition = 0;
            pagerAdapter.notifyDataSetChanged();
            showLocalitySelection();

        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Only stores the data and marks it pending; the search runs on the next
     * onHiddenChanged(false) or setupMap.
     */
    public void setSearchData(PropertySearchData searchData) {
        this.searchData = searchData;
        pendingRefresh = true;
    }

    /**
     * Ends the outline requests and the plain search: clears the map (including the marker placed
     * in onMapReady), rebuilds markers, selects page 0, draws the outline or circle and the centre
     * pin, sets the locality strip, dismisses the dialog, and draws any metro overlay last.
     */
    void renderResults() {

        if (googleMap != null) googleMap.clear();
        previousPosition = 0;

        pagerAdapter.notifyDataSetChanged();
        viewPager.invalidate();

        if (properties.size() > 0) {
            addMarkers();
            viewPager.setCurrentItem(0);
            // Called directly because ViewPager fires onPageSelected only when the item changes,
            // and the pager may already be on page 0.
            pageChangeListener.onPageSelected(0);
            moveCamera(properties.get(0).getLatitude(), properties.get(0).getLongitude());


            // Travel searches draw the route; other searches draw the circle when showCenterCircle
            // is set, else the route, which itself falls back to the circle when empty.
            if (searchData.getTravelApiSuccess() == true) {
                addRouteLine();
            } else {
                if (showCenterCircle == true) {
                    addCenterCircle();
                } else {
                    addRouteLine();
                }

            }


            viewPager.setVisibility(View.VISIBLE);

            addCenterMarker();

        } else {

            // With no results only the outline is drawn and the pager is hidden; INVISIBLE keeps
            // its space in the layout.
            addRouteLine();
            viewPager.setVisibility(View.INVISIBLE);
        }

        if (searchData.isMultiLocalitySearch() && !fromMetroSearch) {
            localityLayout.setVisibility(View.VISIBLE);
        }else{
            localityLayout.setVisibility(View.GONE);
        }

        // Dismiss the progress dialog
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Runs after moveCamera, so in metro mode its bounds decide the final camera position.
        drawMetroRoute();

    }

    @Override
    public void onCameraMove() {
        // Stores googleMap.getCameraPosition().zoom into currentZoom, which getClampedZoom reads.
        if (googleMap != null) currentZoom = googleMap.getCameraPosition().zoom;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        if (getActivity() instanceof ResidentialPlotListingActivity) {
            searchData = ((ResidentialPlotListingActivity) getActivity()).searchData;
            if (searchData == null) throw new RuntimeException("No Property Search Data");

            ((ResidentialPlotListingActivity) getActivity()).hideMapControls();
        }

        if (getActivity() instanceof NewListingActivity) {
            searchData = ((NewListingActivity) getActivity()).currentSearchData();
            if (searchData == null) throw new RuntimeException("No Property Search Data");
        }

        AppUtilities2.getInstance().setHostActivity(getActivity());

        mapView = (MapView) getView().findViewById(R.id.floor_plans_location_map);
        // Reads the nested bundle stored under "mapViewSaveState" by onSaveInstanceState.
        Bundle mapViewSavedInstanceState = savedInstanceState != null ? savedInstanceState.getBundle("mapViewSaveState") : null;
        mapView.onCreate(mapViewSavedInstanceState);

        progressDialog = new ProgressDialog(this.getActivity());
        progressDialog.setCancelable(true);
        progressDialog.setMessage(this.getString(R.string.loading_please_wait));
        properties = new ArrayList<>();
        markers = new ArrayList<>();
        Bundle bundle = this.getArguments();
        readArguments();
        initViews();
        setupListeners();

        AppUtilities2.getInstance().sendFirebaseContentEvent("PageOpen_Map");

        LocalityClearer.clearSelectedLocality(searchData);

        // Metro mode and station data come from the arguments only when "fromMetroSearch" is true;
        // otherwise metroStationData keeps its current value.
        if (bundle != null && bundle.getBoolean("fromMetroSearch")) {
            fromMetroSearch = bundle.getBoolean("fromMetroSearch");
            metroStationData = bundle.getString("metro_map_station_data", "");
        } else {
            fromMetroSearch = false;
        }


        sendMetroAnalytics(GoogleAnalyticsEventCategory.NEW_MAP_VIEW, GoogleAnalyticsEventAction.EA_METRO_MAP_PAGE_LOAD);

        showLocalitySelection();

        // Loaded after the search has started; renderResults draws whatever has arrived by the
        // time it runs.
        loadMetroDrawing(metroStationData);
        loadMetroLines(metroStationData);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            CrashLogger.logDebug("alexr", "onActivityResult requestCode " + requestCode + "AppController.getInstance().isUserLoggedIn " + AppPreferences.isLoggedIn());
            if (AppPreferences.isLoggedIn()) {
                toggleShortlist();
            }
        }
    }

    @Override
    public void onClick(View src) {
        switch (src.getId()) {
            case R.id.fabMap:
                showLocalitySelection();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        progressDialog = null;
        if (mapView != null) {
            mapView.onPause();
            mapView.onDestroy();
        }
        super.onDestroy();
        CrashLogger.logVerbose(TAG, "called destroy. lets free up memory");
        if (googleMap != null) googleMap.clear();

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
        if (googleMap != null) googleMap.clear();
        if (mapView != null) mapView.onLowMemory();

    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        int position = markers.indexOf(marker);
        if (position < 0) return true;
        viewPager.setCurrentItem(position);
        pageChangeListener.onPageSelected(position);

        if (fromMetroSearch) {
            if (position > 25) {
                MetroHelper.logAnalyticsEvent(GoogleAnalyticsEventCategory.NEW_MAP_VIEW, GoogleAnalyticsEventAction.EA_DOT_MARKER_METRO_CLICK);
            } else {
                MetroHelper.logAnalyticsEvent(GoogleAnalyticsEventCategory.NEW_MAP_VIEW, GoogleAnalyticsEventAction.EA_PRICE_MARKER_METRO_CLICK);
            }
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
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
     * Keeps one marker expanded: the newly selected marker gets the EXPANDED icon (a heart if
     * shortlisted) and the camera follows it, while the previous one gets its normal icon back.
     * Going from page 3 to page 30 restores marker 3's price icon; going on to page 31 gives
     * marker 30 the dot icon.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageScrollStateChanged(int state) {
        }

        public void onPageSelected(int i) {

            // Set before the range check, so a page without a matching marker still becomes the
            // shortlist target.
            currentPosition = i;

            if (i >= 0 && i < markers.size()) {
                Marker mk = markers.get(i);

                try {
                    mk.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            getMarkerIcon(MarkerStyle.EXPANDED, properties.get(i)))));
                    // Anchors the bottom centre of the icon on the property's position.
                    mk.setAnchor(0.5F, 1.0F);
                    if (googleMap != null) {
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mk.getPosition(), getClampedZoom()));
                    }

                    if (previousPosition != i) {

                        if (previousPosition <= 25 && properties != null) {

                            // The price icon is reapplied only when one can be made; otherwise the
                            // expanded icon stays on that marker.
                            BitmapDescriptor bitmap = AppUtilities.INSTANCE.createPriceIcon(properties.get(previousPosition), false);
                            if (bitmap != null)
                                markers.get(previousPosition).setIcon(bitmap);
                        } else {
                            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), getMarkerIcon(previousPosition < 8 ? MarkerStyle.COLLAPSED : MarkerStyle.DOT, properties.get(previousPosition))));
                            markers.get(previousPosition).setIcon(bitmapDescriptor);
                            markers.get(previousPosition).setAnchor(0.5F, 1.0F);
                        }
                        previousPosition = i;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * For a multi-locality, non-metro search the sheet is shown and the map is set up only after a
     * locality is picked; if the fragment is not visible nothing runs. Any other search goes
     * straight to setupMap.
     */
    private void showLocalitySelection() {
        if (searchData.isMultiLocalitySearch() && !fromMetroSearch) {
            if (!this.isVisible()) {
                return;
            }
            LocalitySelectionSheet localitySelectionSheet = new LocalitySelectionSheet(selectedLocalityText, chipContainer, getActivity(),
                    new LocalitySelectionSheet.LocalitySelectionListener() {
                        @Override
                        public void onExpandChanged(boolean isExpanded) {
                            // Both states keep 20 px padding; only the trailing arrow icon
                            // changes.
                            if(isExpanded){
                                selectedLocalityText.setPadding(20, 20, 20, 20);
                                selectedLocalityText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_pin,0,R.drawable.bottom_chevron,0);

                            }else{
                                selectedLocalityText.setPadding(20, 20, 20, 20);
                                selectedLocalityText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_pin,0,R.drawable.arrow_down_white_icon,0);
                            }
                        }

                        @Override
                        public void onLocalitySelected(LocalityObjForSearch objForSearch) {
                            searchData.setLatitude(objForSearch.getLatitude());
                            searchData.setLongitude(objForSearch.getLongitude());
                            searchData.setPlaceId(objForSearch.getPlaceId());
                            searchData.setTravelApiSuccess(objForSearch.isEstablishment());
                            setupMap();
                        }
                    }, searchData);
            if (getChildFragmentManager() != null)
                localitySelectionSheet.show(getChildFragmentManager(), "localityselection");
        }else{
            setupMap();
        }
    }
}
