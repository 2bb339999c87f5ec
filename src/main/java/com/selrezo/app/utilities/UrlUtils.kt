/*
 * Rebuilds a URL without one named query parameter. The path and fragment are kept, and every
 * other name keeps its first value.
 */
package com.selrezo.app.utilities

import android.net.Uri
import kotlin.jvm.JvmStatic

object UrlUtils {
    @JvmStatic
    fun removeQueryParam(url: String?, paramToRemove: String): String? {
        // Null or empty input returns null without parsing.
        if (url == null || url.isEmpty()) {
            return null
        }
        return try {
            val uri = Uri.parse(url)
            val paramNames = uri.queryParameterNames
            val updatedUri = uri.buildUpon().clearQuery()
            // Names come from a set, so a repeated name is appended once with its first value
            // only. Removing b from a=1&a=2&b=3 gives a=1.
            for (param in paramNames) {
                if (param != paramToRemove) {
                    updatedUri.appendQueryParameter(param, uri.getQueryParameter(param))
                }
            }
            if (updatedUri.toString().isNotEmpty()) updatedUri.toString() else null
        } catch (e: Exception) {
            CrashLogger.logException(e)
            null
        }
    }
}
