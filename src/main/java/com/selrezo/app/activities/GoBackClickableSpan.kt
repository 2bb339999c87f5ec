/*
 * Clickable text span that sends the sign-up flow back to the existing phone number and records a
 * go-back event.
 */
package com.selrezo.app.activities

import android.text.style.ClickableSpan
import android.view.View

class GoBackClickableSpan(private val activity: NBSingleSignUpFlowActivity) : ClickableSpan() {
    override fun onClick(widget: View) {
        activity.onExistingPhone(activity.existingPhone)
        activity.trackEvent("newPhoneVerify-goBack")
    }
}
