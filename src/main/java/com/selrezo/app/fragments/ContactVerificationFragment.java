/*
 * Runs a dialog that registers a user's name, work email and phone for an offer limited to one
 * email domain, then confirms both contacts with one-time codes. Verify validates the form, starts
 * SMS listening and posts the details; a 200 reply stores the server's user_id and swaps the form
 * for the code-entry panel. The resend links request a fresh email or SMS code, and the email
 * request carries the stored userId. Activate posts both codes with userId; on 200 it sets
 * AppController's corporateVerified flag, refreshes the host activity and the session, then
 * closes. A Handler placed in the receiver's static otpHandler copies the "otp" value of each
 * message it gets into the phone code field.
 */
package com.selrezo.app.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.CorporatePlanOfferActivity;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.receivers.MySMSBroadcastReceiver;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads optional arguments "title", "email" and "domain". The layout holds two panels, the details
 * form and the verification-sent panel, and only one of them is visible at a time.
 */
public class ContactVerificationFragment extends DialogFragment {
    private static final String LOG_TAG = "V";
    TextView titleText;
    TextInputEditText nameInput;
    TextInputEditText emailInput;
    TextInputEditText phoneInput;
    TextInputEditText emailOtpInput;
    TextInputEditText phoneOtpInput;
    TextInputLayout nameLayout;
    TextInputLayout emailLayout;
    TextInputLayout phoneLayout;
    TextInputLayout emailOtpLayout;
    TextInputLayout phoneOtpLayout;
    Button verifyButton;
    Button editButton;
    Button activateButton;
    LinearLayout formLayout;
    LinearLayout verificationSentLayout;
    TextView resendEmailText;
    TextView resendMobileText;
    TextView emailSentText;
    TextView mobileSentText;
    /**
     * Email domain the offer is limited to, taken from the "domain" argument. validateDetails
     * requires the email to end with "@" + domain.
     */
    String domain = "";
    /**
     * Passed unchanged with the "Verify" and "Activate" tracking events; this class puts no
     * entries into it.
     */
    Map<String, String> eventParams = new HashMap<>();
    /**
     * Server id taken from a successful registration reply. It stays empty until then, and both
     * the email resend and the code verification send it as "user_id".
     */
    String userId = "";
    /**
     * Kept so onDestroyView can tell whether the receiver's static otpHandler still points at this
     * instance's handler.
     */
    private Handler smsOtpHandler;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lookups happen here rather than in onCreateView because getView() only returns the
        // inflated layout after onCreateView has returned.
        titleText = (TextView) getView().findViewById(R.id.title);
        nameLayout = (TextInputLayout) getView().findViewById(R.id.nameLayout);
        emailLayout = (TextInputLayout) getView().findViewById(R.id.emailLayout);
        phoneLayout = (TextInputLayout) getView().findViewById(R.id.phoneLayout);
        emailOtpLayout = (TextInputLayout) getView().findViewById(R.id.emailOtpLayout);
        phoneOtpLayout = (TextInputLayout) getView().findViewById(R.id.phoneOtpLayout);

        nameInput = (TextInputEditText) getView().findViewById(R.id.nameInput);
        emailInput = (TextInputEditText) getView().findViewById(R.id.emailInput);
        phoneInput = (TextInputEditText) getView().findViewById(R.id.phoneInput);
        emailOtpInput = (TextInputEditText) getView().findViewById(R.id.emailOtpInput);
        phoneOtpInput = (TextInputEditText) getView().findViewById(R.id.phoneOtpInput);


