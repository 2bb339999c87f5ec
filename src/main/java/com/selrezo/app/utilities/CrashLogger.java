/*
 * Sends log text and exceptions to Firebase Crashlytics through static methods; info, error, debug
 * and verbose all forward the message to the same log call.
 */
package com.selrezo.app.utilities;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashLogger {
    /**
     * The tag is dropped, so Crashlytics receives only the message text and entries of every level
     * look alike in its log.
     */
    public static void logInfo(String tag, String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }

    public static void logError(String tag, String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }

    public static void logDebug(String tag, String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }

    public static void logWarning(String tag, String message) {

    }

    public static void logVerbose(String tag, String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }

    /**
     * Records the throwable as a non-fatal exception report rather than as a log line.
     */
    public static void logException(Throwable e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
