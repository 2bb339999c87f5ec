package com.selrezo.app.activities;

import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import app.chat.ChatNotificationHelper;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.selrezo.app.R;
import com.selrezo.app.fragments.ChatInboxFragment;
import com.selrezo.app.fragments.FeedbackFragment;
import com.selrezo.app.fragments.GeneralWebViewFragment;
import com.selrezo.app.fragments.HybridWebFragment;
import com.selrezo.app.generic_nudge.activities.BaseNudgeActivity;
import com.selrezo.app.utilities.AppPreferences;

import kotlin.Unit;
import androidx.transition.ChangeBounds;

public class FeedbackActivity extends BaseNudgeActivity implements View.OnClickListener {
    public RelativeLayout feedbackTab;
    public RelativeLayout inboxTab;
    public RelativeLayout headerLayout;
    private FrameLayout fragmentContainer;
    private ShimmerFrameLayout shimmerLoader;
    private View feedbackContainer, inboxContainer;
    private ImageView backButton;
    public LinearLayout contentLayout;
    private FragmentTransaction t;
    private FeedbackFragment feedbackFragment;
    private ChatInboxFragment chatInboxFragment;
    private TextView unreadBadge, inboxLabel, feedbackLabel, pendingBadge, hintText;
    private Toolbar toolbar;
    private boolean transitioning = false;
    private boolean toolbarHidden = false;


    Fragment chatFragment;
    enum ViewMode {FEEDBACK_VIEW, INBOX_VIEW};

    private void swapViewsWithTransition(View hideView, View showView, long duration) {
        if (transitioning || hideView == null || showView == null) return;
        transitioning = true;
        Transition t = new ChangeBounds();
        t.setDuration(duration);
        t.setInterpolator(new LinearInterpolator());
        // show the new card
        if (showView.getParent() != null) {
            TransitionManager.beginDelayedTransition((ViewGroup) showView.getParent(), t);
        }
        showView.setVisibility(View.VISIBLE);
        // then hide the old card
        if (hideView.getParent() != null) {
            TransitionManager.beginDelayedTransition((ViewGroup) hideView.getParent(), t);
        }
        hideView.setVisibility(View.GONE);
    }

    private void showShimmer() {
        shimmerLoader.startShimmer();
        shimmerLoader.setVisibility(View.VISIBLE);
        fragmentContainer.setVisibility(View.INVISIBLE);
    }

