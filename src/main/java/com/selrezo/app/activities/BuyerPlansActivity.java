/*
 * Shows the buyer subscription plans with FAQ and how-it-works tabs, and starts a plan purchase.
 * Each onStart fetches the plans, puts the purchased one first, gives the shown ones to the
 * adapter and loads wallet claims in the background. Picking a plan calls startPayment: a
 * logged-in user gets a payment order that opens the Razorpay SDK or a web redirect, and anyone
 * else is sent to signup. Payment results come back through flags on the AppController singleton,
 * read in onResume, or through a success report that re-fetches the plans. A separate status call
 * decides whether a Zopim chat invite slides in.
 */
package com.selrezo.app.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.BuyerPlanAdapter;
import com.selrezo.app.adapters.FaqAdapter;
import com.selrezo.app.fragments.InfoDialogFragment;
import com.selrezo.app.models.BuyerPlan;
import com.selrezo.app.models.FAQ;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.WalletBestClaim;
import com.selrezo.app.services.ChatHeadService;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.CustomZopimChatActivity;
import com.selrezo.app.utilities.LoginSignupEnum;
import com.selrezo.app.utilities.RazorPayHelper;
import com.selrezo.app.utilities.ApiUrls;
import com.razorpay.PaymentData;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.widget.ChatWidgetService;

import callbacks2.DefaultCallbacks;

