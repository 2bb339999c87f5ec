/*
 * Collects a commercial buy or rent requirement and posts it as a form to the requirement-alert
 * endpoint. The requirement covers property types, city, up to three localities, budget, move-in
 * date, alert frequency, parking and contact details. onCreate binds the views, sets the budget
 * bar and city list from AppController.selectedProductType, and seeds one locality row. Submit
 * runs validateForm, which stops at the first failing check or else fills requestParams and calls
 * submitForm, whose buildParams merges those entries into the request. The GoogleApiClient is
 * connected in onStart and disconnected in onStop, and fetchLocationForField can fill a locality
 * row with the device's last known position.
 */
package com.selrezo.app.activities;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.LocalityAutoCompleteAdapter;
import com.selrezo.app.adapters.StringListAdapter;
import com.selrezo.app.models.City;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.Locality;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AutoCompleteTextViewWithRecentSearch;
import com.selrezo.app.utilities.RangeSeekBar;
import com.selrezo.app.utilities.ApiUrls;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import callbacks2.EventListener;

import org.json.JSONObject;

import com.google.android.gms.common.ConnectionResult;

public class CommercialPostUrRequirementActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, RangeSeekBar.OnRangeSeekBarChangeListener<Number>, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, EventListener {
    /**
     * Fully qualified class name; getLogTag trims it to the simple name.
     */
    public static final String TAG = CommercialPostUrRequirementActivity.class.getName();
    public ScrollView formScrollView;
    /**
     * Last strings reported by the range bar listener; submission reads the budget from the label
     * text views, not from these two fields.
     */
    String minBudget = "0";
    String maxBudget = "500000";
    private CountryCodePicker countryCodePicker;
    private CheckBox publicParkingCheckBox;
    private CheckBox reservedParkingCheckBox;
    private EditText emailInput;
    private EditText phoneInput;
    private CardView formCard;
    private TextView lookingForText;
    private TextView moveInDateText;
    private LinearLayout dateLayout;
    private RecyclerView localitiesRecycler;
    private ImageView dateIcon;
    private TextView addMoreText;
    private RangeSeekBar<Number> budgetSeekBar;
    /**
     * One entry per locality input row; this class only reads its size, so the entry strings
     * themselves are placeholders.
     */
    private List<String> rowItems;
    private LocalityAutoCompleteAdapter localitiesAdapter;
    /**
     * Localities picked so far, indexed by row position, so index i belongs to row i; it may be
     * shorter than rowItems while rows are still empty.
     */
    private List<Locality> localities = new ArrayList<>();
    private RadioGroup dateRadioGroup;
    private RadioGroup frequencyRadioGroup;
    private RadioButton weekRadio;
    private RadioButton fortnightRadio;
    /**
     * Move-in date as "dd-MM-yyyy", set by the date picker or the week/fortnight radios; it stays
     * empty if neither was used and is sent as it is.
     */
    private String moveInDateValue = "";
    private Button submitButton;
    private GoogleApiClient locationClient;
    private ProgressDialog locationDialog;
    private Location currentLocation;
    private ProgressDialog submitProgress;
    /**
     * Request fields gathered across submit attempts: productType is put in onCreate and the rest
     * on a passing validation, so entries from earlier attempts stay until overwritten.
     */
    private Map<String, String> requestParams = new HashMap<>();
    private PopupWindow propertyTypePopup;
    private CheckBox officeCheckBox;
    private CheckBox shopCheckBox;
    private CheckBox coworkingCheckBox;
    private CheckBox showroomCheckBox;
    private CheckBox godownCheckBox;
    private CheckBox industrialBuildingCheckBox;
    private CheckBox industrialShedCheckBox;
    private Button popupDoneButton;
    private TextView propertyTypeText;
    private TextView minBudgetText;
    private TextView maxBudgetText;
    private TextView rentRangeText;
    private List<String> cityNames;
    private TextInputLayout nameInputLayout;
    private TextInputLayout emailInputLayout;
    private TextInputLayout phoneInputLayout;
    private EditText nameInput;
    private Spinner citySpinner;
    private ImageView backButton;

    /**
     * Written by the text watchers and the country listener; validateForm decides pass or fail
     * from its own checks, not from this flag.
     */
    boolean isValid = false;
    /**
     * Field from the most recent failed check; it is kept between attempts and is cleared of focus
     * on a passing submit.
     */
    View focusView = null;
    View scrollTarget = null;


    /**
     * Builds a LatLng from the coordinates fetchLocationForField has just stored in AppController
     * and tests it against the saved city's origin bounds. This needs a saved city, which
     * selectDefaultCity and the city spinner provide.
     */
    private boolean isCurrentLocationInBounds() {
        LatLng currentLocationLatLng = new LatLng(AppController.getInstance().latitude, AppController.getInstance().longitude);
        boolean inBounds = AppPreferences.getSelectedCity().getOriginBounds().contains(currentLocationLatLng);
        CrashLogger.logVerbose("ANYTHING", "input lat: " + AppController.getInstance().latitude + " lng: " + AppController.getInstance().longitude + " result: " + inBounds);
        return inBounds;
    }

    @Override
    protected String getLogTag() {
        // Splits on a literal dot (escaped for the regex) and keeps the last piece, so
        // "com.selrezo.app.activities.CommercialPostUrRequirementActivity" becomes
        // "CommercialPostUrRequirementActivity".
        return TAG.split("\\.")[TAG.split("\\.").length - 1];
    }

