package chat

import android.os.Bundle
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's event bus as the screens use it: a screen registers for one event type and unregisters when it goes. */
@RunWith(RobolectricTestRunner::class)
class EventBusTest {
    /** A post reaches the subscriptions of its type, with its data, and no other. */
    @Test
    fun postReachesSubscriptionsOfItsType() {
        val heard = mutableListOf<String>()
        val posted = ChatEvent(EventType.PROPERTY_POSTED, ChatEventListener { heard += "posted" })
        val deleted = ActionHandler(EventType.PROPERTY_VIDEO_DELETED, EventListener { heard += "deleted " + it.getString("videoId") })
        EventBus.register(posted)
        EventBus.register(deleted)
        try {
            EventBus.post(EventType.PROPERTY_VIDEO_DELETED, Bundle().apply { putString("videoId", "v1") })
            EventBus.post(EventType.PROPERTY_POSTED)
            EventBus.post(EventType.CHAT_INITIATED)
            assertEquals(listOf("deleted v1", "posted"), heard)
        } finally {
            EventBus.unregister(posted)
            EventBus.unregister(deleted)
        }
    }

    /** A post from a background thread (the video upload service) is delivered on the main thread. */
    @Test
    fun backgroundPostIsDeliveredOnTheMainThread() {
        val threads = mutableListOf<Thread>()
        val upload = ActionHandler(EventType.PYP_VIDEO_UPLOAD_SERVICE, EventListener { threads += Thread.currentThread() })
        EventBus.register(upload)
        try {
            Thread { EventBus.post(EventType.PYP_VIDEO_UPLOAD_SERVICE, Bundle()) }.apply { start(); join() }
            assertTrue(threads.isEmpty())
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf(Looper.getMainLooper().thread), threads)
        } finally {
            EventBus.unregister(upload)
        }
    }

    /** After a screen unregisters, its subscription hears nothing more. */
    @Test
    fun unregisteredSubscriptionHearsNothing() {
        var heard = 0
        val popup = ChatEvent(EventType.HIDE_DISGUISE_POPUP, ChatEventListener { heard++ })
        EventBus.register(popup)
        EventBus.post(EventType.HIDE_DISGUISE_POPUP)
        EventBus.unregister(popup)
        EventBus.post(EventType.HIDE_DISGUISE_POPUP)
        assertEquals(1, heard)
    }
}
