/*
 * Handles a silent push whose data map can invalidate cached user data, and the constructor
 * processes it at once. The push must name the current user as its target and carry a known
 * action; otherwise it is logged and ignored. For USER_INFO_INVALIDATED, the listed fields are
 * written straight into preferences, or a full sync service starts when none are listed.
 */
package com.selrezo.app.models;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selrezo.app.services.UserInfoSyncService;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.CrashLogger;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NBMetaPush {
    private static final String TAG = NBMetaPush.class.getSimpleName();

    private Context context;
    private Map<String, String> extras;

    public NBMetaPush(Map<String, String> extras, Context context) {
        this.extras = extras;
        this.context = context;
        ProcessPush();
    }

    /**
     * Possible actions of a meta push
     */
    public enum ActionName {
        /**
         * Only USER_INFO_INVALIDATED is acted on; CONTACTS_INVALIDATED reaches the unknown-action
         * branch and is only logged.
         */
        CONTACTS_INVALIDATED, USER_INFO_INVALIDATED
    }

    private void ProcessPush() {
        if (this.extras == null) {
            CrashLogger.logDebug(TAG, "empty bundle. Keep quiet");
            return;
        }

        String targetID = this.extras.get("targetID");
        // An empty target, or one that differs from the stored user id, drops the push, so a push
        // for another account never touches local data.
        if (TextUtils.isEmpty(targetID) || !AppPreferences.getUserId().equals(targetID)) {
            CrashLogger.logDebug(TAG, "it was sent not to me but someone who is: " + targetID);
            return;
        }

        String actionName = this.extras.get("actionName");

        if (TextUtils.isEmpty(actionName)) {
            CrashLogger.logDebug(TAG, "empty action. Keep quiet");
            return;
        }
        if (ActionName.USER_INFO_INVALIDATED.name().equals(actionName)) {


            String specificFields = this.extras.get("specificField");
            if (!TextUtils.isEmpty(specificFields)) {
                try {
                    // Example: {"name":"A","city":"B"} leads to two setUserField calls. Malformed
                    // JSON throws before any key is read, so nothing is written and no sync
                    // starts.
                    JSONObject json = new JSONObject(specificFields);
                    Iterator<String> iterator = json.keys();

                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        AppPreferences.setUserField(key, json.opt(key));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                context.startService(new Intent(context, UserInfoSyncService.class));
            }

        } else CrashLogger.logDebug(TAG, "unknown action. Keep quiet");
    }
}