    /**
     * Does nothing on connect; location is only read through fetchLocationForField.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {
        // The progress dialog may be showing from a location fetch, so it is closed before the
        // failure toast.
        if (locationDialog != null) {
            locationDialog.dismiss();
        }
        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.unable_to_get_location), this, 112);

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Same handling as a suspended connection: close any showing progress dialog and tell the
        // user the location is unavailable.
        if (locationDialog != null) {
            locationDialog.dismiss();
        }
        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.unable_to_get_location), this, 112);

    }

    /**
     * Date dialog opened from the date box. onDateSet casts getActivity to this activity, so the
     * fragment only works when hosted here.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // Minimum set one second in the past so today stays selectable while earlier days are
            // disabled.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            datePickerDialog.setTitle(null);
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            ((CommercialPostUrRequirementActivity) getActivity()).applyPickedDate(year, month, day);
        }
    }

    /**
     * Shows the picked day as "dd MMM, yyyy" and stores it as "dd-MM-yyyy". For example, month 0
     * and day 5 give the label "05 Jan, …" and the value "05-01-…".
     */
    private void applyPickedDate(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy");
        moveInDateText.setText(sdf.format(c.getTime()));


        moveInDateValue = (new SimpleDateFormat("dd-MM-yyyy")).format(c.getTime());

        // A picked date replaces any week/fortnight choice, so the radio group is unchecked.
        dateRadioGroup.clearCheck();
        // Tinted rounded background and coloured text and icon mark the date box as the active
        // choice; applyRadioDate restores the neutral style.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(8);
        int color = getResources().getColor(R.color.commercial_app_color_translucent);
        drawable.setColor(color);
        dateLayout.setBackgroundDrawable(drawable);
        moveInDateText.setTextColor(getResources().getColor(R.color.commercial_app_color));
        dateIcon.setColorFilter(ContextCompat.getColor(this, R.color.commercial_app_color));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commercial_post_your_requirement_form);
        getSupportActionBar().hide();
        // Built once with this activity as connection and failure listener; onStart connects it
        // and onStop disconnects it.
        if (locationClient == null) {
            locationClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi((Api) LocationServices.API).build();
        }
        cityNames = new ArrayList<>();

        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "POST_UR_REQUIREMENTS", new HashMap<>());
        // One dialog shared by fetchLocationForField and the connection callbacks, each of which
        // dismisses it.
        locationDialog = new ProgressDialog(this);
        citySpinner = findViewById(R.id.spinner_city);
        addMoreText = findViewById(R.id.add_more_locality_btn);
        localitiesRecycler = findViewById(R.id.list_localities);
        budgetSeekBar = findViewById(R.id.budget_seekbar);
        minBudgetText = findViewById(R.id.min_budget_text);
        maxBudgetText = findViewById(R.id.max_budget_text);
        rentRangeText = findViewById(R.id.rent_range_help_text);
        lookingForText = findViewById(R.id.looking_for_help_text);
        moveInDateText = findViewById(R.id.movein_text);
        dateLayout = findViewById(R.id.date_layout);
        submitButton = findViewById(R.id.submit_button);
        countryCodePicker = findViewById(R.id.phone_ccp);
        // Removes the "aq" entry from the country list.
        countryCodePicker.setExcludedCountries("aq");
        publicParkingCheckBox = findViewById(R.id.checkbox_public_parking);
        reservedParkingCheckBox = findViewById(R.id.checkbox_reserved_parking);
        propertyTypeText = findViewById(R.id.select_property_type_text);
        // Popup holding the seven property-type checkboxes. The layout is inflated once without a
        // parent, so checked states survive when the popup is dismissed and reopened.
        propertyTypePopup = new PopupWindow(this);
        final View layout = LayoutInflater.from(this).inflate(R.layout.popup_commercial_property_type, null);
        officeCheckBox = layout.findViewById(R.id.checkbox_office);
        coworkingCheckBox = layout.findViewById(R.id.checkbox_coworking);
        shopCheckBox = layout.findViewById(R.id.checkbox_shop);
        showroomCheckBox = layout.findViewById(R.id.checkbox_showroom);
        godownCheckBox = layout.findViewById(R.id.checkbox_godown);
        industrialBuildingCheckBox = layout.findViewById(R.id.checkbox_industril_building);
        industrialShedCheckBox = layout.findViewById(R.id.checkbox_industril_shed);
        popupDoneButton = layout.findViewById(R.id.done_button);
        propertyTypePopup.setContentView(layout);
        // Touching outside closes the popup; a transparent background is set for the window.
        propertyTypePopup.setOutsideTouchable(true);
        propertyTypePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        formScrollView = findViewById(R.id.form_scrollview);
        addMoreText.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        rowItems = new ArrayList<>();

        // One starting row so a single locality input shows before "Add More" is used.
        rowItems.add("one");


        // The adapter is built with rowItems, the location client and localities; later changes to
        // these lists are followed by notify calls so the list redraws.
        localitiesAdapter = new LocalityAutoCompleteAdapter(this, rowItems, locationClient, localities);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        localitiesRecycler.setLayoutManager(layoutManager);
        localitiesRecycler.setItemAnimator(new DefaultItemAnimator());

        localitiesRecycler.setAdapter(localitiesAdapter);

        // With several grouping separators DecimalFormat uses the last interval, three digits, so
        // 10000000 formats as "10,000,000".
        DecimalFormat format = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());

        // Initial selection from AppController; it is replaced below when the product type is 205
        // or 206.
        budgetSeekBar.setSelectedMinValue(AppController.getInstance().budgetMinValue);

        budgetSeekBar.setSelectedMaxValue(AppController.getInstance().budgetMaxValue);

        weekRadio = (RadioButton) findViewById(R.id.radio_week);
        fortnightRadio = (RadioButton) findViewById(R.id.radio_fortnight);
        // The radio is already checked when onClick runs, so applyRadioDate reads the new choice;
        // the label goes back to "Pick Date" because a typed date no longer applies.
        weekRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveInDateText.setText("Pick Date");
                applyRadioDate();
            }
        });
        fortnightRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveInDateText.setText("Pick Date");
                applyRadioDate();
            }
        });
        // Done writes the summary of the checked types into the field and closes the popup; the
        // checked states themselves are read again at submit.
        popupDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                propertyTypeText.setText(buildPropertyTypeLabel());
                propertyTypePopup.dismiss();
            }
        });


        // set listener
        budgetSeekBar.setOnRangeSeekBarChangeListener(this);
        // Html.fromHtml colours only the plus sign.
        addMoreText.setText(Html.fromHtml("<font color='#009087'>+</font> Add More"));
        cityNames.clear();
        // Product type 206 tags the request COMMERCIAL_BUY, uses a 0..20 bar and shows 0 and
        // 1,000,000,000 as the labels until the bar moves; cities come from the commercial-buy
        // category.
        if (AppController.getInstance().selectedProductType == 206) {
            requestParams.put("productType", PropertyItem.ProductType.COMMERCIAL_BUY.name());
            budgetSeekBar.setAbsoluteRange(0, 20);
            budgetSeekBar.setSelectedMinValue(0);
            budgetSeekBar.setSelectedMaxValue(20);

            minBudgetText.setText(getString(R.string.rupee_symbol) + " " + format.format(Integer.parseInt("0")));
            maxBudgetText.setText(getString(R.string.rupee_symbol) + " " + format.format(Integer.parseInt("1000000000")));
            lookingForText.setText("I am looking to buy");
            cityNames.addAll(AppPreferences.getCityNamesByCategory(City.Category.POST_PROPERTY_COMMERCIAL_BUY));
        } else if (AppController.getInstance().selectedProductType == 205) {
            // Product type 205 tags the request COMMERCIAL_RENT with a 0..36 bar and labels 0 and
            // 10,000,000; for any other type no productType is put and cityNames stays empty.
            requestParams.put("productType", PropertyItem.ProductType.COMMERCIAL_RENT.name());

            budgetSeekBar.setAbsoluteRange(0, 36);
            budgetSeekBar.setSelectedMinValue(0);
            budgetSeekBar.setSelectedMaxValue(36);

            minBudgetText.setText(getString(R.string.rupee_symbol) + " " + format.format(Integer.parseInt("0")));
            maxBudgetText.setText(getString(R.string.rupee_symbol) + " " + format.format(Integer.parseInt("10000000")));
            rentRangeText.setText("In the Rent Range");
            cityNames.addAll(AppPreferences.getCityNamesByCategory(City.Category.POST_PROPERTY_COMMERCIAL_RENT));
        }

        nameInputLayout = (TextInputLayout) findViewById(R.id.name_text_input_layout);
        emailInputLayout = (TextInputLayout) findViewById(R.id.email_text_input_layout);
        phoneInputLayout = (TextInputLayout) findViewById(R.id.phone_text_input_layout);
        emailInput = findViewById(R.id.email_input);
        nameInput = findViewById(R.id.name_input);
        phoneInput = findViewById(R.id.phone_input);
        formCard = findViewById(R.id.form_card);
        dateRadioGroup = (RadioGroup) findViewById(R.id.populate_date_radio_group);
        frequencyRadioGroup = (RadioGroup) findViewById(R.id.frequency_radio_group);
        backButton = (ImageView) findViewById(R.id.back_button);
        dateIcon = (ImageView) findViewById(R.id.date_layout_icon);
        backButton.setOnClickListener(this);

        // Linking the phone field lets getFullNumberWithPlus combine the picked dial code with the
        // typed number at submit.
        countryCodePicker.registerCarrierNumberEditText(phoneInput);

        // Lets the window draw the status bar background so the colour set next takes effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_view));

        propertyTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                propertyTypePopup.showAsDropDown(view);
            }
        });

        // StringListAdapter renders cityNames; selectDefaultCity chooses the starting item once
        // the listener is attached.
        citySpinner.setAdapter(new StringListAdapter(cityNames, this));

        // A city change saves the new city and resets to one empty row with no localities, since
        // localities picked for the old city no longer apply. removeAllViews drops old row views
        // before the adapter redraws, and Add More is shown again.
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                citySpinner.setSelection(i);
                AppPreferences.saveSelectedCity(AppPreferences.getSupportedCityByName(citySpinner.getSelectedItem().toString()));
                rowItems.clear();
                rowItems.add("one");
                localities.clear();
                localitiesRecycler.removeAllViews();
                localitiesAdapter.setSuggestions(rowItems);
                localitiesAdapter.notifyDataSetChanged();
                addMoreText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Chooses the spinner item for the saved city or falls back to the first one.
        selectDefaultCity();

        // For dial code "91" the field accepts at most 10 characters, for any other code 16.
        if (countryCodePicker.getSelectedCountryCode().equalsIgnoreCase("91")) {
            phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        } else {
            phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        }
        // A country change clears the phone error and detaches phoneWatcher, so no error shows
        // again until the next failed validation adds it back. The length cap is reapplied for the
        // new code.
        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                phoneInputLayout.setErrorEnabled(false);
                isValid = true;
                phoneInput.removeTextChangedListener(phoneWatcher);
                if (countryCodePicker.getSelectedCountryCode().equalsIgnoreCase("91")) {
                    phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                } else {
                    phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                }
            }
        });
    }

    /**
     * Uses the saved city's index in cityNames when present, otherwise 0. On the fallback the
     * first city is saved so later getSelectedCity calls have a value. For example, with [A, B, C]
     * and saved "B" the index is 1 and nothing is saved; with saved "Z" A is selected and saved.
     */
    private void selectDefaultCity() {
        int index = 0;
        if (AppPreferences.getSelectedCity() != null) {
            if (cityNames.indexOf(AppPreferences.getSelectedCity().getName()) >= 0) {
                index = cityNames.indexOf(AppPreferences.getSelectedCity().getName());
            }
        }
        citySpinner.setSelection(index);
        if (index == 0 && cityNames.size() > 0) {
            AppPreferences.saveSelectedCity(AppPreferences.getSupportedCityByName(cityNames.get(0)));
        }
    }

    /**
     * Sets the move-in value from today: week adds 7 days and fortnight adds 15, so from the 1st
     * of a month they give the 8th and the 16th. With no radio checked the value is left
     * unchanged.
     */
    private void applyRadioDate() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat currentDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        switch (dateRadioGroup.getCheckedRadioButtonId()) {
            case R.id.radio_week:
                c.add(Calendar.DATE, 7);
                moveInDateValue = (currentDateFormat).format(c.getTime());
                break;
            case R.id.radio_fortnight:
                c.add(Calendar.DATE, 15);
                moveInDateValue = (currentDateFormat).format(c.getTime());
                break;
        }

        // Restores the neutral grey box style, since the date now comes from a radio and not the
        // picker.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setStroke(2, Color.parseColor("#e1e1e1"));
        drawable.setCornerRadius(6);
        int color = Color.parseColor("#f9f9f9");
        drawable.setColor(color);
        dateLayout.setBackgroundDrawable(drawable);
        moveInDateText.setTextColor(getResources().getColor(R.color.tab_grey));
        dateIcon.setColorFilter(ContextCompat.getColor(this, R.color.commercial_app_color_translucent));
    }

    /**
     * Only logs; the city spinner uses its own listener set in onCreate.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
        Log.e("Alex", "onItemSelected: "+i);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_more_locality_btn:
                // A row may be added only while there are fewer than 3 rows and every row has a
                // locality, meaning both list sizes match. For example, 2 rows with 2 localities
                // adds a third row, while 2 rows with 1 locality shows the toast.
                if (!(rowItems.size() < 3 && rowItems.size() == localities.size())) {
                    AppUtilities2.getInstance().showToastAtOffset("Please select any locality", this, 112);
                    return;
                }
                rowItems.add("Two");
                // The new row is the last index, so only that item is inserted into the list.
                localitiesAdapter.notifyItemInserted(rowItems.size() - 1);
                // Three rows is the limit, so the button is hidden; removeLocalityRow shows it
                // again.
                if (rowItems.size() == 3) {
                    addMoreText.setVisibility(View.GONE);
                }
                break;
            case R.id.date_layout:
                (new DatePickerFragment()).show(getSupportFragmentManager(), "datePicker");
                break;
            case R.id.submit_button:
                // Validation calls submitForm itself when every check passes.
                validateForm();
                break;
            case R.id.back_button:
                // Same discard confirmation as the system back key; onEvent3 finishes the
                // activity.
                AppUtilities2.getInstance().confirmDiscardChanges(this, this);
                break;
        }
    }

    /**
     * Builds a comma-separated list of keys in a fixed order: office, coworking, shop, godown,
     * showroom, industrial building, industrial shed. Each key gets a leading comma and the first
     * comma is then removed, so office plus shop gives ",K1,K2" then "K1,K2". With nothing checked
     * it returns false and leaves requestParams untouched.
     */
    private boolean addPropertyTypeParams() {
        String propertyType = "";
        if (officeCheckBox.isChecked()) {
            propertyType += "," + AppPreferences.CommercialSpaceType.OFFICE.key;
        }
        if (coworkingCheckBox.isChecked()) {
            propertyType += "," + AppPreferences.CommercialSpaceType.COWORKING.key;
        }
        if (shopCheckBox.isChecked()) {
            propertyType += "," + AppPreferences.CommercialSpaceType.SHOP.key;
        }
        if (godownCheckBox.isChecked()) {
            propertyType += "," + AppPreferences.CommercialSpaceType.GODOWN_WAREHOUSE.key;
        }
        if (showroomCheckBox.isChecked()) {
            propertyType += "," + AppPreferences.CommercialSpaceType.SHOWROOM.key;
        }
        if (industrialBuildingCheckBox.isChecked()) {
            propertyType += "," + AppPreferences.CommercialSpaceType.INDUSTRIAL_BUILDING.key;
        }
        if (industrialShedCheckBox.isChecked()) {
            propertyType += "," + AppPreferences.CommercialSpaceType.INDUSTRIAL_SHED.key;
        }
        if (!propertyType.isEmpty()) {
            propertyType = propertyType.replaceFirst(",", "");
            requestParams.put("commercialPropertyType", propertyType);
            return true;
        }
        return false;
    }

    /**
     * Checks run in order: property type, locality, name, email present, email pattern, phone
     * present, then phone length for code 91. The first failure stores its field in focusView and
     * scrollTarget. Only when every check passes are the remaining request fields filled and the
     * form submitted.
     */
    private void validateForm() {
        // addPropertyTypeParams also writes commercialPropertyType, so this check stores that
        // parameter as a side effect.
        if (!addPropertyTypeParams()) {
            AppUtilities2.getInstance().showToastAtOffset("Please select property type", this, 112);
            focusView = propertyTypeText;
            scrollTarget = propertyTypeText;
            isValid = false;
        } else if (localities.size() == 0) {
            AppUtilities2.getInstance().showToastAtOffset("Please select any locality", this, 112);
            focusView = citySpinner;
            scrollTarget = citySpinner;
            isValid = false;
        } else if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
            focusView = nameInput;
            scrollTarget = formCard;
            isValid = false;
            nameInputLayout.setErrorEnabled(true);
            nameInputLayout.setError(getString(R.string.add_schedule_activity_error_text_when_name_field_validation_fails));
            // Re-checks the name after every edit, clearing the error once it is non-blank and
            // restoring it when blank.
            nameInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
                        nameInputLayout.setErrorEnabled(true);
                        nameInputLayout.setError(getString(R.string.add_schedule_activity_error_text_when_name_field_validation_fails));
                        isValid = false;
                    } else {
                        nameInputLayout.setErrorEnabled(false);
                        isValid = true;
                    }
                }
            });
        } else if (TextUtils.isEmpty(emailInput.getText().toString().trim())) {
            focusView = emailInput;
            scrollTarget = formCard;
            isValid = false;
            emailInputLayout.setErrorEnabled(true);
            emailInputLayout.setError(getString(R.string.add_schedule_activity_error_text_when_email_field_validation_fails));
            // The same watcher covers both email failures, since it repeats the empty and pattern
            // checks.
            addEmailWatcher();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString().trim()).matches()) {
            focusView = emailInput;
            scrollTarget = formCard;
            isValid = false;
            emailInputLayout.setErrorEnabled(true);
            emailInputLayout.setError(getString(R.string.add_schedule_activity_error_text_when_email_field_is_invalid));
            addEmailWatcher();
        } else if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
            focusView = phoneInput;
            scrollTarget = formCard;
            isValid = false;
            AppUtilities2.getInstance().showToastAtOffset("Please enter mobile number", this, 112);
        } else if (countryCodePicker.getSelectedCountryCode().equalsIgnoreCase("91") && (phoneInput.getText().toString().trim().length() < 10 || phoneInput.getText().toString().trim().length() > 10)) {
            focusView = phoneInput;
            scrollTarget = formCard;
            isValid = false;
            phoneInputLayout.setError(getString(R.string.add_schedule_activity_error_text_when_phone_field_is_invalid));
            addPhoneWatcher();
        } else {
            // Leaves whichever field failed on an earlier attempt.
            if (focusView != null) {
                focusView.clearFocus();
            }
            requestParams.put("moveInDate", moveInDateValue);
            // Budgets are read back from the labels by stripping the rupee_symbol string, spaces
            // and commas, so a label reading the symbol then "10,000,000" sends "10000000".
            requestParams.put("budgetMin", getMinBudgetValue());
            requestParams.put("budgetMax", getMaxBudgetValue());
            // Sends the key of the city saved by the spinner or selectDefaultCity.
            requestParams.put("city", AppPreferences.getSelectedCity().getKeyWithNullCheck());
            requestParams.putAll(buildLocalityParams(localities));
            requestParams.put("frequency", getFrequency());
            requestParams.put("name", "" + nameInput.getText().toString().trim());
            // Dial code plus number with every space removed.
            String phone = countryCodePicker.getFullNumberWithPlus().trim().replace(" ", "");
            requestParams.put("phone", "" + phone);
            requestParams.put("email", "" + emailInput.getText().toString().trim());
            requestParams.put("commercialParking", getParkingType());

            Log.e("Alex", "validateFields: " + requestParams);
            submitForm();
        }
        // Nothing to scroll to or focus when the form passed on the first attempt
        if (scrollTarget != null) {
            // Scrolls the form to the y position of the bottom edge of the target view.
            formScrollView.smoothScrollTo(0, scrollTarget.getBottom());
        }
        if (this.focusView != null) {
            this.focusView.requestFocus();
        }

    }

    private void addPhoneWatcher() {
        // phoneWatcher is a single shared instance; removing it first keeps it registered at most
        // once however many times validation fails.
        phoneInput.removeTextChangedListener(phoneWatcher);
        phoneInput.addTextChangedListener(phoneWatcher);
    }


    /**
     * Repeats the empty and pattern checks after every edit, toggling the email error and isValid.
     */
    private void addEmailWatcher() {
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(emailInput.getText().toString().trim())) {
                    isValid = false;
                    emailInputLayout.setErrorEnabled(true);
                    emailInputLayout.setError(getString(R.string.add_schedule_activity_error_text_when_email_field_validation_fails));
                } else if (!Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString().trim()).matches()) {
                    isValid = false;
                    emailInputLayout.setErrorEnabled(true);
                    emailInputLayout.setError(getString(R.string.add_schedule_activity_error_text_when_email_field_is_invalid));
                } else {
                    isValid = true;
                    emailInputLayout.setErrorEnabled(false);
                }
            }
        });
    }

    /**
     * Reverse-geocodes one result and joins address line, locality, admin area and country with ",
     * ". On IOException or no result each part stays empty, giving ", , , ". The result becomes
     * the name of the near-me Locality.
     */
    private String geocodeAddress(double latitude, double longitude) {

        String addressText = "";
        String addressline = "";
        String city = "";
        String state = "";
        String country = "";
        try {
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);

            if (addresses != null && addresses.size() > 0) {
                addressline = addresses.get(0).getAddressLine(0);
                city = addresses.get(0).getLocality();
                state = addresses.get(0).getAdminArea();
                country = addresses.get(0).getCountryName();

                // Debug print of the first result's fields, including postal code and feature
                // name.
                System.out.println("Address >> " + addresses.get(0).getAddressLine(0) + "  " + "\n" +
                        addresses.get(0).getLocality() + " " + "\n" +
                        addresses.get(0).getAdminArea() + " " + "\n" +
                        addresses.get(0).getCountryName() + " " + "\n" +
                        addresses.get(0).getPostalCode() + " " + "\n" +
                        addresses.get(0).getFeatureName() + " " + "\n"
                );
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Built outside the try so a string is returned even when geocoding throws.
        addressText = addressline + ", " + city + ", " + state + ", " + country;

        return addressText;
    }

    /**
     * Parses each bar value as an int and prefixes the rupee symbol with no space; for example
     * "250000" shows as the symbol followed by "250,000". The getters strip spaces too, so both
     * label styles parse the same way.
     */
    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, String minValue, String maxValue) {
        DecimalFormat format = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());
        minBudget = minValue;
        maxBudget = maxValue;
        minBudgetText.setText(getString(R.string.rupee_symbol) + format.format(Integer.parseInt(minValue)));
        maxBudgetText.setText(getString(R.string.rupee_symbol) + format.format(Integer.parseInt(maxValue)));

    }

    private String getMaxBudgetValue() {
        // Reverses the label formatting: drops the rupee_symbol string, spaces and grouping
        // commas, leaving the digits.
        return maxBudgetText.getText().toString().trim().replace(getString(R.string.rupee_symbol), "").replace(" ", "").replace(",", "");
    }

    private String getMinBudgetValue() {
        return minBudgetText.getText().toString().trim().replace(getString(R.string.rupee_symbol), "").replace(" ", "").replace(",", "");
    }

    /**
     * Empty string when neither frequency radio is checked.
     */
    private String getFrequency() {
        switch (frequencyRadioGroup.getCheckedRadioButtonId()) {
            case R.id.radio_daily:
                return "Daily";
            case R.id.radio_weekly:
                return "Weekly";
            default:
                return "";
        }
    }

    /**
     * Turns the picked localities into parallel request fields. Duplicate names are skipped
     * through localMap, and entries with an empty name, such as padding rows, are left out. For
     * example, [A, A, ""] keeps only A, giving one latitude, locality "A" and localitiesCount "1".
     */
    private Map<String, String> buildLocalityParams(List<Locality> localities) {


        List<String> latitudeList = new ArrayList<>();
        List<String> longitudeList = new ArrayList<>();
        List<String> localityList = new ArrayList<>();
        List<String> localityIdList = new ArrayList<>();
        Map<String, String> localMap = new HashMap<>();
        for (int i = 0; i < localities.size(); i++) {
            // localMap only tracks names already seen; an empty name maps to "" and passes this
            // test again, but the next check still skips it.
            if (TextUtils.isEmpty(localMap.get(localities.get(i).getLocality()))) {
                localMap.put(localities.get(i).getLocality(), localities.get(i).getLocality());
                if (!localities.get(i).getLocality().equals("")) {
                    latitudeList.add("" + localities.get(i).getLatitude());
                    longitudeList.add("" + localities.get(i).getLongitude());
                    // A "/" in a name becomes ",", and names are joined with "__" below, so commas
                    // inside a name do not split entries.
                    localityList.add("" + localities.get(i).getLocality().replace("/", ","));
                    localityIdList.add("" + localities.get(i).getLocalityId());
                }
            }

        }

        Map<String, String> params = new HashMap<>();
        params.put("latitude", TextUtils.join(",", latitudeList));
        params.put("longitude", TextUtils.join(",", longitudeList));
        params.put("locality", TextUtils.join("__", localityList));
        params.put("localityId", TextUtils.join(",", localityIdList));
        // Count of localities actually sent, matching the length of each joined list.
        params.put("localitiesCount", "" + latitudeList.size());
        return params;
    }


    private String getParkingType() {
        // Both boxes map to a combined key, one box to its own key, and none to NONE.
        if (publicParkingCheckBox.isChecked() && reservedParkingCheckBox.isChecked()) {
            return AppPreferences.ParkingType.PUBLIC_RESERVED.key;
        } else if (publicParkingCheckBox.isChecked()) {
            return AppPreferences.ParkingType.PUBLIC.key;
        } else if (reservedParkingCheckBox.isChecked()) {
            return AppPreferences.ParkingType.RESERVED.key;
        }
        return AppPreferences.ParkingType.NONE.key;
    }

    /**
     * Types are checked in reverse list order, so the label ends up as the highest checked type
     * (office first) and " + n" counts the others. For example, shop and godown checked give
     * "<shop text> + 1"; with nothing checked the label is "Select".
     */
    private String buildPropertyTypeLabel() {
        String label = "";
        int labelCount = 0;
        if (industrialShedCheckBox.isChecked()) {
            label = industrialShedCheckBox.getText().toString();
            labelCount++;
        }
        if (industrialBuildingCheckBox.isChecked()) {
            label = industrialBuildingCheckBox.getText().toString();
            labelCount++;
        }
        if (godownCheckBox.isChecked()) {
            label = godownCheckBox.getText().toString();
            labelCount++;
        }
        if (showroomCheckBox.isChecked()) {
            label = showroomCheckBox.getText().toString();
            labelCount++;
        }
        if (shopCheckBox.isChecked()) {
            label = shopCheckBox.getText().toString();
            labelCount++;
        }
        if (coworkingCheckBox.isChecked()) {
            label = coworkingCheckBox.getText().toString();
            labelCount++;
        }
        if (officeCheckBox.isChecked()) {
            label = officeCheckBox.getText().toString();
            labelCount++;
        }
        if(labelCount == 0){
            return "Select";
        }
        if (labelCount!=1) {
            label += " + " + (labelCount - 1);
        }
        return label;
    }


    @SuppressLint("MissingPermission")
    public void fetchLocationForField(final AutoCompleteTextViewWithRecentSearch fieldToFill, final int position) {
        // Without permission it only requests it, under request code 1, and reads no location in
        // this call.
        if (ContextCompat.checkSelfPermission(this, AppUtilities2.getLocationPermission()) != PackageManager.PERMISSION_GRANTED) {
            // On the newer platform flag the full permission set from AppUtilities is requested
            // instead of the single location permission.
            if (AppUtilities.INSTANCE.isAndroid13PlusFlag()) {
                ActivityCompat.requestPermissions(this, AppUtilities.INSTANCE.getLocationPermissions(), 1);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{AppUtilities2.getLocationPermission()}, 1);
            }

        } else {
            CrashLogger.logVerbose(TAG, "permission granted");
            // Cancelable so the user can dismiss it; the completion listener also dismisses it.
            locationDialog.setCancelable(true);
            locationDialog.setMessage(getString(R.string.loading_location));
            locationDialog.show();
            LocationServices.getFusedLocationProviderClient(this).getLastLocation()
                    .addOnCompleteListener(new OnCompleteListener<Location>() {

                        @Override
                        public void onComplete(Task<Location> task) {
                            // A failed task is treated like a missing last location.
                            currentLocation = task.isSuccessful() ? task.getResult() : null;
                            if (locationDialog != null) {
                                locationDialog.dismiss();
                            }

                            if (currentLocation != null) {
                                // Stored in AppController because isCurrentLocationInBounds reads
                                // the coordinates from there.
                                AppController.getInstance().latitude = currentLocation.getLatitude();
                                AppController.getInstance().longitude = currentLocation.getLongitude();
                                // A position outside the selected city's bounds is rejected and
                                // the row stays unchanged.
                                if (!isCurrentLocationInBounds()) {
                                    AppUtilities2.getInstance().showToastAtOffset("Please select locality within the city!", CommercialPostUrRequirementActivity.this, 112);
                                } else {
                                    fieldToFill.setText("Properties near me");
                                    // Near-me Locality has an empty id and uses the geocoded
                                    // address as its name; the adapter is given that name as
                                    // nearMeLocality.
                                    Locality fetchedLocality = new Locality(currentLocation.getLatitude(), currentLocation.getLongitude(), "", geocodeAddress(currentLocation.getLatitude(), currentLocation.getLongitude()));
                                    localitiesAdapter.nearMeLocality = fetchedLocality.getLocality();
                                    // Only writes while localities is no longer than rowItems; an
                                    // existing index is replaced, otherwise the entry is inserted
                                    // at position.
                                    if (localities.size() <= rowItems.size()) {
                                        if (position < localities.size()) {
                                            localities.set(position, fetchedLocality);
                                        } else {
                                            try {
                                                localities.add(position, fetchedLocality);
                                            } catch (IndexOutOfBoundsException e) {
                                                // An insert past the end throws, so the list is
                                                // first padded with empty Locality entries until it
                                                // has position items, then the fetched one is
                                                // inserted at position. From an empty list with
                                                // position 2, this gives three entries with the
                                                // fetched one at index 2.
                                                if (localities.size() < position) {
                                                    while (localities.size() != position) {
                                                        localities.add(new Locality(0, 0, "", ""));
                                                    }
                                                    localities.add(position, fetchedLocality);
                                                }
                                            }
                                        }
                                    }

                                }
                                CrashLogger.logError("Sam", "AppController.getInstance().latitude " + AppController.getInstance().latitude);
                                // Clears the selected locality fields in AppController after any
                                // successful location read, in or out of bounds.
                                AppController.getInstance().selectedLocality = "";
                                AppController.getInstance().selectedLocalityId = "";
                            } else {
                                // No last known location, or a failed task, only shows the toast.
                                AppUtilities2.getInstance().showToastAtOffset(CommercialPostUrRequirementActivity.this.getString(R.string.unable_to_get_location), CommercialPostUrRequirementActivity.this, 112);
                            }
                        }
                    });
        }
    }

    /**
     * Shows a progress dialog, then posts requestParams through an ApiRequestHandler. Both the
     * response and error paths cancel the dialog.
     */
    public void submitForm() {
        submitProgress = new ProgressDialog(this);
        submitProgress.setMessage("loading...");
        submitProgress.show();

        new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {
                submitProgress.cancel();
                // A null response closes the dialog and shows nothing.
                if (response != null) {
                    try {
                        final JSONObject jsonObject = new JSONObject(response);
                        // statusCode 200 means success: the success message has "_email" replaced
                        // by the entered email, and the activity finishes.
                        if (jsonObject.optInt("statusCode", 0) == 200) {
                            String text = CommercialPostUrRequirementActivity.this.getString(R.string.post_requirement_success_msg).replace("_email", emailInput.getText().toString().trim());
                            AppUtilities2.getInstance().showToast(text, CommercialPostUrRequirementActivity.this, 0);
                            finish();
                        } else if (!TextUtils.isEmpty(jsonObject.optString("message"))) {
                            AppUtilities2.getInstance().showToastAtOffset(jsonObject.getString("message"), CommercialPostUrRequirementActivity.this, 112);
                        } else {
                            AppUtilities2.getInstance().showToastAtOffset(CommercialPostUrRequirementActivity.this.getString(R.string.can_not_process_request), CommercialPostUrRequirementActivity.this, 112);
                        }
                    } catch (Exception e) {
                        CrashLogger.logException(e);
                        AppUtilities2.getInstance().showToastAtOffset(CommercialPostUrRequirementActivity.this.getString(R.string.something_went_wrong), getContext2(), 112);
                    }
                }
            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public Map<String, String> buildParams() {
                // Base parameters from the handler are merged with this form's fields, which
                // overwrite any matching keys, and the merged map is also sent as an analytics
                // event.
                Map<String, String> prameters = super.buildParams();
                prameters.putAll(requestParams);
                CrashLogger.logDebug("Sam", "get aletrs params " + prameters);
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_UR_REQUIREMENTS, "submit", prameters);
                return prameters;
            }

            @Override
            public String getUrl() {
                return "" + ApiUrls.requirementAlertUrl;
            }

            @Override
            public void onError(VolleyError volleyError) {
                submitProgress.cancel();
                AppUtilities2.getInstance().showToastAtOffset(CommercialPostUrRequirementActivity.this.getString(R.string.something_went_wrong), CommercialPostUrRequirementActivity.this, 112);

            }
        }.postFormForString(1);
    }

    /**
     * Removes the row and notifies the adapter of the removal and of the range from position on,
     * so later rows rebind with their new positions. A locality is removed only if that index
     * exists, since a row without a pick has none. Any exception, such as an out-of-range
     * position, is ignored.
     */
    public void removeLocalityRow(int position) {
        try {
            rowItems.remove(position);
            localitiesAdapter.notifyItemRemoved(position);
            localitiesAdapter.notifyItemRangeChanged(position, rowItems.size());
            if (position < localities.size()) {
                localities.remove(position);
            }
            // Below three rows adding is possible again, so Add More is shown.
            if (rowItems.size() != 3) {
                addMoreText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        // System back asks for confirmation instead of leaving at once.
        AppUtilities2.getInstance().confirmDiscardChanges(this, this);
    }

    /**
     * Called on the listener passed to confirmDiscardChanges; it closes the activity.
     */
    @Override
    public void onEvent3() {
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connects on each start unless already connected, matching the disconnect in onStop.
        if (!locationClient.isConnected()) {
            locationClient.connect();
        }
    }

    @Override
    protected void onStop() {
        // Disconnects before super.onStop so the client is not kept connected while the activity
        // is stopped.
        if (locationClient.isConnected()) {
            locationClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permission, grantResults);
        // Code 1 is the one used by fetchLocationForField. A grant only logs an analytics event,
        // so no location is fetched here.
        switch (requestCode) {
            case 1:
                // An empty result array, as when the request is interrupted, falls through to the
                // denied branch.
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    CrashLogger.logError("Sam", "onConnected request location here 2 ");
                    Map<String, String> params = new HashMap<>();
                    params.put("source", TAG);
                    AppUtilities2.getInstance().trackEvent("cne_custom_event", "permitted_" + permission[0] + "_access", params);
                    // permission granted
                } else {
                    CrashLogger.logDebug(TAG, "denied location access");
                    Map<String, String> params = new HashMap<>();
                    params.put("source", TAG);
                    // Guarded because the permission array can be empty when the request is
                    // cancelled.
                    if (permission.length > 0) {
                        AppUtilities2.getInstance().trackEvent("cne_custom_event", "denied_" + permission[0] + "_access", params);
                    }
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.location_access_denied_error_message), this, 112);
                }
                return;

            default:
                break;
        }
    }

    /**
     * If the client is not connected it only starts connecting; a location is fetched only when
     * the client is already connected, through fetchLocationForField with the same field and row
     * position.
     */
    public void requestCurrentLocation(final AutoCompleteTextViewWithRecentSearch fieldToFill, final int position) {
        CrashLogger.logError("Sam", "getCurrentLocation");
        if (!locationClient.isConnected()) {
            locationClient.connect();
        } else {
            CrashLogger.logInfo(TAG, "Google client was already connected. Using same old connection.");
            fetchLocationForField(fieldToFill, position);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For a logged-in user the contact card is hidden and the fields are filled from
        // AppController and locked. Because this runs on every resume, the profile values are
        // restored each time and still pass through validateForm.
        if (AppController.getInstance().isLoggedIn) {
            formCard.setVisibility(View.GONE);
            nameInput.setText(AppController.getInstance().userDisplayName);
            emailInput.setText(AppController.getInstance().userEmail);
            phoneInput.setText(AppController.getInstance().userPhone);
            nameInput.setEnabled(false);
            phoneInput.setEnabled(false);
            emailInput.setEnabled(false);
            nameInput.setFocusable(false);
            phoneInput.setFocusable(false);
            emailInput.setFocusable(false);
        }
    }

    /**
     * Shared watcher so addPhoneWatcher can detach and reattach the same instance. After each edit
     * it requires exactly 10 characters after trimming, whatever the dial code.
     */
    TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
                isValid = false;
                phoneInputLayout.setErrorEnabled(true);
                phoneInputLayout.setError(getString(R.string.add_schedule_activity_error_text_when_phone_field_is_invalid));
            } else if (phoneInput.getText().toString().trim().length() < 10 || phoneInput.getText().toString().trim().length() > 10) {
                isValid = false;
                phoneInputLayout.setErrorEnabled(true);
                phoneInputLayout.setError(getString(R.string.add_schedule_activity_error_text_when_phone_field_is_invalid));
            } else {
                phoneInputLayout.setErrorEnabled(false);
                isValid = true;
            }


        }
    };
}
