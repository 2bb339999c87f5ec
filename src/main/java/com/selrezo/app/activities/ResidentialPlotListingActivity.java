/*
 * Shows plot search results for the search held in searchData, hosting a list fragment and a map
 * fragment in one container and switching between them. showView is the hub. It builds one
 * fragment transaction that either adds the chosen fragment on first use or shows it again,
 * reloading it when asked, then hides the other fragment and commits. The filter and sign-up
 * screens report back through onActivityResult, the sort dialog through onDismiss, and other
 * callbacks through onString and onLocalityClick; each updates searchData and re-shows the current
 * mode, while pendingListRefresh and pendingMapRefresh hold a reload for a hidden fragment until
 * it is next shown. onCreate must find notesLayout before setupAppBar, and must run setupAppBar
 * and bindViews before setupClickListeners, because those listeners use views that the two methods
 * assign.
 */
package com.selrezo.app.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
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

import app.contacts.LocalDatabase;
import callbacks2.IndexEventListener;
import callbacks2.SimilarLocalityListener;
import callbacks2.StringListener;

import com.google.android.material.appbar.AppBarLayout;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.fragments.PlotListingFragment;
import com.selrezo.app.fragments.SortOptionsDialogFragment;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.LocalityObjForSearch;
import com.selrezo.app.models.PropertyListingSimilarLocalitiesListItem;
import com.selrezo.app.models.PropertySearchData;
import com.selrezo.app.shortlist_prop_new.PropertyShortListNewActivity;
import com.selrezo.app.utilities.AppPreferences;
import com.google.android.material.snackbar.Snackbar;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.LoginSignupEnum;
import com.selrezo.app.utilities.MetroHelper;
import com.selrezo.app.utilities.PreferenceHelper;
import com.selrezo.app.viewnotes.ViewNotesActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements the listener interfaces so the list fragment, the dialogs and the views on this
 * screen can call back into it through onLocalityClick, onString, onDismiss, onIndex and onClick.
 */
public class ResidentialPlotListingActivity extends SearchResultsActivity implements SimilarLocalityListener, DialogInterface.OnDismissListener,View.OnClickListener, IndexEventListener, StringListener {

    /**
     * Static, so it counts live instances of this activity across the whole process. onCreate adds
     * one and onDestroy removes one, including for an instance that finishes early in onCreate
     * because it has no search data.
     */
    public static int activeInstanceCount = 0;
    PlotListingFragment listFragment;
    public FrameLayout mapViewButton;
    public LinearLayout listContainer, filterButton, filterLayout, emptyLayout, filterBar, filterContainer,
            mapHeaderLayout;
    private TextView listViewLabel, sortLabel;
    private ImageView notificationButton, shortlistButton, backButton;
    FrameLayout fragmentContainer;
    private ImageView mapIcon;
    public LinearLayout sortButton;
    ImageView sortIcon;
    private ImageView shortlistIcon;
    private FragmentTransaction fragmentTransaction;
    private LinearLayout shortlistCoachMark;
    PropertyMapFragment mapFragment;
    private View divider;
    private LinearLayout mapToggleLayout, listToggleLayout;
    private RelativeLayout notesLayout;
    /**
     * Set by showView, applyViewMode and the map switch. It decides which mode a refresh re-shows,
     * which fragment's filters the share button uses, and the control visibility in
     * hideMapControls.
     */
    boolean isMapViewShown = false;
    private RelativeLayout shortlistLayout;
    private ConstraintLayout sortFilterBar;
    /**
     * Read once, when the activity object is constructed, with a default of true. It picks which
     * of the two header designs setupAppBar makes visible, so a changed preference only affects a
     * new instance.
     */
    private final boolean newListPageEnabled = AppPreferences.getBoolean2("new_list_page", true);
    /**
     * Tracks the mode last set through applyViewMode and only chooses which analytics action the
     * shortlist buttons log; showView does not update it, unlike isMapViewShown.
     */
    boolean isListingView = true;

    /**
     * Request code for the sign-up flow started from the notification button; onIndex maps it to
     * the chat login tag, while 1 maps to the shortlist tag.
     */
    private int chatRequestCode = 3;
    /**
     * Set when searchData changed while the list fragment was hidden; the next list showView
     * applies the search and clears the flag.
     */
    public boolean pendingListRefresh = false;
    /**
     * The same deferral for the map, but showView honours it only when no station data is passed,
     * and clears it once the search is applied.
     */
    public boolean pendingMapRefresh = false;

