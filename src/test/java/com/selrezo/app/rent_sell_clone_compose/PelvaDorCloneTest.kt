package com.selrezo.app.rent_sell_clone_compose

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import com.selrezo.app.AppSignIn
import com.selrezo.app.activities.PropertyInDetailActivity
import com.selrezo.app.utilities.ApiUrls
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Job 16 (clone a listing): a sale listing listed again for rent becomes a new rent listing of the same place, which the screen opens; a deposit below the rent is refused with the form's message. */
@RunWith(RobolectricTestRunner::class)
class PelvaDorCloneTest {
    private fun cloneForRent(deposit: String): PelvaDorCloneComposeActivity {
        AppSignIn.signIn("9000000001")
        val intent = PelvaDorCloneComposeActivity.createIntent(RuntimeEnvironment.getApplication(), "p_sale_1", "bangalore", "AP", "RENT")
        val screen = Robolectric.buildActivity(PelvaDorCloneComposeActivity::class.java, intent).setup().get()
        val vm = ViewModelProvider(screen)[PelvaDorViewModel::class.java]
        vm.setRentAmount("30000")
        vm.setDepositAmount(deposit)
        vm.setAvailableFrom("01-Jan-2027")
        vm.setVegPreference(2)
        vm.setFurnishing("Semi-Furnished")
        vm.toggleTenantType(2)
        vm.submitListing()
        val end = System.currentTimeMillis() + 10_000
        while (deposit.toInt() >= 30000 && shadowOf(screen).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    @Test
    fun saleListingClonedForRentIsANewRentListing() {
        val next = shadowOf(cloneForRent("90000")).nextStartedActivity
        assertEquals(PropertyInDetailActivity::class.java.name, next.component!!.className)
        val clone = JSONObject(URL(ApiUrls.propertyV3AltUrl + next.getStringExtra("propertyId")).readText()).getJSONObject("data")
        assertEquals("RENT", clone.getString("productType"))
        assertEquals(30000, clone.getInt("rent"))
        assertEquals("loc_whitefield", clone.getString("localityId"))
    }

    @Test
    fun aDepositBelowTheRentIsRefused() {
        assertNull(shadowOf(cloneForRent("20000")).nextStartedActivity)
        assertEquals("Deposit cannot be less than Rent", ShadowToast.getTextOfLatestToast())
    }
}
