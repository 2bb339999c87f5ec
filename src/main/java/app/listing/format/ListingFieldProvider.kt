/*
 * Declares the formatting methods that the commercial and residential providers implement. Each
 * maps a listing item, its Attributes or a ChronologyModel to display text, most paired with an
 * integer, and the nullable return types let an implementation report no value.
 */
package app.listing.format

import com.selrezo.app.features.listingPage.data.models.Attributes
import com.selrezo.app.features.listingPage.data.models.ChronologyModel
import com.selrezo.app.features.listingPage.data.models.PropertyListItemNewSealed

interface ListingFieldProvider {
    fun getIconRes(): Int
    fun getPriceText(item: PropertyListItemNewSealed.PropertyListItemNew?): String?
    fun getAreaInfo(attributes: Attributes?, chronology: ChronologyModel?): Pair<String, Int>?
    fun getAmenityInfo(attributes: Attributes?): Pair<String, Int>?
    fun getTypeDescription(attributes: Attributes?): String
    fun getFacingInfo(attributes: Attributes?, chronology: ChronologyModel?): Pair<String, Int>?
}
