package com.selrezo.app.fragments

import android.view.View
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.AppController
import com.selrezo.app.AppSignIn
import com.selrezo.app.activities.NBSearchPropertyActivity
import com.selrezo.app.activities.NewListingActivity
import com.selrezo.app.adapters.PlaceAutocompleteAdapter
import com.selrezo.app.models.NBAutoCompletePrediction
import com.selrezo.app.models.PropertySearchData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Job 4 (locality search): typed text is completed by the server's place search; the picked place is what the listing searches, and places near it are offered. */
@RunWith(RobolectricTestRunner::class)
class LocalitySearchTest {
    private val screen = Robolectric.buildActivity(NBSearchPropertyActivity::class.java).setup().get()
    private val search = screen.supportFragmentManager.fragments.filterIsInstance<SearchFilterFragment>().single()

    @Test
    fun pickedSuggestionIsSearched() {
        search.setLocalityAdapter()
        val suggestions = search.searchInput.adapter as PlaceAutocompleteAdapter
        suggestions.filter.filter("kora")
        AppSignIn.idleUntil { suggestions.count > 0 }
        val list = ListView(screen).apply { adapter = suggestions }
        assertEquals("Koramangala", (list.getItemAtPosition(0) as NBAutoCompletePrediction).primaryText)
        search.onItemClick(list, null, 0, 0)
        AppSignIn.idleUntil { AppController.getInstance().latitude == 12.9352 }
        // the places near the picked one are offered on their card (searchCardLayout, nearbyRecycler)
        val nearby = search.requireView().findViewById<RecyclerView>(2131366498)
        AppSignIn.idleUntil { (nearby.adapter?.itemCount ?: 0) > 0 }
        assertEquals(View.VISIBLE, search.requireView().findViewById<View>(2131365017).visibility)

        search.searchButton.performClick()
        val listing = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(NewListingActivity::class.java.name, listing.component!!.className)
        val data = listing.getSerializableExtra("property_search_data") as PropertySearchData
        assertEquals(listOf("Koramangala"), data.localityMap.values.map { it.text })
    }

    @Test
    fun searchWithoutLocalityAsksForOne() {
        search.searchButton.performClick()
        assertNull(shadowOf(screen).nextStartedActivityForResult)
        assertEquals("Please enter locality", ShadowToast.getTextOfLatestToast())
    }
}
