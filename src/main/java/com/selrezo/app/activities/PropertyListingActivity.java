/*
 * Shows property search results for one PropertySearchData (searchData) as either a list fragment
 * or a map fragment, which share one container and are swapped with show/hide fragment
 * transactions. onCreate reads the listing type and search data from the intent, binds the header,
 * creates or reuses both fragments by tag, and then opens either the list or, for a metro launch,
 * the map. Filter and premium-filter screens are started for result; onActivityResult takes their
 * updated searchData and force-refreshes whichever view is current, or switches to the metro map.
 * Guests who tap gated buttons are sent through onIndex to a login screen. Back press either
 * returns searchData to the caller or first shows a leave-reason sheet, depending on stored
 * feedback state.
 */
package com.selrezo.app.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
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

import com.android.volley.VolleyError;
import com.google.android.material.appbar.AppBarLayout;
import com.selrezo.app.AppController;
import com.selrezo.app.BackPressListener;
import com.selrezo.app.R;
import com.selrezo.app.fragments.LeaveReasonSheet;
import com.selrezo.app.fragments.SortOptionsDialogFragment;
import com.selrezo.app.fragments.PropertyListFragment;
import com.selrezo.app.fragments.PropertyMapFragment;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.LocalityObjForSearch;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertyListingSimilarLocalitiesListItem;
import com.selrezo.app.models.PropertySearchData;
import com.selrezo.app.models.RecentSearchItem;
import com.selrezo.app.shortlist_prop_new.PropertyShortListNewActivity;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.LoginSignupEnum;
import com.selrezo.app.utilities.MetroHelper;
import com.selrezo.app.utilities.PreferenceHelper;
import com.selrezo.app.viewnotes.ViewNotesActivity;

import callbacks2.IndexEventListener;
import callbacks2.SimilarLocalityListener;
import callbacks2.StringListener;

