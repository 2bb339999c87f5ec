package com.selrezo.app.receivers

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.SmsManager
import callbacks2.StatusListener

/**
 * A broadcast receiver who listens for the intent broadcast by OS
 * when the SMS is sent. The result is then propagated to the registered listener.
 */
class SentSmsBroadcastReceiver : BroadcastReceiver() {

    /**
     * The listener is shared by every receiver instance. Registering replaces the previous one,
     * and setListener(null) stops updates.
     */
    companion object ListenerRegistry {
        private var listener: StatusListener? = null
        fun registerListener(listener: StatusListener) {
            setListener(listener)
        }

        fun setListener(listener: StatusListener?) {
            this.listener = listener
        }
    }

    override fun onReceive(
        context: Context?,
        intent: Intent?,
    ) {
        // This result code is the one the platform sets for the broadcast when the message is
        // sent.
        val resultCode = this.resultCode
        when (resultCode) {
            // The listener gets -1 on success and 1 to 4 on failure. Unknown codes are reported as
            // 1.
            Activity.RESULT_OK -> listener?.onStatusChanged(-1)
            SmsManager.RESULT_ERROR_GENERIC_FAILURE -> listener?.onStatusChanged(1)
            SmsManager.RESULT_ERROR_RADIO_OFF -> listener?.onStatusChanged(2)
            SmsManager.RESULT_ERROR_NULL_PDU -> listener?.onStatusChanged(3)
            SmsManager.RESULT_ERROR_NO_SERVICE -> listener?.onStatusChanged(4)
            else -> listener?.onStatusChanged(1) //default generic error
        }
    }
}
