package com.selrezo.app.activities

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.AppSignIn
import com.selrezo.app.Finger
import com.selrezo.app.R
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Job 38 (managed PG): the stayeasy link opens the StayEasy landing, which loads the managed PGs and calls StayEasy from its call button, and "see all" lists them, each card with its address; a tap on a card opens its details. */
@RunWith(RobolectricTestRunner::class)
class ManagedPgLandingTest {
    @Test
    fun landingListsTheManagedPgs() {
        Robolectric.buildActivity(NBSplashScreen::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("https://www.homeportal.example/stayeasy"))).setup()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(NBManagePropertyLanding::class.java.name, opened.component!!.className)
        val landing = Robolectric.buildActivity(NBManagePropertyLanding::class.java, opened).setup().get()
        val end = System.currentTimeMillis() + 10_000
        while (landing.testimonialPager.adapter == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(1, landing.propertyPager.adapter!!.count)
        assertEquals(1, landing.testimonialPager.adapter!!.count)
        Finger.tap(Finger.shown(landing.window.decorView, "Call")!!)   // its call button dials the StayEasy number
        assertEquals(listOf(Intent.ACTION_DIAL, "tel:5550100000"), shadowOf(landing).nextStartedActivity.let { listOf(it.action, it.dataString) })
        Finger.tap(landing.findViewById(R.id.textViewSeeAll))
        val next = shadowOf(landing).nextStartedActivity
        val listing = Robolectric.buildActivity(StayEasyPropertyListing::class.java, next).setup().get()
        val list = listing.findViewById<RecyclerView>(R.id.propertyRecyclerView)
        assertEquals(1, list.adapter!!.itemCount)
        AppSignIn.idleUntil { list.findViewHolderForAdapterPosition(0) != null }
        // the card tells where the PG is
        val where = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.subtitle)
        assertEquals("at Sunrise Stays, 1st Block", where.text.toString())
        // a tap on the card opens the PG's details: the lowest rent of its rooms per person, and no size (a PG has none)
        Finger.tap(where)
        val details = AppSignIn.opened(listing, PropertyInDetailActivity::class.java)
        assertEquals(listOf("₹7,000", "Rent/Person"), listOf(R.id.priceValue, R.id.priceSubText).map { details.findViewById<TextView>(it).text.toString() })
        val texts = shownTexts(details.window.decorView)
        assertTrue(texts.toString(), texts.contains("₹7,000") && texts.none { "sq.ft" in it || "null" in it })
    }

    private fun shownTexts(v: View): List<String> = if (v is TextView) listOfNotNull(v.text.toString().takeIf { v.isShown })
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { shownTexts(g.getChildAt(it)) } }.orEmpty()
}
