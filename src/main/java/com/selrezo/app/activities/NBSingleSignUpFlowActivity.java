/*
 * Drives a three-step form from one continue button: the step field decides whether a tap checks
 * the number, the name and email, or the OTP, and the loader is shown before each presenter call.
 * The presenter answers through the SignupFlowView callbacks. These move the step forward, show or
 * hide fields, ask for an OTP, or end the activity. The step changes only in those callbacks, so a
 * tap made before an answer arrives repeats the same step. An OTP sent by phone also starts SMS
 * listening, and onDestroy clears the receiver's handler only while it is still this presenter's.
 * Every error, from validation or from the presenter, is shown in one text view, which is hidden
 * again at each tap.
 */
package com.selrezo.app.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrezo.app.R;
import com.selrezo.app.fragments.DisguiseOtpDialog;
import com.selrezo.app.receivers.MySMSBroadcastReceiver;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.SignupFlowPresenter;

import callbacks2.DisguiseListener;

/**
 * The single sign-up flow: the mobile number first; a known number gets an OTP and logs in, a new
 * one gives its name and email, is registered and then logs in by OTP. It ends with RESULT_OK
 * once the user is logged in.
 */
public class NBSingleSignUpFlowActivity extends SingleSignUpFlowActivityBase
        implements SignupFlowPresenter.SignupFlowView {

    /**
     * Passed to both presenter.login and presenter.sendOtp, so the code is requested and checked
     * under the same API version.
     */
    private static final String API_VERSION = "v2";

    /**
     * onContinue switches on this: PHONE looks up the number, DETAILS registers a new user, and
     * OTP logs in.
     */
    private enum Step { PHONE, DETAILS, OTP }

    /**
     * onFlowReset sets this back to PHONE when the user is not logged in.
     */
    private Step step = Step.PHONE;
    private SignupFlowPresenter presenter;

    private EditText phoneInput;
    private EditText nameInput;
    private EditText emailInput;
    private EditText otpInput;
    private TextView errorText;
    private ProgressBar progressBar;

    @Override
    protected String getScreenName() {
        return "NBSingleSignUpFlowActivity";
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_single_signup_flow;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneInput = findViewById(R.id.signup_phone);
        nameInput = findViewById(R.id.signup_name);
        emailInput = findViewById(R.id.signup_email);
        otpInput = findViewById(R.id.signup_otp);
        errorText = findViewById(R.id.signup_error);
        progressBar = findViewById(R.id.signup_progress);
        Button continueButton = findViewById(R.id.signup_continue);

        // The activity is both the context and the view that the presenter reports to.
        presenter = new SignupFlowPresenter(this, this);
        String phone = getIntent().getStringExtra("phone");
        if (!TextUtils.isEmpty(phone)) {
            phoneInput.setText(phone.replaceAll("[^0-9]", ""));   // the field takes digits only; a caller may pass the number as shown, "99013 48276"
        }
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContinue();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Another screen may have set its own handler since, and keeps it.
        if (MySMSBroadcastReceiver.otpHandler == presenter.getSmsOtpHandler()) {
            MySMSBroadcastReceiver.otpHandler = null;
        }
        super.onDestroy();
    }

    /**
     * Read anew at each use, with spaces dropped, so " 99013 48276" gives "9901348276".
     */
    private String phone() {
        return phoneInput.getText().toString().trim().replace(" ", "");
    }

    private void onContinue() {
        errorText.setVisibility(View.GONE);
        switch (step) {
            case PHONE:
                // Exactly ten characters, digits only. "9901348276" passes, "+919901348276" fails
                // on length, "99013-4827" fails on the dash, and an empty field fails on length.
                if (phone().length() != 10 || !TextUtils.isDigitsOnly(phone())) {
                    showValidationError(getString(R.string.enter_valid_phone_number));
                    return;
                }
                showLoader(getString(R.string.please_wait), true);
                presenter.checkMobile(phone(), false, "login");
                break;
            case DETAILS:
                String name = nameInput.getText().toString().trim();
                String email = emailInput.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    // The name is checked first, so a blank form shows only the name error.
                    showValidationError(getString(R.string.add_schedule_activity_error_text_when_name_field_validation_fails));
                    return;
                }
                // The whole trimmed text must match Patterns.EMAIL_ADDRESS, and an empty email
                // fails here too.
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    showValidationError(getString(R.string.add_schedule_activity_error_text_when_email_field_is_invalid));
                    return;
                }
                showLoader(getString(R.string.please_wait), true);
                presenter.registerUser(name, email, phone(), false, "signup");
                break;
            case OTP:
                String otp = otpInput.getText().toString().trim();
                // Only emptiness is checked; the length and value of the code are left to the
                // login call.
                if (TextUtils.isEmpty(otp)) {
                    showValidationError(getString(R.string.msgOtpNotReceived));
                    return;
                }
                showLoader(getString(R.string.please_wait), true);
                presenter.login(phone(), otp, null, true, false, API_VERSION);
                break;
        }
    }

    /**
     * Used by the known-number path, onRegistrationSuccess and onExistingPhone. Each of them asks
     * for a code for the number in the field at that moment.
     */
    private void sendOtp() {
        showLoader(getString(R.string.please_wait), true);
        presenter.sendOtp(phone(), null, "", API_VERSION);
    }

    /** The presenter calls this before each login; this screen keeps no resend countdown. */
    public void resetResendTimer() {
    }

    @Override
    public void onUserCheckResult(boolean exists) {
        // A known number goes straight to the OTP. A new one shows the name and email fields and
        // waits for another tap.
        if (exists) {
            sendOtp();
        } else {
            step = Step.DETAILS;
            nameInput.setVisibility(View.VISIBLE);
            emailInput.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onOtpReceived(String otp) {
        // Only fills the field; the user still taps continue to log in.
        otpInput.setText(otp);
    }

    @Override
    public void onPhoneOtpSent() {
        step = Step.OTP;
        // Locked so that the login reads the same number the code was sent to.
        phoneInput.setEnabled(false);
        nameInput.setVisibility(View.GONE);
        emailInput.setVisibility(View.GONE);
        otpInput.setVisibility(View.VISIBLE);
        // SMS listening starts on this path only, not in onEmailOtpSent.
        presenter.listenForSmsOtp();
    }

    @Override
    public void onRegistrationError(String message) {
        showError(message);
    }

    @Override
    public void onLoginError(String message) {
        showError(message);
    }

    /** As the other login screen does: a disguised account verifies by the disguise OTP dialog. */
    @Override
    public void onDisguisedUser() {
        DisguiseOtpDialog disguiseFragment = new DisguiseOtpDialog();
        // Not cancellable, so back or an outside tap does not dismiss it.
        disguiseFragment.setCancelable(false);
        disguiseFragment.show(getSupportFragmentManager(), "DISGUISE");
        disguiseFragment.setDisguiseListener(new DisguiseListener() {
            @Override
            public void onVerified() {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onChangeNumber() {
                // Finishes without setting RESULT_OK, so the caller does not get a completed
                // sign-up.
                finish();
            }

            @Override
            public void onContinue() {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onPrimaryNumberUpdated(boolean success) {
        // Only a failure is reported; the null message falls back to the generic error text.
        if (!success) {
            showError(null);
        }
    }

    @Override
    public void onEmailOtpSent() {
        // Unlike onPhoneOtpSent, this leaves the number editable and starts no SMS listening.
        step = Step.OTP;
        otpInput.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRegistrationSuccess() {
        // A new user logs in like a known one, by an OTP sent to the number in the field.
        sendOtp();
    }

    @Override
    public void showError(String message) {
        // A null or empty message shows the generic error string instead, so showError(null) still
        // shows text.
        errorText.setText(TextUtils.isEmpty(message) ? getString(R.string.some_exception_error) : message);
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showValidationError(String message) {
        // Validation errors and presenter errors share the same view.
        showError(message);
    }

    @Override
    public void onExistingPhone(String phone) {
        // The presenter's number replaces the typed one before the OTP is requested, so the code
        // goes to that number.
        phoneInput.setText(phone);
        sendOtp();
    }

    /** The presenter ends the flow here, after a login has loaded the profile or was dismissed. */
    @Override
    public void onFlowReset() {
        if (AppPreferences.isLoggedIn()) {
            setResult(RESULT_OK);
            finish();
        } else {
            // Back to the first step: the number can be edited again and the OTP field is hidden.
            // The name and email fields keep their visibility and text.
            step = Step.PHONE;
            phoneInput.setEnabled(true);
            otpInput.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideLoader() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showLoader(String message, boolean isCancellable) {
        // The message and the cancellable flag are ignored; only the bar is shown.
        progressBar.setVisibility(View.VISIBLE);
    }
}
