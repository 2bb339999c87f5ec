/*
 * Hosts commercial property search results as either a list fragment or a map fragment, which
 * share one container and are shown or hidden rather than replaced. onCreate reads the
 * PropertySearchData from the launching intent and finishes if there is none. It then binds the
 * toolbar, views, chat and click listeners, reuses or creates both fragments, and shows the list
 * or the metro map. Filter and sort screens return through onActivityResult and onDismiss, which
 * replace searchData and re-run showViewMode with a refresh. The pending flags carry a refresh to
 * whichever fragment is hidden until it is next shown; back presses may first show a leave-reason
 * sheet based on a stored feedback timestamp.
 */
package com.selrezo.app.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrezo.app.AppController;
import com.selrezo.app.BackPressListener;
import com.selrezo.app.R;
import com.selrezo.app.fragments.LeaveReasonSheet;
import com.selrezo.app.fragments.ListingFragment;
import com.selrezo.app.fragments.MapResultsFragment;
import com.selrezo.app.fragments.SortOptionsDialogFragment;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.LocalityObjForSearch;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertyListingSimilarLocalitiesListItem;
import com.selrezo.app.models.PropertySearchData;
import com.selrezo.app.models.RecentSearchItem;
import com.selrezo.app.services.ChatHeadService;
import com.selrezo.app.shortlist_prop_new.PropertyShortListNewActivity;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.CustomZopimChatActivity;
import com.selrezo.app.utilities.MetroHelper;
import com.selrezo.app.utilities.LoginSignupEnum;
import com.selrezo.app.utilities.PreferenceHelper;
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.viewnotes.ViewNotesActivity;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.widget.ChatWidgetService;

import app.contacts.LocalDatabase;
import callbacks2.IndexEventListener;
import callbacks2.SimilarLocalityListener;
import callbacks2.StringListener;

import chat.ChatEvent;
import chat.EventBus;
import chat.ChatEventListener;
import chat.EventType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows commercial property search results as a list or a map.
 */
public class CommercialPropertyListingActivity extends SearchResultsActivity implements View.OnClickListener, SimilarLocalityListener, android.content.DialogInterface.OnDismissListener, BackPressListener, IndexEventListener, StringListener {

    /**
     * Floating chat entry point; showViewMode, onResume and the chat popup show or hide it, and
     * setupChat hides it when commercial chat is turned off in configuration.
     */
    private FloatingActionButton chatFab;
    private LinearLayout chatLayout;
    private ConstraintLayout chatInfoLayout;
    private ImageView backButton;
    private ImageView shortlistIcon, notificationIcon;
    /**
     * Public so other code can reach these bars; setupToolbar's title click calls
     * filterLayout.performClick, which reads this field at click time, so it works even though
     * bindViews assigns it after setupToolbar runs.
     */
    public LinearLayout filterLayout, premiumFilterLayout, sortLayout, basicFilterLayout, listViewContainer;
    public FrameLayout mapViewButton;
    private TextView premiumFilterLabel;
    private RelativeLayout shortlistLayout, notificationLayout;
    private LinearLayout listViewButton;
    private TextView listViewLabel;
    private View dividerView;
    private ImageView searchIcon;
    private LinearLayout listContainer;
    private ImageView shortlistButton;
    private LinearLayout shortlistCoachmark;
    /**
     * Both fragments are added to map_container1 once and then toggled with show/hide, so each
     * keeps its state while the other is visible; onCreate assigns them, reusing instances the
     * fragment manager kept.
     */
    private MapResultsFragment mapFragment;
    FrameLayout mapContainer;
    ImageView feedbackIcon;
    public FrameLayout chatPopupLayout;
    /**
     * Replaced by a fresh transaction on every showViewMode call and committed at its end; it is
     * never reused across calls.
     */
    private FragmentTransaction fragmentTransaction;
    private ListingFragment listFragment;
    public LinearLayout searchBarLayout;
    private ChatEvent chatEventHandler;
    /**
     * Read once when the activity is constructed; setupToolbar uses it to choose between the
     * chat-info toolbar and the search-bar toolbar.
     */
    private final boolean newListPageEnabled = AppPreferences.getBoolean2("new_list_page", false);


    /**
     * Records which fragment was last shown; filter results and locality clicks read it to decide
     * which mode to re-show with a refresh, and onResume reads it to keep the list container
     * hidden in map mode.
     */
    boolean mapViewActive = false;
    boolean pendingFeedback = false;

    private ArrayList<RecentSearchItem> recentSearches2 = new ArrayList<>();
    /**
     * Null until setupChat reads it from resources; showChatPopup does nothing while it is null,
     * and startZopimChat passes it to the chat SDK.
     */
    private String zopimVisitorPath = null;
    /**
     * Shown in the chat popup and passed to the custom chat screen as its invite text.
     */
    private String chatInviteMessage = "Hi, how can I help you?";
    private List<String> pendingMessages = new ArrayList<>();
    /**
     * Starts true. onBackPressed recomputes it from the stored feedback date before every use, and
     * fetchFeedbackStatus also writes the server's answer into it.
     */
    boolean hasGivenFeedback = true;
    /**
     * Passed to onIndex so the sign-up screen is tagged with the chat label; the notification icon
     * uses it as well.
     */
    private int chatRequestCode = 3;
    /**
     * True while the list is shown; it only chooses the list or map analytics action on the
     * shortlist buttons.
     */
    boolean  listMode = true;
    /**
     * Set when a metro-map result comes back; the next list-mode showViewMode applies searchData
     * to the list fragment even without a refresh request, then clears it.
     */
    public boolean  pendingFilterRefresh = false;
    /**
     * Set when a filter result came from a locality search; the next map-mode showViewMode
     * refreshes the map, but only when no metro station data is being passed.
     */
    public boolean  pendingSearchRefresh = false;


    @Override
    protected Integer getLayoutResId() {
        return R.layout.comm_serach_result_motherboard;
    }

    @Override
    protected String getScreenName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getProductTypeName() {
        // Taken from the app-wide product type rather than from searchData.
        return AppController.getInstance().getProductType().toString();
    }

