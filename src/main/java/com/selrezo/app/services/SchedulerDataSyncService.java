/*
 * Syncs visit schedules into the local database. Each start sends one GET for all of the user's
 * visits, as a string request, so only onStringResponse sees the body. A reply with status 200 and
 * a data.tenant_visits array has each visit written as a schedule row. Any other reply is ignored.
 */
package com.selrezo.app.services;

import android.app.IntentService;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertyScheduleData;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;

import app.contacts.LocalDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Refreshes the stored visit schedules after a visit is booked, accepted or rejected: fetches the
 * user's visits and writes each tenant visit into the schedule table.
 */
public class SchedulerDataSyncService extends IntentService {

    private static final String TAG = SchedulerDataSyncService.class.getSimpleName();

    public SchedulerDataSyncService() {
        // The name given to super is the IntentService worker thread's name.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        CrashLogger.logInfo(TAG, "Service just Started");
        // postFormForString routes the body to onStringResponse, so onJsonResponse is left empty.
        new ApiRequestHandler() {
            @Override
            public String getUrl() {
                return ApiUrls.slotVisitsAllUrl;
            }

            @Override
            public void onJsonResponse(JSONObject jsonObject) {
            }

            @Override
            public void onStringResponse(String response) {
                try {
                    JSONObject responseObj = new JSONObject(response);
                    // The status in the JSON body must be 200; any other value skips the sync.
                    if (responseObj.optInt("status") != 200) {
                        return;
                    }
                    JSONObject result = responseObj.optJSONObject("data");
                    JSONArray tenantVisits = result == null ? null : result.optJSONArray("tenant_visits");
                    if (tenantVisits == null) {
                        return;
                    }
                    // The database is opened for writing once, before the loop, and closed after
                    // the last insert.
                    LocalDatabase localDatabase = LocalDatabase.getInstance();
                    localDatabase.openWriteDatabase();
                    for (int i = 0; i < tenantVisits.length(); i++) {
                        JSONObject object = tenantVisits.optJSONObject(i);
                        PropertyItem propertyItem = AppUtilities2.parsePropertyItem(object.optJSONObject("property"));
                        // visitDate is split on ", ". For "A, B", the second argument gets B and
                        // the fourth gets A. Without a comma, the whole string goes second and the
                        // fourth is "".
                        String[] dateTime = object.optString("visitDate").split(", ");
                        localDatabase.insertPropertySchedule(new PropertyScheduleData(
                                object.optString("visitId"),
                                dateTime.length > 1 ? dateTime[1] : dateTime[0],
                                object.optString("visitTime"),
                                dateTime.length > 1 ? dateTime[0] : "",
                                object.optString("message"),
                                propertyItem.getPropertyID(),
                                object.optString("tenantVisitState"),
                                true));
                    }
                    localDatabase.closeDatabase();
                    CrashLogger.logInfo(TAG, "Done Syncing schedules.");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }
        }.postFormForString(Request.Method.GET);
    }
}
