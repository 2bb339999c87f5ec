package com.selrezo.app.activities

import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.AppSignIn
import com.selrezo.app.Finger.shown
import com.selrezo.app.R
import com.selrezo.app.adapters.BuyerPlanAdapter
import com.selrezo.app.models.BuyerPlan
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Buyer plans: the screen lists the backend's buyer plans, a plan that the configured descriptions leave out among them. */
@RunWith(RobolectricTestRunner::class)
class BuyerPlansTest {
    @Test
    fun aPlanWithNoConfiguredDescriptionStillShows() {
        val screen = Robolectric.buildActivity(BuyerPlansActivity::class.java).setup().visible().get()
        val list = screen.findViewById<RecyclerView>(R.id.plans_recycler_view)
        AppSignIn.idleUntil { shown(list, "Buyer Relax") != null }   // the backend's buyer plans, loaded
        // a plan as the backend's list may give it, whose id has no entry among the configured descriptions
        val basic = BuyerPlan("BUYER_BASIC", "Buyer Basic", true, true, "0", "Instant alerts", "Yes", "Legal assistance", false,
            "Interior design consultation", false, "Loan assistance", false, "Owner contacts", 5, 0, 0.0)
        (list.adapter as BuyerPlanAdapter).setPlans(listOf(basic))
        AppSignIn.idleUntil { shown(list, "Buyer Basic") != null }
        assertTrue(shown(list, "Buyer Basic") != null)
    }
}
