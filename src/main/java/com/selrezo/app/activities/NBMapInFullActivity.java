/*
 * Shows a full-screen map around one property passed in the launching intent, with four category
 * buttons that redraw markers from string lists held by AppController, a place search box, and two
 * ways to open map directions. The map arrives asynchronously, so marker drawing does nothing
 * until onMapReady stores it and clicks the custom button to draw the first view. A search pick is
 * geocoded, then RouteLookupTask does its lookup off the main thread, redraws the custom category
 * and pans the camera to the picked point. Directions from the device location pass through
 * connectAndLocate, the location permission dialog and the location client, with locationPending
 * carrying a request across a pending connect until onConnected. Tapping a nearby place's info
 * window opens a route from the property to that place instead.
 */
package com.selrezo.app.activities;


import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import base.BaseActivity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.PlaceAutocompleteAdapter;
import com.selrezo.app.fragments.InfoDialogFragment;
import com.selrezo.app.models.NBAutoCompletePrediction;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.AutoCompleteTextViewWithRecentSearch;
import com.selrezo.app.utilities.CrashLogger;

import java.util.HashMap;
import java.util.Map;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Registers itself as the click listener for the radio buttons and clear button, the item listener
 * for search suggestions, and the connection callbacks for the location client, so each of those
 * events is routed to a method of this activity.
 */
