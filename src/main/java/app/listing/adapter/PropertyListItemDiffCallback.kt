/*
 * Tells DiffUtil how to match and compare listing-page items of the sealed PropertyListItemSealed
 * type when a new list arrives. Rows are matched first by runtime class, then by subtype: property
 * cards match by id, and every other subtype listed matches only when the whole object is equal.
 * Contents are compared by plain equality for all items. So a property card that keeps its id but
 * changes other fields counts as the same row with new contents, and it is rebound rather than
 * removed and inserted again.
 */
package app.listing.adapter

import androidx.recyclerview.widget.DiffUtil
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.AssistancePlanAdData
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.CarouselCardModel
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.CarouselMapModel
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.DynamicAdServiceViewData
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.DynamicAdServiceViewDataWrapper
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.DynamicAdsRequiredData
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.GetAlertsItem
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.GoPremiumItem
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.InstantContactModel
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.NearByDivider
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.NearByLocalities
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.NearByLocalitiesData
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.PersonalizedRecommendationsData
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.PersonalizedRecommendationsDataWrapper
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.PoiAdItem
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.PropertyViewData
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.SocietyBannerModel
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.WhatsAppItem

class PropertyListItemDiffCallback : DiffUtil.ItemCallback<PropertyListItemSealed>() {

   override fun areItemsTheSame(oldItem: PropertyListItemSealed, newItem: PropertyListItemSealed): Boolean {
      // Different classes are never the same row, so in each branch below oldItem is of the same
      // subtype as newItem.
      if (oldItem::class.java != newItem::class.java) return false
      // This when is used as a value over a sealed type and has no else branch, so it must cover
      // every subtype. A new subtype of PropertyListItemSealed needs its own branch here before
      // this compiles.
      return when (newItem) {
         is  DynamicAdServiceViewDataWrapper -> oldItem == newItem
         is  PropertyViewData        ->(oldItem as? PropertyViewData)?.id == newItem.id
         is DynamicAdServiceViewData -> oldItem == newItem
         is DynamicAdsRequiredData   -> oldItem == newItem
         is  GetAlertsItem           -> oldItem == newItem
         is  GoPremiumItem           -> oldItem == newItem
         is  CarouselCardModel       -> oldItem == newItem
         is  CarouselMapModel        -> oldItem == newItem
         is  NearByDivider           -> oldItem == newItem
         is  NearByLocalities        -> oldItem == newItem
         is  NearByLocalitiesData    -> oldItem == newItem
         is  PoiAdItem               -> oldItem == newItem
         is  InstantContactModel     -> oldItem == newItem
         is  SocietyBannerModel      -> oldItem == newItem
         is WhatsAppItem             -> oldItem == newItem
         is PersonalizedRecommendationsDataWrapper -> oldItem == newItem
         is PersonalizedRecommendationsData -> oldItem == newItem
         is AssistancePlanAdData     -> oldItem == newItem
     }
   }

   /**
    * For every subtype except PropertyViewData, areItemsTheSame already required equality.
    * DiffUtil only asks this for pairs that matched, so the result can be false only for a
    * property card whose id matched but whose other fields differ.
    */
   override fun areContentsTheSame(oldItem: PropertyListItemSealed, newItem: PropertyListItemSealed): Boolean {
      return oldItem == newItem
   }

}
