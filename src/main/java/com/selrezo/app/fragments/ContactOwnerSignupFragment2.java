/*
 * Runs the second sign-in step of a contact-owner flow hosted by NBOwnerContactSignupNewFlow,
 * where the user logs in with an OTP or a password for the phone number held in the host's
 * sourceTag. The radio group stores the chosen method label in the host's callerTag. Choosing OTP
 * starts the SMS retriever and requests a code; the receiver's static handler passes an arriving
 * code to onOtpReceived, which calls login, as does the login button after validation. login sends
 * credentials through AuthApi.verifyOtp; its success and disguise-verified callbacks either finish
 * the host with RESULT_OK or call postContactOwner, whose response sets the host's result and
 * finishes it. progressDialog and otpTimer are shared by these paths, and onDestroyView releases
 * the receiver's handler.
 */
package com.selrezo.app.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.mukesh.OtpView;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.ChangeMobileNumberActivity;
import com.selrezo.app.activities.HybridGenericActivity;
import com.selrezo.app.activities.NBOwnerContactSignupNewFlow;
import com.selrezo.app.activities.NbMyPlanActivity;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.receivers.MySMSBroadcastReceiver;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.AuthApi;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import callbacks2.DisguiseListener;
import callbacks2.LoginHandler;
import callbacks2.SimpleEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host must be an NBOwnerContactSignupNewFlow, because onAttach casts the activity to it and a
 * different host throws ClassCastException there; every method reads sourceTag, callerTag,
 * propertyId or showFlag from that host.
 */
public class ContactOwnerSignupFragment2 extends Fragment implements SimpleEventListener {

    /**
     * Inflated in onCreateView; bindViews and the radio listener look views up inside it, so it
     * must be set before either runs.
     */
    private View rootView;

    RadioGroup loginMethodGroup;
    EditText phoneInput;
    EditText passwordInput;
    EditText smsOtpInput;
    TextView skipButton;
    LinearLayout passwordLayout;
    RelativeLayout otpLayout;
    ImageView logoView;
    ImageView backIcon;
    AppCompatButton loginButton;
    /**
     * Host set in onAttach; its public fields carry the phone (sourceTag), the chosen method label
     * (callerTag), the property and the flags between this fragment and the first page.
     */
    NBOwnerContactSignupNewFlow contactActivity;
    TextView resendOtpButton;
    TextView otpErrorText;
    TextView passwordErrorText;
    OtpView otpView;
    /**
     * Shared by login, by OTP requests from the handler path and by all response callbacks; each
     * of login and a successful handler-path OTP request replaces it with a new instance, and
     * callbacks dismiss it only while the activity is not finishing.
     */
    ProgressDialog progressDialog;
    /**
     * Kept so onDestroyView can clear the receiver's static handler only when it still points at
     * this fragment's instance.
     */
    private Handler smsOtpHandler;

    /**
     * One instance per fragment, so onUserDisguised can check isAdded and avoid showing the dialog
     * twice when the callback repeats.
     */
    DisguiseOtpDialog disguiseFragment = new DisguiseOtpDialog();


    /**
     * Duration and interval are both 30000 ms and onTick is empty, so only onFinish matters, 30
     * seconds after start. It is started after a successful handler-path OTP request and cancelled
     * at the start of login, so it only fires when no login began within those 30 seconds after
     * the code was sent.
     */
    CountDownTimer otpTimer = new CountDownTimer(30000, 30000) {

        @Override
        public void onTick(long l) {
        }

        @Override
        public void onFinish() {
            try {
                // Dismissing a dialog whose window is already gone can throw
                // IllegalArgumentException, which is ignored below; other exceptions are logged so
                // the timer never crashes the app.
                if (!contactActivity.isFinishing() && getActivity() != null && !getActivity().isFinishing()) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            } catch (IllegalArgumentException e) {
            } catch (Exception e) {
                CrashLogger.logException(e);
            }

            // Shown whether or not the dialog was dismissed, telling the user the SMS was not
            // picked up automatically and the code must be typed in.
            AppUtilities2.getInstance().showToast("Please enter otp to login.", getActivity(), Toast.LENGTH_SHORT);

        }
    };

