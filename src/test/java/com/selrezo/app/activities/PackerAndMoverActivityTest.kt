package com.selrezo.app.activities

import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.selrezo.app.AppSignIn
import com.selrezo.app.R
import com.selrezo.app.utilities.ApiUrls
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Job 24 (packers & movers): a move between cities is sent as a request for the signed-in user, who is thanked. */
@RunWith(RobolectricTestRunner::class)
class PackerAndMoverActivityTest {
    @Test
    fun betweenCitiesRequestIsSentAndThanked() {
        AppSignIn.signIn("9000000002")
        val screen = Robolectric.buildActivity(PackerAndMoverActivity::class.java).setup().get()
        screen.findViewById<TextView>(R.id.between_cities_toggle).performClick()
        screen.findViewById<TextView>(R.id.source_text_view).text = "Bangalore"
        screen.findViewById<TextView>(R.id.destination_text_view).text = "Pune"
        screen.findViewById<TextView>(R.id.get_quote_btn).performClick()
        AppSignIn.idleUntil { ShadowDialog.getLatestDialog() is BottomSheetDialog }
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        assertEquals("Thanks for your interest!", sheet.findViewById<TextView>(R.id.heading)!!.text.toString())
        val sent = JSONObject(URL(ApiUrls.baseUrl + "__stub/state").readText()).getJSONArray("homestore").getJSONObject(0)
        assertEquals("Pune", sent.getString("destinationCity"))
        assertEquals("9000000002", sent.getString("userPhone"))
    }
}
