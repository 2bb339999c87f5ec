/*
 * Feeds geofence transitions straight into the app's receivers and checks which stays reached the
 * server by reading the JSON state it exposes at ApiUrls.baseUrl. transition builds a Geofence,
 * serializes it with SafeParcelableSerializer and passes the transition type, the fence list and
 * the triggering location under the extra keys that GeofencingEvent reads. A long stay is made by
 * back-dating the saved entry time in AppPreferences before the exit. On the owner path
 * Robolectric only records started IntentServices, so runStartedServices creates and runs them,
 * while the network is switched off and on through the ConnectivityManager shadow.
 */
package com.selrezo.app.receivers

import android.app.IntentService
import android.content.BroadcastReceiver
import android.content.Intent
import android.net.ConnectivityManager
import android.location.Location
import android.os.Looper
import com.google.android.gms.common.internal.safeparcel.SafeParcelable
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import app.geofence.GeofenceDataStoreService
import app.geofence.GeofenceDataSyncService
import com.google.android.gms.location.Geofence
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.app.utilities.AppPreferences
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Job 36 (visit detection): entering a watched property's area and leaving it after a stay sends the visit; a short stay sends
 * nothing. Job 42 (background sync): an owner's stay recorded offline is sent once the network is back.
 */
@RunWith(RobolectricTestRunner::class)
class GeofenceBroadcastReceiverTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun transition(kind: Int, propertyId: String, receiver: BroadcastReceiver = GeofenceBroadcastReceiver()) {
        // A 100 m circle around a fixed point, with the triggering location at its centre, so the
        // fix always lies inside the fence.
        val fence = Geofence.Builder().setRequestId(propertyId).setCircularRegion(12.93, 77.62, 100f)
            .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(kind).build()
        val at = Location("fused").apply { latitude = 12.93; longitude = 77.62 }
        receiver.onReceive(app, Intent()
            .putExtra("com.google.android.location.intent.extra.transition", kind)
            .putExtra("com.google.android.location.intent.extra.geofence_list", arrayListOf(SafeParcelableSerializer.serializeToBytes(fence as SafeParcelable)))
            .putExtra("com.google.android.location.intent.extra.triggering_location", at))
    }

    private fun stays(propertyId: String, userId: String = "u_tenant1"): List<JSONObject> {
        // Re-reads the whole state on each call; a missing "geofence_stays" array counts as no
        // stays, and only entries for this property and user are kept.
        val all = JSONObject(URL(ApiUrls.baseUrl + "__stub/state").readText()).optJSONArray("geofence_stays") ?: JSONArray()
        return (0 until all.length()).map { all.getJSONObject(it) }.filter { it.getString("propertyId") == propertyId && it.getString("userId") == userId }
    }

    private fun staysAfterWaiting(propertyId: String, millis: Long, userId: String = "u_tenant1"): List<JSONObject> {
        // Polls every 20 ms until a matching stay appears or the time is up; where nothing is
        // expected, a short wait such as 1,500 ms is passed to bound the test.
        val end = System.currentTimeMillis() + millis
        while (stays(propertyId, userId).isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return stays(propertyId, userId)
    }

    /** Runs the intent services that the app started (Robolectric only records them), until one of the class given ran. */
    private fun runStartedServices(until: Class<out IntentService>) {
        // After ten seconds the loop gives up without failing, leaving the test's later assertions
        // to fail.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val started = shadowOf(app).nextStartedService
            if (started == null) {
                Thread.sleep(20)
                continue
            }
            // asSubclass throws if a recorded service is not an IntentService, so any other
            // started service fails the test.
            val kind = Class.forName(started.component!!.className).asSubclass(IntentService::class.java)
            // create followed by handleIntent runs the service's work for that intent on the test
            // thread, before the loop continues.
            Robolectric.buildIntentService(kind, started).create().handleIntent()
            // Services of other classes started earlier are run along the way; the loop only stops
            // once a service of the given class has run.
            if (kind == until) return
        }
    }

    @Test
    fun stayAtAWatchedPropertyIsSent() {
        AppPreferences.setUserId("u_tenant1")
        transition(Geofence.GEOFENCE_TRANSITION_ENTER, "p_rent_1")
        // the stay lasted longer than the minimum (geofence_time_stay)
        AppPreferences.saveGeoNotifiedTime(mapOf("p_rent_1" to System.currentTimeMillis() - AppPreferences.getGeofenceTimeStay() - 60_000))
        transition(Geofence.GEOFENCE_TRANSITION_EXIT, "p_rent_1")
        // single() also asserts that exactly one stay was recorded for this tenant and property.
        val stay = staysAfterWaiting("p_rent_1", 10_000).single()
        assertEquals("u_tenant1", stay.getString("userId"))
        assertEquals("TENANT", stay.getString("userType"))
    }

    @Test
    fun shortStayIsNotSent() {
        AppPreferences.setUserId("u_tenant1")
        transition(Geofence.GEOFENCE_TRANSITION_ENTER, "p_rent_2")
        // Exit right after entry makes a stay of almost no time, below geofence_time_stay, so
        // nothing may be sent within the 1.5 second wait.
        transition(Geofence.GEOFENCE_TRANSITION_EXIT, "p_rent_2")
        assertTrue(staysAfterWaiting("p_rent_2", 1_500).isEmpty())
    }

    /** A transition delivered without its triggering location (no fix at the time) is still taken in, not a crash of the receiver. */
    @Test
    fun aTransitionWithoutItsLocationIsTakenIn() {
        AppPreferences.setUserId("u_tenant1")
        val fence = Geofence.Builder().setRequestId("p_rent_3").setCircularRegion(19.13, 72.83, 100f)
            .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build()
        GeofenceBroadcastReceiver().onReceive(app, Intent()
            .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
            .putExtra("com.google.android.location.intent.extra.geofence_list", arrayListOf(SafeParcelableSerializer.serializeToBytes(fence as SafeParcelable))))
        // Without a location the receiver must still store the fence's request id as the entered
        // fence.
        assertEquals("p_rent_3", AppPreferences.getEnterGeofenceDetails())
    }

    @Test
    fun ownerStayRecordedOfflineIsSentWhenOnline() {
        AppPreferences.setUserId("u_owner1")
        val network = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // The connected network info is kept before it is set to null, so the same info can be
        // restored later.
        val online = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        network.setActiveNetworkInfo(null)
        transition(Geofence.GEOFENCE_TRANSITION_ENTER, "p_sale_1", OwnerGeofenceBroadcastReceiver())
        // The entry is handled offline through GeofenceDataStoreService, which is run here because
        // Robolectric only records its start.
        runStartedServices(GeofenceDataStoreService::class.java)
        transition(Geofence.GEOFENCE_TRANSITION_EXIT, "p_sale_1", OwnerGeofenceBroadcastReceiver())
        runStartedServices(GeofenceDataStoreService::class.java)
        // Nothing may reach the server while offline; the one-second wait bounds how long that is
        // checked.
        assertTrue(staysAfterWaiting("p_sale_1", 1_000, "u_owner1").isEmpty())
        network.setActiveNetworkInfo(online)
        // The connectivity broadcast is handed straight to SimpleNetworkStateReceiver once the
        // network info is restored.
        SimpleNetworkStateReceiver().onReceive(app, Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkType", 1))
        // The sync service started for the network coming back is run, after which the stay
        // recorded offline must arrive, once, with userType OWNER.
        runStartedServices(GeofenceDataSyncService::class.java)
        assertEquals("OWNER", staysAfterWaiting("p_sale_1", 10_000, "u_owner1").single().getString("userType"))
    }
}
