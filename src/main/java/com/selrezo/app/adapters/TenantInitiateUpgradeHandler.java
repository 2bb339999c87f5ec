/*
 * Starts an upgrade of a commercial tenant plan by posting the tenant parameters to the upgrade
 * initiate endpoint. The gateway is resolved as in the purchase handler. The response is then
 * handed to the adapter, recorded for PAYTM, sent to a Razorpay checkout reported through
 * TenantUpgradeRazorpayListener, or opened as a redirect URL with two fixed substrings removed. No
 * plan id forces a redirect here, and a finally block dismisses the progress dialog.
 */
package com.selrezo.app.adapters;

import com.android.volley.VolleyError;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.RazorPayHelper;
import com.selrezo.app.utilities.ApiUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

// API request handler for initiating commercial tenant plan upgrades
class TenantInitiateUpgradeHandler extends ApiRequestHandler {

    /**
     * Supplies the activity, dialog and hooks. TenantUpgradeRazorpayListener casts its activity to
     * CommercialTenantPlansActivity.
     */
    final CommercialTenantPlansAdapter adapter;
    final String planId;
    /**
     * Price of the target plan as text, possibly with commas; the PAYTM branch parses it as an
     * int.
     */
    final String amount;
    /**
     * Not read here; TenantUpgradeRazorpayListener passes it on for payment verification.
     */
    final String planName;

    TenantInitiateUpgradeHandler(CommercialTenantPlansAdapter adapter, String planId, String amount, String planName) {
        this.adapter = adapter;
        this.planId = planId;
        this.amount = amount;
        this.planName = planName;
    }

    @Override
    public Map<String, String> buildParams() {
        Map<String, String> map = super.buildParams();
        map.put("planId", planId);
        map.put("returnURL", "/androidApp");
        map.put("pg", AppUtilities2.getPaymentGateway());
        map.put("seekerType", "tenant");
        return map;
    }

    @Override
    public String getUrl() {
        // Upgrades use a different endpoint from new purchases, with the same parameters.
        return ApiUrls.commercialUpgradeInitiateUrl;
    }

    @Override
    public void onJsonResponse(JSONObject response) {
    }

    @Override
    public void onStringResponse(String response) {
        try {
            JSONObject responseObj = new JSONObject(response);
            // A null result means data was missing or was not an object, and only the toast is
            // shown.
            JSONObject resData = responseObj.optJSONObject("data");
            if (resData == null) {
                AppUtilities2.getInstance().showToast(adapter.activity.getString(R.string.invalid_server_response_1), adapter.activity);
            } else {
                // The server's pg, or the app gateway when pg is absent, is replaced by WEB when
                // redirectRequired is true, and by the app gateway when the configuration override
                // is on. WEB matches no named branch and ends in the redirect path.
                String pgName = resData.optString("pg", AppUtilities2.getPaymentGateway());
                boolean redirectRequired = resData.optBoolean("redirectRequired");
                if (redirectRequired) pgName = "WEB";

                if (AppPreferences.getConfiguration().getOverridePaymentGateway()) {
                    pgName = AppUtilities2.getPaymentGateway();
                }
                if ("JUSPAY".equalsIgnoreCase(pgName)) {
                    // For JUSPAY the raw response, plan id and full amount go to the adapter's
                    // trackEvent.
                    adapter.trackEvent(response, planId, amount);
                } else if ("PAYTM".equalsIgnoreCase(pgName)) {
                    CrashLogger.logError("devlog", "resonse from tennat initiate response " + response);

                    CrashLogger.logError("devlog", "@@@@@@@ onResponseString " + response + " AppController.getInstance().currentPlanSortOrder " + AppController.getInstance().currentPlanSortOrder);

                    // Keeps the server's planKey on the adapter for the PAYTM flow.
                    adapter.pendingLabel = resData.optString("planKey");
                    // Subtracts the app-wide currentPlanSortOrder from the parsed amount. For
                    // example, "1,500" with 2 gives 1498. parseInt throws on a decimal or empty
                    // amount, which falls into the catch.
                    int amo = Integer.parseInt(amount.replace(",", "")) - AppController.getInstance().currentPlanSortOrder;

                    // Records the PAYTM initiate success as an analytics event with no extra
                    // properties.
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PAYMENT, "Paytm_Payment_Plan_initiate_success", new HashMap<String, Object>());
                    CrashLogger.logError("devlog", "amo  --- " + amo);
                } else if ("RAZORPAY".equalsIgnoreCase(pgName)) {
                    final String sdkJson = resData.optString("sdk_json");
                    final String orderId = resData.optString("orderId");
                    // Verification parameters start with the gateway name; the listener adds the
                    // order id on success.
                    final Map map = new HashMap();
                    map.put("pg", pgName);
                    // The listener keeps this handler for the plan id and name, plus the orderId
                    // from this response.
                    RazorPayHelper.startPaymentWithOptions(adapter.activity, sdkJson, new TenantUpgradeRazorpayListener(this, map, orderId));
                } else {
                    // getString throws when redirect_uri is missing, so that case ends in the
                    // catch.
                    String redirect_uri = resData.getString("redirect_uri");
                    redirect_uri = redirect_uri.replace(":8081", "");
                    redirect_uri = redirect_uri.replace(":9999", "");
                    // The cleaned URL is recorded as the latest redirect before it is opened.
                    AppController.getInstance().lastRedirectUrl = redirect_uri;
                    AppUtilities.openHybridUrl(adapter.activity, redirect_uri);

                    CrashLogger.logError("devlog", "uri from paymentApiForUpgrade " + redirect_uri);
                }
            }
        } catch (Exception e) {
            // Any parse, lookup or number failure shows the generic toast and is logged.
            AppUtilities2.getInstance().showToast(adapter.activity.getString(R.string.invalid_server_response_1), adapter.activity);
            CrashLogger.logException(e);
        } finally {
            // Dismissal has its own try so that a failure here does not escape the callback.
            try {
                if (adapter.progressDialog != null) {
                    adapter.progressDialog.dismiss();
                }
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        }
    }

    @Override
    public void onError(VolleyError error) {
        // Runs the base error handling, then shows the generic toast.
        super.onError(error);
        try {
            AppUtilities2.getInstance().showToast(adapter.activity.getString(R.string.invalid_server_response_1), adapter.activity);
            // Any exception from dismissing, for example when no dialog is set, is caught and
            // logged below.
            adapter.progressDialog.dismiss();
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }
}