    /**
     * Sends a signed-out user to sign-up. The request code picks the analytics label: 1 gives
     * shortlists, chatRequestCode (3) gives chat, and anything else, such as the -1 from the notes
     * header, gives the search list page. With the V2 flow the same code is used for
     * startActivityForResult, so the result comes back to onActivityResult.
     */
    @Override
    public void onIndex(final int request_code_index) {
        if (AppPreferences.isSignupV2()) {
            // DEFAULT is an enum constant, so the label set here is stored on that single shared
            // instance.
            LoginSignupEnum loginSignupEnum = LoginSignupEnum.DEFAULT;
            if (request_code_index == 1)
                loginSignupEnum.setLoginGa("ld_shortlists");
            else if (request_code_index == chatRequestCode)
                loginSignupEnum.setLoginGa("ld_chat");
            else
                loginSignupEnum.setLoginGa("search_list_page");
            // The bundle tells the sign-up screen it was opened from the property list and for
            // which property type.
            Intent intent = new Intent(CommercialPropertyListingActivity.this, NBSingleSignUpFlowActivity.class);
            intent.putExtra("NBLoginSignupEnum", loginSignupEnum);
            Bundle bundle = new Bundle();
            bundle.putString("pageSource", "PropertyList");
            bundle.putString("propertyType", AppUtilities2.getPropertyTypeKey());
            intent.putExtras(bundle);
            startActivityForResult(intent, request_code_index);
        } else {
            // Without the V2 flag the owner sign-up is opened directly and no result is awaited.
            AppUtilities2.getInstance().openOwnerSignup(CommercialPropertyListingActivity.this);
        }
    }


    /**
     * Slides the chat popup out and hides its container. Every exception here is logged rather than thrown, which lets the chat event
     * bus call this at any time.
     */
    void hideChatPopup() {
        try {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.pull_out_down);
            // A 300 ms slide-down; fill-after keeps the end frame until onAnimationEnd clears the
            // animation.
            animation.setDuration(300L);
            animation.setFillAfter(true);
            animation.setFillEnabled(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    chatPopupLayout.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            chatPopupLayout.startAnimation(animation);
            chatPopupLayout.setVisibility(View.GONE);
            chatPopupLayout.setClickable(false);
            // Both the popup and its outer container are hidden, because showChatPopup made the
            // container visible and gave it a tap-to-dismiss listener.
            findViewById(R.id.chat_popup_container).setVisibility(View.GONE);
            // The floating button returns only when the app has no chat head, so the two chat
            // entry points are not both on screen.
            if (AppController.getInstance().chatHead == null)
                chatFab.show();
        } catch (Exception e) {
            CrashLogger.logException(e);
        }

    }

