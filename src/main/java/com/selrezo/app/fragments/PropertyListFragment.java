/*
 * Loads a property search page by page into one mixed list and routes every tap on that list. The
 * first load starts in onActivityCreated: fetchDynamicAds reads the ad setup and then, on reply or
 * on error, calls refreshList. refreshList resets paging, rebuilds searchUrl and asks the
 * activity-scoped PropertyInDetailViewModel to load, and its details update reaches
 * fetchProperties through the observer set in onCreate. Scrolling first pages through the main
 * search, guarded by requestPending and pageNumber. Once showList sets isEndReached, scrolling
 * moves to the high-rent and nearby requests, guarded by hasMorePages, canLoad, isBusy and
 * itemCounter. Carousel blocks arrive from separate requests and are spliced into listItems at
 * configured positions. Contact, shortlist, photo and note actions may pass through sign-in or
 * permission screens and then resume in onActivityResult or onRequestPermissionsResult, chosen by
 * request code.
 */
package com.selrezo.app.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.HybridGenericActivity;
import com.selrezo.app.activities.NBSingleSignUpFlowActivity;
import com.selrezo.app.activities.PropertyListingActivity;
import com.selrezo.app.adapters.PropertyListAdapter4;
import com.selrezo.app.models.DynamicAdServiceViewDataWrapper;
import com.selrezo.app.models.EndOfList;
import com.selrezo.app.models.GetWhatsappAlert;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.LocalityObjForSearch;
import com.selrezo.app.models.PropertyFeedbackItemToAsk;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertySearchData;
import com.selrezo.app.models.dynamic_ads.DynamicAdsRequiredData;
import com.selrezo.app.newnobroker.propertydetails.PropertyInDetailViewModel;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.LoginSignupEnum;
import com.selrezo.app.utilities.PreferenceHelper;
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.custom_views.ScrollAwareRecyclerView;

import callbacks2.IndexEventListener;
import callbacks2.LoadListener;
import callbacks2.StringListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import com.android.volley.Request;
import com.selrezo.app.activities.NBOwnerContactSignupNewFlow;
import com.selrezo.app.activities.OwnerDetails;
import com.selrezo.app.models.ContactInterest;
import app.contacts.LocalDatabase;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import android.app.AlertDialog;
import android.content.DialogInterface;
import com.selrezo.app.activities.BuyerPlansActivity;
import com.selrezo.app.activities.ChangeMobileNumberActivity;
import com.selrezo.app.activities.ContactOwnerSuccessActivity;
import com.selrezo.app.activities.NbMyPlanActivity;
import com.selrezo.app.models.PropertyScheduleData;
import com.selrezo.app.utilities.AppUtilities;
import app.plans.ContactOwnerFragment;
import android.os.Handler;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.selrezo.app.models.BannerPager;
import com.selrezo.app.models.CommuteApiResponse;
import com.selrezo.app.models.DynamicAdServiceViewData;
import com.selrezo.app.models.ScheduleVisitComponent;
import com.selrezo.app.models.UserProfileLiteResponse;
import com.selrezo.app.models.dynamic_ads.AdditionalData;
import com.selrezo.app.models.dynamic_ads.AdsData;
import com.selrezo.app.models.dynamic_ads.ComponentData;
import com.selrezo.app.models.dynamic_ads.Data;
import com.selrezo.app.models.dynamic_ads.DynamicAdsModel;
import java.util.Arrays;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import com.selrezo.app.activities.PropertyInDetailActivity;
import com.selrezo.app.models.HighRentPropertiesItem;
import com.selrezo.app.models.HighRentPropertyItem;
import com.selrezo.app.models.NearbyProperties;
import com.selrezo.app.models.RecPropertyItem;
import com.selrezo.app.models.RecommendationPropertiesItem;
import com.selrezo.app.activities.PostUrRequirementActivity;
import com.selrezo.app.models.BuilderListItem;
import com.selrezo.app.models.PremiumPropertiesItem;
import com.selrezo.app.models.SimilarPropertiesItem;
import com.selrezo.app.models.SocietiesListItem;
import com.selrezo.app.models.SocietyItem;
import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import com.selrezo.app.activities.ScheduleVisitActivity;
import com.selrezo.app.addnotes.data.model.Note;
import com.selrezo.app.adapters.OnServiceClickListener;
import com.selrezo.app.models.AdDetail;
import com.selrezo.app.models.BuilderItem;
import com.selrezo.app.models.Visit;
import com.selrezo.app.utilities.DeeplinkHandler;
import com.selrezo.app.utilities.MetroHelper;
import com.squareup.picasso.Picasso;
import callbacks2.BuilderListener;
import callbacks2.HighRentItemListener;
import callbacks2.PropertyActionListener;
import callbacks2.PropertyItemListener;
import callbacks2.RecPropertyListener;
import callbacks2.StringListener2;
import app.notes.NoteEditorSheet;
import app.notes.NoteListener;
import com.squareup.picasso.OkHttp3Downloader;
import com.selrezo.app.models.BuilderItemResponse;
import com.selrezo.app.models.BuyPlanItem;
import com.selrezo.app.models.GetAlertsItem;
import com.selrezo.app.models.HybridBottomSheet;
import app.geofence.GeofenceActivity;
import java.nio.charset.StandardCharsets;
import android.animation.Animator;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.selrezo.app.activities.NBFilterForProperties;
import com.selrezo.app.features.listingPage.models.LiveDataWrapper;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Displays a list of properties: the search results from PropertyListingActivity's searchData in a
 * RecyclerView. It loads further pages as the user nears the end, slides the activity's bottom bars
 * away while scrolling down, reports card impressions, and handles results from screens started
 * from the cards. propertyItems holds parsed properties, while listItems mixes them with the nearby
 * header, high-rent carousel, recommendation block and end-of-list marker in display order.
 * setupAdapter wires every card, carousel, ad and service tap to navigation, shortlist, contact and
 * analytics calls. Static accessors let the anonymous request handlers and other classes in this
 * package reach private fields and methods.
 */
public class PropertyListFragment extends HiltBaseFragment {

    /**
     * Ids of shortlisted properties. The set is static, so every instance of this fragment shares
     * it. The observer registered in onResume empties it and refills it from the view model's
     * saved ids, then refreshes the whole adapter so cards can show the new state.
     */
    public static Set<String> shortlistedIds = new HashSet<>();

    /**
     * Static set that fetchProperties replaces, rather than merges into, whenever a successful
     * reply carries a non-empty topPropertyId string. The comma-separated ids in that string
     * become its entries.
     */
    public static Set<String> pendingIds = new HashSet<>();

    /**
     * Second text view of the card whose photo-request control was tapped last. onPropertyBound
     * stores it, and requestPhotos' success path hides it when it is still present.
     */
    TextView photoRequestSubtext;

    String pageTitle;

    /**
     * Host activity cast to IndexEventListener, assigned in onAttach only when the context
     * implements that interface, so it stays null otherwise. fetchProperties and onScrolled call
     * onIndex(101) on it.
     */
    private IndexEventListener      eventListener;

    /**
     * Root content view of this fragment's layout; showEmptyState recolours its background.
     */
    private RelativeLayout contentLayout;

    /**
     * Despite its name, onScrolled stores the adapter position of the first visible row here. It
     * is compared with loginPopupLimit and added to visibleChildCount for both end-of-list tests.
     */
    int visibleItemCount;

    /**
     * Item count of the layout manager, refreshed on every scroll event and used as the
     * end-of-list bound for both paging paths.
     */
    int totalItemCount;

    int firstVisibleItem;

    /**
     * Analytics URL buffer shared by trackAdClick and sendImpressionTracking. Each method writes
     * it and then creates a request whose getUrl reads the field back.
     */
    String filterQuery;

    /**
     * Set through setListener2. After every first-page reply, whatever its status, fetchProperties
     * calls its onLoad when it is not null.
     */
    private LoadListener listPresenter;

    /**
     * Search endpoint with filters. buildSearchUrl builds it, and it is then edited in place:
     * fetchProperties adds or swaps the pageNo value, onSave replaces the price or rent value, and
     * a 501 reply swaps it for a point search. The premium, builder and society requests derive
     * their own URLs from it.
     */
    public String searchUrl = "";

    /**
     * Callback set by setCallback; onSave passes lastSearchKey to its onString after starting a
     * reload.
     */
    private StringListener apiHelper;

    /**
     * Value sent as the listPage query parameter by fetchBuilders. It keeps its previous value
     * when listingType is none of 201 to 204.
     */
    String fallbackUrl;

    /**
     * Shared progress dialog. The shortlist, photo and Firebase contact paths each replace it with
     * a new one, request handlers read it through getProgressDialog and dismiss it only when it is
     * showing, and onDestroy dismisses it and drops the reference.
     */
    private ProgressDialog progressDialog;

    // ─── Core: Views and listeners ────────────────────────────────────────────
    private ScrollAwareRecyclerView recyclerView;

    /**
     * Created in setupAdapter around the same listItems object, so rows added to listItems appear
     * once a notify call reaches the adapter.
     */
    private PropertyListAdapter4 adapter;

    /**
     * Built on the first setupAdapter call with an OkHttp downloader and passed to the adapter;
     * onDestroy shuts it down.
     */
    private Picasso picasso;

    /**
     * Floating button looked up in the host activity's view tree, not this fragment's. showList
     * shows it, the error, empty and message states hide it, and a tap opens the filter screen.
     */
    FloatingActionButton fab;

    /**
     * Count label; showEmptyState shows it and showMessage hides it.
     */
    TextView countText;

    // ─── Search config ────────────────────────────────────────────────────────
    private PropertySearchData searchData;

    /**
     * Error label; showError fills it with a message and a drawable above the text, and showList
     * and showEmptyState hide it again.
     */
    TextView errorText;

    /**
     * Subtitle shown in the empty state; showMessage reuses it for free text such as the loading
     * message that refreshList puts up.
     */
    TextView emptySubtitle;

    /**
     * Photo-request label of the card tapped last. requestPhotos compares its text with the string
     * its own success path writes into it, and returns without a request when they match.
     */
    TextView                   photoRequestTextView;

    /**
     * Only the parsed properties, in arrival order across main and nearby pages. addDynamicAds
     * appends here and to listItems together, so this size is the running property count that ad
     * positions and serial numbers are measured against.
     */
    List<PropertyItem> propertyItems = new ArrayList<>();

    /**
     * Adapter rows in display order: properties, headers, carousels, ads and trailer markers. The
     * adapter holds this same object, so it is edited in place; the notes refresh in onCreate is
     * the one place that replaces it and hands the new list to the adapter.
     */
    List<Object> listItems = new LinkedList<>(); // items shown in the list

    /**
     * Page of the main search, starting at 1. onScrolled increments it before requesting the next
     * page, and fetchProperties writes it into searchUrl and stamps it on each parsed item and
     * carousel.
     */
    int pageNumber = 1;

    /**
     * Read through isMidSearchMode and written through setInitialized. fetchHighRentProperties
     * sets it once it adds a high-rent carousel, after which nearby paging calls fetchPropertyPage
     * directly; onSave clears it so the high-rent request runs again.
     */
    private boolean endReached = false;

    /**
     * One-shot marker written by onRecPropertyAction from its flag. While it is set,
     * requestOwnerContact's getUrl tags the contact as coming from the recommendation carousel and
     * clears it in the same call.
     */
    private boolean loadingMore = false;

    /**
     * Gate for the nearby paging path in onScrolled, read through canLoadMorePages. onScrolled
     * clears it when it starts a nearby request, fetchPropertyPage sets it again only when the
     * reply has a positive count, and fetchProperties sets it at the start of each main request.
     */
    private boolean canLoad       = true;

    /**
     * Gate for the main paging path. showList sets it after a reply with properties and onScrolled
     * clears it when it requests the next page, so at most one main page request starts per reply.
     * fetchPropertyPage and the guest branch of fetchProperties also set it.
     */
    private boolean requestPending = false;

    int startIndex = 0;

    int endIndex = 0;

    private int retryCount = 0;

    /**
     * Accumulates AppController's extraFilter in buildSearchUrl; the accumulated value is what
     * gets appended to extraParams.
     */
    private String extraQuery = "";

    public String sourceTag = "";

    int clickedPosition = -1;

    boolean isScrolling = false;

    boolean firstLoad               = true;

    private final int maxItems;

    private final int pageLimit;

    /**
     * Set one second after a successful notes sign-in (request 33). The next details update then
     * reopens the note editor instead of fetching a page, and the observer clears it.
     */
    boolean isPendingRefresh;

    /**
     * True while no bar animation is running: every animation start clears it and every end sets
     * it. onScrolled reads it through isSearchAllowed and starts no new slide while it is false.
     */
    boolean barsIdle;

    /**
     * The one end-of-list marker instance. Because the same object is always added, the contains
     * check in addEndOfList keeps it to a single row.
     */
    private EndOfList       endOfList;

    /**
     * The one alert row instance, added at most once by addWhatsappAlert for the same reason.
     */
    private GetWhatsappAlert whatsappAlert;

    /**
     * When true, onHiddenChanged reloads the list as the fragment becomes visible. It starts true,
     * setPendingSearchData sets it, and refreshList clears it after a reload has been started.
     */
    private boolean contactMade;

    private Map<String, String> filterParams;

    /**
     * Non-carousel ad definitions that fetchDynamicAds appends. After every property,
     * addDynamicAds scans them in order and inserts at most one.
     */
    private List<DynamicAdsRequiredData> dynamicAds;

    /**
     * Read from preferences in onActivityCreated. On a SENT contact reply, a live property opens
     * hybrid chat only when this flag and the remote configuration both allow it.
     */
    boolean hybridChatAllowed;

    /**
     * Source label attached to contact analytics. It defaults to "list", and the card, premium,
     * similar and recommendation handlers overwrite it before starting a contact.
     */
    private String contactSource;

    /**
     * Budget text taken from the high-rent reply's budgetRange. While non-empty, fetchProperties
     * goes back to page 1 and clears listItems on success, and the high-rent URL and onSave write
     * it into the price or rent parameter; refreshList resets it to empty.
     */
    private String lastSearchKey;

    /**
     * First-visible position at which onScrolled fires its one-time popup event. It is read from
     * preferences once, with a default of 7.
     */
    private final int loginPopupLimit;

    /**
     * Position of the first fully visible row at the last scroll event. It is -1 before the first
     * event and again whenever no row was fully visible; read through getLastShortlistIndex.
     */
    private int lastFirstPosition;

    /**
     * Position of the last fully visible row at the last scroll event, read through
     * getLastFeedbackIndex to move feedbackCount.
     */
    private int  firstVisiblePosition;

    /**
     * Running count of rows scrolled into view, read through getMaxItems and written through
     * setScrollState by onScrolled.
     */
    private int feedbackCount;

    /**
     * Set through setFromPush once the scroll popup has fired, so it fires at most once per
     * fragment instance.
     */
    private boolean isFeedbackShown;

    /**
     * Custom carousel built by fetchDynamicAds. addDynamicAds inserts this same object whenever
     * its position rule matches, and a later carousel in the same reply replaces an earlier one.
     */
    DynamicAdServiceViewDataWrapper dynamicAdWrapper;

    /**
     * Despite its name, this holds the nearby-properties URL that fetchPropertyPage builds and
     * that request's getUrl returns.
     */
    String adTitle;

    /**
     * Set true by fetchRecommendations after a reply with more than three items, whether or not a
     * block was inserted, and false after a reply with three or fewer. loadTopBuilders reads it to
     * pick its card position, so the result depends on which reply arrives first.
     */
    boolean hasRecommendations;

    /**
     * Contacted flag from loadContactDetails, read through isFiltered and passed to the success
     * screen in the broker-not-verified case.
     */
    boolean dialerRedirect;

    /**
     * Adapter position of the card whose notes control was tapped; the post-sign-in notes refresh
     * reopens the editor at this position.
     */
    int notesPosition;

    /**
     * URL of the latest shortlist toggle. Both toggle methods rebuild it from ApiUrls.shortlistUrl
     * before each request, and each request reads it back in getUrl.
     */
    private String shortlistUrl;

    boolean isHeaderVisible;

    /**
     * Sets defaults for the fields above. loginPopupLimit is read from preferences here, so a
     * changed preference only applies to instances created afterwards.
     */
    public PropertyListFragment() {
        maxItems = 2;
        pageLimit = 33;
        barsIdle = true;
        endOfList = new EndOfList("");
        whatsappAlert = new GetWhatsappAlert();
        contactMade = true;
        filterParams = new HashMap<>();
        dynamicAds = new ArrayList<>();
        hybridChatAllowed = false;
        contactSource = "list";
        lastSearchKey = "";
        appendMode = false;
        loginPopupLimit = AppPreferences.getInt2("listingLoginPopupLimit", 7);
        lastFirstPosition = -1;
        firstVisiblePosition = -1;
        feedbackCount = 0;
        isFeedbackShown = false;
        dynamicAdWrapper = null;
        adTitle = "";
        hasRecommendations = false;
        dialerRedirect = false;
        notesPosition = -1;
        shortlistUrl = ApiUrls.shortlistUrl;
        isHeaderVisible = false;
    }

    /**
     * Lets onScrolled choose, for each nearby page, between starting with the high-rent request
     * and going straight to fetchPropertyPage.
     */
    static boolean isMidSearchMode(PropertyListFragment fragment) {
        return fragment.endReached;
    }

    /**
     * Used by fetchProperties on the first page to start the premium carousel request.
     */
    static void loadListingCarousel(PropertyListFragment fragment) {
        fragment.loadPremiumProperties();
    }

    /**
     * Logs a failed request and sends an analytics event with the error's message, plus a second
     * event with the HTTP status code when a network response exists. A null error is ignored.
     */
    private void handleVolleyError(VolleyError error) {
        if (error == null) {
            return;
        }
        CrashLogger.logException(error);
        AppUtilities2.getInstance().trackEvent("volley_error", "lpe_" + error.getLocalizedMessage());
        if (error.networkResponse != null) {
            AppUtilities2.getInstance().trackEvent("volley_error", "lpe_" + error.networkResponse.statusCode);
        }
    }

    static boolean isRequestPendingFlag(PropertyListFragment fragment) {
        return fragment.requestPending;
    }

    /**
     * Used by fetchProperties on the first page of a buy search to start the builders carousel
     * request.
     */
    static void refreshCarousel(PropertyListFragment fragment) {
        fragment.loadTopBuilders();
    }

