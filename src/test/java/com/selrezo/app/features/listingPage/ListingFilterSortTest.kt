package com.selrezo.app.features.listingPage

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.CheckBox
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.di.NetworkModule
import com.selrezo.app.AppController
import com.selrezo.app.AppSignIn.idleUntil
import com.selrezo.app.Finger
import com.selrezo.app.R
import com.selrezo.app.activities.NBFilterForProperties
import com.selrezo.app.activities.NBSplashScreen
import com.selrezo.app.activities.NewListingActivity
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.NearByDivider
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.PropertyViewData
import com.selrezo.app.features.listingPage.data.models.PropertyListItemNewSealed.NearByListItem
import com.selrezo.app.features.listingPage.data.models.PropertyListItemNewSealed.PropertyListItemNew
import com.selrezo.app.models.LocalityObjForSearch
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.models.PropertySearchData
import com.selrezo.app.utilities.ApiUrls
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 6 (filter and sort): a rent range from the filter screen leaves out dearer flats; from a listing link, the sort picked on the sort sheet orders the cards on screen; a BHK ticked on the listing's filter screen narrows the listing. */
@RunWith(RobolectricTestRunner::class)
class ListingFilterSortTest {
    private fun rentSearch(filters: PropertySearchData.() -> Unit): List<String> = runBlocking {
        AppController.getInstance().listingType = 201
        val retrofit = NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient())
        val repository = ListingRepository(NetworkModule.provideListingApi(retrofit), NetworkModule.provideInstantContactApi(retrofit))
        repository.fetchPropertyList(PropertySearchData().apply { productType = PropertyItem.ProductType.RENT; filters() }, 1, false, "")
        repository.getPropertyItems().orEmpty().takeWhile { it !is NearByListItem }.map { (it as PropertyListItemNew).id }
    }

    @Test
    fun aRentRangeExcludesDearerFlats() {
        assertEquals(listOf("p_rent_2"), rentSearch { rent_property = "0,20000" })
    }

    @Test
    fun theSortPickedOnTheSheetOrdersTheCards() {
        val places = java.util.Base64.getEncoder().withoutPadding().encodeToString(("""[{"placeId":"loc_koramangala","placeName":"Koramangala","lat":12.9352,"lon":77.6245},""" +
            """{"placeId":"loc_hsr","placeName":"HSR Layout","lat":12.9116,"lon":77.6389}]""").toByteArray())
        val link = ApiUrls.baseUrl + "property/rent/bangalore/koramangala?nbplace=loc_koramangala&searchParam=$places"
        val splash = Robolectric.buildActivity(NBSplashScreen::class.java, Intent().putExtra("deeplink", link)).setup().get()
        var opened: Intent? = null
        idleUntil { opened = shadowOf(splash.application).nextStartedActivity?.takeIf { it.component?.className == NewListingActivity::class.java.name }; opened != null }
        val page = Robolectric.buildActivity(NewListingActivity::class.java, opened).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.listing_recycler)
        val rents = { // the rent on each card above the nearby divider, top to bottom
            list.measure(0, 0)
            list.layout(0, 0, 1080, 20000)
            (0 until (list.adapter as ListAdapter<*, *>).currentList.takeWhile { it !is NearByDivider }.size)
                .map { texts(list.getChildAt(it)).first { t -> t.startsWith("₹") }.drop(1).toInt() }
        }
        idleUntil { list.adapter!!.itemCount > 1 }
        Finger.tap(page.window.decorView.findViewWithText("Sort"))
        val sheet = page.fragmentManager.findFragmentByTag("SortDialogFragment") as android.app.DialogFragment
        Finger.tap(sheet.dialog.window!!.decorView.findViewWithText("Rent: high to low"))
        idleUntil { rents().filter { it in listOf(18000, 35000) } == listOf(35000, 18000) }
        assertEquals(rents().sortedDescending(), rents())
        assertEquals(listOf(35000, 18000), rents().filter { it in listOf(18000, 35000) }) // other tests may post more flats
    }

    private fun View.findViewWithText(text: String): View = ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.first { (it as TextView).text == text }

    private fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString())
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } }.orEmpty()

    @Test
    fun aBhkTickedOnTheFilterScreenNarrowsTheListing() {
        val places = listOf(Triple("loc_koramangala", 12.9352, 77.6245), Triple("loc_hsr", 12.9116, 77.6389))
            .associate { (id, lat, lng) -> id to LocalityObjForSearch().apply { placeId = id; text = id; latitude = lat; longitude = lng } }
        val search = PropertySearchData().apply { productType = PropertyItem.ProductType.RENT; latitude = 12.9352; longitude = 77.6245; localityMap = LinkedHashMap(places) }
        val page = Robolectric.buildActivity(NewListingActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), NewListingActivity::class.java).putExtra("property_search_data", search)).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.listing_recycler)
        val seeded = { (list.adapter as ListAdapter<*, *>).currentList.takeWhile { it !is NearByDivider }
            .filterIsInstance<PropertyViewData>().map { it.id }.filter { it in listOf("p_rent_1", "p_rent_2") }.sorted() }
        idleUntil { seeded().size == 2 }
        assertEquals(listOf("p_rent_1", "p_rent_2"), seeded())
        page.findViewById<View>(R.id.headerLayout).performClick() // the filter bar
        val opened = shadowOf(page).nextStartedActivityForResult
        val filter = Robolectric.buildActivity(NBFilterForProperties::class.java, opened.intent).setup().get()
        filter.findViewById<CheckBox>(R.id.filterbhkone).performClick()
        filter.findViewById<View>(R.id.applyfilter).performClick()
        shadowOf(page).receiveResult(opened.intent, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        idleUntil { seeded() == listOf("p_rent_2") }
        assertEquals(listOf("p_rent_2"), seeded())
    }
}
