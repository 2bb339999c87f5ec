package com.selrezo.app.activities

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.selrezo.app.AppController
import com.selrezo.app.AppSignIn.idleUntil
import com.selrezo.app.R
import com.selrezo.app.AppSignIn
import com.selrezo.app.fragments.ActionDialogFragment
import com.selrezo.app.fragments.RentReceiptFragment
import com.selrezo.app.models.PayRentResponse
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
import org.robolectric.Shadows.shadowOf

/** Job 22 (rent receipts): a tenant whose rent the backend holds as paid (seed) sees that payment's reference and receipt and can turn AutoPay off; rent receipt links open the receipt form. */
@RunWith(RobolectricTestRunner::class)
class PayRentReceiptTest {
    private fun rentData() = JSONObject(URL(ApiUrls.rentDataUrl + "rent_meera_1").readText()).getJSONObject("data")

    @Test
    fun paidRentOpensItsReceipt() {
        AppSignIn.signIn("9000000005")
        val form = Robolectric.buildActivity(PayRentActivity::class.java).setup().get()
        mapOf(R.id.pay_rent_tenant_name_editText to "Meera Nair", R.id.pay_rent_tenant_phone_editText to "9000000005",
            R.id.pay_rent_tenant_email_editText to "meera@example.com").forEach { (id, text) -> form.findViewById<EditText>(id).setText(text) }
        form.findViewById<View>(R.id.pay_rent_button).performClick()
        idleUntil { shadowOf(form).peekNextStartedActivity() != null }
        val status = Robolectric.buildActivity(PayRentSuccessActivity::class.java, shadowOf(form).nextStartedActivity).setup().get()
        assertEquals("Reference Id : 70001", status.findViewById<TextView>(R.id.referenceText).text.toString())
        // the receipt is asked for as the screen opens; its link opens once the backend has answered
        idleUntil { status.findViewById<View>(R.id.receiptLinkText).performClick() && shadowOf(status).peekNextStartedActivity() != null }
        assertEquals(NBWebViewActivity::class.java.name, shadowOf(status).nextStartedActivity.component!!.className)
        assertTrue(AppController.getInstance().pendingUrl.endsWith("/payment/order/" + rentData().getString("transaction_id")))
    }

    @Test
    fun autoPayIsTurnedOffFromThePaymentStatus() {
        AppSignIn.signIn("9000000005")
        val data = Gson().fromJson(URL(ApiUrls.rentDataUrl + "rent_meera_1").readText(), PayRentResponse::class.java).data
        val status = Robolectric.buildActivity(PayRentSuccessActivity::class.java, Intent().putExtra("data", data)).setup().get()
        status.findViewById<View>(R.id.cancelAutoPayButton).performClick()
        idleUntil { status.supportFragmentManager.findFragmentByTag("AutoPayTurnOff")?.view != null }
        // this dialog's cancel button is the one that turns AutoPay off
        (status.supportFragmentManager.findFragmentByTag("AutoPayTurnOff") as ActionDialogFragment).requireView().findViewById<View>(R.id.btn_cancel).performClick()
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
        receipt.requireView().findViewById<View>(R.id.submit_btn).performClick()
        idleUntil { receipt.requireView().findViewById<View>(R.id.sucess_text_view).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, receipt.requireView().findViewById<View>(R.id.sucess_text_view).visibility)
    }
}
