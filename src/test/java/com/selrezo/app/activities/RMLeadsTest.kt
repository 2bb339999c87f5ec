package com.selrezo.app.activities

import android.os.Looper
import com.selrezo.app.StubSession
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 32 (tenant relationship manager): the RM's new leads are listed; an accepted lead leaves them for the interested list. */
@RunWith(RobolectricTestRunner::class)
class RMLeadsTest {
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun acceptedLeadMovesToInterested() {
        StubSession.signIn("9000000002")
        val fresh = Robolectric.buildActivity(RMNewLeadsActivity::class.java).setup().get()
        waitFor { fresh.leads.size == 2 }
        assertEquals(listOf("rml_1", "rml_2"), fresh.leads.map { it.leadID })
        fresh.acceptLeadAt(0)
        waitFor { fresh.leads.size == 1 }
        assertEquals(listOf("rml_2"), fresh.leads.map { it.leadID })
        val interested = Robolectric.buildActivity(RMInterestedLeadsActivity::class.java).setup().get()
        waitFor { interested.leads.isNotEmpty() }
        assertEquals(listOf("rml_1"), interested.leads.map { it.leadID })
    }
}
