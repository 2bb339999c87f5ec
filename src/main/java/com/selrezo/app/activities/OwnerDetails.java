/*
 * Collects a name, email and mobile number and asks the server to send a property owner's contact
 * details, choosing between two request paths by whether AppController says the user is logged in.
 * onCreate reads the property id from the launching intent and wires the views, onResume prefills
 * the form, and the send button validates and posts. Both response handlers parse the server's
 * JSON reply and branch on its message codes: they set an activity result and finish, open a plan
 * screen, show an under-processing panel, or open a mobile verification screen. The sign-in path
 * also writes the entered identity into AppController and AppPreferences, which onResume later
 * reads back.
 */
package com.selrezo.app.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ToolbarActivity;
import com.selrezo.app.utilities.ApiUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import chat.EventBus;
import chat.EventType;

/**
 * Handles its own clicks: bindClickListeners registers this activity on three views, and onClick
 * dispatches on the clicked view's id.
 */
public class OwnerDetails extends ToolbarActivity implements View.OnClickListener {
    RelativeLayout otherLayout;
    RelativeLayout processingLayout;
    TextView processingTitle;
    TextView processingMessage;
    Button cancelButton;
    boolean unusedFlag = false;
    /**
     * Set once in onCreate from the launching intent and appended to the contact URL by both
     * request paths. If the extra is absent it is null, and the URL then ends in the text null.
     */
    String propertyId = "";
    EditText nameInput;
    EditText emailInput;
    EditText phoneInput;
    TextView emailLabel;
    TextView phoneLabel;
    TextView otherLabel;
    Button sendDetailsButton;
    TextView nameLabel;
    TextView emailError;
    /**
     * Set by onActivityResult just before the sign-in request is sent. The next onResume clears
     * it, and while it is set it stops the form from being refilled from stored preferences.
     */
    boolean otpVerified = false;
    /**
     * Created in bindViews and set to null once dismissed, so dismissProgressDialog can run any
     * number of times without effect after the first.
     */
    private ProgressDialog progressDialog;
    ImageView backButton;

    /**
     * Loads the regular and light fonts from assets once each and shares the two Typeface objects
     * among the views. It dereferences view fields, so it must run after bindViews.
     */
    private void applyTypefaces() {
        Typeface emailInputtf = Typeface.createFromAsset(getAssets(), "SourceSansPro-Regular.ttf");
        emailLabel.setTypeface(emailInputtf);
        nameLabel.setTypeface(emailInputtf);
        nameInput.setTypeface(emailInputtf);
        phoneInput.setTypeface(emailInputtf);
        emailInput.setTypeface(emailInputtf);
        processingTitle.setTypeface(emailInputtf);
        processingMessage.setTypeface(emailInputtf);

        Typeface tf = Typeface.createFromAsset(getAssets(), "SourceSansPro-Light.ttf");
        phoneLabel.setTypeface(tf);
        otherLabel.setTypeface(tf);
        emailError.setTypeface(tf);
        sendDetailsButton.setTypeface(tf);
    }

