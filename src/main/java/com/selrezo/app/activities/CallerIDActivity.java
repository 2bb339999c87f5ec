/*
 * Shows a caller card for a contact interest passed in the intent: the person's name with the
 * description in brackets, the description alone, and the property title. onCreate first checks
 * the "contactInterest" serializable extra and finishes at once, before tracking or filling
 * anything, if it is missing. Otherwise it tracks an open event, fills the texts and sets up two
 * ways to close: the close button and a CAN_CLOSE_CALLER_ID event on the chat bus. Both close
 * paths send the caller's person ID and the local user ID, then finish, and onDestroy undoes the
 * bus registration.
 */
package com.selrezo.app.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import base.BaseActivity;

import chat.EventBus;
import chat.ChatEvent;
import chat.ChatEventListener;
import chat.EventType;

import com.selrezo.app.R;
import com.selrezo.app.models.ContactInterest;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;

import java.util.HashMap;
import java.util.Map;

public class CallerIDActivity extends BaseActivity  {
    public Context context;
    static final String logTag = "CallerIDActivity";

    TextView propertyTitleText, personNameText, personDescriptionText;

    ContactInterest contactInterest;
    ImageView closeButton;

    ChatEvent callEndEvent;

    @Override
    protected String getScreenName() {
        return "CallerIDActivity";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caller_id);
        CrashLogger.logVerbose(logTag, "Started CallerID");

        context = this;
        // Both early returns leave closeButton and callEndEvent unset, so nothing below runs for a
        // screen without a contact interest.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            contactInterest = (ContactInterest) extras.getSerializable("contactInterest");
            if (contactInterest == null) {
                CrashLogger.logDebug(logTag, "did not receive phone number. Stopping");
                finish();
                return;
            }
        } else {
            CrashLogger.logDebug(logTag, "did not receive any extras. Stopping");
            finish();
            return;
        }
        AppUtilities2.getInstance().trackEventWithParams(logTag, "OPEN", new HashMap<String, String>());

        personNameText = (TextView) findViewById(R.id.person_name_text);
        // The fixed "Via" suffix text is removed wherever it appears in the description, and the
        // rest is kept as is inside the brackets after the name. The description text below shows
        // the same trimmed value.
        String personText = contactInterest.getPersonName() + " (" + contactInterest.getPersonDescription().replace("Via HomeFinder.example", "") + ")";
        personNameText.setText(personText);

        personDescriptionText = (TextView) findViewById(R.id.person_description_text);
        personDescriptionText.setText(contactInterest.getPersonDescription().replace("Via HomeFinder.example", ""));

        propertyTitleText = (TextView) findViewById(R.id.property_title_text);
        propertyTitleText.setText(contactInterest.getPropertyTitle());

        closeButton = (ImageView) findViewById(R.id.close_caller_id);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The person ID from the contact interest and the stored user ID identify both
                // sides of the call in the tracked event.
                Map<String, String> map = new HashMap<>();
                map.put("callerUserID", contactInterest.getPersonID());
                map.put("receiverUserID", AppPreferences.getUserId());
                AppUtilities2.getInstance().trackEventWithParams(logTag, "dialog_closed_by_button", map);
                finish();
            }
        });

        // Closes the screen once the call ends
        callEndEvent = new ChatEvent(EventType.CAN_CLOSE_CALLER_ID, new ChatEventListener() {
            @Override
            public void onEvent() {
                // Same parameters as the button path; only the event name differs, so the two ways
                // of closing can be told apart.
                Map<String, String> map = new HashMap<>();
                map.put("callerUserID", contactInterest.getPersonID());
                map.put("receiverUserID", AppPreferences.getUserId());
                AppUtilities2.getInstance().trackEventWithParams(logTag, "dialog_closed_by_call_end", map);
                finish();
            }
        });
        // Registered only on the path where contactInterest is non-null, which both listeners
        // read.
        EventBus.register(callEndEvent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so the bus does not keep this closed screen. A
        // screen that finished early never registered, and this removes nothing.
        EventBus.unregister(callEndEvent);
    }
}
