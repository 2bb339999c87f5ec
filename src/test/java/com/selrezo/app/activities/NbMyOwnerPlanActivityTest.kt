package com.selrezo.app.activities

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.view.ViewGroup
import android.widget.TextView
import com.selrezo.app.AppSignIn
import com.selrezo.app.Finger
import com.selrezo.app.Finger.shown
import com.selrezo.app.R
import com.selrezo.app.models.WalletBestClaim
import com.selrezo.app.utilities.AppPreferences
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import wallet.WalletPlanDialogs

/** Job 19 (owner plans), from the launcher by touch: on the home for renting, the feed's Owner Plans cell opens the owner plans, which show the backend's owner plans (read from its list); a plan's Subscribe opens its checkout page. */
@RunWith(RobolectricTestRunner::class)
class NbMyOwnerPlanActivityTest {
    @Test
    fun ownerPlansCellOpensTheOwnerPlans() {
        AppSignIn.signIn("9000000001")
        val splash = Robolectric.buildActivity(NBSplashScreen::class.java).setup().get()
        var launch: Intent? = null
        AppSignIn.idleUntil { launch = shadowOf(splash).nextStartedActivity; launch != null }
        val home = Robolectric.buildActivity(NBLauncherActivity::class.java, launch).setup().visible().get()
        AppSignIn.idleUntil { shown(home.window.decorView, "Pay Rent") != null }
        Finger.tap(home.findViewById(R.id.sell_tile))   // "Rent": the home for renting, with its Owners section
        AppSignIn.idleUntil { shown(home.window.decorView, "Owner Plans") != null }
        Finger.tap(shown(home.window.decorView, "Owner Plans")!!)

        val plans = AppSignIn.opened(home, NbMyOwnerPlanActivity::class.java)
        val list = plans.findViewById<RecyclerView>(R.id.recycler)
        AppSignIn.idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        assertTrue(Finger.scrollUntil(list) { shown(list, "Owner Relax") != null })   // the cards' texts, below the window
        assertTrue(Finger.scrollUntil(list) { shown(list, "Subscribe") != null })
        Finger.tap(shown(list, "Subscribe")!!)   // buys the plan: the checkout page of Owner Relax at its price as shown (3,999); nothing is paid
        val checkout = AppSignIn.opened(plans, NBWebViewActivity::class.java)
        assertEquals("checkout?plan=OWNER_RELAX-3,999", Uri.decode(shadowOf(checkout.findViewById<WebView>(R.id.web_view)).lastLoadedUrl.substringAfterLast('/')))
    }

    @Test
    fun ownerPlanAmountOfALakhIsGroupedInLakhs() {
        val plan = com.selrezo.app.models.NbOwnerPlanItems()
        plan.setAmount("133333")   // as the backend's owner plans list gives it
        assertEquals("1,33,333", plan.amount)
    }

    @Test
    fun walletClaimPriceShowsWithADiscountTextThatHasNoIconMark() {
        // the plans' discount text as the server's settings may give it, without the "@b" icon mark
        AppPreferences.putString2("discount_info_text_in_plans", "@discount NBcash Applied")
        AppPreferences.putDouble("wallet_amount", 500.0)
        val claim = WalletBestClaim("wc_owner", "CLAIM", listOf("OWNER_RELAX"), "FLAT", 200.0, 300.0, termsAndConditions = "", active = true)
        val price = TextView(RuntimeEnvironment.getApplication())
        WalletPlanDialogs.styleBreakupTextWithDiscount(price, "3,999", 0.0, listOf(claim), "OWNER_RELAX")
        assertTrue(price.text.toString(), price.text.toString().endsWith("NBcash Applied"))
    }
}
