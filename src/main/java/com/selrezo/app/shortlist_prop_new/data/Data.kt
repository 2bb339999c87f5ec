/*
 * Holds one property listing as a data class whose optional fields start as null, false or 0,
 * while fields without defaults must be passed on construction. It also derives display text from
 * these fields: a meal list, a preferred-tenant label, whether maintenance is included and a
 * summary of the active room occupancies.
 */
package com.selrezo.app.shortlist_prop_new.data

import android.text.TextUtils
import androidx.annotation.Keep
import checks.BooleanUtils2
import java.util.Locale

@Keep
data class Data(
    var active: Boolean? = null,
    val address: String? = null,
    var availableFrom: Long? = null,
    var buildingType: String? = null,
    var city: String? = null,
    var contactedStatusDetails: ContactedStatusDetails? = null,
    var deposit: Int? = null,
    var detailUrl: String? = null,
    var formattedPrice: String? = null,
    var furnishing: String? = null,
    var id: String,
    var locality: String? = null,
    var maintenance: Boolean? = null,
    var negotiable: Boolean? = null,
    var preferredTenant: String? = null,
    var price: Int,
    var propertyAge: Int,
    var propertySize: Int,
    var propertyType: String,
    var rent: Int,
    var shortUrl: String? = null,
    var shortlisted: Boolean? = false,
    var thumbnailImage: String? = null,
    var title: String? = null,
    var type: String? = null,
    var typeDesc: String? = null,
    var defaultEmi: String? = null,
    var parkingDesc: String? = null,
    var depositNegotiable: Boolean? = null,
    var maintenanceAmount: Double? = null,
    var availableFor: String,
    var breakfast: Boolean,
    var dinner: Boolean,
    var gateClosingTime: String,
    var lunch: Boolean,
    var sharedAccomodation: Boolean,
    var bathroom: Int? = 0,
    var tenantTypeDesc: String? = null,
    var leaseType: String? = null,
    var roomTypes: List<RoomType?>? = null,
    var currentViewCount: Int? = 0,
    var pricePerUnit: Int = 0,
    var activeViewCount: Int? = 0
) {

    val foodFacility: String
        get() {
            // Meals are collected in breakfast, lunch, dinner order so the joined text keeps that
            // order.
            val list = ArrayList<String>()
            if (breakfast) list.add("Breakfast")
            if (lunch) list.add("Lunch")
            if (dinner) list.add("Dinner")
            return if (list.size > 0) {
                // Stripping the brackets from the list's text turns "[Breakfast, Dinner]" into
                // "Breakfast, Dinner".
                list.toString().replace("[", "").replace("]", "")
            } else {
                "Food not provided"
            }
        }

    // Note: for non-shared listings this also stores the upper-cased lease type back into leaseType.
    val preferredTenants: String?
        get() = if (sharedAccomodation) {
            // Shared listings need tenantTypeDesc to be non-null because of the !! here; text that
            // is blank after trimming spaces and control characters becomes "Anyone".
            if (TextUtils.isEmpty(tenantTypeDesc!!.trim { it <= ' ' })) {
                "Anyone"
            } else {
                tenantTypeDesc
            }
        } else if (leaseType != null) {
            if (TextUtils.isEmpty(leaseType!!.trim { it <= ' ' })) {
                "Anyone"
            } else {
                // Example: "family" is stored back as "FAMILY", then becomes "F" + "amily" =
                // "Family"; a one-letter value keeps just its capital, since substring(1, 1) is
                // empty.
                leaseType = leaseType!!.uppercase(Locale.getDefault())
                leaseType?.substring(0, 1) + leaseType?.substring(
                    1,
                    leaseType!!.length
                )?.lowercase(Locale.getDefault())
            }
        } else {
            ""
        }

    fun isMaintenanceIncluded(): Boolean {
        // Maintenance counts as included whenever no maintenanceAmount is set, whatever the flag
        // says.
        return this.maintenanceAmount == null || BooleanUtils2.isTrue(this.maintenance)
    }

    fun getRoomTypesAvailable(): String {
        val typeOfRentsPresent = HashSet<String>()
        var str = "Single and Shared"
        // A null or empty list gives the default "Single and Shared".
        if (this.roomTypes == null || this.roomTypes!!.isEmpty()) {
            return str
        }
        var i = 0
        val size = this.roomTypes!!.size
        while (i < size) {
            val roomType = this.roomTypes!!.get(i)
            if (roomType != null) {
                val occupancyType = roomType.occupancy
                // A room type with a null active flag is treated as inactive, so its occupancy is
                // not counted.
                val active = roomType.active ?: false
                if (occupancyType.equals("SINGLE", ignoreCase = true) && active) {
                    typeOfRentsPresent.add("SINGLE")
                }
                if (occupancyType.equals("DOUBLE", ignoreCase = true) && active) {
                    typeOfRentsPresent.add("DOUBLE")
                }
                if (occupancyType.equals("THREE", ignoreCase = true) && active) {
                    typeOfRentsPresent.add("THREE")
                }
                if (occupancyType.equals("FOUR", ignoreCase = true) && active) {
                    typeOfRentsPresent.add("FOUR")
                }
            }
            i++
        }
        // Example: active {SINGLE} gives "Single", {DOUBLE, THREE} gives "Shared", while {SINGLE,
        // DOUBLE} or no active rooms leave "Single and Shared".
        if (typeOfRentsPresent.size == 1 && typeOfRentsPresent.contains("SINGLE")) {
            str = "Single"
        }
        if (typeOfRentsPresent.size > 0 && !typeOfRentsPresent.contains("SINGLE")) {
            str = "Shared"
        }
        return str
    }
}