        Bundle bundle = getArguments();
        if (bundle != null) {
            String title = bundle.getString("title");
            String email = bundle.getString("email");
            // Replaces the empty default with the raw argument value. Title and email are applied
            // only when non-empty.
            domain = bundle.getString("domain");
            if (!TextUtils.isEmpty(title) && titleText != null) {
                titleText.setText(title);
            }
            if (!TextUtils.isEmpty(email) && emailInput != null) {
                emailInput.setText(email);
            }
        }
        // Pre-fill the domain part when the empty email field is touched
        emailInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Fills the field only when it is empty; on later touches the text is left alone.
                // Example: with domain "acme.com", the field becomes "@acme.com" with the cursor
                // at 0, so the user types the local part in front of the domain.
                if (emailInput.getText().toString().length() == 0) {
                    // The text is set 100 ms later on the view's queue, after this touch has been
                    // handled. Returning false lets the field take focus and place its cursor as
                    // usual.
                    emailInput.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            emailInput.setText("@" + domain);
                            emailInput.setSelection(0);
                        }
                    }, 100);
                }
                return false;
            }
        });

        verificationSentLayout = (LinearLayout) getView().findViewById(R.id.verification_sent_layout);
        formLayout
                = (LinearLayout) getView().findViewById(R.id.form_layout);
        verifyButton = (Button) getView().findViewById(R.id.verify_action);
        activateButton = (Button) getView().findViewById(R.id.activate_button);

        emailSentText = (TextView) getView().findViewById(R.id.email_sent_text);
        mobileSentText = (TextView) getView().findViewById(R.id.mobile_sent_text);

        resendEmailText = (TextView) getView().findViewById(R.id.resend_email);
        resendEmailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The resend links only differ in the VerificationType they pass, which selects
                // the URL and parameters in sendVerificationCode.
                sendVerificationCode(VerificationType.EMAIL);
            }
        });
        resendMobileText = (TextView) getView().findViewById(R.id.resend_mobile);
        resendMobileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerificationCode(VerificationType.MOBILE);
            }
        });

        editButton = (Button) getView().findViewById(R.id.edit_action);

        if (verifyButton != null) {
            verifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // SMS listening starts only after the form passes validation, and before the
                    // registration request is posted.
                    if (validateDetails()) {
                        startSmsListening();
                        submitDetails();
                    }
                }
            });
        }

        if (editButton != null) {
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showEditForm();
                }
            });
        }

        if (activateButton != null) {
            activateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both code fields must be non-empty before the Activate event is tracked and
                    // the codes are sent.
                    if (validateOtp()) {
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CORPORATE_PLANS, "Activate", eventParams);
                        verifyOtp();
                    }
                }
            });
        }
        // A Handler built with no arguments binds to the current thread's Looper, here the main
        // thread, so setText is allowed in handleMessage. Once the fragment is detached
        // getActivity() returns null; the call then throws, and the exception is logged instead of
        // crashing.
        MySMSBroadcastReceiver.otpHandler = smsOtpHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                try {
                    if (!getActivity().isFinishing()) {
                        Bundle bundle1 = message.getData();
                        String otp = bundle1.getString("otp");
                        phoneOtpInput.setText(otp);
                    }
                } catch (Exception exception) {
                    CrashLogger.logException(exception);
                }
            }
        };
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Hides the dialog's title bar; requestFeature must run before the dialog's content is
        // set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_corporate_verification, container);
    }


    /**
     * Chooses the endpoint and parameters in sendVerificationCode.
     */
    private enum VerificationType {
        EMAIL, MOBILE
    }

    void startSmsListening() {
        // Runs with the host activity. showVerificationSent later hands the same activity to
        // AppUtilities2 as well.
        MySMSBroadcastReceiver.startSmsRetriever2(getActivity());
    }

    /**
     * Shows a non-cancelable progress dialog that blocks input until the reply or error callback
     * dismisses it. EMAIL posts to corpOfferSendOtpUrl with user_id. MOBILE posts to
     * otpSendPathUrl followed by the trimmed phone number and "?type=verification"; for example,
     * "9876543210" gives otpSendPathUrl + "9876543210?type=verification".
     */
    void sendVerificationCode(final VerificationType verificationType) {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> map = super.buildParams();
                // Only the email request adds user_id; the mobile request identifies the user
                // through the phone number in its URL.
                if (VerificationType.EMAIL.equals(verificationType)) {
                    map.put("user_id", userId);
                }
                return map;
            }

            @Override
            public void onStringResponse(String response) {
                boolean success = false;
                try {
                    JSONObject json = new JSONObject(response);
                    // optInt gives 0 when "status" is missing, so a reply without it counts as
                    // failure. A body that is not JSON also leaves success false and shows the
                    // error toast.
                    if (json.optInt("status") == 200) {
                        success = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (success) {
                    AppUtilities2.getInstance()
                            .showToast(getActivity().getString(R.string.otp_sent_message), getActivity(), 112);
                } else {
                    AppUtilities2.getInstance().showToastAtOffset(
                            getString(R.string.something_wrong_error_msg), getActivity(), 112);
                }
                if (progressDialog != null) progressDialog.dismiss();
            }

            @Override
            public String getUrl() {
                String url = ApiUrls.corpOfferSendOtpUrl;
                if (VerificationType.MOBILE.equals(verificationType)) {
                    url = ApiUrls.otpSendPathUrl + phoneInput.getText().toString().trim() + "?type=verification";
                }
                return url;
            }

            @Override
            public void onError(VolleyError error) {
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.something_wrong_error_msg), getActivity(), 112);
                error.printStackTrace();
                if (progressDialog != null) progressDialog.dismiss();
            }
        }.postFormForString(Request.Method.POST);
    }

    /**
     * validateDetails calls this first so that messages from an earlier attempt disappear; it also
     * clears both code fields' errors.
     */
    void clearErrors() {
        nameLayout.setError(null);
        emailLayout.setError(null);
        phoneLayout.setError(null);
        emailOtpLayout.setError(null);
        phoneOtpLayout.setError(null);
    }

    boolean validateDetails() {
        clearErrors();
        boolean isValidDetails = true;
        ArrayList<View> errorViews = new ArrayList<>();
        if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
            errorViews.add(nameInput);
            nameLayout.setError(getString(R.string.field_required_errormsg));
            isValidDetails = false;
        }
        if (TextUtils.isEmpty(emailInput.getText().toString().trim())) {
            errorViews.add(emailInput);
            emailLayout.setError(getString(R.string.field_required_errormsg));
            isValidDetails = false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString()).matches()) {
            errorViews.add(emailInput);
            emailLayout.setError(getString(R.string.invalid_email_error_msg));
            isValidDetails = false;
        } else if (!emailInput.getText().toString().endsWith("@" + domain)) {
            errorViews.add(emailInput);
            emailLayout.setError("Offer available only for " + domain + ".");
            isValidDetails = false;
        }
        if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
            errorViews.add(phoneInput);
            phoneLayout.setError(getString(R.string.field_required_errormsg));
            isValidDetails = false;
        } else if (phoneInput.getText().toString().trim().length() > 0
                && (phoneInput.getText().toString().trim().length() < 10
                || phoneInput.getText().toString().trim().length() > 10)) {
            errorViews.add(phoneInput);
            phoneLayout.setError(getString(R.string.invalid_phone_error_msg));
            isValidDetails = false;
        }


        if (isValidDetails) {
            CrashLogger.logInfo(LOG_TAG, "form is valid");
            return true;
        } else {
            // errorViews holds an entry whenever a check failed, so this focuses the first field
            // that failed.
            if (errorViews.size() > 0) errorViews.get(0).requestFocus();
            return false;
        }
    }

    /**
     * Only checks that both codes are non-empty; their length and content are left to the server.
     */
    boolean validateOtp() {
        boolean isValidOtpDetails = true;
        ArrayList<View> errorViews = new ArrayList<>();
        if (TextUtils.isEmpty(emailOtpInput.getText().toString().trim())) {
            errorViews.add(emailOtpInput);
            emailOtpLayout.setError(getString(R.string.field_required_errormsg));
            isValidOtpDetails = false;
        }
        if (TextUtils.isEmpty(phoneOtpInput.getText().toString().trim())) {
            errorViews.add(phoneOtpInput);
            phoneOtpLayout.setError(getString(R.string.field_required_errormsg));
            isValidOtpDetails = false;
        }

        if (isValidOtpDetails) {
            CrashLogger.logInfo(LOG_TAG, "form is valid");
            return true;
        } else {
            if (errorViews.size() > 0) errorViews.get(0).requestFocus();
            return false;
        }
    }

    /**
     * Posts the trimmed name, email and phone to corpOfferRegisterUrl behind a non-cancelable
     * progress dialog. Status 200 stores data.user_id and shows the code panel. Status 406 means
     * the user is already enrolled: it shows a toast and closes the dialog. Any other status shows
     * the server's "message".
     */
    void submitDetails() {
        CrashLogger.logError("devtag", "sendFormData is called");
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CORPORATE_PLANS, "Verify", eventParams);
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("devtag", "sendFormData onResponseString response " + response);
                boolean success = false;
                try {
                    JSONObject json = new JSONObject(response);
                    int status = json.optInt("status");
                    if (status == 200) {
                        success = true;
                        // optString returns "" when data has no user_id, which leaves userId
                        // empty.
                        userId = json.optJSONObject("data").optString("user_id");
                    } else if (status == 406) {
                        AppUtilities2.getInstance()
                                .showToast("You have already enrolled to this offer.Please login to continue.", getActivity(), 112);
                        ContactVerificationFragment.this.dismiss();
                    } else {
                        AppUtilities2.getInstance().showToastAtOffset(json.optString("message"), getActivity(), 112);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (success) {
                    // Switches panels only when the code panel is not already showing.
                    if (verificationSentLayout.getVisibility() != View.VISIBLE) {
                        showVerificationSent();
                    }
                }
                // Runs on every reply path, including after the 406 branch has dismissed this
                // dialog.
                if (progressDialog != null) progressDialog.dismiss();
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> map = super.buildParams();
                map.put("name", nameInput.getText().toString().trim());
                map.put("email", emailInput.getText().toString().trim());
                map.put("phone", phoneInput.getText().toString().trim());
                return map;
            }

            @Override
            public String getUrl() {
                return ApiUrls.corpOfferRegisterUrl;
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.something_wrong_error_msg), getActivity(), 112);
                if (progressDialog != null) progressDialog.dismiss();
            }
        }.postFormForString(Request.Method.POST);
    }

    /**
     * Posts user_id, phone_otp and email_otp to corpOfferVerifyUrl. Any status other than 200 only
     * shows the server's "message", so the dialog stays open for another try.
     */
    void verifyOtp() {
        CrashLogger.logError("devtag", "sendOTPData ");
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("devtag", "sendOtpData activateButton response " + response);
                boolean success = false;
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("status") == 200) {
                        success = true;
                    } else {
                        AppUtilities2.getInstance().showToastAtOffset(json.optString("message"),
                                getActivity(), 112);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (progressDialog != null) progressDialog.dismiss();
                if (success) {
                    // The host must be a CorporatePlanOfferActivity; its onResume is called
                    // directly so it picks up the new flag. The Congrats alert is built on the
                    // activity, so it stays up after this dialog is dismissed below.
                    AppController.getInstance().corporateVerified = true;
                    ((CorporatePlanOfferActivity) getActivity()).onResume();
                    AppUtilities2.getInstance().refreshSession();
                    new AlertDialog.Builder(getActivity()).setTitle("Congrats!")
                            .setMessage("Your account verification is done.Please proceed with plan selection.")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                // The button only closes the alert.
                                public void onClick(DialogInterface dialog, int which) {
                                    // Nothing to do here
                                }
                            }).show();
                    ContactVerificationFragment.this.dismiss();
                }
            }

            @Override
            public Map<String, String> buildParams() {
                // Extends the base parameters; userId comes from the registration reply stored by
                // submitDetails.
                Map map = super.buildParams();
                CrashLogger.logError("devtag", "maps " + map);
                map.put("user_id", userId);
                map.put("phone_otp", phoneOtpInput.getText().toString().trim());
                map.put("email_otp", emailOtpInput.getText().toString().trim());
                return map;
            }

            @Override
            public String getUrl() {
                return ApiUrls.corpOfferVerifyUrl;
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.something_wrong_error_msg), getActivity(), 112);
                if (progressDialog != null) progressDialog.dismiss();
            }
        }.postFormForString(Request.Method.POST);
    }

    void showVerificationSent() {
        AppUtilities2.getInstance().setHostActivity(getActivity());
        formLayout.setVisibility(View.GONE);
        verificationSentLayout.setVisibility(View.VISIBLE);

        String emailText = getString(R.string.verification_sent_text_email);
        String textWithEmail = emailText.replace("@emailID", emailInput.getText().toString());
        Spannable coloredEmail = new SpannableString(textWithEmail);
        int start = textWithEmail.indexOf("to ") + 3;
        coloredEmail.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.teal)), start, textWithEmail.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        emailSentText.setText(coloredEmail);

        String smsText = getString(R.string.verification_sent_text_mobile);
        // Uses the untrimmed phone text, unlike the request parameters, which are trimmed.
        String textWithNum = smsText.replace("@mobile", phoneInput.getText().toString());
        Spannable numberJunk = new SpannableString(textWithNum);
        int startNum = textWithNum.indexOf("to ") + 3;
        numberJunk.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.teal)), startNum, textWithNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mobileSentText.setText(numberJunk);
    }

    /**
     * Returns to the form; the entered values and userId are kept, so Verify can resubmit.
     */
    void showEditForm() {
        verificationSentLayout.setVisibility(View.GONE);
        formLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        // Clears the shared static otpHandler only when it is still this instance's handler, so a
        // handler installed by a newer instance stays in place.
        if (MySMSBroadcastReceiver.otpHandler == smsOtpHandler) {
            MySMSBroadcastReceiver.otpHandler = null;
        }
        super.onDestroyView();
    }
}
