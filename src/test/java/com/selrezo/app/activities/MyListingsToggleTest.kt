package com.selrezo.app.activities

import android.content.DialogInterface
import com.selrezo.app.AppSignIn
import com.selrezo.app.utilities.ApiUrls
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Job 15 (my listings): the owner's listings load; one let out is deactivated on the backend, and reactivated after the prompt. */
@RunWith(RobolectricTestRunner::class)
class MyListingsToggleTest {
    private fun servedActive(id: String) = JSONObject(URL(ApiUrls.propertyV3AltUrl + id).readText()).getJSONObject("data").getBoolean("active")

    @Test
    fun listingIsDeactivatedAndReactivated() {
        AppSignIn.signIn("9000000001")
        val screen = Robolectric.buildActivity(MyListingsActivity::class.java).setup().get()
        AppSignIn.idleUntil { screen.properties.isNotEmpty() }
        val row = screen.properties.indexOfFirst { it.propertyID == "p_rent_2" }
        screen.confirmToggle(row, false, "LETOUT")
        AppSignIn.idleUntil { !screen.properties[row].isActive }
        assertFalse(servedActive("p_rent_2"))
        screen.confirmToggle(row, true, "")
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppSignIn.idleUntil { screen.properties[row].isActive }
        assertTrue(servedActive("p_rent_2"))
        assertEquals(row, screen.propertyIds.indexOf("p_rent_2"))
    }
}
