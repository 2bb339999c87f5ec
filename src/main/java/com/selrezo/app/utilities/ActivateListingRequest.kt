/*
 * Asks the backend to mark one property as active, then reports the outcome through the hybrid web
 * view or a toast. getUrl builds the endpoint from propertyId, and buildParams adds nothing to the
 * base parameters. The work happens in onStringResponse and onError, and onJsonResponse does
 * nothing. Both callbacks dismiss the optional progress dialog.
 */
package com.selrezo.app.utilities

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import com.android.volley.VolleyError
import com.selrezo.app.R
import org.json.JSONException
import org.json.JSONObject

class ActivateListingRequest(
    private val propertyId: String?,
    private val hybridWebView: HybridWebView,
    private val source: String,
    private val intent: Intent,
    private val context: Context,
    private val myProgressDialog: ProgressDialog?
) : ApiRequestHandler() {


    public override fun getUrl(): String {
        // For example, propertyId "P1" gives baseUrl + "api/v2/property/update/P1/state?..." with
        // fixed query parameters. A null propertyId is written into the path as the text "null".
        return ApiUrls.baseUrl + "api/v2/property/update/" + propertyId + "/state?state=true&inactiveReason=ACTIVATE&source=CONTINUE_LISTING_PYP"
    }

    override fun buildParams(): MutableMap<String, String> {
        return super.buildParams()
    }

    override fun onJsonResponse(response: JSONObject) {
    }

    override fun onStringResponse(response: String) {
        try {
            val jsonObject = JSONObject(response)
            // The match ignores case. Any other message, or a missing one, leads to the error
            // toast.
            if (jsonObject.optString("message").equals("success", ignoreCase = true)) {
                val otherParams = jsonObject.optJSONObject("otherParams")
                // If otherParams is missing or has no LIMIT_EXCEED key, the flag is false.
                val isLimitExceed = otherParams?.optBoolean("LIMIT_EXCEED") ?: false

                hybridWebView.handleLimitExceeded(isLimitExceed, source, intent)
            } else {
                AppUtilities2.getInstance().showToastAtOffset(context.getString(R.string.shared_something_went_wrong_not_that_any_hate), context as Activity, 112)
            }

        } catch (e: JSONException) {
            AppUtilities2.getInstance().showToastAtOffset(context.getString(R.string.shared_something_went_wrong_not_that_any_hate), context, 112)
            e.printStackTrace()
        }
        // This runs after both the success branch and the JSON failure branch, so the dialog
        // closes either way. It is nullable, so a caller may pass no dialog.
        myProgressDialog?.dismiss()
    }

    override fun onError(error: VolleyError) {
        AppUtilities2.getInstance().showToastAtOffset(context.getString(R.string.shared_something_went_wrong_not_that_any_hate), context, 112)
        error.printStackTrace()
        myProgressDialog?.dismiss()
    }

}
