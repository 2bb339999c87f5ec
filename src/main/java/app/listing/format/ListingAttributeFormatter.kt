/*
 * Turns a listing's attributes, chronology and pricing into the short text-and-icon pairs shown on
 * a listing card. Each method except getIconRes reads the listing type code from the AppController
 * singleton on every call and branches on it, so the same inputs give different fields for codes
 * 201, 203 and 204, and most methods give null for any other code. Results are Pairs of display
 * text and a drawable resource id. Private helpers match enum name strings stored in the
 * attributes and swap them for each enum's display value.
 */
package app.listing.format

import app.model.Furnishing
import app.model.GenderPreference
import app.model.MealType
import app.model.TenantPreference
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.features.listingPage.data.models.Attributes
import com.selrezo.app.features.listingPage.data.models.ChronologyModel
import com.selrezo.app.features.listingPage.data.models.PropertyListItemNewSealed

/**
 * Formats listing card fields for the listing type held by [AppController] (201, 203 for PG, 204).
 */
class ListingAttributeFormatter: ListingFieldProvider {

    override fun getIconRes(): Int {
        return R.drawable.ic_location_new
    }

    override fun getPriceText(item: PropertyListItemNewSealed.PropertyListItemNew?): String? {
        // listingType holds the listing type code; only 201 and 204 show a maintenance text, and
        // other codes return null.
        return when (AppController.getInstance().listingType) {
            201, 204 -> {
                val mainPriceText = item?.pricing?.maintenance
                // A present maintenance amount becomes a plus sign, a rupee sign and the amount,
                // so 1500 gives "+₹1500"; a null amount gives " Included" with its leading space.
                if (mainPriceText != null) "+\u20b9$mainPriceText" else " Included"
            }
            else -> null
        }
    }

    override fun getAreaInfo(attributes: Attributes?, chronology: ChronologyModel?): Pair<String, Int>? {
        return when (AppController.getInstance().listingType) {
            201 -> {
                // Rent listings show the property size; a missing size makes the whole result null
                // rather than an NA placeholder.
                val propertySize = attributes?.propertySize ?: return null
                propertySize to R.drawable.ic_layer
            }
            203 -> {
                // PG listings fall back to "NA" with the same icon when availableFrom is missing.
                val availableFrom = chronology?.availableFrom ?: return ("NA" to R.drawable.ic_available_from)
                availableFrom to R.drawable.ic_available_from
            }
            204 -> {
                // The NA shortcut is taken only when both bathroom fields are null; otherwise the
                // when below picks a label.
                if (attributes?.bathroomType == null && attributes?.attachedBathroom == null) return ("NA" to R.drawable.flagship_ic_bath_tub)

                // Prefix checks ignore case and run in order, so bathroomType wins over
                // attachedBathroom: "shared_common" gives "Shared Bathroom" whatever
                // attachedBathroom holds, and a null type with attachedBathroom false ends as
                // "NA".
                val bt = when {
                    attributes?.bathroomType?.startsWith("PRIVATE", true)  == true -> "Private Bathroom"
                    attributes?.bathroomType?.startsWith("SHARED", true) == true -> "Shared Bathroom"
                    attributes?.attachedBathroom == true -> "Attached Bathroom"
                    else -> "NA"
                }
                bt to R.drawable.flagship_ic_bath_tub
            }
            else -> null
        }
    }

    override fun getAmenityInfo(attributes: Attributes?): Pair<String, Int>? {
        return when (AppController.getInstance().listingType) {
            201 -> getFurnishType(attributes)
            203 -> {
                // A null occupancy drops the field entirely.
                val occupancy = attributes?.occupancy ?: return null
                // Order matters: "Single" both starts and ends with Single and takes the first
                // branch, while "Double,Single" only ends with it and gives "Single and Shared".
                val oc = when {
                    occupancy.startsWith("Single", true) -> "Single"
                    occupancy.endsWith("Single", true) -> "Single and Shared"
                    else -> "Shared"
                }
                oc to R.drawable.ic_bed
            }
            204 -> getFurnishType(attributes)
            else -> null
        }
    }

