/*
 * Shows the seller plan list with feature and FAQ tabs, and starts a plan purchase. Each time the
 * screen starts, it fetches plans from the server and pairs each one with a detail entry, read
 * from preferences or from built-in default JSON, by plan id. It moves the purchased plan first
 * and hands the visible plans to the adapter. Picking a plan either routes to login or signup, or
 * posts a PaymentApiRequest, whose Razorpay success returns through PaymentResultListener into
 * submitPaytmPayment. Payment outcomes from other flows arrive as flags on the shared
 * AppController, which onResume reads and clears, and a chat invite panel appears only when the
 * server reports chat as enabled.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.CommercialPlanAdapter;
import com.selrezo.app.adapters.FaqAdapter;
import com.selrezo.app.fragments.InfoDialogFragment;
import com.selrezo.app.models.SellerPlan;
import com.selrezo.app.models.FAQ;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.services.ChatHeadService;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.CustomZopimChatActivity;
import com.selrezo.app.utilities.LoginSignupEnum;
import com.selrezo.app.utilities.ApiUrls;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.widget.ChatWidgetService;

import chat.ChatEvent;
import chat.ChatEventListener;
import chat.EventBus;
import chat.EventType;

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

public class CommercialSellerPlansActivity extends base.BaseActivity {
    private static final String TAG = CommercialSellerPlansActivity.class.getSimpleName();
    /**
     * The double 1.18 is not exact in binary, so it is scaled to two places rounding up, which
     * yields exactly 1.18. A price of 1000 multiplied by it gives 1180.00. PaymentApiRequest reads
     * this constant.
     */
    public static final BigDecimal GST_MULTIPLIER = new BigDecimal(1.18).setScale(2, RoundingMode.CEILING);
    /**
     * Holds every parsed plan, hidden ones included, sorted by sort order. loadPlans replaces the
     * list on each response and passes only the visible subset to the adapter.
     */
    private List<SellerPlan> plans = new ArrayList<>();
    private RecyclerView planRecyclerView;
    private CommercialPlanAdapter planAdapter;
    /**
     * Created once in initViews and shared with PaymentApiRequest, which dismisses it when the
     * initiate call answers or fails.
     */
    ProgressDialog progressDialog;
    FloatingActionButton chatFab;
    private FrameLayout chatFrame;
    private ImageView backButton;
    public ViewPager viewPager;

    CardView promoCard;
    TextView titleText;
    TextView subtitleText;
    TextView amountText;
    ImageView bannerImage;
    ImageView logoImage;
    View firstSection;
    View secondSection;
    View thirdSection;
    LinearLayout planPanel;
    LinearLayout featurePanel;
    LinearLayout faqPanel;
    LinearLayout planTab;
    LinearLayout featureTab;
    LinearLayout faqTab;
    RecyclerView faqRecyclerView;
    FaqAdapter faqAdapter;

    /**
     * Registered on the chat event bus in setupListeners and unregistered in onDestroy. It hides
     * the invite panel once a chat starts.
     */
    private ChatEvent chatListener;
    /**
     * Stays null until onCreate sets it, and showChat does nothing while it is null.
     * launchZopimChat passes it to the chat SDK as the visitor path.
     */
    String visitorPath = null;
    /**
     * Shown as the text of the invite panel and passed to the chat screen as its opening message.
     */
    String inviteMessage = "Hi, I can assist you find buyer for your property. What rent are you expecting?";

    /**
     * Fetches the plan list, shows the loading dialog until an answer or error arrives, and
     * refreshes the adapter. It is called from onStart and after a confirmed payment, so the list
     * is fetched again each time the screen returns to the foreground.
     */
    private void loadPlans() {
        showLoading();
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                // Set once a 200 response arrives, so later parsing failures show no error dialog
                boolean success = false;
                try {
                    JSONObject responseJson = new JSONObject(response);
                    // optInt yields 0 when status is missing or not numeric. That counts as
                    // failure and leads to the error dialog below.
                    int status = responseJson.optInt("status");
                    if (status == 200) {
                        success = true;
                        // Stays empty when any level of
                        // otherParams.current_plan.current_seller_plan.plan is missing. In that
                        // case no plan is marked purchased unless a plan's own id is empty.
                        String purchasedPlanId = "";
                        if (responseJson.has("otherParams")) {
                            JSONObject otherParams = responseJson.optJSONObject("otherParams");
                            if (otherParams != null && otherParams.has("current_plan")) {
                                JSONObject currentPlanData = otherParams.optJSONObject("current_plan");
                                if (currentPlanData != null && currentPlanData.has("current_seller_plan")) {
                                    JSONObject currentSellerPlan = currentPlanData.optJSONObject("current_seller_plan");
                                    if (currentSellerPlan != null && currentSellerPlan.has("plan")) {
                                        JSONObject plan = currentSellerPlan.optJSONObject("plan");
                                        if (plan != null) {
                                            purchasedPlanId = plan.optString("id");
                                        }
                                    }
                                }
                            }
                        }
                        // getJSONArray throws when data is absent or not an array, and the catch
                        // below then skips the adapter update.
                        JSONArray planArray = responseJson.getJSONArray("data");
                        // Per-plan headings and feature lists come from preferences under
                        // commercial_seller_plan_details, falling back to this inline JSON when
                        // nothing is stored. Each entry is matched to a server plan by its planid
                        // field.
                        JSONArray details = new JSONArray(AppPreferences.getString2("commercial_seller_plan_details",
                                "[" +
                                        "   {" +
                                        "     \"planid\": \"C_SELLER_RELAX\"," +
                                        "     \"heading\": \"Lots of buyer choices. Zero unwanted calls. Personal Assistant for Super-fast closure.\"," +
                                        "     \"content\": [" +
                                        "       {" +
                                        "         \"title\": \"Get A Personal Assistant to\"," +
                                        "         \"subtitles\": [" +
                                        "           \"Receives calls on your behalf & discusses only the relevant buyer details at your preferred time.\"," +
                                        "           \"Allows you to save time by not repeating property details to all prospective buyers.\"," +
                                        "           \"Provides assistance in fixing meetings with buyers at your preferred time.\"," +
                                        "           \"Provides property related legal assistance.\"" +
                                        "         ]" +
                                        "       }," +
                                        "       {" +
                                        "         \"title\": \"Privacy\"," +
                                        "         \"subtitles\": [" +
                                        "           \"Your personal details are kept confidential, so no more unwanted or fake calls.\"" +
                                        "         ]" +
                                        "       }," +
                                        "       {" +
                                        "         \"title\": \"Promoted Listing\"," +
                                        "         \"subtitles\": [" +
                                        "           \"Your property gets guaranteed top slot for 90 days on homefinder.example in property listing.\"," +
                                        "           \"Get maximum buyer visibility for your property.\"" +
                                        "         ]" +
                                        "       }," +
                                        "       {" +
                                        "         \"title\": \"Social Marketing\"," +
                                        "         \"subtitles\": [" +
                                        "           \"Property promotions on social networks like Facebook for faster closure.\"" +
                                        "         ]" +
                                        "       }," +
                                        "       {" +
                                        "         \"title\": \"Price Consultation\"," +
                                        "         \"subtitles\": [" +
                                        "           \"To help you earn, what your property deserves.\"" +
                                        "         ]" +
                                        "       }" +
                                        "     ]" +
                                        "   }," +
                                        "   {" +
                                        "     \"planid\": \"C_SELLER_ASSURE\"," +
                                        "     \"heading\": \"Guaranteed buyer or get your money back. Personal Assistant for Super-fast closure.\"," +
                                        "     \"content\": [" +
                                        "       {" +
                                        "         \"title\": \"Get A Personal Assistant to\"," +
                                        "         \"subtitles\": [" +
                                        "           \"Receives calls on your behalf & discusses only the relevant buyer details at your preferred time.\"," +
                                        "           \"Allows you to save time by not repeating property details to all prospective buyers.\"," +
                                        "           \"Provides assistance in fixing meetings with buyers at your preferred time.\"," +
                                        "           \"Provides property related legal assistance.\"" +
                                        "         ]" +
                                        "       }," +
                                        "       {" +
                                        "         \"title\": \"Privacy\"," +
                                        "         \"subtitles\": [" +
                                        "           \"Your personal details are kept confidential, so no more unwanted or fake calls.\"" +
                                        "         ]" +
                                        "       }," +
                                        "       {" +
                                        "         \"title\": \"Promoted Listing\"," +
                                        "         \"subtitles\": [" +
                                        "           \"Your property gets guaranteed top slot for 180 days on homefinder.example in property listing.\"," +
                                        "           \"Get maximum buyer visibility for your property.\"" +
                                        "         ]" +
                                        "       }," +
                                        "       {" +
                                        "         \"title\": \"Social Marketing\"," +
                                        "         \"subtitles\": [" +
                                        "           \"Property promotions on social networks like Facebook for faster closure.\"" +
                                        "         ]" +
                                        "       }," +
                                        "       {" +
                                        "         \"title\": \"Price Consultation\"," +
                                        "         \"subtitles\": [" +
                                        "           \"To help you earn, what your property deserves.\"" +
                                        "         ]" +
                                        "       }" +
                                        "     ]" +
                                        "   }," +
                                        "   {" +
                                        "     \"planid\": \"C_SELLER_SUPER_RELAX\"," +
                                        "     \"heading\": \"Not available to show your property? Hire a Personal Field Assistant & get faster closure.\"," +
                                        "     \"content\": [" +
                                        "       {" +
                                        "         \"title\": \"Get a Personal Field Assistant To\"," +
                                        "         \"subtitles\": [" +
                                        "           \"Who will conduct property visits for all buyer leads.\"" +
                                        "         ]" +
                                        "       }," +
                                        "       {" +
                                        "         \"title\": \"Get a Relationship Manager To\"," +
                                        "         \"subtitles\": [" +
                                        "           \"Receives calls on your behalf & discusses only the relevant buyer details at your preferred time.\"," +
                                        "           \"Allows you to save time by not repeating property details to all prospective buyers.\"," +
                                        "           \"Provides assistance in fixing meetings with buyers at your preferred time.\"," +
                                        "           \"Provides property related legal assistance.\"" +
                                        "         ]" +
                                        "       }," +
                                        "       {" +
                                        "         \"title\": \"Photoshoot Of Your Property\"," +
                                        "         \"subtitles\": [" +
                                        "           \"Get high quality pictures of your property for maximum visibility.\"" +
                                        "         ]" +
                                        "       }," +
                                        "       {" +
                                        "         \"title\": \"Privacy\"," +
                                        "         \"subtitles\": [" +
                                        "           \"Your personal details are kept confidential, so no more unwanted or fake calls.\"" +
                                        "         ]" +
                                        "       }," +
                                        "       {" +
                                        "         \"title\": \"Promoted Listing\"," +
                                        "         \"subtitles\": [" +
                                        "           \"Your property gets guaranteed top slot for 90 days on homefinder.example in property listing.\"," +
                                        "           \"Get maximum buyer visibility for your property.\"" +
                                        "         ]" +
                                        "       }," +
                                        "       {" +
                                        "         \"title\": \"Social Marketing\"," +
                                        "         \"subtitles\": [" +
                                        "           \"Property promotions on social networks like Facebook for faster closure.\"" +
                                        "         ]" +
                                        "       }," +
                                        "       {" +
                                        "         \"title\": \"Price Consultation\"," +
                                        "         \"subtitles\": [" +
                                        "           \"To help you earn, what your property deserves.\"" +
                                        "         ]" +
                                        "       }" +
                                        "     ]" +
                                        "   }" +
                                        " ]"
                        ));
                        // A fresh list is built for each response, so plans from an earlier fetch
                        // never mix with this one.
                        plans = new ArrayList<>();
                        for (int i = 0; i < planArray.length(); i++) {
                            JSONObject planItem = planArray.optJSONObject(i);
                            String planId = planItem.getString("plan_id");
                            // Server plans with no matching detail entry are dropped here and
                            // never reach the adapter, even when show_plan is true.
                            JSONObject contentObj = findPlanContent(planId, details);
                            if (contentObj != null) {
                                // dis_amount defaults to 0 when it is absent or not a number. The
                                // other optional fields fall back to the JSON library defaults of
                                // an empty string, false or 0.
                                SellerPlan plan = new SellerPlan(planId,
                                        planItem.optString("plan_name"),
                                        planItem.optBoolean("show_plan"),
                                        planItem.optBoolean("free_plan"),
                                        planItem.optString("amount"),
                                        planItem.optInt("sort_order"),
                                        contentObj.optString("heading"),
                                        SellerPlan.parseContentList(contentObj.optJSONArray("content")),
                                        planItem.optDouble("dis_amount", 0));
                                // A plan whose id equals the current seller plan id is flagged as
                                // purchased. This comparison is case-sensitive, unlike the detail
                                // lookup.
                                boolean purchased = planId.equals(purchasedPlanId);
                                plan.setPurchased(purchased);
                                if (purchased) {
                                    // Forces the purchased plan ahead of the rest after sorting.
                                    // With server orders 1, 2 and 3, a purchased plan of order 3
                                    // becomes -1000 and moves to the first position.
                                    plan.setSortOrder(-1000);
                                }
                                plans.add(plan);
                            }
                        }
                        // Sorts ascending by sort order. Collections.sort is stable, so plans with
                        // equal order keep the server's order.
                        Collections.sort(plans, new Comparator<SellerPlan>() {
                            @Override
                            public int compare(SellerPlan o1, SellerPlan o2) {
                                return o1.getSortOrder() - o2.getSortOrder();
                            }
                        });
                        // The adapter gets only plans whose show_plan is true, so a hidden
                        // purchased plan does not appear even though it was moved first.
                        planAdapter.setPlans(filterVisiblePlans(plans));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!success) {
                    // Shown when the body is not valid JSON or its status is not 200.
                    AppUtilities2.getInstance().showErrorDialog(getString(2131953133), CommercialSellerPlansActivity.this, 112);
                }
                // Reached after both success and handled failure, so the loading dialog closes in
                // either case.
                progressDialog.dismiss();
            }

            @Override
            public String getUrl() {
                // Fills the shared plans URL pattern with seller to request plans for this seeker
                // type.
                return String.format(ApiUrls.commercialPlansFormatUrl, "seller");
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
                // Network or HTTP errors show the same error dialog as a bad response, and also
                // close the loading dialog.
                AppUtilities2.getInstance().showErrorDialog(getString(2131953133), CommercialSellerPlansActivity.this, 112);
                progressDialog.dismiss();
            }
        }.postFormForString(0);
    }

    /**
     * Returns a new list holding the plans with show_plan true, in input order. The input list is
     * left unchanged.
     */
    private List<SellerPlan> filterVisiblePlans(List<SellerPlan> plans) {
        List<SellerPlan> visiblePlans = new ArrayList<>();
        for (SellerPlan plan : plans) {
            if (plan.isShowPlan()) {
                visiblePlans.add(plan);
            }
        }
        return visiblePlans;
    }

    /**
     * Linear search by planid, ignoring case, that returns the first match or null. Null inputs
     * return null at once.
     */
    private JSONObject findPlanContent(String planId, JSONArray detailsArray) {
        if (detailsArray == null || planId == null) {
            return null;
        }
        try {
            for (int i = 0; i < detailsArray.length(); i++) {
                // An element that is not a JSON object makes optJSONObject return null, so the
                // next line throws. The catch then ends the search and null is returned, so later
                // entries are not checked.
                JSONObject content = detailsArray.optJSONObject(i);
                if (planId.equalsIgnoreCase(content.optString("planid"))) {
                    return content;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Binds the views and builds both adapters. setupListeners relies on planAdapter and
     * backButton being set here, so onCreate must call this first.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.commercial_back_image_view);
        planRecyclerView = (RecyclerView) findViewById(R.id.commercial_plan_recycler_view);
        planRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with the still-empty plans list, and loadPlans later hands it plans
        // through setPlans.
        planAdapter = new CommercialPlanAdapter(plans, this);
        planRecyclerView.setAdapter(planAdapter);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        // Not cancelable, so the user cannot dismiss it with back while a request is in flight.
        // The request callbacks dismiss it.
        progressDialog.setCancelable(false);
        chatFab = (FloatingActionButton) findViewById(R.id.chat_lancuher_fab);
        promoCard = (CardView) findViewById(R.id.promo_card_view);
        viewPager = (ViewPager) findViewById(R.id.banner_viewpager);
        // Turns off saving and restoring of the pager's state with the activity's instance state.
        viewPager.setSaveEnabled(false);
        bannerImage = (ImageView) findViewById(R.id.banner_image_view);
        logoImage = (ImageView) findViewById(R.id.commercial_logo_image_view);
        titleText = (TextView) findViewById(R.id.salute_text_view);
        subtitleText = (TextView) findViewById(R.id.commercial_subtitle_text_view);
        amountText = (TextView) findViewById(R.id.amount_text_view);
        firstSection = findViewById(R.id.first_layout);
        secondSection = findViewById(R.id.second_layout);
        thirdSection = findViewById(R.id.third_layout);
        faqRecyclerView = (RecyclerView) findViewById(R.id.faq_recycler_view);
        planPanel = (LinearLayout) findViewById(R.id.plan_layout);
        featurePanel = (LinearLayout) findViewById(R.id.top_feature_layout);
        faqPanel = (LinearLayout) findViewById(R.id.faq_layout);
        planTab = (LinearLayout) findViewById(R.id.plan_linearlayout);
        featureTab = (LinearLayout) findViewById(R.id.top_feature_linearlayout);
        faqTab = (LinearLayout) findViewById(R.id.faq_linearlayout);
        faqRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ArrayList<FAQ> faqList = new ArrayList<>();
        // Each resource entry holds a question and its answer in one string, split after the first
        // question mark.
        String[] questionsList = Arrays.asList(getResources().getStringArray(R.array.faq_question_list)).toArray(new String[0]);
        for (String item : questionsList) {
            // For "Is it free?Yes" the question is "Is it free?" and the answer is "Yes". With no
            // question mark, indexOf gives -1, so the question is empty and the whole entry
            // becomes the answer.
            faqList.add(new FAQ(item.substring(0, item.indexOf("?") + 1), item.substring(item.indexOf("?") + 1)));
        }
        faqAdapter = new FaqAdapter(this, faqList);
        faqRecyclerView.setAdapter(faqAdapter);
        // Must follow the lookups above, since the tab click handlers use the panel and section
        // fields.
        setupSections();
    }

    /**
     * Tracks the start of a plan purchase by plan id.
     *
     * @param planId selected plan id
     */
    private void trackPlanChoice(String planId) {
        // A null or empty id sends nothing. An id not listed in the switch leaves event empty and
        // also sends nothing.
        if (TextUtils.isEmpty(planId)) {
            return;
        }
        String event = "";
        // Four plan ids map to fixed event names; for example, C_SELLER_RELAX sends
        // ChoosePlan-SellerRelax-Initiated.
        switch (planId) {
            case "C_SELLER_SUPER_RELAX":
                event = "ChoosePlan-SellerSuperRelax-Initiated";
                break;
            case "C_SELLER_RELAX":
                event = "ChoosePlan-SellerRelax-Initiated";
                break;
            case "C_SELLER_ASSURE":
                event = "ChoosePlan-SellerAssure-Initiated";
                break;
            case "C_SELLER_SUPER_ASSURE":
                event = "ChoosePlan-SellerSuperAssure-Initiated";
                break;
        }
        if (!TextUtils.isEmpty(event)) {
            AppUtilities2.getInstance().trackEvent(event);
        }
    }

    /**
     * Reports a finished gateway payment to the server. Keys in signatureParams are added last, so
     * a key with the same name replaces status, planKey, orderId or refId. Success is shown only
     * when the server's answer confirms it; tapping the success dialog reloads the plans.
     */
    void submitPaytmPayment(final String planKey, final String orderKey, final String paymentId, final String planName, final Map signatureParams) {
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                // Logs the raw answer before anything else, so it is recorded even when parsing
                // fails.
                CrashLogger.logError("payments-dev", "onPaymentSuccess paytm success called " + response);
                // Closed before the answer is checked, so neither the failure dialog nor the
                // success dialog shows over it.
                progressDialog.dismiss();
                // Only a body whose "status" reads success confirms the payment; any other answer
                // is shown as a failure and leaves the payment flags alone.
                boolean confirmed = false;
                try {
                    confirmed = new JSONObject(response).optString("status").equalsIgnoreCase("success");
                } catch (JSONException e) {
                    CrashLogger.logException(e);
                }
                if (!confirmed) {
                    AppUtilities2.showPaymentFailure(CommercialSellerPlansActivity.this);
                    return;
                }
                AppUtilities2.showSuccessDialog(CommercialSellerPlansActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadPlans();// on successful payment refresh plans
                    }
                });
                // Cleared only after a confirmed payment, so a later onResume does not show the
                // success dialog again for this purchase.
                AppController.getInstance().paymentSuccess = false;
                AppController.getInstance().paytmSuccess = false;

                // The event name is the plan name plus _SUCCESS; for example, a plan named Relax
                // sends Relax_SUCCESS.
                AppUtilities2.getInstance().sendEvent(planName + "_SUCCESS", "SUCCESS");
            }

            @Override
            public Map<String, String> buildParams() {
                // Starts from the base handler's parameters, then sets the fixed success status
                // and the plan, order and payment ids.
                Map map = super.buildParams();

                map.put("status", "success");
                map.put("planKey", planKey);
                map.put("orderId", orderKey);
                map.put("refId", paymentId);
                if (signatureParams != null) {
                    // On the Razorpay path this adds pg and razorpay_order_id, which
                    // PaymentResultListener put in the map.
                    map.putAll(signatureParams);
                }
                CrashLogger.logError("payments-dev", "params " + map);
                return map;
            }

            @Override
            public String getUrl() {
                return "" + ApiUrls.planPaymentResponseV2Url;
            }

            @Override
            public void onError(VolleyError error) {
                // The base handler's error handling runs first; this override only adds closing
                // the progress dialog.
                super.onError(error);
                progressDialog.dismiss();
            }
        }.postFormForString(1);
    }

    /**
     * Records the chosen plan and sends checkout analytics, then either posts the initiate request
     * when the user is logged in or routes to login or signup. Analytics are sent before the login
     * check, so they fire for logged-out users too.
     */
    private void startPayment(String planId, String amount, String url, String planName) {
        // Kept on the shared AppController so onResume can name the plan when a payment flow
        // reports success. The concatenation stores a null id as the text null.
        AppController.getInstance().selectedPlanId = "" + planId;
        AppUtilities2.getInstance().sendEventWithParams(GoogleAnalyticsEventCategory.EC_PAYMENT, "Web payment initiated " + planId, new HashMap<String, String>());
        AppUtilities2.logCheckoutEvent("Plan " + planId);
        if (AppController.getInstance().isLoggedIn) {
            trackPlanChoice(planId);
            // The dialog opens before the request, and PaymentApiRequest dismisses it when the
            // call answers or fails.
            showProgress(getString(2131953022));
            // The request carries this activity so its callbacks can reach progressDialog,
            // GST_MULTIPLIER and submitPaytmPayment.
            new PaymentApiRequest(this, url, amount, planId, planName).postFormForString(1);

        } else {
            if (AppPreferences.isSignupV2()) {
                // This is an enum constant, so setHeading and setFrom change state seen by every
                // other use of COMMERCIAL_SELLER_PLAN until they are set again.
                LoginSignupEnum commercialSellerEnum = LoginSignupEnum.COMMERCIAL_SELLER_PLAN;
                commercialSellerEnum.setHeading(planName);
                // Spaces are stripped after trimming, so a plan name of " Seller Relax " gives
                // commercialPlans-SellerRelax.
                String fromStr = "commercialPlans-" + planName.trim().replaceAll(" ", "");
                commercialSellerEnum.setFrom(fromStr);
                Intent someIntent = new Intent(this, NBSingleSignUpFlowActivity.class);
                someIntent.putExtra("NBLoginSignupEnum", commercialSellerEnum);
                startActivity(someIntent);
            } else {
                // Without the signup-v2 preference the user goes to the standard login screen, and
                // no purchase request is sent.
                AppUtilities2.getInstance().openLoginScreen(this);
            }
        }
    }


    private void setupListeners() {
        // Opens the dialer with the fixed support number. On a device with no dialer app, the
        // failure is only logged.
        findViewById(R.id.commercial_call_contact_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:+915550100100"));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    CrashLogger.logVerbose("Calling a Phone Number", "Call failed" + e);
                }
            }
        });
        // Each plan tap logs an initiate event named by plan id, such as C_SELLER_RELAX_INITIATE,
        // then starts the purchase against the Android initiate URL.
        planAdapter.setListener(new CommercialPlanAdapter.PlanSelectionListener() {
            @Override
            public void onPlanSelected(SellerPlan plan) {
                AppUtilities2.getInstance().sendEvent(plan.getPlanId() + "_INITIATE", "INITIATE");
                startPayment(plan.getPlanId(), plan.getAmount(), ApiUrls.commercialPlansAndroidInitiateUrl, plan.getPlanName());
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Fires when a chat starts. chatFrame is assigned only in showChat, so the check avoids
        // hiding a panel that was never shown.
        chatListener = new ChatEvent(EventType.CHAT_INITIATED, new ChatEventListener() {
            @Override
            public void onEvent() {
                if (chatFrame != null) {
                    hideChat();
                }
            }

        });
        // Paired with the unregister in onDestroy.
        EventBus.register(chatListener);

    }

    /**
     * Wires the three tabs, sets up the call link and the help text, and loads six images. Each
     * tab shows one panel and one section and hides the other two of each.
     */
    private void setupSections() {
        featureTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Features pair with the second section, FAQ with the third and plans with the
                // first. A new tab must hide every other panel and section in the same way.
                featurePanel.setVisibility(View.VISIBLE);
                planPanel.setVisibility(View.GONE);
                faqPanel.setVisibility(View.GONE);
                secondSection.setVisibility(View.VISIBLE);
                firstSection.setVisibility(View.GONE);
                thirdSection.setVisibility(View.GONE);
            }
        });
        faqTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                featurePanel.setVisibility(View.GONE);
                planPanel.setVisibility(View.GONE);
                faqPanel.setVisibility(View.VISIBLE);
                secondSection.setVisibility(View.GONE);
                firstSection.setVisibility(View.GONE);
                thirdSection.setVisibility(View.VISIBLE);
            }
        });
        planTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                featurePanel.setVisibility(View.GONE);
                planPanel.setVisibility(View.VISIBLE);
                faqPanel.setVisibility(View.GONE);
                secondSection.setVisibility(View.GONE);
                firstSection.setVisibility(View.VISIBLE);
                thirdSection.setVisibility(View.GONE);
            }
        });
        TextView phoneTextView = (TextView) findViewById(R.id.separate_money_phone_text_view);
        String callText = getString(R.string.separate_money_details);
        Spannable sb = new SpannableString(callText);

        // Colors and underlines the text from character 28 to the end. The string resource must be
        // at least 28 characters long, or setSpan throws.
        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.PrimaryDark)), 28, callText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new UnderlineSpan(), 28, callText.length(), 0);
        phoneTextView.setText(sb);
        phoneTextView.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View view) {
                                                 // Dials only when a SIM is ready; otherwise the tap
                                                 // does nothing.
                                                 if (AppUtilities2.isSimReady(getApplicationContext())) {
                                                     Intent messageIntent = new Intent(Intent.ACTION_DIAL);
                                                     messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                     messageIntent.setData(Uri.parse("tel:+915550100100"));
                                                     startActivity(messageIntent);
                                                 }
                                             }
                                         }

        );

        TextView btnHow = findViewById(R.id.how_a_personal_assistant_help_text_view);
        btnHow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Creates a new fragment on each tap and shows it with the activity's TAG as its
                // fragment tag.
                InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
                infoDialogFragment.setContentLayoutRes(R.layout.dialog_how_ra_help);
                infoDialogFragment.setMessage(getString(R.string.how_ra_help_dialog_message));
                infoDialogFragment.show(getSupportFragmentManager(), TAG);
            }
        });
        // Adds the underline to the existing paint flags rather than replacing them.
        btnHow.setPaintFlags(btnHow.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


        ImageView ivBtm1 = (ImageView) findViewById(R.id.btm_layout_1);
        ImageView ivBtm2 = (ImageView) findViewById(R.id.btm_layout_2);
        ImageView ivBtm3 = (ImageView) findViewById(R.id.btm_layout_3);
        ImageView ivBtm4 = (ImageView) findViewById(R.id.btm_layout_4);
        ImageView ivBtm5 = (ImageView) findViewById(R.id.btm_layout_5);
        ImageView ivBtm6 = (ImageView) findViewById(R.id.btm_layout_6);
        // Each image is requested at 150 by 150 pixels through Glide, tied to this activity's
        // lifecycle.
        Glide.with(this).load(ApiUrls.ownerPlan1ImageUrl).apply(new RequestOptions().override(150, 150)).into(ivBtm1);
        Glide.with(this).load(ApiUrls.ownerPlan2ImageUrl).apply(new RequestOptions().override(150, 150)).into(ivBtm2);
        Glide.with(this).load(ApiUrls.ownerPlan3ImageUrl).apply(new RequestOptions().override(150, 150)).into(ivBtm3);
        Glide.with(this).load(ApiUrls.ownerPlan4ImageUrl).apply(new RequestOptions().override(150, 150)).into(ivBtm4);
        Glide.with(this).load(ApiUrls.ownerPlan5ImageUrl).apply(new RequestOptions().override(150, 150)).into(ivBtm5);
        Glide.with(this).load(ApiUrls.ownerPlan6ImageUrl).apply(new RequestOptions().override(150, 150)).into(ivBtm6);
    }

    /**
     * Reuses the single dialog and changes its message. It does nothing before initViews creates
     * the dialog.
     */
    private void showProgress(String message) {
        if (progressDialog != null) {
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    /**
     * Uses the same default message the dialog gets in initViews.
     */
    private void showLoading() {
        showProgress("Please wait...");
    }


    @Override
    protected String getScreenName() {
        return "CommercialSellerPlansActivity";
    }

    /**
     * Asks the server whether chat is enabled. Only status 200 with data.zopimStatus equal to 1
     * shows the invite panel; any other answer hides the chat container.
     */
    void checkZopimStatus() {
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logVerbose(TAG, "zopim status: " + response);
                boolean success = false;
                try {
                    JSONObject resultJson = new JSONObject(response);
                    if (resultJson.optInt("status") == 200) {
                        JSONObject dataObject = resultJson.optJSONObject("data");
                        if (dataObject != null) {
                            if (dataObject.optInt("zopimStatus") == 1) {
                                showChat();
                                success = true;
                                // Returning here skips the hide step below.
                                return;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!success) {
                    findViewById(R.id.chat_container).setVisibility(View.GONE);
                }
            }

            @Override
            public Map<String, String> buildParams() {
                // Sends the base parameters unchanged.
                Map<String, String> params = super.buildParams();
                return params;
            }

            @Override
            public String getUrl() {
                return ApiUrls.zopimStatusUrl;
            }

            @Override
            public void onError(VolleyError error) {
                // A failed request is only logged, which leaves the chat container as the layout
                // defines it.
                error.printStackTrace();
            }
        }.postFormForString(0);
    }

    /**
     * Slides the invite panel out over 300 ms and hides the container. It needs chatFrame, which
     * only showChat assigns, so it must not run before showChat.
     */
    void hideChat() {
        Animation a = AnimationUtils.loadAnimation(this, R.anim.zopim_chat_hide);
        a.setDuration(300);
        a.setFillAfter(true);
        a.setFillEnabled(true);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                chatFrame.clearAnimation();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        chatFrame.startAnimation(a);
        chatFrame.setVisibility(View.GONE);
        chatFrame.setClickable(false);
        findViewById(R.id.chat_container).setVisibility(View.GONE);
        // The chat button comes back only when no floating chat head exists in the app.
        if(AppController.getInstance().chatHead==null){

            chatFab.show();
        }
    }

    /**
     * Shows the chat invite panel and wires its buttons. It runs only after the server reports
     * chat as enabled.
     */
    void showChat() {
        CrashLogger.logVerbose(TAG, "zopim visitor path: " + visitorPath);
        // onCreate sets visitorPath before calling checkZopimStatus, so this guard only stops
        // calls made with no path.
        if (visitorPath == null) {
            return;
        }
        findViewById(R.id.chat_container).setVisibility(View.VISIBLE);
        // Assigned here, which lets hideChat and the chat-start listener use it afterwards.
        chatFrame = (FrameLayout) findViewById(R.id.fl_chat_head_layout);
        ((TextView) findViewById(R.id.chat_head_text_view)).setText(inviteMessage);
        Animation a = AnimationUtils.loadAnimation(this, R.anim.zopim_chat_show);
        a.setFillAfter(true);
        a.setFillEnabled(true);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                chatFrame.clearAnimation();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        chatFrame.startAnimation(a);
        chatFrame.setVisibility(View.VISIBLE);

        Button chatOverlayButton = (Button) findViewById(R.id.expand_to_show_chat_button);
        // Tapping anywhere on the container dismisses the invite without an analytics event. The
        // close icon below also logs one.
        findViewById(R.id.chat_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideChat();
            }
        });
        findViewById(R.id.chat_dismiss_action_image_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideChat();
                AppUtilities2.getInstance().sendEventWithParams(TAG,"ZOPIM_CHAT_DISMISS",new HashMap<String, String>());
            }
        });

        chatOverlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int drawOverlayPermissionRequestCode = 2084;
                // Drawing over other apps needs permission. Without it, the settings page for this
                // package opens and chat does not start. With it, chat opens, the chat-head
                // service starts, and any existing chat head and the chat button are hidden.
                if (!Settings.canDrawOverlays(CommercialSellerPlansActivity.this)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, drawOverlayPermissionRequestCode);
                } else {
                    CrashLogger.logDebug("chat-dev", "onCreate: ");
                    launchZopimChat();
                    startService(new Intent(CommercialSellerPlansActivity.this, ChatHeadService.class));
                    if (AppController.getInstance().chatHead != null) {
                        AppController.getInstance().chatHead.setChatHeadVisible(false);
                        chatFab.hide();
                    }
                }
            }
        });
        // Follows the same flow as the overlay button, so the chat button and the invite lead to
        // the same chat start.
        chatFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int drawOverlayPermissionRequestCode = 2084;
                if (!Settings.canDrawOverlays(CommercialSellerPlansActivity.this)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, drawOverlayPermissionRequestCode);
                } else {
                    CrashLogger.logDebug("chat-dev", "onCreate: ");
                    launchZopimChat();
                    startService(new Intent(CommercialSellerPlansActivity.this, ChatHeadService.class));
                    if (AppController.getInstance().chatHead != null) {
                        AppController.getInstance().chatHead.setChatHeadVisible(false);
                        chatFab.hide();
                    }
                }


            }
        });
        // The chat button stays hidden while the invite is visible. hideChat shows it again when
        // no chat head exists.
        chatFab.hide();
    }

    /**
     * Order matters here: views and adapters come before listeners, and visitorPath is set before
     * the chat status check, whose answer calls showChat.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commercial_seller_plans);
        initViews();
        setupListeners();
        visitorPath= getString(R.string.zopim_commercial_landing_page);
        checkZopimStatus();
        AppUtilities2.getInstance().sendEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,"ChoosePlan-Comm-Seller-Plans");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in setupListeners.
        EventBus.unregister(chatListener);
    }

    /**
     * Shows any waiting chat head and hides the chat button, then reads the payment flags on the
     * shared AppController. Each flag is cleared when read, so its dialog appears once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppController.getInstance().chatHead != null) {
            AppController.getInstance().chatHead.setChatHeadVisible(true);
            chatFab.hide();
        }
        if (AppController.getInstance().paymentSuccess) {
            AppController.getInstance().paymentSuccess = false;
            AppUtilities2.showPaymentSuccess(this);
            // Uses the plan id stored by startPayment.
            trackPlanChoice(AppController.getInstance().selectedPlanId);
        }
        if (AppController.getInstance().paytmSuccess) {
            // This flag is only cleared here.
            AppController.getInstance().paytmSuccess = false;
        }
        if (AppController.getInstance().paymentFailure) {
            AppUtilities2.showPaymentFailure(this);
            AppController.getInstance().paymentFailure = false;
        }
    }

    /**
     * Plans are reloaded each time the activity becomes visible, not only on creation.
     */
    @Override
    protected void onStart() {
        super.onStart();
        loadPlans();
    }

    /**
     * Configures the chat SDK with the app key, this screen's visitor path and a tag, fills the
     * visitor details from stored preferences, then opens the custom chat screen.
     */
    void launchZopimChat() {
        ZopimChat.init(getString(R.string.zopim_app_key))
                .visitorPathOne(visitorPath)
                .tags("CommercialSellerPlans")
                .build();

        VisitorInfo visitorInfo = new VisitorInfo.Builder()
                .name(AppPreferences.getUserName())
                .email(AppPreferences.getUserEmail())
                .phoneNumber(AppPreferences.getUserMobile())
                .build();

        // Turns off the SDK's own chat widget service before the custom chat screen opens.
        ChatWidgetService.disable();
        ZopimChat.setVisitorInfo(visitorInfo);
        AppUtilities2.getInstance().sendEventWithParams(TAG,"ZOPIM_CHAT_INIT",new HashMap<String, String>());
        AppUtilities2.getInstance().sendEventWithParams(GoogleAnalyticsEventCategory.EC_TRIGGER_ZOPIM,"ANDROID_APP-OWNER_PLAN",new HashMap<String, String>());
        // The invite text and a department prompt travel to the chat screen as extras.
        Intent chatIntent = new Intent(this, CustomZopimChatActivity.class);
        chatIntent.putExtra("inviteMessage", inviteMessage);
        chatIntent.putExtra("departmentText", "Want to list your property?");
        startActivity(chatIntent);

    }
}
