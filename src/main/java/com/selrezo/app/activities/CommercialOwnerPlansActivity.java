/*
 * Shows the commercial owner plan list and handles what follows a plan payment or a tap on the
 * chat widget. onCreate starts two independent requests: a chat status request that decides
 * whether the chat panel appears, and a testimonials request. When the testimonials request
 * succeeds, it starts the current-plan request for logged-in users, or the plan-list request
 * directly for everyone else. The current-plan request writes the current plan's id, amount and
 * inactive state into AppController, then triggers the plan-list request, which compares each plan
 * against those values, fills the shared plan store and card order, and reassigns the adapter.
 * Payment callbacks report to the server and, when the user is logged in, re-run the current-plan
 * chain, while onResume acts on one-shot flags kept in AppController.
 */
package com.selrezo.app.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.CommercialOwnerPlanAdapter;
import com.selrezo.app.models.CommercialOwnerPlan;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.NBTestmItem;
import com.selrezo.app.services.ChatHeadService;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.CustomZopimChatActivity;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.widget.ChatWidgetService;

import chat.ChatEvent;
import chat.ChatEventListener;
import chat.EventBus;
import chat.EventType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists commercial owner plans. Loading is chained: testimonials first, then the current plan when
 * logged in, then the plan list. The plan data is kept in AppController's shared ownerPlans and
 * ownerCardPref rather than in this activity.
 */
public class CommercialOwnerPlansActivity extends BaseActivity implements View.OnClickListener {

    private static final String CLASS_TAG = CommercialOwnerPlansActivity.class.getSimpleName();
    /**
     * Static, so the value is shared by every instance of this activity. onCreate resets it to ""
     * so a name from an earlier screen does not carry over, and fetchCurrentPlanDetails either
     * sets it from the current plan's displayName or clears it when that key is absent.
     */
    public static String currentPlanDisplayName = "";
    /**
     * new BigDecimal(1.18) takes the double's exact binary value, which lies just below 1.18.
     * ROUND_CEILING at scale 2 lifts it back to exactly 1.18, so the factor always has two
     * decimals; for example, multiplying 100 by it gives 118.00.
     */
    public final static BigDecimal GST_FACTOR = new BigDecimal(1.18).setScale(2, BigDecimal.ROUND_CEILING);
    /**
     * Filled by fetchTestimonials, which clears it on each status-200 response before refilling
     * it, so repeated loads do not duplicate entries.
     */
    public ArrayList<NBTestmItem> testimonials;
    /**
     * One dialog is reused by every request here. fetchPlanDetailsFromServer checks isShowing, so
     * when it follows fetchCurrentPlanDetails the same dialog stays up instead of being configured
     * and shown a second time.
     */
    ProgressDialog progressDialog;
    ImageView backButton;
    /**
     * Set from a string resource in onCreate before the chat status request starts. showChatWidget
     * does nothing while this is null, and startZopimChat passes it to the chat SDK as the visitor
     * path.
     */
    String visitorPath = null;
    String inviteMessage = "How can I help you ?";
    FloatingActionButton chatHeadButton;
    /**
     * Created once with this activity and reassigned to the list by initAdapter on each refresh,
     * so every refresh reuses this same instance.
     */
    final CommercialOwnerPlanAdapter plansAdapter = new CommercialOwnerPlanAdapter(this);
    /**
     * planKey and orderId are sent by the report request in onPaymentSuccess. The other
     * payment-report method takes its own parameters with these names, and those parameters hide
     * these fields inside it.
     */
    String planKey = "";
    String orderId = "";
    /**
     * Passed as the extra parameters of each payment analytics event sent from this activity.
     */
    Map<String, String> analyticsParams = new HashMap<>();
    private RecyclerView plansRecyclerView;
    /**
     * Kept so that onDestroy can unregister the same listener object that setupListeners
     * registered.
     */
    private ChatEvent chatSession;


    /**
     * Static accessor for the chat container. Both animation listeners use it to clear the
     * finished animation.
     */
    private static FrameLayout getChatContainer(CommercialOwnerPlansActivity context) {
        return context.chatContainer;
    }

    /**
     * Only assigned in showChatWidget, so it stays null until the chat status request reports chat
     * as enabled. The chat-initiated listener checks it for null before hiding the panel.
     */
    private FrameLayout chatContainer;

    /**
     * Must run after bindViews, because it attaches this activity's click handler to backButton.
     */
    private void setupListeners() {
        backButton.setOnClickListener(this);

        // When the event bus reports that a chat has started, the panel is hidden. This happens
        // only if showChatWidget has already assigned the container, since hideChatWidget animates
        // chatContainer directly.
        chatSession = new ChatEvent(EventType.CHAT_INITIATED, new ChatEventListener() {
            @Override
            public void onEvent() {
                if (chatContainer != null) {
                    hideChatWidget();
                }
            }
        });
        // Registered here and unregistered in onDestroy, so the listener lasts as long as the
        // activity.
        EventBus.register(chatSession);
    }