    private void hideShimmer() {
        shimmerLoader.stopShimmer();
        shimmerLoader.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.VISIBLE);
    }

    private void toggleToolbar(boolean showToolbar) {
        setToolbarHidden(!showToolbar, false);   // don't remember state
    }

    /** Clips the view to a rectangle with rounded corners of the given radius in pixels. */
    private void setViewCornerRadius(View view, final float radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    private Unit onPendingCountChanged(Integer count) {
        setPendingCount(count);
        return Unit.INSTANCE;
    }

    private void resetToolbar() {
        if (feedbackFragment != null) {
            feedbackFragment.showEmptyView();
        }
        if (toolbar != null) {
            toolbar.animate().translationY(0).start();
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    private void setToolbarHidden(boolean hide, boolean persist) {
        if (hide) {
            toolbar.animate().translationY(-toolbar.getHeight()).start();
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.animate().translationY(0).start();
            toolbar.setVisibility(View.VISIBLE);
        }

        if (persist) {
            toolbarHidden = hide;
        }
    }

    private void applyHintStyle() {
        String full = getString(R.string.chat_browse_hint);
        android.text.SpannableStringBuilder sb = new android.text.SpannableStringBuilder(full);

        // bold the two highlighted parts of the hint
        sb.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.BOLD),
                0, 2, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        sb.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.BOLD),
                9, 14, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        hintText.setText(sb);
    }


    private HybridWebFragment.ChatToolBarListener chatToolBarListener = new HybridWebFragment.ChatToolBarListener() {
        @Override
        public void setToolBarHidden(boolean hide) {
            runOnUiThread(() -> applyToolBarHidden(hide));

        }

        @Override
        public void hideChatShimmer() {
            runOnUiThread(() -> {
                swapChatShimmer();
            });

        }

        private void applyToolBarHidden(boolean hide) {
            setToolbarHidden(hide, true);
        }

        private void swapChatShimmer() {
            swapViewsWithTransition(shimmerLoader, fragmentContainer, 0);
        }
    };

    @Override
    protected String getScreenName() {
        return getClass().getSimpleName();
    }

    public void setPendingCount(int count) {
        if (pendingBadge == null) {
            return;
        }
        if (count == 0) {
            pendingBadge.setText("");
            pendingBadge.setVisibility(View.GONE);
        } else {
            pendingBadge.setText(count + "");
            pendingBadge.setVisibility(View.VISIBLE);
        }
    }

    public void setUnreadCount(int count) {
        count--;
        if (count <= 0) {
            unreadBadge.setText("");
            unreadBadge.setVisibility(View.GONE);
            resetToolbar();


        } else {
            unreadBadge.setText(count + "");
            unreadBadge.setVisibility(View.VISIBLE);
        }
    }

    public void showTab(final ViewMode viewMode) {
        t = getSupportFragmentManager().beginTransaction();
        hideShimmer();
        if (ViewMode.INBOX_VIEW.equals(viewMode)) {
            inboxContainer.setVisibility(View.VISIBLE);
            feedbackContainer.setVisibility(View.INVISIBLE);
            if (AppPreferences.getConfiguration().getShouldDisplayHybridChat()) {
                if (feedbackFragment != null && feedbackFragment.isAdded())
                    t.hide(feedbackFragment);
                if (chatFragment != null && chatFragment.isAdded()) {
                    t.show(chatFragment);
                } else {
                    showShimmer();
                    chatFragment = HybridWebFragment.newInstance(AppPreferences.getConfiguration().getHybridChatUrl()
                            .replace("@userId", AppPreferences.getUserId())
                            .replace("@groupId", "").concat("&isNewHybridChat=true"));
                    t.add(R.id.fragment_container, chatFragment, "chat_fragment");
                    ((HybridWebFragment) chatFragment).setChatToolBarListener(chatToolBarListener);

                }
                setToolbarHidden(toolbarHidden, true);
            } else {
                if (chatFragment != null && chatFragment.isAdded()) {
                    t.hide(chatFragment);
                }
                if (chatInboxFragment.isAdded()) {
                    chatInboxFragment.onResume();
                    t.show(chatInboxFragment);
                } else {
                    t.add(R.id.fragment_container, chatInboxFragment, GeneralWebViewFragment.FRAGMENT_KEY);
                }

                if (feedbackFragment.isAdded()) {
                    t.hide(feedbackFragment);
                }
                feedbackLabel.setTextColor(Color.parseColor("#464646"));
                inboxLabel.setTextColor(Color.parseColor("#9ba09f"));

            }

        }
        if (ViewMode.FEEDBACK_VIEW.equals(viewMode)) {
            inboxContainer.setVisibility(View.INVISIBLE);
            feedbackContainer.setVisibility(View.VISIBLE);
            if (feedbackFragment.isAdded()) {
                feedbackFragment.onResume();
                t.show(feedbackFragment);
            } else {
                t.add(R.id.fragment_container, feedbackFragment, FeedbackFragment.TAG);
            }
            if (chatInboxFragment.isAdded()) {
                t.hide(chatInboxFragment);
            }
            if (chatFragment != null && chatFragment.isAdded()) {
                t.hide(chatFragment);
            }
            feedbackLabel.setTextColor(Color.parseColor("#9ba09f"));
            inboxLabel.setTextColor(Color.parseColor("#464646"));
            setToolbarHidden(false, false);   // force show; don't persist

        }
        if (!isFinishing())
            t.commitAllowingStateLoss();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lines_v2_im:
                finish();
                break;
            case R.id.feedback_tab:
                inboxContainer.setVisibility(View.INVISIBLE);
                feedbackContainer.setVisibility(View.VISIBLE);
                showTab(ViewMode.FEEDBACK_VIEW);
                break;
            case R.id.inbox_tab:
                if (!AppPreferences.getConfiguration().getShouldDisplayHybridChat()) {
                    inboxContainer.setVisibility(View.VISIBLE);
                    feedbackContainer.setVisibility(View.INVISIBLE);

                }
                showTab(ViewMode.INBOX_VIEW);

                break;

        }
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        feedbackTab = (RelativeLayout) findViewById(R.id.feedback_tab);
        inboxTab = (RelativeLayout) findViewById(R.id.inbox_tab);
        headerLayout = findViewById(R.id.header_container);
        hintText = findViewById(R.id.chat_browse_hint);
        toolbar  = findViewById(R.id.toolbar);
        shimmerLoader = findViewById(R.id.shimmerFrameLayout);
        fragmentContainer = findViewById(R.id.fragment_container);
        applyHintStyle();
        unreadBadge = (TextView) findViewById(R.id.unreadBadge);
        inboxLabel = (TextView) findViewById(R.id.inbox_tab_label);
        feedbackLabel = (TextView) findViewById(R.id.feedback_tab_label);
        pendingBadge = (TextView) findViewById(R.id.pendingBadge);
        feedbackContainer = findViewById(R.id.feedback_container);
        inboxContainer = findViewById(R.id.inbox_container);
        backButton = findViewById(R.id.lines_v2_im);
        contentLayout = (LinearLayout) findViewById(R.id.ll);
        feedbackTab.setOnClickListener(this);
        inboxTab.setOnClickListener(this);
        backButton.setOnClickListener(this);
        setViewCornerRadius(backButton, 200.0F);

        feedbackFragment = getSupportFragmentManager().findFragmentByTag(FeedbackFragment.TAG) == null ?
                new FeedbackFragment() :
                (FeedbackFragment) getSupportFragmentManager().findFragmentByTag(FeedbackFragment.TAG);
        chatInboxFragment = getSupportFragmentManager().findFragmentByTag(GeneralWebViewFragment.FRAGMENT_KEY) == null ?
                new ChatInboxFragment() : (ChatInboxFragment) getSupportFragmentManager().findFragmentByTag(GeneralWebViewFragment.FRAGMENT_KEY);
        showTab(ViewMode.INBOX_VIEW);
        feedbackFragment.setScrollListener(this::toggleToolbar);

        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "SourceSansPro-Regular.ttf");
        inboxLabel.setTypeface(myTypeface);
        feedbackLabel.setTypeface(myTypeface);
        pendingBadge.setTypeface(myTypeface);
        unreadBadge.setTypeface(myTypeface);
        if (getIntent() != null && getIntent().hasExtra("inbox") && getIntent().getBooleanExtra("inbox", false)) {
            inboxContainer.setVisibility(View.VISIBLE);
            feedbackContainer.setVisibility(View.INVISIBLE);
        } else if (getIntent() != null && getIntent().hasExtra("fromFeedBack") &&
                getIntent().getBooleanExtra("fromFeedBack", false)) {
            inboxContainer.setVisibility(View.INVISIBLE);
            feedbackContainer.setVisibility(View.VISIBLE);
            showTab(ViewMode.FEEDBACK_VIEW);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChatNotificationHelper.getUnreadChatCount(this::onPendingCountChanged);
    }
}
