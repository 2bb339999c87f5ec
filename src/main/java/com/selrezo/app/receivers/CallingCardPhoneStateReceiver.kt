package com.selrezo.app.receivers

import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import com.selrezo.app.utilities.AppPreferences

/**
 * The calling card after a call: the receiver for the phone-state
 * broadcast; when a call ends (state IDLE, number given) it asks for that number's card, unless the
 * profile's caller-ID switch is off.
 */
class CallingCardPhoneStateReceiver : CallingCardReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent?.action != TelephonyManager.ACTION_PHONE_STATE_CHANGED) return
        val state = intent.getStringExtra(TelephonyManager.EXTRA_STATE)
        val phone = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)
        if (state == TelephonyManager.EXTRA_STATE_IDLE && phone != null && AppPreferences.isCallerIdPopupEnabled()) {
            startComposeCaller(phone, AppPreferences.getUserId(), state, context)
        }
    }
}
