/*
 * Runs the last step of a contact-owner signup inside an NBOwnerContactSignupNewFlow host, which
 * it reads and drives through the contactActivity field set in onAttach. The user can submit a
 * name and email, which go to AuthApi.fetchProfile once validateInputs passes. The user can
 * instead choose Google or Facebook, whose results come back through onActivityResult and end in
 * loginWithSocialLink. When either path succeeds and the host has a property id, postCallOwner
 * sends the contact request unless the flow is a shortlist, and the host finishes with RESULT_OK.
 * postCallOwner then routes on the server's message to a toast, a plan screen or phone
 * verification.
 */
package com.selrezo.app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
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
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.ChangeMobileNumberActivity;
import com.selrezo.app.activities.HybridGenericActivity;
import com.selrezo.app.activities.NBLoginSignupActivityNewFlow;
import com.selrezo.app.activities.NBOwnerContactSignupNewFlow;
import com.selrezo.app.activities.NbMyPlanActivity;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.AuthApi;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import callbacks2.LoginHandler;
import callbacks2.SimpleEventListener;


import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;

/**
 * Implements SimpleEventListener so the host can call onEvent to prefill the form,
 * View.OnClickListener for the social buttons and login links, and the Google client's
 * connection-failure listener.
 */
public class ContactOwnerSignupFragment3 extends Fragment implements SimpleEventListener, View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Log tag, also sent as the source value of the failed social login analytics event.
     */
    private static final String TAG = "Q";
    private View rootView;
    TextView headingText;
    EditText nameInput;
    TextView nameError;
    EditText emailInput;
    TextView emailError;
    private ImageView gmailButton;
    private ImageView facebookButton;
    AppCompatButton submitButton;
    /**
     * Host activity cast in onAttach; many methods read its fields (propertyId, showFlag,
     * sourceTag, flowType) and call setResult and finish on it, so the host must be an
     * NBOwnerContactSignupNewFlow.
     */
    NBOwnerContactSignupNewFlow contactActivity;
    TextView phoneText;
    /**
     * Built in onCreateView for Google sign-in; connected there and in onStart, disconnected in
     * onStop, and required by launchGoogleSignIn.
     */
    private GoogleApiClient googleApiClient;
    final int flowOne = 1, flowTwo = 2;
    /**
     * Created again on each valid submit tap, shown in onPreSignUp and dismissed on success, on
     * failure or in onDestroy.
     */
    private ProgressDialog progressDialog;
    ImageView backIcon;
    ImageView backButton;
    /**
     * Created in onCreateView; onActivityResult passes every result to it so the registered
     * Facebook LoginManager callback can fire.
     */
    CallbackManager callbackManager;
    /**
     * Starts empty and holds the string form of the Facebook token after a successful login.
     */
    String accessToken = "";
    boolean isSubmitting = false;

    /**
     * Sends the contact request for propertyId to contactActivityUrl plus the id and routes on the
     * reply. Both callers invoke it from a success path and only outside the shortlist flow, so
     * the stored profile used in buildParams comes from that signup or login.
     */
    private void postCallOwner(final String propertyId) {
        AppUtilities2.getInstance().sendFirebaseContentEvent(GoogleAnalyticsEventCategory.EWC_CONTACT_OWNER_SIGNIN_INITIATED);
        String url = ApiUrls.contactActivityUrl + propertyId;
        CrashLogger.logError("robin", "postcallOwner " + url);
        // The anonymous handler is configured through its overrides and sent by postFormForString
        // at the end.
        new ApiRequestHandler() {

            // JSON responses are ignored; the reply is handled as a string in onStringResponse.
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("robin", "postcallOwner response " + response + "  --- " + contactActivity);
                // A null body ends handling with no feedback to the user.
                if (response == null) {
                    return;
                }
                try {
                    // The reply carries data and otherParams as JSON text, so each is parsed a
                    // second time; getString throws JSONException when either key is absent, and
                    // the catch below then only prints it, so no branch runs.
                    JSONObject jobj = new JSONObject(response);
                    JSONObject object = new JSONObject(jobj.getString("data"));
                    JSONObject otherParams = new JSONObject(jobj.getString("otherParams"));
                    // Only a top-level message containing success is acted on; any other reply is
                    // dropped without feedback. The nested data.message then selects the outcome.
                    if (jobj.getString("message").contains("success")) {
                        Map<String, String> extra = new HashMap<>();
                        // Event extras come from the app-wide current property and user id, not
                        // from the propertyId argument.
                        extra.put("propertyId",""+ AppController.getInstance().currentPropertyId);
                        extra.put("userId", ""+ AppController.getInstance().userId);
                        AppUtilities2.getInstance().logCustomEvent("ContactOwnerSuccess", extra);
                        // SENT: log the send, refresh contacted properties when needed, toast,
                        // close the host and add a geofence for the property.
                        if (object.getString("message").equals("SENT")) {
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_sent");
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("message", "Message Sent");
                            contactActivity.setResult(Activity.RESULT_FIRST_USER, returnIntent);
                            // propertyType codes: 202 is logged as Buy, 201 as Rent, 203 as Pg,
                            // and any other value as Flatmate; the same mapping repeats in each
                            // branch below.
                            if (AppController.getInstance().propertyType == 202) {
                                AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Buy", new HashMap<String, String>());
                                AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_DETAIL_PAGE_BUY, new HashMap<String, String>());
                            } else if (AppController.getInstance().propertyType == 201) {
                                AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Rent", new HashMap<String, String>());
                                AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_DETAIL_PAGE_RENT, new HashMap<String, String>());
                            } else if (AppController.getInstance().propertyType == 203) {
                                AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Pg", new HashMap<String, String>());
                                AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_DETAIL_PAGE_PG, new HashMap<String, String>());
                            } else {
                                AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Flatmate", new HashMap<String, String>());
                                AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_DETAIL_PAGE_FLATMATE, new HashMap<String, String>());
                            }
                            // When this property is not yet in contactedProperties, the whole map
                            // is cleared and reloaded from the profile contacts endpoint rather
                            // than just gaining this id.
                            if (!AppController.getInstance().contactedProperties.containsKey(AppController.getInstance().currentPropertyId)) {
                                AppController.getInstance().contactedProperties.clear();
                                AppUtilities2.getInstance().refreshContactedProperties(ApiUrls.userProfileContactsUrl);
                            }
                            AppUtilities2.getInstance().showToast("Owner Details Sent", contactActivity, Toast.LENGTH_SHORT);
                            // This replaces the earlier RESULT_FIRST_USER result, and setResult
                            // with only a code carries no data, so the caller receives RESULT_OK
                            // without the message extra.
                            contactActivity.setResult(Activity.RESULT_OK);
                            contactActivity.finish();
                            // The geofence uses the host's own propertyId, latitude and longitude,
                            // and is added after finish has been requested.
                            AppUtilities2.getInstance().addGeofence(contactActivity.propertyId, contactActivity.latitude, contactActivity.longitude);
                        } else if (object.getString("message").equals("LIMIT_EXCEEDED")) {
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_upgradeplan");
                            if (AppController.getInstance().propertyType == 202) {
                                AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Buy", new HashMap<String, String>());
                                AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Buy", new HashMap<String, String>());
                            } else if (AppController.getInstance().propertyType == 201) {
                                AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Rent", new HashMap<String, String>());
                                AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Rent", new HashMap<String, String>());
                            } else if (AppController.getInstance().propertyType == 203) {
                                AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Pg", new HashMap<String, String>());
                                AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Pg", new HashMap<String, String>());
                            } else {
                                AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Flatmate", new HashMap<String, String>());
                                AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Flatmate", new HashMap<String, String>());
                            }

                            // With hybrid residential plans enabled, the tenant plan URL opens in
                            // HybridGenericActivity and no result is set; otherwise
                            // NbMyPlanActivity opens and the host returns RESULT_CANCELED. Either
                            // way the host finishes.
                            if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans() == true)
                                HybridGenericActivity.start(contactActivity, AppPreferences.getPlanUrls().getNb_residential_tenant_url());
                            else {
                                Intent intent = new Intent(contactActivity, NbMyPlanActivity.class);
                                contactActivity.startActivity(intent);
                                contactActivity.setResult(Activity.RESULT_CANCELED);
                            }
                            contactActivity.finish();
                        } else if (object.getString("message").equals("NO_PLAN_SELECTED")) {
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_chooseplan");
                            if (AppController.getInstance().propertyType == 202) {
                                AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Buy", new HashMap<String, String>());
                                AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Buy", new HashMap<String, String>());
                            } else if (AppController.getInstance().propertyType == 201) {
                                AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Rent", new HashMap<String, String>());
                                AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Rent", new HashMap<String, String>());
                            } else if (AppController.getInstance().propertyType == 203) {
                                AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Pg", new HashMap<String, String>());
                                AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Pg", new HashMap<String, String>());
                            } else {
                                AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Flatmate", new HashMap<String, String>());
                                AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Flatmate", new HashMap<String, String>());
                            }

                            if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans() == true)
                                HybridGenericActivity.start(contactActivity, AppPreferences.getPlanUrls().getNb_residential_tenant_url());
                            else {
                                Intent intent = new Intent(contactActivity, NbMyPlanActivity.class);
                                contactActivity.startActivity(intent);
                                contactActivity.setResult(Activity.RESULT_CANCELED);
                            }
                            contactActivity.finish();
                        } else {
                            // Any other data.message logs the underprocess event first; only the
                            // three values tested below lead to an action, and unmatched values do
                            // nothing more.
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_underprocess");
                            // A contains match, so any message that includes BROKER_NOTVERIFIED
                            // takes this branch; the host closes with RESULT_CANCELED after a
                            // toast.
                            if (object.getString("message").contains("BROKER_NOTVERIFIED")) {


                                if (AppController.getInstance().propertyType == 202) {
                                    AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Buy", new HashMap<String, String>());
                                } else if (AppController.getInstance().propertyType == 201) {
                                    AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Rent", new HashMap<String, String>());
                                } else if (AppController.getInstance().propertyType == 203) {
                                    AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Pg", new HashMap<String, String>());
                                } else {
                                    AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Flatmate", new HashMap<String, String>());
                                }

                                AppUtilities2.getInstance().showToast("Owner details will be sent to your email/mobile soon.", contactActivity, Toast.LENGTH_SHORT);
                                contactActivity.setResult(Activity.RESULT_CANCELED);
                                contactActivity.finish();
                            } else if ("PHONE_NOTVERIFIED".equals(object.getString("message"))) {


                                // PHONE_NOTVERIFIED opens ChangeMobileNumberActivity from the host
                                // and leaves the host open.
                                Intent intent = new Intent(contactActivity, ChangeMobileNumberActivity.class);
                                contactActivity.startActivity(intent);
                            } else if ("PHONE_NOTVERIFIED_NRI".equals(object.getString("message"))) {
                                // The NRI case starts the activity through the fragment, which
                                // must be attached for that, hence the isAdded check; optString
                                // leaves the extra empty when nriContactNumber is absent.
                                if (contactActivity != null && ContactOwnerSignupFragment3.this.isAdded()) {
                                    Intent intent = new Intent(contactActivity, ChangeMobileNumberActivity.class);
                                    intent.putExtra("NRI_MISSED_CALL", object.optString("nriContactNumber"));
                                    startActivity(intent);
                                }

                            }
                        }
                    }
                } catch (JSONException e) {
                    // Missing keys or malformed JSON end here with only a stack trace, while other
                    // exceptions go to CrashLogger.
                    e.printStackTrace();
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }


            }

            @Override
            public void onError(VolleyError error) {
                // A null error message shows a generic toast at offset 60; otherwise the error is
                // only logged.
                CrashLogger.logError("robin", "onResponse error" + error.getMessage());
                if (error.getMessage() == null) {
                    AppUtilities2.getInstance().showToastAtOffset("Server Error,Please try again", contactActivity, 60);
                } else {
                    if (error.getMessage().contains("refused")) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("message", "conection error, please try again");
                    }
                    error.printStackTrace();
                    CrashLogger.logError("robin", "contact owner onErrorResponse " + error);
                }

            }

            // Values come from stored preferences and the app-wide user id, so they reflect
            // whatever the preceding signup or login left there, not the form fields.
            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", AppPreferences.getUserEmail());
                params.put("phone", AppPreferences.getUserMobile());
                params.put("name", AppPreferences.getUserName());
                params.put("userId", AppController.getInstance().userId);
                return params;
            }

            @Override
            public String getUrl() {
                return url + "";
            }

        }.postFormForString(Request.Method.GET);


    }

    /**
     * Wires the social sign-in, submit and back buttons.
     */
    private void setupClickListeners() {

        // The two social buttons route through this fragment's onClick switch, while submit and
        // back get their own listeners below.
        gmailButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the keyboard is wrapped in try because getCurrentFocus returns null when
                // no view has focus, and the dereference would then throw.
                try {
                    InputMethodManager inputMethodManager = (InputMethodManager) contactActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(contactActivity.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An invalid form has already shown its own error, so the else branch only logs.
                if (validateInputs()) {

                    // The dialog cannot be dismissed by the user; it stays until a reply arrives
                    // or the fragment is destroyed.
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage(getString(R.string.fetching_your_profile));

                    AppUtilities2.getInstance().sendFirebaseContentEvent("NewUser_ContactOwner");

                    // phone carries the host's sourceTag, and flow falls back to contact_owner
                    // when the host's flowType is null or empty.
                    Map<String, String> params = new HashMap<>();
                    params.put("name", nameInput.getText().toString());
                    params.put("email", emailInput.getText().toString().replace("+", ""));
                    params.put("phone", contactActivity.sourceTag);
                    if (!TextUtils.isEmpty(contactActivity.flowType)) {
                        params.put("flow", contactActivity.flowType);
                    } else {
                        params.put("flow", "contact_owner");
                    }

                    // The server reply arrives through the LoginHandler overrides below.
                    AuthApi.fetchProfile(params, new LoginHandler() {
                        @Override
                        public void onPreSignUp() {
                            super.onPreSignUp();
                            try {
                                // The dialog is shown only while the host is not finishing, since
                                // showing a dialog on a finishing activity can throw; the try logs
                                // any such failure.
                                if (contactActivity != null && !contactActivity.isFinishing())
                                    progressDialog.show();
                            } catch (Exception e) {
                                CrashLogger.logException(e);
                            }
                        }

                        @Override
                        public void onSignUpSuccess(JSONObject response) {
                            CrashLogger.logError("robin", "PostSignUpSuccess");
                            // Dismissed before either branch so the dialog does not stay over the
                            // login prompt or a finishing host.
                            if (progressDialog != null && progressDialog.isShowing() && !getActivity().isFinishing()) {
                                progressDialog.dismiss();
                            }


                            // Only statusCode 200 counts as a completed signup; any other code is
                            // logged as email_phone_mismatch and opens a prompt to log in.
                            if (response.optInt("statusCode") == 200) {
                                super.onSignUpSuccess(response);

                                AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_NEW_USER, GoogleAnalyticsEventAction.EA_CONTACT_OWNER_EMAIL, new HashMap<String, String>());
                                AppUtilities2.trackRegistration("Normal Registration");

                                // Records the host's static isSignupActive flag, passing true or
                                // false under the same source label.
                                if (contactActivity != null && ContactOwnerSignupFragment3.this.isAdded()) {
                                    if (NBOwnerContactSignupNewFlow.isSignupActive) {
                                        AppUtilities2.UserStatusHelper.updateToggle(true, "androidApp-SignUp");
                                    } else {
                                        AppUtilities2.UserStatusHelper.updateToggle(false, "androidApp-SignUp");
                                    }
                                }


                                // With a property id, the contact request is sent unless the flow
                                // is a shortlist; with or without one, the host finishes with
                                // RESULT_OK straight after.
                                if (contactActivity.propertyId != null) {

                                    if (!contactActivity.showFlag.equalsIgnoreCase("shortlist")) {
                                        postCallOwner(contactActivity.propertyId);
                                    }
                                    contactActivity.setResult(Activity.RESULT_OK);
                                    contactActivity.finish();
                                } else {

                                    contactActivity.setResult(Activity.RESULT_OK);
                                    contactActivity.finish();
                                }

                            } else {
                                AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "email_phone_mismatch", new HashMap<String, String>());

                                // Shows the server's message; Login opens
                                // NBLoginSignupActivityNewFlow with click set to true and closes
                                // the host, while Close only dismisses. The negative button is
                                // tinted after show because the dialog's buttons exist only once
                                // it has been created.
                                new AlertDialog.Builder(contactActivity)
                                        .setTitle("Please login to continue!")
                                        .setMessage(response.optString("message") + "")
                                        .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The dialog can outlive the fragment, so the tap is
                                                // ignored once the fragment is detached or the host
                                                // is gone.
                                                if (contactActivity == null || !ContactOwnerSignupFragment3.this.isAdded()) {
                                                    return;
                                                }
                                                Intent intent = new Intent(contactActivity, NBLoginSignupActivityNewFlow.class);
                                                intent.putExtra("click", "true");
                                                contactActivity.startActivity(intent);
                                                contactActivity.finish();
                                            }
                                        }).setNegativeButton("Close", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show().getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.nb_blue));


                            }

                            // Runs after both branches, so the app-wide login state is refreshed
                            // after every successful fetchProfile reply.
                            AppController.getInstance().refreshLoginState();

                        }

                        @Override
                        public void onSignUpFailed(Map<String, String> params, String message, String errorResponse) {
                            super.onSignUpFailed(params, message, errorResponse);


                            if (progressDialog != null && progressDialog.isShowing() && !getActivity().isFinishing()) {
                                progressDialog.dismiss();
                            }
                            // Falls back to the something_went_wrong string when the server gave
                            // no message.
                            AppUtilities2.getInstance().showToastAtOffset(TextUtils.isEmpty(message) ? getString(R.string.something_went_wrong) : message, getActivity(), 112);

                        }
                    });
                } else {
                    CrashLogger.logDebug("sam", "onClick: something went wrong");

                }

            }
        });

        // Back returns the host to its first page, passing false to resetToFirstPage.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "newPhone-back", new HashMap<String, String>());
                contactActivity.resetToFirstPage(false);
            }
        });
    }

    /**
     * Must run before setupClickListeners, which attaches listeners to the views found here; both
     * error labels start hidden.
     */
    private void initViews() {
        nameInput = rootView.findViewById(R.id.et_poster_fullName);
        emailInput = rootView.findViewById(R.id.et_poster_email);
        headingText = rootView.findViewById(R.id.tv_login_signup_heading);
        gmailButton = rootView.findViewById(R.id.iv_gmail);
        facebookButton = rootView.findViewById(R.id.iv_facebook);
        phoneText = rootView.findViewById(R.id.tv_phone_owner_signup);
        backIcon = rootView.findViewById(R.id.iv_back_login_signup);
        submitButton = rootView.findViewById(R.id.btn_submit_poster_part_two);
        backButton = rootView.findViewById(R.id.backButton);
        emailError = (TextView) rootView.findViewById(R.id.tv_emailValidation);
        emailError.setVisibility(View.GONE);
        nameError = (TextView) rootView.findViewById(R.id.tv_nameValidation);
        nameError.setVisibility(View.GONE);

        // The login flag is checked after the shortlist flag, so when both apply the button reads
        // Login and the heading reads One step signup. Both flags are read with equalsIgnoreCase
        // on the host, so neither may be null.
        if (((NBOwnerContactSignupNewFlow) getActivity()).showFlag.equalsIgnoreCase("shortlist")) {
            submitButton.setText("Shortlist");
        }

        if (((NBOwnerContactSignupNewFlow) getActivity()).loginFlag.equalsIgnoreCase("true")) {
            submitButton.setText("Login");
        }


        if (((NBOwnerContactSignupNewFlow) getActivity()).showFlag.equalsIgnoreCase("shortlist")) {
            headingText.setText("One step signup to shortlist selected property");
        }

        if (((NBOwnerContactSignupNewFlow) getActivity()).loginFlag.equalsIgnoreCase("true")) {
            headingText.setText("One step signup");
        }

    }

    /**
     * Request code 0 is the one onActivityResult checks to route the result to handleSignInResult.
     */
    private void launchGoogleSignIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, 0);
    }

    /**
     * Copies values from the host into the two inputs and, when sourceTag is set, shows it as the
     * number in use; any exception, for example views not yet created, is logged rather than
     * thrown.
     */
    @Override
    public void onEvent() {
        CrashLogger.logError("robin", "fragmentBecameVisible 5");
        try {
            emailInput.setText(contactActivity.ownerName);
            nameInput.setText(contactActivity.contactNumber);
            if (contactActivity.sourceTag != null)
                phoneText.setText("Number in use: " + contactActivity.sourceTag);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }

    }


    public boolean validateInputs() {
        nameError.setVisibility(View.GONE);
        emailError.setVisibility(View.GONE);

        if (nameInput != null && nameInput.getText().toString().equals("")) {
            AppUtilities2.getInstance().showToast("Please fill name", contactActivity, Toast.LENGTH_SHORT);
            nameError.setText("Please fill name");
            nameError.setVisibility(View.VISIBLE);
            nameInput.requestFocus();
            return false;
        }

        if (emailInput != null && emailInput.getText().toString().equals("")) {
            AppUtilities2.getInstance().showToast("Please fill email", contactActivity, Toast.LENGTH_SHORT);
            emailInput.requestFocus();
            emailError.setText("Please fill email");
            emailError.setVisibility(View.VISIBLE);
            return false;
        }

        if (emailInput != null && emailInput.getText().toString().contains("+")) {
            AppUtilities2.getInstance().showToast("Email can not contain '+'", contactActivity, Toast.LENGTH_SHORT);
            emailInput.requestFocus();
            emailError.setText("Email can not contain '+'");
            emailError.setVisibility(View.VISIBLE);
            return false;
        }

        if (emailInput != null && !AppUtilities2.getInstance().isValidContact(emailInput.getText().toString())) {
            AppUtilities2.getInstance().showToast("Please enter valid email", contactActivity, Toast.LENGTH_SHORT);
            emailError.setText("Please enter valid email");
            emailError.setVisibility(View.VISIBLE);
            emailInput.requestFocus();
            return false;
        } else if (emailInput != null) {

            emailError.setVisibility(View.GONE);
            nameError.setVisibility(View.GONE);

            return true;
        }


        // Reached only when emailInput is null, so the form counts as invalid.
        return false;
    }


    @Override
    public void onConnectionFailed(@NonNull ConnectionResult error) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not be available.
        CrashLogger.logDebug(TAG, "failed to connect Google Client");
        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.something_went_wrong), getActivity(), 112);
    }


    /**
     * Requests the current user's id, name, link, email and picture from the Graph API using the
     * token Facebook login just set. A JSON reply passes email, name, link and id to
     * loginWithSocialLink as a facebook login with an empty picture URL. A reply with no JSON body
     * is logged as FAILED_FB_LOGIN_NULL_RESPONSE with the raw response, and the user sees nothing.
     */
    public void fetchFacebookDetails() {

        GraphRequest graphRequest = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                CrashLogger.logVerbose("robin", " getFacebookDetails onCompleted jsonObject: " + jsonObject);
                CrashLogger.logVerbose("robin", "onCompleted response: " + response);

                // The body is read from response rather than the jsonObject argument; optString
                // yields empty strings for missing fields.
                JSONObject userObject = response.getJSONObject();

                if (userObject != null) {
                    loginWithSocialLink(
                            userObject.optString("email"),
                            userObject.optString("name"),
                            userObject.optString("link"),
                            "facebook",
                            "",
                            userObject.optString("id"));
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("src", "ContactOwnerSignupFlowFragment5");
                    params.put("response", response.toString());
                    params.put("raw_response", response.getRawResponse());
                    AppUtilities2.getInstance().logAnalyticsEvent("cne_custom_event", "FAILED_FB_LOGIN_NULL_RESPONSE", params);
                    CrashLogger.logDebug(TAG, "failed facebook login");
                }
            }
        });
        Bundle parameters = new Bundle();
        // Comma-separated list of fields the me request returns.
        parameters.putString("fields", "id,name,link,email,picture");

        graphRequest.setParameters(parameters);
        graphRequest.executeAsync();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook callbackManager first; only request code 0, the Google
        // sign-in, is also decoded here.
        super.onActivityResult(requestCode, resultCode, data);
        CrashLogger.logError("robin", "onActivityResult Login Fragment" + requestCode + ", " + resultCode);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }

    }

    /**
     * Called with the result from the Google sign-in flow; on success the
     * account details are used for the social registration.
     *
     * @param result
     */
    private void handleSignInResult(GoogleSignInResult result) {
        CrashLogger.logVerbose(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            // Signed in successfully.
            GoogleSignInAccount acct = result.getSignInAccount();

            AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_SIGN_IN, "gmail", new HashMap<String, String>());

            // Each value stays empty when the account is null, and the photo URL gets the size
            // suffix only when the account has a photo.
            String email = "";
            String name = "";
            String googleId = "";
            String imageUrl = "";
            if (acct != null) {
                email = acct.getEmail();
                name = acct.getDisplayName();
                googleId = acct.getId();
                if (acct.getPhotoUrl() != null) {
                    imageUrl = acct.getPhotoUrl() + "?sz=400";
                }
            }
            // Google supplies no profile link, so an empty one is passed with provider google.
            loginWithSocialLink(email, name, "", "google", imageUrl, googleId);
            AppUtilities2.trackRegistration("Google Registration");
        } else {
            // Sign-in failed.
            Map<String, String> params = new HashMap<>();
            params.put("source", TAG);
            AppUtilities2.getInstance().logAnalyticsEvent("cne_custom_event", "FAILED_SOCIAL_LOGIN", params);
            AppUtilities2.getInstance().showToastAtOffset(getString(R.string.something_went_wrong), getActivity(), 112);
            CrashLogger.logDebug(TAG, "could not login: " + result.getStatus().getStatusMessage());
        }

        // Runs after success and after failure, clearing the client's default account so the next
        // Google tap does not reuse the one just chosen.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.clearDefaultAccountAndReconnect();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any host other than NBOwnerContactSignupNewFlow makes this cast throw
        // ClassCastException.
        contactActivity = (NBOwnerContactSignupNewFlow) activity;
    }

    @Override
    public void onClick(View view) {
        // Facebook login is started with this fragment as the caller so its result reaches
        // onActivityResult; the two login text links start NBLoginSignupActivityNewFlow from the
        // host with request codes 1 and 2, not through this fragment.
        switch (view.getId()) {
            case R.id.iv_gmail:
                CrashLogger.logError("robin", "gmail sign in is called");
                AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_SIGN_IN, "Gmail-Rent", new HashMap<String, String>());
                launchGoogleSignIn();
                break;
            case R.id.iv_facebook:
                AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_SIGN_IN, "Facebook-Rent", new HashMap<String, String>());
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));

                break;

            case R.id.tv_login_facebook_signup:
                Intent intent = new Intent(contactActivity, NBLoginSignupActivityNewFlow.class);
                contactActivity.startActivityForResult(intent, 1);
                break;
            case R.id.tv_login_poster_signup:
                intent = new Intent(contactActivity, NBLoginSignupActivityNewFlow.class);
                contactActivity.startActivityForResult(intent, 2);
                break;

            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: the Facebook SDK is initialised before LoginManager is used, views are
        // found before listeners are set, and the Google client is built before it connects at the
        // end. The window keeps the keyboard hidden on entry and resizes when it opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        FacebookSdk.sdkInitialize(contactActivity);
        rootView = inflater.inflate(R.layout.fragment_contact_owner_signup_flow_part2, container, false);
        initViews();
        setupClickListeners();

        // Requests email and profile, plus the listed scopes, for the sign-in intent.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("profile"))
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"))
                .requestScopes(new Scope("email"))
                .requestEmail()
                .requestProfile()
                .build();

        // Connection failures are reported to onConnectionFailed on this fragment.
        googleApiClient = new GoogleApiClient.Builder(getActivity()).addOnConnectionFailedListener(this).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();

        AppUtilities2.getInstance().setHostActivity(contactActivity);

        callbackManager = CallbackManager.Factory.create();
        // Only onSuccess acts: it keeps the token's string form and starts fetchFacebookDetails;
        // cancel and error print to stdout and leave the page as it is.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
                System.out.println("Hi I am using facebbook to login cancel");
            }

            @Override
            public void onError(FacebookException e) {
                System.out.println("Hi I am using facebbook to login error");
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                System.out.println("Hi I am using facebbook to login success");
                loginResult.getAccessToken();
                accessToken = "" + loginResult.getAccessToken();
                fetchFacebookDetails();
                AppUtilities2.trackRegistration("Facebook Registration");
            }
        });


        // Connects last, after every listener is registered.
        googleApiClient.connect();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Dismisses a dialog that is still showing so it is not left attached to a destroyed
        // window, then drops the reference.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume registers the host with AppUtilities2 again and hands this fragment to the
        // host through setActivityResultFragment.
        AppUtilities2.getInstance().setHostActivity(contactActivity);
        this.contactActivity.setActivityResultFragment(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reconnects after onStop disconnected the client; skipped when it is still connected from
        // onCreateView.
        if (googleApiClient != null && !googleApiClient.isConnected()) {
            googleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the connect in onCreateView and onStart, so the client is not held while the
        // fragment is stopped.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    /**
     * Builds the social login params, turning null or empty email, link, picture and id into empty
     * strings while name is passed unchanged, and sends them with the provider name. Success
     * finishes the host as the form path does, calling postCallOwner first when a non-shortlist
     * property is set; failure shows the message; a phone mismatch copies values into the host and
     * opens its conflict page.
     */
    public void loginWithSocialLink(String email, String name, String userLink, String social_provider, String profilePicUrl, String socialUid) {
        CrashLogger.logError("robin", "loginWithSocialLink is called email " + email + " provider " + social_provider);
        Map<String, String> params = new HashMap<>();
        params.put("email", TextUtils.isEmpty(email) ? "" : email);
        params.put("name", name);
        params.put("profileLink", TextUtils.isEmpty(userLink) ? "" : userLink);
        params.put("profilePic", TextUtils.isEmpty(profilePicUrl) ? "" : profilePicUrl);
        params.put("socialUserId", TextUtils.isEmpty(socialUid) ? "" : socialUid);
        // Phone is the host's sourceTag, as in the form path.
        params.put("phone", contactActivity.sourceTag);


        AuthApi.loginViaSocialV2(params, social_provider, new LoginHandler() {

            @Override
            public void onLoginSuccess(JSONObject response) {
                super.onLoginSuccess(response);
                // Records the static signup flag exactly as the form path does.
                if (NBOwnerContactSignupNewFlow.isSignupActive) {
                    AppUtilities2.UserStatusHelper.updateToggle(true, "androidApp-SignUp");
                } else {
                    AppUtilities2.UserStatusHelper.updateToggle(false, "androidApp-SignUp");
                }

                if (contactActivity.propertyId != null) {
                    if (!contactActivity.showFlag.equalsIgnoreCase("shortlist")) {
                        postCallOwner(contactActivity.propertyId);
                        AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_NEW_USER, "ContactOwner-social", new HashMap<String, String>());
                    }
                    contactActivity.setResult(Activity.RESULT_OK);
                    contactActivity.finish();
                } else {
                    contactActivity.setResult(Activity.RESULT_OK);
                    contactActivity.finish();
                }

                // Refreshes the app-wide login state after the host is finished, as the form path
                // does.
                AppController.getInstance().refreshLoginState();


            }

            @Override
            public void onLoginFailed(Map<String, String> params, String message, String errorResponse) {
                super.onLoginFailed(params, message, errorResponse);

                // Shows the server message at offset 60 and leaves the host open, so the user can
                // try again.
                AppUtilities2.getInstance().showToastAtOffset(message, getActivity(), 60);
            }

            @Override
            public void onSocialPhoneMismatch(Map<String, String> params, String errorTitle, String errorMessage, JSONObject response) {
                super.onSocialPhoneMismatch(params, errorTitle, errorMessage, response);
                // Copies three values from the reply, two of them from otherParams, into host
                // fields, then opens the host's conflict page.
                contactActivity.userEmail = response.optString("message");
                contactActivity.userName = response.optJSONObject("otherParams").optString("new_number");
                contactActivity.userPhone = response.optJSONObject("otherParams").optString("old_number");
                contactActivity.goToConflictPage();
            }
        });


    }


}
