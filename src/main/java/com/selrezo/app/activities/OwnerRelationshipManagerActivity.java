/*
 * Shows a property owner's relationship-manager screen for one premium listing: the manager's name
 * and phone, lead counts per category with badges for unseen leads, and four action tabs for
 * callback, email, voice note and feedback. onCreate either binds the property already held in
 * SelectedPropertyHolder or fetches the user's listings and keeps the premium ones. bindProperty
 * then loads the manager, and only a successful manager load starts the lead-count request.
 * SelectedPropertyHolder is static state shared across instances: the spinner writes it and
 * restarts this activity, while next and previous write it, finish, and call
 * AppUtilities.openOrmPropertyPage. Lead counts are reloaded in onResume when pendingLeadsRefresh
 * is set, and one second after any message sent through requestCountRefresh.
 */
package com.selrezo.app.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.fragments.FeedbackDialogFragment2;
import com.selrezo.app.fragments.VoiceNoteFragment2;
import com.selrezo.app.adapters.PropertyTitleAdapter;
import com.selrezo.app.models.Conversation;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.RelationshipManager;
import com.selrezo.app.services.ORMChatHeadService;
import com.selrezo.app.utilities.AnalyticsActivity;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ProgressDialogHelper;
import com.selrezo.app.utilities.ApiUrls;

import chat.ActionHandler;
import chat.ChatEvent;
import chat.ChatEventListener;
import chat.EventBus;
import chat.EventListener;
import chat.EventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the phone text, call icon, plan button and the four action
 * tabs, all routed through onClick; every other view gets an anonymous listener in setListeners.
 */
public class OwnerRelationshipManagerActivity extends AnalyticsActivity implements OnClickListener {

