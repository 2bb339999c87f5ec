package com.selrezo.app.utilities;

import android.content.Context;

import com.google.android.gms.location.GeofenceStatusCodes;

/**
 * Turns a status code from Location Services into a readable message for the logs.
 */
public class PaymentService {

    public static String getStatusMessage(Context context, int statusCode) {
        return GeofenceStatusCodes.getStatusCodeString(statusCode);
    }
}
