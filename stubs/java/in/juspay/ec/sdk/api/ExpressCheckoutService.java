/* Stand-in for the Juspay Express Checkout SDK (in.juspay:ec-api, godel), which no registry serves: only the
   members this app calls. It takes no payment: every payment started is reported back as aborted by the user. */
package in.juspay.ec.sdk.api;

/** Transaction callbacks and their response. */
public final class ExpressCheckoutService {
    private ExpressCheckoutService() {
    }

    /** Told before a transaction is created, and of its creation or failure. */
    public interface TxnInitListener {
        void beforeInit();

        void onTxnInitResponse(ExpressCheckoutResponse response);

        void initError(Exception e, ExpressCheckoutResponse response);
    }

    /** The server's answer to a transaction request. */
    public static class ExpressCheckoutResponse {
        public final ApiResponse response;

        public ExpressCheckoutResponse(ApiResponse response) {
            this.response = response;
        }
    }

    /** An HTTP answer: its status code and body. */
    public static class ApiResponse {
        public final int code;
        public final String responsePayload;

        public ApiResponse(int code, String responsePayload) {
            this.code = code;
            this.responsePayload = responsePayload;
        }
    }
}
