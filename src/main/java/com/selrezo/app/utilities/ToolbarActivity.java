/*
 * Abstract base activity that replaces the action bar with a custom search-bar layout whose back
 * button finishes the activity. It slides in from the bottom, slides out on pause and reports a
 * page-open analytics event under the subclass's simple name. Subclasses call findViews after
 * setting their layout to bind the content and fragment container views, and can change the custom
 * title through setToolbarTitle.
 */
package com.selrezo.app.utilities;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrezo.app.R;
import com.selrezo.app.adapters.TextListAdapter;
import com.selrezo.app.generic_nudge.activities.BaseNudgeActivity;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class ToolbarActivity extends BaseNudgeActivity {
    /**
     * Custom action bar view. It stays null when there is no support action bar, and
     * setToolbarTitle then does nothing.
     */
    View toolbarView;
    protected View contentView;

    protected FrameLayout frameContainer;

    /**
     * Must run after the subclass sets its content layout, because findViewById returns null until
     * a layout with these ids is attached. The cast throws if container_fragment is not a
     * FrameLayout.
     */
    protected void findViews() {
        this.contentView = findViewById(R.id.coordinator_layout);
        this.frameContainer = (FrameLayout) findViewById(R.id.container_fragment);
    }

    /**
     * Clears the caller's list and the adapter's items separately, then hides the layout with GONE
     * so it takes no space.
     */
    protected void resetList(ArrayList<String> list, TextListAdapter adapter, ConstraintLayout layout) {
        list.clear();
        adapter.clearItems();
        layout.setVisibility(View.GONE);
    }

    public void setToolbarTitle(String title) {
        if (toolbarView != null) {
            TextView titleView = toolbarView.findViewById(R.id.title_home_chat_search);

            // Throws a NullPointerException if the custom view has no view with this id.
            titleView.setText(title);
        }
    }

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
        // Sent before the transition and toolbar setup, under the runtime subclass's simple name.
        AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PageOpen, getClass().getSimpleName(), new HashMap<>());
        overridePendingTransition(R.anim.slide_in_bottom,R.anim.stay);
        if(getSupportActionBar()!=null) {
            // Passing only DISPLAY_SHOW_CUSTOM clears every other display flag, so the default
            // title and home button are hidden and only the custom view shows.
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(R.layout.search_bar);
            toolbarView = getSupportActionBar().getCustomView();
            ImageView backButton = toolbarView.findViewById(R.id.chat_search_toolbar_back_button);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The custom back button finishes the activity directly instead of going
                    // through onBackPressed.
                    finish();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
       // Set in onPause so that it applies to the transition pending as this activity leaves the
       // foreground.
       overridePendingTransition(R.anim.stay,R.anim.slide_out_bottom);
    }
}
