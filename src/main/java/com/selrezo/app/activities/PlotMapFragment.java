/*
 * Shows residential plot search results on a Google map, with a swipeable pager of property cards
 * in which card i, marker i and property i are kept paired. onActivityCreated sets up the map
 * view, pager and listeners. It then calls showLocalityPickerOrMap, which either opens a locality
 * sheet (for multi-locality, non-metro searches) or calls setupMap directly. The map-ready
 * callback builds the search URL and calls fetchProperties, which fills properties and then hands
 * off to fetchTravelTimeData, fetchRouteData or renderMap. The first two collect boundary points
 * into routePoints and also finish in renderMap, which draws markers, boundary or circle and the
 * metro overlay. Page selection, marker clicks and shortlist requests all read and change the
 * shared properties, markers, selectedIndex, previousIndex and progress dialog, and metro mode
 * changes the endpoint, the analytics and the drawing.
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

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.PropertyPagerAdapter2;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.LocalityObjForSearch;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertySearchData;
import com.selrezo.app.models.metro.MetroDrawingObject;
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.ApiRequest;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.MetroHelper;
import com.selrezo.app.utilities.LoginSignupEnum;
import com.selrezo.app.utilities.LocalityClearer;
import com.selrezo.app.utilities.AppPreferences;

import callbacks2.PropertyStateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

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
import kotlin.Unit;



/**
 * Handles clicks on the map's markers, clicks on views (only the choose-location button is acted
 * on) and camera moves. setupMap registers the map listeners once the map is ready.
 */
public class PlotMapFragment extends Fragment implements GoogleMap.OnMarkerClickListener, View.OnClickListener, GoogleMap.OnCameraMoveListener {
    public static final String TAG = "PlotMapFragment";

    /**
     * When true, renderMap draws a 1000 m circle around the search point instead of a boundary
     * polygon. fetchProperties sets it when no place id is available or after a 501 radius retry,
     * and fetchRouteData sets it on a 501 from the boundary service.
     */
    boolean useRadiusCircle = false;

    MapView mapView;
    ViewPager viewPager;
    ProgressDialog progressDialog;
    PropertyPagerAdapter2 pagerAdapter;
    /**
     * Opaque stroke color shared by the circle and the polygon outlines.
     */
    public static int highlightColor = Color.argb(0xFF, 0xFD, 0x37, 0x53);
    /**
     * Page whose marker currently shows the expanded icon, so onPageSelected can restore its
     * normal icon when another page is picked. renderMap and applySearch reset it to 0.
     */
    int previousIndex = 0;
    /**
     * Current page, read by the shortlist code to choose which property and marker to update.
     */
    int selectedIndex = 0;
    /**
     * Parallel to properties: addPropertyMarkers adds one marker per property in list order, and
     * onMarkerClick maps a marker back to its card by its index here.
     */
    private ArrayList<Marker> markers;
    private ArrayList<PropertyItem> properties;
    private GoogleMap map;
    private PropertySearchData searchData;
    private String apiUrl;
    FloatingActionButton chooseLocationButton;
    /**
     * Last camera zoom, recorded by onCameraMove. It stays -1 until the first move, which
     * getZoomLevel turns into 16.
     */
    private float zoom = -1f;
    /**
     * Cleared once the map-ready callback has run a search, and set again by updateSearchData.
     * onHiddenChanged searches again only while it is true.
     */
    private boolean needsRefresh = true;
    /**
     * Read from otherParams.total_count and used in the "Found N matching properties" message.
     */
    private int totalCount = 0;
    private boolean isMetroSearch = false;
    /**
     * Station data passed to MetroHelper for both the drawing and the line groups. It is empty
     * whenever metro mode is off.
     */
    private String metroStationData = "";
    /**
     * Polyline groups delivered by the fetchLinesForCity callback. drawMarkerGroups adds them to
     * the map on delayed handler posts.
     */
    private List<? extends List<PolylineOptions>> markerGroups = new ArrayList<>();
    /**
     * Set by the convertDataToCircles callback. drawMetroMap draws nothing while it is null.
     */
    private MetroDrawingObject metroDrawing;
    /**
     * Query string built by buildSearchUrl for non-metro searches. The 501 radius retry in
     * fetchProperties reuses it.
     */
    public String filterParams = "";
    private String lastPlaceId = "";

    /**
     * Boundary request URL. fetchRouteData and fetchTravelTimeData each rebuild it from their own
     * base URL plus the place id.
     */
    String searchUrl = ApiUrls.polygonLocalitiesUrl;
    JSONArray trafficData = null;
    /**
     * Polygon vertices in response order, consumed by drawBoundary. When it is empty, a circle is
     * drawn instead.
     */
    LinkedList<LatLng> routePoints = new LinkedList<>();
    private LinearLayout locationChipsLayout;
    private TextView multiLocationText;
    private LinearLayout locationChipContainer;

