/*
 * Checks, when a broadcast arrives, whether the device has left a stored geofence and, if so,
 * reports the exit itself. onReceive keeps the context and connects a Google Play services
 * location client. Once it is connected, onConnected requests fast updates only while preference
 * flags show that polling is on and an exit is still owed. onLocationChanged stops updates,
 * disconnects and compares the distance to the stored entry point with the geofence radius. Beyond
 * that radius, polling is switched off and sendSelfExit records the exit once, starts the geofence
 * service with it and logs an analytics event.
 */
package com.selrezo.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.selrezo.app.models.GeofencingUserData;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;

import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationResult;

public class PollLocationReceiver extends BroadcastReceiver implements LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Both the regular and the fastest interval are 200 ms, so a fix arrives soon after the
     * request is made.
     */
    private final int intervalMillis = 200;
    private final int fastestIntervalMillis = 200;
    /**
     * Set in onReceive, and read by checkPermission2 and connectApiClient, so neither may run
     * before a broadcast has been received.
     */
    Context context;
    Bundle extras = new Bundle();
    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;

    private boolean checkPermission2() {
        Log.d("devtester", "checkPermission()");
        int permissionState = ContextCompat.checkSelfPermission(context,
                AppUtilities2.getLocationPermission());
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Logs a Self_Exit analytics event with the user id, the stored geofence id as propertyId and
     * the current time. It then clears the send-exit flag so that later fixes do not report the
     * exit again.
     */
    private void trackSelfExit() {

        HashMap<String, String> map = new HashMap<>();
        map.put("userId", AppPreferences.getUserId());
        map.put("propertyId", AppPreferences.getEnterGeofenceDetails());
        map.put("eventTime",
                AppUtilities2.formatDateTime(System.currentTimeMillis()));
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_GEOFENCE_ENTER_EXIT,
                "Self_Exit", map, map);
        AppPreferences.setSendExit(false);

    }

    /**
     * Looks up the geofence record under the stored entry geofence id and returns early if its
     * data was already sent, so the exit is not reported twice.
     */
    private void sendSelfExit() {
        Log.v("devtester", "sendSelfExit NBConstants.getEnterGeofenceDetails() " + AppPreferences.getEnterGeofenceDetails());
        Map<String, GeofencingUserData> geofenceData = AppPreferences.getGeofenceDataMap();
        GeofencingUserData userData = geofenceData.get(AppPreferences.getEnterGeofenceDetails());
        Log.v("devtester", "sendSelfExit userData " + userData.getGeofencingPropertyId());
        if (userData.isDataSent()) {
            return;
        }
        // The record is stamped, marked sent and saved before the service starts, so the saved
        // state already shows the exit as sent.
        userData.setExitTimeStamp("" + System.currentTimeMillis());
        userData.setDataSent(true);
        geofenceData.put(AppPreferences.getEnterGeofenceDetails(), userData);
        AppPreferences.saveGeofenceDataMap(geofenceData);
        // The stored entry location is a "lat,lng" string: for "12.9,77.6", index 0 gives "12.9"
        // and index 1 gives "77.6".
        AppUtilities2.getInstance().startGeofenceService(AppPreferences.getEnterGeofenceDetails(),
                AppPreferences.getEnterGeofenceLocation().split(",")[0], AppPreferences.getEnterGeofenceLocation().split(",")[1],
                userData.getEnterTimeStamp(), System.currentTimeMillis() + "", userData.isSwitchHappened(), userData.getSwitchReason());
        trackSelfExit();
    }

    private void startLocationUpdates2() {
        Log.i("devtester", "startLocationUpdates()");
        // high accuracy priority
        locationRequest = LocationRequest.create().setPriority(100)
                .setInterval(intervalMillis).setFastestInterval(fastestIntervalMillis);
        if (checkPermission2()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        }
    }

    /**
     * Builds the client only if none exists, with this object as both the connection and the
     * failure callback. connect() is asynchronous, and the work continues in onConnected or
     * onConnectionFailed.
     */
    void connectApiClient() {
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        googleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d("devtester", "PollLocationReceiver onConnected " + AppPreferences.isPollLocation());
        // Updates start only when polling is enabled and an exit is still to be sent; otherwise
        // the client stays connected with no request.
        if (AppPreferences.isPollLocation() && AppPreferences.shouldSendExit()) {
            startLocationUpdates2();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("devtester", "onConnectionFailed ");
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d("devtester", "broadcast onLocationChanged [" + location + "] -- " + AppPreferences.getEnterGeofenceLocation());
        LatLng currentLatLong = new LatLng(location.getLatitude(), location.getLongitude());
        // Great-circle distance in metres from the fix to the entry point, parsed from the same
        // "lat,lng" string that sendSelfExit uses.
        double distance = SphericalUtil.computeDistanceBetween(currentLatLong, new LatLng(Double.parseDouble(AppPreferences.getEnterGeofenceLocation().split(",")[0]), Double.parseDouble(AppPreferences.getEnterGeofenceLocation().split(",")[1])));
        Log.d("devtester", "onLocationChanged distance " + distance);
        // Updates are removed and the client is disconnected on the first fix, whatever the
        // distance, so each connection handles one reading.
        if (checkPermission2()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }
        googleApiClient.disconnect();
        // Example: with a radius of 100 m, a distance of 150.3 counts as outside but 100.0 does
        // not, because the test is strictly greater.
        if (distance > AppPreferences.getGeofenceRadiusInMetres()) {
            Log.d("devtester", "onLocationChanged distance more than 100");
            AppPreferences.setPollLocation(false);
            AppUtilities2.getInstance().dismissPolling();
            // Checked again here because trackSelfExit clears this flag once an exit has been
            // sent.
            if (AppPreferences.shouldSendExit()) {
                sendSelfExit();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i("PollLocationReceiver", "PollLocationReceiver onReceive");
        LocationResult.extractResult(intent);
        this.context = context;
        AppUtilities2.getInstance().setAppContext(this.context);
        connectApiClient();

    }
}
