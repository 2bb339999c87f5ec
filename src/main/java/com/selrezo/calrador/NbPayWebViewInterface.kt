/*
 * Exposes a method for WebView JavaScript to call with a JSON payment result, which Moshi parses
 * into ClientRedirectionData before it is passed to the callback.
 */
package com.selrezo.calrador

import android.util.Log
import android.webkit.JavascriptInterface
import androidx.annotation.Keep
import com.squareup.moshi.Moshi
import java.io.IOException

class NbPayWebViewInterface(val paymentCompletionCallback: (ClientRedirectionData) -> Unit) {
    @JavascriptInterface
    @Keep
    @Throws(IOException::class)
    fun paymentCompletion(jsonString: String) {
        Log.d(TAG, "paymentCompletion: received ${jsonString.length} chars")
        val webViewResult: ClientRedirectionData? =
            Moshi.Builder().build().adapter(ClientRedirectionData::class.java).fromJson(jsonString)
        // A null parse result, such as the JSON literal null, skips the callback, while malformed
        // JSON throws out of this method.
        webViewResult?.let {
            Log.d(TAG, "paymentCompletion : webviewresult ${it.status}")
            paymentCompletionCallback.invoke(it)
        }
    }

    companion object {
        const val TAG = "NbPayWebViewInterface"
    }
}
