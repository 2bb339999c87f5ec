/*
 * Runs a checkout on the Juspay Express Checkout SDK. The static openCheckout posts an
 * order-create request and reads the order id from the reply. It stores that id, the caller's
 * PaymentListener and the raw reply in the PaymentSession holder, then starts this activity.
 * onCreate builds the screen, wires its listeners, configures the SDK environment and loads the
 * merchant's payment methods into the wallet and net-banking lists. A chosen wallet, a chosen bank
 * or a card that passes validation becomes a Runnable on a single-thread executor, which calls
 * startPayment with the shared BrowserParams, txnInitListener and browserCallback. When the
 * payment browser reaches an end URL, verifyPaymentStatus asks the server for the order's status
 * and then either reports success to the listener and finishes, or shows the failure banner.
 */
package com.selrezo.app.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputLayout;
import com.selrezo.app.R;
import com.selrezo.app.adapters.BankListAdapter;
import com.selrezo.app.adapters.WalletListAdapter;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PaymentMethod;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.ApiEndpoints;
import com.selrezo.app.utilities.ApiRequest;
import base.BaseActivity;
import com.selrezo.app.utilities.CustomEditCredit;
import com.selrezo.app.utilities.ListDividerDecoration;

import in.juspay.ec.sdk.api.Environment;
import in.juspay.ec.sdk.api.ExpressCheckoutService;
import in.juspay.ec.sdk.api.core.CardPayment;
import in.juspay.ec.sdk.api.core.NetBankingPayment;
import in.juspay.ec.sdk.api.core.WalletPayment;
import in.juspay.godel.analytics.GodelTracker;
import in.juspay.juspaysafe.BrowserCallback;
import in.juspay.juspaysafe.BrowserParams;
import in.juspay.juspaysafe.JuspaySafeBrowser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The screen has four panels: payment options, other banks, the card form and other wallets. After
 * showOnlyView runs, only the panel passed to it is visible among the four. onBackPressed relies
 * on this when it decides which panel to leave.
 */
public class JusPayActivity extends BaseActivity {

    private static final String LOG_TAG = "JusPayActivity";
    private NestedScrollView scrollView;
    private LinearLayout paymentOptionsLayout;
    private LinearLayout otherBanksLayout;
    private LinearLayout cardLayout;

    private TextView otherBanksButton;
    private TextView kotakBankButton;
    private TextView axisBankButton;
    private TextView iciciBankButton;
    private TextView hdfcBankButton;
    private TextView sbiBankButton;
    private TextView cardOptionButton;

    /**
     * These icons share one click listener with the matching suggested-bank labels, so tapping a
     * bank's label or its icon starts the same net-banking payment.
     */
    private TextView kotakBankIcon, axisBankIcon, iciciBankIcon, hdfcBankIcon, sbiBankIcon;

    private EditText cardNameInput, expiryMonthInput, expiryYearInput, cvvInput;
    private TextInputLayout cardNameLayout, cardNumberLayout;
    private Button payButton ;
    /**
     * The custom field supplies the card number without separators, a validity check and the
     * detected card type. The card type decides whether the CVV takes three or four digits.
     */
    private CustomEditCredit cardNumberInput;
    private RecyclerView walletsList, otherWalletsList, bankList;
    private WalletListAdapter walletsAdapter, otherWalletsAdapter;
    private BankListAdapter bankListAdapter;
    private TextView suggestedBanksLabel, moreBanksLabel;
    private LinearLayout suggestedBanksLayout;
    private LinearLayout cardErrorBanner;
    private TextView cardErrorText;
    private ImageView closeCardErrorButton;
    /**
     * Despite the name, this view is written by showExpiryError and resetExpiryErrors, so it shows
     * expiry-date messages on the card form.
     */
    private TextView netBankingErrorText;
    private TextView cvvErrorText;
    /**
     * The dialog is created non-cancelable in initViews. loadPaymentMethods, verifyPaymentStatus
     * and txnInitListener show and dismiss it around their network and SDK work.
     */
    private ProgressDialog progressDialog;
    private TextView otherWalletsButton;
    private LinearLayout otherWalletsLayout;

    // Checkout state handed from openCheckout to the activity instance
    private enum PaymentSession {
        /**
         * The single enum constant gives one process-wide holder. startJusPayActivity writes its
         * fields before the activity starts. initViews, the payment tasks, verifyPaymentStatus and
         * the browser callbacks read them. The values stay in place until the next openCheckout
         * overwrites them.
         */
        INSTANCE;
        String orderId;
        PaymentListener paymentListener;
        /**
         * This is the raw order-create reply. It is handed unchanged to the listener's
         * createPlanDetailsHeader and createPlanDetailsContent.
         */
        String paymentParamsResponse;
    }

    private EditText searchBankInput;
    /**
     * The calendar is captured once in initViews, so isExpiryValid compares the card's expiry with
     * the moment the screen was built, not the moment Pay is pressed.
     */
    private Calendar calendar;
    private LinearLayout planDetailsContainer;
    /**
     * The content starts collapsed at height 0. A click on the header toggles it open and closed.
     */
    private View planDetailsContent, planDetailsHeader;
    private ImageView planDetailsIcon;
    /**
     * All card, net-banking and wallet tasks share this single BrowserParams. initViews turns on
     * home-as-up navigation for it.
     */
    private BrowserParams browserParams = new BrowserParams();
    /**
     * A single worker thread runs the payment tasks one at a time, in the order they were
     * submitted. As a result, every startPayment call is made off the UI thread.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * After loadPaymentMethods, this list holds only the net-banking methods. Searches filter from
     * it but never replace it, so clearing the query restores the full list.
     */
    private List<PaymentMethod> paymentMethods = new ArrayList<>();

    /**
     * The caller of openCheckout supplies these callbacks. The two create methods are called once
     * from initViews with the raw order reply, and either may return null. onPaymentSuccess
     * receives the data that the SDK passed to endUrlReached. onPaymentError is given null in
     * every call within this class.
     */
    public abstract static class PaymentListener {

