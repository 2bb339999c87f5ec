/*
 * A step of a property-posting form that collects building type, BHK, size, floors, age, facing
 * and listing-specific fields, validates them and posts them to the server. bindViews binds views
 * and builds adapters, then setListeners wires spinners and inputs that write normalized choices
 * into the shared AppController.formData map; validateForm finishes that map through
 * saveFormToSession, and postPropertyDetails reads it to build the request. A society autocomplete
 * fetches building suggestions on the filter's background thread, and picking one fills location
 * fields, sets buildingId and opens an area picker. With the locality flow enabled, a place
 * autocomplete plus geocoding sets latitude and longitude, which isValidLocality then requires. On
 * resume an existing listing in propertyJson is restored into the widgets; submit runs onClick,
 * validateForm, an optional society check and then the POST, whose reply moves the host activity
 * on through showRentStep.
 */
package com.selrezo.app.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBPostPropertyDetailActivity;
import com.selrezo.app.adapters.HintSpinnerAdapter;
import com.selrezo.app.adapters.PlaceAutocompleteAdapter;
import com.selrezo.app.models.ApartmentData;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.NBAutoCompletePrediction;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.AutoCompleteStringSearch;
import com.selrezo.app.utilities.AutoCompleteTextViewWithRecentSearch;
import com.selrezo.app.utilities.BhkAreaValidator;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.SearchableSpinner;
import com.selrezo.app.utilities.ApiUrls;

import callbacks2.IndexTextListener;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the submit button, as the touch listener that hides the keyboard
 * when a spinner is touched, and as the item-click listener for the society dropdown. refresh from
 * RefreshableFragment reuses the same submit path by clicking the button.
 */
