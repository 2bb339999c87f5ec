/*
 * Shows a paged list of plot listings, mixing property cards with dynamic ads, a custom carousel,
 * alert prompts, a higher-budget strip, nearby results and an end-of-list marker in the one
 * displayItems list the adapter renders. The first load starts when the ad request made in
 * onCreateView completes or fails. resetAndReload then rebuilds listUrl and asks the
 * activity-scoped view model to load, and its observer calls loadProperties, which posts the
 * search, adds parsed cards through addPropertyItem and lets showResults decide whether more pages
 * remain. Scrolling fetches the next page, then higher-budget and nearby results, and asks
 * logged-out users to log in past a scroll depth. Card actions often detour through a login or
 * permission request whose result code resumes them, and the paging counters, flags and URLs are
 * fields shared by all these callbacks.
 */
package com.selrezo.app.fragments;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.ChangeMobileNumberActivity;
import com.selrezo.app.activities.ContactOwnerSuccessActivity;
import com.selrezo.app.activities.HybridGenericActivity;
import com.selrezo.app.activities.NBFilterForPlotsActivity;
import com.selrezo.app.activities.NBOwnerContactSignupNewFlow;
import com.selrezo.app.activities.NBSingleSignUpFlowActivity;
import com.selrezo.app.activities.OwnerDetails;
import com.selrezo.app.activities.PlotInDetailActivity;
import com.selrezo.app.activities.PlotPostYourRequirementActivity;
import com.selrezo.app.activities.ResidentialPlotListingActivity;
import com.selrezo.app.activities.ScheduleVisitActivity;
import com.selrezo.app.addnotes.data.model.Note;
import com.selrezo.app.adapters.OnServiceClickListener;
import com.selrezo.app.adapters.PropertyListAdapter6;
import com.selrezo.app.features.listingPage.models.LiveDataWrapper;
import com.selrezo.app.models.AdDetail;
import com.selrezo.app.models.CommuteApiResponse;
import com.selrezo.app.models.ContactInterest;
import com.selrezo.app.models.DynamicAdServiceViewData;
import com.selrezo.app.models.DynamicAdServiceViewDataWrapper;
import com.selrezo.app.models.EndOfList;
import com.selrezo.app.models.GetAlertsItem;
import com.selrezo.app.models.GetWhatsappAlert;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.HighRentPropertiesItem;
import com.selrezo.app.models.HighRentPropertyItem;
import com.selrezo.app.models.LocalityObjForSearch;
import com.selrezo.app.models.NearbyProperties;
import com.selrezo.app.models.PropertyFeedbackItemToAsk;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertyScheduleData;
import com.selrezo.app.models.PropertySearchData;
import com.selrezo.app.models.SimilarPropertiesItem;
import com.selrezo.app.models.UserProfileLiteResponse;
import com.selrezo.app.models.Visit;
import com.selrezo.app.models.dynamic_ads.AdditionalData;
import com.selrezo.app.models.dynamic_ads.AdsData;
import com.selrezo.app.models.dynamic_ads.ComponentData;
import com.selrezo.app.models.dynamic_ads.Data;
import com.selrezo.app.models.dynamic_ads.DynamicAdsModel;
import com.selrezo.app.models.dynamic_ads.DynamicAdsRequiredData;
import com.selrezo.app.newnobroker.propertydetails.PropertyInDetailViewModel;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.DeeplinkHandler;
import com.selrezo.app.utilities.LoginSignupEnum;
import com.selrezo.app.utilities.MetroHelper;
import com.selrezo.app.utilities.PreferenceHelper;
import com.selrezo.app.utilities.ApiUrls;
import com.squareup.picasso.Picasso;

import app.contacts.LocalDatabase;
import app.geofence.GeofenceActivity;
import app.notes.NoteEditorSheet;
import app.notes.NoteListener;
import app.plans.ContactOwnerFragment;

import callbacks2.HighRentItemListener;
import callbacks2.IndexEventListener;
import callbacks2.ListingListener;
import callbacks2.LoadListener;
import callbacks2.StringListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.OkHttp3Downloader;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

public class PlotListingFragment extends MetroFragment {

    // list of visited property Ids to highlight contacted property cards
    public static Set<String> contactedPropertyIds = new HashSet<>();
    /**
     * Property ids flagged as top results, replaced by the comma-split "topPropertyId" value of
     * any page response that carries one; it is static, so every instance of this fragment sees
     * the same set.
     */
    public static Set<String> topPropertyIds = new HashSet<>();
    private final int defaultSpan = 2;
    // Views
    RelativeLayout loadingLayout;
    /**
     * Views for the empty, error and offline states; showMessage, showError, showNoInternet and
     * showResults toggle them against the list.
     */
    TextView emptyTextView, secondaryButton, retryButton;
    TextView requestPhotosButton, photosProgress;
    FloatingActionButton floatingButton;
    /**
     * Filled in onScrolled: firstVisibleItem holds the layout manager's child count and
     * visibleItemCount the first visible position, and their sum is compared with totalItemCount
     * to decide when the list end is near.
     */
    int visibleItemCount, firstVisibleItem, totalItemCount;
    /**
     * Shared target for the analytics calls: sendClickAnalytics and sendImpressionAnalytics write
     * it and their request handlers read it back in getUrl.
     */
    String analyticsUrl;
    /**
     * Taken from the host in onAttach; index 101 is sent through it to ask the host for a login
     * prompt, and it stays null when the host does not implement IndexEventListener.
     */
    private IndexEventListener loadMoreListener;
    /**
     * Activity-scoped view model; calling loadPropertyDetails on it is how every list load is
     * triggered, and its LiveData observer in onCreate routes the result to loadProperties or to
     * the notes flow.
     */
    private PropertyInDetailViewModel propertyViewModel;
    private RelativeLayout backgroundLayout;
    /**
     * Search request URL. buildSearchQuery sets it, loadProperties appends or rewrites the page
     * parameter, onRetry rewrites the price parameter, and a 501 reply swaps it for the
     * point-filter URL.
     */
    private String listUrl;
    /**
     * Receives the new price filter when the user reloads with the suggested higher budget.
     */
    private StringListener searchListener;
    private LoadListener loadListener;
    /**
     * One dialog slot shared by photo requests, shortlisting, contact checks and high-rent
     * lookups; each flow overwrites it, and the callbacks dismiss whatever it holds at that
     * moment.
     */
    private ProgressDialog progressDialog;
    private RecyclerView recyclerView;

    private PropertyListAdapter6 adapter;
    private Picasso picasso;
    /**
     * Current search criteria, set from the host activity in onActivityCreated or through
     * setSearchData, applySearchData and updateSearchData; buildSearchQuery, saveSearchHistory,
     * logSearchEvents and the ad URL read it.
     */
    private PropertySearchData searchData;
    /**
     * Property cards only, in load order; its size drives ad placement in shouldInsertAd and the
     * all-loaded check in showResults.
     */
    List<PropertyItem> properties = new ArrayList<>();
    /**
     * The adapter's backing list, holding property cards plus ads, carousels, alert items,
     * high-rent strips, nearby headers and the end marker, so positions in it differ from
     * positions in properties.
     */
    List<Object> displayItems = new LinkedList<>();
    /**
     * Result count reported by the server for the current search; it is reset to 0 before each
     * request and compared with properties.size() in showResults.
     */
    private int totalCount = 0;
    /**
     * pageNumber is the 1-based page of the main search; nearbyPage counts nearby pages from 0 and
     * is raised before each nearby fetch, so the first request asks for page 1.
     */
    int pageNumber = 1, nearbyPage = 0;
    boolean nearbyAdded = false; // To manage when show nearby message...if true do not show again
    private boolean isLoading = false;
    /**
     * isLoadingMore is true when the list may fetch another page: showResults sets it after a page
     * is shown and onScrolled clears it as it starts the next fetch. nearbyEnabled gates the
     * nearby fetch. isRefreshing turns true once a higher-budget strip was added, so later nearby
     * fetches skip that step.
     */
    private boolean isLoadingMore = false, nearbyEnabled = true, isRefreshing = false;
    /**
     * Budget range suggested by the higher-budget response; onRetry writes it into the price
     * parameter of listUrl, and a non-empty value with properties empty marks a higher-budget
     * reload in loadProperties.
     */
    private String priceFilter = "";

    int actionPosition = 0;
    /**
     * Position of the card whose shortlist toggle started a login, so the result for request code
     * 5 can mark it once the user returns logged in.
     */
    private int shortlistPosition = 0;
    /**
     * allLoaded stops main-search paging once every reported result is shown; endOfResults then
     * lets scrolling fetch higher-budget and nearby results; nearbyExhausted is set when a nearby
     * page reports a count of 0.
     */
    public boolean allLoaded = false, nearbyExhausted = false, endOfResults = false;
    /**
     * Page parameter key; loadProperties searches listUrl for this key followed by the page number
     * to rewrite it in place.
     */
    private String sourceTag = "", pageParam = "&pageNo=";
    /**
     * Query string built from the search data, reused by the point-filter, higher-budget and
     * nearby URLs and by the impression search query.
     */
    public String filterQuery = "";

    /**
     * Position of the card last opened or contacted, -1 when none; onResume refreshes only that
     * card, and the permission result uses it to resume contacting the owner.
     */
    int clickedPosition = -1;

    boolean returnedFromDetail = false;
    boolean firstLoad = true;
    private boolean scrollIdle = true;
    /**
     * A single shared marker instance, so the contains check in addEndOfListItem stops it from
     * being added twice.
     */
    private EndOfList endOfListItem = new EndOfList("");
    private GetWhatsappAlert whatsappAlert = new GetWhatsappAlert();
    /**
     * Whether the owner of the last fetched property was already contacted, set by
     * fetchContactedStatus and passed on to the success screen in the broker-unverified branch.
     */
    private Boolean ownerContacted = Boolean.FALSE;
    private boolean needsReload = true;
    private String shortlistUrl = ApiUrls.shortlistUrl;
    /**
     * Event properties for the search-page events; logSearchEvents fills and reuses this map for
     * every first-page load.
     */
    private Map<String, String> searchParams = new HashMap<>();
    /**
     * Ad slots other than the custom carousel, appended by each ad response and consulted by
     * addPropertyItem after every added card.
     */
    private List<DynamicAdsRequiredData> dynamicAdSlots = new ArrayList<>();
    /**
     * Source label sent with contact-owner events; the contact button sets it to "list".
     */
    private String contactSource = "list";
    private boolean fromMetroSearch = false;
    /**
     * Set when the login started for notes returns; the next view model update then opens the
     * notes editor at pendingPosition instead of reloading the list.
     */
    boolean awaitingLogin = false;
    /**
     * Card position whose notes action was waiting for login, -1 when none.
     */
    int pendingPosition = -1;
    /**
     * Scroll depth, in completely visible cards, after which a logged-out user is asked to log in;
     * read from preferences with 7 as the default.
     */
    private final int loginPopupLimit = AppPreferences.getInt2("listingLoginPopupLimit", 7);
    /**
     * First and last completely visible positions from the previous scroll event; -1 until the
     * first event, which makes that event count the whole visible block.
     */
    private int previousFirstVisible = -1;
    private int previousLastVisible = -1;
    /**
     * Running count of cards the user has scrolled past, raised when scrolling down and lowered
     * when scrolling up.
     */
    private int scrollDepth = 0;
    /**
     * Keeps the scroll-depth login prompt to one request per fragment instance.
     */
    private boolean loginPopupShown = false;
    /**
     * When true, a successful contact on a live property opens chat instead of the contact sheet,
     * provided the configuration also allows hybrid chat.
     */
    boolean chatViaContact = false;
    /**
     * Request code for the login started from the notes action; onDetailsChanged uses the same
     * value, 33, as a literal.
     */
    private final int loginRequestCode = 33;
    /**
     * Custom carousel built from the ad response, or null; addPropertyItem inserts it after
     * matching cards.
     */
    DynamicAdServiceViewDataWrapper customCarousel = null;
    /**
     * Nearby request URL, rebuilt for each nearby page and read back by the request handler's
     * getUrl.
     */
    String nearbyUrl = "";

    /**
     * Adds the shared end marker unless the list is null or already holds it, so repeated
     * end-of-results paths leave one marker.
     */
    private void addEndOfListItem(List<Object> list) {
        if (null != list && !list.contains(endOfListItem))
            list.add(endOfListItem);
    }

    /**
     * Builds listUrl from the plot multi-filter template plus the filters, city, locality and
     * place of the current search; with no search data, listUrl is the bare template and
     * filterQuery stays empty.
     */
    public void buildSearchQuery() {
        // The template's property-type placeholder is replaced with PLOT before any filter is
        // appended.
        listUrl = ApiUrls.multiFilterUrl.replace("@propertyType", "PLOT");
        filterQuery = "";

        // Getting Query string
        PropertySearchData searchData = this.searchData;
        if (searchData != null) {
            // The product type is set on the search data before its filter params are read, so the
            // params come out for plots.
            searchData.setProductType(PropertyItem.ProductType.PLOT);
            filterQuery = this.searchData.getFilterParams(PropertySearchData.Source.RESIDENT_PLOT);
            String queryParam = AppUtilities2.buildLocalityQueryString(false, this.searchData);
            // City name is lower-cased, e.g. "Pune" becomes "&city=pune".
            if (!TextUtils.isEmpty(this.searchData.getSelectedCity().name)) {
                filterQuery += "&city=" + this.searchData.getSelectedCity().name.toLowerCase();
            }
            if (!TextUtils.isEmpty(this.searchData.getSearchLocationNames())) {
                // Spaces in the locality names are encoded by hand, e.g. "Baner Road" becomes
                // "&locality=Baner%20Road".
                String nbPlace = this.searchData.getSearchLocationNames().replace(" ", "%20");
                filterQuery += "&locality=" + nbPlace;
            }
            // A locality query string takes precedence; without one the search is keyed by place
            // id instead.
            if (!TextUtils.isEmpty(queryParam)) {
                filterQuery += "&searchParam=" + queryParam;
            } else {
                filterQuery += "&placeId=" + this.searchData.getPlaceId();
            }

            // A second city parameter comes from the app-wide selected city, appended after the
            // search-data city.
            filterQuery += "&city=" + AppPreferences.getSelectedCity().getName().toLowerCase();
            listUrl += filterQuery;
        }
    }

    /**
     * Applies new search data as a non-metro search; see applySearchData.
     */
    public void setSearchData(PropertySearchData propertySearchData) {
        applySearchData(propertySearchData, false);
    }

