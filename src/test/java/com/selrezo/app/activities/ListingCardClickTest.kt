package com.selrezo.app.activities

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.databinding.PropertyDetailsBinding
import com.selrezo.app.AppSignIn
import com.selrezo.app.AppSignIn.idleUntil
import com.selrezo.app.Finger
import com.selrezo.app.Finger.shown
import com.selrezo.app.R
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.NearByDivider
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.PropertyViewData
import com.selrezo.app.utilities.ApiUrls
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity

/** Jobs 5, 8, 10 and 12 (browse listings, plots, details, a signed-out card's heart): a rent listing link lists one card per matching property (nearby ones below the divider); a tap on a card opens its property's details, whose insights show the backend's counts and whose photo opens the gallery; a plot's card opens its details with the plot's size. */
@RunWith(RobolectricTestRunner::class)
class ListingCardClickTest {
    @Test
    fun aClickOnACardOpensItsProperty() {
        val (page, list) = cardsOf(ApiUrls.baseUrl + "property/rent/bangalore/koramangala?nbplace=loc_koramangala&lat_lng=12.9352,77.6245")
        val cards = (list.adapter as ListAdapter<*, *>).currentList.takeWhile { it !is NearByDivider }.filterIsInstance<PropertyViewData>()
        assertEquals(listOf("p_rent_1"), cards.map { it.id })
        Finger.tap(shown(list, "₹35000")!!) // the card's rent: the page's locality and filter words lie over its title
        var opened: Intent? = null
        idleUntil { opened = shadowOf(page).nextStartedActivity ?: shadowOf(page.application).nextStartedActivity; opened != null }
        assertEquals(PropertyInDetailActivity::class.java.name, opened!!.component!!.className)
        assertEquals("p_rent_1", opened!!.getStringExtra("propertyId"))
        val details = Robolectric.buildActivity(PropertyInDetailActivity::class.java, opened).setup().get()
        val title = details.findViewById<TextView>(R.id.titleShort)
        idleUntil { title.text.isNotEmpty() }
        assertEquals("2 BHK Flat for Rent in Koramangala", title.text.toString())
        assertNull(shown(details.window.decorView, "Not verified for home loans")) // the home-loan card is a sale's
        // the main contact button reads its word, and a rental's packers card is shown with its own
        assertEquals("Contact owner", details.findViewById<TextView>(R.id.contact_button_2).text.toString())
        val packers = details.findViewById<View>(R.id.packersMoverCard)
        assertTrue("${packers.width}x${packers.height}", packers.isShown && packers.height > 0 && Finger.texts(packers).any { it.isNotBlank() })
        val shortlists = JSONObject(URL(ApiUrls.baseUrl + "__stub/state").readText()).optJSONArray("shortlists")?.toString().orEmpty().split("p_rent_1").size - 1
        val insight = details.findViewById<TextView>(R.id.shortlistsLabel)
        idleUntil { insight.text.isNotEmpty() }
        assertEquals("ShortLists \n $shortlists", insight.text.toString())
        Finger.tap(details.findViewById<ViewPager>(R.id.view_pager_placeholder).getChildAt(0).findViewById(R.id.carousel_image_view))
        assertEquals(NBPropertiesPhotosActivity::class.java.name, shadowOf(details).nextStartedActivity?.component?.className)
        // the nearby ones are shown as near the link's place (its city, as the link names no localities)
        assertTrue(Finger.scrollUntil(list) { shown(list, "Showing properties near by Bangalore") != null })
    }

