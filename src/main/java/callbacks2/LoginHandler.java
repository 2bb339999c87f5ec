/*
 * Base handler for login and sign-up outcomes that subclasses extend, calling super to keep the
 * shared behaviour. Every hook writes a crash-log breadcrumb, and all but the two pre hooks report
 * an analytics event whose map carries the runtime class name under src. Login success, phone
 * number required, disguised user, social phone mismatch and sign-up success mark the login status
 * true in AppPreferences. Apart from sign-up success, these also set the shared AppController flag
 * sectionD. Sign-up success sets sectionD only when decoding succeeds. The two failure hooks only
 * log and change no app state.
 */
package callbacks2;

import com.selrezo.app.AppController;
import com.selrezo.app.models.User;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LoginHandler {
    /**
     * The same tag goes to both the crash logger and the analytics event call.
     */
    private static final String TAG = "c0";

    /**
     * The event map holds the shown message, the logged message and the request params;
     * inputParams must be non-null because toString is called on it.
     */
    public void onLoginFailed(Map<String, String> inputParams, String displayMessage, String logMessage) {
        CrashLogger.logDebug(TAG, "postLogin:Fail");
        Map<String, String> logMap = new HashMap<String, String>();
        logMap.put("display_message", displayMessage);
        logMap.put("log_message", logMessage);
        // getClass gives the runtime subclass, so the event shows which concrete handler fired.
        logMap.put("src", this.getClass().getName());
        logMap.put("inputParams", inputParams.toString());
        AppUtilities2.getInstance().logEvent(TAG, "LOGIN_FAILED", logMap);
    }

    /**
     * Reported as LOGIN_SUCCESS with a phoneNumberRequired flag, and the user is marked logged in.
     */
    public void onPhoneNumberRequired(String tag) {
        CrashLogger.logInfo(TAG, "postLoginPhoneNumberRequired");
        Map<String, String> logMap = new HashMap<String, String>();
        logMap.put("flag", "phoneNumberRequired");
        logMap.put("src", this.getClass().getName());
        AppUtilities2.getInstance().logEvent(TAG, "LOGIN_SUCCESS", logMap);

        AppController.getInstance().sectionD = true;
        AppPreferences.setLoginStatus(true);
    }

    /**
     * Sends the sign-in Firebase content event before the analytics event, then sets sectionD and
     * the login status.
     */
    public void onLoginSuccess(JSONObject data) {
        CrashLogger.logInfo(TAG, "postLogin");
        Map<String, String> logMap = new HashMap<String, String>();
        logMap.put("src", this.getClass().getName());
        AppUtilities2.getInstance().sendFirebaseContentEvent("SignIn_Email_Success");
        AppUtilities2.getInstance().logEvent(TAG, "LOGIN_SUCCESS", logMap);

        AppController.getInstance().sectionD = true;
        AppPreferences.setLoginStatus(true);
    }

    /**
     * Reported as LOGIN_SUCCESS with a userIsDisguise flag; app state is set the same way as a
     * normal login.
     */
    public void onUserDisguised() {
        CrashLogger.logInfo(TAG, "postLogin:userIsDisguise");
        Map<String, String> logMap = new HashMap<String, String>();
        logMap.put("flag", "userIsDisguise");
        logMap.put("src", this.getClass().getName());
        AppUtilities2.getInstance().logEvent(TAG, "LOGIN_SUCCESS", logMap);

        AppController.getInstance().sectionD = true;
        AppPreferences.setLoginStatus(true);
    }

    /**
     * Same as onLoginFailed, but the event is named SIGNUP_FAILED.
     */
    public void onSignUpFailed(Map<String, String> inputParams, String displayMessage, String logMessage) {
        CrashLogger.logDebug(TAG, "postSignUp:Fail");
        Map<String, String> logMap = new HashMap<String, String>();
        logMap.put("display_message", displayMessage);
        logMap.put("log_message", logMessage);
        logMap.put("src", this.getClass().getName());
        logMap.put("inputParams", inputParams.toString());
        AppUtilities2.getInstance().logEvent(TAG, "SIGNUP_FAILED", logMap);
    }

    /**
     * contactButton is set before decoding, so it stays set even if decoding fails. The user is
     * read from the nested data object. If getJSONObject or decoding throws JSONException, the
     * analytics event and sectionD are skipped, but login status is still set true because that
     * call sits outside the try.
     */
    public void onSignUpSuccess(JSONObject data) {
        try {
            AppController.getInstance().contactButton = true;
            User.decodeUserInfo(data.getJSONObject("data"));

            Map<String, String> logMap = new HashMap<String, String>();
            logMap.put("src", this.getClass().getName());
            AppUtilities2.getInstance().sendFirebaseContentEvent("NewUser_SignUp_Email");
            AppUtilities2.getInstance().logEvent(TAG, "SIGNUP_SUCCESS", logMap);
            AppController.getInstance().sectionD = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppPreferences.setLoginStatus(true);
    }

    /**
     * Logged as SIGNUP_FAILED with a socialPhoneMismatch flag, but it still sets sectionD and
     * login status the same way the success hooks do.
     */
    public void onSocialPhoneMismatch(Map<String, String> inputParams, String displayMessage, String logMessage, JSONObject data) {
        CrashLogger.logDebug(TAG, "postSocialLogin:Fail-PhoneMismatch");
        Map<String, String> logMap = new HashMap<String, String>();
        logMap.put("display_message", displayMessage);
        logMap.put("log_message", logMessage);
        logMap.put("flag", "socialPhoneMismatch");
        logMap.put("src", this.getClass().getName());
        logMap.put("inputParams", inputParams.toString());
        AppUtilities2.getInstance().logEvent(TAG, "SIGNUP_FAILED", logMap);

        AppController.getInstance().sectionD = true;
        AppPreferences.setLoginStatus(true);
    }

    /**
     * Sends a Firebase content event and a log breadcrumb only; no app state changes before login
     * or sign-up.
     */
    public void onPreLogin() {
        AppUtilities2.getInstance().sendFirebaseContentEvent("SignIn_Email_Initiated");
        CrashLogger.logInfo(TAG, "preLogin");
    }

    public void onPreSignUp() {
        AppUtilities2.getInstance().sendFirebaseContentEvent("SignUp_Email_Initiated");
        CrashLogger.logInfo(TAG, "preSignUp");
    }
}
