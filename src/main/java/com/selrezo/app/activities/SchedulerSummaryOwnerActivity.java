/*
 * Hosts the owner scheduling fragment for one property. It reads propertyId and source from the
 * launching intent and closes when extras exist but the id is empty. It then sets the toolbar
 * title from source and passes both values to OwnerScheduleFragment as arguments.
 */
package com.selrezo.app.activities;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selrezo.app.R;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ToolbarActivity;

public class SchedulerSummaryOwnerActivity extends ToolbarActivity {
    private static final String TAG = "SchedulerSummaryOwnerActivity";

    /**
     * Both default to empty strings; with no extras at all the early exit is skipped, and the
     * fragment gets these empty values.
     */
    String propertyId = "";
    String source = "";

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_schedule_owner_summary;
    }

    @Override
    protected String getScreenName() {
        return "SchedulerSummaryOwnerActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Restore Params
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            propertyId = bundle.getString("propertyId");
            source = bundle.getString("source");
            // finish() does not stop onCreate, so it returns straight after it.
            if (!TextUtils.isEmpty(propertyId)) {
                CrashLogger.logVerbose(TAG, "schedule for property: " + propertyId);
            } else {
                CrashLogger.logDebug(TAG, "empty property");
                finish();
                return;
            }
        }

        // Only the exact source "detailScreen" gets the update title; null or any other value
        // falls back to "Scheduler".
        if ("detailScreen".equals(source)) {
            setToolbarTitle("Update Slot");
        } else {
            setToolbarTitle("Scheduler");
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = new OwnerScheduleFragment();
        // A fresh bundle carries the arguments, so no other intent extras reach the fragment.
        bundle = new Bundle();
        bundle.putString("source", source);
        bundle.putString("propertyId", propertyId);
        fragment.setArguments(bundle);
        // replace runs on every onCreate, including recreation, and swaps any restored fragment in
        // that container for a new one.
        fragmentManager.beginTransaction()
                .replace(R.id.scheduleSlot, fragment)
                .commit();
    }
}
