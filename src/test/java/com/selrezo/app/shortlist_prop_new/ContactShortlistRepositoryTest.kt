package com.selrezo.app.shortlist_prop_new

import app.di.NetworkModule
import com.selrezo.app.StubSession
import com.selrezo.app.shortlist_prop_new.data.ContactShortlistRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 12 (shortlist): a property marked through the app's Retrofit API shows in the user's shortlist until unmarked. */
@RunWith(RobolectricTestRunner::class)
class ContactShortlistRepositoryTest {
    @Test
    fun markedPropertyIsShortlistedUntilUnmarked() = runBlocking {
        StubSession.signIn("9000000002")
        val repository = ContactShortlistRepository(
            NetworkModule.provideCommonApi(NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient())))
        assertEquals(200, repository.doShortList("p_rent_1", "mark").statusCode)
        assertTrue(repository.getShortListedProperties(1, "RENT", "true", "").data.any { it.id == "p_rent_1" })
        repository.doShortList("p_rent_1", "unmark")
        assertFalse(repository.getShortListedProperties(1, "RENT", "true", "").data.any { it.id == "p_rent_1" })
    }
}