    /**
     * Size class of a drawable marker icon. addPropertyMarkers picks a style from the marker's
     * index, and getMarkerIcon turns the style plus the shortlist state into a drawable.
     */
    enum MarkerStyle {
        EXPANDED, COLLAPSED, DOT
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Runs when the ViewPager changes page, and is also called directly by onMarkerClick and
     * renderMap so that the marker icons follow the selected card.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            // Recorded even when there is no marker at i, so the shortlist code still sees the
            // newest page.
            selectedIndex = i;
            // An index outside markers covers an empty list.
            if (i < 0 || i >= markers.size()) {
                return;
            }
            Marker obj = markers.get(i);
            try {
                // The newly selected marker gets the expanded icon, anchored at horizontal center
                // and bottom so the pin tip sits on the property's coordinate.
                obj.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), getMarkerIcon(MarkerStyle.EXPANDED, properties.get(i)))));
                obj.setAnchor(0.5f, 1.0f);
                // The camera centers on the selected marker and keeps the user's zoom only when it
                // is above 16. For example, zoom 18 stays 18 and zoom 12 becomes 16.
                if (map != null)
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(obj.getPosition(), getZoomLevel()));

                // On reselecting the same page the previous icon is left alone. Otherwise the old
                // marker is restored before previousIndex moves on to i.
                if (previousIndex != i) {
                    // Indices 0 to 25 use the price markers of AppUtilities icons, matching addPropertyMarkers. Later
                    // indices use the drawable icons.
                    if (previousIndex <= 25 && properties != null) {
                        BitmapDescriptor prevMarkerOptions = AppUtilities.INSTANCE.createPriceIcon(properties.get(previousIndex), false);
                        if (prevMarkerOptions != null) {
                            markers.get(previousIndex).setIcon(prevMarkerOptions);
                        }
                    } else {
                        BitmapDescriptor prevIcon;
                        // A marker past index 25 is also past 8, so it gets the DOT icon, the same
                        // style addPropertyMarkers gave it.
                        prevIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), getMarkerIcon(previousIndex >= 8 ? MarkerStyle.DOT : MarkerStyle.COLLAPSED, properties.get(previousIndex))));
                        markers.get(previousIndex).setIcon(prevIcon);
                        markers.get(previousIndex).setAnchor(0.5f, 1.0f);
                    }

                    previousIndex = i;
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };


    /**
     * Returns the tracked zoom with a floor of 16. Before any camera move zoom is -1, so this
     * returns 16.
     */
    private float getZoomLevel() {
        if (zoom > 16)
            return zoom;
        else
            return 16;
    }

    /**
     * With sign-up v2, starts the sign-up flow under request code 5, and onActivityResult repeats
     * toggleShortlist if the flow returns OK with the user logged in. Otherwise it shows the older
     * login prompt.
     */
    private void promptLogin() {
        if (AppPreferences.isSignupV2()) {
            Intent intent = new Intent(getActivity(), NBSingleSignUpFlowActivity.class);
            intent.putExtra("NBLoginSignupEnum", LoginSignupEnum.SHORT_LIST_PROPERTY);
            startActivityForResult(intent, 5);
        } else {
            AppUtilities2.getInstance().showLoginPrompt(getActivity());
        }
    }

    /**
     * Must run after setupViews, which assigns viewPager and chooseLocationButton.
     */
    private void setupListeners() {
        viewPager.addOnPageChangeListener(pageChangeListener);
        chooseLocationButton.setOnClickListener(this);

    }

    /**
     * Key of the nested bundle that carries the MapView's own saved state between
     * onSaveInstanceState and onActivityCreated.
     */
    private static final String MAP_VIEW_SAVE_STATE = "mapViewSaveState";

    /**
     * Posts the opposite of the selected property's current shortlist state ("unmark" when it is
     * shortlisted, otherwise "mark"), then tracks a ShortListed event with property id, user id,
     * source, action and product type. Any exception, for example from an empty properties list,
     * is logged and ends the method.
     */
    private void toggleShortlist() {
        try {
            Map<String, String> analyticsMap = new HashMap<>();
            analyticsMap.put("propertyId", "" + properties.get(selectedIndex).getPropertyID());
            analyticsMap.put("userId", AppPreferences.getUserId());
            analyticsMap.put("source", "PropertiesAvailableInMap");
            if (properties.get(selectedIndex).isShortListed()) {
                postShortlistUpdate(selectedIndex, "unmark");
                analyticsMap.put("shortList", "unmark");
            } else {
                analyticsMap.put("shortList", "mark");
                postShortlistUpdate(selectedIndex, "mark");
            }
            analyticsMap.put("searchType", properties.get(selectedIndex).getProductType().name());
            AppUtilities2.getInstance().trackEventWithData("ShortListed", analyticsMap);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Needs getView(), so it runs from onActivityCreated after the layout has been inflated. The
     * adapter is given this fragment's properties list, and later changes to that list are
     * signalled with notifyDataSetChanged.
     */
    private void setupViews() {
        chooseLocationButton = (FloatingActionButton) getView().findViewById(R.id.fabChooseLocation);
        viewPager = (ViewPager) getView().findViewById(R.id.pager);
        // The pager does not save or restore its own state, so after recreation the page shown is
        // decided by renderMap.
        viewPager.setSaveEnabled(false);
        pagerAdapter = new PropertyPagerAdapter2(getChildFragmentManager(), false, false, properties, new PropertyStateListener() {
            @Override
            public void onShortlistStateChanged(boolean isShortlisted) {
                // Skipped only when the list is empty and the index is 0. Otherwise the selected
                // property takes the new state and its marker gets either the shortlisted expanded
                // icon or the normal expanded icon.
                if (!(properties.size() == 0 && selectedIndex == 0)) {
                    properties.get(selectedIndex).setShortListed(isShortlisted);
                    try {
                        Marker marker = markers.get(selectedIndex);
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), isShortlisted ? R.drawable.ic_shortlisted_map_expanded : getMarkerIcon(MarkerStyle.EXPANDED, properties.get(selectedIndex)))));
                        marker.setAnchor(0.5f, 1.0f);

                        if (map != null)
                            map.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), getZoomLevel()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    pagerAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onShortlistClicked(boolean isShortlisted) {
                // Logged-in users toggle at once. Others are sent to promptLogin, and the toggle
                // resumes in onActivityResult after a successful sign-up.
                if (AppPreferences.isLoggedIn()) {
                    toggleShortlist();
                    if (isMetroSearch) {
                        MetroHelper.logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_SHORTLIST, GoogleAnalyticsEventAction.EA_METRO_MAP_SHORTLIST_CLICK);
                    }
                } else {
                    AppUtilities2.getInstance().trackEvent("Shortlist_UserDetailPopup");
                    promptLogin();
                }
            }

            @Override
            public void onPropertyClicked(PropertyItem item) {
                if (isMetroSearch) {
                    MetroHelper.logAnalyticsEvent(GoogleAnalyticsEventCategory.NEW_MAP_VIEW, GoogleAnalyticsEventAction.EA_METRO_PROPERTY_CARD_CLICK);
                }
            }
        });
        viewPager.setAdapter(pagerAdapter);
        // Keeps two pages on each side of the current card alive. The 25 dp left and 50 dp right
        // padding, with clipToPadding off, lets the neighboring cards show at the edges with 20 dp
        // between pages.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPadding(AppUtilities2.getInstance().dpToPx(25), 0, AppUtilities2.getInstance().dpToPx(50), 0);
        viewPager.setClipToPadding(false);
        viewPager.setPageMargin(AppUtilities2.getInstance().dpToPx(20));
        this.multiLocationText = (TextView) getView().findViewById(R.id.tvMultiLocationSelected);
        this.locationChipContainer = (LinearLayout) getView().findViewById(R.id.llChipContainer);
        this.locationChipsLayout = (LinearLayout) getView().findViewById(R.id.llLocationChips);
        // The location chips start hidden. setupMap and renderMap show them for multi-locality,
        // non-metro searches.
        this.locationChipsLayout.setVisibility(View.GONE);
    }

    /**
     * Sends analytics only in metro mode.
     */
    private void trackEvent(String category, String action) {
        if (!isMetroSearch) return;
        MetroHelper.logAnalyticsEvent(category, action);
    }

    /**
     * For multi-locality, non-metro searches, opens the locality sheet only while the fragment is
     * visible, and the map is set up once a locality is picked. All other searches go straight to
     * setupMap.
     */
    private void showLocalityPickerOrMap() {
        if (searchData.isMultiLocalitySearch() && !isMetroSearch) {
            if (isVisible()) {
                DialogFragment newFragment = new LocalitySelectionSheet(multiLocationText, locationChipContainer, getActivity(), new LocalitySelectionSheet.LocalitySelectionListener() {
                    @Override
                    public void onExpandChanged(boolean isOpen) {
                        // Both branches use the same padding and location icon; only the arrow
                        // drawable shows whether the sheet is open.
                        if (isOpen) {
                            multiLocationText.setPadding(20, 20, 20, 20);
                            multiLocationText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.carbon_location, 0, R.drawable.up_arrow, 0);
                        } else {
                            multiLocationText.setPadding(20, 20, 20, 20);
                            multiLocationText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.carbon_location, 0, R.drawable.down_arrow_new, 0);
                        }
                    }

                    @Override
                    public void onLocalitySelected(LocalityObjForSearch selectedLocality) {
                        // The picked locality replaces the search center, place id and travel flag
                        // before the map reloads. isEstablishment becomes the travel flag, which
                        // makes fetchProperties request the travel-time boundary.
                        searchData.setLatitude(selectedLocality.getLatitude());
                        searchData.setLongitude(selectedLocality.getLongitude());
                        searchData.setPlaceId(selectedLocality.getPlaceId());
                        searchData.setTravelApiSuccess(selectedLocality.isEstablishment());

                        setupMap();
                    }
                }, searchData);
                // The sheet is shown only while a fragment manager is available.
                if (getFragmentManager() != null)
                    newFragment.show(getFragmentManager(), "localityselection");
            }
        } else {
            setupMap();
        }
    }


    /**
     * Each call resumes the MapView and asks for the map again. The ready callback clears the map,
     * centers it on the search coordinates, builds the URL and fetches properties. The chip row
     * follows the same rule that renderMap uses.
     */
    private void setupMap() {
        if (searchData.isMultiLocalitySearch() && !isMetroSearch) {
            locationChipsLayout.setVisibility(View.VISIBLE);
        } else {
            locationChipsLayout.setVisibility(View.GONE);
        }

        mapView.onResume();
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                if (map != null) {
                    map.getUiSettings().setMapToolbarEnabled(false);
                    map.getUiSettings().setZoomGesturesEnabled(true);
                    map.getUiSettings().setCompassEnabled(false);
                    map.getUiSettings().setRotateGesturesEnabled(true);
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    // Removes markers and shapes from the previous search before the new fetch
                    // starts.
                    map.clear();
                    AppUtilities2.getInstance().moveMapTo(map, searchData.getLatitude(), searchData.getLongitude());
                    buildSearchUrl();
                    fetchProperties();

                    // Registers this fragment for the two map callbacks it implements: the marker
                    // click handler onMarkerClick and onCameraMove, which records zoom.
                    map.setOnMarkerClickListener(PlotMapFragment.this);
                    map.setOnCameraMoveListener(PlotMapFragment.this);
                    // The search is run, so a later show does not run it again.
                    needsRefresh = false;
                }


            }
        });
        try {
            // Prepares the Maps SDK, whose factories such as BitmapDescriptorFactory are used for
            // every icon. A failure is printed and ignored.
            MapsInitializer.initialize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // The progress dialog is dismissed and dropped before destruction so that none stays shown
        // after the fragment is gone.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        this.progressDialog = null;
        super.onDestroy();
        CrashLogger.logDebug(TAG, "called destroy. lets free up memory");
        // Map overlays are cleared, and the MapView gets its onDestroy, which it must receive from
        // its host.
        if (map != null) {
            map.clear();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Requests garbage collection, clears all overlays from the map and forwards the
        // low-memory call to the MapView.
        System.gc();
        if (map != null) {
            map.clear();
        }
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Logs page-open events. View lookups wait until onActivityCreated because they need
        // getView().
        AppUtilities2.getInstance().trackPageEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "Map-Plot", new HashMap<String, String>());
        AppUtilities2.getInstance().trackCategoryEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "list_" + AppUtilities2.getSearchSource());

        return inflater.inflate(R.layout.fragment_plot_map, container, false);
    }


    /**
     * Keeps the pager and markers in sync. The clicked marker's index selects the card, and onPageSelected is
     * called directly so the icons update even when the page does not change.
     */
    @Override
    public boolean onMarkerClick(Marker p0) {
        // Markers that are not in the list, such as the center pin and the metro dots, give -1.
        // Returning true consumes the click, so the map's default marker handling does not run.
        int position = markers.indexOf(p0);
        if (position < 0) {
            return true;
        }
        viewPager.setCurrentItem(position);
        pageChangeListener.onPageSelected(position);

        // Markers above index 25 are reported as dot clicks and the rest as price clicks, matching
        // the price markers of addPropertyMarkers.
        if (isMetroSearch) {
            // Index 26 and above means a drawable marker, which is logged as a dot click.
            if (position > 25) {
                MetroHelper.logAnalyticsEvent(GoogleAnalyticsEventCategory.NEW_MAP_VIEW, GoogleAnalyticsEventAction.EA_DOT_MARKER_METRO_CLICK);
            } else {
                MetroHelper.logAnalyticsEvent(GoogleAnalyticsEventCategory.NEW_MAP_VIEW, GoogleAnalyticsEventAction.EA_PRICE_MARKER_METRO_CLICK);
            }
        }
        return true;
    }

    /**
     * Runs the main setup in order. A ResidentialPlotListingActivity host must supply searchData
     * or a RuntimeException is thrown. The MapView is created with its nested saved state, then
     * the lists, views and listeners. The metro arguments are read before showLocalityPickerOrMap
     * because it checks isMetroSearch. The metro fetches only store their results, and the next
     * renderMap draws them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof ResidentialPlotListingActivity) {
            searchData = ((ResidentialPlotListingActivity) getActivity()).searchData;
            if (searchData == null) {
                throw new RuntimeException("No Property Search Data");
            }
            ((ResidentialPlotListingActivity) getActivity()).hideMapControls();
        }


        AppUtilities2.getInstance().setupScreen(getActivity());

        mapView = (MapView) getView().findViewById(R.id.mapViewFullMap);
        // With no saved state, or no nested bundle under the key, MapView.onCreate receives null.
        Bundle mapViewSaveState = (savedInstanceState != null) ? savedInstanceState.getBundle(MAP_VIEW_SAVE_STATE) : null;
        mapView.onCreate(mapViewSaveState);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.loading_));
        // Both lists must exist before setupViews, because the pager adapter is given properties.
        properties = new ArrayList<>();
        markers = new ArrayList<>();
        setupViews();
        setupListeners();
        AppUtilities2.getInstance().trackEvent("PageOpen_Map");
        LocalityClearer.clearSelectedLocality(searchData);
        // Metro mode is on only when the boolean argument is true. metroStationData then defaults
        // to "" when the station string is missing.
        if (getArguments() != null && getArguments().getBoolean("fromMetroSearch")) {
            isMetroSearch = getArguments().getBoolean("fromMetroSearch");
            metroStationData = getArguments().getString("metro_map_station_data", "");
        } else {
            isMetroSearch = false;
        }

        trackEvent(GoogleAnalyticsEventCategory.NEW_MAP_VIEW, GoogleAnalyticsEventAction.EA_METRO_MAP_PAGE_LOAD);
        showLocalityPickerOrMap();
        fetchMetroDrawing(metroStationData);
        fetchMetroStations(metroStationData);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The MapView writes into its own bundle, stored under MAP_VIEW_SAVE_STATE and handed back
        // to MapView.onCreate on recreation.
        Bundle mapViewSaveState = new Bundle(outState);
        mapView.onSaveInstanceState(mapViewSaveState);
        outState.putBundle(MAP_VIEW_SAVE_STATE, mapViewSaveState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mapView is assigned in onActivityCreated; the null check covers lifecycle calls that
        // come before that.
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    /**
     * Drops a pin at the search coordinates. It is not added to markers, so onMarkerClick ignores
     * clicks on it. Failures, for example while map is still null, are logged.
     */
    public void addCenterMarker() {
        try {
            if (getActivity() != null) {
                MarkerOptions centerMarker = new MarkerOptions();
                centerMarker.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_map_pin)));
                centerMarker.position(new LatLng(searchData.getLatitude(), searchData.getLongitude()));
                map.addMarker(centerMarker);
            } else {
                CrashLogger.logError(TAG, "Cannot add center marker");
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Draws a circle with a 1000 meter radius around the search center. In metro mode nothing is
     * drawn, and the metro overlay stands in its place.
     */
    public void drawRadiusCircle() {
        if (isMetroSearch) return;
        CircleOptions circleOptions = new CircleOptions().center(new LatLng(searchData.getLatitude(), searchData.getLongitude())).radius(1000).strokeColor(highlightColor).strokeWidth(3f);
        map.addCircle(circleOptions);
    }

    /**
     * Draws a closed polygon through routePoints in list order. With no points it falls back to
     * drawRadiusCircle, which does nothing in metro mode.
     */
    public void drawBoundary() {
        PolygonOptions polyLineOptions = new PolygonOptions();
        polyLineOptions.strokeColor(highlightColor);

        polyLineOptions.strokeWidth(3f);

        if (routePoints != null && routePoints.size() > 0) {
            for (int i = 0; i < routePoints.size(); i++) {
                polyLineOptions.add(routePoints.get(i));
            }
            map.addPolygon(polyLineOptions);
        } else
            drawRadiusCircle();
    }

    @Override
    public void onClick(View v) {
        // The choose-location button reopens the locality picker, or reloads the map when no
        // picker applies.
        if (v.getId() == R.id.fabChooseLocation) {
            showLocalityPickerOrMap();
        }

    }

    /**
     * Rebuilds markers in property order, so marker i belongs to property i. The first 26 (indices
     * 0 to 25) use the price markers of AppUtilities. Later ones use drawables positioned at the property
     * coordinates.
     */
    void addPropertyMarkers() {
        // Only the list is emptied. renderMap has already cleared the map's overlays before
        // calling this.
        markers.clear();
        for (int i = 0; i < properties.size(); i++) {
            MarkerOptions marker = new MarkerOptions();
            // Style is used for indices above 25 and where no price marker can be made: 0 is
            // EXPANDED, 1 to 7 COLLAPSED, 8 and up DOT.
            MarkerStyle markerStyle = MarkerStyle.EXPANDED;
            if (i == 0)
                markerStyle = MarkerStyle.EXPANDED;
            else if (i > 0 && i < 8)
                markerStyle = MarkerStyle.COLLAPSED;
            else
                markerStyle = MarkerStyle.DOT;
            try {
                if (getActivity() != null && properties != null) {
                    // When createPriceMarker returns null, the drawable marker is used for that property.
                    MarkerOptions markerMobile = null;
                    // For example, index 3 first tries a price marker and falls back to a
                    // COLLAPSED drawable when that gives null. Index 30 never tries one and gets a
                    // DOT drawable.
                    if (i <= 25)
                        markerMobile = AppUtilities.INSTANCE.createPriceMarker(properties.get(i), false);
                    if (markerMobile != null) {
                        // The price marker options carry their own position, so only the drawable
                        // path sets one here.
                        markers.add(map.addMarker(markerMobile));
                    } else {
                        marker.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), getMarkerIcon(markerStyle, properties.get(i)))));
                        marker.position(new LatLng(properties.get(i).getLatitude(), properties.get(i).getLongitude()));
                        markers.add(map.addMarker(marker));
                    }
                } else {
                    CrashLogger.logError(TAG, "Could not add markers to map.");
                }

            } catch (Exception e) {
                // An exception for one property is logged and the loop goes on with the next
                // property.
                CrashLogger.logException(e);
            }
        }
    }


    /**
     * Draws only in metro mode, and only when the drawing has both station centres and points. It
     * adds a dot at every point, draws the polyline groups and metro lines, then fits the camera
     * to all points with 50 px padding. Since renderMap calls this last, this camera fit replaces
     * the move made earlier.
     */
    private void drawMetroMap() {
        if (metroDrawing == null || !isMetroSearch) return;
        if (metroDrawing.getStationCentres() == null || metroDrawing.getStationCentres().isEmpty())
            return;
        if (metroDrawing.getPoints() == null || metroDrawing.getPoints().isEmpty()) return;
        // One MarkerOptions is reused, and its position is set again before each addMarker call.
        MarkerOptions temporaryMarker = new MarkerOptions().icon(MetroHelper.createMarkerIcon(AppController.getInstance(), R.drawable.ic_metro_map_dot));
        for (LatLng centerObject : metroDrawing.getPoints()) {
            map.addMarker(temporaryMarker.position(centerObject));
        }

        // Create a builder to hold all the points
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng centerObject : metroDrawing.getPoints()) {
            builder.include(centerObject);
        }
        drawMarkerGroups();
        AppUtilities2.getInstance().drawMetroLine(metroDrawing, map);
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }

    private void drawMarkerGroups() {
        if (markerGroups == null || markerGroups.isEmpty()) {
            return;
        }
        // The first group is posted with no delay and every later group with the same 200 ms
        // delay, so all groups after the first appear together.
        long delay = 0;
        for (List<PolylineOptions> group : markerGroups) {
            new Handler().postDelayed(() -> addMarkers(group), delay);
            delay = 200;
        }
    }

    /**
     * Callback for fetchLinesForCity. The null return only satisfies the callback type.
     */
    private Unit setMarkerGroups(List<? extends List<PolylineOptions>> markerGroups) {
        this.markerGroups = markerGroups;
        return null;
    }

    /**
     * Adds polylines, not markers. The parameter hides the markers field of the same name.
     */
    private void addMarkers(List<PolylineOptions> markers) {
        for (PolylineOptions o : markers) {
            map.addPolyline(o);
        }
    }

    private Unit setMetroDrawing(MetroDrawingObject metroDrawing) {
        // A null result is ignored, so any earlier drawing stays in use.
        if (metroDrawing == null) return null;
        this.metroDrawing = metroDrawing;
        return null;
    }

    public void fetchMetroDrawing(String stationName) {
        // The callback only stores the drawing. drawMetroMap renders it on the next renderMap.
        MetroHelper.convertDataToCircles(stationName, this::setMetroDrawing);
    }

    private void fetchMetroStations(String stationName) {
        // The callback only stores the groups. drawMarkerGroups adds them to the map during
        // drawMetroMap.
        MetroHelper.fetchLinesForCity(stationName, this::setMarkerGroups);
    }

    /**
     * Clears the map, shows the progress dialog and requests the current apiUrl. The response
     * fills properties and then picks how the area is drawn. A 501 on a non-radius URL triggers
     * one radius retry.
     */
    void fetchProperties() {
        if (map != null) {
            map.clear();
        }
        if (progressDialog != null) {
            progressDialog.show();
        }
        ApiRequest request = new ApiRequest() {
            @Override
            public void onJsonResponse(JSONObject response) {
                int statusCode;
                // A response with "version" reads "status_code" and may show its message.
                // Otherwise "status" is used. For example, {"status":200} gives 200.
                if (!TextUtils.isEmpty(response.optString("version"))) {
                    statusCode = response.optInt("status_code");
                    if (!TextUtils.isEmpty(response.optString("message"))) {
                        AppUtilities2.getInstance().showInfoMessage(response.optString("message"), getActivity(), 112);
                    }
                } else {
                    statusCode = response.optInt("status");
                }
                if (statusCode == 200) {
                    JSONObject otherParams = response.optJSONObject("otherParams");
                    String placeId;
                    if (otherParams != null) {
                        totalCount = otherParams.optInt("total_count");
                        if (!TextUtils.isEmpty(response.optString("version"))) {
                            AppUtilities2.getInstance().showInfoMessage(response.optString("message"), getActivity(), 112);
                        } else {
                            AppUtilities2.getInstance().showInfoMessage("Found " + totalCount + " matching properties !", getActivity(), 112);
                        }
                        // The place id comes from otherParams.placeId first, then from searchData,
                        // then falls back to "". Without otherParams it is "".
                        if (!TextUtils.isEmpty(otherParams.optString("placeId"))) {
                            placeId = otherParams.optString("placeId");
                        } else if (!TextUtils.isEmpty(searchData.getPlaceId())) {
                            placeId = searchData.getPlaceId();
                        } else {
                            placeId = "";
                        }
                    } else {
                        placeId = "";
                    }
                    JSONArray data = response.optJSONArray("data");
                    if (data != null) {
                        // The list is replaced only when a "data" array is present. Without one
                        // the previous properties remain.
                        properties.clear();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject propertyObject = data.optJSONObject(i);
                            if (propertyObject != null) {
                                PropertyItem item = AppUtilities2.parsePropertyItem(propertyObject);
                                if (item != null) {
                                    properties.add(item);
                                } else {
                                    CrashLogger.logError(TAG, "data object is null while packing");
                                }
                            } else {
                                CrashLogger.logError(TAG, "data object is null in the loop");
                            }
                        }
                    } else {
                        CrashLogger.logError(TAG, "data object is null");
                    }
                    // A travel search draws the travel-time boundary. A known place id draws the
                    // locality polygon. With neither, the radius circle is drawn right away.
                    if (searchData.getTravelApiSuccess()) {
                        fetchTravelTimeData(placeId);
                    } else if (!TextUtils.isEmpty(placeId)) {
                        useRadiusCircle = false;
                        fetchRouteData(placeId);
                    } else {
                        useRadiusCircle = true;
                        renderMap();
                    }
                } else {
                    CrashLogger.logError(TAG, "response was not 200");
                    // The startsWith check limits this to one retry: the retry URL starts with
                    // plotPointFilterUrl, so a second 501 falls through to the error message.
                    if (statusCode == 501 && !apiUrl.startsWith(ApiUrls.plotPointFilterUrl)) {
                        // Retry with a radius based search
                        apiUrl = ApiUrls.plotPointFilterUrl;
                        apiUrl = apiUrl + filterParams + "&radius=2&showMap=true";
                        fetchProperties();
                        useRadiusCircle = true;
                    } else if (getActivity() != null && isAdded()) {
                        AppUtilities2.getInstance().showErrorMessage(getString(R.string.something_went_wrong_please_try_again_in_some_time), getActivity(), 112);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }

            @Override
            public void onStringResponse(String response) {

            }

            @Override
            public String getUrl() {
                // Adds showMap and the metro flag, and stores the result back in apiUrl.
                apiUrl = apiUrl + "&showMap=true&isMetro=" + isMetroSearch;
                return "" + apiUrl;
            }

            @Override
            public void onError(VolleyError error) {
                try {
                    CrashLogger.logError(TAG, "Volley on error response clause");
                    // A null message and any other message show the generic error. A message
                    // containing the DNS-failure text shows the connectivity error. Both are shown
                    // only while the fragment is attached.
                    if (error.getMessage() == null) {
                        if (getActivity() != null && isAdded()) {
                            AppUtilities2.getInstance().showErrorMessage(getString(R.string.something_went_wrong_please_try_again_in_some_time), getActivity(), 112);
                        }
                    } else if (error.getMessage() != null && error.getMessage().contains("No address associated with hostname")) {
                        if (getActivity() != null && isAdded()) {
                            AppUtilities2.getInstance().showErrorMessage(getString(R.string.oops_something_went_wrong_check_your_internet_connection), getActivity(), 112);
                        }
                    } else if (getActivity() != null && isAdded()) {
                        AppUtilities2.getInstance().showErrorMessage(getString(R.string.something_went_wrong_please_try_again_in_some_time), getActivity(), 112);
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        };
        request.executeJsonRequest(0);
    }

    /**
     * The argument is appended to polygonLocalitiesUrl as a place id.
     */
    public void fetchRouteData(String url) {
        // The argument is a place id, appended to the base URL. A successful parse draws the
        // polygon through the returned points. A parse error empties routePoints, so renderMap
        // falls back to the circle.
        routePoints.clear();
        searchUrl = ApiUrls.polygonLocalitiesUrl;
        searchUrl = searchUrl + url;
        ApiRequest request = new ApiRequest() {


            @Override
            public void onStringResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    trafficData = jsonObject.getJSONArray("data");
                    // Each entry of "data" must carry "lat" and "lon". A missing key throws, and
                    // then renderMap draws the radius circle instead.
                    for (int regionsIterator = 0; regionsIterator < trafficData.length(); regionsIterator++) {
                        JSONObject aPrimaryRegionObject = trafficData.getJSONObject(regionsIterator);
                        routePoints.add(new LatLng(aPrimaryRegionObject.getDouble("lat"), aPrimaryRegionObject.getDouble("lon")));
                    }
                    renderMap();
                } catch (JSONException e) {
                    e.printStackTrace();
                    routePoints.clear();
                    renderMap();
                }
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();

                // The dialog is dismissed here, and renderMap would also dismiss it.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Only a 501 from the boundary service selects the radius circle. Any other
                // error draws the boundary, which falls back to the circle with no points.
                if (error.networkResponse != null && error.networkResponse.statusCode == 501) {
                    useRadiusCircle = true;
                }
                renderMap();
            }

            @Override
            public String getUrl() {
                return "" + searchUrl;
            }

            @Override
            public Map<String, String> getParams() {
                return super.getParams();
            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }
        };
        request.executeStringRequest(0);
    }

    /**
     * Same flow as fetchRouteData, but against establishmentLocalitiesUrl. Points are read from
     * data.traffic under the key given by searchData.getTravelTime().
     */
    public void fetchTravelTimeData(String url) {
        // Starts from an empty point list, so a failed or empty response leaves nothing behind
        // from an earlier boundary.
        routePoints.clear();
        searchUrl = ApiUrls.establishmentLocalitiesUrl;
        searchUrl = searchUrl + url;
        ApiRequest request = new ApiRequest() {


            @Override
            public void onStringResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Reset first, so a response without data or traffic leaves no points and
                    // drawBoundary falls back to the circle.
                    trafficData = null;
                    JSONObject childObj = jsonObject.optJSONObject("data");
                    if (childObj != null) {
                        if (childObj.has("traffic"))
                            trafficData = jsonObject.optJSONObject("data").optJSONObject("traffic").optJSONArray(searchData.getTravelTime());
                    }
                    if (trafficData != null) {
                        for (int regionsIterator = 0; regionsIterator < trafficData.length(); regionsIterator++) {
                            JSONObject aPrimaryRegionObject = trafficData.getJSONObject(regionsIterator);
                            routePoints.add(new LatLng(aPrimaryRegionObject.getDouble("lat"), aPrimaryRegionObject.getDouble("lon")));
                        }
                    }
                    renderMap();
                } catch (JSONException e) {
                    e.printStackTrace();
                    routePoints.clear();
                    renderMap();
                }

            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
                // On error, routePoints is still empty, so the boundary falls back to the circle.
                renderMap();
            }

            @Override
            public String getUrl() {
                return "" + searchUrl;
            }

            @Override
            public Map<String, String> getParams() {
                return super.getParams();
            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }
        };
        request.executeStringRequest(0);
    }

    /**
     * Uses zoom 14, or for travel searches zoom 13 when the travel time contains "15", 11 when it
     * contains "60", and 12 otherwise. "15" is checked first, so a value containing both gives 13.
     */
    void moveCamera(double lat, double lang) {

        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(lat, lang)).zoom(14).build();
        cameraPosition = new CameraPosition.Builder().target(new LatLng(lat, lang)).zoom(14).build();
        if (searchData.getTravelApiSuccess()) {
            if (searchData.getTravelTime().contains("15")) {
                cameraPosition = new CameraPosition.Builder().target(new LatLng(lat, lang)).zoom(13).build();

            } else if (searchData.getTravelTime().contains("60")) {

                cameraPosition = new CameraPosition.Builder().target(new LatLng(lat, lang)).zoom(11).build();
            } else
                cameraPosition = new CameraPosition.Builder().target(new LatLng(lat, lang)).zoom(12).build();


        } else {
            cameraPosition = new CameraPosition.Builder().target(new LatLng(lat, lang)).zoom(14).build();


        }


        if (map != null)
            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Builds apiUrl. Metro mode uses a fixed endpoint with radius 1.0 and the selected city. Other
     * searches use multiFilterUrl for PLOT plus filterParams.
     */
    public void buildSearchUrl() {
        // Metro mode puts together the base address, serialized stations, a 1.0 radius, the
        // lowercase city and the filter params, then adds the _nbfr tag. The tag is
        // "metro_map_filter_search" when the host activity has pendingListRefresh set, and
        // "metro_search" otherwise. The cast assumes a ResidentialPlotListingActivity host.
        if (isMetroSearch) {
            apiUrl = "https://api.listings.example/api/v5/property/maps/PLOT/filter?searchParam=" + MetroHelper.serializeMetroStations() + "&radius=1.0&city=" + AppPreferences.getSelectedCity().getName().toLowerCase();
            if (searchData != null) {
                apiUrl += searchData.getFilterParams(PropertySearchData.Source.RESIDENT_PLOT);
            }
            String url = AppUtilities2.getInstance().addQueryParam(apiUrl, "_nbfr", "metro_search");
            if (url != null && getActivity() != null && ((ResidentialPlotListingActivity) getActivity()).pendingListRefresh) {
                String newUrl = AppUtilities2.getInstance().addQueryParam(apiUrl, "_nbfr", "metro_map_filter_search");
                if (newUrl != null) apiUrl = newUrl;
            } else {
                apiUrl = url;
            }
        } else {
            // Non-metro searches force the product type to PLOT before reading the filter params,
            // then add city, locality, placeId and searchParam, and append them all to
            // multiFilterUrl with @propertyType replaced. With null searchData, apiUrl stays
            // unchanged.
            filterParams = "";
            if (searchData != null) {
                searchData.setProductType(PropertyItem.ProductType.PLOT);
                filterParams = searchData.getFilterParams(PropertySearchData.Source.RESIDENT_PLOT);
                apiUrl = ApiUrls.multiFilterUrl.replace("@propertyType", "PLOT");
                if (!TextUtils.isEmpty(searchData.getSelectedCity().name)) {
                    filterParams += "&city=" + searchData.getSelectedCity().name.toLowerCase();
                }
                if (!TextUtils.isEmpty(searchData.getSearchLocationNames())) {
                    // The locality names are percent-encoded before they are appended.
                    String localityName = Uri.encode(searchData.getSearchLocationNames());
                    filterParams += "&locality=" + localityName;
                }
                filterParams += "&placeId=" + searchData.getPlaceId() + "&searchParam=" + AppUtilities2.buildSearchParam(true, searchData);
                apiUrl += filterParams;
            }
        }
    }

    /**
     * Redraws everything for the current properties list. The pager is refreshed first, then
     * markers are added before onPageSelected(0), because onPageSelected indexes markers by page.
     */
    void renderMap() {
        if (map != null) {
            map.clear();
        }
        previousIndex = 0;
        pagerAdapter.notifyDataSetChanged();
        viewPager.invalidate();
        // With results, the first card and marker are selected and the camera moves to the first
        // property. A travel search always draws the boundary. Other searches draw the circle or
        // the boundary according to useRadiusCircle. The center pin goes on last.
        if (properties.size() > 0) {
            addPropertyMarkers();
            viewPager.setCurrentItem(0);
            pageChangeListener.onPageSelected(0);
            moveCamera(properties.get(0).getLatitude(), properties.get(0).getLongitude());

            if (searchData.getTravelApiSuccess())
                drawBoundary();
            else {
                if (useRadiusCircle)
                    drawRadiusCircle();
                else
                    drawBoundary();
            }
            viewPager.setVisibility(View.VISIBLE);
            addCenterMarker();
        } else {
            drawBoundary();
            // With no results, only the boundary or circle is drawn, and the pager is hidden but
            // keeps its layout space.
            viewPager.setVisibility(View.INVISIBLE);
        }
        if (searchData.isMultiLocalitySearch() && !isMetroSearch) {
            locationChipsLayout.setVisibility(View.VISIBLE);
        } else {
            locationChipsLayout.setVisibility(View.GONE);
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Runs last so that its camera fit to the metro points decides the final view.
        drawMetroMap();
    }

    /**
     * pos picks the property to update and the marker whose icon is updated. toggleShortlist
     * passes selectedIndex in as pos.
     */
    private void postShortlistUpdate(final int pos, final String action) {
        // Each call replaces the progress dialog field with a new one.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.loading_));
        progressDialog.show();

        if ("mark".equals(action)) {
            AppUtilities2.getInstance().trackEvent("Shortlist_checked");
        } else {
            AppUtilities2.getInstance().trackEvent("Shortlist_unchecked");
        }

        // pos must be a valid index into properties. Otherwise get throws before any request is
        // made, and toggleShortlist logs the exception.
        final String url = ApiUrls.shortlistUrl + properties.get(pos).getPropertyID() + "/" + action;
        CrashLogger.logInfo(TAG, "postFavUrl " + url);
        ApiRequest request = new ApiRequest() {
            @Override
            public void onError(VolleyError error) {
                AppUtilities2.getInstance().showErrorMessage("Some Error Occured!", getActivity(), 112);
                CrashLogger.logInfo(TAG, "onResponse " + error.getMessage());
                error.printStackTrace();

                CrashLogger.logError(TAG, error.toString());
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logInfo(TAG, "onResponse postFavData " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String rsp = jsonObject.getString("message");
                    // The change is applied only when "message" equals "success", ignoring case.
                    // Any other value shows an error and leaves the state as it was.
                    if (rsp.equalsIgnoreCase("success")) {
                        // The "unmark" action contains "un", which selects the unshortlist branch.
                        if (action.contains("un")) {
                            AppUtilities2.getInstance().showInfoMessage("Property Unshortlisted", getActivity(), 112);
                            properties.get(pos).setShortListed(false);
                        } else {
                            ResidentialPlotListingActivity parentActivity = (ResidentialPlotListingActivity) getActivity();
                            if (parentActivity != null) {
                                parentActivity.showShortlistSnackbar(getString(R.string.label_property_shortlisted), getString(R.string.label_view_shortlists), AppController.getInstance().shortlistActionTarget, AppPreferences.SourceScreen.MAP);
                            }
                            properties.get(pos).setShortListed(true);

                        }
                        pagerAdapter.notifyDataSetChanged();

                        Marker marker = markers.get(pos);
                        try {
                            // An unmarked property gets COLLAPSED for indices below 8 and DOT for
                            // 8 and above. A marked one gets the shortlisted expanded icon. In
                            // both cases the icon is a drawable, even where the marker began as a
                            // price marker.
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), action.contains("un") ? getMarkerIcon(pos >= 8 ? MarkerStyle.DOT : MarkerStyle.COLLAPSED, properties.get(pos)) : R.drawable.ic_shortlisted_map_expanded)));
                            marker.setAnchor(0.5f, 1.0f);

                            if (map != null)
                                map.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 16));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        AppUtilities2.getInstance().showErrorMessage("Some Error Occured!", getActivity(), 112);
                    }


                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }

            @Override
            public String getUrl() {
                // The _nbfr tag is added only in metro mode. Otherwise the plain URL is used.
                String formedUrl = AppUtilities2.getInstance().addQueryParam(url, "_nbfr", "metro_map_view");
                if (isMetroSearch && formedUrl != null) {
                    return formedUrl;
                }

                return "" + url;
            }

            @Override
            public Map<String, String> getParams() {
                return super.getParams();
            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }
        };
        request.executeStringRequest(0);


    }

    /**
     * Shortlisted properties get the expanded shortlisted icon for EXPANDED and the small
     * shortlisted icon for COLLAPSED and DOT. Others get the green circle for DOT, marker_new for
     * EXPANDED and marker for COLLAPSED. An empty product type string gives the green circle
     * whatever the state.
     */
    int getMarkerIcon(MarkerStyle style, PropertyItem item) {
        if (!TextUtils.isEmpty(item.getProductType().toString())) {
            if (item.isShortListed()) {
                if (style.equals(MarkerStyle.EXPANDED)) {
                    return R.drawable.ic_shortlisted_map_expanded;
                } else {
                    return R.drawable.ic_shortlisted_map;
                }
            } else {
                if (style.equals(MarkerStyle.DOT)) {
                    return R.drawable.ic_circle_green;
                } else if (style.equals(MarkerStyle.EXPANDED)) {
                    return R.drawable.marker_new;
                } else {
                    return R.drawable.marker;
                }
            }
        } else {
            return R.drawable.ic_circle_green;
        }
    }

    @Override
    public void onCameraMove() {
        // Records the zoom that getZoomLevel reads when centering on a selected marker.
        if (map != null)
            zoom = map.getCameraPosition().zoom;
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);

        // Searches again only when the fragment becomes visible and updateSearchData has marked
        // the data as changed.
        if (!isHidden && isVisible() && needsRefresh) {
            search(searchData);
        }
    }

    public void search(PropertySearchData propertySearchData) {

        // A plain search: no station data, so metro mode is turned off.
        applySearch(propertySearchData, null, false);

    }

    /**
     * Metro mode is on only when station data is non-empty and the call comes from the metro
     * search page. Before reloading through showLocalityPickerOrMap, the map, markers, properties
     * and pager are cleared. With map still null, the clear throws, the exception is logged and
     * the reload is skipped.
     */
    public void applySearch(PropertySearchData propertySearchData, String metroData, boolean fromMetroSearchPage) {
        try {
            searchData = propertySearchData;
            if (!TextUtils.isEmpty(metroData) && fromMetroSearchPage) {
                metroStationData = metroData;
                isMetroSearch = true;
                fetchMetroDrawing(metroStationData);
                fetchMetroStations(metroStationData);
            } else {
                metroStationData = "";
                isMetroSearch = false;
            }
            map.clear();
            markers.clear();
            properties.clear();
            previousIndex = 0;
            pagerAdapter.notifyDataSetChanged();
            showLocalityPickerOrMap();
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Only stores the data. The fetch runs when onHiddenChanged next shows the fragment.
     */
    public void updateSearchData(PropertySearchData psd) {
        searchData = psd;
        needsRefresh = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 5 is the sign-up flow started by promptLogin. On OK with the user logged
        // in, the shortlist toggle for the selected property is repeated.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            CrashLogger.logError("alex", "onActivityResult requestCode " + requestCode + "AppController.getInstance().isUserLoggedIn " + AppPreferences.isLoggedIn());
            if (AppPreferences.isLoggedIn()) {
                toggleShortlist();
            }
        }
    }


}