        public abstract View createPlanDetailsHeader(String paymentParamsResponse);

        public abstract View createPlanDetailsContent(String paymentParamsResponse);

        public abstract void onPaymentSuccess(JSONObject data);

        public abstract void onPaymentError(JSONObject data);
    }

    /**
     * This method must run after setContentView, because it looks up views in that layout. It must
     * also run before setupListeners, which attaches listeners to these fields and checks the
     * plan-details views set up here.
     */
    private void initViews() {
        calendar = Calendar.getInstance();
        scrollView = findViewById(R.id.container);
        planDetailsContainer = findViewById(R.id.plan_details_container);
        paymentOptionsLayout = findViewById(R.id.payment_options_layout);
        otherBanksLayout = findViewById(R.id.other_banks_layout);
        cardLayout = findViewById(R.id.card_layout);

        otherBanksButton = findViewById(R.id.other_banks_option);
        kotakBankButton = findViewById(R.id.kotak_suggested);
        axisBankButton = findViewById(R.id.axis_suggested);
        iciciBankButton = findViewById(R.id.icici_suggested);
        hdfcBankButton = findViewById(R.id.hdfc_suggested);
        sbiBankButton = findViewById(R.id.sbi_suggested);
        cardOptionButton = findViewById(R.id.card_option);

        kotakBankIcon = findViewById(R.id.kotak_icon);
        axisBankIcon = findViewById(R.id.axis_icon);
        iciciBankIcon = findViewById(R.id.icici_icon);
        hdfcBankIcon = findViewById(R.id.hdfc_icon);
        sbiBankIcon = findViewById(R.id.sbi_icon);

        cardNameInput = findViewById(R.id.card_name);
        expiryMonthInput = findViewById(R.id.card_expiry_month);
        expiryYearInput = findViewById(R.id.card_expiry_year);
        cvvInput = findViewById(R.id.card_security_code);
        cardNameLayout = findViewById(R.id.card_name_layout);
        cardNumberLayout = findViewById(R.id.card_number_layout);
        payButton = findViewById(R.id.pay_button);
        cardNumberInput = findViewById(R.id.card_number);

        walletsList = findViewById(R.id.wallet_list);
        walletsList.setLayoutManager(new LinearLayoutManager(this));
        // The adapters start empty. loadPaymentMethods fills them once the payment-methods reply
        // arrives.
        walletsAdapter = new WalletListAdapter(new ArrayList<PaymentMethod>());
        walletsList.setAdapter(walletsAdapter);
        walletsList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        otherWalletsList = findViewById(R.id.other_wallet_list);
        otherWalletsList.setLayoutManager(new LinearLayoutManager(this));
        otherWalletsAdapter = new WalletListAdapter(new ArrayList<PaymentMethod>());
        otherWalletsList.setAdapter(otherWalletsAdapter);
        otherWalletsList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        bankList = findViewById(R.id.bank_list);
        bankList.setLayoutManager(new LinearLayoutManager(this));
        // The bank list uses the project's ListDividerDecoration, while the two wallet lists use
        // the platform DividerItemDecoration.
        bankList.addItemDecoration(new ListDividerDecoration(this, LinearLayout.VERTICAL));
        bankListAdapter = new BankListAdapter(new ArrayList<PaymentMethod>());
        bankList.setAdapter(bankListAdapter);

        suggestedBanksLabel = findViewById(R.id.suggested_banks_label);
        moreBanksLabel = findViewById(R.id.more_banks_label);

        suggestedBanksLayout = findViewById(R.id.suggested_banks);

        cardErrorBanner = findViewById(R.id.card_error_banner);
        cardErrorText = findViewById(R.id.card_error_text);
        closeCardErrorButton = findViewById(R.id.close_card_error);

        netBankingErrorText = findViewById(R.id.netbanking_error_text);

        cvvErrorText = findViewById(R.id.cvv_error_message);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);

        // The screen opens on the payment-options panel, with the bank list and the card form
        // hidden.
        paymentOptionsLayout.setVisibility(View.VISIBLE);
        otherBanksLayout.setVisibility(View.GONE);
        cardLayout.setVisibility(View.GONE);
        setTitleText("Payment");

        otherWalletsButton = findViewById(R.id.other_wallets_button);
        otherWalletsLayout = findViewById(R.id.other_wallets_layout);

        searchBankInput = findViewById(R.id.search_bank);

        browserParams.setDisplayHomeAsUpEnabled(true);

