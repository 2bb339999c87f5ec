/*
 * Receives the Razorpay checkout result for an owner plan upgrade. On failure it shows the shared
 * payment-failure screen. On success it adds the checkout's order id to the parameters that
 * OwnerInitiateUpgradeHandler started, and has the owner plans activity verify the payment with
 * the handler's plan id and name and the orderId from the initiate response.
 */
package com.selrezo.app.adapters;

import com.selrezo.app.activities.CommercialOwnerPlansActivity;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.RazorPayHelper;
import com.razorpay.PaymentData;

import java.util.Map;

    final class OwnerUpgradeRazorpayListener implements RazorPayHelper.OnResultListener {

        final OwnerInitiateUpgradeHandler handler;

        final Map params;

        final String orderId;

        OwnerUpgradeRazorpayListener(OwnerInitiateUpgradeHandler ownerinitiateupgradehandler, Map map, String s)
        {
            handler = ownerinitiateupgradehandler;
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
            // Adds to the handler's map, which already carries the pg entry.
            params.put("razorpay_order_id", paymentdata.getOrderId());
            ((CommercialOwnerPlansActivity)handler.adapter.activity).verifyPaytmPayment(handler.planId, orderId, s, handler.planName, params);
        }
    }
