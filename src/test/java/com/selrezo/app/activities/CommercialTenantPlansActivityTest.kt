package com.selrezo.app.activities

import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.AppController
import com.selrezo.app.AppSignIn
import com.selrezo.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 19 (commercial tenant plans): the plans screen lists the backend's commercial tenant plans between its message and bottom rows. */
@RunWith(RobolectricTestRunner::class)
class CommercialTenantPlansActivityTest {
    @Test
    fun listsTheCommercialTenantPlans() {
        AppSignIn.signIn("9000000002")
        val screen = Robolectric.buildActivity(CommercialTenantPlansActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        AppSignIn.idleUntil { list.adapter != null }
        assertEquals(listOf("100", "COMMERCIAL_TENANT_PLUS", "3"), AppController.getInstance().planKeys)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 10000)
        assertEquals(3, list.childCount)
    }
}
