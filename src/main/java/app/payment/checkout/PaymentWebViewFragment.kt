/*
 * Hosts a WebView that shows a payment page, either loaded from a URL or rendered from given HTML,
 * depending on which factory built it. A JavaScript bridge named android lets the page report a
 * ClientRedirectionData, which is logged and handed to the checkout activity. The bridge is
 * removed on teardown, and initialize injects dependencies through a payment module built from the
 * host activity.
 */
package app.payment.checkout

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import app.ui.base.BaseFragment
import com.selrezo.calrador.CheckOutActivity
import com.selrezo.calrador.ClientRedirectionData
import com.selrezo.calrador.NbPayWebViewInterface
import bindings.PaymentWebViewBinding
import di.DaggerPaymentComponent
import di.PaymentModule

class PaymentWebViewFragment : BaseFragment<CheckoutViewModel>(
    layoutResId = R.layout.payment_web_view,
    viewModelClass = CheckoutViewModel::class
) {
    companion object {
        const val MIN_VALUE_FIELD_E: Int = 0
    }

    /**
     * Null when the host is not a CheckOutActivity, and in that case the callback drops the result
     * without notice.
     */
    private val checkoutActivity by lazy { (this.requireActivity() as? CheckOutActivity) }
    /**
     * Set only in onViewCreated, and only when the payment_Id argument exists; reading it before
     * then throws.
     */
    lateinit var paymentId: String

    internal val binding by lazy { PaymentWebViewBinding.bind(rootView) }


    /**
     * Called by the page through the bridge; a null result is logged as an empty string and not
     * forwarded.
     */
    private val paymentCompletionCallback: (ClientRedirectionData?) -> Unit = {
        logEvent("PaymentCompletionCallback", mapOf("dataFromWeb" to (it?.toString() ?: "")))
        it?.let {
            checkoutActivity?.handlePaymentResult(it)
        }
    }

    private val jsInterface by lazy { NbPayWebViewInterface(paymentCompletionCallback) }

    private val webViewClient by lazy { ApiRequest(this) }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val displayMetrics = resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels
        // The loader is a square half the screen width, so a screen 1080 px wide gives a 540 x 540
        // loader.
        var loaderSize = screenWidth / 2
        binding.loader.loaderView.layoutParams.width = loaderSize
        binding.loader.loaderView.layoutParams.height = loaderSize
        binding.loader.root.visibility = View.VISIBLE
        binding.loader.loaderText.text = getString(R.string.cancel)
        val url = arguments?.getString("webViewUrl")
        url?.let {
            binding.webView.loadUrl(it)
        }
        arguments?.getString("payment_Id")?.let {
            paymentId = it
        }

        val htmlContent = arguments?.getString("webViewHTML")
        htmlContent?.let {
            binding.webView.loadDataWithBaseURL(null, it, "text/html", "UTF-8", "")
        }

        binding.webView.settings.javaScriptEnabled = true
        // The page reaches jsInterface as window.android.
        binding.webView.addJavascriptInterface(jsInterface, "android")
        binding.webView.webViewClient = webViewClient
    }

    object PaymentWebViewFactory {
        fun newUrlInstance(
            url: String,
            paymentId: String
        ): PaymentWebViewFragment {
            val fragment = PaymentWebViewFragment()
            val bundle = Bundle()
            bundle.putString("webViewUrl", url)
            bundle.putString("payment_Id", paymentId)
            fragment.arguments = bundle
            return fragment
        }

        fun newHtmlInstance(
            html: String,
            paymentId: String
        ): PaymentWebViewFragment {
            val fragment = PaymentWebViewFragment()
            val bundle = Bundle()
            bundle.putString("webViewHTML", html)
            bundle.putString("payment_Id", paymentId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onDestroy() {
        binding.webView.removeJavascriptInterface("android")
        super.onDestroy()
    }

    /**
     * Removing the bridge with the view stops the page from calling back into a fragment that has
     * no view.
     */
    override fun onDestroyView() {
        binding.webView.removeJavascriptInterface("android")
        super.onDestroyView()
    }

    /**
     * This is a hard cast, unlike checkoutActivity, so a host of any other type throws
     * ClassCastException here.
     */
    override fun initialize() {
        DaggerPaymentComponent.builder()
            .paymentModule(PaymentModule(requireActivity() as CheckOutActivity))
            .build()
            .inject(this)
    }
}
