/*
 * Parses a user-info JSON object into app-wide state. The static decoder writes identity fields
 * onto the AppController singleton, mirrors them into AppPreferences, and sets the userInfoLoaded
 * flag. The instance fields and getters of User are separate, and the decoder does not fill them.
 * On a null object it only logs a debug message and changes nothing.
 */
package com.selrezo.app.models;

import android.text.TextUtils;

import com.selrezo.app.AppController;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.CrashLogger;

import org.json.JSONObject;

public class User {

    private static final String TAG = "User";
    private String ID;
    private String name;
    private String phone;
    private String email;
    private String password;
    private String imageURL;
    private boolean imageAvailable;
    private boolean rmAvailable;
    private boolean isUserDisguiseOrNC;

    public String getEmail() {
        return email;
    }

    public String getID() {
        return ID;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isImageAvailable() {
        return imageAvailable;
    }

    public boolean isRmAvailable() {
        return rmAvailable;
    }

    public boolean isUserDisguiseOrNC() {
        return isUserDisguiseOrNC;
    }
    /**
     * For name, phone and email, the user_-prefixed key wins when it is non-empty; otherwise the
     * plain key is used. optString returns an empty string for a missing key, so a value missing
     * under both keys ends up as an empty string. For example, name "Ravi" with no user_name gives
     * "Ravi".
     */
    public static void decodeUserInfo(JSONObject obj){
        if (null != obj) {
            AppController.getInstance().userId = obj.optString("id");
            AppController.getInstance().userName = TextUtils.isEmpty(obj.optString("user_name")) ? obj.optString("name") : obj.optString("user_name");
            AppController.getInstance().userPhone = TextUtils.isEmpty(obj.optString("user_phone")) ? obj.optString("phone") : obj.optString("user_phone");
            AppController.getInstance().imageAvailable = obj.optBoolean("imageAvailable");
            // The image URL is only overwritten when imageAvailable is true; otherwise any URL
            // stored earlier on AppController stays.
            if (AppController.getInstance().imageAvailable) {
                AppController.getInstance().imageUrl = obj.optString("imageUrl");
            }
            AppController.getInstance().userEmail = TextUtils.isEmpty(obj.optString("user_email")) ? obj.optString("email") : obj.optString("user_email");
            // With no loggedInUserStatus key, the stored user type becomes "new".
            AppPreferences.setUserTypeValue(obj.optString("loggedInUserStatus", "new"));
            // Only a value that turns into the exact string "true" counts; optString makes a JSON
            // true into "true", so both that and the string "true" pass.
            AppPreferences.setRmAvailable("true".equals(obj.optString("rmAvailable")));
            AppPreferences.setOrmAvailable("true".equals(obj.optString("ormAvailable")));
            AppPreferences.setUserMode(obj.optString("user_type"));

            try {
                // is_broker is only written when the key is present, so an earlier value is kept
                // otherwise; any exception from the write is swallowed.
                if (obj.has("isBroker")) {
                    AppPreferences.putBoolean2("is_broker", obj.optBoolean("isBroker"));
                }
            }catch (Exception e){}

            // These calls read back the values just put on AppController, so they must run after
            // the assignments above.
            AppPreferences.setUserName(AppController.getInstance().userName);
            AppPreferences.setUserMobile(AppController.getInstance().userPhone);
            AppPreferences.setUserId(AppController.getInstance().userId);
            AppPreferences.setUserEmail(AppController.getInstance().userEmail);
            // userInfoLoaded is set after the preferences above are written, but before
            // isUserDisguiseOrNC is stored on the next line.
            AppController.getInstance().userInfoLoaded = true;
            AppPreferences.setUserField("isUserDisguiseOrNC", obj.optBoolean("isUserDisguiseOrNC"));

        } else {
            CrashLogger.logDebug(TAG, "error parsing user info");
        }
    }
    }
