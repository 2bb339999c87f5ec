/*
 * Shows the seller plan catalogue, a static FAQ and plan panels, and lets a user buy a plan
 * through a payment gateway or a web redirect. On start, loadSellerPlans fetches plans from the
 * server and merges each one with a locally stored details entry. It sorts them, puts the shown
 * ones in the adapter and asks the wallet for claims. A plan tap goes to initiatePlanPurchase,
 * which asks the server which gateway to use and then runs Razorpay, a hybrid web page or the
 * signup flow. Payment outcomes come back through flags on the shared AppController, which
 * onResume reads and clears. A chat invite panel appears only when a separate status request says
 * chat is on.
 */
package com.selrezo.app.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.FaqAdapter;
import com.selrezo.app.adapters.SellerPlanAdapter;
import com.selrezo.app.fragments.InfoDialogFragment;
import com.selrezo.app.models.FAQ;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.SellerPlan;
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
import base.BaseActivity;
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

/**
 * Activity state is split between view references filled by initViews and the plans list refreshed
 * by each loadSellerPlans call; listeners set in setupListeners rely on the adapter and back
 * button already existing.
 */
public class SellerPlansActivity extends BaseActivity {

    /**
     * Scale 2 with CEILING rounding: new BigDecimal(1.18) is the double's binary value, slightly
     * below 1.18, and rounding it up to two decimals gives exactly 1.18.
     */
    public static final BigDecimal taxMultiplier = new BigDecimal(1.18).setScale(2, RoundingMode.CEILING);
    /**
     * Also serves as the tag for the info dialog fragment and as the analytics category for chat
     * events.
     */
    private final String logTag = SellerPlansActivity.class.getName();
    CardView planCardView;
    TextView priceView, titleView, subtitleView;
    ImageView heroImage, logoImage;
    private ImageView backButton;
    View assurePanel, relaxPanel, superRelaxPanel;
    LinearLayout relaxContent, assureContent, superContent;
    LinearLayout relaxTab, assureTab, superTab;
    private ProgressDialog progressDialog;
    FaqAdapter faqAdapter;
    RecyclerView faqRecyclerView;
    private FrameLayout chatContainer;
    FloatingActionButton chatFab;
    private RecyclerView plansRecyclerView;
    private SellerPlanAdapter plansAdapter;
    /**
     * Holds the full sorted list after a load, hidden plans included; the adapter only receives
     * the filtered copy from filterShownPlans.
     */
    private List<SellerPlan> plans = new ArrayList<>();
    public ViewPager viewPager;
    /**
     * Stays null until onCreate reads it from resources; showChatWidget only builds the panel when
     * it is non-null.
     */
    String visitorPath = null;
    /**
     * Same text is shown in the invite panel and passed to the chat activity, so both stay in
     * step.
     */
    String inviteMessage = "Hi, need assistance in selling your house fast. What is the Sale price that you expect?";

    /**
     * Returns a new list that keeps the input order and holds only plans whose show flag is set;
     * an empty input gives an empty list.
     */
    private List<SellerPlan> filterShownPlans(List<SellerPlan> plans) {
        List<SellerPlan> filteredPlans = new ArrayList<>();
        for (SellerPlan plan : plans) {
            if (plan.isShowPlan()) filteredPlans.add(plan);
        }
        return filteredPlans;
    }

    /**
     * Does nothing unless the wallet feature is on; otherwise it sends all plan ids in one request
     * and hands the returned claims to the adapter.
     */
    private void fetchBestClaims(List<SellerPlan> plans) {
        if (!WalletManager.Companion.isNbWalletEnabled()) return;
        // Builds ",A,B" by prefixing every id with a comma, then replaceFirst drops the leading
        // comma to give "A,B"; an empty list leaves "".
        String planIds = "";
        for (SellerPlan plan : plans) {
            planIds = planIds + "," + plan.getPlanId();
        }
        planIds = planIds.replaceFirst(",", "");
        WalletManager.Companion.fetchBestClaims(planIds, new DefaultCallbacks() {

            @Override
            public void onClaimsLoaded(List<WalletBestClaim> claims) {
                super.onClaimsLoaded(claims);

                // Claims may arrive after setPlans has already run, so the adapter is redrawn in
                // full to show them against the current rows.
                plansAdapter.setWalletClaims(claims);
                plansAdapter.notifyDataSetChanged();
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
            }
        });
    }

    /**
     * Shows the progress dialog, fetches the plan list with GET and rebuilds plans; every response
     * path ends by dismissing the dialog unless the activity is finishing.
     */
    private void loadSellerPlans() {
        showDefaultProgress();
        ApiRequestHandler requestHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonResponse) {

            }