    private fun getFurnishType(attributes: Attributes?): Pair<String, Int>? {
        // Compares the stored string with enum constant names exactly and case-sensitively; an
        // unknown string yields an empty label that still comes with the bed icon, while a null
        // furnishing yields null.
        return (attributes?.furnishing ?: return null).run {
            when (this) {
                Furnishing.FULLY_FURNISHED.name -> Furnishing.FULLY_FURNISHED.value
                Furnishing.SEMI_FURNISHED.name -> Furnishing.SEMI_FURNISHED.value
                Furnishing.NOT_FURNISHED.name -> Furnishing.NOT_FURNISHED.value
                else -> ""
            }
        } to R.drawable.ic_bed
    }

    override fun getTypeDescription(attributes: Attributes?): String {
        return when (AppController.getInstance().listingType) {
            203 -> getPgType(attributes)
            else -> attributes?.typeDesc ?: ""
        }
    }

    private fun getPgType(attributes: Attributes?): String {
        // valueOf needs the gender string to equal a GenderPreference constant name and throws
        // IllegalArgumentException otherwise; a null gender gives plain "PG".
        return attributes?.gender?.run {
            "PG for ${GenderPreference.valueOf(this).value}"
        } ?: "PG"
    }

    override fun getFacingInfo(attributes: Attributes?, chronology: ChronologyModel?): Pair<String, Int>? {
        return when (AppController.getInstance().listingType) {
            201 -> getMoreInfoForRent(attributes)
            203 -> getMoreInfoForPg(attributes)
            // Type 204 shows the property size here, defaulting to "NA", whereas 201 shows it in
            // getAreaInfo.
            204 -> (attributes?.propertySize ?: "NA") to R.drawable.ic_layer
            else -> null
        }
    }

    private fun getMoreInfoForRent(attributes: Attributes?): Pair<String, Int>? {
        var text = ""
        // Tokens come from a plain comma split with no trimming, so each must equal an enum name
        // exactly; tokens that match none become the literal "Anyone".
        for (leaseType in (attributes?.leaseTypes ?: return null).split(",")) {
            val tenant = when (leaseType) {
                TenantPreference.BACHELOR.name -> TenantPreference.BACHELOR.value
                TenantPreference.BACHELOR_MALE.name -> TenantPreference.BACHELOR_MALE.value
                TenantPreference.BACHELOR_FEMALE.name -> TenantPreference.BACHELOR_FEMALE.value
                TenantPreference.COMPANY.name -> TenantPreference.COMPANY.value
                TenantPreference.ANYONE.name -> TenantPreference.ANYONE.value
                TenantPreference.FAMILY.name -> TenantPreference.FAMILY.value
                else-> "Anyone"
            }

            val combined = "$text$tenant"
            // Once the running text contains the ANYONE display value, the result collapses to
            // that value alone and later tokens are skipped.
            if (combined.contains(TenantPreference.ANYONE.value, false)) {
                text = TenantPreference.ANYONE.value
                break
            }

            // Each label is followed by ", ", and the final trim and removeSuffix strip the last
            // one, so two known tokens with labels A and B end as "A, B".
            text = "$combined, "
        }

        return text.trim().removeSuffix(",") to R.drawable.ic_tenants
    }

    private fun getMoreInfoForPg(attributes: Attributes?): Pair<String, Int>? {
        // A missing mealTypes returns "Food not provided" straight away; otherwise each
        // comma-separated token maps to its MealType display value, and unknown tokens map to an
        // empty string.
        var text = ""
        (attributes?.mealTypes ?: return "Food not provided" to R.drawable.ic_meal).split(",").forEach {
            val meal = when (it) {
                MealType.LUNCH.name -> MealType.LUNCH.value
                MealType.BREAKFAST.name -> MealType.BREAKFAST.value
                MealType.DINNER.name -> MealType.DINNER.value
                else -> ""
            }
            text = "$text$meal, "
        }
        // This strips separators the same way as the rent helper: trim cuts the trailing ", " down
        // to "," and removeSuffix then drops it.
        return text.trim().removeSuffix(",") to R.drawable.ic_meal
    }
}
