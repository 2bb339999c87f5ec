/*
 * Handles taps on notification action buttons and notification dismissals. onReceive switches on
 * the intent action and either starts an activity, sends an HTTP request through
 * ApiRequestHandler, writes a chat reply to Firebase, schedules an alarm, or only removes the
 * notification. Many branches read notificationTAG and notificationID from the extras and pass
 * them to NBFirebaseMessagingService.cancelNotificationByTag. The request helpers
 * sendActionRequest and respondToVisit cancel only after the server replies with status 200, so a
 * failed request leaves the notification in place. removeChatThread edits the chat list that
 * NBFirebaseMessagingService holds statically.
 */
package com.selrezo.app.notifications;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.HybridGenericActivity;
import com.selrezo.app.activities.NBLauncherActivity;
import com.selrezo.app.activities.NBSplashScreen;
import com.selrezo.app.activities.RentedOutFeedbackFromOwner;
import com.selrezo.app.live_activity_notifications.LiveNotificationHelper;
import com.selrezo.app.models.ChatMessage;
import com.selrezo.app.models.ChatModel;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.NBPushButton;
import com.selrezo.app.receivers.SendNotificationReceiver;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.AudioFocusManager;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.FirebaseHelper;
import com.selrezo.app.utilities.Keys;
import com.selrezo.app.utilities.RingtonePlayer;
import com.selrezo.app.utilities.ApiUrls;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-instance state. Request callbacks arrive after onReceive has returned, and they
 * still use the captured Context to show toasts and cancel notifications.
 */
public class NotificationActionReceiver extends BroadcastReceiver {
    private static final String TAG = "NotificationActionReceiver";

    /**
     * Sends one request for a notification button and reports the outcome with a toast. The action
     * string, e.g. "GET" or a MethodType name, is turned into the Volley method by
     * AppUtilities2.getRequestMethod, while url and params are passed through unchanged. On
     * success the notification identified by notificationTAG and notificationId is cancelled; on
     * failure it stays so the user can tap again.
     */
    private void sendActionRequest(final Context context, final String notificationTAG, final int notificationId,
                                   String url, final String action, final Map<String, String> params) {
        new ApiRequestHandler() {

            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public Map<String, String> buildParams() {
                return params;
            }

            @Override
            public void onStringResponse(String response) {
                // Success needs a body that parses as JSON and has a "status" equal to 200; optInt
                // yields 0 when the key is missing or not numeric, so {"status":500}, {} and a
                // non-JSON body all take the failure path.
                boolean status = false;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int statusCode = jsonObject.optInt("status");
                    if (statusCode == 200) status = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Both the success and failure toasts use string resources, so their text follows
                // the device locale.
                if (status) {
                    Toast.makeText(context, context.getString(R.string.nb_action_successful), Toast.LENGTH_SHORT).show();
                    NBFirebaseMessagingService.cancelNotificationByTag(context, notificationTAG, notificationId);
                } else {
                    Toast.makeText(context, context.getString(R.string.nb_action_failed), Toast.LENGTH_SHORT).show();
                }
            }

            // Left empty because this request is sent with postFormForString, which delivers its
            // reply to onStringResponse.
            @Override
            public void onJsonResponse(JSONObject jsonObject) {

            }

            @Override
            public void onError(VolleyError volleyError) {
                // A transport error is shown with the same failure toast as a non-200 reply, and
                // the notification is likewise left in place.
                volleyError.printStackTrace();
                Toast.makeText(context, context.getString(R.string.nb_action_failed), Toast.LENGTH_SHORT).show();
            }
        }.postFormForString(AppUtilities2.getRequestMethod(action));
    }

    /**
     * Handles an inline reply typed into a hybrid chat notification. The reply is sent as a group
     * message on behalf of the signed-in user, the thread is dropped from the shared chatModels
     * list, and the notification is cancelled by id.
     */
    private void handleChatReply(Intent intent, Context context) {
        // getResultsFromIntent returns null when the intent carries no RemoteInput results, for
        // example when the action was fired without a reply; in that case nothing happens and the
        // notification remains.
        if(RemoteInput.getResultsFromIntent(intent) != null) {
            if(RemoteInput.getResultsFromIntent(intent).containsKey("ChatReply")) {
                CharSequence replyText =  RemoteInput.getResultsFromIntent(intent).getCharSequence("ChatReply");

                String chatReply = replyText.toString();
                // Defaults to 0 when the extra is absent. cancel(int) without a tag only matches a
                // notification posted with a null tag and this id.
                int requestCode = intent.getIntExtra("notificationId", 0);
                String threadId = intent.getStringExtra("chatThreadId");
                String contextId = intent.getStringExtra("contextId");
                // The chat thread id is used as the receiver, which sendGroupChatMessage marks as
                // a group receiver.
                sendGroupChatMessage(threadId, AppPreferences.getUserId(), chatReply);
                // The cached thread is removed before the notification is cancelled, so
                // NBFirebaseMessagingService no longer holds that thread's messages once the reply
                // has been sent.
                removeChatThread(threadId);
                NotificationManagerCompat.from(context).cancel(requestCode);
            }
        }
    }

