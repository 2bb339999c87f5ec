/*
 * Pulls owner, tenant and tenant-visit records from a secondary remote API and stores them in the
 * shared local database as a WorkManager background job. doWork starts a chain: syncOwners clears
 * the contact-interest table and refills it with owners, then calls syncTenants, which appends
 * tenants and calls syncTenantVisits, which stores property schedules. Each step catches its own
 * exceptions, so a failure ends the chain at that step while doWork still reports success. Every
 * step opens the singleton database before writing and closes it afterwards.
 */
package com.selrezo.app.features.contactInterestsync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import api.SecondaryApiService
import callbacks2.RetrofitProvider
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.models.ContactInterest
import com.selrezo.app.models.PropertyScheduleData
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import app.contacts.LocalDatabase
import org.json.JSONObject
import java.text.DecimalFormat

class ContactInterestSyncServiceWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {

    private val logTag = ContactInterestSyncServiceWorker::class.java.simpleName
    /**
     * Assigned once in the init block, before any sync method can run.
     */
    private lateinit var api: SecondaryApiService

    init {
        api = RetrofitProvider.createSecondaryApi()
    }

    /**
     * Returns success whatever the sync chain did, so a failed sync is not reported to WorkManager
     * as a failure or a retry.
     */
    override suspend fun doWork(): Result {
        syncOwners()
        return Result.success()
    }

