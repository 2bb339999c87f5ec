/*
 * Shows the buyer plans for commercial property, lets the user buy or upgrade one, and offers an
 * optional chat invite, FAQs, tabs and help links. onCreate builds the views, wires the plan
 * adapter and chat event, then asks the server whether chat is enabled. onStart loads the plan
 * list, marks the plan the user already holds and hands the visible plans with any upgrade credit
 * to PlanAdapter. A buy or upgrade click runs startPaymentFlow, which posts to an initiate
 * endpoint and, by the gateway value returned, either opens the Razorpay checkout and reports
 * success through reportPaytmSuccess or opens a web redirect. State is shared through fields
 * (plans, currentPlanAmount, one progressDialog) and through AppController flags that onResume
 * reads and clears.
 */
package com.selrezo.app.activities;

import android.app.AlertDialog;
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
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import base.BaseActivity;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.FaqAdapter;
import com.selrezo.app.adapters.PlanAdapter;
import com.selrezo.app.fragments.InfoDialogFragment;
import com.selrezo.app.models.CommercialBuyerPlan;
import com.selrezo.app.models.FAQ;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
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
import chat.ChatEvent;
import chat.ChatEventListener;
import chat.EventBus;
import chat.EventType;
import com.razorpay.PaymentData;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.widget.ChatWidgetService;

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

public class CommercialBuyerPlansActivity extends BaseActivity {

    private RecyclerView plansRecyclerView;
    private PlanAdapter plansAdapter;
    private ImageView backButton;
    /**
     * One dialog shared by plan loading, payment initiation and the success report; showProgress
     * only swaps its message, and whichever request finishes dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Also used as the info dialog's fragment tag and as an analytics category in the chat code.
     */
    private final String logTag = CommercialBuyerPlansActivity.class.getName();
    FloatingActionButton chatFab;
    private FrameLayout chatContainer;
    /**
     * Kept in a field so onDestroy can unregister the same instance that setupListeners
     * registered.
     */
    private ChatEvent chatListener;

    /**
     * Full sorted list from the last fetch, hidden plans included; the adapter gets only a
     * filtered copy. It starts empty so initViews can bind the adapter before any data arrives.
     */
    private List<CommercialBuyerPlan> plans = new ArrayList<>();
    /**
     * Credit subtracted from a plan's price on upgrade; reset to 0 on every fetch that reaches the
     * plan list.
     */
    private double currentPlanAmount = 0;