    /**
     * Records interest in a property. Signed-in users produce an add-to-cart event carrying a
     * one-element JSON array of the id; guests produce a Lead event naming the list page. Any
     * exception, such as a missing product type, is logged and swallowed so the calling tap still
     * completes.
     */
    private void trackPropertyClick(PropertyItem item) {
        try {
            if (AppController.getInstance().isLoggedIn) {
                JSONArray array = new JSONArray();
                array.put(item.getPropertyID());
                // Category from productTypeId: 202 gives Buy, 203 gives PG, and every other value
                // gives Rent.
                AppUtilities2.logAddToCartEvent("product", AppController.getInstance().productTypeId == 202 ? "Buy" :
                                AppController.getInstance().productTypeId == 203 ? "PG" : "Rent",
                        item.getProductType().name() + " detail", array.toString());

            } else {
                Bundle bundle = new Bundle();
                bundle.putString("content_name", "FromPage:" + item.getProductType().name() + " list");
                AppUtilities2.logEventWithParams("Lead", bundle);
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    static String getLastSearchText(PropertyListFragment fragment) {
        return fragment.lastSearchKey;
    }

    /**
     * Used by fetchProperties on the first page to start the societies carousel request.
     */
    static void loadMoreItems(PropertyListFragment fragment) {
        fragment.loadTopSocieties();
    }

    /**
     * Marks or unmarks the property at a list position, with action "mark" or "unmark". Offline it
     * does nothing. The item's flag and the adapter change before the request is sent, and a
     * failed request only dismisses the dialog and shows a toast. The row at that position must be
     * a PropertyItem: any other row throws a ClassCastException, which the outer catch prints.
     */
    private void toggleShortlistAt(int position, String action) {
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
            return;
        }
        try {
            // An empty list or a position past the end returns before any change. Callers pass
            // adapter positions, such as pendingPosition after sign-in.
            if (listItems.isEmpty() || position >= listItems.size()) {
                return;
            }
            // The dialog is built here and the error handler dismisses it only if it is showing.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getString(R.string.processing_request));
            // Only a mark sends the shortlist action tracking and the shortlist analytics event;
            // an unmark sends a single content event.
            if ("mark".equals(action)) {
                if (AppController.isSyncing) {
                    AppUtilities2.getInstance().trackPropertyAction(((PropertyItem) listItems.get(position)).getPropertyID(), ((PropertyItem) listItems.get(position)).getProductType().getName(), "SHORTLISTED_BY");
                }
                AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_checked");
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_SHORTLIST, "listpage-shortlist-" + AppUtilities2.getListingCategory());
            } else {
                AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_unchecked");
            }
            // Rebuilt from the base on every call so ids and actions from earlier toggles do not
            // stack. Example: id 42 with action mark gives the base followed by "42/mark".
            shortlistUrl = ApiUrls.shortlistUrl;
            PropertyItem item = (PropertyItem) listItems.get(position);
            shortlistUrl += item.getPropertyID() + "/" + action;
            // "unmark" contains "un" and clears the flag; "mark" sets it.
            if (action.contains("un")) {
                item.setShortListed(false);
            } else {
                item.setShortListed(true);
            }
            // The whole list is refreshed because the row changed in place.
            adapter.notifyDataSetChanged();
            String productType = "";

            // Maps the product type to the _nbfr suffix: rent and flatmate give "rent", PG gives
            // "pg", buy gives "resale", and any other type leaves the suffix empty.
            if (item.getProductType() == PropertyItem.ProductType.RENT ||
                    item.getProductType() == PropertyItem.ProductType.FLATMATE) {
                productType = "rent";
            } else if (item.getProductType() == PropertyItem.ProductType.PG) {
                productType = "pg";
            } else if (item.getProductType() == PropertyItem.ProductType.BUY) {
                productType = "resale";
            }

            // The three metro entry points and metro list mode tag the URL through
            // addQueryParameter, and a null result leaves the URL unchanged. Only the plain list
            // path appends "?_nbfr=list-" with the suffix, for example "?_nbfr=list-rent".
            if (isFromMetroLastSearchHighlight) {
                String shortlistGfr = AppUtilities2.getInstance().addQueryParameter(shortlistUrl, "_nbfr", "ContinueMetroSearch_highlight");
                if (shortlistGfr != null) {
                    shortlistUrl = shortlistGfr;
                }
            } else if (isFromMetroHighlight) {
                String shortlistGfr = AppUtilities2.getInstance().addQueryParameter(shortlistUrl, "_nbfr", "metro_highlight");
                if (shortlistGfr != null) {
                    shortlistUrl = shortlistGfr;
                }
            } else if (isFromMetroLastSearch) {
                String shortlistGfr = AppUtilities2.getInstance().addQueryParameter(shortlistUrl, "_nbfr", "ContinueMetroSearch_list");
                if (shortlistGfr != null) {
                    shortlistUrl = shortlistGfr;
                }
            } else if (appendMode) {
                String shortlistGfr = AppUtilities2.getInstance().addQueryParameter(shortlistUrl, "_nbfr", "metro_list_view");
                if (shortlistGfr != null) {
                    shortlistUrl = shortlistGfr;
                }
            } else {
                shortlistUrl += "?_nbfr=list-" + productType;
            }
            // Spotlight cards add their URL-encoded impression data as sptl.
            if (item.isSpotLight())
                shortlistUrl += "&sptl=" + URLEncoder.encode(item.getSpt_impressions());

            new ApiRequestHandler() {
                @Override
                public void onJsonResponse(JSONObject response) {
                    //noop
                }

                @Override
                public void onStringResponse(String response) {
                    try {
                        // Parsing only confirms the body is JSON; a non-JSON body throws and skips
                        // the coach mark.
                        new JSONObject(response);
                        if ("mark".equals(action)) {
                            // After a successful mark, the host shows the shortlist coach mark for
                            // as long as the preference does not record it as shown.
                            if (!PreferenceHelper.getInstance().getBoolean3("SHORTLIST_COACH_SHOWN", false)) {
                                PropertyListingActivity parentActivity = (PropertyListingActivity) PropertyListFragment.this.getActivity();
                                if (parentActivity != null) {
                                    parentActivity.showShortlistCoachMark();
                                }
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
                    // getUrl reads the field through the accessor when the request is built, so it
                    // returns the URL stored above.
                    return "" + getShortlistUrl(PropertyListFragment.this);
                }

                @Override
                public void onError(VolleyError error) {
                    try {

                        if (getProgressDialog(PropertyListFragment.this) != null && getProgressDialog(PropertyListFragment.this).isShowing())
                            getProgressDialog(PropertyListFragment.this).dismiss();
                        if (PropertyListFragment.this.getActivity() != null && PropertyListFragment.this.isAdded())
                            AppUtilities2.getInstance().showToastAtOffset("Some Error Occured!", PropertyListFragment.this.getActivity(), 112);

                        error.printStackTrace();
                    } catch (Exception e) {

                    }
                }
            }.postFormForString(0, searchUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static StringListener getPhotoRequestHelper(PropertyListFragment fragment) {
        return fragment.apiHelper;
    }

    static String getHeaderText(PropertyListFragment fragment) {
        return fragment.getProductTypeName();
    }

    /**
     * Shortlist toggle for a property object rather than a list position, used by the carousels
     * and after a request-9 sign-in. It flips the item's flag before sending, and on a JSON reply
     * lets the adapter apply the action by property id through updateShortlistAll. Offline it does
     * nothing.
     */
    private void toggleShortlist(PropertyItem item, String action) {
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
            return;
        }
        // As in toggleShortlistAt, the dialog is built here and the error handler dismisses it
        // only if showing.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.processing_request));
        if ("mark".equals(action)) {
            AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_checked");
        } else {
            AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_unchecked");
        }
        // Rebuilt from the base each time, as in toggleShortlistAt.
        shortlistUrl = ApiUrls.shortlistUrl;
        shortlistUrl += item.getPropertyID() + "/" + action;
        if (action.contains("un")) {
            item.setShortListed(false);
        } else {
            item.setShortListed(true);
        }
        String productTypeFromAction = "";
        if (item.getProductType() == PropertyItem.ProductType.RENT ||
                item.getProductType() == PropertyItem.ProductType.FLATMATE) {
            productTypeFromAction = "rent";
        } else if (item.getProductType() == PropertyItem.ProductType.PG) {
            productTypeFromAction = "pg";
        } else if (item.getProductType() == PropertyItem.ProductType.BUY) {
            productTypeFromAction = "resale";
        }
        // Global product type 203 tags the request carousel_reco; every other type tags it with
        // the list suffix, for example "?_nbfr=list-resale" for a buy item.
        if (AppController.getInstance().productTypeId == 203) {
            shortlistUrl += "?_nbfr=carousel_reco";
        } else {
            shortlistUrl += "?_nbfr=list-" + productTypeFromAction;
        }
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
                //noop
            }

            @Override
            public void onStringResponse(String response) {
                try {
                    new JSONObject(response);
                    // The adapter is used only if it still exists when the reply arrives.
                    if (getAdapter(PropertyListFragment.this) != null)
                        getAdapter(PropertyListFragment.this).updateShortlistAll(item.getPropertyID(), action);
                    if ("mark".equals(action)) {
                        if (!PreferenceHelper.getInstance().getBoolean3("SHORTLIST_COACH_SHOWN", false)) {
                            PropertyListingActivity parentActivity = (PropertyListingActivity) PropertyListFragment.this.getActivity();
                            if (parentActivity != null) {
                                parentActivity.showShortlistCoachMark();
                            }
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
                return "" + getShortlistUrl(PropertyListFragment.this);
            }

            @Override
            public void onError(VolleyError error) {
                try {

                    if (getProgressDialog(PropertyListFragment.this) != null && getProgressDialog(PropertyListFragment.this).isShowing())
                        getProgressDialog(PropertyListFragment.this).dismiss();
                    if (PropertyListFragment.this.getActivity() != null && PropertyListFragment.this.isAdded())
                        AppUtilities2.getInstance().showToastAtOffset("Some Error Occured!", PropertyListFragment.this.getActivity(), 112);

                    error.printStackTrace();
                } catch (Exception e) {

                }
            }
        }.postFormForString(0, searchUrl);
    }

    static boolean isSearchAllowed(PropertyListFragment fragment) {
        return fragment.barsIdle;
    }

    /**
     * Sign-in for a shortlist: true makes openLoginForShortlist use request code 9, false request
     * code 5.
     */
    static void updateItemState(PropertyListFragment fragment, PropertyItem item, boolean shortlisted) {
        fragment.openLoginForShortlist(item, shortlisted);
    }

    /**
     * Fills filterParams from the current search and the app-wide filters, then sends two
     * page-open events with them. fetchProperties calls it for page 1 only.
     */
    private void trackSearchOpen() {
        filterParams.put("flow_type", "Search");
        filterParams.put("search_city", AppPreferences.getSelectedCity().getKeyWithNullCheck());
        filterParams.put("search_type", AppUtilities2.getPropertyTypeSlug());
        List localityList = new ArrayList<LocalityObjForSearch>();
        StringBuilder localityText = new StringBuilder();
        // Localities are joined with commas in the map's iteration order: localities A and B give
        // "A,B". The search_locality key is only set when the map is non-empty.
        for (Object searchItem : searchData.getLocalityMap().values()) {
            localityList.add(((LocalityObjForSearch) searchItem));
        }
        for (int i = 0; i < localityList.size(); i++) {
            if (i == 0) {
                localityText = new StringBuilder(((LocalityObjForSearch) localityList.get(i)).getText());
            } else {
                localityText.append(",");
                localityText.append(((LocalityObjForSearch) localityList.get(i)).getText());
            }
        }
        if (searchData.getLocalityMap().values().size() > 0) filterParams.put("search_locality", localityText.toString());
        // The static bhk filter takes priority over the instance filter; with neither set, no bhk
        // key is written.
        if (!TextUtils.isEmpty(AppController.selectedBhkFilter)) {
            filterParams.put("property_bhk_filter", AppController.selectedBhkFilter);
        } else if (!TextUtils.isEmpty(AppController.getInstance().getBhkFilter()))
            filterParams.put("property_bhk_filter", AppController.getInstance().getBhkFilter());
        if (!TextUtils.isEmpty(AppController.getInstance().furnishingFilter))
            filterParams.put("furnishing_filter", AppController.getInstance().furnishingFilter);
        // A status list that contains "-1" is reported as "-1"; every other non-empty list is
        // reported as "0".
        if (!searchData.getPropertyStatus().isEmpty()) {
            if (searchData.getPropertyStatus().contains("-1")) {
                filterParams.put("property_status_filter", "-1");
            } else {
                filterParams.put("property_status_filter", "0");
            }
        }
        if (!searchData.getGender().isEmpty()) {
            filterParams.put("pg_for_filter", searchData.getGender());
        }
        if (!searchData.getAccomodationType_property().isEmpty()) {
            filterParams.put("room_type_filter", searchData.getAccomodationType_property());
        }
        if (!searchData.getTenantType_property().isEmpty()) {
            filterParams.put("flatmate_tenant_type_filter", searchData.getTenantType_property());
        }
        filterParams.put("builder_project_filter", searchData.isExclusivePropertySelected() + "");
        // Buy searches report the sale price range and every other type the rent range.
        if (searchData.getProductType() == PropertyItem.ProductType.BUY) {
            filterParams.put("price_range_filter", searchData.getSale_price());
        } else {
            filterParams.put("price_range_filter", searchData.getRent_property());
        }
        // Buy (202) reports the sale property type when it is set; otherwise the rent property
        // type is reported if set.
        if (AppController.getInstance().productTypeId == 202 && !TextUtils.isEmpty(searchData.getPropType())) {
            filterParams.put("property_apartment_type_filter", searchData.getPropType());
        } else if (!TextUtils.isEmpty(searchData.getPropTypeRent())) {
            filterParams.put("property_apartment_type_filter", searchData.getPropTypeRent());
        }
        if (!TextUtils.isEmpty(searchData.getLeaseType()))
            filterParams.put("preferred_tenants_filter", searchData.getLeaseType());
        filterParams.put("show_lease_filter", searchData.getRentLeaseOnly());
        filterParams.put("property_type", AppUtilities2.getPropertyTypeSlug());
        // The first event's action names the listing type in lower case; the second uses the fixed
        // list-page-load action.
        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PageOpen, "list_" + AppUtilities2.getListingTypeLabel().toLowerCase(), new HashMap<>(), filterParams);
        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PageOpen, GoogleAnalyticsEventAction.EA_LIST_PAGE_LOAD, new HashMap<>(), filterParams);

    }

    static int getLoginPopupLimit(PropertyListFragment fragment) {
        return fragment.loginPopupLimit;
    }

    /**
     * Used by fetchRecommendations to decide whether prices get a monthly suffix.
     */
    static boolean isItemVisible(PropertyListFragment fragment, int index) {
        return fragment.isListingType(index);
    }

    /**
     * Sends one analytics event with the property's id, bhk type, locality and city, plus the
     * price without the rupee sign and surrounding spaces, and the furnishing only when present.
     */
    private void trackPropertyEvent(PropertyItem item, String argCategory, String argAction) {
        HashMap<String, String> attributes = new HashMap<>();
        attributes.put("property_id", item.getPropertyID());
        attributes.put("property_bhk", item.getType());
        attributes.put("property_locality", item.getLocality());
        attributes.put("property_city", item.getCity());
        // A null price is left out rather than sent empty.
        if (item.getPrice() != null)
            attributes.put("property_price", item.getPrice().replace("₹", "").trim());
        if (!TextUtils.isEmpty(item.getFurnishing()))
            attributes.put("property_furnishing", item.getFurnishing());
        attributes.put("searchType", AppUtilities2.getListingTypeLabel());
        AppUtilities2.getInstance().trackEventWithParams(argCategory, argAction, new HashMap<>(), attributes);

    }

    static ProgressDialog getProgressDialog(PropertyListFragment fragment) {
        return fragment.progressDialog;
    }

    static void handleError(PropertyListFragment fragment, VolleyError error) {
        fragment.handleVolleyError(error);
    }

    static boolean isLoadingMore(PropertyListFragment fragment) {
        return fragment.loadingMore;
    }

    static void trackItemClick(PropertyListFragment fragment, PropertyItem item) {
        fragment.trackPropertyClick(item);
    }

    /**
     * Opens a hybrid screen at the given URL and records the smart-search open with the listing
     * category.
     */
    private void openSmartSearch(String smartSearchQuery) {
        HybridGenericActivity.start(getActivity(), smartSearchQuery);
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_GET_ALERT_CLICK, "open-smart-search-" + AppUtilities2.getListingCategory());
    }

    static boolean canLoadMorePages(PropertyListFragment fragment) {
        return fragment.canLoad;
    }

    static void onShortlistAt(PropertyListFragment fragment, int index, String action) {
        fragment.toggleShortlistAt(index, action);
    }

    static IndexEventListener getShortlistHelper(PropertyListFragment fragment) {
        return fragment.eventListener;
    }

    static void onShortlistToggled(PropertyListFragment fragment, PropertyItem item, String action) {
        fragment.toggleShortlist(item, action);
    }

    static boolean isFeedbackShownFlag(PropertyListFragment fragment) {
        return fragment.isFeedbackShown;
    }

    static void onPropertyTracked(PropertyListFragment fragment, PropertyItem item, String eventCategory, String eventAction) {
        fragment.trackPropertyEvent(item, eventCategory, eventAction);
    }

    /**
     * Requests photos for a property. Signed in, owner properties get no request, and a repeat is
     * skipped when the card label already shows the requested text. Guests go to the single
     * sign-up flow with request 7, whose OK result calls this again with the returned item, or
     * else to the plain login screen.
     */
    private void requestPhotos(PropertyItem item) {
        if (AppController.getInstance().isLoggedIn) {
            if (!item.isOwnerProperty()) {
                TextView photoRequestTextView = this.photoRequestTextView;
                // Photos were already requested for this property
                if (photoRequestTextView != null && TextUtils.equals(photoRequestTextView.getText(), getString(2131952872))) {
                    return;
                }
                // The dialog is shown only on this path and is dismissed on both reply and error.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setCancelable(true);
                progressDialog.setMessage("Requesting...");
                progressDialog.show();
                new ApiRequestHandler() {
                    @Override
                    public void onJsonResponse(JSONObject response) {
                        //noop
                    }

                    @Override
                    public void onStringResponse(String response) {
                        try {
                            if (getProgressDialog(PropertyListFragment.this) != null && getProgressDialog(PropertyListFragment.this).isShowing())
                                getProgressDialog(PropertyListFragment.this).dismiss();
                        } catch (Exception e) {

                        }
                        // When the fragment is attached and the card label still exists, the label
                        // is switched to the requested text with an icon and its subtext hidden,
                        // and no toast is shown; otherwise a success toast is shown.
                        if (PropertyListFragment.this.isAdded()) {
                            TextView requestView = PropertyListFragment.this.photoRequestTextView;
                            if (requestView != null) {
                                requestView.setText(2131952872);
                                View subtextView = PropertyListFragment.this.photoRequestSubtext;
                                if (subtextView != null) {
                                    subtextView.setVisibility(8);
                                }
                                PropertyListFragment.this.photoRequestTextView.setPaintFlags(0);
                                PropertyListFragment.this.photoRequestTextView.setCompoundDrawablesWithIntrinsicBounds(2131232924, 0, 0, 0);
                                PropertyListFragment.this.photoRequestTextView.setCompoundDrawablePadding(8);
                                return;
                            }
                        }
                        if (PropertyListFragment.this.getActivity() != null) {
                            AppUtilities2.getInstance().showSuccessToast(PropertyListFragment.this.getString(2131953339), PropertyListFragment.this.getActivity(), 112);
                        }
                    }

                    @Override
                    public Map<String, String> buildParams() {
                        return super.buildParams();
                    }

                    @Override
                    public String getUrl() {
                        // The property id replaces the @propertyID placeholder in the
                        // request-image URL.
                        return "" + ApiUrls.requestImageUrl.replace("@propertyID", item.getPropertyID());
                    }

                    @Override
                    public void onError(VolleyError error) {
                        try {
                            if (getProgressDialog(PropertyListFragment.this) != null && getProgressDialog(PropertyListFragment.this).isShowing())
                                getProgressDialog(PropertyListFragment.this).dismiss();
                            AppController.logMessage("something_went_wrong code running 10");
                            AppUtilities2.getInstance().showToastAtOffset(PropertyListFragment.this.getString(2131953133), PropertyListFragment.this.getActivity(), 112);
                            error.printStackTrace();
                        } catch (Exception e) {

                        }
                    }
                }.postFormForString(1);
            }
        } else if (AppPreferences.isSignupV2()) {
            // The login purpose and its analytics label go with the intent, and request 7 resumes
            // the photo request in onActivityResult.
            Intent intent = new Intent(getActivity(), NBSingleSignUpFlowActivity.class);
            LoginSignupEnum loginEnum = LoginSignupEnum.REQUEST_PHOTOS;
            intent.putExtra("NBLoginSignupEnum", loginEnum);
            loginEnum.setLoginGa("ld_search_request_photos_list");
            intent.putExtra("propertyItem", item);
            startActivityForResult(intent, 7);
        } else {
            // Without the single sign-up flow, the login screen opens without a result, so the
            // photo request is not resumed.
            AppUtilities2.getInstance().openLoginScreen(getActivity());
        }
    }

    static int getLastShortlistIndex(PropertyListFragment fragment) {
        return fragment.lastFirstPosition;
    }

    static void onOpenSmartSearch(PropertyListFragment fragment, String screenUrl) {
        fragment.openSmartSearch(screenUrl);
    }

    /**
     * Stores the owner's name on the saved geofence feedback entry for this property and writes
     * the whole map back. Nothing is saved when the map has no entry for the id.
     */
    private void updateOwnerName(String id, String ownerName) {
        Map<String, PropertyFeedbackItemToAsk> propertyFeedbackItemToAskMap;
        propertyFeedbackItemToAskMap = AppPreferences.getPropertyDataContactedGeofenced();
        if (propertyFeedbackItemToAskMap.containsKey(id)) {
            PropertyFeedbackItemToAsk feedbackItem;
            feedbackItem = propertyFeedbackItemToAskMap.get(id);
            feedbackItem.setPropertyOwnerName(ownerName);
            propertyFeedbackItemToAskMap.put(id, feedbackItem);
            AppPreferences.savePropertyDataContactedGeofenced(propertyFeedbackItemToAskMap);
        }
    }

    static int getLastFeedbackIndex(PropertyListFragment fragment) {
        return fragment.firstVisiblePosition;
    }

    static void onRequestPhotos(PropertyListFragment fragment, PropertyItem item) {
        fragment.requestPhotos(item);
    }

    /**
     * Lower-case type written by setProductTypeName and used as a path segment in the
     * recommendation URL; it stays null until first set.
     */
    String productTypeName;

    /**
     * Activity-scoped view model. Its details LiveData drives every main page fetch, and its ids
     * LiveData feeds shortlistedIds.
     */
    private PropertyInDetailViewModel detailViewModel;

    /**
     * itemCount and itemCounter are separate fields; showList compares itemCount with the list size
     * and only ever increments itemCounter.
     */
    private int itemCount = 0;

    // ─── Misc ─────────────────────────────────────────────────────────────────
    boolean isLoading          = false;

    /**
     * Position of the main card last opened or contacted. onActivityResult,
     * onRequestPermissionsResult and onResume act on the row at this position.
     */
    int selectedPosition = -1;

    /**
     * Looks up the user's latest smart-search session and opens it in a hybrid screen. Without a
     * user id nothing happens. A 200 reply opens the session page, any other status only closes
     * the dialog, a parse failure is logged, and a network error opens the side-navigation entry
     * page instead.
     */
    private void openSmartSearch(Activity mContext) {
        if (!TextUtils.isEmpty(AppPreferences.getUserId())) {
            ProgressDialog pb = new ProgressDialog(mContext);
            pb.setCancelable(true);
            pb.setMessage("loading");
            pb.show();
            ApiRequestHandler handler = new ApiRequestHandler() {
                @Override
                public void onJsonResponse(JSONObject jsonObject) {
                    pb.dismiss();
                    try {
                        if (jsonObject.getInt("status") == 200) {
                            // Takes session_id from the first data entry; a missing data array
                            // throws and the catch logs it.
                            String iid = jsonObject.optJSONArray("data").optJSONObject(0).optString("session_id");
                            if (iid != null) {
                                String url = "https://listings.example/smart-search/details/" + iid + "?page=reco_viewAll&platform=android"
                                        + "&isHybrid=true&hybridActionBar=false&headerFalse=false";
                                HybridGenericActivity.start(mContext, url);
                            } else {
                                String url = "https://listings.example/smart-search?page=reco_viewAll&platform=android"
                                        + "&isHybrid=true&hybridActionBar=false&headerFalse=false";
                                HybridGenericActivity.start(mContext, url);
                            }
                        }
                    } catch (Exception e) {
                        Log.d("jordan", "  onResponseString: " + e.toString());
                    }
                }

                @Override
                public void onStringResponse(String response) {
                    pb.dismiss();
                }

                @Override
                public String getUrl() {
                    return ApiUrls.sessionHistoryUrl;
                }

                @Override
                public void onError(VolleyError volleyError) {
                    // The dialog is dismissed on every outcome before anything opens.
                    pb.dismiss();
                    String url = "https://listings.example/smart-search?page=home_sidenav&platform=android"
                            + "&isHybrid=true&hybridActionBar=false&headerFalse=false";
                    HybridGenericActivity.start(mContext, url);
                }

            };
            // The posted JSON body holds only user_id.
            Map<String, String> param = new HashMap<>();
            param.put("user_id", AppPreferences.getUserId());
            handler.postJson(Request.Method.POST, new JSONObject(param));
        }
    }

    // Accessors used by the anonymous and inner classes of this fragment.
    static String getShortlistUrl(PropertyListFragment fragment) {
        return fragment.shortlistUrl;
    }

    /**
     * Used by loadContactDetails to pass a property id and an owner name to updateOwnerName.
     */
    static void dispatchPair(PropertyListFragment fragment, String first, String second) {
        fragment.updateOwnerName(first, second);
    }

    /**
     * Sets productTypeName from productTypeCode: 201 and 204 give "rent", 202 "buy", 203 "pg". Any
     * other code leaves the previous value in place.
     */
    private void setProductTypeName() {
        switch (AppController.getInstance().productTypeCode) {
            case 201:
            case 204:
                productTypeName = "rent";
                break;
            case 202:
                productTypeName = "buy";
                break;
            case 203:
                productTypeName = "pg";
                break;
            default:
                break;
        }
    }

    static ScrollAwareRecyclerView getRecyclerView(PropertyListFragment fragment) {
        return fragment.recyclerView;
    }

    static void invokeOpenSmartSearch(PropertyListFragment fragment, Activity activity) {
        fragment.openSmartSearch(activity);
    }

    static LoadListener getListPresenter(PropertyListFragment fragment) {
        return fragment.listPresenter;
    }

    static void invokeSetSearchType(PropertyListFragment fragment) {
        fragment.setProductTypeName();
    }

    /**
     * Replaces the host's recent-search titles with the saved filter titles for the search's type:
     * rent and buy share the residential titles, flatmate uses the room titles, PG its own, and
     * any other type the budget titles. Outside PropertyListingActivity nothing happens.
     */
    private void updateListingSelection() {
        if (getActivity() instanceof PropertyListingActivity) {
            ((PropertyListingActivity) getActivity()).getRecentSearches().clear();
            if (searchData.getProductType() == PropertyItem.ProductType.RENT) {
                ((PropertyListingActivity) getActivity()).setRecentSearches(AppPreferences.getResidentialFilterTitles());
            } else if (searchData.getProductType() == PropertyItem.ProductType.BUY) {
                ((PropertyListingActivity) getActivity()).setRecentSearches(AppPreferences.getResidentialFilterTitles());
            } else if (searchData.getProductType() == PropertyItem.ProductType.FLATMATE) {
                ((PropertyListingActivity) getActivity()).setRecentSearches(AppPreferences.getRoomFilterTitles());
            } else if (searchData.getProductType() == PropertyItem.ProductType.PG) {
                ((PropertyListingActivity) getActivity()).setRecentSearches(AppPreferences.getPgFilterTitles());
            } else {
                ((PropertyListingActivity) getActivity()).setRecentSearches(AppPreferences.getBudgetFilterTitles());
            }
        }
    }

    static PropertySearchData getSearchData(PropertyListFragment fragment) {
        return fragment.searchData;
    }

    static void invokeShowBottomSheet(PropertyListFragment fragment, String url) {
        fragment.showHybridBottomSheet(url);
    }

    /**
     * Returns the live list, which fetchDynamicAds adds to directly.
     */
    static List getDynamicAds(PropertyListFragment fragment) {
        return fragment.dynamicAds;
    }

    static void invokeShowErrorState(PropertyListFragment fragment, String message, int drawableRes) {
        fragment.showError(message, drawableRes);
    }

    /**
     * onScrolled reads the running feedbackCount through this accessor.
     */
    static int getMaxItems(PropertyListFragment fragment) {
        return fragment.feedbackCount;
    }

    static void invokeShowNoResults(PropertyListFragment fragment) {
        fragment.showEmptyState();
    }

    // With paging, a page is full when the count is a multiple of the page size;
    // without it, when the count equals the expected size.
    private boolean isPageFull(boolean paged, int size) {
        // Example: with paging and size 5 this is true at 5, 10 and 15 properties; without paging
        // only at exactly 5. The count is propertyItems, which spans every loaded page. A size of
        // 0 with paging throws ArithmeticException from the modulo, which addDynamicAds' catch
        // logs.
        if (paged && propertyItems.size() % size == 0) {
            return true;
        }
        return !paged && propertyItems.size() == size;
    }

    static int getItemCount(PropertyListFragment fragment) {
        return fragment.itemCount;
    }

    static void invokeShowList(PropertyListFragment fragment) {
        fragment.showList();
    }

    /**
     * Shows a bottom sheet whose only argument is the URL, on the activity's fragment manager, so
     * the fragment must be attached to an activity.
     */
    private void showHybridBottomSheet(String url) {
        HybridBottomSheetFragment bottomSheet = new HybridBottomSheetFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bottomSheetUrl", url);
        bottomSheet.setArguments(bundle);
        bottomSheet.show(getActivity().getSupportFragmentManager(), "HybridBottomSheet");
    }

    static String getSearchUrl(PropertyListFragment fragment) {
        return fragment.searchUrl;
    }

    static void invokeShowToast(PropertyListFragment fragment, String message) {
        fragment.showCustomToast(message);
    }

    /**
     * Replaces the list with an error label that has a drawable above the text. The list becomes
     * invisible rather than gone, so it keeps its place in the layout; the load-more row and the
     * button are hidden.
     */
    private void showError(String message, int drawableRes) {
        loadMoreLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.INVISIBLE);
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(message);
        errorText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(drawableRes), null, null);
        fab.hide();
    }

    static PropertyInDetailViewModel getDetailViewModel(PropertyListFragment fragment) {
        return fragment.detailViewModel;
    }

    /**
     * Appends the end marker unless the list already contains it; a null list is ignored.
     */
    private void addEndOfList(List<Object> list) {
        if (list != null && !list.contains(endOfList)) {
            list.add(endOfList);
        }
    }

    /**
     * No-results state: hides the list, loader and error, shows the count and subtitle, recolours
     * the background, hides the button and asks a PropertyListingActivity host to switch back to
     * its list layout.
     */
    private void showEmptyState() {
        loadMoreLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.INVISIBLE);
        errorText.setVisibility(View.GONE);
        countText.setVisibility(View.VISIBLE);
        emptySubtitle.setVisibility(View.VISIBLE);
        contentLayout.setBackgroundColor(ContextCompat.getColor(requireContext(), 2131100776));
        fab.hide();
        if (getActivity() instanceof PropertyListingActivity) {
            ((PropertyListingActivity) getActivity()).resetToListLayout();
        }
    }

    static void setContactedFrom(PropertyListFragment fragment, String source) {
        fragment.contactSource = source;
    }

    /**
     * Non-empty list: only the flags change and the adapter is refreshed. Empty list: listItems is
     * rebuilt so it holds only the trailer rows.
     */
    private void showList() {
        // Restores the list after a loading, error or empty state and clears the error drawable.
        recyclerView.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        errorText.setCompoundDrawables(null, null, null, null);
        fab.show();
        // With properties loaded, requestPending is set in both cases, which opens onScrolled's
        // main paging path again unless isEndReached is also set.
        if (propertyItems.size() > 0) {
            // When itemCount equals the loaded count, no more pages are expected and loading is
            // marked finished.
            if (itemCount == propertyItems.size()) {
                // With the total reached, isEndReached closes the main paging path in onScrolled
                // and hasMorePages opens the nearby one. Example: total_count 12 with 12 loaded
                // items ends main paging.
                isEndReached = true;
                hasMorePages = true;
                requestPending = true;
                loadMoreLayout.setVisibility(View.GONE);
            } else {
                requestPending = true;
            }
            adapter.notifyDataSetChanged();
        } else {
            // Listing rows are dropped and only trailer rows are rebuilt, because earlier rows may
            // be headers or banners with no property behind them.
            listItems.clear();
            List<PropertyItem> items = propertyItems;
            // With an empty list this holds only when itemCount is 0.
            if (items != null && itemCount == items.size()) {
                // The nearby page counter advances here as well as in onScrolled.
                itemCounter++;
                hasMorePages = true;
                isEndReached = true;
                requestPending = true;
                loadMoreLayout.setVisibility(View.GONE);
            }
            // The alert row appears only when the preference asks for it.
            if (AppPreferences.shouldShowWhatsappAlert()) {
                addWhatsappAlert(listItems);
            }
            // The end marker is added only when the nearby request reported no results (isBusy).
            if (isBusy) {
                addEndOfList(listItems);
            }
            adapter.notifyDataSetChanged();
            loadMoreLayout.setVisibility(View.GONE);
        }
    }

    static void setFiltered(PropertyListFragment fragment, boolean pending) {
        fragment.dialerRedirect = pending;
    }

    static boolean isFiltered(PropertyListFragment fragment) {
        return fragment.dialerRedirect;
    }

    static boolean isLocked(PropertyListFragment fragment) {
        return fragment.appendMode;
    }

    /**
     * Appends the shared alert row unless the list already holds it; null is ignored.
     */
    private void addWhatsappAlert(List<Object> list) {
        if (list != null && !list.contains(whatsappAlert)) {
            list.add(whatsappAlert);
        }
    }

    static void setRefreshing(PropertyListFragment fragment, boolean refreshing) {
        fragment.loadingMore = refreshing;
    }

    /**
     * Shows the message in a custom toast layout at a fixed gravity and offset; the fragment must
     * be attached, since the inflater and context come from its activity.
     */
    private void showCustomToast(String message) {
        View view = getActivity().getLayoutInflater().inflate(2131558687, null);
        ((TextView) view.findViewById(2131367570)).setText(message);
        Toast toast = new Toast(getActivity());
        toast.setGravity(48, 0, 112);
        toast.setDuration(1);
        toast.setView(view);
        toast.show();
    }

    static void setInitialized(PropertyListFragment fragment, boolean initialized) {
        fragment.endReached = initialized;
    }

    static void setSelectedSort(PropertyListFragment fragment, String key) {
        fragment.lastSearchKey = key;
    }

    /**
     * Stores each searched locality as a recent search in the local database and marks the search
     * saved app-wide. fetchProperties calls it for every page it requests.
     */
    private void saveLastSearch() {
        try {
            for (LocalityObjForSearch locality : searchData.getLocalityMap().values()) {
                // Only localities with a search token, or the "near me" search, are stored
                if (TextUtils.isEmpty(locality.getSearchToken())
                        && !"Properties near me".equalsIgnoreCase(locality.getText())) {
                    continue;
                }
                // The database is opened and closed once per locality; each row holds the place
                // id, bhk string, search token, coordinates, city name, product type code and the
                // current searchUrl.
                LocalDatabase localDatabase = LocalDatabase.getInstance();
                localDatabase.openWriteDatabase();
                localDatabase.saveRecentSearch(locality.getPlaceId(), AppUtilities2.getSelectedBhkString(), locality.getSearchToken(),
                        locality.getLatitude(), locality.getLongitude(), searchData.getSelectedCity().getName(),
                        "" + AppController.getInstance().productTypeCode, searchUrl, "false", "", "");
                localDatabase.closeDatabase();
            }
            // The flag is set even when no locality qualified. An exception stops the loop and
            // skips the flag, and is only printed.
            AppController.getInstance().lastSearchSaved = true;
            CrashLogger.logInfo("jordan", "Resident Saving last search");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void setSearchSaved(PropertyListFragment fragment, boolean active) {
        fragment.barsIdle = active;
    }

    /**
     * Checks whether this user already contacted the property by reading, once, the contacts node
     * for the property id in Firebase Realtime Database, behind a non-cancelable dialog. A
     * cancelled read falls back to requestOwnerContact.
     */
    private void checkContactedInFirebase(PropertyItem item) {
        (progressDialog = new ProgressDialog(getActivity())).setMessage(getString(2131952421));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The user id is substituted into the node path and the property id is the child key.
        FirebaseDatabase.getInstance().getReference("users/@userID/contacts".replace("@userID", AppPreferences.getUserId()))
                .child(item.getPropertyID()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                if (PropertyListFragment.getProgressDialog(PropertyListFragment.this) != null
                        && PropertyListFragment.getProgressDialog(PropertyListFragment.this).isShowing()) {
                    PropertyListFragment.getProgressDialog(PropertyListFragment.this).dismiss();
                }
                PropertyListFragment.accessFetchOwnerContact(PropertyListFragment.this, item);
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (PropertyListFragment.getProgressDialog(PropertyListFragment.this) != null
                        && PropertyListFragment.getProgressDialog(PropertyListFragment.this).isShowing()) {
                    PropertyListFragment.getProgressDialog(PropertyListFragment.this).dismiss();
                }
                // When snapshot.getValue() is non-null, the contacted-owner view is shown instead of
                // fetching again. Otherwise the skip is logged before fetching.
                if (snapshot.getValue() != null) {
                    PropertyListFragment.accessShowContactedOwner(PropertyListFragment.this, item);
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("source", "listFragment");
                    AppUtilities2.getInstance().sendCustomEvent("cne_custom_event", "SKIPPED_IS_CONTACTED_API", map);
                    PropertyListFragment.accessFetchOwnerContact(PropertyListFragment.this, item);
                }
            }
        });
    }

    static void setLoadCompleted(PropertyListFragment fragment, boolean initialising) {
        fragment.requestPending = initialising;
    }

    /**
     * Contact flow for a signed-in user. It records the contact action when contactTrackingEnabled
     * is set, sends analytics, and then either dials a number cached in the local database or
     * falls back to the Firebase check and the server request.
     */
    private void contactOwner(PropertyItem item) {
        if (AppController.contactTrackingEnabled) {
            AppUtilities2.getInstance()
                    .updatePropertyAction(item.getPropertyID(), item.getProductType().getName(), "CONTACTED_BY");
        }
        AppUtilities2 utilities = AppUtilities2.getInstance();
        String category = GoogleAnalyticsEventCategory.EC_CONTACT_OWNER;
        utilities.trackPropertyEvent(item, category,
                GoogleAnalyticsEventAction.EA_LIST_PAGE_CONTACT_OWNER_
                + AppUtilities2.getCurrentCityName().toLowerCase());
        AppUtilities2.getInstance().sendEvent(category, "SignIn_success-otp-contactOwner");
        // The local database is opened only for this one read and closed straight after.
        LocalDatabase localDatabase = LocalDatabase.getInstance();
        localDatabase.openReadDatabase();
        ContactInterest interest = localDatabase.getOwnerInterest(item.getPropertyID());
        localDatabase.closeDatabase();
        // An owner already contacted from this device is dialled directly
        if (interest != null && !item.isIssponsored()) {
            Intent intent = new Intent("android.intent.action.DIAL");
            intent.setFlags(268435456);
            intent.setData(Uri.parse("tel:" + interest.getPhoneNumber()));
            startActivity(intent);
        } else {
            checkContactedInFirebase(item);
        }
    }

    static void setShowAds(PropertyListFragment fragment, boolean canLoad) {
        fragment.canLoad = canLoad;
    }

    /**
     * Entry point for every contact control once permissions are settled. Offline it returns
     * without tracking. Signed-in users go to contactOwner. Guests are routed by sign-up settings:
     * the single sign-up flow returns through request 6, while the older owner-contact flow and
     * OwnerDetails start without a result. trackPropertyClick runs for guests and users alike.
     */
    private void onContactOwnerClicked(PropertyItem item) {
        if (!AppUtilities2.isNetworkAvailable(AppController.getInstance())) {
            return;
        }
        if (AppController.getInstance().isLoggedIn) {
            contactOwner(item);
        } else {
            AppUtilities2 utilities = AppUtilities2.getInstance();
            String category = GoogleAnalyticsEventCategory.EC_CONTACT_OWNER;
            utilities.trackPropertyItemEvent(item, category, GoogleAnalyticsEventAction.EA_CONTACT_OWNER_LOGIN, contactSource);
            // Stored app-wide so the screens started below can find the property.
            AppController.getInstance().selectedPropertyItem = item;
            if (AppController.getInstance().signupFlowEnabled) {
                AppUtilities2.getInstance().sendEvent(category, "SignIn_Initiated-contactOwner");
                AppUtilities2.getInstance().sendEvent(category, "signup_list_contact_" + item.getPropertyType());
                // Request 6 resumes the contact in onActivityResult with the property the sign-up
                // screen returns.
                if (AppPreferences.isSignupV2()) {
                    LoginSignupEnum signupEnum = LoginSignupEnum.CONTACT_OWNER;
                    signupEnum.setLoginGa("ld_search_owner_contact_list");
                    Intent intent = new Intent(getActivity(), NBSingleSignUpFlowActivity.class);
                    intent.putExtra("NBLoginSignupEnum", signupEnum);
                    intent.putExtra("propertyItem", item);
                    // Extra property details are added when the utility returns a bundle for the
                    // item.
                    Bundle bundle = AppUtilities2.getInstance().getPropertyBundle(item);
                    if (bundle != null) {
                        intent.putExtras(bundle);
                    }
                    startActivityForResult(intent, 6);
                } else {
                    // The older flow gets only the id and coordinates as strings.
                    Intent intent = new Intent(getActivity(), NBOwnerContactSignupNewFlow.class);
                    intent.putExtra("propertyId", item.getPropertyID());
                    intent.putExtra("lat", "" + item.getLatitude());
                    intent.putExtra("lng", "" + item.getLongitude());
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(getActivity(), OwnerDetails.class);
                intent.putExtra("propertyId", item.getPropertyID());
                startActivity(intent);
            }
        }
        trackPropertyClick(item);
    }

    static void setFromPush(PropertyListFragment fragment, boolean saved) {
        fragment.isFeedbackShown = saved;
    }

    // ── Views ─────────────────────────────────────────────────────
    int lastVisibleIndex = 0;

    /**
     * Card position of the last shortlist tap, kept so that a successful request-5 sign-in can
     * mark that same card.
     */
    private int pendingPosition = 0;

    /**
     * Filter query string built by buildSearchUrl and appended to searchUrl. The 501 retry,
     * nearby, high-rent, premium, builder and impression requests reuse it.
     */
    public String extraParams = "";

    /**
     * Metro list mode. onActivityCreated sets it from the fromMetroSearch argument when the city
     * supports metro search, and setSearchDataWithAppend sets it directly. It hides the adapter
     * header and tags the shortlist and contact requests.
     */
    private boolean appendMode;

    String sourcePage;

    private boolean isViewCreated;

    int totalCount;

    /**
     * contacts owner
     */
    private void requestOwnerContact(final PropertyItem item) {
        // Sends the contact request and acts on the reply's message: SENT, LIMIT_EXCEEDED,
        // NO_PLAN_SELECTED, a verification state, or an unknown account. Unless an exception
        // interrupts, handling ends with the activity's transition. JSON errors are printed and
        // other exceptions swallowed.
        AppUtilities2.getInstance().sendFirebaseContentEvent(GoogleAnalyticsEventCategory.EWC_CONTACT_OWNER_SIGNIN_INITIATED);

        String contactUrl = ApiUrls.contactActivityUrl + item.getPropertyID();
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                if(response==null){
                    return;
                }
                try {
                    // The data field is read as a string and parsed again, so it has to hold a
                    // JSON object.
                    JSONObject parentObject=new JSONObject(response);
                    JSONObject contactData = new JSONObject(parentObject.getString("data"));
                    // askDetails is stored from the reply, and defaults to false when the key is
                    // absent.
                    if(contactData.has("askDetails")){
                        boolean askDetails=contactData.optBoolean("askDetails");
                        AppPreferences.setAskDetail(askDetails);
                    }else {
                        AppPreferences.setAskDetail(false);
                    }
                    String contactMsgDisplay=contactData.optString("sent");
                    AppUtilities2.getInstance().trackPropertyItemEvent(item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ + contactMsgDisplay, getContactSource(PropertyListFragment.this));

                    // The top-level message must contain "success" before the data message is
                    // examined.
                    if (parentObject.getString("message").contains("success")) {

                        Map params = new HashMap<>();
                        params.put("propertyId", item.getPropertyID() + "");
                        params.put("userId", AppController.getInstance().userId + "");
                        AppUtilities2.getInstance().sendLocalyticsEvent("ContactOwnerSuccess", params);

                        if (contactData.getString("message").equals("SENT")) {
                            item.setContactedStatusDetails(true);
                            // The card is marked contacted and its row refreshed when
                            // selectedPosition is in range.
                            if(selectedPosition>=0&&selectedPosition<propertyItems.size())
                                getAdapter(PropertyListFragment.this).notifyItemChanged(selectedPosition);
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_sent");
                            // Result code 1 with "Message Sent" is left for whoever started the
                            // host activity.
                            Intent i = new Intent();
                            i.putExtra("message", "Message Sent");
                            if (getActivity() != null)
                                getActivity().setResult(1, i);
                            // When the property is not in the chat owner map, the map is cleared
                            // and fetched again.
                            if (!AppController.getInstance().chatOwnerMap.containsKey(item.getPropertyID())) {
                                AppController.getInstance().chatOwnerMap.clear();
                                AppUtilities2.getInstance().fetchOwnerListForChat(ApiUrls.userProfileContactsUrl);
                            }
                            // A live property may go straight to hybrid chat; otherwise the
                            // contact sheet opens with the user plan from the reply.
                            if (item.isLive() && hybridChatAllowed && AppPreferences.getConfiguration().getShouldDisplayHybridChat()) {
                                AppUtilities2.getInstance().openHybridChat(getActivity(), "Interaction_listpage", item.getPropertyID());
                            } else {
                                ContactOwnerFragment.Companion
                                        .newInstanceForProperty(item, "", contactData.optString("userPlan"))
                                        .show(getChildFragmentManager(), ContactOwnerFragment.class.getCanonicalName());
                            }
                            // Analytics follow listingType: 202 Buy, 201 Rent, 203 PG, and every
                            // other value Flatmate.
                            if (AppController.getInstance().listingType == 202) {
                                AppUtilities2.getInstance().logEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Buy", new HashMap<>());
                                onPropertyTracked(PropertyListFragment.this, item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_LIST_BUY);
                            }
                            else if(AppController.getInstance().listingType == 201) {
                                AppUtilities2.getInstance().logEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Rent", new HashMap<>());
                                onPropertyTracked(PropertyListFragment.this, item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_LIST_RENT);
                            }
                            else if(AppController.getInstance().listingType == 203) {
                                AppUtilities2.getInstance().logEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Pg", new HashMap<>());
                                onPropertyTracked(PropertyListFragment.this, item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_LIST_PG);
                            }
                            else {
                                AppUtilities2.getInstance().logEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Flatmate", new HashMap<>());
                                onPropertyTracked(PropertyListFragment.this, item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_LIST_FLATMATE);
                            }
                            // Every SENT reply registers a geofence for the property; a non-live
                            // property also loads its contact details, which may dial the owner.
                            addGeofence(item);
                            if (!item.isLive()) {
                                handlePropertyTap(PropertyListFragment.this, item);
                            }
                        } else if (contactData.getString("message").equals("LIMIT_EXCEEDED")) {
                            // An optional in-app prompt runs when the configuration is active for
                            // this property category and both the key and the view model exist.
                            if(getConfig()!=null && getConfig().getPropertyCategory().contains(AppUtilities.instance.getPropertyTypeName()) && getConfig().getActive()==1
                                    && getAppKey()!=null && getLiveViewModel()!=null){
                                getLiveViewModel().showIfNotActive(getAppKey());
                            }
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_upgradeplan");
                            if (AppController.getInstance().listingType == 202) {
                                AppUtilities2.getInstance().logEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Buy", new HashMap<>());
                                onPropertyTracked(PropertyListFragment.this, item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_list_contact_Buy");
                            }
                            else if(AppController.getInstance().listingType == 201){
                                AppUtilities2.getInstance().logEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Rent", new HashMap<>());
                                onPropertyTracked(PropertyListFragment.this, item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_list_contact_Rent");
                            }
                            else if(AppController.getInstance().listingType == 203){
                                AppUtilities2.getInstance().logEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Pg", new HashMap<>());
                                onPropertyTracked(PropertyListFragment.this, item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_list_contact_Pg");
                            }
                            else{
                                AppUtilities2.getInstance().logEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Flatmate", new HashMap<>());
                                onPropertyTracked(PropertyListFragment.this, item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_list_contact_Flatmate");
                            }
                            // Buy properties go to buyer plans, others to tenant plans, each as a
                            // hybrid page or a native screen depending on configuration.
                            if (PropertyItem.ProductType.BUY.equals(item.getProductType())) {
                                if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                                    if (getActivity() != null) {
                                        HybridGenericActivity.start(getActivity(), AppPreferences.getPlanUrls().getNb_residential_buyer_url());
                                    }
                                } else {
                                    startActivity(new Intent(getActivity(), BuyerPlansActivity.class));
                                }
                            } else {
                                if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                                    if (getActivity() != null) {
                                        AppPreferences.setNbParam("from:contact_owner");
                                        HybridGenericActivity.start(getActivity(), AppPreferences.getPlanUrls().getNb_residential_tenant_url());
                                    }
                                } else {
                                    Intent intent = new Intent(getActivity(), NbMyPlanActivity.class);
                                    intent.putExtra("source", "contact_owner");
                                    startActivity(intent);
                                }
                            }
                        } else if (contactData.getString("message").equals("NO_PLAN_SELECTED")) {
                            // Unlike LIMIT_EXCEEDED, this branch always opens tenant plans,
                            // whatever the property type.
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_chooseplan");
                            if (AppController.getInstance().listingType == 202) {
                                AppUtilities2.getInstance().logEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Buy", new HashMap<>());
                                onPropertyTracked(PropertyListFragment.this, item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_list_contact_Buy");
                            }
                            else if(AppController.getInstance().listingType == 201){
                                AppUtilities2.getInstance().logEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Rent", new HashMap<>());
                                onPropertyTracked(PropertyListFragment.this, item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_list_contact_Rent");
                            }
                            else if(AppController.getInstance().listingType == 203){
                                AppUtilities2.getInstance().logEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Pg", new HashMap<>());
                                onPropertyTracked(PropertyListFragment.this, item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_list_contact_Pg");
                            }
                            else{
                                AppUtilities2.getInstance().logEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Flatmate", new HashMap<>());
                                onPropertyTracked(PropertyListFragment.this, item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_list_contact_Flatmate");
                            }
                            if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                                if (getActivity() != null) {
                                    AppPreferences.setNbParam("from:contact_owner");
                                    HybridGenericActivity.start(getActivity(), AppPreferences.getPlanUrls().getNb_residential_tenant_url());
                                }
                            } else {
                                Intent intent = new Intent(getActivity(), NbMyPlanActivity.class);
                                intent.putExtra("source", "contact_owner");
                                startActivity(intent);
                            }

                        } else {
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_underprocess");
                            // Broker-not-verified replies log analytics by listing type, set
                            // result code 1 with an empty message and open the success screen with
                            // the reply's message and plan.
                            if (contactData.getString("message").contains("BROKER_NOTVERIFIED")) {
                                if (AppController.getInstance().listingType == 202) {
                                    AppUtilities2.getInstance().logEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Buy", new HashMap<>());
                                } else if (AppController.getInstance().listingType == 201) {
                                    AppUtilities2.getInstance().logEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Rent", new HashMap<>());
                                } else if (AppController.getInstance().listingType == 203) {
                                    AppUtilities2.getInstance().logEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Pg", new HashMap<>());
                                } else {
                                    AppUtilities2.getInstance().logEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Flatmate", new HashMap<>());
                                }
                                Intent intent = new Intent();
                                intent.putExtra("message", "");
                                getActivity().setResult(1, intent);
                                ContactOwnerSuccessActivity.startWithProperty(getActivity(), item, "Owner details will be sent to your email/mobile soon", contactData.optString("message"), isFiltered(PropertyListFragment.this), contactData.optString("userPlan"),true);
                            } else if ("PHONE_NOTVERIFIED".equals(contactData.getString("message"))) {
                                // Unverified phone numbers go to the number-change screen; the NRI
                                // variant below does the same with an extra.
                                Intent intent = new Intent(getActivity(), ChangeMobileNumberActivity.class);
                                startActivity(intent);
                            } else if ("PHONE_NOTVERIFIED_NRI".equals(contactData.getString("message"))) {
                                // NRI users: the contact number sent by the server is passed on
                                Intent intent = new Intent(getActivity(), ChangeMobileNumberActivity.class);
                                intent.putExtra("NRI_MISSED_CALL", contactData.optString("nriContactNumber"));
                                startActivity(intent);
                            }
                        }
                    } else if (parentObject.getString("message").contains("Unknown account")) {
                        // An unknown account shows an alert whose OK button sets result code 12 on
                        // the host.
                        parentObject.getString("message");
                        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                        dialog.setMessage("Information mismatch,Go to login screen");
                        dialog.setButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().setResult(12);
                            }
                        });
                        dialog.show();

                    }
                    // A detached fragment makes this throw, and the exception is swallowed.
                    getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {

                }
            }

            @Override
            public Map<String, String> buildParams() {
                // The form fields carry the stored email, phone, name and the app-wide user id.
                Map<String, String> params = super.buildParams();
                params.put("email", AppPreferences.getUserEmail());
                params.put("phone", AppPreferences.getUserMobile());
                params.put("name", AppPreferences.getUserName());
                params.put("userId", AppController.getInstance().userId);
                return params;
            }

            @Override
            public String getUrl() {
                // Builds the source tag in priority order: the three metro flags, metro list mode,
                // a pending recommendation contact, AppController.lastTarget, then the default.
                // When addQueryParameter returns null the default tag is used instead. Example: a
                // rent listing with no flags and no lastTarget gives contactUrl followed by
                // "?_nbfr=list-rent".
                String propertyType;
                if (item.getProductType() == PropertyItem.ProductType.RENT || item.getProductType() == PropertyItem.ProductType.FLATMATE) {
                    propertyType = "rent";
                } else if (item.getProductType() == PropertyItem.ProductType.PG) {
                    propertyType = "pg";
                } else if (item.getProductType() == PropertyItem.ProductType.BUY) {
                    propertyType = "resale";
                } else {
                    propertyType = "";
                }
                String url = contactUrl;
                if (isFromMetroLastSearchHighlight) {
                    url = AppUtilities2.getInstance().addQueryParameter(url, "_nbfr", "ContinueMetroSearch_highlight");
                    if (url == null) {
                        if (AppController.getInstance().listingType == 203) {
                            url = contactUrl + "?_nbfr=carousel_reco";
                        } else {
                            url = contactUrl + "?_nbfr=list-" + propertyType;
                        }
                    }
                } else if (isFromMetroHighlight) {
                    url = AppUtilities2.getInstance().addQueryParameter(url, "_nbfr", "metro_highlight");
                    if (url == null) {
                        if (AppController.getInstance().listingType == 203) {
                            url = contactUrl + "?_nbfr=carousel_reco";
                        } else {
                            url = contactUrl + "?_nbfr=list-" + propertyType;
                        }
                    }
                } else if (isFromMetroLastSearch) {
                    url = AppUtilities2.getInstance().addQueryParameter(url, "_nbfr", "ContinueMetroSearch_list");
                    if (url == null) {
                        if (AppController.getInstance().listingType == 203) {
                            url = contactUrl + "?_nbfr=carousel_reco";
                        } else {
                            url = contactUrl + "?_nbfr=list-" + propertyType;
                        }
                    }
                } else if (isLocked(PropertyListFragment.this)) {
                    url = AppUtilities2.getInstance().addQueryParameter(url, "_nbfr", "metro_list_view");
                    if (url == null) {
                        if (AppController.getInstance().listingType == 203) {
                            url = contactUrl + "?_nbfr=carousel_reco";
                        } else {
                            url = contactUrl + "?_nbfr=list-" + propertyType;
                        }
                    }
                } else if (isLoadingMore(PropertyListFragment.this)) {
                    // Reading the marker consumes it, so only this one request is tagged as a
                    // recommendation-carousel contact.
                    setRefreshing(PropertyListFragment.this, false);
                    url = contactUrl + "?_nbfr=list-reco_carousel";
                } else {
                    if (!TextUtils.isEmpty(AppController.lastTarget)) {
                        url = contactUrl + "?_nbfr=" + AppController.lastTarget;
                    } else {
                        if (AppController.getInstance().listingType == 203) {
                            url = contactUrl + "?_nbfr=carousel_reco";
                        } else {
                            url = contactUrl + "?_nbfr=list-" + propertyType;
                        }
                    }
                }

                // Main-list cards add a one-based card position: serial number 0 becomes
                // prop_card_pos=1.
                if (item.getIsFromPropertyMainPage()) {
                    url += "&prop_card_pos=" + (item.getSerialNumber() + 1);
                }
                // Spotlight cards also add their encoded impression data.
                if (item.isSpotLight()) {

                    url = url + "&sptl=" + URLEncoder.encode(item.getSpt_impressions());
                }
                return url;
            }

            @Override
            public void onError(VolleyError error) {
                try {
                    // With a null message a toast is shown and nothing else happens; a refused
                    // connection sets result code 1 with a retry message.
                    if (getActivity() != null && isAdded()) {
                        if (error.getMessage() == null) {
                            AppUtilities2.getInstance().showToastAtOffset("Server Error,Please try again", getActivity(), 60);
                            return;
                        }else if (error.getMessage().contains("refused")) {
                            Intent i = new Intent();
                            i.putExtra("message", "conection error, please try again");
                            getActivity().setResult(1, i);
                        }
                    }
                    error.printStackTrace();
                } catch (Exception e) {
                }

            }
        }.postFormForString(Request.Method.GET,searchUrl);
    }

    static void setShownCount(PropertyListFragment fragment, int shownCount) {
        fragment.lastFirstPosition = shownCount;
    }

    private void loadContactStatus(PropertyItem item) {
        // Runs when Firebase shows an earlier contact. If the server confirms it, the owner's
        // details are cached as a ContactInterest, so later taps dial directly, and the dialer
        // opens when a SIM is ready; otherwise the contact request is sent. The visit schedule in
        // the reply is stored in both cases.
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                try {
                    JSONObject parentObject = new JSONObject(response);

                    JSONObject object = parentObject.optJSONObject("data");
                    if (object != null) {
                        if (object.optBoolean("contacted")) {
                            String time = object.optString("contacted_time");
                            String emailId = object.optString("owner_email");
                            String mobileNumber = object.optString("owner_phone");
                            String title = item.getRent() + ", " + item.getPropertyTitle();
                            // The cached title is the rent followed by the property title.
                            ContactInterest contactInterest = new ContactInterest(item.getPropertyID(), title, "", object.optString("owner_name"), mobileNumber, emailId,
                                    ContactInterest.PersonType.OWNER, time);
                            LocalDatabase localDatabase = LocalDatabase.getInstance();
                            localDatabase.openWriteDatabase();
                            localDatabase.insertContactInterest(contactInterest);
                            localDatabase.closeDatabase();
                            if(AppUtilities2.isSimReady(getActivity())) {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setData(Uri.parse("tel:" + mobileNumber));
                                startActivity(intent);
                            }

                        } else {
                            accessFetchOwnerContact(PropertyListFragment.this, item);
                        }
                        // Saved whether or not the owner was contacted; a reply without a data
                        // object skips both the contact and the schedule steps.
                        boolean slotBooked = object.optBoolean("slotBooked");
                        PropertyScheduleData scheduleData = new PropertyScheduleData(object.optString("visitId"), object.optString("tenantVisitDate"),
                                object.optString("tenantVisitTime"), object.optString("tenantVisitDay"), object.optString("timeSlotMessage"), item.getPropertyID(), object.optString("tenantVisitState"), slotBooked);
                        LocalDatabase localDatabase = LocalDatabase.getInstance();
                        localDatabase.openWriteDatabase();
                        localDatabase.insertPropertySchedule(scheduleData);
                        localDatabase.closeDatabase();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }

            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                return params;
            }

            @Override
            public String getUrl() {
                // API to get Contact owner status
                return ApiUrls.contactedUserUrl + item.getPropertyID();
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }
        }.postFormForString(Request.Method.GET);
    }

    static void setFirstVisiblePosition(PropertyListFragment fragment, int pos) {
        fragment.firstVisiblePosition = pos;
    }

    static void setPendingPosition(PropertyListFragment fragment, int pendingPosition) {
        fragment.pendingPosition = pendingPosition;
    }

    private void loadContactDetails(PropertyItem item) {
        // Reads the contact status after a SENT reply for a non-live property. The contacted flag
        // goes into dialerRedirect, and the owner name is saved on the geofence entry.
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                try {
                    JSONObject parentObject = new JSONObject(response);
                    // Nothing is applied once the fragment has lost its activity.
                    if (getActivity() == null) {
                        return;
                    }
                    JSONObject object = parentObject.optJSONObject("data");
                    if (object != null) {
                        setFiltered(PropertyListFragment.this, object.optBoolean("contacted"));
                        // The owner's number is dialed only when contacted is true and the reply
                        // has a redirectToDialler key, whatever its value.
                        if (isFiltered(PropertyListFragment.this) && object.has("redirectToDialler")) {
                            String mobileNumber = object.optString("owner_phone");
                            AppUtilities2.dialNumber(getActivity(), mobileNumber);
                        }
                        PropertyListFragment.dispatchPair(PropertyListFragment.this, item.getPropertyID(), object.optString("owner_name"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }

            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                return params;
            }

            @Override
            public String getUrl() {
                // API to get Contact owner status
                return ApiUrls.contactedUserUrl + item.getPropertyID();
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }
        }.postFormForString(Request.Method.GET);
    }

    static void setScrollState(PropertyListFragment fragment, int scrollState) {
        fragment.feedbackCount = scrollState;
    }

    // ─── Core: Pagination ─────────────────────────────────────────────────────
    private boolean hasMoreItems  = false;

    int failedCount      = 0;

    /**
     * Set by fetchPropertyPage when a nearby reply has count 0. While set it stops nearby requests
     * and makes showList add the end marker; fetchProperties clears it at the start of each main
     * request.
     */
    public boolean isBusy = false;

    /**
     * Page-number key. fetchProperties uses it to find and replace the page value in searchUrl,
     * and fetchPropertyPage resets it before building its URL.
     */
    private String  pageParam      = "&pageNo=";

    private int  lastScrolledPosition;

    boolean listLoaded;

    int scrollOffset;

    // ==========================================================================
    // API LOAD
    // ==========================================================================

    private void fetchProperties(CommuteApiResponse commuteApiResponse,
                                 UserProfileLiteResponse userProfileLiteResponse) {

        // Requests one main-search page; every details update of the view model lands here. When
        // hasMoreItems is false and a guest asks for page 2 or later, the host listener gets
        // onIndex(101) and no request is sent; requestPending is restored after 500 ms so
        // scrolling can trigger again.
        if (!hasMoreItems && pageNumber > 1 && !AppPreferences.isLoggedIn()) {
            eventListener.onIndex(101);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PropertyListFragment.setLoadCompleted(PropertyListFragment.this, true);
                }
            },500L);

            return;
        }


        // A new main request reopens the nearby gates so the nearby path can run after this page.
        isBusy = false;
        canLoad = true;

        // Build URL
        if (pageNumber == 1) {
            // Page 1 appends "&pageNo=1" to the URL that buildSearchUrl has just rebuilt, sends
            // the search-open events and adds the metro and locality parameters.
            searchUrl = searchUrl + pageParam + pageNumber;
            trackSearchOpen();
            if (appendMode) {
                searchUrl = searchUrl + "&isMetro=true";
                // A host that needs a list refresh also tags metro searches with the filter-search
                // source.
                if (getActivity() != null && ((PropertyListingActivity) getActivity()).listNeedsRefresh) {
                    String updated = AppUtilities2.getInstance().addQueryParameter(
                            searchUrl, "_nbfr", "metro_list_filter_search");
                    if (updated != null) searchUrl = updated;
                }
            }

            // Append localities
            StringBuilder localityBuilder = new StringBuilder();
            // Localities are joined with commas and URL-encoded: A and B give "&locality=A%2CB".
            for (LocalityObjForSearch obj : searchData.getLocalityMap().values()) {
                localityBuilder.append(obj.getText()).append(",");
            }
            String localities = localityBuilder.toString();
            if (!localities.isEmpty()) {
                localities = localities.substring(0, localities.length() - 1);
                searchUrl += "&locality=" + URLEncoder.encode(localities);
            }
        } else {
            // Later pages swap the previous value for the current one: moving to page 3 replaces
            // "&pageNo=2" with "&pageNo=3".
            if (lastSearchKey == null || lastSearchKey.isEmpty()) {
                searchUrl = searchUrl.replace(pageParam + (pageNumber - 1),
                        pageParam + pageNumber);
            } else {
                // With a budget key set, the current page value is replaced by "&pageNo=1" and
                // pageNumber goes back to 1.
                searchUrl = searchUrl.replace(pageParam + pageNumber, pageParam + "1");
                pageNumber = 1;
            }
        }

        // Saved before the request, on every page.
        saveLastSearch();
        // The total is reset before the request and set from total_count in the reply; showList
        // compares it with the loaded count.
        itemCount = 0;

        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject responseObject) {
                try {
                    // Replies that carry a version field report status_code; older replies report
                    // status.
                    int statusCode = TextUtils.isEmpty(responseObject.optString("version"))
                            ? responseObject.optInt("status")
                            : responseObject.optInt("status_code");

                    if (statusCode == 200) {
                        // A budget search restarts the list, so the earlier rows are dropped.
                        if (PropertyListFragment.getLastSearchText(PropertyListFragment.this) != null
                                && !PropertyListFragment.getLastSearchText(PropertyListFragment.this).isEmpty()) {
                            listItems.clear();
                        }

                        JSONObject metaData = responseObject.optJSONObject("otherParams");
                        if (metaData != null) {
                            metaData.optJSONArray("projects");
                            // total_count becomes itemCount, the total used for the toast, the
                            // single-result and zero-result checks and showList.
                            PropertyListFragment.setTotalCount(PropertyListFragment.this, metaData.optInt("total_count"));

                            // Signed-in rent users on a visible first page also get the plan-ad
                            // check.
                            if (pageNumber == 1 && isVisible() && AppPreferences.isLoggedIn()
                                    && AppController.getInstance().listingType == 201) {
                                PropertyListFragment.refreshHeaderData(PropertyListFragment.this);
                            }

                            if (pageNumber == 1) {
                                // The toast reports the total: 0 or 1 reads "property found", 2
                                // and more "properties found".
                                String resultsLabel = PropertyListFragment.getItemCount(PropertyListFragment.this) < 2
                                        ? PropertyListFragment.getItemCount(PropertyListFragment.this) + " matching property found"
                                        : PropertyListFragment.getItemCount(PropertyListFragment.this) + " matching properties found";
                                AppUtilities2.getInstance().showToast(
                                        resultsLabel, getActivity(), 112);
                            }

                            // A non-empty topPropertyId replaces the static pendingIds set with
                            // its comma-separated ids.
                            String topIds = metaData.optString("topPropertyId");
                            if (!TextUtils.isEmpty(topIds)) {
                                String[] idsArray = topIds.split(",");
                                pendingIds = new HashSet<>(Arrays.asList(idsArray));
                            }
                        }

                        JSONArray propertiesArray = responseObject.optJSONArray("data");
                        if (propertiesArray != null) {

                            // The alert row goes in ahead of this page's properties; it is added
                            // only once.
                            if (AppPreferences.shouldShowWhatsappAlert()) {
                                PropertyListFragment.appendItems(PropertyListFragment.this, listItems);
                            }
                            JSONArray resultIds = new JSONArray();
                            for (int i = 0; i < propertiesArray.length(); i++) {
                                JSONObject propertyJson = propertiesArray.optJSONObject(i);
                                if (propertyJson == null) continue;

                                PropertyItem propertyItem = AppUtilities2.parsePropertyItem(propertyJson);
                                // Commute distance in km to the chosen place, and its commute
                                // type, are set only when the commute reply has a place.
                                if (commuteApiResponse != null && commuteApiResponse.getPlaceDetail() != null) {
                                    propertyItem.setCommute(AppUtilities.getDistanceInKm(
                                            propertyItem.getLatitude(), propertyItem.getLongitude(),
                                            commuteApiResponse.getPlaceDetail().getLatitude(),
                                            commuteApiResponse.getPlaceDetail().getLongitude()));
                                    propertyItem.setCommuteType(commuteApiResponse.getCommuteType());
                                }

                                // hasNotes is set when the profile's notes contain the property
                                // id.
                                if (userProfileLiteResponse != null
                                        && userProfileLiteResponse.getResponseBody() != null
                                        && userProfileLiteResponse.getResponseBody().getNotes() != null
                                        && userProfileLiteResponse.getResponseBody().getNotes().contains(propertyItem.getPropertyID())) {
                                    propertyItem.setHasNotes(true);
                                }

                                // Each item records its page, its index within this reply and that
                                // it came from the main list; addDynamicAds then appends it
                                // together with any ad due after it.
                                propertyItem.setPagenumber(pageNumber);
                                propertyItem.setIsFromPropertyMainPage(true);

                                propertyItem.setSerialNumber(i);
                                addDynamicAds(propertyItem);

                                // With banner pages enabled, a banner row follows the third
                                // property of each reply (index 2) and any ad added with it.
                                if(i == 2 && AppController.getInstance().showBannerPager){
                                    BannerPager bannerPager = new BannerPager("");
                                    listItems.add(bannerPager);
                                }
                                resultIds.put(propertyItem.getPropertyID());
                            }
                            String productLabel = AppController.getInstance().listingType == 202 ? "Buy"
                                    : (AppController.getInstance().listingType == 203 ? "PG" : "Rent");

                            // The search event with all ids of the reply is sent for page 1 only.
                            if (pageNumber == 1) {
                                AppUtilities2.logSearchEvent("product_group", productLabel,
                                        AppUtilities2.buildSearchTitle(), resultIds.toString());
                            }
                        }

                        // Handle single-result / empty-result states
                        if (PropertyListFragment.getItemCount(PropertyListFragment.this) == 1
                                && AppController.getInstance().endOfListOnSingleResult) {
                            // A single total result ends the list when the app-wide setting asks
                            // for that.
                            PropertyListFragment.processListItems(PropertyListFragment.this, listItems);
                        }
                        if (PropertyListFragment.getItemCount(PropertyListFragment.this) == 0) {

                            // Zero results start the nearby request at once and add the end
                            // marker.
                            PropertyListFragment.applyMidSearchState(PropertyListFragment.this);
                            PropertyListFragment.processListItems(PropertyListFragment.this, listItems);
                        }

                        // Rendering only happens while the fragment is attached.
                        if ( getActivity() != null && isAdded()) {
                            PropertyListFragment.invokeShowList(PropertyListFragment.this);
                            // Rent searches with the visit filter or the online flag, outside
                            // quick links, get a visit banner at the top, with text depending on
                            // whether any property has loaded.
                            if (PropertyListFragment.getSearchData(PropertyListFragment.this).getProductType() == PropertyItem.ProductType.RENT
                                    && (PropertyListFragment.getSearchData(PropertyListFragment.this).getScheduleVisitPropertyFilter() ||
                                    AppController.isOnline)
                                    && getActivity() instanceof PropertyListingActivity
                                    && !((PropertyListingActivity) getActivity()).fromQuickLinks) {
                                ScheduleVisitComponent visitComponent;
                                if (propertyItems.isEmpty()) {
                                    visitComponent = new ScheduleVisitComponent(Boolean.TRUE, "Book a property visit before anyone else does!");
                                } else {
                                    visitComponent = new ScheduleVisitComponent(Boolean.FALSE, "Showing all properties where owner is hosting a visit");
                                }
                                listItems.add(0, visitComponent);
                            }

                            // A new first page scrolls back to the top.
                            if (pageNumber == 1) {
                                PropertyListFragment.getRecyclerView(PropertyListFragment.this).scrollToPosition(0);
                            }
                        }

                    } else if (statusCode == 501 && !PropertyListFragment.getSearchUrl(PropertyListFragment.this).contains("&radius=2")) {
                        // Retry as a radius search around the selected place, once: the retry's
                        // URL holds "&radius=2" (buildSearchUrl's never does), and a 501 to it is
                        // shown as the error below.
                        if (AppController.getInstance().listingType == 202) {
                            // The point-filter URL follows listingType: 202 uses the sale one, 201
                            // and 204 the rent one, and every other value the PG one; extraParams,
                            // the radius and nbPlace are appended.
                            PropertyListFragment.setSearchUrl(PropertyListFragment.this, ApiUrls.salePointFilterUrl);
                        } else if (AppController.getInstance().listingType != 201
                                && AppController.getInstance().listingType != 204) {
                            PropertyListFragment.setSearchUrl(PropertyListFragment.this, ApiUrls.pgPointFilterUrl);
                        } else {
                            PropertyListFragment.setSearchUrl(PropertyListFragment.this, ApiUrls.pointFilterUrl);
                        }
                        PropertyListFragment.setSearchUrl(PropertyListFragment.this,
                                PropertyListFragment.getSearchUrl(PropertyListFragment.this) + extraParams + "&radius=2");
                        PropertyListFragment.setSearchUrl(PropertyListFragment.this,
                                PropertyListFragment.getSearchUrl(PropertyListFragment.this) + "&nbPlace=" + AppController.getInstance().nbPlace);
                        // loadPropertyDetails is called again so the details observer fetches with
                        // the new URL.
                        PropertyListFragment.getDetailViewModel(PropertyListFragment.this).loadPropertyDetails();

                    } else {
                        // Any other status shows the error state if the fragment is attached.
                        if ( getActivity() != null && isAdded()) {
                            AppController.addToPendingSearches("something_went_wrong code running 1");
                            PropertyListFragment.invokeShowErrorState(PropertyListFragment.this, getString(2131953133), 2131232977);
                        }
                    }

                    // First-page post-processing
                    if (pageNumber == 1) {
                        // First-page work runs for any status, including errors and the 501 retry.
                        int listingExp = AppController.getInstance().listingType;
                        boolean isLanding = (getActivity() instanceof PropertyListingActivity
                                && PropertyListingActivity.activeInstanceCount == 1);
                        boolean carouselAllowed = AppPreferences.getConfiguration().getListingCarouseEnable();

                        // Premium and society carousels load only for rent or buy, on the first
                        // listing screen of the stack and when the configuration enables them; buy
                        // also loads the builders carousel.
                        if ((listingExp == 202
                                || listingExp == 201) && isLanding && carouselAllowed) {
                            PropertyListFragment.loadListingCarousel(PropertyListFragment.this);
                            PropertyListFragment.loadMoreItems(PropertyListFragment.this);
                            if (listingExp == 202) {
                                PropertyListFragment.refreshCarousel(PropertyListFragment.this);
                            }
                        }

                        // setProductTypeName must run before fetchRecommendations, because its URL
                        // reads productTypeName.
                        if (AppController.getInstance().recommendationsEnabled) {
                            PropertyListFragment.invokeSetSearchType(PropertyListFragment.this);
                            if (AppPreferences.getConfiguration().isRecCarouselShow()) {
                                PropertyListFragment.runPendingAction(PropertyListFragment.this);
                            }
                        }

                        // The presenter, when set, is told that the first page has been handled.
                        if (PropertyListFragment.getListPresenter(PropertyListFragment.this) != null) {
                            PropertyListFragment.getListPresenter(PropertyListFragment.this).onLoad();
                        }
                    }

                } catch (Exception ignored) {
                }
            }

