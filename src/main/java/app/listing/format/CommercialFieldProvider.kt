/*
 * Formats display fields for commercial listings. Each method turns a nullable listing item or its
 * Attributes into text, mostly paired with a fixed integer, and ignores any ChronologyModel it is
 * passed. Only the price text depends on the listing type held by AppController, and that type is
 * read on each call.
 */
package app.listing.format

import app.model.Furnishing
import com.selrezo.app.AppController
import com.selrezo.app.features.listingPage.data.models.Attributes
import com.selrezo.app.features.listingPage.data.models.ChronologyModel
import com.selrezo.app.features.listingPage.data.models.PropertyListItemNewSealed

class CommercialFieldProvider : ListingFieldProvider {

    override fun getIconRes(): Int = 2131233402

    override fun getPriceText(item: PropertyListItemNewSealed.PropertyListItemNew?): String? {
        // Category code 205 shows maintenance, others show the EMI.
        return if (AppController.getInstance().listingType == 205) {
            // A null item, pricing or maintenance gives " Included", so this branch never returns
            // null; for example, maintenance 5000 gives " ₹5000".
            item?.pricing?.maintenance?.let { " ₹$it" } ?: " Included"
        } else {
            // Unlike the maintenance branch, a missing EMI returns null.
            item?.pricing?.emi?.let { "EMI:₹$it" }
        }
    }

    override fun getAreaInfo(
        attributes: Attributes?,
        chronology: ChronologyModel?
    ): Pair<String, Int> {
        // A missing carpet area still returns a pair, with "NA" as its text.
        return Pair(attributes?.carpetArea ?: "NA", 2131231434)
    }

    override fun getAmenityInfo(attributes: Attributes?): Pair<String, Int>? {
        return Pair(
            attributes?.commercialPropertyTypeDesc ?: "NA",
            2131232330
        )
    }

    override fun getTypeDescription(attributes: Attributes?): String {
        return attributes?.commercialPropertyTypeDesc ?: ""
    }

    override fun getFacingInfo(
        attributes: Attributes?,
        chronology: ChronologyModel?
    ): Pair<String, Int>? {
        // A null furnishing returns null from the method, but an unrecognized code returns an
        // empty string paired with the integer.
        val furnishing = when (attributes?.furnishing ?: return null) {
            "SEMI_FURNISHED" -> Furnishing.SEMI_FURNISHED.value
            "NOT_FURNISHED" -> Furnishing.NOT_FURNISHED.value
            "FULLY_FURNISHED" -> Furnishing.FULLY_FURNISHED.value
            else -> ""
        }
        return Pair(furnishing, 2131232149)
    }
}
