/*
 * Handles the phone-number step of a contact-owner signup. It shows the host signup activity's
 * current details and lets the user either continue with the stored phone or request and verify an
 * OTP for a new number. The update button's label serves as the stage flag, switching clicks from
 * generateOtp to verifyOtp, and a static handler on the SMS receiver can fill in and verify the
 * OTP without typing. A successful verify and the continue path both end in postContactOwner or
 * finish the activity with RESULT_OK, and the contact response chooses which screen or result
 * follows. The shared progressDialog is opened by generateOtp and closed by the timer, an arriving
 * OTP or the contact response.
 */
package com.selrezo.app.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.ChangeMobileNumberActivity;
import com.selrezo.app.activities.HybridGenericActivity;
import com.selrezo.app.activities.NBOwnerContactSignupNewFlow;
import com.selrezo.app.activities.NbMyPlanActivity;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.receivers.MySMSBroadcastReceiver;
import com.selrezo.app.utilities.ApiRequest;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import callbacks2.SimpleEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactOwnerOtpFragment extends Fragment implements SimpleEventListener {
    private View rootView;
    /**
     * Same instance that is placed in MySMSBroadcastReceiver.otpHandler; it is kept here so
     * onDestroyView can tell whether the static slot still points at this fragment's handler.
     */
    private Handler smsOtpHandler;

    /**
     * Set in onAttach by casting the host, so the fragment works only inside an
     * NBOwnerContactSignupNewFlow; every flow value (phone, property, flags) and the final
     * setResult and finish go through it.
     */
    NBOwnerContactSignupNewFlow signupActivity;

     /**
      * forwardLayout and continueLayout pass their clicks on to updateButton and continueText;
      * otpLayout holds the OTP entry and stays hidden until the first update click.
      */
     RelativeLayout forwardLayout,continueLayout,otpLayout;
    /**
     * Its label is the stage marker: while it contains "mobile" a click starts OTP generation, and
     * once it reads "Update" a click verifies the typed OTP.
     */
    Button updateButton;
    /**
     * Single 30-second countdown started by generateOtp after it shows the progress dialog; the
     * interval equals the whole duration and onTick does nothing, so only onFinish matters, giving
     * the SMS path 30 seconds before the user is asked to type the OTP.
     */
    CountDownTimer otpTimer = new CountDownTimer(30000, 30000) {


        public void onTick(long millisUntilFinished) {


        }

        // The dialog is only created on an accepted resend request, so it can still be null when
        // the timer ends.
        public void onFinish() {

            if (progressDialog != null) {

                progressDialog.dismiss();
            }
            AppUtilities2.getInstance().showToast("Please enter otp to login.", getActivity(), 160);


        }
    };
    TextView phoneText;
    TextView subtitleText;
    TextView  resendOtpText,titleText;
    EditText otpInput;
    /**
     * Created anew in generateOtp for each accepted request; dismissed by the timer, by
     * onOtpReceived and by both postContactOwner callbacks.
     */
    ProgressDialog progressDialog;

    TextView continueText,errorText;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
         // A host of any other type throws ClassCastException here.
         signupActivity = (NBOwnerContactSignupNewFlow) activity;


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The keyboard starts hidden and the window resizes when it opens, so the OTP field and
        // buttons stay above it.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        rootView = inflater.inflate(R.layout.fragment_otpnumber_changed, container, false);

        CrashLogger.logError("jordan"
                , "ContactOwnerSignupFlowFragment2 oncreateView");


        // bindViews must run first, because setClickListeners uses the fields it fills; in the
        // other order the listener setup would throw NullPointerException.
        bindViews();
        setClickListeners();


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment with the host each time it resumes, then re-reads userEmail so
        // the shown value follows the host's current field after returning from another screen.
        signupActivity.setPendingFragment(ContactOwnerOtpFragment.this);

        phoneText.setText(signupActivity.userEmail);
    }

    @Override
    public void onViewCreated(View view,Bundle savedInstanceState){

        // The no-argument Handler created below binds to the looper of the calling thread, here
        // the main thread, so handleMessage can touch views; storing it in the receiver's static
        // field makes it the one target for OTPs read from SMS.
        super.onViewCreated(view,savedInstanceState);
        // Receives the OTP read from the incoming SMS
        MySMSBroadcastReceiver.otpHandler = smsOtpHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {

                     // getActivity() is null once the fragment is detached; the resulting
                     // NullPointerException, like any other failure here, is caught and only
                     // logged.
                     if (!getActivity().isFinishing()) {
                         // The receiver passes the code in the message's data bundle under the
                         // "otp" key; a missing key yields null, which setText shows as an empty
                         // field.
                         String otpText = msg.getData().getString("otp");
                         onOtpReceived(otpText);

                     }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        };
    }

    /**
     * Entry point for an OTP that came in by SMS: it closes the waiting dialog, shows the code in
     * the field and verifies it at once, without the empty-field check the update button applies.
     */
    public void onOtpReceived(String otp) {

        CrashLogger.logError("jordan", "signUpReceived otp");
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        otpInput.setText(otp);
        verifyOtp();
    }

    void startSmsListener() {
        // Called just before generateOtp in the update click, so listening has begun before the
        // OTP is requested.
        MySMSBroadcastReceiver.startSmsRetriever2(getActivity());
    }

    /**
     * Finds the views and sets their first texts from the host activity; errorText and otpLayout
     * are hidden so the screen opens showing only the continue and update choices.
     */
    private void bindViews() {
        titleText=(TextView) rootView.findViewById(R.id.title);
        otpInput = (EditText) rootView.findViewById(R.id.otpInput);

          errorText=(TextView)  rootView.findViewById(R.id.errorDetails);
          errorText.setVisibility(View.GONE);
          otpLayout=(RelativeLayout) rootView.findViewById(R.id.five);
          otpLayout.setVisibility(View.GONE);
          updateButton=(Button) rootView.findViewById(R.id.update_button);
        phoneText = (TextView) rootView.findViewById(R.id.phone);
        resendOtpText = (TextView) rootView.findViewById(R.id.retryOTP);
        phoneText.setText(signupActivity.userEmail);
        continueText = (TextView) rootView.findViewById(R.id.newNumber);
        subtitleText = (TextView) rootView.findViewById(R.id.subtitle);
        // The continue row offers the host's existing userPhone, while phoneText shows userEmail.
        continueText.setText("Continue with " + signupActivity.userPhone);
        subtitleText.setText(signupActivity.userName);
        updateButton.setText("Update Mobile Number");
        forwardLayout = (RelativeLayout) rootView.findViewById(R.id.threelayout);
        continueLayout = (RelativeLayout) rootView.findViewById(R.id.fourlayout);
        // One analytics event is sent every time the view is built.
        AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_phone_mismatch");

    }

    private void setClickListeners() {

        // Hides the keyboard before starting the update; getCurrentFocus returns null when nothing
        // has focus, and the resulting exception is caught so the click still goes through.
        forwardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashLogger.logError("jordan", "forwardLayout ia clicked");
                try{
                    InputMethodManager imm = (InputMethodManager)signupActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(signupActivity.getCurrentFocus().getWindowToken(), 0);

                }catch (Exception e){
                    e.printStackTrace();
                }
                // Runs the same stage logic as a direct tap on updateButton.
                updateButton.performClick();


            }
        });

        continueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the whole row act like its text, including the analytics event and the
                // finish or contact request.
                continueText.performClick();

            }
        });

        resendOtpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for a new OTP with the same progress dialog and 30-second wait as the first
                // request.
                generateOtp(true);

            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashLogger.logError("jordan", "updateButton is clicked....");
                // First click (the label contains "mobile", e.g. "Update Mobile Number"): reveal
                // the OTP field, relabel to "Update" so later clicks take the verify branch, start
                // the SMS listener and request an OTP.
                if(AppUtilities2.containsIgnoreCase(updateButton.getText().toString(),"mobile")){
                    otpLayout.setVisibility(View.VISIBLE);
                    updateButton.setText("Update");
                    startSmsListener();
                    generateOtp(true);
                    AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_phoneUpdated");
                }
                else {
                    // An empty field is stopped here with an inline error instead of being sent.
                    if (otpInput.getText().toString().equalsIgnoreCase("")) {
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText("Please enter otp to continue.");
                    } else {
                        errorText.setVisibility(View.GONE);
                        verifyOtp();
                    }
                }
            }
        });

        continueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashLogger.logError("jordan", "oldNumber is clicked PropertyInDetailActivity.property " + signupActivity.propertyId);
                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "SignIn_success_social", new HashMap<String, String>());

                // postContactOwner sends the request and its response decides how the activity
                // finishes. With a "shortlist" showFlag, or no propertyId, it finishes at once
                // with RESULT_OK.
                if (signupActivity.propertyId != null) {
                    // The comparison ignores case, so "Shortlist" also finishes at once.
                    if (!signupActivity.showFlag.equalsIgnoreCase("shortlist")) {
                         postContactOwner(signupActivity.propertyId);
                    } else {
                        signupActivity.setResult(Activity.RESULT_OK);
                        signupActivity.finish();
                    }
                } else {
                    signupActivity.setResult(Activity.RESULT_OK);
                    signupActivity.finish();
                }

            }
        });


    }

    /**
     * Callback from the host when this fragment is shown again: it reloads the texts from the
     * host's current values and resets the label to "Update Mobile Number", so the next update
     * click starts over with a fresh OTP request.
     */
    @Override
    public void onEvent() {
        CrashLogger.logError("jordan", "fragmentBecameVisible conflict---  " + signupActivity.userEmail);
        phoneText.setText(signupActivity.userEmail);
        continueText.setText("Continue with " + signupActivity.userPhone);
        subtitleText.setText("" + signupActivity.userName);
        updateButton.setText("Update Mobile Number");

    }

    /**
     * Sends the typed OTP with flow "number_change" for the number in signupActivity.sourceTag; on
     * a "200" statusCode it records that number as the user's mobile and goes on like the continue
     * path, otherwise it shows the server's message.
     */
    public void verifyOtp() {
        new ApiRequest() {
            public Map<String, String> buildParams() {
                Map<String, String> params = new HashMap<String, String>();
                // generateOtp sends the same sourceTag, so the OTP is checked against the number
                // it was requested for.
                params.put("phone", signupActivity.sourceTag);
                params.put("otp", otpInput.getText().toString());
                params.put("flow","number_change");

                return params;
            }

            @Override
            public String getUrl() {
                return ApiUrls.loginOtpUrl + "";
            }

            @Override
            public void onJsonResponse(JSONObject response) {


            }

            @Override
            public void onStringResponse(String response) {
                // A null body is ignored: no error is shown and the screen stays as it is.
                if (response == null) return;
                try {

                    JSONObject json = new JSONObject(response);

                    // optString returns an empty string when statusCode is absent, so a reply
                    // without it counts as a failure and takes the message branch.
                    if (json.optString("statusCode").equalsIgnoreCase("200")) {
                        errorText.setVisibility(View.GONE);
                        // The mobile must be stored before postContactOwner runs, because its
                        // buildParams reads the phone from AppPreferences.
                        AppPreferences.setUserMobile(signupActivity.sourceTag);
                        AppController.getInstance().userPhone=signupActivity.sourceTag;
                        AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                                "SignIn_success_phoneUpdate", new HashMap<String, String>());
                        CrashLogger.logError("jordan", "activity.propertyItem " + signupActivity.propertyId);
                        if (signupActivity.propertyId != null) {
                            if (!signupActivity.showFlag.equalsIgnoreCase("shortlist")) {
                                postContactOwner(signupActivity.propertyId);
                            } else {
                                signupActivity.setResult(Activity.RESULT_OK);
                                signupActivity.finish();
                            }
                        } else {
                            signupActivity.setResult(Activity.RESULT_OK);
                            signupActivity.finish();
                        }
                    } else {
                        // The message appears both as a toast and in errorText, so it stays
                        // visible after the toast fades; a reply with no message shows an empty
                        // error.
                        AppUtilities2.getInstance().showToast(json.optString("message") + "", signupActivity, 0);
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText(json.optString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A network failure is only logged; the user sees no message and can press Update
                // again.
                error.printStackTrace();
                CrashLogger.logError("jordan", "onErrorResponse " + error);

            }

        }.postFormForString(1);
    }

    /**
     * Posts the contact request for the property by appending id to contactActivityUrl, with the
     * user's email, phone, name and id; the response's data.message then selects the outcome, from
     * finishing with the sent result to opening a plan or number-change screen.
     */
    private void postContactOwner(String id) {

        AppUtilities2.getInstance().sendFirebaseContentEvent(GoogleAnalyticsEventCategory.EWC_CONTACT_OWNER_SIGNIN_INITIATED);

        final String url = ApiUrls.contactActivityUrl + id;
        CrashLogger.logError("jordan", "postcallOwner " + url);
        ApiRequest request = new ApiRequest() {
            @Override
            public String getUrl() {
                return "" + url;
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = new HashMap<String, String>();

                // Every value comes from stored preferences and AppController, not from this
                // screen's fields, which is why verifyOtp saves the new mobile first.
                params.put("email", AppPreferences.getUserEmail());
                params.put("phone", AppPreferences.getUserMobile());
                params.put("name", AppPreferences.getUserName());
                params.put("userId", AppController.getInstance().userId);
                CrashLogger.logError("jordan", "contact owner params " + params);
                return params;
            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String statusString) {
                CrashLogger.logError("jordan", "postcallOwner response " + statusString);
                // Returning here also skips the dialog dismissal at the end.
                if (statusString == null) return;
                try {
                    JSONObject status = new JSONObject(statusString);
                    // getString returns the value as text whether it is a nested object or an
                    // encoded string, and it is parsed again here; if either key is missing or not
                    // valid JSON, a JSONException skips every branch and only the dialog is
                    // dismissed.
                    JSONObject data = new JSONObject(status.getString("data"));
                    JSONObject otherParams = new JSONObject(status.getString("otherParams"));
                    // Only a top-level message containing "success" leads anywhere; any other
                    // reply just dismisses the dialog and leaves the screen open.
                    if (status.getString("message").contains("success")) {
                        Map<String, String> events = new HashMap<String, String>();
                        events.put("propertyId", "" + AppController.getInstance().propertyId);
                        events.put("userId", "" + AppController.getInstance().userId);
                        AppUtilities2.getInstance().sendLocalyticsEvent("ContactOwnerSuccess", events);
                        // Each outcome sends analytics chosen by AppController.listingType: 202,
                        // 201 and 203 each get their own labels, and every other value falls to
                        // the Flatmate labels.
                        if (data.getString("message").equals("SENT")) {

                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_sent");
                            Intent intent = new Intent();
                            intent.putExtra("message", "Message Sent");
                            // The setResult below replaces this code, so the caller gets RESULT_OK
                            // together with the same "message" extra.
                            signupActivity.setResult(1, intent);
                            if (AppController.getInstance().listingType == 202) {

                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Buy",
                                        new HashMap<String, String>());
                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_DETAIL_PAGE_BUY,
                                        new HashMap<String, String>());

                            } else if (AppController.getInstance().listingType == 201) {


                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Rent",
                                        new HashMap<String, String>());
                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_DETAIL_PAGE_RENT,
                                        new HashMap<String, String>());

                            } else if (AppController.getInstance().listingType == 203) {

                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Pg",
                                        new HashMap<String, String>());
                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_DETAIL_PAGE_PG,
                                        new HashMap<String, String>());
                            } else {

                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Flatmate",
                                        new HashMap<String, String>());

                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_DETAIL_PAGE_FLATMATE,
                                        new HashMap<String, String>());
                            }
                            // When the cached owner map lacks the current property, the whole map
                            // is cleared and reloaded from userProfileContactsUrl.
                            if (!AppController.getInstance().ownerPhoneText.containsKey(AppController.getInstance().propertyId)) {
                                AppController.getInstance().ownerPhoneText.clear();
                                AppUtilities2.getInstance().fetchOwnerListForChat(ApiUrls.userProfileContactsUrl);
                            }
                            // Registers a geofence around the contacted property from the host's
                            // latitude and longitude.
                            AppUtilities2.getInstance().addGeofence(signupActivity.propertyId,signupActivity.latitude,signupActivity.longitude);
                            AppUtilities2.getInstance().showToast("Owner Details Sent", getActivity(), 0);
                            signupActivity.setResult(Activity.RESULT_OK, intent);
                            signupActivity.finish();
                        } else if (data.getString("message").equals("LIMIT_EXCEEDED")) {
                            // LIMIT_EXCEEDED and NO_PLAN_SELECTED run the same steps and differ
                            // only in this first analytics event.
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_upgradeplan");
                            if (AppController.getInstance().listingType == 202) {

                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Buy",
                                        new HashMap<String, String>());
                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Buy",
                                        new HashMap<String, String>());
                            } else if (AppController.getInstance().listingType == 201) {

                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Rent",
                                        new HashMap<String, String>());

                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Rent",
                                        new HashMap<String, String>());
                            } else if (AppController.getInstance().listingType == 203) {


                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Pg",
                                        new HashMap<String, String>());

                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Pg",
                                        new HashMap<String, String>());
                            } else {

                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Flatmate",
                                        new HashMap<String, String>());
                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Flatmate",
                                        new HashMap<String, String>());
                            }
                            // A configuration flag chooses between the hybrid plan page, opened at
                            // the residential tenant plan URL, and the native plan screen; in both
                            // cases the signup activity then finishes.
                            if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                                HybridGenericActivity.start(signupActivity,
                                        AppPreferences.getPlanUrls().getNb_residential_tenant_url());
                            } else {
                                Intent intent = new Intent(signupActivity, NbMyPlanActivity.class);
                                startActivity(intent);
                                signupActivity.setResult(Activity.RESULT_CANCELED);
                            }
                            signupActivity.finish();
                        } else if (data.getString("message").equals("NO_PLAN_SELECTED")) {
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_chooseplan");
                            if (AppController.getInstance().listingType == 202) {

                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Buy",
                                        new HashMap<String, String>());
                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Buy",
                                        new HashMap<String, String>());
                            } else if (AppController.getInstance().listingType == 201) {

                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Rent",
                                        new HashMap<String, String>());
                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Rent",
                                        new HashMap<String, String>());
                            } else if (AppController.getInstance().listingType == 203) {

                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Pg",
                                        new HashMap<String, String>());
                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Pg",
                                        new HashMap<String, String>());
                            } else {

                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Flatmate",
                                        new HashMap<String, String>());
                                AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Flatmate",
                                        new HashMap<String, String>());
                            }
                            if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                                HybridGenericActivity.start(signupActivity,
                                        AppPreferences.getPlanUrls().getNb_residential_tenant_url());
                            } else {
                                Intent intent = new Intent(signupActivity, NbMyPlanActivity.class);
                                startActivity(intent);
                                signupActivity.setResult(Activity.RESULT_CANCELED);
                            }
                            signupActivity.finish();
                        } else {
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_underprocess");
                            // Matched with contains, unlike the equals checks above, so any
                            // message that includes this text takes the branch; the user is told
                            // details will follow and the activity closes with RESULT_CANCELED.
                            if (data.getString("message").contains("BROKER_NOTVERIFIED")) {
                                if (AppController.getInstance().listingType == 202) {

                                    AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Buy", new HashMap<String, String>());

                                } else if (AppController.getInstance().listingType == 201) {

                                    AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Rent",
                                            new HashMap<String, String>());
                                } else if (AppController.getInstance().listingType == 203) {
                                    AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Pg",
                                            new HashMap<String, String>());
                                } else {

                                    AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Flatmate",
                                            new HashMap<String, String>());
                                }

                                AppUtilities2.getInstance().showToast("Owner details will be sent to your email/mobile soon.", getActivity(), 0);
                                signupActivity.setResult(Activity.RESULT_CANCELED);
                                signupActivity.finish();
                            } else if ("PHONE_NOTVERIFIED".equals(data.getString("message"))) {
                                // The two phone-unverified cases open the number-change screen but
                                // leave this activity open.
                                Intent intent = new Intent(getActivity(), ChangeMobileNumberActivity.class);
                                startActivity(intent);
                            } else if ("PHONE_NOTVERIFIED_NRI".equals(data.getString("message"))) {
                                // startActivity on a fragment needs it to be added, so this branch
                                // checks isAdded first; the nriContactNumber extra is an empty
                                // string when the reply lacks it, since optString is used.
                                if (signupActivity != null && isAdded()) {
                                    Intent intent = new Intent(signupActivity, ChangeMobileNumberActivity.class);
                                    intent.putExtra("NRI_MISSED_CALL", data.optString("nriContactNumber"));
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    // Other runtime failures in the branches are logged instead of crashing, and
                    // the dismissal below still runs.
                    CrashLogger.logException(e);
                }
                // Reached after every parsed or failed non-null reply, so the dialog from
                // generateOtp closes even when no branch matched.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }


            }

            @Override
            public void onError(VolleyError error) {
                CrashLogger.logError("jordan", "onResponse error" + error.getMessage());
                // An error with no message shows a toast and returns at once, before the dismissal
                // below.
                if (error.getMessage() == null) {
                    AppUtilities2.getInstance().showToastAtOffset("Server Error,Please try again", getActivity(), 60);
                    return;
                } else if (error.getMessage().contains("refused")) {
                    // A "refused" error sets result code 1 with a retry message in the intent, but
                    // the activity stays open, so the result only reaches the caller when the user
                    // later leaves this screen.
                    Intent intent = new Intent();
                    intent.putExtra("message", "conection error, please try again");
                    signupActivity.setResult(1, intent);
                }

                error.printStackTrace();
                CrashLogger.logError("jordan", "contact owner onErrorResponse " + error);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

            }

        };
        request.postFormForString(0);
    }

    /**
     * Requests an OTP for signupActivity.sourceTag; once the server accepts, resend selects
     * between the waiting dialog with the 30-second timer and a plain toast.
     */
    private void generateOtp(boolean  resend) {

        CrashLogger.logError("jordan", "generateOtp is called");

        new ApiRequest() {
            public Map<String, String> buildParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("phone", signupActivity.sourceTag);
                return params;
            }

            @Override
            public String getUrl() {
                return ApiUrls.otpSendPathUrl + "";
            }

            @Override
            public void onJsonResponse(JSONObject response) {


            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("jordan", "generateOtp is called response " + response);
                if (response == null) return;
                try {

                    JSONObject json = new JSONObject(response);
                    // Both checks use contains, so a status of "200" or "HTTP 200" passes;
                    // statusCode "11001" then counts as accepted, "11011" shows the
                    // international-number message, and any other code is ignored without
                    // feedback.
                    if (json.optString("status").contains("200")) {

                        if (json.optString("statusCode").contains("11001")) {
                            if (resend) {

                                // A fresh dialog is made for each accepted request and stays up
                                // until the timer, an SMS OTP or the contact response closes it.
                                progressDialog = new ProgressDialog(signupActivity);
                                progressDialog.setMessage("Trying to auto log in....");
                                progressDialog.show();
                                otpTimer.start();
                            } else {

                                AppUtilities2.getInstance().showToast(getString(R.string.generated_otp_msg), getActivity(),0);

                            }

                        } else if (json.optString("statusCode").contains("11011")) {

                            AppUtilities2.getInstance().showToast("Phone number can not be updated to international number. Please call +910000000000 for more help.", getActivity(), 0);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }.postFormForString(1);
    }

    @Override
    public void onDestroyView() {
        // Clears the static handler only if it is still this fragment's, so a newer fragment that
        // registered its own handler keeps receiving OTPs while this destroyed view stops getting
        // them.
        if (MySMSBroadcastReceiver.otpHandler == smsOtpHandler) {
            MySMSBroadcastReceiver.otpHandler = null;
        }
        super.onDestroyView();
    }
}
