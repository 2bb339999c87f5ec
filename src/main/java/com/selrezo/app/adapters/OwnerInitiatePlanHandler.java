/*
 * Starts a commercial owner plan purchase. buildParams adds the plan id, a return path, the app's
 * current gateway and the owner seeker type to the base request fields, and getUrl names the
 * initiate endpoint. onStringResponse reads the returned data object and picks a payment path from
 * the plan id and the resolved gateway. It may open a redirect URL, hand the raw response to the
 * adapter, ask the activity to compute a taxed amount, or start a Razorpay checkout whose result
 * comes back through OwnerPlanRazorpayListener. The adapter's progress dialog is dismissed in a
 * finally block once the response has been handled.
 */
package com.selrezo.app.adapters;

import com.android.volley.VolleyError;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.CommercialOwnerPlansActivity;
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

// API request handler for initiating commercial owner plan purchases
class OwnerInitiatePlanHandler extends ApiRequestHandler {

    /**
     * Provides the host activity, the progress dialog and the payment hooks this handler calls.
     * The PAYTM path casts its activity to CommercialOwnerPlansActivity.
     */
    final CommercialOwnerPlanAdapter adapter;
    final String planId;
    /**
     * Plan price as text. Commas are stripped before it reaches computeTaxedAmount, so "1,499"
     * becomes "1499".
     */
    final String amount;
    /**
     * Not read by this handler; OwnerPlanRazorpayListener passes it on when it verifies a
     * successful payment.
     */
    final String planName;

    OwnerInitiatePlanHandler(CommercialOwnerPlanAdapter adapter, String planId, String amount, String planName) {
        this.adapter = adapter;
        this.planId = planId;
        this.amount = amount;
        this.planName = planName;
    }

    @Override
    public Map<String, String> buildParams() {
        // Builds on the base class parameters so the shared request fields stay in place.
        Map<String, String> map = super.buildParams();
        map.put("planId", planId);
        map.put("returnURL", "/androidApp");
        // This is the app's current gateway choice; the server may answer with a different one in
        // data.pg.
        map.put("pg", AppUtilities2.getPaymentGateway());
        map.put("seekerType", "owner");
        return map;
    }

    @Override
    public String getUrl() {
        return ApiUrls.commercialPlansAndroidInitiateUrl;
    }

    /**
     * Does nothing; the response is processed in onStringResponse.
     */
    @Override
    public void onJsonResponse(JSONObject response) {
    }

    @Override
    public void onStringResponse(String response) {
        try {
            // optJSONObject gives null when data is missing or is not an object, and that case
            // shows the invalid-response toast instead of throwing.
            JSONObject resData = new JSONObject(response).optJSONObject("data");
            if (resData == null) {
                AppUtilities2.getInstance().showToast(adapter.activity.getString(R.string.invalid_server_response_1), adapter.activity);
            } else {
                String uri;
                // The gateway is resolved in three steps: data.pg, or the app gateway if pg is
                // absent; then WEB if redirectRequired is true; then the app gateway again if the
                // configuration override is on. For example, pg PAYTM with redirectRequired true
                // gives WEB, which no branch names, so the redirect branch runs; with the override
                // on, the app gateway wins instead.
                String pgName = resData.optString("pg", AppUtilities2.getPaymentGateway());
                boolean redirectRequired = resData.optBoolean("redirectRequired");
                if (redirectRequired) pgName = "WEB";

                if (AppPreferences.getConfiguration().getOverridePaymentGateway()) {
                    pgName = AppUtilities2.getPaymentGateway();
                }
                // The TENANT_BASIC plan id, matched without regard to case, goes to the redirect
                // URL whatever the gateway.
                if (planId.equalsIgnoreCase("TENANT_BASIC")) {
                    // getString throws if redirect_uri is absent, which lands in the catch and
                    // shows the toast.
                    uri = resData.getString("redirect_uri");
                    // Kept on the app-wide controller as the most recent redirect URL before it is
                    // opened.
                    AppController.getInstance().lastRedirectUrl = uri;
                    AppUtilities.openHybridUrl(adapter.activity, uri);
                    CrashLogger.logError("devlog", "uri from payment " + uri);
                } else {
                    if ("JUSPAY".equalsIgnoreCase(pgName)) {
                        // For JUSPAY the adapter receives the whole raw response together with the
                        // plan id and amount.
                        adapter.logPayment(response, planId, amount);
                    } else if ("PAYTM".equalsIgnoreCase(pgName)) {
                        // The server's planKey is stored on the adapter before the activity
                        // computes the taxed amount with the orderId from the same data object.
                        adapter.selectedPlanId = resData.optString("planKey");
                        ((CommercialOwnerPlansActivity) adapter.activity).computeTaxedAmount(amount.replace(",", ""), adapter.selectedPlanId, new JSONObject(response).getJSONObject("data").optString("orderId"), planId);
                    } else if ("RAZORPAY".equalsIgnoreCase(pgName)) {
                        final String sdkJson = resData.optString("sdk_json");
                        final String orderId = resData.optString("orderId");
                        // Extra verification parameters start with the resolved gateway name; the
                        // listener adds the Razorpay order id on success.
                        final Map map = new HashMap();
                        map.put("pg", pgName);
                        // The listener carries this handler, for the plan id and name, and the
                        // orderId from this response.
                        RazorPayHelper.startPaymentWithOptions(adapter.activity, sdkJson, new OwnerPlanRazorpayListener(this, map, orderId));
                    } else {

                        // Any other gateway, including WEB, opens the server's redirect URL.
                        uri = resData.getString("redirect_uri");
                        AppController.getInstance().lastRedirectUrl = uri;
                        AppUtilities.openHybridUrl(adapter.activity, uri);
                        CrashLogger.logError("devlog", "uri from payment " + uri);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as malformed JSON, a missing key or a failed cast, shows the same
            // toast as a missing data object and is logged.
            AppUtilities2.getInstance().showToast(adapter.activity.getString(R.string.invalid_server_response_1), adapter.activity);
            CrashLogger.logException(e);
        } finally {
            // Dismissal has its own try so that a failure here is logged rather than escaping the
            // callback.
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
        // The base error handling runs first, then the generic invalid-response toast is shown.
        super.onError(error);
        try {
            AppUtilities2.getInstance().showToast(adapter.activity.getString(R.string.invalid_server_response_1), adapter.activity);
            // Any exception from this dismissal, for example when no dialog is set, is caught and
            // logged by the surrounding try.
            adapter.progressDialog.dismiss();
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }
}
