/*
 * Lets the user pin a property's location on a map, either by picking an autocomplete place or by
 * panning, with camera targets reverse-geocoded on a background task into the pin's address. A
 * picked place is resolved to coordinates and the camera animates there. A worker thread then
 * downloads the locality boundary, which the main-thread handler draws as a polygon, or as a 1500
 * m circle when there are too few points. Confirming checks the target against the city bounds and
 * that boundary, writes coordinates and locality into the shared AppController, and returns the
 * locality as the activity result. googleMap must be set by onMapReady before any marker or
 * drawing call.
 */
package com.selrezo.app.activities;



import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.address.LocationUtils;
import app.databinding.LinearItemBinding;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.PlaceAutocompleteAdapter;
import com.selrezo.app.fragments.AgreeDialogFragment;
import com.selrezo.app.generic_nudge.activities.BaseNudgeActivity;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.NBAutoCompletePrediction;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.AutoCompleteTextViewWithRecentSearch;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.LocationHelper;
import com.selrezo.app.utilities.ApiUrls;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import androidx.core.view.ViewKt;

/**
 * Registers itself as the autocomplete item listener, the legacy camera-change listener and the
 * click listener for the back, confirm and clear views.
 */
public class NBChoosePropertyOnMap extends BaseNudgeActivity implements AdapterView.OnItemClickListener, GoogleMap.OnCameraChangeListener, View.OnClickListener {
    /**
     * Used both as the log tag and as the "source" value in permission analytics events.
     */
    private static final String LOG_TAG = "NBChoosePropertyOnMap";
    /**
     * Stays null until onMapReady runs. Marker, circle, polygon and my-location calls dereference
     * it without a check.
     */
    private GoogleMap googleMap;

    AutoCompleteTextViewWithRecentSearch autoCompView;
    ImageView backBtn;

    /**
     * Seeded from AppController.locationId in onCreate and replaced by the picked prediction's
     * place id. An empty value makes onPlaceResolved draw a circle instead of downloading a
     * boundary, and a non-empty value is appended to the boundary URLs.
     */
    private String placeID = "";
    /**
     * Set true by onUserInteraction on any touch, and reset false after an autocomplete pick.
     * While it is false and fullAddress is known, onCameraChange reuses fullAddress instead of
     * geocoding.
     */
    boolean userInteracted = false;

    JSONArray dataArray = null;

    AppCompatImageView clearBtn;
    /**
     * The current camera target. It is written on the UI thread and read by GeocodeTask in the
     * background, by the confirm checks and by the stored results.
     */
    double latitude, longitude;
    /**
     * Filled from the type endpoint's "status_code". A value of 201 selects the establishment
     * boundary URL, and it is also forced to 201 when the boundary arrives through MAP_DATA.
     */
    private int statusCode = 0;
    /**
     * Snapshot of locationParams latitude and longitude taken in onCreate. onDestroy compares it
     * with the values current at that point to decide whether locationChanged is set.
     */
    private String savedLatitude = "";
    private String savedLongitude = "";
    /**
     * Filled by GeocodeTask from LocationUtils.formatAddress. When it is empty, the result falls
     * back to the search field text and a no-locality event is logged.
     */
    private String localityName = "";
    /**
     * Holds the localityName from before the latest geocode, but is updated only when that geocode
     * has a sub-locality. A difference from localityName triggers the different-locality analytics
     * event.
     */
    private String originalLocality = "";

