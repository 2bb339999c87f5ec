/*
 * Shows a paged list of commercial property search results inside
 * CommercialPropertyListingActivity. Control flows from fetchDynamicAds, whose reply or error
 * calls refreshList. refreshList rebuilds searchUrl and asks the activity-scoped
 * PropertyInDetailViewModel to load; each emission of that view model runs
 * fetchPropertiesWithCommute, which fetches a page and merges properties and ad cards into
 * displayItems for CommercialPropertyListAdapter. When the main results run out, the scroll
 * listener moves on to higher-budget and nearby feeds. Adapter callbacks lead into the shortlist,
 * contact-owner, note, photo-request and ad-click flows, which share fields such as
 * selectedPosition, progressDialog and searchUrl.
 */
package com.selrezo.app.fragments;

import com.selrezo.app.utilities.ListingIntentFactory;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.BuilderActivity;
import com.selrezo.app.activities.ChangeMobileNumberActivity;
import com.selrezo.app.activities.CommercialBuyerPlansActivity;
import com.selrezo.app.activities.CommercialPropertyListingActivity;
import com.selrezo.app.activities.CommercialTenantPlansActivity;
import com.selrezo.app.activities.ContactOwnerSuccessActivity;
import com.selrezo.app.activities.HybridGenericActivity;
import com.selrezo.app.activities.NBFilterForProperties;
import com.selrezo.app.activities.NBOwnerContactSignupNewFlow;
import com.selrezo.app.activities.NBSingleSignUpFlowActivity;
import com.selrezo.app.activities.NewCommercialPostYourRequirementActivity;
import com.selrezo.app.activities.NewListingActivity;
import com.selrezo.app.activities.OwnerDetails;
import com.selrezo.app.activities.PropertyInDetailActivity;
import com.selrezo.app.activities.ScheduleVisitActivity;
import com.selrezo.app.addnotes.data.model.Note;
import com.selrezo.app.models.AdDetail;
import com.selrezo.app.models.BuilderItem;
import com.selrezo.app.models.CommercialPlanItem;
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
import com.selrezo.app.adapters.CommercialPropertyListAdapter;
import com.selrezo.app.adapters.OnServiceClickListener;
import com.squareup.picasso.Picasso;

import app.contacts.LocalDatabase;
import app.notes.NoteEditorSheet;
import app.notes.NoteListener;
import app.plans.ContactOwnerFragment;
import androidx.core.util.Pair;

import callbacks2.BuilderListener;
import callbacks2.HighRentItemListener;
import callbacks2.IndexEventListener;
import callbacks2.LoadListener;
import callbacks2.PropertyActionListener;
import callbacks2.StringListener;

import java.lang.reflect.Type;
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
import androidx.core.app.ActivityOptionsCompat;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.OkHttp3Downloader;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

/**
 * The isFromMetro flags and the getConfig, getAppKey, getLiveViewModel, readMetroArguments and
 * markNotedProperties members used below are not declared in this class, so they come from
 * MetroFragment or a type above it. Most network work is done by anonymous ApiRequestHandler
 * subclasses, whose errors arrive as VolleyError. Their callbacks write back into the fields of
 * this fragment.
 */
public class ListingFragment extends MetroFragment {

    /**
     * Static, so every ListingFragment instance shares this set. onResume replaces it as a whole
     * with the seen property ids read from LocalDatabase, and this class does not add to it one id
     * at a time.
     */
    public static Set<String> contactedPropertyIds = new HashSet<>();
    /**
     * Static and shared across instances. A page response that carries a non-empty topPropertyId
     * value replaces it. For example, "a,b" becomes the set {a, b}. A missing or empty value
     * leaves the previous set in place.
     */
    public static Set<String> topPropertyIds = new HashSet<>();

    TextView messageText;
    TextView emptyTitleText;
    TextView emptySubtitleText;
    RelativeLayout loadingLayout;
    private RelativeLayout toolbarLayout;
    FloatingActionButton floatingActionButton;
    /**
     * Set on every onScrolled call. firstVisibleIndex receives the layout manager's child count,
     * lastVisibleIndex receives the adapter item count, and visibleItemCount receives the first
     * visible position. The pagination tests compare them in exactly that arrangement.
     */
    int visibleItemCount, firstVisibleIndex, lastVisibleIndex;
    /**
     * Written by both sendAdClick and sendAdImpression just before they post. Their handlers'
     * getUrl reads this field when the request is built, not a value captured earlier.
     */
    String analyticsUrl;

    private final int columnCount = 2;

    private RecyclerView recyclerView;

    private CommercialPropertyListAdapter propertyAdapter;
    /**
     * Built lazily by setupAdapter with an OkHttp3Downloader and handed to the adapter for image
     * loading. onDestroy shuts this instance down.
     */
    private Picasso picasso;

    /**
     * Taken from the host CommercialPropertyListingActivity in onActivityCreated, or replaced
     * through setSearchData, applySearchData or setPendingSearchData. buildSearchUrl,
     * trackListPageLoad and the impression query all read it without a null check.
     */
    private PropertySearchData searchData;

    /**
     * Shared by the shortlist, contact and photo-request flows. Each flow assigns a new dialog
     * here, so a callback that dismisses progressDialog acts on whichever dialog was created last.
     */
    private ProgressDialog progressDialog;

    /**
     * Set true by showListState once the loaded property count equals totalCount, or when
     * totalCount is 0. While true, onScrolled stops requesting further main pages.
     */
    public boolean endReached = false;
    /**
     * Set when a nearby response reports a count of 0. fetchNearbyProperties returns at once while
     * it is true. fetchPropertiesWithCommute clears it on every main-page request.
     */
    public boolean nearbyEndReached = false;
    /**
     * Gates the nearby and high-budget pagination branch in onScrolled. showListState sets it when
     * the main results are exhausted. refreshList, onActivityCreated and the nearby-from-filter
     * path clear it.
     */
    public boolean canPaginate = false;


    /**
     * Captured from the card in onPropertyBound, so that the photo request's success callback can
     * restyle that card's button and hide its status text.
     */
    private TextView contactButtonText, photosRequestText;


    /**
     * Built by buildSearchUrl without a page parameter. fetchPropertiesWithCommute appends or
     * rewrites "&pageNo=N" on it, onSave splices a new budget range into it, and a 501 response
     * replaces it with a point-filter URL.
     */
    private String searchUrl;
    /**
     * Rebuilt from scratch on each fetchNearbyProperties call, using the current queryParams and
     * nearbyPageNumber.
     */
    String nearbyUrl = "";
    /**
     * Set in onAttach only when the host implements IndexEventListener. onIndex(101) is sent when
     * a logged-out user exceeds the scroll or page allowance.
     */
    private IndexEventListener activityListener;
    /**
     * Called with onLoad after the first page has been shown. Later pages do not call it.
     */
    private LoadListener refreshListener;
    /**
     * Receives the applied budget range from onSave.
     */
    private StringListener pageListener;

    /**
     * Filled from the higher-budget response. While it is non-empty, the next main-page fetch
     * rewrites the page parameter back to 1 and clears both lists before adding results. onSave
     * splices this value into searchUrl.
     */
    private String budgetRange = "";
    /**
     * Set when at least three higher-budget items were added as a card. onScrolled uses it to
     * choose between loadHighRentProperties (when false) and fetchNearbyProperties. refreshList
     * and onSave reset it.
     */
    private boolean highRentShown = false;
    /**
     * Holds only PropertyItem rows. Its size drives the end-of-results checks in showListState and
     * the card positions in shouldInsertCard.
     */
    List<PropertyItem> propertyItems = new ArrayList<>();
    /**
     * The mixed list given to the adapter: properties, ad cards, alerts, headers and end markers.
     * It is a LinkedList because rows are inserted at position + 1. The adapter holds this same
     * list, so mutations need a notify call, and reassigning the field requires
     * propertyAdapter.setItems.
     */
    List<Object> displayItems = new LinkedList<>();

    /**
     * Main result page, starting at 1. onScrolled increments it before asking the view model to
     * load. fetchPropertiesWithCommute can decrement it again for logged-out users.
     */
    int pageNumber = 1;
    /**
     * Nearby feed page. After a refresh it is 0, so a zero-result search requests nearby page 0
     * first. Each scroll-triggered nearby load increments it before fetching.
     */
    int nearbyPageNumber = 0;

    /**
     * Ensures the NearbyProperties header row is added once. onScrolled clears it before loading
     * higher-budget items, so a header can follow that card.
     */
    boolean nearbyAdded = false;

    int scrollOffset = 0;
    /**
     * Query string built by buildSearchUrl, starting with "?lat_lng=". It is reused for the
     * nearby, higher-budget and 501 fallback URLs, and with its "?" removed for the impression sq
     * parameter.
     */
    public String queryParams = "";

    /**
     * Index into displayItems of the property last opened or contacted from the main list.
     * onActivityResult, onRequestPermissionsResult, onResume and the SENT contact branch read it,
     * and -1 means none.
     */
    int selectedPosition = -1;

    /**
     * Set after a detail screen is started with request code 2. onActivityResult requires it
     * before copying the shortlist state back.
     */
    boolean returningFromDetail = false;

    boolean firstLoad = true;

    /**
     * Parsed from otherParams.total_count. It is reset to 0 before each page request, so
     * showListState compares the count loaded so far against the latest response.
     */
    private int totalCount = 0;
    /**
     * Running count of completely visible rows the user has scrolled past, maintained in
     * onScrolled and compared with loginPopupLimit.
     */
    private int scrollDistance = 0;
    /**
     * Display index whose note sheet should open after a login. When it is not -1 and
     * returnedFromLogin is set, the next view model emission opens that sheet instead of fetching
     * a page.
     */
    int pendingPosition = -1;
    /**
     * True while more main pages remain. onScrolled clears it before requesting the next page, so
     * a single scroll cannot start two loads, and showListState sets it again after the page
     * arrives.
     */
    private boolean loadingMore = false;
    /**
     * Gates nearby pagination. onScrolled clears it while a request is in flight, a nearby count
     * of 0 keeps it false, and each main-page fetch sets it again.
     */
    private boolean loadAllowed = true;
    /**
     * Row index remembered by onCountChanged, so that request code 5 can shortlist it after a
     * successful login.
     */
    private int shortlistPosition = 0;
    private String pendingSortKey = "";
    /**
     * Key used to locate the page number inside searchUrl. It must match the text previously
     * appended, or the String.replace in fetchPropertiesWithCommute finds nothing to rewrite.
     */
    private String pageParam = "&pageNo=";

    /**
     * Set when a login started with loginRequestCode succeeds. The view model observer clears it
     * when it opens the pending note sheet.
     */
    boolean returnedFromLogin = false;
    /**
     * Read once from preferences in onActivityCreated. After a successful contact of a live
     * property, it selects hybrid chat over the contact-owner sheet.
     */
    boolean chatViaContact;
    /**
     * Set from the "contacted" field by fetchOwnerDetails and passed to
     * ContactOwnerSuccessActivity in the broker-not-verified branch, so it carries the last value
     * fetched.
     */
    private boolean diallerRedirect = false;

    /**
     * Cleared by each animator's onAnimationStart and set by its onAnimationEnd. onScrolled starts
     * new filter and chat-popup animations only while it is true.
     */
    private boolean animationsEnabled = true;

    /**
     * Carousel card built by fetchDynamicAds from a "Custom_Carousel" entry. addPropertyItem
     * inserts this same object wherever shouldInsertCard matches.
     */
    DynamicAdServiceViewDataWrapper dynamicAdWrapper = null;
    /**
     * Reset to ApiUrls.shortlistUrl at the start of each shortlist call, and then extended with
     * the id, the action and an _nbfr tag.
     */
    private String shortlistUrl = ApiUrls.shortlistUrl;

    /**
     * One shared instance, so the contains check in addEndOfList and the remove in
     * fetchNearbyProperties find the same object, and at most one end marker is in the list.
     */
    private EndOfList endOfListItem = new EndOfList("");

    /**
     * One shared instance, so addWhatsappAlert adds at most one alert row per list.
     */
    private GetWhatsappAlert whatsappAlertItem = new GetWhatsappAlert();

    /**
     * Result code for the contact-owner sign-up. onActivityResult then calls contactOwner with the
     * property returned in the "propertyItem" extra.
     */
    private int contactRequestCode = 3;
    /**
     * Result code for the sign-up started from a chat tap. On success, onActivityResult opens the
     * chat for the returned property.
     */
    private int chatRequestCode = 88;
    /**
     * Result code for the login started from the notes action. On success, the data is reloaded
     * through the view model.
     */
    private final int loginRequestCode = 33;
    /**
     * Result code for the sign-up started from a photo request. On success, requestPhotos runs
     * again for the returned property.
     */
    private int photosRequestCode = 4;
    /**
     * Starts true and is cleared by refreshList. setPendingSearchData sets it, so the next time
     * the fragment is shown, onHiddenChanged reapplies the search data.
     */
    private boolean needsRefresh = true;
    private int pendingCount = 0;
    /**
     * Reused across loads. Each trackListPageLoad call overwrites only the keys it sets.
     */
    private Map<String, String> analyticsParams = new HashMap<>();

    // In-memory tracking of impression times (property/ad ID -> timestamp)
    final Map<String, Long> impressionTimes = new HashMap<>();

    /**
     * Static and custom ad definitions appended by fetchDynamicAds. addPropertyItem walks this
     * list after each added property to decide whether a card follows it.
     */
    private List<DynamicAdsRequiredData> dynamicAds = new ArrayList<>();

    /**
     * Label sent with the contact-owner analytics. It is "list" for main cards and
     * "list_carousel_similar" for similar-carousel cards.
     */
    private String sourceScreen = "list";
    /**
     * True only when the "fromMetroSearch" argument is set and MetroHelper reports metro as
     * enabled. It changes the URL tags, skips similar-property fetches and is pushed to the
     * adapter.
     */
    private boolean isMetroSearch = false;

    /**
     * Number of completely visible rows a logged-out user may scroll past before the login prompt,
     * read from preferences with 7 as the default.
     */
    private final int loginPopupLimit = AppPreferences.getInt2("listingLoginPopupLimit", 7);

    /**
     * -1 until the first onScrolled call, so the first call counts every fully visible row instead
     * of a difference.
     */
    private int firstCompleteVisibleIndex = -1;
    private int lastCompleteVisibleIndex = -1;
    /**
     * Ensures the scroll-distance login prompt is requested at most once for this fragment
     * instance.
     */
    private boolean loginPopupShown = false;
    /**
     * Obtained in onCreate from the activity's ViewModelProvider, so it is shared with anything
     * else in the host activity that uses PropertyInDetailViewModel.
     */
    private PropertyInDetailViewModel propertyViewModel;

    public ListingFragment() {
        // Required empty public constructor
    }

