/*
 * Reacts to location-provider change broadcasts for a signed-in user by recording on each open
 * geofence visit whether GPS is now on. GeofenceBroadcastReceiver then forwards that state when
 * the visit's exit is reported.
 */
package com.selrezo.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.util.Log;

import com.selrezo.app.models.GeofencingUserData;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.AppPreferences;

import java.util.HashMap;
import java.util.Map;

public class GpsLocationReceiver extends BroadcastReceiver {

    /**
     * Changes only entries that are not yet sent and have no switch state, so the first provider
     * change during a visit is kept and later ones are ignored. The reason "Location" is stored
     * with the flag, and the map is saved once after the loop.
     */
    public void updateGeofenceSwitchState(boolean switchHappened) {
        Log.v("deekshant", "setLocationTripInGeofenceData " + switchHappened);
        Map<String, GeofencingUserData> geofenceLocationMap = AppPreferences.getGeofenceDataMap();
        for (Map.Entry<String, GeofencingUserData> pair : geofenceLocationMap.entrySet()) {
            GeofencingUserData currentUserData = pair.getValue();
            Log.v("deekshant", "111111 " + currentUserData.isDataSent() + " , " + currentUserData.isSwitchHappenedSet() + " , " + currentUserData.getGeofencingPropertyId());

            if (!currentUserData.isSwitchHappenedSet() && !currentUserData.isDataSent()) {
                currentUserData.setSwitchHappened(switchHappened);
                currentUserData.setSwitchHappenedSet(true);
                currentUserData.setSwitchReason("Location");
                geofenceLocationMap.put(currentUserData.getGeofencingPropertyId(), currentUserData);
                Log.v("deekshant", "22222 " + currentUserData.isDataSent() + " , " + currentUserData.getGeofencingPropertyId());
            }
        }
        AppPreferences.saveGeofenceDataMap(geofenceLocationMap);
    }


    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.i("GpsLocationReceiver", "onReceive GpsLocationReceiver " + intent.getAction());
        // Only the providers-changed action is handled; other actions fall through without any
        // effect.
        if (intent.getAction().matches("android.location.PROVIDERS_CHANGED")) {
            HashMap<String, String> Params = new HashMap<>();
            Params.put("userId", AppPreferences.getUserId());
            Params.put("propertyId", AppPreferences.getEnterGeofenceDetails());
            Params.put("eventTime", AppUtilities2.formatDateTime(System.currentTimeMillis()));
            try {
                LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                Log.v("deekshant", "onReceive " + lm.isProviderEnabled(LocationManager.GPS_PROVIDER));
                // A null or empty user id leaves the stored visits untouched.
                if (AppPreferences.getUserId() != null && !AppPreferences.getUserId().equalsIgnoreCase("")) {
                    if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        updateGeofenceSwitchState(true);
                    } else {
                        updateGeofenceSwitchState(false);
                    }
                }
            } catch (Exception e) {

            }

        }
    }
}
