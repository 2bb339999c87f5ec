/*
 * Empties the stored geofence property map and saves it back, on every broadcast this receiver
 * gets.
 */
package com.selrezo.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selrezo.app.models.PropertyFeedbackItemToAsk;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.AppPreferences;

import java.util.Map;

public class NBAppInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        CrashLogger.logInfo("NBAppInstallReceiver", "onReceive ");
        // The map is cleared in place and then saved, so the stored list ends up empty, not
        // removed.
        Map<String, PropertyFeedbackItemToAsk> geofencevisitdeatils = AppPreferences.getGeofencePropertyList();
        geofencevisitdeatils.clear();
        AppPreferences.saveGeofencePropertyList(geofencevisitdeatils);
    }
}
