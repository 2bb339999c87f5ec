package com.selrezo.app.activities

import android.widget.TextView
import com.selrezo.app.fragments.NBCommercialPropertyDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Job 7 (commercial property details): a commercial listing opened by id is handed to the commercial detail page, which shows its title and rent from the backend. */
@RunWith(RobolectricTestRunner::class)
class NBCommercialDetailActivityTest {
    @Test
    fun showsTheCommercialPropertysTitleAndRent() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(PropertyInDetailActivity::class.java, PropertyInDetailActivity.newIntent(app, "p_com_1", "COMMERCIAL_RENT", "listing", false)).setup()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(NBCommercialDetailActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(NBCommercialDetailActivity::class.java, intent).setup().get()
        val fragment = page.supportFragmentManager.fragments.filterIsInstance<NBCommercialPropertyDetailFragment>().single()
        val title = fragment.requireView().findViewById<TextView>(2131368614)
        for (i in 1..200) if (title.text.isEmpty()) { Thread.sleep(50); ShadowLooper.idleMainLooper() }
        assertEquals("Commercial Space for Rent in Indiranagar", title.text.toString())
        assertEquals("₹1.5 Lacs", fragment.requireView().findViewById<TextView>(2131368784).text.toString())
    }
}
