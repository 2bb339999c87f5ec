/*
 * Receives the Razorpay checkout result for a new tenant plan purchase. On failure it shows the
 * shared payment-failure screen. On success it adds the checkout's order id to the parameters that
 * TenantInitiatePlanHandler started, and asks the tenant plans activity to verify the payment with
 * the handler's plan id and name and the orderId from the initiate response.
 */
package com.selrezo.app.adapters;

import com.selrezo.app.activities.CommercialTenantPlansActivity;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.RazorPayHelper;
import com.razorpay.PaymentData;

import java.util.Map;

    final class TenantPlanRazorpayListener implements RazorPayHelper.OnResultListener {

        final TenantInitiatePlanHandler handler;

        final Map params;

        final String orderId;

        TenantPlanRazorpayListener(TenantInitiatePlanHandler tenantinitiatehandler, Map map, String s)
        {
            handler = tenantinitiatehandler;
            params = map;
            orderId = s;
        }

        @Override
        public void onPaymentError(int i, String s, PaymentData paymentdata)
        {
            AppUtilities2.showPaymentFailure(handler.adapter.activity);
        }

        @Override
        public void onPaymentSuccess(String s, PaymentData paymentdata)
        {
            // Writes into the handler's map, which already holds the pg entry.
            params.put("razorpay_order_id", paymentdata.getOrderId());
            ((CommercialTenantPlansActivity)handler.adapter.activity).verifyPaytmPayment(handler.planId, orderId, s, handler.planName, params);
        }
    }