    /**
     * Must follow bindViews, or these fields are still null when the listeners are set.
     */
    private void bindClickListeners() {
        sendDetailsButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Requires the content view holding these ids to be set already. findViewById returns null for
     * an id missing from the layout, and the first later call on that field would then throw.
     */
    private void bindViews() {
        nameInput = (EditText) findViewById(R.id.nameInput);
        emailInput = (EditText) findViewById(R.id.emailInput);
        phoneInput = (EditText) findViewById(R.id.phoneInput);
        emailLabel = (TextView) findViewById(R.id.emailLabel);
        nameLabel = (TextView) findViewById(R.id.nameLabel);
        phoneLabel = (TextView) findViewById(R.id.phoneLabel);
        otherLabel = (TextView) findViewById(R.id.otherLabel);
        emailError = (TextView) findViewById(R.id.emailError);
        cancelButton = (Button) findViewById(R.id.cancelBtn);
        backButton = (ImageView) findViewById(R.id.back_btn);
        sendDetailsButton = (Button) findViewById(R.id.sendDetailbtn);

        // The dialog is only built and given its text here. It is replaced with null once
        // dismissed and is not recreated.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        otherLayout = (RelativeLayout) findViewById(R.id.otherLayout);
        processingLayout = (RelativeLayout) findViewById(R.id.processingLayout);
        processingTitle = (TextView) findViewById(R.id.processingTitle);
        processingMessage = (TextView) findViewById(R.id.processingMessage);
    }

    /**
     * Lets code holding only an activity reference dismiss its dialog; the anonymous request
     * handlers pass OwnerDetails.this.
     */
    static void hideProgress(OwnerDetails activity) {
        activity.dismissProgressDialog();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Used when the user is not logged in, or straight after request code 1 returns result code 1.
     * It posts the form to the property's contact URL and, on several successful replies, treats
     * the entered name, email and mobile as the logged-in identity. It stores them in
     * AppController and AppPreferences and posts USER_LOGGED_IN on the event bus.
     */
    private void postContactOwnerWithSignIn() {
        CrashLogger.logError("jordan", "postdata is called");
        AppUtilities2.getInstance().sendFirebaseContentEvent(GoogleAnalyticsEventCategory.EWC_CONTACT_OWNER_SIGNIN_INITIATED);
        new ApiRequestHandler() {
            @Override
            public void onStringResponse(String objectReturned) {
                // The dialog is dismissed before parsing, so it closes for every string reply,
                // including replies that then fail to parse.
                hideProgress(OwnerDetails.this);
                CrashLogger.logError("jordan", "post data response " + objectReturned);
                try {
                    JSONObject jsonObj = new JSONObject(objectReturned);
                    // The data field arrives as a string that itself holds JSON, so it is parsed a
                    // second time. A missing or non-JSON data field throws JSONException and skips
                    // every branch below to the catch.
                    JSONObject dataObj = new JSONObject(jsonObj.getString("data"));

                    // askDetails is stored for every reply that gets this far. When the key is
                    // absent, the stored flag is reset to false rather than kept at its previous
                    // value.
                    if (dataObj.has("askDetails")) {
                        AppPreferences.setAskDetail(dataObj.optBoolean("askDetails"));
                    } else AppPreferences.setAskDetail(false);

                    // The parsed object is discarded, but the call still throws when otherParams
                    // is missing or is not a JSON object. Such a reply ends in the catch before
                    // any message is checked.
                    new JSONObject(jsonObj.getString("otherParams"));
                    // The top-level message is matched by substring. A message containing success
                    // goes on to the inner data codes; otherwise Unknown account and then Property
                    // does not exist are checked, and any other message changes nothing on screen.
                    if (jsonObj.getString("message").contains("success")) {
                        Map<String, String> attributes = new HashMap<>();
                        attributes.put("propertyId", "" + AppController.getInstance().currentPropertyId);
                        attributes.put("userId", "" + AppController.getInstance().userId);
                        AppUtilities2.getInstance().sendLocalyticsEvent("ContactOwnerSuccess", attributes);

                        // Uses optString, but the earlier parse of the same field has already
                        // guaranteed that this one succeeds.
                        JSONObject otherParams = new JSONObject(jsonObj.optString("otherParams"));
                        // Inner codes are compared with equals and must match exactly; only the
                        // final branch uses contains, for BROKER_NOTVERIFIED.
                        if (dataObj.getString("message").equals("SENT")) {
                            // The user_state test below uses getString, which throws when the key
                            // is missing. A SENT reply without user_state therefore reaches the
                            // catch before any result is set, and the screen stays open. A state
                            // containing signin logs the user in with all three entered values.
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_sent");
                            // login user
                            if (otherParams.getString("user_state").contains("signin")) {
                                AppController.getInstance().isLoggedIn = true;
                                EventBus.post(EventType.USER_LOGGED_IN);
                                AppController.getInstance().userMobile = phoneInput.getText().toString();
                                AppController.getInstance().userName = nameInput.getText().toString();
                                AppController.getInstance().userEmail = emailInput.getText().toString();
                                AppPreferences.setUserMobile(AppController.getInstance().userMobile);
                                AppPreferences.setUserName(AppController.getInstance().userName);
                                AppPreferences.setUserEmail(AppController.getInstance().userEmail);
                                AppController.getInstance().isLoggedIn = true;
                                AppPreferences.setLoginStatus(true);
                            } else if (!otherParams.optString("user_state").contains("existing") && otherParams.optString("user_state").contains("created")) {
                                // login user
                                AppController.getInstance().isLoggedIn = true;
                                EventBus.post(EventType.USER_LOGGED_IN);
                                AppController.getInstance().userMobile = phoneInput.getText().toString();
                                AppController.getInstance().userName = nameInput.getText().toString();
                                AppPreferences.setLoginStatus(true);
                                AppController.getInstance().userEmail = emailInput.getText().toString();
                                AppController.getInstance().userMobile = phoneInput.getText().toString();
                                AppController.getInstance().userName = nameInput.getText().toString();
                                AppController.getInstance().userEmail = emailInput.getText().toString();
                                AppPreferences.setUserMobile(AppController.getInstance().userMobile);
                                AppPreferences.setUserName(AppController.getInstance().userName);
                                AppPreferences.setUserEmail(AppController.getInstance().userEmail);
                            }

                            // Runs whatever user_state held. For example, a state of existing logs
                            // no one in but still returns result code 1 with Message Sent and
                            // finishes. setResult must come before finish for the caller to
                            // receive it.
                            Intent intent = new Intent();
                            intent.putExtra("message", "Message Sent");
                            setResult(1, intent);
                            AppUtilities2.getInstance().showToast("Owner details sent.", OwnerDetails.this.getApplicationContext(), 200);
                            OwnerDetails.this.finish();

                        } else if (dataObj.getString("message").equals("LIMIT_EXCEEDED")) {
                            // LIMIT_EXCEEDED logs the user in regardless of user_state, storing
                            // the entered identity and login status, before opening a plan screen.
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_upgradeplan");
                            // login user
                            AppController.getInstance().isLoggedIn = true;
                            EventBus.post(EventType.USER_LOGGED_IN);
                            AppController.getInstance().userMobile = phoneInput.getText().toString();
                            AppController.getInstance().userName = nameInput.getText().toString();
                            AppController.getInstance().userEmail = emailInput.getText().toString();
                            AppPreferences.setUserMobile(AppController.getInstance().userMobile);
                            AppPreferences.setUserName(AppController.getInstance().userName);
                            AppPreferences.setUserEmail(AppController.getInstance().userEmail);
                            AppPreferences.setLoginStatus(true);
                            // With hybrid residential plans enabled in the stored configuration,
                            // the nb parameter is set to from:contact_owner first and the
                            // residential tenant plan URL opens in HybridGenericActivity.
                            // Otherwise NbMyPlanActivity opens with source contact_owner. The same
                            // choice repeats in the NO_PLAN_SELECTED branch and in
                            // postContactOwner.
                            if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                                AppPreferences.setNbParam("from:contact_owner");
                                HybridGenericActivity.start(OwnerDetails.this, AppPreferences.getPlanUrls().getNb_residential_tenant_url());
                            } else {
                                Intent intent = new Intent(OwnerDetails.this, NbMyPlanActivity.class);
                                intent.putExtra("source", "contact_owner");
                                startActivity(intent);
                            }
                            OwnerDetails.this.finish();
                        } else if (dataObj.getString("message").equals("NO_PLAN_SELECTED")) {
                            // Only a user_state containing signin, or containing created but not
                            // existing, sets the login status and posts USER_LOGGED_IN. The email
                            // reaches AppController inside the created case alone, though the
                            // writes after these branches set it in every case.
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_chooseplan");
                            if (otherParams.getString("user_state").contains("signin")) {
                                AppController.getInstance().isLoggedIn = true;
                                // login user
                                EventBus.post(EventType.USER_LOGGED_IN);
                                AppController.getInstance().userMobile = phoneInput.getText().toString();
                                AppController.getInstance().userName = nameInput.getText().toString();
                                AppPreferences.setLoginStatus(true);
                            }
                            // signed up now login
                            else if (!otherParams.getString("user_state").contains("existing") && otherParams.getString("user_state").contains("created")) {
                                AppController.getInstance().isLoggedIn = true;
                                // login user
                                EventBus.post(EventType.USER_LOGGED_IN);
                                AppController.getInstance().userMobile = phoneInput.getText().toString();
                                AppController.getInstance().userName = nameInput.getText().toString();
                                AppPreferences.setLoginStatus(true);
                                AppController.getInstance().userEmail = emailInput.getText().toString();
                                AppPreferences.setUserMobile(AppController.getInstance().userMobile);
                                AppPreferences.setUserName(AppController.getInstance().userName);

                            }
                            // These writes run for every user_state, so the entered name, mobile
                            // and email reach AppController and AppPreferences even when the
                            // branches above logged no one in.
                            AppController.getInstance().userMobile = phoneInput.getText().toString();
                            AppController.getInstance().userName = nameInput.getText().toString();
                            AppController.getInstance().userEmail = emailInput.getText().toString();
                            AppPreferences.setUserMobile(AppController.getInstance().userMobile);
                            AppPreferences.setUserName(AppController.getInstance().userName);
                            AppPreferences.setUserEmail(AppController.getInstance().userEmail);
                            if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                                AppPreferences.setNbParam("from:contact_owner");
                                HybridGenericActivity.start(OwnerDetails.this, AppPreferences.getPlanUrls().getNb_residential_tenant_url());
                            } else {
                                Intent intent = new Intent(OwnerDetails.this, NbMyPlanActivity.class);
                                intent.putExtra("source", "contact_owner");
                                startActivity(intent);
                            }
                            OwnerDetails.this.finish();
                        } else {
                            // This event fires for every inner code not handled above, including
                            // codes neither sub-branch recognises; those codes change nothing else
                            // and leave the screen open.
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_underprocess");
                            // Matched by substring. The user is logged in with the entered
                            // identity and, unlike the branches above, the activity stays open:
                            // result code 1 is set with an empty message and the processing panel
                            // replaces the form.
                            if (dataObj.getString("message").contains("BROKER_NOTVERIFIED")) {
                                AppController.getInstance().userEmail = emailInput.getText().toString();
                                AppController.getInstance().userMobile = phoneInput.getText().toString();
                                AppController.getInstance().userName = nameInput.getText().toString();
                                AppController.getInstance().isLoggedIn = true;
                                EventBus.post(EventType.USER_LOGGED_IN);
                                AppPreferences.setLoginStatus(true);

                                AppController.getInstance().userMobile = phoneInput.getText().toString();
                                AppController.getInstance().userName = nameInput.getText().toString();
                                AppController.getInstance().userEmail = emailInput.getText().toString();
                                AppPreferences.setUserMobile(AppController.getInstance().userMobile);
                                AppPreferences.setUserName(AppController.getInstance().userName);
                                AppPreferences.setUserEmail(AppController.getInstance().userEmail);

                                Intent intent = new Intent();
                                intent.putExtra("message", "");
                                setResult(1, intent);
                                processingLayout.setVisibility(View.VISIBLE);
                                processingTitle.setText("Owner details request is under processing.");
                                processingMessage.setVisibility(View.VISIBLE);
                                processingMessage.setText("Owner details will be sent to your registered email/mobile after verifying your details.");
                            } else if ("PHONE_NOTVERIFIED_NRI".equals(dataObj.getString("message"))) {
                                // Opens the mobile change screen and passes nriContactNumber, or
                                // an empty string when that key is absent. This activity stays
                                // underneath with no result set.
                                Intent i = new Intent(OwnerDetails.this, ChangeMobileNumberActivity.class);
                                i.putExtra("NRI_MISSED_CALL", dataObj.optString("nriContactNumber"));
                                startActivity(i);
                            }
                        }

                    } else if (jsonObj.getString("message").contains("Unknown account")) {
                        jsonObj.getString("message");
                        // An unknown account goes to signup: NBSingleSignUpFlowActivity when
                        // isSignupV2 is set, otherwise the owner signup helper. This screen then
                        // finishes without setting a result.
                        if (AppPreferences.isSignupV2()) {
                            Intent intent = new Intent(OwnerDetails.this, NBSingleSignUpFlowActivity.class);
                            startActivity(intent);
                        } else AppUtilities2.getInstance().openOwnerSignup(OwnerDetails.this);

                        OwnerDetails.this.finish();
                    } else if (jsonObj.getString("message").contains("Property does not exist")) {
                        // A missing property ends the screen after a toast, again without a
                        // result.
                        AppUtilities2.getInstance().showToastAtOffset("Property does not exist", OwnerDetails.this.getApplicationContext(), 112);
                        OwnerDetails.this.finish();
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed. The form stays as it was, with the progress
                    // dialog already dismissed.
                    e.printStackTrace();
                }
            }

            // No body: this request's replies are handled in onStringResponse.
            @Override
            public void onJsonResponse(JSONObject objectReturned) {

            }

            // An error with no message shows a generic toast and returns without dismissing the
            // dialog. A message containing refused dismisses it. Any other message is only
            // printed, and the screen stays open in every case.
            @Override
            public void onError(VolleyError error) {
                if (error.getMessage() == null) {
                    AppUtilities2.getInstance().showToastAtOffset("Error occurred,we are looking into this.", OwnerDetails.this.getApplicationContext(), 112);
                    return;
                }
                if (error.getMessage().contains("refused")) {
                    hideProgress(OwnerDetails.this);
                }
                error.printStackTrace();
                System.out.println("Error [" + error + "]");
            }

            // Sends the three fields exactly as typed, without trimming, plus the session user id.
            // validateInputs has rejected empty fields when the request comes from onClick, but
            // the onActivityResult path sends without validating.
            @Override
            public Map<String, String> buildParams() {
                Map<String, String> inputkeys = new HashMap<String, String>();
                inputkeys.put("name", nameInput.getText().toString());
                inputkeys.put("email", emailInput.getText().toString());
                inputkeys.put("phone", phoneInput.getText().toString());
                inputkeys.put("userId", AppController.getInstance().userId);
                return inputkeys;
            }

            // Evaluated when the request asks for it, using the propertyId read in onCreate.
            @Override
            public String getUrl() {
                return ApiUrls.contactActivityUrl + propertyId;
            }

        }.postFormForString(1);
    }

    /**
     * Used when the user is already logged in. It posts the same fields to the same URL as the
     * sign-in path, but on success it leaves the stored identity alone, except that
     * BROKER_NOTVERIFIED copies the email, and it reports extra analytics by listing type.
     */
    private void postContactOwner() {
        AppUtilities2.getInstance().sendFirebaseContentEvent(GoogleAnalyticsEventCategory.EWC_CONTACT_OWNER_SIGNIN_INITIATED);

        // Built once before the request and captured by getUrl, so the request uses the property
        // id as it stood at this moment.
        String returnUrl = ApiUrls.contactActivityUrl + propertyId;
        CrashLogger.logError("jordan", "postcallOwner " + returnUrl);
        new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {

                CrashLogger.logError("jordan", "postcallOwner response " + response);

                // A null reply returns before parsing and leaves the screen unchanged.
                if (response == null) {
                    return;
                }
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    JSONObject dataObj = new JSONObject(jsonObj.getString("data"));
                    if (dataObj.has("askDetails")) {
                        AppPreferences.setAskDetail(dataObj.optBoolean("askDetails"));
                    } else AppPreferences.setAskDetail(false);
                    new JSONObject(jsonObj.getString("otherParams"));
                    if (jsonObj.getString("message").contains("success")) {
                        Map<String, String> attributes = new HashMap<>();
                        attributes.put("propertyId", "" + AppController.getInstance().currentPropertyId);
                        attributes.put("userId", "" + AppController.getInstance().userId);
                        AppUtilities2.getInstance().sendLocalyticsEvent("ContactOwnerSuccess", attributes);

                        if (dataObj.getString("message").equals("SENT")) {
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_sent");
                            // A SENT reply records a general OwnerContact event and then one
                            // listing-type event from each chain below. For example, listingType
                            // 201 adds ContactOwner-Rent and UserDetailPopup-Rent.
                            AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_NEW_USER, "OwnerContact", new HashMap<String, String>());
                            // 202 is reported as Buy, 201 as Rent and 203 as Pg. Any other
                            // listingType value, including unset ones, is reported as Flatmate.
                            if (AppController.getInstance().listingType == 202) {
                                AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_NEW_USER, "ContactOwner-Buy", new HashMap<String, String>());
                            } else if (AppController.getInstance().listingType == 201) {
                                AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_NEW_USER, "ContactOwner-Rent", new HashMap<String, String>());
                            } else if (AppController.getInstance().listingType == 203) {
                                AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_NEW_USER, "ContactOwner-Pg", new HashMap<String, String>());
                            } else {
                                AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_NEW_USER, "ContactOwner-Flatmate", new HashMap<String, String>());
                            }
                            // The same mapping again, this time under the contact-owner category;
                            // the two chains must be kept in step when a listing type is added.
                            if (AppController.getInstance().listingType == 202) {
                                AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UserDetailPopup-Buy", new HashMap<String, String>());
                            } else if (AppController.getInstance().listingType == 201) {
                                AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UserDetailPopup-Rent", new HashMap<String, String>());
                            } else if (AppController.getInstance().listingType == 203) {
                                AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UserDetailPopup-Pg", new HashMap<String, String>());
                            } else {
                                AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UserDetailPopup-Flatmate", new HashMap<String, String>());
                            }
                            Intent intent = new Intent();
                            intent.putExtra("message", "Message Sent");
                            setResult(1, intent);

