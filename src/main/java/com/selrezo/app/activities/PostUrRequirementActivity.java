/*
 * Collects a property requirement for rent, buy, PG or shared living and posts it as a form to the
 * requirement-alert endpoint. onCreate reads the product type from the intent or from
 * AppController, shows the matching fragment, sets up the budget bar and fills the city spinner.
 * The user then picks up to three localities, a move-in date, frequency, parking and contact
 * details. Localities come either from the locality adapter or from the device location through
 * fetchLastLocation, and both write into the shared localities list by row index. On submit,
 * validateAndSubmit checks the contact fields and gathers every value into requirementParams, and
 * submitRequirement sends that map and finishes the activity when the response carries status 200.
 */
package com.selrezo.app.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.android.volley.VolleyError;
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
import com.selrezo.app.fragments.BuyRequirementFragment;
import com.selrezo.app.fragments.FlatmateRequirementFragment;
import com.selrezo.app.fragments.PgRequirementFragment;
import com.selrezo.app.fragments.PostRequirementFragment;
import com.selrezo.app.models.City;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.Locality;
import com.selrezo.app.models.PropertySearchData;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AutoCompleteTextViewWithRecentSearch;
import com.selrezo.app.utilities.RangeSeekBar;
import com.selrezo.app.utilities.ApiUrls;

import callbacks2.EventListener;
import callbacks2.ParamsProvider;

import checks.StringUtils2;

import com.google.android.gms.common.ConnectionResult;

import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements the seek bar, click, Google API connection and EventListener callbacks itself, so the
 * budget bar, the buttons, the location client and the discard dialog all call back into this one
 * instance.
 */
public class PostUrRequirementActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, RangeSeekBar.OnRangeSeekBarChangeListener<Number>, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, EventListener {
    /**
     * Used as the analytics "source" value and as a log tag in the permission and location code
     * below.
     */
    public static final String CLASS_NAME = "com.selrezo.app.activities.PostUrRequirementActivity";

    @Override
    protected String getScreenName() {
        return "PostUrRequirementActivity";
    }

    /**
     * Called back through the EventListener that onBackPressed and the back button hand to
     * confirmDiscardChanges, and it closes the form.
     */
    @Override
    public void onEvent3() {
        finish();
    }

    /**
     * Selects which of the four requirement fragments showFragmentFor brings to the front;
     * onCreate maps product type 201 to RENT, 202 to BUY, 203 to PG and 204 to FLATMATE.
     */
    enum RequirementType {
        RENT,
        BUY,
        PG,
        FLATMATE
    }

    /**
     * Supplies extra request parameters that validateAndSubmit merges in, and the city spinner
     * listener writes the chosen city key into its map.
     */
    public ParamsProvider searchFilter;
    private Spinner citySpinner;
    private List<String> cityNames;
    private ImageView backButton, calendarIcon;
    private CardView profileCard;
    private TextView addMoreView, minBudgetView;
    private TextView maxBudgetView;
    private TextView moveInDateView;
    private TextInputLayout nameLayout, phoneLayout, emailLayout;
    private TextView headingView, budgetLabel;
    private RecyclerView recyclerView;
    /**
     * Chosen localities indexed by row; the same list instance is passed to the locality adapter,
     * so the adapter and fetchLastLocation both write into it and buildLocalityParams reads it at
     * submit.
     */
    private List<Locality> localities = new ArrayList<>();
    /**
     * One entry per visible locality input row, capped at three by the Add More handler; only its
     * size matters to this class, and it can be one longer than localities while the last row is
     * still empty.
     */
    private List<String> localityRows;
    public ScrollView scrollView;
    private LocalityAutoCompleteAdapter localityAdapter;
    private RangeSeekBar<Number> budgetSeekBar;
    private LinearLayout moveInDateContainer;
    /**
     * Move-in date in dd-MM-yyyy form as sent to the server; it stays empty, and is sent empty, if
     * the user neither picks a date nor checks a 7 or 15 day option.
     */
    private String moveInDate = "";
    private Button submitButton;

    private EditText emailInput;
    private EditText nameInput;
    private EditText phoneInput;
    private ProgressDialog progressDialog, submitProgressDialog;
    private FragmentTransaction fragmentTransaction;
    private PostRequirementFragment rentFragment;
    private PgRequirementFragment pgFragment;
    private BuyRequirementFragment buyFragment;
    private FlatmateRequirementFragment flatmateFragment;
    private Fragment currentFragment;

    /**
     * Updated by the seek bar listener, but submission reads the budget from the text views
     * through getMinBudget and getMaxBudget instead.
     */
    String minBudget = "0", maxBudget = "500000";

    private CountryCodePicker countryCodePicker;
    private Location currentLocation;
    private RadioGroup dateOptionGroup;
    private RadioGroup frequencyGroup;
    private RadioButton sevenDaysRadio;
    private RadioButton fifteenDaysRadio;
    private RadioButton noParkingRadio;
    private RadioButton twoWheelerRadio;
    private RadioButton fourWheelerRadio;
    private RadioButton bothRadio;

    /**
     * Request body built up across the screen: onCreate puts productType here and
     * validateAndSubmit adds the rest. The map is kept between attempts, so a repeated submit
     * overwrites the same keys.
     */
    private Map<String, String> requirementParams = new HashMap<>();
    /**
     * Takes the DatePicker's year, zero-based month and day, which match Calendar.set directly,
     * and stores the date both for display and for the request.
     */
    private void showPickedDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        
        String displayFormat = "dd MMM, yyyy";
        // The display and request formats differ: day 5 of the third month shows as "05 Mar, yyyy"
        // but is stored as "05-03-yyyy" for the server.
        String dateStr = new SimpleDateFormat(displayFormat).format(calendar.getTime());
        moveInDateView.setText(dateStr);


        String apiFormat = "dd-MM-yyyy";
        moveInDate = new SimpleDateFormat(apiFormat).format(calendar.getTime());

