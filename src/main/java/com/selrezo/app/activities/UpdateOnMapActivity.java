/*
 * Lets the user pick a point on a map and returns it, with a reverse-geocoded address, to the
 * calling screen. onCreate reads starting coordinates and an address from the intent, falling back
 * to the selected city's coordinates, then sets up the views, the map and the listeners. The
 * latitude and longitude fields are the shared state. onCameraMove rewrites them as the camera
 * pans, and picking an autocomplete suggestion animates the camera, which updates them the same
 * way. The confirm button runs GeocodeAddressTask, which geocodes those fields off the main thread
 * and, for a point inside the city's bounds, returns result code 102 and finishes.
 */
package com.selrezo.app.activities;


import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.selrezo.app.R;
import com.selrezo.app.adapters.PlaceAutocompleteAdapter;
import com.selrezo.app.models.City;
import com.selrezo.app.models.NBAutoCompletePrediction;
import com.selrezo.app.utilities.AnalyticsActivity;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AutoCompleteTextViewWithRecentSearch;
import com.selrezo.app.utilities.CrashLogger;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;

public class UpdateOnMapActivity extends AnalyticsActivity
        implements View.OnClickListener, GoogleMap.OnCameraMoveListener, AdapterView.OnItemClickListener {
    private static final String TAG = UpdateOnMapActivity.class.getSimpleName();

    private MapView mapView;
    private GoogleMap googleMap;
    private AutoCompleteTextViewWithRecentSearch addressInput;
    private ImageView backButton;
    private AppCompatButton confirmButton;

    /**
     * The camera target in degrees. It is seeded from the intent in onCreate, overwritten on every
     * camera move, and read by GeocodeAddressTask when the user confirms.
     */
    private double latitude;
    private double longitude;
    /**
     * Comes from the intent's "address" extra and is shown in the input box. It is null when the
     * extra is absent.
     */
    private String initialAddress;

    /**
     * Enables the my-location layer and button only when the location permission is already held.
     * Otherwise it requests permission with request code 1, and onRequestPermissionsResult calls
     * back here after a grant. When isAndroid13PlusFlag() is true, the request asks for the whole
     * array from getLocationPermissions() instead of the single permission.
     */
    @SuppressLint("MissingPermission")
    private void enableMyLocation() {
        // Check if permissions are granted, if so, enable the my location layer
        if (ContextCompat.checkSelfPermission(UpdateOnMapActivity.this, AppUtilities2.getLocationPermission())
                != PackageManager.PERMISSION_GRANTED) {
            // Permission to access the location is missing.
            if (AppUtilities.instance.isAndroid13PlusFlag())
                ActivityCompat.requestPermissions(this,
                        AppUtilities.instance.getLocationPermissions(), 1);
            else
                ActivityCompat.requestPermissions(this,
                        new String[]{AppUtilities2.getLocationPermission()}, 1);
        } else {
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 1 is the one enableMyLocation uses. Any other code is passed to the superclass
        // unchanged.
        if (requestCode != 1) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // Only the first entry is examined, so for a multi-permission request a grant of that
        // entry is enough. An empty result array counts as a denial and is only logged.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            enableMyLocation();
        else
            CrashLogger.logDebug(TAG, "denied location access");
    }

    /**
     * This must run after initViews has looked up the views; otherwise these calls land on null
     * fields.
     */
    private void setListeners() {
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        addressInput.setOnItemClickListener(this);
    }

    /**
     * Forwards onCreate and onResume to the MapView by hand, because MapView depends on its host
     * for lifecycle calls. It then loads the map asynchronously. A failure in MapsInitializer is
     * printed and ignored, so setup continues.
     */
    @SuppressLint("MissingPermission")
    private void initMap(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        try {
            MapsInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The callback arrives later, so googleMap stays null until it runs. onCameraMove is
        // registered only inside this callback, so it never runs before googleMap is set.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mGoogleMap) {
                googleMap = mGoogleMap;
                if (googleMap != null) {
                    googleMap.getUiSettings().setZoomGesturesEnabled(true);
                    googleMap.getUiSettings().setCompassEnabled(true);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                    googleMap.getUiSettings().setRotateGesturesEnabled(true);
                    // Registers this activity so that onCameraMove receives the map's callbacks and keeps
                    // latitude and longitude current.
                    googleMap.setOnCameraMoveListener(UpdateOnMapActivity.this);
                    CrashLogger.logInfo(TAG, "Latitude " + latitude);
                    CrashLogger.logInfo(TAG, "Longitude " + longitude);
                    // Centres the map on the starting coordinates at zoom 15. This is a closer
                    // view than the zoom 12 used after a suggestion is picked.
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(new LatLng(latitude, longitude)).zoom(15.0F).build();
                    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            }
        });
    }

    /**
     * Must run after setContentView and after initialAddress has been read from the intent,
     * because it pre-fills the input with that address.
     */
    private void initViews() {
        backButton = findViewById(R.id.result_bar_back_button);
        confirmButton = findViewById(R.id.ok_button);
        mapView = findViewById(R.id.map_view);
        addressInput = findViewById(R.id.address_input);
        addressInput.setShowFullAddress(true);
        addressInput.setText(initialAddress);
        // Closes any suggestion list that the preceding setText may have opened for the pre-filled
        // text.
        addressInput.dismissDropDown();
        addressInput.setAdapter(new PlaceAutocompleteAdapter(this, R.layout.item_enhanced_aoutcomplete_textview, "abuse_report"));
    }

    /**
     * The map calls this repeatedly while the camera moves, whether from gestures or from the
     * animateCamera call in onItemClick. As a result, the two fields always hold the current
     * centre when the user confirms.
     */
    @Override
    public void onCameraMove() {
        CameraPosition position = googleMap.getCameraPosition();
        latitude = position.target.latitude;
        longitude = position.target.longitude;
        CrashLogger.logDebug(TAG, "latitude : " + position.target.latitude + " longitude : " + position.target.longitude);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. Clicks on any other view fall through without action.
        switch (v.getId()) {
            case R.id.ok_button:
                //AsyncTask for looking up the address of the selected location
                new GeocodeAddressTask(this).execute();
                break;
            case R.id.result_bar_back_button:
                onBackPressed();
                break;
        }
    }

    /**
     * The order of steps matters. The extras are read before initViews, which displays
     * initialAddress, and before initMap, whose ready callback centres the camera on latitude and
     * longitude.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_on_map);
        getSupportActionBar().hide();
        City city = AppPreferences.getSelectedCity();
        // When an extra is missing, getDoubleExtra returns the selected city's coordinate, so the
        // map opens on that city.
        latitude = getIntent().getDoubleExtra("latitude", city.latitude);
        longitude = getIntent().getDoubleExtra("longitude", city.longitude);
        initialAddress = getIntent().getStringExtra("address");
        initViews();
        initMap(savedInstanceState);
        setListeners();
    }

    @Override
    protected void onResume() {
        // This override and the ones for pause, destroy and low memory forward the activity's
        // lifecycle to the MapView, which relies on its host for these calls.
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /*
     * AsyncTask for looking up the address of the selected location
     *
     * */
    private static class GeocodeAddressTask extends AsyncTask<Void, Void, Void> {
        /**
         * Holds up to three results from the Geocoder, of which only the first is used.
         */
        private List<Address> addresses;
        /**
         * Built piece by piece in doInBackground and read in onPostExecute. It starts empty, so a
         * failed lookup yields an empty address.
         */
        private String addressText = "";
        /**
         * Created in the constructor on the thread that builds the task, shown in onPreExecute and
         * dismissed in onPostExecute.
         */
        private ProgressDialog progressDialog;
        /**
         * Held weakly so a pending task doesn't keep the activity alive. Each use calls get(),
         * which returns null once the activity has been collected.
         */
        private WeakReference<UpdateOnMapActivity> activityRef;

        GeocodeAddressTask(UpdateOnMapActivity activity) {
            activityRef = new WeakReference<>(activity);
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.searching_address));
        }

        /**
         * Joins parts of the first result with ", " in this order: thoroughfare (skipped if empty
         * or "Unnamed Road" in any case), sub-locality, locality (only when nothing precedes it),
         * admin area, then country. Example: thoroughfare "Main St", sub-locality "Old Town",
         * admin area "North" and country "Land" give "Main St, Old Town, North, Land". With only
         * locality "Riverton" and country "Land", the result is "Riverton, Land".
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            Geocoder geocoder = new Geocoder(activityRef.get(), Locale.getDefault());
            try {
                addresses = geocoder.getFromLocation(
                        activityRef.get().latitude,
                        activityRef.get().longitude,
                        3);
                // An empty result list makes get(0) throw. The catch below prints the stack trace,
                // and addressText stays empty.
                Address address = addresses.get(0);
                if (address != null) {
                    if (!TextUtils.isEmpty(address.getThoroughfare()) && !"Unnamed Road".equalsIgnoreCase(address.getThoroughfare())) {
                        addressText += address.getThoroughfare();
                    }
                    if (!TextUtils.isEmpty(address.getSubLocality())) {
                        addressText += (TextUtils.isEmpty(addressText) ? "" : ", ") + address.getSubLocality();
                    }
                    if (TextUtils.isEmpty(addressText) && !TextUtils.isEmpty(address.getLocality())) {
                        addressText += (TextUtils.isEmpty(addressText) ? "" : ", ") + address.getLocality();
                    }
                    if (!TextUtils.isEmpty(address.getAdminArea())) {
                        addressText += (TextUtils.isEmpty(addressText) ? "" : ", ") + address.getAdminArea();
                    }
                    if (!TextUtils.isEmpty(address.getCountryName())) {
                        addressText += (TextUtils.isEmpty(addressText) ? "" : ", ") + address.getCountryName();
                    }
                }
                CrashLogger.logInfo(TAG, "Address : " + addressText);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread after the lookup. A point outside the selected city's origin
         * bounds gets a toast and leaves the activity open. Any exception, including one from a
         * null activityRef.get(), is caught and logged instead of crashing.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {
                progressDialog.dismiss();
                City selectedCity = AppPreferences.getSelectedCity();
                if (!selectedCity.getOriginBounds().contains(new LatLng(activityRef.get().latitude, activityRef.get().longitude))) {
                    // The dialog's context is the activity handed to the constructor, which this
                    // call uses to show the toast.
                    AppUtilities2.getInstance().showToastAtOffset("Select a locality within the city.", progressDialog.getContext(), 112);
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("latitude", activityRef.get().latitude);
                intent.putExtra("longitude", activityRef.get().longitude);
                // The address is sent even when geocoding failed, in which case it is the empty
                // string.
                intent.putExtra("address", addressText);
                activityRef.get().addressInput.setText(addressText);
                // The caller receives result code 102 with "latitude", "longitude" and "address"
                // extras.
                activityRef.get().setResult(102, intent);
                activityRef.get().finish();
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before doInBackground starts.
            progressDialog.show();
        }
    }

    /**
     * Handles a pick from the autocomplete list. It hides the keyboard, geocodes the chosen
     * prediction, and then either rejects the place or moves the camera to it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        NBAutoCompletePrediction prediction = (NBAutoCompletePrediction) parent.getItemAtPosition(position);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        AppUtilities2.geocodePlacePrediction(prediction, new AppUtilities2.GeocodeCallback() {
            @Override
            public void onCoordinates(double lat, double lng) {
                super.onCoordinates(lat, lng);
                // A place outside the selected city's origin bounds is refused: a toast is shown,
                // the input is cleared and the camera stays where it is.
                if (!AppPreferences.getSelectedCity().getOriginBounds().contains(new LatLng(lat, lng))) {
                    AppUtilities2.getInstance().showToastAtOffset("Select a locality within the city.", UpdateOnMapActivity.this.getApplicationContext(), 112);
                    addressInput.setText("");
                    return;
                }
                LatLng addressCoordinate = new LatLng(lat, lng);
                // Zoom 12 shows a wider area than the starting zoom of 15. The animation fires
                // onCameraMove, which copies the new centre into latitude and longitude.
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(addressCoordinate.latitude, addressCoordinate.longitude)).zoom(12.0F).build();
                // googleMap is null until onMapReady has run, so a pick made before then moves
                // nothing.
                if (googleMap != null)
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }

            // A geocoding failure is ignored, and both the camera and the input text keep their
            // current state.
            @Override
            public void onFailure() {
            }
        });


    }
}
