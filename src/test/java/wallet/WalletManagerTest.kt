package wallet

import android.os.Looper
import callbacks2.DefaultCallbacks
import callbacks2.LoginHandler
import com.selrezo.app.models.WalletBestClaim
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AuthApi
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 21 (wallet): the backend's best wallet claim for a plan, and the cash it takes off, capped by the wallet balance. */
@RunWith(RobolectricTestRunner::class)
class WalletManagerTest {
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun bestClaimIsCappedByTheWalletBalance() {
        val phone = "9000000002"
        URL(ApiUrls.baseUrl + "api/v2/account/otp/send?phone=$phone").readText()
        val otp = JSONObject(URL(ApiUrls.baseUrl + "__stub/otp?phone=$phone").readText()).getJSONObject("data").getString("otp")
        AuthApi.verifyOtp(true, hashMapOf("phone" to phone, "otp" to otp), object : LoginHandler() {})
        idleUntil { AppPreferences.isLoggedIn() }
        var claims: List<WalletBestClaim>? = null
        WalletManager.fetchBestClaimsForPlans(listOf("TENANT_BASIC", "TENANT_RELAX"), object : DefaultCallbacks() {
            override fun onClaimsLoaded(list: List<WalletBestClaim>) {
                claims = list
            }
        })
        idleUntil { claims != null }
        assertEquals("", WalletManager.findClaimIdForPlan("TENANT_BASIC", claims!!))
        val claim = claims!!.first { it.id == WalletManager.findClaimIdForPlan("TENANT_RELAX", claims!!) }
        assertEquals(150.0, WalletManager.getWalletAmount(), 0.0)
        assertEquals(150.0, WalletManager.calculateRedeemAmount(1499.0, claim), 0.0)
        assertEquals(0.0, WalletManager.calculateRedeemAmount(999.0, claim), 0.0)
    }
}
