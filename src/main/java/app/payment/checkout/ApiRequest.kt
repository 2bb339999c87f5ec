package app.payment.checkout

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The payment web view's client: pages open in the web view itself, and the loader is hidden once
 * a page has finished loading.
 */
internal class ApiRequest(private val fragment: PaymentWebViewFragment) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        fragment.binding.loader.root.visibility = View.GONE
    }
}
