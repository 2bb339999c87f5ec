/*
 * Runs a multi-step contact-owner signup flow whose steps are fragments in a pager with paging
 * disabled, so pages change through setCurrentItem calls made here. Each page change updates the
 * header message and shows either back or close, then casts the page's fragment to
 * SimpleEventListener and calls onEvent on it. onCreate copies intent extras into public fields,
 * and fragments register themselves through the setters so that onActivityResult can be forwarded
 * to them. Back handling goes through onEvent3, which finishes on pages 0, 2 and 4, returns from
 * page 3 to page 0, and otherwise steps back one page.
 */
package com.selrezo.app.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.facebook.FacebookSdk;
import com.selrezo.app.R;
import com.selrezo.app.adapters.TabPagerAdapter2;
import com.selrezo.app.fragments.ContactOwnerSignupFragment;
import com.selrezo.app.fragments.ContactOwnerSignupFragment3;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.NonSwipeableViewPager;

import base.BaseActivity;

import callbacks2.EventListener;
import callbacks2.SimpleEventListener;

import java.util.HashMap;

public class NBOwnerContactSignupNewFlow extends BaseActivity implements View.OnClickListener, EventListener {

    public NonSwipeableViewPager pager;
    public static boolean isSignupActive;
    public boolean isShown = false;
    public String contactNumber = "";
    public String ownerPhone = "";
    public String ownerName = "";
    public String showFlag = "";
    /**
     * Defaults to "false", is overwritten by the login extra, and is put back to "false" in
     * onDestroy.
     */
    public String loginFlag = "false";
    public String flowType = "";
    public String propertyId = "";
    /**
     * Latitude and longitude stay "0.0" unless the intent carries lat and lng extras.
     */
    public String latitude = "0.0";
    public String longitude = "0.0";
    public String userEmail;
    public String userName;
    public String userPhone;
    public String sourceTag;
    public String callerTag;
    RelativeLayout footerView;
    RelativeLayout rootLayout;
    TabPagerAdapter2 pagerAdapter;
    /**
     * The fragment of the most recently selected page, as last notified by onPageSelected.
     */
    SimpleEventListener currentStepFragment;
    Fragment resultFragment;
    Fragment pendingFragment;
    LayoutInflater layoutInflater;
    Fragment activityResultFragment;
    ImageView closeButton;
    ImageView backButton;
    TextView messageText;