    private void bindViews() {
        backButton = findViewById(R.id.cross_nb_plan);
    }


    @Override
    protected String getScreenName() {
        return "CommercialOwnerPlansActivity";
    }


    /**
     * Static entry point that the plan-list response handler uses to rebuild the list on this
     * activity.
     */
    private static void refreshPlansAdapter(CommercialOwnerPlansActivity context) {
        context.initAdapter();
    }

    /**
     * Reassigning the adapter is what makes the list show the rebuilt ownerPlans and
     * ownerCardPref. This is also the normal end of the loading chain, so the shared dialog is
     * dismissed here.
     */
    private void initAdapter() {
        CrashLogger.logError("dev_a", "NbMyPlanActivity initializeAdapter " + AppController.getInstance().ownerPlans.size() + " " + AppController.getInstance().ownerCardPref.size());
        plansRecyclerView.setAdapter(plansAdapter);
        if (progressDialog != null)
            progressDialog.dismiss();

    }


    /**
     * Sets up the list, records where the user came from, sends the entry analytics events and
     * starts both request chains. chatHeadButton is looked up last, so it must be bound before any
     * chat response handler that touches it runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commercial_owner_plans);
        progressDialog = new ProgressDialog(this);
        plansRecyclerView = findViewById(R.id.plans_list);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        plansRecyclerView.setLayoutManager(mLayoutManager);
        // When a source extra is present, it is stored with a "from:" prefix; for example, source
        // "home" is saved as "from:home".
        if (getIntent().getStringExtra("source") != null) {
            AppPreferences.setNbParam("from:" + getIntent().getStringExtra("source"));
        }
        testimonials = new ArrayList<>();

        AppController.getInstance();
        bindViews();
        setupListeners();

        resetCurrentPlanName();

        // Cleared because this screen's own load chain is about to start. onResume runs right
        // after onCreate, and with the flag still set it would start a second current-plan
        // request.
        AppController.getInstance().refreshOwnerPlanOnResume = false;

        // The listing type selects which of the two entry events is sent: only 202 sends the buy
        // event, and every other value sends the rent event.
        if (AppController.getInstance().listingType == 202) {
            AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                    "ChoosePlan-Comm-Buy", new HashMap<String, String>());
        } else {
            AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                    "ChoosePlan-Comm-Rent", new HashMap<String, String>());
        }
        // Starts the plan loading chain. The plan requests run only after this request returns
        // status 200.
        fetchTestimonials();
        CrashLogger.logError("dev_a", "MyPlan ACtivity AppController.getInstance().isUserLoggedIn " + AppController.getInstance().isUserLoggedIn);

        // visitorPath must be set before fetchZopimStatus starts, because showChatWidget skips the
        // whole panel while it is null.
        visitorPath = getString(R.string.zopim_visitor_path_one);
        inviteMessage = getString(R.string.zopim_invite_message);
        AppUtilities2.cachedUrl = getString(R.string.zopim_invite_message);
        fetchZopimStatus();
        AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PAYMENT, "Comm Owner Plan Page", analyticsParams);

        chatHeadButton = findViewById(R.id.chat_head_zopim);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener that setupListeners registered.
        EventBus.unregister(chatSession);
    }

    /**
     * Reads the owner's current plan, copies it into AppController's shared fields, then hands off
     * to fetchPlanDetailsFromServer, which depends on those fields. The dialog it shows can be
     * cancelled and stays up until the plan list finishes or a step fails.
     */
    public void fetchCurrentPlanDetails() {
        CrashLogger.logError("dev_a", "getCurrentPlanDetails ");

        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.processing));
        if (!isFinishing())
            progressDialog.show();
        new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("dev_a", "onResponse getCurrentPlanDetails  " + response);
                try {
                    JSONObject responseObject = new JSONObject(response);
                    // This is an exact, case-sensitive match on "success". Any other message just
                    // closes the dialog and leaves the shared fields as they were, and the plan
                    // list is not loaded.
                    if (responseObject.getString("message").equals("success")) {

                        // Cleared only after the response reports success, so a failed request
                        // keeps the earlier data.
                        AppController.getInstance().currentPlanData.clear();

                        JSONObject dataObject = responseObject.getJSONObject("data");

                        // A free plan resets the current-plan fields to their empty state. The
                        // empty id makes every listed plan get status 1011, and sort order -1
                        // makes the card order skip the current-plan reordering. getBoolean throws
                        // when the flag is absent, and the catch below turns that into a dismissed
                        // dialog.
                        if (dataObject.getBoolean("free_rent_plan")) {
                            AppController.getInstance().currentOwnerPlanId = "";
                            AppController.getInstance().currentOwnerPlanSortOrder = -1;
                            AppController.getInstance().isOwnerPlanInactive = false;
                            AppController.getInstance().ownerPlanInactiveReason = "";
                            AppController.getInstance().ownerPlans.clear();
                            fetchPlanDetailsFromServer();
                        } else {
                            JSONObject plansObject = dataObject.getJSONObject("current_rent_plan");
                            // has() is checked first so that a missing displayName clears the
                            // static name instead of leaving the previous value in place.
                            if (plansObject.getJSONObject("plan").has("displayName")) {
                                currentPlanDisplayName = plansObject.getJSONObject("plan").optString("displayName");
                            } else {
                                currentPlanDisplayName = "";
                            }


                            // The current plan's amount, not its sort order, goes into
                            // currentOwnerPlanSortOrder, and the plan-list handler compares it
                            // with each listed plan's amount. getInt also accepts a numeric
                            // string, so "499" becomes 499.
                            AppController.getInstance().currentOwnerPlanId = plansObject.getJSONObject("plan").getString("id");
                            AppController.getInstance().currentOwnerPlanSortOrder = plansObject.getJSONObject("plan").getInt("amount");

                            // The reason is read only when the plan is inactive. When the plan is
                            // active, ownerPlanInactiveReason keeps whatever value it held before.
                            AppController.getInstance().isOwnerPlanInactive = dataObject.getBoolean("inactive");
                            if (AppController.getInstance().isOwnerPlanInactive) {
                                AppController.getInstance().ownerPlanInactiveReason = dataObject.getString("inactive_reason_display");
                            }
                            // Called only after all shared fields are written, because the
                            // plan-list response reads them.
                            fetchPlanDetailsFromServer();

                        }
                    } else if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    // A missing key or a malformed body ends the chain here. ownerPlans keeps its
                    // earlier contents and the adapter is not reassigned.
                    e.printStackTrace();
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public void onError(VolleyError error) {
                // A network failure ends the chain with a toast, and no retry is made.
                if (CommercialOwnerPlansActivity.this.progressDialog != null) {
                    CommercialOwnerPlansActivity.this.progressDialog.dismiss();
                }
                AppUtilities2.getInstance().showToast("Please check your internet connection.", CommercialOwnerPlansActivity.this, 160);
            }

            @Override
            public String getUrl() {
                // The "owner" argument fills the placeholder in the formatted URL.
                return String.format(ApiUrls.commercialCurrentDetailFormatUrl, "owner");
            }
        }.postFormForString(Request.Method.GET);
    }

    /**
     * Builds ownerPlans and ownerCardPref from the server plan list. AppController's
     * current-plan fields must already hold their values, because plan statuses are compared
     * against them.
     */
    public void fetchPlanDetailsFromServer() {
        CrashLogger.logError("dev_a", "getPlanDetailsFromServer ");
        // When this follows fetchCurrentPlanDetails, the dialog is already showing and is left as
        // it is. When it is called directly, for a logged-out user or from onActivityResult, the
        // dialog is configured and shown here.
        if (!progressDialog.isShowing()) {
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getString(R.string.processing));
            if (!isFinishing())
                progressDialog.show();
        }

        new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("dev_a", "onResponse getPlanDetailsFromServer  " + response);
                // A null response only shows a toast and returns; the dialog and the shared plan
                // data are not touched.
                if (response == null) {
                    CrashLogger.logError("dev_a", "onResponse 222" + response);
                    AppUtilities2.getInstance().showToastAtOffset("Error,Please try again", getApplicationContext(), 60);
                    return;
                }
                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    // Unlike the current-plan check, this match ignores case, so both "success"
                    // and "SUCCESS" pass.
                    if (mJsonObject.getString("message").equalsIgnoreCase("Success")) {
                        // Cleared first so that plans the server no longer returns do not stay in
                        // the shared store.
                        AppController.getInstance().ownerPlans.clear();
                        JSONArray plansArray = mJsonObject.getJSONArray("data");
                        // list collects each shown plan's sort_order. planTypeMap maps sort_order
                        // to amount and planTypeMap2 maps sort_order to plan_id, so once list is
                        // sorted, both maps can be read in sort order. If two plans share a
                        // sort_order, list holds two entries but each map holds one, so the later
                        // plan's id is added twice and the earlier plan's id is missing.
                        List<Integer> list = new ArrayList<Integer>();
                        Map<Integer, String> planTypeMap = new HashMap<>();
                        Map<Integer, String> planTypeMap2 = new HashMap<>();
                        list.clear();


                        for (int i = 0; i < plansArray.length(); i++) {
                            CommercialOwnerPlan CommercialOwnerPlan = new CommercialOwnerPlan();
                            // optBoolean defaults to false, so an entry without show_plan is
                            // skipped entirely: it gets no model, no sort entry and no status.
                            if (plansArray.getJSONObject(i).optBoolean("show_plan")) {
                                CommercialOwnerPlan.setAmount(plansArray.getJSONObject(i).optString("amount"));
                                CommercialOwnerPlan.setPlanId(plansArray.getJSONObject(i).optString("plan_id"));
                                CommercialOwnerPlan.setFreePlan(plansArray.getJSONObject(i).optBoolean("free_plan"));
                                CommercialOwnerPlan.setPlanName(plansArray.getJSONObject(i).optString("plan_name"));
                                CommercialOwnerPlan.setDiscAmount(plansArray.getJSONObject(i).optString("dis_amount"));
                                // sort_order and amount are read with the throwing getters. If one
                                // entry lacks either, the whole parse aborts through the outer
                                // catch, leaving ownerPlans partly filled and the adapter not
                                // refreshed.
                                list.add(plansArray.getJSONObject(i).getInt("sort_order"));
                                planTypeMap.put(plansArray.getJSONObject(i).getInt("sort_order"), plansArray.getJSONObject(i).getString("amount"));
                                planTypeMap2.put(plansArray.getJSONObject(i).getInt("sort_order"), plansArray.getJSONObject(i).getString("plan_id"));

                                CrashLogger.logError("dev_a", "owner AppController.getInstance().currentOwnerPlanId " + AppController.getInstance().currentOwnerPlanId);

                                CrashLogger.logError("dev_a", "owner AppController.getInstance().currentOwnerPlanSortOrder " + AppController.getInstance().currentOwnerPlanSortOrder);

                                // Status depends on how this plan's amount compares with the current plan
                                if (AppController.getInstance().currentOwnerPlanId.equals("")) {
                                    CommercialOwnerPlan.setStatus(1011);
                                } else if (AppController.getInstance().currentOwnerPlanSortOrder == plansArray.getJSONObject(i).getInt("amount")) {
                                    // Same amount as the current plan: status 1014 when the plan
                                    // is active. When it is inactive, the status is 1015 for a
                                    // zero amount and 1013 otherwise.
                                    if (AppController.getInstance().isOwnerPlanInactive) {
                                        if (plansArray.getJSONObject(i).getInt("amount") == 0) {
                                            CommercialOwnerPlan.setStatus(1015);
                                        } else {
                                            CommercialOwnerPlan.setStatus(1013);
                                        }
                                    } else {
                                        CommercialOwnerPlan.setStatus(1014);
                                    }
                                } else if (AppController.getInstance().currentOwnerPlanSortOrder < plansArray.getJSONObject(i).getInt("amount")) {
                                    // Higher amount than the current plan: status 1011 when
                                    // inactive and 1016 when active. For example, an active
                                    // current amount of 499 and a listed amount of 999 give 1016.
                                    if (AppController.getInstance().isOwnerPlanInactive) {
                                        CommercialOwnerPlan.setStatus(1011);
                                    } else {
                                        CommercialOwnerPlan.setStatus(1016);
                                    }
                                } else if (AppController.getInstance().currentOwnerPlanSortOrder > plansArray.getJSONObject(i).getInt("amount")) {
                                    // Lower amount than the current plan: status 1016 when active.
                                    // When inactive, a zero amount gets 1016 and any other amount
                                    // gets 1011; with an inactive current amount of 999, a 0 plan
                                    // gets 1016 and a 499 plan gets 1011. Together with the two
                                    // branches above, this gives every shown plan a status
                                    // whenever a current plan id is set.
                                    if (AppController.getInstance().isOwnerPlanInactive) {
                                        if (plansArray.getJSONObject(i).getInt("amount") == 0) {
                                            CommercialOwnerPlan.setStatus(1016);
                                        } else {
                                            CommercialOwnerPlan.setStatus(1011);
                                        }
                                    } else {
                                        CommercialOwnerPlan.setStatus(1016);
                                    }
                                }
                                // Stored under the plan id once the status is set, so a later
                                // entry with the same plan_id replaces the earlier one.
                                AppController.getInstance().ownerPlans.put(CommercialOwnerPlan.getPlanId(), CommercialOwnerPlan);
                            }
                        }
                        CrashLogger.logError("dev_a", "sorted list " + list);
                        // Sorting the collected sort_order values gives the card order. For
                        // example, sort orders 3, 1, 2 become 1, 2, 3, so ownerCardPref becomes
                        // "100", then the ids for 1, 2 and 3, then "3".
                        Collections.sort(list);
                        CrashLogger.logError("dev_a", "sorted list " + list);
                        CrashLogger.logError("dev_a", "sorted planTypeMap2 " + planTypeMap2);
                        CrashLogger.logError("dev_a", "sorted planTypeMap " + planTypeMap);
                        // This plain order is kept when there is no current plan (sort order -1);
                        // otherwise the block below replaces it.
                        AppController.getInstance().ownerCardPref.clear();
                        AppController.getInstance().ownerCardPref.add("100");
                        for (int i = 0; i < list.size(); i++) {
                            AppController.getInstance().ownerCardPref.add(planTypeMap2.get(list.get(i)));
                        }
                        AppController.getInstance().ownerCardPref.add("3");

                        CrashLogger.logError("dev_a", "sorted currentOwnerPlanSortOrder " + AppController.getInstance().currentOwnerPlanSortOrder);
                        // With a current plan, the list is rebuilt so the plan whose amount equals
                        // currentOwnerPlanSortOrder comes right after "100", and the rest follow
                        // in sort order. If C matches, the result is ["100", "C", "B", "A", "3"].
                        // With no match the list keeps plain sort order, and each extra match
                        // appends the whole list again. A non-integer amount makes
                        // Integer.parseInt throw, which the outer catch handles before the adapter
                        // refresh.
                        if (AppController.getInstance().currentOwnerPlanSortOrder != -1) {

                            AppController.getInstance().ownerCardPref.clear();
                            AppController.getInstance().ownerCardPref.add("100");
                            for (int i = 0; i < list.size(); i++) {
                                if (AppController.getInstance().currentOwnerPlanSortOrder == (Integer.parseInt(planTypeMap.get(list.get(i))))) {
                                    AppController.getInstance().ownerCardPref.add(planTypeMap2.get(list.get(i)));
                                    for (int j = 0; j < list.size(); j++) {
                                        if (j != i) {
                                            AppController.getInstance().ownerCardPref.add(planTypeMap2.get(list.get(j)));
                                        }
                                    }
                                }
                            }
                            if (AppController.getInstance().ownerCardPref.size() == 1) {
                                for (int i = 0; i < list.size(); i++) {
                                    AppController.getInstance().ownerCardPref.add(planTypeMap2.get(list.get(i)));
                                }
                            }
                            AppController.getInstance().ownerCardPref.add("3");
                        }
                        CrashLogger.logError("dev_a", "ownerCardPref  listtt  AppController.getInstance().ownerCardPref " + AppController.getInstance().ownerCardPref);
                        // Reached only after both shared collections are complete. The refresh
                        // also dismisses the dialog.
                        refreshPlansAdapter(CommercialOwnerPlansActivity.this);
                    } else {
                        // When the message is not a success, the server's own message is shown to
                        // the user.
                        AppUtilities2.getInstance().showToastAtOffset(mJsonObject.getString("message"), getApplicationContext(), 112);
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    // Catches every exception, including parse failures from parseInt. The shared
                    // data may then be partly rebuilt while the list keeps its last adapter state.
                    e.printStackTrace();
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }

            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public void onError(VolleyError error) {
                if (CommercialOwnerPlansActivity.this.progressDialog != null)
                    CommercialOwnerPlansActivity.this.progressDialog.dismiss();
                AppUtilities2.getInstance().showToast("Please check your internet connection.", CommercialOwnerPlansActivity.this, 160);
            }

            @Override
            public String getUrl() {
                return String.format(ApiUrls.commercialPlansFormatUrl, "owner");
            }
        }.postFormForString(Request.Method.GET);
    }

    /**
     * Loads testimonials and is the first step of the plan chain: only a status-200 JSON response
     * moves on to the plan requests. Any other status stops the chain silently, and a network
     * error only dismisses the dialog.
     */
    void fetchTestimonials() {
        CrashLogger.logError("dev_a", "landing getTestmData()");
        new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {

            }

            @Override
            public void onJsonResponse(JSONObject responseObject) {

                CrashLogger.logError("dev_a", "landing getTestmData  " + responseObject);
                if (responseObject.optInt("status") == 200) {
                    testimonials.clear();
                    // optJSONArray returns null when data is missing or is not an array. In that
                    // case no testimonials are added, but the chain still continues below.
                    JSONArray dataArray = responseObject.optJSONArray("data");
                    if (dataArray != null)
                        for (int i = 0; i < dataArray.length(); i++) {
                            try {
                                JSONObject obj = dataArray.getJSONObject(i);
                                // optString turns missing fields into empty strings. The image URL
                                // is the configured image source prefix followed by the img value,
                                // with nothing placed between them.
                                NBTestmItem item = new NBTestmItem(obj.optString("title"), obj.optString("userId"),
                                        obj.optString("name"), obj.optString("type"),
                                        obj.optString("testimonial"), AppPreferences.getImageSourceUrl() + obj.optString("img"));
                                testimonials.add(item);
                            } catch (JSONException e) {
                                // A malformed entry is skipped and the loop moves on to the next
                                // one.
                                e.printStackTrace();
                            }
                        }
                    else {
                        CrashLogger.logDebug(CLASS_TAG, "data object is null");
                    }
                    // Logged-out users get the plan list alone. Logged-in users first load their
                    // current plan, which then loads the list.
                    if (!AppController.getInstance().isUserLoggedIn) {
                        fetchPlanDetailsFromServer();
                    } else {
                        fetchCurrentPlanDetails();
                    }
                }
            }


            @Override
            public String getUrl() {
                return ApiUrls.testimonialOwnerPaymentUrl;
            }

            @Override
            public void onError(VolleyError error) {
                CrashLogger.logDebug(CLASS_TAG, "Volley on error response clause");

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }.postForm(Request.Method.GET);
    }

    /**
     * Asks the server whether chat is enabled, then either shows the panel or hides the chat
     * frame. Only status 200 with data.zopimStatus equal to 1 counts as enabled, and a malformed
     * body counts as disabled. A network error leaves the screen unchanged.
     */
    void fetchZopimStatus() {

        new ApiRequestHandler() {

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logVerbose(CLASS_TAG, "zopim status: " + response);

                boolean status = false;
                try {
                    JSONObject mObject = new JSONObject(response);
                    if (mObject.optInt("status") == 200) {
                        JSONObject dataObj = mObject.optJSONObject("data");
                        if (dataObj != null) {
                            status = (dataObj.optInt("zopimStatus") == 1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (status) {
                    showChatWidget();
                } else {
                    // The frame is hidden directly, without the animation hideChatWidget uses, and
                    // the floating chat button is left unchanged.
                    findViewById(R.id.chat_parent_frame).setVisibility(View.GONE);
                }
            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }

            @Override
            public String getUrl() {
                return ApiUrls.zopimStatusUrl;
            }
        }.postFormForString(Request.Method.GET);

    }

    /**
     * Plays the hide animation on the container and sets it to GONE straight away. fillAfter keeps
     * the animation's end state, and onAnimationEnd clears it. chatContainer must already have
     * been assigned by showChatWidget.
     */
    void hideChatWidget() {
        Animation hideAnim = AnimationUtils.loadAnimation(this, R.anim.chat_hide);
        hideAnim.setDuration(300);
        hideAnim.setFillAfter(true);
        hideAnim.setFillEnabled(true);
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getChatContainer(CommercialOwnerPlansActivity.this).clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        chatContainer.startAnimation(hideAnim);
        chatContainer.setVisibility(View.GONE);
        chatContainer.setClickable(false);
        findViewById(R.id.chat_parent_frame).setVisibility(View.GONE);
        // The floating chat button comes back only when AppController holds no chat head; when a
        // chat head exists, it takes the button's place.
        if (AppController.getInstance().chatHead == null) {
            chatHeadButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports a confirmed payment to the server with the given plan key, order id and reference
     * id. Any string response counts as success: it shows the success screen, reloads the current
     * plan when the user is logged in, and clears both resume flags so onResume does not repeat
     * that work.
     */
    public void verifyPaytmPayment(String planKey, String orderId, String reqRefId, final String paymentEventName,
                                   final Map<String, String> analyticsParamsMap) {


        new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("dev_a", "onPaymentSuccess paytm success called " + response);

                if (progressDialog != null)
                    progressDialog.dismiss();
                AppUtilities2.showPaymentSuccess(CommercialOwnerPlansActivity.this);
                if (AppController.getInstance().isUserLoggedIn) {
                    fetchCurrentPlanDetails();
                }
                AppController.getInstance().showPaymentSuccessOnResume = false;
                AppController.getInstance().refreshOwnerPlanOnResume = false;
                AppUtilities2.getInstance().trackEvent(paymentEventName + "_SUCCESS", "SUCCESS");
            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                params.put("status", "success");
                params.put("planKey", planKey);
                params.put("orderId", orderId);
                params.put("refId", reqRefId);

                // The analytics entries are added last, so a key such as "status" in that map
                // would replace the value set above.
                if (analyticsParamsMap != null && !analyticsParamsMap.isEmpty()) {
                    params.putAll(analyticsParamsMap);
                }

                CrashLogger.logError("dev_a", "params " + params);
                return params;
            }

            @Override
            public String getUrl() {
                return ApiUrls.planPaymentResponseV2Url + "";
            }

            // A failed report only shows a network-delay message. Nothing is retried, and the
            // resume flags keep their values.
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    AppUtilities2.getInstance().showToastMessage(CommercialOwnerPlansActivity.this.getString(R.string.there_seems_to_be_some_network_delay_please_try_again), getContext2());
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }

            }
        }.postFormForString(Request.Method.POST);

    }

    public void computeTaxedAmount(String originalAmount, String planKey, String orderId, String couponCode) {
        if (AppController.getInstance().isGstApplicable == true) {
            String taxedAmount = GST_FACTOR.multiply(new BigDecimal(originalAmount)).setScale(2, BigDecimal.ROUND_CEILING).toString();
        }
    }

    /**
     * Shows the animated chat panel and wires its buttons, and does nothing while visitorPath is
     * null. The panel's chat button and the floating button behave the same way: without overlay
     * permission they open the permission screen, and with it they open chat and start
     * ChatHeadService.
     */
    void showChatWidget() {

        CrashLogger.logVerbose(CLASS_TAG, "zopim visitor path: " + visitorPath);

        if (visitorPath != null) {
            findViewById(R.id.chat_parent_frame).setVisibility(View.VISIBLE);
            // chatContainer is first assigned here; hideChatWidget and the chat-event listener
            // both depend on it.
            chatContainer = findViewById(R.id.chat_container);
            ((TextView) findViewById(R.id.chat_welcome_message)).setText(inviteMessage);
            Animation showAnim = AnimationUtils.loadAnimation(this, R.anim.chat_popup);
            showAnim.setFillAfter(true);
            showAnim.setFillEnabled(true);
            showAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    getChatContainer(CommercialOwnerPlansActivity.this).clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            chatContainer.startAnimation(showAnim);
            chatContainer.setVisibility(View.VISIBLE);
            final Button chatButton = findViewById(R.id.chat_with_us_button);

            findViewById(R.id.chat_parent_frame).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideChatWidget();
                }
            });
            ((ImageView) findViewById(R.id.chat_close_button)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideChatWidget();
                    AppUtilities2.getInstance().sendAnalyticsEvent(CLASS_TAG, "ZOPIM_CHAT_DISMISS", new HashMap<String, String>());
                }
            });

            chatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Without overlay permission, the system settings screen opens with request
                    // code 2084. onActivityResult then opens chat whether or not the permission
                    // was granted.
                    if (!Settings.canDrawOverlays(CommercialOwnerPlansActivity.this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 2084);
                    } else {
                        CrashLogger.logDebug("dev_b", "onCreate: ");
                        startZopimChat();
                        startService(new Intent(CommercialOwnerPlansActivity.this, ChatHeadService.class));
                        // The floating button is hidden only when a chat head exists to replace
                        // it.
                        if (AppController.getInstance().chatHead != null) {
                            AppController.getInstance().chatHead.setChatHeadVisible(false);
                            chatHeadButton.setVisibility(View.GONE);
                        }
                    }
                }
            });
            chatHeadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Settings.canDrawOverlays(CommercialOwnerPlansActivity.this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 2084);
                    } else {
                        CrashLogger.logDebug("dev_b", "onCreate: ");
                        startZopimChat();
                        startService(new Intent(CommercialOwnerPlansActivity.this, ChatHeadService.class));
                        if (AppController.getInstance().chatHead != null) {
                            AppController.getInstance().chatHead.setChatHeadVisible(false);
                            chatHeadButton.setVisibility(View.GONE);
                        }
                    }                }
            });
            // The floating button is hidden while the panel is shown. hideChatWidget brings it
            // back only when AppController holds no chat head.
            chatHeadButton.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Payment failure callback: logs the code and message, sends a failure event naming the
     * selected plan type, and shows the failure dialog.
     */
    public void onPaymentError(int i, String s) {
        CrashLogger.logError("dev_a", "onPaymentError is called " + i + " response " + s);
        AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PAYMENT, "Razor payment fail " + AppController.getInstance().selectedPlanType, analyticsParams);
        showPaymentFailureDialog();
    }

    /**
     * Payment success callback: sends analytics, shows a dialog the user cannot cancel, and
     * reports the payment to the server with the planKey and orderId fields and the given payment
     * id.
     */
    public void onPaymentSuccess(String razorpayPaymentID) {

        CrashLogger.logError("dev_a", "onPaymentSuccess is called " + razorpayPaymentID);
        AppUtilities2.getInstance().sendAnalyticsEventWithExtras(GoogleAnalyticsEventCategory.EC_PAYMENT, "Razor payment success ", analyticsParams, new HashMap<String, String>());
        // The "Success" event is skipped for plan types containing "free" or "basic" in any case.
        // The string concatenation turns a null type into "null", so the event is still sent in
        // that case.
        if (!(AppUtilities2.containsIgnoreCase("" + AppController.getInstance().selectedPlanType, "free") || AppUtilities2.containsIgnoreCase("" + AppController.getInstance().selectedPlanType, "basic"))) {
            AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PAYMENT, "Success", analyticsParams);
        }

        // Not cancelable, so the user cannot close it while the report is in flight; it closes on
        // the response or on an error.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.successfully_received_your_payment));
        if (!isFinishing())
            progressDialog.show();

        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {

                CrashLogger.logError("dev_a", "onPaymentSuccess razor success called " + response);
                if (progressDialog != null)
                    progressDialog.dismiss();
                // Only logged-in users get the congratulation dialog and the current-plan reload;
                // for logged-out users the progress dialog simply closes.
                if (AppController.getInstance().isUserLoggedIn) {
                    new AlertDialog.Builder(CommercialOwnerPlansActivity.this)
                            .setTitle("Congrats!")
                            .setMessage("Your payment is successful.")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                    fetchCurrentPlanDetails();
                }
                // Cleared so that onResume does not show the success dialog or reload the plan
                // again for this payment.
                AppController.getInstance().showPaymentSuccessOnResume = false;
                AppController.getInstance().refreshOwnerPlanOnResume = false;
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                params.put("status", "success");
                params.put("planKey", planKey);
                params.put("orderId", orderId);
                // The payment id passed to this callback is sent as refId, next to the activity's
                // planKey and orderId fields.
                params.put("refId", razorpayPaymentID);

                CrashLogger.logError("dev_a", "params " + params);
                return params;
            }

            @Override
            public String getUrl() {
                return ApiUrls.planPaymentResponseV2Url + "";
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    AppUtilities2.getInstance().showToastMessage(CommercialOwnerPlansActivity.this.getString(R.string.there_seems_to_be_some_network_delay_please_try_again), getContext2());
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }

            }
        }.postFormForString(Request.Method.POST);
    }

    /**
     * Configures the chat SDK with the visitor path, a tag and the stored user's name, email and
     * phone. It then disables the SDK's own chat widget service, sends two analytics events and
     * opens the custom chat screen with the invite message.
     */
    void startZopimChat() {

        ZopimChat.init(getString(R.string.zopim_key))
                .visitorPathOne(visitorPath)
                .tags("CommercialOwnerPlans")
                .build();
        VisitorInfo visitorInfo = new VisitorInfo.Builder()
                .name(AppPreferences.getUserName())
                .email(AppPreferences.getUserEmail())
                .phoneNumber(AppPreferences.getUserMobile())
                .build();
        ChatWidgetService.disable();
        ZopimChat.setVisitorInfo(visitorInfo);
        AppUtilities2.getInstance().sendAnalyticsEvent(CLASS_TAG, "ZOPIM_CHAT_INIT", new HashMap<String, String>());
        AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_TRIGGER_ZOPIM, "ANDROID_APP-OWNER_PLAN", new HashMap<String, String>());
        Intent intent = new Intent(this, CustomZopimChatActivity.class);
        intent.putExtra("inviteMessage", inviteMessage);
        intent.putExtra("departmentText", "Want to list your property?");
        startActivity(intent);

    }

    /**
     * Handles two cases independently: result code 90 reloads the plan list for logged-out users,
     * and request code 2084 marks the return from the overlay permission screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CrashLogger.logError("dev_a", "onActivityResult NbPlanActivity " + resultCode);
        if (resultCode == 90 && !AppController.getInstance().isUserLoggedIn) {
            fetchPlanDetailsFromServer();
        }

        if (requestCode == 2084) {

            //Check if the permission is granted or not.
            if (Settings.canDrawOverlays(this)) {

                //If permission granted start floating widget service
                startService(new Intent(CommercialOwnerPlansActivity.this, ChatHeadService.class));
            } else {

                //Permission is not available then display toast
                Toast.makeText(this,
                        "Draw over other app permission not available. Closing the application",
                        Toast.LENGTH_SHORT).show();

            }
            // Chat opens whether or not the permission was granted; only starting the chat head
            // service depends on it.
            startZopimChat();
            if (AppController.getInstance().chatHead != null) {
                AppController.getInstance().chatHead.setChatHeadVisible(false);
            }
        }

    }

    private void resetCurrentPlanName() {
        currentPlanDisplayName = "";
    }

    /**
     * Sends a content event for the two commercial relax category codes only. An empty, null or
     * other code sends nothing, and the isEmpty check keeps a null code out of the switch.
     */
    private void trackPlanSelection(String currentPlanCategoryCode) {

        if (TextUtils.isEmpty(currentPlanCategoryCode))
            return;
        String eventName = "";
        switch (currentPlanCategoryCode) {
            case "C_OWNER_RELAX":
                eventName = "ChoosePlan-CommercialOwnerRelax-Success";
                break;
            case "C_OWNER_SUPER_RELAX":
                eventName = "ChoosePlan-CommercialOwnerSuperRelax-Success";
                break;
        }
        if (!TextUtils.isEmpty(eventName))
            AppUtilities2.getInstance().sendFirebaseContentEvent(eventName);
    }

    /**
     * Each flag in AppController is cleared as it is handled, so a later resume does not repeat
     * the same reload or dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CrashLogger.logError("dev_a", "MyPlanActivity onResume");

        if (AppController.getInstance().refreshOwnerPlanOnResume) {
            AppController.getInstance().refreshOwnerPlanOnResume = false;
            fetchCurrentPlanDetails();
        }
        if (AppController.getInstance().showPaymentSuccessOnResume) {
            AppController.getInstance().showPaymentSuccessOnResume = false;
            new AlertDialog.Builder(this)
                    .setTitle("Congrats!")
                    .setMessage("Your payment is successful.")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
            // The plan type stored before the payment decides which success event, if any, is
            // sent.
            trackPlanSelection(AppController.getInstance().selectedPlanType);
        }
        if (AppController.getInstance().showPaymentFailureOnResume) {
            showPaymentFailureDialog();
            AppController.getInstance().showPaymentFailureOnResume = false;
        }
        // When a chat head exists, it is made visible here and the floating button is hidden, the
        // reverse of what the chat buttons do when they open chat.
        if (AppController.getInstance().chatHead != null) {
            AppController.getInstance().chatHead.setChatHeadVisible(true);
            chatHeadButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a failure dialog with a single OK button that only closes it.
     */
    public void showPaymentFailureDialog() {
        CrashLogger.logError("dev_a", "showFaliurDialog ");

        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle("Payment Failure!")
                .setMessage("Something went wrong, please try again.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    /**
     * Only the back cross is handled. It closes the screen and leaves the shared plan data in
     * AppController as it is.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cross_nb_plan) {
            CrashLogger.logError("dev_a", "888888 AppController.getInstance().currentPlanId " + AppController.getInstance().currentPlanId);
            finish();
        }
    }
}
