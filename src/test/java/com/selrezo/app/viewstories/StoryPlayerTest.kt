package com.selrezo.app.viewstories

import android.content.Intent
import android.os.Looper
import com.selrezo.app.AppSignIn
import com.selrezo.app.activities.NBLauncherActivity
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.app.utilities.AppPreferences
import java.net.URL
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 3 (stories): home opens the signed-in user's unseen stories; played to the end, they are marked seen on the backend. */
@RunWith(RobolectricTestRunner::class)
class StoryPlayerTest {
    @Test
    fun storiesPlayToTheEndAndAreMarkedSeen() {
        AppSignIn.signIn("9000000033")
        Robolectric.buildActivity(NBLauncherActivity::class.java).setup()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        AppSignIn.idleUntil {
            intent = generateSequence { app.nextStartedActivity }.firstOrNull { it.component?.className == StoryPlayer::class.java.name }
            intent != null
        }

        val player = Robolectric.buildActivity(StoryPlayer::class.java, intent).setup().get()
        AppSignIn.idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); player.isFinishing }
        assertTrue(player.isFinishing)

        val url = ApiUrls.storiesGetAllUrl + AppPreferences.getUserId()
        fun seen() = JSONObject(URL(url).readText()).getJSONArray("data").let { a -> (0 until a.length()).map { a.getJSONObject(it).getBoolean("seen") } }
        AppSignIn.idleUntil { seen().all { it } }
        assertEquals(listOf(true, true), seen())
    }
}