import app.contacts.LocalDatabase;
import inapp.InAppHelper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PropertyListingActivity extends PropertyListingActivityBase
        implements SimilarLocalityListener,
        DialogInterface.OnDismissListener, View.OnClickListener,
        BackPressListener, IndexEventListener, StringListener {

    // ----------------------------
    // STATIC
    // ----------------------------
    public static int activeInstanceCount = 0;

    // ----------------------------
    // UI — header buttons
    // ----------------------------
    public LinearLayout filterButton, sortButton, premiumFilterButton;
    /**
     * The two header containers are looked up in initHeader, and listContainer in bindViews; only
     * one header container is visible at a time, chosen by newListPageEnabled.
     */
    public LinearLayout newHeaderLayout, oldHeaderLayout, listContainer;
    /**
     * Shown only in list mode; applyViewMode hides it while the map is up, because listViewButton
     * replaces it there.
     */
    public FrameLayout mapViewButton;

    ImageView searchIcon;
    /**
     * Records which fragment is on screen. showViewMode, applyViewMode and the header toggle set
     * it; the filter intent, the share button, onResume and resetToListLayout read it.
     */
    boolean viewingMap = false;
    // true while the screen shows a metro station search
    boolean metroSearch = false;
    /**
     * Set by onLocalityClick and passed to the basic filter screen as an extra.
     */
    public boolean fromQuickLinks = false;

    /**
     * Read once when the instance is built, with a default of true; initHeader uses it to choose
     * between the new and old header.
     */
    private final boolean newListPageEnabled = AppPreferences.getBoolean2("new_list_page", true);
    boolean isRefreshing = false;

    /**
     * A new transaction is started at each showViewMode call and committed at its end, so this
     * field only ever holds the most recent one.
     */
    private FragmentTransaction fragmentTransaction;
    private ArrayList<RecentSearchItem> recentSearches3 = new ArrayList<>();
    /**
     * True means back press finishes without the leave-reason sheet. fetchFeedbackStatus writes
     * it, but onBackPressed recomputes it from the stored feedback date before reading it.
     */
    boolean leaveIntentHandled = true;
    /**
     * Only chooses which analytics action the shortlist buttons log (list or map); applyViewMode
     * keeps it in step with the view.
     */
    boolean isListMode = true;
    /**
     * The three codes are passed to onIndex, where they pick the login analytics label and become
     * the request code of the login screen.
     */
    private int notificationRequestCode = 0;
    private int shortlistRequestCode = 1;
    private int chatRequestCode = 2;

    // pending refresh flags for the list and map fragments
    public boolean listNeedsRefresh = false;
    /**
     * listNeedsRefresh is set when a filter result sends the user to the metro map, so the list
     * reloads the next time it is shown. mapNeedsRefresh is set when a filter result came from
     * locality search. showViewMode clears each flag once it has refreshed that fragment.
     */
    public boolean mapNeedsRefresh = false;

    /**
     * Both fragments are created or recovered by tag in onCreate and added to
     * R.id.shortlist_icon_frame; showViewMode shows one and hides the other.
     */
    PropertyListFragment listFragment;
    PropertyMapFragment mapFragment;

    /**
     * mapContainer is looked up in onCreate. shortlistIconFrame is looked up in bindViews and also
     * gets the coach-mark foreground tint.
     */
    FrameLayout mapContainer, shortlistIconFrame;

    // header widgets (new LD header)
    private ConstraintLayout newSearchBar;
    private ImageView headerImage;
    private ImageView backButton, shortlistButton, shortlistIconButton;
    private ImageView notificationIcon;
    private LinearLayout filterBar, listViewButton, coachMarkLayout, quickFilterButton;
    private TextView listViewLabel, filterLabel, titleLabel;
    private View divider;
    /**
     * Assigned in onCreate before initHeader runs, because initHeader sets its visibility.
     */
    private RelativeLayout notificationLayout;
    private RelativeLayout shortlistLayout;

    /**
     * The two screens showViewMode can switch between.
     */
    enum ViewMode { LISTING_VIEW, MAP_VIEW }

    @Override
    protected Integer getLayoutResId() {
        // The base class inflates this layout.
        return R.layout.propertylist_activity;
    }

    @Override
    protected String getScreenName() {
        return getClass().getSimpleName();
    }

    @Override
    protected String getProductTypeName() {
        return AppController.getInstance().getProductType().toString();
    }

    /**
     * Only listingType 201 with premium filters enabled, or 202 with the resale flag, returns
     * true; any other value returns false. Only the analytics label of the premium filter button
     * depends on it.
     */
    private boolean hasPremiumFilterAccess() {
        if (AppController.getInstance().listingType == 201 && AppPreferences.isPremiumFilterEnabled()) return true;
        return AppController.getInstance().listingType == 202 && AppPreferences.isPremiumFilterResale();
    }

    // Skipped while the metro search is active
    private void loadPageIfNeeded() {
        // In metro search the map layout must stay, so the reset to the list layout is skipped.
        if (metroSearch) {
            return;
        }
        resetToListLayout();
    }

    /**
     * Registered with the list fragment through setListener2 in onCreate.
     */
    private void onFragmentReady() {
        loadPageIfNeeded();
    }

    // ---------- Bind views ----------
    private void bindViews() {
        filterBar = findViewById(R.id.filter_bar);
        mapViewButton = findViewById(R.id.map_view);
        listViewButton = findViewById(R.id.listViewButton);
        coachMarkLayout = findViewById(R.id.coach_mark_layout);
        shortlistIconFrame = findViewById(R.id.shortlist_icon_frame);
        headerImage = findViewById(R.id.header_image);

        listContainer = findViewById(R.id.listContainer);
        filterButton = findViewById(R.id.filter_button);
        listViewLabel = findViewById(R.id.listViewLabel);
        filterLabel = findViewById(R.id.filter_label);
        titleLabel = findViewById(R.id.title_label);
        sortButton = findViewById(R.id.sort_button);
        divider = findViewById(R.id.divider);
        searchIcon = findViewById(R.id.header_search_icon);
        shortlistIconButton = findViewById(R.id.shortlist_icon_btn);
        premiumFilterButton = findViewById(R.id.premium_filter_button);
        quickFilterButton = findViewById(R.id.quick_filter_button);
        backButton = findViewById(R.id.back_button);
        shortlistButton = findViewById(R.id.shortlist_btn);
        notificationIcon = findViewById(R.id.notification_icon_btn);

        setupHeader();
    }

    // ---------- Click listeners ----------
    private void setupClickListeners() {
        // Opens the basic filter screen with request code 1; onActivityResult reads its updated
        // searchData.
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtilities2.getInstance().trackEventWithParams(
                        GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER, "BasicFilter", new HashMap<>());
                Intent it = new Intent(PropertyListingActivity.this, NBFilterForProperties.class);
                it.putExtra("property_search_data", searchData);
                // This extra carries the metro-search flag, not the map-view flag; the map-view
                // flag goes separately under "viewingMap".
                it.putExtra("isFilterFromPropertiesMapView", metroSearch);
                it.putExtra("viewingMap", viewingMap);
                // The list-page filter event is logged only when the list is showing.
                if (!viewingMap) AppUtilities2.getInstance().trackEvent(
                        GoogleAnalyticsEventCategory.EC_FILTERS, GoogleAnalyticsEventAction.EA_FILTER_LIST_PAGE);
                it.putExtra("fromQuickLinks", fromQuickLinks);
                startActivityForResult(it, 1);
            }
        });

        // Opens the same filter screen with request code 1, but without the viewingMap and
        // fromQuickLinks extras.
        quickFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtilities2.getInstance().trackEventWithParams(
                        GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER, "BasicFilter", new HashMap<>());
                Intent it = new Intent(PropertyListingActivity.this, NBFilterForProperties.class);
                it.putExtra("property_search_data", searchData);
                it.putExtra("isFilterFromPropertiesMapView", metroSearch);
                startActivityForResult(it, 1);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { onBackPressed(); }
        });

        // Logged-in users go straight to the shortlist; guests go to login through onIndex with
        // shortlistRequestCode, which sets the "ld_shortlists" label.
        shortlistLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppController.getInstance().loggedIn) {
                    if (isListMode) {
                        AppUtilities2.getInstance().trackEventWithParams(
                                GoogleAnalyticsEventCategory.EC_SHORTLIST,
                                GoogleAnalyticsEventAction.EA_LIST_MY_SHORTLIST, new HashMap<>());
                    } else {
                        AppUtilities2.getInstance().trackEventWithParams(
                                GoogleAnalyticsEventCategory.EC_SHORTLIST,
                                GoogleAnalyticsEventAction.EA_MAP_MY_SHORTLIST, new HashMap<>());
                    }
                    startActivity(PropertyShortListNewActivity.createIntent(
                            PropertyListingActivity.this, "shortlist_page", "1", null));
                } else {
                    onIndex(shortlistRequestCode);
                }
            }
        });

        // Behaves like the shortlistLayout listener, with the same analytics and login fallback.
        shortlistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppController.getInstance().loggedIn) {
                    if (isListMode) {
                        AppUtilities2.getInstance().trackEventWithParams(
                                GoogleAnalyticsEventCategory.EC_SHORTLIST,
                                GoogleAnalyticsEventAction.EA_LIST_MY_SHORTLIST, new HashMap<>());
                    } else {
                        AppUtilities2.getInstance().trackEventWithParams(
                                GoogleAnalyticsEventCategory.EC_SHORTLIST,
                                GoogleAnalyticsEventAction.EA_MAP_MY_SHORTLIST, new HashMap<>());
                    }
                    startActivity(PropertyShortListNewActivity.createIntent(
                            PropertyListingActivity.this, "shortlist_page", "1", null));
                } else {
                    onIndex(shortlistRequestCode);
                }
            }
        });

        // Offline, it shows a toast and stops before logging. Guests are sent to onIndex with
        // chatRequestCode, so their login label is "ld_chat", not "ld_notification".
        notificationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    AppUtilities2.getInstance().showToastAtOffset(
                            AppController.getInstance().getString(R.string.network_error_message),
                            AppController.getInstance(), 112);
                    return;
                }
                AppUtilities2.getInstance().trackEvent(
                        GoogleAnalyticsEventCategory.EC_HOMEPAGE_NEW, "Notification");
                if (AppController.getInstance().loggedIn) {
                    Intent it = new Intent(PropertyListingActivity.this, FeedbackActivity.class);
                    startActivity(it);
                } else {
                    onIndex(chatRequestCode);
                }
            }
        });

        // The access check only changes the analytics label. Either listingType branch opens the
        // premium filter screen with request code 2, and onActivityResult handles code 2 together
        // with code 1.
        premiumFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasPremiumFilterAccess()) {
                    AppUtilities2.getInstance().trackEventWithParams(
                            GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER, "PremiumFilter-enabled-open", new HashMap<>());
                } else {
                    AppUtilities2.getInstance().trackEventWithParams(
                            GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER, "PremiumFilter-disabled", new HashMap<>());
                }
                if (AppController.getInstance().listingType == 202) {
                    Intent it = new Intent(PropertyListingActivity.this, NBPremiumFilterForProperties.class);
                    it.putExtra("property_search_data", searchData);
                    startActivityForResult(it, 2);
                } else {
                    Intent it = new Intent(PropertyListingActivity.this, NBPremiumFilterForProperties.class);
                    it.putExtra("property_search_data", searchData);
                    startActivityForResult(it, 2);
                }
            }
        });

        // Offline, the tap does nothing. The dialog gets the current searchData, and it is shown
        // through the framework fragment manager, not the support one.
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) return;
                AppUtilities2.getInstance().trackEventWithParams(
                        GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER, "Sort-open", new HashMap<>());
                SortOptionsDialogFragment sortDialog = new SortOptionsDialogFragment();
                sortDialog.setSearchData(searchData);
                sortDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.SheetDialog);
                sortDialog.show(getFragmentManager(), "SortDialogFragment");
            }
        });

        // This label and listViewButton both go back to the list through setMapVisible(false).
        listViewLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtilities2.getInstance().trackEvent(
                        GoogleAnalyticsEventCategory.EC_PROPERTY, "showListView-" + AppUtilities2.getPropertyTypeKey());
                setMapVisible(false);
            }
        });

        // Goes through applyViewMode, so the header buttons are swapped as well as the fragments.
        mapViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtilities2.getInstance().trackEvent(
                        GoogleAnalyticsEventCategory.EC_PROPERTY, "showMapView-" + AppUtilities2.getPropertyTypeKey());
                setMapVisible(true);
            }
        });

        // Same shortlist behaviour as the other two shortlist buttons.
        shortlistIconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppController.getInstance().loggedIn) {
                    if (isListMode) {
                        AppUtilities2.getInstance().trackEventWithParams(
                                GoogleAnalyticsEventCategory.EC_SHORTLIST,
                                GoogleAnalyticsEventAction.EA_LIST_MY_SHORTLIST, new HashMap<>());
                    } else {
                        AppUtilities2.getInstance().trackEventWithParams(
                                GoogleAnalyticsEventCategory.EC_SHORTLIST,
                                GoogleAnalyticsEventAction.EA_MAP_MY_SHORTLIST, new HashMap<>());
                    }
                    startActivity(PropertyShortListNewActivity.createIntent(
                            PropertyListingActivity.this, "shortlist_page", "1", null));
                } else {
                    onIndex(shortlistRequestCode);
                }
            }
        });

        // Same effect as tapping listViewLabel.
        listViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtilities2.getInstance().trackEvent(
                        GoogleAnalyticsEventCategory.EC_PROPERTY, "showListView-" + AppUtilities2.getPropertyTypeKey());
                setMapVisible(false);
            }
        });
    }

    // ---------- Header init ----------
    private void initHeader() {
        // Without an app bar the method returns here, so the toggle, header choice, recent-search
        // setup, share and search-bar wiring are all skipped.
        AppBarLayout appBar = findViewById(R.id.appbar);
        if (appBar == null) return;

        ImageView backIcon = appBar.findViewById(R.id.back);
        ImageView share = appBar.findViewById(R.id.share);

        if (backIcon != null) {
            backIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) { onBackPressed(); }
            });
        }

        ((SwitchCompat) appBar.findViewById(R.id.viewToggle))
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // showViewMode already sets viewingMap to match the chosen mode, so the
                        // assignment after it writes the same value.
                        switchViewMode(isChecked ? ViewMode.MAP_VIEW : ViewMode.LISTING_VIEW);
                        viewingMap = isChecked;
                    }
                });

        setTitleView((TextView) appBar.findViewById(R.id.listPageTitle));

        newSearchBar = appBar.findViewById(R.id.searchBar);
        oldHeaderLayout = appBar.findViewById(R.id.toolbarContainer);
        newHeaderLayout = appBar.findViewById(R.id.toolbarContainer2);
        shortlistLayout = appBar.findViewById(R.id.shortlistLayout);

        // The new header hides the old toolbar along with the shortlist, notification and back
        // controls; the old header shows them and hides the new search bar.
        if (newListPageEnabled) {
            newHeaderLayout.setVisibility(View.VISIBLE);
            newSearchBar.setVisibility(View.VISIBLE);
            oldHeaderLayout.setVisibility(View.GONE);
            shortlistLayout.setVisibility(View.GONE);
            notificationLayout.setVisibility(View.GONE);
            backIcon.setVisibility(View.GONE);
        } else {
            newHeaderLayout.setVisibility(View.GONE);
            newSearchBar.setVisibility(View.GONE);
            oldHeaderLayout.setVisibility(View.VISIBLE);
            shortlistLayout.setVisibility(View.VISIBLE);
            notificationLayout.setVisibility(View.VISIBLE);
            backIcon.setVisibility(View.VISIBLE);
        }

        // searchData is set here, because onCreate has already finished the activity when it is
        // null.
        setupSortOptions();
        if (searchData != null && getTitleView() != null) {
            addRecentSearch(searchData.getSearchLocationNames());
        }

        if (share != null) {
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In map view the shared URL is built from the map fragment's queryParams,
                    // otherwise from the list fragment's extraParams. The share event is logged
                    // even when neither fragment exists.
                    if (viewingMap) {
                        if (mapFragment != null) {
                            AppUtilities2.sharePropertyDetails(
                                    PropertyListingActivity.this,
                                    searchData,
                                    AppUtilities2.buildMultiSearchUrl(mapFragment.queryParams, searchData.getSelectedCity()));
                        }
                    } else if (listFragment != null) {
                        AppUtilities2.sharePropertyDetails(
                                PropertyListingActivity.this,
                                searchData,
                                AppUtilities2.buildMultiSearchUrl(listFragment.extraParams, searchData.getSelectedCity()));
                    }
                    AppUtilities2.getInstance().trackEvent("cne_custom_event", "ShareSearchResult");
                }
            });
        }

        // search bar click → open filters
        if (getTitleView() != null && newSearchBar != null) {
            View.OnClickListener l = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // filterButton is read when the user clicks, not when the listener is built.
                    // That matters because bindViews assigns it after initHeader has run.
                    View filterView = PropertyListingActivity.this.filterButton;
                    if (filterView != null) filterView.performClick();
                }
            };
            getTitleView().setOnClickListener(l);
        }
    }

    /**
     * Clears the base class's recent-search list, then refills it with filter titles for the
     * product type. RENT and BUY both use the residential titles, FLATMATE the room titles, PG the
     * PG titles, and any other type the budget titles.
     */
    private void setupSortOptions() {
        getRecentSearches().clear();
        if (searchData.getProductType() == PropertyItem.ProductType.RENT) {
            setRecentSearches(AppPreferences.getResidentialFilterTitles());
        } else if (searchData.getProductType() == PropertyItem.ProductType.BUY) {
            setRecentSearches(AppPreferences.getResidentialFilterTitles());
        } else if (searchData.getProductType() == PropertyItem.ProductType.FLATMATE) {
            setRecentSearches(AppPreferences.getRoomFilterTitles());
        } else if (searchData.getProductType() == PropertyItem.ProductType.PG) {
            setRecentSearches(AppPreferences.getPgFilterTitles());
        } else {
            setRecentSearches(AppPreferences.getBudgetFilterTitles());
        }
    }

    // ---------- View mode ----------
    private void applyViewMode(boolean map, String metroStationData) {
        // With station data, the mode is shown with forceRefresh true and the data passed on;
        // without it, switchViewMode switches without forcing a refresh.
        boolean hasStationData = !TextUtils.isEmpty(metroStationData);
        if (hasStationData) {
            showViewMode(map ? ViewMode.MAP_VIEW : ViewMode.LISTING_VIEW,
                    true, metroStationData);
        } else {
            switchViewMode(map ? ViewMode.MAP_VIEW : ViewMode.LISTING_VIEW);
        }
        viewingMap = map;
        // Map mode hides the map button, divider, filter bar and sort button, and shows the
        // list-view controls; list mode does the reverse. For example, setMapVisible(true) passes
        // null data, takes switchViewMode(MAP_VIEW), then sets isListMode to false and hides
        // sortButton.
        if (map) {
            isListMode = false;
            mapViewButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            filterBar.setVisibility(View.GONE);
            listViewButton.setVisibility(View.VISIBLE);
            listViewLabel.setVisibility(View.VISIBLE);
            sortButton.setVisibility(View.GONE);
        } else {
            isListMode = true;
            mapViewButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            listViewButton.setVisibility(View.GONE);
            listViewLabel.setVisibility(View.GONE);
            filterBar.setVisibility(View.VISIBLE);
            sortButton.setVisibility(View.VISIBLE);
        }
    }

    // ---------- SimilarLocalityListener ----------
    @Override
    public void onLocalityClick(PropertyListingSimilarLocalitiesListItem item) {
        // The chosen locality is written into the shared AppController fields first, because the
        // recent-search save at the end reads them back from there.
        AppController.getInstance().localityPlaceId = item.getId();
        AppController.getInstance().localityName = item.getName();
        AppController.getInstance().localityLatitude = item.getCenter().getLat();
        AppController.getInstance().localityLongitude = item.getCenter().getLon();
        AppController.getInstance().localityPinned = false;
        AppController.getInstance().localityLabel = item.getName();

        LocalityObjForSearch data1 = new LocalityObjForSearch();
        // Holds a single entry keyed by the locality's place id; it becomes both the global
        // locality map and the map inside the new searchData.
        Map<String, LocalityObjForSearch> localityMap = new HashMap<>();
        data1.setLatitude(item.getCenter().getLat());
        data1.setLongitude(item.getCenter().getLon());
        data1.setPlaceId(item.getId());
        data1.setSearchToken(item.getName());
        // Only the text before the first comma is kept: a name "A, B" gives "A", and a name with
        // no comma stays whole.
        data1.setText(item.getName().split(",")[0]);
        localityMap.put(data1.getPlaceId(), data1);
        AppController.getInstance().setLocalityMap(localityMap);

        // searchData is replaced by a new object carrying only the locality fields set below, so
        // earlier filter values are not copied over.
        searchData = new PropertySearchData();
        searchData.setPlaceId(item.getId());
        searchData.setSearchToken(item.getName());
        searchData.setLatitude(item.getCenter().getLat());
        searchData.setLongitude(item.getCenter().getLon());
        searchData.setSearchLocationNames(item.getName());
        searchData.setLocalityMap(localityMap);
        searchData.setSearchParams(AppUtilities2.serializeLocalityMap(localityMap));
        fromQuickLinks = true;

        // Whichever view is showing is reloaded with forceRefresh, so it picks up the new
        // searchData at once.
        if (!viewingMap) {
            switchViewModeWithRefresh(ViewMode.LISTING_VIEW, true);
        } else {
            switchViewModeWithRefresh(ViewMode.MAP_VIEW, true);
        }

        setupSortOptions();
        addRecentSearch(searchData.getSearchLocationNames());

        // The database is opened for writing just for this one save and closed straight after. The
        // city name comes from the new searchData, and listingType is stored as a string.
        LocalDatabase localDatabase = LocalDatabase.getInstance();
        localDatabase.openWriteDatabase();
        localDatabase.saveRecentSearch(
                AppController.getInstance().localityPlaceId,
                AppUtilities2.getSelectedBhkString(),
                AppController.getInstance().localityName,
                AppController.getInstance().localityLatitude,
                AppController.getInstance().localityLongitude,
                searchData.getSelectedCity().getName(),
                "" + AppController.getInstance().listingType,
                AppController.getInstance().searchSource,
                "false",
                "",
                "");
        localDatabase.closeDatabase();
    }

    // ---------- StringListener ----------
    @Override
    public void onString(String data) {
        // Expects "min,max" with at least two comma-separated parts. For "10000,25000", min is
        // computed from 10000 and max from 25000 through searchData, and the raw string is kept.
        // "10000," splits into one part and is ignored. A part that is not an integer throws
        // NumberFormatException, which this method does not catch.
        if (searchData != null && data != null && !data.isEmpty()
                && data.split(",").length > 1) {
            searchData.setHigherRent(true);
            searchData.setMinValue(searchData.getMinFromActualValue(
                    Integer.parseInt(data.split(",")[0])));
            searchData.setMaxValue(searchData.getMaxFromActualValue(
                    Integer.parseInt(data.split(",")[1])));
            searchData.setRent_property(data);
        }
    }

    public void fetchFeedbackStatus() {
        // Offline, no request is made and leaveIntentHandled keeps its value.
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) return;
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public String getUrl() {
                return ApiUrls.leaveFeedbackCheckUrl;
            }

            @Override
            public void onJsonResponse(JSONObject json) {}

            @Override
            public void onStringResponse(String content) {
                // Reads responseBody.givenFeedback into leaveIntentHandled and, when it is true,
                // stores lastSubmitDate as the feedback time that onBackPressed later measures
                // days from. A JSON error is printed and otherwise ignored.
                if (content != null) {
                    try {
                        JSONObject responseFeedback = new JSONObject(content)
                                .getJSONObject("responseBody");
                        leaveIntentHandled = responseFeedback.getBoolean("givenFeedback");
                        if (responseFeedback.getBoolean("givenFeedback"))
                            AppPreferences.setHasFeedbackGiven(
                                    responseFeedback.getLong("lastSubmitDate"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }
        };
        apiRequestHandler.postFormForString(0);
    }

    @Override
    public void onIndex(int requestCode) {
        // With signup v2, the request code picks the analytics label: notification (0) gives
        // "ld_notification", shortlist (1) "ld_shortlists", chat (2) "ld_chat", and anything else,
        // such as the -1 from the notes button, "search_list_page". The login screen is started
        // for result with that code. Without v2, owner signup opens and no result comes back here.
        if (AppPreferences.isSignupV2()) {
            LoginSignupEnum login = LoginSignupEnum.DEFAULT;
            if (requestCode == notificationRequestCode) {
                login.setLoginGa("ld_notification");
            } else if (requestCode == shortlistRequestCode) {
                login.setLoginGa("ld_shortlists");
            } else if (requestCode == chatRequestCode) {
                login.setLoginGa("ld_chat");
            } else {
                login.setLoginGa("search_list_page");
            }
            Intent loginIntent = new Intent(
                    PropertyListingActivity.this, NBSingleSignUpFlowActivity.class);
            loginIntent.putExtra("NBLoginSignupEnum", login);
            Bundle bundle = new Bundle();
            bundle.putString("pageSource", "PropertyList");
            bundle.putString("propertyType", AppUtilities2.getPropertyTypeKey());
            loginIntent.putExtras(bundle);
            startActivityForResult(loginIntent, requestCode);
        } else {
            AppUtilities2.getInstance().openOwnerSignup(this);
        }
    }

    public void resetToListLayout() {
        // The map fragment also calls this when it is created; the map layout then stays.
        if (mapContainer == null || listContainer == null || viewingMap) return;
        mapContainer.setVisibility(View.GONE);
        sortButton.setVisibility(View.VISIBLE);
        listViewLabel.setVisibility(View.GONE);
        divider.setVisibility(View.VISIBLE);
    }

    public void switchViewMode(ViewMode mode) {
        // Switches without forcing a refresh; a fragment still reloads if its pending refresh flag
        // is set.
        showViewMode(mode, false, null);
    }

    public void switchViewModeWithRefresh(ViewMode mode, boolean forceRefresh) {
        showViewMode(mode, forceRefresh, null);
    }

    /**
     * Central switch. Both fragments live in R.id.shortlist_icon_frame, and a single transaction
     * shows the target and hides the other. A fragment that is not yet added is added with metro
     * arguments instead of being refreshed. mapContainer is hidden in both modes, and
     * listContainer is made visible only for the list.
     */
    public void showViewMode(ViewMode mode, boolean forceRefresh, String metroStationData) {
        if (ViewMode.MAP_VIEW.equals(mode)) {
            mapContainer.setVisibility(View.GONE);
        } else {
            mapContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        }

        fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (ViewMode.MAP_VIEW.equals(mode)) {
            if (mapFragment.isAdded()) {
                // show() does not move a fragment through its lifecycle, so the fragment's resume
                // logic is run by a direct call.
                mapFragment.onResume();
                // The map reloads when the refresh is forced, or when a refresh is pending and no
                // station data is given. For example, forceRefresh false, mapNeedsRefresh true and
                // non-empty station data give no reload, and the flag stays set for a later call.
                if (forceRefresh
                        || (mapNeedsRefresh && TextUtils.isEmpty(metroStationData))) {
                    mapFragment.refreshDataWithQuery(searchData, metroStationData, metroSearch);
                    mapNeedsRefresh = false;
                }
                fragmentTransaction.show(mapFragment);
            } else {
                Bundle argsBundle = new Bundle();
                // These metro flags are not assigned in this class; each is copied into the new
                // fragment's arguments only when true.
                if (fromMetroHighlight) argsBundle.putBoolean("fromMetroHighlight", true);
                if (fromMetroLastSearch) argsBundle.putBoolean("fromMetroLastSearch", true);
                if (fromMetroLastSearchHighlight) argsBundle.putBoolean("fromMetroLastSearchHighlight", true);
                if (!TextUtils.isEmpty(metroStationData)) {
                    argsBundle.putBoolean("fromMetroSearch", true);
                    argsBundle.putString("metro_map_station_data", metroStationData);
                }
                // Arguments are set only on the path where the map fragment has not been added
                // yet.
                mapFragment.setArguments(argsBundle);
                fragmentTransaction.add(R.id.shortlist_icon_frame, mapFragment, PropertyMapFragment.TAG);
            }
            if (listFragment.isAdded()) {
                // The hidden list only receives the new search data here; it is not reloaded while
                // hidden.
                if (forceRefresh) listFragment.setPendingSearchData(searchData);
                fragmentTransaction.hide(listFragment);
            }
            viewingMap = true;
        }

        if (ViewMode.LISTING_VIEW.equals(mode)) {
            if (listFragment.isAdded()) {
                listFragment.onResume();
                // The list reloads when the refresh is forced or listNeedsRefresh is pending; the
                // flag is then cleared.
                if (forceRefresh || listNeedsRefresh) {
                    listFragment.setSearchDataWithAppend(searchData, metroSearch);
                    listNeedsRefresh = false;
                }
                if (metroSearch) {
                    Bundle argsBundle = new Bundle();
                    argsBundle.putBoolean("fromMetroSearch", true);
                    if (fromMetroLastSearch) argsBundle.putBoolean("fromMetroLastSearch", true);
                    if (fromMetroHighlight) argsBundle.putBoolean("fromMetroHighlight", true);
                    if (fromMetroLastSearchHighlight) argsBundle.putBoolean("fromMetroLastSearchHighlight", true);
                    listFragment.setArguments(argsBundle);
                }
                fragmentTransaction.show(listFragment);
            } else {
                // A list fragment that is not yet added gets the metro flags as its starting
                // arguments.
                if (metroSearch) {
                    Bundle argsBundle = new Bundle();
                    argsBundle.putBoolean("fromMetroSearch", true);
                    if (fromMetroLastSearch) argsBundle.putBoolean("fromMetroLastSearch", true);
                    if (fromMetroHighlight) argsBundle.putBoolean("fromMetroHighlight", true);
                    if (fromMetroLastSearchHighlight) argsBundle.putBoolean("fromMetroLastSearchHighlight", true);
                    listFragment.setArguments(argsBundle);
                }
                fragmentTransaction.add(R.id.shortlist_icon_frame, listFragment, "property_list_fragment");
            }
            // This analytics event is logged each time the list is shown during metro search.
            if (metroSearch) {
                MetroHelper.logAnalyticsEvent(
                        GoogleAnalyticsEventCategory.NEW_MAP_VIEW,
                        GoogleAnalyticsEventAction.EA_METRO_MAP_LIST_CLICK);
            }
            if (mapFragment.isAdded()) {
                // The hidden map keeps the new search data without being reloaded.
                if (forceRefresh) mapFragment.setSearchData(searchData);
                fragmentTransaction.hide(mapFragment);
            }
            viewingMap = false;
        }

        // While the activity is finishing, the transaction is never committed, so neither fragment
        // changes.
        if (!isFinishing()) fragmentTransaction.commit();
    }

    public void showShortlistCoachMark() {
        // The shown flag is stored before the overlay appears. The overlay and tinted foreground
        // are undone on the main thread after 5000 ms.
        PreferenceHelper.getInstance().putBoolean("SHORTLIST_COACH_SHOWN", true);
        coachMarkLayout.setVisibility(View.VISIBLE);
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_SHORTLIST,
                GoogleAnalyticsEventAction.EA_SHORTLIST_COACHMARK);
        if (shortlistIconFrame != null) {
            shortlistIconFrame.setForeground(
                    ContextCompat.getDrawable(AppController.getInstance(), R.color.coach_bg));
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                coachMarkLayout.setVisibility(View.GONE);
                if (shortlistIconFrame != null)
                    shortlistIconFrame.setForeground(
                            ContextCompat.getDrawable(AppController.getInstance(), R.color.shortlist_bg));
            }
        }, 5000L);
    }

    /**
     * Goes through applyViewMode with no station data, so the header buttons follow the view.
     */
    public void setMapVisible(boolean visible) {
        applyViewMode(visible, null);
    }

    private void logLeaveIntentOpen() {
        String event = "LeaveIntent";
        // FLATMATE is logged as "shared"; other types use their lowercased toString(). For
        // example, a type whose toString() is "RENT" gives "listPage_leaveIntent_open_rent".
        String productTypeName = AppController.getInstance().getProductType() == PropertyItem.ProductType.FLATMATE ?
                "shared" : AppController.getInstance().getProductType().toString().toLowerCase();
        String category = "listPage_leaveIntent_open_" + productTypeName;
        AppUtilities2.getInstance().trackEvent(event, category);
        System.out.println("LeaveIntent " + category);
    }

    @Override
    public void onLeaveIntentConfirmed() {
        // Clearing the global flag first means the onBackPressed call that follows skips the sheet
        // and finishes.
        AppController.getInstance().leaveIntentEnabled = false;
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Filter results use result code 1, not RESULT_OK, and need data; other codes or results
        // fall through to the 101 check.
        if ((requestCode == 1 || requestCode == 2) && (resultCode == 1) && (data != null)) {
            // A locality search leaves metro mode and marks the map for reload on its next
            // showing.
            if (data.hasExtra("fromLocalitySearch")
                    && data.getBooleanExtra("fromLocalitySearch", false)) {
                metroSearch = false;
                mapNeedsRefresh = true;
            }
            if (data.hasExtra("property_search_data"))
                searchData = (PropertySearchData) data.getSerializableExtra("property_search_data");

            // Metro navigation opens the map with the station data, and applyViewMode forces its
            // reload; the list is marked to reload once it is shown again.
            if (data.hasExtra("shouldNavigateToMetroMap")
                    && data.getBooleanExtra("shouldNavigateToMetroMap", false)) {
                metroSearch = true;
                listNeedsRefresh = true;
                applyViewMode(true, data.getStringExtra("metro_map_station_data"));
            } else {
                // Otherwise the current view is reloaded with the returned searchData.
                if (viewingMap) switchViewModeWithRefresh(ViewMode.MAP_VIEW, true);
                else switchViewModeWithRefresh(ViewMode.LISTING_VIEW, true);
            }
        } else if (requestCode == 101 && resultCode == 0) {
            startActivity(new Intent(PropertyListingActivity.this, NBLauncherActivity.class));
            finish();
        }
    }

    // ---------- Lifecycle ----------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Raised before the possible early finish below; onDestroy still lowers it, so the count
        // stays balanced.
        activeInstanceCount++;
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        AppUtilities2.getInstance().setHostActivity(PropertyListingActivity.this);
        // Draws a white status bar with dark icons.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        View decor = getWindow().getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // SWITCH_STATUS, when present, replaces the global listingType. Every branch on 201, 202
        // and 203 in this class reads it.
        if (getIntent().hasExtra("SWITCH_STATUS"))
            AppController.getInstance().listingType = getIntent().getIntExtra("SWITCH_STATUS", 0);

        // An explicit searchData extra wins, and its metro extras are read at once. Otherwise
        // "hasDetail" builds searchData from the locality fields held in AppController.
        if (getIntent().hasExtra("property_search_data")) {
            searchData = (PropertySearchData) getIntent().getSerializableExtra("property_search_data");
            readMetroExtras();
        } else {
            if (getIntent().hasExtra("hasDetail")) {
                searchData = new PropertySearchData();
                searchData.setPlaceId(AppController.getInstance().localityPlaceId);
                searchData.setSearchToken(AppController.getInstance().localityName);
                searchData.setLatitude(AppController.getInstance().localityLatitude);
                searchData.setLongitude(AppController.getInstance().localityLongitude);
                searchData.setSearchLocationNames(AppController.getInstance().localityLabel);
            }
        }

        // Ends the screen before any view binding or fragment setup when no search data could be
        // obtained.
        if (searchData == null) {
            AppUtilities2.getInstance().showToast("Cannot show listing", PropertyListingActivity.this);
            finish();
            return;
        }

        findViewById(R.id.note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> map = new HashMap<>();
                map.put("propertyType", AppUtilities2.getPropertyTypeKey());
                if (!AppController.getInstance().loggedIn) {
                    AppUtilities2.getInstance().trackEventWithExtras(
                            GoogleAnalyticsEventCategory.EC_NB_NOTES,
                            GoogleAnalyticsEventAction.EA_LIST_HEADER_NOTES_CLICK_LOGIN,
                            new HashMap<>(), map);
                    // Guests are sent to login with -1, which maps to the "search_list_page"
                    // label.
                    onIndex(-1);
                } else {
                    AppUtilities2.getInstance().trackEventWithExtras(
                            GoogleAnalyticsEventCategory.EC_NB_NOTES,
                            GoogleAnalyticsEventAction.EA_LIST_HEADER_NOTES_CLICK,
                            new HashMap<>(), map);
                    startActivity(new Intent(PropertyListingActivity.this,
                            ViewNotesActivity.class));
                }
            }
        });

        // Each new list screen turns the leave-reason sheet back on; onLeaveIntentConfirmed turns
        // it off.
        AppController.getInstance().leaveIntentEnabled = true;
        // Must come before initHeader, which changes this layout's visibility.
        notificationLayout = findViewById(R.id.notification_layout);
        notificationLayout.setOnClickListener(this);
        AppController.getInstance().listPageOpen = false;

        {
            // The listingType label mapping is 202 to Buy, 201 to Rent, 203 to PG, and any other
            // value to FlatMates.
            Map<String, String> map = new HashMap<>();
            map.put("results", "list");
            if (AppController.getInstance().listingType == 202) map.put("searchType", "Buy");
            else if (AppController.getInstance().listingType == 201) map.put("searchType", "Rent");
            else if (AppController.getInstance().listingType == 203) map.put("searchType", "PG");
            else map.put("searchType", "FlatMates");
            // String concatenation turns a null deepLinkSource into "null" instead of throwing.
            map.put("sourceDeepLink", "" + AppController.getInstance().deepLinkSource);
            AppUtilities2.getInstance().trackEventWithParams(
                    GoogleAnalyticsEventCategory.EC_PageOpen,
                    "PropertyListingActivity", map);
        }

        inflater = getLayoutInflater();
        mapContainer = findViewById(R.id.mapContainer);

        // initHeader assigns shortlistLayout and the header containers, and bindViews assigns the
        // rest; setupClickListeners needs both sets, so it runs last.
        initHeader();
        bindViews();
        setupClickListeners();

        // The server is asked only when the feedback dialog is enabled and no feedback time is
        // stored (0).
        if (AppPreferences.getBoolean2("showFeedbackDialog", false)
                && AppPreferences.getHasFeedbackGiven() == 0) {
            fetchFeedbackStatus();
        }

        // The premium filter button is shown only for listing types 201 and 202.
        if (AppController.getInstance().listingType != 201
                && AppController.getInstance().listingType != 202) {
            premiumFilterButton.setVisibility(View.GONE);
        } else {
            premiumFilterButton.setVisibility(View.VISIBLE);
        }

        // After recreation the fragment manager may already hold these fragments, so they are
        // reused by the same tags showViewMode adds them with, and not duplicated.
        if (getSupportFragmentManager().findFragmentByTag("property_list_fragment") == null)
            listFragment = new PropertyListFragment();
        else
            listFragment = (PropertyListFragment) getSupportFragmentManager()
                    .findFragmentByTag("property_list_fragment");

        if (getSupportFragmentManager().findFragmentByTag(PropertyMapFragment.TAG) == null)
            mapFragment = new PropertyMapFragment();
        else
            mapFragment = (PropertyMapFragment) getSupportFragmentManager()
                    .findFragmentByTag(PropertyMapFragment.TAG);

        // A metro launch opens the map with station data and a forced reload; any other launch
        // shows the list without forcing one.
        if (getIntent() != null && getIntent().hasExtra("shouldNavigateToMetroMap")
                && getIntent().getBooleanExtra("shouldNavigateToMetroMap", false)) {
            metroSearch = true;
            applyViewMode(true, getIntent().getStringExtra("metro_map_station_data"));
        } else {
            switchViewMode(ViewMode.LISTING_VIEW);
        }

        FirebaseDatabase
                .getInstance()
                .getReference("settings/banner")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {}
                    @Override
                    public void onCancelled(DatabaseError databaseError) {}
                });

        // The list fragment reports its first page through onFragmentReady, which returns to the
        // list layout only outside metro search.
        listFragment.setCallback(PropertyListingActivity.this);
        // Page loading starts again from index 0 for this screen.
        AppController.getInstance().pageLoadIndex = 0;
        // The list fragment reports its first page here, and onFragmentReady returns to the list
        // layout only outside metro search.
        if (listFragment != null) {
            listFragment.setListener2(this::onFragmentReady);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the increment in onCreate.
        activeInstanceCount--;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // When a dialog closes, each list fragment is given searchData only if its sort order
        // differs from the one last applied. The new order is then recorded, so closing the dialog
        // again without a change does not reload the list.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f instanceof PropertyListFragment
                    && !searchData.getOrderBy().equals(AppController.getInstance().lastOrderBy)) {
                ((PropertyListFragment) f).setSearchData(searchData);
                AppController.getInstance().lastOrderBy = searchData.getOrderBy();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button behaves like the back button, including the leave-reason
                // check.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        AppController.lastTarget = "";
        // With no stored feedback time, the sheet may be shown. Otherwise it is skipped while the
        // days since feedback are within the configured limit. For example, feedback 10 days ago
        // with a limit of 30 skips it; after 40 days it may appear.
        if (AppPreferences.getHasFeedbackGiven() == 0) {
            leaveIntentHandled = false;
        } else {
            Date fromDate = new Date(AppPreferences.getHasFeedbackGiven());
            Date toDate = new Date(System.currentTimeMillis());
            leaveIntentHandled = AppUtilities2.getInstance().daysBetween(fromDate, toDate)
                    <= AppPreferences.getConfiguration().getLeaveIntentDaysDifference();
        }

        // When this screen was started for result by another instance of itself, the sheet is
        // never shown.
        if (getCallingActivity() != null
                && getCallingActivity().getClassName().equalsIgnoreCase(
                    "com.selrezo.app.activities.PropertyListingActivity")) {
            leaveIntentHandled = true;
        }

        // The sheet needs the feedback feature, the global enable flag and an unhandled leave
        // intent. It cannot be cancelled, so the screen stays open until the sheet confirms
        // through onLeaveIntentConfirmed.
        if (AppPreferences.getBoolean2("showFeedbackDialog", false)
                && AppController.getInstance().leaveIntentEnabled
                && !leaveIntentHandled) {
            logLeaveIntentOpen();
            final DialogFragment leaveReasonSheet = new LeaveReasonSheet();
            leaveReasonSheet.setCancelable(false);
            leaveReasonSheet.show(getSupportFragmentManager(), "LeaveIntentFragment");
        } else {
            // The current searchData goes back to the caller with RESULT_OK, so filter changes
            // made here carry over.
            Intent resultIntent = new Intent();
            resultIntent.putExtra("property_search_data", searchData);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on every pause; onCreate also clears it.
        AppController.getInstance().listPageOpen = false;
        overridePendingTransition(R.anim.slide_out_right, R.anim.right_to_left_exit);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.notification_layout) {
            // Unlike the notification icon, this path gives no toast when offline.
            if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) return;

            if (AppController.getInstance().loggedIn) {
                AppUtilities2.getInstance().trackEvent(
                        GoogleAnalyticsEventCategory.EC_HOME_PAGE_NEW_LIST_PAGE, "Notification");
                Intent intent = new Intent(PropertyListingActivity.this, FeedbackActivity.class);
                startActivity(intent);
            } else {
                // Guests are sent to login with notificationRequestCode, which gives the
                // "ld_notification" label.
                onIndex(notificationRequestCode);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        InAppHelper.getInstance().registerDevice(this);
        // The filter label icon shows whether premium filters are applied in the current
        // searchData, which onActivityResult may have just replaced.
        if (searchData.getPremiumFilterApplied()) {
            filterLabel.setCompoundDrawablesWithIntrinsicBounds(
                    getDrawable(R.drawable.more_filters_applied_icon), null, null, null);
        } else {
            filterLabel.setCompoundDrawablesWithIntrinsicBounds(
                    getDrawable(R.drawable.premium_filter_icon), null, null, null);
        }
        // Recent searches are rebuilt on each resume, so they follow any product type change in
        // searchData.
        setupSortOptions();
        addRecentSearch(searchData.getSearchLocationNames());
        AppController.getInstance().resumeCount = 0;
        // mapContainer is hidden in both cases, and listContainer is shown only when the list, not
        // the map, is the current view.
        if (this.mapFragment.isAdded() && this.mapFragment.isVisible()) {
            this.mapContainer.setVisibility(View.GONE);
        } else {
            this.mapContainer.setVisibility(View.GONE);
            if (!this.viewingMap) {
                this.listContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        InAppHelper.getInstance().optOutTracking();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
