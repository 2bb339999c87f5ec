package com.selrezo.app.activities

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.AppSignIn
import com.selrezo.app.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 19 (commercial owner plans): the screen lists the backend's commercial owner plans with their name and price. */
@RunWith(RobolectricTestRunner::class)
class CommercialOwnerPlansActivityTest {
    private fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString())
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } }.orEmpty()

    @Test
    fun listsTheCommercialOwnerPlans() {
        AppSignIn.signIn("9000000001")
        val screen = Robolectric.buildActivity(CommercialOwnerPlansActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.plans_list)
        AppSignIn.idleUntil { list.adapter != null }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 10000)
        val shown = texts(list)
        assertTrue(shown.toString(), shown.contains("Commercial Owner Relax"))
        assertTrue(shown.toString(), shown.any { it.contains("4,999") })
    }
}
