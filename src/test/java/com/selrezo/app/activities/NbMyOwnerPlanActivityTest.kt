package com.selrezo.app.activities

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selrezo.app.AppSignIn
import com.selrezo.app.Finger
import com.selrezo.app.Finger.shown
import com.selrezo.app.R
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 19 (owner plans), from the launcher by touch: on the home for renting, the feed's Owner Plans cell opens the owner plans, which show the backend's owner plans (read from its list). */
@RunWith(RobolectricTestRunner::class)
class NbMyOwnerPlanActivityTest {
    @Test
    fun ownerPlansCellOpensTheOwnerPlans() {
        AppSignIn.signIn("9000000001")
        val splash = Robolectric.buildActivity(NBSplashScreen::class.java).setup().get()
        var launch: Intent? = null
        AppSignIn.idleUntil { launch = shadowOf(splash).nextStartedActivity; launch != null }
        val home = Robolectric.buildActivity(NBLauncherActivity::class.java, launch).setup().visible().get()
        AppSignIn.idleUntil { shown(home.window.decorView, "Pay Rent") != null }
        Finger.tap(home.findViewById(R.id.sell_tile))   // "Rent": the home for renting, with its Owners section
        AppSignIn.idleUntil { shown(home.window.decorView, "Owner Plans") != null }
        Finger.tap(shown(home.window.decorView, "Owner Plans")!!)

        val plans = AppSignIn.opened(home, NbMyOwnerPlanActivity::class.java)
        val list = plans.findViewById<RecyclerView>(R.id.recycler)
        AppSignIn.idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        assertTrue(Finger.scrollUntil(list) { shown(list, "Owner Relax") != null })   // the cards' texts, below the window
    }
}
