/* Stand-in for the Juspay Express Checkout SDK (in.juspay:ec-api, godel), which no registry serves: only the
   members this app calls. It takes no payment: every payment started is reported back as aborted by the user. */
package in.juspay.juspaysafe;

import android.webkit.WebView;

import org.json.JSONObject;

/** Told how the payment browser ended: at the merchant's end URL, or aborted. */
public abstract class BrowserCallback {
    public abstract void endUrlReached(WebView webView, JSONObject data);

    public abstract void onTransactionAborted(JSONObject data);

    public void onPageStarted(WebView view, String url) {
    }
}
