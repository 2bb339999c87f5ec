/*
 * Opens the pay-rent flow in one of three forms, chosen by a saved preference: a native screen, a
 * custom tab, or a hybrid screen. When url is empty, the hybrid and web forms build a dashboard
 * URL from source, type and nbfr. A caller passing a null activity, source or type gets no
 * navigation at all.
 */
package com.selrezo.app.utilities

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.selrezo.app.AppController
import com.selrezo.app.activities.HybridPayRentActivity
import com.selrezo.app.activities.PayRentActivity
import java.util.Locale

object PayRentNavigator {
    fun openPayRent(
        activity: Activity?,
        source: String?,
        type: String?,
        nbfr: String,
        url: String,
    ) {
        if (activity != null && source != null && type != null) {
            // Defaults to "hybrid" and is lowercased, so "V1" matches "v1". Any unknown value,
            // including the default, takes the else branch.
            val version = AppPreferences.getString2("pay_rent_version_v889", "hybrid")
            when (version.lowercase(Locale.getDefault())) {
                "v1" -> {
                    // This path ignores source and url.
                    activity.startActivity(Intent(activity, PayRentActivity::class.java))
                    AppUtilities2.sendNbFrEvent(type, nbfr)
                }

                "web" -> {
                    // A dashboard URL is built only when url is empty; otherwise the given url
                    // is stored.
                    val dashBoardUrl =
                        if (TextUtils.isEmpty(url)) AppUtilities2.getUrlForPayRent(
                            source,
                            type,
                            nbfr
                        ) else url

                    // The chosen URL is stored in AppController before the custom tab is opened.
                    AppController.getInstance().trustIcon = dashBoardUrl

                    AppUtilities2.getInstance().displayChromeCustomTab(activity, 101)
                    AppUtilities2.sendNbFrEvent(type, nbfr)
                }

                else -> {
                    // An empty url gets a built dashboard URL in the "url" extra. Otherwise the
                    // url goes to HybridDeeplinkHandler with the "Pay Rent" label. This branch
                    // sends no nbfr event.
                    if (TextUtils.isEmpty(url)) {
                        val dashBoardUrl = AppUtilities2.getUrlForPayRent(source, type, nbfr)
                        activity.startActivity(
                            Intent(activity, HybridPayRentActivity::class.java)
                                .putExtra("url", dashBoardUrl)
                        )
                    } else {
                        HybridDeeplinkHandler.checkHybridDeeplinkConstraints(
                            activity,
                            url,
                            "Pay Rent"
                        )
                    }
                }
            }
        }
    }
}
