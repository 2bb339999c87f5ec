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

public class PropertyListFragment extends HiltBaseFragment {

    /**
     * Static, so these sets are shared by every instance of this fragment.
     */
    public static Set<String> shortlistedIds = new HashSet<>();
    public static Set<String> pendingIds = new HashSet<>();
    TextView photoRequestSubtext;
    String pageTitle;
    private PropertyInDetailViewModel propertyInDetailViewModel;
    private IndexEventListener eventListener;
    private RelativeLayout contentLayout;
    int visibleItemCount;
    int totalItemCount;
    int firstVisibleItem;
    String filterQuery;
    private LoadListener listPresenter;
    private String searchUrl;
    private StringListener apiHelper;
    RelativeLayout emptyLayout;
    String fallbackUrl;
    private ProgressDialog progressDialog;
    private ScrollAwareRecyclerView recyclerView;
    private PropertyListAdapter4 adapter;
    FloatingActionButton fab;
    TextView countText;
    private PropertySearchData searchData;
    TextView errorText;
    TextView emptySubtitle;
    TextView photoRequestTextView;
    List<PropertyItem> propertyItems = new ArrayList<>();
    List<Object> listItems = new LinkedList<>();
    private int previousTotal = 0;
    int pageNumber = 1;
    int loadedCount = 0;
    boolean dataLoaded = false;
    private boolean endReached = false;
    private boolean loadingMore = false;
    private boolean canLoad = true;
    private boolean requestPending = false;
    int startIndex = 0;
    int endIndex = 0;
    private int retryCount = 0;
    public boolean refreshOnResume = false;
    public boolean fromDeepLink = false;
    public boolean fromNotification = false;
    private String extraQuery = "";
    private String pageNoParam = "&pageNo=";
    public String sourceTag = "";
    int clickedPosition = -1;
    boolean isScrolling = false;
    boolean firstLoad = true;
    private final int maxItems;
    private final int pageLimit;
    private boolean isPendingRefresh;
    private EndOfList endOfList;
    private GetWhatsappAlert whatsappAlert;
    private boolean contactMade;
    private Map<String, String> filterParams;
    private List<DynamicAdsRequiredData> dynamicAds;
    boolean hybridChatAllowed;
    private String contactSource;
    private String lastSearchKey;
    private boolean fromMetroListView;
    private final int loginPopupLimit;
    private int lastFirstPosition;
    private int firstVisiblePosition;
    private int feedbackCount;
    private boolean isFeedbackShown;
    DynamicAdServiceViewDataWrapper dynamicAdWrapper;
    String adTitle;
    boolean hasRecommendations;
    private boolean dialerRedirect;
    int selectedPosition2;
    private String shortlistUrl;
    boolean isHeaderVisible;

    public PropertyListFragment() {
        maxItems = 2;
        pageLimit = 33;
        isPendingRefresh = true;
        endOfList = new EndOfList("");
        whatsappAlert = new GetWhatsappAlert();
        contactMade = true;
        filterParams = new HashMap<>();
        dynamicAds = new ArrayList<>();
        hybridChatAllowed = false;
        contactSource = "list";
        lastSearchKey = "";
        fromMetroListView = false;
        // Read once at construction with a default of 7, so later preference changes do not reach
        // an existing instance.
        loginPopupLimit = AppPreferences.getInt("listingLoginPopupLimit", 7);
        lastFirstPosition = -1;
        firstVisiblePosition = -1;
        feedbackCount = 0;
        isFeedbackShown = false;
        dynamicAdWrapper = null;
        adTitle = "";
        hasRecommendations = false;
        dialerRedirect = false;
        selectedPosition2 = -1;
        shortlistUrl = ApiUrls.shortlistUrl;
        isHeaderVisible = false;
    }

    /**
     * Static helpers below give code in this package access to private members.
     */
    static boolean isEndReached(PropertyListFragment fragment) {
        return fragment.endReached;
    }

    static void refreshList(PropertyListFragment fragment) {
        fragment.refreshContent();
    }

