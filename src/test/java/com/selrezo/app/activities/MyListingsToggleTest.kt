package com.selrezo.app.activities

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.RequestQueue
import com.selrezo.app.AppController
import com.selrezo.app.AppSignIn
import com.selrezo.app.AppSignIn.idleUntil
import com.selrezo.app.Finger
import com.selrezo.app.R
import com.selrezo.app.utilities.ApiUrls
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Job 15 (my listings), from the `mylisting` link: the owner lets a listing out (deactivated on the backend) and reactivates it after the prompt, by taps on its card, and the card opens the listing's page, whose picture opens its details. */
@RunWith(RobolectricTestRunner::class)
class MyListingsToggleTest {
    private fun servedActive(id: String) = JSONObject(URL(ApiUrls.propertyV3AltUrl + id).readText()).getJSONObject("data").getBoolean("active")

    /** The owner's listings, opened from the `mylisting` link, once they are listed. */
    private fun myListings(): MyListingsActivity {
        AppSignIn.signIn("9000000006")
        val splash = Robolectric.buildActivity(NBSplashScreen::class.java, Intent().putExtra("deeplink", ApiUrls.baseUrl + "mylisting")).setup().get()
        val screen = AppSignIn.opened(splash, MyListingsActivity::class.java)
        idleUntil { screen.findViewById<RecyclerView>(R.id.android_list).childCount > 0 }
        return screen
    }

    /** Taps the first card's let-out row once the redrawn list shows it [active] (it is drawn again after each change), then the prompt's OK; the prompt's message. */
    private fun tapAndConfirm(list: RecyclerView, active: Boolean): String? {
        fun row() = list.findViewHolderForAdapterPosition(0)?.itemView // the row drawn now, not one being replaced
        idleUntil { row()?.findViewById<CompoundButton>(R.id.active_switch)?.isChecked == active && row()?.findViewById<View>(R.id.letout_layout)?.isShown == true }
        Finger.tap(row()!!.findViewById(R.id.letout_layout))
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        val message = prompt.findViewById<TextView>(android.R.id.message)?.text?.toString() ?: prompt.listView.run { (0 until childCount).joinToString(" / ") { (getChildAt(it) as TextView).text } }   // or the let-out choices
        Finger.tap(prompt.getButton(DialogInterface.BUTTON_POSITIVE))
        return message
    }

    @Test
    fun listingIsLetOutAndReactivated() {
        val screen = myListings()
        val list = screen.findViewById<RecyclerView>(R.id.android_list)
        assertEquals("Let out through this app / Let out on my own", tapAndConfirm(list, true))   // p_rent_4, the owner's one listing
        idleUntil { !servedActive("p_rent_4") }
        assertFalse(servedActive("p_rent_4"))
        assertEquals("Your property will be shown to tenants again. Activate it?", tapAndConfirm(list, false))
        idleUntil { servedActive("p_rent_4") }
        assertTrue(servedActive("p_rent_4"))
        // the card (tapped) opens the listing's page, at its price and locality
        idleUntil { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<CompoundButton>(R.id.active_switch)?.isChecked == true }
        Finger.tap(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.info_text))
        val detail = AppSignIn.opened(screen, MyListingDetailActivity::class.java)
        assertEquals(listOf("₹48,000", "Powai"), listOf(R.id.price_text, R.id.locality_text).map { detail.findViewById<TextView>(it).text.toString() })
        // the page's switch (tapped) asks how it was let out; OK lets it out on the backend
        Finger.tap(detail.findViewById(R.id.active_switch))
        val letOut = ShadowDialog.getLatestDialog() as? AlertDialog
        assertTrue("the switch asked nothing", letOut?.isShowing == true)
        Finger.tap(letOut!!.getButton(DialogInterface.BUTTON_POSITIVE))
        val shown = detail.findViewById<CompoundButton>(R.id.active_switch)
        idleUntil { !servedActive("p_rent_4") && !shown.isChecked }   // the stub stores it before the page hears back
        assertFalse(servedActive("p_rent_4") || shown.isChecked)
    }

    /** The listing page reads its slot entry (Scheduler), and its picture opens the listing's details, where the owner is offered their slots, not a visitor's visit or contact. */
    @Test
    fun thePictureOpensTheDetailsWhereTheOwnerHasTheirSlots() {
        val screen = myListings()
        Finger.tap(screen.findViewById<RecyclerView>(R.id.android_list).findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.info_text))
        val detail = AppSignIn.opened(screen, MyListingDetailActivity::class.java)
        assertNotNull(Finger.shown(detail.window.decorView, "Scheduler"))
        Finger.tap(detail.findViewById(R.id.property_image))
        val page = AppSignIn.opened(detail, PropertyInDetailActivity::class.java)
        idleUntil { page.findViewById<TextView>(R.id.titleShort).text.isNotEmpty() }
        assertEquals(listOf("Update Slot"), listOf("Update Slot", "Schedule a visit", "Contact owner").filter { Finger.shown(page.window.decorView, it) != null })
        // the page's other loads land before the test ends (a reply after it would lay the page out in the next test's start)
        repeat(100) { ShadowLooper.idleMainLooper(); Thread.sleep(30) }
        AppController.getInstance().requestQueue.cancelAll(RequestQueue.RequestFilter { true })
    }
}
