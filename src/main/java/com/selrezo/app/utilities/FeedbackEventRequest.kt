/*
 * Posts a feedback event of a given type to the user feedback event endpoint, adding type and
 * feedback_data to the base parameters. Successful responses are ignored; on error the parent
 * handling runs first and the error is then sent to CrashLogger.
 */
package com.selrezo.app.utilities

import com.android.volley.VolleyError
import org.json.JSONObject

class FeedbackEventRequest
    (private val type: String, private val feedbackData: String) : ApiRequestHandler() {

    override fun getUrl(): String = ApiUrls.userFeedbackCreateEventUrl

    override fun onJsonResponse(jsonResponse: JSONObject?) {}

    override fun onStringResponse(stringResponse: String?) {}

    override fun buildParams(): Map<String, String> =
        super.buildParams()!!.apply {
            put("type", type)
            put("feedback_data", feedbackData)
        }

    override fun onError(error: VolleyError?) {
        super.onError(error)
        CrashLogger.logException(error)
    }
}
