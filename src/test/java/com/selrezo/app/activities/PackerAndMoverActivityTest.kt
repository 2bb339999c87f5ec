package com.selrezo.app.activities

import android.os.Looper
import android.widget.CompoundButton
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.selrezo.app.AppSignIn
import com.selrezo.app.R
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.app.utilities.AppUtilities2
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 24 (packers & movers): a move between cities is sent as a request and thanked; a move within the city is quoted for its vehicle and floors. */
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
        val sent = JSONObject(URL(ApiUrls.baseUrl + "__stub/state").readText()).getJSONArray("homestore").let { it.getJSONObject(it.length() - 1) }
        assertEquals("Pune", sent.getString("destinationCity"))
        assertEquals("9000000002", sent.getString("userPhone"))
    }

    @Test
    fun withinCityMoveIsQuoted() {
        AppSignIn.signIn("9000000002")
        val screen = Robolectric.buildActivity(PackerAndMoverActivity::class.java).setup().get()
        screen.findViewById<TextView>(R.id.within_city_toggle).performClick()
        screen.findViewById<TextView>(R.id.source_text_view).text = "Koramangala"
        screen.findViewById<TextView>(R.id.destination_text_view).text = "HSR Layout"
        screen.findViewById<TextView>(R.id.get_quote_btn).performClick()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        shadowOf(Looper.getMainLooper()).idle() // the sheet settles (its city spinner clears its addresses), then the user fills it
        sheet.findViewById<TextView>(R.id.source_text_view)!!.text = "Koramangala"
        sheet.findViewById<TextView>(R.id.destination_text_view)!!.text = "HSR Layout"
        sheet.findViewById<TextView>(R.id.floor_src_text)!!.text = "2"
        sheet.findViewById<TextView>(R.id.floor_dest_text)!!.text = "0"
        sheet.findViewById<CompoundButton>(R.id.tata_ace)!!.isChecked = true
        val next = sheet.findViewById<TextView>(R.id.next_btn)!!
        next.performClick()
        next.performClick()
        AppSignIn.idleUntil { next.text.startsWith("Pay") }
        assertEquals(AppUtilities2.formatRupeesWithDecimal(5000.0), sheet.findViewById<TextView>(R.id.price_economy)!!.text.toString())
        assertEquals("Pay " + AppUtilities2.formatRupeesWithDecimal(499.0) + " Advance to Book", next.text.toString())
    }
}