    /**
     * Hide map view.
     */
    public void hideMapView() {
        // Does nothing until both containers are bound: mapContainer in onCreate and
        // listViewContainer in bindViews.
        View mapContainer = this.mapContainer;
        if (mapContainer != null && listViewContainer != null) {
            mapContainer.setVisibility(View.GONE);
            sortLayout.setVisibility(View.GONE);
            listViewLabel.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.GONE);
        }
    }


    /**
     * Once the list has loaded, the offline header is hidden again, except while a metro highlight
     * is shown.
     */
    private void refreshListing() {
        // Called through onListFragmentReady, the refresh listener that onCreate registers on the
        // list fragment.
        if (fromMetroHighlight) {
            return;
        }
        hideHeader();
    }

    /**
     * Sets up the view mode.
     *
     * @param viewMode the view mode
     */
    public void setViewMode(ViewMode viewMode) {
        // Shows a mode without forcing a data refresh and without metro station data; pending
        // flags can still trigger a refresh inside showViewMode.
        showViewMode(viewMode, false, null);
    }

    /**
     * Switch view mode.
     *
     * @param viewMode            the view mode
     * @param shouldRefreshDataSet the should refresh data set
     */
    public void switchViewMode(ViewMode viewMode, boolean shouldRefreshDataSet) {
        // Used after searchData has been replaced, so passing true makes the target fragment
        // reload and the hidden one receive the new data.
        showViewMode(viewMode, shouldRefreshDataSet, null);
    }

    /**
     * Shows view mode.
     *
     * @param viewMode            the view mode
     * @param shouldRefreshDataSet the should refresh data set
     * @param metroMapStationData  the metro map station data
     */
    public void showViewMode(ViewMode viewMode, boolean shouldRefreshDataSet, String metroMapStationData) {
        // Both branches hide map_overlay_container; the map itself lives in the map fragment
        // inside map_container1. The chat button is hidden for map and shown for list only when
        // commercial chat is enabled in configuration.
        if (ViewMode.MAP_VIEW.equals(viewMode)) {
            CrashLogger.logVerbose("CommercialPropertyListi", "asked for mapview");
            mapContainer.setVisibility(View.GONE);
            if (AppPreferences.getConfiguration().getEnableZopimForCommListing())
                chatFab.hide();
        } else {
            CrashLogger.logVerbose("CommercialPropertyListi", "asked for listview");
            mapContainer.setVisibility(View.GONE);
            listViewContainer.setVisibility(View.VISIBLE);
            if (AppPreferences.getConfiguration().getEnableZopimForCommListing())
                chatFab.show();
        }
        // One transaction both shows the target fragment and hides the other, so the switch is
        // applied as a single change.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (ViewMode.MAP_VIEW.equals(viewMode)) {

            // An already added map fragment is reused: its onResume is called directly, and it
            // reloads only when the caller asked or a locality search is pending without station
            // data. For example, a filter result with fromLocalitySearch while the map is showing
            // makes this branch call refreshData and clear pendingSearchRefresh.
            if (mapFragment.isAdded()) {
                CrashLogger.logVerbose("CommercialPropertyListi", "Using old " + mapFragment.getClass().getSimpleName());
                mapFragment.onResume();
                if (shouldRefreshDataSet || (pendingSearchRefresh && TextUtils.isEmpty(metroMapStationData))) {
                    mapFragment.refreshData(searchData, metroMapStationData, fromMetroHighlight);
                    pendingSearchRefresh = false;
                }
                fragmentTransaction.show(mapFragment);
            } else {
                // On first use, the metro flags travel as fragment arguments, which are set here
                // before the fragment is added to the transaction.
                CrashLogger.logVerbose("CommercialPropertyListi", "Using new " + mapFragment.getClass().getSimpleName());
                Bundle bundle = new Bundle();
                if (!TextUtils.isEmpty(metroMapStationData)) {
                    bundle.putBoolean("fromMetroSearch", true);
                    bundle.putString("metro_map_station_data", metroMapStationData);

                }
                if (fromMetroLastSearch) {
                    bundle.putBoolean("fromMetroLastSearch", true);
                }
                if (fromMetroHighlightList) {
                    bundle.putBoolean("fromMetroHighlight", true);
                }
                if (fromMetroLastSearchHighlight) {
                    bundle.putBoolean("fromMetroLastSearchHighlight", true);
                }
                mapFragment.setArguments(bundle);
                fragmentTransaction.add(R.id.map_container1, mapFragment, MapResultsFragment.class.getName());
            }
            // The list fragment is only hidden so its state survives; with a refresh it receives
            // searchData as pending data through setPendingSearchData instead of reloading while
            // hidden.
            if (listFragment.isAdded()) {
                if (shouldRefreshDataSet) {
                    listFragment.setPendingSearchData(searchData);
                }
                fragmentTransaction.hide(listFragment);
            }
            mapViewActive = true;
        }

        // The listing branch mirrors the map branch: reuse and optionally apply data, or add a new
        // fragment with metro arguments, then hide the map.
        if (ViewMode.LISTING_VIEW.equals(viewMode)) {
            if (listFragment.isAdded()) {
                CrashLogger.logVerbose("CommercialPropertyListi", "Using old " + listFragment.getClass().getSimpleName());
                listFragment.onResume();
                // pendingFilterRefresh lets a metro-map result, which was handled in map mode,
                // still reach the list the next time it is shown.
                if (shouldRefreshDataSet || pendingFilterRefresh) {
                    listFragment.applySearchData(searchData, fromMetroHighlight);
                    pendingFilterRefresh = false;
                }
                // After a metro highlight, the list fragment's arguments are replaced so it knows
                // it is showing metro results.
                if (fromMetroHighlight) {
                    Bundle bundleNew = new Bundle();
                    bundleNew.putBoolean("fromMetroSearch", true);
                    if (fromMetroHighlightList) {
                        bundleNew.putBoolean("fromMetroHighlight", true);
                    }
                    if (fromMetroLastSearchHighlight) {
                        bundleNew.putBoolean("fromMetroLastSearchHighlight", true);
                    }
                    listFragment.setArguments(bundleNew);
                }
                fragmentTransaction.show(listFragment);
            } else {
                CrashLogger.logVerbose("CommercialPropertyListi", "Using new " + listFragment.getClass().getSimpleName());
                if (fromMetroHighlight) {
                    Bundle bundleNew = new Bundle();
                    bundleNew.putBoolean("fromMetroSearch", true);
                    if (fromMetroHighlightList) {
                        bundleNew.putBoolean("fromMetroHighlight", true);
                    }
                    if (fromMetroLastSearchHighlight) {
                        bundleNew.putBoolean("fromMetroLastSearchHighlight", true);
                    }
                    listFragment.setArguments(bundleNew);
                }
                fragmentTransaction.add(R.id.map_container1, listFragment, ListingFragment.class.getName());
            }

            if (fromMetroHighlight)
                MetroHelper.logAnalyticsEvent(GoogleAnalyticsEventCategory.NEW_MAP_VIEW, GoogleAnalyticsEventAction.EA_METRO_MAP_LIST_CLICK);

            // The hidden map receives the new data through updateSearchData, while the map branch
            // above uses refreshData.
            if (mapFragment.isAdded()) {
                if (shouldRefreshDataSet ) {
                    mapFragment.updateSearchData(searchData);
                }
                fragmentTransaction.hide(mapFragment);
            }
            mapViewActive = false;
        }


        // Skipped while finishing. commitAllowingStateLoss lets a switch triggered from an
        // activity result or a callback go through after state has been saved, accepting that such
        // a change may not be restored.
        if (!isFinishing())
            fragmentTransaction.commitAllowingStateLoss();
    }


    private void onListFragmentReady() {
        refreshListing();

    }

    /**
     * Must run after setupToolbar and bindViews, because every view it wires is bound there. Basic
     * filter entries use request code 1 and the premium filter uses 2; onActivityResult handles
     * both the same way.
     */
    private void setupClickListeners() {
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Analytics is sent before the filter screen opens. The current searchData and the
                // metro-highlight flag are passed so the filter can start from them.
                AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER, "BasicFilter", new HashMap<String, String>());
                Intent intent = new Intent(CommercialPropertyListingActivity.this, CommercialFilterActivity.class);
                intent.putExtra("property_search_data", searchData);
                intent.putExtra("isFilterFromPropertiesMapView", fromMetroHighlight);
                startActivityForResult(intent, 1);

            }
        });
        premiumFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Availability only changes the analytics label; the premium filter screen opens
                // in both cases.
                if (isPremiumFilterAvailable()) {
                    AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER, "PremiumFilter-enabled-open", new HashMap<String, String>());
                }
                else{
                    AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER, "PremiumFilter-disabled", new HashMap<String, String>());
                }
                // Either branch launches the same activity with the same extra and request code 2.
                if(AppController.getInstance().reqType == 202) {
                    Intent intent = new Intent(CommercialPropertyListingActivity.this, NBPremiumFilterForPropertiesResale.class);
                    intent.putExtra("property_search_data", searchData);
                    startActivityForResult(intent, 2);
                }else{
                    Intent intent = new Intent(CommercialPropertyListingActivity.this, NBPremiumFilterForPropertiesResale.class);
                    intent.putExtra("property_search_data", searchData);
                    startActivityForResult(intent, 2);
                }
            }
        });
        basicFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER, "BasicFilter", new HashMap<String, String>());
                Intent intent = new Intent(CommercialPropertyListingActivity.this, CommercialFilterActivity.class);
                intent.putExtra("property_search_data", searchData);
                intent.putExtra("isFilterFromPropertiesMapView", fromMetroHighlight);
                startActivityForResult(intent, 1);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // A signed-in user goes straight to the shortlist, logged as a list or map action
        // according to listMode; otherwise onIndex(1) opens sign-up with the shortlist label.
        shortlistLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppController.getInstance().isLoggedIn){
                    if (listMode) {
                        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_SHORTLIST, GoogleAnalyticsEventAction.EA_LIST_MY_SHORTLIST, new HashMap<String, String>());
                    }
                    else{
                        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_SHORTLIST, GoogleAnalyticsEventAction.EA_MAP_MY_SHORTLIST, new HashMap<String, String>());
                    }
                    startActivity(PropertyShortListNewActivity.createIntent(CommercialPropertyListingActivity.this, "shortlist_page", "1", null));
                }
                else{
                    onIndex(1);

                }
            }
        });

        shortlistIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppController.getInstance().isLoggedIn){
                    if (listMode) {
                        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_SHORTLIST, GoogleAnalyticsEventAction.EA_LIST_MY_SHORTLIST, new HashMap<String, String>());
                    }
                    else{
                        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_SHORTLIST, GoogleAnalyticsEventAction.EA_MAP_MY_SHORTLIST, new HashMap<String, String>());
                    }
                    startActivity(PropertyShortListNewActivity.createIntent(CommercialPropertyListingActivity.this, "shortlist_page", "1", null));
                }
                else{
                    onIndex(1);

                }
            }
        });
        notificationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, a toast is shown and nothing opens.
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    AppUtilities2.getInstance().showToastWithGravity(AppController.getInstance().getString(R.string.str_no_connect_refresh),
                            AppController.getInstance(), 112);
                    return;
                }
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_HOMEPAGE_NEW, "Notification");
                // Signed-out users are sent through onIndex with the chat request code, so sign-up
                // is tagged with the chat label.
                if(AppController.getInstance().isLoggedIn){
                    Intent intent = new Intent(CommercialPropertyListingActivity.this, FeedbackActivity.class);
                    startActivity(intent);
                }else{
                    onIndex(chatRequestCode);
                }
            }
        });
        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline, the tap is ignored silently.
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance()))
                    return;
                AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_COMMERCIAL_PROPERTY_LISTING_ACTIVITY,"Sort-open",new HashMap<String, String>());
                SortOptionsDialogFragment dialogFragment = new SortOptionsDialogFragment();
                // The dialog gets the live searchData object. onDismiss below passes it to the
                // list fragment again if its order changed.
                dialogFragment.setSearchData(searchData);
                dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullscreenDialogStyle);
                dialogFragment.show(CommercialPropertyListingActivity.this.getFragmentManager(), "SortDialogFragment");

            }
        });
        // The map button switches to the map and both list controls switch back; showMapView also
        // updates the bottom bar.
        mapViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY, "showMapView-" + AppUtilities2.getPropertyTypeKey());
                showMapView(true);
            }
        });

        listViewLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY, "showListView-" + AppUtilities2.getPropertyTypeKey());
                showMapView(false);
            }
        });

        listViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY, "showListView-" + AppUtilities2.getPropertyTypeKey());
                showMapView(false);
            }
        });

        shortlistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppController.getInstance().isLoggedIn){
                    if (listMode) {
                        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_SHORTLIST, GoogleAnalyticsEventAction.EA_LIST_MY_SHORTLIST, new HashMap<String, String>());
                    }
                    else{
                        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_SHORTLIST, GoogleAnalyticsEventAction.EA_MAP_MY_SHORTLIST, new HashMap<String, String>());
                    }
                    startActivity(PropertyShortListNewActivity.createIntent(CommercialPropertyListingActivity.this, "shortlist_page", "1", null));
                }
                else{
                    onIndex(1);

                }
            }
        });

    }

    private void bindViews() {
        listContainer = findViewById(R.id.listing_container1);
        mapViewButton = findViewById(R.id.mapViewButton);
        listViewLabel = findViewById(R.id.listViewLabel);
        premiumFilterLabel = findViewById(R.id.filterLabel);
        dividerView = findViewById(R.id.divider1);
        shortlistButton = findViewById(R.id.shortlistButton);
        shortlistCoachmark = findViewById(R.id.shortlistCoachmark);
        // container is not declared in this class; showShortlistCoachmark sets its foreground to
        // dim the results.
        container = findViewById(R.id.map_container1);
        listViewButton = findViewById(R.id.listViewButton);
        searchIcon = findViewById(R.id.searchIcon1);

        listViewContainer = findViewById(R.id.listViewContainer);
        filterLayout = findViewById(R.id.property_listing_fragment_container1);
        chatPopupLayout = findViewById(R.id.bottom_layout);
        sortLayout = findViewById(R.id.sortLayout1);
        feedbackIcon = findViewById(R.id.my_fb_icon);
        premiumFilterLayout = findViewById(R.id.commercialPremiumFilterContainer);
        basicFilterLayout = findViewById(R.id.commercialFilterContainer);
        // Replaces the chatLayout that setupToolbar found inside the toolbar with the first
        // matching view in the whole activity.
        chatLayout = findViewById(R.id.chat_layout1);
        backButton = findViewById(R.id.back_button);
        shortlistIcon = findViewById(R.id.shortlistIcon1);
       notificationIcon = findViewById(R.id.notificationIcon);
        setupHeader();

    }

    /**
     * Chat status is fetched only when enabled in configuration; otherwise the button is hidden at
     * once. The CHAT_INITIATED listener hides the popup whenever a chat starts, and onDestroy
     * unregisters it.
     */
    private void setupChat() {
        chatFab = (FloatingActionButton) findViewById(R.id.chatFab);
        zopimVisitorPath = getString(R.string.zopim_commercial_visitor_path);
        if (AppPreferences.getConfiguration().getEnableZopimForCommListing())
            fetchZopimStatus();
        else {
            chatFab.hide();
        }

        chatEventHandler = new ChatEvent(EventType.CHAT_INITIATED, new ChatEventListener() {
            @Override
            public void onEvent() {
                hideChatPopup();
            }
        });
        EventBus.register(chatEventHandler);
    }

    /**
     * Offline, nothing is requested and the popup stays as it is.
     */
    void fetchZopimStatus() {
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance()))
            return;


        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public void onStringResponse(String string) {
                CrashLogger.logVerbose("CommercialPropertyListi", "zopim status: " + string);
                try {
                    JSONObject json = new JSONObject(string);
                    // Only a status of 200 with data.zopimStatus equal to 1 shows the popup;
                    // optInt gives 0 for missing keys. For example,
                    // {"status":200,"data":{"zopimStatus":0}} falls through and hides the
                    // container.
                    if (json.optInt("status") == 200) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            if (data.optInt("zopimStatus") == 1) {
                                showChatPopup();

                                return;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Also reached after a JSON parse failure, so any unusable response hides the
                // popup container.
                findViewById(R.id.chat_popup_container).setVisibility(View.GONE);
            }

            @Override
            public String getUrl() {
                return ApiUrls.zopimStatusUrl;
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            // A network error is only printed and leaves the popup as it is.
            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }
        }.postFormForString(Request.Method.GET);
    }

    /**
     * Catches every exception, like hideChatPopup, so a layout lookup failure is logged instead of
     * crashing the screen.
     */
    void showChatPopup() {
        try {
            CrashLogger.logVerbose("CommercialPropertyListi", "zopim visitor path: " + zopimVisitorPath);
            if (zopimVisitorPath != null) {
                findViewById(R.id.chat_popup_container).setVisibility(View.VISIBLE);
                // Bound again here because the popup view can be shown before bindViews' value is
                // relied on.
                chatPopupLayout = (FrameLayout) findViewById(R.id.bottom_layout);
                final TextView chatMessage = (TextView) findViewById(R.id.chat_message);
                chatMessage.setText(chatInviteMessage);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.pull_in_from_bottom);
                animation.setFillAfter(true);
                animation.setFillEnabled(true);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        chatPopupLayout.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                chatPopupLayout.startAnimation(animation);
                chatPopupLayout.setVisibility(View.VISIBLE);

                Button okButton = (Button) findViewById(R.id.start_chat_button);
                // Tapping the dimmed container or the close icon hides the popup; only the close
                // icon logs a dismiss event.
                findViewById(R.id.chat_popup_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideChatPopup();

                    }
                });
                ((ImageView) findViewById(R.id.close_icon_cross)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideChatPopup();
                        AppUtilities2.getInstance().trackEventWithParams("CommercialPropertyListi","ZOPIM_CHAT_DISMISS",new HashMap<String, String>());
                    }
                });

                // The start button and the floating button do the same thing. Without the
                // draw-over-other-apps permission they open the system settings with request code
                // 2084, which onActivityResult does not handle. With it, they start the chat,
                // start the chat head service and hide any existing chat head together with the
                // floating button.
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chat head needs the draw-over-other-apps permission
                        if (!Settings.canDrawOverlays(CommercialPropertyListingActivity.this)) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, 2084);
                        } else {
                            CrashLogger.logDebug("casey", "onCreate: ");
                            startZopimChat();

                            startService(new Intent(CommercialPropertyListingActivity.this, ChatHeadService.class));
                            if (AppController.getInstance().chatHead != null) {
                                AppController.getInstance().chatHead.setVisible(false);
                                chatFab.hide();
                            }
                        }
                    }
                });
                chatFab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Settings.canDrawOverlays(CommercialPropertyListingActivity.this)) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, 2084);
                        } else {
                            CrashLogger.logDebug("casey", "onCreate: ");
                            startZopimChat();

                            startService(new Intent(CommercialPropertyListingActivity.this, ChatHeadService.class));
                            if (AppController.getInstance().chatHead != null) {
                                AppController.getInstance().chatHead.setVisible(false);
                                chatFab.hide();
                            }
                        }

                    }
                });
                // The floating button stays hidden while the popup is up; hideChatPopup shows it
                // again when no chat head exists.
                chatFab.hide();
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Stores the shown flag before displaying, then dims the results container through its
     * foreground.
     */
    public void showShortlistCoachmark() {
        PreferenceHelper.getInstance().putBoolean("SHORTLIST_COACH_SHOWN", Boolean.TRUE);
        shortlistCoachmark.setVisibility(View.VISIBLE);
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_SHORTLIST, GoogleAnalyticsEventAction.EA_SHORTLIST_COACHMARK);
        View view = container;
        if (view != null) {
            view.setForeground(ContextCompat.getDrawable(AppController.getInstance(), R.color.coachmark_overlay));
        }
        // Hide the coachmark again after five seconds
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                shortlistCoachmark.setVisibility(View.GONE);
                View view = container;
                if (view != null) {
                    view.setForeground(ContextCompat.getDrawable(AppController.getInstance(), R.color.transparent));
                }
            }
        }, 5000L);
    }


    void startZopimChat() {
        // Initialises the chat SDK with the visitor path from setupChat and a fixed tag. The
        // visitor's name, email and mobile come from stored preferences.
        ZopimChat.init(getString(R.string.zopim_key)).visitorPathOne(zopimVisitorPath).tags("commercial seeker").build();
        VisitorInfo visitorInfo = new VisitorInfo.Builder().name(AppPreferences.getUserName()).email(AppPreferences.getUserEmail()).phoneNumber(AppPreferences.getUserMobile()).build();
        // The SDK's own chat widget is turned off so the custom chat activity below is the only
        // chat screen.
        ChatWidgetService.disable();
        ZopimChat.setVisitorInfo(visitorInfo);
        AppUtilities2.getInstance().trackEventWithParams("CommercialPropertyListi", "ZOPIM_CHAT_INIT", new HashMap<String, String>());
        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_TRIGGER_ZOPIM, "ANDROID_APP-COMM_DETAIL", new HashMap<String, String>());

        Intent intent = new Intent(CommercialPropertyListingActivity.this, CustomZopimChatActivity.class);
        intent.putExtra("inviteMessage", chatInviteMessage);
        intent.putExtra("departmentText", "Looking for a property?");
        startActivity(intent);
    }

    /**
     * Relies on onCreate having bound notificationLayout first, since both toolbar variants set
     * its visibility.
     */
    private void setupToolbar() {

        AppBarLayout toolbar = findViewById(R.id.szr_toolbar);
        if (toolbar != null) {
            ImageView imageView = toolbar.findViewById(R.id.back_arrow1);
            if(imageView!=null)
            imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
            });
            SwitchCompat mapSwitch = toolbar.findViewById(R.id.switch_map_view);
            // The switch sets mapViewActive after setViewMode, which has already set it in
            // showViewMode.
            mapSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setViewMode( isChecked ? ViewMode.MAP_VIEW : ViewMode.LISTING_VIEW);
                    mapViewActive = isChecked;
                }
            });
            setTitleView( (TextView) toolbar.findViewById(R.id.szr_title));
            chatInfoLayout = toolbar.findViewById(R.id.chat_info_layout1);
            searchBarLayout = toolbar.findViewById(R.id.search_text_layout);
            chatLayout = toolbar.findViewById(R.id.chat_layout1);
            shortlistLayout = toolbar.findViewById(R.id.shortlistLayout1);
            ImageView back_arrow = toolbar.findViewById(R.id.back_arrow1);
            // The new list page shows the chat-info header and hides the search bar, shortlist,
            // notifications and back arrow; the older page does the opposite.
            if (newListPageEnabled) {
                chatLayout.setVisibility(View.VISIBLE);
                chatInfoLayout.setVisibility(View.VISIBLE);
                searchBarLayout.setVisibility(View.GONE);
                shortlistLayout.setVisibility(View.GONE);
                notificationLayout.setVisibility(View.GONE);
                back_arrow.setVisibility(View.GONE);
            } else {
                chatLayout.setVisibility(View.GONE);
                chatInfoLayout.setVisibility(View.GONE);
                searchBarLayout.setVisibility(View.VISIBLE);
                shortlistLayout.setVisibility(View.VISIBLE);
                notificationLayout.setVisibility(View.VISIBLE);
                back_arrow.setVisibility(View.VISIBLE);
            }
            // The filter titles and recent-search label are filled before the toolbar is first
            // shown.
            updateFilterItems();
            if (searchData != null && getTitleView() != null) {

                addRecentSearch(searchData.getSearchLocationNames());
            }

            // Tapping the title opens the basic filter by simulating a click on filterLayout.
            if (getTitleView() != null && chatInfoLayout != null) {
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (filterLayout != null) {
                            filterLayout.performClick();
                        }
                    }
                };
                getTitleView().setOnClickListener(listener);
            }
        }
    }


    /**
     * Clears the inherited list first, so with a null searchData it stays empty. The three
     * commercial product types get commercial filter titles and any other type gets budget titles;
     * for example, COMMERCIAL_RENT loads getCommercialFilterTitles.
     */
    private void updateFilterItems() {
        getRecentSearches().clear();
        if (searchData != null) {
            if (searchData.getProductType()==(PropertyItem.ProductType.COMMERCIAL_RENT) || searchData.getProductType()==(PropertyItem.ProductType.COMMERCIAL_SALE) || searchData.getProductType()==(PropertyItem.ProductType.COMMERCIAL_BUY)) {
               setRecentSearches(AppPreferences.getCommercialFilterTitles());
            } else {
                setRecentSearches(AppPreferences.getBudgetFilterTitles());

            }
        }

    }


    /**
     * Station data forces a refreshed switch that carries it to the map fragment; otherwise the
     * mode changes without a refresh.
     */
    public void setMapMode(boolean mapMode, String metroMapStationData) {
        if (!TextUtils.isEmpty(metroMapStationData)) {
            showViewMode(mapMode ? ViewMode.MAP_VIEW : ViewMode.LISTING_VIEW, true, metroMapStationData);

        } else {
            setViewMode(mapMode ? ViewMode.MAP_VIEW : ViewMode.LISTING_VIEW);
        }
        mapViewActive = mapMode;
        // The bottom bar follows the mode. The map hides sort, divider, map button and list
        // container and shows the list button and label; the list does the reverse.
        if (mapMode) {
            listMode = false;
            sortLayout.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            mapViewButton.setVisibility(View.GONE);
            listContainer.setVisibility(View.GONE);
            listViewButton.setVisibility(View.VISIBLE);
            listViewLabel.setVisibility(View.VISIBLE);
        } else {
            listMode = true;
            sortLayout.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            mapViewButton.setVisibility(View.VISIBLE);
            listViewButton.setVisibility(View.GONE);
            listViewLabel.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Switches between the map view and the list view.
     *
     * @param mapMode the map mode
     */
    public void showMapView(boolean mapMode) {
        setMapMode(mapMode, null);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Reset so the next onResume log reflects whether feedback was opened after this pause.
        AppController.getInstance().feedbackOpened = false;
        overridePendingTransition(R.anim.no_animation, R.anim.push_down_out);
    }


    /**
     * True only for reqType 205 with the commercial-rent premium flag, or 206 with the
     * commercial-resale flag. For example, reqType 202 gives false whatever the flags.
     */
    private boolean isPremiumFilterAvailable() {
        if (AppController.getInstance().reqType == 205 && AppPreferences.isPremiumFilterCommercialRent()) {
            return true;
        }
        return AppController.getInstance().reqType == 206 && AppPreferences.isPremiumFilterCommercialResale();
    }

    @Override
    protected void onResume() {

        super.onResume();
        CrashLogger.logVerbose("CommercialPropertyListi", "resumed");

        if (AppController.getInstance().debugMessage != null)
            CrashLogger.logDebug("CommercialPropertyListi", AppController.getInstance().debugMessage);


        // searchData is not null here, because onCreate finishes before any later lifecycle step
        // when it is null.
        if (searchData.getPremiumFilterApplied()) {
            premiumFilterLabel.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.ic_premium_filter_applied),null,null,null);
        }else{
            premiumFilterLabel.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.ic_premium_filter),null,null,null);
        }
        CrashLogger.logDebug("morgan", "AppController.getInstance().preFilterApplied " + searchData.getPremiumFilterApplied());
        // Filter titles and the recent-search label are rebuilt on each resume, since a filter
        // screen may have changed searchData.
        updateFilterItems();
        addRecentSearch(searchData.getSearchLocationNames());
        // Resets the shared listing page index to 0 on each resume.
        AppController.getInstance().listingPageIndex = 0;

        CrashLogger.logError("jordan", "property listing on resume "
                + String.valueOf(AppController.getInstance().debugMap.get("2222")) + " -- " + AppController.getInstance().feedbackOpened);
        // Fragment visibility decides the chat button: hidden while the map fragment is added and
        // visible, shown otherwise. The list container is shown only when mapViewActive is false.
        if (mapFragment.isAdded() && mapFragment.isVisible()) {
            CrashLogger.logVerbose("CommercialPropertyListi", "asked for mapview");
            mapContainer.setVisibility(View.GONE);
            if (AppPreferences.getConfiguration().getEnableZopimForCommListing())
                chatFab.hide();
        } else {
            CrashLogger.logVerbose("CommercialPropertyListi", "asked for listview");
            mapContainer.setVisibility(View.GONE);
            if(!mapViewActive) {
                listViewContainer.setVisibility(View.VISIBLE);
            }
            if (AppPreferences.getConfiguration().getEnableZopimForCommListing())
                chatFab.show();
        }

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Matches the registration in setupChat, so the bus no longer calls hideChatPopup on this
        // activity after it is destroyed.
        EventBus.unregister(chatEventHandler);
        CrashLogger.logVerbose("CommercialPropertyListi", "destroyed");
        CrashLogger.logError("jordan", "PropertyListingActivity onDestroy");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        CrashLogger.logVerbose("CommercialPropertyListi", "Activity result: " + resultCode);
        // Request codes 1 and 2 come from the filter screens, and 1 also from the shortlist
        // sign-up; they act only on result code 1. A locality search clears the metro highlight
        // and marks the map for refresh.
        if ((requestCode == 1 || requestCode == 2) && resultCode == 1) {
            CrashLogger.logDebug("jordan", "");
            if (data != null && data.hasExtra("fromLocalitySearch") && data.getBooleanExtra("fromLocalitySearch", false)) {
                fromMetroHighlight = false;
                pendingSearchRefresh = true;
            }
            // The returned search data replaces the current one before any view is refreshed, so
            // the following switch uses it.
            if (data != null && data.hasExtra("property_search_data")) {
                searchData = (PropertySearchData) data.getSerializableExtra("property_search_data");
            }

            // Metro navigation sets the list to refresh later and opens the map with the station
            // data. Otherwise the current mode is re-shown with a refresh; for example, a filter
            // result while the list is shown calls applySearchData on the list and
            // updateSearchData on the added map.
            if (data != null && data.hasExtra("shouldNavigateToMetroMap") && data.getBooleanExtra("shouldNavigateToMetroMap", false)) {
                fromMetroHighlight = true;
                pendingFilterRefresh = true;
                setMapMode(true, data.getStringExtra("metro_map_station_data"));
            }else {

                if (mapViewActive) {
                    switchViewMode(ViewMode.MAP_VIEW, true);
                } else {
                    switchViewMode(ViewMode.LISTING_VIEW, true);
                }
            }

        } else if (requestCode == 101 && resultCode == 0) {
            // Request 101 returning 0 restarts at the launcher and closes this screen.
            Intent i = new Intent(CommercialPropertyListingActivity.this, NBLauncherActivity.class);
            startActivity(i);
            finish();
        }

    }

    @Override
    public void onLocalityClick(PropertyListingSimilarLocalitiesListItem data) {
        // The clicked locality becomes the app-wide current locality and is marked as not a
        // current-location search.
        AppController.getInstance().localityPlaceId = data.getId();
        AppController.getInstance().localityName = data.getName();
        AppController.getInstance().localityLatitude = data.getCenter().getLat();
        AppController.getInstance().localityLongitude = data.getCenter().getLon();
        AppController.getInstance().isCurrentLocationSearch = false;
        AppController.getInstance().searchDisplayName = data.getName();

        LocalityObjForSearch localityObjForSearch = new LocalityObjForSearch();
        Map<String, LocalityObjForSearch> localities = new HashMap<>();
        localityObjForSearch.setLatitude(data.getCenter().getLat());
        localityObjForSearch.setLongitude(data.getCenter().getLon());
        localityObjForSearch.setPlaceId(data.getId());
        localityObjForSearch.setSearchToken(data.getName());
        // The display text is the name up to its first comma. For example, "Sector 5, City" gives
        // "Sector 5", while a name with no comma is used whole.
        localityObjForSearch.setText(data.getName().split(",")[0]);
        localities.put(localityObjForSearch.getPlaceId(), localityObjForSearch);

        // A new search object replaces the old one. Only place, token, coordinates, the one-entry
        // locality map and names are set, so earlier filter choices are not carried over.
        searchData = new PropertySearchData();
        searchData.setPlaceId(data.getId());
        searchData.setSearchToken(data.getName());
        searchData.setLatitude(data.getCenter().getLat());
        searchData.setLongitude(data.getCenter().getLon());
        searchData.setLocalityMap(localities);
        AppController.getInstance().setSelectedLocalities(localities);
        searchData.setSearchLocationNames(data.getName());

        // The current mode is kept and reloaded with the new locality.
        if(!mapViewActive) {
            switchViewMode(ViewMode.LISTING_VIEW, true);
        } else {
            switchViewMode(ViewMode.MAP_VIEW, true);
        }

        updateFilterItems();
        addRecentSearch(searchData.getSearchLocationNames());

        final LocalDatabase localDatabase = LocalDatabase.getInstance();
        // The write connection is opened just for this save and closed right after; the city name
        // is read from the new searchData.
        localDatabase.openWriteDatabase();
        localDatabase.saveRecentSearch(AppController.getInstance().localityPlaceId, AppUtilities2.getSelectedBhkString(), AppController.getInstance().localityName,
                AppController.getInstance().localityLatitude, AppController.getInstance().localityLongitude, searchData.getSelectedCity().getName(), AppController.getInstance().reqType + "",
                AppController.getInstance().searchSubType, "false", "", "");
        localDatabase.closeDatabase();
    }

    @Override
    public void onBackPressed() {
    // A stored value of 0 means no feedback is recorded. Otherwise feedback counts as given only
    // within the configured number of days; for example, feedback 10 days ago with a limit of 7
    // gives false.
    if (AppPreferences.getHasFeedbackGiven() == 0L) {
        hasGivenFeedback = false;
    } else {
        long daysDiff = AppUtilities2.getInstance().daysBetween(new Date(AppPreferences.getHasFeedbackGiven()), new Date(System.currentTimeMillis()));
        if (daysDiff > AppPreferences.getConfiguration().getLeaveIntentDaysDifference()) {
            hasGivenFeedback = false;
        } else {
            hasGivenFeedback = true;
        }
    }

    // Opened from the residential listing screen, the sheet is never shown.
    if (getCallingActivity() != null && getCallingActivity().getClassName().equalsIgnoreCase("com.selrezo.app.activities.PropertyListingActivity")) {
        hasGivenFeedback = true;
    }

    boolean showFeedbackDialog = AppPreferences.getBoolean2("showFeedbackDialog", false);
    // The sheet cannot be cancelled and leaves through onLeaveIntentConfirmed, which clears isOnListingPage. The
    // second call here then takes the normal back path.
    if (showFeedbackDialog && AppController.getInstance().isOnListingPage && !hasGivenFeedback) {
        logLeaveIntentOpen();
        DialogFragment sheet = new LeaveReasonSheet();
        sheet.setCancelable(false);
        sheet.show(getSupportFragmentManager(), "LeaveIntentFragment");
    } else {
        // The normal exit returns the current searchData with RESULT_OK so the caller can keep the
        // user's filters.
        Intent intent = new Intent();
        intent.putExtra("property_search_data", searchData);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}

    private void logLeaveIntentOpen() {
        String productType = null;
        // Flatmate listings are labelled shared; others use the lowercase enum name. For example,
        // COMMERCIAL_RENT gives action listPage_leaveIntent_open_commercial_rent.
        if (AppController.getInstance().getProductType() == PropertyItem.ProductType.FLATMATE) {
            productType = "shared";
        } else {
            productType = AppController.getInstance().getProductType().toString().toLowerCase();
        }
        String category = "LeaveIntent";
        String action = "listPage_leaveIntent_open_" + productType;
        AppUtilities2.getInstance().trackEvent(category, action);
        System.out.println("LeaveIntent" + " " + action);

    }

    /**
     * Called from onCreate only when the leave dialog is enabled and no feedback date is stored.
     * When the server reports givenFeedback, lastSubmitDate is saved, so later back presses use
     * that date.
     */
    public void fetchFeedbackStatus() {

        if (!AppUtilities2.isNetworkConnected(AppController.getInstance()))
            return;

        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public void onStringResponse(String string) {

                if (string != null) {
                    try {
                        // getBoolean and getLong throw when a key is missing; the exception is
                        // caught and printed, and any value read before it stays set.
                        JSONObject responseBody = new JSONObject(string).getJSONObject("responseBody");
                        hasGivenFeedback = responseBody.getBoolean("hasGivenFeedback");
                        boolean givenFeedback = responseBody.getBoolean("givenFeedback");
                        if (givenFeedback) {
                            long lastSubmitDate = responseBody.getLong("lastSubmitDate");
                            AppPreferences.setHasFeedbackGiven(lastSubmitDate);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public String getUrl() {
                return ApiUrls.leaveFeedbackCheckUrl;
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }

        }.postFormForString(Request.Method.GET);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enter transition is set here; onPause sets the matching exit transition.
        overridePendingTransition(R.anim.push_up_in, R.anim.no_animation);
        AppUtilities2.getInstance().setHostActivity(this);


        // readMetroExtras runs only when search data was passed, and it fills the inherited metro
        // flags used by showViewMode.
        if (getIntent().hasExtra("property_search_data")) {
            searchData = (PropertySearchData) getIntent().getSerializableExtra("property_search_data");
            readMetroExtras();
        }


        // Without search data the screen cannot list anything, so it finishes before any view is
        // bound.
        if (searchData == null) {
            AppUtilities2.getInstance().showToast("Cannot show listing", this);
            finish();
            return;
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // Read by onBackPressed to allow the leave-reason sheet; onLeaveIntentConfirmed clears it.
        AppController.getInstance().isOnListingPage = true;
        // Bound before setupToolbar, which sets its visibility.
        notificationLayout = findViewById(R.id.notifications_layout1);
        notificationLayout.setOnClickListener(this);

        AppController.getInstance().feedbackOpened = false;
        CrashLogger.logError("jordan", "PropertyListingActivity oncreate");
        CrashLogger.logDebug("jordan", "---------44-4-4-4-----------55-- " + AppController.getInstance().reqType);



        // Page-open analytics: reqType 206 is logged as buy and 205 as rent, and other types send
        // no search type.
        Map<String, String> eventParams = new HashMap<>();

        eventParams.put("results", "list");

        if (AppController.getInstance().reqType == 206)
            eventParams.put("searchType", "Buy-Comm");
        else if (AppController.getInstance().reqType == 205)
            eventParams.put("searchType", "Rent-Comm");

        this.findViewById(R.id.notes_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Map<String, String> gaMap = new HashMap<>();
                gaMap.put("propertyType", AppUtilities2.getPropertyTypeKey());
                // Signed-out users go to sign-up through onIndex(-1), which tags it with the
                // search list label.
                if (!AppController.getInstance().isLoggedIn) {
                    AppUtilities2.getInstance().trackEventWithExtras(GoogleAnalyticsEventCategory.EC_NB_NOTES,
                            GoogleAnalyticsEventAction.EA_LIST_HEADER_NOTES_CLICK_LOGIN, new HashMap <>(), gaMap);
                    onIndex(-1);
                    return;
                }
                AppUtilities2.getInstance().trackEventWithExtras(GoogleAnalyticsEventCategory.EC_NB_NOTES,
                        GoogleAnalyticsEventAction.EA_LIST_HEADER_NOTES_CLICK, new HashMap <>(), gaMap);
                startActivity(new Intent(CommercialPropertyListingActivity.this, ViewNotesActivity.class));
            }
        });

        eventParams.put("sourceDeepLink",String.valueOf(AppController.getInstance().sourceDeepLink));
        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PageOpen,CommercialPropertyListingActivity.class.getSimpleName(),eventParams);


        // Order matters. setupToolbar fills the toolbar fields, bindViews the rest, setupChat
        // needs chatPopupLayout from bindViews, and setupClickListeners needs all of them.
        inflater = getLayoutInflater();
        mapContainer = (FrameLayout) findViewById(R.id.map_overlay_container);
        setupToolbar();
        bindViews();
        setupChat();
        setupClickListeners();

        if (AppPreferences.getBoolean2("showFeedbackDialog", false) && AppPreferences.getHasFeedbackGiven() == 0L) {
            fetchFeedbackStatus();
        }

        CrashLogger.logDebug("jordan", "premium filter -- "+AppController.getInstance().reqType+", " + AppPreferences.isPremiumFilterEnabled());

        // Reuse fragments that survived a configuration change
        if (getSupportFragmentManager().findFragmentByTag(ListingFragment.class.getName()) == null) {
            listFragment = new ListingFragment();
        }
        else {
            CrashLogger.logInfo("CommercialPropertyListi", "recycled old list fragment");
            listFragment = (ListingFragment) getSupportFragmentManager().findFragmentByTag(ListingFragment.class.getName());
        }

        if (getSupportFragmentManager().findFragmentByTag(MapResultsFragment.class.getName()) == null)
            mapFragment = new MapResultsFragment();
        else {
            CrashLogger.logInfo("CommercialPropertyListi", "recycled old map fragment");
            mapFragment = (MapResultsFragment) getSupportFragmentManager().findFragmentByTag(MapResultsFragment.class.getName());
        }
        // An intent asking for the metro map opens the map with the given station data; otherwise
        // the list is shown.
        if (getIntent() != null && getIntent().hasExtra("shouldNavigateToMetroMap") && getIntent().getBooleanExtra("shouldNavigateToMetroMap", false)) {
            fromMetroHighlight = true;
            setMapMode(true, getIntent().getStringExtra("metro_map_station_data"));
        } else {
            setViewMode(ViewMode.LISTING_VIEW);
        }

        // Set after showViewMode; the fragment commit is scheduled rather than run at once, so
        // these listeners are in place before the fragment is attached.
        listFragment.setPageListener(this);
        AppController.getInstance().deepLinkTarget = 0;
        if (listFragment != null) {
            listFragment.setRefreshListener(this::onListFragmentReady);
        }
    }

    @Override
    public void onClick(View v) {

        // Offline, the tap does nothing. Signed-in users open the feedback screen; others open
        // sign-up with the notification label, without waiting for a result.
        if (v.getId() == R.id.notifications_layout1) {
            if (!AppUtilities2.isNetworkConnected(AppController.getInstance()))
                return;
            if (AppController.getInstance().isLoggedIn) {

                Intent intent = new Intent(CommercialPropertyListingActivity.this, FeedbackActivity.class);
                startActivity(intent);

            } else {
                if (AppPreferences.isSignupV2()) {
                    Intent intent = new Intent(CommercialPropertyListingActivity.this, NBSingleSignUpFlowActivity.class);
                    LoginSignupEnum loginEnum = LoginSignupEnum.DEFAULT;
                    loginEnum.setLoginGa("ld_notification");
                    intent.putExtra("NBLoginSignupEnum", loginEnum);
                    startActivity(intent);
                } else {
                    AppUtilities2.getInstance().openOwnerSignup(CommercialPropertyListingActivity.this);
                }
            }

        }
    }

    @Override
    public void onLeaveIntentConfirmed() {
        // Clearing the flag first makes the sheet condition in onBackPressed false, so this call
        // exits the screen.
        AppController.getInstance().isOnListingPage = false;
        onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button takes the same path as the back button, including the
            // leave-reason check.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {
            // Only a ListingFragment gets new data, and only when the order differs from the last
            // recorded one. For example, if the last order is A and searchData now holds B, the
            // fragment gets searchData and A becomes B; a second dismiss with no change does
            // nothing.
            if (f instanceof ListingFragment && !searchData.getOrderBy().equals(AppController.getInstance().lastOrderBy)) {
                ((ListingFragment) f).setSearchData(searchData);
                AppController.getInstance().lastOrderBy = searchData.getOrderBy();
            }
        }
    }

    @Override
    public void onString(String string) {

        // Expects "min,max" as integers; a null, empty or single-value string is ignored. For
        // example, "20000,50000" sets min from getMinFromActualValue(20000) and max from
        // getMaxFromActualValue(50000) and stores the raw string; a non-numeric part makes
        // parseInt throw.
        if (searchData != null && string != null && !string.isEmpty() && string.split(",").length > 1) {
            searchData.setHigherRent(true);
            searchData.setMinValue(searchData.getMinFromActualValue(Integer.parseInt(string.split(",")[0])));
            searchData.setMaxValue(searchData.getMaxFromActualValue(Integer.parseInt(string.split(",")[1])));
            searchData.setRent_property(string);
        }
    }

    /**
     * The enum View mode type.
     */
    enum ViewMode {
        /**
         * Chooses the list fragment in showViewMode and hides the map fragment.
         */
        LISTING_VIEW,
        /**
         * Chooses the map fragment and hides the list fragment.
         */
        MAP_VIEW
    }
}