    /**
     * Once the list has loaded, the map controls are hidden, unless metro highlight mode shows the
     * results on the map.
     */
    private void reloadIfNotFiltered() {
        if (fromMetroHighlight) return;
        hideMapControls();
    }

    private void setupClickListeners() {
        // Both filter entry points send the current searchData and the metro flag with request
        // code 1; onActivityResult reads the returned data only when the result code is 1.
        filterLayout.setOnClickListener(v -> {
            AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER, "Filter-open", new HashMap<>());
            Intent intent = new Intent(ResidentialPlotListingActivity.this, NBFilterForPlotsActivity.class);
            intent.putExtra("property_search_data", searchData);
            intent.putExtra("isFilterFromPropertiesMapView", fromMetroHighlight);
            startActivityForResult(intent, 1);
        });

        listViewLabel.setOnClickListener(v -> {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY,
                    "showListView-" + AppUtilities2.getPropertyTypeKey());
            setMapMode(false);
        });

        filterButton.setOnClickListener(v -> {
            AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER, "Filter-open", new HashMap<>());
            Intent intent = new Intent(ResidentialPlotListingActivity.this, NBFilterForPlotsActivity.class);
            intent.putExtra("property_search_data", searchData);
            intent.putExtra("isFilterFromPropertiesMapView", fromMetroHighlight);
            startActivityForResult(intent, 1);
        });

        backButton.setOnClickListener(v -> onBackPressed());

        // Logged-out users go to onIndex(1), which starts sign-up with request code 1;
        // isListingView only picks which analytics action is logged.
        shortlistLayout.setOnClickListener(v -> {
            if (AppController.getInstance().isLoggedIn) {
                if (isListingView)
                    AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_SHORTLIST, GoogleAnalyticsEventAction.EA_LIST_MY_SHORTLIST, new HashMap<>());
                else
                    AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_SHORTLIST, GoogleAnalyticsEventAction.EA_MAP_MY_SHORTLIST, new HashMap<>());
                startActivity(PropertyShortListNewActivity.createIntent(this, "shortlist_page", "1", null));

            } else onIndex(1);
        });

        shortlistButton.setOnClickListener(v -> {
            if (AppController.getInstance().isLoggedIn) {
                if (isListingView)
                    AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_SHORTLIST, GoogleAnalyticsEventAction.EA_LIST_MY_SHORTLIST, new HashMap<>());
                else
                    AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_SHORTLIST, GoogleAnalyticsEventAction.EA_MAP_MY_SHORTLIST, new HashMap<>());
                startActivity(PropertyShortListNewActivity.createIntent(this, "shortlist_page", "1", null));
            } else onIndex(1);
        });

        // Offline taps only show a toast; online, logged-in users open the feedback screen and
        // logged-out users go to sign-up with chatRequestCode.
        notificationButton.setOnClickListener(v -> {
            if (AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_HOMEPAGE_NEW,
                        "Notification");
                if (AppController.getInstance().isLoggedIn) {
                    Intent intent = new Intent(ResidentialPlotListingActivity.this, FeedbackActivity.class);
                    startActivity(intent);
                } else {
                    onIndex(chatRequestCode);
                }
            } else {
                AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.check_internet_connection),
                        AppController.getInstance(), 112);
            }
        });

        shortlistIcon.setOnClickListener(v -> {
            if (AppController.getInstance().isLoggedIn) {
                if (isListingView)
                    AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_SHORTLIST, GoogleAnalyticsEventAction.EA_LIST_MY_SHORTLIST, new HashMap<>());
                else
                    AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_SHORTLIST, GoogleAnalyticsEventAction.EA_MAP_MY_SHORTLIST, new HashMap<>());
                // Same as the other shortlist buttons, except that it passes a header source tag
                // to the shortlist page.
                startActivity(PropertyShortListNewActivity.createIntent(this, "shortlist_page", "1", "my_shortlist_header"));
            } else onIndex(1);
        });

        // Both map toggles log the same event and call setMapMode(true), which switches without
        // forcing a refresh.
        mapViewButton.setOnClickListener(v -> {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY,
                    "showMapView-" + AppUtilities2.getPropertyTypeKey());
            setMapMode(true);
        });

        // The empty listener makes the empty-state layout clickable, so it consumes taps instead
        // of letting them reach the views beneath it.
        emptyLayout.setOnClickListener(v -> {
            // Do nothing
        });

        sortButton.setOnClickListener(v -> {
            // Offline, the sort dialog is not opened and no message is shown.
            if (!AppUtilities2.isNetworkConnected(AppController.getInstance()))
                return;
            AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER, "Sort-open", new HashMap<>());
            SortOptionsDialogFragment sortOptionsDialogFragment = new SortOptionsDialogFragment();
            // The dialog is handed this searchData; onDismiss later compares its order with the
            // last applied one to decide whether to reload the list.
            sortOptionsDialogFragment.setSearchData(searchData);

            sortOptionsDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.GenericAlertDialogStyle);
            sortOptionsDialogFragment.show(getFragmentManager(), "SortDialogFragment");

        });

        mapToggleLayout.setOnClickListener(v -> {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY,
                    "showMapView-" + AppUtilities2.getPropertyTypeKey());
            setMapMode(true);
        });

        listToggleLayout.setOnClickListener(v -> {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY,
                    "showListView-" + AppUtilities2.getPropertyTypeKey());
            setMapMode(false);
        });
    }

    /**
     * Looks up views by id in the content layout. It must run before setupClickListeners, which
     * dereferences them, and before onResume reads sortLabel.
     */
    private void bindViews() {
        mapToggleLayout = findViewById(R.id.map_toggle_layout);
        mapViewButton = findViewById(R.id.map_view_butt);
        listToggleLayout = findViewById(R.id.list_toggle_layout);
        mapIcon = findViewById(R.id.map_icon);
        listContainer = findViewById(R.id.list_container);

        filterLayout = findViewById(R.id.filter_layout);
        shortlistCoachMark = findViewById(R.id.shortlist_coach_mark);
        container = findViewById(R.id.container);
        listViewLabel = findViewById(R.id.list_view);
        sortLabel = findViewById(R.id.sort);
        sortButton = findViewById(R.id.sort_layout);
        divider = findViewById(R.id.divider);
        sortIcon = findViewById(R.id.sort_icon);
        shortlistIcon = findViewById(R.id.shortlist_icon);
        emptyLayout = findViewById(R.id.lst_empty_lay);
        filterButton = findViewById(R.id.FilterListProp_butt_layout);
        filterContainer = findViewById(R.id.FilterListPropButt_container);
        backButton = findViewById(R.id.back_button);
        shortlistButton = findViewById(R.id.shortlist_button);
        notificationButton = findViewById(R.id.msgs_imageView);
        setupHeader();
    }

    /**
     * Registered as the list fragment's load listener at the end of onCreate.
     */
    private void onListReady() {
        reloadIfNotFiltered();
    }

    /**
     * Wires the app bar only if the layout contains one. It reads notesLayout and searchData, so
     * onCreate must set both before calling it.
     */
    private void setupAppBar() {
        AppBarLayout appBar = findViewById(R.id.app_bar);

        if (appBar != null) {
            ImageView backButton = appBar.findViewById(R.id.imgback);
            ImageView shareButton = appBar.findViewById(R.id.imgshare);

            if (backButton != null) {
                backButton.setOnClickListener(v -> onBackPressed());
            }
            SwitchCompat mapViewSwitch = appBar.findViewById(R.id.map_view_switch);
            // A switch toggle calls switchView, which shows the chosen fragment without forcing a
            // refresh, and then records the mode.
            mapViewSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                switchView(isChecked ? ViewMode.MAP_VIEW : ViewMode.LISTING_VIEW);
                isMapViewShown = isChecked;
            });
            setTitleView(appBar.findViewById(R.id.title_tv));
            sortFilterBar = appBar.findViewById(R.id.sort_filter_bar);
            mapHeaderLayout = appBar.findViewById(R.id.map_header_layout);
            filterBar = appBar.findViewById(R.id.FilterListPropButt_container);
            shortlistLayout = appBar.findViewById(R.id.shortlist_layout);
            ImageView backButton1 = appBar.findViewById(R.id.imgback);

            // The two header designs are exclusive. The new one shows the filter and sort bars;
            // the old one shows the map header, shortlist, notes and back button.
            if(newListPageEnabled){
                filterBar.setVisibility(View.VISIBLE);
                sortFilterBar.setVisibility(View.VISIBLE);
                mapHeaderLayout.setVisibility(View.GONE);
                shortlistLayout.setVisibility(View.GONE);
                notesLayout.setVisibility(View.GONE);
                backButton1.setVisibility(View.GONE);
            }else{
                filterBar.setVisibility(View.GONE);
                sortFilterBar.setVisibility(View.GONE);
                mapHeaderLayout.setVisibility(View.VISIBLE);
                shortlistLayout.setVisibility(View.VISIBLE);
                notesLayout.setVisibility(View.VISIBLE);
                backButton1.setVisibility(View.VISIBLE);
            }

            // Rebuilds the recent-search list from the saved plot filter titles, then adds the
            // current location names.
            resetSearchState();
            addRecentSearch(searchData.getSearchLocationNames());
            if (shareButton != null) {
                shareButton.setOnClickListener(v -> {
                    // The share link uses the filters of whichever fragment is showing. If that
                    // fragment is null, nothing is shared, but the event is still tracked.
                    if(isMapViewShown){
                        if (mapFragment != null) {
                            AppUtilities2.sharePropertyDetails(this,searchData, AppUtilities2.buildMultiSearchUrl(mapFragment.filterParams, searchData.getSelectedCity()));
                        }
                    }else {
                        if (listFragment != null) {
                            AppUtilities2.sharePropertyDetails(this,searchData, AppUtilities2.buildMultiSearchUrl(listFragment.filterQuery, searchData.getSelectedCity()));
                        }
                    }
                    AppUtilities2.getInstance().trackEvent("cne_custom_event","ShareSearchResult");
                });
            }
            // Tapping the title opens the filters by clicking filterLayout. The field is read at
            // click time because bindViews assigns it only after this method returns.
            if (getTitleView() != null && sortFilterBar != null) {
                View.OnClickListener openListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (filterLayout != null) {
                            filterLayout.performClick();
                        }
                    }
                };
                getTitleView().setOnClickListener(openListener);
            }
        }
    }

    /**
     * Empties the current list, then sets it from the saved plot filter titles; every caller adds
     * the current location names right afterwards.
     */
    private void resetSearchState(){
        getRecentSearches().clear();
        setRecentSearches(AppPreferences.getPlotFilterTitles());
    }

    /**
     * Shows the requested mode, then sets the toggle controls to match. With station data it
     * forces a refresh through showView so the map can use the station; without it, switchView
     * shows the mode without a refresh. Example: applyViewMode(true, null) shows the map
     * unrefreshed, hides sort, the divider and both map toggles, and shows the list toggle and
     * list label.
     */
    private void applyViewMode(boolean isMapView, String stationData) {
        if (!TextUtils.isEmpty(stationData)) {
            showView(isMapView ? ViewMode.MAP_VIEW : ViewMode.LISTING_VIEW, true, stationData);
        } else {
            switchView(isMapView ? ViewMode.MAP_VIEW : ViewMode.LISTING_VIEW);
        }

        isMapViewShown = isMapView;

        if (isMapView) {
            isListingView = false;
            sortButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            mapViewButton.setVisibility(View.GONE);
            mapToggleLayout.setVisibility(View.GONE);
            listToggleLayout.setVisibility(View.VISIBLE);
            listViewLabel.setVisibility(View.VISIBLE);
        } else {
            isListingView = true;
            sortButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            listToggleLayout.setVisibility(View.GONE);
            mapViewButton.setVisibility(View.VISIBLE);
            mapToggleLayout.setVisibility(View.VISIBLE);
            listViewLabel.setVisibility(View.GONE);

        }
    }

    @Override
    public void onLocalityClick(PropertyListingSimilarLocalitiesListItem item) {
        AppController.getInstance().searchPlaceId = item.getId();
        AppController.getInstance().searchToken = item.getName();
        AppController.getInstance().searchLatitude = item.getCenter().getLat();
        AppController.getInstance().searchLongitude = item.getCenter().getLon();
        AppController.getInstance().isCurrentLocationSearch = false;
        AppController.getInstance().searchLocationNames = item.getName();

        LocalityObjForSearch localityObjForSearch = new LocalityObjForSearch();
        Map<String, LocalityObjForSearch> localityMap = new HashMap<>();
        localityObjForSearch.setLatitude(item.getCenter().getLat());
        localityObjForSearch.setLongitude(item.getCenter().getLon());
        localityObjForSearch.setPlaceId(item.getId());
        localityObjForSearch.setSearchToken(item.getName());
        // The display text is the name up to its first comma, so "Alpha, Beta" gives "Alpha"; a
        // name with no comma is kept whole.
        localityObjForSearch.setText(item.getName().split(",")[0]);
        localityMap.put(localityObjForSearch.getPlaceId(), localityObjForSearch);

        // A new object, so nothing from the previous searchData is copied into it.
        searchData = new PropertySearchData();
        searchData.setPlaceId(item.getId());
        searchData.setSearchToken(item.getName());
        searchData.setLatitude(item.getCenter().getLat());
        searchData.setLongitude(item.getCenter().getLon());
        searchData.setLocalityMap(localityMap);
        AppController.getInstance().setLocalityMap(localityMap);
        searchData.setSearchLocationNames(item.getName());

        // Keeps the user in the mode they were in, with refresh true so the shown fragment reloads
        // with the new locality.
        if (!isMapViewShown)
            setViewMode(ViewMode.LISTING_VIEW, true);
        else
            setViewMode(ViewMode.MAP_VIEW, true);

        resetSearchState();
        addRecentSearch(searchData.getSearchLocationNames());

        LocalDatabase mLocalDb = LocalDatabase.getInstance();
        // The database is opened for writing before the save and closed straight after it.
        mLocalDb.openWriteDatabase();
        mLocalDb.saveRecentSearch(AppController.getInstance().searchPlaceId, AppUtilities2.getSelectedBhkString(),
                AppController.getInstance().searchToken, AppController.getInstance().searchLatitude, AppController.getInstance().searchLongitude,
                searchData.getSelectedCity().getName(), AppController.getInstance().listingType + "",
                AppController.getInstance().searchCategory + "", "false", "", "");
        mLocalDb.closeDatabase();
    }

    @Override
    public void onString(String values) {
        if (searchData != null && values != null && !values.isEmpty() && values.split(",").length > 1) {
            searchData.setHigherRent(true);
            searchData.setMinValue(searchData.getMinFromActualValue(Integer.parseInt(values.split(",")[0])));
            searchData.setMaxValue(searchData.getMaxFromActualValue(Integer.parseInt(values.split(",")[1])));
            searchData.setRent_property(values);
        }
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_residential_plot_listing;
    }

    @Override
    protected String getScreenName() {
        // The simple class name serves as this screen's name.
        return getClass().getSimpleName();
    }

    @Override
    protected String getSessionId() {
        return AppController.getInstance().getSession().toString();
    }

    /**
     * The two modes showView can display: MAP_VIEW shows the map fragment and LISTING_VIEW shows
     * the list fragment.
     */
    enum ViewMode {
        LISTING_VIEW, MAP_VIEW

    }

    /**
     * Hides the map container, then shows sort and the divider in list mode and the list label in
     * map mode. It does nothing unless both containers are bound.
     */
    public void hideMapControls() {
        if (fragmentContainer != null && listContainer != null) {
            fragmentContainer.setVisibility(View.GONE); // Hide map container
            if (sortButton != null)
                sortButton.setVisibility(isMapViewShown ? View.GONE : View.VISIBLE);
            if (listViewLabel != null)
                listViewLabel.setVisibility(isMapViewShown ? View.VISIBLE : View.GONE);
            if (divider != null)
                divider.setVisibility(isMapViewShown ? View.GONE : View.VISIBLE);
        }


    }

    /**
     * Shows a mode without forcing a refresh; a pending refresh flag still applies.
     */
    public void switchView(ViewMode viewMode) {
        showView(viewMode, false,null);
    }

    @Override
    public void onIndex(int index) {
        if (AppPreferences.isSignupV2()) {
            LoginSignupEnum loginSignupEnum = LoginSignupEnum.DEFAULT;
            if (index == 1)
                loginSignupEnum.setLoginGa("ld_shortlists");
            else if (index == chatRequestCode) {
                loginSignupEnum.setLoginGa("ld_chat");
            }else {
                loginSignupEnum.setLoginGa("search_list_page");
            }

            Intent intent = new Intent(this, NBSingleSignUpFlowActivity.class);
            intent.putExtra("NBLoginSignupEnum", loginSignupEnum);
            Bundle bundle = new Bundle();
            bundle.putString("pageSource", "PropertyList");
            bundle.putString("propertyType", AppUtilities2.getPropertyTypeKey());
            intent.putExtras(bundle);
            startActivityForResult(intent, index);
        } else {
            AppUtilities2.getInstance().openOwnerSignup(this);
        }
    }

    /**
     * Used where searchData has just changed, so itemClicked is passed on as showView's refresh
     * flag.
     */
    public void setViewMode(ViewMode mode, boolean itemClicked) {
        showView(mode, itemClicked,null);

    }
    /**
     * Builds one transaction that shows the fragment for viewMode and hides the other. The chosen
     * fragment is either added on first use, with arguments, or shown again and reloaded when
     * refresh or its pending flag is set. The hidden fragment gets the new searchData only on
     * refresh, and is not reloaded. Example: setViewMode(LISTING_VIEW, true) with both fragments
     * added calls applySearchData on the list and setSearchData on the map, hides the map and
     * commits.
     */
    public void showView(ViewMode viewMode, boolean refresh,String stationData) {
        if (ViewMode.MAP_VIEW.equals(viewMode)) {
            // The separate map container stays hidden in both modes; both fragments live in
            // R.id.container.
            fragmentContainer.setVisibility(View.GONE);

        } else {
            fragmentContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        }

        // Kept in a field but begun fresh on every call, so each call commits its own transaction.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // Show the selected fragment
        if (ViewMode.MAP_VIEW.equals(viewMode)) {
            if (mapFragment.isAdded()) {
                mapFragment.onResume();
                if (refresh || (pendingMapRefresh && TextUtils.isEmpty(stationData))) {
                    // pendingMapRefresh is cleared only after a search is applied, so a deferred
                    // map reload runs at most once.
                    mapFragment.applySearch(searchData, stationData, fromMetroHighlight);
                    pendingMapRefresh = false;
                }
                fragmentTransaction.show(mapFragment);
            } else {
                Bundle bundle = new Bundle();
                // Metro arguments are set only when the map fragment is first added. Later shows
                // pass the station through applySearch instead.
                if (!TextUtils.isEmpty(stationData)) {
                    bundle.putBoolean("fromMetroSearch", true);
                    bundle.putString("metro_map_station_data", stationData);
                }
                if (fromMetroLastSearchHighlight) {
                    bundle.putBoolean("fromMetroLastSearchHighlight", true);
                }
                if (fromMetroLastSearch) {
                    bundle.putBoolean("fromMetroLastSearch", true);
                }
                if (fromMetroHighlightList) {
                    bundle.putBoolean("fromMetroHighlight", true);
                }
                mapFragment.setArguments(bundle);
                fragmentTransaction.add(R.id.container, mapFragment, PropertyMapFragment.TAG);
            }

            if (listFragment.isAdded()) {
                // The hidden list gets the new data without a reload; pendingListRefresh, when
                // set, triggers the reload on the next list show.
                if (refresh) listFragment.updateSearchData(searchData);
                fragmentTransaction.hide(listFragment);
            }
            isMapViewShown = true;
        }

        if (ViewMode.LISTING_VIEW.equals(viewMode)) {
            if (listFragment.isAdded()) {
                listFragment.onResume();
                if (refresh || pendingListRefresh) {
                    listFragment.applySearchData(searchData, fromMetroHighlight);
                    pendingListRefresh = false;
                }
                // In metro highlight mode the list's arguments are replaced with the metro flags
                // on every show, not only when the fragment is first added.
                if (fromMetroHighlight) {
                    Bundle b = new Bundle();
                    b.putBoolean("fromMetroSearch", true);
                    if (fromMetroHighlightList)
                        b.putBoolean("fromMetroHighlight", true);
                    if (fromMetroLastSearchHighlight)
                        b.putBoolean("fromMetroLastSearchHighlight", true);
                    listFragment.setArguments(b);
                }
                fragmentTransaction.show(listFragment);
            } else {
                if (fromMetroHighlight) {
                    Bundle b = new Bundle();
                    b.putBoolean("fromMetroSearch", true);
                    if (fromMetroHighlightList)
                        b.putBoolean("fromMetroHighlight", true);
                    if (fromMetroLastSearchHighlight)
                        b.putBoolean("fromMetroLastSearchHighlight", true);
                    listFragment.setArguments(b);
                }
                // Added under a fixed tag, which onCreate uses to find the restored list fragment
                // after the activity is recreated.
                fragmentTransaction.add(R.id.container, listFragment, "deekshant");
            }
            if (fromMetroHighlight)
                MetroHelper.logAnalyticsEvent(GoogleAnalyticsEventCategory.NEW_MAP_VIEW, GoogleAnalyticsEventAction.EA_METRO_MAP_LIST_CLICK);

            if (mapFragment.isAdded()) {
                if (refresh) mapFragment.setSearchData(searchData);
                fragmentTransaction.hide(mapFragment);
            }
            isMapViewShown = false;
        }

        if (!isFinishing()) {
            // Nothing is committed once the activity is finishing. Allowing state loss avoids an
            // exception when a result arrives after the state was saved, but such a transaction is
            // then missing from the saved state.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Records that the coach mark was shown, shows it over a darkened container, and after 5000 ms
     * on the main thread hides it and clears the overlay.
     */
    public void showShortlistCoachmark() {
        PreferenceHelper.getInstance().putBoolean("SHORTLIST_COACH_SHOWN", Boolean.TRUE);
        shortlistCoachMark.setVisibility(View.VISIBLE);
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_SHORTLIST,
                GoogleAnalyticsEventAction.EA_SHORTLIST_COACHMARK);
        if (container != null) {
            container.setForeground(
                    ContextCompat.getDrawable(AppController.getInstance(), R.color.black_transparent_dark));
        }
        new Handler(Looper.getMainLooper())
                .postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        shortlistCoachMark.setVisibility(View.GONE);
                        if (container != null) {
                            container.setForeground(ContextCompat.getDrawable(AppController.getInstance(),
                                    R.color.transparent));
                        }
                    }
                }, 5000);

    }

    /**
     * Confirms a shortlist made on the map; the action opens the shortlist page, tagged with the
     * source screen. actionTarget is the item the shortlist was made on.
     */
    public void showShortlistSnackbar(String message, String actionText, Object actionTarget, AppPreferences.SourceScreen source) {
        // The action lowercases the source enum's name and passes it to the shortlist page as the
        // source tag.
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)
                .setAction(actionText, v -> startActivity(PropertyShortListNewActivity.createIntent(this, "shortlist_page", "1", source.name().toLowerCase())))
                .show();
    }

    /**
     * Entry point for the toggle buttons; passing null station data means no forced refresh.
     */
    public void setMapMode(boolean enable) {
        applyViewMode(enable, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 1 || requestCode == 2) && resultCode == 1) {
            if (data != null) {
                // A locality change from the filter screen leaves metro mode. The map reload is
                // deferred, since only the mode currently shown is refreshed below.
                if (data.hasExtra("fromLocalitySearch") && data.getBooleanExtra("fromLocalitySearch", false)) {
                    fromMetroHighlight = false;
                    pendingMapRefresh = true;
                }

                // If no search data comes back, the refresh below reuses the current searchData.
                if (data.hasExtra("property_search_data"))
                    searchData = (PropertySearchData) data.getSerializableExtra("property_search_data");
                if (data.hasExtra("shouldNavigateToMetroMap") && data.getBooleanExtra("shouldNavigateToMetroMap", false)) {
                    fromMetroHighlight = true;
                    pendingListRefresh = true;
                    applyViewMode(true, data.getStringExtra("metro_map_station_data"));

                } else if (isMapViewShown) {
                    setViewMode(ViewMode.MAP_VIEW, true);
                } else {
                    setViewMode(ViewMode.LISTING_VIEW, true);
                }
            }
        } else if (requestCode == 101) {
            // A result code of 0 is Activity.RESULT_CANCELED.
            if (resultCode == 0) {
                startActivity(new Intent(this, NBLauncherActivity.class));
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("property_search_data", searchData);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.notes:
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance()))
                    return;
                if (AppController.getInstance().isLoggedIn) {
                    Intent intent = new Intent(ResidentialPlotListingActivity.this, FeedbackActivity.class);
                    startActivity(intent);
                } else {
                    if (AppPreferences.isSignupV2()) {
                        Intent intent = new Intent(ResidentialPlotListingActivity.this, NBSingleSignUpFlowActivity.class);
                        startActivity(intent);
                    } else {
                        AppUtilities2.getInstance().openOwnerSignup(this);
                    }
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activeInstanceCount++;
        this.overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
        AppUtilities2.getInstance().setHostActivity(this);
        // A passed searchData takes priority; hasDetail rebuilds the search from the global search
        // fields in AppController.
        if (getIntent().hasExtra("property_search_data")) {
            searchData = (PropertySearchData) getIntent().getSerializableExtra("property_search_data");
            readMetroExtras();
        } else if (getIntent().hasExtra("hasDetail")) {
            searchData = new PropertySearchData();
            searchData.setPlaceId(AppController.getInstance().searchPlaceId);
            searchData.setSearchToken(AppController.getInstance().searchToken);
            searchData.setLatitude(AppController.getInstance().searchLatitude);
            searchData.setLongitude(AppController.getInstance().searchLongitude);
            searchData.setSearchLocationNames(AppController.getInstance().searchLocationNames);
        }

        // This flag is required for setStatusBarColor to take effect; the light-status-bar flag
        // below then draws dark icons on the white bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Change status bar color
        getWindow().setStatusBarColor(getResources().getColor(R.color.white));

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // With no search data there is nothing to list, and returning right after finish skips all
        // view setup.
        if (searchData == null) {
            AppUtilities2.getInstance().showToast("Cannot show listing", this);
            finish();
            return;
        }

        // The view with id back opens notes for logged-in users. Other users go to sign-up with
        // index -1, which maps to the list-page login tag.
        findViewById(R.id.back).setOnClickListener(v -> {
            Map<String, String> attribute = new HashMap<>();
            attribute.put("propertyType", AppUtilities2.getPropertyTypeKey());
            if (!AppController.getInstance().isLoggedIn) {
                AppUtilities2.getInstance().logEventWithAttributes(GoogleAnalyticsEventCategory.EC_NB_NOTES,
                        GoogleAnalyticsEventAction.EA_LIST_HEADER_NOTES_CLICK_LOGIN,new HashMap<>(), attribute);
                onIndex(-1);
            } else {
                AppUtilities2.getInstance().logEventWithAttributes(GoogleAnalyticsEventCategory.EC_NB_NOTES,
                        GoogleAnalyticsEventAction.EA_LIST_HEADER_NOTES_CLICK,new HashMap<>(), attribute);
                startActivity(new Intent(this, ViewNotesActivity.class));
            }
        });
        // Must be found before setupAppBar, which sets its visibility.
        notesLayout = findViewById(R.id.notes);
        notesLayout.setOnClickListener(this);

        // Cleared here and again in onPause.
        AppController.getInstance().shouldRefreshListing = false;
        Map<String, String> eventValues = new HashMap<>();
        eventValues.put("results", "list");
        eventValues.put("searchType", "Plots");
        eventValues.put("sourceDeepLink", "" + AppController.getInstance().sourceDeepLink);
        AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "PropertyListingActivity",
                eventValues);

        inflater = getLayoutInflater();
        fragmentContainer = findViewById(R.id.mapContainer);
        setupAppBar();
        bindViews();
        setupClickListeners();

        emptyLayout.setVisibility(View.GONE);
        // After recreation the fragment manager restores the fragments, so reusing them by tag
        // avoids adding a second list or map on the next show.
        if (getSupportFragmentManager().findFragmentByTag("deekshant") == null) {
            listFragment = new PlotListingFragment();
        } else {
            listFragment = (PlotListingFragment) getSupportFragmentManager().findFragmentByTag("deekshant");
        }
        // The list fragment reports back through this activity's listener callbacks.
        listFragment.setSearchListener(this);

        if (getSupportFragmentManager().findFragmentByTag(PropertyMapFragment.TAG) == null) {
            mapFragment = new PropertyMapFragment();
        } else {
            mapFragment = (PropertyMapFragment) getSupportFragmentManager().findFragmentByTag(PropertyMapFragment.TAG);
        }

        if (getIntent() != null && getIntent().hasExtra("shouldNavigateToMetroMap")
                && getIntent().getBooleanExtra("shouldNavigateToMetroMap", false)) {
            // Metro navigation sets highlight mode before the first show, so showView adds the map
            // with the station arguments.
            fromMetroHighlight = true;
            applyViewMode(true, getIntent().getStringExtra("metro_map_station_data"));
        } else {
            switchView(ViewMode.LISTING_VIEW);
        }
        // Resets the global listing page index for this new listing.
        AppController.getInstance().listingPageIndex = 0;
        if (listFragment != null) {
            // The load listener is set after the first showView. onListReady hides the map
            // controls unless metro highlight mode is on.
            listFragment.setLoadListener(this::onListReady);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activeInstanceCount--;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        for (final Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PlotListingFragment && !searchData.getOrderBy().equals(AppController.getInstance().lastOrderBy)) {
                ((PlotListingFragment) fragment).setSearchData(searchData);
                AppController.getInstance().lastOrderBy = searchData.getOrderBy();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause as well as in onCreate.
        AppController.getInstance().shouldRefreshListing = false;
        this.overridePendingTransition(R.anim.fade_out_activity, R.anim.fade_out_activity_reverse);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    protected void onResume() {
        // Each resume re-applies the sort icon, rebuilds the recent searches from the saved
        // titles, resets the badge count and restores container visibility for the current mode.
        super.onResume();
        if (searchData.getPremiumFilterApplied()) {
            sortLabel.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.ic_sorting_brown), null, null,
                    null);
        } else {
            sortLabel.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.ic_sorting_brown), null, null,
                    null);
        }
        resetSearchState();
        addRecentSearch(searchData.getSearchLocationNames());
        AppController.getInstance().badgeCount = 0;
        // Get the current visible fragment
        if (mapFragment.isAdded() && mapFragment.isVisible()) {
            // If the map fragment is added and visible, hide the container
            fragmentContainer.setVisibility(View.GONE);
        } else {
            // If the list fragment is visible, keep the listContainer visible
            fragmentContainer.setVisibility(View.GONE);
            // In map mode the list container's visibility is left unchanged.
            if (!isMapViewShown) {
                listContainer.setVisibility(View.VISIBLE);
            }
        }
    }
}