                            // When the current property is not yet a key of contactedOwners, the
                            // whole map is cleared and fetchOwnerListForChat is called with the
                            // profile contacts URL. If the property is already present, the map is
                            // left untouched.
                            if (!AppController.getInstance().contactedOwners.containsKey(AppController.getInstance().currentPropertyId)) {
                                AppController.getInstance().contactedOwners.clear();
                                AppUtilities2.getInstance().fetchOwnerListForChat(ApiUrls.userProfileContactsUrl);
                            }
                            AppUtilities2.getInstance().showToast("Owner Details Sent", OwnerDetails.this.getApplicationContext(), 200);
                            OwnerDetails.this.finish();

                        } else if (dataObj.getString("message").equals("LIMIT_EXCEEDED")) {
                            // The session is already logged in here, so both plan branches open a
                            // plan screen without writing any identity.
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_upgradeplan");
                            if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                                AppPreferences.setNbParam("from:contact_owner");
                                HybridGenericActivity.start(OwnerDetails.this, AppPreferences.getPlanUrls().getNb_residential_tenant_url());
                            } else {
                                Intent intent = new Intent(OwnerDetails.this, NbMyPlanActivity.class);
                                intent.putExtra("source", "contact_owner");
                                startActivity(intent);
                            }
                            OwnerDetails.this.finish();
                        } else if (dataObj.getString("message").equals("NO_PLAN_SELECTED")) {
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_chooseplan");
                            if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                                AppPreferences.setNbParam("from:contact_owner");
                                HybridGenericActivity.start(OwnerDetails.this, AppPreferences.getPlanUrls().getNb_residential_tenant_url());
                            } else {
                                Intent intent = new Intent(OwnerDetails.this, NbMyPlanActivity.class);
                                intent.putExtra("source", "contact_owner");
                                startActivity(intent);
                            }
                            OwnerDetails.this.finish();
                        } else {
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_underprocess");
                            // Only the email is copied into the session. Name and mobile keep
                            // their session values, which onResume has already shown in the locked
                            // fields.
                            if (dataObj.getString("message").contains("BROKER_NOTVERIFIED")) {
                                AppController.getInstance().userEmail = emailInput.getText().toString();
                                AppController.getInstance().isLoggedIn = true;
                                EventBus.post(EventType.USER_LOGGED_IN);
                                Intent intent = new Intent();
                                intent.putExtra("message", "");
                                setResult(1, intent);
                                processingLayout.setVisibility(View.VISIBLE);
                                processingTitle.setText("Owner details request is under processing.");
                                processingMessage.setVisibility(View.VISIBLE);
                                processingMessage.setText("Owner details will be sent to your registered email/mobile after verifying your details.");
                            } else if ("PHONE_NOTVERIFIED_NRI".equals(dataObj.getString("message"))) {
                                Intent i = new Intent(OwnerDetails.this, ChangeMobileNumberActivity.class);
                                i.putExtra("NRI_MISSED_CALL", dataObj.optString("nriContactNumber"));
                                startActivity(i);
                            }
                        }

                    } else if (jsonObj.getString("message").contains("Unknown account")) {
                        jsonObj.getString("message");

                        // An unknown account for a logged-in user shows a dialog instead of
                        // opening signup. Only pressing OK sets result code 12 and finishes;
                        // cancelling the dialog any other way leaves this screen open.
                        AlertDialog alertDialog = new AlertDialog.Builder(OwnerDetails.this).create();
                        alertDialog.setMessage("Information mismatch,Go to login screen");
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setResult(12);
                                OwnerDetails.this.finish();
                            }
                        });
                        alertDialog.show();
                    } else if ("PHONE_NOTVERIFIED".equals(dataObj.getString("message"))) {
                        Intent i = new Intent(OwnerDetails.this, ChangeMobileNumberActivity.class);
                        startActivity(i);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsonResponse(JSONObject objectReturned) {

            }

            // A null message shows a retry toast and returns. A message containing refused
            // dismisses the dialog and finishes with result code 1 and a connection error message
            // for the caller. Any other error is only logged, and the screen stays open.
            @Override
            public void onError(VolleyError error) {
                CrashLogger.logError("jordan", "onResponse error" + error.getMessage());
                if (error.getMessage() == null) {
                    AppUtilities2.getInstance().showToastAtOffset("Server Error,Please try again", OwnerDetails.this.getApplicationContext(), 60);
                    return;
                }
                if (error.getMessage().contains("refused")) {
                    hideProgress(OwnerDetails.this);
                    Intent intent = new Intent();
                    intent.putExtra("message", "conection error, please try again");
                    setResult(1, intent);
                    OwnerDetails.this.finish();
                }
                error.printStackTrace();
                CrashLogger.logError("jordan", "contact owner onErrorResponse " + error);
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> inputkeys = new HashMap<String, String>();
                inputkeys.put("email", emailInput.getText().toString());
                inputkeys.put("phone", phoneInput.getText().toString());
                inputkeys.put("name", nameInput.getText().toString());
                inputkeys.put("userId", AppController.getInstance().userId);
                return inputkeys;
            }

            @Override
            public String getUrl() {
                return returnUrl;
            }

        }.postFormForString(0);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each showing a toast: empty name,
     * empty mobile, empty email, then email format through isValidContact and mobile format
     * through isValidMobileNumber. For example, a filled name with an empty mobile and an empty
     * email reports only Please fill mobile no. Returns true when every check passes.
     */
    public boolean validateInputs() {
        CrashLogger.logError("jordan", "DoValidation is called");
        if (nameInput.getText().toString().equals("")) {
            AppUtilities2.getInstance().showToastAtOffset("Please fill name", OwnerDetails.this.getApplicationContext(), 112);
            return false;
        } else if (phoneInput.getText().toString().equals("")) {
            AppUtilities2.getInstance().showToastAtOffset("Please fill mobile no", OwnerDetails.this.getApplicationContext(), 112);
            return false;
        } else if (emailInput.getText().toString().equals("")) {
            AppUtilities2.getInstance().showToastAtOffset("Please fill email", OwnerDetails.this.getApplicationContext(), 112);
            return false;
        } else {
            if (emailInput != null) {
                if (!AppUtilities2.getInstance().isValidContact(emailInput.getText().toString())) {
                    // The format messages also go into emailError. Its visibility changes only to
                    // GONE, and only once both formats pass.
                    emailError.setText("Please enter valid email");
                    AppUtilities2.getInstance().showToastAtOffset("Please enter valid email", OwnerDetails.this.getApplicationContext(), 112);
                    return false;
                } else if (!AppUtilities2.getInstance().isValidMobileNumber(phoneInput.getText().toString())) {
                    emailError.setText("Please enter valid phone no");
                    AppUtilities2.getInstance().showToastAtOffset("Please enter valid mobile(10 digit)", OwnerDetails.this.getApplicationContext(), 112);
                    return false;
                }
                emailError.setVisibility(View.GONE);
            }
        }
        return true;
    }

    /**
     * Supplies the layout to ToolbarActivity. That layout must contain every id that bindViews
     * looks up.
     */
    @Override
    protected Integer getLayoutResId() {
        return R.layout.owner_details_activity;
    }

    @Override
    protected String getScreenName() {
        return "OwnerDetails";
    }

    /**
     * Acts only on request code 1 with result code 1: it marks otpVerified and sends the sign-in
     * request at once, without running validateInputs. Android delivers this before onResume, so
     * the flag is already set when onResume runs and keeps the typed fields from being
     * overwritten.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CrashLogger.logError("jordan", "onActivityResult Owner Details ");
        if (requestCode == 1) {
            if (resultCode == 1) {
                otpVerified = true;
                postContactOwnerWithSignIn();
            }
        }
    }

    /**
     * Back finishes without a result. Send validates, toggles the keyboard, records a
     * ContactOwnerRequested event with the property and user ids, and picks the request path from
     * isLoggedIn as it stands at the click.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.sendDetailbtn:
                CrashLogger.logError("jordan", "ownersendDetailBtn is clicked");
                CrashLogger.logError("jordan", "ownersendDetailBtn is clicked 22 ");
                if (validateInputs()) {
                    InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard's current state: it closes an open
                    // keyboard, but would open a closed one.
                    keyboard.toggleSoftInput(1, 0);
                    Map<String, String> attributes = new HashMap<>();
                    attributes.put("propertyId", "" + AppController.getInstance().currentPropertyId);
                    attributes.put("userId", "" + AppController.getInstance().userId);
                    AppUtilities2.getInstance().sendLocalyticsEvent("ContactOwnerRequested", attributes);

                    if (AppController.getInstance().isLoggedIn)
                        postContactOwner();
                    else postContactOwnerWithSignIn();
                }
                break;


        }

    }

    /**
     * The property id is read and the views are bound before typefaces and listeners are applied,
     * because both of those dereference the bound fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        propertyId = getIntent().getStringExtra("propertyId");
        bindViews();
        applyTypefaces();
        bindClickListeners();

    }

    /**
     * Runs on first display and after returning from any screen opened here. A logged-in session
     * fills the fields from AppController and makes them uneditable and unfocusable. Right after a
     * verified OTP, the flag is cleared and the typed values are kept. Otherwise the fields are
     * prefilled from stored preferences and stay editable.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CrashLogger.logError("jordan", "OwnerDetails onResume " + AppController.getInstance().userEmail + " " + AppPreferences.getUserEmail()
                + " veryfiedOtp " + otpVerified);
        if (AppController.getInstance().isLoggedIn) {
            nameInput.setText(AppController.getInstance().userName);
            emailInput.setText(AppController.getInstance().userEmail);
            phoneInput.setText(AppController.getInstance().userMobile);
            nameInput.setEnabled(false);
            phoneInput.setEnabled(false);
            emailInput.setEnabled(false);
            nameInput.setFocusable(false);
            phoneInput.setFocusable(false);
            emailInput.setFocusable(false);
        } else if (otpVerified) {
            otpVerified = false;
        } else {
            nameInput.setText(AppPreferences.getUserName());
            emailInput.setText(AppPreferences.getUserEmail());
            phoneInput.setText(AppPreferences.getUserMobile());
        }
    }
}