    private LatLng lastCameraTarget;
    /**
     * The reason code passed to onCameraMoveStarted, compared with 1 in checkZoomChanged.
     */
    private int cameraMoveState = 0;
    /**
     * Start time of the current camera move in milliseconds, used for the 500 ms snap rule in
     * onCameraMove.
     */
    private long lastCameraMoveTime;
    private float lastZoom = 0;
    /**
     * Sticky flag: once a gesture changes the zoom, it stays true until onCameraIdle clears it.
     */
    private boolean zoomChanged = false;
    TextView confirmText;
    private RelativeLayout confirmLayout;
    AppCompatImageView movingIndicator;
    MapView mapView;
    TextView localityText;
    TextView addressText;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_nb_choose_property_on_map;
    }

    @Override
    protected String getScreenName() {
        return getClass().getSimpleName();
    }

    /**
     * Returns Unit so it can serve as the Kotlin callback. Fixes within 150 m of the last accepted
     * one are ignored, so small GPS jitter does not re-trigger the city check or the recentring.
     */
    private Unit onLocationReceived(Location location) {
        if (location != null && !isWithinMetres(location, lastLocation)) {
            lastLocation = location;
            validateCityLocation(location);
        }
        return null;
    }

    // True when both fixes lie within 150 m of each other.
    private boolean isWithinMetres(Location location, Location other) {
        if (location != null && other != null) {
            return LocationUtils.isWithinRadius(location.getLatitude(), location.getLongitude(),
                    other.getLatitude(), other.getLongitude(), 150.0);
        }
        return false;
    }

    /**
     * The most recent accepted fix. It lets onLocateClick act at once, before a fresh fix arrives.
     */
    private Location lastLocation;

    /**
     * Validates the cached fix immediately, then asks for a fresh one. The fresh fix is validated
     * again only if it lies more than 150 m from the cached one.
     */
    private void onLocateClick(View v) {
        if (lastLocation != null) {
            validateCityLocation(lastLocation);
        }
        LocationUtils.getCurrentLocation(this::onLocationReceived);
    }

    /**
     * Inside the city bounds, the map's own locate button found by attachLocateButton is clicked
     * programmatically. Outside, only a toast is shown and the camera stays put.
     */
    private void validateCityLocation(Location location) {
        if (!AppUtilities.isInCityBounds(location.getLatitude(), location.getLongitude())) {
            AppUtilities2.getInstance().showToast("Select a locality within the city.", getApplicationContext(), 112);
        } else {
            View button = locationBtn;
            // locationBtn stays null when attachLocateButton did not find the view; in that case
            // the check passes silently.
            if (button != null) {
                button.performClick();
            }
        }
    }

    /**
     * Callback for LocationUtils.describeAddress. Each line is hidden when its text is empty. The
     * null return satisfies the Kotlin Unit type.
     */
    private Unit showAddressLines(String primary, String secondary) {
        localityText.setText(primary);
        ViewKt.setVisible(localityText, !TextUtils.isEmpty(primary));
        addressText.setText(secondary);
        ViewKt.setVisible(addressText, !TextUtils.isEmpty(secondary));
        return null;
    }


    /**
     * Written by GeocodeTask on its background thread and read by showMarker on the UI thread.
     */
    private Address lastAddress;

    /**
     * keepIt true returns the current pin as the result despite the failed boundary check. false
     * only logs REMAP and leaves the screen open so the pin can be moved.
     */
    private void onLocalityChoice(boolean keepIt) {
        if (keepIt) {
            AppUtilities2.getInstance().trackEvent("PYP_LOCALITY_MAPPING", "KEEP_IT_SAME");
            returnLocalityResult();

        } else {
            AppUtilities2.getInstance().trackEvent("PYP_LOCALITY_MAPPING", "REMAP");
        }
    }

    /**
     * The marker title. It comes from the geocoded text or from the picked prediction's full text.
     * When it is non-empty and userInteracted is false, onCameraChange skips geocoding.
     */
    private String fullAddress = "";
    /**
     * The prediction's primary text, shown as the locality line by addMarkerWithTitle.
     */
    private String primaryText = "";



    /**
     * Unlike showMarker, fills the address lines from the prediction's primaryText and fullAddress
     * instead of the geocoded Address.
     */
    private void addMarkerWithTitle(double lat, double lng, String title) {
        LatLng postLatLng = new LatLng(lat, lng);

        // Removes the previous pin so only one marker shows at a time.
        hideMarker();
        BitmapDescriptor brandingBitmap = LocationUtils.bitmapDescriptorFromVector(this, R.drawable.pin);
        MarkerOptions markerBuilder = new MarkerOptions()
                .position(postLatLng)
                .draggable(true)
                .title(title)
                .icon(brandingBitmap);
        Marker bMarker2 = googleMap.addMarker(markerBuilder);
        this.currentMarker = bMarker2;
        // The info window opens only when addMarker returned a marker. Its view comes from the
        // adapter installed by setInfoWindowAdapter.
        if (currentMarker != null) {
            bMarker2.showInfoWindow();
        }
        setAddressFields(primaryText, fullAddress);
    }

    private Marker currentMarker;

    /**
     * With fetchingAddress true, the pin shows a placeholder title while GeocodeTask runs.
     * GeocodeTask.onPostExecute calls it again with false to show fullAddress.
     */
    private void showMarker(double lat, double lng, boolean fetchingAddress) {
        LatLng postLatLng = new LatLng(lat, lng);

        hideMarker();
        BitmapDescriptor brandingBitmap = LocationUtils.bitmapDescriptorFromVector(this, R.drawable.pin);
        MarkerOptions markerBuilder = new MarkerOptions()
                .position(postLatLng)
                .draggable(true)
                .title(fetchingAddress ? "Fetching Address..." : fullAddress)
                .icon(brandingBitmap);


        Marker bMarker2 = googleMap.addMarker(markerBuilder);
        this.currentMarker = bMarker2;
        if (currentMarker != null) {
            bMarker2.showInfoWindow();
        }
        // lastAddress may still hold the previous geocode at this point, so the lines can lag one
        // result behind until the task finishes.
        fetchAddressText(lastAddress);
    }

    /**
     * Removes the marker but keeps the reference, so a later call removes the same marker again.
     */
    private void hideMarker() {
        Marker marker = currentMarker;
        if (marker != null) {
            marker.remove();
        }
    }

    /**
     * The dialog reports the user's choice to onLocalityChoice as a boolean.
     */
    private void showNoLocalityDialog() {
        AgreeDialogFragment dialogFragment = AgreeDialogFragment.newInstance();
        dialogFragment.setListener(this::onLocalityChoice);
        dialogFragment.show(getSupportFragmentManager(), "");
    }

    /**
     * Requires autoCompView to be assigned already; onCreate finds it before calling this.
     */
    private void setupSearchViews() {
        confirmLayout = findViewById(R.id.confirm_layout);
        clearBtn = findViewById(R.id.clear_btn);
        clearBtn.setVisibility(View.GONE);
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        confirmLayout.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        autoCompView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A threshold of 1 shows suggestions after one typed character. GeocodeTask raises
                // it to 1000 so that filling the field from code does not open the dropdown.
                autoCompView.setThreshold(1);
                return false;
            }
        });
        autoCompView.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the field holds text.
                ViewKt.setVisible(clearBtn, autoCompView.getText().toString().length() > 0);
            }

        });
    }

    /**
     * Shared by the loader thread in parsePolygon and the UI thread in drawPolygon,
     * drawPolygonOrFallback and the confirm check. Each of these locks on the activity.
     */
    LinkedList<LatLng> polygonPoints = new LinkedList<>();

    /**
     * Expects a body such as {"data":[{"lat":..,"lon":..},...]}. Drawing is scheduled whether
     * parsing succeeds or not.
     */
    private synchronized void parsePolygon(String jsonString) {
        // Clearing first means a failed parse leaves an empty list, so drawPolygonOrFallback draws
        // the circle instead of a stale boundary.
        polygonPoints.clear();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            dataArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject jObject = dataArray.getJSONObject(i);
                // Each entry adds one vertex in response order; the keys are "lat" and "lon".
                polygonPoints.add(new LatLng(jObject.getDouble("lat"), jObject.getDouble("lon")));
            }
            scheduleDrawPolygon();
        } catch (JSONException e) {
            scheduleDrawPolygon();
            e.printStackTrace();
        }
    }

    /**
     * LocationUtils.describeAddress turns the Address into two lines and hands them to
     * showAddressLines.
     */
    private void fetchAddressText(Address address) {
        LocationUtils.describeAddress(address, this::showAddressLines);
    }



    /**
     * addressText must not be null because isEmpty is called on it directly. localityText goes
     * through TextUtils, which accepts null.
     */
    private void setAddressFields(String localityText, String addressText) {
        this.localityText.setText(localityText);
        ViewKt.setVisible(this.localityText, !TextUtils.isEmpty(localityText));
        this.addressText.setText(addressText);
        ViewKt.setVisible(this.addressText, !addressText.isEmpty());
    }

    /**
     * Coordinates of the last autocomplete pick that passed the city and blacklist checks. It is
     * the centre of the fallback circle and the anchor of the 1000 m confirm check.
     */
    LatLng selectedLatLng = null;
    /**
     * AppController's current coordinates captured in onMapReady. It is the last fallback for the
     * 1000 m confirm check.
     */
    private LatLng savedLatLng = null;

    /**
     * Returns true once a gesture-driven move changes the zoom, and stays true until idle. For
     * example, a pinch starting at zoom 13 that reports 13.4 sets the flag.
     */
    private boolean checkZoomChanged(CameraPosition cameraPosition) {
        if(zoomChanged) return true;
        // 1 marks a camera move started by a user gesture
        if(cameraMoveState == 1 && lastZoom != cameraPosition.zoom)
        {
            zoomChanged = true;
        }

        // Updated on every call, so the next comparison uses the latest zoom.
        lastZoom = cameraPosition.zoom;
        return zoomChanged;
    }

    /**
     * Runs on the main thread through the handler, after parsePolygon.
     */
    private synchronized void drawPolygonOrFallback() {
        // More than three vertices draws the boundary. With three or fewer, for example an empty
        // response, a 1500 m circle is drawn around the picked point, or around the stored
        // post-property point when nothing was picked.
        if (polygonPoints.size() > 3) {
            drawPolygon();
        } else {
            if(selectedLatLng != null) {
                drawRadiusCircle(selectedLatLng.latitude, selectedLatLng.longitude);
            } else {
                drawRadiusCircle(AppController.getInstance().postPropertyLatitude, AppController.getInstance().postPropertyLongitude);
            }
        }
    }
    /**
     * Boundary JSON, taken from the MAP_DATA extra or from the last download.
     */
    private String polygonJson = "";
    /**
     * Runs on the worker thread started by onPlaceResolved and blocks on two HTTP requests. The
     * first request asks the type endpoint what kind of place placeID is.
     */
    private void loadPolygon() {
        // Despite its name, this local holds the type endpoint's response body and hides the int
        // field of the same name.
        String statusCode = downloadText(ApiUrls.localitiesV4AltUrl + placeID + "/type");
        Type hashMapType = new HashMapTypeToken(NBChoosePropertyOnMap.this).getType();
        HashMap<String, String> myMap = null;
        try {
            // An unparsable body is ignored and leaves myMap null, which routes to the polygon URL
            // below.
            myMap = new Gson().fromJson(statusCode, hashMapType);
        } catch (JsonParseException e) {
        }

        CrashLogger.logDebug("polygon", statusCode);

        // The message must equal "REGION" ignoring case, and both keys must be present; any other
        // response uses the polygon URL.
        if (myMap != null && !myMap.isEmpty() && myMap.containsKey("status_code") && myMap.containsKey("message") &&
                myMap.get("message").equalsIgnoreCase("REGION")) {

            try {
                // An unparsable status_code leaves the field's earlier value in place.
                this.statusCode = Integer.parseInt(myMap.get("status_code"));
            } catch (Exception e) {
            }

            // For example, {"status_code":"201","message":"region"} downloads from the
            // establishment URL, and any other code from the polygon URL.
            if (NBChoosePropertyOnMap.this.statusCode == 201) {
                polygonJson = downloadText(ApiUrls.establishmentLocalitiesUrl + placeID);
                parsePolygon(polygonJson);
            } else {
                polygonJson = downloadText(ApiUrls.polygonLocalitiesUrl + placeID);
                parsePolygon(polygonJson);
            }

        } else {
            polygonJson = downloadText(ApiUrls.polygonLocalitiesUrl + placeID);
            parsePolygon(polygonJson);
        }
        CrashLogger.logDebug("polygon", polygonJson);
    }


    /**
     * Places a placeholder pin at each new target. It then either reuses the known address, or
     * checks the city bounds and starts a geocode.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        CrashLogger.logError("rowan", "onCameraChange is called " + userInteracted);
        latitude = cameraPosition.target.latitude;
        longitude = cameraPosition.target.longitude;

        CrashLogger.logError("rowan", latitude + "," + longitude);

        showMarker(latitude, longitude,  true);

        // After an autocomplete pick, the camera animation ends here with userInteracted false, so
        // the prediction text becomes the title without a network geocode.
        if (!userInteracted && !fullAddress.isEmpty()) {
            if(!TextUtils.isEmpty(fullAddress))
                addMarkerWithTitle(latitude, longitude, fullAddress);
        } else {
            // A target outside the city clears the pin, the search field and both address lines.
            if (!AppPreferences.getSelectedCity().getOriginBounds().contains(new LatLng(latitude, longitude))) {
                AppUtilities2.getInstance().showToast("Select a locality within the city.", getApplicationContext(), 112);
                hideMarker();
                autoCompView.setText("");
                setAddressFields("", "");
            } else {
                // A new task starts on every qualifying change. Each task reads latitude and
                // longitude when it runs, not when it was created.
                new GeocodeTask().execute();
            }
        }
    }

    /**
     * The confirm branch runs two checks in order: the city bounds, then the boundary or distance
     * rule. A failed boundary check opens the keep-or-remap dialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.confirm_layout:
                // An exception while reading the city bounds is logged, and the confirm goes on as
                // if the target were inside.
                try {
                    if (!AppPreferences.getSelectedCity().getOriginBounds().contains(new LatLng(latitude, longitude))) {
                        AppUtilities2.getInstance().showToast("Select a locality within the city.", this.getApplicationContext(), 112);
                        return;
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
                // Starts true, so a target is accepted when no boundary, picked point or saved
                // point is available.
                boolean polygonAvaialable = true;
                // Uses the same lock as parsePolygon, so the list is not read while the loader
                // thread is filling it.
                synchronized (this) {
                    if (polygonPoints.size() > 3) {
                        polygonAvaialable = PolyUtil.containsLocation(new LatLng(latitude, longitude), polygonPoints, true);
                    } else if (selectedLatLng != null) {
                        // For example, a target 800 m from the picked point passes and one 1200 m
                        // away fails. More than three vertices use the polygon instead, with
                        // geodesic edges.
                        polygonAvaialable = SphericalUtil.computeDistanceBetween(new LatLng(latitude, longitude), selectedLatLng) < 1000d;
                    } else if (savedLatLng != null) {
                        polygonAvaialable = SphericalUtil.computeDistanceBetween(new LatLng(latitude, longitude), savedLatLng) < 1000d;
                    }
                }
                if (polygonAvaialable) {
                    // Finishes the activity with the result.
                    returnLocalityResult();
                } else {
                    AppUtilities2.getInstance().trackEvent("PYP_LOCALITY_MAPPING",  "SHOW_POP");
                    showNoLocalityDialog();
                }
                break;
            case R.id.clear_btn:
                autoCompView.dismissDropDown();
                autoCompView.clearComposingText();
                autoCompView.setText("");
                break;

        }
    }

    /**
     * Stores the camera coordinates and locality in AppController, then returns RESULT_OK with a
     * "locality" extra and finishes.
     */
    private void returnLocalityResult() {
        saveLocationToAppController();
        // Sent as an empty parameter map with the analytics event.
        HashMap<String, String> firebaseDataMap = new HashMap<String, String>();
        AppController.getInstance().locationId = placeID;
        AppUtilities2.getInstance().trackAnalyticsEvent("PostPropertyLocationAddedOnMap", firebaseDataMap);
        AppController.getInstance().locationChanged = true;
        AppController.getInstance().locationParams.put("locality", localityName);
        try {
            // postPropertyData is updated only when it already exists.
            if (AppController.getInstance().postPropertyData != null) {
                AppController.getInstance().postPropertyData.put("locality", localityName);
                AppController.getInstance().postPropertyData.put("latitude", latitude);
                AppController.getInstance().postPropertyData.put("longitude", longitude);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This is in the finally block, so the result is set and the screen finishes even when
            // updating postPropertyData throws.
            CrashLogger.logError("rowan", "add location is clicked  " + AppController.getInstance().locationParams.get("locality"));
            Intent output = new Intent();
            // With a geocoded locality, it is returned as the extra. Without one, the search field
            // text is returned and the no-locality event is logged.
            if (!localityName.isEmpty()) {
                output.putExtra("locality", localityName);
                // The different-locality event fires only when both names are non-empty and
                // differ.
                if(originalLocality != null && !originalLocality.equals(localityName) && !localityName.isEmpty() && !originalLocality.isEmpty()){

                    Map<String, String> attributes = new ArrayMap<>();
                    if(AppPreferences.getSelectedCity() != null)
                        attributes.put("city", AppPreferences.getSelectedCity().name);
                    else
                        attributes.put("city", "");
                    attributes.put("propertyType", AppUtilities2.getListingTypeKeyK());

                    AppUtilities2.getInstance().trackGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, GoogleAnalyticsEventAction.EA_DIFFERENT_LOCALITY_FOUND, new HashMap<>(), attributes);
                }

            } else {
                // Reached when the last geocode produced no locality, or when no geocode has
                // finished yet.
                output.putExtra("locality", autoCompView.getText().toString());
                Map<String, String> attributes = new ArrayMap<>();
                if(AppPreferences.getSelectedCity() != null)
                    attributes.put("city", AppPreferences.getSelectedCity().name);
                else
                    attributes.put("city", "");
                attributes.put("propertyType", AppUtilities2.getListingTypeKeyK());

                AppUtilities2.getInstance().trackGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, GoogleAnalyticsEventAction.EA_NO_LOCALITY_FOUND, new HashMap<>(), attributes);

            }
            setResult(RESULT_OK, output);
            finish();

        }

    }



    /**
     * Writes the camera coordinates into locationParams as strings and flags locationAdded.
     */
    private void saveLocationToAppController() {
        CrashLogger.logError("rowan", "add location is clicked");
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        try {
            AppController.getInstance().locationParams.put("latitude", "" + latitude);
            AppController.getInstance().locationParams.put("longitude", "" + longitude);
            // Marked "true" here because the pin was placed on the map, whereas an autocomplete
            // pick stores "false".
            AppController.getInstance().locationParams.put("accurateLocation", "true");
            AppUtilities2.getInstance().showCenterToast("Location added on Map", this.getApplicationContext(), 112);
            // Shown in addition to the success toast when no locality was geocoded.
            if (localityName.isEmpty()) {
                AppUtilities2.getInstance().showToast("Please select Locality as we are unable to get from your Location", this.getApplicationContext(), 112);
            }
            AppController.getInstance().locationAdded= true;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * The map's own locate button view, clicked by validateCityLocation.
     */
    private View locationBtn;

    /**
     * Looks up the view with id 2 inside the parent of the view with id 1 in the MapView. When it
     * is found, confirmText becomes visible and triggers onLocateClick.
     */
    private void attachLocateButton() {
        try {
            if (mapView != null && mapView.findViewById( 1) != null &&
                    mapView.findViewById( 1).getParent() != null &&
                    ((View) mapView.findViewById( 1).getParent()).findViewById( 2) != null) {
                locationBtn = ((View) mapView.findViewById( 1).getParent()).findViewById( 2);
                confirmText.setVisibility(View.VISIBLE);
                confirmText.setOnClickListener(view -> onLocateClick(view));
            }
        } catch (Exception exception) {
            // Any exception during the lookup hides confirmText, so no dead locate control is
            // shown.
            confirmText.setVisibility(View.GONE);
            CrashLogger.logException(exception);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView = findViewById(R.id.map_view);
        Bundle mapViewBundle = savedInstanceState;
        // The saved state goes to MapView.onCreate before getMapAsync in initMap uses the view.
        mapView.onCreate(mapViewBundle);
        autoCompView = findViewById(R.id.perfect_auto_complete);
        autoCompView.setOnItemClickListener(this);
        autoCompView.setShowFullAddress(false);
        movingIndicator = findViewById(R.id.loading_indicator);
        confirmText = findViewById(R.id.confirm_btn);
        addressText = findViewById(R.id.address_txt);
        localityText = findViewById(R.id.localityText);

        // placeID starts from AppController and is replaced when the user picks a place.
        placeID = AppController.getInstance().locationId;
        // Read before initMap so that onMapReady can draw the supplied boundary.
        if(getIntent().hasExtra("MAP_DATA")) {
            polygonJson = getIntent().getStringExtra("MAP_DATA");
        }
        // MapView lifecycle is forwarded only here and in onDestroy; resume happens already during
        // creation.
        mapView.onResume();
        initMap();
        setupSearchViews();
        autoCompView.setAdapter(new PlaceAutocompleteAdapter(this, R.layout.raw_places_textview, "pyp-map"));

          // Snapshot compared in onDestroy to detect a location change.
          savedLatitude = AppController.getInstance().locationParams.get("latitude");
          savedLongitude = AppController.getInstance().locationParams.get("longitude");

    }
    /**
     * Does nothing if called before the map is ready.
     */
    private void setInfoWindowAdapter() {
        if(googleMap == null)
            return;
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            // A single binding is inflated once and reused for every marker's info window.
            private final LinearItemBinding binding = LinearItemBinding.inflate(getLayoutInflater());

            @Override
            public View getInfoContents(Marker marker) {


                return binding.getRoot();
            }

            @Override
            public View getInfoWindow(Marker marker) {
                View v = binding.getRoot();
                v.setBackgroundColor(Color.TRANSPARENT);
                // An empty title keeps the label text from the previous marker.
                if (!TextUtils.isEmpty(marker.getTitle())) {
                    binding.labelText.setText(marker.getTitle());
                }

                return v;
            }

        });
    }

    /**
     * Initialises the Maps SDK and sets up the map asynchronously. All map listeners are wired in
     * onMapReady.
     */
    private void initMap() {

        try {
            // Initialisation failures are only printed; getMapAsync is still attempted.
            MapsInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mapView.getMapAsync(new OnMapReadyCallback() {

            // Clearing zoomChanged here lets the next gesture be evaluated afresh.
            private void onCameraIdle() {
                movingIndicator.setVisibility(View.GONE);
                CrashLogger.logDebug("map", "idle");
                zoomChanged = false;
            }

            // Hides the pin while the camera moves. It also records the zoom, target, reason and
            // time that onCameraMove compares against.
            private void onCameraMoveStarted(int i) {
                hideMarker();
                CrashLogger.logDebug("map", "state " + i);
                CameraPosition cameraPosition = googleMap.getCameraPosition();
                lastZoom = cameraPosition.zoom;
                lastCameraTarget = cameraPosition.target;
                cameraMoveState = i;
                lastCameraMoveTime = System.currentTimeMillis();
                movingIndicator.setVisibility(View.VISIBLE);
            }

            // During a gesture that changes the zoom, pins the camera target so a pinch zooms in
            // place instead of panning. A pan-only move clears the lock.
            private void onCameraMove() {
                CrashLogger.logDebug("map", "cam move start");
                if(!zoomChanged)
                {
                    CameraPosition cameraPosition = googleMap.getCameraPosition();
                    CrashLogger.logDebug("map", "cam move start " + cameraPosition.zoom);
                    // Once this is true, later move calls skip the block because zoomChanged is
                    // set, so the lock holds until idle.
                    if(checkZoomChanged(cameraPosition))
                    {
                        LatLng snapPoint = cameraPosition.target;
                        // For example, a zoom detected 200 ms after the move started locks to the
                        // starting target, while one detected at 800 ms locks to the current
                        // target.
                        if(System.currentTimeMillis() - lastCameraMoveTime < 500)
                        {
                            snapPoint = lastCameraTarget;
                        }
                        // Bounds made of a single point restrict the camera target to that point.
                        LatLngBounds latLngBounds = new LatLngBounds(snapPoint, snapPoint);
                        googleMap.setLatLngBoundsForCameraTarget(latLngBounds);
                    }
                    else
                    {
                        // Lifts any lock left from an earlier zoom gesture.
                        googleMap.setLatLngBoundsForCameraTarget(null);
                    }
                }
            }

            private void onCameraMoveCanceled() {
                CrashLogger.logDebug("map", "cam move cancel");
            }

            // Sets the activity field before anything else, because drawing, permission and button
            // code all use googleMap.
            @Override
            public void onMapReady(GoogleMap googleMap) {
                NBChoosePropertyOnMap.this.googleMap = googleMap;

                if (googleMap != null) {

                    // Removes markers and shapes before the initial boundary or circle is drawn.
                    googleMap.clear();
                    // Polygon data passed in MAP_DATA is drawn only with DRAW_POLYGON. A
                    // postPropertyLatitude of 0 is treated as no stored location, so no circle is
                    // drawn.
                    if (getIntent().hasExtra("DRAW_POLYGON") && getIntent().getBooleanExtra("DRAW_POLYGON", false) && !polygonJson.isEmpty()) {
                        // Matches the establishment branch of loadPolygon.
                        statusCode = 201;
                        parsePolygon(polygonJson);
                        Log.d(LOG_TAG, "onMapReady: " + polygonJson);
                    } else if (AppController.getInstance().postPropertyLatitude != 0) {
                        drawRadiusCircle(AppController.getInstance().postPropertyLatitude, AppController.getInstance().postPropertyLongitude);
                    }
                    // Captured before the camera moves, so it anchors the 1000 m confirm check
                    // when nothing has been picked.
                    savedLatLng = new LatLng(AppController.getInstance().currentLatitude, AppController.getInstance().currentLongitude);
                    // When permission is already granted, this enables the my-location layer.
                    checkLocationPermission();

                    googleMap.getUiSettings().setZoomGesturesEnabled(true);
                    googleMap.getUiSettings().setCompassEnabled(true);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                    googleMap.getUiSettings().setRotateGesturesEnabled(true);
                    googleMap.getUiSettings().setTiltGesturesEnabled(false);
                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    googleMap.setOnCameraIdleListener(this::onCameraIdle);
                    googleMap.setOnCameraMoveStartedListener(this::onCameraMoveStarted);
                    googleMap.setOnCameraMoveListener(this::onCameraMove);
                    setInfoWindowAdapter();
                    googleMap.setOnCameraMoveCanceledListener(this::onCameraMoveCanceled
                            );


                    // The legacy change listener runs alongside the move and idle listeners, and
                    // drives the pin and the geocoding.
                    googleMap.setOnCameraChangeListener(NBChoosePropertyOnMap.this);
                    CrashLogger.logError("rowan", "AppController.getInstance().postPropertyLattitude " + AppController.getInstance().postPropertyLatitude);
                    CrashLogger.logError("rowan", "AppController.getInstance().postPropertyLongitude " + AppController.getInstance().postPropertyLongitude);


                    // Opens at zoom 13 on AppController's current coordinates.
                    CameraPosition cameraPosition = new CameraPosition.Builder().target(
                            new LatLng(AppController.getInstance().currentLatitude, AppController.getInstance().currentLongitude)).zoom(13).build();
                    // Seeded so that a confirm made before any camera change uses the starting
                    // point.
                    latitude = AppController.getInstance().currentLatitude;
                    longitude = AppController.getInstance().currentLongitude;
                    if(googleMap != null)
                     googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                    // Runs after the map UI is configured.
                    attachLocateButton();
                }
            }
        });
    }


    /**
     * Reverse-geocodes the current camera target off the UI thread, then shows the result and
     * stores it in AppController.
     */
    class GeocodeTask extends AsyncTask<Void, Void, Void> {
        /**
         * Up to three matches are requested, but only the first is used.
         */
        List<Address> addresses;
        /**
         * Inside the task, addressText names this String, hiding the activity's TextView of the
         * same name.
         */
        String addressText = "";
        String  locality, adminArea;
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            Geocoder geocoder = new Geocoder(NBChoosePropertyOnMap.this, Locale.getDefault());
            try {
                addresses = geocoder.getFromLocation(latitude, longitude, 3);
                // An empty result list throws here. The exception is caught, addressText stays "",
                // and the pin ends up with an empty title.
                Address address = addresses.get(0);
                lastAddress = address;
                if (address != null) {
                    // Road names equal to "Unnamed Road", ignoring case, are left out.
                    if (!TextUtils.isEmpty(address.getThoroughfare()) && !"Unnamed Road".equalsIgnoreCase(address.getThoroughfare())) {
                        addressText += address.getThoroughfare();
                    }

                    if (!TextUtils.isEmpty(address.getSubLocality())) {
                        addressText = addressText + (TextUtils.isEmpty(addressText) ? "" : ", ") + address.getSubLocality();
                        // The previous locality is saved only when a sub-locality is present.
                        originalLocality = NBChoosePropertyOnMap.this.localityName;
                    }
                    // localityName and the final addressText both come from
                    // LocationUtils.formatAddress.
                    localityName = LocationUtils.formatAddress(address);
                    if (TextUtils.isEmpty(addressText)) {
                        if (!TextUtils.isEmpty(address.getLocality())) {
                            addressText = addressText + (TextUtils.isEmpty(addressText) ? "" : ", ") + address.getLocality();
                        }
                    }
                    // Whatever was assembled above, a non-null address ends with addressText equal
                    // to formatAddress's output.
                    addressText = LocationUtils.formatAddress(address);
                }

                // Throws on a null first address; the exception is caught like any geocoding
                // failure.
                locality = addresses.get(0).getLocality();
                adminArea = addresses.get(0).getAdminArea();
                CrashLogger.logError("rowan", "camera changed " + addressText);
                CrashLogger.logError("rowan", "camera changed---  " + locality + "  " + adminArea);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread and writes the geocoded text and camera coordinates into
         * AppController.
         */
        @Override
        protected void onPostExecute(Void result) {

            // Raising the threshold keeps setText from opening the suggestion list; the next touch
            // lowers it back to 1.
            autoCompView.setThreshold(1000);
            autoCompView.setText(addressText);
            autoCompView.dismissDropDown();
            fullAddress = addressText;
            // Redraws the pin with fullAddress as its title and refreshes the address lines.
            showMarker(latitude, longitude, false);

                        CrashLogger.logError("rowan", " autoCompView.getText().toString() " + autoCompView.getText().toString());
                        // The locality parameter is the field text, which is the geocoded
                        // addressText.
                        AppController.getInstance().locationParams.put("locality", autoCompView.getText().toString());
                        AppController.getInstance().postPropertyLatitude = NBChoosePropertyOnMap.this.latitude;
                        AppController.getInstance().postPropertyLongitude = NBChoosePropertyOnMap.this.longitude;

                        AppController.getInstance().locationParams.put("latitude", "" + latitude);
                        AppController.getInstance().locationParams.put("longitude", "" + longitude);

        }

    }

    /**
     * Forwards pause and destroy to the MapView, then checks whether the location moved while the
     * screen was open.
     */
    @Override
    protected void onDestroy() {
        mapView.onPause();
        mapView.onDestroy();
        super.onDestroy();
        // Skipped when no coordinates were stored at creation. Otherwise, any case-insensitive
        // string difference in either coordinate counts as a change.
        if(!TextUtils.isEmpty(savedLatitude) && !TextUtils.isEmpty(savedLongitude) &&
                (!savedLatitude.equalsIgnoreCase(AppController.getInstance().locationParams.get("latitude"))
                        || !savedLongitude.equalsIgnoreCase(AppController.getInstance().locationParams.get("longitude")))){
            AppController.getInstance().locationChanged = true;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The autocomplete adapter supplies NBAutoCompletePrediction items.
        NBAutoCompletePrediction prediction = (NBAutoCompletePrediction)adapterView.getItemAtPosition(position);
        String str = prediction.getFullText(null).toString();
        // Reset after the tap itself set it through onUserInteraction, so the coming camera change
        // reuses the prediction text.
        userInteracted = false;
        placeID = prediction.getPlaceId();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        autoCompView.setText(str);
        // Resolving coordinates is asynchronous. Everything inside onCoordinates runs after
        // onItemClick has returned.
        AppUtilities2.geocodePlacePrediction(prediction, new AppUtilities2.GeocodeCallback() {
            @Override
            public void onCoordinates(double lat, double lng) {
                super.onCoordinates(lat, lng);
                try {
                    // A place outside the city clears both the field and the map.
                    if (!AppPreferences.getSelectedCity().getOriginBounds().contains(new LatLng(lat, lng))) {
                        AppUtilities2.getInstance().showToast("Select a locality within the city.", getApplicationContext(), 112);
                        autoCompView.setText(null);
                        if (googleMap != null) {
                            googleMap.clear();
                        }

                    } else if(!TextUtils.isEmpty(placeID) && AppUtilities2.getInstance().isBlackListedLocation(placeID)){
                        // Places whose id is on the blacklist are rejected the same way, with
                        // their own message.
                        AppUtilities2.getInstance().showToast(
                                NBChoosePropertyOnMap.this.getString(R.string.blacklist_locality_messsage),
                                getApplicationContext(),
                                112);
                        autoCompView.setText(null);
                        if (googleMap != null)
                            googleMap.clear();
                    }
                    else {
                        // Only an accepted place reaches this branch; it becomes the anchor for
                        // the circle and the 1000 m check.
                        selectedLatLng = new LatLng(lat, lng);
                        if (googleMap != null) {
                            googleMap.clear();
                        }
                        // Kept so that addMarkerWithTitle and onCameraChange can title the pin
                        // without geocoding.
                        fullAddress = prediction.getFullText();
                        primaryText = prediction.getPrimaryText();
                        // The current and post-property coordinates both move to the picked place.
                        AppController.getInstance().currentLatitude = selectedLatLng.latitude;
                        AppController.getInstance().currentLongitude = selectedLatLng.longitude;
                        AppController.getInstance().postPropertyLatitude = selectedLatLng.latitude;
                        AppController.getInstance().postPropertyLongitude = selectedLatLng.longitude;
                        // Reads placeID and the post-property coordinates set just above.
                        onPlaceResolved();
                        AppController.getInstance().locationParams.put("locationId", "" + placeID);
                        // Marked "false" because the point comes from a search rather than a pin
                        // placed on the map.
                        AppController.getInstance().locationParams.put("accurateLocation", "false");
                        AppController.getInstance().locationParams.put("latitude", "" + selectedLatLng.latitude);
                        AppController.getInstance().locationParams.put("longitude", "" + selectedLatLng.longitude);

                        // The field text set from the prediction's full text.
                        AppController.getInstance().locationParams.put("locality", autoCompView.getText().toString());
                        autoCompView.setSelection(0);
                        if(selectedLatLng == null) return;
                        // Reset again in case the user touched the screen before the coordinates
                        // arrived.
                        userInteracted = false;
                        CameraPosition cameraPosition = new CameraPosition.Builder().target(
                                new LatLng(selectedLatLng.latitude, selectedLatLng.longitude)).zoom(13).build();
                        if (googleMap != null) {
                            // The camera change at the end of this animation places the pin
                            // through onCameraChange.
                            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        }
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }

            }

            @Override
            public void onFailure() {

            }
        });

        CrashLogger.logError("rowan", "AppController.getInstance().postPropertyLattitude " + AppController.getInstance().postPropertyLatitude);
        // Runs immediately, before the coordinate callback, so the place id is stored even if
        // resolving fails.
        AppController.getInstance().locationParams.put("locationId", "" + placeID);
    }

    /**
     * Performs a blocking GET and returns the body. It is called only from loadPolygon on the
     * worker thread.
     */
    private String downloadText(String paramString) {
        HttpGet localHttpGet = new HttpGet(paramString);
        DefaultHttpClient localDefaultHttpClient = new DefaultHttpClient();
        StringBuilder localStringBuilder = new StringBuilder();
        InputStream localInputStream = null;
        try {
            // The request goes through FirebasePerfHttpClient, which wraps the Apache client call.
            HttpResponse localHttpResponse = FirebasePerfHttpClient.execute(localDefaultHttpClient, localHttpGet);
            localInputStream = localHttpResponse.getEntity().getContent();
            // Reads the body byte by byte until the stream ends.
            while (true) {
                int i = localInputStream.read();
                if (i == -1) {
                    break;
                }
                // Each byte becomes one char.
                localStringBuilder.append((char) i);
            }
        } catch (ClientProtocolException ex) {

        } catch (IOException ex) {

        } finally {
            if (localInputStream != null) {
                try {
                    localInputStream.close();
                } catch (IOException ex) {
                }
            }
            // Shut down in finally so the connection is released on both success and failure.
            localDefaultHttpClient.getConnectionManager().shutdown();
        }

        // Protocol and IO errors are swallowed, so the caller gets whatever was read, possibly "".
        return localStringBuilder.toString();
    }


    /**
     * Request code 1 matches the requests made in checkLocationPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Re-running the check now takes the granted branch and enables the
                    // my-location layer.
                    checkLocationPermission();
                    Map params = new HashMap<>();
                    params.put("source", LOG_TAG);
                    // The event name includes the first permission name.
                    AppUtilities2.getInstance().trackCustomEvent("cne_custom_event", "permitted_" + permissions[0] + "_access", params);
                } else {
                    CrashLogger.logDebug(LOG_TAG, "denied location access");
                    Map params = new HashMap<>();
                    params.put("source", LOG_TAG);
                    if (permissions.length > 0)
                        AppUtilities2.getInstance().trackCustomEvent("cne_custom_event", "denied_" + permissions[0] + "_access", params);
                }
                return;
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Called for every touch or key event dispatched to the activity. It marks later camera
     * changes as user-driven, so they get geocoded.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        CrashLogger.logError("rowan", "choose on map onUserInteraction " + userInteracted);
        userInteracted = true;
    }

    /**
     * Adds a 1500 m circle with a 3 px black outline. Circles build up until googleMap.clear(),
     * which an autocomplete pick calls.
     */
    public void drawRadiusCircle(double lat, double lon) {
        CircleOptions circleOptions = new CircleOptions()
                .center(new LatLng(lat, lon))
                .radius(1500)
                .strokeColor(Color.BLACK)
                .strokeWidth(3);
       // Requires googleMap to be set.
       googleMap.addCircle(circleOptions);
    }
    /**
     * Builds the outline from polygonPoints in list order. The caller must hold the activity lock,
     * or the method takes it itself because it is synchronized.
     */
    public synchronized void drawPolygon() {
        PolygonOptions polylineOptions = new PolygonOptions();
        polylineOptions.strokeColor(Color.BLACK);
        polylineOptions.strokeWidth(3);
        // An empty list adds nothing.
        if (polygonPoints != null && polygonPoints.size() > 0) {
            for (int i = 0; i < polygonPoints.size(); i++) {
                polylineOptions.add(polygonPoints.get(i));
            }
            // Requires googleMap to be set.
            googleMap.addPolygon(polylineOptions);
        }
    }

    private Handler handler = new Handler();
    /**
     * Drawing is posted through the handler, which was created with the activity, so it runs off
     * the worker thread.
     */
    void scheduleDrawPolygon() {
        handler.post(this::drawPolygonOrFallback);
    }

    /**
     * Decides how the locality outline is drawn after a successful pick.
     */
    private void onPlaceResolved() {
        // Without a place id, the circle is drawn at once on the UI thread around the
        // post-property coordinates.
        if(placeID.isEmpty())
        {
            drawRadiusCircle(AppController.getInstance().postPropertyLatitude, AppController.getInstance().postPropertyLongitude);
        }
        else
        {
            // loadPolygon blocks on the network, so it runs on its own thread and hands drawing
            // back through the handler.
            new Thread(this::loadPolygon).start();
        }
    }

    /**
     * Called from onMapReady and again after permission is granted. It needs googleMap non-null
     * when the permission is held.
     */
    void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, AppUtilities2.getLocationPermission())
                != PackageManager.PERMISSION_GRANTED) {
            AppUtilities helper = AppUtilities.INSTANCE;
            // One branch requests the permission list from AppUtilities, the other a single
            // permission; both use request code 1.
            if (helper.isAndroid13PlusFlag()) {
                ActivityCompat.requestPermissions(this, helper.getLocationPermissions(), 1);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{AppUtilities2.getLocationPermission()}, 1);
            }


        } else {
            // Shows the blue dot and the built-in locate button, which attachLocateButton looks
            // for.
            googleMap.setMyLocationEnabled(true);
        }
    }
}