    @SuppressLint("ClickableViewAccessibility")
    private void setupPageListener() {


        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                CrashLogger.logError("devlog", "onPageSelected position " + position);

                // Page 0 asks for the phone and page 1 is sign-in. Pages 2 and 4 are completion
                // pages that offer only close, and page 3 asks for email. Only page 2 also hides
                // the message text.
                switch (position) {
                    case 0:

                        messageText.setText("Your contact  number is necessary for us to verify your identity to the owner.");

                        backButton.setVisibility(View.VISIBLE);
                        closeButton.setVisibility(View.GONE);
                        break;
                    case 1:
                        messageText.setText("Verify your details below to get in touch with the owner asap.");

                        backButton.setVisibility(View.VISIBLE);
                        closeButton.setVisibility(View.GONE);

                        break;
                    case 2:
                        messageText.setText("Congratulations! Owner contacts will be sent to your mailbox soon.");
                        messageText.setVisibility(View.GONE);

                        backButton.setVisibility(View.GONE);
                        closeButton.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        messageText.setText(" Your email id is required to send owner details to your mailbox.");
                        backButton.setVisibility(View.VISIBLE);
                        closeButton.setVisibility(View.GONE);
                        break;
                    case 4:
                        messageText.setText("Congratulations! Owner contacts will be sent to your mailbox soon.");
                        backButton.setVisibility(View.GONE);
                        closeButton.setVisibility(View.VISIBLE);
                        break;
                }

                // notify the fragment of the newly selected page
                currentStepFragment = (SimpleEventListener) pagerAdapter.instantiateItem(pager, position);


                if (currentStepFragment != null)
                    currentStepFragment.onEvent();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close finishes with RESULT_OK, the same result onEvent3 gives on completion
                // pages.
                setResult(RESULT_OK);
                finish();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors onEvent3, except that page 0 finishes here without setting a result.
                // Page 3 returns to page 0 rather than to page 2, which is a completion page.
                if (pager.getCurrentItem() == 0) {
                    finish();

                } else if (pager.getCurrentItem() == 3) {
                    resetToFirstPage(false);
                } else {
                    pager.setCurrentItem(pager.getCurrentItem() - 1);

                }
            }
        });
    }

    private void initViews() {
        getSupportActionBar().hide();

        rootLayout = (RelativeLayout) findViewById(R.id.main);
        pager = (NonSwipeableViewPager) findViewById(R.id.pager);
        // With paging off, pages change only through setCurrentItem calls.
        pager.setPagingEnabled(false);
        pagerAdapter = new TabPagerAdapter2(getSupportFragmentManager());

        pager.setAdapter(pagerAdapter);

        getSupportActionBar();
        layoutInflater = getLayoutInflater();
        footerView = (RelativeLayout) layoutInflater.inflate(R.layout.contacrowner_footer_signup_in_neww, rootLayout, false);
        // The 80 is in pixels, as LayoutParams sizes are.
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80));
        footerView.setGravity(Gravity.CENTER_HORIZONTAL);
        closeButton = findViewById(R.id.close_button);
        backButton = findViewById(R.id.back_button);
        messageText = findViewById(R.id.message_text);

        // The page 0 message is set directly, because the page listener is attached only after
        // this method runs.
        messageText.setText("Your contact  number is necessary for us to verify your identity to the owner.");


    }

    @Override
    protected String getScreenName() {
        return "NBOwnerContactSignupNewFlow";
    }


    /**
     * Also sets the message directly, so it is correct even when the pager is already on page 0
     * and no page change is dispatched.
     */
    public void resetToFirstPage(boolean animate) {
        pager.setCurrentItem(0, animate);
        messageText.setText("Your contact  number is necessary for us to verify your identity to the owner.");
    }


    /**
     * Goes to page 1 with the default smooth scroll and tracks the sign-in event; onPageSelected
     * sets the same message.
     */
    public void goToSignInPage() {
        pager.setCurrentItem(1);
        messageText.setText("Verify your details below to get in touch with the owner asap.");
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "SignIn_Initiated", new HashMap<>());
        Animation animation = new TranslateAnimation(500.0f, 0.0f, 0.0f, 0.0f);
        animation.setDuration(200);
        animation.setFillAfter(true);
    }

    public void goToNewPhonePage() {
        // Jumps straight to page 3 without scrolling through page 2.
        pager.setCurrentItem(3, false);
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "newPhone", new HashMap<>());
        messageText.setText(" Your email id is required to send owner details to your mailbox.");
    }

    public void goToConflictPage() {
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "social_phone_mismatch", new HashMap<>());
        CrashLogger.logError("devlog", "goToFragConflict ---- ");
        // Page 4 is a completion page, so the listener shows close and hides back.
        pager.setCurrentItem(4);
    }


    public void setPendingFragment(Fragment pendingFragment) {
        this.pendingFragment = pendingFragment;
    }


    /**
     * Fragments registered through these setters receive this activity's onActivityResult calls.
     */
    public void setResultFragment(Fragment resultFragment) {
        this.resultFragment = resultFragment;
    }

    public void setActivityResultFragment(Fragment resultFragment) {
        this.activityResultFragment = resultFragment;
    }

    @Override
    public void onEvent3() {
        // Pages 0, 2 and 4 end the flow with RESULT_OK, and page 3 goes to page 0. The remaining
        // case, page 1, steps back to page 0 through current minus one.
        if ((this.pager.getCurrentItem() == 2 || this.pager.getCurrentItem() == 4 || this.pager.getCurrentItem() == 0)) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        if (this.pager.getCurrentItem() == 3) {
            resetToFirstPage(false);
            return;
        }
        this.pager.setCurrentItem(this.pager.getCurrentItem() - 1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CrashLogger.logError("devlog", "SignupFlow onActivityResult requestCode " + requestCode + " resultCode " + resultCode);
        // Forwards the result to each registered fragment after casting it to the class its setter
        // expects; a fragment of another class here would throw ClassCastException.
        if (this.resultFragment != null) {
            ((ContactOwnerSignupFragment) this.resultFragment).onActivityResult(requestCode, resultCode, data);
        }
        if (this.activityResultFragment != null) {

            ((ContactOwnerSignupFragment3) this.activityResultFragment).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {

        if (pager.getCurrentItem() == 0) {
            // The adapter's item for page 0 is cast to ContactOwnerSignupFragment, so that page
            // must use that class.
            Fragment fragment = pagerAdapter.getItem(pager.getCurrentItem());

            // If a mobile number has been entered, a discard confirmation is shown with this
            // activity as its listener instead of leaving, and AppUtilities2 is marked busy.
            if (((ContactOwnerSignupFragment) fragment).hasMobileInput()) {
                AppUtilities2.getInstance().confirmDiscardChanges(this, this);
                AppUtilities2.getInstance().isBusy = true;
            } else {
                onEvent3();
            }
        } else {
            onEvent3();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_dialog:
                // Result code 94 differs from RESULT_OK, so the caller can tell this exit apart
                // from completion.
                setResult(94);
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizes the window for the keyboard and keeps the keyboard hidden on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The Facebook SDK is initialised before the layout is inflated.
        FacebookSdk.sdkInitialize(this);
        setContentView(R.layout.activity_new_contact_owner_signup);
        Window window = getWindow();
        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // finally change the color
        window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimary));
        getSupportActionBar().hide();

        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UserDetailPopup", new HashMap<>());
        CrashLogger.logError("devlog", "NBPostPropertyDetailActivity oncreate");
        // initViews must run before setupPageListener, which uses the pager and buttons it
        // assigns.
        initViews();
        setupPageListener();

        // Each extra replaces its field's default only when present. flow is checked with hasExtra
        // instead, so an extra set to null makes flowType null.
        if (getIntent().getStringExtra("login") != null)
            loginFlag = getIntent().getStringExtra("login");
        if (getIntent().getStringExtra("show") != null)
            showFlag = getIntent().getStringExtra("show");
        if (getIntent().getStringExtra("propertyId") != null)
            propertyId = getIntent().getStringExtra("propertyId");
        if (getIntent().getStringExtra("lat") != null)
            latitude = getIntent().getStringExtra("lat");
        if (getIntent().getStringExtra("lng") != null)
            longitude = getIntent().getStringExtra("lng");
        if (getIntent().hasExtra("flow")) {
            flowType = getIntent().getStringExtra("flow");
        }
        CrashLogger.logError("devlog", "NBPostPropertyDetailActivity oncreate  propertyId " + propertyId + " , " + latitude + " , " + longitude);

        // Registered on create and again on resume, so AppUtilities2 points to this activity
        // whenever it returns to the foreground.
        AppUtilities2.getInstance().setHostActivity(this);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.loginFlag = "false";
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtilities2.getInstance().setHostActivity(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }


}
