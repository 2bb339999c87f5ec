package com.selrezo.app.activities

import android.Manifest
import android.content.Intent
import android.widget.TextView
import com.selrezo.app.R
import com.selrezo.app.StubSession
import com.selrezo.app.utilities.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Job 11 (contact an owner): contacts go through while the free allowance lasts; once it is used up, the plans page opens. */
@RunWith(RobolectricTestRunner::class)
class ContactOwnerTest {
    private fun contact(id: String): Intent? {
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(PropertyInDetailActivity::class.java,
            PropertyInDetailActivity.newIntent(app, id, "RENT", "deeplink", false)).setup().get()
        for (i in 1..100) if (screen.findViewById<TextView>(R.id.titleShort).text.isEmpty()) { Thread.sleep(50); ShadowLooper.idleMainLooper() }
        screen.findViewById<TextView>(R.id.closeBut).performClick()
        for (i in 1..100) shadowOf(screen).nextStartedActivity?.let { return it } ?: run { Thread.sleep(50); ShadowLooper.idleMainLooper() }
        return null
    }

    @Test
    fun contactsUntilTheAllowanceIsUsedThenOpensPlans() {
        StubSession.signIn("9000000031")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val sent = listOf("p_rent_1", "p_rent_2").map { contact(it) }
        for (it in sent) assertEquals(ContactOwnerSuccessActivity::class.java.name, it?.component?.className)
        Robolectric.buildActivity(ContactOwnerSuccessActivity::class.java, sent[0]).setup()
        val plans = contact("p_rent_3")
        assertEquals(HybridGenericActivityV2::class.java.name, plans?.component?.className)
        assertEquals(AppPreferences.getPlanUrls().nb_residential_tenant_url, plans?.getStringExtra("url"))
    }
}
