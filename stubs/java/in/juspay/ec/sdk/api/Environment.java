/* Stand-in for the Juspay Express Checkout SDK (in.juspay:ec-api, godel), which no registry serves: only the
   members this app calls. It takes no payment: every payment started is reported back as aborted by the user. */
package in.juspay.ec.sdk.api;

/** The Juspay server and merchant the payments go to. */
public final class Environment {
    private static String baseUrl;
    private static String merchantId;

    private Environment() {
    }

    public static void configure(String url, String merchant) {
        baseUrl = url;
        merchantId = merchant;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getMerchantId() {
        return merchantId;
    }
}
