/*
 * Lets the user confirm a mobile number in one of two ways: by an SMS one-time password, or by a
 * missed call when the launching intent carries a missed-call number, in which case the screen
 * polls the server. onCreate looks up the views, reads the intent and starts the SMS retriever. In
 * OTP mode it then requests a code for the stored number straight away. Typing a new number with
 * the country picker replaces the phone field and, in OTP mode, requests a fresh code. Verify then
 * either posts the code or starts the missed-call status polling. Success in either flow calls
 * onPhoneVerified, posts the primary-number flag and closes the screen, and whether
 * missedCallNumber is empty decides the mode throughout.
 */
package com.selrezo.app.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.receivers.MySMSBroadcastReceiver;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ToolbarActivity;
import com.selrezo.app.utilities.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeMobileNumberActivity extends ToolbarActivity implements View.OnClickListener {
    private static final String TAG = ChangeMobileNumberActivity.class.getSimpleName();
    Button editNumberButton, verifyButton, resendOtpButton, generateOtpButton;
    ProgressDialog progressDialog;
    LinearLayout numberEntryLayout, otpEntryLayout;
    TextView helpText;
    TextView instructionText;
    public TextInputEditText phoneInput, mobileNumberInput, otpInput;
    public TextInputLayout phoneInputLayout, mobileNumberInputLayout, otpInputLayout;
    /**
     * Time of the last successful resend, read from AppUtilities2.getCurrentTimeMillis. It starts
     * at 0 and only resends set it, so the first resend passes the gap check whenever that clock
     * reads above 20000.
     */
    long lastOtpRequestTime = 0;
    private CountryCodePicker countryCodePicker;
    private RelativeLayout missedCallLayout;
    private TextView callNumberText;
    /**
     * Static, so every instance of this screen shares it. onStart and onStop toggle it, and the
     * polling callback reads it to stop scheduling new checks once the screen is no longer
     * visible.
     */
    static boolean isActivityVisible;
    /**
     * An empty value means OTP mode. A value from the intent switches the verify, generate and
     * edit buttons to the missed-call flow.
     */
    private String missedCallNumber = "";
    /**
     * Kept so that onDestroy can drop pending messages and clear the receiver's static reference
     * only while it still points to this handler.
     */
    private Handler smsOtpHandler;

    /**
     * Requests a code only in OTP mode: with a missed-call number set it returns before any dialog
     * or request is made. Passing false marks a resend, which stamps lastOtpRequestTime on success
     * so the resend button can enforce its gap.
     */
    private void requestOtp(final boolean firsttime) {
        CrashLogger.logDebug("arjun", "generateOTP " + missedCallNumber);
        if (TextUtils.isEmpty(missedCallNumber)) {
            CrashLogger.logDebug("arjun", "222  generateOTP " + missedCallNumber);
        } else {
            return;
        }
        // This local dialog shadows the field, and every path through the callbacks below
        // dismisses this local one.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
        new ApiRequestHandler() {

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public String getUrl() {
                return ApiUrls.otpSendPathUrl;
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.oops_there_was_an_error), ChangeMobileNumberActivity.this, 112);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logVerbose(TAG, "response request otp: " + response);
                JSONObject object = null;
                boolean success = false;
                try {
                    object = new JSONObject(response);
                    // Any other statusCode falls through to the error toast and the
                    // OTP_REQUEST_FAILED event. That includes 0, which optInt returns when the key
                    // is absent, and a body that fails to parse.
                    int statusCode = object.optInt("statusCode");
                    if (statusCode == 11001) {
                        success = true;
                    } else if (statusCode == 11011) {
                        // Status 11011 ends the handler here, so it dismisses the dialog itself;
                        // the shared dismissal at the bottom is skipped by the return.
                        AppUtilities2.getInstance().showToast("Phone number can not be updated to international number. Please call +910000000000 for more help.", getContext2(), 0);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (success) {
                    // Only resends start the wait, so the code requested on screen open or from
                    // the generate button leaves the resend timer as it was.
                    if (!firsttime) {
                        lastOtpRequestTime = AppUtilities2.getCurrentTimeMillis();
                    }
                    AppUtilities2.getInstance().showToast("OTP is sent to " + phoneInput.getText().toString(), ChangeMobileNumberActivity.this, 112);
                    AppUtilities2.getInstance().trackEvent(TAG, "OTP_SENT", new HashMap<String, String>());
                } else {
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.oops_there_was_an_error), ChangeMobileNumberActivity.this, 112);
                    AppUtilities2.getInstance().trackEvent(TAG, "OTP_REQUEST_FAILED", new HashMap<String, String>());
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public Map<String, String> buildParams() {
                // When the new-number field has text, the picker's full number is sent with its
                // plus sign and spaces removed, so "+1 234 567" goes out as "+1234567". This
                // matches what the generate button writes into phoneInput. Otherwise phoneInput is
                // sent, which is prefilled with the stored mobile.
                Map<String, String> params = super.buildParams();

                if (!TextUtils.isEmpty(mobileNumberInput.getText().toString().trim())) {
                    params.put("phone", String.valueOf(countryCodePicker.getFullNumberWithPlus().trim().replace(" ", "")));
                } else {
                    params.put("phone", phoneInput.getText().toString().trim());
                }

                return params;
            }
        }.postFormForString(Request.Method.POST);

    }

    /**
     * Missed-call mode is switched on only by the NRI_MISSED_CALL extra. It shows the dial prompt
     * and hides missed_call_layout, so it must run after findViews2 has bound those views.
     */
    private void readBundleData() {
        CrashLogger.logDebug("arjun", "getBundleData");
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("NRI_MISSED_CALL")) {
            missedCallNumber = intent.getStringExtra("NRI_MISSED_CALL");
            CrashLogger.logDebug("arjun", "getBundleData missedCallNumber " + missedCallNumber);
            callNumberText.setVisibility(View.VISIBLE);
            missedCallLayout.setVisibility(View.GONE);

            callNumberText.setText(String.format("Please give a missed call on %s and click on Verify.", missedCallNumber));

        }
    }

    /**
     * Registering mobileNumberInput with the picker lets getFullNumberWithPlus join the chosen
     * country code with the typed digits.
     */
    private void setupViews() {
        verifyButton.setOnClickListener(this);
        resendOtpButton.setOnClickListener(this);
        editNumberButton.setOnClickListener(this);
        generateOtpButton.setOnClickListener(this);
        callNumberText.setOnClickListener(this);

        countryCodePicker.registerCarrierNumberEditText(mobileNumberInput);
        countryCodePicker.setNumberAutoFormattingEnabled(false);
        CrashLogger.logDebug("Kiran", "initViews: " + countryCodePicker.getSelectedCountryCode());
        // A saved selection in AppController wins when present; the picker's own code is used only
        // when nothing is saved. Code "91" caps input at 10 characters, and anything else caps it
        // at 16.
        if (TextUtils.isEmpty(AppController.getInstance().selectedCountryCode) && countryCodePicker.getSelectedCountryCode().equalsIgnoreCase("91")) {
            mobileNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        } else if (!TextUtils.isEmpty(AppController.getInstance().selectedCountryCode) && AppController.getInstance().selectedCountryCode.equalsIgnoreCase("91")) {
            mobileNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        } else {
            mobileNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        }
        countryCodePicker.setExcludedCountries("aq");
        // A country change stores the code and name in AppController, so the next opening of this
        // screen picks its length cap from the saved value. setFilters replaces the previous
        // filter instead of adding to it.
        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                AppController.getInstance().selectedCountryCode = countryCodePicker.getSelectedCountryCode();
                CrashLogger.logDebug("Kiran", "initViews: CountryCode select" + AppController.getInstance().selectedCountryCode + "  " + countryCodePicker.getSelectedCountryName());
                AppController.getInstance().selectedCountryName = countryCodePicker.getSelectedCountryName();
                if (countryCodePicker.getSelectedCountryCode().equalsIgnoreCase("91")) {
                    mobileNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                } else {
                    mobileNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                }
            }
        });
    }

    /**
     * Prefilling phoneInput with the stored mobile at the end is what the first OTP request in
     * onCreate sends when the new-number field is empty.
     */
    private void findViews2() {
        editNumberButton = findViewById(R.id.edit_number_button);
        verifyButton = findViewById(R.id.verify_button);
        countryCodePicker = findViewById(R.id.cpp);

        phoneInputLayout = findViewById(R.id.phoneInputLayout);

        missedCallLayout = findViewById(R.id.missed_call_layout);
        callNumberText = findViewById(R.id.call_number_text_view);

        mobileNumberInputLayout = findViewById(R.id.mobileNumberInputLayout);
        otpInputLayout = findViewById(R.id.otpInputLayout);
        phoneInput = findViewById(R.id.phone_input_edit_text);
        mobileNumberInput = findViewById(R.id.mobile_number_input_edit_text);
        otpInput = findViewById(R.id.otp_input_edit_text);
        helpText = findViewById(R.id.help_text);
        resendOtpButton = findViewById(R.id.resend_otp_button);
        generateOtpButton = findViewById(R.id.generate_otp_button);
        numberEntryLayout = findViewById(R.id.number_entry_layout);
        otpEntryLayout = findViewById(R.id.otp_entry_layout);
        instructionText = findViewById(R.id.please_read_instructions_text_view);
        setPhoneText(AppPreferences.getUserMobile());

    }


    private void clearErrors() {
        phoneInputLayout.setError(null);
        otpInputLayout.setError(null);
    }

    /**
     * Clears old errors, then checks the phone field and the OTP field in that order. Both are
     * checked so that both errors can show at once, and focus goes to the first empty field.
     * Returns true only when both are non-empty after trimming.
     */
    private boolean validateInputs() {
        clearErrors();
        boolean valid = true;
        List<View> errorFields = new ArrayList<>();
        String phoneInputStr = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phoneInputStr)) {
            errorFields.add(phoneInput);
            phoneInputLayout.setError(getString(R.string.enter_mobile_number));
            valid = false;
        }
        String otpString = otpInput.getText().toString().trim();
        if (TextUtils.isEmpty(otpString)) {
            errorFields.add(otpInput);
            otpInputLayout.setError(getString(R.string.enter_one_time_password));
            valid = false;
        }
        if (!valid) {
            if (errorFields.size() > 0) {
                errorFields.get(0).requestFocus();
            }
        }
        return valid;
    }

    private void verifyOtp() {
        final ProgressDialog progressDialog = new ProgressDialog(ChangeMobileNumberActivity.this);
        // Not cancelable, so the user cannot act again until the verification response or error
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logDebug("arj", "response: " + response);
                // The generic error text survives only if the body fails to parse. Otherwise it is
                // replaced by the server's message, which optString returns as an empty string
                // when the key is missing.
                String message = getString(R.string.oops_there_was_an_error);
                boolean success = false;
                try {
                    JSONObject object = new JSONObject(response);
                    message = object.optString("message");
                    int statusCode = object.optInt("statusCode");
                    // Only status 11003 counts as verified; every other status shows the server
                    // message and leaves the screen open.
                    if (statusCode == 11003) {
                        success = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CrashLogger.logDebug("arj", "message: " + message);

                if (success) {
                    AppUtilities2.getInstance().showToast(message, ChangeMobileNumberActivity.this, 112);
                    AppUtilities2.getInstance().onPhoneVerified();
                    // The flag request is sent before finish. The dismissal below still runs,
                    // because finish returns and the callback continues.
                    markPrimaryNumberFlag();
                    finish();
                } else {
                    AppUtilities2.getInstance().showToastAtOffset(message, ChangeMobileNumberActivity.this, 112);

                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public String getUrl() {
                return ApiUrls.otpValidateAltUrl;
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.oops_there_was_an_error), ChangeMobileNumberActivity.this, 112);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                params.put("phone", phoneInput.getText().toString().trim());
                params.put("otp", otpInput.getText().toString());
                // NUMBER_CHANGE is tracked, and flowType is added, each time these params are
                // built for a changed number.
                if (isNumberChanged()) {
                    AppUtilities2.getInstance().trackEvent(TAG, "NUMBER_CHANGE", new HashMap<String, String>());
                    params.put("flowType", "number_change");
                }

                return params;
            }
        }.postFormForString(Request.Method.POST);
    }


    /**
     * Polls the missed-call status. A "Pending" message schedules another check 3000 ms later, and
     * "Success" finishes the screen. Any other message, or a body that is not JSON, ends polling
     * with an error toast. progressDialog here is the field set by the verify button, not a local.
     */
    private void checkMissedCallStatus() {
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logDebug("arju", "response: " + response);
                String message = getString(R.string.oops_there_was_an_error);
                boolean success = false;
                // A pending reply sets neither outcome, so both branches below are skipped and the
                // dialog stays up between polls. For example, replies of Pending, Pending, Success
                // make three requests about 3000 ms apart, then dismiss the dialog and finish.
                boolean pending = false;
                try {
                    JSONObject object = new JSONObject(response);
                    message = object.optString("message");
                    if ("Pending".equalsIgnoreCase(message)) {
                        pending = true;
                        // Poll again while the screen is visible and the missed call is still pending
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isActivityVisible) {
                                    checkMissedCallStatus();
                                }
                            }
                        }, 3000);
                    } else if ("Success".equalsIgnoreCase(message)) {
                        success = true;
                        AppUtilities2.getInstance().showToast("You are verified now.", ChangeMobileNumberActivity.this, 112);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CrashLogger.logVerbose(TAG, "message: " + message);

                // Success dismisses the field dialog opened by the verify button, posts the
                // primary-number flag and closes the screen.
                if (success) {
                    AppUtilities2.getInstance().onPhoneVerified();

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    markPrimaryNumberFlag();
                    finish();
                } else if (!pending) {
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.oops_there_was_an_error), ChangeMobileNumberActivity.this, 112);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public String getUrl() {
                return ApiUrls.missedCallOtpUrl;
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.oops_there_was_an_error), ChangeMobileNumberActivity.this, 112);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public Map<String, String> buildParams() {
                // Same phone and flowType rules as verifyOtp, with no code, since the server
                // matches the number against the missed call.
                Map<String, String> params = super.buildParams();
                params.put("phone", phoneInput.getText().toString().trim());
                if (isNumberChanged()) {
                    AppUtilities2.getInstance().trackEvent(TAG, "NUMBER_CHANGE", new HashMap<String, String>());
                    params.put("flowType", "number_change");
                }
                CrashLogger.logDebug("arjun", "params  " + params);

                return params;
            }
        }.postFormForString(Request.Method.POST);
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_change_mobile_number;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    /**
     * True when no mobile is stored, or when the trimmed phone field differs from it. For example,
     * a stored "123" with a field of " 123 " gives false, and a field of "+1123" gives true.
     */
    boolean isNumberChanged() {
        return TextUtils.isEmpty(AppPreferences.getUserMobile()) || !phoneInput.getText().toString().trim().equals(AppPreferences.getUserMobile());
    }

    /**
     * Posts flag "P" to the contact endpoint. Any status other than 12004 shows the server's
     * message, and a network error is only printed, so a failure here never blocks the
     * verification that called it.
     */
    void markPrimaryNumberFlag() {
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public String getUrl() {
                return ApiUrls.contactProcessUrl;
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }

            @Override
            public void onStringResponse(String response) {

                CrashLogger.logVerbose(TAG, "post response: " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    int status = object.optInt("statusCode");
                    String message = object.optString("message");
                    if (status != 12004) {
                        AppUtilities2.getInstance().showToastAtOffset(message, ChangeMobileNumberActivity.this, 112);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Map<String, String> buildParams() {
                final Map<String, String> params = super.buildParams();
                params.put("flag", "P");

                return params;
            }
        }.postFormForString(Request.Method.POST);
    }

    /**
     * Codes read by the retriever reach this screen through MySMSBroadcastReceiver.otpHandler,
     * which onCreate sets.
     */
    void registerSmsReceiver() {
        MySMSBroadcastReceiver.startSmsRetriever2(this);
    }

    void setPhoneText(String phoneTexts) {
        phoneInput.setText(phoneTexts);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verify_button:
                // Missed-call mode stores the dialog in the field because checkMissedCallStatus
                // dismisses it across several polled requests. It stays cancelable so the user can
                // dismiss it while polling continues. OTP mode sends nothing unless both fields
                // pass validation.
                if (!TextUtils.isEmpty(missedCallNumber)) {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setCancelable(true);
                    progressDialog.setMessage(getString(R.string.loading));
                    progressDialog.show();
                    checkMissedCallStatus();
                } else {
                    if (validateInputs()) {
                        verifyOtp();
                    }
                }
                break;
            case R.id.generate_otp_button:
                String phoneInputStr = mobileNumberInput.getText().toString().trim();
                if (TextUtils.isEmpty(phoneInputStr)) {
                    mobileNumberInputLayout.setError(getString(R.string.enter_mobile_number));

                } else {
                    // Only code "91" is checked with isValidMobileNumber. A failure breaks out of
                    // the whole switch, so the layouts stay as they are and no code is requested.
                    if (countryCodePicker.getSelectedCountryCode().equalsIgnoreCase("91")) {
                        boolean isValidNumber = AppUtilities2.getInstance().isValidMobileNumber(mobileNumberInput.getText().toString());
                        if (!isValidNumber) {
                            mobileNumberInputLayout.setError("Please enter 10 digit mobile no.");
                            break;
                        }
                    }

                    // From here phoneInput holds the full international number, which
                    // verification, the status checks and isNumberChanged all read.
                    phoneInputStr = countryCodePicker.getFullNumberWithPlus().trim().replace(" ", "");
                    mobileNumberInputLayout.setError(null);
                    numberEntryLayout.setVisibility(View.GONE);
                    otpEntryLayout.setVisibility(View.VISIBLE);
                    setPhoneText(phoneInputStr);
                    // Missed-call mode only switches to the verify layout and requests no code;
                    // Verify then starts the status polling.
                    if (!TextUtils.isEmpty(missedCallNumber)) {
                        otpEntryLayout.setVisibility(View.VISIBLE);
                        numberEntryLayout.setVisibility(View.GONE);
                    } else {
                        requestOtp(true);
                        otpInput.setText("");
                    }

                }
                break;
            case R.id.edit_number_button:
                // The button label depends on the mode. Both branches then return to number entry
                // and clear the typed number, which also makes buildParams in requestOtp fall back
                // to phoneInput.
                if (TextUtils.isEmpty(missedCallNumber)) {
                    generateOtpButton.setText("Generate OTP");
                } else {
                    generateOtpButton.setText("Ok");

                }
                if (TextUtils.isEmpty(missedCallNumber)) {
                    otpEntryLayout.setVisibility(View.GONE);
                    numberEntryLayout.setVisibility(View.VISIBLE);
                    mobileNumberInput.setText("");
                } else {
                    otpEntryLayout.setVisibility(View.GONE);
                    numberEntryLayout.setVisibility(View.VISIBLE);
                    mobileNumberInput.setText("");
                }
                break;

            case R.id.resend_otp_button:

                long curentTime = AppUtilities2.getCurrentTimeMillis();
                // A resend is allowed only after more than 20000 ms. For example, after a
                // successful resend stamped at 100000, a tap at 110000 gives 10000 and shows the
                // wait toast, while a tap at 121000 gives 21000 and sends a new request. A failed
                // resend does not restart the wait.
                if (curentTime - lastOtpRequestTime > 20000) {
                    requestOtp(false);
                } else {
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.please_wait_before_requesting_for_otp_again), this, 112);
                }
                break;
            case R.id.call_number_text_view:
                try {
                    // ACTION_DIAL opens the dialer with the number filled in without placing the
                    // call. If no app handles the intent, the ActivityNotFoundException is logged
                    // and nothing else happens.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + missedCallNumber));
                    startActivity(callIntent);
                } catch (ActivityNotFoundException activityException) {
                    CrashLogger.logVerbose("Calling a Phone Number", "Call failed" + activityException);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before setupViews and readBundleData touch them. readBundleData must
        // run before the mode checks below, since only it sets missedCallNumber.
        findViews2();
        setupViews();
        readBundleData();
        registerSmsReceiver();
        if (TextUtils.isEmpty(missedCallNumber)) {
            requestOtp(true);

        }
        setToolbarTitle(getString(R.string.change_mobile_number));
        getSupportActionBar().setElevation(0F);

        if (TextUtils.isEmpty(missedCallNumber)) {
            instructionText.setText("Please verify your mobile number below with the OTP sent.");
        } else {
            instructionText.setText("Please verify your mobile number by giving missed call.");

        }
        // The same handler is kept in the field and published on the receiver's static field. Each
        // message carrying an "otp" string fills the code field unless the screen is finishing,
        // and any exception is logged instead of thrown.
        MySMSBroadcastReceiver.otpHandler = smsOtpHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    if (!isFinishing()) {
                        String otpText = msg.getData().getString("otp");
                        otpInput.setText(otpText);
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }

            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        isActivityVisible = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isActivityVisible = false;
    }

    @Override
    public void onDestroy() {
        // Pending messages are dropped first. The static reference is cleared only if it still
        // holds this instance's handler, so a handler installed by a newer instance's onCreate is
        // left in place.
        if (smsOtpHandler != null) {
            smsOtpHandler.removeCallbacksAndMessages(null);
            if (MySMSBroadcastReceiver.otpHandler == smsOtpHandler) {
                MySMSBroadcastReceiver.otpHandler = null;
            }
        }
        super.onDestroy();
    }
}
