/*
 * Sends a page data event to the create-event endpoint, adding type and rmPageData to the base
 * parameters; either may be null because the map allows null values. Responses are ignored, and
 * errors are logged after the parent handling runs.
 */
package com.selrezo.app.utilities

import com.android.volley.VolleyError
import org.json.JSONObject

class PageDataEventRequest constructor(private val type: String?, private val pageData: String?) :
    ApiRequestHandler() {

    override fun getUrl(): String = ApiUrls.createEventUrl

    override fun onJsonResponse(responseJson: JSONObject?) {}

    override fun onStringResponse(response: String?) {}

    override fun buildParams(): Map<String, String?>? {
        val map = super.buildParams()!!
        map.put("type", type)
        map.put("rmPageData", pageData)
        return map
    }

    override fun onError(error: VolleyError?) {
        super.onError(error)
        CrashLogger.logException(error)
    }
}
