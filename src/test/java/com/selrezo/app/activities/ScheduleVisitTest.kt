package com.selrezo.app.activities

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.AppSignIn
import com.selrezo.app.R
import com.selrezo.app.utilities.ApiUrls
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Job 13 (schedule a visit): from the property details the user books an offered slot and the backend then holds the visit. */
@RunWith(RobolectricTestRunner::class)
class ScheduleVisitTest {
    @Test
    fun schedulesAnOfferedSlotFromTheDetails() {
        AppSignIn.signIn("9000000131")
        val details = Robolectric.buildActivity(PropertyInDetailActivity::class.java,
            PropertyInDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "p_rent_2", "RENT", "deeplink", false)).setup().get()
        AppSignIn.idleUntil { details.findViewById<TextView>(R.id.titleShort).text.isNotEmpty() }
        details.findViewById<Button>(R.id.schedule_visit_button).performClick()
        var opened: Intent? = null
        AppSignIn.idleUntil { shadowOf(details).nextStartedActivity?.also { opened = it } != null }
        assertEquals(ScheduleVisitActivity::class.java.name, opened?.component?.className)

        val screen = Robolectric.buildActivity(ScheduleVisitActivity::class.java, opened).setup().get()
        val slots = screen.findViewById<RecyclerView>(R.id.rvSlots)
        AppSignIn.idleUntil { slots.adapter!!.itemCount > 0 || screen.findViewById<View>(R.id.notAvailableTextView).visibility == View.VISIBLE }
        val today = slots.adapter
        screen.findViewById<View>(R.id.llTomorrow).performClick()
        AppSignIn.idleUntil { slots.adapter !== today }
        slots.measure(0, 0); slots.layout(0, 0, 1000, 2000)
        slots.getChildAt(0).findViewById<RadioButton>(R.id.rbTimeSlot).performClick()
        screen.findViewById<Button>(R.id.btnScheduleVisit).performClick()
        var done: Intent? = null
        AppSignIn.idleUntil { shadowOf(screen).nextStartedActivity?.also { done = it } != null }
        assertEquals(ScheduleSuccessActivity::class.java.name, done?.component?.className)

        val visits = JSONObject(URL(ApiUrls.baseUrl + "__stub/state").readText()).getJSONArray("visits")
        assertTrue((0 until visits.length()).map { visits.getJSONObject(it) }.any { it.optString("propertyId") == "p_rent_2" && it.optString("phone") == "9000000131" })
    }
}
