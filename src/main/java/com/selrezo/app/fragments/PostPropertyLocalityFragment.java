/*
 * Collects the locality step of a PG property post: city, locality, street or house number,
 * society and pin code, plus a static map preview of the chosen point. A locality is picked from
 * place suggestions, geocoded, checked against the selected city's bounds, and passed to
 * setSelectedLocation. That method writes the coordinates into shared AppController state and
 * calls initMap. initMap redraws the marker and then a polygon, fetched on a background thread and
 * drawn through uiHandler, or a circle. On submit, validateForm saves the form into
 * postPropertyFields, checkStreetAvailability asks the server about the street, and only an
 * accepted street leads to submitPropertyData, which posts the fields and moves the activity to PG
 * details.
 */
package com.selrezo.app.fragments;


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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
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
import android.widget.Filter;
import android.widget.Filterable;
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
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.common.reflect.TypeToken;
import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBChoosePropertyOnMap;
import com.selrezo.app.activities.NBPostPropertyDetailActivityPG;
import com.selrezo.app.adapters.PlaceAutocompleteAdapter;
import com.selrezo.app.models.City;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.NBAutoCompletePrediction;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AutoCompleteTextViewWithRecentSearch;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.LocationHelper;
import com.selrezo.app.utilities.ApiUrls;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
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
 * One instance handles button and icon clicks, city spinner selections and society suggestion taps
 * through the three listener interfaces. refresh() replays a submit tap.
 */
