/*
 * Collects contact details, a move-in date and an alert frequency, shows the current search
 * filters as removable chips, and posts them as a property-alert request. onCreate binds the views
 * and calls loadFilters, which reads the filter flags, price range and locality from the
 * AppController singleton and builds the chip list for the current product category. The user may
 * remove chips before submitting. On submit, validateAndSubmit checks name, email and phone in
 * order and only then calls submitAlert, whose buildParams turns the remaining chips back into
 * comma-separated API values through the get*Filter helpers. Picking a locality suggestion stores
 * its id, name and coordinates on AppController, geocoding autocomplete predictions on a
 * background task.
 */
package com.selrezo.app.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.gms.maps.model.LatLng;
import com.selrezo.app.models.NBAutoCompletePrediction;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.hbb20.CountryCodePicker;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.ChipListAdapter;
import com.selrezo.app.models.Chip;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.RecentSearchItem;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.AutoCompleteTextViewWithRecentSearch;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ToolbarActivity;
import com.selrezo.app.utilities.ApiUrls;

import callbacks2.EventListener;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the date row and the submit button, and its own item
 * listener for locality suggestions. It is also the EventListener handed to confirmDiscardChanges.
 */
public class NBGetAlertsActivity extends ToolbarActivity implements AdapterView.OnItemClickListener, View.OnClickListener, EventListener {
    private static final String LOG_TAG = "NBGetAlertsActivity";
    AutoCompleteTextViewWithRecentSearch localitySearchField;
    private ArrayList<RecentSearchItem> recentSearchItems;
    /**
     * When true, onItemClick reads the clicked position from recentSearchItems instead of asking
     * the adapter for an autocomplete prediction.
     */
    private boolean showingRecentSearches = false;
    private RecyclerView chipRecyclerView;
    /**
     * Holds every filter chip built by loadFilters, with the locality first when present. The
     * get*Filter helpers and buildParams read only this list, so a chip removed from it no longer
     * reaches the request.
     */
    private List<Chip> allChips = new ArrayList<>();
    /**
     * Holds the chips currently rendered. It starts as a copy of allChips and is cut to the first
     * five by collapseChips or refilled by expandChips. removeChip deletes the same index from
     * both lists, which holds only while this list is a prefix of allChips.
     */
    private List<Chip> displayedChips = new ArrayList<>();
    ChipListAdapter chipAdapter;
    private EditText emailField;
    private EditText nameField;
    private EditText phoneField;
    private LinearLayout filtersContainer;
    private RadioGroup moveInOptionGroup;
    private RadioGroup frequencyGroup;
    private RadioButton immediateRadio;
    private RadioButton monthRadio;
    private LinearLayout moveInDateContainer;
    private ImageView moveInDateIcon;
    private TextView moveInDateText;
    /**
     * Sent as the moveInDate parameter in dd-MM-yyyy form. It stays empty until a move-in radio
     * option or a picked date sets it.
     */
    private String moveInDate = "";
    ImageView menuButton;
    private TextInputLayout nameLayout;
    private TextInputLayout emailLayout;
    private TextInputLayout phoneLayout;
    Button submitButton;
    TextView moreLessButton;
    TextView titleText;
    private CountryCodePicker countryPicker;
    ProgressDialog progressDialog;
    String minBudget = "0";
    String maxBudget = "500000";
    boolean inputValid = false;
    /**
     * The field that failed the most recent validation. Scrolling clears its focus, and so does a
     * submit that passes all checks.
     */
    View focusedView = null;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_nbgetalerts;
    }

    @Override
    protected String getScreenName() {
        return "NBGetAlertsActivity";
    }

    @Override
    public void onEvent3() {
        // Callback of the EventListener that this activity passes to confirmDiscardChanges from
        // both the back key and the menu button. It closes the screen without submitting.
        finish();
    }

    /**
     * Date dialog whose result goes to showPickedDate by casting the host activity, so it must be
     * shown from NBGetAlertsActivity.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // The dialog opens on today's date in the device's default calendar.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // The minimum is one second before now, so today stays selectable while all earlier
            // days are blocked.
            dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            dialog.setTitle(null);
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            ((NBGetAlertsActivity) getActivity()).showPickedDate(year, month, day);
        }
    }

    /**
     * The month arrives zero-based from DatePicker, which matches Calendar.set without adjustment.
     * The date is shown to the user as dd MMM, yyyy, but moveInDate stores it as dd-MM-yyyy for
     * the request.
     */
    private void showPickedDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM, yyyy");
        String formattedDate = formatter.format(calendar.getTime());
        moveInDateText.setText(formattedDate);
        moveInDate = new SimpleDateFormat("dd-MM-yyyy").format(calendar.getTime());
        // A picked date and the relative options exclude each other. This unchecks the options,
        // and clicking an option later overwrites moveInDate and resets the label to Pick Date.
        moveInOptionGroup.clearCheck();

        // The filled red rounded box with white text and icon marks an explicitly picked date.
        // applyMoveInDate restores the grey outline style.
        GradientDrawable shap = new GradientDrawable();
        shap.setShape(GradientDrawable.RECTANGLE);
        shap.setCornerRadius(8);
        shap.setColor(getResources().getColor(R.color.red_n));
        moveInDateContainer.setBackgroundDrawable(shap);
        moveInDateText.setTextColor(getResources().getColor(R.color.white));
        moveInDateIcon.setColorFilter(ContextCompat.getColor(this, R.color.white));
    }

    /**
     * Shared handler for views registered with this activity as their listener; onCreate registers
     * the date row and the submit button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_button:
                localitySearchField.setText("");
                break;
            case R.id.moveInDateLL:
                // A new fragment is created on each tap and registered with the support fragment
                // manager under the datePicker tag.
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getSupportFragmentManager(), "datePicker");

                break;
            case R.id.submitButton:
                validateAndSubmit();
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first failure: empty name, empty email,
     * malformed email, empty phone, then for country code 91 a length other than ten. Each failure
     * records the field in focusedView and shows its message. For name, email and phone length it
     * also attaches a TextWatcher so the error updates while the user types. submitAlert runs only
     * when every check passes.
     */
    private void validateAndSubmit() {
        if (TextUtils.isEmpty(nameField.getText().toString().trim())) {
            focusedView = nameField;
            inputValid = false;
            nameLayout.setErrorEnabled(true);
            nameLayout.setError(this.getString(R.string.msg_name_empty));

            // The watcher re-checks after every edit and clears the error as soon as the trimmed
            // name is non-empty. It stays attached after this failed submit.
            nameField.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    if (TextUtils.isEmpty(nameField.getText().toString().trim())) {
                        nameLayout.setErrorEnabled(true);
                        nameLayout.setError(NBGetAlertsActivity.this.getString(R.string.msg_name_empty));
                        inputValid = false;
                    } else {
                        nameLayout.setErrorEnabled(false);
                        inputValid = true;
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

            });
        } else if (TextUtils.isEmpty(emailField.getText().toString().trim())) {
            focusedView = emailField;
            inputValid = false;
            emailLayout.setErrorEnabled(true);
            emailLayout.setError(getString(R.string.msg_email_empty));
            addEmailValidator();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString().trim()).matches()) {
            // Reached when the email is non-empty but its trimmed text does not match
            // Patterns.EMAIL_ADDRESS, so surrounding spaces alone do not fail it.
            focusedView = emailField;
            inputValid = false;
            emailLayout.setErrorEnabled(true);
            emailLayout.setError(getString(R.string.msg_invalid_email));
            addEmailValidator();
        } else if (TextUtils.isEmpty(phoneField.getText().toString().trim())) {
            focusedView = phoneField;
            inputValid = false;
            // An empty phone gets a toast at a vertical offset rather than an inline error on
            // phoneLayout.
            AppUtilities2.getInstance().showToastAtOffset("Please enter mobile number", this, 112);
        } else {
            // Only country code 91 requires exactly 10 digits; other countries rely on the
            // 16-character input filter. Only this
            // branch sets the phone layout error; the empty case above shows just a toast.
            if (countryPicker.getSelectedCountryCode().equalsIgnoreCase("91") && (phoneField.getText().toString().trim().length() < 10 || phoneField.getText().toString().trim().length() > 10)) {
                // For example, with code 91 a trimmed nine-digit entry fails here, while with any
                // other code the same entry goes on to submitAlert.
                focusedView = phoneField;
                inputValid = false;
                phoneLayout.setError(getString(R.string.msg_invalid_phone_number));
                addPhoneValidator();

            } else {
                // Focus is cleared from the last failing field before the request starts;
                // focusedView is still null if the very first submit passes.
                if (focusedView != null) {
                    focusedView.clearFocus();
                }
                submitAlert();
            }

        }
    }

    /**
     * Attaches a watcher that repeats validateAndSubmit's two email checks after every edit. It
     * shows the empty or invalid message, or clears the error once the text matches.
     */
    private void addEmailValidator() {
        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(emailField.getText().toString().trim())) {
                    inputValid = false;
                    emailLayout.setErrorEnabled(true);
                    emailLayout.setError(getString(R.string.msg_email_empty));
                } else if (!Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString().trim()).matches()) {
                    inputValid = false;
                    emailLayout.setErrorEnabled(true);

                    emailLayout.setError(getString(R.string.msg_invalid_email));
                } else {
                    inputValid = true;
                    emailLayout.setErrorEnabled(false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
    }

    /**
     * Attaches a watcher that checks the trimmed phone after each edit. Empty text, or any length
     * other than ten, sets the invalid-number error; exactly ten characters clears it.
     */
    private void addPhoneValidator() {
        phoneField.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(phoneField.getText().toString().trim())) {
                    inputValid = false;
                    phoneLayout.setErrorEnabled(true);
                    phoneLayout.setError(getString(R.string.msg_invalid_phone_number));
                } else if (phoneField.getText().toString().trim().length() < 10 || phoneField.getText().toString().trim().length() > 10) {
                    inputValid = false;
                    phoneLayout.setErrorEnabled(true);

                    phoneLayout.setError(getString(R.string.msg_invalid_phone_number));
                } else {
                    phoneLayout.setErrorEnabled(false);
                    inputValid = true;

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Binds the views and wires the listeners. It builds the chips through loadFilters once
        // the recycler has a layout manager, then sets the phone length limit for the current
        // country.
        super.onCreate(savedInstanceState);

        // The flag lets the window draw the status bar background, which the black status bar
        // colour set next requires.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.black));

        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "GETALETRS", new HashMap<>());

        ScrollView scrollView = findViewById(R.id.scrollView);
        // Scrolling drops focus from the last field that failed validation.
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (focusedView != null) {
                    focusedView.clearFocus();
                }
            }
        });
        titleText = findViewById(R.id.title);
        countryPicker = findViewById(R.id.country_spinner);
        countryPicker.setExcludedCountries("aq");
        menuButton = findViewById(R.id.menuButton);
        nameLayout = findViewById(R.id.nameInputLayout);
        emailLayout = findViewById(R.id.emailInputLayout);
        phoneLayout = findViewById(R.id.phoneInputLayout);
        moveInOptionGroup = findViewById(R.id.moveintype);
        immediateRadio = findViewById(R.id.movein_immediate);
        monthRadio = findViewById(R.id.movein_month);
        moveInDateContainer = findViewById(R.id.moveInDateLL);
        moveInDateText = findViewById(R.id.moveInDate);
        moveInDateIcon = findViewById(R.id.dateicon);

        // Both move-in options reset the date label to Pick Date and recompute moveInDate from the
        // checked button, replacing any date picked from the dialog.
        immediateRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveInDateText.setText("Pick Date");
                applyMoveInDate();
            }
        });
        monthRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveInDateText.setText("Pick Date");
                applyMoveInDate();
            }
        });
        moveInDateContainer.setOnClickListener(this);

        // The menu button and the back key both go through confirmDiscardChanges, with this
        // activity as listener.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtilities2.getInstance().confirmDiscardChanges(NBGetAlertsActivity.this, NBGetAlertsActivity.this);
            }
        });

        // The dialog is created here with the wait message. hideProgress nulls it afterwards, and
        // showProgress makes a new one when needed.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.msg_please_wait));

        moreLessButton = findViewById(R.id.enableSimilar);
        emailField = findViewById(R.id.emailEdittext);
        nameField = findViewById(R.id.nameEdittext);
        phoneField = findViewById(R.id.phoneEdittext);
        filtersContainer = findViewById(R.id.filters_contanier);
        submitButton = findViewById(R.id.submitButton);
        frequencyGroup = findViewById(R.id.gaGroup);

        submitButton.setOnClickListener(this);

        chipRecyclerView = findViewById(R.id.itemRecyclerView);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexWrap(1);
        layoutManager.setFlexDirection(0);
        layoutManager.setAlignItems(4);

        // The recycler gets its layout manager before loadFilters installs the adapter.
        chipRecyclerView.setLayoutManager(layoutManager);
        loadFilters();

        // On each country change the phone error is cleared and the input length limit switches:
        // 10 characters for code 91, 16 for any other code.
        countryPicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                phoneLayout.setErrorEnabled(false);
                inputValid = true;

                if (countryPicker.getSelectedCountryCode().equalsIgnoreCase("91")) {
                    phoneField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                } else {
                    phoneField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                }
            }
        });

        // Registering the phone field lets getFullNumberWithPlus in buildParams combine the typed
        // number with the selected country code.
        countryPicker.registerCarrierNumberEditText(phoneField);

        // The change listener covers later selections; this sets the limit for the country already
        // selected when the screen opens.
        if (countryPicker.getSelectedCountryCode().equalsIgnoreCase("91")) {
            phoneField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        } else {
            phoneField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a progress dialog that is still showing, as when a request has not yet
        // answered, before the activity goes away.
        hideProgress();
    }

    /**
     * Handles a picked locality suggestion after toggling the soft keyboard. A recent search
     * already carries id, name and coordinates, and these are copied into AppController. An
     * autocomplete prediction supplies only an id and text, so its coordinates come from a
     * GeocodeTask that writes them later.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(1, 0);
        if (showingRecentSearches) {
            CrashLogger.logVerbose(LOG_TAG, "selected recent search item");
            RecentSearchItem item = recentSearchItems.get(position);
            AppController.getInstance().localityId = item.getPlaceID();
            AppController.getInstance().localityName = item.getSearchString();
            AppController.getInstance().latitude = item.getLatitude();
            AppController.getInstance().longitude = item.getLongitude();
        } else {
            NBAutoCompletePrediction prediction = (NBAutoCompletePrediction) parent.getItemAtPosition(position);
            String fullText = prediction.getFullText();
            AppController.getInstance().localityId = prediction.getPlaceId();
            // Every occurrence of the word establishment is removed from the prediction text, and
            // the result is both stored as the locality name and used as the geocoding query.
            String locality = fullText.replace("establishment", "");
            AppController.getInstance().localityName = locality;
            // Coordinates arrive asynchronously. A submit made before the task finishes sends
            // whatever latitude and longitude AppController held at that moment.
            new GeocodeTask(locality).execute();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Turns display titles into Chip objects keyed by filter name, skipping empty strings. Some
     * titles are rewritten. Single_Room keeps key single but is shown as Single Room. Male PG and
     * Female PG are shown as Male and Female with keys male and female. The locality name and the
     * price labels that loadFilters passes in match no case here, so they are dropped and added
     * separately afterwards.
     */
    public List<Chip> toChips(String... strings) {
        List<Chip> chips = new ArrayList<>();

        for (String item : strings) {
            if (!item.equals("")) {
                // titles without a known filter key are not turned into chips
                String mapping = null;
                switch (item) {
                    case "Single Room":
                        mapping = "roomSingle";
                        break;
                    // Single_Room is the PG spelling, kept apart from the shared-room Single Room
                    // so that each maps to its own key.
                    case "Single_Room":
                        mapping = "single";
                        item = "Single Room";
                        break;
                    case "Shared Room":
                        mapping = "roomShared";
                        break;
                    case "Full Furnished":
                        mapping = "full";
                        break;
                    case "Semi Furnished":
                        mapping = "semi";
                        break;
                    case "Not Furnished":
                        mapping = "notfurnished";
                        break;
                    case "Lease Property":
                        mapping = "leaseRent";
                        break;
                    case "Ready":
                        mapping = "ready";
                        break;
                    case "Under Construction":
                        mapping = "underCons";
                        break;
                    case "Working Professional":
                        mapping = "workingTenant";
                        break;
                    case "Student":
                        mapping = "studentTenant";
                        break;
                    case "Any":
                        mapping = "anyTenant";
                        break;
                    // The PG and shared-room gender titles map to different keys. PG uses male,
                    // while shared rooms use filter_male through the plain Male case, and both end
                    // up titled Male.
                    case "Male PG":
                        mapping = "male";
                        item = "Male";
                        break;
                    case "Male":
                        mapping = "filter_male";
                        break;
                    case "Female PG":
                        mapping = "female";
                        item = "Female";
                        break;
                    case "Female":
                        mapping = "filter_female";
                        break;
                    case "1 RK":
                        mapping = "rk1";
                        break;
                    case "1 BHK":
                        mapping = "bhk1";
                        break;
                    case "2 BHK":
                        mapping = "bhk2";
                        break;
                    case "3 BHK":
                        mapping = "bhk3";
                        break;
                    case "4 BHK":
                        mapping = "bhk4";
                        break;
                    case "4+ BHK":
                        mapping = "bhk4plus";
                        break;
                    case "Apartment":
                        mapping = "apartmentRent";
                        break;
                    case "Independent Floor":
                        mapping = "independentFloorRent";
                        break;
                    case "Independent House":
                        mapping = "independentHouseRent";
                        break;
                    case "Double Sharing":
                        mapping = "double";
                        break;
                    case "Triple Sharing":
                        mapping = "triple";
                        break;
                    case "Four Sharing":
                        mapping = "four";
                        break;
                    case "Family":
                        mapping = "tenantsFamily";
                        break;
                    case "Bachelor":
                        mapping = "tenantsBachelor";
                        break;
                    case "Commercial":
                        mapping = "tenantsCompany";
                        break;
                    case "Does not matter":
                        mapping = "tenantsDoesnotmatter";
                        break;
                    default:
                        break;
                }

                if (mapping != null) {
                    chips.add(new Chip(item, mapping));
                }
            }
        }

        return chips;
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly. Like the menu button, it asks confirmDiscardChanges, and
        // onEvent3 does the closing.
        AppUtilities2.getInstance().confirmDiscardChanges(this, this);
    }

    /**
     * Builds a comma-separated list, in fixed order, from the furnishing chips still present in
     * allChips. Each helper of this kind appends a value plus a comma and space for each chip
     * found, then cuts the last two characters. With Full and Not Furnished chips the result is
     * FULLY_FURNISHED, NOT_FURNISHED; with none it is empty.
     */
    private String getFurnishingFilter() {
        String furnishingString = findChipByTitle(allChips, "Full Furnished").getTitle();
        String semiFurnishingString = findChipByTitle(allChips, "Semi Furnished").getTitle();
        String noFurnishingString = findChipByTitle(allChips, "Not Furnished").getTitle();

        String furnished = "";
        if (!furnishingString.equals("")) {
            furnished += "FULLY_FURNISHED, ";
        }
        if (!semiFurnishingString.equals("")) {
            furnished += "SEMI_FURNISHED, ";
        }
        if (!noFurnishingString.equals("")) {
            furnished += "NOT_FURNISHED, ";
        }

        return !furnished.equals("") ? furnished.substring(0, furnished.length() - 2) : furnished;
    }

    /**
     * Uses the same pattern for room counts. With 1 RK and 3 BHK chips present, trimming the
     * trailing separator gives RK1, BHK3.
     */
    private String getBhkFilter() {
        String type_0 = findChipByTitle(allChips, "1 RK").getTitle();
        String type_1 = findChipByTitle(allChips, "1 BHK").getTitle();
        String type_2 = findChipByTitle(allChips, "2 BHK").getTitle();
        String type_3 = findChipByTitle(allChips, "3 BHK").getTitle();
        String type_4 = findChipByTitle(allChips, "4 BHK").getTitle();
        // The title 4+ BHK does not contain the text 4 BHK, so the substring search keeps these
        // two chips apart.
        String type_5 = findChipByTitle(allChips, "4+ BHK").getTitle();

        String sizeType = "";
        if (!type_0.equals("")) {
            sizeType += "RK1, ";
        }
        if (!type_1.equals("")) {
            sizeType += "BHK1, ";
        }
        if (!type_2.equals("")) {
            sizeType += "BHK2, ";
        }
        if (!type_3.equals("")) {
            sizeType += "BHK3, ";
        }
        if (!type_4.equals("")) {
            sizeType += "BHK4, ";
        }
        if (!type_5.equals("")) {
            sizeType += "BHK4PLUS, ";
        }

        sizeType = !sizeType.equals("") ? sizeType.substring(0, sizeType.length() - 2) : sizeType;
        return sizeType;
    }

    /**
     * Returns the first chip whose title contains filterTitle as a substring, which lets a prefix
     * such as Min price - match the full price label. When nothing matches it returns a chip with
     * empty title and key, so callers test for emptiness rather than null.
     */
    private Chip findChipByTitle(List<Chip> allChips, String filterTitle) {
        for (Chip chip : allChips) {
            if (chip.getTitle().contains(filterTitle)) {
                return chip;
            }
        }
        return new Chip("", "");
    }

    /**
     * Tenant chips become FAMILY, BACHELOR, COMPANY and ANYONE, in that order and comma-separated;
     * buildParams sends this for rent.
     */
    private String getLeaseTypeFilter() {
        String familyString = findChipByTitle(allChips, "Family").getTitle();
        String bachelorString = findChipByTitle(allChips, "Bachelor").getTitle();
        String commercialString = findChipByTitle(allChips, "Commercial").getTitle();
        String notMatter = findChipByTitle(allChips, "Does not matter").getTitle();

        String leaseType = "";
        if (!familyString.equals("")) {
            leaseType += "FAMILY, ";
        }
        if (!bachelorString.equals("")) {
            leaseType += "BACHELOR, ";
        }
        if (!commercialString.equals("")) {
            leaseType += "COMPANY, ";
        }
        if (!notMatter.equals("")) {
            leaseType += "ANYONE, ";
        }

        return !leaseType.equals("") ? leaseType.substring(0, leaseType.length() - 2) : leaseType;
    }

    /**
     * Property-type chips become APARTMENT, IH and IF, in that order; buildParams sends this for
     * buy.
     */
    private String getPropertyTypeFilter() {
        String apartment = findChipByTitle(allChips, "Apartment").getTitle();
        String indHouse = findChipByTitle(allChips, "Independent House").getTitle();
        String indFloor = findChipByTitle(allChips, "Independent Floor").getTitle();

        String propertyType = "";
        if (!apartment.equals("")) {
            propertyType += "APARTMENT, ";
        }
        if (!indHouse.equals("")) {
            propertyType += "IH, ";
        }
        if (!indFloor.equals("")) {
            propertyType += "IF, ";
        }

        return !propertyType.equals("") ? propertyType.substring(0, propertyType.length() - 2) : propertyType;
    }

    /**
     * Reads the checked button of the frequency group. With neither instant nor weekly checked,
     * the parameter is sent as an empty string.
     */
    private String getFrequency() {
        switch (frequencyGroup.getCheckedRadioButtonId()) {
            case R.id.frequency_instant:
                return "Instant";
            case R.id.frequency_weekly:
                return "Weekly";
            default:
                return "";
        }
    }

    /**
     * Sharing chips become SINGLE, DOUBLE, THREE and FOUR. The single entry matches the PG chip
     * that toChips retitled Single Room.
     */
    private String getOccupancyFilter() {
        String single = findChipByTitle(allChips, "Single Room").getTitle();
        String two = findChipByTitle(allChips, "Double Sharing").getTitle();
        String three = findChipByTitle(allChips, "Triple Sharing").getTitle();
        String four = findChipByTitle(allChips, "Four Sharing").getTitle();

        String occumpancy = "";
        if (!single.equals("")) {
            occumpancy += "SINGLE, ";
        }
        if (!two.equals("")) {
            occumpancy += "DOUBLE, ";
        }
        if (!three.equals("")) {
            occumpancy += "THREE, ";
        }
        if (!four.equals("")) {
            occumpancy += "FOUR, ";
        }

        return !occumpancy.equals("") ? occumpancy.substring(0, occumpancy.length() - 2) : occumpancy;
    }

    /**
     * Appends MALE when a Male chip is present and FEMALE when a Female chip is present;
     * buildParams sends the result as tenantType for shared rooms.
     */
    private String getGenderFilter() {
        String male = findChipByTitle(allChips, "Male").getTitle();
        String female = findChipByTitle(allChips, "Female").getTitle();
        String gender = "";

        if (!male.equals("")) {
            gender += "MALE";
        }
        if (!female.equals("")) {
            gender += "FEMALE";
        }

        return gender;
    }

    /**
     * Rebuilds allChips from AppController. filterMap holds Boolean flags keyed by filter name,
     * and each flag that is true yields a display title, which toChips maps back to the same key.
     * The stored price range becomes two price chips whose keys hold the raw amounts. If filterMap
     * is null nothing is built for the category, and allChips keeps its earlier contents, which on
     * first load is an empty list. The lease chip and locality chip are added last, then a new
     * adapter is installed.
     */
    public void loadFilters() {
        String maleString, femaleString, rk1String, bhk1String, bhk2String, bhk3String, bhk4String, bhk5String, leaseRentString, apartmentRentString, indFloorString, indHouseString, studentTenantString, workingTenantString, anyTenantSring, singleRoomString, sharedRoomString, singleRoomStrPg, doubleSharingString, tripleSharingString, fourSharingString, familyString, bachelorString, commercialString, doesNotMatterString, minPriceString, maxPriceString, fullFurnishingString, semiFurnishingString, noFurnishingString, readyString, underConstructionString, localityChip;
        // Every title starts empty, so filters that the current category does not read contribute
        // no chip.
        maleString = femaleString = rk1String = bhk1String = bhk2String = bhk3String = bhk4String = bhk5String = leaseRentString = apartmentRentString = indFloorString = indHouseString = studentTenantString = workingTenantString = anyTenantSring = singleRoomString = sharedRoomString = singleRoomStrPg = doubleSharingString = tripleSharingString = fourSharingString = familyString = bachelorString = commercialString = doesNotMatterString = minPriceString = maxPriceString = fullFurnishingString = semiFurnishingString = noFurnishingString = readyString = underConstructionString = "";
        // The locality chip is built from the name stored by onItemClick, or left empty when no
        // name is set.
        localityChip = !TextUtils.isEmpty(AppController.getInstance().localityName) ? AppController.getInstance().localityName : "";

        // product categories: 201 rent, 202 buy, 203 PG, 204 shared room
        if (AppController.getInstance().productCategory == 201) {

            if (AppController.getInstance().filterMap != null) {
                // A missing key and a false value both give an empty title. The null check avoids
                // unboxing a missing Boolean, which would throw NullPointerException.
                rk1String = ((AppController.getInstance().filterMap.get("rk1") != null) && AppController.getInstance().filterMap.get("rk1")) ? "1 RK" : "";
                bhk1String = ((AppController.getInstance().filterMap.get("bhk1") != null) && AppController.getInstance().filterMap.get("bhk1")) ? "1 BHK" : "";
                bhk2String = ((AppController.getInstance().filterMap.get("bhk2") != null) && AppController.getInstance().filterMap.get("bhk2")) ? "2 BHK" : "";
                bhk3String = ((AppController.getInstance().filterMap.get("bhk3") != null) && AppController.getInstance().filterMap.get("bhk3")) ? "3 BHK" : "";
                bhk4String = ((AppController.getInstance().filterMap.get("bhk4") != null) && AppController.getInstance().filterMap.get("bhk4")) ? "4 BHK" : "";
                bhk5String = ((AppController.getInstance().filterMap.get("bhk4plus") != null) && AppController.getInstance().filterMap.get("bhk4plus")) ? "4+ BHK" : "";
                fullFurnishingString = ((AppController.getInstance().filterMap.get("full") != null) && AppController.getInstance().filterMap.get("full")) ? "Full Furnished" : "";
                semiFurnishingString = ((AppController.getInstance().filterMap.get("semi") != null) && AppController.getInstance().filterMap.get("semi")) ? "Semi Furnished" : "";
                noFurnishingString = ((AppController.getInstance().filterMap.get("notfurnished") != null) && AppController.getInstance().filterMap.get("notfurnished")) ? "Not Furnished" : "";

                leaseRentString = ((AppController.getInstance().filterMap.get("leaseRent") != null) && AppController.getInstance().filterMap.get("leaseRent")) ? "Lease Property" : "";
                familyString = ((AppController.getInstance().filterMap.get("tenantsFamily") != null) && AppController.getInstance().filterMap.get("tenantsFamily")) ? "Family" : "";
                bachelorString = ((AppController.getInstance().filterMap.get("tenantsBachelor") != null) && AppController.getInstance().filterMap.get("tenantsBachelor")) ? "Bachelor" : "";
                commercialString = ((AppController.getInstance().filterMap.get("tenantsCompany") != null) && AppController.getInstance().filterMap.get("tenantsCompany")) ? "Commercial" : "";
                doesNotMatterString = ((AppController.getInstance().filterMap.get("tenantsDoesnotmatter") != null) && AppController.getInstance().filterMap.get("tenantsDoesnotmatter")) ? "Does not matter" : "";

                String min = "", max = "";
                // Only ranges longer than two characters are split, and the first two
                // comma-separated parts become min and max. For example, 5000,20000 gives min 5000
                // and max 20000.
                if (AppController.getInstance().priceRange != null && AppController.getInstance().priceRange.length() > 2) {
                    String[] priceFilters = AppController.getInstance().priceRange.split(",");
                    min = priceFilters[0];
                    max = priceFilters[1];
                }

                // Labels use integer division by 1000, so 20000 shows as 20k and 7500 as 7k. The
                // chip key keeps the exact amount.
                minPriceString = (!min.equals("") ? "Min price - " + (Integer.parseInt(min) / 1000) + "k" : "");
                maxPriceString = (!max.equals("") ? "Max price - " + (Integer.parseInt(max) / 1000) + "k" : "");

                CrashLogger.logDebug(LOG_TAG, "setFilter Rent: "
                        + rk1String + "\n" + bhk1String + "\n" + bhk2String + "\n" + bhk3String + "\n" + bhk4String + "\n" + bhk5String + "\n" + fullFurnishingString + "\n" + semiFurnishingString + "\n" + noFurnishingString + "\n" + leaseRentString + "\n" + familyString + "\n" + bachelorString + "\n" + commercialString + "\n" + doesNotMatterString);

                // The locality and both price labels are passed in but dropped by toChips; they
                // are added explicitly below.
                allChips = toChips(localityChip, rk1String, bhk1String, bhk2String, bhk3String, bhk4String, bhk5String
                        , fullFurnishingString, semiFurnishingString, noFurnishingString, familyString, bachelorString, commercialString, doesNotMatterString, minPriceString, maxPriceString);
                // Price chips are always added in this branch, falling back to 0 and 500000 when
                // no range is stored, so buildParams normally finds both.
                if (!minPriceString.equals("")) {
                    allChips.add(new Chip(minPriceString, min));
                } else {
                    allChips.add(new Chip("Min price - 0k", "0"));
                }
                if (!maxPriceString.equals("")) {
                    allChips.add(new Chip(maxPriceString, max));
                } else {
                    allChips.add(new Chip("Max price - 500k", "500000"));
                }
            }

        } else if (AppController.getInstance().productCategory == 203) {
            if (AppController.getInstance().filterMap != null) {
                maleString = ((AppController.getInstance().filterMap.get("male") != null) && AppController.getInstance().filterMap.get("male")) ? "Male PG" : "";
                femaleString = ((AppController.getInstance().filterMap.get("female") != null) && AppController.getInstance().filterMap.get("female")) ? "Female PG" : "";
                // The PG single-room flag uses the Single_Room title so that toChips maps it to
                // key single rather than roomSingle.
                singleRoomStrPg = ((AppController.getInstance().filterMap.get("single") != null) && AppController.getInstance().filterMap.get("single")) ? "Single_Room" : "";
                doubleSharingString = ((AppController.getInstance().filterMap.get("double") != null) && AppController.getInstance().filterMap.get("double")) ? "Double Sharing" : "";
                tripleSharingString = ((AppController.getInstance().filterMap.get("triple") != null) && AppController.getInstance().filterMap.get("triple")) ? "Triple Sharing" : "";
                fourSharingString = ((AppController.getInstance().filterMap.get("four") != null) && AppController.getInstance().filterMap.get("four")) ? "Four Sharing" : "";
                anyTenantSring = ((AppController.getInstance().filterMap.get("anyTenant") != null) && AppController.getInstance().filterMap.get("anyTenant")) ? "Any" : "";
                studentTenantString = ((AppController.getInstance().filterMap.get("studentTenant") != null) && AppController.getInstance().filterMap.get("studentTenant")) ? "Student" : "";
                workingTenantString = ((AppController.getInstance().filterMap.get("workingTenant") != null) && AppController.getInstance().filterMap.get("workingTenant")) ? "Working Professional" : "";
                String min = "", max = "";
                if (AppController.getInstance().priceRange != null && AppController.getInstance().priceRange.length() > 2) {
                    String[] priceFilters = AppController.getInstance().priceRange.split(",");
                    min = priceFilters[0];
                    max = priceFilters[1];
                }
                // Applies the same divide-by-1000 labelling as rent; for example, a stored min of
                // 3000 shows as Min price - 3k.
                minPriceString = !min.equals("") ? "Min price - " + Integer.parseInt(min) / 1000 + "k" : "";
                // A stored max of 500000 is shown as "Max price - 100k" for PG, and the chip key
                // below sends 100000 for it.
                maxPriceString = !max.equals("") ? "Max price - " + ((Integer.parseInt(max) == 500000) ? 100000 : Integer.parseInt(max)) / 1000 + "k" : "";

                CrashLogger.logDebug(LOG_TAG, "setFilter PG: "
                        + maleString + "\n" + femaleString + "\n" + singleRoomStrPg + "\n" + doubleSharingString + "\n" + tripleSharingString + "\n" + fourSharingString + "\n" + anyTenantSring + "\n" + studentTenantString + "\n" + workingTenantString);
                allChips = toChips(localityChip, maleString, femaleString, singleRoomStrPg, doubleSharingString, tripleSharingString, fourSharingString, anyTenantSring, studentTenantString, workingTenantString, minPriceString, maxPriceString);
                if (!minPriceString.equals("")) {
                    allChips.add(new Chip(minPriceString, min));
                } else {
                    allChips.add(new Chip("Min price - 0k", "0"));
                }
                if (!maxPriceString.equals("")) {
                    // The key mirrors the label: a stored 500000 is sent as 100000, and any other
                    // max is sent unchanged.
                    allChips.add(new Chip(maxPriceString, (Integer.parseInt(max) == 500000) ? "100000" : max));
                } else {
                    allChips.add(new Chip("Max price - 100k", "100000"));
                }
            }
        } else if (AppController.getInstance().productCategory == 202) {
            if (AppController.getInstance().filterMap != null) {
                indFloorString = ((AppController.getInstance().filterMap.get("independentFloorRent") != null) && AppController.getInstance().filterMap.get("independentFloorRent")) ? "Independent Floor" : "";
                indHouseString = ((AppController.getInstance().filterMap.get("independentHouseRent") != null) && AppController.getInstance().filterMap.get("independentHouseRent")) ? "Independent House" : "";
                apartmentRentString = ((AppController.getInstance().filterMap.get("apartmentRent") != null) && AppController.getInstance().filterMap.get("apartmentRent")) ? "Apartment" : "";
                rk1String = ((AppController.getInstance().filterMap.get("rk1") != null) && AppController.getInstance().filterMap.get("rk1")) ? "1 RK" : "";
                bhk1String = ((AppController.getInstance().filterMap.get("bhk1") != null) && AppController.getInstance().filterMap.get("bhk1")) ? "1 BHK" : "";
                bhk2String = ((AppController.getInstance().filterMap.get("bhk2") != null) && AppController.getInstance().filterMap.get("bhk2")) ? "2 BHK" : "";
                bhk3String = ((AppController.getInstance().filterMap.get("bhk3") != null) && AppController.getInstance().filterMap.get("bhk3")) ? "3 BHK" : "";
                bhk4String = ((AppController.getInstance().filterMap.get("bhk4") != null) && AppController.getInstance().filterMap.get("bhk4")) ? "4 BHK" : "";
                bhk5String = ((AppController.getInstance().filterMap.get("bhk4plus") != null) && AppController.getInstance().filterMap.get("bhk4plus")) ? "4+ BHK" : "";
                underConstructionString = ((AppController.getInstance().filterMap.get("underCons") != null) && AppController.getInstance().filterMap.get("underCons")) ? "Under Construction" : "";
                readyString = ((AppController.getInstance().filterMap.get("ready") != null) && AppController.getInstance().filterMap.get("ready")) ? "Ready" : "";

                String min = "", max = "";
                // Buy reads its own stored range, buyPriceRange, rather than priceRange.
                if (AppController.getInstance().buyPriceRange != null && AppController.getInstance().buyPriceRange.length() > 2) {
                    String[] priceFilters = AppController.getInstance().buyPriceRange.split(",");
                    min = priceFilters[0];
                    max = priceFilters[1];
                }
                minPriceString = !min.equals("") ? "Min price - " + Integer.parseInt(min) / 1000 + "k" : "";
                // For buy, a stored max of 500000 becomes 100000000, so the label reads Max price
                // - 100000k.
                maxPriceString = !max.equals("") ? "Max price - " + ((Integer.parseInt(max) == 500000) ? 100000000 : Integer.parseInt(max)) / 1000 + "k" : "";

                CrashLogger.logDebug(LOG_TAG, "setFilter Rent: "
                        + indFloorString + "\n" + indHouseString + "\n" + apartmentRentString + "\n" + rk1String + "\n" + bhk1String + "\n" + bhk2String + "\n" + bhk3String + "\n" + bhk4String + "\n" + bhk5String + "\n" + underConstructionString + "\n" + readyString);

                allChips = toChips(localityChip, rk1String, bhk1String, bhk2String, bhk3String, bhk4String, bhk5String, indFloorString, apartmentRentString, indHouseString, underConstructionString, readyString, minPriceString, maxPriceString);
                if (!minPriceString.equals("")) {
                    allChips.add(new Chip(minPriceString, min));
                } else {
                    allChips.add(new Chip("Min price - 0k", "0"));
                }
                if (!maxPriceString.equals("")) {
                    // The key mirrors the label: a stored 500000 is sent as 100000000, and any
                    // other max is sent unchanged.
                    allChips.add(new Chip(maxPriceString, (Integer.parseInt(max) == 500000) ? "100000000" : max));
                } else {
                    allChips.add(new Chip("Max price - 100000k", "100000000"));
                }
            }
        } else if (AppController.getInstance().productCategory == 204) {
            if (AppController.getInstance().filterMap != null) {

                sharedRoomString = ((AppController.getInstance().filterMap.get("roomShared") != null) && AppController.getInstance().filterMap.get("roomShared")) ? "Shared Room" : "";
                singleRoomString = ((AppController.getInstance().filterMap.get("roomSingle") != null) && AppController.getInstance().filterMap.get("roomSingle")) ? "Single Room" : "";

                maleString = ((AppController.getInstance().filterMap.get("filter_male") != null) && AppController.getInstance().filterMap.get("filter_male")) ? "Male" : "";
                femaleString = ((AppController.getInstance().filterMap.get("filter_female") != null) && AppController.getInstance().filterMap.get("filter_female")) ? "Female" : "";

                fullFurnishingString = ((AppController.getInstance().filterMap.get("full") != null) && AppController.getInstance().filterMap.get("full")) ? "Full Furnished" : "";
                semiFurnishingString = ((AppController.getInstance().filterMap.get("semi") != null) && AppController.getInstance().filterMap.get("semi")) ? "Semi Furnished" : "";
                noFurnishingString = ((AppController.getInstance().filterMap.get("notfurnished") != null) && AppController.getInstance().filterMap.get("notfurnished")) ? "Not Furnished" : "";

                String min = "", max = "";
                // Shared rooms read the same priceRange as rent and PG, and apply the PG rule for
                // a 500000 max.
                if (AppController.getInstance().priceRange != null && AppController.getInstance().priceRange.length() > 2) {
                    String[] priceFilters = AppController.getInstance().priceRange.split(",");
                    min = priceFilters[0];
                    max = priceFilters[1];
                }
                minPriceString = !min.equals("") ? "Min price - " + Integer.parseInt(min) / 1000 + "k" : "";
                // As for PG, a stored max of 500000 is shown as 100k, and the key sends 100000 for
                // it.
                maxPriceString = !max.equals("") ? "Max price - " + ((Integer.parseInt(max) == 500000) ? 100000 : Integer.parseInt(max)) / 1000 + "k" : "";

                CrashLogger.logDebug(LOG_TAG, "setFilter Rent: "
                        + sharedRoomString + "\n" + singleRoomString + "\n" + maleString + "\n" + femaleString + "\n" + fullFurnishingString + "\n" + semiFurnishingString + "\n" + noFurnishingString);

                allChips = toChips(localityChip, maleString, femaleString, sharedRoomString, singleRoomString, fullFurnishingString, semiFurnishingString, noFurnishingString, minPriceString, maxPriceString);
                if (!minPriceString.equals("")) {
                    allChips.add(new Chip(minPriceString, min));
                } else {
                    allChips.add(new Chip("Min price - 0k", "0"));
                }
                if (!maxPriceString.equals("")) {
                    allChips.add(new Chip(maxPriceString, (Integer.parseInt(max) == 500000) ? "100000" : max));
                } else {
                    allChips.add(new Chip("Max price - 100k", "100000"));
                }
            }
        }

        // Only the rent branch sets leaseRentString, and it is never passed to toChips, so this is
        // the only place its chip is created, with key leaseRent.
        if (!leaseRentString.equals("")) {
            allChips.add(new Chip(leaseRentString, "leaseRent"));
        }
        if (!localityChip.equals("")) {
            // The locality chip goes to the front, using its name as both title and key.
            allChips.add(0, new Chip(localityChip, localityChip));
        }
        // The displayed list is a separate copy, so collapse and expand can change it without
        // touching allChips; the adapter receives both lists.
        displayedChips = new ArrayList<>(allChips);
        chipAdapter = new ChipListAdapter(this, (ArrayList<Chip>) displayedChips, allChips);
        chipRecyclerView.setAdapter(chipAdapter);
    }

    /**
     * Removes the same index from allChips and displayedChips, then notifies the adapter so that
     * later chips shift down. The removed filter is no longer seen by buildParams. The index must
     * be valid in both lists.
     */
    public void removeChip(int position) {
        Log.e(LOG_TAG, "removeItem: " + position);
        allChips.remove(position);
        displayedChips.remove(position);
        chipAdapter.notifyItemRemoved(position);
        chipAdapter.notifyItemRangeChanged(position, displayedChips.size());
    }

    /**
     * Shows the progress dialog and posts a form to requirementAlertUrl. buildParams gathers the
     * fields and chip-derived filters when the request is built. Both response handlers hide the
     * progress dialog before acting.
     */
    public void submitAlert() {
        showProgress();
        new ApiRequestHandler() {

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                hideProgress();
                // A null body is treated as a failure.
                if (response == null) {
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.failed), NBGetAlertsActivity.this, 112);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Success is a statusCode of 200 inside the JSON body, not the HTTP status. On
                    // success the _email placeholder in the message is replaced with the entered
                    // email, and the screen closes.
                    if (jsonObject.optInt("statusCode", 0) == 200) {
                        String msgPhrase = NBGetAlertsActivity.this.getString(R.string.msg_alert_success);
                        String msg = msgPhrase.replace("_email", emailField.getText().toString().trim());
                        AppUtilities2.getInstance().showToast(msg, NBGetAlertsActivity.this, Toast.LENGTH_SHORT);
                        finish();
                    } else if (!TextUtils.isEmpty(jsonObject.optString("message"))) {
                        // Otherwise a non-empty server message is shown as is; with no message,
                        // the generic failure text is shown.
                        AppUtilities2.getInstance().showToastAtOffset(jsonObject.getString("message"), NBGetAlertsActivity.this, 112);
                    } else {
                        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.failed), NBGetAlertsActivity.this, 112);
                    }
                } catch (Exception e) {
                    // A body that is not valid JSON ends up here, is logged, and shows the generic
                    // exception message.
                    CrashLogger.logException(e);
                    AppUtilities2.getInstance().showToastAtOffset(NBGetAlertsActivity.this.getString(R.string.msg_exception), getContext2(), 112);
                }
            }


            @Override
            public Map<String, String> buildParams() {
                // Starts from the handler's base parameters and adds the alert fields to that map.
                Map<String, String> params = super.buildParams();
                params.put("name", "" + nameField.getText().toString().trim());
                // Sends the full number with the plus sign and country code, built by the picker
                // from the registered phone field.
                params.put("phone", "" + countryPicker.getFullNumberWithPlus());

                String professionalTenants = "";
                String studentTenants = "";
                String minAmount = "";
                String maxAmount = "";

                params.put("email", emailField.getText().toString().trim());
                // Locality, id and coordinates come from the last suggestion handled by
                // onItemClick. localityId is left out when empty, while locality, latitude and
                // longitude are always sent, the coordinates as text of their double values.
                params.put("locality", !TextUtils.isEmpty(AppController.getInstance().localityName) ? AppController.getInstance().localityName : "");
                if (!TextUtils.isEmpty(AppController.getInstance().localityId)) {
                    params.put("localityId", AppController.getInstance().localityId);
                }
                params.put("latitude", AppController.getInstance().latitude + "");
                params.put("longitude", AppController.getInstance().longitude + "");

                params.put("city", AppPreferences.getSelectedCity().getKeyWithNullCheck() + "");

                params.put("frequency", getFrequency());

                // moveInDate is sent even when empty, that is, when no option or date was chosen.
                params.put("moveInDate", moveInDate);

                if (AppController.getInstance().productCategory == 201) {
                    params.put("productType", "RENT");
                    // The fallbacks apply only when a price chip is missing, as when filterMap was
                    // null or the user removed the chip. Rent max falls back to 500000, PG and
                    // shared to 100000, buy to 100000000, and every min to 0.
                    minAmount = !findChipByTitle(allChips, "Min price - ").getKey().equals("") ? findChipByTitle(allChips, "Min price - ").getKey() : "0";
                    maxAmount = findChipByTitle(allChips, "Max price - ").getKey().equals("") ? "500000" : findChipByTitle(allChips, "Max price - ").getKey();
                    params.put("budgetMin", minAmount);
                    params.put("budgetMax", maxAmount);
                    // Sends the key of the Lease Property chip, leaseRent, or an empty string when
                    // the chip is absent.
                    params.put("leaseOnly", findChipByTitle(allChips, "Lease Property").getKey());
                    params.put("leaseType", getLeaseTypeFilter());
                    params.put("type", getBhkFilter() + "");
                    // Rent furnishing is built from the chips, as in the shared branch.
                    params.put("furnishing", getFurnishingFilter());
                } else if (AppController.getInstance().productCategory == 203) {
                    params.put("productType", "PG");
                    minAmount = !findChipByTitle(allChips, "Min price - ").getKey().equals("") ? findChipByTitle(allChips, "Min price - ").getKey() : "0";
                    maxAmount = !findChipByTitle(allChips, "Max price - ").getKey().equals("") ? findChipByTitle(allChips, "Max price - ").getKey() : "100000";
                    params.put("budgetMin", minAmount);
                    params.put("budgetMax", maxAmount);

                    params.put("tenantType", AppController.getInstance().getTenantType() + "");
                    // Tenant keywords are concatenated without separators, in the order Any,
                    // Working Professional, Student, and sent as leaseType.
                    professionalTenants = !findChipByTitle(allChips, "Any").getTitle().equals("") ? "ANYONE" : "";
                    professionalTenants += !findChipByTitle(allChips, "Working Professional").getTitle().equals("") ? "PROFESSIONAL" : "";
                    studentTenants = !findChipByTitle(allChips, "Student").getTitle().equals("") ? "STUDENT" : "";

                    params.put("leaseType", professionalTenants + studentTenants);
                    params.put("occupancy", getOccupancyFilter());
                } else if (AppController.getInstance().productCategory == 202) {
                    params.put("productType", "BUY");
                    minAmount = !findChipByTitle(allChips, "Min price - ").getKey().equals("") ? findChipByTitle(allChips, "Min price - ").getKey() : "0";
                    maxAmount = !findChipByTitle(allChips, "Max price - ").getKey().equals("") ? findChipByTitle(allChips, "Max price - ").getKey() : "100000000";
                    params.put("budgetMin", minAmount);
                    params.put("budgetMax", maxAmount);

                    // Buy sends the same room-count list as rent.
                    params.put("type", getBhkFilter() + "");

                    // under construction wins over ready when both are selected
                    String propertyStatus = findChipByTitle(allChips, "Under Construction").getTitle().equals("") ? "" : "UNDER_CONSTRUCTION";
                    params.put("propertyStatus", TextUtils.isEmpty(propertyStatus) ? findChipByTitle(allChips, "Ready").getTitle().equals("") ? "" : "READY" : propertyStatus);

                    params.put("propertyType", getPropertyTypeFilter());
                } else if (AppController.getInstance().productCategory == 204) {
                    params.put("productType", "SHARED");
                    minAmount = !findChipByTitle(allChips, "Min price - ").getKey().equals("") ? findChipByTitle(allChips, "Min price - ").getKey() : "0";
                    maxAmount = !findChipByTitle(allChips, "Max price - ").getKey().equals("") ? findChipByTitle(allChips, "Max price - ").getKey() : "100000";
                    params.put("budgetMin", minAmount);
                    params.put("budgetMax", maxAmount);

                    params.put("furnishing", getFurnishingFilter());
                    params.put("tenantType", getGenderFilter());
                    params.put("accomodationType", AppController.getInstance().getAccommodationType() + "");
                }

                // The finished parameters are sent to analytics and the crash log before being
                // returned.
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_GETALETRS, "submit", params);
                CrashLogger.logError("jdoe", "get aletrs params " + params);
                return params;
            }

            @Override
            public String getUrl() {
                return ApiUrls.requirementAlertUrl + "";
            }

            // A transport failure hides the progress dialog and shows the generic exception
            // message; the screen stays open so the user can retry.
            @Override
            public void onError(VolleyError error) {
                hideProgress();
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.msg_exception), NBGetAlertsActivity.this, 112);
            }

        }.postFormForString(Request.Method.POST);
    }

    /**
     * Recreates the dialog when hideProgress has dropped it, so submitting again still shows
     * progress.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.show();
    }

    /**
     * Handles the relative move-in options. Immediate means seven days from today, and within a
     * month means fifteen, both formatted dd-MM-yyyy into moveInDate. With no button checked,
     * moveInDate is left as it was. The date row then returns to the grey outline style, undoing
     * the red fill from showPickedDate.
     */
    private void applyMoveInDate() {
        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        switch (moveInOptionGroup.getCheckedRadioButtonId()) {
            case R.id.movein_immediate:
                // Calendar.add rolls the month and year over, so a date near a month's end still
                // comes out correct.
                calendar.add(Calendar.DATE, 7);
                moveInDate = formatter.format(calendar.getTime());
                Log.v("jdoe", "moveInDate immed " + moveInDate);
                break;
            case R.id.movein_month:
                calendar.add(Calendar.DATE, 15);
                moveInDate = formatter.format(calendar.getTime());
                Log.v("jdoe", "moveInDate month " + moveInDate);
                break;

        }

        GradientDrawable shap = new GradientDrawable();
        shap.setShape(GradientDrawable.RECTANGLE);
        shap.setStroke(2, Color.parseColor("#e1e1e1"));
        shap.setCornerRadius(6);
        shap.setColor(Color.parseColor("#f9f9f9"));
        moveInDateContainer.setBackgroundDrawable(shap);
        moveInDateText.setTextColor(getResources().getColor(R.color.black_n));
        moveInDateIcon.setColorFilter(ContextCompat.getColor(this, R.color.red_n));
    }

    /**
     * Dismisses a showing dialog, and always drops the reference, so the
     * next showProgress creates a new dialog.
     */
    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }


    /**
     * Shows every chip and relabels the toggle Less... The adapter receives displayedChips again
     * so that it renders the refilled list.
     */
    public void expandChips() {
        displayedChips.clear();
        displayedChips.addAll(allChips);
        chipAdapter.setVisibleChips(displayedChips);
        chipAdapter.notifyDataSetChanged();
        moreLessButton.setText("Less..");
    }


    /**
     * With more than four chips, shows indices 0 to 4, the first five, and displays the More..
     * toggle. Otherwise it shows all chips and hides the toggle. For example, seven chips leave
     * five visible, and four chips leave four with no toggle.
     */
    public void collapseChips() {
        displayedChips.clear();
        if (allChips.size() > 4) {
            for (int i = 0; i < allChips.size(); i++) {
                displayedChips.add(allChips.get(i));
                if (i == 4) {
                    break;
                }
            }
            moreLessButton.setText("More..");
            moreLessButton.setVisibility(View.VISIBLE);
        } else {
            displayedChips.addAll(allChips);
            moreLessButton.setVisibility(View.GONE);
        }

        chipAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {

        super.onResume();

        // Runs on every resume. Prefilled details are locked and the filters hidden; otherwise
        // empty fields are filled from stored preferences.
        if (AppController.getInstance().prefilled) {
            filtersContainer.setVisibility(View.GONE);
            nameField.setText(AppController.getInstance().prefilledName);
            emailField.setText(AppController.getInstance().prefilledEmail);
            phoneField.setText(AppController.getInstance().prefilledPhone);

            nameField.setEnabled(false);
            phoneField.setEnabled(false);
            emailField.setEnabled(false);
            // Disabled and unfocusable fields keep the prefilled values from being edited, while
            // validateAndSubmit and buildParams still read their text.
            nameField.setFocusable(false);
            phoneField.setFocusable(false);
            emailField.setFocusable(false);

        } else {
            // Only empty fields are filled, so text the user typed survives a pause and resume.
            if (TextUtils.isEmpty(nameField.getText())) nameField.setText(AppPreferences.getUserName());
            if (TextUtils.isEmpty(emailField.getText())) emailField.setText(AppPreferences.getUserEmail());
            if (TextUtils.isEmpty(phoneField.getText())) phoneField.setText(AppPreferences.getUserMobile());
        }


    }

    /**
     * Blocking HTTP lookup, reached only from GeocodeTask's background thread when the platform
     * geocoder finds no address. The response body is read into a string and parsed as JSON. When
     * status is OK, the first result's geometry.location lat and lng are written to AppController.
     * If the request fails the body stays empty, parsing throws JSONException, and the coordinates
     * keep their earlier values.
     */
    private void geocodeViaHttp(String... params) {

        CrashLogger.logError("jdoe", " getAddressNewMethod lookup " + params[0]);
        // The query is URL-encoded with Uri.encode before AppUtilities2 builds the request URL
        // around it.
        String address = Uri.encode(params[0]);
        String url = AppUtilities2.buildGeocodeUrl(address);

        HttpGet httpGet = new HttpGet(url);
        DefaultHttpClient client = new DefaultHttpClient();
        HttpResponse response;
        StringBuilder stringBuilder = new StringBuilder();
        String latitude;
        String longitude;
        try {
            response = FirebasePerfHttpClient.execute(client, httpGet);
            HttpEntity entity = response.getEntity();
            InputStream stream = entity.getContent();
            int b;
            while ((b = stream.read()) != -1) {
                stringBuilder.append((char) b);
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(stringBuilder.toString());
            CrashLogger.logError("jdoe", "jsonObject " + jsonObject);
            // getString throws when status is absent, and the JSONException catch below absorbs
            // that case.
            if (jsonObject.getString("status").equals("OK")) {

                JSONObject result = jsonObject.getJSONArray("results").getJSONObject(0);
                JSONObject geoObj = result.getJSONObject("geometry");
                JSONObject locObj = geoObj.getJSONObject("location");

                latitude = locObj.getString("lat");
                longitude = locObj.getString("lng");

                LatLng latLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));

                AppController.getInstance().latitude = latLng.latitude;
                AppController.getInstance().longitude = latLng.longitude;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Geocodes a predicted locality off the main thread, using the query text chosen in
     * onItemClick.
     */
    private class GeocodeTask extends AsyncTask<Void, Integer, Integer> {

        int attemptCount = 1;
        String query;
        final int maxResults = 1;

        GeocodeTask(String query) {
            this.query = query;
        }

        @Override
        protected Integer doInBackground(Void... voids) {

            // Uses the platform Geocoder with the device locale, asking for at most one match.
            Geocoder geocoder = new Geocoder(NBGetAlertsActivity.this, Locale.getDefault());

            Address address = null;
            List<Address> listAddresses = null;
            try {
                listAddresses = geocoder.getFromLocationName(query, 1);
                if (listAddresses != null && listAddresses.size() > 0) {
                    address = listAddresses.get(0);
                    AppController.getInstance().latitude = address.getLatitude();
                    AppController.getInstance().longitude = address.getLongitude();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // fall back to the HTTP geocoding service when the platform geocoder finds nothing
            if (address == null) {
                NBGetAlertsActivity.this.geocodeViaHttp(query);
            }

            // The return value is not used; onPostExecute only moves the search field's cursor.
            return null;
        }


        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // Runs on the main thread after geocoding and moves the search field's cursor to the
            // start of its text.
            localitySearchField.setSelection(0);
        }

    }

}
