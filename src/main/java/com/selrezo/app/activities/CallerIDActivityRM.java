/*
 * Shows the caller card for a call from the user's relationship manager, reusing the
 * activity_caller_id layout and reading no intent extras. The manager's name from AppPreferences
 * goes into the person name field and a fixed subtitle into the property title field. Both the
 * close button and the CAN_CLOSE_CALLER_ID bus event track the manager name and the local user ID,
 * then finish, and onDestroy removes the bus registration.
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
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;

import java.util.HashMap;
import java.util.Map;

public class CallerIDActivityRM extends BaseActivity  {
    public Context context;
    static final String logTag = "CallerIDActivityRM";

    TextView subtitleText, nameText;

    ImageView closeButton;

    ChatEvent callEndEvent;

    @Override
    protected String getScreenName() {
        return "CallerIDActivityRM";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caller_id);
        CrashLogger.logVerbose(logTag, "Started CallerID");

        context = this;
        // The open event is sent before any view is set, since there are no extras to check first.
        AppUtilities2.getInstance().trackEventWithParams(logTag, "OPEN", new HashMap<String, String>());

        nameText = (TextView) findViewById(R.id.person_name_text);
        // The manager is read from preferences here and again on each close, so the tracked name
        // is whatever is stored at the moment of closing.
        nameText.setText(AppPreferences.getRelationshipManager().getName());

        subtitleText = (TextView) findViewById(R.id.property_title_text);
        // The property title field from the shared layout holds this fixed subtitle instead of a
        // title.
        subtitleText.setText("Your Relationship Manager.");

        closeButton = (ImageView) findViewById(R.id.close_caller_id);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> map = new HashMap<>();
                // The value stored under "RMUserID" is the manager's name as read from
                // preferences.
                map.put("RMUserID", AppPreferences.getRelationshipManager().getName());
                map.put("receiverUserID", AppPreferences.getUserId());
                AppUtilities2.getInstance().trackEventWithParams(logTag, "dialog_closed_by_button", map);
                finish();
            }
        });

        // Closes the screen once the call ends
        callEndEvent = new ChatEvent(EventType.CAN_CLOSE_CALLER_ID, new ChatEventListener() {
            @Override
            public void onEvent() {
                Map<String, String> map = new HashMap<>();
                // Same parameters as the button path; only the event name marks that the call
                // ended.
                map.put("RMUserID", AppPreferences.getRelationshipManager().getName());
                map.put("receiverUserID", AppPreferences.getUserId());
                AppUtilities2.getInstance().trackEventWithParams(logTag, "dialog_closed_by_call_end", map);
                finish();
            }
        });
        // Registered on every path through onCreate, so onDestroy always has this event to remove.
        EventBus.register(callEndEvent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so the bus does not keep this closed screen.
        EventBus.unregister(callEndEvent);
    }
}