public class PostPropertyLocalityFragment extends RefreshableFragment implements AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Assigned only inside onMapReady, so drawCircle and drawPolygon can only run once a map
     * callback has delivered it.
     */
    private GoogleMap googleMap;
    private Spinner citySpinner;
    /**
     * Centre used by the last initMap. The circle fallback in drawShape is drawn only when
     * mapLatitude is above zero.
     */
    private double mapLatitude, mapLongitude;
    ScrollView scrollView;
    EditText houseNoInput, pinCodeInput;
    TextView headerLabel, footerLabel, currentLocationView;
    AutoCompleteTextViewWithRecentSearch localityInput;
    AutoCompleteTextView societyInput;
    ImageView mapIcon, clearLocalityIcon, clearHouseNoIcon;
    Button switchToLocalityButton;
    Button mapButton, submitButton;
    LinearLayout societyContainer;
    LinearLayout houseNoContainer, pinCodeContainer;
    ConstraintLayout localityContainer;
    private View rootView;
    ProgressDialog progressDialog;
    private Group primaryGroup;
    private Group secondaryGroup;
    MapView mapView;
    /**
     * Filled elsewhere if at all. citySuggestions is cleared on each city selection, and
     * cityDisplayNames is the live list behind the city spinner adapter.
     */
    List<String> placeNames = new ArrayList<String>();
    List<String> citySuggestions = new ArrayList<String>();
    List<String> cityDisplayNames = new ArrayList<String>();
    /**
     * Coordinates of the locality the user settled on. A value of 0 means "not chosen", and
     * validateForm rejects the page while either is 0. The locality text watcher resets both to 0
     * whenever the field is edited while focused.
     */
    private double selectedLatitude = 0;
    private double selectedLongitude = 0;
    /**
     * Device location fix from requestCurrentLocation. When non-zero, buildParams sends these in
     * preference to the stored field values. Picking a locality suggestion sets them back to 0.
     */
    private double currentLatitude = 0;
    private double currentLongitude = 0;
    /**
     * Holds the full text of the picked prediction, or a placeDescriptions entry that
     * PlaceDetailsTask splits on "/".
     */
    String selectedPlaceName;
    /**
     * Raw response body of the last polygon request, handed unparsed to the map chooser as
     * MAP_DATA.
     */
    String polygonData = "";
    /**
     * Sent as DRAW_POLYGON to the map chooser. loadPolygonRegion sets it to true before fetching,
     * and it becomes false whenever a circle is drawn instead.
     */
    boolean drawPolygon = false;
    /**
     * Key from City.getKeyForCity for the spinner choice; storeFormValues writes it as "city".
     */
    String cityKey = "";
    String postUrl = "";
    /**
     * validateForm fails on every submit while this is false.
     */
    boolean requireLocality = true;
    /**
     * Rebuilt on each society query, in the same order as the shown suggestions, so a dropdown
     * position indexes the matching "name /location/placeId" entry.
     */
    ArrayList<String> placeDescriptions = null;
    /**
     * Bound to the looper of the thread that constructs the fragment. scheduleRedraw posts through
     * it so shapes loaded off the main thread are drawn on that thread.
     */
    private Handler uiHandler = new Handler();
    /**
     * A field, not a local, so when status_code fails to parse, the value from an earlier region
     * lookup is reused.
     */
    private int statusCode = 0;
    JSONArray polygonPoints = null;
    /**
     * Written by the polygon thread and read by drawShape on the UI thread. Replacing the whole
     * list, rather than mutating it, means a reader sees one complete list.
     */
    volatile LinkedList<LatLng> polygonVertices = new LinkedList<>();


    /**
     * Dropdown position of the last picked locality suggestion.
     */
    int selectedPosition;
    /*
    * Refresh polygon data.
    * */

    private void loadPolygonOrCircle() {
        // Polygon data comes from the network, so it is fetched on a new thread. Without a place
        // id the circle is drawn at once around the map centre.
        if (!AppController.getInstance().selectedPlaceId.isEmpty()) {
            new Thread(this::loadPolygonRegion).start();
        } else {
            drawPolygon = false;
            drawCircle(mapLatitude, mapLongitude);
        }
    }

    /*
     * Get polygon data.
     * */
    private String fetchUrlContent(String url) {
        // Plain GET. Response bytes are appended one at a time as chars until end of stream.
        HttpGet htpGet = new HttpGet(url);
        DefaultHttpClient newClient = new DefaultHttpClient();
        StringBuilder builder = new StringBuilder();
        try {

            // Protocol and I/O errors are swallowed, so the caller gets whatever was read before
            // the failure, possibly an empty string.
            HttpResponse response = FirebasePerfHttpClient.execute(newClient, htpGet);
            InputStream inputStream = response.getEntity().getContent();
            int b;
            while ((b = inputStream.read()) != -1) {
                builder.append((char) b);
            }
            inputStream.close();
        } catch (ClientProtocolException e) {

        } catch (IOException e) {

        } finally {
            // Runs on success and on failure, so each call releases its own client.
            newClient.getConnectionManager().shutdown();
        }


        return builder.toString();
    }

    /*
     * Enables/Disables locality section based on active listings.
     * */

    private void updateGroupVisibility() {
        // optString gives "" for a missing key, so the non-property section is hidden only when
        // "active" is literally the string "true". A null propertyJson also counts as inactive.
        ConstraintLayout constraintLayout2 = rootView.findViewById(R.id.propertyData_nonProp_layout);
        if (AppController.getInstance().propertyJson!=null&&AppController.getInstance().propertyJson.optString("active").equals("true")) {
            constraintLayout2.setVisibility(View.GONE);
        } else {
            constraintLayout2.setVisibility(View.VISIBLE);
            // The theme switch is kept in AppController, so a tap on switchToLocalityButton
            // survives later resumes of this page.
            if (AppController.getInstance().switchedToLocalityTheme) {
                primaryGroup.setVisibility(View.GONE);
                secondaryGroup.setVisibility(View.VISIBLE);
            } else {
                primaryGroup.setVisibility(View.VISIBLE);
                secondaryGroup.setVisibility(View.GONE);
            }
        }
    }

    private void applyTypeface(){
        // Loads the font from assets on each call and needs the fragment attached, because
        // getActivity() supplies the asset manager.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "SourceSansPro-Regular.ttf");
        houseNoInput.setTypeface(font);
        submitButton.setTypeface(font);
    }
    /**
     * Needs bindViews to have run first, since every listener is attached to a bound view. Each
     * text watcher puts the normal border back, which undoes the error border set by validateForm
     * once the user edits that field.
     */
    private void attachListeners() {
        // MAp listener
        mapIcon.setOnClickListener(this);
        switchToLocalityButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        citySpinner.setOnItemSelectedListener(this);
        mapButton.setOnClickListener(this);
        societyInput.setOnItemClickListener(this);
        clearLocalityIcon.setOnClickListener(this);
        clearHouseNoIcon.setOnClickListener(this);
        currentLocationView.setOnClickListener(this);
        localityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing a new locality invalidates the previously selected coordinates.
                if (localityInput.hasFocus()) {
                    selectedLatitude = 0.0d;
                    selectedLongitude = 0.0d;
                }
                // Any edit clears the error highlight from a failed validation.
                localityContainer.setBackgroundResource(R.drawable.edittext_border);
                // The clear icon and the "use current location" link swap places: one shows for a
                // non-empty field, the other for an empty one.
                if (s.length() != 0) {
                    clearLocalityIcon.setVisibility(View.VISIBLE);
                    currentLocationView.setVisibility(View.GONE);
                } else {
                    clearLocalityIcon.setVisibility(View.GONE);
                    currentLocationView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        houseNoInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same error-border reset as for locality, and the clear icon is shown only while
                // there is text.
                houseNoContainer.setBackgroundResource(R.drawable.edittext_border);
                if (s.length() > 0) {
                    clearHouseNoIcon.setVisibility(View.VISIBLE);
                } else {
                    clearHouseNoIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        pinCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                pinCodeContainer.setBackgroundResource(R.drawable.edittext_border);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        societyInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                societyContainer.setBackgroundResource(R.drawable.edittext_border);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        houseNoInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // hideSoftInputFromWindow only needs a window token, and societyInput shares
                    // this fragment's window, so its token serves for either field.
                    hideKeyboard(societyInput);
                }
            }
        });

        societyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(societyInput);
                }
            }
        });
    }

    /**
     * Must run after rootView is inflated. applyTypeface and attachListeners rely on the fields
     * set here.
     */
    private void bindViews() {
        scrollView = rootView.findViewById(R.id.detail_scroll);
        mapButton = rootView.findViewById(R.id.mapButton);
        headerLabel = rootView.findViewById(R.id.headerLabel);
        footerLabel = rootView.findViewById(R.id.footerLabel);

        houseNoInput = (EditText) rootView.findViewById(R.id.houseNoInput);
        societyInput = (AutoCompleteTextView) rootView.findViewById(R.id.societyInput);
        pinCodeInput = (EditText) rootView.findViewById(R.id.pinCode);
        mapIcon = rootView.findViewById(R.id.map_icon);
        submitButton = (Button) rootView.findViewById(R.id.submitButton);
        clearLocalityIcon = rootView.findViewById(R.id.clearLocalityIcon);
        clearHouseNoIcon = rootView.findViewById(R.id.clearHouseNoIcon);
        currentLocationView = rootView.findViewById(R.id.use_current_location);

        citySpinner = (Spinner) rootView.findViewById(R.id.citySpinner);


        localityInput = (AutoCompleteTextViewWithRecentSearch) rootView.findViewById(R.id.localityInput);
        // Locality suggestions come from PlaceAutocompleteAdapter. The third argument is a source
        // tag passed through as is.
        localityInput.setAdapter(new PlaceAutocompleteAdapter(getActivity(), R.layout.layout_pac_item_arrow, "resident-pg-pyp"));
        localityInput.setLoadingIndicator((ProgressBar) rootView.findViewById(R.id.pb_loading_indicator));
        localityInput.setShowFullAddress(false);

        localityInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Locality pick flow: hide the keyboard, record the place id and name in
                // AppController, show a blocking dialog, then geocode the prediction before
                // accepting it.
                CrashLogger.logError("jdoe", "onItemClick is clicked   -------- " + adapterView.getId() + " " + view.getId());

                InputMethodManager imm = (InputMethodManager) AppController.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);

                final NBAutoCompletePrediction placePrediction = (NBAutoCompletePrediction) adapterView.getItemAtPosition(position);
                selectedPlaceName = placePrediction.getFullText(null).toString();
                AppController.getInstance().selectedPlaceId = placePrediction.getPlaceId();
                // Removes every occurrence of the word, so "Lake View establishment" becomes "Lake
                // View " before it is shared as postPropertyPlaceName.
                selectedPlaceName = selectedPlaceName.replace("establishment", "");
                AppController.getInstance().postPropertyPlaceName = selectedPlaceName;
                selectedPosition = position;
                // Not cancelable, so the user cannot act on the form until the geocode callback
                // dismisses it.
                final ProgressDialog dialog = new ProgressDialog(getActivity());
                dialog.setCancelable(false);
                dialog.setMessage(getString(R.string.please_wait_));
                dialog.show();
                AppUtilities2.geocodePlacePrediction(placePrediction, new AppUtilities2.GeocodeCallback() {
                    @Override
                    public void onCoordinates(double lat, double lng) {
                        super.onCoordinates(lat, lng);
                        try {
                            // Check if place is within bounds for this city
                            dialog.dismiss();
                            // The point must fall inside the selected city's origin bounds.
                            // Otherwise the text is cleared and the previous coordinates state is
                            // kept.
                            if (AppPreferences.getSelectedCity().getOriginBounds().contains(new LatLng(lat, lng))) {
                                // A place with no id cannot drive the polygon lookup, so it is
                                // rejected with the recommended-locations message.
                                if (AppUtilities2.getInstance().isEmpty(AppController.getInstance().selectedPlaceId)) {
                                    AppUtilities2.getInstance().showToast(getString(R.string.recommended_locations), getContext(), 112);
                                    localityInput.setText(null);
                                } else {
                                    // The current-location fix is zeroed after this, so
                                    // buildParams sends the geocoded point rather than an older
                                    // device fix.
                                    setSelectedLocation(lat, lng, AppController.getInstance().selectedPlaceId);
                                    currentLatitude = 0;
                                    currentLongitude = 0;


                                }
                            } else {
                                AppUtilities2.getInstance().showToast("Select a locality within the city.", getActivity(), 112);
                                localityInput.setText(null);
                            }

                        } catch (Exception e) {
                            CrashLogger.logException(e);
                        }
                    }

                    @Override
                    public void onFailure() {
                        // On geocode failure only the dialog is closed. The field text and stored
                        // coordinates are left as they were.
                        dialog.dismiss();

                    }
                });


            }
        });

        // The society field uses the inner adapter, which runs its network queries inside its
        // Filter.
        societyInput.setAdapter(new LocalityAutoCompleteAdapter(getActivity(), R.layout.layout_pac_item_arrow));

        pinCodeContainer = rootView.findViewById(R.id.pinCodeContainer);

        citySpinner.setBackgroundResource(R.drawable.edittext_border);
        citySpinner.setGravity(Gravity.CENTER_HORIZONTAL);

        localityContainer = rootView.findViewById(R.id.localityContainer);
        houseNoContainer = rootView.findViewById(R.id.houseNoInputContainer);
        societyContainer = rootView.findViewById(R.id.societyInputContainer);

        // The adapter keeps a reference to cityDisplayNames, so the spinner shows whatever that
        // list holds.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.layout_spinner_item, cityDisplayNames);
        dataAdapter.setDropDownViewResource(R.layout.layout_spinner_dropdown_item);
        citySpinner.setAdapter(dataAdapter);


    }

    /**
     * Runs when the page is reopened from MyListings. It fills the form from propertyJson and
     * copies the stored coordinates into AppController and postPropertyFields so buildParams sends
     * them unchanged.
     */
    private void restoreData() throws JSONException {
        CrashLogger.logError("jdoe", "Frag 2 PG restoreData");

        if (AppController.getInstance().propertyJson != null) {
            // Spinner position is looked up from the stored city name.
            citySpinner.setSelection(AppUtilities2.getInstance().getCityPosition(AppController.getInstance().propertyJson.optString("city")));
            localityInput.setText(AppUtilities2.getInstance().cleanText(AppController.getInstance().propertyJson.optString("locality")));
            houseNoInput.setText(AppUtilities2.getInstance().cleanText(AppController.getInstance().propertyJson.optString("street")));
            societyInput.setText(AppUtilities2.getInstance().cleanText(AppController.getInstance().propertyJson.optString("society")));
            pinCodeInput.setText(AppUtilities2.getInstance().cleanText(AppController.getInstance().propertyJson.optString("pinCode")));
            // A missing coordinate reads as 0.
            double latitude = AppController.getInstance().propertyJson.optDouble("latitude", 0.0);
            double longitude = AppController.getInstance().propertyJson.optDouble("longitude", 0.0);
            AppController.getInstance().postPropertyLattitude = latitude;
            AppController.getInstance().postPropertyLongitude = longitude;
            // Stored as strings, for example 12.97 becomes "12.97". onResume and buildParams parse
            // or trim them later.
            AppController.getInstance().postPropertyFields.put("latitude", "" + AppController.getInstance().postPropertyLattitude);
            AppController.getInstance().postPropertyFields.put("longitude", "" + AppController.getInstance().postPropertyLongitude);
        }

    }

    /**
     * The house number is saved under "houseNo", and buildParams later sends it as "street".
     */
    private void storeFormValues() {
        AppController.getInstance().postPropertyFields.put("city", cityKey);
        AppController.getInstance().postPropertyFields.put("locality", localityInput.getText().toString());
        AppController.getInstance().postPropertyFields.put("houseNo", houseNoInput.getText().toString());
        AppController.getInstance().postPropertyFields.put("society", societyInput.getText().toString());
        AppController.getInstance().postPropertyFields.put("pinCode", pinCodeInput.getText().toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resize mode keeps the form scrollable above the keyboard, and the keyboard starts
        // hidden.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        rootView = inflater.inflate(R.layout.locality_detail, container, false);
        mapView = rootView.findViewById(R.id.detailMapView);
        switchToLocalityButton = rootView.findViewById(R.id.switch_to_locality_district_theme);
        secondaryGroup = rootView.findViewById(R.id.permanent_hidden_group);
        primaryGroup = rootView.findViewById(R.id.permanent_visible_group);

        // MapView needs its onCreate before any getMapAsync, which initMap calls from onResume.
        mapView.onCreate(savedInstanceState);
        // bindViews must come before applyTypeface and attachListeners, which use the views it
        // binds.
        bindViews();
        applyTypeface();
        attachListeners();
        localityInput.setFocusable(false);
        localityInput.setFocusableInTouchMode(true);
        societyInput.setFocusable(false);
        societyInput.setFocusableInTouchMode(true);
        HashMap<String, String> eventDetails = new HashMap<>();
        // Cleared here so onResume does not take the localityAdded branch because of a flag left
        // over from an earlier visit.
        AppController.getInstance().localityAdded = false;
        AppUtilities2.getInstance().trackEventWithDetails(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "locality details", eventDetails);
        AppUtilities2.getInstance().trackScreen("PYP_LocalityDetails");

        updateGroupVisibility();
        return rootView;

    }

    /* Checks the entered street with the server and submits the page when it is accepted. */
    private void checkStreetAvailability(String street) {
        // Shown before the request and dismissed in both the response and error callbacks.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("loading...");
        progressDialog.show();


        ApiRequestHandler api = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonObject) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                try {
                    // The street flag sits in a JSON object encoded as a string under "data".
                    // optBoolean gives false when "street" is missing, which counts as rejected.
                    String dataString = jsonObject.optString("data");
                    JSONObject jsonObject1 = new JSONObject(dataString);
                    boolean isAvailable = jsonObject1.optBoolean("street");
                    // Only an accepted street leads to the real submit. A rejected one gets the
                    // error border and the page stays.
                    if (isAvailable) {
                        submitLocalityPage();
                        houseNoContainer.setBackgroundResource(R.drawable.edittext_border);
                    } else {
                        houseNoContainer.setBackgroundResource(R.drawable.error_border);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStringResponse(String s) {

            }

            @Override
            public String getUrl() {
                // The property id travels in the query string, and the street goes in the JSON
                // body built below.
                return ApiUrls.streetCheckUrl + "?propertyId=" + AppController.getInstance().propertyId;
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    AppUtilities2.getInstance().showErrorMessage(getString(R.string.please_check_network_connection), getContext2());
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("street", street);
        // The body is a single-key object, for example {"street":"12 MG Road"}.
        api.postJson(Request.Method.POST, new JSONObject(params));

    }

    @Override
    public void
    onStart() {
        super.onStart();
        // MapView lifecycle calls are forwarded by hand. The null checks cover callbacks arriving
        // before onCreateView has set mapView.
        if (mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CrashLogger.logError("jdoe", " frag2 onResume() " + AppController.getInstance().localityAdded + AppController.getInstance().postPropertyFields.get("locality"));
        // The map is resumed before initMap requests it. The branches below then pick where the
        // locality text and coordinates come from.
        mapView.onResume();
        initMap();
        localityInput.setFocusable(false);
        localityInput.setFocusableInTouchMode(true);
        // When the flag is set, the locality text is taken from postPropertyFields, the map is
        // drawn a second time, and the flag is cleared so the branch runs once per setting.
        if (AppController.getInstance().localityAdded) {
            localityInput.setText(AppController.getInstance().postPropertyFields.get("locality"));
            initMap();
            AppController.getInstance().localityAdded = false;
        } else if (((NBPostPropertyDetailActivityPG) getActivity()).source != null && ((NBPostPropertyDetailActivityPG) getActivity()).source.contains("MyListings")) {
            try {
                restoreData();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Otherwise the saved locality and coordinates are reused only when a place id is
            // already selected.
            if (!AppUtilities2.getInstance().isEmpty(AppController.getInstance().selectedPlaceId)) {
                localityInput.setText(AppUtilities2.getInstance().cleanText(AppController.getInstance().postPropertyFields.get("locality")));
                if (AppController.getInstance().postPropertyFields.get("latitude") != null) {
                    // The strings were written by setSelectedLocation or restoreData, so they
                    // parse back to the same doubles.
                    double latitude = Double.parseDouble(AppController.getInstance().postPropertyFields.get("latitude"));
                    double longitude = Double.parseDouble(AppController.getInstance().postPropertyFields.get("longitude"));
                    AppController.getInstance().postPropertyLattitude = latitude;
                    AppController.getInstance().postPropertyLongitude = longitude;
                    selectedLatitude = latitude;
                    selectedLongitude = longitude;
                }
            }

        }

        if (localityInput != null) {
            // setText on an auto-complete field can start filtering, so the dropdown is closed
            // after text is restored.
            localityInput.dismissDropDown();
        }
        updateGroupVisibility();
    }

    @Override
    public void onPause() {
        // The map is paused before the fragment's own onPause, mirroring the start order in
        // onStart and onResume.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        if (mapView != null) {
            mapView.onStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        // Both map controls open the same chooser, and the submit branch returns early when
        // offline.
        switch (v.getId()) {
            case R.id.clearLocalityIcon:
                // Clearing fires the locality text watcher too, which also resets the selected
                // coordinates if the field has focus.
                localityInput.setText("");
                currentLocationView.setVisibility(View.VISIBLE);
                break;
            case R.id.clearHouseNoIcon:
                houseNoInput.setText("");
                break;
            case R.id.submitButton:
                // The offline check runs before validation, so no field is marked and nothing is
                // saved.
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    AppUtilities2.getInstance().showToast(AppController.getInstance().getString(R.string.no_internet_connection), AppController.getInstance(), 112);
                    return;
                }

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // validateForm also saves the form values, so the street check and the later
                // submit read the fields just entered.
                if (validateForm()) {
                    ((NBPostPropertyDetailActivityPG) getActivity()).suppressPageChange = true;
                    checkStreetAvailability(houseNoInput.getText().toString());
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "locality details-pg");

                }
                break;
            case R.id.mapButton:
            case R.id.map_icon:
                Intent intent = new Intent(getActivity(), NBChoosePropertyOnMap.class);
                // The chooser receives the raw polygon response and whether it should be drawn as
                // a polygon.
                intent.putExtra("MAP_DATA", polygonData);
                intent.putExtra("DRAW_POLYGON", drawPolygon);
                startActivity(intent);
                break;
            case R.id.use_current_location:
                requestCurrentLocation();
                break;
            case R.id.switch_to_locality_district_theme:
                // Shows the secondary group and records the switch, which updateGroupVisibility
                // keeps on later resumes.
                primaryGroup.setVisibility(View.GONE);
                secondaryGroup.setVisibility(View.VISIBLE);
                AppUtilities2.getInstance().submitLeadWithSource(new HashMap<>(), "PYP_Locality_Page");
                AppController.getInstance().switchedToLocalityTheme = true;
                break;
        }

    }

    /**
     * Without location permission this only asks for it with request code 1, and nothing in this
     * method continues after the request. With permission, the fix is checked against the city
     * bounds, reverse-geocoded, and used to fill locality and street.
     */
    private void requestCurrentLocation() {
        HashMap<String, String> eventDetails = new HashMap<>();
        eventDetails.put("property_id", AppController.getInstance().propertyId);
        eventDetails.put("property_city", AppPreferences.getSelectedCity().getName());
        try {

            if (getActivity() != null && ContextCompat.checkSelfPermission(getActivity(), AppUtilities2.getLocationPermission()) != PackageManager.PERMISSION_GRANTED) {
                // Android 13 and later request the list from AppUtilities; older versions request
                // the single permission.
                if (AppUtilities.INSTANCE.isAndroid13Plus())
                    ActivityCompat.requestPermissions(getActivity(), AppUtilities.INSTANCE.getLocationPermissions(), 1);
                else
                    ActivityCompat.requestPermissions(getActivity(), new String[]{AppUtilities2.getLocationPermission()}, 1);
            } else {
                LocationHelper.getLocation(getActivity(), true, new LocationHelper.LocationCallback() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            // Stored before the bounds check, then reported with the analytics
                            // details.
                            currentLatitude = location.getLatitude();
                            currentLongitude = location.getLongitude();

                            eventDetails.put("latitude", "" + currentLatitude);
                            eventDetails.put("longitude", "" + currentLongitude);
                            AppUtilities2.getInstance().trackEventWithExtras(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "use_current_location", new HashMap<>(), eventDetails);

                            // A fix outside the selected city's bounds is not applied to the form
                            // or the map.
                            if (!AppPreferences.getSelectedCity().getOriginBounds().contains(new LatLng(currentLatitude, currentLongitude))) {
                                AppUtilities2.getInstance().showToast("Please select Locality as we are unable to get from your Location\n", getActivity(), 112);
                            } else {
                                // The place id is cleared, so the map redraw from
                                // setSelectedLocation goes to the circle branch instead of a
                                // polygon lookup.
                                AppController.getInstance().selectedPlaceId = "";
                                setSelectedLocation(currentLatitude, currentLongitude, AppController.getInstance().selectedPlaceId);
                                drawCircle(currentLatitude, currentLongitude);
                                Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
                                try {
                                    // Up to five addresses are requested and only the first is
                                    // used. An empty list throws IndexOutOfBoundsException, which
                                    // the catch below reports as no data.
                                    List<Address> addresses = geocoder.getFromLocation(currentLatitude, currentLongitude, 5);
                                    if (addresses.get(0).getSubLocality() != null) {
                                        localityInput.setText(addresses.get(0).getSubLocality());
                                        localityInput.dismissDropDown();
                                        currentLocationView.setVisibility(View.GONE);
                                    } else {
                                        AppUtilities2.getInstance().trackEventWithExtras(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "current_location_no_locality", new HashMap<>(), eventDetails);
                                    }
                                    if (addresses.get(0).getThoroughfare() != null) {
                                        houseNoInput.setText(addresses.get(0).getThoroughfare());
                                    } else {
                                        AppUtilities2.getInstance().trackEventWithExtras(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "current_location_no_street", new HashMap<>(), eventDetails);
                                    }

                                    // Copied into propertyJson so restoreData gives back the same
                                    // locality and point later.
                                    if (AppController.getInstance().propertyJson != null) {
                                        try {
                                            if (addresses.get(0).getSubLocality() != null) {
                                                AppController.getInstance().propertyJson.put("locality", addresses.get(0).getSubLocality());
                                            }
                                            AppController.getInstance().propertyJson.put("latitude", currentLatitude);
                                            AppController.getInstance().propertyJson.put("longitude", currentLongitude);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                } catch (IOException | IndexOutOfBoundsException e) {
                                    AppUtilities2.getInstance().trackEventWithExtras(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "current_location_no_data", new HashMap<>(), eventDetails);
                                    e.printStackTrace();
                                }

                            }
                        }

                    }

                    @Override
                    public void onTimeout() {
                        AppUtilities2.getInstance().showToast(getString(R.string.we_failed_to_get_your_location), getActivity(), 112);
                        AppUtilities2.getInstance().trackEventWithExtras(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "current_location_no_data", new HashMap<>(), eventDetails);
                    }

                    @Override
                    public void onFailure() {
                        AppUtilities2.getInstance().showToast(getString(R.string.unable_to_fetch_location), getActivity(), 112);
                        AppUtilities2.getInstance().trackEventWithExtras(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "current_location_no_data", new HashMap<>(), eventDetails);
                    }
                }, 1);
            }
        } catch (Exception e) {
            // Any other failure is reported with the same no-data event and logged.
            AppUtilities2.getInstance().trackEventWithExtras(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "current_location_no_data", new HashMap<>(), eventDetails);
            CrashLogger.logException(e);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        hideKeyboard(parent);
        if (parent.getId() == R.id.citySpinner) {
            String selectedName = parent.getItemAtPosition(position).toString();
            AppController.getInstance().postPropertyFields.put("city", City.getKeyForCity(selectedName));
            citySuggestions.clear();
            cityKey = City.getKeyForCity(selectedName);
        } else if (parent.getId() == R.id.localityInput) {
            String selectedName = parent.getItemAtPosition(position).toString();
            AppController.getInstance().postPropertyFields.put("locality", selectedName);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Society suggestion tap: the same position in placeDescriptions gives the entry that
        // PlaceDetailsTask parses in the background.
        CrashLogger.logError("jdoe", "onItemClick is clicked " + adapterView.getId() + " " + view.getId());
        selectedPlaceName = placeDescriptions.get(position);
        new PlaceDetailsTask().execute();
    }

    /**
     * Checks run in order locality text, house number, then coordinates. viewToScroll ends on the
     * last empty field, so with both fields empty the page scrolls to house number. The values are
     * saved whether or not the check passes.
     */
    public boolean validateForm() {

        CrashLogger.logError("jdoe", "detail frag2 doValidation " + localityInput.getText().toString());
        if (localityInput == null) {
            return true;
        }

        boolean isValid = true;

        View viewToScroll = null;


        if (localityInput.getText().toString().equals("")) {
            viewToScroll = localityInput;
            localityContainer.setBackgroundResource(R.drawable.error_border);
            isValid = false;
        }


        if (houseNoInput.getText().toString().equals("")) {
            viewToScroll = houseNoInput;
            houseNoContainer.setBackgroundResource(R.drawable.error_border);
            isValid = false;
        }


        // A coordinate of exactly 0 counts as unset. For example, latitude 12.9 with longitude 0
        // still fails.
        if (!requireLocality || selectedLatitude == 0 || selectedLongitude == 0) {
            AppUtilities2.getInstance().showToast("Please select locality within the city!", getActivity(), 160);
            isValid = false;
        }


        if (viewToScroll != null) {
            // Scrolls to the field's y position inside the scroll view and focuses it.
            scrollView.scrollTo(0, (int) viewToScroll.getY());
            viewToScroll.requestFocus();
        }
        storeFormValues();

        return isValid;
    }

    /**
     * Circle radius is in metres, so this outlines 1.8 km around the point. It needs googleMap to
     * be set.
     */
    public void drawCircle(double lat, double lng) {

        CircleOptions circleOptions = new CircleOptions()
                .center(new LatLng(lat, lng))
                .radius(1800d)
                .strokeColor(Color.BLACK)
                .strokeWidth(3);

        googleMap.addCircle(circleOptions);

    }

    /**
     * Reads the volatile list once into a local, so the loop uses one list even if a new load
     * replaces it. An empty list draws nothing.
     */
    public void drawPolygon() {
        PolygonOptions polylineOptions = new PolygonOptions();
        polylineOptions.strokeColor(Color.BLACK);
        polylineOptions.strokeWidth(3);

        LinkedList<LatLng> vertices = polygonVertices;
        if (vertices != null && vertices.size() > 0) {
            for (int i = 0; i < vertices.size(); i++) {
                polylineOptions.add(vertices.get(i));
            }
            googleMap.addPolygon(polylineOptions);
        }
    }


    /*
     * Load polygon region.
     * */
    private synchronized void loadPolygonRegion() {


        // First request asks what kind of place the selected id is. The body is parsed by Gson as
        // a flat string map, and a body that does not parse leaves resultObj null.
        String cityNameByPlaceId = fetchUrlContent(ApiUrls.localitiesUrl + AppController.getInstance().selectedPlaceId + "/type");
        Type type = new StringMapTypeToken().getType();
        HashMap<String, String> resultObj = null;
        try {
            resultObj = new Gson().fromJson(cityNameByPlaceId, type);
        } catch (JsonParseException e) {
        }
        // Set before the outcome is known. drawShape sets it back to false if it falls back to a
        // circle.
        drawPolygon = true;
        CrashLogger.logDebug("polygon", cityNameByPlaceId);
        if (resultObj != null && !resultObj.isEmpty()) {
            // Only message "REGION" (any case) together with status_code 201 selects the
            // polygon-localities URL. For example {"status_code":"201","message":"region"} uses
            // it, while code 200, another message or an unparsed body use the cluster URL.
            if (resultObj.containsKey("status_code") && resultObj.containsKey("message") && resultObj.get("message").equalsIgnoreCase("REGION")) {
                try {
                    // A status_code that does not parse keeps the statusCode from the previous
                    // call.
                    statusCode = Integer.parseInt(resultObj.get("status_code"));
                } catch (Exception ignore) {
                }

                if (statusCode == 201) {
                    polygonData = fetchUrlContent(ApiUrls.polygonLocalitiesUrl + AppController.getInstance().selectedPlaceId);
                    parsePolygonData(polygonData);

                } else {
                    polygonData = fetchUrlContent(ApiUrls.clusterPolygonUrl + AppController.getInstance().selectedPlaceId);
                    parsePolygonData(polygonData);

                }

            } else {
                polygonData = fetchUrlContent(ApiUrls.clusterPolygonUrl + AppController.getInstance().selectedPlaceId);
                parsePolygonData(polygonData);
            }
        } else {
            polygonData = fetchUrlContent(ApiUrls.clusterPolygonUrl + AppController.getInstance().selectedPlaceId);
            parsePolygonData(polygonData);
        }
        CrashLogger.logDebug("polygon", polygonData);

    }

    /*
     * Extract data points from json and store them in LinkList.
     * */
    private void parsePolygonData(String polygonData) {
        // A new list is filled and then published, so a failed or empty response leaves no
        // vertices and drawShape falls back to the circle. A redraw is scheduled on both the
        // success and the error path.
        LinkedList<LatLng> vertices = new LinkedList<>();
        try {
            JSONObject jsonObject = new JSONObject(polygonData);
            polygonPoints = jsonObject.getJSONArray("data");
            for (int i = 0; i < polygonPoints.length(); i++) {
                JSONObject jsonObject1 = polygonPoints.getJSONObject(i);
                // Points are kept in response order, each built from the element's "lat" and "lon"
                // values.
                LatLng latLng = new LatLng(jsonObject1.getDouble("lat"), jsonObject1.getDouble("lon"));
                vertices.add(latLng);
            }
            polygonVertices = vertices;
            scheduleRedraw();

        } catch (JSONException e) {
            polygonVertices = vertices;
            scheduleRedraw();
            e.printStackTrace();
        }

    }

    /*
     * Draw polygon, or a circle when there are too few points.
     * */
    private void drawShape() {
        // A polygon needs more than three points. For example, three points fall through to the
        // circle around the map centre.
        if (polygonVertices.size() > 3) {
            drawPolygon();
        } else if (mapLatitude > 0) {
            drawPolygon = false;
            drawCircle(mapLatitude, mapLongitude);

        }
    }

    void scheduleRedraw() {
        // Shape drawing touches GoogleMap, which must be used on the main thread, so background
        // loaders post this instead of drawing directly.
        uiHandler.post(this::drawShape);
    }

    public Bitmap getBitmapResource(int vectorDrawableId) {
        // Uses the application's resources, so it does not depend on the fragment being attached.
        return BitmapFactory.decodeResource(AppController.getInstance().getResources(), vectorDrawableId);

    }

    public void initMap() {


        // Each ready callback clears the map and redraws the marker and shape from the
        // AppController coordinates, so repeated calls do not stack markers.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                CrashLogger.logError("jdoe", "onMapReady called");

                mMap.clear();

                googleMap = mMap;

                LatLng mapPlaceToDraw;
                boolean isLocenPostProperty = false;
                double tempLatitude = AppController.getInstance().postPropertyLattitude;
                // A stored latitude of 0 means no location yet. The city centre is used and
                // written back, and the polygon or circle is skipped for it.
                if (tempLatitude == 0) {
                    // No location chosen yet: fall back to the selected city's centre.
                    isLocenPostProperty = true;
                    tempLatitude = AppPreferences.getSelectedCity().latitude;
                    double tempLongitude = AppPreferences.getSelectedCity().longitude;
                    mapPlaceToDraw = new LatLng(tempLatitude, tempLongitude);
                    AppController.getInstance().postPropertyLattitude = tempLatitude;
                    AppController.getInstance().postPropertyLongitude = tempLongitude;
                } else {
                    mapPlaceToDraw = new LatLng(AppController.getInstance().postPropertyLattitude, AppController.getInstance().postPropertyLongitude);
                }

                // Zoom 12 shows the area around the point.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom((mapPlaceToDraw), 12));
                mapLatitude = mapPlaceToDraw.latitude;
                mapLongitude = mapPlaceToDraw.longitude;
                AppController.getInstance().mapCenterLatitude = mapPlaceToDraw.latitude;
                AppController.getInstance().mapCenterLongitude = mapPlaceToDraw.longitude;
                if (!isLocenPostProperty)
                    loadPolygonOrCircle();

                // Marker icon is decoded from a drawable resource and placed on the drawn point.
                mMap.addMarker(new MarkerOptions().position(mapPlaceToDraw).icon(BitmapDescriptorFactory.fromBitmap(getBitmapResource(R.drawable.pyp_marker_icon))));


                // Hide Map Buttons
                mMap.getUiSettings().setScrollGesturesEnabled(false);
                // All gestures are off, so the map is a fixed preview and changes go through the
                // chooser screen.
                mMap.getUiSettings().setAllGesturesEnabled(false);

                // The selected coordinates follow the drawn point, including the city-centre
                // fallback.
                selectedLatitude = mapPlaceToDraw.latitude;
                selectedLongitude = mapPlaceToDraw.longitude;
            }
        });
    }


    public void submitLocalityPage() {
        submitPropertyData();
    }

    /**
     * Logs analytics with the locality, then posts the form to the manage URL plus the property
     * id. A reply of "Property created" or "Property updated" replaces propertyJson and moves to
     * PG details.
     */
    public void submitPropertyData() {

        CrashLogger.logError("jdoe", "postPropertyDataPage2");
        AppController.getInstance().analyticsProperties.put("property_locality", AppController.getInstance().postPropertyFields.get("locality"));
        AppUtilities2.getInstance().trackEventWithExtras(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "locality_details_pg", new HashMap<String, String>(), AppController.getInstance().analyticsProperties);
        AppUtilities2.getInstance().trackEventWithExtras(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, GoogleAnalyticsEventAction.EA_LOCALITY_DETAILS, new HashMap<String, String>(), AppController.getInstance().analyticsProperties);

        postUrl = ApiUrls.manageActivityUrl;
        postUrl = postUrl + AppController.getInstance().propertyId;

        //progress dialog
        if (getActivity() != null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("processing...");
            progressDialog.show();
        }

        ApiRequestHandler api = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonObject) {
            }

            @Override
            public void onStringResponse(String s) {
                CrashLogger.logError("jdoe", "onResponse  from page 2 " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The message is compared without case. Any other message only closes the
                    // dialog below.
                    if (jsonObject.getString("message").equalsIgnoreCase("Property created")) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        AppController.getInstance().propertyJson = data;
                        ((NBPostPropertyDetailActivityPG) getActivity()).goToPgDetails();
                    } else if (jsonObject.getString("message").equalsIgnoreCase("Property updated")) {
                        HashMap<String, String> eventDetails = new HashMap<>();
                        JSONObject data=jsonObject.optJSONObject("data");
                        AppController.getInstance().propertyJson = data;
                        AppUtilities2.getInstance().trackEventWithDetails(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "updateProperty" + "_" + "1" + "_" + AppController.getInstance().updateEventSuffix, eventDetails);
                        ((NBPostPropertyDetailActivityPG) getActivity()).goToPgDetails();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both success and a parse failure, so the dialog never stays open
                // after a string reply.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

            }

            @Override
            public Map<String, String> buildParams() {
                // Latitude is chosen in order: the non-zero device fix, then the stored field
                // string trimmed, then "0.0". For example, a device fix of 0 and a stored value of
                // "12.95 " sends "12.95". Longitude follows the same order.
                Map<String, String> params = super.buildParams();
                params.put("locality", AppController.getInstance().postPropertyFields.get("locality"));
                params.put("street", AppController.getInstance().postPropertyFields.get("houseNo"));
                if (currentLatitude != 0) {
                    params.put("latitude", "" + currentLatitude);
                } else if (AppController.getInstance().postPropertyFields.get("latitude") != null)
                    params.put("latitude", AppController.getInstance().postPropertyFields.get("latitude").trim());
                else {
                    // With no stored latitude both keys start at "0.0", and the longitude checks
                    // below may still replace the second.
                    params.put("latitude", "0.0");
                    params.put("longitude", "0.0");
                }
                if (currentLongitude != 0) {
                    params.put("longitude", "" + currentLongitude);
                } else if (AppController.getInstance().postPropertyFields.get("longitude") != null)
                    params.put("longitude", AppController.getInstance().postPropertyFields.get("longitude").trim());

                CrashLogger.logError("jdoe", "postproperty page 2 " + params.toString());
                return params;
            }

            @Override
            public String getUrl() {
                // String concatenation turns a null postUrl into the text "null" rather than
                // throwing.
                return "" + postUrl;
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    AppUtilities2.getInstance().showErrorMessage(getString(R.string.please_check_network_connection), getContext2());
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }


        };
        api.postFormForString(Request.Method.POST);
    }

    /**
     * Writes one point into every place that reads it: the fragment's selection, the map centre,
     * the shared post fields as strings, and a "locationId" that becomes "null" text when placeId
     * is null. It then redraws the map.
     */
    private void setSelectedLocation(double lat, double lng, String placeId) {
        selectedLatitude = lat;
        selectedLongitude = lng;
        AppController.getInstance().mapCenterLatitude = lat;
        AppController.getInstance().mapCenterLongitude = lng;
        AppController.getInstance().postPropertyLattitude = lat;
        AppController.getInstance().postPropertyLongitude = lng;
        AppController.getInstance().postPropertyFields.put("locationId", "" + placeId);
        AppController.getInstance().postPropertyFields.put("accurateLocation", "false");
        AppController.getInstance().postPropertyFields.put("latitude", "" + lat);
        AppController.getInstance().postPropertyFields.put("longitude", "" + lng);
        // Puts the cursor at the end of the locality text.
        localityInput.setSelection(localityInput.getText().length());
        initMap();
    }

    @Override
    public void refresh() {
        // Replays a submit tap so the same network, validation and street checks run. Before the
        // views exist it does nothing.
        if (submitButton != null) {
            submitButton.performClick();
        }
    }

    /**
     * Subclassing captures the generic type HashMap<String, String>, so getType gives Gson the
     * full parameterised type.
     */
    class StringMapTypeToken extends TypeToken<HashMap<String, String>> {
    }


    private void hideKeyboard(View v) {
        // Needs an attached activity for the input method service.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Parses coordinates from selectedPlaceName off the main thread and looks up an address for
     * them. The map and fields are updated afterwards on the main thread.
     */
    class PlaceDetailsTask extends AsyncTask<Void, Void, Void> {

        String resolvedAddress = "";

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Entries look like "name   /lat,lon/placeId".
            AppController.getInstance().postPropertyLattitude = Double.parseDouble(selectedPlaceName.split("/")[1].split(",")[0]);
            AppController.getInstance().postPropertyLongitude = Double.parseDouble(selectedPlaceName.split("/")[1].split(",")[1]);
            CrashLogger.logError("jdoe", "onItemClick AppController.getInstance().postPropertyLattitude " + AppController.getInstance().postPropertyLattitude);
            CrashLogger.logError("jdoe", "onItemClick AppController.getInstance().postPropertyLongitude " + AppController.getInstance().postPropertyLongitude);

            try {
                CrashLogger.logError("jdoe", "onItemClick ------ " + AppController.getInstance().getStringFromLocation(AppController.getInstance().postPropertyLattitude, AppController.getInstance().postPropertyLongitude));
                // On any failure resolvedAddress stays "", which then clears the locality field.
                resolvedAddress = AppController.getInstance().getStringFromLocation(AppController.getInstance().postPropertyLattitude, AppController.getInstance().postPropertyLongitude);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            initMap();
            localityInput.setText(resolvedAddress);
            localityInput.setSelection(0);
            // Keeps the text before the first "/" and removes every whitespace run, so "Green
            // Park" becomes "GreenPark".
            societyInput.setText(societyInput.getText().toString().split("/")[0].replaceAll("\\s+", ""));
            societyInput.setSelection(0);
            hideKeyboard(societyInput);

        }
    }

    /**
     * Suggestion list for the society field. suggestions is replaced by each filter result, and
     * getCount reports 0 until the first result arrives.
     */
    class LocalityAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
        Context context;
        private ArrayList<String> suggestions;

        public LocalityAutoCompleteAdapter(Context context, int layout_pac_item) {
            super(context, layout_pac_item);
            this.context = context;

        }

        /**
         * Joins lines without their line breaks and closes the stream it was given.
         */
        private String readStream(InputStream is) throws IOException {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String result = "";
            String line;
            while ((line = reader.readLine()) != null) {
                result += line;
            }
            is.close();
            CrashLogger.logError("jdoe", "0-----=-=- " + result);
            return result;
        }

        /**
         * Builds the query with the URL-encoded input, a limit of 10 and the city name in lower
         * case. If encoding fails, the base URL without the input is used.
         */
        public ArrayList<String> queryAutocomplete(String input) {
            String urlString = "https://www.listings.example/auto-complete/esn?i=site_resale&d=building&sg=name&v=";
            try {
                urlString = "https://www.listings.example/auto-complete/esn?i=site_resale&d=building&sg=name&v=" + URLEncoder.encode(input, "utf8");
                urlString += "&s=10&c=Building&ff=city&fv=" + AppPreferences.getSelectedCity().getName().toLowerCase();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            CrashLogger.logError("jdoe", "autocomplete st " + urlString);

            StringBuilder jsonResults = new StringBuilder();
            HttpURLConnection conn = null;

            try {
                URL url = new URL(urlString);
                // The body read here goes only to the log. The list returned comes from the second
                // request to the same URL in loadPlaceSuggestions.
                conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                InputStream in = new BufferedInputStream(conn.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                String line;
                while ((line = reader.readLine()) != null) {
                    jsonResults.append(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                conn.disconnect();
            }
            CrashLogger.logError("jdoe", "----------$$$$------" + jsonResults);

            String url = urlString;
            ArrayList<String> predictions = loadPlaceSuggestions(url);

            return predictions;
        }

        @Override
        public String getItem(int position) {
            return suggestions.get(position);
        }

        /**
         * Only a 200 response is read. Any other status closes the body and throws an IOException
         * that is caught here, leaving data as "".
         */
        public ArrayList<String> loadPlaceSuggestions(String url) {

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);

            String data = "";

            try {
                HttpResponse response = FirebasePerfHttpClient.execute(httpClient, httpGet);
                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                if (statusCode == 200) {
                    HttpEntity entity = response.getEntity();
                    InputStream content = entity.getContent();
                    if (content != null) {
                        data = (readStream(content));
                    } else {
                        data = ("Did not work!");
                    }

                    try {
                        // The body is also tried as a JSON object. A failure there is printed and
                        // does not stop the array parse below.
                        JSONObject jsonObject = new JSONObject(data);
                        String abbr = jsonObject.getString("TAG");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    //Closes the connection.
                    response.getEntity().getContent().close();
                    throw new IOException(statusLine.getReasonPhrase());
                }
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            }

            ArrayList<String> predictions = null;
            JSONArray jsonInput = null;
            // Replaced on every query and shared with the fragment's onItemClick, which looks
            // entries up by dropdown position.
            placeDescriptions = new ArrayList<>();

            try {
                // Each element's "name" becomes a visible suggestion, and the padded name,
                // location and placeId text goes at the same index in placeDescriptions. A body
                // that is not a JSON array leaves predictions null.
                jsonInput = new JSONArray(data);
                predictions = new ArrayList<String>();
                for (int i = 0; i < jsonInput.length(); i++) {
                    predictions.add(jsonInput.getJSONObject(i).getString("name"));
                    placeDescriptions.add(jsonInput.getJSONObject(i).getString("name") + "                                           /"
                            + jsonInput.getJSONObject(i).getString("location") + "/" + jsonInput.getJSONObject(i).getString("placeId"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CrashLogger.logError("jdoe", "hahahhahahh " + predictions);
            return predictions;
        }

        @Override
        public int getCount() {

            if (suggestions != null)
                return suggestions.size();
            return 0;
        }

        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    if (constraint != null) {
                        ArrayList<String> result = queryAutocomplete(constraint.toString());
                        filterResults.values = result;
                        filterResults.count = result.size();
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                    // suggestions changes only for a real query. A null constraint keeps the old
                    // list but still reports no results.
                    if (constraint != null) {
                        suggestions = (ArrayList<String>) filterResults.values;
                    }
                    // Non-empty results refresh the dropdown; zero results invalidate it.
                    if (filterResults != null && filterResults.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };

            return filter;
        }
    }
}