    /** Job 10: details opened by an id whose type the opener lacks (a chat entry's property without one) close instead of crashing. */
    @Test
    fun detailsOpenedWithoutATypeClose() {
        val intent = PropertyInDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "p_rent_1", null, "chat", false)
        val details = Robolectric.buildActivity(PropertyInDetailActivity::class.java, intent).setup().get()
        assertTrue(details.isFinishing)
    }

    /** The old listing page's list (PropertyListAdapter4): the owner's Go Premium card, put first, is announced as a card inserted there, so the cards already shown move down one and the first of them stays in the list. */
    @Test
    fun thePremiumCardPutFirstIsAnnouncedAsInserted() {
        val adapter = com.selrezo.app.adapters.PropertyListAdapter4(null, RuntimeEnvironment.getApplication(), null, mutableListOf<Any>(com.selrezo.app.models.EndOfList("")), null, null, null)
        val told = mutableListOf<String>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { told += "inserted $positionStart+$itemCount" }
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { told += "changed $positionStart+$itemCount" }
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) { told += "changed $positionStart+$itemCount" }
        })
        adapter.addGoPremiumItem()
        assertEquals(listOf("inserted 0+1"), told)
        assertEquals(2, adapter.itemCount)
    }

    /** The listing page that [link] opens, with its list once its cards are laid out. */
    private fun cardsOf(link: String): Pair<NewListingActivity, RecyclerView> {
        val page = Robolectric.buildActivity(NewListingActivity::class.java, AppSignIn.openLink(link, NewListingActivity::class.java)).setup().visible().get()
        val list = page.findViewById<RecyclerView>(R.id.listing_recycler)
        idleUntil { list.adapter!!.itemCount > 0 && list.childCount > 0 }
        return page to list
    }

    /** Job 12 signed out: a card's heart asks to log in (the login screen, typed into), and once logged in the card's property is shortlisted; its heart, tapped again, unmarks it. */
    @Test
    fun aSignedOutHeartLogsInAndShortlists() {
        fun shortlisted() = JSONObject(URL(ApiUrls.baseUrl + "__stub/state").readText()).optJSONArray("shortlists")?.toString().orEmpty().contains("p_rent_1")
        val (page, list) = cardsOf(ApiUrls.baseUrl + "property/rent/bangalore/koramangala?nbplace=loc_koramangala&lat_lng=12.9352,77.6245")
        fun heart() = (0 until list.childCount).mapNotNull { DataBindingUtil.getBinding<ViewDataBinding>(list.getChildAt(it)) as? PropertyDetailsBinding }.first().propertyLocationIcon
        Finger.tap(heart())
        var asked: ShadowActivity.IntentForResult? = null
        idleUntil { asked = shadowOf(page).nextStartedActivityForResult; asked != null }
        assertEquals(NBSingleSignUpFlowActivity::class.java.name, asked?.intent?.component?.className)
        val login = Robolectric.buildActivity(NBSingleSignUpFlowActivity::class.java, asked!!.intent).setup().visible().get()
        fun type(id: Int, text: String) = login.findViewById<EditText>(id).let { Finger.tap(it); it.setText(text) }
        type(R.id.signup_phone, "9000000007")
        Finger.tap(login.findViewById(R.id.signup_continue))
        idleUntil { login.findViewById<View>(R.id.signup_otp).isShown }
        type(R.id.signup_otp, JSONObject(URL(ApiUrls.baseUrl + "__stub/otp?phone=9000000007").readText()).getJSONObject("data").getString("otp"))
        Finger.tap(login.findViewById(R.id.signup_continue))
        idleUntil { login.isFinishing }
        shadowOf(page).receiveResult(asked!!.intent, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        idleUntil { shortlisted() }
        assertTrue(shortlisted())
        idleUntil { list.childCount > 0 && shadowOf(heart().drawable).createdFromResId == R.drawable.filled_heart }
        Finger.tap(heart())
        idleUntil { !shortlisted() }
        assertFalse(shortlisted())
    }

    /** Job 8: a plot's card opens its details, whose sale card reads the plot's size. */
    @Test
    fun aPlotsCardOpensItsDetailsWithItsSize() {
        val (page, list) = cardsOf(ApiUrls.baseUrl + "property/plot/bangalore/whitefield?nbplace=loc_whitefield&lat_lng=12.9650,77.7550")
        Finger.tap(shown(list, "₹9000000")!!)
        val details = AppSignIn.opened(page, PlotInDetailActivity::class.java)
        idleUntil { details.findViewById<TextView>(R.id.titleShort).text.isNotEmpty() }
        assertEquals("Plot for Sale in Whitefield", details.findViewById<TextView>(R.id.titleShort).text.toString())
        assertNotNull(Finger.texts(details.window.decorView).toString(), shown(details.window.decorView, "2400 sq.ft"))
    }
}
