package com.selrezo.app.activities

import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.selrezo.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** Job 10 (property details): the detail screen opened with a property id shows that property as the backend holds it. */
@RunWith(RobolectricTestRunner::class)
class PropertyInDetailActivityTest {
    @Test
    fun showsTheBackendsProperty() {
        val intent = PropertyInDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "p_rent_1", "RENT", "deeplink", false)
        val screen = Robolectric.buildActivity(PropertyInDetailActivity::class.java, intent).setup().get()
        val title = screen.findViewById<TextView>(R.id.titleShort)
        for (i in 1..100) if (title.text.isEmpty()) { Thread.sleep(50); ShadowLooper.idleMainLooper() }
        assertEquals("2 BHK Flat for Rent in Koramangala", title.text.toString())
    }
}