    /**

     * Simple Event Listeners

     */
    @Override
    public void onEvent() {
        // Called by the host through SimpleEventListener when this page is shown again; it wipes
        // both error labels and all three credential fields so stale input from a previous attempt
        // cannot be submitted.
        CrashLogger.logError("pavel", "fragmentBecameVisible 2");
        passwordErrorText.setVisibility(View.GONE);
        otpErrorText.setVisibility(View.GONE);
        passwordInput.setText("");
        smsOtpInput.setText("");
        otpView.setText("");
        // A null sourceTag leaves the previous phone text in place instead of clearing it.
        if (contactActivity.sourceTag != null) {
            phoneInput.setText(contactActivity.sourceTag);
        }

    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Stored before onCreateView, which uses contactActivity in bindViews and setHostActivity.
        contactActivity = (NBOwnerContactSignupNewFlow) activity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Starts with the keyboard hidden and makes the window resize when it opens, so the fields
        // and login button stay reachable above it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        rootView = inflater.inflate(R.layout.contact_signup_flow_fragment2, container, false);
        CrashLogger.logError("pavel", "ContactOwnerSignupFlowFragment2 oncreateView");
        AppUtilities2.getInstance().setHostActivity(contactActivity);
        // bindViews must run first, because setupListeners attaches listeners to the views it
        // finds; setupListeners also installs the SMS handler.
        bindViews();
        setupListeners();
        return rootView;
    }




    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the host refers back to this fragment each time it returns to
        // the foreground.
        contactActivity.setPendingFragment(this);

    }

    /**

     * Utility Functions

     */

    private void postContactOwner(String propertyId) {
        // Posts a form to contactActivityUrl with the property id appended, e.g. id "abc" gives
        // contactActivityUrl + "abc". The response's data.message picks the outcome: SENT finishes
        // with RESULT_OK, LIMIT_EXCEEDED and NO_PLAN_SELECTED open a plan screen and finish,
        // BROKER_NOTVERIFIED toasts and finishes with RESULT_CANCELED, and the two
        // PHONE_NOTVERIFIED values open ChangeMobileNumberActivity and leave the host open.
        AppUtilities2.getInstance().sendFirebaseContentEvent(GoogleAnalyticsEventCategory.EWC_CONTACT_OWNER_SIGNIN_INITIATED);

        String url = ApiUrls.contactActivityUrl + propertyId;
        CrashLogger.logError("pavel", "postcallOwner " + url);
        ApiRequestHandler ownerRequestHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("pavel", "postcallOwner response " + response);
                // Returning here skips the dismissal at the end, so an open progress dialog keeps
                // showing.
                if (response == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString returns a nested object as its JSON text, so data and otherParams
                    // parse whether sent as objects or strings; any missing key throws
                    // JSONException, which skips every branch but still reaches the dismissal
                    // below.
                    JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                    JSONObject otherParams = new JSONObject(jsonObject.getString("otherParams"));
                    String statusMessage = jsonObject.getString("message");
                    // contains rather than equals, so any top-level message with "success" in it
                    // qualifies; otherwise only the dialog is dismissed and the host stays open.
                    if (statusMessage.contains("success")) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("propertyId", "" + AppController.getInstance().currentPropertyId);
                        params.put("userId", "" + AppController.getInstance().userId);

                        AppUtilities2.getInstance().sendLocalyticsEvent("ContactOwnerSuccess", params);

                        // SENT, LIMIT_EXCEEDED and NO_PLAN_SELECTED are matched exactly; the
                        // fallback branch matches BROKER_NOTVERIFIED with contains but the two
                        // phone values exactly.
                        if (dataObject.getString("message").equals("SENT")) {
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_sent");
                            Intent intent = new Intent();
                            intent.putExtra("message", "Message Sent");
                            // This result is replaced by RESULT_OK with the same intent below
                            // whenever the fragment is still added.
                            contactActivity.setResult(1, intent);
                            // Only the analytics labels depend on propertyType: 202 logs the Buy
                            // events, 201 Rent, 203 Pg and any other value Flatmate; the same
                            // split repeats in the branches below.
                            if (AppController.getInstance().propertyType == 202) {
                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Buy", new HashMap<>());
                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_DETAIL_PAGE_BUY, new HashMap<>());
                            } else if (AppController.getInstance().propertyType == 201) {
                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Rent", new HashMap<>());
                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_DETAIL_PAGE_RENT, new HashMap<>());
                            } else if (AppController.getInstance().propertyType == 203) {
                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Pg", new HashMap<>());
                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_DETAIL_PAGE_PG, new HashMap<>());
                            } else {
                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Flatmate", new HashMap<>());
                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_DETAIL_PAGE_FLATMATE, new HashMap<>());
                            }
                            AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "sent", new HashMap<>());
                            // When the current property is not yet in contactedOwnerMap, the whole
                            // map is cleared and the owner list refetched so it includes this
                            // owner; if the key is present no fetch happens.
                            if (!AppController.getInstance().contactedOwnerMap.containsKey(AppController.getInstance().currentPropertyId)) {
                                AppController.getInstance().contactedOwnerMap.clear();
                                AppUtilities2.getInstance().fetchOwnerListForChat(ApiUrls.userProfileContactsUrl);
                            }
                            AppUtilities2.getInstance().showToast("Owner Details Sent", getActivity(), Toast.LENGTH_SHORT);
                            // If the fragment was detached before the response arrived, the host
                            // keeps result code 1 from above and is not finished here.
                            if (contactActivity != null && isAdded()) {
                                contactActivity.setResult(Activity.RESULT_OK, intent);
                                contactActivity.finish();
                            }
                            // Runs even when the fragment is detached, using the host's
                            // propertyId, latitude and longitude.
                            AppUtilities2.getInstance().addGeofence(contactActivity.propertyId, contactActivity.latitude, contactActivity.longitude);
                        } else if (dataObject.getString("message").equals("LIMIT_EXCEEDED")) {
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_upgradeplan");
                            if (AppController.getInstance().propertyType == 202) {
                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Buy", new HashMap<>());
                            } else if (AppController.getInstance().propertyType == 201) {
                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Rent", new HashMap<>());
                            } else if (AppController.getInstance().propertyType == 203) {
                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Pg", new HashMap<>());
                            } else {
                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Flatmate", new HashMap<>());
                            }
                            AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "upgradeplan", new HashMap<>());
                            // Either plan screen is opened only while attached; the configuration
                            // flag chooses the web plan page over NbMyPlanActivity, and the host
                            // finishes in both cases, though only the native branch sets
                            // RESULT_CANCELED explicitly.
                            if (contactActivity != null && isAdded()) {
                                if(AppPreferences.getConfiguration().getEnableHybridResidentialPlans()){
                                    HybridGenericActivity.start(contactActivity, AppPreferences.getPlanUrls().getNb_residential_tenant_url());
                                }else {
                                    Intent intent = new Intent(contactActivity, NbMyPlanActivity.class);
                                    startActivity(intent);
                                    contactActivity.setResult(Activity.RESULT_CANCELED);

                                }
                                contactActivity.finish();
                            }

                        } else if (dataObject.getString("message").equals("NO_PLAN_SELECTED")) {
                            // Same handling as LIMIT_EXCEEDED, differing only in the event names
                            // logged.
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_chooseplan");
                            if (AppController.getInstance().propertyType == 202) {
                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Buy", new HashMap<>());
                            } else if (AppController.getInstance().propertyType == 201) {
                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Rent", new HashMap<>());
                            } else if (AppController.getInstance().propertyType == 203) {
                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Pg", new HashMap<>());
                            } else {
                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Flatmate", new HashMap<>());
                            }
                            AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "chooseplan", new HashMap<>());
                            if (contactActivity != null && isAdded()) {
                                if(AppPreferences.getConfiguration().getEnableHybridResidentialPlans()){
                                    HybridGenericActivity.start(contactActivity, AppPreferences.getPlanUrls().getNb_residential_tenant_url());
                                }else {
                                    Intent intent = new Intent(contactActivity, NbMyPlanActivity.class);
                                    startActivity(intent);
                                    contactActivity.setResult(Activity.RESULT_CANCELED);

                                }
                                contactActivity.finish();
                            }
                        } else {
                            // Logged for every other data.message value before the finer checks
                            // below, so an unknown value logs only this event and leaves the host
                            // open.
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_underprocess");
                            if (dataObject.getString("message").contains("BROKER_NOTVERIFIED")) {
                                if (AppController.getInstance().propertyType == 202) {
                                    AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Buy", new HashMap<>());
                                } else if (AppController.getInstance().propertyType == 201) {
                                    AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Rent", new HashMap<>());
                                } else if (AppController.getInstance().propertyType == 203) {
                                    AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Pg", new HashMap<>());
                                } else {
                                    AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Flatmate", new HashMap<>());
                                }
                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "underprocess", new HashMap<>());
                                AppUtilities2.getInstance().showToast("Owner details will be sent to your email/mobile soon.", getActivity(), Toast.LENGTH_SHORT);
                                if (contactActivity != null && isAdded()) {
                                    contactActivity.setResult(Activity.RESULT_CANCELED);
                                    contactActivity.finish();
                                }
                            } else if ("PHONE_NOTVERIFIED_NRI".equals(dataObject.getString("message"))) {
                                if (contactActivity != null && isAdded()) {
                                    Intent intent = new Intent(contactActivity, ChangeMobileNumberActivity.class);
                                    // optString yields an empty extra when nriContactNumber is
                                    // absent; the host is not finished, so the user returns to
                                    // this screen afterwards.
                                    intent.putExtra("NRI_MISSED_CALL", dataObject.optString("nriContactNumber"));
                                    startActivity(intent);
                                }
                            } else if ("PHONE_NOTVERIFIED".equals(dataObject.getString("message"))) {
                                if (contactActivity != null && isAdded()) {
                                    Intent intent = new Intent(contactActivity, ChangeMobileNumberActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Only printed; execution continues to the dismissal below.
                    e.printStackTrace();
                }
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (progressDialog != null) progressDialog.dismiss();
                }

            }

            @Override
            public void onError(VolleyError error) {
                CrashLogger.logError("pavel", "onResponse error" + error.getMessage());

                // A null message shows a toast and returns without dismissing the progress dialog
                // or setting a result.
                if (error.getMessage() == null) {
                    AppUtilities2.getInstance().showToastAtOffset("Server Error,Please try again", getActivity(), 60);
                    return;
                }
                // A refused connection only sets result code 1 with a message on the host; the
                // host is not finished, so the user can retry.
                if (error.getMessage().contains("refused")) {
                    Intent intent = new Intent();
                    intent.putExtra("message", "conection error, please try again");
                    contactActivity.setResult(1, intent);
                }
                error.printStackTrace();
                CrashLogger.logError("pavel", "contact owner onErrorResponse " + error);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (progressDialog != null) progressDialog.dismiss();
                }

            }

            @Override
            public Map<String, String> buildParams() {
                // Identifies the user from saved preferences plus the in-memory userId, not from
                // the phone field on this page.
                Map<String, String> params = new HashMap<>();
                params.put("email", AppPreferences.getUserEmail());
                params.put("phone", AppPreferences.getUserMobile());
                params.put("name", AppPreferences.getUserName());
                params.put("userId", AppController.getInstance().userId);
                CrashLogger.logError("pavel", "contact owner params " + params);
                return params;
            }

            @Override
            public String getUrl() {
                return "" + url;
            }
        };

        ownerRequestHandler.postFormForString(0);
    }


    /**
     * A number starting with "+91" keeps fromHandler as given; any other prefix forces fromHandler
     * false, so no auto-login dialog or timer appears. For example, "+44..." calls
     * sendOtpRequest(false, true) even from the resend button.
     */
    private void requestOtpByCountry(boolean fromHandler) {
        if (phoneInput.getText().toString().startsWith("+91")) {
            sendOtpRequest(fromHandler, false);
        } else {
            sendOtpRequest(false, true);
        }
    }

    /**
     * Posts the host's sourceTag as the phone, not the field text; bindViews fills the field from
     * sourceTag and disables it, so the two normally agree.
     */
    private void sendOtpRequest(boolean fromHandler, boolean isNonIndian) {
        CrashLogger.logError("pavel", "generateOtp is called -- - - -  -");
        ApiRequestHandler requestHandler = new ApiRequestHandler() {

            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public void onStringResponse(String response) {

                CrashLogger.logError("pavel", "generateOtp is called response - - -  -  " + response);
                if (response == null) {
                    return;
                }
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // optString returns "" for a missing status, so nothing happens; contains
                    // means "200" anywhere in the status, such as "200" or "HTTP 200", counts as
                    // sent.
                    String statusMessage = jsonObject.optString("status");

                    if (statusMessage.contains("200")) {
                        // fromHandler shows a waiting dialog and starts the 30 second timer while
                        // the SMS retriever waits; otherwise only a toast confirms the code was
                        // sent.
                        if (fromHandler) {
                            progressDialog = new ProgressDialog(contactActivity);
                            progressDialog.setMessage("Trying to auto log in....");
                            progressDialog.show();
                            otpTimer.start();
                        } else {
                            if (isNonIndian) {
                                AppUtilities2.getInstance().showToast(getString(R.string.otp_sent_to_non_indian_country), getActivity(), Toast.LENGTH_SHORT);
                            } else {
                                AppUtilities2.getInstance().showToast(getString(R.string.otp_sent_to_non_indian), getActivity(), Toast.LENGTH_SHORT);
                            }
                        }

                    }

                } catch (JSONException e) {
                    // A malformed body is printed and any other failure is logged, so a bad OTP
                    // response never crashes the screen.
                    e.printStackTrace();
                } catch (Exception ex) {
                    CrashLogger.logException(ex);
                }

            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = new HashMap<>();
                params.put("phone", contactActivity.sourceTag);
                return params;
            }

            @Override
            public String getUrl() {
                return "" + ApiUrls.otpSendUrl;
            }
        };
        requestHandler.postFormForString(1);
    }

    /**
     * Only null and "" fail; a value of spaces counts as not blank and is sent as is.
     */
    private boolean isNotBlank(String input) {
        return input != null && !input.equals("");
    }

    private void setupListeners() {
        loginMethodGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // callerTag becomes the selected button's label, so labels must contain "otp" or
                // "password" in any case for either branch below to change the layouts.
                RadioButton btn = rootView.findViewById(checkedId);
                contactActivity.callerTag = btn.getText().toString();
                passwordErrorText.setVisibility(View.GONE);
                otpErrorText.setVisibility(View.GONE);
                if (AppUtilities2.getInstance().containsIgnoreCase("" + contactActivity.callerTag, "otp")) {
                    otpLayout.setVisibility(View.VISIBLE);
                    passwordLayout.setVisibility(View.GONE);
                    otpErrorText.setVisibility(View.GONE);
                    // The retriever is started before the OTP request so an SMS arriving quickly
                    // is still caught.
                    startSmsRetriever();
                    // Both branches route through requestOtpByCountry, which checks the prefix
                    // again; a "+91" number takes the handler path with the waiting dialog and
                    // timer.
                    if (phoneInput.getText().toString().startsWith("+91")) {
                        requestOtpByCountry(true);

                    } else {
                        requestOtpByCountry(false);
                    }

                } else if (AppUtilities2.getInstance().containsIgnoreCase("" + contactActivity.callerTag, "password")) {
                    passwordLayout.setVisibility(View.VISIBLE);
                    otpLayout.setVisibility(View.GONE);
                    passwordErrorText.setVisibility(View.GONE);

                }
            }
        });


        // Passes true, so for a "+91" number a successful resend shows the waiting dialog again
        // and restarts the timer; the SMS retriever is not restarted here.
        resendOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestOtpByCountry(true);
            }
        });

        // Logs a back event and asks the host to return to the first page; the skip button below
        // does the same without the event.
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "SignIn_Initiated-back", new HashMap<>());
                contactActivity.resetToFirstPage(true);
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    //Hide the soft keyboard if needed
                    InputMethodManager imm = (InputMethodManager) contactActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // getCurrentFocus returns null when no view has focus, making this call throw;
                    // the catch lets validation continue.
                    imm.hideSoftInputFromWindow(contactActivity.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // "" + callerTag turns a null tag into "null", which lacks "otp", so with no
                // method chosen the password path is validated.
                boolean useOTP = AppUtilities2.containsIgnoreCase("" + contactActivity.callerTag, "otp");
                CrashLogger.logError("pavel", "useOTP --- " + useOTP);
                if (useOTP) {
                    // OTP Authentication

                    if (!isNotBlank(otpView.getText().toString())) {
                        otpErrorText.setText("Please enter Otp");
                        otpErrorText.setVisibility(View.VISIBLE);
                    } else {
                        otpErrorText.setVisibility(View.GONE);
                        otpErrorText.setText("");
                        login();
                    }
                } else {
                    // Password Authentication
                    if (!isNotBlank(passwordInput.getText().toString())) {
                        CrashLogger.logError("pavel", "888888888");
                        passwordErrorText.setText("Please enter password");
                        passwordErrorText.setVisibility(View.VISIBLE);
                    } else {
                        passwordErrorText.setVisibility(View.GONE);
                        passwordErrorText.setText("");
                        login();
                    }
                }
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactActivity.resetToFirstPage(true);
            }
        });
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE) {
                    // Done on the keyboard runs the same validation and login as a tap; returning
                    // false leaves the event unconsumed so the default Done handling still runs.
                    loginButton.performClick();
                }
                return false;
            }
        });


        // The no-argument Handler binds to the looper of the thread running onCreateView, so the
        // receiver's messages run there; each new view replaces the static reference.
        MySMSBroadcastReceiver.otpHandler = smsOtpHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                try {
                    // A detached fragment makes getActivity return null; the resulting exception
                    // is logged instead of crashing, and the OTP is dropped.
                    if (!getActivity().isFinishing()) {
                        String otp = msg.getData().getString("otp");
                        onOtpReceived(otp);
                    }
                } catch (Exception ex) {
                    CrashLogger.logException(ex);
                }

            }
        };


    }


    private void bindViews() {
        // Fetch view from respective layout id and bind them with java files.
        loginMethodGroup = rootView.findViewById(R.id.login_type_group);
        phoneInput = rootView.findViewById(R.id.field_phone);
        passwordInput = rootView.findViewById(R.id.field_password);
        skipButton = rootView.findViewById(R.id.skip);
        resendOtpButton = rootView.findViewById(R.id.resend_button);
        backIcon = rootView.findViewById(R.id.back_icon);
        loginButton = rootView.findViewById(R.id.login_button);

        // Prefills from the host, like onEvent; the field is then disabled so the number can only
        // be changed on the first page.
        if (contactActivity.sourceTag != null) {
            phoneInput.setText(contactActivity.sourceTag);
        }

        smsOtpInput = rootView.findViewById(R.id.field_otp);
        phoneInput.setEnabled(false);

        passwordLayout = rootView.findViewById(R.id.password);
        // Both credential layouts stay hidden until a login method is selected in the radio group.
        passwordLayout.setVisibility(View.GONE);

        otpLayout = rootView.findViewById(R.id.otp_layout);
        otpLayout.setVisibility(View.GONE);

        logoView = rootView.findViewById(R.id.login_logo);


        otpErrorText = rootView.findViewById(R.id.otp_error);
        otpErrorText.setVisibility(View.GONE);
        passwordErrorText = rootView.findViewById(R.id.password_error);
        passwordErrorText.setVisibility(View.GONE);
        otpView = rootView.findViewById(R.id.otp_view);
        // Both flags are read from the host and must be non-null. loginFlag is checked second, so
        // with showFlag "shortlist" and loginFlag "true" the button reads "Login".
        if (((NBOwnerContactSignupNewFlow) getActivity()).showFlag.equalsIgnoreCase("shortlist")) {
            loginButton.setText("Shortlist");
        }
        if (((NBOwnerContactSignupNewFlow) getActivity()).loginFlag.equalsIgnoreCase("true")) {
            loginButton.setText("Login");

        }


    }


    /**

     * Posts login request to the server to verify the credentials

     */

    public void login() {
        CrashLogger.logError("pavel", "login ");
        // The dialog is only created here; onPreLogin shows it once the request starts.
        progressDialog = new ProgressDialog(contactActivity);
        progressDialog.setMessage("Logging in...");

        // Cancelled so the timer cannot dismiss this login's dialog or show its manual-entry toast
        // mid-request.
        otpTimer.cancel();
        final String phone = phoneInput.getText().toString();
        final Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // Recomputed from callerTag as in the click handler; exactly one of otp or password is
        // added to the phone.
        boolean useOTP = AppUtilities2.containsIgnoreCase("" + contactActivity.callerTag, "otp");
        if (useOTP) {
            params.put("otp", otpView.getText().toString());
        } else {
            params.put("password", passwordInput.getText().toString());

        }

        // useOTP tells AuthApi which credential to verify; the handler's callbacks drive every
        // outcome below.
        AuthApi.verifyOtp(useOTP, params, new LoginHandler() {

            @Override
            public void onLoginFailed(Map<String, String> params, String displayMessage, String errorType) {

                super.onLoginFailed(params, displayMessage, errorType);
                try {
                    CrashLogger.logError("pavel", "PostLoginFailure  displayMessage " + displayMessage + "  " + contactActivity.callerTag);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        if (progressDialog != null) progressDialog.dismiss();
                    }
                    // The method is read from callerTag again when the failure arrives, picking
                    // both the failure event and which error label shows the message.
                    if (AppUtilities2.getInstance().containsIgnoreCase("" + contactActivity.callerTag, "otp")) {
                        AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "SignIn_failed-otp", new HashMap<>());
                    } else {
                        AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "SignIn_failed-password", new HashMap<>());
                    }

                    if (AppUtilities2.getInstance().containsIgnoreCase("" + contactActivity.callerTag, "otp")) {
                        otpErrorText.setVisibility(View.VISIBLE);
                        otpErrorText.setText((displayMessage));
                    } else {
                        CrashLogger.logError("pavel", "error password");
                        passwordErrorText.setVisibility(View.VISIBLE);
                        passwordErrorText.setText((displayMessage));

                    }

                    // Falls back to the generic error string when the server sends an empty
                    // message.
                    AppUtilities2.getInstance().showToastAtOffset((TextUtils.isEmpty(displayMessage) ? getString(R.string.generic_error_message) : displayMessage), getActivity(), 112);
                } catch (Exception ex) {
                    CrashLogger.logException(ex);
                }
            }

            @Override
            public void onLoginSuccess(JSONObject user) {
                super.onLoginSuccess(user);

                try {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        if (progressDialog != null) progressDialog.dismiss();
                    }
                    otpErrorText.setVisibility(View.GONE);
                    passwordErrorText.setVisibility(View.GONE);
                    // The static isSignupActive flag only picks the toggle value; the label is the
                    // same in both cases.
                    if (NBOwnerContactSignupNewFlow.isSignupActive) {
                        AppUtilities2.UserStatusHelper.updateToggle(true, "androidApp-Login");
                    } else
                        AppUtilities2.UserStatusHelper.updateToggle(false, "androidApp-Login");

                    // postContactOwner only queues a request, so the activity is left open and
                    // its response decides the result and whether the activity finishes.
                    if (contactActivity.propertyId != null) {
                        // Shortlist flows skip the contact request and finish with RESULT_OK, as
                        // does a null propertyId.
                        if (!(contactActivity.showFlag.equalsIgnoreCase("shortlist")))
                            postContactOwner(contactActivity.propertyId);
                        else {
                            contactActivity.setResult(Activity.RESULT_OK);
                            contactActivity.finish();
                        }
                    } else {
                        contactActivity.setResult(Activity.RESULT_OK);
                        contactActivity.finish();
                    }
                    // Runs after the request is queued or after finish is called, in every branch
                    // unless an exception was thrown first.
                    AppController.getInstance().onUserLoggedIn();
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            @Override
            public void onUserDisguised() {
                super.onUserDisguised();
                try {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        if (progressDialog != null) progressDialog.dismiss();
                    }

                    // Not cancelable, so the user must verify, change number or continue. show
                    // commits a transaction that runs later, so setting the listener just after it
                    // still precedes any user action.
                    if (getActivity() != null && !getActivity().isFinishing() && !disguiseFragment.isAdded()) {
                        disguiseFragment.setCancelable(false);
                        disguiseFragment.show(getChildFragmentManager(), "DISGUISE");
                        disguiseFragment.setDisguiseListener(new DisguiseListener() {
                            @Override
                            public void onVerified() {
                                if (NBOwnerContactSignupNewFlow.isSignupActive) {
                                    AppUtilities2.UserStatusHelper.updateToggle(true, "androidApp-Login");
                                } else
                                    AppUtilities2.UserStatusHelper.updateToggle(false, "androidApp-Login");

                                // This mirrors the success path: contact the owner, whose response
                                // then finishes, unless the flow is a shortlist, which finishes with
                                // RESULT_OK.
                                if (contactActivity.propertyId != null) {
                                    if (!(contactActivity.showFlag.equalsIgnoreCase("shortlist")))
                                        postContactOwner(contactActivity.propertyId);
                                    else {
                                        contactActivity.setResult(Activity.RESULT_OK);
                                        contactActivity.finish();
                                    }
                                } else {
                                    contactActivity.setResult(Activity.RESULT_OK);
                                    contactActivity.finish();
                                }
                            }

                            @Override
                            public void onChangeNumber() {
                                // Finishes without setting a result here, as does onContinue
                                // below.
                                contactActivity.finish();
                            }

                            @Override
                            public void onContinue() {
                                contactActivity.finish();
                            }


                        });
                    }
                } catch (Exception ex) {
                    CrashLogger.logException(ex);
                }

            }

            @Override
            public void onPreLogin() {
                try {
                    //Start a progress dialog
                    super.onPreLogin();
                    // Shows the dialog created in login only while attached; an
                    // IllegalStateException from showing it is ignored and other errors are
                    // logged.
                    if (isAdded()) {
                        progressDialog.show();
                    }
                } catch (IllegalStateException e) {
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        });

    }




    //====================================================================================

    /**

     * OTP METHODS

     */

    void startSmsRetriever() {
        // Uses the host activity; called only when OTP is chosen in the radio group, not on
        // resend.
        MySMSBroadcastReceiver.startSmsRetriever2(getActivity());
    }


    public void onOtpReceived(String otp) {
        CrashLogger.logError("pavel", "signUpReceived otp");
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Closes the waiting dialog before login creates and shows its own.
            if (progressDialog != null) progressDialog.dismiss();
        }
        // Fills both OTP inputs; login reads otpView.
        smsOtpInput.setText(otp);
        otpView.setText(otp);


        // An empty code shows the error instead of logging in; otherwise login runs at once
        // without a button tap.
        if (!isNotBlank(otpView.getText().toString())) {
            otpErrorText.setText("Please enter Otp");
            otpErrorText.setVisibility(View.VISIBLE);

        } else {
            otpErrorText.setText("");
            otpErrorText.setVisibility(View.GONE);
            login();
        }


    }


    @Override
    public void onDestroyView() {
        // Clears the static handler only when it is still this fragment's, so a newer fragment's
        // handler is kept and the receiver stops sending codes to a destroyed view.
        if (MySMSBroadcastReceiver.otpHandler == smsOtpHandler) {
            MySMSBroadcastReceiver.otpHandler = null;
        }
        super.onDestroyView();
    }
}