    /**
     * Removes from NBFirebaseMessagingService.chatModels every ChatModel whose thread id matches
     * threadId, ignoring case. A null threadId matches nothing, because equalsIgnoreCase(null) is
     * false.
     */
    public static void removeChatThread(String threadId) {
        try {
            List<ChatModel> chatModels = NBFirebaseMessagingService.chatModels;
            // An empty or null list is skipped without creating an iterator.
            if (chatModels != null && chatModels.size() > 0) {
                Iterator<ChatModel> iterator = NBFirebaseMessagingService.chatModels.iterator();
                // Removal goes through the iterator so the list can shrink during the loop without
                // a ConcurrentModificationException from this loop's own edits.
                while (iterator.hasNext()) {
                    ChatModel chatModelTemp = iterator.next();
                    // Entries with a null thread id are skipped, never removed. For example, with
                    // threadId "abc" an entry holding "ABC" is removed.
                    if (chatModelTemp.getThreadId() != null && chatModelTemp.getThreadId().equalsIgnoreCase(threadId)) {
                        iterator.remove();
                    }
                }
            }
        } catch (Exception ex) {
            CrashLogger.logException(ex);
        }
    }


    /**
     * Posts a chat message as a JSON body built from four fields. receiverType is always "group",
     * so receiver must be a group or thread id, and onBehalfOf names the sending user.
     */
    private void sendGroupChatMessage(String receiver, String onBehalfOf, String text) {
        Map<String, String> map = new HashMap<>();
        map.put("receiver", receiver);
        map.put("receiverType", "group");
        map.put("onBehalfOf", onBehalfOf);
        map.put("text", text);

        // The result is not checked: both response callbacks are empty and errors go to the base
        // ApiRequestHandler handling. The caller has already removed the thread and notification
        // before any reply arrives.
        new ApiRequestHandler() {
            @Override
            public String getUrl() {
                return  "https://chat-functions.example/cometChatMessage/v2/sendMessage";
            }

            @Override
            public void onJsonResponse(JSONObject jsonObject) {

            }

            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
            }

            @Override
            public void onStringResponse(String s) {

            }
        }.postJson(Request.Method.POST, new JSONObject(map));
    }

    /**
     * Accepts or rejects a visit slot. The URL is picked by isAccept, the visit id is substituted
     * into it, and the request is sent with the base handler's default params. A status of 200
     * shows a success toast, cancels the notification and tries to close the notification shade.
     */
    void respondToVisit(final boolean isAccept, final String visitId, final Context context,
                        final String notificationTAG, final int notificationId) {

        // Sent through postFormForString with GET, so the decision is carried entirely in the URL
        // path.
        new ApiRequestHandler() {
            // Per-request flag, held on the anonymous handler instance; it starts false and only a
            // parsed status of 200 sets it.
            boolean succeeded = false;

            @Override
            public String getUrl() {
                String url = isAccept ? ApiUrls.slotAcceptUrl : ApiUrls.slotRejectUrl;
                // replace swaps every occurrence of the placeholder; for example, a template
                // ending in "/@visitID/accept" with visitId "42" yields "/42/accept".
                url = url.replace("@visitID", visitId);
                return url;
            }

            @Override
            public Map<String, String> buildParams() {
                // Only the base ApiRequestHandler params are sent; visitId travels in the URL, not
                // in the params.
                return super.buildParams();
            }

            @Override
            public void onJsonResponse(JSONObject jsonObject) {

            }

            @Override
            public void onStringResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int statusCode = jsonObject.optInt("status");
                    // As in sendActionRequest, a missing, non-numeric or non-200 status, or a body
                    // that is not JSON, counts as failure.
                    if (statusCode == 200) succeeded = true;

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (succeeded) {
                    String successMessage = isAccept ? "Successfully Accepted" : "Successfully Rejected";
                    Toast.makeText(context, successMessage, Toast.LENGTH_SHORT).show();
                    NBFirebaseMessagingService.cancelNotificationByTag(context, notificationTAG, notificationId);
                    Intent myIntent;
                    // ACTION_CLOSE_SYSTEM_DIALOGS, which collapses the notification shade, is
                    // broadcast only below Android 12 (S), where the platform still accepts it
                    // from apps; from S onward an intent with no action is broadcast instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        myIntent = new Intent();
                    } else {
                        myIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                    }
                    context.sendBroadcast(myIntent);
                } else {
                    // Failure keeps the notification so the user can retry accept or reject.
                    Toast.makeText(context, context.getString(R.string.error_loading_data), Toast.LENGTH_SHORT).show();

                }


            }

            @Override
            public void onError(VolleyError volleyError) {
                volleyError.printStackTrace();
                // A network error gets the same generic error toast as a non-200 reply.
                Toast.makeText(context, context.getString(R.string.error_loading_data), Toast.LENGTH_SHORT).show();
            }
        }.postFormForString(Request.Method.GET);
    }

    /**
     * Carries out an NBPushButton by its method type. DEEP_LINK opens the splash screen with the
     * endpoint as "deeplink"; DEEP_LINK_EXTERNAL opens the endpoint with ACTION_VIEW; RENTED_OUT
     * opens the owner feedback screen and may call the endpoint. Any other type is sent to the
     * endpoint as an HTTP request, using the type name as the method and the form params as the
     * body.
     */
    void handlePushButton(final Context context, String notificationTAG,
                          int notificationId, NBPushButton nbPushButton) {

        // getFormParams() is dereferenced here for every button type, before the method type is
        // checked.
        CrashLogger.logVerbose(TAG, "hitting url with params: " + nbPushButton.getFormParams().toString() +
                " by method: " + nbPushButton.getMethodType().name());

        // Activities are started with FLAG_ACTIVITY_NEW_TASK because a receiver's Context is not
        // an Activity, and the platform requires that flag when starting an activity from a
        // non-activity context.
        if (NBPushButton.MethodType.DEEP_LINK.equals(nbPushButton.getMethodType())) {
            if (!TextUtils.isEmpty(nbPushButton.getEndPointURL())) {
                Intent intent = new Intent(context, NBSplashScreen.class);
                intent.putExtra("deeplink", nbPushButton.getEndPointURL());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                NBFirebaseMessagingService.cancelNotificationByTag(context, notificationTAG, notificationId);
            } else {
                // With an empty endpoint this branch is only logged in addition; the splash screen
                // still opens with that empty deeplink value and the notification is still
                // cancelled.
                CrashLogger.logVerbose(TAG, "Empty endpoint in deep_link button");
                Intent intent = new Intent(context, NBSplashScreen.class);
                intent.putExtra("deeplink", nbPushButton.getEndPointURL());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                NBFirebaseMessagingService.cancelNotificationByTag(context, notificationTAG, notificationId);
            }
        } else if (NBPushButton.MethodType.DEEP_LINK_EXTERNAL.equals(nbPushButton.getMethodType())) {
            // An external link is only opened when the endpoint is non-empty, because Uri.parse of
            // an empty string gives a URI that ACTION_VIEW has nothing to open for.
            if (!TextUtils.isEmpty(nbPushButton.getEndPointURL())) {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(nbPushButton.getEndPointURL()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                NBFirebaseMessagingService.cancelNotificationByTag(context, notificationTAG, notificationId);
            } else {
                // With no endpoint, nothing is opened and the notification stays visible.
                CrashLogger.logVerbose(TAG, "Empty endpoint in deep_link button");
            }
        } else if (NBPushButton.MethodType.RENTED_OUT.equals(nbPushButton.getMethodType())) {
            // The rented-out event is tracked before the property id is checked, so it is sent
            // even when the branch ends up doing nothing else.
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_RENTED_OUT_MISSED_CALL,
                    "Rented_Out", new HashMap<String, String>());

            String feedbackEndpoint = nbPushButton.getEndPointURL();
            // The property id travels in the button's form params, not in the intent extras as in
            // the PROPERTY_RENTED_OUT case of onReceive.
            final String propertyId = nbPushButton.getFormParams().get("propertyId");
            Map<String, String> params = new HashMap<>();
            if (TextUtils.isEmpty(propertyId)) {
                params.put("visitID", propertyId);
                CrashLogger.logDebug(TAG, "could not find visit ID");
            } else {
                // The notification is cancelled first, and the feedback screen starts 100 ms later
                // through a Handler. onReceive runs on the main thread, so new Handler() binds to
                // the main looper.
                NBFirebaseMessagingService.cancelNotificationByTag(context, notificationTAG, notificationId);
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        Intent intent = new Intent(context, RentedOutFeedbackFromOwner.class);
                        // CLEAR_TOP combined with NEW_TASK reuses an existing
                        // RentedOutFeedbackFromOwner in its task and drops the activities above
                        // it, instead of stacking a second copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("propertyId", propertyId);
                        context.startActivity(intent);
                    }
                }, 100);

            }

            // The endpoint call is made whether or not a property id was found; its success path
            // in sendActionRequest cancels the same notification again, which has no further
            // effect if it is already gone.
            if (!TextUtils.isEmpty(feedbackEndpoint)) {
                sendActionRequest(context, notificationTAG, notificationId,
                        feedbackEndpoint, "GET", new HashMap<String, String>());
            }
        } else {
            // Every remaining method type is treated as an HTTP verb; for example, a type named
            // POST sends the form params as a POST to the endpoint.
            sendActionRequest(context, notificationTAG, notificationId,
                    nbPushButton.getEndPointURL(), nbPushButton.getMethodType().name(),
                    nbPushButton.getFormParams());
        }
    }

    /**
     * Dispatches on the broadcast action. Cases without braces share one switch scope, which is
     * why variable names such as notificationId1, intent1 and intent1_f differ between cases. An
     * action that no case names falls out of the switch with no effect.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        CrashLogger.logInfo(TAG, "NotificationActionReceiver onReceive action " + action);
        Bundle intentExtras = intent.getExtras();
        switch (action) {
            case "notification_cancelled": {
                // The system service is taken from the application context, so this case does not
                // depend on the receiver's Context.
                NotificationManager liveNotificationManager = (NotificationManager) AppController.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                Log.i("action rec", "onReceive: Reached");
                LiveNotificationHelper.Companion companion = LiveNotificationHelper.Companion;
                // LiveNotificationHelper's scope is cancelled before the notification is removed.
                // The notification is cancelled with the helper's channel name as tag and its
                // fixed id, matching how that helper identifies it.
                companion.cancelScope();
                liveNotificationManager.cancel(companion.getChannelName(), companion.getNotificationId());
                break;
            }
            case "ACTION_REPLY_HYBRID_CHAT":
                handleChatReply(intent, context);
                break;
            case "NEW_CHAT_MESSAGE":
                 // The reply text is read under the "reply" key. A null CharSequence becomes a
                 // null message text instead of the string "null".
                 CharSequence replyChars =  RemoteInput.getResultsFromIntent(intent).getCharSequence("reply");
                 String replyText = replyChars == null ? null : replyChars.toString();
                 int requestCode =  intent.getIntExtra("requestCode", 0);
                 ChatMessage chatMessage = (ChatMessage) intent.getSerializableExtra("message");
                 String receiver = chatMessage.getSender();
                 // For a one-to-one chat, the original sender becomes the receiver of the reply.
                 // For a group chat the receiver is kept, so the reply goes back to the same
                 // group.
                 if(!chatMessage.isGroupChat()){
                     chatMessage.setReceiver(receiver);
                 }
                 // The copied message is rewritten as a new outgoing message from the signed-in
                 // user: sender and name are replaced, delivered and read are reset, and sentAt is
                 // set to the current time.
                 chatMessage.setSender(AppPreferences.getUserIdFromContext(context));
                 chatMessage.setSenderName(AppPreferences.getUserNameFromContext(context));
                 chatMessage.setMessage(replyText);
                 chatMessage.setDelivered(false);
                 chatMessage.setRead(false);
                 chatMessage.setSentAt(System.currentTimeMillis());
                 chatMessage.setDeviceId(AppUtilities2.getInstance().getDeviceId2(context));
                 chatMessage.setDevice("androidApp");
                 chatMessage.setMessageType(ChatMessage.MessageType.TEXT.key);
                 chatMessage.setNbfr("pushNotification");
                 // lastUpdated is set equal to sentAt, so a reply sent at 1000 ms has both fields
                 // at 1000.
                 chatMessage.setLastUpdated(chatMessage.getSentAt());
                 // push() creates a new child with a unique, time-ordered key under
                 // "chat_message", so each reply is stored as its own entry. setValue completes
                 // asynchronously, and the notification is cancelled without waiting for it.
                 FirebaseDatabase.getInstance(FirebaseHelper.getFirebaseInstance()).getReference().child("chat_message").push().setValue(chatMessage);
                 NBFirebaseMessagingService.cancelNotificationByTag(context, "NEW_CHAT_MESSAGE", requestCode);
                break;
            case "VIDEO_CONF_PUSH":
                // The notification id is read from "notification_id", unlike most other cases,
                // which read "notificationID".
                int meeting_notification_id = intentExtras.getInt("notification_id");
                String meetingId = intentExtras.getString("meetingId");
                String customerId = intentExtras.getString("customerId");
                String rmCustomerId = intentExtras.getString("rmCustomerId");
                // The ringtone is stopped and audio focus requested before the reject request is
                // sent, so the ringing ends on tap and not when the server replies.
                RingtonePlayer.stopRingtone2();

                AudioFocusManager audioFocusManager = AudioFocusManager.getInstance();
                audioFocusManager.requestAudioFocus2(context);

                new ApiRequestHandler() {
                    @Override
                    public String getUrl() {
                        return Keys.getVideoCallRejectApi();
                    }
                    @Override
                    public Map<String, String> buildParams() {
                        // The meeting, RM customer and customer ids are added on top of the base
                        // params. Null extras are put into the map as nulls.
                        Map<String, String> params = super.buildParams();
                        params.put("meetingId", meetingId);
                        params.put("rmCustomerId", rmCustomerId);
                        params.put("customerId", customerId);
                        return params;
                    }

                    @Override
                    public void onStringResponse(String response) {
                    }

                    @Override
                    public void onJsonResponse(JSONObject jsonObject) {

                    }
                }.postFormForString(Request.Method.POST);

                // The call notification is cancelled immediately, whether or not the reject
                // request later succeeds.
                NBFirebaseMessagingService.cancelNotificationByTag(context, "VIDEO_CONF_PUSH", meeting_notification_id);
                break;
            case "ACTION_STICKY_NBPUSH_DISMISS":
                // Uses NotificationManager directly instead of cancelNotificationByTag. An id of
                // -1 results when the extra is missing.
                int notificationId = intent.getIntExtra("notificationId", -1);
                String tag = intent.getStringExtra("notificationTag");
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(tag, notificationId);
                break;

            case "CAROUSEL_CLICK":
                // NEW_TASK together with CLEAR_TASK, set below, clears the app's existing task, so
                // the splash screen starts a fresh task that handles the deeplink.
                Intent intentOpenActivity = new Intent(context, NBSplashScreen.class);

                CrashLogger.logInfo(TAG,"carouselData onClick deepLink: "+intent.getStringExtra("deepLink"));
                // The incoming extra key is "deepLink", but it is forwarded under "deeplink", the
                // key the other splash-screen intents in this receiver use; an empty link is not
                // forwarded at all.
                if (intent.hasExtra("deepLink") && !TextUtils.isEmpty(intent.getStringExtra("deepLink"))) {
                    intentOpenActivity.putExtra("deeplink", intent.getStringExtra("deepLink"));
                }

                int notificationId1 = intent.getIntExtra("notificationId", -1);
                String tag1 = intent.getStringExtra("notificationTag");

                intentOpenActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intentOpenActivity);
                Map<String, String> evMap = new HashMap<>();
                String uniqueCode = intent.getStringExtra("uniqueCode");
                String messageType = intent.getStringExtra("messageType");
                CrashLogger.logError("jordan","open messageType -- "+messageType);
                // uniqueCode and messageType are added to the event map only when uniqueCode is
                // present, but the event is tracked either way with messageType as its category.
                if (!TextUtils.isEmpty(uniqueCode)) {
                    evMap.put("uniqueCode", uniqueCode);
                    evMap.put("messageType", messageType);
                }
                AppUtilities2.getInstance().trackEvent(messageType, context.getString(R.string.notification_clicked), evMap);
                NBFirebaseMessagingService.cancelNotificationByTag(context, tag1, notificationId1);
                break;

            case "ACCEPT_APPOINTMENT":
                // Accept and reject follow the same steps and differ only in the isAccept flag
                // passed to respondToVisit. The analytics event is tracked whether or not a visit
                // id was found; its label is the notification_fired string followed by the action,
                // e.g. that string plus "ACCEPT_APPOINTMENT".
                if (intentExtras != null) {
                    String visit_id = intentExtras.getString("visit_id");
                    String notificationTAG = intentExtras.getString("notificationTAG");
                    int notificationID = intentExtras.getInt("notificationID");
                    String eventCategory = intentExtras.getString("eventCategory");
                    Map<String, String> params = new HashMap<>();
                    params.put("messageType", intentExtras.getString("messageType"));
                    params.put("uniqueCode", intentExtras.getString("uniqueCode"));
                    params.put("extraAction", action);
                    if (TextUtils.isEmpty(visit_id)) {
                        params.put("visitID", visit_id);
                        CrashLogger.logDebug(TAG, "could not find visit ID");
                    } else {
                        // respondToVisit returns before the request completes. The notification is
                        // cancelled later, and only on a 200 reply.
                        respondToVisit(true, visit_id, context, notificationTAG, notificationID);
                    }
                    AppUtilities2.getInstance().trackEvent(eventCategory, context.getString(R.string.notification_fired).concat(action), params);
                } else {
                    CrashLogger.logDebug(TAG, "No extras found");
                }
                break;

            case "REJECT_APPOINTMENT":
                if (intentExtras != null) {
                    String visit_id = intentExtras.getString("visit_id");
                    String notificationTAG = intentExtras.getString("notificationTAG");
                    String eventCategory = intentExtras.getString("eventCategory");
                    int notificationID = intentExtras.getInt("notificationID");
                    Map<String, String> params = new HashMap<>();
                    params.put("messageType", intentExtras.getString("messageType"));
                    params.put("uniqueCode", intentExtras.getString("uniqueCode"));
                    params.put("extraAction", action);
                    if (TextUtils.isEmpty(visit_id)) {
                        params.put("visitID", visit_id);
                        CrashLogger.logDebug(TAG, "could not find visit ID");
                    } else {
                        // Passing false makes respondToVisit choose the reject URL.
                        respondToVisit(false, visit_id, context, notificationTAG, notificationID);
                    }
                    AppUtilities2.getInstance().trackEvent(eventCategory, context.getString(R.string.notification_fired).concat(action), params);
                } else {
                    CrashLogger.logDebug(TAG, "No extras found");
                }
                break;

            case "OPEN_DIALER":
                if (intentExtras != null) {
                    String phone = intentExtras.getString("phone");
                    String notificationTAG = intentExtras.getString("notificationTAG");
                    int notificationID = intentExtras.getInt("notificationID");
                    String eventCategory = intentExtras.getString("eventCategory");

                    Map<String, String> params = new HashMap<>();
                    params.put("messageType", intentExtras.getString("messageType"));
                    params.put("uniqueCode", intentExtras.getString("uniqueCode"));
                    params.put("extraAction", action);
                    // Missed-call notifications for rented-out properties, matched ignoring case,
                    // also record a call-back event in addition to the generic one below.
                    if ("OWNER_RENTED_OUT_MISSED_FROM_TENANT".equalsIgnoreCase(intentExtras.getString("messageType"))) {
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_RENTED_OUT_MISSED_CALL,
                                "call_back", new HashMap<String, String>());
                    }

                    if (TextUtils.isEmpty(phone)) {
                        CrashLogger.logDebug(TAG, "could not find phone number");
                    } else {
                        params.put("dialNumber", phone);
                        // ACTION_DIAL only opens the dialer with the number filled in and places
                        // no call, so it needs no call permission.
                        Intent intentOpenDialer = new Intent(Intent.ACTION_DIAL);
                        intentOpenDialer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentOpenDialer.setData(Uri.parse("tel:" + phone));
                        context.startActivity(intentOpenDialer);

                        CrashLogger.logInfo(TAG, "dismissing notification" + notificationID);
                        NBFirebaseMessagingService.cancelNotificationByTag(context, notificationTAG, notificationID);
                        Intent myIntent;
                        // As in respondToVisit, the close-dialogs broadcast is sent only below
                        // Android 12 so that the dialer is not left behind the notification shade.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            myIntent = new Intent();
                        } else {
                            myIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                        }
                        context.sendBroadcast(myIntent);
                    }
                    // dialNumber is in params only when a phone number was present.
                    AppUtilities2.getInstance().trackEvent(eventCategory, context.getString(R.string.notification_fired).concat(action), params);
                } else {
                    CrashLogger.logDebug(TAG, "No extras found");
                }
                break;

            case "OPEN_DIALER_REMINDER":
                if (intentExtras != null) {
                    String phone = intentExtras.getString("phone");

                    String eventCategory = intentExtras.getString("eventCategory");
                    // Nothing happens unless AppUtilities2.isSimReady reports true; in that case
                    // the reminder notification stays visible.
                    if (AppUtilities2.isSimReady(context)) {
                        if (AppUtilities2.isSimReady(context)) {
                            Intent intentOpenDialer = new Intent(Intent.ACTION_DIAL);
                            intentOpenDialer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intentOpenDialer.setData(Uri.parse("tel:" + phone));
                            context.startActivity(intentOpenDialer);
                        }

                        String notificationTAG = intentExtras.getString("notificationTAG");
                        int notificationID = intentExtras.getInt("notificationID");
                        CrashLogger.logError("jordan","notificationTAG "+notificationTAG+", intentExtras.getString "+intentExtras.getString("name"));
                        // Cancels the fixed reminder tag with id 1090, not the tag and id read
                        // from the extras, so only a reminder posted under that tag and id is
                        // removed.
                        NBFirebaseMessagingService.cancelNotificationByTag(context, "Reminder_tenant_about_missed", 1090);
                        Intent myIntent;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            myIntent = new Intent();
                        } else {
                            myIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                        }
                        context.sendBroadcast(myIntent);
                    }
                } else {
                    CrashLogger.logDebug(TAG, "No extras found");
                }
                break;
            case "OPEN_CHAT": {
                // The chat link becomes the "url" extra of HybridGenericActivity.
                String chatLink = intentExtras.getString("chatLink");
                int chatNotificationID = intentExtras.getInt("notificationID");
                String chatNotificationTAG = intentExtras.getString("notificationTAG");
                Intent intent1 = new Intent(context, HybridGenericActivity.class);
                intent1.putExtra("url", chatLink);
                // The task stack is built from the application context, and its back stack puts
                // NBLauncherActivity, with its declared parents, under the chat screen, so
                // pressing back from the chat returns to the launcher instead of leaving the app.
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(AppController.getInstance().getApplicationContext());
                stackBuilder.addParentStack(NBLauncherActivity.class);
                stackBuilder.addNextIntent(new Intent(context, NBLauncherActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                stackBuilder.addNextIntent(intent1);
                // startActivities launches the whole stack at once, with the chat screen on top.
                stackBuilder.startActivities();
                NBFirebaseMessagingService.cancelNotificationByTag(context, chatNotificationTAG, chatNotificationID);
                break;
            }

            case "NO_FEEDBACK":
                // Declining feedback only removes the notification; no event or request is sent.
                if (intentExtras != null) {
                    String notificationTAG = intentExtras.getString("notificationTAG");
                    int notificationID = intentExtras.getInt("notificationID");
                    String eventCategory = intentExtras.getString("eventCategory");
                    NBFirebaseMessagingService.cancelNotificationByTag(context, notificationTAG, notificationID);
                } else {
                    CrashLogger.logDebug(TAG, "No extras found");
                }
                break;

            case "YES_FEEDBACK":
                if (intentExtras != null) {
                    String notificationTAG = intentExtras.getString("notificationTAG");
                    int notificationID = intentExtras.getInt("notificationID");
                    String eventCategory = intentExtras.getString("eventCategory");
                    CrashLogger.logVerbose(TAG, "do something for yes");
                    // The shade is closed and the notification cancelled before the splash screen
                    // opens with the fixed "property_feedback" deeplink.
                    Intent myIntent;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        myIntent = new Intent();
                    } else {
                        myIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                    }
                    context.sendBroadcast(myIntent);
                    NBFirebaseMessagingService.cancelNotificationByTag(context, notificationTAG, notificationID);
                    Intent intent1_f = new Intent(context, NBSplashScreen.class);
                    intent1_f.putExtra("deeplink", "property_feedback");
                    intent1_f.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1_f);


                } else {
                    CrashLogger.logDebug(TAG, "No extras found");
                }
                break;
            case "REMIND_LATER":

                if (intentExtras != null) {
                    // The rented-out event is tracked and the fixed reminder notification (tag
                    // "Reminder_tenant_about_missed", id 1090) is cancelled before a new reminder
                    // is scheduled.
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_RENTED_OUT_MISSED_CALL,
                            "Rented_Out", new HashMap<String, String>());
                    String title = intentExtras.getString("title");
                    String name = intentExtras.getString("name");
                    String number = intentExtras.getString("number");
                    String notificationTAG = intentExtras.getString("notificationTAG");
                    int notificationID = intentExtras.getInt("notificationID");
                    CrashLogger.logError("jordan","notificationTAG "+notificationTAG+", intentExtras.getString "+intentExtras.getString("name"));
                    NBFirebaseMessagingService.cancelNotificationByTag(context, "Reminder_tenant_about_missed", 1090);
                    // SendNotificationReceiver receives the name, number and title, which it gets
                    // back when the alarm fires.
                    Intent intent2  = new Intent(context, SendNotificationReceiver.class);
                    intent2.putExtra("name",name);
                    intent2.putExtra("number",number);
                    intent2.putExtra("title",title);
                    PendingIntent pendingIntent;
                    // Request code 0 with FLAG_UPDATE_CURRENT means that, if a matching broadcast
                    // PendingIntent already exists, the system keeps it and replaces its extras
                    // with these. Extras do not count toward the match. Setting the alarm again
                    // replaces any alarm already set for that PendingIntent.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        pendingIntent = PendingIntent.getBroadcast(context, 0, intent2, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    } else {
                        pendingIntent = PendingIntent.getBroadcast(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                    AlarmManager alarmManager=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    // The stored remind-later value is read as a millisecond delay and added to
                    // the current time; for example, "900000" schedules the alarm 15 minutes from
                    // now.
                    long l=Long.parseLong(AppPreferences.getRemindLater())+calendar.getTimeInMillis();
                    // RTC_WAKEUP fires on wall-clock time and wakes the device. set() is inexact
                    // from Android 4.4 onward, so the system may deliver the alarm somewhat later
                    // than l.
                    alarmManager.set(AlarmManager.RTC_WAKEUP,l,pendingIntent);
                } else {
                    CrashLogger.logDebug(TAG, "No extras found");
                }
                break;
            case "CALL":
            case "CHAT":
            case "NORMAL":
                // All three actions share one path that reads a JSON string from the "buttonData"
                // extra. Any exception, such as a missing or malformed buttonData, a missing
                // actionName or jsonObj, is caught and printed, and that also skips the analytics
                // event.
                if (intentExtras != null) {
                    try {
                        String notificationTAG = intentExtras.getString("notificationTAG");

                        int notificationID = intentExtras.getInt("notificationID");
                        String eventCategory = intentExtras.getString("eventCategory");
                        // buttonData is expected to hold actionName, an optional buttonIdentifier,
                        // and jsonObj, which is itself a JSON string parsed a second time on the
                        // next lines.
                        JSONObject jsonData = new JSONObject(intentExtras.getString("buttonData"));
                        String actionName = "";

                        // An empty buttonData object ({}) only cancels the notification; an empty
                        // jsonObj opens nothing and leaves the notification in place.
                        if (jsonData.length() > 0) {
                            actionName = jsonData.getString("actionName");
                            String buttonIdentifier = jsonData.optString("buttonIdentifier");
                            JSONObject jsonObj = new JSONObject(jsonData.getString("jsonObj"));
                            if (jsonObj.length() > 0) {
                                // Only the identifier "CALL" dials phoneNo; every other
                                // identifier, including a missing one read as "", opens the splash
                                // screen with input_url as the deeplink.
                                switch(buttonIdentifier){
                                    case "CALL":
                                        String number = jsonObj.optString("phoneNo");
                                        Intent intentOpenDialer = new Intent(Intent.ACTION_DIAL);
                                        intentOpenDialer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intentOpenDialer.setData(Uri.parse("tel:" + number));
                                        context.startActivity(intentOpenDialer);

                                        NBFirebaseMessagingService.cancelNotificationByTag(context, notificationTAG, notificationID);
                                        break;
                                    default:
                                        String inputUrl = jsonObj.optString("input_url");
                                        Intent intent1 = new Intent(context, NBSplashScreen.class);
                                        intent1.putExtra("deeplink", inputUrl);
                                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent1);
                                        NBFirebaseMessagingService.cancelNotificationByTag(context, notificationTAG, notificationID);
                                        break;
                                }
                            }
                        } else {
                            NBFirebaseMessagingService.cancelNotificationByTag(context, notificationTAG, notificationID);
                        }
                        Map<String, String> params = new HashMap<>();
                        params.put("messageType", intentExtras.getString("messageType"));
                        params.put("uniqueCode", intentExtras.getString("uniqueCode"));
                        params.put("extraAction", actionName);
                        // The event label is the notification_fired string followed by "NB_PUSH_"
                        // and the action name; for example, actionName "Call" gives that string
                        // plus "NB_PUSH_Call".
                        AppUtilities2.getInstance().trackEvent(eventCategory, context.getString(R.string.notification_fired).concat("NB_PUSH_" + actionName), params);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    CrashLogger.logDebug(TAG, "No extras found");
                }
                break;

            case "NB_CUSTOM1":
            case "NB_CUSTOM2":
            case "NB_CUSTOM3":
                if (intentExtras != null) {
                    String notificationTAG = intentExtras.getString("notificationTAG");
                    int notificationID = intentExtras.getInt("notificationID");
                    String eventCategory = intentExtras.getString("eventCategory");

                    // The button arrives as a Serializable NBPushButton. A null button only
                    // cancels the notification, and the event then carries an empty action name.
                    NBPushButton nbPushButton = (NBPushButton) intentExtras.getSerializable("nbPushButton");
                    String intentExtra = "";
                    if (nbPushButton != null) {
                        intentExtra = nbPushButton.getActionName();
                        // A button with an endpoint goes through handlePushButton, which decides
                        // by method type. Without an endpoint, the splash screen opens with the
                        // empty endpoint as its deeplink and the notification is cancelled here.
                        if (!TextUtils.isEmpty(nbPushButton.getEndPointURL())) {
                            handlePushButton(context, notificationTAG, notificationID, nbPushButton);
                        } else {
                            Intent intent1 = new Intent(context, NBSplashScreen.class);
                            intent1.putExtra("deeplink", nbPushButton.getEndPointURL());
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                            NBFirebaseMessagingService.cancelNotificationByTag(context, notificationTAG, notificationID);
                        }
                    } else {
                        NBFirebaseMessagingService.cancelNotificationByTag(context, notificationTAG, notificationID);
                    }

                    Map<String, String> params = new HashMap<>();
                    params.put("messageType", intentExtras.getString("messageType"));
                    params.put("uniqueCode", intentExtras.getString("uniqueCode"));
                    params.put("extraAction", intentExtra);
                    // Labelled like the CALL/CHAT/NORMAL case: the notification_fired string,
                    // "NB_PUSH_", then the button's action name.
                    AppUtilities2.getInstance().trackEvent(eventCategory, context.getString(R.string.notification_fired).concat("NB_PUSH_" + intentExtra), params);
                } else {
                    CrashLogger.logDebug(TAG, "No extras found");
                }
                break;

            case "PROPERTY_RENTED_OUT":
                // Same steps as the RENTED_OUT branch of handlePushButton, except that the
                // property id comes from the intent extras and no endpoint request is made. The
                // analytics event is tracked even when no property id is found.
                if (intentExtras != null) {
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_RENTED_OUT_MISSED_CALL,
                            "Rented_Out", new HashMap<String, String>());
                    final String propertyId = intentExtras.getString("propertyId");
                    String notificationTAG = intentExtras.getString("notificationTAG");
                    int notificationID = intentExtras.getInt("notificationID");
                    String eventCategory = intentExtras.getString("eventCategory");

                    Map<String, String> params = new HashMap<>();
                    params.put("messageType", intentExtras.getString("messageType"));
                    params.put("uniqueCode", intentExtras.getString("uniqueCode"));
                    params.put("extraAction", action);
                    if (TextUtils.isEmpty(propertyId)) {
                        params.put("visitID", propertyId);
                        CrashLogger.logDebug(TAG, "could not find visit ID");
                    } else {
                        NBFirebaseMessagingService.cancelNotificationByTag(context, notificationTAG, notificationID);
                        // The 100 ms delay is posted on the main looper after the notification is
                        // cancelled, so the feedback screen starts after the cancel call has been
                        // made.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(context, RentedOutFeedbackFromOwner.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("propertyId", propertyId);
                                context.startActivity(intent);
                            }
                        }, 100);

                    }
                    AppUtilities2.getInstance().trackEvent(eventCategory, context.getString(R.string.notification_fired).concat(action), params);
                } else {
                    CrashLogger.logDebug(TAG, "No extras found");
                }
                break;

        }
    }
}
