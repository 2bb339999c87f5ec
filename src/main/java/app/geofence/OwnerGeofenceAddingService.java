package app.geofence;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.selrezo.app.models.GeofencingAdded;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.receivers.OwnerGeofenceBroadcastReceiver;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.PaymentService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import com.google.android.gms.common.ConnectionResult;

/**
 * Handles one intent at a time on the IntentService worker thread. Each intent stores an owner
 * geofence in preferences, builds it in memory, then connects a Play services client. Registration
 * happens only later, in onConnected, and the outcome arrives in onResult.
 */
public class OwnerGeofenceAddingService extends IntentService implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        ResultCallback<Status> {

    /**
     * Tag for the logger.
     */
    private static final String LOG_TAG = "j";

    /**
     * The list of geofences used in this sample.
     */
    protected ArrayList<Geofence> mGeofenceList;
    /**
     * Used to keep track of whether geofences were added.
     */
    private boolean mGeofencesAdded;
    /**
     * Used when requesting to add geofences.
     */
    private PendingIntent mGeofencePendingIntent;

    /**
     * Used to persist application state about whether geofences were added.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * Provides the entry point to Google Play services.
     */
    protected GoogleApiClient mApiClient;

    /**
     * Counted down when the registration attempt for the current intent has finished.
     */
    private volatile CountDownLatch mRegistrationDone;

    /**
     * IntentService needs a name for its worker thread, so LOG_TAG is reused as that name.
     */
    public OwnerGeofenceAddingService() {
        super(LOG_TAG);
        CrashLogger.logVerbose(LOG_TAG, "OwnerGeoFencingAddingService just got created");
    }