            @Override
            public void onStringResponse(String string) {
            }

            @Override
            public String getUrl() {
                // Adds the user's location as u_l_l, with an empty value when the latitude is 0.0,
                // and drops the exact "&rent=0,500000" segment. Example:
                // "...&rent=0,500000&pageNo=1" at 12.9, 77.6 becomes
                // "...&pageNo=1&u_l_l=12.9,77.6".
                if (AppController.getInstance().userLatitude == 0.0) {
                    if (PropertyListFragment.getSearchUrl(PropertyListFragment.this).contains("&rent=0,500000")) {
                        return PropertyListFragment.getSearchUrl(PropertyListFragment.this).replace("&rent=0,500000", "") + "&u_l_l=";
                    }
                    return PropertyListFragment.getSearchUrl(PropertyListFragment.this) + "&u_l_l=";
                }
                if (PropertyListFragment.getSearchUrl(PropertyListFragment.this).contains("&rent=0,500000")) {
                    return PropertyListFragment.getSearchUrl(PropertyListFragment.this).replace("&rent=0,500000", "")
                            + "&u_l_l=" + AppController.getInstance().userLatitude
                            + "," + AppController.getInstance().userLongitude;
                }
                return PropertyListFragment.getSearchUrl(PropertyListFragment.this) + "&u_l_l=" + AppController.getInstance().userLatitude
                        + "," + AppController.getInstance().userLongitude;
            }

