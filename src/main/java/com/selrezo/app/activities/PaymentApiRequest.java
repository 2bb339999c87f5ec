/*
 * Posts the plan purchase initiation for the activity and turns the answer into a gateway action.
 * The request sends the plan id, a fixed return path, the app's default gateway and the seller
 * seeker type. From the data object it picks a gateway: the server's pg value or the app default,
 * then WEB when redirectRequired is true, then the app default again when the configuration
 * override is on. Razorpay answers open the SDK checkout, gateways with no branch open
 * redirect_uri in the hybrid web view, and the activity's progress dialog closes after each string
 * answer or error.
 */
package com.selrezo.app.activities;

import com.android.volley.VolleyError;
import com.selrezo.app.AppController;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.RazorPayHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class PaymentApiRequest extends ApiRequestHandler {
    public PaymentApiRequest(CommercialSellerPlansActivity activity, String url, String amount, String planId, String planName ) {
        this.activity=activity;
        this.url=url;
        this.amount=amount;
        this.planId=planId;
        this.planName=planName;
    }
    /**
     * The activity owns progressDialog and later receives the Razorpay success through
     * PaymentResultListener, which reads activity, planId and planName from here.
     */
    final CommercialSellerPlansActivity activity;
    final String url;
    final  String amount;
    final String planId;
    final  String planName;


    @Override
    public void onJsonResponse(JSONObject response) {

    }

    @Override
    public void onStringResponse(String response) {
        try {
            JSONObject responseJson = new JSONObject(response);
            JSONObject dataJson = responseJson.optJSONObject("data");
            if (dataJson != null) {

                // For example, a server pg of PAYTM with redirectRequired true becomes WEB, and if
                // the configuration override is on, the app's gateway replaces both.
                String pg = dataJson.optString("pg", AppUtilities2.getPaymentGateway());
                if (dataJson.optBoolean("redirectRequired")) {
                    pg = "WEB";
                }
                if (AppPreferences.getConfiguration().getOverridePaymentGateway()) {
                    pg = AppUtilities2.getPaymentGateway();
                }
                if ("JUSPAY".equalsIgnoreCase(pg)) {
                    // no action for this gateway
                } else if ("PAYTM".equalsIgnoreCase(pg)) {
                    String planKey = dataJson.optString("planKey");
                    final String amount =  this.amount.replace(",", "");
                    if (AppController.getInstance().applyGst) {
                        String value = this.amount.replace(",", "");
                        String multiplyValue = activity.GST_MULTIPLIER.multiply(new BigDecimal(value)).setScale(2, RoundingMode.CEILING).toString();
                    }


                } else if ("RAZORPAY".equalsIgnoreCase(pg)) {
                    String response1 = dataJson.optString("sdk_json");
                    String paytmOrderId = dataJson.optString("orderId");
                    final Map params = new HashMap<>();
                    params.put("pg", pg);
                    // The params map carries the gateway name, and it later gets the SDK order id
                    // before it reaches submitPaytmPayment.
                    RazorPayHelper.startPaymentWithOptions(activity,response1, new PaymentResultListener(this,params,paytmOrderId));

                } else {
                    try {
                        // Strips two fixed port suffixes, so host:8081/pay becomes host/pay. The
                        // URL is also kept on AppController.
                        String urlString = dataJson.getString("redirect_uri").replace(":8081","").replace(":9999","");
                        AppController.getInstance().paymentRedirectUrl = urlString;
                        AppUtilities.openHybridUrl(activity, urlString);
                        CrashLogger.logError("payments-dev", "uri from paymentApiForUpgrade " + urlString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // An answer without a data object counts as failure.
                AppUtilities2.getInstance().showErrorMessage(activity.getString(2131953133), activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtilities2.getInstance().showErrorMessage(activity.getString(2131953133), activity);
        } finally {
            // Runs after every parsed or failed answer, including the error branches.
            activity.progressDialog.dismiss();
        }
    }

    @Override
    public Map<String, String> buildParams() {
        Map<String, String> params = super.buildParams();
        params.put("planId", planId);
        params.put("returnURL", "/androidApp");
        params.put("pg", AppUtilities2.getPaymentGateway());
        params.put("seekerType","seller");
        return params;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void onError(VolleyError error) {
        error.printStackTrace();
        activity.progressDialog.dismiss();
    }
}