    CardView cardView;
    public ViewPager viewPager;
    TextView titleText, subtitleText, footerText;
    ImageView bannerImage, headerImage;
    View tabOneIndicator, tabTwoIndicator, tabThreeIndicator;
    LinearLayout tabOnePanel, tabTwoPanel, tabThreePanel, tabOneButton, tabTwoButton, tabThreeButton;
    /**
     * Stays null until onCreate sets it, and showChatWidget does nothing while it is null, so it
     * has to be set before the chat status reply can arrive.
     */
    String visitorPath = null;
    /**
     * Shown in the invite widget and also passed to the chat screen as its invite message.
     */
    String chatGreeting = "Hi , I can help you with selection of right plan. What is your Buy budget ?";
    RecyclerView faqRecyclerView;
    FaqAdapter faqAdapter;
    /**
     * The double literal 1.18 is stored as slightly less than 1.18, so rounding up to two decimals
     * gives exactly 1.18; for example 1000 times it is 1180.00.
     */
    public static final BigDecimal TAX_MULTIPLIER = new BigDecimal(1.18).setScale(2, RoundingMode.CEILING);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nb_plans);
        // initViews has to run first: setupListeners calls setListener on the adapter and uses the
        // back button that initViews creates.
        initViews();
        setupListeners();
        // Set before checkZopimStatus because that request's reply may call showChatWidget, which
        // needs a non-null path.
        visitorPath = getString(R.string.comm_buyer_plans_visitor_path_one);
        checkZopimStatus();
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "ChoosePlan-Comm-Buyer-Plans");
    }

    /**
     * Called from onStart and from the payment success dialog, so the list is reloaded each time
     * the screen returns to view or a purchase completes. The progress dialog is closed on both
     * the reply and the error path.
     */
    private void fetchPlans() {
        showLoading();
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public void onStringResponse(String response) {
                // Stays false when the status differs from 200 or a JSONException is thrown, and
                // in those cases the retry toast below is shown.
                boolean success = false;
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("status") == 200) {
                        success = true;

                        // Remains empty when the reply names no current plan; every level of the
                        // chain below is checked with has and a null test, so any missing level
                        // just leaves it empty. currentPlan, currentBuyPlan and plan are kept for
                        // the purchase details and the upgrade credit further down.
                        String currentPlanId = "";
                        JSONObject currentPlan = null;
                        JSONObject currentBuyPlan = null;
                        JSONObject plan = null;
                        if (json.has("otherParams")) {
                            JSONObject otherParams = json.optJSONObject("otherParams");
                            if (otherParams != null) {
                                if (otherParams.has("current_plan")) {
                                    currentPlan = otherParams.optJSONObject("current_plan");
                                    if (currentPlan != null) {
                                        if (currentPlan.has("current_buy_plan")) {
                                            currentBuyPlan = currentPlan.optJSONObject("current_buy_plan");
                                            if (currentBuyPlan != null) {
                                                if (currentBuyPlan.has("plan")) {
                                                    plan = currentBuyPlan.optJSONObject("plan");
                                                    if (plan != null)
                                                        currentPlanId = plan.optString("id");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        JSONArray dataArray = json.optJSONArray("data");
                        // A fresh list replaces the old one so repeated fetches do not add the
                        // same plans twice.
                        plans = new ArrayList<>();

                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject planObj = dataArray.getJSONObject(i);
                            JSONObject details = planObj.getJSONObject("details");
                            // Top-level fields fall back to opt defaults, such as an empty amount
                            // text or 0 for sort order and discount; each nested detail object
                            // supplies a display text and a value, and a missing contacts value
                            // becomes 0.
                            CommercialBuyerPlan buyerPlan = new CommercialBuyerPlan(
                                    planObj.optString("plan_id", ""),
                                    planObj.optString("plan_name", ""),
                                    planObj.optBoolean("show_plan", false),
                                    planObj.optBoolean("free_plan", false),
                                    planObj.optString("amount", ""),
                                    details.optJSONObject("alerts").optString("display", ""),
                                    details.optJSONObject("alerts").optString("value", ""),
                                    details.optJSONObject("titleVerifcation").optString("display", ""),
                                    details.optJSONObject("titleVerifcation").optBoolean("value", false),
                                    details.optJSONObject("loanAssistance").optString("display", ""),
                                    details.optJSONObject("loanAssistance").optBoolean("value", false),
                                    details.optJSONObject("contacts").optString("display", ""),
                                    details.optJSONObject("contacts").optInt("value", 0),
                                    planObj.optInt("sort_order", 0),
                                    planObj.optDouble("dis_amount", 0)
                            );
                            // A plan counts as purchased when its plan_id equals the id read
                            // above; the whole current_plan object becomes its purchase details.
                            final boolean currentlyHasThisPlan = planObj.optString("plan_id", "").equals(currentPlanId);
                            buyerPlan.setPurchased(currentlyHasThisPlan);
                            if (currentlyHasThisPlan) {
                                buyerPlan.setPurchaseDetails(currentPlan);
                                // the purchased plan is listed first
                                buyerPlan.setSortOrder(-1000);
                            }
                            plans.add(buyerPlan);
                        }
                        // The upgrade credit is only recorded when the purchased plan is
                        // C_BUYER_POWER, active and not expired. In every other case
                        // currentPlanAmount is 0.
                        currentPlanAmount = 0;
                        // The id comparison ignores case. For example, an active, unexpired
                        // current plan with id C_BUYER_POWER and amount 2999 sets the credit to
                        // 2999.
                        if(currentPlanId.equalsIgnoreCase("C_BUYER_POWER") && plan != null && currentBuyPlan != null){
                            if(plan.optBoolean("active") && !currentBuyPlan.optBoolean("expiredPlan")){
                                currentPlanAmount = plan.optDouble("amount");
                            }
                        }
                        // Ascending by sort order, so a purchased plan at -1000 comes before plans
                        // ordered 1, 2 and 3; sorting happens before filtering, and the filter
                        // keeps this order.
                        Collections.sort(plans, new Comparator<CommercialBuyerPlan>() {
                            @Override
                            public int compare(CommercialBuyerPlan commercialBuyerPlan, CommercialBuyerPlan t1) {
                                return commercialBuyerPlan.getSortOrder() - t1.getSortOrder();
                            }
                        });
                        // The adapter receives only the plans whose show flag is set, together
                        // with the credit found above.
                        plansAdapter.setPlans(filterShownPlans(plans),currentPlanAmount);
                        success = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!success) {
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.ERROR_MSG_TRY_AGAIN), CommercialBuyerPlansActivity.this,112);
                }
                progressDialog.dismiss();
            }

            @Override
            public String getUrl(){
                // The commercial plans URL pattern is filled with the seeker type buyer.
                return String.format(ApiUrls.commercialPlansFormatUrl, "buyer");
            }

            @Override
            public void onError(VolleyError error) {
                // A network failure shows the same retry toast and closes the dialog; the adapter
                // keeps whatever it showed before.
                error.printStackTrace();
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.ERROR_MSG_TRY_AGAIN), CommercialBuyerPlansActivity.this,112);
                progressDialog.dismiss();
            }
        }.execute(Request.Method.GET);
    }

    /**
     * Builds a new list of the plans whose show flag is true, in input order; the input list is
     * not changed, and an empty input gives an empty list.
     */
    private List<CommercialBuyerPlan> filterShownPlans(List<CommercialBuyerPlan> plans) {
        List<CommercialBuyerPlan> shownPlans = new ArrayList<>();
        for (CommercialBuyerPlan plan : plans) {
            if (plan.isShowPlan()) {
                shownPlans.add(plan);
            }
        }
        return shownPlans;
    }

    /**
     * Binds the views, creates the adapter over the still-empty plans list, prepares the
     * non-cancelable progress dialog and fills the FAQ list from a string array. It ends with
     * setupTabs, which looks up further views of the same layout.
     */
    private void initViews() {
        backButton = findViewById(R.id.buttonBack);
        plansRecyclerView = findViewById(R.id.rvNBPlans);
        plansRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        plansAdapter = new PlanAdapter(plans, this);
        plansRecyclerView.setAdapter(plansAdapter);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        chatFab = findViewById(R.id.chatActionButton);
        cardView = findViewById(R.id.card_viewPager);
        viewPager = findViewById(R.id.viewPager);
        // With saving disabled the pager's own state is not stored or restored by the view system.
        viewPager.setSaveEnabled(false);
        bannerImage = findViewById(R.id.bannerImage);
        headerImage = findViewById(R.id.headerImage);
        titleText = findViewById(R.id.title);
        subtitleText = findViewById(R.id.subtitle);
        footerText = findViewById(R.id.footer_text);
        tabOneIndicator = findViewById(R.id.tab1Indicator);
        tabTwoIndicator = findViewById(R.id.tab2Indicator);
        tabThreeIndicator = findViewById(R.id.tab3Indicator);
        faqRecyclerView = findViewById(R.id.recyclerViewFaq);

        tabOnePanel = findViewById(R.id.tab1panel);
        tabTwoPanel = findViewById(R.id.tab2Panel);
        tabThreePanel = findViewById(R.id.tab3Panel);

        tabOneButton = findViewById(R.id.tab1Button);
        tabTwoButton = findViewById(R.id.tab2Button);
        tabThreeButton = findViewById(R.id.tab3Button);

        TextView dedicatedHelplineButton = findViewById(R.id.buttonDedicatedHelpline);
        AppUtilities.setDedicatedHelpline(dedicatedHelplineButton, "5550123456");
        faqRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        String[] faqs = getResources().getStringArray(R.array.comm_buyer_faqs);
        ArrayList<FAQ> fAQs = new ArrayList();

        // each entry holds the question up to the first '?' followed by its answer
        for (String s : Arrays.asList(faqs)) {
            // For "How long?About a week" the question is "How long?" and the answer "About a
            // week". An entry with no '?' gets index -1, so the question is empty and the whole
            // entry becomes the answer.
            fAQs.add(new FAQ(s.substring(0, s.indexOf("?") + 1), s.substring(s.indexOf("?") + 1)));
        }
        faqAdapter = new FaqAdapter(this, fAQs);
        faqRecyclerView.setAdapter(faqAdapter);
        setupTabs();
    }

    /**
     * Sends a content event named after one of three known plan ids; an empty id or any other id
     * sends nothing. Called when a logged-in payment starts and from onResume after a successful
     * payment, using the id saved in AppController.lastPlanId.
     */
    private void trackPlanSelection(String planId) {
        if (TextUtils.isEmpty(planId)) return;

        String schemeName = "";
        switch (planId) {
            case "C_BUYER_RELAX":
                schemeName = "ChoosePlan-CommercialBuyerRelax-Initiated";
                break;
            case "C_BUYER_ASSURE":
                schemeName = "ChoosePlan-CommercialBuyerAssure-Initiated";
                break;
            case "C_BUYER_POWER":
                schemeName = "ChoosePlan-CommercialBuyerPower-Initiated";
                break;
        }
        if (!TextUtils.isEmpty(schemeName)) {
            AppUtilities2.getInstance().sendFirebaseContentEvent(schemeName);
        }
    }

    /**
     * Shared by buy and upgrade; paymentUrl selects the initiate endpoint. Logged-in users get a
     * POST to that endpoint, while others are sent to sign-up, where planName, contacts and alerts
     * only build that screen's heading.
     */
    private void startPaymentFlow(final String planId, final String planValue, final String paymentUrl, final String planName, final String contacts, final String alerts) {
        // Saved before the login check so onResume can report the plan later; concatenating with
        // "" turns a null id into the text null.
        AppController.getInstance().lastPlanId = planId + "";
        AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PAYMENT, "Web payment initiated " + planId, new HashMap<String, String>());
        AppUtilities2.logCheckoutEvent("Plan " + planId);
        if (AppController.getInstance().loggedIn) {
            trackPlanSelection(planId);
            showProgress(getString(R.string.buy_plan));
            new ApiRequestHandler() {
                @Override
                public void onJsonResponse(JSONObject response) {
                }

                @Override
                public void onStringResponse(String response) {
                    try {
                        JSONObject responseJson = new JSONObject(response);
                        // Without a data object the retry toast is shown and the method returns;
                        // the finally block still closes the dialog.
                        JSONObject data = responseJson.optJSONObject("data");
                        if (data == null) {
                            AppUtilities2.getInstance().showToast(getString(R.string.ERROR_MSG_TRY_AGAIN), CommercialBuyerPlansActivity.this);
                            return;
                        }
                        // The gateway is chosen in three steps: the server's pg value (falling
                        // back to the app's own setting), then WEB when the server asks for a
                        // redirect, then the app setting again when the configuration forces an
                        // override. The last step wins, so an override cancels a redirect.
                        String paymentGateway = data.optString("pg", AppUtilities2.getPaymentGateway());
                        if (data.optBoolean("redirectRequired")) {
                            paymentGateway = "WEB";
                        }
                        if (AppPreferences.getConfiguration().getOverridePaymentGateway()) {
                            paymentGateway = AppUtilities2.getPaymentGateway();
                        }

                        if ("JUSPAY".equalsIgnoreCase(paymentGateway)) {
                                return;
                            }
                        else if ("PAYTM".equalsIgnoreCase(paymentGateway)) {
                            String planKey = data.optString("planKey");
                            String orderId = new JSONObject(response).getJSONObject("data").optString("orderId");
                            if (AppController.getInstance().paytmEnabled) {
                                String amountStr = planValue.replace(",", "");
                                BigDecimal amount = new BigDecimal(amountStr);
                                String amount1 = TAX_MULTIPLIER.multiply(amount).setScale(2, RoundingMode.CEILING).toString();
                            }
                            return;
                        } else if ("RAZORPAY".equalsIgnoreCase(paymentGateway)) {
                            // The server supplies the complete checkout options as sdk_json;
                            // orderId is the server's order id, sent back in the success report.
                            final String sdkJson = data.optString("sdk_json");
                            final String orderId = data.optString("orderId");
                            // Starts with the chosen gateway; the SDK's order id is added on
                            // success, and these entries are merged after the report's own fields.
                            final Map<String,String> params = new HashMap<>();
                            params.put("pg", paymentGateway);
                            RazorPayHelper.startPaymentWithOptions(CommercialBuyerPlansActivity.this, sdkJson, new RazorPayHelper.OnResultListener() {

                                @Override
                                public void onPaymentSuccess(String razorpayPaymentID, PaymentData paymentData) {

                                    params.put("razorpay_order_id",paymentData.getOrderId());
                                    // The Razorpay payment id is reported as refId.
                                    reportPaytmSuccess(planId, orderId, razorpayPaymentID,params);
                                }

                                @Override
                                public void onPaymentError(int i, String s, PaymentData paymentData) {
                                    // On failure only the shared failure message appears; nothing
                                    // is reported to the server.
                                    AppUtilities2.showPaymentFailure(CommercialBuyerPlansActivity.this);
                                }
                            });
                            // Returning here runs the finally block, so the dialog closes as soon
                            // as checkout opens, before the SDK result arrives.
                            return;
                        }else {
                            // Every other gateway value, including WEB, takes the redirect path.
                            try {
                                String uri = data.getString("redirect_uri");
                                // Both port suffixes are removed from the redirect, so for example
                                // host:8081/pay becomes host/pay.
                                uri = uri.replace(":8081","");
                                uri = uri.replace(":9999","");
                                AppController.getInstance().paymentRedirectUri = uri;
                                AppUtilities.openHybridUrl(CommercialBuyerPlansActivity.this, uri);
                                CrashLogger.logError("devuser","uri from paymentApiForUpgrade "+uri);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        // Any other exception, such as a reply that is not JSON, shows the retry
                        // toast.
                        e.printStackTrace();
                        AppUtilities2.getInstance().showToast(getString(R.string.ERROR_MSG_TRY_AGAIN), CommercialBuyerPlansActivity.this);
                    } finally {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public Map<String, String> buildParams() {
                    // Adds the plan id, the return path, the app's gateway and the buyer seeker
                    // type to the base parameters; the reply may still name a different gateway.
                    Map<String, String> params = super.buildParams();
                    params.put("planId", planId);
                    params.put("returnURL", "/androidApp");
                    params.put("pg", AppUtilities2.getPaymentGateway());
                    params.put("seekerType","buyer");
                    return params;
                }

                @Override
                public String getUrl() {
                    return paymentUrl;
                }

                @Override
                public void onError(VolleyError error) {
                    // A network failure only closes the dialog and shows the user no message.
                    error.printStackTrace();
                    progressDialog.dismiss();
                }
            }.execute(Request.Method.POST);
        } else {
            if (AppPreferences.isSignupV2()) {
                // Example: contacts "25" and alerts "10" give "Upto 25 Seller Contacts.10 New
                // Property Alerts.", with no space between the two parts. The shown callers pass
                // contacts through String.valueOf of an int, so that part is never skipped for
                // them.
                StringBuilder subHeading = new StringBuilder("");
                if (contacts != null) {
                    subHeading.append("Upto ");
                    subHeading.append(contacts);
                    subHeading.append(" Seller Contacts.");
                }

                if (alerts != null) {
                    subHeading.append(alerts);
                    subHeading.append(" New Property Alerts.");
                }

                // An enum constant is a single shared instance, so these setters change
                // COMMERCIAL_BUYER_PLAN for every later user of it, not just this intent.
                LoginSignupEnum loginSignupEnum = LoginSignupEnum.COMMERCIAL_BUYER_PLAN;
                loginSignupEnum.setHeading(planName);
                loginSignupEnum.setSubHeading(subHeading.toString());
                // Spaces are removed from the plan name, so "Buyer Power" gives
                // commercialPlans-BuyerPower.
                loginSignupEnum.setFrom("commercialPlans-" + planName.trim().replaceAll(" ", ""));
                Intent intent = new Intent(this, NBSingleSignUpFlowActivity.class);
                intent.putExtra("NBLoginSignupEnum", loginSignupEnum);
                startActivity(intent);
            } else {
                // Without the newer sign-up flag the older owner sign-up screen opens instead, and
                // no plan details are passed.
                AppUtilities2.getInstance().openOwnerSignup(this);
            }
        }
    }

    /**
     * Posts the success status with the plan key, server order id and gateway reference to the
     * payment response endpoint. Whatever the reply body says, it closes the dialog, shows the
     * success dialog, clears the two payment flags in AppController, turns on the premium resale
     * filter and tracks a success event; the dialog's Ok button then reloads the plans.
     */
    private void reportPaytmSuccess(final String planId, final String orderId, final String ref_id , final Map<String, String> extraParams) {
        new ApiRequestHandler() {

            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("devuser","onPaymentSuccess paytm success called "+response);
                progressDialog.dismiss();
                showPaymentSuccessDialog();
                AppController.getInstance().paymentSuccessful = false;
                AppController.getInstance().paymentResultPending = false;
                AppPreferences.setPremiumFilterResale(true);
                AppUtilities2.getInstance().trackEvent(planId+"_SUCCESS","SUCCESS");
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                params.put("status", "success");
                params.put("planKey", planId);
                params.put("orderId", orderId);
                params.put("refId", ref_id);
                // Extra entries are merged last, so any key they share with the fields above
                // replaces them.
                if(extraParams!=null){
                    params.putAll(extraParams);
                }
                CrashLogger.logError("devuser","params "+params);
                return params;
            }

            @Override
            public String getUrl() {
                return "" + ApiUrls.planPaymentResponseV2Url;
            }
        }.execute(Request.Method.POST);
    }

    /**
     * Wires the adapter's buy and upgrade callbacks, the back button and the chat event listener.
     */
    private void setupListeners() {
        plansAdapter.setListener(new PlanAdapter.PlanActionListener() {
            @Override
            public void onUpgradeClick(CommercialBuyerPlan plan) {
                AppUtilities2.getInstance().trackEvent(plan.getPlanId()+"_UPGRADE_INITIATE","UPGRADE_INITIATE");
                // Example: a plan priced 4999 with a credit of 2999 gives 2000.0; with no credit
                // the full price is used.
                double upgradeAmount = plan.getAmountInDouble() - currentPlanAmount;
                // The price goes as double text, for example "2000.0", and the contacts count as
                // text, for example "25".
                startPaymentFlow(plan.getPlanId(), String.valueOf(upgradeAmount), ApiUrls.commercialUpgradeInitiateUrl, plan.getPlanName(), String.valueOf(plan.getContactsValue()), plan.getAlertDetailValue());
            }

            @Override
            public void onBuyClick(CommercialBuyerPlan plan) {
                AppUtilities2.getInstance().trackEvent(plan.getPlanId()+"_INITIATE","INITIATE");
                // A plain purchase passes the plan's amount text as received from the server, with
                // no credit applied.
                startPaymentFlow(plan.getPlanId(), plan.getAmount(), ApiUrls.commercialPlansAndroidInitiateUrl, plan.getPlanName(), String.valueOf(plan.getContactsValue()), plan.getAlertDetailValue());
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // When chat is started, the invite widget is hidden; the null check skips this if
        // showChatWidget never ran, because hideChatWidget needs chatContainer.
        chatListener = new ChatEvent(EventType.CHAT_INITIATED, new ChatEventListener() {
            @Override
            public void onEvent() {
                if (chatContainer != null) {
                    hideChatWidget();
                }
            }
        });
        EventBus.register(chatListener);
    }

    /**
     * Makes the three tab buttons exclusive: each click shows its own panel and indicator and
     * hides the other two, so exactly one pair is visible after any click. It also sets up the
     * help line, the info dialog link and the five how-it-works images.
     */
    private void setupTabs() {
        tabTwoButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tabTwoPanel.setVisibility(View.VISIBLE);
                        tabOnePanel.setVisibility(View.GONE);
                        tabThreePanel.setVisibility(View.GONE);

                        tabTwoIndicator.setVisibility(View.VISIBLE);
                        tabOneIndicator.setVisibility(View.GONE);
                        tabThreeIndicator.setVisibility(View.GONE);
                    }
                }
        );
        tabThreeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tabTwoPanel.setVisibility(View.GONE);
                        tabOnePanel.setVisibility(View.GONE);
                        tabThreePanel.setVisibility(View.VISIBLE);

                        tabTwoIndicator.setVisibility(View.GONE);
                        tabOneIndicator.setVisibility(View.GONE);
                        tabThreeIndicator.setVisibility(View.VISIBLE);
                    }
                }
        );
        tabOneButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tabTwoPanel.setVisibility(View.GONE);
                        tabOnePanel.setVisibility(View.VISIBLE);
                        tabThreePanel.setVisibility(View.GONE);

                        tabTwoIndicator.setVisibility(View.GONE);
                        tabOneIndicator.setVisibility(View.VISIBLE);
                        tabThreeIndicator.setVisibility(View.GONE);
                    }
                }
        );

        TextView helpText = (TextView) findViewById(R.id.tv_contact_for_help);
        String contactForHelpText = getString(R.string.contact_for_help);
        Spannable spanText = new SpannableString(contactForHelpText);
        // Colours and underlines from character 28 to the end of the contact_for_help text; if
        // that string were shorter than 28 characters, setSpan would throw.
        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primary_red)), 28, contactForHelpText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new UnderlineSpan(), 28, contactForHelpText.length(), 0);
        helpText.setText(spanText);
        helpText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialer opens only when a SIM is ready, otherwise the tap does
                        // nothing; ACTION_DIAL fills in the number without placing the call.
                        if (AppUtilities2.isSimReady(getApplicationContext())) {
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            callIntent.setData(Uri.parse("tel:+915550123456"));
                            startActivity(callIntent);
                        }
                    }
                }
        );
        TextView infoLink = findViewById(R.id.infoTextTwo);
        infoLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info dialog shows the advantages layout with the deal closure message.
                InfoDialogFragment fragment = new InfoDialogFragment();
                fragment.setContentLayoutRes(R.layout.layout_comm_seller_advantages_info);
                fragment.setMessage(getString(R.string.deal_closure_counter_new));
                fragment.show(getSupportFragmentManager(), logTag);
            }
        });
        // The underline flag is OR-ed in so the view's existing paint flags are kept.
        infoLink.setPaintFlags(infoLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        ImageView iView = findViewById(R.id.howItWorks_1_img);
        ImageView iView2 = findViewById(R.id.howItWorks_2_img);
        ImageView iView3 = findViewById(R.id.howItWorks_3_img);
        ImageView iView4 = findViewById(R.id.howItWorks_4_img);
        ImageView iView5 = findViewById(R.id.howItWorks_5_img);

        // Each image is requested at 150 by 150 pixels, whatever the size of its view.
        Glide.with(this).load(ApiUrls.howItWorks1ImageUrl).apply(new RequestOptions().override(150, 150)).into(iView);
        Glide.with(this).load(ApiUrls.howItWorks2ImageUrl).apply(new RequestOptions().override(150, 150)).into(iView2);
        Glide.with(this).load(ApiUrls.howItWorks3ImageUrl).apply(new RequestOptions().override(150, 150)).into(iView3);
        Glide.with(this).load(ApiUrls.howItWorks4ImageUrl).apply(new RequestOptions().override(150, 150)).into(iView4);
        Glide.with(this).load(ApiUrls.howItWorks5ImageUrl).apply(new RequestOptions().override(150, 150)).into(iView5);
    }

    @Override
    protected String getScreenName() {
        return "CommercialBuyerPlansActivity";
    }

    /**
     * Does nothing if the dialog has not been created yet, which initViews does.
     */
    private void showProgress(String message) {
        if (progressDialog != null) {
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    private void showLoading() {
        showProgress("Please wait...");
    }

    /**
     * Pressing Ok reloads the plans so the new purchase shows as the current plan.
     */
    private void showPaymentSuccessDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Congrats!")
                .setMessage("Your payment is successful.")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        fetchPlans();
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CrashLogger.logError("devuser", "onActivityResult NbPlanActivity " + resultCode);
        // 90: a plan was purchased
        if (resultCode == 90) {
            // The reload happens only when the user is not logged in.
            if (!AppController.getInstance().loggedIn) {
                fetchPlans();
            }
        }
        // 2084: returned from the draw-over-other-apps permission screen
        if(requestCode==2084){
            // The chat head service starts only if the permission was granted, but the chat screen
            // opens in both cases.
            if(Settings.canDrawOverlays(this))startService(new Intent(this, ChatHeadService.class));
            else
                Toast.makeText(this, "Draw over other app permission not available. Closing the application", Toast.LENGTH_SHORT).show();
            startZopimChat();
            // Tells an existing chat head that this screen is no longer the one in front.
            if(AppController.getInstance().chatHead!=null){
                AppController.getInstance().chatHead.setActivityVisible(false);
            }
        }

    }

    /**
     * Asks the server whether chat is on. Only status 200 with data.zopimStatus equal to 1 shows
     * the widget; any other status, a missing value or a parse failure hides the chat container,
     * and a network error changes nothing.
     */
    void checkZopimStatus() {
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logVerbose(logTag, "zopim status: " + String.valueOf(response));
                boolean zopimEnabled = false;
                try {
                    JSONObject json = new JSONObject(response);

                    if (json.optInt("status") == 200) {
                        JSONObject data = json.optJSONObject("data");
                        zopimEnabled = data != null && data.optInt("zopimStatus") == 1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (zopimEnabled) {
                    showChatWidget();
                } else {
                    findViewById(R.id.lytChatContainer).setVisibility(View.GONE);
                }
            }

            @Override
            public Map<String, String> buildParams() {
                // No parameters are added beyond the base ones.
                Map<String, String> params = super.buildParams();
                return params;
            }

            @Override
            public String getUrl() {
                return ApiUrls.zopimStatusUrl;
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }
        }.execute(Request.Method.GET);
    }

    /**
     * Does nothing when visitorPath is null. Otherwise it shows the container, slides the invite
     * up, sets the close, outer tap, start button and floating button handlers, and hides the
     * floating button while the invite is open. It assigns chatContainer, which hideChatWidget
     * relies on.
     */
    void showChatWidget() {
        CrashLogger.logVerbose(logTag, "zopim visitor path: " + String.valueOf(visitorPath));
        if (visitorPath != null) {
            findViewById(R.id.lytChatContainer).setVisibility(View.VISIBLE);
            chatContainer = findViewById(R.id.chatContainer);
            TextView introText = findViewById(R.id.tv_chat_invite);
            introText.setText(chatGreeting);
            Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up_enter);
            // The final frame is held while the animation runs; clearing it at the end drops the
            // held transform and leaves the plain view.
            slideUp.setFillAfter(true);
            slideUp.setFillEnabled(true);
            slideUp.setAnimationListener(new Animation.AnimationListener() {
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

            chatContainer.startAnimation(slideUp);
            chatContainer.setVisibility(View.VISIBLE);

            Button startChatButton = (Button) findViewById(R.id.btn_start_chat);

            // A tap on the outer layout around the invite dismisses it.
            findViewById(R.id.lytChatContainer).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideChatWidget();
                }
            });

            ImageView closeBtn = (ImageView) findViewById(R.id.ivChatCancel);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideChatWidget();
                    AppUtilities2.getInstance().logAnalyticsEvent(logTag, "ZOPIM_CHAT_DISMISS", new HashMap<String, String>());
                }
            });

            startChatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without the draw-over-other-apps permission, the system settings page for
                    // this package opens with request code 2084, which onActivityResult handles;
                    // with the permission, chat opens at once.
                    if (!Settings.canDrawOverlays(CommercialBuyerPlansActivity.this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 2084);
                    } else {
                        CrashLogger.logDebug("chatuser", "onCreate: ");
                        startZopimChat();
                        startService(new Intent(CommercialBuyerPlansActivity.this, ChatHeadService.class));
                        // The floating button is hidden only once the chat head exists.
                        if (AppController.getInstance().chatHead != null) {
                            AppController.getInstance().chatHead.setActivityVisible(false);
                            chatFab.hide();
                        }
                    }
                }
            });
            // Behaves like the start button, so chat can be opened again after the invite was
            // dismissed.
            chatFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Settings.canDrawOverlays(CommercialBuyerPlansActivity.this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 2084);
                    } else {
                        CrashLogger.logDebug("chatuser", "onCreate: ");
                        startZopimChat();
                        startService(new Intent(CommercialBuyerPlansActivity.this, ChatHeadService.class));
                        if (AppController.getInstance().chatHead != null) {
                            AppController.getInstance().chatHead.setActivityVisible(false);
                            chatFab.hide();
                        }
                    }
                }
            });
            // The floating button stays hidden while the invite is on screen.
            chatFab.hide();
        }
    }

    /**
     * Needs chatContainer, which only showChatWidget sets. Slides the invite down over 300 ms,
     * hides it and its outer layout, and shows the floating button again unless a chat head
     * already exists.
     */
    void hideChatWidget() {
        Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down_exit);
        slideDown.setDuration(300);
        slideDown.setFillAfter(true);
        slideDown.setFillEnabled(true);

        slideDown.setAnimationListener(new Animation.AnimationListener() {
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
        chatContainer.startAnimation(slideDown);
        chatContainer.setVisibility(View.GONE);
        // The hidden container stops taking taps.
        chatContainer.setClickable(false);
        findViewById(R.id.lytChatContainer).setVisibility(View.GONE);
        if (AppController.getInstance().chatHead == null) {
            chatFab.show();
        }
    }

    /**
     * Sets up the chat library with the visitor path and a screen tag, attaches name, email and
     * phone from preferences, turns off the library's own floating widget, logs two analytics
     * events and opens the custom chat screen with an invite and a department text.
     */
    void startZopimChat() {
        ZopimChat.init(getString(R.string.zopim_api_key)).visitorPathOne(visitorPath).tags("CommercialBuyerPlans").build();
        VisitorInfo visitorInfo = new VisitorInfo.Builder()
                .name(AppPreferences.getUserName())
                .email(AppPreferences.getUserEmail())
                .phoneNumber(AppPreferences.getUserMobile())
                .build();
        // The library's own widget is turned off before the custom chat screen opens.
        ChatWidgetService.disable();
        ZopimChat.setVisitorInfo(visitorInfo);

        AppUtilities2.getInstance().logAnalyticsEvent(logTag, "ZOPIM_CHAT_INIT", new HashMap<String, String>());
        AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_TRIGGER_ZOPIM, "ANDROID_APP-OWNER_PLAN", new HashMap<String, String>());

        Intent chatIntent = new Intent(this, CustomZopimChatActivity.class);
        chatIntent.putExtra("inviteMessage", chatGreeting);
        chatIntent.putExtra("departmentText", "Want to list your property?");
        startActivity(chatIntent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, so coming back from sign-up or payment shows
        // the current plans.
        fetchPlans();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same listener instance that setupListeners registered.
        EventBus.unregister(chatListener);
    }

    /**
     * Reads each payment flag in AppController once and clears it: success shows the success
     * message and reports the saved plan id, failure shows the failure message, and a pending
     * result is just cleared. An existing chat head is told that this screen is in front, and the
     * floating button is hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppController.getInstance().chatHead != null) {
            AppController.getInstance().chatHead.setActivityVisible(true);
            chatFab.hide();
        }
        if (AppController.getInstance().paymentSuccessful) {
            AppController.getInstance().paymentSuccessful = false;
            AppUtilities2.showPaymentSuccess(this);
            trackPlanSelection(AppController.getInstance().lastPlanId);
        }
        if (AppController.getInstance().paymentResultPending) {
            AppController.getInstance().paymentResultPending = false;
        }
        if (AppController.getInstance().paymentFailed) {
            AppUtilities2.showPaymentFailure(this);
            AppController.getInstance().paymentFailed = false;
        }
    }
}
