/*
 * Shows the commercial-tenant plan choices in a RecyclerView and decides whether to offer a chat
 * prompt based on the user's current plan. Loading is a chain of GET requests. The testimonials
 * request runs first. Logged-out users then get the plan list directly. Logged-in users get the
 * current-plan details, then the current plan's feature details when a plan id is known, then the
 * plan list. That last step fills AppController's commercialTenantPlanMap and planKeys and
 * attaches the adapter. The plan branch picks visitorPath and the invite text, and a status
 * request decides whether the prompt appears. AppController flags, read in onResume, trigger
 * payment dialogs and plan refreshes.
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
import com.selrezo.app.adapters.CommercialTenantPlansAdapter;
import com.selrezo.app.models.NbPlanItems;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.NBTestmItem;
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

import chat.ChatEvent;
import chat.ChatEventListener;
import chat.EventBus;
import chat.EventType;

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

public class CommercialTenantPlansActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CommercialTenantPlansActivity";
    /**
     * Public and static, so it outlives this screen and is reset in onCreate. It is set from the
     * displayName of the current plan's plan object and stays empty for logged-out users, free
     * plans and the NO_PLAN string.
     */
    public static String currentPlanName = "";
    private FrameLayout chatLayout;
    /**
     * Set only when current_rent_plan holds a plan object. It becomes true when remaining_count is
     * 0, which optInt also returns when the key is missing.
     */
    public static boolean noRemainingContacts = false;
    ImageView chatIcon;
    /**
     * Static copy of basicPlanAllowed. It changes only when the plan list response carries
     * otherParams.allowedBasic, so until then it stays false from resetPlanState while
     * basicPlanAllowed stays true.
     */
    public static boolean allowedBasic = false;
    ProgressDialog progressDialog;
    private RecyclerView recyclerView;
    /**
     * The same instance must be passed to EventBus.register in setupChatWidget and to
     * EventBus.unregister in onDestroy.
     */
    private ChatEvent chatInitiatedTrigger;
    /**
     * Stays null until a plan branch in getCurrentPlanDetails or the logged-out path in
     * getTestimonialData sets it. While it is null, showChatWidget shows nothing, and
     * startZopimChat passes it as the chat visitor path.
     */
    String visitorPath = null;
    /**
     * Shown in the prompt and sent to the chat screen as inviteMessage. A plan branch replaces
     * this default before checkZopimStatus runs.
     */
    public String chatInviteText = "How can I help you ?";
    boolean basicPlanAllowed = true;
    /**
     * Created once with this activity. initializeAdapter attaches this same instance after every
     * successful plan-list load.
     */
    final CommercialTenantPlansAdapter plansAdapter = new CommercialTenantPlansAdapter(this);
    /**
     * new BigDecimal(1.18) holds the exact binary value of the double, which lies just below 1.18.
     * CEILING at scale 2 therefore rounds it up to exactly 1.18.
     */
    public static final BigDecimal gstFactor = new BigDecimal(1.18).setScale(2, RoundingMode.CEILING);
    /**
     * Sent with the plan page event in onCreate.
     */
    Map<String, String> analyticsParams = new HashMap<>();
    /**
     * Sent with the payment update event in verifyPaytmPayment.
     */
    HashMap<String, String> paymentParams = new HashMap<>();
    @Override
    protected String getScreenName() {
        return "CommercialTenantPlansActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nb_my_plan);
        progressDialog = new ProgressDialog(this);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(mLayoutManager);
        // The static plan fields keep values from earlier instances of this screen, so they are
        // cleared before any load starts.
        resetPlanState();
        // Must exist before getTestimonialData starts, because its callback clears and refills
        // this list.
        testimonials = new ArrayList<>();
        CrashLogger.logError("jordan", "onCreate CommercialTenantPlansActivity --- " + getIntent().getStringExtra("source"));

        // The source extra is saved with a "from:" prefix. When the extra is absent, the stored
        // value is left unchanged.
        if (getIntent().getStringExtra("source") != null) {
            AppPreferences.setNbParam("from:" + getIntent().getStringExtra("source"));

        }
        // Must be found before any request starts, because showChatWidget, hideChatWidget and
        // onResume all read chatFab.
        chatFab = (FloatingActionButton) findViewById(R.id.chat_support_fab);

        // bindChatIcon must run before setupChatWidget, which sets a click listener on chatIcon.
        bindChatIcon();
        initExtras();
        setupChatWidget();
        // Cleared here so that the onResume following onCreate does not start a second
        // getCurrentPlanDetails alongside the chain begun by getTestimonialData.
        AppController.getInstance().planRefreshRequired = false;
        // A categoryId of 202 logs the Buy variant of the choose-plan event; any other value logs
        // the Rent variant.
        if (AppController.getInstance().categoryId == 202) {
            AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "ChoosePlan-Comm-Buy", new HashMap<>());

        } else {
            AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "ChoosePlan-Comm-Rent", new HashMap<>());
        }

        CrashLogger.logError("jordan", "MyPlan ACtivity AppController.getInstance().isUserLoggedIn " + AppController.getInstance().isLoggedIn);
        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PAYMENT, "Comm Tenant Plan Page", analyticsParams);
        // Starts the load chain. The plan requests are started only from this request's callback.
        getTestimonialData();
    }

    /**
     * Gives the three public static fields their defaults: false, false and the empty string.
     */
    private void resetPlanState() {
        noRemainingContacts = false;
        allowedBasic = false;
        currentPlanName = "";
    }

    /**
     * Asks the server whether chat is enabled. It is called after visitorPath and chatInviteText
     * are chosen, because showChatWidget reads both.
     */
    void checkZopimStatus() {
        CrashLogger.logVerbose(TAG, "zopim status " + AppPreferences.isZopimInitiated());
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logVerbose(TAG, "zopim status: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The prompt is shown only for status 200 with data.zopimStatus equal to 1.
                    // The return skips the hide step below it.
                    if (jsonObject.optInt("status") == 200) {
                        JSONObject dObj = jsonObject.optJSONObject("data");
                        if (dObj != null) {
                            if (dObj.optInt("zopimStatus") == 1) {
                                showChatWidget();
                                return;
                            }
                        }


                    }
                } catch (JSONException e) {
                    // A parse failure falls through to the hide step below.
                    e.printStackTrace();
                }
                // Any other outcome hides the chat prompt
                findViewById(R.id.zopim_lay).setVisibility(View.GONE);
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public String getUrl() {

                return ApiUrls.zopimStatusUrl;
            }

            // A network error leaves zopim_lay in whatever state it already has.
            @Override
            public void onError(VolleyError error) {

                error.printStackTrace();
            }
        }.postFormForString(Request.Method.GET);


    }

    /**
     * Uses chatLayout, which is assigned only in showChatWidget. The CHAT_INITIATED listener
     * checks for null first, and the other callers are listeners set up inside showChatWidget.
     */
    void hideChatWidget() {
        Animation zoomout;
        zoomout = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
        zoomout.setDuration(300);
        // With fill-after enabled, the zoomed-out transform persists until onAnimationEnd clears
        // it.
        zoomout.setFillAfter(true);
        zoomout.setFillEnabled(true);
        zoomout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                chatLayout.clearAnimation();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The animation is started before the view is set to GONE. Clearing clickable stops the
        // hidden layout from taking taps.
        chatLayout.startAnimation(zoomout);
        chatLayout.setVisibility(View.GONE);
        chatLayout.setClickable(false);
        findViewById(R.id.zopim_lay).setVisibility(View.GONE);
        // The floating chat button returns only when no chat head exists; otherwise its visibility
        // is left as it is.
        if (AppController.getInstance().chatHead == null) {
            chatFab.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Does nothing while visitorPath is null. That happens when the logged-in plan id matched
     * neither branch and current_rent_plan was not NO_PLAN.
     */
    void showChatWidget() {
        CrashLogger.logVerbose(TAG, "zopim visitor path: " + visitorPath);
        if (visitorPath != null) {
            findViewById(R.id.zopim_lay).setVisibility(View.VISIBLE);


            // This is the only assignment of chatLayout in this class. hideChatWidget depends on
            // this line having run.
            chatLayout = (FrameLayout) findViewById(R.id.chatbot_lay);


            ((TextView) findViewById(R.id.chat_invite_text)).setText(chatInviteText);
            Animation ZoomIn;
            ZoomIn = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
            ZoomIn.setFillAfter(true);
            ZoomIn.setFillEnabled(true);
            ZoomIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    chatLayout.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            chatLayout.startAnimation(ZoomIn);
            chatLayout.setVisibility(View.VISIBLE);
            Button chatButton = (Button) findViewById(R.id.chat);
            // Tapping the backdrop hides the prompt. The close icon below hides it as well and
            // also logs a dismiss event.
            findViewById(R.id.zopim_lay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideChatWidget();
                }
            });
            ((ImageView) findViewById(R.id.chat_close)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideChatWidget();
                    AppUtilities2.getInstance().trackEventWithParams(TAG, "ZOPIM_CHAT_DISMISS", new HashMap<>());
                }
            });

            // Without overlay permission, this opens the system overlay settings for this package
            // with request code 2084, and onActivityResult carries on from there. With permission,
            // it opens chat, starts ChatHeadService, and hides any chat head along with the
            // floating button.
            chatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Settings.canDrawOverlays(CommercialTenantPlansActivity.this)) {

                        //If the draw over permission is not available open the settings screen
                        //to grant the permission.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 2084);
                    } else {

                        CrashLogger.logDebug("morgan", "onCreate: ");
                        startZopimChat();
                        startService(new Intent(CommercialTenantPlansActivity.this, ChatHeadService.class));
                        if (AppController.getInstance().chatHead != null) {
                            AppController.getInstance().chatHead.setChatHeadVisible(false);
                            chatFab.setVisibility(View.GONE);
                        }
                    }
                }

            });
            // Same handling as the chat button, so either control reaches the same permission
            // check and chat start.
            chatFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Settings.canDrawOverlays(CommercialTenantPlansActivity.this)) {

                        //If the draw over permission is not available open the settings screen
                        //to grant the permission.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 2084);
                    } else {

                        CrashLogger.logDebug("morgan", "onCreate: ");
                        startZopimChat();
                        startService(new Intent(CommercialTenantPlansActivity.this, ChatHeadService.class));
                        if (AppController.getInstance().chatHead != null) {
                            AppController.getInstance().chatHead.setChatHeadVisible(false);
                            chatFab.setVisibility(View.GONE);
                        }
                    }
                }

            });
            // The floating button is hidden while the prompt is visible. hideChatWidget shows it
            // again when no chat head exists.
            chatFab.setVisibility(View.GONE);
        }
    }

    /**
     * For logged-in users, this fills AppController's plan fields and planSummary and chooses the
     * chat path. It then continues with getRemainingCurrentPlanDetails or
     * getPlanDetailsFromServer, so the plan list always loads after currentPlanId and
     * currentPlanAmount are set.
     */
    public void getCurrentPlanDetails() {
        CrashLogger.logError("jordan", "getCurrentPlanDetails ");
        // Made non-cancelable here. getPlanDetailsFromServer sees the dialog still showing and
        // keeps it that way until initializeAdapter dismisses it. The isFinishing check avoids
        // showing a dialog on a closing activity.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading_text_progress));
        if (!isFinishing())
            progressDialog.show();
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("jordan", "onResponse getCurrentPlanDetails  " + response);

                try {
                    JSONObject object = new JSONObject(response);

                    // This is an exact, case-sensitive match. Any other message ends the chain
                    // without loading plans.
                    if (object.getString("message").equals("success")) {

                        // Cleared first so that a repeat load rebuilds the summary instead of
                        // appending to it.
                        AppController.getInstance().planSummary.clear();
                        JSONObject data = object.getJSONObject("data");

                        if (data != null) {
                            // opt returns whatever is stored. This code handles a JSONObject with
                            // a plan, or the string NO_PLAN.
                            Object currentPln = data.opt("current_rent_plan");
                            int currentPlanContactsRemainig = data.optInt("remaining_count");
                            if (currentPln instanceof JSONObject) {
                                CrashLogger.logVerbose(TAG, "current plan is json " + currentPln);

                                JSONObject dynAmicAdObj = ((JSONObject) currentPln).optJSONObject("plan");
                                if (dynAmicAdObj != null) {
                                    if (currentPlanContactsRemainig == 0) {
                                        noRemainingContacts = true;

                                    } else {
                                        noRemainingContacts = false;
                                    }
                                    if (dynAmicAdObj.has("displayName")) {
                                        currentPlanName = dynAmicAdObj.optString("displayName");
                                    }

                                    String planId = dynAmicAdObj.optString("id");
                                    // For C_TENANT_BASIC, expiredPlan selects between two paths
                                    // and invite texts. A remaining count of 0 also sends the
                                    // out-of-contacts event.
                                    if ("C_TENANT_BASIC".equals(planId)) {
                                        if (((JSONObject) currentPln).optBoolean("expiredPlan")) {
                                            visitorPath = getString(R.string.chat_ct_basic);
                                            chatInviteText = getString(R.string.chat_invite_ct_expired);
                                            AppUtilities2.cachedUrl = getString(R.string.chat_invite_ct_expired);
                                        } else {
                                            visitorPath = getString(R.string.chat_ct_active_basic);
                                            chatInviteText = getString(R.string.chat_invite_ct_basic);
                                            AppUtilities2.cachedUrl = getString(R.string.chat_invite_ct_basic);
                                        }
                                        checkZopimStatus();
                                        if(currentPlanContactsRemainig==0) {
                                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_OOC");
                                        }
                                    }
                                    // C_TENANT_POWER uses a single path, whether or not the plan
                                    // has expired.
                                    if ("C_TENANT_POWER".equals(planId)) {
                                        visitorPath = getString(R.string.chat_ct_freedom);
                                        chatInviteText = getString(R.string.chat_invite_ct_freedom);
                                        AppUtilities2.cachedUrl = getString(R.string.chat_invite_ct_freedom);
                                        checkZopimStatus();
                                    }

                                }
                            } else if ("NO_PLAN".equals(currentPln)) {
                                // With NO_PLAN, the unsubscribed path is used. The non-free branch
                                // below still calls getJSONObject on this string, so that reaches
                                // the catch.
                                visitorPath = getString(R.string.chat_ct_unsubsribed);
                                chatInviteText = getString(R.string.chat_invite_ct_unsub);
                                AppUtilities2.cachedUrl = getString(R.string.chat_invite_ct_unsub);
                                checkZopimStatus();
                            }

                        }


                        JSONObject plan_summary = data;
                        // A free plan resets AppController's plan fields. The empty currentPlanId
                        // gives each listed plan status 1011, and currentPlanAmount -1 keeps the
                        // default plan order.
                        if (plan_summary.getBoolean("free_rent_plan")) {
                            AppController.getInstance().currentPlanId = "";
                            AppController.getInstance().currentPlanAmount = -1;
                            AppController.getInstance().planInactive = false;
                            AppController.getInstance().inactiveReason = "";
                            AppController.getInstance().planSummary.clear();
                            getPlanDetailsFromServer();
                        } else {
                            // Remaining contacts are computed locally from the plan limit. For
                            // example, contacts 10 and used_count 3 add "Remaining Contacts = 7".
                            final int used_count = plan_summary.getInt("used_count");

                            JSONObject current_plan = plan_summary.getJSONObject("current_rent_plan");
                            JSONObject plan = current_plan.getJSONObject("plan");
                            final int contacts = plan.getInt("contacts");
                            final int remaining = contacts - used_count;
                            AppController.getInstance().planSummary.add("Remaining Contacts = " + remaining);
                            // Both dates are read as epoch-millisecond strings and passed through
                            // formatDate.
                            AppController.getInstance().planSummary.add("Date of plan purchase = " + formatDate(String.valueOf(current_plan.getString("purchasedDate"))));
                            AppController.getInstance().planSummary.add("Date of plan expiry = " + formatDate(String.valueOf(current_plan.getString("expiryDate"))));
                            // getPlanDetailsFromServer reads these two values to set each plan's
                            // status and the order of planKeys.
                            AppController.getInstance().currentPlanId = current_plan.getJSONObject("plan").getString("id");
                            AppController.getInstance().currentPlanAmount = current_plan.getJSONObject("plan").getInt("amount");
                            AppController.getInstance().planInactive = data.getBoolean("inactive");

                            // The reason is written only when the plan is inactive. An active plan
                            // leaves any earlier inactiveReason in place.
                            if (AppController.getInstance().planInactive) {
                                AppController.getInstance().inactiveReason = data.getString("inactive_reason_display");
                            }

                            // The relationship manager details are stored in AppController and in
                            // preferences only when an rm object is present.
                            if (data.optJSONObject("rm") != null) {
                                JSONObject rmObj = data.getJSONObject("rm");
                                AppController.getInstance().rmEmail = rmObj.getString("rm_email");
                                AppController.getInstance().rmPhone = rmObj.getString("rm_phone");
                                AppPreferences.setRmAvailable(true);
                                AppPreferences.saveRelationshipManager(rmObj.optString("id"), rmObj.optString("rm_name"), rmObj.optString("rm_email"), rmObj.optString("rm_phone"), rmObj.optString("rmUserId"));
                            }

                            // A known plan id first loads its feature lines, and that callback
                            // then loads the plan list. An empty id goes straight to the list.
                            if (!AppController.getInstance().currentPlanId.equals("")) {
                                getRemainingCurrentPlanDetails();
                            } else {
                                getPlanDetailsFromServer();
                            }
                        }


                    }

                } catch (JSONException e) {
                    // Any missing required key ends up here. The dialog is dismissed and no
                    // further request runs.
                    e.printStackTrace();
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public String getUrl() {
                // The same endpoint format is filled with "tenant" here and in
                // getPlanDetailsFromServer.
                return String.format(ApiUrls.commercialCurrentDetailFormatUrl, "tenant");
            }

            @Override
            public void onError(VolleyError error) {
                // The dialog is dismissed before the default error handling runs.
                if (progressDialog != null)
                    progressDialog.dismiss();
                super.onError(error);
            }
        }.postFormForString(Request.Method.GET);
    }

    /**
     * Loads all plans and fills commercialTenantPlanMap and planKeys in AppController, then attaches the adapter.
     * The dialog is shown as cancelable only when no earlier step left it showing.
     */
    public void getPlanDetailsFromServer() {
        CrashLogger.logError("jordan", "getPlanDetailsFromServer ");
        if (!progressDialog.isShowing()) {
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getString(R.string.loading_text_progress));
            if (!isFinishing())
                progressDialog.show();
        }

        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("jordan", "onResponse getPlanDetailsFromServer  " + response);
                // A null body shows a toast and returns early, before any shared collection is
                // cleared.
                if (response == null) {
                    CrashLogger.logError("jordan", "onResponse 222" + response);
                    AppUtilities2.getInstance().showToastAtOffset("Error,Please try again", getApplicationContext(), 60);
                    return;
                }


                try {
                    JSONObject object = new JSONObject(response);

                    // Unlike getCurrentPlanDetails, this check ignores case.
                    if (object.getString("message").equalsIgnoreCase("Success")) {

                        // The map is cleared before the loop, so a failure in the middle leaves it
                        // only partly refilled.
                        AppController.getInstance().commercialTenantPlanMap.clear();
                        final JSONArray data = object.getJSONArray("data");
                        JSONObject otherParams = object.optJSONObject("otherParams");
                        if (otherParams != null) {
                            if(otherParams.has("allowedBasic")) {
                                basicPlanAllowed = otherParams.optBoolean("allowedBasic");
                                allowedBasic = basicPlanAllowed;
                            }
                        }
                        // All three are keyed by sort_order. If two plans share a sort order, both
                        // list entries look up the last plan id stored, so that id appears twice
                        // in planKeys.
                        List<Integer> sortedList = new ArrayList<>();
                        Map<Integer, String> amountList = new HashMap<>();
                        Map<Integer, String> planIdList = new HashMap<>();
                        sortedList.clear();
                        for (int i = 0; i < data.length(); i++) {
                            NbPlanItems cPlan = new NbPlanItems();
                            JSONObject planObject = data.getJSONObject(i);
                            // Plans without show_plan true are left out of commercialTenantPlanMap and planKeys.
                            if (planObject.optBoolean("show_plan")) {
                                // When the current plan id contains "relax" (case-insensitive),
                                // plans whose id contains "assure" are skipped.
                                if(AppUtilities2.containsIgnoreCase(AppController.getInstance().currentPlanId, "relax") && AppUtilities2.containsIgnoreCase(data.getJSONObject(i).optString("plan_id"), "assure")) {
                                    continue;
                                }
                                CrashLogger.logError("jordan", "------- " + data.getJSONObject(i).optJSONArray("extra_perks") + " " + data.getJSONObject(i).optString("amount"));
                                JSONArray perks = data.getJSONObject(i).optJSONArray("extra_perks");
                                cPlan.setAmount(data.getJSONObject(i).optString("amount"));
                                cPlan.setPlanId(data.getJSONObject(i).optString("plan_id"));
                                cPlan.setFreePlan(data.getJSONObject(i).optBoolean("free_plan"));
                                cPlan.setPlanName(data.getJSONObject(i).optString("plan_name"));
                                CrashLogger.logError("jordan", "data.getJSONObject(i).optString(\"display_only\") " + data.getJSONObject(i).optString("display_only") + " -- " + " " + (otherParams != null ? otherParams.optString("corp_logo_url") : ""));
                                // A display_only value of "true" swaps the discount amount for
                                // display text and a logo image built from
                                // otherParams.corp_logo_url.
                                if (!data.getJSONObject(i).optString("display_only").equalsIgnoreCase("true")) {
                                    cPlan.setDiscAmount(data.getJSONObject(i).optString("dis_amount"));
                                }
                                if (data.getJSONObject(i).optString("display_only").equalsIgnoreCase("true")) {
                                    cPlan.setPaytmText(data.getJSONObject(i).optString("display_text"));
                                    cPlan.setPaytmImage("https://www.planshop.example/static/img/clickAndEarn/" + (otherParams != null ? otherParams.optString("corp_logo_url") : ""));
                                }

                                cPlan.setDyanamicAddImageUrl(ApiUrls.appResourceBaseUrl + "/" + data.getJSONObject(i).optString("dynamicAd"));
                                // details and sort_order are required. A missing one throws, and
                                // the catch below ends the load without attaching the adapter.
                                JSONObject details = data.getJSONObject(i).getJSONObject("details");
                                sortedList.add(data.getJSONObject(i).getInt("sort_order"));
                                amountList.put(data.getJSONObject(i).getInt("sort_order"), data.getJSONObject(i).getString("amount"));
                                planIdList.put(data.getJSONObject(i).getInt("sort_order"), data.getJSONObject(i).getString("plan_id"));

                                // Entries whose display contains "Personal Assistent" are dropped.
                                // keyList and valueList therefore stay aligned by index. map is
                                // keyed by display text, so a repeated display keeps only its last
                                // value.
                                Iterator<String> keys = details.keys();
                                Map<String, String> map = new HashMap<>();
                                List<String> keyList = new LinkedList<>();
                                List<String> valueList = new LinkedList<>();
                                List<String> perkList = new LinkedList<>();
                                while (keys.hasNext()) {

                                    String key = keys.next();
                                    if (!details.getJSONObject(key).getString("display").contains("Personal Assistent")) {
                                        map.put(details.getJSONObject(key).getString("display"), details.getJSONObject(key).getString("value"));
                                        keyList.add(details.getJSONObject(key).getString("display"));
                                        // For "Rental" rows, "Available" is shown whatever the
                                        // value is.
                                        if (details.getJSONObject(key).getString("display").contains("Rental")) {
                                            valueList.add("Available");
                                        } else {
                                            Object opt = details.getJSONObject(key).opt("value");
                                            // Boolean values become "Yes" or "No". Anything else
                                            // goes through String.valueOf, so 5 becomes "5" and a
                                            // missing value becomes "null".
                                            if (opt instanceof Boolean) {
                                                valueList.add(((Boolean) opt) ? "Yes" : "No");
                                            } else {
                                                valueList.add(String.valueOf(opt));
                                            }

                                        }
                                    }


                                }
                                CrashLogger.logError("jordan", " perks " + perks);
                                if (perks != null) {
                                    for (int j = 0; j < perks.length(); j++) {
                                        // Each perk becomes "<resource base>/<logo>##<desc>", one
                                        // string joining the image path and the text.
                                        perkList.add(ApiUrls.appResourceBaseUrl + "/" + perks.getJSONObject(j).optString("logo") + "##" + perks.getJSONObject(j).optString("desc"));
                                    }
                                }

                                cPlan.setPerksList(perkList);


                                cPlan.setDetailsMap(map);
                                cPlan.setDetailsKeyList(keyList);
                                cPlan.setDetailsValueMapList(valueList);


                                // The status comes from comparing the current plan with this
                                // plan's integer amount. For example, with an active current plan
                                // of amount 499, a plan of 999 gets 1012, a plan of 499 gets 1014
                                // and a plan of 0 gets 1016. If the current plan is inactive,
                                // those become 1011, 1013 and 1016.
                                if (AppController.getInstance().currentPlanId.equals("")) {
                                    cPlan.setStatus(1011);
                                } else if (AppController.getInstance().currentPlanAmount == data.getJSONObject(i).getInt("amount")) {
                                    if (AppController.getInstance().planInactive) {
                                        //expired
                                        if (data.getJSONObject(i).getInt("amount") == 0) {
                                            cPlan.setStatus(1015);
                                        } else {
                                            cPlan.setStatus(1013);
                                        }

                                    } else {
                                        //current plan active
                                        cPlan.setStatus(1014);
                                    }
                                } else if (AppController.getInstance().currentPlanAmount < data.getJSONObject(i).getInt("amount")) {
                                    if (AppController.getInstance().planInactive) {
                                        //expired
                                        cPlan.setStatus(1011);
                                    } else {
                                        //current plan active
                                        cPlan.setStatus(1012);
                                    }

                                } else if (AppController.getInstance().currentPlanAmount > data.getJSONObject(i).getInt("amount")) {
                                    if (AppController.getInstance().planInactive) {
                                        //expired
                                        if (data.getJSONObject(i).getInt("amount") == 0) {
                                            cPlan.setStatus(1016);
                                        } else {
                                            cPlan.setStatus(1011);
                                        }

                                    } else {
                                        cPlan.setStatus(1016);
                                    }
                                }
                                // Keyed by plan id, so a later plan with the same id replaces the
                                // earlier one.
                                AppController.getInstance().commercialTenantPlanMap.put(cPlan.getPlanId(), cPlan);
                            }
                        }

                        //plans order

                        CrashLogger.logError("jordan", "sorted list " + sortedList);
                        // An ascending sort of the sort orders defines the default order of the
                        // plan ids.
                        Collections.sort(sortedList);
                        CrashLogger.logError("jordan", "sorted list " + sortedList);

                        // Default order: the fixed key "100", then the plan ids by ascending
                        // sort_order, then the fixed key "3".
                        AppController.getInstance().planKeys.clear();
                        AppController.getInstance().planKeys.add("100");
                        for (int i = 0; i < sortedList.size(); i++) {

                            AppController.getInstance().planKeys.add(planIdList.get(sortedList.get(i)));
                        }
                        AppController.getInstance().planKeys.add("3");

                        // planNote depends on the plan state: no plan, an expired plan, or an
                        // active plan. The text for amount 1999 applies only to an active plan.
                        if (AppController.getInstance().currentPlanId.equals("")) {
                            AppController.getInstance().planNote = "Make house hunting easier by opting for one of our home plans.";
                        } else {
                            if (AppController.getInstance().planInactive) {
                                AppController.getInstance().planNote = "Your plan has expired, upgrade to one of our home plans.";
                            } else {
                                AppController.getInstance().planNote = "Upgrade to one of our home plans to enjoy more benefits.";
                                if (AppController.getInstance().currentPlanAmount == 1999) {
                                    AppController.getInstance().planNote = "Enjoy the services of relax plan";
                                }
                            }
                        }
                        CrashLogger.logError("jordan", "AppController.getInstance().currentPlanSortOrder " + AppController.getInstance().currentPlanAmount);

                        // currentPlanAmount -1, as set in the free branch, keeps the default order
                        // built above.
                        if (AppController.getInstance().currentPlanAmount != -1) {
                            AppController.getInstance().planKeys.clear();
                            AppController.getInstance().planKeys.add("100");
                            // An amount of 0 rebuilds the same ascending order as the default.
                            if (AppController.getInstance().currentPlanAmount == 0) {
                                for (int i = 0; i < sortedList.size(); i++) {
                                    AppController.getInstance().planKeys.add(planIdList.get(sortedList.get(i)));
                                }
                            } else {
                                // Otherwise the plan whose amount equals the current amount moves
                                // to the front, followed by the rest in sort order. Example: sort
                                // orders 1, 2, 3 for A, B, C with B matching gives 100, B, A, C,
                                // 3. With no match the ascending order is kept. parseInt throws on
                                // a non-integer amount.
                                for (int i = 0; i < sortedList.size(); i++) {
                                    if (AppController.getInstance().currentPlanAmount == Integer.parseInt(amountList.get(sortedList.get(i)))) {
                                        AppController.getInstance().planKeys.add(planIdList.get(sortedList.get(i)));
                                        // If two plans share the current amount, each match
                                        // appends a full ordering, so their ids repeat in
                                        // planKeys.
                                        for (int j = 0; j < sortedList.size(); j++) {
                                            if (j != i) {
                                                AppController.getInstance().planKeys.add(planIdList.get(sortedList.get(j)));

                                            }
                                        }
                                    }
                                }
                                // If no amount matched, only "100" is present, so the plans are
                                // appended in ascending order.
                                if (AppController.getInstance().planKeys.size() == 1) {
                                    for (int i = 0; i < sortedList.size(); i++) {
                                        AppController.getInstance().planKeys.add(planIdList.get(sortedList.get(i)));
                                    }
                                }

                            }
                            AppController.getInstance().planKeys.add("3");
                        }

                        // Attaching the adapter and dismissing the dialog happen only on the
                        // success path.
                        initializeAdapter();

                    } else {
                        AppUtilities2.getInstance().showToastAtOffset(object.getString("message"), getApplicationContext(), 112);
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    }

                } catch (Exception e) {
                    // This catches any Exception, including a NumberFormatException from
                    // Integer.parseInt or getInt. The adapter is then not attached.
                    e.printStackTrace();
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }

            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public String getUrl() {
                return String.format(ApiUrls.commercialPlansFormatUrl, "tenant");
            }

            @Override
            public void onError(VolleyError error) {
                // On a network error, the dialog is dismissed and a retry toast is shown.
                if (progressDialog != null)
                    progressDialog.dismiss();
                AppUtilities2.getInstance().showToast("Please try again, having some issue in fetching details.", CommercialTenantPlansActivity.this, 160);
            }
        }.postFormForString(Request.Method.GET);
    }


    /**
     * Reads the string as epoch milliseconds and formats it in the device's default time zone.
     * Text that does not parse as a long is returned unchanged.
     */
    private String formatDate(String numberDate) {
        try {
            Date myDate = new Date(Long.parseLong(numberDate));
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            numberDate = formatter.format(myDate);
            return numberDate;

        } catch (Exception e) {
            return numberDate;

        }


    }


    /**
     * Adds the current plan's feature lines to the front of planSummary and then loads the plan
     * list. It runs only after getCurrentPlanDetails has added the three summary lines and set a
     * non-empty currentPlanId.
     */
    public void getRemainingCurrentPlanDetails() {
        CrashLogger.logError("jordan", "getRemainingCurrentPlanDetails ");
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("jordan", "onResponse getRemainingCurrentPlanDetails  " + response);
                try {
                    JSONObject object = new JSONObject(response);

                    if (object.getString("message").equals("success")) {

                        CrashLogger.logError("jordan", "onResponse getRemainingCurrentPlanDetails  1111");
                        JSONObject summary = object.getJSONObject("data");
                        JSONObject details = summary.getJSONObject("details");
                        Iterator<?> keys = details.keys();
                        // Each line is inserted at index i, which advances only for kept entries.
                        // With two kept features, the list becomes the two features in order
                        // followed by the remaining-contacts, purchase and expiry lines.
                        int i = 0;
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            if (!details.getJSONObject(key).getString("display").contains("Personal Assistent")) {
                                // For "Rental" rows, " Service = Available" is written in place of
                                // the value, matching the plan list's treatment.
                                if (details.getJSONObject(key).getString("display").contains("Rental")) {
                                    AppController.getInstance().planSummary.add(i, details.getJSONObject(key).getString("display") + " Service = " + "Available");
                                } else {
                                    AppController.getInstance().planSummary.add(i, details.getJSONObject(key).getString("display") + " = " + details.getJSONObject(key).getString("value"));
                                }
                                i++;
                            }


                        }
                        CrashLogger.logError("jordan", "onResponse getRemainingCurrentPlanDetails  2222");

                        // The plan list is loaded only after a "success" message. A non-success
                        // message ends the chain here.
                        getPlanDetailsFromServer();
                    }

                } catch (JSONException e) {
                    CrashLogger.logError("jordan", "json exception ");
                    e.printStackTrace();
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public String getUrl() {
                // The current plan id is appended to the path. The caller checks that it is not
                // empty.
                return ApiUrls.baseUrl + "api/v1/plan_payment/tenant/plan/" + AppController.getInstance().currentPlanId;
            }

        }.postFormForString(Request.Method.GET);
    }

    /**
     * Filled by getTestimonialData, with each image path prefixed by the stored image source URL.
     */
    public ArrayList<NBTestmItem> testimonials;

    private void initExtras() {
    }

    void getTestimonialData() {
        CrashLogger.logError("jordan", "landing getTestmData()");
        // Unlike the other requests, this one is sent with postForm and handled in onJsonResponse.
        ApiRequestHandler handler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
                CrashLogger.logError("jordan", "landing getTestmData  " + response);
                // Only status 200 continues to the plan requests. Any other status loads no plans.
                if (response.optInt("status") == 200) {
                    testimonials.clear();
                    JSONArray jsonArray = response.optJSONArray("data");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                testimonials.add(new NBTestmItem(jsonObject.optString("title")
                                        , jsonObject.optString("userId")
                                        , jsonObject.optString("name")
                                        , jsonObject.optString("type")
                                        , jsonObject.optString("testimonial")
                                        , AppPreferences.getImageSourceUrl() + jsonObject.optString("img")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        CrashLogger.logDebug(TAG, "data object is null");
                    }
                    // Logged-out users get the plan list and the no-login chat path together.
                    // Logged-in users go through getCurrentPlanDetails, which chooses the path
                    // later.
                    if (!AppController.getInstance().isLoggedIn) {
                        getPlanDetailsFromServer();
                        visitorPath = getString(R.string.chat_ct_nologin);
                        chatInviteText = getString(R.string.chat_invite_ct_no_user);
                        AppUtilities2.cachedUrl = getString(R.string.chat_invite_ct_no_user);
                        checkZopimStatus();
                    } else {
                        getCurrentPlanDetails();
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

                CrashLogger.logDebug(TAG, "Volley on error response clause");
                // Dismissed here even though this chain has not shown the dialog yet.
                if (progressDialog != null)
                    progressDialog.dismiss();

            }
        };
        handler.postForm(Request.Method.GET);
    }

    private void bindChatIcon() {
        chatIcon = (ImageView) findViewById(R.id.customTBLayout);

    }

    /**
     * CHAT_INITIATED hides the prompt only when showChatWidget has already assigned chatLayout.
     * Otherwise there is nothing to hide.
     */
    private void setupChatWidget() {
        chatIcon.setOnClickListener(this);
        chatInitiatedTrigger = new ChatEvent(EventType.CHAT_INITIATED, new ChatEventListener() {
            @Override
            public void onEvent() {
                if (chatLayout != null) {
                    hideChatWidget();
                }
            }
        });
        EventBus.register(chatInitiatedTrigger);
    }

    void startZopimChat() {


        CrashLogger.logError("jordan", "startZopim");
        // Chat is set up with the chosen visitorPath. The visitor's name, email and mobile come
        // from preferences. The standard chat widget is disabled before the custom chat screen
        // opens with the invite text.
        ZopimChat.init(getString(R.string.zopimId))
                .visitorPathOne(visitorPath)
                .tags("CommercialTenantPlans")
                .build();
        VisitorInfo visitorInfo = new VisitorInfo.Builder()
                .name(AppPreferences.getUserName())
                .email(AppPreferences.getUserEmail())
                .phoneNumber(AppPreferences.getUserMobile())
                .build();

        ChatWidgetService.disable();
        ZopimChat.setVisitorInfo(visitorInfo);
        AppUtilities2.getInstance().trackEventWithParams(TAG, "ZOPIM_CHAT_INIT", new HashMap<>());
        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_TRIGGER_ZOPIM, "ANDROID_APP-TENANT_PLAN", new HashMap<>());
        Intent intent = new Intent(CommercialTenantPlansActivity.this, CustomZopimChatActivity.class);
        intent.putExtra("inviteMessage", chatInviteText);
        intent.putExtra("departmentText", "House Hunting Solutions");

        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CrashLogger.logError("jordan", "onActivityResult NbPlanActivity " + resultCode);

        // Result code 90 reloads the plan list, but only for logged-out users.
        if (resultCode == 90) {
            if (!AppController.getInstance().isLoggedIn) {
                getPlanDetailsFromServer();
            }
        }
        // Returning from the overlay settings opened with request code 2084 starts ChatHeadService
        // only if permission was granted. Chat opens in either case.
        if (requestCode == 2084) {
            //Check if the permission is granted or not.

            if (Settings.canDrawOverlays(this)) {
                //If permission is granted start floating widget service
                startService(new Intent(this, ChatHeadService.class));
            } else {
                //Permission is not available
                Toast.makeText(this,
                        "Draw over other app permission not available. Closing the application",
                        Toast.LENGTH_SHORT).show();
            }
            startZopimChat();
            if (AppController.getInstance().chatHead != null) {
                AppController.getInstance().chatHead.setChatHeadVisible(false);

            }
        }

    }

    @Override
    public void onClick(View v) {

        // Only chatIcon is registered with this listener, and it closes the screen.
        switch (v.getId()) {
            case R.id.customTBLayout:
                CrashLogger.logError("jordan", "888888 AppController.getInstance().currentPlanId " + AppController.getInstance().currentPlanId);
                finish();
                break;


        }
    }

    /**
     * The last step of every successful plan-list load. It dismisses the dialog left showing by
     * the earlier steps.
     */
    private void initializeAdapter() {
        CrashLogger.logError("jordan", "NbMyPlanActivity initializeAdapter " + AppController.getInstance().paymentFailed);
        recyclerView.setAdapter(plansAdapter);
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setupChatWidget.
        EventBus.unregister(chatInitiatedTrigger);
        // When no current plan id is known at close, the page-close event is sent.
        if (TextUtils.isEmpty(AppController.getInstance().currentPlanId)) {
            AppUtilities2.getInstance().sendFirebaseContentEvent("ChoosePlan_planPage_close");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CrashLogger.logError("jordan", "MyPlanActivity onResume");

        // The flag is cleared before the dialog is shown, so a later resume does not show it
        // again. The purchase event uses lastPlanKey.
        if (AppController.getInstance().paymentSuccess) {

            AppController.getInstance().paymentSuccess = false;
            new AlertDialog.Builder(this)
                    .setTitle("Congrats!")
                    .setMessage("Your payment is successful.")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();

            trackPlanPurchase(AppController.getInstance().lastPlanKey);

        }
        // A refresh runs only for logged-in users. The flag is cleared in any case.
        if (AppController.getInstance().planRefreshRequired) {
            AppController.getInstance().planRefreshRequired = false;
            if (AppController.getInstance().isLoggedIn) {
                getCurrentPlanDetails();
            }
        }
        if (AppController.getInstance().paymentFailed) {

            showPaymentFailureDialog();
            AppController.getInstance().paymentFailed = false;
        }
        // While a chat head exists, it is shown and the floating chat button stays hidden.
        if (AppController.getInstance().chatHead != null) {
            AppController.getInstance().chatHead.setChatHeadVisible(true);
            chatFab.setVisibility(View.GONE);
        }
    }

    FloatingActionButton chatFab;

    /**
     * Maps three commercial tenant plan ids to success events. C_TENANT_POWER maps to the Freedom
     * event name. Any other or empty key sends nothing.
     */
    private void trackPlanPurchase(String planName) {
        String event = "";
        if (TextUtils.isEmpty(planName)) {
            return;
        }
        switch (planName) {
            case "C_TENANT_ASSURE":
                event = "ChoosePlan-CommercialTenantAssure-Success";
                break;
            case "C_TENANT_POWER":
                event = "ChoosePlan-CommercialTenantFreedom-Success";
                break;
            case "C_TENANT_RELAX":
                event = "ChoosePlan-CommercialTenantRelax-Success";
                break;
        }
        if (!TextUtils.isEmpty(event))
            AppUtilities2.getInstance().sendFirebaseContentEvent(event);
    }


    /**
     * Reports a completed payment to the server. Any string response is handled as success.
     */
    public void verifyPaytmPayment(String planKey, String orderId, String refId, String eventPrefix, Map<String, String> params) {

        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PAYMENT, "Paytm_Payment_Plan_success_update", paymentParams);
                CrashLogger.logError("jordan", "onPaymentSuccess paytm success called " + response);
                if (progressDialog != null) {

                    progressDialog.dismiss();
                }
                AppUtilities2.showPaymentSuccess(CommercialTenantPlansActivity.this);
                if (AppController.getInstance().isLoggedIn) {
                    getCurrentPlanDetails();
                }
                // Both flags are cleared because the success dialog and the refresh have already
                // happened here, so onResume must not repeat them.
                AppController.getInstance().paymentSuccess = false;
                AppController.getInstance().planRefreshRequired = false;
                AppUtilities2.getInstance().trackEvent(eventPrefix + "_SUCCESS", "SUCCESS");

            }

            @Override
            public Map<String, String> buildParams() {
                // putAll runs last, so any key in params replaces the status, planKey, orderId or
                // refId set above.
                Map<String, String> params1 = super.buildParams();
                params1.put("status", "success");
                params1.put("planKey", planKey);
                params1.put("orderId", orderId);
                params1.put("refId", refId);
                if (params != null) {
                    params1.putAll(params);
                }
                CrashLogger.logError("jordan", "params " + params1);
                return params1;
            }

            @Override
            public String getUrl() {
                return ApiUrls.planPaymentResponseV2Url;
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        }.postFormForString(Request.Method.POST);
    }

    /**
     * Called from onResume when paymentFailed is set. The OK button only closes the dialog.
     */
    public void showPaymentFailureDialog() {
        CrashLogger.logError("jordan", "showFaliurDialog ");
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle("Payment Failure!")
                .setMessage("Something went wrong, please try again.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }


}
