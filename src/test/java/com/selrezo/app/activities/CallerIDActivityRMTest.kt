/*
 * Checks that a CallerIDActivityRM closed by its button and then destroyed can be
 * garbage-collected; the test sees it only through a WeakReference.
 */
package com.selrezo.app.activities

import android.os.Looper
import android.view.View
import com.selrezo.app.R
import com.selrezo.app.utilities.AppPreferences
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.ref.WeakReference

/** The relationship manager's caller ID: once the user closes it, nothing keeps the closed screen, not its wait for the call's end. */
@RunWith(RobolectricTestRunner::class)
class CallerIDActivityRMTest {
    @Test
    fun theClosedScreenIsLetGo() {
        AppPreferences.saveRelationshipManager("rm_1", "Asha", "asha@example.com", "8000000001", "rm_1")
        val closed = closeByItsButton()
        // System.gc is only a request, so it retries up to 50 times, 20 ms apart (about one second
        // at most), stopping once the reference clears.
        repeat(50) { if (closed.get() != null) { System.gc(); Thread.sleep(20) } }
        assertNull(closed.get())
    }

    /**
     * Building the screen here leaves the test's frame no strong reference to it.
     */
    private fun closeByItsButton(): WeakReference<CallerIDActivityRM> {
        val screen = Robolectric.buildActivity(CallerIDActivityRM::class.java).setup().visible()
        screen.get().findViewById<View>(R.id.close_caller_id).performClick()
        screen.pause().stop().destroy()
        // Runs the work that closing and destroying queued before the reference is handed back.
        shadowOf(Looper.getMainLooper()).idle()
        return WeakReference(screen.get())
    }
}
