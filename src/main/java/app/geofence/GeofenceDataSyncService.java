/*
 * Uploads the stored owner geofence records to the backend and removes the uploaded ones when the
 * server reports success. onHandleIntent returns early when the stored list is null or empty.
 * Otherwise it posts a form through an anonymous ApiRequestHandler. buildParams reads the list
 * again, records its size in sentCount and sends every record as one JSON array. onStringResponse
 * uses sentCount to remove exactly that many records from the front of the list. Records appended
 * in the meantime are kept.
 */
package app.geofence;

import android.app.IntentService;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.selrezo.app.models.GeofencingUserData;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeofenceDataSyncService extends IntentService {


    public GeofenceDataSyncService() {
        // The name given to super also names the worker thread.
        super("devuser");
        CrashLogger.logVerbose("devuser", "Service just got created");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        CrashLogger.logVerbose("devuser", "onhandleintent GeoFencingDataSyncService ");
        // This read is only an emptiness check. The records actually sent are read again in
        // buildParams.
        List<GeofencingUserData> userGeo = AppPreferences.getGeofenceDataOwner();

        CrashLogger.logVerbose("devuser", "onhandleintent GeoFencingDataSyncService2  " + userGeo);
        // If there is nothing to sync, stop.
        if (userGeo != null && userGeo.size() > 0) {

        }
        else {
            CrashLogger.logInfo("devuser", "Sync callerID info service was invoked, but there was no data to sync.");
            return;
        }

        new ApiRequestHandler() {
            // Volatile because it is written when the params are built and read when the response
            // arrives, which may happen on another thread.
            private volatile int sentCount;

            @Override
            public void onStringResponse(String serverResponse) {

                CrashLogger.logVerbose("devuser", "response: " + serverResponse);
                try {
                    // A body that is not JSON throws, is caught below, and removes nothing. A
                    // missing status reads as 0.
                    JSONObject serverResponseJSON = new JSONObject(serverResponse);
                    // Removes only the records that were sent; records saved after the request was
                    // built stay stored. Any other status leaves the records and
                    // the pending flag, so the next sync resends them all.
                    if (serverResponseJSON.optInt("status") == 200) {
                        List<GeofencingUserData> geoEntries = AppPreferences.getGeofenceDataOwner();
                        // Example: three records were sent and one more was stored before the
                        // reply, so the list holds 4. Clearing the first 3 leaves 1. Math.min
                        // keeps the range valid if the list has shrunk.
                        geoEntries.subList(0, Math.min(sentCount, geoEntries.size())).clear();
                        AppPreferences.saveGeofenceDataOwner(geoEntries);
                        // The flag stays set while newer records remain, so they are picked up by
                        // a later sync.
                        AppPreferences.setOwnerGeoDataNeedsSync(!geoEntries.isEmpty());
                        CrashLogger.logInfo("devuser", "Done Syncing CallerID info.");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Map<String, String> buildParams() {

                Map<String, String> stuff = super.buildParams();

                List<GeofencingUserData> userGeo = AppPreferences.getGeofenceDataOwner();
                // This count matches the snapshot being sent only because new records are always
                // appended at the end.
                sentCount = userGeo != null ? userGeo.size() : 0;

                JSONArray geoInfoArray = new JSONArray();

                if (userGeo != null) {
                    for (int i = 0; i < userGeo.size(); i++) {
                        GeofencingUserData info = userGeo.get(i);
                        CrashLogger.logVerbose("devuser", "info: " + info.toString());
                        JSONObject o = new JSONObject();
                        try {
                            o.put("userId", info.getUserId());
                            o.put("propertyId", info.getGeofencingPropertyId());
                            o.put("inTime", info.getEnterTimeStamp());
                            o.put("outTime", info.getExitTimeStamp());
                            // Every record is tagged as OWNER, with feedback sent as the string
                            // "false".
                            o.put("userType", "OWNER");
                            o.put("feedback", "false");
                            geoInfoArray.put(o);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The whole array travels as a single string form field.
                stuff.put("geo_data", geoInfoArray.toString());
                CrashLogger.logVerbose("devuser", "stuff: " + stuff.toString());
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_GEOFENCING, "Geofencing OWNER STAY ", new HashMap<String, String>());
                return stuff;
            }

            @Override
            public String getUrl() {
                return "" + ApiUrls.geofencingSaveUrl;
            }

            @Override
            public void onError(VolleyError e) {
                // On failure the records and the pending flag are left in place, so the next sync
                // sends them all again.
                e.printStackTrace();
            }

            @Override
            public void onJsonResponse(JSONObject jsonObject) {

            }
        }.postFormForString(Request.Method.POST);
    }
}
