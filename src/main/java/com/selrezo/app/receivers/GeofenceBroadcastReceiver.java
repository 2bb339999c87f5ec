/*
 * Handles geofence enter and exit broadcasts from the location library and decides whether each
 * one counts as a real visit. Every call to onReceive reports analytics and then passes three
 * gates, all kept in per-property maps stored in AppPreferences: how long ago the property was
 * first interacted with, how often it has been visited, and when it was last notified. A
 * transition that passes all three updates the notified time, records enter or exit timestamps
 * through saveGeofenceData and starts or stops polling. On the first exit after an enter,
 * saveGeofenceData hands the stored visit to startGeofenceService. The context field and
 * eventParams must be filled before the helpers that read them.
 */
package com.selrezo.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.selrezo.app.R;
import com.selrezo.app.models.GeofencingUserData;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeofenceBroadcastReceiver extends BroadcastReceiver {

    /**
     * Assigned at the start of onReceive; getTransitionLabel reads it, so no label can be built
     * before that assignment.
     */
    Context context;
    /**
     * Filled by fillEventParams and sent as attributes by isVisitedTooFrequently, so
     * fillEventParams has to run before that check.
     */
    HashMap<String, String> eventParams;

    /**
     * Only the first triggering geofence gives the propertyId, even when one event carries several
     * geofences.
     */
    private void fillEventParams(GeofencingEvent event) {
        eventParams = new HashMap<>();
        eventParams.put("userId", AppPreferences.getUserId());
        eventParams.put("propertyId", event.getTriggeringGeofences().get(0).getRequestId());
        eventParams.put("eventTime", AppUtilities2.formatDateTime(System.currentTimeMillis()));
    }

    /**
     * Keeps one GeofencingUserData per property id in the stored map and rewrites the whole map on
     * each change. A new id is stored with both timestamps exactly as passed. For an existing id,
     * an exit-only call (empty enter, non-empty exit) and an enter-only call are handled as
     * separate cases. A call with both timestamps empty or both set changes nothing.
     */
    private void saveGeofenceData(String id, String lat, String lng, String enterTimeStamp, String exitTimeStamp) {
        Log.v("deekshant", "saveGeofenceDataAmit " + id + " , " + enterTimeStamp + " , " + exitTimeStamp);
        Map<String, GeofencingUserData> geofenceLocationMap = AppPreferences.getGeofenceDataMap();
        GeofencingUserData userData = geofenceLocationMap.get(id);
        if (userData == null) {
            Log.v("deekshant", "saveGeofenceDataAmit 1111 ");
            userData = new GeofencingUserData(AppPreferences.getUserId(), id, lat, lng, enterTimeStamp, exitTimeStamp);
            geofenceLocationMap.put(id, userData);
            AppPreferences.saveGeofenceDataMap(geofenceLocationMap);
        } else {
            Log.v("deekshant", "saveGeofenceDataAmit 2222, " + enterTimeStamp + " , " + exitTimeStamp);
            // Exit case: the exit is written onto the entry the earlier enter created.
            if (enterTimeStamp.equalsIgnoreCase("") && !exitTimeStamp.equalsIgnoreCase("")) {
                Log.v("deekshant", "saveGeofenceDataAmit 3333, " + enterTimeStamp + " , " + exitTimeStamp + " userData.isDataSent() " + userData.isDataSent());
                // The sent flag makes the first exit after an enter the only one reported; later
                // exits return here until an enter clears the flag.
                if (userData.isDataSent()) {
                    return;
                }
                userData.setExitTimeStamp(exitTimeStamp);
                userData.setDataSent(true);
                Log.v("deekshant", "");
                geofenceLocationMap.put(id, userData);
                AppPreferences.saveGeofenceDataMap(geofenceLocationMap);
                // Sends the stored enter time together with the new exit time and the switch state
                // that GpsLocationReceiver may have written while the visit was open.
                AppUtilities2.getInstance().startGeofenceService(id, lat, lng, userData.getEnterTimeStamp(), userData.getExitTimeStamp(), userData.isSwitchHappened(), userData.getSwitchReason());
            } else if (exitTimeStamp.equalsIgnoreCase("") && !enterTimeStamp.equalsIgnoreCase("")) {
                Log.v("deekshant", "saveGeofenceDataAmit 4444, " + enterTimeStamp + " , " + exitTimeStamp + " userData.isDataSent() " + userData.isDataSent());
                userData.setEnterTimeStamp(enterTimeStamp);
                userData.setDataSent(false);
                geofenceLocationMap.put(id, userData);
                AppPreferences.saveGeofenceDataMap(geofenceLocationMap);
            }
        }
    }

    /**
     * Uses two stored maps: a visit count per property and the time of the last counted visit. On
     * a property's first sighting it stores count 1 and the current time, then returns false.
     * After that, the count grows only when more than the stay period has passed since the last
     * counted visit, so quick repeat triggers do not add to it. Example with threshold 3 and
     * visits spaced beyond the period: counts 2 and 3 return false, and count 4 returns true.
     */
    private boolean isVisitedTooFrequently(GeofencingEvent event, int geofenceTransition) {
        Map<String, Integer> frequencyMap = AppPreferences.getPropertyVisitFrequency();
        Map<String, Long> frequencyMapTooQuick = AppPreferences.getPropertyVisitFrequencyTooFreq();
        String propertyId = event.getTriggeringGeofences().get(0).getRequestId();
        if (frequencyMap.containsKey(propertyId)) {
            if (frequencyMapTooQuick.containsKey(propertyId)) {
                if (System.currentTimeMillis() - frequencyMapTooQuick.get(propertyId) > AppPreferences.getPropertyVisitFrequencyTimeStay()) {
                    frequencyMap.put(propertyId, frequencyMap.get(propertyId) + 1);
                    AppPreferences.savePropertyVisitFrequency(frequencyMap);
                    frequencyMapTooQuick.put(propertyId, System.currentTimeMillis());
                    AppPreferences.savePropertyVisitFrequencyTooFreq(frequencyMapTooQuick);
                }
            }
            // The comparison is strict, so a count equal to the threshold still lets the
            // transition through.
            if (frequencyMap.get(propertyId) > AppPreferences.getPropertyVisitFrequencyNumber()) {
                AppUtilities2.getInstance().sendEventWithAttributes(GoogleAnalyticsEventCategory.EC_GEOFENCE_ENTER_EXIT, "Enter_Too_Frequent", eventParams, eventParams);
                return true;
            } else {
                return false;
            }
        } else {
            frequencyMap.put(propertyId, 1);
            AppPreferences.savePropertyVisitFrequency(frequencyMap);
            frequencyMapTooQuick.put(propertyId, System.currentTimeMillis());
            AppPreferences.savePropertyVisitFrequencyTooFreq(frequencyMapTooQuick);
            return false;
        }
    }

    /**
     * The first call for a property stores the current time and returns false. Later calls return
     * true once more than the interacted period has passed since that stored time. This method
     * never updates the stored time, so after the period every later event for that property
     * returns true.
     */
    private boolean isInteractedLongTimeBack(GeofencingEvent event) {
        String propertyId = event.getTriggeringGeofences().get(0).getRequestId();
        Map<String, Long> propertyInteractedTime = AppPreferences.getPropertyInteractedTime();
        if (propertyInteractedTime.containsKey(propertyId)) {
            if (System.currentTimeMillis() - propertyInteractedTime.get(propertyId) > AppPreferences.getPropertyInteractedPeriod()) {
                return true;
            } else {
                return false;
            }
        } else {
            propertyInteractedTime.put(propertyId, System.currentTimeMillis());
            AppPreferences.savePropertyInteractedTime(propertyInteractedTime);
        }
        return false;
    }

    /**
     * Clearing send-exit makes onReceive skip exit transitions until the next enter calls
     * startPolling.
     */
    private void dismissPolling() {
        Log.v("deekshant", "dismissPolling");
        AppUtilities2.getInstance().dismissPolling();
        AppPreferences.setPollLocation(false);
        AppPreferences.setSendExit(false);
    }

    /**
     * Polling starts only when the preference allows it, but send-exit is set either way, so the
     * exit that follows this enter is still handled.
     */
    private void startPolling() {
        Log.v("deekshant", "startPolling");
        if (AppPreferences.shouldUsePolling()) {
            AppUtilities2.getInstance().startPolling();
            AppPreferences.setPollLocation(true);
        }
        AppPreferences.setSendExit(true);

    }


    @Override
    public void onReceive(Context context, Intent intent) {
        CrashLogger.logInfo("GeofenceBroadcastReceiver", "onReceive");
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        this.context = context;
        AppUtilities2.getInstance().setAppContext(this.context);
        AppUtilities2.getInstance().sendFirebaseContentEvent("geofence_got_broadcast");
        Log.v("deekshant", "GeofenceBroadcastReceiver onReceive event " + event);
        // A missing or failed event is reported and dropped before any stored state is touched.
        if (event == null || event.hasError()) {
            AppUtilities2.getInstance().sendFirebaseContentEvent("geofence_broadcast_error_occurred");
            return;
        }

        int geofenceTransition = event.getGeofenceTransition();
        if (event.getTriggeringGeofences() == null) return;
        HashMap<String, String> params = new HashMap<>();
        String propertyId = event.getTriggeringGeofences().get(0).getRequestId();
        params.put("propertyId", propertyId);
        params.put("userId", AppPreferences.getUserId());
        params.put("deviceId", AppPreferences.getOrCreateTrackId());
        Location location = event.getTriggeringLocation();
        // These stay empty when the event has no location, and empty coordinates are then stored
        // with the visit data.
        String triggerLat = "";
        String triggerLng = "";
        if (location != null) {
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            params.put("lat", "" + lat);
            params.put("lng", "" + lng);
            triggerLat = "" + lat;
            triggerLng = "" + lng;
        }

        // Dwell and any other transition code go to the else branch and only log.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER || geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            // Get the geofences that were triggered. A single event can trigger
            // multiple geofences.
            List<Geofence> triggeringGeofences = event.getTriggeringGeofences();

            buildTransitionMessage(this.context, geofenceTransition, triggeringGeofences);

            // The event name is "geofence_event_" followed by the localized enter or exit label.
            AppUtilities2.getInstance().sendEvent("new_geofence", "geofence_event_" + getTransitionLabel(geofenceTransition), params);


            Time nowTime = new Time(Time.getCurrentTimezone());
            nowTime.setToNow();

            if (event.getTriggeringGeofences() == null) {
                return;
            }

            // Must run before isVisitedTooFrequently, which sends eventParams.
            fillEventParams(event);


            Log.v("deekshant", " geofenceTransition " + geofenceTransition);

            // A positive notified time within the stay period marks the transition as too early
            if (AppPreferences.getGeoNotifiedTime().containsKey(propertyId)) {
                // This block only reports an "early" enter or exit and does not stop processing;
                // the condition further down does the blocking.
                if (System.currentTimeMillis() - AppPreferences.getGeoNotifiedTime().get(propertyId) <= AppPreferences.getGeofenceTimeStay()) {
                    if (AppPreferences.getGeoNotifiedTime().containsKey(propertyId) && AppPreferences.getGeoNotifiedTime().get(propertyId) > 0) {
                        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
                            AppUtilities2.getInstance().sendEventWithAttributes(GoogleAnalyticsEventCategory.EC_GEOFENCE_ENTER_EXIT, "Enter_Too_Early", params, params);
                        } else {
                            AppUtilities2.getInstance().sendEventWithAttributes(GoogleAnalyticsEventCategory.EC_GEOFENCE_ENTER_EXIT, "Exit_Too_Early", params, params);
                        }
                    }

                }
            }

            // Building this log message calls the check itself, and on a first sighting that call
            // stores the interaction time, so the call on the next line already finds the key.
            Log.v("deekshant", "interactedLongTimeBack(event) " + isInteractedLongTimeBack(event));
            if (isInteractedLongTimeBack(event)) {
                return;
            }

            // The check updates visit counts even when it returns false, so it runs once for each
            // transition that gets past the interaction gate.
            boolean visitedTooFrequently = isVisitedTooFrequently(event, geofenceTransition);
            Log.v("deekshant", "visitedMoreTimes(event, geofenceTransition) " + visitedTooFrequently);
            if (visitedTooFrequently) {
                return;
            }


            // Handles the transition only if the property has no notified time, or its last one is
            // older than the stay period. Example with a 10-minute stay: a notification 4 minutes
            // ago skips the transition, while one 11 minutes ago lets it through and resets the
            // time to now. Enter and exit share this one time per property.
            if ((AppPreferences.getGeoNotifiedTime().containsKey(propertyId) && System.currentTimeMillis() - AppPreferences.getGeoNotifiedTime().get(propertyId) > AppPreferences.getGeofenceTimeStay()) || !AppPreferences.getGeoNotifiedTime().containsKey(propertyId)) {
                Map<String, Long> geoNotifiedTime = AppPreferences.getGeoNotifiedTime();
                geoNotifiedTime.put(propertyId, System.currentTimeMillis());

                AppPreferences.saveGeoNotifiedTime(geoNotifiedTime);

                if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
                    Log.v("deekshant", "enter.... ");
                    saveGeofenceData(propertyId, triggerLat, triggerLng, "" + System.currentTimeMillis(), "");
                    AppUtilities2.getInstance().sendEventWithAttributes(GoogleAnalyticsEventCategory.EC_GEOFENCE_ENTER_EXIT, "Enter", params, params);
                    startPolling();
                } else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT && AppPreferences.shouldSendExit()) {
                    Log.v("deekshant", "exit.... ");
                    saveGeofenceData(event.getTriggeringGeofences().get(0).getRequestId(), triggerLat, triggerLng, "", "" + System.currentTimeMillis());
                    AppUtilities2.getInstance().sendEventWithAttributes(GoogleAnalyticsEventCategory.EC_GEOFENCE_ENTER_EXIT, "Exit", params, params);
                    dismissPolling();
                }
            }
            // Runs for every enter or exit that passed the interaction and frequency gates, even
            // when the notified-time condition skipped it. GpsLocationReceiver later reads the
            // saved property id.
            if (location != null) {
                AppPreferences.saveEnterGeofenceLocation(location.getLatitude() + "," + location.getLongitude());
            }
            AppPreferences.saveEnterGeofenceDetails(propertyId);
        } else {
            AppUtilities2.getInstance().sendFirebaseContentEvent("geofence_unknown_transition");
            Log.v("deekshant", context.getString(R.string.geofence_transition_unknown_type, geofenceTransition));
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
     * Reads the context field, so it only works after onReceive has set it.
     */
    private String getTransitionLabel(int geofenceTransition) {
        switch (geofenceTransition) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                return context.getString(R.string.geofence_transition_entered);
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                return context.getString(R.string.geofence_transition_exited);
            default:
                return context.getString(R.string.unknown_geofence_transition);
        }
    }

}
