/*
 * Sends the device's Firebase messaging token to the app's server, either for the logged-in user
 * or as a guest, and can later send a disable request for it. The entry points either fetch the
 * token or receive a refreshed one, and then the logged-in or the guest path is chosen. Each path
 * posts a form built by an anonymous ApiRequestHandler subclass whose buildParams, getUrl and
 * response callbacks fill in the request. A token is stored in preferences only when the server's
 * JSON reply carries status 200, through a different preference call for each path. Each request
 * runs asynchronously, and a failure is only logged.
 */
package app.push3;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.selrezo.app.AppController;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push registration class
 */
public class PushRegistrar {
    private static final String TAG = "a";

    /**
     * Handles a refreshed messaging token.
     */
    public static void onTokenRefresh(final String token) {
        // Delegates to registerTokenForSession, which picks the logged-in or guest registration
        // from the current session state.
        registerTokenForSession(token);
    }

    /**
     * Fetches the current messaging token and registers it for the logged-in user.
     */
    public static void fetchAndRegisterToken() {
        CrashLogger.logDebug(TAG, "register() " + "Token: ");
        // The listener runs when the token task finishes; an unsuccessful task is dropped without
        // a retry or a log entry.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    CrashLogger.logDebug(TAG, "register() " + "Token: onComplete ");
                    // Always takes the logged-in path, whatever the session state, unlike
                    // onTokenRefresh.
                    registerLoggedInToken(task.getResult());
                }
            }
        });

    }

    /**
     * Initiates network call for saving registration id token to server
     */
    public static void registerLoggedInToken(final String token) {

        // A null or empty token sends nothing and leaves the stored preferences unchanged.
        if (!TextUtils.isEmpty(token)) {
            new ApiRequestHandler() {
                @Override
                public void onJsonResponse(JSONObject response) {

                }

                @Override
                public void onStringResponse(String response) {
                    try {
                        CrashLogger.logDebug(TAG, "token register response : " + response);

                        JSONObject jsonResponse = new JSONObject(response);
                        // optInt returns 0 when status is missing or not numeric, so
                        // {"status":200} saves the token while {"status":"ok"} or {} only logs the
                        // reply.
                        if (jsonResponse.optInt("status") == 200) {
                            AppPreferences.saveRegId(token);
                        } else {
                            CrashLogger.logDebug(TAG, "response was not 200: " + response);
                        }
                    } catch (JSONException e) {
                        // A reply that is not a JSON object lands here, and the token is not
                        // saved.
                        CrashLogger.logDebug(TAG, "token register error : " + response);
                        e.printStackTrace();
                    }
                }

                @Override
                public Map<String, String> buildParams() {
                    // Adds to the handler's base parameters instead of starting from an empty map,
                    // so whatever the base class supplies goes with every registration.
                    Map<String, String> params = super.buildParams();

                    params.put("device_id", AppPreferences.getOrCreateTrackId());
                    params.put("device_hardware_id", AppUtilities2.getInstance()
                            .getAndroidId(AppController.getInstance()));
                    params.put("user_id", AppPreferences.getUserId());
                    params.put("messaging_id", token);
                    // The string "true" marks the token as enabled; unregisterToken sends "false"
                    // to the same URL.
                    params.put("enable", String.valueOf(true));
                    params.put("first_install_time", String.valueOf(AppUtilities2.getInstance().getFirstInstallTime()));
                    // The ad ID is sent only when a non-empty value is stored under "ad_id"; with
                    // the empty default the key is left out entirely.
                    if (!AppPreferences.getString2("ad_id", "").isEmpty()) {
                        params.put("google_ad_id", AppPreferences.getString2("ad_id", ""));
                    }
                    CrashLogger.logInfo(TAG, "register params: " + params.toString());
                    return params;
                }

                @Override
                public String getUrl() {
                    // Logged-in registrations and unregistrations share this endpoint and differ
                    // only in the enable field.
                    return ApiUrls.deviceMessagingUrl;
                }

                @Override
                public void onError(VolleyError error) {
                    // A network or HTTP failure is printed and logged; the token is not saved and
                    // no retry is scheduled.
                    error.printStackTrace();
                    CrashLogger.logDebug(TAG, "error: " + error.toString());

                }
            }.postFormForString(Request.Method.POST);
        }
    }

    /**
     * method for fetching token when user is not logged in
     */
    public static void fetchAndRegisterGuestToken() {
        // Same flow as fetchAndRegisterToken, but the token always goes to the guest path.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    registerGuestToken(task.getResult());
                }
            }
        });

    }

    /**
     * Initiates network call for saving registration id token to server
     */
    public static void registerGuestToken(final String token) {

        // As on the logged-in path, a null or empty token sends nothing.
        if (!TextUtils.isEmpty(token)) {
            new ApiRequestHandler() {
                @Override
                public void onJsonResponse(JSONObject response) {

                }

                @Override
                public void onStringResponse(String response) {
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        if (jsonResponse.optInt("status") == 200) {
                            // Guest tokens are saved through a separate preference call from
                            // logged-in ones.
                            AppPreferences.saveRegIdUnsecured(token);
                        } else {
                            CrashLogger.logDebug(TAG, "response was not 200: " + response);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public Map<String, String> buildParams() {
                    // Carries the same fields as the logged-in request except user_id, which is
                    // left out.
                    Map<String, String> params = super.buildParams();

                    params.put("device_id", AppPreferences.getOrCreateTrackId());
                    params.put("device_hardware_id", AppUtilities2.getInstance()
                            .getAndroidId(AppController.getInstance()));
                    params.put("messaging_id", token);
                    params.put("enable", String.valueOf(true));
                    params.put("first_install_time", String.valueOf(AppUtilities2.getInstance().getFirstInstallTime()));
                    if (!AppPreferences.getString2("ad_id", "").isEmpty()) {
                        params.put("google_ad_id", AppPreferences.getString2("ad_id", ""));
                    }
                    CrashLogger.logInfo(TAG, "register params: " + params.toString());
                    return params;
                }

                @Override
                public String getUrl() {
                    // Guest registrations go to a separate endpoint from logged-in ones.
                    return ApiUrls.deviceMessagingUnsecureUrl;
                }

                @Override
                public void onError(VolleyError error) {
                    error.printStackTrace();
                }
            }.postFormForString(Request.Method.POST);
        }
    }

    /**
     * send the request to server for unregistering token
     */
    public static void unregisterToken(Context context) {

        // Reads the token synchronously from the instance-ID API; when it is null, no request is
        // made.
        if (FirebaseInstanceId.getInstance().getToken() != null) {

            new ApiRequestHandler() {
                @Override
                public void onJsonResponse(JSONObject response) {

                }

                @Override
                public void onStringResponse(String response) {
                    // The reply is only logged; no stored registration ID is changed.
                    CrashLogger.logInfo(TAG, "cleared Registration");

                }

                @Override
                public Map<String, String> buildParams() {
                    // Starts from an empty map, so unlike the registration requests this one
                    // leaves out the base handler's parameters.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("device_id", "" + AppPreferences.getOrCreateTrackId());
                    params.put("device_hardware_id", AppUtilities2.getInstance()
                            .getAndroidId(AppController.getInstance()));
                    params.put("user_id", AppPreferences.getUserId());
                    params.put("messaging_id", FirebaseInstanceId.getInstance().getToken());
                    params.put("enable", String.valueOf(false));
                    params.put("first_install_time", String.valueOf(AppUtilities2.getInstance().getFirstInstallTime()));
                    if (!AppPreferences.getString2("ad_id", "").isEmpty()) {
                        params.put("google_ad_id", AppPreferences.getString2("ad_id", ""));
                    }
                    CrashLogger.logInfo(TAG, "unregister params: " + params.toString());
                    return params;
                }

                @Override
                public String getUrl() {
                    return "" + ApiUrls.deviceMessagingUrl;
                }

                @Override
                public void onError(VolleyError error) {
                    CrashLogger.logDebug(TAG, "error: " + error.toString());

                }
            }.postFormForString(Request.Method.POST);

        }

    }

    /**
     * The logged-in flag is read at call time, so a token refreshed before login registers as a
     * guest and one refreshed after login is sent with the user ID.
     */
    public static void registerTokenForSession(String token) {
        if (AppController.getInstance().userLoggedIn) {
            CrashLogger.logDebug(TAG, "onTokenRefresh: UserLoggedIn");
            registerLoggedInToken(token);
        } else {
            registerGuestToken(token);

        }
    }
}
