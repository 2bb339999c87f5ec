package com.selrezo.app.activities

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.rewards.payment.AddUpiBottomSheet
import com.selrezo.app.AppSignIn
import com.selrezo.app.R
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.app.utilities.AppUtilities2
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 31 (rewards, Click & Earn): an uploaded photo lead counts in the user's rewards; a payout UPI id is checked before it can be added. */
@RunWith(RobolectricTestRunner::class)
class NBMyRewardsTest {
    @Test
    fun uploadedPhotoLeadIsCountedInRewards() {
        AppSignIn.signIn("9000000031")
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "lead.jpg").apply { writeBytes(ByteArray(64)) }
        val reply = AppUtilities2.uploadFile(1, ApiUrls.crowdLeadCreateV1Url, photo.path, "image", hashMapOf("type" to "CLICK_AND_EARN"))
        assertTrue(reply, reply.contains("200"))
        val rewards = Robolectric.buildActivity(NBMyRewards::class.java).setup().get()
        val received = rewards.findViewById<TextView>(R.id.receivedCount)
        AppSignIn.idleUntil { received.text.toString() == "1" }
        assertEquals("1", received.text.toString())
    }

    @Test
    fun onlyAValidUpiIdCanBeAdded() {
        AppSignIn.signIn("9000000002")
        val rewards = Robolectric.buildActivity(NBMyRewards::class.java, Intent().putExtra("setUpi", true)).setup().get()
        val sheet = rewards.supportFragmentManager.findFragmentByTag("AddUPIBottomFragment") as AddUpiBottomSheet
        sheet.etUpi.setText("ravi")
        sheet.btnVerify.performClick()
        AppSignIn.idleUntil { sheet.progressBar.visibility == View.GONE }
        assertEquals(View.VISIBLE, sheet.tvError.visibility)
        assertFalse(sheet.btnAddPayment.isEnabled)
        sheet.etUpi.setText("ravi@oksbi")
        sheet.btnVerify.performClick()
        AppSignIn.idleUntil { sheet.llupiName.visibility == View.VISIBLE }
        assertEquals("Ravi Kumar", sheet.tvUPIName.text.toString())
        assertTrue(sheet.btnAddPayment.isEnabled)
    }
}