public class NBMapInFullActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    Toolbar toolbar;
    PropertyItem property;
    MapView mapView;
    AutoCompleteTextViewWithRecentSearch searchInput;
    Button clearButton;
    private RadioButton transitRadio, essentialsRadio, utilityRadio, customRadio;
    ProgressDialog locationProgress;
    private GoogleApiClient googleApiClient;
    RelativeLayout customOptionsLayout;
    /**
     * Full text of the last picked suggestion; it is copied into lastQuery, which the background
     * task reads.
     */
    String selectedText;
    private static final String TAG = NBMapInFullActivity.class.getSimpleName();
    /**
     * Set to true by the essentials click; no method here ever sets it back to false except
     * initViews.
     */
    boolean essentialsSelected = false;
    boolean utilitySelected = false;
    /**
     * Request code sent with the permission request; onRequestPermissionsResult only acts on
     * results carrying this same value.
     */
    private final int locationRequestCode = 1;
    /**
     * True between a connect() started by connectAndLocate and a successful directions launch;
     * onConnected checks it so a plain reconnect from onStart does not open directions on its own.
     */
    private boolean locationPending = false;
    /**
     * Geocoded point of the picked suggestion, null until the first search succeeds; the
     * background task and moveCameraToSelected both read it.
     */
    LatLng selectedLatLng = null;
    private ProgressDialog searchProgress;
    /**
     * Null until onMapReady runs; onClick forwards it as is and addMarkers returns early while it
     * is null.
     */
    private GoogleMap map;

    @Override
    protected String getScreenName() {
        // Returns the simple class name, the same TAG used for log lines, the permission dialog
        // and analytics parameters in this activity.
        return TAG;
    }

    /**
     * Must run after initViews, because every listener is attached to a view that initViews looks
     * up.
     */
    private void bindListeners() {
        transitRadio.setOnClickListener(this);
        essentialsRadio.setOnClickListener(this);
        utilityRadio.setOnClickListener(this);
        customRadio.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows the clear button only while the box holds text; the clear button itself
                // sets the text to empty, which fires this watcher again and hides it.
                if (charSequence.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void initViews() {
        clearButton = (Button) findViewById(R.id.clear_search);
        customOptionsLayout = (RelativeLayout) findViewById(R.id.custom_options_layout);
        searchInput = ((AutoCompleteTextViewWithRecentSearch) findViewById(R.id.enterLocation));
        // The "map" argument is passed through to the adapter unchanged; picks from its list
        // arrive in onItemClick.
        searchInput.setAdapter(new PlaceAutocompleteAdapter(this, R.layout.search_item, "map"));
        searchInput.setOnItemClickListener(this);


        transitRadio = (RadioButton) findViewById(R.id.radio_transit);
        essentialsRadio = (RadioButton) findViewById(R.id.radio_essentials);
        utilityRadio = (RadioButton) findViewById(R.id.radio_utility);
        customRadio = (RadioButton) findViewById(R.id.radio_custom);
        // All four buttons start with their unselected icons; onMapReady later clicks the custom
        // button, which swaps in its selected icon.
        transitRadio.setCompoundDrawablesWithIntrinsicBounds(null, loadDrawable(R.drawable.transit_hover), null, null);
        essentialsRadio.setCompoundDrawablesWithIntrinsicBounds(null, loadDrawable(R.drawable.essentials_hover), null, null);
        utilityRadio.setCompoundDrawablesWithIntrinsicBounds(null, loadDrawable(R.drawable.utility_hover), null, null);
        customRadio.setCompoundDrawablesWithIntrinsicBounds(null, loadDrawable(R.drawable.custom_hover), null, null);
        essentialsSelected = false;
        utilitySelected = false;
    }

    /**
     * Decodes the resource to a bitmap, passes it through Bitmap.createBitmap and wraps the result
     * in a BitmapDrawable built with the app resources so it is scaled for the screen density.
     * Every radio click calls this four times, so each click decodes four images on the main
     * thread.
     */
    public Drawable loadDrawable(int resId) {
        Bitmap bm = BitmapFactory.decodeResource(getResources(), resId);
        Bitmap bbm = Bitmap.createBitmap(bm);
        Resources res = getResources();
        Drawable drawable = new BitmapDrawable(res, bbm);
        return drawable;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nbmap);

        CrashLogger.logError("jdoe", "NBMapInFullActivity onCreate");
        // The launching intent must carry a PropertyItem under "property"; getExtras() returns
        // null without any extras, which throws here, and the toolbar title, markers and every
        // directions URL read this object.
        property = (PropertyItem) getIntent().getExtras().getSerializable("property");
        setupToolbar();


        // An initializer failure is only printed; loading the MapView goes on regardless.
        try {
            MapsInitializer.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mapView = (MapView) findViewById(R.id.mapView);
        // MapView needs the activity lifecycle forwarded by hand, so each lifecycle method below
        // calls the matching MapView method.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                if (map != null) {
                    map.getUiSettings().setZoomGesturesEnabled(true);
                    map.getUiSettings().setCompassEnabled(true);

                    map.getUiSettings().setRotateGesturesEnabled(true);
                    map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);


                    // Must come after map is assigned, since addMarkers returns early while map is
                    // null. The click runs onClick for the custom button, which selects its icon,
                    // shows the custom options panel and draws the property marker plus any
                    // pending custom place.
                    customRadio.performClick();

                    map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                        @Override
                        public View getInfoWindow(Marker marker) {
                            return null;
                        }

                        @Override
                        public View getInfoContents(Marker marker) {
                            // Returning null from getInfoWindow keeps the default frame, so this
                            // layout fills only the inside of the window with the marker's title
                            // and snippet.
                            View view = getLayoutInflater().inflate(R.layout.map_tooltip, null);
                            TextView titleTV = (TextView) view.findViewById(R.id.textView6);
                            TextView subtitleTV = (TextView) view.findViewById(R.id.textView7);
                            titleTV.setText(marker.getTitle());
                            subtitleTV.setText(marker.getSnippet());

                            return view;
                        }
                    });
                    map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick(Marker marker) {
                            // The info window is hidden before any new screen opens, so it is
                            // closed when the user comes back.
                            marker.hideInfoWindow();

                            // Only the property marker carries a title containing "This Property";
                            // tapping its window starts directions from the device location to the
                            // property instead of a route to a nearby place.
                            if (marker.getTitle().contains("This Property")) {
                                connectAndLocate();
                                return;
                            }
                            double latitude = marker.getPosition().latitude;
                            double longitude = marker.getPosition().longitude;
                            String sLatitude = String.valueOf(latitude);
                            String sLongitude = String.valueOf(longitude);
                            // Route from the property to the tapped marker. With the property at
                            // 12.5, 77.6 and the marker at 12.6, 77.7, the query becomes
                            // saddr=12.5,77.6(This Property)&daddr=12.6,77.7; the label in
                            // brackets names the start point.
                            String url = "http://maps.google.com/maps?"
                                    + "saddr=" + property.getLatitude() + ","
                                    + property.getLongitude()
                                    + "(" + "This Property" + ")" + "&daddr="
                                    + sLatitude + "," + sLongitude;
                            Intent intent = new Intent(
                                    android.content.Intent.ACTION_VIEW,
                                    Uri.parse(url));
                            startActivity(intent);


                        }
                    });

                }
            }
        });

        // Built once here and only connected in onStart, so connectAndLocate and onStart share
        // this single client.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // Views are looked up after getMapAsync is queued; the custom button clicked in onMapReady
        // therefore has to exist by the time that callback runs.
        initViews();
        bindListeners();
        overridePendingTransition(R.anim.back_to_center, R.anim.center_to_right);
    }

    void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titleView = (TextView) toolbar.findViewById(R.id.title_tv);
        // Title shows both lines joined by a comma, for example "Palm Court, Sector 4".
        titleView.setText(property.getTitle() + ", " + property.getSubTitle());
        setSupportActionBar(toolbar);
        // Without a support action bar the back arrow is not set up, and the toolbar keeps only
        // its title text.
        if (getSupportActionBar() == null) {
            return;
        }
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_black);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
        // This is paired with onStop, and both check isConnected() first so a repeated call is skipped.
        if (!googleApiClient.isConnected()) {
            googleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
        if (googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_map_fullscreen, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The directions item uses the same path as tapping the property marker's info window.
        if (id == R.id.directions) {

            connectAndLocate();
            return true;
        }
        // The toolbar's up arrow closes this screen rather than navigating to a parent screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Removes every marker before the back navigation; map stays null when the map never
        // loaded, so this is guarded.
        if (map != null) {
            map.clear();
        }
        super.onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The adapter's items are NBAutoCompletePrediction objects; getFullText is called with a
        // null argument.
        NBAutoCompletePrediction prediction = (NBAutoCompletePrediction) adapterView.getItemAtPosition(i);
        selectedText = prediction.getFullText(null);

        InputMethodManager imm = (InputMethodManager) this.getSystemService(Service.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard with the implicit flag; the keyboard is hidden again only
        // after the camera pan in RouteLookupTask.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        // Saved in a field because RouteLookupTask reads it on its worker thread as the name for
        // the new custom place.
        lastQuery = selectedText;
        searchProgress = new ProgressDialog(this);
        searchProgress.setMessage(getString(R.string.search_message));
        searchProgress.show();
        // The dialog is dismissed in both callbacks. After onFailure no task runs and the map is
        // unchanged. onPostExecute dismisses it again behind a null check.
        AppUtilities2.geocodePlacePrediction(prediction, new AppUtilities2.GeocodeCallback() {
            @Override
            public void onCoordinates(double latitude, double longitude) {
                super.onCoordinates(latitude, longitude);
                searchProgress.dismiss();
                // selectedLatLng is set before the task starts because both the background lookup
                // and the later camera move read it.
                selectedLatLng = new LatLng(latitude, longitude);
                new RouteLookupTask().execute();
            }

            @Override
            public void onFailure() {
                searchProgress.dismiss();
            }
        });


    }


    @Override
    public void onClick(View view) {

        // Hands this activity and its current map to the shared AppUtilities2 instance on every
        // click; before onMapReady the map passed is null.
        AppUtilities2.getInstance().setContainerView(this, null);
        AppUtilities2.getInstance().setGoogleMap(map);
        switch (view.getId()) {

            case R.id.clear_search:
                // Clearing the box leaves the markers and the selected category unchanged.
                searchInput.setText("");

                break;

            case R.id.radio_transit:

                // Icons are swapped by hand in every case: the clicked button gets its selected
                // image and the other three get their unselected ones, so the four cases must stay
                // in step when a category is added.
                transitRadio.setCompoundDrawablesWithIntrinsicBounds(null, loadDrawable(R.drawable.transit_hover2), null, null);
                essentialsRadio.setCompoundDrawablesWithIntrinsicBounds(null, loadDrawable(R.drawable.essentials_hover), null, null);
                utilityRadio.setCompoundDrawablesWithIntrinsicBounds(null, loadDrawable(R.drawable.utility_hover), null, null);
                customRadio.setCompoundDrawablesWithIntrinsicBounds(null, loadDrawable(R.drawable.custom_hover), null, null);
                // The custom options panel is visible only while the custom category is shown.
                customOptionsLayout.setVisibility(View.GONE);
                addMarkers(MapCategory.TRANSIT);
                break;


            case R.id.radio_essentials:

                transitRadio.setCompoundDrawablesWithIntrinsicBounds(null, loadDrawable(R.drawable.transit_hover), null, null);
                essentialsRadio.setCompoundDrawablesWithIntrinsicBounds(null, loadDrawable(R.drawable.essentials_selected), null, null);
                utilityRadio.setCompoundDrawablesWithIntrinsicBounds(null, loadDrawable(R.drawable.utility_hover), null, null);
                customRadio.setCompoundDrawablesWithIntrinsicBounds(null, loadDrawable(R.drawable.custom_hover), null, null);
                customOptionsLayout.setVisibility(View.GONE);
                addMarkers(MapCategory.ESSENTIALS);
                essentialsSelected = true;
                break;


            case R.id.radio_utility:

                transitRadio.setCompoundDrawablesWithIntrinsicBounds(null, loadDrawable(R.drawable.transit_hover), null, null);
                essentialsRadio.setCompoundDrawablesWithIntrinsicBounds(null, loadDrawable(R.drawable.essentials_hover), null, null);
                utilityRadio.setCompoundDrawablesWithIntrinsicBounds(null, loadDrawable(R.drawable.utility_selected), null, null);
                customRadio.setCompoundDrawablesWithIntrinsicBounds(null, loadDrawable(R.drawable.custom_hover), null, null);
                customOptionsLayout.setVisibility(View.GONE);
                addMarkers(MapCategory.UTILITY);
                utilitySelected = true;
                break;

            case R.id.radio_custom:

                transitRadio.setCompoundDrawablesWithIntrinsicBounds(null, loadDrawable(R.drawable.transit_hover), null, null);
                essentialsRadio.setCompoundDrawablesWithIntrinsicBounds(null, loadDrawable(R.drawable.essentials_hover), null, null);
                utilityRadio.setCompoundDrawablesWithIntrinsicBounds(null, loadDrawable(R.drawable.utility_hover), null, null);
                customRadio.setCompoundDrawablesWithIntrinsicBounds(null, loadDrawable(R.drawable.custom_hover_selected), null, null);
                customOptionsLayout.setVisibility(View.VISIBLE);
                addMarkers(MapCategory.CUSTOM);
                break;
        }
    }

    /**
     * Names which group of AppController lists addMarkers draws.
     */
    enum MapCategory {
        TRANSIT, ESSENTIALS, UTILITY, CUSTOM
    }

    /**
     * Clears the map, redraws the property marker, snaps the camera to the property at zoom 14 and
     * then adds the markers of one category. Any exception, including a malformed list entry, is
     * caught and sent to CrashLogger, so drawing stops at that entry and every marker added before
     * it stays on the map.
     */
    void addMarkers(MapCategory category) {
        try {
            if (map == null)
                return;

            else {
                // Clearing first is what keeps only one category on screen at a time.
                map.clear();


                MarkerOptions markerOptions = new MarkerOptions()
                        .position(new LatLng(property.getLatitude(), property.getLongitude()))
                        .title("This Property")
                        .icon(BitmapDescriptorFactory.fromBitmap(
                                BitmapFactory.decodeResource(getResources(),
                                        R.drawable.marker_site_small)));
                map.addMarker(markerOptions);

                // moveCamera jumps without animation, so each category switch re-centres on the
                // property straight away.
                CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(property.getLatitude(), property.getLongitude())).zoom(14).build();
                map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


                switch (category) {

                    case ESSENTIALS:


                        // Each entry must be a string of four underscore-separated fields: title,
                        // snippet, latitude, longitude. For "City Hospital_Open 24h_12.97_77.59"
                        // the marker is titled City Hospital with snippet Open 24h at 12.97,
                        // 77.59; an extra underscore inside a field shifts every later field.
                        for (int i = 0; i < AppController.getInstance().essentialsHospitals.size(); i++) {
                            String s = AppController.getInstance().essentialsHospitals.get(i);
                            String[] split = s.split("_");
                            MarkerOptions markerBuilder = new MarkerOptions();
                            double lat = Double.parseDouble(split[2]);
                            double lng = Double.parseDouble(split[3]);
                            String title = split[0];
                            markerBuilder.position(new LatLng(lat, lng));
                            markerBuilder.snippet(split[1]);
                            markerBuilder.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.hospitals)));
                            markerBuilder.title(title);

                            map.addMarker(markerBuilder);

                        }

                        // Same entry format as the hospitals loop; only the list and the icon
                        // change, and the same holds for each loop below.
                        for (int i = 0; i < AppController.getInstance().essentialsClinics.size(); i++) {
                            String s = AppController.getInstance().essentialsClinics.get(i);
                            String[] split = s.split("_");
                            MarkerOptions markerBuilder = new MarkerOptions();
                            double lat = Double.parseDouble(split[2]);
                            double lng = Double.parseDouble(split[3]);
                            String title = split[0];
                            markerBuilder.position(new LatLng(lat, lng));
                            markerBuilder.snippet(split[1]);
                            markerBuilder.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.clinics)));
                            markerBuilder.title(title);

                            map.addMarker(markerBuilder);

                        }

                        for (int i = 0; i < AppController.getInstance().essentialsSchools.size(); i++) {
                            String s = AppController.getInstance().essentialsSchools.get(i);
                            String[] split = s.split("_");
                            MarkerOptions markerBuilder = new MarkerOptions();
                            double lat = Double.parseDouble(split[2]);
                            double lng = Double.parseDouble(split[3]);
                            String title = split[0];
                            markerBuilder.position(new LatLng(lat, lng));
                            markerBuilder.snippet(split[1]);
                            markerBuilder.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.schools)));
                            markerBuilder.title(title);

                            map.addMarker(markerBuilder);

                        }

                        for (int i = 0; i < AppController.getInstance().essentialsBanks.size(); i++) {
                            String s = AppController.getInstance().essentialsBanks.get(i);
                            String[] split = s.split("_");
                            MarkerOptions markerBuilder = new MarkerOptions();
                            double lat = Double.parseDouble(split[2]);
                            double lng = Double.parseDouble(split[3]);
                            String title = split[0];
                            markerBuilder.position(new LatLng(lat, lng));
                            markerBuilder.snippet(split[1]);
                            markerBuilder.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bank)));
                            markerBuilder.title(title);

                            map.addMarker(markerBuilder);

                        }


                        break;

                    case UTILITY:


                        // Utility lists follow the same four-field format, each group with its own
                        // icon.
                        for (int i = 0; i < AppController.getInstance().utilityPowerStations.size(); i++) {
                            String s = AppController.getInstance().utilityPowerStations.get(i);
                            String[] split = s.split("_");
                            MarkerOptions markerBuilder = new MarkerOptions();
                            double lat = Double.parseDouble(split[2]);
                            double lng = Double.parseDouble(split[3]);
                            String title = split[0];
                            markerBuilder.position(new LatLng(lat, lng));
                            markerBuilder.snippet(split[1]);
                            markerBuilder.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.power_station)));
                            markerBuilder.title(title);

                            map.addMarker(markerBuilder);

                        }

                        for (int i = 0; i < AppController.getInstance().utilityWaterStations.size(); i++) {
                            String s = AppController.getInstance().utilityWaterStations.get(i);
                            String[] split = s.split("_");
                            MarkerOptions markerBuilder = new MarkerOptions();
                            double lat = Double.parseDouble(split[2]);
                            double lng = Double.parseDouble(split[3]);
                            String title = split[0];
                            markerBuilder.position(new LatLng(lat, lng));
                            markerBuilder.snippet(split[1]);
                            markerBuilder.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.water_station)));
                            markerBuilder.title(title);

                            map.addMarker(markerBuilder);

                        }

                        for (int i = 0; i < AppController.getInstance().utilityGasStations.size(); i++) {
                            String s = AppController.getInstance().utilityGasStations.get(i);
                            String[] split = s.split("_");
                            MarkerOptions markerBuilder = new MarkerOptions();
                            double lat = Double.parseDouble(split[2]);
                            double lng = Double.parseDouble(split[3]);
                            String title = split[0];
                            markerBuilder.position(new LatLng(lat, lng));
                            markerBuilder.snippet(split[1]);
                            markerBuilder.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gas_station)));
                            markerBuilder.title(title);

                            map.addMarker(markerBuilder);

                        }

                        for (int i = 0; i < AppController.getInstance().utilityPostOffices.size(); i++) {
                            String s = AppController.getInstance().utilityPostOffices.get(i);
                            String[] split = s.split("_");
                            MarkerOptions markerBuilder = new MarkerOptions();
                            double lat = Double.parseDouble(split[2]);
                            double lng = Double.parseDouble(split[3]);
                            String title = split[0];
                            markerBuilder.position(new LatLng(lat, lng));
                            markerBuilder.snippet(split[1]);
                            markerBuilder.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.post_office)));
                            markerBuilder.title(title);

                            map.addMarker(markerBuilder);

                        }


                        break;

                    case TRANSIT:


                        // Transit markers use the same four-field layout; only the icon and the
                        // order of the builder calls differ.
                        for (int i = 0; i < AppController.getInstance().transitStations.size(); i++) {
                            String s = AppController.getInstance().transitStations.get(i);
                            String[] split = s.split("_");
                            MarkerOptions markerBuilder = new MarkerOptions();
                            double lat = Double.parseDouble(split[2]);
                            double lng = Double.parseDouble(split[3]);
                            String title = split[0];
                            markerBuilder.position(new LatLng(lat, lng));
                            markerBuilder.title(title);
                            markerBuilder.snippet(split[1]);
                            markerBuilder.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.transit_station_marker_small)));

                            map.addMarker(markerBuilder);

                        }

                        for (int i = 0; i < AppController.getInstance().transitHubs.size(); i++) {
                            String s = AppController.getInstance().transitHubs.get(i);
                            String[] split = s.split("_");
                            MarkerOptions markerBuilder = new MarkerOptions();
                            double lat = Double.parseDouble(split[2]);
                            double lng = Double.parseDouble(split[3]);
                            String title = split[0];
                            markerBuilder.position(new LatLng(lat, lng));
                            markerBuilder.title(title);
                            markerBuilder.snippet(split[1]);
                            markerBuilder.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.transit_hub_marker_small)));

                            map.addMarker(markerBuilder);

                        }


                        for (int i = 0; i < AppController.getInstance().transitStops.size(); i++) {
                            String s = AppController.getInstance().transitStops.get(i);
                            String[] split = s.split("_");
                            MarkerOptions markerBuilder = new MarkerOptions();
                            double lat = Double.parseDouble(split[2]);
                            double lng = Double.parseDouble(split[3]);
                            String title = split[0];
                            markerBuilder.position(new LatLng(lat, lng));
                            markerBuilder.snippet(split[1]);
                            markerBuilder.title(title);
                            markerBuilder.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.transit_stop_marker_small)));

                            map.addMarker(markerBuilder);
                        }

                        break;

                    case CUSTOM:

                        // Logs the whole list and its size before drawing, since the list is
                        // emptied afterwards.
                        Log.d(TAG, "fillMarkers nearByCustom: " + AppController.getInstance().nearbyCustomPlaces + " \n tot: " + AppController.getInstance().nearbyCustomPlaces.size());

                        // only the last custom place gets a marker, with its info window opened
                        for (int i = 0; i < AppController.getInstance().nearbyCustomPlaces.size(); i++) {
                            String s = AppController.getInstance().nearbyCustomPlaces.get(i);
                            String[] split = s.split("_");
                            MarkerOptions markerBuilder = new MarkerOptions();
                            double lat = Double.parseDouble(split[2]);
                            double lng = Double.parseDouble(split[3]);
                            String title = split[0];
                            markerBuilder.position(new LatLng(lat, lng));
                            markerBuilder.snippet(split[1]);
                            markerBuilder.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.marker_custom)));
                            markerBuilder.title(title);

                            // With three entries only index 2 is drawn; with an empty list the
                            // loop adds nothing and only the property marker stays.
                            if (i == AppController.getInstance().nearbyCustomPlaces.size() - 1) {
                                map.addMarker(markerBuilder).showInfoWindow();
                            }
                        }
                        // The list is emptied after each custom draw, so clicking the custom
                        // button again shows only the property marker until new entries are added.
                        AppController.getInstance().nearbyCustomPlaces.clear();
                        break;
                    default:
                        break;
                }

            }

        } catch (Exception e) {
            CrashLogger.logException(e);
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results for locationRequestCode are handled; any other request code falls through
        // without effect.
        switch (requestCode) {

            case locationRequestCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On a grant the flow goes back through connectAndLocate, which either opens
                    // directions at once or waits for onConnected.
                    connectAndLocate();
                    Map<String, String> params = new HashMap<>();
                    params.put("source", TAG);
                    // Event name is built from the first requested permission, for example
                    // "permitted_" plus that permission plus "_access".
                    AppUtilities2.getInstance().logEvent("cne_custom_event", "permitted_" + permissions[0] + "_access", params);
                } else {
                    CrashLogger.logDebug(TAG, "denied location access");
                    Map<String, String> params = new HashMap<>();
                    params.put("source", TAG);
                    // The length check keeps permissions[0] from being read when the permission
                    // array is empty.
                    if (permissions.length > 0) {
                        AppUtilities2.getInstance().logEvent("cne_custom_event", "denied_" + permissions[0] + "_access", params);
                    }

                }
                break;
        }
    }

    /**
     * When isConnected() reports false, connect() is called and the request waits in locationPending for
     * onConnected. Otherwise the directions open right away.
     */
    private void connectAndLocate() {

        // connect() is asynchronous, so the flag set right after it is already true by the time
        // onConnected reads it.
        if (!googleApiClient.isConnected()) {
            googleApiClient.connect();
            locationPending = true;
        } else {
            CrashLogger.logInfo(TAG, "Google client was already connected. Using same old connection.");
            // Client is already connected
            openDirectionsFromCurrentLocation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Sets the exit animation whenever this screen is paused, not only when it finishes.
        overridePendingTransition(R.anim.center_to_right, R.anim.center_to_right_anim);
    }

    /**
     * Without the location permission, an info dialog is shown and the permission request is made
     * only when that dialog closes; the answer comes back through onRequestPermissionsResult and
     * then connectAndLocate. With the permission, a cancellable progress dialog is shown while the
     * last known location is fetched.
     */
    void openDirectionsFromCurrentLocation() {
        if (ContextCompat.checkSelfPermission(this, AppUtilities2.getLocationPermission()) !=
                PackageManager.PERMISSION_GRANTED) {

            InfoDialogFragment fragment = new InfoDialogFragment();
            fragment.setMessage("Access Location");
            fragment.setContentLayoutRes(R.layout.permission_dialog);
            fragment.show(getSupportFragmentManager(), TAG);

            fragment.setCloseListener(new InfoDialogFragment.CloseListener() {
                @Override
                public void onClose() {
                    AppUtilities appUtilities = AppUtilities.INSTANCE;

                    // The Android 13 flag chooses between the permission set from AppUtilities and
                    // the single permission from AppUtilities2.
                    if (appUtilities.isAndroid13PlusFlag()) {

                        ActivityCompat.requestPermissions(NBMapInFullActivity.this, appUtilities.getLocationPermissions(),
                                locationRequestCode);
                    } else {
                        String[] permissionString = {AppUtilities2.getLocationPermission()};
                        ActivityCompat.requestPermissions(NBMapInFullActivity.this, permissionString,
                                locationRequestCode);
                    }

                }
            });

        } else {
            CrashLogger.logVerbose(TAG, "permission granted");
            // Kept in a field so the connection failure callbacks can dismiss it as well.
            locationProgress = new ProgressDialog(NBMapInFullActivity.this);
            locationProgress.setCancelable(true);
            locationProgress.setMessage(getString(R.string.fetching_location));
            locationProgress.show();

            LocationServices.getFusedLocationProviderClient(this)
                    .getLastLocation()
                    .addOnCompleteListener(new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(Task<Location> task) {
                            // A failed task and a device with no cached location both give null
                            // here and end in the error toast.
                            Location cur = task.isSuccessful() ? task.getResult() : null;
                            if (locationProgress != null) {
                                locationProgress.dismiss();
                            }
                            if (cur != null) {
                                String lat = cur.getLatitude() + "";
                                String lng = cur.getLongitude() + "";
                                // Route from the device to the property. For a device at 12.9,
                                // 77.5 and the property at 12.5, 77.6 the query reads
                                // saddr=12.9,77.5(My Location)&daddr=12.5,77.6(This Property).
                                String url = "http://maps.google.com/maps?"
                                        + "saddr=" + lat + "," + lng
                                        + "(" + "My Location" + ")" + "&daddr="
                                        + property.getLatitude() + ","
                                        + property.getLongitude()
                                        + "(" + "This Property" + ")";
                                CrashLogger.logVerbose(TAG, "url: " + url);
                                Intent intent = new Intent(
                                        android.content.Intent.ACTION_VIEW,
                                        Uri.parse(url));
                                startActivity(intent);
                                // Cleared only after a successful launch; when no location is
                                // found the flag stays true, so the next onConnected, such as the
                                // reconnect in onStart, tries again.
                                locationPending = false;

                            } else {
                                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.access_location_error), NBMapInFullActivity.this, 112);

                            }
                        }
                    });
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Ignores connections made only by onStart, unless a directions request is still waiting.
        if (locationPending) {
            openDirectionsFromCurrentLocation();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Both failure callbacks dismiss any location dialog and show the same error toast at a
        // vertical offset of 112.
        if (locationProgress != null) {
            locationProgress.dismiss();
        }
        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.access_location_error), NBMapInFullActivity.this, 112);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (locationProgress != null) {
            locationProgress.dismiss();
        }
        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.access_location_error), NBMapInFullActivity.this, 112);
    }

    /**
     * Written on the main thread in onItemClick and read by RouteLookupTask in doInBackground.
     */
    String lastQuery;

    /**
     * Runs the lookup between the property and selectedLatLng on a worker thread, then redraws the
     * custom category and pans the map on the main thread. Its input strings are not read, and the
     * result is always "done".
     */
    private class RouteLookupTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {

            String[] results = AppUtilities2.getInstance().getDistanceAndDuration(new LatLng(property.getLatitude(), property.getLongitude()), selectedLatLng);
            // An array with fewer than two entries adds no place, and the redraw in onPostExecute
            // still runs.
            if (results.length >= 2) {

                try {
                    // The first two entries of the lookup result, the "custom" type, the search
                    // text and the picked coordinates as strings are handed over together; a
                    // failure here is only logged.
                    AppUtilities2.getInstance().addNearbyPlace(results[0],
                            results[1], "custom", lastQuery,
                            selectedLatLng.latitude + "", selectedLatLng.longitude + "", "");
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
            return "done";
        }

        @Override
        protected void onPostExecute(String s) {
            if (searchProgress != null) {
                searchProgress.dismiss();
            }
            // Runs on the main thread because it touches the map; drawing the custom category also
            // re-centres on the property at zoom 14.
            addMarkers(MapCategory.CUSTOM);

            // The 800 ms delay lets that redraw finish before the camera moves on to the picked
            // place; the Handler posts to the main thread where onPostExecute runs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveCameraToSelected();
                    AppUtilities2.getInstance().hideKeyboard(NBMapInFullActivity.this);
                }
            }, 800);

        }
    }

    /**
     * Animates to the picked point at zoom 12, one step wider than the zoom 14 that addMarkers
     * uses. It needs selectedLatLng to be set, which holds here because only RouteLookupTask calls
     * it, after onCoordinates.
     */
    private void moveCameraToSelected() {
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(selectedLatLng.latitude, selectedLatLng.longitude))
                .zoom(12).build();

        if (map != null) {
            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }
}
