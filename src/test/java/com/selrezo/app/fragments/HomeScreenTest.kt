package com.selrezo.app.fragments

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.home.HomeViewModel
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.activities.HybridGenericActivityV2
import com.selrezo.app.activities.NBLauncherActivity
import com.selrezo.app.activities.NBSearchPropertyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 2 (home): the home screen shows the server's grid sections in the order for the user's search type (buy here), bottom tabs that open their pages, and a search bar that opens the property search. */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    @Test
    fun homeShowsServerGridAndBottomTabs() {
        AppController.getInstance().listingType = 202
        val home = Robolectric.buildActivity(NBLauncherActivity::class.java).setup().get()
        val model = ViewModelProvider(home)[HomeViewModel::class.java]
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); if (model.homeScreenItems.isEmpty()) Thread.sleep(50) }
        assertEquals(listOf("Owners", "Services"), model.homeScreenItems.map { it.heading })

        val tabs = listOf(R.id.tv_tab_title_1, R.id.tv_tab_title_2, R.id.tv_tab_title_4, R.id.tv_tab_title_5)
        assertEquals(listOf("Property", "Services", "Rent Pay", "Plans"), tabs.map { home.findViewById<TextView>(it).text.toString() })
        home.findViewById<View>(R.id.footer_layout).performClick()
        val page = shadowOf(home).nextStartedActivity
        assertEquals(HybridGenericActivityV2::class.java.name, page.component!!.className)
        assertTrue(page.getStringExtra("url")!!.contains("pay-property-rent-online"))
    }

    @Test
    fun searchBarOpensThePropertySearch() {
        val home = Robolectric.buildActivity(NBLauncherActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        home.findViewById<View>(R.id.ll_search_bar_2).performClick()
        assertEquals(NBSearchPropertyActivity::class.java.name, shadowOf(home).nextStartedActivity?.component?.className)
    }
}
