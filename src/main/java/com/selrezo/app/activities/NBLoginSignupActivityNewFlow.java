/*
 * Runs the sign-in screen: a landing layout whose buttons open an email-or-phone login dialog, a
 * signup dialog, Google sign-in or Facebook login. The login dialog asks the server to send an OTP
 * and registers the SMS retriever, so that a static handler can copy a received code into
 * otpInput. It also runs a 20 second timer that closes the wait dialog if no code arrives, and
 * verifyOtp then sends the phone and code through AuthApi. The Google and Facebook routes collect
 * profile fields and pass them to loginWithSocialAccount. On success the OTP and signup routes
 * finish with result 90 and the social routes with 95, and a disguised-user reply first shows
 * DisguiseOtpDialog.
 */
package com.selrezo.app.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.material.textfield.TextInputLayout;
import com.selrezo.app.R;
import com.selrezo.app.fragments.DisguiseOtpDialog;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.receivers.MySMSBroadcastReceiver;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.AuthApi;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import base.BaseActivity;

import callbacks2.DisguiseListener;
import callbacks2.EventListener;
import callbacks2.LoginHandler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;

/**
 * Implements OnClickListener for the landing buttons and the two GoogleApiClient callbacks for the
 * client built in onCreate. It also implements EventListener, so the discard-confirmation prompt
 * can call back into onEvent3.
 */
