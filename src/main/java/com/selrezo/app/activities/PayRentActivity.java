/*
 * Collects a tenant's name, mobile number and email for a rent payment, checks them, and runs the
 * payment flow through two chained form posts. onCreate binds the views and fills the fields from
 * stored user preferences when the user is logged in. It also wires both the pay button and the
 * email keyboard Done action to validateForm. A form that passes goes to submitTenantDetails,
 * which saves the details and keeps the returned response in payRentResponse. checkPaymentStatus
 * then uses that response's hash to fetch the payment state and opens the success screen, an OTP
 * dialog or the tenant screen; both requests share one progressDialog field.
 */
package com.selrezo.app.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.fragments.PayRentInfoFragment;
import com.selrezo.app.fragments.PayRentOtpFragment;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PayRentResponse;
import com.selrezo.app.receivers.MySMSBroadcastReceiver;
import com.selrezo.app.utilities.AnalyticsActivity;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import checks.StringUtils2;


public class PayRentActivity extends AnalyticsActivity implements View.OnClickListener {
    public static Long lastRentId;
    /**
     * Loaded from font assets early in onCreate, before applyTypefaces runs, because that method
     * sets these on the bound views.
     */
    public Typeface regularTypeface, semiboldTypeface;
    private EditText nameEditText, phoneEditText, emailEditText;
    private TextView payRentButton, dueDateTextView, amountTextView, rentLabelText, depositModeTextView, totalLabelText,
            ownerLabelText, tenantLabelText, tncText, noteTextView, helpTextView, supportTextView,
            contactTextView, depositTextView, contactUsCtaText, offerDetailsText, nameErrorText, phoneErrorText,
            emailErrorText, tncLinkText2;
    /**
     * Set by submitTenantDetails from the save response. checkPaymentStatus reads its data.hash
     * for logging and to build the status URL, so it must hold a response with a hash before that
     * call.
     */
    private PayRentResponse payRentResponse;
    private LinearLayout nameLayout, phoneLayout, emailLayout, promoAdLayout, whatsappOptInLayout;
    private RelativeLayout instantTransferLayout;
    private SwitchCompat whatsappOptInSwitch;
    /**
     * Shared by both requests. submitTenantDetails creates and shows it, and when that chains into
     * checkPaymentStatus(false) the same dialog stays up until the status response or error
     * cancels it.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_rent);

        // All setup runs inside one try. An exception at any step is logged and the remaining
        // steps are skipped, so the screen opens partly set up instead of crashing.
        try {
            setActionBarTitle("Pay Rent");

            regularTypeface = Typeface.createFromAsset(PayRentActivity.this.getAssets(), "SourceSansPro-Regular.ttf");
            semiboldTypeface = Typeface.createFromAsset(PayRentActivity.this.getAssets(), "SourceSansPro-Semibold.ttf");

            nameEditText = (EditText) findViewById(R.id.pay_rent_tenant_name_editText);
            phoneEditText = (EditText) findViewById(R.id.pay_rent_tenant_phone_editText);
            emailEditText = (EditText) findViewById(R.id.pay_rent_tenant_email_editText);
            payRentButton = (TextView) findViewById(R.id.pay_rent_button);
            dueDateTextView = (TextView) findViewById(R.id.pay_rent_due_date_textView);
            depositTextView = (TextView) findViewById(R.id.pay_rent_security_amount_textView);
            amountTextView = (TextView) findViewById(R.id.pay_rent_total_amount_textView);
            rentLabelText = (TextView) findViewById(R.id.pay_rent_label_textView);
            totalLabelText = (TextView) findViewById(R.id.pay_rent_due_amount_textView);
            ownerLabelText = (TextView) findViewById(R.id.pay_rent_owner_label_textView);
            tenantLabelText = (TextView) findViewById(R.id.pay_rent_broker_label_textView);
            tncText = (TextView) findViewById(R.id.pay_rent_tnc_checkbox);
            noteTextView = (TextView) findViewById(R.id.pay_rent_note_textView);
            helpTextView = (TextView) findViewById(R.id.pay_rent_need_help_textView);
            supportTextView = (TextView) findViewById(R.id.pay_rent_help_textView);
            contactTextView = (TextView) findViewById(R.id.pay_rent_contact_us_textView);
            nameLayout = (LinearLayout) findViewById(R.id.pay_rent_tenant_name_container);
            phoneLayout = (LinearLayout) findViewById(R.id.pay_rent_tenant_phone_container);
            emailLayout = (LinearLayout) findViewById(R.id.pay_rent_tenant_email_container);
            contactUsCtaText = (TextView) findViewById(R.id.pay_rent_contact_us_editText);
            depositModeTextView = (TextView) findViewById(R.id.pay_rent_deposit_note_textView);
            offerDetailsText = (TextView) findViewById(R.id.pay_rent_offer_details_textView);
            nameErrorText = (TextView) findViewById(R.id.pay_rent_name_error_editText);
            phoneErrorText = (TextView) findViewById(R.id.pay_rent_phone_error_editText);
            emailErrorText = (TextView) findViewById(R.id.pay_rent_email_error_editText);
            tncLinkText2 = (TextView) findViewById(R.id.pay_rent_btn_terms);
            promoAdLayout = (LinearLayout) findViewById(R.id.pay_rent_promo_ad_container);
            whatsappOptInLayout = (LinearLayout) findViewById(R.id.whatsapp_opt_in_container);
            instantTransferLayout = (RelativeLayout) findViewById(R.id.pay_rent_instant_transfer_container);
            whatsappOptInSwitch = (SwitchCompat) findViewById(R.id.whatsapp_opt_in_switch);

            // The opt-in row is hidden only for a logged-in user whose preference says the prompt
            // is no longer needed. Guests, and users still to be asked, see it with the switch on
            // by default.
            if (AppController.getInstance().isLoggedIn && !AppPreferences.shouldShowWhatsappAlert()) {
                whatsappOptInLayout.setVisibility(View.GONE);
            } else {
                whatsappOptInLayout.setVisibility(View.VISIBLE);
                whatsappOptInSwitch.setChecked(true);
            }

            payRentButton.setOnClickListener(this);


            // Stored profile values are prefilled only for a logged-in user; guests get empty,
            // unfocused fields through clearInputs.
            if (AppController.getInstance().isLoggedIn) {
                if (!StringUtils2.isEmpty(AppPreferences.getUserName())) {
                    nameEditText.setText(AppPreferences.getUserName());
                }

                if (!StringUtils2.isEmpty(AppPreferences.getUserMobile())) {
                    // The field expects a bare 10-digit number, so the stored mobile is normalised
                    // first. Without a plus sign it is used as is. With "+91", that prefix and all
                    // spaces are removed, e.g. "+91 12345 67890" becomes "1234567890". Any other
                    // plus-prefixed number is logged and the field is left empty.
                    if (!AppPreferences.getUserMobile().contains("+")) {
                        phoneEditText.setText(AppPreferences.getUserMobile());
                    } else if (AppPreferences.getUserMobile().contains("+91")) {
                        CrashLogger.logError("use_mobile", "Mobile:" + AppPreferences.getUserMobile());
                        String number = (AppPreferences.getUserMobile().replaceAll("\\+91", ""));
                        String finalNumber = number.replaceAll(" ", "");
                        phoneEditText.setText(finalNumber);
                    } else {
                        CrashLogger.logError("use_mobile", "Mobile:" + AppPreferences.getUserMobile());
                        phoneEditText.setText("");
                    }
                }
                if (!StringUtils2.isEmpty(AppPreferences.getUserEmail())) {
                    emailEditText.setText(AppPreferences.getUserEmail());
                }
            } else {
                clearInputs();
            }

            phoneEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // Each edit decides the opt-in row again for a logged-in user. The row is
                        // shown and switched on only when the typed text equals the stored mobile
                        // (leading "+91" and spaces removed) and the preference still asks for the
                        // prompt. Any other number hides it and switches it off, and empty text
                        // leaves the row unchanged.
                        if (AppController.getInstance().isLoggedIn && s.length() > 0) {
                            String number = AppPreferences.getUserMobile();
                            String finalNumber = number.startsWith("+91") ? number.substring(3).replaceAll(" ", "") : number;
                            if (finalNumber.equalsIgnoreCase(s.toString()) && AppPreferences.shouldShowWhatsappAlert()) {
                                whatsappOptInLayout.setVisibility(View.VISIBLE);
                                whatsappOptInSwitch.setChecked(true);
                            } else {
                                whatsappOptInLayout.setVisibility(View.GONE);
                                whatsappOptInSwitch.setChecked(false);
                            }
                        }
                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            emailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Pressing Done on the email keyboard runs the same validation as the pay
                    // button. Returning true consumes only that action; every other action falls
                    // through to default handling.
                    boolean handled = false;
                    CrashLogger.logError("check_response", "actionId:" + actionId + " events:" + event);
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        CrashLogger.logError("check_response", "click Ok ::");
                        validateForm();
                        handled = true;
                    }
                    return handled;
                }
            });

            tncLinkText2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The terms link comes from preferences, with a fixed default when the stored
                    // value is empty. It is stored on the shared AppController before the custom
                    // tab is opened.
                    AppController.getInstance().termsUrl = TextUtils.isEmpty(AppPreferences.getPayRentTncUrl()) ? "https://www.rentportal.example/terms-and-condition?payoffer=1" : AppPreferences.getPayRentTncUrl();
                    AppUtilities2.getInstance().displayChromeCustomTab(PayRentActivity.this, 0);
                }
            });

            addInfoFragment();
            // Must run after the view lookups above, since it calls setTypeface on each bound
            // view.
            applyTypefaces();

            if (AppPreferences.shouldShowPaytmPayRentAd()) {
                promoAdLayout.setVisibility(View.VISIBLE);
            } else {
                promoAdLayout.setVisibility(View.GONE);
            }
            // The instant-transfer flag falls back to false when the preference is absent, so that
            // row is hidden by default.
            if (AppPreferences.getBoolean2("show_instant_transfer_card_pay_rent", false)) {
                instantTransferLayout.setVisibility(View.VISIBLE);
            } else {
                instantTransferLayout.setVisibility(View.GONE);
            }

            // Marks this screen as the current page on the shared AppController; onDestroy resets
            // it to an empty string.
            AppController.getInstance().currentPage = "rent_payment";
        }catch (Exception e){
            CrashLogger.logException(e);
        }
    }

    private void applyTypefaces() {
        nameEditText.setTypeface(regularTypeface);
        phoneEditText.setTypeface(regularTypeface);
        emailEditText.setTypeface(regularTypeface);
        contactUsCtaText.setTypeface(regularTypeface);
        depositModeTextView.setTypeface(regularTypeface);
        offerDetailsText.setTypeface(regularTypeface);
        payRentButton.setTypeface(semiboldTypeface);
        dueDateTextView.setTypeface(regularTypeface);
        depositTextView.setTypeface(regularTypeface);
        amountTextView.setTypeface(semiboldTypeface);
        rentLabelText.setTypeface(regularTypeface);
        totalLabelText.setTypeface(semiboldTypeface);
        ownerLabelText.setTypeface(regularTypeface);
        tenantLabelText.setTypeface(semiboldTypeface);
        tncText.setTypeface(regularTypeface);
        noteTextView.setTypeface(semiboldTypeface);
        helpTextView.setTypeface(regularTypeface);
        supportTextView.setTypeface(semiboldTypeface);
        contactTextView.setTypeface(regularTypeface);
    }

    private void addInfoFragment() {
        PayRentInfoFragment payRentInfoFragment = new PayRentInfoFragment();
        // replace removes any fragment already in the info container, so the container holds a
        // single info fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.pay_rent_info_container, payRentInfoFragment)
                .commit();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.pay_rent_button) {
            validateForm();
        }
    }


    /**
     * Checks the trimmed fields in the order name, phone, email and stops at the first failure, so
     * at most one error is shown, with a red border, a message and focus on that field. Phone
     * passes only with exactly 10 characters and no plus sign. Email must match the platform
     * EMAIL_ADDRESS pattern. Only when all three pass is the analytics event sent, the keyboard
     * hidden and submitTenantDetails called.
     */
    private void validateForm() {

        // Clears borders and messages from an earlier attempt first, so a field that is now valid
        // does not stay red.
        resetErrorStates();
        if (StringUtils2.isEmpty(nameEditText.getText().toString().trim())) {
            nameErrorText.setText("Enter your name");
            nameErrorText.setVisibility(View.VISIBLE);
            nameLayout.setBackgroundResource(R.drawable.red_rect);
            // Making the field focusable in touch mode lets requestFocus move the cursor there
            // even after the user has been tapping.
            nameEditText.setFocusableInTouchMode(true);
            nameEditText.requestFocus();

        } else if (phoneEditText.getText().toString().trim().length() != 10 || phoneEditText.getText().toString().trim().contains("+")) {
            phoneErrorText.setText("Enter a valid mobile number");
            phoneErrorText.setVisibility(View.VISIBLE);
            phoneLayout.setBackgroundResource(R.drawable.red_rect);
            phoneEditText.setFocusableInTouchMode(true);
            phoneEditText.requestFocus();

        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailEditText.getText().toString().trim()).matches()) {
            emailErrorText.setText("Enter a valid email");
            emailErrorText.setVisibility(View.VISIBLE);
            emailLayout.setBackgroundResource(R.drawable.red_rect);
            emailEditText.setFocusableInTouchMode(true);
            emailEditText.requestFocus();

        } else {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_NB_PAY, "GetStarted");
            AppUtilities2.getInstance().hideKeyboard(PayRentActivity.this);
            submitTenantDetails();
        }
    }

    private void clearInputs() {
        nameEditText.setText("");
        phoneEditText.setText("");
        emailEditText.setText("");
        nameEditText.clearFocus();
        phoneEditText.clearFocus();
        emailEditText.clearFocus();

    }

    /**
     * Restores the light border on all three containers and hides all three messages, undoing any
     * red state set by validateForm.
     */
    private void resetErrorStates() {
        nameLayout.setBackgroundResource(R.drawable.blue_light_rect);
        phoneLayout.setBackgroundResource(R.drawable.blue_light_rect);
        emailLayout.setBackgroundResource(R.drawable.blue_light_rect);

        nameErrorText.setVisibility(View.GONE);
        phoneErrorText.setVisibility(View.GONE);
        emailErrorText.setVisibility(View.GONE);
    }


    /**
     * Posts to the rent data URL built from the stored hash and routes on the result. With status
     * 200, a completed payment opens PayRentSuccessActivity with is_receipt_generate false. An
     * unverified one shows the OTP dialog with the data and the opt-in state, then starts SMS
     * retrieval. A verified, unpaid one opens PayRentTenantActivity. Other statuses only close the
     * loader. Pass true to create a new loader, or false when the loader from submitTenantDetails
     * is still showing.
     */
    public void checkPaymentStatus(final boolean isLoaderNotVisible) {


        if (isLoaderNotVisible) {
            progressDialog = new ProgressDialog(PayRentActivity.this);
            progressDialog.setMessage("loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        CrashLogger.logError("otp_validate", "hash:" + payRentResponse.data.hash + "   ===  " + payRentResponse.data.hash);
        new ApiRequestHandler() {

            @Override
            public void onJsonResponse(JSONObject response) {
                CrashLogger.logDebug("devuser", "devuser");
            }

            @Override
            public void onStringResponse(String response) {

                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    // The new local response shadows the field, so the field keeps the save
                    // response whose hash getUrl uses. The hash is copied onto the new data so the
                    // next screen or dialog receives it too.
                    PayRentResponse payRentResponse = new Gson().fromJson(response, PayRentResponse.class);
                    payRentResponse.data.hash = PayRentActivity.this.payRentResponse.data.hash;
                    CrashLogger.logError("check_response", "getdata response:" + response);
                    if (payRentResponse.statusCode == 200) {
                        if (payRentResponse.data.payment_success) {
                            Intent intent = new Intent(PayRentActivity.this, PayRentSuccessActivity.class);
                            intent.putExtra("is_receipt_generate", false);
                            intent.putExtra("data", payRentResponse.data);
                            PayRentActivity.this.startActivity(intent);
                        } else if (!payRentResponse.data.verified) {
                            PayRentOtpFragment newFragment = new PayRentOtpFragment();
                            Bundle args = new Bundle();
                            args.putSerializable("data", payRentResponse.data);
                            args.putBoolean("optInWhatsapp", whatsappOptInSwitch.isChecked());
                            newFragment.setArguments(args);
                            newFragment.show(getSupportFragmentManager(), "PayRentOtpDialogFragment");

                            // SMS retrieval starts only on this unverified path, right after the
                            // OTP dialog is shown.
                            registerSmsReceiver();

                        } else {

                            Intent intent = new Intent(PayRentActivity.this, PayRentTenantActivity.class);
                            intent.putExtra("data", payRentResponse.data);
                            startActivity(intent);
                            // The opt-in is recorded only on this verified path, and only for a
                            // logged-in user with the switch on.
                            if (whatsappOptInSwitch.isChecked()) {
                                if (AppController.getInstance().isLoggedIn) {
                                    AppUtilities2.UserStatusHelper.updateToggle(true, "androidApp-PayRentHome");
                                }
                            }
                        }


                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }


            @Override
            public Map<String, String> buildParams() {
                // Only the base parameters from ApiRequestHandler are sent, because the extra map
                // merged in here is empty.
                Map<String, String> params = super.buildParams();


                Map<String, String> paramss = new HashMap<String, String>();

                params.putAll(paramss);

                return params;
            }

            @Override
            public String getUrl() {
                return ApiUrls.rentDataUrl + payRentResponse.data.hash;
            }

            @Override
            public void onError(VolleyError error) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                // Any network error closes the loader and shows a generic server-error toast, and
                // the user stays on the form to try again.
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.server_error), PayRentActivity.this, 112);
            }
        }.postFormForString(0);

    }

    /**
     * Posts the trimmed name, phone and email to the save URL. A 200 response with a non-null hash
     * is passed on to checkPaymentStatus(false), which leaves the loader up. Any other status, or
     * a parse failure, closes the loader without a message.
     */
    public void submitTenantDetails() {
        progressDialog = new ProgressDialog(PayRentActivity.this);
        progressDialog.setMessage("loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        new ApiRequestHandler() {

            @Override
            public void onJsonResponse(JSONObject response) {
                CrashLogger.logDebug("devuser", "devuser");
            }

            @Override
            public void onStringResponse(String response) {

                try {
                    // Assigned before the status check, so even a failed save replaces the earlier
                    // response.
                    payRentResponse = new Gson().fromJson(response, PayRentResponse.class);
                    CrashLogger.logError("check_response", "Save user: response:" + response);
                    if (payRentResponse.statusCode == 200 && payRentResponse.data.hash != null) {
                        checkPaymentStatus(false);
                    } else if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                } catch (Exception e) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    CrashLogger.logException(e);
                }
            }


            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                // If reading the fields fails, the exception is logged and the base parameters are
                // still returned.
                try {
                    Map<String, String> paramss = new HashMap<String, String>();

                    paramss.put("tenant_name", nameEditText.getText().toString().trim());
                    paramss.put("tenant_phone", phoneEditText.getText().toString().trim());
                    paramss.put("tenant_email", emailEditText.getText().toString().trim());
                    params.putAll(paramss);
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
                return params;
            }

            @Override
            public String getUrl() {
                return "" + ApiUrls.rentPaymentSaveUrl;
            }

            @Override
            public void onError(VolleyError error) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }

                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.server_error), PayRentActivity.this, 112);
            }
        }.postFormForString(1);


    }

    /**
     * Starts the SMS retriever through MySMSBroadcastReceiver. It is called only from the
     * unverified branch of checkPaymentStatus.
     */
    void registerSmsReceiver() {
        MySMSBroadcastReceiver.startSmsRetriever2(this);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppController.getInstance().currentPage = "";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
