package com.selrezo.app.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.selrezo.app.utilities.CrashLogger

/**
 * The onReceive() method of this class will receive the SMS retrieved
 * broadcast intents, which will have one of the following status codes:
 * - SUCCESS: the intent also includes EXTRA_CONSENT_INTENT, the intent
 * that prompts the user for consent to read the SMS.
 * - any other status: the retrieval failed.
 */
class SmsBroadcastReceiver : BroadcastReceiver() {
    // Used to pass status updates of SMS received to the registered listener.
    private var consentListener: SmsConsentListener? = null

    /**
     * A listener must be set before a broadcast arrives, because onReceive dereferences it with !!
     * and would throw otherwise.
     */
    fun setListener(listener: SmsConsentListener?) {
        consentListener = listener
    }

    interface SmsConsentListener {
        /**
         * Called with the intent that prompts the user for consent
         * to read the SMS.
         */
        fun onConsentIntent(intent: Intent?)

        fun onRetrieveFailed()
    }

    override fun onReceive(
        context: Context?,
        intent: Intent,
    ) {
        CrashLogger.logInfo("SmsBroadcastReceiver", "onReceive")
        // Broadcasts with any other action are ignored.
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
            // This throws if a retrieved broadcast carries no extras.
            val extras = intent.extras!!
            // A missing status gives a null code, which reaches the else branch and counts as a
            // failed retrieval.
            val status = extras[SmsRetriever.EXTRA_STATUS] as Status?
            val statusCode = status?.statusCode
            when (statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    // Get the user consent intent
                    val consentIntent = extras.getParcelable<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT)
                    consentListener!!.onConsentIntent(consentIntent)
                }
                // A timeout is handled the same way as every other failure.
                CommonStatusCodes.TIMEOUT -> consentListener!!.onRetrieveFailed()
                else -> consentListener!!.onRetrieveFailed()
            }
        }
    }
}
