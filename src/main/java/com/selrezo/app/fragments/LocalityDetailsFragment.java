/*
 * Collects the city, locality and street for one step of a property-posting form, shows the chosen
 * point on a small non-interactive map, and submits the step to the server. A locality can come
 * from three places: an autocomplete pick that is geocoded and checked against the city bounds,
 * the device's current location, or the map-chooser activity. The first two paths end in
 * applyLocation, which writes the coordinates into shared AppController state and recentres the
 * map through moveMapToLocation. When a place id is known, the map then loads a locality outline
 * on a worker thread (loadPolygonFromServer, downloadText, parsePolygonData) and posts the drawing
 * back through mainHandler. Saving runs onClick, then validateForm (which also copies the fields
 * into propertyFormData), then checkSociety, then saveProperty and submitPropertyDetails, whose
 * POST response moves the host activity on to its images step.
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
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.common.reflect.TypeToken;
import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBChoosePropertyOnMap;
import com.selrezo.app.activities.NBPostPropertyDetailActivity;
import com.selrezo.app.activities.NBPostPropertyDetailStep1;
import com.selrezo.app.adapters.PlaceAutocompleteAdapter;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.NBAutoCompletePrediction;
import com.selrezo.app.utilities.ApiRequestHandler;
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
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.google.android.gms.maps.model.PolygonOptions;

/**
 * Acts as its own click and item-selected listener, so every widget wired in attachListeners
 * reaches onClick or onItemSelected, which choose the action by the widget's view id.
 */
