/*
 * Uses the SMS Retriever API from Play services to read a verification SMS without SMS
 * permissions. A caller first starts the retriever with one of the static start methods. When the
 * SMS_RETRIEVED broadcast arrives, the receiver pulls the first six-digit code from the message
 * and posts the full text and the code to the static otpHandler. A screen that wants the code must
 * set otpHandler before the message arrives; while it is null, results are dropped.
 */
package com.selrezo.app.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.selrezo.app.utilities.CrashLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.google.android.gms.auth.api.phone.SmsRetriever;

public class MySMSBroadcastReceiver extends BroadcastReceiver {

    public static final String TAG = MySMSBroadcastReceiver.class.getName();

    /**
     * Shared across all receiver instances; the Message it receives carries the keys "message" and
     * "otp" in its data bundle.
     */
    public static Handler otpHandler;


    /**
     * Same as the listener variant, with no caller listeners.
     */
    public static void startSmsRetriever2(Activity activity) {
        startSmsRetrieverWithListeners(activity, null, null);
    }

    /**
     * Logging listeners are always attached, and the caller's listeners are attached after them
     * when not null. Exceptions thrown while getting the client or starting it are logged, not
     * rethrown.
     */
    public static void startSmsRetrieverWithListeners(Activity activity, OnSuccessListener<Void> onSuccessListener, OnFailureListener onFailureListener) {
        try {
            Task<Void> task = SmsRetriever.getClient(activity).startSmsRetriever();
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    CrashLogger.logDebug(TAG, "Success");
                }
            });
            if (onSuccessListener != null) {
                task.addOnSuccessListener(onSuccessListener);
            }

            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    CrashLogger.logDebug(TAG, e.toString());
                }
            });
            if (onFailureListener != null) {
                task.addOnFailureListener(onFailureListener);
            }

        } catch (Exception ex) {
            CrashLogger.logException(ex);
        }
    }

    /**
     * Returns the first run of six consecutive digits, or "" when there is none. A longer run
     * gives its first six digits, for example "Code 1234567" gives "123456". Group 0 equals the
     * single capture group here.
     */
    public String extractOtp(String messageText) {
        String otp = "";
        Pattern pattern = Pattern.compile("(\\d{6})");
        Matcher matcher = pattern.matcher(messageText);
        if (matcher.find()) {
            otp = matcher.group(0);
        }
        return otp;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            CrashLogger.logInfo("MySMSBroadcastReceiver", "onReceive");
            if ("com.google.android.gms.auth.api.phone.SMS_RETRIEVED".equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                // The status extra tells a delivered message apart from a timeout.
                Status status = (Status) extras.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS");

                if (status != null) {
                    switch (status.getStatusCode()) {
                        case CommonStatusCodes.SUCCESS:
                            CrashLogger.logDebug(TAG, "success");
                            // Get SMS message contents
                            String message = extras.getString("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE", "");
                            // Extract the six-digit code from the message
                            String otp = extractOtp(message);
                            if (otpHandler != null) {
                                Message msg = new Message();
                                Bundle b = new Bundle();
                                b.putString("message", message);
                                b.putString("otp", otp);
                                msg.setData(b);
                                otpHandler.sendMessage(msg);
                            }
                            break;

                        // Timeouts are only logged, and other status codes are ignored; the
                        // retriever has to be started again to wait for another SMS.
                        case CommonStatusCodes.TIMEOUT:
                            // Waiting for SMS timed out
                            CrashLogger.logDebug(TAG, "timeout");
                            break;
                    }

                }
            }

        } catch (Exception ex) {
            CrashLogger.logException(ex);
        }
    }
}
