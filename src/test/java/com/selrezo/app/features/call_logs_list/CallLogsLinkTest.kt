package com.selrezo.app.features.call_logs_list

import android.content.Intent
import android.view.View
import com.selrezo.app.AppSignIn
import com.selrezo.app.activities.NBSplashScreen
import com.selrezo.app.features.call_logs_list.activities.CallLogsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 29 (call logs): the call-log link opens the call-log screen, which lists the calls the backend holds for the signed-in tenant. */
@RunWith(RobolectricTestRunner::class)
class CallLogsLinkTest {
    @Test
    fun callLogLinkListsTheBackendsCalls() {
        AppSignIn.signIn("9000000002")
        val splash = Robolectric.buildActivity(NBSplashScreen::class.java, Intent().putExtra("deeplink", "https://www.homeportal.example/nb-call-log")).setup().get()
        var opened: Intent? = null
        AppSignIn.idleUntil {
            opened = generateSequence { shadowOf(splash.application).nextStartedActivity }.firstOrNull { it.component?.className == CallLogsActivity::class.java.name }
            opened != null
        }
        val screen = Robolectric.buildActivity(CallLogsActivity::class.java, opened).setup().get()
        val list = screen.binding.recyclerView
        AppSignIn.idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals(1, list.adapter!!.itemCount)
        // the row as the list lays it out on the window
        AppSignIn.idleUntil { list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        val named = ArrayList<View>()
        row.findViewsWithText(named, "Asha Rao", View.FIND_VIEWS_WITH_TEXT)
        assertEquals(1, named.size)
    }
}
