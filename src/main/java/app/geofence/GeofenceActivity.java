/*
 * Each intent is handled on the IntentService worker thread. Its id, lat and lng extras are
 * appended to the stored geofence list and turned into one circular geofence. That geofence goes
 * to the Play services geofencing client with a broadcast PendingIntent. Registration finishes
 * asynchronously and reports its outcome as a Firebase content event, while the closing analytics
 * event is sent for every intent.
 */
package app.geofence;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.selrezo.app.models.GeofencingAdded;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.receivers.GeofenceBroadcastReceiver;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;

import java.util.HashMap;
import java.util.List;

/**
 * The tenant's counterpart of OwnerGeofenceAddingService: each intent (extras id, lat, lng) stores
 * a geofence around a property the tenant interacted with and registers it, so that visits reach
 * GeofenceBroadcastReceiver.
 */
public class GeofenceActivity extends IntentService {

    /**
     * IntentService uses this name for its worker thread.
     */
    private static final String LOG_TAG = "GeofenceActivity";

    public GeofenceActivity() {
        super(LOG_TAG);
    }

    private PendingIntent getGeofencePendingIntent() {
        Intent intent = new Intent(this, GeofenceBroadcastReceiver.class);
        // Location Services fills in the transition details, so the intent must be mutable from
        // Android 12 on.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every call, so
        // all registered fences share one receiver intent.
        return PendingIntent.getBroadcast(this, 0, intent, flags);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        // All three extras must be strings, and lat and lng must parse as doubles, or parseDouble
        // throws below.
        String id = bundle.getString("id");
        String lat = bundle.getString("lat");
        String lng = bundle.getString("lng");

        List<GeofencingAdded> geofences = AppPreferences.getGeofences();
        // The fence is saved before registering, so the stored list keeps it even when
        // registration fails. A repeated id is appended again.
        geofences.add(new GeofencingAdded(id, lat, lng, 1L));
        AppPreferences.saveGeofences(geofences);

        // The fence never expires, and dwell fires after 1000 ms inside it.
        Geofence geofence = new Geofence.Builder()
                .setRequestId(id)
                .setCircularRegion(Double.parseDouble(lat), Double.parseDouble(lng), AppPreferences.getGeofenceRadiusInMetres())
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setLoiteringDelay(1000)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT | Geofence.GEOFENCE_TRANSITION_DWELL)
                .build();
        // With INITIAL_TRIGGER_ENTER, a device already inside the circle gets an enter transition
        // right after registration.
        GeofencingRequest request = new GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                .addGeofence(geofence)
                .build();
        try {
            LocationServices.getGeofencingClient(this)
                    .addGeofences(request, getGeofencePendingIntent())
                    .addOnSuccessListener(unused -> AppUtilities2.getInstance().sendFirebaseContentEvent("geofence_added"))
                    .addOnFailureListener(e -> {
                        CrashLogger.logException(e);
                        AppUtilities2.getInstance().sendFirebaseContentEvent("geofence_failed_to_add");
                    });
        } catch (SecurityException e) {
            // Without the location permission nothing is registered.
            CrashLogger.logException(e);
        }
        // This is sent whether registration succeeded, failed or was refused.
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_GEOFENCING, "Geofencing Adding service", new HashMap<String, String>());
    }
}
