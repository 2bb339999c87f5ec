package com.selrezo.app.utilities;

/**
 * Endpoints built for the plan payment requests.
 */
public final class ApiConstants {

    private ApiConstants() {
    }

    /** The commercial plan purchase initiate endpoint. */
    public static String createPaymentApiUrl() {
        return ApiUrls.commercialPlansAndroidInitiateUrl;
    }

    /** The commercial plan upgrade initiate endpoint. */
    public static String createApplyUpgradePaymentApiURL() {
        return ApiUrls.commercialUpgradeInitiateUrl;
    }
}
