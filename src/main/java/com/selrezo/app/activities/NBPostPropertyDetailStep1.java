/*
 * Runs the first step of posting a property. It collects the owner's name, phone, email, city and
 * locality, and lets the user pick a category whose numeric code it keeps in the shared
 * AppController fields postPropertyType and listingType. Every category switch rebuilds the
 * cityNames list behind the city spinner, with a hint at index 0, and then re-selects the last
 * chosen index. Picking a locality geocodes it on a background task, first with the platform
 * Geocoder and then with a web lookup, and stores the coordinates in AppController. Saving
 * validates the form, copies the fields into AppController.postPropertyParams, picks a create
 * endpoint from the selected tab and code, and posts it through ApiRequestHandler. Depending on
 * the response, the screen opens the matching detail screen, routes to sign-up or login, shows a
 * premium dialog, or shows the server's message.
 */
package com.selrezo.app.activities;

import app.geofence.OwnerGeofenceAddingService;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Group;

import callbacks2.EventListener;

import chat.EventBus;
import chat.EventType;

import com.android.volley.VolleyError;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.hbb20.CountryCodePicker;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.HintSpinnerAdapter;
import com.selrezo.app.adapters.PlaceAutocompleteAdapter;
import com.selrezo.app.fragments.OwnerPremiumDialogFragment;
import com.selrezo.app.models.City;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.plotlisting.NBPostPropertyActivityPlot;
import com.selrezo.app.services.UserInfoSyncService;
import com.selrezo.app.utilities.AnalyticsActivity;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.AuthApi;
import com.selrezo.app.utilities.AutoCompleteTextViewWithRecentSearch;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.LoginSignupEnum;
import com.selrezo.app.utilities.SmartLookTracker;
import com.selrezo.app.utilities.ApiUrls;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the tab containers and buttons, its own item listener for
 * locality suggestions, and the EventListener whose onEvent3() closes the screen once the discard
 * dialog is confirmed.
 */
public class NBPostPropertyDetailStep1 extends AnalyticsActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemClickListener, EventListener {

