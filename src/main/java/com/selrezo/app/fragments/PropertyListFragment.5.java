package com.selrezo.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import com.android.volley.VolleyError;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.PropertyInDetailActivity;
import com.selrezo.app.adapters.PropertyListAdapter4;
import com.selrezo.app.models.EndOfList;
import com.selrezo.app.models.GetWhatsappAlert;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.HighRentPropertiesItem;
import com.selrezo.app.models.HighRentPropertyItem;
import com.selrezo.app.models.NearbyProperties;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.RecPropertyItem;
import com.selrezo.app.models.RecommendationPropertiesItem;
import com.selrezo.app.newnobroker.propertydetails.PropertyInDetailViewModel;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.custom_views.ScrollAwareRecyclerView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists properties for the current search. propertyItems holds parsed properties, while listItems
 * mixes them with the nearby header, high-rent carousel, recommendation block and end-of-list
 * marker in display order.
 */
public class PropertyListFragment extends BaseFragment {

    private ScrollAwareRecyclerView recyclerView;
    private PropertyListAdapter4 adapter;

    /**
     * Static, so it is shared by every instance and outlives any single fragment.
     */
    public static Set<String> pendingIds = new HashSet<>();
    private PropertyInDetailViewModel detailViewModel;
    int selectedPosition2;
    String adTitle;
    private GetWhatsappAlert whatsappAlert;

    /**
     * Source data
     */
    List<PropertyItem> propertyItems = new ArrayList<>();
    /**
     * List items for displaying in the list.
     */
    List<Object> listItems = new LinkedList<>();
    private boolean appendMode;
    RelativeLayout emptyView;
    TextView emptySubtitle;
    boolean hasRecommendations;
    private String budgetRangeText;
    private String lastSearchKey;
    private boolean isRefreshing = false;

    /**
     * pageNumber starts at 1 and tags inserted blocks; itemCounter starts at 0 and is the page
     * actually requested.
     */
    int pageNumber = 1;
    int itemCounter = 0;
    boolean isLoading = false;
    public boolean isBusy = false;
    boolean isHeaderVisible;
    public boolean hasMorePages = false;
    private boolean hasMoreItems = false;
    private String pageParam = "&pageNo=";
    /**
     * Appended unchanged to both the nearby and budget URLs, and the budget splice searches it for
     * the price or rent key.
     */
    public String extraParams = "";
    String filterQuery;
    String pageTitle;

    private int feedbackCount;

    boolean hybridChatAllowed;

    /**
     * Set once a carousel property's details screen is opened with a request code.
     */
    boolean awaitingShortlistResult = false;
    private EndOfList endOfList;

