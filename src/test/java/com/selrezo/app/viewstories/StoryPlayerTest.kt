package com.selrezo.app.viewstories

import android.content.Intent
import android.widget.TextView
import com.selrezo.app.AppSignIn
import com.selrezo.app.AppSignIn.idleUntil
import com.selrezo.app.Finger
import com.selrezo.app.R
import com.selrezo.app.activities.NBLauncherActivity
import com.selrezo.app.activities.NBSplashScreen
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.app.utilities.AppPreferences
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 3 (stories), from the launcher: a signed-in user's unseen stories open over home; tapped through, each shows in turn, and past the last the player closes and the backend holds them seen. */
@RunWith(RobolectricTestRunner::class)
class StoryPlayerTest {
    @Test
    fun storiesTappedThroughAreMarkedSeen() {
        AppSignIn.signIn("9000000033")
        val splash = Robolectric.buildActivity(NBSplashScreen::class.java).setup().get()
        var launch: Intent? = null
        idleUntil { launch = shadowOf(splash).nextStartedActivity; launch != null }
        Robolectric.buildActivity(NBLauncherActivity::class.java, launch).setup().visible()

        val player = AppSignIn.opened(splash, StoryPlayer::class.java)
        val title = player.findViewById<TextView>(R.id.title)
        assertEquals("Zero brokerage", title.text.toString())
        Finger.tap(player.findViewById(R.id.next))
        assertEquals("Post for free", title.text.toString())
        Finger.tap(player.findViewById(R.id.next))
        assertTrue(player.isFinishing)

        val url = ApiUrls.storiesGetAllUrl + AppPreferences.getUserId()
        fun seen() = JSONObject(URL(url).readText()).getJSONArray("data").let { a -> (0 until a.length()).map { a.getJSONObject(it).getBoolean("seen") } }
        idleUntil { seen().all { it } }
        assertEquals(listOf(true, true), seen())
    }
}
