package com.selrezo.app.activities

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 38 (managed PG): the StayEasy landing loads the managed PGs, and "see all" lists them. */
@RunWith(RobolectricTestRunner::class)
class ManagedPgLandingTest {
    @Test
    fun landingListsTheManagedPgs() {
        val landing = Robolectric.buildActivity(NBManagePropertyLanding::class.java).setup().get()
        val end = System.currentTimeMillis() + 10_000
        while (landing.testimonialPager.adapter == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(1, landing.propertyPager.adapter!!.count)
        assertEquals(1, landing.testimonialPager.adapter!!.count)
        landing.findViewById<android.view.View>(R.id.textViewSeeAll).performClick()
        val next = shadowOf(landing).nextStartedActivity
        val listing = Robolectric.buildActivity(StayEasyPropertyListing::class.java, next).setup().get()
        val rows = listing.findViewById<RecyclerView>(R.id.propertyRecyclerView).adapter!!
        assertEquals(1, rows.itemCount)
    }
}
