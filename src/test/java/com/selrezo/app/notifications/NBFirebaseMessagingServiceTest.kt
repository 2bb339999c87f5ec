package com.selrezo.app.notifications

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.selrezo.app.AppSignIn
import com.selrezo.app.activities.HybridGenericActivity
import com.selrezo.app.activities.NBSplashScreen
import com.selrezo.app.live_activity_notifications.LiveNotificationHelper
import com.selrezo.app.services.UserInfoSyncService
import com.selrezo.app.utilities.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Job 37 (notifications): a push delivered to the app's messaging service shows its notification, opening its link; a live-activity push shows the live notification;
 * a meta push for the signed-in user refreshes the user info instead (job 42), one for another user is ignored.
 */
@RunWith(RobolectricTestRunner::class)
class NBFirebaseMessagingServiceTest {
    @Test
    fun pushShowsItsNotification() {
        val service = Robolectric.buildService(NBFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("app@fcm").addData("payload",
            """{"title":"New match","message":"A 2 BHK in Koramangala","deeplink":"property/p_rent_1/detail","messageType":"ALERT"}""").build())
        val shown = shadowOf(service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals(1, shown.size)
        assertEquals("New match", shown[0].extras.getString(Notification.EXTRA_TITLE))
        assertEquals("A 2 BHK in Koramangala", shown[0].extras.getString(Notification.EXTRA_TEXT))
        val open = shadowOf(shown[0].contentIntent).savedIntent
        assertEquals(NBSplashScreen::class.java.name, open.component!!.className)
        assertEquals("property/p_rent_1/detail", open.getStringExtra("deeplink"))
    }

    @Test
    fun liveActivityPushShowsTheLiveNotification() {
        val service = Robolectric.buildService(NBFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("app@fcm").addData("liveActivityPayload",
            """{"title":"Visit in 5 minutes","description":"Pay ₹500","timeInMin":1,"actionUrl":"https://www.homeportal.example/property/visits/v1"}""").build())
        val notifications = shadowOf(service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        AppSignIn.idleUntil { notifications.allNotifications.isNotEmpty() }
        LiveNotificationHelper.cancelScope()
        val shown = notifications.getNotification(LiveNotificationHelper.getChannelName(), LiveNotificationHelper.getNotificationId())!!
        val open = shadowOf(shown.contentIntent).savedIntents.last()
        assertEquals(listOf(HybridGenericActivity::class.java.name, "https://www.homeportal.example/property/visits/v1"),
            listOf(open.component!!.className, open.getStringExtra("url")))
    }

    @Test
    fun userInfoPushForTheUserStartsTheSync() {
        AppPreferences.setUserId("u_tenant1")
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(NBFirebaseMessagingService::class.java).create().get()
        fun metaPush(target: String) = service.onMessageReceived(RemoteMessage.Builder("app@fcm")
            .addData("targetID", target).addData("actionName", "USER_INFO_INVALIDATED").build())
        metaPush("u_owner1")
        assertNull(shadowOf(app).nextStartedService)
        metaPush("u_tenant1")
        assertEquals(UserInfoSyncService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertTrue(shadowOf(service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.isEmpty())
    }
}
