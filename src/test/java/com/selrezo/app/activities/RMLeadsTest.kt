package com.selrezo.app.activities

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.AppSignIn
import com.selrezo.app.Finger
import com.selrezo.app.R
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Job 32 (tenant relationship manager): a user with a relationship manager lands from the launcher on the RM page (the splash's start flag); a lead accepted there leaves the new leads. */
@RunWith(RobolectricTestRunner::class)
class RMLeadsTest {
    private fun lists(v: View): List<ListView> = if (v is ListView) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { lists(g.getChildAt(it)) } } ?: emptyList()

    @Test
    fun startFlagLandsOnTheRmPageWhereALeadIsAccepted() {
        AppSignIn.signIn("9000000007")
        val splash = Robolectric.buildActivity(NBSplashScreen::class.java).setup().get()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        val start = generateSequence { shadowOf(splash).nextStartedActivity }.first { it.component?.className == NBLauncherActivity::class.java.name }
        val home = Robolectric.buildActivity(NBLauncherActivity::class.java, start).setup().get()
        val started = mutableListOf<Intent>()
        AppSignIn.idleUntil { started += generateSequence { shadowOf(home).nextStartedActivity }; started.any { it.component?.className == RMNewLeadsActivity::class.java.name } }
        val page = started.first { it.component?.className == RMNewLeadsActivity::class.java.name }

        val fresh = Robolectric.buildActivity(RMNewLeadsActivity::class.java, page).setup().get()
        AppSignIn.idleUntil { fresh.leads.size == 2 }
        assertEquals(listOf("rml_1", "rml_2"), fresh.leads.map { it.leadID })
        // Accepted from the card's caret menu (its first item).
        val card = fresh.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        Finger.tap(card.findViewById(R.id.menuButton))
        val items = listOf(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView).flatMap(::lists).first()
        Finger.tap(items.getChildAt(0))
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // a list row's click follows its pressed state
        AppSignIn.idleUntil { fresh.leads.size == 1 }
        assertEquals(listOf("rml_2"), fresh.leads.map { it.leadID })
    }
}
