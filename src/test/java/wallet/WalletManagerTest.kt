package wallet

import callbacks2.DefaultCallbacks
import com.selrezo.app.AppSignIn
import com.selrezo.app.models.WalletBestClaim
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 21 (wallet): the backend's best wallet claim for a plan, and the cash it takes off, capped by the wallet balance. */
@RunWith(RobolectricTestRunner::class)
class WalletManagerTest {
    @Test
    fun bestClaimIsCappedByTheWalletBalance() {
        val phone = "9000000002"
        AppSignIn.signIn(phone)
        var claims: List<WalletBestClaim>? = null
        WalletManager.fetchBestClaimsForPlans(listOf("TENANT_BASIC", "TENANT_RELAX"), object : DefaultCallbacks() {
            override fun onClaimsLoaded(list: List<WalletBestClaim>) {
                claims = list
            }
        })
        AppSignIn.idleUntil { claims != null }
        assertEquals("", WalletManager.findClaimIdForPlan("TENANT_BASIC", claims!!))
        val claim = claims!!.first { it.id == WalletManager.findClaimIdForPlan("TENANT_RELAX", claims!!) }
        assertEquals(150.0, WalletManager.getWalletAmount(), 0.0)
        assertEquals(150.0, WalletManager.calculateRedeemAmount(1499.0, claim), 0.0)
        assertEquals(0.0, WalletManager.calculateRedeemAmount(999.0, claim), 0.0)
    }
}