            @Override
            public void onError(VolleyError error) {
                PropertyListFragment.handleError(PropertyListFragment.this, error);
                try {
                    // A null message or any other failure shows the error state; a host-name
                    // lookup failure shows the empty state instead.
                    if (error.getMessage() == null) {
                        if ( getActivity() != null && isAdded()) {
                            AppController.addToPendingSearches("something_went_wrong code running 2");
                            PropertyListFragment.invokeShowErrorState(PropertyListFragment.this, getString(2131953133), 2131232977);
                        }
                    } else if (error.getMessage() != null
                            && error.getMessage().contains("No address associated with hostname")) {
                        if ( getActivity() != null && isAdded()) {
                            PropertyListFragment.invokeShowNoResults(PropertyListFragment.this);
                        }
                    } else {
                        if ( getActivity() != null && isAdded()) {
                            AppController.addToPendingSearches("something_went_wrong code running 3");
                            PropertyListFragment.invokeShowErrorState(PropertyListFragment.this, getString(2131953133), 2131232977);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }.postForm(0);
    }

    static void setTotalCount(PropertyListFragment fragment, int totalCount) {
        fragment.itemCount = totalCount;
    }

    /**
     * Loads the ad setup for this city and listing type and then restarts the list: both the reply
     * and the error call refreshList, so this request starts each full reload. refreshList runs
     * before the ads are parsed, and addDynamicAds uses whatever ads are stored when each property
     * arrives.
     */
    private void fetchDynamicAds() {

        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject responseObject) {

            }

            @Override
            public void onStringResponse(String string) {
                try {
                    refreshList();
                    // The reply is read with Gson into DynamicAdsModel.
                    DynamicAdsModel dynamicAdsModel = new Gson().fromJson(string, new TypeToken<DynamicAdsModel>() {}.getType());

                    // An empty data list stops parsing.
                    if(dynamicAdsModel.getData().isEmpty()) return;
                    for(int i = 0; i < dynamicAdsModel.getData().size(); i++){
                        Data data = dynamicAdsModel.getData().get(i);
                        // A null entry stops parsing and skips every later entry, while an entry
                        // without ads is only skipped.
                        if(data == null) return;
                        if(data.getAdsData().isEmpty()) continue;

                        // Custom_Carousel entries become dynamicAdWrapper; every other ad type
                        // adds one DynamicAdsRequiredData built from its first ad and that ad's
                        // first component.
                        if(data.getAdType().equalsIgnoreCase("Custom_Carousel")){

                            boolean isVisited = data.isRepeating();
                            String adName = data.getName();
                            int adPriority;
                            try {
                                // The repeat number defaults to 1 when it is missing or not an
                                // integer.
                                adPriority = Integer.parseInt(data.getRepeatingNumber() != null ? data.getRepeatingNumber() : "1");
                            } catch (Exception ex) {
                                CrashLogger.logException(ex);
                                adPriority = 1;
                            }
                            String adId = data.get_id();

                            // Carousel-level autoplay and duration, defaulting to false and 4, are
                            // read first; each ad's own values then overwrite them, so the last ad
                            // that sets them wins.
                            boolean autoPlay = false;
                            int autoScrollDuration = 4;

                            AdditionalData additionalData = data.getAdditionalData();

                            if (additionalData != null &&  additionalData.getAutoPlay() != null){
                                autoPlay = additionalData.getAutoPlay();
                            }
                            if (additionalData != null && additionalData.getAutoScrollDuration() != null){
                                try {
                                    autoScrollDuration = Integer.parseInt(additionalData.getAutoScrollDuration());
                                } catch (Exception ex){
                                    CrashLogger.logException(ex);
                                }
                            }

                            List<DynamicAdServiceViewData> adServiceViewDataList = new ArrayList<>();

                            // create ads service view data
                            for(final AdsData adsData: data.getAdsData()){

                                String subAdname = adsData.getAdName();
                                String subAdId = adsData.get_id();

                                List<ComponentData> componentDataList = adsData.getComponentData();

                                // apply additional details if present
                                AdditionalData adsAdditionalData = adsData.getAdditionalData();
                                if (adsAdditionalData != null && adsAdditionalData.getAutoPlay() != null){
                                    autoPlay = adsAdditionalData.getAutoPlay();
                                }
                                if (adsAdditionalData != null && adsAdditionalData.getAutoScrollDuration() != null){
                                    try {
                                        autoScrollDuration = Integer.parseInt(adsAdditionalData.getAutoScrollDuration());
                                    } catch (Exception ex){
                                        CrashLogger.logException(ex);
                                    }
                                }

                                // adGaction holds the ad's GA category and adGaCategory its GA
                                // action, and they are passed to the card in that order.
                                String adGaction = adsData.getGaCategory() != null ? adsData.getGaCategory() : "";
                                String adGaCategory = adsData.getGaAction() != null ? adsData.getGaAction() : "";

                                if(componentDataList != null && componentDataList.size() > 0){
                                    int percentWidth = 0;

                                    // Card width comes from the carousel setting, else from the
                                    // ad's, and only when the value is all digits.
                                    if(additionalData != null && additionalData.getPercentageWidthPerCard() != null && !TextUtils.isEmpty(additionalData.getPercentageWidthPerCard())
                                            && TextUtils.isDigitsOnly(additionalData.getPercentageWidthPerCard())){
                                        try {
                                            percentWidth = Integer.parseInt(additionalData.getPercentageWidthPerCard());
                                        } catch (Exception ex) {
                                            CrashLogger.logException(ex);
                                        }
                                    } else if(adsAdditionalData != null && adsAdditionalData.getPercentageWidthPerCard() != null && !TextUtils.isEmpty(adsAdditionalData.getPercentageWidthPerCard())
                                            && TextUtils.isDigitsOnly(adsAdditionalData.getPercentageWidthPerCard())){
                                        try {
                                            percentWidth = Integer.parseInt(adsAdditionalData.getPercentageWidthPerCard());
                                        } catch (Exception ex) {
                                            CrashLogger.logException(ex);
                                        }
                                    }

                                    // Each ad contributes only its first component, and a width of
                                    // 0 skips the card.
                                    ComponentData componentData = componentDataList.get(0);
                                    if(componentData != null && percentWidth != 0){
                                        DynamicAdServiceViewData dynamicAdServiceViewData = new DynamicAdServiceViewData(percentWidth,
                                                                componentData.getUrl() != null ? componentData.getUrl() : "",
                                                                componentData.getLink() != null ? componentData.getLink() : "", null, adGaction, adGaCategory, adName, subAdname, subAdId, adId);

                                                        adServiceViewDataList.add(dynamicAdServiceViewData);
                                    }
                                }
                            }
                            // A carousel with no usable card leaves dynamicAdWrapper as it was.
                            if(adServiceViewDataList.size() > 0) {

                                DynamicAdServiceViewDataWrapper dynamicAdServiceViewDataWrapper = new DynamicAdServiceViewDataWrapper(data.getAdType(), adPriority, autoPlay, isVisited, autoScrollDuration, adServiceViewDataList);

                                dynamicAdWrapper = dynamicAdServiceViewDataWrapper;
                            }
                        }
                        else {
                            AdsData adsData = data.getAdsData().get(0);
                            if(adsData.getComponentData().size() > 0) {

                                try {
                                    ComponentData componentData = adsData.getComponentData().get(0);

                                    // A failure building one ad is logged and the loop goes on
                                    // with the next entry.
                                    DynamicAdsRequiredData dynamicAd = new DynamicAdsRequiredData(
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
                                    PropertyListFragment.getDynamicAds(PropertyListFragment.this).add(dynamicAd);
                                } catch (Exception ex){
                                    CrashLogger.logException(ex);
                                }

                            }
                        }
                    }

                } catch (Exception ex) {
                    CrashLogger.logException(ex);
                }
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public String getUrl() {
                String url;
                // The entity id is sent only for signed-in users.
                if (AppPreferences.isLoggedIn()) {
                    url = ApiUrls.contextListingDetailsUrl + "&entityid=" + AppPreferences.getUserId() + "&src=Mobile&propertyType=" + AppUtilities2.getListingTypeKey() + "&version=7.1.38";
                } else {
                    url = ApiUrls.contextListingDetailsUrl + "&src=Mobile&propertyType=" + AppUtilities2.getListingTypeKey() + "&version=7.1.38";

                }

                // city param
                if(PropertyListFragment.getSearchData(PropertyListFragment.this) != null){
                    // The city comes from the search data when set, else from preferences, in
                    // lower case.
                    url = url + "&city=" + PropertyListFragment.getSearchData(PropertyListFragment.this).getSelectedCity().getName().toLowerCase();
                } else {
                    url = url + "&city=" + AppPreferences.getSelectedCity().getName().toLowerCase();
                }

                return url;
            }

            @Override
            public void onError(VolleyError error) {
                CrashLogger.logException(error);
                refreshList();
            }
        }.postFormForString(0);
    }

    static void setSearchUrl(PropertyListFragment fragment, String url) {
        fragment.searchUrl = url;
    }

    /**
     * Asks whether to show the plan ad for the signed-in user; when showPlanAd is true, the
     * adapter adds its go-premium row.
     */
    private void fetchPlanAd() {
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject responseObject) {

            }

            @Override
            public void onStringResponse(String string) {
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // getString throws when "statusCode" is missing, and getJSONObject when
                    // "responseBody" or its "data" is. That exception is caught below. The
                    // comparison is done on text, so "200" must arrive as a string match.
                    if (jsonObject.getString("statusCode").equalsIgnoreCase("200")) {
                        JSONObject jsonData = jsonObject.getJSONObject("responseBody").getJSONObject("data");
                        if (jsonData.has("showPlanAd") && jsonData.optBoolean("showPlanAd")) {
                            PropertyListFragment.getAdapter(PropertyListFragment.this).addGoPremiumItem();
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
                return ApiUrls.additionalInfoUrl + AppPreferences.getUserId();
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                error.printStackTrace();
            }
        }.postFormForString(0);
    }

    static void processListItems(PropertyListFragment fragment, List listItems) {
        fragment.addEndOfList(listItems);
    }

    private String budgetRangeText;

    /**
     * Nearby page number, starting at 0. onScrolled increments it before each nearby request, and
     * showList's empty branch increments it too.
     */
    int itemCounter = 0;

    /**
     * Opens the nearby paging path. showList sets it when all main results are loaded;
     * fetchPropertyPage's mid-search exit and refreshList clear it.
     */
    public  boolean hasMorePages   = false;

    /**
     * Set whenever a detail screen is opened with request 2; onActivityResult applies a returned
     * shortlist state only while it is set.
     */
    boolean awaitingShortlistResult = false;

    /**
     * First step of each nearby page while endReached is false. It requests properties above the
     * current budget, adds a carousel when at least three come back, and then calls
     * fetchPropertyPage.
     */
    private void fetchHighRentProperties() {

        String propertyType = getProductTypeName();

        // An unknown product type code returns before any request, so the nearby page is not
        // fetched either.
        if (propertyType.isEmpty()) return;
        ApiRequestHandler jsonObjReq = new ApiRequestHandler() {

            @Override
            public void onStringResponse(String response) {
            }

            @Override
            public void onJsonResponse(JSONObject response) {
                try {

                    if (response.optInt("statusCode") == 200) {
                        JSONObject responseBody = response.optJSONObject("responseBody");
                        // The reply's budgetRange becomes lastSearchKey even when no carousel is
                        // added.
                        PropertyListFragment.setSelectedSort(PropertyListFragment.this, responseBody.optString("budgetRange"));
                        JSONArray propertyDetailsArray = responseBody.optJSONArray("propertyDetails");

                        if (propertyDetailsArray != null && propertyDetailsArray.length() > 0) {
                            List<HighRentPropertyItem> highRentPropertyItemList = new ArrayList<>();
                            for (int i = 0; i < propertyDetailsArray.length(); i++) {
                                JSONObject item = propertyDetailsArray.optJSONObject(i);
                                if (item != null) {
                                    highRentPropertyItemList.add(new HighRentPropertyItem(
                                            item.optString("id"),
                                            item.optString("imageUrl"),
                                            item.optString("detailUrl"),
                                            item.optString("propertyTitle"),
                                            item.optBoolean("shortlisted", false),
                                            item.optString("price")
                                    ));
                                }
                            }

                            // Three or more items add the carousel and set endReached, so later
                            // nearby pages go straight to fetchPropertyPage. The carousel's serial
                            // number is the current property count.
                            if (!highRentPropertyItemList.isEmpty() && highRentPropertyItemList.size() >= 3) {
                                PropertyListFragment.setInitialized(PropertyListFragment.this, true);
                                HighRentPropertiesItem highRentPropertiesItem = new HighRentPropertiesItem(highRentPropertyItemList);
                                highRentPropertiesItem.setPageNumber(pageNumber);
                                highRentPropertiesItem.setSerialNumber(propertyItems.size());
                                listItems.add(highRentPropertiesItem);
                            }
                        }
                    }

                    // The nearby page follows on success, on a failed parse and on a network
                    // error.
                    PropertyListFragment.applyMidSearchState(PropertyListFragment.this);

                } catch (Exception e) {
                    CrashLogger.logException(e);
                    PropertyListFragment.applyMidSearchState(PropertyListFragment.this);
                }
            }

            @Override
            public void onError(VolleyError error) {
                PropertyListFragment.applyMidSearchState(PropertyListFragment.this);
            }

            @Override
            public String getUrl() {

                String propertyTypeName = PropertyListFragment.getHeaderText(PropertyListFragment.this);

                String BUDGET =
                        "nb/api/v4/multi/property/{propertyType}/higher/budget".replace("{propertyType}", propertyTypeName);

                // extraParams is appended as it stands after the type-specific path.
                String URL = "https://www.listings.example/" + BUDGET + extraParams;

                // When lastSearchKey is set, the value after "&price=" for buy or "&rent="
                // otherwise is replaced up to the next "&". skip is one less than the key length,
                // so the index lands on "=" and is then moved past it. Example:
                // "&price=0,5000&city=x" with key "6000,9000" becomes "&price=6000,9000&city=x".
                String key = "&price=";
                int skip = 6;

                if (AppController.getInstance().productType != 202) {
                    key = "&rent=";
                    skip = 5;
                }

                if (PropertyListFragment.getLastSearchText(PropertyListFragment.this) != null
                        && !PropertyListFragment.getLastSearchText(PropertyListFragment.this).isEmpty()) {

                    int amountIndex = URL.indexOf(key) + skip;
                    int endIndex = amountIndex;

                    while (endIndex < URL.length() && URL.charAt(endIndex) != '&') {
                        endIndex++;
                    }
                    amountIndex++;
                    // replace the budget amount in the url with the last searched one
                    URL = URL.substring(0, amountIndex) + PropertyListFragment.getLastSearchText(PropertyListFragment.this) + URL.substring(endIndex);

                }
                return URL;
            }

        };
        jsonObjReq.postForm(0);
    }

    static void appendItems(PropertyListFragment fragment, List list) {
        fragment.addWhatsappAlert(list);
    }

    private void fetchPropertyPage() {
        // Loads one nearby page. In app-wide mid-search mode it only ends the list, adding the end
        // marker when more than one property is loaded, and closes nearby paging. While isBusy is
        // set no request is made.
        if (AppController.getInstance().isMidSearch) {
            if (propertyItems.size() > 1) {
                addEndOfList(listItems);
                adapter.notifyDataSetChanged();
            }
            hasMorePages = false;
            return;
        }
        if (isBusy) return;
        // URL: the nearby endpoint for the listing type, then extraParams, the city, and
        // "&pageNo=" with itemCounter, so itemCounter 1 gives "&pageNo=1".
        adTitle = ApiUrls.nearbyMultiPropertyUrl.replace("@propertyType", AppUtilities2.getInstance().getListingTypeString());
        adTitle = adTitle + extraParams;
        adTitle = adTitle + "&city=" + AppPreferences.getSelectedCity().getName().toLowerCase();
        pageParam = "&pageNo=";
        adTitle = adTitle + pageParam + itemCounter;
        ApiRequestHandler jsonObjReq = new ApiRequestHandler() {

            @Override
            public void onStringResponse(String response) {
            }

            @Override
            public void onJsonResponse(JSONObject response) {
                try {
                    int status_code;
                    status_code = response.optInt("status_code");
                    if (status_code == 200) {
                        loadMoreLayout.setVisibility(View.GONE);
                        JSONObject otherParams = response.optJSONObject("otherParams");
                        JSONArray jsonArray = response.optJSONArray("data");
                        // The nearby header is added once per refresh: isLoading turns true after
                        // the first reply with a positive count, and refreshList resets it.
                        if (!isLoading) {
                            if (otherParams.optInt("count") > 0) {
                                NearbyProperties nearbyPropertiesItem = new NearbyProperties("");
                                nearbyPropertiesItem.setPageNumber(pageNumber);
                                nearbyPropertiesItem.setSerialNumber(propertyItems.size());
                                if (PropertyListFragment.getSearchData(PropertyListFragment.this) != null) {

                                    // For rent searches with the visit filter or the online flag,
                                    // the header is added only when main results exist.
                                    if (PropertyListFragment.getSearchData(PropertyListFragment.this).getProductType() == PropertyItem.ProductType.RENT &&
                                            (PropertyListFragment.getSearchData(PropertyListFragment.this).getScheduleVisitPropertyFilter() || AppController.isOnline)) {

                                        if (propertyItems == null || !propertyItems.isEmpty())
                                            listItems.add(nearbyPropertiesItem);
                                    } else
                                        listItems.add(nearbyPropertiesItem);
                                }

                                isLoading = true;
                            }
                        }

                        if (jsonArray != null) {

                            // A count of 0 sets isBusy and clears canLoad, ending nearby paging; a
                            // positive count clears isBusy and reopens both paging gates.
                            if (otherParams.optInt("count") == 0) {
                                isBusy = true;
                                PropertyListFragment.setShowAds(PropertyListFragment.this, false);
                            } else {
                                isBusy = false;
                                PropertyListFragment.setShowAds(PropertyListFragment.this, true);
                                PropertyListFragment.setLoadCompleted(PropertyListFragment.this, true);
                            }

                            // At most 20 items are taken: 25 gives 20, 21 gives 20, 7 gives 7.
                            for (int i = 0; i < (jsonArray.length() < (20 + 1) ? jsonArray.length() : 20); i++) {
                                JSONObject jsonProperty = jsonArray.optJSONObject(i);
                                if (jsonProperty != null) {
                                    PropertyItem propertyItem = AppUtilities2.parsePropertyItem(jsonProperty);
                                    PropertyInDetailViewModel viewModel = PropertyListFragment.getDetailViewModel(PropertyListFragment.this);
                                    // Commute data comes from the view model's last details value,
                                    // when it has a place.
                                    if (viewModel.getDetails() != null && viewModel.getDetails().getValue() != null
                                            && viewModel.getDetails().getValue().getCommuteApiResponse() != null
                                            && viewModel.getDetails().getValue().getCommuteApiResponse().getPlaceDetail() != null) {
                                        propertyItem.setCommute(
                                                AppUtilities.getDistanceInKm(propertyItem.getLatitude(), propertyItem.getLongitude(),
                                                        viewModel.getDetails().getValue().getCommuteApiResponse().getPlaceDetail().getLatitude(),
                                                        viewModel.getDetails().getValue().getCommuteApiResponse().getPlaceDetail().getLongitude()));

                                        propertyItem.setCommuteType(viewModel.getDetails().getValue().getCommuteApiResponse().getCommuteType().toLowerCase());
                                    }
                                    if (propertyItem != null) {
                                        Log.d("jdoe", "onResponseJsonObject: setPagenumber: " + itemCounter + " setSerialNumber " + i);
                                        // Nearby items are stamped with itemCounter as their page
                                        // and with their index within this reply.
                                        propertyItem.setPagenumber(itemCounter);
                                        propertyItem.setSerialNumber(i);
                                        propertyItem.setIsFromPropertyMainPage(true);
                                        addDynamicAds(propertyItem);
                                    }
                                }
                            }
                            // When this reply reported no results, the end marker follows its
                            // items.
                            if (isBusy)
                                PropertyListFragment.processListItems(PropertyListFragment.this, PropertyListFragment.this.listItems);
                        }
                        if (getActivity() != null && isAdded()) {
                            PropertyListFragment.invokeShowList(PropertyListFragment.this);
                        }
                    } else {
                        // A non-200 status ends the list and refreshes it.
                        PropertyListFragment.processListItems(PropertyListFragment.this, PropertyListFragment.this.listItems);
                        PropertyListFragment.getAdapter(PropertyListFragment.this).notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            @Override
            public void onError(VolleyError error) {
                CrashLogger.logException(error);
            }

            @Override
            public String getUrl() {
                return "" + adTitle;
            }
        };

        jsonObjReq.postForm(0);
    }

    static void invokeContactOwner(PropertyListFragment fragment, PropertyItem item) {
        fragment.onContactOwnerClicked(item);
    }

    /**
     * Fetches the full property behind a high-rent card, then opens its details, contacts the
     * owner or toggles its shortlist depending on action. view is used only for Open_Details; the
     * other callers pass null. The endpoint follows productType: 202 sale, 203 PG, and anything
     * else the v3 property endpoint.
     */
    private void handleHighRentAction(HighRentPropertyItem highRentItem, String action, View view) {

        String url;
        if (AppController.getInstance().productType == 202) {
            url = ApiUrls.saleV2Url + highRentItem.getId();
        } else if (AppController.getInstance().productType == 203) {
            url = ApiUrls.pgV1Url + highRentItem.getId();
        } else {
            url = ApiUrls.propertyV3Url + highRentItem.getId();
        }

        ApiRequestHandler jsonObjReq = new ApiRequestHandler() {

            @Override
            public void onStringResponse(String response) {
            }

            @Override
            public String getUrl() {
                return "" + url;
            }

            @Override
            public void onJsonResponse(JSONObject response) {
                if (PropertyListFragment.getProgressDialog(PropertyListFragment.this) != null
                        && PropertyListFragment.getProgressDialog(PropertyListFragment.this).isShowing()) {
                    PropertyListFragment.getProgressDialog(PropertyListFragment.this).dismiss();
                }
                JSONObject data = response.optJSONObject("data");
                if (data != null) {
                    PropertyItem propertyItem = AppUtilities2.parsePropertyItem(data);

                    if (propertyItem != null) {
                        // Contact goes through the same entry point as the main cards.
                        if (action.equals("Contact_Owner")) {
                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_HIGH_RENT_CAROUSEL, GoogleAnalyticsEventAction.EA_CONTACTED_HIGH_RENT_PROPERTY + propertyItem.getProductType());
                            PropertyListFragment.invokeContactOwner(PropertyListFragment.this, propertyItem);
                        } else if (action.equals("Open_Details")) {
                            Intent intentForDetails = new Intent(getActivity(), PropertyInDetailActivity.class);
                            Bundle extras = new Bundle();
                            extras.putString("propertyId", propertyItem.getPropertyID());
                            extras.putString("baseType", propertyItem.getProductType().toString());
                            extras.putBoolean("isCarouselProperty", true);

                            if (isFromMetroHighlight) {
                                intentForDetails.putExtra("fromMetroHighlight", true);
                            }
                            if (isFromMetroLastSearchHighlight) {
                                intentForDetails.putExtra("fromMetroLastSearchHighlight", true);
                            }
                            if (isFromMetroLastSearch) {
                                intentForDetails.putExtra("fromMetroLastSearch", true);
                            }

                            intentForDetails.putExtras(extras);
                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_HIGH_RENT_CAROUSEL, GoogleAnalyticsEventAction.EA_OPENED_HIGH_RENT_PROPERTY + propertyItem.getProductType());
                            Pair<View, String> pair = Pair.create(view.findViewById(R.id.carousel_image), getActivity().getString(R.string.transition_image));
                            ActivityOptionsCompat transitionOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pair);
                            // Request 2 together with awaitingShortlistResult lets
                            // onActivityResult apply a returned shortlist state.
                            startActivityForResult(intentForDetails, 2, transitionOptions.toBundle());
                            awaitingShortlistResult = true;
                        } else {
                            // The shortlist state comes from the fetched property, not the card,
                            // and the card's flag is set to match the action sent.
                            if (!propertyItem.isShortListed()) {
                                PropertyListFragment.trackItemClick(PropertyListFragment.this, propertyItem);
                            }
                            if (AppController.getInstance().isShortlistEnabled) {
                                Map<String, String> userData = new HashMap<>();
                                userData.put("propertyId", "" + propertyItem.getPropertyID());
                                userData.put("userId", "" + AppController.getInstance().userId);
                                userData.put("source", "PropertySearchPage");
                                if (propertyItem.isShortListed()) {
                                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_HIGH_RENT_CAROUSEL, GoogleAnalyticsEventAction.EA_SHORTLISTED_HIGH_RENT_PROPERTY + propertyItem.getProductType());
                                    highRentItem.setShortlisted(false);
                                    PropertyListFragment.onShortlistToggled(PropertyListFragment.this, propertyItem, "unmark");
                                    userData.put("shortList", "unmark");
                                } else {
                                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_HIGH_RENT_CAROUSEL, GoogleAnalyticsEventAction.EA_UNSHORTLISTED_HIGH_RENT_PROPERTY + propertyItem.getProductType());
                                    highRentItem.setShortlisted(true);
                                    PropertyListFragment.onShortlistToggled(PropertyListFragment.this, propertyItem, "mark");
                                    userData.put("shortList", "mark");
                                }
                                if (AppController.getInstance().productType == 202) {
                                    userData.put("searchType", "Buy");
                                } else {
                                    userData.put("searchType", "Rent");
                                }
                                AppUtilities2.getInstance().sendLocalyticsEvent("ShortListed", userData);
                            } else {
                                // Without shortlist enabled, sign-in opens with request 9, which
                                // marks the returned property afterwards.
                                AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_UserDetailPopup");
                                if (highRentItem != null) {
                                    PropertyListFragment.updateItemState(PropertyListFragment.this, propertyItem, true);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (PropertyListFragment.getProgressDialog(PropertyListFragment.this) != null
                        && PropertyListFragment.getProgressDialog(PropertyListFragment.this).isShowing()) {
                    PropertyListFragment.getProgressDialog(PropertyListFragment.this).dismiss();
                }
                error.printStackTrace();
            }
        };
        jsonObjReq.postForm(0);
    }

    static void accessFetchOwnerContact(PropertyListFragment fragment, PropertyItem item) {
        fragment.requestOwnerContact(item);
    }

    /**
     * Does for recommendation cards what handleHighRentAction does for high-rent cards, with the
     * endpoint chosen by the card's own type: BUY the sale one, PG the PG one, RENT the alternate
     * v3 one, anything else v3. Actions are Contact_Owner or a shortlist toggle.
     */
    private void handleRecommendationAction(RecPropertyItem recProperty, String action) {

        String url;
        if (recProperty.getPropertyType().equalsIgnoreCase("BUY")) {
            url = ApiUrls.saleV2Url + recProperty.getId();
        } else if (recProperty.getPropertyType().equalsIgnoreCase("PG")) {
            url = ApiUrls.pgV1Url + recProperty.getId();
        } else if (recProperty.getPropertyType().equalsIgnoreCase("RENT")) {
            url = ApiUrls.propertyV3AltUrl + recProperty.getId();
        } else {
            url = ApiUrls.propertyV3Url + recProperty.getId();
        }

        ApiRequestHandler jsonObjReq = new ApiRequestHandler() {

            @Override
            public void onStringResponse(String response) {
            }

            @Override
            public String getUrl() {
                return "" + url;
            }

            @Override
            public void onJsonResponse(JSONObject response) {
                if (PropertyListFragment.getProgressDialog(PropertyListFragment.this) != null
                        && PropertyListFragment.getProgressDialog(PropertyListFragment.this).isShowing()) {
                    PropertyListFragment.getProgressDialog(PropertyListFragment.this).dismiss();
                }
                JSONObject data = response.optJSONObject("data");
                if (data != null) {
                    PropertyItem propertyItem = AppUtilities2.parsePropertyItem(data);

                    if (propertyItem != null) {
                        // Contact goes through the same entry point as the main cards.
                        if (action.equals("Contact_Owner")) {
                            PropertyListFragment.invokeContactOwner(PropertyListFragment.this, propertyItem);
                        } else {
                            if (!propertyItem.isShortListed()) {
                                PropertyListFragment.trackItemClick(PropertyListFragment.this, propertyItem);
                            }
                            // A signed-in shortlist flips the card's flag and sends the opposite
                            // of the fetched property's state.
                            if (AppController.getInstance().isShortlistEnabled) {
                                Map<String, String> userData = new HashMap<>();
                                userData.put("propertyId", "" + propertyItem.getPropertyID());
                                userData.put("userId", "" + AppController.getInstance().userId);
                                userData.put("source", "PropertySearchPage");
                                if (propertyItem.isShortListed()) {
                                    recProperty.setShortListed(Boolean.FALSE);
                                    PropertyListFragment.onShortlistToggled(PropertyListFragment.this, propertyItem, "unmark");
                                    userData.put("shortList", "unmark");
                                } else {
                                    recProperty.setShortListed(Boolean.TRUE);
                                    PropertyListFragment.onShortlistToggled(PropertyListFragment.this, propertyItem, "mark");
                                    userData.put("shortList", "mark");
                                }
                                if (AppController.getInstance().productType == 202) {
                                    userData.put("searchType", "Buy");
                                } else {
                                    userData.put("searchType", "Rent");
                                }
                                AppUtilities2.getInstance().sendLocalyticsEvent("ShortListed", userData);
                            } else {
                                AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_UserDetailPopup");
                                if (recProperty != null) {
                                    PropertyListFragment.updateItemState(PropertyListFragment.this, propertyItem, true);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (PropertyListFragment.getProgressDialog(PropertyListFragment.this) != null
                        && PropertyListFragment.getProgressDialog(PropertyListFragment.this).isShowing()) {
                    PropertyListFragment.getProgressDialog(PropertyListFragment.this).dismiss();
                }
                error.printStackTrace();
            }
        };
        jsonObjReq.postForm(0);
    }

    static void accessShowContactedOwner(PropertyListFragment fragment, PropertyItem item) {
        fragment.loadContactStatus(item);
    }

    /**
     * Loads recommended properties and inserts one block when more than three arrive.
     */
    private void fetchRecommendations() {
        ApiRequestHandler jsonObjReq = new ApiRequestHandler() {

            @Override
            public void onStringResponse(String response) {
            }

            @Override
            public String getUrl() {
                String url = "";
                // PG recommendations use their own URL keyed by user and gender; other types embed
                // the product type name ("rent" or "buy") as a path segment.
                if (AppController.getInstance().productType == 203) {
                    url = ApiUrls.pgRecommendationUrl + AppController.getInstance().userId + "?gender=" + AppController.getInstance().gender;
                } else {
                    url = "https://www.listings.example/api/v1/property/recommendation/" + AppController.getInstance().userId + "/" + productTypeName + "?utm_source=CAROUSEL_RECO";
                }
                Log.d("jdoe", "getURL: " + url);
                return url;
            }

            @Override
            public void onJsonResponse(JSONObject response) {

                try {
                    int status_code;
                    // Replies with a version field report status_code, older ones status.
                    if (!TextUtils.isEmpty(response.optString("version"))) {
                        status_code = response.optInt("status_code");
                    } else {
                        status_code = response.optInt("status");
                    }

                    // Status 204, any status other than 200, and an empty data array add nothing
                    // and leave hasRecommendations as it was.
                    if (status_code != 204) {
                        if (status_code == 200) {
                            JSONArray jsonArray = response.optJSONArray("data");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                List<RecPropertyItem> recPropertyList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject item = jsonArray.optJSONObject(i);
                                    if (item != null) {
                                        // Rent, PG and shared product types add "/Month": "₹
                                        // 25,000" becomes "₹ 25,000/Month".
                                        boolean isRent = PropertyListFragment.isItemVisible(PropertyListFragment.this, AppController.getInstance().productType);
                                        String formattedPrice = item.optString("formattedPrice");
                                        if (isRent)
                                            formattedPrice = formattedPrice + "/Month";
                                        recPropertyList.add(new RecPropertyItem(
                                                item.optString("id"),
                                                item.optString("detailUrl"),
                                                item.optString("price"),
                                                item.optString("rent"),
                                                item.optString("propertyType"),
                                                formattedPrice,
                                                item.optString("thumbnailImage"),
                                                item.optString("shortUrl"),
                                                item.optString("title"),
                                                item.optBoolean("isShortListed", false),
                                                item.optString("locality"),
                                                item.optString("city"),
                                                item.optString("type"),
                                                item.optString("commercialPropertyType"),
                                                item.optString("furnishing"),
                                                item.optInt("deposit"),
                                                item.optInt("propertySize"),
                                                item.optString("mealTypes"),
                                                item.optInt("formattedMaintenance")
                                        ));
                                    }
                                }

                                if (!recPropertyList.isEmpty() && recPropertyList.size() > 3) {
                                    // Add the recommendation block at the configured position
                                    if (listItems != null) {
                                        RecommendationPropertiesItem recommendationPropertiesItem = new RecommendationPropertiesItem(recPropertyList);
                                        recommendationPropertiesItem.setPageNumber(pageNumber);
                                        // The insert index is one past what indexOfNthProperty
                                        // returns for the configured position, and a block goes in
                                        // only when listItems has more rows than that position. PG
                                        // inserts a fresh block without page or serial number.
                                        // Other product types insert nothing, but
                                        // hasRecommendations is still set.
                                        switch (AppController.getInstance().productType) {
                                            case 201:
                                                if (listItems.size() > AppPreferences.getConfiguration().getRecommendedCardPositionRent()) {
                                                    int nthProperty = AppPreferences.getConfiguration().getRecommendedCardPositionRent();
                                                    int positionToInsert = AppUtilities2.getInstance().indexOfNthProperty(nthProperty, listItems) + 1;
                                                    recommendationPropertiesItem.setSerialNumber(positionToInsert);
                                                    listItems.add(positionToInsert, recommendationPropertiesItem);
                                                }
                                                break;
                                            case 202:
                                                if (listItems.size() > AppPreferences.getConfiguration().getRecommendedCardPositionBuy()) {
                                                    int nthProperty = AppPreferences.getConfiguration().getRecommendedCardPositionBuy();
                                                    int positionToInsert = AppUtilities2.getInstance().indexOfNthProperty(nthProperty, listItems) + 1;
                                                    recommendationPropertiesItem.setSerialNumber(positionToInsert);
                                                    listItems.add(positionToInsert, recommendationPropertiesItem);
                                                }
                                                break;
                                            case 203:
                                                if (listItems.size() > AppPreferences.getConfiguration().getRecommendedCardPositionPg()) {
                                                    int nthProperty = AppPreferences.getConfiguration().getRecommendedCardPositionPg();
                                                    int positionToInsert = AppUtilities2.getInstance().indexOfNthProperty(nthProperty, listItems) + 1;
                                                    listItems.add(positionToInsert, new RecommendationPropertiesItem(recPropertyList));
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        hasRecommendations = true;
                                    }
                                } else {
                                    hasRecommendations = false;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }


            }

            @Override
            public void onError(VolleyError error) {
            }
        };

        jsonObjReq.postForm(0);
    }

    static void handlePropertyTap(PropertyListFragment fragment, PropertyItem item) {
        fragment.loadContactDetails(item);
    }

    // When set, the premium, builder and society card sections are not loaded
    private boolean extraCardsDisabled;

    /**
     * Loads properties similar to a tapped card and inserts them right below it. Offline it shows
     * the no-internet message and returns. The endpoint follows the product type: buy, PG, and
     * everything else the rent endpoint.
     */
    private void loadSimilarProperties(final PropertyItem propertyItem, final int position) {
        try {
            if (AppUtilities2.showNoInternetIfOffline()) return;
            final String baseUrl;
            if (propertyItem.getProductType().equals(PropertyItem.ProductType.BUY)) {
                baseUrl = ApiUrls.similarSaleUrl;
            } else if (propertyItem.getProductType().equals(PropertyItem.ProductType.PG)) {
                baseUrl = ApiUrls.similarPgUrl;
            } else {
                baseUrl = ApiUrls.similarPropertyUrl;
            }
            ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
                @Override
                public String getUrl() {
                    return baseUrl + propertyItem.getPropertyID();
                }

                @Override
                public void onStringResponse(String response) {
                }

                @Override
                public void onJsonResponse(JSONObject jsonObject) {
                    int status = jsonObject.optInt("status");
                    if (status == 200) {
                        JSONArray array = jsonObject.optJSONArray("data");
                        if (array != null && array.length() > 0) {
                            CrashLogger.logVerbose("devlog", "data length: " + array.length());
                            // This local list shadows the field and holds only the similar items.
                            List<PropertyItem> propertyItems = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.optJSONObject(i);
                                if (object != null) {
                                    PropertyItem item = AppUtilities2.parsePropertyItem(object);
                                    if (item != null)
                                        propertyItems.add(item);
                                    else
                                        CrashLogger.logDebug("devlog", "data object is null while packing");
                                }
                            }
                            // More than three items are needed, and listItems must have a row
                            // after position; the block then goes at position + 1, so a tap at 4
                            // inserts at 5.
                            if (!propertyItems.isEmpty() && propertyItems.size() > 3) {

                                if (listItems.size() > position + 1) {

                                    SimilarPropertiesItem item = new SimilarPropertiesItem(propertyItems);
                                    item.setPageNumber(pageNumber);
                                    int indexToAddSimilar = position + 1;
                                    item.setSerialNumber(indexToAddSimilar);
                                    listItems.add(indexToAddSimilar, item);
                                    getAdapter(PropertyListFragment.this).notifyDataSetChanged();

                                } else if (getActivity() != null && isAdded()) {

                                    // With too few rows after the card, a generic error toast is
                                    // shown instead.
                                    AppController.addToPendingSearches("something_went_wrong code running 11");
                                    invokeShowToast(PropertyListFragment.this, getString(R.string.something_went_wrong));
                                }
                            }
                        }

                    } else if (getActivity() != null && isAdded()) {
                        AppController.addToPendingSearches("something_went_wrong code running 12");
                        invokeShowToast(PropertyListFragment.this, getString(R.string.something_went_wrong));

                    }
                }

                @Override
                public void onError(VolleyError volleyError) {
                    if (getActivity() != null && isAdded()) {
                        AppController.addToPendingSearches("something_went_wrong code running 13");
                        invokeShowToast(PropertyListFragment.this, getString(R.string.something_went_wrong));
                    }
                }
            };
            // Any exception while setting up the request is swallowed.
            apiRequestHandler.postForm(Request.Method.GET);
        } catch (Exception e) {
        }
    }

    static void bindCommuteData(PropertyListFragment fragment, CommuteApiResponse commuteResponse, UserProfileLiteResponse profileResponse) {
        fragment.fetchProperties(commuteResponse, profileResponse);
    }

    /**
     * Creates an alert from the current search. With smart alerts on, the search is posted as JSON
     * and matching ids open a smart-search page; no ids or status 400 open smart search when
     * openSmartSearch is true, else the requirement form. Other statuses only close the dialog,
     * and parse or network errors open alertUrl. With smart alerts off, the requirement form opens
     * directly.
     */
    private void fetchAlertPropertyIds(final String alertUrl, final boolean openSmartSearch) {
        if (AppController.getInstance().smartAlertEnabled) {
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(true);
            progressDialog.setMessage(this.getString(R.string.generating_alert));
            progressDialog.show();

            new ApiRequestHandler() {
                @Override
                public void onError(VolleyError volleyError) {
                    progressDialog.dismiss();
                    onOpenSmartSearch(PropertyListFragment.this, alertUrl);
                }

                @Override
                public void onJsonResponse(JSONObject jsonObject) {
                    progressDialog.dismiss();
                }

                @Override
                public String getUrl() {
                    return ApiUrls.smartRecommenderUrl;
                }

                @Override
                public void onStringResponse(String response) {
                    progressDialog.dismiss();

                    try {
                        JSONObject responseJson = new JSONObject(response);
                        if (responseJson.getInt("status") == 200) {
                            JSONObject data = responseJson.getJSONObject("data");
                            JSONArray array = data.getJSONArray("prop_id");
                            if (array.length() != 0) {

                                // join keeps the JSON quotes, so ids a and b join to "a","b", and
                                // the replace turns that into a,b.
                                String propIds = array.join(",").replace("\"", "");
                                String searchUrl = AppUtilities2.buildLocalityQuery(getSearchData(PropertyListFragment.this));
                                // The page URL carries the locality query, the session id, the ids
                                // and showDetailsPage=true.
                                String finalUrl = searchUrl + "&sessionId=" + data.getString("session_id") + "&propertyIds=" + propIds + "&showDetailsPage=true";

                                onOpenSmartSearch(PropertyListFragment.this, finalUrl);
                            } else {
                                if (openSmartSearch) {
                                    invokeOpenSmartSearch(PropertyListFragment.this, PropertyListFragment.this.getActivity());
                                } else {
                                    // open Post Requirement Screen
                                    PostUrRequirementActivity.startWithSearchData(getActivity(), 2, getSearchData(PropertyListFragment.this));
                                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_GET_ALERT_CLICK, GoogleAnalyticsEventAction.EA_OPEN_REQUIREMENTS_FORM_ +
                                            AppUtilities2.getListingCategory());
                                }
                            }
                        } else if (responseJson.getInt("status") == 400) {
                            if (openSmartSearch) {
                                invokeOpenSmartSearch(PropertyListFragment.this, PropertyListFragment.this.getActivity());
                            } else {
                                // open Post Requirement Screen
                                PostUrRequirementActivity.startWithSearchData(getActivity(), 2, getSearchData(PropertyListFragment.this));
                                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_GET_ALERT_CLICK, GoogleAnalyticsEventAction.EA_OPEN_REQUIREMENTS_FORM_ +
                                        AppUtilities2.getListingCategory());
                            }
                        }
                    } catch (JSONException e) {
                        onOpenSmartSearch(PropertyListFragment.this, alertUrl);
                        progressDialog.dismiss();
                        e.printStackTrace();
                    }
                }
            }.postJsonString(1, AppUtilities2.toSearchJsonString(searchData));
        } else {
            PostUrRequirementActivity.startWithSearchData(getActivity(), 2, searchData);
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_GET_ALERT_CLICK, GoogleAnalyticsEventAction.EA_OPEN_REQUIREMENTS_FORM_ +
                    AppUtilities2.getListingCategory());
        }
    }

    static void refreshHeaderData(PropertyListFragment fragment) {
        fragment.fetchPlanAd();
    }

    /**
     * Loads premium properties and inserts a block when more than three arrive, for product codes
     * 201 and 202 at their configured positions; other codes insert nothing. Skipped while extra
     * cards are disabled.
     */
    private void loadPremiumProperties() {
        if (extraCardsDisabled) return;

        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonObject) {
                try {
                    // Replies with a version field report status_code, older ones status.
                    int status = !TextUtils.isEmpty(jsonObject.optString("version")) ? jsonObject.optInt("status_code") : jsonObject.optInt("status");

                    if (status == 200) {
                        JSONArray array = jsonObject.optJSONArray("data");
                        if (array != null) {
                            List<PropertyItem> propertyItems = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.optJSONObject(i);
                                if (object != null) {
                                    PropertyItem item = AppUtilities2.parsePropertyItem(object);
                                    if (item != null)
                                        propertyItems.add(item);
                                }
                            }

                            if (!propertyItems.isEmpty() && propertyItems.size() > 3) {
                                PremiumPropertiesItem premiumPropertiesItem = new PremiumPropertiesItem(propertyItems);
                                premiumPropertiesItem.setPageNumber(pageNumber);
                                switch (AppController.getInstance().productTypeCode) {
                                    case 201:
                                        int rentCardPosition = AppPreferences.getConfiguration().getPremiumPropertiesCardPositionRent();
                                        int rentInsertIndex = AppUtilities2.getInstance().indexOfNthProperty(rentCardPosition, listItems)+1;
                                        premiumPropertiesItem.setSerialNumber(rentInsertIndex);
                                        listItems.add(rentInsertIndex, premiumPropertiesItem);
                                        break;
                                    case 202:
                                        int buyCardPosition = AppPreferences.getConfiguration().getPremiumPropertiesCardPositionBuy();
                                        int buyInsertIndex = AppUtilities2.getInstance().indexOfNthProperty(buyCardPosition, listItems)+1;
                                        premiumPropertiesItem.setSerialNumber(buyInsertIndex);
                                        listItems.add(buyInsertIndex, premiumPropertiesItem);
                                        break;
                                }
                            }
                        }
                        if (getActivity() != null) {
                            isAdded();
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onStringResponse(String response) {
            }

            @Override
            public String getUrl() {
                // The older configuration reuses searchUrl with sponsored=true and offset=5 added
                // as encoded query parameters; otherwise the premium filter path for the
                // upper-case type is used, with extraParams and a radius of 2.0.
                if (AppPreferences.getConfiguration().isOldUrlForPremiumProp()) {
                    Uri premiumUri = Uri.parse(getSearchUrl(PropertyListFragment.this));
                    premiumUri = premiumUri.buildUpon()
                            .appendQueryParameter("sponsored", "true")
                            .appendQueryParameter("offset", "5")
                            .build();
                    return premiumUri.toString();
                }
                return "https://www.homes-portal.example/" + "api/v3/multi/property/{propertyType}/filter/premium".replace("{propertyType}", getHeaderText(PropertyListFragment.this)) + extraParams + "&radius=2.0";
            }

            @Override
            public void onError(VolleyError volleyError) {
            }
        };
        apiRequestHandler.postForm(Request.Method.GET);
    }

    static void runPendingLoad(PropertyListFragment fragment) {
        fragment.fetchHighRentProperties();
    }

    /**
     * Loads builder projects and inserts a builders block when more than three parse, for product
     * code 202 only. The position is the one for lists with recommendations when
     * hasRecommendations is set, else the one for lists without.
     */
    private void loadTopBuilders() {
        if (extraCardsDisabled) return;
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonObject) {
                try {
                    int status = !TextUtils.isEmpty(jsonObject.optString("version")) ? jsonObject.optInt("status_code") : jsonObject.optInt("status");
                    if (status == 200) {
                        JSONArray array = jsonObject.optJSONArray("data");
                        if (array != null) {
                            List<SocietyItem> societyItems = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.optJSONObject(i);
                                if (object != null) {
                                    // Builder entries are parsed as society items.
                                    SocietyItem item = AppUtilities2.parseSocietyItem(object);
                                    if (item != null)
                                        societyItems.add(item);
                                }
                            }

                            if (!societyItems.isEmpty() && societyItems.size() > 3) {

                                switch (AppController.getInstance().productTypeCode) {
                                    case 202:
                                        BuilderListItem buildersListItem = new BuilderListItem(societyItems);
                                        buildersListItem.setPageNumber(pageNumber);
                                        int cardPosition = hasRecommendations ? AppPreferences.getConfiguration().getTopBuildersCardPosition() : AppPreferences.getConfiguration().getTopBuildersCardPositionIfNotReco();
                                        int insertIndex = AppUtilities2.getInstance().indexOfNthProperty(cardPosition, listItems)+1;
                                        buildersListItem.setSerialNumber(insertIndex);
                                        listItems.add(insertIndex, buildersListItem);
                                        break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onStringResponse(String response) {
            }

            @Override
            public String getUrl() {
                // path() replaces the whole path of the search URI and keeps its scheme, host and
                // query.
                Uri.Builder uriBuilder = Uri.parse(getSearchUrl(PropertyListFragment.this)).buildUpon();
                uriBuilder.path("api/v3/multi/property/BUY/filter/projects/properties");

                return uriBuilder.build().toString();
            }

            @Override
            public void onError(VolleyError volleyError) {
            }
        };
        apiRequestHandler.postForm(Request.Method.GET);
    }

    static void applyMidSearchState(PropertyListFragment fragment) {
        fragment.fetchPropertyPage();
    }

    /**
     * Loads societies near the search and inserts a block: for rent at the configured position,
     * for buy only when listItems has at least the configured position minus one rows. Skipped
     * while extra cards are disabled.
     */
    private void loadTopSocieties() {
        if (extraCardsDisabled) return;
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonObject) {
                try {
                    int status = !TextUtils.isEmpty(jsonObject.optString("version")) ? jsonObject.optInt("status_code") : jsonObject.optInt("status");
                    if (status == 200) {
                        JSONArray array = jsonObject.optJSONArray("data");
                        if (array != null) {
                            List<SocietyItem> societyItems = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.optJSONObject(i);
                                if (object != null) {
                                    SocietyItem item = AppUtilities2.parseSocietyItem(object);
                                    if (item != null)
                                        societyItems.add(item);
                                }
                            }

                            if (!societyItems.isEmpty() && societyItems.size() > 3) {

                                switch (AppController.getInstance().productTypeCode) {
                                    case 201:
                                        SocietiesListItem rentSocietiesListItem = new SocietiesListItem(societyItems);
                                        rentSocietiesListItem.setPageNumber(PropertyListFragment.this.pageNumber);
                                        int rentCardPosition = AppPreferences.getConfiguration().getTopSocietiesCardPositionRent();
                                        int rentInsertIndex = AppUtilities2.getInstance().indexOfNthProperty(rentCardPosition, PropertyListFragment.this.listItems)+1;
                                        rentSocietiesListItem.setSerialNumber(rentInsertIndex);
                                        listItems.add(rentInsertIndex, rentSocietiesListItem);
                                        break;
                                    case 202:
                                        if (PropertyListFragment.this.listItems.size() >= AppPreferences.getConfiguration().getTopSocietiesCardPositionBuy() - 1) {
                                            SocietiesListItem buySocietiesListItem = new SocietiesListItem(societyItems);
                                            buySocietiesListItem.setPageNumber(PropertyListFragment.this.pageNumber);
                                            int buyCardPosition = AppPreferences.getConfiguration().getTopSocietiesCardPositionBuy();
                                            int buyInsertIndex = AppUtilities2.getInstance().indexOfNthProperty(buyCardPosition, PropertyListFragment.this.listItems) + 1;
                                            buySocietiesListItem.setSerialNumber(buyInsertIndex);
                                            PropertyListFragment.this.listItems.add(buyInsertIndex, buySocietiesListItem);
                                        }
                                        break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onStringResponse(String response) {
            }

            @Override
            public String getUrl() {
                // Adds the "building/properties" segments to searchUrl's path and removes
                // "/nearby": ".../filter/nearby?x" becomes ".../filter/building/properties?x".
                String url = Uri.parse(getSearchUrl(PropertyListFragment.this)).buildUpon()
                        .appendEncodedPath("building")
                        .appendEncodedPath("properties").build().toString();
                if (url.contains("/nearby"))
                    url = url.replace("/nearby", "");
                return url;
            }

            @Override
            public void onError(VolleyError volleyError) {
            }
        };
        apiRequestHandler.postForm(Request.Method.GET);
    }

    static String getContactSource(PropertyListFragment fragment) {
        return fragment.contactSource;
    }

    static void onHighRentItemClick(PropertyListFragment fragment, HighRentPropertyItem item, String action, View view) {
        fragment.handleHighRentAction(item, action, view);
    }

    /**
     * Upper-case type for URL paths: 201 RENT, 202 BUY, 203 PG, 204 SHARED, anything else empty,
     * which makes fetchHighRentProperties return early.
     */
    private String getProductTypeName() {
        String productTypeName;
        switch (AppController.getInstance().productTypeCode) {
            case 201:
                productTypeName = "RENT";
                break;
            case 202:
                productTypeName = "BUY";
                break;
            case 203:
                productTypeName = "PG";
                break;
            case 204:
                productTypeName = "SHARED";
                break;
            default:
                productTypeName = "";
                break;
        }
        return productTypeName;
    }

    static PropertyListAdapter4 getAdapter(PropertyListFragment fragment) {
        return fragment.adapter;
    }

    static void onRecPropertyClick(PropertyListFragment fragment, RecPropertyItem item, String action) {
        fragment.handleRecommendationAction(item, action);
    }

    /**
     * Starts sign-in for a shortlist. The single sign-up flow returns through request 9 when
     * fromSimilar is true, as the high-rent and recommendation carousels pass, or request 5
     * otherwise; the older login always uses 5. Request 5 marks the card at pendingPosition,
     * request 9 the returned property.
     */
    private void openLoginForShortlist(PropertyItem propertyItem, boolean fromSimilar) {
        if (AppPreferences.isSignupV2()) {
            LoginSignupEnum loginSignupEnum = LoginSignupEnum.SHORT_LIST_PROPERTY;
            loginSignupEnum.setLoginGa("ld_search_shortlist_list");
            Intent intent = new Intent(getActivity(), NBSingleSignUpFlowActivity.class);
            intent.putExtra("NBLoginSignupEnum", loginSignupEnum);
            intent.putExtra("propertyItem", propertyItem);
            Bundle bundle = AppUtilities2.getInstance().buildPropertyBundle(propertyItem);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            if (fromSimilar) {
                startActivityForResult(intent, 9);
            } else {
                startActivityForResult(intent, 5);
            }
        } else {
            AppUtilities2.getInstance().startLoginForResult(this, 5);
        }
    }

    static boolean isContactMade(PropertyListFragment fragment) {
        return fragment.contactMade;
    }

    static void runPendingAction(PropertyListFragment fragment) {
        fragment.fetchRecommendations();
    }

    /**
     * Shows a text message in place of the list. refreshList uses it for the loading text, and the
     * next showList brings the list back.
     */
    private void showMessage(String message) {
        recyclerView.setVisibility(View.INVISIBLE);
        emptySubtitle.setVisibility(View.VISIBLE);
        emptySubtitle.setText(message);
        errorText.setVisibility(View.GONE);
        countText.setVisibility(View.GONE);
        emptySubtitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        fab.hide();
    }

    static boolean isExtraCardsDisabled(PropertyListFragment fragment) {
        return fragment.extraCardsDisabled;
    }

    static void triggerSimilarLoad(PropertyListFragment fragment, PropertyItem item, int position) {
        fragment.loadSimilarProperties(item, position);
    }

    String                          lastQuery;

    String                          contactedFrom;

    TextView                   emptyTextView;

    private boolean metroSearch;

    boolean refreshPending;

    private String pendingQuery;

    // ─────────────────────────────────────────────────────────────
    private void setupAdapter() {
        // The fragment's one Picasso instance is built the first time the adapter is set up and
        // is passed into the adapter.
        if (picasso == null) {
            picasso = new Picasso.Builder(getActivity())
                    .downloader(new OkHttp3Downloader(getActivity()))
                    .build();
        }
        // The adapter receives listItems itself. Each method of the BuilderListener below handles
        // one card control, and the comments on each say which.
        adapter = new PropertyListAdapter4(
                getChildFragmentManager(), getActivity(), getActivity(),
                listItems,
                new BuilderListener() {

                    @Override public void onItemClick(View view, int position) {
                        // onItemClick opens the detail screen. -1 is treated as the first row, and
                        // positions past the end or non-property rows are ignored.
                        if (position == -1) position = 0;
                        if (position >= listItems.size()) return;
                        if (!(listItems.get(position) instanceof PropertyItem)) return;

                        // Recorded so the detail screen's result and a later contact resume on
                        // this card.
                        selectedPosition = position;
                        Intent intent = new Intent(getActivity(), PropertyInDetailActivity.class);
                        Bundle bundle = new Bundle();
                        PropertyItem item = (PropertyItem) listItems.get(position);
                        bundle.putSerializable("property", item);
                        bundle.putString("propertyId", item.getPropertyID());
                        bundle.putString("baseType", String.valueOf(item.getProductType()));
                        // The card's index within its reply is passed one-based.
                        intent.putExtra("isFromMainPropertyCard", item.getSerialNumber() + 1);
                        Visit visit = item.getVisit();
                        // The owner's visit message is added only when the visit yields one.
                        String ownerMessage = AppUtilities.getVisitMessage(visit);
                        if (ownerMessage != null) {
                            intent.putExtra("ownerMessage", ownerMessage);
                        }
                        if (isFromMetroHighlight) {
                            intent.putExtra("fromMetroHighlight", true);
                        }
                        if (isFromMetroLastSearch) {
                            intent.putExtra("fromMetroLastSearch", true);
                        }
                        if (isFromMetroLastSearchHighlight) {
                            intent.putExtra("fromMetroLastSearchHighlight", true);
                        }
                        intent.putExtras(bundle);
                        // Load similar properties below this card unless they are already shown
                        if (listItems.size() > 0
                                && (position + 1) < listItems.size()
                                && !(listItems.get(position + 1) instanceof SimilarPropertiesItem)) {
                            triggerSimilarLoad(PropertyListFragment.this, item, position);
                        }
                        // The shared-element transition uses an image view inside the tapped card.
                        Pair<View, String> pair = Pair.create(view.findViewById(2131366314),
                                getActivity().getString(R.string.shared_element_property_image));
                        ActivityOptionsCompat opts = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pair);
                        startActivityForResult(intent, 2, opts.toBundle());
                        awaitingShortlistResult = true;
                        // Analytics split the position into tens and units: position 23 sends 2
                        // and 3.
                        AppUtilities2.getInstance().trackPropertyEvent(
                                AppPreferences.InteractionEventType.PROPERTY_CLICK,
                                AppController.getInstance().getListingMode().name(),
                                item.getPropertyID(),
                                String.valueOf(position),
                                String.valueOf(position / 10),
                                String.valueOf(position % 10));
                    }

                    // onItemRemove opens owner chat. Signed-in users go to the hybrid chat page
                    // with contextId "<propertyId>_<userId>"; guests sign in first with request
                    // 88, whose result opens the same chat.
                    @Override public void onItemRemove(int position) {
                        if (getActivity() == null) return;
                        if (position >= listItems.size()) return;
                        if (!(listItems.get(position) instanceof PropertyItem)) return;

                        PropertyItem item = (PropertyItem) listItems.get(position);
                        if (AppController.getInstance().isLoggedIn) {
                            HashMap<String, String> chatMap = new HashMap<>();
                            chatMap.put("property_id",   item.getPropertyID());
                            chatMap.put("property_type", item.getPropertyType());
                            AppUtilities2.getInstance().sendGaEventWithParams(
                                    GoogleAnalyticsEventCategory.EC_CONTACTED_PROP,
                                    GoogleAnalyticsEventAction.EA_CONTACTED_CHAT,
                                    chatMap);
                            String url = "https://chat.homes.example/"
                                    + "?userId="      + AppPreferences.getUserId()
                                    + "&contextId="   + item.getPropertyID() + "_" + AppPreferences.getUserId()
                                    + "&isHybrid=true&hybridActionBar=false&shouldHideLoader=true"
                                    + "&nbfr=prop_card_chat";
                            HybridGenericActivity.start(getActivity(), url);
                        } else {
                            Intent i = new Intent(getActivity(), NBSingleSignUpFlowActivity.class);
                            i.putExtra("propertyItem", item);
                            startActivityForResult(i, 88);
                        }
                    }

                    // onItemEdit is the card's contact control. selectedPosition is set before any
                    // permission prompt because onRequestPermissionsResult contacts the item at
                    // that position.
                    @Override public void onItemEdit(int position) {
                        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) return;
                        AppController.getInstance().shouldRefreshList = false;
                        if (position == -1) position = 0;
                        if (position >= listItems.size()) return;
                        if (!(listItems.get(position) instanceof PropertyItem)) return;

                        PropertyItem item = (PropertyItem) listItems.get(position);
                        setContactedFrom(PropertyListFragment.this, "list");
                        // The attempt event is sent only when the app-wide check allows it for
                        // this id.
                        if (AppController.getInstance().shouldTrackContact(item.getPropertyID())) {
                            AppUtilities2.getInstance().sendContactGaEvent(
                                    item,
                                    GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                                    GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ATTEMPTED,
                                    "list");
                        }
                        if (listItems.size() > 0
                                && (position + 1) < listItems.size()
                                && !(listItems.get(position + 1) instanceof SimilarPropertiesItem)) {
                            triggerSimilarLoad(PropertyListFragment.this, item, position);
                        }
                        selectedPosition = position;

                        Map<String, String> params = new HashMap<>();
                        params.put("propertyId",  "" + item.getPropertyID());
                        params.put("userId",      "" + AppController.getInstance().userId);
                        params.put("source",      "PropertySearchPage");
                        params.put("searchType",  AppController.getInstance().listType == 202 ? "Buy" : "Rent");

                        // Contact starts at once when phone state is granted and the call log is
                        // either not required by preference or granted.
                        boolean hasPhone  = PackageManager.PERMISSION_GRANTED
                                == ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE);
                        boolean canSkipLog = !AppPreferences.getBoolean2("ask_call_log_on_contact", false)
                                || PackageManager.PERMISSION_GRANTED
                                == ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALL_LOG);

                        if (hasPhone && canSkipLog) {
                            invokeContactOwner(PropertyListFragment.this, item);
                        } else {
                            String[] perms;
                            // Otherwise both permissions are requested when the call log is
                            // required and missing, else phone state only, all under code 1.
                            if (AppPreferences.getBoolean2("ask_call_log_on_contact", false)
                                    && PackageManager.PERMISSION_GRANTED
                                    != ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALL_LOG)) {
                                perms = new String[]{ Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG };
                            } else {
                                perms = new String[]{ Manifest.permission.READ_PHONE_STATE };
                            }
                            requestPermissions(perms, 1);
                            AppUtilities2.getInstance().sendGaEventWithParams(
                                    GoogleAnalyticsEventCategory.EC_PHONE_CALL_LOG,
                                    GoogleAnalyticsEventAction.CONTACT_OWNER_PERMISSION_REQUEST,
                                    new HashMap<>());
                        }
                    }

                    // onAddClick creates an alert for rent and buy (listType 201 or 202), with the
                    // requirement form as fallback; other types open the form directly.
                    @Override public void onAddClick() {
                        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) return;

                        if (AppController.getInstance().listType == 202 || AppController.getInstance().listType == 201) {
                            String searchText = AppUtilities2.buildSearchQuery(getSearchData(PropertyListFragment.this));
                            updateListing(PropertyListFragment.this, searchText, false);
                        } else {
                            PostUrRequirementActivity.startWithSearchData(
                                    getActivity(), 2, getSearchData(PropertyListFragment.this));
                            AppUtilities2.getInstance().sendGaEvent(
                                    GoogleAnalyticsEventCategory.EC_GET_ALERT_CLICK,
                                    GoogleAnalyticsEventAction.EA_OPEN_REQUIREMENTS_FORM_
                                            + AppUtilities2.getListingCategory());
                        }
                    }

                    @Override public void onRefresh() {
                        AppUtilities2.isNetworkConnected(AppController.getInstance());
                    }

                    // onDetailsChanged opens the note editor. Guests sign in with request 33; a
                    // successful result sets isPendingRefresh after one second and reloads, and
                    // the observer then reopens the editor at notesPosition.
                    @Override public void onDetailsChanged(int position, boolean hasNotes,
                                            String propertyCode, String billId,
                                            String propertyName, PropertyItem.ProductType productType) {
                        if (getActivity() == null) return;
                        notesPosition = position;

                        if (!AppController.getInstance().isLoggedIn) {
                            Intent i = new Intent(getActivity(), NBSingleSignUpFlowActivity.class);
                            startActivityForResult(i, 33);
                            return;
                        }

                        if (hasNotes) {
                            AppUtilities2.getInstance().sendGaEvent(
                                    GoogleAnalyticsEventCategory.EC_PROPERTY_LIST_CARD,
                                    GoogleAnalyticsEventAction.EA_VIEW_NOTES_SHOWN);
                        } else {
                            AppUtilities2.getInstance().sendGaEvent(
                                    GoogleAnalyticsEventCategory.EC_PROPERTY_LIST_CARD,
                                    GoogleAnalyticsEventAction.EA_ADD_NOTES_SHOWN);
                        }

                        NoteEditorSheet sheet = NoteEditorSheet.Companion
                                .newInstance(propertyCode, billId, propertyName, hasNotes, productType, "");
                        // A saved note marks the row at the captured position and refreshes just
                        // that row; a null note changes nothing.
                        sheet.setSaveListener(new NoteListener() {
                            @Override public void onNoteSaved(Note notes) {
                                if (notes == null) return;
                                PropertyItem item = (PropertyItem) listItems.get(position);
                                item.setHasNotes(true);
                                listItems.set(position, item);
                                getAdapter(PropertyListFragment.this).notifyItemChanged(position);
                            }
                        });

                        if (getActivity() != null) {
                            sheet.show(getActivity().getSupportFragmentManager(), "note_editor");
                        }
                    }

                    // onPropertySelected opens the visit scheduler behind a blocking dialog that
                    // the scheduler's callback dismisses. The scheduler uses request code 7, for
                    // which onActivityResult calls requestPhotos when the result carries a
                    // propertyItem extra.
                    @Override public void onPropertySelected(PropertyItem mItem) {
                        if (mItem == null) return;
                        AppUtilities2.getInstance().trackScheduleVisitClick();

                        Intent intent = new Intent();
                        intent.putExtra("fullUrl", "");
                        intent.putExtra("from_list_schedule", "source_detail_page");

                        ProgressDialog pd = new ProgressDialog(getActivity());
                        pd.setMessage(getString(2131952421));
                        pd.setCancelable(false);
                        pd.show();

                        ScheduleVisitActivity.launchWithListener(
                                getActivity(), null, mItem, 7, intent, pd::dismiss
                        );
                    }

                    // onPropertyBound is the photo-request control: it keeps the card's two text
                    // views so requestPhotos can check and update them.
                    @Override public void onPropertyBound(PropertyItem item,
                                            TextView photoRequestTextView,
                                            TextView bannerView) {
                        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) return;

                        PropertyListFragment.this.photoRequestTextView = photoRequestTextView;
                        PropertyListFragment.this.photoRequestSubtext = bannerView;
                        PropertyItem.ProductType productType = item.getProductType();

                        AppUtilities2.getInstance().sendGaEvent(
                                GoogleAnalyticsEventCategory.EC_REQUEST_PHOTOS,
                                "list-page-request-photos-" + productType.toString());

                        onRequestPhotos(PropertyListFragment.this, item);
                    }

                    // onTextChanged follows a metro highlight link. It may search the metro
                    // station named in searchParam, then opens a new listing screen with all three
                    // metro flags and finishes this one. A link that does not parse, or a detached
                    // fragment, stops before navigation.
                    @Override public void onTextChanged(String atHomeCallToAction) {
                        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) return;

                        MetroHelper.logAnalyticsEvent(
                                GoogleAnalyticsEventCategory.EC_KEY_HIGHLIGHT,
                                GoogleAnalyticsEventAction.EA_METRO_KEY_HIGHLIGHT);

                        Uri parsedUri = Uri.parse(atHomeCallToAction);
                        if ("true".equalsIgnoreCase(parsedUri.getQueryParameter("searchViaMetro"))) {
                            String searchParam = Uri.parse(atHomeCallToAction)
                                    .getQueryParameter("searchParam");
                            MetroHelper.searchMetroStation(searchParam);
                        }

                        PropertySearchData deepLinkData = DeeplinkHandler.getInstance()
                                .parseByType(atHomeCallToAction);
                        if (deepLinkData == null || !isAdded()) return;

                        Intent i = new Intent(getActivity(), PropertyListingActivity.class);
                        i.putExtra("property_search_data", deepLinkData);
                        i.putExtra("fromMetroHighlight", true);
                        i.putExtra("fromMetroLastSearch", true);
                        i.putExtra("fromMetroLastSearchHighlight", true);
                        // The flags are also set on this instance before its activity finishes.
                        isFromMetroHighlight          = true;
                        isFromMetroLastSearch         = true;
                        isFromMetroLastSearchHighlight = true;
                        getActivity().startActivity(i);
                        getActivity().finish();
                    }

                    // onLocationChanged records an ad click: position 37 sends carousel 3 and slot
                    // 7. The ad name fills trackAdClick's propertyId slot and is sent as pi.
                    @Override public void onLocationChanged(int adPosition,
                                            String adSpaceName, String adSpaceId,
                                            String adName,      String adId) {
                        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) return;

                        String carouselPosition = String.valueOf((int) Math.floor(adPosition / 10));
                        String adInCarouselPos  = "" + adPosition % 10;

                        trackAdClick(String.valueOf(adPosition), carouselPosition, adInCarouselPos,
                                adSpaceName, adSpaceId, adName, adId);

                        AppUtilities2.getInstance().trackAdEvent(
                                AppPreferences.InteractionEventType.AD_CLICK,
                                AppController.getInstance().getListingMode().name(),
                                adId,
                                String.valueOf(adPosition),
                                carouselPosition,
                                adInCarouselPos,
                                adName,
                                new AdDetail(adId, adSpaceId, adSpaceName));
                    }

                    // onJsonReceived opens a new listing for search data built from the JSON,
                    // after clearing the stored metro stations.
                    @Override public void onJsonReceived(JSONObject property) {
                        if (getActivity() != null) {
                            Intent i = new Intent(getActivity(), PropertyListingActivity.class);
                            i.putExtra("property_search_data",
                                    AppUtilities2.toSearchDataFromJson(property));
                            MetroHelper.clearMetroStations();
                            startActivity(i);
                        }
                    }

                    // onCountChanged is the card's shortlist control. pendingPosition is stored so
                    // a request-5 sign-in can mark the same card; signed-in users toggle at once
                    // through toggleShortlistAt.
                    @Override public void onCountChanged(int position) {
                        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) return;
                        AppController.getInstance().shouldRefreshList = false;

                        if (position == -1) position = 0;
                        if (position < listItems.size() && listItems.get(position) instanceof PropertyItem) {
                            PropertyItem item = (PropertyItem) listItems.get(position);

                            // Carousel load — only if the item was not already shortlisted
                            if (AppController.getInstance().isLoggedIn
                                    && !item.isShortListed()
                                    && listItems.size() > 0
                                    && (position + 1) < listItems.size()
                                    && !(listItems.get(position + 1) instanceof SimilarPropertiesItem)) {
                                // A first-time mark by a signed-in user also loads similar
                                // properties below the card.
                                triggerSimilarLoad(PropertyListFragment.this, item, position);
                            }

                            setPendingPosition(PropertyListFragment.this, position);

                            if (!item.isShortListed()) {
                                trackItemClick(PropertyListFragment.this, item);
                            }

                            if (AppController.getInstance().isLoggedIn) {
                                PropertyItem target = (PropertyItem) listItems.get(position);
                                Map<String, String> props = new HashMap<>();
                                props.put("propertyId", "" + target.getPropertyID());
                                props.put("userId",     "" + AppController.getInstance().userId);
                                props.put("source",     "PropertySearchPage");

                                if (target.isShortListed()) {
                                    onShortlistAt(PropertyListFragment.this, position, "unmark");
                                    props.put("shortList", "unmark");
                                } else {
                                    props.put("shortList", "mark");
                                    onShortlistAt(PropertyListFragment.this, position, "mark");
                                }
                                props.put("searchType", AppController.getInstance().listType == 202 ? "Buy" : "Rent");
                                AppUtilities2.getInstance().logEvent("ShortListed", props);

                            } else {
                                // Guests get the sign-in screen with request 5.
                                AppUtilities2.getInstance().trackCtaAction("Shortlist_UserDetailPopup");
                                updateItemState(PropertyListFragment.this, item, false);
                            }
                        }

                        // Metro list mode adds its own shortlist event.
                        if (isLocked(PropertyListFragment.this)) {
                            MetroHelper.logAnalyticsEvent(
                                    GoogleAnalyticsEventCategory.EC_SHORTLIST,
                                    GoogleAnalyticsEventAction.EA_METRO_LIST_SHORTLIST_CLICK);
                        }
                    }

                    // onBuilderAdded sets the new-projects page for the search city, with a
                    // country-wide page for any other city, and opens it.
                    @Override public void onBuilderAdded(BuilderItem builderItem, Context mContext) {
                        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) return;

                        AppController.getInstance().shouldRefreshList = false;
                        String city = getSearchData(PropertyListFragment.this).getSelectedCity().name.toLowerCase();

                        switch (city) {
                            case "bangalore":
                                AppController.getInstance().newProjectsUrl = "https://www.homes.example/prophub/new-builder-projects/new-builder-projects-in-bangalore/";
                                AppUtilities2.getInstance().openNewProjects(getActivity(), 0);
                                break;
                            case "hyderabad":
                                AppController.getInstance().newProjectsUrl = "https://www.homes.example/prophub/new-builder-projects/new-builder-projects-in-hyderabad/";
                                AppUtilities2.getInstance().openNewProjects(getActivity(), 0);
                                break;
                            case "mumbai":
                                AppController.getInstance().newProjectsUrl = "https://www.homes.example/prophub/new-builder-projects/new-builder-projects-in-mumbai/";
                                AppUtilities2.getInstance().openNewProjects(getActivity(), 0);
                                break;
                            case "pune":
                                AppController.getInstance().newProjectsUrl = "https://www.homes.example/prophub/new-builder-projects/new-builder-projects-in-pune/";
                                AppUtilities2.getInstance().openNewProjects(getActivity(), 0);
                                break;
                            case "chennai":
                                AppController.getInstance().newProjectsUrl = "https://www.homes.example/prophub/new-builder-projects/new-builder-projects-in-chennai/";
                                AppUtilities2.getInstance().openNewProjects(getActivity(), 0);
                                break;
                            default:
                                AppController.getInstance().newProjectsUrl = "https://www.homes.example/prophub/new-builder-projects/new-builder-projects-in-india/";
                                AppUtilities2.getInstance().openNewProjects(getActivity(), 0);
                                break;
                        }
                    }

                    // onSave applies the high-rent budget. endReached is cleared so the next
                    // nearby page asks for high-rent items again, the budget replaces the price or
                    // rent value in searchUrl, the view model reloads, and the callback gets the
                    // budget.
                    @Override public void onSave() {
                        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) return;

                        // The budget text is stored in AppController.authToken as it is.
                        AppController.authToken = getLastSearchText(PropertyListFragment.this);
                        setInitialized(PropertyListFragment.this, false);

                        String searchUrl      = getSearchUrl(PropertyListFragment.this);
                        int    offset;
                        String priceParamKey;
                        if (AppController.getInstance().listType == 202) {
                            offset = 6;
                            priceParamKey = "&price=";
                        } else {
                            offset = 5;
                            priceParamKey = "&rent=";
                        }
                        // paramStart points at the '=' of the price/rent parameter
                        int paramStart = searchUrl.indexOf(priceParamKey) + offset;
                        int paramEnd   = paramStart;
                        while (paramEnd < searchUrl.length()
                                && searchUrl.charAt(paramEnd) != '&') {
                            paramEnd++;
                        }

                        paramStart++;
                        // Example: "&rent=0,20000&city=x" with budget "20000,30000" becomes
                        // "&rent=20000,30000&city=x".
                        setSearchUrl(PropertyListFragment.this, searchUrl.substring(0, paramStart)
                                + getLastSearchText(PropertyListFragment.this)
                                + searchUrl.substring(paramEnd));

                        getDetailViewModel(PropertyListFragment.this).loadPropertyDetails();
                        if (getPhotoRequestHelper(PropertyListFragment.this) != null) {
                            getPhotoRequestHelper(PropertyListFragment.this)
                                    .onString(getLastSearchText(PropertyListFragment.this));
                        }
                    }

                    // onCancel creates an alert and falls back to smart search when no property
                    // matches.
                    @Override public void onCancel() {
                        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) return;
                        String searchText = AppUtilities2.buildSearchQuery(getSearchData(PropertyListFragment.this));
                        updateListing(PropertyListFragment.this, searchText, true);
                    }

                    // onDone opens the rental agreement flow tagged with the city.
                    @Override public void onDone() {
                        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) return;
                        AppUtilities2.openRentalAgreement(
                                getActivity(),
                                "list-" + AppPreferences.getSelectedCity().getName().toLowerCase(),
                                "LIST-CARD-RENT");
                    }

                }, picasso, searchData);

        // Sponsored display follows a stored flag, and the header is hidden in metro list mode.
        adapter.showSponsored = AppPreferences.getBoolean2("sponsored_property", false);
        adapter.setHideHeader(appendMode);
        adapter.showLoader = false;
        adapter.setServiceClickListener(new OnServiceClickListener() {
            // Service cards log the click like an ad and open their redirection URL without a
            // hybrid action bar.
            @Override public void onServiceClick(DynamicAdServiceViewData item, int position) {
                AppUtilities2.getInstance().sendGaEvent(item.getGaCategory(), item.getGaName());
                // The position is split into carousel index and slot: 37 gives 3 and 7.
                String carouselPosition = String.valueOf((int) Math.floor(position / 10));
                String indexWithinCarousel = String.valueOf(position % 10);

                trackAdClick(String.valueOf(position), carouselPosition, indexWithinCarousel,
                        item.getAdSpaceName(), item.getAdId(), item.getAdName(), item.getAdId());

                AdDetail adDetail = new AdDetail(item.getAdId(), item.getAdSpaceId(), item.getAdSpaceName());

                AppUtilities2.getInstance().trackAdEvent(
                        AppPreferences.InteractionEventType.AD_CLICK,
                        AppController.getInstance().getListingMode().name(),
                        item.getAdId(),
                        String.valueOf(position),
                        carouselPosition,
                        indexWithinCarousel,
                        item.getAdName(),
                        adDetail
                );

                if(getActivity()!=null) {
                    String fUrl = AppUtilities2.getInstance().addQueryParameter(item.getRedirectionUrl(),
                            "hybridActionBar", "false");
                    HybridGenericActivity.start(getActivity(), fUrl);
                }
            }
        });

        // Any string the adapter emits is treated as a bottom sheet URL.
        adapter.setStringListener(new StringListener2() {
            @Override
            public void onString(String value) {
                invokeShowBottomSheet(PropertyListFragment.this, value);
            }
        });
        // Premium carousel handlers: open details, toggle the shortlist on the property object, or
        // contact with the same permission check as the main cards.
        adapter.setPropertyItemListener(new PropertyItemListener() {
            @Override public void onPropertyClick(View view, PropertyItem p) {
                AppController.getInstance().shouldRefreshList=false;
                AppUtilities2.getInstance().sendGaEvent("PropertyList","carousel_premium_open_"+p.getProductTypeInStringForGa().toLowerCase());
                Intent intent = new Intent(getActivity(), PropertyInDetailActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("property",p);
                if(isFromMetroHighlight) {
                    intent.putExtra("fromMetroHighlight",true);
                }
                if(isFromMetroLastSearchHighlight) {
                    intent.putExtra("fromMetroLastSearchHighlight",true);
                }
                if(isFromMetroLastSearch) {
                    intent.putExtra("fromMetroLastSearch",true);
                }
                intent.putExtras(mBundle);
                // Metro list mode also tells the detail screen it came from a metro search.
                if(isLocked(PropertyListFragment.this)) {
                    intent.putExtra("fromMetroSearch",true);
                }
                Pair<View, String> sharedElement = Pair.create(view.findViewById(R.id.nb_property_image),getActivity().getString(R.string.shared_element_property_image));
                ActivityOptionsCompat opts = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),sharedElement);
                startActivityForResult(intent, 2, opts.toBundle());
                awaitingShortlistResult = true;
            }

            // onPropertyShare is the premium carousel's shortlist control; guests get sign-in with
            // request 5.
            @Override
            public void onPropertyShare(PropertyItem item) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    return;
                }
                AppController.getInstance().shouldRefreshList = false;
                AppUtilities2.getInstance().sendGaEvent("PropertyList","carousel_premium_shortlist_"+item.getProductTypeInStringForGa().toLowerCase());
                if (!item.isShortListed())
                    trackItemClick(PropertyListFragment.this, item);

                if (AppController.getInstance().isLoggedIn) {
                    Map<String, String> propertyShortListMap = new HashMap<>();
                    propertyShortListMap.put("propertyId", "" + item.getPropertyID());
                    propertyShortListMap.put("userId", "" + AppController.getInstance().userId);
                    propertyShortListMap.put("source", "PropertySearchPage");

                    if (item.isShortListed()) {
                        onShortlistToggled(PropertyListFragment.this, item, "unmark");
                        propertyShortListMap.put("shortList", "unmark");
                    } else {
                        propertyShortListMap.put("shortList", "mark");
                        onShortlistToggled(PropertyListFragment.this, item, "mark");
                    }
                    propertyShortListMap.put("searchType", (AppController.getInstance().listType == 202 ? "Buy" : "Rent"));
                    AppUtilities2.getInstance().logEvent("ShortListed", propertyShortListMap);
                } else {
                    AppUtilities2.getInstance().trackCtaAction("Shortlist_UserDetailPopup");
                    updateItemState(PropertyListFragment.this, item, false);
                }
            }

            // Contact from the premium carousel, tagged list_carousel_premium.
            @Override
            public void onPropertyCall(PropertyItem p) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    return;
                }
                AppController.getInstance().shouldRefreshList=false;
                setContactedFrom(PropertyListFragment.this, "list_carousel_premium");
                if (AppController.getInstance().shouldTrackContact(p.getPropertyID())) {
                    AppUtilities2.getInstance().sendContactGaEvent(
                            p,
                            GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                            GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ATTEMPTED, "list_carousel_premium");
                }
                AppUtilities2.getInstance().sendGaEvent("PropertyList","carousel_premium_contact_"+p.getProductTypeInStringForGa().toLowerCase());
                Map<String, String> requestDetails = new HashMap<>();
                requestDetails.put("propertyId", "" + p.getPropertyID());
                requestDetails.put("userId", "" + AppController.getInstance().userId);
                requestDetails.put("source", "PropertySearchPage");
                requestDetails.put("searchType", (AppController.getInstance().listType == 202 ? "Buy" : "Rent"));
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED && (!AppPreferences.getBoolean2("ask_call_log_on_contact", false)
                        || ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_CALL_LOG)
                        == PackageManager.PERMISSION_GRANTED)) {
                    invokeContactOwner(PropertyListFragment.this, p);
                } else {
                    String[] permissionsField = new String[]{Manifest.permission.READ_PHONE_STATE};
                    if (AppPreferences.getBoolean2("ask_call_log_on_contact", false) &&
                            ContextCompat.checkSelfPermission(getActivity(),
                                    Manifest.permission.READ_CALL_LOG)
                                    != PackageManager.PERMISSION_GRANTED) {
                        permissionsField = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG};
                    }
                    //requesting permission if not already granted for PHONE_STATE
                    requestPermissions(permissionsField, 1);
                    AppUtilities2.getInstance()
                            .sendGaEventWithParams(
                                    GoogleAnalyticsEventCategory.EC_PHONE_CALL_LOG,
                                    GoogleAnalyticsEventAction.CONTACT_OWNER_PERMISSION_REQUEST, new HashMap<String, String>());
                }
                if (isLocked(PropertyListFragment.this)) {
                    MetroHelper.logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                            GoogleAnalyticsEventAction.EA_METRO_LIST_CONTACT_OWNER_CLICK);

                }
            }

            @Override
            public void onSocietyClick(SocietyItem societyItem) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    return;
                }
                AppController.getInstance().shouldRefreshList=false;
                if(propertyItems!=null&&!propertyItems.isEmpty())
                AppUtilities2.getInstance().sendGaEvent("PropertyList","carousel_builder_open_"+propertyItems.get(0).getProductTypeInStringForGa().toLowerCase());
                // Nothing opens when the building page URL is empty. The relative URL is joined to
                // ApiUrls.baseUrl, and Uri.Builder appends the two hybrid parameters with
                // encoding.
                if(!TextUtils.isEmpty(societyItem.getBuildingPageUrl()) ) {
                    String fUrl = ApiUrls.baseUrl+ societyItem.getBuildingPageUrl();
                    Uri u =  Uri.parse(fUrl);
                    Uri.Builder builder = u.buildUpon();
                    builder.appendQueryParameter("hybridActionBar", "false");
                    builder.appendQueryParameter("isHybrid", "true");
                    fUrl = builder.build().toString();
                    if(getActivity()!=null) {
                        HybridGenericActivity.start(getActivity(),fUrl);
                    }
                }
            }

            // Opens a new listing screen with search data built from the society.
            @Override
            public void onSocietyCall(SocietyItem societyItem) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    return;
                }
                AppController.getInstance().shouldRefreshList=false;
                if(propertyItems!=null&&!propertyItems.isEmpty())
                AppUtilities2.getInstance().sendGaEvent("PropertyList","carousel_society_open_"+propertyItems.get(0).getProductTypeInStringForGa().toLowerCase());
                Intent intent = new Intent(getActivity(), PropertyListingActivity.class);
                intent.putExtra("property_search_data", AppUtilities2.toSearchDataFromSociety(societyItem));

                startActivity(intent);
            }
        });
        // Similar-properties carousel handlers, with the same flows as the premium ones but
        // "similar" analytics and source.
        adapter.setPropertyActionListener(new PropertyActionListener() {
            @Override public void onPropertyClick(View view, PropertyItem p) {

                AppController.getInstance().shouldRefreshList=false;
                AppUtilities2.getInstance().sendGaEvent("PropertyList","carousel_similar_open_"+p.getProductTypeInStringForGa().toLowerCase());
                Intent intent = new Intent(getActivity(), PropertyInDetailActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("property",p);
                if(isFromMetroHighlight) {
                    intent.putExtra("fromMetroHighlight",true);
                }
                if(isFromMetroLastSearchHighlight) {
                    intent.putExtra("fromMetroLastSearchHighlight",true);
                }
                if(isFromMetroLastSearch) {
                    intent.putExtra("fromMetroLastSearch",true);
                }
                intent.putExtras(mBundle);
                Pair<View, String> sharedElement = Pair.create(view.findViewById(R.id.nb_property_image),getActivity().getString(R.string.shared_element_property_image));
                ActivityOptionsCompat opts=ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),sharedElement);
                startActivityForResult(intent, 2,opts.toBundle());
                awaitingShortlistResult=true;
            }

            @Override
            public void onPropertyShare(PropertyItem item) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    return;
                }
                AppController.getInstance().shouldRefreshList=false;
                AppUtilities2.getInstance().sendGaEvent("PropertyList","carousel_similar_shortlist_"+item.getProductTypeInStringForGa().toLowerCase());
                if (!item.isShortListed())
                    trackItemClick(PropertyListFragment.this, item);

                if (AppController.getInstance().isLoggedIn) {
                    Map<String, String> propertyShortListMap = new HashMap<>();
                    propertyShortListMap.put("propertyId", "" + item.getPropertyID());
                    propertyShortListMap.put("userId", "" + AppController.getInstance().userId);
                    propertyShortListMap.put("source", "PropertySearchPage");

                    if (item.isShortListed()) {
                        onShortlistToggled(PropertyListFragment.this, item, "unmark");
                        propertyShortListMap.put("shortList", "unmark");
                    } else {
                        propertyShortListMap.put("shortList", "mark");
                        onShortlistToggled(PropertyListFragment.this, item, "mark");
                    }
                    propertyShortListMap.put("searchType", (AppController.getInstance().listType == 202 ? "Buy" : "Rent"));
                    AppUtilities2.getInstance().logEvent("ShortListed", propertyShortListMap);
                } else {
                    AppUtilities2.getInstance().trackCtaAction("Shortlist_UserDetailPopup");
                    updateItemState(PropertyListFragment.this, item, false);
                }
            }

            @Override
            public void onPropertyCall(PropertyItem p) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    return;
                }
                AppController.getInstance().shouldRefreshList=false;
                AppUtilities2.getInstance().sendGaEvent("PropertyList","carousel_similar_contact_"+p.getProductTypeInStringForGa().toLowerCase());
                setContactedFrom(PropertyListFragment.this, "list_carousel_similar");
                if (AppController.getInstance().shouldTrackContact(p.getPropertyID())) {
                    AppUtilities2.getInstance().sendContactGaEvent(
                            p,
                            GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                            GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ATTEMPTED, "list_carousel_similar");
                }
                Map<String, String> requestDetails = new HashMap<>();
                requestDetails.put("propertyId", "" + p.getPropertyID());
                requestDetails.put("userId", "" + AppController.getInstance().userId);
                requestDetails.put("source", "PropertySearchPage");
                requestDetails.put("searchType", (AppController.getInstance().listType == 202 ? "Buy" : "Rent"));
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED && (!AppPreferences.getBoolean2("ask_call_log_on_contact", false)
                        || ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_CALL_LOG)
                        == PackageManager.PERMISSION_GRANTED)) {
                    invokeContactOwner(PropertyListFragment.this, p);
                } else {
                    String[] permissionsField = new String[]{Manifest.permission.READ_PHONE_STATE};
                    if (AppPreferences.getBoolean2("ask_call_log_on_contact", false) &&
                            ContextCompat.checkSelfPermission(getActivity(),
                                    Manifest.permission.READ_CALL_LOG)
                                    != PackageManager.PERMISSION_GRANTED) {
                        permissionsField = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG};
                    }
                    //requesting permission if not already granted for PHONE_STATE
                    requestPermissions(permissionsField, 1);
                    AppUtilities2.getInstance()
                            .sendGaEventWithParams(
                                    GoogleAnalyticsEventCategory.EC_PHONE_CALL_LOG,
                                    GoogleAnalyticsEventAction.CONTACT_OWNER_PERMISSION_REQUEST, new HashMap<String, String>());
                }
            }
        });

        // High-rent carousel: a card tap opens details, the contact control asks only for phone
        // state, and the action control toggles the shortlist, each through handleHighRentAction.
        adapter.setHighRentListener(new HighRentItemListener() {
            @Override public void onItemClick(View view, HighRentPropertyItem h) {
                AppController.getInstance().shouldRefreshList=false;
                if (h != null) {
                    onHighRentItemClick(PropertyListFragment.this, h, "Open_Details", view);
                }
            }

            @Override
            public void onItemSelected(HighRentPropertyItem p, boolean isRent) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    return;
                }
                AppController.getInstance().shouldRefreshList = false;
                if (ContextCompat
                        .checkSelfPermission(
                                getActivity(), Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    //requesting permission if not already granted
                    requestPermissions(
                            new String[]{Manifest.permission.READ_PHONE_STATE},
                            1
                    );
                } else if (p != null) {
                    onHighRentItemClick(PropertyListFragment.this, p, "Contact_Owner", null);
                }
            }

            @Override
            public void onItemAction(HighRentPropertyItem p) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    return;
                }
                AppController.getInstance().shouldRefreshList = false;
                if (p != null) {
                    AppUtilities2.getInstance().sendGaEvent(GoogleAnalyticsEventCategory.EC_HIGH_RENT_CAROUSEL,
                            GoogleAnalyticsEventAction.EA_SHORTLISTED_HIGH_RENT_PROPERTY);
                    onHighRentItemClick(PropertyListFragment.this, p, "Shortlist", null);

                }
            }
        });

        // Recommendation carousel: a click toggles the shortlist, the action control contacts
        // after the permission check, and the menu opens details.
        adapter.setRecPropertyListener(new RecPropertyListener() {
            @Override public void onRecPropertyClick(RecPropertyItem r) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    return;
                }
                AppController.getInstance().shouldRefreshList = false;
                if (r != null) {
                    PropertyListFragment.onRecPropertyClick(PropertyListFragment.this, r, "Shortlist");
                }
            }

            @Override
            public void onRecPropertyAction(RecPropertyItem r, boolean isRent) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    return;
                }
                setContactedFrom(PropertyListFragment.this, "list_carousel_reco");
                if(AppController.getInstance().shouldTrackContact(r.getId())) {
                    AppUtilities2.getInstance().sendRecContactGaEvent(
                        r,
                            GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                        GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ATTEMPTED,"list_carousel_reco");
                }
                AppController.getInstance().shouldRefreshList = false;
                // The isRent flag becomes loadingMore, which tags the next contact request as a
                // recommendation contact.
                setRefreshing(PropertyListFragment.this, isRent);

                Map<String, String> scrollState = new HashMap<>();
                scrollState.put("propertyId", "" + r.getId());
                scrollState.put("userId", "" + AppController.getInstance().userId);
                scrollState.put("source", "PropertySearchPage");
                scrollState.put("searchType", (AppController.getInstance().listType == 202 ? "Buy" : "Rent"));
                AppUtilities2.getInstance().logEvent("ContactOwner", scrollState);
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED && (!AppPreferences.getBoolean2("ask_call_log_on_contact", false)
                        || ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_CALL_LOG)
                        == PackageManager.PERMISSION_GRANTED)) {
                    PropertyListFragment.onRecPropertyClick(PropertyListFragment.this, r, "Contact_Owner");
                } else {
                    String[] permissionsField = new String[]{Manifest.permission.READ_PHONE_STATE};
                    if (AppPreferences.getBoolean2("ask_call_log_on_contact", false) &&
                            ContextCompat.checkSelfPermission(getActivity(),
                                    Manifest.permission.READ_CALL_LOG)
                                    != PackageManager.PERMISSION_GRANTED) {
                        permissionsField = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG};
                    }
                    //requesting permission if not already granted for PHONE_STATE
                    requestPermissions(permissionsField, 1);
                    AppUtilities2.getInstance()
                            .sendGaEventWithParams(
                                    GoogleAnalyticsEventCategory.EC_PHONE_CALL_LOG,
                                    GoogleAnalyticsEventAction.CONTACT_OWNER_PERMISSION_REQUEST, new HashMap<String, String>());
                }
            }

            @Override
            public void onRecPropertyMenu(View view, RecPropertyItem r) {
                AppController.getInstance().shouldRefreshList = false;
                Intent intent = new Intent(getActivity(), PropertyInDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("propertyId",  r.getId());
                bundle.putString("baseType",    r.getPropertyType());
                if (isFromMetroHighlight)           intent.putExtra("fromMetroHighlight",          true);
                if (isFromMetroLastSearchHighlight) intent.putExtra("fromMetroLastSearchHighlight", true);
                if (isFromMetroLastSearch)          intent.putExtra("fromMetroLastSearch",          true);
                bundle.putBoolean("isCarouselProperty", true);
                intent.putExtras(bundle);
                Pair<View, String> sharedElementPair =
                        Pair.create(
                                view.findViewById(R.id.nb_property_image),
                                getActivity().getString(R.string.shared_element_property_image));
                ActivityOptionsCompat activityOptionsCompat =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), sharedElementPair);
                startActivityForResult(intent,
                        2,
                        activityOptionsCompat.toBundle());
                awaitingShortlistResult = true;
            }
        });


        // Attached after every listener is set, so rows bind with their handlers in place.
        recyclerView.setAdapter(adapter);

    }

    /**
     * Closes the main paging path once showList finds every result loaded; refreshList and
     * onActivityCreated reset it.
     */
    public boolean isEndReached = false;

    static void updateListing(PropertyListFragment fragment, String ids, boolean refresh) {
        fragment.fetchAlertPropertyIds(ids, refresh);
    }

    // Rent, PG and shared search types
    private boolean isListingType(int type) {
        return type == 201 || type == 203 || type == 204;
    }

    public void buildSearchUrl() {
        extraParams = "";
        pageParam = "&pageNo=";
        String propType = AppController.getInstance().listingType == 202 ? "&propType=" : "&buildingType=";
        if (searchData == null) {
            if (AppController.getInstance().latitude == 0 && getActivity() != null) {
                getActivity().finish();
            }
            extraParams = "?lat_lng=" + AppController.getInstance().latitude + "," + AppController.getInstance().longitude;
            if (AppController.getInstance().listingType == 203) {
                if (!TextUtils.isEmpty(AppController.getInstance().foodPreference))
                    extraParams += "&food=" + AppController.getInstance().foodPreference;
                if (!TextUtils.isEmpty(AppController.getInstance().attachedBathroom))
                    extraParams += "&attachedBathroom=" + AppController.getInstance().attachedBathroom;
                if (!TextUtils.isEmpty(AppController.getInstance().gender))
                    extraParams += "&gender=" + AppController.getInstance().gender;
                if (!TextUtils.isEmpty(AppController.getInstance().availableFor))
                    extraParams += "&availableFor=" + AppController.getInstance().availableFor;
                if (!TextUtils.isEmpty(AppController.getInstance().occupancy))
                    extraParams += "&occupancy=" + AppController.getInstance().occupancy;
                if (!TextUtils.isEmpty(AppController.rentFilter))
                    extraParams += "&rent=" + AppController.rentFilter;
                if (!TextUtils.isEmpty(AppController.getInstance().withPics))
                    extraParams += "&withPics=" + AppController.getInstance().withPics;
            } else {
                if (!TextUtils.isEmpty(AppController.typeFilter))
                    extraParams += "&type=" + AppController.typeFilter;
                else if (!TextUtils.isEmpty(AppController.getInstance().getPropertyType()))
                    extraParams += "&type=" + AppController.getInstance().getPropertyType();
                if (AppController.getInstance().listingType != 202) {
                    if (!TextUtils.isEmpty(AppController.getInstance().furnishing))
                        extraParams += "&furnishing=" + AppController.getInstance().furnishing;
                }
                if (!TextUtils.isEmpty(AppController.getInstance().withPics))
                    extraParams += "&withPics=" + AppController.getInstance().withPics;
                if (!TextUtils.isEmpty(AppController.getInstance().parking))
                    extraParams += "&parking=" + AppController.getInstance().parking;
                if (!TextUtils.isEmpty(AppController.getInstance().bathroom))
                    extraParams += "&bathroom=" + AppController.getInstance().bathroom;
                if (!TextUtils.isEmpty(AppController.getInstance().extraFilter)) {
                    extraQuery += AppController.getInstance().extraFilter;
                    extraParams += extraQuery;
                }
                if (!TextUtils.isEmpty(AppController.getInstance().orderBy)) {
                    extraParams += AppController.getInstance().orderBy;
                }
                if (!TextUtils.isEmpty(AppController.propertyTypeFilter)) {
                    propType += AppController.propertyTypeFilter;
                    extraParams += propType;
                }
                if (AppController.getInstance().listingType == 201) {
                    if (!TextUtils.isEmpty(AppController.leaseOnly))
                        extraParams += "&leaseOnly=" + AppController.leaseOnly;
                    if (!TextUtils.isEmpty(AppController.availability))
                        extraParams += "&availability=" + AppController.availability;
                }
                if (AppController.getInstance().listingType != 202) {
                    if (!TextUtils.isEmpty(AppController.sharedAccommodation))
                        extraParams += "&sharedAccomodation=" + AppController.sharedAccommodation;
                    if (!TextUtils.isEmpty(AppController.tenantType))
                        extraParams += "&tenantType=" + AppController.tenantType;
                    if (!TextUtils.isEmpty(AppController.accommodationType))
                        extraParams += "&accomodationType=" + AppController.accommodationType;
                    if (!TextUtils.isEmpty(AppController.rentFilter))
                        extraParams += "&rent=" + AppController.rentFilter;
                    if (!TextUtils.isEmpty(AppController.getInstance().leaseType))
                        extraParams += "&leaseType=" + AppController.getInstance().leaseType;
                    if (!TextUtils.isEmpty(AppController.buildingTypeFilter))
                        extraParams += propType + AppController.buildingTypeFilter;
                } else {
                    if (!TextUtils.isEmpty(AppController.priceFilter))
                        extraParams += "&price=" + AppController.priceFilter;
                    if (!TextUtils.isEmpty(AppController.propertyAge))
                        extraParams += "&propertyAge=" + AppController.propertyAge;
                    if (!TextUtils.isEmpty(AppController.propertyTypeFilter))
                        extraParams += propType + AppController.propertyTypeFilter;
                    if (AppController.exclusiveProperty)
                        extraParams += "&exclusiveProperty=" + AppController.exclusiveProperty;
                }
            }
            if (!TextUtils.isEmpty(AppController.getInstance().floor)) {
                extraParams += "&floor=" + AppController.getInstance().floor;
            }
            if (!TextUtils.isEmpty(AppController.topPropertyId)) {
                extraParams += "&topPropertyId=" + AppController.topPropertyId;
            }
            if (!TextUtils.isEmpty(AppController.availability)) {
            } else {
            }
            if (AppController.getInstance().trafficEnabled && !TextUtils.isEmpty(AppController.getInstance().travelTime)) {
                extraParams += "&traffic=true" + "&travelTime=" + AppController.getInstance().travelTime;
            }
            if (AppController.getInstance().listingType == 201 || AppController.getInstance().listingType == 202) {
                extraParams += AppController.extraSearchParams;
            }

            searchUrl = (ApiUrls.multiFilterUrl).replace("@propertyType", AppUtilities2.getInstance().getListingTypeString());
            if (AppController.getInstance().nearbyEnabled) {
                extraParams += "&include_parent=true";
                searchUrl += "/nearby";
            }
            if (!TextUtils.isEmpty(AppUtilities2.getLocalityQueryString(false))) {
                extraParams += "&searchParam=" + AppUtilities2.getLocalityQueryString(false);
            } else {
                extraParams += "&placeId=" + AppController.getInstance().placeId;
            }
            extraParams += "&city=" + AppPreferences.getSelectedCity().getName().toLowerCase();
            if (!TextUtils.isEmpty(AppController.getInstance().orderBy)) {
                extraParams += "&orderBy=" + AppController.getInstance().orderBy;
            }
            searchUrl += extraParams;
        } else {
            extraParams = searchData.getFilterParams(PropertySearchData.Source.RESIDENT_LISTING) + searchData.getPremiumFilterString();
            if (AppController.getInstance().listingType == 202
                    && AppController.exclusiveProperty)
                extraParams += "&exclusiveProperty=" + true;
            searchUrl = (ApiUrls.multiFilterUrl).replace("@propertyType", AppUtilities2.getInstance().getListingTypeString());
            if (searchData.getShowNearByPropertiesFromFilter()) {
                extraParams += "&include_parent=true";
                searchUrl += "/nearby";
            }
            if ((getActivity() instanceof PropertyListingActivity && !((PropertyListingActivity) getActivity()).fromQuickLinks) && AppController.getInstance().listingType == 201 && AppController.scheduleVisitFilter) {
                extraParams += "&isScheduleVisitPropertyFilter=true";
            }
            // AppController.sharedAccommodation must not be null, because equals is called on it.
            // When it is "1", the filter value is flipped and the global search type switches to
            // 204, which affects every later read of listingType.
            if (AppController.sharedAccommodation.equals("1")) {
                extraParams = extraParams.replace("&sharedAccomodation=0", "&sharedAccomodation=1");
                AppController.getInstance().listingType = 204;
            }
            String localityQuerySTring = AppUtilities2.buildLocalityQueryString(false, searchData);
            if (!TextUtils.isEmpty(localityQuerySTring)) {
                extraParams += "&searchParam=" + localityQuerySTring;
            } else {
                extraParams += "&placeId=" + searchData.getPlaceId();
            }
            if (!TextUtils.isEmpty(searchData.getBuildingId())) {
                extraParams += "&buildingId=" + searchData.getBuildingId();
            }
            if (!TextUtils.isEmpty(AppController.getInstance().nbFrFilter)) {
                extraParams += "&nbFr=" + AppController.getInstance().nbFrFilter;
            }
            extraParams += "&city=" + AppPreferences.getSelectedCity().getName().toLowerCase();
            if (!TextUtils.isEmpty(AppController.getInstance().orderBy)) {
                extraParams += "&orderBy=" + AppController.getInstance().orderBy;
            }
            searchUrl += extraParams;
        }
        CrashLogger.logDebug("devuser", "testing_search url: " + searchUrl);
        if (AppController.getInstance().listingType == 202) {
            fetchBuilders();
        }
    }

    public void setSearchData(PropertySearchData searchData) {
        setSearchDataWithAppend(searchData, false);
    }

    public void setSearchDataWithAppend(PropertySearchData searchData, boolean appendMode) {
        try {
            this.searchData = searchData;
            adapter.setSearchData(searchData);
            fetchDynamicAds();
        } catch (Exception e) {
        }
        this.appendMode = appendMode;
        if (adapter != null) {
            adapter.setHideHeader(appendMode);
        }
    }

    public void setPendingSearchData(PropertySearchData searchData) {
        this.searchData = searchData;
        contactMade = true;
    }

    public void setCallback(StringListener callback) {
        apiHelper = callback;
    }

    public void setListener2(LoadListener listener) {
        listPresenter = listener;
    }

    void addGeofence(PropertyItem item) {
        Intent intent = new Intent(getActivity(), GeofenceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", item.getPropertyID());
        bundle.putString("lat", item.getLatitude() + "");
        bundle.putString("lng", item.getLongitude() + "");
        Map<String, Long> geofetcherMap = AppPreferences.getPropertyInteractedTime();
        if (!geofetcherMap.containsKey(item.getPropertyID())) {
            geofetcherMap.put(item.getPropertyID(), System.currentTimeMillis());
            AppPreferences.savePropertyInteractedTime(geofetcherMap);
        }
        Map<String, PropertyFeedbackItemToAsk> geofencedMap = AppPreferences.getPropertyDataContactedGeofenced();
        PropertyFeedbackItemToAsk feedbackItem = new PropertyFeedbackItemToAsk(item.getPropertyID(), AppPreferences.getUserId(),
                item.getTitle().split(",")[0], item.getStreet(), "", item.getRent() + "",
                item.getThumbnail() + "", (ArrayList<String>) item.getPhotosAsList(PropertyItem.ImageType.MEDIUM));

        geofencedMap.put(item.getPropertyID(), feedbackItem);
        AppPreferences.savePropertyDataContactedGeofenced(geofencedMap);
        intent.putExtras(bundle);
        getActivity().startService(intent);
        AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_GEOFENCING, "Geofencing Added", new HashMap<String, String>());
        final Map<String, String> params = new HashMap<>();
        params.put("userId", AppPreferences.getUserId());
        params.put("propertyId", item.getPropertyID());
        params.put("eventTime", AppUtilities2.formatDateTime(System.currentTimeMillis()));
        params.put("from", "detail");
        AppUtilities2.getInstance().logEventWithParams(GoogleAnalyticsEventCategory.EC_GEOFENCE_ENTER_EXIT, "Created_Detail", params, params);
    }

    public void showNotesDialog(PropertyItem item, final int position) {
        final NoteEditorSheet editorSheet = NoteEditorSheet.Companion.newInstance(
                item.getPropertyID(),
                item.getPropertyTitle(),
                item.getThumbnail(),
                item.hasNotes(),
                item.getProductType(),
                "");

        editorSheet.setSaveListener(new NoteListener() {
            @Override
            public void onNoteSaved(Note note) {
                if (note == null) {
                    return;
                }
                PropertyItem propertyItem = (PropertyItem) listItems.get(position);
                propertyItem.setHasNotes(true);
                listItems.set(position, propertyItem);
                getAdapter(PropertyListFragment.this).notifyItemChanged(position);
            }
        });
        if (getActivity() != null)
            editorSheet.show(getActivity().getSupportFragmentManager(), "devuser");
    }

    void addDynamicAds(PropertyItem item) {
        AppPreferences.getConfiguration().getNbEstimateCities();
        try {
            propertyItems.add(item);
            listItems.add(item);

            if (dynamicAdWrapper != null && dynamicAdWrapper.getAdType() != null && dynamicAdWrapper.getAdType().equalsIgnoreCase("Custom_Carousel") && isPageFull(dynamicAdWrapper.isRepeating(), dynamicAdWrapper.getSerialNumber())) {
                int index = (AppUtilities2.getInstance().indexOfNthProperty(dynamicAdWrapper.getSerialNumber(), listItems)) + 1;
                listItems.add(index, dynamicAdWrapper);
            }

            for (int i = 0; i < dynamicAds.size(); i++) {
                DynamicAdsRequiredData adsData = dynamicAds.get(i);
                if (adsData.getAdType().equalsIgnoreCase("custom") && adsData.getAdName().toLowerCase().contains("get_alert") && isPageFull(adsData.isRepeating(), Integer.parseInt(adsData.getCardPosition()))) {
                    GetAlertsItem getAlertsItem = new GetAlertsItem("");
                    getAlertsItem.setPageNumber(pageNumber);
                    getAlertsItem.setSerialNumber(propertyItems.size());
                    getAlertsItem.setGaName(adsData.getGaName());
                    getAlertsItem.setGaCategory(adsData.getGaCategory());
                    getAlertsItem.setName(adsData.getAdName());
                    getAlertsItem.setAdSpaceName(adsData.getAdSpaceName());
                    getAlertsItem.setAdId(adsData.getAdId());
                    getAlertsItem.setAdSpaceId(adsData.getAdSpaceId());
                    listItems.add(getAlertsItem);
                    break;
                } else if (adsData.getAdType().equalsIgnoreCase("custom") && adsData.getAdName().toLowerCase().contains("assistance_plan_card") && isPageFull(adsData.isRepeating(), Integer.parseInt(adsData.getCardPosition()))) {
                    BuyPlanItem buyPlanItem = new BuyPlanItem("");
                    buyPlanItem.setPageNumber(pageNumber);
                    buyPlanItem.setSerialNumber(propertyItems.size());
                    buyPlanItem.setGaName(adsData.getGaName());
                    buyPlanItem.setName(adsData.getAdName());
                    buyPlanItem.setAdSpaceName(adsData.getAdSpaceName());
                    buyPlanItem.setAdId(adsData.getAdId());
                    buyPlanItem.setAdSpaceId(adsData.getAdSpaceId());
                    buyPlanItem.setGaCategory(adsData.getGaCategory());
                    listItems.add(buyPlanItem);
                    break;
                } else if (adsData.getAdType().equalsIgnoreCase("static") && isPageFull(adsData.isRepeating(), Integer.parseInt(adsData.getCardPosition()))) {
                    listItems.add(adsData);
                    break;
                } else if (adsData.getAdType().equalsIgnoreCase("Custom_bottomSheetOpenNative") && isPageFull(adsData.isRepeating(), Integer.parseInt(adsData.getCardPosition()))) {
                    HybridBottomSheet hybridBottomSheet = new HybridBottomSheet("");
                    hybridBottomSheet.setPageNumber(pageNumber);
                    hybridBottomSheet.setSerialNumber(propertyItems.size());
                    hybridBottomSheet.setGaName(adsData.getGaName());
                    hybridBottomSheet.setBannerUrl(adsData.getBannerUrl());
                    hybridBottomSheet.setRedirectionLink(adsData.getRedirectionLink());
                    hybridBottomSheet.setGaCategory(adsData.getGaCategory());
                    listItems.add(hybridBottomSheet);
                    break;
                }
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    void trackAdClick(String po, String pa, String ppo, String adSpaceName, String adSpaceId, String propertyId, String adId) {
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
            return;
        }
        filterQuery = "https://www.homefinder.example/analytics/bk?";
        filterQuery += "po=" + po + "&pa=" + pa + "&ppo=" + ppo + "&pi=" + propertyId + "&ad_space_name=" + Uri.encode(adSpaceName)
                + "&ad_id=" + adId + "&ad_space_id=" + adSpaceId;

        new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {

            }

            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public Map<String, String> buildParams() {
                final Map<String, String> params = super.buildParams();
                return params;
            }

            @Override
            public String getUrl() {
                return filterQuery + "";
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                error.printStackTrace();
            }
        }.postFormForString(0);
    }

    public void refreshList() {
        try {
            itemCount = 0;

            pageNumber = 1;
            itemCounter = 0;

            isEndReached = false;
            hasMorePages = false;
            isLoading = false;
            propertyItems.clear();
            listItems.clear();
            lastSearchKey = "";
            requestPending = false;
            updateListingSelection();
            if (getActivity() instanceof PropertyListingActivity) {
                ((PropertyListingActivity) getActivity()).addRecentSearch(searchData.getSearchLocationNames());
            }
            showMessage(getString(R.string.loading));
            buildSearchUrl();
            detailViewModel.loadPropertyDetails();
            if (adapter != null)
                adapter.notifyDataSetChanged();
            contactMade = false;
        } catch (Exception e) {
        }
    }

    void sendImpressionTracking(String po, String pa, String ppo, String propertyId, String type, AdDetail adDetail, String sptl) {
        Log.d("devuser", "callImpressionApi: po: " + po + " pa:  " + pa + " ppo : " + ppo + " propertyId: " + propertyId + " type: " + type + "adDetail : " + adDetail);
        String query = "";
        try {
            query = "nbPlace=" +
                    (searchData.isMultiLocalitySearch() ? searchData.getSearchParams() : searchData.getPlaceId()) + "&" + extraParams.replace("?", "");
            query = URLEncoder.encode(query, StandardCharsets.UTF_8.toString());
        } catch (Exception ignored) {

        }

        filterQuery = "https://www.homefinder.example/analytics/pi?";
        if ("banner".equals(type) && adDetail != null) {
            filterQuery += "po=" + po + "&pa=" + pa + "&ppo=" + ppo + "&sq=" + query + "&pi=" + propertyId +
                    "&type=" + type + "&ad_id=" + adDetail.getAdId() + "&ad_space_id=" + adDetail.getAdSpaceId() +
                    "&ad_space_name=" + Uri.encode(adDetail.getAdSpaceName());
        } else if (sptl.isEmpty()) {
            filterQuery += "po=" + po + "&pa=" + pa + "&ppo=" + ppo + "&sq=" + query + "&pi=" + propertyId +
                    "&type=" + type;
        } else {
            filterQuery += "po=" + po + "&pa=" + pa + "&ppo=" + ppo + "&sq=" + query + "&pi=" + propertyId +
                    "&type=" + type + "&sptl=" + sptl;
        }

        new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {

            }

            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public Map<String, String> buildParams() {
                final Map<String, String> params = super.buildParams();
                return params;
            }

            @Override
            public String getUrl() {
                return filterQuery + "";
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                error.printStackTrace();
            }
        }.postFormForString(0);
    }

    public void fetchBuilders() {
        if (AppController.getInstance().listingType == 202) {
            fallbackUrl = "resale";
        } else if (AppController.getInstance().listingType == 201) {
            fallbackUrl = "rent";
        } else if (AppController.getInstance().listingType == 203) {
            fallbackUrl = "PG";
        } else if (AppController.getInstance().listingType == 204) {
            fallbackUrl = "SHARED";
        }
        new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {

            }

            @Override
            public void onJsonResponse(JSONObject response) {
                BuilderItemResponse builderItemResponse = new Gson().fromJson(response.toString(), BuilderItemResponse.class);
                response.optJSONArray("data");
                AppController.getInstance().builderList.clear();
                for (BuilderItem builderItem : builderItemResponse.getData()) {
                    AppController.getInstance().builderList.add(builderItem);
                }
            }

            @Override
            public String getUrl() {
                String localityQueryString = getSearchData(PropertyListFragment.this).isMultiLocalitySearch() ?
                        getSearchData(PropertyListFragment.this).getLocalityMap().values().iterator().next().getPlaceId() : getSearchData(PropertyListFragment.this).getPlaceId();
                return ApiUrls.builderProjectsUrl + AppPreferences.getSelectedCity().getName().toLowerCase() + "&device=app&listPage=" + fallbackUrl + "&placeId=" + localityQueryString + extraParams.replace("?", "&");
            }

            @Override
            public void onError(VolleyError error) {

            }
        }.postForm(0);
    }

    RelativeLayout loadMoreLayout;

    int visibleChildCount;

    String pageSource;

    private boolean isFirstLoad = false;

    boolean isAutoRefresh = true;

    private String listingType;

    private int lastVisibleItem;

    private int scrolledItemCount;

    String referrer;

    private String lastPropertyId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof PropertyListingActivity) {
            if (((PropertyListingActivity) getActivity()).searchData != null) {
                searchData = ((PropertyListingActivity) getActivity()).searchData;
            } else {
                throw new RuntimeException("No Property Search Data");
            }
        }

        Bundle bundle = getArguments();
        if (bundle != null && bundle.getBoolean("fromMetroSearch", false)) {
            appendMode = bundle.getBoolean("fromMetroSearch", false) && MetroHelper.isCityMetroSupported();
            readMetroArguments();
        }
        hybridChatAllowed = AppPreferences.getBoolean2("chat_via_contact", false);
        itemCount = 0;
        pageNumber = 1;
        itemCounter = 0;
        hasMorePages = false;
        isEndReached = false;
        isLoading = false;
        isAutoRefresh = true;
        requestPending = false;
        lastSearchKey = "";

        this.recyclerView = getView().findViewById(R.id.property_list);
        this.errorText = getView().findViewById(R.id.error_text);
        this.countText = getView().findViewById(R.id.count_text);
        this.emptySubtitle = getView().findViewById(R.id.empty_subtitle);
        this.loadMoreLayout = getView().findViewById(R.id.loader_load_more);
        this.contentLayout = getView().findViewById(R.id.content);
        this.fab = getActivity().findViewById(R.id.fab_add);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setHasFixedSize(false);

        fetchDynamicAds();

        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        ((PropertyListingActivity) getActivity()).listContainer.animate()
                                .alpha(1)
                                .translationY(0)
                                .setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        PropertyListFragment.setSearchSaved(PropertyListFragment.this, false);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        PropertyListFragment.setSearchSaved(PropertyListFragment.this, true);

                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                })
                                .setDuration(300);

                        if (getActivity() instanceof PropertyListingActivity) {
                            ((PropertyListingActivity) getActivity()).mapViewButton.animate()
                                    .alpha(1)
                                    .translationY(0)
                                    .setListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            PropertyListFragment.setSearchSaved(PropertyListFragment.this, false);
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            PropertyListFragment.setSearchSaved(PropertyListFragment.this, true);

                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    })
                                    .setDuration(300);
                        }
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
                visibleChildCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                visibleItemCount = layoutManager.findFirstVisibleItemPosition();
                int firstPos = layoutManager.findFirstCompletelyVisibleItemPosition();
                int lastPos = layoutManager.findLastCompletelyVisibleItemPosition();
                if (PropertyListFragment.getLastShortlistIndex(PropertyListFragment.this) == -1) {
                    PropertyListFragment.setScrollState(PropertyListFragment.this,
                            PropertyListFragment.getMaxItems(PropertyListFragment.this) + (lastPos - firstPos + 1));
                } else {
                    if (dy > 0) {
                        PropertyListFragment.setScrollState(PropertyListFragment.this,
                                PropertyListFragment.getMaxItems(PropertyListFragment.this)
                                        + Math.abs(lastPos - PropertyListFragment.getLastFeedbackIndex(PropertyListFragment.this)));
                    } else {
                        PropertyListFragment.setScrollState(PropertyListFragment.this,
                                PropertyListFragment.getMaxItems(PropertyListFragment.this)
                                        - Math.abs(PropertyListFragment.getLastFeedbackIndex(PropertyListFragment.this) - lastPos));
                    }
                }
                PropertyListFragment.setFirstVisiblePosition(PropertyListFragment.this, lastPos);
                PropertyListFragment.setShownCount(PropertyListFragment.this, firstPos);
                if (!PropertyListFragment.isFeedbackShownFlag(PropertyListFragment.this)
                        && !AppController.getInstance().contactFlowEnabled
                        && visibleItemCount >= PropertyListFragment.getLoginPopupLimit(PropertyListFragment.this)) {
                    PropertyListFragment.setFromPush(PropertyListFragment.this, true);
                    PropertyListFragment.getShortlistHelper(PropertyListFragment.this).onIndex(101);
                    return;
                }
                // The two paging paths are exclusive. While the request-pending flag is set and
                // isEndReached is false, the hasMorePages path is not tried for this scroll
                // event.
                if (PropertyListFragment.isRequestPendingFlag(PropertyListFragment.this) && !isEndReached) {
                    if (PropertyListFragment.getItemCount(PropertyListFragment.this) > 0
                            && (visibleChildCount + visibleItemCount) >= totalItemCount) {
                        PropertyListFragment.setLoadCompleted(PropertyListFragment.this, false);
                        pageNumber++;
                        PropertyListFragment.getDetailViewModel(PropertyListFragment.this).loadPropertyDetails();
                        loadMoreLayout.setVisibility(View.VISIBLE);
                    } else {
                        loadMoreLayout.setVisibility(View.GONE);
                    }
                } else if (hasMorePages && PropertyListFragment.canLoadMorePages(PropertyListFragment.this)
                        && !isBusy && (visibleChildCount + visibleItemCount) >= totalItemCount - 1) {
                    itemCounter++;
                    PropertyListFragment.setLoadCompleted(PropertyListFragment.this, false);
                    PropertyListFragment.setShowAds(PropertyListFragment.this, false);
                    if (!PropertyListFragment.isMidSearchMode(PropertyListFragment.this)) {
                        PropertyListFragment.runPendingLoad(PropertyListFragment.this);
                    } else {
                        PropertyListFragment.applyMidSearchState(PropertyListFragment.this);
                    }
                }
                final View view = ((PropertyListingActivity) getActivity()).listContainer;
                if (!PropertyListFragment.isSearchAllowed(PropertyListFragment.this)) return;
                if (dy > 0) {
                    view.animate()
                            .alpha(1)
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    PropertyListFragment.setSearchSaved(PropertyListFragment.this, false);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    PropertyListFragment.setSearchSaved(PropertyListFragment.this, true);

                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            })
                            .translationY(view.getHeight())
                            .setDuration(300);

                    if (getActivity() instanceof PropertyListingActivity) {
                        final View button = ((PropertyListingActivity) getActivity()).mapViewButton;
                        button.animate()
                                .alpha(1)
                                .translationY(0)
                                .setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        PropertyListFragment.setSearchSaved(PropertyListFragment.this, false);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        PropertyListFragment.setSearchSaved(PropertyListFragment.this, true);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                })
                                .translationY(button.getHeight() * 3)
                                .setDuration(300);
                    }
                } else {
                    view.animate()
                            .alpha(1)
                            .translationY(0)
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    PropertyListFragment.setSearchSaved(PropertyListFragment.this, false);

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    PropertyListFragment.setSearchSaved(PropertyListFragment.this, true);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            })
                            .setDuration(300);

                    if (getActivity() instanceof PropertyListingActivity) {
                        ((PropertyListingActivity) getActivity()).mapViewButton.animate()
                                .alpha(1)
                                .translationY(0)
                                .setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        PropertyListFragment.setSearchSaved(PropertyListFragment.this, false);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        PropertyListFragment.setSearchSaved(PropertyListFragment.this, true);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                })
                                .setDuration(300);
                    }
                }
            }
        });

        this.fab.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // open the filter screen
                Intent intent = new Intent(getActivity(), NBFilterForProperties.class);
                getActivity().startActivityForResult(intent, 1);
            }
        });

        setupAdapter();

        // time at which each tagged item was attached, keyed by the first part of its tag
        final Map<String, Long> lastViewTimes = new HashMap<>();

        this.recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override public void onChildViewDetachedFromWindow(View view) {
                if (AppController.getInstance().trackingEnabled) {
                    if (view.getTag() != null) {

                        if (lastViewTimes.containsKey(((String) view.getTag()).split("&")[0])) {
                            if (System.currentTimeMillis() - lastViewTimes.get(((String) view.getTag()).split("&")[0])
                                    > AppController.getInstance().popupIntervalMillis) {

                                if (((String) view.getTag()).split("&").length < 2) {
                                    return;
                                }

                                int pageNo = Integer.parseInt(((String) view.getTag()).split("&")[1]);
                                if (pageNo > 0) {
                                    pageNo = pageNo - 1;
                                }

                                int itemNo = Integer.parseInt(((String) view.getTag()).split("&")[2]);

                                itemNo = pageNo * 10 + itemNo;

                                String pageNumber = String.valueOf((int) Math.floor(itemNo / 10));

                                int itemNumber = itemNo % 10;

                                int viewPosition = PropertyListFragment.getRecyclerView(PropertyListFragment.this).getChildAdapterPosition(view);
                                if (AppController.getInstance().spotlightEnabled && viewPosition >= 0) {
                                    Object item = listItems.get(viewPosition);
                                    if (item instanceof PropertyItem) {
                                        PropertyItem property = (PropertyItem) item;
                                        if (property.isSpotLight()) {
                                            sendImpressionTracking(String.valueOf(itemNo), pageNumber, "" + itemNumber,
                                                    ((String) view.getTag()).split("&")[0], "property", null, URLEncoder.encode(property.getSpt_impressions()));
                                        } else {
                                            sendImpressionTracking(String.valueOf(itemNo), pageNumber, "" + itemNumber,
                                                    ((String) view.getTag()).split("&")[0], "property", null, "");
                                        }
                                        AppUtilities2.getInstance().sendEventWithParams(AppPreferences.InteractionEventType.PROPERTY_VIEW, AppController.getInstance().getUserSegment().name(),
                                                property.getPropertyID(), String.valueOf(itemNo), pageNumber, "" + itemNumber);
                                    } else {
                                        AdDetail adDetail = AppUtilities2.getInstance().getAdDetailFromEntry(item);
                                        sendImpressionTracking(String.valueOf(itemNo), pageNumber, "" + itemNumber,
                                                ((String) view.getTag()).split("&")[0], "banner", adDetail, "");
                                        AppUtilities2.getInstance().sendAdDetailEvent(AppPreferences.InteractionEventType.AD_VIEW, AppController.getInstance().getUserSegment().name(),
                                                adDetail == null ? "" : adDetail.getAdId(), String.valueOf(itemNo), pageNumber, "" + itemNumber,
                                                ((String) view.getTag()).split("&")[0], adDetail);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override public void onChildViewAttachedToWindow(final View view) {
                if (AppController.getInstance().trackingEnabled) {
                    if (view.getTag() != null) {
                        lastViewTimes.put(((String) view.getTag()).split("&")[0], System.currentTimeMillis());
                    }
                }
            }
        });

        AppUtilities2.getInstance().sendFirebaseContentEvent("PageOpen_List");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 33) {
            if (resultCode == Activity.RESULT_OK) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isPendingRefresh = true;
                        PropertyListFragment.getDetailViewModel(PropertyListFragment.this).loadPropertyDetails();
                    }
                }, 1000L);

            }
        }
        if (requestCode == 2 && resultCode == 105) {
            if (data != null && awaitingShortlistResult) {
                boolean shortlisted = data.getBooleanExtra("shortlist", false);
                if (selectedPosition > -1 && selectedPosition < listItems.size() && listItems.get(selectedPosition) instanceof PropertyItem) {
                    ((PropertyItem) listItems.get(selectedPosition)).setShortListed(shortlisted);
                    adapter.notifyItemChanged(selectedPosition);
                }
            }
        }

        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {

            if (AppController.getInstance().contactFlowEnabled)
                toggleShortlistAt(pendingPosition, "mark");


        }

        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            if (AppController.getInstance().contactFlowEnabled)
                toggleShortlist((PropertyItem) data.getSerializableExtra("propertyItem"), "mark");
        }

        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (selectedPosition > -1 && selectedPosition < listItems.size()) {
                PropertyItem item = (PropertyItem) listItems.get(selectedPosition);
                if (AppController.getInstance().contactFlowEnabled)
                    contactOwner(item);
            }
        }

        if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (data.hasExtra("propertyItem")) {
                    if (AppController.getInstance().contactFlowEnabled)
                        contactOwner((PropertyItem) data.getSerializableExtra("propertyItem"));
                }
            }
        }
        if (requestCode == 88 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (data.hasExtra("propertyItem")) {
                    if (AppController.getInstance().contactFlowEnabled) {
                        PropertyItem property = (PropertyItem) data.getSerializableExtra("propertyItem");
                        HashMap<String, String> params = new HashMap<>();
                        params.put("property_id", property.getPropertyID());
                        params.put("property_type", property.getPropertyType());
                        AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACTED_PROP, GoogleAnalyticsEventAction.EA_CONTACTED_CHAT, params);
                        HybridGenericActivity.start(getActivity(),
                                ("https://chat.example/" + "?userId=" + AppPreferences.getUserId() +
                                        "&contextId=" +property.getPropertyID() + "_" + AppPreferences.getUserId()+
                                        "&isHybrid=true" +
                                        "&hybridActionBar=false" +
                                        "&shouldHideLoader=true" +
                                        "&nbfr=prop_card_chat"));

                    }
                }

            }
        }
        if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (data.hasExtra("propertyItem")) {
                    if (AppController.getInstance().contactFlowEnabled) {
                        requestPhotos((PropertyItem) data.getSerializableExtra("propertyItem"));
                    }
                }
            }
        }
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof IndexEventListener) {
            eventListener = (IndexEventListener) context;
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detailViewModel = new ViewModelProvider(getActivity()).get(PropertyInDetailViewModel.class);
        detailViewModel.getDetails().observe(this, new Observer<LiveDataWrapper>() {
            @Override public void onChanged(LiveDataWrapper data) {
                // isPendingRefresh is cleared first, so only one emission takes this branch.
                // Precondition: notesPosition indexes a PropertyItem in the updated listItems.
                if (isPendingRefresh && notesPosition != -1) {
                    isPendingRefresh = false;
                    listItems = markNotedProperties(listItems, data.getUserProfileLiteResponse());
                    PropertyListFragment.getAdapter(PropertyListFragment.this).setItems(listItems);
                    PropertyItem property = (PropertyItem) listItems.get(notesPosition);
                    showNotesDialog(property, notesPosition);
                } else
                    PropertyListFragment.bindCommuteData(PropertyListFragment.this, data.getCommuteApiResponse(), data.getUserProfileLiteResponse());
            }
        });
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        propertyItems.clear();
        listItems.clear();
        return inflater.inflate(R.layout.fragment_list_fragment, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        progressDialog = null;
        if (picasso != null) picasso.shutdown();
    }

    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isVisible() && contactMade) {
            setSearchDataWithAppend(searchData, appendMode && MetroHelper.isCityMetroSupported());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        if (requestCode == 1) {
            boolean granted = false;
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                }
            }
            if (granted) {
                if (getActivity() != null && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
                    AppUtilities2.getInstance().sendAnalyticsEvent
                            (GoogleAnalyticsEventCategory.EC_PHONE_CALL_LOG, GoogleAnalyticsEventAction.CONTACT_OWNER_PERMISSION_GRANTED, new HashMap<>());
                }
                if (selectedPosition > -1 && selectedPosition < listItems.size()) {
                    PropertyItem item = (PropertyItem) listItems.get(selectedPosition);
                    if (item != null) {
                        contactOwner(item);
                    }
                }
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("source", "sample_user");
                if (permissions.length > 0) {
                    AppUtilities2.getInstance().sendAnalyticsEvent("cne_custom_event", "permitted_" + permissions[0] + "_access", paramsMap);
                }
            } else {
                AppUtilities2.getInstance().sendAnalyticsEvent
                        (GoogleAnalyticsEventCategory.EC_PHONE_CALL_LOG, GoogleAnalyticsEventAction.CONTACT_OWNER_PERMISSION_DENIED, new HashMap<>());
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("source", "sample_user");
                if (permissions.length > 0) {
                    AppUtilities2.getInstance().sendAnalyticsEvent("cne_custom_event", "denied_" + permissions[0] + "_access", paramsMap);
                }
                if (selectedPosition > -1 && selectedPosition < listItems.size()) {
                    PropertyItem item = (PropertyItem) listItems.get(selectedPosition);
                    if (item != null) {
                        contactOwner(item);
                    }
                }
            }
        }
    }

    @Override public void onResume() {
        super.onResume();
        AppController.getInstance().pendingCallback = null;

        try {
            if (adapter != null) {
                adapter.isRefreshing = false;
                if (selectedPosition > -1 && selectedPosition < adapter.getItemCount()) {
                    adapter.notifyItemChanged(selectedPosition);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
            isAutoRefresh = false;
            if (AppController.getInstance().pendingAction != null && AppController.getInstance().contactFlowEnabled) {
                AppController.getInstance().pendingAction.execute();
                AppController.getInstance().pendingAction = null;
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        detailViewModel.loadSavedIds();
        detailViewModel.getIds().observe(this, new Observer<Set<String>>() {
            @Override public void onChanged(Set<String> set) {
                shortlistedIds.clear();
                shortlistedIds.addAll(set);
                PropertyListFragment.getAdapter(PropertyListFragment.this).notifyDataSetChanged();
            }
        });
    }

    @Override public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
        adapter.removeFirebaseListeners();
    }
}
