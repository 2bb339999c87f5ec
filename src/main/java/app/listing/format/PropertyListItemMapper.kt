/*
 * Turns one page of listing results into the rows a listing screen shows. Each result becomes a
 * property row or a nearby divider, and carousels, ads, banners and prompt rows are then spliced
 * in between the property rows. buildPropertyItems maps the rows first and then calls the place*
 * methods in a fixed order. Every placement goes through placeItem and insertItemAt, which count
 * property rows rather than absolute indexes and never insert past the index recorded for the
 * nearby divider. A shared pendingItems map holds items whose target lies beyond the rows on the
 * page, and many placements run only on page 1 and mutate the models they are given.
 */
package app.listing.format

import android.text.TextUtils
import app.model.PropertyCategory
import app.model.PropertyListType
import com.selrezo.app.features.listingPage.data.models.GoPremiumEnabledResponse
import com.selrezo.app.features.listingPage.data.models.Media
import com.selrezo.app.features.listingPage.data.models.NudgeData
import com.selrezo.app.features.listingPage.data.models.PointsOfInterest
import com.selrezo.app.features.listingPage.data.models.PropertyListItemNewSealed
import com.selrezo.app.features.listingPage.data.models.PropertyListItemNewSealed.PropertyListItemNew
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.CarouselMapModel
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.DynamicAdServiceViewDataWrapper
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.DynamicAdsRequiredData
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.InstantContactModel
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.NearByLocalities
import com.selrezo.app.features.listingPage.data.models.PropertyMediaItemNew
import com.selrezo.app.features.listingPage.data.models.UserSpecificPropertyDataResponse
import com.selrezo.app.models.PropertyNudgeData
import com.selrezo.app.models.PropertySearchData
import com.selrezo.app.models.TopBuildingInfoData
import com.selrezo.app.models.dynamic_ads.ComponentData
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities2
import java.text.DecimalFormat
import java.util.Locale
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * The injected transformerType supplies the price, amenity, area, facing and type texts and the
 * thumbnail icon for each property row; everything else is computed here.
 */
