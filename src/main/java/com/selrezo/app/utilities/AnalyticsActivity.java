/*
 * Base activity that slides in from the bottom, shows an up arrow in the action bar and reports a
 * page-open analytics event under the concrete subclass's simple name. When the activity pauses,
 * it slides out downward. Subclasses inherit the up-arrow handling, which turns that menu item
 * into a back press.
 */
package com.selrezo.app.utilities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.selrezo.app.R;
import com.selrezo.app.generic_nudge.activities.BaseNudgeActivity;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;

import java.util.HashMap;

public class AnalyticsActivity extends BaseNudgeActivity {

    /**
     * Does nothing when the activity has no support action bar, because getSupportActionBar then
     * returns null.
     */
    public void setActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * Returns a fixed page id of 0 and an empty page name for every subclass that does not
     * override these.
     */
    @Override
    protected Integer getPageId() {
        return 0;
    }

    @Override
    protected String getPageName() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Uses the runtime class, so each subclass is reported under its own simple name rather
        // than AnalyticsActivity.
        AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PageOpen, getClass().getSimpleName(), new HashMap<>());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When the selected item's id equals this constant, it is handled as a back press and
        // consumed by returning true. Every other item falls through to the superclass.
        if (item.getItemId() == 16908332) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set in onPause so that it applies to the transition pending as this activity leaves the
        // foreground.
        overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
