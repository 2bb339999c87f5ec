/*
 * Handles geofence broadcasts for a second registration and has no throttling or stored visit
 * state. For enter, exit and dwell it sends an analytics event and starts GeofenceDataStoreService
 * with the first geofence id, any trigger coordinates, the transition code and a timestamp. The
 * service gets everything through its intent bundle, and any other transition is only logged. The
 * context field is set first because the label helpers read it.
 */
package com.selrezo.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.selrezo.app.R;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.AppPreferences;

import app.geofence.GeofenceDataStoreService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OwnerGeofenceBroadcastReceiver extends BroadcastReceiver {

    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        Log.i("OwnerGeofenceBroadcast", "onReceive event " + event);
        this.context = context;
        // A null event is ignored without any event or log beyond the line above.
        if (event != null) {

            int geofenceTransition = event.getGeofenceTransition();
            if (event.getTriggeringGeofences() == null) return;
            HashMap<String, String> params = new HashMap<>();
            String propertyId = event.getTriggeringGeofences().get(0).getRequestId();
            params.put("propertyId", propertyId);
            params.put("userId", AppPreferences.getUserId());
            params.put("deviceId", AppPreferences.getOrCreateTrackId());
            Location location = event.getTriggeringLocation();
            if (location != null) {
                double lat = location.getLatitude();
                double lng = location.getLongitude();
                params.put("lat", "" + lat);
                params.put("lng", "" + lng);
            }



            // Enter and exit have no body and fall through into the dwell block, so all three are
            // handled the same way.
            switch (geofenceTransition) {
                case Geofence.GEOFENCE_TRANSITION_ENTER:
                case Geofence.GEOFENCE_TRANSITION_EXIT:

                case Geofence.GEOFENCE_TRANSITION_DWELL: {
                    // Get the geofences that were triggered. A single event can trigger
                    // multiple geofences.
                    List<Geofence> triggeringGeofences = event.getTriggeringGeofences();

                    // The built message is only written to the log.
                    String geofenceTransitionDetails = buildTransitionMessage(this.context, geofenceTransition, triggeringGeofences);

                    // Dwell has no case in getTransitionLabel, so its event name ends with the
                    // unknown-transition label.
                    AppUtilities2.getInstance().sendEvent("new_geofence", "owner_geofence_event_" + getTransitionLabel(geofenceTransition), params);


                    Log.v("deekshant", geofenceTransitionDetails);
                    Log.v("deekshant", "11111111");
                    // The local-timezone Time is set to now; toMillis gives the epoch milliseconds
                    // sent as the timestamp.
                    Time nowTime = new Time(Time.getCurrentTimezone());
                    nowTime.setToNow();


                    Intent service = new Intent(context, GeofenceDataStoreService.class);
                    Bundle bundle = new Bundle();

                    if (event.getTriggeringGeofences() == null) {
                        return;
                    }

                    bundle.putString("id", event.getTriggeringGeofences().get(0).getRequestId());

                    // Without a trigger location the lat and lng keys are left out of the bundle
                    // completely.
                    if (location != null) {
                        bundle.putString("lat", "" + location.getLatitude());
                        bundle.putString("lng", "" + location.getLongitude());
                    }
                    // The raw transition code is sent as a decimal string so the service can tell
                    // the three kinds apart.
                    bundle.putString("transition", "" + geofenceTransition);
                    // Only exit uses the "exitTime" key; enter and dwell both use "enterTime".
                    bundle.putString(geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT ? "exitTime" : "enterTime", "" + nowTime.toMillis(false));
                    service.putExtras(bundle);
                    context.startService(service);

                    break;
                }


                default:
                    // Log the unknown transition.
                    Log.v("deekshant", context.getString(R.string.geofence_transition_unknown_type, geofenceTransition));
            }
        }
    }

    /**
     * Joins the label and every triggering id with ", ", for example "label: p1, p2".
     */
    private String buildTransitionMessage(Context context, int geofenceTransition, List<Geofence> triggeringGeofences) {
        String geofenceTransitionString = getTransitionLabel(geofenceTransition);

        // Get the IDs of each geofence that was triggered.
        ArrayList triggeringGeofencesIdsList = new ArrayList();
        for (Geofence geofence : triggeringGeofences) {
            triggeringGeofencesIdsList.add(geofence.getRequestId());
        }
        String triggeringGeofencesIdsString = TextUtils.join(", ", triggeringGeofencesIdsList);

        return geofenceTransitionString + ": " + triggeringGeofencesIdsString;
    }

    /**
     * Reads the context field, so it only works after onReceive has set it; dwell falls to the
     * default label.
     */
    private String getTransitionLabel(int geofenceTransition) {
        String transitionString;
        switch (geofenceTransition) {
            case Geofence
                    .GEOFENCE_TRANSITION_ENTER:
                transitionString = context.getString(R.string.geofence_transition_entered);
                break;
            case Geofence
                    .GEOFENCE_TRANSITION_EXIT:
                transitionString = context.getString(R.string.geofence_transition_exited);
                break;
            default:
                transitionString = context.getString(R.string.unknown_geofence_transition);
        }
        return transitionString;
    }

}
