/*
 * Drives the app's messaging service directly with built RemoteMessages and checks the result in
 * Robolectric's shadows: the posted notifications, their PendingIntents, and started activities or
 * services. Most tests build and create a fresh service, call onMessageReceived with data keys
 * such as "payload", "banner", "carouselData", "liveActivityPayload" or "targetID" with
 * "actionName", then read the shadow NotificationManager. Custom and expanded content views are
 * inflated into a visible throwaway Activity so their views get real sizes and can be read or
 * tapped. The live-notification tests idle until the live notification is posted and call
 * LiveNotificationHelper.cancelScope before counting or reading it. The missed-call test swaps a
 * private AppUtilities2 field through reflection and puts it back in finally.
 */
package com.selrezo.app.notifications

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import com.selrezo.app.AppSignIn
import com.selrezo.app.Finger
import com.selrezo.app.R
import com.selrezo.app.activities.HybridGenericActivity
import com.selrezo.app.activities.NBSplashScreen
import com.selrezo.app.live_activity_notifications.LiveNotificationHelper
import com.selrezo.app.receivers.SendNotificationReceiver
import com.selrezo.app.services.UserInfoSyncService
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities2
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlin.random.Random
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Job 37 (notifications): a push delivered to the app's messaging service shows its notification, opening its link, with its banner's picture or its carousel's
 * pictures (a tapped one opens its link); a live-activity push shows the live notification (its words and countdown);
 * a meta push for the signed-in user refreshes the user info instead (job 42), one for another user is ignored; the missed-call reminder shows under a channel.
 */
