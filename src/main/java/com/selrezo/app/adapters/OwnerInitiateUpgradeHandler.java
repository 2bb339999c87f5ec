/*
 * Starts an upgrade of a commercial owner plan. The request carries the same parameters as a new
 * purchase but goes to the upgrade initiate endpoint. onStringResponse resolves the gateway from
 * the response and the configuration. It then passes the response to the adapter, asks the
 * activity to tax the price difference, starts a Razorpay checkout reported through
 * OwnerUpgradeRazorpayListener, or opens a trimmed redirect URL. No plan id forces a redirect
 * here, and the early return, the normal end of the try and the catch each dismiss the progress
 * dialog themselves.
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

// API request handler for initiating commercial owner plan upgrades
class OwnerInitiateUpgradeHandler extends ApiRequestHandler {

    /**
     * Supplies the activity, dialog and payment hooks. For PAYTM, its activity must be a
     * CommercialOwnerPlansActivity for the cast to succeed.
     */
    final CommercialOwnerPlanAdapter adapter;
    final String planId;
    /**
     * Full price of the target plan as text, possibly with commas; the PAYTM branch parses it as
     * an int.
     */
    final String amount;
    /**
     * Not read here; OwnerUpgradeRazorpayListener passes it on for payment verification.
     */
    final String planName;

    OwnerInitiateUpgradeHandler(CommercialOwnerPlanAdapter adapter, String planId, String amount, String planName) {
        this.adapter = adapter;
        this.planId = planId;
        this.amount = amount;
        this.planName = planName;
    }

    @Override
    public Map<String, String> buildParams() {
        // Keeps the base request fields and adds the same plan fields that a new purchase sends.
        Map<String, String> map = super.buildParams();
        map.put("planId", planId);
        map.put("returnURL", "/androidApp");
        map.put("pg", AppUtilities2.getPaymentGateway());
        map.put("seekerType", "owner");
        return map;
    }

    @Override
    public String getUrl() {
        // Upgrades go to a different endpoint from new purchases, with identical parameters.
        return ApiUrls.commercialUpgradeInitiateUrl;
    }

    @Override
    public void onJsonResponse(JSONObject response) {
    }

    @Override
    public void onStringResponse(String response) {
        try {
            JSONObject responseObj = new JSONObject(response);
            // optJSONObject returns null for a missing or non-object data field, which is handled
            // below without throwing.
            JSONObject resData = responseObj.optJSONObject("data");
            if (resData == null) {
                AppUtilities2.getInstance().showToast(adapter.activity.getString(R.string.invalid_server_response_1), adapter.activity);
                if (adapter.progressDialog != null) {
                    adapter.progressDialog.dismiss();
                }
                return;
            } else {
                // The server's pg (or the app gateway if pg is absent) is replaced by WEB when
                // redirectRequired is true, and both give way to the app gateway when the
                // configuration override is on. WEB matches no named branch, so it takes the
                // redirect path.
                String pgName = resData.optString("pg", AppUtilities2.getPaymentGateway());
                boolean redirectRequired = resData.optBoolean("redirectRequired");
                if (redirectRequired) pgName = "WEB";

                if (AppPreferences.getConfiguration().getOverridePaymentGateway()) {
                    pgName = AppUtilities2.getPaymentGateway();
                }
                if ("JUSPAY".equalsIgnoreCase(pgName)) {
                    // For JUSPAY the adapter receives the raw response, the plan id and the full
                    // amount.
                    adapter.logPayment(response, planId, amount);
                } else if ("PAYTM".equalsIgnoreCase(pgName)) {
                    CrashLogger.logError("devlog", "resonse from owner initiate response " + response);
                    CrashLogger.logError("devlog", "@@@@@@@ onResponseString " + response + " AppController.getInstance().currentPlanSortOrder " + AppController.getInstance().currentPlanSortOrder);
                    // Stores the server's planKey on the adapter so the activity call below can
                    // read it.
                    adapter.selectedPlanId = resData.optString("planKey");
                    // Only the difference is charged: the new price minus the app-wide current
                    // plan amount. For example, "2,999" with a current amount of 999 gives 2000.
                    // Integer.parseInt throws on a decimal or empty amount, which falls into the
                    // catch.
                    int amo = Integer.parseInt(amount.replace(",", "")) - AppController.getInstance().currentPlanAmount;
                    CrashLogger.logError("devlog", "amo  --- " + amo);
                    ((CommercialOwnerPlansActivity) adapter.activity).computeTaxedAmount("" + amo, adapter.selectedPlanId, new JSONObject(response).getJSONObject("data").optString("orderId"), planId);
                } else if ("RAZORPAY".equalsIgnoreCase(pgName)) {
                    final String sdkJson = resData.optString("sdk_json");
                    final String orderId = resData.optString("orderId");
                    // Verification parameters start with the gateway name; the listener adds the
                    // Razorpay order id on success.
                    final Map map = new HashMap();
                    map.put("pg", pgName);
                    // The listener keeps this handler for the plan id and name, plus the orderId
                    // from this response.
                    RazorPayHelper.startPaymentWithOptions(adapter.activity, sdkJson, new OwnerUpgradeRazorpayListener(this, map, orderId));
                } else {

                    // getString throws when redirect_uri is missing, so that case ends in the
                    // catch.
                    String redirect_uri = resData.getString("redirect_uri");
                    redirect_uri = redirect_uri.replace(":8081", "");
                    redirect_uri = redirect_uri.replace(":9999", "");
                    // The cleaned URL is recorded on the app-wide controller as the latest
                    // redirect before it is opened.
                    AppController.getInstance().lastRedirectUrl = redirect_uri;
                    AppUtilities.openHybridUrl(adapter.activity, redirect_uri);

                    CrashLogger.logError("devlog", "uri from paymentApiForUpgrade " + redirect_uri);
                }
            }
            // This is reached only when data was present and nothing threw. The early return and
            // the catch dismiss the dialog themselves.
            if (adapter.progressDialog != null) {
                adapter.progressDialog.dismiss();
            }
        } catch (Exception e) {
            // Exceptions are logged, a toast is shown and the dialog is dismissed.
            CrashLogger.logException(e);
            // Shows the same toast as a missing data object, so the user sees one message for any
            // bad response.
            AppUtilities2.getInstance().showToast(adapter.activity.getString(R.string.invalid_server_response_1), adapter.activity);
            if (adapter.progressDialog != null) {
                adapter.progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onError(VolleyError error) {
        // Runs the base error handling first, then shows the generic toast.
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
