/*
 * Collects the locality, street and landmark of a property being posted, shows the chosen point on
 * a map that does not respond to gestures, and submits this step to the server. A locality comes
 * either from the autocomplete list, where it is geocoded and checked against the selected city's
 * bounds and a blacklist, or from the device location through the Geocoder. Both paths commit the
 * point through selectLocation, which writes it into AppController's shared post-property state
 * and re-centres the map. When AppController.localityId is set, a background thread downloads the
 * locality boundary, parses it into polyLine and posts a redraw to the main thread; otherwise a
 * circle is drawn. The save button runs validateForm and then a street check request, and only a
 * valid street leads to submitProperty, which posts the form and advances the host activity.
 */
package com.selrezo.app.fragments;


import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBChoosePropertyOnMap;
import com.selrezo.app.activities.NBCommercialPYPDetailActivity;
import com.selrezo.app.adapters.PlaceAutocompleteAdapter;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.NBAutoCompletePrediction;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AutoCompleteTextViewWithRecentSearch;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.LocationHelper;
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.AppUtilities2;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

/**
 * Serves as the click listener for the buttons and icons, dispatched by view id in onClick. It is
 * also the street field's item-click listener and an item-selected listener that reacts to a city
 * view or the locality view.
 */
public class PostLocalityFragment extends RefreshableFragment implements AdapterView.OnItemSelectedListener, View.OnClickListener,AdapterView.OnItemClickListener {
    private View rootView;
    AutoCompleteTextView streetText;
    TextView titleText;
    EditText landmarkText;
    Button editButton;
    ScrollView scrollView;
    ImageView mapIcon;
    Button mapButton;
    ImageView clearLocalityIcon,clearStreetIcon;

    /**
     * Indexed by onItemClick with the clicked street suggestion position. Each entry is expected
     * to hold a '/' followed by "lat,lon", which LocationLookupTask parses.
     */
    ArrayList<String> searchResults = null;
    /**
     * Written by both item-click handlers. It holds either the autocomplete prediction's full text
     * with "establishment" removed, or a street result string of the form text/lat,lon.
     */
    int selectedPosition;
    String selectedLocality;



    AutoCompleteTextViewWithRecentSearch localitySearch;
    Button saveContinue;
    private Group confirmGroup;
    private Group editLocationGroup;

    TextView localityHintText;
    LinearLayout container2;
    LinearLayout container3;
    ConstraintLayout container1;
    List<String> cityNames = new ArrayList<>();
    List<String> localityNames = new ArrayList<>();
    /**
     * Pinned point, where 0.0 means nothing is chosen; save-and-continue refuses to proceed while
     * either value is zero. It is cleared by typing in the focused locality field and set by
     * selectLocation, restoreSavedLocality, onResume and onMapReady.
     */
    private double pinLatitude = 0.0;
    private double pinLongitude = 0.0;

    private GoogleMap map;
    private TextView localityError;
    private TextView streetError;
    /**
     * Centre the camera was last moved to in onMapReady. redrawOverlays draws the fallback circle
     * only while mapLatitude is above zero, so no circle appears before a map has loaded.
     */
    private double mapLatitude;
    private double mapLongitude;
    MapView mapView;
    /**
     * Device fix from requestCurrentLocation. A non-zero value overrides
     * postPropertyLatitude/Longitude in the submitted form, and picking an autocomplete locality
     * resets both to 0.0 so the picked point is sent instead.
     */
    private double deviceLatitude = 0.0;
    private double deviceLongitude = 0.0;
    /**
     * Raw boundary JSON from the last download, passed to the map picker activity as MAP_DATA
     * together with drawPolygon.
     */
    String polygonData = "";
    /**
     * Set to true when a boundary fetch starts and to false whenever a circle is drawn instead.
     */
    boolean drawPolygon;
    JSONArray cachedArray = null;
    String city = "";
    private ProgressDialog progressDialog;
    String propertyTabName = "";
    boolean localityValid = true;
    /**
     * Built with no arguments, so it binds to the looper of the thread that constructs the
     * fragment. schedulePolygonDraw relies on that being the UI thread, because map drawing
     * happens in the posted task.
     */
    private Handler handler = new Handler();
    /**
     * Kept between fetches. If a new status_code fails to parse, the value left from an earlier
     * fetch is the one compared with 201.
     */
    private int statusCode = 0;
    JSONArray polygon = null;
    /**
     * parsePolygonJson replaces the whole list on the background thread instead of changing it in
     * place. volatile makes the new list visible to the main thread when redrawOverlays and
     * drawPolygon read it.
     */
    volatile LinkedList<LatLng> polyLine = new LinkedList<>();

    /**
     * Marks every invalid field in one pass rather than stopping at the first, then returns
     * whether all checks passed. It returns true before the view exists, when localitySearch is
     * still null.
     */
    public boolean validateForm() {
        if (localitySearch == null) {
            return true;
        }
        boolean cancel = false;
        View focusView = null;


        // The error text is set here because the same view also shows the "within the city"
        // message.
        if ("".equalsIgnoreCase(localitySearch.getText().toString())) {
            container1.setBackgroundResource(R.drawable.form_input_underline_error);
            localityError.setText("Locality required");
            localityError.setVisibility(View.VISIBLE);
            cancel = true;
            focusView = localitySearch;
        }

        // Landmark is optional: an empty string does not match the pattern. A value made only of
        // digits and spaces, such as "12 3", is rejected with the red underline only and no error
        // text.
        if (landmarkText.getText().toString().matches("[0-9 ]+")) {
            container2.setBackgroundResource(R.drawable.form_input_underline_error);
            cancel = true;
        }

        // When both locality and street are empty, focusView ends up as the street field, so the
        // scroll and focus go there.
        if ("".equalsIgnoreCase(streetText.getText().toString())) {
            container3.setBackgroundResource(R.drawable.form_input_underline_error);
            streetError.setVisibility(View.VISIBLE);
            cancel = true;
            focusView = streetText;

        }
        if (AppController.getInstance().propertyJson != null) {
            String pin = AppUtilities2.getInstance().getFormattedString(AppController.getInstance().propertyJson.optString("pinCode"));

            // The pin code is read from propertyJson, not from a field on this screen. A non-empty
            // value must be exactly 6 characters, so "56001" shows a toast and blocks the form.
            if (pin != null && !pin.equals("")) {
                if (pin.toCharArray().length != 6) {
                    AppUtilities2.getInstance().showToast("Please enter 6 digit pin code", getActivity(), 160);
                    cancel = true;
                }
            }
        }
        if (!localityValid) {
            localityError.setText("Please select locality within the city!");
            localityError.setVisibility(View.VISIBLE);
            cancel = true;
        }
        if (focusView != null) {
            scrollView.scrollTo(0, (int) focusView.getY());
            focusView.requestFocus();
        }


        return !cancel;
    }

