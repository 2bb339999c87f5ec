/*
 * Submits free-text app feedback with a category and an optional star rating. It logs an
 * APP_FEEDBACK_SUBMITTED custom event whether the request succeeds or fails. A string response can
 * also show a thank-you toast.
 */
package com.selrezo.app.utilities

import android.widget.Toast
import com.android.volley.VolleyError
import com.selrezo.app.AppController
import org.json.JSONObject

class FreeTextFeedbackRequest constructor(
    private val eventSuffix: String,
    private val showToast: Boolean,
    private val feedbackText: String,
    private val type: String,
    private val starRating: Int
) : ApiRequestHandler() {

    override fun getUrl(): String = ApiUrls.userFeedbackAppUrl

    override fun onJsonResponse(responseJson: JSONObject?) {}

    override fun onStringResponse(response: String?) {
        try {
            val env = HashMap<String, String>()
            env["source"] = "navigation_menu"
            // The event name is the fixed prefix plus eventSuffix, so each caller chooses which
            // event is recorded.
            AppUtilities2.getInstance().logCustomEvent("cne_custom_event" + eventSuffix, "APP_FEEDBACK_SUBMITTED", env)
            if (showToast) {
                Toast.makeText(AppController.getInstance(), "Thank you for your feedback", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    override fun buildParams(): Map<String, String>? {
        val params = super.buildParams()!!
        params["content"] = feedbackText
        params["category"] = type
        // A rating of 0 or less is left out; for example, starRating 0 sends only content and
        // category.
        if (starRating > 0) params["star"] = starRating.toString()
        return params
    }

    override fun onError(error: VolleyError?) {
        super.onError(error)
        val env = HashMap<String, String>()
        env["source"] = "navigation_menu"
        AppUtilities2.getInstance().logCustomEvent("cne_custom_event" + eventSuffix, "APP_FEEDBACK_SUBMITTED", env)
    }
}
