/*
 * Runs a Razorpay Checkout payment from a blank activity. The static starters store a result
 * listener, preload Checkout and launch the activity with the payment details as Intent extras,
 * either as separate fields or as one JSON options string. onCreate reads the extras and opens
 * checkout only on a fresh start. openCheckout sets the key and logo, builds the options from the
 * separate fields when no JSON was given, and opens Checkout. The success and error callbacks
 * forward to the stored listener and finish the activity, and setup failures are reported through
 * the same error path.
 */
package com.selrezo.app.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import base.BaseActivity;
import com.selrezo.app.R;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import org.json.JSONObject;

/**
 * One stop solution for handling payment through Razorpay
 */
public class RazorPayHelper extends BaseActivity implements PaymentResultWithDataListener {

    /**
     * Static because the listener cannot travel in the Intent. It holds one payment at a time: a
     * later start replaces it and onDestroy clears it, except across a configuration change, after
     * which the recreated screen still delivers the payment's result.
     */
    private static OnResultListener resultListener;
    /**
     * Filled from the Intent extras in onCreate and read only by openCheckout.
     */
    private String orderId, description, notes, customerId, prefill;
    private double amount;
    private boolean recurring;
    /**
     * Set from the "options" extra when it is present; otherwise openCheckout builds it, and once
     * set it is passed to Checkout as it stands.
     */
    private JSONObject options;

    public static void preload(Context context) {
        Checkout.preload(context);
    }

    /**
     * The listener is stored before the launch, so the callbacks on the new activity can reach it;
     * amount travels as a double extra.
     */
    public static void startPayment(Activity context, String orderId, double amount, String description, String prefill, boolean recurring, String notes, String customerId,
                                    OnResultListener resultListener) {
        RazorPayHelper.resultListener = resultListener;
        preload(context);
        context.startActivity(new Intent(context, RazorPayHelper.class).putExtra("order_id", orderId).putExtra("amount", amount).putExtra("description", description).putExtra("recurring", recurring).
                putExtra("notes", notes).putExtra("customer_id", customerId).putExtra("prefill", prefill));
    }

    public static void startPaymentWithOptions(Activity context, String options, OnResultListener resultListener) throws Exception {
        // Only emptiness is checked here; the JSON is parsed in onCreate, where a parse failure is
        // logged and options stays null.
        if (TextUtils.isEmpty(options)) {
            throw new Exception("options are empty or null");
        }
        RazorPayHelper.resultListener = resultListener;
        preload(context);
        context.startActivity(new Intent(context, RazorPayHelper.class).putExtra("options", options));
    }

    @Override
    protected String getScreenName() {
        return "RazorPayHelper";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty placeholder view; the visible payment screen is the one Checkout opens from
        // this activity.
        setContentView(new View(this));
        orderId = getIntent().getStringExtra("order_id");
        description = getIntent().getStringExtra("description");
        amount = getIntent().getDoubleExtra("amount", 0);
        recurring = getIntent().getBooleanExtra("recurring", false);
        notes = getIntent().getStringExtra("notes");
        customerId = getIntent().getStringExtra("customer_id");
        prefill = getIntent().getStringExtra("prefill");
        try {
            if (getIntent().hasExtra("options")) {
                options = new JSONObject(getIntent().getStringExtra("options"));
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        // A recreated screen keeps the checkout opened before, whose result still comes back here.
        if (savedInstanceState == null) openCheckout();
    }

    public void openCheckout() {
        final Checkout co = new Checkout();
        // A non-empty "key" inside the supplied options wins; otherwise the stored preference is
        // used, with the key from Keys as its default.
        if (options != null && !TextUtils.isEmpty(options.optString("key"))) {
            co.setKeyID(options.optString("key"));
        } else {
            co.setKeyID(AppPreferences.getString2("razorpay_key", Keys.getRazorPayKey()));
        }
        co.setImage(R.drawable.ic_transparent_logo_nb);
        try {
            // Built only when no options came in, so a caller's JSON is never merged with the
            // separate fields.
            if (options == null) {
                options = new JSONObject();
                options.put("name", "ExampleApp");
                options.put("description", description);
                options.put("currency", "INR");

                JSONObject preFillObject;
                // Without a prefill, the user's stored email, mobile number and name are used.
                if (TextUtils.isEmpty(prefill)) {
                    preFillObject = new JSONObject().put("email", AppPreferences.getUserEmail()).
                            put("contact", AppPreferences.getUserMobile()).put("name", AppPreferences.getUserName());
                } else {
                    // A non-empty prefill must be a JSON object string. A parse failure jumps to
                    // the catch, is logged and reported as an error, and checkout never opens.
                    preFillObject = new JSONObject(prefill);
                }
                if (preFillObject != null) {
                    options.put("prefill", preFillObject);
                }
                // Notes, like prefill, must be a JSON object string; a bad one fails the whole
                // setup through the catch below.
                if (!TextUtils.isEmpty(notes)) {
                    options.put("notes", new JSONObject(notes));
                }
                options.put("order_id", orderId);
                // Recurring payments add the recurring flag and the customer id.
                if (recurring) {
                    options.put("recurring", 1);
                    options.put("customer_id", customerId);
                }
                // String.valueOf of the double, so an amount of 500 is sent as "500.0".
                options.put("amount", String.valueOf(amount));
            }
            co.open(this, options);
        } catch (Exception e) {
            CrashLogger.logException(e);
            // Setup failures reach the listener through onPaymentError with INVALID_OPTIONS and
            // the exception's message, which also finishes the activity.
            onPaymentError(Checkout.INVALID_OPTIONS, e.getMessage(), null);
        }
    }

    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        // Forwards the payment id and data, then closes this helper screen; an exception thrown by
        // the listener is logged.
        try {
            if (resultListener != null) {
                resultListener.onPaymentSuccess(s, paymentData);
            }
            finish();
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        try {
            if (resultListener != null) {
                resultListener.onPaymentError(i, s, paymentData);
            }
            finish();
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isChangingConfigurations()) resultListener = null;
    }

    /**
     * The methods mirror Checkout's two result callbacks and receive the same arguments.
     */
    public interface OnResultListener {
        public void onPaymentSuccess(String s, PaymentData paymentData);

        public void onPaymentError(int i, String s, PaymentData paymentData);
    }

}
