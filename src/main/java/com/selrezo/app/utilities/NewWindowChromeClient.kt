/*
 * Lets a WebView handle requests for a new window by returning a fresh WebView through the
 * message's transport. Returns false if the view, message or transport is missing, or if anything
 * throws.
 */
package com.selrezo.app.utilities

import android.os.Message
import android.webkit.WebChromeClient
import android.webkit.WebView

class NewWindowChromeClient : WebChromeClient() {
    override fun onCreateWindow(
        view: WebView?,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?
    ): Boolean {
        try {
            val context = view?.context ?: return false
            val newWebView = WebView(context)
            val transport = resultMsg?.obj as? WebView.WebViewTransport ?: return false
            transport.webView = newWebView
            resultMsg.sendToTarget()
            return true
        } catch (e: Exception) {
            CrashLogger.logException(e)
            return false
        }
    }
}
