/*
 * Defines the sealed set of row models that a property listing screen renders: property cards,
 * carousels and their cards, ad units, alert prompts, nearby-locality rows, society banners and
 * recommendation cards. Each subclass passes an itemId to the base class and implements layoutId
 * from LayoutProvider to name the layout resource that draws it. The two carousel models derive
 * that layout from their PropertyListType. Row kinds that have no id of their own pass a fixed
 * string, so every instance of such a kind shares one itemId, while property, card and ad rows
 * pass their own id or adId.
 */
package com.selrezo.app.features.listingPage.data.models

import app.net.safecall.LayoutProvider
import androidx.annotation.Keep
import com.selrezo.app.R
import com.selrezo.app.models.PropertyNudgeData
import com.selrezo.app.models.dynamic_ads.AdditionalData
import com.selrezo.app.models.dynamic_ads.AdsData
import com.selrezo.app.models.dynamic_ads.ComponentData
import app.model.PropertyCategory
import app.model.PropertyListType
import listing.viewholders.InstantContactViewHolder

/**
 * itemId and eventSent live in the base class rather than in any subclass's primary constructor,
 * so data class equals, hashCode and toString ignore them. A copy() call also builds a new base
 * with eventSent reset to false.
 */
sealed class PropertyListItemSealed(
    val itemId: String,
    var eventSent: Boolean = false
) : LayoutProvider {
    /**
     * Rows for a single listed property; the constructor's id becomes the itemId. Because
     * shortlisted, contacted and photoRequested are vars in the primary constructor, changing them
     * in place also changes equals and hashCode for this instance.
     */
    data class PropertyViewData(
        val id: String,
        val propertyType: PropertyCategory,
        var shortlisted: Boolean?,
        var contacted: Boolean?,
        val activeViewCount: String?,
        val shortUrl: String?,
        val listingNudge: PropertyNudgeData?,
        val propertyTitle: String,
        val secondaryTitle: String?,
        val nearByPlaces: List<NearByPlaces>?,
        val latitude: Double?,
        val longitude: Double?,
        val price: String?,
        val maintenanceAmount: String?,
        val forLease: Boolean?,
        val distanceFromCommuteList: List<String>?,
        val mediaList: List<PropertyMediaItemNew>?,
        val firstSpec: Pair<String, Int>?,
        val secondSpec: Pair<String, Int>?,
        val thirdSpec: Pair<String, Int>?,
        val buildingDetails: BuildingDetails?,
        val address: Address?,
        val nudgeData: List<NudgeData>?,
        val rawIndex: Int,
        val isOwnerLive: Boolean = false,
        var photoRequested: Boolean = false,
        val typeDesc: String?,
        val imageThumbNail: Int,
        val hasNotes: Boolean = false,
    ) : PropertyListItemSealed(
        id
    ) {
        override val layoutId: Int
            get() = R.layout.new_property_list_item
    }

    /**
     * Every instance carries itemId "1", so two GoPremiumItem rows share an itemId even when their
     * enabled flags differ and equals tells them apart.
     */
    @Keep
    data class GoPremiumItem(
        val enabled: Boolean
    ) : PropertyListItemSealed("1") {
        override val layoutId: Int
            get() = R.layout.item_free_user_teaser
    }

    /**
     * Cards shown inside a CarouselMapModel, with the card's id as itemId. Nearly every field is
     * optional, but shortlisted and isOwnerLive have no default and must be supplied.
     */
    @Keep
    data class CarouselCardModel(
        val id: String,
        val imageUrl: String? = null,
        val title: String,
        val landingUrl: String? = null,
        val searchParam: String? = null,
        val formattedMinPrice: String? = null,
        val formattedMaxPrice: String? = null,
        val propertyCount: Int? = null,
        val deposit: String? = null,
        val price: String? = null,
        val propertySize: String? = null,
        val carpetArea: String? = null,
        val maintenance: String? = null,
        var shortlisted: Boolean,
        val formattedMaintenance: String? = null,
        val furnishing: String? = null,
        var contacted: Boolean? = null,
        var type: PropertyListType? = null,
        var isOwnerLive: Boolean,
        var lease: Boolean? = null,
        var mealTypes: String? = null,
        var sharingTypes: String? = null,
        val occupancy: String? = null,
        val active: Boolean? = false,
        val didNumber: String? = null,
        val registrationDate: Long? = null,
        val accommodationType: String? = null,
        var enabled: Boolean? = true,
        var propertyType: String? = null
    ) : PropertyListItemSealed(
        id
    ) {
        /**
         * The when is used as an expression over a nullable enum, so it must stay exhaustive:
         * adding a PropertyListType constant fails to compile until it is placed here. For
         * example, type SIMILAR_PROPERTIES gives item_carousel_similar, and a null type falls back
         * to item_carousel_builders.
         */
        override val layoutId: Int
            get() = when (type) {
                null, PropertyListType.POI_CARDS,
                PropertyListType.BUILDER_PROPERTIES,
                PropertyListType.TOP_SOCIETIES,
                PropertyListType.TOP_PROJECTS,
                PropertyListType.NOT_CONTACTED_PROPERTIES -> R.layout.item_carousel_builders

                PropertyListType.HIGHER_BUDGET_PROPERTIES,
                PropertyListType.PREMIUM_PROPERTIES,
                PropertyListType.RECOMMENDED, PropertyListType.INFULENCER_RECOMMENDATION,
                PropertyListType.RECOMMENDED_PROPERTIES -> R.layout.item_carousel_premium_and_recommended

                PropertyListType.SIMILAR_PROPERTIES -> R.layout.item_carousel_similar

                PropertyListType.LOST_PROPERTIES -> R.layout.item_carousel_lost_property
            }
    }

    /**
     * Container for a horizontal carousel of cards. It always has itemId "2", and its own type,
     * separate from each card's type, selects the outer layout.
     */
    @Keep
    data class CarouselMapModel(
        val position: Int?,
        var cards: List<CarouselCardModel>?,
        val metaData: CarouselMetaData?,
        var isExpanded: Boolean? = true,
        var type: PropertyListType? = null
    ) : PropertyListItemSealed("2") {
        /**
         * This mirrors the card mapping with one difference. NOT_CONTACTED_PROPERTIES gets its own
         * container layout, while the card mapping groups it with the builder layout. A null type
         * again uses the first branch.
         */
        override val layoutId: Int
            get() = when (type) {
                null, PropertyListType.POI_CARDS,
                PropertyListType.BUILDER_PROPERTIES,
                PropertyListType.TOP_SOCIETIES,
                PropertyListType.TOP_PROJECTS -> R.layout.item_carousel_property

                PropertyListType.HIGHER_BUDGET_PROPERTIES,
                PropertyListType.PREMIUM_PROPERTIES,
                PropertyListType.RECOMMENDED, PropertyListType.INFULENCER_RECOMMENDATION,
                PropertyListType.RECOMMENDED_PROPERTIES -> R.layout.item_carousel_premium_and_router_property

                PropertyListType.SIMILAR_PROPERTIES -> R.layout.item_carousel_router_properties
                PropertyListType.LOST_PROPERTIES -> R.layout.item_carousel_lost_router_property
                PropertyListType.NOT_CONTACTED_PROPERTIES -> R.layout.item_carousel_not_contacted
            }
    }

    @Keep
    data class CarouselMetaData(
        val budgetRange: String?
    )

    @Keep
    data class DynamicAdServiceViewData
    @JvmOverloads
    constructor(
        val widthPercent: Int,
        val imageUrl: String,
        val redirectionUrl: String,
        val base64: String? = null,
        val gaCategory: String,
        val gaName: String,
        val adSpaceName: String,
        val adName: String,
        val adId: String,
        val adSpaceId: String,
    ) : PropertyListItemSealed(
        adId
    ) {
        override val layoutId: Int
            get() = R.layout.layout_ad_horizontal
    }

    /**
     * Groups several ad views into one side-scrolling carousel row with the fixed itemId "3". The
     * scalar fields start at defaults (empty adType, serial number 0, no autoplay or repeat,
     * scroll duration 4) and are vars that callers can overwrite after construction.
     */
    @Keep
    data class DynamicAdServiceViewDataWrapper(

        var adType: String = "",

        var serialNumber: Int = 0,

        var autoPlay: Boolean = false,

        var isRepeating: Boolean = false,

        var autoScrollDuration: Int = 4,

        val dynamicAdServiceViewDataList: List<DynamicAdServiceViewData>
    ) : PropertyListItemSealed(
        "3"
    ) {
        override val layoutId: Int
            get() = R.layout.item_carousel_side_scroll_ad
    }

    /**
     * localities stays private; views read it only through cTAVisibility and getLocalities. The
     * adId given at construction becomes the itemId.
     */
    @Keep
    data class GetAlertsItem(
        var message: String,
        var serialNumber: Int,
        var pageNumber: Int,
        var gaName: String?,
        var gaCategory: String?,
        var name: String?,
        var adId: String,
        var adSpaceName: String?,
        var adSpaceId: String?,
        private val localities: String?
    ) : PropertyListItemSealed(
        adId
    ) {
        override val layoutId: Int
            get() = R.layout.item_get_alerts

        /**
         * True when localities is null or holds more than one comma-separated entry. For example,
         * "A,B" gives true and "A" gives false.
         */
        val cTAVisibility: Boolean
            get() =
                localities?.contains(",") ?: true

        // First locality followed by "+<count of the remaining ones>"
        fun getLocalities(): String {
            // A null localities yields an empty string.
            return localities?.let {
                // split keeps empty pieces and does not trim, so a trailing comma counts: "A,"
                // splits to two parts and yields "A+1".
                val listOfLocalities = it.split(",")
                // Worked example: "A,B,C" splits into three parts, so the result is "A+2". A value
                // with no comma is returned unchanged.
                if (listOfLocalities.size > 1) {
                    "${listOfLocalities[0]}+${listOfLocalities.size - 1}"
                } else {
                    it
                }
            } ?: ""
        }
    }

    @Keep
    data class NearByDivider(
        val title: String
    ) : PropertyListItemSealed("4") {
        override val layoutId: Int
            get() = R.layout.property_list_near_by_divider_view
    }

    @Keep
    data class WhatsAppItem(
        val enabled: Boolean
    ) : PropertyListItemSealed("9") {
        override val layoutId: Int
            get() = R.layout.item_chat_whatsup
    }

    /**
     * Every instant-contact card shares itemId "7". The rent bounds start at 0 and unSubscribe
     * starts at false unless given.
     */
    @Keep
    data class InstantContactModel(
        var position: Int?,
        var viewType: InstantContactViewHolder.CardType,
        var societyName: String?,
        var minRent: Int? = 0,
        var maxRent: Int? = 0,
        var bhkType: String? = null,
        var societyImage: String?,
        var reqId: String?,
        var unSubscribe: Boolean? = false,
    ) : PropertyListItemSealed("7") {
        override val layoutId: Int
            get() = R.layout.instant_contact_card_layout
    }

    /**
     * Wraps a list of NearByLocalitiesData in a single row with itemId "5".
     */
    @Keep
    data class NearByLocalities(
        val list: List<NearByLocalitiesData>?
    ) : PropertyListItemSealed("5") {
        override val layoutId: Int
            get() = R.layout.list_item_nearby_localities
    }

    /**
     * The child entries are list items themselves, with itemId "6" and their own layout, so they
     * can be bound individually inside the NearByLocalities row.
     */
    @Keep
    data class NearByLocalitiesData(
        val center: Center?,
        val city: String?,
        val id: String?,
        val name: String?,
        val placeType: String?,
        val urlName: String?
    ) : PropertyListItemSealed("6") {
        override val layoutId: Int
            get() = R.layout.item_nearby_locality
    }

    /**
     * The itemId is taken from adId's value at construction, which defaults to an empty string.
     * Reassigning the var adId later changes only the field, not itemId.
     */
    @Keep
    data class DynamicAdsRequiredData(
        val id: String? = null,
        var cardPosition: String?,
        var isRepeating: Boolean,
        val adName: String?,
        val bannerUrl: String?,
        val redirectionLink: String?,
        val contentType: String?,
        val gaName: String?,
        val gaCategory: String,
        val templateType: String,
        val adType: String,
        var adSpaceId: String,
        var adSpaceName: String,
        val adsData: List<AdsData>? = null,
        val additionalData: AdditionalData? = null,
        var adId: String = "",
        var listOfPoi: List<String>?
    ) : PropertyListItemSealed(adId) {
        override val layoutId: Int
            get() = R.layout.layout_native_instant_contact_with_text

        /**
         * Replaces the generated toString and leaves out id, listOfPoi, adsData and
         * additionalData, so nested ad payloads do not appear in the text.
         */
        override fun toString(): String {
            return "DynamicAdsRequiredData(cardPosition='$cardPosition', isRepeating=$isRepeating, " +
                "adName='$adName', bannerUrl='$bannerUrl', redirectionLink='$redirectionLink', " +
                "contentType='$contentType', gaName='$gaName', gaCategory='$gaCategory', " +
                "templateType='$templateType', adType='$adType', adSpaceId='$adSpaceId', " +
                "adSpaceName='$adSpaceName', adId='$adId')"
        }
    }

    /**
     * All message and analytics fields are optional. Only adId, which also becomes the itemId, is
     * required.
     */
    @Keep
    data class AssistancePlanAdData(
        val message: String? = null,
        val gaName: String? = null,
        val gaCategory: String? = null,
        val name: String? = null,
        val adSpaceName: String? = null,
        val adSpaceId: String? = null,
        val adId: String
    ) : PropertyListItemSealed(adId) {
        override val layoutId: Int
            get() = R.layout.item_single_lead_plan
    }

    /**
     * Every society banner shares itemId "10". Prices come as Long bounds, and the view that reads
     * them does the formatting.
     */
    @Keep
    data class SocietyBannerModel(
        val id: String?,
        val name: String?,
        val imageUrl: String?,
        val completeAddress: String?,
        val bhkList: List<String>?,
        val minPriceLong: Long?,
        val maxPriceLong: Long?,
        val url: String?,
        val units: Int?,
        val acres: String?,
        val minMaxArea: String?,
        val isSociety: Boolean?
    ) : PropertyListItemSealed("10") {
        override val layoutId: Int
            get() = R.layout.society_similar_properties_item
    }

    /**
     * The adId becomes the itemId, so separate POI ads keep distinct ids.
     */
    @Keep
    data class PoiAdItem(
        val adId: String,
        val list: List<String>?,
        val url: String?
    ) : PropertyListItemSealed(adId) {
        override val layoutId: Int
            get() = R.layout.item_poi_ad
    }

    /**
     * This is a plain class, not a data class, so equals and hashCode compare references. Two
     * wrappers with the same fields are still treated as different items.
     */
    @Keep
    class PersonalizedRecommendationsDataWrapper(
        val cardPosition: String? = null,
        val adId: String? = null,
        var isRepeating: Boolean = false,
        val adName: String? = null,
        val adType: String? = null,
        val personalizedRecommendationsDataList: List<PersonalizedRecommendationsData>? = null
    ) : PropertyListItemSealed("11") {
        override val layoutId: Int
            get() = R.layout.personalized_recommendations_card
    }

    /**
     * Also a plain class with identity equality, sharing the fixed itemId "12" across instances.
     * Its layoutId is the same card layout its wrapper uses.
     */
    @Keep
    class PersonalizedRecommendationsData(
        val componentData: ComponentData? = null,
        val filters: String? = null,
        val retainingFilters: String? = null,
        val searchParams: String? = null
    ) : PropertyListItemSealed("12") {
        override val layoutId: Int
            get() = R.layout.personalized_recommendations_card
    }
}
