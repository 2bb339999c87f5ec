/*
 * Runs the Play services SMS User Consent flow for one activity. startSmsUserConsent asks the
 * client to listen and, on success, registers a broadcast receiver and lifecycle callbacks. The
 * receiver hands back a consent intent, which is launched only if it resolves to the expected
 * consent screen. The activity must forward onActivityResult here so the approved message and its
 * extracted OTP reach the listener. The receiver follows start and stop of activities of the same
 * class, and the callbacks remove themselves on destroy or release.
 */
package com.selrezo.app.utilities

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.selrezo.app.receivers.SmsBroadcastReceiver

class SmsRetrieverHelper(private val activity: Activity) {

    /**
     * Set by startSmsUserConsent; while it is null, every listener call is skipped.
     */
    private var listener: SmsRetrievalListener? = null
    /**
     * Matched in onActivityResult to recognise the consent screen's result.
     */
    private val consentRequestCode = 7
    /**
     * One receiver instance is reused across every register and unregister cycle.
     */
    private val smsReceiver = SmsBroadcastReceiver()

    interface SmsRetrievalListener {
        fun onOtpReceived(otp: String?)
        fun onSmsReceived(msg: String?)
        fun onListenerAttached()
        fun onListenerFailed()
        fun onSmsFailed()
    }

    // Ties the SMS receiver registration to the lifecycle of the hosting activity
    private val lifecycleCallbacks: Application.ActivityLifecycleCallbacks =
        object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {
                // This matches by class name rather than identity, so any instance of the same
                // activity class triggers it.
                if (activity.javaClass.name == this@SmsRetrieverHelper.activity.javaClass.name) {
                    registerSmsReceiver()
                }
            }

            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {
                if (activity.javaClass.name == this@SmsRetrieverHelper.activity.javaClass.name) {
                    unregisterSmsReceiver()
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                if (activity.javaClass.name == this@SmsRetrieverHelper.activity.javaClass.name) {
                    // Destroy only removes these callbacks; the receiver is left to the stop
                    // handler or release.
                    unregisterLifecycleCallbacks()
                }
            }
        }

    private fun registerLifecycleCallbacks() {
        activity.application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    private fun unregisterLifecycleCallbacks() {
        activity.application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    private fun registerSmsReceiver() {
        // The consent listener is reset on each registration, replacing the previous one.
        smsReceiver.setListener(object : SmsBroadcastReceiver.SmsConsentListener {
            override fun onConsentIntent(intent: Intent?) {
                try {
                    val componentName = intent?.resolveActivity(activity.packageManager)
                    // The intent is launched only when it resolves to the Play services consent
                    // activity; any other target is ignored.
                    if (componentName?.packageName == "com.google.android.gms" && componentName.className == "com.google.android.gms.auth.api.phone.ui.UserConsentPromptActivity") {
                        activity.startActivityForResult(intent, consentRequestCode)
                    }
                } catch (e: Exception) {
                    CrashLogger.logException(e)
                }
            }

            override fun onRetrieveFailed() {
                listener?.onSmsFailed()
                AppUtilities2.getInstance().trackEvent("NBSmsRetriver", "failedReadingSms")
            }
        })
        val intentFilter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
        // API 33 and above require an export flag when registering, so RECEIVER_NOT_EXPORTED is
        // passed there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(
                smsReceiver,
                intentFilter,
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            activity.registerReceiver(smsReceiver, intentFilter)
        }
    }

    private fun unregisterSmsReceiver() {
        // Unregistering a receiver that is not registered throws, for example when release follows
        // a stop, so the error is logged instead.
        try {
            activity.unregisterReceiver(smsReceiver)
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == consentRequestCode) {
            // Denied consent or missing data reports onSmsFailed, and a missing message extra
            // becomes an empty string before OTP extraction.
            if (resultCode == Activity.RESULT_OK && data != null) {
                val message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)?:""
                listener?.onSmsReceived(message)
                listener?.onOtpReceived(AppUtilities.extractOtp(message))
                AppUtilities2.getInstance().trackEvent("NBSmsRetriver", "smsRead")
            } else {
                listener?.onSmsFailed()
            }
        }
    }

    fun startSmsUserConsent(smsRetrievalListener: SmsRetrievalListener) {
        AppUtilities2.getInstance().trackEvent("NBSmsRetriver", "startSmsUserConsent")
        this.listener = smsRetrievalListener
        val client = SmsRetriever.getClient(activity)
        // Passing a null sender makes messages from any sender eligible.
        val task = client.startSmsUserConsent(null)
        // The receiver is registered directly here because the lifecycle callbacks only react to
        // later start events.
        task.addOnSuccessListener {
            registerLifecycleCallbacks()
            registerSmsReceiver()
            smsRetrievalListener.onListenerAttached()
            AppUtilities2.getInstance().trackEvent("NBSmsRetriver", "listenerAttached")
        }.addOnCanceledListener {
            smsRetrievalListener.onListenerFailed()
            AppUtilities2.getInstance().trackEvent("NBSmsRetriver", "listenerFailed")
        }
    }

    /**
     * This drops both registrations; a second unregister of the receiver is absorbed by the catch
     * in unregisterSmsReceiver.
     */
    fun release() {
        unregisterLifecycleCallbacks()
        unregisterSmsReceiver()
    }

    companion object
}
