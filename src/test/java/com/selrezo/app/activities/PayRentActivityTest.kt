package com.selrezo.app.activities

import android.Manifest
import android.app.ProgressDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.google.gson.Gson
import com.selrezo.app.AppController
import com.selrezo.app.AppSignIn
import com.selrezo.app.AppSignIn.idleUntil
import com.selrezo.app.Finger
import com.selrezo.app.Finger.shownInWindow
import com.selrezo.app.R
import com.selrezo.app.fragments.ActionDialogFragment
import com.selrezo.app.fragments.RentReceiptFragment
import com.selrezo.app.models.PayRentResponse
import com.selrezo.app.utilities.ApiUrls
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 22 (pay rent), from the home's Pay Rent cell: the tenant's details go on to the rent form, whose rent bands decide what paying needs, and the rent is saved with an unpaid order; a missing name is refused; a rent the backend holds as paid shows its receipt and AutoPay turns off; rent receipt links open the receipt form. */
@RunWith(RobolectricTestRunner::class)
class PayRentActivityTest {
    /** Signs in, taps the home's Pay Rent cell and types the tenant's details (name, phone, email) on the screen it opens, then taps Pay. */
    private fun tenantDetails(phone: String, name: String, email: String = "tenant@example.com"): PayRentActivity {
        AppSignIn.signIn(phone)
        val splash = Robolectric.buildActivity(NBSplashScreen::class.java).setup().get()
        val home = AppSignIn.opened(splash, NBLauncherActivity::class.java)
        idleUntil { shownInWindow(home.window.decorView, "Pay Rent") != null }   // the home's cell, not the hidden sheet's below the window
        Finger.tap(shownInWindow(home.window.decorView, "Pay Rent")!!)
        val screen = AppSignIn.opened(home, PayRentActivity::class.java)
        mapOf(R.id.pay_rent_tenant_name_editText to name, R.id.pay_rent_tenant_phone_editText to phone,
            R.id.pay_rent_tenant_email_editText to email).forEach { (id, text) -> screen.findViewById<EditText>(id).setText(text) }
        Finger.tap(screen.findViewById(R.id.pay_rent_button))
        return screen
    }

    @Test
    fun rentIsSavedWithAnUnpaidOrder() {
        val details = tenantDetails("9000000002", "Ravi Kumar")
        val form = AppSignIn.opened(details, PayRentTenantActivity::class.java)
        val hash = (form.intent.getSerializableExtra("data") as PayRentResponse.Data).hash
        Finger.tap(Finger.shown(form.window.decorView, "Edit")!!)   // the tenant's details open for editing, the name in its field
        val edit = form.supportFragmentManager.findFragmentByTag("PayRentEditTenantDialogFragment")!!.requireView()
        (Finger.shown(edit, "Ravi Kumar") as EditText).setText("Ravi Sharma")
        Finger.field(edit, "Your email")!!.setText("ravi.k@example.com")
        Finger.tap(Finger.shown(edit, "Submit")!!)
        assertTrue(Finger.texts(form.window.decorView).any { it.contains("Ravi Sharma, ravi.k@example.com") })   // the form's tenant line holds the edit
        shadowOf(form.application).grantPermissions(Manifest.permission.READ_CONTACTS)   // the landlord is picked from the contacts
        Finger.tap(Finger.shown(form.window.decorView, "Pick from contacts")!!)
        assertEquals(Intent.ACTION_PICK, shadowOf(form).nextStartedActivity.action)
        // the screen binds these views by number: landlord's name, phone, account (twice), IFSC, address, rent; house type; rent and PAN errors
        mapOf(2131364661 to "Asha Rao", 2131364665 to "9000000001", 2131361913 to "1234567890", 2131362932 to "1234567890",
            2131364182 to "SMPL0000001", 2131366221 to "5th Block, Koramangala").forEach { (id, text) -> form.findViewById<EditText>(id).setText(text) }
        form.findViewById<Spinner>(2131364135).setSelection(2)
        fun payWithRent(rent: String) {
            form.findViewById<EditText>(2131366614).setText(rent)
            Finger.tap(form.findViewById(R.id.pay_button))
        }
        payWithRent("200000")
        assertEquals("Rent can't be more that 1.5 Lakhs", form.findViewById<TextView>(2131363386).text.toString())
        payWithRent("60000")
        assertEquals("Enter your Landlord's Pan", form.findViewById<TextView>(2131363381).text.toString())
        payWithRent("20000")
        idleUntil { shadowOf(form).peekNextStartedActivity() != null }
        val order = JSONObject(URL(ApiUrls.baseUrl + "api/v1/plan_payment/order/" + AppController.getInstance().payRentRedirectUri.substringAfterLast('/')).readText())
        assertEquals("PENDING", order.getString("status"))
        val saved = JSONObject(URL(ApiUrls.rentDataUrl + hash).readText()).getJSONObject("data")
        assertFalse(saved.getBoolean("payment_success"))
        val tenant = saved.getJSONObject("relationship").getJSONObject("tenant")
        assertEquals("Ravi Sharma" to "ravi.k@example.com", tenant.getString("name") to tenant.getString("email"))   // the edit is saved with the rent
        assertEquals("Asha Rao", saved.getJSONObject("relationship").getJSONObject("owner").getString("name"))
    }

