/*
 * Exposes configuration strings that come from native code. Each public getter calls a matching
 * private native method and returns the value through passThrough, which hands its argument back
 * unchanged.
 */
package com.selrezo.app.utilities;

public class Keys {

    private static String passThrough(String value) {
        return value;
    }

    public static String getVideoCallRejectApi() {
        return passThrough(readVideoCallRejectApi());
    }

    public static String getDefaultAuthEmail() {
        return passThrough(readDefaultAuthEmail());
    }

    public static String getDefaultAuthPassword() {
        return passThrough(readDefaultAuthPassword());
    }

    public static String getSUAuthKey() {
        return passThrough(readSUAuthKey());
    }

    public static String getPaytmMidForPlans() {
        return passThrough(readPaytmMidForPlans());
    }

    public static String getGoogleGeocodeApiKey() {
        return passThrough(readGoogleGeocodeApiKey());
    }

    public static String getRazorPayKey() {
        return passThrough(readRazorPayKey());
    }

    public static String getPaytmMidForRent() {
        return passThrough(readPaytmMidForRent());
    }

    /**
     * Calling any of these throws UnsatisfiedLinkError unless the native library that implements
     * them has been loaded into the process.
     */
    private static native String readSUAuthKey();

    private static native String readVideoCallRejectApi();

    private static native String readDefaultAuthPassword();

    private static native String readDefaultAuthEmail();

    private static native String readPaytmMidForRent();

    private static native String readPaytmMidForPlans();

    private static native String readGoogleGeocodeApiKey();

    private static native String readRazorPayKey();

}
