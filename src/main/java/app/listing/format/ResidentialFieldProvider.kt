/*
 * Formats display fields for residential listings. Most methods switch on the listing type read
 * from AppController on every call. Type 202 uses property size, furnishing, typeDesc and facing,
 * while other types use plot area, boundary wall, plotTypeDesc and the availability date. Area
 * info is the exception: types other than 202 and 207 give "NA". Price text ignores the type.
 */
package app.listing.format

import app.model.Furnishing
import com.selrezo.app.AppController
import com.selrezo.app.features.listingPage.data.models.Attributes
import com.selrezo.app.features.listingPage.data.models.ChronologyModel
import com.selrezo.app.features.listingPage.data.models.PropertyListItemNewSealed

// The current listing category code (202 or 207) decides which attributes are shown.
class ResidentialFieldProvider : ListingFieldProvider {

    override fun getIconRes(): Int {
        return if (AppController.getInstance().listingType == 202) {
            2131233401
        } else {
            2131233403
        }
    }

    override fun getPriceText(item: PropertyListItemNewSealed.PropertyListItemNew?): String? {
        // A null item, pricing or pricePerUnit returns null; for example, 4500 gives
        // "₹4500/sq.ft".
        val pricePerUnit = item?.pricing?.pricePerUnit ?: return null
        return "₹${pricePerUnit}/sq.ft"
    }

    override fun getAreaInfo(
        attributes: Attributes?,
        chronology: ChronologyModel?
    ): Pair<String, Int> {
        return when (AppController.getInstance().listingType) {
            202 -> Pair(attributes?.propertySize ?: "NA", 2131231434)
            207 -> Pair(attributes?.plotArea ?: "NA", 2131231434)
            else -> Pair("NA", 2131231434)
        }
    }

    override fun getAmenityInfo(attributes: Attributes?): Pair<String, Int>? {
        return if (AppController.getInstance().listingType == 202) {
            // A null furnishing returns null from the whole method, while an unknown code becomes
            // an empty string.
            val furnishing = when (attributes?.furnishing ?: return null) {
                "SEMI_FURNISHED" -> Furnishing.SEMI_FURNISHED.value
                "NOT_FURNISHED" -> Furnishing.NOT_FURNISHED.value
                "FULLY_FURNISHED" -> Furnishing.FULLY_FURNISHED.value
                else -> ""
            }
            Pair(furnishing, 2131232149)
        } else {
            // A null boundaryWall returns null; true or false picks the label.
            val hasWall = attributes?.boundaryWall ?: return null
            Pair(if (hasWall) "Boundary Wall" else "No Boundary Wall", 2131234064)
        }
    }

    override fun getTypeDescription(attributes: Attributes?): String {
        return (if (AppController.getInstance().listingType == 202) {
            attributes?.typeDesc
        } else {
            attributes?.plotTypeDesc
        }) ?: ""
    }

    override fun getFacingInfo(
        attributes: Attributes?,
        chronology: ChronologyModel?
    ): Pair<String, Int>? {
        return if (AppController.getInstance().listingType == 202) {
            val facingValue = attributes?.facing ?: return null
            // An unmatched facing code hides the field.
            val facing = Facing.values().firstOrNull { it.name == facingValue } ?: return null
            Pair(facing.value, 2131233372)
        } else {
            // Types other than 202 show the chronology's availability date, with "NA" as the
            // fallback.
            Pair(chronology?.availableFrom ?: "NA", 2131231442)
        }
    }
}
