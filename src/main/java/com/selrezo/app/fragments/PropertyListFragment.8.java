package com.selrezo.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.PropertyListingActivity;
import com.selrezo.app.addnotes.data.model.Note;
import com.selrezo.app.models.AdDetail;
import com.selrezo.app.models.BuilderItem;
import com.selrezo.app.models.BuilderItemResponse;
import com.selrezo.app.models.BuyPlanItem;
import com.selrezo.app.models.DynamicAdServiceViewDataWrapper;
import com.selrezo.app.models.EndOfList;
import com.selrezo.app.models.GetAlertsItem;
import com.selrezo.app.models.GetWhatsappAlert;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.HybridBottomSheet;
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
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.custom_views.ScrollAwareRecyclerView;

import app.geofence.GeofenceActivity;
import app.notes.NoteEditorSheet;
import app.notes.NoteListener;

import callbacks2.LoadListener;
import callbacks2.StringListener;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class PropertyListFragment extends HiltBaseFragment {

    List<PropertyItem> propertyItems = new ArrayList<>();
    List<Object> listItems = new LinkedList<>();
    private PropertySearchData searchData;
    private PropertyInDetailViewModel detailViewModel;

    private LoadListener listPresenter;

    private ScrollAwareRecyclerView recyclerView;

    private com.selrezo.app.adapters.PropertyListAdapter4 adapter;

    private int itemCount = 0;
    private String searchUrl;

    int pageNumber = 1;
    int itemCounter = 0;
    boolean isLoading = false;
    private boolean isRefreshing = false;
    private boolean hasMoreItems = false;

    private boolean isEndReached = false;
    public boolean isEndReached2 = false;
    public boolean hasMorePages = false;

    private String extraQuery = "";
    private String pageParam = "&pageNo=";

    private EndOfList endOfList;

    private GetWhatsappAlert whatsappAlert;

    public String extraParams = "";

    private boolean contactMade;

    private List<DynamicAdsRequiredData> dynamicAds;
    private StringListener apiHelper;
    private String lastSearchKey;
    DynamicAdServiceViewDataWrapper dynamicAdWrapper;
    String filterQuery;
    String fallbackUrl;
    private boolean appendMode;

    static void updateListing(PropertyListFragment fragment, String ids, boolean refresh) {
        fragment.fetchAlertPropertyIds(ids, refresh);
    }

    // Rent, PG and shared search types
    private boolean isListingType(int type) {
        return type == 201 || type == 203 || type == 204;
    }

    /**
     * Rebuilds searchUrl and extraParams from scratch. With no searchData the filters come from
     * the global AppController state; otherwise they come from searchData. For search type 202 it
     * also triggers the builders request, which reads the finished extraParams.
     */
    public void buildSearchUrl() {
        extraParams = "";
        pageParam = "&pageNo=";
        // The key for the property-type filter depends on the search type: "&propType=" for 202
        // and "&buildingType=" for every other type.
        String propType = AppController.getInstance().searchType == 202 ? "&propType=" : "&buildingType=";
        if (searchData == null) {
            // finish() only schedules the activity to close. This method keeps running and still
            // builds the URL below from the zero coordinates.
            if (AppController.getInstance().latitude == 0 && getActivity() != null) {
                getActivity().finish();
            }
            // lat_lng is the only parameter that starts with "?". Everything appended after it
            // must start with "&", so this assignment has to stay first in this branch.
            extraParams = "?lat_lng=" + AppController.getInstance().latitude + "," + AppController.getInstance().longitude;
            // Search type 203 takes only the PG filters. All other types fall through to the
            // general filter set below.
            if (AppController.getInstance().searchType == 203) {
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
                // Furnishing is sent for every type except 202.
                if (AppController.getInstance().searchType != 202) {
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
                if (AppController.getInstance().searchType == 201) {
                    if (!TextUtils.isEmpty(AppController.leaseOnly))
                        extraParams += "&leaseOnly=" + AppController.leaseOnly;
                    if (!TextUtils.isEmpty(AppController.availability))
                        extraParams += "&availability=" + AppController.availability;
                }
                // Type 202 gets price, age and exclusivity filters. All other types get the rent
                // and tenancy filters.
                if (AppController.getInstance().searchType != 202) {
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
            // Traffic is sent only when it is enabled and a travel time is set. Both values go out
            // together.
            if (AppController.getInstance().trafficEnabled && !TextUtils.isEmpty(AppController.getInstance().travelTime)) {
                extraParams += "&traffic=true" + "&travelTime=" + AppController.getInstance().travelTime;
            }
            if (AppController.getInstance().searchType == 201 || AppController.getInstance().searchType == 202) {
                extraParams += AppController.extraSearchParams;
            }

            // The @propertyType placeholder in the base URL is replaced by the current listing
            // type string.
            searchUrl = (ApiUrls.multiFilterUrl).replace("@propertyType", AppUtilities2.getInstance().getListingTypeString());
            // The "/nearby" path suffix is added before extraParams is appended at the end. Keep
            // it that way so the suffix lands in the path and not in the query.
            if (AppController.getInstance().nearbyEnabled) {
                extraParams += "&include_parent=true";
                searchUrl += "/nearby";
            }
            // A locality query string takes precedence. The placeId is sent only when that string
            // is empty.
            if (!TextUtils.isEmpty(AppUtilities2.getLocalityQueryString(false))) {
                extraParams += "&searchParam=" + AppUtilities2.getLocalityQueryString(false);
            } else {
                extraParams += "&placeId=" + AppController.getInstance().placeId;
            }
            // The city name is lowercased before it is added to the query.
            extraParams += "&city=" + AppPreferences.getSelectedCity().getName().toLowerCase();
            if (!TextUtils.isEmpty(AppController.getInstance().orderBy)) {
                extraParams += "&orderBy=" + AppController.getInstance().orderBy;
            }
            searchUrl += extraParams;
        } else {
            extraParams = searchData.getFilterParams(PropertySearchData.Source.RESIDENT_LISTING) + searchData.getPremiumFilterString();
            if (AppController.getInstance().searchType == 202
                    && AppController.exclusiveProperty)
                extraParams += "&exclusiveProperty=" + true;
            searchUrl = (ApiUrls.multiFilterUrl).replace("@propertyType", AppUtilities2.getInstance().getListingTypeString());
            if (searchData.getShowNearByPropertiesFromFilter()) {
                extraParams += "&include_parent=true";
                searchUrl += "/nearby";
            }
            // The schedule-visit filter applies only to rent searches (201) in
            // PropertyListingActivity when it was not opened from quick links.
            if ((getActivity() instanceof PropertyListingActivity && !((PropertyListingActivity) getActivity()).fromQuickLinks) && AppController.getInstance().searchType == 201 && AppController.scheduleVisitFilter) {
                extraParams += "&isScheduleVisitPropertyFilter=true";
            }
            // AppController.sharedAccommodation must not be null, because equals is called on it.
            // When it is "1", the filter value is flipped and the global search type switches to
            // 204, which affects every later read of searchType.
            if (AppController.sharedAccommodation.equals("1")) {
                extraParams = extraParams.replace("&sharedAccomodation=0", "&sharedAccomodation=1");
                AppController.getInstance().searchType = 204;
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
        // fetchBuilders builds its URL from extraParams, so it must run after extraParams is
        // complete.
        if (AppController.getInstance().searchType == 202) {
            fetchBuilders();
        }
    }

    public void setSearchData(PropertySearchData searchData) {
        setSearchDataWithAppend(searchData, false);
    }

    /**
     * If adapter is null, the call below throws and the catch skips fetchDynamicAds. searchData is
     * still stored, and appendMode is set outside the try, so it is always applied.
     */
    public void setSearchDataWithAppend(PropertySearchData searchData, boolean appendMode) {
        try {
            this.searchData = searchData;
            adapter.setSearchData(searchData);
            fetchDynamicAds();
        } catch (Exception e) {
        }
        this.appendMode = appendMode;
        if (adapter != null) {
            adapter.setAppendMode(appendMode);
        }
    }

    /**
     * Stores the search without touching the adapter or ads. contactMade stays true until
     * refreshList resets it.
     */
    public void setPendingSearchData(PropertySearchData searchData) {
        this.searchData = searchData;
        contactMade = true;
    }

    public void setCallback(StringListener callback) {
        apiHelper = callback;
    }

    public void setListener2(LoadListener listener2) {
        listPresenter = listener2;
    }


    /**
     * The first interaction time for a property is recorded only once and is never overwritten.
     * The geofenced feedback entry, in contrast, is replaced on every call.
     */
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
        // The title is cut at its first comma, e.g. "2 BHK Flat, Main Road" becomes "2 BHK Flat".
        // A title with no comma is kept whole.
        PropertyFeedbackItemToAsk feedbackItem = new PropertyFeedbackItemToAsk(item.getPropertyID(), AppPreferences.getUserId(),
                item.getTitle().split(",")[0], item.getStreet(), "", item.getRent() + "",
                item.getThumbnail() + "", (ArrayList<String>) item.getPhotosAsList(PropertyItem.ImageType.MEDIUM));

        geofencedMap.put(item.getPropertyID(), feedbackItem);
        AppPreferences.savePropertyDataContactedGeofenced(geofencedMap);
        intent.putExtras(bundle);
        AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_GEOFENCING, "Geofencing Added", new HashMap<String, String>());
        final Map<String, String> params = new HashMap<>();
        params.put("userId", AppPreferences.getUserId());
        params.put("propertyId", item.getPropertyID());
        params.put("eventTime", AppUtilities2.formatDateTime(System.currentTimeMillis()));
        params.put("from", "detail");
        AppUtilities2.getInstance().logEventWithParams(GoogleAnalyticsEventCategory.EC_GEOFENCE_ENTER_EXIT, "Created_Detail", params, params);
    }

    /**
     * position is captured when the sheet opens. When the note is saved, listItems at that
     * position must still hold a PropertyItem, or the cast fails.
     */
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
            public void onSaved(Note note) {
                // A null note means nothing was saved, so the row is left unchanged.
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

    /**
     * Appends the property to both lists, then inserts at most one carousel and at most one other
     * ad after it. If an ad entry throws, for example on a non-numeric card position or a null
     * dynamicAds, the error is logged and the property stays in both lists.
     */
    void addDynamicAds(PropertyItem item) {
        AppPreferences.getConfiguration().getNbEstimateCities();
        try {
            propertyItems.add(item);
            listItems.add(item);

            if (dynamicAdWrapper != null && dynamicAdWrapper.getAdType() != null && dynamicAdWrapper.getAdType().equalsIgnoreCase("Custom_Carousel") && isPageFull(dynamicAdWrapper.isRepeating(), dynamicAdWrapper.getSerialNumber())) {
                // The carousel goes directly after the Nth property in listItems, so the +1 places
                // it behind that row rather than before it.
                int index = (AppUtilities2.getInstance().indexOfNthProperty(dynamicAdWrapper.getSerialNumber(), listItems)) + 1;
                listItems.add(index, dynamicAdWrapper);
            }

            // Ads are checked in list order and the first match wins. The break limits each call
            // to one ad besides the carousel.
            for (int i = 0; i < dynamicAds.size(); i++) {
                DynamicAdsRequiredData adsData = dynamicAds.get(i);
                if (adsData.getAdType().equalsIgnoreCase("custom") && adsData.getAdName().toLowerCase().contains("get_alert") && isPageFull(adsData.isRepeating(), Integer.parseInt(adsData.getCardPosition()))) {
                    GetAlertsItem getAlertsItem = new GetAlertsItem("");
                    getAlertsItem.setPageNumber(pageNumber);
                    // The serial number is the property count after this add, so the ad placed
                    // after the 10th property gets 10.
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

    /**
     * With no network the click is dropped and not retried. filterQuery is a field, and getUrl
     * reads it when the request asks for the URL.
     */
    void trackAdClick(String po, String pa, String ppo, String adSpaceName, String adSpaceId, String propertyId, String adId) {
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
            return;
        }
        filterQuery = "https://www.homefinder.example/analytics/bk?";
        filterQuery += "po=" + po + "&pa=" + pa + "&ppo=" + ppo + "&pi=" + propertyId + "&ad_space_name=" + adSpaceName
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

    /**
     * All paging state and both lists are reset before the URL is rebuilt and the first page is
     * loaded, so loading starts again at page 1 with an empty list.
     */
    public void refreshList() {
        try {
            itemCount = 0;

            pageNumber = 1;
            itemCounter = 0;

            isEndReached2 = false;
            hasMorePages = false;
            isLoading = false;
            propertyItems.clear();
            listItems.clear();
            lastSearchKey = "";
            isEndReached = false;
            refreshActivityListing();
            // If searchData is null this call throws. The catch then ends the refresh silently,
            // with the lists already cleared.
            if (getActivity() instanceof PropertyListingActivity) {
                ((PropertyListingActivity) getActivity()).setSearchLocationNames(searchData.getSearchLocationNames());
            }
            showErrorState(getString(R.string.loading));
            buildSearchUrl();
            detailViewModel.loadPropertyDetails();
            // Notifying after the clear keeps the adapter from holding positions in the emptied
            // list.
            if (adapter != null)
                adapter.notifyDataSetChanged();
            // contactMade, set by setPendingSearchData, is cleared only when a refresh gets this
            // far.
            contactMade = false;
        } catch (Exception e) {
        }
    }

    /**
     * sptl must not be null unless type is "banner" with an adDetail, because isEmpty is called on
     * it.
     */
    void sendImpressionTracking(String po, String pa, String ppo, String propertyId, String type, AdDetail adDetail, String sptl) {
        Log.d("devuser", "callImpressionApi: po: " + po + " pa:  " + pa + " ppo : " + ppo + " propertyId: " + propertyId + " type: " + type + "adDetail : " + adDetail);
        String query = "";
        try {
            // The place and the filters are joined and then encoded as a single sq value. For
            // example, place P with extraParams "?lat_lng=1,2" gives "nbPlace=P&lat_lng=1,2",
            // which encodes to "nbPlace%3DP%26lat_lng%3D1%2C2". If searchData is null, query stays
            // empty.
            query = "nbPlace=" +
                    (searchData.isMultiLocalitySearch() ? searchData.getSearchParams() : searchData.getPlaceId()) + "&" + extraParams.replace("?", "");
            query = URLEncoder.encode(query, StandardCharsets.UTF_8.toString());
        } catch (Exception ignored) {

        }

        filterQuery = "https://www.homefinder.example/analytics/pi?";
        // Ad identifiers are sent only for banners that carry an adDetail. A banner with a null
        // adDetail takes the sptl branches instead.
        if ("banner".equals(type) && adDetail != null) {
            filterQuery += "po=" + po + "&pa=" + pa + "&ppo=" + ppo + "&sq=" + query + "&pi=" + propertyId +
                    "&type=" + type + "&ad_id=" + adDetail.getAdId() + "&ad_space_id=" + adDetail.getAdSpaceId() +
                    "&ad_space_name=" + adDetail.getAdSpaceName();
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

    /**
     * Maps the search type to the listPage value. For any other type, fallbackUrl keeps its
     * previous value.
     */
    public void fetchBuilders() {
        if (AppController.getInstance().searchType == 202) {
            fallbackUrl = "resale";
        } else if (AppController.getInstance().searchType == 201) {
            fallbackUrl = "rent";
        } else if (AppController.getInstance().searchType == 203) {
            fallbackUrl = "PG";
        } else if (AppController.getInstance().searchType == 204) {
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
                // The shared builder list is replaced only on a successful response. The empty
                // onError leaves the old list in place.
                AppController.getInstance().builderList.clear();
                for (BuilderItem builderItem : builderItemResponse.getData()) {
                    AppController.getInstance().builderList.add(builderItem);
                }
            }

            @Override
            public String getUrl() {
                // For a multi-locality search, only the placeId of the first locality in the map's
                // iteration order is sent.
                String localityQueryString = getSearchData(PropertyListFragment.this).isMultiLocalitySearch() ?
                        ((LocalityObjForSearch) getSearchData(PropertyListFragment.this).getLocalityMap().values().iterator().next()).getPlaceId() : getSearchData(PropertyListFragment.this).getPlaceId();
                // The leading "?" of extraParams becomes "&" so that the filters continue the
                // query that already holds device and listPage.
                return ApiUrls.builderProjectsUrl + AppPreferences.getSelectedCity().getName().toLowerCase() + "&device=app&listPage=" + fallbackUrl + "&placeId=" + localityQueryString + extraParams.replace("?", "&");
            }

            @Override
            public void onError(VolleyError error) {

            }
        }.postForm(0);
    }

}