        // Plan details appear only when a listener is present. The content view is added only if
        // the header was added too. The icon is looked up in the header only when the content
        // exists, so the toggle in setupListeners finds all three either set or some of them null.
        if(PaymentSession.INSTANCE.paymentListener != null) {
            this.planDetailsHeader = PaymentSession.INSTANCE.paymentListener.createPlanDetailsHeader(PaymentSession.INSTANCE.paymentParamsResponse);
            this.planDetailsContent = PaymentSession.INSTANCE.paymentListener.createPlanDetailsContent(PaymentSession.INSTANCE.paymentParamsResponse);
            if (this.planDetailsHeader != null) {
                planDetailsContainer.addView(planDetailsHeader);
                if(this.planDetailsContent != null) {
                    planDetailsIcon = planDetailsHeader.findViewById(R.id.details_icon);
                    planDetailsContainer.addView(this.planDetailsContent);
                    // A height of 0 marks the content as collapsed. The header's click handler
                    // reads this height to choose between expanding and collapsing.
                    this.planDetailsContent.getLayoutParams().height = 0;
                }
            }
        }
    }

    /**
     * This is the static entry point. The progress dialog belongs to the calling activity and is
     * shown only when showProgressDialog is true. A parsed reply leads to startJusPayActivity. A
     * null reply, a parse exception, a request error or an exception while building the request
     * each call onPaymentError(null). The dialog, when shown, is dismissed on each of these paths.
     */
    public static void openCheckout(final Activity activity, final boolean showProgressDialog, final PaymentListener paymentListener) {
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CHECKOUT, "CheckOut-open");
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        if (showProgressDialog)
            progressDialog.show();
        try {
            new ApiRequest(){
                @Override
                public void onJsonResponse(JSONObject response) {}

                @Override
                public String getUrl() {
                    return ApiEndpoints.ORDER_CREATE_URL;
                }

                @Override
                public void onStringResponse(String response) {
                    try {
                        if(response != null) {
                            JSONObject jsonObject = new JSONObject(response);
                            // The order id is read from data.paymentData.orderId. If "data" or
                            // "paymentData" is absent, optJSONObject returns null and the chained
                            // call throws. The catch below then reports an error.
                            String orderId = jsonObject.optJSONObject("data").optJSONObject("paymentData").optString("orderId");
                            // The activity is started before the finally block dismisses the
                            // dialog on the caller's screen.
                            startJusPayActivity(activity, orderId, paymentListener, response);
                        }
                        else {
                            if(paymentListener != null)
                                paymentListener.onPaymentError(null);
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        if(paymentListener != null)
                            paymentListener.onPaymentError(null);
                    }
                    finally {
                        if (showProgressDialog)
                            progressDialog.dismiss();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    if(paymentListener != null)
                        paymentListener.onPaymentError(null);
                    if (showProgressDialog)
                        progressDialog.dismiss();
                }
            }.execute(0);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            if(paymentListener != null)
                paymentListener.onPaymentError(null);
            if (showProgressDialog)
                progressDialog.dismiss();
        }
    }

    /**
     * The method returns a new list holding at most the first three items, in their original
     * order. For example, five wallets give the items at indexes 0, 1 and 2, and two wallets are
     * copied as they are.
     */
    private List<PaymentMethod> limitToThree(List<PaymentMethod> paymentMethods) {
        List<PaymentMethod> filteredList = new ArrayList<>();
        if(paymentMethods.size() > 3) {
            for (int i = 0; i < 3; i++)
                filteredList.add(paymentMethods.get(i));
        }
        else {
            filteredList.addAll(paymentMethods);
        }
        return filteredList;
    }

    /**
     * Only methods of type "NB" are kept. A null or empty query keeps every one of them. Otherwise
     * the description must contain the query, ignoring case. For example, "hd" matches a
     * description "HDFC Bank". The method returns a new list and leaves the input unchanged.
     */
    private List<PaymentMethod> filterNetBankingByQuery(List<PaymentMethod> paymentMethods, String query) {
        List<PaymentMethod> filteredList = new ArrayList<>();
        for(PaymentMethod paymentMethod : paymentMethods) {
            if(paymentMethod.getPaymentMethodType().equals("NB")) {
                if(TextUtils.isEmpty(query)) {
                    filteredList.add(paymentMethod);
                }
                else {
                    if(paymentMethod.getDescription().toLowerCase().contains(query.toLowerCase())) {
                        filteredList.add(paymentMethod);
                    }
                }
            }
        }
        return filteredList;
    }

    /**
     * The method keeps only the "WALLET" entries. It also sets the icon URL on those same
     * PaymentMethod objects, so the input list's elements are changed as a side effect.
     */
    private List<PaymentMethod> selectWalletsWithIcons(List<PaymentMethod> paymentMethods) {
        List<PaymentMethod> wallets = new ArrayList<>();
        for(PaymentMethod paymentMethod : paymentMethods) {
            if(paymentMethod.getPaymentMethodType().equals("WALLET")) {
                wallets.add(paymentMethod);
                String iconUrl = getWalletIconUrl(paymentMethod);
                paymentMethod.setIconUrl(iconUrl);
            }
        }
        return wallets;
    }

    /**
     * The method looks up a bank code, ignoring case, among the bank adapter's current items and
     * returns the first match. It returns null when nothing matches, for example before the
     * payment methods have loaded.
     */
    private PaymentMethod findPaymentMethodByName(String name) {
        for(PaymentMethod paymentMethod : bankListAdapter.getItems()) {
            if(paymentMethod.getPaymentMethod().equalsIgnoreCase(name)) {
                return paymentMethod;
            }
        }
        return null;
    }

    // Shared by the suggested bank labels and their icons
    private View.OnClickListener bankClickListener;
    /**
     * The listener is created on the first call and reused after that, so all ten suggested-bank
     * views share one instance.
     */
    private View.OnClickListener getBankClickListener() {
        if(bankClickListener == null) {
            bankClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order id is read from PaymentSession when the click happens, then passed
                    // into the task.
                    executor.submit(createNetBankingTask(PaymentSession.INSTANCE.orderId, getPaymentMethod(v), browserCallback, txnInitListener));
                }

                // Each bank's label id and icon id fall into the same case. An id with no case
                // here leaves paymentMethod null.
                private PaymentMethod getPaymentMethod(View view) {
                    PaymentMethod paymentMethod = null;
                    switch (view.getId()) {
                        case R.id.kotak_suggested:
                        case R.id.kotak_icon:
                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CHECKOUT, "SelectSuggestedBank-{Kotak}");
                            paymentMethod = findPaymentMethodByName("NB_KOTAK");
                            break;

                        case R.id.axis_suggested:
                        case R.id.axis_icon:
                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CHECKOUT, "SelectSuggestedBank-{Axis}");
                            paymentMethod = findPaymentMethodByName("NB_AXIS");
                            break;

                        case R.id.icici_suggested:
                        case R.id.icici_icon:
                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CHECKOUT, "SelectSuggestedBank-{ICICI}");
                            paymentMethod = findPaymentMethodByName("NB_ICICI");
                            break;

                        case R.id.hdfc_suggested:
                        case R.id.hdfc_icon:
                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CHECKOUT, "SelectSuggestedBank-{HDFC}");
                            paymentMethod = findPaymentMethodByName("NB_HDFC");
                            break;

                        case R.id.sbi_suggested:
                        case R.id.sbi_icon:
                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CHECKOUT, "SelectSuggestedBank-{SBI}");
                            paymentMethod = findPaymentMethodByName("NB_SBI");
                            break;
                    }
                    return paymentMethod;
                }
            };
        }

        return bankClickListener;
    }

    /**
     * The description is tested against the keywords in a fixed order, and the first match wins. A
     * description containing "paytm" therefore gets the first URL even if it also contains a later
     * keyword. A description with no match gets an empty string.
     */
    private String getWalletIconUrl(PaymentMethod paymentMethod) {
        if(AppUtilities2.containsIgnoreCase(paymentMethod.getDescription(), "paytm")) {
            return "https://assets.example/app_images/paytm.png";
        }
        else if(AppUtilities2.containsIgnoreCase(paymentMethod.getDescription(), "mobikwik")) {
            return "https://assets.example/app_images/mobikwik.png";
        }
        else if(AppUtilities2.containsIgnoreCase(paymentMethod.getDescription(), "sbi")) {
            return "https://assets.example/app_images/buddy.png";
        }
        else if(AppUtilities2.containsIgnoreCase(paymentMethod.getDescription(), "jio")) {
            return "https://assets.example/app_images/jiomoney_logo.png";
        }
        else if(AppUtilities2.containsIgnoreCase(paymentMethod.getDescription(), "payzapp")) {
            return "https://assets.example/app_images/payzapp.png";
        }
        else if(AppUtilities2.containsIgnoreCase(paymentMethod.getDescription(), "payu")) {
            return "https://assets.example/app_images/payu.png";
        }
        else if(AppUtilities2.containsIgnoreCase(paymentMethod.getDescription(), "freecharge")) {
            return "https://assets.example/app_images/freecharge.png";
        }
        else if(AppUtilities2.containsIgnoreCase(paymentMethod.getDescription(), "airtel")) {
            return "https://assets.example/app_images/airtel_money.png";
        }
        else if(AppUtilities2.containsIgnoreCase(paymentMethod.getDescription(), "ola")) {
            return "https://assets.example/app_images/ic_ola_money.png";
        }
        else return "";
    }

    /**
     * The checks run one after another without stopping, so every failing field is flagged at
     * once. Each failure requests focus, so focus ends on the last failing field in this order:
     * number, name, month, year, expiry date, CVV. Every failure writes the same "Card Error" key,
     * so the tracked map keeps only the last message.
     */
    private void submitCardForm() {
        HashMap<String, String> map = new HashMap<>();
        boolean hasError = false;

        // The card number is read with its separators removed. These digits are the value passed
        // to the payment task.
        String cardNumber = cardNumberInput.getTextWithoutSeparator();
        String name = cardNameInput.getText().toString();
        String expiryMonth = expiryMonthInput.getText().toString();
        String expiryYear = expiryYearInput.getText().toString();
        String cvv = cvvInput.getText().toString();

        if (cardNumber.isEmpty() || !cardNumberInput.isValid()) {
            hasError = true;
            cardNumberInput.requestFocus();
            cardNumberLayout.setError("Invalid Card Number");
            tintView(cardNumberInput, Color.RED);
            map.put("Card Error", "Invalid Card Number");
        }

        if (name.isEmpty()) {
            hasError = true;
            cardNameInput.requestFocus();
            cardNameLayout.setError("Invalid Name on Card");
            tintView(cardNameInput, Color.RED);
            map.put("Card Error", "Invalid Name on Card");
        }

        if (expiryMonth.isEmpty()) {
            hasError = true;
            expiryMonthInput.requestFocus();
            showExpiryError("Invalid Exp. Month");
            tintView(expiryMonthInput, Color.RED);
            map.put("Card Error", "Invalid Exp. Month");
        }

        if (expiryYear.isEmpty()) {
            hasError = true;
            expiryYearInput.requestFocus();
            showExpiryError("Invalid Exp. Year");
            tintView(expiryYearInput, Color.RED);
            map.put("Card Error", "Invalid Exp. Year");
        }

        // isExpiryValid shows its own message and moves focus. It returns true when the year is
        // empty, so the year check above is the only error reported in that case.
        if(!isExpiryValid()) {
            hasError = true;
        }

        if (cvv.isEmpty()) {
            hasError = true;
            cvvInput.requestFocus();
            // The CVV message follows the detected card type: AMEX cards are asked for "CVV2".
            if(cardNumberInput.getCurrentCard() == CustomEditCredit.CardType.AMEX) {
                showCvvError("Invalid CVV2");
            }
            else {
                showCvvError("Invalid CVV");
            }
            map.put("Card Error", "Invalid Security Code");
        }


        if (hasError) {
            AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_CHECKOUT, "InitiatePayment-IncompleteCardDetails", map);
            return;
        }


        // The name, number and CVV are captured as values now, so editing the form after Pay does
        // not change the queued payment.
        executor.submit(createCardPaymentTask(name, cardNumber, cvv, browserCallback, txnInitListener));
    }

    /**
     * The CardPayment is built when the task runs on the executor thread. Its order id is read
     * from PaymentSession at that moment, unlike the net-banking and wallet tasks, which receive
     * the id as a parameter.
     */
    public Runnable createCardPaymentTask(final String name, final String cardNumber, final String cvv,
                                           final BrowserCallback browserCallback,
                                           final ExpressCheckoutService.TxnInitListener txnInitListener) {
        return new Runnable() {
            @Override
            public void run() {
                CardPayment cardPayment = new CardPayment();
                // The end-URL regexes tell the SDK browser which page ends the payment. Reaching
                // it triggers browserCallback.endUrlReached.
                cardPayment.setEndUrlRegexes(ApiEndpoints.PAYMENT_END_URL_REGEX);
                cardPayment.setNameOnCard(name)
                        .setCardNumber(cardNumber)
                        .setCardSecurityCode(cvv)
                        .setOrderId(PaymentSession.INSTANCE.orderId)
                        .setMerchantId("YOUR_MERCHANT_ID");
                cardPayment.startPayment(JusPayActivity.this, browserParams, browserCallback, txnInitListener);
            }
        };
    }

    /**
     * The net-banking request names the bank by the PaymentMethod's method code, for example the
     * "NB_HDFC" code used by the suggested-bank buttons.
     */
    public Runnable createNetBankingTask(final String orderId, final PaymentMethod paymentMethod,
                                          final BrowserCallback browserCallback,
                                          final ExpressCheckoutService.TxnInitListener txnInitListener) {
        return new Runnable() {
            @Override
            public void run() {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CHECKOUT, "InitiatePayment-bank");
                NetBankingPayment netBankingPayment = new NetBankingPayment();
                netBankingPayment.setEndUrlRegexes(ApiEndpoints.PAYMENT_END_URL_REGEX)
                        .setBank(paymentMethod.getPaymentMethod())
                        .setOrderId(orderId)
                        .setMerchantId("YOUR_MERCHANT_ID");
                netBankingPayment.startPayment(JusPayActivity.this, browserParams, browserCallback, txnInitListener);
            }
        };
    }

    /**
     * The wallet request names the wallet by the PaymentMethod's method code. The order id is
     * fixed when the task is created.
     */
    public Runnable createWalletPaymentTask(final String orderId, final PaymentMethod paymentMethod,
                                             final BrowserCallback browserCallback,
                                             final ExpressCheckoutService.TxnInitListener txnInitListener) {
        return new Runnable() {
            @Override
            public void run() {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CHECKOUT, "InitiatePayment-wallet");
                WalletPayment walletPayment = new WalletPayment();
                walletPayment.setEndUrlRegexes(ApiEndpoints.PAYMENT_END_URL_REGEX)
                        .setWallet(paymentMethod.getPaymentMethod())
                        .setMerchantId("YOUR_MERCHANT_ID")
                        .setOrderId(orderId);
                walletPayment.startPayment(JusPayActivity.this, browserParams, browserCallback, txnInitListener);
            }
        };
    }

    /**
     * The dialog is shown on the calling thread, and this method is called from onCreate on the UI
     * thread. An empty reply leaves every list unchanged. A parse failure is printed. The dialog
     * is dismissed both in finally and on a request error.
     */
    private void loadPaymentMethods() {
        progressDialog.show();
        new ApiRequest(){
            @Override
            public void onJsonResponse(JSONObject response) {}

            @Override
            public String getUrl() {
                return "https://api.juspay.in/merchants/YOUR_MERCHANT_ID/paymentmethods";
            }

            @Override
            public void onStringResponse(String response) {
                try {
                    if(!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        List<PaymentMethod> paymentMethods = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.optJSONArray("payment_methods");
                        // If "payment_methods" is missing, jsonArray is null and the loop throws.
                        // The catch then prints the error and the lists stay empty.
                        for(int i = 0; i < jsonArray.length(); i++) {
                            JSONObject paymentMethodJson = jsonArray.optJSONObject(i);
                            paymentMethods.add(new PaymentMethod(
                                    paymentMethodJson.optString("payment_method_type"),
                                    paymentMethodJson.optString("payment_method"),
                                    paymentMethodJson.optString("description")
                            ));
                        }
                        List<PaymentMethod> wallets = selectWalletsWithIcons(paymentMethods);
                        // With more than three wallets, the main list shows the first three, the
                        // "other wallets" panel lists all of them and its button is shown. With
                        // three or fewer, only the main list is used.
                        if(wallets.size() > 3) {
                            walletsAdapter.setItems(limitToThree(wallets));
                            otherWalletsAdapter.setItems(wallets);
                            otherWalletsButton.setVisibility(View.VISIBLE);
                        }
                        else {
                            walletsAdapter.setItems(wallets);
                            otherWalletsButton.setVisibility(View.GONE);
                        }
                        // The net-banking list is stored in the field first. The search watcher
                        // later filters this stored list.
                        JusPayActivity.this.paymentMethods = filterNetBankingByQuery(paymentMethods, "");
                        bankListAdapter.setItems(JusPayActivity.this.paymentMethods);
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                finally {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }.execute(1);
    }

    /**
     * The method can be called from the browser callback, so every dialog change goes through
     * runOnUiThread. The request sends the order id from PaymentSession, and the reply decides
     * between success and failure.
     */
    public void verifyPaymentStatus(final JSONObject responseData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.show();
            }
        });
        new ApiRequest(){

            @Override
            public void onJsonResponse(JSONObject response) { }

            @Override
            public String getUrl() {
                return ApiEndpoints.PAYMENT_STATUS_URL;
            }

            @Override
            public Map<String, String> getParams() {
                // The order id is added to whatever parameters the base request already supplies.
                Map<String, String> params = super.getParams();
                params.put("orderId", PaymentSession.INSTANCE.orderId);
                return params;
            }

            @Override
            public void onStringResponse(String response) {
                try {
                    Log.d(getLogTag(), response);
                    JSONObject jsonObject;
                    // The JSON is parsed only when the response is non-null. Success needs
                    // "statusCode" 200 inside the body, which is separate from the HTTP status.
                    if (response != null && (jsonObject = new JSONObject(response)).optInt("statusCode") == 200) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        String paymentStatus = dataObject.optString("paymentStatus");
                        // A paymentStatus that matches "success" through containsIgnoreCase counts
                        // as paid. Any other value is treated as a failed payment.
                        if (AppUtilities2.containsIgnoreCase(paymentStatus, "success")) {
                            if(PaymentSession.INSTANCE.paymentListener != null)
                                PaymentSession.INSTANCE.paymentListener.onPaymentSuccess(responseData);
                            // The listener is notified before finish, so it runs while this
                            // activity is still alive.
                            finish();
                        } else {
                            // The failure handler receives the SDK's end-URL data, not this status
                            // reply.
                            showPaymentFailure(responseData);
                        }
                    } else {
                        // A null reply or a status code other than 200 shows a generic toast. The
                        // dialog is still dismissed in finally.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppUtilities2.getInstance().showToast(getString(R.string.error_wrong), getApplicationContext(), 112);
                            }
                        });

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                finally {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }
        }.execute(1);
    }

    /**
     * From the bank list, the card form or the other-wallets panel, Back returns to the payment
     * options, resets the title and scrolls to the top. Only from the options panel does it fall
     * through to the default behaviour.
     */
    @Override
    public void onBackPressed() {
        if (otherBanksLayout.getVisibility() == View.VISIBLE) {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CHECKOUT, "OtherBank-back");
            showOnlyView(paymentOptionsLayout);
            scrollToTopDelayed();
            setTitleText("Payment");
        }
        else if (cardLayout.getVisibility() == View.VISIBLE) {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CHECKOUT, "PayByCard-back");
            showOnlyView(paymentOptionsLayout);
            scrollToTopDelayed();
            setTitleText("Payment");
        }
        else if (otherWalletsLayout.getVisibility() == View.VISIBLE) {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CHECKOUT, "OtherWallet-back");
            showOnlyView(paymentOptionsLayout);
            scrollToTopDelayed();
            setTitleText("Payment");
        }
        else {
            super.onBackPressed();
        }

        // The soft keyboard is hidden after every Back press, whichever branch ran.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The steps must run in this order. The layout is set before views are looked up. Views are
     * found before listeners are attached. The SDK environment is configured before any payment
     * can be started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_juspay);

        initViews();
        setupListeners();

        Environment.configure("https://api.juspay.in", "YOUR_MERCHANT_ID");
        loadPaymentMethods();
    }

    /**
     * Listeners attached here read view fields and plan-details views, which initViews must
     * already have set.
     */
    private void setupListeners() {
        // The month filter rejects any edit that leaves a number above 12, so typing "3" after "1"
        // is refused. It allows 0, which the focus-loss check below flags instead.
        expiryMonthInput.setFilters(new InputFilter[]{new RangeInputFilter(0, 12)});
        cardNumberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    // The CVV is cleared whenever the card number loses focus, because the allowed
                    // length may change from 4 to 3 digits. setFilters replaces any earlier length
                    // filter.
                    cvvInput.setText("");
                    if (cardNumberInput.getCurrentCard() == CustomEditCredit.CardType.AMEX){
                        cvvInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                        cvvInput.setHint("CVV2");
                    }
                    else{
                        cvvInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                        cvvInput.setHint("CVV");
                    }
                }
            }
        });

        expiryMonthInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A single digit above 1 cannot start a valid month, so typing "2" becomes "02".
                // That setText fires this watcher again with length 2, which moves focus to the
                // year. A single "1" is left alone, since it may become 10, 11 or 12.
                if (s.length() == 1) {
                    int number = Integer.parseInt(s.toString());
                    if (number > 1) {
                        expiryMonthInput.setText("0" + number);
                    }
                } else if (s.length() == 2) {
                    expiryYearInput.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every month edit clears the red tint and the expiry message set by
                // showExpiryError.
                resetExpiryErrors();
            }
        });

        expiryMonthInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the month field loses focus, a lone "1" is padded to "01". A lone "0" keeps
                // focus and shows an inline error.
                if(!hasFocus) {
                    if (expiryMonthInput.getText().length() == 1) {
                        if(expiryMonthInput.getText().toString().equals("1"))
                            expiryMonthInput.setText("01");
                        else if(expiryMonthInput.getText().toString().equals("0")) {
                            expiryMonthInput.requestFocus();
                            expiryMonthInput.setError("Invalid input");
                        }
                    }
                }
            }
        });

        expiryYearInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A two-digit year is complete, so focus moves on to the CVV.
                if (s.length() == 2) {
                    cvvInput.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                resetExpiryErrors();
            }
        });

        cvvInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing in the CVV field clears its error tint and hides its message.
                resetCvvError();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        otherBanksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CHECKOUT, "OtherBank-open");
                showOnlyView(otherBanksLayout);
                JusPayActivity.this.setTitleText("Bank list");
                scrollToTopDelayed();
            }
        });

        cardNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the invalid-number tint and the layout error set by
                // submitCardForm.
                JusPayActivity.this.tintView(cardNumberInput, getResources().getColor(R.color.colorAccent));
                cardNumberLayout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cardNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                JusPayActivity.this.tintView(cardNameInput, getResources().getColor(R.color.colorAccent));
                cardNameLayout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        bankListAdapter.setOnBankSelectedListener(new BankListAdapter.OnBankSelectedListener() {
            @Override
            public void onBankSelected(PaymentMethod paymentMethod) {
                // The chosen bank's description is put into the tracked event name, then a
                // net-banking task is queued for the current order.
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CHECKOUT, "SelectOtherBank-{" + paymentMethod.getDescription() + "}");
                executor.submit(createNetBankingTask(PaymentSession.INSTANCE.orderId, paymentMethod, browserCallback, txnInitListener));
            }
        });

        walletsAdapter.setOnWalletSelectedListener(new WalletListAdapter.OnWalletSelectedListener() {
            @Override
            public void onWalletSelected(PaymentMethod paymentMethod) {
                // The wallet's description is put into the tracked event name, then a wallet task
                // is queued for the current order.
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CHECKOUT, "SelectWallet-{" + paymentMethod.getDescription() + "}");
                executor.submit(createWalletPaymentTask(PaymentSession.INSTANCE.orderId, paymentMethod, browserCallback, txnInitListener));
            }
        });

        otherWalletsAdapter.setOnWalletSelectedListener(new WalletListAdapter.OnWalletSelectedListener() {
            @Override
            public void onWalletSelected(PaymentMethod paymentMethod) {
                // This does the same as the main wallet list but tracks a separate event, so the
                // two lists can be told apart.
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CHECKOUT, "SelectOtherWallet-{" + paymentMethod.getDescription() + "}");
                executor.submit(createWalletPaymentTask(PaymentSession.INSTANCE.orderId, paymentMethod, browserCallback, txnInitListener));
            }
        });

        cardOptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CHECKOUT, "SelectCard-select");
                showOnlyView(cardLayout);
                setTitleText("Debit or Credit Card");
                scrollToTopDelayed();
                // Focus moves to the card number, so the user can start typing as soon as the form
                // opens.
                cardNumberInput.requestFocus();
            }
        });

        otherWalletsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CHECKOUT, "OtherWallet-open");
                showOnlyView(otherWalletsLayout);
                setTitleText("Wallets");
                scrollToTopDelayed();
            }
        });

        searchBankInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While a query is entered, the suggested-bank labels and buttons are hidden and
                // only the filtered list shows. Clearing the query brings them back.
                if(s.length() > 0) {
                    moreBanksLabel.setVisibility(View.GONE);
                    suggestedBanksLayout.setVisibility(View.GONE);
                    suggestedBanksLabel.setVisibility(View.GONE);
                }
                else {
                    moreBanksLabel.setVisibility(View.VISIBLE);
                    suggestedBanksLayout.setVisibility(View.VISIBLE);
                    suggestedBanksLabel.setVisibility(View.VISIBLE);
                }
                // The filter starts from the stored full net-banking list each time, so deleting
                // characters widens the results again.
                bankListAdapter.setItems(filterNetBankingByQuery(paymentMethods, s.toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // All five labels and all five icons receive the same cached listener. It tells them apart
        // by view id.
        kotakBankButton.setOnClickListener(getBankClickListener());
        axisBankButton.setOnClickListener(getBankClickListener());
        iciciBankButton.setOnClickListener(getBankClickListener());
        hdfcBankButton.setOnClickListener(getBankClickListener());
        sbiBankButton.setOnClickListener(getBankClickListener());

        kotakBankIcon.setOnClickListener(getBankClickListener());
        axisBankIcon.setOnClickListener(getBankClickListener());
        iciciBankIcon.setOnClickListener(getBankClickListener());
        hdfcBankIcon.setOnClickListener(getBankClickListener());
        sbiBankIcon.setOnClickListener(getBankClickListener());

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CHECKOUT, "InitiatePayment-card");
                // The card form is validated, and a payment is queued only if no field fails.
                submitCardForm();
            }
        });

        closeCardErrorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCardErrorBanner();
            }
        });

        // The toggle is attached only when initViews added the header and the content and found
        // the icon.
        if(planDetailsHeader != null && planDetailsContent != null && planDetailsIcon != null) {
            planDetailsHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A height of 0 means collapsed. This is set by initViews and by collapsing
                    // back to 0. Expanding takes 500 ms and turns the icon 180 degrees. Collapsing
                    // turns it back to 0 over the same time.
                    if(planDetailsContent.getLayoutParams().height == 0) {
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CHECKOUT, "PlanDetails-open");
                        AppUtilities2.expand(planDetailsContent, 500, null);
                        planDetailsIcon.animate().rotation(180).setDuration(500);
                    }
                    else {
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CHECKOUT, "PlanDetails-close");
                        AppUtilities2.collapse(planDetailsContent, 500, 0, null);
                        planDetailsIcon.animate().rotation(0).setDuration(500);
                    }
                }
            });
        }
    }

    /**
     * The scroll is posted 100 ms later, so it runs after the visibility changes have had a chance
     * to lay out. Both a focus-up scroll and an explicit scroll to (0, 0) are applied.
     */
    private void scrollToTopDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_UP);
                scrollView.scrollTo(0, 0);
            }
        }, 100);
    }

    /**
     * All four panels are hidden first, then the requested one is shown, so no two panels stay
     * visible after a switch.
     */
    private void showOnlyView(View view) {
        paymentOptionsLayout.setVisibility(View.GONE);
        cardLayout.setVisibility(View.GONE);
        otherWalletsLayout.setVisibility(View.GONE);
        otherBanksLayout.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * The background tint is replaced, not the text colour. Red marks an error and the accent
     * colour restores the normal look.
     */
    private void tintView(View view, int color) {
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
    }

    /**
     * The banner stays visible until its close button calls hideCardErrorBanner.
     */
    private void showCardError(String message) {
        cardErrorBanner.setVisibility(View.VISIBLE);
        cardErrorText.setText(message);
    }

    private void hideCardErrorBanner() {
        cardErrorBanner.setVisibility(View.GONE);
    }

    /**
     * Both expiry fields are tinted red, whichever one failed. The message goes to the shared
     * expiry error text.
     */
    private void showExpiryError(String message) {
        tintView(expiryMonthInput, Color.RED);
        tintView(expiryYearInput, Color.RED);

        netBankingErrorText.setVisibility(View.VISIBLE);
        netBankingErrorText.setText(message);
    }

    private void resetExpiryErrors() {
        tintView(expiryMonthInput, getResources().getColor(R.color.colorAccent));
        tintView(expiryYearInput, getResources().getColor(R.color.colorAccent));

        // INVISIBLE keeps the message's space in the layout, so the form does not shift when an
        // error appears or clears.
        netBankingErrorText.setVisibility(View.INVISIBLE);
    }

    private void showCvvError(String message) {
        tintView(cvvInput, Color.RED);
        cvvErrorText.setVisibility(View.VISIBLE);
        cvvErrorText.setText(message);
    }

    private void resetCvvError() {
        tintView(cvvInput, getResources().getColor(R.color.colorAccent));
        cvvErrorText.setVisibility(View.INVISIBLE);
    }

    /**
     * The failure is tracked, the options panel is shown and the screen scrolls to the top. The
     * banner then asks the user to retry. The UI work is posted with runOnUiThread, so callers on
     * any thread can use this.
     */
    private void showPaymentFailure(final JSONObject data) {
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CHECKOUT, "CheckOut-paymentFail");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showOnlyView(paymentOptionsLayout);
                scrollToTopDelayed();
                showCardError("Failed to process your payment. Please try again!!");
            }
        });
    }

    /**
     * The dialog is only dismissed by its Ok button. initError uses it to show the SDK's error
     * message.
     */
    private void showErrorDialog(String message){
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle("Error")
                .setMessage(message)
                .setPositiveButton("Ok", null)
                .create()
                .show();
    }

    /**
     * Take current month M and two-digit year Y. An entered year below Y fails. Year Y with a
     * month below M fails, and year Y with month M passes. A month of 00 fails as invalid. An
     * empty year passes, because submitCardForm reports it separately.
     */
    private boolean isExpiryValid() {
        String expiryMonthStr = expiryMonthInput.getText().toString();
        String expiryYearStr = expiryYearInput.getText().toString();

        if(expiryYearStr.isEmpty()) {
            return true;
        }

        int expiryYear = Integer.parseInt(expiryYearStr);
        // Keeping only the last two digits of the year lets it be compared with the two-digit year
        // entered on the card.
        int currentYear = calendar.get(Calendar.YEAR) % 100;
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12, matching the month typed on the
        // card.
        int currentMonth = calendar.get(Calendar.MONTH) + 1;

        if(!expiryMonthStr.isEmpty()) {
            int expiryMonth = Integer.parseInt(expiryMonthStr);
            if(expiryMonth == 0) {
                expiryMonthInput.requestFocus();
                showExpiryError("Invalid month");
                return  false;
            }
            if(expiryYear < currentYear) {
                expiryYearInput.requestFocus();
                showExpiryError("Your card is expired");
                return false;
            }
            else if(expiryYear == currentYear) {
                if(expiryMonth < currentMonth) {
                    expiryMonthInput.requestFocus();
                    showExpiryError("Your card is expired");
                    return false;
                }
            }
        }
        else {
            // Without a month, only the year can be checked, so a card expiring this year still
            // passes here.
            if(expiryYear < currentYear) {
                expiryYearInput.requestFocus();
                showExpiryError("Your card is expired");
                return false;
            }
        }
        return true;
    }

    protected String getLogTag() {
        return LOG_TAG;
    }

    /**
     * The SDK calls these hooks around starting the transaction. beforeInit shows the dialog.
     * initError and onTxnInitResponse dismiss it. Each dialog change is posted to the UI thread.
     */
    private ExpressCheckoutService.TxnInitListener txnInitListener = new ExpressCheckoutService.TxnInitListener() {
        @Override
        public void beforeInit() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.show();
                }
            });
            Log.d(getLogTag(), "beforeInit callback received");
        }

        @Override
        public void initError(Exception e, final ExpressCheckoutService.ExpressCheckoutResponse response) {
            Log.d(getLogTag(), "initError callback received");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
            // With a null response, only the dialog is dismissed and no message is shown.
            if(response != null) {
                try {
                    // The error text comes from "error_message" in the payload. optString gives an
                    // empty string when the key is absent, so the dialog can appear with no text.
                    JSONObject body = new JSONObject(response.response.responsePayload);
                    final String err = body.optString("error_message");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            showErrorDialog(err);
                        }
                    });
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onTxnInitResponse(ExpressCheckoutService.ExpressCheckoutResponse response) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
            Log.d(getLogTag(), "onTxnInitResponse callback received");
        }
    };

    /**
     * These hooks are the browser's outcomes. Reaching an end URL leads to server verification,
     * and an abort leads to the failure banner. Both record a status with GodelTracker and close
     * the browser first.
     */
    private BrowserCallback browserCallback = new BrowserCallback() {
        @Override
        public void endUrlReached(WebView webView, JSONObject data) {
            // Success is recorded as soon as the end URL is reached, before verifyPaymentStatus
            // confirms the result with the server.
            GodelTracker.getInstance().trackPaymentStatus(PaymentSession.INSTANCE.orderId, GodelTracker.SUCCESS);
            JuspaySafeBrowser.exit();
            verifyPaymentStatus(data);
            Log.d(getLogTag(), "endUrlReached callback received");
        }

        @Override
        public void onPageStarted(WebView view, String url) {
            super.onPageStarted(view, url);
        }

        @Override
        public void onTransactionAborted(final JSONObject data) {
            // An aborted transaction is recorded as a failure for the current order. The options
            // panel then shows the retry banner.
            GodelTracker.getInstance().trackPaymentStatus(PaymentSession.INSTANCE.orderId, GodelTracker.FAILURE);
            JuspaySafeBrowser.exit();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPaymentFailure(data);
                }
            });
            Log.d(getLogTag(), "onTransactionAborted callback received");
        }
    };

    /**
     * The session fields must be set before startActivity, because the new instance reads them in
     * initViews while onCreate runs.
     */
    private static void startJusPayActivity(Activity activity, String orderId, PaymentListener paymentListener, String paymentParamsResponse) {
        PaymentSession.INSTANCE.orderId = orderId;
        PaymentSession.INSTANCE.paymentListener = paymentListener;
        PaymentSession.INSTANCE.paymentParamsResponse = paymentParamsResponse;
        Intent intent = new Intent(activity, JusPayActivity.class);
        activity.startActivity(intent);
    }

    // Accepts an edit only if the resulting text parses to an integer within the range
    public class RangeInputFilter implements InputFilter {

        /**
         * The bounds may be given in either order. isInRange accepts both.
         */
        private int minValue, maxValue;

        public RangeInputFilter(int minValue, int maxValue) {
            this.minValue = minValue;
            this.maxValue = maxValue;
        }

        @Override
        public CharSequence filter(CharSequence sequence, int start, int end, Spanned spanned, int dstart, int dend) {
            try {
                int input = Integer.parseInt(spanned.subSequence(0,dstart).toString() + sequence + spanned.subSequence(dend, spanned.length()));
                if (isInRange(minValue, maxValue, input))
                    return null;
            } catch (NumberFormatException nfe) { }
            // Text that is out of range or not a number is replaced by nothing, which rejects the
            // typed input. A deletion already inserts nothing, so returning "" still lets
            // deletions through, even when the field becomes empty.
            return "";
        }

        private boolean isInRange(int minValue, int maxValue, int input) {
            // The bounds are compared in whichever order they were given, so a range of (12, 0)
            // accepts the same values as (0, 12).
            return maxValue > minValue ? input >= minValue && input <= maxValue : input >= maxValue && input <= minValue;
        }
    }
}
