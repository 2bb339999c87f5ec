/*
 * Hosts a search screen that shows either a property search fragment or, when the configuration
 * enables it, a web-based home service fragment, switched by two toggle tabs. onCreate reads
 * intent extras, forwards them in a Bundle to the search fragment, attaches or reuses both
 * fragments, and wires the toggles, which share the propertySearchActive flag to decide which
 * container is visible. Search data returned by activities started for request codes 1001 and 1002
 * is handed to the same search fragment. A custom action bar view supplies back and feedback
 * icons.
 */
package com.selrezo.app.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.fragments.HybridWebFragment;
import com.selrezo.app.fragments.SearchFilterFragment;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.LocalityObjForSearch;
import com.selrezo.app.models.PropertySearchData;
import com.selrezo.app.models.metro.station.MetroStation;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.ToolbarActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen state lives in the fields below. Only the toggle fields, the two fragments and the
 * intent-derived values are changed by the code in this class.
 */
@SuppressLint("NewApi")
public class NBSearchPropertyActivity extends ToolbarActivity {

    public String filterCode = "0";
    public String searchText = "";
    public String cityName = "";
    public String selectedLocality = "";
    public String propertyTypeName = "";
    public String budgetRange = "";
    /**
     * Stays false unless the launching intent carries a "locationKey" extra; it is always
     * forwarded to the search fragment.
     */
    private boolean useLocationKey = false;
    private Map<Object, Map<String, LocalityObjForSearch>> localityCache = new HashMap<>();
    /**
     * Under DecimalFormat's rule only the last grouping interval counts, so this pattern groups in
     * threes: 1234567 is split as 1|234|567, with the separator taken from the given symbols.
     */
    private NumberFormat priceFormat = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());
    private PropertySearchData searchData = new PropertySearchData();
    /**
     * True while the property search tab is selected. Each toggle listener returns early when the
     * flag already matches its tab, so a repeated tap on the active tab replays no animation or
     * tracking event.
     */
    private Boolean propertySearchActive = Boolean.TRUE;
    /**
     * Null when the intent has no "selectedStations" extra; the value is still put into the
     * fragment's arguments as is.
     */
    private ArrayList<MetroStation> selectedMetroStations;
    ImageView toolbarBackIcon, toolbarBackIconAlt, feedbackIcon;
    private SearchFilterFragment propertySearchFragment;
    private HybridWebFragment homeServiceFragment;
    private FrameLayout homeServiceSection;
    private FrameLayout propertySearchContainer, homeServiceContainer;
    private CardView homeCard, propertySearchCard;
    private LinearLayout homeToggleButton, propertySearchToggleButton, homeToggle, propertySearchToggle;
    private ImageView propertySearchIcon, homeIcon;
    private TextView propertySearchLabel, homeLabel;

    /**
     * Replaces the action bar content with a custom layout and looks up its icons in that view, so
     * getSupportActionBar() must be non-null here, or each call throws. onCreate calls this after
     * the fragments are set up.
     */
    private void setupActionBar() {
        getSupportActionBar().setCustomView(R.layout.list_layout_search_filter);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        toolbarBackIcon = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.toolbar_back_icon);
        feedbackIcon = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.toolbar_actionbar_feedback_icon);
        feedbackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the tap is ignored and gives no feedback.
                if (!AppUtilities2.isNetworkAvailable(AppController.getInstance())) {
                    return;
                }
                // With the sectionD flag set, the feedback screen opens; otherwise the sign-in
                // flow starts instead.
                if (AppController.getInstance().sectionD) {
                    Intent intent = new Intent(NBSearchPropertyActivity.this, FeedbackActivity.class);
                    startActivity(intent);
                } else {
                    openSignInFlow();
                }
            }
        });
        // Both back icons route to onBackPressed, so they behave like the system back button.
        toolbarBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarBackIconAlt = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.toolbar_back_icon_alt);
        toolbarBackIconAlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((Toolbar) getSupportActionBar().getCustomView().getParent()).setContentInsetsAbsolute(0, 0);

    }

    /**
     * These two helpers are the only code that switches the two content containers. Exactly one of
     * them is visible after either call.
     */
    private void showPropertySearchContainer() {
        propertySearchContainer.setVisibility(View.VISIBLE);
        homeServiceContainer.setVisibility(View.GONE);
    }

    private void showHomeServiceContainer() {
        propertySearchContainer.setVisibility(View.GONE);
        homeServiceContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.search_property_activity;
    }

    @Override
    protected String getScreenName() {
        return this.getClass().getSimpleName();
    }

    /**
     * Chooses between the new single sign-up activity and the older owner sign-up based on a
     * stored preference.
     */
    public void openSignInFlow(){
        if (AppPreferences.isSignupV2()) {
            startActivity(new Intent(this, NBSingleSignUpFlowActivity.class));
        } else {
            AppUtilities2.getInstance().openOwnerSignup(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5) {
            if (resultCode == 12) {
                setResult(resultCode);
            }
        } else if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            PropertySearchData propertySearchData = null;
            // The extra is read only when present, and a missing or null value is skipped, so an
            // empty result leaves the fragment's current search as it is.
            if (data.hasExtra("property_search_data")) {
                propertySearchData = (PropertySearchData) data.getSerializableExtra("property_search_data");
            }
            if (propertySearchData != null) {
                // propertySearchFragment is assigned in onCreate before any result can arrive,
                // whether it was newly created or restored.
                propertySearchFragment.applyIncomingSearchData(propertySearchData);
            }
        } else if (requestCode == 1002 && resultCode == RESULT_OK && data != null) {
            PropertySearchData propertySearchData = null;
            if (data.hasExtra("property_search_data")) {
                propertySearchData = (PropertySearchData) data.getSerializableExtra("property_search_data");
            }
            if (propertySearchData != null) {
                propertySearchFragment.applyIncomingSearchData(propertySearchData);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundleData = intent.getExtras();
            if (bundleData != null) {
                // Each key is checked before it is read, so absent extras keep the field defaults.
                if (bundleData.containsKey("locationKey")) {
                    useLocationKey = bundleData.getBoolean("locationKey");
                }
                if (bundleData.containsKey("selectedStations")) {
                    selectedMetroStations = bundleData.getParcelableArrayList("selectedStations");
                }
            }
        }

        // setStatusBarColor only takes effect when the window draws the system bar backgrounds, so
        // the flag is added first.
        getWindow().addFlags(LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.searchFilterHeaderColor));

        // The shared static online flag is reset to false on every creation of this screen.
        AppController.isOnline = false;

        //TOGGLE SECTION
        homeToggleButton = findViewById(R.id.home_service_section);
        propertySearchToggleButton = findViewById(R.id.property_search_section);
        homeToggle = findViewById(R.id.home_service_toggle);
        propertySearchToggle = findViewById(R.id.property_search_toggle);

        propertySearchIcon = findViewById(R.id.property_search_icon);
        homeIcon = findViewById(R.id.home_service_icon);

        propertySearchLabel = findViewById(R.id.property_search_label);
        homeLabel = findViewById(R.id.home_service_label);

        // Property search starts as the selected tab, matching the initial true value of
        // propertySearchActive.
        propertySearchIcon.setBackgroundResource(R.drawable.property_search_rippled_icon);
        homeIcon.setBackgroundResource(R.drawable.home_service_rippled_icon);

        //TOGGLE CONTENT
        propertySearchFragment = SearchFilterFragment.newInstance();

        homeServiceSection = findViewById(R.id.home_service_fragment);
        propertySearchContainer = findViewById(R.id.property_search_fragment);
        homeServiceContainer = findViewById(R.id.home_service_content_fragment);
        homeCard = findViewById(R.id.home_service_card);
        propertySearchCard = findViewById(R.id.property_search_card);

        Bundle bundle = new Bundle();
        bundle.putBoolean("locationKey", useLocationKey);
        bundle.putParcelableArrayList("selectedStations", selectedMetroStations);

        // The metro extras are copied only when "isMetro" is present; city and propertyType may
        // then be null.
        if (intent != null && intent.hasExtra("isMetro")) {
            boolean isMetro = intent.getBooleanExtra("isMetro", false);
            String city = intent.getStringExtra("city");
            String propertyType = intent.getStringExtra("propertyType");

            bundle.putBoolean("isMetro", isMetro);
            bundle.putString("city", city);
            bundle.putString("propertyType", propertyType);
        }

        // After recreation the fragment manager has already restored the fragment into its
        // container, so it is reused; adding the new instance as well would stack a second copy.
        // Arguments are set only on a newly created fragment.
        if (savedInstanceState != null && getSupportFragmentManager().findFragmentById(R.id.property_search_fragment) instanceof SearchFilterFragment) {
            propertySearchFragment = (SearchFilterFragment) getSupportFragmentManager().findFragmentById(R.id.property_search_fragment);
        } else {
            propertySearchFragment.setArguments(bundle);

            // commitAllowingStateLoss does not throw if state was already saved, but the
            // transaction can then be lost on a later restore.
            getSupportFragmentManager().beginTransaction().add(R.id.property_search_fragment, propertySearchFragment).commitAllowingStateLoss();
        }

        // When the configuration disables home service, no toggle listeners are attached, and the
        // screen stays on property search.
        if (AppPreferences.getConfiguration().isSearchPageHomeServiceAvailableV2()) {
            homeServiceSection.setVisibility(View.VISIBLE);
            if (savedInstanceState != null && getSupportFragmentManager().findFragmentById(R.id.home_service_content_fragment) instanceof HybridWebFragment) {
                homeServiceFragment = (HybridWebFragment) getSupportFragmentManager().findFragmentById(R.id.home_service_content_fragment);
            } else {
                // The home service fragment loads the URL given by the configuration and uses the
                // same reuse-or-add rule as the search fragment.
                homeServiceFragment = HybridWebFragment.newInstance(AppPreferences.getConfiguration().getSearchPageHomeServiceUrl());
                getSupportFragmentManager().beginTransaction().add(R.id.home_service_content_fragment, homeServiceFragment).commitAllowingStateLoss();
            }

            homeToggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!propertySearchActive) {
                        return;
                    }
                    // Tracking happens only on a real switch, after the guard above.
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_SEARCHBAR_TOGGLE, "ToHS");
                    propertySearchActive = Boolean.FALSE;
                    AppUtilities2.getInstance().hideKeyboard(NBSearchPropertyActivity.this);
                    // The outgoing tab loses its highlight and card at once. The incoming card
                    // slides in, and its icon and label colours change only in onAnimationEnd,
                    // when the slide finishes.
                    propertySearchToggle.setBackgroundResource(0);
                    propertySearchCard.setVisibility(View.INVISIBLE);
                    Animation slideOutAnimation = AnimationUtils.loadAnimation(NBSearchPropertyActivity.this, R.anim.slide_out_animation);
                    slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            homeIcon.setBackgroundResource(R.drawable.home_service_icon);
                            homeLabel.setTextColor(NBSearchPropertyActivity.this.getResources().getColor(R.color.home_gradient_color_one));
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    homeCard.startAnimation(slideOutAnimation);
                    homeToggle.setBackgroundResource(R.drawable.search_page_toggle);
                    // The card is made visible right after starting the animation, so it is shown
                    // while it slides.
                    homeCard.setVisibility(View.VISIBLE);
                    // The property search tab gets its unselected icon and a black label, the
                    // reverse of its starting look.
                    propertySearchIcon.setBackgroundResource(R.drawable.property_search_unselected_icon);
                    propertySearchLabel.setTextColor(NBSearchPropertyActivity.this.getResources().getColor(R.color.black_color));
                    // Content swaps immediately and does not wait for the animation.
                    showHomeServiceContainer();
                }
            });
            propertySearchToggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (propertySearchActive) {
                        return;
                    }
                    // The flag is set before tracking here, while the other listener sets it
                    // after; either way it is set before the animation starts.
                    propertySearchActive = Boolean.TRUE;
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_SEARCHBAR_TOGGLE, "ToPropertySearch");
                    homeToggle.setBackgroundResource(0);
                    homeCard.setVisibility(View.INVISIBLE);
                    // Loads slide_in_animation for the property search card, the reverse of the
                    // home tab's slide-out.
                    Animation slideOutAnimation = AnimationUtils.loadAnimation(NBSearchPropertyActivity.this, R.anim.slide_in_animation);
                    slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            propertySearchIcon.setBackgroundResource(R.drawable.property_search_rippled_icon);
                            propertySearchLabel.setTextColor(NBSearchPropertyActivity.this.getResources().getColor(R.color.search_page_toggle_selected_text_color_red));
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    propertySearchCard.startAnimation(slideOutAnimation);
                    propertySearchToggle.setBackgroundResource(R.drawable.search_page_toggle);
                    propertySearchCard.setVisibility(View.VISIBLE);
                    // The home tab goes back to its rippled icon and black label, the same look
                    // set in onCreate.
                    homeIcon.setBackgroundResource(R.drawable.home_service_rippled_icon);
                    homeLabel.setTextColor(getResources().getColor(R.color.black_color));
                    showPropertySearchContainer();
                }
            });
        } else {
            // Hiding the whole section also removes both toggle tabs from view.
            homeServiceSection.setVisibility(View.GONE);
            showPropertySearchContainer();
        }

        // Gives the shared controller a new empty filter map on each creation.
        AppController.getInstance().setFilterMap(new HashMap<>());
        setupActionBar();
        // The action bar background is set to white after the custom view is installed.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home and filter items are consumed by returning true and do nothing else. Any other
        // item falls through to the default handling.
        if (item.getItemId() == android.R.id.home) {
            return true;
        } else if (id == R.id.action_filter) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
