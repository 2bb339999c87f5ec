package com.selrezo.app.activities

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.AppSignIn
import com.selrezo.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment

/** Job 32 (tenant relationship manager): the RM's new leads are listed; an accepted lead leaves them for the interested list. */
@RunWith(RobolectricTestRunner::class)
class RMLeadsTest {
    private fun lists(v: View): List<ListView> = if (v is ListView) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { lists(g.getChildAt(it)) } } ?: emptyList()

    @Test
    fun acceptedLeadMovesToInterested() {
        AppSignIn.signIn("9000000002")
        val fresh = Robolectric.buildActivity(RMNewLeadsActivity::class.java).setup().get()
        AppSignIn.idleUntil { fresh.leads.size == 2 }
        assertEquals(listOf("rml_1", "rml_2"), fresh.leads.map { it.leadID })
        // Accepted from the card's caret menu (item R.id.archive).
        val card = fresh.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        card.findViewById<View>(R.id.menuButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val items = listOf(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView).flatMap(::lists).first()
        items.performItemClick(null, 0, 0)
        AppSignIn.idleUntil { fresh.leads.size == 1 }
        assertEquals(listOf("rml_2"), fresh.leads.map { it.leadID })
        val interested = Robolectric.buildActivity(RMInterestedLeadsActivity::class.java).setup().get()
        AppSignIn.idleUntil { interested.leads.isNotEmpty() }
        assertEquals(listOf("rml_1"), interested.leads.map { it.leadID })
    }
}
