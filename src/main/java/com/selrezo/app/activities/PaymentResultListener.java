/*
 * Receives the Razorpay checkout result for one PaymentApiRequest. An error shows the payment
 * failure dialog. A success adds the SDK order id to the request's params map, then reports the
 * plan id, server order id, SDK response and plan name through the activity's submitPaytmPayment.
 */
package com.selrezo.app.activities;

import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.RazorPayHelper;
import com.razorpay.PaymentData;

import java.util.Map;

class PaymentResultListener implements RazorPayHelper.OnResultListener {
    public PaymentResultListener(PaymentApiRequest request, Map params, String paytmOrderId ) {
        this.request=request;
        this.params=params;
        this.orderId=paytmOrderId;
    }
    final PaymentApiRequest request;
    final Map params;
    final String orderId;
    @Override
    public void onPaymentError(int code, String response1, PaymentData paymentData) {
        AppUtilities2.showPaymentFailure(request.activity);
    }

    @Override
    public void onPaymentSuccess(String response1, PaymentData paymentData) {
        params.put("razorpay_order_id", paymentData.getOrderId());
        request.activity.submitPaytmPayment(request.planId, orderId, response1, request.planName, params);
    }

}
