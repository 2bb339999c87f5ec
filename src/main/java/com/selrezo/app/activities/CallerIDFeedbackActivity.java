/*
 * Shows a feedback screen after a phone call with a saved contact and records how the user rates
 * that call. onCreate reads a serialized ContactInterest plus the logger role, call status,
 * duration and missed flag from the intent extras. It fills the views from them, starts an
 * asynchronous property image load and picks which option panel to show. It also wires every
 * control to a handler. Each handler, and every way of dismissing the screen, passes a FeedBack
 * value to saveCallerIDInfo. That method writes one row to the local database and then either
 * enqueues a WorkManager sync or sets a preference flag to sync later. onCreate must set the
 * shared fields contactInterest, loggerInfo, callStatus and duration before any handler runs.
 */
package com.selrezo.app.activities;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.calleriddata.CallerIDDataSyncServiceWorker;
import com.selrezo.app.models.CallerIDFeedbackOptionItem;
import com.selrezo.app.models.CallerIDInfo;
import com.selrezo.app.models.ContactInterest;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.receivers.SendNotificationReceiver;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;
import com.squareup.picasso.Picasso;

import app.contacts.LocalDatabase;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import com.squareup.picasso.OkHttp3Downloader;

/**
 * This activity is used for getting feedback from the user about a call with a saved caller
 */
public class CallerIDFeedbackActivity extends base.BaseActivity implements View.OnClickListener {

    /**
     * Used as the log tag, as the "source" value in analytics maps and as the event category in
     * logFeedbackEvent.
     */
    static final String TAG = "CallerIDFeedbackActivity";
    private final int mode = 1;
    /**
     * Set to this in onCreate; toasts, the network check, WorkManager and the alarm service all go
     * through it.
     */
    public Context context;
    /**
     * Parsed from the "logger" extra in onCreate and defaults to RECEIVER when that extra is
     * absent or empty.
     */
    CallerIDInfo.LoggerInfo loggerInfo;
    /**
     * Parsed from the "callStatus" extra and defaults to NOT_PICKED.
     */
    CallerIDInfo.CallStatus callStatus;
    /**
     * Call length from the "duration" extra, 0 when absent; it is stored unchanged in every saved
     * row.
     */
    int duration;
    /**
     * The other party of the call, taken from the "contactInterest" extra; the activity finishes
     * at once when it is missing.
     */
    ContactInterest contactInterest;
    /**
     * Each item holds an icon, a title, an analytics event name and a FeedBack value. Order
     * matters: refreshOptionViews skips index 0 for a RECEIVER, so "Not Reachable" appears only
     * when the user dialed the call.
     */
    List<CallerIDFeedbackOptionItem> feedbackOptions = Arrays.asList(
            new CallerIDFeedbackOptionItem(R.drawable.img_not_reachable_broker, "Not Reachable", "feedback_not_reachable", CallerIDInfo.FeedBack.NOT_REACHABLE),
            new CallerIDFeedbackOptionItem(R.drawable.img_already_rented, "Rented Out", "feedback_rented_out", CallerIDInfo.FeedBack.RENTED_OUT),
            new CallerIDFeedbackOptionItem(R.drawable.img_need_help, "Report Broker", "feedback_report_broker", CallerIDInfo.FeedBack.REPORT_BROKER)
    );

    CardView cardView;

    ImageView closeImage;
    ImageView backgroundImage;
    ImageView typeImage;
    TextView avatarText;
    TextView personNameTitle;
    TextView phoneNumberText;
    TextView descriptionText;
    TextView propertyTitleText;
    TextView spokeToText;
    TextView personNameText;
    TextView propertyAreaText;
    TextView propertyNameText;
    TextView interestedLabel, considerLabel;
    TextView notConsideringLabel;
    private TextView statusText;
    LinearLayout contactsLayout;
    LinearLayout optionsContainer;
    /**
     * Used only to build row views that are added to optionsContainer by hand; it is never
     * attached to a list view.
     */
    ArrayAdapter<CallerIDFeedbackOptionItem> optionsAdapter;
    CheckBox doNotAskCheckBox;
    LinearLayout rentedOutLayout;
    LinearLayout reportBrokerLayout;
    LinearLayout notReachableLayout;
    LinearLayout reportBrokerTextLayout;
    LinearLayout rentedOutTextLayout;
    LinearLayout dialerOptionsLayout;
    LinearLayout foundHouseLayout, notInterestedLayout, remindLaterLayout;
    LinearLayout receiverOptionsLayout;
    LinearLayout missedCallLayout;
    LinearLayout askLayout;
    LinearLayout contentLayout;
    TextView secondaryStatusText;
    private RelativeLayout considerButtonLayout, notConsideringLayout;
    TextView yesText, noText, considerQuestionText;
    /**
     * Built lazily on the first image URL and shut down in onDestroy.
     */
    private Picasso picasso;