    /** An e-mail with a trailing space, as keyboards' autocomplete adds, is taken, trimmed. */
    @Test
    fun anEmailWithATrailingSpaceGoesOnToTheRentForm() {
        val details = tenantDetails("9000000721", "Anil Rao", "anil.rao@example.com ")
        val form = AppSignIn.opened(details, PayRentTenantActivity::class.java)
        assertEquals(View.GONE, details.findViewById<View>(R.id.pay_rent_email_error_editText).visibility)
        assertTrue(Finger.texts(form.window.decorView).any { it.contains("anil.rao@example.com") })
    }

    @Test
    fun aMissingNameIsRefused() {
        val before = URL(ApiUrls.baseUrl + "__stub/state").readText().let { JSONObject(it).optJSONArray("rent_relations")?.length() ?: 0 }
        val screen = tenantDetails("9000000002", "")
        repeat(25) { idleUntil { true }; Thread.sleep(20) } // a request, had one gone out, lands
        val message = screen.findViewById<TextView>(R.id.pay_rent_name_error_editText)
        assertEquals(View.VISIBLE to "Enter your name", message.visibility to message.text.toString())
        assertNull(generateSequence { shadowOf(screen).nextStartedActivity }.firstOrNull { it.component?.className == PayRentTenantActivity::class.java.name })
        assertEquals(before, URL(ApiUrls.baseUrl + "__stub/state").readText().let { JSONObject(it).optJSONArray("rent_relations")?.length() ?: 0 })
    }

    /** A rent that the backend holds with no tenant: the tenant's name and email typed in the edit dialog go on the rent form. */
    @Test
    fun aTenantTypedForARentWithoutOneGoesOnTheForm() {
        val data = Gson().fromJson("""{"data":{"hash":"rent_no_tenant","relationship":{"rent":"20000"}}}""", PayRentResponse::class.java).data
        val form = Robolectric.buildActivity(PayRentTenantActivity::class.java, Intent(RuntimeEnvironment.getApplication(), PayRentTenantActivity::class.java)
            .putExtra("data", data)).setup().visible().windowFocusChanged(true).get()
        Finger.tap(Finger.shown(form.window.decorView, "Edit")!!)
        val edit = form.supportFragmentManager.findFragmentByTag("PayRentEditTenantDialogFragment")!!.requireView()
        Finger.field(edit, "Your name")!!.setText("Ravi Sharma")
        Finger.field(edit, "Your email")!!.setText("ravi.k@example.com")
        Finger.tap(Finger.shown(edit, "Submit")!!)
        assertTrue(Finger.texts(form.window.decorView).any { it.contains("Ravi Sharma, ravi.k@example.com") })
    }

    private fun rentData() = JSONObject(URL(ApiUrls.rentDataUrl + "rent_meera_1").readText()).getJSONObject("data")

