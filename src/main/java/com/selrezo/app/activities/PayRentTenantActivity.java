/*
 * Collects a tenant's rent payment details for a landlord, checks them, and starts a payment whose
 * outcome leads to PayRentSuccessActivity. onCreate fills the property-type lists, reads the
 * PayRentResponse.Data passed in the "data" extra, binds views, prefills the form from that data
 * and only then attaches listeners. A pay tap runs validateAndPay, confirmAndPay (optionally
 * through the auto-pay duration dialog), proceedToPay and initiatePayment, whose server response
 * picks an in-app checkout or a browser flow. On success both routes end in fetchOrderDetails,
 * which opens the receipt screen and finishes this one. The progressDialog field is shared by
 * these steps and the IFSC lookup, so each call shows or dismisses whichever dialog was assigned
 * last.
 */
package com.selrezo.app.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.hbb20.CountryCodePicker;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.HintSpinnerAdapter;
import com.selrezo.app.fragments.ActionDialogFragment;
import com.selrezo.app.fragments.AutoPayDurationFragment;
import com.selrezo.app.fragments.AutoPayTurnOffDialog;
import com.selrezo.app.fragments.PayRentTenantDialog;
import com.selrezo.app.fragments.PayRentTermsFragment;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PayRentResponse;
import com.selrezo.app.utilities.AnalyticsActivity;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.RazorPayHelper;
import com.selrezo.app.utilities.SecurePref;
import com.selrezo.app.utilities.ApiUrls;
import com.razorpay.PaymentData;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so a single onClick routes the pay, edit-tenant, terms and
 * pick-contact taps by view id.
 */
public class PayRentTenantActivity extends AnalyticsActivity implements View.OnClickListener {

    /**
     * Month names for the pay-date spinner in the order previous, current, next; filled by
     * initSpinnersAndDates and shown directly by the spinner's ArrayAdapter.
     */
    private List monthOptions = new ArrayList();
    private TextView tenantTitleText;
    private TextView headerLabel;
    private TextView subtitleText;
    private TextView tenantInfoLabel;
    private EditText tenantInfoText;
    private TextView bankLabel;
    private LinearLayout ownerNameLayout;
    private LinearLayout accountNumberLayout;
    private LinearLayout ownerPhoneLayout;
    private LinearLayout reAccountNumberLayout;
    private Spinner propertyTypeSpinner;
    private LinearLayout ifscLayout;
    private LinearLayout addressLayout;
    private LinearLayout rentLayout;
    private TextView ownerLabel;
    private TextView rentAmountLabel;
    private TextView rentLabel;
    private TextView ownerPhoneLabel;
    private TextView accountLabel;
    private TextView ifscLabel;
    private TextView payDateLabel;
    private TextView addressLabel;
    private EditText ownerNameInput;
    private EditText ownerPhoneInput;
    private EditText bankAccountInput;
    private EditText reBankAccountInput;
    private EditText ifscInput;
    private EditText tenantAddressInput;
    private EditText rentInput;
    private TextView autoPayHintText;
    private TextView termsText;
    private TextView feeNoteText;
    private Spinner payDateSpinner;
    private TextView payButton;
    private TextView rentSummaryText;
    private TextView feeSummaryText;
    private TextView editTenantButton;
    private TextView nameErrorText;
    private TextView phoneErrorText;
    private TextView accountErrorText;
    private TextView reAccountErrorText;
    private TextView ifscErrorText;
    private TextView propertyTypeErrorText;
    private TextView addressErrorText;
    private TextView rentErrorText;
    private TextView panErrorText;
    /**
     * Tenant, owner, relationship, charge slabs and auto-pay flags read from the "data" intent
     * extra; null when the extra is absent, which skips all prefill in initSpinnersAndDates.
     */
    private PayRentResponse.Data tenantData;
    private TextView tenantDetailsLabel;
    private TextView tenantNameText;
    private TextView ownerNameLabel;
    private TextView feeLabel;
    private LinearLayout feesLayout;
    private TextView summaryLabel;
    private RelativeLayout termsLayout;
    private TextView bankLabel2;
    private TextView addressLabel2;
    private TextView chargesLabel;
    private TextView feeStrikeText;
    private LinearLayout panLayout;
    private AppCompatButton pickContactButton;
    private CountryCodePicker countryCodePicker;
    private LinearLayout payRentAlertLayout;
    private TextView alertText;
    private LinearLayout rentLimitLayout;

    /**
     * Formats a date as the full month name in the default locale; it produces both the spinner
     * labels and the payDateMillis keys, so a selected label can always be looked up.
     */
    private SimpleDateFormat monthFormat;
    private HintSpinnerAdapter propertyTypeAdapter;
    private EditText ownerPanInput;
    /**
     * API code for the chosen property type, such as BHK2 for "2 BHK"; set by the spinner listener
     * or, as a fallback, by proceedToPay, and sent as tenant_property_type.
     */
    private String selectedPropertyType;
    /**
     * Maps each spinner label to the code sent to the server; filled by initPropertyTypes.
     */
    private Map<String, String> propertyTypeMap;
    /**
     * One dialog reference shared by proceedToPay, initiatePayment, checkIfsc and the request
     * callbacks; each new assignment replaces the previous reference, and showProgress reuses
     * whatever is stored.
     */
    private ProgressDialog progressDialog;
    /**
     * Epoch millis for the chosen pay month, sent as payment_date; stays null when no tenant data
     * was passed and no month has been picked yet.
     */
    private Long selectedPayDate;
    private String rentAmountString;

    /**
     * Request codes that onActivityResult and onRequestPermissionsResult use to tell the browser
     * payment, the contact picker and the contacts permission request apart.
     */
    private final int REQUEST_PAY_RENT = 231;
    private final int REQUEST_PICK_CONTACT = 232;
    private final int REQUEST_CONTACTS_PERMISSION = 233;
    private final String logTag = PayRentTenantActivity.class.getName();
    private Switch autoPaySwitch;
    /**
     * Order id for the browser payment flow, set in initiatePayment before the URL opens and read
     * back in onActivityResult when that activity returns.
     */
    private String orderId;
    private RelativeLayout autoPayLayout;
    /**
     * When true, the next country-change callback is skipped and the flag reset, instead of
     * updating the shared country selection and the phone length limit.
     */
    private boolean countryChanging = false;
    /**
     * Email taken from a picked contact; sent as owner_email only when non-empty, and cleared at
     * the start of each new pick.
     */
    private String ownerEmail;
    /**
     * Month name to epoch millis for the three spinner months, each captured at today's day of
     * month and time of day (clamped where the month is shorter).
     */
    private Map<String, Long> payDateMillis = new HashMap<>();

