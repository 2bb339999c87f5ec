package com.selrezo.app.adapters;

import com.selrezo.app.activities.NbMyPlanActivity;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.RazorPayHelper;
import com.razorpay.PaymentData;

import java.util.Map;

/**
 * Razorpay result listener for the tenant upgrade flow started by NBMyPlanAdapter2$1.
 */
class NBMyPlanAdapter2$1$1 implements RazorPayHelper.OnResultListener {

    final NBMyPlanAdapter2$1 outer;
    final Map val$params;
    final String val$orderId;

    NBMyPlanAdapter2$1$1(NBMyPlanAdapter2$1 nBMyPlanAdapter2$1, Map map, String str) {
        outer = nBMyPlanAdapter2$1;
        val$params = map;
        val$orderId = str;
    }

    @Override
    public void onPaymentSuccess(String razorPayId, PaymentData paymentData) {
        // The gateway's order id joins "pg" in params next to the server orderId. The adapter's
        // activity must be an NbMyPlanActivity or the cast throws.
        this.val$params.put("razorpay_order_id", paymentData.getOrderId());
        ((NbMyPlanActivity) outer.adapter.activity).recordPaytmSuccess(outer.planCode, this.val$orderId, razorPayId, outer.planKey, this.val$params);
    }

    @Override
    public void onPaymentError(int i, String str, PaymentData paymentData) {
        AppUtilities2.showPaymentFailure(outer.adapter.activity);
    }
}
