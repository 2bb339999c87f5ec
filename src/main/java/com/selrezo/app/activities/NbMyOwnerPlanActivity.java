/*
 * Shows the owner plan list with testimonials and an optional chat widget, and records the outcome
 * of plan payments. onCreate calls fetchTestimonials, and its status-200 reply leads to
 * fetchCurrentPlanDetails for logged-in users or straight to fetchPlanDetailsFromServer otherwise.
 * The current-plan call copies the user's plan id, amount and inactive state into the
 * AppController singleton, then requests the plan list whether or not its own reply parsed. The
 * plan list parser rates each shown plan against that stored state, fills ownerPlanMap and the
 * ownerCardPref order, and hands the plan ids to loadClaimsForPlans, whose outcomes end in
 * initializeAdapter attaching the adapter and dismissing the shared progress dialog. Payment
 * callbacks post the result to the plan payment endpoint and clear the pending flags that onResume
 * otherwise turns into dialogs and refreshes.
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
import com.selrezo.app.adapters.NBMyOwnerPlanAdapter;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.NBTestmItem;
import com.selrezo.app.models.NbOwnerPlanItems;
import com.selrezo.app.models.WalletBestClaim;
import com.selrezo.app.services.ChatHeadService;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.CustomZopimChatActivity;
import com.selrezo.app.utilities.ApiUrls;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.widget.ChatWidgetService;

import base.BaseActivity;
import callbacks2.DefaultCallbacks;
import chat.ChatEvent;
import chat.ChatEventListener;
import chat.EventBus;
import chat.EventType;
import wallet.WalletManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NbMyOwnerPlanActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used as the log tag and as the category of the chat tracking calls in showChatWidget and
     * startZopimChat.
     */
    private static final String TAG = "NbMyOwnerPlanActivity";
    /**
     * Static, so the value outlives this instance and is shared through the class; onCreate clears
     * it, and the paid-plan branch of fetchCurrentPlanDetails sets it from the plan's displayName,
     * or to empty when that key is absent. The free-plan branch leaves it unchanged.
     */
    public static String currentPlanName = "";
    /**
     * new BigDecimal(1.18) holds the exact binary double, which is slightly below 1.18, and
     * rounding with CEILING at two decimal places lifts it back to exactly 1.18.
     */
    public static final BigDecimal taxMultiplier = new BigDecimal(1.18).setScale(2, RoundingMode.CEILING);
    ImageView backButton;
    ProgressDialog progressDialog;
    /**
     * Stays null until onCreate loads it from a string resource; showChatWidget does nothing while
     * it is null, and startZopimChat passes it to the chat SDK as the visitor path.
     */
    String visitorPath = null;
    /**
     * Replaced in onCreate by a string resource, then shown as the teaser text and passed to the
     * chat screen as its invite message.
     */
    String inviteMessage = "How can I help you ?";
    /**
     * Created in onCreate before fetchTestimonials runs, and emptied and refilled on each
     * status-200 testimonial reply.
     */
    public ArrayList<NBTestmItem> testimonials;
    FloatingActionButton chatFab;
    /**
     * Remains null until showChatWidget looks it up, which is why the chat-initiated listener
     * checks it before calling hideChatWidget.
     */
    private FrameLayout chatContainer;
    private RecyclerView recyclerView;
    /**
     * Built with the activity as its context; claims are pushed into it before initializeAdapter
     * attaches it, so the list shows them on first layout.
     */
    final NBMyOwnerPlanAdapter planAdapter = new NBMyOwnerPlanAdapter(this);
    /**
     * Sent as planKey and orderId by onPaymentSuccess; verifyPaytmPayment takes its own values as
     * parameters instead of reading these fields.
     */
    String planKey = "";
    String orderId = "";
    /**
     * The same map instance is passed to the page-view and payment tracking calls.
     */
    Map<String, String> analyticsParams = new HashMap<>();
    /**
     * Held so onDestroy can unregister the exact instance that registerChatListener registered.
     */
    private ChatEvent chatEvent;

    @Override
    protected String getScreenName() {
        return "NbMyOwnerPlanActivity";
    }

    /**
     * Needs progressDialog to exist, so it can only run after onCreate has built it. On a reply it
     * updates the shared plan state and then always chains into fetchPlanDetailsFromServer, which
     * keeps the dialog open; only a network error ends the chain here.
     */
    public void fetchCurrentPlanDetails() {
        CrashLogger.logError("alex", "getCurrentPlanDetails ");
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.please_wait_));
        // Showing a dialog needs a live window, so the show is skipped once the activity is
        // finishing.
        if (!isFinishing()) progressDialog.show();
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonObject) {

            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("alex", "onResponse getCurrentPlanDetails  " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without a "message" key throws here and lands in the catch, which
                    // still requests the plan list.
                    String message = jsonObject.getString("message");
                    // This match is case-sensitive, unlike the "Success" check on the plan list.
                    // Any other message leaves the shared plan state untouched and still loads
                    // the plan list.
                    if (message.equals("success")) {
                        // Cleared only for the success message and before any data is read, so a
                        // later parse failure leaves it empty.
                        AppController.getInstance().ownerPlanDetails.clear();
                        JSONObject data = jsonObject.getJSONObject("data");
                        // getBoolean throws when a key is missing. The catch then still loads the
                        // plan list.
                        boolean is_on_free_plan = data.getBoolean("free_rent_plan");
                        // On a free plan the current-plan fields are reset to an empty id and a
                        // sort order of -1, so the plan list parser takes its empty-id branch and
                        // gives every shown plan status 1011.
                        if (is_on_free_plan) {
                            AppController.getInstance().currentOwnerPlanId = "";
                            AppController.getInstance().currentOwnerPlanSortOrder = -1;
                            AppController.getInstance().isOwnerPlanInactive = false;
                            AppController.getInstance().ownerPlanInactiveReason = "";

                            // ownerPlanMap is emptied here and again by the plan list parser
                            // before it refills it.
                            AppController.getInstance().ownerPlanMap.clear();
                            fetchPlanDetailsFromServer();
                        } else {
                            // Any missing key from here on throws before
                            // fetchPlanDetailsFromServer is reached in this branch, and the catch
                            // makes that call instead.
                            JSONObject rent_plan = data.getJSONObject("current_rent_plan");
                            AppController.getInstance().currentOwnerPlanId = rent_plan.getJSONObject("plan").getString("id");
                            // The plan's amount, not a sort_order value, is stored here; for
                            // example an amount of 499 stores 499, and the plan list compares each
                            // listed plan's amount against it.
                            AppController.getInstance().currentOwnerPlanSortOrder = rent_plan.getJSONObject("plan").getInt("amount");
                            // The earlier assignments have already run, so if "inactive" is
                            // missing the new id and amount stay in AppController while
                            // isOwnerPlanInactive keeps its previous value.
                            AppController.getInstance().isOwnerPlanInactive = data.getBoolean("inactive");

                            // The reason is read only for inactive plans; for an active plan
                            // ownerPlanInactiveReason keeps whatever value it already had.
                            if (AppController.getInstance().isOwnerPlanInactive) {
                                AppController.getInstance().ownerPlanInactiveReason = data.getString("inactive_reason_display");
                            }
                            // optString would return an empty string for a missing key anyway; the
                            // has check makes the empty name explicit.
                            if (rent_plan.getJSONObject("plan").has("displayName")) {
                                currentPlanName = rent_plan.getJSONObject("plan").optString("displayName");
                            } else
                                currentPlanName = "";

                            fetchPlanDetailsFromServer();
                        }
                    } else {
                        fetchPlanDetailsFromServer();
                    }
                } catch (JSONException e) {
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
                return ApiUrls.ownerCurrentDetailUrl;
            }

            // Ends the chain: the dialog is closed and the plan list is not requested after a
            // network error.
            @Override
            public void onError(VolleyError volleyError) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                AppUtilities2.getInstance().showToast("Please check your internet connection.", NbMyOwnerPlanActivity.this, 160);
            }
        }.postFormForString(0);
    }

    /**
     * Called after the current-plan reply, straight from the testimonial reply for logged-out
     * users, and from onActivityResult. It parses the plan list into shared state and ends in
     * loadClaimsForPlans.
     */
    public void fetchPlanDetailsFromServer() {
        CrashLogger.logError("alex", "getPlanDetailsFromServer ");
        // When fetchCurrentPlanDetails chained in, its dialog is still showing and is reused
        // rather than shown a second time.
        if (!progressDialog.isShowing()) {
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getString(R.string.please_wait_));
            if (!isFinishing()) progressDialog.show();

        }
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonObject) {

            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("alex", "onResponse getPlanDetailsFromServer  " + response);
                // A null reply shows a toast and returns before any shared state is touched.
                if (response == null) {
                    CrashLogger.logError("alex", "onResponse 222" + response);
                    AppUtilities2.getInstance().showToastAtOffset("Error,Please try again", getApplicationContext(), 60);
                    return;
                }
                try {
                    JSONObject mymessage = new JSONObject(response);
                    // Any casing of "Success" passes; any other message is shown to the user as a
                    // toast and nothing is rebuilt.
                    if (mymessage.getString("message").equalsIgnoreCase("Success")) {
                        // Rebuilt from scratch, so plans dropped by the server disappear from the
                        // map.
                        AppController.getInstance().ownerPlanMap.clear();
                        JSONArray jsonObject = mymessage.getJSONArray("data");
                        // list collects sort_order values, planTypeMap maps sort_order to amount,
                        // and planTypeMap2 maps sort_order to plan_id; only planTypeMap2 feeds
                        // ownerCardPref. With two plans sharing a sort_order, the later one
                        // overwrites the map entry while list keeps both values, so its id appears
                        // twice in ownerCardPref.
                        List list = new ArrayList();
                        Map planTypeMap = new HashMap();
                        Map planTypeMap2 = new HashMap();
                        list.clear();
                        List<String> planIds = new ArrayList<>();
                        for (int i = 0; i < jsonObject.length(); i++) {
                            NbOwnerPlanItems planItem = new NbOwnerPlanItems();
                            // Plans without show_plan set to true are skipped entirely: they reach
                            // neither ownerPlanMap, planIds nor the ordering list.
                            if (jsonObject.getJSONObject(i).optBoolean("show_plan")) {
                                // optString and optBoolean yield empty strings and false for
                                // missing keys, so these setters never throw.
                                planItem.setAmount(jsonObject.getJSONObject(i).optString("amount"));
                                planItem.setPlanId(jsonObject.getJSONObject(i).optString("plan_id"));
                                planItem.setFreePlan(jsonObject.getJSONObject(i).optBoolean("free_plan"));
                                planItem.setPlanName(jsonObject.getJSONObject(i).optString("plan_name"));
                                planItem.setDiscAmount(jsonObject.getJSONObject(i).optString("dis_amount"));
                                planIds.add(planItem.getPlanId());
                                // Unlike the opt calls above, getInt and getString throw on a
                                // missing or non-numeric sort_order, amount or plan_id; the catch
                                // at the bottom only prints, so earlier plans stay in ownerPlanMap
                                // while ownerCardPref and the list are not refreshed.
                                list.add(jsonObject.getJSONObject(i).getInt("sort_order"));
                                planTypeMap.put(jsonObject.getJSONObject(i).getInt("sort_order"), jsonObject.getJSONObject(i).getString("amount"));
                                planTypeMap2.put(jsonObject.getJSONObject(i).getInt("sort_order"), jsonObject.getJSONObject(i).getString("plan_id"));
                                CrashLogger.logError("alex", "owner AppController.getInstance().currentOwnerPlanId " + AppController.getInstance().currentOwnerPlanId);
                                CrashLogger.logError("alex", "owner AppController.getInstance().currentOwnerPlanSortOrder " + AppController.getInstance().currentOwnerPlanSortOrder);
                                // plan status depends on how this plan's amount compares with the current plan
                                if (AppController.getInstance().currentOwnerPlanId.equals("")) {
                                    // An empty current id is set by the free-plan branch of
                                    // fetchCurrentPlanDetails, and it gives 1011 to every shown
                                    // plan whatever its amount.
                                    planItem.setStatus(1011);
                                } else if (AppController.getInstance().currentOwnerPlanSortOrder == jsonObject.getJSONObject(i).getInt("amount")) {
                                    if (AppController.getInstance().isOwnerPlanInactive) {
                                        if (jsonObject.getJSONObject(i).getInt("amount") == 0) {
                                            planItem.setStatus(1015);
                                        } else {
                                            planItem.setStatus(1013);
                                        }
                                    } else {
                                        planItem.setStatus(1014);
                                    }
                                } else if (AppController.getInstance().currentOwnerPlanSortOrder < jsonObject.getJSONObject(i).getInt("amount")) {
                                    if (AppController.getInstance().isOwnerPlanInactive) {
                                        planItem.setStatus(1011);
                                    } else {
                                        planItem.setStatus(1016);
                                    }
                                } else if (AppController.getInstance().currentOwnerPlanSortOrder > jsonObject.getJSONObject(i).getInt("amount")) {
                                    if (AppController.getInstance().isOwnerPlanInactive) {
                                        if (jsonObject.getJSONObject(i).getInt("amount") == 0) {
                                            planItem.setStatus(1016);
                                        } else {
                                            planItem.setStatus(1011);
                                        }
                                    } else {
                                        planItem.setStatus(1016);
                                    }
                                }

                                // Keyed by plan id, so a repeated plan_id replaces the earlier
                                // item in the map while planIds keeps both entries.
                                AppController.getInstance().ownerPlanMap.put(planItem.getPlanId(), planItem);
                            }
                        }
                        CrashLogger.logError("alex", "sorted list " + list);
                        // The raw list holds Integer values from getInt, so this sorts sort_order
                        // numbers ascending.
                        Collections.sort(list);
                        CrashLogger.logError("alex", "sorted list " + list);
                        CrashLogger.logError("alex", "sorted planTypeMap2 " + planTypeMap2);

                        CrashLogger.logError("alex", "sorted planTypeMap " + planTypeMap);
                        // The order becomes "100", then plan ids by ascending sort_order, then
                        // "3"; for sort orders 3, 1, 2 with ids p3, p1, p2 the result is [100, p1,
                        // p2, p3, 3].
                        AppController.getInstance().ownerCardPref.clear();
                        AppController.getInstance().ownerCardPref.add("100");
                        for (int i = 0; i < list.size(); i++) {
                            AppController.getInstance().ownerCardPref.add((String) planTypeMap2.get(list.get(i)));
                        }
                        AppController.getInstance().ownerCardPref.add("3");
                        CrashLogger.logError("alex", "sorted currentOwnerPlanSortOrder " + AppController.getInstance().currentOwnerPlanSortOrder);
                        if (AppController.getInstance().currentOwnerPlanSortOrder != -1) {
                            AppController.getInstance().ownerCardPref.clear();
                            AppController.getInstance().ownerCardPref.add("100");
                            for (int i = 0; i < list.size(); i++) {
                                AppController.getInstance().ownerCardPref.add((String) planTypeMap2.get(list.get(i)));
                            }
                            AppController.getInstance().ownerCardPref.add("3");
                        }
                        CrashLogger.logError("alex", "ownerCardPref  listtt  AppController.getInstance().ownerCardPref " + AppController.getInstance().ownerCardPref);
                        // Runs only after ownerPlanMap and ownerCardPref are complete, so the
                        // adapter attached at the end of this path sees the finished state.
                        loadClaimsForPlans(planIds);
                    } else {
                        AppUtilities2.getInstance().showToastAtOffset(mymessage.getString("message"), getApplicationContext(), 112);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();

            }

            @Override
            public String getUrl() {
                return ApiUrls.ownerPlansV2Url;
            }

            // Closes the dialog and shows a connectivity toast; the shared plan state from the
            // last successful parse is kept.
            @Override
            public void onError(VolleyError volleyError) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                AppUtilities2.getInstance().showToast("Please check your internet connection.", NbMyOwnerPlanActivity.this, 160);

            }
        }.postFormForString(0);
    }

    /**
     * Each path ends in initializeAdapter, so the plan list appears whether claims load, fail or
     * the wallet is off.
     */
    private void loadClaimsForPlans(List<String> planIds) {
        WalletManager.Companion manager = WalletManager.Companion;
        // With the wallet disabled, the adapter is attached at once and has no claims set from
        // this call.
        if (manager.isNbWalletEnabled())
            manager.fetchBestClaimsForPlans(planIds, new DefaultCallbacks() {
                @Override
                public void onClaimsLoaded(List<WalletBestClaim> claims) {
                    super.onClaimsLoaded(claims);
                    // Claims are set before the adapter is attached so the first bind already
                    // includes them.
                    planAdapter.setClaims(claims);
                    initializeAdapter();
                }

                @Override
                public void onException(Exception e) {
                    super.onException(e);
                    // A failed claim lookup still shows the plan list, without claims.
                    initializeAdapter();
                }
            });
        else
            initializeAdapter();
    }

    /**
     * Shows no dialog of its own; its status-200 reply is what starts the plan loading chain, so a
     * reply with any other status leaves the page without plan data.
     */
    void fetchTestimonials() {
        CrashLogger.logError("alex", "landing getTestmData()");


        new ApiRequestHandler() {
            @Override
            public String getUrl() {
                return ApiUrls.testimonialOwnerPaymentUrl;
            }

            @Override
            public void onJsonResponse(JSONObject response) {
                CrashLogger.logError("alex", "landing getTestmData  " + response);

                if (response.optInt("status") == 200) {
                    // The list is cleared only on status 200, so an error reply keeps earlier
                    // testimonials.
                    testimonials.clear();
                    JSONArray dataArray = response.optJSONArray("data");
                    if (dataArray != null) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            // Each entry is parsed in its own try, so one bad entry is skipped
                            // while the rest are still added.
                            try {
                                JSONObject data = dataArray.getJSONObject(i);
                                // The image field is appended to the image source URL from
                                // AppPreferences; a missing "img" key gives just that base URL.
                                testimonials.add(new NBTestmItem(data.optString("title"),
                                        data.optString("userId"),
                                        data.optString("name"),
                                        data.optString("type"),
                                        data.optString("testimonial"),
                                        AppPreferences.getImageSourceUrl() + data.optString("img")));
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    } else {
                        CrashLogger.logDebug(TAG, "data object is null");
                    }

                    // Logged-out users have no current plan to fetch, so only the plan list is
                    // requested, using the shared plan fields as they already stand.
                    if (!AppController.getInstance().isUserLoggedIn) {
                        fetchPlanDetailsFromServer();
                    } else {
                        fetchCurrentPlanDetails();
                    }
                }
            }

            @Override
            public void onStringResponse(String s) {

            }

            // Closes the dialog if it is showing; no plan fetch follows a failed testimonial
            // request.
            @Override
            public void onError(VolleyError volleyError) {
                CrashLogger.logDebug(TAG, "Volley on error response clause");

                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        }.postForm(0);
    }

    /**
     * Decides whether the chat teaser appears; its reply is the only caller of showChatWidget in
     * this class.
     */
    void checkZopimStatus() {
        new ApiRequestHandler() {

            @Override
            public String getUrl() {
                return ApiUrls.zopimStatusUrl;
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public void onJsonResponse(JSONObject jsonObject) {

            }

            @Override
            public void onStringResponse(String resp) {
                CrashLogger.logVerbose(TAG, "zopim status: " + resp);

                try {
                    JSONObject jsonObj = new JSONObject(resp);

                    // Only status 200 with data.zopimStatus equal to 1 shows the widget; every
                    // other reply, including one that fails to parse, falls through and hides the
                    // teaser.
                    if (jsonObj.optInt("status") == 200) {
                        JSONObject dataObj = jsonObj.optJSONObject("data");
                        if (dataObj != null && dataObj.optInt("zopimStatus") == 1) {
                            showChatWidget();
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                findViewById(R.id.nb_chat_teaser).setVisibility(View.GONE);

            }

            // A network error only prints the trace, leaving the teaser as the layout defines it.
            @Override
            public void onError(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        }.postFormForString(0);
    }

    /**
     * Relies on showChatWidget having set chatContainer; the chat-initiated listener checks that
     * before calling here.
     */
    void hideChatWidget() {
        Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        // Slides the container down over 300 ms; fill-after keeps the end position until
        // onAnimationEnd clears the animation.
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
        // Visibility changes right after the animation starts, so the container is already GONE
        // for layout while the slide plays.
        chatContainer.setVisibility(View.GONE);
        chatContainer.setClickable(false);
        findViewById(R.id.nb_chat_teaser).setVisibility(View.GONE);
        // The chat button comes back only when no chat head exists; with a chat head, onResume
        // keeps it hidden.
        if(AppController.getInstance().chatHead == null) {
            chatFab.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts a successful payment to the plan payment endpoint using the caller's values rather
     * than the planKey and orderId fields, then shows success and reloads the plan state.
     */
    public void verifyPaytmPayment(final String planKey, final String orderId, final String refId, final String payloadName, final Map<String, String> extraParams) {
        new ApiRequestHandler() {


            @Override
            public String getUrl() {
                return "" + ApiUrls.planPaymentResponseV2Url;
            }

            @Override
            public Map<String, String> buildParams() {
                // The fixed keys are put first, so extraParams with the same key replace them; for
                // example an extra "status" entry overrides "success".
                Map<String, String> params = super.buildParams();
                params.put("status", "success");
                params.put("planKey", planKey);
                params.put("orderId", orderId);
                params.put("refId", refId);
                if (extraParams != null) {
                    params.putAll(extraParams);
                }
                CrashLogger.logError("alex", "params " + params);
                return params;
            }

            @Override
            public void onJsonResponse(JSONObject jsonObject) {

            }

            @Override
            public void onStringResponse(String s) {
                CrashLogger.logError("alex", "onPaymentSuccess paytm success called " + s);
                if (progressDialog != null)
                    progressDialog.dismiss();
                // Any string reply is treated as success; the reply body is only logged.
                AppUtilities2.showPaymentSuccess(NbMyOwnerPlanActivity.this);
                // Logged-out users get no plan reload here.
                if (AppController.getInstance().isUserLoggedIn) {

                    fetchCurrentPlanDetails();
                }
                // Clearing both flags stops onResume from showing a second success dialog or
                // refreshing plans again.
                AppController.getInstance().paymentSuccessPending = false;
                AppController.getInstance().refreshOwnerPlans = false;
                // The event name is the payload name with "_SUCCESS" appended; a payloadName of
                // "PLAN" sends "PLAN_SUCCESS".
                AppUtilities2.getInstance().trackEvent(payloadName + "_SUCCESS", "SUCCESS");
            }
        }.postFormForString(1);
    }

    /**
     * Slides up the chat teaser and wires its buttons; the teaser tap and the close button hide
     * it, while the start button and the floating button both open chat.
     */
    void showChatWidget() {
        CrashLogger.logVerbose(TAG, "zopim visitor path: " + visitorPath);
        // Nothing happens until onCreate has set visitorPath, because the chat SDK needs it in
        // startZopimChat.
        if (visitorPath != null) {

            View widget = findViewById(R.id.nb_chat_teaser);
            widget.setVisibility(View.VISIBLE);
            // First place chatContainer is assigned; hideChatWidget and the chat-initiated
            // listener depend on it.
            chatContainer = (FrameLayout) findViewById(R.id.zopimChatLayout);
            ((TextView) findViewById(R.id.widgetTextView)).setText(inviteMessage);
            Animation slideUp;
            slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);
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
            Button startChat = findViewById(R.id.closeButton);

            // Tapping the teaser only hides it and sends no tracking event, unlike the close
            // button below.
            findViewById(R.id.nb_chat_teaser).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideChatWidget();


                }
            });

            findViewById(R.id.zopimCloseButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideChatWidget();
                    AppUtilities2.getInstance().trackAnalytics(TAG, "ZOPIM_CHAT_DISMISS", new HashMap<String, String>());
                }
            });

            // Without the overlay permission, the settings screen opens with request code 2084,
            // and onActivityResult continues the chat start from there.
            startChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Settings.canDrawOverlays(NbMyOwnerPlanActivity.this)) {
                        // ask for the overlay permission needed by the chat head
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 2084);
                    } else {
                        CrashLogger.logDebug("sam", "onCreate: ");
                        startZopimChat();
                        startService(new Intent(NbMyOwnerPlanActivity.this, ChatHeadService.class));
                        // When a chat head exists it is set inactive and the chat button is
                        // hidden, so only one chat entry point stays visible.
                        if (AppController.getInstance().chatHead != null) {
                            AppController.getInstance().chatHead.setActive(false);
                            chatFab.setVisibility(View.GONE);
                        }
                    }
                }
            });

            // Same flow as the start button, so the floating button can reopen chat after the
            // teaser is dismissed.
            chatFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Settings.canDrawOverlays(NbMyOwnerPlanActivity.this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 2084);
                    } else {
                        CrashLogger.logDebug("sam", "onCreate: ");
                        startZopimChat();
                        startService(new Intent(NbMyOwnerPlanActivity.this, ChatHeadService.class));
                        if (AppController.getInstance().chatHead != null) {
                            AppController.getInstance().chatHead.setActive(false);
                            chatFab.setVisibility(View.GONE);
                        }
                    }
                }
            });

            // The floating button stays hidden while the teaser is open; hideChatWidget shows it
            // again when there is no chat head.
            chatFab.setVisibility(View.GONE);
        }
    }

    /**
     * Called by onPaymentError and by onResume for a pending failure; the dialog has a single
     * button.
     */
    public void showPaymentFailureDialog() {
        CrashLogger.logError("alex", "showFaliurDialog ");

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("Payment Failure!")
                .setMessage("Something went wrong, please try again.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    /**
     * Configures the chat SDK with the visitor path and a fixed tag, fills visitor details from
     * AppPreferences, then opens the custom chat screen.
     */
    void startZopimChat() {
        ZopimChat.init(getString(R.string.zopim_key)).visitorPathOne(visitorPath).tags("AndroidPlans").build();
        VisitorInfo info = new VisitorInfo.Builder().name(AppPreferences.getUserName()).email(AppPreferences.getUserEmail()).phoneNumber(AppPreferences.getUserMobile()).build();
        // ChatWidgetService.disable() is called before the visitor info is set and the custom chat
        // activity is launched.
        ChatWidgetService.disable();
        ZopimChat.setVisitorInfo(info);
        AppUtilities2.getInstance().trackAnalytics(TAG, "ZOPIM_CHAT_INIT", new HashMap<String, String>());
        AppUtilities2.getInstance().trackAnalytics(GoogleAnalyticsEventCategory.EC_TRIGGER_ZOPIM, "ANDROID_APP-OWNER_PLAN", new HashMap<String, String>());

        // The chat screen receives the invite message from onCreate and a fixed department prompt
        // as extras.
        Intent intent = new Intent(this, CustomZopimChatActivity.class);
        intent.putExtra("inviteMessage", inviteMessage);
        intent.putExtra("departmentText", "Want to list your property?");
        startActivity(intent);
    }

    /**
     * The two checks are independent, so one result can match both.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CrashLogger.logError("alex", "onActivityResult NbPlanActivity " + resultCode);
        // A result code of 90 reloads the plan list only for logged-out users; logged-in users get
        // no reload here.
        if (resultCode == 90) {
            if (!AppController.getInstance().isUserLoggedIn) {
                fetchPlanDetailsFromServer();
            }
        }
        // Matches the request code used when asking for the overlay permission; the chat head
        // service starts only when the permission was granted.
        if (requestCode == 2084) {
            if (Settings.canDrawOverlays(NbMyOwnerPlanActivity.this)) {
                startService(new Intent(NbMyOwnerPlanActivity.this, ChatHeadService.class));
            } else {
                Toast.makeText(this, "Draw over other app permission not available. Closing the application", Toast.LENGTH_SHORT).show();
            }
            // Chat opens whether or not the overlay permission was granted, after the toast in the
            // denied case.
            startZopimChat();
            if (AppController.getInstance().chatHead != null) {
                AppController.getInstance().chatHead.setActive(false);
            }
        }
    }

    /**
     * The back button is the only view whose clicks reach this listener; it just finishes the
     * activity.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backbuttonAp) {
            CrashLogger.logError("alex", "888888 AppController.getInstance().currentPlanId " + AppController.getInstance().currentPlanId);
            finish();
        }
    }

    /**
     * Order matters here: the layout is set before any lookup, the dialog and testimonials list
     * exist before fetchTestimonials runs, and the back button is found before
     * registerChatListener attaches a listener to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.actv_nb_my_plans);
        progressDialog = new ProgressDialog(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Clears the static name so a value from an earlier instance is not shown before the
        // current plan is fetched again.
        resetCurrentPlanName();

        CrashLogger.logError("alex", "onCreate NBMyOwnerPlanActivity --- " + getIntent().getStringExtra("source"));
        // A source extra of "home" stores "from:home"; without the extra the stored value is left
        // as it was.
        if (getIntent().getStringExtra("source") != null)
            AppPreferences.setNbParam("from:" + getIntent().getStringExtra("source"));
        testimonials = new ArrayList<>();
        AppController.getInstance();
        findBackButton();
        registerChatListener();
        // Cleared before the first fetch so onResume, which runs after onCreate, does not start a
        // second current-plan request.
        AppController.getInstance().refreshOwnerPlans = false;

        // A listingType of 202 tracks the Buy label; any other value tracks Rent.
        if (AppController.getInstance().listingType == 202)
            AppUtilities2.getInstance().trackAnalytics(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "ChoosePlan-Buy", new HashMap<String, String>());
        else
            AppUtilities2.getInstance().trackAnalytics(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "ChoosePlan-Rent", new HashMap<String, String>());


        // Starts the whole plan loading chain; the plan list is not requested anywhere else during
        // creation.
        fetchTestimonials();
        CrashLogger.logError("alex", "MyPlan ACtivity AppController.getInstance().isUserLoggedIn " + AppController.getInstance().isUserLoggedIn);

        visitorPath = getString(R.string.chat_visitor_path_pp);
        inviteMessage = getString(R.string.chat_invite_pp);
        // The shared cachedUrl on AppUtilities2 is set to the same invite string used for the
        // teaser.
        AppUtilities2.cachedUrl = getString(R.string.chat_invite_pp);
        // Runs after visitorPath and inviteMessage are set, since showChatWidget reads both.
        checkZopimStatus();
        AppUtilities2.getInstance().trackAnalytics(GoogleAnalyticsEventCategory.EC_PAYMENT, "My Plan Page", analyticsParams);
        // Assigned last, yet showChatWidget, hideChatWidget and onResume all dereference it, so it
        // must be set before any of them runs.
        chatFab = (FloatingActionButton) findViewById(R.id.chat_fab);
    }

    /**
     * Also attaches the back button listener, so findBackButton must run first or backButton is
     * still null.
     */
    private void registerChatListener() {
        backButton.setOnClickListener(this);
        // When chat starts, the teaser is hidden, but only once showChatWidget has set
        // chatContainer.
        chatEvent = new ChatEvent(EventType.CHAT_INITIATED, new ChatEventListener() {
            @Override
            public void onEvent() {
                if (chatContainer != null) {
                    hideChatWidget();
                }
            }
        });
        EventBus.register(chatEvent);
    }

    private void findBackButton() {
        backButton = findViewById(R.id.backbuttonAp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the instance kept in the field so the listener does not outlive the
        // activity.
        EventBus.unregister(chatEvent);
    }

    /**
     * Tracks the failure with the selected plan type appended to the label, then shows the failure
     * dialog.
     */
    public void onPaymentError(int i, String s) {
        CrashLogger.logError("alex", "onPaymentError is called " + i + " response " + s);
        AppUtilities2.getInstance().trackAnalytics(GoogleAnalyticsEventCategory.EC_PAYMENT, "Razor payment fail " + AppController.getInstance().selectedPlanType, analyticsParams);
        showPaymentFailureDialog();
    }

    /**
     * Tracks the payment, shows a non-cancelable wait dialog, and posts the success with the
     * planKey and orderId fields plus s as refId.
     */
    public void onPaymentSuccess(final String s) {
        CrashLogger.logError("alex", "onPaymentSuccess is called " + s);
        AppUtilities2.getInstance().trackAnalytics(GoogleAnalyticsEventCategory.EC_PAYMENT, "Razor payment success " + AppController.getInstance().selectedPlanType, analyticsParams);
        // Concatenating with "" turns a null plan type into the text "null", so the check never
        // receives null; the extra "Success" event is sent only when neither "free" nor "basic" is
        // matched.
        if (!AppUtilities2.containsIgnoreCase("" + AppController.getInstance().selectedPlanType, "free") && !AppUtilities2.containsIgnoreCase("" + AppController.getInstance().selectedPlanType, "basic")) {
            AppUtilities2.getInstance().trackAnalytics(GoogleAnalyticsEventCategory.EC_PAYMENT, "Success", analyticsParams);
        }


        // Non-cancelable, unlike the loading dialogs, so the user cannot dismiss it while the
        // payment result is posted.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.wait_));
        if (!isFinishing()) progressDialog.show();

        new ApiRequestHandler() {

            @Override
            public String getUrl() {
                return "" + ApiUrls.planPaymentResponseV2Url;
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                params.put("status", "success");
                params.put("planKey", planKey);
                params.put("orderId", orderId);
                // The refId is the value this method received; the response callback's parameter s
                // below is a different value, the server reply.
                params.put("refId", s);
                CrashLogger.logError("alex", "params " + params);
                return params;
            }

            @Override
            public void onJsonResponse(JSONObject jsonObject) {

            }

            @Override
            public void onStringResponse(String s) {
                CrashLogger.logError("alex", "onPaymentSuccess razor success called " + s);

                if (progressDialog != null)
                    progressDialog.dismiss();

                // Logged-in users see the congratulations dialog and get a plan reload; logged-out
                // users get neither.
                if (AppController.getInstance().isUserLoggedIn) {
                    new AlertDialog.Builder(NbMyOwnerPlanActivity.this)
                            .setTitle("Congrats!")
                            .setMessage("Your payment is successful.")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                    fetchCurrentPlanDetails();
                }
                // Cleared in both cases so onResume does not repeat the success dialog or the
                // refresh.
                AppController.getInstance().paymentSuccessPending = false;
                AppController.getInstance().refreshOwnerPlans = false;

            }

            @Override
            public void onError(VolleyError volleyError) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                AppUtilities2.getInstance().showToast("Please check your internet connection.", NbMyOwnerPlanActivity.this, 160);
            }
        }.postFormForString(1);

    }

    /**
     * Called once per plan load from loadClaimsForPlans; it re-attaches the same adapter and ends
     * the loading dialog started by the fetch methods.
     */
    private void initializeAdapter() {
        CrashLogger.logError("alex", "NbMyPlanActivity initializeAdapter "+AppController.getInstance().ownerPlanMap.size() + " "+ AppController.getInstance().ownerCardPref.size());
        recyclerView.setAdapter(planAdapter);
        if (progressDialog != null) progressDialog.dismiss();
    }

    /**
     * Runs after onCreate and on each return to the screen, consuming the one-shot flags in
     * AppController.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CrashLogger.logError("alex", "MyPlanActivity onResume");
        // The flag is cleared before fetching so a quick pause and resume cannot start the same
        // refresh twice.
        if (AppController.getInstance().refreshOwnerPlans) {
            AppController.getInstance().refreshOwnerPlans = false;
            fetchCurrentPlanDetails();
        }

        if (AppController.getInstance().paymentSuccessPending) {
            // Cleared before the dialog is built, so the success dialog and purchase tracking
            // happen once per flag.
            AppController.getInstance().paymentSuccessPending = false;
            new AlertDialog.Builder(this)
                    .setTitle("Congrats!")
                    .setMessage("Your payment is successful.")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
            trackPlanPurchase(AppController.getInstance().selectedPlanType);
        }

        // A pending failure shows the failure dialog once and then clears the flag.
        if (AppController.getInstance().paymentFailurePending) {
            showPaymentFailureDialog();
            AppController.getInstance().paymentFailurePending = false;
        }

        // With an active chat head, the floating chat button is hidden while this screen is
        // visible.
        if (AppController.getInstance().chatHead != null) {
            AppController.getInstance().chatHead.setActive(true);
            chatFab.setVisibility(View.GONE);
        }

    }

    /**
     * Sends a content event only for the two listed plan ids; for example "OWNER_RELAX" sends
     * "ChoosePlan-OwnerRelax-Success", and any other id sends nothing.
     */
    private void trackPlanPurchase(String planId) {
        // TextUtils.isEmpty is true for null as well, so the switch below never sees null.
        if (TextUtils.isEmpty(planId)) {
            return;
        }

        String eventName = "";
        switch (planId) {
            case "OWNER_RELAX":
                eventName = "ChoosePlan-OwnerRelax-Success";
                break;
            case "OWNER_SUPER_RELAX":
                eventName = "ChoosePlan-OwnerSuperRelax-Success";
                break;
        }

        // eventName stays empty for unlisted ids, so no event is sent for them.
        if (!TextUtils.isEmpty(eventName))
            AppUtilities2.getInstance().sendFirebaseContentEvent(eventName);

    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Only clears the static field; it is called from onCreate before the plan chain runs.
     */
    private void resetCurrentPlanName() {
        currentPlanName = "";
    }
}
