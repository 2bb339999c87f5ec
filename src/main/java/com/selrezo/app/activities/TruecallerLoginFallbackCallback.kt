/*
 * Reacts to the outcome of a login attempt on behalf of the sign-up activity. When it fails, the
 * handler logs the failure, turns off progress, resets the waiting flag, refills the phone field
 * from details and tells the user with a toast. When it succeeds, it logs and opens the launcher
 * on a newly built task stack.
 */
package com.selrezo.app.activities

import android.app.TaskStackBuilder
import android.content.Intent
import android.widget.Toast
import callbacks2.LoginHandler
import com.selrezo.app.AppController
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.utilities.AppUtilities2
import org.json.JSONObject

class TruecallerLoginFallbackCallback(
    private val activity: NBSingleSignUpFlowActivity,
    private val details: JSONObject
) : LoginHandler() {

    override fun onLoginFailed(inputParams: MutableMap<String, String>?, displayMessage: String?, logMessage: String?) {
        super.onLoginFailed(inputParams, displayMessage, logMessage)
        AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_TRUE_LOGIN, "true_login_failed", HashMap())
        activity.showProgress(false)
        activity.setAwaitingMissedCall(false)
        // optString keeps a missing phone_number from throwing, so the reset and the toast still
        // run.
        activity.et_signup_phone.setText(details.optString("phone_number"))
        Toast.makeText(activity, "Truecaller login not available", Toast.LENGTH_SHORT).show()
    }

    override fun onLoginSuccess(response: JSONObject?) {
        super.onLoginSuccess(response)
        AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_TRUE_LOGIN, "true_login_success", HashMap())
        activity.showProgress(false)
        // The stack builder uses the application context. Parents declared for the launcher are
        // added before the launcher intent, which shapes back navigation from it.
        val stackBuilder = TaskStackBuilder.create(AppController.getInstance())
        stackBuilder.addParentStack(NBLauncherActivity::class.java)
        stackBuilder.addNextIntent(Intent(activity, NBLauncherActivity::class.java))
        stackBuilder.startActivities()
    }
}
