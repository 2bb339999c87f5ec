/*
 * Fetches a property from a URL and stores its data and amenities in the app-wide controller and
 * its city in preferences. It parses the data into a model and starts the given intent with that
 * model under "PROPERTY". Errors show a toast. The progress dialog is dismissed on the main thread
 * if it is still showing.
 */
package com.selrezo.app.utilities

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import com.android.volley.VolleyError
import com.selrezo.app.AppController
import com.selrezo.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class OpenPropertyRequest(
    private val url: String,
    private val intent: Intent,
    private val context: Context,
    private val myProgressDialog: ProgressDialog
) : ApiRequestHandler() {

    public override fun getUrl(): String {
        return url
    }

    override fun onJsonResponse(response: JSONObject) {
    }

    override fun onStringResponse(response: String) {
        try {

            CrashLogger.logDebug("HybridWebActivity"," fetchPropertyObject: "+response)
            val obj = JSONObject(response)
            // A missing "data" object throws JSONException, so no screen opens.
            val data = obj.getJSONObject("data")
            AppController.getInstance().propertyJson = data
            // optJSONObject yields null when amenities is missing or is not an object, and that
            // null is stored.
            AppController.getInstance().propertyAmenities = data.optJSONObject("amenities")
            AppPreferences.saveSelectedCity(AppPreferences.getSupportedCityByName(data.optString("city")))
            val propertyModel = AppUtilities2.parsePropertyItem(data)
            intent.putExtra("PROPERTY", propertyModel)
            // setFlags replaces any flags already on the intent with NEW_TASK only. Starting an
            // activity from a context that is not an Activity needs NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)

        } catch (e: JSONException) {
            e.printStackTrace()
            CrashLogger.logException(e)
            AppUtilities2.getInstance().showToastAtOffset(context.getString(R.string.shared_something_went_wrong_not_that_any_hate), context, 112)
            // After this direct dismiss, isShowing is false, so the finally block does not post a
            // second dismissal.
            if (myProgressDialog.isShowing)
                myProgressDialog.dismiss()
        } finally {
            // dismiss on the main thread
            if (myProgressDialog.isShowing)
                CoroutineScope(Dispatchers.Main).launch { myProgressDialog.dismiss() }
        }
    }

    override fun onError(error: VolleyError) {
        if (myProgressDialog.isShowing)
            CoroutineScope(Dispatchers.Main).launch { myProgressDialog.dismiss() }
        AppUtilities2.getInstance().showToastAtOffset(context.getString(R.string.shared_something_went_wrong_not_that_any_hate), context, 112)
    }

}
