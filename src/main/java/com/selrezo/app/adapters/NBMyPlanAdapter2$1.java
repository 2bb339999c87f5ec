package com.selrezo.app.adapters;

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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handler for the tenant upgrade initiate call. It sends the plan code and claim id, then routes
 * the response to a payment gateway.
 */
class NBMyPlanAdapter2$1 extends ApiRequestHandler {
    final NBMyPlanAdapter2 adapter;
    final String planCode;
    final String sourceTag;
    final String planKey;
    final String claimId;

    NBMyPlanAdapter2$1(NBMyPlanAdapter2 nBMyPlanAdapter2, String str, String str2, String str3, String str4) {
        adapter = nBMyPlanAdapter2;
        planCode = str;
        sourceTag = str2;
        planKey = str3;
        claimId = str4;
    }

    @Override
    public String getUrl() {
        return ApiUrls.tenantUpgradeInitiateUrl;
    }

    @Override
    public Map<String, String> buildParams() {
        Map<String, String> params = super.buildParams();
        params.put("plan", planCode);
        params.put("returnURL", "/androidApp");
        // claim_id is put on every request, whatever its value.
        params.put("claim_id", claimId);
        return params;
    }

    @Override
    public void onJsonResponse(JSONObject jsonObject) {
    }

    @Override
    public void onStringResponse(String response) {
        try {
            try {
                // A missing "data" object gets the network error toast. A non-JSON body throws
                // into the catch, which logs and shows the same toast.
                JSONObject data = new JSONObject(response).optJSONObject("data");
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
                String mOrderId;
                // Matching ignores case. Any other value, including "WEB", reaches the redirect
                // branch.
                if ("JUSPAY".equalsIgnoreCase(paymentGateway)) {
                    NBMyPlanAdapter2.logPlanEventFrom(adapter, response, planCode, sourceTag);

                } else if ("PAYTM".equalsIgnoreCase(paymentGateway)) {
                    CrashLogger.logError("rowan","resonse from tennat initiate response "+response);
                    CrashLogger.logError("rowan",
                                    "@@@@@@@ onResponseString " + response
                                            + " AppController.getInstance().currentPlanSortOrder " + AppController.getInstance().currentPlanSortOrder);
                    // The returned planKey overwrites the adapter's sourceTag field, not the
                    // sourceTag held by this handler.
                    adapter.sourceTag = data.optString("planKey");
                    String mPlanAmount =data.optString("plan_amount");
                    String mPayableAmount = data.optString("payable_amount");
                    CrashLogger.logVerbose(NBMyPlanAdapter2.getTag(), "amount = " + mPayableAmount);
                    // Sent whenever the gateway resolves to PAYTM and data is present. No status
                    // code is read on this path.
                    AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PAYMENT,
                                    "Paytm_Payment_Plan_initiate_success",
                            new HashMap<String, String>());
                } else if ("RAZORPAY".equalsIgnoreCase(paymentGateway)) {
                    String sdkJson = data.optString("sdk_json");
                    mOrderId = data.optString("orderId");
                    Map<String,String> params = new HashMap<>();
                    params.put("pg",paymentGateway);
                    RazorPayHelper.startPaymentWithOptions(adapter.activity, sdkJson, new NBMyPlanAdapter2$1$1(this, params, mOrderId));
                } else {
                    String mUri = data.getString("redirect_uri")
                            .replace(":8081", "")
                            .replace(":9999", "");
                    AppController.getInstance().paymentRedirectUrl = mUri;
                    AppUtilities.openHybridUrl(adapter.activity, mUri);
                    CrashLogger.logError("rowan", "uri from paymentApiForUpgrade " + mUri);

                }
            } catch (Exception e) {
                CrashLogger.logException(e);
                AppUtilities2.getInstance().showToast(adapter.activity.getString(R.string.NETWORK_ERROR), adapter.activity);
            }
        } finally {
            // The dialog is dismissed on every path, including the early return. A failed dismiss
            // is only logged.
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
        // Only the dialog is dismissed here, with no toast. A null dialog is caught and logged.
        super.onError(error);
        try {
            adapter.progressDialog.dismiss();
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }
}
