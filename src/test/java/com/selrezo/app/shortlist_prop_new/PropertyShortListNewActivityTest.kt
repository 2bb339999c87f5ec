package com.selrezo.app.shortlist_prop_new

import com.selrezo.app.AppSignIn
import app.di.NetworkModule
import com.selrezo.app.shortlist_prop_new.data.ContactShortlistRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import shortlist.adapters.ShortlistAdapter

/** Job 12 (shortlist): the shortlist screen's first tab lists the properties the user shortlisted. */
@RunWith(RobolectricTestRunner::class)
class PropertyShortListNewActivityTest {
    @Test
    fun theShortlistTabListsTheShortlistedProperty() {
        AppSignIn.signIn("9000000002")
        val api = NetworkModule.provideCommonApi(NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient()))
        val repository = ContactShortlistRepository(api)
        runBlocking { repository.doShortList("p_rent_1", "mark") }
        val screen = Robolectric.buildActivity(PropertyShortListNewActivity::class.java).setup().get()
        val shortlist = screen.supportFragmentManager.fragments.filterIsInstance<ContactShortlistFragment>().first()
        val list = shortlist.binding.plansList
        AppSignIn.idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        assertTrue((list.adapter as ShortlistAdapter).cards.any { it.shortlistData?.id == "p_rent_1" })
        runBlocking { repository.doShortList("p_rent_1", "unmark") }
    }
}
