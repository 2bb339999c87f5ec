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

/** Job 19 (owner plans): the owner's plans screen shows a card for each owner plan the backend offers. */
@RunWith(RobolectricTestRunner::class)
class NbMyOwnerPlanActivityTest {
    private fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString())
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } }.orEmpty()

    @Test
    fun listsTheOwnerPlans() {
        AppSignIn.signIn("9000000001")
        val screen = Robolectric.buildActivity(NbMyOwnerPlanActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recycler)
        AppSignIn.idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 10000)
        assertTrue(texts(list).toString(), texts(list).contains("Owner Relax"))
    }
}
