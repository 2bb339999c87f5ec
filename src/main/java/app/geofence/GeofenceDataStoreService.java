/*
 * Keeps a stored list of owner geofence visit records up to date from transition intents, then
 * starts the upload or marks it pending. A transition of "1" appends a new record built from the
 * intent extras and the current user id. A transition of "2" fills in the exit time of a stored
 * record with the same property id. Any other value skips storage but still reaches the sync step.
 * The list is only read and written through AppPreferences, and GeofenceDataSyncService reads that
 * same list.
 */
package app.geofence;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selrezo.app.models.GeofencingUserData;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;

import java.util.List;

public class GeofenceDataStoreService extends IntentService {

    /**
     * Passed to super, so it also names the IntentService worker thread.
     */
    private static final String LOG_TAG = "k";

    public GeofenceDataStoreService() {
        super(LOG_TAG);
        CrashLogger.logVerbose(LOG_TAG, "Service just got created");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        CrashLogger.logError("devuser", "onhandleintent GeoFencingDataStoreService  " + bundle.getString("transition"));
        // The intent must carry extras with a non-null "transition" value. The comparison ignores
        // case.
        if (bundle.getString("transition").equalsIgnoreCase("1")) {
            List<GeofencingUserData> geoEntries = AppPreferences.getGeofenceDataOwner();
            CrashLogger.logError("devuser", "111 list " + geoEntries);
            geoEntries.add(new GeofencingUserData(AppPreferences.getUserId(),
                    bundle.getString("id"),
                    bundle.getString("lat"),
                    bundle.getString("lng"),
                    bundle.getString("enterTime"),
                    bundle.getString("exitTime")));
            AppPreferences.saveGeofenceDataOwner(geoEntries);
            CrashLogger.logError("devuser", "111 list2  " + AppPreferences.getGeofenceData());
        } else if (bundle.getString("transition").equalsIgnoreCase("2")) {

            final List<GeofencingUserData> geoEntries = AppPreferences.getGeofenceDataOwner();

            // Records are appended in arrival order, so when several records share a property id,
            // the oldest one gets the exit time. If no record matches, the list is saved
            // unchanged.
            for (int i = 0; i < geoEntries.size(); i++) {
                if (TextUtils.equals(geoEntries.get(i).getGeofencingPropertyId(), bundle.getString("id"))) {
                    geoEntries.get(i).setExitTimeStamp(bundle.getString("exitTime"));
                    break;
                }
            }
            AppPreferences.saveGeofenceDataOwner(geoEntries);
        }


        // Now that the data is stored, send it to the backend.
        // Lets see if there is an internet connection.
        if (AppUtilities2.isNetworkConnected(this)) {
            CrashLogger.logInfo("devuser", "there is internet. lets sync the callerID info");
            // Nothing goes in the intent, because the sync service reads the stored list itself.
            startService(new Intent(this, GeofenceDataSyncService.class));
        } else {
            CrashLogger.logInfo("devuser", "there is no internet. lets wait for it to sync the callerID info");
            // The flag is cleared only when a successful upload leaves the stored list empty.
            AppPreferences.setOwnerGeoDataNeedsSync(true); /*Owner*/

        }
    }
}