    /**
     * Property-type labels in spinner order; the spinner positions chosen in initSpinnersAndDates
     * are these indexes plus one.
     */
    public List<String> houseTypes = new LinkedList<String>();
    /**
     * At most two decimals and no grouping, with English symbols so amounts read the same in every
     * locale; 20200.5 formats as "20200.5" and 400.0 as "400".
     */
    private DecimalFormat rupeeFormat = new DecimalFormat("#.##", AppUtilities2.getEnglishFormatSymbols());
    /**
     * Rent plus processing fee from the last updateRentCharges run; passed to the auto-pay
     * duration dialog under "amount".
     */
    private double payAmount = 0;
    private ProgressBar loadingBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_rent_tenant);
        try {
            setActionBarTitle("Pay Rent");

            // The call order matters: houseTypes must be filled before the spinner adapter is
            // built, tenantData read and monthFormat created before initSpinnersAndDates prefills
            // the form, and views bound before errors are hidden.
            initPropertyTypes();
            readIntentData();
            bindViews();
            initSpinnersAndDates();
            hideAllErrors();
            // Listeners are attached last, so the rent and IFSC text set during prefill do not
            // trigger the rent watcher or an IFSC lookup.
            setListeners();

            // Hands this activity to the AppUtilities2 singleton as its host.
            AppUtilities2.getInstance().setHostActivity(PayRentTenantActivity.this);
        } catch (Exception e) {
            // Any failure during setup is logged and the screen stays as far as it got.
            CrashLogger.logException(e);
        }
    }

    /**
     * Looks up every view by numeric resource id and caches it in a field; every later method that
     * touches these fields assumes this has already run.
     */
    private void bindViews() {
        monthFormat = new SimpleDateFormat("MMMM");
        payDateSpinner = (Spinner) findViewById(2131365356);
        propertyTypeSpinner = (Spinner) findViewById(2131364135);
        payButton = (TextView) findViewById(2131367343);
        editTenantButton = (TextView) findViewById(2131363250);
        headerLabel = (TextView) findViewById(2131364084);
        tenantInfoText = (EditText) findViewById(2131367500);
        ownerNameInput = (EditText) findViewById(2131364661);
        ownerPhoneInput = (EditText) findViewById(2131364665);
        bankAccountInput = (EditText) findViewById(2131361913);
        reBankAccountInput = (EditText) findViewById(2131362932);
        ifscInput = (EditText) findViewById(2131364182);
        tenantAddressInput = (EditText) findViewById(2131366221);
        rentInput = (EditText) findViewById(2131366614);
        ownerPanInput = (EditText) findViewById(2131364663);
        rentSummaryText = (TextView) findViewById(2131366613);
        feeSummaryText = (TextView) findViewById(2131366191);
        feesLayout = (LinearLayout) findViewById(2131364810);
        countryCodePicker = (CountryCodePicker) findViewById(2131362727);
        termsLayout = (RelativeLayout) findViewById(2131366787);
        tenantTitleText = (TextView) findViewById(2131365890);
        tenantDetailsLabel = (TextView) findViewById(2131363240);
        subtitleText = (TextView) findViewById(2131365889);
        tenantNameText = (TextView) findViewById(2131363239);
        ownerNameLabel = (TextView) findViewById(2131365557);
        feeLabel = (TextView) findViewById(2131362040);
        summaryLabel = (TextView) findViewById(2131363143);
        chargesLabel = (TextView) findViewById(2131363931);
        bankLabel2 = (TextView) findViewById(2131365580);
        addressLabel2 = (TextView) findViewById(2131365578);
        ownerNameLayout = (LinearLayout) findViewById(2131364662);
        tenantInfoLabel = (TextView) findViewById(2131367494);
        bankLabel = (TextView) findViewById(2131364666);
        ownerLabel = (TextView) findViewById(2131364081);
        ownerPhoneLayout = (LinearLayout) findViewById(2131365339);
        rentLabel = (TextView) findViewById(2131364073);
        accountNumberLayout = (LinearLayout) findViewById(2131364660);
        ownerPhoneLabel = (TextView) findViewById(2131364075);
        reAccountNumberLayout = (LinearLayout) findViewById(2131362933);
        accountLabel = (TextView) findViewById(2131364077);
        ifscLayout = (LinearLayout) findViewById(2131364183);
        ifscLabel = (TextView) findViewById(2131364074);
        payDateLabel = (TextView) findViewById(2131364082);
        addressLayout = (LinearLayout) findViewById(2131366223);
        addressLabel = (TextView) findViewById(2131364083);
        rentLayout = (LinearLayout) findViewById(2131366615);
        rentAmountLabel = (TextView) findViewById(2131364078);
        panLayout = (LinearLayout) findViewById(2131364664);
        rentLimitLayout = (LinearLayout) findViewById(2131365847);
        // rentLimitLayout stays hidden until the rent watcher or validateAndPay sees a rent of
        // 50,000 or more.
        rentLimitLayout.setVisibility(View.GONE);
        autoPayHintText = (TextView) findViewById(2131366619);
        termsText = (TextView) findViewById(2131367532);
        feeNoteText = (TextView) findViewById(2131367533);
        nameErrorText = (TextView) findViewById(2131363375);
        phoneErrorText = (TextView) findViewById(2131363384);
        accountErrorText = (TextView) findViewById(2131363369);
        reAccountErrorText = (TextView) findViewById(2131363370);
        ifscErrorText = (TextView) findViewById(2131363374);
        propertyTypeErrorText = (TextView) findViewById(2131363373);
        addressErrorText = (TextView) findViewById(2131363385);
        rentErrorText = (TextView) findViewById(2131363386);
        panErrorText = (TextView) findViewById(2131363381);
        feeStrikeText = (TextView) findViewById(2131366190);
        autoPaySwitch = (Switch) findViewById(2131367439);
        autoPayLayout = (RelativeLayout) findViewById(2131366794);
        pickContactButton = (AppCompatButton) findViewById(2131362390);
        payRentAlertLayout = (LinearLayout) findViewById(2131364809);
        alertText = (TextView) findViewById(2131367955);
        loadingBar = (ProgressBar) findViewById(2131365902);
        loadingBar.setVisibility(View.GONE);
        // -1 is opaque white
        loadingBar.getIndeterminateDrawable().setColorFilter(-1, PorterDuff.Mode.SRC_IN);
        // Must come after all lookups above, because it sets fonts on the bound fields.
        applyTypefaces();
    }

    private void setListeners() {
        propertyTypeSpinner.setOnItemSelectedListener(propertyTypeSelectionListener);
        payButton.setOnClickListener(this);
        editTenantButton.setOnClickListener(this);
        termsLayout.setOnClickListener(this);
        pickContactButton.setOnClickListener(this);

        // Recomputes the fee summary and the rentLimitLayout state on every rent edit; the 50,000
        // threshold is inclusive, matching validateAndPay.
        rentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().trim().length() > 0) {

                    // Example: 49999 hides rentLimitLayout and feesLayout, while 50000 shows both.
                    if (Integer.parseInt(editable.toString()) >= 50000) {

                        // Both branches clear the PAN field, so any rent change discards a PAN
                        // typed earlier.
                        ownerPanInput.setText("");
                        rentLimitLayout.setVisibility(View.VISIBLE);
                        feesLayout.setVisibility(View.VISIBLE);
                    } else {
                        ownerPanInput.setText("");
                        rentLimitLayout.setVisibility(View.GONE);
                        feesLayout.setVisibility(View.GONE);
                    }
                    // For a non-zero rent updateRentCharges makes feesLayout visible again, so the
                    // fee row ends up shown below the threshold too.
                    updateRentCharges(editable.toString());
                } else {
                    feesLayout.setVisibility(View.GONE);
                    updateRentCharges("");
                }
            }
        });

        // Checks the IFSC length as the user types and looks up any code of the right length.
        ifscInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Empty text leaves any earlier IFSC error as it is.
                if (editable.toString().trim().length() > 0) {
                    // Length is measured after trimming; an 11-character entry such as ABCD0123456
                    // clears the error and calls checkIfsc, anything shorter or longer shows the
                    // error at once.
                    if (editable.toString().trim().length() == 11) {
                        ifscLayout.setBackgroundResource(R.drawable.edit_text_background);
                        ifscErrorText.setVisibility(View.GONE);
                        checkIfsc(editable.toString());

                    } else {

                        ifscErrorText.setText("Enter your Landlord's valid IFSC code");
                        ifscErrorText.setVisibility(View.VISIBLE);
                        focusIfscField();
                    }
                }
            }
        });

        loadingBar.setOnClickListener(this);
        autoPaySwitch.setOnCheckedChangeListener(autoPayToggleListener);
    }

    /**
     * Turning auto-pay off needs confirmation through ActionDialogFragment; turning it on only
     * records an analytics event.
     */
    CompoundButton.OnCheckedChangeListener autoPayToggleListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean aBoolean) {
            if (!aBoolean) {
                // keep the switch on until the user confirms turning auto-pay off
                autoPaySwitch.setChecked(true);

                // In this dialog onConfirm keeps auto-pay on and only records an event, while
                // onCancel is the path that really turns it off.
                ActionDialogFragment actionDialogFragment = new ActionDialogFragment();
                actionDialogFragment.setActionListener(new ActionDialogFragment.ActionListener() {
                    @Override
                    public void onConfirm() {
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_NB_PAY, "CancelTurnOff-PayScreen");
                    }

                    @Override
                    public void onCancel() {
                        // The listener is detached while unchecking so this change does not reopen
                        // the confirmation dialog, then reattached for later taps.
                        autoPaySwitch.setOnCheckedChangeListener(null);
                        autoPaySwitch.setChecked(false);
                        autoPaySwitch.setOnCheckedChangeListener(autoPayToggleListener);
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_NB_PAY, "ReallyTurnOff-PayScreen");
                    }
                });
                actionDialogFragment.show(getSupportFragmentManager(), "PayRentAutoPayOff");
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_NB_PAY, "TurnOff-PayScreen");
            } else {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_NB_PAY, "ToggleOn-PayScreen");
            }
        }
    };

    /**
     * Sets up the country picker, the three-month pay-date spinner and the property-type spinner,
     * then prefills the owner, bank, address and rent fields from tenantData.
     */
    private void initSpinnersAndDates() {
        try {
            countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
                @Override
                public void onCountrySelected() {
                    if (countryChanging == false) {
                        CrashLogger.logDebug("country_code", "onCountrySelected: ");
                        // The chosen country code and name are stored on the AppController
                        // singleton, where other code can read them.
                        AppController.getInstance().selectedCountryCode = countryCodePicker.getSelectedCountryCode();
                        CrashLogger.logDebug("country_code", "initViews: CountryCode select" +
                                AppController.getInstance().selectedCountryCode + "  " + countryCodePicker.getSelectedCountryName());
                        AppController.getInstance().selectedCountryName = countryCodePicker.getSelectedCountryName();

                        // setFilters replaces all input filters: code 91 caps the owner phone at
                        // 10 characters, any other code at 16.
                        if (countryCodePicker.getSelectedCountryCode().equalsIgnoreCase("91")) {
                            ownerPhoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                        } else {
                            ownerPhoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                        }

                    } else {
                        countryChanging = false;
                    }
                }
            });

            // previous, current and next month
            Calendar c = Calendar.getInstance();
            // Example on 31 March: March is added, going back one month clamps to the end of
            // February and is inserted at index 0, and going forward two from there lands on the
            // 28th or 29th of April, so the April millis carry the clamped day.
            monthOptions.add(monthFormat.format(c.getTime()));
            payDateMillis.put(monthFormat.format(c.getTime()), c.getTimeInMillis());
            c.add(Calendar.MONTH, -1);
            monthOptions.add(0, monthFormat.format(c.getTime()));
            payDateMillis.put(monthFormat.format(c.getTime()), c.getTimeInMillis());
            c.add(Calendar.MONTH, 2);
            monthOptions.add(monthFormat.format(c.getTime()));
            payDateMillis.put(monthFormat.format(c.getTime()), c.getTimeInMillis());

            ArrayAdapter dataAdapter = new ArrayAdapter(this,
                    android.R.layout.simple_spinner_item, monthOptions);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            payDateSpinner.setAdapter(dataAdapter);

            int index;
            if (tenantData != null) {
                // The month after payment_month is preselected. With [February, March, April]:
                // "February" selects March; "April" gives index 3, out of range, so April (index
                // 2) is used; a name not in the list selects the current month.
                if (monthOptions.contains(tenantData.payment_month)) {
                    index = monthOptions.indexOf(tenantData.payment_month) + 1;
                    if (index < monthOptions.size()) {
                        payDateSpinner.setSelection(index);
                        selectedPayDate = payDateMillis.get(monthOptions.get(index));
                    } else {
                        payDateSpinner.setSelection(2);
                        selectedPayDate = payDateMillis.get(monthOptions.get(2));
                    }
                } else {
                    payDateSpinner.setSelection(1);
                    // The current month name is recomputed from a fresh Calendar, giving the same
                    // key as the middle entry.
                    c = Calendar.getInstance();
                    selectedPayDate = payDateMillis.get(monthFormat.format(c.getTime()));
                }
            }

            // The hint text is passed separately; proceedToPay, validateAndPay and the spinner
            // listener compare the selected item with getHintText() to detect that no type was
            // chosen.
            propertyTypeAdapter = new HintSpinnerAdapter(this, R.layout.spinner_row, houseTypes,
                    "Select a house type");
            propertyTypeAdapter.setHintColor(getResources().getColor(R.color.darkGrey));

            propertyTypeSpinner.setAdapter(propertyTypeAdapter);

            CrashLogger.logError("item_click", "mSelectedPayRentDate:" + selectedPayDate);

            // The item listener is attached from a posted Runnable, so it is not in place while
            // the selections above are applied during onCreate.
            payDateSpinner.post(new Runnable() {
                @Override
                public void run() {

                    payDateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            payDateSpinner.setSelection(position);
                            CrashLogger.logError("item_click", "SelectedValues:" + parent.getAdapter().getItem(position) + " MiliSec:" + payDateMillis.get(parent.getAdapter().getItem(position)));
                            // The pay date is looked up by the selected month name and then
                            // decides whether the auto-pay row is shown.
                            selectedPayDate = payDateMillis.get(parent.getAdapter().getItem(position));
                            updateAutoPayVisibility(selectedPayDate);

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                }
            });

            if (tenantData != null) {
                // Accepts both the API code and the label form; positions are the houseTypes index
                // plus one, and an unknown type selects position 0. An empty string leaves the
                // spinner where it is.
                if (tenantData.relationship != null && tenantData.relationship.tenant != null && tenantData.relationship.tenant.getPropertyType() != null) {
                    String pt = tenantData.relationship.tenant.getPropertyType();
                    if (!TextUtils.isEmpty(pt)) {
                        if ("RK1".equalsIgnoreCase(pt) || "1 RK".equalsIgnoreCase(pt)) {
                            propertyTypeSpinner.setSelection(1);
                        } else if ("BHK1".equalsIgnoreCase(pt) || "1 BHK".equalsIgnoreCase(pt)) {
                            propertyTypeSpinner.setSelection(2);
                        } else if ("BHK2".equalsIgnoreCase(pt) || "2 BHK".equalsIgnoreCase(pt)) {
                            propertyTypeSpinner.setSelection(3);
                        } else if ("BHK3".equalsIgnoreCase(pt) || "3 BHK".equalsIgnoreCase(pt)) {
                            propertyTypeSpinner.setSelection(4);
                        } else if ("BHK4".equalsIgnoreCase(pt) || "4 BHK".equalsIgnoreCase(pt)) {
                            propertyTypeSpinner.setSelection(5);
                        } else if ("BHK4PLUS".equalsIgnoreCase(pt) || "4+ BHK".equalsIgnoreCase(pt)) {
                            propertyTypeSpinner.setSelection(6);
                        } else {
                            propertyTypeSpinner.setSelection(0);
                        }
                    }
                } else {
                    propertyTypeSpinner.setSelection(0);
                }
                fillTenantInfo();

                // Owner fields are filled only when the server value is non-empty, so blank values
                // leave the inputs untouched.
                if (tenantData.relationship.owner != null) {

                    if (!TextUtils.isEmpty(tenantData.relationship.owner.name)) {
                        ownerNameInput.setText(tenantData.relationship.owner.name);
                    }
                    if (!TextUtils.isEmpty(tenantData.relationship.owner.phone)) {
                        ownerPhoneInput.setText(tenantData.relationship.owner.phone);
                    }
                    if (!TextUtils.isEmpty(tenantData.relationship.owner.pan)) {
                        ownerPanInput.setText(tenantData.relationship.owner.pan);
                    }
                } else {
                    CrashLogger.logError("", "no owner");
                }

                if (!TextUtils.isEmpty(tenantData.relationship.bankAccNumber)) {
                    // The account number goes into both fields so the match check in
                    // validateAndPay passes without retyping.
                    bankAccountInput.setText(tenantData.relationship.bankAccNumber);
                    reBankAccountInput.setText(tenantData.relationship.bankAccNumber);
                }
                if (!TextUtils.isEmpty(tenantData.relationship.ifsc)) {
                    // Set before setListeners runs, so this text does not start an IFSC lookup.
                    ifscInput.setText(tenantData.relationship.ifsc);
                }
                if (!TextUtils.isEmpty(tenantData.relationship.tenant.getAddress())) {
                    tenantAddressInput.setText(tenantData.relationship.tenant.getAddress());
                }
                if (!TextUtils.isEmpty(tenantData.relationship.rent)) {
                    rentInput.setText(tenantData.relationship.rent);
                    // The rent watcher is not attached yet, so the fee summary is computed here
                    // directly.
                    updateRentCharges(tenantData.relationship.rent);
                }

                // An existing auto-pay subscription opens AutoPayTurnOffDialog at once; turning
                // off there only clears the local autoPayEnabled flag.
                if (tenantData.relationship.autoPayEnabled) {
                    showAutoPayBlock(tenantData, new AutoPayTurnOffDialog.TurnOffListener() {
                        @Override
                        public void onTurnedOff() {
                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_NB_PAY, "ReallyTurnOff-DetailScreen");
                            tenantData.relationship.autoPayEnabled = false;
                        }
                    });
                }

                // Here the auto-pay row depends only on the feature flag; later month changes
                // refine it through updateAutoPayVisibility.
                if (tenantData.isAutoPayFeatureOn) {
                    autoPayLayout.setVisibility(View.VISIBLE);
                } else {
                    autoPayLayout.setVisibility(View.GONE);
                }

            }

            // Registers the phone field as the picker's carrier number field, with automatic
            // number formatting turned off.
            countryCodePicker.registerCarrierNumberEditText(ownerPhoneInput);
            countryCodePicker.setNumberAutoFormattingEnabled(false);
            countryCodePicker.setExcludedCountries("aq");

            // A server-supplied alert kept in preferences is rendered as HTML in a banner; an
            // empty value hides the banner.
            if (!TextUtils.isEmpty(AppPreferences.getString2("pay_rent_alert_text", ""))) {
                payRentAlertLayout.setVisibility(View.VISIBLE);
                alertText.setText(Html.fromHtml(AppPreferences.getString2("pay_rent_alert_text", "")));
            } else {
                payRentAlertLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Picking a real type stores its API code; picking the hint leaves the last stored code
     * unchanged. Example: "2 BHK" stores BHK2.
     */
    AdapterView.OnItemSelectedListener propertyTypeSelectionListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            if (!propertyTypeSpinner.getSelectedItem().toString().equals(propertyTypeAdapter.getHintText())) {
                selectedPropertyType = propertyTypeMap.get(parent.getAdapter().getItem(position));
            }
            CrashLogger.logError("item_click", "SelectedValues:" + parent.getAdapter().getItem(position));
            propertyTypeSpinner.setSelection(position);
            CrashLogger.logError("item_click", "Selected Peroperty:" + selectedPropertyType);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Last check before the network call: with a real property type chosen it opens a blocking
     * progress dialog and starts initiatePayment, otherwise it marks the spinner in error and
     * stops.
     */
    private void proceedToPay(final boolean isAutoPayEnabled, final int autoPayValidity) {

        if (!propertyTypeSpinner.getSelectedItem().toString().equals(propertyTypeAdapter.getHintText())) {

            // Covers the case where the spinner listener has not stored a code, by mapping the
            // currently shown label.
            if (TextUtils.isEmpty(selectedPropertyType)) {
                selectedPropertyType = propertyTypeMap.get(propertyTypeSpinner.getSelectedItem().toString());
            }

            // This dialog must exist before initiatePayment, because showProgress only relabels a
            // dialog that is already stored.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("loading...");
            // Not cancelable, so the user cannot dismiss it while the save request is running.
            progressDialog.setCancelable(false);
            progressDialog.show();


            initiatePayment(autoPayValidity, isAutoPayEnabled, new PayRentCallback() {
            });

        } else {
            propertyTypeSpinner.setBackgroundResource(R.drawable.edit_text_background_error);
            propertyTypeErrorText.setText("Select your BHK type");
            propertyTypeErrorText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Used when the rent exceeds 150,000; marks the rent field, shows the message and moves focus
     * there.
     */
    private void showRentLimitError() {
        rentErrorText.setText("Rent can't be more that 1.5 Lakhs");
        rentErrorText.setVisibility(View.VISIBLE);
        rentInput.setFocusableInTouchMode(true);
        rentInput.requestFocus();
        rentLayout.setBackgroundResource(R.drawable.edit_text_background_error);
    }

    /**
     * Only acts when the auto-pay feature is on; otherwise the row keeps its current visibility.
     * The row shows when there is no earlier transaction date or the chosen millis is later than
     * it, so a date not after rentTransactionDate hides it.
     */
    private void updateAutoPayVisibility(long payDate) {
        if (tenantData.isAutoPayFeatureOn) {
            if (tenantData.rentTransactionDate == null || payDate > tenantData.rentTransactionDate) {
                autoPayLayout.setVisibility(View.VISIBLE);
            } else {
                autoPayLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the tenant data from the serializable "data" extra; without it tenantData stays null.
     */
    private void readIntentData() {
        Intent i = getIntent();
        if (i != null && i.hasExtra("data")) {

            tenantData = (PayRentResponse.Data) i.getSerializableExtra("data");
        }
    }

    private interface PayRentCallback {
    }

    /**
     * Reports a successful in-app payment to the payment status endpoint and, once the server
     * answers, loads the order details. extraParams are added last, so any key they share with the
     * fixed ones replaces it.
     */
    private void recordPaymentSuccess(final String planKey, final String orderId, final String refId, final Map<String, String> extraParams) {

        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String responseString) {
                // The response body is only logged; the next request is keyed by the same orderId.
                fetchOrderDetails(null, orderId);
                CrashLogger.logError("payment_sttaus", "onResponseString::" + responseString);
                CrashLogger.logError("alex", "onPaymentSuccess paytm success called " + responseString);
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                params.put("status", "success");
                params.put("planKey", planKey);
                params.put("orderId", orderId);
                params.put("refId", refId);
                if (extraParams != null) {
                    params.putAll(extraParams);
                }
                CrashLogger.logError("alex", "params " + params);
                return params;
            }

            @Override
            public String getUrl() {
                return "" + ApiUrls.paymentStatusUrl;
            }

            @Override
            public void onError(VolleyError error) {
                // On failure the user sees a generic toast and the progress dialog closes; no
                // order details are fetched.
                super.onError(error);
                AppUtilities2.getInstance().showToastAtOffset(PayRentTenantActivity.this.getString(R.string.some_unknown_error), PayRentTenantActivity.this, 112);
                if (PayRentTenantActivity.this != null && progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }.postFormForString(1);
    }

    /**
     * Loads the finished order by id, which appears both in the URL path and as a parameter, and
     * hands the result to PayRentSuccessActivity.
     */
    private void fetchOrderDetails(final PayRentCallback callback, final String orderId) {

        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String responseString) {
                CrashLogger.logError("payment_sttaus", "Order Details::" + responseString);
                CrashLogger.logError("alex", "onPaymentSuccess paytm success called " + responseString);

                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                }

                // The body is parsed with Gson into PayRentResponse; its hash is replaced by
                // tenantData.hash, which initiatePayment may have updated from tenant_hash.
                PayRentResponse orderDetailsResponse = new Gson().fromJson(responseString, PayRentResponse.class);
                orderDetailsResponse.data.hash = tenantData.hash;

                Intent i = new Intent(PayRentTenantActivity.this, PayRentSuccessActivity.class);
                i.putExtra("is_receipt_generate", true);
                i.putExtra("data", orderDetailsResponse.data);
                PayRentTenantActivity.this.startActivity(i);
                // finish() after starting the receipt screen removes this form from the back
                // stack, so Back does not return to the paid form.
                PayRentTenantActivity.this.finish();
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                params.put("orderId", orderId);
                CrashLogger.logError("alex", "params " + params);
                return params;
            }

            @Override
            public String getUrl() {
                return ApiUrls.rentSuccessCallbackUrl + orderId;
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                AppUtilities2.getInstance().showToastAtOffset(PayRentTenantActivity.this.getString(R.string.some_unknown_error), PayRentTenantActivity.this, 112);
                if (PayRentTenantActivity.this != null && progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }.postFormForString(1);
    }

    /**
     * Looks up an IFSC code with the public Razorpay IFSC service by appending it to the URL; a
     * JSON body containing an "IFSC" key counts as verified.
     */
    private void checkIfsc(String code) {
        // Replaces the shared progressDialog reference; unlike the payment dialog this one keeps
        // the default cancelable setting.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("loading...");
        progressDialog.show();

        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
                CrashLogger.logDebug("sam", "sam");

            }

            @Override
            public void onStringResponse(String responseString) {

                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {

                        // cancel is only called while the dialog is showing, so one already closed
                        // is left alone.
                        progressDialog.cancel();
                    }
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    CrashLogger.logError("ifsc_Code_validator", "mDataresponse:" + responseString);

                    // A body without the "IFSC" key marks the field and moves focus back to it.
                    if (jsonObject.has("IFSC")) {

                        ifscLayout.setBackgroundResource(R.drawable.edit_text_background);
                        ifscErrorText.setVisibility(View.GONE);

                    } else {
                        ifscErrorText.setText("We are unable to verify this IFSC, please reverify and continue");
                        ifscErrorText.setVisibility(View.VISIBLE);
                        focusIfscField();
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }

            }

            @Override
            public Map<String, String> buildParams() {
                // Only the base parameters from ApiRequestHandler are sent.
                Map<String, String> params = super.buildParams();
                Map<String, String> temp = new HashMap<>();

                params.putAll(temp);
                return params;
            }

            @Override
            public String getUrl() {
                return "https://ifsc.razorpay.com/" + code;
            }

            @Override
            public void onError(VolleyError error) {
                try {

                    if (progressDialog != null) {

                        if (progressDialog.isShowing()) {

                            progressDialog.cancel();

                        }

                    }

                    // A 404 is treated as an unverified code and marks the field; any other
                    // failure only shows a generic toast and leaves the field unmarked.
                    if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                        AppUtilities2.getInstance().showToastAtOffset(PayRentTenantActivity.this.getString(R.string.ifsc_verification_failed), PayRentTenantActivity.this, 112);
                        ifscErrorText.setText("We are unable to verify this IFSC, please reverify and continue");
                        ifscErrorText.setVisibility(View.VISIBLE);
                        focusIfscField();
                    } else {
                        AppUtilities2.getInstance().showToastAtOffset(PayRentTenantActivity.this.getString(R.string.some_unknown_error), PayRentTenantActivity.this, 112);
                    }

                } catch (Exception e) {
                    CrashLogger.logException(e);
                }

            }
        }.postFormForString(0);

    }

    /**
     * Saves the form on the server and reads back which gateway to use, then starts that payment.
     * Any gateway value other than the three named ones, including WEB, falls through to the
     * browser branch.
     */
    private void initiatePayment(final int autoPayValidity, final boolean isAutoPayEnabled, final PayRentCallback callback) {

        HashMap<String, String> params = new HashMap<String, String>();
        // Logs the payment start with an empty parameter map before the request is sent.
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PAYMENT, "App Payment " + " payment initiated ", params);
        // Relabels and shows the dialog created in proceedToPay.
        showProgress(getString(R.string.please_wait_your_payment_is_under_process));


        // Records whether the user paid with the auto-pay switch on or off.
        if (autoPaySwitch.isChecked()) {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_NB_PAY, "PayRentNow-On");
        } else {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_NB_PAY, "PayRentNow-Off");
        }

        new ApiRequestHandler() {

            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public void onStringResponse(String responseString) {

                try {
                    CrashLogger.logError("payment_sttaus", "mDataresponse::" + responseString);

                    // Default gateway from secure preferences, used when the response names none.
                    String paymentOption = SecurePref.PAYMENT_GATEWAY.getString();

                    JSONObject jsonObject = new JSONObject(responseString);

                    // A status of 400 with a message shows that message in an alert and stops;
                    // without a message it stops silently. The finally block still runs on this
                    // return.
                    if (jsonObject.has("status") && jsonObject.getInt("status") == 400) {

                        if (jsonObject.has("message")) {

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.cancel();
                            }
                            showAlert(jsonObject.getString("message"));
                        }
                        return;
                    }


                    // The data object is optional; without it the stored gateway is kept and
                    // tenantData.hash is left as it was.
                    if (jsonObject.has("data") && jsonObject.optJSONObject("data") != null) {
                        if (jsonObject.optJSONObject("data").has("pg")) {
                            paymentOption = jsonObject.optJSONObject("data").optString("pg", "");
                        }

                        if (jsonObject.optJSONObject("data").has("tenant_hash") && tenantData != null) {
                            // The new hash is later copied onto the receipt data by
                            // fetchOrderDetails.
                            tenantData.hash = jsonObject.optJSONObject("data").optString("tenant_hash", "");
                        }
                    }


                    // This preference overrides both the stored and the server-chosen gateway.
                    if (AppPreferences.getBoolean2("use_web_for_pay_rent_payment", false)) {
                        paymentOption = "WEB";
                    }


                    if ("JUSPAY".equalsIgnoreCase(paymentOption)) {
                        CrashLogger.logError("payment_sttaus", "isJusPayEnabled::");


                    } else if ("PAYTM".equalsIgnoreCase(paymentOption)) {
                        CrashLogger.logError("payment_sttaus", "paymentOptionPaytm::");
                        final String planName = new JSONObject(responseString).optJSONObject("data")
                                .optString("planKey");
                        final String txnToken = new JSONObject(responseString).getJSONObject("data").optString("orderId");

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }

                        Calendar c = Calendar.getInstance();
                        c.add(Calendar.MONTH, autoPayValidity);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());


                    } else if ("RAZORPAY".equalsIgnoreCase(paymentOption)) {
                        // The checkout gets data.orderId as its order token, while the success
                        // record uses notes.orderId; a missing notes or prefill object throws into
                        // the outer catch and shows the generic error toast.
                        JSONObject data = new JSONObject(responseString).optJSONObject("data");
                        JSONObject notes = data.optJSONObject("notes");
                        String planName = data.optString("planKey");
                        String orderId = notes.optString("orderId");
                        String txnToken = data.optString("orderId");
                        double amount = data.optDouble("amount", 0.0);
                        String customerId = data.optString("customer_id");
                        JSONObject prefill = data.optJSONObject("prefill");
                        // The description divides amount by 100, so an amount of 1250000 reads as
                        // 12500.0; the full amount itself is passed unchanged.
                        RazorPayHelper.startPayment(PayRentTenantActivity.this, txnToken, amount, "Pay Rent of amount=" + amount / 100, prefill.toString(), isAutoPayEnabled, notes.toString(), customerId, new RazorPayHelper.OnResultListener() {

                            @Override
                            public void onPaymentError(int errorCode, String errorDescription, PaymentData paymentData) {
                                // Checkout errors go to AppUtilities2.showPaymentFailure; nothing
                                // is reported to the server here.
                                AppUtilities2.showPaymentFailure(PayRentTenantActivity.this);
                            }

                            @Override
                            public void onPaymentSuccess(String razorpayPaymentID, PaymentData paymentData) {
                                try {
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("pg", data.optString("pg", ""));
                                    // Records with the fixed plan key RENT_PAY and the gateway
                                    // payment id as refId, passing pg from the response as an
                                    // extra parameter.
                                    recordPaymentSuccess("RENT_PAY", orderId, razorpayPaymentID, params);
                                    // showProgress reopens the stored dialog, which the finally
                                    // block of this response handler dismisses once the handler
                                    // returns.
                                    showProgress(PayRentTenantActivity.this.getString(R.string.payment_sucessful_processing));
                                } catch (Exception e) {
                                    CrashLogger.logException(e);
                                }
                            }
                        });
                    } else {
                        try {

                            // Stored in the field so onActivityResult can fetch this order after
                            // the browser activity returns.
                            orderId = new JSONObject(responseString)
                                    .getJSONObject("data")
                                    .optString("orderId");
                            CrashLogger.logError("payment_sttaus", "browser::");

                            String paymentUri = new JSONObject(responseString).getJSONObject("data")
                                    .getString("redirect_uri");
                            // Strips ":8081" and ":9999" from the redirect URI before it is
                            // opened, so "host:9999/pay" becomes "host/pay".
                            paymentUri = paymentUri.replace(":8081", "").replace(":9999", "");
                            // The cleaned URI is also kept on the AppController singleton.
                            AppController.getInstance().payRentRedirectUri = paymentUri;

                            // Opens the URL for a result under REQUEST_PAY_RENT; only RESULT_OK
                            // with data continues in onActivityResult.
                            AppUtilities.openUrlForResult(PayRentTenantActivity.this, paymentUri, "pay_rent", REQUEST_PAY_RENT);
                            CrashLogger.logError("alex", "uri from paymentApiForUpgrade " + paymentUri);
                        } catch (JSONException e) {
                            CrashLogger.logException(e);
                            AppUtilities2.getInstance().showToastAtOffset(PayRentTenantActivity.this.getString(R.string.some_unknown_error), PayRentTenantActivity.this, 112);
                        }

                    }

                } catch (Exception e) {
                    CrashLogger.logException(e);
                    AppUtilities2.getInstance().showToastAtOffset(PayRentTenantActivity.this.getString(R.string.some_unknown_error), PayRentTenantActivity.this, 112);
                } finally {
                    // Runs on every path, including the 400 return and both launches, so the
                    // dialog is closed when this handler finishes.
                    try {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public Map<String, String> buildParams() {
                // Tenant identity comes from tenantData, owner and payment details from the
                // trimmed inputs. payment_date is built by string concatenation, so a null
                // selectedPayDate is sent as the text "null". If anything throws, the map is
                // returned with the keys added so far.
                Map<String, String> params = super.buildParams();
                try {


                    params.put("tenant_phone", tenantData.relationship.tenant.getPhone());
                    params.put("owner_phone", ownerPhoneInput.getText().toString().trim());

                    params.put("tenant_email", tenantData.relationship.tenant.getEmail());

                    // owner_email is present only when a picked contact supplied an accepted
                    // email.
                    if (!TextUtils.isEmpty(ownerEmail)) {
                        params.put("owner_email", ownerEmail);
                    }

                    params.put("tenant_name", tenantData.relationship.tenant.getName());
                    params.put("owner_name", ownerNameInput.getText().toString().trim());
                    params.put("rent", rentInput.getText().toString().trim());
                    params.put("tenant_address", tenantAddressInput.getText().toString().trim());
                    params.put("payment_date", "" + selectedPayDate);
                    params.put("ifsc", ifscInput.getText().toString().trim());
                    params.put("bank_acc_number", bankAccountInput.getText().toString().trim());
                    params.put("owner_pan", ownerPanInput.getText().toString().trim());
                    params.put("tenant_property_type", selectedPropertyType);
                    // The auto-pay flag and the duration chosen in confirmAndPay, which is 0 when
                    // auto-pay is off.
                    params.put("isAutoPayEnabled", String.valueOf(isAutoPayEnabled));
                    params.put("autopay_validity", String.valueOf(autoPayValidity));
                    // only the keys are logged; the values hold bank and identity details
                    CrashLogger.logError("payment_sttaus", "params:" + params.keySet());

                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
                return params;
            }

            @Override
            public String getUrl() {
                return ApiUrls.rentSaveDataUrl;
            }

            @Override
            public void onError(VolleyError error) {


                error.printStackTrace();
                try {

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                } catch (Exception e) {
                }


                // On a network error the dialog closes and the pending payment id on AppController
                // is cleared; no message is shown.
                AppController.getInstance().pendingPaymentId = "";
            }
        }.postFormForString(1);
    }

    /**
     * Loads both fonts from assets on each call and applies them to the bound views; a missing
     * asset throws, which the catch in onCreate logs.
     */
    private void applyTypefaces() {
        Typeface normalTypeface = Typeface.createFromAsset(getAssets(), "SourceSansPro-Regular.ttf");
        Typeface boldTypeface = Typeface.createFromAsset(getAssets(), "SourceSansPro-Semibold.ttf");
        tenantDetailsLabel.setTypeface(normalTypeface);
        tenantTitleText.setTypeface(boldTypeface);
        subtitleText.setTypeface(boldTypeface);
        tenantNameText.setTypeface(normalTypeface);
        ownerNameLabel.setTypeface(boldTypeface);
        feeLabel.setTypeface(normalTypeface);
        summaryLabel.setTypeface(boldTypeface);
        chargesLabel.setTypeface(normalTypeface);
        bankLabel2.setTypeface(boldTypeface);
        addressLabel2.setTypeface(normalTypeface);
        tenantInfoLabel.setTypeface(normalTypeface);
        editTenantButton.setTypeface(boldTypeface);
        tenantInfoText.setTypeface(normalTypeface);
        bankLabel.setTypeface(normalTypeface);
        headerLabel.setTypeface(normalTypeface);
        ownerNameInput.setTypeface(normalTypeface);
        ownerLabel.setTypeface(normalTypeface);
        ownerPhoneInput.setTypeface(normalTypeface);
        rentLabel.setTypeface(normalTypeface);
        bankAccountInput.setTypeface(normalTypeface);
        ownerPhoneLabel.setTypeface(normalTypeface);
        reBankAccountInput.setTypeface(normalTypeface);
        accountLabel.setTypeface(normalTypeface);
        ifscInput.setTypeface(normalTypeface);
        ifscLabel.setTypeface(normalTypeface);
        payDateLabel.setTypeface(normalTypeface);
        tenantAddressInput.setTypeface(normalTypeface);
        addressLabel.setTypeface(normalTypeface);
        rentInput.setTypeface(normalTypeface);
        rentAmountLabel.setTypeface(normalTypeface);
        rentAmountLabel.setTypeface(normalTypeface);
        ownerPanInput.setTypeface(normalTypeface);
        autoPayHintText.setTypeface(normalTypeface);
        termsText.setTypeface(normalTypeface);
        feeNoteText.setTypeface(normalTypeface);
        rentSummaryText.setTypeface(normalTypeface);
        feeSummaryText.setTypeface(normalTypeface);
        payButton.setTypeface(boldTypeface);
        nameErrorText.setTypeface(normalTypeface);
        phoneErrorText.setTypeface(normalTypeface);
        accountErrorText.setTypeface(normalTypeface);
        reAccountErrorText.setTypeface(normalTypeface);
        ifscErrorText.setTypeface(normalTypeface);
        propertyTypeErrorText.setTypeface(normalTypeface);
        addressErrorText.setTypeface(normalTypeface);
        rentErrorText.setTypeface(normalTypeface);
        panErrorText.setTypeface(normalTypeface);
        feeStrikeText.setTypeface(normalTypeface);
    }

    /**
     * Shows the tenant's name in black followed by email and phone in a translucent grey, built as
     * HTML from the values as they are.
     */
    public void fillTenantInfo() {
        if (tenantData != null) {

            Spanned text;
            text = Html.fromHtml(" <font color=\"#000000\">" +
                    tenantData.relationship.tenant.getName() + "</font><font color=\"#70292929\">, " +
                    tenantData.relationship.tenant.getEmail() + ", " +
                    tenantData.relationship.tenant.getPhone() + "</font>");
            tenantInfoText.setText(text);
        }
    }


    /**
     * Uses the first slab in chargesList whose range holds the amount, lower bound inclusive and
     * upper exclusive. FLAT returns the slab amount, PERCENTAGE that percent of the rent; a
     * matching slab of any other type is skipped. Example: rent 20000 with a slab from 10000 to
     * 50000 of PERCENTAGE 1 gives 200. No match, a null list or an exception gives 0.
     */
    private double computeProcessingFee(double amount) {
        double charges = 0;

        try {
            if (tenantData.chargesList != null) {
                for (PayRentResponse.Charges chargeItem : tenantData.chargesList) {
                    if (amount >= chargeItem.fromRange && amount < chargeItem.toRange) {
                        if (chargeItem.chargeType.equalsIgnoreCase("FLAT")) {
                            charges = chargeItem.amount;
                            break;
                        } else if (chargeItem.chargeType.equalsIgnoreCase("PERCENTAGE")) {
                            charges = (chargeItem.amount * amount) / 100;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }

        return charges;
    }

    /**
     * Rebuilds the rent, fee and pay-button texts and stores payAmount for the auto-pay dialog.
     * Empty or zero input resets the summary and the button label; non-numeric text throws on
     * parsing and is only logged, leaving the previous texts.
     */
    private void updateRentCharges(String amount) {
        try {
            if (TextUtils.isEmpty(amount) || Double.parseDouble(amount) == 0) {

                rentSummaryText.setText("");
                feeSummaryText.setText("");
                feeStrikeText.setText("");
                feesLayout.setVisibility(View.GONE);
                payButton.setText(getString(R.string.pay_rent));
            } else {
                double rentAmount = Double.valueOf(amount);
                // A fixed 2% reference fee, only compared with the slab fee below and never
                // charged.
                double discountPercent = 2;

                double charges = (rentAmount * discountPercent) / 100;
                double processingFee = computeProcessingFee(rentAmount);
                CrashLogger.logError("pay_rent_amt", "charges:" + charges);

                // The rent line shows the typed text as entered, not the parsed value.
                String rentText = " <font color=\"#292929\"><b>" +
                        " \u20B9 " + amount + "</b></font>" + " Rent Amount";

                rentSummaryText.setText(Html.fromHtml(rentText));

                // the 2% reference fee is shown struck through when it exceeds the real fee
                if (charges > processingFee) {
                    // The struck reference uses the same two-decimal format; the strike flag is
                    // OR-ed in so the view's other paint flags stay set.
                    String strikeText = "\u20B9" + rupeeFormat.format(charges);
                    feeStrikeText.setVisibility(View.VISIBLE);
                    feeStrikeText.setText(strikeText);
                    feeStrikeText.setPaintFlags(feeStrikeText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    feeStrikeText.setVisibility(View.GONE);
                    feeStrikeText.setText("");
                }

                String feeText = "₹" + rupeeFormat.format(processingFee) + " Processing Fees";
                feeSummaryText.setText(feeText);
                feesLayout.setVisibility(View.VISIBLE);
                // Example: rent 20000 with a 200 slab fee gives a struck "₹400", "₹200 Processing
                // Fees" and "Pay ₹20200 Now".
                payAmount = rentAmount + processingFee;
                payButton.setText("Pay ₹" + rupeeFormat.format(payAmount) + " Now");
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the browser payment return and the contact pick; other results and cancellations
        // do nothing.
        if (requestCode == REQUEST_PAY_RENT && resultCode == RESULT_OK) {
            if (data != null) {
                String identifier = data.getStringExtra("identifier");

                // Fetches the order stored in the orderId field by the browser branch of
                // initiatePayment.
                fetchOrderDetails(null, orderId);
            }
        } else if (requestCode == REQUEST_PICK_CONTACT && resultCode == RESULT_OK) {

            if (data != null) {
                try {
                    // Cleared first so an email from an earlier pick is not sent for this contact.
                    ownerEmail = "";
                    Uri contactData = data.getData();
                    String id = null;
                    if (contactData != null) {
                        Cursor c = getContentResolver().query(contactData, null, null, null, null);
                        if (c != null) {
                            // The picked URI names one phone row; its contact id links to that
                            // contact's email rows.
                            c.moveToFirst();
                            id = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                            int index = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                            int nameIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                            int emailIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1);
                            String name = c.getString(nameIndex);
                            String phone = c.getString(index);
                            // This value from the phone row is only a fallback; the Email query
                            // below replaces it when the contact has an email row.
                            String email = c.getString(emailIndex);

                            Cursor emails = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);

                            if (emails != null) {
                                if (emails.moveToFirst()) {
                                    email = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1));
                                }
                                emails.close();
                            }

                            if (!TextUtils.isEmpty(phone)) {
                                // Example with code 91: "+91 98765 43210" loses the "+91" prefix
                                // and then its spaces, leaving 9876543210.
                                if (phone.startsWith(countryCodePicker.getSelectedCountryCodeWithPlus())) {
                                    phone = phone.substring(countryCodePicker.getSelectedCountryCodeWithPlus().length());
                                }

                                phone = AppUtilities2.getInstance().removeSubstrings(phone, " ", "+", "-", "(", ")", "#", "*", ".", "N", ",", ";", "/");
                                ownerPhoneInput.setText(phone);

                                // An email is kept only when non-empty, accepted by isValidEmail
                                // and free of a plus sign; it is never kept when the contact has
                                // no phone.
                                if (!TextUtils.isEmpty(email) && AppUtilities2.getInstance().isValidEmail(email) && !email.contains("+")) {
                                    ownerEmail = email;
                                }
                            }

                            CrashLogger.logDebug(logTag, "selected contact = " + phone);
                            // The phone cursor is closed after the email cursor.
                            c.close();
                        }
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CONTACTS_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                    startActivityForResult(pickContactIntent, REQUEST_PICK_CONTACT);
                } else {
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.contacts_permission_denied), this, 112);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Concatenating with an empty string shows a null message as the text "null".
     */
    private void showAlert(String message) {
        new AlertDialog.Builder(this)
                .setTitle("")
                .setMessage("" + message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Does nothing when no dialog has been created yet; otherwise relabels and shows whichever
     * dialog was stored last.
     */
    private void showProgress(String message) {
        if (progressDialog != null) {
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_button:
                validateAndPay();
                break;
            case R.id.edit_tenant_button:
                showEditTenantDialog();
                break;
            case R.id.terms_layout:
                openTermsDialog();
                break;
            case R.id.pick_contact_button:
                requestContactPermission();
                break;
        }
    }

    /**
     * True for text that parses to zero or not at all, so "0.00" and "abc" both count;
     * validateAndPay calls it after its empty check.
     */
    private boolean isZeroOrInvalid(String text) {
        try {
            return Double.parseDouble(text) == 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * Clears highlights and errors from the previous tap, then checks the fields top to bottom and
     * stops at the first failure, so one tap shows at most one error. Only when all pass does the
     * rent amount decide the next step.
     */
    private void validateAndPay() {
        AppUtilities2.getInstance().hideKeyboard(this);
        resetFieldHighlights();
        hideAllErrors();
        if (TextUtils.isEmpty(ownerNameInput.getText().toString().trim())) {
            ownerNameLayout.setBackgroundResource(R.drawable.edit_text_background_error);
            ownerNameInput.setFocusableInTouchMode(true);
            ownerNameInput.requestFocus();
            nameErrorText.setText("Enter your landlord's name");
            nameErrorText.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(ownerPhoneInput.getText().toString().trim())) {
            focusOwnerPhoneField();
            phoneErrorText.setText("Enter a valid mobile number");
            phoneErrorText.setVisibility(View.VISIBLE);
        } else if ((countryCodePicker.getSelectedCountryCode().equalsIgnoreCase("91") &&
                !AppUtilities2.getInstance().isValidMobileNumber(ownerPhoneInput.getText().toString().trim()))) {
            phoneErrorText.setText("Enter a valid mobile number (10 digit)");
            phoneErrorText.setVisibility(View.VISIBLE);
            focusOwnerPhoneField();
        } else if (!countryCodePicker.getSelectedCountryCode().equalsIgnoreCase("91") &&
                !AppUtilities2.getInstance().isShortText(ownerPhoneInput.getText().toString().trim())) {
            phoneErrorText.setText("Enter a valid mobile number (16 digit)");
            phoneErrorText.setVisibility(View.VISIBLE);
            focusOwnerPhoneField();
        } else if (tenantData.relationship.tenant.getPhone().equalsIgnoreCase(ownerPhoneInput.getText().toString().trim())) {
            phoneErrorText.setText("Tenant and Owner Number cannot be same");
            phoneErrorText.setVisibility(View.VISIBLE);
            focusOwnerPhoneField();
        } else if (TextUtils.isEmpty(bankAccountInput.getText().toString().trim())) {
            accountErrorText.setText("Enter your Landlord's account number");
            accountErrorText.setVisibility(View.VISIBLE);
            accountNumberLayout.setBackgroundResource(R.drawable.edit_text_background_error);
            bankAccountInput.setFocusableInTouchMode(true);
            bankAccountInput.requestFocus();
        } else if (TextUtils.isEmpty(reBankAccountInput.getText().toString().trim())) {
            reAccountErrorText.setText("Re-confirm your Landlord's account number");
            reAccountErrorText.setVisibility(View.VISIBLE);
            reAccountNumberLayout.setBackgroundResource(R.drawable.edit_text_background_error);
            reBankAccountInput.requestFocus();
            reBankAccountInput.setFocusableInTouchMode(true);
        } else if (!bankAccountInput.getText().toString().trim().equals(reBankAccountInput.getText().toString().trim())) {
            reAccountErrorText.setText("Your Landlord's account number didn't match");
            reAccountErrorText.setVisibility(View.VISIBLE);
            reAccountNumberLayout.setBackgroundResource(R.drawable.edit_text_background_error);
            reBankAccountInput.requestFocus();
            reBankAccountInput.setFocusableInTouchMode(true);
        } else if (TextUtils.isEmpty(ifscInput.getText().toString().trim())) {
            ifscErrorText.setText("Enter your Landlord's valid IFSC code");
            ifscErrorText.setVisibility(View.VISIBLE);
            focusIfscField();
        } else if (propertyTypeSpinner.getSelectedItem().toString().equals(propertyTypeAdapter.getHintText())) {
            propertyTypeSpinner.setBackgroundResource(R.drawable.spinner_error_red);
            propertyTypeErrorText.setText("Select your BHK type");
            propertyTypeErrorText.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(tenantAddressInput.getText().toString().trim())) {
            addressErrorText.setText("Enter your property address");
            addressErrorText.setVisibility(View.VISIBLE);
            addressLayout.setBackgroundResource(R.drawable.edit_text_background_error);
            tenantAddressInput.setFocusableInTouchMode(true);
            tenantAddressInput.requestFocus();
        } else if (TextUtils.isEmpty(rentInput.getText().toString().trim())) {
            rentErrorText.setText("Enter your rent");
            rentErrorText.setVisibility(View.VISIBLE);
            rentLayout.setBackgroundResource(R.drawable.edit_text_background_error);
            rentInput.setFocusableInTouchMode(true);
            rentInput.requestFocus();
        } else if (isZeroOrInvalid(rentInput.getText().toString())) {
            rentErrorText.setText("Rent cannot be zero");
            rentErrorText.setVisibility(View.VISIBLE);
            rentLayout.setBackgroundResource(R.drawable.edit_text_background_error);
            rentInput.setFocusableInTouchMode(true);
            rentInput.requestFocus();
        } else {
            double rentAmount = Double.valueOf(rentInput.getText().toString().trim());
            rentAmountString = rentInput.getText().toString().trim();
            // Example: 40000 goes straight to confirmAndPay, 50000 and 150000 both need a valid
            // PAN, and 150000.01 is rejected by showRentLimitError.
            int comparison = Double.compare(rentAmount, 50000.0);

            // from 50k upwards the landlord's PAN is required, above 1.5 lakh the rent is rejected
            if (comparison > 0) {
                CrashLogger.logError("amount_Validation", "greater then 50k");
                int comparison2 = Double.compare(rentAmount, 150000.0);
                if (comparison2 > 0) {
                    CrashLogger.logError("amount_Validation", "greater then 1.5LAkh");
                    showRentLimitError();
                } else if (comparison2 < 0) {
                    CrashLogger.logError("amount_Validation", "less then 1.5LAkh");
                    rentLimitLayout.setVisibility(View.VISIBLE);
                    validatePanThenPay();
                } else {
                    rentLimitLayout.setVisibility(View.VISIBLE);
                    validatePanThenPay();
                }
            } else if (comparison < 0) {
                CrashLogger.logError("amount_Validation", "less then 50k");
                rentLimitLayout.setVisibility(View.GONE);
                confirmAndPay();
            } else {
                CrashLogger.logError("amount_Validation", "equa ");
                rentLimitLayout.setVisibility(View.VISIBLE);
                validatePanThenPay();

            }


        }
    }

    /**
     * Requires a non-empty PAN in the expected format before confirming; both failures mark and
     * focus the PAN field, each with its own message.
     */
    private void validatePanThenPay() {

        if (TextUtils.isEmpty(ownerPanInput.getText().toString().trim())) {
            panErrorText.setText("Enter your Landlord's Pan");
            panErrorText.setVisibility(View.VISIBLE);
            panLayout.setBackgroundResource(R.drawable.edit_text_background_error);
            ownerPanInput.setFocusableInTouchMode(true);
            ownerPanInput.requestFocus();
        } else if (isValidPan(ownerPanInput.getText().toString().trim())) {
            confirmAndPay();
        } else {
            panErrorText.setText("Enter a valid PAN Number");
            panErrorText.setVisibility(View.VISIBLE);
            panLayout.setBackgroundResource(R.drawable.edit_text_background_error);
            ownerPanInput.setFocusableInTouchMode(true);
            ownerPanInput.requestFocus();
        }


    }

    /**
     * Whole-string match of five uppercase letters, four digits and one uppercase letter, with no
     * case folding, so "ABCDE1234F" passes and "abcde1234f" fails.
     */
    private boolean isValidPan(String pan) {

        String regex = "[A-Z]{5}[0-9]{4}[A-Z]{1}";

        Pattern compiledPattern = Pattern.compile(regex);
        Matcher matcher = compiledPattern.matcher(pan);

        return matcher.matches();
    }

    /**
     * Hides all nine field error texts; run at startup and before each validation.
     */
    private void hideAllErrors() {
        nameErrorText.setVisibility(View.GONE);
        phoneErrorText.setVisibility(View.GONE);
        accountErrorText.setVisibility(View.GONE);
        reAccountErrorText.setVisibility(View.GONE);
        ifscErrorText.setVisibility(View.GONE);
        propertyTypeErrorText.setVisibility(View.GONE);
        addressErrorText.setVisibility(View.GONE);
        rentErrorText.setVisibility(View.GONE);
        panErrorText.setVisibility(View.GONE);
    }

    /**
     * Restores the normal backgrounds and clears focus so the next validation can mark and focus
     * just the failing field.
     */
    private void resetFieldHighlights() {
        ownerNameLayout.setBackgroundResource(R.drawable.edit_text_background);
        ownerNameInput.setFocusableInTouchMode(true);
        ownerNameInput.clearFocus();

        ownerPhoneLayout.setBackgroundResource(R.drawable.edit_text_background);
        ownerPhoneInput.setFocusableInTouchMode(true);
        ownerPhoneInput.clearFocus();

        accountNumberLayout.setBackgroundResource(R.drawable.edit_text_background);
        bankAccountInput.clearFocus();
        bankAccountInput.setFocusableInTouchMode(true);

        reAccountNumberLayout.setBackgroundResource(R.drawable.edit_text_background);
        reBankAccountInput.clearFocus();
        reBankAccountInput.setFocusableInTouchMode(true);

        ifscLayout.setBackgroundResource(R.drawable.edit_text_background);
        ifscInput.setFocusableInTouchMode(true);
        ifscInput.clearFocus();

        addressLayout.setBackgroundResource(R.drawable.edit_text_background);
        tenantAddressInput.setFocusableInTouchMode(true);
        tenantAddressInput.clearFocus();

        rentLayout.setBackgroundResource(R.drawable.edit_text_background);
        rentInput.setFocusableInTouchMode(true);
        rentInput.clearFocus();

        panLayout.setBackgroundResource(R.drawable.edit_text_background);
        panLayout.setFocusableInTouchMode(true);
        panLayout.clearFocus();

        propertyTypeSpinner.setBackgroundResource(R.drawable.spinner_gray);
        propertyTypeErrorText.setVisibility(View.GONE);
    }

    /**
     * Marks the owner phone row as invalid and moves focus to its input.
     */
    private void focusOwnerPhoneField() {
        ownerPhoneLayout.setBackgroundResource(R.drawable.edit_text_background_error);
        ownerPhoneInput.setFocusableInTouchMode(true);
        ownerPhoneInput.requestFocus();
    }

    /**
     * Marks the IFSC row as invalid and moves focus to its input.
     */
    private void focusIfscField() {
        ifscLayout.setBackgroundResource(R.drawable.edit_text_background_error);
        ifscInput.requestFocus();
        ifscInput.setFocusableInTouchMode(true);
    }

    /**
     * Records the terms tap and shows the terms dialog.
     */
    private void openTermsDialog() {
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_NB_PAY, "OpenTnC");
        PayRentTermsFragment dialogFragment = new PayRentTermsFragment();
        dialogFragment.show(getSupportFragmentManager(), "PayRenttcDialogFragment");
    }

    /**
     * Opens the tenant edit dialog with the same tenantData under the "data" argument.
     */
    private void showEditTenantDialog() {
        PayRentTenantDialog dialogFragment = new PayRentTenantDialog();
        Bundle args = new Bundle();
        args.putSerializable("data", tenantData);
        dialogFragment.setArguments(args);
        dialogFragment.show(getSupportFragmentManager(), "PayRentEditTenantDialogFragment");
    }

    /**
     * Asks for an auto-pay duration only when the auto-pay row is visible, the switch is on and
     * the feature flag is set; otherwise it pays once without auto-pay.
     */
    private void confirmAndPay() {


        if (autoPayLayout.getVisibility() == View.VISIBLE && autoPaySwitch.isChecked() && tenantData.isAutoPayFeatureOn) {
            AutoPayDurationFragment dialogFragment = new AutoPayDurationFragment();
            dialogFragment.setStartTime(selectedPayDate);
            dialogFragment.setListener(new AutoPayDurationFragment.AutoPayListener() {
                @Override
                public void onDurationSelected(int duration) {
                    // The chosen duration becomes autopay_validity in the save request.
                    proceedToPay(true, duration);
                }

                @Override
                public void onTurnOff() {
                    // Unchecks the switch with its listener detached, so no second confirmation
                    // appears, and then pays without auto-pay.
                    autoPaySwitch.setOnCheckedChangeListener(null);
                    autoPaySwitch.setChecked(false);
                    autoPaySwitch.setOnCheckedChangeListener(autoPayToggleListener);
                    proceedToPay(false, 0);
                }
            });

            Bundle args = new Bundle();
            // Passes the rent-plus-fee total last computed by updateRentCharges.
            args.putDouble("amount", payAmount);
            dialogFragment.setArguments(args);

            dialogFragment.show(getSupportFragmentManager(), "AutoPayDialog");
        } else {
            proceedToPay(false, 0);
        }
    }

    /**
     * Opens AutoPayTurnOffDialog for the subscription id of the given data; the parameter shadows
     * the tenantData field.
     */
    private void showAutoPayBlock(PayRentResponse.Data tenantData, AutoPayTurnOffDialog.TurnOffListener listener) {

        AutoPayTurnOffDialog dialogFragment = new AutoPayTurnOffDialog();
        Bundle args = new Bundle();
        args.putString("subscription_id", tenantData.subscriptionId);
        dialogFragment.setArguments(args);
        dialogFragment.setListener(listener);
        dialogFragment.show(getSupportFragmentManager(), "AutoPayBlock");
    }

    /**
     * Both collections must stay in step with the position chain in initSpinnersAndDates: a label
     * added here needs its code in the map and its position there.
     */
    private void initPropertyTypes() {
        propertyTypeMap = new HashMap<>();
        propertyTypeMap.put("1 RK", "RK1");
        propertyTypeMap.put("1 BHK", "BHK1");
        propertyTypeMap.put("2 BHK", "BHK2");
        propertyTypeMap.put("3 BHK", "BHK3");
        propertyTypeMap.put("4 BHK", "BHK4");
        propertyTypeMap.put("4+ BHK", "BHK4PLUS");
        houseTypes.add("1 RK");
        houseTypes.add("1 BHK");
        houseTypes.add("2 BHK");
        houseTypes.add("3 BHK");
        houseTypes.add("4 BHK");
        houseTypes.add("4+ BHK");
    }

    /**
     * Asks for READ_CONTACTS first when it is missing, and the picker then opens from
     * onRequestPermissionsResult; with the permission already granted the phone picker opens at
     * once.
     */
    private void requestContactPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS_PERMISSION);
            return;
        }
        Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.
                CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(pickContactIntent, REQUEST_PICK_CONTACT);
    }
}
