/*
 * Loads a record from a URL the caller supplies and stores its data object in the app-wide
 * controller. It saves the selected city in preferences, then starts the given intent. The
 * progress dialog is dismissed on the main thread whether parsing succeeds or fails. A network
 * error dismisses it and shows a toast.
 */
package com.selrezo.app.utilities

import android.app.Activity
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

class FetchUserDataRequest(
    private val url: String,
    private val context: Context,
    private val intent: Intent,
    private val myProgressDialog: ProgressDialog
) : ApiRequestHandler() {

    public override fun getUrl(): String {
        return url
    }

    override fun onJsonResponse(response: JSONObject) {
    }

    override fun onStringResponse(response: String) {
        try {
            val obj = JSONObject(response)
            // getJSONObject throws if "data" is absent. That sends control to the catch block, so
            // the intent is never started.
            val data = obj.getJSONObject("data")
            AppController.getInstance().propertyJson = data
            // The city is looked up by name from the "city" field before the intent starts, so it
            // is saved before the next screen opens.
            AppPreferences.saveSelectedCity(AppPreferences.getSupportedCityByName(data.optString("city")))
            context.startActivity(intent)
        } catch (e: JSONException) {
            CrashLogger.logException(e)
            AppUtilities2.getInstance().showToastAtOffset(context.getString(R.string.shared_something_went_wrong_not_that_any_hate), context, 112)
        } finally {
            // dismiss on the main thread
            if (myProgressDialog.isShowing)
                // The dismissal is posted to Dispatchers.Main, so it runs on the UI thread
                // whatever thread delivered the response.
                CoroutineScope(Dispatchers.Main).launch { myProgressDialog.dismiss() }
        }
    }

    override fun onError(error: VolleyError) {
        if (myProgressDialog.isShowing)
            CoroutineScope(Dispatchers.Main).launch { myProgressDialog.dismiss() }
        AppUtilities2.getInstance().showToastAtOffset(context.getString(R.string.shared_something_went_wrong_not_that_any_hate), context as Activity, 112)
    }

}
