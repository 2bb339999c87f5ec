/*
 * Uploads locally stored caller records that are not yet synced to a server as a background
 * WorkManager job. doWork reads the unsynced rows to decide whether there is anything to send,
 * then buildSyncParams reads them again and turns them into a JSON array plus a date-based
 * authorization hash. When the server answers with status 200, doWork marks the rows synced and
 * clears the sync-needed preference. Each database access opens and closes its own connection
 * before the next one starts.
 */
package com.selrezo.app.calleriddata

import com.selrezo.app.utilities.HashUtil
import android.content.Context
import android.text.TextUtils
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import callbacks2.RetrofitProvider
import app.contacts.LocalDatabase
import com.selrezo.app.models.CallerIDInfo
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import api.CallerIdSyncApi
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

class CallerIDDataSyncServiceWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {
    private val tag = CallerIDDataSyncServiceWorker::class.java.simpleName
    private var syncApi: CallerIdSyncApi

    init {
        // The API client is built once per worker instance and reused for the single request in
        // doWork.
        syncApi = RetrofitProvider.createPropertyApi()
    }

    override suspend fun doWork(): Result {
        val localDatabase = LocalDatabase.getInstance()
        localDatabase.openReadDatabase()
        val callerIDInfoList: ArrayList<CallerIDInfo>? = localDatabase.unsyncedCallerIdInfo
        localDatabase.closeDatabase()
        // An empty list ends the job with success without making any network call.
        if (callerIDInfoList!!.size <= 0) {
            return Result.success()
        }
        try {
            val response = syncApi.syncCallerIdData(buildSyncParams())
            // Any status other than 200 leaves the rows unsynced and the flag set, yet the worker
            // still returns success, so WorkManager does not retry this run.
            if (response.status == 200) {
                val localDatabase2 = LocalDatabase.getInstance()
                localDatabase2.openWriteDatabase()
                localDatabase2.markAllDataSynced()
                localDatabase2.closeDatabase()
                AppPreferences.setCallerIdNeedsSync(false)
                CrashLogger.logInfo(tag, "Done Syncing CallerID info.")
            }
        } catch (e: JSONException) {
            CrashLogger.logException(e)
        }
        return Result.success()
    }

    /**
     * Returns two request fields: caller_data, a serialized JSON array of records, and
     * authorization, the hash built below.
     */
    fun buildSyncParams(): HashMap<String, String> {
        val keyValue = HashMap<String, String>()
        val localDatabase = LocalDatabase.getInstance()
        localDatabase.openReadDatabase()
        val callerIDInfoList = localDatabase.unsyncedCallerIdInfo
        localDatabase.closeDatabase()
        val callerIDDataJsonArray = JSONArray()
        if (callerIDInfoList != null) {
            for (i in callerIDInfoList.indices) {
                val myCallerInfo = callerIDInfoList[i]
                CrashLogger.logVerbose(tag, "info: $myCallerInfo")
                val callerIDJson = JSONObject()
                try {
                    callerIDJson.put("caller_id", myCallerInfo.callerID)
                    callerIDJson.put("caller_type", myCallerInfo.callerType)
                    callerIDJson.put("receiver_type", myCallerInfo.receiverType)
                    callerIDJson.put("receiver_id", myCallerInfo.receiverID)
                    callerIDJson.put("call_time", myCallerInfo.timeStamp)
                    callerIDJson.put("call_type", myCallerInfo.loggerInfo)
                    callerIDJson.put("call_status", myCallerInfo.callStatus)
                    callerIDJson.put("call_duration", myCallerInfo.callDuration)
                    callerIDJson.put("call_feedback", myCallerInfo.feedBack)
                    // A record with an empty caller or receiver ID is built but left out of the
                    // array.
                    if (!TextUtils.isEmpty(myCallerInfo.callerID) &&
                        !TextUtils.isEmpty(myCallerInfo.receiverID)
                    ) {
                        callerIDDataJsonArray.put(callerIDJson)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
        keyValue["caller_data"] = callerIDDataJsonArray.toString()
        // Daily token: the current date plus a shared salt, encoded
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().time)
        keyValue["authorization"] = HashUtil.md5(dateFormat + "YOUR_AUTH_SALT")
        CrashLogger.logVerbose(tag, "stuff: ${keyValue["caller_data"]}")
        return keyValue
    }
}