class PropertyListItemMapper(
    private val transformerType: ListingFieldProvider
) {

    /**
     * Public entry point that forwards every argument unchanged to buildPropertyItems.
     * userSpecificPropertyData is used there as shortlistedContactedData and flow as comingFrom.
     * The returned list is newly built on each call, but the carousel, instant-contact and card
     * models passed in are modified in place.
     */
    fun mapPropertyList(
        pageNumber: Int,
        searchData: PropertySearchData?,
        propertyList: List<PropertyListItemNewSealed>,
        commute: List<PointsOfInterest>?,
        userSpecificPropertyData: UserSpecificPropertyDataResponse?,
        dynamicAdServiceViewDataWrapper: DynamicAdServiceViewDataWrapper?,
        requiredDataList: List<DynamicAdsRequiredData>?,
        goPremiumEnabled: GoPremiumEnabledResponse?,
        carouselMap: HashMap<String, CarouselMapModel>?,
        nudgeMap : HashMap<String, List<NudgeData>>?,
        flow: String,
        nearByLocalities: NearByLocalities?,
        instantContactModel: InstantContactModel?,
        topBuildingInfo: TopBuildingInfoData?
    ): List<PropertyListItemSealed> {
        return buildPropertyItems(
            pageNumber,
            searchData,
            propertyList,
            commute,
            userSpecificPropertyData,
            dynamicAdServiceViewDataWrapper,
            requiredDataList,
            goPremiumEnabled,
            carouselMap,
            nudgeMap,
            flow,
            nearByLocalities,
            instantContactModel,
            topBuildingInfo
        )
    }

    // ── Carousel / ad placement ──────────────────────────────────────────────

    private fun placeCarousels(
        currentPage: Int,
        carouselMap: HashMap<String, CarouselMapModel>?,
        propertyItems: ArrayList<PropertyListItemSealed>,
        nearByItemPosition: Int,
        comingFrom: String,
        pendingItems: androidx.collection.ArrayMap<Int, PropertyListItemSealed>
    ) {
        // With no property rows there is nothing to count positions against, so no carousel is
        // placed and the models are left untouched.
        if (carouselMap.isNullOrEmpty() || propertyItems.isEmpty()) return

        // HIGHER_BUDGET_PROPERTIES is placed on every page
        carouselMap[PropertyListType.HIGHER_BUDGET_PROPERTIES.name]?.let { higherBudget ->
            if (!higherBudget.cards.isNullOrEmpty()) {
                // The type is stamped on the model and on each of its cards before placement, so
                // rows added here carry their carousel type even though the map is keyed only by
                // the type name.
                higherBudget.type = PropertyListType.HIGHER_BUDGET_PROPERTIES
                higherBudget.cards?.forEach { it?.type = PropertyListType.HIGHER_BUDGET_PROPERTIES }
                // A model without a position is typed but never inserted, and carousels are never
                // repeated further down the list.
                higherBudget.position?.let { position ->
                    placeItem(
                        false,
                        position,
                        higherBudget,
                        propertyItems,
                        nearByItemPosition,
                        pendingItems
                    )
                }
            }
        }

        // The higher-budget carousel above is the only one that can appear on pages after the
        // first.
        if (currentPage != 1) return

        // Types are visited in enum declaration order, and that order decides stacking. A later
        // carousel with the same position as an earlier one stops its walk right after the same
        // property row and is inserted above it. For example, two carousels at position 3 both
        // land after the third property, with the later one first.
        for (type in PropertyListType.values()) {
            // Skip types placed elsewhere
            if (type.name == "NOT_CONTACTED_PROPERTIES") continue
            if (type.name == "BUILDER_PROPERTIES") continue
            if (type.name == "HIGHER_BUDGET_PROPERTIES") continue
            // TOP_SOCIETIES should not be shown when comingFrom is TOP_SOCIETIES
            if (type.name == "TOP_SOCIETIES" && comingFrom == "TOP_SOCIETIES") continue

            // Unlike the higher-budget carousel, which needs only one card, each of these needs at
            // least three cards to be shown; a model with one or two cards is skipped without
            // being typed.
            carouselMap[type.name]?.let { typeMap ->
                if (!typeMap.cards.isNullOrEmpty() && (typeMap.cards?.size ?: 0) >= 3) {
                    typeMap.type = type
                    typeMap.cards?.forEach { card -> card?.type = type }
                    typeMap.position?.let { position ->
                        placeItem(
                            false,
                            position,
                            typeMap,
                            propertyItems,
                            nearByItemPosition,
                            pendingItems
                        )
                    }
                }
            }
        }
    }

    /**
     * Places the single dynamic ad service row, using its serialNumber as the count of property
     * rows it follows.
     */
    private fun placeDynamicAd(
        currentPage: Int,
        dynamicAdServiceData: DynamicAdServiceViewDataWrapper?,
        propertyItems: ArrayList<PropertyListItemSealed>,
        nearByItemPosition: Int,
        pendingItems: androidx.collection.ArrayMap<Int, PropertyListItemSealed>
    ) {
        // On page 1 the ad is always placed. Later pages place it only when it repeats, and then
        // placeItem also inserts copies after every serialNumber property rows.
        if (propertyItems.isEmpty() || dynamicAdServiceData == null) return
        // Only place ad on subsequent pages when it repeats; always place on page 1
        if (currentPage > 1 && !dynamicAdServiceData.isRepeating) return

        placeItem(
            dynamicAdServiceData.isRepeating,
            dynamicAdServiceData.serialNumber,
            dynamicAdServiceData,
            propertyItems,
            nearByItemPosition,
            pendingItems
        )
    }

// ── Ad insertion ─────────────────────────────────────────────────────────

    private fun placeAdItems(
        comingFrom: String,
        currentPage: Int,
        dynamicAdsRequiredData: List<DynamicAdsRequiredData>?,
        propertyItems: ArrayList<PropertyListItemSealed>,
        propertySearchData: PropertySearchData?,
        goPremiumEnabledResponse: GoPremiumEnabledResponse?,
        commute: List<PointsOfInterest>?,
        nearByItemPosition: Int,
        instantContactModel: InstantContactModel?,
        topBuildingInfo: TopBuildingInfoData?,
        pendingItems: androidx.collection.ArrayMap<Int, PropertyListItemSealed>
    ) {
        // Each required-ad entry is matched against the branches below in order, and the first
        // branch that handles it ends its turn with continue. Because of that order, a custom ad
        // whose name contains get_alert is always shown as an alerts row, even if it also matches
        // a later rule.
        if (dynamicAdsRequiredData.isNullOrEmpty() || propertyItems.isEmpty()) return

        // The searched locality names are joined with commas in the map's iteration order, for
        // example "A,B", and passed only to the alerts row.
        val city = StringBuilder()
        propertySearchData?.localityMap?.values?.forEach { localityObj ->
            if (city.isNotEmpty()) city.append(",")
            city.append(localityObj.text)
        }

        // On pages after the first, only entries flagged as repeating are considered at all.
        for (dynamicAdsRequiredDataItem in dynamicAdsRequiredData) {
            // Non-repeating ads are only placed on the first page
            if (currentPage > 1 && !dynamicAdsRequiredDataItem.isRepeating) continue

            if (dynamicAdsRequiredDataItem.adType.equals("custom", ignoreCase = true) &&
                dynamicAdsRequiredDataItem.adName?.lowercase(Locale.getDefault())?.contains("get_alert") == true) {
                // The row is given the number of list rows that exist at this moment, before it is
                // inserted.
                val getAlertsItem = PropertyListItemSealed.GetAlertsItem(
                    "",
                    propertyItems.size,
                    1,
                    dynamicAdsRequiredDataItem.gaName,
                    dynamicAdsRequiredDataItem.gaCategory,
                    dynamicAdsRequiredDataItem.adName,
                    dynamicAdsRequiredDataItem.adId,
                    dynamicAdsRequiredDataItem.adSpaceName,
                    dynamicAdsRequiredDataItem.adSpaceId,
                    city.toString()
                )
                // A missing cardPosition means the row is built but not placed. A cardPosition
                // that is not a plain integer makes toInt throw and ends the whole mapping call.
                dynamicAdsRequiredDataItem.cardPosition?.let { position ->
                    placeItem(
                        dynamicAdsRequiredDataItem.isRepeating,
                        position.toInt(),
                        getAlertsItem,
                        propertyItems,
                        nearByItemPosition,
                        pendingItems
                    )
                }
                continue
            }

            // This branch is skipped when comingFrom is FROM_LISTING_TO_LISTING. A matching entry
            // then falls through to the later checks, which only take it if it also fits one of
            // them.
            if (comingFrom != "FROM_LISTING_TO_LISTING" &&
                dynamicAdsRequiredDataItem.adType.equals("custom", ignoreCase = true) &&
                dynamicAdsRequiredDataItem.id?.contains("Segments_Test_Listing") == true
            ) {
                dynamicAdsRequiredDataItem.cardPosition?.let { adPos ->
                    val position = adPos.toInt()
                    // buildRecommendations returns an empty list and the per-city type. The cards
                    // are added here, one for each adsData entry.
                    val (personalizedRecData, ecType) = buildRecommendations(
                        dynamicAdsRequiredDataItem,
                        propertySearchData
                    )
                    dynamicAdsRequiredDataItem.adsData?.let { adsDataList ->
                        adsDataList.forEach { adsData ->
                            val filters = adsData.additionalData?.filters
                            val isModifiableFilter = adsData.additionalData?.retainingFilters

                            // Only the first componentData element of each entry is used. An entry
                            // with an empty componentData throws here, and the cast throws if that
                            // element is not a ComponentData.
                            personalizedRecData.add(
                                PropertyListItemSealed.PersonalizedRecommendationsData(
                                    adsData.componentData[0] as ComponentData, filters, isModifiableFilter, ecType
                                )
                            )
                        }
                    }
                    // Fewer than three recommendation cards means nothing is placed. return@let
                    // leaves only the let block, and the continue below then moves on to the next
                    // entry.
                    if (personalizedRecData.size < 3) return@let

                    val personalizedRecommendationsDataWrapper =
                        PropertyListItemSealed.PersonalizedRecommendationsDataWrapper(
                            dynamicAdsRequiredDataItem.cardPosition,
                            dynamicAdsRequiredDataItem.adId,
                            dynamicAdsRequiredDataItem.isRepeating,
                            dynamicAdsRequiredDataItem.adName,
                            dynamicAdsRequiredDataItem.adType,
                            personalizedRecData
                        )
                    placeItem(
                        dynamicAdsRequiredDataItem.isRepeating,
                        position,
                        personalizedRecommendationsDataWrapper,
                        propertyItems,
                        nearByItemPosition,
                        pendingItems
                    )
                }
                continue
            }
            // For static ads, the required-data entry itself is inserted as the row, so no
            // separate view model is built.
            if (dynamicAdsRequiredDataItem.adType.equals("static", ignoreCase = true)) {
                dynamicAdsRequiredDataItem.cardPosition?.let { position ->
                    placeItem(
                        dynamicAdsRequiredDataItem.isRepeating,
                        position.toInt(),
                        dynamicAdsRequiredDataItem,
                        propertyItems,
                        nearByItemPosition,
                        pendingItems
                    )
                }
                continue
            }

            // The position comes from the premium response, not from the ad's cardPosition. When
            // the response is missing or showPlanAd is false, no continue runs; the later checks
            // need other ad types, so the entry places nothing.
            if (dynamicAdsRequiredDataItem.adType.equals("Custom_GoPremium", ignoreCase = true)) {
                val goPremiumData = goPremiumEnabledResponse?.responseBody?.data
                if (goPremiumData != null && goPremiumData.showPlanAd) {
                    placeItem(
                        dynamicAdsRequiredDataItem.isRepeating,
                        goPremiumData.position,
                        PropertyListItemSealed.GoPremiumItem(true),
                        propertyItems,
                        nearByItemPosition,
                        pendingItems
                    )
                    continue
                }
            }

            // A POI ad that has no listOfPoi is dropped, and so is one seen while the user already
            // has commute points of interest; in both cases the continue below moves on.
            if (dynamicAdsRequiredDataItem.adType.equals("custom", ignoreCase = true) && AppUtilities2.containsIgnoreCase(
                    dynamicAdsRequiredDataItem.adName,
                    "Poi_Ad"
                )
            ) {
                if (dynamicAdsRequiredDataItem.listOfPoi != null) {
                    if (!commute.isNullOrEmpty()) continue

                    val poiAdItem = PropertyListItemSealed.PoiAdItem(
                        dynamicAdsRequiredDataItem.itemId,
                        dynamicAdsRequiredDataItem.listOfPoi,
                        dynamicAdsRequiredDataItem.bannerUrl
                    )
                    dynamicAdsRequiredDataItem.cardPosition?.let { position ->
                        placeItem(
                            dynamicAdsRequiredDataItem.isRepeating,
                            position.toInt(),
                            poiAdItem,
                            propertyItems,
                            nearByItemPosition,
                            pendingItems
                        )
                    }
                }
                continue
            }

            // The position is also written into the shared InstantContactModel, so the same object
            // is inserted and carries its slot. Repeating copies are that same instance, not
            // separate copies.
            if (dynamicAdsRequiredDataItem.adType.equals("Custom", ignoreCase = true) &&
                dynamicAdsRequiredDataItem.adName?.equals("Power_of_instant_contact", ignoreCase = true) == true &&
                dynamicAdsRequiredDataItem.cardPosition != null && instantContactModel != null
            ) {
                instantContactModel.position = dynamicAdsRequiredDataItem.cardPosition!!.toInt()
                placeItem(
                    dynamicAdsRequiredDataItem.isRepeating,
                    dynamicAdsRequiredDataItem.cardPosition!!.toInt(),
                    instantContactModel,
                    propertyItems,
                    nearByItemPosition,
                    pendingItems
                )
                continue
            }

            if (dynamicAdsRequiredDataItem.adType.equals("custom", ignoreCase = true) &&
                    dynamicAdsRequiredDataItem.adName?.lowercase(
                    Locale.getDefault()
                )?.contains("spt_project_banner_2") == true
            ) {
                // A missing cardPosition becomes 0, and a count of 0 inserts the banner at index
                // 0, at the top of the list.
                val cardPositionStr = dynamicAdsRequiredDataItem.cardPosition ?: "0"
                val cardPos = cardPositionStr.toInt()
                // nbBrand is true when the search placeId contains "_NBB", ignoring case. The
                // banner itself is built only on page 1, and only when building data is present.
                placeSocietyBanner(
                    nbBrand = AppUtilities2.containsIgnoreCase(propertySearchData?.placeId,"_NBB"),
                    cardPosition = cardPos,
                    currentPage = currentPage,
                    topBuildingInfo = topBuildingInfo,
                    propertyItems = propertyItems,
                    nearByItemPosition = nearByItemPosition
                )
                continue
            }

            // Unlike the other branches, this one passes no pending map, so an assistance row
            // whose position lies beyond the page's rows is appended at the end instead of being
            // deferred.
            if (dynamicAdsRequiredDataItem.adType.equals("Custom_AssistancePlan", ignoreCase = true)) {
                dynamicAdsRequiredDataItem.cardPosition?.let { cardPosition ->
                    val adPosition = cardPosition.toInt()
                    val assistanceItem = PropertyListItemSealed.AssistancePlanAdData(
                        gaName = dynamicAdsRequiredDataItem.gaName,
                        gaCategory = dynamicAdsRequiredDataItem.gaCategory,
                        name = dynamicAdsRequiredDataItem.adName,
                        adSpaceName = dynamicAdsRequiredDataItem.adSpaceName,
                        adSpaceId = dynamicAdsRequiredDataItem.adSpaceId,
                        adId = dynamicAdsRequiredDataItem.adId
                    )
                    placeItem(
                        dynamicAdsRequiredDataItem.isRepeating,
                        adPosition,
                        assistanceItem,
                        propertyItems,
                        nearByItemPosition
                    )
                }
            }
        }
    }

    /**
     * Fallback placement of the premium row on page 1 for when placeAdItems has not already
     * inserted one. It is never repeated.
     */
    private fun placeGoPremiumAd(
        currentPage: Int,
        goPremiumEnabledResponse: GoPremiumEnabledResponse?,
        propertyItems: ArrayList<PropertyListItemSealed>,
        nearByItemPosition: Int
    ) {
        if (propertyItems.isEmpty() || currentPage > 1
            || goPremiumEnabledResponse == null
        ) return

        val goPremiumData = goPremiumEnabledResponse.responseBody?.data
        if (goPremiumData == null || !goPremiumData.showPlanAd) return

        // If GoPremiumItem already exists, skip placing again
        if (propertyItems.any { it is PropertyListItemSealed.GoPremiumItem }) return

        // The premium row is inserted after goPremiumData.position property rows.
        placeItem(
            false,
            goPremiumData.position,
            PropertyListItemSealed.GoPremiumItem(true),
            propertyItems,
            nearByItemPosition
        )
    }

    /**
     * Shows the not-contacted carousel expanded on page 1, with its cards enabled and sorted. It
     * runs after the other carousels, so at the same position it is inserted above them.
     */
    private fun placeNotContactedCarousel(
        currentPage: Int,
        carouselMap: HashMap<String, CarouselMapModel>?,
        propertyItems: ArrayList<PropertyListItemSealed>,
        nearByItemPosition: Int
    ) {
        // The lookup uses the original map, which is the same object applyUserFlags already
        // updated, so the contacted and shortlisted flags are present on these cards.
        if (currentPage > 1 || carouselMap == null) return
        if (!carouselMap.containsKey(PropertyListType.NOT_CONTACTED_PROPERTIES.name)) return

        val notContacted = carouselMap[PropertyListType.NOT_CONTACTED_PROPERTIES.name] ?: return
        notContacted.type = PropertyListType.NOT_CONTACTED_PROPERTIES
        notContacted.isExpanded = true

        // Every card is typed and enabled, and the list is re-sorted even when the carousel is
        // later not placed, because the model is changed before the placement checks.
        val sorted = notContacted.cards
            ?.onEach {
                it?.type = PropertyListType.NOT_CONTACTED_PROPERTIES
                it?.enabled = true
            }
            ?.sortedWith(RegistrationDateComparator())
        // A null card list stays null. Otherwise the sorted copy replaces the model's list.
        notContacted.cards = sorted?.toMutableList()

        val position = notContacted.position ?: return
        // Placement needs the list to start with a property row, so a page that begins with a
        // divider gets no not-contacted carousel.
        if (propertyItems.isNotEmpty() && propertyItems[0] is PropertyListItemSealed.PropertyViewData) {
            placeItem(
                false,
                position,
                notContacted,
                propertyItems,
                nearByItemPosition
            )
        }
    }

    // Newest registration date first
    private class RegistrationDateComparator : Comparator<PropertyListItemSealed.CarouselCardModel?> {
        /**
         * Swapping the arguments to compareValues sorts in descending order, newest registration
         * date first. Because compareValues treats null as the smallest value, cards without a
         * date, and null cards, sort last.
         */
        override fun compare(
            first: PropertyListItemSealed.CarouselCardModel?,
            second: PropertyListItemSealed.CarouselCardModel?
        ): Int {
            return compareValues(second?.registrationDate, first?.registrationDate)
        }
    }

    // ── Core item-insertion helpers ───────────────────────────────────────────

    private fun insertItemAt(
        startIndex: Int,
        countOfProperty: Int,
        propertyItems: ArrayList<PropertyListItemSealed>,
        item: PropertyListItemSealed,
        nearByItemPosition: Int,
        pendingItems: androidx.collection.ArrayMap<Int, PropertyListItemSealed>?
    ): Int {
        // Walks forward from startIndex until countOfProperty property rows have been passed; the
        // index right after the last one is the slot. For example, with rows P,P,Ad,P,P, start 0
        // and count 3, the walk passes P,P,Ad,P and stops at index 4, so the item lands just after
        // the third property.
        var insertIndex = startIndex
        var currentCount = countOfProperty
        var i = startIndex
        // A count of 0 skips the walk, so the slot is startIndex itself. When the list runs out
        // before the count reaches zero, insertIndex ends equal to the list size while
        // currentCount stays above zero.
        while (i < propertyItems.size && currentCount != 0) {
            insertIndex++
            if (propertyItems[i] is PropertyListItemSealed.PropertyViewData) {
                currentCount--
            }
            i++
        }

        when {
            // The item is inserted in place only when the slot is at or before nearByItemPosition,
            // inside the list, and either the walk advanced or countOfProperty was 0. A slot equal
            // to the list size and not past nearByItemPosition appends when the count was reached
            // or there is no pending map. Only the last case defers
            // the item into pendingItems, keyed by countOfProperty, so a second item with the same
            // count replaces the first. When no case applies, the item is dropped.
            insertIndex <= nearByItemPosition
                    && insertIndex < propertyItems.size
                    && !(insertIndex == startIndex && countOfProperty != 0) ->
                propertyItems.add(insertIndex, item)

            // Reaching the end exactly on the last needed property appends the item. During
            // repeats and flushes there is no pending map, so a copy is appended even after fewer
            // rows.
            insertIndex == propertyItems.size
                    && insertIndex <= nearByItemPosition
                    && (currentCount == 0 || pendingItems == null) ->
                propertyItems.add(item)

            // Only the first placement of an item, which receives the caller's map, can be
            // deferred. On page 1 a deferred item is never flushed and is discarded with the map.
            insertIndex <= nearByItemPosition
                    && insertIndex >= propertyItems.size
                    && !(insertIndex == startIndex && countOfProperty != 0)
                    && pendingItems != null ->
                pendingItems[countOfProperty] = item
        }

        // Returns the absolute index reached, not the number of rows walked, and placeItem
        // continues scanning from the row after it.
        return insertIndex
    }

    /**
     * Places [item] at [repeatingPos] and, when [isRepeating] is true, inserts it
     * again further down the list, before [nearByItemPosition].
     */
    private fun placeItem(
        isRepeating: Boolean,
        repeatingPos: Int,
        item: PropertyListItemSealed,
        propertyItems: ArrayList<PropertyListItemSealed>,
        nearByItemPosition: Int,
        pendingItems: androidx.collection.ArrayMap<Int, PropertyListItemSealed>? = null
    ) {
        // firstIndex is the slot of the first copy, or an index at or past the list end when it
        // was appended, deferred or dropped; in those cases the repeat loop below does not run.
        val firstIndex =
            insertItemAt(0, repeatingPos, propertyItems, item, nearByItemPosition, pendingItems)
        // Example with nine properties and position 3: the first copy goes to index 3. The scan
        // from 4 puts the next copy at 7, and the scan from 8 reaches the list end on the ninth
        // property and appends the third copy, so copies follow rows 3, 6 and 9.
        if (isRepeating && repeatingPos > 0) {
            // Each repeated copy starts scanning from the row after the previous copy. They stop
            // at the end of the list or at nearByItemPosition, so repeats stay above the nearby
            // section. A position of 0 is not repeated, and repeats are never deferred.
            var index = firstIndex + 1
            // The bound is checked before each scan, so a repeat can still be inserted exactly at
            // nearByItemPosition but never past it.
            while (index < propertyItems.size && index < nearByItemPosition) {
                index = insertItemAt(
                    index, repeatingPos, propertyItems, item, nearByItemPosition, null
                ) + 1
            }
        }
    }

    // ── Society banner ────────────────────────────────────────────────────────

    private fun placeSocietyBanner(
        nbBrand: Boolean,
        cardPosition: Int,
        currentPage: Int,
        topBuildingInfo: TopBuildingInfoData?,
        propertyItems: ArrayList<PropertyListItemSealed>,
        nearByItemPosition: Int
    ) {
        // The banner appears only on page 1 and needs building data. The price and unit checks
        // below then decide whether there is enough to show.
        if (currentPage > 1 || topBuildingInfo == null) return

        val minPrice = topBuildingInfo.additionalInfo?.minAggrementPriceLong ?: 0L
        val maxPrice = topBuildingInfo.additionalInfo?.maxAggrementPriceLong ?: 0L
        val unitCount = topBuildingInfo.overview?.projectSize?.numOfUnits ?: 0
        // A zero or missing minimum price, maximum price or unit count hides the banner, because
        // the row shows all three.
        if (minPrice == 0L || maxPrice == 0L || unitCount == 0) return

        // The first image's url is used, with an empty string when there are no images or that url
        // is null. Address, acreage and floor-plan range come from the format helpers below, and
        // each returns an empty string when the data is absent.
        val societyBannerModel = PropertyListItemSealed.SocietyBannerModel(
            id = topBuildingInfo.id,
            name = topBuildingInfo.name,
            imageUrl = if (topBuildingInfo.images.isNullOrEmpty()) "" else topBuildingInfo.images!![0].url ?: "",
            completeAddress = formatAddress(topBuildingInfo),
            bhkList = topBuildingInfo.overview?.bhk ?: emptyList(),
            minPriceLong = topBuildingInfo.additionalInfo?.minAggrementPriceLong ?: 0L,
            maxPriceLong = topBuildingInfo.additionalInfo?.maxAggrementPriceLong ?: 0L,
            url = topBuildingInfo.url ?: "",
            units = topBuildingInfo.overview?.projectSize?.numOfUnits ?: 0,
            acres = formatArea(topBuildingInfo),
            minMaxArea = formatFloorPlanSize(topBuildingInfo),
            isSociety = nbBrand,
        )
        // The banner is placed once at cardPosition, with no repeats and no deferral.
        placeItem(false, cardPosition, societyBannerModel, propertyItems, nearByItemPosition)
    }

    // ── WhatsApp / user preference ────────────────────────────────────────────

    private fun placeWhatsAppItem(
        currentPage: Int,
        propertyItems: ArrayList<PropertyListItemSealed>,
        nearByItemPosition: Int
    ) {
        // Shown only on page 1, when there are rows and the stored preference asks for the alert.
        if (propertyItems.isEmpty()
            || currentPage > 1
            || !AppPreferences.shouldShowWhatsappAlert()
        ) return

        // A position of 0 inserts at index 0. This call comes last in buildPropertyItems, so the
        // row ends up above everything else on the page.
        placeItem(
            false, 0,
            PropertyListItemSealed.WhatsAppItem(false),
            propertyItems,
            nearByItemPosition
        )
    }

    // ── Helper / formatting utilities ────────────────────────────────────────

    private fun buildMediaItems(
        medias: Media?,
        placeHolderId: Int,
        propertyId: String,
        isOwnProperty: Boolean
    ): List<PropertyMediaItemNew>? {
        // A null media object yields null rather than an empty list. Videos are listed before
        // photos.
        if (medias == null) return null

        val mediaList = ArrayList<PropertyMediaItemNew>()
        // The total counts list entries including nulls, so totalMediaCount can be larger than the
        // number of items returned when some entries are null.
        val size = (medias.videos?.size ?: 0) + (medias.photos?.size ?: 0)

        medias.videos?.forEach { video ->
            if (video == null) return@forEach
            // A video uses its high version unless that is null, empty or the text "No media" in
            // any case, and falls back to original otherwise. Video items always report width 0
            // and portrait orientation.
            val url = if (!video.high.isNullOrEmpty()) {
                if (video.high.equals("No media", ignoreCase = true)) video.original
                else video.high
            } else {
                video.original
            }
            mediaList.add(
                PropertyMediaItemNew(
                    propertyId = propertyId,
                    isOwnerProperty = isOwnProperty,
                    isVideo = true,
                    mediaUrl = "http://video-assets.example/$url",
                    isLandscape = false,
                    thumbNail = "http://video-assets.example/${video.thumbnail}",
                    placeHolder = placeHolderId,
                    totalMediaCount = size,
                    width = 0
                )
            )
        }

        medias.photos?.forEach { photo ->
            if (photo == null) return@forEach
            // A photo uses its medium image unless that is null or empty, and otherwise the
            // original. Photo URLs and thumbnails are built under the property's id.
            val url = if (photo.imagesMap.medium.isNullOrEmpty()) {
                photo.imagesMap.original
            } else {
                photo.imagesMap.medium
            }
            mediaList.add(
                PropertyMediaItemNew(
                    propertyId = propertyId,
                    isOwnerProperty = isOwnProperty,
                    isVideo = false,
                    mediaUrl = "https://photos.example/images/$propertyId/$url",
                    isLandscape = photo.landscape,
                    thumbNail = "https://photos.example/images/$propertyId/${photo.imagesMap.thumbnail}",
                    placeHolder = placeHolderId,
                    totalMediaCount = size,
                    width = photo.w
                )
            )
        }

        return mediaList
    }

    /**
     * Builds a floor-plan size range from all plans, treating a missing size as 0.
     */
    private fun formatFloorPlanSize(topBuildingInfo: TopBuildingInfoData?): String {
        var minSize = 0
        var maxSize = 0

        // Both bounds start from the first plan's size and are then widened by every plan, the
        // first one included.
        if (!topBuildingInfo?.floorPlan.isNullOrEmpty()) {
            minSize = (topBuildingInfo?.floorPlan?.get(0)?.size) ?: 0
            maxSize = (topBuildingInfo?.floorPlan?.get(0)?.size) ?: 0

            topBuildingInfo?.floorPlan?.forEach { floorPlan ->
                if ((floorPlan.size ?: 0) > maxSize) maxSize = floorPlan.size ?: 0
                // A plan with no size pulls the minimum to 0, which the text below then shows as
                // an open-ended "onwards" value.
                if ((floorPlan.size ?: 0) < minSize) minSize = floorPlan.size ?: 0
            }
        }

        // Examples: sizes 900, 1200 and 1500 give "900-1500 Sq.Ft."; a single plan of 1100, or a
        // minimum of 0, gives "1100 Sq.Ft. onwards"; no plans or all sizes zero give "".
        return when {
            minSize == 0 && maxSize == 0 -> ""
            minSize == 0 || minSize == maxSize -> "$maxSize Sq.Ft. onwards"
            else -> "$minSize-$maxSize Sq.Ft."
        }
    }

    /**
     * Returns one text per point of interest that lies within 50 km of the property, in the same
     * order as the points.
     */
    private fun buildCommuteDistances(
        propertyLat: Double?,
        propertyLng: Double?,
        commute: List<PointsOfInterest>?
    ): List<String>? {
        // A null commute list gives null, while an empty one gives an empty list.
        if (commute == null) return null

        val distances = ArrayList<String>()
        for (poi in commute) {
            // A POI without coordinates is skipped. A property without coordinates ends the loop
            // and returns the distances built so far.
            val lat = poi?.placeDetail?.latitude ?: continue
            val lng = poi.placeDetail?.longitude ?: continue
            // A property with no coordinates breaks out of the loop, so no point of interest can
            // produce a distance for it.
            if (propertyLat == null || propertyLng == null) break

            // All four coordinates are converted from degrees to radians before the great-circle
            // formula is applied.
            val (lat1, lng1, lat2, lng2) = listOf(propertyLat, propertyLng, lat, lng)
                .map { Math.toRadians(it) }

            val dLat = lat2 - lat1
            val dLng = lng2 - lng1

            // Haversine distance in km
            val haversine = sin(dLat / 2).pow(2.0) +
                    cos(lat1) * cos(lat2) * sin(dLng / 2).pow(2.0)
            // 6371 is the Earth's mean radius in km. For example, two points 0.1 degree of
            // latitude apart on the same longitude are about 11.12 km apart.
            val distanceBetweenLocations =
                6371.0 * (2 * atan2(sqrt(haversine), sqrt(1 - haversine)))

            // "#.##" keeps at most two decimals and drops trailing zeros, so 11.1195 prints as
            // "11.12" and 3.0 as "3", using the default locale's decimal symbol.
            val df = DecimalFormat("#.##")
            // Distances of 50 km or more are left out. The text uses the lowercased commute type,
            // for example "11.12 km from office".
            if (distanceBetweenLocations < 50.0) {
                val distance = df.format(distanceBetweenLocations)
                distances.add("$distance km from " + poi.commuteType.lowercase())
            }
        }
        return distances
    }

    /**
     * Maps the listing drawer text to a nudge found by tag. Null or empty text gives null.
     */
    private fun buildNudgeData(listingNudge: String?): PropertyNudgeData? {
        if (!TextUtils.isEmpty(listingNudge) && (
                AppUtilities2.containsIgnoreCase(listingNudge, "Seller Is Live") ||
                AppUtilities2.containsIgnoreCase(listingNudge, "Owner Is Live"))
        ) {
            // Texts that mention a live seller or owner, in any case, never produce a nudge.
            return null
        }
        if (!TextUtils.isEmpty(listingNudge)) {
            return AppUtilities2.findNudgeByTag(listingNudge!!)
        }
        return null
    }

    // Returns a drawable resource id
    private fun placeholderImage(type: String?, sharedAccommodation: Boolean): Int {
        // A null type and any type not listed below fall back to the same id. RENT picks the PG id
        // for shared accommodation and the BUY id otherwise.
        if (type == null) return 2131232755

        return when (type) {
            "PLOT"       -> 2131232453
            "COMMERCIAL_BUY",
            "COMMERCIAL_RENT" -> 2131232451
            "RENT" -> {
                if (sharedAccommodation) 2131232452
                else 2131232450
            }
            "PG"         -> 2131232452
            "BUY"        -> 2131232450
            else -> 2131232755
        }
    }

    /**
     * Expresses the building's area, in square feet, as acres rounded to two decimals.
     */
    private fun formatArea(topBuildingInfo: TopBuildingInfoData?): String {
        val area = topBuildingInfo?.overview?.area ?: 0
        // 43560 square feet make one acre. For example, 100000 sq ft is 2.2957 acres, which rounds
        // to 2.3.
        val acre = Math.round(area.toDouble() / 43560.0 * 100.0) / 100.0
        val acreString = acre.toString()

        val result = when {
            // Areas of half an acre or less are shown in square feet. For example, 20000 sq ft
            // rounds to 0.46 acres, so the text is "in 20000 Sq.Ft.".
            acre <= 0.5 -> "in $area Sq.Ft."
            else -> {
                val trimmed = if (acreString.endsWith(".0"))
                    acreString.split(".")[0]
                else
                    acreString
                "in $trimmed acres"
            }
        }
        // A missing or zero area gives an empty string; otherwise a whole-acre value drops ".0",
        // so 87120 sq ft reads "in 2 acres".
        return if (area == 0) "" else result
    }

    /**
     * The complete address is used when present. Otherwise the locality is joined with the city,
     * and without a locality the result is an empty string.
     */
    private fun formatAddress(topBuildingInfo: TopBuildingInfoData?): String {
        val addr = topBuildingInfo?.address
        return when {
            !addr?.completeAddress.isNullOrEmpty() -> addr?.completeAddress!!
            !addr?.locality.isNullOrEmpty()       -> "${addr?.locality}, ${addr?.city}"
            else -> ""
        }
    }

    // ── Personalised recommendations ──────────────────────────────────────────

    private fun buildRecommendations(
        dynamicAdsRequiredData: DynamicAdsRequiredData,
        propertySearchData: PropertySearchData?
    ): Pair<ArrayList<PropertyListItemSealed.PersonalizedRecommendationsData>, String?> {
        // The list is returned empty. placeAdItems fills it from the ad's own data.
        val personalizedRecData = ArrayList<PropertyListItemSealed.PersonalizedRecommendationsData>()
        var ecType: String? = null
        val additionalData = dynamicAdsRequiredData.additionalData
        val city = propertySearchData?.selectedCity

        if (additionalData != null) {
            // The selected city is compared case-sensitively with lowercase names, so any other
            // spelling, a null city or missing additionalData gives a null ecType.
            ecType = when {
                city?.equals("hyderabad") == true       -> additionalData.hyderabad
                city?.equals("bangalore") == true       -> additionalData.bangalore
                city?.equals("pune") == true            -> additionalData.pune
                city?.equals("chennai") == true         -> additionalData.chennai
                city?.equals("mumbai") == true          -> additionalData.mumbai
                city?.equals("delhi") == true           -> additionalData.delhi
                city?.equals("gurgaon") == true         -> additionalData.gurgaon
                city?.equals("ghaziabad") == true       -> additionalData.ghaziabad
                city?.equals("noida") == true           -> additionalData.noida
                city?.equals("faridabad") == true       -> additionalData.faridabad
                city?.equals("greater_noida") == true   -> additionalData.greater_noida
                else -> null
            }
        }
        return Pair(personalizedRecData, ecType)
    }

    /**
     * Fewer than two views, or no count, gives no title; for example, 5 gives "5 people
     * interested".
     */
    private fun secondaryTitle(viewCount: Int?): String? {
        if (viewCount == null || viewCount < 2) return null
        return "$viewCount people interested"
    }

    /**
     * This and the next two checks look the id up in the matching list of the user data. A missing
     * response or list means false.
     */
    private fun isNoted(id: String, shortlistedContactedData: UserSpecificPropertyDataResponse?): Boolean {
        return shortlistedContactedData?.notes?.contains(id) ?: false
    }

    private fun isContacted(id: String, shortlistedContactedData: UserSpecificPropertyDataResponse?): Boolean {
        return shortlistedContactedData?.contacted?.contains(id) ?: false
    }

    private fun isShortlisted(id: String, shortlistedContactedData: UserSpecificPropertyDataResponse?): Boolean {
        return shortlistedContactedData?.shortlisted?.contains(id) ?: false
    }

    /**
     * A null owner id never matches, even if the stored user id is also null.
     */
    private fun isOwnProperty(propertyOwnerId: String?): Boolean {
        return propertyOwnerId != null && propertyOwnerId == AppPreferences.getUserId()
    }

    /**
     * Returns true when [nudes] contains a nudge of type CHAT_OWNER.
     * Safe to call with a null [nudes] list (returns false).
     */
    private fun hasOwnerChatNudge(nudes: List<NudgeData?>?): Boolean {
        return nudes?.any { it?.type == "CHAT_OWNER" } ?: false
    }

    /**
     * Lease listings show a fixed deposit label instead of a price. Other listings show the raw
     * price value after a rupee sign, with no digit grouping.
     */
    private fun formatPrice(propertyItem: PropertyListItemNew): String {
        return if (propertyItem.pricing.forLease == true) {
            "Only Deposit"
        } else {
            "₹${propertyItem.pricing.price}"
        }
    }

    /**
     * A null type defaults to RENT. A non-null name that matches no PropertyCategory constant
     * makes valueOf throw IllegalArgumentException.
     */
    private fun toPropertyCategory(type: String?): PropertyCategory {
        return if (type == null) PropertyCategory.RENT else PropertyCategory.valueOf(type)
    }

    // ── buildPropertyItems ────────────────────────────────────────────────────

    private fun buildPropertyItems(
        currentPage: Int,
        propertySearchData: PropertySearchData?,
        mappedProperty: List<PropertyListItemNewSealed>,
        commute: List<PointsOfInterest>?,
        shortlistedContactedData: UserSpecificPropertyDataResponse?,
        dynamicAdServiceData: DynamicAdServiceViewDataWrapper?,
        dynamicAdsRequiredData: List<DynamicAdsRequiredData>?,
        goPremiumEnabledResponse: GoPremiumEnabledResponse?,
        carouselMap: HashMap<String, CarouselMapModel>?,
        nudgeMap : HashMap<String, List<NudgeData>>?,
        comingFrom: String,
        nearByLocalities: NearByLocalities?,
        instantContactModel: InstantContactModel?,
        topBuildingInfo: TopBuildingInfoData?
    ): List<PropertyListItemSealed> {

        // propertyItems collects every output row. pendingItems is shared by the carousel,
        // dynamic-ad and required-ad placements.
        val propertyItems = ArrayList<PropertyListItemSealed>()
        val pendingItems = androidx.collection.ArrayMap<Int, PropertyListItemSealed>()
        // Int.MAX_VALUE stands for "no nearby section", so without a divider placements are
        // limited only by the list length.
        var nearByItemPosition = Int.MAX_VALUE

        // Only nearby markers and property items produce rows; any other subtype of the input is
        // skipped, though index still counts it.
        for ((index, item) in mappedProperty.withIndex()) {
            if (item is PropertyListItemNewSealed.NearByListItem) {
                propertyItems.add(
                    PropertyListItemSealed.NearByDivider(
                        propertySearchData?.searchLocationNames ?: ""
                    )
                )
                // The recorded value is the marker's index in the input list. If there are several
                // markers, the last one wins.
                nearByItemPosition = index
            } else if (item is PropertyListItemNewSealed.PropertyListItemNew) {
                // Throws if the listing type is not a PropertyCategory name; see
                // toPropertyCategory.
                val propertyType = toPropertyCategory(item.propertyType)

                // Each row also records the current shortlist, contact and notes state and its
                // rawIndex in the input. The nudge list for the id is looked up twice in nudgeMap:
                // once to store it and once to test for an owner-chat nudge.
                propertyItems.add(
                    PropertyListItemSealed.PropertyViewData(
                        id                = item.id,
                        propertyType      = propertyType,
                        shortlisted       = isShortlisted(item.id, shortlistedContactedData),
                        contacted         = isContacted(item.id, shortlistedContactedData),
                        activeViewCount   = secondaryTitle(item.insights.viewCount),
                        shortUrl          = item.shareInfo?.shortUrl,
                        listingNudge      = buildNudgeData(item.drawer?.text),
                        propertyTitle     = item.title,
                        secondaryTitle    = item.secondaryTitle,
                        nearByPlaces      = item.nearByPlaces,
                        latitude          = item.address.latitude,
                        longitude         = item.address.longitude,
                        price             = formatPrice(item),
                        maintenanceAmount = transformerType.getPriceText(item),
                        forLease          = item.pricing.forLease,
                        distanceFromCommuteList = buildCommuteDistances(
                            item.address.latitude,
                            item.address.longitude,
                            commute
                        ),
                        mediaList         = buildMediaItems(
                            medias          = item.media,
                            placeHolderId   = placeholderImage(
                                item.propertyType,
                                item.attributes.sharedAccommodation
                            ),
                            propertyId      = item.id,
                            isOwnProperty   = isOwnProperty(item.ownerInfo.ownerId)
                        ),
                        firstSpec         = transformerType.getAmenityInfo(item.attributes),
                        secondSpec        = transformerType.getAreaInfo(item.attributes, item.chronology),
                        thirdSpec         = transformerType.getFacingInfo(item.attributes, item.chronology),
                        buildingDetails   = item.buildingDetails,
                        address           = item.address,
                        nudgeData         = nudgeMap?.get(item.id),
                        rawIndex          = index,
                        isOwnerLive       = hasOwnerChatNudge(nudgeMap?.get(item.id)),
                        typeDesc          = transformerType.getTypeDescription(item.attributes),
                        imageThumbNail    = transformerType.getIconRes(),
                        hasNotes          =isNoted(item.id,shortlistedContactedData)
                    )
                )
            }
        }

        // Placements run in a fixed order. Because each insertion counts property rows, an item
        // placed later at the same position lands above one placed earlier, and the WhatsApp row
        // placed last always ends at the top.
        placeCarousels(
            currentPage, applyUserFlags(carouselMap, shortlistedContactedData),
            propertyItems, nearByItemPosition, comingFrom, pendingItems
        )
        placeDynamicAd(currentPage, dynamicAdServiceData, propertyItems, nearByItemPosition, pendingItems)
        placeAdItems(
            comingFrom, currentPage, dynamicAdsRequiredData, propertyItems,
            propertySearchData, goPremiumEnabledResponse, commute,
            nearByItemPosition, instantContactModel, topBuildingInfo, pendingItems
        )
        placeGoPremiumAd(currentPage, goPremiumEnabledResponse, propertyItems, nearByItemPosition)
        // This call receives the raw map rather than the applyUserFlags result, but both are the
        // same map object, so the flags are already set.
        placeNotContactedCarousel(currentPage, carouselMap, propertyItems, nearByItemPosition)
        placeWhatsAppItem(currentPage, propertyItems, nearByItemPosition)

        // Flush any pending items that couldn't be placed before NearByDivider
        if (currentPage > 1
            && !pendingItems.isEmpty() && propertyItems.isNotEmpty()
        ) {
            // Deferred items are placed once more with no pending map, so any that still lie
            // beyond the page's rows are appended at the end, as long as they stay at or before
            // nearByItemPosition.
            pendingItems.forEach { (adPos, item) ->
                placeItem(false, adPos, item, propertyItems, nearByItemPosition)
            }
            // Clearing matters only within this call, since the map is local and is dropped when
            // the method returns.
            pendingItems.clear()
        }

        // The nearby-localities row is appended last, and only when the page had a nearby divider
        // or produced no rows at all.
        if (nearByItemPosition < Int.MAX_VALUE || propertyItems.isEmpty()) {
            nearByLocalities?.let { propertyItems.add(it) }
        }

        return propertyItems
    }

    /**
     * Stamps contacted/shortlisted flags onto every card inside [carouselMap].
     */
    private fun applyUserFlags(
        carouselMap: HashMap<String, CarouselMapModel>?,
        shortlistedContactedData: UserSpecificPropertyDataResponse?
    ): HashMap<String, CarouselMapModel>? {
        // The map is changed in place and the same instance is returned, so every later reader of
        // carouselMap sees the flags.
        carouselMap?.values?.forEach { model ->
            model?.cards?.forEach { card ->
                if (card != null) {
                    // Without user data, contacted becomes null, while shortlisted below falls
                    // back to false.
                    card.contacted  = shortlistedContactedData?.contacted?.contains(card.id)
                    card.shortlisted = shortlistedContactedData?.shortlisted?.contains(card.id) ?: false
                }
            }
        }
        return carouselMap
    }
}
