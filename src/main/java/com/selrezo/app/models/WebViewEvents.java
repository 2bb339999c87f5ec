/*
 * Maps each web view event constant to the exact string returned by getEvent, so both sides must
 * use the same spelling and case, such as "required_gems" or "LOG_DUMP". Every constant keeps its
 * constructor string except ON_ACTIVITY_RESULT, whose text onActivityResult rewrites in place.
 * That constant is shared by the whole process, so getEvent on it returns whatever the latest call
 * wrote.
 */
package com.selrezo.app.models;

public enum WebViewEvents {
    BACK("back"),
    ON_START("onStart"),
    ON_RESTART("onRestart"),
    ON_RESUME("onResume"),
    ON_PAUSE("onPause"),
    ON_STOP("onStop"),
    ON_DESTROY("onDestroy"),
    /**
     * The trailing dash is the prefix that onActivityResult extends with the two codes.
     */
    ON_ACTIVITY_RESULT("onActivityResult-"),
    USER_DETAILS("userDetails"),
    APP_COOKIES("appCookies"),
    LOGIN_SUCCESS("loginSuccess"),
    PAYMENT_SUCCESS("paymentSuccess"),
    PAYMENT_FAIL("paymentFail"),
    DEVICE_DETAILS("deviceDetails"),
    UPI_RESPONSE("upiResponse"),
    LOCATION("location"),
    FETCH_LOCATION_FAILED("fetchLocationFailed"),
    LOCATION_DENIED("locationDenied"),
    LOCK_CALLBACK("lockCallback"),
    PAYTM_AUTH_CODE("paytmAuthCode"),
    SMS_RETRIEVER("smsRetriever"),
    SMS("sms"),
    SMS_OTP("smsOtp"),
    INSTALLED_PACKAGE_NAMES("installedPackageNames"),
    PAGE_LOADED("pageLoaded"),
    UPI_PAYMENT_SUCCESS("upiPaymentSuccess"),
    UPI_APP_NOT_AVAILABLE("upiAppNotAvailable"),
    UPI_PAYMENT_FAILED("upiPaymentFailed"),
    UPI_PAYMENT_SUBMITTED("upiPaymentSubmitted"),
    UPI_APP_PAYMENT_INITIATION_FAILURE("upiAppPaymentInitiationFailure"),
    UPI_APP_PAYMENT_CANCELLED("upiPaymentCancelled"),
    RECEIVED_OTP("receivedOtp"),
    FORUM_NUDGE_META_DATA("nudgeMetaData"),
    JACKET_ID_STRING("jacketId"),
    UPI_PAYMENT_STATUS_UNAVAILABLE("upiPaymentStatusUnavailable"),
    REQUIRED_GEMS("required_gems"),
    MAP_MESSAGE("map_message"),
    CONTACT_READ("contact_read"),
    AUDIO_PERMISSION("audioPermission"),
    PERMISSION_EVENT("permissionEvent"),
    COMPRESSION_START("compressionStart"),
    COMPRESSION_END("compressionEnd"),
    SEND_SMS_SUCCESS("sendSmsSuccess"),
    SEND_SMS_FAILED("sendSmsFailed"),
    SIM_DATA("simData"),
    HOME_SLEEVE("home_sleeve"),
    LOG_DUMP("LOG_DUMP")
    ;


    /**
     * Not final because onActivityResult reassigns it on ON_ACTIVITY_RESULT; no other constant's
     * value changes.
     */
    private String event;

    WebViewEvents(String event) {
        this.event = event;
    }

    // Overwrites the shared constant's event text with the given codes.
    public static WebViewEvents onActivityResult(int requestCode, int resultCode) {
        // For example, requestCode 7 and resultCode -1 give "onActivityResult-7--1". The returned
        // constant is the same object each time, so an earlier caller holding it also sees the new
        // text.
        ON_ACTIVITY_RESULT.event = "onActivityResult-" + requestCode + "-" + resultCode;
        return ON_ACTIVITY_RESULT;
    }

    /**
     * For ON_ACTIVITY_RESULT this reflects the most recent onActivityResult call, not the
     * constructor value.
     */
    public String getEvent() {
        return event;
    }
}