    /**
     * Saves locality searches to local database
     * This method is used to save the search history of the user
     */
    private void saveLocalitySearches() {
        // Any exception, for example a null searchData, is printed and ends the loop. In that case
        // the recentSearchSaved flag below is not set.
        try {
            for (LocalityObjForSearch l : searchData.getLocalityMap().values()) {
                // A locality is saved only when it has a search token or its text is "Properties
                // near me" in any letter case. Other localities are skipped silently.
                if (!TextUtils.isEmpty(l.getSearchToken()) || ("Properties near me".equalsIgnoreCase(l.getText()))) {
                    // The database is opened and closed once per saved locality, so a save that
                    // throws leaves that handle open and stops the loop.
                    LocalDatabase localDatabase = LocalDatabase.getInstance();
                    localDatabase.openWriteDatabase();
                    localDatabase.saveRecentSearch(l.getPlaceId(),
                            AppUtilities2.getSelectedBhkString(),
                            l.getSearchToken(),
                            l.getLatitude(),
                            l.getLongitude(),
                            searchData.getSelectedCity().getName(),
                            "" + AppController.getInstance().propertyAction,
                            searchUrl,
                            "false", "", "");
                    localDatabase.closeDatabase();
                }
            }

            // Set even when no locality qualified, because it only records that the loop finished.
            AppController.getInstance().recentSearchSaved = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Updates the shortlist status of a property in the list
     *
     * @param position The position of the property in the list
     * @param action The action to mark or unmark as shortlisted
     */
    private void shortlistFromList(int position, final String action) {
        // Without a connection the tap is ignored and no flag changes. The same check guards most
        // user-triggered requests in this class.
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance()))
            return;

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.please_wait));

        if ("mark".equals(action)) {
            AppUtilities2.getInstance().trackEvent("Shortlist_checked");
        } else {
            AppUtilities2.getInstance().trackEvent("Shortlist_unchecked");
        }

        // Reset to the base URL before appending, so the id and tag from a previous call do not
        // pile up on the shared field.
        shortlistUrl = ApiUrls.shortlistUrl;

        // Callers must pass the index of a PropertyItem. onCountChanged checks this, and the
        // request-code-5 path relies on shortlistPosition still pointing at that row.
        PropertyItem property = (PropertyItem) displayItems.get(position);
        // For property id "p1" and action "mark", the path ends in "p1/mark". For "unmark" it ends
        // in "p1/unmark".
        shortlistUrl += property.getPropertyID() + "/" + action;
        // "unmark" contains "un" and clears the flag, while "mark" sets it. The flag changes
        // before the request is sent, so the card redraws at once.
        if (action.contains("un")) {
            property.setShortListed(false);
        } else {
            property.setShortListed(true);
        }
        // A full data-set notify, because the row's index is known but the whole list is simply
        // redrawn.
        propertyAdapter.notifyDataSetChanged();
        String fromPage = "";
        // Only the two commercial types set a label. Any other type leaves an empty label, which
        // gives a tag of "list-".
        if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT) {
            fromPage = "commercial_rent";
        } else if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY) {
            fromPage = "commercial_buy";
        }
        // The first true flag picks the tag, in this order: last-search highlight, highlight, last
        // search, metro search. When appendQueryParam returns null, the plain list tag is appended
        // instead. For example, a non-metro commercial-rent property "p1" with action "mark" ends
        // as "p1/mark?_nbfr=list-commercial_rent".
        if (isFromMetroLastSearchHighlight) {
            String modifiedUrl = AppUtilities2.getInstance().appendQueryParam(shortlistUrl, "_nbfr", "ContinueMetroSearch_highlight");
            if (modifiedUrl != null) {
                shortlistUrl = modifiedUrl;
            } else {
                shortlistUrl += "?_nbfr=list-" + fromPage;
            }
        } else if (isFromMetroHighlight) {
            String modifiedUrl = AppUtilities2.getInstance().appendQueryParam(shortlistUrl, "_nbfr", "metro_highlight");
            if (modifiedUrl != null) {
                shortlistUrl = modifiedUrl;
            } else {
                shortlistUrl += "?_nbfr=list-" + fromPage;
            }
        } else if (isFromMetroLastSearch) {
            String modifiedUrl = AppUtilities2.getInstance().appendQueryParam(shortlistUrl, "_nbfr", "ContinueMetroSearch_list");
            if (modifiedUrl != null) {
                shortlistUrl = modifiedUrl;
            } else {
                shortlistUrl += "?_nbfr=list-" + fromPage;
            }
        } else if (isMetroSearch) {
            String modifiedUrl = AppUtilities2.getInstance().appendQueryParam(shortlistUrl, "_nbfr", "metro_list_view");
            if (modifiedUrl != null) {
                shortlistUrl = modifiedUrl;
            } else {
                shortlistUrl += "?_nbfr=list-" + fromPage;
            }
        } else {
            shortlistUrl += "?_nbfr=list-" + fromPage;
        }

        // Sent with postFormForString, so the reply arrives in onStringResponse and onJsonResponse
        // is left empty.
        ApiRequestHandler shortListApi = new ApiRequestHandler() {

            @Override
            public void onStringResponse(String response) {
                // The reply is parsed only to confirm it is JSON. A JSONException skips the
                // coachmark and leaves the flag already set on the property.
                try {
                    new JSONObject(response);
                    // After a successful mark, the shortlist coachmark is requested until the
                    // SHORTLIST_COACH_SHOWN preference is true. getActivity() is cast to
                    // CommercialPropertyListingActivity, and a null activity skips the coachmark.
                    if ("mark".equals(action)) {
                        if (!PreferenceHelper.getInstance().getBoolean3("SHORTLIST_COACH_SHOWN", false)) {
                            CommercialPropertyListingActivity activity = ((CommercialPropertyListingActivity) getActivity());
                            if (activity != null) activity.showShortlistCoachmark();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            // Reads the shared field when the request is built, prefixed with an empty string.
            @Override
            public String getUrl() {
                return "" + shortlistUrl;
            }


            // Dismisses whatever dialog progressDialog holds. The toast is shown only while the
            // fragment is attached, to avoid using a null activity.
            @Override
            public void onError(VolleyError error) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (getActivity() != null && isAdded()) {
                    AppUtilities2.getInstance().showNegativeToast("Some Error Occured!", getActivity(), 112);
                }
                error.printStackTrace();
                CrashLogger.logDebug("ListingDebug", error.toString());
            }
        };

        shortListApi.postFormForString(0);
    }

    /**
     * Updates the shortlist status of a property displayed in the list
     *
     * @param property The property to update
     * @param action The action to mark or unmark as shortlisted
     */
    private void shortlistFromDetail(PropertyItem property, final String action) {
        // Works on a PropertyItem object rather than a list index, so it can shortlist
        // similar-carousel and higher-budget items that are not rows of displayItems. It does not
        // redraw the list; the adapter is told through updateSearchFilters after a valid reply.
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance()))
            return;

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.please_wait));

        if ("mark".equals(action)) {
            AppUtilities2.getInstance().trackEvent("Shortlist_checked");
        } else {
            AppUtilities2.getInstance().trackEvent("Shortlist_unchecked");
        }

        // Reset to the base before building, as in shortlistFromList.
        shortlistUrl = ApiUrls.shortlistUrl;

        shortlistUrl += property.getPropertyID() + "/" + action;
        if (action.contains("un")) {
            property.setShortListed(false);
        } else {
            property.setShortListed(true);
        }

        // Labels come from the residential types here: RENT and FLATMATE give "rent", PG gives
        // "pg", and BUY gives "resale". Commercial properties get an empty label.
        String fromPage = "";
        if (property.getProductType() == PropertyItem.ProductType.RENT || property.getProductType() == PropertyItem.ProductType.FLATMATE) {
            fromPage = "rent";
        } else if (property.getProductType() == PropertyItem.ProductType.PG) {
            fromPage = "pg";
        } else if (property.getProductType() == PropertyItem.ProductType.BUY) {
            fromPage = "resale";
        }
        // Only the last-search flag adds an _nbfr tag. In every other case the URL ends at
        // "id/action" and the label above is not used.
        if (isFromMetroLastSearch) {
            String modifiedUrl = AppUtilities2.getInstance().appendQueryParam(shortlistUrl, "_nbfr", "ContinueMetroSearch_list");
            if (modifiedUrl != null) {
                shortlistUrl = modifiedUrl;
            } else {
                shortlistUrl += "?_nbfr=list-" + fromPage;
            }
        }
        ApiRequestHandler shortListApi = new ApiRequestHandler() {

            @Override
            public void onStringResponse(String response) {
                try {
                    new JSONObject(response);
                    // Runs only after the reply parses as JSON. The adapter receives the id and
                    // the action so it can update its own state for that property.
                    if (propertyAdapter != null) {
                        propertyAdapter.updateSearchFilters(property.getPropertyID(), action);
                    }
                    if ("mark".equals(action)) {
                        if (!PreferenceHelper.getInstance().getBoolean3("SHORTLIST_COACH_SHOWN", false)) {
                            CommercialPropertyListingActivity activity = ((CommercialPropertyListingActivity) getActivity());
                            if (activity != null) activity.showShortlistCoachmark();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsonResponse(JSONObject response) {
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
                // The error path is wrapped so that a failure while dismissing or showing the
                // toast is logged instead of thrown from the callback.
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (getActivity() != null && isAdded()) {
                        AppUtilities2.getInstance().showNegativeToast("Some Error Occured!", getActivity(), 112);
                    }
                    error.printStackTrace();
                    CrashLogger.logDebug("ListingDebug", error.toString());
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        };

        shortListApi.postFormForString(0);
    }

    /**
     * Appends the alert at the end of the given list unless it is already present. A null list is
     * ignored.
     */
    private void addWhatsappAlert(List<Object> displayItems) {
        if (displayItems != null && !displayItems.contains(whatsappAlertItem)) {
            displayItems.add(whatsappAlertItem);
        }
    }


    /**
     * Appends the shared end marker at most once. Callers must still notify the adapter.
     */
    private void addEndOfList(List<Object> displayItems) {
        if (displayItems != null && !displayItems.contains(endOfListItem)) {
            displayItems.add(endOfListItem);
        }
    }

    /**
     * Measures how long each tagged row stays on screen. A tag has the form
     * "key&arrayIndex&jsonIndex". Attaching records a start time for the key. Detaching sends an
     * impression only if more than impressionDelayMillis has passed since that time.
     */
    private void attachScrollListener() {
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewDetachedFromWindow(View child) {
                // Only keys recorded on attach are considered, so rows without a tag, or detached
                // before ever being recorded, send nothing. The tag must be a String with at least
                // three '&'-separated parts once timing passes.
                if (AppController.getInstance().impressionTrackingEnabled && child.getTag() != null && impressionTimes.containsKey(((String) child.getTag()).split("\\&")[0])) {
                    // Check if more than X seconds have passed from the first impression view
                    if (System.currentTimeMillis() - impressionTimes.get(((String) child.getTag()).split("\\&")[0]) > AppController.getInstance().impressionDelayMillis) {
                        // An array index above 0 is reduced by one before scaling. For tag
                        // "X&2&3": pa becomes 1, po = 3 + 1 * 10 = 13, pa1 = "1" and ppo = 3. For
                        // "X&0&4": pa stays 0 and po = 4.
                        int pa = Integer.parseInt(((String) child.getTag()).split("\\&")[1]); // array index
                        if (pa > 0) {
                            pa = pa - 1;
                        }
                        int po = Integer.parseInt(((String) child.getTag()).split("\\&")[2]) + (pa * 10); // json index + value for json index from the array index
                        // po / 10 is integer division, so Math.floor receives an already truncated
                        // int. For po = 13 the result is "1".
                        String pa1 = String.valueOf((int) Math.floor(po / 10));
                        int ppo = po % 10;
                        // RecyclerView returns NO_POSITION (-1) for a child no longer bound to a
                        // position, and the check below skips it.
                        int position = recyclerView.getChildAdapterPosition(child);

                        // Assumes the adapter position equals the index in displayItems, which
                        // holds while the adapter is backed by this same list.
                        if (AppController.getInstance().impressionApiEnabled && position >= 0) {
                            Object obj = displayItems.get(position); // Get object from display list if exists
                            // PropertyItem rows are reported as type "property" with the tag key.
                            // Every other row is reported as a "banner", with an AdDetail that may
                            // be null; then the ad id is sent as "".
                            if (obj instanceof PropertyItem) {
                                PropertyItem propertyItem = (PropertyItem) obj;
                                sendAdImpression(String.valueOf(po), pa1, "" + ppo, ((String) child.getTag()).split("\\&")[0], "property", null);
                                AppUtilities2.getInstance().trackPropertyImpression(AppPreferences.InteractionEventType.PROPERTY_VIEW, AppController.getInstance().getCurrentScreen().name(), propertyItem.getPropertyID(), String.valueOf(po), pa1, "" + ppo);
                            } else {
                                AdDetail adDetail = AppUtilities2.getInstance().getAdDetail(obj);
                                sendAdImpression(String.valueOf(po), pa1, "" + ppo, ((String) child.getTag()).split("\\&")[0], "banner", adDetail);
                                AppUtilities2.getInstance().trackAdImpression(AppPreferences.InteractionEventType.AD_VIEW, AppController.getInstance().getCurrentScreen().name(), adDetail == null ? "" : adDetail.getAdId(), String.valueOf(po), pa1, "" + ppo, ((String) child.getTag()).split("\\&")[0], adDetail);
                            }
                        }
                    }

                }
            }

            @Override
            public void onChildViewAttachedToWindow(View child) {
                // Each attach overwrites the start time for the key, so the dwell time is measured
                // from the latest attach.
                if (AppController.getInstance().impressionTrackingEnabled && child.getTag() != null) {
                    impressionTimes.put(((String) child.getTag()).split("\\&")[0], System.currentTimeMillis());
                }
            }
        });
    }

    /**
     * Hides the list and shows the plain message with no icon and the filter button hidden.
     * refreshList uses it to show "please wait" while page 1 loads.
     */
    private void showErrorState(String text) {
        recyclerView.setVisibility(View.INVISIBLE);
        messageText.setVisibility(View.VISIBLE);
        messageText.setText(text);
        emptyTitleText.setVisibility(View.GONE);
        emptySubtitleText.setVisibility(View.GONE);
        messageText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        floatingActionButton.hide();
    }

    /**
     * The empty-results layout: title and subtitle visible, a white toolbar background, the filter
     * button hidden, and the host's map view hidden when the host is
     * CommercialPropertyListingActivity.
     */
    private void showNoResultsState() {
        loadingLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.INVISIBLE);
        messageText.setVisibility(View.GONE);
        emptyTitleText.setVisibility(View.VISIBLE);
        emptySubtitleText.setVisibility(View.VISIBLE);
        // requireContext throws if the fragment is detached. The only caller checks isAdded first.
        toolbarLayout.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white));
        floatingActionButton.hide();
        if (getActivity() instanceof CommercialPropertyListingActivity) {
            ((CommercialPropertyListingActivity) getActivity()).hideMapView();
        }
    }

    /**
     * Shows the list and sets the pagination flags from totalCount against the properties loaded.
     * For example, with 45 total and 20 loaded, loadingMore becomes true for the next scroll. With
     * 20 of 20 loaded, endReached and canPaginate become true and the spinner hides.
     */
    private void showListState() {
        recyclerView.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.GONE);
        messageText.setCompoundDrawables(null, null, null, null);
        floatingActionButton.show();
        // A totalCount of 0 with items present (for example, only nearby results) is treated as
        // the end of the main results, the same as a full count.
        if (propertyItems.size() > 0) {
            if (totalCount == propertyItems.size()) {
                endReached = true;
                canPaginate = true;
                loadingMore = false;
                loadingLayout.setVisibility(View.GONE);
            } else {
                loadingMore = true;
            }
            if (totalCount == 0) {
                endReached = true;
                canPaginate = true;
                loadingMore = false;
                loadingLayout.setVisibility(View.GONE);
            }
            propertyAdapter.notifyDataSetChanged();
        } else {
            // With no properties, every row, including a nearby header or higher-budget card, is
            // dropped. The list then holds only the optional WhatsApp alert and the end marker.
            displayItems.clear();
            CrashLogger.logError("ListingDebug", "adding endoflist  22 ");
            loadingMore = false;
            if (AppPreferences.shouldShowWhatsappAlert())
                addWhatsappAlert(displayItems);
            addEndOfList(displayItems);
            propertyAdapter.notifyDataSetChanged();
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the adapter over displayItems, wires every card callback, and attaches the adapter to
     * the RecyclerView. It must run after recyclerView is assigned in onActivityCreated.
     */
    private void setupAdapter() {
        // Kept across calls, so one Picasso instance serves every adapter built by this fragment
        // until onDestroy shuts it down.
        if (picasso == null) {
            picasso = new Picasso.Builder(getActivity())
                    .downloader(new OkHttp3Downloader(getActivity()))
                    .build();
        }

        // The anonymous BuilderListener maps each card action to a method of this fragment.
        // Several of its methods are named differently from what they do, so follow the bodies
        // below.
        propertyAdapter = new CommercialPropertyListAdapter(getChildFragmentManager(), getActivity(), getActivity(), displayItems, new BuilderListener() {

            // Opens the detail screen for a property row with request code 2, and records
            // selectedPosition so onActivityResult can copy the shortlist state back. Non-property
            // rows and out-of-range positions are ignored.
            @Override
            public void onItemClick(View view, int position) {
                AppUtilities2.getInstance().sendGaEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "Detail-" + AppUtilities2.getPropertyTypeSlug());
                // The adapter can report -1, which is treated as the first row.
                if (position == -1) {
                    position = 0;
                }
                if (position < displayItems.size() && displayItems.get(position) instanceof PropertyItem) {
                    selectedPosition = position;

                    Intent intent = new Intent(getActivity(), PropertyInDetailActivity.class);

                    Bundle bundle = new Bundle();
                    PropertyItem property = (PropertyItem) displayItems.get(position);
                    bundle.putSerializable("property", property);
                    bundle.putString("propertyId", property.getPropertyID());
                    bundle.putString("baseType", String.valueOf(property.getProductType()));
                    // The "isFromMainPropertyCard" extra carries the card's serial number within
                    // its page, not a boolean.
                    intent.putExtra("isFromMainPropertyCard", property.getSerialNumber());
                    if (isFromMetroHighlight) {
                        intent.putExtra("fromMetroHighlight", true);
                    }
                    if (isFromMetroLastSearchHighlight) {
                        intent.putExtra("fromMetroLastSearchHighlight", true);
                    }
                    if (isMetroSearch) {
                        intent.putExtra("fromMetroSearch", true);
                    }
                    //Owner message of the property
                    Visit visit = property.getVisit();
                    // Added only when AppUtilities.getVisitMessage returns non-null for the
                    // property's Visit.
                    String ownerMessage = AppUtilities.getVisitMessage(visit);
                    if (ownerMessage != null) {
                        intent.putExtra("ownerMessage", ownerMessage);
                    }

                    intent.putExtras(bundle);
                    // Similar properties are fetched only when a row exists after the tapped one
                    // and it is not already a SimilarPropertiesItem. The last row gets no
                    // carousel, and a second tap does not add another.
                    if (displayItems.size() > 0) {
                        if ((position + 1) < displayItems.size()) {
                            if (displayItems.get(position + 1) instanceof SimilarPropertiesItem) {
                                CrashLogger.logVerbose("NotAnInstance", "Not An Instance of Similar properties");
                            } else {
                                fetchSimilarPropertiesAt(property, position);
                            }
                        }
                    }
                    // The card's propertyimageId view is the shared element for the scene
                    // transition.
                    Pair<View, String> pair = Pair.create(view.findViewById(R.id.propertyimageId), getActivity().getString(R.string.transition));
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pair);
                    // Request code 2 lets onActivityResult apply AppController.detailShortlisted
                    // to the row at selectedPosition.
                    startActivityForResult(intent, 2, options.toBundle());
                    returningFromDetail = true;
                    // The position is split into tens and units: position 23 is sent with "2" and
                    // "3".
                    AppUtilities2.getInstance().trackPropertyImpression(AppPreferences.InteractionEventType.PROPERTY_CLICK, AppController.getInstance().getCurrentScreen().name(), property.getPropertyID(), String.valueOf(position), String.valueOf(position / 10), String.valueOf(position % 10));
                }
            }

            // Opens chat with the owner of the tapped property. Logged-in users go straight to a
            // hybrid chat page whose contextId is the property id, an underscore, and the user id.
            // Others go to sign-up with chatRequestCode, and onActivityResult opens the chat
            // afterwards.
            @Override
            public void onItemRemove(int position) {
                if (getActivity() != null && position < displayItems.size() && displayItems.get(position) instanceof PropertyItem) {
                    PropertyItem property = (PropertyItem) displayItems.get(position);
                    if (AppController.getInstance().loggedIn) {
                        // the user is logged in, so we use their details
                        HashMap<String, String> params = new HashMap<>();
                        params.put("property_id", property.getPropertyID());
                        params.put("property_type", property.getPropertyType());
                        AppUtilities2.getInstance().sendEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACTED_PROP, GoogleAnalyticsEventAction.EA_CONTACTED_CHAT, params);
                        HybridGenericActivity.start(getActivity(), "https://chat.listings.example/?userId=" + AppPreferences.getUserId() + "&contextId=" + property.getPropertyID() + "_" + AppPreferences.getUserId() + "&isHybrid=true&hybridActionBar=false&shouldHideLoader=true&nbfr=prop_card_chat");
                    } else {
                        // The property travels in the "propertyItem" extra. The sign-up activity
                        // is expected to return it, because onActivityResult reads it back from
                        // the result data.
                        Intent intent = new Intent(getActivity(), NBSingleSignUpFlowActivity.class);
                        intent.putExtra("propertyItem", property);
                        startActivityForResult(intent, chatRequestCode);
                    }
                }
            }

            // The contact-owner action for a main-list card. It fetches similar properties,
            // records selectedPosition, logs analytics and then contacts the owner, or first asks
            // for phone permissions.
            @Override
            public void onItemEdit(int position) {

                if (!AppUtilities2.isNetworkConnected(AppController.getInstance()))
                    return;
                // Turning auto refresh off before leaving the list is repeated by most card
                // actions that start another screen or flow.
                AppController.getInstance().autoRefreshEnabled = false;
                if (position == -1) {
                    position = 0;
                }

                // The out-of-range and non-property guard also protects the cast on the next line.
                if (position < displayItems.size() && displayItems.get(position) instanceof PropertyItem) {
                    PropertyItem property = (PropertyItem) displayItems.get(position);
                    if (displayItems.size() > 0) {
                        if ((position + 1) < displayItems.size()) {
                            if (displayItems.get(position + 1) instanceof SimilarPropertiesItem) {
                                CrashLogger.logVerbose("NotAnInstance", "Not An Instance of Similar properties");
                            } else {
                                fetchSimilarPropertiesAt(property, position);
                            }
                        }
                    }
                    // Set before any permission request, because onRequestPermissionsResult
                    // contacts the property at selectedPosition whether permission is granted or
                    // denied.
                    selectedPosition = position;

                    Map<String, String> params = new HashMap<>();
                    params.put("propertyId", "" + property.getPropertyID());
                    params.put("userId", "" + AppPreferences.getUserId());
                    params.put("source", "PropertySearchPage");
                    // Action 205 is labelled "CommercialRent" and every other action
                    // "CommercialBuy".
                    if (AppController.getInstance().propertyAction == 205) {
                        params.put("searchType", "CommercialRent");
                    } else {
                        params.put("searchType", "CommercialBuy");
                    }
                    AppUtilities2.getInstance().logCustomEvent("ContactOwner", params);

                    AppUtilities2.getInstance().trackPropertyEvent(property, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_LIST_PAGE_CONTACT_OWNER_ + AppUtilities2.getListingTypeLabel().toLowerCase());

                    sourceScreen = "list";
                    // The attempted-contact event is sent only when AppController reports that
                    // this property should be tracked.
                    if (AppController.getInstance().shouldTrackContactAttempt(property.getPropertyID())) {
                        AppUtilities2.getInstance().trackContactOwnerEvent(property, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ATTEMPTED, "list");
                    }
                    // The permission checks use ContextCompat so they work on all API levels the
                    // app targets.
                    boolean hasReadPhoneStatePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE)
                            == PackageManager.PERMISSION_GRANTED;
                    boolean hasReadCallLogPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALL_LOG)
                            == PackageManager.PERMISSION_GRANTED;

                    // Phone state is always required. Call log is required only when the
                    // ask_call_log_on_contact preference is true. With phone state granted and the
                    // preference false, the contact starts at once.
                    if (hasReadPhoneStatePermission && (!AppPreferences.getBoolean2("ask_call_log_on_contact", false) || hasReadCallLogPermission)) {
                        startContactOwner(property);
                    } else {
                        String[] requestPermissions;

                        requestPermissions = new String[]{Manifest.permission.READ_PHONE_STATE};
                        // When the call log is also needed and missing, both permissions are
                        // requested together. Otherwise only phone state is requested.
                        if (AppPreferences.getBoolean2("ask_call_log_on_contact", false) && !hasReadCallLogPermission) {
                            requestPermissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG};
                        }
                        // Request code 1 is handled in onRequestPermissionsResult, which goes on
                        // to startContactOwner.
                        requestPermissions(requestPermissions, 1);
                        AppUtilities2.getInstance().sendEventWithParams(GoogleAnalyticsEventCategory.EC_PHONE_CALL_LOG, GoogleAnalyticsEventAction.CONTACT_OWNER_PERMISSION_REQUEST, new HashMap<>());
                    }
                    if (isMetroSearch) {
                        MetroHelper.logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_METRO_LIST_CONTACT_OWNER_CLICK);
                    }

                }
            }

            // Opens the commercial requirement form seeded with the current searchData.
            @Override
            public void onAddClick() {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance()))
                    return;
                NewCommercialPostYourRequirementActivity.launchFromSearch(getActivity(), 2, searchData);
                AppUtilities2.getInstance().sendGaEvent(GoogleAnalyticsEventCategory.EC_GET_ALERT_CLICK, GoogleAnalyticsEventAction.EA_OPEN_REQUIREMENTS_FORM_ + "commercial");
            }

            @Override
            public void onRefresh() {

            }

            // Opens the note editor sheet for a property card. A logged-out user is sent to login
            // with loginRequestCode, and the sheet is not opened in that call.
            @Override
            public void onDetailsChanged(int position, boolean hasNotes, final String propertyId, final String title, final String thumbnail, PropertyItem.ProductType type) {
                if (getActivity() == null) {
                    return;
                }
                // The return after starting the login means the note sheet does not open now.
                // onActivityResult reloads the data, and the observer opens a sheet only if
                // pendingPosition is set.
                if (!AppController.getInstance().loggedIn) {
                    Intent intent = new Intent(getActivity(), NBSingleSignUpFlowActivity.class);
                    startActivityForResult(intent, loginRequestCode);
                    return;
                }
                NoteEditorSheet noteSheet = NoteEditorSheet.Companion.newInstance(propertyId,
                        title,
                        thumbnail,
                        hasNotes,
                        type,
                        "");
                // A saved note marks the row at the position captured when the sheet opened, and
                // redraws only that row. A null note changes nothing.
                noteSheet.setSaveListener(new NoteListener() {
                    @Override
                    public void onNoteSaved(Note note) {
                        if (note == null) return;

                        PropertyItem pi = (PropertyItem) displayItems.get(position);
                        pi.setHasNotes(true);
                        displayItems.set(position, pi);
                        propertyAdapter.notifyItemChanged(position);
                    }
                });
                if (getActivity() != null) {
                    noteSheet.show(getActivity().getSupportFragmentManager(), "ListingDebug");
                }
            }

            // Starts the schedule-visit flow. A non-cancellable progress dialog stays up until
            // ScheduleVisitActivity invokes the progress::dismiss callback passed as the last
            // argument.
            @Override
            public void onPropertySelected(final PropertyItem property) {
                if (property == null) return;
                AppUtilities2.getInstance().trackScheduleVisitClick();
                Intent targetIntent = new Intent();
                targetIntent.putExtra("fullUrl", "");
                targetIntent.putExtra("from_list_schedule", "source_list_page");
                ProgressDialog progress = new ProgressDialog(getActivity());
                progress.setMessage(getString(R.string.please_wait));
                progress.setCancelable(false);
                progress.show();

                ScheduleVisitActivity.launchWithListener(
                        getActivity(),
                        null,
                        property,
                        7,
                        targetIntent,
                        progress::dismiss
                );
            }

            // The request-photos action. The card's button and status views are kept in fields
            // before requestPhotos runs, so its callbacks can restyle this card.
            @Override
            public void onPropertyBound(PropertyItem property, TextView button, TextView statusView) {
                contactButtonText = button;
                photosRequestText = statusView;
                AppUtilities2.getInstance().sendGaEvent(GoogleAnalyticsEventCategory.EC_REQUEST_PHOTOS, "list-page-request-photos-" + property.getProductType().toString());
                requestPhotos(property);
            }

            // Handles a highlight link. When the URL's searchViaMetro parameter is "true", a metro
            // station search runs with its searchParam. The URL is then parsed into search data,
            // and a new listing screen replaces this one.
            @Override
            public void onTextChanged(String highlight_url) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance()))
                    return;
                MetroHelper.logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_KEY_HIGHLIGHT, GoogleAnalyticsEventAction.EA_METRO_KEY_HIGHLIGHT);

                // A searchViaMetro value of "true" also runs a metro station search; a missing
                // parameter runs none.
                if ("true".equalsIgnoreCase(Uri.parse(highlight_url).getQueryParameter("searchViaMetro"))) {
                    MetroHelper.searchMetroStation(Uri.parse(highlight_url).getQueryParameter("searchParam"));
                }

                // A null parse result, or a detached fragment, leaves the user on this list. The
                // metro search above has still run.
                PropertySearchData psd = DeeplinkHandler.getInstance().parseByType(highlight_url);
                if (psd != null && isAdded()) {
                    // Both highlight extras are set on the new screen. The fragment's own flags
                    // are also set, although the host activity is finished right after.
                    Intent i = ListingIntentFactory.INSTANCE.buildNewListingIntent(getActivity(), psd);
                    i.putExtra("fromMetroHighlight", true);
                    i.putExtra("fromMetroLastSearchHighlight", true);
                    isFromMetroHighlight = true;
                    isFromMetroLastSearchHighlight = true;
                    getActivity().startActivity(i);
                    getActivity().finish();
                }
            }

            // An ad card tap. A serial number of 27 is sent with "2" and "7", and reported both to
            // the analytics endpoint and through trackAdImpression as an AD_CLICK.
            @Override
            public void onLocationChanged(int serialNumber, String adSpaceName, String adSpaceId, String adName, String adId) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance()))
                    return;

                String pa = String.valueOf((int) Math.floor(serialNumber / 10));
                int ppo = serialNumber % 10;

                sendAdClick(String.valueOf(serialNumber), pa, "" + ppo, adSpaceName, adSpaceId, adName, adId);
                AppUtilities2.getInstance().trackAdImpression(AppPreferences.InteractionEventType.AD_CLICK, AppController.getInstance().getCurrentScreen().name(), adId, String.valueOf(serialNumber), pa, "" + ppo, adName, new AdDetail(adId, adSpaceId, adSpaceName));
            }

            // Opens a fresh CommercialPropertyListingActivity with search data built from the
            // given JSON. Metro stations are cleared first so the new search does not carry them
            // over.
            @Override
            public void onJsonReceived(final JSONObject jsonObject) {
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), CommercialPropertyListingActivity.class);
                    intent.putExtra("property_search_data", AppUtilities2.toSearchDataFromJson(jsonObject));
                    MetroHelper.clearMetroStations();
                    startActivity(intent);
                }
            }

            // Toggles the shortlist state of a main-list card. Logged-in users toggle it directly.
            // Logged-out users are sent to login, and request code 5 shortlists shortlistPosition
            // on their return.
            @Override
            public void onCountChanged(int position) {

                if (!AppUtilities2.isNetworkConnected(AppController.getInstance()))
                    return;
                AppController.getInstance().autoRefreshEnabled = false;
                if (position == -1) {
                    position = 0;
                }

                if (position < displayItems.size() && displayItems.get(position) instanceof PropertyItem) {
                    PropertyItem property = ((PropertyItem) displayItems.get(position));
                    // Similar properties are fetched only for a logged-in user adding a property
                    // not yet shortlisted.
                    if (AppPreferences.isLoggedIn() && !property.isShortListed()) {
                        if (displayItems.size() > 0) {
                            if ((position + 1) < displayItems.size()) {
                                if (displayItems.get(position + 1) instanceof SimilarPropertiesItem) {
                                    CrashLogger.logVerbose("NotAnInstance", "Not An Instance of Similar properties");
                                } else {
                                    fetchSimilarPropertiesAt(property, position);
                                }
                            }
                        }
                    }
                    // Stored before any login redirect, so the result handler knows which row to
                    // shortlist.
                    shortlistPosition = position;

                    // Interest is tracked only when adding to the shortlist, never when removing.
                    if (!property.isShortListed()) {
                        trackPropertyInterest(property);
                    }
                    // The branch is read from the flag before shortlistFromList flips it, so
                    // "unmark" is sent for a property that was shortlisted.
                    if (AppPreferences.isLoggedIn()) {
                        property = (PropertyItem) displayItems.get(position);
                        Map<String, String> params = new HashMap<>();
                        params.put("propertyId", "" + property.getPropertyID());
                        params.put("userId", "" + AppPreferences.getUserId());
                        params.put("source", "PropertySearchPage");
                        if (property.isShortListed()) {
                            shortlistFromList(position, "unmark");
                            params.put("shortList", "unmark");
                        } else {
                            params.put("shortList", "mark");
                            shortlistFromList(position, "mark");
                        }

                        // Action 202 is labelled "Buy" and every other action, including the
                        // commercial ones, "Rent".
                        if (AppController.getInstance().propertyAction == 202) {
                            params.put("searchType", "Buy");
                        } else {
                            params.put("searchType", "Rent");
                        }
                        AppUtilities2.getInstance().logCustomEvent("ShortListed", params);

                    } else {
                        // Passing false makes a sign-up started here return with request code 5.
                        AppUtilities2.getInstance().trackEvent("Shortlist_UserDetailPopup");
                        launchShortlistLogin(property, false);
                    }
                }
                if (isMetroSearch) {
                    MetroHelper.logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_SHORTLIST, GoogleAnalyticsEventAction.EA_METRO_LIST_SHORTLIST_CLICK);
                }
            }

            // Opens BuilderActivity with the tapped BuilderItem, using the context the adapter
            // supplies.
            @Override
            public void onBuilderAdded(BuilderItem property, Context context) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance()))
                    return;

                AppController.getInstance().autoRefreshEnabled = false;
                Intent dIntent = new Intent(context, BuilderActivity.class);
                dIntent.putExtra("ITEM", property);
                context.startActivity(dIntent);
            }

            // Applies the higher-budget range to the current search. The value after "&price="
            // (action 206, which also turns COMMERCIAL_BUY into BUY) or "&rent=" is replaced, and
            // the data is reloaded. Since budgetRange is non-empty, the next fetch resets to page
            // 1 and replaces the list.
            @Override
            public void onSave() {

                if (!AppUtilities2.isNetworkConnected(AppController.getInstance()))
                    return;

                // Publishes the range app-wide and clears highRentShown, so the higher-budget card
                // can be loaded again for the new range.
                AppController.selectedBudgetRange = budgetRange;
                highRentShown = false;
                String oldUrl = searchUrl;
                int startIndex, endIndex;

                if (AppController.getInstance().propertyAction == 206) {
                    oldUrl = oldUrl.replace("COMMERCIAL_BUY", "BUY");
                    // indexOf plus 6 (or 5 for "&rent=") points at the '=' sign, not at the value.
                    startIndex = oldUrl.indexOf("&price=") + 6;
                } else {
                    startIndex = oldUrl.indexOf("&rent=") + 5;
                }

                // Scans from the '=' to the next '&' or the end. For "...&rent=0,500&pageNo=2" the
                // scan stops at the '&' before pageNo.
                endIndex = startIndex;
                while (endIndex < oldUrl.length() && oldUrl.charAt(endIndex) != '&') {
                    endIndex++;
                }

                // The substring keeps everything up to and including the '=', so
                // "...&rent=0,500&pageNo=2" with range "500,900" becomes
                // "...&rent=500,900&pageNo=2".
                String newUrl = oldUrl.substring(0, startIndex + 1) + budgetRange + oldUrl.substring(endIndex);
                searchUrl = newUrl;
                // The reload reaches fetchPropertiesWithCommute through the view model observer.
                propertyViewModel.loadPropertyDetails();
                if (pageListener != null) {
                    pageListener.onString(budgetRange);
                }
            }

            @Override
            public void onCancel() {
            }

            // Opens the rental agreement flow, with a source label of "list-" plus the lower-cased
            // selected city name.
            @Override
            public void onDone() {
                AppUtilities2.openRentalAgreement(getActivity(), "list-" + searchData.getSelectedCity().getName().toLowerCase(), "DETAIL-CARD-COMM-RENT");
            }

        }, picasso, searchData);
        // Sponsored-card display follows the sponsored_property preference. Item animations are
        // turned off for this list; onResume repeats that setting.
        propertyAdapter.showSponsored = AppPreferences.getBoolean2("sponsored_property", false);
        propertyAdapter.setMetroSearch(isMetroSearch);
        propertyAdapter.animateItems = false;
        // Handles taps on carousel service cards. The tap is logged to analytics and as an ad
        // click with the position split into tens and units. The card's redirection URL then opens
        // with hybridActionBar=false added.
        propertyAdapter.setCardListener(new OnServiceClickListener() {
            @Override
            public void onServiceClick(DynamicAdServiceViewData item, int position) {
                AppUtilities2.getInstance().sendGaEvent(item.getGaCategory(), item.getGaName());

                // For position 14 the values sent are "14", "1" and "4".
                String pa = String.valueOf((int) Math.floor(position / 10));
                int ppo = position % 10;

                sendAdClick(String.valueOf(position), pa, "" + ppo, item.getAdSpaceName(), item.getAdId(), item.getAdName(), item.getAdId());
                AppUtilities2.getInstance().trackAdImpression(AppPreferences.InteractionEventType.AD_CLICK, AppController.getInstance().getCurrentScreen().name(), item.getAdId(), String.valueOf(position), pa, "" + ppo, item.getAdName(), new AdDetail(item.getAdId(), item.getAdSpaceId(), item.getAdSpaceName()));

                if (getActivity() != null) {
                    String modifiedUrl = AppUtilities2.getInstance().appendQueryParam(item.getRedirectionUrl(), "hybridActionBar", "false");
                    HybridGenericActivity.start(getActivity(), modifiedUrl);
                }
            }
        });
        // Listener for the similar-properties carousel. Its three methods open the detail screen,
        // toggle the shortlist through shortlistFromDetail, and start the contact-owner flow with
        // sourceScreen "list_carousel_similar".
        PropertyActionListener clickListener = new PropertyActionListener() {
            @Override
            public void onPropertyClick(View view, PropertyItem property) {
                // similar property click
                AppController.getInstance().autoRefreshEnabled = false;
                AppUtilities2.getInstance().sendGaEvent("PropertyList", "carousel_similar_open_" + property.getProductTypeInStringForGa().toLowerCase());

                Intent intent = new Intent(getActivity(), PropertyInDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("property", property);
                if (isFromMetroHighlight) {
                    intent.putExtra("fromMetroHighlight", true);
                }
                if (isFromMetroLastSearchHighlight) {
                    intent.putExtra("fromMetroLastSearchHighlight", true);
                }
                intent.putExtras(bundle);

                // The carousel card uses propertyimageIdSecondary as its shared element, unlike
                // the main card's propertyimageId.
                Pair<View, String> pair = Pair.create(view.findViewById(R.id.propertyimageIdSecondary), getActivity().getString(R.string.transition));
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pair);
                startActivityForResult(intent, 2, options.toBundle());
                returningFromDetail = true;
            }

            // Despite the method's name, this toggles the shortlist. It uses shortlistFromDetail
            // because the carousel property is not a row of displayItems.
            @Override
            public void onPropertyShare(PropertyItem property) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance()))
                    return;
                AppController.getInstance().autoRefreshEnabled = false;
                AppUtilities2.getInstance().sendGaEvent("PropertyList", "carousel_similar_shortlist_" + property.getProductTypeInStringForGa().toLowerCase());
                if (!property.isShortListed()) {
                    trackPropertyInterest(property);
                }
                // Reads the login state from AppController here, while onCountChanged reads it
                // from AppPreferences.
                if (AppController.getInstance().loggedIn) {
                    Map<String, String> params = new HashMap<>();
                    params.put("propertyId", "" + property.getPropertyID());
                    params.put("userId", "" + AppController.getInstance().userId);
                    params.put("source", "PropertySearchPage");
                    if (property.isShortListed()) {
                        shortlistFromDetail(property, "unmark");
                        params.put("shortList", "unmark");
                    } else {
                        params.put("shortList", "mark");
                        shortlistFromDetail(property, "mark");
                    }

                    if (AppController.getInstance().propertyAction == 202) {
                        params.put("searchType", "Buy");
                    } else {
                        params.put("searchType", "Rent");
                    }
                    AppUtilities2.getInstance().logCustomEvent("ShortListed", params);

                } else {
                    AppUtilities2.getInstance().trackEvent("Shortlist_UserDetailPopup");
                    launchShortlistLogin(property, false);
                }
            }

            // The contact-owner flow for a carousel property. It runs the same permission logic as
            // onItemEdit, but logs the attempt and the contact event with the carousel source
            // label.
            @Override
            public void onPropertyCall(PropertyItem property) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance()))
                    return;
                // do contact operations
                sourceScreen = "list_carousel_similar";
                if (AppController.getInstance().shouldTrackContactAttempt(property.getPropertyID())) {
                    AppUtilities2.getInstance().trackContactOwnerEvent(property, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ATTEMPTED, "list_carousel_similar");
                }
                AppController.getInstance().autoRefreshEnabled = false;
                AppUtilities2.getInstance().sendGaEvent("PropertyList", "carousel_similar_contact_" + property.getProductTypeInStringForGa().toLowerCase());
                Map<String, String> params = new HashMap<>();
                params.put("propertyId", "" + property.getPropertyID());
                params.put("userId", "" + AppController.getInstance().userId);
                params.put("source", "PropertySearchPage");

                if (AppController.getInstance().propertyAction == 202) {
                    params.put("searchType", "Buy");
                } else {
                    params.put("searchType", "Rent");
                }
                AppUtilities2.getInstance().logCustomEvent("ContactOwner", params);

                // Sends the detailed contact event with the property's id, type, locality, city,
                // price and furnishing.
                trackContactEvent(property, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "listpage-contact-owner-" + AppUtilities2.getListingTypeLabel().toLowerCase());
                boolean hasReadPhoneStatePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED;
                boolean hasReadCallLogPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALL_LOG)
                        == PackageManager.PERMISSION_GRANTED;

                // Same rule as in onItemEdit: phone state is required, and the call log only when
                // the ask_call_log_on_contact preference is true.
                if (hasReadPhoneStatePermission && (!AppPreferences.getBoolean2("ask_call_log_on_contact", false) || hasReadCallLogPermission)) {
                    startContactOwner(property);
                } else {
                    String[] requestPermissions;

                    requestPermissions = new String[]{Manifest.permission.READ_PHONE_STATE};
                    if (AppPreferences.getBoolean2("ask_call_log_on_contact", false) && !hasReadCallLogPermission) {
                        requestPermissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG};
                    }
                    requestPermissions(requestPermissions, 1);
                    AppUtilities2.getInstance().sendEventWithParams(GoogleAnalyticsEventCategory.EC_PHONE_CALL_LOG, GoogleAnalyticsEventAction.CONTACT_OWNER_PERMISSION_REQUEST
                            , new HashMap<>());
                }
            }
        };
        // Both carousel flows are served by the single listener built above.
        propertyAdapter.setSimilarListener(clickListener);
        // Handles the higher-budget card. Every action first loads the full property by id through
        // handleHighRentClick: "Open_Details" for a tap, "Contact_Owner" for contact, and
        // "Shortlist" for the shortlist action.
        propertyAdapter.setRecommendListener(new HighRentItemListener() {
            @Override
            public void onItemClick(View view, HighRentPropertyItem property) {
                AppController.getInstance().autoRefreshEnabled = false;
                if (property != null) {
                    handleHighRentClick(property, "Open_Details", view);
                }
            }

            // Only READ_PHONE_STATE is checked here; call-log permission is never requested from
            // this card.
            @Override
            public void onItemSelected(HighRentPropertyItem property, boolean isFromContact) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance()))
                    return;
                AppController.getInstance().autoRefreshEnabled = false;
                boolean hasReadPhoneStatePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED;

                // Without the permission, the request uses code 1, and the result handler contacts
                // the main-list row at selectedPosition rather than this higher-budget item.
                if (hasReadPhoneStatePermission) {
                    if (property != null) {
                        handleHighRentClick(property, "Contact_Owner", null);
                    }
                } else {
                    String[] requestPermissions;
                    requestPermissions = new String[]{Manifest.permission.READ_PHONE_STATE};
                    requestPermissions(requestPermissions, 1);
                }
            }

            // The shortlist action on a higher-budget item.
            @Override
            public void onItemAction(HighRentPropertyItem property) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance()))
                    return;
                AppController.getInstance().autoRefreshEnabled = false;
                if (property != null) {
                    handleHighRentClick(property, "Shortlist", null);
                }
            }
        });
        // The adapter is attached only after all its listeners are set, so no bound card sees a
        // missing listener.
        recyclerView.setAdapter(propertyAdapter);
    }

    /**
     * Sends the contact event with property details as extras. The price has the one special
     * character at the front of the string removed and is trimmed. Furnishing is added only when
     * non-empty, and a null price omits the key.
     */
    private void trackContactEvent(PropertyItem property, String category, String action) {
        HashMap<String, String> params = new HashMap<>();
        params.put("property_id", property.getPropertyID());
        params.put("property_bhk", property.getType());
        params.put("property_locality", property.getLocality());
        params.put("property_city", property.getCity());
        if (property.getPrice() != null) {
            params.put("property_price", property.getPrice().replace("\u20b9", "").trim());
        }
        if (!TextUtils.isEmpty(property.getFurnishing())) {
            params.put("property_furnishing", property.getFurnishing());
        }
        params.put("searchType", AppUtilities2.getListingTypeLabel());
        // The event is sent with an empty first map and the details as extras.
        AppUtilities2.getInstance().sendEventWithExtras(category, action, new HashMap<>(), params);
    }

    /**
     * A logged-in user logs an add-to-cart event, with the property id in a one-element JSON array
     * such as ["p1"]. Others log a "Lead" event whose content_name is "FromPage:" plus the product
     * type name plus " list". Any exception is logged and swallowed.
     */
    private void trackPropertyInterest(PropertyItem property) {
        try {
            if (AppPreferences.isLoggedIn()) {
                JSONArray cartData = new JSONArray();
                cartData.put(property.getPropertyID());
                // Action 206 is labelled "Commercial-Buy" and every other action
                // "Commercial-Rent".
                String searchType = AppController.getInstance().propertyAction == 206 ? "Commercial-Buy" : "Commercial-Rent";
                AppUtilities2.logAddToCartEvent("product", searchType, property.getProductType().name() + " detail", cartData.toString());
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("content_name", "FromPage:" + property.getProductType().name() + " list");
                AppUtilities2.logEventWithParams("Lead", bundle);
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Entry point of the contact-owner flow. A logged-in user goes straight to contactOwner. A
     * logged-out user is routed to one of three sign-up screens. trackPropertyInterest runs in
     * every case once the network check passes.
     */
    private void startContactOwner(PropertyItem property) {
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance()))
            return;

        property.getPropertyImage(PropertyItem.ImageType.MEDIUM);
        // The login state comes from AppPreferences.
        if (AppPreferences.isLoggedIn()) {
            contactOwner(property);
        } else {
            AppUtilities2.getInstance().trackContactOwnerEvent(property, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_OWNER_LOGIN, sourceScreen);
            // With the owner-contact flow enabled, sign-up v2 opens NBSingleSignUpFlowActivity for
            // a result, and the older flow opens NBOwnerContactSignupNewFlow without one. With the
            // flow disabled, OwnerDetails opens instead.
            if (AppController.getInstance().ownerContactFlowEnabled) {
                if (AppPreferences.isSignupV2()) {
                    LoginSignupEnum loginSignupEnum = LoginSignupEnum.CONTACT_OWNER_COMMERCIAL_RENT_BUY;
                    loginSignupEnum.setLoginGa("ld_search_owner_contact_list");
                    Intent intent = new Intent(getActivity(), NBSingleSignUpFlowActivity.class);
                    intent.putExtra("NBLoginSignupEnum", loginSignupEnum);
                    intent.putExtra("propertyItem", property);
                    Bundle bundle = AppUtilities2.getInstance().buildPropertyBundle(property);
                    if (bundle != null) {
                        intent.putExtras(bundle);
                    }
                    // On success, contactRequestCode makes onActivityResult call contactOwner with
                    // the returned property.
                    startActivityForResult(intent, contactRequestCode);
                } else {
                    // Started without a result code, so nothing in this fragment resumes the
                    // contact afterwards.
                    Intent intent = new Intent(getActivity(), NBOwnerContactSignupNewFlow.class);
                    intent.putExtra("propertyId", property.getPropertyID());
                    intent.putExtra("lat", "" + property.getLatitude());
                    intent.putExtra("lng", "" + property.getLongitude());
                    startActivity(intent);
                }
            } else {
                Intent dIntent = new Intent(getActivity(), OwnerDetails.class);
                dIntent.putExtra("propertyId", property.getPropertyID());
                startActivity(dIntent);
            }
        }
        // Runs after the screen has been started, so the interest event is logged even when the
        // user abandons sign-up.
        trackPropertyInterest(property);
    }

    /**
     * Uses the locally cached owner details when present. Without a cached entry, or for a
     * sponsored property, contact status is checked remotely. With a cached entry, the dialer
     * opens only when a SIM is ready; otherwise nothing further happens.
     */
    private void contactOwner(PropertyItem property) {
        LocalDatabase localDatabase = LocalDatabase.getInstance();
        localDatabase.openReadDatabase();
        ContactInterest contactInterest = localDatabase.getOwnerInterest(property.getPropertyID());
        localDatabase.closeDatabase();
        // Sponsored properties always take the remote path, even when an owner phone number is
        // cached.
        if (contactInterest == null || property.isIssponsored()) {
            checkContactedAndCall(property);
        } else if (AppUtilities2.isSimReady(getActivity())) {
            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
            dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            String uri = "tel:" + contactInterest.getPhoneNumber();
            dialIntent.setData(Uri.parse(uri));
            startActivity(dialIntent);
        }
    }

    /**
     * Asks Firebase Realtime Database once whether this user has already contacted the property. A
     * stored value leads to fetchContactDetails. A missing value, or a cancelled read, leads to a
     * new contact request.
     */
    private void checkContactedAndCall(PropertyItem property) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The path is "users/<userId>/contacts/<propertyId>". addListenerForSingleValueEvent
        // delivers one snapshot and then detaches.
        FirebaseDatabase.getInstance().getReference("users/@userID/contacts".replace("@userID", AppPreferences.getUserId()))
                .child(property.getPropertyID()).addListenerForSingleValueEvent(new ValueEventListener() {
            // A cancelled read, for example when denied by database rules, is treated like "not
            // contacted", and a contact request is sent.
            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                sendContactRequest(property);
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // A null snapshot value means nothing is stored at the path, so the skip event is
                // logged and a new contact request is sent.
                if (dataSnapshot.getValue() != null) {
                    fetchContactDetails(property);
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("source", "listFragment");
                    AppUtilities2.getInstance().sendEventWithParams("cne_custom_event", "SKIPPED_IS_CONTACTED_API", params);
                    sendContactRequest(property);
                }
            }
        });
    }

    /**
     * Posts the contact request and routes on the reply. The top-level message must contain
     * "success". The data.message value then picks a branch: SENT shows or opens contact,
     * LIMIT_EXCEEDED and NO_PLAN_SELECTED open plans, and other values handle verification. The
     * user's email, phone, name and id go in the form.
     */
    private void sendContactRequest(final PropertyItem b) {
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance()))
            return;
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EWC_CONTACT_OWNER_SIGNIN_INITIATED);
        // The base URL has the property id appended; getUrl then adds an _nbfr tag.
        final String url = ApiUrls.contactActivityUrl + b.getPropertyID();
        ApiRequestHandler contactApi = new ApiRequestHandler() {

            @Override
            public void onStringResponse(String response) {

                // A null reply is ignored without dismissing anything or showing an error.
                if (response == null) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString returns a nested object's JSON text, so "data" parses here whether
                    // the server sends it as an object or as a JSON string.
                    JSONObject jsonObjectData = new JSONObject(jsonObject.getString("data"));
                    String sentStatus = jsonObjectData.optString("sent");
                    String category = GoogleAnalyticsEventCategory.EC_CONTACT_OWNER;
                    // The action is the EA_CONTACT_OWNER_ constant followed by the raw "sent"
                    // field, which is empty when that field is missing.
                    AppUtilities2.getInstance().trackContactOwnerEvent(b, category, GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ + sentStatus, sourceScreen);


                    // getString throws when "message" is missing, which ends the handler in the
                    // catch block below.
                    if (jsonObject.getString("message").contains("success")) {

                        Map<String, String> map = new HashMap<>();
                        map.put("propertyId", "" + b.getPropertyID());
                        map.put("userId", "" + AppPreferences.getUserId());
                        AppUtilities2.getInstance().logCustomEvent("ContactOwnerSuccess", map);


                        // Contact sent. The property is marked contacted and the row at
                        // selectedPosition redrawn. Success is returned to the host activity, the
                        // contacted map refreshed if needed, and chat or the contact-owner sheet
                        // shown. Non-live properties then fetch owner details.
                        if (jsonObjectData.getString("message").equals("SENT")) {
                            b.setContactedStatusDetails(true);
                            // Redraws the row at selectedPosition, which is the main-list row last
                            // tapped, and not necessarily the row of this property.
                            if (selectedPosition >= 0 && selectedPosition < displayItems.size()) {
                                propertyAdapter.notifyItemChanged(selectedPosition);
                            }
                            AppUtilities2.getInstance().trackEvent("ContactOwner_sent");

                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("message", "Message Sent");
                            if (getActivity() != null) {
                                // Result code 1 with a "message" extra is how the host activity
                                // learns that a message was sent.
                                getActivity().setResult(1, returnIntent);
                            }
                            // When this property is missing from the app-wide contacted map, the
                            // whole map is cleared and refetched from the profile contacts
                            // endpoint.
                            if (!AppController.getInstance().contactedPropertyMap.containsKey(b.getPropertyID())) {
                                AppController.getInstance().contactedPropertyMap.clear();
                                AppUtilities2.getInstance().refreshContactedProperties(ApiUrls.userProfileContactsUrl);
                            }
                            // Hybrid chat opens only for a live property, with chatViaContact on
                            // and the configuration allowing hybrid chat. Every other case shows
                            // the ContactOwnerFragment sheet with the reply's userPlan.
                            if (b.isLive() && chatViaContact && AppPreferences.getConfiguration().getShouldDisplayHybridChat()) {
                                AppUtilities2.getInstance().openHybridChat(getActivity(), "Interaction_listpage", b.getPropertyID());
                            } else {
                                // Shown on the child fragment manager, so the sheet belongs to
                                // this fragment.
                                ContactOwnerFragment.Companion.newInstanceForProperty(b, "", jsonObjectData.optString("userPlan")).show(getChildFragmentManager(), ContactOwnerFragment.class.getCanonicalName());
                            }
                            // Actions 206 and 205 each send their own sent event and success
                            // action. Other actions send neither.
                            if (AppController.getInstance().propertyAction == 206) {
                                AppUtilities2.getInstance().sendEventWithParams(category, "Sent-Comm-Buy", new HashMap<>());
                                trackContactEvent(b, category, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_LIST_COMM_BUY);
                            } else if (AppController.getInstance().propertyAction == 205) {
                                AppUtilities2.getInstance().sendEventWithParams(category, "Sent-Comm-Rent", new HashMap<>());
                                trackContactEvent(b, category, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_LIST_COMM_RENT);
                            }
                            // For a property that is not live, owner details are fetched, which
                            // may open the dialer and updates the stored feedback owner name.
                            if (!b.isLive()) {
                                fetchOwnerDetails(b);
                            }
                        } else if (jsonObjectData.getString("message").equals("LIMIT_EXCEEDED")) {
                            // The live notification is asked for only when the config, the user key
                            // and the view model are present, the category matches the current
                            // property type, and active equals 1.
                            if (getConfig() != null
                                    && getConfig().getPropertyCategory().contains(AppUtilities.instance.getPropertyTypeName())
                                    && getConfig().getActive() == 1
                                    && getAppKey() != null && getLiveViewModel() != null) {
                                getLiveViewModel().showIfNotActive(getAppKey());
                            }

                            AppUtilities2.getInstance().trackEvent("ContactOwner_upgradeplan");
                            if (AppController.getInstance().propertyAction == 206) {
                                AppUtilities2.getInstance().sendEventWithParams(category, "OOC-Comm-Buy", new HashMap<>());
                                trackContactEvent(b, category, "plan_list_contact_Comm_Buy");
                            } else if (AppController.getInstance().propertyAction == 205) {
                                AppUtilities2.getInstance().sendEventWithParams(category, "OOC-Comm-Rent", new HashMap<>());
                                trackContactEvent(b, category, "plan_list_contact_Comm_Rent");
                            }

                            // Commercial-buy properties lead to buyer plans and everything else to
                            // tenant plans. A configuration flag chooses between the hybrid page
                            // and the native plans activity.
                            if (PropertyItem.ProductType.COMMERCIAL_BUY.equals(b.getProductType())) {
                                if (AppPreferences.getConfiguration().getEnableHybridCommercialPlans()) {
                                    if (getActivity() != null) {
                                        HybridGenericActivity.start(getActivity(), AppPreferences.getPlanUrls().getNb_commercial_buyer_url());
                                    }
                                } else {
                                    Intent newIntent = new Intent(getActivity(), CommercialBuyerPlansActivity.class);
                                    newIntent.putExtra("source", "contact_owner");
                                    startActivity(newIntent);
                                }
                            } else {
                                if (AppPreferences.getConfiguration().getEnableHybridCommercialPlans()) {
                                    if (getActivity() != null) {
                                        // The plan source preference is stored before the hybrid
                                        // tenant page opens, so that page can read where the user
                                        // came from.
                                        AppPreferences.setCommercialPlanSource("from:contact_owner");
                                        HybridGenericActivity.start(getActivity(), AppPreferences.getPlanUrls().getNb_commercial_tenant_url());
                                    }
                                } else {
                                    Intent newIntent = new Intent(getActivity(), CommercialTenantPlansActivity.class);
                                    newIntent.putExtra("source", "contact_owner");
                                    startActivity(newIntent);
                                }
                            }
                        } else if (jsonObjectData.getString("message").equals("NO_PLAN_SELECTED")) {
                            AppUtilities2.getInstance().trackEvent("ContactOwner_chooseplan");
                            if (AppController.getInstance().propertyAction == 206) {
                                AppUtilities2.getInstance().sendEventWithParams(category, "OOC-Comm-Buy", new HashMap<>());
                                trackContactEvent(b, category, "plan_list_contact_Comm_Buy");
                            } else if (AppController.getInstance().propertyAction == 205) {
                                AppUtilities2.getInstance().sendEventWithParams(category, "OOC-Comm-Rent", new HashMap<>());
                                trackContactEvent(b, category, "plan_list_contact_Comm_Rent");
                            }
                            if (PropertyItem.ProductType.COMMERCIAL_BUY.equals(b.getProductType())) {
                                if (AppPreferences.getConfiguration().getEnableHybridCommercialPlans()) {
                                    if (getActivity() != null) {
                                        HybridGenericActivity.start(getActivity(), AppPreferences.getPlanUrls().getNb_commercial_buyer_url());
                                    }
                                } else {
                                    Intent newIntent = new Intent(getActivity(), CommercialBuyerPlansActivity.class);
                                    newIntent.putExtra("source", "contact_owner");
                                    startActivity(newIntent);
                                }
                            } else {
                                if (AppPreferences.getConfiguration().getEnableHybridCommercialPlans()) {
                                    if (getActivity() != null) {
                                        AppPreferences.setCommercialPlanSource("from:contact_owner");
                                        HybridGenericActivity.start(getActivity(), AppPreferences.getPlanUrls().getNb_commercial_tenant_url());
                                    }
                                } else {
                                    Intent newIntent = new Intent(getActivity(), CommercialTenantPlansActivity.class);
                                    newIntent.putExtra("source", "contact_owner");
                                    startActivity(newIntent);
                                }
                            }
                        } else {
                            // Any other data message. A message containing BROKER_NOTVERIFIED
                            // shows the pending-details success screen. PHONE_NOTVERIFIED and
                            // PHONE_NOTVERIFIED_NRI open the number-change screen. Any other value
                            // shows nothing further.
                            AppUtilities2.getInstance().trackEvent("ContactOwner_underprocess");
                            // Matched with contains, while the phone checks below use exact
                            // equals.
                            if (jsonObjectData.getString("message").contains("BROKER_NOTVERIFIED")) {
                                if (AppController.getInstance().propertyAction == 206) {
                                    AppUtilities2.getInstance().sendEventWithParams(category, "UnderProcess-Comm-Buy", new HashMap<>());
                                } else if (AppController.getInstance().propertyAction == 205) {
                                    AppUtilities2.getInstance().sendEventWithParams(category, "UnderProcess-Comm-Rent", new HashMap<>());
                                }

                                // Here getActivity() is used without the null checks made in the
                                // SENT branch.
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("message", "");
                                getActivity().setResult(1, returnIntent);
                                ContactOwnerSuccessActivity.startWithProperty(getActivity(), b, "Owner details will be sent to your email/mobile soon.", jsonObjectData.optString("message"), diallerRedirect, jsonObjectData.optString("userPlan"), true);
                            } else {
                                // The NRI variant also passes the reply's nriContactNumber to the
                                // number-change screen.
                                if ("PHONE_NOTVERIFIED".equals(jsonObjectData.getString("message"))) {
                                    Intent changeNumberActivity = new Intent(getActivity(), ChangeMobileNumberActivity.class);
                                    startActivity(changeNumberActivity);
                                } else if ("PHONE_NOTVERIFIED_NRI".equals(jsonObjectData.getString("message"))) {
                                    Intent changeNumberActivity = new Intent(getActivity(), ChangeMobileNumberActivity.class);
                                    changeNumberActivity.putExtra("NRI_MISSED_CALL", jsonObjectData.optString("nriContactNumber"));
                                    startActivity(changeNumberActivity);
                                }
                            }
                        }
                    } else if (jsonObject.getString("message").contains("Unknown account")) {
                        jsonObject.getString("message");

                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                        alertDialog.setMessage("Information mismatch,Go to login screen");
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Result 12 is set only when the user taps OK.
                                getActivity().setResult(12);
                            }
                        });
                        alertDialog.show();
                    }
                    // Runs after every parsed reply while an activity is attached, whichever branch was taken.
                    if (getActivity() != null) {
                        getActivity().overridePendingTransition(R.anim.welcome_exit, R.anim.activity_back_out);
                    }
                } catch (JSONException e) {
                    // Any missing key stops the handler here, which also skips the transition
                    // override.
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            // Adds the stored user email, mobile, name and id to the base form parameters.
            @Override
            public Map<String, String> buildParams() {
                Map<String, String> contactParams = super.buildParams();
                contactParams.put("email", AppPreferences.getUserEmail());
                contactParams.put("phone", AppPreferences.getUserMobile());
                contactParams.put("name", AppPreferences.getUserName());
                contactParams.put("userId", AppPreferences.getUserId());

                return contactParams;
            }

            // Appends an _nbfr tag, in this priority: last-search highlight, last search,
            // highlight, metro search. A null from appendQueryParam returns the untagged URL.
            // Without those flags, main-page cards also get prop_card_pos. For example, a
            // commercial-buy card with serial 4 gives
            // "?_nbfr=list-commercial_buy&prop_card_pos=4".
            @Override
            public String getUrl() {
                String productType = "";
                if (b.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT) {
                    productType = "commercial_rent";
                } else if (b.getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY) {
                    productType = "commercial_buy";
                }
                // The flag order differs from shortlistFromList, where the highlight flag is
                // checked before the last-search flag.
                if (isFromMetroLastSearchHighlight) {
                    String urlWithGaParams = AppUtilities2.getInstance().appendQueryParam(url, "_nbfr", "ContinueMetroSearch_highlight");
                    if (urlWithGaParams != null) {
                        return urlWithGaParams;
                    } else {
                        return url;
                    }
                } else if (isFromMetroLastSearch) {
                    String urlWithGaParams = AppUtilities2.getInstance().appendQueryParam(url, "_nbfr", "ContinueMetroSearch_list");
                    if (urlWithGaParams != null) {
                        return urlWithGaParams;
                    } else {
                        return url;
                    }
                } else if (isFromMetroHighlight) {
                    String urlWithGaParams = AppUtilities2.getInstance().appendQueryParam(url, "_nbfr", "metro_highlight");
                    if (urlWithGaParams != null) {
                        return urlWithGaParams;
                    } else {
                        return url;
                    }

                } else if (isMetroSearch) {
                    String urlWithGaParams = AppUtilities2.getInstance().appendQueryParam(url, "_nbfr", "metro_list_view");
                    if (urlWithGaParams != null) {
                        return urlWithGaParams;
                    } else {
                        return url;
                    }
                } else if (b.getIsFromPropertyMainPage()) {
                    // The serial number is the 1-based index within the card's own page, set when
                    // the page was parsed.
                    return url + "?_nbfr=list" + "-" + productType + "&prop_card_pos=" + b.getSerialNumber();
                } else {
                    return url + "?_nbfr=list" + "-" + productType;

                }
            }


            // Errors only produce feedback while the fragment is attached.
            @Override
            public void onError(VolleyError error) {
                if (getActivity() != null && isAdded()) {
                    // A null message shows the server-error toast and returns before the stack
                    // trace is printed.
                    if (error.getMessage() == null) {
                        AppUtilities2.getInstance().showNegativeToast("Server Error,Please try again", getActivity(), 60);
                        return;
                    }
                    // A "refused" connection reports failure to the host activity through result
                    // code 1 with a retry message; no toast is shown.
                    if (error.getMessage().contains("refused")) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("message", "conection error, please try again");
                        getActivity().setResult(1, returnIntent);
                    }

                }
                error.printStackTrace();
            }
        };

        contactApi.postFormForString(0);
    }

    /**
     * Fetches the contacted-user details for a property already marked as contacted. If the server
     * confirms the contact, the owner's details are cached locally and the dialer is opened;
     * otherwise a new contact request is sent. In both cases the visit schedule from the same
     * reply is stored.
     */
    private void fetchContactDetails(PropertyItem property) {
        ApiRequestHandler api = new ApiRequestHandler() {

            @Override
            public void onStringResponse(String response) {
                try {
                    JSONObject dataObject = new JSONObject(response).optJSONObject("data");
                    if (dataObject != null) {

                        // optBoolean returns false when the key is missing, which sends a fresh
                        // contact request.
                        if (dataObject.optBoolean("contacted")) {
                            String contactedTime = dataObject.optString("contacted_time");
                            String email = dataObject.optString("owner_email");
                            String phone = dataObject.optString("owner_phone");
                            // The label joins rent and title with a comma, for example "45,000,
                            // Office in X", and is stored with the owner's name, phone and email.
                            String label = property.getRent() + ", " + property.getPropertyTitle();
                            ContactInterest ci = new ContactInterest(property.getPropertyID(), label, "", dataObject.optString("owner_name"),
                                    phone, email, ContactInterest.PersonType.OWNER, contactedTime);

                            LocalDatabase ldb = LocalDatabase.getInstance();
                            ldb.openWriteDatabase();
                            ldb.insertContactInterest(ci);
                            ldb.closeDatabase();

                            // Without a ready SIM, the number is only logged and no dialer opens,
                            // although the details are still cached.
                            if (AppUtilities2.isSimReady(getActivity())) {
                                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                                dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                String uri = "tel:" + phone;
                                dialIntent.setData(Uri.parse(uri));
                                startActivity(dialIntent);
                            } else {
                                CrashLogger.logDebug("ListingDebug", "No Sim detected to call: " + phone);
                            }
                        } else {
                            // The server did not confirm a contact, so the flow falls through to a
                            // normal contact request.
                            sendContactRequest(property);
                        }
                        // The schedule is stored from the same data object whether or not the
                        // property was contacted. Missing fields become empty strings and false.
                        boolean isSlotBooked = dataObject.optBoolean("slotBooked");
                        PropertyScheduleData data = new PropertyScheduleData(dataObject.optString("visitId"),
                                dataObject.optString("tenantVisitDate"), dataObject.optString("tenantVisitTime"),
                                dataObject.optString("tenantVisitDay"), dataObject.optString("timeSlotMessage"),
                                property.getPropertyID(), dataObject.optString("tenantVisitState"), isSlotBooked);
                        LocalDatabase ldb = LocalDatabase.getInstance();
                        ldb.openWriteDatabase();
                        ldb.insertPropertySchedule(data);
                        ldb.closeDatabase();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public String getUrl() {
                return ApiUrls.contactedUserUrl + property.getPropertyID();
            }


            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }
        };

        api.postFormForString(0);
    }

    /**
     * Uses the same endpoint as fetchContactDetails, after a successful contact of a non-live
     * property. It records whether the owner was contacted, opens the dialer when the server asks
     * for it, and updates the stored feedback entry with the owner's name.
     */
    private void fetchOwnerDetails(PropertyItem property) {
        ApiRequestHandler api = new ApiRequestHandler() {

            @Override
            public void onStringResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (getActivity() != null) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        if (dataObject != null) {
                            // Kept in a field for the broker-not-verified screen shown by a later
                            // contact reply.
                            diallerRedirect = dataObject.optBoolean("contacted");
                            // Only the presence of redirectToDialler is checked, not its value.
                            // Both it and "contacted" must hold for the dialer to open.
                            if (diallerRedirect && dataObject.has("redirectToDialler")) {
                                String phone = dataObject.optString("owner_phone");
                                AppUtilities2.openDialer(getActivity(), phone);
                            }
                            // Updates only an existing feedback entry for this property. Entries
                            // are not created here.
                            updateFeedbackOwnerName(property.getPropertyID(), dataObject.optString("owner_name"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public String getUrl() {
                return ApiUrls.contactedUserUrl + property.getPropertyID();
            }


            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }
        };

        api.postFormForString(0);
    }

    /**
     * Fetches one page of main results, called from the view model observer with the commute and
     * profile responses. It applies page-number rules to searchUrl. The reply is parsed into
     * properties (each tagged with page, serial, commute and notes), the list state is updated,
     * and a zero-result reply moves on to nearby properties.
     */
    private void fetchPropertiesWithCommute(CommuteApiResponse commuteApiResponse, UserProfileLiteResponse userProfileLiteResponse) {
        // check for login status, if user is not allowed to request any more pages then dont hit web service
        if (!loadingMore && pageNumber > 1 && !AppPreferences.isLoggedIn()) {
            // onScrolled clears loadingMore before raising pageNumber, so for a logged-out user
            // every page after the first lands here. The page number is rolled back and the host
            // asked to prompt login.
            pageNumber--;
            activityListener.onIndex(101);
            // loadingMore is set again half a second later, so a further scroll can retry; for a
            // logged-out user that retry reaches this guard again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingMore = true;
                }
            }, 500L);
            return;
        }

        // A main-page fetch reopens the nearby feed, so nearby pagination can resume after these
        // results.
        nearbyEndReached = false;
        loadAllowed = true;
        // The first page appends "&pageNo=1" and logs the page-load analytics. It then adds the
        // metro flag and, when the host has a pending filter refresh, the filter _nbfr tag.
        if (pageNumber == 1) {
            searchUrl = searchUrl + pageParam + pageNumber;
            trackListPageLoad();
            if (isMetroSearch) {
                searchUrl += "&isMetro=true";
            }
            // The host is cast to CommercialPropertyListingActivity without an instanceof check,
            // so another host activity would throw here.
            if (getActivity() != null && ((CommercialPropertyListingActivity) getActivity()).pendingFilterRefresh) {
                String urlWithGaParams = AppUtilities2.getInstance().appendQueryParam(searchUrl, "_nbfr", "metro_list_filter_search");
                if (urlWithGaParams != null) {
                    searchUrl = urlWithGaParams;
                }
            }
        } else {
            // With a budget range applied, the current page value is rewritten to 1 and pageNumber
            // reset, so the budget search starts over from the first page.
            if (budgetRange != null && !budgetRange.isEmpty()) {
                searchUrl = searchUrl.replace(pageParam + pageNumber, pageParam + "1");
                pageNumber = 1;
            } else {
                // Otherwise the previous page value is replaced by the current one. For example,
                // with pageNumber 3, "&pageNo=2" becomes "&pageNo=3".
                searchUrl = searchUrl.replace(pageParam + (pageNumber - 1), pageParam + pageNumber);
            }
        }
        // Cleared before the request, so showListState compares against this reply's count, or 0
        // if the reply has none.
        totalCount = 0;

        // Recent localities are saved on every page request, not only the first.
        saveLocalitySearches();

        ApiRequestHandler apiRequest = new ApiRequestHandler() {

            @Override
            public void onStringResponse(String response) {
            }

            @Override
            public void onJsonResponse(JSONObject response) {

                // Responses with a non-empty "version" carry the code in "status_code"; older ones
                // use "status".
                int statusCode;
                if (!TextUtils.isEmpty(response.optString("version"))) {
                    statusCode = response.optInt("status_code");
                } else {
                    statusCode = response.optInt("status");
                }

                if (statusCode == 200) {
                    // With a budget range applied, both lists are cleared first, so this page
                    // replaces the list instead of extending it.
                    if (budgetRange != null && !budgetRange.isEmpty()) {
                        if (displayItems != null) {
                            displayItems.clear();
                        }
                        propertyItems.clear();
                    }

                    JSONObject otherParams = response.optJSONObject("otherParams");

                    if (otherParams != null) {
                        otherParams.optJSONArray("projects");
                        totalCount = otherParams.optInt("total_count");

                        // Shown on the first page only. A count of 1 gives "1 matching property
                        // found", 0 gives "0 matching property found", and 12 gives "12 matching
                        // properties found".
                        if (pageNumber == 1) {
                            String countMessage = totalCount < 2 ? totalCount + " matching property found"
                                    : totalCount + " matching properties found";
                            AppUtilities2.getInstance().showPositiveToast(countMessage, getActivity(), 112);
                        }
                        // A comma-separated id list replaces the shared top-property set.
                        String topIds = otherParams.optString("topPropertyId");
                        if (!TextUtils.isEmpty(topIds)) {
                            String[] ids = topIds.split(",");
                            topPropertyIds = new HashSet<>(Arrays.asList(ids));
                        }
                    }

                    JSONArray data = response.optJSONArray("data");
                    if (data != null) {
                        // The alert is added once per list, before this page's properties, while
                        // the preference allows it.
                        if (AppPreferences.shouldShowWhatsappAlert()) {
                            addWhatsappAlert(displayItems);
                        }
                        JSONArray propertyIds = new JSONArray();
                        for (int i = 0; i < data.length(); ++i) {
                            JSONObject object = data.optJSONObject(i);
                            if (object != null) {
                                PropertyItem item = AppUtilities2.parsePropertyItem(object);
                                // The commute is the distance from each property to the commute
                                // place, with the commute type from the same response.
                                if (commuteApiResponse != null && commuteApiResponse.getPlaceDetail() != null) {
                                    item.setCommute(AppUtilities.getDistanceInKm(item.getLatitude(), item.getLongitude(), commuteApiResponse.getPlaceDetail().getLatitude(), commuteApiResponse.getPlaceDetail().getLongitude()));
                                    item.setCommuteType(commuteApiResponse.getCommuteType());
                                }

                                // Properties whose ids appear in the profile's notes list are
                                // marked as having notes.
                                if (userProfileLiteResponse != null && userProfileLiteResponse.getResponseBody() != null && userProfileLiteResponse.getResponseBody().getNotes() != null) {
                                    if (userProfileLiteResponse.getResponseBody().getNotes().contains(item.getPropertyID())) {
                                        item.setHasNotes(true);
                                    }
                                }

                                // Serial numbers restart at 1 on every page. The contact URL and
                                // the detail intent pass them on.
                                item.setPagenumber(pageNumber);
                                item.setSerialNumber(i + 1);
                                item.setIsFromPropertyMainPage(true);
                                addPropertyItem(item);
                                try {
                                    propertyIds.put(item.getPropertyID());
                                } catch (Exception e) {
                                    CrashLogger.logException(e);
                                }
                            } else {
                                CrashLogger.logDebug("ListingDebug", "data object is null in the loop");
                            }
                        }
                        String productGroup;
                        if (AppController.getInstance().propertyAction == 206) {
                            productGroup = "Commercial-Buy";
                        } else {
                            productGroup = "Commercial-Rent";
                        }
                        // The search analytics event, with the JSON array of this page's ids, is
                        // sent for page 1 only.
                        if (pageNumber == 1) {

                            AppUtilities2.logSearchEvent("product_group", productGroup, AppUtilities2.buildSearchTitle(), propertyIds.toString());
                        }
                    } else {
                        CrashLogger.logDebug("ListingDebug", "data object is null");
                    }

                    // With exactly one result and nearby-from-filter on, the end marker follows
                    // that result.
                    if (totalCount == 1 && searchData.getShowNearByPropertiesFromFilter()) {
                        addEndOfList(displayItems);
                    }

                    // Zero results move on to the nearby feed immediately, starting from the
                    // current nearbyPageNumber, which is 0 after a refresh.
                    if (totalCount == 0) {
                        fetchNearbyProperties();
                    }

                    // The list, scroll and refresh updates need an attached fragment. Page 1 jumps
                    // back to the top and notifies refreshListener.
                    if (getActivity() != null && isAdded()) {
                        showListState();
                        if (pageNumber == 1) {
                            recyclerView.scrollToPosition(0);
                            if (refreshListener != null) {
                                refreshListener.onLoad();
                            }
                        }
                    }

                } else if (statusCode == 501) {
                    // A 501 reply switches searchUrl to the commercial point-filter URL for
                    // actions 205 and 206. It adds the query, a 2 radius and nbPlace, then reloads
                    // through the view model. With pageNumber still 1, that rerun appends
                    // "&pageNo=1" to the new URL.
                    if (AppController.getInstance().propertyAction == 205) {
                        searchUrl = ApiUrls.commercialRentPointFilterUrl;
                    } else if (AppController.getInstance().propertyAction == 206) {
                        searchUrl = ApiUrls.commercialBuyPointFilterUrl;
                    }
                    searchUrl += queryParams + "&radius=2";
                    searchUrl += "&nbPlace=" + searchData.getPlaceId();
                    propertyViewModel.loadPropertyDetails();
                } else {
                    // Any other status shows the no-internet message with its icon in place of the
                    // list.
                    if (getActivity() != null && isAdded()) {
                        showErrorToast(getString(R.string.no_internet), R.drawable.ic_nointernet);
                    }
                }


            }

            @Override
            public String getUrl() {

                String url = searchUrl;
                if (searchData != null) {
                    // The city is appended to a copy, so the stored searchUrl that later pages
                    // rewrite carries no city parameter.
                    url += "&city=" + searchData.getSelectedCity().getName().toLowerCase();
                } else {
                    url += "&city=" + AppPreferences.getSelectedCity().getName().toLowerCase();
                }

                return url;
            }


            @Override
            public void onError(VolleyError error) {
                // A null message and any unrecognised message both show the no-internet view. A
                // message about no address for the host name shows the empty-results layout
                // instead.
                if (error.getMessage() == null) {
                    if (getActivity() != null && isAdded()) {
                        showErrorToast(getString(R.string.no_internet), R.drawable.ic_nointernet);
                    }
                } else if (error.getMessage() != null && error.getMessage().contains("No address associated with hostname")) {
                    if (getActivity() != null && isAdded()) {
                        showNoResultsState();
                    }
                } else {
                    if (getActivity() != null && isAdded()) {
                        showErrorToast(getString(R.string.no_internet), R.drawable.ic_nointernet);
                    }
                }
            }

        };

        // In this class, handlers sent with postForm do their work in onJsonResponse, and those
        // sent with postFormForString do theirs in onStringResponse.
        apiRequest.postForm(0);
    }

    /**
     * Loads higher-budget properties for the current query once the main results end. It stores
     * the returned budget range, and shows a card when at least three items come back. Success,
     * exception and error all end by calling fetchNearbyProperties, so the nearby feed follows
     * either way.
     */
    private void loadHighRentProperties() {
        ApiRequestHandler apiRequest = new ApiRequestHandler() {

            @Override
            public void onJsonResponse(JSONObject response) {
                try {
                    // This endpoint reports its code in "statusCode", unlike the page endpoint's
                    // "status" or "status_code".
                    if (response.optInt("statusCode") == 200) {
                        JSONObject responseBody = response.optJSONObject("responseBody");
                        // Stored even when fewer than three items come back, so a later onSave or
                        // page fetch uses this range.
                        budgetRange = responseBody.optString("budgetRange");
                        JSONArray details = responseBody.optJSONArray("propertyDetails");
                        if (details != null && details.length() > 0) {
                            List<HighRentPropertyItem> highRentItems = new ArrayList<>();
                            for (int i = 0; i < details.length(); i++) {
                                JSONObject object = details.optJSONObject(i);
                                if (object != null) {
                                    highRentItems.add(new HighRentPropertyItem(object.optString("id"),
                                            object.optString("imageUrl"), object.optString("detailUrl"),
                                            object.optString("propertyTitle"),
                                            object.optBoolean("shortListed", false), object.optString("price")));
                                }
                            }
                            // Fewer than three items add no card and leave highRentShown false, so
                            // the next scroll-triggered pagination loads this feed again.
                            if (!highRentItems.isEmpty() && highRentItems.size() >= 3) {
                                highRentShown = true;
                                HighRentPropertiesItem highRentPropertiesItem = new HighRentPropertiesItem(highRentItems);
                                highRentPropertiesItem.setPageNumber(pageNumber);
                                highRentPropertiesItem.setSerialNumber(propertyItems.size());
                                displayItems.add(highRentPropertiesItem);
                            }
                        }
                    }
                    // Runs for every reply, including non-200 ones, after any card has been
                    // appended.
                    fetchNearbyProperties();
                } catch (Exception e) {
                    CrashLogger.logException(e);
                    // A parse failure, such as a missing responseBody, still moves on to nearby
                    // properties.
                    fetchNearbyProperties();
                }
            }

            @Override
            public void onStringResponse(String response) {
            }

            // The property type in the path is COMMERCIAL_RENT for action 205 and COMMERCIAL_BUY
            // otherwise, followed by queryParams.
            @Override
            public String getUrl() {
                String url;
                if (AppController.getInstance().propertyAction == 205) {
                    url = "https://www.listings.example/" + "nb/api/v4/multi/property/{propertyType}/higher/budget"
                            .replace("{propertyType}", "COMMERCIAL_RENT") + queryParams;
                } else {
                    url = "https://www.listings.example/" + "nb/api/v4/multi/property/{propertyType}/higher/budget"
                            .replace("{propertyType}", "COMMERCIAL_BUY") + queryParams;
                }
                // With a range stored, the value after "&price=" (action 206) or "&rent=" is
                // replaced by the range, in the same way as onSave.
                if (budgetRange != null && !budgetRange.isEmpty()) {
                    String paramKey;
                    int paramLength;
                    if (AppController.getInstance().propertyAction == 206) {
                        paramKey = "&price=";
                        paramLength = 6;
                    } else {
                        paramKey = "&rent=";
                        paramLength = 5;
                    }
                    // indexOf plus the key length minus one points at '='. The scan then runs from
                    // there to the next '&' or the end.
                    int startIndex = url.indexOf(paramKey) + paramLength;
                    int endIndex = startIndex;
                    while (endIndex < url.length() && url.charAt(endIndex) != '&') {
                        endIndex++;
                    }
                    // Moving one past '=' keeps the '=' in the prefix. For example,
                    // "&rent=0,500&orderBy=x" with range "500,900" becomes
                    // "&rent=500,900&orderBy=x".
                    startIndex++;
                    url = url.substring(0, startIndex) + budgetRange + url.substring(endIndex);
                }
                return url;
            }

            @Override
            public void onError(VolleyError error) {
                // Errors are not shown; the nearby feed loads instead.
                fetchNearbyProperties();
            }
        };

        apiRequest.postForm(0);
    }

    /**
     * Loads the full property behind a higher-budget item, then carries out the requested action:
     * "Contact_Owner", "Open_Details", or anything else as a shortlist toggle. The item's own flag
     * is kept in step with the toggle.
     */
    private void handleHighRentClick(final HighRentPropertyItem highRentItem, final String action, final View view) {
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance()))
            return;
        // Action 205 uses the commercial-rent detail URL and every other action the commercial-buy
        // one, with the item id appended.
        final String detailUrl = AppController.getInstance().propertyAction == 205
                ? ApiUrls.commercialRentV1Url + highRentItem.getId()
                : ApiUrls.commercialBuyV1Url + highRentItem.getId();
        ApiRequestHandler apiRequest = new ApiRequestHandler() {

            @Override
            public void onStringResponse(String response) {
            }

            @Override
            public String getUrl() {
                return "" + detailUrl;
            }

            @Override
            public void onJsonResponse(JSONObject response) {
                // Dismisses the shared dialog if another flow left one showing.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                JSONObject dataObject = response.optJSONObject("data");
                if (dataObject != null) {
                    PropertyItem property = AppUtilities2.parsePropertyItem(dataObject);
                    if (property != null) {
                        // A reply without "data", or one that does not parse to a property, does
                        // nothing.
                        if (action.equals("Contact_Owner")) {
                            startContactOwner(property);
                        } else if (action.equals("Open_Details")) {
                            Intent intent = new Intent(getActivity(), PropertyInDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("property", property);
                            if (isFromMetroHighlight) {
                                intent.putExtra("fromMetroHighlight", true);
                            }
                            if (isFromMetroLastSearchHighlight) {
                                intent.putExtra("fromMetroLastSearchHighlight", true);
                            }
                            intent.putExtras(bundle);
                            // The view is only non-null on the "Open_Details" path, whose caller
                            // passes the tapped card.
                            Pair<View, String> pair = Pair.create(view.findViewById(R.id.propertyimageIdSecondary), getActivity().getString(R.string.transition));
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pair);
                            startActivityForResult(intent, 2, options.toBundle());
                            returningFromDetail = true;
                        } else {
                            if (!property.isShortListed()) {
                                trackPropertyInterest(property);
                            }
                            if (AppController.getInstance().loggedIn) {
                                Map<String, String> params = new HashMap<>();
                                params.put("propertyId", "" + property.getPropertyID());
                                params.put("userId", "" + AppController.getInstance().userId);
                                params.put("source", "PropertySearchPage");
                                if (property.isShortListed()) {
                                    // The item's flag is set before the request, so the card
                                    // reflects the new state at once.
                                    highRentItem.setShortlisted(false);
                                    shortlistFromDetail(property, "unmark");
                                    params.put("shortList", "unmark");
                                } else {
                                    highRentItem.setShortlisted(true);
                                    shortlistFromDetail(property, "mark");
                                    params.put("shortList", "mark");
                                }
                                if (AppController.getInstance().propertyAction == 202) {
                                    params.put("searchType", "Buy");
                                } else {
                                    params.put("searchType", "Rent");
                                }
                                AppUtilities2.getInstance().logCustomEvent("ShortListed", params);
                            } else {
                                AppUtilities2.getInstance().trackEvent("Shortlist_UserDetailPopup");
                                if (highRentItem != null) {
                                    // Passing true makes the sign-up return with request code 9.
                                    // onActivityResult then shortlists the property returned in
                                    // its "propertyItem" extra.
                                    launchShortlistLogin(property, true);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                error.printStackTrace();
            }
        };

        apiRequest.postForm(0);
    }

    /**
     * Fetches properties similar to one tapped in the list, and inserts them as a carousel row
     * directly below it. Metro searches skip this entirely. Errors are ignored, and a non-200
     * reply shows an info toast while attached.
     */
    private void fetchSimilarPropertiesAt(final PropertyItem property, final int position) {
        if (isMetroSearch) {
            return;
        }
        try {
            ApiRequestHandler apiRequest = new ApiRequestHandler() {

                @Override
                public void onStringResponse(String response) {
                }

                @Override
                public String getUrl() {
                    // The commercial-rent format URL is used for COMMERCIAL_RENT and the
                    // commercial-buy one for every other type, with the property id formatted in.
                    return property.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT
                            ? String.format(ApiUrls.commercialRentSimilarFormatUrl, property.getPropertyID())
                            : String.format(ApiUrls.commercialBuySimilarFormatUrl, property.getPropertyID());
                }

                @Override
                public void onJsonResponse(JSONObject response) {
                    if (response.optInt("status") == 200) {
                        JSONArray data = response.optJSONArray("data");
                        if (data != null) {
                            CrashLogger.logVerbose("ListingDebug", "data length: " + data.length());
                            List<PropertyItem> similarItems = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = data.optJSONObject(i);
                                if (object != null) {
                                    PropertyItem item = AppUtilities2.parsePropertyItem(object);
                                    if (item != null) {
                                        similarItems.add(item);
                                    } else {
                                        CrashLogger.logDebug("ListingDebug", "data object is null while packing");
                                    }
                                } else {
                                    CrashLogger.logDebug("ListingDebug", "data object is null in the loop");
                                }
                            }
                            // At least four similar items are required: three or fewer add no row.
                            if (!similarItems.isEmpty() && similarItems.size() > 3) {
                                // Rechecked because the list may have changed while the request
                                // was in flight. If the row below no longer exists, a toast shows
                                // and nothing is inserted.
                                if (displayItems.size() > position + 1) {
                                    CrashLogger.logVerbose("SimilarProperties", "Similar Properties added to the list");
                                    // Inserting shifts every later row's index by one, including
                                    // any index kept in selectedPosition or shortlistPosition that
                                    // pointed past this row.
                                    displayItems.add(position + 1, new SimilarPropertiesItem(similarItems));
                                    propertyAdapter.notifyDataSetChanged();
                                } else {
                                    CrashLogger.logVerbose("SimilarProperties", "Similar Properties added not added to the list");
                                    // The toast reuses the no-internet string.
                                    showInfoToast(getString(R.string.no_internet));
                                }
                            }
                        } else {
                            CrashLogger.logDebug("ListingDebug", "data object is null");
                        }
                    } else {
                        CrashLogger.logDebug("ListingDebug", "response was not 200");
                        if (getActivity() != null && isAdded()) {
                            showInfoToast(getString(R.string.no_internet));
                        }
                    }
                }

                // Errors are dropped without feedback.
                @Override
                public void onError(VolleyError error) {
                }
            };

            apiRequest.postForm(0);
        } catch (Exception e) {
            CrashLogger.logVerbose("ExceptionInCode", "" + e.toString());
        }
    }

    /**
     * Adds one property to both lists and then decides which extra card, if any, follows it. The
     * carousel is inserted when its rule matches. Of the other ads, only the first match in
     * dynamicAds is appended before returning.
     */
    void addPropertyItem(PropertyItem b) {

        propertyItems.add(b);

        displayItems.add(b);

        // The carousel is added only for a wrapper of type "Custom_Carousel", using its serial
        // number and repeat flag.
        if (dynamicAdWrapper != null && dynamicAdWrapper.getAdType() != null && dynamicAdWrapper.getAdType().equalsIgnoreCase("Custom_Carousel")) {

            if (shouldInsertCard(dynamicAdWrapper.isRepeating(), dynamicAdWrapper.getSerialNumber())) {
                // findInsertIndex picks the place in displayItems from the serial number, and the
                // carousel goes right after it.
                int indexToPlace = AppUtilities2.getInstance().findInsertIndex(dynamicAdWrapper.getSerialNumber(), displayItems);
                displayItems.add(indexToPlace + 1, dynamicAdWrapper);
            }

        }
        // Ads are tried in list order, and each return stops the walk, so at most one of these
        // cards follows a given property.
        for (int i = 0; i < dynamicAds.size(); i++) {
            DynamicAdsRequiredData ad = dynamicAds.get(i);
            // A custom ad whose name contains "get_alert" becomes a GetAlertsItem carrying the
            // ad's ids, names and analytics labels, with the current page and property count.
            if (ad.getAdType().equalsIgnoreCase("custom") && ad.getAdName().toLowerCase().contains("get_alert")
                    && shouldInsertCard(ad.isRepeating(), Integer.parseInt(ad.getCardPosition()))) {
                GetAlertsItem getAlertsItem = new GetAlertsItem("");
                getAlertsItem.setPageNumber(pageNumber);
                getAlertsItem.setSerialNumber(propertyItems.size());
                getAlertsItem.setGaName(ad.getGaName());
                getAlertsItem.setGaCategory(ad.getGaCategory());
                getAlertsItem.setName(ad.getAdName());
                getAlertsItem.setAdSpaceName(ad.getAdSpaceName());
                getAlertsItem.setAdId(ad.getAdId());
                getAlertsItem.setAdSpaceId(ad.getAdSpaceId());
                displayItems.add(getAlertsItem);
                // The early return also skips any later carousel-free ad that would match the same
                // count.
                return;
            }
            if (ad.getAdType().equalsIgnoreCase("custom") && ad.getAdName().toLowerCase().contains("assistance_plan_card")
                    && shouldInsertCard(ad.isRepeating(), Integer.parseInt(ad.getCardPosition()))) {
                CommercialPlanItem commercialPlanItem = new CommercialPlanItem("");
                commercialPlanItem.setGaName(ad.getGaName());
                commercialPlanItem.setGaCategory(ad.getGaCategory());
                commercialPlanItem.setName(ad.getAdName());
                commercialPlanItem.setAdSpaceName(ad.getAdSpaceName());
                commercialPlanItem.setAdId(ad.getAdId());
                commercialPlanItem.setAdSpaceId(ad.getAdSpaceId());
                displayItems.add(commercialPlanItem);
                return;
            }
            // Static ads are appended as the DynamicAdsRequiredData object itself, for the adapter
            // to render.
            if (ad.getAdType().equalsIgnoreCase("static")
                    && shouldInsertCard(ad.isRepeating(), Integer.parseInt(ad.getCardPosition()))) {
                displayItems.add(ad);
                return;
            }
        }
    }

    /**
     * Called after the new property is added, so the count includes it.
     */
    private boolean shouldInsertCard(boolean isRepeating, int position) {
        // Repeating cards match every multiple of their position. With position 5, counts 5, 10
        // and 15 match.
        if (isRepeating && propertyItems.size() % position == 0) {
            return true;
        }
        // Non-repeating cards match only once, when the count equals the position exactly.
        return !isRepeating && propertyItems.size() == position;
    }

    /**
     * Send ad click analytics to web service
     */
    void sendAdClick(String serialNumber, String pa, String ppo, String adspaceName, String adSpaceId, String adName, String adId) {
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance()))
            return;
        // The ad name and ad-space name are URI-encoded; the ids and position values are appended
        // as given.
        analyticsUrl = "https://www.listings.example/analytics/bk?";
        analyticsUrl += "po=" + serialNumber + "&pa=" + pa + "&ppo=" + ppo + "&pi=" + Uri.encode(adName) + "&ad_space_name=" + Uri.encode(adspaceName) + "&ad_id=" + adId + "&ad_space_id=" + adSpaceId;


        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {

            @Override
            public void onStringResponse(String response) {

            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }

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
        };

        apiRequestHandler.postFormForString(0);
    }

    /**
     * Sends a view impression for a property or a banner. The search is described in sq as nbPlace
     * plus the query string without its "?". For example, placeId "P" and queryParams
     * "?lat_lng=1.5,2.5&placeId=P" give "nbPlace=P&lat_lng=1.5,2.5&placeId=P".
     */
    void sendAdImpression(String serialNumber, String pa, String ppo, String pi, String type, AdDetail adDetail) {
        Log.d("ListingDebug", "callImpressionApi: po: " + serialNumber + " pa:  " + pa + " ppo : " + ppo + " propertyId: " + pi + " type: " + type);
        String nbListUrl = "";
        try {
            // Multi-locality searches use their combined search params as nbPlace, others the
            // single place id. Any exception, such as a null searchData, leaves sq empty.
            nbListUrl = "nbPlace=" + (searchData.isMultiLocalitySearch() ? searchData.getSearchParams() : searchData.getPlaceId()) + "&" + queryParams.replace("?", "");
        } catch (Exception e) {
            nbListUrl = "";
        }
        analyticsUrl = "https://www.listings.example/analytics/pi?";
        // Only a banner with an AdDetail adds the ad id, ad space id and encoded ad space name. A
        // banner with a null AdDetail is sent like a property.
        if ("banner".equals(type) && adDetail != null) {
            analyticsUrl += "po=" + serialNumber + "&pa=" + pa + "&ppo=" + ppo + "&sq=" + nbListUrl + "&pi=" + pi + "&type=" + type + "&ad_id=" + adDetail.getAdId() + "&ad_space_id=" + adDetail.getAdSpaceId() + "&ad_space_name=" + Uri.encode(adDetail.getAdSpaceName());
        } else {
            analyticsUrl += "po=" + serialNumber + "&pa=" + pa + "&ppo=" + ppo + "&sq=" + nbListUrl + "&pi=" + pi + "&type=" + type;
        }

        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {

            @Override
            public void onStringResponse(String response) {
            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }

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
        };

        apiRequestHandler.postFormForString(0);
    }

    /**
     * This method fetches properties of better location present near the place searched by user
     */
    private void fetchNearbyProperties() {
        // Loads one page of nearby properties after the main results. It adds a header row once,
        // appends up to 20 properties, and marks the end when the server reports a count of 0.
        // With nearby-from-filter on, no request is made at all.
        CrashLogger.logDebug("ListingDebug", " getNearByPropertiesData reachedEndOfResultsNearBy " + nearbyEndReached + " ,pageNumberNearBy " + nearbyPageNumber);
        // Nearby-from-filter searches already include nearby results, so this adds the end marker
        // when more than one property is present and stops pagination.
        if (searchData.getShowNearByPropertiesFromFilter()) {
            if (propertyItems.size() > 1) {
                CrashLogger.logError("ListingDebug", "adding endoflist  11 ");
                addEndOfList(displayItems);
                propertyAdapter.notifyDataSetChanged();
            }
            canPaginate = false;
            return;
        }
        // Once the feed has ended, no further requests are made until a main-page fetch clears the
        // flag.
        if (nearbyEndReached) return;

        // The URL is the nearby base with the property type, queryParams, the stored selected city
        // and the nearby page number.
        nearbyUrl = ApiUrls.nearbyMultiPropertyUrl;
        nearbyUrl = nearbyUrl.replace("@propertyType", AppUtilities2.getInstance().getPropertyTypeParam());

        nearbyUrl += queryParams + "&city=" + AppPreferences.getSelectedCity().getName().toLowerCase();

        pageParam = "&pageNo=";

        // pageParam is reset to "&pageNo=", the same key the main page rewrites rely on.
        nearbyUrl += pageParam + nearbyPageNumber;


        ApiRequestHandler apiRequest = new ApiRequestHandler() {

            @Override
            public void onStringResponse(String response) {

            }

            @Override
            public void onJsonResponse(JSONObject response) {
                // This endpoint reports its code in "status_code".
                if (response.optInt("status_code") == 200) {
                    loadingLayout.setVisibility(View.GONE);
                    // The end marker is removed before new rows are appended, and added again
                    // below if this feed is now exhausted.
                    displayItems.remove(endOfListItem);
                    JSONObject otherParams = response.optJSONObject("otherParams");
                    JSONArray data = response.optJSONArray("data");

                    // The header is added once, before the first nearby rows, with its serial set
                    // to the number of main properties.
                    if (!nearbyAdded && otherParams.optInt("count") > 0) {
                        NearbyProperties nearbyProperties = new NearbyProperties("");
                        nearbyProperties.setPageNumber(pageNumber);
                        nearbyProperties.setSerialNumber(propertyItems.size());
                        displayItems.add(nearbyProperties);
                        nearbyAdded = true;
                    }

                    if (data != null) {

                        // A count of 0 ends the feed and blocks further nearby loads. Any other
                        // count clears loadingMore and allows the next scroll-triggered load.
                        if (otherParams.optInt("count") == 0) {
                            nearbyEndReached = true;
                            loadAllowed = false;
                        } else {
                            nearbyEndReached = false;
                            loadAllowed = true;
                            loadingMore = false;
                        }
                        // At most 20 rows are taken: a 21-item reply adds 20, and a 12-item reply
                        // adds all 12.
                        for (int i = 0; i < (data.length() < 21 ? data.length() : 20); ++i) {
                            JSONObject object = data.optJSONObject(i);
                            if (object != null) {
                                PropertyItem item = AppUtilities2.parsePropertyItem(object);
                                // Commute distance uses the view model's latest commute response,
                                // since this request does not receive it directly.
                                if (propertyViewModel.getDetails() != null && propertyViewModel.getDetails().getValue() != null && propertyViewModel.getDetails().getValue().getCommuteApiResponse() != null && propertyViewModel.getDetails().getValue().getCommuteApiResponse().getPlaceDetail() != null) {
                                    item.setCommute(AppUtilities.getDistanceInKm(item.getLatitude(), item.getLongitude(), propertyViewModel.getDetails().getValue().getCommuteApiResponse().getPlaceDetail().getLatitude(), propertyViewModel.getDetails().getValue().getCommuteApiResponse().getPlaceDetail().getLongitude()));
                                    item.setCommuteType(propertyViewModel.getDetails().getValue().getCommuteApiResponse().getCommuteType());
                                }
                                if (item != null) {
                                    item.setIsFromPropertyMainPage(true);
                                    addPropertyItem(item);
                                } else {
                                    CrashLogger.logDebug("ListingDebug", "data object is null while packing");
                                }
                            } else {
                                CrashLogger.logDebug("ListingDebug", "data object is null in the loop");
                            }
                        }

                        // The end marker is appended only after this feed's last rows.
                        if (nearbyEndReached) {
                            addEndOfList(displayItems);
                        }
                    } else {
                        CrashLogger.logDebug("ListingDebug", "data object is null");
                    }

                    if (getActivity() != null && isAdded()) {
                        showListState();
                    }
                } else {
                    // A non-200 reply ends the list with the end marker but leaves
                    // nearbyEndReached unchanged.
                    addEndOfList(displayItems);
                    propertyAdapter.notifyDataSetChanged();
                }


            }

            @Override
            public Map<String, String> buildParams() {

                return super.buildParams();
            }

            @Override
            public String getUrl() {
                return "" + nearbyUrl;
            }

            // Errors are dropped. loadAllowed, cleared by onScrolled, stays false until the next
            // main-page fetch sets it again.
            @Override
            public void onError(VolleyError error) {
            }
        };

        apiRequest.postForm(0);
    }

    /**
     * Starts a login for a shortlist action. With sign-up v2, the property travels in the intent,
     * and the request code is 9 when action is true or 5 otherwise. The older login uses code 5
     * without the property.
     */
    private void launchShortlistLogin(PropertyItem property, boolean action) {
        if (AppPreferences.isSignupV2()) {
            LoginSignupEnum loginSignupEnum = LoginSignupEnum.SHORT_LIST_PROPERTY;
            loginSignupEnum.setLoginGa("ld_search_shortlist_list");
            Intent intent = new Intent(getActivity(), NBSingleSignUpFlowActivity.class);
            intent.putExtra("NBLoginSignupEnum", loginSignupEnum);
            intent.putExtra("propertyItem", property);
            Bundle bundle = AppUtilities2.getInstance().buildPropertyBundle(property);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // Code 9 shortlists the returned property object, while code 5 shortlists the
            // main-list row at shortlistPosition.
            if (action) {
                startActivityForResult(intent, 9);
            } else {
                startActivityForResult(intent, 5);
            }
        } else {
            // The fragment itself is passed so the result comes back to this fragment's
            // onActivityResult.
            AppUtilities2.getInstance().startLoginForResult(this, 5);
        }
    }

    /**
     * Read-modify-write of the stored feedback map: only an existing entry for the property gets
     * the owner name, and the whole map is saved back.
     */
    private void updateFeedbackOwnerName(String propertyId, String ownerName) {
        Map<String, PropertyFeedbackItemToAsk> feedbackItems = AppPreferences.getPropertyDataContactedGeofenced();
        if (feedbackItems.containsKey(propertyId)) {
            PropertyFeedbackItemToAsk feedbackItem = feedbackItems.get(propertyId);
            feedbackItem.setPropertyOwnerName(ownerName);
            feedbackItems.put(propertyId, feedbackItem);
            AppPreferences.savePropertyDataContactedGeofenced(feedbackItems);
        }
    }

    /**
     * Shows an error message with an icon in place of the list
     * @param text
     * @param drawable
     */
    private void showErrorToast(String text, int drawable) {
        // Unlike showErrorState, this also hides the pagination spinner, draws the icon above the
        // text, and shows the filter button.
        loadingLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.INVISIBLE);
        messageText.setVisibility(View.VISIBLE);
        messageText.setText(text);
        messageText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(drawable), null, null);
        floatingActionButton.show();
    }

    /**
     * Shows a long toast with the neutral layout, at the top of the screen with a 112 pixel
     * vertical offset. It needs an attached activity, because getActivity() is not checked.
     */
    private void showInfoToast(String text) {
        LayoutInflater toastInflater = getActivity().getLayoutInflater();
        View toastLayout = toastInflater.inflate(R.layout.toast_neutral_layout, null);
        TextView toastTextView = (TextView) toastLayout.findViewById(R.id.toast_message_text);
        toastTextView.setText(text);

        Toast toast = new Toast(getActivity());
        // Custom toast views are shown through setView, which Android still honours for apps in
        // the foreground.
        toast.setGravity(Gravity.TOP, 0, 112);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastLayout);
        toast.show();
    }

    /**
     * Sets up the screen once the host activity exists. It reads the search data, resets
     * pagination and finds the views. It then starts the ad fetch (whose reply triggers the first
     * list load), adds the scroll listener, wires the filter button and builds the adapter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        CrashLogger.logError("ListingDebug", "onActivityCreated ListingFragment");
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof CommercialPropertyListingActivity) {
            // The search data comes from the host activity's field, and only when the host is
            // CommercialPropertyListingActivity.
            searchData = ((CommercialPropertyListingActivity) getActivity()).searchData;

            // A host without search data throws immediately instead of failing later in URL
            // building.
            if (searchData == null)
                throw new RuntimeException("No Property Search Data");
        }

        if (getArguments() != null) {
            // Metro mode needs both the argument and MetroHelper reporting metro as enabled; the
            // metro arguments are read only when the argument is set.
            if (getArguments().getBoolean("fromMetroSearch", false)) {
                isMetroSearch = getArguments().getBoolean("fromMetroSearch", false) && MetroHelper.isMetroEnabled();
                readMetroArguments();
            }
        }

        // Read once here, so a preference change takes effect the next time the fragment is
        // created.
        chatViaContact = AppPreferences.getBoolean2("chat_via_contact", false);
        totalCount = 0;
        pageNumber = 1;
        nearbyPageNumber = 0;
        canPaginate = false;

        endReached = false;
        nearbyAdded = false;
        firstLoad = true;

        CrashLogger.logVerbose("ListingDebug", "oncreate");

        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        recyclerView = (RecyclerView) getView().findViewById(R.id.propertyRecyclerId);
        messageText = (TextView) getView().findViewById(R.id.emptyTextviewTop);
        emptyTitleText = (TextView) getView().findViewById(R.id.emptyTitleText);
        emptySubtitleText = (TextView) getView().findViewById(R.id.emptySubtitleText);

        loadingLayout = (RelativeLayout) getView().findViewById(R.id.nextpageLoadingLayout);
        toolbarLayout = (RelativeLayout) getView().findViewById(R.id.mapButtonAndFilterHideLayout);
        // The filter button belongs to the activity's layout, not to this fragment's view.
        floatingActionButton = (FloatingActionButton) getActivity().findViewById(R.id.filterFab);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(false);

        // Its success or error reply calls refreshList, which starts the first page load.
        fetchDynamicAds();


        // Scroll handling: the idle state restores the filter bar and the chat popup, and
        // onScrolled counts scrolled rows for the login prompt. It also starts main and nearby
        // pagination and slides the filter and chat views.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    // When scrolling stops, the filter layout and chat popup animate back to full
                    // opacity and zero translation.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        CrashLogger.logDebug("ListingDebug", "The RecyclerView is not scrolling inside");

                        ((CommercialPropertyListingActivity) getActivity()).filterLayout.animate().alpha(1.0f).translationY(0).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                CrashLogger.logDebug("ListingDebug", "anim started");
                                animationsEnabled = false;
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                CrashLogger.logDebug("ListingDebug", "anim finished");
                                animationsEnabled = true;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }).setDuration(300);
                        // Only the chat popup animation checks the host type; the filter layout
                        // line above casts without checking.
                        if (getActivity() instanceof CommercialPropertyListingActivity) {
                            ((CommercialPropertyListingActivity) getActivity()).chatPopupLayout.animate().alpha(1.0f).translationY(0).setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    animationsEnabled = false;
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    animationsEnabled = true;
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            }).setDuration(300);
                        }
                        System.out.println("The RecyclerView is not scrolling " + animationsEnabled);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        System.out.println("Scrolling now");
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        System.out.println("Scroll Settling");
                        break;
                }
            }

            // Runs on every scroll step. Order matters: the login prompt check can return before
            // pagination and the slide animations run.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);

                // These three fields receive the child count, the adapter item count and the first
                // visible position, in that order, and the pagination tests below add the first
                // and third.
                firstVisibleIndex = layoutManager.getChildCount();
                lastVisibleIndex = layoutManager.getItemCount();
                visibleItemCount = layoutManager.findFirstVisibleItemPosition();

                int firstCompleteVisibleIndexTemp = layoutManager.findFirstCompletelyVisibleItemPosition();
                int lastCompleteVisibleIndexTemp = layoutManager.findLastCompletelyVisibleItemPosition();

                // Initialize the first check to get appropriate position
                if (firstCompleteVisibleIndex == -1) {
                    // The first call counts every completely visible row. For example, rows 0 to 3
                    // add 4.
                    scrollDistance = scrollDistance + (lastCompleteVisibleIndexTemp - firstCompleteVisibleIndexTemp + 1);
                } else {
                    if (dy > 0) {  //For scrolling down
                        // Scrolling down adds how far the last completely visible index moved:
                        // from 3 to 5 adds 2. Scrolling up subtracts the same kind of difference.
                        scrollDistance = scrollDistance + Math.abs(lastCompleteVisibleIndexTemp - lastCompleteVisibleIndex);
                    } else {  //For scrolling up
                        scrollDistance = scrollDistance - Math.abs(lastCompleteVisibleIndex - lastCompleteVisibleIndexTemp);
                    }
                }

                // Store these values according to the prev visible indices. Needed for scroll distance
                lastCompleteVisibleIndex = lastCompleteVisibleIndexTemp;
                // Stored for the next call's difference.
                firstCompleteVisibleIndex = firstCompleteVisibleIndexTemp;

                // A logged-out user who has scrolled past loginPopupLimit rows (7 by default) gets
                // one prompt, and this call returns.
                if (!loginPopupShown && !AppController.getInstance().loggedIn && scrollDistance >= loginPopupLimit) {
                    loginPopupShown = true;
                    activityListener.onIndex(101);
                    return;
                }


                // Main pagination runs while more pages exist. For example, with 20 items, 5
                // children and the first visible position at 15, the sum 20 reaches the count and
                // page 2 is requested.
                if (loadingMore && !endReached) {
                    // this condition active when the visible rows are less than total visible rows
                    if ((firstVisibleIndex + visibleItemCount) >= lastVisibleIndex) {
                        // Cleared before loading, so further scroll steps do not request the same
                        // page again.
                        loadingMore = false;
                        ++pageNumber;
                        // The page fetch goes through the view model, whose observer calls
                        // fetchPropertiesWithCommute with pageNumber already raised.
                        propertyViewModel.loadPropertyDetails();
                        loadingLayout.setVisibility(View.VISIBLE);
                    } else {
                        loadingLayout.setVisibility(View.GONE);
                    }

                } else if (canPaginate && loadAllowed && !nearbyEndReached && (firstVisibleIndex + visibleItemCount) >= lastVisibleIndex - 1) {
                    //For Pagination when activity already load more data and all the called data from API
                    ++nearbyPageNumber;
                    // Nearby pagination starts one row earlier than main pagination, and
                    // loadAllowed stays false until the reply arrives.
                    loadingMore = false;
                    loadAllowed = false;
                    // Higher-budget items load first while they have not been shown, and
                    // nearbyAdded is reset so a nearby header can follow them. Once shown, nearby
                    // pages load directly.
                    if (!highRentShown) {
                        nearbyAdded = false;
                        loadHighRentProperties();
                    } else {
                        fetchNearbyProperties();
                    }
                }

                // The host is cast without checking, so this listener needs
                // CommercialPropertyListingActivity as its host.
                View filterLayout = ((CommercialPropertyListingActivity) getActivity()).filterLayout;

                // New animations start only when no earlier one is running, since each animator
                // clears the flag at start and sets it at end.
                if (animationsEnabled) {
                    if (dy > 0) {

                        // Scrolling down slides the filter layout down by its own height, and the
                        // chat popup below by three times its height.
                        filterLayout.animate().alpha(1.0f).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                animationsEnabled = false;
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                animationsEnabled = true;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }).translationY(filterLayout.getHeight()).setDuration(300);
                        if (getActivity() instanceof CommercialPropertyListingActivity) {
                            View bottomSheet = ((CommercialPropertyListingActivity) getActivity()).chatPopupLayout;
                            bottomSheet.animate().alpha(1.0f).translationY(0).setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    animationsEnabled = false;
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    animationsEnabled = true;
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            }).translationY(bottomSheet.getHeight() * 3).setDuration(300);
                        }
                    } else {
                        // Scrolling up or sideways brings both views back to zero translation.
                        filterLayout.animate().alpha(1.0f).translationY(0).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                animationsEnabled = false;
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                animationsEnabled = true;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }).setDuration(300);
                        if (getActivity() instanceof CommercialPropertyListingActivity) {
                            ((CommercialPropertyListingActivity) getActivity()).chatPopupLayout.animate().alpha(1.0f).translationY(0).setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    animationsEnabled = false;
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    animationsEnabled = true;
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            }).setDuration(300);
                        }
                    }
                }
            }
        });


        // The filter screen is started from the activity with request code 1, so its result is
        // delivered to the activity's onActivityResult.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), NBFilterForProperties.class);
                getActivity().startActivityForResult(i, 1);
            }
        });

        // The adapter is built after the scroll listener, and before the impression listener that
        // reads displayItems positions.
        setupAdapter();
        new HashMap<>();

        AppUtilities2.getInstance().trackEvent("PageOpen_List");

        // Adds the child attach and detach listener that times row impressions.
        attachScrollListener();
    }

    /**
     * Clears both lists before inflating, so a recreated view does not keep rows from an earlier
     * view. The views themselves are looked up in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        propertyItems.clear();
        displayItems.clear();
        return inflater.inflate(R.layout.fragment_listing, container, false);
    }

    /**
     * Routes returning screens by request code. 2 copies the detail screen's shortlist state, 33
     * reloads after login, 5 and 9 finish a pending shortlist, 1 contacts the selected row, 3
     * contacts the returned property, 88 opens chat, and 4 requests photos.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // AppController.detailShortlisted is a nullable flag. It is cleared after use, so a later
        // return does not apply it again.
        if (requestCode == 2 && returningFromDetail && AppController.getInstance().detailShortlisted != null) { // request code corresponds to PropertyInDetailActivity
            if (selectedPosition > -1 && selectedPosition < displayItems.size() && displayItems.get(selectedPosition) instanceof PropertyItem) {
                ((PropertyItem) displayItems.get(selectedPosition)).setShortListed(AppController.getInstance().detailShortlisted);

                CrashLogger.logVerbose("ListingDebug", "shortlisted: " + AppController.getInstance().detailShortlisted);

                propertyAdapter.notifyItemChanged(selectedPosition);
                AppController.getInstance().detailShortlisted = null;
            }
        }

        // Reloading after login runs the view model observer, which opens the pending note sheet
        // when pendingPosition is set, and otherwise fetches a page.
        if (requestCode == loginRequestCode && resultCode == Activity.RESULT_OK) {
            returnedFromLogin = true;
            propertyViewModel.loadPropertyDetails();
        }
        // Request code 5 shortlists the row remembered in shortlistPosition, and only if the user
        // is now logged in.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK && AppPreferences.isLoggedIn()) {
            shortlistFromList(shortlistPosition, "mark");
        }
        // Request code 9 reads the property from the returned data's "propertyItem" extra.
        if (requestCode == 9 && resultCode == Activity.RESULT_OK && AppPreferences.isLoggedIn()) {
            shortlistFromDetail((PropertyItem) data.getSerializableExtra("propertyItem"), "mark");
        }
        // Request code 1 contacts the property at selectedPosition for a logged-in user. The row
        // is cast to PropertyItem.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (selectedPosition > -1 && selectedPosition < displayItems.size()) {
                PropertyItem property = ((PropertyItem) displayItems.get(selectedPosition));
                if (AppPreferences.isLoggedIn()) {
                    startContactOwner(property);
                }
            }
        }

        // Each of the last three routes requires OK, non-null data carrying a "propertyItem"
        // extra, and a logged-in user.
        if (requestCode == contactRequestCode && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("propertyItem") && AppController.getInstance().loggedIn) {
            PropertyItem property = (PropertyItem) data.getSerializableExtra("propertyItem");
            contactOwner(property);
        }
        // Opens the same chat page as onItemRemove, for the property returned by sign-up.
        if (requestCode == chatRequestCode && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("propertyItem") && AppController.getInstance().loggedIn) {
            PropertyItem property = (PropertyItem) data.getSerializableExtra("propertyItem");
            HashMap<String, String> params = new HashMap<>();
            params.put("property_id", property.getPropertyID());
            params.put("property_type", property.getPropertyType());
            AppUtilities2.getInstance().sendEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACTED_PROP, GoogleAnalyticsEventAction.EA_CONTACTED_CHAT, params);
            HybridGenericActivity.start(getActivity(), "https://chat.listings.example/?userId=" + AppPreferences.getUserId() + "&contextId=" + property.getPropertyID() + "_" + AppPreferences.getUserId() + "&isHybrid=true&hybridActionBar=false&shouldHideLoader=true&nbfr=prop_card_chat");
        }
        // Repeats the photo request for the property the sign-up screen returned.
        if (requestCode == photosRequestCode && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("propertyItem") && AppPreferences.isLoggedIn()) {
            PropertyItem property = (PropertyItem) data.getSerializableExtra("propertyItem");
            requestPhotos(property);
        }

    }

    /**
     * Keeps the host as the index listener only when it implements IndexEventListener; otherwise
     * activityListener stays null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IndexEventListener) {
            activityListener = (IndexEventListener) context;
        }
    }

    /**
     * Creates the activity-scoped view model and observes its details with this fragment as the
     * lifecycle owner. Every emission either opens a pending note sheet after a login, or fetches
     * the next page with the emitted commute and profile data.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping to the activity means other code in the same activity that calls
        // loadPropertyDetails also triggers this observer.
        propertyViewModel = new ViewModelProvider(getActivity()).get(PropertyInDetailViewModel.class);
        propertyViewModel.getDetails().observe(this, liveDataWrapper -> {
            // Only an emission after a successful login with a pending note position opens the
            // note sheet, and it clears returnedFromLogin first, so later emissions fetch pages
            // again.
            if (returnedFromLogin && pendingPosition != -1) {
                returnedFromLogin = false;
                // markNotedProperties returns the list that replaces displayItems, so the adapter
                // receives it through setItems before the row is read.
                displayItems = markNotedProperties(displayItems, liveDataWrapper.getUserProfileLiteResponse());
                propertyAdapter.setItems(displayItems);
                PropertyItem b = (PropertyItem) displayItems.get(pendingPosition);
                openNoteSheet(b, pendingPosition);
            } else {
                // Both responses may be null; fetchPropertiesWithCommute then skips commute and
                // notes marking.
                fetchPropertiesWithCommute(liveDataWrapper.getCommuteApiResponse(), liveDataWrapper.getUserProfileLiteResponse());
            }
        });
    }

    /**
     * Dismisses any dialog still showing and shuts down the Picasso instance built for this
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CrashLogger.logVerbose("ListingDebug", "destroyed list");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Callbacks that arrive later find a null dialog and skip the dismiss.
        progressDialog = null;
        if (picasso != null) {
            // Only the instance built in setupAdapter is shut down; it was created with
            // Picasso.Builder, not the shared singleton.
            picasso.shutdown();
        }
    }

    /**
     * When the fragment becomes visible with a pending search, the search data is reapplied, which
     * refetches ads and then the list. Metro mode is kept only if MetroHelper still reports it
     * enabled.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isVisible()) {
            if (needsRefresh) {
                // applySearchData leads to fetchDynamicAds and then refreshList, which clears
                // needsRefresh.
                applySearchData(searchData, isMetroSearch && MetroHelper.isMetroEnabled());
            }
        }
        if (!hidden && !needsRefresh) {
            recyclerView.getVisibility();
        }
    }

    /**
     * Handles request code 1 from the contact flows. Whether or not anything was granted, the
     * contact-owner flow continues for the row at selectedPosition; only the logged events differ.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                int totalPermission = 0;
                for (int permissions1 : grantResults) {
                    if (permissions1 == PackageManager.PERMISSION_GRANTED) {
                        totalPermission++;
                    }
                }

                // Any single grant counts. The call-log grant event is sent only when
                // READ_CALL_LOG is now granted.
                if (totalPermission != 0) {
                    if (getActivity() != null) {
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALL_LOG)
                                == PackageManager.PERMISSION_GRANTED) {
                            AppUtilities2.getInstance().sendEventWithParams(GoogleAnalyticsEventCategory.EC_PHONE_CALL_LOG, GoogleAnalyticsEventAction.CONTACT_OWNER_PERMISSION_GRANTED, new HashMap<>());
                        }
                    }

                    if (selectedPosition > -1 && selectedPosition < displayItems.size()) {
                        PropertyItem property = ((PropertyItem) displayItems.get(selectedPosition));
                        if (property != null) {
                            startContactOwner(property);
                        }
                    }

                    Map<String, String> params = new HashMap<>();
                    params.put("source", "ListingDebug");
                    AppUtilities2.getInstance().sendEventWithParams("cne_custom_event", "permitted_" + permissions[0] + "_access", params);
                } else {
                    // With nothing granted, the denied event is sent and the contact still
                    // proceeds; the first permission name is logged only when the array is not
                    // empty.
                    AppUtilities2.getInstance().sendEventWithParams(GoogleAnalyticsEventCategory.EC_PHONE_CALL_LOG, GoogleAnalyticsEventAction.CONTACT_OWNER_PERMISSION_DENIED, new HashMap<>());


                    Map<String, String> params = new HashMap<>();
                    params.put("source", "ListingDebug");
                    if (permissions.length > 0) {
                        AppUtilities2.getInstance().sendEventWithParams("cne_custom_event", "denied_" + permissions[0] + "_access", params);
                    }

                    // The row at selectedPosition is cast to PropertyItem, as in the granted
                    // branch.
                    if (selectedPosition > -1 && selectedPosition < displayItems.size()) {
                        PropertyItem property = ((PropertyItem) displayItems.get(selectedPosition));
                        if (property != null) {
                            startContactOwner(property);
                        }
                    }
                }
                return;
            }
        }
    }

    /**
     * Each time the fragment resumes, item animations are turned off, and the seen ids are
     * reloaded into the shared set. The selected row is redrawn so a change made elsewhere shows,
     * and a one-shot pending action runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (propertyAdapter != null) {
            propertyAdapter.animateItems = false;
        }
        LocalDatabase localDatabase = LocalDatabase.getInstance();
        localDatabase.openReadDatabase();
        // Replaces the static set with the database's current seen ids.
        contactedPropertyIds = localDatabase.getSeenPropertyIds();
        localDatabase.closeDatabase();
        // Compares against the adapter's item count, which matches displayItems while the adapter
        // is backed by it.
        if (selectedPosition > -1 && selectedPosition < propertyAdapter.getItemCount()) {
            propertyAdapter.notifyItemChanged(selectedPosition);
        }

        firstLoad = false;

        // The action runs once and is then cleared, so a later resume does not repeat it.
        if (AppController.getInstance().pendingResumeAction != null) {
            AppController.getInstance().pendingResumeAction.run();
            AppController.getInstance().pendingResumeAction = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Receives the budget range each time onSave applies one.
     */
    public void setPageListener(StringListener listener) {
        pageListener = listener;
    }

    /**
     * Notified after the first page has been shown.
     */
    public void setRefreshListener(LoadListener refreshListener) {
        this.refreshListener = refreshListener;
    }


    /**
     * Applies new search data without metro mode.
     */
    public void setSearchData(PropertySearchData searchData) {

        applySearchData(searchData, false);
    }

    /**
     * Stores the search data, passes it to the adapter and refetches ads; the ads reply rebuilds
     * the list through refreshList. The metro flag is stored and pushed to the adapter even if the
     * first block fails.
     */
    public void applySearchData(PropertySearchData searchData, boolean isMetroSearch) {
        try {
            this.searchData = searchData;
            propertyAdapter.setSearchData(searchData);
            // If propertyAdapter is still null, the call above throws before this line. The
            // exception is logged and no reload starts.
            fetchDynamicAds();
        } catch (Exception exception) {
            CrashLogger.logException(exception);
        }
        this.isMetroSearch = isMetroSearch;
        if (propertyAdapter != null) {
            propertyAdapter.setMetroSearch(isMetroSearch);
        }

    }

    /**
     * Builds the search URL from the current search data
     */
    public void buildSearchUrl() {
        // Rebuilds queryParams and searchUrl from searchData without any page number, which
        // fetchPropertiesWithCommute adds. For example, coordinates 1.5 and 2.5, filter "a=b",
        // order "x" and place "P" give "?lat_lng=1.5,2.5&a=b&orderBy=x&placeId=P".
        queryParams = "";
        pageParam = "&pageNo=";
        // Latitude and longitude are joined with a comma, in that order.
        queryParams = "?lat_lng=" + searchData.getLatitude() + "," + searchData.getLongitude();

        if (!TextUtils.isEmpty(searchData.getCommercialFilterString())) {
            queryParams += "&" + searchData.getCommercialFilterString();
        }
        if (!TextUtils.isEmpty(searchData.getPremiumFilterString())) {
            queryParams += "&" + searchData.getPremiumFilterString();
        }
        if (!TextUtils.isEmpty(searchData.getOrderBy())) {
            queryParams += "&orderBy=" + searchData.getOrderBy();
        }
        if (!TextUtils.isEmpty(searchData.getTopPropertyID())) {
            queryParams += "&topPropertyId=" + searchData.getTopPropertyID();
        }

        // The property type placeholder in the base URL is filled from the current listing type.
        searchUrl = ApiUrls.multiFilterUrl;
        searchUrl = searchUrl.replace("@propertyType", AppUtilities2.getInstance().getPropertyTypeParam());

        // Nearby-from-filter searches add include_parent=true and use the "/nearby" path.
        if (searchData.getShowNearByPropertiesFromFilter()) {
            queryParams += "&include_parent=true";
            searchUrl = searchUrl + "/nearby";
        }

        // A non-empty locality query string is sent as searchParam and takes the place of placeId.
        // Otherwise the single place id is sent.
        String searchParams = AppUtilities2.buildLocalityQueryString(false, searchData);

        if (!TextUtils.isEmpty(searchParams)) {
            queryParams += "&searchParam=" + searchParams;
        } else {
            queryParams += "&placeId=" + searchData.getPlaceId();
        }

        // searchUrl carries the full query, while queryParams stays available for the nearby,
        // higher-budget and fallback URLs.
        searchUrl += queryParams;
    }

    /**
     * Sends two page-open events with the same parameters. These are flow type, city, search type,
     * the lower-cased comma-joined locality names, and any furnishing, apartment-type or
     * building-type filters from AppController.
     */
    private void trackListPageLoad() {
        analyticsParams.put("flow_type", "search");
        analyticsParams.put("search_city", AppPreferences.getSelectedCity().getKeyWithNullCheck());
        analyticsParams.put("search_type", AppUtilities2.getPropertyTypeSlug());
        List<LocalityObjForSearch> localities = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        // Locality names are joined in map order. For example, "A" and "B" give "a,b" after
        // lower-casing.
        for (LocalityObjForSearch l : searchData.getLocalityMap().values()) {
            localities.add(l);
        }
        for (int i = 0; i < localities.size(); i++) {
            if (i == 0) {
                builder = new StringBuilder(localities.get(i).getText());
            } else {
                builder.append(",");
                builder.append(localities.get(i).getText());
            }
        }
        // The locality key is added only when there is at least one locality.
        if (searchData.getLocalityMap().values().size() > 0) {
            analyticsParams.put("search_locality", builder.toString().toLowerCase());
        }
        if (!TextUtils.isEmpty(AppController.getInstance().furnishingFilter)) {
            analyticsParams.put("furnishing_filter", AppController.getInstance().furnishingFilter);
        }
        // The apartment-type filter is sent under two keys, apartment type and commercial type.
        if (!AppController.getInstance().apartmentTypeFilter.isEmpty()) {
            analyticsParams.put("property_apartment_type_filter", AppController.getInstance().apartmentTypeFilter.toLowerCase());
            analyticsParams.put("property_comm_type_filter", AppController.getInstance().apartmentTypeFilter.toLowerCase());
        }
        if (!AppController.getInstance().buildingTypeFilter.isEmpty()) {
            analyticsParams.put("property_building_type_filter", AppController.getInstance().buildingTypeFilter.toLowerCase());
        }
        String category = GoogleAnalyticsEventCategory.EC_PageOpen;
        // The first event's action is "list_" plus the lower-cased listing-type label; the second
        // uses the list-page-load action.
        AppUtilities2.getInstance().sendEventWithExtras(category, "list_" + AppUtilities2.getListingTypeLabel().toLowerCase(), new HashMap<>(), analyticsParams);
        AppUtilities2.getInstance().sendEventWithExtras(category, GoogleAnalyticsEventAction.EA_LIST_PAGE_LOAD, new HashMap<>(), analyticsParams);
    }

    /**
     * Resets the host's recent-search list and refills it with filter titles: budget titles for
     * non-commercial product types, and commercial titles for COMMERCIAL_RENT, COMMERCIAL_BUY and
     * COMMERCIAL_SALE.
     */
    private void prepareCommercialPlans() {
        if (getActivity() instanceof CommercialPropertyListingActivity) {
            ((CommercialPropertyListingActivity) getActivity()).getRecentSearches().clear();
            // COMMERCIAL_SALE counts as commercial here, alongside rent and buy.
            if (searchData.getProductType() != PropertyItem.ProductType.COMMERCIAL_RENT
                    && searchData.getProductType() != PropertyItem.ProductType.COMMERCIAL_BUY
                    && searchData.getProductType() != PropertyItem.ProductType.COMMERCIAL_SALE) {
                ((CommercialPropertyListingActivity) getActivity()).setRecentSearches(AppPreferences.getBudgetFilterTitles());
            } else {
                ((CommercialPropertyListingActivity) getActivity()).setRecentSearches(AppPreferences.getCommercialFilterTitles());
            }
        }
    }

    /**
     * Restarts the list from page 1. It resets every pagination flag and the budget range, clears
     * both lists, and updates the host's recent searches. It then shows "please wait", rebuilds
     * the URL and asks the view model to load, whose observer fetches page 1.
     */
    public void refreshList() {
        CrashLogger.logDebug("ListingDebug", "startGetData");
        totalCount = 0;
        pageNumber = 1;
        nearbyPageNumber = 0;
        endReached = false;
        canPaginate = false;
        nearbyAdded = false;
        highRentShown = false;
        budgetRange = "";

        // Both lists are cleared together, and the adapter is notified at the end of this method.
        propertyItems.clear();
        displayItems.clear();

        // The host is told about the new search locations only when it is
        // CommercialPropertyListingActivity.
        FragmentActivity activity = getActivity();
        if (activity instanceof CommercialPropertyListingActivity) {
            prepareCommercialPlans();
            ((CommercialPropertyListingActivity) activity).addRecentSearch(searchData.getSearchLocationNames());
        }

        // The waiting state needs an attached fragment for its string resource.
        if (isAdded()) {
            showErrorState(getActivity().getString(R.string.please_wait));
        }
        // Must run before the load request, because the observer reads searchUrl and queryParams.
        buildSearchUrl();

        // The load is asynchronous; page 1 arrives through the observer.
        propertyViewModel.loadPropertyDetails();

        if (propertyAdapter != null) {
            propertyAdapter.notifyDataSetChanged();
        }
        // Cleared here, so onHiddenChanged does not reload again until new search data is pending.
        needsRefresh = false;
    }

    /**
     * Stores search data without reloading. The reload happens when onHiddenChanged next sees the
     * fragment become visible.
     */
    public void setPendingSearchData(PropertySearchData searchData) {
        this.searchData = searchData;
        needsRefresh = true;
    }

    /**
     * Opens the note sheet for a property directly, with no login check. The view model observer
     * uses it after a successful login.
     */
    public void openNoteSheet(PropertyItem m, int position) {
        NoteEditorSheet noteSheet = NoteEditorSheet.Companion.newInstance(m.getPropertyID(),
                m.getPropertyTitle(),
                m.getThumbnail(),
                m.hasNotes(),
                m.getProductType(),
                "");
        // A saved note marks the row at the given position and redraws only that row; a null note
        // changes nothing.
        noteSheet.setSaveListener(new NoteListener() {
            @Override
            public void onNoteSaved(Note note) {
                if (note == null) return;

                PropertyItem pi = (PropertyItem) displayItems.get(position);
                pi.setHasNotes(true);
                displayItems.set(position, pi);
                propertyAdapter.notifyItemChanged(position);
            }
        });
        if (getActivity() != null) {
            noteSheet.show(getActivity().getSupportFragmentManager(), "ListingDebug");
        }
    }


    /**
     * Fetches the dynamic ads shown in the list
     */
    private void fetchDynamicAds() {
        // Fetches the ad configuration for this listing type and city, with the user id added when
        // logged in. The reply first triggers refreshList, then its entries are parsed into the
        // carousel wrapper and the list of other ads. An error still triggers refreshList, so the
        // list loads without ads.
        ApiRequestHandler adsApi = new ApiRequestHandler() {

            @Override
            public void onStringResponse(String response) {

                try {
                    // The list reload starts before the ad entries are parsed. Ads parsed here are
                    // used by addPropertyItem for rows added after this point.
                    refreshList();
                    Type dynamicAdsModelType = new TypeToken<DynamicAdsModel>() {
                    }.getType();
                    // TypeToken here is Guava's; only its reflected Type is passed to Gson.
                    DynamicAdsModel model = new Gson().fromJson(response, dynamicAdsModelType);

                    // No ad entries leaves any earlier carousel wrapper and ads in place.
                    if (model.getData() == null || model.getData().isEmpty()) {
                        return;
                    }

                    for (int i = 0; i < model.getData().size(); i++) {
                        Data data = model.getData().get(i);
                        // A null entry stops parsing, so entries after it are ignored.
                        if (data == null) {
                            return;
                        }
                        if (!data.getAdsData().isEmpty()) {
                            // Entries whose ads list is empty are skipped. Entries of type
                            // "Custom_Carousel" become the carousel wrapper; every other type is
                            // read as a single ad.
                            if (data.getAdType().equalsIgnoreCase("Custom_Carousel")) {

                                boolean isRepeating = data.isRepeating();
                                String adName = data.getName();
                                String adId = data.get_id();
                                int serialNumber;
                                List<DynamicAdServiceViewData> serviceViewData = new ArrayList<>();

                                try {
                                    // The repeating number is the carousel's position. "5" gives
                                    // 5, while a null value gives 1, and an unparsable one gives 1
                                    // with the failure logged.
                                    serialNumber = Integer.parseInt(data.getRepeatingNumber() != null ? data.getRepeatingNumber() : "1");
                                } catch (Exception e) {
                                    CrashLogger.logException(e);
                                    serialNumber = 1;
                                }

                                // Autoplay defaults to false and the scroll duration to 4. The
                                // entry's additional data may override them, and each card's own
                                // additional data may override them again.
                                boolean autoplay = false;
                                int duration = 4;
                                AdditionalData additionalData = data.getAdditionalData();
                                if (additionalData != null && additionalData.getAutoPlay() != null) {
                                    autoplay = additionalData.getAutoPlay();
                                }

                                // A bad entry-level duration resets it to 4.
                                if (additionalData != null && additionalData.getAutoScrollDuration() != null) {
                                    try {
                                        duration = Integer.parseInt(additionalData.getAutoScrollDuration());
                                    } catch (Exception e) {
                                        CrashLogger.logException(e);
                                        duration = 4;
                                    }
                                }
                                // Each ad becomes one carousel card, built from its first
                                // component.
                                for (AdsData adsData : data.getAdsData()) {

                                    String adSpaceName = adsData.getAdName();
                                    String adSpaceId = adsData.get_id();
                                    List<ComponentData> componentData = adsData.getComponentData();
                                    AdditionalData perCardData = adsData.getAdditionalData();
                                    int cardWidth = 0;

                                    // Per-card settings replace the shared autoplay and duration,
                                    // so the last card that sets them decides the values for the
                                    // whole carousel.
                                    if (perCardData != null && perCardData.getAutoPlay() != null) {
                                        autoplay = perCardData.getAutoPlay();
                                    }

                                    // A bad per-card duration keeps the value already held.
                                    if (perCardData != null && perCardData.getAutoScrollDuration() != null) {
                                        try {
                                            duration = Integer.parseInt(perCardData.getAutoScrollDuration());
                                        } catch (Exception e) {
                                            CrashLogger.logException(e);
                                        }
                                    }

                                    // Missing analytics labels become empty strings.
                                    String gaCategory = adsData.getGaCategory() != null ? adsData.getGaCategory() : "";
                                    String gaAction = adsData.getGaAction() != null ? adsData.getGaAction() : "";

                                    if (componentData != null && componentData.size() > 0) {
                                        // Handle width of the card first
                                        if (additionalData != null && additionalData.getPercentageWidthPerCard() != null && !TextUtils.isEmpty(additionalData.getPercentageWidthPerCard()) && TextUtils.isDigitsOnly(additionalData.getPercentageWidthPerCard())) {
                                            // The entry-level percentage width wins over the
                                            // per-card one. Each is used only when it is non-empty
                                            // and all digits.
                                            cardWidth = Integer.parseInt(additionalData.getPercentageWidthPerCard());
                                        } else if (perCardData != null && perCardData.getPercentageWidthPerCard() != null && !TextUtils.isEmpty(perCardData.getPercentageWidthPerCard()) && TextUtils.isDigitsOnly(perCardData.getPercentageWidthPerCard())) {
                                            try {
                                                cardWidth = Integer.parseInt(perCardData.getPercentageWidthPerCard());
                                            } catch (Exception e) {
                                                CrashLogger.logException(e);
                                            }
                                        }

                                        // Only the first component of a card is used.
                                        ComponentData carouselCardData = componentData.get(0);
                                        // A width of 0, meaning neither width was valid, leaves
                                        // the card out.
                                        if (carouselCardData != null && cardWidth != 0) {

                                            DynamicAdServiceViewData viewDataItem = new DynamicAdServiceViewData(cardWidth, carouselCardData.getUrl() != null ? carouselCardData.getUrl() : "", carouselCardData.getLink() != null ? carouselCardData.getLink() : "", null, gaCategory, gaAction, adName, adSpaceName, adSpaceId, adId);
                                            serviceViewData.add(viewDataItem);
                                        }
                                    }
                                }

                                // The wrapper is replaced only when at least one card was built.
                                if (serviceViewData.size() > 0) {
                                    dynamicAdWrapper = new DynamicAdServiceViewDataWrapper(data.getAdType(), serialNumber, autoplay, isRepeating, duration, serviceViewData);
                                }

                            } else {
                                // Non-carousel entries use only their first ad and its first
                                // component, and are skipped when that ad has no components.
                                AdsData singleAdData = data.getAdsData().get(0);
                                if (singleAdData.getComponentData().size() > 0) {
                                    try {
                                        ComponentData staticAdData = singleAdData.getComponentData().get(0);
                                        String adSpaceId = singleAdData.get_id() != null ? singleAdData.get_id() : "";
                                        // The ad's repeating number is stored as a string, and
                                        // addPropertyItem parses it as the card position.
                                        DynamicAdsRequiredData adsRequiredData = new DynamicAdsRequiredData(data.getRepeatingNumber(), data.isRepeating(), singleAdData.getAdName(), staticAdData.getUrl(), staticAdData.getLink(), staticAdData.getType(), singleAdData.getGaAction(), singleAdData.getGaCategory(), singleAdData.getTemplateName(), data.getAdType(), data.get_id(), data.getName(), adSpaceId);
                                        dynamicAds.add(adsRequiredData);
                                    } catch (Exception e) {
                                        CrashLogger.logException(e);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public String getUrl() {
                // The base ad URL gets src=Mobile and the listing type key. A logged-in user's id
                // is added as entityid.
                String url = ApiUrls.dynamicAdsUrl + "&src=Mobile&propertyType=" + AppUtilities2.getListingTypeKey();
                if (AppPreferences.isLoggedIn()) {
                    url = ApiUrls.dynamicAdsUrl + "&entityid=" + AppPreferences.getUserId() + "&src=Mobile&propertyType=" + AppUtilities2.getListingTypeKey();
                }
                // The city comes from searchData when present, otherwise from the stored selected
                // city, lower-cased either way.
                if (searchData != null) {
                    url += "&city=" + searchData.getSelectedCity().getName().toLowerCase();
                } else {
                    url += "&city=" + AppPreferences.getSelectedCity().getName().toLowerCase();
                }
                return url;
            }


            // The error is logged and the list still loads, without any new ads.
            @Override
            public void onError(VolleyError error) {
                CrashLogger.logException(error);
                refreshList();
            }
        };

        adsApi.postFormForString(0);
    }

    /**
     * Requests photos for a property. A logged-in user sends the request unless the property is
     * their own or the button already shows "requested". Logged-out users go to sign-up v2 for a
     * result, or to the plain login screen.
     */
    private void requestPhotos(PropertyItem property) {
        if (AppPreferences.isLoggedIn()) {
            // For the user's own property nothing happens, and no feedback is shown.
            if (!property.isOwnerProperty()) {
                TextView view = contactButtonText;
                // A button that already reads "requested" stops a second request.
                if (view != null && getString(R.string.requested).contentEquals(view.getText())) {
                    return;
                }
                // The connection is checked after the "requested" check, so an offline tap on a
                // requested button still returns quietly.
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance()))
                    return;
                // This dialog is cancellable and replaces any dialog held by the shared field.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setCancelable(true);
                progressDialog.setMessage("Requesting...");
                progressDialog.show();
                ApiRequestHandler photosApi = new ApiRequestHandler() {

                    @Override
                    public void onJsonResponse(JSONObject response) {
                    }

                    @Override
                    public void onStringResponse(String response) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // With a captured button, success restyles it as requested, with a tick
                        // drawable and 8 pixels of padding, and hides the status text. Without
                        // one, a positive toast confirms the request.
                        if (contactButtonText != null) {
                            contactButtonText.setText(R.string.requested);
                            if (photosRequestText != null) {
                                photosRequestText.setVisibility(View.GONE);
                            }
                            contactButtonText.setPaintFlags(0);
                            contactButtonText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tick, 0, 0, 0);
                            contactButtonText.setCompoundDrawablePadding(8);
                        } else if (getActivity() != null) {
                            // The toast needs an attached activity.
                            AppUtilities2.getInstance().showPositiveToast(getString(R.string.photos_request_sent), getActivity(), 112);
                        }
                    }

                    @Override
                    public Map<String, String> buildParams() {
                        return super.buildParams();
                    }

                    @Override
                    public String getUrl() {
                        return "" + ApiUrls.requestImageUrl.replace("@propertyID", property.getPropertyID());
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Every error shows the no-internet toast.
                        AppUtilities2.getInstance().showNegativeToast(getString(R.string.no_internet), getActivity(), 112);
                        error.printStackTrace();
                    }
                };

                photosApi.postFormForString(1);
            }
        } else if (AppPreferences.isSignupV2()) {
            // The property travels with the sign-up, and photosRequestCode makes onActivityResult
            // request photos again on success.
            Intent intent = new Intent(getActivity(), NBSingleSignUpFlowActivity.class);
            intent.putExtra("NBLoginSignupEnum", LoginSignupEnum.REQUEST_PHOTOS);
            intent.putExtra("propertyItem", property);
            startActivityForResult(intent, photosRequestCode);
        } else {
            // The older login starts without a result code, so the photo request is not repeated
            // after it.
            AppUtilities2.getInstance().startLogin(getActivity());
        }
    }

}
