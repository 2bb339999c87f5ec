/*
 * Shows the signed-in user's profile. Name, mobile, email and avatar (or initials) come from local
 * preferences, and the phone and email verification state comes from a server fetch. The marketing
 * switch gets its starting value from preferences and then from a status check, and its change
 * listener is attached only after that check. The logout button calls deleteAccount, which posts
 * to the sign-out URL. When a string response arrives, finishAfterDelete clears local session data
 * through the static logout method and closes the screen with result code 11. Tapping either
 * email-verification view requests a new verification email.
 */
package com.selrezo.app.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.providers.SharedDataProvider;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import app.push3.PushRegistrar;
import app.sms.gems.SmsGemFetcher;
import wallet.WalletManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NBMyProfileActivity extends CallerIdSettingsActivity implements View.OnClickListener {

    TextView nameText;
    TextView mobileText;
    TextView emailText;
    TextView phoneVerifiedBadge;
    TextView addressText;
    TextView cityText;
    TextView emailVerifiedBadge;
    TextView phoneVerifyPrompt;
    TextView phoneVerifyAction;
    TextView emailVerifyPrompt;
    TextView emailVerifyAction;
    TextView initialsText;
    Button logoutButton;
    ImageView profileImage;
    SwitchCompat  marketingSwitch;
    /**
     * Reports each user change of the marketing switch. It is attached only after the initial
     * value has been set, so setChecked calls made during setup do not trigger an update.
     */
    private CompoundButton.OnCheckedChangeListener toggleListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            AppUtilities2.UserStatusHelper.updateToggle(isChecked, "androidApp-Profile");
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.my_profile));
        initViews();
        initListeners();
        fetchProfileDetails();
        // The callback sets the switch from the server's answer, treating null as off. It attaches
        // toggleListener only afterwards, so this setChecked is not reported back as a user
        // change.
        AppUtilities2.UserStatusHelper.checkStatus(new AppUtilities2.UserStatusHelper.BooleanCallback() {
            @Override
            public void onResult(Boolean result) {
                if (result == null) {
                    marketingSwitch.setChecked(false);
                } else {
                    marketingSwitch.setChecked(result);
                }
                marketingSwitch.setOnCheckedChangeListener(toggleListener);
            }
        });

    }
    /**
     * Fetches verification flags and updates only the badge and prompt visibility. The text fields
     * keep the values set from preferences.
     */
    private void fetchProfileDetails(){
        CrashLogger.logError("devtrace", "MyProfile frag callrestapi");
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
                try {
                    CrashLogger.logError("devtrace", "profile detail response " + response.toString());
                    // getString returns the "data" value's string form, so this works whether the
                    // server sends data as a nested object or as JSON text. A missing key throws
                    // JSONException, which is caught below.
                    JSONObject dataObj = new JSONObject(response.getString("data"));
                    // A verified phone shows the badge. Otherwise the badge is INVISIBLE, which
                    // keeps its space. The phone prompt and action stay hidden in both cases.
                    if((Boolean)dataObj.get("phoneVerified")) {
                       phoneVerifiedBadge.setVisibility(View.VISIBLE);
                           phoneVerifyPrompt.setVisibility(View.GONE);
                           phoneVerifyAction.setVisibility(View.GONE);
                        }else {
                            phoneVerifiedBadge.setVisibility(View.INVISIBLE);
                            phoneVerifyPrompt.setVisibility(View.GONE);
                            phoneVerifyAction.setVisibility(View.GONE);
                        }


                    // Only an unverified email shows the prompt and link. Both are wired to
                    // resendVerification in initViews.
                    if((Boolean)dataObj.get("emailVerified")) {

                            emailVerifiedBadge.setVisibility(View.VISIBLE);
                            emailVerifyPrompt.setVisibility(View.GONE);
                            emailVerifyAction.setVisibility(View.GONE);

                    } else{
                        emailVerifiedBadge.setVisibility(View.INVISIBLE);
                        emailVerifyPrompt.setVisibility(View.VISIBLE);
                        emailVerifyAction.setVisibility(View.VISIBLE);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStringResponse(String response) {

            }

            @Override
            public String getUrl() {
                return ApiUrls.userBasicProfileUrl;
            }

        }.postForm(0);
    }

    /**
     * Clears every piece of local session state: push token, auth token, login flag, stored user
     * details, cookies and wallet values. It is static, so any Context can sign the user out. It
     * makes no server call itself.
     */
    public static void logout(Context activity) {
        PushRegistrar.unregisterToken(activity);
        AppController.getInstance().setAuthToken(null);
        AppPreferences.setLoginStatus(false);
        AppController.getInstance().sectionD = false;
        AppController.getInstance().clearSessionData();
        AppPreferences.setUserMobile("");
        AppController.getInstance().userPhone = "";
		AppPreferences.setWhatsappAlert(null);
        AppPreferences.saveRmId("");
        AppPreferences.setWhatsappAlertCancelledTime(0l);
        AppController.getInstance().profileImageUrl = "";
        AppController.getInstance().userEmailCache = "";
        OwnerRelationshipManagerActivity.clearSelectedProperties();

        // The Facebook logout runs only when a Facebook token exists. Any exception is logged, so
        // the remaining cleanup still runs.
        try {
            if (AccessToken.getCurrentAccessToken() != null) {
                LoginManager.getInstance().logOut();
            }
        }catch (Exception e){
            CrashLogger.logException(e);

        }
        // Cookie removal runs asynchronously, and the result callback ignores its value.
        CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {

            }
        });
        SharedDataProvider.removeCurrentUser(activity);
        AppPreferences.putLong2("cache_invalidate_time", 0L);
        // The wallet amount is reset to -1.0 instead of 0.
        AppPreferences.putDouble("wallet_amount", -1.0);
        WalletManager.stopListeningForWalletIg();
    }

    private void initListeners() {
        CrashLogger.logError("devtrace", "onCreateView initListener");
        // Only the logout button is wired here. The email-verification views are wired in
        // initViews.
        logoutButton.setOnClickListener(this);
    }
    private void initViews() {
        CrashLogger.logError("devtrace", "onCreateView initView");
        nameText = (TextView)findViewById(R.id.name_property_detail);
        mobileText = (TextView)findViewById(R.id.textview_phone_property_detail);
        emailText = (TextView)findViewById(R.id.textview_email_property_detail);
        phoneVerifiedBadge = (TextView)findViewById(R.id.textview_phone_verification);
        addressText = (TextView)findViewById(R.id.textview_address_property_detail);
        cityText = (TextView)findViewById(R.id.textview_city_property_detail);
        emailVerifiedBadge = (TextView)findViewById(R.id.textview_email_verification);
        phoneVerifyPrompt = (TextView)findViewById(R.id.textview_phone_verification_button);
        phoneVerifyAction = (TextView)findViewById(R.id.textview_phone_actual_verification_button);
        emailVerifyPrompt = (TextView)findViewById(R.id.textview_email_verification_button);
        emailVerifyAction = (TextView)findViewById(R.id.textview_email_actual_verification_link);


        // These listeners are set only when the layout contains the views.
        if(emailVerifyAction!=null)
            emailVerifyAction.setOnClickListener(this);
        if(emailVerifyPrompt!=null)
            emailVerifyPrompt.setOnClickListener(this);
        marketingSwitch = (SwitchCompat)findViewById(R.id.toggle_marketing);

        // Filled from locally stored preferences. The server fetch does not overwrite these texts.
        nameText.setText(AppPreferences.getUserName());
        mobileText.setText(AppPreferences.getUserMobile());
        emailText.setText(AppPreferences.getUserEmail());
        logoutButton = (Button)findViewById(R.id.button_logout_property_detail);
        profileImage = (ImageView)findViewById(R.id.image_profile_property_detail);
        initialsText = (TextView)findViewById(R.id.profile_initials);
        // An empty profile image URL hides the image and shows the user's initials instead.
        // Otherwise Glide loads a circle-cropped image, with the avatar drawable as placeholder
        // and error image.
        if(!TextUtils.isEmpty(AppController.getInstance().profileImageUrl)) {
            Glide.with(this)
                    .setDefaultRequestOptions((new RequestOptions().error(R.drawable.pg_avatar).placeholder(R.drawable.pg_avatar)))
                    .load(AppController.getInstance().profileImageUrl).apply((RequestOptions.circleCropTransform())).into(profileImage);

        }else{
            profileImage.setVisibility(View.GONE);
            String placeholderText = AppUtilities2.getUserInitials();
            initialsText.setText(placeholderText);
            initialsText.setVisibility(View.VISIBLE);
        }
        // All verification prompts start hidden until fetchProfileDetails decides what to show.
        phoneVerifyPrompt.setVisibility(View.GONE);
        phoneVerifyAction.setVisibility(View.GONE);
        emailVerifyPrompt.setVisibility(View.GONE);
        emailVerifyAction.setVisibility(View.GONE);

        // The stored preference gives the switch an initial value before the status check answers.
        // A null preference leaves the switch unchanged.
        if (AppPreferences.getWhatsappAlert() != null) {
            marketingSwitch.setChecked(AppPreferences.getWhatsappAlert());
        }

    }
    private void deleteAccount(){
        // With no network, a toast is shown and no dialog or request is made.
        if(!AppUtilities2.isNetworkConnected((AppController.getInstance()))){
            AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.conne_issue), AppController.getInstance(), 112);
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(NBMyProfileActivity.this);
        // The dialog cannot be cancelled, so the user waits for either the string response or the
        // error.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public void onStringResponse(String response) {



                // Any string response counts as success: a toast is shown, the dialog is
                // dismissed, and the session is cleared. The response body is not inspected.
                try {

                    AppUtilities2.getInstance().showToast(getString(R.string.delete_msg), NBMyProfileActivity.this, 0);

                    try {
                        // The dismiss runs only while the activity is not finishing. Failures are
                        // logged so that finishAfterDelete still runs.
                        if (!NBMyProfileActivity.this.isFinishing() && progressDialog != null)
                            progressDialog.dismiss();

                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    }
                    finishAfterDelete();

                } catch (Exception ex) {
                    CrashLogger.logException(ex);

                }
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                return params;
            }

            @Override
            public String getUrl() {
                String url = ApiUrls.signoutUrl;
                return "" + url;
            }

            @Override
            public void onError(VolleyError error) {

                if (!NBMyProfileActivity.this.isFinishing()&& progressDialog != null)
                    progressDialog.dismiss();

                // The error path dismisses the dialog and defers to the base handler. Local
                // session data is left untouched.
                super.onError(error);
                error.printStackTrace();
            }
        }.postFormForString(1);
    }
    /**
     * Result code 11 is set before finish() so the calling screen receives it. Local flags are
     * cleared before logout, and the cached SMS messages are cleared after it.
     */
    public void finishAfterDelete(){
        AppController.getInstance().userLoggedOut = true;
        AppController.getInstance().cpmsPm = false;
        AppPreferences.setCpmsPm(AppController.getInstance().cpmsPm);
        setResult(11);
        logout(NBMyProfileActivity.this);
        SmsGemFetcher.clearCachedMessages();
        finish();
        // The custom exit animation must be applied right after finish() to replace the default
        // transition.
        overridePendingTransition(R.anim.silent_const,R.anim.slide_down_exit);
    }

    /**
     * Asks the server to resend the verification email and shows the outcome in a toast.
     */
    void resendVerification() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                // success stays false if the body is not valid JSON, which leads to the generic
                // error toast.
                boolean success = false;
                String message = "";

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String resp = jsonObject.optString("status");
                    message = jsonObject.optString("message");
                    // Example: {"status":"SUCCESS","message":""} gives success true. The empty
                    // message is replaced by the verification_email_sent string.
                    success = resp.equalsIgnoreCase("success");
                    if (TextUtils.isEmpty(message)) {
                        message = NBMyProfileActivity.this.getString(R.string.verification_email_sent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (success) {
                    AppUtilities2.getInstance().showToast(message, NBMyProfileActivity.this, 112);
                } else {
                    AppUtilities2.getInstance().showToastAtOffset(NBMyProfileActivity.this.getString(R.string.something_went_wrong), NBMyProfileActivity.this, 112);
                }
                if (!NBMyProfileActivity.this.isFinishing()&& progressDialog != null)
                    progressDialog.dismiss();


            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                return params;
            }

            @Override
            public String getUrl() {
                String userId = AppPreferences.getUserId();
                // The "@userID" placeholder in the template URL is replaced with the stored user
                // id.
                String emailUrl = ApiUrls.verificationEmailUrl.replace("@userID", userId);
                return emailUrl;
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
                // A network error shows the same generic toast as an unsuccessful response.
                AppUtilities2.getInstance().showToastAtOffset(NBMyProfileActivity.this.getString(R.string.something_went_wrong), NBMyProfileActivity.this, 112);
                if (!NBMyProfileActivity.this.isFinishing()&& progressDialog != null)
                    progressDialog.dismiss();
            }
        }.postFormForString(1);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The logout button runs the sign-out request, not just the local logout.
            case R.id.button_logout_property_detail:
                deleteAccount();
                break;

            // Both email-verification views trigger the same resend.
            case R.id.textview_email_actual_verification_link:
            case R.id.textview_email_verification_button:
                resendVerification();
                break;
        }

    }
}