import wallet.WalletManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyerPlansActivity extends BaseActivity {

    /**
     * The double nearest 1.18 lies just below 1.18, so rounding it to two places with CEILING
     * gives exactly 1.18 rather than a long binary fraction.
     */
    public static final BigDecimal TAX_MULTIPLIER = new BigDecimal(1.18).setScale(2, RoundingMode.CEILING);

    /**
     * Used as the log tag, the InfoDialogFragment tag and the event category for the chat events.
     */
    private final String logTag = BuyerPlansActivity.class.getName();

    private ImageView backButton;
    private RecyclerView plansRecyclerView;
    private BuyerPlanAdapter planAdapter;
    private ProgressDialog progressDialog;
    /**
     * fetchBuyerPlans replaces this list with a new one, so after the first load the adapter no
     * longer holds this reference; it gets its list from setPlans instead.
     */
    private List<BuyerPlan> plans = new ArrayList<>();

    CardView planCard;
    /**
     * setSaveEnabled(false) stops the pager from saving and restoring its own state when the
     * activity is recreated.
     */
    public ViewPager viewPager;
    TextView headerText;
    TextView subheaderText;
    TextView footerText;
    ImageView topImage;
    ImageView bottomImage;
    View sectionOneView;
    View sectionTwoView;
    View sectionThreeView;

    LinearLayout tabOneLayout;
    LinearLayout tabTwoLayout;
    LinearLayout tabThreeLayout;

    LinearLayout sectionOne;
    LinearLayout sectionTwo;
    LinearLayout sectionThree;
    RecyclerView faqRecyclerView;
    FaqAdapter faqAdapter;

    FloatingActionButton chatFab;
    /**
     * Assigned only in showZopimChat. hideZopimChat is reached only through listeners that
     * showZopimChat installs, so it is set whenever it is used.
     */
    private FrameLayout zopimContainer;

    @Override
    protected String getScreenName() {
        return "BuyerPlansActivity";
    }


    /**
     * initViews must run before bindPlanSelection, because that method needs planAdapter and
     * backButton to exist. zopimVisitorPath is set before the status request goes out, and
     * showZopimChat checks it once the response arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyer_plans);
        initViews();
        bindPlanSelection();
        zopimVisitorPath = getString(R.string.buy_premium_page);
        checkZopimStatus();
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "ChoosePlan-Buyer-Plans");
    }

    /**
     * The payment flags live on the AppController singleton and are read whenever the screen comes
     * back, for example after the web payment view closes. Each flag is cleared once it is
     * handled, so a result is shown only once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppController.getInstance().paymentSucceeded) {
            AppController.getInstance().paymentSucceeded = false;
            AppUtilities2.showPaymentSuccess(this);
            // selectedPlanKey was stored by startPayment before the payment began, so the success
            // event is tagged with the plan that was bought.
            trackPlanSelection(AppController.getInstance().selectedPlanKey);
        }
        // A pending payment only has its flag reset; no message is shown.
        if (AppController.getInstance().paymentPending) {
            AppController.getInstance().paymentPending = false;
        }
        if (AppController.getInstance().paymentFailed) {
            AppUtilities2.showPaymentFailure(this);
            AppController.getInstance().paymentFailed = false;
        }
    }

    /**
     * The plans are fetched on every onStart, not just once in onCreate, so the purchased plan is
     * marked again when the user returns from a payment or from signup.
     */
    @Override
    protected void onStart() {
        super.onStart();
        fetchBuyerPlans();
    }

    /**
     * Looks up the views, wires both RecyclerViews and builds the FAQ list from a string array,
     * then installs the tab and link listeners.
     */
    private void initViews() {
        backButton = findViewById(R.id.back_button);
        plansRecyclerView = findViewById(R.id.plans_recycler_view);
        plansRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with the empty plans list; real data arrives later through setPlans
        // once fetchBuyerPlans succeeds.
        planAdapter = new BuyerPlanAdapter(plans, this);
        plansRecyclerView.setAdapter(planAdapter);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        // The dialog cannot be cancelled, so it stays until dismissProgressDialog is called from a
        // network callback.
        progressDialog.setCancelable(false);
        planCard = findViewById(R.id.planCard);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setSaveEnabled(false);
        topImage = findViewById(R.id.topImage);
        bottomImage = findViewById(R.id.bottomImage);
        headerText = findViewById(R.id.headerText);
        subheaderText = findViewById(R.id.subheaderText);
        footerText = findViewById(R.id.footerText);
        sectionOneView = findViewById(R.id.sectionOneView);
        sectionTwoView = findViewById(R.id.sectionTwoView);
        sectionThreeView = findViewById(R.id.sectionThreeView);
        faqRecyclerView = findViewById(R.id.recyclerView);
        sectionOne = findViewById(R.id.sectionOne);
        sectionTwo = findViewById(R.id.sectionTwo);
        sectionThree = findViewById(R.id.sectionThree);
        tabOneLayout = findViewById(R.id.tabOne);
        tabTwoLayout = findViewById(R.id.tabTwo);
        tabThreeLayout = findViewById(R.id.tabThree);
        chatFab = findViewById(R.id.chat_fab);

        TextView supportNumber = findViewById(R.id.supportNumber);
        // The same helpline number is dialled by the contact-owner link in setupClickListeners.
        AppUtilities.setDedicatedHelpline(supportNumber, "5550100199");

        faqRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Each FAQ entry holds the question up to the first '?' followed by its answer
        List<String> dataItems = Arrays.asList(getResources().getStringArray(R.array.faq_buyer));
        ArrayList<FAQ> dataList = new ArrayList<>();
        for (String item : dataItems) {
            // If an entry has no '?', indexOf returns -1, so the question is substring(0, 0), an
            // empty string, and the whole entry becomes the answer.
            int questionMarkIndex = item.indexOf("?");
            // The '+ 1' keeps the '?' in the question. For "Is it refundable? Yes." the question
            // is "Is it refundable?" and the answer is " Yes.", with its leading space kept.
            String question = item.substring(0, questionMarkIndex + 1);
            String answer = item.substring(questionMarkIndex + 1);
            dataList.add(new FAQ(question, answer));
        }

        faqAdapter = new FaqAdapter(this, dataList);
        faqRecyclerView.setAdapter(faqAdapter);

        // Runs last, so every tab layout and section it touches has already been found.
        setupClickListeners();
    }

    /**
     * Maps a plan code to an analytics event name. For example, "BUYER_POWER" sends
     * "ChoosePlan-BuyerPower-Initiated". Any other code leaves eventName empty, and nothing is
     * sent.
     */
    private void trackPlanSelection(String planCode) {
        // Guards the switch: a null planCode reaching a String switch would throw a
        // NullPointerException.
        if (TextUtils.isEmpty(planCode)) return;

        String eventName = "";
        switch (planCode) {
            case "BUYER_ASSURE":
                eventName = "ChoosePlan-BuyerAssure-Initiated";
                break;
            case "BUYER_POWER":
                eventName = "ChoosePlan-BuyerPower-Initiated";
                break;
            case "BUYER_RELAX":
                eventName = "ChoosePlan-BuyerRelax-Initiated";
                break;
        }

        if (!TextUtils.isEmpty(eventName)) {
            AppUtilities2.getInstance().sendFirebaseContentEvent(eventName);
        }
    }


    /**
     * Loads the plan list, marks the plan the user owns and hands the visible plans to the
     * adapter. The progress dialog shown first is dismissed on every path: success, server error,
     * parse error or network error.
     */
    private void fetchBuyerPlans() {
        showProgress();
        new ApiRequestHandler() {
            @Override
            public String getUrl() {
                return ApiUrls.buyerPlansUrl;
            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                boolean success = false;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only status 200 counts as success. Any other status, or a response that is
                    // not valid JSON, ends in the error toast.
                    if (jsonObject.optInt("status") == 200) {
                        success = true;
                        // The id of the owned plan is read from
                        // otherParams.current_plan.current_buy_plan.plan.id. If any level is
                        // missing or not an object, it stays empty.
                        String activePlanId = "";
                        // The whole current_plan object is kept so the owned plan can carry its
                        // purchase details.
                        JSONObject purchaseObject = null;
                        if (jsonObject.has("otherParams")) {
                            JSONObject otherParams = jsonObject.optJSONObject("otherParams");
                            if (otherParams != null && otherParams.has("current_plan")) {
                                purchaseObject = otherParams.optJSONObject("current_plan");
                                if (purchaseObject != null) {
                                    if (purchaseObject.has("current_buy_plan")) {
                                        JSONObject buyPlanObject = purchaseObject.optJSONObject("current_buy_plan");
                                        if (buyPlanObject != null) {
                                            if (buyPlanObject.has("plan")) {
                                                JSONObject planObject = buyPlanObject.optJSONObject("plan");
                                                if (planObject != null) {
                                                    activePlanId = planObject.optString("id");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Each entry needs a "details" object holding alerts, legalAssistance,
                        // freeInteriorDesignConsultation, loanAssistance and contacts objects.
                        // getJSONObject throws a JSONException, which is caught below, when
                        // "details" is missing.
                        JSONArray dataArray = jsonObject.optJSONArray("data");
                        plans = new ArrayList<>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject data = dataArray.getJSONObject(i);
                            JSONObject planDetails = data.getJSONObject("details");
                            BuyerPlan buyerPlan = new BuyerPlan(data.optString("plan_id"), data.optString("plan_name"),
                                    data.optBoolean("show_plan"), data.optBoolean("free_plan"), data.optString("amount"),
                                    planDetails.optJSONObject("alerts").optString("display"),
                                    planDetails.optJSONObject("alerts").optString("value"),
                                    planDetails.optJSONObject("legalAssistance").optString("display"),
                                    planDetails.optJSONObject("legalAssistance").optBoolean("value"),
                                    planDetails.optJSONObject("freeInteriorDesignConsultation").optString("display"),
                                    planDetails.optJSONObject("freeInteriorDesignConsultation").optBoolean("value"),
                                    planDetails.optJSONObject("loanAssistance").optString("display"),
                                    planDetails.optJSONObject("loanAssistance").optBoolean("value"),
                                    planDetails.optJSONObject("contacts").optString("display"),
                                    planDetails.optJSONObject("contacts").optInt("value"),
                                    data.optInt("sort_order"), data.optDouble("dis_amount", 0));
                            // The match compares the plan_id string with the owned id. Every plan
                            // gets its purchased flag set, true or false, so flags from an earlier
                            // load do not carry over.
                            boolean isActive = data.optString("plan_id").equals(activePlanId);
                            buyerPlan.setPurchased(isActive);
                            if (isActive) {
                                buyerPlan.setPurchaseDetails(purchaseObject);
                                // Forces the owned plan to the front when sorting. For example,
                                // with sort orders 1, 2 and 3, if plan 3 is owned it becomes -1000
                                // and is listed first.
                                buyerPlan.setSortOrder(-1000);
                            }
                            plans.add(buyerPlan);
                        }
                        // Sorts by ascending sort_order, using the difference of the two values as
                        // the result. Plans with equal orders keep their server order because
                        // Collections.sort is stable.
                        Collections.sort(plans, new Comparator<BuyerPlan>() {
                            @Override
                            public int compare(BuyerPlan o1, BuyerPlan o2) {
                                return o1.getSortOrder() - o2.getSortOrder();
                            }
                        });
                        // Claims are requested for every plan in the full list, hidden ones
                        // included, while the adapter gets only the shown ones.
                        loadBestClaims(plans);
                        planAdapter.setPlans(filterShownPlans(plans));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // success turns true as soon as the status is 200, so the toast appears only for a
                // non-200 status or a response that could not be parsed.
                if (!success) {
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.default_server_toast_error), BuyerPlansActivity.this, 112);
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.default_server_toast_error), BuyerPlansActivity.this, 112);
                dismissProgressDialog();
            }
        }.postFormForString(0);
    }

    /**
     * Keeps the plans whose show_plan flag was true, in their sorted order. An empty source gives
     * an empty list.
     */
    private List<BuyerPlan> filterShownPlans(List<BuyerPlan> source) {
        List<BuyerPlan> filtered = new ArrayList<>();
        for (BuyerPlan plan : source) {
            if (plan.isShowPlan()) {
                filtered.add(plan);
            }
        }
        return filtered;
    }

    private void showProgress() {
        showProgressWithMessage("Please wait...");
    }

    /**
     * The null check covers calls made before initViews creates the dialog.
     */
    private void showProgressWithMessage(String message) {
        if (progressDialog != null) {
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    /**
     * Skips dismissing while the activity is finishing. Any exception, such as the window having
     * gone, is logged instead of crashing the callback.
     */
    private void dismissProgressDialog() {
        try {
            if (progressDialog != null && !isFinishing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            CrashLogger.logException(ex);
        }
    }

    /**
     * Connects the adapter's plan pick to startPayment and the back arrow to normal back handling.
     */
    private void bindPlanSelection() {
        planAdapter.setListener(new BuyerPlanAdapter.OnPlanActionListener() {
            @Override
            public void onPlanSelected(BuyerPlan plan, List<WalletBestClaim> claims) {
                // The contacts count is turned into a string here. The adapter passes the wallet
                // claims it holds, which loadBestClaims may have filled.
                startPayment(
                        plan.getPlanId(),
                        plan.getPlanName(),
                        String.valueOf(plan.getContactsValue()),
                        plan.getAlertDetailValue(),
                        plan.getAmount(),
                        claims
                );
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Three flows depend on login state. A logged-in user gets a payment order from the server.
     * With signup v2 enabled, a guest goes to the single signup screen with the plan shown as its
     * heading. Otherwise the owner signup opens. The analytics events before the branch are sent
     * in every case.
     */
    private void startPayment(String planId, String planName, String contactsValue, String alertDetailValue, String amount, List<WalletBestClaim> claims) {
        // Stored on the AppController singleton so onResume can track the bought plan after a web
        // payment returns to this screen.
        AppController.getInstance().selectedPlanKey = planId + "";
        AppUtilities2.getInstance().logEventWithParams(GoogleAnalyticsEventCategory.EC_PAYMENT, "Web payment initiated " + planId, new HashMap<>());
        AppUtilities2.getInstance().trackEvent(planId + "INITIATE", "INITIATE");
        AppUtilities2.logCheckoutEvent("Plan " + planId);
        // Finds the wallet claim, if any, that applies to this plan among the claims passed in.
        // Its id is sent along with the payment request.
        final String claimId = WalletManager.Companion.findClaimIdForPlan(planId, claims);
        if (AppController.getInstance().isLoggedIn) {
            trackPlanSelection(planId);
            // The same progress dialog is reused with a payment message. The request's finally
            // block, or onError, dismisses it.
            showProgressWithMessage(getString(R.string.plan_payment_message));
            new ApiRequestHandler() {
                @Override
                public String getUrl() {
                    return ApiUrls.buyerInitiateUrl + "";
                }


                @Override
                public Map<String, String> buildParams() {
                    // Starts from the base request parameters and adds the plan, the return path,
                    // the locally chosen gateway and the claim id.
                    Map<String, String> params = super.buildParams();
                    params.put("plan", planId);
                    params.put("returnURL", "/androidApp");
                    params.put("pg", AppUtilities2.getPaymentGateway());
                    params.put("claim_id", claimId);
                    return params;
                }

                @Override
                public void onJsonResponse(JSONObject response) {

                }

                // On a network failure the dialog is dismissed without a toast.
                @Override
                public void onError(VolleyError error) {
                    error.printStackTrace();
                    dismissProgressDialog();
                }

                @Override
                public void onStringResponse(String response) {
                    try {
                        // Any exception from here, including a missing "data" field handled below,
                        // ends in a generic error toast. The finally block always dismisses the
                        // dialog.
                        JSONObject root = new JSONObject(response);
                        JSONObject data = root.optJSONObject("data");
                        if (data != null) {
                            // The gateway comes from the server's "pg" field, falling back to the
                            // local default when it is absent.
                            final String gateway = data.optString("pg", AppUtilities2.getPaymentGateway());
                            boolean redirectRequired = data.optBoolean("redirectRequired");
                            // A required redirect forces the web flow whatever gateway was named.
                            // For example, redirectRequired=true with pg "RAZORPAY" gives "WEB".
                            String pg = redirectRequired ? "WEB" : gateway;
                            // The override setting wins over both the server's gateway and the
                            // redirect flag, and restores the local gateway.
                            if (AppPreferences.getConfiguration().getOverridePaymentGateway()) {
                                pg = AppUtilities2.getPaymentGateway();
                            }
                            // For JUSPAY this callback returns at once. The finally block still
                            // dismisses the dialog.
                            if ("JUSPAY".equalsIgnoreCase(pg)) {
                                return;
                            }
                            // The PAYTM branch reads a few fields, does nothing with the values
                            // and returns. Again, only the finally block's dismiss runs.
                            if ("PAYTM".equalsIgnoreCase(pg)) {

                                data.optString("planKey");
                                data.optString("plan_amount");
                                data.optString("payable_amount");

                                new JSONObject(response).getJSONObject("data").optString("orderId");
                                return;
                            }

                            // Razorpay is driven by the SDK settings JSON the server sends in
                            // "sdk_json". The server order id is kept for the success report.
                            if ("RAZORPAY".equalsIgnoreCase(pg)) {
                                String options = "";
                                final String orderId;
                                options = data.optString("sdk_json");

                                orderId = data.optString("orderId");

                                // Extra fields for the success report. It starts with the gateway
                                // name, and the SDK's order id is added on success.
                                final Map<String, String> map = new HashMap<>();
                                map.put("pg", pg);
                                RazorPayHelper.startPaymentWithOptions(BuyerPlansActivity.this, options, new RazorPayHelper.OnResultListener() {
                                    @Override
                                    public void onPaymentError(int i, String s, PaymentData paymentData) {
                                        AppUtilities2.showPaymentFailure(BuyerPlansActivity.this);
                                    }

                                    @Override
                                    public void onPaymentSuccess(String s, PaymentData paymentData) {
                                        // The SDK's order id is added next to the server's own
                                        // orderId, and the first String argument is sent as refId.
                                        map.put("razorpay_order_id", paymentData.getOrderId());
                                        reportPaymentSuccess(planId, orderId, s, map);
                                    }
                                });
                                return;
                            }
                            // Every other gateway, "WEB" included, opens the server's redirect_uri
                            // in the in-app hybrid view. A missing redirect_uri throws a
                            // JSONException here, which is only printed.
                            try {
                                String uri = null;
                                uri = data.getString("redirect_uri");
                                // Removes the ports ":8081" and ":9999" wherever they appear, so
                                // "host:8081/pay" becomes "host/pay".
                                uri = uri.replace(":8081", "");
                                uri = uri.replace(":9999", "");
                                // The final URL is also stored on AppController, where code
                                // outside this screen can read it.
                                AppController.getInstance().paymentRedirectUrl = uri;
                                AppUtilities.openHybridUrl(BuyerPlansActivity.this, uri);
                                CrashLogger.logError("devuser", "uri from paymentApiForUpgrade " + uri);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // A reply with no "data" object gets the same generic toast as a parse
                            // failure.
                            AppUtilities2.getInstance().showToast(getString(R.string.default_server_toast_error), BuyerPlansActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtilities2.getInstance().showToast(getString(R.string.default_server_toast_error), BuyerPlansActivity.this);
                    } finally {
                        dismissProgressDialog();
                    }

                }
            }.postFormForString(1);
        } else if (AppPreferences.isSignupV2()) {
            // Builds the signup subheading from the plan's contacts and alerts values. With "10"
            // and "50" it reads "Upto 10 Seller Contacts.50 New Property Alerts.", with no space
            // between the two sentences. contactsValue comes from String.valueOf, so that part is
            // always added.
            StringBuilder stringBuilder = new StringBuilder("");
            if (contactsValue != null) {
                stringBuilder.append("Upto ").append(contactsValue).append(" Seller Contacts.");
            }
            if (alertDetailValue != null) {
                stringBuilder.append(alertDetailValue).append(" New Property Alerts.");
            }
            // BUYER_PLAN is a single shared enum constant. These setters change it in place, and
            // its heading, subheading and source stay set until something changes them again.
            LoginSignupEnum loginSignupEnum = LoginSignupEnum.BUYER_PLAN;
            loginSignupEnum.setHeading(planName);
            loginSignupEnum.setSubHeading(stringBuilder.toString());
            // The source tag removes spaces from the plan name, so "Buyer Assure" gives
            // "buyerPlans-BuyerAssure". It calls trim on planName, so planName must not be null.
            loginSignupEnum.setFrom("buyerPlans-" + planName.trim().replaceAll(" ", ""));
            Intent intent = new Intent(this, NBSingleSignUpFlowActivity.class);
            intent.putExtra("NBLoginSignupEnum", loginSignupEnum);
            startActivity(intent);
        } else {
            AppUtilities2.getInstance().openOwnerSignup(this);
        }
    }

    /**
     * Sends the server a success report for an SDK payment. The reply is not parsed: any string
     * response counts as done, and no onError is defined in this handler.
     */
    private void reportPaymentSuccess(final String planKey, final String orderId, final String refId, final Map<String, String> params) {
        new ApiRequestHandler() {

            @Override
            public String getUrl() {
                return "" + ApiUrls.planPaymentResponseV2Url;
            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> buildParams = super.buildParams();
                buildParams.put("status", "success");
                buildParams.put("planKey", planKey);
                buildParams.put("orderId", orderId);
                buildParams.put("refId", refId);
                if (params != null) {
                    buildParams.putAll(params);
                }
                CrashLogger.logError("devuser", "params " + buildParams);
                return buildParams;
            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("devuser", "onPaymentSuccess paytm success called " + response);
                dismissProgressDialog();
                // Shows the success dialog, whose button calls fetchBuyerPlans so the newly bought
                // plan appears at the top as owned.
                showRetryDialog();
                // Clears the shared flags so onResume does not show a second success message for
                // this payment.
                AppController.getInstance().paymentSucceeded = false;
                AppController.getInstance().paymentPending = false;
                AppPreferences.setPremiumFilterResale(true);
                AppUtilities2.getInstance().trackEvent(planKey + "_SUCCESS", "SUCCESS");
            }
        }.postFormForString(1);
    }

    /**
     * Asks the wallet for the best claim for each listed plan, only when the wallet feature is on.
     * The result arrives asynchronously and updates the adapter in place.
     */
    private void
    loadBestClaims(List<BuyerPlan> plans) {
        if (WalletManager.Companion.isNbWalletEnabled()) {
            String planIdStr = "";
            for (BuyerPlan item : plans) {
                // Builds a comma-joined id list: ids "A" and "B" give ",A,B", and replaceFirst
                // below removes only the leading comma, giving "A,B". An empty list gives "".
                planIdStr += "," + item.getPlanId();
            }
            planIdStr = planIdStr.replaceFirst(",", "");
            WalletManager.Companion.fetchBestClaims(planIdStr, new DefaultCallbacks() {
                @Override
                public void onClaimsLoaded(List<WalletBestClaim> list) {
                    super.onClaimsLoaded(list);
                    // The claims may arrive after setPlans. notifyDataSetChanged redraws every row
                    // so the claim amounts appear on plans that are already shown.
                    planAdapter.setWalletClaims(list);
                    planAdapter.notifyDataSetChanged();
                }

                @Override
                public void onException(Exception e) {
                    super.onException(e);
                }
            });
        }
    }

    /**
     * Sets up the tab switching, the call link, the how-it-works dialog and the five how-it-works
     * images. Which tab is visible at first depends on the layout.
     */
    private void setupClickListeners() {
        // Each tab listener shows exactly one section and its matching indicator view and hides
        // the other two, so the three tabs act as a single choice.
        tabTwoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sectionTwo.setVisibility(View.VISIBLE);
                sectionOne.setVisibility(View.GONE);
                sectionThree.setVisibility(View.GONE);
                sectionTwoView.setVisibility(View.VISIBLE);
                sectionOneView.setVisibility(View.GONE);
                sectionThreeView.setVisibility(View.GONE);
            }
        });

        tabThreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sectionTwo.setVisibility(View.GONE);
                sectionOne.setVisibility(View.GONE);
                sectionThree.setVisibility(View.VISIBLE);
                sectionTwoView.setVisibility(View.GONE);
                sectionOneView.setVisibility(View.GONE);
                sectionThreeView.setVisibility(View.VISIBLE);
            }
        });
        tabOneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sectionTwo.setVisibility(View.GONE);
                sectionOne.setVisibility(View.VISIBLE);
                sectionThree.setVisibility(View.GONE);
                sectionTwoView.setVisibility(View.GONE);
                sectionOneView.setVisibility(View.VISIBLE);
                sectionThreeView.setVisibility(View.GONE);
            }
        });

        TextView callOwner = findViewById(R.id.tv_contact_owner);
        String callOwnerText = getString(R.string.buy_premium_page_contact_care_owner_card);
        Spannable spannableString = new SpannableString(callOwnerText);
        // Colours and underlines the text from index 28 to the end. The string resource must be at
        // least 28 characters long, or setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_green_new)), 28, callOwnerText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), 28, callOwnerText.length(), 0);
        callOwner.setText(spannableString);
        callOwner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialler opens only when a SIM is reported ready. Otherwise the tap does
                // nothing.
                if (AppUtilities2.isSimReady(getApplicationContext())) {
                    // ACTION_DIAL only fills in the number in the dialler and does not place the
                    // call, so no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("tel:5550100199"));
                    startActivity(intent);
                }
            }
        });

        TextView howItWorks = findViewById(R.id.tv_how_it_works);
        howItWorks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoDialogFragment dialogFragment = new InfoDialogFragment();
                dialogFragment.setContentLayoutRes(R.layout.premium_how_it_works);
                String textString = getString(R.string.how_it_works_info);
                dialogFragment.setMessage(textString);
                // The fragment is shown through the support fragment manager under logTag.
                dialogFragment.show(getSupportFragmentManager(), logTag);
            }
        });
        // Adds the underline flag while keeping the text view's other paint flags.
        howItWorks.setPaintFlags(howItWorks.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        ImageView hiwImageView1 = findViewById(R.id.hiw_image_1);
        ImageView hiwImageView2 = findViewById(R.id.hiw_image_2);
        ImageView hiwImageView3 = findViewById(R.id.hiw_image_3);
        ImageView hiwImageView4 = findViewById(R.id.hiw_image_4);
        ImageView hiwImageView5 = findViewById(R.id.hiw_image_5);

        // Each image is loaded at a fixed 150 by 150 size instead of the image's full size.
        Glide.with(this).load(ApiUrls.howItWorks1ImageUrl).apply(new RequestOptions().override(150, 150)).into(hiwImageView1);
        Glide.with(this).load(ApiUrls.howItWorks2ImageUrl).apply(new RequestOptions().override(150, 150)).into(hiwImageView2);
        Glide.with(this).load(ApiUrls.howItWorks3ImageUrl).apply(new RequestOptions().override(150, 150)).into(hiwImageView3);
        Glide.with(this).load(ApiUrls.howItWorks4ImageUrl).apply(new RequestOptions().override(150, 150)).into(hiwImageView4);
        Glide.with(this).load(ApiUrls.howItWorks5ImageUrl).apply(new RequestOptions().override(150, 150)).into(hiwImageView5);
    }

    /**
     * Shows the shared success dialog. Its button re-fetches the plans so the list reflects the
     * purchase.
     */
    private void showRetryDialog() {
        AppUtilities2.showSuccessDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                fetchBuyerPlans();
            }
        });
    }


    // Zopim start \\
    String zopimVisitorPath = null;
    /**
     * Shown in the invite card and passed on to the chat screen as its opening message.
     */
    String zopimInviteMessage = "Hi, I can help you with selection of the right plan for Buying. What is your budget for buying?";


    /**
     * Asks the server whether chat is available. Only a status of 200 with data.zopimStatus equal
     * to 1 shows the invite.
     */
    void checkZopimStatus() {
        new ApiRequestHandler() {

            @Override
            public String getUrl() {
                return ApiUrls.zopimStatusUrl;
            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logVerbose(logTag, "zopim status: " + response);
                try {
                    JSONObject root = new JSONObject(response);
                    if (root.optInt("status") == 200) {
                        JSONObject data = root.optJSONObject("data");
                        if (data != null) {
                            // return skips the hide below. Any other value, a missing data object
                            // or a parse failure falls through and hides the invite container.
                            if (data.optInt("zopimStatus") == 1) {
                                showZopimChat();
                                return;
                            }
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                findViewById(R.id.zopim_layout_container).setVisibility(View.GONE);
            }

            // On a network error the container keeps whatever visibility the layout gave it.
            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }
        }.postFormForString(0);
    }


    /**
     * Slides the invite card down and then hides both the card and its backdrop. The floating chat
     * button comes back only if there is no chat head on AppController.
     */
    void hideZopimChat() {
        Animation slideUp = AnimationUtils.loadAnimation(BuyerPlansActivity.this, R.anim.slide_down_zopim);
        slideUp.setDuration(300);
        // fillAfter keeps the animation's final frame after it ends, until onAnimationEnd clears
        // the animation.
        slideUp.setFillAfter(true);
        slideUp.setFillEnabled(true);
        slideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                zopimContainer.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        zopimContainer.startAnimation(slideUp);
        // The card is hidden right after the animation starts and stops taking clicks, so the
        // backdrop no longer blocks the screen below.
        zopimContainer.setVisibility(View.GONE);
        zopimContainer.setClickable(false);
        findViewById(R.id.zopim_layout_container).setVisibility(View.GONE);
        if (AppController.getInstance().chatHead == null) {
            chatFab.show();
        }
    }

    /**
     * Does nothing unless zopimVisitorPath is set. Otherwise it shows the backdrop, slides the
     * invite card up and wires the backdrop, close, start-chat and floating-button clicks.
     */
    void showZopimChat() {
        CrashLogger.logVerbose(logTag, "zopim visitor path: " + zopimVisitorPath);
        if (zopimVisitorPath != null) {
            findViewById(R.id.zopim_layout_container).setVisibility(View.VISIBLE);
            // The first assignment of zopimContainer, which hideZopimChat then relies on.
            zopimContainer = findViewById(R.id.zopim_container);
            ((TextView) findViewById(R.id.zopim_invite_message)).setText(zopimInviteMessage);
            Animation slideUp = AnimationUtils.loadAnimation(BuyerPlansActivity.this, R.anim.slide_up_zopim);
            slideUp.setFillAfter(true);
            slideUp.setFillEnabled(true);
            slideUp.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    zopimContainer.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            zopimContainer.startAnimation(slideUp);
            zopimContainer.setVisibility(View.VISIBLE);

            Button startChat = findViewById(R.id.start_chat_button);
            // A tap on the backdrop outside the card hides the invite the same way the close
            // button does, but without the dismiss event.
            findViewById(R.id.zopim_layout_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideZopimChat();
                }
            });

            ImageView closeButton = findViewById(R.id.close_zopim_invite);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideZopimChat();
                    AppUtilities2.getInstance().logEventWithParams(logTag, "ZOPIM_CHAT_DISMISS", new HashMap<String, String>());
                }
            });

            startChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Chat needs permission to draw over other apps. Without it, the system
                    // settings page for this package opens with request code 2084 instead of
                    // starting chat.
                    if (!Settings.canDrawOverlays(BuyerPlansActivity.this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 2084);
                    } else {
                        CrashLogger.logDebug("chatdev", "onCreate: ");
                        startZopimChat();
                        // Starts the chat-head service alongside the chat screen. If a chat head
                        // already exists, it is hidden and the floating button goes away.
                        startService(new Intent(BuyerPlansActivity.this, ChatHeadService.class));
                        if (AppController.getInstance().chatHead != null) {
                            AppController.getInstance().chatHead.setVisible(false);
                            chatFab.hide();
                        }
                    }
                }
            });

            // The floating button repeats the start-chat steps, so chat can be reopened after the
            // invite is hidden.
            chatFab.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (!Settings.canDrawOverlays(BuyerPlansActivity.this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 2084);
                    } else {
                        CrashLogger.logDebug("chatdev", "onCreate: ");
                        startZopimChat();
                        startService(new Intent(BuyerPlansActivity.this, ChatHeadService.class));
                        if (AppController.getInstance().chatHead != null) {
                            AppController.getInstance().chatHead.setVisible(false);
                            chatFab.hide();
                        }
                    }
                }
            });

            // The button stays hidden while the invite is on screen. hideZopimChat shows it again.
            chatFab.hide();

        }
    }

    /**
     * Sets up the Zopim SDK with the key from resources, this page's visitor path and a tag,
     * attaches the stored name, email and mobile, logs two events and opens the custom chat
     * screen.
     */
    void startZopimChat() {
        ZopimChat.init(getString(R.string.zopim_api_key)).visitorPathOne(zopimVisitorPath).tags("BuyerPlans").build();
        VisitorInfo visitorInfo = new VisitorInfo.Builder()
                .name(AppPreferences.getUserName())
                .email(AppPreferences.getUserEmail())
                .phoneNumber(AppPreferences.getUserMobile())
                .build();
        ChatWidgetService.disable();
        // Visitor details come from stored preferences, so they match the logged-in user, if any.
        ZopimChat.setVisitorInfo(visitorInfo);
        AppUtilities2.getInstance().logEventWithParams(logTag, "ZOPIM_CHAT_INIT", new HashMap<String, String>());
        AppUtilities2.getInstance().logEventWithParams(GoogleAnalyticsEventCategory.EC_TRIGGER_ZOPIM, "ANDROID_APP-BUYER_PLAN", new HashMap<String, String>());
        // The invite message and a fixed department line are passed to the chat screen as extras.
        Intent chatActivity = new Intent(BuyerPlansActivity.this, CustomZopimChatActivity.class);
        chatActivity.putExtra("inviteMessage", zopimInviteMessage);
        chatActivity.putExtra("departmentText", "Want to buy a property?");
        startActivity(chatActivity);
    }

    // Zopim end \\
}
