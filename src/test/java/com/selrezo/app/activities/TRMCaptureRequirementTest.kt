package com.selrezo.app.activities

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.selrezo.app.AppSignIn
import com.selrezo.app.AppSignIn.idleUntil
import com.selrezo.app.Finger
import com.selrezo.app.Finger.shown
import com.selrezo.app.R
import com.selrezo.app.utilities.ApiUrls
import java.net.URL
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The paid seeker's commercial rent requirement (type 205): the user taps the date choice, and with the date picker open the screen is turned (the activity recreated); the picker is shown again, not the app stopped. */
@RunWith(RobolectricTestRunner::class)
class TRMCaptureRequirementTest {
    @After
    fun windowsUnmarked() { System.clearProperty("robolectric.areWindowsMarkedVisible") }

    @Test
    fun theDatePickerOpenAtATurnIsShownAgain() {
        val screen = Robolectric.buildActivity(TRMCaptureRequirementActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), TRMCaptureRequirementActivity::class.java).putExtra("type", 205)).setup().visible()
        screen.get().findViewById<View>(R.id.rent_date_button).performClick()   // its click: the stand-in layout leaves the choice no height to touch
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(AppSignIn.topDialog() is DatePickerDialog)
        screen.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("${AppSignIn.topDialog()}", AppSignIn.topDialog() is DatePickerDialog && AppSignIn.topDialog()!!.ownerActivity === screen.get())
    }

    /** The requirement's comment is sent and the screen closed before the backend answers: the answer that lands later finds no screen and is let be. */
    @Test
    fun aCommentAnsweredAfterTheScreenIsClosedIsLetBe() {
        val screen = Robolectric.buildActivity(TRMCaptureRequirementActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), TRMCaptureRequirementActivity::class.java).putExtra("type", 201).putExtra("rmCustomerId", "rm_cust_1")).setup().visible()
        screen.get().showCustomerIdFragment()   // the flow's last step, the comment
        shadowOf(Looper.getMainLooper()).idle()
        screen.get().findViewById<EditText>(R.id.comment_edit_text).setText("A 2 BHK near the metro")
        screen.get().findViewById<View>(R.id.submit_button).performClick()   // its click, with no idling after it: the answer must not land before the screen closes
        screen.pause().stop().destroy()
        idleUntil { URL(ApiUrls.baseUrl + "__stub/state").readText().contains("A 2 BHK near the metro") }   // the backend has the comment
        repeat(25) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }   // and its answer lands
        assertTrue(screen.get().isDestroyed)
    }

    /** A signed-in seeker's commercial rent requirement (type 205), filled in and sent, and the screen closed before the backend answers: the answer that lands later finds no screen and is let be. */
    @Test
    fun aCommercialRequirementAnsweredAfterTheScreenIsClosedIsLetBe() {
        AppSignIn.signIn("9000000002")
        System.setProperty("robolectric.areWindowsMarkedVisible", "true") // a drop-down shows only in a shown window
        val screen = Robolectric.buildActivity(TRMCaptureRequirementActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), TRMCaptureRequirementActivity::class.java).putExtra("type", 205)).setup().visible().windowFocusChanged(true)
        val page = screen.get()
        val input = page.findViewById<EditText>(R.id.locality_enter_et)
        Finger.tap(input)
        input.setText("Kora")
        var item: TextView? = null
        idleUntil { item = shadowOf(page.application).latestPopupWindow?.contentView?.let { shown(it, "Koramangala") }; item != null }
        Finger.tap(item!!)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))   // a list counts the tap once its pressed state has shown
        idleUntil { page.findViewById<ViewGroup>(R.id.locality_list_container).childCount > 0 }
        page.findViewById<ViewGroup>(R.id.property_type_radio_group).getChildAt(0).performClick()
        page.findViewById<View>(R.id.not_furnished_check).performClick()
        page.findViewById<View>(R.id.parking_public_check).performClick()
        page.findViewById<View>(R.id.rent_date_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (AppSignIn.topDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        fun sent() = JSONObject(URL(ApiUrls.baseUrl + "__stub/state").readText()).optJSONArray("requirements")
            .let { a -> (0 until (a?.length() ?: 0)).count { a!!.getJSONObject(it).optString("product_type") == "COMMERCIAL_RENT" } }
        val before = sent()
        page.findViewById<View>(R.id.submit_requirement_button).performClick()   // its click, with no idling after it: the answer must not land before the screen closes
        screen.pause().stop().destroy()
        idleUntil { sent() > before }   // the backend has the requirement
        repeat(25) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }   // and its answer lands
        assertTrue(page.isDestroyed)
    }

    /** A signed-in seeker's buy requirement (type 202): a locality picked from the suggestions, a house type and the move-in date picked on its calendar; the saved requirement carries that date. */
    @Test
    fun aBuyRequirementIsSentWithItsMoveInDate() {
        AppSignIn.signIn("9000000002")
        System.setProperty("robolectric.areWindowsMarkedVisible", "true") // a drop-down shows only in a shown window
        val screen = Robolectric.buildActivity(TRMCaptureRequirementActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), TRMCaptureRequirementActivity::class.java).putExtra("type", 202)).setup().visible()
            .windowFocusChanged(true).get()
        val input = screen.findViewById<EditText>(R.id.input)
        Finger.tap(input)
        input.setText("Kora")
        var item: TextView? = null
        idleUntil { item = shadowOf(screen.application).latestPopupWindow?.contentView?.let { shown(it, "Koramangala") }; item != null }
        Finger.tap(item!!)
        val chips = screen.findViewById<ViewGroup>(R.id.locality_chips)
        idleUntil { chips.childCount > 0 }
        screen.findViewById<View>(R.id.bhk_2).performClick()
        screen.findViewById<View>(R.id.sale_move_in).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = AppSignIn.topDialog() as DatePickerDialog
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val date = screen.findViewById<TextView>(R.id.sale_move_in).text.toString()
        screen.findViewById<View>(R.id.btn_submit).performClick()
        var saved: JSONObject? = null
        idleUntil {
            val list = JSONObject(URL(ApiUrls.requirementSubscribeUrl).openConnection().apply { setRequestProperty("Cookie", AppSignIn.cookie()) }
                .getInputStream().reader().readText()).getJSONArray("data")
            saved = (0 until list.length()).map { list.getJSONObject(it) }.lastOrNull { it.optString("product_type") == "BUY" }
            saved != null
        }
        assertNotNull("no buy requirement saved", saved)
        assertEquals(date, saved!!.optString("moveInDate"))
    }

    /** The same on the buy requirement (type 202): with its move-in date picker open the screen is turned; the picker is shown again, not the app stopped. */
    @Test
    fun theBuyMoveInDatePickerOpenAtATurnIsShownAgain() {
        val screen = Robolectric.buildActivity(TRMCaptureRequirementActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), TRMCaptureRequirementActivity::class.java).putExtra("type", 202)).setup().visible()
        screen.get().findViewById<View>(R.id.sale_move_in).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(AppSignIn.topDialog() is DatePickerDialog)
        screen.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("${AppSignIn.topDialog()}", AppSignIn.topDialog() is DatePickerDialog && AppSignIn.topDialog()!!.ownerActivity === screen.get())
    }
}
