/*
 * Receives the callback sent after the user picks a target in a share chooser, and records that
 * choice. It may submit a lead, then reports an event that joins the share's nbfr value with the
 * chosen app's label in upper case.
 */
package com.selrezo.app.receivers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;

public class ShareDialogChooserReceiver extends BroadcastReceiver {

    /**
     * Returns the installed app's label for a package name, or an empty string if the package is
     * not found.
     */
    public String getAppLabel(Context context, String strPackageName) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(strPackageName, 0x80);
            return (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Everything runs inside a single try block, so any exception is logged instead of
        // escaping onReceive.
        try {
            CrashLogger.logInfo("ShareDialogChooserReceiver", "onReceive");
            // Work happens only when the extras name a chosen component; custom extras that are
            // missing default to empty strings.
            if (intent != null && intent.getExtras() != null && intent.hasExtra(Intent.EXTRA_CHOSEN_COMPONENT)) {
                String type = intent.getExtras().getString("type", "");
                String nbfr = intent.getExtras().getString("nbfr", "");
                String builderProjectId = intent.getExtras().getString("builderProjectId", "");
                String source = intent.getExtras().getString("source", "");

                // A lead is submitted whenever a project id is present, before the component check
                // and regardless of its outcome.
                if (!TextUtils.isEmpty(builderProjectId)) {
                    AppUtilities2.submitLead(builderProjectId, source);
                }

                ComponentName componentName = (ComponentName) intent.getExtras().get(Intent.EXTRA_CHOSEN_COMPONENT);
                CrashLogger.logDebug("ComponentName", componentName + "");
                if (componentName != null) {
                    String appName = getAppLabel(context, componentName.getPackageName()).toUpperCase();
                    CrashLogger.logDebug("AppName", appName);
                    // Example: nbfr "abc" with a chosen app labelled "Mail" gives "abc-MAIL",
                    // while an unknown package gives "abc-".
                    AppUtilities2.sendNbFrEvent(type, nbfr + "-" + appName);
                }

            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }


    }
}