@RunWith(RobolectricTestRunner::class)
class NBFirebaseMessagingServiceTest {
    /**
     * A payload-only push must post exactly one notification whose title and text are the
     * payload's title and message, and whose content intent targets NBSplashScreen with the
     * payload's deeplink as the "deeplink" extra.
     */
    @Test
    fun pushShowsItsNotification() {
        val service = Robolectric.buildService(NBFirebaseMessagingService::class.java).create().get()
        // RemoteMessage.Builder needs a recipient string; everything the test varies sits in the
        // data map, here one JSON string under "payload".
        service.onMessageReceived(RemoteMessage.Builder("app@fcm").addData("payload",
            """{"title":"New match","message":"A 2 BHK in Koramangala","deeplink":"property/p_rent_1/detail","messageType":"ALERT"}""").build())
        // allNotifications holds every notification currently posted, so the size check also
        // catches a second, duplicate post.
        val shown = shadowOf(service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals(1, shown.size)
        assertEquals("New match", shown[0].extras.getString(Notification.EXTRA_TITLE))
        assertEquals("A 2 BHK in Koramangala", shown[0].extras.getString(Notification.EXTRA_TEXT))
        // The shadow of a PendingIntent hands back the Intent it was made from, so its target
        // class and extras are checked without firing it.
        val open = shadowOf(shown[0].contentIntent).savedIntent
        assertEquals(NBSplashScreen::class.java.name, open.component!!.className)
        assertEquals("property/p_rent_1/detail", open.getStringExtra("deeplink"))
    }

    @Test
    fun bannerAndCarouselPushesShowTheirPictures() {
        // The local picture helper writes an all-black PNG of the given size into the app's cache
        // dir with ImageIO and returns its file: URI, so the push carries an address that needs no
        // network.
        val app = RuntimeEnvironment.getApplication()
        // pictures made here, of sizes picked here, at the addresses the pushes carry (local files)
        fun picture(w: Int, h: Int) = File.createTempFile("push", ".png", app.cacheDir)
            .also { ImageIO.write(BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", it) }.toURI().toString()
        // Random sizes, 200 to 399 wide and 100 to 199 high, mean the later size check only passes
        // if the shown bitmap was decoded from this very file.
        val (w, h) = 200 + Random.nextInt(200) to 100 + Random.nextInt(100)
        val service = Robolectric.buildService(NBFirebaseMessagingService::class.java).create().get()
        val notifications = shadowOf(service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The banner travels as its own data key, a JSON object with "url", alongside an ordinary
        // payload that has no messageType.
        service.onMessageReceived(RemoteMessage.Builder("app@fcm").addData("banner", JSONObject().put("url", picture(w, h)).toString())
            .addData("payload", """{"title":"Flats near you","message":"New in HSR Layout","deeplink":"property/p_rent_2/detail"}""").build())
        // single() also asserts that one notification was posted; EXTRA_PICTURE is where
        // BigPictureStyle keeps its bitmap.
        val banner = notifications.allNotifications.single().extras.getParcelable<Bitmap>(Notification.EXTRA_PICTURE)
        assertEquals(listOf(w, h), listOf(banner?.width, banner?.height))

        // Builds 2 or 3 items, since Random.nextInt(2) is 0 or 1; item n gets a picture of 60+n*10
        // by 40+n pixels and deeplink property/p_rent_n/detail, so item 1 is 70×41 and item 3 is
        // 90×43.
        val items = (1..2 + Random.nextInt(2)).map { JSONObject().put("url", picture(60 + it * 10, 40 + it)).put("deeplink", "property/p_rent_$it/detail") }
        service.onMessageReceived(RemoteMessage.Builder("app@fcm").addData("carouselData", JSONArray(items).toString())
            .addData("payload", """{"title":"Picked for you","message":"Swipe through","messageType":"CAROUSEL"}""").build())
        // The banner's notification is still posted, so the carousel one is picked by its title
        // rather than with single().
        val carousel = notifications.allNotifications.single { it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() == "Picked for you" }
        // the expanded notification as the shade draws it, in a window
        val shade = Robolectric.buildActivity(Activity::class.java).setup().visible().get()
        // recoverBuilder rebuilds a Builder from the posted notification, createBigContentView
        // gives its expanded RemoteViews, and apply inflates them so they are laid out in a
        // visible window.
        shade.setContentView(Notification.Builder.recoverBuilder(shade, carousel).createBigContentView().apply(shade, null))
        val cards = mutableListOf<ImageView>()
        // Depth-first, children in index order, so the cards are gathered in the order they are
        // laid out, which the next assertion compares item by item.
        fun collect(v: View) { if (v is ImageView && v.id == R.id.carousel_image) cards += v; if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i)) }
        collect(shade.window.decorView)
        // items.indices starts at 0, so index i stands for item i+1: 70+i*10 by 41+i equals
        // 60+(i+1)*10 by 40+(i+1); list equality also checks the number and order of cards.
        assertEquals(items.indices.map { listOf(70 + it * 10, 41 + it) },
            cards.map { (it.drawable as BitmapDrawable).bitmap.let { b -> listOf(b.width, b.height) } })
        // Tapping the last card must start the splash screen with the last item's deeplink, not
        // the first one's, showing each card has its own link.
        Finger.tap(cards.last())
        // The started activity is taken from the application's shadow, not from the throwaway
        // activity's.
        val open = shadowOf(app).nextStartedActivity
        assertEquals(listOf(NBSplashScreen::class.java.name, items.last().getString("deeplink")), listOf(open.component!!.className, open.getStringExtra("deeplink")))
    }

    @Test
    fun liveActivityPushShowsTheLiveNotification() {
        val service = Robolectric.buildService(NBFirebaseMessagingService::class.java).create().get()
        // Both live pushes differ only in actionUrl, so if the second one replaced the first the
        // content intent's "url" would change.
        fun livePush(url: String) = service.onMessageReceived(RemoteMessage.Builder("app@fcm").addData("liveActivityPayload",
            """{"title":"Visit in 5 minutes","description":"Pay ₹500","timeInMin":1,"actionUrl":"$url"}""").build())
        livePush("https://www.homeportal.example/property/visits/v1")
        val notifications = shadowOf(service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Idling until the first live notification is posted makes the second push arrive while
        // the first one is counting down.
        AppSignIn.idleUntil { notifications.allNotifications.isNotEmpty() }
        // a second live push while the first counts down shows nothing new and leaves the shown one as it is
        livePush("https://www.homeportal.example/property/visits/v2")
        LiveNotificationHelper.cancelScope()
        // The live notification is found by the helper's channel name used as tag and its
        // notification id, the same pair later checked for removal.
        val shown = notifications.getNotification(LiveNotificationHelper.getChannelName(), LiveNotificationHelper.getNotificationId())!!
        // its two custom views as the shade draws them, in a window: each shows the push's words and the time left
        val shade = Robolectric.buildActivity(Activity::class.java).setup().visible().get()
        // Only TextViews that are shown and have a non-zero size after layout count, so text in
        // hidden or collapsed parts of the views is ignored.
        fun seen(v: View): List<String> = if (v is TextView) listOf(v.text.toString()).filter { v.isShown && v.width > 0 && v.height > 0 }
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { seen(g.getChildAt(it)) } }.orEmpty()
        // The time left is expected as h:mm:ss from 0:00:00 to 0:01:59, which is what a countdown
        // from timeInMin 1 can show.
        val time = Regex("0:0[01]:\\d\\d")
        // The collapsed view must show the title, the expanded one the title and the description,
        // and each must show a time left.
        listOf(shown.contentView to listOf("Visit in 5 minutes"), shown.bigContentView to listOf("Visit in 5 minutes", "Pay ₹500")).forEach { (views, words) ->
            shade.setContentView(views.apply(shade, null))
            shadowOf(Looper.getMainLooper()).idle()
            val texts = seen(shade.window.decorView)
            // The list of seen texts is the failure message, so a failing run shows what was
            // actually visible.
            assertTrue(texts.toString(), texts.containsAll(words) && texts.any { time.matches(it) })
        }
        // savedIntents.last() is what the PendingIntent opens now; it must still carry the first
        // push's actionUrl, which shows the second push left the shown notification unchanged.
        val open = shadowOf(shown.contentIntent).savedIntents.last()
        assertEquals(listOf(HybridGenericActivity::class.java.name, "https://www.homeportal.example/property/visits/v1"),
            listOf(open.component!!.className, open.getStringExtra("url")))
        // swiping it away sends its delete intent, which takes it off
        shown.deleteIntent.send()
        // Idling lets the delete intent's broadcast be handled, after which that same tag and id
        // must find nothing.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(notifications.getNotification(LiveNotificationHelper.getChannelName(), LiveNotificationHelper.getNotificationId()))
    }

    /** A live-activity push whose payload also carries a title and message gives the live notification only, not a second, ordinary one. */
    @Test
    fun liveActivityPushWithATitleShowsOneNotification() {
        val service = Robolectric.buildService(NBFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("app@fcm")
            .addData("liveActivityPayload", """{"title":"Visit in 5 minutes","description":"Pay ₹500","timeInMin":1,"actionUrl":"https://www.homeportal.example/property/visits/v3"}""")
            .addData("payload", """{"title":"Visit in 5 minutes","message":"Pay ₹500","deeplink":"property/visits/v3"}""").build())
        val notifications = shadowOf(service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Waits for the live notification itself, because the ordinary one from "payload", if
        // posted, could appear earlier.
        AppSignIn.idleUntil { notifications.getNotification(LiveNotificationHelper.getChannelName(), LiveNotificationHelper.getNotificationId()) != null }
        LiveNotificationHelper.cancelScope()
        // Cancelling the helper's scope and then idling runs whatever is already queued, so a late
        // second post would be counted.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, notifications.allNotifications.size)
    }

    /** The missed-call reminder (a push's Remind Later sets it) is posted under a channel the app has made, as Android 8 and later need. */
    @Test
    fun missedCallReminderIsPostedUnderAChannel() {
        val app = RuntimeEnvironment.getApplication()
        // The private appContext of the AppUtilities2 instance is read before the receiver runs
        // and written back in finally, so later tests see the value it had before this one.
        val context = AppUtilities2::class.java.getDeclaredField("appContext").apply { isAccessible = true }
        val before = context.get(AppUtilities2.getInstance())
        try {
            SendNotificationReceiver().onReceive(app, Intent(app, SendNotificationReceiver::class.java)
                .putExtra("name", "Ravi").putExtra("number", "9000000001").putExtra("title", "2 BHK in HSR Layout"))
            val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The reminder is looked up by the tag and id it is posted under; the !! fails the
            // test if it was not posted at all.
            val shown = shadowOf(manager).getNotification("Reminder_tenant_about_missed", 1090)!!
            // A null channelId becomes "", a channel the manager does not have, so a missing
            // channel fails the assertion instead of throwing.
            assertNotNull(manager.getNotificationChannel(shown.channelId ?: ""))
        } finally {
            context.set(AppUtilities2.getInstance(), before)
            // The receiver's static notificationManager is set back to null so no later test gets
            // the manager held from this one.
            SendNotificationReceiver::class.java.getDeclaredField("notificationManager").apply { isAccessible = true }.set(null, null)
        }
    }

    /**
     * With the stored user id u_tenant1, a USER_INFO_INVALIDATED push aimed at u_owner1 must start
     * nothing, one aimed at u_tenant1 must start UserInfoSyncService, and neither may post a
     * notification.
     */
    @Test
    fun userInfoPushForTheUserStartsTheSync() {
        AppPreferences.setUserId("u_tenant1")
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(NBFirebaseMessagingService::class.java).create().get()
        fun metaPush(target: String) = service.onMessageReceived(RemoteMessage.Builder("app@fcm")
            .addData("targetID", target).addData("actionName", "USER_INFO_INVALIDATED").build())
        metaPush("u_owner1")
        // nextStartedService takes the oldest recorded start, so null right after the first push
        // means that push started no service.
        assertNull(shadowOf(app).nextStartedService)
        metaPush("u_tenant1")
        assertEquals(UserInfoSyncService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertTrue(shadowOf(service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.isEmpty())
    }
}