        // Unchecks the 7 and 15 day options so a picked date replaces them;
        // setMoveInDateFromOption does the reverse styling when an option is chosen.
        dateOptionGroup.clearCheck();

        // Green filled background marks the picked-date box as the active choice.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(8);
        shape.setColor(getResources().getColor(R.color.light_green_color));

        moveInDateContainer.setBackgroundDrawable(shape);
        moveInDateView.setTextColor(getResources().getColor(R.color.green));
        calendarIcon.setColorFilter(ContextCompat.getColor(this, R.color.green));
    }

    /**
     * Sets moveInDate from the checked option as today plus 7 or 15 days; Calendar.add carries
     * across month ends, so adding 7 to day 28 of a 31-day month gives day 4 of the next month.
     */
    private void setMoveInDateFromOption() {
        Calendar calendar = Calendar.getInstance();
        DateFormat apiFormat = new SimpleDateFormat("dd-MM-yyyy");

        int selectedId = dateOptionGroup.getCheckedRadioButtonId();

        // With neither option checked no case matches and moveInDate keeps its previous value, but
        // the date box is still restyled as unselected.
        switch (selectedId) {
            case R.id.sevenDaysRadio:
                calendar.add(Calendar.DAY_OF_MONTH, 7);
                moveInDate = apiFormat.format(calendar.getTime());
                break;
            case R.id.fifteenDaysRadio:
                calendar.add(Calendar.DAY_OF_MONTH, 15);
                moveInDate = apiFormat.format(calendar.getTime());
                break;

        }

        // Reset "Pick Date" section to unselected (gray outline)
        GradientDrawable unselectedShape = new GradientDrawable();
        unselectedShape.setShape(GradientDrawable.RECTANGLE);
        unselectedShape.setStroke(2, Color.parseColor("#e1e1e1"));
        unselectedShape.setCornerRadius(6);
        unselectedShape.setColor(Color.parseColor("#f9f9f9"));

        moveInDateContainer.setBackgroundDrawable(unselectedShape);
        moveInDateView.setTextColor(getResources().getColor(R.color.body_gray));
        calendarIcon.setColorFilter(ContextCompat.getColor(this, R.color.light_green_color));
    }

    /**
     * Selects the saved city in the spinner when its name is in cityNames, otherwise position 0.
     * It must run after cityNames is filled and the adapter is set.
     */
    private void selectCurrentCity() {
        int index = 0;
        if (AppPreferences.getSelectedCity() != null && cityNames.indexOf(AppPreferences.getSelectedCity().getName()) >= 0) {
            index = cityNames.indexOf(AppPreferences.getSelectedCity().getName());
        }
        citySpinner.setSelection(index);
        // Saving the first city ensures a selected city exists whenever the list is non-empty,
        // which validateAndSubmit and isLocationInBounds read through
        // AppPreferences.getSelectedCity. With an empty list nothing is selected or saved.
        if (index == 0 && cityNames.size() > 0) {
            AppPreferences.saveSelectedCity(AppPreferences.getSupportedCityByName(cityNames.get(0)));
        }

    }

    /**
     * Live email check attached after a failed submit, repeating the empty and pattern tests from
     * validateAndSubmit on every edit so the error clears once the address becomes valid.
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
                    isFormValid = false;
                    emailLayout.setErrorEnabled(true);
                    emailLayout.setError(getString(R.string.post_rent_mandatory_email));
                } else if (!Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString().trim()).matches()) {
                    isFormValid = false;
                    emailLayout.setErrorEnabled(true);
                    emailLayout.setError(getString(R.string.r_alert_invalid_email));
                } else {
                    isFormValid = true;
                    emailLayout.setErrorEnabled(false);
                }
            }
        });
    }

    /**
     * Set to the field that failed last; it is only used to clear focus before a successful
     * submit.
     */
    View focusView = null;
    /**
     * Written by every validator and watcher, but the decision to submit in validateAndSubmit
     * comes from its own chain of checks, not from this flag.
     */
    boolean isFormValid = false;

    /**
     * Runs the name check on its own, then email, phone presence and phone length in one else-if
     * chain, so at most one of those shows an error per attempt. Parameters are built and sent
     * only when all checks pass and the name is non-empty.
     */
    private void validateAndSubmit() {

        // This check stands outside the chain so a missing name is flagged together with any email
        // or phone error; the final branch below still blocks submission.
        if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
            focusView = nameInput;
            isFormValid = false;
            nameLayout.setErrorEnabled(true);
            nameLayout.setError(getString(R.string.name_is_mandatory));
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
                        nameLayout.setErrorEnabled(true);
                        nameLayout.setError(getString(R.string.name_is_mandatory));
                        isFormValid = false;
                    } else {
                        nameLayout.setErrorEnabled(false);
                        isFormValid = true;
                    }
                }
            });
        }

        // Email is checked first for being empty, then against Android's email pattern; each
        // failure attaches a live watcher so the error tracks later edits.
        if (TextUtils.isEmpty(emailInput.getText().toString().trim())) {
            focusView = emailInput;
            isFormValid = false;
            emailLayout.setErrorEnabled(true);
            emailLayout.setError(getString(R.string.post_rent_mandatory_email));
            addEmailWatcher();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString().trim()).matches()) {
            focusView = emailInput;
            isFormValid = false;
            emailLayout.setErrorEnabled(true);
            emailLayout.setError(getString(R.string.r_alert_invalid_email));
            addEmailWatcher();
        } else if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
            focusView = phoneInput;
            isFormValid = false;
            AppUtilities2.getInstance().showToastAtOffset("Please enter mobile number", this, 112);
        } else if (countryCodePicker.getSelectedCountryCode().equalsIgnoreCase("91") && (phoneInput.getText().toString().trim().length() < 10 || phoneInput.getText().toString().trim().length() > 10)) {
            // Only for country code 91 is the length enforced, at exactly 10 digits; other codes
            // rely only on the 16-character input filter set in onCreate.
            focusView = phoneInput;
            isFormValid = false;
            phoneLayout.setError(getString(R.string.r_alert_invalid_phone_number));
            addPhoneWatcher();
        } else if (!TextUtils.isEmpty(nameInput.getText().toString().trim())) {

            // Reached only when email and phone passed and the name is non-empty.
            if (focusView != null) {
                focusView.clearFocus();
            }

            // Order matters: searchFilter keys are merged after moveInDate and can replace it or
            // the productType set in onCreate, while the keys put after the merge always win over
            // searchFilter.
            requirementParams.put("moveInDate", moveInDate);
            if (searchFilter != null) {
                requirementParams.putAll(searchFilter.getParams());
            }
            // Budgets come from the displayed text with symbol, spaces and commas removed, so "₹
            // 5,00,000" is sent as "500000".
            requirementParams.put("budgetMin", getMinBudget());
            requirementParams.put("budgetMax", getMaxBudget());
            // Requires a selected city in AppPreferences, which selectCurrentCity and the spinner
            // listener keep set whenever the city list is non-empty.
            requirementParams.put("city", AppPreferences.getSelectedCity().getKeyWithNullCheck());
            requirementParams.putAll(buildLocalityParams(localities));
            requirementParams.put("frequency", getFrequency());
            requirementParams.put("name", "" + nameInput.getText().toString().trim());

            //remove spaces from phone
            String number = countryCodePicker.getFullNumberWithPlus();
            // The picker's full number includes the plus sign and country code; spaces it inserts
            // are stripped, so "+91 xxxxx xxxxx" is sent as "+91xxxxxxxxxx".
            number = number.trim().replace(" ", "");
            String phone = number;
            requirementParams.put("phone", "" + phone);
            requirementParams.put("email", "" + emailInput.getText().toString().trim());
            requirementParams.put("parkingType", getParkingType());

            Log.e("Alex", "validateFields: " + requirementParams);

            // Sends requirementParams; the activity finishes only if the server reports status
            // 200.
            submitRequirement();
        }
    }

    /**
     * Removing first keeps at most one copy of phoneWatcher attached no matter how many failed
     * submits call this.
     */
    private void addPhoneWatcher() {
        phoneInput.removeTextChangedListener(phoneWatcher);
        phoneInput.addTextChangedListener(phoneWatcher);
    }

    /**
     * Live phone check attached only after an India-length failure; it demands exactly 10
     * characters. onCountrySelected detaches it, so a switch to another country stops this check.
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
                isFormValid = false;
                phoneLayout.setErrorEnabled(true);
                phoneLayout.setError(getString(R.string.r_alert_invalid_phone_number));
            } else if (phoneInput.getText().toString().trim().length() < 10 || phoneInput.getText().toString().trim().length() > 10) {
                isFormValid = false;
                phoneLayout.setErrorEnabled(true);
                phoneLayout.setError(getString(R.string.r_alert_invalid_phone_number));
            } else {
                phoneLayout.setErrorEnabled(false);
                isFormValid = true;
            }
        }
    };

    /**
     * Date dialog that opens on today and disallows earlier days, handing the chosen date back to
     * the host activity.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);

            // Set minimum date to today
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

            datePickerDialog.setTitle(null);

            return datePickerDialog;
        }

        /**
         * Casts the host to PostUrRequirementActivity, so this fragment can only be shown from
         * this activity.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            ((PostUrRequirementActivity) getActivity()).showPickedDate(year, month, day);
        }
    }

    /**
     * Only logs the position; the city spinner gets its own listener in onCreate.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        Log.e("Alex", "onItemSelected: " + i);

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    /**
     * Turns the displayed maximum back into a plain number string, for example "₹5,00,000" to
     * "500000".
     */
    private String getMaxBudget() {
        return maxBudgetView.getText().toString().trim()
                .replace(getString(R.string.rupee_symbol), "")
                .replace(" ", "")
                .replace(",", "");
    }

    /**
     * Same stripping as getMaxBudget, applied to the minimum label.
     */
    private String getMinBudget() {
        return minBudgetView.getText().toString().trim()
                .replace(getString(R.string.rupee_symbol), "")
                .replace(" ", "")
                .replace(",", "");
    }
    /**
     * Maps the checked frequency button to "Daily" or "Weekly", or an empty string when none is
     * checked.
     */
    private String getFrequency() {
        int selectedId = frequencyGroup.getCheckedRadioButtonId();
        switch (selectedId) {
            case R.id.dailyRadio:
                return "Daily";
            case R.id.weeklyRadio:
                return "Weekly";
            default:
                return "";
        }
    }

    /**
     * Flattens localities into parallel lists of latitudes, longitudes, names and ids, joined into
     * single strings. Example: "Sector 1/North" and "Old Town" give locality "Sector 1,North__Old
     * Town" and localitiesCount "2".
     */
    private Map<String, String> buildLocalityParams(List<Locality> localities) {
        List<String> selectedLatitudesList = new ArrayList<>();
        List<String> selectedLongitudesList = new ArrayList<>();
        List<String> localityNamesList = new ArrayList<>();
        List<String> localityIdListList = new ArrayList<>();
        Map<String, String> itemsPresent = new HashMap<String, String>();
        for (int k = 0; k < localities.size(); ++k) {
            // Skips a name already seen so duplicates are sent once; for an empty name the stored
            // value is empty, so this test passes again but the next check drops it.
            if (TextUtils.isEmpty(itemsPresent.get(localities.get(k).getLocality()))) {
                itemsPresent.put(localities.get(k).getLocality(), localities.get(k).getLocality());
                // Entries with an empty name, such as the blank padding added in
                // fetchLastLocation, are left out of every list.
                if (!localities.get(k).getLocality().equals("")) {
                    selectedLatitudesList.add("" + (localities.get(k).getLatitude()));
                    selectedLongitudesList.add("" + (localities.get(k).getLongitude()));
                    // A slash inside a name becomes a comma; names are then joined with "__"
                    // rather than a comma, so commas inside names stay unambiguous.
                    localityNamesList.add("" + localities.get(k).getLocality().replace("/", ","));
                    localityIdListList.add("" + localities.get(k).getLocalityId());
                }
            }
        }

        Map<String, String> params = new HashMap<>();
        params.put("latitude", StringUtils2.join(selectedLatitudesList, ","));
        params.put("longitude", StringUtils2.join(selectedLongitudesList, ","));
        params.put("locality", StringUtils2.join(localityNamesList, "__"));
        params.put("localityId", StringUtils2.join(localityIdListList, ","));
        // Counts the entries kept after removing duplicates and blanks, not the raw size of the
        // list.
        params.put("localitiesCount", selectedLatitudesList.size() + "");
        return params;
    }

    /**
     * Returns the first checked parking option in the order none, two wheeler, four wheeler, both,
     * or an empty string if none is checked.
     */
    private String getParkingType() {
        if (noParkingRadio.isChecked()) return "NONE";
        if (twoWheelerRadio.isChecked()) return "TWO_WHEELER";
        if (fourWheelerRadio.isChecked()) return "FOUR_WHEELER";
        if (bothRadio.isChecked()) return "BOTH";
        return "";
    }

    /**
     * Receives the bar's values as numeric strings and shows them with Indian digit grouping:
     * "500000" becomes "₹5,00,000". A value that is not an integer makes Integer.parseInt throw.
     */
    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, String minValue, String maxValue) {
        NumberFormat format = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());
        minBudget = minValue;
        maxBudget = maxValue;
        minBudgetView.setText(getString(R.string.rupee_symbol) + format.format(Integer.parseInt(minValue)));
        maxBudgetView.setText(getString(R.string.rupee_symbol) + format.format(Integer.parseInt(maxValue)));
    }

    /**
     * Does nothing, so a connection started by locateForSearch does not fetch a location by
     * itself; the caller has to call again once connected.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    /**
     * Closes any open progress dialog and tells the user the location request failed;
     * onConnectionFailed below does the same.
     */
    @Override
    public void onConnectionSuspended(int i) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.toast_failed_requesting_location), this, 112);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.toast_failed_requesting_location), this, 112);
    }


    private GoogleApiClient googleApiClient;

    /**
     * Shows the fragment for the type if already added, else adds it to replacer_layout under its
     * tag, and hides the other three if added. The tags match the findFragmentByTag lookups in
     * onCreate, so fragments restored after recreation are reused.
     */
    public void showFragmentFor(RequirementType type) {

        fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (RequirementType.RENT.equals(type)) {
            // Re-showing an added fragment calls its onResume directly so it can refresh when
            // brought back to the front.
            if (rentFragment.isAdded()) {
                rentFragment.onResume();
                fragmentTransaction.show(rentFragment);
            } else
                fragmentTransaction.add(R.id.replacer_layout, rentFragment, PostRequirementFragment.TAG);
            if (buyFragment != null && buyFragment.isAdded())
                fragmentTransaction.hide(buyFragment);
            if (pgFragment != null && pgFragment.isAdded())
                fragmentTransaction.hide(pgFragment);
            if (flatmateFragment != null && flatmateFragment.isAdded())
                fragmentTransaction.hide(flatmateFragment);
        }

        if (RequirementType.BUY.equals(type)) {
            if (buyFragment.isAdded()) {
                buyFragment.onResume();
                fragmentTransaction.show(buyFragment);
            } else
                fragmentTransaction.add(R.id.replacer_layout, buyFragment, BuyRequirementFragment.LOG_TAG);
            if (rentFragment != null && rentFragment.isAdded())
                fragmentTransaction.hide(rentFragment);
            if (pgFragment != null && pgFragment.isAdded())
                fragmentTransaction.hide(pgFragment);
            if (flatmateFragment != null && flatmateFragment.isAdded())
                fragmentTransaction.hide(flatmateFragment);
        }

        if (RequirementType.PG.equals(type)) {
            if (pgFragment.isAdded()) {
                pgFragment.onResume();
                fragmentTransaction.show(pgFragment);
            } else
                fragmentTransaction.add(R.id.replacer_layout, pgFragment, PgRequirementFragment.TAG);
            if (rentFragment != null && rentFragment.isAdded())
                fragmentTransaction.hide(rentFragment);
            if (buyFragment != null && buyFragment.isAdded())
                fragmentTransaction.hide(buyFragment);
            if (flatmateFragment != null && flatmateFragment.isAdded())
                fragmentTransaction.hide(flatmateFragment);
        }

        if (RequirementType.FLATMATE.equals(type)) {
            if (flatmateFragment.isAdded()) {
                flatmateFragment.onResume();
                fragmentTransaction.show(flatmateFragment);
            } else
                fragmentTransaction.add(R.id.replacer_layout, flatmateFragment, FlatmateRequirementFragment.FRAGMENT_TAG);
            if (rentFragment != null && rentFragment.isAdded())
                fragmentTransaction.hide(rentFragment);
            if (buyFragment != null && buyFragment.isAdded())
                fragmentTransaction.hide(buyFragment);
            if (pgFragment != null && pgFragment.isAdded())
                fragmentTransaction.hide(pgFragment);
        }

        // Commits allowing state loss so a call that arrives after state is saved does not throw;
        // a finishing activity skips the commit.
        if (!isFinishing()) {
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Back asks for confirmation first; confirmDiscardChanges is given this activity as its
     * EventListener, and onEvent3 closes the screen.
     */
    @Override
    public void onBackPressed() {
        AppUtilities2.getInstance().confirmDiscardChanges(PostUrRequirementActivity.this, this);
    }

    /**
     * Dispatches the back button, Add More, the date box and Submit, all of which onCreate
     * registers with this activity as listener.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.backButton:
                AppUtilities2.getInstance().confirmDiscardChanges(PostUrRequirementActivity.this, this);
                break;

            case R.id.addMoreView:
                // A new row is added only while fewer than three exist and every existing row
                // already has a chosen locality; the link hides at three rows and removeLocalityAt
                // shows it again.
                if (localityRows.size() < 3 && localityRows.size() == localities.size()) {
                    localityRows.add("Two");
                    localityAdapter.notifyItemInserted(localityRows.size() - 1);
                    if (localityRows.size() == 3)
                        addMoreView.setVisibility(View.GONE);
                } else {
                    AppUtilities2.getInstance().showToastAtOffset("Please select any locality", this, 112);
                }
                break;

            case R.id.moveInDateContainer:
                // Opens the date dialog; its result returns through showPickedDate.
                DialogFragment datePickerFragment = new DatePickerFragment();
                datePickerFragment.show(getSupportFragmentManager(), "datePicker");
                break;

            case R.id.submitButton:
                // An empty localities list blocks validation, but blank padding from
                // fetchLastLocation makes the list non-empty.
                if (localities.size() == 0) {
                    AppUtilities2.getInstance().showToastAtOffset("Please select any locality", this, 112);
                } else {
                    validateAndSubmit();
                }
                break;
        }

    }

    /**
     * Sets up the form in a fixed order: product type, location client, fragments and views, the
     * type-specific budget and city list, then the spinner and selection. A product type outside
     * 201 to 204 runs no branch, leaving no fragment, no productType parameter and an empty city
     * list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_requirements);
        // A "type" extra (201 to 204) picks the requirement form below, and the budget bar's price
        // table (RangeSeekBar reads listingType).
        if (getIntent().hasExtra("type")) {
            AppController.getInstance().productType = getIntent().getIntExtra("type", 0);
            AppController.getInstance().listingType = AppController.getInstance().productType;
        }
        getSupportActionBar().hide();

        // The client serves both the locality adapter and fetchLastLocation; onStart and onStop
        // connect and disconnect it.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }


        cityNames = new ArrayList<>();
        AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "POST_UR_REQUIREMENTS", new HashMap<String, String>());
        progressDialog = new ProgressDialog(this);
        // After recreation the fragment manager still holds fragments under these tags; reusing
        // them keeps showFragmentFor from adding a second copy.
        rentFragment = (PostRequirementFragment) (getSupportFragmentManager().findFragmentByTag(PostRequirementFragment.TAG) == null ? new PostRequirementFragment() : getSupportFragmentManager().findFragmentByTag(PostRequirementFragment.TAG));
        flatmateFragment = (FlatmateRequirementFragment) (getSupportFragmentManager().findFragmentByTag(FlatmateRequirementFragment.FRAGMENT_TAG) == null ? new FlatmateRequirementFragment() : getSupportFragmentManager().findFragmentByTag(FlatmateRequirementFragment.FRAGMENT_TAG));
        buyFragment = (BuyRequirementFragment) (getSupportFragmentManager().findFragmentByTag(BuyRequirementFragment.LOG_TAG) == null ? new BuyRequirementFragment() : getSupportFragmentManager().findFragmentByTag(BuyRequirementFragment.LOG_TAG));
        pgFragment = (PgRequirementFragment) (getSupportFragmentManager().findFragmentByTag(PgRequirementFragment.TAG) == null ? new PgRequirementFragment() : getSupportFragmentManager().findFragmentByTag(PgRequirementFragment.TAG));

        citySpinner = (Spinner) findViewById(R.id.citySpinner);
        addMoreView = (TextView) findViewById(R.id.addMoreView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        budgetSeekBar = (RangeSeekBar<Number>) findViewById(R.id.budgetSeekBar);
        minBudgetView = (TextView) findViewById(R.id.minBudget);
        maxBudgetView = (TextView) findViewById(R.id.maxBudget);
        budgetLabel = (TextView) findViewById(R.id.budgetLabel);
        headingView = (TextView) findViewById(R.id.headingView);

        moveInDateView = (TextView) findViewById(R.id.moveInDate);
        moveInDateContainer = (LinearLayout) findViewById(R.id.moveInDateContainer);
        submitButton = (Button) findViewById(R.id.submitButton);


        countryCodePicker = (CountryCodePicker) findViewById(R.id.country_code_picker);
        countryCodePicker.setExcludedCountries("aq");
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        addMoreView.setOnClickListener(this);
        moveInDateContainer.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // The form starts with a single locality row.
        localityRows = new ArrayList<>();
        localityRows.add("one");

        // The adapter gets the same rows and localities lists and the location client, so its
        // changes are seen here without copying.
        localityAdapter = new LocalityAutoCompleteAdapter(this, localityRows, googleApiClient, localities);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(localityAdapter);


        // Indian digit grouping, for example 100000000 shows as 10,00,00,000.
        NumberFormat format = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());

        // Starting values from AppController; each product-type branch below resets the bar to its
        // full range.
        budgetSeekBar.setSelectedMinValue(AppController.getInstance().selectedBudgetMin);
        budgetSeekBar.setSelectedMaxValue(AppController.getInstance().selectedBudgetMax);

        sevenDaysRadio = findViewById(R.id.sevenDaysRadio);
        fifteenDaysRadio = findViewById(R.id.fifteenDaysRadio);

        noParkingRadio = findViewById(R.id.noParkingRadio);
        twoWheelerRadio = findViewById(R.id.twoWheelerRadio);
        fourWheelerRadio = findViewById(R.id.fourWheelerRadio);
        bothRadio = findViewById(R.id.bothRadio);

        // Choosing a 7 or 15 day option resets the date box text and recomputes moveInDate from
        // today.
        sevenDaysRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveInDateView.setText("Pick Date");
                setMoveInDateFromOption();
            }
        });

        fifteenDaysRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveInDateView.setText("Pick Date");
                setMoveInDateFromOption();


            }
        });


        budgetSeekBar.setOnRangeSeekBarChangeListener(this);
        addMoreView.setText(Html.fromHtml("<font color='#009087'>+</font>" + " Add More"));
        cityNames.clear();

        // Each branch sets the request's productType, the bar's range in steps, the labels, the
        // visible fragment and the city category. The labels are written directly as rupee
        // amounts, not derived from the bar's steps.
        if (AppController.getInstance().productType == 202) {
            requirementParams.put("productType", "BUY");
            currentFragment = new BuyRequirementFragment();
            budgetSeekBar.setAbsoluteRange(0, 20);
            budgetSeekBar.setSelectedMinValue(0);
            budgetSeekBar.setSelectedMaxValue(20);
            minBudgetView.setText(getString(R.string.rupee_symbol) + " " + format.format(Integer.parseInt("0")));
            maxBudgetView.setText(getString(R.string.rupee_symbol) + " " + format.format(Integer.parseInt(String.valueOf(100000000))));
            headingView.setText("I am looking to buy");
            showFragmentFor(RequirementType.BUY);
            cityNames.addAll(AppPreferences.getCityNamesByCategory(City.Category.SEARCH_BUY));
        } else if (AppController.getInstance().productType == 201) {
            requirementParams.put("productType", "RENT");
            currentFragment = new PostRequirementFragment();
            budgetSeekBar.setAbsoluteRange(0, 36);
            budgetSeekBar.setSelectedMinValue(0);
            budgetSeekBar.setSelectedMaxValue(36);
            minBudgetView.setText(getString(R.string.rupee_symbol) + " " + format.format(Integer.parseInt("0")));
            maxBudgetView.setText(getString(R.string.rupee_symbol) + " " + format.format(Integer.parseInt(String.valueOf(500000))));
            budgetLabel.setText("In the Rent Range");

            showFragmentFor(RequirementType.RENT);
            cityNames.addAll(AppPreferences.getCityNamesByCategory(City.Category.SEARCH_RENT));
        } else if (AppController.getInstance().productType == 204) {
            requirementParams.put("productType", "SHARED");
            currentFragment = new FlatmateRequirementFragment();
            budgetSeekBar.setAbsoluteRange(0, 26);
            budgetSeekBar.setSelectedMinValue(0);
            budgetSeekBar.setSelectedMaxValue(26);
            minBudgetView.setText(getString(R.string.rupee_symbol) + " " + format.format(Integer.parseInt("0")));
            maxBudgetView.setText(getString(R.string.rupee_symbol) + " " + format.format(Integer.parseInt(String.valueOf(100000))));
            budgetLabel.setText("In the Rent Range");
            showFragmentFor(RequirementType.FLATMATE);
            cityNames.addAll(AppPreferences.getCityNamesByCategory(City.Category.SEARCH_RENT));
        } else if (AppController.getInstance().productType == 203) {
            requirementParams.put("productType", "PG");
            currentFragment = new PgRequirementFragment();
            budgetSeekBar.setAbsoluteRange(0, 26);
            budgetSeekBar.setSelectedMinValue(0);
            budgetSeekBar.setSelectedMaxValue(26);
            minBudgetView.setText(getString(R.string.rupee_symbol) + " " + format.format(Integer.parseInt("0")));
            maxBudgetView.setText(getString(R.string.rupee_symbol) + " " + format.format(Integer.parseInt(String.valueOf(100000))));
            budgetLabel.setText("In the Rent Range");

            showFragmentFor(RequirementType.PG);
            cityNames.addAll(AppPreferences.getCityNamesByCategory(City.Category.SEARCH_RENT));
        }
        // These views are looked up only after the branch above, so nothing earlier in onCreate
        // reads them.
        nameLayout = findViewById(R.id.nameLayout);
        emailLayout = findViewById(R.id.emailLayout);
        phoneLayout = findViewById(R.id.phoneLayout);

        emailInput = findViewById(R.id.emailInput);
        nameInput = findViewById(R.id.nameInput);
        phoneInput = findViewById(R.id.phoneInput);

        profileCard = findViewById(R.id.profileCard);
        dateOptionGroup = findViewById(R.id.dateOptionGroup);
        frequencyGroup = findViewById(R.id.frequencyGroup);


        backButton = findViewById(R.id.backButton);
        calendarIcon = findViewById(R.id.calendar_icon);

        backButton.setOnClickListener(this);

        // Linking the edit text lets getFullNumberWithPlus combine the typed digits with the
        // selected country code.
        countryCodePicker.registerCarrierNumberEditText(phoneInput);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.green_color_normal));


        // cityNames is filled by the branch above, so the spinner lists the cities of the matching
        // search category.
        citySpinner.setAdapter(new StringListAdapter(cityNames, this));
        // A city change discards all chosen localities and resets to one empty row, since they
        // were chosen for the old city and the bounds check uses the selected city.
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                citySpinner.setSelection(position);
                AppPreferences.saveSelectedCity(AppPreferences.getSupportedCityByName(citySpinner.getSelectedItem().toString()));
                localityRows.clear();
                localityRows.add("one");
                localities.clear();
                // Clears the rows on screen so stale row views do not survive before the adapter
                // rebinds.
                recyclerView.removeAllViews();
                localityAdapter.setSuggestions(localityRows);
                localityAdapter.notifyDataSetChanged();
                addMoreView.setVisibility(View.VISIBLE);
                // Dereferences searchFilter, so it must be set before the spinner reports a
                // selection.
                searchFilter.getParams().put("city", City.getKeyForCity(citySpinner.getSelectedItem().toString()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Runs last so the selection triggers the listener above with the adapter and lists
        // already set.
        selectCurrentCity();

        // Caps input at 10 characters for code 91 and 16 otherwise, matching the length rule in
        // validateAndSubmit; the listener below reapplies this on every country change.
        if (countryCodePicker.getSelectedCountryCode().equalsIgnoreCase("91")) {
            phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        } else {
            phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        }

        // A country change clears the phone error and drops the 10-digit watcher, because that
        // length rule applies only to code 91.
        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                phoneLayout.setErrorEnabled(false);
                isFormValid = true;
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
     * Request code 1 matches the requests made in fetchLastLocation.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A grant only logs and records analytics; no location is fetched, so the user
                    // has to trigger it again.
                    CrashLogger.logError("Sam", "onConnected request location here 2 ");
                    Map<String, String> params = new HashMap<>();
                    params.put("source", CLASS_NAME);
                    AppUtilities2.getInstance().trackAnalyticsEvent("cne_custom_event", "permitted_" + permissions[0] + "_access", params);
                } else {
                    CrashLogger.logDebug(CLASS_NAME, "denied location access");
                    Map<String, String> params = new HashMap<>();
                    params.put("source", CLASS_NAME);
                    // The permissions array can be empty when the request is interrupted, so the
                    // denial event is recorded only when there is a name to report.
                    if (permissions.length > 0) {
                        AppUtilities2.getInstance().trackAnalyticsEvent("cne_custom_event", "denied_" + permissions[0] + "_access", params);
                    }
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.to_avail_nearby_facility), this, 112);
                }
                break;
        }
    }

    /**
     * A logged-in user gets name, email and phone from AppController with the fields locked and
     * the profile card hidden, so validation runs on those stored values.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (AppController.getInstance().isLoggedIn) {
            profileCard.setVisibility(View.GONE);
            nameInput.setText(AppController.getInstance().userName);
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
     * Connects each time the activity becomes visible; googleApiClient is already built in
     * onCreate.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!googleApiClient.isConnected()) {
            googleApiClient.connect();
        }
    }

    /**
     * Disconnects whenever the activity stops, pairing with onStart.
     */
    @Override
    protected void onStop() {
        super.onStop();
        googleApiClient.disconnect();
    }

    /**
     * Fetches the location for row index only when the client is connected; otherwise it just
     * starts connecting and the call has no further effect.
     */
    public void locateForSearch(AutoCompleteTextViewWithRecentSearch autoCompleteTextView, int index) {
        CrashLogger.logError("Sam", "getCurrentLocation");
        if (!googleApiClient.isConnected()) {
            googleApiClient.connect();
        } else {
            CrashLogger.logInfo(CLASS_NAME, "Google client was already connected. Using same old connection.");
            fetchLastLocation(autoCompleteTextView, index);
        }
    }

    /**
     * Needs location permission: without it this only requests it with code 1 and returns. With
     * it, the last known location is read and, if inside the selected city, stored as the locality
     * for the given row.
     */
    public void fetchLastLocation(AutoCompleteTextViewWithRecentSearch autoCompleteTextView, int index) {
        if (ContextCompat.checkSelfPermission(this, AppUtilities2.getLocationPermission())
                != PackageManager.PERMISSION_GRANTED) {
            AppUtilities appUtilities = AppUtilities.INSTANCE;
            // The permission set requested depends on the platform-version flag from AppUtilities.
            if (appUtilities.isAndroid13PlusFlag()) {
                ActivityCompat.requestPermissions(PostUrRequirementActivity.this, appUtilities.getLocationPermissions(), 1);
            } else {
                ActivityCompat.requestPermissions(PostUrRequirementActivity.this, new String[]{AppUtilities2.getLocationPermission()}, 1);

            }
        } else {
            LocationServices.getFusedLocationProviderClient(this).getLastLocation()
                    .addOnCompleteListener(new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(Task<Location> task) {
                            // A failed task is treated like a missing location and leads to the
                            // failure toast below.
                            currentLocation = task.isSuccessful() ? task.getResult() : null;

                            if (currentLocation != null) {
                                AppController.getInstance().currentLatitude = currentLocation.getLatitude();
                                AppController.getInstance().currentLongitude = currentLocation.getLongitude();
                                // This checks the location just fetched against the selected
                                // city's bounds.
                                if (!isLocationInBounds()) {
                                    AppUtilities2.getInstance().showToastAtOffset("Please select locality within the city!", PostUrRequirementActivity.this, 112);
                                } else {
                                    autoCompleteTextView.setText("Properties near me");

                                    String locationName = reverseGeocode(currentLocation.getLatitude(), currentLocation.getLongitude());
                                    localityAdapter.nearMeLocality = locationName;
                                    Locality locality = new Locality(currentLocation.getLatitude(),
                                            currentLocation.getLongitude(),
                                            "",
                                            locationName);

                                    // Stores the location at row index: an existing slot is
                                    // replaced and otherwise the entry is inserted. This is
                                    // skipped when localities already has more entries than rows.
                                    if (localities.size() <= localityRows.size()) {
                                        if (index < localities.size()) {
                                            localities.set(index, locality);
                                        } else {
                                            try {
                                                // ArrayList.add throws when index is past the end,
                                                // for example index 2 on an empty list.
                                                localities.add(index, locality);
                                            } catch (IndexOutOfBoundsException e) {
                                                // Pads with blank localities up to index, then
                                                // inserts: index 2 on an empty list gives two blanks
                                                // plus the new entry, size 3. Blanks have empty
                                                // names, so buildLocalityParams drops them.
                                                if (localities.size() < index) {
                                                    while (localities.size() != index) {
                                                        localities.add(new Locality(0, 0, "", ""));
                                                    }
                                                    localities.add(index, locality);

                                                }
                                            }
                                        }
                                    }
                                }

                                // The global search location is cleared after any fetched
                                // location, whether or not it was inside the city.
                                AppController.getInstance().searchLocationName = "";
                                AppController.getInstance().searchLocationId = "";
                            } else {
                                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.toast_failed_requesting_location), PostUrRequirementActivity.this, 112);
                            }
                        }
                    });
        }
    }

    /**
     * Reverse-geocodes to the first Geocoder match with the device locale, called on the same
     * thread as the location callback.
     */
    private String reverseGeocode(double latitude, double longitude) {
        String address = "";
        String country = "";
        String city = "";
        String state = "";
        try {
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());

            // Address found using the Geocoder.
            List<Address> reversedAddresses = geocoder.getFromLocation(latitude, longitude, 1);

            if (reversedAddresses != null && reversedAddresses.size() > 0) {
                address = reversedAddresses.get(0).getAddressLine(0);
                city = reversedAddresses.get(0).getLocality();
                state = reversedAddresses.get(0).getAdminArea();
                country = reversedAddresses.get(0).getCountryName();

                System.out.println("Address >> " +
                        reversedAddresses.get(0).getAddressLine(0) + "  \n" +
                        reversedAddresses.get(0).getLocality() + " \n" +
                        reversedAddresses.get(0).getAdminArea() + " \n" +
                        reversedAddresses.get(0).getCountryName() + " \n" +
                        reversedAddresses.get(0).getPostalCode() + " \n" +
                        reversedAddresses.get(0).getFeatureName() + " \n");
            }
        } catch (IOException ioException) {
            ioException.printStackTrace();

        }
        // Always returns four parts joined by ", "; with no match or an IOException every part is
        // empty, giving ", , , ", and a field the Address lacks appears as null.
        return address + ", " + city + ", " + state + ", " + country;
    }

    /**
     * Tests currentLocation against the origin bounds of the selected city. It requires
     * AppPreferences to hold a selected city.
     */
    private boolean isLocationInBounds() {
        boolean result;
        // Reads currentLocation, so it must only run after that field is set, as it is in the
        // location callback.
        result = AppPreferences.getSelectedCity().getOriginBounds().contains(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
        CrashLogger.logVerbose("ANYTHING", "input lat: " + currentLocation.getLatitude() + " lng: " + currentLocation.getLongitude() + " result: " + result);
        return result;
    }

    /**
     * Posts requirementParams as a form and expects a string reply; the progress dialog stays up
     * until the reply or error arrives.
     */
    public void submitRequirement() {
        submitProgressDialog = new ProgressDialog(this);
        submitProgressDialog.setMessage("loading...");
        submitProgressDialog.show();
        ApiRequestHandler handler = new ApiRequestHandler() {
            // Left empty because the string post below delivers its reply to onStringResponse.
            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public void onStringResponse(String response) {
                // The dialog is cancelled before parsing; a null response then closes it without
                // any message.
                submitProgressDialog.cancel();
                if (response != null) {
                    try {
                        JSONObject responseObject = new JSONObject(response);
                        // Only statusCode 200 counts as success; a missing code reads as 0 and
                        // falls to the message or generic error.
                        if (responseObject.optInt("statusCode", 0) == 200) {
                            String responseMsg = getString(R.string.requirement_alert_confirmation_message);
                            // The confirmation string holds an "_email" placeholder, replaced with
                            // the entered email.
                            responseMsg = responseMsg.replace("_email", emailInput.getText().toString().trim());
                            AppUtilities2.getInstance().showToast(responseMsg, PostUrRequirementActivity.this, Toast.LENGTH_SHORT);
                            finish();
                        } else if (!TextUtils.isEmpty(responseObject.optString("message"))) {
                            AppUtilities2.getInstance().showToastAtOffset(responseObject.getString("message"), PostUrRequirementActivity.this, 112);
                        } else
                            AppUtilities2.getInstance().showToastAtOffset(getString(R.string.error_unabled_to_process_request), PostUrRequirementActivity.this, 112);
                    } catch (final Exception e) {
                        // Malformed JSON lands here and shows the common error toast.
                        CrashLogger.logException(e);
                        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.error_common), getContext2(), 112);
                    }
                }
            }

            // Starts from the handler's base parameters and lays requirementParams over them, so
            // form values replace any base key with the same name; the final map is also sent to
            // analytics.
            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                params.putAll(requirementParams);
                CrashLogger.logDebug("Sam", "get aletrs params " + params);
                AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_POST_UR_REQUIREMENTS,
                        "submit", params);
                return params;
            }

            @Override
            public String getUrl() {
                return "" + ApiUrls.requirementAlertUrl;
            }

            @Override
            public void onError(VolleyError error) {
                submitProgressDialog.cancel();
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.error_common), PostUrRequirementActivity.this, 112);
            }
        };
        // Sends the request; the reply arrives in onStringResponse or onError.
        handler.postFormForString(1);
    }

    /**
     * Removes row position and its locality, which exists only if that row had a choice, and shows
     * Add More again when fewer than three rows remain.
     */
    public void removeLocalityAt(int position) {
        try {
            localityRows.remove(position);
            localityAdapter.notifyItemRemoved(position);
            // Rebinds the following rows so their positions match the shifted lists.
            localityAdapter.notifyItemRangeChanged(position, localityRows.size());
            // The row can be ahead of localities when its locality was never chosen, so removal is
            // guarded.
            if (position < localities.size())
                localities.remove(position);

            if (localityRows.size() != 3)
                addMoreView.setVisibility(View.VISIBLE);
        } catch (Exception ex) {

        }

    }

    /** Launch for a product type without search data. */
    public static void startWithType(Context context, int sourceType, int productType) {
        Intent intent = new Intent(context, PostUrRequirementActivity.class);
        intent.putExtra("source", sourceType);
        intent.putExtra("type", productType);
        context.startActivity(intent);
    }

    /** Launch for a product type, pre-filled from a search. */
    public static void startWithTypeAndData(Context context, int sourceType, int productType,
                                            PropertySearchData searchData) {
        Intent intent = new Intent(context, PostUrRequirementActivity.class);
        intent.putExtra("source", sourceType);
        intent.putExtra("type", productType);
        intent.putExtra("property_search_data", searchData);
        context.startActivity(intent);
    }

    /** Launch from a search, keeping the current product type. */
    public static void startWithSearchData(Context context, int sourceType, PropertySearchData searchData) {
        Intent intent = new Intent(context, PostUrRequirementActivity.class);
        intent.putExtra("source", sourceType);
        intent.putExtra("property_search_data", searchData);
        context.startActivity(intent);
    }

    /** Launch with the current product type and no search data. */
    public static void startFromSource(Context context, int sourceType) {
        Intent intent = new Intent(context, PostUrRequirementActivity.class);
        intent.putExtra("source", sourceType);
        context.startActivity(intent);
    }
}
