/*
 * Loads hybrid web pages, adding platform query parameters when a stored flag allows it, and logs
 * load-time events while the first page is loading. `loadPageUrl` posts the real load onto the web
 * view's message queue. `showLoader`, which the page calls through the JavaScript bridge, shares
 * the `firstLoad` flag with it. Until `showLoader` is first called, every load and that first
 * loader call each log a timing measured from app start.
 */
package com.selrezo.app.activities

import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView

import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.WebResourceCache

abstract class AdobeHybridWebActivity: BaseHybridWebActivity() {

    private var firstLoad = true
    override fun loadPageUrl(url: String?) {
        if (AppPreferences.getBoolean2("enable_hybrid_adobe_stitching", true)) {
            // Appends with "&" when the URL already has a query and with "?" otherwise, so
            // "page?id=1" becomes "page?id=1&platform=Android&v7=Android".
            val appendUrl = if (url.orEmpty().contains("?")) {
                "$url&platform=Android&v7=Android"
            } else url + "?platform=Android&v7=Android"
            // Runs the base load later on the web view's message queue, so the view with id
            // `webView` must be in the layout.
            findViewById<WebView>(R.id.webView).post {
                super.loadPageUrl(appendUrl)

                if (firstLoad) {
                    WebResourceCache.logMessage("AdobeCallback - $appendUrl")
                    AppUtilities2.logLoadTimeEvent(
                        "Hybrid_AdobeCallback",
                        appendUrl,
                        System.currentTimeMillis() - AppController.appStartTime
                    )
                }
            }
        }else {
            // With stitching off, the URL goes through unchanged and no timing is logged.
            super.loadPageUrl(url)
        }
    }

    override fun applyWebViewSettings(webView: WebView) {
        webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
    }

    @JavascriptInterface
    override fun showLoader(value: Boolean) {
        super.showLoader(value)

        if (firstLoad) {
            WebResourceCache.logMessage("showLoader - $value")
            AppUtilities2.logLoadTimeEvent("Hybrid_hideLoader", "HybridPageLoaded", System.currentTimeMillis() - AppController.appStartTime)
        }

        // Cleared whether `value` is true or false, so only the first loader call is logged.
        firstLoad = false
    }

    @JavascriptInterface
    fun toggleCaching(cachingStrategy: String?) : String {
        // Always returns this fixed text and changes no settings.
        return "Depreciated, Won't work here"
    }
}