public class LocalityDetailsFragment extends RefreshableFragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    List<String> suggestions = new ArrayList<String>();

    private GoogleMap googleMap;

    List<String> nearbyLocalities = new ArrayList<String>();
    JSONArray nearbyPlaces = null;

    ScrollView scrollView;

    Button chooseOnMapButton;
    ImageView mapPinIcon;
    Button saveButton;
    private Spinner citySpinner;
    AutoCompleteTextViewWithRecentSearch localityInput;
    ImageView clearLocalityIcon;
    ImageView clearStreetIcon;

    EditText streetInput;

    LinearLayout streetContainer;

    private LinearLayout fuzzyMatchContainer;
    Button fuzzyYesButton;
    Button fuzzyNoButton;
    Button notInListButton;
    TextView fuzzyMatchText;

    List<String> spinnerItems = new ArrayList<String>();

    boolean localityValid = true;

    /**
     * The locality text captured on the first restore that finds one; buildParams compares the
     * current text with it to decide whether to send mapChanged=false.
     */
    private String previousLocality = "";

    private Group listGroup;
    private Group mapGroup;

    /**
     * The first result of the latest fuzzy apartment search, or null. It is cleared at the start
     * of each search, read by the Yes and No buttons and by saveProperty, and copied into the form
     * by fillFromSocietyDetails.
     */
    private JSONObject societyDetails = null;

    MapView mapView;
    private View rootView;
    LinearLayout spinnerContainer;
    ConstraintLayout localityContainer;

    int selectedPosition;
    String selectedLocalityName;

    /**
     * The camera centre from the latest onMapReady. redrawMapOverlay and refreshPolygon use it as
     * the centre of the fallback circle.
     */
    private double mapLatitude;
    private double mapLongitude;
    /**
     * The last device fix from fetchCurrentLocation. A nonzero value takes priority over form-data
     * coordinates in buildParams.
     */
    private double currentLatitude = 0;
    private double currentLongitude = 0;

    /**
     * Coordinates that gate the save button: both must be nonzero. applyLocation and onMapReady
     * set them, and typing in the focused locality field resets them to 0.
     */
    private double postLatitude = 0;
    private double postLongitude = 0;
    TextView headerText;
    TextView subtitleText;
    /**
     * Raw boundary JSON text from the last download on the worker thread. It is handed to the map
     * chooser as MAP_DATA.
     */
    String mapData = "";
    TextView localityHintText;

    /**
     * Set true when a boundary load starts and false when a circle is drawn instead. It is passed
     * to the map chooser as DRAW_POLYGON.
     */
    boolean drawPolygon = false;
    /**
     * Shared by submitPropertyDetails and checkSociety. Their callbacks read this field when the
     * response arrives, so they dismiss whichever dialog was created last.
     */
    ProgressDialog progressDialog;

    String pendingText = "";

    /**
     * Built in submitPropertyDetails and returned by its getUrl. If listingType matches none of
     * the checked values, it keeps its earlier value, which starts as the empty string.
     */
    String endpointUrl = "";
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment.
     * parsePolygonData posts through it to leave the worker thread.
     */
    private Handler mainHandler = new Handler();

    /**
     * Status code from the place-type lookup; 201 selects the establishment boundary URL. Because
     * its parse failure is swallowed, it keeps the value from an earlier lookup.
     */
    private int polygonStatusCode = 0;

    /**
     * Applies an accepted fuzzy match. Amenities, society name and address are copied only when
     * non-empty, and the location only when latitude, longitude and place_id are all present, so a
     * match with latitude 19.1 but no place_id leaves the map unchanged.
     */
    private void fillFromSocietyDetails() {

        try {
            if (societyDetails != null) {
                if (!societyDetails.optString("amenities", "").isEmpty()) {
                    AppController.getInstance().amenities = societyDetails.optString("amenities");
                }
                if (!societyDetails.optString("name", "").isEmpty()) {
                    String name = societyDetails.optString("name");
                    AppController.getInstance().propertyFormData.put("society", name);
                    // The name reaches the first step's fragment only when the host is the detail
                    // activity; otherwise it is kept only in propertyFormData.
                    if (getActivity() instanceof NBPostPropertyDetailActivity) {
                        ((NBPostPropertyDetailActivity) getActivity()).sendTextToFirstFragment(name);
                    }
                }
                if (!societyDetails.optString("address", "").isEmpty()) {
                    streetInput.setText(societyDetails.optString("address"));
                }

                // optDouble defaults to 0, so a missing or non-numeric coordinate, or one that is
                // exactly 0, counts as absent and the condition below skips applyLocation.
                double latitude = societyDetails.optDouble("latitude", 0) != 0 ? societyDetails.optDouble("latitude") : 0;
                double longitude = societyDetails.optDouble("longitude", 0) != 0 ? societyDetails.optDouble("longitude") : 0;
                String locationId = societyDetails.optString("place_id", "").isEmpty() ? "" : societyDetails.optString("place_id");
                if (latitude != 0 && longitude != 0 && !locationId.isEmpty()) {
                    applyLocation(latitude, longitude, locationId);
                }
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }

    }

    /**
     * Fills the fields from the device location. If permission is missing, this call only requests
     * it (request code 1) and returns without a fix, so a later tap runs the else branch. Every
     * outcome is reported to analytics with the property id and city.
     */
    private void fetchCurrentLocation() {
        // One map shared by all callbacks. onSuccess adds latitude and longitude to it, so the
        // events sent later in that call carry the fix.
        Map<String, String> params = new HashMap<String, String>();
        params.put("property_id", AppController.getInstance().propertyId);
        params.put("property_city", AppPreferences.getSelectedCity().getName());
        try {
            if (getActivity() != null && ContextCompat.checkSelfPermission(getActivity(), AppUtilities2.getLocationPermission()) !=
                    PackageManager.PERMISSION_GRANTED) {

                AppUtilities appUtilities = AppUtilities.INSTANCE;
                // AppUtilities chooses between its array of location permissions and the single
                // permission from AppUtilities2, based on its platform flag.
                if (appUtilities.isAndroid13PlusFlag()) {
                    String[] permissions = appUtilities.getLocationPermissions();
                    ActivityCompat.requestPermissions(getActivity(), permissions, 1);
                } else {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{AppUtilities2.getLocationPermission()},
                            1);
                }
            } else {


                LocationHelper.getLocation(getActivity(), true, new LocationHelper.LocationCallback() {
                    @Override
                    public void onFailure() {
                        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.permission_denied), getActivity(), 112);
                        AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "current_location_no_data", new HashMap<>(), params);
                    }

                    @Override
                    public void onSuccess(Location location) {

                        if (location != null) {
                            currentLatitude = location.getLatitude();
                            currentLongitude = location.getLongitude();
                            params.put("latitude", "" + currentLatitude);
                            params.put("longitude", "" + currentLongitude);
                            AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "use_current_location", new HashMap<>(), params);
                            // A fix outside the selected city's origin bounds only shows a toast;
                            // nothing is stored and the map does not move.
                            if (!AppPreferences.getSelectedCity().getOriginBounds().contains(new LatLng(currentLatitude, currentLongitude))) {
                                AppUtilities2.getInstance().showToastAtOffset("Please select Locality as we are unable to get from your Location\n", getActivity(), 112);
                            } else {
                                // The place id is cleared before applyLocation. The redraw that
                                // follows therefore takes the empty-id branch of redrawMapOverlay
                                // and draws a circle, instead of fetching the outline of an
                                // earlier autocomplete pick.
                                AppController.getInstance().selectedPlaceId = "";
                                applyLocation(currentLatitude, currentLongitude, "");
                                drawMarker(currentLatitude, currentLongitude);
                                Geocoder gcd = new Geocoder(getContext(), Locale.getDefault());
                                List<Address> addressList;
                                try {
                                    // Asks for up to five addresses but reads only the first. An
                                    // empty list makes get(0) throw, and the generic catch then
                                    // ends the step with only a stack trace.
                                    addressList = gcd.getFromLocation(currentLatitude, currentLongitude, 5);
                                    if (addressList.get(0).getSubLocality() != null) {
                                        // setText on the autocomplete field can open its
                                        // suggestion list, so the list is closed at once and the
                                        // placeholder is hidden.
                                        localityInput.setText(addressList.get(0).getSubLocality());
                                        localityInput.dismissDropDown();
                                        localityHintText.setVisibility(View.GONE);
                                    } else {
                                        AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "current_location_no_locality", new HashMap<>(), params);
                                    }

                                    if (
                                            addressList.get(0).getThoroughfare() != null) {
                                        streetInput.setText(addressList.get(0).getThoroughfare());
                                    } else {
                                        AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "current_location_no_street", new HashMap<>(), params);
                                    }
                                    // propertyJson is updated only when it exists. Locality is
                                    // written only if the geocoder found one, but the coordinates
                                    // are always written.
                                    if (AppController.getInstance().propertyJson != null) {
                                        try {
                                            if (addressList.get(0).getSubLocality() != null) {
                                                AppController.getInstance().propertyJson.put("locality", addressList.get(0).getSubLocality());
                                            }
                                            AppController.getInstance().propertyJson.put("latitude", currentLatitude);
                                            AppController.getInstance().propertyJson.put("longitude", currentLongitude);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                } catch (IOException e) {
                                    AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "current_location_no_data", new HashMap<>(), params);
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                    }

                    @Override
                    public void onTimeout() {
                        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.loc_not_available), getActivity(), 112);
                        AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "current_location_no_data", new HashMap<>(), params);
                    }

                }, 1);
            }
        } catch (Exception e) {
            AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "current_location_no_data", new HashMap<>(), params);
            CrashLogger.logException(e);
        }

    }

    /**
     * Looks up a known apartment matching the society name in the chosen locality and, on a hit,
     * shows a bold "did you mean" prompt. The apartment and locality are URL-encoded into the
     * template, and the city name is inserted as is.
     */
    private void searchFuzzyApartment(String apartmentName, String locality) {
        try {
            String url = ApiUrls.fuzzySearchUrl
                    .replace("@apartment", URLEncoder.encode(apartmentName, "UTF-8"))
                    .replace("@city", AppPreferences.getSelectedCity().name)
                    .replace("@locality", URLEncoder.encode(locality, "UTF-8"));

            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.loading));
            // The dialog cannot be cancelled, so it stays until onStringResponse's finally block
            // or onError dismisses it, and only while the fragment still has an activity.
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Cleared before the request so that a match from an earlier search cannot be accepted
            // while this one is pending or after it returns nothing.
            societyDetails = null;
            new ApiRequestHandler() {

                @Override
                public void onJsonResponse(JSONObject response) {
                    // do nothing here
                }

                public String getUrl() {
                    return url;
                }

                public void onStringResponse(String response) {
                    try {
                        // Hidden first, so an empty body, an empty array or a parse error leaves
                        // no earlier suggestion on screen.
                        fuzzyMatchContainer.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(response)) {
                            JSONArray jsonArray = new JSONArray(response);
                            if (jsonArray.length() > 0) {
                                societyDetails = jsonArray.getJSONObject(0);

                                String name = societyDetails.optString("name", apartmentName);
                                String loc = societyDetails.optString("locality", locality);
                                // The string resource's @apartmentName placeholder becomes "name,
                                // locality". The bold span starts at the first occurrence of name:
                                // for a template "Is it @apartmentName?" and the name Palm Court,
                                // it covers indices 6 to 16.
                                String text = getString(R.string.analyticsDidYouMean).replace("@apartmentName", name + ", " + loc);
                                SpannableString spanString = new SpannableString(text);
                                spanString.setSpan(new StyleSpan(Typeface.BOLD), text.indexOf(name), text.indexOf(name) + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                AppUtilities2.getInstance().trackEventWithSource(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "FuzzyShown-", NBPostPropertyDetailStep1.getPropertyTypeCode());
                                fuzzyMatchContainer.setVisibility(View.VISIBLE);
                                fuzzyMatchText.setText(spanString);
                            }
                        }
                    } catch (Exception e) {
                        CrashLogger.logException(e);
                        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.error_msg), getActivity(), 112);
                    } finally {
                        if (progressDialog != null && getActivity() != null) {
                            progressDialog.dismiss();
                        }
                    }
                }

                // On a network error, any suggestion panel is hidden and the dialog is dismissed.
                // super.onError runs first, whatever it does for the base handler.
                public void onError(VolleyError error) {
                    super.onError(error);
                    fuzzyMatchContainer.setVisibility(View.GONE);
                    if (progressDialog != null && getActivity() != null) {
                        progressDialog.dismiss();
                    }
                }
            }.postFormForString(Request.Method.GET);

        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Hides the whole locality edit holder when propertyJson has active equal to "true". Otherwise
     * it shows the list group or the map group according to the shared localityListMode flag,
     * which notInListButton sets to true.
     */
    private void updateGroupVisibility() {
        ConstraintLayout constraintLayout = rootView.findViewById(R.id.clEditTextHolderMap);

        if ((AppController.getInstance().propertyJson != null) && AppController.getInstance().propertyJson.optString("active").equals("true")) {
            constraintLayout.setVisibility(View.GONE);
        } else {
            constraintLayout.setVisibility(View.VISIBLE);
            if (AppController.getInstance().localityListMode) {
                mapGroup.setVisibility(View.GONE);
                listGroup.setVisibility(View.VISIBLE);
            } else {
                mapGroup.setVisibility(View.VISIBLE);
                listGroup.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must run after initViews, because it reads the view fields that initViews assigns.
     */
    private void attachListeners() {
        chooseOnMapButton.setOnClickListener(this);
        clearLocalityIcon.setOnClickListener(this);
        clearStreetIcon.setOnClickListener(this);
        mapPinIcon.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        citySpinner.setOnItemSelectedListener(this);
        fuzzyYesButton.setOnClickListener(this);
        fuzzyNoButton.setOnClickListener(this);
        notInListButton.setOnClickListener(this);
        localityHintText.setOnClickListener(this);
        localityInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only edits made while the field has focus drop the saved coordinates. The save
                // button then refuses until a new pick or fix sets them again; programmatic
                // setText calls on an unfocused field keep them.
                if (localityInput.hasFocus()) {
                    postLatitude = 0;
                    postLongitude = 0;
                }
                // Restores the normal background that validateForm may have replaced with the
                // error background.
                localityContainer.setBackgroundResource(R.drawable.nb_ghost_white_edit_text_bg);
                // Shows the clear icon when there is text, or the current-location placeholder
                // when the field is empty.
                if (s.length() > 0) {
                    clearLocalityIcon.setVisibility(View.VISIBLE);
                    localityHintText.setVisibility(View.GONE);
                } else {
                    clearLocalityIcon.setVisibility(View.GONE);
                    localityHintText.setVisibility(View.VISIBLE);
                }
            }
        });
        streetInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the error background validateForm may have set, and toggles the clear
                // icon with the text length.
                streetContainer.setBackgroundResource(R.drawable.nb_ghost_white_edit_text_bg);
                if (s.length() > 0) {
                    clearStreetIcon.setVisibility(View.VISIBLE);
                } else {
                    clearStreetIcon.setVisibility(View.GONE);
                }
            }
        });

        streetInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Closes the keyboard when focus leaves the street field.
                if (!hasFocus) {
                    hideKeyboard(streetInput);
                }
            }
        });
    }

    /**
     * Binds the widgets from rootView, so it needs onCreateView to have inflated the layout first.
     * It also configures the autocomplete adapter, the loading indicator and the city spinner
     * adapter.
     */
    private void initViews() {

        scrollView = (ScrollView) rootView.findViewById(R.id.activityScrollView);

        chooseOnMapButton = (Button) rootView.findViewById(R.id.mapTextView);
        headerText = (TextView) rootView.findViewById(R.id.htHeader1);
        subtitleText = (TextView) rootView.findViewById(R.id.headerSubtitle);
        streetInput = (EditText) rootView.findViewById(R.id.streetName);
        mapPinIcon = (ImageView) rootView.findViewById(R.id.edit_form_imgMapIcon);

        fuzzyMatchContainer = (LinearLayout) rootView.findViewById(R.id.fuzzyMatchContainer);
        fuzzyYesButton = (Button) rootView.findViewById(R.id.fuzzyYesButton);
        fuzzyNoButton = (Button) rootView.findViewById(R.id.fuzzyNoButton);
        notInListButton = (Button) rootView.findViewById(R.id.notInListButton);
        fuzzyMatchText = (TextView) rootView.findViewById(R.id.fuzzyMatchText);

        localityHintText = (TextView) rootView.findViewById(R.id.tvPlaceholderLocality);

        saveButton = (Button) rootView.findViewById(R.id.saveButton);

        clearStreetIcon = (ImageView) rootView.findViewById(R.id.clearStreetIcon);
        clearLocalityIcon = (ImageView) rootView.findViewById(R.id.clearLocalityIcon);
        citySpinner = (Spinner) rootView.findViewById(R.id.propertyCitySpinner);
        localityInput = (AutoCompleteTextViewWithRecentSearch) rootView.findViewById(R.id.localityInput);
        localityInput.setAdapter(new PlaceAutocompleteAdapter(getActivity(), R.layout.current_locality_drop_down, "resident-pyp"));
        localityInput.setInputType(EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        // Makes the suggestion drop-down as wide as the screen in pixels.
        localityInput.setDropDownWidth(getResources().getDisplayMetrics().widthPixels);
        setLocalityName("");
        localityInput.setShowFullAddress(false);
        ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.localityProgress);

        localityInput.setLoadingIndicator(progressBar);
        // Handles a suggestion tap. It stores the place id and text, then geocodes the prediction
        // asynchronously; the bounds and blacklist checks and applyLocation run only in that
        // callback. The form-data locality and the fuzzy search are set synchronously, before the
        // coordinates arrive.
        localityInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                try {
                    CrashLogger.logError("marlow", "onItemClick is clicked   -------- " + parent.getId() + " " + view.getId());

                    NBAutoCompletePrediction item =
                            (NBAutoCompletePrediction) parent.getItemAtPosition(position);
                    selectedLocalityName = item.getFullText(null).toString();
                    selectedPosition = position;

                    InputMethodManager imm = (InputMethodManager) AppController.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                    AppController.getInstance().selectedPlaceId = item.getPlaceId();
                    // Strips every occurrence of the literal word "establishment", so "Green Park
                    // establishment, Delhi" becomes "Green Park , Delhi".
                    selectedLocalityName = selectedLocalityName.replace("establishment", "");

                    AppController.getInstance().selectedLocalityText = selectedLocalityName;
                    selectedPosition = position;


                    CrashLogger.logError("marlow", "-------- onItemClick str " + selectedLocalityName + "  position " + selectedPosition);
                    // A local dialog, separate from the progressDialog field. Each geocode
                    // callback dismisses it.
                    ProgressDialog progressDialog = new ProgressDialog(getActivity());

                    progressDialog.setCancelable(false);
                    progressDialog.setMessage(getString(R.string.loading));
                    progressDialog.show();
                    AppUtilities2.geocodePlacePrediction(item, new AppUtilities2.GeocodeCallback() {
                        @Override
                        public void onCoordinates(double lat, double lng) {
                            super.onCoordinates(lat, lng);
                            try {
                                progressDialog.dismiss();

                                // Coordinates outside the city's origin bounds clear the text and
                                // leave the stored coordinates untouched.
                                if (AppPreferences.getSelectedCity().getOriginBounds().contains(
                                        new LatLng(lat, lng))) {

                                    // A blacklisted place id is rejected even inside the city; the
                                    // user is asked to pin the location on the map, and the text
                                    // is cleared.
                                    if (AppUtilities2.getInstance().isBlackListedLocation(AppController.getInstance().selectedPlaceId)) {
                                        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.txt_usePinPointLocation), getContext(), 112);
                                        setLocalityName(null);
                                    } else {
                                        applyLocation(lat, lng, AppController.getInstance().selectedPlaceId);
                                        if (AppController.getInstance().propertyJson != null) {
                                            AppController.getInstance().propertyJson.put("locality", selectedLocalityName);
                                            AppController.getInstance().propertyJson.put("latitude", lat);
                                            AppController.getInstance().propertyJson.put("longitude", lng);
                                        }
                                    }
                                } else {
                                    AppUtilities2.getInstance().showToastAtOffset("Select a locality within the city.", getActivity(), 112);
                                    setLocalityName(null);
                                }
                            } catch (Exception e) {
                                CrashLogger.logException(e);
                            }
                        }

                        @Override
                        public void onFailure() {
                            progressDialog.dismiss();

                        }
                    });

                    // set locality within the form data
                    AppController.getInstance().propertyFormData.put("locality", selectedLocalityName);

                    // The fuzzy search runs only when the host's flagY is false and buildingType
                    // is not "IH". It uses the society name already held in propertyFormData.
                    if (!hasActivityFlag() && !"IH".equalsIgnoreCase(AppController.getInstance().propertyFormData.get("buildingType"))) {
                        searchFuzzyApartment(AppController.getInstance().propertyFormData.get("society"), selectedLocalityName);
                    }

                    // Resetting tagScroll means buildParams will not send mapChanged=true for this
                    // pick.
                    AppController.getInstance().tagScroll = false;
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

        });


        spinnerContainer = (LinearLayout) rootView.findViewById(R.id.cityContainer);

        citySpinner.setBackgroundResource(R.drawable.nb_ghost_white_edit_text_bg);
        citySpinner.setGravity(Gravity.CENTER_HORIZONTAL);
        localityContainer = (ConstraintLayout) rootView.findViewById(R.id.localityContainer);
        streetContainer = (LinearLayout) rootView.findViewById(R.id.streetContainer);
        // The spinner adapter is backed by the spinnerItems list, so later changes to that list
        // show up only after the adapter is notified.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.spinner_text_item_view, spinnerItems);
        adapter.setDropDownViewResource(R.layout.spinner_text_dialog_item_view);
        citySpinner.setAdapter(adapter);

        listGroup = (Group) rootView.findViewById(R.id.localityViewGroup);
        mapGroup = (Group) rootView.findViewById(R.id.mapViewGroup);
    }

    private boolean hasActivityFlag() {
        // Returns the host's flagY, or false when the fragment is detached or hosted elsewhere.
        if (getActivity() != null && getActivity() instanceof NBPostPropertyDetailActivity) {
            return ((NBPostPropertyDetailActivity) getActivity()).flagY;
        }
        return false;
    }

    // -------------------------------------------------------------------------
    //  Inflate/Animate/Restore View
    // -------------------------------------------------------------------------

    /**
     * Called to inflate view when fragment is created. Inflates the main
     * layout to be used by the fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Starts with the keyboard hidden, and resizes the window when it appears so the form's
        // scroll view can shrink.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        if (AppController.getInstance().listingType == 202) {
            AppUtilities2.logEvent("pp_sale_location_page");
        } else if (AppController.getInstance().listingType == 201) {
            AppUtilities2.logEvent("pp_rent_location_page");
        }

        rootView = inflater.inflate(R.layout.new_locality_details_screen, container, false);

        mapView = (MapView) rootView.findViewById(R.id.choosePropertyGoogleMap);
        // MapView needs the host's lifecycle forwarded to it: onCreate here, onResume in
        // restoreFormState, and onPause and onDestroy below.
        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
        }

        initViews();
        attachListeners();

        // setFocusable(false) clears any current focus, so the field is not auto-focused.
        // setFocusableInTouchMode(true) makes it focusable again, so a touch still selects it.
        localityInput.setFocusable(false);
        localityInput.setFocusableInTouchMode(true);
        localityInput.dismissDropDown();

        Map<String, String> dimensions = new HashMap<String, String>();
        AppUtilities2.getInstance().trackPageView(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "locality details", dimensions);
        updateGroupVisibility();
        return rootView;
    }

    /**
     * Needs an attached activity for the input method service.
     */
    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Fill all the views in the fragment with appropriate values from AppController.
     */
    public void restoreFormState() {
        // Runs from onResume and again whenever the page becomes visible, so it can run twice in a
        // row. It refreshes the map and then fills the locality from one of three sources, checked
        // in order: a one-shot restore flag, a saved listing when the host's source contains
        // "MyListings", or form data when the place is not blacklisted.
        updateGroupVisibility();
        if (mapView != null) {
            mapView.onResume();
            // Recentres the map on every restore. The overlay is redrawn because onMapReady clears
            // the map first.
            moveMapToLocation();
        }
        if (localityInput != null) {
            localityInput.setFocusable(false);
            localityInput.setFocusableInTouchMode(true);
        }

        if (AppController.getInstance().isLocalityRestored) {
            setLocalityName(AppUtilities2.getInstance().normalizeValue(AppController.getInstance().propertyFormData.get("locality")));
            // The flag is one-shot: it is cleared after a single use, so the next restore falls
            // through to the other branches.
            AppController.getInstance().isLocalityRestored = false;
        } else if (((NBPostPropertyDetailActivity) getActivity()) != null && ((NBPostPropertyDetailActivity) getActivity()).source != null && ((NBPostPropertyDetailActivity) getActivity()).source.contains("MyListings")) {
            try {
                // Only JSONException is caught here.
                restoreSavedProperty();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (!AppUtilities2.getInstance().isBlackListedLocation(AppController.getInstance().selectedPlaceId)) {
            setLocalityName(AppUtilities2.getInstance().normalizeValue(AppController.getInstance().propertyFormData.get("locality")));
            // Form data holds coordinates as strings written by applyLocation, so they are parsed
            // back here and copied into the picked and post coordinates.
            if (AppController.getInstance().propertyFormData.get("latitude") != null) {
                double lat = Double.parseDouble(AppController.getInstance().propertyFormData.get("latitude"));
                double lng = Double.parseDouble(AppController.getInstance().propertyFormData.get("longitude"));
                AppController.getInstance().pickedLatitude = lat;
                AppController.getInstance().pickedLongitude = lng;
                postLatitude = lat;
                postLongitude = lng;
            }
        }
        if (!TextUtils.isEmpty(AppController.getInstance().propertyFormData.get("houseNo"))) {
            streetInput.setText(AppController.getInstance().propertyFormData.get("houseNo"));
        }
        // Returns early when the host's flagA is false. A detached fragment has a null activity
        // and carries on to the lines below.
        if (((NBPostPropertyDetailActivity) getActivity()) != null && !((NBPostPropertyDetailActivity) getActivity()).flagA) {
            return;
        }

        if (!TextUtils.isEmpty(AppController.getInstance().propertyFormData.get("houseNo"))) {
            streetInput.setText(AppController.getInstance().propertyFormData.get("houseNo"));
        }

        if (!TextUtils.isEmpty(AppController.getInstance().propertyFormData.get("locality"))) {
            if (!TextUtils.isEmpty(AppController.getInstance().selectedPlaceId) && !AppUtilities2.getInstance().isBlackListedLocation(AppController.getInstance().selectedPlaceId)) {
                setLocalityName(AppUtilities2.getInstance().normalizeValue(AppController.getInstance().propertyFormData.get("locality")));
            }

            // previousLocality is set only once, so it keeps the first restored locality as the
            // baseline for mapChanged.
            if (TextUtils.isEmpty(previousLocality)) {
                previousLocality = AppController.getInstance().propertyFormData.get("locality");
            }
        }

    }

    /**
     * A missing or non-numeric coordinate reads as 0.
     */
    private void restoreSavedProperty() throws JSONException {
        // Copies city, locality, street and coordinates from the saved listing JSON. Picked
        // coordinates change only when the stored string is not "0.0", while the post coordinates
        // are always overwritten.
        if (AppController.getInstance().propertyJson != null) {
            citySpinner.setSelection(AppUtilities2.getInstance().getCityIndex(AppController.getInstance().propertyJson.optString("city")));
            setLocalityName(AppUtilities2.getInstance().normalizeValue(AppController.getInstance().propertyJson.optString("locality")));
            localityInput.dismissDropDown();
            streetInput.setText(AppUtilities2.getInstance().normalizeValue(AppController.getInstance().propertyJson.optString("street")));

            CrashLogger.logError("marlow", "latitude " + AppController.getInstance().propertyJson.optString("latitude"));
            CrashLogger.logError("marlow", "longitude  " + AppController.getInstance().propertyJson.optDouble("longitude", 0.0));
            // The check compares text, so a latitude stored as "0" does not match "0.0", and the
            // picked latitude becomes 0.
            if (!AppController.getInstance().propertyJson.optString("latitude").equalsIgnoreCase("0.0")) {
                AppController.getInstance().pickedLatitude = AppController.getInstance().propertyJson.optDouble("latitude", 0.0);
            }
            postLatitude = AppController.getInstance().propertyJson.optDouble("latitude", 0.0);
            if (!AppController.getInstance().propertyJson.optString("longitude").equalsIgnoreCase("0.0")) {
                AppController.getInstance().pickedLongitude = AppController.getInstance().propertyJson.optDouble("longitude", 0.0);
            }
            postLongitude = AppController.getInstance().propertyJson.optDouble("longitude", 0.0);
            // Written from the picked values, which still hold their earlier numbers when the JSON
            // had "0.0".
            AppController.getInstance().propertyFormData.put("latitude", "" + AppController.getInstance().pickedLatitude);
            AppController.getInstance().propertyFormData.put("longitude", "" + AppController.getInstance().pickedLongitude);
        }
    }

    /**
     * Returns true when the view was never created. Otherwise it marks empty fields and returns
     * whether all checks passed. When both fields are empty, the street field is focused, because
     * it is checked last.
     */
    public boolean validateForm() {
        CrashLogger.logError("marlow", "detail frag2 doValidation ");

        if (localityInput == null) {
            return true;
        }
        View focusView = null;
        boolean cancel = false;
        if ("".equalsIgnoreCase(localityInput.getText().toString())) {
            focusView = localityInput;
            localityContainer.setBackgroundResource(R.drawable.nb_ghost_white_edit_text_bg_error);
            cancel = true;
        }

        if ("".equalsIgnoreCase(streetInput.getText().toString())) {
            focusView = streetInput;
            streetContainer.setBackgroundResource(R.drawable.nb_ghost_white_edit_text_bg_error);
            cancel = true;

        }
        if (!localityValid) {
            AppUtilities2.getInstance().showToast("Please select locality within the city!", getActivity(), 160);
            cancel = true;
        }
        if (cancel && focusView != null) {
            // Scrolls to the field's y position within its parent, then requests focus there.
            int scrollHeight = (int) focusView.getY();
            scrollView.scrollTo(0, scrollHeight);
            focusView.requestFocus();
        }

        // Runs whether or not validation passed, so the typed values reach propertyFormData either
        // way.
        saveLocalityDetails();

        return !cancel;
    }

    /**
     * Submits the step, then sends "NA" feedback if the suggestion panel is still visible, meaning
     * the user tapped neither Yes nor No.
     */
    public void saveProperty() {
        submitPropertyDetails();
        try {
            if (fuzzyMatchContainer.getVisibility() == View.VISIBLE && societyDetails != null) {
                AppUtilities2.sendSuggestionFeedback(AppController.getInstance().propertyFormData.get("society"), "NA",
                        societyDetails.optString("name"), AppController.getInstance().propertyId, localityInput.getText().toString());
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }

    }

    /**
     * Sends the locality step as a form POST. Both shown success messages, "Property created" and
     * "Property updated", move the host to its images step; other messages leave the user on this
     * page.
     */
    public void submitPropertyDetails() {

        trackLocalityDetailsEvent();

        // listingType 201 or 204 selects the activity URL and 202 the sale activity URL; the
        // property id is appended in both cases.
        if (AppController.getInstance().listingType == 201 ||
                AppController.getInstance().listingType == 204) {
            endpointUrl = ApiUrls.manageActivityUrl;
            endpointUrl += AppController.getInstance().propertyId;
        } else if (AppController.getInstance().listingType == 202) {
            endpointUrl = ApiUrls.manageSaleActivityUrl;
            endpointUrl += AppController.getInstance().propertyId;
        }

        if (getActivity() != null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("processing...");
            progressDialog.show();
        }
        new ApiRequestHandler() {
            public void onJsonResponse(JSONObject response) {
            }

            public void onStringResponse(String response) {
                CrashLogger.logError("marlow", "onResponse  from page 2 " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws when message is missing. The catch logs it, and the dialog
                    // is still dismissed because the dismissal sits after the try.
                    if (jsonObject.getString("message").equalsIgnoreCase("Property created")) {
                        if (((NBPostPropertyDetailActivity) getActivity()) != null) {
                            ((NBPostPropertyDetailActivity) getActivity()).skipToImages();
                        }
                    } else if (jsonObject.getString("message").equalsIgnoreCase("Property updated")) {
                        if (((NBPostPropertyDetailActivity) getActivity()) != null) {
                            ((NBPostPropertyDetailActivity) getActivity()).skipToImages();
                        }
                    }
                    // Copies the submitted coordinates back into the listing JSON as strings, but
                    // only when both values exist.
                    if (AppController.getInstance().propertyJson != null && AppController.getInstance().propertyFormData != null && AppController.getInstance().propertyFormData.get("latitude") != null && AppController.getInstance().propertyFormData.get("longitude") != null) {
                        AppController.getInstance().propertyJson.put("latitude", "" + AppController.getInstance().propertyFormData.get("latitude"));
                        AppController.getInstance().propertyJson.put("longitude", "" + AppController.getInstance().propertyFormData.get("longitude"));
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                    e.printStackTrace();
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                params.put("locality", AppController.getInstance().propertyFormData.get("locality"));
                params.put("street", AppController.getInstance().propertyFormData.get("houseNo"));
                // Latitude comes first from the device fix, then from form data, then "0.0". When
                // form data has no latitude, longitude is also set to "0.0" here, and the
                // longitude block below may replace it.
                if (currentLatitude != 0) {
                    params.put("latitude", "" + currentLatitude);
                } else if (AppController.getInstance().propertyFormData.get("latitude") != null) {
                    params.put("latitude", AppController.getInstance().propertyFormData.get("latitude").trim());
                } else {
                    params.put("latitude", "0.0");
                    params.put("longitude", "0.0");
                }
                params.put("pinCode", AppController.getInstance().propertyFormData.get("pinCode"));
                if (currentLongitude != 0) {
                    params.put("longitude", "" + currentLongitude);
                } else if (AppController.getInstance().propertyFormData.get("longitude") != null) {
                    params.put("longitude", AppController.getInstance().propertyFormData.get("longitude").trim());
                }


                CrashLogger.logError("marlow", "postproperty page 2 " + params.toString());


                // With tagScroll set, mapChanged is "true". Otherwise it is "false" only when the
                // locality differs from previousLocality, compared ignoring case, and is left out
                // when they match: "Andheri" against "andheri" sends nothing.
                if (AppController.getInstance().tagScroll) {
                    params.put("mapChanged", "true");
                } else {
                    if (!previousLocality.equalsIgnoreCase(localityInput.getText().toString())) {
                        params.put("mapChanged", "false");
                    }
                }

                CrashLogger.logDebug("TOBIAS", params.toString());

                return params;
            }

            public String getUrl() {
                return "" + endpointUrl;
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Reports the failure through a toast; the base handler's onError has already
                    // run.
                    AppUtilities2.getInstance().showToast(getString(R.string.error_msg), getContext2());
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        }.postFormForString(Request.Method.POST);

    }

    /**
     * Stores the locality data fields to AppController.
     */
    private void saveLocalityDetails() {
        // Copies the visible fields into propertyFormData. The street text is stored under both
        // houseNo and street, and pinCode comes from the saved listing JSON, or is empty when
        // there is none.
        AppController.getInstance().propertyFormData.put("city", AppPreferences.getSelectedCity().getKeyWithNullCheck());
        AppController.getInstance().propertyFormData.put("locality", localityInput.getText().toString());
        AppController.getInstance().propertyFormData.put("houseNo", streetInput.getText().toString());
        AppController.getInstance().propertyFormData.put("street", streetInput.getText().toString());

        JSONObject existingPropertyJson = AppController.getInstance().propertyJson;
        AppController.getInstance().propertyFormData.put("pinCode", existingPropertyJson != null ? AppUtilities2.getInstance().normalizeValue(existingPropertyJson.optString("pinCode")) : "");
    }

    /**
     * Sends the locality details analytics events for the post property flow.
     */
    private void trackLocalityDetailsEvent() {
        // Adds city, locality and property type to the shared event parameters and sends two
        // events. Keys set on earlier calls stay in that map.
        if (!TextUtils.isEmpty(AppPreferences.getSelectedCity().name)) {
            AppController.getInstance().postPropertyEventParams.put("property_city", AppPreferences.getSelectedCity().name);
        }
        if (AppController.getInstance().propertyFormData.containsKey("locality") && !AppController.getInstance().propertyFormData.get("locality").isEmpty()) {
            AppController.getInstance().postPropertyEventParams.put("property_locality", AppController.getInstance().propertyFormData.get("locality"));
        }
        AppController.getInstance().postPropertyEventParams.put("property_type", AppUtilities2.getPropertyTypeForEvent());
        String category = GoogleAnalyticsEventCategory.EC_POST_PROPERTY;
        // The action name ends with the listing label in lower case, so a label "ABC" gives
        // "locality_details_abc".
        AppUtilities2.getInstance().trackAnalyticsEvent(category, "locality_details_" + AppUtilities2.getListingTypeLabel().toLowerCase(), new HashMap<>(), AppController.getInstance().postPropertyEventParams);
        AppUtilities2.getInstance().trackAnalyticsEvent(category, GoogleAnalyticsEventAction.EA_LOCALITY_DETAILS, new HashMap<>(), AppController.getInstance().postPropertyEventParams);
    }

    // -------------------------------------------------------------------------
    //  Abstract Methods Implementation
    // -------------------------------------------------------------------------

    @Override
    public void refresh() {
        // Saves by simulating a save-button tap. On first launch this happens only when an
        // existing building is recorded.
        if (AppController.isFirstLaunch) {
            if (hasExistingBuilding())
                saveButton.performClick();
        } else {
            if (saveButton != null) {
                saveButton.performClick();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppUtilities2.getInstance().sendFirebaseContentEvent("PYP_LocalityDetails");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the map-chooser launch in onClick. Only the locality text is
        // read from the result.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            String locality = data.getStringExtra("locality");
            setLocalityName(AppUtilities2.getInstance().normalizeValue(locality));
            localityInput.dismissDropDown();
        }
    }

    @Override
    public void onClick(View clickWidget) {
        switch (clickWidget.getId()) {
            // Switches to the list layout, submits a lead, and stores the mode in AppController so
            // updateGroupVisibility keeps it on later restores.
            case R.id.notInListButton:
                mapGroup.setVisibility(View.GONE);
                listGroup.setVisibility(View.VISIBLE);

                AppUtilities2.getInstance().submitLeadWithSource(
                        new HashMap<String, String>(), "PYP_Locality_Page");

                AppController.getInstance().localityListMode = true;
                break;

            case R.id.fuzzyNoButton:
                AppUtilities2.getInstance().trackEventWithSource(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "FuzzyNo-", NBPostPropertyDetailStep1.getPropertyTypeCode());
                // If no match was loaded, societyDetails is null; the resulting exception is
                // logged and the panel is still hidden.
                try {
                    AppUtilities2.sendSuggestionFeedback(AppController.getInstance().propertyFormData.get("society"), "No",
                            societyDetails.optString("name"), AppController.getInstance().propertyId, localityInput.getText().toString());
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
                fuzzyMatchContainer.setVisibility(View.GONE);
                break;

            case R.id.fuzzyYesButton:
                AppUtilities2.getInstance().trackEventWithSource(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "FuzzyYes-", NBPostPropertyDetailStep1.getPropertyTypeCode());
                try {
                    AppUtilities2.sendSuggestionFeedback(AppController.getInstance().propertyFormData.get("society"), "Yes",
                            societyDetails.optString("name"), AppController.getInstance().propertyId, localityInput.getText().toString());
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
                fuzzyMatchContainer.setVisibility(View.GONE);
                // Fills the form only after the panel is hidden and the "Yes" feedback has been
                // sent.
                fillFromSocietyDetails();
                break;

            case R.id.saveButton:
                // Ignores rapid repeat taps so that only one save starts.
                if (AppUtilities2.isMultipleClick()) {
                    return;
                }
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "locality details-" + AppUtilities.INSTANCE.getPropertyTypeName());
                CrashLogger.logError("marlow", "save and continue is clicked");
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(clickWidget.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // Saving needs a point inside the selected city and nonzero post coordinates.
                // After validation passes, the street field's text is sent as the society value
                // for the server check.
                if (AppUtilities2.getInstance().isWithinSelectedCity() && postLatitude != 0 && postLongitude != 0) {
                    if (validateForm()) {
                        ((NBPostPropertyDetailActivity) getActivity()).skipNextPage = true;
                        checkSociety(streetInput.getText().toString());
                    }
                    break;
                }
                // The failure path returns instead of breaking out of the switch; the effect is
                // the same.
                AppUtilities2.getInstance().showToastAtOffset("Please select locality within the city!", getActivity(), 160);
                return;

            case R.id.clearLocalityIcon:
                // Clearing the place id makes the next map redraw draw a circle instead of
                // fetching a boundary.
                AppController.getInstance().selectedPlaceId = "";
                setLocalityName("");
                localityHintText.setVisibility(View.VISIBLE);
                break;

            case R.id.clearStreetIcon:
                streetInput.setText("");
                break;

            case R.id.edit_form_imgMapIcon:
            case R.id.mapTextView:
                // Sends the last boundary text and polygon flag to the map chooser. Its result
                // comes back through onActivityResult with code 100.
                Intent nbChoosePropertyActivity = new Intent(getActivity(), NBChoosePropertyOnMap.class);
                nbChoosePropertyActivity.putExtra("MAP_DATA", mapData);
                nbChoosePropertyActivity.putExtra("DRAW_POLYGON", drawPolygon);
                startActivityForResult(nbChoosePropertyActivity, 100);
                break;

            case R.id.tvPlaceholderLocality:
                // Tapping the empty-field placeholder fills the fields from the device location.
                fetchCurrentLocation();
                break;

            default:
                break;
        }
    }

    /**
     * POSTs {"society": name} to the validation URL with the property id as a query parameter. The
     * reply's data field is parsed as a second JSON object: {"data":"{\"society\":true}"} saves
     * the property, while false or a missing flag marks the street field with the error
     * background.
     */
    private void checkSociety(String societyName) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("loading...");
        progressDialog.show();
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                try {
                    String s = response.optString("data");
                    JSONObject json = new JSONObject(s);
                    // optBoolean returns false when the key is absent, so a reply without the flag
                    // takes the error branch.
                    boolean society = json.optBoolean("society");
                    if (society) {
                        saveProperty();
                        streetContainer.setBackgroundResource(R.drawable.nb_ghost_white_edit_text_bg);
                    } else {
                        streetContainer.setBackgroundResource(R.drawable.nb_ghost_white_edit_text_bg_error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtilities2.getInstance().showToast(getString(R.string.error_msg), getContext2());
                }

            }

            @Override
            public void onStringResponse(String response) {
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
                    AppUtilities2.getInstance().showToast(getString(R.string.error_msg), getContext2());
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        };
        Map<String, String> param = new HashMap<>();
        param.put("society", societyName);
        apiRequestHandler.postJson(Request.Method.POST, new JSONObject(param));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long l) {
        // Every selection hides the keyboard. Only a view with the localityInput id writes to form
        // data; other sources, such as the city spinner, do nothing further.
        hideKeyboard(parent);
        switch (parent.getId()) {
            case R.id.localityInput:

                String locName = parent.getItemAtPosition(position).toString();
                AppController.getInstance().propertyFormData.put("locality", locName);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onPause() {
        // Forwards the pause to the MapView before the fragment itself pauses.
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreFormState();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

        // Restores the form when a pager shows this page, in addition to the restore in onResume.
        if (isVisibleToUser) {
            restoreFormState();
        }

    }

    @Override
    public void onDestroy() {
        // Forwards destruction to the MapView before the fragment's own teardown.
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    public void drawMarker(double lat, double lng) {
        // Google Maps circle radii are in metres, so the fallback marks an area about 1.8 km
        // around the point. It needs googleMap to have been set by onMapReady.
        CircleOptions circle = new CircleOptions()
                .center(new LatLng(lat, lng))
                .radius(1800.0)
                .strokeColor(Color.BLACK)        // black outline
                .strokeWidth(3.0f);

        googleMap.addCircle(circle);
    }

    public void drawPolygon() {
        // Adds the shared boundary points in their stored order. Nothing is drawn when the list is
        // empty.
        PolygonOptions polylineOptions = new PolygonOptions();
        polylineOptions.strokeColor(Color.BLACK);
        polylineOptions.strokeWidth(3.0f);
        if (polygonPoints != null && polygonPoints.size() > 0) {
            for (int i = 0; i < polygonPoints.size(); i++) {
                polylineOptions.add(polygonPoints.get(i));
            }
            googleMap.addPolygon(polylineOptions);
        }
    }

    /**
     * Drawn for every fetched place, whether or not its type lookup says "REGION". The drawing is
     * posted to mainHandler because parsePolygonData runs on the worker thread started by
     * redrawMapOverlay, and map objects must be changed on the main thread.
     */
    void schedulePolygonRefresh() {
        mainHandler.post(this::refreshPolygon);
    }

    private void refreshPolygon() {
        // the outline is drawn only when there are enough boundary points, else a circle is shown
        if (polygonPoints.size() > 3) drawPolygon();
        else if (mapLatitude > 0) {
            // With three or fewer points, for example two, and a camera latitude of 12.9, the
            // outline is skipped and a circle is drawn at the camera centre. A camera latitude of
            // 0 or below draws nothing.
            drawPolygon = false;
            drawMarker(mapLatitude, mapLongitude);
        }
    }

    /**
     * The data array from the last parse, kept after parsing.
     */
    JSONArray polygonData = null;
    /**
     * The boundary used by drawPolygon. It is replaced only from the main thread, through posts in
     * parsePolygonData.
     */
    LinkedList<LatLng> polygonPoints = new LinkedList<LatLng>();

    private void parsePolygonData(String line) {

        // A fresh list is filled so a boundary from a previously selected place is never mixed in.
        // If the JSON breaks midway, the points read before the failure are still used.
        LinkedList<LatLng> points = new LinkedList<LatLng>();
        try {
            // Expects {"data":[{"lat":..,"lon":..},...]}. An empty download throws at once, which
            // leaves an empty list and leads to the circle fallback.
            JSONObject jObject = new JSONObject(line);
            polygonData = jObject.getJSONArray("data");

            for (int i = 0; i < polygonData.length(); i++) {
                JSONObject polygonObject = polygonData.getJSONObject(i);
                points.add(new LatLng(polygonObject.getDouble("lat"), polygonObject.getDouble("lon")));
            }
            // Both posts go to the same handler from the same thread, so the assignment runs
            // before refreshPolygon reads the list.
            mainHandler.post(() -> polygonPoints = points);
            schedulePolygonRefresh();
        } catch (JSONException e) {
            mainHandler.post(() -> polygonPoints = points);
            schedulePolygonRefresh();
            e.printStackTrace();
        }
    }

    /**
     * Runs on the worker thread started by redrawMapOverlay. A type lookup for the selected place
     * picks the boundary URL: REGION with status 201 uses the establishment URL, and every other
     * case, including an empty or unparseable reply, uses the polygon URL.
     */
    private void loadPolygonFromServer() {
        String placeId = AppController.getInstance().selectedPlaceId;
        String url = ApiUrls.localitiesV4AltUrl + placeId + "/type";

        String result = downloadText(url);
        Gson gson = new Gson();
        // The TypeToken subclass keeps the generic HashMap<String, String> type at runtime, so
        // Gson can build a string map from it.
        Type stringStringMap = new StringMapTypeToken().getType();
        HashMap<String, String> map = null;
        try {
            // Gson returns null for empty input, so a failed download leads to the map == null
            // branch.
            map = gson.fromJson(result, stringStringMap);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }


        CrashLogger.logDebug("polygon", result);
        // Set before the outcome is known; refreshPolygon sets it back to false when it draws a
        // circle instead.
        drawPolygon = true;
        if (map == null || map.isEmpty()) {
            mapData = downloadText(ApiUrls.polygonLocalitiesUrl + AppController.getInstance().selectedPlaceId);
            parsePolygonData(mapData);
        } else {
            if (map.containsKey("status_code") && map.containsKey("message") && map.get("message").equalsIgnoreCase("REGION")) {
                try {
                    polygonStatusCode = Integer.parseInt(map.get("status_code"));

                } catch (Exception e) {

                }
                if (polygonStatusCode == 201) {
                    mapData = downloadText(ApiUrls.establishmentLocalitiesUrl + AppController.getInstance().selectedPlaceId);
                } else {
                    mapData = downloadText(ApiUrls.polygonLocalitiesUrl + AppController.getInstance().selectedPlaceId);
                }
            } else {
                mapData = downloadText(ApiUrls.polygonLocalitiesUrl + AppController.getInstance().selectedPlaceId);
            }
            parsePolygonData(mapData);

        }
        CrashLogger.logDebug("polygon", mapData);
    }

    /**
     * Blocking GET that must run off the main thread. Each byte read is appended as one char.
     * Protocol and I/O errors are swallowed, so the result is whatever was read, often the empty
     * string, and the connection manager is shut down in every case.
     */
    private String downloadText(String url) {
        HttpGet httpGet = new HttpGet(url);
        HttpClient httpClient = new DefaultHttpClient();
        StringBuilder builder = new StringBuilder();
        InputStream content = null;
        try {
            // Firebase Performance's wrapper runs the request on the given client and records it
            // as a network trace.
            HttpResponse response = FirebasePerfHttpClient.execute(httpClient, httpGet);
            content = response.getEntity().getContent();
            int i;
            while ((i = content.read()) != -1) {
                builder.append((char) i);
            }
        } catch (ClientProtocolException e) {

        } catch (IOException e) {

        } finally {
            if (content != null) {
                try {
                    content.close();
                } catch (IOException e) {
                }
            }
            httpClient.getConnectionManager().shutdown();
        }
        return builder.toString();
    }

    /**
     * Recentres the preview once the map is ready. When no location has been picked, it falls back
     * to the city centre, skips the overlay and still sets the post coordinates to that nonzero
     * centre, so the save gate no longer blocks on them.
     */
    public void moveMapToLocation() {
        CrashLogger.logError("marlow", "moveMap" + " AppController.getInstance().postPropertyLattitude " + AppController.getInstance().pickedLatitude);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {

                // Clearing removes the pin, circle and outline from the previous location before
                // the new ones are added.
                map.clear();
                googleMap = map;
                CrashLogger.logError("marlow", "onMapReady called");
                boolean defaultCase = false;
                if (AppController.getInstance().pickedLatitude == 0) {
                    AppController.getInstance().pickedLatitude = AppPreferences.getSelectedCity().latitude;
                    AppController.getInstance().pickedLongitude = AppPreferences.getSelectedCity().longitude;
                    defaultCase = true;
                }

                LatLng latLng = new LatLng(AppController.getInstance().pickedLatitude, AppController.getInstance().pickedLongitude);
                // Zoom level 12 shows roughly a city-district area around the point.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12.0f));
                mapLatitude = latLng.latitude;
                mapLongitude = latLng.longitude;

                // The camera centre is copied to savedLatitude and savedLongitude, which hold the
                // fallback city centre when no location was picked.
                AppController.getInstance().savedLatitude = latLng.latitude;
                AppController.getInstance().savedLongitude = latLng.longitude;

                if (!defaultCase) {
                    redrawMapOverlay();
                }
                map.addMarker(new MarkerOptions()
                        .position(latLng)
                        .icon(BitmapDescriptorFactory.fromBitmap(
                                getBitmapResource(R.drawable.nb_map_pin_location_blue))));

                // Turns off all gestures, which already include scrolling, so the map stays a
                // fixed preview.
                map.getUiSettings().setScrollGesturesEnabled(false);
                map.getUiSettings().setAllGesturesEnabled(false);

                postLatitude = latLng.latitude;
                postLongitude = latLng.longitude;
            }


        });


    }

    /**
     * Without a place id, the circle is drawn at once on the main thread. With one, the boundary
     * download runs on a new thread and its drawing is posted back.
     */
    private void redrawMapOverlay() {
        if (AppController.getInstance().selectedPlaceId.isEmpty()) {
            drawMarker(mapLatitude, mapLongitude);
            drawPolygon = false;
        } else {
            new Thread(this::loadPolygonFromServer).start();
        }
    }

    public Bitmap getBitmapResource(int resourceId) {
        // Decodes through the application's resources, so it does not need the fragment to be
        // attached.
        return BitmapFactory.decodeResource((AppController.getInstance().getResources()), resourceId);
    }

    /**
     * Records a location in every shared place that reads it: the post, saved and picked
     * coordinates, plus form data as strings with accurateLocation set to "false". For example,
     * (12.5, 77.25, "p1") stores latitude "12.5". It then moves the cursor to the end of the text
     * and recentres the map.
     */
    private void applyLocation(double latitude, double longitude, String placeId) {
        postLatitude = latitude;
        postLongitude = longitude;
        AppController.getInstance().savedLatitude = latitude;
        AppController.getInstance().savedLongitude = longitude;
        AppController.getInstance().pickedLatitude = latitude;
        AppController.getInstance().pickedLongitude = longitude;
        AppController.getInstance().propertyFormData.put("locationId", "" + placeId);
        AppController.getInstance().propertyFormData.put("accurateLocation", "false");
        AppController.getInstance().propertyFormData.put("latitude", "" + latitude);
        AppController.getInstance().propertyFormData.put("longitude", "" + longitude);

        localityInput.setSelection(localityInput.getText().length());
        moveMapToLocation();
    }

    private void setLocalityName(String name) {
        if (localityInput != null) {
            // Passing null shows an empty field, as the empty string does; the drop-down is closed
            // either way.
            localityInput.setText(name);
            localityInput.dismissDropDown();
        }
    }

    /**
     * True only when propertyFormData has a buildingType other than "IH" and the saved listing
     * JSON has a non-empty buildingId. A missing map, a missing key or no listing JSON gives
     * false.
     */
    private boolean hasExistingBuilding() {
        Map<String, String> propertyFormData = AppController.getInstance().propertyFormData;
        if (propertyFormData != null &&
                propertyFormData.containsKey("buildingType")) {
        } else {
            return false;
        }
        String buildingType = propertyFormData.get("buildingType");

        if ("IH".equalsIgnoreCase(buildingType)) {
            return false;
        }


        JSONObject existingPropertyJson = AppController.getInstance().propertyJson;
        String existingPropertyJsonBuildId = existingPropertyJson != null ? existingPropertyJson.optString("buildingId") : "";
        return !existingPropertyJsonBuildId.isEmpty();
    }

    /**
     * A named subclass, so the HashMap<String, String> type argument survives erasure for Gson.
     */
    class StringMapTypeToken extends TypeToken<HashMap<String, String>> {
    }
}
