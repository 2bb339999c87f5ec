/*
 * Builds property-search URLs from the filter object or from the AppController singleton's fields,
 * fetches listing pages and related data, and keeps the results in mutable fields that callers
 * read through getters and private-set properties. fetchPropertyList is the main path: it builds
 * the URL, merges the page into the running list, recursively requests nearby results when a page
 * is short, and then fetches nudges for the new page's items. The other fetch methods each fill
 * one field, such as building info, carousels, dynamic ads or user data. They usually log a
 * failure and store null rather than throwing. The send*Event methods turn a clicked property or
 * the current search into analytics parameter maps, and buildSearchUrl also saves recent searches
 * and can change AppController.listingType.
 */
package com.selrezo.app.features.listingPage

import android.text.TextUtils
import android.util.Log
import com.selrezo.app.AppController
import app.contacts.LocalDatabase
import app.enums.InstantContactApi
import com.selrezo.app.features.listingPage.data.models.AlreadyContactedResponse
import com.selrezo.app.features.listingPage.data.models.BuildingData
import com.selrezo.app.features.listingPage.data.models.BuildingInfo
import com.selrezo.app.features.listingPage.data.models.BuildingInfoApiResponse
import com.selrezo.app.features.listingPage.data.models.CarouselApiResponse
import com.selrezo.app.features.listingPage.data.models.GoPremiumEnabledResponse
import com.selrezo.app.features.listingPage.data.models.InstantContactApiRequest
import com.selrezo.app.features.listingPage.data.models.InstantContactApiResponse
import com.selrezo.app.features.listingPage.data.models.NearByLocalitiesResponse
import com.selrezo.app.features.listingPage.data.models.NudgeData
import com.selrezo.app.features.listingPage.data.models.NudgesRequestBody
import com.selrezo.app.features.listingPage.data.models.NudgesResponse
import com.selrezo.app.features.listingPage.data.models.PendingCallResponse
import com.selrezo.app.features.listingPage.data.models.PointsOfInterest
import com.selrezo.app.features.listingPage.data.models.ProfileLiteResponseModel
import com.selrezo.app.features.listingPage.data.models.Property
import com.selrezo.app.features.listingPage.data.models.PropertyListApiResponse
import com.selrezo.app.features.listingPage.data.models.PropertyListItemNewSealed
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed
import com.selrezo.app.features.listingPage.data.models.ShortlistPropertyResponse
import com.selrezo.app.features.listingPage.data.models.SmartSearchApiResponse
import com.selrezo.app.features.listingPage.data.models.UserSpecificPropertyDataResponse
import com.selrezo.app.models.LocalityObjForSearch
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.models.PropertySearchData
import com.selrezo.app.models.TopBuildingInfoData
import com.selrezo.app.models.TopBuildingInfoResponse
import com.selrezo.app.models.dynamic_ads.AdditionalData
import com.selrezo.app.models.dynamic_ads.AdsData
import com.selrezo.app.models.dynamic_ads.ComponentData
import com.selrezo.app.models.dynamic_ads.Data
import com.selrezo.app.models.dynamic_ads.DynamicAdsModel
import app.net.safecall.SafeApiCall
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.ApiUrls
import java.net.URLEncoder
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject

/**
 * Extends SafeApiCall so some calls can run through safeApiCall on Dispatchers.IO and return a
 * Result. Most fetches instead call listingApis directly inside try/catch. The state fields below
 * persist across calls, so one instance carries the accumulated listing between page requests.
 */