    /**
     * Requests the property by id and shows its medium image in typeImage, or the property-type
     * drawable when there is no image URL.
     */
    private void loadPropertyImage(String propertyId) {
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
                // Only a body whose "status" field equals 200 updates the image; any other
                // response leaves typeImage as the layout set it.
                if (response.optInt("status") == HttpURLConnection.HTTP_OK) {
                    PropertyItem propertyItem = AppUtilities2
                            .parsePropertyItem(response.optJSONObject("data"));

                    // An empty or null URL takes the else branch, which shows the static type
                    // drawable instead of starting a download.
                    String url = propertyItem.getPropertyImage(PropertyItem.ImageType.MEDIUM);
                    if (!TextUtils.isEmpty(url)) {
                        // Created on first use so that screens without an image URL never build an
                        // OkHttp-backed instance.
                        if (picasso == null) {
                            picasso = new Picasso.Builder(CallerIDFeedbackActivity.this)
                                    .downloader(new OkHttp3Downloader(CallerIDFeedbackActivity.this))
                                    .build();
                        }
                        // fit() scales to typeImage's measured size, and the type drawable shows
                        // both while loading and on failure.
                        picasso
                                .load(url)
                                .fit()
                                .error(propertyItem.getTypeImage())
                                .placeholder(propertyItem.getTypeImage())
                                .into(typeImage);
                    } else {
                        typeImage.setImageResource(propertyItem.getTypeImage());
                    }
                }

            }

            @Override
            public void onStringResponse(String response) {

            }

