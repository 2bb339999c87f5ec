/*
 * Sends an analytics payload to one of the HybridWebView sender methods chosen by the type string.
 * Empty content, an empty type or an unknown type sends nothing. Exceptions are logged, not
 * thrown.
 */
package com.selrezo.app.utilities

import android.text.TextUtils

fun sendAnalyticsEvent(
    hybridWebView: HybridWebView,
    content: String,
    type: String?
) {
    try {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(type)) {
            return
        }

        when (type) {
            "ga" -> hybridWebView.sendGAEvent(content)
            "fabric" -> hybridWebView.sendFabricEvent(content)
            "firebase" -> hybridWebView.sendFirebaseEvent(content)
            "facebook" -> hybridWebView.sendFacebookEvent(content)
            "firebaseV2" -> hybridWebView.sendFirebaseEventV2(content)
        }
    } catch (e: Exception) {
        CrashLogger.logException(e)
    }
}