public class PropertyDetailsFragment2 extends RefreshableFragment implements
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {

    View rootView;
    AutoCompleteStringSearch societyInput;
    Spinner buildingTypeSpinner, bhkSpinner, facingSpinner, flooringSpinner, accomodationSpinner, tenantTypeSpinner,
            ownershipSpinner;

    RelativeLayout buildingTypeLayout, flooringLayout, facingLayout;
    RelativeLayout ownershipLayout;
    RelativeLayout localityLayout;
    LinearLayout streetLayout;
    LinearLayout leaseYearsLayout;
    private Spinner propertyAgeSpinner;
    private SearchableSpinner floorSpinner, totalFloorSpinner;

    EditText propertySizeInput, propertyAgeInput, leaseYearsInput, plotAreaInput, carpetAreaInput;
    EditText streetInput;
    HintSpinnerAdapter facingAdapter;
    TextView headerLabel;
    LinearLayout propertySizeLayout, propertyAgeLayout, totalFloorLayout, floorLayout;
    ProgressDialog progressDialog;
    TextView descriptionLabel, ageLabel, leaseYearsLabel, flooringLabel;


    ArrayAdapter<String> buildingTypeAdapter;
    ArrayAdapter<String> bhkAdapter;
    ArrayAdapter<String> floorAdapter;
    ArrayAdapter<String> totalFloorAdapter;
    ArrayAdapter<String> ownershipAdapter;


    ArrayAdapter<String> flooringAdapter;
    ArrayAdapter<String> accomodationAdapter, tenantTypeAdapter, propertyAgeAdapter;


    RelativeLayout plotAreaSection, sharedAccommodationLayout, carpetAreaSection, propertySizeSection;

    /**
     * Age labels for propertyAgeSpinner; its listener turns each label into a lower-bound year
     * string. For any listing type other than 202, bindViews removes Under Construction, which
     * shifts every later label down one index, and restoreData picks its indices to match.
     */
    List<String> propertyAgeOptions = new LinkedList<>(Arrays.asList(new String[]{"Select Property Age", "Under Construction",
            "Less than 1 year", "1-3 years", "3-5 years", "5-10 years", ">10 years"}));
    /**
     * Filled in bindViews as Select, Ground Only, then 1 to 100, so the index of a count k is k +
     * 1, the same layout as floorOptions.
     */
    List<String> totalFloorOptions = new ArrayList<>();
    List<String> floorOptions = new ArrayList<>();

    /**
     * Set by postPropertyDetails from the listing type and property id and read by that request's
     * getUrl; it stays empty for a listing type other than 201, 202 or 204.
     */
    String requestUrl = "";
    CheckBox ageUnknownCheckBox;
    Button submitButton;
    Button secondaryButton;
    Button expandButton;
    ScrollView scrollView;
    private Calendar calendar;

    private int dayOfMonth, month, year;
    private TextView sectionLabel;
    /**
     * Set whenever the locality or society field is touched; the locality focus listener clears it
     * again when focus leaves without coordinates.
     */
    private boolean localityTouched;
    AutoCompleteTextViewWithRecentSearch localityInput;
    /**
     * Holds either the full text of a place prediction from the locality dropdown, or a suggestion
     * value encoded as name/lat,lng/place_id from the society dropdown, which LocalityLookupTask
     * splits to get coordinates.
     */
    String selectedLocality;
    private Group summaryGroup;
    private Group editableGroup;
    private ConstraintLayout formLayout;
    /**
     * Amenities object text taken from the society suggestion reply by storeAmenities and sent as
     * amenitiesString when it is not null.
     */
    private String amenitiesJson;


    LinearLayout societyLayout;
    LinearLayout apartmentNameLayout;
    LinearLayout plotAreaContainer;
    LinearLayout carpetAreaContainer;
    /**
     * Encoded suggestion values published by the society adapter; index i belongs to the same
     * building as dropdown row i and apartments entry i.
     */
    ArrayList<String> suggestionValues = null;
    /**
     * Building records parsed from the latest suggestion reply; publishResults replaces this list
     * only when a parse succeeded, so a failed lookup keeps the previous list.
     */
    private List<ApartmentData> apartments = new ArrayList<ApartmentData>();
    private View warningView;
    private boolean initialized = true;

    /**
     * Non-empty when the society came from a server suggestion or a saved listing; typing clears
     * it, and isValidLocality only demands a typed locality, coordinates and street while it is
     * empty.
     */
    private String buildingId = "";
    /**
     * True while the society text is believed to come from a dropdown pick rather than typing; it
     * decides whether the locality warning shows.
     */
    private boolean fromSuggestion;

    /**
     * Dropdown position of the last society pick, used to index apartments in onItemClick.
     */
    private int selectedSuggestionIndex = -1;

    /**
     * 0.0 in either coordinate means no locality has been geocoded; isValidLocality rejects that
     * unless a buildingId is set.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    /**
     * Copy of the shared building type options, read by position in the building type listener.
     */
    private List<String> buildingTypes;

    /**
     * Adds the saved locality to the analytics map only in the locality flow and only when the
     * locality field is visible.
     */
    private void addLocalityToAnalytics() {
        if (!AppController.localityFlowEnabled || localityInput.getVisibility() != View.VISIBLE) {
            return;
        }

        String localityName = AppController.getInstance().formData.get("locality");
        AppController.getInstance().analyticsParams.put("property_locality", localityName);
    }

    /**
     * Last step of buildParams in the locality flow, so the entries it writes override earlier
     * location entries before the map is handed to saveAeaValues.
     */
    private void addLocationAndPost(Map<String, String> params) {
        // A typed locality and street replace the stored ones only when the society was not picked
        // from a suggestion, since a pick already filled locality and street from the building
        // record.
        if (!fromSuggestion && !localityInput.getText().toString().isEmpty() && !streetInput.getText().toString().isEmpty()) {
            AppController.getInstance().formData.put("locality", localityInput.getText().toString());
            AppController.getInstance().formData.put("houseNo", streetInput.getText().toString().trim());
            AppController.getInstance().formData.put("street", streetInput.getText().toString().trim());
            params.put("locality", AppController.getInstance().formData.get("locality"));
            params.put("street", streetInput.getText().toString().trim());

        }

        // With no stored latitude both coordinates start as 0.0; the longitude check below can
        // still overwrite the 0.0 longitude with a stored value.
        if (AppController.getInstance().formData.get("latitude") != null) {
            params.put("latitude", AppController.getInstance().formData.get("latitude").trim());
        } else {
            params.put("latitude", "0.0");
            params.put("longitude", "0.0");
        }

        if (AppController.getInstance().formData.get("longitude") != null) {
            params.put("longitude", AppController.getInstance().formData.get("longitude").trim());
        }

        CrashLogger.logError("jdoe", "postproperty page 2 " + params.toString());

        AppUtilities.INSTANCE.saveAeaValues(params);
    }

    /**
     * Builds a lead payload straight from the current widgets for the expand button, unlike
     * postPropertyDetails, which reads values saved in formData. Listing types 204, 202 and 201
     * map to SHARED, BUY and RENT and each choose their own analytics event; any other type sends
     * no propertyType.
     */
    private Map<String, String> buildPropertyParams() {
        Map<String, String> params = new HashMap<>();

        if (AppController.getInstance().listingType == 204) {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "pyp_callback_shared");
            params.put("propertyType", "SHARED");
            params.put("accomodationType", AppUtilities2.getInstance().normalizeValue(accomodationSpinner.getSelectedItem().toString()));
            params.put("tenantType", AppUtilities2.getInstance().normalizeValue(tenantTypeSpinner.getSelectedItem().toString()));
        } else if (AppController.getInstance().listingType == 202) {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "pyp_callback_sale");
            params.put("propertyType", "BUY");
            // The ownership list starts with Select, so that entry means nothing was chosen and
            // the key is left out.
            if (!ownershipSpinner.getSelectedItem().toString().equalsIgnoreCase("Select")) {
                params.put("ownershipType", ownershipSpinner.getSelectedItem().toString());
            }

            // A lease value restored from a JSON null can show as the text null, so that is
            // skipped along with empty input.
            if (!TextUtils.isEmpty(leaseYearsInput.getText().toString()) && !leaseYearsInput.getText().toString().equalsIgnoreCase("null")) {
                params.put("leaseYears", leaseYearsInput.getText().toString());
            }

            // Position 0 of the flooring spinner is treated as no choice.
            if (flooringSpinner.getSelectedItemPosition() != 0) {
                params.put("flooring", AppController.getInstance().formData.get("flooring"));
            }

        } else if (AppController.getInstance().listingType == 201) {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "pyp_callback_rent");
            params.put("propertyType", "RENT");
        }

        // Values still holding the Select hint are left out of the payload.
        if (AppController.getInstance().formData.get("buildingType") != null
                && !AppController.getInstance().formData.get("buildingType").contains("Select")) {
            params.put("buildingType", AppController.getInstance().formData.get("buildingType"));
        }

        if (!TextUtils.isEmpty(societyInput.getText().toString())) {
            params.put("society", societyInput.getText().toString());
        }

        if (!TextUtils.isEmpty(propertySizeInput.getText().toString())) {
            params.put("propertySize", propertySizeInput.getText().toString());
        }

        if (null != AppController.getInstance().formData.get("type") && !AppController.getInstance().formData.get("type").contains("Select")) {
            params.put("type", AppController.getInstance().formData.get("type"));
        }

        // Floor labels are sent as numbers, so Ground becomes 0 and a label such as 7 is sent as
        // 7.
        if (!floorSpinner.getSelectedItem().toString().equalsIgnoreCase("Select")) {
            String floor = floorSpinner.getSelectedItem().toString();
            params.put("floor", floor.equalsIgnoreCase("ground") ? "0" : floor);
        }

        // Ground Only becomes 0 for the total floor count, matching the mapping in
        // saveFormToSession.
        if (!totalFloorSpinner.getSelectedItem().toString().equalsIgnoreCase("Select")) {
            String s = totalFloorSpinner.getSelectedItem().toString();
            params.put("totalFloor", s.equalsIgnoreCase("ground only") ? "0" : s);
        }

        if (AppController.getInstance().formData.get("facing") != null && !AppController.getInstance().formData.get("facing").equalsIgnoreCase("Select")) {
            params.put("facing", AppController.getInstance().formData.get("facing"));
        }
        if (AppController.getInstance().formData.get("propertyAge") != null
                && !AppController.getInstance().formData.get("propertyAge").equalsIgnoreCase("Select")) {
            params.put("age", AppController.getInstance().formData.get("propertyAge"));
        }

        // Carpet area is sent only while its input is shown and filled.
        if (carpetAreaInput.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(carpetAreaInput.getText().toString())) {
            params.put("carpetArea", carpetAreaInput.getText().toString());
        }


        return params;
    }


    /**
     * Turns a saved floor number into a spinner index. The lists start with Select and Ground, so
     * floor k sits at index k + 1: 0 gives 1 (Ground), 3 gives 4. Empty or non-digit text returns
     * 0, the Select entry.
     */
    private int parseFloorNumber(String str) {
        int floor = 0;

        try {
            if (!TextUtils.isEmpty(str)) {
                if (TextUtils.isDigitsOnly(str)) {
                    floor = Integer.parseInt(str);
                    floor = floor + 1;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return floor;
    }

    /**
     * Keeps a string of digits as is, turns Ground or Ground Only into 0, and returns empty for
     * anything else, so 1200 stays 1200 while 12.5 becomes empty because isDigitsOnly rejects the
     * dot. saveFormToSession uses it for plot and carpet area.
     */
    private String normalizeTotalFloor(String str) {
        String floor = "";

        try {
            if (!TextUtils.isEmpty(str)) {
                if (str.equalsIgnoreCase("Ground") || (str.equalsIgnoreCase("Ground Only"))) {
                    floor = "0";
                } else if (TextUtils.isDigitsOnly(str)) {
                    floor = str;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return floor;
    }


    /**
     * Runs on the society filter's background thread with the raw suggestion reply. It expects a
     * JSON array and keeps the amenities object of its first element both here and in
     * AppController; a parse failure leaves the previous value. Building type position 2, the
     * independent house entry, stores nothing.
     */
    private void storeAmenities(StringBuilder builder) {
        if (buildingTypeSpinner.getSelectedItemPosition() == 2) {
            return;
        }
        String output = builder.toString();
        try {
            JSONArray arr = new JSONArray(output);
            JSONObject rootJsonObj = arr.getJSONObject(0);
            JSONObject jsonObj = rootJsonObj.getJSONObject("amenities");

            this.amenitiesJson = jsonObj.toString();
            AppController.getInstance().amenitiesJson = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onCreateView and onResume so the form follows the shared listing state each time
     * the page shows.
     */
    private void updateFormVisibility() {
        ConstraintLayout formLayout = (ConstraintLayout) rootView.findViewById(R.id.formLayout);
        // A listing whose JSON has active equal to true hides the whole form.
        if (AppController.getInstance().propertyJson != null && AppController.getInstance().propertyJson.optString("active").equals("true")) {
            formLayout.setVisibility(View.GONE);
        } else {
            formLayout.setVisibility(View.VISIBLE);

            // detailsShown is set by the expand button, so after it is tapped the summary group
            // replaces the editable one on every return to this page.
            if (AppController.getInstance().detailsShown) {
                editableGroup.setVisibility(View.GONE);
                summaryGroup.setVisibility(View.VISIBLE);
            } else {
                editableGroup.setVisibility(View.VISIBLE);
                summaryGroup.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Chooses the locality warning for a building type position. Position 2 (independent house)
     * always shows it; positions 1 and 3 show it when a society name is typed but no building was
     * picked; other positions show it only for a typed society that did not come from a
     * suggestion.
     */
    private void handleLocality(int index) {
        if (index == 2) {
            // Independent House Selected
            setWarningVisible(AppController.localityFlowEnabled, true, "handleLocality on Indpt House selection");
        } else if (index == 1 || index == 3) {
            // Apartment or Gated Villa Selected
            setWarningVisible(AppController.localityFlowEnabled, societyInput.getText().toString().length() > 0 && buildingId.isEmpty(), "on apt or gated villa selection");
        } else {
            if (societyInput.getText().toString().isEmpty()) {
                setWarningVisible(AppController.localityFlowEnabled, false, "handleLocality apartmentLocality not empty last... else");
            } else {
                setWarningVisible(AppController.localityFlowEnabled, !fromSuggestion, "handleLocality apartmentLocality not empty");
            }
        }

    }


    /**
     * Loads the regular font from assets and applies it to the submit button.
     */
    private void applyTypeface() {
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "SourceSansPro-Regular.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "SourceSansPro-Light.ttf");
        submitButton.setTypeface(tf);
    }

    /**
     * Must run after bindViews, since every view it touches is bound there.
     */
    private void setListeners() {
        submitButton.setOnClickListener(this);
        buildingTypeSpinner.setOnTouchListener(this);
        bhkSpinner.setOnTouchListener(this);
        facingSpinner.setOnTouchListener(this);
        flooringSpinner.setOnTouchListener(this);
        accomodationSpinner.setOnTouchListener(this);
        tenantTypeSpinner.setOnTouchListener(this);
        ownershipSpinner.setOnTouchListener(this);
        societyInput.setOnItemClickListener(this);


        // A view keeps one touch listener, so this replaces the keyboard-hiding listener set
        // above; touching the building type spinner only records that it was touched.
        buildingTypeSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppController.getInstance().buildingTypeTouched = true;
                return false;
            }

        });


        // Each pick stores the normalized option text, shows plot area only for independent houses
        // in listing type 202, and shows the apartment name field only for positions 1 and 3.
        buildingTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Read by isValidLocality, which requires a locality and street for independent
                // houses.
                AppController.getInstance().isIndependentHouse = (position == 2);

                if (AppController.localityFlowEnabled) {
                    handleLocality(position);
                }

                buildingTypeSpinner.setSelection(position);
                // Reads buildingTypes at the same position, so that list and the adapter must stay
                // in the same order.
                AppController.getInstance().formData.put("buildingType", AppUtilities2.getInstance().normalizeValue(buildingTypes.get(position)));
                buildingTypeLayout.setBackgroundResource(R.drawable.query_dailog_selectgreay_previous);
                if (AppController.getInstance().listingType == 202) {
                    if (buildingTypeSpinner.getSelectedItem().toString().contains("Independent House") || position == 2) {
                        plotAreaSection.setVisibility(View.VISIBLE);
                    } else {
                        plotAreaSection.setVisibility(View.GONE);
                    }
                } else {
                    plotAreaSection.setVisibility(View.GONE);
                }

                // The visibility of the apartment name layout is what validateForm,
                // saveFormToSession, buildParams and shouldSkipLocality test, so it stands for
                // whether the listing is in a named building.
                if (isApartmentOrGatedType(position)) {
                    apartmentNameLayout.setVisibility(View.VISIBLE);
                } else {
                    apartmentNameLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }

        });

        // Stores the normalized ownership and shows the lease years field only for the on lease
        // option; the Select entry hides it and stores nothing.
        ownershipSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ownershipSpinner.setSelection(position);
                String s = ownershipSpinner.getSelectedItem().toString();
                if (!AppUtilities2.containsIgnoreCase(s, "select")) {
                    AppController.getInstance().formData.put("ownershipSpinner", AppUtilities2.getInstance().normalizeValue(s));
                    if (s.equalsIgnoreCase("on lease")) {
                        leaseYearsLabel.setVisibility(View.VISIBLE);
                        leaseYearsLayout.setVisibility(View.VISIBLE);
                    } else {
                        leaseYearsLabel.setVisibility(View.GONE);
                        leaseYearsLayout.setVisibility(View.GONE);
                    }
                } else {
                    leaseYearsLabel.setVisibility(View.GONE);
                    leaseYearsLayout.setVisibility(View.GONE);
                }
                ownershipSpinner.setBackgroundResource(R.drawable.query_dailog_drawable);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });


        // Stores the normalized BHK label by position in the shared bhkOptions list; validateForm
        // rejects a stored value that still contains Select.
        bhkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                bhkSpinner.setSelection(position);
                AppController.getInstance().formData.put("type", AppUtilities2.getInstance().normalizeValue(AppController.getInstance().bhkOptions.get(position)));
                bhkSpinner.setBackgroundResource(R.drawable.query_dailog_selectgreay_previous);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }

        });


        // The hint entry is not stored, so formData keeps the last real facing when the user goes
        // back to the hint.
        facingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                facingLayout.setBackgroundResource(R.drawable.query_dailog_drawable);
                facingSpinner.setSelection(position);
                // Compares against the adapter's hint text, the same test validateForm uses to
                // require a facing for listing type 202.
                if (!facingAdapter.getHintText().equalsIgnoreCase(facingSpinner.getSelectedItem().toString())) {
                    AppController.getInstance().formData.put("facing", AppUtilities2.getInstance().normalizeValue(facingSpinner.getSelectedItem().toString()));
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }

        });


        // Stores the normalized flooring label; buildParams sends it only when position 0 is not
        // selected.
        flooringSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                flooringSpinner.setSelection(position);
                AppController.getInstance().formData.put("flooring", AppUtilities2.getInstance().normalizeValue(AppController.getInstance().flooringOptions.get(position)));
                flooringLayout.setBackgroundResource(R.drawable.query_dailog_selectgreay_previous);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }

        });


        // Stores the room type for shared listings, read by buildParams for listing type 204 and
        // by the analytics step.
        accomodationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                accomodationSpinner.setSelection(position);
                AppController.getInstance().formData.put("accomodationType", AppUtilities2.getInstance().normalizeValue(AppController.getInstance().accomodationOptions.get(position)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }

        });

        // Saved under tenantTypeDesc, which buildParams sends as tenantType.
        tenantTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tenantTypeSpinner.setSelection(position);
                AppController.getInstance().formData.put("tenantTypeDesc", AppUtilities2.getInstance().normalizeValue(AppController.getInstance().tenantOptions.get(position)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }

        });
        // Once text is entered the field returns to the grey background, clearing the red error
        // look that validateForm sets.
        propertySizeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    propertySizeLayout.setBackgroundResource(R.drawable.query_dailog_selectgreay_previous);
                }
            }

        });


        propertySizeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    propertySizeLayout.setBackgroundResource(R.drawable.query_dailog_selectgreay_previous);
                }
            }

        });


        carpetAreaInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    carpetAreaInput.setBackgroundResource(R.drawable.query_dailog_selectgreay_previous);
                }
            }

        });


        // Typing or a spinner pick that fills the age resets its error background.
        propertyAgeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    propertyAgeLayout.setBackgroundResource(R.drawable.query_dailog_selectgreay_previous);
                }
            }

        });


        // Turns the age label into the lower bound of its range, written into propertyAgeInput,
        // which validateForm checks and saveFormToSession stores. Under Construction gives -1 and
        // 5-10 years gives 5; the hint label empties the input so validation fails until a range
        // is picked.
        propertyAgeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String propertyAge = propertyAgeOptions.get(position);
                if ("Select Property Age".equalsIgnoreCase(propertyAge)) {
                    propertyAgeInput.setText("");
                } else if ("Under Construction".equalsIgnoreCase(propertyAge)) {
                    propertyAgeInput.setText("-1");
                } else if ("Less than 1 year".equalsIgnoreCase(propertyAge)) {
                    propertyAgeInput.setText("0");
                } else if ("1-3 years".equalsIgnoreCase(propertyAge)) {
                    propertyAgeInput.setText("1");
                } else if ("3-5 years".equalsIgnoreCase(propertyAge)) {
                    propertyAgeInput.setText("3");
                } else if ("5-10 years".equalsIgnoreCase(propertyAge)) {
                    propertyAgeInput.setText("5");
                } else if (">10 years".equalsIgnoreCase(propertyAge)) {
                    propertyAgeInput.setText("10");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Any pick clears the error background; the floor values are read from the spinners only
        // when the form is saved.
        floorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                floorLayout.setBackgroundResource(R.drawable.query_dailog_selectgreay_previous);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }

        });


        totalFloorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                totalFloorLayout.setBackgroundResource(R.drawable.query_dailog_selectgreay_previous);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }

        });

        // Touching the society field starts a manual edit, so the entry is treated as typed until
        // a dropdown pick sets fromSuggestion again.
        if (AppController.localityFlowEnabled) {
            societyInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    localityTouched = true;
                    fromSuggestion = false;
                    return false;
                }
            });
        }

        // Tracks whether society text comes from a dropdown pick and drops a stale buildingId when
        // the user types.
        societyInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (AppController.localityFlowEnabled) {


                    // A replacement of more than one char by more than one char is taken as a
                    // dropdown fill: replacing Gre with Green Park gives count 3 and after 10, so
                    // fromSuggestion becomes true. Typing one char gives count 0 and after 1,
                    // which clears buildingId.
                    if (count > 1 && after > 1) {
                        fromSuggestion = true;
                        setWarningVisible(AppController.localityFlowEnabled, false, "beforeTextChanged on multiple-text-set");
                    } else if (after == 1 || after == 0) {
                        buildingId = "";
                    }

                    // Runs after the branch above, so filling an empty field by setText (count 0,
                    // after 10) also ends with fromSuggestion false.
                    if (count <= 1 || after <= 1) {
                        fromSuggestion = false;
                    }
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text under five chars cannot still name a picked building, so buildingId is
                // cleared.
                if (s.toString().length() < 5) {
                    buildingId = "";
                }
                societyLayout.setBackgroundResource(R.drawable.query_dailog_drawable);

                // Any society edit marks the apartment details as no longer applied in the host
                // activity; the area picker sets the flag back.
                setActivityFlag(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });


        if (AppController.localityFlowEnabled) {
            // When the dropdown closes over more than three chars, the warning shows unless the
            // text came from a pick.
            societyInput.setOnDismissListener(new AutoCompleteTextView.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (societyInput.getText().toString().length() > 3) {

                        setWarningVisible(AppController.localityFlowEnabled, !fromSuggestion, "on dismiss apt");
                    }
                }
            });
        }


        // Leaving the society field hides the keyboard.
        societyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(societyInput);
                }
            }
        });


        // Entering plot area resets the error background that validateForm sets on its container.
        plotAreaInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    plotAreaContainer.setBackgroundResource(R.drawable.query_dailog_selectgreay_previous);
                }
            }

        });


        // Same reset for the carpet area container, which validateForm marks red on a carpet
        // error.
        carpetAreaInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    carpetAreaContainer.setBackgroundResource(R.drawable.query_dailog_selectgreay_previous);
                }
            }

        });


        // Collapses the editable fields into the summary, sends a lead built from the current
        // widgets, and sets detailsShown so updateFormVisibility keeps the summary on later
        // visits.
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PropertyDetailsFragment2.this.editableGroup.setVisibility(View.GONE);
                PropertyDetailsFragment2.this.summaryGroup.setVisibility(View.VISIBLE);

                Map<String, String> params = buildPropertyParams();

                AppUtilities2.getInstance().submitLeadWithSource(params, "PYP_Property_Page");

                AppController.getInstance().detailsShown = true;
            }
        });
    }

    /**
     * Only runs when the locality flow is enabled; it wires the place autocomplete, geocoding of a
     * picked place, and the street field.
     */
    private void setupLocalityAutocomplete() {
        PlaceAutocompleteAdapter autocompleteAdapter = new PlaceAutocompleteAdapter
                (getActivity(), R.layout.autocomplete_list_item, "resident-pyp");

        localityInput.setAdapter(autocompleteAdapter);
        localityInput.setInputType(524432);
        localityInput.setDropDownWidth(getResources().getDisplayMetrics().widthPixels);

        setLocalityText("");
        localityInput.setShowFullAddress(false);
        localityInput.setLoadingIndicator((ProgressBar) rootView.findViewById(R.id.pb_loading));


        // A pick is geocoded, checked against the selected city's bounds and a blacklist, and only
        // then stored as the location.
        localityInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    CrashLogger.logError("jdoe", "onItemClick is clicked   -------- " + parent.getId() + " " + view.getId());


                    NBAutoCompletePrediction item = (NBAutoCompletePrediction) parent.getItemAtPosition(position);
                    selectedLocality = item.getFullText(null).toString();

                    InputMethodManager inputManager = (InputMethodManager)
                            AppController.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                    AppController.getInstance().selectedPlaceId = item.getPlaceId();
                    // Removes the word establishment from the prediction text before it is stored
                    // as the locality name.
                    selectedLocality = selectedLocality.replace("establishment", "");
                    AppController.getInstance().selectedLocalityName = selectedLocality;
                    final ProgressDialog dialog = new ProgressDialog(PropertyDetailsFragment2.this.getActivity());
                    dialog.setCancelable(false);
                    dialog.setMessage(PropertyDetailsFragment2.this.getString(R.string.loading_Msg));
                    dialog.show();

                    // The callback runs later, so the code after this call does not wait for
                    // coordinates.
                    AppUtilities2.geocodePlacePrediction(item, new AppUtilities2.GeocodeCallback() {
                        @Override
                        public void onCoordinates(double lat, double lng) {

                            super.onCoordinates(lat, lng);
                            try {
                                dialog.dismiss();
                                // Coordinates outside the city bounds are refused with a toast and
                                // the field is cleared, which also resets the coordinates through
                                // the text watcher.
                                if (AppPreferences.getSelectedCity().getOriginBounds().contains(new LatLng(lat, lng))) {
                                    // A blacklisted place id is refused the same way even inside
                                    // the city.
                                    if (AppUtilities2.getInstance().isBlackListedLocation(AppController.getInstance().selectedPlaceId)) {
                                        AppUtilities2.getInstance().showToastAtOffset(PropertyDetailsFragment2.this.getString(R.string.blacklist_locality_error), PropertyDetailsFragment2.this.getContext(), 112);
                                        setLocalityText(null);
                                        return;
                                    }

                                    // Stores the coordinates on this fragment, in AppController
                                    // and in formData, so isValidLocality and the request see the
                                    // same point.
                                    setLocation(lat, lng, AppController.getInstance().selectedPlaceId);

                                    // Mirrors the pick into the listing JSON when one is being
                                    // edited.
                                    if (AppController.getInstance().propertyJson != null) {
                                        AppController.getInstance().propertyJson.put("locality", selectedLocality);
                                        AppController.getInstance().propertyJson.put("latitude", lat);
                                        AppController.getInstance().propertyJson.put("longitude", lng);
                                    }

                                } else {
                                    AppUtilities2.getInstance().showToastAtOffset("Select a locality within the city.", PropertyDetailsFragment2.this.getActivity(), 112);
                                    setLocalityText(null);

                                }

                            } catch (Exception e) {
                                CrashLogger.logException(e);
                            }


                        }

                        // A geocoding failure only closes the dialog; the coordinates stay as they
                        // were.
                        @Override
                        public void onFailure() {
                            dialog.dismiss();
                        }

                    });
                    // Runs right after the geocode call starts, so the locality name is stored
                    // even if the callback later rejects the place and clears the field.
                    AppController.getInstance().formData.put("locality", selectedLocality);
                    AppController.getInstance().skipLocality = false;
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }


        });


        localityInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                localityTouched = true;

                return false;
            }
        });

        // Resets coordinates whenever a single char is typed or removed, so a hand-edited locality
        // needs a new pick.
        localityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                localityInput.hasFocus();

                // count is the number of chars just inserted: typing one letter gives 1 and a
                // deletion gives 0, both resetting to 0.0, while setText of a full name inserts
                // many chars and keeps the coordinates.
                if (count == 1 || count == 0) {
                    latitude = 0.0;
                    longitude = 0.0;
                }

                s.length();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Leaving the field with no coordinates clears localityTouched.
        localityInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if ((localityTouched) && (!hasFocus) && (latitude == 0)) {
                    localityTouched = false;
                }
            }
        });

        // Typing a street clears the street error background set by isValidLocality.
        streetInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AppUtilities.INSTANCE.setErrorBackground(streetLayout, false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Binds views and builds every adapter and option list, then sets section visibility by
     * listing type; setListeners and restoreData depend on these fields being set.
     */
    private void bindViews() {
        submitButton = (Button) rootView.findViewById(R.id.submitButton);
        warningView = rootView.findViewById(R.id.warning_layout);
        localityInput = (AutoCompleteTextViewWithRecentSearch) rootView.findViewById(R.id.locality);
        streetInput = (EditText) rootView.findViewById(R.id.streetInput);
        localityLayout = (RelativeLayout) rootView.findViewById(R.id.localityContainer);
        streetLayout = (LinearLayout) rootView.findViewById(R.id.streetContainer);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);


        calendar = Calendar.getInstance();
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);

        headerLabel = (TextView) rootView.findViewById(R.id.headerLabel);
        secondaryButton = (Button) rootView.findViewById(2131362324);
        propertySizeLayout = (LinearLayout) rootView.findViewById(2131366256);
        propertyAgeLayout = (LinearLayout) rootView.findViewById(2131366225);
        totalFloorLayout = (LinearLayout) rootView.findViewById(2131367811);
        floorLayout = (LinearLayout) rootView.findViewById(2131363747);
        propertySizeSection = (RelativeLayout) rootView.findViewById(2131366618);
        sharedAccommodationLayout = (RelativeLayout) rootView.findViewById(2131367113);
        propertySizeInput = (EditText) rootView.findViewById(2131366255);
        propertyAgeInput = (EditText) rootView.findViewById(2131366224);
        ageLabel = (TextView) rootView.findViewById(2131366227);
        propertyAgeSpinner = (Spinner) rootView.findViewById(2131366226);
        floorSpinner = (SearchableSpinner) rootView.findViewById(2131363749);
        totalFloorSpinner = (SearchableSpinner) rootView.findViewById(2131363751);
        descriptionLabel = (TextView) rootView.findViewById(2131366258);
        sectionLabel = (TextView) rootView.findViewById(2131363528);
        floorSpinner.setHasHint(true);
        totalFloorSpinner.setHasHint(true);
        floorSpinner.setHint("Search Floor");
        totalFloorSpinner.setHint("Search Total Floor");
        flooringLayout = (RelativeLayout) rootView.findViewById(R.id.flooringLayout);
        societyLayout = (LinearLayout) rootView.findViewById(2131366110);
        apartmentNameLayout = (LinearLayout) rootView.findViewById(2131364811);
        plotAreaSection = (RelativeLayout) rootView.findViewById(2131366088);
        plotAreaContainer = (LinearLayout) rootView.findViewById(2131365043);
        plotAreaInput = (EditText) rootView.findViewById(2131363431);
        carpetAreaSection = (RelativeLayout) rootView.findViewById(2131362628);
        carpetAreaContainer = (LinearLayout) rootView.findViewById(2131364955);
        carpetAreaInput = (EditText) rootView.findViewById(2131363430);
        expandButton = (Button) rootView.findViewById(2131362414);
        summaryGroup = (Group) rootView.findViewById(2131363979);
        editableGroup = (Group) rootView.findViewById(2131363977);
        formLayout = (ConstraintLayout) rootView.findViewById(R.id.formLayout);
        // A copy, so adding Standalone Building for listing type 202 leaves the shared
        // AppController list unchanged.
        buildingTypes = new LinkedList<>(AppController.getInstance().buildingTypeOptions);


        if (AppController.getInstance().listingType == 202) {
            buildingTypes.add("Standalone Building");
            buildingTypeAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_layout, buildingTypes);
        } else {
            buildingTypeAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_layout, buildingTypes);
        }
        buildingTypeAdapter.setDropDownViewResource(R.layout.simple_dropdown_item);


        // For listing types other than 202 the Under Construction label is removed, shifting later
        // age indices down one.
        if (AppController.getInstance().listingType != 202) {
            propertyAgeOptions.remove("Under Construction");
        }

        propertyAgeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_layout, propertyAgeOptions);
        propertyAgeAdapter.setDropDownViewResource(R.layout.simple_dropdown_item);

        // The society field uses SuggestionAdapter, whose filter fetches building suggestions and
        // fills suggestionValues and apartments.
        societyInput = (AutoCompleteStringSearch) rootView.findViewById(R.id.societyInput);
        societyInput.setInputType(524432);
        societyInput.setDropDownWidth(getResources().getDisplayMetrics().widthPixels);
        societyInput.setText("");
        societyInput.setAdapter(new SuggestionAdapter(getActivity(), R.layout.autocomplete_list_item));

        // Cleared first so building the view again does not append a second set of options.
        floorOptions.clear();
        floorOptions.add("Select");
        floorOptions.add("Ground");
        // Floor k lands at index k + 1 after Select and Ground, so 100 ends at index 101;
        // parseFloorNumber and the floor check in validateForm rely on this layout.
        for (int i = 1; i <= 100; i++) {
            floorOptions.add(String.valueOf(i));
        }
        floorAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_layout, floorOptions);
        floorAdapter.setDropDownViewResource(R.layout.simple_dropdown_item);


        totalFloorOptions.clear();
        totalFloorOptions.add("Select");
        totalFloorOptions.add("Ground Only");
        for (int i = 1; i <= 100; i++) {
            totalFloorOptions.add(String.valueOf(i));
        }
        totalFloorAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_layout, totalFloorOptions);
        totalFloorAdapter.setDropDownViewResource(R.layout.simple_dropdown_item);




        bhkAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_layout, AppController.getInstance().bhkOptions);
        bhkAdapter.setDropDownViewResource(R.layout.simple_dropdown_item);

        // Uses Select as its hint text, which the facing listener skips and validateForm rejects
        // for listing type 202.
        facingAdapter = new HintSpinnerAdapter(getActivity(), R.layout.simple_layout, AppController.getInstance().facingOptions, "Select");
        facingAdapter.setDropDownViewResource(R.layout.simple_dropdown_item);
        facingAdapter.setHintColor(getResources().getColor(R.color.header_text_color));


        flooringAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_layout, AppController.getInstance().flooringOptions);
        flooringAdapter.setDropDownViewResource(R.layout.simple_dropdown_item);

        accomodationAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_layout, AppController.getInstance().accomodationOptions);
        accomodationAdapter.setDropDownViewResource(R.layout.simple_dropdown_item);


        tenantTypeAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_layout, AppController.getInstance().tenantOptions);
        tenantTypeAdapter.setDropDownViewResource(R.layout.simple_dropdown_item);

        // Select is put first, so position 0 means no ownership was chosen, as validateForm
        // checks.
        List<String> ownershipOptions = new ArrayList<>();
        ownershipOptions.add("Select");
        ownershipOptions.addAll(AppController.getInstance().ownershipOptions);
        ownershipAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_layout, ownershipOptions);
        ownershipAdapter.setDropDownViewResource(R.layout.simple_dropdown_item);

        ownershipLayout = (RelativeLayout) rootView.findViewById(R.id.ownershipLayout);


        flooringLabel = (TextView) rootView.findViewById(2131363755);


        // Ownership shows only for listing type 202 and is hidden for 201; for other types the
        // layout's own visibility stays.
        if (AppController.getInstance().listingType == 201) {
            ownershipLayout.setVisibility(View.GONE);
        }

        if (AppController.getInstance().listingType == 202) {
            ownershipLayout.setVisibility(View.VISIBLE);
        }


        // Flooring and its label show only for listing type 202.
        if (AppController.getInstance().listingType == 202) {
            flooringLayout.setVisibility(View.VISIBLE);
            flooringLabel.setVisibility(View.VISIBLE);
        } else {
            flooringLayout.setVisibility(View.GONE);
            flooringLabel.setVisibility(View.GONE);
        }

        ageUnknownCheckBox = (CheckBox) rootView.findViewById(R.id.ageUnknownCheckBox);
        buildingTypeSpinner = (Spinner) rootView.findViewById(R.id.buildingTypeSpinner);
        buildingTypeSpinner.setGravity(Gravity.CENTER_HORIZONTAL);

        bhkSpinner = (Spinner) rootView.findViewById(R.id.typeSpinner);
        bhkSpinner.setBackgroundResource(R.drawable.query_dailog_drawable);
        bhkSpinner.setGravity(Gravity.CENTER_HORIZONTAL);
        bhkSpinner.setPadding(10, 0, 0, 0);

        facingLayout = (RelativeLayout) rootView.findViewById(2131363530);
        facingSpinner = (Spinner) rootView.findViewById(R.id.facingSpinner);
        facingSpinner.setGravity(Gravity.CENTER_HORIZONTAL);
        flooringSpinner = (Spinner) rootView.findViewById(R.id.flooringSpinner);
        flooringSpinner.setGravity(Gravity.CENTER_HORIZONTAL);

        accomodationSpinner = (Spinner) rootView.findViewById(R.id.tenantAccomodation);
        tenantTypeSpinner = (Spinner) rootView.findViewById(R.id.tenantType);
        accomodationSpinner.setGravity(Gravity.CENTER_HORIZONTAL);
        tenantTypeSpinner.setGravity(Gravity.CENTER_HORIZONTAL);

        ownershipSpinner = (Spinner) rootView.findViewById(R.id.ownershipSpinner);
        ownershipSpinner.setBackgroundResource(R.drawable.query_dailog_drawable);
        ownershipSpinner.setGravity(Gravity.CENTER_HORIZONTAL);
        ownershipSpinner.setPadding(10, 0, 0, 0);
        ownershipSpinner.setAdapter(ownershipAdapter);

        accomodationSpinner.setAdapter(accomodationAdapter);
        tenantTypeSpinner.setAdapter(tenantTypeAdapter);

        buildingTypeSpinner.setAdapter(buildingTypeAdapter);
        bhkSpinner.setAdapter(bhkAdapter);
        facingSpinner.setAdapter(facingAdapter);
        flooringSpinner.setAdapter(flooringAdapter);
        propertyAgeSpinner.setAdapter(propertyAgeAdapter);

        floorSpinner.setAdapter(floorAdapter);
        totalFloorSpinner.setAdapter(totalFloorAdapter);


        // Sets the size section, shared room fields, carpet area section and labels for each
        // listing type; listing type 202 leaves carpet area and the description label as laid out.
        if (AppController.getInstance().listingType == 201) {
            propertySizeSection.setVisibility(View.VISIBLE);
            sharedAccommodationLayout.setVisibility(View.GONE);
            carpetAreaSection.setVisibility(View.GONE);
            descriptionLabel.setText(R.string.PROPERTY_DESCRIPTION);
            sectionLabel.setText(R.string.LIVING_SPACE);
        } else if (AppController.getInstance().listingType == 204) {
            propertySizeSection.setVisibility(View.VISIBLE);
            sharedAccommodationLayout.setVisibility(View.VISIBLE);
            carpetAreaSection.setVisibility(View.GONE);
            descriptionLabel.setText(R.string.PROPERTY_DESCRIPTION);
            sectionLabel.setText(R.string.LIVING_SPACE);
        } else if (AppController.getInstance().listingType == 202) {
            propertySizeSection.setVisibility(View.VISIBLE);
            sharedAccommodationLayout.setVisibility(View.GONE);

            sectionLabel.setText(R.string.SIZE_AREA);
        }

        leaseYearsLabel = (TextView) rootView.findViewById(R.id.leaseYearsLabel);
        leaseYearsInput = (EditText) rootView.findViewById(R.id.leaseYearInput);
        leaseYearsLayout = (LinearLayout) rootView.findViewById(R.id.leaseYearsLayout);

        // The lease fields stay hidden until on lease is picked in the ownership spinner.
        leaseYearsLabel.setVisibility(View.GONE);
        leaseYearsLayout.setVisibility(View.GONE);

        buildingTypeLayout = (RelativeLayout) rootView.findViewById(R.id.buildingTypeLayout);
        flooringLayout = (RelativeLayout) rootView.findViewById(R.id.flooringLayout);

        // Same active-listing rule as updateFormVisibility, applied as soon as the views are
        // bound.
        if (AppController.getInstance().propertyJson != null && AppController.getInstance().propertyJson.optString("active").equals("true")) {
            formLayout.setVisibility(View.GONE);
        } else {
            formLayout.setVisibility(View.VISIBLE);
        }

        // The locality widgets are wired only in the locality flow; with it off the locality field
        // gets no adapter or listeners.
        if (AppController.localityFlowEnabled) {
            setupLocalityAutocomplete();
        }

    }


    /**
     * Positions 1 and 3 are the apartment and gated community entries, matching the AP and GC
     * codes restoreData maps to those positions.
     */
    private boolean isApartmentOrGatedType(int selectedItemPosition) {

        return (selectedItemPosition == 1 || selectedItemPosition == 3);
    }

    /**
     * True only when the host activity's source contains MyListings and a listing JSON is loaded;
     * onResume uses it to restore a saved listing rather than the form session.
     */
    private boolean isEditingMyListing() {
        return (((NBPostPropertyDetailActivity) getActivity()).source != null)
                && ((NBPostPropertyDetailActivity) getActivity()).source.contains("MyListings")
                && (AppController.getInstance().propertyJson != null);
    }

    /**
     * Shows a toast and marks fields for the first missing location piece and returns false if any
     * check fails. A set buildingId skips the coordinate checks, so a picked apartment passes as
     * long as it is not an independent house missing locality or street.
     */
    private boolean isValidLocality() {
        boolean valid = true;

        // Independent houses need both a locality and a street, checked in that order.
        if (AppController.getInstance().isIndependentHouse) {
            if (localityInput.getText().toString().isEmpty()) {
                AppUtilities2.getInstance().showToastAtOffset("Empty locality", getActivity(), 160);
                valid = false;
            } else if (streetInput.getText().toString().isEmpty()) {
                AppUtilities2.getInstance().showToastAtOffset("Empty Street", getActivity(), 160);
                streetLayout.setBackgroundResource(R.drawable.query_dailog_selectpre_previous);
                AppUtilities.INSTANCE.setErrorBackground(streetLayout, true);
                valid = false;
            }

        }

        // Without a picked building, a typed locality, coordinates inside the city and a street
        // are all required, and the warning is shown whether or not they pass.
        if (buildingId.isEmpty()) {

            if (localityInput.getText().toString().isEmpty()) {
                AppUtilities2.getInstance().showToastAtOffset("Empty locality", getActivity(), 160);
                valid = false;
            } else if (!AppUtilities2.getInstance().isWithinSelectedCity() ||
                    latitude == 0.0 || longitude == 0.0) {
                AppUtilities2.getInstance().showToastAtOffset("Please select locality within the city!", getActivity(), 160);
                localityLayout.setBackgroundResource(R.drawable.query_dailog_selectpre_previous);
                valid = false;
            } else if (streetInput.getText().toString().isEmpty()) {
                AppUtilities2.getInstance().showToastAtOffset("Empty Street", getActivity(), 160);
                streetLayout.setBackgroundResource(R.drawable.query_dailog_selectpre_previous);
                valid = false;
            }
            setWarningVisible(AppController.localityFlowEnabled, true, "isValidLocality buildingId empty");
        }

        // Repeats the coordinate check for the no-building case so a zero latitude always fails
        // here too.
        if (latitude == 0.0 && buildingId.isEmpty()) {
            AppUtilities2.getInstance().showToastAtOffset("Please select locality within the city!", getActivity(), 160);
            setWarningVisible(AppController.localityFlowEnabled, true, "isValidLocality tempLatitude==0.0");
            valid = false;
            localityLayout.setBackgroundResource(R.drawable.query_dailog_selectpre_previous);
        }

        return valid;

    }

    /**
     * Tells the host activity to skip its next page, then submits directly or first checks the
     * society name for apartment and gated community types.
     */
    private void validateAndSubmit() {

        ((NBPostPropertyDetailActivity) getActivity()).skipNextPage = true;
        if (isApartmentOrGatedType(buildingTypeSpinner.getSelectedItemPosition())) {
            checkSocietyName(societyInput.getText().toString());
        } else {
            submitForm();
        }


    }

    private void restoreData() throws JSONException {

        if (AppController.localityFlowEnabled) {
            // Runs before the propertyJson null check below. onResume reaches restoreData only
            // through isEditingMyListing, which requires propertyJson.
            restoreLocation(true);
        }


        // Once amenities are loaded the widgets are not refilled, so later resumes keep what the
        // user changed.
        if (AppController.getInstance().amenitiesLoaded) return;

        CrashLogger.logError("jdoe", "restoreData frag 3 " + AppController.getInstance().propertyJson);

        if (AppController.getInstance().propertyJson == null) return;
        // Shared room fields are restored for listing type 204 or when the current property is
        // marked shared.
        if (AppController.getInstance().listingType == 204 || (AppController.getInstance().currentProperty != null
                && AppController.getInstance().currentProperty.isSharedAccommodation())
                ) {
            accomodationSpinner.setSelection(AppUtilities2.getInstance().parseRoomType(
                    AppController.getInstance().propertyJson.optString("accomodationType")));
            final String tenantTypeDesc = AppController.getInstance().propertyJson.optString("tenantTypeDesc");
            // Only male maps to index 0; any other value, including an empty one, selects index 1.
            tenantTypeSpinner.setSelection((!"male".equalsIgnoreCase(tenantTypeDesc) ? 1 : 0));
        }


        // The Independent House placeholder that buildParams sends for non-apartment listings is
        // not shown as a society name.
        String society = AppUtilities2.getInstance().normalizeValue(AppController.getInstance().propertyJson.optString("society"));
        if (!"Independent House".equalsIgnoreCase(society)) {
            societyInput.setText(society);
        }
        // Copies the saved location into formData so hasLocationDetails and shouldSkipLocality see
        // it without a new pick.
        AppController.getInstance().formData.put("society", AppController.getInstance().propertyJson.optString("society"));
        AppController.getInstance().formData.put("locality", AppController.getInstance().propertyJson.optString("locality"));
        AppController.getInstance().formData.put("localityId", AppController.getInstance().propertyJson.optString("localityId"));
        AppController.getInstance().formData.put("city", AppController.getInstance().propertyJson.optString("city"));
        AppController.getInstance().formData.put("street", AppController.getInstance().propertyJson.optString("street"));
        AppController.getInstance().formData.put("longitude", AppController.getInstance().propertyJson.optString("longitude"));
        AppController.getInstance().formData.put("latitude", AppController.getInstance().propertyJson.optString("latitude"));

        // A stored buildingId counts as a picked building and hides the warning; empty or the text
        // null shows it.
        if (!TextUtils.isEmpty(AppController.getInstance().propertyJson.optString("buildingId"))
                && !AppController.getInstance().propertyJson.optString("buildingId").equalsIgnoreCase("null")) {
            buildingId = AppController.getInstance().propertyJson.optString("buildingId");
            setWarningVisible(AppController.localityFlowEnabled, false, "buildingId found");
        } else {
            setWarningVisible(AppController.localityFlowEnabled, true, " restoreData buildingId NA");
        }

        if (AppController.getInstance().listingType == 202) {
            int flooring = AppUtilities2.getInstance().getFlooringIndex(AppController.getInstance().propertyJson.optString("flooring"));
            flooringSpinner.setSelection(flooring);
        }

        // A JSON null comes back from optString as the text null and is not shown.
        String propertySize = AppController.getInstance().propertyJson.optString("propertySize");
        if (!"null".equalsIgnoreCase(propertySize)) {
            propertySizeInput.setText(propertySize);
        }


        String plotArea = AppController.getInstance().propertyJson.optString("plotArea");
        if (!TextUtils.isEmpty(plotArea) && !"null".equalsIgnoreCase(plotArea)) {
            plotAreaInput.setText(plotArea);
        }


        // optInt gives 0 when the key is missing, so only a positive carpet area is shown.
        int carpetArea = AppController.getInstance().propertyJson.optInt("carpetArea");
        if (carpetArea > 0) {
            carpetAreaInput.setText(carpetArea + "");
        }

        if (!TextUtils.isEmpty(AppController.getInstance().propertyJson.optString("propertyAge"))) {

            String propertyAge = AppController.getInstance().propertyJson.optString("propertyAge");
            if (!TextUtils.isEmpty(propertyAge) && !propertyAge.equalsIgnoreCase("null")) {
                propertyAgeInput.setText(propertyAge);

                // Maps saved years back to a spinner index. For listing type 202 the list keeps
                // Under Construction: -1 gives 1, 0 gives 2, 1 to 2 give 3, 3 to 4 give 4, 5 to 9
                // give 5, 10 and above give 6. For other types every index is one lower, so 7
                // gives 4.
                if ("-1".equalsIgnoreCase(propertyAge) || Integer.parseInt(propertyAge) < 0) {
                    propertyAgeSpinner.setSelection(1);

                } else if ("0".equalsIgnoreCase(propertyAge) || Integer.parseInt(propertyAge) == 0) {
                    if (AppController.getInstance().listingType == 202)
                        propertyAgeSpinner.setSelection(2);
                    else
                        propertyAgeSpinner.setSelection(1);

                } else if ("1".equalsIgnoreCase(propertyAge) || Integer.parseInt(propertyAge) <= 2) {
                    if (AppController.getInstance().listingType == 202)
                        propertyAgeSpinner.setSelection(3);
                    else
                        propertyAgeSpinner.setSelection(2);
                } else if ("3".equalsIgnoreCase(propertyAge) || Integer.parseInt(propertyAge) <= 4) {
                    if (AppController.getInstance().listingType == 202)
                        propertyAgeSpinner.setSelection(4);
                    else
                        propertyAgeSpinner.setSelection(3);

                } else if ("5".equalsIgnoreCase(propertyAge) || Integer.parseInt(propertyAge) <= 9) {
                    if (AppController.getInstance().listingType == 202)
                        propertyAgeSpinner.setSelection(5);
                    else
                        propertyAgeSpinner.setSelection(4);

                } else if ("10".equalsIgnoreCase(propertyAge) || Integer.parseInt(propertyAge) >= 10) {
                    if (AppController.getInstance().listingType == 202)
                        propertyAgeSpinner.setSelection(6);
                    else
                        propertyAgeSpinner.setSelection(5);
                } else {
                    propertyAgeSpinner.setSelection(0);
                }
            } else {
                propertyAgeSpinner.setSelection(0);

            }



        }

        // Saved floors are numbers, turned into indices by parseFloorNumber: a floor of 3 selects
        // index 4, and 0 selects Ground.
        String floor = AppUtilities2.getInstance().normalizeValue(AppController.getInstance().propertyJson.optString("floor"));
        String totalFloor = AppUtilities2.getInstance().normalizeValue(AppController.getInstance().propertyJson.optString("totalFloor"));

        floorSpinner.setSelection(parseFloorNumber(floor));
        totalFloorSpinner.setSelection(parseFloorNumber(totalFloor));

        String propertyType = AppController.getInstance().propertyJson.optString("type");

        // Accepts both the compact codes such as BHK2 and the labels such as 2 BHK, mapping them
        // to indices 1 to 6; anything else selects the hint at index 0.
        if (!TextUtils.isEmpty(propertyType)) {
            if ("RK1".equalsIgnoreCase(propertyType) || "1 RK".equalsIgnoreCase(propertyType)) {
                bhkSpinner.setSelection(1);
            } else if ("BHK1".equalsIgnoreCase(propertyType) || "1 BHK".equalsIgnoreCase(propertyType)) {
                bhkSpinner.setSelection(2);
            } else if ("BHK2".equalsIgnoreCase(propertyType) || "2 BHK".equalsIgnoreCase(propertyType)) {
                bhkSpinner.setSelection(3);
            } else if ("BHK3".equalsIgnoreCase(propertyType) || "3 BHK".equalsIgnoreCase(propertyType)) {
                bhkSpinner.setSelection(4);
            } else if ("BHK4".equalsIgnoreCase(propertyType) || "4 BHK".equalsIgnoreCase(propertyType)) {
                bhkSpinner.setSelection(5);
            } else if ("BHK4PLUS".equalsIgnoreCase(propertyType) || "4+ BHK".equalsIgnoreCase(propertyType)) {
                bhkSpinner.setSelection(6);
            } else {
                bhkSpinner.setSelection(0);
            }
        }

        // Codes AP, IH, GC and SB map to positions 1 to 4; SB is applied only when the adapter has
        // more than three entries.
        if (AppController.getInstance().propertyJson.has("buildingType") && !AppController.getInstance().propertyJson.isNull("buildingType")) {

            if (!TextUtils.isEmpty(AppController.getInstance().propertyJson.optString("buildingType"))) {
                if (AppController.getInstance().propertyJson.optString("buildingType").equalsIgnoreCase("AP")) {
                    buildingTypeSpinner.setSelection(1);
                } else if (AppController.getInstance().propertyJson.optString("buildingType").equalsIgnoreCase("IH")) {
                    buildingTypeSpinner.setSelection(2);
                } else if (AppController.getInstance().propertyJson.optString("buildingType").equalsIgnoreCase("GC")) {
                    buildingTypeSpinner.setSelection(3);
                } else if (AppController.getInstance().propertyJson.optString("buildingType").equalsIgnoreCase("SB")) {
                    if (buildingTypeAdapter.getCount() > 3)
                        buildingTypeSpinner.setSelection(4);

                }
            }

        } else if (AppController.getInstance().propertyJson.has("propType") && !AppController.getInstance().propertyJson.isNull("propType")) {
            if (AppController.getInstance().propertyJson.optString("propType").equalsIgnoreCase("AP")) {
                buildingTypeSpinner.setSelection(1);
            } else if (AppController.getInstance().propertyJson.optString("propType").equalsIgnoreCase("IH")) {
                buildingTypeSpinner.setSelection(2);
            } else if (AppController.getInstance().propertyJson.optString("propType").equalsIgnoreCase("GC")) {
                buildingTypeSpinner.setSelection(3);
            } else if (AppController.getInstance().propertyJson.optString("propType").equalsIgnoreCase("SB")
                    && buildingTypeAdapter.getCount() > 3) {
                buildingTypeSpinner.setSelection(4);
            } else {
                buildingTypeSpinner.setSelection(AppUtilities2.getInstance().getPropertyTypeId(AppController.getInstance().propertyJson.optString("propType")));
            }
        }


        // Accepts full and short direction names; the two-letter and hyphenated diagonals share
        // indices 6 to 9, and unknown values select the hint.
        String facing = AppController.getInstance().propertyJson.optString("facing");
        if (TextUtils.isEmpty(facing)) {
            facingSpinner.setSelection(0);
        } else {
            if ("Don't Know".equals(facing) || "DK".equalsIgnoreCase(facing)) {
                facingSpinner.setSelection(1);
            } else if ("East".equalsIgnoreCase(facing) || "E".equalsIgnoreCase(facing)) {
                facingSpinner.setSelection(2);
            } else if ("West".equalsIgnoreCase(facing) || "W".equalsIgnoreCase(facing)) {
                facingSpinner.setSelection(3);
            } else if ("North".equalsIgnoreCase(facing) || "N".equalsIgnoreCase(facing)) {
                facingSpinner.setSelection(4);
            } else if ("South".equalsIgnoreCase(facing) || "S".equalsIgnoreCase(facing)) {
                facingSpinner.setSelection(5);
            } else if ("NE".equalsIgnoreCase(facing)) {
                facingSpinner.setSelection(6);
            } else if ("SE".equalsIgnoreCase(facing)) {
                facingSpinner.setSelection(7);
            } else if ("NW".equalsIgnoreCase(facing)) {
                facingSpinner.setSelection(8);
            } else if ("SW".equalsIgnoreCase(facing)) {
                facingSpinner.setSelection(9);
            } else if ("North-East".equalsIgnoreCase(facing)) {
                facingSpinner.setSelection(6);
            } else if ("South-East".equalsIgnoreCase(facing)) {
                facingSpinner.setSelection(7);
            } else if ("North-West".equalsIgnoreCase(facing)) {
                facingSpinner.setSelection(8);
            } else if ("South-West".equalsIgnoreCase(facing)) {
                facingSpinner.setSelection(9);
            } else {
                facingSpinner.setSelection(0);
            }
        }

        // Ownership and lease years are restored only for listing type 202, where those fields
        // exist.
        if (AppController.getInstance().listingType == 202) {
            ownershipSpinner.setSelection(AppUtilities2.getInstance().getPropertyOwnershipType(AppController.getInstance().propertyJson.optString("ownershipType")));
            leaseYearsInput.setText(AppController.getInstance().propertyJson.optString("leaseYears"));

        }

    }

    /**
     * Moves a saved location into the fields, from the listing JSON when editing and from formData
     * otherwise. setLocation runs before the text is set; an empty locality text counts as a
     * zero-char insert, so the locality watcher then resets both coordinates to 0.0.
     */
    private void restoreLocation(boolean isListing) {
        if (isListing) {
            latitude = AppController.getInstance().propertyJson.optDouble("latitude", 0.0);
            longitude = AppController.getInstance().propertyJson.optDouble("longitude", 0.0);

            setLocation(latitude, longitude, AppController.getInstance().selectedPlaceId);

            setLocalityText(AppUtilities2.getInstance().normalizeValue(AppController.getInstance().propertyJson.optString("locality")));
            streetInput.setText(AppUtilities2.getInstance().normalizeValue(AppController.getInstance().propertyJson.optString("street")));


        } else {
            Map<String, String> formData = AppController.getInstance().formData;

            // Without formData there is nothing to restore.
            if (formData == null) {
                return;
            }
            try {
                // Before any location is saved the formData coordinates are null, parseDouble
                // throws, and the catch logs it so the fields stay empty.
                latitude = Double.parseDouble(formData.get("latitude"));
                longitude = Double.parseDouble(formData.get("longitude"));
                setLocation(latitude, longitude, AppController.getInstance().selectedPlaceId);

                setLocalityText(AppUtilities2.getInstance().normalizeValue(formData.get("locality")));
                streetInput.setText(AppUtilities2.getInstance().normalizeValue(formData.get("street")));
            } catch (Exception e) {
                CrashLogger.logException(e);
            }

        }

    }

    /**
     * Reuses the full submit path: network check, validation and posting.
     */
    @Override
    public void refresh() {
        if (submitButton != null) {
            submitButton.performClick();
        }
    }

    public void setSocietyText(String society) {
        societyInput.setText(society);
    }


    /**
     * Posts the society name and submits the form only when the reply says it is acceptable.
     */
    private void checkSocietyName(final String input) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("loading...");
        progressDialog.show();

        ApiRequestHandler requestHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject containerResponse) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                try {
                    // The reply carries its result as a JSON string in data, parsed again to read
                    // the boolean society.
                    String data = containerResponse.optString("data");
                    JSONObject jsonObject = new JSONObject(data);
                    boolean status = jsonObject.optBoolean("society");
                    // True submits and clears the error background; false marks the society field
                    // red and stops without posting.
                    if (status) {
                        submitForm();
                        societyLayout.setBackgroundResource(R.drawable.query_dailog_drawable);
                    } else {
                        societyLayout.setBackgroundResource(R.drawable.query_dailog_selectpre_previous);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
                    AppUtilities2.getInstance().showToast(PropertyDetailsFragment2.this.getString(R.string.something_went_wrong_error), getContext2());
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

        };
        // The society name is the only field in the JSON body; the property id travels in the URL.
        Map<String, String> params = new HashMap<>();
        params.put("society", input);
        JSONObject jsonParams = new JSONObject(params);
        requestHandler.postJson(Request.Method.POST, jsonParams);
    }

    public void submitForm() {
        postPropertyDetails();
    }

    /**
     * Sends formData to the server, so validateForm must have run saveFormToSession first or stale
     * values are posted. Listing types 201 and 204 use the rent activity URL and 202 the sale one,
     * each suffixed with the property id.
     */
    public void postPropertyDetails() {
        trackPropertyDetails();

        if (AppController.getInstance().listingType == 204 || AppController.getInstance().listingType == 201) {
            requestUrl = ApiUrls.manageActivityUrl;
            requestUrl = requestUrl + AppController.getInstance().propertyId;
        } else if (AppController.getInstance().listingType == 202) {
            requestUrl = ApiUrls.manageSaleActivityUrl;
            requestUrl = requestUrl + AppController.getInstance().propertyId;
        }

        // The dialog is only created while attached to an activity, so the reply handlers check it
        // for null.
        if (getActivity() != null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("processing...");
            progressDialog.show();
        }


        ApiRequestHandler requestHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject containerResponse) {
            }

            // The reply is read as text and parsed; Property created and Property updated both set
            // the host's skip and location flags and call showRentStep, while any other message
            // only closes the dialog.
            @Override
            public void onStringResponse(String response) {
                try {
                    JSONObject jsonRes = new JSONObject(response);
                    if (jsonRes.optString("message").equalsIgnoreCase("Property created")) {
                        ((NBPostPropertyDetailActivity) getActivity()).skipLocalityStep = shouldSkipLocality();
                        ((NBPostPropertyDetailActivity) getActivity()).locationDetailsAvailable = hasLocationDetails();
                        ((NBPostPropertyDetailActivity) getActivity()).showRentStep();
                    } else if (jsonRes.optString("message").equalsIgnoreCase("Property updated")) {
                        Map<String, String> params = new HashMap<>();

                        AppUtilities2.getInstance().trackGaEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "updateProperty_2_" + AppController.getInstance().listingType, params);
                        ((NBPostPropertyDetailActivity) getActivity()).skipLocalityStep = shouldSkipLocality();
                        ((NBPostPropertyDetailActivity) getActivity()).locationDetailsAvailable = hasLocationDetails();
                        ((NBPostPropertyDetailActivity) getActivity()).showRentStep();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            // Starts from the handler's base params and adds the page's fields, mostly from
            // formData as saved by saveFormToSession.
            @Override
            public Map<String, String> buildParams() {
                Map params = super.buildParams();

                // Shared listings send the room and tenant type and mark the listing as shared.
                if (AppController.getInstance().listingType == 204) {
                    params.put("accomodationType", AppController.getInstance().formData.get("accomodationType"));
                    params.put("tenantType", AppController.getInstance().formData.get("tenantTypeDesc"));
                    params.put("sharedAccomodation", "true");
                }
                params.put("buildingType", AppController.getInstance().formData.get("buildingType"));
                if (AppController.getInstance().formData.get("facing") != null && !AppController.getInstance().formData.get("facing").equalsIgnoreCase("Select")) {
                    params.put("facing", AppController.getInstance().formData.get("facing"));
                }
                params.put("type", AppController.getInstance().formData.get("type"));

                // A size stored as the text null is refused with a toast and the input is cleared;
                // the request still goes out without a propertySize entry.
                if ("null".equalsIgnoreCase(AppController.getInstance().formData.get("propertySize"))) {
                    AppUtilities2.getInstance().showToastAtOffset("Build up area is invalid", getContext2(), 112);
                    propertySizeInput.getText().clear();
                } else {
                    params.put("propertySize", AppController.getInstance().formData.get("propertySize"));
                }


                // The unknown-age box overrides the typed age with -1.
                if (ageUnknownCheckBox.isChecked()) {
                    params.put("propertyAge", "-1");
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER, "property-status-list-" + AppUtilities2.getListingCategory());
                } else {
                    params.put("propertyAge", AppController.getInstance().formData.get("propertyAge"));
                }
                params.put("floor", AppController.getInstance().formData.get("floor"));
                params.put("totalFloor", AppController.getInstance().formData.get("totalFloor"));

                // Lease years are sent only when the ownership pick made that field visible.
                if (AppController.getInstance().listingType == 202 && leaseYearsLayout.getVisibility() == View.VISIBLE) {
                    params.put("leaseYears", AppController.getInstance().formData.get("leaseYears"));
                }

                if (AppController.getInstance().listingType == 202) {
                    if (flooringSpinner.getSelectedItemPosition() != 0) {
                        params.put("flooring", AppController.getInstance().formData.get("flooring"));
                    }
                    params.put("ownershipType", AppController.getInstance().formData.get("ownershipSpinner"));
                }

                // For apartment and gated community listings the society and buildingId are sent;
                // otherwise the society is the placeholder Independent House.
                if (apartmentNameLayout.getVisibility() == View.VISIBLE) {
                    params.put("society", AppController.getInstance().formData.get("society"));
                    params.put("buildingId", buildingId);
                    params.put("currentTab", "propertyForm");

                    // When a picked building already supplies a full location, it is sent here and
                    // the coordinates are copied into AppController for later steps.
                    if (shouldSkipLocality()) {
                        params.put("latitude", AppController.getInstance().formData.get("latitude"));
                        params.put("longitude", AppController.getInstance().formData.get("longitude"));
                        params.put("city", AppController.getInstance().formData.get("city"));
                        params.put("street", AppController.getInstance().formData.get("street"));
                        params.put("locality", AppController.getInstance().formData.get("locality"));
                        params.put("localityId", AppController.getInstance().formData.get("localityId"));


                        if (AppController.getInstance().formData.get("latitude") != null) {
                            double d = Double.parseDouble(AppController.getInstance().formData.get("latitude"));
                            AppController.getInstance().selectedLatitude = d;
                        }

                        if (AppController.getInstance().formData.get("longitude") != null) {
                            double d = Double.parseDouble(AppController.getInstance().formData.get("longitude"));
                            AppController.getInstance().selectedLongitude = d;
                        }
                    }

                    // Mirrors the building and location values into the listing JSON so the next
                    // steps read the new values.
                    if (AppController.getInstance().propertyJson != null) {
                        try {
                            AppController.getInstance().propertyJson.put("buildingType", AppController.getInstance().formData.get("buildingType"));
                            AppController.getInstance().propertyJson.put("society", AppController.getInstance().formData.get("society"));
                            AppController.getInstance().propertyJson.put("latitude", AppController.getInstance().formData.get("latitude"));
                            AppController.getInstance().propertyJson.put("longitude", AppController.getInstance().formData.get("longitude"));
                            AppController.getInstance().propertyJson.put("city", AppController.getInstance().formData.get("city"));
                            AppController.getInstance().propertyJson.put("street", AppController.getInstance().formData.get("street"));
                            AppController.getInstance().propertyJson.put("nbLocality", AppController.getInstance().formData.get("locality"));
                            AppController.getInstance().propertyJson.put("localityId", AppController.getInstance().formData.get("localityId"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                } else {
                    params.put("society", "Independent House");

                }

                // plotArea is always present, 0 when the plot section was hidden, as set by
                // saveFormToSession.
                params.put("plotArea", AppController.getInstance().formData.get("plotArea"));

                if (carpetAreaSection.getVisibility() == View.VISIBLE) {
                    params.put("carpetArea", AppController.getInstance().formData.get("carpetArea"));
                }

                if (amenitiesJson != null) {
                    params.put("amenitiesString", amenitiesJson);
                }

                // Placed last so addLocationAndPost can override the location entries above.
                if (AppController.localityFlowEnabled) {
                    addLocationAndPost(params);
                }

                return params;
            }

            @Override
            public String getUrl() {
                return "" + requestUrl;
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    AppUtilities2.getInstance().showToast(PropertyDetailsFragment2.this.getString(R.string.something_went_wrong_error), getContext2());
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

        };

        requestHandler.postFormForString(Request.Method.POST);
    }

    /**
     * Copies the page's choices into the shared analytics map and sends two events with it, one
     * named by listing type and one generic.
     */
    private void trackPropertyDetails() {
        if (AppController.getInstance().formData.containsKey("buildingType") && !AppController.getInstance().formData.get("buildingType").isEmpty()) {
            AppController.getInstance().analyticsParams.put("property_apartment_type", AppController.getInstance().formData.get("buildingType"));
        }
        if (AppController.getInstance().formData.containsKey("type") && !AppController.getInstance().formData.get("type").isEmpty()) {
            AppController.getInstance().analyticsParams.put("property_bhk", AppController.getInstance().formData.get("type"));
        }
        if (apartmentNameLayout.getVisibility() == View.VISIBLE && AppController.getInstance().formData.containsKey("society")
                && !AppController.getInstance().formData.get("society").isEmpty()
                && !AppController.getInstance().formData.get("society").equalsIgnoreCase("null")) {
            AppController.getInstance().analyticsParams.put("property_apartment_name", AppController.getInstance().formData.get("society"));
        }
        if (!TextUtils.isEmpty(AppController.getInstance().propertyId)) {
            AppController.getInstance().analyticsParams.put("property_id", AppController.getInstance().propertyId);
        }
        // Room and tenant types are tracked only for posting type 204, skipping empty and null
        // text.
        if (AppController.getInstance().postingType == 204) {
            if (AppController.getInstance().formData.containsKey("accomodationType")
                    && !AppController.getInstance().formData.get("accomodationType").isEmpty()
                    && !AppController.getInstance().formData.get("accomodationType").equalsIgnoreCase("null")) {
                AppController.getInstance().analyticsParams.put("property_room_type", AppController.getInstance().formData.get("accomodationType"));
            }
            if (AppController.getInstance().formData.containsKey("tenantTypeDesc")
                    && !AppController.getInstance().formData.get("tenantTypeDesc").isEmpty()
                    && !AppController.getInstance().formData.get("tenantTypeDesc").equalsIgnoreCase("null")) {
                AppController.getInstance().analyticsParams.put("property_tenant_type", AppController.getInstance().formData.get("tenantTypeDesc"));
            }
        }
        AppController.getInstance().analyticsParams.put("property_type", AppUtilities2.getPropertyTypeLabel());
        addLocalityToAnalytics();
        AppUtilities2 utilities = AppUtilities2.getInstance();
        String category = GoogleAnalyticsEventCategory.EC_POST_PROPERTY;
        utilities.trackEventWithParams(category, "property_details_" + AppUtilities2.getListingTypeName().toLowerCase(), new HashMap<>(),
                AppController.getInstance().analyticsParams);
        AppUtilities2.getInstance()
                .trackEventWithParams(category, GoogleAnalyticsEventAction.EA_PROPERTY_DETAILS, new HashMap<>(), AppController.getInstance().analyticsParams);
    }


    /**
     * True only when all six location entries in formData are non-empty, as filled by a society
     * pick or restoreData.
     */
    private boolean hasLocationDetails() {
        try {

            return (!TextUtils.isEmpty(AppController.getInstance().formData.get("locality"))
                    && !TextUtils.isEmpty(AppController.getInstance().formData.get("localityId"))
                    && !TextUtils.isEmpty(AppController.getInstance().formData.get("city"))
                    && !TextUtils.isEmpty(AppController.getInstance().formData.get("street"))
                    && !TextUtils.isEmpty(AppController.getInstance().formData.get("longitude"))
                    && !TextUtils.isEmpty(AppController.getInstance().formData.get("latitude"))
            );
        } catch (Exception e) {
            CrashLogger.logException(e);
            return false;
        }

    }

    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * In the locality flow, an OK result for request code 100 fills the locality from the returned
     * extra and closes the dropdown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (AppController.localityFlowEnabled && requestCode == 100 && resultCode == Activity.RESULT_OK) {
            String locality = data.getStringExtra("locality");
            setLocalityText(AppUtilities2.getInstance().normalizeValue(locality));
            localityInput.dismissDropDown();
        }
    }

    @Override
    public void onClick(View view) {
        // No network stops here, before validation. buildingType is copied into propertyJson only
        // after validation passes.
        if (view.getId() == R.id.submitButton) {
            if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.network_error_msg), AppController.getInstance(), 112);
                return;
            }
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            if (validateForm()) {
                try {
                    // The validated building type is copied into the listing JSON before any
                    // request.
                    if (AppController.getInstance().propertyJson != null) {
                        AppController.getInstance().propertyJson.put("buildingType", AppController.getInstance().formData.get("buildingType"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                validateAndSubmit();
            }
        }
    }

    /**
     * Stores one location in every place that reads it: the fields used by isValidLocality,
     * AppController's temp and selected coordinates, and formData as strings. accurateLocation is
     * always marked false here.
     */
    private void setLocation(double latitude, double longitude, String locationId) {
        this.latitude = latitude;
        this.longitude = longitude;

        AppUtilities.INSTANCE.setErrorBackground(localityLayout, false);

        AppController.getInstance().tempLatitude = latitude;
        AppController.getInstance().tempLongitude = longitude;

        AppController.getInstance().selectedLatitude = latitude;
        AppController.getInstance().selectedLongitude = longitude;
        AppController.getInstance().formData.put("locationId", "" + locationId);
        AppController.getInstance().formData.put("accurateLocation", "false");
        AppController.getInstance().formData.put("latitude", "" + latitude);
        AppController.getInstance().formData.put("longitude", "" + longitude);

        // Puts the cursor at the end of the locality text.
        localityInput.setSelection(localityInput.getText().length());

    }

    /**
     * Guarded because the locality field may not be bound yet.
     */
    private void setLocalityText(String text) {
        if (localityInput != null) {
            localityInput.setText(text);
        }
    }

    /**
     * Only a host of type NBPostPropertyDetailActivity records the flag.
     */
    private void setActivityFlag(boolean flag) {
        if (getActivity() != null) {
            if (getActivity() instanceof NBPostPropertyDetailActivity) {
                ((NBPostPropertyDetailActivity) getActivity()).apartmentDetailsApplied = flag;
            }
        }
    }

    /**
     * Logs a page event by listing type, inflates the layout, then binds views, applies the font
     * and wires listeners in that order, since each later step uses fields set by bindViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(18);
        if (AppController.getInstance().listingType == 202) {
            AppUtilities2.logEvent("pp_sale_property_detail_page");
        } else if (AppController.getInstance().listingType == 201) {
            AppUtilities2.logEvent("pp_rent_property_detail_page");
        }

        rootView = inflater.inflate(R.layout.fragment_post_property_details_2, container, false);
        bindViews();
        applyTypeface();
        setListeners();
        HashMap<String, String> params = new HashMap<>();
        // The society field does not take focus on creation but still takes it when touched.
        societyInput.setFocusable(false);
        societyInput.setFocusableInTouchMode(true);

        AppUtilities2.getInstance().trackGaEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "property details", params);
        AppUtilities2.getInstance().sendFirebaseContentEvent("PYP_PropertyDetails");

        updateFormVisibility();
        return rootView;
    }

    /**
     * Handles a pick in the society dropdown: copies the building's location and id into formData,
     * marks the text as from a suggestion, then starts LocalityLookupTask with the encoded value.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        try {
            selectedSuggestionIndex = position;


            // Position -1 means no row was picked.
            if (position == -1) {

                return;
            } else if (position == 0 && suggestionValues != null && suggestionValues.size() == 0) {
                return;
            } else {
                // Reads the encoded name/lat,lng/place_id string at the same index as the row,
                // which LocalityLookupTask splits.
                selectedLocality = suggestionValues.get(position);
                // Location entries are copied only when apartment records exist; without them only
                // the lookup task runs.
                if (selectedSuggestionIndex != -1 && apartments != null &&
                        !apartments.isEmpty()) {
                    AppController.getInstance().formData.put("locality", apartments.get(selectedSuggestionIndex).getLocality());
                    AppController.getInstance().formData.put("localityId", apartments.get(selectedSuggestionIndex).getPlace_id());
                    AppController.getInstance().formData.put("city", apartments.get(selectedSuggestionIndex).getCity());
                    AppController.getInstance().formData.put("street", apartments.get(selectedSuggestionIndex).getAddress());
                    AppController.getInstance().formData.put("longitude", String.valueOf(apartments.get(selectedSuggestionIndex).getLongitude()));
                    AppController.getInstance().formData.put("latitude", String.valueOf(apartments.get(selectedSuggestionIndex).getLatitude()));

                    AppController.getInstance().formData.put("buildingId", String.valueOf(apartments.get(selectedSuggestionIndex).getId()));
                    buildingId = String.valueOf(apartments.get(selectedSuggestionIndex).getId());

                    setWarningVisible(AppController.localityFlowEnabled, false, "onItemClick from apt sug");

                    if (AppController.localityFlowEnabled) {
                        fromSuggestion = true;
                    }
                }

                // The lookup parses coordinates and resolves an address off the main thread, then
                // trims the text and opens the area picker.
                new LocalityLookupTask().execute();

                InputMethodManager imm = (InputMethodManager) AppController.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Restores state each time the page shows: a saved listing when editing, otherwise the
     * location kept in formData, then scrolls to the top and reapplies the form visibility.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The typed age is locked while the unknown-age box is checked.
        if (ageUnknownCheckBox.isChecked()) {
            propertyAgeInput.setEnabled(false);
        } else {
            propertyAgeInput.setEnabled(true);
        }


        if (isEditingMyListing()) {
            try {
                restoreData();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (AppController.localityFlowEnabled) {
                restoreLocation(false);
            }
        }
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, 0);
        }

        updateFormVisibility();
        // Restoring the locality text can open its dropdown, so it is closed after the restore.
        if (AppController.localityFlowEnabled) {
            localityInput.dismissDropDown();
        }
    }


    /**
     * Hides the keyboard when a spinner is touched and returns false so the spinner still opens.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) AppController.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        return false;
    }

    /**
     * Dropdown adapter for the society field. Its filter runs the network lookups on the filter
     * thread and publishes three aligned lists: display names, encoded values and building
     * records.
     */
    class SuggestionAdapter extends ArrayAdapter<String> implements Filterable {

        /**
         * Display names shown in the dropdown; getItem and getCount read this list.
         */
        private ArrayList<String> suggestions;
        private List<ApartmentData> loadedApartments;
        private ArrayList<String> loadedValues;
        Context context;

        public SuggestionAdapter(Context context, int textviewId) {
            super(context, textviewId);
            this.context = context;
        }

        /**
         * Joins all lines into one string without line breaks, which is enough for JSON.
         */
        private String readStream(InputStream is) throws IOException {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;
            String result = "";
            while ((line = reader.readLine()) != null) {
                result += line;
            }
            is.close();
            return result;
        }

        /**
         * Fetches suggestions for the typed pattern, stores amenities from the reply, then calls
         * loadApartmentSuggestions with the same URL, which fetches it again and builds the lists.
         */
        public ArrayList<String> loadAmenitySuggestions(String pattern) {
            String trimmed = pattern.trim();
            String url = "";
            // Blank input leaves the URL empty.
            if (!trimmed.equals("")) {
                try {
                    url = String.format("https://www.propertyportal.example/auto-complete/v2/esn?d=amenity&sg=name&v=%s&s=10&c=Building&ff=city&fv=%s",
                            URLEncoder.encode(pattern, "utf8"),
                            AppPreferences.getSelectedCity().getName().toLowerCase());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                URL urlB;
                HttpURLConnection urlConnection = null;
                StringBuilder responseBuilder = new StringBuilder();

                try {
                    urlB = new URL(url);
                    // The connection is wrapped by Firebase Performance so the request is
                    // measured.
                    urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(urlB.openConnection());

                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
                    String inputLine;
                    while ((inputLine = bufferedReader.readLine()) != null) {
                        responseBuilder.append(inputLine);
                    }
                    // Amenities are read from the raw reply before it is parsed into suggestion
                    // lists.
                    storeAmenities(responseBuilder);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    urlConnection.disconnect();
                }
            }
            return loadApartmentSuggestions(url);
        }

        @Override
        public String getItem(int position) {
            return suggestions.get(position);
        }


        /**
         * Fetches the URL and parses the reply twice: Gson fills loadedApartments, and JSONArray
         * builds the display names and encoded values in the same order. A failed request leaves
         * the result empty, so no records are parsed and names comes back null.
         */
        public ArrayList<String> loadApartmentSuggestions(String url) {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);

            String result = "";
            try {
                HttpResponse response = FirebasePerfHttpClient.execute(httpClient, httpGet);
                StatusLine statusLine = response.getStatusLine();
                // Any status other than 200 closes the body and becomes an IOException, handled
                // like a network failure.
                if (statusLine.getStatusCode() != 200) {
                    response.getEntity().getContent().close();
                    throw new IOException(statusLine.getReasonPhrase());
                }
                InputStream content = response.getEntity().getContent();
                if (content != null) {
                    result = readStream(content);
                } else {
                    result = "Did not work!";
                }
            } catch (ClientProtocolException protocolException) {
                // request failed; no suggestions are loaded
            } catch (IOException ioException) {
                // request failed; no suggestions are loaded
            }

            // Records are only parsed from a real reply, so loadedApartments stays null when the
            // request failed.
            if (!TextUtils.isEmpty(result) && !"Did not work!".equalsIgnoreCase(result)) {
                Gson gson = new Gson();
                loadedApartments = gson.fromJson(result,
                        new TypeToken<List<ApartmentData>>() {
                        }.getType());
            }
            // Recreated on every call, so values from an older lookup never mix with the new
            // names.
            loadedValues = new ArrayList<String>();
            ArrayList<String> names = null;
            try {

                JSONArray tempJsonArr = new JSONArray(result);
                names = new ArrayList<String>();
                for (int i = 0; i < tempJsonArr.length(); i++) {
                    // A name with a locality shows as name, locality, the same text
                    // showApartmentPicker later matches.
                    names.add(!TextUtils.isEmpty(tempJsonArr.getJSONObject(i).optString("locality"))
                            ? tempJsonArr.getJSONObject(i).optString("name") + ", " + tempJsonArr.getJSONObject(i).optString("locality")
                            : tempJsonArr.getJSONObject(i).optString("name")
                    );

                    // Encodes each suggestion as "name/lat,lng/place_id" for LocalityLookupTask to
                    // split. names and loadedValues are filled in the same loop, so an index
                    // in one matches the same building in the other and the dropdown position used
                    // by onItemClick.
                    loadedValues.add(tempJsonArr.getJSONObject(i).optString("name") + "/"
                            + tempJsonArr.getJSONObject(i).optString("latitude") + ","
                            + tempJsonArr.getJSONObject(i).optString("longitude") + "/"
                            + tempJsonArr.getJSONObject(i).optString("place_id"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return names;
        }


        /**
         * Before the first lookup there are no suggestions, so the count is 0.
         */
        @Override
        public int getCount() {
            return suggestions != null ? suggestions.size() : 0;
        }

        @Override
        public Filter getFilter() {
            Filter mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    if (constraint != null) {
                        // Cleared first so a failed lookup publishes null rather than the previous
                        // list.
                        loadedApartments = null;
                        ArrayList<String> result = loadAmenitySuggestions(constraint.toString());
                        // Bundles all three lists so publishResults can set them together on the
                        // UI thread.
                        filterResults.values = new Object[]{result, loadedValues, loadedApartments};
                        filterResults.count = result != null ? result.size() : 0;
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence contraint, FilterResults results) {
                    if (contraint != null) {
                        Object[] loaded = (Object[]) results.values;
                        suggestions = (ArrayList<String>) loaded[0];
                        suggestionValues = (ArrayList<String>) loaded[1];
                        if (loaded[2] != null) {
                            apartments = (List<ApartmentData>) loaded[2];
                        }
                    }
                    // An empty result invalidates the list so the dropdown closes.
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
            return mFilter;
        }
    }

    /**
     * Runs after a society pick: parses the coordinates from the encoded value, resolves an
     * address in the background, then trims the society text and opens the area picker.
     */
    class LocalityLookupTask extends AsyncTask<Void, Void, Void> {
        String address = "";

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Splits the encoded value name/lat,lng/place_id: Lake View/12.5,77.5/abc gives
                // 12.5,77.5 at index 1, then 12.5 and 77.5. A parse failure is logged and the
                // previous coordinates stay.
                AppController.getInstance().selectedLatitude = Double.parseDouble(selectedLocality.split("/")[1].split(",")[0]);
                AppController.getInstance().selectedLongitude = Double.parseDouble(selectedLocality.split("/")[1].split(",")[1]);

                // The coordinates are also written into the listing JSON when one is being edited.
                if (AppController.getInstance().propertyJson != null) {
                    AppController.getInstance().propertyJson.put("latitude", AppController.getInstance().selectedLatitude);
                    AppController.getInstance().propertyJson.put("longitude", AppController.getInstance().selectedLongitude);
                }
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
            try {
                // Resolves a readable address for the coordinates; any failure is logged and the
                // field stays empty.
                address = AppController.getInstance().getStringFromLocation(AppController.getInstance().selectedLatitude, AppController.getInstance().selectedLongitude);
            } catch (IOException e) {
                CrashLogger.logException(e);
                e.printStackTrace();
            } catch (JSONException e) {
                CrashLogger.logException(e);
                e.printStackTrace();
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
            return null;
        }

        /**
         * Runs on the UI thread after the lookup.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {

                // Clears the shared amenities text after a pick; this fragment's own amenitiesJson
                // is left as is.
                AppController.getInstance().amenitiesJson = "";

                PropertyDetailsFragment2.this.societyInput.setSelection(0);

                String s = societyInput.getText().toString();
                // Keeps the part before the first comma, so Lake View, Indiranagar becomes Lake
                // View.
                String[] temp = s.split(",");
                if (temp != null && temp.length > 0) {
                    s = temp[0];
                }


                hideKeyboard(societyInput);
                // Runs with the full name, locality text before it is trimmed, because
                // showApartmentPicker matches that combined form.
                showApartmentPicker(societyInput.getText().toString());


                ((NBPostPropertyDetailActivity) getActivity()).pendingMessage = s;


                // The trimmed name also becomes pendingMessage, so shouldSkipLocality stays true
                // only while the field still holds exactly this name.
                societyInput.setText(s);
                societyInput.dismissDropDown();
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        }
    }

    /**
     * Checks every field, marks each failure red and returns false if any failed. Only then does
     * it save the form to formData and hand the size to BhkAreaValidator; its callback either
     * submits or sends the user back to edit the size.
     */
    public boolean validateForm() {

        boolean cancel = false;
        View focusView = null;

        // Before the view exists there is nothing to check, so validation passes.
        if (propertySizeInput == null) {
            return true;
        }
        // Carpet area error look and message are reset first so only current errors remain.
        carpetAreaContainer.setBackgroundResource(R.drawable.query_dailog_selectgreay_previous);
        carpetAreaInput.setError(null);


        if (propertySizeInput != null)
            CrashLogger.logError("jdoe", " fragment 3 dovalidation propertySizeEdit.getText().toString() " + propertySizeInput.getText().toString());

        // An empty society fails only when the apartment name field is shown.
        if ("".equalsIgnoreCase(societyInput.getText().toString()) && apartmentNameLayout.getVisibility() == View.VISIBLE) {
            focusView = societyInput;
            cancel = true;
            societyLayout.setBackgroundResource(R.drawable.query_dailog_selectpre_previous);
        }
        // Listing type 202 needs an ownership pick other than Select.
        if (AppController.getInstance().listingType == 202 && ownershipSpinner.getSelectedItemPosition() == 0) {
            focusView = ownershipLayout;
            cancel = true;
            ownershipSpinner.setBackgroundResource(R.drawable.query_dailog_selectpre_previous);
        }

        if (AppController.getInstance().listingType == 202 && leaseYearsLayout.getVisibility() == View.VISIBLE) {
            if (leaseYearsInput.getText().toString().equals("")) {
                leaseYearsLayout.setBackgroundResource(R.drawable.query_dailog_selectpre_previous);
                focusView = leaseYearsInput;
                cancel = true;
            }
        }
        // The BHK value saved by the spinner listener fails while it still holds the Select hint.
        String bhk = AppController.getInstance().formData.get("type");
        if (bhk != null && bhk.contains("Select")) {
            focusView = bhkSpinner;
            bhkSpinner.setBackgroundResource(R.drawable.query_dailog_selectpre_previous);
            cancel = true;
        }


        if (AppController.getInstance().formData.get("buildingType") != null
                && AppController.getInstance().formData.get("buildingType").contains("Select")) {
            focusView = buildingTypeLayout;
            buildingTypeLayout.setBackgroundResource(R.drawable.query_dailog_selectpre_previous);
            cancel = true;
        }


        if (propertySizeInput.getText().toString().equals("")) {
            focusView = propertySizeInput;
            propertySizeLayout.setBackgroundResource(R.drawable.query_dailog_selectpre_previous);
            cancel = true;
        }

        // Plot area must be between 100 and 100000 when shown: 50 fails with the more than 100
        // message and 250000 with the less than 100000 message.
        if (plotAreaSection.getVisibility() == View.VISIBLE) {
            if (!plotAreaInput.getText().toString().equals("")) {
                if (Integer.parseInt(plotAreaInput.getText().toString()) < 100 || Integer.parseInt(plotAreaInput.getText().toString()) > 100000) {
                    plotAreaContainer.setBackgroundResource(R.drawable.query_dailog_selectpre_previous);
                    focusView = plotAreaInput;
                    if (Integer.valueOf(plotAreaInput.getText().toString()) > 100000) {
                        plotAreaInput.setError("Plot area should be less than 100000 Sq. Ft.");
                    } else {
                        plotAreaInput.setError("Plot area should be more than 100 Sq. Ft.");
                    }
                    cancel = true;
                }
            }
        }


        // Carpet area must be at least 100 and below the built-up area: with built-up 1000, carpet
        // 80 fails the first rule and 1000 fails the second.
        if (!propertySizeInput.getText().toString().equals("") && !carpetAreaInput.getText().toString().equals("")) {

            int builtUp = Integer.parseInt(propertySizeInput.getText().toString());
            int carpet = Integer.parseInt(carpetAreaInput.getText().toString());

            if (carpet < 100) {
                focusView = carpetAreaInput;
                carpetAreaContainer.setBackgroundResource(R.drawable.query_dailog_selectpre_previous);
                carpetAreaInput.setError("Carpet area should be more than 100 Sq. Ft.");
                cancel = true;
            } else if (carpet >= builtUp) {
                focusView = carpetAreaInput;
                carpetAreaContainer.setBackgroundResource(R.drawable.query_dailog_selectpre_previous);
                carpetAreaInput.setError("Carpet area should be less than built up area");
                cancel = true;
            }

        }

        // Facing is required only for listing type 202, where the hint entry fails.
        if (AppController.getInstance().listingType == 202 && facingSpinner.getSelectedItem().toString().equals(facingAdapter.getHintText())) {
            focusView = facingSpinner;
            facingLayout.setBackgroundResource(R.drawable.query_dailog_selectpre_previous);
            cancel = true;
        }

        // Age is required as text, which the age spinner fills from a range.
        if (propertyAgeInput.getText().toString().equals("")) {
            focusView = propertyAgeInput;
            propertyAgeLayout.setBackgroundResource(R.drawable.query_dailog_selectpre_previous);
            cancel = true;
        }

        // Both branches require a floor and a total floor for every listing type.
        if (AppController.getInstance().listingType != 202) {
            if (floorSpinner.getSelectedItem().toString().equals("Select")) {
                focusView = floorLayout;
                floorLayout.setBackgroundResource(R.drawable.query_dailog_selectpre_previous);
                cancel = true;
            }
            if (totalFloorSpinner.getSelectedItem().toString().equals("Select")) {
                focusView = floorLayout;
                totalFloorLayout.setBackgroundResource(R.drawable.query_dailog_selectpre_previous);
                cancel = true;
            }
        }

        if (AppController.getInstance().listingType == 202) {
            if (floorSpinner.getSelectedItem().toString().equals("Select")) {
                focusView = floorLayout;
                floorLayout.setBackgroundResource(R.drawable.query_dailog_selectpre_previous);
                cancel = true;
            }
            if (totalFloorSpinner.getSelectedItem().toString().equals("Select")) {
                focusView = floorLayout;
                totalFloorLayout.setBackgroundResource(R.drawable.query_dailog_selectpre_previous);
                cancel = true;
            }

        }

        // The floor lists share the same layout, so index order is floor order: floor 5 (index 6)
        // with total 3 (index 4) fails. A total left at Select (index 0) also fails whenever a
        // floor is chosen.
        if (totalFloorSpinner.getSelectedItemPosition() < floorSpinner.getSelectedItemPosition()) {
            AppUtilities2.getInstance().showToastAtOffset("Selected floor cannot be more than total floors", getActivity(), 160);
            totalFloorLayout.setBackgroundResource(R.drawable.query_dailog_selectpre_previous);
            floorLayout.setBackgroundResource(R.drawable.query_dailog_selectpre_previous);
            focusView = floorLayout;
            cancel = true;
        }

        // The locality checks run only in the locality flow.
        if (AppController.localityFlowEnabled && !isValidLocality()) {
            cancel = true;
        }

        // Stops before saving, so formData is not updated when any check above failed.
        if (cancel) {
            return false;
        }

        // Any earlier failure has already returned, so this age limit is checked only on an
        // otherwise valid form; 120 fails.
        if (!ageUnknownCheckBox.isChecked() && !propertyAgeInput.getText().toString().isEmpty()
                && 99 < Integer.parseInt(propertyAgeInput.getText().toString())) {
            AppUtilities2.getInstance().showToastAtOffset("Property age should be less than 100", getActivity(), 160);
            propertyAgeLayout.setBackgroundResource(R.drawable.query_dailog_selectpre_previous);
            focusView = floorLayout;
            cancel = true;
        }

        // At this point focusView can only have been set by the age check.
        if (focusView != null) {
            scrollView.scrollTo(0, (int) focusView.getY());
            focusView.requestFocus();
        }
        // Saved even when the age check fails; the return below still blocks submit.
        saveFormToSession();
        if (cancel) {
            return false;
        } else {
            try {
                // The size is read back from formData, just saved by saveFormToSession.
                int propertySize = Integer.parseInt(AppController.getInstance().formData.get("propertySize"));
                // Returns the validator's immediate answer to onClick; the callback may later
                // submit on its own, or on a size mismatch scroll to the size field and focus it
                // after a short delay.
                return BhkAreaValidator.isAreaValid(requireActivity(), bhk, propertySize, isValid -> {
                    if (isValid) {
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_SLP_USER_CHECK, "slp_area_not_changed");
                        validateAndSubmit();
                    } else {
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_SLP_USER_CHECK, "slp_area_changed");
                        scrollView.scrollTo(0, (int) propertySizeLayout.getY());
                        propertySizeInput.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        propertySizeInput.setFocusableInTouchMode(true);
                                        propertySizeInput.requestFocus();
                                        propertySizeInput.setSelection(propertySizeInput.getText().length());
                                        AppUtilities.showKeyboard(getActivity(), propertySizeInput);
                                    }
                                },
                                300);
                    }
                    return null;
                });
            } catch (Exception e) {
                CrashLogger.logException(e);
                return true;
            }
        }

    }

    /**
     * Copies the current inputs into formData, where postPropertyDetails reads them; floors become
     * numbers and hidden sections store defaults.
     */
    private void saveFormToSession() {
        AppController.getInstance().formData.put("propertySize", propertySizeInput.getText().toString());
        AppController.getInstance().formData.put("propertyAge", propertyAgeInput.getText().toString());

        // Ground and Ground Only are stored as 0, other floor labels as typed.
        String floor = floorSpinner.getSelectedItem().toString();
        floor = floor.equalsIgnoreCase("ground") ? "0" : floor;
        AppController.getInstance().formData.put("floor", floor);

        String s = totalFloorSpinner.getSelectedItem().toString();
        s = s.equalsIgnoreCase("ground only") ? "0" : s;
        AppController.getInstance().formData.put("totalFloor", s);


        if (apartmentNameLayout.getVisibility() == View.VISIBLE) {
            AppController.getInstance().formData.put("society", societyInput.getText().toString());
        }

        if (leaseYearsLayout.getVisibility() == View.VISIBLE) {
            AppController.getInstance().formData.put("leaseYears", leaseYearsInput.getText().toString());
        }


        // A shown plot area keeps only digit strings and otherwise becomes empty; a hidden section
        // stores 0.
        if (plotAreaSection.getVisibility() == View.VISIBLE) {
            AppController.getInstance().formData.put("plotArea", normalizeTotalFloor(plotAreaInput.getText().toString()));
        } else {
            AppController.getInstance().formData.put("plotArea", "0");
        }

        // An empty carpet area is stored as 0 before the same digit check.
        if (carpetAreaSection.getVisibility() == View.VISIBLE) {
            String carpetArea = carpetAreaInput.getText().toString();
            carpetArea = carpetArea.isEmpty() ? "0" : carpetArea;
            AppController.getInstance().formData.put("carpetArea", normalizeTotalFloor(carpetArea));
        }


    }

    /**
     * True when the picked building already carries a full location: every location entry is
     * present, the apartment field is shown, the type is AP or GC, and the society text still
     * matches the name stored at pick time. Any exception, such as a null buildingType or
     * pendingMessage, is logged and gives false.
     */
    public boolean shouldSkipLocality() {
        boolean skip = false;
        try {
            CrashLogger.logInfo("NBPOstPropertyDetailsFrag3", "skipLocality() isLLApartmentNameVisible " + (apartmentNameLayout.getVisibility() == View.VISIBLE) + " isBuildingTypeAP " + AppController.getInstance().formData.get("buildingType").equals("AP") + " isBuildingTypeGC " + AppController.getInstance().formData.get("buildingType").equals("GC") + " isApartmentNameSameAsSelected " + ((NBPostPropertyDetailActivity) getActivity()).pendingMessage.equals(societyInput.getText().toString()));
            skip = hasLocationDetails()
                    && ((apartmentNameLayout.getVisibility() == View.VISIBLE) && (AppController.getInstance().formData.get("buildingType").equals("AP") || AppController.getInstance().formData.get("buildingType").equals("GC"))
                    && ((NBPostPropertyDetailActivity) getActivity()).pendingMessage.equals(societyInput.getText().toString()));
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        return skip;
    }


    /**
     * The warning shows only when the locality flow is enabled and the case asks for it.
     */
    private void setWarningVisible(boolean flowEnabled, boolean isVisible, String from) {
        warningView.setVisibility((flowEnabled && isVisible) ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the area picker for the building whose name, locality text equals the society field;
     * with no records or no match nothing opens. The loop has no break, so the last match wins.
     */
    private void showApartmentPicker(String text) {
        if (apartments.isEmpty()) {
            return;
        }

        ApartmentData selectedApartment = null;
        for (ApartmentData apartment : apartments) {
            final String name = !TextUtils.isEmpty(apartment.getLocality()) ?
                    apartment.getName() + ", " + apartment.getLocality()
                    : apartment.getName();

            if (text.equals(name)) {
                selectedApartment = apartment;
            }
        }
        if (selectedApartment == null) {
            return;
        }

        Bundle bundle = new Bundle();


        AreaSelectionDialog dialog = new AreaSelectionDialog();
        dialog.setCancelable(false);

        // The dialog reports a size and a BHK index; each one applied marks the apartment details
        // as applied in the host activity.
        dialog.setListener(new IndexTextListener() {
            @Override
            public void onTextChanged(String text) {
                // A reported size of 0 is ignored so a known size is not erased.
                if (!TextUtils.equals(text, "0")) {
                    propertySizeInput.setText(text);
                    setActivityFlag(true);
                }
            }

            @Override
            public void onIndexChanged(int index) {
                // The index is applied directly, so the dialog's BHK order must match bhkOptions.
                bhkSpinner.setSelection(index);

                setActivityFlag(true);
            }
        });

        // Passes the matched building and the property id to the dialog as arguments.
        bundle.putParcelable("APARTMENT_DATA", selectedApartment);
        bundle.putString("PROPERTY_ID", AppController.getInstance().propertyId);

        dialog.setArguments(bundle);


        dialog.show(getFragmentManager(), "");
    }
}
