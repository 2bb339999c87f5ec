/*
 * Dialog that sends a one-time code to the tenant phone taken from the "data" argument, runs a
 * 30-second resend countdown, and verifies the code the user types or that arrives by SMS.
 * onCreateView reads the arguments, calls sendOtp and puts its own Handler in the static
 * MySMSBroadcastReceiver.otpHandler; onDestroyView clears that slot only if it still holds this
 * handler. When sendOtp succeeds it stamps lastRentId on the PayRentActivity and starts
 * observeResults, which counts down from that stamp. verifyOtp posts phone, otp and flow; on
 * success it may also log the user in, then dismisses and asks the activity to check payment
 * status.
 */
package com.selrezo.app.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.PayRentActivity;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PayRentResponse;
import com.selrezo.app.receivers.MySMSBroadcastReceiver;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.AuthApi;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import callbacks2.LoginHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayRentOtpFragment extends DialogFragment implements View.OnClickListener {
    private View rootView;
    private EditText otpInput;
    private TextView messageText, verifyButton, resendView;
    /**
     * Stays empty when the arguments lack "data" or a tenant phone; resend and verify still send
     * whatever value is here.
     */
    private String phoneNumber = "";
    private ImageView backButton;
    private LinearLayout otpContainer;
    /**
     * Read from the arguments; used only after verification, when the extra login or sign-up
     * succeeds.
     */
    private boolean optInWhatsapp = false;
    /**
     * Shared by sendOtp and verifyOtp; each call replaces it, so the callbacks cancel whichever
     * dialog was created last.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept so onDestroyView can tell whether the static receiver slot still points at this
     * fragment's handler.
     */
    private Handler smsOtpHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pay_rent_otp, container, false);
        verifyButton = rootView.findViewById(R.id.text_view_verify_otp);
        otpInput = rootView.findViewById(R.id.et_otp);
        messageText = rootView.findViewById(R.id.text_view_message_for_pay);
        resendView = rootView.findViewById(R.id.text_view_resend_otp);
        otpContainer = rootView.findViewById(R.id.linear_for_otp);
        resendView.setOnClickListener(this);
        backButton = rootView.findViewById(R.id.image_view_back);
        backButton.setOnClickListener(this);

        // Arguments are required here: a null Bundle throws before anything is shown.
        if (getArguments().containsKey("data")) {
            PayRentResponse.Data data = (PayRentResponse.Data) getArguments().getSerializable("data");

            if (data.relationship.tenant != null && data.relationship.tenant.getPhone() != null) {
                // Removes every "+91" and every space, so "+91 12345 67890" becomes "1234567890".
                phoneNumber = data.relationship.tenant.getPhone().replaceAll("\\+91", "").replaceAll(" ", "");
                messageText.setText("Please type the one time verification code send to +91-" + phoneNumber);
                // The code is sent only when a phone is found; otherwise no request goes out and
                // the countdown never starts.
                sendOtp(phoneNumber);
            }
        }
        optInWhatsapp = getArguments().getBoolean("optInWhatsapp", false);

        verifyButton.setOnClickListener(this);

        // Fills in an OTP read from SMS and submits it.
        MySMSBroadcastReceiver.otpHandler = smsOtpHandler = new Handler() {
            public void handleMessage(Message message) {
                try {
                    // With no activity attached, getActivity() is null; the resulting exception is
                    // caught and logged below.
                    if (!getActivity().isFinishing()) {
                        String receivedMessage = message.getData().getString("otp");


                        otpInput.setText(receivedMessage);

                        // Going through performClick runs the same onClick path as a tap, so the
                        // 4–6 length check also applies to an SMS code.
                        verifyButton.performClick();

                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

        };
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_view_back:
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_NB_PAY, "BackOTP");
                dismiss();
                break;
            case R.id.text_view_verify_otp:
                String otpString = otpInput.getText().toString().trim();
                // For example, "12345" is sent, while "123" or "1234567" only returns the input to
                // its grey state.
                if (otpString.length() >= 4 && otpString.length() <= 6) {
                    otpContainer.setBackgroundResource(R.drawable.rounded_rectangle_background_blue_stroke);
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_NB_PAY, "VerifyOTP");
                    verifyOtp(phoneNumber, otpString);
                } else {
                    resetOtpInput();
                }
                break;
            case R.id.text_view_resend_otp:
                // Taps are ignored until the countdown has set this exact text; while it shows
                // "Resend in 0:n" nothing is sent.
                if (resendView.getText().toString().equalsIgnoreCase("Resend OTP")){
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_NB_PAY, "ResendOTP");
                    sendOtp(phoneNumber);
                }
                break;
        }
    }

    /**
     * Restores the grey border and makes the field focusable again so the user can retype the
     * code.
     */
    private void resetOtpInput() {
        otpContainer.setBackgroundResource(R.drawable.rounded_rectangle_background_grey);
        otpInput.setFocusable(true);
        otpInput.setFocusableInTouchMode(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void sendOtp(final String phoneNumber) {

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("loading...");
        progressDialog.show();

        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {

            @Override
            public void onStringResponse(String response) {
                try {
                    // The dialog is cancelled only while the activity is alive and the dialog is
                    // showing.
                    if (getActivity() != null && !getActivity().isFinishing() && progressDialog != null && progressDialog.isShowing())
                        progressDialog.cancel();
                    JSONObject responseObject = new JSONObject(response);
                    if (responseObject.has("status") && responseObject.getInt("status") == 200) {
                        // The countdown starts before lastRentId is stamped, but its first tick
                        // runs one second later, after the stamp below is set.
                        observeResults();
                        if (getActivity() instanceof PayRentActivity) {
                            PayRentActivity activity = (PayRentActivity) getActivity();
                            // Records the send time in milliseconds; observeResults measures
                            // elapsed seconds from it.
                            activity.lastRentId = AppUtilities2.getCurrentTimeMillis();
                        }
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            @Override
            public void onJsonResponse(JSONObject jsonObjects) {
                CrashLogger.logDebug("jordan", "jordan");
            }

            @Override
            public void onError(VolleyError error) {
                try {
                    if (getActivity() != null && !getActivity().isFinishing() && progressDialog != null && progressDialog.isShowing())
                        progressDialog.cancel();
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.something_went_wrong), getActivity(), 112);
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            @Override
            public String getUrl() {
                return "" + ApiUrls.otpSendPathUrl;
            }

            @Override
            public Map<String, String> buildParams() {
                // Starts from the base parameters and adds the phone; putAll overwrites any
                // "phone" the base already set.
                Map<String, String> params = super.buildParams();

                Map<String, String> finalparam = new HashMap<>();

                finalparam.put("phone", phoneNumber);

                params.putAll(finalparam);
                return params;
            }
        };
        // Sent as a POST form; the reply comes back through onStringResponse or onError above.
        apiRequestHandler.postFormForString(Request.Method.POST);
    }


    // Updates the resend countdown every second until 30 seconds have passed since the OTP was sent.
    private void observeResults() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    long currentTimeMillis = AppUtilities2.getCurrentTimeMillis();
                    // If the host is not a PayRentActivity, the cast throws; the exception is
                    // logged and nothing is reposted, so the countdown stops.
                    PayRentActivity activity = (PayRentActivity) getActivity();
                    // Example: sent at T, now T+12500 ms, gives 12 seconds and shows "Resend in
                    // 0:18". At exactly 30 seconds it shows "Resend in 0:0" and reposts; it
                    // switches at 31.
                    long seconds = (currentTimeMillis - activity.lastRentId) / 1000;
                    if (seconds > 30) {
                        resendView.setText("Resend OTP");
                    } else {
                        resendView.setText("Resend in 0:" + (30 - (int) seconds));
                        handler.postDelayed(this, 1000);
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

        }, 1000);
    }

    private void verifyOtp(final String phone, final String otp) {
        // Without an activity the ProgressDialog cannot be built, so the call does nothing.
        if (getActivity() == null) {
            return;
        }
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("loading...");
        progressDialog.show();
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {

            @Override
            public void onStringResponse(String response) {
                try {
                    if (getActivity() != null && !getActivity().isFinishing() && progressDialog != null && progressDialog.isShowing())
                        progressDialog.cancel();
                    JSONObject responseObject = new JSONObject(response);
                    // Any other status only cancels the dialog, with no toast and no reset of the
                    // input.
                    if (responseObject.has("status") && responseObject.getInt("status") == 200) {
                        // The message must equal "success", ignoring case; any other message on a
                        // 200 status is shown as the error text.
                        if (responseObject.has("message") && responseObject.getString("message").equalsIgnoreCase("success")) {
                            AppUtilities2.getInstance().showToast("OTP verified successfully.", getActivity(), 112);
                            if (response != null) {

                                Map<String, String> tempToken = new HashMap<>();
                                tempToken.put("phone", phone);
                                tempToken.put("otp", otp);
                                // Only a logged-out user is also logged in through AuthApi with
                                // the same phone and code; logged-in users skip this step.
                                if (!AppController.getInstance().isLoggedIn) {
                                    AuthApi.verifyOtp(true, tempToken, new LoginHandler() {
                                        @Override
                                        public void onSignUpSuccess(JSONObject jsonObject) {
                                            super.onSignUpSuccess(jsonObject);
                                            if (optInWhatsapp) {
                                                AppUtilities2.UserStatusHelper.updateToggle(true, "androidApp-PayRentHome");
                                            }
                                        }

                                        @Override
                                        public void onLoginSuccess(JSONObject jsonObject) {
                                            super.onLoginSuccess(jsonObject);
                                            if (optInWhatsapp) {
                                                AppUtilities2.UserStatusHelper.updateToggle(true, "androidApp-PayRentHome");
                                            }
                                        }
                                    });
                                }

                                // Dismissal and the payment check run right after the login
                                // request starts, without waiting for its callbacks.
                                dismiss();
                                ((PayRentActivity) getActivity()).checkPaymentStatus(true);
                            }
                        } else {
                            if (responseObject.has("message")) {
                                AppUtilities2.getInstance().showToastAtOffset(responseObject.getString("message"), getActivity(), 112);
                                resetOtpInput();
                            } else {
                                AppUtilities2.getInstance().showToastAtOffset("Invalid OTP", getActivity(), 112);
                                resetOtpInput();
                            }
                        }
                        // Logged for every 200 response, whether the code was accepted or not.
                        CrashLogger.logError("otp_validate", "response:" + response);
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            @Override
            public void onJsonResponse(JSONObject jsonObjects) {
                CrashLogger.logDebug("jordan", "jordan");
            }

            @Override
            public void onError(VolleyError error) {
                try {
                    if (getActivity() != null && !getActivity().isFinishing() && progressDialog != null && progressDialog.isShowing())
                        progressDialog.cancel();
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.something_went_wrong), getActivity(), 112);
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            @Override
            public String getUrl() {
                return "" + ApiUrls.otpValidateAltUrl;
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();

                Map<String, String> finalparam = new HashMap<>();

                finalparam.put("phone", phone);
                finalparam.put("otp", otp);
                // Marks this validation as part of the rent payment flow, unlike sendOtp, which
                // sends only the phone.
                finalparam.put("flow", "rent_payment");

                params.putAll(finalparam);
                return params;
            }
        };
        apiRequestHandler.postFormForString(Request.Method.POST);

    }

    @Override
    public void onDestroyView() {
        // Clears the slot only if it is still this fragment's handler, so a newer instance's
        // handler is left in place.
        if (MySMSBroadcastReceiver.otpHandler == smsOtpHandler) {
            MySMSBroadcastReceiver.otpHandler = null;
        }
        super.onDestroyView();
    }
}
