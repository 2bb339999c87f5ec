/*
 * Static helpers that each build a one-off ApiRequestHandler, POST form parameters to a login or
 * signup endpoint and route the outcome to a LoginHandler. The handler's pre-hook (onPreLogin or
 * onPreSignUp) is called just before the request is sent. On success the response's data object is
 * decoded into User and the premium filter flags are copied into AppPreferences. refreshAfterLogin
 * then dispatches an AFTER_LOGIN event through AppController. A null body, an unparsable body, a
 * non-success status or a Volley error is reported through the handler's failure callbacks with a
 * user-facing message and a diagnostic reason.
 */
package com.selrezo.app.utilities;

import com.android.volley.VolleyError;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.User;

import chat.LoginEvent;
import callbacks2.LoginHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthApi {
    /**
     * Tag passed to CrashLogger.logDebug when an OTP or password request fails; getTag exposes it
     * to the rest of the package.
     */
    private static final String tag = "a0";

    static String getTag() {
        return tag;
    }

    /**
     * Logs in with either an OTP or a password, depending on isOtp. The params are sent as form
     * fields and, in the OTP case, also shape the URL. A body whose statusCode is "200" or "11003"
     * counts as success.
     */
    public static void verifyOtp(boolean isOtp, final Map<String, String> params, final LoginHandler handler) {
        ApiRequestHandler requestHandler = new ApiRequestHandler() {

            @Override
            public void onJsonResponse(JSONObject jsonObject) {

            }

            @Override
            public String getUrl() {
                String url = "";
                if (isOtp) {
                    String method = ApiUrls.loginOtpUrl;
                    if (params != null && params.containsKey("apiVersion")) {
                        // An apiVersion param replaces every "v2" in the OTP path, because
                        // String.replace swaps all occurrences. For example, apiVersion "v3" turns
                        // "/v2/" into "/v3/".
                        method = method.replace("v2", params.get("apiVersion"));
                    }
                    // The query flag is added whenever an isMandate key exists, whatever its
                    // value, so isMandate "false" still appends ?otpAPP=true.
                    url = url + method + (params != null && params.containsKey("isMandate") ? "?otpAPP=true" : "");
                } else {
                    String method = ApiUrls.loginPasswordUrl;
                    url = url + method;
                }
                return url;
            }

            @Override
            public void onStringResponse(String response) {
                // A null body skips parsing and is reported as a failure with an empty user
                // message.
                if (response == null) {
                    handler.onLoginFailed(params, "", "response json was null");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optString converts numbers to text, so a numeric 200 in the JSON matches
                        // as well as the string "200". A statusCode of 11003 is handled exactly
                        // like 200.
                        if (jsonObject.optString("statusCode").equalsIgnoreCase("200") || jsonObject.optString("statusCode").equalsIgnoreCase("11003")) {
                            // optJSONObject returns null when data is absent or not an object. The
                            // optBoolean calls below would then throw, and the catch reports this
                            // as "Failed to decode response".
                            JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                            User.decodeUserInfo(jsonObjectData);
                            AppPreferences.setPremiumFilterEnabled(jsonObjectData.optBoolean("premiumFilterEnabled"));
                            AppPreferences.setPremiumFilterResale(jsonObjectData.optBoolean("premiumFilterEnabledResale"));
                            // The two commercial flags are written only when their keys are
                            // present, so a response without them keeps the previously stored
                            // values. The two residential flags are always overwritten and become
                            // false when missing.
                            if (jsonObjectData.has("premiumFilterEnabledCommercialRent")) {
                                AppPreferences.setPremiumFilterCommercialRent(jsonObjectData.optBoolean("premiumFilterEnabledCommercialRent"));
                            }
                            if (jsonObjectData.has("premiumFilterEnabledCommercialBuy")) {
                                AppPreferences.setPremiumFilterCommercialResale(jsonObjectData.optBoolean("premiumFilterEnabledCommercialBuy"));
                            }
                            // Persists the password held on AppController; the value does not come
                            // from this response.
                            AppPreferences.setUserPassword(AppController.getInstance().userPassword);

                            // A disguised user gets onUserDisguised instead of onLoginSuccess, and
                            // the phone-required flag is left as it was. Both paths still call
                            // refreshAfterLogin afterwards.
                            if (AppPreferences.isUserDisguised()) handler.onUserDisguised();
                            else {
                                handler.onLoginSuccess(jsonObject);
                                AppPreferences.setPhoneRequired(false);

                            }
                            refreshAfterLogin();
                        } else {
                            handler.onLoginFailed(params, jsonObject.optString("message"), "response.message was not success");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.onLoginFailed(params, "", "Failed to decode response");
                    }
                }
            }

            @Override
            public Map<String, String> buildParams() {
                // Starts from the base parameters; caller params with the same key overwrite them
                // because putAll replaces existing entries.
                Map<String, String> superParams = super.buildParams();
                superParams.putAll(params);

                return superParams;
            }

            @Override
            public void onError(VolleyError error) {

                // Logs the error message together with the URL, which getUrl recomputes at this
                // point.
                CrashLogger.logDebug(tag, error.getMessage() + " url" + getUrl());
                handler.onLoginFailed(params, AppController.getInstance().getString(R.string.some_exception_error), error.getMessage());
                error.printStackTrace();

            }
        };
        // The pre-login hook runs synchronously before the request is sent, so it always precedes
        // any response callback.
        handler.onPreLogin();
        requestHandler.postFormForString(1);
    }

    /**
     * Signs in with a social account whose id is appended to the URL path. The outer check uses
     * the status field; inside it, statusCode "200" means success and "10007" means phone
     * mismatch. With status 200 and any other statusCode, the user info and flags are stored but
     * no handler callback fires.
     */
    public static void loginViaSocialV2(final Map<String, String> params, final String socialId, final LoginHandler handler) {
        ApiRequestHandler requestHandler = new ApiRequestHandler() {

            @Override
            public void onJsonResponse(JSONObject jsonObject) {

            }

            @Override
            public String getUrl() {
                // socialId is concatenated as-is, with no separator added.
                return ApiUrls.socialSigninV2Url + socialId;
            }

            @Override
            public void onStringResponse(String response) {

                // Logs the raw response body at error level before any handling.
                CrashLogger.logError("jsmith", "LoginViaSocialV2 onResponseString response "+response);

                if (response == null) {
                    handler.onLoginFailed(params, "", "response json was null");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);


                        if (jsonObject.optString("status").equalsIgnoreCase("200")) {
                            // The signup analytics event is sent for every status-200 response,
                            // before statusCode decides between success and mismatch.
                            AppUtilities2.getInstance().
                                    sendFirebaseContentEvent("NewUser_SignUp_Social");

                            JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                            User.decodeUserInfo(jsonObjectData);
                            AppPreferences.setPremiumFilterEnabled(jsonObjectData.optBoolean("premiumFilterEnabled"));
                            AppPreferences.setPremiumFilterResale(jsonObjectData.optBoolean("premiumFilterEnabledResale"));
                            if (jsonObjectData.has("premiumFilterEnabledCommercialRent")) {
                                AppPreferences.setPremiumFilterCommercialRent(jsonObjectData.optBoolean("premiumFilterEnabledCommercialRent"));
                            }
                            if (jsonObjectData.has("premiumFilterEnabledCommercialBuy")) {
                                AppPreferences.setPremiumFilterCommercialResale(jsonObjectData.optBoolean("premiumFilterEnabledCommercialBuy"));
                            }
                            if (jsonObject.optString("statusCode").equalsIgnoreCase("200")) {
                                handler.onLoginSuccess(jsonObject);

                                refreshAfterLogin();

                            } else if (jsonObject.optString("statusCode").equalsIgnoreCase("10007")) {
                                // Passes the whole response so the handler can read the mismatch
                                // details from it.
                                handler.onSocialPhoneMismatch(params, jsonObject.optString("message"), "response.message was not success", jsonObject);

                            }
                        } else {
                            handler.onLoginFailed(params, jsonObject.optString("message"), "response.message was not success");


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.onLoginFailed(params, "", "Failed to decode response");
                    }
                }
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> superParams = super.buildParams();
                superParams.putAll(params);

                return superParams;
            }

            @Override
            public void onError(VolleyError error) {

                // Unlike verifyOtp, this Volley error is not logged through CrashLogger; it is
                // only reported to the handler and printed.
                handler.onLoginFailed(params, AppController.getInstance().getString(R.string.some_exception_error), error.getMessage());
                error.printStackTrace();

            }
        };
        handler.onPreLogin();
        requestHandler.postFormForString(1);
    }

    /**
     * Same flow as loginViaSocialV2 against the V4 endpoint, but the code field is named
     * status_code and status may also be "success".
     */
    public static void loginViaSocialV4(final Map<String, String> params, final String socialId, final LoginHandler handler) {
        ApiRequestHandler requestHandler = new ApiRequestHandler() {

            @Override
            public void onJsonResponse(JSONObject jsonObject) {

            }

            @Override
            public String getUrl() {
                String url = ApiUrls.socialSigninV4Url;
                CrashLogger.logError("jsmith", "LoginViaSocialV4 getURL "+url + socialId);
                return  url + socialId;
            }

            @Override
            public void onStringResponse(String response) {

                CrashLogger.logError("jsmith", "LoginViaSocialV4 onResponseString response "+response);

                if (response == null) {
                    handler.onLoginFailed(params, "", "response json was null");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Accepts either "200" or the word "success", ignoring case.
                        if (jsonObject.optString("status").equalsIgnoreCase("200") || jsonObject.optString("status").equalsIgnoreCase("success")) {
                            AppUtilities2.getInstance().
                                    sendFirebaseContentEvent("NewUser_SignUp_Social");

                            JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                            User.decodeUserInfo(jsonObjectData);

                            AppPreferences.setPremiumFilterEnabled(jsonObjectData.optBoolean("premiumFilterEnabled"));
                            AppPreferences.setPremiumFilterResale(jsonObjectData.optBoolean("premiumFilterEnabledResale"));
                            if (jsonObjectData.has("premiumFilterEnabledCommercialRent")) {
                                AppPreferences.setPremiumFilterCommercialRent(jsonObjectData.optBoolean("premiumFilterEnabledCommercialRent"));
                            }
                            if (jsonObjectData.has("premiumFilterEnabledCommercialBuy")) {
                                AppPreferences.setPremiumFilterCommercialResale(jsonObjectData.optBoolean("premiumFilterEnabledCommercialBuy"));
                            }
                            if (jsonObject.optString("status_code").equalsIgnoreCase("200")) {
                                handler.onLoginSuccess(jsonObject);

                                refreshAfterLogin();

                            } else if (jsonObject.optString("status_code").equalsIgnoreCase("10007")) {
                                handler.onSocialPhoneMismatch(params, jsonObject.optString("message"), "response.message was not success", jsonObject);

                            }
                            // Checked independently of status_code. With status_code 200 and this
                            // message, both onLoginSuccess and onPhoneNumberRequired fire, in that
                            // order.
                            if (jsonObject.optString("message").equalsIgnoreCase("Phone number is required")) {
                                handler.onPhoneNumberRequired(jsonObject.optString("message"));
                            }
                        }
                        else if(jsonObject.optString("status_code").equalsIgnoreCase("SOCIAL_USER_PHONE_MISMATCH")){
                            AppUtilities2.getInstance().sendFirebaseContentEvent("NewUser_SignUp_Social");

                            JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                            User.decodeUserInfo(jsonObjectData);

                            handler.onLoginSuccess(jsonObject);

                            refreshAfterLogin();
                        }
                        else {
                            handler.onLoginFailed(params, jsonObject.optString("message"), "response.message was not success");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.onLoginFailed(params, "", "Failed to decode response");
                    }
                }
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> superParams = super.buildParams();
                superParams.putAll(params);

                return superParams;
            }

            @Override
            public void onError(VolleyError error) {
                handler.onLoginFailed(params, AppController.getInstance().getString(R.string.some_exception_error), error.getMessage());
                error.printStackTrace();

            }
        };
        handler.onPreLogin();
        requestHandler.postFormForString(1);
    }

    /**
     * Signs in with a profile JSON object. It reports failure early, without calling onPreLogin,
     * when the profile is null or its phone_number is missing or empty, since optString yields an
     * empty string for a missing key.
     */
    public static void loginWithTrueProfile(final JSONObject profile, final LoginHandler handler) {
        if (profile == null) {
            handler.onLoginFailed(new HashMap<>(), "", "Failed to decode trueProfile");
        } else {
            String phone = profile.optString("phone_number");
            if (phone.isEmpty()) {
                handler.onLoginFailed(new HashMap<>(), "", "Phone number is coming empty");
            } else {
                ApiRequestHandler requestHandler = new ApiRequestHandler() {

                    @Override
                    public void onJsonResponse(JSONObject jsonObject) {

                    }

                    @Override
                    public String getUrl() {
                        // A leading "+91" is always stripped, while a bare leading "91" is
                        // stripped only when the number is longer than 10 characters. For example,
                        // "+91 98765 43210" becomes "9876543210" once spaces are removed, and
                        // "919876543210" becomes "9876543210". A number with neither prefix leaves
                        // phoneFormatted empty, so the URL is just the base path.
                        String phoneFormatted = "";
                        if (phone.startsWith("+91")) {
                            phoneFormatted = phone.substring(3);
                        } else if (phone.startsWith("91") && phone.length() > 10) {
                            phoneFormatted = phone.substring(2);
                        }
                        String url = ApiUrls.truecallerSigninUrl;
                        url = url + phoneFormatted.replace(" ", "");

                        return url;
                    }

                    @Override
                    public void onStringResponse(String response) {


                        // The first parse only checks data.signIn: anything but a true signIn
                        // reports a failure. A body that cannot be parsed reports a failure and
                        // returns before the second parse, because the catch takes any Exception.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                            if (jsonObjectData != null && jsonObjectData.has("signIn") && jsonObjectData.optBoolean("signIn")) {
                            } else {
                                handler.onLoginFailed(new HashMap<>(), jsonObject.optString("message"), "Failed to login");
                            }
                        } catch (Exception e) {
                            handler.onLoginFailed(new HashMap<>(), "", "Failed to login");
                            CrashLogger.logException(e);
                            return;
                        }
                        // The second parse decides success from the message field rather than a
                        // status code. "Success" and "Phone number is required" both store the
                        // user and flags and then refresh.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optString("message").equalsIgnoreCase("Success") || jsonObject.optString("message").equalsIgnoreCase("Phone number is required")) {
                                AppUtilities2.getInstance().
                                        sendFirebaseContentEvent("NewUser_SignUp_Social");

                                JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                                User.decodeUserInfo(jsonObjectData);
                                AppPreferences.setPremiumFilterEnabled(jsonObjectData.optBoolean("premiumFilterEnabled"));
                                AppPreferences.setPremiumFilterResale(jsonObjectData.optBoolean("premiumFilterEnabledResale"));
                                if (jsonObjectData.has("premiumFilterEnabledCommercialRent")) {
                                    AppPreferences.setPremiumFilterCommercialRent(jsonObjectData.optBoolean("premiumFilterEnabledCommercialRent"));
                                }
                                if (jsonObjectData.has("premiumFilterEnabledCommercialBuy")) {
                                    AppPreferences.setPremiumFilterCommercialResale(jsonObjectData.optBoolean("premiumFilterEnabledCommercialBuy"));
                                }
                                if (AppPreferences.isUserDisguised()) handler.onUserDisguised();
                                else {
                                    // For a user who is not disguised, the phone-required message
                                    // leads to onPhoneNumberRequired and leaves the phone-required
                                    // preference unchanged. Only a plain success clears it.
                                    if (jsonObject.optString("message").equalsIgnoreCase("Phone number is required")) {

                                        handler.onPhoneNumberRequired(jsonObject.optString("message"));
                                    } else {
                                        handler.onLoginSuccess(jsonObject);
                                        AppPreferences.setPhoneRequired(false);
                                    }

                                }

                                refreshAfterLogin();

                            } else {
                                // The diagnostic reason here includes the profile's full JSON
                                // text.
                                handler.onLoginFailed(new HashMap<>(), jsonObject.optString("message"),
                                        "response.message was not success: " + profile);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.onLoginFailed(new HashMap<>(), "", "Failed to decode response: " + profile);
                        }
                    }

                    @Override
                    public Map<String, String> buildParams() {
                        Map<String, String> superParams = super.buildParams();
                        try {
                            // Mutates the caller's profile object. email is rewritten with its own
                            // value, or an empty string when absent, and given_name and
                            // family_name are copied into firstName and lastName. The whole object
                            // is then sent as a single data field.
                            profile.put("email", profile.optString("email"));
                            profile.put("firstName", profile.optString("given_name"));
                            profile.put("lastName", profile.optString("family_name"));
                            superParams.put("data", profile.toString());
                        } catch (Exception e) {
                            // On an exception the error is logged and the base parameters are
                            // returned, possibly without the data field.
                            CrashLogger.logException(e);
                        }

                        return superParams;
                    }

                    @Override
                    public void onError(VolleyError error) {

                        handler.onLoginFailed(new HashMap<>(), AppController.getInstance().getString(R.string.some_exception_error), error.getMessage());
                        error.printStackTrace();

                    }
                };
                handler.onPreLogin();
                requestHandler.postFormForString(1);
            }
        }
    }

    /**
     * Posts a signup request. Success requires both status and statusCode to equal 200. Unlike the
     * login flows, onSignUpSuccess fires before the user info and flags are stored, and failures
     * go to onSignUpFailed.
     */
    public static void fetchUserInfo(final Map<String, String> params, final LoginHandler handler) {

        ApiRequestHandler requestHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonObject) {
            }

            @Override
            public void onStringResponse(String response) {
                try {
                    if (response == null) {
                        handler.onSignUpFailed(params, "", "response json was null");
                    } else {
                        JSONObject jsonObject = new JSONObject(response);
                        // optInt also parses numeric strings, so "200" stored as text matches. A
                        // missing field yields 0 and counts as failure.
                        if (jsonObject.optInt("status") == 200 && jsonObject.optInt("statusCode") == 200) {
                            handler.onSignUpSuccess(jsonObject);
                            // data is read as text and parsed again, so this works whether data is
                            // a nested object or a JSON string. When data is missing, the parse
                            // throws; the catch reports a decode failure even though
                            // onSignUpSuccess has already fired.
                            JSONObject data = new JSONObject(jsonObject.optString("data"));
                            AppPreferences.setPremiumFilterEnabled(data.optBoolean("premiumFilterEnabled"));
                            AppPreferences.setPremiumFilterResale(data.optBoolean("premiumFilterEnabledResale"));
                            if (data.has("premiumFilterEnabledCommercialRent")) {
                                AppPreferences.setPremiumFilterCommercialRent(data.optBoolean("premiumFilterEnabledCommercialRent"));
                            }
                            if (data.has("premiumFilterEnabledCommercialBuy")) {
                                AppPreferences.setPremiumFilterCommercialResale(data.optBoolean("premiumFilterEnabledCommercialBuy"));
                            }
                            User.decodeUserInfo(data);
                            refreshAfterLogin();
                        } else {

                            // getString throws when message is missing, and that JSONException is
                            // caught and reported as a decode failure instead.
                            handler.onSignUpFailed(params, jsonObject.getString("message"), "response.message was not success");
                        }

                    }
                } catch (JSONException e) {
                    handler.onSignUpFailed(params, "", "Failed to decode response");
                    e.printStackTrace();

                }

            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> superParams = super.buildParams();
                superParams.putAll(params);
                return superParams;
            }

            @Override
            public String getUrl() {
                return ApiUrls.signupUrl;
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
                handler.onSignUpFailed(params, AppController.getInstance().getString(R.string.some_exception_error), error.getMessage());
            }
        };
        handler.onPreSignUp();
        requestHandler.postFormForString(1);
    }

    /**
     * Posts to the account-create endpoint. Only statusCode is checked, and a value of 200 stores
     * the user data and flags and then refreshes.
     */
    public static void fetchProfile(final Map<String, String> params, final LoginHandler handler) {

        ApiRequestHandler requestHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonObject) {
            }

            @Override
            public void onStringResponse(String response) {
                try {
                    if (response == null) {
                        handler.onSignUpFailed(params, "", "response json was null");
                    } else {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.optInt("statusCode") == 200) {
                            handler.onSignUpSuccess(jsonObject);
                            JSONObject data = new JSONObject(jsonObject.optString("data"));
                            AppPreferences.setPremiumFilterEnabled(data.optBoolean("premiumFilterEnabled"));
                            AppPreferences.setPremiumFilterResale(data.optBoolean("premiumFilterEnabledResale"));
                            if (data.has("premiumFilterEnabledCommercialRent")) {
                                AppPreferences.setPremiumFilterCommercialRent(data.optBoolean("premiumFilterEnabledCommercialRent"));
                            }
                            if (data.has("premiumFilterEnabledCommercialBuy")) {
                                AppPreferences.setPremiumFilterCommercialResale(data.optBoolean("premiumFilterEnabledCommercialBuy"));
                            }
                            User.decodeUserInfo(data);
                            refreshAfterLogin();
                        } else {
                            // Any other statusCode is also passed to onSignUpSuccess with the full
                            // response and no stored state, so the handler must inspect the body
                            // itself.
                            handler.onSignUpSuccess(jsonObject);
                        }

                    }
                } catch (JSONException e) {
                    handler.onSignUpFailed(params, "", "Failed to decode response");
                    e.printStackTrace();

                }

            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> superParams = super.buildParams();
                superParams.putAll(params);
                return superParams;
            }

            @Override
            public String getUrl() {
                return ApiUrls.accountCreateUrl;
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
                handler.onSignUpFailed(params, AppController.getInstance().getString(R.string.some_exception_error), error.getMessage());
            }
        };
        handler.onPreSignUp();
        requestHandler.postFormForString(1);
    }

    /**
     * Public and static, so it can be called outside these request callbacks to fire the same
     * AFTER_LOGIN dispatch.
     */
    public static void refreshAfterLogin() {
        AppController.getInstance().dispatchLoginEvent(LoginEvent.AFTER_LOGIN);
    }
}
