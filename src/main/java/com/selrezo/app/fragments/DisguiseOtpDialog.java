/*
 * A dialog that asks the signed-in user to confirm their mobile number with an SMS one-time code.
 * Instead, the user can restart signup or change the number. onActivityCreated binds the views,
 * starts the SMS retriever, sends the first code and registers a hide-popup event on EventBus. It
 * also stores a Handler in MySMSBroadcastReceiver.otpHandler that copies a received code into the
 * input. onClick sends each button to requestOtp, verifyOtp, completeSignup, the dialer or
 * ChangeMobileNumberActivity. The network calls show loadingView while they run, and their
 * callbacks report outcomes to the optional DisguiseListener. onDestroyView undoes the static
 * handler and the event registration.
 */
package com.selrezo.app.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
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
import com.selrezo.app.R;
import com.selrezo.app.activities.ChangeMobileNumberActivity;
import com.selrezo.app.activities.NBLauncherActivity;
import com.selrezo.app.activities.NBMyProfileActivity;
import com.selrezo.app.activities.NBOwnerContactSignupNewFlow;
import com.selrezo.app.activities.NBSingleSignUpFlowActivity;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.receivers.MySMSBroadcastReceiver;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import callbacks2.DisguiseListener;
import chat.ChatEvent;
import chat.ChatEventListener;
import chat.EventBus;
import chat.EventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DisguiseOtpDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Passed to every trackEvent call here: as the first argument for OTP and close events, and as
     * the second for the page-open event.
     */
    private static final String screenName = "X";
    /**
     * Optional and checked for null before each call; it receives onVerified, onContinue or
     * onChangeNumber.
     */
    private DisguiseListener disguiseListener;
    /**
     * Time in milliseconds of the last successful resend. It stays 0 until then, so the first
     * resend tap is never throttled.
     */
    long lastOtpRequestTime = 0;
    /**
     * These views are bound in onActivityCreated and are null before it runs, so showLoader and
     * validation need that step to have happened first.
     */
    LinearLayout loadingView;
    TextInputEditText otpInput;
    TextInputLayout otpLayout;
    TextView callSupportText;
    Button continueButton, changeNumberButton, resendOtpButton, submitOtpButton;
    /**
     * The same instance must be passed to EventBus.unregister in onDestroyView that was registered
     * in onActivityCreated.
     */
    private ChatEvent popupEvent;
    /**
     * Kept so onDestroyView can clear the receiver's static handler only while it still points at
     * this dialog's handler.
     */
    private Handler smsOtpHandler;

    /**
     * DialogFragment needs a public no-argument constructor so the framework can recreate it.
     */
    public DisguiseOtpDialog() {
    }

    /**
     * Runs before each validation so that an earlier "required" error does not stay on screen
     * after the input changes.
     */
    private void clearOtpError() {
        otpLayout.setError(null);
    }

    /**
     * Checks only that the trimmed code is not empty, so "  " fails and "12" passes; the server
     * judges whether the code is correct. Invalid fields are collected so that the first one can
     * take focus.
     */
    private boolean validateOtpInput() {
        clearOtpError();
        ArrayList<View> focusList = new ArrayList<>();
        boolean success = true;

        if (TextUtils.isEmpty(otpInput.getText().toString().trim())) {
            success = false;
            focusList.add(otpInput);
            otpLayout.setError(getString(R.string.error_field_required));
        }

        // With the single check above, the list holds at most one view.
        if (!success && focusList.size() > 0) {
            focusList.get(0).requestFocus();
        }
        return success;
    }

    /**
     * Posts to signoutUrl. On success it logs out, clears the disguise flag, signs out any live
     * launcher, opens a signup flow, notifies the listener and dismisses. On error it shows a
     * toast and leaves the dialog open for another try.
     */
    void completeSignup() {
        showLoader(true);

        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public void onStringResponse(String response) {
                try {
                    AppUtilities2.getInstance().showToast(getString(R.string.we_have_sent_required_documents_via_sms), getActivity(), 0);
                    NBMyProfileActivity.logout(getActivity());
                    AppPreferences.setUserField("isUserDisguiseOrNC", false);
                    showLoader(false);
                    // The static instance is null when no launcher is alive, hence the guard.
                    NBLauncherActivity activity = NBLauncherActivity.instance;
                    if (activity != null) {
                        activity.signOut();
                    }
                    // The v2 flow opens with no extras; the older flow gets show=shortlist and
                    // login=true.
                    if (AppPreferences.isSignupV2()) {
                        Intent intent = new Intent(getActivity(), NBSingleSignUpFlowActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), NBOwnerContactSignupNewFlow.class);
                        intent.putExtra("show", "shortlist");
                        intent.putExtra("login", "true");
                        startActivity(intent);
                    }
                    // The listener is told while the dialog is still attached: the hide-popup
                    // event from setUserField above has begun the dismiss, which completes later.
                    if (disguiseListener != null)
                        disguiseListener.onContinue();

                    dismiss();
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            @Override
            public void onError(VolleyError error) {
                try {
                    error.printStackTrace();
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.email_sent_error), getActivity(), 112);
                    showLoader(false);
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            @Override
            public String getUrl() {
                return ApiUrls.signoutUrl;
            }

            @Override
            public Map<String, String> buildParams() {
                // Only the base parameters are sent; no phone number is added for this call.
                return super.buildParams();
            }
        }.postFormForString(Request.Method.POST);
    }

    /**
     * Starts the platform SMS retriever; this dialog's Handler, stored in
     * MySMSBroadcastReceiver.otpHandler, fills in a received code.
     */
    void startSmsListener() {
        MySMSBroadcastReceiver.startSmsRetriever2(getActivity());
    }

    /**
     * Posts to the send-code URL. Pass initial=true for the automatic first send, which does not
     * start the resend timer.
     */
    void requestOtp(final boolean initial) {
        showLoader(true);

        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public void onStringResponse(String response) {
                try {
                    try {
                        JSONObject jResponse = new JSONObject(response);
                        int status = jResponse.optInt("status");
                        int statusCode = jResponse.optInt("statusCode");
                        // Both values must match. For example, status 200 with any other
                        // statusCode is treated as a failure and tracked as OTP_REQUEST_FAILED.
                        if (status == 200 && statusCode == 11001) {
                            // Only a successful resend starts the 20-second wait, so right after
                            // the automatic first send the user may resend at once.
                            if (!initial)
                                lastOtpRequestTime = AppUtilities2.getCurrentTimeMillis();
                            AppUtilities2.getInstance().showToast("OTP is sent to " + AppPreferences.getMaskedMobile(), getActivity(), 112);
                            AppUtilities2.getInstance().trackEvent(screenName, "OTP_RECEIVED", new HashMap<>());
                        } else {
                            AppUtilities2.getInstance().showToastAtOffset(getString(R.string.email_sent_error), getActivity(), 112);
                            AppUtilities2.getInstance().trackEvent(screenName, "OTP_REQUEST_FAILED", new HashMap<>());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.email_sent_error), getActivity(), 112);
                        AppUtilities2.getInstance().trackEvent(screenName, "OTP_REQUEST_FAILED", new HashMap<>());
                    }
                    // The inner catch lets a malformed body fall through to here, so the loader is
                    // hidden after success, failure and parse errors alike.
                    showLoader(false);
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            @Override
            public void onError(VolleyError error) {
                try {
                    error.printStackTrace();
                    showLoader(false);
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            @Override
            public String getUrl() {
                // The "@phone_no" placeholder in the URL template takes the stored mobile number,
                // which is also sent as the phone form field.
                return ApiUrls.otpSendV2Url.replace("@phone_no", AppPreferences.getUserMobile());
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                params.put("phone", AppPreferences.getUserMobile());
                return params;
            }
        }.postFormForString(Request.Method.POST);
    }

    /**
     * The host sets this before a button is tapped; passing null means outcomes go unreported.
     */
    public void setDisguiseListener(DisguiseListener listener) {
        disguiseListener = listener;
    }

    /**
     * The views are bound before requestOtp(true) because showLoader uses loadingView straight
     * away.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        callSupportText = getView().findViewById(R.id.call_support_text);
        // The text must contain the literal "+91". The underline runs from its first occurrence to
        // the end of the text, since indexOf returns -1 when it is absent.
        String type = getString(R.string.disguise_call_text).replace("@phone", AppPreferences.getMaskedMobile());
        int indexOfNum = type.indexOf("+91");
        SpannableString callSpan = new SpannableString(type);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        callSpan.setSpan(underlineSpan, indexOfNum, callSpan.length(), 0);
        callSupportText.setText(callSpan);
        loadingView = getView().findViewById(R.id.loading_view);
        otpInput = getView().findViewById(R.id.otp_input);
        otpLayout = getView().findViewById(R.id.otp_layout);
        resendOtpButton = getView().findViewById(R.id.resend_otp_button);
        submitOtpButton = getView().findViewById(R.id.submit_button);
        continueButton = getView().findViewById(R.id.continue_button);
        changeNumberButton = getView().findViewById(R.id.change_number_button);
        callSupportText.setOnClickListener(this);
        resendOtpButton.setOnClickListener(this);
        submitOtpButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        changeNumberButton.setOnClickListener(this);
        startSmsListener();
        // request otp
        requestOtp(true);
        // The event may arrive after the state has been saved, when a plain dismiss would throw,
        // so dismissAllowingStateLoss is used.
        popupEvent = new ChatEvent(EventType.HIDE_DISGUISE_POPUP, new ChatEventListener() {
            @Override
            public void onEvent() {
                AppUtilities2.getInstance().trackEvent(screenName, "ClosedByEvent", new HashMap<>());
                dismissAllowingStateLoss();
            }
        });
        EventBus.register(popupEvent);

        // new Handler() uses the current thread's looper, the main thread here. The code is
        // skipped when the activity is finishing, and errors such as a detached fragment are
        // logged.
        MySMSBroadcastReceiver.otpHandler = smsOtpHandler = new Handler() {
            public void handleMessage(Message msg) {
                try {
                    if (!getActivity().isFinishing()) {
                        String otp = msg.getData().getString("otp");
                        otpInput.setText(otp);
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

        };
        // Logged once each time the dialog's view is created.
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen, screenName, new HashMap<>());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.resend_otp_button:
                // The OTP may be requested again only after 20 seconds
                if (AppUtilities2.getCurrentTimeMillis() - lastOtpRequestTime > 20000) {
                    requestOtp(false);
                } else {
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.otp_wait), getActivity(), 112);
                }
                break;
            case R.id.call_support_text:
                // ACTION_DIAL only opens the dialer with the number filled in and places no call;
                // nothing happens when no SIM is ready.
                if (AppUtilities2.isSimReady(getActivity())) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    callIntent.setData(Uri.parse("tel:+910000000000"));
                    startActivity(callIntent);
                }
                break;
            case R.id.submit_button:
                // The code is sent to the server only after the non-empty check passes.
                if (validateOtpInput())
                    verifyOtp();
                break;
            case R.id.continue_button:
                // Runs at once with no confirmation step.
                completeSignup();
                break;
            case R.id.change_number_button:
                Intent intent = new Intent(getActivity(), ChangeMobileNumberActivity.class);
                intent.putExtra("source", "DisguiseDialog");
                startActivity(intent);
                // The listener is told before dismiss. ChangeMobileNumberActivity is launched
                // first, with "DisguiseDialog" as its source.
                if (disguiseListener != null)
                    disguiseListener.onChangeNumber();
                dismiss();
                break;
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The two-argument inflate attaches the view to container whenever container is non-null.
        View view = inflater.inflate(R.layout.disguise_dialog_layout, container);
        return view;
    }

    /**
     * Posts the trimmed code and the phone number to loginOtpUrl. A response with status 200
     * verifies the account. Any other status shows the server's message, and a body that cannot be
     * parsed shows the default error.
     */
    void verifyOtp() {
        showLoader(true);

        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public void onStringResponse(String response) {
                try {
                    // The status is reduced to 1 for success and 0 otherwise; a parse failure
                    // leaves it at 0.
                    int status = 0;
                    String message = getString(R.string.email_sent_error);
                    try {
                        JSONObject jResponse = new JSONObject(response);
                        status = jResponse.optInt("status");
                        message = jResponse.optString("message");
                        if (status == 200) {
                            status = 1;
                        } else
                            status = 0;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (status == 1) {
                        AppUtilities2.getInstance().showToast(getString(R.string.dialog_verified), getActivity(), 112);
                        AppUtilities2.getInstance().trackEvent(screenName, "AccountVerified", new HashMap<>());
                        // This is the same flag completeSignup clears, so both paths end the
                        // disguise state.
                        AppPreferences.setUserField("isUserDisguiseOrNC", false);
                        if (disguiseListener != null)
                            disguiseListener.onVerified();
                        dismiss();
                    } else
                        AppUtilities2.getInstance().showToastAtOffset(message, getActivity(), 112);
                    // The loader is hidden after either outcome, including after dismiss on
                    // success.
                    showLoader(false);
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            @Override
            public void onError(VolleyError error) {

                try {
                    // getString needs an attached fragment, so a detached dialog returns early and
                    // leaves the loader as it is.
                    if (getActivity() == null)
                        return;
                    error.printStackTrace();
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.email_sent_error), getActivity(), 112);
                    showLoader(false);
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            @Override
            public String getUrl() {
                return ApiUrls.loginOtpUrl;
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                params.put("otp", otpInput.getText().toString().trim());
                params.put("phone", AppPreferences.getUserMobile());
                return params;
            }
        }.postFormForString(Request.Method.POST);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
     */
    void showLoader(boolean show) {
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        // A newer instance may already have replaced the static handler, and this check keeps it
        // from being cleared.
        if (MySMSBroadcastReceiver.otpHandler == smsOtpHandler) {
            MySMSBroadcastReceiver.otpHandler = null;
        }
        // Unregistering stops later hide events from dismissing a dialog whose view is gone; the
        // cleanup runs before super.
        EventBus.unregister(popupEvent);
        super.onDestroyView();
    }
}