            @Override
            public String getUrl() {
                // The id is appended directly to the base URL, so a null property id yields a URL
                // ending in "null".
                return ApiUrls.propertyV3Url + propertyId;
            }
        }.postForm(0);
    }

    /**
     * Rebuilds the option rows from scratch: it clears the container and then adds one view per
     * adapter item from startIndex.
     */
    private void refreshOptionViews() {
        optionsContainer.removeAllViews();
        int startIndex = 0;
        if (loggerInfo.equals(CallerIDInfo.LoggerInfo.RECEIVER)) {
            // For a RECEIVER with the three items, indices 1 and 2 are shown (Rented Out and
            // Report Broker); a DIALER sees all three.
            startIndex = 1;
        }
        for (int i = startIndex; i < optionsAdapter.getCount(); i++) {
            // A null convertView makes getView inflate a fresh row and set its tag every time.
            View view = optionsAdapter.getView(i, null, null);
            optionsContainer.addView(view);
        }
    }

    /* helper methods
       ---------------------------------------------*/

    private void addToContacts() {
        // Adds the contact only when its phone number is not already in the address book.
        boolean noNewContact = AppController.getInstance().contactExists(contactInterest.getPhoneNumber());
        if (!noNewContact) {
            // The saved name is the person's name followed by a fixed suffix, and the same text is
            // echoed in statusText on success.
            String contactName = contactInterest.getPersonName() + " Via HomeConnect";
            boolean added = AppController.getInstance().addContact(contactName, contactInterest.getPhoneNumber());
            if (added) {
                statusText.setText("Added to Contacts as " + contactName);
            } else {
                // A failed insert is counted as a denied WRITE_CONTACTS event and shown to the
                // user as a generic error.
                Map<String, String> event_map = new HashMap<>();
                event_map.put("source", TAG);
                AppUtilities2.getInstance().trackEvent("cne_custom_event", "denied_" + Manifest.permission.WRITE_CONTACTS + "_access", event_map);
                // something went wrong
                Toast.makeText(this, getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
            }
        } else {
            // A number that already exists is never added twice; the user only sees a toast.
            Toast.makeText(this, "Already added!", Toast.LENGTH_SHORT).show();
        }
    }

	/* overridden methods and listeners
       --------------------------------------------- */

    @Override
    protected String getScreenName() {
        return "CallerIDFeedbackActivity";
    }

    /**
     * When this device received the call, the contact is the caller; otherwise the signed-in user
     * is.
     */
    String getCallerUserId(CallerIDInfo.LoggerInfo loggerInfo, ContactInterest contactInterest) {
        if (loggerInfo.equals(CallerIDInfo.LoggerInfo.RECEIVER)) {
            return contactInterest.getPersonID();
        }
        return AppPreferences.getUserId();
    }

    /**
     * A receiving device reports the contact's own type. On a dialing device the user is the
     * caller, and the user's type is taken as the opposite of the contact's: an OWNER contact
     * gives TENANT, and any other type gives OWNER.
     */
    ContactInterest.PersonType getCallerPersonType(CallerIDInfo.LoggerInfo loggerInfo, ContactInterest contactInterest) {
        if (loggerInfo.equals(CallerIDInfo.LoggerInfo.RECEIVER)) {
            return contactInterest.getPersonType();
        }
        if (contactInterest.getPersonType().equals(ContactInterest.PersonType.OWNER)) {
            return ContactInterest.PersonType.TENANT;
        }
        return ContactInterest.PersonType.OWNER;
    }

    /**
     * Mirror of getCallerUserId: the contact is the receiver when this device dialed, otherwise
     * the signed-in user is.
     */
    String getReceiverUserId(CallerIDInfo.LoggerInfo loggerInfo, ContactInterest contactInterest) {
        if (loggerInfo.equals(CallerIDInfo.LoggerInfo.DIALER)) {
            return contactInterest.getPersonID();
        }
        return AppPreferences.getUserId();
    }

    /**
     * Mirror of getCallerPersonType. For example, a RECEIVER device with an OWNER contact reports
     * the receiver as TENANT.
     */
    ContactInterest.PersonType getReceiverPersonType(CallerIDInfo.LoggerInfo loggerInfo, ContactInterest contactInterest) {
        if (loggerInfo.equals(CallerIDInfo.LoggerInfo.DIALER)) {
            return contactInterest.getPersonType();
        }
        if (contactInterest.getPersonType().equals(ContactInterest.PersonType.OWNER)) {
            return ContactInterest.PersonType.TENANT;
        }
        return ContactInterest.PersonType.OWNER;
    }

    /**
     * Builds one CallerIDInfo row stamped with the current time, with caller and receiver resolved
     * from loggerInfo, and inserts it. Every feedback path, including plain dismissal with NA,
     * ends here.
     */
    void saveCallerIDInfo(ContactInterest contactInterest,
                          CallerIDInfo.LoggerInfo loggerInfo,
                          CallerIDInfo.CallStatus callStatus,
                          int duration,
                          CallerIDInfo.FeedBack feedback) {
        LocalDatabase localDatabase = LocalDatabase.getInstance();
        // The write handle is opened just for this single insert and closed right after it.
        localDatabase.openWriteDatabase();
        localDatabase.insertCallerIdInfo(
                new CallerIDInfo(
                        getCallerUserId(loggerInfo, contactInterest),
                        getCallerPersonType(loggerInfo, contactInterest).name(),
                        getReceiverUserId(loggerInfo, contactInterest),
                        getReceiverPersonType(loggerInfo, contactInterest).name(),
                        AppUtilities2.getCurrentTimeMillis(),
                        loggerInfo,
                        callStatus,
                        duration, feedback));
        localDatabase.closeDatabase();
        // start sync
        if (AppUtilities2.isNetworkConnected(context)) {
            CrashLogger.logInfo(TAG, "there is internet. lets sync the callerID info");
            enqueueSyncWork();
        } else {
            CrashLogger.logInfo(TAG, "there is no internet. lets wait for it to sync the callerID info");
            AppPreferences.setCallerIdNeedsSync(true);
        }
    }

    /**
     * Sends an analytics event whose category is TAG. The map always puts the contact's id as
     * callerUserID and the signed-in user as receiverUserID, whatever loggerInfo says.
     */
    void logFeedbackEvent(String action) {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("callerUserID", contactInterest.getPersonID());
        eventMap.put("receiverUserID", AppPreferences.getUserId());
        AppUtilities2.getInstance().trackEvent(
                CallerIDFeedbackActivity.TAG,
                action,
                eventMap
        );
    }

    /**
     * Queues a one-time worker with no constraints; each call adds a separate request, so several
     * saves can queue several syncs.
     */
    public void enqueueSyncWork() {
        OneTimeWorkRequest request = OneTimeWorkRequest
                .from(CallerIDDataSyncServiceWorker.class);

        WorkManager.getInstance(context).enqueue(request);
    }
	
	/* Overrides methods
   --------------------------------------------- */

    @Override
    public void onBackPressed() {
        // Back press counts as a dismissal: it saves NA, logs the event and then finishes. An
        // IllegalStateException is ignored with no logging, while any other exception is printed
        // and sent to the crash logger.
        try {
            saveCallerIDInfo(contactInterest, loggerInfo, callStatus, duration, CallerIDInfo.FeedBack.NA);
            logFeedbackEvent("feedback_closed_by_back_button");
            finish();
            super.onBackPressed();
        } catch (IllegalStateException isEX) {

        } catch (Exception e) {
            e.printStackTrace();
            CrashLogger.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        // Both casts need the two button backgrounds to be GradientDrawable shapes. They run on
        // every click, although only the two consider cases use them.
        GradientDrawable considerButtonDrawable = (GradientDrawable) considerButtonLayout.getBackground();
        GradientDrawable notConsideringButtonDrawable = (GradientDrawable) notConsideringLayout.getBackground();
        Map<String, String> eventMap = new HashMap<>();
        // Each case sends a role-labelled analytics event, saves the matching FeedBack and shows
        // the same toast. Every path, including ids with no case, then reaches finish() below.
        switch (v.getId()) {
            case R.id.considering_button:
                // An OWNER contact means the user is the tenant, so "self" is "tenant" and the
                // action ends in "_Tenant"; any other type is labelled owner.
                if ("OWNER".equalsIgnoreCase(contactInterest.getPersonType().toString())) {
                    eventMap.put("self", "tenant");
                    eventMap.put("name", AppPreferences.getUserEmail());
                    eventMap.put("other", contactInterest.getPersonName());
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CALLERID_RECEIVER,
                            "CONSIDERING_Tenant", eventMap);
                } else {
                    eventMap.put("self", "owner");
                    eventMap.put("name", AppPreferences.getUserEmail());
                    eventMap.put("other", contactInterest.getPersonName());
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CALLERID_RECEIVER,
                            "CONSIDERING_Owner", eventMap);
                }

                // mutate() gives this view its own drawable state, so the color change does not
                // spread to other views built from the same resource.
                considerButtonDrawable.mutate();

                // The tapped button takes one color and the other button the second color, marking
                // which answer was chosen.
                considerButtonDrawable.setColor(Color.parseColor("#209586"));

                notConsideringButtonDrawable.mutate();

                notConsideringButtonDrawable.setColor(Color.parseColor("#a6a8a7"));
                saveCallerIDInfo(contactInterest, loggerInfo, callStatus, duration, CallerIDInfo.FeedBack.INTERESTED);
                Toast.makeText(context, getString(R.string.opt_now_feedback_toast_message), Toast.LENGTH_SHORT).show();

                break;
            case R.id.not_considering_button:

                if ("OWNER".equalsIgnoreCase(contactInterest.getPersonType().toString())) {
                    eventMap.put("self", "tenant");
                    eventMap.put("name", AppPreferences.getUserEmail());
                    eventMap.put("other", contactInterest.getPersonName());

                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CALLERID_RECEIVER,
                            "NOT_CONSIDERING_Tenant", eventMap);
                } else {
                    eventMap.put("self", "owner");
                    eventMap.put("name", AppPreferences.getUserEmail());
                    eventMap.put("other", contactInterest.getPersonName());
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CALLERID_RECEIVER,
                            "NOT_CONSIDERING_Owner", eventMap);
                }

                considerButtonDrawable.mutate();

                considerButtonDrawable.setColor(Color.parseColor("#a6a8a7"));

                notConsideringButtonDrawable.mutate();

                notConsideringButtonDrawable.setColor(Color.parseColor("#209586"));

                saveCallerIDInfo(contactInterest, loggerInfo, callStatus, duration, CallerIDInfo.FeedBack.NOT_INTERESTED);
                Toast.makeText(context, getString(R.string.opt_now_feedback_toast_message), Toast.LENGTH_SHORT).show();

                break;

            case R.id.receiver_not_reachable_layout:
                if ("OWNER".equalsIgnoreCase(contactInterest.getPersonType().toString())) {
                    eventMap.put("self", "tenant");
                    eventMap.put("name", AppPreferences.getUserEmail());
                    eventMap.put("other", contactInterest.getPersonName());

                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CALLERID_RECEIVER,
                            "NOT_RECHABLE_Tenant", eventMap);
                } else {
                    eventMap.put("self", "owner");
                    eventMap.put("name", AppPreferences.getUserEmail());
                    eventMap.put("other", contactInterest.getPersonName());
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CALLERID_RECEIVER,
                            "NOT_RECHABLE_Owner", eventMap);
                }

                saveCallerIDInfo(contactInterest, loggerInfo, callStatus, duration, CallerIDInfo.FeedBack.NOT_REACHABLE);
                Toast.makeText(context, getString(R.string.opt_now_feedback_toast_message), Toast.LENGTH_SHORT).show();
                break;

            // Both ids lead to the same RENTED_OUT handling.
            case R.id.rented_out_layout:
            case R.id.receiver_rented_out_layout:

                CrashLogger.logError("alex", "contactInterest.getPersonType().toString() " + contactInterest.getPersonType().toString());

                if ("OWNER".equalsIgnoreCase(contactInterest.getPersonType().toString())) {
                    eventMap.put("self", "tenant");
                    eventMap.put("name", AppPreferences.getUserEmail());
                    eventMap.put("other", contactInterest.getPersonName());
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CALLERID_RECEIVER,
                            "RENTED_OUT_Tenant", eventMap);

                } else {
                    eventMap.put("self", "owner");
                    eventMap.put("name", AppPreferences.getUserEmail());
                    eventMap.put("other", contactInterest.getPersonName());
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CALLERID_RECEIVER,
                            "RENTED_OUT_Owner", eventMap);
                }
                saveCallerIDInfo(contactInterest, loggerInfo, callStatus, duration, CallerIDInfo.FeedBack.RENTED_OUT);

                Toast.makeText(context, getString(R.string.opt_now_feedback_toast_message), Toast.LENGTH_SHORT).show();

                break;

            // Both report-broker ids lead to REPORT_BROKER.
            case R.id.receiver_report_broker_layout:
            case R.id.report_broker_layout:
                if ("OWNER".equalsIgnoreCase(contactInterest.getPersonType().toString())) {
                    eventMap.put("self", "tenant");
                    eventMap.put("name", AppPreferences.getUserEmail());
                    eventMap.put("other", contactInterest.getPersonName());
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CALLERID_RECEIVER,
                            "ASK_BROK_Tenant", eventMap);
                } else {
                    eventMap.put("self", "owner");
                    eventMap.put("name", AppPreferences.getUserEmail());
                    eventMap.put("other", contactInterest.getPersonName());
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CALLERID_RECEIVER,
                            "ASK_BROK_Owner", eventMap);
                }

                saveCallerIDInfo(contactInterest, loggerInfo, callStatus, duration, CallerIDInfo.FeedBack.REPORT_BROKER);
                Toast.makeText(context, getString(R.string.opt_now_feedback_toast_message), Toast.LENGTH_SHORT).show();
                break;

            case R.id.receiver_found_home_layout:
                // Unlike the other cases, "found home" is always labelled tenant, whatever the
                // contact's type.
                eventMap.put("self", "tenant");
                eventMap.put("name", AppPreferences.getUserEmail());
                eventMap.put("other", contactInterest.getPersonName());
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CALLERID_RECEIVER,
                        "FOUND", eventMap);
                saveCallerIDInfo(contactInterest, loggerInfo, callStatus, duration, CallerIDInfo.FeedBack.FOUND_HOUSE);
                Toast.makeText(context, getString(R.string.opt_now_feedback_toast_message), Toast.LENGTH_SHORT).show();
                break;

            case R.id.receiver_not_interested_layout:
                if ("OWNER".equalsIgnoreCase(contactInterest.getPersonType().toString())) {
                    eventMap.put("self", "tenant");
                    eventMap.put("name", AppPreferences.getUserEmail());
                    eventMap.put("other", contactInterest.getPersonName());
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CALLERID_RECEIVER,
                            "NOT_INTERESTED_Tenant", eventMap);
                } else {
                    eventMap.put("self", "owner");
                    eventMap.put("name", AppPreferences.getUserEmail());
                    eventMap.put("other", contactInterest.getPersonName());
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CALLERID_RECEIVER,
                            "NOT_INTERESTED_Owner", eventMap);
                }
                saveCallerIDInfo(contactInterest, loggerInfo, callStatus, duration, CallerIDInfo.FeedBack.NOT_INTERESTED);
                Toast.makeText(context, getString(R.string.opt_now_feedback_toast_message), Toast.LENGTH_SHORT).show();
                break;

            case R.id.receiver_remind_later_layout:
                // This case uses its own map keys, with the contact under owner_name and the
                // user's email under tenant_name.
                eventMap.put("owner_name", contactInterest.getPersonName());
                eventMap.put("tenant_name", AppPreferences.getUserEmail());
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CALLERID_RECEIVER, "Remind_Later", eventMap);
                saveCallerIDInfo(contactInterest, loggerInfo, callStatus, duration, CallerIDInfo.FeedBack.LATER);
                Toast.makeText(context, getString(R.string.opt_now_feedback_toast_message), Toast.LENGTH_SHORT).show();
                // The remind-later preference must hold a decimal number of milliseconds, because
                // Long.parseLong throws for any other text, here and at the alarm below.
                CrashLogger.logError("alex", "contactInterest " + contactInterest.getPersonName()
                        +",  "+Long.parseLong(AppPreferences.getRemindLater()));
                // The name, number and property title travel as extras for
                // SendNotificationReceiver to read when the alarm fires.
                Intent notificationIntent = new Intent(context, SendNotificationReceiver.class);
                notificationIntent.putExtra("name",contactInterest.getPersonName());
                notificationIntent.putExtra("number",contactInterest.getPhoneNumber());
                notificationIntent.putExtra("title",contactInterest.getPropertyTitle());
                PendingIntent broadcast = null;
                // From Android 12 a PendingIntent must declare its mutability, or getBroadcast
                // throws. Older versions take only the update flag.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                    // Request code 0 with FLAG_UPDATE_CURRENT returns the same PendingIntent each
                    // time with fresh extras. Because AlarmManager.set replaces an alarm that uses
                    // an equal PendingIntent, only one reminder is pending at a time.
                    broadcast = PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    broadcast = PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                // The Calendar adds nothing beyond System.currentTimeMillis(); its millis are read
                // straight back below.
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());
                CrashLogger.logError("alex",AppPreferences.getRemindLater());
                // RTC_WAKEUP uses wall-clock time and can wake the device. For example, a
                // preference of "3600000" schedules the broadcast one hour from now, though the
                // system may deliver a set() alarm later than that.
                alarmManager.set(AlarmManager.RTC_WAKEUP,
                        cal.getTimeInMillis() + Long.parseLong(AppPreferences.getRemindLater()), broadcast);
                break;
        }
        // The screen closes after any click this listener receives, including ids with no case
        // above.
        finish();


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are looked up and wired before the extras are checked, so the early finish()
        // calls below still have the layout in place.
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_caller_id_feedback);

        backgroundImage = (ImageView) findViewById(R.id.background_image);
        typeImage = (ImageView) findViewById(R.id.type_image);

        // The background shape is mutated before it is recolored so the white fill stays local to
        // this screen.
        GradientDrawable backgroundDrawable = (GradientDrawable) backgroundImage.getBackground();
        backgroundDrawable.mutate();

        backgroundDrawable.setColor(Color.WHITE);

        notConsideringLayout = (RelativeLayout) findViewById(R.id.not_considering_button);
        considerButtonLayout = (RelativeLayout) findViewById(R.id.considering_button);

        // Both consider buttons share this activity's onClick, which decides between them by view
        // id.
        considerButtonLayout.setOnClickListener(this);
        notConsideringLayout.setOnClickListener(this);

        rentedOutLayout = (LinearLayout) findViewById(R.id.rented_out_layout);

        reportBrokerLayout = (LinearLayout) findViewById(R.id.report_broker_layout);

        notReachableLayout = (LinearLayout) findViewById(R.id.receiver_not_reachable_layout);

        reportBrokerTextLayout = (LinearLayout) findViewById(R.id.receiver_report_broker_layout);

        rentedOutTextLayout = (LinearLayout) findViewById(R.id.receiver_rented_out_layout);

        dialerOptionsLayout = (LinearLayout) findViewById(R.id.dialer_options_layout);

        receiverOptionsLayout = (LinearLayout) findViewById(R.id.receiver_options_layout);

        missedCallLayout = (LinearLayout) findViewById(R.id.receiver_missed_call_layout);

        askLayout = (LinearLayout) findViewById(R.id.receiver_ask_layout);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);

        foundHouseLayout = (LinearLayout) findViewById(R.id.receiver_found_home_layout);

        notInterestedLayout = (LinearLayout) findViewById(R.id.receiver_not_interested_layout);

        remindLaterLayout = (LinearLayout) findViewById(R.id.receiver_remind_later_layout);

        // All option panels route to the same onClick switch, one case per id.
        rentedOutLayout.setOnClickListener(this);
        reportBrokerTextLayout.setOnClickListener(this);
        reportBrokerLayout.setOnClickListener(this);

        rentedOutTextLayout.setOnClickListener(this);
        notReachableLayout.setOnClickListener(this);
        foundHouseLayout.setOnClickListener(this);
        notInterestedLayout.setOnClickListener(this);
        remindLaterLayout.setOnClickListener(this);

        spokeToText = (TextView) findViewById(R.id.you_just_spoke_to_text);
        personNameText = (TextView) findViewById(R.id.person_name);
        propertyAreaText = (TextView) findViewById(R.id.property_area);
        propertyNameText = (TextView) findViewById(R.id.property_name);
        interestedLabel = (TextView) findViewById(R.id.receiver_intrested_tv);
        secondaryStatusText = (TextView) findViewById(R.id.consider_tv);
        notConsideringLabel = (TextView) findViewById(R.id.receiver_not_consider_tv);
        considerLabel = (TextView) findViewById(R.id.consider_owner_tv);
        noText = (TextView) findViewById(R.id.consider_no);
        yesText = (TextView) findViewById(R.id.consider_yes);
        considerQuestionText = (TextView) findViewById(R.id.are_you_considering_text);

        // Set before any handler can run; saveCallerIDInfo uses it for the network check and
        // WorkManager.
        context = this;

        Bundle bundle = getIntent().getExtras();
        // Without extras there is nothing to record, so the activity closes and the rest of setup
        // is skipped.
        if (bundle == null) {
            CrashLogger.logDebug(TAG, "did not receive any extras. Stopping");
            finish();
            return;
        }
        // The cast needs the extra to be a ContactInterest; later code reads its name, phone and
        // title without null checks.
        contactInterest = (ContactInterest) bundle.getSerializable("contactInterest");
        if (contactInterest == null) {
            CrashLogger.logDebug(TAG, "did not receive phone number. Stopping");
            finish();
            return;
        }

        // when phone number is received, load property image
        loadPropertyImage(contactInterest.getPropertyID());

        String loggerInfoString = bundle.getString("logger");
        CrashLogger.logError("alex", "loggerInfoString " + loggerInfoString);
        // valueOf throws IllegalArgumentException for a non-empty string that matches no constant;
        // null or empty falls through to the default below.
        if (!TextUtils.isEmpty(loggerInfoString)) {
            loggerInfo = CallerIDInfo.LoggerInfo.valueOf(loggerInfoString);
        }
        if (loggerInfo == null) {
            loggerInfo = CallerIDInfo.LoggerInfo.RECEIVER;
        }
        String callStatusString = bundle.getString("callStatus");
        // Same parsing as loggerInfo: an unknown name throws, and a missing one gives NOT_PICKED.
        if (!TextUtils.isEmpty(callStatusString)) {
            callStatus = CallerIDInfo.CallStatus.valueOf(callStatusString);
        }
        if (callStatus == null) {
            callStatus = CallerIDInfo.CallStatus.NOT_PICKED;
        }
        duration = bundle.getInt("duration", 0);


        // set up bottom sheet
        FrameLayout bottomSheet = (FrameLayout) findViewById(R.id.caller_id_feedback_container);
        BottomSheetBehavior<FrameLayout> sheetBehavior;
        sheetBehavior = BottomSheetBehavior.from(bottomSheet);
        sheetBehavior.setHideable(true);
        // -1 is the library's automatic peek height value, so the sheet chooses its own collapsed
        // height.
        sheetBehavior.setPeekHeight(-1);

        // Dragging the sheet fully away counts as a dismissal with NA feedback.
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // The isFinishing() check means a hide during an exit already under way adds no
                // extra NA row.
                if (newState == BottomSheetBehavior.STATE_HIDDEN && !isFinishing()) {
                    saveCallerIDInfo(contactInterest, loggerInfo, callStatus, duration, CallerIDInfo.FeedBack.NA);
                    logFeedbackEvent("feedback_closed_by_sheet_collapse");
                    finish();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        avatarText = (TextView) findViewById(R.id.avatar_text);
        // The avatar shows the first character of the name, so the name must be non-empty or
        // substring throws.
        avatarText.setText(contactInterest.getPersonName().substring(0, 1));
        GradientDrawable drawable = (GradientDrawable) avatarText.getBackground();
        // A new random color is picked on every open, so the same contact's avatar color can
        // change.
        int color = AppUtilities2.randomColor();
        drawable.setColor(color);

        personNameTitle = (TextView) findViewById(R.id.title_person_name);
        personNameTitle.setText(contactInterest.getPersonName());

        phoneNumberText = (TextView) findViewById(R.id.phone_number);
        phoneNumberText.setText(contactInterest.getPhoneNumber());

        descriptionText = (TextView) findViewById(R.id.description_text_view);
        descriptionText.setText(contactInterest.getPersonDescription());

        propertyTitleText = (TextView) findViewById(R.id.property_title);
        propertyTitleText.setText(contactInterest.getPropertyTitle());

        cardView = (CardView) findViewById(R.id.cv);
        statusText = (TextView) findViewById(R.id.tv_status);

        personNameText.setText(contactInterest.getPersonName());
        String propertyTitle = contactInterest.getPropertyTitle();
        // Splits the title on comma-space, with the first part as the name and the rest as the
        // area. For example, "Flat 2, Sector 5, City" gives the name "Flat 2" and the area "Sector
        // 5, City, ", which keeps the trailing separator. The length guard covers titles made only
        // of separators, which split to an empty array.
        String[] propertyArray = propertyTitle.split(", ");
        String localityValue = "";
        if (propertyArray.length > 0) {
            for (int i = 0; i < propertyArray.length; i++) {
                if (i != 0) {
                    localityValue = localityValue + propertyArray[i] + ", ";

                }
            }
            propertyAreaText.setText(localityValue);
            propertyNameText.setText(propertyArray[0]);

        }

        // The label names the contact's role: "house owner" for OWNER and "tenant" for any other
        // type.
        String spoke = "tenant";
        if (contactInterest.getPersonType().equals(ContactInterest.PersonType.OWNER))
            spoke = "house owner";
        spokeToText.setText("You just spoke to " + spoke);

        // For a non-owner contact the question and labels change to tenant wording; owner contacts
        // keep the layout's text.
        if (!contactInterest.getPersonType().equals(ContactInterest.PersonType.OWNER)) {
            considerQuestionText.setText("Are you considering this tenant?");
            interestedLabel.setText(getResources().getString(R.string.tenant_intrested));
            notConsideringLabel.setText(getResources().getString(R.string.tenant_intrested));
            yesText.setText("Yes");
            noText.setText("No");
        }

        contactsLayout = (LinearLayout) findViewById(R.id.contacts_layout);

        // Reading contacts can throw SecurityException without the permission. The status text is
        // then left unchanged and the refusal is sent as an analytics event.
        try {
            boolean noNewContact = AppController.getInstance().contactExists(contactInterest.getPhoneNumber());

            if (noNewContact) {
                statusText.setText("Already exists in Contacts");
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            Map<String, String> event_map = new HashMap<>();
            event_map.put("source", TAG);
            AppUtilities2.getInstance().trackEvent(
                    "cne_custom_event",
                    "denied" + "_already_" + Manifest.permission.READ_CONTACTS + "_access",
                    event_map
            );
        }


        // Without WRITE_CONTACTS this click only asks for it, using request code 1; the grant is
        // handled in onRequestPermissionsResult, which then adds the contact.
        contactsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(CallerIDFeedbackActivity.this,
                        Manifest.permission.WRITE_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(CallerIDFeedbackActivity.this,
                            new String[]{Manifest.permission.WRITE_CONTACTS},
                            1);
                } else {
                    CallerIDFeedbackActivity.this.addToContacts();
                }
            }
        });


        // options
        optionsContainer = (LinearLayout) findViewById(R.id.options_container_layout);
        // The adapter only produces row views; each row binds the title, the icon and a click
        // handler for its own position.
        optionsAdapter = new ArrayAdapter<CallerIDFeedbackOptionItem>(
                this, R.layout.feedback_activity_option_item, feedbackOptions) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View returnView = convertView;
                // The tag is set only on newly inflated rows; refreshOptionViews always passes
                // null, so every row gets one.
                if (convertView == null) {
                    LayoutInflater mInflator = (LayoutInflater)
                            getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    returnView = mInflator.inflate(R.layout.feedback_activity_option_item, null);
                    returnView.setTag(feedbackOptions.get(position));
                }
                // set title
                TextView titleText = (TextView) returnView.findViewById(R.id.tv_status);
                titleText
                        .setText(feedbackOptions.get(position).getTitle());

                // set image
                ImageView optionIcon = (ImageView) returnView.findViewById(R.id.option_icon);
                optionIcon
                        .setImageResource(feedbackOptions.get(position).getDrawableIcon());

                // set on click
                returnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashLogger.logVerbose(TAG, "tapped option: " + position);
                        // The event is logged before the null check. A null value would log
                        // without saving or closing, but all three items above carry non-null
                        // values.
                        CallerIDInfo.FeedBack feedback = feedbackOptions.get(position).getFeedBackValue();
                        logFeedbackEvent(feedbackOptions.get(position).getEventName());
                        if (feedback != null) {
                            saveCallerIDInfo(contactInterest, loggerInfo, callStatus, duration, feedback);
                            Toast.makeText(context, getString(R.string.opt_now_feedback_toast_message), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
                return returnView;
            }
        };
        // Must run after optionsAdapter is assigned and loggerInfo is resolved, since it reads
        // both.
        refreshOptionViews();

        doNotAskCheckBox = (CheckBox) findViewById(R.id.do_not_ask_again_check_box);
        doNotAskCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking the box saves DO_NOT_ASK_AGAIN and closes the screen; unchecking
                // does nothing.
                if (isChecked) {
                    saveCallerIDInfo(contactInterest, loggerInfo, callStatus, duration, CallerIDInfo.FeedBack.DO_NOT_ASK_AGAIN);
                    Toast.makeText(context, getString(R.string.opt_now_feedback_toast_message), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });

        // on click on close button
        closeImage = (ImageView) findViewById(R.id.cross_image);
        // The close icon counts as a dismissal with NA feedback, just like back press or hiding
        // the sheet.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // save callerID info
                saveCallerIDInfo(contactInterest, loggerInfo, callStatus, duration, CallerIDInfo.FeedBack.NA);

                logFeedbackEvent("feedback_closed_by_close_button");
                finish();
            }
        });
        // Records that the page was opened; the empty map sends no extra fields.
        Map<String, String> eventMap = new HashMap<String, String>();
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen,
                CallerIDFeedbackActivity.TAG, eventMap);
        CrashLogger.logError("alex", "loggerInfo====== " + loggerInfo);
        // getBoolean returns false when "missed" is absent, so the normal panel choice applies
        // unless the caller sets the flag.
        if (!bundle.getBoolean("missed")) {
            if (loggerInfo.equals(CallerIDInfo.LoggerInfo.RECEIVER)) {

                // A receiver sees the receiver options, and a dialer sees the dialer options.
                dialerOptionsLayout.setVisibility(View.GONE);
                receiverOptionsLayout.setVisibility(View.VISIBLE);
            } else {
                dialerOptionsLayout.setVisibility(View.VISIBLE);
                receiverOptionsLayout.setVisibility(View.GONE);
            }
        } else {
            // On a missed call the dialer options, the ask row and the question are hidden and the
            // missed-call panel is shown; receiverOptionsLayout keeps the visibility set in the
            // layout.
            dialerOptionsLayout.setVisibility(View.GONE);
            missedCallLayout.setVisibility(View.VISIBLE);
            spokeToText.setText("You missed call from owner");
            askLayout.setVisibility(View.GONE);
            considerQuestionText.setVisibility(View.GONE);

            // LayoutParams heights are raw pixels, so this fixed height does not scale with screen
            // density.
            contentLayout.getLayoutParams().height = 250;
            contentLayout.requestLayout();
        }
    }

    @Override
    protected void onDestroy() {
        // Picasso exists only if an image URL arrived, hence the null check; shutdown releases its
        // downloader and threads.
        if (picasso != null) {
            picasso.shutdown();
        }
        super.onDestroy();
    }

    /*
    receiver callback after user allows/denies a permission request from the system
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Case 1 matches the request code used by the contacts click handler.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Retries the insert that the missing permission blocked.
                    addToContacts();
                    Map<String, String> event_map = new HashMap<>();
                    event_map.put("source", TAG);
                    AppUtilities2.getInstance().trackEvent(
                            "cne_custom_event",
                            "permitted_" + permissions[0] + "_access",
                            event_map
                    );
                } else {
                    CrashLogger.logDebug(TAG, "denied location access");
                    Map<String, String> event_map = new HashMap<>();
                    event_map.put("source", TAG);
                    AppUtilities2.getInstance().trackEvent(
                            "cne_custom_event",
                            "denied_" + Manifest.permission.WRITE_CONTACTS + "_access",
                            event_map
                    );
                    // explain why we need this permission, as user denied earlier
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.app_does_not_work_without_contact_alllow_perm),
                            this, 112);
                }
                break;
            }
        }
    }
}