    private void fetchHighRentProperties() {

        String propertyType = getProductTypeName();

        // With no product type name nothing is requested and applyMidSearchState is not called
        // either.
        if (propertyType.isEmpty()) return;
        ApiRequestHandler jsonObjReq = new ApiRequestHandler() {

            @Override
            public void onStringResponse(String response) {
            }

            @Override
            public void onJsonResponse(JSONObject response) {
                try {

                    // This endpoint reports status under "statusCode", unlike the other calls
                    // here, which read "status_code".
                    if (response.optInt("statusCode") == 200) {
                        JSONObject responseBody = response.optJSONObject("responseBody");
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

                            // The carousel is added only with at least 3 properties; with fewer,
                            // nothing is added and initialization is not marked.
                            if (!highRentPropertyItemList.isEmpty() && highRentPropertyItemList.size() >= 3) {
                                PropertyListFragment.setInitialized(PropertyListFragment.this, true);
                                HighRentPropertiesItem highRentPropertiesItem = new HighRentPropertiesItem(highRentPropertyItemList);
                                highRentPropertiesItem.setPageNumber(pageNumber);
                                // The carousel is tagged with the count of properties loaded at
                                // that moment and is appended after the current list items.
                                highRentPropertiesItem.setSerialNumber(propertyItems.size());
                                listItems.add(highRentPropertiesItem);
                            }
                        }
                    }

                    // applyMidSearchState runs on every outcome (success, non-200, parse exception
                    // and network error), so the screen leaves its mid-search wait whatever the
                    // server does.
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

                // The path segment comes from getHeaderText, not from the name checked above.
                String propertyTypeName = PropertyListFragment.getHeaderText(PropertyListFragment.this);

                String BUDGET =
                        "nb/api/v4/multi/property/{propertyType}/higher/budget".replace("{propertyType}", propertyTypeName);

                String URL = "https://www.listings.example/" + BUDGET + extraParams;

                String key = "&price=";
                int skip = 6;

                // Buy (202) carries its budget as "&price=", every other product type as "&rent=";
                // skip is the key length minus one, so the two must change together.
                if (AppController.getInstance().productType != 202) {
                    key = "&rent=";
                    skip = 5;
                }

                if (PropertyListFragment.getLastSearchText(PropertyListFragment.this) != null
                        && !PropertyListFragment.getLastSearchText(PropertyListFragment.this).isEmpty()) {

                    // Worked splice: the URL must already contain the key, which only extraParams
                    // can supply. With "&rent=20000&y=2", indexOf points at '&' and skip 5 lands
                    // on '='; endIndex stops at the next '&', and the increment below moves past
                    // '=', giving "&rent=<last search>&y=2". For "&price=" (length 7) skip 6 also
                    // lands on '='. If the key is absent, indexOf gives -1 and the splice lands at
                    // a fixed offset from the start.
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

    static void invokeUpdateListItems(PropertyListFragment fragment, List list) {
        fragment.updateListItems(list);
    }

    private void fetchPropertyPage() {
        // During a mid-search no page is requested; the end-of-list marker goes in only when more
        // than one property is already shown, and hasMorePages is cleared so paging stops.
        if (AppController.getInstance().isMidSearch) {
            if (propertyItems.size() > 1) {
                addEndOfList(listItems);
                adapter.notifyDataSetChanged();
            }
            hasMorePages = false;
            return;
        }
        // isBusy is only set when a page comes back with count 0, so after an empty page no
        // further page is requested until something clears it.
        if (isBusy) return;
        adTitle = ApiUrls.nearbyMultiPropertyUrl.replace("@propertyType", AppUtilities2.getInstance().getListingTypeString());
        adTitle = adTitle + extraParams;
        adTitle = adTitle + "&city=" + AppPreferences.getSelectedCity().getName().toLowerCase();
        pageParam = "&pageNo=";
        // The page sent is itemCounter, not pageNumber, so the two counters can differ.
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
                        emptyView.setVisibility(View.GONE);
                        JSONObject otherParams = response.optJSONObject("otherParams");
                        JSONArray jsonArray = response.optJSONArray("data");
                        // The nearby header goes in at most once: isLoading flips on the first
                        // response with a non-zero count, even when no header was added because
                        // the search data was null.
                        if (!isLoading) {
                            if (otherParams.optInt("count") > 0) {
                                NearbyProperties nearbyPropertiesItem = new NearbyProperties("");
                                nearbyPropertiesItem.setPageNumber(pageNumber);
                                nearbyPropertiesItem.setSerialNumber(propertyItems.size());
                                if (PropertyListFragment.getSearchData(PropertyListFragment.this) != null) {

                                    if (PropertyListFragment.getSearchData(PropertyListFragment.this).getProductType() == PropertyItem.ProductType.RENT &&
                                            (PropertyListFragment.getSearchData(PropertyListFragment.this).getScheduleVisitPropertyFilter() || AppController.isOnline)) {

                                        // For rent searches with the schedule-visit filter, or
                                        // when online, the header is added only once properties
                                        // are already listed, so an empty list never starts with
                                        // it.
                                        if (propertyItems == null || !propertyItems.isEmpty())
                                            listItems.add(nearbyPropertiesItem);
                                    } else
                                        listItems.add(nearbyPropertiesItem);
                                }

                                isLoading = true;
                            }
                        }

                        if (jsonArray != null) {

                            // count 0 marks the end: further requests stop and ads are turned off;
                            // any other count turns ads on and marks the load completed.
                            if (otherParams.optInt("count") == 0) {
                                isBusy = true;
                                PropertyListFragment.setShowAds(PropertyListFragment.this, false);
                            } else {
                                isBusy = false;
                                PropertyListFragment.setShowAds(PropertyListFragment.this, true);
                                PropertyListFragment.setLoadCompleted(PropertyListFragment.this, true);
                            }

                            // At most 20 items per page are read: 25 entries gives 20, 12 entries
                            // gives 12, exactly 20 gives 20.
                            for (int i = 0; i < (jsonArray.length() < (20 + 1) ? jsonArray.length() : 20); i++) {
                                JSONObject jsonProperty = jsonArray.optJSONObject(i);
                                if (jsonProperty != null) {
                                    PropertyItem propertyItem = AppUtilities2.parsePropertyItem(jsonProperty);
                                    PropertyInDetailViewModel viewModel = PropertyListFragment.getDetailViewModel(PropertyListFragment.this);
                                    // Commute distance and type are set only when the whole chain
                                    // up to the place detail exists; otherwise the item keeps
                                    // whatever the parser gave it.
                                    if (viewModel.getListingData() != null && viewModel.getListingData().getValue() != null
                                            && viewModel.getListingData().getValue().getCommuteApiResponse() != null
                                            && viewModel.getListingData().getValue().getCommuteApiResponse().getPlaceDetail() != null) {
                                        propertyItem.setCommute(
                                                AppUtilities.distanceKm(propertyItem.getLatitude(), propertyItem.getLongitude(),
                                                        viewModel.getListingData().getValue().getCommuteApiResponse().getPlaceDetail().getLatitude(),
                                                        viewModel.getListingData().getValue().getCommuteApiResponse().getPlaceDetail().getLongitude()));

                                        propertyItem.setCommuteType(viewModel.getListingData().getValue().getCommuteApiResponse().getCommuteType().toLowerCase());
                                    }
                                    if (propertyItem != null) {
                                        // Page number is itemCounter and serial number is the
                                        // index within this page, so an item's identity is (page,
                                        // index).
                                        Log.d("jdoe", "onResponseJsonObject: setPagenumber: " + itemCounter + " setSerialNumber " + i);
                                        propertyItem.setPagenumber(itemCounter);
                                        propertyItem.setSerialNumber(i);
                                        propertyItem.setIsFromPropertyMainPage(true);
                                        addDynamicAds(propertyItem);
                                    }
                                }
                            }
                            // Items are only post-processed here on the final, empty page;
                            // non-empty pages rely on addDynamicAds and showList.
                            if (isBusy)
                                PropertyListFragment.processListItems(PropertyListFragment.this, PropertyListFragment.this.listItems);
                        }
                        // showList only runs while the fragment is still attached, since the
                        // response can arrive after it is detached.
                        if (getActivity() != null && isAdded()) {
                            PropertyListFragment.invokeShowList(PropertyListFragment.this);
                        }
                    } else {
                        // A non-200 status still post-processes and redraws the current items so
                        // the list does not stay half built.
                        PropertyListFragment.processListItems(PropertyListFragment.this, PropertyListFragment.this.listItems);
                        PropertyListFragment.getAdapter(PropertyListFragment.this).notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            // A network error only logs; isBusy and isLoading are unchanged, so the next call
            // retries the same page.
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
        fragment.contactOwner(item);
    }

    private void handleHighRentAction(HighRentPropertyItem highRentItem, String action, View view) {

        String url;
        // The detail endpoint follows the global product type: 202 sale, 203 PG, anything else the
        // default property endpoint.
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
                // The progress dialog is dismissed on both success and error, and only if it is
                // still showing.
                if (PropertyListFragment.getProgressDialog(PropertyListFragment.this) != null
                        && PropertyListFragment.getProgressDialog(PropertyListFragment.this).isShowing()) {
                    PropertyListFragment.getProgressDialog(PropertyListFragment.this).dismiss();
                }
                JSONObject data = response.optJSONObject("data");
                if (data != null) {
                    PropertyItem propertyItem = AppUtilities2.parsePropertyItem(data);

                    if (propertyItem != null) {
                        // Action strings are matched exactly; anything other than "Contact_Owner"
                        // or "Open_Details" is treated as a shortlist toggle.
                        if (action.equals("Contact_Owner")) {
                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_HIGH_RENT_CAROUSEL, GoogleAnalyticsEventAction.EA_CONTACTED_HIGH_RENT_PROPERTY + propertyItem.getProductType());
                            PropertyListFragment.invokeContactOwner(PropertyListFragment.this, propertyItem);
                        } else if (action.equals("Open_Details")) {
                            Intent intentForDetails = new Intent(getActivity(), PropertyInDetailActivity.class);
                            Bundle extras = new Bundle();
                            extras.putString("propertyId", propertyItem.getPropertyID());
                            extras.putString("baseType", propertyItem.getProductType().toString());
                            extras.putBoolean("isCarouselProperty", true);

                            // The metro flags go straight on the intent, while the bundle below is
                            // merged in afterwards with putExtras.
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
                            ActivityOptionsCompat options1 = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pair);
                            // Request code 2 opens details for a carousel property; the flag
                            // records that its result is still awaited.
                            startActivityForResult(intentForDetails, 2, options1.toBundle());
                            awaitingShortlistResult = true;
                        } else {
                            // A click is tracked only when the property is about to be
                            // shortlisted, not when it is removed.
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
                                    // The carousel entry is flipped locally along with the toggle
                                    // callback, so the card shows the new state without a reload.
                                    highRentItem.setShortlisted(false);
                                    PropertyListFragment.onShortlistToggled(PropertyListFragment.this, propertyItem, "unmark");
                                    userData.put("shortList", "unmark");
                                } else {
                                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_HIGH_RENT_CAROUSEL, GoogleAnalyticsEventAction.EA_UNSHORTLISTED_HIGH_RENT_PROPERTY + propertyItem.getProductType());
                                    highRentItem.setShortlisted(true);
                                    PropertyListFragment.onShortlistToggled(PropertyListFragment.this, propertyItem, "mark");
                                    userData.put("shortList", "mark");
                                }
                                // Only Buy (202) reports "Buy"; every other product type, PG
                                // included, reports "Rent".
                                if (AppController.getInstance().productType == 202) {
                                    userData.put("searchType", "Buy");
                                } else {
                                    userData.put("searchType", "Rent");
                                }
                                AppUtilities2.getInstance().sendLocalyticsEvent("ShortListed", userData);
                            } else {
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

    static void invokeProcessPropertyItem(PropertyListFragment fragment, PropertyItem item) {
        fragment.processPropertyItem(item);
    }

    private void handleRecommendationAction(RecPropertyItem recProperty, String action) {

        String url;
        // Here the endpoint follows the recommendation's own type, compared case-insensitively;
        // RENT uses the alternate endpoint and unknown types fall back to the default.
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
                        // There is no details branch here: anything other than "Contact_Owner"
                        // toggles the shortlist.
                        if (action.equals("Contact_Owner")) {
                            PropertyListFragment.invokeContactOwner(PropertyListFragment.this, propertyItem);
                        } else {
                            if (!propertyItem.isShortListed()) {
                                PropertyListFragment.trackItemClick(PropertyListFragment.this, propertyItem);
                            }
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

    static void invokeRefreshPropertyItem(PropertyListFragment fragment, PropertyItem item) {
        fragment.refreshPropertyItem(item);
    }

    private void fetchRecommendations() {
        ApiRequestHandler jsonObjReq = new ApiRequestHandler() {

            @Override
            public void onStringResponse(String response) {
            }

            @Override
            public String getUrl() {
                String url = "";
                // PG recommendations use their own URL keyed by user and gender; other types embed
                // filterQuery as a path segment.
                if (AppController.getInstance().productType == 203) {
                    url = ApiUrls.pgRecommendationUrl + AppController.getInstance().userId + "?gender=" + AppController.getInstance().gender;
                } else {
                    url = "https://www.listings.example/api/v1/property/recommendation/" + AppController.getInstance().userId + "/" + filterQuery + "?utm_source=CAROUSEL_RECO";
                }
                Log.d("jdoe", "getURL: " + url);
                return url;
            }

            @Override
            public void onJsonResponse(JSONObject response) {

                try {
                    int status_code;
                    // Versioned responses report status under "status_code", others under
                    // "status"; the presence of "version" picks the key.
                    if (!TextUtils.isEmpty(response.optString("version"))) {
                        status_code = response.optInt("status_code");
                    } else {
                        status_code = response.optInt("status");
                    }

                    // 204 means no recommendations: the list and hasRecommendations are left
                    // exactly as they were.
                    if (status_code != 204) {
                        if (status_code == 200) {
                            JSONArray jsonArray = response.optJSONArray("data");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                List<RecPropertyItem> recPropertyList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject item = jsonArray.optJSONObject(i);
                                    if (item != null) {
                                        // The "/Month" suffix is appended only when isItemVisible
                                        // returns true for the current product type.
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

                                // Recommendations need more than 3 entries (at least 4), one more
                                // than the high-rent carousel accepts; fewer clears
                                // hasRecommendations.
                                if (!recPropertyList.isEmpty() && recPropertyList.size() > 3) {
                                    // Add the recommendation block at the configured position
                                    if (listItems != null) {
                                        RecommendationPropertiesItem recommendationPropertiesItem = new RecommendationPropertiesItem(recPropertyList);
                                        recommendationPropertiesItem.setPageNumber(pageNumber);
                                        switch (AppController.getInstance().productType) {
                                            case 201:
                                                // The block goes in only when the list is longer
                                                // than the configured position, at the returned
                                                // index plus one: an index of 5 puts it at 6.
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
                                                    // The PG branch inserts a fresh block, so it carries
                                                    // neither the page number nor a serial number set
                                                    // above.
                                                    listItems.add(positionToInsert, new RecommendationPropertiesItem(recPropertyList));
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        // hasRecommendations becomes true even when the block was
                                        // not inserted because the list was too short or the
                                        // product type matched no case.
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

    static void invokeShowPropertyItem(PropertyListFragment fragment, PropertyItem item) {
        fragment.showPropertyItem(item);
    }
}