public class NBLoginSignupActivityNewFlow extends BaseActivity implements
        View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks, EventListener {
    /**
     * Also returned by getScreenName and used as the source value in the failed-login tracking
     * events.
     */
    private static final String TAG = "NBLoginSignupActivityNewFlow";
    /**
     * Request code for ChangeMobileNumberActivity. onActivityResult compares it together with
     * result 90.
     */
    final int firstRequestCode = 1;
    /**
     * Request code that onActivityResult checks for result 90; on a match it finishes without
     * setting a result of its own.
     */
    final int secondRequestCode = 2;
    /**
     * A single instance shared by the OTP and social flows; the isAdded check before show keeps a
     * second disguised reply from showing it again.
     */
    DisguiseOtpDialog disguiseFragment = new DisguiseOtpDialog();
    private boolean otpLoginEnabled = false;
    /**
     * Shared by generateOtp and loginWithSocialAccount, and each of them replaces it;
     * dismissProgressDialog closes the current one and sets the field to null.
     */
    private ProgressDialog progressDialog;
    private GoogleApiClient googleApiClient;
    /**
     * Holds the string form of the Facebook access token after a successful Facebook login.
     */
    String facebookUserId = "";
    TextView loginLink;
    /**
     * Lasts 20 seconds and ticks once a second. generateOtp starts it, and every verifyOtp
     * outcome, the OTP send error and onDestroy cancel it. If it runs out, the wait dialog from
     * generateOtp is closed and the user is told that no OTP arrived.
     */
    CountDownTimer otpTimer = new CountDownTimer(20000, 1000) {
        @Override
        public void onFinish() {
            dismissProgressDialog();
            AppUtilities2.getInstance().showToast(getString(R.string.msgOtpNotReceived),
                    getApplicationContext(),
                    Toast.LENGTH_SHORT);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            CrashLogger.logVerbose(TAG, "tic tic: " + millisUntilFinished);
        }
    };
    /**
     * Static, so every instance shares it. isValidEmailOrPhone writes "email" or "phone" for the
     * last input it accepted and leaves the value unchanged on rejected input.
     */
    static String loginType = "email";
    TextView signupLink;
    ImageView backButton;
    RelativeLayout gmailButton;
    RelativeLayout facebookButton;
    RelativeLayout moreOptionsLayout;
    CallbackManager callbackManager;
    /**
     * Public, and rebound to freshly inflated views each time showLoginDialog runs. generateOtp,
     * verifyOtp and the SMS handler read whichever login dialog was built last.
     */
    public EditText emailOrPhoneInput, passwordInput, otpInput;
    Button otpButton;
    /**
     * The login or signup dialog built most recently; onEvent3 and the signup success path dismiss
     * it.
     */
    private Dialog activeDialog;
    /**
     * Kept so onDestroy can tell whether the static receiver field still holds the handler this
     * screen set.
     */
    private Handler smsOtpHandler;
    /**
     * Shown by the checkbox OTP toggle and after the server confirms, with status 200, that an OTP
     * was sent.
     */
    TextView resendOtpText;

    @Override
    protected String getScreenName() {
        return TAG;
    }


    /**
     * Builds a new login dialog on every call and wires its listeners. Touching outside does not
     * close it, and because it is not cancelable the back key reaches the key listener below
     * instead. The email-or-phone field feeds both the OTP request and verifyOtp. The login button
     * needs a valid email or phone and a non-empty password field before it calls verifyOtp.
     */
    public void showLoginDialog() {
        activeDialog = new Dialog(NBLoginSignupActivityNewFlow.this);
        activeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activeDialog.setContentView(R.layout.new_nb_dialog_email_login);
        activeDialog.setCanceledOnTouchOutside(false);
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_SIGN_IN, "login-page-open", new HashMap<String, String>());
        emailOrPhoneInput = (EditText) activeDialog.findViewById(R.id.input);
        passwordInput = (EditText) activeDialog.findViewById(R.id.password);
        otpInput = (EditText) activeDialog.findViewById(R.id.otp);
        otpButton = activeDialog.findViewById(R.id.btn_login_otp);
        TextView emailErrorText = activeDialog.findViewById(R.id.error_text1);
        TextView passwordErrorText = activeDialog.findViewById(R.id.error_text2);
        TextView otpErrorText = activeDialog.findViewById(R.id.error_text3);
        CheckBox show_password = (CheckBox) activeDialog.findViewById(R.id.checkShowPassword);
        TextView loginWithOtpText = activeDialog.findViewById(R.id.loginWithOtpText);
        TextInputLayout emailOrPhone = (TextInputLayout) activeDialog.findViewById(R.id.emailOrPhone);
        TextInputLayout otpLayout = (TextInputLayout) activeDialog.findViewById(R.id.otpLayout);
        TextInputLayout passwordLayout = (TextInputLayout) activeDialog.findViewById(R.id.passwordLayout);
        resendOtpText = activeDialog.findViewById(R.id.otpResend);
        // Switches plain-text display for the password and OTP fields together, so both always
        // show the same way.
        CheckBox checkShowPassword1 = (CheckBox) activeDialog.findViewById(R.id.checkShowPassword1);
        activeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                CrashLogger.logError("devlog", "dialog backkey");
            }
        });
        // Not cancelable, so the framework does not close the dialog on back; the key listener set
        // further down decides what back does.
        activeDialog.setCancelable(false);

        checkShowPassword1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                CrashLogger.logError("devlog", "onCheckedChanged -  - - b " + b);
                if (b) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    otpInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    otpInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });


        // Asks for the OTP again. Empty input, and input that fails both the email and the mobile
        // checks, shows the error and focuses the field. Any other input registers the SMS
        // retriever again and sends a new request.
        resendOtpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (emailOrPhoneInput.getText().toString().equals("")) {
                    emailErrorText.setText("Please enter email or phone no");
                    emailErrorText.setVisibility(View.VISIBLE);
                    emailOrPhoneInput.requestFocus();
                } else if (!isValidEmailOrPhone(emailOrPhoneInput.getText().toString()) && !AppUtilities2.getInstance().isValidMobileNumber(emailOrPhoneInput.getText().toString())) {
                    emailErrorText.setText("Please enter valid email or phone no");
                    emailErrorText.setVisibility(View.VISIBLE);
                    emailOrPhoneInput.requestFocus();
                } else {
                    startOtpRequest();
                }

            }
        });

        loginWithOtpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label text holds the toggle state. If it contains "OTP", this sets
                // otpLoginEnabled, relabels to "Login with password", shows passwordLayout, hides
                // otpLayout and requests an OTP when the input is valid. The other branch reverses
                // these and also hides all three error texts.
                if (loginWithOtpText.getText().toString().contains("OTP")) {
                    otpLoginEnabled = true;
                    CrashLogger.logError(TAG, "loginWithOtpText is done 1");
                    loginWithOtpText.setText("Login with password");
                    passwordLayout.setVisibility(View.VISIBLE);
                    otpLayout.setVisibility(View.GONE);
                    if (emailOrPhoneInput.getText().toString().equals("")) {
                        emailErrorText.setText("Please enter email or phone no");
                        emailErrorText.setVisibility(View.VISIBLE);
                        emailOrPhoneInput.requestFocus();
                    } else if (!isValidEmailOrPhone(emailOrPhoneInput.getText().toString()) && !AppUtilities2.getInstance().isValidMobileNumber(emailOrPhoneInput.getText().toString())) {
                        emailErrorText.setText("Please enter valid email or phone no");
                        emailErrorText.setVisibility(View.VISIBLE);
                        emailOrPhoneInput.requestFocus();
                    } else {
                        startOtpRequest();
                    }
                } else {
                    otpLoginEnabled = false;
                    CrashLogger.logError(TAG, "loginWithOtpText is done 2");
                    emailErrorText.setVisibility(View.GONE);
                    otpErrorText.setVisibility(View.GONE);
                    passwordErrorText.setVisibility(View.GONE);
                    loginWithOtpText.setText("Login with OTP");
                    passwordLayout.setVisibility(View.GONE);
                    otpLayout.setVisibility(View.VISIBLE);
                }
            }

        });

        Button loginButton = (Button) activeDialog.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isValidEmailOrPhone(emailOrPhoneInput.getText().toString()) || AppUtilities2.getInstance().isValidMobileNumber(emailOrPhoneInput.getText().toString())) {
                    if (isPasswordProvided(passwordInput.getText().toString())) {
                        emailErrorText.setVisibility(View.GONE);
                        passwordErrorText.setVisibility(View.GONE);
                        verifyOtp(activeDialog);
                    } else {
                        AppUtilities2.getInstance().showToastAtOffset("Please enter password", getApplicationContext(), 112);
                        passwordInput.requestFocus();
                        passwordErrorText.setText("Please enter valid password");
                        passwordErrorText.setVisibility(View.VISIBLE);
                    }

                } else {
                    emailErrorText.setText("Please enter valid email or phone no");
                    emailErrorText.setVisibility(View.VISIBLE);
                    emailOrPhoneInput.requestFocus();
                    AppUtilities2.getInstance().showToastAtOffset("Please enter valid email or phone no", getApplicationContext(), 112);
                }
            }
        });

        show_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // The setChecked(false) below fires this listener again with false, and this
                // return keeps that nested call from toggling the mode back.
                if (!isChecked)
                    return;

                // The checkbox acts as a one-shot toggle between OTP and password login
                show_password.setChecked(false);
                // The same toggle as loginWithOtpText, driven by the checkbox label, except that
                // it also shows or hides resendOtpText.
                if (show_password.getText().toString().contains("OTP")) {
                    otpLoginEnabled = true;
                    CrashLogger.logError(TAG, "loginWithOtpText is done 1");
                    show_password.setText("Login with password");
                    passwordLayout.setVisibility(View.VISIBLE);
                    otpLayout.setVisibility(View.GONE);
                    resendOtpText.setVisibility(View.VISIBLE);
                    // Empty input gets its own message before the validity check, and a valid
                    // email or phone starts the OTP request at once.
                    if (emailOrPhoneInput.getText().toString().equals("")) {
                        emailErrorText.setText("Please enter email or phone no");
                        emailErrorText.setVisibility(View.VISIBLE);
                        emailOrPhoneInput.requestFocus();
                    } else if (isValidEmailOrPhone(emailOrPhoneInput.getText().toString()) || AppUtilities2.getInstance().isValidMobileNumber(emailOrPhoneInput.getText().toString())) {
                        startOtpRequest();
                    } else {
                        emailErrorText.setText("Please enter valid email or phone no");
                        emailErrorText.setVisibility(View.VISIBLE);
                        emailOrPhoneInput.requestFocus();
                    }
                } else {
                    otpLoginEnabled = false;
                    CrashLogger.logError(TAG, "loginWithOtpText is done 2");
                    emailErrorText.setVisibility(View.GONE);
                    otpErrorText.setVisibility(View.GONE);
                    passwordErrorText.setVisibility(View.GONE);
                    resendOtpText.setVisibility(View.GONE);
                    show_password.setText("Login with OTP");
                    passwordLayout.setVisibility(View.GONE);
                    otpLayout.setVisibility(View.VISIBLE);
                }
            }
        });


        // Back is always consumed here. If all three fields are empty, the dialog is cancelled
        // directly, which works even with setCancelable(false). Otherwise the user must confirm
        // the discard, and onEvent3 then closes activeDialog. Other keys are passed on.
        activeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {

                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (emailOrPhoneInput.getText().length() == 0 && passwordInput.getText().length() == 0 && otpInput.getText().length() == 0) {
                        arg0.cancel();
                    } else {
                        AppUtilities2.getInstance().confirmDiscardChanges(NBLoginSignupActivityNewFlow.this, NBLoginSignupActivityNewFlow.this);
                    }
                    return true;
                }
                return false;
            }
        });
        activeDialog.setCancelable(false);
        activeDialog.show();

        // Phone-only path that rejects, in this order, empty input, any input containing "+", and
        // input that fails isValidMobileNumber, each with its own message. For example,
        // "+1234567890" stops at the "+" check, whatever its digits would give.
        otpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (emailOrPhoneInput.getText().toString().equals("")) {
                    emailErrorText.setText("Please enter phone no");
                    emailErrorText.setVisibility(View.VISIBLE);
                    emailOrPhoneInput.requestFocus();
                } else if (emailOrPhoneInput.getText().toString().contains("+")) {
                    emailErrorText.setText("Please enter valid phone no");
                    emailErrorText.setVisibility(View.VISIBLE);
                    emailOrPhoneInput.requestFocus();
                } else if (!AppUtilities2.getInstance().isValidMobileNumber(emailOrPhoneInput.getText().toString())) {
                    emailErrorText.setText("Please enter valid phone no");
                    emailErrorText.setVisibility(View.VISIBLE);
                    emailOrPhoneInput.requestFocus();
                } else {
                    emailErrorText.setVisibility(View.GONE);
                    startOtpRequest();
                }
            }
        });
    }

    /**
     * The SMS retriever is registered before the request is sent. generateOtp then shows the wait
     * dialog and starts otpTimer.
     */
    private void startOtpRequest() {
        registerSmsReceiver();
        generateOtp(true);
    }

    /**
     * Copies the field to a local, dismisses that dialog and nulls the field, so a later call, for
     * example from the timer after an error, does nothing.
     */
    private void dismissProgressDialog() {
        Dialog dialog = this.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
            this.progressDialog = null;
        }
    }

    /**
     * Checks the email pattern first, so input that matches both the email and the mobile rules is
     * recorded as "email". Null returns false without touching loginType. Because the method is
     * static, every accepted input overwrites the shared loginType.
     */
    public static final boolean isValidEmailOrPhone(CharSequence target) {
        if (target == null) {
            return false;
        } else if (android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches()) {
            loginType = "email";
            return true;
        } else if (AppUtilities2.getInstance().isValidMobileNumber(target.toString())) {
            loginType = "phone";
            return true;
        } else {
            return false;
        }
    }

    /**
     * Signup dialog fields; showSignupDialog rebinds them on each call, and they stay null until
     * its first call.
     */
    EditText nameInput = null;
    EditText emailInput = null;
    EditText signupPasswordInput = null;
    EditText mobileInput = null;

    /**
     * Builds a new signup dialog on every call. Validation runs in a fixed order and reports only
     * the first failure, hiding the other three error texts: empty name, empty mobile, empty
     * email, empty password, invalid email, invalid mobile. For example, a filled name, an empty
     * mobile and a malformed email show only the mobile error.
     */
    public void showSignupDialog() {
        activeDialog = new Dialog(NBLoginSignupActivityNewFlow.this);
        activeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activeDialog.setContentView(R.layout.new_nb_dialog_signup);
        activeDialog.setCanceledOnTouchOutside(false);
        activeDialog.setCancelable(false);
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_SIGN_IN, "signup-page-open", new HashMap<String, String>());
        nameInput = (EditText) activeDialog.findViewById(R.id.name);
        emailInput = (EditText) activeDialog.findViewById(R.id.email_input);
        signupPasswordInput = (EditText) activeDialog.findViewById(R.id.password);
        mobileInput = (EditText) activeDialog.findViewById(R.id.mobile);
        TextView mobileErrorText = activeDialog.findViewById(R.id.error_mobile);
        TextView passwordErrorText = activeDialog.findViewById(R.id.error_password);
        TextView emailErrorText = activeDialog.findViewById(R.id.error_email);
        TextView nameErrorText = activeDialog.findViewById(R.id.error_name);
        Button createAccountButton = (Button) activeDialog.findViewById(R.id.btn_create_account);
        // This layout also uses the id checkShowPassword1, and here it switches only the signup
        // password field.
        CheckBox checkShowPassword = (CheckBox) activeDialog.findViewById(R.id.checkShowPassword1);
        checkShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                CrashLogger.logError("devlog", "onCheckedChanged -  - - b " + b);
                if (b) {
                    signupPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    signupPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        createAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashLogger.logError(TAG, "createAccount is called");
                if (nameInput.getText().toString().equals("")) {
                    AppUtilities2.getInstance().showToastAtOffset("Please fill name", getApplicationContext(), 112);
                    nameInput.requestFocus();
                    nameErrorText.setVisibility(View.VISIBLE);
                    emailErrorText.setVisibility(View.GONE);
                    passwordErrorText.setVisibility(View.GONE);
                    mobileErrorText.setVisibility(View.GONE);
                    nameErrorText.setText("Please fill name.");
                } else if (mobileInput.getText().toString().equals("")) {
                    AppUtilities2.getInstance().showToastAtOffset("Please fill mobile no", getApplicationContext(), 112);
                    mobileInput.requestFocus();
                    mobileErrorText.setText("Please fill mobile no.");
                    nameErrorText.setVisibility(View.GONE);
                    emailErrorText.setVisibility(View.GONE);
                    passwordErrorText.setVisibility(View.GONE);
                    mobileErrorText.setVisibility(View.VISIBLE);
                } else if (emailInput.getText().toString().equals("")) {
                    AppUtilities2.getInstance().showToastAtOffset("Please fill email", getApplicationContext(), 112);
                    emailInput.requestFocus();
                    emailErrorText.setText("Please fill email.");
                    nameErrorText.setVisibility(View.GONE);
                    emailErrorText.setVisibility(View.VISIBLE);
                    passwordErrorText.setVisibility(View.GONE);
                    mobileErrorText.setVisibility(View.GONE);
                } else if (signupPasswordInput.getText().toString().equals("")) {
                    AppUtilities2.getInstance().showToastAtOffset("Please fill password", getApplicationContext(), 112);
                    signupPasswordInput.requestFocus();
                    passwordErrorText.setText("Please fill password.");
                    nameErrorText.setVisibility(View.GONE);
                    emailErrorText.setVisibility(View.GONE);
                    passwordErrorText.setVisibility(View.VISIBLE);
                    mobileErrorText.setVisibility(View.GONE);
                } else if (!AppUtilities2.getInstance().isValidEmail(emailInput.getText().toString())) {
                    AppUtilities2.getInstance().showToastAtOffset("Please enter valid email", getApplicationContext(), 112);
                    emailInput.requestFocus();
                    emailErrorText.setText("Please fill valid email.");
                    nameErrorText.setVisibility(View.GONE);
                    emailErrorText.setVisibility(View.VISIBLE);
                    passwordErrorText.setVisibility(View.GONE);
                    mobileErrorText.setVisibility(View.GONE);
                } else if (!AppUtilities2.getInstance().isValidMobileNumber(mobileInput.getText().toString())) {
                    AppUtilities2.getInstance().showToastAtOffset("Please enter valid mobile(10 digit)", getApplicationContext(), 112);
                    mobileInput.requestFocus();
                    mobileErrorText.setText("Please fill valid mobile(10 digit).");
                    nameErrorText.setVisibility(View.GONE);
                    emailErrorText.setVisibility(View.GONE);
                    passwordErrorText.setVisibility(View.GONE);
                    mobileErrorText.setVisibility(View.VISIBLE);
                } else {
                    nameErrorText.setVisibility(View.GONE);
                    emailErrorText.setVisibility(View.GONE);
                    passwordErrorText.setVisibility(View.GONE);
                    mobileErrorText.setVisibility(View.GONE);
                    // Created here but shown only from onPreSignUp, and dismissed in both the
                    // success and the failure callback.
                    final ProgressDialog loadingDialog = new ProgressDialog(NBLoginSignupActivityNewFlow.this);
                    loadingDialog.setCancelable(false);
                    loadingDialog.setMessage(getString(R.string.msg_signup_loading));
                    // The four fields are sent as raw text under these keys, without trimming.
                    Map<String, String> params = new HashMap<>();
                    params.put("name", nameInput.getText().toString());
                    params.put("email", emailInput.getText().toString());
                    params.put("password", signupPasswordInput.getText().toString());
                    params.put("phone", mobileInput.getText().toString());
                    AuthApi.fetchUserInfo(params, new LoginHandler() {
                        @Override
                        public void onSignUpFailed(Map<String, String> params, String displayMessage, String title) {
                            super.onSignUpFailed(params, displayMessage, title);
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }

                            // An empty or null server message falls back to the generic
                            // technical-issue string.
                            AppUtilities2.getInstance().showToastAtOffset(TextUtils.isEmpty(displayMessage) ?
                                    getString(R.string.msgTechnicalIssue) : displayMessage, NBLoginSignupActivityNewFlow.this, 112);

                        }

                        @Override
                        public void onSignUpSuccess(JSONObject jsonObject) {
                            super.onSignUpSuccess(jsonObject);
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            AppUtilities2.getInstance().showToast("Signup Successfully", getApplicationContext(), 112);
                            {
                                // Closes the signup dialog before finishing with result 90 and an
                                // empty Intent.
                                if (activeDialog != null && activeDialog.isShowing()) {
                                    activeDialog.dismiss();
                                }
                                Intent detailIntent = new Intent();
                                setResult(90, detailIntent);
                                finish();
                            }
                        }

                        @Override
                        public void onPreSignUp() {
                            super.onPreSignUp();
                            loadingDialog.show();
                        }
                    });

                }
            }
        });

        // The same back handling as the login dialog: back is always consumed, the dialog is
        // cancelled directly when all four fields are empty, and otherwise the user is asked to
        // confirm the discard.
        activeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {

                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (emailInput.getText().length() == 0 && nameInput.getText().length() == 0 && signupPasswordInput.getText().length() == 0 && mobileInput.getText().length() == 0) {
                        arg0.cancel();
                    } else {
                        AppUtilities2.getInstance().confirmDiscardChanges(NBLoginSignupActivityNewFlow.this, NBLoginSignupActivityNewFlow.this);
                    }
                    return true;
                }
                return false;
            }
        });

        activeDialog.show();
    }


    /**
     * Only null and the empty string count as missing, so a password of spaces passes.
     */
    private boolean isPasswordProvided(String input) {
        if (input == null || input.equals("")) {
            return false;
        } else return true;
    }

    /**
     * The handler that onCreate stores in MySMSBroadcastReceiver.otpHandler copies a message's
     * "otp" value into otpInput.
     */
    private void registerSmsReceiver() {
        MySMSBroadcastReceiver.startSmsRetriever2(NBLoginSignupActivityNewFlow.this);
    }

    /**
     * Dispatches landing-screen clicks by view id. Facebook is asked for the email and
     * user_mobile_phone read permissions, and its result returns through callbackManager in
     * onActivityResult. moreOptionsLayout is registered as well but falls to the default case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backToMenuButton:
                finish();
                break;

            case R.id.facebook_browse_area:
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_SIGN_IN, "Facebook-Rent", new HashMap<String, String>());
                LoginManager.getInstance().logInWithReadPermissions(NBLoginSignupActivityNewFlow.this, Arrays.asList(new String[]{"email", "user_mobile_phone"}));
                break;
            case R.id.gmailButton:
                CrashLogger.logError(TAG, "gmail sign in is called");
                gmailSignInStarted = true;
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_SIGN_IN, "Gmail-Rent", new HashMap<String, String>());
                startGoogleSignIn();
                break;
            case R.id.loginButton:
                showLoginDialog();
                break;
            case R.id.signupButton:
                showSignupDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Uses request code 0, which onActivityResult matches to parse the Google result.
     */
    private void startGoogleSignIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, 0);
    }


    /**
     * Order matters here: views must be bound and listeners attached before the "click" extra
     * triggers loginLink.performClick, which goes through onClick to showLoginDialog. The Google
     * client built here is connected in onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NBLoginSignupActivityNewFlow.this.getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        NBLoginSignupActivityNewFlow.this.getWindow().setStatusBarColor(getResources()
                .getColor(R.color.colorPrimaryDark));
        NBLoginSignupActivityNewFlow.this.overridePendingTransition(R.anim.slide_in_left, R.anim.hold);
        // Initialised before the layout is set and before the LoginManager callback is registered
        // below.
        FacebookSdk.sdkInitialize(this);
        NBLoginSignupActivityNewFlow.this.setContentView(R.layout.activity_new_nb_login_signup);
        bindViews();
        setClickListeners();
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_SIGN_IN, "first-page-open", new HashMap<String, String>());

        // Asks for the profile and email scopes and for the email and profile data on the account;
        // handleGoogleSignInResult reads the email, display name, id and photo URL from it.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("profile"))
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"))
                .requestScopes(new Scope("email"))
                .requestEmail()
                .requestProfile()
                .build();


        googleApiClient = new GoogleApiClient.Builder(this).addOnConnectionFailedListener(this).addConnectionCallbacks(this).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
        // AppUtilities2 keeps this activity as its host; onResume sets it again.
        AppUtilities2.getInstance().setHostActivity(NBLoginSignupActivityNewFlow.this);
        callbackManager = CallbackManager.Factory.create();
        // LoginManager reports through this callback only after onActivityResult forwards the
        // result to callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                System.out.println("Hi I am using facebbook to login success");
                loginResult.getAccessToken();
                // Stores the token's string form; the profile request itself reads
                // AccessToken.getCurrentAccessToken().
                facebookUserId = "" + loginResult.getAccessToken();
                fetchFacebookProfile();
            }

            @Override
            public void onCancel() {
                System.out.println("Hi I am using facebbook to login cancel");
            }

            @Override
            public void onError(FacebookException error) {
                System.out.println("Hi I am using facebbook to login error");
            }
        });
        CrashLogger.logError(TAG, "getIntent().getStringExtra " + getIntent().getStringExtra("click"));
        // The null check comes first because getStringExtra returns null when the extra is absent;
        // the comparison ignores case, so "TRUE" also matches.
        if (getIntent().getStringExtra("click") != null && getIntent().getStringExtra("click").equalsIgnoreCase("true")) {
            loginLink.performClick();
        }

        // Handler() with no Looper argument binds to the looper of the thread running onCreate, so
        // messages are handled on the main thread. The same object goes into the static receiver
        // field and into smsOtpHandler, which onDestroy uses for its identity check.
        MySMSBroadcastReceiver.otpHandler = smsOtpHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    // Skips the update once the activity is finishing. If the login dialog was
                    // never opened, otpInput is still null, and the exception that follows is
                    // caught and logged.
                    if (!isFinishing()) {
                        Bundle extras = msg.getData();
                        String otp = extras.getString("otp");
                        otpInput.setText(otp);
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        };
        AppUtilities2.getInstance().sendFirebaseContentEvent("SignIn_PageOpen");
    }

    /**
     * Looks up the landing views that setClickListeners wires, so it must run after
     * setContentView.
     */
    private void bindViews() {
        loginLink = findViewById(R.id.loginButton);
        signupLink = findViewById(R.id.signupButton);
        backButton = findViewById(R.id.backToMenuButton);
        gmailButton = findViewById(R.id.gmailButton);
        facebookButton = findViewById(R.id.facebook_browse_area);
        moreOptionsLayout = findViewById(R.id.moreOptionsLayout);
        Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.nb_login_page_pattern);
        BitmapDrawable ob = new BitmapDrawable(getResources(), logoBitmap);
        ob.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }

    private void setClickListeners() {
        loginLink.setOnClickListener(this);
        signupLink.setOnClickListener(this);
        gmailButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        moreOptionsLayout.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Stopping the countdown keeps onFinish from dismissing a dialog or showing a toast after
        // the screen is gone.
        otpTimer.cancel();
        // Another screen may have set its own handler since, and keeps it.
        if (MySMSBroadcastReceiver.otpHandler == smsOtpHandler) {
            // Clears the static field only while it still holds this screen's handler.
            MySMSBroadcastReceiver.otpHandler = null;
        }
        super.onDestroy();
    }


    @Override
    public void onConnected(Bundle bundle) {
        CrashLogger.logVerbose(TAG, "Connected Google api");
    }

    @Override
    public void onConnectionSuspended(int i) {
        CrashLogger.logDebug(TAG, "suspended google api");
    }


    /**
     * Logs the failure and shows the generic technical-issue toast; nothing is retried here.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        CrashLogger.logDebug(TAG, "Failed to connect google client");
        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.msgTechnicalIssue), this,
                112);
    }

    boolean gmailSignInStarted = false;

    /**
     * Every result goes to callbackManager first, so a Facebook login can complete. Request 0 is
     * the Google intent, and any result other than RESULT_CANCELED is parsed. Result 90 for
     * firstRequestCode is passed on as this activity's own result 90.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CrashLogger.logError(TAG, "onActivityResult Login Fragment" + requestCode + ", " + resultCode);
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0 && resultCode != RESULT_CANCELED) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleGoogleSignInResult(result);
        }
        if (requestCode == firstRequestCode && resultCode == 90) {
            setResult(90);
            NBLoginSignupActivityNewFlow.this.finish();
        }
        if (requestCode == secondRequestCode && resultCode == 90) {
            NBLoginSignupActivityNewFlow.this.finish();
        }
    }

    /**
     * A successful result with a null account still goes on, with empty strings for all four
     * fields. "?sz=400" is appended to the photo URL, so a URL ending in "/photo.jpg" becomes
     * "/photo.jpg?sz=400"; with no photo the value is "". Google gives no profile link or phone
     * here, so those are sent as "" and null.
     */
    private void handleGoogleSignInResult(GoogleSignInResult result) {

        CrashLogger.logVerbose(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_SIGN_IN, "gmail", new HashMap<String, String>());
            String email;
            String name;
            String strPersonGooglePlusProfile;
            String profilePicture;
            if (acct != null) {
                email = acct.getEmail();
                name = acct.getDisplayName();
                strPersonGooglePlusProfile = acct.getId();
                profilePicture = acct.getPhotoUrl() != null ? acct.getPhotoUrl() + "?sz=400" : "";
            } else {
                email = "";
                name = "";
                profilePicture = "";
                strPersonGooglePlusProfile = "";
            }

            loginWithSocialAccount(
                    email,
                    name,
                    "",
                    "google",
                    profilePicture,
                    strPersonGooglePlusProfile,
                    null);

        } else {
            // Failure path: it tracks FAILED_SOCIAL_LOGIN with this screen as the source, shows
            // the generic toast and logs the status message.
            Map<String, String> map = new HashMap<>();
            map.put("source", TAG);
            AppUtilities2.getInstance().trackEvent("cne_custom_event", "FAILED_SOCIAL_LOGIN", map);
            AppUtilities2.getInstance().showToastAtOffset(getString(R.string.msgTechnicalIssue), this,
                    112);
            CrashLogger.logDebug(TAG, "could not login: " + result.getStatus().getStatusMessage());
        }

        // Runs after both branches: while connected, the default account is cleared, so a later
        // sign-in is not tied to this account.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.clearDefaultAccountAndReconnect();
        }
    }


    /**
     * Connects on every start, and onStop disconnects, so the client is connected only between
     * these two callbacks.
     */
    @Override
    protected void onStart() {
        super.onStart();
        googleApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registers this activity as host again on every resume, not only in onCreate.
        AppUtilities2.getInstance().setHostActivity(NBLoginSignupActivityNewFlow.this);

    }

    /**
     * Asks the Graph API for the fields named in the "fields" parameter and runs the request
     * asynchronously. optString returns "" for a missing key, so an absent email or phone still
     * reaches loginWithSocialAccount as an empty string. A null JSON body tracks
     * FAILED_FB_LOGIN_NULL_RESPONSE with the response text and raw response, and no login follows.
     */
    public void fetchFacebookProfile() {
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject jsonObject,
                            GraphResponse response) {
                        CrashLogger.logVerbose(TAG, "onCompleted jsonObject: " + jsonObject);
                        CrashLogger.logVerbose(TAG, "onCompleted response: " + response);
                        // Reads the object from response, not from the jsonObject argument.
                        JSONObject object = response.getJSONObject();


                        if (object != null) {
                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_SIGN_IN, "facebook", new HashMap<String, String>());
                            loginWithSocialAccount(object.optString("email"),
                                    object.optString("name"),
                                    object.optString("link"),
                                    "facebook",
                                    "",
                                    object.optString("id"),
                                    object.optString("verified_mobile_phone"));
                        } else {
                            Map<String, String> map = new HashMap<>();
                            map.put("src", TAG);
                            map.put("response", response.toString());
                            map.put("raw_response", response.getRawResponse());
                            AppUtilities2.getInstance().trackEvent("cne_custom_event", "FAILED_FB_LOGIN_NULL_RESPONSE", map);
                            CrashLogger.logDebug(TAG, "failed facebook login");
                        }
                    }
                });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,link,email,picture,verified_mobile_phone");
        request.setParameters(parameters);
        request.executeAsync();

    }

    @Override
    public void onEvent3() {
        // The null check covers a confirmation that arrives before either dialog has been built.
        if (activeDialog != null) {
            activeDialog.dismiss();
        }
    }

    /**
     * Sends the email-or-phone text under "phone", together with the OTP field text. The loading
     * dialog is shown in onPreLogin, and each outcome callback closes it and cancels otpTimer. The
     * dialog argument is the login dialog, which is closed on success.
     */
    public void verifyOtp(Dialog dialog) {
        final ProgressDialog loadingDialog = new ProgressDialog(NBLoginSignupActivityNewFlow.this);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(getString(R.string.msgLoading));
        Map<String, String> params = new HashMap<>();
        params.put("phone", emailOrPhoneInput.getText().toString());
        params.put("otp", otpInput.getText().toString());
        AuthApi.verifyOtp(true, params, new LoginHandler() {
            @Override
            public void onLoginFailed(Map<String, String> params, String displayMessage, String title) {
                super.onLoginFailed(params, displayMessage, title);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                otpTimer.cancel();

                AppUtilities2.getInstance().showToastAtOffset(TextUtils.isEmpty(displayMessage) ?
                        getString(R.string.msgTechnicalIssue) : displayMessage, NBLoginSignupActivityNewFlow.this, 112);
            }

            @Override
            public void onPhoneNumberRequired(String message) {
                super.onPhoneNumberRequired(message);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                otpTimer.cancel();

                AppUtilities2.getInstance().showToastAtOffset(message, getApplicationContext(), 112);
                // Opens ChangeMobileNumberActivity, then sets result 90 and finishes this screen
                // at once.
                Intent mobileNumberIntent = new Intent(NBLoginSignupActivityNewFlow.this, ChangeMobileNumberActivity.class);
                startActivityForResult(mobileNumberIntent, firstRequestCode);
                setResult(90);
                finish();
            }

            @Override
            public void onLoginSuccess(JSONObject userObject) {
                super.onLoginSuccess(userObject);
                // On success the dialog is closed only if the activity is not already finishing,
                // and then result 90 is set and the login dialog dismissed before finish.
                if (loadingDialog != null && !isFinishing()) {
                    loadingDialog.dismiss();
                }
                otpTimer.cancel();

                AppUtilities2.getInstance().showToast("LOGGED IN SUCCESSFULLY", getApplicationContext(), 112);
                setResult(90);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                finish();
            }

            @Override
            public void onUserDisguised() {
                super.onUserDisguised();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                otpTimer.cancel();

                AppUtilities2.getInstance().showToast("LOGGED IN SUCCESSFULLY", getApplicationContext(), 112);
                // A guard against showing the shared fragment a second time when it is already
                // attached.
                if (!disguiseFragment.isAdded()) {
                    disguiseFragment.setCancelable(false);
                    disguiseFragment.show(getSupportFragmentManager(), "DISGUISE");
                    // Verified and continue finish with result 90. Change number finishes with no
                    // result set.
                    disguiseFragment.setDisguiseListener(new DisguiseListener() {
                        @Override
                        public void onVerified() {
                            setResult(90);
                            finish();
                        }

                        @Override
                        public void onChangeNumber() {
                            finish();
                        }

                        @Override
                        public void onContinue() {
                            setResult(90);
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onPreLogin() {
                super.onPreLogin();
                // Does not show the loading dialog once the activity is finishing.
                if (!isFinishing()) {
                    loadingDialog.show();
                }
            }
        });
    }

    /**
     * Shows a cancelable wait dialog, starts otpTimer and posts the phone read at call time. A
     * reply does not close the wait dialog; it closes when otpTimer finishes, on a network error,
     * or when the user cancels it.
     */
    private void generateOtp(boolean generate) {
        CrashLogger.logError(TAG, "generateOtp is called -- ");
        progressDialog = new ProgressDialog(NBLoginSignupActivityNewFlow.this);
        progressDialog.setMessage("Trying to auto log in....");
        progressDialog.setCancelable(true);
        progressDialog.show();
        otpTimer.start();
        // Read once, so later edits to the field do not change the phone that is posted.
        final String phone = emailOrPhoneInput.getText().toString();

        ApiRequestHandler handler = new ApiRequestHandler() {


            @Override
            public void onJsonResponse(JSONObject jsonObject) {

            }

            @Override
            public void onStringResponse(String responseString) {
                if (responseString != null) {
                    try {
                        JSONObject responseJsonObject = new JSONObject(responseString);
                        // A missing status reads as 0 and a missing message as the technical-issue
                        // text. For example, {"status":200,"message":"OTP sent"} shows the resend
                        // link and a plain toast, while status 400, or a body with no status,
                        // shows the message through showToastAtOffset. Unparseable JSON only
                        // prints the stack trace.
                        int status = responseJsonObject.optInt("status", 0);
                        String message = responseJsonObject.optString("message", NBLoginSignupActivityNewFlow.this.getString(R.string.msgTechnicalIssue));
                        switch (status) {
                            case 200:
                                resendOtpText.setVisibility(View.VISIBLE);
                                AppUtilities2.getInstance().showToast(message, getContext2(), 112);
                                break;
                            default:
                                AppUtilities2.getInstance().showToastAtOffset(message, getContext2(), 112);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtilities2.getInstance().showToastAtOffset("Error," + "Please try again",
                            NBLoginSignupActivityNewFlow.this.getApplicationContext(),
                            112);
                }
            }

            @Override
            public Map<String, String> buildParams() {
                // Adds phone to whatever params the base handler builds.
                Map<String, String> params = super.buildParams();
                params.put("phone", phone);
                return params;
            }

            @Override
            public String getUrl() {
                return ApiUrls.otpSendV2Url + "";
            }

            @Override
            public void onError(VolleyError error) {
                // A network failure closes the wait dialog and cancels otpTimer, so the timer's
                // own no-OTP toast does not follow the error toast.
                super.onError(error);
                error.printStackTrace();
                AppUtilities2.getInstance().showToastAtOffset(NBLoginSignupActivityNewFlow.this.getString(R.string.msgTechnicalIssue),
                        NBLoginSignupActivityNewFlow.this,
                        112);
                dismissProgressDialog();
                otpTimer.cancel();
            }
        };
        handler.postFormForString(1);
    }

    /**
     * Shared by the Google and Facebook paths. A null or empty email, profile link, picture, id or
     * phone becomes "", while the name is sent unchanged. The dialog is shown in onPreLogin.
     * Success finishes with 95, and a required phone number opens ChangeMobileNumberActivity
     * before finishing with 95.
     */
    public void loginWithSocialAccount(final String emailTemp, String nameTemp, String profileLink, String provider, String profilePicTemp,
                                       String externalUserId, String phone) {
        CrashLogger.logError(TAG, "R email " + emailTemp + " name " + nameTemp + " profileLink " + profileLink + " provider " + provider + " profilePic " + profilePicTemp + " externalUserId " + externalUserId +
                " phone " + phone);
        // Replaces any earlier progressDialog, including one left open by generateOtp.
        progressDialog = new ProgressDialog(NBLoginSignupActivityNewFlow.this);
        progressDialog.setMessage("Logging in...");
        progressDialog.setCancelable(false);

        Map<String, String> params = new HashMap<>();
        params.put("email", TextUtils.isEmpty(emailTemp) ? "" : emailTemp);
        params.put("name", nameTemp);
        params.put("profileLink", TextUtils.isEmpty(profileLink) ? "" : profileLink);
        params.put("profilePic", TextUtils.isEmpty(profilePicTemp) ? "" : profilePicTemp);
        params.put("socialUserId", TextUtils.isEmpty(externalUserId) ? "" : externalUserId);
        params.put("phone", TextUtils.isEmpty(phone) ? "" : phone);
        AuthApi.loginViaSocialV4(params, provider, new LoginHandler() {

            @Override
            public void onLoginFailed(Map<String, String> params, String displayMessage, String title) {
                super.onLoginFailed(params, displayMessage, title);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                AppUtilities2.getInstance().showToastAtOffset(TextUtils.isEmpty(displayMessage) ?
                                getString(R.string.msgTechnicalIssue) : displayMessage, NBLoginSignupActivityNewFlow.this,
                        112);
            }

            @Override
            public void onPhoneNumberRequired(String message) {
                super.onPhoneNumberRequired(message);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                AppUtilities2.getInstance().showToastAtOffset(message, getApplicationContext(), 112);

                Intent mobileNumberIntent = new Intent(NBLoginSignupActivityNewFlow.this, ChangeMobileNumberActivity.class);
                startActivityForResult(mobileNumberIntent, firstRequestCode);
                setResult(95);
                finish();
            }

            @Override
            public void onLoginSuccess(JSONObject userObject) {
                super.onLoginSuccess(userObject);
                if (progressDialog != null && !isFinishing()) {
                    progressDialog.dismiss();
                }
                AppUtilities2.getInstance().showToast("LOGGED IN SUCCESSFULLY", getApplicationContext(), 112);
                setResult(95);
                finish();
            }

            @Override
            public void onUserDisguised() {
                super.onUserDisguised();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                AppUtilities2.getInstance().showToast("LOGGED IN SUCCESSFULLY", getApplicationContext(), 112);
                // Same guard as in the OTP flow, against showing the shared fragment twice.
                if (!disguiseFragment.isAdded()) {
                    disguiseFragment.setCancelable(false);
                    disguiseFragment.show(getSupportFragmentManager(), "DISGUISE");
                    disguiseFragment.setDisguiseListener(new DisguiseListener() {
                        @Override
                        public void onVerified() {
                            setResult(95);
                            finish();
                        }

                        @Override
                        public void onChangeNumber() {
                            finish();
                        }

                        // Unlike the OTP flow, continuing here finishes without setting
                        // a result.
                        @Override
                        public void onContinue() {
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onSocialPhoneMismatch(Map<String, String> params, String displayMessage, String title, JSONObject data) {
                // Only closes the dialog; the screen stays open and this class does nothing
                // further for this case.
                super.onSocialPhoneMismatch(params, displayMessage, title, data);
                CrashLogger.logError(TAG, "PostSocialLoginPhoneMismatch displayMessage " + displayMessage);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onPreLogin() {
                super.onPreLogin();
                if (!isFinishing()) {
                    progressDialog.show();
                }
            }
        });
    }
}
