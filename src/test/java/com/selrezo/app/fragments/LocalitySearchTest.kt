package com.selrezo.app.fragments

import android.widget.ListView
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

/** Job 4 (locality search): typed text is completed by the server's place search; the picked place is what the listing searches. */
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
