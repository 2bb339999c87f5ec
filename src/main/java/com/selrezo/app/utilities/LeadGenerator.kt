/*
 * Sends a form POST that creates a service lead from a source, the current user id, a lead type
 * and a city, and only logs the response or error. generateLead first resolves the city from
 * AppController's locationParams, then from the selected city in preferences. buildParams reads
 * that resolved city property when the request is built. If no city is found, the request is
 * skipped and a tracking event is recorded instead.
 */
package com.selrezo.app.utilities

import android.content.Context
import android.text.TextUtils
import com.android.volley.Request
import com.android.volley.VolleyError
import com.selrezo.app.AppController
import org.json.JSONObject

class LeadGenerator(private val context: Context, private val callback: NetworkCallback) {

    companion object {
        private val leadTypes = mapOf(
            "HS_CLEANING_LEAD" to 0,
            "HS_PAINTING_LEAD" to 0
        )
    }

    interface NetworkCallback
    var logTag = "PYPHelper"
        private set
    var city = ""
        private set

    fun generateLead(leadType: String, source: String) {
        // Reset on each call so a city from an earlier call never carries over.
        city = ""
        // Both the map and its "city" entry are checked for null before the cast.
        if (AppController.getInstance().locationParams != null && AppController.getInstance().locationParams["city"] != null) {
            city = AppController.getInstance().locationParams["city"] as String
        }
        // Falls back to the saved city when location data gave nothing or an empty string.
        if (city.isEmpty()) {
            city = AppPreferences.getSelectedCity().name
        }
        val apiHandler: ApiRequestHandler = object : ApiRequestHandler() {
            override fun onJsonResponse(response: JSONObject) {
                // Logging is wrapped so a failure while logging stays inside the callback.
                try {
                    CrashLogger.logVerbose(logTag, response.toString())
                } catch (e: Exception) {
                    CrashLogger.logException(e)
                }
            }

            override fun onStringResponse(response: String) {
                try {
                    CrashLogger.logVerbose(logTag, response)
                } catch (e: Exception) {
                    CrashLogger.logException(e)
                }
            }

            override fun buildParams(): Map<String, String> {
                // Starts from the base parameters and adds four keys, replacing any base entries
                // with the same names.
                val params = super.buildParams()
                params["source"] = source
                val userId = AppController.getInstance().userId
                params["userId"] = userId
                params["leadType"] = leadType
                params["city"] = city
                return params
            }

            override fun getUrl(): String {
                return ApiUrls.hsCreateServicesLeadUrl
            }

            // The base handling runs first, then the error is logged.
            override fun onError(error: VolleyError) {
                super.onError(error)
                CrashLogger.logException(error)
            }
        }
        CrashLogger.logVerbose(logTag, "city: $city")
        // Checked after the handler is built; if the preference name is empty too, no request is
        // sent.
        if (TextUtils.isEmpty(city)) {
            AppUtilities2.getInstance().trackEvent("tracking_events", "generateLead - empty city")
        }
        else {
            apiHandler.postFormForString(Request.Method.POST)
        }
    }
}