    /**
     * Holds the platform geocoder's result for the latest locality pick. GeocodeLocalityTask sets
     * it to null at the start of each run, and if it is still null after the lookup, the web
     * fallback runs. It is written from the task's worker thread.
     */
    Address geocodedAddress;
    ProgressDialog progressDialog;
    ImageView closeButton;
    Button saveButton;
    CountryCodePicker countryCodePicker;
    TextView phoneHint, cityError, nameError, phoneError, emailError;
    HintSpinnerAdapter cityAdapter;
    EditText nameInput, phoneInput, emailInput;
    int selectedPosition;
    ImageView backButton;
    String selectedLocality;
    AutoCompleteTextViewWithRecentSearch localityInput;
    RadioButton resaleRadio, defaultRadio;
    View pgIndicator, resaleIndicator, rentIndicator, commercialIndicator;
    TextView pgLabel, rentLabel, resaleLabel, commercialLabel;
    LinearLayout phoneContainer, emailContainer, localityContainer, nameContainer;
    Spinner citySpinner;
    TextView headerText;
    Group brokerGroup, ownerGroup;
    LinearLayout resaleTabButton, rentTabButton, pgTabButton, commercialTabButton, whatsAppContainer;
    RadioGroup propertyTypeGroup, resaleGroup, rentGroup, commercialGroup;
    private static final String TAG = "NBPostPropertyDetailStep1";
    /**
     * Holds the create-endpoint URL chosen by postProperty, and getUrl() returns it when the
     * request is built. It starts empty and keeps its previous value when no branch in
     * postProperty assigns it.
     */
    String propertyTypeLabel = "";
    Button callButton;
    boolean isActive = true;
    private LinearLayout tabContainer;
    private TabLayout tabLayout;
    private RadioButton rentRadio, saleRadio, buyRadio;
    RelativeLayout phoneSection;
    private RadioButton rentOwnerRadio, pgRadio, rentSharedRadio;
    /**
     * Positions in tabLayout that are compared with getSelectedTabPosition(). In postProperty,
     * position 1 leads to the commercial endpoints and position 2 leads to the plot endpoint.
     */
    private final int tabRent = 0;
    private final int tabResale = 1;
    private final int tabCommercial = 2;
    private final int sharedRentTab = 0;
    private final int pgTab = 1;
    /**
     * Backs cityAdapter as the same list object, so the mode methods clear and refill it in place
     * and then call notifyDataSetChanged. Index 0 always holds the select-city hint, and real
     * cities start at index 1.
     */
    List<String> cityNames = new ArrayList<>();
    /**
     * Sent as whatsAppOptInSource in the form parameters when the WhatsApp row is visible. It
     * changes to "postYourProperty-New" only after a response reports a created account, so only
     * requests sent later carry the new value.
     */
    private String whatsAppOptInSource = "postYourProperty-LoggedIn";
    private SwitchCompat whatsAppSwitch;
    /**
     * The spinner position last reported by onItemSelected. A value of 0 means the hint is
     * selected, and validateForm rejects it. It survives list rebuilds: if index 3 was picked from
     * the rent list and the user switches to the buy list, position 3 of the new list is selected,
     * which may be a different city.
     */
    private int selectedCityIndex = 0;
    /**
     * Filled lazily, once, by buildRequestParams. After the first fill, every later call returns
     * the same map with its first values.
     */
    private Map<String, String> requestParams = new HashMap<>();
    /**
     * The listing's type code, captured in onCreate when the screen is opened with the
     * "fromListing" extra. The value -1 means there is nothing to restore, and
     * saveLastPropertyType then leaves the shared codes alone.
     */
    private int pendingPropertyType = -1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lets the base class dispatch results to fragments before this screen reacts.
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair requestCode 1 with resultCode 1 re-posts. submitFromForm does not re-run
        // validateForm, so the request reuses whatever storeFormFields saved into
        // postPropertyParams during the last successful validation.
        if (requestCode == 1 && resultCode == 1) {
            submitFromForm();
        }
    }

    @Override
    public void onBackPressed() {
        // The screen closes without asking only when all four fields are empty. Text filled in by
        // onCreate counts as entered. Otherwise the discard dialog decides, and it calls back
        // onEvent3().
        if (nameInput.getText().length() == 0 && phoneInput.getText().length() == 0 && emailInput.getText().length() == 0 && localityInput.getText().length() == 0) {
            // Puts back the listing's type code, when there is one, before closing, because the
            // mode methods have overwritten the shared AppController codes.
            saveLastPropertyType();
            finish();
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "PostProperty-back");
            return;
        }
        Log.e(TAG, "onBackPressed: " + nameInput.getText() + phoneInput.getText() + emailInput.getText() + localityInput.getText());
        // With any field filled, the dialog decides whether to leave. Confirming comes back
        // through onEvent3(), which restores the type and finishes.
        AppUtilities2.getInstance().confirmDiscardChanges(this, NBPostPropertyDetailStep1.this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) { }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_new_post_property_step_1);
        // Clears values left in the shared postPropertyParams map by an earlier posting, so
        // storeFormFields and buildParams only see data from this screen.
        AppController.getInstance().postPropertyParams.clear();

        // bindViews must run first, because applyTypefaces and bindListeners dereference the view
        // fields it assigns. Calling them earlier would throw NullPointerException.
        bindViews();
        applyTypefaces();
        // Listeners are attached before setRentMode runs below, so the spinner listener is active
        // when restoreCitySelection selects a position.
        bindListeners();

        HashMap<String, String> param = new HashMap<>();
        // Sends an empty parameter map, so only the category and action reach analytics.
        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "newporperty", param);
        AppUtilities2.getInstance().setHostActivity(this);

        // Read the listing's type before setRentMode() runs two lines below, because setRentMode()
        // overwrites listingType with 201. Reordering these lines would capture 201
        // instead of the listing's type.
        if (getIntent() != null && getIntent().getBooleanExtra("fromListing", false)) {
            pendingPropertyType = AppController.getInstance().listingType;
        }

        // Makes rent, code 201, the default category. It also fills cityNames with the hint plus
        // the rent cities and highlights the rent tab.
        setRentMode();

        // Logged-in users cannot edit their identity fields. The values come from AppController,
        // although restoreFormFields below replaces the text with stored preferences in both
        // branches.
        if (AppController.getInstance().isLoggedIn) {
            nameInput.setEnabled(false);
            emailInput.setEnabled(false);
            phoneInput.setEnabled(false);
            nameInput.setText(AppController.getInstance().userName);
            emailInput.setText(AppController.getInstance().userEmail);
            phoneInput.setText(AppController.getInstance().userPhone);
            AppUtilities2 u = AppUtilities2.getInstance();
            String eventCategory = GoogleAnalyticsEventCategory.EC_SIGNUP_OTP_PYP;
            String eventAction = GoogleAnalyticsEventAction.EA_USER_EXISTS_LOGGED_IN;
            // This is usually the first call to buildRequestParams. With selectedCityIndex still
            // 0, it fixes the map's "city" to the hint string at cityNames index 0 and
            // "propertyType" to "RENT" (code 201) for all later calls.
            u.trackEventWithProperties(eventCategory, eventAction, new HashMap(), buildRequestParams());
        } else {
            nameInput.setText(AppController.getInstance().userName);
            emailInput.setText(AppController.getInstance().userEmail);
            phoneInput.setText(AppController.getInstance().userPhone);
        }
        // Runs last, so the name, email and mobile saved in AppPreferences override the
        // AppController values set just above. The spinner also returns to the hint.
        restoreFormFields();
        AppUtilities2.logWishlistEvent();
    }

    private Map<String, String> buildRequestParams() {
        // Fills the map only while it is empty, so values captured on the first call stick. For
        // example, a later city change does not update "city". A null map is returned as null.
        if (requestParams != null && requestParams.isEmpty()) {
            requestParams.put("userId", AppPreferences.getUserId());
            requestParams.put("deviceId", AppPreferences.getOrCreateTrackId());
            // Reads the list at the current index. If cityNames has not been filled yet, this get
            // would throw IndexOutOfBoundsException.
            requestParams.put("city", cityNames.get(selectedCityIndex));
            requestParams.put("propertyType", getPropertyTypeCode());
        }
        return requestParams;
    }

    /**
     * Maps the shared postPropertyType to a label. For example, 201 and 204 give "RENT", 202 gives
     * "BUY" and 203 gives "PG". Any other code, including 205, 206 and 207, gives an empty string.
     */
    public static String getPropertyTypeCode() {
        if (AppController.getInstance().postPropertyType == 201
                || AppController.getInstance().postPropertyType == 204)
            return "RENT";
        else if (AppController.getInstance().postPropertyType == 202)
            return "BUY";
        else if (AppController.getInstance().postPropertyType == 203)
            return "PG";
        return "";
    }

    private void applyTypefaces() {
        // Loads the font from assets on every call. The asset must be present, because
        // createFromAsset fails on a missing file.
        Typeface tf = Typeface.createFromAsset(getAssets(), "SourceSansPro-Regular.ttf");
        headerText.setTypeface(tf);
        nameInput.setTypeface(tf);
        phoneInput.setTypeface(tf);
        emailInput.setTypeface(tf);
        saveButton.setTypeface(tf);
    }

    private void bindListeners() {
        rentTabButton.setOnClickListener(this);
        resaleTabButton.setOnClickListener(this);
        pgTabButton.setOnClickListener(this);
        commercialTabButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Each field's watcher resets its container to the normal background on any edit. This
        // clears the error styling that validateForm applied, without re-running validation.
        localityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                localityContainer.setBackgroundResource(R.drawable.et_normal_bg);
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // Besides the background, it hides the name error label as soon as the user types.
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                nameContainer.setBackgroundResource(R.drawable.et_normal_bg);
                nameError.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phoneContainer.setBackgroundResource(R.drawable.et_normal_bg);
                phoneError.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the literal "+91" is checked for and removed. setText re-runs this
                // watcher, and it stops once the text no longer contains "+91".
                if (s.toString().contains("+91")) {
                    phoneInput.setText(s.toString().replace("+91", ""));
                }
            }
        });

        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                emailContainer.setBackgroundResource(R.drawable.et_normal_bg);
                emailError.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // Records the chosen position so that validateForm and the mode methods'
        // restoreCitySelection can read it later. It also clears the city error styling.
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                citySpinner.setSelection(i);
                selectedCityIndex = i;
                citySpinner.setBackgroundResource(R.drawable.et_normal_bg);
                cityError.setVisibility(View.GONE);
                // Position 0 is the hint, so only a real city name is copied to
                // AppPreferences.pendingText.
                if (i != 0) {
                    AppPreferences.pendingText = cityNames.get(i);
                }
                CrashLogger.logVerbose(TAG, "selected " + i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                CrashLogger.logVerbose(TAG, "nothign selected");
            }
        });

        // Only recolors the group: the three known buttons become gray and the checked one becomes
        // orange. It does not change postPropertyType, listingType or the city list.
        propertyTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int checkedId) {
                // findViewById on the checked id assumes a button is checked. If the group is
                // cleared and checkedId is -1, rb would be null.
                RadioButton rb = (RadioButton) findViewById(checkedId);
                RadioButton residentialrb = (RadioButton) findViewById(R.id.listholder_rb);
                RadioButton commercialrb = (RadioButton) findViewById(R.id.plots_rb);
                RadioButton plotrb = (RadioButton) findViewById(R.id.commercial_listholder_rb);

                residentialrb.setTextColor(getResources().getColor(R.color.gray_303030));
                commercialrb.setTextColor(getResources().getColor(R.color.gray_303030));
                plotrb.setTextColor(getResources().getColor(R.color.gray_303030));
                rb.setTextColor(getResources().getColor(R.color.orange));
                CrashLogger.logError("jdoe", "rb.getText().toString() " + rb.getText().toString());
            }
        });

        // When the country changes, the phone length limit becomes 10 characters for code "91" and
        // 16 for any other. bindViews started the "91" limit at 13, so the limit tightens from 13
        // to 10 only after a country is picked.
        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                phoneContainer.setBackgroundResource(R.drawable.et_normal_bg);
                if (countryCodePicker.getSelectedCountryCode().equalsIgnoreCase("91")) {
                    phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                } else {
                    phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                }
            }
        });

        // Each tab shows one radio group, hides the other two, and checks its first option. When
        // that check changes the group's selection, the group's own listener runs too and sets the
        // same codes, so the mode method may run twice with the same result.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0: the rent group is shown and the codes reset to 201 with the rent
                // city list.
                if (tab.getPosition() == tabRent) {
                    rentGroup.setVisibility(View.VISIBLE);
                    commercialGroup.setVisibility(View.GONE);
                    resaleGroup.setVisibility(View.GONE);
                    rentGroup.check(rentOwnerRadio.getId());
                    rentOwnerRadio.setChecked(true);
                    resetToRent();
                } else if (tab.getPosition() == tabCommercial) {
                    resaleGroup.setVisibility(View.VISIBLE);
                    rentGroup.setVisibility(View.GONE);
                    commercialGroup.setVisibility(View.GONE);
                    resaleGroup.check(resaleRadio.getId());
                    resaleRadio.setChecked(true);
                } else {
                    rentGroup.setVisibility(View.GONE);
                    commercialGroup.setVisibility(View.VISIBLE);
                    resaleGroup.setVisibility(View.GONE);
                    commercialGroup.check(rentRadio.getId());
                    rentRadio.setChecked(true);
                    setCommercialRentMode();
                }
            }
        });

        rentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int cid) {
                // The PG and shared branches set only postPropertyType. listingType keeps
                // its earlier value, and the analytics labels after creation are based on it.
                switch (cid) {
                    // Owner rent resets both codes to 201 through resetToRent.
                    case R.id.rent_owner_rb:
                        resetToRent();
                        break;
                    // PG uses the rent city list and sets postPropertyType to 203.
                    case R.id.pg_rb:
                        cityNames.clear();
                        cityNames.add(0, getString(R.string.select_city));
                        cityNames.addAll(1, AppPreferences.getCityNamesByCategory(City.Category.POST_PROPERTY_RENT));
                        cityAdapter.notifyDataSetChanged();
                        restoreCitySelection();
                        AppController.getInstance().postPropertyType = 203;
                        break;
                    // Shared rent uses the rent city list and sets postPropertyType to 204.
                    case R.id.rent_shared_rb:
                        cityNames.clear();
                        cityNames.add(0, getString(R.string.select_city));
                        cityNames.addAll(1, AppPreferences.getCityNamesByCategory(City.Category.POST_PROPERTY_RENT));
                        cityAdapter.notifyDataSetChanged();
                        restoreCitySelection();
                        AppController.getInstance().postPropertyType = 204;
                        break;
                    // Sale switches to the buy city list and sets postPropertyType to 202. An id
                    // not listed here, such as -1 when the group is cleared, changes nothing.
                    case R.id.sale_rb:
                        cityNames.clear();
                        cityNames.add(0, getString(R.string.select_city));
                        cityNames.addAll(1, AppPreferences.getCityNamesByCategory(City.Category.POST_PROPERTY_BUY));
                        cityAdapter.notifyDataSetChanged();
                        restoreCitySelection();
                        AppController.getInstance().postPropertyType = 202;
                        break;
                }
            }
        });

        commercialGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int cid) {
                switch (cid) {
                    // Both commercial options update postPropertyType and listingType together, to
                    // 205 for rent and 206 for sale.
                    case R.id.commercial_rent_rb:
                        setCommercialRentMode();
                        break;
                    case R.id.commercial_sale_rb:
                        cityNames.clear();
                        cityNames.add(0, getString(R.string.select_city));
                        cityNames.addAll(1, AppPreferences.getCityNamesByCategory(City.Category.POST_PROPERTY_COMMERCIAL_BUY));
                        cityAdapter.notifyDataSetChanged();
                        restoreCitySelection();
                        AppController.getInstance().postPropertyType = 206;
                        AppController.getInstance().listingType = 206;
                        break;
                }
            }
        });

        resaleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int id) {
                // Has no switch on the id, so any change in this group, including a cleared check,
                // sets both codes to 207 and loads the rent city list.
                cityNames.clear();
                cityNames.add(0, getString(R.string.select_city));
                cityNames.addAll(1, AppPreferences.getCityNamesByCategory(City.Category.POST_PROPERTY_RENT));
                cityAdapter.notifyDataSetChanged();
                restoreCitySelection();
                AppController.getInstance().postPropertyType = 207;
                AppController.getInstance().listingType = 207;
            }
        });
    }

    @SuppressLint("NewApi")
    private void bindViews() {
        // Looks up every view used by the other methods. Each lookup expects the id to exist in
        // layout_new_post_property_step_1, and a cast to the wrong type would throw
        // ClassCastException here.
        whatsAppContainer = (LinearLayout) findViewById(R.id.receiveUpdatesLayout);
        whatsAppSwitch = (SwitchCompat) findViewById(R.id.toggleSwitch);

        rentTabButton = (LinearLayout) findViewById(R.id.containerRentProperty);
        resaleTabButton = (LinearLayout) findViewById(R.id.container_resale_property);
        pgTabButton = (LinearLayout) findViewById(R.id.container_pg_property);
        commercialTabButton = (LinearLayout) findViewById(R.id.container_commercial_property);

        rentIndicator = findViewById(R.id.rent_indicator_view);
        resaleIndicator = findViewById(R.id.resale_indicator_view);
        pgIndicator = findViewById(R.id.pg_indicator_view);
        commercialIndicator = findViewById(R.id.commercial_indicator_view);

        pgLabel = (TextView) findViewById(R.id.pg_label_tv);
        rentLabel = (TextView) findViewById(R.id.rent_label_tv);
        resaleLabel = (TextView) findViewById(R.id.resale_label_tv);
        commercialLabel = (TextView) findViewById(R.id.commercial_label_tv);

        headerText = (TextView) findViewById(R.id.header);
        phoneHint = (TextView) findViewById(R.id.phoneHint);

        nameInput = (EditText) findViewById(R.id.nameInput);
        phoneInput = (EditText) findViewById(R.id.phoneInput);
        emailInput = (EditText) findViewById(R.id.emailInput);

        countryCodePicker = (CountryCodePicker) findViewById(R.id.country_picker);
        countryCodePicker.setExcludedCountries("aq");
        // Links the picker to the phone field, so getFullNumberWithPlus() in storeFormFields and
        // submitFromForm builds the number from this field's text.
        countryCodePicker.registerCarrierNumberEditText(phoneInput);
        phoneSection = (RelativeLayout) findViewById(R.id.phoneSection);
        localityInput = (AutoCompleteTextViewWithRecentSearch) findViewById(R.id.localityInput);
        localityInput.setInputType(524432);
        // Makes the suggestion drop-down as wide as the screen in pixels.
        localityInput.setDropDownWidth(getResources().getDisplayMetrics().widthPixels);
        localityInput.setText("");

        brokerGroup = (Group) findViewById(R.id.brokerGroup);
        ownerGroup = (Group) findViewById(R.id.ownerGroup);
        // Suggestion taps go to onItemClick, which starts geocoding the chosen place.
        localityInput.setOnItemClickListener(this);

        nameContainer = (LinearLayout) findViewById(R.id.nameContainer);
        phoneContainer = (LinearLayout) findViewById(R.id.phoneContainer);
        emailContainer = (LinearLayout) findViewById(R.id.emailContainer);
        localityContainer = (LinearLayout) findViewById(R.id.localityContainer);
        backButton = (ImageView) findViewById(R.id.backButton);
        closeButton = (ImageView) findViewById(R.id.closeButton);

        rentRadio = (RadioButton) findViewById(R.id.commercial_rent_rb);
        saleRadio = (RadioButton) findViewById(R.id.commercial_sale_rb);
        commercialGroup = (RadioGroup) findViewById(R.id.commercial_rg);
        // The commercial group starts hidden and the rent group visible, matching the rent default
        // that setRentMode applies in onCreate.
        commercialGroup.setVisibility(View.GONE);

        rentGroup = (RadioGroup) findViewById(R.id.rent_rg);
        rentGroup.setVisibility(View.VISIBLE);

        buyRadio = (RadioButton) findViewById(R.id.sale_rb);
        rentOwnerRadio = (RadioButton) findViewById(R.id.rent_owner_rb);
        pgRadio = (RadioButton) findViewById(R.id.pg_rb);
        rentSharedRadio = (RadioButton) findViewById(R.id.rent_shared_rb);

        resaleGroup = (RadioGroup) findViewById(R.id.resale_rg);
        resaleRadio = (RadioButton) findViewById(R.id.resale_rr);

        tabLayout = (TabLayout) findViewById(R.id.property_tab);
        tabContainer = (LinearLayout) findViewById(R.id.property_container);

        citySpinner = (Spinner) findViewById(R.id.city_spinner);
        citySpinner.setBackgroundResource(R.drawable.et_normal_bg);
        citySpinner.setGravity(Gravity.CENTER_HORIZONTAL);

        cityError = (TextView) findViewById(R.id.city_error_tv);
        nameError = (TextView) findViewById(R.id.name_error_tv);
        phoneError = (TextView) findViewById(R.id.phone_error_tv);
        emailError = (TextView) findViewById(R.id.email_error_tv);

        // The adapter wraps the cityNames list itself, which is empty at this point. Replacing the
        // list object instead of mutating it would leave the spinner showing the old data.
        cityAdapter = new HintSpinnerAdapter(this, android.R.layout.simple_spinner_item, cityNames, true);
        cityAdapter.setHintColor(getResources().getColor(R.color.gray_929191));
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(cityAdapter);

        saveButton = (Button) findViewById(R.id.saveButton);
        callButton = (Button) findViewById(R.id.callButton);

        propertyTypeGroup = (RadioGroup) findViewById(R.id.listholder_rg);
        defaultRadio = (RadioButton) findViewById(R.id.listholder_rb);
        // The default button is checked before bindListeners attaches the group listener, so its
        // orange color is set by hand here.
        defaultRadio.setChecked(true);
        defaultRadio.setTextColor(getResources().getColor(R.color.orange));

        // The adapter supplies AutocompletePrediction items, which onItemClick casts back from the
        // adapter view.
        localityInput.setAdapter(new PlaceAutocompleteAdapter(this, R.layout.place_autocomplete_item));
        localityInput.setLoadingIndicator((ProgressBar) findViewById(R.id.pb_loading_indicator));

        // Sets the first length limit from the picker's default country, 13 for "91" and 16
        // otherwise. The country-change listener later replaces it.
        if (countryCodePicker.getSelectedCountryCode().equalsIgnoreCase("91")) {
            phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        } else {
            phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        }

        // Clears the shared editingProperty reference every time this screen is built.
        AppController.getInstance().editingProperty = null;
    }

    /**
     * Every mode method follows the same steps: clear the list, put the hint at index 0, insert
     * that category's cities from index 1, notify the adapter, then re-select selectedCityIndex
     * before writing the codes. This one sets 205 and leaves the tab indicators as they are.
     */
    private void setCommercialRentMode() {
        cityNames.clear();
        cityNames.add(0, getString(R.string.select_city));
        cityNames.addAll(1, AppPreferences.getCityNamesByCategory(City.Category.POST_PROPERTY_COMMERCIAL_RENT));
        cityAdapter.notifyDataSetChanged();
        restoreCitySelection();
        AppController.getInstance().postPropertyType = 205;
        AppController.getInstance().listingType = 205;
    }

    /**
     * Triggered by the commercial container. It writes code 204 to both shared fields while
     * highlighting the commercial indicator and label.
     */
    private void setSharedRentMode() {
        cityNames.clear();
        // As in setRentMode(), position 0 holds the select-city hint.
        cityNames.add(0, getString(R.string.select_city));
        cityNames.addAll(1, AppPreferences.getCityNamesByCategory(City.Category.POST_PROPERTY_RENT));
        cityAdapter.notifyDataSetChanged();
        restoreCitySelection();
        AppController.getInstance().postPropertyType = 204;
        AppController.getInstance().listingType = 204;

        rentIndicator.setVisibility(View.INVISIBLE);
        resaleIndicator.setVisibility(View.INVISIBLE);
        pgIndicator.setVisibility(View.INVISIBLE);
        commercialIndicator.setVisibility(View.VISIBLE);

        rentLabel.setTextColor(getResources().getColor(R.color.fg_gray));
        resaleLabel.setTextColor(getResources().getColor(R.color.fg_gray));
        pgLabel.setTextColor(getResources().getColor(R.color.fg_gray));
        commercialLabel.setTextColor(getResources().getColor(R.color.fg_selected));
    }

    /**
     * Triggered by the PG container. It writes code 203 to both fields and highlights only the PG
     * tab.
     */
    private void setPgMode() {
        cityNames.clear();
        cityNames.add(0, getString(R.string.select_city));
        cityNames.addAll(1, AppPreferences.getCityNamesByCategory(City.Category.POST_PROPERTY_RENT));
        cityAdapter.notifyDataSetChanged();
        restoreCitySelection();
        AppController.getInstance().postPropertyType = 203;
        AppController.getInstance().listingType = 203;

        rentIndicator.setVisibility(View.INVISIBLE);
        resaleIndicator.setVisibility(View.INVISIBLE);
        pgIndicator.setVisibility(View.VISIBLE);
        commercialIndicator.setVisibility(View.INVISIBLE);

        rentLabel.setTextColor(getResources().getColor(R.color.fg_gray));
        resaleLabel.setTextColor(getResources().getColor(R.color.fg_gray));
        pgLabel.setTextColor(getResources().getColor(R.color.fg_selected));
        commercialLabel.setTextColor(getResources().getColor(R.color.fg_gray));
    }

    /**
     * Used in onCreate and by the rent container. It writes 201 to both fields and makes the rent
     * indicator the only visible one.
     */
    private void setRentMode() {
        CrashLogger.logDebug("jdoe", "-------------------- onRent");
        cityNames.clear();
        cityNames.add(0, getString(R.string.select_city));
        cityNames.addAll(1, AppPreferences.getCityNamesByCategory(City.Category.POST_PROPERTY_RENT));
        cityAdapter.notifyDataSetChanged();
        restoreCitySelection();
        AppController.getInstance().postPropertyType = 201;
        AppController.getInstance().listingType = 201;

        rentIndicator.setVisibility(View.VISIBLE);
        resaleIndicator.setVisibility(View.INVISIBLE);
        pgIndicator.setVisibility(View.INVISIBLE);
        commercialIndicator.setVisibility(View.INVISIBLE);

        rentLabel.setTextColor(getResources().getColor(R.color.fg_selected));
        resaleLabel.setTextColor(getResources().getColor(R.color.fg_gray));
        pgLabel.setTextColor(getResources().getColor(R.color.fg_gray));
        commercialLabel.setTextColor(getResources().getColor(R.color.fg_gray));
    }

    /**
     * Triggered by the resale container. It loads the buy city list, writes 202 to both fields,
     * and highlights the resale tab.
     */
    private void setResaleMode() {
        CrashLogger.logDebug("jdoe", "-------------------- onResale");
        cityNames.clear();
        cityNames.add(0, getString(R.string.select_city));
        cityNames.addAll(1, AppPreferences.getCityNamesByCategory(City.Category.POST_PROPERTY_BUY));
        cityAdapter.notifyDataSetChanged();
        restoreCitySelection();
        AppController.getInstance().postPropertyType = 202;
        AppController.getInstance().listingType = 202;

        rentIndicator.setVisibility(View.INVISIBLE);
        resaleIndicator.setVisibility(View.VISIBLE);
        pgIndicator.setVisibility(View.INVISIBLE);
        commercialIndicator.setVisibility(View.INVISIBLE);

        rentLabel.setTextColor(getResources().getColor(R.color.fg_gray));
        resaleLabel.setTextColor(getResources().getColor(R.color.fg_selected));
        pgLabel.setTextColor(getResources().getColor(R.color.fg_gray));
        commercialLabel.setTextColor(getResources().getColor(R.color.fg_gray));
    }

    /**
     * Sets the same list and codes as setRentMode but leaves the tab indicators and labels
     * untouched. It is used from the rent tab and the owner-rent radio button.
     */
    private void resetToRent() {
        cityNames.clear();
        cityNames.add(0, getString(R.string.select_city));
        cityNames.addAll(1, AppPreferences.getCityNamesByCategory(City.Category.POST_PROPERTY_RENT));
        cityAdapter.notifyDataSetChanged();
        restoreCitySelection();
        AppController.getInstance().postPropertyType = 201;
        AppController.getInstance().listingType = 201;
    }

    private void restoreFormFields() {
        // The second argument only controls animation, so the spinner listener can still report
        // position 0 and reset selectedCityIndex.
        citySpinner.setSelection(0, false);
        nameInput.setText(AppPreferences.getUserName());
        emailInput.setText(AppPreferences.getUserEmail());
        phoneInput.setText(AppPreferences.getUserMobile());
    }

    private void saveLastPropertyType() {
        // Copies the captured listing type back into both shared fields. It runs from the back
        // button, the discard dialog and a successful post.
        if (pendingPropertyType != -1) {
            AppController.getInstance().postPropertyType = pendingPropertyType;
            AppController.getInstance().listingType = pendingPropertyType;
        }
    }

    /**
     * Saves the validated form into the shared postPropertyParams map. buildParams later reads
     * name, email and mobile from it, so this must run before a request is sent.
     */
    private void storeFormFields() {
        AppController.getInstance().postPropertyParams.put("name", nameInput.getText().toString());
        AppController.getInstance().postPropertyParams.put("email", emailInput.getText().toString());
        // Uses the picker's full number and strips spaces. For example, "+1 234 567" becomes
        // "+1234567".
        String phone = countryCodePicker.getFullNumberWithPlus().trim().replace(" ", "");
        AppController.getInstance().postPropertyParams.put("mobile", phone);
        AppController.getInstance().postPropertyParams.put("locality", localityInput.getText().toString());
        // The city key comes from AppPreferences' selected city at the moment validateForm runs.
        AppController.getInstance().postPropertyParams.put("city", AppPreferences.getSelectedCity().getKeyWithNullCheck());
    }

    private void trackNewUserSignup() {
        // Tracks the signup only for sessions that were not logged in when the response arrived.
        // In the success path it runs before the created-account branch sets isLoggedIn.
        if (!AppController.getInstance().isLoggedIn) {
            HashMap<String, String> param = new HashMap<>();
            param.put("property_type", AppUtilities2.getListingTypeKeyK());
            param.put("property_city", AppPreferences.getSelectedCity().getName());
            param.put("service", "ld_pyp");
            AppUtilities2.getInstance().trackEventWithProperties(GoogleAnalyticsEventCategory.EC_NEW_USER, GoogleAnalyticsEventAction.EA_SIGNUP_SUCCESS, new HashMap(), param);
        }
    }

    private void updateWhatsAppVisibility() {
        try {
            // The WhatsApp row is hidden only when the user is logged in and the stored alert flag
            // is true. A null flag or a logged-out user shows it. Any exception, such as an
            // unbound container, is logged instead of thrown.
            if (AppController.getInstance().isLoggedIn && AppPreferences.getWhatsappAlert() != null) {
                if (AppPreferences.getWhatsappAlert()) {
                    whatsAppContainer.setVisibility(View.GONE);
                } else {
                    whatsAppContainer.setVisibility(View.VISIBLE);
                }
            } else {
                whatsAppContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    private void restoreCitySelection() {
        // Re-applies the stored index to the rebuilt list. If the new list is shorter, the index
        // may point past its end.
        citySpinner.setSelection(selectedCityIndex);
    }

    private void startSignUpOrLogin(String str) {
        // With the newer sign-up flow, the typed values and the WhatsApp choice go to the sign-up
        // screen as extras. A non-empty argument also adds "api" = "v1". Each extra is skipped if
        // its view field is null.
        if (AppPreferences.isSignupV2()) {
            Intent intent = new Intent(this, NBSingleSignUpFlowActivity.class);
            LoginSignupEnum loginType = LoginSignupEnum.POST_YOUR_PROPERTY;
            loginType.setLoginGa("ld_pyp");
            intent.putExtra("NBLoginSignupEnum", loginType);
            if (!str.isEmpty()) {
                intent.putExtra("api", "v1");
            }
            if (countryCodePicker != null) {
                intent.putExtra("countryCode", countryCodePicker.getSelectedCountryCodeAsInt());
            }
            if (phoneInput != null) {
                intent.putExtra("phone", phoneInput.getText().toString().trim());
            }
            if (emailInput != null) {
                intent.putExtra("email", emailInput.getText().toString().trim());
            }
            if (nameInput != null) {
                intent.putExtra("name", nameInput.getText().toString().trim());
            }
            if (whatsAppSwitch != null) {
                intent.putExtra("isWhatsappChecked", whatsAppSwitch.isChecked());
            }
            startActivity(intent);
        } else {
            HashMap<String, String> param = new HashMap<>();
            param.put("property_type_selected", AppUtilities2.getListingTypeLabel());
            param.put("property_city", AppPreferences.getSelectedCity().getName());
            AppUtilities2.getInstance().trackEventWithProperties(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "begin_posting_" + AppUtilities2.getListingTypeLabel().toLowerCase(), new HashMap(), param);
            AppUtilities2.getInstance().openOwnerSignup(this);
        }
    }

    @Override
    public void onEvent3() {
        // Called back after the user confirms discarding. It restores the listing's type codes
        // before closing, as the empty-form path of onBackPressed does.
        saveLastPropertyType();
        finish();
    }

public boolean validateForm() {
        // Checks every field without stopping at the first failure, so all errors show at once.
        // Only a fully valid form is copied into postPropertyParams.
        boolean valid = true;
CrashLogger.logError("jdoe", "DoValidation is called " + nameInput.getText().toString());
        if (nameInput != null && nameInput.getText().toString().equals("")) {
            nameError.setVisibility(View.VISIBLE);
            nameContainer.setBackgroundResource(R.drawable.et_error_bg);
valid = false;
        }
        // Phone checks run in order and show at most one message: empty, then non-numeric after
        // trimming (for example "98a"), then, only while the phone section is visible and the code
        // is "91", the mobile-number rule. The last branch sets the hint text but leaves the
        // container background unchanged.
        if (phoneInput != null && phoneInput.getText().toString().equals("")) {
            phoneError.setText(getString(R.string.enter_phone));
            phoneError.setVisibility(View.VISIBLE);
            phoneContainer.setBackgroundResource(R.drawable.et_error_bg);
valid = false;
        } else if (phoneInput != null && !AppUtilities2.isNumeric(phoneInput.getText().toString().trim())) {
            phoneError.setText(getString(R.string.phone_error));
            phoneError.setVisibility(View.VISIBLE);
            phoneContainer.setBackgroundResource(R.drawable.et_error_bg);
valid = false;
        } else if (phoneSection.getVisibility() == View.VISIBLE && countryCodePicker.getSelectedCountryCode().equalsIgnoreCase("91") &&
                !AppUtilities2.getInstance().isValidMobileNumber(phoneInput.getText().toString())) {
            phoneHint.setText("Please enter valid phone no");
            phoneError.setText(getString(R.string.invalid_phone));
            phoneError.setVisibility(View.VISIBLE);
valid = false;
        }
        // An empty email shows enter_email with error styling. Otherwise, isValidContact decides
        // whether invalid_email is shown.
        if (emailInput != null && emailInput.getText().toString().equals("")) {
            emailError.setText(getString(R.string.enter_email));
            emailError.setVisibility(View.VISIBLE);
emailContainer.setBackgroundResource(R.drawable.et_error_bg);
valid = false;
        } else if (!AppUtilities2.getInstance().isValidContact(emailInput.getText().toString())) {
            emailError.setText(getString(R.string.invalid_email));
            emailError.setVisibility(View.VISIBLE);
valid = false;
        }
        // Index 0 is the hint entry, so not choosing a city fails validation and moves focus to
        // the spinner.
        if (selectedCityIndex == 0) {
            citySpinner.requestFocus();
            cityError.setVisibility(View.VISIBLE);
            citySpinner.setBackgroundResource(R.drawable.et_error_bg);
valid = false;
        }
        // storeFormFields runs only here, so a failed validation leaves postPropertyParams as it
        // was.
        if (valid) {
            storeFormFields();
        }
        return valid;
    }

/**
 * Geocodes the chosen locality off the main thread and shows a non-cancelable progress dialog
 * while it runs. The coordinates are not returned but written into shared state.
 */
private class GeocodeLocalityTask extends AsyncTask<String, Integer, LatLng> {
        ProgressDialog dialog = new ProgressDialog(NBPostPropertyDetailStep1.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setCancelable(false);
            dialog.setMessage(NBPostPropertyDetailStep1.this.getString(R.string.loading));
            dialog.show();
        }

        @Override
protected LatLng doInBackground(String... params) {
            // Uses the device locale and asks for at most one match.
            Geocoder geocoder = new Geocoder(NBPostPropertyDetailStep1.this, Locale.getDefault());
            CrashLogger.logError("jdoe", "doInBackground plookupString " + params);
            geocodedAddress = null;
            try {
                // On a match, it writes the coordinates to AppController's latitude/longitude, its
                // property coordinates, and the postPropertyParams strings. An IOException, for
                // example when the geocoder has no network, leaves geocodedAddress null.
                List<Address> geocodeResults = geocoder.getFromLocationName(params[0], 1);
                if (geocodeResults != null && geocodeResults.size() > 0) {
                    geocodedAddress = geocodeResults.get(0);
                    AppController.getInstance().latitude = geocodedAddress.getLatitude();
                    AppController.getInstance().longitude = geocodedAddress.getLongitude();
                    AppController.getInstance().propertyLatitude = geocodedAddress.getLatitude();
                    AppController.getInstance().propertyLongitude = geocodedAddress.getLongitude();
                    AppController.getInstance().postPropertyParams.put("latitude", "" + geocodedAddress.getLatitude());
                    AppController.getInstance().postPropertyParams.put("longitude", "" + geocodedAddress.getLongitude());
                    CrashLogger.logError("jdoe", "doInBackground addresss " + geocodedAddress);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Falls back to the web geocoder when the platform geocoder found nothing
            if (geocodedAddress == null) {
                // The fallback runs on this same worker thread, so its blocking HTTP call stays
                // off the main thread.
                NBPostPropertyDetailStep1.this.lookupAddressOnline(params);
            }
            // Always returns null, so onPostExecute gets no coordinates and only tidies the UI.
            return null;
        }

        @Override
        protected void onPostExecute(LatLng latLng) {
            super.onPostExecute(latLng);
            try {
                if (dialog != null) {
                    // Dismisses the dialog and moves the locality cursor to the start, so the
                    // beginning of a long place name is visible. Any exception, for example from a
                    // dialog whose window has gone, is logged.
                    dialog.dismiss();
                }
                NBPostPropertyDetailStep1.this.localityInput.setSelection(0);
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        }
    }

    /**
     * Blocking lookup of a place name over HTTP. It must be called off the main thread, as
     * GeocodeLocalityTask does. It writes coordinates to the same shared fields as the platform
     * geocoder, and only when the reply's status is "OK".
     */
    private void lookupAddressOnline(String... lookupString) {
        CrashLogger.logError("jdoe", " getAddressNewMethod lookup " + lookupString[0]);
        // Percent-encodes the text for use in a URL, so a space becomes "%20".
        String encodedLookup = Uri.encode(lookupString[0]);
        HttpGet httpGet = new HttpGet(AppUtilities2.getGeocodeUrl(encodedLookup));
        HttpClient httpClient = new DefaultHttpClient();
        StringBuilder stringBuilder = new StringBuilder();
        CrashLogger.logError("jdoe", " getAddressNewMethod httpGet " + httpGet);
        try {
            // Sends the request through Firebase Performance's wrapper around the Apache client,
            // which records the network call.
            HttpResponse response = FirebasePerfHttpClient.execute(httpClient, httpGet);
            InputStream stream = response.getEntity().getContent();
            try {
                // Reads one byte at a time and appends each as a char until read returns -1 at the
                // end of the stream.
                while (true) {
                    int b = stream.read();
                    if (b != -1) {
                        stringBuilder.append((char) b);
                    } else {
                        break;
                    }
                }
            } finally {
                stream.close();
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } finally {
            // Shuts down the client's connection manager whether or not the request or the read
            // failed.
            httpClient.getConnectionManager().shutdown();
        }
        // Network errors are ignored above, leaving the builder empty. Parsing an empty string
        // throws JSONException, which is ignored here too, so nothing is written.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(stringBuilder.toString());
            CrashLogger.logError("jdoe", "jsonObject " + jsonObject);
            String status = jsonObject.getString("status");
            if (status.equals("OK")) {
                // Expects the shape results[0].geometry.location with string-readable "lat" and
                // "lng".
                JSONObject loc = jsonObject.getJSONArray("results").getJSONObject(0).getJSONObject("geometry").getJSONObject("location");
                String lat = loc.getString("lat");
                String lng = loc.getString("lng");
                // Double.valueOf turns the strings into numbers. For example, "12.5" and "77.25"
                // become a LatLng of 12.5, 77.25.
                LatLng result = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
                AppController.getInstance().latitude = result.latitude;
                AppController.getInstance().longitude = result.longitude;
                AppController.getInstance().propertyLatitude = result.latitude;
                AppController.getInstance().propertyLongitude = result.longitude;
                AppController.getInstance().postPropertyParams.put("latitude", "" + result.latitude);
                AppController.getInstance().postPropertyParams.put("longitude", "" + result.longitude);
            }
        } catch (JSONException e2) {
        }
    }

    @Override
    public void onClick(View view) {
        // Close and back both go through onBackPressed, so they share its empty-form check and
        // discard dialog. Each tab container switches the category through its mode method.
        switch (view.getId()) {
            case R.id.closeButton:
                onBackPressed();
                break;
            case R.id.backButton:
                onBackPressed();
                break;
            case R.id.containerRentProperty:
                setRentMode();
                break;
            case R.id.container_pg_property:
                setPgMode();
                break;
            case R.id.container_commercial_property:
                setSharedRentMode();
                break;
            case R.id.container_resale_property:
                setResaleMode();
                break;
            case R.id.callButton:
                // Records the callback tap with the property type slug, then opens the dialer with
                // the number filled in. It does not place the call.
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "pyp_callback_propDetails_" + AppUtilities2.getPropertyTypeSlug());
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("tel:5550001234"));
                startActivity(intent);
                break;
            case R.id.saveButton:
                try {
                    // When offline, it shows a toast and returns before validation. When online,
                    // it only hides the keyboard. If nothing has focus, getCurrentFocus() is null,
                    // and the resulting exception is logged before validation continues.
                    if (AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } else {
                        AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.check_connectivity), AppController.getInstance(), 112);
                        return;
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
                if (validateForm()) {
                    Map<String, String> params = new HashMap<>();
                    params.put("page", "1");
                    AppUtilities2.getInstance().sendFirebaseContentEvent("NewUser_Owner");
                    AppUtilities2.getInstance().sendLocalyticsEvent("Post new property home", params);
                    // Saves the supported city matching the chosen spinner entry, so
                    // getSelectedCity() in buildParams and in the analytics sends this city.
                    AppPreferences.saveSelectedCity(AppPreferences.getSupportedCityByName(cityNames.get(selectedCityIndex)));
                    // Sets postPropertyParams latitude and longitude to the saved city's
                    // coordinates, replacing any values written by locality geocoding.
                    AppController.getInstance().postPropertyParams.put("latitude", String.valueOf(AppPreferences.getSelectedCity().latitude));
                    AppController.getInstance().postPropertyParams.put("longitude", String.valueOf(AppPreferences.getSelectedCity().longitude));
                    submitFromForm();
                }
                break;
        }
    }

    @Override
public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Toggles the soft keyboard after a suggestion is chosen.
        InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        in.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

        AutocompletePrediction selectedPlace = (AutocompletePrediction) adapterView.getItemAtPosition(position);
        // Reads the full text without styling. Every occurrence of "establishment" is removed
        // below. For example, "Cafe establishment, Main Rd" becomes "Cafe , Main Rd".
        selectedLocality = selectedPlace.getFullText(null).toString();

        selectedPosition = position;
        // The place id and the cleaned text go to AppController for later screens. The success
        // path of postProperty clears placeId again.
        AppController.getInstance().placeId = selectedPlace.getPlaceId();
        selectedLocality = selectedLocality.replace("establishment", "");

        AppController.getInstance().selectedLocality = selectedLocality;
        selectedPosition = position;

        CrashLogger.logError("jdoe", "-------- onItemClick str " + selectedLocality + "  position " + selectedPosition + " AppController.getInstance().placeId " + AppController.getInstance().placeId);

        // Geocodes the cleaned text on a background task. A new task starts for every tap.
        new GeocodeLocalityTask().execute(selectedLocality);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        CrashLogger.logError("whatsapp_Status", "Status:" + AppPreferences.getWhatsappAlert() + "UserId:" + AppPreferences.getUserId());
        // Uses AppPreferences' login flag, not AppController's. Hiding the phone section for
        // logged-in users also skips validateForm's mobile-number rule, which runs only while the
        // section is visible.
        if (AppPreferences.isLoggedIn()) {
            emailInput.setEnabled(false);
            nameInput.setEnabled(false);
            phoneInput.setEnabled(false);
            phoneSection.setVisibility(View.GONE);
            saveButton.setEnabled(true);
            // The stored alert flag drives the switch. The row is hidden only when the flag is
            // true. A false flag leaves the row's visibility as it was.
            if (AppPreferences.getWhatsappAlert() != null) {
                if (AppPreferences.getWhatsappAlert()) {
                    whatsAppContainer.setVisibility(View.GONE);
                }
                whatsAppSwitch.setChecked(AppPreferences.getWhatsappAlert());
            }
        } else {
            // Logged-out users see the WhatsApp row, the phone section and the "Save And Continue"
            // label.
            updateWhatsAppVisibility();
            saveButton.setEnabled(true);
            saveButton.setText("Save And Continue");
            phoneSection.setVisibility(View.VISIBLE);
        }
        // Re-applies selectedCityIndex, so the spinner shows the last pick after returning from
        // another screen.
        restoreCitySelection();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports the screen under its simple class name each time it becomes visible.
        SmartLookTracker.trackScreen(getClass().getSimpleName());
    }

public void submitFromForm() {
        // Reads the current field values and the picker's full number with spaces removed. It does
        // not validate. postProperty uses these arguments for the account fields, while the
        // request body takes name, email and phone from postPropertyParams.
        String email = emailInput.getText().toString();
        String name = nameInput.getText().toString();
        String phone = countryCodePicker.getFullNumberWithPlus().trim().replace(" ", "");
        postProperty(email, name, phone);
    }

public void postProperty(final String email, final String name, final String phone) {
        // Defaults to the commercial-buy event name. The branch below where sale is checked keeps
        // this value, and every other branch replaces it.
        String propertyName = "pyp_commercial_buy_seller";
        HashMap<String, String> params = new HashMap<>();
        params.put("property_type_selected", AppUtilities2.getListingTypeKeyK());
        params.put("property_type", AppUtilities2.getListingTypeKeyK());
        params.put("property_city", AppPreferences.getSelectedCity().getName());

        AppUtilities2 utils = AppUtilities2.getInstance();
        String category = GoogleAnalyticsEventCategory.EC_POST_PROPERTY;
        String action = "start_pyp_click_" + AppUtilities2.getListingTypeKeyK().toLowerCase();
        utils.trackEventWithProperties(category, action, new HashMap(), params);
        // A new dialog is created for each call. The response and error callbacks dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("processing...");
        progressDialog.show();

        // Both login branches pick the same endpoint. On tab 0, the code decides: 201 or 204 use
        // createPropertyV2Url, 202 uses createSalePropertyUrl, and anything else, such as 203,
        // uses createPgPropertyUrl. On tab 1, the commercial radio decides between rent (205) and
        // buy (206). On tab 2, the plot URL is used and the code becomes 207.
        if (AppController.getInstance().isLoggedIn) {
            if (tabLayout.getSelectedTabPosition() != tabRent) {
                if (tabLayout.getSelectedTabPosition() != tabResale) {
                    if (tabLayout.getSelectedTabPosition() == tabCommercial) {
                        propertyTypeLabel = ApiUrls.createPlotPropertyUrl;
                        AppController.getInstance().postPropertyType = 207;
                    }
                    // Reached for tab 2 and for any other position except 1. Positions other than
                    // 2 leave propertyTypeLabel at its previous value.
                    propertyName = "";
                } else if (rentRadio.isChecked()) {
                    propertyTypeLabel = String.format(ApiUrls.commercialCreateFormatUrl, "rent");
                    AppController.getInstance().postPropertyType = 205;
                    propertyName = "pyp_commercial_rent_owner";
                } else if (saleRadio.isChecked()) {
                    propertyTypeLabel = String.format(ApiUrls.commercialCreateFormatUrl, "buy");
                    AppController.getInstance().postPropertyType = 206;
                } else {
                    // On tab 1 with neither commercial option checked, only the event name is
                    // cleared, and the URL stays as it was.
                    propertyName = "";
                }
            } else if (AppController.getInstance().postPropertyType == 201
                    || AppController.getInstance().postPropertyType == 204) {
                propertyTypeLabel = ApiUrls.createPropertyV2Url;
                propertyName = "pyp_rent_owner";
            } else if (AppController.getInstance().postPropertyType == 202) {
                propertyTypeLabel = ApiUrls.createSalePropertyUrl;
                propertyName = "pyp_sale_seller";
            } else {
                propertyTypeLabel = ApiUrls.createPgPropertyUrl;
                propertyName = "pyp_pg_owner";
            }
        } else if (tabLayout.getSelectedTabPosition() != tabRent) {
            if (tabLayout.getSelectedTabPosition() != tabResale) {
                if (tabLayout.getSelectedTabPosition() == tabCommercial) {
                    propertyTypeLabel = ApiUrls.createPlotPropertyUrl;
                    AppController.getInstance().postPropertyType = 207;
                }
                propertyName = "";
            } else if (rentRadio.isChecked()) {
                propertyTypeLabel = String.format(ApiUrls.commercialCreateFormatUrl, "rent");
                AppController.getInstance().postPropertyType = 205;
                propertyName = "pyp_commercial_rent_owner";
            } else if (saleRadio.isChecked()) {
                propertyTypeLabel = String.format(ApiUrls.commercialCreateFormatUrl, "buy");
                AppController.getInstance().postPropertyType = 206;
            } else {
                propertyName = "";
            }
        } else if (AppController.getInstance().postPropertyType == 201
                || AppController.getInstance().postPropertyType == 204) {
            propertyTypeLabel = ApiUrls.createPropertyV2Url;
            propertyName = "pyp_rent_owner";
        } else if (AppController.getInstance().postPropertyType == 202) {
            propertyTypeLabel = ApiUrls.createSalePropertyUrl;
            propertyName = "pyp_sale_seller";
        } else {
            propertyTypeLabel = ApiUrls.createPgPropertyUrl;
            propertyName = "pyp_pg_owner";
        }

        // Shared event source for later screens. The response's finally block and onError reset it
        // to an empty string.
        AppController.getInstance().pypEventSource = propertyName;
        AppUtilities2.getInstance().trackEventWithProperties(category, "begin_posting_" + AppUtilities2.getListingTypeKeyK().toLowerCase(), new HashMap(), params);
        String email2 = email;
        String phone2 = phone;
        String name2 = name;

        // Anonymous request handler. buildParams and getUrl supply the form and URL, and the two
        // callbacks handle the outcome. It reads this activity's views and fields when each
        // callback runs, not when it is created.
        ApiRequestHandler apiHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonObject) { }

            @Override
            public void onStringResponse(String result) {
                try {
                    // Dismisses the dialog first, so it closes whichever branch runs or if parsing
                    // fails.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    JSONObject response = new JSONObject(result);
                    JSONObject otherParamsJson;

                    // getString throws when "message" is missing, which skips every branch and
                    // ends in the JSONException catch. The other branches use optString and do not
                    // throw.
                    if (response.getString("message").equalsIgnoreCase("Property created")) {
                        EventBus.post(EventType.PROPERTY_POSTED);
                        // "otherParams" and "data" arrive as JSON text inside string fields, so
                        // each is parsed again.
                        otherParamsJson = new JSONObject(response.getString("otherParams"));
                        JSONObject property = new JSONObject(response.getString("data"));
                        String propertyId = property.getString("id");

                        // Stores the returned owner id in both preferences and AppController. If
                        // the field is missing, optString gives an empty string.
                        AppPreferences.setUserId(property.optString("userId"));
                        AppController.getInstance().userId = property.optString("userId");
                        trackNewUserSignup();
                        AppController.getInstance().propertyId = propertyId;
                        AppController.getInstance().postPropertyId = propertyId;
                        AppController.getInstance().postedPropertyId = propertyId;
                        // Clears the locality's place id and property coordinates after a
                        // successful create.
                        AppController.getInstance().placeId = "";
                        AppController.getInstance().propertyLatitude = 0.0;
                        AppController.getInstance().propertyLongitude = 0.0;
                        AppUtilities2.getInstance().trackPropertyCreated(
                                AppPreferences.getSelectedCity().getName().toLowerCase(),
                                AppController.getInstance().propertyId,
                                AppUtilities2.getPropertyTypeSlug());

                        Intent intent = null;
                        // The next screen depends on the selected tab. On tab 0, code 203 opens
                        // the PG detail screen with propertyJson reset, and other codes open the
                        // regular detail screen. Tab 2 opens the plot screen. Other positions open
                        // the commercial screen with main_property_type 0 for rent and 1
                        // otherwise.
                        if (tabLayout.getSelectedTabPosition() == tabRent) {
                            if (AppController.getInstance().postPropertyType == 203) {
                                AppController.getInstance().propertyJson = new JSONObject();
                                intent = new Intent(NBPostPropertyDetailStep1.this, NBPostPropertyDetailActivityPG.class);
                                intent.putExtra("show_null_property_dialog", true);
                            } else {
                                intent = new Intent(NBPostPropertyDetailStep1.this, NBPostPropertyDetailActivity.class);
                                intent.putExtra("show_null_property_dialog", true);
                            }
                        } else if (tabLayout.getSelectedTabPosition() == tabCommercial) {
                            AppController.getInstance().propertyJson = new JSONObject();
                            intent = new Intent(NBPostPropertyDetailStep1.this, NBPostPropertyActivityPlot.class);
                            intent.putExtra("show_null_property_dialog", true);
                        } else {
                            intent = new Intent(NBPostPropertyDetailStep1.this, NBCommercialPYPDetailActivity.class);
                            if (rentRadio.isChecked()) {
                                intent.putExtra("main_property_type", 0);
                            } else {
                                intent.putExtra("main_property_type", 1);
                            }
                            AppController.getInstance().propertyJson = new JSONObject();
                            intent.putExtra("show_null_property_dialog", true);
                            intent.putExtra("is_new", true);
                        }

                        HashMap<String, String> trackParams = new HashMap<>();
                        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                                "newporty_" + AppController.getInstance().listingType, trackParams);

                        // A "created" user_state means the server made a new account. The typed
                        // name, email and phone are copied into AppController, the user is marked
                        // logged in, the profile sync service and the auth refresh are started,
                        // and an owner event is tracked by listingType.
                        if (otherParamsJson.optString("user_state").contains("created")) {
                            AppController.getInstance().isLoggedIn = true;
                            EventBus.post(EventType.USER_LOGGED_IN);
                            AppPreferences.setLoginStatus(true);
                            whatsAppOptInSource = "postYourProperty-New";
                            AppController.getInstance().userEmail = email2;
                            AppController.getInstance().userName = name2;
                            AppController.getInstance().userPhone = phone2;
                            AppUtilities2.getInstance().trackEventWithProperties(GoogleAnalyticsEventCategory.EC_SIGNUP_OTP_PYP,
                                    GoogleAnalyticsEventAction.EA_USER_EXISTS_LOGGED_OUT,
                                    new HashMap(),
                                    buildRequestParams());

                            // The "verified" flag chooses between the verified and not-verified
                            // events. A missing flag counts as false.
                            if (otherParamsJson.optBoolean("verified")) {
                                AppUtilities2.getInstance().trackEventWithProperties(GoogleAnalyticsEventCategory.EC_SIGNUP_OTP_PYP,
                                        GoogleAnalyticsEventAction.EA_USER_EXISTS_LOGGED_OUT_VERIFIED,
                                        new HashMap(),
                                        buildRequestParams());
                            } else {
                                AppUtilities2.getInstance().trackEventWithProperties(GoogleAnalyticsEventCategory.EC_SIGNUP_OTP_PYP,
                                        GoogleAnalyticsEventAction.EA_USER_EXISTS_LOGGED_OUT_NOT_VERIFIED,
                                        new HashMap(),
                                        buildRequestParams());
                            }

                            startService(new Intent(NBPostPropertyDetailStep1.this, UserInfoSyncService.class));
                            AuthApi.refreshAfterLogin();
                            AppUtilities2.logRegistrationEvent("Owner Registration");

                            // Only 202, 201 and 203 have their own event names. Any other
                            // listingType, for example 204 or 205, is tracked as "Owner-Flatmate".
                            if (AppController.getInstance().listingType == 202) {
                                AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_NEW_USER, "Owner-Buy", new HashMap());
                            } else if (AppController.getInstance().listingType == 201) {
                                AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_NEW_USER, "Owner-Rent", new HashMap());
                            } else if (AppController.getInstance().listingType == 203) {
                                AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_NEW_USER, "Owner-Pg", new HashMap());
                            } else {
                                AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_NEW_USER, "Owner-Flatmate", new HashMap());
                            }
                        }

                        // Tracked on every successful create, whether or not an account was
                        // created.
                        AppUtilities2.getInstance().trackEventWithProperties(GoogleAnalyticsEventCategory.EC_SIGNUP_OTP_PYP,
                                GoogleAnalyticsEventAction.EA_USER_EXISTS_LOGGED_IN_VERIFIED,
                                new HashMap(),
                                buildRequestParams());

                        // A "signin" user_state adds the registered event. The check uses
                        // contains, so any state text that includes "signin" matches.
                        if (otherParamsJson.optString("user_state").contains("signin")) {
                            AppUtilities2.getInstance().trackEventWithProperties(GoogleAnalyticsEventCategory.EC_SIGNUP_OTP_PYP,
                                    GoogleAnalyticsEventAction.EA_USER_REGISTERED,
                                    new HashMap(),
                                    buildRequestParams());
                        }

                        // Starts the geofence service with the new property id and the current
                        // shared property coordinates, read as strings.
                        Intent geofenceIntent = new Intent(NBPostPropertyDetailStep1.this, OwnerGeofenceAddingService.class);
                        Bundle results = new Bundle();
                        results.putString("id", property.getString("id"));
                        results.putString("lat", "" + AppController.getInstance().propertyLatitude);
                        results.putString("lng", "" + AppController.getInstance().propertyLongitude);
                        geofenceIntent.putExtras(results);
                        startService(geofenceIntent);

                        // Opens the next screen, puts the listing's type back when there is one,
                        // and closes this step.
                        startActivity(intent);
                        saveLastPropertyType();
                        finish();
                        return;
                    } else if (response.optString("message").contains("New account could not be created")
                            || response.optString("message").contains("Unknown account")) {
                        try {
                            otherParamsJson = new JSONObject();
                            try {
                                otherParamsJson = new JSONObject(response.getString("otherParams"));
                            } catch (Exception e2) {
                                CrashLogger.logException(e2);
                            }

                            // A created account is logged in as in the success path, but without
                            // the verified events. Execution then falls through to the sign-up
                            // routing below.
                            if (otherParamsJson.optString("user_state").contains("created")) {
                                AppController.getInstance().isLoggedIn = true;
                                EventBus.post(EventType.USER_LOGGED_IN);
                                AppPreferences.setLoginStatus(true);
                                whatsAppOptInSource = "postYourProperty-New";
                                AppController.getInstance().userEmail = email2;
                                AppController.getInstance().userName = name2;
                                AppController.getInstance().userPhone = phone2;
                                startService(new Intent(NBPostPropertyDetailStep1.this, UserInfoSyncService.class));
                                AuthApi.refreshAfterLogin();
                                AppUtilities2.logRegistrationEvent("Owner Registration");
                                AppUtilities2.getInstance().trackEventWithProperties(GoogleAnalyticsEventCategory.EC_SIGNUP_OTP_PYP,
                                        GoogleAnalyticsEventAction.EA_USER_NOT_REGISTERED,
                                        new HashMap(),
                                        buildRequestParams());

                                if (AppController.getInstance().listingType == 202) {
                                    AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_NEW_USER, "Owner-Buy", new HashMap());
                                } else if (AppController.getInstance().listingType == 201) {
                                    AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_NEW_USER, "Owner-Rent", new HashMap());
                                } else if (AppController.getInstance().listingType == 203) {
                                    AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_NEW_USER, "Owner-Pg", new HashMap());
                                } else {
                                    AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_NEW_USER, "Owner-Flatmate", new HashMap());
                                }
                            } else if (otherParamsJson.optString("user_state").contains("signin")) {
                                AppUtilities2.getInstance().trackEventWithProperties(GoogleAnalyticsEventCategory.EC_SIGNUP_OTP_PYP,
                                        GoogleAnalyticsEventAction.EA_USER_EXISTS_LOGGED_IN_NOT_VERIFIED,
                                        new HashMap(),
                                        buildRequestParams());
                                startSignUpOrLogin("v1");
                                return;
                            }

                            // Reached for a created account or an unknown user_state. It records
                            // begin_posting and a phone-based event, then opens the sign-up
                            // screen.
                            HashMap<String, String> trackParams2 = new HashMap<>();
                            trackParams2.put("property_type_selected", AppUtilities2.getListingTypeLabel());
                            trackParams2.put("property_city", AppPreferences.getSelectedCity().getName());
                            AppUtilities2.getInstance().trackEventWithProperties(GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                                    "begin_posting_" + AppUtilities2.getListingTypeLabel().toLowerCase(),
                                    new HashMap(), trackParams2);
                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_NEW_USER, "Post_Property_" + AppUtilities2.getInstance().getCustomerSupportPhone());

                            // With the newer sign-up flow, the current field values and the
                            // WhatsApp choice are passed as extras. Otherwise it tracks again and
                            // opens the owner sign-up.
                            if (AppPreferences.isSignupV2()) {
                                Intent intent2 = new Intent(NBPostPropertyDetailStep1.this, NBSingleSignUpFlowActivity.class);
                                LoginSignupEnum loginType = LoginSignupEnum.POST_YOUR_PROPERTY;
                                loginType.setLoginGa("ld_pyp");
                                intent2.putExtra("NBLoginSignupEnum", loginType);
                                intent2.putExtra("countryCode", countryCodePicker.getSelectedCountryCodeAsInt());
                                intent2.putExtra("phone", phoneInput.getText().toString().trim());
                                intent2.putExtra("email", emailInput.getText().toString().trim());
                                intent2.putExtra("name", nameInput.getText().toString().trim());
                                intent2.putExtra("isWhatsappChecked", whatsAppSwitch.isChecked());
                                startActivity(intent2);
                            } else {
                                HashMap<String, String> startTracking = new HashMap<>();
                                startTracking.put("property_type_selected", AppUtilities2.getListingTypeLabel());
                                startTracking.put("property_city", AppPreferences.getSelectedCity().getName());
                                AppUtilities2.getInstance().trackEventWithProperties(GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                                        "begin_posting_" + AppUtilities2.getListingTypeLabel().toLowerCase(),
                                        new HashMap(), startTracking);
                                AppUtilities2.getInstance().openOwnerSignup(NBPostPropertyDetailStep1.this);
                            }
                        } catch (Exception e3) {
                            // Any failure in this branch is printed. The finally block still
                            // clears pypEventSource, and the return below then ends the callback.
                            e3.printStackTrace();
                        } finally {
                            AppController.getInstance().pypEventSource = "";
                        }
                        return;
                    } else if ("LIMIT_EXCEED".equalsIgnoreCase(response.optString("message"))) {
                        // A "LIMIT_EXCEED" message, matched without regard to case, opens the
                        // premium dialog in place of a toast.
                        OwnerPremiumDialogFragment.Companion.newInstance("SCREEN_CREATION").show(getSupportFragmentManager(), "GoPremiumDialogFragment");
                        return;
                    } else if (response.optInt("status") != 200) {
                        AppUtilities2.getInstance().showToast(response.optString("message"), AppController.getInstance());
                        return;
                    } else {
                        // A status of 200 with any other message closes silently. The dialog is
                        // already dismissed.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    AppController.getInstance().pypEventSource = "";
                }
            }

            @Override
            public Map<String, String> buildParams() {
                // Starts from the base parameters. Name, email and phone come from
                // postPropertyParams, filled by storeFormFields, not from the fields' current
                // text.
                Map<String, String> params = super.buildParams();
                params.put("name", AppController.getInstance().postPropertyParams.get("name"));
                params.put("email", AppController.getInstance().postPropertyParams.get("email"));
                params.put("phone", AppController.getInstance().postPropertyParams.get("mobile"));
                params.put("userId", AppController.getInstance().userId);
                params.put("city", AppPreferences.getSelectedCity().getKeyWithNullCheck());
                // The unit type is always sent as "BHK1".
                params.put("type", "BHK1");
                // Sent only on tab 0: code 201 sends "false" and 204 sends "true". Other codes,
                // such as PG 203, send no sharedAccomodation key.
                if (tabLayout.getSelectedTabPosition() == tabRent) {
                    if (AppController.getInstance().postPropertyType == 201) {
                        params.put("sharedAccomodation", "false");
                    } else if (AppController.getInstance().postPropertyType == 204) {
                        params.put("sharedAccomodation", "true");
                    }
                }
                // The opt-in and its source are sent only while the WhatsApp row is visible. For
                // example, a logged-in user whose alert flag is true has the row hidden, so
                // neither key is sent.
                if (whatsAppContainer.getVisibility() == View.VISIBLE) {
                    if (whatsAppSwitch.isChecked()) {
                        params.put("whatsAppOptIn", "true");
                    } else {
                        params.put("whatsAppOptIn", "false");
                    }
                    params.put("whatsAppOptInSource", whatsAppOptInSource);
                }
                CrashLogger.logError("jdoe", "postproperty page 1 " + params.toString());
                return params;
            }

            @Override
            public String getUrl() {
                // Reads propertyTypeLabel when the request is built, so it uses the URL
                // postProperty set just before sending.
                return "" + propertyTypeLabel;
            }

            @Override
            public void onError(VolleyError volleyError) {
                // After the base class handles the error, it closes the dialog and clears the
                // event source. No message is shown from here.
                super.onError(volleyError);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                AppController.getInstance().pypEventSource = "";
            }
        };
        CrashLogger.logError("jdoe", "calling api   step 1 " + email + ", " + phone);
        // Sends the form. The result arrives later through onStringResponse or onError.
        apiHandler.postFormForString(1);
    }
}
