/*
 * Signs a phone in and runs the user-info sync service's intent handler once. It then pumps the
 * main looper until the app controller reports the user info as loaded, or ten seconds pass.
 * Finally it checks the stored id, name and mode against the stub backend's user.
 */
package com.selrezo.app.services

import android.content.Intent
import android.os.Looper
import com.selrezo.app.AppController
import com.selrezo.app.AppSignIn
import com.selrezo.app.utilities.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 42 (background sync): the user-info sync fetches the signed-in user from the backend and stores who they are. */
@RunWith(RobolectricTestRunner::class)
class UserInfoSyncServiceTest {
    @Test
    fun syncStoresTheSignedInUser() {
        AppSignIn.signIn("9000000002")
        Robolectric.buildIntentService(UserInfoSyncService::class.java, Intent()).create().handleIntent()
        val end = System.currentTimeMillis() + 10_000
        // The loop stops on either the flag or the deadline; after a timeout the asserts below
        // report what is missing.
        while (!AppController.getInstance().userInfoLoaded && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("u_tenant1", AppPreferences.getUserId())
        assertEquals("Ravi Kumar", AppController.getInstance().userName)
        assertEquals("TENANT", AppPreferences.getUserMode())
    }
}
