/*
 * Fetches phone-number details for a token and then logs in with them. The token goes into the
 * request path. The string response is parsed, phoneNumber is copied to phone_number, and the
 * result is passed to the login call with an inline handler that acts like the separate login
 * callbacks. A parse error or a network error instead resets the activity and clicks the ordinary
 * sign-up button. Each exit path turns progress off.
 */
package com.selrezo.app.activities

import android.app.TaskStackBuilder
import android.content.Intent
import android.widget.Toast
import com.android.volley.VolleyError
import callbacks2.LoginHandler
import com.selrezo.app.AppController
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.utilities.ApiRequestHandler
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.AuthApi
import com.selrezo.app.utilities.CrashLogger
import org.json.JSONObject

class TruecallerPhoneDetailRequest(
    private val token: String,
    private val activity: NBSingleSignUpFlowActivity
) : ApiRequestHandler() {

    override fun onStringResponse(response: String) {
        try {
            val details = JSONObject(response)
            // The login call and the failure handler read phone_number, so the response's
            // phoneNumber is copied under that key before login starts.
            if (details.has("phoneNumber")) {
                details.put("phone_number", details.getString("phoneNumber"))
            }
            // The inline handler captures details, which it needs to put the number back into the
            // phone field if login fails.
            AuthApi.loginWithTrueProfile(details, object : LoginHandler() {
                override fun onLoginFailed(inputParams: MutableMap<String, String>?, displayMessage: String?, logMessage: String?) {
                    super.onLoginFailed(inputParams, displayMessage, logMessage)
                    AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_TRUE_LOGIN, "true_login_failed", HashMap())
                    activity.showProgress(false)
                    activity.setAwaitingMissedCall(false)
                    activity.et_signup_phone.setText(details.optString("phone_number"))
                    Toast.makeText(activity, "Missed call login not available", Toast.LENGTH_SHORT).show()
                }

                override fun onLoginSuccess(response: JSONObject?) {
                    super.onLoginSuccess(response)
                    AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_TRUE_LOGIN, "true_login_success", HashMap())
                    activity.showProgress(false)
                    val stackBuilder = TaskStackBuilder.create(AppController.getInstance())
                    stackBuilder.addParentStack(NBLauncherActivity::class.java)
                    stackBuilder.addNextIntent(Intent(activity, NBLauncherActivity::class.java))
                    stackBuilder.startActivities()
                }
            })
        } catch (e: Exception) {
            // Covers malformed JSON and errors while starting login. The waiting state is reset
            // and the normal sign-up runs, as on a network error.
            CrashLogger.logException(e)
            activity.showProgress(false)
            activity.setAwaitingMissedCall(false)
            activity.btn_signup.performClick()
        }
    }

    /**
     * Left empty, because this request acts on the raw string in onStringResponse.
     */
    override fun onJsonResponse(response: JSONObject) {}

    override fun getUrl(): String {
        // The token is appended as-is as the final path segment.
        return "https://sdk-otp-verification-noneu.truecaller.com/v1/otp/installation/phoneNumberDetail/$token"
    }

    /**
     * A network failure takes the same fallback as a parse error: progress and the waiting flag
     * are cleared, then the sign-up button is clicked in code so the regular flow goes on.
     */
    override fun onError(error: VolleyError) {
        CrashLogger.logDebug(activity.TAG, "truecaller token: handleError " + error.localizedMessage)
        CrashLogger.logException(error)
        activity.showProgress(false)
        activity.setAwaitingMissedCall(false)
        activity.btn_signup.performClick()
    }
}