            @Override
            public void onStringResponse(String response) {
                boolean requestCompleted = false;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String currentPlanId = "";
                    // Any status other than 200, or a response that is not JSON, leaves
                    // requestCompleted false and ends in the error toast below.
                    if (jsonObject.optInt("status") == 200) {
                        // failures past the status check are only logged, no error toast
                        requestCompleted = true;
                        // Walks otherParams.current_plan.current_seller_plan.plan.id; a missing or
                        // non-object link at any level leaves currentPlanId empty, so no plan is
                        // marked purchased.
                        if (jsonObject.has("otherParams")) {
                            JSONObject otherParams = jsonObject.optJSONObject("otherParams");
                            if (otherParams != null && otherParams.has("current_plan")) {
                                JSONObject currentPlanParent = otherParams.optJSONObject("current_plan");
                                if (currentPlanParent != null && currentPlanParent.has("current_seller_plan")) {
                                    JSONObject current_seller_plan = currentPlanParent.optJSONObject("current_seller_plan");
                                    if (current_seller_plan != null && current_seller_plan.has("plan")) {
                                        JSONObject currentPlan = current_seller_plan.optJSONObject("plan");
                                        currentPlanId = currentPlan != null ? currentPlan.optString("id") : "";
                                    }
                                }

                            }

                        }

                        JSONArray plansArray = jsonObject.optJSONArray("data");

                        // Plan headings and content bullets are not in the server response; they
                        // come from a stored JSON array of entries keyed by "planid", with the
                        // built-in array used when no value is saved.
                        String detailsString = AppPreferences.getString2("resident_seller_plan_details", "[{\"planid\":\"SELLER_RELAX\",\"heading\":\"Lots of buyer choices. Zero unwanted calls. Personal Assistant for Super-fast closure.\",\"content\":[{\"title\":\"Get A Personal Assistant to\",\"subtitles\":[\"Receives calls on your behalf & discusses only the relevant buyer details at your preferred time.\",\"Allows you to save time by repeating property details to all prospective buyers.\",\"Provides assistance in fixing meetings with buyers at your preferred time.\",\"Provides property related legal assistance.\"]},{\"title\":\"Privacy\",\"subtitles\":[\"Your personal details are kept confidential, so no more unwanted or fake calls.\"]},{\"title\":\"Promoted Listing\",\"subtitles\":[\"Your property gets guaranteed top slot for 90 days on homesite.example in property listing.\",\"Get maximum buyer visibility for your property.\"]},{\"title\":\"Social Marketing\",\"subtitles\":[\"Property promotions on social networks like Facebook for faster closure.\"]},{\"title\":\"Price Consultation\",\"subtitles\":[\"To help you earn, what your property deserves.\"]}]},{\"planid\":\"SELLER_ASSURE\",\"heading\":\"Guaranteed buyer or get your money back. Personal Assistant for Super-fast closure.\",\"content\":[{\"title\":\"Get A Personal Assistant to\",\"subtitles\":[\"Receives calls on your behalf & discusses only the relevant buyer details at your preferred time.\",\"Allows you to save time by repeating property details to all prospective buyers.\",\"Provides assistance in fixing meetings with buyers at your preferred time.\",\"Provides property related legal assistance.\"]},{\"title\":\"Privacy\",\"subtitles\":[\"Your personal details are kept confidential, so no more unwanted or fake calls.\"]},{\"title\":\"Promoted Listing\",\"subtitles\":[\"Your property gets guaranteed top slot for 180 days on homesite.example in property listing.\",\"Get maximum buyer visibility for your property.\"]},{\"title\":\"Social Marketing\",\"subtitles\":[\"Property promotions on social networks like Facebook for faster closure.\"]},{\"title\":\"Price Consultation\",\"subtitles\":[\"To help you earn, what your property deserves.\"]}]},{\"planid\":\"SELLER_SUPER_RELAX\",\"heading\":\"Not available to show your house? Hire a Personal Field Assistant & get faster closure.\",\"content\":[{\"title\":\"Get a Personal Field Assistant To\",\"subtitles\":[\"Conduct house visits for all buyer leads.\"]},{\"title\":\"Get a Relationship Manager To\",\"subtitles\":[\"Receives calls on your behalf & discusses only the relevant buyer details at your preferred time.\",\"Allows you to save time by repeating property details to all prospective buyers.\",\"Provides assistance in fixing meetings with buyers at your preferred time.\",\"Provides property related legal assistance.\"]},{\"title\":\"Photoshoot Of Your Property\",\"subtitles\":[\"Get high quality pictures of your property for maximum visibility.\"]},{\"title\":\"Privacy\",\"subtitles\":[\"Your personal details are kept confidential, so no more unwanted or fake calls.\"]},{\"title\":\"Promoted Listing\",\"subtitles\":[\"Your property gets guaranteed top slot for 90 days on homesite.example in property listing.\",\"Get maximum buyer visibility for your property.\"]},{\"title\":\"Social Marketing\",\"subtitles\":[\"Property promotions on social networks like Facebook for faster closure.\"]},{\"title\":\"Price Consultation\",\"subtitles\":[\"To help you earn, what your property deserves.\"]}]},{\"planid\":\"SELLER_SUPER_ASSURE\",\"heading\":\"Guaranteed buyer or get your money back. Personal Field Assistant for showing your house.\",\"content\":[{\"title\":\"Get a Personal Field Assistant To\",\"subtitles\":[\"Conduct house visits for all buyer leads.\"]},{\"title\":\"Get a Relationship Manager To\",\"subtitles\":[\"Receives calls on your behalf & discusses only the relevant buyer details at your preferred time.\",\"Allows you to save time by repeating property details to all prospective buyers.\",\"Provides assistance in fixing meetings with buyers at your preferred time.\",\"Provides property related legal assistance.\"]},{\"title\":\"Photoshoot Of Your Property\",\"subtitles\":[\"Get high quality pictures of your property for maximum visibility.\"]},{\"title\":\"Privacy\",\"subtitles\":[\"Your personal details are kept confidential, so no more unwanted or fake calls.\"]},{\"title\":\"Promoted Listing\",\"subtitles\":[\"Your property gets guaranteed top slot for 180 days on homesite.example in property listing.\",\"Get maximum buyer visibility for your property.\"]},{\"title\":\"Social Marketing\",\"subtitles\":[\"Property promotions on social networks like Facebook for faster closure.\"]},{\"title\":\"Price Consultation\",\"subtitles\":[\"To help you earn, what your property deserves.\"]}]}]");

                        JSONArray plansDetailsArray = new JSONArray(detailsString);

                        // A fresh list is assigned before the loop, so if getString below throws
                        // for a plan without "plan_id", plans keeps only the entries added so far
                        // and the adapter is not updated.
                        plans = new ArrayList<>();
                        for (int i = 0; i < plansArray.length(); i++) {
                            JSONObject planObject = plansArray.optJSONObject(i);
                            String planId = planObject.getString("plan_id");
                            JSONObject planDetails = findPlanDetails(planId, plansDetailsArray);
                            // A server plan with no matching details entry is skipped, so it is
                            // never listed even when its show flag is true.
                            if (planDetails == null) continue;
                            SellerPlan plan = new SellerPlan(planId,
                                    planObject.optString("plan_name"),
                                    planObject.optBoolean("show_plan"),
                                    planObject.optBoolean("free_plan"),
                                    planObject.optString("amount"),
                                    planObject.optInt("sort_order"),
                                    planDetails.optString("heading"),
                                    SellerPlan.parseContentList(planDetails.optJSONArray("content")),
                                    planObject.optDouble("dis_amount", 0)
                            );

                            boolean purchased = planId.equals(currentPlanId);
                            plan.setPurchased(purchased);
                            if (purchased) {
                                // Forces the purchased plan to the top after sorting; for sort
                                // orders 1, 2 and 3 with plan 2 purchased, the order becomes 2, 1,
                                // 3.
                                plan.setSortOrder(-1000);
                            }
                            plans.add(plan);
                        }

                        // Ascending by sort order; the sort is stable, so plans with equal order
                        // keep their server order.
                        Collections.sort(plans, new Comparator<SellerPlan>() {
                            @Override
                            public int compare(SellerPlan o1, SellerPlan o2) {
                                return o1.getSortOrder() - o2.getSortOrder();
                            }
                        });

                        // Claims are requested for every parsed plan, hidden ones included, before
                        // the visible subset is handed to the adapter.
                        fetchBestClaims(plans);

                        plansAdapter.setPlans(filterShownPlans(plans));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!requestCompleted) {
                    // The toast offset of 112 is passed through unchanged to the shared toast
                    // helper.
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.error_message), SellerPlansActivity.this, 112);
                }

                // Guarded so the dialog is not dismissed on an activity that is already finishing.
                if (!isFinishing() && progressDialog != null)
                    progressDialog.dismiss();
            }

            @Override
            public String getUrl() {
                return ApiUrls.sellerPlansUrl;
            }


            @Override
            public void onError(VolleyError volleyError) {
                volleyError.printStackTrace();
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.error_message), SellerPlansActivity.this, 112);

                if (!isFinishing() && progressDialog != null)
                    progressDialog.dismiss();
            }
        };

        requestHandler.postFormForString(Request.Method.GET);
    }

    /**
     * Case-insensitive search on the "planid" key that returns the first match, or null when
     * either argument is null or nothing matches.
     */
    private JSONObject findPlanDetails(String planId, JSONArray plansDetailsArray) {
        if (plansDetailsArray == null || planId == null) return null;
        try {
            for (int j = 0; j < plansDetailsArray.length(); j++) {
                JSONObject plansDetailObject = plansDetailsArray.optJSONObject(j);
                // A non-object element makes optJSONObject return null; the resulting exception is
                // caught below and the method returns null without checking later entries.
                if (planId.equalsIgnoreCase(plansDetailObject.optString("planid"))) {
                    return plansDetailObject;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Binds all views, builds both adapters and the progress dialog, then wires the tabs; it must
     * run before setupListeners, which uses plansAdapter and backButton.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.seller_plans_back_button);
        plansRecyclerView = (RecyclerView) findViewById(R.id.seller_plans_recycler_view);
        plansRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with the empty initial list; loadSellerPlans later replaces its
        // contents through setPlans.
        plansAdapter = new SellerPlanAdapter(plans, this);
        plansRecyclerView.setAdapter(plansAdapter);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        // Not cancelable, so the user cannot dismiss it while a plan or payment request is
        // running.
        progressDialog.setCancelable(false);
        planCardView = findViewById(R.id.cv_seller_plus);
        viewPager = findViewById(R.id.view_pager);
        // Turns off saving and restoring of this pager's own view state across recreation.
        viewPager.setSaveEnabled(false);

        heroImage = findViewById(R.id.plan_hero_img);
        logoImage = findViewById(R.id.plan_logo_img);
        titleView = findViewById(R.id.plan_title);
        subtitleView = findViewById(R.id.plan_subtitles);
        priceView = findViewById(R.id.plan_price);
        relaxPanel = findViewById(R.id.ll_buyer_relax);
        assurePanel = findViewById(R.id.ll_buyer_assure);
        superRelaxPanel = findViewById(R.id.ll_seller_super_relax);
        faqRecyclerView = findViewById(R.id.rv_faq);
        relaxContent = findViewById(R.id.seller_relax_content);
        assureContent = findViewById(R.id.seller_assure_content);
        superContent = findViewById(R.id.seller_super_content);
        relaxTab = findViewById(R.id.tab_seller_relax);
        assureTab = findViewById(R.id.tab_seller_assure);
        superTab = findViewById(R.id.tab_seller_super);

        faqRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        chatFab = findViewById(R.id.chat_fab);

        ArrayList<FAQ> faqArrayList = new ArrayList<>();
        // Each resource string holds a question and its answer together.
        List<String> temp = Arrays.asList(getResources().getStringArray(R.array.seller_plan_faq));
        FAQ faq;
        for (String data : temp) {
            // Splits after the first "?": "Is it paid?Yes." gives the question "Is it paid?" and
            // the answer "Yes."; a string with no "?" gives an empty question and the whole string
            // as the answer, because indexOf returns -1.
            faq = new FAQ(data.substring(0, data.indexOf("?") + 1), data.substring(data.indexOf("?") + 1));
            faqArrayList.add(faq);
        }
        faqAdapter = new FaqAdapter(this, faqArrayList);

        faqRecyclerView.setAdapter(faqAdapter);
        setupTabsAndImages();
    }

    /**
     * Reads payment outcome flags on the shared AppController, set outside this class, and clears
     * each one so a result is reported only once per payment.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppController.getInstance().isPaymentSuccessful) {
            AppController.getInstance().isPaymentSuccessful = false;
            AppUtilities2.showPaymentSuccess(this);
            // selectedPlanId was stored by initiatePlanPurchase before the payment left this
            // screen.
            trackChoosePlanEvent(AppController.getInstance().selectedPlanId);
        }

        if (AppController.getInstance().isPlanPaymentDone) {
            AppController.getInstance().isPlanPaymentDone = false;
        }
        if (AppController.getInstance().isPaymentFailed) {
            AppUtilities2.showPaymentFailure(this);
            AppController.getInstance().isPaymentFailed = false;
        }
    }

    /**
     * Maps three plan ids to analytics event names; an empty id, or any other id, sends no event.
     */
    private void trackChoosePlanEvent(String planType) {
        if (TextUtils.isEmpty(planType)) {
            return;
        }
        String eventName = "";
        switch (planType) {
            case "BUYER_RELAX":
                eventName = "ChoosePlan-BuyerRelax-Initiated";
                break;
            case "BUYER_ASSURE":
                eventName = "ChoosePlan-BuyerAssure-Initiated";
                break;
            case "BUYER_POWER":
                eventName = "ChoosePlan-BuyerPower-Initiated";
                break;
        }
        if (!TextUtils.isEmpty(eventName)) {
            AppUtilities2.getInstance().sendFirebaseContentEvent(eventName);
        }
    }

    /**
     * Reports a completed gateway payment to the server as a form POST; on success it shows a
     * dialog whose button reloads the plans so the purchased plan moves to the top.
     */
    private void submitPaytmPayment(String planKey, String orderId, String transactionId, String planName, Map<String, String> extraParams) {
        ApiRequestHandler requestHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonResponse) {

            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("alex", "onPaymentSuccess paytm success called " + response);
                if (!isFinishing() && progressDialog != null)
                    progressDialog.dismiss();

                AppUtilities2.showSuccessDialog(SellerPlansActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadSellerPlans();
                    }
                });
                // Both flags are cleared here so onResume does not show a second success message
                // for this payment.
                AppController.getInstance().isPlanPaymentDone = false;
                AppController.getInstance().isPaymentSuccessful = false;
                AppUtilities2.getInstance().trackEvent(planName + "_SUCCESS", "SUCCESS");
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                params.put("status", "success");
                // The plan id is sent under the key planKey and the gateway transaction id under
                // refId.
                params.put("planKey", planKey);
                params.put("orderId", orderId);
                params.put("refId", transactionId);

                // Extras go in last, so on a key clash they replace the values set above.
                if (extraParams != null) {
                    params.putAll(extraParams);
                }
                CrashLogger.logError("alex", "params " + params);
                return params;
            }

            @Override
            public String getUrl() {
                return "" + ApiUrls.planPaymentResponseV2Url;
            }

            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
                if (!isFinishing() && progressDialog != null)
                    progressDialog.dismiss();
            }
        };
        requestHandler.postFormForString(Request.Method.POST);
    }

    /**
     * Logs checkout analytics, then either asks the server to start a payment for a logged-in user
     * or sends a guest to signup; the amount argument is not read on either path.
     */
    private void initiatePlanPurchase(final String planId, String amount, final String planName, List<WalletBestClaim> walletClaims) {
        // Stored so onResume can track the chosen plan after an external payment screen returns.
        AppController.getInstance().selectedPlanId = "" + planId;
        AppUtilities2 utils = AppUtilities2.getInstance();
        utils.trackEventWithParams(GoogleAnalyticsEventCategory.EC_PAYMENT, "Web payment initiated " + planId, new HashMap<String, String>());
        AppUtilities2.getInstance().trackEvent(planId + "_INITIATE", "INITIATE");
        AppUtilities2.logCheckoutEvent("Plan " + planId);

        // The claim id is looked up once from the claims the adapter passed in and sent with the
        // initiate request.
        final String claimId = WalletManager.Companion.findClaimIdForPlan(planId, walletClaims);

        if (AppController.getInstance().isLoggedIn) {
            trackChoosePlanEvent(planId);
            showProgress(getString(R.string.fetching_plan_details));
            ApiRequestHandler requestHandler = new ApiRequestHandler() {
                @Override
                public void onJsonResponse(JSONObject jsonResponse) {

                }

                @Override
                public void onStringResponse(String response) {
                    // Any exception in this block shows the error toast, and the finally clause
                    // below dismisses the dialog on every path, including the early return when
                    // data is missing.
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data == null) {
                            AppUtilities2.getInstance().showToast(getString(R.string.error_message), SellerPlansActivity.this);
                            return;
                        }

                        // Gateway precedence: the server's "pg" value, falling back to the app's
                        // gateway; redirectRequired then forces WEB; finally the override setting
                        // replaces both with the app's gateway. For pg RAZORPAY with
                        // redirectRequired true and no override, the result is WEB and the
                        // redirect branch runs.
                        String gateway = data.optString("pg", AppUtilities2.getPaymentGateway());
                        boolean redirectRequired = data.optBoolean("redirectRequired");
                        if (redirectRequired) {
                            gateway = "WEB";
                        }
                        if (AppPreferences.getConfiguration().getOverridePaymentGateway()) {
                            gateway = AppUtilities2.getPaymentGateway();
                        }
                        if ("JUSPAY".equalsIgnoreCase(gateway)) {

                        } else if ("PAYTM".equalsIgnoreCase(gateway)) {
                            String planKey = data.optString("planKey");
                            String planAmount = data.optString("plan_amount");
                            String payableAmount = data.optString("payable_amount");
                        } else if ("RAZORPAY".equalsIgnoreCase(gateway)) {
                            final String sdkJsonData = data.optString("sdk_json");
                            final String orderId = data.optString("orderId");
                            final Map<String, String> extraParams = new HashMap<>();
                            extraParams.put("pg", gateway);
                            // The helper takes the server's SDK options string as is; on success,
                            // the gateway and the Razorpay order id are sent with the transaction
                            // id through submitPaytmPayment.
                            RazorPayHelper.startPaymentWithOptions(SellerPlansActivity.this, sdkJsonData, new RazorPayHelper.OnResultListener() {
                                @Override
                                public void onPaymentError(int code, String responseData, PaymentData paymentData) {
                                    // A gateway error only shows the failure screen; nothing is
                                    // reported to the server from here.
                                    AppUtilities2.showPaymentFailure(SellerPlansActivity.this);
                                }

                                @Override
                                public void onPaymentSuccess(String transactionId, PaymentData paymentData) {
                                    extraParams.put("razorpay_order_id", paymentData.getOrderId());
                                    submitPaytmPayment(planId, orderId, transactionId, planName, extraParams);
                                }
                            });
                        } else {
                            // Any gateway value other than the three named ones, WEB included,
                            // opens the server's redirect URI in the hybrid web view.
                            try {
                                String redirectUri = data.getString("redirect_uri");
                                redirectUri = redirectUri.replace(":8081", "");
                                redirectUri = redirectUri.replace(":9999", "");
                                // Kept on AppController so the redirect URL is available outside
                                // this activity.
                                AppController.getInstance().paymentRedirectUrl = redirectUri;
                                AppUtilities.openHybridUrl(SellerPlansActivity.this, redirectUri);
                                CrashLogger.logError("alex", "uri from paymentApiForUpgrade " + redirectUri);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        AppUtilities2.getInstance().showToast(getString(R.string.error_message), SellerPlansActivity.this);
                        e.printStackTrace();
                        return;
                    } finally {
                        if (!isFinishing() && progressDialog != null)
                            progressDialog.dismiss();
                    }
                }

                @Override
                public Map<String, String> buildParams() {
                    Map<String, String> params = super.buildParams();
                    params.put("plan", planId);
                    params.put("returnURL", "/androidApp");
                    // The request always sends the app's own gateway; the server's reply may still
                    // choose another.
                    params.put("pg", AppUtilities2.getPaymentGateway());
                    params.put("claim_id", claimId);
                    return params;
                }

                @Override
                public String getUrl() {
                    return "" + ApiUrls.sellerInitiateUrl;
                }

                @Override
                public void onError(VolleyError volleyError) {
                    volleyError.printStackTrace();
                    if (!isFinishing() && progressDialog != null)
                        progressDialog.dismiss();
                }
            };
            requestHandler.postFormForString(Request.Method.POST);
        } else {
            // Guests are routed to signup instead of payment; the purchase does not resume here by
            // itself after signup.
            if (AppPreferences.isSignupV2()) {
                LoginSignupEnum loginSignupEnum = LoginSignupEnum.SELLER_PLAN;
                // Enum constants are single shared instances, so the heading and source set here
                // stay on SELLER_PLAN for any later reader of that constant.
                loginSignupEnum.setHeading(planName);
                loginSignupEnum.setFrom(
                        "sellerPlans-" + planName.trim().replaceAll(" ", "")
                );
                Intent intent = new Intent(this, NBSingleSignUpFlowActivity.class);
                intent.putExtra("NBLoginSignupEnum", loginSignupEnum);
                startActivity(intent);
            } else
                AppUtilities2.getInstance().openOwnerSignup(this);
        }
    }

    /**
     * Wires the call button, the plan tap handler and the back button; it needs initViews to have
     * run first.
     */
    private void setupListeners() {
        findViewById(R.id.callMeSeller).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is needed; the catch covers devices without a dialer.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + "55501000-00"));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    CrashLogger.logVerbose("Calling a Phone Number", "Call failed" + e);
                }
            }
        });
        plansAdapter.setListener(new SellerPlanAdapter.OnPlanClickListener() {
            @Override
            public void onPlanClick(SellerPlan plan, List<WalletBestClaim> walletClaims) {
                // The claims come from the adapter so the purchase can attach the matching claim
                // id.
                initiatePlanPurchase(plan.getPlanId(), plan.getAmount(), plan.getPlanName(), walletClaims);

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SellerPlansActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Each tab shows its own content block and panel and hides the other two; the three listeners
     * must change the same six views to keep exactly one pair visible.
     */
    private void setupTabsAndImages() {
        assureTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assureContent.setVisibility(View.VISIBLE);
                relaxContent.setVisibility(View.GONE);
                superContent.setVisibility(View.GONE);

                assurePanel.setVisibility(View.VISIBLE);
                relaxPanel.setVisibility(View.GONE);
                superRelaxPanel.setVisibility(View.GONE);

            }
        });
        superTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assureContent.setVisibility(View.GONE);
                relaxContent.setVisibility(View.GONE);
                superContent.setVisibility(View.VISIBLE);

                assurePanel.setVisibility(View.GONE);
                relaxPanel.setVisibility(View.GONE);
                superRelaxPanel.setVisibility(View.VISIBLE);

            }
        });
        relaxTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assureContent.setVisibility(View.GONE);
                relaxContent.setVisibility(View.VISIBLE);
                superContent.setVisibility(View.GONE);

                assurePanel.setVisibility(View.GONE);
                relaxPanel.setVisibility(View.VISIBLE);
                superRelaxPanel.setVisibility(View.GONE);

            }
        });

        TextView callUsTv = findViewById(R.id.tv_call_us);
        String callUsTvString = getString(R.string.call_us_sp);
        Spannable wordtoSpan = new SpannableString(callUsTvString);
        // Colors and underlines from character 28 to the end; the resource string must be at least
        // 28 characters long or setSpan throws.
        wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 28, callUsTvString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordtoSpan.setSpan(new UnderlineSpan(), 28, callUsTvString.length(), 0);
        callUsTv.setText(wordtoSpan);
        callUsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialer is opened only when the SIM is ready; otherwise the tap does nothing.
                if (AppUtilities2.isSimReady(getApplicationContext())) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    // NEW_TASK is set because the intent is started with the application context's
                    // SIM check in front of it; the dial itself still goes through this activity.
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    callIntent.setData(Uri.parse("tel:" + "5550100000"));
                    startActivity(callIntent);
                }
            }
        });

        TextView infoTv = findViewById(R.id.tv_info);
        infoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoDialogFragment infoFragment = new InfoDialogFragment();
                infoFragment.setContentLayoutRes(R.layout.fragment_seller_layout);
                infoFragment.setMessage(getString(R.string.info_msg));
                // The fragment is shown under logTag as its fragment-manager tag.
                infoFragment.show(getSupportFragmentManager(), logTag);
            }
        });
        infoTv.setPaintFlags(infoTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


        ImageView plan1 = findViewById(R.id.plan1_img);
        ImageView plan2 = findViewById(R.id.plan2_img);
        ImageView plan3 = findViewById(R.id.plan3_img);
        ImageView plan4 = findViewById(R.id.plan4_img);
        ImageView plan5 = findViewById(R.id.plan5_img);
        ImageView plan6 = findViewById(R.id.plan6_img);

        // Each image is decoded at 150 by 150 pixels, whatever its source size.
        Glide.with(this).load(ApiUrls.ownerPlan1ImageUrl).apply(new RequestOptions().override(150, 150)).into(plan1);
        Glide.with(this).load(ApiUrls.ownerPlan2ImageUrl).apply(new RequestOptions().override(150, 150)).into(plan2);
        Glide.with(this).load(ApiUrls.ownerPlan3ImageUrl).apply(new RequestOptions().override(150, 150)).into(plan3);
        Glide.with(this).load(ApiUrls.ownerPlan4ImageUrl).apply(new RequestOptions().override(150, 150)).into(plan4);
        Glide.with(this).load(ApiUrls.ownerPlan5ImageUrl).apply(new RequestOptions().override(150, 150)).into(plan5);
        Glide.with(this).load(ApiUrls.ownerPlan6ImageUrl).apply(new RequestOptions().override(150, 150)).into(plan6);

    }

    /**
     * Does nothing before initViews has created the dialog.
     */
    private void showProgress(String message) {
        if (progressDialog != null) {
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    private void showDefaultProgress() {
        showProgress("Please wait...");
    }

    @Override
    protected String getScreenName() {
        return "SellerPlansActivity";
    }

    /**
     * Order matters: the layout comes before view binding, binding before listeners, and
     * visitorPath is read before checkZopimStatus because showChatWidget depends on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_plans);
        initViews();
        setupListeners();
        visitorPath = getString(R.string.zopim_visitor_path);
        checkZopimStatus();
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "ChoosePlan-Seller-Plans");
    }

    /**
     * Plans are reloaded each time the activity becomes visible, so the purchased state is
     * refreshed after returning from payment or signup screens.
     */
    @Override
    protected void onStart() {
        super.onStart();
        loadSellerPlans();
    }

    /**
     * Builds the chat invite panel, slides it in and wires its close, yes and floating button
     * actions; chatContainer is only set here, and hideChatWidget is only reachable through
     * listeners set here.
     */
    void showChatWidget() {
        CrashLogger.logVerbose(logTag, "zopim visitor path: " + visitorPath);
        if (visitorPath != null) {
            // show widget
            findViewById(R.id.chatParentLayout).setVisibility(View.VISIBLE);
            chatContainer = findViewById(R.id.chatLayout);
            ((TextView) findViewById(R.id.inviteMessage)).setText(inviteMessage);

            // show animation
            Animation chatSlideIn = AnimationUtils.loadAnimation(this, R.anim.slide_in);
            // Fill-after keeps the end frame during the slide; clearing the animation at its end
            // leaves the view at its laid-out position with VISIBLE set below.
            chatSlideIn.setFillAfter(true);
            chatSlideIn.setFillEnabled(true);
            chatSlideIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    chatContainer.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            chatContainer.startAnimation(chatSlideIn);
            chatContainer.setVisibility(View.VISIBLE);

            View yesButton = findViewById(R.id.yesButton);
            findViewById(R.id.chatParentLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideChatWidget();
                }
            });
            ImageView imageChatClose = findViewById(R.id.imageChatClose);
            imageChatClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideChatWidget();
                    AppUtilities2.getInstance().trackEventWithParams(logTag, "ZOPIM_CHAT_DISMISS", new HashMap<String, String>());
                }
            });
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without overlay permission the user is sent to the system settings page for
                    // this package; the chat is started only when the permission is already
                    // granted.
                    if (!Settings.canDrawOverlays(SellerPlansActivity.this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 2084);
                    } else {
                        CrashLogger.logDebug("sam", "onCreate: ");
                        startZopimChat();
                        // Starts the chat head service next to the chat screen; when a chat head
                        // already exists it is hidden along with the floating button.
                        startService(new Intent(SellerPlansActivity.this, ChatHeadService.class));
                        if (AppController.getInstance().chatHead != null) {
                            AppController.getInstance().chatHead.setChatHeadVisible(false);
                            chatFab.hide();
                        }
                    }

                }
            });

            chatFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!Settings.canDrawOverlays(SellerPlansActivity.this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 2084);
                    } else {
                        CrashLogger.logDebug("sam", "onCreate: ");
                        startZopimChat();
                        startService(new Intent(SellerPlansActivity.this, ChatHeadService.class));
                        if (AppController.getInstance().chatHead != null) {
                            AppController.getInstance().chatHead.setChatHeadVisible(false);
                            chatFab.hide();
                        }
                    }
                }
            });
            // The floating button stays hidden while the invite panel is open; hideChatWidget
            // brings it back.
            chatFab.hide();
        }
    }

    /**
     * Configures the chat SDK with the account key, visitor path and a tag, fills visitor details
     * from stored user data, logs two events and opens the custom chat screen.
     */
    void startZopimChat() {
        ZopimChat.init(getString(R.string.zopim_account_key)).visitorPathOne(visitorPath).tags("SellerPlans").build();
        final VisitorInfo currentVisitor = new VisitorInfo.Builder().name(AppPreferences.getUserName()).email(AppPreferences.getUserEmail()).phoneNumber(AppPreferences.getUserMobile()).build();
        // Turns off the SDK's own widget service so only the custom chat screen is shown.
        ChatWidgetService.disable();
        ZopimChat.setVisitorInfo(currentVisitor);
        AppUtilities2.getInstance().trackEventWithParams(logTag, "ZOPIM_CHAT_INIT", new HashMap<String, String>());
        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_TRIGGER_ZOPIM, "ANDROID_APP-SELLER_PLAN", new HashMap<String, String>());
        Intent intent = new Intent(SellerPlansActivity.this, CustomZopimChatActivity.class);
        intent.putExtra("inviteMessage", inviteMessage);
        intent.putExtra("departmentText", "Want to list your property?");
        startActivity(intent);
    }

    /**
     * Slides the panel out over 300 ms and hides it together with its parent; the floating button
     * returns only when no chat head exists.
     */
    void hideChatWidget() {
        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.slide_out);
        fadeIn.setDuration(300);
        fadeIn.setFillAfter(true);
        fadeIn.setFillEnabled(true);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                chatContainer.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        chatContainer.startAnimation(fadeIn);
        // Visibility is set to GONE at once; the fill-after animation keeps drawing the slide
        // until it ends and is cleared.
        chatContainer.setVisibility(View.GONE);
        chatContainer.setClickable(false);
        findViewById(R.id.chatParentLayout).setVisibility(View.GONE);
        if (AppController.getInstance().chatHead == null)
            chatFab.show();
    }


    /**
     * Requests the chat status once from onCreate; the panel is shown only for status 200 with
     * zopimStatus equal to 1.
     */
    void checkZopimStatus() {
        ApiRequestHandler handler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonResponse) {

            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logVerbose(logTag, "zopim status: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("status") == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null && data.optInt("zopimStatus") == 1) {
                            showChatWidget();
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Any other reply, or a parse failure, hides the panel's parent layout; a network
                // error leaves it as the layout defines it.
                findViewById(R.id.chatParentLayout).setVisibility(View.GONE);
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                return params;
            }

            @Override
            public String getUrl() {
                return ApiUrls.zopimStatusUrl;
            }

            @Override
            public void onError(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        };

        handler.postFormForString(Request.Method.GET);
    }

    /**
     * Dismisses the dialog before destruction so its window is not left attached to a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

}