class ListingRepository @Inject constructor(
    private val listingApis: ListingApiService,
    private val instantContactApi: InstantContactApi,
) :
    SafeApiCall() {
    /**
     * Running list of every item loaded so far for the current search. It is replaced on a fresh
     * first page and appended to on later pages and nearby follow-ups.
     */
    private var propertyItems: MutableList<PropertyListItemNewSealed>? = null
    /**
     * Items from the most recent fetch only. On page 1 it is the same list object as
     * propertyItems, so later appends to one appear in the other.
     */
    var pageItems: MutableList<PropertyListItemNewSealed>? = null
        private set
    /**
     * Nudge lists keyed by string. fetchNudges merges each new response into this map, so keys
     * from earlier pages stay unless a new response overwrites them.
     */
    var nudges: HashMap<String, List<NudgeData>>? = null
        private set
    var carouselMap: HashMap<String, PropertyListItemSealed.CarouselMapModel>? = null
        private set
    /**
     * Reset only by a first, non-nearby page request, and set once a non-nearby page comes back
     * with fewer than 25 items.
     */
    var lastPageReached = false
        private set
    private var userSpecificPropertyData: UserSpecificPropertyDataResponse? = null
    private var goPremiumEnabled: GoPremiumEnabledResponse? = null
    private var nearByLocalities: PropertyListItemSealed.NearByLocalities? = null
    private var pointsOfInterest: List<PointsOfInterest>? = null
    /**
     * Holds the msg of the last first page that was not a nearby request. An empty string means
     * that no response or message came back.
     */
    private var message = ""
    private var buildingInfo: BuildingInfo? = null
    var topBuildingInfo: TopBuildingInfoData? = null
        private set
    private var dynamicAdServiceViewDataWrapper: PropertyListItemSealed.DynamicAdServiceViewDataWrapper? = null
    /**
     * Rebuilt from scratch by each fetchDynamicAds call. It is cleared before parsing, so a failed
     * request leaves it empty.
     */
    var dynamicAdsRequiredData =
        mutableListOf<PropertyListItemSealed.DynamicAdsRequiredData>()
        private set
    /**
     * Set on every buildSearchUrl call, including calls made only to derive the carousel URL.
     */
    private var lastSearchUrl = ""
    fun getUserSpecificPropertyData(): UserSpecificPropertyDataResponse? {
        return userSpecificPropertyData
    }

    fun getPropertyItems(): MutableList<PropertyListItemNewSealed>? {
        return propertyItems
    }

    fun getMessage(): String {
        return message
    }

    fun getBuildingInfo(): BuildingInfo? {
        return buildingInfo
    }

    fun getPointsOfInterest(): List<PointsOfInterest>? {
        return pointsOfInterest
    }

    fun getDynamicAdServiceViewDataWrapper(): PropertyListItemSealed.DynamicAdServiceViewDataWrapper? {
        return dynamicAdServiceViewDataWrapper
    }

    /**
     * The URL template takes the lat/long first and the locality id second. On failure the
     * previous nearByLocalities value is kept and only the exception is logged.
     */
    suspend fun fetchNearByLocalities(latlong: String, localityId: String) {
        val url: String =
            String.format(ListingApiService.getLocalitiesUrl(), latlong, localityId)
        val result: Result<NearByLocalitiesResponse> = safeApiCall(Dispatchers.IO, {
            listingApis.fetchNearByLocalities(url)
        })
        val response: NearByLocalitiesResponse? = result.getOrNull()
        // A successful call with null data still replaces the field with a wrapper holding null.
        if (result.isSuccess) {
            nearByLocalities = PropertyListItemSealed.NearByLocalities(response?.data)
        }
        result.exceptionOrNull()?.let { CrashLogger.logException(it) }
    }

    /**
     * Page 1 with nearBy false starts a new search. Any other combination appends to the existing
     * list. nbFr is appended to the query as given, after the built search URL.
     */
    suspend fun fetchPropertyList(
        searchData: PropertySearchData?,
        pageNumber: Int,
        nearBy: Boolean,
        nbFr: String,
    ) {
        // Only a fresh search clears the last-page flag. The nearby follow-up must not clear it,
        // because the short page has just set it.
        if (pageNumber == 1 && !nearBy) {
            lastPageReached = false
        }
        // buildSearchUrl has side effects here too: it updates lastSearchUrl and, with non-null
        // search data, writes recent searches. It can also set AppController.listingType to 204.
        val url =
            buildSearchUrl(searchData, pageNumber) + "&nearby=" + nearBy + "&nbFr=" + nbFr
        var response: PropertyListApiResponse? = null
        try {
            response = listingApis.fetchPropertyList(url)
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
        // A nearby follow-up leaves the message of the main first page in place.
        if (pageNumber == 1 && !nearBy) {
            message =
                response?.msg ?: ""
        }
        val listItems = response?.props
        // Appending happens only when a list already exists. If the first page failed and left
        // propertyItems null, a nearby follow-up's items become the whole list with no separator.
        if (propertyItems != null && (pageNumber != 1 || nearBy)) {
            // The separator item is added only when nearby results actually came back, so an empty
            // nearby response adds no stray divider.
            if (nearBy && !listItems.isNullOrEmpty()) {
                propertyItems!!.add(PropertyListItemNewSealed.NearByListItem(""))
            }
            listItems?.let { propertyItems!!.addAll(it) }
        } else {
            // A fresh search replaces the list outright. A failed request therefore leaves
            // propertyItems null, not empty.
            propertyItems = listItems as MutableList<PropertyListItemNewSealed>?
        }

        // For later pages pageItems is the new response list itself (a nearby follow-up keeps the
        // page's own items before its separator). Inserting the separator there does not touch
        // propertyItems, which received its own separator above.
        if (pageNumber != 1) {
            // Keeps the short page's own items so they can be put back in front of the nearby
            // results. For example, page 3 returning 10 items and nearby returning 8 gives
            // pageItems of 10 + 1 separator + 8 = 19.
            val pageOwnItems = if (nearBy) pageItems else null
            pageItems = listItems as MutableList<PropertyListItemNewSealed>?
            if (nearBy && pageItems != null) {
                pageItems!!.add(0, PropertyListItemNewSealed.NearByListItem(""))
                pageOwnItems?.let { pageItems!!.addAll(0, it) }
            }
        } else {
            // On page 1, pageItems aliases propertyItems, so a nearby follow-up's separator and
            // items reach both through the shared list.
            pageItems = propertyItems
        }
        // Fewer than a full page: mark the last page and load nearby results
        if ((pageItems?.size ?: 0) < 25 && !nearBy) {
            // The recursive call uses the same page number with nearBy true. It runs its own
            // fetchNudges before this call reaches its own, and because its nearBy is true it
            // never recurses again.
            lastPageReached = true
            fetchPropertyList(
                searchData,
                pageNumber,
                true,
                nbFr
            )
        }

        // Runs after pageItems is final for this call, so nudges are requested for exactly the
        // items the caller will show for this page.
        fetchNudges()
    }


    /**
     * Sends only the PropertyListItemNew entries that have a propertyType. Separators and other
     * item kinds are skipped, so a page with none of these still posts an empty list.
     */
    private suspend fun fetchNudges() {
        val properties = ArrayList<Property>()
        if (pageItems != null) {
            for (item in pageItems!!) {
                if (item !is PropertyListItemNewSealed.PropertyListItemNew) continue
                if (item.propertyType != null) {
                    properties.add(
                        Property(
                            item.id,
                            item.propertyType,
                            item.sponsored
                        )
                    )
                }
            }
        }
        var response: NudgesResponse? = null
        try {
            response = listingApis.postNudges(NudgesRequestBody(properties))
        } catch (e: Exception) {
            e.let { CrashLogger.logException(it) }
        }
        val newNudges = response?.responseBody

        // Existing entries are merged with putAll, so a key returned again takes the newest value.
        // Otherwise the field is assigned the response's map directly.
        if (nudges != null && newNudges != null) {
            nudges!!.putAll(newNudges)
        } else {
            nudges = newNudges
        }
    }

    /**
     * Each putIfNotNull call, an AppUtilities extension brought in through with, skips a key whose
     * value is null, so only the fields present on the item appear. searchType and service are
     * always set from the current property type.
     */
    private fun buildPropertyEventParams(propertyItem: ListingViewModel.ClickPropertyItem?): HashMap<String, String> {
        val params = HashMap<String, String>()

        with(AppUtilities) { params.putIfNotNull("property_id", propertyItem?.id) }
        with(AppUtilities) { params.putIfNotNull("property_bhk",
            propertyItem?.propertyType?.name
        ) }
        with(AppUtilities) { params.putIfNotNull("property_locality",
            propertyItem?.address?.locality
        ) }
        with(AppUtilities) { params.putIfNotNull("property_city", propertyItem?.address?.city
        ) }
        with(AppUtilities) { params.putIfNotNull("property_price", propertyItem?.price) }
        with(AppUtilities) { params.putIfNotNull("property_furnishing",
            propertyItem?.attributes?.furnishing
        ) }
        with(AppUtilities) { params.putIfNotNull("property_apartment_type",
            propertyItem?.attributes?.buildingType
        ) }

        with(AppUtilities) { params.putIfNotNull("property_type", AppUtilities2.getPropertyTypeSlug()
        ) }
        with(AppUtilities) { params.putIfNotNull("property_comm_type",
            propertyItem?.attributes?.commercialPropertyTypeDesc
        ) }
        // Both keys get the same camel-case property type. The service entry can be overwritten
        // afterwards by sendPropertyEvent.
        params["searchType"] =
            AppUtilities2.getPropertyTypeForGaCamelCase()
        params["service"] = AppUtilities2.getPropertyTypeForGaCamelCase()

        return params
    }

    /**
     * customParams is passed empty, and all values travel in params.
     */
    fun sendPropertyEvent(
        eventCategory: String,
        eventName: String,
        propertyItem: ListingViewModel.ClickPropertyItem?,
        service: String,
    ) {
        val util = AppUtilities2.getInstance()
        val customParams = HashMap<String, String>()

        val params = buildPropertyEventParams(propertyItem)
        // Replaces the default service value set in buildPropertyEventParams, unless the given
        // service is null.
        with(AppUtilities) { params.putIfNotNull("service", service) }

        util.sendEvent(eventCategory, eventName, customParams, params)
        Log.d(
            "######## ",
            "ListingRepository#sendPropertyEvent: $eventCategory $eventName"
        )
    }

    /**
     * Sends nothing when there is no search data. All values go in the last map, and the custom
     * map passed to sendEvent is a fresh empty HashMap.
     */
    fun sendSearchEvent(
        eventCategory: String,
        eventName: String,
        propertySearchData: PropertySearchData?,
    ) {
        if (propertySearchData == null) return


        // Joins the locality texts with commas and no trailing separator. For example, two
        // localities "A" and "B" give "A,B".
        val locality = StringBuilder()
        for (search: LocalityObjForSearch in propertySearchData.localityMap.values) {
            if (locality.length > 0) locality.append(",")
            locality.append(search.getText())
        }

        val customParams = HashMap<String, String>()

        with(AppUtilities) { customParams.putIfNotNull("property_type", AppUtilities2.getPropertyTypeSlug()
        ) }
        with(AppUtilities) { customParams.putIfNotNull("search_city",
            AppPreferences.getSelectedCity().getKeyWithNullCheck()
        ) }
        with(AppUtilities) { customParams.putIfNotNull("search_locality", locality.toString()
        ) }
        with(AppUtilities) { customParams.putIfNotNull("property_bhk_filter", AppController.getInstance().getBhkType()
        ) }

        // Reports "-1" when any selected status equals "-1", and "0" otherwise.
        with(AppUtilities) { customParams.putIfNotNull("property_status_filter",
            if ((propertySearchData.propertyStatus.contains("-1"))) "-1" else "0"
        ) }

        with(AppUtilities) { customParams.putIfNotNull("builder_projects_filter",
            propertySearchData.isExclusivePropertySelected.toString()
        ) }

        var propertyType: String? = null
        // For listing type 202, propType wins when non-empty. Otherwise propTypeRent is used,
        // including for 202 when propType is empty. If both are empty, the key is left out.
        if (AppController.getInstance().listingType == 202 && !TextUtils.isEmpty(
                propertySearchData.propType
            )
        ) {
            propertyType = propertySearchData.propType
        } else if (!TextUtils.isEmpty(propertySearchData.propTypeRent)) {
            propertyType = propertySearchData.propTypeRent
        }
        with(AppUtilities) { customParams.putIfNotNull("property_apartment_type_filter", propertyType
        ) }

        // Picks sale_price for BUY searches and rent_property for every other product type.
        with(AppUtilities) { customParams.putIfNotNull("price_range_filter",
            if (propertySearchData.productType === PropertyItem.ProductType.BUY) propertySearchData.sale_price else propertySearchData.rent_property
        ) }

        AppUtilities2.getInstance()
            .sendEvent(eventCategory, eventName, HashMap<String, String>(), customParams)

        Log.d(
            "######## ",
            "ListingRepository#sendPropertyEvent: $eventCategory $eventName"
        )
    }

    /**
     * Uses the same parameter builder as sendPropertyEvent but without overriding service. It also
     * passes a fixed screen name as the extra sendEvent argument.
     */
    fun sendListingEvent(
        eventCategory: String,
        eventName: String,
        propertyItem: ListingViewModel.ClickPropertyItem?,
    ) {
        AppUtilities2.getInstance()
            .sendEvent(
                eventCategory,
                eventName,
                HashMap<String, String>(),
                buildPropertyEventParams(propertyItem),
                "NewPropertyListingFragment"
            )
        Log.d(
            "######## ",
            "ListingRepository#sendPropertyEvent: $eventCategory $eventName"
        )
    }

    fun buildSearchUrl(propertySearchData: PropertySearchData?, pageNumber: Int): String {
        var SEARCH_URL: String
        val appController = AppController.getInstance()
        // Key prefix for the pushToken and lastAction values: "&propType=" under listing type 202,
        // "&buildingType=" otherwise.
        var baseUrl: String = if (appController.listingType == 202) "&propType=" else "&buildingType="

        // Without filter data, the query starts from the stored coordinates and builds one set of
        // parameters for listing type 203 and another set for all other types.
        if (propertySearchData == null) {
            SEARCH_URL =
                "?lat_lng=" + appController.latitude + "," + appController.longitude
            when (appController.listingType) {
                203 -> {
                    if (!TextUtils.isEmpty(appController.food)) {
                        SEARCH_URL += "&food=" + appController.food
                    }
                    if (!TextUtils.isEmpty(appController.attachedBathroom)) {
                        SEARCH_URL += "&attachedBathroom=" + appController.attachedBathroom
                    }

                    if (!TextUtils.isEmpty(appController.gender)) {
                        SEARCH_URL += "&gender=" + appController.gender
                    }

                    if (!TextUtils.isEmpty(appController.availableFor)) {
                        SEARCH_URL += "&availableFor=" + appController.availableFor
                    }

                    if (!TextUtils.isEmpty(appController.occupancy)) {
                        SEARCH_URL += "&occupancy=" + appController.occupancy
                    }
                    if (!TextUtils.isEmpty(AppController.authToken)) {
                        // The rent value is used as given when it holds only digits once commas
                        // are removed. For example, "10000,50000" becomes "&rent=10000,50000". Any
                        // other non-empty value falls back to the fixed "0,500000" range.
                        SEARCH_URL += if (AppUtilities.isDigitsOnly(AppController.authToken!!.replace(",", ""))) "&rent=${AppController.authToken}" else "&rent=" + "0,500000"
                    }
                    if (!TextUtils.isEmpty(appController.withPics)) {
                        SEARCH_URL += "&withPics=" + appController.withPics
                    }
                }

                else -> {
                    // authError, when non-empty, takes priority for the type parameter. The BHK
                    // type is used only when authError is empty.
                    if (!TextUtils.isEmpty(AppController.authError)) {
                        SEARCH_URL += "&type=" + AppController.authError
                    } else if (!TextUtils.isEmpty(appController.getBhkType())) SEARCH_URL += "&type=" + appController.getBhkType()

                    if (appController.listingType != 202 && !TextUtils.isEmpty(appController.furnishing)) {
                        SEARCH_URL += "&furnishing=" + appController.furnishing
                    }
                    if (!TextUtils.isEmpty(appController.withPics)) SEARCH_URL += "&withPics=" + appController.withPics

                    if (!TextUtils.isEmpty(appController.parking)) SEARCH_URL += "&parking=" + appController.parking
                    if (!TextUtils.isEmpty(appController.bathroom)) SEARCH_URL += "&bathroom=" + appController.bathroom

                    // extraParam and productTypeName are appended raw, with no key, so they must
                    // already carry their own separators.
                    if (!TextUtils.isEmpty(appController.extraParam)) SEARCH_URL += "" + appController.extraParam
                    if (!TextUtils.isEmpty(appController.productTypeName)) SEARCH_URL += appController.productTypeName
                    if (appController.listingType != 202 && !TextUtils.isEmpty(AppController.pushToken)) {
                        // Listing type 202 adds this token in its own branch below.
                        SEARCH_URL += baseUrl + AppController.pushToken
                    }

                    if (appController.listingType == 201) {
                        // These two parameters are added only under listing type 201, and only
                        // when their values are non-empty.
                        SEARCH_URL += if (!TextUtils.isEmpty(AppController.lastEvent)) "&leaseOnly=${AppController.lastEvent}" else ""

                        SEARCH_URL += if (!TextUtils.isEmpty(AppController.lastPhase)) "&availability=${AppController.lastPhase}" else ""
                    }
                    // Listing type 202 gets price, propertyAge, pushToken and exclusiveProperty
                    // instead of this group of parameters.
                    if (appController.listingType != 202) {
                        SEARCH_URL +=
                            if (!TextUtils.isEmpty(AppController.appVersion)) "&sharedAccomodation=${AppController.appVersion}" else ""
                        SEARCH_URL +=
                            if (!TextUtils.isEmpty(AppController.syncError)) "&tenantType=${AppController.syncError}" else ""
                        SEARCH_URL +=
                            if (!TextUtils.isEmpty(AppController.lastSyncError)) "&accomodationType=${AppController.lastSyncError}" else ""
                        if (!TextUtils.isEmpty(AppController.authToken)) {
                            SEARCH_URL += if (AppUtilities.isDigitsOnly(AppController.authToken!!.replace(",", ""))) "&rent=${AppController.authToken}" else "&rent=" + "0,500000"
                        }
                        SEARCH_URL +=
                            if (!TextUtils.isEmpty(appController.leaseType)) "&leaseType=" + appController.leaseType else ""
                        SEARCH_URL +=
                            if (!TextUtils.isEmpty(AppController.lastAction)) baseUrl + AppController.lastAction else ""
                    } else {
                        if (!TextUtils.isEmpty(AppController.refreshToken)) SEARCH_URL += "&price=${AppController.refreshToken}"
                        if (!TextUtils.isEmpty(AppController.deviceToken)) SEARCH_URL += "&propertyAge=${AppController.deviceToken}"
                        if (!TextUtils.isEmpty(AppController.pushToken)) SEARCH_URL += "$baseUrl${AppController.pushToken}"

                        // isSyncing is a Boolean, so this appends "&exclusiveProperty=true" only
                        // when it is set.
                        if (AppController.isSyncing) {
                            SEARCH_URL += "&exclusiveProperty=${AppController.isSyncing}"
                        }
                    }
                }
            }

            if (!TextUtils.isEmpty(appController.floor)) {
                SEARCH_URL += "&floor=" + appController.floor
            }

            if (!TextUtils.isEmpty(AppController.lastSource)) SEARCH_URL += "&topPropertyId=" + AppController.lastSource
            if (!TextUtils.isEmpty(AppController.lastPhase)) {
            }

            if (appController.trafficEnabled) {
                if (!TextUtils.isEmpty(AppController.lastOrigin)) SEARCH_URL += "&traffic=true&travelTime=${AppController.lastOrigin}"
            }
            // userPhone is appended raw with no key, and only for listing types 201 and 202.
            if ((appController.listingType == 201) || (appController.listingType == 202)) {
                SEARCH_URL += "${AppController.userPhone}"
            }
            // Prepending the base URL happens after the query is built, so everything added from
            // here on follows the base path.
            SEARCH_URL = ApiUrls.discoveryFilterUrl.replace(
                "@propertyType",
                AppUtilities2.getInstance().getPropertyTypeString()
            ) + SEARCH_URL
            if (appController.includeParent)
                SEARCH_URL += "&include_parent=true"

            // A non-empty locality query string becomes searchParam. Otherwise the stored placeId
            // is sent.
            SEARCH_URL += if (!TextUtils.isEmpty(AppUtilities2.getLocalityQueryString(false))) {
                "&searchParam=" + AppUtilities2.getLocalityQueryString(false)
            } else {
                "&placeId=" + appController.placeId
            }

            // The city name is lowercased with the device's default locale.
            SEARCH_URL += "&city=" + AppPreferences.getSelectedCity().name.lowercase(Locale.getDefault())

            if (!TextUtils.isEmpty(appController.productTypeName)) SEARCH_URL += "&orderBy=" + appController.productTypeName
        } else {
            // Listing type 207 uses the plot filter source, and every other type uses the listing
            // source.
            val filterParams = if (appController.listingType == 207) {
                propertySearchData.getFilterParams(PropertySearchData.Source.RESIDENT_PLOT)
            } else {
                propertySearchData.getFilterParams(PropertySearchData.Source.RESIDENT_LISTING)
            }
            SEARCH_URL =
                filterParams + propertySearchData.premiumFilterString


            // Under type 202 with isSyncing set, the exclusive flag is added before the base URL
            // is prepended.
            if (appController.listingType == 202 && AppController.isSyncing) {
                SEARCH_URL += "&exclusiveProperty=true"
            }
            SEARCH_URL = ApiUrls.discoveryFilterUrl.replace(
                "@propertyType",
                AppUtilities2.getInstance().getPropertyTypeString()
            ) + SEARCH_URL

            if (propertySearchData.showNearByPropertiesFromFilter) {
                SEARCH_URL += "&include_parent=true"
            }
            // When appVersion is "1", the URL's shared-accommodation flag is switched from 0 to 1
            // and the global listingType is set to 204. This state change persists after the call
            // and affects isCarouselSupported and later URL builds.
            if (AppController.appVersion == "1") {
                SEARCH_URL = SEARCH_URL.replace("&sharedAccomodation=0", "&sharedAccomodation=1")
                appController.listingType = 204
            }

            // searchParam precedence: the built locality query first, then the stored
            // searchParams, then placeId as the fallback.
            val queryString = AppUtilities2.buildLocalityQueryString(false, propertySearchData)
            if (!TextUtils.isEmpty(queryString)) {
                SEARCH_URL += "&searchParam=$queryString"
            } else if (!TextUtils.isEmpty(propertySearchData.searchParams))
                SEARCH_URL += "&searchParam=" + propertySearchData.searchParams
            else SEARCH_URL += "&placeId=" + propertySearchData.placeId

            if (!TextUtils.isEmpty(propertySearchData.buildingId)) SEARCH_URL += "&buildingId=" + propertySearchData.buildingId
            // This nbFr comes from AppController.lastTarget. fetchPropertyList appends its own
            // nbFr after the returned URL as well.
            if (!TextUtils.isEmpty(AppController.lastTarget)) SEARCH_URL += "&nbFr=${AppController.lastTarget}"
            SEARCH_URL += "&city=" + AppPreferences.getSelectedCity().name.lowercase(Locale.getDefault())

            if (!TextUtils.isEmpty(appController.productTypeName))
                SEARCH_URL += "&orderBy=" + appController.productTypeName

            // Commercial filters are added only for listing types 205 and 206, with an "&" put in
            // front.
            if (appController.listingType == 205 || appController.listingType == 206) {
                val commercialFilters = propertySearchData.commercialFilterString
                if (!TextUtils.isEmpty(commercialFilters)) {
                    SEARCH_URL += "&" + propertySearchData.commercialFilterString
                }
            }
            // Adds the schedule-visit filter only for listing type 201 while
            // AppController.isOnline is set.
            if (appController.listingType == 201 && AppController.isOnline) {
                SEARCH_URL += "&isScheduleVisitPropertyFilter=true"
            }
            SEARCH_URL += "&pageNo=$pageNumber"

            var locality: String
            val sb = StringBuilder()
            // Each locality text is followed by a comma, and the last comma is trimmed below. For
            // example, "A" and "B" give "A,B", and an empty map gives "".
            for (search: LocalityObjForSearch in propertySearchData.localityMap.values) {
                sb.append(search.getText())
                sb.append(",")
            }
            locality = sb.toString()
            // The comma-joined locality list is URL-encoded, so commas and spaces are escaped in
            // the final query.
            if (locality.length != 0) locality = locality.substring(0, locality.length - 1)
            SEARCH_URL += "&locality=" + URLEncoder.encode(locality)

            // Saving happens on every URL build with search data, including builds made only for
            // the carousel request.
            saveRecentSearches(propertySearchData, SEARCH_URL)
        }


        // Both branches end here. The URL is remembered and logged before it is returned.
        lastSearchUrl = SEARCH_URL
        CrashLogger.logInfo("RileyListUrl" , SEARCH_URL)
        return SEARCH_URL
    }

    /**
     * Stores one recent-search row per locality that has a search token or the text "Properties
     * near me", compared without case. The database is opened and closed around each row.
     */
    private fun saveRecentSearches(
        propertySearchData: PropertySearchData,
        fullSearchUrl: String,
    ) {
        try {
            for (search: LocalityObjForSearch in propertySearchData.localityMap.values) {
                // Localities with neither a token nor that text are skipped and produce no row.
                if (!TextUtils.isEmpty(search.getSearchToken()) || "Properties near me".equals(
                        search.getText(), ignoreCase = true
                    )
                ) {
                    val db = LocalDatabase.getInstance()
                    db.openWriteDatabase()
                    db.saveRecentSearch(
                        search.getPlaceId(),
                        AppUtilities2.getSelectedBhkString(),
                        search.getSearchToken(),
                        search.getLatitude(),
                        search.getLongitude(),
                        propertySearchData.selectedCity?.name,
                        AppController.getInstance().listingType.toString() + "",
                        fullSearchUrl,
                        "false",
                        "",
                        ""
                    )
                    db.closeDatabase()
                }
            }
            // Set after the loop even when no locality qualified. If an exception is thrown, it is
            // not set.
            AppController.getInstance().hasSavedSearch = true
            CrashLogger.logDebug("morgan", "Resident Saving last search")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing when the user is logged out. A failed request sets both pointsOfInterest and
     * userSpecificPropertyData to null.
     */
    suspend fun fetchUserSpecificPropertyData() {
        if (!AppPreferences.isLoggedIn()) return
        val userSpecificPropertyDataUrl: String = String.format(
            ListingApiService.profileLiteUrl, AppPreferences.getUserId()
        )
        var response: ProfileLiteResponseModel? = null
        try {
            response = listingApis.fetchProfileLite(userSpecificPropertyDataUrl)
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
        val data = response?.responseBody
        pointsOfInterest = data?.pointsOfInterest
        userSpecificPropertyData = response?.responseBody
    }

    /**
     * Runs only when the search placeId contains "_NBB", compared without case. In every
     * early-return case the previous buildingInfo is kept.
     */
    suspend fun fetchBuildingInfo(propertySearchData: PropertySearchData?) {
        var response: BuildingInfoApiResponse? = null

        val placeId =
            propertySearchData?.placeId ?: return
        if (TextUtils.isEmpty(placeId)) return

        if (!AppUtilities2.containsIgnoreCase(placeId, "_NBB")) return

        try {
            // The id sent is the placeId with the suffix removed. For example, "123_NBB" becomes
            // "123".
            val buildingId = placeId.replace("_NBB", "")
            response = listingApis.fetchBuildingInfo(buildingId)
        } catch (e: Exception) {
            e.let { CrashLogger.logException(it) }
        }
        val data: BuildingData? = response?.data
        // A failed request or missing data clears buildingInfo to null.
        buildingInfo = data?.buildingInfo
    }

    /**
     * A failed request stores null, overwriting any earlier value.
     */
    suspend fun fetchGoPremiumEnabled(url: String) {
        var response: GoPremiumEnabledResponse? = null
        try {
            response = listingApis.fetchGoPremiumEnabled(url)
        } catch (e: Exception) {
            e.let { CrashLogger.logException(it) }
        }
        goPremiumEnabled = response
    }


    fun getNearByLocalities(): PropertyListItemSealed.NearByLocalities? {
        return nearByLocalities
    }

    fun getGoPremiumEnabled(): GoPremiumEnabledResponse? {
        return goPremiumEnabled
    }

    /**
     * Lets callers replace or clear the cached value without making a request.
     */
    fun setGoPremiumEnabled(goPremiumEnabled: GoPremiumEnabledResponse?) {
        this.goPremiumEnabled = goPremiumEnabled
    }

    /**
     * The body is re-parsed from its string form, which is where a JSONException can come from. It
     * is then sent as a UTF-8 JSON request body. Failures of the API call are not caught here and
     * reach the caller.
     */
    @Throws(JSONException::class)
    suspend fun postSmartSearch(body: JSONObject): SmartSearchApiResponse {
        val jsonObjectString = JSONObject(body.toString()).toString()
        val requestBody =
            jsonObjectString.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        return listingApis.postSmartSearch(requestBody)
    }

    suspend fun checkAlreadyContacted(
        url: String?, email: String?, phone: String?, name: String?, userId: String?,
    ): AlreadyContactedResponse {
        return listingApis.checkAlreadyContacted(
            url,
            email,
            phone,
            name,
            userId
        )
    }

    /**
     * Sends a not-interested mark with a fixed role and a fixed source tag. Exceptions reach the
     * caller.
     */
    suspend fun rejectCarouselProperty(
        userId: String?,
        propertyId: String?,
    ): PendingCallResponse {
        return listingApis.markNotInterested(
            userId,
            propertyId,
            "SEEKER",
            "skynet_carousel_reject_android"
        )
    }

    /**
     * This and the other instant-contact methods delegate to instantContactApi without catching,
     * so network errors surface to the caller.
     */
    suspend fun sendInstantContact(instantContactApiRequest: InstantContactApiRequest?): InstantContactApiResponse {
        return instantContactApi.saveInstantContact(instantContactApiRequest)
    }

    suspend fun fetchShortlistProperty(url: String): ShortlistPropertyResponse {
        return listingApis.fetchShortlistProperty(url)
    }

    suspend fun updateInstantContact(
        reqId: String?,
        instantContactApiRequest: InstantContactApiRequest?,
    ): InstantContactApiResponse {
        return instantContactApi.updateInstantContact(reqId, instantContactApiRequest)
    }

    suspend fun fetchInstantContact(reqId: String?): InstantContactApiResponse {
        return instantContactApi.getInstantContactRequirement(reqId)
    }

    /**
     * Unlike the fetch methods that store state, this returns the outcome as a Result, wrapped by
     * safeApiCall on Dispatchers.IO, and stores nothing.
     */
    suspend fun fetchRawResponseBody(url: String): Result<ResponseBody?> {
        return safeApiCall(Dispatchers.IO, { listingApis.requestPropertyImage(url) })
    }

    //carousel
    suspend fun fetchCarousel(url: String): Result<CarouselApiResponse> {
        return safeApiCall(Dispatchers.IO, { listingApis.fetchCarousel(url) })
    }

    // Listing type codes for which carousels are shown
    private fun isCarouselSupported(): Boolean {
        // Listing type 204, which buildSearchUrl can set, is not in this set, so carousels stop
        // loading once that switch happens.
        return (AppController.getInstance()
            .listingType == 201 || AppController.getInstance()
            .listingType == 203 || AppController.getInstance()
            .listingType == 202 || AppController.getInstance()
            .listingType == 207 || AppController.getInstance()
            .listingType == 206 || AppController.getInstance()
            .listingType == 205)
    }

    /**
     * Derives the carousel URL from the page-1 search URL by swapping the filter endpoint for the
     * carousel endpoint. Building it repeats the side effects of buildSearchUrl. A failed request
     * clears carouselMap.
     */
    suspend fun fetchCarouselMap(propertySearchData: PropertySearchData?) {
        if (!isCarouselSupported()) return
        val searchUrl = buildSearchUrl(propertySearchData, 1)
        // String.replace swaps every "filter?" occurrence, not only the first one.
        val carouselUrl = searchUrl.replace("filter?", "carousel?")

        var response: CarouselApiResponse? = null
        try {
            response = listingApis.fetchSimilarCarousel(carouselUrl)
        } catch (e: Exception) {
            e.let { CrashLogger.logException(it) }
        }
        carouselMap = response?.carouselMap
    }

    suspend fun fetchDynamicAds(propertySearchData: PropertySearchData?) {
        // Logged-in users get their entityid added. Everything else in the query is the same for
        // both cases.
        val index = if (AppPreferences.isLoggedIn()) {
            ApiUrls.dynamicAdsUrl + "&entityid=" + AppPreferences.getUserId() + "&src=Mobile&propertyType=" + AppUtilities2.getListingTypeKey() + "&version=7.1.38"
        } else {
            ApiUrls.dynamicAdsUrl + "&src=Mobile&propertyType=" + AppUtilities2.getListingTypeKey() + "&version=7.1.38"
        }

        // The city comes from the search data's selected city when search data exists, and from
        // the saved preference otherwise. Both are lowercased with the default locale.
        val city = if (propertySearchData != null) {
            val citySelected = propertySearchData.selectedCity
            "&city=" + citySelected?.getName()?.lowercase(Locale.getDefault())
        } else {
            val citySelected = AppPreferences.getSelectedCity()
            "&city=" + citySelected.name.lowercase(Locale.getDefault())
        }

        val url = index + city
        var response: DynamicAdsModel? = null

        try {
            response = listingApis.fetchDynamicAds(url)
        } catch (e: Exception) {
            e.let { CrashLogger.logException(it) }
        }
        // Clearing happens before the null check, so a failed request leaves no standard ads. The
        // carousel wrapper is not reset here.
        dynamicAdsRequiredData.clear()
        if (response != null) {
            parseDynamicAds(response)
        }
    }

    /**
     * Returns when the response has no data. Null entries and entries with no ads are skipped. A
     * "Custom_Carousel" ad type, compared without case, goes to the carousel parser, and every
     * other type is parsed as a standard ad.
     */
    private fun parseDynamicAds(dynamicAdsModel: DynamicAdsModel) {
        val insideAds: List<Data?>? = dynamicAdsModel.data
        if (insideAds == null || insideAds.isEmpty()) return


        //Here Dynamic Ads are divided into two types, One is Carousel and Other Is Standard height ads
        for (dynamicSpaceData: Data? in insideAds) {
            if ((dynamicSpaceData == null) || dynamicSpaceData.adsData.isEmpty()) continue
            if (("Custom_Carousel".equals(
                    dynamicSpaceData.adType,
                    ignoreCase = true
                ))
            ) parseCustomCarousel(dynamicSpaceData)
            else parseStandardAd(dynamicSpaceData)
        }
    }

    /**
     * Uses only the first AdsData and its first ComponentData, and adds at most one entry per ad
     * space.
     */
    private fun parseStandardAd(dynamicSpaceData: Data) {
        val adsData: AdsData = dynamicSpaceData.adsData.getOrNull(0) ?: return

        if (adsData.componentData
                .isNotEmpty()
        ) {
            try {
                val componentData: ComponentData = adsData.componentData.getOrNull(0) ?: return
                // A comma-separated typeList becomes a list. For example, "a,b" gives ["a","b"],
                // and a missing typeList passes null.
                val typeList: String? =
                    dynamicSpaceData.adsData.getOrNull(0)?.additionalData?.typeList
                val typeListItems =
                    typeList?.split(",")
                // A null gaCategory or templateName makes the !! throw. The catch below logs it
                // and drops this ad entry.
                dynamicAdsRequiredData.add(
                    PropertyListItemSealed.DynamicAdsRequiredData(
                        dynamicSpaceData.id,
                        dynamicSpaceData.repeatingNumber,
                        dynamicSpaceData.isRepeating,
                        adsData.adName,
                        componentData.url,
                        componentData.link,
                        componentData.type,
                        adsData.gaAction,
                        adsData.gaCategory!!,
                        adsData.templateName!!,
                        dynamicSpaceData.adType,
                        dynamicSpaceData._id,
                        dynamicSpaceData.name,
                        dynamicSpaceData.adsData,
                        dynamicSpaceData.additionalData,
                        adsData._id ?: "",
                        typeListItems
                    )
                )
            } catch (e: Exception) {
                CrashLogger.logException(e)
            }
        }
    }


    /**
     * Builds one carousel wrapper from all usable cards in the ad space. A later carousel in the
     * same response replaces the wrapper set by an earlier one.
     */
    private fun parseCustomCarousel(dynamicSpaceData: Data) {
        //fill top values
        val isRepeating = dynamicSpaceData.isRepeating
        val carouselName = dynamicSpaceData.name
        val carouselShortCode = dynamicSpaceData._id

        // Defaults to 1 when the value is missing or is not a valid integer.
        var repeatingNumber = 1
        try {
            repeatingNumber =
                (dynamicSpaceData.repeatingNumber ?: "1").toInt()
        } catch (e: Exception) {
            e.let { CrashLogger.logException(it) }
        }
        val carouselAdditionalData: AdditionalData? = dynamicSpaceData.additionalData
        // The carousel-level autoplay is the starting value. Each ad's own setting overrides it
        // and carries forward, so the last ad that has a value decides the wrapper's setting.
        var autoScroll = carouselAdditionalData?.autoPlay ?: false

        // The duration defaults to 4. Like autoplay, it is overridden by the carousel and then by
        // each ad, with the last parseable value winning. Unparseable values leave the previous
        // value in place.
        var autoscrollDuration = 4
        val durationValue = carouselAdditionalData?.autoScrollDuration
        if (durationValue != null) {
            try {
                autoscrollDuration = durationValue.toInt()
            } catch (e: Exception) {
                e.let { CrashLogger.logException(it) }
            }
        }

        val adsList: MutableList<PropertyListItemSealed.DynamicAdServiceViewData> =
            ArrayList()
        //fill each dynamic ad object
        for (adsData: AdsData? in dynamicSpaceData.adsData) {
            val adName = adsData!!.adName ?: ""
            val adShortCode = adsData._id ?: ""
            val customAdditionalData: AdditionalData? = adsData.additionalData
            // These overrides run before the componentData and height checks, so an ad that is
            // later skipped can still change autoplay and duration.
            autoScroll = customAdditionalData?.autoPlay ?: autoScroll

            val durationValue2 = adsData.additionalData?.autoScrollDuration
            if (durationValue2 != null) {
                try {
                    autoscrollDuration = durationValue2.toInt()
                } catch (e: Exception) {
                    e.let { CrashLogger.logException(it) }
                }
            }

            val gaCategory = adsData.gaCategory ?: ""
            val gaAction = adsData.gaAction ?: ""


            // An ad with no components is skipped after it has already updated autoplay and
            // duration.
            if (adsData.componentData.isEmpty()) continue

            var desiredHeight = 0

            // The carousel-level percentageWidthPerCard wins when it is all digits. Otherwise the
            // ad's own value is used. For example, a carousel value of "45" gives every card 45,
            // while a missing carousel value and an ad value of "30" give 30.
            val desiredCardHeight: String? = carouselAdditionalData?.percentageWidthPerCard
            if (desiredCardHeight != null && !TextUtils.isEmpty(desiredCardHeight) && TextUtils.isDigitsOnly(
                    desiredCardHeight
                )
            ) {
                try {
                    desiredHeight = desiredCardHeight.toInt()
                } catch (e: Exception) {
                    e.let { CrashLogger.logException(it) }
                }
            } else {
                val desiredCardHeight2: String? =
                    adsData.additionalData?.percentageWidthPerCard
                if (desiredCardHeight2 != null && !TextUtils.isEmpty(desiredCardHeight2) && TextUtils.isDigitsOnly(
                        desiredCardHeight2
                    )
                ) {
                    try {
                        desiredHeight = desiredCardHeight2.toInt()
                    } catch (e: Exception) {
                        e.let { CrashLogger.logException(it) }
                    }
                }
            }


            val componentData: ComponentData? = adsData.componentData.getOrNull(0)
            // A card with no component, or with a width that stays 0 because it was missing, not
            // numeric or too large to parse, is left out.
            if (componentData == null || desiredHeight == 0) continue

            val dynamicAdServiceViewData =
                PropertyListItemSealed.DynamicAdServiceViewData(
                    desiredHeight,
                    componentData.url ?: "",
                    componentData.link ?: "",
                    null,
                    gaCategory,
                    gaAction,
                    carouselName,
                    adName,
                    adShortCode,
                    carouselShortCode
                )

            adsList.add(dynamicAdServiceViewData)
        }


        // The wrapper is replaced only when at least one card survived, so an empty carousel keeps
        // any earlier wrapper.
        if (adsList.size > 0) {
            this.dynamicAdServiceViewDataWrapper = PropertyListItemSealed.DynamicAdServiceViewDataWrapper(
                dynamicSpaceData.adType,
                repeatingNumber,
                autoScroll,
                isRepeating,
                autoscrollDuration,
                adsList
            )
        }
    }

    /**
     * Requires non-empty searchParams and a property type that starts with "buy" or "sale",
     * compared without case. Otherwise it returns and keeps the previous value.
     */
    suspend fun fetchTopBuildingInfo(searchData: PropertySearchData?) {
        val filterParam = searchData?.searchParams ?: return
        if (filterParam.isNullOrEmpty()) return
        if (!(AppUtilities2.getPropertyType()
                ?.startsWith("buy", ignoreCase = true) == true
                    || AppUtilities2.getPropertyType().startsWith("sale", ignoreCase = true))
        ) return

        var response: TopBuildingInfoResponse? = null
        try {
            response = listingApis.fetchTopBuildingInfo(filterParam)
        } catch (e: Exception) {
            e.let { CrashLogger.logException(it) }
        }
        // A failed request or missing data clears topBuildingInfo to null.
        topBuildingInfo = response?.data?.buildingInfo

    }

}
