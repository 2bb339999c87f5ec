package com.selrezo.app.features.contactInterestsync

import android.content.Intent
import android.net.ConnectivityManager
import app.contacts.LocalDatabase
import com.selrezo.app.AppSignIn
import com.selrezo.app.models.ContactInterest
import com.selrezo.app.utilities.ApiUrls
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 30 (caller ID): once the network is back, the owners the user contacted are synced into contact_interests, where the caller-ID card looks a number up. */
@RunWith(RobolectricTestRunner::class)
class ContactInterestSyncTest {
    private fun stored(phone: String): ContactInterest? {
        val db = LocalDatabase.getInstance().openReadDatabase()
        return db.getContactInterestByPhone(phone).also { db.closeDatabase() }
    }

    @Test
    fun networkChangeSyncsContactedOwners() {
        AppSignIn.signIn("9000000002")
        // the tenant contacts the owner of p_rent_1 (or already has, up to the free limit)
        (URL(ApiUrls.baseUrl + "api/v3/activity/contact/p_rent_1").openConnection() as HttpURLConnection).apply { setRequestProperty("Cookie", AppSignIn.cookie()) }.responseCode
        RuntimeEnvironment.getApplication().sendBroadcast(
            Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false))
        AppSignIn.idleUntil { stored("9000000001") != null }
        val owner = stored("9000000001")!!
        assertEquals("Asha Rao", owner.personName)
        assertEquals(ContactInterest.PersonType.OWNER, owner.personType)
    }
}
