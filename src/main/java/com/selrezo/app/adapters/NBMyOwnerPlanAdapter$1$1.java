package com.selrezo.app.adapters;

import com.selrezo.app.activities.NbMyOwnerPlanActivity;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.RazorPayHelper;
import com.razorpay.PaymentData;

import java.util.Map;

/**
 * Razorpay result listener for the owner upgrade flow started by NBMyOwnerPlanAdapter$1.
 */
class NBMyOwnerPlanAdapter$1$1 implements RazorPayHelper.OnResultListener {

    final NBMyOwnerPlanAdapter$1 outer;
    final Map val$params;
    final String val$orderId;

    NBMyOwnerPlanAdapter$1$1(NBMyOwnerPlanAdapter$1 nBMyOwnerPlanAdapter$1, Map map, String str) {
        outer = nBMyOwnerPlanAdapter$1;
        val$params = map;
        val$orderId = str;
    }

    @Override
    public void onPaymentSuccess(String razorPayId, PaymentData paymentData) {
        // The gateway's order id joins "pg" in params next to the server orderId. The adapter's
        // activity must be an NbMyOwnerPlanActivity or the cast throws.
        this.val$params.put("razorpay_order_id", paymentData.getOrderId());
        ((NbMyOwnerPlanActivity) outer.adapter.activity).verifyPaytmPayment(outer.val$planCode, this.val$orderId, razorPayId, outer.val$planKey, this.val$params);
    }

    @Override
    public void onPaymentError(int i, String str, PaymentData paymentData) {
        AppUtilities2.showPaymentFailure(outer.adapter.activity);
    }
}
