package com.selrezo.app.fragments;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.selrezo.app.AppController;
import com.selrezo.app.activities.PropertyListingActivity;
import com.selrezo.app.models.BannerPager;
import com.selrezo.app.models.CommuteApiResponse;
import com.selrezo.app.models.DynamicAdServiceViewData;
import com.selrezo.app.models.DynamicAdServiceViewDataWrapper;
import com.selrezo.app.models.EndOfList;
import com.selrezo.app.models.GetWhatsappAlert;
import com.selrezo.app.models.LocalityObjForSearch;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertySearchData;
import com.selrezo.app.models.ScheduleVisitComponent;
import com.selrezo.app.models.UserProfileLiteResponse;
import com.selrezo.app.models.dynamic_ads.AdditionalData;
import com.selrezo.app.models.dynamic_ads.AdsData;
import com.selrezo.app.models.dynamic_ads.ComponentData;
import com.selrezo.app.models.dynamic_ads.Data;
import com.selrezo.app.models.dynamic_ads.DynamicAdsModel;
import com.selrezo.app.models.dynamic_ads.DynamicAdsRequiredData;
import com.selrezo.app.newnobroker.propertydetails.PropertyInDetailViewModel;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.custom_views.ScrollAwareRecyclerView;

import callbacks2.IndexEventListener;
import callbacks2.LoadListener;
import callbacks2.Resource;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropertyListFragment extends BaseFragment {

    // ─── Core: Views and listeners ────────────────────────────────────────────
    private ScrollAwareRecyclerView recyclerView;
    TextView emptySubtitle;
    private Resource apiHelper;
    private IndexEventListener eventListener;
    private EndOfList endOfList;
    private LoadListener listPresenter;
    private PropertyInDetailViewModel detailViewModel;

    // ─── Core: Data Lists ─────────────────────────────────────────────────────
    List<PropertyItem>   propertyItems = new ArrayList<>();
    List<Object>         listItems     = new LinkedList<>();

    // ─── Core: Pagination ─────────────────────────────────────────────────────
    private boolean hasMoreItems  = false;
    private boolean canLoad       = true;
    private boolean isEndReached  = false;

    int pageNumber    = 1;
    int lastVisibleIndex = 0;
    int failedCount      = 0;

    public boolean isBusy = false;


    // ─── Refresh / Load state ─────────────────────────────────────────────────
    private boolean isRefreshing     = false;
    boolean isLoading          = false;

    // ─── Search config ────────────────────────────────────────────────────────
    private PropertySearchData searchData;
    private String lastSearchKey;
    private String searchUrl;

    private boolean appendMode;

    String filterQuery;
    private String  pageParam      = "&pageNo=";
    public String  extraParams     = "";

    // ─── Misc ─────────────────────────────────────────────────────────────────
    private int  itemCount         = 0;
    private int  firstVisiblePosition;
    private int  lastScrolledPosition;
    private boolean listLoaded;
    private final int maxItems;
    private final int initialPageSize;

    public static Set<String> pendingIds = new HashSet<>();

    private GetWhatsappAlert whatsappAlert;
    DynamicAdServiceViewDataWrapper dynamicAdWrapper;
    boolean hasRecommendations;
    int scrollOffset;

    // ==========================================================================
    // API LOAD
    // ==========================================================================

    private void fetchProperties(CommuteApiResponse commuteApiResponse,
                                 UserProfileLiteResponse userProfileLiteResponse) {

        // Guest users past the first page whose last response reported no more items get no
        // further request: the listener is told with 101, and the load is marked complete half a
        // second later.
        if (!hasMoreItems && pageNumber > 1 && !AppPreferences.isLoggedIn()) {
            eventListener.onIndex(101);
            // The no-argument Handler posts to the calling thread's Looper, so this must run on a
            // thread that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PropertyListFragment.setLoadCompleted(PropertyListFragment.this, true);
                }
            },500L);

            return;
        }


        // Both flags are reset before the URL is built, so a later page can be asked for while
        // this one is in flight.
        isBusy = false;
        canLoad = true;

        // Build URL
        if (pageNumber == 1) {
            // The first page adds the page token to the base URL, e.g. "&pageNo=1". Later pages
            // find that token by its exact text and rewrite it.
            searchUrl = searchUrl + pageParam + pageNumber;
            trackSearchOpen();
            if (appendMode) {
                searchUrl = searchUrl + "&isMetro=true";
                // In append mode a non-null host activity is cast to PropertyListingActivity, so
                // the fragment must live in that activity.
                if (getActivity() != null && ((PropertyListingActivity) getActivity()).listNeedsRefresh) {
                    String updated = AppUtilities2.getInstance().addQueryParameter(
                            searchUrl, "_nbfr", "metro_list_filter_search");
                    // A null result from addQueryParameter keeps the URL as it was.
                    if (updated != null) searchUrl = updated;
                }
            }

            // Append localities
            StringBuilder localityBuilder = new StringBuilder();
            // Locality names are joined with commas and the trailing comma is cut, e.g. "A,B,"
            // becomes "A,B". With no localities the parameter is left out.
            for (LocalityObjForSearch obj : searchData.getLocalityMap().values()) {
                localityBuilder.append(obj.getText()).append(",");
            }
            String localities = localityBuilder.toString();
            if (!localities.isEmpty()) {
                localities = localities.substring(0, localities.length() - 1);
                searchUrl += "&locality=" + URLEncoder.encode(localities);
            }
        } else {
            if (lastSearchKey == null || lastSearchKey.isEmpty()) {
                // Page N expects the URL to still hold page N-1's token. For page 3, "&pageNo=2"
                // becomes "&pageNo=3". If that token is absent, the URL is unchanged.
                searchUrl = searchUrl.replace(pageParam + (pageNumber - 1),
                        pageParam + pageNumber);
            } else {
                // A non-empty last search key sends the request back to page 1 and resets the
                // counter to match.
                searchUrl = searchUrl.replace(pageParam + pageNumber, pageParam + "1");
                pageNumber = 1;
            }
        }

        saveLastSearches();
        // Cleared before each request. It only gets a value again from "total_count" in a
        // successful response.
        itemCount = 0;

        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject responseObject) {
                try {
                    // optString gives "" for a missing key, so a response with no "version" is
                    // read from "status", and any other from "status_code".
                    int statusCode = TextUtils.isEmpty(responseObject.optString("version"))
                            ? responseObject.optInt("status")
                            : responseObject.optInt("status_code");

                    if (statusCode == 200) {
                        if (PropertyListFragment.getLastSearchText(PropertyListFragment.this) != null
                                && !PropertyListFragment.getLastSearchText(PropertyListFragment.this).isEmpty()) {
                            // With a search text set, earlier rows are dropped so the new results
                            // replace the list instead of adding to it.
                            listItems.clear();
                        }

                        JSONObject metaData = responseObject.optJSONObject("otherParams");
                        if (metaData != null) {
                            metaData.optJSONArray("projects");
                            // itemCount holds the server's total across all pages, not the size of
                            // this page.
                            PropertyListFragment.setTotalCount(PropertyListFragment.this, metaData.optInt("total_count"));

                            if (pageNumber == 1 && isVisible() && AppPreferences.isLoggedIn()
                                    && AppController.getInstance().listingType == 201) {
                                PropertyListFragment.refreshHeaderData(PropertyListFragment.this);
                            }

                            if (pageNumber == 1) {
                                // Counts below 2 use the singular, so both 0 and 1 read "matching
                                // property found".
                                String resultsLabel = PropertyListFragment.getItemCount(PropertyListFragment.this) < 2
                                        ? PropertyListFragment.getItemCount(PropertyListFragment.this) + " matching property found"
                                        : PropertyListFragment.getItemCount(PropertyListFragment.this) + " matching properties found";
                                AppUtilities2.getInstance().showToast(
                                        resultsLabel, getActivity(), 112);
                            }

                            String topIds = metaData.optString("topPropertyId");
                            if (!TextUtils.isEmpty(topIds)) {
                                String[] idsArray = topIds.split(",");
                                // The static set is replaced whole, and only when the server sends
                                // ids. Otherwise the previous set stays for every instance.
                                // "a,b,a" gives {"a","b"}.
                                pendingIds = new HashSet<>(Arrays.asList(idsArray));
                            }
                        }

                        JSONArray propertiesArray = responseObject.optJSONArray("data");
                        if (propertiesArray != null) {

                            if (AppPreferences.shouldShowWhatsappAlert()) {
                                PropertyListFragment.appendItems(PropertyListFragment.this, listItems);
                            }
                            JSONArray resultIds = new JSONArray();
                            for (int i = 0; i < propertiesArray.length(); i++) {
                                JSONObject propertyJson = propertiesArray.optJSONObject(i);
                                // Null entries are skipped but still use up their index, so serial
                                // numbers can have gaps.
                                if (propertyJson == null) continue;

                                PropertyItem propertyItem = AppUtilities2.parsePropertyItem(propertyJson);
                                if (commuteApiResponse != null && commuteApiResponse.getPlaceDetail() != null) {
                                    propertyItem.setCommute(AppUtilities.distanceKm(
                                            propertyItem.getLatitude(), propertyItem.getLongitude(),
                                            commuteApiResponse.getPlaceDetail().getLatitude(),
                                            commuteApiResponse.getPlaceDetail().getLongitude()));
                                    propertyItem.setCommuteType(commuteApiResponse.getCommuteType());
                                }

                                if (userProfileLiteResponse != null
                                        && userProfileLiteResponse.getResponseBody() != null
                                        && userProfileLiteResponse.getResponseBody().getNotes() != null
                                        && userProfileLiteResponse.getResponseBody().getNotes().contains(propertyItem.getPropertyID())) {
                                    propertyItem.setHasNotes(true);
                                }

                                propertyItem.setPagenumber(pageNumber);
                                propertyItem.setIsFromPropertyMainPage(true);

                                // The serial number is the position within this page's array and
                                // starts again at 0 on every page.
                                propertyItem.setSerialNumber(i);
                                addDynamicAds(propertyItem);

                                // The banner is added at most once per page, on the third array
                                // entry, and only if that entry is not null.
                                if(i == 2 && AppController.getInstance().showBannerPager){
                                    BannerPager bannerPager = new BannerPager("");
                                    listItems.add(bannerPager);
                                }
                                resultIds.put(propertyItem.getPropertyID());
                            }
                            // 202 maps to "Buy", 203 to "PG", and any other listing type to
                            // "Rent".
                            String productLabel = AppController.getInstance().listingType == 202 ? "Buy"
                                    : (AppController.getInstance().listingType == 203 ? "PG" : "Rent");

                            if (pageNumber == 1) {
                                AppUtilities2.logSearchEvent("product_group", productLabel,
                                        AppUtilities2.buildSearchTitle(), resultIds.toString());
                            }
                        }

                        // Handle single-result / empty-result states
                        if (PropertyListFragment.getItemCount(PropertyListFragment.this) == 1
                                && AppController.getInstance().endOfListOnSingleResult) {
                            PropertyListFragment.processListItems(PropertyListFragment.this, listItems);
                        }
                        if (PropertyListFragment.getItemCount(PropertyListFragment.this) == 0) {

                            PropertyListFragment.applyMidSearchState(PropertyListFragment.this);
                            PropertyListFragment.processListItems(PropertyListFragment.this, listItems);
                        }

                        // The response arrives asynchronously. The host may be gone by then, and
                        // getString needs an attached fragment.
                        if ( getActivity() != null && isAdded()) {
                            PropertyListFragment.invokeShowList(PropertyListFragment.this);
                            if (PropertyListFragment.getSearchData(PropertyListFragment.this).getProductType() == PropertyItem.ProductType.RENT
                                    && (PropertyListFragment.getSearchData(PropertyListFragment.this).getScheduleVisitPropertyFilter() ||
                                    AppController.isOnline)
                                    && getActivity() instanceof PropertyListingActivity
                                    && !((PropertyListingActivity) getActivity()).fromQuickLinks) {
                                ScheduleVisitComponent visitComponent;
                                // The prompt text depends on whether propertyItems is empty. The
                                // row is inserted at index 0 so it stays at the head of the list.
                                if (propertyItems.isEmpty()) {
                                    visitComponent = new ScheduleVisitComponent(Boolean.TRUE, "Book a property visit before anyone else does!");
                                } else {
                                    visitComponent = new ScheduleVisitComponent(Boolean.FALSE, "Showing all properties where owner is hosting a visit");
                                }
                                listItems.add(0, visitComponent);
                            }

                            if (pageNumber == 1) {
                                PropertyListFragment.getRecyclerView(PropertyListFragment.this).u1(0);
                            }
                        }

                    } else if (statusCode == 501) {
                        // Retry as a radius search around the selected place
                        if (AppController.getInstance().listingType == 202) {
                            // Listing type 202 uses the sale URL. Types other than 201 and 204 use
                            // the PG URL. 201 and 204 use the plain point URL.
                            PropertyListFragment.setSearchUrl(PropertyListFragment.this, ApiUrls.salePointFilterUrl);
                        } else if (AppController.getInstance().listingType != 201
                                && AppController.getInstance().listingType != 204) {
                            PropertyListFragment.setSearchUrl(PropertyListFragment.this, ApiUrls.pgPointFilterUrl);
                        } else {
                            PropertyListFragment.setSearchUrl(PropertyListFragment.this, ApiUrls.pointFilterUrl);
                        }
                        // Each setSearchUrl call replaces searchUrl outright. The value kept is
                        // whatever the last call builds, ending with "&nbPlace=".
                        PropertyListFragment.setSearchUrl(PropertyListFragment.this,
                                PropertyListFragment.getSessionId(PropertyListFragment.this) + extraParams + "&radius=2");
                        PropertyListFragment.setSearchUrl(PropertyListFragment.this,
                                PropertyListFragment.getSessionId(PropertyListFragment.this) + "&nbPlace=" + AppController.getInstance().nbPlace);
                        // The retry is started through the detail view model, not by calling this
                        // method again.
                        PropertyListFragment.getDetailViewModel(PropertyListFragment.this).loadPropertyDetails();

                    } else {
                        if ( getActivity() != null && isAdded()) {
                            AppController.addToPendingSearches("something_went_wrong code running 1");
                            PropertyListFragment.invokeShowErrorState(PropertyListFragment.this, getString(2131953133), 2131232977);
                        }
                    }

                    // First-page post-processing
                    if (pageNumber == 1) {
                        int listingExp = AppController.getInstance().listingType;
                        // The carousel only counts as landing when exactly one listing activity
                        // instance is alive.
                        boolean isLanding = (getActivity() instanceof PropertyListingActivity
                                && PropertyListingActivity.activeInstanceCount == 1);
                        boolean carouselAllowed = AppPreferences.getConfiguration().getListingCarouseEnable();

                        // The carousel needs listing type 201 or 202, a landing screen and the
                        // remote config flag. Only type 202 also refreshes it.
                        if ((listingExp == 202
                                || listingExp == 201) && isLanding && carouselAllowed) {
                            PropertyListFragment.loadListingCarousel(PropertyListFragment.this);
                            PropertyListFragment.loadMoreItems(PropertyListFragment.this);
                            if (listingExp == 202) {
                                PropertyListFragment.refreshCarousel(PropertyListFragment.this);
                            }
                        }

                        if (AppController.getInstance().recommendationsEnabled) {
                            PropertyListFragment.invokeSetSearchType(PropertyListFragment.this);
                            if (AppPreferences.getConfiguration().isRecCarouselShow()) {
                                PropertyListFragment.runPendingAction(PropertyListFragment.this);
                            }
                        }

                        // The presenter is optional and is told only once the first page is
                        // handled.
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
                // A latitude of exactly 0.0 counts as unknown, and "u_l_l" is then sent empty.
                if (AppController.getInstance().userLatitude == 0.0) {
                    // The "&rent=0,500000" range is stripped before sending.
                    // "...&rent=0,500000&x=1" goes out as "...&x=1&u_l_l=lat,lng".
                    if (PropertyListFragment.getSessionId(PropertyListFragment.this).contains("&rent=0,500000")) {
                        return PropertyListFragment.getSessionId(PropertyListFragment.this).replace("&rent=0,500000", "") + "&u_l_l=";
                    }
                    return PropertyListFragment.getSessionId(PropertyListFragment.this) + "&u_l_l=";
                }
                if (PropertyListFragment.getSessionId(PropertyListFragment.this).contains("&rent=0,500000")) {
                    return PropertyListFragment.getSessionId(PropertyListFragment.this).replace("&rent=0,500000", "")
                            + "&u_l_l=" + AppController.getInstance().userLatitude
                            + "," + AppController.getInstance().userLongitude;
                }
                return PropertyListFragment.getSessionId(PropertyListFragment.this) + "&u_l_l=" + AppController.getInstance().userLatitude
                        + "," + AppController.getInstance().userLongitude;
            }

            @Override
            public void onError(VolleyError error) {
                // handleError runs first on every failure, before the message is inspected.
                PropertyListFragment.handleError(PropertyListFragment.this, error);
                try {
                    // A DNS lookup failure shows the no-results view. A null or any other message
                    // shows the generic error state.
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

    /**
     * Used for the server-reported total. It overwrites the value and does no checking.
     */
    static void setTotalCount(PropertyListFragment fragment, int totalCount) {
        fragment.itemCount = totalCount;
    }

    /**
     * Loads the ad definitions for the list. A carousel becomes a single wrapper, and every other
     * ad type adds one entry to the dynamic ads list.
     */
    private void fetchDynamicAds() {

        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject responseObject) {

            }

            @Override
            public void onStringResponse(String string) {
                try {
                    // The list is refreshed before parsing. It refreshes even when the body is
                    // empty or fails to parse, and onError refreshes too.
                    refreshList();
                    DynamicAdsModel dynamicAdsModel = new Gson().fromJson(string, new TypeToken<DynamicAdsModel>() {}.getType());

                    // An empty data list ends the handler with no ads added.
                    if(dynamicAdsModel.getData().isEmpty()) return;
                    for(int i = 0; i < dynamicAdsModel.getData().size(); i++){
                        Data data = dynamicAdsModel.getData().get(i);
                        // A null entry stops the whole loop, so later entries are never read.
                        if(data == null) return;
                        if(data.getAdsData().isEmpty()) continue;

                        if(data.getAdType().equalsIgnoreCase("Custom_Carousel")){

                            boolean isVisited = data.isRepeating();
                            String adName = data.getName();
                            int adPriority;
                            try {
                                // The repeating number becomes the priority. It falls back to 1
                                // when it is missing or not an integer.
                                adPriority = Integer.parseInt(data.getRepeatingNumber() != null ? data.getRepeatingNumber() : "1");
                            } catch (Exception ex) {
                                CrashLogger.logException(ex);
                                adPriority = 1;
                            }
                            String adId = data.get_id();

                            boolean autoPlay = false;
                            // The defaults are no autoplay and a duration of 4. Top-level
                            // additional data overrides them first.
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
                                // These variables are shared across the loop. Per-ad values
                                // override the top-level ones, so the last ad that sets them
                                // decides the wrapper's settings.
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

                                String adGaction = adsData.getGaCategory() != null ? adsData.getGaCategory() : "";
                                String adGaCategory = adsData.getGaAction() != null ? adsData.getGaAction() : "";

                                if(componentDataList != null && componentDataList.size() > 0){
                                    int percentWidth = 0;

                                    // The top-level card width wins. The per-ad width is used only
                                    // if the top-level value is missing, empty or not all digits.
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

                                    // Only the first component is used. Cards with width 0 are
                                    // dropped.
                                    ComponentData componentData = componentDataList.get(0);
                                    if(componentData != null && percentWidth != 0){
                                        DynamicAdServiceViewData dynamicAdServiceViewData = new DynamicAdServiceViewData(percentWidth,
                                                                componentData.getUrl() != null ? componentData.getUrl() : "",
                                                                componentData.getLink() != null ? componentData.getLink() : "", null, adGaction, adGaCategory, adName, subAdname, subAdId, adId);

                                                        adServiceViewDataList.add(dynamicAdServiceViewData);
                                    }
                                }
                            }
                            // The wrapper is set only when at least one card survived. A later
                            // carousel entry replaces an earlier one.
                            if(adServiceViewDataList.size() > 0) {

                                DynamicAdServiceViewDataWrapper dynamicAdServiceViewDataWrapper = new DynamicAdServiceViewDataWrapper(data.getAdType(), adPriority, autoPlay, isVisited, autoScrollDuration, adServiceViewDataList);

                                dynamicAdWrapper = dynamicAdServiceViewDataWrapper;
                            }
                        }
                        else {
                            // Other ad types use only the first ad and its first component. A
                            // failure while building one is logged, and the loop moves on.
                            AdsData adsData = data.getAdsData().get(0);
                            if(adsData.getComponentData().size() > 0) {

                                try {
                                    ComponentData componentData = adsData.getComponentData().get(0);

                                    DynamicAdsRequiredData adsData2 = new DynamicAdsRequiredData(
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
                                    PropertyListFragment.getDynamicAds(PropertyListFragment.this).add(adsData2);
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
                // "entityid" is sent only for a logged-in user.
                if (AppPreferences.isLoggedIn()) {
                    url = ApiUrls.contextListingDetailsUrl + "&entityid=" + AppPreferences.getUserId() + "&src=Mobile&propertyType=" + AppUtilities2.getListingTypeKey() + "&version=7.1.38";
                } else {
                    url = ApiUrls.contextListingDetailsUrl + "&src=Mobile&propertyType=" + AppUtilities2.getListingTypeKey() + "&version=7.1.38";

                }

                // city param
                if(PropertyListFragment.getSearchData(PropertyListFragment.this) != null){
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

    private void fetchPlanAd() {
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject responseObject) {

            }

            @Override
            public void onStringResponse(String string) {
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // getString throws when "statusCode" is missing. That exception is caught
                    // below. The comparison is done on text, so "200" must arrive as a string
                    // match.
                    if (jsonObject.getString("statusCode").equalsIgnoreCase("200")) {
                        JSONObject jsonData = jsonObject.optJSONObject("responseBody").optJSONObject("data");
                        // The plan ad is shown only when "showPlanAd" is present and true.
                        if (jsonData.has("showPlanAd") && jsonData.optBoolean("showPlanAd")) {
                            PropertyListFragment.getAdapter(PropertyListFragment.this).showPlanAd();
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

    /**
     * Adds the end-of-list marker through addEndOfList.
     */
    static void processListItems(PropertyListFragment fragment, List listItems) {
        fragment.addEndOfList(listItems);
    }

}