    /**
     * Without the location permission, this call only requests it, with request code 1, and reads
     * no location. With permission, LocationHelper delivers a fix to the callback, which commits
     * it through selectLocation and fills the locality and street from the first Geocoder address.
     */
    private void requestCurrentLocation() {
        // Shared by every analytics event below. The success path adds latitude and longitude
        // before tracking, so the later events on that path carry the coordinates too.
        HashMap<String, String> propertyParams = new HashMap<>();
        propertyParams.put("property_id", AppController.getInstance().propertyId);
        propertyParams.put("property_city", AppPreferences.getSelectedCity().getName());

        try{
            if (getActivity() != null && ContextCompat.checkSelfPermission(getActivity(), AppUtilities2.getLocationPermission()) != PackageManager.PERMISSION_GRANTED) {
                AppUtilities appUtilities = AppUtilities.INSTANCE;
                if(appUtilities.isAndroid13PlusFlag()) {
                    ActivityCompat.requestPermissions(getActivity(), appUtilities.getLocationPermissions(), 1);
                }else {
                    String[] str = new String[1];
                    str[0] = AppUtilities2.getLocationPermission();
                    ActivityCompat.requestPermissions(getActivity(), str, 1);
                }
            } else {
                LocationHelper.getLocation(getActivity(), true, new LocationHelper.LocationCallback() {
                    @Override
                    public void onSuccess(Location location) {

                        if(location != null){
                            CrashLogger.logInfo("jdoe", location.toString());

                            deviceLatitude = location.getLatitude();
                            deviceLongitude = location.getLongitude();

                            propertyParams.put("latitude", "" + deviceLatitude);
                            propertyParams.put("longitude", "" + deviceLongitude);

                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "use_current_location", new HashMap<String, String>(), propertyParams);

                            // The fix is used only inside the selected city's origin bounds.
                            // Outside them, a toast asks the user to pick a locality and nothing
                            // is changed.
                            if (AppPreferences.getSelectedCity().getOriginBounds().contains(new LatLng(deviceLatitude, deviceLongitude))) {
                                // Clearing localityId makes the refreshMapLocation call inside
                                // onMapReady draw a circle instead of fetching a boundary polygon.
                                AppController.getInstance().localityId = "";
                                selectLocation(deviceLatitude, deviceLongitude, "");
                                // Draws on the map instance held now. The asynchronous onMapReady
                                // triggered by selectLocation then clears the map and draws the
                                // circle again around the camera centre.
                                drawLocationCircle(deviceLatitude, deviceLongitude);
                                   Geocoder gcd = new Geocoder(getContext(), Locale.getDefault());

                                try {
                                // Up to 5 results are requested, but only the first is read. An
                                // empty list throws IndexOutOfBoundsException, which the catch
                                // below tracks as no data.
                                List<Address> addresses = gcd.getFromLocation(deviceLatitude, deviceLongitude, 5);
                                CrashLogger.logInfo("jdoe", addresses.toString());

                                // Setting the text also dismisses the suggestion dropdown that the
                                // text change would open, and hides the current-location hint.
                                if (addresses.get(0).getSubLocality() != null) {
                                    localitySearch.setText(addresses.get(0).getSubLocality());
                                    localitySearch.dismissDropDown();
                                    localityHintText.setVisibility(View.GONE);
                                } else {
                                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "current_location_no_locality", new HashMap<String, String>(), propertyParams);
                                }
                                if (addresses.get(0).getThoroughfare() != null) {
                                    streetText.setText(addresses.get(0).getThoroughfare());
                                } else {
                                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "current_location_no_street", new HashMap<String, String>(), propertyParams);

                                }
                                    // propertyJson is updated so a later restore or submit sees
                                    // the device point. The locality is overwritten only when the
                                    // geocoder gave one.
                                    if (AppController.getInstance().propertyJson != null) {
                                        try {
                                            if (addresses.get(0).getSubLocality() != null) {
                                                AppController.getInstance().propertyJson.put("locality", addresses.get(0).getSubLocality());
                                            }
                                            AppController.getInstance().propertyJson.put("latitude", deviceLatitude);
                                            AppController.getInstance().propertyJson.put("longitude", deviceLongitude);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (IOException | IndexOutOfBoundsException e) {
                                    // Reached when the Geocoder has no backend or network
                                    // (IOException) or returns no address.
                                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "current_location_no_data", new HashMap<String, String>(), propertyParams);

                                    e.printStackTrace();
                                }
                            } else {
                                AppUtilities2.getInstance().showToastAtOffset("Please select Locality as we are unable to get from your Location\n", getActivity(), 112);

                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.data_unavailable), getActivity(), 112);
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "current_location_no_data", new HashMap<String, String>(), propertyParams);
                    }

                    @Override
                    public void onTimeout() {
                        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.location_not_found), getActivity(), 112);
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "current_location_no_data", new HashMap<String, String>(), propertyParams);
                    }
                }, 1);

            }

        }catch (Exception e){
            // Covers only the permission check and the start of the lookup. The callback methods
            // run later, outside this block.
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "current_location_no_data", new HashMap<String, String>(), propertyParams);
            CrashLogger.logException(e);
        }

    }

    private void refreshMapLocation() {

        // Called from onMapReady after map.clear(). With no localityId it draws the circle at
        // once. Otherwise it starts a new thread on each call for the boundary download, and the
        // result reaches the map through schedulePolygonDraw.
        if (AppController.getInstance().localityId.isEmpty()) {
            drawPolygon = false;
            drawLocationCircle(mapLatitude, mapLongitude);
        } else {
            Thread polygonThread = new Thread(this::fetchPolygonFromServer);
            polygonThread.start();
        }
    }

    // Reads the whole response body of a GET request as text; returns what was read so far on failure.
    private String downloadText(String url) {
        HttpGet post = new HttpGet(url);
        DefaultHttpClient client = new DefaultHttpClient();

        StringBuilder builder = new StringBuilder();
        try {
            // Blocks until the response arrives. Its only caller, fetchPolygonFromServer, runs on
            // the polygon thread.
            HttpResponse response = FirebasePerfHttpClient.execute(client, post);
            InputStream newInputStream = response.getEntity().getContent();
            int b;
            // Reads one byte at a time and appends each byte as one char until the stream ends.
            while ((b = newInputStream.read()) != -1) {
                builder.append((char) b);
            }
            newInputStream.close();

        } catch (ClientProtocolException cpe) {
        } catch (IOException ioe) {
        } finally {
            // Shuts the connection manager down on every path, so each call builds and discards
            // its own client.
            client.getConnectionManager().shutdown();
        }
        return builder.toString();
    }

    /**
     * An active listing, where propertyJson has active "true", hides the whole section. Otherwise
     * formOpened chooses between the confirm group and the editable group; edit_button sets that
     * flag, so the choice holds when the view is rebuilt.
     */
    private void updateVisibility() {
        View mainSection;
        mainSection = rootView.findViewById(R.id.main_section);
        if (AppController.getInstance().propertyJson != null && AppController.getInstance().propertyJson.optString("active").equals("true")) {
            mainSection.setVisibility(View.GONE);
        } else {
            mainSection.setVisibility(View.VISIBLE);
            if (AppController.getInstance().formOpened) {
                confirmGroup.setVisibility(View.GONE);
                editLocationGroup.setVisibility(View.VISIBLE);
            } else {
                confirmGroup.setVisibility(View.VISIBLE);
                editLocationGroup.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must run after findViews, because it calls methods on every view field it wires up.
     */
    private void bindListeners() {
        clearLocalityIcon.setOnClickListener(this);
        mapIcon.setOnClickListener(this);
        saveContinue.setOnClickListener(this);
        mapButton.setOnClickListener(this);
        clearStreetIcon.setOnClickListener(this);
        editButton.setOnClickListener(this);
        streetText.setOnItemClickListener(this);
        localityHintText.setOnClickListener(this);
        localitySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Text changes clear the pinned point only while the field has focus. Restored or
                // geocoded text set while focus is elsewhere keeps the pin, which
                // save-and-continue needs to be non-zero.
                if(localitySearch.hasFocus()){
                    pinLatitude = 0.0;
                    pinLongitude = 0.0;
                }
                container1.setBackgroundResource(R.drawable.form_input_underline_bg);
                localityError.setVisibility(View.GONE);
                // The hint, which starts the current-location lookup, shows only while the field
                // is empty, and the clear icon only while it has text.
                if(charSequence.length() != 0) {
                    clearLocalityIcon.setVisibility(View.VISIBLE);
                    localityHintText.setVisibility(View.GONE);
                }else{
                    clearLocalityIcon.setVisibility(View.GONE);
                    localityHintText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        landmarkText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                container2.setBackgroundResource(R.drawable.form_input_underline_bg);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        streetText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                container3.setBackgroundResource(R.drawable.form_input_underline_bg);

                streetError.setVisibility(View.GONE);

                if(charSequence.length() > 0) {
                    clearStreetIcon.setVisibility(View.VISIBLE);
                }else{
                    clearStreetIcon.setVisibility(View.GONE);
                }
                  }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Both focus listeners pass streetText only for its window token, which is the same for
        // every view in this window.
        landmarkText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(streetText);

                }
            }
        });
        streetText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {

                    hideKeyboard(streetText);
                }
            }
        });
    }

    /**
     * Also sets up the locality autocomplete adapter and the handler that geocodes a chosen
     * prediction.
     */
    private void findViews() {
        scrollView = (ScrollView) rootView.findViewById(R.id.sv);
        mapButton = (Button) rootView.findViewById(R.id.map_button);
        titleText = (TextView) rootView.findViewById(R.id.title);
        // This lookup uses a raw resource id. landmarkText is assigned again from
        // R.id.landmark_value near the end of this method, and that later view is the one
        // bindListeners and the rest of the fragment use.
        landmarkText = rootView.findViewById(2131363425);
        streetText = rootView.findViewById(R.id.street_value);
        editButton = rootView.findViewById(R.id.edit_button);
        editLocationGroup = rootView.findViewById(R.id.edit_location_group);
        confirmGroup = rootView.findViewById(R.id.confirm_group);
        mapIcon = rootView.findViewById(R.id.map_icon);
        saveContinue = rootView.findViewById(R.id.save_continue_button);
        clearLocalityIcon = rootView.findViewById(R.id.locality_clear);
        clearStreetIcon = rootView.findViewById(R.id.street_clear);
        localityHintText = rootView.findViewById(R.id.locality_hint);
        localitySearch = (AutoCompleteTextViewWithRecentSearch) rootView.findViewById(R.id.autoCompleteTextView1);
        final PlaceAutocompleteAdapter adapter = new PlaceAutocompleteAdapter(getActivity(), R.layout.item_place, "resident-pyp");
        localitySearch.setAdapter(adapter);
        localitySearch.setInputType(524432);
        // The suggestion dropdown spans the full display width in pixels rather than the width of
        // the field.
        localitySearch.setDropDownWidth(getResources().getDisplayMetrics().widthPixels);
        localitySearch.setText("");
        localitySearch.setShowFullAddress(false);
        localitySearch.setLoadingIndicator((ProgressBar) rootView.findViewById(R.id.pb_loading_indicator));
        // Remembers the prediction and stores its place id as localityId, then geocodes it behind
        // a dialog. Only a result inside the city bounds that is not blacklisted is committed
        // through selectLocation.
        localitySearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, int i, long l) {
                try {
                    CrashLogger.logError("asmith", "onItemClick is clicked   -------- " + adapterView.getId() + " " + view.getId());

                    NBAutoCompletePrediction place = (NBAutoCompletePrediction) adapterView.getItemAtPosition(i);

                    // Any "establishment" text is removed from the prediction text, so "Foo
                    // establishment" becomes "Foo " with a trailing space.
                    selectedLocality = place.getFullText(null).toString();
                    selectedPosition = i;

                    InputMethodManager inputManager = (InputMethodManager) AppController.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard's current state; it does not always hide
                    // the keyboard.
                    inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                    // localityId is set before the geocode result arrives, so it stays set even
                    // when the point is rejected. The blacklist check in onCoordinates reads this
                    // value.
                    AppController.getInstance().localityId = place.getPlaceId();

                    selectedLocality = selectedLocality.replace("establishment", "");

                    AppController.getInstance().selectedPlaceName = selectedLocality;
                    // postPropertyDetailMap receives the field text, while the cleaned prediction
                    // text goes to selectedPlaceName and, once accepted, to propertyJson.
                    AppController.getInstance().postPropertyDetailMap.put("locality", localitySearch.getText().toString());
                    selectedPosition = i;

                    CrashLogger.logError("asmith", "-------- onItemClick str " + selectedLocality + "  position " + selectedPosition);

                    // Not cancelable; only onCoordinates or onFailure dismisses it.
                    final ProgressDialog dialog = new ProgressDialog(getActivity());
                    dialog.setCancelable(false);
                    dialog.setMessage(getString(R.string.locating_your_selection));
                    dialog.show();

                    AppUtilities2.geocodePlacePrediction(place, new AppUtilities2.GeocodeCallback() {
                        @Override
                        public void onCoordinates(double latitude, double longitude) {
                            super.onCoordinates(latitude, longitude);
                            dialog.dismiss();
                            try {
                                // A blacklisted locality or a point outside the selected city's
                                // bounds clears the field and leaves every stored coordinate
                                // unchanged.
                                if (AppPreferences.getSelectedCity().getOriginBounds().contains(new LatLng(latitude, longitude))) {
                                    if (AppUtilities2.getInstance().isBlackListedLocation(AppController.getInstance().localityId)) {
                                        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.blacklisted), getContext(), 112);
                                        localitySearch.setText(null);
                                        return;
                                    }
                                    AppController.getInstance().selectedLatitude = latitude;
                                    AppController.getInstance().selectedLongitude = longitude;
                                    // Zeroing the device fix makes buildParams send
                                    // postPropertyLatitude/Longitude, which selectLocation sets
                                    // from this point.
                                    deviceLatitude = 0.0;
                                    deviceLongitude = 0.0;

                                    if (AppController.getInstance().propertyJson != null) {
                                        // JSONObject.put throws JSONException for a NaN or
                                        // infinite double; the catch below logs it.
                                        AppController.getInstance().propertyJson.put("locality", selectedLocality);
                                        AppController.getInstance().propertyJson.put("longitude", longitude);
                                        AppController.getInstance().propertyJson.put("latitude", latitude);
                                    }
                                    selectLocation(latitude, longitude,AppController.getInstance().localityId);
                                } else {
                                    AppUtilities2.getInstance().showToastAtOffset("Select a locality within the city.", getActivity(), 112);
                                    localitySearch.setText(null);
                                }
                            } catch (Exception e) {
                                CrashLogger.logException(e);
                            }
                        }

                        @Override
                        public void onFailure() {
                            dialog.dismiss();
                        }
                    });

                } catch (Exception e) {
                    CrashLogger.logException(e);
                }

            }
        });
        streetText.setInputType(524432);
        streetText.setDropDownWidth(getResources().getDisplayMetrics().widthPixels);
        streetText.setText("");



        container1 = rootView.findViewById(R.id.locality_container);
        container2 = rootView.findViewById(R.id.landmark_container);
        container3 = rootView.findViewById(R.id.street_container);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_current_pyp, localityNames);
        arrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);


        landmarkText = rootView.findViewById(R.id.landmark_value);

        localityError = rootView.findViewById(R.id.localityError);
        streetError = rootView.findViewById(R.id.streetError);


    }


    /**
     * Runs on the main thread through schedulePolygonDraw. A boundary needs more than three
     * points, so a 3-point list falls back to the circle. The circle itself waits until onMapReady
     * has set a positive mapLatitude.
     */
    private void redrawOverlays() {
        if (polyLine.size() > 3) {
            drawPolygon();
        } else if (mapLatitude > 0) {
            drawPolygon = false;
            drawLocationCircle(mapLatitude, mapLongitude);
        }
    }


    // Asks for the locality type first; regions (status 201) use a different boundary source.
    private synchronized void fetchPolygonFromServer() {
        // Runs on a background thread started by refreshMapLocation, and every download here
        // blocks. Because the method is synchronized on the fragment, threads started by repeated
        // refreshes download one after another.
        String url = ApiUrls.localitiesV4AltUrl + AppController.getInstance().localityId + "/type";

        String mapData = downloadText(url);
        // The token object supplies HashMap<String,String> as Gson's target type. A failed
        // download, which gives empty text, or an unparseable body leaves myMap null, which leads
        // to the default polygon URL.
        Type typeNew = new HashMapTypeToken(this).getType();
        Map<String, String> myMap = null;
        try {
            myMap = new Gson().fromJson(mapData, typeNew);
        } catch (JsonParseException e) {
        }
        CrashLogger.logDebug("polygon", mapData);
        // Set before any boundary arrives, and it stays true even if no points come back.
        drawPolygon = true;
        if (myMap!= null && !myMap.isEmpty()) {
            // Only a body whose message is "REGION", compared without case, branches on status.
            // {"status_code":"201","message":"REGION"} uses the establishment URL; any other
            // status, any other message, or no map at all uses the polygon URL.
            if (myMap.containsKey("status_code") && myMap.containsKey("message")&&myMap.get("message").equalsIgnoreCase("REGION")) {
                try {
                    statusCode = Integer.parseInt(myMap.get("status_code"));
                } catch (Exception e) {

                }
                if (statusCode == 201) {
                    polygonData = downloadText(ApiUrls.establishmentLocalitiesUrl + AppController.getInstance().localityId);
                    parsePolygonJson(polygonData);
                } else {
                    polygonData = downloadText(ApiUrls.polygonLocalitiesUrl + AppController.getInstance().localityId);
                    parsePolygonJson(polygonData);
                }
            } else {
                polygonData = downloadText(ApiUrls.polygonLocalitiesUrl + AppController.getInstance().localityId);
                parsePolygonJson(polygonData);
            }
        }else {
            polygonData = downloadText(ApiUrls.polygonLocalitiesUrl + AppController.getInstance().localityId);
            parsePolygonJson(polygonData);
        }
        CrashLogger.logDebug("polygon", polygonData);


    }


    private void parsePolygonJson(String data) {
        // A new list is filled and then published, so a failed or empty download leaves no points
        // and redrawOverlays falls back to the circle. A malformed point stops the loop and keeps
        // only the points read before it.
        LinkedList<LatLng> points = new LinkedList<>();
        JSONObject polygonJson = null;
        try {
            polygonJson = new JSONObject(data);
            // The raw array is also kept in the polygon field. Each element needs numeric lat and
            // lon keys, such as {"lat":12.9,"lon":77.6}.
            polygon = polygonJson.getJSONArray("data");
            for (int i = 0; i < polygon.length(); i++) {
                JSONObject obj = polygon.getJSONObject(i);
                LatLng position = new LatLng(obj.getDouble("lat"), obj.getDouble("lon"));
                points.add(position);
            }
            polyLine = points;
            schedulePolygonDraw();
        } catch (JSONException e) {
            polyLine = points;
            schedulePolygonDraw();
            e.printStackTrace();
        }
    }

    /**
     * Used for listings opened from MyListings. It fills the fields from propertyJson, then takes
     * the saved coordinates as the pin and copies them into postPropertyDetailMap. optString gives
     * "" for a missing key, so Double.parseDouble throws after the text fields are already filled,
     * and onResume catches it with the pin unchanged.
     */
    private void restoreSavedLocality() throws JSONException {
        if (AppController.getInstance().propertyJson != null) {
            localitySearch.setText(AppUtilities2.getInstance().getFormattedString(AppController.getInstance().propertyJson.optString("locality")));
            landmarkText.setText(AppUtilities2.getInstance().getFormattedString(AppController.getInstance().propertyJson.optString("landmark")));
            streetText.setText(AppUtilities2.getInstance().getFormattedString(AppController.getInstance().propertyJson.optString("street")));
            double lat, lon;
            CrashLogger.logError("asmith", "latitude " + AppController.getInstance().propertyJson.optString("latitude"));
            CrashLogger.logError("asmith", "longitude  " + Double.parseDouble(AppController.getInstance().propertyJson.optString("longitude")));

            lat = Double.parseDouble(AppController.getInstance().propertyJson.optString("latitude"));
            lon = Double.parseDouble(AppController.getInstance().propertyJson.optString("longitude"));


            AppController.getInstance().postPropertyLatitude = lat;
            AppController.getInstance().postPropertyLongitude = lon;
            pinLatitude = lat;
            pinLongitude = lon;

            AppController.getInstance().postPropertyDetailMap.put("latitude", AppController.getInstance().postPropertyLatitude + "");
            AppController.getInstance().postPropertyDetailMap.put("longitude", AppController.getInstance().postPropertyLongitude + "");

            // Street and landmark are set a second time without getFormattedString, but only when
            // the key holds a non-null value.
            if (!AppController.getInstance().propertyJson.isNull("street")) {
                streetText.setText(AppController.getInstance().propertyJson.optString("street"));
            }

            if (!AppController.getInstance().propertyJson.isNull("landmark")) {
                landmarkText.setText(AppController.getInstance().propertyJson.optString("landmark"));
            }

        }
    }

    /**
     * Sends two events with the same analyticsMap. The first action name is "locality_details_"
     * plus the lower-cased listing type label, so a label "ABC" gives "locality_details_abc".
     */
    private void trackLocalityDetails() {

        AppController.getInstance().analyticsMap.put("property_locality", localitySearch.getText().toString());
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "locality_details_" + AppUtilities2.getListingTypeLabel().toLowerCase(), new HashMap<String, String>(), AppController.getInstance().analyticsMap);
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, GoogleAnalyticsEventAction.EA_LOCALITY_DETAILS, new HashMap<String, String>(), AppController.getInstance().analyticsMap);

    }

    /**
     * The one place where a chosen point becomes the post-property location. The pin,
     * postPropertyLatitude/Longitude and the detail map are updated together, and accurateLocation
     * is set to "false". locality is stored as locationId; the device path passes "".
     */
    private void selectLocation(double latitude, double longitude, String locality) {
        pinLatitude = latitude;
        pinLongitude = longitude;
        AppController.getInstance().postPropertyLatitude = pinLatitude;
        AppController.getInstance().postPropertyLongitude = pinLongitude;
        AppController.getInstance().postPropertyDetailMap.put("locationId", "" + locality);
        AppController.getInstance().postPropertyDetailMap.put("accurateLocation", "false");
        AppController.getInstance().postPropertyDetailMap.put("latitude", "" + latitude);
        AppController.getInstance().postPropertyDetailMap.put("longitude", "" + longitude);
        // Moves the cursor to the end of the current locality text.
        localitySearch.setSelection(localitySearch.getText().length());
        moveMapToSelection();
    }

    /**
     * Posts {"street": street} as JSON to the validate URL for this propertyId. Only a response
     * whose data.street is true continues to submitProperty, which replaces progressDialog with
     * its own dialog after this one has been dismissed.
     */
    private void checkStreetAddress(String street) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("loading...");
        progressDialog.show();
        ApiRequestHandler postRequest = new ApiRequestHandler() {

            @Override
            public void onJsonResponse(JSONObject response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                try {
                    // data is itself a JSON string that is parsed a second time. When it is
                    // missing, optString returns "" and new JSONObject("") throws; the catch below
                    // handles that with no change to the UI.
                    String data = response.optString("data");
                    JSONObject object = new JSONObject(data);
                    boolean validStreet = object.optBoolean("street");
                    if (validStreet) {
                        onStreetValidated();
                        container3.setBackgroundResource(R.drawable.form_input_underline_green);
                    } else {
                        // An invalid street gets the placebo underline only; no message is shown
                        // and nothing is submitted.
                        container3.setBackgroundResource(R.drawable.form_input_underline_placebo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onStringResponse(String response2) {

            }

            @Override
            public String getUrl() {
                return ApiUrls.discriptiveValueValidateUrl + "?propertyId=" + AppController.getInstance().propertyId;
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    AppUtilities2.getInstance().showErrorToast(getString(R.string.error_message_desc), getContext2());
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        };
        Map<String, Object> params = new HashMap<>();
        params.put("street", street);
        JSONObject object = new JSONObject(params);
        postRequest.postJson(Request.Method.POST, object);

    }

    /**
     * Any view in this window works, since only its window token is used. getActivity() must be
     * non-null.
     */
    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }





    /**
     * Reuses the save button's click path, so a refresh runs the same checks and submission as a
     * tap. Before the view exists it does nothing.
     */
    @Override
    public void refresh() {

        if (saveContinue != null) {
            saveContinue.performClick();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        AppUtilities2.getInstance().sendFirebaseContentEvent("PYP_LocalityDetails");
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.save_continue_button:
                CrashLogger.logError("asmith", "save and continue is clicked");
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getContext().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Saving needs the city check and a non-zero pin. Otherwise only the locality
                // error is shown and validateForm is not run.
                if (AppUtilities2.getInstance().isWithinSelectedCity() && pinLatitude != 0 && pinLongitude != 0) {

                    // The host must be NBCommercialPYPDetailActivity, or the cast throws
                    // ClassCastException. The flag is set before the street check request starts.
                    if (validateForm()) {
                        ((NBCommercialPYPDetailActivity) getActivity()).doNotProcessPageSwipe = true;
                        checkStreetAddress(streetText.getText().toString());
                    }
                } else {
                    localityError.setText("Please select locality within the city!");
                    localityError.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.locality_clear:
                localitySearch.setText("");
                localityHintText.setVisibility(View.VISIBLE);
                break;
            // Tapping the hint starts the current-location lookup.
            case R.id.locality_hint:
                requestCurrentLocation();
                break;
            case R.id.street_clear:
                streetText.setText("");
                break;
            // Shows the editable group, records a lead, and sets formOpened so that
            // updateVisibility keeps the form open.
            case R.id.edit_button:
                confirmGroup.setVisibility(View.GONE);
                editLocationGroup.setVisibility(View.VISIBLE);
                AppUtilities2.getInstance().submitLeadWithSource(new HashMap<String, String>(), "PYP_Locality_Page");
                AppController.getInstance().formOpened = true;
                break;
            case R.id.map_button:
            case R.id.map_icon:
                Intent i = new Intent(getActivity(), NBChoosePropertyOnMap.class);

                // The picker receives the raw boundary JSON and whether to draw it. onResume reads
                // back a result flagged through locationAddedOnMap and postPropertyDetailMap.
                i.putExtra("MAP_DATA", polygonData);
                i.putExtra("DRAW_POLYGON", drawPolygon);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_locality_new, container, false);

        if (AppController.getInstance().listingType == 206) {
            AppUtilities2.logEvent("pp_comm_sale_location_page");
        } else {
            AppUtilities2.logEvent("pp_comm_rent_location_page");
        }
        // MapView.onCreate must run before any getMapAsync call, so it comes before findViews,
        // bindListeners and every later map use.
        mapView = rootView.findViewById(R.id.map_view);
        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
        }
        findViews();
        bindListeners();
        // setFocusable(false) drops any focus the field holds, and setFocusableInTouchMode(true)
        // turns focusability back on. The field starts unfocused but can still be tapped into, so
        // restored text does not trigger the pin reset that depends on focus.
        localitySearch.setFocusable(false);
        localitySearch.setFocusableInTouchMode(true);

        streetText.setFocusable(false);
        streetText.setFocusableInTouchMode(true);
        Map<String, String> localityParams = new HashMap<>();

        updateVisibility();
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Handles clicks in the street dropdown. Position -1 means no item, and position 0 with an
     * empty result list is ignored. "MG Road/12.97,77.59" is parsed by LocationLookupTask into
     * 12.97 and 77.59.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if(i==-1){
            return;
        }
        try {
            if (i == 0 && searchResults != null && searchResults.size() == 0) {
                return;
            }
            CrashLogger.logError("asmith", "onItemClick is clicked " + adapterView.getId() + " " + view.getId());
            CrashLogger.logError("asmith", "onItemClick resultListFull.size " + searchResults.size());
            selectedLocality = searchResults.get(i);
            CrashLogger.logError("asmith", "onItemClick str " + selectedLocality);
            new LocationLookupTask().execute();
            InputMethodManager inputManager = (InputMethodManager) AppController.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Depending on which view fired, it stores a chosen city or locality in postPropertyDetailMap.
     * A city also clears cityNames and sets the city field that buildParams sends.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        hideKeyboard(parent);
        if (parent.getId() == R.id.city) {
            String str = parent.getItemAtPosition(pos).toString();
            AppController.getInstance().postPropertyDetailMap.put("city", str);
            cityNames.clear();
            city = str;
        } else if (parent.getId() == R.id.autoCompleteTextView1) {
            String str = parent.getItemAtPosition(pos).toString();
            AppController.getInstance().postPropertyDetailMap.put("locality", str);
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        CrashLogger.logError("asmith", " frag2 onResume() AppController.getInstance().locationAddedOnMap " + AppController.getInstance().locationAddedOnMap + " AppUtilities2.getInstance().getFormattedString(AppController.getInstance().postPropertyDetailMap.get(locality)) " + AppUtilities2.getInstance().getFormattedString(AppController.getInstance().postPropertyDetailMap.get("locality")));

        mapView.onResume();
        // Re-centres on the current postPropertyLatitude/Longitude. The restore below updates
        // those values and the pin but does not move the map again.
        moveMapToSelection();

        localitySearch.setFocusable(false);
        localitySearch.setFocusableInTouchMode(true);
        CrashLogger.logError("asmith", "onResume frag2");
        // The map picker result takes priority and is used once, so the flag is reset. Next come
        // listings opened from MyListings, restored from propertyJson. Otherwise the shared map
        // is used, unless the stored localityId is blacklisted.
        if (AppController.getInstance().locationAddedOnMap) {

            localitySearch.setText(AppUtilities2.getInstance().getFormattedString(AppController.getInstance().postPropertyDetailMap.get("locality")));
            streetText.setText(AppUtilities2.getInstance().getFormattedString(AppController.getInstance().postPropertyDetailMap.get("street")));
            AppController.getInstance().locationAddedOnMap = false;
        } else {
            // The host must be NBCommercialPYPDetailActivity for this cast; source decides whether
            // saved listing data is restored.
            if (((NBCommercialPYPDetailActivity) getActivity()).source != null && ((NBCommercialPYPDetailActivity) getActivity()).source.contains("MyListings")) {
                try {
                    restoreSavedLocality();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                // When the stored localityId is blacklisted, no fields or coordinates are
                // restored.
                if (!AppUtilities2.getInstance().isBlackListedLocation(AppController.getInstance().localityId)) {
                    localitySearch.setText(AppUtilities2.getInstance().getFormattedString(AppController.getInstance().postPropertyDetailMap.get("locality")));
                    if (AppController.getInstance().postPropertyDetailMap.containsKey("street")) {
                        streetText.setText(AppUtilities2.getInstance().getFormattedString(AppController.getInstance().postPropertyDetailMap.get("street")));
                    }
                    // Latitude and longitude are expected together: the presence of latitude gates
                    // the parsing of both.
                    if (AppController.getInstance().postPropertyDetailMap.get("latitude") != null) {
                        double lat = Double.parseDouble(AppController.getInstance().postPropertyDetailMap.get("latitude"));
                        double lon = Double.parseDouble(AppController.getInstance().postPropertyDetailMap.get("longitude"));

                        AppController.getInstance().postPropertyLatitude = lat;
                        AppController.getInstance().postPropertyLongitude = lon;
                        pinLatitude = lat;
                        pinLongitude = lon;
                    }
                }
            }
        }
        updateVisibility();
    }

    /**
     * MapView needs the host's lifecycle calls forwarded to it; these methods pass on start, stop
     * and destroy.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    public void onStop() {
        if (mapView != null) {
            mapView.onStop();
        }
        super.onStop();
    }

    /**
     * doInBackground parses the coordinates out of selectedLocality and reverse-geocodes them
     * through AppController off the main thread. onPostExecute then moves the map and fills the
     * fields on the main thread.
     */
    class LocationLookupTask extends AsyncTask<Void, Void, Void> {

        String resolvedAddress = "";

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Takes the part after the first '/' and splits it on commas. A string without a '/'
            // or without a comma after it throws here, inside doInBackground.
            AppController.getInstance().postPropertyLatitude = Double.parseDouble(selectedLocality.split("/")[1].split(",")[0]);
            AppController.getInstance().postPropertyLongitude = Double.parseDouble(selectedLocality.split("/")[1].split(",")[1]);
            CrashLogger.logError("asmith", "onItemClick AppController.getInstance().postPropertyLattitude " + AppController.getInstance().postPropertyLatitude);
            CrashLogger.logError("asmith", "onItemClick AppController.getInstance().postPropertyLongitude " + AppController.getInstance().postPropertyLongitude);
            try {
                resolvedAddress = AppController.getInstance().getStringFromLocation(AppController.getInstance().postPropertyLatitude, AppController.getInstance().postPropertyLongitude);
            } catch (IOException e) {
                CrashLogger.logException(e);
                e.printStackTrace();
            } catch (JSONException e) {
                CrashLogger.logException(e);
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            moveMapToSelection();
            // The looked-up address is used unless it is empty or the literal "Properties near
            // me".
            if (!resolvedAddress.equalsIgnoreCase("") && !resolvedAddress.equalsIgnoreCase("Properties near me")) {
                localitySearch.setText(resolvedAddress);
            }
            localitySearch.setSelection(0);

            // Keeps the text before '/' and removes all whitespace, including spaces between
            // words, so "MG Road/12.97,77.59" becomes "MGRoad".
            streetText.setText(streetText.getText().toString().split("/")[0].replaceAll("\\s+", ""));
            streetText.setSelection(0);
            hideKeyboard(streetText);
        }
    }

    public void drawLocationCircle(double latitude, double longitude) {

        // CircleOptions radius is in metres, so this is a black 1800 m ring. It needs map to be
        // set already by onMapReady.
        CircleOptions circleOptions = new CircleOptions()
                .center(new LatLng(latitude, longitude))
                .radius(1800)
                .strokeColor(Color.BLACK)
                .strokeWidth(3);

        map.addCircle(circleOptions);
    }

    public void drawPolygon() {
        PolygonOptions rectOptions = new PolygonOptions();
        rectOptions.strokeColor(Color.BLACK);
        rectOptions.strokeWidth(3);
        // Reads polyLine once into a local, so a list published by the background thread during
        // the loop does not affect this pass. An empty or null list adds no polygon.
        LinkedList<LatLng> points = polyLine;
        if (points != null && points.size() > 0) {
            for (int i = 0; i < points.size(); i++) {
                rectOptions.add(points.get(i));
            }
            map.addPolygon(rectOptions);
        }

    }

    /**
     * Called from the polygon thread. Posting to handler moves redrawOverlays onto the handler's
     * thread, where the map calls are made.
     */
    void schedulePolygonDraw() {
        handler.post(this::redrawOverlays);
    }

    public Bitmap loadBitmapResource(int resource) {
        return BitmapFactory.decodeResource(AppController.getInstance().getResources(), resource);
    }


    public void moveMapToSelection() {
        CrashLogger.logError("asmith", "moveMap AppController.getInstance().postPropertyLattitude " + AppController.getInstance().postPropertyLatitude);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                // Each ready callback starts from a cleared map, so overlays from earlier calls
                // never pile up.
                map.clear();
                CrashLogger.logError("asmith", "onMapReady called");

                boolean setDefaultLocation = false;
                // A zero postPropertyLatitude means no point yet. The city centre is used instead
                // and stored back into postPropertyLatitude/Longitude.
                if (AppController.getInstance().postPropertyLatitude == 0) {
                    AppController.getInstance().postPropertyLatitude = AppPreferences.getSelectedCity().latitude;
                    AppController.getInstance().postPropertyLongitude = AppPreferences.getSelectedCity().longitude;
                    setDefaultLocation = true;

                }
                LatLng latLng = new LatLng(AppController.getInstance().postPropertyLatitude, AppController.getInstance().postPropertyLongitude);
                float zoom = 12F;

                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));

                mapLatitude = latLng.latitude;
                mapLongitude = latLng.longitude;
                AppController.getInstance().selectedLatitude = mapLatitude;
                AppController.getInstance().selectedLongitude = mapLongitude;

                // Only a real selection leads to refreshMapLocation, that is, the circle or the
                // boundary fetch; the city-centre default gets a marker only.
                if (!setDefaultLocation) {
                    refreshMapLocation();
                }


                map.addMarker(new MarkerOptions()
                        .position(latLng)
                        .icon(BitmapDescriptorFactory.fromBitmap(loadBitmapResource(R.drawable.pin_desc))));


                // Gestures are off, so this map only displays the point; the map button opens the
                // picker for changes.
                map.getUiSettings().setScrollGesturesEnabled(false);
                map.getUiSettings().setAllGesturesEnabled(false);

                // The pin follows the camera centre, including the city-centre default, and that
                // default passes the non-zero check on save.
                pinLatitude = latLng.latitude;
                pinLongitude = latLng.longitude;

            }
        });
    }

    public void onStreetValidated() {
        submitProperty();
    }


    /**
     * Records analytics, shows a dialog when an activity is attached, and posts the form.
     * propertyTabName, the activity's header text, becomes the whole request URL in getUrl.
     */
    public void submitProperty() {
        trackLocalityDetails();
        if (getActivity() != null &&(getActivity() instanceof NBCommercialPYPDetailActivity)) {
            propertyTabName = ((NBCommercialPYPDetailActivity) getActivity()).getHeaderText();
        }

        if (getActivity() != null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("processing...");
            progressDialog.show();
        }

        ApiRequestHandler postRequest = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Either success message advances to the property details step. Any other
                    // message leaves the user on this page, but the street is still saved into
                    // postPropertyDetailMap and the dialog is dismissed.
                    if (object.getString("message").equalsIgnoreCase("Property created")) {
                        ((NBCommercialPYPDetailActivity) getActivity()).goToPropertyDetailsStep();
                    } else if (object.getString("message").equalsIgnoreCase("Property updated")) {
                        ((NBCommercialPYPDetailActivity) getActivity()).goToPropertyDetailsStep();
                    }

                    AppController.getInstance().postPropertyDetailMap.put("street", streetText.getText().toString());

                } catch (JSONException e) {
                    CrashLogger.logException(e);
                    e.printStackTrace();
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }

                if (progressDialog != null)
                    progressDialog.dismiss();
            }

            @Override
            public Map<String, String> buildParams() {
                // Every parameter is also copied into propertyJson, so a later restore sees what
                // was sent.
                Map<String, String> map = super.buildParams();
                map.put("currentTab", "localityForm");
                map.put("city", city);
                map.put("locality", localitySearch.getText().toString());

                map.put("street", streetText.getText().toString());
                map.put("landmark", landmarkText.getText().toString());
                // A non-zero device fix takes priority over postPropertyLatitude/Longitude,
                // checked separately for each coordinate.
                if (deviceLatitude != 0) {
                    map.put("latitude", "" + deviceLatitude);
                } else {
                    map.put("latitude", "" + AppController.getInstance().postPropertyLatitude);
                }
                if (deviceLongitude != 0) {
                    map.put("longitude", "" + deviceLongitude);
                } else {
                    map.put("longitude", "" + AppController.getInstance().postPropertyLongitude);
                }
                map.put("localityId", AppController.getInstance().localityId);

                // Requires propertyJson to be non-null.
                for (Map.Entry<String, String> entry : map.entrySet()) {

                    try {
                        AppController.getInstance().propertyJson.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return map;
            }

            @Override
            public String getUrl() {

                return "" + propertyTabName;
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                progressDialog.dismiss();
            }
        };

        // Sends the buildParams map as a POST form and expects a string response, handled in
        // onStringResponse.
        postRequest.postFormForString(Request.Method.POST);


    }


}
