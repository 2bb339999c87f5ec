/* Stand-in for the Juspay Express Checkout SDK (in.juspay:ec-api, godel), which no registry serves: only the
   members this app calls. It takes no payment: every payment started is reported back as aborted by the user. */
package in.juspay.ec.sdk.api.core;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import in.juspay.ec.sdk.api.ExpressCheckoutService;
import in.juspay.juspaysafe.BrowserCallback;
import in.juspay.juspaysafe.BrowserParams;

/** The common part of a payment: the order, the merchant, the end URLs, and starting it. */
@SuppressWarnings("unchecked")
public abstract class BasePayment<T extends BasePayment<T>> {
    protected String orderId;
    protected String merchantId;
    protected String[] endUrlRegexes;

    public T setOrderId(String value) {
        orderId = value;
        return (T) this;
    }

    public T setMerchantId(String value) {
        merchantId = value;
        return (T) this;
    }

    public T setEndUrlRegexes(String[] value) {
        endUrlRegexes = value;
        return (T) this;
    }

    /** The method of payment sent with the transaction, e.g. CARD. */
    protected abstract String paymentMethodType();

    /**
     * Creates the transaction and hands over to the payment browser. With no payment service here, the
     * transaction is created locally and the browser reports at once that the user left without paying.
     */
    public void startPayment(Activity activity, BrowserParams params, BrowserCallback callback,
                             ExpressCheckoutService.TxnInitListener listener) {
        listener.beforeInit();
        JSONObject txn = new JSONObject();
        try {
            txn.put("order_id", orderId);
            txn.put("merchant_id", merchantId);
            txn.put("payment_method_type", paymentMethodType());
            txn.put("status", "PENDING_VBV");
        } catch (JSONException ignored) {
        }
        listener.onTxnInitResponse(new ExpressCheckoutService.ExpressCheckoutResponse(
                new ExpressCheckoutService.ApiResponse(200, txn.toString())));
        JSONObject aborted = new JSONObject();
        try {
            aborted.put("order_id", orderId);
            aborted.put("status", "USER_ABORTED");
        } catch (JSONException ignored) {
        }
        callback.onTransactionAborted(aborted);
    }
}