    /**
     * Gets a PendingIntent to send with the request to add Geofences. Location Services
     * issues the Intent inside this PendingIntent whenever a geofence transition occurs for the
     * current list of geofences.
     *
     * @return A PendingIntent for the broadcast receiver that handles geofence transitions.
     */
    private PendingIntent getGeofencePendingIntent() {
        // Reuse the PendingIntent if we already have it.
        if (mGeofencePendingIntent != null) {
            return mGeofencePendingIntent;
        }

        // From Android 12, a PendingIntent must declare its mutability. It is mutable so Location
        // Services can add the transition details when it fires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Intent intent = new Intent(this, OwnerGeofenceBroadcastReceiver.class);
            // Request code 0 with the same receiver intent always resolves to the same
            // PendingIntent. FLAG_UPDATE_CURRENT keeps it and refreshes its extras.
            return PendingIntent.getBroadcast(
                    this,
                    0,
                    intent,
                    PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
            );
        } else {
            // Before Android 12, no mutability flag is required.
            Intent intent = new Intent(this, OwnerGeofenceBroadcastReceiver.class);
            return PendingIntent.getBroadcast(
                    this,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
            );
        }

    }

    /**
     * Builds and returns a GeofencingRequest. Specifies the list of geofences to be monitored.
     * Also specifies how the geofence notifications are initially triggered.
     */
    private GeofencingRequest buildGeofencingRequest() {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();

        // The INITIAL_TRIGGER_ENTER flag indicates that geofencing service should trigger a
        // GEOFENCE_TRANSITION_ENTER notification when the geofence is added and if the device
        // is already inside that geofence.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);

        // Add the geofences to be monitored by geofencing service.
        builder.addGeofences(mGeofenceList);

        // Return a GeofencingRequest.
        return builder.build();
    }

    /**
     * Adds geofences, which sets alerts to be notified when the device enters or exits one of the
     * specified geofences. Handles the success or failure results returned by addGeofences().
     */
    public void addGeofences() {
        Log.v("devuser", "addGeofencesButtonHandler is called");

        // If this check on the client fails, nothing is registered and onResult is never called.
        if (!mApiClient.isConnected()) {
            releaseRegistration();
            return;
        }

        // A SecurityException is logged and reported here, and the stored flag is not changed.
        try {
            // The empty check matters because building a GeofencingRequest with no geofences
            // throws.
            if (mGeofenceList != null && mGeofenceList.size() > 0) {
                //noinspection RestrictedApi
                LocationServices.GeofencingApi.addGeofences(
                        mApiClient,
                        // The GeofenceRequest object.
                        buildGeofencingRequest(),
                        // A pending intent used to generate an intent when a matched geofence
                        // transition is observed.
                        getGeofencePendingIntent()
                ).setResultCallback(this); // Result processed in onResult().
            } else {
                releaseRegistration();
            }
        } catch (SecurityException securityException) {
            // Catch exception generated if the app does not use ACCESS_FINE_LOCATION permission.
            Log.e(LOG_TAG, "Location permission missing", securityException);
            AppUtilities2.getInstance().sendFirebaseContentEvent("owner_geofence_permission_missing");
            AppUtilities2.getInstance().sendFirebaseContentEvent("owner_geofence_failed_to_add");
            releaseRegistration();
        }
    }

    /**
     * Runs when the result of calling addGeofences() becomes available.
     * It can complete successfully or with an error.
     * <p/>
     * Since this service implements the {@link ResultCallback}, we are required to
     * define this method.
     *
     * @param status The Status returned through a PendingIntent when addGeofences() gets called.
     */
    @Override
    public void onResult(Status status) {
        Log.v("devuser", "onResult status " + status);
        // On success, the flag is persisted under the same key that onHandleIntent reads, so the
        // next intent starts from this value.
        if (status.isSuccess()) {
            // Update state and save in shared preferences.
            mGeofencesAdded = true;
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean("com.google.android.gms.location.Geofence.GEOFENCES_ADDED_KEY", mGeofencesAdded);
            // apply() updates memory at once and writes to disk in the background, without
            // blocking this callback.
            editor.apply();
            AppUtilities2.getInstance().sendFirebaseContentEvent("owner_geofence_added");
        } else {
            // Get the status code for the error and log it using a user-friendly message.
            String errorMessage = PaymentService.getStatusMessage(this,
                    status.getStatusCode());
            Log.e(LOG_TAG, errorMessage);

            // Code 1004 reports a missing permission, 1005 reports frequent requests
            // and 1001 reports an exceeded limit. Any other code sends only the generic failure
            // event.
            int statuscode = status.getStatusCode();
            if (statuscode == 1004) {
                AppUtilities2.getInstance().sendFirebaseContentEvent("owner_geofence_permission_missing");
            } else if (statuscode == 1005) {
                AppUtilities2.getInstance().sendFirebaseContentEvent("owner_geofence_frequent_requests");
            } else if (statuscode == 1001) {
                AppUtilities2.getInstance().sendFirebaseContentEvent("owner_geofence_exceeded_limit");
            }
            // Sent on every failure, in addition to any specific event above.
            AppUtilities2.getInstance().sendFirebaseContentEvent("owner_geofence_failed_to_add");
        }
        releaseRegistration();
    }

    private void releaseRegistration() {
        CountDownLatch done = mRegistrationDone;
        if (done != null) {
            done.countDown();
        }
    }

    /**
     * The entry is appended to stored preferences without a duplicate check, so the same id sent
     * twice is stored twice. Preferences are written before the coordinates are parsed. A null or
     * non-numeric lat or lon therefore throws but still leaves the stored entry.
     */
    public void populateGeofenceList(String id, String lat, String lon) {
        List<GeofencingAdded> geoEntries = AppPreferences.getGeofencesOwner();
        geoEntries.add(new GeofencingAdded(id, lat, lon, 1L));
        AppPreferences.saveGeofenceOwner(geoEntries);

        Log.v("devuser", "populateGeofenceList");

        // Play services replaces an existing geofence that has the same request id. The radius
        // comes from preferences at the moment this runs.
        mGeofenceList.add(new Geofence.Builder()
                // Set the request ID of the geofence. This is a string to identify this
                // geofence.
                .setRequestId(id)

                // Set the circular region of this geofence.
                .setCircularRegion(

                        Double.parseDouble(lat),
                        Double.parseDouble(lon),
                        AppPreferences.getGeofenceRadiusInMetres()

                )

                        // Set the expiration duration of the geofence. This geofence never
                        // expires.
                .setExpirationDuration(Geofence.NEVER_EXPIRE)

                .setLoiteringDelay(1000)
                .setTransitionTypes(7)

                        // Create the geofence.
                .build());

        Log.v("devuser", "OwnerGeoFencingAddingService populateGeofenceList mGeofenceList " + mGeofenceList);
    }

    /**
     * Registration waits for the connection, so mGeofenceList must already be filled before
     * connectApiClient is called.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Log.i(LOG_TAG, "Connected to GoogleApiClient");
        addGeofences();
    }

    /**
     * Logs and ends the wait. There is no retry, so the geofence stays unregistered even though it
     * remains in preferences.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        // The connection to Google Play services was lost for some reason.
        Log.i(LOG_TAG, "Connection suspended");
        releaseRegistration();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Refer to the javadoc for ConnectionResult to see what error codes might be returned in
        // onConnectionFailed.
        Log.i(LOG_TAG, "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
        releaseRegistration();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        CrashLogger.logVerbose(LOG_TAG, "OwnerGeoFencingAddingService just got onHandleIntent");
        // The same service instance can handle several intents in turn. Resetting here keeps
        // earlier geofences from being added again.
        mGeofenceList = new ArrayList<>();
        mGeofencePendingIntent = null;

        final String SHARED_PREFERENCES_NAME =
                "com.google.android.gms.location.Geofence.SHARED_PREFERENCES_NAME";
        // Get the value of mGeofencesAdded from SharedPreferences. Set to false as a default.
        mSharedPreferences =
                getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE);
        // Defaults to false when nothing has been saved yet.
        mGeofencesAdded = mSharedPreferences.getBoolean("com.google.android.gms.location.Geofence.GEOFENCES_ADDED_KEY", false);
        // The intent must carry id, lat and lng extras. getExtras() returns null when there are
        // none, and the next call then throws.
        Bundle bundle = intent.getExtras();
        // This must run before connectApiClient, because onConnected reads mGeofenceList.
        populateGeofenceList(
                bundle.getString("id"),
                bundle.getString("lat"),
                bundle.getString("lng")
        );
        // To connect to client
        mRegistrationDone = new CountDownLatch(1);
        connectApiClient();
        try {
            mRegistrationDone.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mApiClient.disconnect();
        // Tracked for every intent, whatever the registration outcome.
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_GEOFENCING, "Geofencing Owner Adding service ", new HashMap<String, String>());
    }

    /**
     * Builds the Play services client with this service as its connection listeners
     * and starts connecting it.
     */

    protected synchronized void connectApiClient() {
        // A new client is built on every call, replacing the previous one in mApiClient.
        mApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mApiClient.connect();
    }

}
