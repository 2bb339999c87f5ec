package com.selrezo.app.adapters;

import com.selrezo.app.activities.NbMyPlanActivity;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.RazorPayHelper;
import com.razorpay.PaymentData;

import java.util.Map;

/**
 * Razorpay result listener for the tenant plan purchase flow started by NBMyPlanAdapter2$2.
 */
class NBMyPlanAdapter2$2$1 implements RazorPayHelper.OnResultListener {

    final NBMyPlanAdapter2$2 outer;
    final Map val$params;
    final String val$orderId;

    NBMyPlanAdapter2$2$1(NBMyPlanAdapter2$2 nBMyPlanAdapter2$2, Map map, String str) {
        outer = nBMyPlanAdapter2$2;
        val$params = map;
        val$orderId = str;
    }

    @Override
    public void onPaymentSuccess(String razorPayId, PaymentData paymentData) {
        // The gateway's order id joins "pg" in params next to the server orderId. The adapter's
        // activity must be an NbMyPlanActivity or the cast throws.
        val$params.put("razorpay_order_id", paymentData.getOrderId());
        ((NbMyPlanActivity) outer.adapter.activity).recordPaytmSuccess(outer.val$planCode, val$orderId, razorPayId, outer.val$planKey, val$params);
    }

    @Override
    public void onPaymentError(int i, String str, PaymentData paymentData) {
        AppUtilities2.showPaymentFailure(outer.adapter.activity);
    }
}