    private void handleVolleyError(VolleyError error) {
        // A null error is ignored; otherwise the message is always tracked and the status code
        // only when a network response exists.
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

    static void updateCountDisplay(PropertyListFragment fragment) {
        fragment.updateResultCount();
    }

    private void trackPropertyClick(PropertyItem item) {
        try {
            // Logged-in users log an add-to-cart event with a one-element JSON array of the ID,
            // e.g. ["123"]; guests log a Lead event.
            if (AppController.getInstance().isLoggedIn) {
                JSONArray array = new JSONArray();
                array.put(item.getPropertyID());
                // 202 maps to "Buy", 203 to "PG", and every other product type to "Rent".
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

    static void loadMoreItems(PropertyListFragment fragment) {
        fragment.loadNextPage();
    }

    private void toggleShortlistAt(int position, String action) {
        // Without a network connection the toggle returns silently, leaving the row unchanged.
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
            return;
        }
        try {
            // Positions past the end of listItems are ignored, which also covers an empty list.
            if (listItems.isEmpty() || position >= listItems.size()) {
                return;
            }
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getString(R.string.processing_request));
            if ("mark".equals(action)) {
                if (AppController.isSyncing) {
                    AppUtilities2.getInstance().trackPropertyAction(propertyItems.get(position).getPropertyID(), propertyItems.get(position).getProductType().getName(), "SHORTLISTED_BY");
                }
                AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_checked");
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_SHORTLIST, "listpage-shortlist-" + AppUtilities2.getListingCategory());
            } else {
                AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_unchecked");
            }
            shortlistUrl = ApiUrls.shortlistUrl;
            // listItems holds mixed row types, so a row here that is not a PropertyItem throws
            // ClassCastException; the outer catch then ends the toggle without a request.
            PropertyItem item = (PropertyItem) listItems.get(position);
            // Builds base + id + "/" + action, e.g. id "P1" with "unmark" gives "...P1/unmark".
            shortlistUrl += item.getPropertyID() + "/" + action;
            // Any action containing "un" clears the flag and anything else sets it, while the
            // analytics branch above matches "mark" exactly.
            if (action.contains("un")) {
                item.setShortListed(false);
            } else {
                item.setShortListed(true);
            }
            // The flag is flipped and the list redrawn before the request is sent, so the row
            // shows the new state without waiting for the server.
            adapter.notifyDataSetChanged();
            String productType = "";

            if (item.getProductType() == PropertyItem.ProductType.RENT ||
                    item.getProductType() == PropertyItem.ProductType.FLATMATE) {
                productType = "rent";
            } else if (item.getProductType() == PropertyItem.ProductType.PG) {
                productType = "pg";
            } else if (item.getProductType() == PropertyItem.ProductType.BUY) {
                productType = "resale";
            }

            // The metro sources are checked in this order and only the first true one tags the
            // URL; if addQueryParameter returns null, the URL is kept without the tag.
            if (fromMetroContinueHighlight) {
                String shortlistGfr = AppUtilities2.getInstance().addQueryParameter(shortlistUrl, "_nbfr", "ContinueMetroSearch_highlight");
                if (shortlistGfr != null) {
                    shortlistUrl = shortlistGfr;
                }
            } else if (fromMetroHighlight) {
                String shortlistGfr = AppUtilities2.getInstance().addQueryParameter(shortlistUrl, "_nbfr", "metro_highlight");
                if (shortlistGfr != null) {
                    shortlistUrl = shortlistGfr;
                }
            } else if (fromMetroContinueList) {
                String shortlistGfr = AppUtilities2.getInstance().addQueryParameter(shortlistUrl, "_nbfr", "ContinueMetroSearch_list");
                if (shortlistGfr != null) {
                    shortlistUrl = shortlistGfr;
                }
            } else if (fromMetroListView) {
                String shortlistGfr = AppUtilities2.getInstance().addQueryParameter(shortlistUrl, "_nbfr", "metro_list_view");
                if (shortlistGfr != null) {
                    shortlistUrl = shortlistGfr;
                }
            } else {
                // A rent or flatmate item gives "...P1/mark?_nbfr=list-rent"; a product type
                // outside the three branches leaves this as "list-".
                shortlistUrl += "?_nbfr=list-" + productType;
            }
            // Appended with "&", so it relies on a query string having been started by one of the
            // branches above.
            if (item.isSpotLight())
                shortlistUrl += "&sptl=" + URLEncoder.encode(item.getSpt_impressions());

            // The request reads its URL through getUrl(), which returns the shortlistUrl field
            // rather than a local copy, so the field must still hold this item's URL when the
            // request reads it.
            new ApiRequestHandler() {
                @Override
                public void onJsonResponse(JSONObject response) {
                    //noop
                }

                @Override
                public void onStringResponse(String response) {
                    try {
                        // The parse only checks that the body is JSON; a non-JSON body lands in
                        // the catch and skips the coach mark.
                        new JSONObject(response);
                        if ("mark".equals(action)) {
                            // The coach mark is offered only after a successful mark, and only
                            // while the preference says it has not been shown.
                            if (!PreferenceHelper.getInstance().getBoolean3("SHORTLIST_COACH_SHOWN", false)) {
                                // This cast assumes the host is a PropertyListingActivity; any
                                // other host throws ClassCastException, which the JSONException
                                // catch does not handle.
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

                        // The dialog is read through the field, so whichever dialog was created
                        // last is the one dismissed.
                        if (getProgressDialog(PropertyListFragment.this) != null && getProgressDialog(PropertyListFragment.this).isShowing())
                            getProgressDialog(PropertyListFragment.this).dismiss();
                        // The toast needs a live, attached activity; after detach the error is
                        // only printed.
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

    static StringListener getApiHelper(PropertyListFragment fragment) {
        return fragment.apiHelper;
    }

    static String getHeaderText(PropertyListFragment fragment) {
        return fragment.getProductTypeName();
    }

    private void toggleShortlist(PropertyItem item, String action) {
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
            return;
        }
        // The dialog is created here; error handlers dismiss it only if it is showing.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.processing_request));
        if ("mark".equals(action)) {
            AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_checked");
        } else {
            AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_unchecked");
        }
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
        // Product type 203 (mapped to PG in trackPropertyClick) always tags the URL as
        // carousel_reco, whatever the item's own type.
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
                    // Unlike toggleShortlistAt, the adapter is updated by property ID only after
                    // the server replies.
                    if (getAdapter(PropertyListFragment.this) != null)
                        getAdapter(PropertyListFragment.this).updateShortlistState(item.getPropertyID(), action);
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
        return fragment.isPendingRefresh;
    }

    static void updateItemState(PropertyListFragment fragment, PropertyItem item, boolean shortlisted) {
        fragment.openShortlistLogin(item, shortlisted);
    }

    private void trackSearchOpen() {
        filterParams.put("flow_type", "Search");
        filterParams.put("search_city", AppPreferences.getSelectedCity().getKeyWithNullCheck());
        filterParams.put("search_type", AppUtilities2.getPropertyTypeSlug());
        List localityList = new ArrayList<LocalityObjForSearch>();
        StringBuilder localityText = new StringBuilder();
        // searchData must be non-null here; every value in the locality map is cast to
        // LocalityObjForSearch.
        for (Object searchItem : searchData.getLocalityMap().values()) {
            localityList.add(((LocalityObjForSearch) searchItem));
        }
        // Joins locality texts with commas, e.g. "A" and "B" give "A,B"; map order decides the
        // order.
        for (int i = 0; i < localityList.size(); i++) {
            if (i == 0) {
                localityText = new StringBuilder(((LocalityObjForSearch) localityList.get(i)).getText());
            } else {
                localityText.append(",");
                localityText.append(((LocalityObjForSearch) localityList.get(i)).getText());
            }
        }
        // With no localities the key is not written, so a value left in filterParams from an
        // earlier call stays in the event.
        if (searchData.getLocalityMap().values().size() > 0) filterParams.put("search_locality", localityText.toString());
        // The static BHK selection wins over the instance getter when both are set.
        if (!TextUtils.isEmpty(AppController.selectedBhkFilter)) {
            filterParams.put("property_bhk_filter", AppController.selectedBhkFilter);
        } else if (!TextUtils.isEmpty(AppController.getInstance().getBhkFilter()))
            filterParams.put("property_bhk_filter", AppController.getInstance().getBhkFilter());
        if (!TextUtils.isEmpty(AppController.getInstance().furnishingFilter))
            filterParams.put("furnishing_filter", AppController.getInstance().furnishingFilter);
        if (!searchData.getPropertyStatus().isEmpty()) {
            // Any status list containing "-1" reports "-1"; every other non-empty list reports
            // "0".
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
        // Sent as the string "true" or "false".
        filterParams.put("builder_project_filter", searchData.isExclusivePropertySelected() + "");
        // Buy searches report the sale price range; every other type reports the rent range.
        if (searchData.getProductType() == PropertyItem.ProductType.BUY) {
            filterParams.put("price_range_filter", searchData.getSale_price());
        } else {
            filterParams.put("price_range_filter", searchData.getRent_property());
        }
        // Product type 202 uses the buy property type when set; otherwise the rent property type
        // is used if present.
        if (AppController.getInstance().productTypeId == 202 && !TextUtils.isEmpty(searchData.getPropType())) {
            filterParams.put("property_apartment_type_filter", searchData.getPropType());
        } else if (!TextUtils.isEmpty(searchData.getPropTypeRent())) {
            filterParams.put("property_apartment_type_filter", searchData.getPropTypeRent());
        }
        if (!TextUtils.isEmpty(searchData.getLeaseType()))
            filterParams.put("preferred_tenants_filter", searchData.getLeaseType());
        filterParams.put("show_lease_filter", searchData.getRentLeaseOnly());
        filterParams.put("property_type", AppUtilities2.getPropertyTypeSlug());
        // Both page-open events carry the same filterParams map.
        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PageOpen, "list_" + AppUtilities2.getListingTypeLabel().toLowerCase(), new HashMap<>(), filterParams);
        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PageOpen, GoogleAnalyticsEventAction.EA_LIST_PAGE_LOAD, new HashMap<>(), filterParams);

    }

    static int getLoginPopupLimit(PropertyListFragment fragment) {
        return fragment.loginPopupLimit;
    }

    static boolean isItemVisible(PropertyListFragment fragment, int index) {
        return fragment.isListingType(index);
    }

    private void trackPropertyEvent(PropertyItem item, String argCategory, String argAction) {
        HashMap<String, String> attributes = new HashMap<>();
        attributes.put("property_id", item.getPropertyID());
        attributes.put("property_bhk", item.getType());
        attributes.put("property_locality", item.getLocality());
        attributes.put("property_city", item.getCity());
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

    private void openSmartSearch(String smartSearchQuery) {
        // The smart search screen is started before the click is tracked.
        HybridGenericActivity.start2(getActivity(), smartSearchQuery);
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_GET_ALERT_CLICK, "open-smart-search-" + AppUtilities2.getListingCategory());
    }

    static boolean hasMorePages(PropertyListFragment fragment) {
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

    private void requestPhotos(PropertyItem item) {
        if (AppController.getInstance().isLoggedIn) {
            // Photo requests are sent only for properties where isOwnerProperty() is false.
            if (!item.isOwnerProperty()) {
                TextView photoRequestTextView = this.photoRequestTextView;
                // Photos were already requested for this property
                if (photoRequestTextView != null && TextUtils.equals(photoRequestTextView.getText(), getString(2131952872))) {
                    return;
                }
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setCancelable(true);
                progressDialog.setMessage("Requesting...");
                progressDialog.show();
                // The dialog is shown before sending, and both the response and error paths
                // dismiss it.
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
                        // When the fragment is attached and the request view exists, the view is
                        // restyled and the method returns; the success toast only shows when that
                        // view is missing or the fragment has detached.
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
                }.sendRequest(1);
            }
        } else if (AppPreferences.isSignupV2()) {
            // Guests are sent to sign-up with the property attached; the result returns to
            // onActivityResult with request code 7.
            Intent intent = new Intent(getActivity(), NBSingleSignUpFlowActivity.class);
            LoginSignupEnum loginEnum = LoginSignupEnum.REQUEST_PHOTOS;
            intent.putExtra("NBLoginSignupEnum", loginEnum);
            // Enum constants are singletons, so setting the label after putExtra still reaches the
            // same constant in this process.
            loginEnum.setLoginGa("ld_search_request_photos_list");
            intent.putExtra("propertyItem", item);
            startActivityForResult(intent, 7);
        } else {
            AppUtilities2.getInstance().openLoginScreen(getActivity());
        }
    }

    static int getLastShortlistIndex(PropertyListFragment fragment) {
        return fragment.lastFirstPosition;
    }

    static void onOpenSmartSearch(PropertyListFragment fragment, String screenUrl) {
        fragment.openSmartSearch(screenUrl);
    }

    private void updateOwnerName(String id, String ownerName) {
        Map<String, PropertyFeedbackItemToAsk> propertyFeedbackItemToAskMap;
        propertyFeedbackItemToAskMap = AppPreferences.getPropertyDataContactedGeofenced();
        // Only owners of properties already in the stored map are updated; unknown IDs are ignored
        // and nothing is saved.
        if (propertyFeedbackItemToAskMap.containsKey(id)) {
            PropertyFeedbackItemToAsk propertyFeedbackItemToAskMap2;
            propertyFeedbackItemToAskMap2 = propertyFeedbackItemToAskMap.get(id);
            propertyFeedbackItemToAskMap2.setPropertyOwnerName(ownerName);
            // The whole map is written back so the changed owner name is persisted.
            propertyFeedbackItemToAskMap.put(id, propertyFeedbackItemToAskMap2);
            AppPreferences.savePropertyDataContactedGeofenced(propertyFeedbackItemToAskMap);
        }
    }

    static int getLastFeedbackIndex(PropertyListFragment fragment) {
        return fragment.firstVisiblePosition;
    }

    static void onRequestPhotos(PropertyListFragment fragment, PropertyItem item) {
        fragment.requestPhotos(item);
    }
}