    /**
     * Used as the log tag, as the category of most analytics events, as the tag of the feedback
     * and voice note dialog fragments, and as the "source" value in permission events.
     */
    private final String logTag = OwnerRelationshipManagerActivity.class.getSimpleName();
    /**
     * Passed to ChatActivity.startChatForResult; onActivityResult matches it to go on to the
     * overlay check and the chat-head service.
     */
    private final int chatRequestCode = 1001;
    /**
     * Request code for the system overlay-permission screen; when it returns, the chat-head
     * service starts only if overlays are now allowed.
     */
    private final int overlayRequestCode = 1002;
    /**
     * Static so code outside an instance can reach the live screen through requestCountRefresh;
     * holds the handler of the most recently created instance, and is null once that instance is
     * destroyed.
     */
    public static Handler refreshHandler;
    /**
     * Kept so onDestroy can tell whether the static refreshHandler still belongs to this instance.
     */
    private Handler ownRefreshHandler;
    /**
     * Set by the leads-invalidated event and whenever loadLeadCounts shows an unseen-leads badge;
     * onResume consumes it by clearing it and reloading the counts once.
     */
    private boolean pendingLeadsRefresh = false;
    private ActionHandler eventSubscription;
    private ChatEvent leadsCountSubscription;
    /**
     * Null until loadRelationshipManager succeeds; the email, feedback, chat and save-contact
     * actions check it and stop with a toast or do nothing while it is null.
     */
    private RelationshipManager relationshipManager;
    /**
     * Either "Tenant" or "Buyer", set by bindProperty; it prefixes the rejected and interested
     * labels, giving for example "Buyers Rejected", and is passed to the leads screen.
     */
    private String tenantOrBuyerLabel = "Tenant";
    private TextView ownerNameText;
    private TextView phoneText;
    private Button ownerPlanButton;
    private RelativeLayout ownerPlanLayout;
    private TextView inProgressCountText;
    private TextView feedbackCountText;
    private TextView rejectedCountText;
    private TextView newCountText;
    private TextView freshCountText;
    private TextView inProgressBadgeText;
    private TextView feedbackBadgeText;
    private TextView rejectedBadgeText;
    private TextView newBadgeText;
    private TextView freshBadgeText;
    private Button nextPropertyButton;
    private Button previousPropertyButton;
    /**
     * The nearest premium properties after and before the current one in the holder list, found by
     * bindProperty; a null value disables the matching button.
     */
    private PropertyItem nextProperty;
    private PropertyItem previousProperty;
    private ImageView backButton;
    private TextView unreadCountText;
    private TextView rejectedLabel;
    private TextView interestedLabel;
    private ConstraintLayout chatLayout;
    private TextView saveContactView;
    private Conversation conversation;
    /**
     * Toggle state of the four tabs; onClick flips the tapped one and updateTabColors clears the
     * others, so after a tap at most one of these is true.
     */
    private boolean callbackSelected;
    private boolean emailSelected;
    private boolean voiceNoteSelected;
    private boolean feedbackSelected;
    private final String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.RECORD_AUDIO
    };
    /**
     * Set when every requested permission was granted; onResume shows the voice note sheet and
     * clears it.
     */
    private boolean recorderPending = false;

    private LinearLayout callbackLayout;
    private LinearLayout emailLayout;
    private LinearLayout voiceNoteLayout;
    private LinearLayout feedbackLayout;
    private ImageView callIcon;
    private ImageView callbackIcon;
    private ImageView emailIcon;
    private ImageView voiceNoteIcon;
    private ImageView feedbackIcon;
    private TextView callbackLabel;
    private TextView emailLabel;
    private TextView voiceNoteLabel;
    private TextView feedbackLabel;
    private TextView titleText;
    private TextView rentText;
    private TextView productTypeText;
    /**
     * The property this screen shows, set only by bindProperty from the holder; the request
     * methods put its id in their URLs and return early with a toast while it is null.
     */
    private PropertyItem currentProperty;
    private Spinner propertySpinner;
    private TextView singlePropertyTitle;
    private Button switchPropertyButton;
    private TextView emptyInfoText;
    private View contentView;
    private View emptyView;
    private RelativeLayout rejectedLeadsLayout;
    private RelativeLayout feedbackLeadsLayout;
    private RelativeLayout newLeadsLayout;
    private RelativeLayout inProgressLayout;
    private RelativeLayout freshLeadsLayout;
    /**
     * Value of the "propertyId" intent extra; only parseProperties reads it, to choose the first
     * property shown when nothing is selected yet.
     */
    private String propertyIdExtra;

    /**
     * Used when the user is logged out, when the manager cannot be loaded, and when there are no
     * premium listings; it reveals the plan button and its layout over the content.
     */
    private void showEmptyState() {
        ownerPlanButton.setVisibility(View.VISIBLE);
        ownerPlanLayout.setVisibility(View.VISIBLE);
        ownerPlanLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // consumes taps so they don't reach the views behind
            }
        });
    }

    /**
     * Builds the screen in a fixed order: views, listeners, the intent extra, event subscriptions,
     * property binding or fetching, the refresh handler, then the unread-count subscription.
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_relationship_manager);
        setActionBarTitle("Relationship Manager");

        // bindViews must run before setListeners and every later step, since those dereference the
        // view fields it fills.
        bindViews();
        setListeners();
        // Read before fetchProperties starts, so parseProperties, running later in the
        // asynchronous response, can match it.
        if (getIntent() != null && getIntent().hasExtra("propertyId")) {
            propertyIdExtra = getIntent().getStringExtra("propertyId");
        }
        // Only raises a flag instead of reloading at once; the reload happens in onResume, so
        // several invalidations while another screen is in front cause one reload when the user
        // comes back.
        leadsCountSubscription = new ChatEvent(EventType.ORM_LEADS_COUNT_INVALIDATED, new ChatEventListener() {
            @Override
            public void onEvent() {
                pendingLeadsRefresh = true;
            }
        });
        EventBus.register(leadsCountSubscription);

        // Three paths: logged in with the holder already filled binds at once, logged in without
        // it fetches listings, logged out shows the empty state.
        if (AppPreferences.isLoggedIn()) {
            if (SelectedPropertyHolder.getPropertyItemList() != null && SelectedPropertyHolder.getPropertyItem() != null) {
                // keep only premium listings
                List<PropertyItem> premiumOnly = filterPremium(SelectedPropertyHolder.getPropertyItemList());
                // Replaces the shared list with a new list holding only premium items, so the
                // adapter, the spinner and the next/previous scan in bindProperty see premium
                // properties only.
                SelectedPropertyHolder.setPropertyItemList(premiumOnly);
                bindProperty();
            } else {
                fetchProperties();
            }
        } else {
            showEmptyState();
        }
        // Content is made visible for logged-in users before any data arrives; the logged-out path
        // leaves it as the layout declares.
        if (AppPreferences.isLoggedIn()) {
            contentView.setVisibility(View.VISIBLE);
        }
        // Created on the main thread in onCreate, so handleMessage runs there; the message content
        // is ignored and every message schedules loadLeadCounts one second later, skipped if the
        // activity is finishing by then.
        OwnerRelationshipManagerActivity.refreshHandler = ownRefreshHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {
                        if (!isFinishing())
                            loadLeadCounts();
                    }
                };
                handler.postDelayed(r, 1 * 1000);

            }

        };

        //unread count
        eventSubscription = new ActionHandler(EventType.ORM_EVENT_COUNT_UPDATE, new EventListener() {
            @Override
            public void onEvent(Bundle bundle) {
                try {
                    updateUnreadBadge();
                } catch (Exception exception) {
                    CrashLogger.logException(exception);
                }
            }
        });
        // ORM_EVENT_COUNT_UPDATE events redraw the unread chat badge from AppController's map; any
        // exception is logged instead of propagating into the event bus.
        EventBus.register(eventSubscription);
        AppUtilities2.getInstance().sendFirebaseContentEvent("PageOpen_ORM");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the helper's dialog for this activity, which the manager, lead-count or callback
        // requests may have left showing if no response came before the screen closed.
        ProgressDialogHelper.removeDialogFor(this);
        if (leadsCountSubscription != null) {
            EventBus.unregister(leadsCountSubscription);
        }
        if (eventSubscription != null)
            EventBus.unregister(eventSubscription);
        // Selecting another property in the spinner starts a new instance before this one
        // finishes, and the new onCreate overwrites refreshHandler; the identity check keeps that
        // newer handler from being cleared.
        if (OwnerRelationshipManagerActivity.refreshHandler == ownRefreshHandler)
            OwnerRelationshipManagerActivity.refreshHandler = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 is the one requestStoragePermissions passes on both SDK branches; results
        // for other codes are ignored.
        if (requestCode == 1) {
            ArrayList<String> deniedPermissions = new ArrayList<>();
            ArrayList<String> allowedPermissions = new ArrayList<>();

            // grantResults runs parallel to permissions, so each index sorts one permission into
            // the granted or the denied list. If both arrays are empty, the denied list stays
            // empty and the all-granted branch runs.
            for (int permissionIndex = 0; permissionIndex < permissions.length; permissionIndex++) {
                if (grantResults[permissionIndex] != PackageManager.PERMISSION_GRANTED) {
                    CrashLogger.logVerbose(logTag, "denied: " + permissions[permissionIndex]);
                    deniedPermissions.add(permissions[permissionIndex]);
                } else {
                    allowedPermissions.add(permissions[permissionIndex]);
                }
            }
            // Greys every tab except email, which clears the voice note highlight set on tap
            // whichever way the permissions went.
            updateTabColors(R.id.ll_email_tab);
            if (deniedPermissions.size() == 0) {
                // all permissions granted
                CrashLogger.logVerbose(logTag, "lets start recorder");
                // The sheet is shown from onResume rather than here; onResume runs after this
                // callback as the activity returns from the system permission dialog.
                recorderPending = true;
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("source", logTag);
                for (String permission : allowedPermissions) {
                    // One analytics event per granted permission, named "permitted_" followed by
                    // the permission string.
                    AppUtilities2.getInstance().sendEventWithParams("cne_custom_event", "permitted_" + permission + "_access", hashMap);
                }
            } else {
                // Partial or full denial: a toast, then one event per denied and per granted
                // permission; the recorder is not started.
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.permission_not_granted), this, 112);
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("source", logTag);
                for (String permission : deniedPermissions) {
                    AppUtilities2.getInstance().sendEventWithParams("cne_custom_event", "denied_" + permission + "_access", hashMap);
                }
                for (String permission : allowedPermissions) {
                    AppUtilities2.getInstance().sendEventWithParams("cne_custom_event", "permitted_" + permission + "_access", hashMap);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingLeadsRefresh) {
            // Cleared before the load, so a badge found by this very load sets it again for the
            // next resume.
            pendingLeadsRefresh = false;
            loadLeadCounts();
        }
        if (recorderPending) {
            showVoiceNoteSheet();
            recorderPending = false;
        }
        // Runs on every resume, including the first one; when onCreate bound a held property,
        // bindProperty has already started one manager load, so a second request goes out. While
        // the fetch is still pending, currentProperty is null and loadRelationshipManager only
        // shows a toast.
        if (AppController.getInstance().isUserLoggedIn) {
            if (SelectedPropertyHolder.getPropertyItem() != null)
                loadRelationshipManager();
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab case toggles its own flag and colors, runs its action only when becoming
        // selected, and then calls updateTabColors with its own id so no other tab stays
        // highlighted.
        switch (v.getId()) {
            case R.id.iv_phone_icon:
            case R.id.tv_rm_phone:
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call; the dial is skipped when the SIM is not ready, while the analytics event
                // is still sent.
                if (AppUtilities2.isSimReady(OwnerRelationshipManagerActivity.this)) {
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                    dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The number comes from the phone text, which loadRelationshipManager fills
                    // with the phone including its code; before that load, whatever text the
                    // layout holds is dialed.
                    dialIntent.setData(Uri.parse("tel:" + phoneText.getText().toString()));
                    startActivity(dialIntent);
                }
                AppUtilities2.getInstance().sendEventWithParams(logTag, "call_from_number_tap", new HashMap<String, String>());
                return;
            case R.id.btn_rm_plan_cta:
                // A configuration flag picks the hybrid web plan page over the native
                // NbMyOwnerPlanActivity.
                if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                    HybridGenericActivity.start(this, AppPreferences.getPlanUrls().getNb_residential_owner_url());
                } else {
                    startActivity(new Intent(this, NbMyOwnerPlanActivity.class));
                }
                Map<String, String> hm = new HashMap<>();

                // User fields are added only when logged in; a logged-out tap sends the event with
                // an empty map.
                if (AppController.getInstance().isUserLoggedIn) {
                    hm.put("user_id", AppPreferences.getUserId());
                    hm.put("user_name", AppPreferences.getUserName());
                    hm.put("user_phone", AppPreferences.getUserMobile());
                }
                AppUtilities2.getInstance().sendEventWithParams(logTag, "CLICK_GET_ORM_FROM_ORM_LANDING", hm);
                return;

            case R.id.ll_callback_tab:
                // A second tap on a highlighted tab only greys it again; no action runs.
                if (callbackSelected) {
                    callbackSelected = false;
                    callbackLabel.setTextColor(Color.parseColor("#808080"));
                    callbackIcon.setColorFilter(Color.parseColor("#808080"));
                } else {
                    callbackSelected = true;
                    callbackLabel.setTextColor(Color.parseColor("#FD3753"));
                    callbackIcon.setColorFilter(Color.parseColor("#FD3753"));
                    // After the request is sent, a delayed updateTabColors for the feedback tab
                    // greys callback, email and voice note two seconds later, returning this tab
                    // to grey.
                    requestCallback();
                    AppUtilities2.getInstance().sendEventWithParams(logTag, "request_callback", new HashMap<String, String>());
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        public void run() {
                            updateTabColors(R.id.ll_feedback_tab);
                        }
                    };
                    handler.postDelayed(r, 2000);

                }
                updateTabColors(R.id.ll_callback_tab);
                break;
            case R.id.ll_email_tab:
                if (emailSelected) {
                    emailSelected = false;
                    emailLabel.setTextColor(Color.parseColor("#808080"));
                    emailIcon.setColorFilter(Color.parseColor("#808080"));
                } else {
                    emailSelected = true;
                    emailLabel.setTextColor(Color.parseColor("#FD3753"));
                    emailIcon.setColorFilter(Color.parseColor("#FD3753"));
                    // With no manager loaded there is no address to write to; the tab is greyed
                    // one second later through updateTabColors for the callback tab, and the
                    // return skips the updateTabColors call at the end of this case.
                    if (relationshipManager == null) {
                        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.server_is_busy), OwnerRelationshipManagerActivity.this, 112);
                        Handler handler = new Handler();
                        Runnable r = new Runnable() {
                            public void run() {
                                updateTabColors(R.id.ll_callback_tab);
                            }
                        };
                        handler.postDelayed(r, 1000);
                        return;
                    }
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse("mailto:")); // only email apps should handle this
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{relationshipManager.getEmail()});
                    // The CC address depends on the product type: BUY, COMMERCIAL_BUY and
                    // COMMERCIAL_RENT get one support address, every other type the other, the
                    // same split the save-contact action uses. currentProperty is set here, since
                    // a non-null manager can only come from loadRelationshipManager, which returns
                    // early without a property.
                    if (currentProperty.getProductType() == PropertyItem.ProductType.BUY || currentProperty.getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY || currentProperty.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT)
                        emailIntent.putExtra(Intent.EXTRA_CC, new String[]{"seller-support@homes.example"});
                    else
                        emailIntent.putExtra(Intent.EXTRA_CC, new String[]{"owner-support@homes.example"});
                    // When no app can handle mailto, nothing starts, but the event is still sent
                    // and the tab greys after two seconds.
                    if (emailIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(emailIntent);
                    }
                    AppUtilities2.getInstance().sendEventWithParams(logTag, "send_email", new HashMap<String, String>());
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        public void run() {
                            updateTabColors(R.id.ll_feedback_tab);
                        }
                    };
                    handler.postDelayed(r, 2000);
                }
                updateTabColors(R.id.ll_email_tab);

                break;
            case R.id.ll_voice_note_tab:
                if (!voiceNoteSelected) {
                    voiceNoteSelected = true;
                    voiceNoteLabel.setTextColor(Color.parseColor("#FD3753"));
                    voiceNoteIcon.setColorFilter(Color.parseColor("#FD3753"));
                    for (String permission : storagePermissions) {
                        if ((AppUtilities.instance.isAndroid13PlusFlag() && AppUtilities.instance.isPermissionDenied(this, Manifest.permission.READ_MEDIA_IMAGES))
                                || (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                            break;
                        }
                    }
                    // On devices where the Android 13+ flag holds, a denied READ_MEDIA_IMAGES or
                    // READ_MEDIA_AUDIO triggers the request. Otherwise a denied
                    // WRITE_EXTERNAL_STORAGE (checked only below 13) or a denied RECORD_AUDIO
                    // does; for example, Android 12 with storage granted but microphone denied
                    // takes the second branch.
                    if (AppUtilities.instance.isAndroid13PlusFlag() && (AppUtilities.instance.isPermissionDenied(this, Manifest.permission.READ_MEDIA_IMAGES) || AppUtilities.instance.isPermissionDenied(this, Manifest.permission.READ_MEDIA_AUDIO))) {
                        requestStoragePermissions();
                    } else if ((!AppUtilities.instance.isAndroid13PlusFlag() && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)) {
                        requestStoragePermissions();
                    } else {
                        // All permissions already granted: the sheet opens at once and the tab
                        // greys after two seconds.
                        showVoiceNoteSheet();
                        Handler h = new Handler();
                        Runnable r = new Runnable() {
                            public void run() {
                                updateTabColors(R.id.ll_feedback_tab);
                            }
                        };
                        h.postDelayed(r, 2000);
                    }
                } else {
                    voiceNoteSelected = false;
                    voiceNoteLabel.setTextColor(Color.parseColor("#808080"));
                    voiceNoteIcon.setColorFilter(Color.parseColor("#808080"));
                }
                // On the permission path, requestStoragePermissions or the permission result later
                // calls updateTabColors for the email tab, which also greys this tab.
                updateTabColors(R.id.ll_voice_note_tab);
                break;

            case R.id.ll_feedback_tab:
                if (feedbackSelected) {
                    feedbackSelected = false;
                    feedbackLabel.setTextColor(Color.parseColor("#808080"));
                    feedbackIcon.setColorFilter(Color.parseColor("#808080"));
                } else {
                    feedbackSelected = true;
                    feedbackLabel.setTextColor(Color.parseColor("#FD3753"));
                    feedbackIcon.setColorFilter(Color.parseColor("#FD3753"));
                    // Same guard as the email tab: without a manager, toast, grey after one
                    // second, and skip the final updateTabColors call.
                    if (relationshipManager == null) {
                        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.server_is_busy), OwnerRelationshipManagerActivity.this, 112);

                        Handler handler = new Handler();
                        Runnable r = new Runnable() {
                            public void run() {
                                updateTabColors(R.id.ll_callback_tab);
                            }
                        };
                        handler.postDelayed(r, 1000);
                        return;
                    }

                    // The feedback dialog receives view type 2, the manager's name and the current
                    // property id, and is shown under logTag.
                    FeedbackDialogFragment2 feedbackDialogFragment = new FeedbackDialogFragment2();
                    Bundle bundle = new Bundle();
                    bundle.putInt("view_type", 2);
                    bundle.putString("rm_name", relationshipManager.getName());
                    bundle.putString("propertyId", currentProperty.getPropertyID());
                    feedbackDialogFragment.setArguments(bundle);
                    feedbackDialogFragment.show(getSupportFragmentManager(), logTag);
                    AppUtilities2.getInstance().sendEventWithParams(logTag, "feedback_form", new HashMap<String, String>());
                    // Two seconds later, updateTabColors for the email tab greys feedback,
                    // callback and voice note.
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        public void run() {
                            updateTabColors(R.id.ll_email_tab);
                        }
                    };
                    handler.postDelayed(r, 2000);
                }
                updateTabColors(R.id.ll_feedback_tab);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chat's resultCode and data are ignored; any return from the chat goes on to the
        // overlay check.
        if (requestCode == chatRequestCode) {
            // Without overlay permission, opens this app's page in the system overlay settings,
            // addressed by a package: URI, and waits for overlayRequestCode.
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, overlayRequestCode);
            } else {
                // The chat-head service receives AppController's conversation list as an extra.
                startService(new Intent(this, ORMChatHeadService.class)
                        .putExtra("conversation_list", AppController.getInstance().getConversationList()));
            }
        } else if (requestCode == overlayRequestCode) {
            // Starts the service only if the user granted overlays on the settings page; otherwise
            // nothing happens.
            if (Settings.canDrawOverlays(this)) {
                startService(new Intent(this, ORMChatHeadService.class).putExtra("conversation_list", AppController.getInstance().getConversationList()));
            }
        }
    }

    private void requestStoragePermissions() {
        // True when the system advises an explanation for either storage or microphone; then a
        // dialog comes first and the request is made only when OK is tapped.
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO);

        if (shouldProvideRationale) {
            CrashLogger.logVerbose(logTag, "show explanation");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String okText = getString(android.R.string.ok);

            // Only a positive button is set, so closing the dialog without OK makes no request.
            builder.setView(R.layout.layout_permission);
            builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Under the Android 13+ flag the permission set comes from
                    // getMediaRecordPermissions, otherwise storage plus audio; both use request
                    // code 1, which onRequestPermissionsResult expects.
                    if (AppUtilities.instance.isAndroid13PlusFlag())
                        ActivityCompat
                                .requestPermissions(OwnerRelationshipManagerActivity.this, AppUtilities.instance.getMediaRecordPermissions(), 1);
                    else
                        ActivityCompat
                                .requestPermissions(OwnerRelationshipManagerActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 1);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            // Greys the voice note tab, along with callback and feedback, while the explanation
            // dialog is up.
            updateTabColors(R.id.ll_email_tab);
        } else {
            if (AppUtilities.instance.isAndroid13PlusFlag()) {
                ActivityCompat
                        .requestPermissions(this, AppUtilities.instance.getMediaRecordPermissions(), 1);
            } else {
                ActivityCompat
                        .requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                                1);
            }
            CrashLogger.logVerbose(logTag, "no need to show explanation. Just request the permission");
        }

    }

    // deselects and greys out every tab other than the given one
    private void updateTabColors(int id) {
        // Only the flags and colors of the other three tabs change; the given tab's own state is
        // left as the caller set it. An id outside the four tabs changes nothing.
        switch (id) {
            case R.id.ll_callback_tab:
                feedbackSelected = false;
                voiceNoteSelected = false;
                emailSelected = false;
                emailLabel.setTextColor(Color.parseColor("#808080"));
                emailIcon.setColorFilter(Color.parseColor("#808080"));
                voiceNoteLabel.setTextColor(Color.parseColor("#808080"));
                voiceNoteIcon.setColorFilter(Color.parseColor("#808080"));
                feedbackLabel.setTextColor(Color.parseColor("#808080"));
                feedbackIcon.setColorFilter(Color.parseColor("#808080"));
                break;
            case R.id.ll_email_tab:
                feedbackSelected = false;
                voiceNoteSelected = false;
                callbackSelected = false;
                callbackLabel.setTextColor(Color.parseColor("#808080"));
                callbackIcon.setColorFilter(Color.parseColor("#808080"));
                voiceNoteLabel.setTextColor(Color.parseColor("#808080"));
                voiceNoteIcon.setColorFilter(Color.parseColor("#808080"));
                feedbackLabel.setTextColor(Color.parseColor("#808080"));
                feedbackIcon.setColorFilter(Color.parseColor("#808080"));
                break;
            case R.id.ll_feedback_tab:
                voiceNoteSelected = false;
                emailSelected = false;
                callbackSelected = false;
                callbackLabel.setTextColor(Color.parseColor("#808080"));
                callbackIcon.setColorFilter(Color.parseColor("#808080"));
                emailLabel.setTextColor(Color.parseColor("#808080"));
                emailIcon.setColorFilter(Color.parseColor("#808080"));
                voiceNoteLabel.setTextColor(Color.parseColor("#808080"));
                voiceNoteIcon.setColorFilter(Color.parseColor("#808080"));
                break;
            case R.id.ll_voice_note_tab:
                feedbackSelected = false;
                emailSelected = false;
                callbackSelected = false;
                callbackLabel.setTextColor(Color.parseColor("#808080"));
                callbackIcon.setColorFilter(Color.parseColor("#808080"));
                emailLabel.setTextColor(Color.parseColor("#808080"));
                emailIcon.setColorFilter(Color.parseColor("#808080"));
                feedbackLabel.setTextColor(Color.parseColor("#808080"));
                feedbackIcon.setColorFilter(Color.parseColor("#808080"));
                break;
            default:
                break;
        }
    }

    /**
     * Always returns a new list, never null: a null source gives an empty list, and an exception
     * during the loop, such as a null element, is logged and the items already kept are returned.
     */
    private List<PropertyItem> filterPremium(List<PropertyItem> source) {
        List<PropertyItem> filtered = new ArrayList<>();
        if (source != null) {
            try {
                for (PropertyItem item : source) {
                    if (item.isPremium()) {
                        filtered.add(item);
                    }
                }
            } catch (Exception exception) {
                CrashLogger.logException(exception);
            }
        }
        return filtered;
    }

    /**
     * Shows the progress dialog and GETs the manager for the current property. On success the
     * dialog stays up and loadLeadCounts takes over showing and dismissing it; every failure path
     * shows the empty state and dismisses it.
     */
    private void loadRelationshipManager() {
        if (currentProperty == null) {
            AppUtilities2.getInstance().showToastAtOffset(getString(R.string.server_is_busy), this, 112);
            return;
        }

        ProgressDialogHelper.forActivity(this).show();

        ApiRequestHandler handler = new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {
                boolean success = false;
                try {
                    // An empty response shows no toast but leaves success false, so the finally
                    // block still shows the empty state.
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jObj = new JSONObject(response);
                        // This response is checked on "statusCode", while the lead-count and
                        // callback responses are checked on "status".
                        if (jObj.optInt("statusCode") == 200) {
                            JSONObject otherParams = jObj.optJSONObject("otherParams");
                            // The manager's chat user id comes from otherParams and is "" when
                            // that object is absent; the chat action refuses to start while it is
                            // empty.
                            String rmUserId = "";
                            if (otherParams != null) {
                                rmUserId = otherParams.optString("rmUserId");
                            }
                            JSONObject rmObject = jObj.optJSONObject("data");
                            if (rmObject != null) {
                                success = true;
                                relationshipManager = new RelationshipManager(
                                        rmObject.optString("id"),
                                        rmObject.optString("name"),
                                        rmObject.optString("email"),
                                        rmObject.optString("phone1"),
                                        rmUserId);
                                // Saved to preferences so requestCallback can name the manager in
                                // its confirmation.
                                AppPreferences.saveRelationshipManager(
                                        relationshipManager.getID(),
                                        relationshipManager.getName(),
                                        relationshipManager.getEmail(),
                                        relationshipManager.getPhone(),
                                        relationshipManager.getRmUserId());
                                ownerNameText.setText(relationshipManager.getName());
                                // The phone with its code is what the dial intent later reads back
                                // from this view.
                                phoneText.setText(relationshipManager.getPhoneWithCode());
                                updateUnreadBadge();
                            } else {
                                // A 200 response without data: the server's message (empty if
                                // none) as a toast, and a blank_rm event with the user's id and
                                // phone.
                                AppUtilities2.getInstance().showToastAtOffset(jObj.optString("message", ""), OwnerRelationshipManagerActivity.this, 112);
                                Map<String, String> hm = new HashMap<>();
                                hm.put("user_id", AppPreferences.getUserId());
                                hm.put("user_phone", AppPreferences.getUserMobile());
                                AppUtilities2.getInstance().sendEventWithParams(logTag, "blank_rm", hm);
                            }
                        } else {
                            AppUtilities2.getInstance().showToastAtOffset(jObj.optString("message", ""), OwnerRelationshipManagerActivity.this, 112);
                        }
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.server_is_busy), OwnerRelationshipManagerActivity.this, 112);
                } finally {
                    // The finally block also runs after a parse exception, so a bad body gives the
                    // busy toast plus the empty state; on success the dismissal is left to
                    // loadLeadCounts.
                    if (!success) {
                        showEmptyState();
                        ProgressDialogHelper.forActivity(OwnerRelationshipManagerActivity.this).dismiss();
                    } else {
                        loadLeadCounts();
                    }
                }
            }

            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public String getUrl() {
                // Built when the request is made, from the current property's id.
                return ApiUrls.rmOwnerRmUrl + "?" + "propertyId=" + currentProperty.getPropertyID();
            }

            @Override
            public void onError(VolleyError error) {
                // On a network or HTTP error: empty state, dismiss, busy toast.
                super.onError(error);
                showEmptyState();
                ProgressDialogHelper.forActivity(OwnerRelationshipManagerActivity.this).dismiss();
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.server_is_busy), OwnerRelationshipManagerActivity.this, 112);
            }
        };

        handler.postFormForString(Request.Method.GET);
    }

    /**
     * GETs total and unseen lead counts for the current property, fills the five counters and
     * badges, and records a visit on a 200 response. It is started after a manager load, by the
     * refresh handler, and from onResume.
     */
    private void loadLeadCounts() {
        if (currentProperty == null) {
            AppUtilities2.getInstance().showToastAtOffset(getString(R.string.server_is_busy), this, 112);
            return;
        }

        ProgressDialogHelper.forActivity(this).show();

        ApiRequestHandler handler = new ApiRequestHandler() {
            // Keys read from both totalLeadCounts and notSeenLeadCounts: FRESH_LEADS feeds the
            // fresh counter and badge, NEW_LEADS the new ones, IN_PROGRESS_LEADS the in-progress
            // ones, FEEDBACK_LEADS the feedback ones and REJECTED_BY_CUSTOMER_LEADS the rejected
            // ones.
            private String inProgressLeadsKey = "IN_PROGRESS_LEADS";
            private String newLeadsKey = "NEW_LEADS";
            private String feedbackLeadsKey = "FEEDBACK_LEADS";
            private String rejectedLeadsKey = "REJECTED_BY_CUSTOMER_LEADS";
            private String freshLeadsKey = "FRESH_LEADS";

            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public void onStringResponse(String response) {
                boolean success = false;
                try {
                    // A body that is not valid JSON raises JSONException, caught below, which
                    // leaves success false and shows the busy toast.
                    JSONObject jObj = new JSONObject(response);
                    // Status 200 counts as success even without a data object; the counters then
                    // keep their previous text.
                    if (jObj.optInt("status") == 200) {
                        success = true;
                        JSONObject data = jObj.optJSONObject("data");
                        if (data != null) {
                            JSONObject total = data.optJSONObject("totalLeadCounts");
                            if (total != null) {
                                // optInt gives 0 for a missing key, so an absent category shows
                                // "0".
                                freshCountText.setText(String.valueOf(total.optInt(freshLeadsKey)));
                                inProgressCountText.setText(String.valueOf(total.optInt(inProgressLeadsKey)));
                                feedbackCountText.setText(String.valueOf(total.optInt(feedbackLeadsKey)));
                                rejectedCountText.setText(String.valueOf(total.optInt(rejectedLeadsKey)));
                                newCountText.setText(String.valueOf(total.optInt(newLeadsKey)));
                            }
                            JSONObject notSeen = data.optJSONObject("notSeenLeadCounts");
                            if (notSeen != null) {
                                // Example: IN_PROGRESS_LEADS at 3 in notSeenLeadCounts shows "3 "
                                // plus the orm_new_leads_text1 string, makes the badge visible and
                                // sets pendingLeadsRefresh; 0 or a missing key hides it.
                                if (notSeen.optInt(inProgressLeadsKey) > 0) {
                                    inProgressBadgeText.setText(notSeen.optInt(inProgressLeadsKey) + " " + getString(R.string.orm_new_leads_text1));
                                    inProgressBadgeText.setVisibility(View.VISIBLE);
                                    // With the flag set, the next onResume reloads the counts, so
                                    // badges are refreshed when the user comes back to this
                                    // screen.
                                    pendingLeadsRefresh = true;
                                } else {
                                    inProgressBadgeText.setVisibility(View.GONE);
                                }

                                // The local names map to keys as follows: newOrphCount reads
                                // FRESH_LEADS, orphBadgeCount reads NEW_LEADS, wishCount reads
                                // FEEDBACK_LEADS.
                                int newOrphCount = notSeen.optInt(freshLeadsKey);
                                int orphBadgeCount = notSeen.optInt(newLeadsKey);
                                int rejectedCount = notSeen.optInt(rejectedLeadsKey);
                                int wishCount = notSeen.optInt(feedbackLeadsKey);

                                if (newOrphCount > 0) {
                                    freshBadgeText.setText(newOrphCount + " " + (newOrphCount > 1 ? OwnerRelationshipManagerActivity.this : OwnerRelationshipManagerActivity.this).getString(R.string.orm_new_leads_text1));
                                    freshBadgeText.setVisibility(View.VISIBLE);
                                    pendingLeadsRefresh = true;
                                } else {
                                    freshBadgeText.setVisibility(View.GONE);
                                }

                                if (wishCount > 0) {
                                    feedbackBadgeText.setText(wishCount + " " + (wishCount > 1 ? OwnerRelationshipManagerActivity.this : OwnerRelationshipManagerActivity.this).getString(R.string.orm_new_leads_text1));
                                    feedbackBadgeText.setVisibility(View.VISIBLE);
                                    pendingLeadsRefresh = true;
                                } else {
                                    feedbackBadgeText.setVisibility(View.GONE);
                                }

                                if (rejectedCount > 0) {
                                    rejectedBadgeText.setText(rejectedCount + " " + (rejectedCount > 1 ? OwnerRelationshipManagerActivity.this : OwnerRelationshipManagerActivity.this).getString(R.string.orm_new_leads_text1));
                                    rejectedBadgeText.setVisibility(View.VISIBLE);
                                    pendingLeadsRefresh = true;
                                } else {
                                    rejectedBadgeText.setVisibility(View.GONE);
                                }

                                if (orphBadgeCount > 0) {
                                    newBadgeText.setText(orphBadgeCount + " " + (orphBadgeCount > 1 ? OwnerRelationshipManagerActivity.this : OwnerRelationshipManagerActivity.this).getString(R.string.orm_new_leads_text1));
                                    newBadgeText.setVisibility(View.VISIBLE);
                                    pendingLeadsRefresh = true;
                                } else {
                                    newBadgeText.setVisibility(View.GONE);
                                }
                            }
                        }
                        // A visit is recorded for this property through AppPreferences only after
                        // a 200 response.
                        AppPreferences.setOrmVisitTimeStamp(currentProperty.getPropertyID());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A non-200 status and a parse failure both end here; the dialog is dismissed
                // below in either case.
                if (!success) {
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.server_is_busy), OwnerRelationshipManagerActivity.this, 112);
                }

                // The dismissal is skipped once the activity is finishing; onDestroy's
                // removeDialogFor covers that case.
                if (OwnerRelationshipManagerActivity.this != null && !OwnerRelationshipManagerActivity.this.isFinishing()) {
                    ProgressDialogHelper.forActivity(OwnerRelationshipManagerActivity.this).dismiss();
                }
            }

            @Override
            public String getUrl() {
                // Sends one last-visit value per category, read from AppPreferences under the
                // property id, plus the property id itself. The map is a double-brace anonymous
                // HashMap, so the order of parameters in the query string is whatever
                // buildQueryString2 gets from iterating it.
                HashMap<String,String> hashParams = new HashMap<String, String>() {{
                    put("newLeads", String.valueOf(AppPreferences.getOrmVisitDetails("orm_new_leads_last_visit", currentProperty.getPropertyID())));
                    put("inProgressLeads", String.valueOf(AppPreferences.getOrmVisitDetails("orm_interested_leads_last_visit", currentProperty.getPropertyID())));
                    put("rejectedLeads", String.valueOf(AppPreferences.getOrmVisitDetails("orm_rejected_leads_last_visit", currentProperty.getPropertyID())));
                    put("feedbackLeads", String.valueOf(AppPreferences.getOrmVisitDetails("orm_wishlisted_leads_last_visit", currentProperty.getPropertyID())));
                    put("freshLeads", String.valueOf(AppPreferences.getOrmVisitDetails("orm_fresh_leads_last_visit", currentProperty.getPropertyID())));
                    put("propertyId", currentProperty.getPropertyID());
                }};
                return ApiUrls.rmOwnerLeadCountsUrl + AppUtilities2.buildQueryString2(hashParams);
            }

            @Override
            public void onError(VolleyError error) {
                // On error the counters keep their previous values; only a toast and the dismissal
                // happen.
                super.onError(error);
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.server_is_busy), OwnerRelationshipManagerActivity.this, 112);
                error.printStackTrace();
                ProgressDialogHelper.forActivity(OwnerRelationshipManagerActivity.this).dismiss();
            }
        };

        handler.postFormForString(Request.Method.GET);
    }

    /**
     * The integer tells ORMLeadsActivity which category to open: setListeners passes 5 for fresh,
     * 1 for new, 2 for in progress, 3 for feedback and 4 for rejected. The manager extra is null
     * if it has not loaded yet.
     */
    private void openLeads(int viewMode) {
        try {
            if (currentProperty != null) {
                startActivity(new Intent(OwnerRelationshipManagerActivity.this, ORMLeadsActivity.class)
                        .putExtra("relationship_manager", relationshipManager)
                        .putExtra("view_mode", viewMode)
                        .putExtra("property_id", currentProperty.getPropertyID())
                        .putExtra("tenant_or_buyer", tenantOrBuyerLabel));
            } else {
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.server_is_busy), OwnerRelationshipManagerActivity.this, 112);
            }
        } catch (Exception exception) {
            CrashLogger.logException(exception);
        }
    }

    /**
     * POSTs a callback request for the current property, with the property id in the query string;
     * buildParams adds nothing to the base parameters.
     */
    private void requestCallback() {
        if (currentProperty == null) {
            AppUtilities2.getInstance().showToastAtOffset(getString(R.string.server_is_busy), this, 112);
            return;
        }
        ProgressDialogHelper.forActivity(this).show();

        ApiRequestHandler handler = new ApiRequestHandler() {
            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public void onStringResponse(String response) {
                boolean success = false;
                try {
                    JSONObject jObj = new JSONObject(response);
                    // On status 200 a confirmation dialog names the manager read from
                    // AppPreferences, where loadRelationshipManager saved it, and the progress
                    // dialog is dismissed; the OK button only closes the dialog.
                    if (jObj.optInt("status") == 200) {
                        success = true;

                        AlertDialog.Builder builder = new AlertDialog.Builder(OwnerRelationshipManagerActivity.this);
                        String okText = getString(android.R.string.ok);
                        builder.setMessage(
                                "Call back request has been sent!\n" +
                                        "Your RM " + AppPreferences.getRelationshipManager().getName() +
                                        " will call you soon.");
                        builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        ProgressDialogHelper.forActivity(OwnerRelationshipManagerActivity.this).dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Covers non-200 responses and JSONException alike: busy toast and dismissal.
                if (!success) {
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.server_is_busy), OwnerRelationshipManagerActivity.this, 112);
                    ProgressDialogHelper.forActivity(OwnerRelationshipManagerActivity.this).dismiss();
                }
            }

            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public String getUrl() {
                return ApiUrls.rmOwnerCallBackUrl + "?" + "propertyId=" + currentProperty.getPropertyID();
            }

            @Override
            public void onError(VolleyError error) {
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.server_is_busy), OwnerRelationshipManagerActivity.this, 112);
                error.printStackTrace();
                ProgressDialogHelper.forActivity(OwnerRelationshipManagerActivity.this).dismiss();
            }

        };

        handler.postFormForString(Request.Method.POST);
    }

    /**
     * Requires a non-null holder item, which it dereferences at once. It fills the header, finds
     * premium neighbours, sets up the spinner and labels, then shows the empty state or loads the
     * manager.
     */
    private void bindProperty() {
        currentProperty = SelectedPropertyHolder.getPropertyItem();
        titleText.setText(currentProperty.getTitle());
        rentText.setText("Rent : " + currentProperty.getPrice());
        // Shows the enum constant's name, for example COMMERCIAL_RENT.
        productTypeText.setText(currentProperty.getProductType().name());
        if (SelectedPropertyHolder.getPropertyItemList() != null) {
            // Scans forward, skipping non-premium items until getPropertyAt returns null. Example:
            // list [A premium, B not, C premium] with A current: index 1 gives B, skipped, index 2
            // gives C, so next is C; backwards index -1 gives null, so previous is disabled.
            int currentIndex = SelectedPropertyHolder.getPropertyItemList().indexOf(currentProperty);
            do
                nextProperty = getPropertyAt(++currentIndex);
            while (nextProperty != null && !nextProperty.isPremium());
            if (nextProperty == null)
                nextPropertyButton.setEnabled(false);
            else
                nextPropertyButton.setEnabled(true);
            // Recomputed because the forward scan moved currentIndex past the current property.
            currentIndex = SelectedPropertyHolder.getPropertyItemList().indexOf(currentProperty);
            do
                previousProperty = getPropertyAt(--currentIndex);
            while (previousProperty != null && !previousProperty.isPremium());
            if (previousProperty == null)
                previousPropertyButton.setEnabled(false);
            else
                previousPropertyButton.setEnabled(true);
        } else {
            nextPropertyButton.setEnabled(false);
            previousPropertyButton.setEnabled(false);
        }
        // The adapter shows the same holder list that onItemSelected indexes into, and the
        // dropdown spans the screen width.
        PropertyTitleAdapter adapter = new PropertyTitleAdapter(this, R.layout.titlebar_property_spinner_row, SelectedPropertyHolder.getPropertyItemList());
        // dropdown as wide as the screen
        propertySpinner.setDropDownWidth(getResources().getDisplayMetrics().widthPixels);
        propertySpinner.setAdapter(adapter);
        // With exactly one property, a fixed title replaces the spinner and the switch button.
        if (adapter.getCount() == 1) {
            singlePropertyTitle.setVisibility(View.VISIBLE);
            singlePropertyTitle.setText(currentProperty.getPropertyTitle());
            propertySpinner.setVisibility(View.GONE);
            switchPropertyButton.setVisibility(View.GONE);
        } else {
            propertySpinner.setVisibility(View.VISIBLE);
            singlePropertyTitle.setVisibility(View.GONE);
            switchPropertyButton.setVisibility(View.VISIBLE);
        }
        // Only BUY and COMMERCIAL_BUY get "Buyer"; COMMERCIAL_RENT and all other types get
        // "Tenant".
        if (currentProperty.getProductType() == PropertyItem.ProductType.BUY || currentProperty.getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY) {
            tenantOrBuyerLabel = "Buyer";
        } else {
            tenantOrBuyerLabel = "Tenant";
        }
        // Selecting the held property fires onItemSelected, which sees the same item as the holder
        // and does nothing, so binding does not restart the activity.
        propertySpinner.setSelection(SelectedPropertyHolder.getPropertyItemList().indexOf(SelectedPropertyHolder.getPropertyItem()));
        rejectedLabel.setText(tenantOrBuyerLabel + "s Rejected");
        interestedLabel.setText(tenantOrBuyerLabel + "s Interested");

        // Logged-in users lose the plan prompt and get the manager load; others get the empty
        // state.
        if (!AppPreferences.isLoggedIn()) {
            showEmptyState();
        } else {
            hideOwnerPlan();
            loadRelationshipManager();
        }
    }

    /**
     * Looks up every view field; must run before setListeners and anything else that touches these
     * fields.
     */
    private void bindViews() {
        ownerNameText = (TextView) findViewById(R.id.tv_rm_name);
        phoneText = (TextView) findViewById(R.id.tv_rm_phone);
        ownerPlanButton = (Button) findViewById(R.id.btn_rm_plan_cta);
        ownerPlanLayout = (RelativeLayout) findViewById(R.id.rl_my_owner_rm_plan);
        inProgressCountText = (TextView) findViewById(R.id.orm_property_tenant_interested_counter);
        feedbackCountText = (TextView) findViewById(R.id.orm_wish_list_counter);
        rejectedCountText = (TextView) findViewById(R.id.orm_property_tenant_rejected_counter);
        newCountText = (TextView) findViewById(R.id.orm_new_leads_counter);
        freshCountText = (TextView) findViewById(R.id.orm_new_orphs_counter);
        titleText = (TextView) findViewById(R.id.tv_rm_property_tittle);
        rentText = (TextView) findViewById(R.id.tv_price);
        productTypeText = (TextView) findViewById(R.id.tv_product_type);
        callbackLayout = (LinearLayout) findViewById(R.id.ll_callback_tab);
        emailLayout = (LinearLayout) findViewById(R.id.ll_email_tab);
        voiceNoteLayout = (LinearLayout) findViewById(R.id.ll_voice_note_tab);
        feedbackLayout = (LinearLayout) findViewById(R.id.ll_feedback_tab);
        callbackLabel = (TextView) findViewById(R.id.tv_callback_tab_label);
        emailLabel = (TextView) findViewById(R.id.tv_email_tab_label);
        voiceNoteLabel = (TextView) findViewById(R.id.tv_voice_note_tab_label);
        feedbackLabel = (TextView) findViewById(R.id.tv_feedback_tab_label);
        emptyInfoText = (TextView) findViewById(R.id.empty_view_info_text);
        unreadCountText = (TextView) findViewById(R.id.rm_account_message_count);
        freshBadgeText = (TextView) findViewById(R.id.orm_new_orphs_badge);
        inProgressBadgeText = (TextView) findViewById(R.id.orm_property_tenant_interested_badge);
        feedbackBadgeText = (TextView) findViewById(R.id.orm_wish_list_badge);
        rejectedBadgeText = (TextView) findViewById(R.id.orm_property_tenant_rejected_badge);
        newBadgeText = (TextView) findViewById(R.id.orm_new_leads_badge);
        freshLeadsLayout = (RelativeLayout) findViewById(R.id.rl_new_orphs);
        newLeadsLayout = (RelativeLayout) findViewById(R.id.rl_new_leads);
        inProgressLayout = (RelativeLayout) findViewById(R.id.rl_tenant_intersted);
        callbackIcon = (ImageView) findViewById(R.id.iv_callback_tab);
        emailIcon = (ImageView) findViewById(R.id.iv_email_tab);
        voiceNoteIcon = (ImageView) findViewById(R.id.iv_voice_note);
        feedbackIcon = (ImageView) findViewById(R.id.iv_feedback_tab);
        rejectedLeadsLayout = (RelativeLayout) findViewById(R.id.rl_tenant_rejected);
        feedbackLeadsLayout = (RelativeLayout) findViewById(R.id.rl_wishlist);
        nextPropertyButton = (Button) findViewById(R.id.btn_next_property);
        previousPropertyButton = (Button) findViewById(R.id.btn_previous_property);
        rejectedLabel = (TextView) findViewById(R.id.rejected_lead_label);
        interestedLabel = (TextView) findViewById(R.id.orm_property_tenant_interested_text_view);
        callIcon = (ImageView) findViewById(R.id.iv_phone_icon);
        propertySpinner = (Spinner) findViewById(R.id.spinner_property);
        singlePropertyTitle = (TextView) findViewById(R.id.limited_title_property);
        backButton = findViewById(R.id.back_btn);
        switchPropertyButton = (Button) findViewById(R.id.btn_switch_property);
        saveContactView = (TextView) findViewById(R.id.tv_save_contact);
        chatLayout = (ConstraintLayout) findViewById(R.id.cl_chat_freshchat);
        // The chat entry appears only when the "enable_orm_chat" preference is true; it is hidden
        // by default.
        if (AppPreferences.getBoolean2("enable_orm_chat", false)) {
            chatLayout.setVisibility(View.VISIBLE);
        } else {
            chatLayout.setVisibility(View.GONE);
        }
        contentView = findViewById(R.id.ll_content);
        emptyView = findViewById(R.id.ll_orm_empty_view);
    }

    private void setListeners() {
        // Each lead row opens the leads screen with its own view mode, so the counter a user taps
        // and the list that opens share a category.
        freshLeadsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLeads(5);
            }
        });
        newLeadsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLeads(1);
            }
        });
        inProgressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLeads(2);
            }
        });
        feedbackLeadsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLeads(3);
            }
        });
        rejectedLeadsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLeads(4);
            }
        });
        nextPropertyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() only schedules closing, so the lines after it still run: the holder
                // gets the neighbour before the new page opens.
                finish();
                SelectedPropertyHolder.setPropertyItem(nextProperty);
                AppUtilities.openOrmPropertyPage(OwnerRelationshipManagerActivity.this);
            }
        });
        previousPropertyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SelectedPropertyHolder.setPropertyItem(previousProperty);
                AppUtilities.openOrmPropertyPage(OwnerRelationshipManagerActivity.this);
            }
        });
        callbackLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        voiceNoteLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        ownerPlanButton.setOnClickListener(this);
        phoneText.setOnClickListener(this);
        callIcon.setOnClickListener(this);
        propertySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the holder list, the same list the adapter was built from.
                PropertyItem selectedPropertyItem = SelectedPropertyHolder.getPropertyItemList().get(position);
                // Compares by identity with the held item; only a different item is stored,
                // followed by a new instance of this activity and finishing this one.
                if (selectedPropertyItem != null && selectedPropertyItem != SelectedPropertyHolder.getPropertyItem()) {
                    SelectedPropertyHolder.setPropertyItem(selectedPropertyItem);
                    startActivity(new Intent(OwnerRelationshipManagerActivity.this, OwnerRelationshipManagerActivity.class));
                    finish();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        switchPropertyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick opens the spinner's dropdown, the only way to switch when the
                // spinner itself is small.
                propertySpinner.performClick();
            }
        });
        chatLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_OWNER_RELATIONSHIP_MANAGER_ACTIVITY, "chat");
                // Chat needs a loaded manager with a non-empty chat user id; otherwise a toast and
                // no chat.
                if (relationshipManager == null || relationshipManager.getRmUserId().isEmpty()) {
                    CrashLogger.logDebug(logTag, "rmUserId is empty");
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.server_is_busy), OwnerRelationshipManagerActivity.this, 112);
                    return;
                }
                String from, to;
                // Orders the two ids lexicographically, so both sides build the same id: user "u2"
                // and manager "u1" give "u1_u2", and so do user "u1" and manager "u2".
                if (AppPreferences.getUserId().compareTo(relationshipManager.getRmUserId()) < 0) {
                    from = AppPreferences.getUserId();
                    to = relationshipManager.getRmUserId();
                } else {
                    from = relationshipManager.getRmUserId();
                    to = AppPreferences.getUserId();
                }
                String conversationId = from + "_" + to;
                // The conversation is built with the manager's id and name, the "RM" label, four
                // empty strings and the ordered id, then the chat starts for a result under
                // chatRequestCode.
                conversation = AppUtilities2.createConversation(relationshipManager.getRmUserId(), relationshipManager.getName(), "RM",
                        "", "", "", "", conversationId);
                ChatActivity.startChatForResult(OwnerRelationshipManagerActivity.this, conversation, "orm", chatRequestCode);
            }
        });
        saveContactView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing without both a manager and a property.
                if (relationshipManager != null && currentProperty != null) {
                    String mailId = "owner-support@homes.example";
                    if (currentProperty.getProductType() == PropertyItem.ProductType.BUY || currentProperty.getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY || currentProperty.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT)
                        mailId = "seller-support@homes.example";
                    // Saves the manager's name, phone with code and the support address chosen by
                    // product type under a fixed company label.
                    AppUtilities.addContact(
                            OwnerRelationshipManagerActivity.this,
                            relationshipManager.getName(),
                            relationshipManager.getPhoneWithCode(),
                            mailId, "Example Homes");
                    AppUtilities2.getInstance().trackEvent(logTag, "saveContactClick-" + currentProperty.getProductType().getName());
                }
            }
        });
    }

    /**
     * Reads the unread chat count for the manager's chat user id from AppController's map. No
     * entry leaves the badge as it is, 0 hides it, and above 99 the label is capped: 150 shows
     * "99+", 7 shows "7".
     */
    private void updateUnreadBadge() {
        RelationshipManager manager = this.relationshipManager;
        if (manager != null && manager.getRmUserId() != null) {
            String rmUserId = this.relationshipManager.getRmUserId();
            if (rmUserId != null) {
                Integer unreadCount = AppController.getInstance().getUnreadCountMap().get(rmUserId);
                if (unreadCount != null) {
                    String countText = String.valueOf(unreadCount);
                    String label = unreadCount.intValue() > 99 ? "99+" : countText;
                    setBadge(unreadCountText, unreadCount, label);
                }
            }
        }
    }

    /**
     * Parses each object in "data" into a PropertyItem, skipping null objects and nulls from the
     * parser, then keeps the premium items. With none, shows the empty view and the empty state;
     * otherwise it stores the list, picks a property if none is held, and binds it.
     */
    public void parseProperties(JSONObject response) {
        try {
            JSONArray dataArray = response.optJSONArray("data");
            List<PropertyItem> propertyItems = new ArrayList<>();
            if (dataArray != null) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject childObj = dataArray.optJSONObject(i);
                    if (childObj != null) {
                        PropertyItem parsed = AppUtilities2.parsePropertyItem(childObj);
                        if (parsed != null) propertyItems.add(parsed);
                    }
                }
            }
            // keep only premium listings
            List<PropertyItem> premiumItems = filterPremium(propertyItems);
            if (premiumItems.size() == 0) {
                // no premium listings to show
                emptyView.setVisibility(View.VISIBLE);
                showEmptyState();
            } else {
                SelectedPropertyHolder.setPropertyItemList(premiumItems);
                // An existing selection is kept. Without one, the first item is chosen, unless an
                // item's id equals propertyIdExtra: with the extra "P2" and the list [P1, P2], P2
                // is shown; with no match, P1 stays.
                if (SelectedPropertyHolder.getPropertyItem() == null) {
                    SelectedPropertyHolder.setPropertyItem(SelectedPropertyHolder.getPropertyItemList().get(0));
                    if (propertyIdExtra != null) {
                        for (PropertyItem property : SelectedPropertyHolder.getPropertyItemList()) {
                            if (property.getPropertyID().equals(propertyIdExtra)) {
                                Log.i(logTag, "buildProperties: propId " + property.getPropertyID());
                                SelectedPropertyHolder.setPropertyItem(property);
                                break;
                            }
                        }
                    }
                }
                bindProperty();
            }
        } catch (Exception e) {
            // Any exception, including one from bindProperty, is logged and leads to the empty
            // state.
            CrashLogger.logException(e);
            showEmptyState();
        }
    }

    /**
     * Uses its own ProgressDialog rather than ProgressDialogHelper and dismisses it in both the
     * response and the error callback.
     */
    public void fetchProperties() {
        final ProgressDialog progressDialog = new ProgressDialog(OwnerRelationshipManagerActivity.this);
        progressDialog.setMessage(getString(R.string.loading_properties));
        progressDialog.show();
        ApiRequestHandler handler = new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {
            }

            @Override
            public void onJsonResponse(JSONObject response) {
                // Parsing runs before the dismissal; bindProperty inside it may already have shown
                // the helper's dialog for the manager load.
                parseProperties(response);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public String getUrl() {
                return ApiUrls.userProfileListingsUrl;
            }

            @Override
            public void onError(VolleyError error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                error.printStackTrace();
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.server_is_busy),
                        getContext2(), 112);
            }
        };
        // Uses postForm and fills onJsonResponse, while the other requests here use
        // postFormForString and fill onStringResponse.
        handler.postForm(Request.Method.GET);
    }

    private void hideOwnerPlan() {
        ownerPlanButton.setVisibility(View.GONE);
        ownerPlanLayout.setVisibility(View.GONE);
    }

    /**
     * A positive counter shows the label, which may differ from the number, such as "99+"; zero or
     * less clears the text and hides the view.
     */
    private void setBadge(TextView textView, int counter, String label) {
        if (counter > 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(label);
        } else {
            textView.setText("");
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null at index -1 and at or past the end, which is what ends the scans in
     * bindProperty; the holder list must not be null.
     */
    private PropertyItem getPropertyAt(int position) {
        if (position == -1 || position >= SelectedPropertyHolder.getPropertyItemList().size())
            return null;
        else
            return SelectedPropertyHolder.getPropertyItemList().get(position);
    }

    /**
     * Opens the voice note dialog for the current property with its id as an argument; without a
     * property, a toast instead, and any exception is logged.
     */
    private void showVoiceNoteSheet() {
        try {
            if (currentProperty != null) {
                VoiceNoteFragment2 voiceNoteFragment = new VoiceNoteFragment2();
                Bundle bundle = new Bundle();
                bundle.putString("property_id", currentProperty.getPropertyID());
                voiceNoteFragment.setArguments(bundle);
                voiceNoteFragment.show(getSupportFragmentManager(), logTag);
                AppUtilities2.getInstance().sendEventWithParams(logTag, "send_voice_note", new HashMap<String, String>());
            } else {
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.server_is_busy), OwnerRelationshipManagerActivity.this, 112);
            }
        } catch (Exception exception) {
            CrashLogger.logException(exception);
        }
    }

    /**
     * A no-op when no instance is alive; otherwise the handler reloads the counts one second
     * later.
     */
    public static void requestCountRefresh() {
        if (OwnerRelationshipManagerActivity.refreshHandler != null)
            OwnerRelationshipManagerActivity.refreshHandler.sendMessage(new Message());
    }

    /**
     * With both reset, the next onCreate finds no held list and fetches the listings again.
     */
    public static void clearSelectedProperties() {
        SelectedPropertyHolder.setPropertyItem(null);
        SelectedPropertyHolder.setPropertyItemList(null);
    }

    /**
     * Single-instance enum holding the selected property and its list for the whole process, so
     * the value survives one instance finishing and the next starting. The setters store the given
     * references as they are; nothing is saved to disk.
     */
    public enum SelectedPropertyHolder {
        INSTANCE;
        private PropertyItem propertyItem;
        private List<PropertyItem> propertyItemList;

        public static PropertyItem getPropertyItem() {
            return INSTANCE.propertyItem;
        }

        public static List<PropertyItem> getPropertyItemList() {
            return INSTANCE.propertyItemList;
        }

        public static void setPropertyItem(PropertyItem propertyItem) {
            INSTANCE.propertyItem = propertyItem;
        }

        public static void setPropertyItemList(List<PropertyItem> propertyItemList) {
            INSTANCE.propertyItemList = propertyItemList;
        }
    }
}
