package com.selrezo.app.adapters;

import com.android.volley.VolleyError;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.RazorPayHelper;
import com.selrezo.app.utilities.ApiUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handler for the owner upgrade initiate call. The response decides the payment gateway and this
 * class routes to the matching flow.
 */
class NBMyOwnerPlanAdapter$1 extends ApiRequestHandler {
    final NBMyOwnerPlanAdapter adapter;
    final String val$planCode;
    final String val$sourceTag;
    final String val$planKey;

    NBMyOwnerPlanAdapter$1(NBMyOwnerPlanAdapter nBMyOwnerPlanAdapter, String str, String str2, String str3) {
        adapter = nBMyOwnerPlanAdapter;
        val$planCode = str;
        val$sourceTag = str2;
        val$planKey = str3;
    }

    @Override
    public String getUrl() {
        return ApiUrls.ownerUpgradeInitiateUrl;
    }

    @Override
    public Map<String, String> buildParams() {
        Map<String, String> params = super.buildParams();
        params.put("plan", this.val$planCode);
        params.put("returnURL", "/androidApp");
        return params;
    }

    @Override
    public void onJsonResponse(JSONObject jsonObject) {
    }

    @Override
    public void onStringResponse(String response) {
        try {
            try {
                // A body without a "data" object gets the network error toast. A body that is not
                // JSON throws into the catch below, which shows the same toast.
                JSONObject data = new JSONObject(response).optJSONObject("data");
                if (data == null) {
                    AppUtilities2.getInstance().showToast(adapter.activity.getString(R.string.NETWORK_ERROR), adapter.activity);
                    return;
                }
                // Gateway precedence, lowest first: the app default when "pg" is absent, then the
                // server's "pg", then "WEB" when redirectRequired is true, then the app default
                // again if the configuration override is set.
                String paymentGateway = data.optString("pg", AppUtilities2.getPaymentGateway());
                if (data.optBoolean("redirectRequired")) {
                    paymentGateway = "WEB";
                }

                // Configuration may force the app's default gateway over the server's choice
                if (AppPreferences.getConfiguration().getOverridePaymentGateway()) {
                    paymentGateway = AppUtilities2.getPaymentGateway();
                }
                String mOrderId;
                // Matching ignores case. Any other value, including "WEB", falls through to the
                // redirect branch.
                if ("JUSPAY".equalsIgnoreCase(paymentGateway)) {
                    NBMyOwnerPlanAdapter.logPlanEvent(adapter, response, this.val$planCode, this.val$sourceTag);
                } else if ("PAYTM".equalsIgnoreCase(paymentGateway)) {
                    data.optString("plan_amount");
                    String mPayableAmount = data.optString("payable_amount");
                    adapter.planSourceTag = data.optString("planKey");
                    CrashLogger.logVerbose(NBMyOwnerPlanAdapter.getTag(), "amount: " + mPayableAmount);
                } else if ("RAZORPAY".equalsIgnoreCase(paymentGateway)) {
                    String sdkJson = data.optString("sdk_json");
                    // The server orderId is kept so success can report it next to the Razorpay
                    // order id.
                    mOrderId = data.optString("orderId");
                    Map<String,String> params = new HashMap<>();
                    params.put("pg",paymentGateway);
                    RazorPayHelper.startPaymentWithOptions(adapter.activity, sdkJson, new NBMyOwnerPlanAdapter$1$1(this, params, mOrderId));

                } else {

                    String mUri = data.getString("redirect_uri")
                            .replace(":8081", "")
                            .replace(":9999", "");
                    AppController.getInstance().paymentRedirectUrl = mUri;
                    AppUtilities.openHybridUrl(adapter.activity, mUri);
                    CrashLogger.logError("rowan", "uri from paymentApiForUpgrade " + mUri);
                }
            } catch (Exception e) {
                AppUtilities2.getInstance().showToast(adapter.activity.getString(R.string.NETWORK_ERROR), adapter.activity);
                CrashLogger.logException(e);
            }
        } finally {
            // This runs on every path, including the early return for missing data. A failed
            // dismiss is only logged so it cannot escape the callback.
            try {
                if (adapter.progressDialog != null)
                    adapter.progressDialog.dismiss();
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        }
    }

    @Override
    public void onError(VolleyError error) {
        // A null dialog or a failing toast is caught here and only logged.
        super.onError(error);
        try {
            AppUtilities2.getInstance().showToast(adapter.activity.getString(R.string.NETWORK_ERROR), adapter.activity);
            adapter.progressDialog.dismiss();
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }
}
