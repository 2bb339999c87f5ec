/*
 * Shows a tenant's plan choices by chaining server requests. Testimonials load first, then a
 * signed-in user's current plan, then optionally that plan's detail lines, then the full plan
 * list, and last any wallet claims before the list adapter is attached. The steps share one
 * progress dialog, which the end of the chain or an error dismisses, and they write their results
 * into AppController's plan fields and lists. The current plan picks a chat invitation path, and
 * the server is asked whether chat is on before a sliding chat panel appears. Closing or going
 * back may open the free plan screen, and onResume reacts to payment flags set elsewhere.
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

import com.android.volley.VolleyError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.NBMyPlanAdapter2;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.NBTestmItem;
import com.selrezo.app.models.NbPlanItems;
import com.selrezo.app.models.WalletBestClaim;
import com.selrezo.app.services.ChatHeadService;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.CustomZopimChatActivity;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.ApiUrls;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.widget.ChatWidgetService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import base.BaseActivity;
import callbacks2.DefaultCallbacks;
import chat.ChatEvent;
import chat.EventBus;
import chat.ChatEventListener;
import chat.EventType;
import wallet.WalletManager;

public class NbMyPlanActivity extends BaseActivity implements View.OnClickListener {
    private static final String LOG_TAG = "NbMyPlanActivity";
    /**
     * Static, so other classes can read it. It is set from the current plan's displayName and
     * emptied in onCreate by resetPlanState, so a plan without displayName leaves it empty.
     */
    public static String currentPlanName = "";
    /**
     * True when the server's remaining_count is 0 or missing, since optInt gives 0 for an absent
     * key. It is only updated when the current plan JSON carries a plan object.
     */
    public static boolean planContactsExhausted;
    /**
     * Static copy of basicPlanAllowed for other classes. It is reset to false in onCreate and set
     * only when the plan list response carries allowedBasic.
     */
    public static boolean lastBasicPlanAllowed;

    /**
     * The double 1.18 is stored just under 1.18 in binary, so rounding up to two decimals yields
     * exactly 1.18 instead of the long binary expansion.
     */
    public static final BigDecimal gstFactor = new BigDecimal(1.18).setScale(2, RoundingMode.CEILING);

    /**
     * One dialog shared by every request in the chain. fetchCurrentPlanDetails shows it
     * non-cancelable, fetchPlanDetailsFromServer reuses it if it is already showing, and whichever
     * step ends the chain dismisses it.
     */
    ProgressDialog progressDialog;


    /**
     * Filled by fetchTestimonials and cleared on each successful response, so a repeat call does
     * not stack entries.
     */
    public ArrayList<NBTestmItem> testimonials;
    private RecyclerView planRecyclerView;

    /**
     * Chat visitor path. It stays null until a plan state is known, and showChatWidget does
     * nothing while it is null.
     */
    String visitorPath = null;
    /**
     * Text shown on the chat panel and passed to the chat screen. Each plan state replaces it with
     * its own label resource.
     */
    public String inviteMessage = "How can I help you ?";

    /**
     * Starts true, so a plan response without allowedBasic still lets the close and back handlers
     * open the free plan screen for a signed-in user with no plan.
     */
    boolean basicPlanAllowed = true;


    /**
     * Assigned only in showChatWidget. hideChatWidget checks it for null because the chat event
     * can arrive before the panel was ever shown.
     */
    private FrameLayout chatContainer;
    ImageView chatButton;

    FloatingActionButton chatFab;

    /**
     * Registered in setupChatButton and unregistered in onDestroy, so the listener does not
     * outlive the activity.
     */
    private ChatEvent chatSubscription;

    /**
     * Built once for this activity. It is set on the recycler view at the end of each plan load,
     * with wallet claims added first when they arrive.
     */
    final NBMyPlanAdapter2 planAdapter = new NBMyPlanAdapter2(this);

    String planNote = "";
    String planTitle = "";

    /**
     * Passed, still empty, with the My Plan Page event in onCreate.
     */
    Map<String, String> analyticsParams = new HashMap<>();


    /**
     * Sent with the payment success update event in the payment success handler.
     */
    HashMap<String, String> paymentAnalyticsParams = new HashMap<>();


    @Override
    protected String getScreenName() {
        return "NbMyPlanActivity";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout supplies its own close control (iv_close), so the action bar is hidden.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_nb_plan_list);
        // Created before any request can try to show it.
        progressDialog = new ProgressDialog(this);
        planRecyclerView = findViewById(R.id.plan_recycler_view2);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(NbMyPlanActivity.this);
        planRecyclerView.setLayoutManager(linearLayoutManager);
        testimonials = new ArrayList<>();

        CrashLogger.logError("plandev", "onCreate NbMyPlanActivity --- " + getIntent().getStringExtra("source"));

        // A source extra is stored with a "from:" prefix; for example, source "search" is saved as
        // "from:search". Without the extra, the stored parameter is left as it was.
        if (getIntent().getStringExtra("source") != null) {
            AppPreferences.setNbParam("from:" + getIntent().getStringExtra("source"));
        }

        // Hidden later in showChatWidget and shown again by hideChatWidget when no chat head
        // exists.
        chatFab = (FloatingActionButton) findViewById(R.id.chat_fab);


        // Clears the static plan fields left by an earlier instance before any response can set
        // them.
        resetPlanState();
        // Must run before setupChatButton, which sets a listener on the view found here.
        findChatButton();
        initPlaceholder();
        setupChatButton();

        // Cleared here so the first onResume after creation does not start a second current-plan
        // request on top of the one fetchTestimonials triggers.
        AppController.getInstance().refreshPlanOnResume = false;

        // Any listingType other than 202 is logged as the Rent variant.
        if (AppController.getInstance().listingType == 202) {
            AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "ChoosePlan-Buy", new HashMap<String, String>());
        } else {
            AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "ChoosePlan-Rent", new HashMap<String, String>());
        }

        CrashLogger.logError("plandev", "MyPlan ACtivity AppController.getInstance().isUserLoggedIn " + AppController.getInstance().isUserLoggedIn);

        AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PAYMENT, "My Plan Page", analyticsParams);

        // Starts the request chain. Everything else on the page depends on this call getting a
        // success response.
        fetchTestimonials();
    }


    /**
     * Requests testimonials and, on status 200, branches into the rest of the load. Signed-out
     * users go straight to the plan list with the no-user chat path; signed-in users go to
     * fetchCurrentPlanDetails. Any other status stops the chain here, and no plan list loads.
     */
    void fetchTestimonials() {
        CrashLogger.logError("plandev", "landing getTestmData()");


        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
                CrashLogger.logError("plandev", "landing getTestmData  " + response);
                if (response.optInt("status") == 200) {
                    testimonials.clear();
                    JSONArray data = response.optJSONArray("data");
                    if (data != null) {
                        // A malformed element is skipped and the loop goes on. Each image name is
                        // prefixed with the image source URL from preferences.
                        for (int i = 0; i < data.length(); i++) {
                            try {
                                JSONObject testimonial = data.getJSONObject(i);
                                testimonials.add(new NBTestmItem(testimonial.optString("title"), testimonial.optString("userId"), testimonial.optString("name"), testimonial.optString("type"), testimonial.optString("testimonial"), AppPreferences.getImageSourceUrl() + testimonial.optString("img")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {

                        CrashLogger.logDebug(LOG_TAG, "data object is null");
                    }

                    // This runs even when data was missing, so plans still load without
                    // testimonials.
                    if (!AppController.getInstance().isUserLoggedIn) {
                        // No dialog is showing yet, so fetchPlanDetailsFromServer shows a
                        // cancelable one itself.
                        fetchPlanDetailsFromServer();
                        visitorPath = getString(R.string.tenant_path_nouser);
                        inviteMessage = getString(R.string.tenant_path_nouser_label);
                        // cachedUrl receives the label text, the same value as inviteMessage.
                        AppUtilities2.cachedUrl = getString(R.string.tenant_path_nouser_label);
                        checkZopimStatus();
                    } else {
                        fetchCurrentPlanDetails();
                    }
                }
            }

            @Override
            public void onStringResponse(String response) {


            }

            @Override
            public String getUrl() {
                return ApiUrls.testimonialTenantPaymentUrl;
            }

            @Override
            public void onError(VolleyError error) {
                CrashLogger.logDebug(LOG_TAG, "Volley on error response clause");
                // Dismissal is skipped while the activity is finishing, since its window may
                // already be gone.
                if (!NbMyPlanActivity.this.isFinishing()) {
                    if (progressDialog != null) progressDialog.dismiss();
                }
            }
        }.postForm(0);

    }

    /**
     * Loads the signed-in user's current plan, sets the chat path for it, fills AppController's
     * plan fields, and picks the next step. That step is fetchRemainingPlanDetails when a plan id
     * is known, otherwise fetchPlanDetailsFromServer. The dialog is shown non-cancelable so the
     * user cannot dismiss it while the chain runs.
     */
    public void fetchCurrentPlanDetails() {

        CrashLogger.logError("plandev", "getCurrentPlanDetails ");

        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.processing));
        if (!isFinishing()) progressDialog.show();


        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("plandev", "onResponse getCurrentPlanDetails  " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // Only message "success" continues. Any other message dismisses the dialog,
                    // and no plan list loads.
                    if (jsonObject.getString("message").equals("success")) {

                        // Cleared before any lines are added, so a repeat call does not stack
                        // lines.
                        AppController.getInstance().currentPlanDetails.clear();

                        JSONObject otherParamsJson = jsonObject.optJSONObject("otherParams");

                        // otherParams is read without a null check. If it is missing, the
                        // exception lands in the catch below.
                        JSONObject data = otherParamsJson.optJSONObject("current_plan");
                        if (data != null) {
                            // current_rent_plan is either an object describing a plan or the
                            // string NO_PLAN, and the two shapes take different branches.
                            Object tempCurrentPlan = data.opt("current_rent_plan");
                            int remainingCount = data.optInt("remaining_count");

                            if (tempCurrentPlan instanceof JSONObject) {
                                CrashLogger.logVerbose(LOG_TAG, "current plan is json " + tempCurrentPlan);
                                JSONObject currentPlanJson = ((JSONObject) tempCurrentPlan).optJSONObject("plan");

                                if (currentPlanJson != null) {
                                    if (remainingCount == 0) planContactsExhausted = true;
                                    else planContactsExhausted = false;

                                    // Without displayName, the previous name (empty after
                                    // onCreate) is kept.
                                    if (currentPlanJson.has("displayName")) {
                                        currentPlanName = currentPlanJson.optString("displayName");
                                    }

                                    String planKey = currentPlanJson.optString("id");


                                    // For TENANT_BASIC, the chat path depends on expiredPlan, and
                                    // an exhausted count also sends a content event. Plan keys
                                    // other than TENANT_BASIC and TENANT_POWER choose no chat path
                                    // and never query chat status.
                                    if ("TENANT_BASIC".equals(planKey)) {
                                        if ((((JSONObject) tempCurrentPlan).optBoolean("expiredPlan"))) {
                                            visitorPath = getString(R.string.tenant_path_expired_basic);
                                            inviteMessage = getString(R.string.tenant_path_expired_basic_label);
                                            AppUtilities2.cachedUrl = getString(R.string.tenant_path_expired_basic_label);
                                        } else {
                                            visitorPath = getString(R.string.tenant_path_basic);
                                            inviteMessage = getString(R.string.tenant_path_basic_label);
                                            AppUtilities2.cachedUrl = getString(R.string.tenant_path_basic_label);
                                        }

                                        checkZopimStatus();

                                        if (remainingCount == 0) {
                                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_OOC");
                                        }
                                    }

                                    if ("TENANT_POWER".equals(planKey)) {
                                        visitorPath = getString(R.string.tenant_path_assure);
                                        inviteMessage = getString(R.string.tenant_path_assure_label);
                                        AppUtilities2.cachedUrl = getString(R.string.tenant_path_assure_label);
                                        checkZopimStatus();
                                    }
                                }


                            } else if ("NO_PLAN".equals(tempCurrentPlan)) {
                                // The NO_PLAN string picks the free path and then asks whether
                                // chat is on.
                                visitorPath = getString(R.string.tenant_path_free);
                                inviteMessage = getString(R.string.tenant_path_free_label);
                                AppUtilities2.cachedUrl = getString(R.string.tenant_path_free_label);
                                checkZopimStatus();
                            }
                        }


                        // Second pass over the same current_plan object. When free_rent_plan is
                        // true, the stored plan is reset to the no-plan values: an empty id and
                        // amount -1. fetchPlanDetailsFromServer reads those values to treat every
                        // plan as if no plan were held.
                        if (data != null && data.has("free_rent_plan")) {
                            if (data.getBoolean("free_rent_plan")) {
                                AppController.getInstance().currentPlanId = "";
                                AppController.getInstance().currentPlanAmount = -1;
                                AppController.getInstance().currentPlanInactive = false;
                                AppController.getInstance().inactiveReasonDisplay = "";
                                AppController.getInstance().currentPlanDetails.clear();
                                fetchPlanDetailsFromServer();

                            } else {
                                // Here getInt and getJSONObject throw on any missing field. The
                                // catch then dismisses the dialog, and no plan list loads.
                                int usedCount = data.getInt("used_count");
                                final JSONObject currentRentPlanJson = data.getJSONObject("current_rent_plan");

                                JSONObject currentPlanJson = currentRentPlanJson.getJSONObject("plan");
                                int availableCount = currentPlanJson.getInt("contacts");

                                // Example: contacts 10 and used_count 3 give "Remaining Contacts =
                                // 7". If used exceeds contacts, the number shown is negative.
                                int remaining = availableCount - usedCount;
                                AppController.getInstance().currentPlanDetails.add("Remaining Contacts = " + remaining);
                                AppController.getInstance().currentPlanDetails.add("Date of plan purchase = " + formatDate(String.valueOf(currentRentPlanJson.getString("purchasedDate"))));
                                AppController.getInstance().currentPlanDetails.add("Date of plan expiry = " + formatDate(String.valueOf(currentRentPlanJson.getString("expiryDate"))));
                                // The id and amount are what fetchPlanDetailsFromServer compares
                                // each offered plan against.
                                AppController.getInstance().currentPlanId = currentPlanJson.getString("id");
                                AppController.getInstance().currentPlanAmount = currentPlanJson.getInt("amount");

                                // inactive is required here. The display reason is read only when
                                // the plan is inactive; otherwise the previous reason stays.
                                AppController.getInstance().currentPlanInactive = data.getBoolean("inactive");
                                if (AppController.getInstance().currentPlanInactive) {
                                    AppController.getInstance().inactiveReasonDisplay = data.getString("inactive_reason_display");
                                }


                                // The rm object is optional. When present, its email and phone go
                                // to AppController and the full record to preferences. When
                                // absent, nothing saved earlier is cleared.
                                if (!(data.optJSONObject("rm") == null)) {
                                    final JSONObject relationManager = data.getJSONObject("rm");
                                    AppController.getInstance().rmEmail = relationManager.getString("rm_email");
                                    AppController.getInstance().rmPhone = relationManager.getString("rm_phone");

                                    AppPreferences.setRmAvailable(true);

                                    AppPreferences.saveRelationshipManager(relationManager.optString("id"), relationManager.optString("rm_name"), relationManager.optString("rm_email"), relationManager.optString("rm_phone"), relationManager.optString("rmUserId"));
                                }


                                // An empty id from the server skips the detail lines and goes
                                // straight to the plan list.
                                if (!AppController.getInstance().currentPlanId.equals("")) {
                                    fetchRemainingPlanDetails();
                                } else {
                                    fetchPlanDetailsFromServer();
                                }
                            }

                        } else {
                            // A missing current_plan or free_rent_plan leaves AppController's
                            // previous plan id and amount untouched before the list loads.
                            fetchPlanDetailsFromServer();
                        }


                    } else {
                        if (!NbMyPlanActivity.this.isFinishing()) {
                            if (progressDialog != null) progressDialog.dismiss();
                        }
                    }

                } catch (Exception e) {
                    // A failure here ends the chain without loading the plan list, so the dialog
                    // it would have dismissed is dismissed here.
                    CrashLogger.logException(e);
                    if (!NbMyPlanActivity.this.isFinishing()) {
                        if (progressDialog != null) progressDialog.dismiss();
                    }
                }
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public String getUrl() {
                return "" + ApiUrls.tenantPlansUrl;
            }


            @Override
            public void onError(VolleyError error) {

                if (!NbMyPlanActivity.this.isFinishing()) {
                    if (progressDialog != null) progressDialog.dismiss();
                }
                // The base error handling runs after the dialog is dismissed.
                super.onError(error);

            }
        }.postFormForString(0);
    }

    /**
     * Turns a millisecond timestamp string into dd/MM/yyyy in the device's default time zone; for
     * example, "0" gives "01/01/1970" in a UTC zone. Any input that fails to parse as a long is
     * returned unchanged.
     */
    private String formatDate(String timestamp) {

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

            Date dates = new Date(Long.parseLong(timestamp));

            return sdf.format(dates);

        } catch (Exception e) {
            return timestamp;
        }

    }

    /**
     * Adds the current plan's detail lines in front of the three lines added by
     * fetchCurrentPlanDetails, then loads the plan list, which also loads when these lines fail.
     */
    public void fetchRemainingPlanDetails() {
        CrashLogger.logError("plandev", "getRemainingCurrentPlanDetails ");
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("plandev", "onResponse getRemainingCurrentPlanDetails  " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // Any message other than "success" still loads the list, just without detail
                    // lines.
                    if (jsonObject.getString("message").equals("success")) {
                        CrashLogger.logError("plandev", "onResponse getRemainingCurrentPlanDetails  1111");

                        // data and details are both required. A missing one throws JSONException,
                        // and the catch below also loads the list.
                        JSONObject detailsJSONObject = jsonObject.getJSONObject("data").getJSONObject("details");
                        Iterator<String> iterator = detailsJSONObject.keys();
                        // i counts only the kept entries, so inserted lines keep the server's key
                        // order. For example, displays "X" and "Y" go in at 0 and 1, ahead of
                        // "Remaining Contacts".
                        int i = 0;
                        while (iterator.hasNext()) {
                            String key = iterator.next();

                            // Entries whose display contains "Personal Assistent" are left out;
                            // fetchPlanDetailsFromServer applies the same filter.
                            if (!(detailsJSONObject.getJSONObject(key).getString("display").contains("Personal Assistent"))) {

                                // A display containing "Rental" shows "Service = Available"
                                // instead of its value.
                                if (detailsJSONObject.getJSONObject(key).getString("display").contains("Rental")) {
                                    AppController.getInstance().currentPlanDetails.add(i, detailsJSONObject.getJSONObject(key).getString("display") + " Service = Available");
                                } else {
                                    AppController.getInstance().currentPlanDetails.add(i, detailsJSONObject.getJSONObject(key).getString("display") + " = " + detailsJSONObject.getJSONObject(key).getString("value"));
                                }

                                i = i + 1;
                            }
                        }
                        CrashLogger.logError("plandev", "onResponse getRemainingCurrentPlanDetails  2222");
                        fetchPlanDetailsFromServer();
                    } else {
                        fetchPlanDetailsFromServer();
                    }

                } catch (JSONException e) {
                    CrashLogger.logError("plandev", "json exception ");
                    e.printStackTrace();
                    fetchPlanDetailsFromServer();
                }

            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public String getUrl() {
                // The plan id set by fetchCurrentPlanDetails forms the last path segment, so this
                // request must run after that id is set.
                return ApiUrls.baseUrl + "api/v1/plan_payment/tenant/plan/" + AppController.getInstance().currentPlanId;
            }

            @Override
            public void onError(VolleyError error) {
                // A network failure still loads the plan list.
                fetchPlanDetailsFromServer();
            }
        }.postFormForString(0);

    }


    /**
     * Loads every offered plan and builds one NbPlanItems per shown plan into
     * AppController.planItemsMap. Each item gets a status code from comparing its amount with the
     * current plan. Plan ids are ordered by sort_order into planDisplayOrder, the header message
     * is picked, and the ids go to onBestClaimsLoaded. Every path through the chain ends with this
     * request.
     */
    public void fetchPlanDetailsFromServer() {

        CrashLogger.logError("plandev", "getPlanDetailsFromServer ");
        // If fetchCurrentPlanDetails already showed the dialog, it stays non-cancelable. Only a
        // dialog shown here is cancelable.
        if (!progressDialog.isShowing()) {
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getString(R.string.processing));
            if (!isFinishing()) progressDialog.show();
        }

        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("plandev", "onResponse getPlanDetailsFromServer  " + response);

                // A null body shows an error toast and dismisses the dialog without touching the
                // stored plans.
                if (response == null) {
                    CrashLogger.logError("plandev", "onResponse 222" + response);
                    AppUtilities2.getInstance().showToastAtOffset("Error,Please try again", NbMyPlanActivity.this.getApplicationContext(), 60);
                    if (!NbMyPlanActivity.this.isFinishing()) {
                        if (progressDialog != null) progressDialog.dismiss();
                    }

                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        if (jsonObject.getString("message").equalsIgnoreCase("Success")) {

                            // Cleared only after a Success message, so a failed reload keeps the
                            // previous map.
                            AppController.getInstance().planItemsMap.clear();
                            JSONArray data = jsonObject.getJSONArray("data");
                            JSONObject otherParamJson = jsonObject.optJSONObject("otherParams");
                            if (otherParamJson != null) {
                                if (otherParamJson.has("allowedBasic")) {
                                    basicPlanAllowed = otherParamJson.optBoolean("allowedBasic");
                                    lastBasicPlanAllowed = basicPlanAllowed;
                                }
                            }

                            //add logic to populate hashmap to show plans
                            List<Integer> sortedList = new ArrayList<>();
                            Map<Integer, String> amountMap = new HashMap<>();
                            // Keyed by sort_order. If two plans share a sort_order, the later
                            // plan_id replaces the earlier one here.
                            Map<Integer, String> planMapId = new HashMap<>();
                            List<String> planIdsList = new ArrayList<>();

                            sortedList.clear();

                            for (int i = 0; i < data.length(); i++) {
                                NbPlanItems nbPlanItems = new NbPlanItems();
                                JSONObject planDetailsJson = data.getJSONObject(i);

                                // Plans whose show_plan is false or missing are skipped entirely:
                                // they get no map entry, id or position.
                                boolean showPlan = planDetailsJson.optBoolean("show_plan");
                                if (showPlan) {

                                    // When the current plan id contains "relax" in any case, plans
                                    // whose plan_id contains "assure" are left out.
                                    if (AppUtilities2.containsIgnoreCase(AppController.getInstance().currentPlanId, "relax")) {
                                        if (AppUtilities2.containsIgnoreCase(data.getJSONObject(i).optString("plan_id"), "assure")) {
                                            continue;
                                        }
                                    }

                                    CrashLogger.logError("plandev", "------- " + data.getJSONObject(i).optJSONArray("extra_perks") + " " + data.getJSONObject(i).optString("amount"));

                                    JSONArray perksJsonArray = data.getJSONObject(i).optJSONArray("extra_perks");
                                    nbPlanItems.setAmount(data.getJSONObject(i).optString("amount"));
                                    nbPlanItems.setPlanId(data.getJSONObject(i).optString("plan_id"));
                                    nbPlanItems.setFreePlan(data.getJSONObject(i).optBoolean("free_plan"));
                                    nbPlanItems.setPlanName(data.getJSONObject(i).optString("plan_name"));
                                    CrashLogger.logError("plandev", "data.getJSONObject(i).optString(\"display_only\") " + data.getJSONObject(i).optString("display_only") + " --  " + (otherParamJson != null ? otherParamJson.optString("corp_logo_url") : ""));


                                    // display_only is compared as text, so a JSON boolean true and
                                    // the string "true" both count. Such plans get display text
                                    // and a logo image instead of a discount amount.
                                    if (!data.getJSONObject(i).optString("display_only").equalsIgnoreCase("true")) {
                                        nbPlanItems.setDiscAmount(data.getJSONObject(i).optString("dis_amount"));
                                    }
                                    if (data.getJSONObject(i).optString("display_only").equalsIgnoreCase("true")) {
                                        nbPlanItems.setPaytmText(data.getJSONObject(i).optString("display_text"));
                                        // The logo name from otherParams is appended to a fixed
                                        // image path; nothing is appended when otherParams is
                                        // absent.
                                        nbPlanItems.setPaytmImage("https://www.homeplans.example/static/img/clickAndEarn/" + (otherParamJson != null ? otherParamJson.optString("corp_logo_url") : ""));
                                    }

                                    nbPlanItems.setDyanamicAddImageUrl(ApiUrls.appResourceBaseUrl + "/" + data.getJSONObject(i).optString("dynamicAd"));

                                    // details and sort_order are required. A plan missing either
                                    // throws, and the catch below ends the whole load with the
                                    // dialog dismissed.
                                    JSONObject detailsJSONObject = data.getJSONObject(i).getJSONObject("details");
                                    sortedList.add(data.getJSONObject(i).getInt("sort_order"));
                                    amountMap.put(data.getJSONObject(i).getInt("sort_order"), data.getJSONObject(i).getString("amount"));
                                    planMapId.put(data.getJSONObject(i).getInt("sort_order"), data.getJSONObject(i).getString("plan_id"));


                                    Iterator<String> iterator = detailsJSONObject.keys();

                                    Map<String, String> detailsMap = new HashMap<>();
                                    List<String> detailsKeyList = new LinkedList<>();
                                    List<String> detailsValueMapList = new LinkedList<>();
                                    List<String> perksList = new LinkedList<>();
                                    while (iterator.hasNext()) {
                                        String key = iterator.next();

                                        if (!(detailsJSONObject.getJSONObject(key).getString("display").contains("Personal Assistent"))) {

                                            detailsMap.put(detailsJSONObject.getJSONObject(key).getString("display"), detailsJSONObject.getJSONObject(key).getString("value"));
                                            detailsKeyList.add(detailsJSONObject.getJSONObject(key).getString("display"));
                                            // A Rental display puts "Available" in the value list,
                                            // while detailsMap keeps the raw value.
                                            if (detailsJSONObject.getJSONObject(key).getString("display").contains("Rental")) {
                                                detailsValueMapList.add("Available");
                                            } else {
                                                detailsValueMapList.add(detailsJSONObject.getJSONObject(key).optString("value"));
                                            }

                                        }
                                    }

                                    CrashLogger.logError("plandev", " perks " + perksJsonArray);

                                    // Each perk adds three entries in a row: the logo URL and
                                    // description joined by "##", then an "offerType:=" entry and
                                    // an "offerAmount:=" entry. Readers must step through the list
                                    // in threes.
                                    if (perksJsonArray != null) {
                                        for (int perkIndex = 0; perkIndex < perksJsonArray.length(); perkIndex++) {
                                            perksList.add(ApiUrls.appResourceBaseUrl + "/" + perksJsonArray.getJSONObject(perkIndex).optString("logo") + "##" + perksJsonArray.getJSONObject(perkIndex).optString("desc"));

                                            perksList.add("offerType:=" + perksJsonArray.optJSONObject(perkIndex).optString("offerType"));
                                            perksList.add("offerAmount:=" + perksJsonArray.optJSONObject(perkIndex).optString("offerAmount"));


                                        }
                                    }

                                    nbPlanItems.setPerksList(perksList);
                                    nbPlanItems.setDetailsMap(detailsMap);
                                    nbPlanItems.setDetailsKeyList(detailsKeyList);
                                    nbPlanItems.setDetailsValueMapList(detailsValueMapList);


                                    // With no current plan id, every plan gets 1011. Otherwise the
                                    // plan amount is compared with currentPlanAmount and the
                                    // inactive flag. For example, an active current plan of 500
                                    // gives 1014 to the 500 plan, 1012 to a 1000 plan and 1016 to
                                    // a 0 plan.
                                    if (AppController.getInstance().currentPlanId.equals("")) {

                                        nbPlanItems.setStatus(1011);


                                    } else {
                                        // getInt throws on a non-numeric amount, unlike the
                                        // optString above, and ends the load in the catch.
                                        if (AppController.getInstance().currentPlanAmount == data.getJSONObject(i).getInt("amount")) { // current_plan_amount ==  plan_amount


                                            // Inactive with the same amount gives 1015 for a zero
                                            // amount and 1013 otherwise.
                                            if (AppController.getInstance().currentPlanInactive) { //plan_inactive == true

                                                if (data.getJSONObject(i).getInt("amount") == 0) {
                                                    nbPlanItems.setStatus(1015);
                                                } else {
                                                    nbPlanItems.setStatus(1013);
                                                }

                                            } else {
                                                nbPlanItems.setStatus(1014);
                                            }

                                        } else if (AppController.getInstance().currentPlanAmount < data.getJSONObject(i).getInt("amount")) { // current_plan_amount < plan_amount


                                            // A higher plan amount gives 1011 when the current
                                            // plan is inactive and 1012 when it is active.
                                            if (AppController.getInstance().currentPlanInactive) {
                                                nbPlanItems.setStatus(1011);
                                            } else {
                                                nbPlanItems.setStatus(1012);
                                            }

                                        } else if (AppController.getInstance().currentPlanAmount > data.getJSONObject(i).getInt("amount")) { // current_plan_amount > plan_amount


                                            // Inactive with a higher current amount gives 1016 for
                                            // a zero-amount plan and 1011 for any other.
                                            if (AppController.getInstance().currentPlanInactive) {
                                                if (data.getJSONObject(i).getInt("amount") == 0) {
                                                    nbPlanItems.setStatus(1016);
                                                } else {
                                                    nbPlanItems.setStatus(1011);
                                                }
                                            } else {
                                                nbPlanItems.setStatus(1016);
                                            }

                                        }
                                    }


                                    // Keyed by plan id, so a repeated plan_id replaces the earlier
                                    // item in the map, while planIdsList lists it twice.
                                    AppController.getInstance().planItemsMap.put(nbPlanItems.getPlanId(), nbPlanItems);

                                    planIdsList.add(nbPlanItems.getPlanId());

                                }
                            }

                            CrashLogger.logError("plandev", "sorted list " + sortedList);

                            // Ascending order; for example, sort orders 3, 1, 2 become 1, 2, 3.
                            Collections.sort(sortedList);

                            CrashLogger.logError("plandev", "sorted list " + sortedList);

                            // The order is the fixed "100" entry, the plan ids by ascending
                            // sort_order, then the fixed "3" entry. For example, ids A(3), B(1)
                            // and C(2) give ["100", "B", "C", "A", "3"].
                            AppController.getInstance().planDisplayOrder.clear();
                            AppController.getInstance().planDisplayOrder.add("100");
                            for (int k = 0; k < sortedList.size(); k++) {
                                AppController.getInstance().planDisplayOrder.add(planMapId.get(sortedList.get(k)));

                            }

                            AppController.getInstance().planDisplayOrder.add("3");

                            // The header follows the same state as the statuses: no plan, inactive
                            // plan or active plan. An active plan whose amount equals 1999 gets
                            // its own message.
                            if (AppController.getInstance().currentPlanId.equals("")) {

                                AppController.getInstance().planHeaderMessage = "Make house hunting easier by opting for one of our home plans.";
                            } else if (AppController.getInstance().currentPlanInactive) {
                                AppController.getInstance().planHeaderMessage = "Your plan has expired, upgrade to one of our home plans.";

                            } else {
                                AppController.getInstance().planHeaderMessage = "Upgrade to one of our home plans to enjoy more benefits.";
                                if (AppController.getInstance().currentPlanAmount == 1999) {
                                    AppController.getInstance().planHeaderMessage = "Enjoy the services of relax plan";
                                }

                            }


                            CrashLogger.logError("plandev", "AppController.getInstance().currentPlanSortOrder " + AppController.getInstance().currentPlanAmount);

                            // An amount of -1 marks no current plan. Any other amount rebuilds the
                            // order, and both branches below add the same ids in the same sorted
                            // order.
                            if (AppController.getInstance().currentPlanAmount != -1) {
                                AppController.getInstance().planDisplayOrder.clear();
                                AppController.getInstance().planDisplayOrder.add("100");
                                if (AppController.getInstance().currentPlanAmount == 0) {

                                    for (int k = 0; k < sortedList.size(); k++) {
                                        AppController.getInstance().planDisplayOrder.add(planMapId.get(sortedList.get(k)));

                                    }
                                } else {
                                    for (int k = 0; k < sortedList.size(); k++) {
                                        AppController.getInstance().planDisplayOrder.add(planMapId.get(sortedList.get(k)));

                                    }
                                }
                                AppController.getInstance().planDisplayOrder.add("3");
                            }

                            // The list is not attached here. onBestClaimsLoaded attaches it after
                            // the optional wallet claims.
                            onBestClaimsLoaded(planIdsList);
                        } else {
                            // The server's own message text is shown as the toast.
                            AppUtilities2.getInstance().showToastAtOffset(jsonObject.getString("message"), NbMyPlanActivity.this.getApplicationContext(), 112);
                            if (!NbMyPlanActivity.this.isFinishing()) {
                                if (progressDialog != null) progressDialog.dismiss();
                            }
                        }

                    } catch (Exception e) {
                        // Any parsing failure ends the chain with the dialog dismissed and no
                        // adapter set.
                        e.printStackTrace();
                        if (!NbMyPlanActivity.this.isFinishing()) {
                            if (progressDialog != null) progressDialog.dismiss();
                        }
                    }
                }
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public String getUrl() {

                return ApiUrls.tenantPlansUrl;
            }

            @Override
            public void onError(VolleyError error) {
                // The dismissal is wrapped so that an exception while closing the dialog does not
                // stop the toast below.
                try {
                    if (!NbMyPlanActivity.this.isFinishing()) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
                AppUtilities2.getInstance().showToast("Please try again, having some issue in fetching details.", NbMyPlanActivity.this, 160);
            }
        }.postFormForString(0);

    }


    /**
     * Asks the server whether chat is active. zopimStatus 1 inside a status 200 response shows the
     * chat panel. Any other answer or an unparsable body hides the chat action layout, and a
     * network error leaves the layout as it was.
     */
    void checkZopimStatus() {

        CrashLogger.logVerbose(LOG_TAG, "zopim status " + AppPreferences.isZopimInitiated());

        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonObject) {

            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logVerbose(LOG_TAG, "zopim status: " + response);

                try {
                    JSONObject responseJson = new JSONObject(response);

                    if (responseJson.optInt("status") == 200) {
                        JSONObject data = responseJson.optJSONObject("data");

                        if (data != null && data.optInt("zopimStatus") == 1) {
                            showChatWidget();
                            return;
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached on a non-200 status, missing data, any other zopimStatus, or a parse
                // error.
                findViewById(R.id.chat_button_action_layout).setVisibility(View.GONE);

            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public String getUrl() {
                return ApiUrls.zopimStatusUrl;
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }
        }.postFormForString(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Balances the registration in setupChatButton.
        EventBus.unregister(chatSubscription);

        // Leaving with no current plan id is reported as a page close event.
        if (TextUtils.isEmpty(AppController.getInstance().currentPlanId)) {
            AppUtilities2.getInstance().sendFirebaseContentEvent("ChoosePlan_planPage_close");
        }
    }

    /**
     * Slides the chat panel out over 300 ms and hides it. The chat fab is then shown unless a chat
     * head already exists. Any exception is only logged.
     */
    void hideChatWidget() {

        try {

            final Animation slide = AnimationUtils.loadAnimation(NbMyPlanActivity.this, R.anim.slide_out_left);
            slide.setDuration(300);
            // Fill-after holds the end position until onAnimationEnd clears the animation.
            slide.setFillAfter(true);
            slide.setFillEnabled(true);
            slide.setAnimationListener(new Animation.AnimationListener() {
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

            // chatContainer is null until showChatWidget has run, while the action layout is
            // hidden either way.
            if (chatContainer != null) {
                chatContainer.startAnimation(slide);
                chatContainer.setVisibility(View.GONE);
                chatContainer.setClickable(false);
            }
            findViewById(R.id.chat_button_action_layout).setVisibility(View.GONE);

            if (AppController.getInstance().chatHead == null) {
                chatFab.setVisibility(View.VISIBLE);
            }


        } catch (Exception e) {
            CrashLogger.logException(e);
        }

    }

    /**
     * Runs after checkZopimStatus and only when a visitor path is set. It slides the panel in with
     * the current invite message and wires the panel, the close icon, the chat button and the fab.
     */
    void showChatWidget() {

        CrashLogger.logVerbose(LOG_TAG, "zopim visitor path: " + visitorPath);

        if (visitorPath != null) {
            findViewById(R.id.chat_button_action_layout).setVisibility(View.VISIBLE);
            chatContainer = (FrameLayout) findViewById(R.id.chat_support_container);
            TextView supportMessageView = (TextView) findViewById(R.id.support_message);
            supportMessageView.setText(inviteMessage);


            Animation slide = AnimationUtils.loadAnimation(NbMyPlanActivity.this, R.anim.slide_in_right);
            slide.setFillAfter(true);
            slide.setFillEnabled(true);
            slide.setAnimationListener(new Animation.AnimationListener() {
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
            chatContainer.startAnimation(slide);

            chatContainer.setVisibility(View.VISIBLE);

            final Button zopimButton = (Button) findViewById(R.id.zopim_button);

            // Tapping the action layout closes the panel.
            findViewById(R.id.chat_button_action_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideChatWidget();
                }
            });

            final ImageView closeButton = (ImageView) findViewById(R.id.close_chat);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideChatWidget();
                    // Only a close from this icon logs the dismiss event; the layout tap and the
                    // chat event do not.
                    AppUtilities2.getInstance().logAnalyticsEvent(LOG_TAG, "ZOPIM_CHAT_DISMISS", new HashMap<String, String>());
                }
            });

            // Without overlay permission, the system settings page opens with request code 2084,
            // and onActivityResult starts the chat when it returns. With permission, the chat and
            // the chat head service start now, and an existing head is hidden along with the fab.
            zopimButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    try {
                        if (!Settings.canDrawOverlays(NbMyPlanActivity.this)) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, 2084);

                        } else {
                            CrashLogger.logDebug("chatdev", "onCreate: ");
                            startZopimChat();
                            startService(new Intent(NbMyPlanActivity.this, ChatHeadService.class));
                            if (AppController.getInstance().chatHead != null) {
                                AppController.getInstance().chatHead.setVisible(false);
                                chatFab.setVisibility(View.GONE);
                            }

                        }

                    } catch (Exception e) {
                        CrashLogger.logException(e);
                        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.cant_process_message), NbMyPlanActivity.this, 112);
                    }
                }
            });

            // Same permission check and chat start as the chat button above.
            chatFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (!Settings.canDrawOverlays(NbMyPlanActivity.this)) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, 2084);

                        } else {
                            CrashLogger.logDebug("chatdev", "onCreate: ");
                            startZopimChat();
                            startService(new Intent(NbMyPlanActivity.this, ChatHeadService.class));
                            if (AppController.getInstance().chatHead != null) {
                                AppController.getInstance().chatHead.setVisible(false);
                                chatFab.setVisibility(View.GONE);
                            }

                        }

                    } catch (Exception e) {
                        CrashLogger.logException(e);
                        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.cant_process_message), NbMyPlanActivity.this, 112);
                    }
                }
            });
            // The fab stays hidden while the panel is showing; hideChatWidget brings it back.
            chatFab.setVisibility(View.GONE);
        }
    }

    private void findChatButton() {

        // The close icon is the view held as chatButton, and its clicks go to onClick.
        chatButton = findViewById(R.id.iv_close);

    }

    /**
     * Sends clicks on the close icon to onClick, and hides the chat panel whenever a
     * CHAT_INITIATED event is posted.
     */
    private void setupChatButton() {

        chatButton.setOnClickListener(this);

        chatSubscription = new ChatEvent(EventType.CHAT_INITIATED, new ChatEventListener() {
            @Override
            public void onEvent() {

                hideChatWidget();

            }
        }
        );

        EventBus.register(chatSubscription);
    }


    /**
     * Configures the chat SDK with the key resource, the current visitor path and a fixed tag, and
     * attaches the stored user's name, email and mobile. It then disables the SDK's own widget
     * service, logs two events, and opens CustomZopimChatActivity with the invite message and
     * department text.
     */
    void startZopimChat() {

        CrashLogger.logError("plandev", "startZopim");


        ZopimChat.init(getString(R.string.zopim_chat_key)).visitorPathOne(visitorPath).tags("AndroidPlans").build();
        VisitorInfo visitorInfo = new VisitorInfo.Builder().name(AppPreferences.getUserName()).email(AppPreferences.getUserEmail()).phoneNumber(AppPreferences.getUserMobile()).build();
        ChatWidgetService.disable();
        ZopimChat.setVisitorInfo(visitorInfo);

        AppUtilities2.getInstance().logAnalyticsEvent(LOG_TAG, "ZOPIM_CHAT_INIT", new HashMap<String, String>());
        AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_TRIGGER_ZOPIM, "ANDROID_APP-TENANT_PLAN", new HashMap<String, String>());
        Intent intent = new Intent(NbMyPlanActivity.this, CustomZopimChatActivity.class);
        intent.putExtra("inviteMessage", inviteMessage);
        intent.putExtra("departmentText", "House Hunting Solutions");
        startActivity(intent);
    }


    private void initPlaceholder() {
    }

    /**
     * Runs in onCreate so static values from an earlier instance do not leak into this page.
     */
    private void resetPlanState() {
        planContactsExhausted = false;
        lastBasicPlanAllowed = false;
        currentPlanName = "";
    }

    /**
     * Shows a one-button dialog; OK only closes it.
     */
    public void showPaymentFailureDialog() {

        CrashLogger.logError("plandev", "showFaliurDialog ");

        new androidx.appcompat.app.AlertDialog.Builder(NbMyPlanActivity.this).setTitle("Payment Failure!")
                .setMessage("Something went wrong, please try again.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        }).show();
    }


    /**
     * Closing with no current plan id opens the free plan screen only for a signed-in user while
     * basic plans are allowed. Every other case only reports "blocked", and the page finishes in
     * all cases.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {

            CrashLogger.logError("plandev", "888888 AppController.getInstance().currentPlanId " + AppController.getInstance().currentPlanId);

            if (TextUtils.isEmpty(AppController.getInstance().currentPlanId)) {
                if (basicPlanAllowed && AppController.getInstance().isUserLoggedIn) {
                    startActivity(new Intent(NbMyPlanActivity.this, NbMyFreePlanActivity.class));
                    AppUtilities2.sendNbFrEvent("BasicPlanShown", "shownOnClose");
                } else {
                    AppUtilities2.sendNbFrEvent("BasicPlanShown", "blocked");
                }

            } else {
                AppUtilities2.sendNbFrEvent("BasicPlanShown", "blocked");
            }


            finish();

        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Reports a completed payment to the server with status "success", the plan key, order id and
     * reference id, plus any extra parameters. On response it dismisses the dialog, shows the
     * success message and reloads the current plan for a signed-in user. It also clears
     * paymentSucceeded and refreshPlanOnResume, so onResume neither repeats the dialog nor
     * reloads.
     */
    public void recordPaytmSuccess(final String planKey, final String orderId, final String refId, final String eventPrefix, final Map<String, String> extraParams) {
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {

                AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PAYMENT, "Paytm_Payment_Plan_success_update", paymentAnalyticsParams);


                CrashLogger.logError("plandev", "onPaymentSuccess paytm success called " + response);

                if (!NbMyPlanActivity.this.isFinishing()) {
                    if (progressDialog != null) progressDialog.dismiss();
                }

                AppUtilities2.showPaymentSuccess(NbMyPlanActivity.this);

                if (AppController.getInstance().isUserLoggedIn) {
                    fetchCurrentPlanDetails();
                }
                AppController.getInstance().paymentSucceeded = false;
                AppController.getInstance().refreshPlanOnResume = false;

                // For example, prefix "PLAN" gives the event "PLAN_SUCCESS".
                AppUtilities2.getInstance().trackEvent(eventPrefix + "_SUCCESS", "SUCCESS");


            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();

                params.put("status", "success");
                params.put("planKey", planKey);
                params.put("orderId", orderId);
                params.put("refId", refId);

                if (extraParams != null) {
                    // Added after the fixed keys, so an extra key with the same name replaces
                    // status, planKey, orderId or refId.
                    params.putAll(extraParams);
                }

                CrashLogger.logError("plandev", "params " + params);

                return params;

            }

            @Override
            public String getUrl() {
                return "" + ApiUrls.planPaymentResponseV2Url;
            }

            @Override
            public void onError(VolleyError error) {
                // The base handling runs first, then the dialog is dismissed.
                super.onError(error);

                if (!NbMyPlanActivity.this.isFinishing()) {
                    if (progressDialog != null) progressDialog.dismiss();
                }
            }
        }.postFormForString(1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CrashLogger.logError("plandev", "onActivityResult NbPlanActivity " + resultCode);

        // Result code 90 reloads the plan list for a signed-out user. This check runs for any
        // request code.
        if (resultCode == 90) {
            if (!AppController.getInstance().isUserLoggedIn) {
                fetchPlanDetailsFromServer();
            }
        }

        // Return from the overlay settings page. The chat head service starts only if permission
        // was granted, but the chat screen opens either way.
        if (requestCode == 2084) {
            if (Settings.canDrawOverlays(this)) {
                startService(new Intent(this, ChatHeadService.class));

            } else {
                Toast.makeText(this, "Draw over other app permission not available. Closing the application", Toast.LENGTH_SHORT).show();
            }
            startZopimChat();
            if (AppController.getInstance().chatHead != null) {
                AppController.getInstance().chatHead.setVisible(false);
            }


        }


    }

    /**
     * With the wallet enabled, fetches the best claims for the shown plan ids and gives them to
     * the adapter. A failure still attaches the list without claims, and with the wallet off the
     * list is attached at once.
     */
    private void onBestClaimsLoaded(List<String> planIds) {
        final WalletManager.Companion ops = WalletManager.Companion;

        if (ops.isNbWalletEnabled()) {
            ops.fetchBestClaimsForPlans(planIds, new DefaultCallbacks() {
                @Override
                public void onClaimsLoaded(List<WalletBestClaim> claims) {
                    super.onClaimsLoaded(claims);

                    planAdapter.setClaims(claims);
                    setAdapterAndDismissProgress();
                }

                @Override
                public void onException(Exception e) {
                    super.onException(e);

                    setAdapterAndDismissProgress();
                }
            });
        } else {
            setAdapterAndDismissProgress();
        }


    }

    /**
     * Last step of each plan load: attaches the adapter and dismisses the shared dialog unless the
     * activity is finishing.
     */
    private void setAdapterAndDismissProgress() {

        CrashLogger.logError("plandev", "NbMyPlanActivity initializeAdapter " + AppController.getInstance().paymentFailed);

        planRecyclerView.setAdapter(planAdapter);

        if (!NbMyPlanActivity.this.isFinishing()) {

            if (progressDialog != null) progressDialog.dismiss();

        }
    }


    /**
     * Reacts to flags that other screens set on AppController.
     */
    @Override
    protected void onResume() {
        super.onResume();

        CrashLogger.logError("plandev", "MyPlanActivity onResume");
        if (AppController.getInstance().paymentSucceeded) {
            // Cleared before the dialog so it shows once per success. The purchased plan key then
            // picks an analytics event.
            AppController.getInstance().paymentSucceeded = false;

            new AlertDialog.Builder(this)
                    .setTitle("Congrats!")
                    .setMessage("Your payment is successful.")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();

            trackPlanPurchase(AppController.getInstance().purchasedPlanKey);


        }

        if (AppController.getInstance().refreshPlanOnResume) {
            // Cleared first so each time the flag is set yields one request. Signed-out users get
            // no reload.
            AppController.getInstance().refreshPlanOnResume = false;
            if (AppController.getInstance().isUserLoggedIn) {
                fetchCurrentPlanDetails();
            }

        }

        if (AppController.getInstance().paymentFailed) {

            showPaymentFailureDialog();
            // Cleared after the dialog so the failure is reported once.
            AppController.getInstance().paymentFailed = false;
        }
        // When a chat head exists, it is shown and the fab is hidden.
        if (AppController.getInstance().chatHead != null) {
            AppController.getInstance().chatHead.setVisible(true);
            chatFab.hide();
        }
    }

    /**
     * Maps TENANT_RELAX, TENANT_ASSURE and TENANT_POWER to their success events, with TENANT_POWER
     * using the "TenantFreedom" event name. An empty key or any other key sends nothing.
     */
    private void trackPlanPurchase(String packageId) {

        if (TextUtils.isEmpty(packageId)) {
            return;
        }

        String event = "";
        switch (packageId) {

            case "TENANT_RELAX":
                event = "ChoosePlan-TenantRelax-Success";
                break;
            case "TENANT_ASSURE":
                event = "ChoosePlan-TenantAssure-Success";
                break;
            case "TENANT_POWER":
                event = "ChoosePlan-TenantFreedom-Success";
                break;
        }

        if (!TextUtils.isEmpty(event)) {
            AppUtilities2.getInstance().sendFirebaseContentEvent(event);
        }
    }

    /**
     * Applies the same rules as the close icon but reports "shownOnBackPress". It always finishes
     * without calling the superclass handler.
     */
    @Override
    public void onBackPressed() {
        if (TextUtils.isEmpty(AppController.getInstance().currentPlanId)) {
            if (basicPlanAllowed && AppController.getInstance().isUserLoggedIn) {
                startActivity(new Intent(NbMyPlanActivity.this, NbMyFreePlanActivity.class));
                AppUtilities2.sendNbFrEvent("BasicPlanShown", "shownOnBackPress");
            } else {
                AppUtilities2.sendNbFrEvent("BasicPlanShown", "blocked");
            }

        } else {
            AppUtilities2.sendNbFrEvent("BasicPlanShown", "blocked");
        }
        finish();
    }
}