    @Test
    fun paidRentShowsItsReceiptAndAutoPayTurnsOff() {
        val details = tenantDetails("9000000005", "Meera Nair")   // the seed holds this tenant's rent as paid
        val status = AppSignIn.opened(details, PayRentSuccessActivity::class.java)
        assertEquals("Reference Id : 70001", status.findViewById<TextView>(R.id.referenceText).text.toString())
        // the receipt is asked for as the screen opens; its link opens once the backend has answered
        idleUntil { Finger.tap(status.findViewById(R.id.receiptLinkText)); shadowOf(status).peekNextStartedActivity() != null }
        assertEquals(NBWebViewActivity::class.java.name, shadowOf(status).nextStartedActivity.component!!.className)
        assertTrue(AppController.getInstance().pendingUrl.endsWith("/payment/order/" + rentData().getString("transaction_id")))

        Finger.tap(status.findViewById(R.id.cancelAutoPayButton))
        idleUntil { status.supportFragmentManager.findFragmentByTag("AutoPayTurnOff")?.view != null }
        // this dialog's cancel button is the one that turns AutoPay off
        Finger.tap((status.supportFragmentManager.findFragmentByTag("AutoPayTurnOff") as ActionDialogFragment).requireView().findViewById(R.id.btn_cancel))
        idleUntil { !rentData().getJSONObject("relationship").getBoolean("autoPayEnabled") }
        assertFalse(rentData().getJSONObject("relationship").getBoolean("autoPayEnabled"))
    }

    @Test
    fun rentReceiptLinkOpensTheReceiptForm() {
        val splash = Robolectric.buildActivity(NBSplashScreen::class.java, Intent().putExtra("deeplink", "https://www.homeportal.example/online-rent-receipt")).setup().get()
        idleUntil { shadowOf(splash.application).peekNextStartedActivity() != null }
        val home = Robolectric.buildActivity(NBLauncherActivity::class.java, shadowOf(splash.application).nextStartedActivity).setup().get()
        val receipt = home.supportFragmentManager.findFragmentById(R.id.home_container) as RentReceiptFragment
        mapOf(R.id.tenant_name_input to "Ravi Kumar", R.id.owner_name_input to "Asha Rao", R.id.rent_input to "18000", R.id.tenant_address_input to "HSR Layout",
            R.id.owner_address_input to "Koramangala", R.id.from_date_input to "01/11/2024", R.id.to_date_input to "30/11/2024", R.id.email_input to "ravi@example.com")
            .forEach { (id, text) -> receipt.requireView().findViewById<EditText>(id).setText(text) }
        Finger.tap(receipt.requireView().findViewById(R.id.submit_btn))
        idleUntil { receipt.requireView().findViewById<View>(R.id.sucess_text_view).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, receipt.requireView().findViewById<View>(R.id.sucess_text_view).visibility)
    }

    /** The receipt form's screen is closed while the receipt is being asked for: the answer that lands later finds no form and is let be. */
    @Test
    fun aReceiptAnsweredAfterItsScreenIsClosedIsLetBe() {
        val splash = Robolectric.buildActivity(NBSplashScreen::class.java, Intent().putExtra("deeplink", "https://www.homeportal.example/online-rent-receipt")).setup().get()
        idleUntil { shadowOf(splash.application).peekNextStartedActivity() != null }
        val launcher = Robolectric.buildActivity(NBLauncherActivity::class.java, shadowOf(splash.application).nextStartedActivity).setup()
        val receipt = launcher.get().supportFragmentManager.findFragmentById(R.id.home_container) as RentReceiptFragment
        mapOf(R.id.tenant_name_input to "Ravi Kumar", R.id.owner_name_input to "Asha Rao", R.id.rent_input to "18000", R.id.tenant_address_input to "HSR Layout",
            R.id.owner_address_input to "Koramangala", R.id.from_date_input to "01/11/2024", R.id.to_date_input to "30/11/2024", R.id.email_input to "ravi@example.com")
            .forEach { (id, text) -> receipt.requireView().findViewById<EditText>(id).setText(text) }
        receipt.requireView().findViewById<View>(R.id.submit_btn).performClick()   // its click, with no idling after it: the answer must not land before the screen closes
        val waiting = ShadowDialog.getLatestDialog() as ProgressDialog
        launcher.pause().stop().destroy()
        idleUntil { !waiting.isShowing }   // the answer has landed
        assertFalse(waiting.isShowing)
    }
}