    /**
     * Stores the search data, passes it to the adapter and restarts the ad request, whose
     * completion reloads the list; exceptions from that part are logged and the metro flag is
     * still recorded afterwards.
     */
    public void applySearchData(PropertySearchData propertySearchData, boolean isFromMetro) {
        try {
            this.searchData = propertySearchData;
            adapter.setSearchData(propertySearchData); // potential NPE here
            // Refetching ads also reloads the list, because the ad request calls resetAndReload on
            // both success and error.
            loadAds();
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        // In metro searches the adapter hides card actions.
        this.fromMetroSearch = isFromMetro;
        PropertyListAdapter6 listAdapter = adapter;
        if (listAdapter != null) {
            listAdapter.setHideActions(isFromMetro);
        }
    }

    /**
     * Stores new search data and marks the list for reload without starting any request.
     */
    public void updateSearchData(PropertySearchData searchData) {
        this.searchData = searchData;
        this.needsReload = true;
    }

    // for Chat Notification
    public void setSearchListener(StringListener stringListener) {
        this.searchListener = stringListener;
    }

    /**
     * The load listener is told when a first page has been processed, whatever its status.
     */
    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Saves each searched locality as a recent search; exceptions are printed and swallowed, so
     * history failures never block loading.
     */
    private void saveSearchHistory() {
        try {
            for (LocalityObjForSearch localityObj : searchData.getLocalityMap().values()) {
                // Localities without a search token are skipped unless they are the "Properties
                // near me" entry.
                if (TextUtils.isEmpty(localityObj.getSearchToken())
                        && !"Properties near me".equalsIgnoreCase(localityObj.getText())) {
                    continue;
                }

                // The database is opened and closed around each single write.
                LocalDatabase ldb = LocalDatabase.getInstance();
                ldb.openWriteDatabase();
                ldb.saveRecentSearch(localityObj.getPlaceId(), AppUtilities2.getSelectedBhkString(), localityObj.getSearchToken(), localityObj.getLatitude(), localityObj.getLongitude(), searchData.getSelectedCity().getName(), "" + AppController.getInstance().listingType, listUrl, "false", "", "");
                ldb.closeDatabase();
            }
            // Tells the rest of the app that the recent-searches list must be reloaded.
            AppController.getInstance().recentSearchesChanged = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the views, scroll tracking, adapter and impression tracking once the host activity
     * exists; the fragment's own view must already be inflated, since every lookup goes through
     * getView().
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When the host is the plot listing activity, its search data is copied into this
        // fragment; a missing one is treated as fatal.
        if (getActivity() instanceof ResidentialPlotListingActivity
                && (searchData = ((ResidentialPlotListingActivity) getActivity()).searchData) == null) {
            throw new RuntimeException("No Property Search Data");
        }
        Bundle args = getArguments();
        // Metro mode needs both the argument and a city that supports metro search.
        if (args != null && args.getBoolean("fromMetroSearch", false)) {
            this.fromMetroSearch = args.getBoolean("fromMetroSearch", false) && MetroHelper.isCityMetroSupported();
            readMetroArguments();
        }

        // Paging state is reset here as well as in resetAndReload, so a re-created view starts
        // from page 1.
        this.chatViaContact = AppPreferences.getBoolean2("chat_via_contact", false);
        this.isRefreshing = false;
        this.priceFilter = "";
        totalCount = 0;
        pageNumber = 1;
        nearbyPage = 0;
        endOfResults = false;
        allLoaded = false;
        nearbyAdded = false;

        firstLoad = true;

        recyclerView = (RecyclerView) getView().findViewById(R.id.list_result);
        emptyTextView = (TextView) getView().findViewById(R.id.list_empty_textview);
        secondaryButton = (TextView) getView().findViewById(R.id.secondary_button);
        retryButton = (TextView) getView().findViewById(R.id.retry_button);
        loadingLayout = (RelativeLayout) getView().findViewById(R.id.loading_layout);
        backgroundLayout = (RelativeLayout) getView().findViewById(R.id.background_layout);
        // The filter button belongs to the host activity's layout, not this fragment's.
        floatingButton = (FloatingActionButton) getActivity().findViewById(R.id.plot_filter_button);

        // A vertical linear list; its layout manager is also read inside the scroll listener.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);

        final LinearLayoutManager finalLayoutManager = layoutManager;
        // Handles three jobs on scroll: counting scroll depth for the login prompt, triggering the
        // next page or the higher-budget and nearby fetches, and sliding the host's list container
        // and map button.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // When scrolling stops, the host's list container and map button are
                        // animated back into place, and scrollIdle is false while the animation
                        // runs so onScrolled starts no competing animations.
                        CrashLogger.logDebug("PlotListingfragment", "The RecyclerView is not scrolling inside");
                        ((ResidentialPlotListingActivity) getActivity()).listContainer.animate().alpha(1.0F).translationY(0.0F).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                CrashLogger.logDebug("PlotListingfragment", "anim started");
                                scrollIdle = false;
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                CrashLogger.logDebug("PlotListingfragment", "anim finished");
                                scrollIdle = true;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        }).setDuration(300L);

                        // The map button exists only on the plot listing activity, so it is
                        // animated only for that host.
                        if (getActivity() instanceof ResidentialPlotListingActivity) {
                            ((ResidentialPlotListingActivity) getActivity()).mapViewButton.animate().alpha(1.0F).translationY(0.0F).setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    scrollIdle = false;
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    scrollIdle = true;
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            }).setDuration(300L);
                        }
                        System.out.println("The RecyclerView is not scrolling " + scrollIdle);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        System.out.println("Scrolling now");
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        System.out.println("Scroll Settling");
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The layout manager's child count and first visible position feed the end-of-list
                // check below.
                firstVisibleItem = finalLayoutManager.getChildCount();
                totalItemCount = finalLayoutManager.getItemCount();
                visibleItemCount = finalLayoutManager.findFirstVisibleItemPosition();

                // update scroll depth
                int firstCompletelyVisibleItemPosition = finalLayoutManager.findFirstCompletelyVisibleItemPosition();
                int lastCompletelyVisibleItemPosition = finalLayoutManager.findLastCompletelyVisibleItemPosition();
                // The first event counts the visible block, e.g. positions 0 to 2 completely
                // visible add 3; later events add or subtract how far the last completely visible
                // position moved, e.g. from 2 to 5 while scrolling down adds 3.
                if (previousFirstVisible == -1) {
                    scrollDepth += lastCompletelyVisibleItemPosition - firstCompletelyVisibleItemPosition + 1;
                } else {
                    if (dy > 0) {
                        scrollDepth += Math.abs(lastCompletelyVisibleItemPosition - previousLastVisible);
                    } else {
                        scrollDepth -= Math.abs(previousLastVisible - lastCompletelyVisibleItemPosition);
                    }
                }
                previousLastVisible = lastCompletelyVisibleItemPosition;
                previousFirstVisible = firstCompletelyVisibleItemPosition;

                // login popup
                if (!loginPopupShown && !AppController.getInstance().loggedIn && scrollDepth >= loginPopupLimit) {
                    // Set before the callback so the prompt is requested once; returning skips
                    // paging for this event.
                    loginPopupShown = true;
                    loadMoreListener.onIndex(101);
                    return;
                }
                // Main-search paging: when a page may be fetched and the end is near, the page
                // number is raised and the view model is asked to load, which reaches
                // loadProperties through the observer.
                if (isLoadingMore && !allLoaded) {
                    if (totalCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                        // Clearing the flag before the request keeps repeated scroll events from
                        // fetching the same page twice.
                        isLoadingMore = false;
                        pageNumber = pageNumber + 1;
                        propertyViewModel.loadPropertyDetails();
                        loadingLayout.setVisibility(View.VISIBLE);
                    } else {
                        loadingLayout.setVisibility(View.GONE);
                    }
                } else if (endOfResults && nearbyEnabled) {
                    // After the main results end, the next fetch is the higher-budget strip if
                    // none has been added yet, otherwise nearby results directly; nearbyEnabled is
                    // cleared so only one request starts per step.
                    if (!nearbyExhausted && firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
                        nearbyPage = nearbyPage + 1;
                        isLoadingMore = false;
                        nearbyEnabled = false;
                        if (!isRefreshing) {
                            // Clearing nearbyAdded lets the nearby header be added again after the
                            // higher-budget strip.
                            nearbyAdded = false;
                            loadHighRentProperties();
                        } else {
                            loadNearbyProperties();
                        }
                    }
                }

                // The host is cast without a type check here, so this listener assumes the plot
                // listing activity.
                final View mapView = ((ResidentialPlotListingActivity) getActivity()).listContainer;
                // Scroll animations are skipped while another one is running, see scrollIdle.
                if (scrollIdle) {
                    // Scrolling down slides the list container down by its own height and moves
                    // the map button three of its heights down, out of view.
                    if (dy > 0) {
                        // Scrolling down!
                        mapView.animate().alpha(1.0F).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                scrollIdle = false;
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                scrollIdle = true;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        }).translationY(mapView.getHeight()).setDuration(300L);

                        if (getActivity() instanceof ResidentialPlotListingActivity) {
                            final View mapViewButton = ((ResidentialPlotListingActivity) getActivity()).mapViewButton;
                            // The later translationY call on this animator replaces the earlier 0
                            // value, so the button ends up three heights down.
                            mapViewButton.animate().alpha(1.0F).translationY(0.0F).setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    scrollIdle = false;
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    scrollIdle = true;
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            }).translationY(mapViewButton.getHeight() * 3).setDuration(300L);
                        }
                    } else {
                        // Scrolling up!
                        mapView.animate().alpha(1.0F).translationY(0.0F).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                scrollIdle = false;
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                scrollIdle = true;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        }).setDuration(300L);

                        // Scrolling up returns both views to their resting positions.
                        if (getActivity() instanceof ResidentialPlotListingActivity) {
                            final View mapViewButton = ((ResidentialPlotListingActivity) getActivity()).mapViewButton;
                            mapViewButton.animate().alpha(1.0F).translationY(0.0F).setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    scrollIdle = false;
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    scrollIdle = true;
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            }).setDuration(300L);
                        }
                    }
                }
            }
        });

        // Handling Floating Filter Action Button
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter screen is started from the host activity, so its result is delivered
                // to the activity rather than to this fragment.
                Intent filterIntent = new Intent(getActivity(), NBFilterForPlotsActivity.class);
                getActivity().startActivityForResult(filterIntent, 1);
            }
        });
        // The adapter needs the recycler view found above and the search data set earlier.
        setupAdapter();
        // attach time of each card, keyed by the first part of its tag
        Map<String, Long> startTracker = new HashMap<>();
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // A detached card counts an impression only when tracking is enabled, the view has a tag,
                // and the attach time stored for the tag's key is more than impressionDelayMillis old.
                if (AppController.getInstance().impressionTrackingEnabled && view.getTag() != null
                        && startTracker.containsKey(((String) view.getTag()).split("&")[0])
                        && System.currentTimeMillis() - startTracker.get(((String) view.getTag()).split("&")[0]) > AppController.getInstance().impressionDelayMillis) {
                    // The tag holds key, scrolled distance and slot, joined by "&". For "P1&3&4":
                    // distance 3 becomes 2, position is 4 + 2 * 10 = 24, partition "2" and offset
                    // 4. A distance of 0 stays 0.
                    int distanceScrolled = Integer.parseInt(((String) view.getTag()).split("&")[1]);
                    int distance = distanceScrolled > 0 ? distanceScrolled - 1 : distanceScrolled;
                    int position = Integer.parseInt(((String) view.getTag()).split("&")[2]) + distance * 10;
                    String partition = String.valueOf((int) Math.floor(position / 10));
                    int offset = position % 10;
                    // Detached views can have no adapter position, reported as a negative number,
                    // so lookups into displayItems are skipped for them.
                    int adapterPosition = recyclerView.getChildAdapterPosition(view);
                    // Property cards report a property impression; any other item is treated as a
                    // banner, with its ad details taken from the object if available.
                    if (AppController.getInstance().impressionApiEnabled && adapterPosition >= 0) {
                        Object object = displayItems.get(adapterPosition);
                        if (object instanceof PropertyItem) {
                            PropertyItem propertyItem = (PropertyItem) object;

                            sendImpressionAnalytics(String.valueOf(position), partition, "" + offset, ((String) view.getTag()).split("&")[0], "property", null);
                            AppUtilities2.getInstance().trackPropertyEvent(AppPreferences.InteractionEventType.PROPERTY_VIEW, AppController.getInstance().getCurrentScreen().name(), propertyItem.getPropertyID(), String.valueOf(position), partition, "" + offset);
                        } else {
                            AdDetail adDetail = AppUtilities2.getInstance().getAdDetail(object);
                            sendImpressionAnalytics(String.valueOf(position), partition, "" + offset, ((String) view.getTag()).split("&")[0], "banner", adDetail);
                            AppUtilities2.getInstance().trackAdEvent(AppPreferences.InteractionEventType.AD_VIEW, AppController.getInstance().getCurrentScreen().name(), adDetail == null ? "" : adDetail.getAdId(), String.valueOf(position), partition, "" + offset, ((String) view.getTag()).split("&")[0], adDetail);
                        }
                    }
                }
            }

            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Only views with a tag are timed, and the time is stored under the tag's key so
                // the detach handler can match it.
                if (AppController.getInstance().impressionTrackingEnabled && view.getTag() != null) {
                    startTracker.put(((String) view.getTag()).split("&")[0], System.currentTimeMillis());
                }
            }
        });
        // Logged once per view creation, after setup has finished.
        AppUtilities2.getInstance().logEvent("PageOpen_List");
    }

    /**
     * Resumes actions that were waiting on another screen: code 7 requests photos, 33 reloads for
     * the notes flow, 5 shortlists the saved card position, 9 shortlists the returned high-rent
     * property, and 88 opens chat for the returned property.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo request resumes only when the user is now logged in and the returned intent
        // carries the property.
        if (requestCode == 7 && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("propertyItem") && AppController.getInstance().loggedIn) {
            requestPhotos((PropertyItem) data.getSerializableExtra("propertyItem"));
        }
        // The reload runs with awaitingLogin set, so the observer opens the notes editor instead
        // of rebuilding the list.
        if (requestCode == loginRequestCode && resultCode == Activity.RESULT_OK) {
            awaitingLogin = true;
            propertyViewModel.loadPropertyDetails();
        }
        // Handle the logged in results only when the user is logged in
        if (requestCode == 5 && resultCode == Activity.RESULT_OK && AppPreferences.isLoggedIn()) {
            // shortlistPosition was saved when the shortlist toggle sent the user to log in.
            shortlistAt(shortlistPosition, "mark");
        }
        // Code 9 comes from a high-rent shortlist, whose property is carried in the result instead
        // of a list position.
        if (requestCode == 9 && resultCode == Activity.RESULT_OK && AppPreferences.isLoggedIn()) {
            shortlistProperty((PropertyItem) data.getSerializableExtra("propertyItem"), "mark");
        }
        // Chat opens as a hybrid page whose context id joins the property id and user id with an
        // underscore.
        if (requestCode == 88 && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("propertyItem") && AppController.getInstance().loggedIn) {
            PropertyItem item = (PropertyItem) data.getSerializableExtra("propertyItem");
            HashMap<String, String> props = new HashMap<>();
            props.put("property_id", item.getPropertyID());
            props.put("property_type", item.getPropertyType());
            AppUtilities2.getInstance().sendEvent(GoogleAnalyticsEventCategory.EC_CONTACTED_PROP, GoogleAnalyticsEventAction.EA_CONTACTED_CHAT, props);
            HybridGenericActivity.start(getActivity(), "https://chat.property-portal.example/?userId=" + AppPreferences.getUserId() + "&contextId=" + item.getPropertyID() + "_" + AppPreferences.getUserId() + "&isHybrid=true&hybridActionBar=false&shouldHideLoader=true&nbfr=prop_card_chat");
        }
    }

    /**
     * The host becomes the listener for index events only if it implements IndexEventListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IndexEventListener) {
            this.loadMoreListener = (IndexEventListener) context;
        }
    }

    /**
     * Creates the view model and registers the observer that every list load goes through.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so the same view model is shared with the host and any other
        // fragment in it.
        propertyViewModel = new ViewModelProvider(getActivity()).get(PropertyInDetailViewModel.class);
        // The observer is bound to the fragment's lifecycle, so updates stop after the fragment is
        // destroyed.
        propertyViewModel.getDetails().observe(this, new Observer<LiveDataWrapper>() {
            @Override
            public void onChanged(LiveDataWrapper wrapper) {
                // A login for notes is finished here: notes flags are re-marked from the profile
                // response, the list is refreshed and the editor opens at the saved position;
                // every other update loads properties.
                if (awaitingLogin && pendingPosition != -1) {
                    awaitingLogin = false;
                    displayItems = markNotedProperties(displayItems, wrapper.getUserProfileLiteResponse());
                    adapter.setItems(displayItems);
                    PropertyItem item = (PropertyItem) displayItems.get(pendingPosition);
                    openNotesEditor(item, pendingPosition);
                } else {
                    loadProperties(wrapper.getCommuteApiResponse(), wrapper.getUserProfileLiteResponse());
                }
            }
        });
    }

    /**
     * Clears both lists and starts the ad request, whose completion triggers the first list load,
     * before inflating the layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        properties.clear();
        displayItems.clear();
        loadAds();
        return inflater.inflate(R.layout.fragment_listing, container, false);
    }

    /**
     * Shuts down the image loader this fragment built in setupAdapter.
     */
    @Override
    public void onDestroy() {
        if (picasso != null) {
            picasso.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Handles the phone-permission request made before contacting an owner; granted or denied, the
     * owner of the card at clickedPosition is still contacted, and only the events sent differ.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {

                // Any single granted permission counts as allowed.
                boolean allowed = false;
                for (int res : grantResults) {
                    allowed = allowed || (res == PackageManager.PERMISSION_GRANTED);
                }

                if (allowed) {
                    if (getActivity() != null && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
                        AppUtilities2.getInstance().sendEvent(GoogleAnalyticsEventCategory.EC_PHONE_CALL_LOG, GoogleAnalyticsEventAction.CONTACT_OWNER_PERMISSION_GRANTED, new HashMap<>());
                    }

                    // clickedPosition is -1 when the request came from a high-rent card, so no
                    // contact follows in that case.
                    if (clickedPosition > -1 && clickedPosition < displayItems.size()) {
                        PropertyItem item = (PropertyItem) displayItems.get(clickedPosition);
                        if (item != null) {
                            contactOwner(item);
                        }
                    }
                    Map<String, String> params = new HashMap<>();
                    params.put("source", "PlotListingfragment");
                    if (permissions.length > 0)
                        AppUtilities2.getInstance().sendEvent("cne_custom_event", "permitted_" + permissions[0] + "_access", params);
                } else {
                    AppUtilities2.getInstance().sendEvent(GoogleAnalyticsEventCategory.EC_PHONE_CALL_LOG, GoogleAnalyticsEventAction.CONTACT_OWNER_PERMISSION_DENIED, new HashMap<>());

                    Map<String, String> params = new HashMap<>();
                    params.put("source", "PlotListingfragment");
                    if (permissions.length > 0)
                        AppUtilities2.getInstance().sendEvent("cne_custom_event", "denied_" + permissions[0] + "_access", params);
                    // A denied request still proceeds with the contact for the saved card.
                    if (clickedPosition > -1 && clickedPosition < displayItems.size()) {
                        PropertyItem item = (PropertyItem) displayItems.get(clickedPosition);
                        if (item != null) {
                            contactOwner(item);
                        }
                    }
                }
                return;
            }
            default:
        }
    }

    /**
     * Reloads the contacted property ids so cards can be highlighted, then refreshes the card last
     * opened, or the whole list when no valid card position is stored; any exception is logged.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            CrashLogger.logVerbose("PlotListingfragment", "onresume called");
            // Allows the adapter's discovery item to be shown again on return.
            if (adapter != null) {
                adapter.discoverShown = false;
            }

            //  Getting the list of contacted property ids so they can be highlighted
            LocalDatabase localDatabase = LocalDatabase.getInstance();
            // The ids come from the local database and replace the shared static set.
            localDatabase.openReadDatabase();
            contactedPropertyIds = localDatabase.getSeenPropertyIds();
            localDatabase.closeDatabase();

            // adapter is used here without a null check, so an exception before setupAdapter ends
            // in the catch below.
            if (clickedPosition > -1 && clickedPosition < adapter.getItemCount()) {
                adapter.notifyItemChanged(clickedPosition);
            } else {
                adapter.notifyDataSetChanged();
            }
            firstLoad = false;
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Opens the notes sheet for a card; when a note is saved, the card at the given position is
     * flagged as having notes and redrawn.
     */
    public void openNotesEditor(PropertyItem item, final int position) {
        NoteEditorSheet noteEditorSheet = NoteEditorSheet.Companion.newInstance(item.getPropertyID(), item.getPropertyTitle(), item.getThumbnail(), item.hasNotes(), item.getProductType(), "");
        noteEditorSheet.setSaveListener(new NoteListener() {
            @Override
            public void onNoteSaved(Note note) {
                // A null note means nothing was saved, so the card is left unchanged.
                if (note == null) {
                    return;
                }
                PropertyItem propertyItem = (PropertyItem) displayItems.get(position);
                propertyItem.setHasNotes(true);
                displayItems.set(position, propertyItem);
                adapter.notifyItemChanged(position);
            }
        });
        if (getActivity() != null)
            noteEditorSheet.show(getActivity().getSupportFragmentManager(), "PlotListingfragment");
    }

    /**
     * Resets paging and result state, clears both lists, rebuilds the search URL and asks the view
     * model to load, which ends in loadProperties through the observer.
     */
    public void resetAndReload() {
        totalCount = 0;
        pageNumber = 1;
        nearbyPage = 0;
        allLoaded = false;
        endOfResults = false;
        nearbyAdded = false;
        priceFilter = "";
        isRefreshing = false;

        // Both lists are cleared together so ad placement, which counts properties, starts again
        // from the first card.
        properties.clear();
        displayItems.clear();

        // The host's locality chips and recent searches are refreshed from the current search
        // before loading.
        FragmentActivity parentActivity = getActivity();
        if (parentActivity instanceof ResidentialPlotListingActivity) {
            updateLocalityChips();
            ((ResidentialPlotListingActivity) parentActivity).addRecentSearch(searchData.getSearchLocationNames());
        }

        // The loading message needs the fragment attached to read the string resource.
        if (isAdded()) {
            showMessage(getActivity().getString(R.string.loading));
        }
        // listUrl must be rebuilt before the load starts, since loadProperties appends the page
        // parameter to it.
        buildSearchQuery();

        // needsReload is cleared only after the load has been requested.
        propertyViewModel.loadPropertyDetails();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        needsReload = false;
    }

    /**
     * Replaces the host's recent-search chips with the saved plot filter titles.
     */
    private void updateLocalityChips() {
        if (getActivity() instanceof ResidentialPlotListingActivity) {
            ((ResidentialPlotListingActivity) getActivity()).getRecentSearches().clear();
            ((ResidentialPlotListingActivity) getActivity()).setRecentSearches(AppPreferences.getPlotFilterTitles());
        }
    }

    /**
     * Starts contacting an owner: logged-in users go to the contacted check and dial flow, others
     * to a signup or owner-details screen depending on configuration. A lead event is logged in
     * both cases, but nothing happens without a network.
     */
    private void contactOwner(PropertyItem item) {
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
            return;
        }
        item.getPropertyImage(PropertyItem.ImageType.MEDIUM);

        // dialOwnerIfContacted dials directly when the owner's number is already cached, otherwise
        // it checks the contacted state remotely.
        if (AppController.getInstance().loggedIn) {
            dialOwnerIfContacted(item);
        } else {
            AppUtilities2.getInstance().trackContactOwnerEvent(item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_OWNER_LOGIN, contactSource);
            // With contact signup enabled, the newer signup flow is started for result code 6; the
            // older flow is started without a result.
            if (AppController.getInstance().contactOwnerSignupEnabled) {
                if (AppPreferences.isSignupV2()) {
                    LoginSignupEnum loginSignupEnum = LoginSignupEnum.CONTACT_OWNER;
                    loginSignupEnum.setLoginGa("ld_search_owner_contact_list");
                    Intent loginIntent = new Intent(getActivity(), NBSingleSignUpFlowActivity.class);
                    loginIntent.putExtra("NBLoginSignupEnum", loginSignupEnum);
                    loginIntent.putExtra("propertyItem", item);
                    Bundle bundleData = AppUtilities2.getInstance().buildPropertyBundle(item);
                    if (bundleData != null)
                        loginIntent.putExtras(bundleData);
                    startActivityForResult(loginIntent, 6);
                } else {
                    Intent reg = new Intent(getActivity(), NBOwnerContactSignupNewFlow.class);
                    reg.putExtra("propertyId", item.getPropertyID());
                    reg.putExtra("lat", "" + item.getLatitude());
                    reg.putExtra("lng", "" + item.getLongitude());
                    startActivity(reg);
                }
            } else {
                Intent intent = new Intent(getActivity(), OwnerDetails.class);
                intent.putExtra("propertyId", item.getPropertyID());
                startActivity(intent);
            }
        }
        // Logged after the routing, whether or not login was needed.
        logLeadEvent(item);
    }

    /**
     * Logged-in users log a product view with a one-id JSON array; logged-out users log a lead
     * tagged with the list page of the product type. Failures are only logged.
     */
    private void logLeadEvent(PropertyItem propertyItem) {
        try {
            if (AppController.getInstance().loggedIn) {
                JSONArray array = new JSONArray();
                array.put(propertyItem.getPropertyID());
                // listingType 202 maps to "Buy", 203 to "PG", and anything else to "Rent".
                String searchType = AppController.getInstance().listingType == 202 ? "Buy" : AppController.getInstance().listingType == 203 ? "PG" : "Rent";
                AppUtilities2.logProductView("product", searchType, propertyItem.getProductType().name() + " detail", array.toString());
            } else {
                Bundle params = new Bundle();
                params.putString("content_name", "FromPage:" + propertyItem.getProductType().name() + " list");
                AppUtilities2.logLead("Lead", params);
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Starts a login before shortlisting; the request code decides how the result resumes: 9 for
     * high-rent cards, 5 for list cards.
     */
    private void startShortlistLogin(PropertyItem propertyItem, boolean fromHighRent) {
        if (AppPreferences.isSignupV2()) {
            LoginSignupEnum loginSignupEnum = LoginSignupEnum.SHORT_LIST_PROPERTY;
            loginSignupEnum.setLoginGa("ld_search_shortlist_list");
            Intent loginIntent = new Intent(getActivity(), NBSingleSignUpFlowActivity.class);
            loginIntent.putExtra("NBLoginSignupEnum", loginSignupEnum);
            loginIntent.putExtra("propertyItem", propertyItem);
            Bundle bundleData = AppUtilities2.getInstance().buildPropertyBundle(propertyItem);
            if (bundleData != null)
                loginIntent.putExtras(bundleData);
            // With code 9 the property travels in the result intent; with code 5 the saved
            // shortlistPosition is used instead.
            if (fromHighRent)
                startActivityForResult(loginIntent, 9);
            else
                startActivityForResult(loginIntent, 5);
        } else {
            AppUtilities2.getInstance().openLoginForResult(this, 5);
        }
    }

    /**
     * Posts a photo request for a non-owner property when logged in; logged-out users are sent to
     * log in first, and with the newer signup flow the request resumes through result code 7.
     */
    private void requestPhotos(PropertyItem propertyItem) {

        if (AppController.getInstance().loggedIn) {
            if (!propertyItem.isOwnerProperty()) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    return;
                }
                TextView button = this.requestPhotosButton;
                // The bound button already showing "requested" means the request was sent, so
                // nothing is posted again.
                if (button != null && TextUtils.equals(button.getText(), getString(R.string.requested))) {
                    return;
                }
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setCancelable(true);
                progressDialog.setMessage("Requesting...");
                progressDialog.show();
                new ApiRequestHandler() {
                    @Override
                    public void onJsonResponse(JSONObject response) {}

                    @Override
                    public void onStringResponse(String response) {
                        try {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                        } catch (Exception e) {
                            CrashLogger.logException(e);
                        }
                        // On success the last bound button is restyled as requested: progress
                        // hidden, underline flags removed and an interest icon shown. When the
                        // fragment is detached or no button is bound, an error message is shown
                        // instead.
                        if (isAdded() && requestPhotosButton != null) {
                            requestPhotosButton.setText(R.string.requested);

                            if (photosProgress != null) {
                                photosProgress.setVisibility(View.GONE);
                            }

                            requestPhotosButton.setPaintFlags(0);
                            requestPhotosButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.interest, 0, 0, 0);
                            requestPhotosButton.setCompoundDrawablePadding(8);
                        } else if (getActivity() != null) {
                            AppUtilities2.getInstance().showMessage(getString(R.string.error), getActivity(), 112);
                        }
                    }

                    @Override
                    public Map<String, String> buildParams() {
                        return super.buildParams();
                    }

                    @Override
                    public String getUrl() {
                        return "" + ApiUrls.requestImageUrl.replace("@propertyID", propertyItem.getPropertyID());
                    }

                    @Override
                    public void onError(VolleyError error) {
                        try {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            AppUtilities2.getInstance().showErrorMessage(getString(R.string.api_error), getActivity(), 112);
                            error.printStackTrace();
                        } catch (Exception e) {
                            CrashLogger.logException(e);
                        }
                    }
                }.postFormForString(1);
            }

        } else if (AppPreferences.isSignupV2()) {
            // Owners' own properties never reach this branch, because they are filtered out only
            // for logged-in users above.
            Intent loginIntent = new Intent(getActivity(), NBSingleSignUpFlowActivity.class);
            loginIntent.putExtra("NBLoginSignupEnum", LoginSignupEnum.REQUEST_PHOTOS);
            loginIntent.putExtra("propertyItem", propertyItem);
            startActivityForResult(loginIntent, 7);
        } else {
            AppUtilities2.getInstance().openLogin(getActivity());
        }
    }

    /**
     * Updates the owner name only for a property that already has a feedback entry, which
     * saveGeofence creates after a successful contact.
     */
    private void saveOwnerName(String propertyId, String ownerName) {
        Map<String, PropertyFeedbackItemToAsk> feedbackItems = AppPreferences.getPropertyDataContactedGeofenced();
        if (feedbackItems.containsKey(propertyId)) {
            PropertyFeedbackItemToAsk itemToAsk = feedbackItems.get(propertyId);
            itemToAsk.setPropertyOwnerName(ownerName);
            feedbackItems.put(propertyId, itemToAsk);
            AppPreferences.savePropertyDataContactedGeofenced(feedbackItems);
        }
    }

    /**
     * Logs the out-of-contacts event and shows the plan sheet unless the activity is gone or
     * finishing.
     */
    private void showOocPlanDialog() {
        AppUtilities2.getInstance().sendEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "listpage-contact-ooc-plot", new HashMap<>());
        if (getActivity() != null && !getActivity().isFinishing()) {
            DialogFragment dialog = new PlanSelectionSheet();
            dialog.show(getActivity().getSupportFragmentManager(), dialog.getClass().getName());
        }
    }

    /**
     * Hides the list and the action buttons and shows only a text message, used for the loading
     * state.
     */
    private void showMessage(String message) {
        recyclerView.setVisibility(View.INVISIBLE);
        emptyTextView.setVisibility(View.VISIBLE);
        emptyTextView.setText(message);
        secondaryButton.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        emptyTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        floatingButton.hide();
    }

    /**
     * Shows an error text with an icon above it and hides the loading row and the list.
     */
    private void showError(String message, int drawableRes) {
        loadingLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.INVISIBLE);
        emptyTextView.setVisibility(View.VISIBLE);
        emptyTextView.setText(message);
        emptyTextView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(drawableRes), null, null);
        floatingButton.hide();
    }

    /**
     * Offline state: hides the list and text, shows the retry and secondary buttons, changes the
     * background and hides the host's map controls on the plot listing activity.
     */
    private void showNoInternet() {
        loadingLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.INVISIBLE);
        emptyTextView.setVisibility(View.GONE);
        secondaryButton.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        backgroundLayout.setBackgroundColor(ContextCompat.getColor(requireContext(), 2131100776));
        floatingButton.hide();
        if (getActivity() instanceof ResidentialPlotListingActivity) {
            ((ResidentialPlotListingActivity) getActivity()).hideMapControls();
        }
    }

    /**
     * Builds the image loader and the adapter and connects every card action to the flows in this
     * fragment; each handler reads displayItems by position, so its positions must match the
     * adapter's items.
     */
    private void setupAdapter() {
        // The loader is built once and shut down in onDestroy.
        if (picasso == null) {
            picasso = new Picasso.Builder(getActivity()).downloader(new OkHttp3Downloader(getActivity())).build();
        }
        adapter = new PropertyListAdapter6(getChildFragmentManager(), getActivity(), getActivity(), displayItems, new ListingListener() {
            // Ad click: sends click analytics with the position split into tens and units, e.g.
            // position 37 gives partition "3" and offset 7.
            @Override
            public void onLocationChanged(int position, String photoUrl, String adid, String addtlmsg1, String addtlmsg2) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    return;
                }
                String partition = String.valueOf((int) Math.floor(position / 10));
                int offSet = position % 10;
                sendClickAnalytics(String.valueOf(position), partition, "" + offSet, photoUrl, adid, addtlmsg1, addtlmsg2);
                AppUtilities2.getInstance().trackAdEvent(AppPreferences.InteractionEventType.AD_CLICK, AppController.getInstance().getCurrentScreen().name(), addtlmsg2, String.valueOf(position), partition, "" + offSet, addtlmsg1, new AdDetail(addtlmsg2, adid, photoUrl));
            }

            // Card click: opens the detail screen for a property card with a shared-element
            // transition and records the click; clicks on other item types are ignored.
            @Override
            public void onItemClick(View view, int position) {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "Detail-" + AppUtilities2.getPropertyTypeSlug().toLowerCase());
                // An unknown position of -1 is treated as the first card.
                if (position == -1) {
                    position = 0;
                }

                if (position < displayItems.size() && displayItems.get(position) instanceof PropertyItem) {
                    clickedPosition = position;
                    Intent myIntent = new Intent(getActivity(), PlotInDetailActivity.class);
                    Bundle b = new Bundle();
                    PropertyItem propertyItem = (PropertyItem) displayItems.get(position);
                    b.putSerializable("property", propertyItem);
                    // The card's serial number is 0-based within its page, so the detail screen
                    // receives it 1-based.
                    myIntent.putExtra("isFromMainPropertyCard", propertyItem.getSerialNumber() + 1);
                    if (isFromMetroHighlight) {
                        myIntent.putExtra("fromMetroHighlight", true);
                    }
                    if (isFromMetroLastSearchHighlight) {
                        myIntent.putExtra("fromMetroLastSearchHighlight", true);
                    }
                    if (fromMetroSearch) {
                        myIntent.putExtra("fromMetroSearch", true);
                    }

                    Visit visit = propertyItem.getVisit();
                    String message = AppUtilities.getVisitMessage(visit);
                    if (message != null) {
                        myIntent.putExtra("ownerMessage", message);
                    }
                    myIntent.putExtras(b);
                    if (displayItems.size() > 0) {
                        int next = position + 1;
                        if (next < displayItems.size() && displayItems.get(next) instanceof SimilarPropertiesItem) {
                            CrashLogger.logVerbose("NotAnInstance", "Not An Instance of Similar properties");
                        }
                    }
                    // The transition shares the card's container view with the detail screen's
                    // thumbnail.
                    Pair<View, String> sharedElement = Pair.create(
                            view.findViewById(R.id.container), getActivity().getString(R.string.transition_thumbnail));

                    ActivityOptionsCompat options = ActivityOptionsCompat
                            .makeSceneTransitionAnimation(getActivity(), sharedElement);
                    // Request code 2, with returnedFromDetail marking that the user went to the
                    // detail screen.
                    startActivityForResult(myIntent, 2, options.toBundle());
                    returnedFromDetail = true;
                    // Partition and offset are the tens and units of the position, e.g. position
                    // 23 gives "2" and "3".
                    AppUtilities2.getInstance().trackPropertyEvent(AppPreferences.InteractionEventType.PROPERTY_CLICK, AppController.getInstance().getCurrentScreen().name(), propertyItem.getPropertyID(), String.valueOf(position), String.valueOf(position / 10), String.valueOf(position % 10));
                }
            }

            // Notes action: logged-out users are sent to log in with code 33 and the position is
            // kept in pendingPosition; logged-in users get the notes sheet directly.
            @Override
            public void onDetailsChanged(final int position, boolean hasNotes, String propertyId, String title, String thumbnail, PropertyItem.ProductType productType) {
                if (getActivity() == null) {
                    return;
                }
                // The login result for code 33 is handled in onActivityResult, and the observer
                // then opens the editor at pendingPosition.
                if (!AppController.getInstance().loggedIn) {
                    Intent intent = new Intent(getActivity(), NBSingleSignUpFlowActivity.class);
                    pendingPosition = position;
                    startActivityForResult(intent, 33);
                    return;
                }
                NoteEditorSheet noteEditorSheet = NoteEditorSheet.Companion.newInstance(propertyId, title, thumbnail, hasNotes, productType, "");
                noteEditorSheet.setSaveListener(new NoteListener() {
                    @Override
                    public void onNoteSaved(Note note) {
                        if (note == null) {
                            return;
                        }
                        PropertyItem propertyItem = (PropertyItem) displayItems.get(position);
                        propertyItem.setHasNotes(true);
                        displayItems.set(position, propertyItem);
                        adapter.notifyItemChanged(position);
                    }
                });
                if (getActivity() != null)
                    noteEditorSheet.show(getActivity().getSupportFragmentManager(), "PlotListingfragment");
            }

            // Chat action: logged-in users open the hybrid chat page for the property; others log
            // in first with code 88, which reopens chat in onActivityResult.
            @Override
            public void onItemRemove(int position) {
                if (getActivity() != null && position < displayItems.size() && (displayItems.get(position) instanceof PropertyItem)) {
                    PropertyItem propertyItem = (PropertyItem) displayItems.get(position);

                    if (AppController.getInstance().loggedIn) {
                        HashMap<String, String> props = new HashMap<>();
                        props.put("property_id", propertyItem.getPropertyID());
                        props.put("property_type", propertyItem.getPropertyType());

                        AppUtilities2.getInstance().sendEvent(GoogleAnalyticsEventCategory.EC_CONTACTED_PROP, GoogleAnalyticsEventAction.EA_CONTACTED_CHAT, props);
                        HybridGenericActivity.start(getActivity(), "https://chat.property-portal.example/?userId=" + AppPreferences.getUserId() + "&contextId=" + propertyItem.getPropertyID() + "_" + AppPreferences.getUserId() + "&isHybrid=true&hybridActionBar=false&shouldHideLoader=true&nbfr=prop_card_chat");

                    } else {
                        Intent intent = new Intent(getActivity(), NBSingleSignUpFlowActivity.class);
                        intent.putExtra("propertyItem", propertyItem);
                        startActivityForResult(intent, 88);
                    }
                }
            }

            // Starts a fresh listing screen from search data parsed out of a JSON payload,
            // clearing any selected metro stations first.
            @Override
            public void onJsonReceived(JSONObject jsonObject) {
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), ResidentialPlotListingActivity.class);
                    intent.putExtra("property_search_data", AppUtilities2.toSearchDataFromJson(jsonObject));
                    MetroHelper.clearMetroStations();
                    startActivity(intent);
                }
            }

            // Handles a highlighted search link: a metro link first searches the metro station,
            // then a link that parses into search data replaces this screen with a new listing
            // carrying both metro highlight flags.
            @Override
            public void onTextChanged(String url) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    return;
                }
                MetroHelper.logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_KEY_HIGHLIGHT, GoogleAnalyticsEventAction.EA_METRO_KEY_HIGHLIGHT);
                // The link's "searchViaMetro" query parameter marks a metro search, and its
                // "searchParam" names the station to search.
                if ("true".equalsIgnoreCase(Uri.parse(url).getQueryParameter("searchViaMetro"))) {
                    MetroHelper.searchMetroStation(Uri.parse(url).getQueryParameter("searchParam"));
                }
                PropertySearchData psData = DeeplinkHandler.getInstance().parseByType(url);
                // The current activity is finished after the new one starts, so the user does not
                // return to the old results.
                if (psData != null && isAdded()) {
                    Intent intent = new Intent(getActivity(), ResidentialPlotListingActivity.class);
                    intent.putExtra("property_search_data", psData);
                    intent.putExtra("fromMetroHighlight", true);
                    intent.putExtra("fromMetroLastSearchHighlight", true);
                    isFromMetroHighlight = true;
                    isFromMetroLastSearchHighlight = true;
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
            }

            // Reloads the search with the suggested higher budget from loadHighRentProperties in
            // place of the current price filter, and reports the new filter to the search
            // listener.
            @Override
            public void onRetry() {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    return;
                }
                // Reload the list with the price filter replaced by the suggested budget range
                AppController.priceFilter = priceFilter;
                // Paging flags are reset and properties cleared; displayItems is kept until the
                // response arrives, when the non-empty price filter and empty properties make
                // loadProperties clear it.
                isRefreshing = false;
                allLoaded = false;
                endOfResults = false;
                properties.clear();
                String url = listUrl;
                // Rewrites the price value in place. For "...&price=X&pageNo=2", start points just
                // after "=", end starts on the "=" and walks to the next "&", giving
                // "...&price=<priceFilter>&pageNo=2"; a price at the end of the URL is replaced up
                // to the end.
                int start = url.indexOf("&price=") + 7;
                int end = start - 1;
                while (end < url.length() && url.charAt(end) != '&') end++;
                listUrl = url.substring(0, start) + priceFilter + url.substring(end);
                propertyViewModel.loadPropertyDetails();
                if (searchListener != null)
                    searchListener.onString(priceFilter);
            }

            // Contact-owner button: records the contact events, then contacts the owner directly
            // when the phone permissions are present, otherwise requests them and continues in
            // onRequestPermissionsResult.
            @Override
            public void onItemEdit(int position) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    return;
                }
                // An unknown position of -1 is treated as the first card.
                if (position == -1)
                    position = 0;

                if (position < displayItems.size() && displayItems.get(position) instanceof PropertyItem) {
                    PropertyItem item = (PropertyItem) displayItems.get(position);
                    if (displayItems.size() > 0) {
                        int next = position + 1;
                        if (next < displayItems.size() && displayItems.get(next) instanceof SimilarPropertiesItem) {
                            CrashLogger.logVerbose("NotAnInstance", "Not An Instance of Similar properties");
                        }
                    }
                    // Saved so the permission result and the contact flow can find and refresh
                    // this card.
                    clickedPosition = position;
                    Map<String, String> eventAttrs = new HashMap<>();
                    eventAttrs.put("propertyId", "" + item.getPropertyID());
                    eventAttrs.put("userId", "" + AppController.getInstance().userId);
                    eventAttrs.put("source", "PropertySearchPage");

                    if (AppController.getInstance().listingType == 202) {
                        eventAttrs.put("searchType", "Buy");
                    } else {
                        eventAttrs.put("searchType", "Rent");
                    }
                    AppUtilities2.getInstance().logEventWithParams("ContactOwner", eventAttrs);

                    final String eventCategory = GoogleAnalyticsEventCategory.EC_CONTACT_OWNER;
                    AppUtilities2.getInstance().trackContactOwnerClick(item, eventCategory, GoogleAnalyticsEventAction.EA_LIST_PAGE_CONTACT_OWNER_ + item.getProductType().toString());
                    contactSource = "list";
                    if (AppController.getInstance().isFirstContactAttempt(item.getPropertyID()))
                        AppUtilities2.getInstance().trackContactOwnerEvent(item, eventCategory, GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ATTEMPTED, "list");
                    // Read-phone-state is always required; the call-log permission is required too
                    // only when the "ask_call_log_on_contact" preference is on.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && (!AppPreferences.getBoolean2("ask_call_log_on_contact", false) || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED)) {
                        contactOwner(item);
                    } else {
                        // Only the missing permissions are requested: phone state alone, or phone
                        // state and call log when the preference asks for it.
                        String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
                        if (AppPreferences.getBoolean2("ask_call_log_on_contact", false) && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                            permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG};
                        }
                        requestPermissions(permissions, 1);
                        AppUtilities2.getInstance().sendEvent(GoogleAnalyticsEventCategory.EC_PHONE_CALL_LOG, GoogleAnalyticsEventAction.CONTACT_OWNER_PERMISSION_REQUEST, new HashMap<>());
                    }
                    if (fromMetroSearch) {
                        MetroHelper.logAnalyticsEvent(eventCategory, GoogleAnalyticsEventAction.EA_METRO_LIST_CONTACT_OWNER_CLICK);
                    }
                }
            }

            // Request-photos button: keeps the bound button and progress views so the response can
            // restyle them, then sends the request.
            @Override
            public void onPropertyBound(PropertyItem item, TextView button, TextView progress) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    return;
                }
                requestPhotosButton = button;
                photosProgress = progress;
                item.getProductType();
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_REQUEST_PHOTOS, "list-page-request-photos-" + item.getProductType().toString());
                requestPhotos(item);
            }

            // Shortlist toggle: logged-in users mark or unmark the card immediately; logged-out
            // users log in first, and the saved position is shortlisted when they return.
            @Override
            public void onCountChanged(int position) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    return;
                }
                if (position == -1)
                    position = 0;
                if (position < displayItems.size() && displayItems.get(position) instanceof PropertyItem) {

                    PropertyItem item = (PropertyItem) displayItems.get(position);
                    if (AppController.getInstance().loggedIn && !item.isShortListed() && displayItems.size() > 0) {
                        int next = position + 1;
                        if (next < displayItems.size() && displayItems.get(next) instanceof SimilarPropertiesItem) {
                            CrashLogger.logVerbose("NotAnInstance", "Not An Instance of Similar properties");
                        }
                    }

                    // Saved for the code 5 login result, which marks the card at this position.
                    shortlistPosition = position;
                    if (!item.isShortListed()) {
                        logLeadEvent(item);
                    }
                    // The action follows the card's current state: a shortlisted card is unmarked,
                    // any other is marked.
                    if (AppController.getInstance().loggedIn) {
                        PropertyItem itemTemp = (PropertyItem) displayItems.get(position);
                        Map<String, String> eventAttrs = new HashMap<>();
                        eventAttrs.put("propertyId", "" + itemTemp.getPropertyID());
                        eventAttrs.put("userId", "" + AppController.getInstance().userId);
                        eventAttrs.put("source", "PropertySearchPage");
                        if (itemTemp.isShortListed()) {
                            shortlistAt(position, "unmark");
                            eventAttrs.put("shortList", "unmark");
                        } else {
                            eventAttrs.put("shortList", "mark");
                            shortlistAt(position, "mark");
                        }
                        if (AppController.getInstance().listingType == 202) {
                            eventAttrs.put("searchType", "Buy");
                        } else {
                            eventAttrs.put("searchType", "Rent");
                        }
                        AppUtilities2.getInstance().logEventWithParams("ShortListed", eventAttrs);
                    } else {
                        AppUtilities2.getInstance().logEvent("Shortlist_UserDetailPopup");
                        startShortlistLogin(item, false);
                    }
                }

                if (fromMetroSearch) {
                    MetroHelper.logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_SHORTLIST, GoogleAnalyticsEventAction.EA_METRO_LIST_SHORTLIST_CLICK);
                }
            }

            @Override
            public void onRefresh() {
            }

            // Opens the post-requirement screen with the current search data.
            @Override
            public void onAddClick() {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    return;
                }
                PlotPostYourRequirementActivity.startWithSource(getActivity(), 2, searchData);
            }

            // Schedule-visit action: shows a blocking progress dialog that the schedule screen
            // dismisses through the passed callback.
            @Override
            public void onPropertySelected(PropertyItem item) {
                if (item == null) return;

                AppUtilities2.getInstance().logScheduleVisit();

                Intent intentToRefresh = new Intent();
                intentToRefresh.putExtra("fullUrl", "");
                intentToRefresh.putExtra("from_list_schedule", "source_detail_page");
                ProgressDialog progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getString(R.string.loading));
                progressDialog.setCancelable(false);
                progressDialog.show();
                ScheduleVisitActivity.launchWithListener(getActivity(), null, item, 7, intentToRefresh, progressDialog::dismiss);
            }

        }, picasso, searchData);
        // Metro searches hide card actions; applySearchData keeps this in step later.
        adapter.setHideActions(fromMetroSearch);
        // Custom carousel card click: records analytics, then opens the card's link as a hybrid
        // page without its action bar.
        adapter.setScrollListener(new OnServiceClickListener() {
            @Override
            public void onServiceClick(DynamicAdServiceViewData data, int position) {
                AppUtilities2.getInstance().trackEvent(data.getGaCategory(), data.getGaName());
                String partition = String.valueOf((int) Math.floor(position / 10));
                int offSet = position % 10;
                sendClickAnalytics(String.valueOf(position), partition, "" + offSet, data.getAdSpaceName(), data.getAdId(), data.getAdName(), data.getAdId());
                AppUtilities2.getInstance().trackAdEvent(AppPreferences.InteractionEventType.AD_CLICK, AppController.getInstance().getCurrentScreen().name(), data.getAdId(), String.valueOf(position), partition, "" + offSet, data.getAdName(), new AdDetail(data.getAdId(), data.getAdSpaceId(), data.getAdSpaceName()));
                if (getActivity() != null) {
                    String redirectUrl = AppUtilities2.getInstance().addQueryParameter(data.getRedirectionUrl(), "hybridActionBar", "false");
                    HybridGenericActivity.start(getActivity(), redirectUrl);
                }
            }
        });
        adapter.discoverShown = false;
        // Higher-budget strip actions first fetch the full property, then open details, contact
        // the owner or toggle the shortlist through fetchPropertyAndAct.
        adapter.setContactListener(new HighRentItemListener() {
            @Override
            public void onItemClick(View view, HighRentPropertyItem item) {
                AppController.getInstance().highRentSelected = false;
                if (item != null) {
                    fetchPropertyAndAct(item, "Open_Details", view);
                }
            }

            @Override
            public void onItemSelected(HighRentPropertyItem item, boolean sponsored) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    return;
                }
                AppController.getInstance().highRentSelected = false;
                // Without the phone permission, the permission is requested and clickedPosition is
                // set to -1, so the result handler does not contact a list card; the high-rent
                // contact is then not retried.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    clickedPosition = -1;
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
                } else if (item != null) {
                    fetchPropertyAndAct(item, "Contact_Owner", null);
                }
            }

            @Override
            public void onItemAction(HighRentPropertyItem item) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    return;
                }
                AppController.getInstance().highRentSelected = false;
                if (item != null) {
                    fetchPropertyAndAct(item, "Shortlist", null);
                }
            }
        });
        // The adapter's live chat flag follows the "sponsored_property" preference.
        adapter.liveChatEnabled = AppPreferences.getBoolean2("sponsored_property", false);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Posts the search for the current page and turns the response into cards, attaching commute
     * distance and notes flags from the view model's commute and profile responses.
     */
    private void loadProperties(final CommuteApiResponse commuteResponse, final UserProfileLiteResponse profileResponse) {
        // Logged-out users reaching page 2 or later through a load that did not come from
        // scrolling are shown the login prompt instead; paging is re-enabled after 500 ms so the
        // next scroll can try again.
        if (!isLoadingMore && pageNumber > 1 && !AppPreferences.isLoggedIn()) {
            loadMoreListener.onIndex(101);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isLoadingMore = true;
                }
            }, 500L);
            return;
        }
        // Nearby state is reset here so a new main page can lead into nearby results again.
        nearbyExhausted = false;
        nearbyEnabled = true;
        totalCount = 0;
        // Saved on every page load, not only the first.
        saveSearchHistory();
        // Page 1 appends the page parameter, e.g. "&pageNo=1", plus "&isMetro=true" for metro
        // searches. Later pages rewrite it in place: going to page 3 turns "&pageNo=2" into
        // "&pageNo=3". On a higher-budget reload (priceFilter set, properties cleared),
        // "&pageNo=<pageNumber>" is turned into "&pageNo=1" and paging restarts at 1.
        if (pageNumber == 1) {
            logSearchEvents();
            listUrl = listUrl + pageParam + pageNumber;
            if (fromMetroSearch) {
                listUrl = listUrl + "&isMetro=true";
            }
        } else {
            // A higher-budget reload is detected by a price filter with no properties yet, and
            // paging restarts from page 1 for it.
            String price = priceFilter;
            if (price != null && !price.isEmpty() && properties.isEmpty()) {
                listUrl = listUrl.replace(pageParam + pageNumber, pageParam + "1");
                pageNumber = 1;
            } else {
                listUrl = listUrl.replace(pageParam + (pageNumber - 1), pageParam + pageNumber);
            }
        }
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
                try {
                    int status;
                    // Responses carrying a "version" field report their status as "status_code",
                    // others as "status".
                    if (!TextUtils.isEmpty(response.optString("version"))) {
                        status = response.optInt("status_code");
                    } else {
                        status = response.optInt("status");
                    }
                    if (status == 200) {
                        // A non-empty priceFilter with properties cleared marks a higher-budget
                        // reload, so the cards shown so far are replaced.
                        if (priceFilter != null && !priceFilter.isEmpty() && properties.isEmpty()) {
                            displayItems.clear();
                        }
                        // The total count comes from otherParams; when that object is missing,
                        // totalCount stays 0 and nearby results are fetched below.
                        JSONObject otherParams = response.optJSONObject("otherParams");
                        if (otherParams != null) {
                            otherParams.optJSONArray("projects");
                            totalCount = otherParams.optInt("total_count");
                            // The matching count is announced only for the first page, e.g. 1
                            // gives "1 matching property found" and 5 gives "5 matching properties
                            // found".
                            if (pageNumber == 1) {
                                String countMessage = totalCount < 2 ? totalCount + " matching property found"
                                        : totalCount + " matching properties found";
                                AppUtilities2.getInstance().showMessage(countMessage, getActivity(), 112);
                            }
                            String topIds = otherParams.optString("topPropertyId");
                            if (!TextUtils.isEmpty(topIds)) {
                                String[] ids = topIds.split(",");
                                topPropertyIds = new HashSet<>(Arrays.asList(ids));
                            }
                        }
                        JSONArray dataArray = response.optJSONArray("data");
                        if (dataArray != null) {
                            JSONArray propertyIds = new JSONArray();
                            for (int ctr = 0; ctr < dataArray.length(); ctr++) {
                                JSONObject object = dataArray.optJSONObject(ctr);
                                if (object != null) {
                                    PropertyItem propertyItem = AppUtilities2.parsePropertyItem(object);
                                    // Commute distance in km is set from the searched place when
                                    // the commute response has one.
                                    if (commuteResponse != null && commuteResponse.getPlaceDetail() != null) {
                                        propertyItem.setCommute(AppUtilities.getDistanceInKm(propertyItem.getLatitude(), propertyItem.getLongitude(),
                                                commuteResponse.getPlaceDetail().getLatitude(), commuteResponse.getPlaceDetail().getLongitude()));
                                        propertyItem.setCommuteType(commuteResponse.getCommuteType());
                                    }
                                    // Cards whose id is in the profile's notes list are flagged as
                                    // having notes.
                                    if (profileResponse != null && profileResponse.getResponseBody() != null
                                            && profileResponse.getResponseBody().getNotes() != null
                                            && profileResponse.getResponseBody().getNotes().contains(propertyItem.getPropertyID())) {
                                        propertyItem.setHasNotes(true);
                                    }
                                    // Serial numbers restart at 0 on each page, and the page
                                    // number is stored with them.
                                    propertyItem.setPagenumber(pageNumber);
                                    propertyItem.setIsFromPropertyMainPage(true);
                                    propertyItem.setSerialNumber(ctr);
                                    addPropertyItem(propertyItem);
                                    propertyIds.put(propertyItem.getPropertyID());
                                } else {
                                    CrashLogger.logDebug("PlotListingfragment", "data object is null in the loop");
                                }
                            }
                        } else {
                            CrashLogger.logDebug("PlotListingfragment", "data object is null");
                        }
                        // With nearby results disabled and a single result, the end marker is
                        // added at once.
                        if (totalCount == 1 && AppController.getInstance().nearbyDisabled) {
                            addEndOfListItem(displayItems);
                        }
                        // No main results means nearby results are fetched straight away.
                        if (totalCount == 0) {
                            loadNearbyProperties();
                        }
                        // scrollToPosition(0) on page 1 makes a fresh search start at the top.
                        if (getActivity() != null && isAdded()) {
                            showResults();
                            if (pageNumber == 1) {
                                recyclerView.scrollToPosition(0);
                            }
                        }
                    } else {
                        CrashLogger.logDebug("PlotListingfragment", "response was not 200");
                        // A 501 status switches once to the point-filter search around the place
                        // with a 2 km radius; the prefix check keeps a second 501 from switching
                        // again.
                        if (status == 501 && !listUrl.startsWith(ApiUrls.plotPointFilterUrl)) {
                            listUrl = ApiUrls.plotPointFilterUrl;
                            listUrl = listUrl + filterQuery + "&radius=2";
                            listUrl = listUrl + "&nbPlace=" + AppController.getInstance().nbPlace;
                            propertyViewModel.loadPropertyDetails();
                        } else if (getActivity() != null && isAdded()) {
                            showError(getString(R.string.api_error), 2131232977);
                        }
                    }
                    // The load listener is told after any first-page response, successful or not.
                    if (pageNumber == 1) {
                        int searchType = AppController.getInstance().listingType;
                        AppPreferences.getConfiguration().getListingCarouseEnable();
                        if (loadListener != null) {
                            loadListener.onLoad();
                        }
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            @Override
            public void onStringResponse(String response) {}

            // The user's location is added as "lat,lng", e.g. "&u_l_l=18.5,73.8"; when the
            // latitude is 0.0 the parameter is sent with an empty value.
            @Override
            public String getUrl() {
                return AppController.getInstance().userLatitude == 0.0 ? listUrl + "&u_l_l="
                        : listUrl + "&u_l_l=" + AppController.getInstance().userLatitude + "," + AppController.getInstance().userLongitude;
            }

            @Override
            public void onError(VolleyError error) {
                try {
                    CrashLogger.logDebug("PlotListingfragment", "Volley on error response clause." + error.toString());
                    // An error without a message shows the generic API error.
                    if (error.getMessage() == null) {
                        if (getActivity() != null && isAdded()) {
                            showError(getString(R.string.api_error), 2131232977);
                        }
                    } else if (error.getMessage() != null
                            && error.getMessage().contains("No address associated with hostname")) {
                        // A host-name lookup failure is treated as being offline and shows the
                        // retry screen.
                        if (getActivity() != null && isAdded()) {
                            showNoInternet();
                        }
                    } else if (getActivity() != null && isAdded()) {
                        showError(getString(R.string.api_error), 2131232977);
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        }.postForm(0);
    }

    /**
     * Builds the search-page event properties from the city, search type, localities and filters,
     * and sends a list-open event and a page-load event with them.
     */
    private void logSearchEvents() {
        searchParams.put("flow_type", "Search");
        searchParams.put("search_city", AppPreferences.getSelectedCity().getKeyWithNullCheck());
        searchParams.put("search_type", AppUtilities2.getSearchTypeName());
        List<LocalityObjForSearch> localities = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (LocalityObjForSearch locality : searchData.getLocalityMap().values()) {
            localities.add(locality);
        }
        // Locality texts are joined with commas, e.g. "Baner" and "Aundh" give "Baner,Aundh".
        for (int i = 0; i < localities.size(); i++) {
            if (i == 0) {
                builder = new StringBuilder(localities.get(i).getText());
            } else {
                builder.append(",");
                builder.append(localities.get(i).getText());
            }
        }
        // search_locality is set only when at least one locality was searched.
        if (searchData.getLocalityMap().values().size() > 0) {
            searchParams.put("search_locality", builder.toString());
        }
        searchParams.put("price_range_filter", searchData.getSale_price());
        searchParams.put("plot_area_filter", searchData.getPlotArea());
        searchParams.put("property_type", AppUtilities2.getPropertyTypeSlug());
        String category = GoogleAnalyticsEventCategory.EC_PageOpen;
        AppUtilities2.getInstance().sendEventWithProperties(category, "list_" + AppUtilities2.getSearchTypeName().toLowerCase(), new HashMap<>(), searchParams);
        AppUtilities2.getInstance().sendEventWithProperties(category, GoogleAnalyticsEventAction.EA_LIST_PAGE_LOAD, new HashMap<>(), searchParams);
    }

    /**
     * Sends a contact event with the property's id, type, locality, city, price and furnishing.
     */
    private void logContactEvent(PropertyItem item, String category, String action) {
        HashMap<String, String> props = new HashMap<>();
        props.put("property_id", item.getPropertyID());
        props.put("property_bhk", item.getType());
        props.put("property_locality", item.getLocality());
        props.put("property_city", item.getCity());
        // The rupee sign is stripped and the rest trimmed, e.g. "₹ 45 Lacs" becomes "45 Lacs";
        // furnishing is sent only when present.
        if (item.getPrice() != null) {
            props.put("property_price", item.getPrice().replace("\u20b9", "").trim());
        }
        if (!TextUtils.isEmpty(item.getFurnishing())) {
            props.put("property_furnishing", item.getFurnishing());
        }
        props.put("searchType", AppUtilities2.getSearchTypeName());
        AppUtilities2.getInstance().sendEventWithProperties(category, action, new HashMap<>(), props);
    }

    /**
     * Fetches the plot ad configuration, builds the custom carousel and the other ad slots from
     * it, and reloads the list on success or error; addPropertyItem later places these ads between
     * cards.
     */
    public void loadAds() {
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {}

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            // Logged-in users also send their user id and the selected city.
            @Override
            public String getUrl() {
                String url;
                if (AppPreferences.isLoggedIn()) {
                    url = ApiUrls.dynamicAdsUrl + "&entityid=" + AppPreferences.getUserId() + "&city=" + AppPreferences.getSelectedCity().getName().toLowerCase() + "&src=Mobile&propertyType=plot";
                } else {
                    url = ApiUrls.dynamicAdsUrl + "&src=Mobile&propertyType=plot";
                }
                // The search's city is appended in every case, falling back to the app-wide city
                // when there is no search data.
                return searchData != null
                        ? url + "&city=" + searchData.getSelectedCity().getName().toLowerCase()
                        : url + "&city=" + AppPreferences.getSelectedCity().getName().toLowerCase();
            }

            @Override
            public void onError(VolleyError error) {
                CrashLogger.logException(error);
                resetAndReload();
            }

            @Override
            public void onStringResponse(String response) {
                try {
                    // The list reload starts before parsing, so it runs even when the ad payload
                    // cannot be read.
                    resetAndReload();
                    Gson gson = new Gson();
                    DynamicAdsModel model = gson.fromJson(response, new TypeToken<DynamicAdsModel>() {
                    }.getType());
                    // With no ad spaces nothing is stored and the list loads without ads.
                    if (model.getData().isEmpty()) {
                        return;
                    }

                    for (int j = 0; j < model.getData().size(); j++) {

                        Data data = model.getData().get(j);
                        // A null ad space ends the whole loop, so spaces after it are skipped.
                        if (data == null) {
                            return;
                        }
                        // Ad spaces without ads are skipped.
                        if (data.getAdsData().isEmpty()) {
                            continue;
                        }
                        // A custom carousel becomes one wrapper of cards; every other ad type
                        // contributes its first ad as a single slot.
                        if (data.getAdType().equalsIgnoreCase("Custom_Carousel")) {
                            boolean repeating = data.isRepeating();
                            String adspacename = data.getName();
                            String adspaceid = data.get_id();
                            int rowSpace;
                            try {
                                // The repeat number defaults to 1 when missing or not a number.
                                rowSpace = Integer.parseInt(data.getRepeatingNumber() != null ? data.getRepeatingNumber() : "1");
                            } catch (Exception e) {
                                CrashLogger.logException(e);
                                rowSpace = 1;
                            }

                            AdditionalData additionalData = data.getAdditionalData();
                            // Auto-play and scroll duration come from the ad space, defaulting to
                            // false and 4, and each ad's own settings override them, so the last
                            // ad that sets them wins.
                            boolean autoPlay = additionalData != null && additionalData.getAutoPlay() != null ? additionalData.getAutoPlay() : false;
                            int autoScrollDuration = 4;
                            if (additionalData != null && additionalData.getAutoScrollDuration() != null) {
                                try {
                                    autoScrollDuration = Integer.parseInt(additionalData.getAutoScrollDuration());
                                } catch (Exception e) {
                                    CrashLogger.logException(e);
                                    autoScrollDuration = 4;
                                }
                            }
                            List<DynamicAdServiceViewData> dynamicAdServiceViewDataList = new ArrayList<>();
                            for (AdsData adsData : data.getAdsData()) {
                                String adName = adsData.getAdName();
                                String id = adsData.get_id();
                                List<ComponentData> componentDataList = adsData.getComponentData();
                                AdditionalData additionalData1 = adsData.getAdditionalData();

                                if (additionalData1 != null && additionalData1.getAutoPlay() != null) {
                                    autoPlay = additionalData1.getAutoPlay();
                                }
                                if (additionalData1 != null && additionalData1.getAutoScrollDuration() != null) {
                                    try {
                                        autoScrollDuration = Integer.parseInt(additionalData1.getAutoScrollDuration());
                                    } catch (Exception e) {
                                        CrashLogger.logException(e);
                                    }
                                }
                                // Card width comes from the ad space when it holds only digits,
                                // else from the ad's own setting; a width of 0 leaves the card
                                // out.
                                int percentageWidthPerCard = 0;
                                String gaCategory = adsData.getGaCategory() != null ? adsData.getGaCategory() : "";
                                String gaActionName = adsData.getGaAction() != null ? adsData.getGaAction() : "";
                                if (componentDataList != null && componentDataList.size() > 0) {
                                    if (additionalData != null && additionalData.getPercentageWidthPerCard() != null && !TextUtils.isEmpty(additionalData.getPercentageWidthPerCard()) && TextUtils.isDigitsOnly(additionalData.getPercentageWidthPerCard())) {
                                        try {
                                            percentageWidthPerCard = Integer.parseInt(additionalData.getPercentageWidthPerCard());
                                        } catch (Exception e) {
                                            CrashLogger.logException(e);
                                            percentageWidthPerCard = 0;
                                        }

                                    } else if (additionalData1 != null && additionalData1.getPercentageWidthPerCard() != null && !TextUtils.isEmpty(additionalData1.getPercentageWidthPerCard()) && TextUtils.isDigitsOnly(additionalData1.getPercentageWidthPerCard())) {
                                        try {
                                            percentageWidthPerCard = Integer.parseInt(additionalData1.getPercentageWidthPerCard());
                                        } catch (Exception e) {
                                            CrashLogger.logException(e);
                                            percentageWidthPerCard = 0;
                                        }
                                    }
                                    // Only the first component of each ad is shown.
                                    ComponentData componentData = componentDataList.get(0);
                                    if (componentData != null && percentageWidthPerCard != 0) {
                                        DynamicAdServiceViewData dynamicAdServiceViewData = new DynamicAdServiceViewData(percentageWidthPerCard, componentData.getUrl() != null ? componentData.getUrl() : "", componentData.getLink() != null ? componentData.getLink() : "", null, gaCategory, gaActionName, adspacename, adName, id, adspaceid);
                                        dynamicAdServiceViewDataList.add(dynamicAdServiceViewData);
                                    }
                                }
                            }
                            // The carousel is stored only when at least one card survived;
                            // otherwise any earlier carousel is kept.
                            if (dynamicAdServiceViewDataList.size() > 0) {
                                customCarousel = new DynamicAdServiceViewDataWrapper(data.getAdType(), rowSpace, autoPlay, repeating, autoScrollDuration, dynamicAdServiceViewDataList);
                            }

                        } else {

                            // Only the ad's first component is used, and a failure building the
                            // slot is logged without stopping the other spaces.
                            AdsData adsData = data.getAdsData().get(0); // loading first ad in list
                            if (adsData != null && adsData.getComponentData().size() > 0) {
                                try {
                                    ComponentData componentData = adsData.getComponentData().get(0);
                                    DynamicAdsRequiredData adsRequiredData = new DynamicAdsRequiredData(
                                            data.getRepeatingNumber(),
                                            data.isRepeating(),
                                            adsData.getAdName(),
                                            componentData.getUrl(),
                                            componentData.getLink(),
                                            componentData.getType(),
                                            adsData.getGaAction(),
                                            adsData.getGaCategory(),
                                            adsData.getTemplateName(),
                                            data.getAdType(),
                                            data.get_id(),
                                            data.getName(),
                                            adsData.get_id() != null ? adsData.get_id() : "");

                                    // Slots are appended on every ad response without clearing
                                    // earlier ones.
                                    dynamicAdSlots.add(adsRequiredData);

                                } catch (Exception e) {
                                    CrashLogger.logException(e);
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        }.postFormForString(0);
    }

    /**
     * Decides whether an ad belongs after the card just added, by the number of properties so far.
     * For card position 5, a repeating ad fits after the 5th, 10th and 15th cards, a single ad
     * only after the 5th; a repeating position of 0 throws in the modulo.
     */
    private boolean shouldInsertAd(boolean repeating, int cardPos) {
        return (repeating && properties.size() % cardPos == 0) || (!repeating && properties.size() == cardPos);
    }

    /**
     * Fetches higher-budget properties for the same filters and adds them as one strip when there
     * are at least 3; whatever the outcome, the nearby fetch follows.
     */
    private void loadHighRentProperties() {
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
                try {
                    int statusCode = response.optInt("statusCode");
                    // Only a 200 status is processed.
                    if (statusCode != 204 && statusCode == 200) {
                        JSONObject responseBody = response.optJSONObject("responseBody");

                        // The suggested budget range is kept for onRetry, which reloads the search
                        // with it.
                        priceFilter = responseBody.optString("budgetRange");

                        JSONArray detailsArray = responseBody.optJSONArray("propertyDetails");

                        if (detailsArray != null && detailsArray.length() > 0) {
                            List<HighRentPropertyItem> list = new ArrayList<>();

                            for (int ctr = 0; ctr < detailsArray.length(); ctr++) {
                                JSONObject detailsObject = detailsArray.optJSONObject(ctr);
                                if (detailsObject != null) {
                                    list.add(new HighRentPropertyItem(detailsObject.optString("id"), detailsObject.optString("imageUrl"), detailsObject.optString("detailUrl"), detailsObject.optString("propertyTitle"), detailsObject.optBoolean("shortListed", false), detailsObject.optString("price")));
                                }
                            }
                            // Fewer than 3 results add no strip, and isRefreshing stays false.
                            if (!list.isEmpty() && list.size() >= 3) {
                                // isRefreshing makes later scroll triggers fetch nearby results
                                // directly instead of this strip again.
                                isRefreshing = true;
                                HighRentPropertiesItem item = new HighRentPropertiesItem(list);
                                item.setPageNumber(pageNumber);
                                item.setSerialNumber(properties.size());
                                displayItems.add(item);
                            }
                        }
                    }
                    // Nearby loading follows on success, on a parse failure and on a request
                    // error.
                    loadNearbyProperties();
                } catch (Exception e) {
                    CrashLogger.logException(e);
                    loadNearbyProperties();
                }
            }

            @Override
            public void onStringResponse(String response) {
            }

            @Override
            public String getUrl() {
                // Built from the higher-budget path for PLOT plus the current filter query.
                String url = "https://www.property-portal.example/"
                        + "nb/api/v4/multi/property/{propertyType}/higher/budget".replace("{propertyType}", "PLOT")
                        + filterQuery;

                // modify filters if set by the users
                if (priceFilter != null && !priceFilter.isEmpty()) {
                    // When a budget was already suggested, the price value is replaced in place,
                    // e.g. "&price=A&city=x" with priceFilter B becomes "&price=B&city=x".
                    int start = url.indexOf("&price=") + 7;
                    int end = start - 1;
                    while (end < url.length() && url.charAt(end) != '&') end++;
                    url = url.substring(0, start) + priceFilter + url.substring(end);
                }

                return url;
            }

            @Override
            public void onError(VolleyError error) {
                loadNearbyProperties();
            }
        }.postForm(0);
    }

    /**
     * Fetches one page of nearby plots for the current filters and appends up to 20 of them,
     * adding a nearby header once and an end marker when no more remain; request errors are
     * ignored.
     */
    private void loadNearbyProperties() {

        // With nearby results disabled, the end marker is added once more than one property is
        // listed, and endOfResults is cleared so scrolling stops asking for more.
        if (AppController.getInstance().nearbyDisabled) {
            if (properties.size() > 1) {
                addEndOfListItem(displayItems);
                adapter.notifyDataSetChanged();
            }
            endOfResults = false;
            return;
        }

        // After a page reporting no results, nothing more is fetched.
        if (nearbyExhausted)
            return;

        nearbyUrl = ApiUrls.plotNearbyUrl;
        pageParam = "&pageNo=";

        // The nearby page counter is sent as the page number.
        nearbyUrl = nearbyUrl + filterQuery + pageParam + nearbyPage;
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
                try {
                    // Any non-200 status ends the list with the end marker.
                    if (response.optInt("status_code") == 200) {
                        loadingLayout.setVisibility(View.GONE);
                        JSONObject otherParams = response.optJSONObject("otherParams");
                        JSONArray dataArray = response.optJSONArray("data");

                        // The header is added only if nearbyAdded is false and the response
                        // reports results.
                        if (!nearbyAdded && otherParams.optInt("count") > 0) {
                            NearbyProperties item = new NearbyProperties("");
                            item.setPageNumber(pageNumber);
                            item.setSerialNumber(properties.size());
                            displayItems.add(item);
                            nearbyAdded = true;
                        }
                        if (dataArray != null) {
                            // A count of 0 marks nearby results as exhausted; otherwise paging
                            // stays open so the next scroll end fetches the next nearby page.
                            if (otherParams.optInt("count") == 0) {
                                nearbyExhausted = true;
                                nearbyEnabled = false;
                            } else {
                                nearbyExhausted = false;
                                nearbyEnabled = true;
                                isLoadingMore = true;
                            }

                            // Using a max limit on results till load more functionality is not added
                            for (int ctr = 0; ctr < (dataArray.length() < 21 ? dataArray.length() : 20); ctr++) {
                                // The loop takes at most 20 objects: a page of 7 adds all 7, a
                                // page of 25 adds 20.
                                JSONObject object = dataArray.optJSONObject(ctr);
                                if (object != null) {
                                    PropertyItem propertyItem = AppUtilities2.parsePropertyItem(object);
                                    // Commute distance uses the place from the view model's latest
                                    // value, when one is stored.
                                    if (propertyViewModel.getDetails() != null && propertyViewModel.getDetails().getValue() != null
                                            && propertyViewModel.getDetails().getValue().getCommuteApiResponse() != null
                                            && propertyViewModel.getDetails().getValue().getCommuteApiResponse().getPlaceDetail() != null) {
                                        propertyItem.setCommute(AppUtilities.getDistanceInKm(propertyItem.getLatitude(), propertyItem.getLongitude(),
                                                propertyViewModel.getDetails().getValue().getCommuteApiResponse().getPlaceDetail().getLatitude(),
                                                propertyViewModel.getDetails().getValue().getCommuteApiResponse().getPlaceDetail().getLongitude()));
                                        propertyItem.setCommuteType(propertyViewModel.getDetails().getValue().getCommuteApiResponse().getCommuteType());
                                    }
                                    if (null != propertyItem) {
                                        // Nearby cards store the nearby page number, not the main
                                        // page number.
                                        propertyItem.setPagenumber(nearbyPage);
                                        propertyItem.setSerialNumber(ctr);
                                        propertyItem.setIsFromPropertyMainPage(true);
                                        addPropertyItem(propertyItem);
                                    } else {
                                        CrashLogger.logDebug("PlotListingfragment", "data object is null while packing");
                                    }
                                } else {
                                    CrashLogger.logDebug("PlotListingfragment", "data object is null in the loop");
                                }
                            }
                            // The end marker follows the cards when this page reported no results.
                            if (nearbyExhausted)
                                addEndOfListItem(displayItems);
                        } else {
                            CrashLogger.logDebug("PlotListingfragment", "data object is null");
                        }
                        if (getActivity() != null && isAdded()) {
                            showResults();
                        }
                    } else {
                        addEndOfListItem(displayItems);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            @Override
            public void onStringResponse(String response) {
            }

            @Override
            public String getUrl() {
                return "" + nearbyUrl;
            }

            @Override
            public void onError(VolleyError error) {
                // Nearby is just an extra feature...so, do not show message
            }
        }.postForm(0);
    }

    /**
     * Shows the list and decides the paging state: once every reported result is loaded, main
     * paging stops and endOfResults lets scrolling move on to higher-budget and nearby results.
     */
    private void showResults() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyTextView.setVisibility(View.GONE);
        emptyTextView.setCompoundDrawables(null, null, null, null);

        floatingButton.show();
        if (properties.size() > 0) {
            // E.g. a total of 40 with 40 properties loaded marks everything loaded; 20 of 40 only
            // re-enables paging.
            if (totalCount == properties.size()) {
                allLoaded = true;
                endOfResults = true;
                isLoadingMore = true;
                loadingLayout.setVisibility(View.GONE);
            } else {
                isLoadingMore = true;
            }
            adapter.notifyDataSetChanged();
        } else {
            // With no properties the list is reduced to the end marker alone.
            displayItems.clear();
            addEndOfListItem(displayItems);
            adapter.notifyDataSetChanged();
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the full property behind a higher-budget card and then opens its details, contacts its
     * owner or toggles its shortlist, as named by action.
     */
    private void fetchPropertyAndAct(final HighRentPropertyItem item, final String action, final View view) {
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
            return;
        }
        // The property is fetched by id from the plot detail endpoint.
        final String url = ApiUrls.plotV2Url + item.getId();
        new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {
            }

            @Override
            public String getUrl() {
                return "" + url;
            }

            @Override
            public void onError(VolleyError error) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                error.printStackTrace();
            }

            @Override
            public void onJsonResponse(JSONObject response) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                JSONObject dataObject = response.optJSONObject("data");
                if (dataObject != null) {
                    PropertyItem propertyItem = AppUtilities2.parsePropertyItem(dataObject);
                    if (propertyItem != null) {
                        // The action names are "Contact_Owner", "Open_Details" and, for any other
                        // value, the shortlist toggle.
                        if (action.equals("Contact_Owner")) {
                            contactOwner(propertyItem);
                        } else if (action.equals("Open_Details")) {
                            Intent myIntent = new Intent(getActivity(), PlotInDetailActivity.class);
                            Bundle b = new Bundle();
                            b.putSerializable("property", propertyItem);
                            if (isFromMetroHighlight) {
                                myIntent.putExtra("fromMetroHighlight", true);
                            }
                            if (isFromMetroLastSearchHighlight) {
                                myIntent.putExtra("fromMetroLastSearchHighlight", true);
                            }
                            myIntent.putExtras(b);
                            // The view passed in must be the high-rent card, since its image is
                            // used for the transition; only the details caller passes a view.
                            Pair<View, String> sharedElement = Pair.create(
                                    view.findViewById(R.id.high_rent_image), getActivity().getString(R.string.transition_thumbnail));
                            ActivityOptionsCompat options = ActivityOptionsCompat
                                    .makeSceneTransitionAnimation(getActivity(), sharedElement);
                            startActivityForResult(myIntent, 2, options.toBundle());
                            returnedFromDetail = true;
                        } else {
                            // Both the card and the loaded property are flipped, so the strip and
                            // the request agree on the new state.
                            if (!propertyItem.isShortListed()) {
                                logLeadEvent(propertyItem);
                            }
                            if (AppController.getInstance().loggedIn) {
                                Map<String, String> eventAttrs = new HashMap<>();
                                eventAttrs.put("propertyId", "" + propertyItem.getPropertyID());
                                eventAttrs.put("userId", "" + AppController.getInstance().userId);
                                eventAttrs.put("source", "PropertySearchPage");

                                if (propertyItem.isShortListed()) {
                                    item.setShortlisted(false);
                                    shortlistProperty(propertyItem, "unmark");
                                    eventAttrs.put("shortList", "unmark");
                                } else {
                                    item.setShortlisted(true);
                                    shortlistProperty(propertyItem, "mark");
                                    eventAttrs.put("shortList", "mark");
                                }
                                if (AppController.getInstance().listingType == 202) {
                                    eventAttrs.put("searchType", "Buy");
                                } else {
                                    eventAttrs.put("searchType", "Rent");
                                }
                                AppUtilities2.getInstance().logEventWithParams("ShortListed", eventAttrs);
                            } else {
                                AppUtilities2.getInstance().logEvent("Shortlist_UserDetailPopup");
                                // Logged-out users log in with code 9, and the returned property
                                // is marked in onActivityResult.
                                if (item != null) {
                                    startShortlistLogin(propertyItem, true);
                                }
                            }
                        }
                    }
                }
            }
        }.postForm(0);
    }

    /**
     * Marks or unmarks the card at the given position: the card is updated and redrawn first, then
     * the request is sent. An out-of-range position or a missing network does nothing.
     */
    private void shortlistAt(int position, final String action) {
        if (!displayItems.isEmpty() && position < displayItems.size()) {
            if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                return;
            }
            // The progress dialog is created and stored here.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getString(R.string.loading));
            if ("mark".equals(action)) {
                AppUtilities2.getInstance().logEvent("Shortlist_checked");
            } else {
                AppUtilities2.getInstance().logEvent("Shortlist_unchecked");
            }
            shortlistUrl = ApiUrls.shortlistUrl;
            PropertyItem item = (PropertyItem) displayItems.get(position);
            shortlistUrl = shortlistUrl + item.getPropertyID() + "/" + action;
            // Any action containing "un" unmarks.
            if (action.contains("un")) {
                item.setShortListed(false);
            } else {
                item.setShortListed(true);
            }
            adapter.notifyDataSetChanged();
            // The source tag follows this order: last-search highlight, last search, metro
            // highlight, metro search, then plain list; when adding the parameter returns null,
            // the plain list tag is used.
            if (isFromMetroLastSearchHighlight) {
                String redirectUrl = AppUtilities2.getInstance().addQueryParameter(shortlistUrl, "_nbfr", "ContinueMetroSearch_highlight");
                shortlistUrl = redirectUrl != null ? redirectUrl : shortlistUrl + "?_nbfr=list-ResidentialPlot";
            } else if (isFromMetroLastSearch) {
                String redirectUrl = AppUtilities2.getInstance().addQueryParameter(shortlistUrl, "_nbfr", "ContinueMetroSearch_list");
                shortlistUrl = redirectUrl != null ? redirectUrl : shortlistUrl + "?_nbfr=list-ResidentialPlot";
            } else if (isFromMetroHighlight) {
                String redirectUrl = AppUtilities2.getInstance().addQueryParameter(shortlistUrl, "_nbfr", "metro_highlight");
                shortlistUrl = redirectUrl != null ? redirectUrl : shortlistUrl + "?_nbfr=list-ResidentialPlot";
            } else if (fromMetroSearch) {
                String redirectUrl = AppUtilities2.getInstance().addQueryParameter(shortlistUrl, "_nbfr", "metro_list_view");
                shortlistUrl = redirectUrl != null ? redirectUrl : shortlistUrl + "?_nbfr=list-ResidentialPlot";
            } else {
                shortlistUrl = shortlistUrl + "?_nbfr=list-ResidentialPlot";
            }
            new ApiRequestHandler() {
                @Override
                public void onJsonResponse(JSONObject response) {}

                @Override
                public void onStringResponse(String response) {
                    try {
                        new JSONObject(response);
                        // The first successful mark shows the host's shortlist coachmark until the
                        // preference records it as shown.
                        if ("mark".equals(action) && !PreferenceHelper.getInstance().getBoolean3("SHORTLIST_COACH_SHOWN", false)) {
                            ResidentialPlotListingActivity activity = (ResidentialPlotListingActivity) getActivity();
                            if (activity != null) {
                                activity.showShortlistCoachmark();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public Map<String, String> buildParams() {
                    return super.buildParams();
                }

                @Override
                public String getUrl() {
                    return "" + shortlistUrl;
                }

                @Override
                public void onError(VolleyError error) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (getActivity() != null && isAdded()) {
                            AppUtilities2.getInstance().showErrorMessage("Some Error Occured!", getActivity(), 112);
                        }
                        error.printStackTrace();
                        CrashLogger.logDebug("PlotListingfragment", error.toString());
                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    }
                }
            }.postFormForString(0);
        }
    }

    /**
     * Shortlists or unshortlists a property that is not at a list position, used for higher-budget
     * cards and login results; the item is flipped and a message shown before the request is sent.
     */
    private void shortlistProperty(final PropertyItem item, final String action) {
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
            return;
        }
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.loading));
        if ("mark".equals(action)) {
            AppUtilities2.getInstance().logEvent("Shortlist_checked");
        } else {
            AppUtilities2.getInstance().logEvent("Shortlist_unchecked");
        }
        shortlistUrl = ApiUrls.shortlistUrl;
        shortlistUrl = shortlistUrl + item.getPropertyID() + "/" + action;
        // Any action containing "un" unmarks and shows the un-shortlisted message.
        if (action.contains("un")) {
            AppUtilities2.getInstance().showMessage("Property Un-Shortlisted", getActivity(), 112);
            item.setShortListed(false);
        } else {
            AppUtilities2.getInstance().showMessage("Property Shortlisted", getActivity(), 112);
            item.setShortListed(true);
        }
        if (isFromMetroLastSearchHighlight) {
            String redirectUrl = AppUtilities2.getInstance().addQueryParameter(shortlistUrl, "_nbfr", "ContinueMetroSearch_highlight");
            shortlistUrl = redirectUrl != null ? redirectUrl : shortlistUrl + "?_nbfr=list-plot";
        } else if (isFromMetroLastSearch) {
            String redirectUrl = AppUtilities2.getInstance().addQueryParameter(shortlistUrl, "_nbfr", "ContinueMetroSearch_list");
            shortlistUrl = redirectUrl != null ? redirectUrl : shortlistUrl + "?_nbfr=list-plot";
        } else if (isFromMetroHighlight) {
            String redirectUrl = AppUtilities2.getInstance().addQueryParameter(shortlistUrl, "_nbfr", "metro_highlight");
            shortlistUrl = redirectUrl != null ? redirectUrl : shortlistUrl + "?_nbfr=list-plot";
        } else if (fromMetroSearch) {
            String redirectUrl = AppUtilities2.getInstance().addQueryParameter(shortlistUrl, "_nbfr", "metro_list_view");
            shortlistUrl = redirectUrl != null ? redirectUrl : shortlistUrl + "?_nbfr=list-plot";
        } else {
            shortlistUrl = shortlistUrl + "?_nbfr=list-plot";
        }
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {}

            @Override
            public void onStringResponse(String response) {
                try {
                    new JSONObject(response);
                    // After success the adapter is told, so cards with the same id show the new
                    // state.
                    if (adapter != null) {
                        adapter.onSearchChanged(item.getPropertyID(), action);
                    }
                    if ("mark".equals(action) && !PreferenceHelper.getInstance().getBoolean3("SHORTLIST_COACH_SHOWN", false)) {
                        ResidentialPlotListingActivity activity = (ResidentialPlotListingActivity) getActivity();
                        if (activity != null) {
                            activity.showShortlistCoachmark();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public String getUrl() {
                return "" + shortlistUrl;
            }

            @Override
            public void onError(VolleyError error) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (getActivity() != null && isAdded()) {
                        AppUtilities2.getInstance().showErrorMessage("Some Error Occured!", getActivity(), 112);
                    }
                    error.printStackTrace();
                    CrashLogger.logDebug("PlotListingfragment", error.toString());
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        }.postFormForString(0);
    }

    /**
     * Posts the user's details to record a contact for the property, then acts on the reply: shows
     * the contact sheet or chat, offers plans when out of contacts, or sends the user to verify
     * their phone.
     */
    private void fetchContactAndDial(final PropertyItem item) {

        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
            return;
        }
        AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EWC_CONTACT_OWNER_SIGNIN_INITIATED);
        final String url = ApiUrls.contactActivityUrl + item.getPropertyID();

        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
            }

            // The user's email, phone, name and id are posted with the request.
            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                params.put("email", AppPreferences.getUserEmail());
                params.put("phone", AppPreferences.getUserMobile());
                params.put("name", AppPreferences.getUserName());
                params.put("userId", AppController.getInstance().userId);
                return params;
            }

            // The source tag follows the metro highlight states; otherwise list cards also send
            // their 1-based card position, e.g. serial 4 gives "&prop_card_pos=5".
            @Override
            public String getUrl() {
                String contactIntentUrl;
                if (isFromMetroLastSearchHighlight) {
                    String redirectUrl = AppUtilities2.getInstance().addQueryParameter(url, "_nbfr", "ContinueMetroSearch_highlight");
                    contactIntentUrl = redirectUrl != null ? redirectUrl : url + "?_nbfr=list-ResidentialPlot";
                } else if (isFromMetroLastSearch) {
                    String redirectUrl = AppUtilities2.getInstance().addQueryParameter(url, "_nbfr", "ContinueMetroSearch_list");
                    contactIntentUrl = redirectUrl != null ? redirectUrl : url + "?_nbfr=list-ResidentialPlot";
                } else if (isFromMetroHighlight) {
                    String redirectUrl = AppUtilities2.getInstance().addQueryParameter(url, "_nbfr", "metro_highlight");
                    contactIntentUrl = redirectUrl != null ? redirectUrl : url + "?_nbfr=list-ResidentialPlot";
                } else if (item.getIsFromPropertyMainPage()) {
                    contactIntentUrl = url + "?_nbfr=list-ResidentialPlot" + "&prop_card_pos=" + (item.getSerialNumber() + 1);
                } else {
                    contactIntentUrl = url + "?_nbfr=list-ResidentialPlot";
                }
                return contactIntentUrl;
            }

            @Override
            public void onStringResponse(String response) {
                if (response == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The "data" field is read as a string and parsed again as an object.
                    JSONObject dataObj = new JSONObject(jsonObject.getString("data"));
                    if (dataObj.has("askDetails")) {
                        AppPreferences.setAskDetail(dataObj.optBoolean("askDetails"));
                    } else {
                        AppPreferences.setAskDetail(false);
                    }
                    // The "sent" reason is appended to the contact event action.
                    String sentReason = dataObj.optString("sent");
                    final String eventCategory = GoogleAnalyticsEventCategory.EC_CONTACT_OWNER;
                    AppUtilities2.getInstance().trackContactOwnerEvent(item, eventCategory, GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ + sentReason, contactSource);
                    // Replies whose message contains "success" are split by the inner message:
                    // SENT, LIMIT_EXCEEDED, NO_PLAN_SELECTED, or the not-verified cases.
                    if (jsonObject.getString("message").contains("success")) {
                        Map<String, String> params = new HashMap<>();
                        params.put("propertyId", "" + item.getPropertyID());
                        params.put("userId", "" + AppController.getInstance().userId);
                        AppUtilities2.getInstance().logEventWithParams("ContactOwnerSuccess", params);
                        // A sent contact is marked on the item, the card is redrawn and the
                        // activity result carries "Message Sent".
                        if (dataObj.getString("message").equals("SENT")) {
                            item.setContactedStatusDetails(true);
                            // This is to highlight contacted Property items.
                            if (clickedPosition >= 0 && clickedPosition < displayItems.size()) {
                                adapter.notifyItemChanged(clickedPosition);
                            }
                            AppUtilities2.getInstance().logEvent("ContactOwner_sent");
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("message", "Message Sent");
                            if (getActivity() != null)
                                getActivity().setResult(Activity.RESULT_FIRST_USER, returnIntent);
                            // A property not yet in the contacted map clears that map and the
                            // cached profile contacts, so both are fetched fresh.
                            if (!AppController.getInstance().contactedProperties.containsKey(item.getPropertyID())) {
                                AppController.getInstance().contactedProperties.clear();
                                AppUtilities2.getInstance().clearRequestCache(ApiUrls.userProfileContactsUrl);
                            }
                            // Live properties open chat when both the chat-via-contact flag and
                            // the configuration allow it; otherwise the contact sheet is shown
                            // with the user's plan.
                            if (item.isLive() && chatViaContact && AppPreferences.getConfiguration().getShouldDisplayHybridChat()) {
                                AppUtilities2.getInstance().openChat(getActivity(), "Interaction_listpage", item.getPropertyID());
                            } else {
                                ContactOwnerFragment.Companion.newInstanceForProperty(item, "", dataObj.optString("userPlan"))
                                        .show(getChildFragmentManager(), ContactOwnerFragment.class.getCanonicalName());
                            }
                            AppUtilities2.getInstance().sendEvent(eventCategory, "Sent-Plot", new HashMap<>());
                            logContactEvent(item, eventCategory, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_LIST_PLOT);
                            saveGeofence(item);
                            // A geofence is always saved after a sent contact; the contacted
                            // status is fetched only for properties that are not live.
                            if (!item.isLive()) fetchContactedStatus(item);

                        } else if (dataObj.getString("message").equals("LIMIT_EXCEEDED")) {
                            // if contact error due to ctc limit exceeded and it's paid Plot property
                            if (getConfig() != null && getConfig().getPropertyCategory().contains(AppUtilities.instance.getPropertyTypeName()) && getConfig().getActive() == 1 && getAppKey() != null && getLiveViewModel() != null) {
                                // The live view model prompt appears only when the configuration
                                // covers this property type and is active.
                                getLiveViewModel().showIfNotActive(getAppKey());
                            }
                            showOocPlanDialog();

                            AppUtilities2.getInstance().logEvent("ContactOwner_upgradeplan");
                            AppUtilities2.getInstance().sendEvent(eventCategory, "OOC-Plot", new HashMap<>());
                            logContactEvent(item, eventCategory, "plan_list_contact_Plot");
                        } else if (dataObj.getString("message").equals("NO_PLAN_SELECTED")) {
                            // No plan selected also opens the plan sheet, logged as a choose-plan
                            // event.
                            showOocPlanDialog();

                            AppUtilities2.getInstance().logEvent("ContactOwner_chooseplan");
                            AppUtilities2.getInstance().sendEvent(eventCategory, "OOC-Plot", new HashMap<>());
                            logContactEvent(item, eventCategory, "plan_list_contact_Plot");
                        } else {
                            AppUtilities2.getInstance().logEvent("ContactOwner_underprocess");
                            // Broker-unverified replies open the success screen with a
                            // pending-details message, and the two phone-unverified replies open
                            // the number change screen, the NRI one passing a missed-call number.
                            if (dataObj.getString("message").contains("BROKER_NOTVERIFIED")) {
                                AppUtilities2.getInstance().sendEvent(eventCategory, "UnderProcess-Plot", new HashMap<>());
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("message", "");
                                getActivity().setResult(Activity.RESULT_FIRST_USER, returnIntent);
                                ContactOwnerSuccessActivity.startWithProperty(getActivity(), item, "Owner details will be sent to your email/mobile soon", dataObj.optString("message"), ownerContacted, dataObj.optString("userPlan"), false);
                            } else if ("PHONE_NOTVERIFIED".equals(dataObj.getString("message"))) {
                                Intent intent = new Intent(getActivity(), ChangeMobileNumberActivity.class);
                                startActivity(intent);
                            } else if ("PHONE_NOTVERIFIED_NRI".equals(dataObj.getString("message"))) {
                                Intent intent = new Intent(getActivity(), ChangeMobileNumberActivity.class);
                                intent.putExtra("NRI_MISSED_CALL", dataObj.optString("nriContactNumber"));
                                startActivity(intent);
                            }
                        }
                    } else if (jsonObject.getString("message").contains("Unknown account")) {
                        jsonObject.getString("message");
                        // An unknown-account reply shows an alert whose OK sets activity result
                        // 12.
                        AlertDialog alertDialog = new AlertDialog.Builder(
                                getActivity()).create();
                        alertDialog
                                .setMessage("Information mismatch,Go to login screen");
                        alertDialog.setButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        getActivity().setResult(12);
                                    }
                                });
                        alertDialog.show();
                    }
                    // The slide transition is applied after any reply that parsed, whatever the
                    // branch.
                    getActivity().overridePendingTransition(
                            R.anim.activity_slidein_bottom,
                            R.anim.activity_slideout_bottom);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            @Override
            public void onError(VolleyError error) {
                try {
                    // Errors are reported only while the fragment is attached.
                    if (getActivity() != null && isAdded()) {
                        CrashLogger.logError("qa_user", "onResponse error" + error.getMessage());
                        // An error without a message shows a server error and stops there.
                        if (error.getMessage() == null) {
                            AppUtilities2.getInstance().showErrorMessage("Server Error,Please try again", getActivity(), 60);
                            return;
                        }
                        // A refused connection sets the activity result message so the caller can
                        // report it.
                        if (error.getMessage().contains("refused")) {
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("message", "conection error, please try again");
                            getActivity().setResult(Activity.RESULT_FIRST_USER, returnIntent);
                        }
                    }
                    error.printStackTrace();
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        }.postFormForString(0);
    }

    /**
     * Dials the owner at once when a contact record for the property is cached locally and the
     * property is not sponsored; otherwise checks the remote contacted state.
     */
    private void dialOwnerIfContacted(PropertyItem item) {
        AppUtilities2.getInstance().trackContactOwnerClick(item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_LIST_PAGE_CONTACT_OWNER_ + "plot");
        LocalDatabase localDatabase = LocalDatabase.getInstance();
        localDatabase.openReadDatabase();
        ContactInterest interest = localDatabase.getOwnerInterest(item.getPropertyID());
        CrashLogger.logVerbose("PlotListingfragment", " owner detail " + interest);
        localDatabase.closeDatabase();
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        if (interest != null && !item.isIssponsored()) {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            callIntent.setData(Uri.parse("tel:" + interest.getPhoneNumber()));
            startActivity(callIntent);
        } else {
            checkContactedAndContinue(item);
        }
    }

    /**
     * Looks up the user's contact entry for the property in the realtime database under a blocking
     * dialog: an existing entry loads the owner info, a missing entry or failed read records a new
     * contact.
     */
    private void checkContactedAndContinue(final PropertyItem item) {
        CrashLogger.logError("qa_user", "checkIfContactedAlreadyAndContinue");
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The path is "users/<userId>/contacts/<propertyId>", read once.
        FirebaseDatabase.getInstance().getReference("users/@userID/contacts"
                .replace("@userID", AppPreferences.getUserId()))
                .child(item.getPropertyID())
                .addListenerForSingleValueEvent(new ValueEventListener() {

                    // A failed read falls back to recording the contact as if none existed.
                    @Override
                    public void onCancelled(DatabaseError firebaseError) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        CrashLogger.logDebug("PlotListingfragment", "read failed: " + firebaseError.getMessage());
                        fetchContactAndDial(item);
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // A non-null value means this user already contacted the owner.
                        if (dataSnapshot.getValue() != null) {
                            fetchOwnerInfo(item);
                        } else {
                            Map<String, String> params = new HashMap<>();
                            params.put("source", "listFragment");
                            AppUtilities2.getInstance().sendEvent("cne_custom_event", "SKIPPED_IS_CONTACTED_API", params);
                            fetchContactAndDial(item);
                        }
                    }
                });
    }

    /**
     * Loads the owner's contact details for an already contacted property, caches them locally and
     * opens the dialer when a SIM is ready; if the reply says not contacted, the contact is
     * recorded instead.
     */
    private void fetchOwnerInfo(final PropertyItem item) {
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
            return;
        }
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public String getUrl() {
                return ApiUrls.contactActivityUrl + item.getPropertyID();
            }

            @Override
            public void onStringResponse(String response) {
                try {
                    JSONObject data = new JSONObject(response).optJSONObject("data");
                    if (data != null) {
                        CrashLogger.logVerbose("PlotListingfragment", "owner contact info: " + data.toString());
                        // Only contacted replies carry owner details worth caching, so later taps
                        // dial from the local record.
                        if (data.optBoolean("contacted")) {
                            String contactedTime = data.optString("contacted_time");
                            String email = data.optString("owner_email");
                            String phone = data.optString("owner_phone");
                            String propertyDetail = item.getRent() + ", " + item.getPropertyTitle();
                            ContactInterest interest = new ContactInterest(item.getPropertyID(), propertyDetail, "", data.optString("owner_name"), phone, email, ContactInterest.PersonType.OWNER, contactedTime);
                            LocalDatabase localDatabase = LocalDatabase.getInstance();
                            localDatabase.openWriteDatabase();
                            localDatabase.insertContactInterest(interest);
                            localDatabase.closeDatabase();
                            // Without a ready SIM the number is only logged.
                            if (AppUtilities2.isSimReady(getActivity())) {
                                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                callIntent.setData(Uri.parse("tel:" + phone));
                                startActivity(callIntent);
                            } else {
                                CrashLogger.logDebug("PlotListingfragment", "No Sim detected to call: " + phone);
                            }

                        } else {
                            fetchContactAndDial(item);
                        }
                        // The visit schedule in the reply is stored whether or not the owner was
                        // contacted.
                        boolean slotBooked = data.optBoolean("slotBooked");
                        PropertyScheduleData scheduleData = new PropertyScheduleData(
                                data.optString("visitId"), data.optString("tenantVisitDate"), data.optString("tenantVisitTime"), data.optString("tenantVisitDay"),
                                data.optString("timeSlotMessage"), item.getPropertyID(), data.optString("tenantVisitState"), slotBooked);

                        LocalDatabase localDatabase = LocalDatabase.getInstance();
                        localDatabase.openWriteDatabase();
                        localDatabase.insertPropertySchedule(scheduleData);
                        localDatabase.closeDatabase();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }
        }.postFormForString(0);
    }

    /**
     * Fetches the contacted state after a successful contact of a non-live property, dials the
     * owner when the reply asks for it and stores the owner's name for feedback.
     */
    private void fetchContactedStatus(final PropertyItem item) {
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
            return;
        }
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public String getUrl() {
                return ApiUrls.contactActivityUrl + item.getPropertyID();
            }

            @Override
            public void onStringResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (getActivity() != null) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            // Kept in ownerContacted for the broker-unverified success screen.
                            ownerContacted = data.optBoolean("contacted");
                            // Dialing happens only when the owner was contacted and the reply
                            // includes "redirectToDialler".
                            if (ownerContacted && data.has("redirectToDialler")) {
                                String phone = data.optString("owner_phone");
                                AppUtilities2.dialNumber(getActivity(), phone);
                            }
                            // Has effect only if saveGeofence already created a feedback entry for
                            // this property.
                            saveOwnerName(item.getPropertyID(), data.optString("owner_name"));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }
        }.postFormForString(0);
    }

    /**
     * Records the contact time once per property, stores a feedback entry for it and starts the
     * geofence component with its id and location, then logs geofence events.
     */
    void saveGeofence(PropertyItem item) {
        Intent intent = new Intent(getActivity(), GeofenceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", item.getPropertyID());
        bundle.putString("lat", "" + item.getLatitude());
        bundle.putString("lng", "" + item.getLongitude());
        // The first interaction time is kept: later contacts with the same property do not
        // overwrite it.
        Map<String, Long> addedTimes = AppPreferences.getPropertyInteractedTime();
        if (!addedTimes.containsKey(item.getPropertyID())) {
            addedTimes.put(item.getPropertyID(), System.currentTimeMillis());
            AppPreferences.savePropertyInteractedTime(addedTimes);
        }
        // The feedback entry is replaced on every contact.
        Map feedbackItems = AppPreferences.getPropertyDataContactedGeofenced();
        // Only the title text before the first comma is stored, e.g. "Plot in Baner, Pune" gives
        // "Plot in Baner".
        feedbackItems.put(item.getPropertyID(),
                new PropertyFeedbackItemToAsk(item.getPropertyID(), AppPreferences.getUserId(), item.getTitle().split(",")[0],
                        item.getStreet(), "", "" + item.getRent(), "" + item.getThumbnail(),
                        (ArrayList) item.getPhotosAsList(PropertyItem.ImageType.MEDIUM)));
        AppPreferences.savePropertyDataContactedGeofenced(feedbackItems);
        intent.putExtras(bundle);
        // The geofence component is started with startService from the host activity.
        getActivity().startService(intent);
        AppUtilities2.getInstance().sendEvent(GoogleAnalyticsEventCategory.EC_GEOFENCING, "Geofencing Added", new HashMap<>());
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("userId", AppPreferences.getUserId());
        eventParams.put("propertyId", item.getPropertyID());
        eventParams.put("eventTime", AppUtilities2.formatTimestamp(System.currentTimeMillis()));
        eventParams.put("from", "detail");
        AppUtilities2.getInstance().sendEventWithProperties(GoogleAnalyticsEventCategory.EC_GEOFENCE_ENTER_EXIT, "Created_Detail", eventParams, eventParams);
    }

    /**
     * Appends a property card, then at most one carousel and one ad after it, chosen by how many
     * properties are now listed; any exception, such as a card position that is not a number, is
     * logged and ends the ad checks for this card.
     */
    void addPropertyItem(PropertyItem item) {
        try {
            // Both lists grow together, so properties.size() is the 1-based count used for ad
            // placement.
            properties.add(item);
            displayItems.add(item);
            DynamicAdServiceViewDataWrapper carousel = customCarousel;
            // The carousel goes in when its serial number matches the count rule in
            // shouldInsertAd.
            if (carousel != null && carousel.getAdType() != null && customCarousel.getAdType().equalsIgnoreCase("Custom_Carousel")
                    && shouldInsertAd(customCarousel.isRepeating(), customCarousel.getSerialNumber())) {
                // The insert index is looked up from the carousel's serial number in displayItems,
                // and the carousel goes one after it.
                int index = AppUtilities2.getInstance().getAdInsertIndex(customCarousel.getSerialNumber(), displayItems) + 1;
                displayItems.add(index, customCarousel);
            }
            // Slots are checked in order and the first match is the only one inserted for this
            // card.
            for (int i = 0; i < dynamicAdSlots.size(); i++) {
                DynamicAdsRequiredData data = dynamicAdSlots.get(i);
                // Slots whose ad name contains "get_alert" become alert items carrying the slot's
                // tracking fields; others are inserted as the slot data itself.
                if (data.getAdName().toLowerCase().contains("get_alert")
                        && shouldInsertAd(data.isRepeating(), Integer.parseInt(data.getCardPosition()))) {
                    GetAlertsItem alertsItem = new GetAlertsItem("");
                    alertsItem.setPageNumber(pageNumber);
                    alertsItem.setSerialNumber(properties.size());
                    alertsItem.setGaName(data.getGaName());
                    alertsItem.setGaCategory(data.getGaCategory());
                    alertsItem.setName(data.getAdName());
                    alertsItem.setAdSpaceName(data.getAdSpaceName());
                    alertsItem.setAdId(data.getAdId());
                    alertsItem.setAdSpaceId(data.getAdSpaceId());
                    displayItems.add(alertsItem);
                    return;
                }
                if (shouldInsertAd(data.isRepeating(), Integer.parseInt(data.getCardPosition()))) {
                    displayItems.add(data);
                    return;
                }
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Sends an ad click as query parameters: position, partition and offset, with the ad space
     * name URL-encoded. The pi parameter carries the propertyId argument, which ad callers fill
     * with an ad name or message.
     */
    void sendClickAnalytics(String position, String partition, String offset, String adSpaceName, String adSpaceId, String propertyId, String adId) {
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
            return;
        }
        // The URL is kept in the shared field, and the request reads it when it builds its URL.
        analyticsUrl = "https://www.property-portal.example/analytics/bk?";
        analyticsUrl = analyticsUrl + "po=" + position + "&pa=" + partition + "&ppo=" + offset + "&pi=" + propertyId + "&ad_space_name=" + Uri.encode(adSpaceName) + "&ad_id=" + adId
                + "&ad_space_id=" + adSpaceId;
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {}

            @Override
            public void onStringResponse(String response) {}

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public String getUrl() {
                return "" + analyticsUrl;
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                error.printStackTrace();
            }
        }.postFormForString(0);
    }

    /**
     * Sends an impression for a property card or banner, with its position split into partition
     * and offset and the current search as a query string.
     */
    void sendImpressionAnalytics(String position, String partition, String offset, String propertyId, String type, AdDetail adDetail) {
        Log.d("PlotListingfragment",
                "callImpressionApi: po: " + position + " pa:  " + partition + " ppo : " + offset + " propertyId: " + propertyId + " type: " + type);
        String searchQuery = "";
        // The search query names the multi-locality params or the place id, followed by the filter
        // query without "?"; any failure leaves it empty.
        try {
            searchQuery = "nbPlace=" + (searchData.isMultiLocalitySearch() ? searchData.getSearchParams() : searchData.getPlaceId()) + "&"
                    + filterQuery.replace("?", "");
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        analyticsUrl = "https://www.property-portal.example/analytics/pi?";
        // Banner impressions add their ad id, ad space id and encoded ad space name when ad
        // details exist.
        if ("banner".equals(type) && adDetail != null) {
            analyticsUrl = analyticsUrl + "po=" + position + "&pa=" + partition + "&ppo=" + offset + "&sq=" + searchQuery + "&pi=" + propertyId + "&type=" + type + "&ad_id="
                    + adDetail.getAdId() + "&ad_space_id=" + adDetail.getAdSpaceId() + "&ad_space_name="
                    + Uri.encode(adDetail.getAdSpaceName());
        } else {
            analyticsUrl = analyticsUrl + "po=" + position + "&pa=" + partition + "&ppo=" + offset + "&sq=" + searchQuery + "&pi=" + propertyId + "&type=" + type;
        }
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {}

            @Override
            public void onStringResponse(String response) {}

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public String getUrl() {
                return "" + analyticsUrl;
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                error.printStackTrace();
            }
        }.postFormForString(0);
    }

}
