package com.selrezo.app.activities

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.selrezo.app.Finger
import com.selrezo.app.fragments.ClickEarnOwnerDetailsFragment
import app.rewards.payment.AddUpiBottomSheet
import app.rewards.payment.PaymentStatusDialog
import app.rewards.payment.UpiOtpDialogFragment
import com.selrezo.app.AppSignIn
import com.selrezo.app.R
import com.selrezo.app.notifications.NBFirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.app.utilities.AppPreferences
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.OutputStream
import java.io.PrintStream
import java.net.URL
import java.time.Duration
import java.util.Base64
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 31 (rewards, Click & Earn): the owner details typed on the Click & Earn screen (opened by its link) reach the backend; a photo picked on Click & Earn (from the home's cell, past its intro; it names the support number to call) is uploaded with the phone and device as a lead that counts in the user's rewards (opened by its View details; each number with its label, opening without an error), where a payout UPI id can be added; a payout UPI id (asked for by a push) is checked, then kept once the OTP sent to the user is entered, and a ready reward paid out to it reads pending. */
@RunWith(RobolectricTestRunner::class)
class NBMyRewardsTest {
    @Test
    fun ownerDetailsAreSubmittedFromTheClickAndEarnLink() {
        AppSignIn.signIn("9000000002")
        val screen = Robolectric.buildActivity(NBClickNEarnUploadPhotos::class.java, AppSignIn.openLink("https://www.homeportal.example/clicknearn")).setup().visible().get()
        Finger.tap(screen.findViewById<TabLayout>(R.id.tl_parent).getTabAt(1)!!.view)
        val pages = screen.findViewById<ViewPager>(R.id.vp_click_n_earn)
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); pages.computeScroll() }   // frames drawn while the pages scroll (Robolectric draws none)
        val form = screen.supportFragmentManager.fragments.first { it is ClickEarnOwnerDetailsFragment }.requireView()
        PostWalk.choose(form.findViewById(R.id.city_spinner), "Bangalore")
        PostWalk.choose(form.findViewById(R.id.property_type_spinner), "RENT")
        listOf(R.id.name_input to "Suresh", R.id.contact_input to "9876543210").forEach { (id, text) ->
            form.findViewById<EditText>(id).also { Finger.tap(it) }.setText(text) }
        Finger.tap(form.findViewById(R.id.submit_button))
        fun lead() = JSONObject(URL(ApiUrls.baseUrl + "__stub/state").readText()).optJSONArray("crowdleads")?.let { all ->
            (0 until all.length()).map { all.getJSONObject(it) }.firstOrNull { it.optString("ownerPhone") == "9876543210" } }
        AppSignIn.idleUntil { lead() != null }
        assertEquals(listOf("Suresh", "RENT", "bangalore"), listOf("description", "propertyType", "city").map { lead()?.optString(it) })
    }

    @Test
    fun uploadedPhotoLeadIsCountedInRewards() {
        AppSignIn.signIn("9000000031")
        val home = AppSignIn.opened(Robolectric.buildActivity(NBSplashScreen::class.java).setup().get(), NBLauncherActivity::class.java)
        AppSignIn.idleUntil { Finger.shown(home.window.decorView, "Click & Earn") != null && AppPreferences.getString2("supportPhone", "") != "" }   // the home's services and the server's settings are in
        Finger.tap(Finger.shown(home.window.decorView, "Click & Earn")!!)
        val intro = AppSignIn.opened(home, NBClickNEarnIntroActivity::class.java)
        Finger.tap(Finger.shown(intro.window.decorView, "Skip Intro")!!)
        val screen = AppSignIn.opened(intro, NBClickNEarnUploadPhotos::class.java)
        assertEquals("Call +910000000000 for any help with your reward", screen.findViewById<TextView>(R.id.tv_call_us).text.toString())
        assertTrue(Finger.shown(screen.window.decorView, "Earn a reward for every To-Let board photo you upload that is verified") != null)
        shadowOf(screen.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Finger.tap(screen.findViewById(R.id.btn_pick_photos))
        val photo = File(screen.cacheDir, "lead.jpg").apply { writeBytes(ByteArray(64)) }
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivity, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))   // picked in the gallery
        val done = screen.findViewById<TextView>(R.id.tv_success_message)
        AppSignIn.idleUntil { done.text.startsWith("Upload successful") }
        // the photo as the app sent it (its compressed copy) reached the store, with the phone and the device that sent it
        val lead = JSONObject(URL(ApiUrls.baseUrl + "__stub/state").readText()).getJSONArray("crowdleads").let { all ->
            (0 until all.length()).map { all.getJSONObject(it) }.single { it.optString("phone") == "9000000031" } }
        val image = Base64.getDecoder().decode(lead.getString("image"))
        assertTrue(screen.cacheDir.listFiles()!!.any { it.name.startsWith("upload_") && it.readBytes().contentEquals(image) } && lead.optString("deviceId").isNotEmpty())
        val err = ByteArrayOutputStream().also { log -> val out = System.err   // what the screens log, still printed
            System.setErr(PrintStream(object : OutputStream() { override fun write(b: Int) { out.write(b); log.write(b) } }, true)) }
        Finger.tap(Finger.shown(screen.window.decorView, "View details")!!)
        val rewards = AppSignIn.opened(screen, NBMyRewards::class.java)
        val received = rewards.findViewById<TextView>(R.id.receivedCount)
        AppSignIn.idleUntil { received.text.toString() == "1" }
        // each number read with its label, on the window: the photo counts once, and is in verification
        fun seen(v: View) = v.isShown && v.width > 0 && v.height > 0
        assertEquals(listOf(listOf("Photos received", "1"), listOf("In verification", "1"), listOf("Earned", "₹0")),
            listOf(received, rewards.findViewById(R.id.inProgressCount), rewards.findViewById<TextView>(R.id.earnedAmount)).map { n ->
                Finger.texts(n.parent as View).also { assertTrue(seen(n) && seen((n.parent as ViewGroup).getChildAt(0))) } })
        Finger.tap(Finger.shown(rewards.window.decorView, "Add UPI id for payouts")!!)   // a payout UPI id is asked for from the rewards screen too
        val sheet = rewards.supportFragmentManager.findFragmentByTag("AddUPIBottomFragment") as AddUpiBottomSheet
        assertFalse(sheet.tvError.isShown)   // nothing is verified yet, so nothing failed
        assertFalse(err.toString(), err.toString().contains("JSONException"))
    }

    @Test
    fun onlyAVerifiedUpiIdIsKeptForPayouts() {
        AppSignIn.signIn("9000000002")
        (URL(ApiUrls.baseUrl + "api/v1/crowdleads").openConnection() as java.net.HttpURLConnection).apply {   // a lead whose reward the staff made ready to pay
            requestMethod = "POST"; doOutput = true
            outputStream.write("userId=u_tenant1&rewardStatus=READY_PAID&rewardAmount=150".toByteArray())
        }.responseCode
        val service = Robolectric.buildService(NBFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("app@fcm").addData("payload",
            """{"title":"Add your UPI id","message":"Get your rewards paid","deeplink":"https://www.homeportal.example/myrewards?setUpi=true","messageType":"NB_PUSH"}""").build())
        val push = shadowOf(shadowOf(service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single().contentIntent).savedIntent
        val rewards = Robolectric.buildActivity(NBMyRewards::class.java, AppSignIn.openLink(push, NBMyRewards::class.java)).setup().visible().get()
        val sheet = rewards.supportFragmentManager.findFragmentByTag("AddUPIBottomFragment") as AddUpiBottomSheet
        sheet.etUpi.setText("ravi")
        Finger.tap(sheet.btnVerify)
        AppSignIn.idleUntil { sheet.progressBar.visibility == View.GONE }
        assertEquals(View.VISIBLE, sheet.tvError.visibility)
        assertFalse(sheet.btnAddPayment.isEnabled)
        sheet.etUpi.setText("ravi@oksbi")
        Finger.tap(sheet.btnVerify)
        AppSignIn.idleUntil { sheet.llupiName.visibility == View.VISIBLE }
        assertEquals("Ravi Kumar", sheet.tvUPIName.text.toString())
        Finger.tap(sheet.btnAddPayment)
        AppSignIn.idleUntil { rewards.supportFragmentManager.findFragmentByTag("UPIOTPVerifyFragment") != null }
        val otpSheet = rewards.supportFragmentManager.findFragmentByTag("UPIOTPVerifyFragment") as UpiOtpDialogFragment
        otpSheet.etOtp.setText(JSONObject(URL(ApiUrls.baseUrl + "__stub/otp?phone=9000000002").readText()).getJSONObject("data").getString("otp"))
        Finger.tap(otpSheet.btnVerifyOTP)
        val accountId = rewards.findViewById<TextView>(R.id.accountId)
        AppSignIn.idleUntil { accountId.text.toString() == "ravi@oksbi" }
        assertEquals("ravi@oksbi", accountId.text.toString())
        AppSignIn.idleUntil { rewards.findViewById<TextView>(R.id.readyPaymentText).text.isNotEmpty() }   // the ready reward is shown (its own load, not the payout id's) before the user taps Transfer, which takes it as nothing to pay until then
        Finger.tap(rewards.findViewById(R.id.transferButton))   // the ready reward is paid out to that id: not from this backend, so it stays pending
        AppSignIn.idleUntil { rewards.supportFragmentManager.fragments.any { it is PaymentStatusDialog } }
        val sheet2 = rewards.supportFragmentManager.fragments.first { it is PaymentStatusDialog } as PaymentStatusDialog
        assertEquals("Payment Pending", sheet2.tvAmount.text.toString())
    }

    /** A single photo picked in the gallery is uploaded, and the wait shown meanwhile then closes. */
    @Test
    fun theWaitClosesOnceASinglePickedPhotoIsUploaded() {
        AppSignIn.signIn("9000000072")
        val screen = Robolectric.buildActivity(NBClickNEarnUploadPhotos::class.java, AppSignIn.openLink("https://www.homeportal.example/clicknearn")).setup().visible().get()
        shadowOf(screen.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Finger.tap(screen.findViewById(R.id.btn_pick_photos))
        val photo = File(screen.cacheDir, "single.jpg").apply { writeBytes(ByteArray(64)) }
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivity, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))   // picked in the gallery
        val wait = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertTrue(wait.isShowing)
        val done = screen.findViewById<TextView>(R.id.tv_success_message)
        AppSignIn.idleUntil { done.text.startsWith("Upload successful") }
        assertFalse(wait.isShowing)
    }

    /** A payout UPI id edited after it was checked must be checked again before Add takes it (Add stayed enabled and sent the old id). */
    @Test
    fun anEditedUpiIdIsCheckedAgainBeforeItIsAdded() {
        AppSignIn.signIn("9000000783")
        val rewards = Robolectric.buildActivity(NBMyRewards::class.java, AppSignIn.openLink("https://www.homeportal.example/myrewards", NBMyRewards::class.java)).setup().visible().get()
        AppSignIn.idleUntil { Finger.shown(rewards.window.decorView, "Add UPI id for payouts") != null }
        Finger.tap(Finger.shown(rewards.window.decorView, "Add UPI id for payouts")!!)
        val sheet = rewards.supportFragmentManager.findFragmentByTag("AddUPIBottomFragment") as AddUpiBottomSheet
        sheet.etUpi.setText("ravi")
        Finger.tap(sheet.tvokSBI)   // the suggested handle: ravi@oksbi
        Finger.tap(sheet.btnVerify)
        AppSignIn.idleUntil { sheet.llupiName.visibility == View.VISIBLE }
        assertTrue(sheet.btnAddPayment.isEnabled)
        sheet.etUpi.setText("ravi@okhdfcbank")
        assertFalse("Add is enabled for the unchecked ravi@okhdfcbank", sheet.btnAddPayment.isEnabled)
    }
}
