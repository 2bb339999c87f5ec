/*
 * Collects a buyer's plot requirement and posts it as a form to the requirement-subscribe
 * endpoint. The form covers up to three localities (picked by place autocomplete and geocoding),
 * move-in timing, loan need, ownership types, budget and plot-area ranges, alert frequency, free
 * text and, for logged-out users, contact details. Most selection changes rebuild the summary
 * chips through refreshSummaryChips and re-check the submit gate through updateSubmitButton. On
 * submit, logged-in users post at once; others first have their number checked and may pass
 * through sign-up, whose OK result posts. Views hold the state: tags carry raw range values and
 * labels carry formatted ones.
 */
package com.selrezo.app.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.hbb20.CountryCodePicker;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.PlaceAutocompleteAdapter;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.LocalityObjForSearch;
import com.selrezo.app.models.NBAutoCompletePrediction;
import com.selrezo.app.models.PropertySearchData;
import com.selrezo.app.models.User;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.AuthApi;
import com.selrezo.app.utilities.AutoCompleteTextViewWithRecentSearch;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.FlowLayout;
import com.selrezo.app.utilities.FlowRadioGroup;
import com.selrezo.app.utilities.LoginSignupEnum;
import com.selrezo.app.utilities.PriceFormatter;
import com.selrezo.app.utilities.RangeSeekBar;
import com.selrezo.app.utilities.ApiUrls;
import base.BaseActivity;
import com.google.android.gms.common.ConnectionResult;
import chat.EventBus;
import chat.EventType;
import checks.StringUtils2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class PlotPostYourRequirementActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Tag passed to CrashLogger for the verbose and error lines written by this screen.
     */
    private final String logTag = PlotPostYourRequirementActivity.class.getSimpleName();
    /**
     * Request code for the sign-up screen; onActivityResult posts the requirement only when that
     * screen returns RESULT_OK under this code.
     */
    private static final int REQUEST_CODE_SIGN_UP = 1002;
    /**
     * Request code for the recommended-listing screen opened after a successful post;
     * onActivityResult closes this screen unless that screen returns 1001.
     */
    private static final int RECOMMENDED_PROPERTY_LISTING_ACTIVITY_CODE = 1003;

    private ScrollView scrollView;

    // Header and actions
    private ImageView backButton;

    // Locality search
    private AutoCompleteTextViewWithRecentSearch localitySearchView;

    // Autocomplete
    private ProgressBar localityProgress;

    // User filters summary chips and selection container
    private FlowLayout propertyChips;
    /**
     * Holds one removable chip per chosen locality, each tagged with its place id so a tap can
     * delete the matching map entry; propertyChips above holds the combined summary chips.
     */
    private FlowLayout localityChips;

    private Button submitButton;

    /**
     * Parameter keys used by buildLocalityParams for the comma- or "__"-joined locality fields
     * sent with the post.
     */
    private static final String ARG_LATITUDE = "latitude";
    private static final String ARG_LONGITUDE = "longitude";
    /**
     * Key under which the weekly or daily alert choice is sent, when either radio is checked.
     */
    private static final String ARG_FRICKEN_FREQUENCY = "frequency";
    private static final String ARG_LOCALITY = "locality";
    private static final String ARG_LOCALITIES_COUNT = "localitiesCount";
    private static final String ARG_LOCALITY_ID = "localityId";

    /**
     * Sent as requirementSource on every post built by buildRequirementParams, whichever source
     * opened the screen.
     */
    private static final String REQUIREMENT_SOURCE_PAIS_FLOW = "GET_ALERTS";


    /**
     * Shared day-month-year format, so preset move-in offsets and a date picked in the dialog
     * reach the server in the same shape.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
    private FlowRadioGroup moveInGroup;
    private RadioButton loanRequiredNo;
    private RadioButton loanRequiredYes;
    private FlowRadioGroup loanGroup;

    // Requirement filters
    private Map<String, LocalityObjForSearch> localities = new LinkedHashMap<>();

    private TextView minPlotAreaView;
    private TextView maxPlotAreaView;
    private TextView minBudgetView;
    private TextView maxBudgetView;
    /**
     * When false, refreshSummaryChips hides the range chip; it turns false when the restored
     * budget equals 0 to 62 or the user taps the chip, and true after any slider move. The budget
     * is still posted either way.
     */
    private boolean budgetFilterEnabled = true;
    /**
     * Same rule as budgetFilterEnabled for the plot-area slider, with 0 to 500 as the restored
     * range that counts as unfiltered.
     */
    private boolean plotAreaFilterEnabled = true;
    private CheckBox ownershipFreehold;
    private CheckBox ownershipLeasehold;
    private CheckBox ownershipCos;
    private CheckBox ownershipPoa;
    private RadioButton frequencyWeekly;
    private RadioButton frequencyDaily;
    private LinearLayout contactSection;
    private EditText emailField;
    private EditText nameField;
    private EditText phoneField;
    private CountryCodePicker countryCodePicker;
    private RadioButton moveInThreeMonths;
    private RadioButton moveInSixMonths;
    private RadioButton moveInOneYear;
    private RadioButton moveInPickDate;
    private TextView charCountView;
    /**
     * Value of the "source" extra, 0 when absent: 1, 2 and 4 restore filters, 1 labels the button
     * "Post Your Requirement", and 4 skips presetting the sliders in resetSliderDefaults.
     */
    private int sourceType;
    /**
     * Value of the "type" extra; when absent it falls back to AppController's current listingType,
     * and onCreate writes it back there either way.
     */
    private int requestType;
    private AppCompatEditText descriptionField;
    /**
     * Opens this screen with source, request type and optional search data as extras; the data
     * must be Serializable to travel via putExtra.
     */
    public static void start(Context context, int source, int requestType, PropertySearchData searchData) {
        Intent intent = new Intent(context, PlotPostYourRequirementActivity.class);
        intent.putExtra("source", source);
        intent.putExtra("type", requestType);
        intent.putExtra("property_search_data", searchData);
        context.startActivity(intent);
    }

    /**
     * Like start but without a "type" extra, so onCreate keeps AppController's existing
     * listingType.
     */
    public static void startWithSource(Context context, int source, PropertySearchData searchData) {
        Intent intent = new Intent(context, PlotPostYourRequirementActivity.class);
        intent.putExtra("source", source);
        intent.putExtra("property_search_data", searchData);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plot_post_your_requirement);
        // Intent extras are read before bindViews because bindViews hands searchData to both
        // sliders and to the autocomplete adapter's city choice.
        sourceType = getIntent().getIntExtra("source", 0);
        requestType = getIntent().getIntExtra("type", AppController.getInstance().listingType);
        AppController.getInstance().listingType = requestType;
        if (getIntent().hasExtra("property_search_data")) {
            searchData = (PropertySearchData) getIntent().getSerializableExtra("property_search_data");
        }
        // Order matters: the API client must exist before onStart connects it, views must be bound
        // before listeners attach, and filters are restored last so the setChecked calls on the
        // checkboxes fire the change listeners already installed.
        initApiClient();
        bindViews();
        setUpListeners();
        restoreSearchFilters();
    }

    /**
     * Phone length check attached only after a failed 10-digit validation for code 91; it keeps
     * the error and focus on the field until the trimmed text is exactly 10 characters.
     * onCountrySelected detaches it.
     */
    TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty and wrong-length input get the same message; only an exact 10-character
            // trimmed value clears the error.
            if (TextUtils.isEmpty(phoneField.getText().toString().trim())) {
                phoneField.setError(getString(R.string.enter_mobile_number));
                phoneField.requestFocus();
            } else if (phoneField.getText().toString().trim().length() != 10) {
                phoneField.setError(getString(R.string.enter_mobile_number));
                phoneField.requestFocus();
            } else {
                phoneField.setError(null);
            }
        }
    };

    /**
     * Rebuilds selections from the incoming search data, but only for sources 1, 2 and 4 and only
     * when data was passed. Localities become chips, and each of four resident-map keys present
     * sets one ownership checkbox. Slider positions and range tags are restored only inside the
     * resident-map branch.
     */
    private void restoreSearchFilters() {
        if (sourceType == 1 || sourceType == 2 || sourceType == 4) {
            if (searchData == null) {
                return;
            }
            if (searchData.getLocalityMap() != null && searchData.getLocalityMap().size() > 0) {
                // Copying into a new LinkedHashMap means later chip removals change only this
                // screen's map, not the one held by searchData.
                localities = new LinkedHashMap<>(searchData.getLocalityMap());
                // Populate the UI chips from the locality map
                refreshLocalityChipsFor();
            }

            if (searchData.getResidentPropertyMap() != null && searchData.getResidentPropertyMap().size() > 0) {
                if (searchData.getResidentPropertyMap().get("apartmentRent") != null) {
                    ownershipFreehold.setChecked(searchData.getResidentPropertyMap().get("apartmentRent"));
                }
                if (searchData.getResidentPropertyMap().get("independentHouseRent") != null) {
                    ownershipLeasehold.setChecked(searchData.getResidentPropertyMap().get("independentHouseRent"));
                }
                if (searchData.getResidentPropertyMap().get("independentFloorRent") != null) {
                    ownershipCos.setChecked(searchData.getResidentPropertyMap().get("independentFloorRent"));
                }
                if (searchData.getResidentPropertyMap().get("standaloneBuilding") != null) {
                    ownershipPoa.setChecked(searchData.getResidentPropertyMap().get("standaloneBuilding"));
                }

                // Sliders are moved to the saved values, but the min/max labels are not rewritten
                // here; only their tags change, and those tags are what the summary chips and
                // buildRequirementParams read.
                budgetSeekBar.setSelectedMinValue(searchData.getMinValue());
                budgetSeekBar.setSelectedMaxValue(searchData.getMaxValue());

                plotAreaSeekBar.setSelectedMinValue(searchData.getPlotMinArea());
                plotAreaSeekBar.setSelectedMaxValue(searchData.getPlotMaxArea());

                // The last flag is false for budget and true for plot area, matching the
                // slider-chip reset path in addSummaryChip.
                minBudgetView.setTag(RangeSeekBar.getFormattedRangeValues(String.valueOf(searchData.getMinValue()), false, false));
                maxBudgetView.setTag(RangeSeekBar.getFormattedRangeValues(String.valueOf(searchData.getMaxValue()), false, false));

                minPlotAreaView.setTag(RangeSeekBar.getFormattedRangeValues(String.valueOf(searchData.getPlotMinArea()), false, true));
                maxPlotAreaView.setTag(RangeSeekBar.getFormattedRangeValues(String.valueOf(searchData.getPlotMaxArea()), false, true));
            }
            // Runs for every matching source, so the summary row reflects localities even when no
            // resident map was passed.
            refreshSummaryChips();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from sign-up hides the contact fields and fills them
        // from stored profile values.
        updateContactSection();
    }


    /**
     * A logged-in user gets a hidden contact section prefilled from preferences; a logged-out user
     * sees the section with whatever was already typed left intact.
     */
    private void updateContactSection() {
        if (AppPreferences.isLoggedIn()) {
            contactSection.setVisibility(View.GONE);
            phoneField.setText(AppPreferences.getUserMobile());
            nameField.setText(AppPreferences.getUserName());
            emailField.setText(AppPreferences.getUserEmail());
        } else {
            contactSection.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful sign-up posts straight away with params rebuilt from the current views; the
        // form is not validated again.
        if (requestCode == REQUEST_CODE_SIGN_UP && resultCode == RESULT_OK) {
            submitRequirement();
        }
        // Handle result from RecommendedPropertyListingActivity
        else if (requestCode == RECOMMENDED_PROPERTY_LISTING_ACTIVITY_CODE) {
            // Any result other than 1001 from the recommended-listing screen, including a plain
            // back press that leaves the default result, closes this screen as well.
            if (resultCode != 1001) {
                finish();
            } else if (AppPreferences.isLoggedIn()) {
                contactSection.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Finds every view, sets the phone length cap, wires the autocomplete adapter and applies
     * slider defaults; onCreate calls it after searchData is read and before setUpListeners.
     */
    private void bindViews() {
        scrollView = findViewById(R.id.scrollView);
        backButton = findViewById(R.id.ivBack);
        localitySearchView = findViewById(R.id.autocompleteLocality);
        localityProgress = findViewById(R.id.progressLocality);
        propertyChips = findViewById(R.id.valuesLayout);
        localityChips = findViewById(R.id.localityValuesLayout);
        // Sliders receive the search data before resetSliderDefaults sets their ranges and
        // positions.
        budgetSeekBar = findViewById(R.id.budgetRangeSeekBar);
        plotAreaSeekBar = findViewById(R.id.plotAreaSeekbar);
        if (searchData != null) {
            budgetSeekBar.setPropertySearchData(searchData);
            plotAreaSeekBar.setPropertySearchData(searchData);
        }
        minBudgetView = findViewById(R.id.tvMinBudget);
        maxBudgetView = findViewById(R.id.tvMaxBudget);

        // Marks this slider so addSummaryChip's click handler can tell the two RangeSeekBars apart
        // via isPlotAreaSeekbar.
        plotAreaSeekBar.setPlotAreaSeekbar(true);
        minPlotAreaView = findViewById(R.id.tvMinPlotArea);
        maxPlotAreaView = findViewById(R.id.tvMaxPlotArea);
        frequencyWeekly = findViewById(R.id.rbWeekly);
        frequencyDaily = findViewById(R.id.rbDaily);
        ownershipFreehold = findViewById(R.id.cbFreeHold);
        ownershipLeasehold = findViewById(R.id.cbLeaseHold);
        ownershipCos = findViewById(R.id.cbCos);
        ownershipPoa = findViewById(R.id.cbPoa);
        otherChips = findViewById(R.id.otherListLayout);
        submitButton = findViewById(R.id.btnSubmitRequirement);
        contactSection = findViewById(R.id.contactSection);
        emailField = findViewById(R.id.etEmail);
        nameField = findViewById(R.id.etName);
        phoneField = findViewById(R.id.etPhone);
        moveInGroup = findViewById(R.id.moveInGroup);
        moveInThreeMonths = findViewById(R.id.rbThreeMonths);
        moveInSixMonths = findViewById(R.id.rbSixMonths);
        moveInOneYear = findViewById(R.id.rbOneYear);
        moveInPickDate = findViewById(R.id.rbMoreThanOneYear);
        loanGroup = findViewById(R.id.bankLoanGroup);
        loanRequiredYes = findViewById(R.id.rbLoanYes);
        loanRequiredNo = findViewById(R.id.rbLoanNo);

        countryCodePicker = findViewById(R.id.ccpFullNumber);
        // The picker must be linked to phoneField so getFullNumberWithPlus, used for both the
        // account check and the posted phone, includes the typed digits.
        countryCodePicker.setExcludedCountries("aq");
        countryCodePicker.registerCarrierNumberEditText(phoneField);

        // A stored mobile with a +91 prefix sets the app-wide country code to "91" before the
        // length cap is chosen.
        if (AppPreferences.getUserMobile().startsWith("+91")) {
            AppController.getInstance().countryCode = "91";
        }
        // The initial cap depends on the code selected at bind time: 13 characters for 91, 16
        // otherwise. onCountrySelected later replaces this filter with its own caps.
        if (countryCodePicker.getSelectedCountryCode().equalsIgnoreCase("91")) {
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(13);
            phoneField.setFilters(FilterArray);
        } else {
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(16);
            phoneField.setFilters(FilterArray);
        }
        // Starts the summary row empty; restoreSearchFilters or later changes refill it.
        propertyChips.removeAllViews();
        setUpLocalityAutocomplete();

        // initial slider defaults and UI
        resetSliderDefaults();

        // Only source 1 shows "Post Your Requirement"; every other source, including the default
        // 0, shows "Save Alerts".
        if (sourceType == 1) {
            submitButton.setText("Post Your Requirement");
        } else {
            submitButton.setText("Save Alerts");
        }

        descriptionField =
                findViewById(R.id.account_field_privacy_text);
        charCountView = (TextView) findViewById(R.id.characterCountView);

    }

    /**
     * Uses the search data's city when present, otherwise the preferred city, and tests whether
     * that city's origin bounds contain the locality's coordinates. This is the same city the
     * adapter searches in and the city sent in the post.
     */
    private boolean isLocalityInCity(LocalityObjForSearch localityObjForSearch) {
        boolean insideCity = (searchData != null ? searchData.getSelectedCity() : AppPreferences.getSelectedCity())
                .getOriginBounds().contains(new LatLng(localityObjForSearch.getLatitude(), localityObjForSearch.getLongitude()));
        CrashLogger.logVerbose(this.logTag, "input lat: " + localityObjForSearch.getLatitude() + " lng: " + localityObjForSearch.getLongitude() + " result: " + insideCity);
        return insideCity;
    }

    private FlowLayout otherChips;

    /**
     * Installs every interactive handler; it needs bindViews to have run first because it
     * dereferences all bound views.
     */
    private void setUpListeners() {
        // Shared by the four move-in radios, two loan radios and four ownership checkboxes; each
        // toggle rebuilds the summary chips and re-evaluates the submit gate.
        CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                refreshSummaryChips();
                updateSubmitButton();
            }
        };
        moveInThreeMonths.setOnCheckedChangeListener(changeListener);
        moveInSixMonths.setOnCheckedChangeListener(changeListener);
        moveInOneYear.setOnCheckedChangeListener(changeListener);
        moveInPickDate.setOnCheckedChangeListener(changeListener);
        loanRequiredYes.setOnCheckedChangeListener(changeListener);
        loanRequiredNo.setOnCheckedChangeListener(changeListener);

        ownershipFreehold.setOnCheckedChangeListener(changeListener);
        ownershipLeasehold.setOnCheckedChangeListener(changeListener);
        ownershipCos.setOnCheckedChangeListener(changeListener);
        ownershipPoa.setOnCheckedChangeListener(changeListener);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                AppUtilities2.getInstance().hideKeyboard(PlotPostYourRequirementActivity.this);
            }
        });


        localitySearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
                // Any typing clears the red error border that updateSubmitButton applies when no
                // locality is chosen.
                localitySearchView.setBackgroundResource(R.drawable.bg_chip_locality_entry);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Once three localities are chosen the field is made non-focusable, so a tap lands here
        // and shows the three-location limit instead of opening the keyboard.
        localitySearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!view.isFocusable() || !view.isFocusableInTouchMode())
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.max_three_locations), getApplicationContext(), 112);
            }
        });

        localitySearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i2, long j2) {

                // Predictions carry no coordinates, so the item is geocoded first; a
                // non-cancelable progress dialog blocks other input until the callback arrives.
                final NBAutoCompletePrediction item = (NBAutoCompletePrediction) adapterView.getItemAtPosition(i2);
                CrashLogger.logError(logTag, "onItemClick str " + item.getFullText(null));
                final ProgressDialog progressDialog = new ProgressDialog(PlotPostYourRequirementActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.show();
                AppUtilities2.geocodePlacePrediction(item, new AppUtilities2.GeocodeCallback() {
                    @Override
                    public void onCoordinates(double lat, double lng) {
                        super.onCoordinates(lat, lng);
                        // Dismissal is skipped when the activity is finishing, since the dialog's
                        // window may already be gone.
                        if (progressDialog != null && !PlotPostYourRequirementActivity.this.isFinishing()) {
                            progressDialog.dismiss();
                        }
                        // The new locality is keyed by the prediction's place id;
                        // addLocalityFromSearch then applies the duplicate, city, count and
                        // restriction checks.
                        LocalityObjForSearch place = new LocalityObjForSearch();
                        place.setPlaceId(item.getPlaceId());
                        place.setLatitude(lat);
                        place.setLongitude(lng);
                        place.setText(item.getPrimaryText());
                        place.setSearchToken(item.getFullText());
                        place.setShowMap(false);
                        addLocalityFromSearch(place, item.getPlaceId());
                    }

                    @Override
                    public void onFailure() {
                        if (progressDialog != null && !PlotPostYourRequirementActivity.this.isFinishing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
                // Runs right after the geocode request starts, before the result arrives, so the
                // field empties at once.
                localitySearchView.setText(null);
            }
        });

        // Labels show rupee-formatted text while tags keep the raw value strings;
        // buildRequirementParams and the summary chip read the tags. Integer.parseInt requires the
        // slider to report whole numbers.
        budgetSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Number>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, String minValue, String maxValue) {
                minBudgetView.setText(AppUtilities2.formatRupeesWithDecimal(Integer.parseInt(minValue)));
                minBudgetView.setTag(minValue);
                maxBudgetView.setText(AppUtilities2.formatRupeesWithDecimal(Integer.parseInt(maxValue)));
                maxBudgetView.setTag(maxValue);
                // Any slider move re-enables the budget chip, even after the user has dismissed
                // it.
                budgetFilterEnabled = true;
                refreshSummaryChips();
            }
        });

        // Only the max label gets the " sq.ft" suffix, and tags again keep the raw numbers for the
        // request.
        plotAreaSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Number>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, String minValue, String maxValue) {
                minPlotAreaView.setText(AppUtilities2.formatNumberWithCommas(minValue));
                minPlotAreaView.setTag(minValue);
                maxPlotAreaView.setText(AppUtilities2.formatNumberWithCommas(maxValue) + " sq.ft");
                maxPlotAreaView.setTag(maxValue);
                plotAreaFilterEnabled = true;
                refreshSummaryChips();
            }
        });

        // Detaches phoneWatcher so a 10-digit error is not re-raised under another country,
        // records the code app-wide, and resets the length cap: 10 for 91, 16 otherwise. The
        // watcher is attached again only by the next failed validation.
        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                phoneField.removeTextChangedListener(phoneWatcher);
                AppController.getInstance().countryCode = countryCodePicker.getSelectedCountryCode();
                if (countryCodePicker.getSelectedCountryCode().equalsIgnoreCase("91")) {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(10);
                    phoneField.setFilters(FilterArray);
                } else {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(16);
                    phoneField.setFilters(FilterArray);
                }
                phoneField.setError(null);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The submit gate and contact checks must both pass; logged-in users post
                // directly, while others first go through the account check.
                if (validateForm()) {

                    if (AppPreferences.isLoggedIn()) {
                        submitRequirement();
                    } else {
                        checkUserAndSubmit();
                    }
                }
            }
        });
        // Strips a pasted or typed "+91" from the field, since the country code comes from the
        // picker.
        phoneField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains("+91")) {
                    // setText re-enters this watcher, but the new text no longer contains "+91",
                    // so the recursion stops after one pass.
                    phoneField.setText(s.toString().replace("+91", ""));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // A picked date stays as the label only while the date option remains checked; switching
        // to another option restores "Pick a date". Selected state is cleared on all four options
        // before the gate is rechecked.
        moveInGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i != moveInPickDate.getId() && !moveInPickDate.isChecked()) {
                    moveInPickDate.setText("Pick a date");
                }
                setMoveInOptionsSelected(false);
                updateSubmitButton();
            }
        });
        // Clears the selected state on both loan radios; loan choice does not affect the submit
        // gate, which is still rechecked.
        loanGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                setLoanOptionsSelected(false);
                updateSubmitButton();
            }
        });
        // Tapping the date option opens the date dialog; cancelling it clears the move-in group,
        // and choosing a date calls onDatePicked.
        moveInPickDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new BuyDatePickerFragment().show(getSupportFragmentManager(), "date_picker_buy");
            }
        });

        descriptionField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes Enter on key-down and hides the keyboard, so a hardware or key-event
                // Enter inserts no line break.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    AppUtilities.hideKeyboard(getApplicationContext(), descriptionField);
                    return true;
                }
                return false;
            }
        });

        descriptionField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts characters other than spaces and newlines; spaces is the difference from
                // the full length. With "ab cd", length is 4 and spaces is 1, so the cap becomes
                // 241 and the label reads "4/240".
                int length = s.toString().replace(" ", "").replace("\n", "").trim().length();
                int spaces = s.toString().length() - length;
                if (length == 0) {
                    descriptionField.setSelection(0);
                    descriptionField.setHint(R.string.please_describe_your_property_plot);
                    charCountView.setText(R.string.max240charactersallowed);
                } else {
                    // The filter is widened only while the count is at most 240, so the 240 limit
                    // applies to non-blank characters. Beyond that the previous cap and label stay
                    // as they were.
                    if (length <= 240) {
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(240 + spaces);
                        descriptionField.setFilters(FilterArray);
                        charCountView.setText(length + "/240");
                    }
                }
            }
        });

        // While a finger is on the description field the parent ScrollView may not intercept, so
        // the field scrolls its own text; ACTION_UP gives control back. Returning false leaves
        // normal touch handling intact.
        descriptionField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.account_field_privacy_text) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });

    }

    /**
     * Called when the date dialog is cancelled: unchecks the date option and clears the whole
     * move-in group, which disables submit until another option is chosen.
     */
    private void clearMoveInDateSelection(String moveInPickDate) {
        this.moveInPickDate.setChecked(false);
        moveInGroup.clearCheck();
    }

    /**
     * Static so the framework can recreate it; it reaches the host only through getActivity cast
     * to this activity, so it works only when shown from this screen.
     */
    public static class BuyDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            PlotPostYourRequirementActivity activity = (PlotPostYourRequirementActivity) getActivity();
            activity.clearMoveInDateSelection(getTag());
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);


            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    getActivity(),
                    this,
                    year,
                    month,
                    day
            );
            // Sets the minimum one second before now, so today stays selectable while past days
            // are disabled.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            datePickerDialog.setTitle(null);
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker datePicker, final int year, final int month, final int day) {
            PlotPostYourRequirementActivity activity = (PlotPostYourRequirementActivity) getActivity();
            // Hands the chosen year, 0-based month and day back to the activity, which formats and
            // stores them.
            activity.onDatePicked(year, month, day, getTag());
        }
    }

    /**
     * Prepares the locality field: a dropdown as wide as the screen, the progress bar as loading
     * indicator, and an adapter limited to the same city rule used by isLocalityInCity.
     */
    private void setUpLocalityAutocomplete() {
        localitySearchView.setInputType(524432);
        localitySearchView.setDropDownWidth(getResources().getDisplayMetrics().widthPixels);

        localitySearchView.setLoadingIndicator(localityProgress);

        PlaceAutocompleteAdapter adapter;
        if (searchData != null) {
            adapter = new PlaceAutocompleteAdapter(this,
                    R.layout.list_item_autocomplete_new,
                    "resident-pyr", searchData.getSelectedCity());
        } else {
            adapter = new PlaceAutocompleteAdapter(this,
                    R.layout.list_item_autocomplete_new,
                    "resident-pyr", AppPreferences.getSelectedCity());
        }

        localitySearchView.setAdapter(adapter);
    }

    /**
     * Presets slider positions from the search data unless the source is 4; the plot maximum comes
     * from AppPreferences.maxPlotArea, not the data. It then fixes the ranges (budget 0 to 62,
     * plot area 0 to maxPlotArea) and writes the starting labels.
     */
    private void resetSliderDefaults() {
        if (searchData != null && sourceType != 4) {


            budgetSeekBar.setSelectedMinValue(searchData.getMinValue());
            budgetSeekBar.setSelectedMaxValue(searchData.getMaxValue());

            plotAreaSeekBar.setSelectedMinValue(searchData.getPlotMinArea());
            plotAreaSeekBar.setSelectedMaxValue(AppPreferences.maxPlotArea);
        }
        budgetSeekBar.setAbsoluteRange(0, 62);
        minBudgetView.setText(AppUtilities2.formatRupeesWithDecimal(Integer.parseInt("" + 0)));
        maxBudgetView.setText(AppUtilities2.formatRupeesWithDecimal(Integer.parseInt("" + 100000000)));

        plotAreaSeekBar.setAbsoluteRange(0, AppPreferences.maxPlotArea);
        minPlotAreaView.setText(AppUtilities2.formatNumberWithCommas("" + 0));
        maxPlotAreaView.setText(AppUtilities2.formatNumberWithCommas("" + (100000)) + " sq.ft");
        if (searchData != null) {

            // With no search data both flags keep their prior value, true by default.
            if (searchData.getMinValue() == 0 && searchData.getMaxValue() == 62) {
                budgetFilterEnabled = false;
            } else {
                budgetFilterEnabled = true;
            }

            // A restored plot range of exactly 0 to 500 counts as unfiltered and hides its summary
            // chip; any other pair shows it.
            if (searchData.getPlotMinArea() == 0 && searchData.getPlotMaxArea() == 500) {
                plotAreaFilterEnabled = false;
            } else {
                plotAreaFilterEnabled = true;
            }

        }

    }


    /**
     * SHOW_FORCED keeps the keyboard up even if the view gained focus without user input, as
     * happens in updateSubmitButton.
     */
    private void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Builds the client only once, with LocationServices and this activity as both connection and
     * failure callback.
     */
    private void initApiClient() {
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onCreate always builds the client before onStart, so it is non-null here; it connects on
        // each start and disconnects on each stop.
        if (!googleApiClient.isConnected()) {
            googleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        googleApiClient.disconnect();
    }

    private RangeSeekBar<Number> budgetSeekBar;
    private RangeSeekBar<Number> plotAreaSeekBar;

    @Override
    public void onConnected(Bundle bundle) {
        // No-op
    }

    /**
     * A suspended or failed connection hides the locality spinner so it does not keep spinning.
     */
    @Override
    public void onConnectionSuspended(int i) {
        if (localityProgress != null) {
            localityProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult err) {
        if (localityProgress != null) {
            localityProgress.setVisibility(View.GONE);
        }
    }


    @Override
    protected String getScreenName() {
        return "PlotPostYourRequirementActivity";
    }


    /**
     * Inflated without attaching to the parent, then added. The chip's tag is the map key, so a
     * tap removes both the chip and the matching localities entry.
     */
    private void addLocalityChip(final LocalityObjForSearch placeAutocompleteAdapter, final String key) {
        TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_item_property_chip,
                localityChips, false);
        textView.setText(placeAutocompleteAdapter.getText());
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                localityChips.removeView(view);
                if (view.getTag() != null && (view.getTag() instanceof String)) {
                    localities.remove(view.getTag());
                }

                // Focus is restored whenever chips remain; since the field is locked only at
                // three, any removal re-enables typing.
                if (localityChips.getChildCount() != 0) {
                    localitySearchView.setFocusableInTouchMode(true);
                    localitySearchView.setFocusable(true);
                }

                refreshSummaryChips();
                updateSubmitButton();
            }
        });
        textView.setTag(key);
        localityChips.addView(textView);
    }

    /**
     * Checks run in order: duplicate place id, inside the city bounds, fewer than three chosen,
     * not restricted. Each failure shows a toast and returns false with nothing changed. On
     * success the locality is stored, the field is locked if three are now chosen, and the chips
     * and gate refresh.
     */
    private boolean addLocalityFromSearch(LocalityObjForSearch place, String placeId) {
        if (localities.containsKey(placeId)) {
            AppUtilities2.getInstance().showToastAtOffset("This locality is already added.", this, 112);
            return false;
        }
        if (!isLocalityInCity(place)) {
            AppUtilities2.getInstance().showToastAtOffset("Please select locality within the city!", this, 112);
            return false;
        }
        if (localities.size() == 3) {
            AppUtilities2.getInstance().showToastAtOffset(getString(R.string.locality_limit_reached), this, 112);
            return false;
        }
        if (AppUtilities2.getInstance().isLocalityRestricted(placeId)) {
            AppUtilities2.getInstance().showToastAtOffset(getString(R.string.locality_not_allowed), this, 112);
            return false;
        }
        localities.put(placeId, place);
        // At most three localities can be picked
        if (localities.size() == 3) {
            localitySearchView.setFocusable(false);
            localitySearchView.setFocusableInTouchMode(false);
        } else {
            localitySearchView.setFocusable(true);
            localitySearchView.setFocusableInTouchMode(true);
        }
        localitySearchView.setText(null);
        addLocalityChip(place, placeId);
        refreshSummaryChips();
        updateSubmitButton();
        return true;
    }

    /**
     * Enables submit only when a move-in option is checked and at least one locality chip exists.
     * A missing locality also paints the field red, focuses it and forces the keyboard up on every
     * call, including checkbox toggles. The result feeds validateForm.
     */
    private boolean updateSubmitButton() {
        boolean enabled = true;
        if (moveInGroup.getCheckedRadioButtonId() == -1) {
            enabled = false;
        }
        if (localityChips.getChildCount() == 0) {
            localitySearchView.setBackgroundResource(R.drawable.big_border_leftline_red);
            localitySearchView.requestFocus();
            showKeyboard(localitySearchView);
            enabled = false;
        }
        if (enabled) {
            submitButton.setAlpha(1f);
            submitButton.setEnabled(true);
        } else {
            // A disabled button is drawn at half opacity; enabled returns it to full.
            submitButton.setEnabled(false);
            submitButton.setAlpha(0.5f);
        }
        return enabled;
    }

    /**
     * Resets the drawn "selected" state, which is separate from the checked state the radios keep.
     */
    private void setLoanOptionsSelected(boolean isSelected) {
        loanRequiredYes.setSelected(isSelected);
        loanRequiredNo.setSelected(isSelected);
    }

    private void setMoveInOptionsSelected(boolean isSelected) {
        moveInThreeMonths.setSelected(isSelected);
        moveInSixMonths.setSelected(isSelected);
        moveInOneYear.setSelected(isSelected);
        moveInPickDate.setSelected(isSelected);
    }

    /**
     * Rebuilds the summary row from scratch in a fixed order: localities, loan, move-in,
     * ownership, budget, plot area. Range chips need both tags set and their flag enabled; budget
     * text goes through PriceFormatter, while plot-area text uses the raw tags.
     */
    private void refreshSummaryChips() {
        propertyChips.removeAllViews();
        for (Map.Entry<String, LocalityObjForSearch> entry : localities.entrySet()) {
            addSummaryChip(entry.getValue().getText(), entry.getValue());
        }
        if (loanRequiredYes.isChecked()) {
            // Loan chips pass the group rather than the radio, so tapping the chip clears the
            // whole loan choice.
            addSummaryChip(landLoanLabel(loanRequiredYes.getText().toString()), loanGroup);
        }
        if (loanRequiredNo.isChecked()) {
            addSummaryChip(landLoanLabel(loanRequiredNo.getText().toString()), loanGroup);
        }
        if (moveInThreeMonths.isChecked()) {
            addSummaryChip(moveInThreeMonths.getText().toString(), moveInGroup);
        }
        if (moveInSixMonths.isChecked()) {
            addSummaryChip(moveInSixMonths.getText().toString(), moveInGroup);
        }
        if (moveInOneYear.isChecked()) {
            addSummaryChip(moveInOneYear.getText().toString(), moveInGroup);
        }
        if (moveInPickDate.isChecked()) {
            addSummaryChip(moveInPickDate.getText().toString(), moveInGroup);
        }
        if (ownershipFreehold.isChecked()) {
            addSummaryChip(ownershipFreehold.getText().toString(), ownershipFreehold);
        }
        if (ownershipLeasehold.isChecked()) {
            addSummaryChip(ownershipLeasehold.getText().toString(), ownershipLeasehold);
        }
        if (ownershipCos.isChecked()) {
            addSummaryChip(ownershipCos.getText().toString(), ownershipCos);
        }
        if (ownershipPoa.isChecked()) {
            addSummaryChip(ownershipPoa.getText().toString(), ownershipPoa);
        }


        if (minBudgetView.getTag() != null && maxBudgetView.getTag() != null) {
            if (budgetFilterEnabled) {
                addSummaryChip(PriceFormatter.formatNumericString(minBudgetView.getTag().toString()) + " - " + PriceFormatter.formatNumericString(maxBudgetView.getTag().toString()), budgetSeekBar);
            }
        }

        if (minPlotAreaView.getTag() != null && maxPlotAreaView.getTag() != null) {
            if (plotAreaFilterEnabled) {
                addSummaryChip(minPlotAreaView.getTag().toString() + " - " + maxPlotAreaView.getTag().toString() + " sq.ft", plotAreaSeekBar);
            }
        }

    }

    /**
     * Case-insensitive: only a label reading "yes" gives the required wording; any other label,
     * including an empty one, gives the not-required wording.
     */
    private String landLoanLabel(String label) {
        switch (label.toUpperCase()) {
            case "YES":
                return "Land loan required";
            default:
                return "Land loan not required";
        }
    }

    /**
     * Adds a chip whose tap action depends on the runtime type of item; a type matched by no
     * branch leaves the chip with no click action. CheckBox is tested before RadioButton because
     * both are compound buttons.
     */
    private void addSummaryChip(final String text, final Object item) {
        TextView chip = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_item_property_chip,
                propertyChips, false);
        chip.setText(text);
        propertyChips.addView(chip);
        if (item instanceof CheckBox) {
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CheckBox) item).setChecked(false);
                    refreshSummaryChips();
                }
            });
        } else if (item instanceof RadioButton) {
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((RadioButton) item).setChecked(false);
                    refreshSummaryChips();
                }
            });
        } else if (item instanceof FlowRadioGroup) {
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((FlowRadioGroup) item).clearCheck();
                    refreshSummaryChips();
                }
            });
        } else if (item instanceof LocalityObjForSearch) {
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // values().remove deletes the first entry whose value equals item, then
                    // locality chips, summary chips and the gate are rebuilt from the map.
                    localities.values().remove(item);
                    refreshLocalityChipsFor();
                    refreshSummaryChips();
                    updateSubmitButton();
                }
            });
        } else if (item instanceof RangeSeekBar) {
            // Clearing a range resets its slider, rewrites its labels and tags from the reset
            // values, and turns its flag off. Only this chip is removed; the row is not rebuilt.
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag set in bindViews distinguishes the plot-area slider; any other
                    // RangeSeekBar is treated as the budget slider.
                    if (!((RangeSeekBar) item).isPlotAreaSeekbar()) {
                        budgetFilterEnabled = false;
                        budgetSeekBar.resetSelectedValues();
                        String min = String.valueOf(budgetSeekBar.getSelectedMinValue());
                        String max = String.valueOf(budgetSeekBar.getSelectedMaxValue());
                        String minValue = RangeSeekBar.getFormattedRangeValues(min, false, false);
                        String maxValue = RangeSeekBar.getFormattedRangeValues(max, false, false);
                        minBudgetView.setText(AppUtilities2.formatRupeesWithDecimal(Integer.parseInt(minValue)));
                        minBudgetView.setTag(minValue);
                        maxBudgetView.setText(AppUtilities2.formatRupeesWithDecimal(Integer.parseInt(maxValue)));
                        maxBudgetView.setTag(maxValue);
                    } else {
                        plotAreaFilterEnabled = false;
                        plotAreaSeekBar.resetSelectedValues();
                        String min = String.valueOf(plotAreaSeekBar.getSelectedMinValue());
                        String max = String.valueOf(plotAreaSeekBar.getSelectedMaxValue());
                        String minValue = RangeSeekBar.getFormattedRangeValues(min, false, true);
                        String maxValue = RangeSeekBar.getFormattedRangeValues(max, false, true);
                        minPlotAreaView.setText(AppUtilities2.formatNumberWithCommas(minValue));
                        minPlotAreaView.setTag(minValue);
                        maxPlotAreaView.setText(AppUtilities2.formatNumberWithCommas(maxValue) + " sq.ft");
                        maxPlotAreaView.setTag(maxValue);
                    }
                    propertyChips.removeView(v);
                }
            });
        }
    }

    /**
     * Rebuilds every locality chip from the map, tagging each with its place id, and applies the
     * same three-locality focus lock as addLocalityFromSearch.
     */
    private void refreshLocalityChipsFor() {
        localityChips.removeAllViews();
        for (Map.Entry<String, LocalityObjForSearch> entry : localities.entrySet()) {
            addLocalityChip(entry.getValue(), entry.getValue().getPlaceId());
        }
        if (localities.size() == 3) {
            localitySearchView.setFocusable(false);
            localitySearchView.setFocusableInTouchMode(false);
        } else {
            localitySearchView.setFocusable(true);
            localitySearchView.setFocusableInTouchMode(true);
        }
    }

    /**
     * Adds whole months to today's date and formats it; Calendar pins the day to the target
     * month's last day, so day 31 plus one month into a 30-day month gives day 30.
     */
    private String getDateMonthsAhead(int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, months);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Reads every selection from the views into one flat string map. The whole body is guarded, so
     * a failure part-way is logged and the keys collected so far are still returned. Move-in sets
     * shiftingDate and moveInDate to the same value; a picked date is taken from the option's
     * label.
     */
    private Map<String, String> buildRequirementParams() {
        Map<String, String> params = new HashMap<>();
        try {
            String PROPERTY_TYPE = "PLOT";
            params.put("productType", PROPERTY_TYPE);

            if (moveInThreeMonths.isChecked()) {
                params.put("shiftingDate", getDateMonthsAhead(3));
                params.put("moveInDate", getDateMonthsAhead(3));
            } else if (moveInSixMonths.isChecked()) {
                params.put("shiftingDate", getDateMonthsAhead(6));
                params.put("moveInDate", getDateMonthsAhead(6));
            } else if (moveInOneYear.isChecked()) {
                params.put("shiftingDate", getDateMonthsAhead(12));
                params.put("moveInDate", getDateMonthsAhead(12));
            } else if (moveInPickDate.isChecked()) {
                params.put("shiftingDate", moveInPickDate.getText().toString());
                params.put("moveInDate", moveInPickDate.getText().toString());
            }

            // Sent as "true" or "false", and omitted when neither loan option is checked.
            if (loanRequiredYes.isChecked()) {
                params.put("requiredHomeLoan", "true");
            } else if (loanRequiredNo.isChecked()) {
                params.put("requiredHomeLoan", "false");
            }


            // Checked ownership types are joined into a single comma-separated value under one
            // key.
            if (ownershipFreehold.isChecked()) {
                appendOwnership(params, "ownership", "FREEHOLD");
            }
            if (ownershipLeasehold.isChecked()) {
                appendOwnership(params, "ownership", "LEASEHOLD");
            }
            if (ownershipCos.isChecked()) {
                appendOwnership(params, "ownership", "COS");
            }
            if (ownershipPoa.isChecked()) {
                appendOwnership(params, "ownership", "POA");
            }

            // plot area min/max (plotAreaMin/plotAreaMax)
            try {
                // Tags hold the raw slider numbers; the label text, with separators stripped, is
                // used only when a tag is missing or empty.
                if (minPlotAreaView.getTag() != null && !minPlotAreaView.getTag().toString().isEmpty()) {
                    params.put("plotAreaMin", minPlotAreaView.getTag().toString());
                } else {
                    params.put("plotAreaMin", minPlotAreaView.getText().toString().replace(",", ""));
                }
            } catch (Exception e) {
                params.put("plotAreaMin", minPlotAreaView.getText().toString().replace(",", ""));
                CrashLogger.logException(e);
            }
            try {
                if (maxPlotAreaView.getTag() != null && !maxPlotAreaView.getTag().toString().isEmpty()) {
                    params.put("plotAreaMax", maxPlotAreaView.getTag().toString());
                } else {
                    params.put("plotAreaMax", maxPlotAreaView.getText().toString().replace(",", ""));
                }
            } catch (Exception e) {
                params.put("plotAreaMax", maxPlotAreaView.getText().toString().replace(",", ""));
                CrashLogger.logException(e);
            }

            // budget
            try {
                if (minBudgetView.getTag() != null && !minBudgetView.getTag().toString().isEmpty()) {
                    params.put("budgetMin", minBudgetView.getTag().toString());
                } else {
                    params.put("budgetMin", minBudgetView.getText().toString().replace(",", "").replace("₹", ""));
                }
            } catch (Exception e) {
                params.put("budgetMin", minBudgetView.getText().toString().replace(",", "").replace("₹", ""));
                CrashLogger.logException(e);
            }
            try {
                if (maxBudgetView.getTag() != null && !maxBudgetView.getTag().toString().isEmpty()) {
                    params.put("budgetMax", maxBudgetView.getTag().toString());
                } else {
                    params.put("budgetMax", maxBudgetView.getText().toString().replace(",", "").replace("₹", ""));
                }
            } catch (Exception e) {
                params.put("budgetMax", maxBudgetView.getText().toString().replace(",", "").replace("₹", ""));
                CrashLogger.logException(e);
            }


            // Uses the same city rule as the autocomplete adapter and the bounds check.
            if (searchData != null) {
                params.put("city", searchData.getSelectedCity().getKeyWithNullCheck());
            } else {
                params.put("city", AppPreferences.getSelectedCity().getKeyWithNullCheck());
            }

            if (frequencyWeekly.isChecked()) {
                params.put(ARG_FRICKEN_FREQUENCY, "weekly");
            } else if (frequencyDaily.isChecked()) {
                params.put(ARG_FRICKEN_FREQUENCY, "daily");
            }

            // Profile values are used only when logged in with the contact section hidden;
            // otherwise the typed fields are used, with the phone in full international form and
            // spaces removed.
            if (AppPreferences.isLoggedIn() && contactSection.getVisibility() == View.GONE) {
                params.put("name", AppPreferences.getUserName());
                params.put("phone", AppPreferences.getUserMobile());
                params.put("email", AppPreferences.getUserEmail());
            } else {
                params.put("name", nameField.getText().toString());
                params.put("phone", countryCodePicker.getFullNumberWithPlus().trim().replace(" ", ""));
                params.put("email", emailField.getText().toString());
            }
            // locality
            params.putAll(buildLocalityParams());
            params.put("requirementSource", REQUIREMENT_SOURCE_PAIS_FLOW);
            params.put("freeText", descriptionField.getText().toString().trim());

        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        return params;
    }


    /**
     * Appends the new value with a comma unless it equals the whole existing value. FREEHOLD then
     * COS gives "FREEHOLD,COS", while FREEHOLD twice stays "FREEHOLD".
     */
    private void appendOwnership(Map<String, String> params, String key, String freeHold) {
        if (params.containsKey(key)) {
            String value = params.get(key);
            if (!freeHold.equals(value)) {
                value += "," + freeHold;
                params.put(key, value);
            }
        } else {
            params.put(key, freeHold);
        }
    }

    /**
     * Walks the localities in insertion order into parallel lists, so position n of each joined
     * field describes the same place. Names have "/" turned into "," and are joined with "__" so
     * commas inside a name stay unambiguous; the count is the list size, "0" when none.
     */
    private Map<String, String> buildLocalityParams() {
        List<String> latitudes = new ArrayList<>();
        List<String> longitudes = new ArrayList<>();
        List<String> names = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (LocalityObjForSearch place : localities.values()) {
            latitudes.add(String.valueOf(place.getLatitude()));
            longitudes.add(String.valueOf(place.getLongitude()));
            names.add(place.getText().replace("/", ","));
            ids.add(place.getPlaceId());
        }
        Map<String, String> params = new HashMap<>();
        params.put(ARG_LATITUDE, StringUtils2.join(latitudes, ","));
        params.put(ARG_LONGITUDE, StringUtils2.join(longitudes, ","));
        params.put(ARG_LOCALITY, StringUtils2.join(names, "__"));
        params.put(ARG_LOCALITY_ID, StringUtils2.join(ids, ","));
        params.put(ARG_LOCALITIES_COUNT, "" + latitudes.size());
        return params;
    }

    /**
     * Params are rebuilt from the current views on each call, including after sign-up returns.
     */
    private void submitRequirement() {
        postRequirement(buildRequirementParams());
    }

    /**
     * Posts the form and shows a progress dialog that every outcome closes. On status 200 a
     * logged-out user is marked logged in from the response data, and the screen then opens
     * recommended listings with the requirement id and the current summary-chip labels. Other
     * statuses show the server message or a generic error.
     */
    private void postRequirement(final Map<String, String> params) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("loading...");
        progressDialog.show();
        new ApiRequestHandler() {

            @Override
            public String getUrl() {
                return "" + ApiUrls.requirementSubscribeUrl;
            }

            @Override
            public Map<String, String> buildParams() {
                // putAll lets these params replace any base param with the same key; the analytics
                // event receives the merged map exactly as sent.
                Map<String, String> properties = super.buildParams();
                properties.putAll(params);
                AppUtilities2.getInstance().sendPushActivity(GoogleAnalyticsEventCategory.EC_POST_UR_REQUIREMENTS,
                        "submit", properties);
                return properties;
            }

            @Override
            public void onError(VolleyError volleyErr) {
                if (!PlotPostYourRequirementActivity.this.isFinishing()) {
                    progressDialog.cancel();
                }
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.alert_failure), PlotPostYourRequirementActivity.this, 112);
            }

            @Override
            public void onJsonResponse(JSONObject jsonObject) {

            }

            @Override
            public void onStringResponse(String response) {
                try {
                    if (response != null) {
                        JSONObject responseObject = new JSONObject(response);
                        int statusCode = responseObject.optInt("statusCode", 0);
                        if (statusCode == 200) {
                            // A 200 response to a logged-out user also logs them in: flags are
                            // set, the login event is posted, the user is decoded from "data" and
                            // a post-login refresh starts.
                            if (!AppPreferences.isLoggedIn()) {
                                AppController.getInstance().isNewLogin = true;
                                EventBus.post(EventType.USER_LOGGED_IN);
                                AppPreferences.setLoginStatus(true);
                                AppController.getInstance().loginRefreshPending = true;
                                User.decodeUserInfo(responseObject.optJSONObject("data"));
                                AppUtilities.instance.sendSignupSuccessEvent("ld_get_alert");
                                AuthApi.refreshAfterLogin();

                            }
                            // A missing otherParams or requirementId throws into the catch below,
                            // which shows the failure toast, although any login already applied
                            // stays.
                            JSONObject otherParams = responseObject.getJSONObject("otherParams");
                            String requirementId = otherParams.getString("requirementId");
                            ArrayList<String> childViewTags = new ArrayList<>();
                            // Summary chips are all inflated as TextViews, so their labels can be
                            // passed to the listing screen.
                            for (int i = 0; i < propertyChips.getChildCount(); i++) {
                                TextView textView = (TextView) propertyChips.getChildAt(i);
                                childViewTags.add(textView.getText().toString());
                            }

                            Intent intent = new Intent(PlotPostYourRequirementActivity.this, RecommendedPropertyListingActivity.class);
                            intent.putExtra("REQUIREMENT_ID", requirementId);
                            intent.putStringArrayListExtra("CHILD_VIEWS_LIST", childViewTags);
                            startActivityForResult(intent, RECOMMENDED_PROPERTY_LISTING_ACTIVITY_CODE);

                            String message = getString(R.string.we_will_notify_you);
                            AppUtilities2.getInstance().showToastWithDuration(message, PlotPostYourRequirementActivity.this, 0);
                        } else if (!TextUtils.isEmpty(responseObject.optString("message"))) {
                            AppUtilities2.getInstance().showToastAtOffset(responseObject.getString("message"), PlotPostYourRequirementActivity.this, 112);
                        } else {
                            AppUtilities2.getInstance().showToastAtOffset(getString(R.string.something_went_wrong), PlotPostYourRequirementActivity.this, 112);
                        }
                    } else {
                        AppUtilities2.getInstance().showToast(getString(R.string.something_went_wrong), PlotPostYourRequirementActivity.this);
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.alert_failure), PlotPostYourRequirementActivity.this, 112);
                } finally {
                    // Runs after success and failure alike, closing the dialog unless the activity
                    // is finishing.
                    if (!PlotPostYourRequirementActivity.this.isFinishing()) {
                        progressDialog.cancel();
                    }
                }
            }
        }.postFormForString(Request.Method.POST);
    }

    private boolean validateForm() {

        // Short-circuits, so contact fields are checked only after the move-in and locality gate
        // passes.
        return updateSubmitButton() && validateContactFields();
    }

    /**
     * Applies only to logged-out users with the contact section visible. It checks, in order, the
     * name, the email pattern, a non-empty phone, a numeric phone that is not ten zeros, then
     * exactly 10 digits for code 91. Only that last failure sets a field error and attaches the
     * live watcher; the others show a toast.
     */
    private boolean validateContactFields() {
        if (!AppPreferences.isLoggedIn()) {
            if (contactSection.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(nameField.getText())) {
                    nameField.requestFocus();
                    AppUtilities2.getInstance().showToastAtOffset("Please enter your name", this, 112);
                    return false;
                }
                if (TextUtils.isEmpty(emailField.getText()) || !Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString()).matches()) {
                    emailField.requestFocus();
                    AppUtilities2.getInstance().showToastAtOffset("Please enter valid email", this, 112);
                    return false;
                }
                if (TextUtils.isEmpty(phoneField.getText())) {
                    phoneField.requestFocus();
                    AppUtilities2.getInstance().showToastAtOffset("Please enter your phone number", this, 112);
                    return false;
                }
                if (!AppUtilities2.isNumeric(phoneField.getText().toString().trim()) || phoneField.getText().toString().trim().equals("0000000000")) {
                    phoneField.requestFocus();
                    AppUtilities2.getInstance().showToastAtOffset("Please enter valid phone number", this, 112);
                    return false;
                }
                if (countryCodePicker.getSelectedCountryCode().equalsIgnoreCase("91")) {
                    if (phoneField.getText().toString().trim().length() != 10) {
                        phoneField.setError(getString(R.string.enter_mobile_number));
                        phoneField.requestFocus();
                        addPhoneLengthWatcher();
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Removing before adding keeps the watcher attached at most once, however many times
     * validation fails.
     */
    private void addPhoneLengthWatcher() {
        phoneField.removeTextChangedListener(phoneWatcher);
        phoneField.addTextChangedListener(phoneWatcher);
    }

    /**
     * Looks up the full international number; status 10003 means no account, so the user goes to
     * sign-up, whose OK result posts the requirement. Any other status posts straight away. An
     * empty response or an error only closes the dialog.
     */
    private void checkUserAndSubmit() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();

        ApiRequestHandler requestHandler = new ApiRequestHandler() {

            @Override
            public String getUrl() {
                // The number comes straight from the picker with its plus sign and is placed in
                // the path before "/check".
                return ApiUrls.accountUrl + countryCodePicker.getFullNumberWithPlus() + "/check";
            }

            @Override
            public void onError(VolleyError volleyErr) {
                super.onError(volleyErr);
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsonResponse(JSONObject jsonObject) {

            }

            @Override
            public void onStringResponse(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject responseObject = new JSONObject(response);
                        if (responseObject.optInt("statusCode", 0) == (10003)) { // 10003 -> user not found
                            // The newer single sign-up flow gets country code, phone, email and
                            // name prefilled; the older flow gets only the phone as typed.
                            if (AppPreferences.isSignupV2()) {
                                Intent signUpIntent = new Intent(PlotPostYourRequirementActivity.this, NBSingleSignUpFlowActivity.class);
                                signUpIntent.putExtra("NBLoginSignupEnum", LoginSignupEnum.POST_YOUR_PROPERTY);
                                signUpIntent.putExtra("countryCode", countryCodePicker.getSelectedCountryCodeAsInt());
                                signUpIntent.putExtra("phone", phoneField.getText().toString().trim());
                                signUpIntent.putExtra("email", emailField.getText().toString().trim());
                                signUpIntent.putExtra("name", nameField.getText().toString().trim());
                                startActivityForResult(signUpIntent, REQUEST_CODE_SIGN_UP);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("user_mobile", phoneField.getText().toString());
                                AppUtilities2.getInstance().openSignupForResult(PlotPostYourRequirementActivity.this, REQUEST_CODE_SIGN_UP, bundle);
                            }
                        } else {
                            submitRequirement();
                        }
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                } finally {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        };
        requestHandler.postFormForString(Request.Method.GET);
    }

    /**
     * Null when the screen was opened without search data; city lookups then fall back to the
     * preferred city.
     */
    private PropertySearchData searchData;
    private GoogleApiClient googleApiClient;

    /**
     * Receives the dialog's 0-based month, as Calendar.set expects, formats the date into the
     * option's label (later read as the move-in date), checks the option and refreshes the chips.
     * The group listener sees the date option's id, so it keeps the new label.
     */
    private void onDatePicked(int year, int monthOfYear, int dayOfMonth, String date) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear, dayOfMonth);
        String formattedDate = dateFormat.format(calendar.getTime());
        moveInPickDate.setText(formattedDate);
        moveInGroup.check(moveInPickDate.getId());
        moveInPickDate.setChecked(true);
        refreshSummaryChips();
    }

}
