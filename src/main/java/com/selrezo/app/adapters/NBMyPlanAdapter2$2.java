package com.selrezo.app.adapters;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.RazorPayHelper;
import com.selrezo.app.utilities.ApiUrls;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handler for the tenant plan initiate call. Unlike the other handlers, its PAYTM path checks the
 * top-level status code.
 */
class NBMyPlanAdapter2$2 extends ApiRequestHandler {
    final NBMyPlanAdapter2 adapter;
    final String val$planCode;
    final String val$sourceTag;
    final String val$planKey;
    final String val$claimId;

    NBMyPlanAdapter2$2(NBMyPlanAdapter2 nBMyPlanAdapter2, String str, String str2, String str3, String str4) {
        adapter = nBMyPlanAdapter2;
        val$planCode = str;
        val$sourceTag = str2;
        val$planKey = str3;
        val$claimId = str4;
    }

    @Override
    public String getUrl() {
        return ApiUrls.tenantPlanInitiateUrl;
    }

    @Override
    public Map<String, String> buildParams() {
        Map<String, String> params = super.buildParams();
        params.put("plan", val$planCode);
        params.put("returnURL", "/androidApp");

        // claim_id is left out when it is null or empty, since TextUtils.isEmpty covers both.
        if (!TextUtils.isEmpty(val$claimId)) {
            params.put("claim_id", val$claimId);
        }

        return params;
    }

    @Override
    public void onJsonResponse(JSONObject jsonObject) {
    }

    @Override
    public void onStringResponse(String response) {
        try {
            try {
                JSONObject object = new JSONObject(response);
                JSONObject data = object.optJSONObject("data");
                // A missing "data" object gets the network error toast. A non-JSON body ends in
                // the catch with the same toast.
                if (data == null) {
                    AppUtilities2.getInstance().showToast(adapter.activity.getString(R.string.NETWORK_ERROR), adapter.activity);
                    return;
                }
                // Gateway precedence, lowest first: the app default when "pg" is absent, then the
                // server's "pg", then "WEB" if redirectRequired, then the app default when the
                // configuration override is set.
                String paymentGateway = data.optString("pg", AppUtilities2.getPaymentGateway());
                if (data.optBoolean("redirectRequired")) {
                    paymentGateway = "WEB";
                }

                // Configuration may force the app's default gateway over the server's choice
                if (AppPreferences.getConfiguration().getOverridePaymentGateway()) {
                    paymentGateway = AppUtilities2.getPaymentGateway();
                }
                String mUri;
                // A TENANT_BASIC plan code, in any case, always opens redirect_uri whatever the
                // gateway. URIs here keep their port suffixes.
                if (this.val$planCode.equalsIgnoreCase("TENANT_BASIC")) {
                    mUri = data.getString("redirect_uri");
                    AppController.getInstance().paymentRedirectUrl = mUri;
                    AppUtilities.openHybridUrl(adapter.activity, mUri);
                    CrashLogger.logError("rowan", "uri from payment " + mUri);
                } else if ("JUSPAY".equalsIgnoreCase(paymentGateway)) {
                    NBMyPlanAdapter2.logPlanEventFrom(adapter, response, this.val$planCode, this.val$sourceTag);

                } else if ("PAYTM".equalsIgnoreCase(paymentGateway)) {
                    CrashLogger.logError("rowan", "resonse from tennat initiate response " + response);
                    // statusCode and message are read from the top-level object, not from data. A
                    // missing statusCode reads as 0 and fails the 200 check. A missing message
                    // falls back to the network error text.
                    int statusCode = object.optInt("statusCode", 0);
                    String message = object.optString("message", adapter.activity.getString(R.string.NETWORK_ERROR));
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        // Only a 200 status stores the returned planKey in the adapter's sourceTag
                        // and sends the success event.
                        adapter.sourceTag = data.optString("planKey");
                        String mPlanAmount =data.optString("plan_amount");
                        String mPayableAmount =data.optString("payable_amount");
                        AppUtilities2.getInstance()
                                .sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PAYMENT,
                                        "Paytm_Payment_Plan_initiate_success",
                                        new HashMap<String, String>());
                    } else {
                        AppUtilities2.getInstance().showToast(message, adapter.activity);
                    }
                } else if ("RAZORPAY".equalsIgnoreCase(paymentGateway)) {
                    String sdkJson = data.optString("sdk_json");
                    String orderId = data.optString("orderId");
                    Map<String,String> params = new HashMap<>();
                    params.put("pg",paymentGateway);
                    RazorPayHelper.startPaymentWithOptions(adapter.activity, sdkJson, new NBMyPlanAdapter2$2$1(this, params, orderId));
                } else {
                    // getString throws if redirect_uri is absent, so the catch shows the network
                    // error toast.
                    mUri = data.getString("redirect_uri");
                    AppController.getInstance().paymentRedirectUrl = mUri;
                    AppUtilities.openHybridUrl(adapter.activity, mUri);
                    CrashLogger.logError("rowan", "uri from payment " + mUri);
                }
            } catch (Exception e) {
                CrashLogger.logException(e);
                AppUtilities2.getInstance().showToast(adapter.activity.getString(R.string.NETWORK_ERROR), adapter.activity);
            }
        } finally {
            // This runs on every path, including the early return. A failed dismiss is only
            // logged.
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
        super.onError(error);
        // No toast is shown on a request error, and the dismiss is not wrapped in a try.
        if (adapter.progressDialog != null)
            adapter.progressDialog.dismiss();
    }
}
