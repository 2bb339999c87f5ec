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
 * Handler for the owner plan initiate call. It sends the plan code and claim id, then routes the
 * response to a payment gateway.
 */
class NBMyOwnerPlanAdapter$2 extends ApiRequestHandler {
    final NBMyOwnerPlanAdapter adapter;
    final String val$planCode;
    final String val$sourceTag;
    final String val$planKey;
    final String val$claimId;

    NBMyOwnerPlanAdapter$2(NBMyOwnerPlanAdapter nBMyOwnerPlanAdapter, String str, String str2, String str3, String str4) {
        adapter = nBMyOwnerPlanAdapter;
        val$planCode = str;
        val$sourceTag = str2;
        val$planKey = str3;
        val$claimId = str4;
    }

    @Override
    public String getUrl() {
        return ApiUrls.ownerPlanInitiateUrl;
    }

    @Override
    public Map<String, String> buildParams() {
        Map<String, String> params = super.buildParams();
        params.put("plan", val$planCode);
        params.put("returnURL", "/androidApp");
        // claim_id is put on every request, whatever its value.
        params.put("claim_id", val$claimId);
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
                JSONObject data =object.optJSONObject("data") ;
                // A missing "data" object gets the network error toast. A non-JSON body ends in
                // the catch with the same toast.
                if (data == null) {
                    AppUtilities2.getInstance().showToast(adapter.activity.getString(R.string.NETWORK_ERROR), adapter.activity);
                    return;
                }
                // Gateway precedence, lowest first: the app default when "pg" is absent, then the
                // server's "pg", then "WEB" if redirectRequired, then the app default if the
                // configuration override is set.
                String paymentGateway =data.optString("pg", AppUtilities2.getPaymentGateway());
                if (data.optBoolean("redirectRequired")) {
                    paymentGateway = "WEB";
                }

                // Configuration may force the app's default gateway over the server's choice
                if (AppPreferences.getConfiguration().getOverridePaymentGateway()) {
                    paymentGateway = AppUtilities2.getPaymentGateway();
                }
                String uri;
                // A TENANT_BASIC plan code, in any case, always opens redirect_uri and ignores the
                // resolved gateway. Redirect URIs here are opened without removing port suffixes.
                if (this.val$planCode.equalsIgnoreCase("TENANT_BASIC")) {
                    uri = data.getString("redirect_uri");
                    AppController.getInstance().paymentRedirectUrl = uri;
                    AppUtilities.openHybridUrl(adapter.activity, uri);
                    CrashLogger.logError("rowan", "uri from payment " + uri);
                } else if ("JUSPAY".equalsIgnoreCase(paymentGateway)) {
                    NBMyOwnerPlanAdapter.logPlanEvent(adapter, response, this.val$planCode, this.val$sourceTag);
                } else if ("PAYTM".equalsIgnoreCase(paymentGateway)) {
                    adapter.planSourceTag = data.optString("planKey");
                    String mPlanAmount =data.optString("plan_amount");
                    String mPayableAmount =data.optString("payable_amount");
                } else if ("RAZORPAY".equalsIgnoreCase(paymentGateway)) {
                    String sdkJson = data.optString("sdk_json");
                    String mOrderId = data.optString("orderId");
                    Map<String,String> params = new HashMap<>();
                    params.put("pg",paymentGateway);
                    RazorPayHelper.startPaymentWithOptions(adapter.activity, sdkJson, new NBMyOwnerPlanAdapter$2$1(this, params, mOrderId));
                } else {
                    // getString throws if redirect_uri is absent, so the catch shows the network
                    // error toast.
                    uri = data.getString("redirect_uri");
                    AppController.getInstance().paymentRedirectUrl = uri;
                    AppUtilities.openHybridUrl(adapter.activity, uri);
                    CrashLogger.logError("rowan", "uri from payment " + uri);
                }
            } catch (Exception e) {
                AppUtilities2.getInstance().showToast(adapter.activity.getString(R.string.NETWORK_ERROR), adapter.activity);
                CrashLogger.logException(e);
            }
        } finally {
            // The dialog is dismissed on every path. A failed dismiss is only logged.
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
        // A null dialog or a failing toast is caught and only logged.
        super.onError(error);
        try {
            AppUtilities2.getInstance().showToast(adapter.activity.getString(R.string.NETWORK_ERROR), adapter.activity);
            adapter.progressDialog.dismiss();
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }
}