    suspend fun syncTenantVisits() {
        try {
            val response = api.getTenantVisits()
            val jsonObject =  JSONObject(response.toString())
            // The status is read from the body itself; any other value, or a missing one (optInt
            // gives 0), stores no visits.
            if (jsonObject.optInt("status") == 200) {
                val data = jsonObject.optJSONObject("data") ?: return
                val tenantVisits = data.optJSONArray("tenant_visits") ?: return
                // Opened once for the whole loop; the finally below closes it even when an insert
                // throws.
                val dataBase: LocalDatabase = LocalDatabase.getInstance().also { it.openWriteDatabase() }

                try {
                (0 until tenantVisits.length()).forEach { index ->
                    val tenantVisitObject = tenantVisits.optJSONObject(index)
                    // Entries without a property object are skipped; return@forEach only ends this
                    // iteration.
                    val propertyJson = tenantVisitObject.optJSONObject("property") ?: return@forEach
                    // Only the parsed propertyID is used from the property item.
                    val propertyItem = AppUtilities2.parsePropertyItem(JSONObject(propertyJson.toString()))
                    val visitDate = tenantVisitObject.optString("visitDate")
                    // Split like Java's String.split: trailing empty parts are dropped
                    val visitDateArray = visitDate.split(", ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    // visitDate is split on ", ": for "X, Y" the second argument gets "Y" and the
                    // fourth "X"; for "X" alone they get "X" and ""; an empty visitDate splits to
                    // one empty part that dropLastWhile removes, so getOrElse yields "".
                    dataBase.insertPropertySchedule(
                        PropertyScheduleData(
                            tenantVisitObject.optString("visitId"),
                            if (visitDateArray.size > 1) visitDateArray[1] else visitDateArray.getOrElse(0) { "" },
                            tenantVisitObject.optString("visitTime"),
                            if (visitDateArray.size > 1) visitDateArray[0] else "",
                            tenantVisitObject.optString("message"),
                            propertyItem.propertyID,
                            tenantVisitObject.optString("tenantVisitState"),
                            true
                        )
                    )
                }
                } finally {
                    dataBase.closeDatabase()
                }
            }
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    suspend fun syncOwners() {
        // Skip without processing if section D is off or the user is not logged in
        if (!AppController.getInstance().sectionD || !AppPreferences.isLoggedIn()) {
            // The skip is recorded as a custom event tagged with the persistent track id, and no
            // request is made.
            val eventMap = HashMap<String, String>()
            val trackId = AppPreferences.getOrCreateTrackId()
            eventMap["track_id"] = trackId

            AppUtilities2.getInstance().logCustomEvent("cne_custom_event", "SKIPPED_CONTACT_LIST_SERVICE_API",
                eventMap)
            return
        }

        try {
            // Fetch owners
            val response = api.getOwners()
            var dataBase = LocalDatabase.getInstance()

            dataBase.openWriteDatabase()
            // Before we start appending all owners data, we'll clean up the existing database
            dataBase.clearContactInterests()
            dataBase.closeDatabase()

            // Because the table was already cleared, a response without a data array leaves it
            // empty and syncTenants is not called, so the chain stops here.
            val jsonObject =  JSONObject(response.toString())
            val ownerArray = jsonObject.optJSONArray("data")
            if(ownerArray != null) {
                dataBase = LocalDatabase.getInstance()
                dataBase.openWriteDatabase()
                for (i in 0 until ownerArray.length()) {
                    // Entries that are not JSON objects are skipped.
                    val ownerDataObject = ownerArray.optJSONObject(i) ?: continue
                    val propertyId = ownerDataObject.optString("owner_id")
                    val propertyName = ownerDataObject.optString("owner_name")
                    val propertyIds = ownerDataObject.optString("property_id")
                    val contactedAt = ownerDataObject.optString("contacted_on")
                    // DecimalFormat applies only the last grouping interval of a pattern, so
                    // digits are grouped in threes, e.g. 1234567 becomes 1,234,567 when the
                    // symbols use a comma.
                    val f = DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols())
                    // A missing property_cost reads as 0 through optLong, giving the R.string.rs
                    // text, a space and "0".
                    val propertyCost = AppController.getInstance().getString(R.string.rs)+" "+f.format(ownerDataObject.optLong("property_cost"))
                    val locality = propertyCost+", " + ownerDataObject.optString("property_title")
                    // Removes every occurrence of "+91", not only a leading one.
                    val phone = ownerDataObject.optString("owner_phone").replace("+91","")
                    val email = ownerDataObject.optString("owner_email")
                    // owner_id goes into the value named propertyId and owner_name into
                    // propertyName; the row is tagged OWNER.
                    dataBase.insertContactInterest(ContactInterest(propertyIds, locality, propertyId,propertyName, phone, email, ContactInterest.PersonType.OWNER,contactedAt))
                }
                dataBase.closeDatabase()

                CrashLogger.logInfo(logTag, "Done Syncing Owners.")
                // Tenants are fetched only after owners are stored, so they land in the freshly
                // cleared table.
                syncTenants()
            }
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    suspend fun syncTenants() {
        try {
            // Fetch tenants from the secondary API
            val response = api.getTenants()
            val jsonObject =  JSONObject(response.toString())
            val tenantArray = jsonObject.optJSONArray("data")
            if(tenantArray != null) {
                val dataBase = LocalDatabase.getInstance()
                dataBase.openWriteDatabase()
                for (i in 0 until tenantArray.length()) {
                    val tenantDataObject = tenantArray.optJSONObject(i) ?: continue
                    val propertyId = tenantDataObject.optString("tenant_id")
                    val propertyName = tenantDataObject.optString("tenant_name")
                    val phone = tenantDataObject.optString("tenant_phone").replace("+91","")
                    val propertyIds = tenantDataObject.optString("property_id")
                    val contactedAt = tenantDataObject.optString("contacted_on")
                    val email = tenantDataObject.optString("tenant_email")
                    val f = DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols())
                    // Unlike owner rows, the tenant locality carries no cost, only ", " and the
                    // title.
                    val locality =  ", " + tenantDataObject.optString("property_title")
                    // Nothing is cleared here, so tenant rows are added next to the owner rows
                    // written just before.
                    dataBase.insertContactInterest(ContactInterest(propertyIds, locality, propertyId,propertyName, phone, email, ContactInterest.PersonType.TENANT,contactedAt))
                }

                // The sync time is stored only when a tenant array was present.
                AppPreferences.setContactInterestSyncTime()
                dataBase.closeDatabase()
            }
            CrashLogger.logInfo(logTag, "Done Syncing Tenants. Stopping now.")
            // Visits are fetched even when the tenants response had no data array, but not when
            // this method threw first.
            syncTenantVisits()
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }
}
