package com.selrezo.app.shortlist_prop_new

import android.view.View
import android.widget.TextView
import com.selrezo.app.AppSignIn
import com.selrezo.app.R
import com.selrezo.app.activities.PropertyInDetailActivity
import com.selrezo.app.utilities.ApiUrls
import java.net.URL
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import app.di.NetworkModule
import com.selrezo.app.shortlist_prop_new.data.ContactShortlistRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import shortlist.adapters.ShortlistAdapter

/** Job 12 (shortlist): the heart on a property's details shortlists it, and the shortlist screen's first tab lists it until the heart unmarks it; its card shows the price. */
@RunWith(RobolectricTestRunner::class)
class PropertyShortListNewActivityTest {
    private fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString())
        else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } }.orEmpty()

    @Test
    fun theShortlistTabListsTheShortlistedProperty() {
        AppSignIn.signIn("9000000002")
        val api = NetworkModule.provideCommonApi(NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient()))
        val repository = ContactShortlistRepository(api)
        // the user shortlists from the property details (its heart button), as the app offers it
        val details = Robolectric.buildActivity(PropertyInDetailActivity::class.java,
            PropertyInDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "p_rent_1", "RENT", "deeplink", false)).setup().get()
        AppSignIn.idleUntil { details.findViewById<TextView>(R.id.titleShort).text.isNotEmpty() }
        details.findViewById<View>(R.id.likeButton).performClick()
        AppSignIn.idleUntil { JSONObject(URL(ApiUrls.baseUrl + "__stub/state").readText()).optJSONArray("shortlists")?.toString().orEmpty().contains("p_rent_1") }
        val screen = Robolectric.buildActivity(PropertyShortListNewActivity::class.java).setup().get()
        val shortlist = screen.supportFragmentManager.fragments.filterIsInstance<ContactShortlistFragment>().first()
        val list = shortlist.binding.plansList
        AppSignIn.idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        assertTrue((list.adapter as ShortlistAdapter).cards.any { it.shortlistData?.id == "p_rent_1" })
        list.measure(0, 0)
        list.layout(0, 0, 1080, 5000)
        assertTrue((0 until list.childCount).map { texts(list.getChildAt(it)) }.toString(), (0 until list.childCount).any { texts(list.getChildAt(it)).contains("₹ 35,000") })
        details.findViewById<View>(R.id.likeButton).performClick()
        val shortlisted = { runBlocking { repository.getShortListedProperties(1, "RENT", "true", "") }.data.any { it.id == "p_rent_1" } }
        AppSignIn.idleUntil { !shortlisted() }
        assertFalse(shortlisted())
    }
}
