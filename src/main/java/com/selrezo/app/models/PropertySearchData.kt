/*
 * Holds the state of one property search (location, filter choices, seekbar limits) and turns it
 * into query strings for search requests. getFilterParams starts from the coordinates and appends
 * name=value pairs picked by productType, which is read from the live AppController listingType on
 * every access; premiumFilterString builds a second parameter set keyed on the switchStatus
 * snapshot instead. calculateActualValue maps a price or area amount to a seekbar position using
 * piecewise scales chosen by listingType and by the areaSeekbar, plotAreaSeekbar and higherRent
 * flags, so those flags must be set before getMinFromActualValue or getMaxFromActualValue is
 * called. selectedCity, switchStatus and maxAreaComm take their defaults from AppPreferences or
 * AppController when an instance is constructed.
 */
package com.selrezo.app.models

import androidx.annotation.Keep
import com.selrezo.app.AppController
import com.selrezo.app.models.PropertyItem.ProductType
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.CrashLogger
import java.io.Serializable

/**
 * Keep stops code shrinking from removing or renaming this class and its fields, whose names Java
 * serialization of the object depends on.
 */
@Keep
class PropertySearchData : Serializable {

    /**
     * Of these values, getFilterParams tests only RESIDENT_LISTING; every other value produces the
     * same query.
     */
    enum class Source {RESIDENT_LISTING, RESIDENT_PLOT, RESIDENT_MAP, COMMERCIAL_LISTING, COMMERCIAL_MAP}


    /**
     * Declared as a read-only Map, so callers replace the whole map rather than adding to it;
     * isMultiLocalitySearch reads its size.
     */
    var localityMap: Map<String, LocalityObjForSearch> = HashMap()

    /**
     * Read from preferences once, when the object is built.
     */
    var selectedCity: City? = AppPreferences.getSelectedCity()


    var placeId: String = ""
    var searchToken: String = ""

    var searchLocationNames: String = ""

    var searchParams: String = ""

    var selectedLocalityInMap: LocalityObjForSearch? = null


    /**
     * Both are always written first into the query as lat_lng, so an unset pair goes out as
     * "0.0,0.0".
     */
    var latitude: Double = 0.0
    var longitude: Double = 0.0

    /**
     * For these string filters, an empty or blank value means "not set": checkAndAppend leaves the
     * parameter out entirely.
     */
    var food: String = ""
    var floors: String = ""
    var attachbathroom: String = ""
    var gender: String = ""
    var pgFor: String = ""
    var pgRoomType: String = ""
    var rent_property: String = ""
    var furnishing: String = ""
    var withPics: String = ""
    /**
     * This is a copy taken at construction. Later changes to AppController.listingType are not
     * reflected unless this field is assigned again.
     */
    var switchStatus: Int = AppController.getInstance().listingType
    var parking: String = ""
    var bathroom: String = ""
    var amenities: String = ""
    var orderBy: String = ""
    var hideAlreadySeen: String = ""

    var propType: String = ""


    var ownerShiptype: String = ""
    var isExclusivePropertySelected: Boolean = false

    var rentLeaseOnly: String = ""

    var boundaryOnly: String = ""

    var availability: String = ""

    var sharedAccomodation_property: String = ""

    var tenantType_property: String = ""

    var accomodationType_property: String = ""

    var combinedFilters: String = ""

    var leaseType: String = ""

    var propTypeRent: String = ""

    var sale_price: String = ""

    var propertyStatus: String = ""

    var floorsMinPosition = 0
    var floorsMaxPosition = 0

    var minValue = 0
    var minArea = 0

    // Converts a price or area value into a seekbar position for the current search type
    private fun calculateActualValue(i: Int): Int {
        // Shadows the parameter so each scale branch can rewrite it step by step.
        var i = i
        // The && binds tighter than ||, so the price scales apply when neither area flag is set,
        // or whenever higherRent is true, whatever the area flags say.
        if (!areaSeekbar && !plotAreaSeekbar || higherRent) {
            // The price scale is picked from the live AppController.listingType, not from
            // switchStatus, which was only copied when this object was built.
            when {
                // 500 per step up to 10,000 (position 20), then 1,000 per step; for example 12,000
                // gives (12,000 - 10,000) / 1,000 + 20 = 22, and 40,000 reaches the last branch as
                // (40,000 - 30,000) / 10,000 + 31 = 32.
                AppController.getInstance().listingType == 203 || AppController.getInstance().listingType == 204 -> {
                    if (i in 0..10000) {
                        i /= 500
                    } else if (10000 < i && i <= 15000) {
                        i = i - 10000
                        i /= 1000
                        i += 20
                    } else if (15 < i && i <= 30000) {
                        i = i - 15000
                        i /= 2500
                        i += 25
                    } else if (30000 < i) {
                        var x = i - 30000
                        x /= 10000
                        i = x + 31
                    }
                }
                // A when picks the first range that matches, so shared edges such as 10,001 go to
                // the earlier branch (10,001 / 500 = 20). For example 45,000 gives (45,000 -
                // 30,000) / 2,000 + 40 = 47.
                AppController.getInstance().listingType == 201 -> when (i) {
                    in 0..10001 -> i /= 500
                    in 10001..30001 -> {
                        i = i - 10000
                        i /= 1000
                        i += 20
                    }
                    in 30001..50001 -> {
                        i = i - 30000
                        i /= 2000
                        i += 40
                    }
                    in 50001..100001 -> {
                        i = i - 50000
                        i /= 5000
                        i += 50
                    }
                    in 100001..200001 -> {
                        i = i - 100000
                        i /= 25000
                        i += 60
                    }
                    else -> if (200001 < i) {
                        i = i - 200000
                        i /= 50000
                        i += 64
                    }
                }
                // Same lower steps as 201 but with wider upper bands; for example 1,000,000 gives
                // (1,000,000 - 500,000) / 500,000 + 76 = 77.
                AppController.getInstance().listingType == 205 -> {

                    // Logs the raw input before it is mapped.
                    CrashLogger.logDebug("getFormattedRangeValues", "$i first else if")
                    when (i) {
                        in 0..10001 -> i /= 500

                        in 10001..30001 -> {
                            i = i - 10000
                            i /= 1000
                            i += 20
                        }
                        in 30001..50001 -> {
                            i = i - 30000
                            i /= 2000
                            i += 40
                        }

                        in 50001..100001 -> {
                            i = i - 50000
                            i /= 5000
                            i += 50
                        }
                        in 100001..500001 -> {
                            i = i - 100000
                            i /= 25000
                            i += 60
                        }
                        in 500001..2000001 -> {
                            i = i - 500000
                            i /= 500000
                            i += 76
                        }
                        else -> if (2000001 < i) {
                            i = i - 2000000
                            i /= 1000000
                            i += 79
                        }
                    }
                }
                else -> {

                    CrashLogger.logDebug("getFormattedRangeValues", "$i else")
                    // Used for every listingType not handled above; for example 7,500,000 gives
                    // (7,500,000 - 5,000,000) / 500,000 + 25 = 30.
                    when (i) {
                        in 0..5000001 -> i /= 200000
                        in 5000001..10000001 -> {
                            i = i - 5000000
                            i /= 500000
                            i += 25
                        }
                        in 10000001..20000001 -> {
                            i = i - 10000000
                            i /= 1000000
                            i += 35
                        }
                        in 20000001..50000001 -> {
                            i = i - 20000000
                            i /= 2500000
                            i += 45
                        }
                        else -> if (50000001 < i) {
                            i = i - 50000000
                            i /= 10000000
                            i += 57
                        }
                    }
                }
            }
        } else {
            // Area scales: for 205 and 206, 200 per step up to 10,000 (position 50), then 10,000
            // per step, so 30,000 gives (30,000 - 10,000) / 10,000 + 50 = 52.
            when (AppController.getInstance().listingType) {
                206, 205 -> if (i in 0..10000) {
                    i /= 200
                } else {
                    i = i - 10000
                    i /= 10000
                    i += 50
                }
                else -> when {
                    // For example, a plot area of 20,000 gives (20,000 - 10,000) / 2,000 + 50 =
                    // 55.
                    plotAreaSeekbar -> if (i in 0..10000) {
                        i /= 200
                    } else if (10000 < i && i <= 30000) {
                        i = i - 10000
                        i /= 2000
                        i += 50
                    } else if (30000 < i) {
                        i = i - 30000
                        i /= 5000
                        i += 60
                    }
                    else -> i /= 500

                }
            }
        }
        // In every price branch a negative input matches no range and is returned unchanged.
        return i
    }

    /**
     * Declared inside the class, so it can only be called where this class is the receiver scope.
     * Values go in as they are, without URL encoding; a blank value is skipped, but "0" and
     * "false" are appended.
     */
    fun StringBuilder.checkAndAppend(name: String, value: String) {
        if (value.isNotBlank()) {
            append("&$name=$value")
        }
    }

    /**
     * Example: coordinates 12.9 and 77.6, product RENT, only rent_property set to "10000,20000"
     * and residentPropertyMap empty gives
     * "?lat_lng=12.9,77.6&sharedAccomodation=0&rent=10000,20000".
     */
    fun getFilterParams(from: Source): String {

        val sb = StringBuilder("?lat_lng=$latitude,$longitude")

        // productType is derived from listingType on each read, so COMMERCIAL_RENT and
        // COMMERCIAL_BUY fall into the empty branch and get only coordinates plus the travel and
        // source parameters.
        when (productType) {
            ProductType.BUY, ProductType.RENT, ProductType.FLATMATE -> {
                // Added as is after "&", so this string must already be in name=value form,
                // possibly with several pairs joined by "&".
                if (combinedFilters.isNotBlank()) {
                    sb.append("&$combinedFilters")
                }

                // An explicit type_property takes precedence; otherwise the type list is built
                // from the BHK flags in residentPropertyMap.
                if (type_property.isNotBlank()) {
                    sb.checkAndAppend("type", type_property)
                } else {
                    sb.checkAndAppend("type", getFilteredApartmentTypesString())
                }
                sb.checkAndAppend("withPics", withPics)
                sb.checkAndAppend("parking", parking)
                sb.checkAndAppend("bathroom", bathroom)
                sb.checkAndAppend("amenities", amenities)
                sb.checkAndAppend("orderBy", orderBy)
                // The nested when reads productType again through its getter, so it sees the same
                // listingType as the outer one.
                when (productType) {
                    ProductType.BUY -> {
                        sb.checkAndAppend("propType", propType)
                        if (sale_price.isNotBlank()) {
                            sb.checkAndAppend("price", sale_price)
                        }

                        sb.checkAndAppend("propertyAge", propertyStatus)

                        // Sent only when true, and then as the text "true".
                        if (isExclusivePropertySelected) {
                            sb.checkAndAppend("exclusiveProperty", isExclusivePropertySelected.toString() + "")
                        }
                    }
                    ProductType.RENT -> {
                        sb.checkAndAppend("buildingType", propType)
                        sb.checkAndAppend("leaseOnly", rentLeaseOnly)
                        sb.checkAndAppend("availability", availability)
                        // A fixed value, so RENT requests always carry 0 here and FLATMATE
                        // requests always carry 1, whatever the filter fields hold.
                        sb.checkAndAppend("sharedAccomodation", "0")
                        sb.checkAndAppend("tenantType", tenantType_property)
                        sb.checkAndAppend("accomodationType", accomodationType_property)
                        if (rent_property.isNotBlank()) {
                            sb.checkAndAppend("rent", rent_property)
                        }
                        sb.checkAndAppend("leaseType", leaseType)
                        sb.checkAndAppend("buildingType", propTypeRent)
                    }
                    ProductType.FLATMATE -> {
                        sb.checkAndAppend("buildingType", propType)
                        sb.checkAndAppend("sharedAccomodation", "1")
                        sb.checkAndAppend("tenantType", tenantType_property)
                        sb.checkAndAppend("accomodationType", accomodationType_property)
                        if (rent_property.isNotBlank()) {
                            sb.checkAndAppend("rent", rent_property)
                        }
                        sb.checkAndAppend("leaseType", leaseType)
                        sb.checkAndAppend("buildingType", propTypeRent)
                        sb.checkAndAppend("furnishing", furnishing)
                        sb.checkAndAppend("hideAlreadySeen", hideAlreadySeen)
                        sb.checkAndAppend("floor", floors)
                    }
                    else -> {
                    }
                }
            }
            // PG requests skip combinedFilters and the type list and send only these PG fields.
            ProductType.PG -> {
                sb.checkAndAppend("withPics", withPics)
                sb.checkAndAppend("food", food)
                sb.checkAndAppend("attachedBathroom", attachbathroom)
                sb.checkAndAppend("gender", gender)
                sb.checkAndAppend("availableFor", pgFor)
                sb.checkAndAppend("occupancy", pgRoomType)
                sb.checkAndAppend("rent", rent_property)
                sb.checkAndAppend("hideAlreadySeen", hideAlreadySeen)
            }
            ProductType.PLOT -> {
                sb.checkAndAppend("withPics", withPics)
                sb.checkAndAppend("amenities", amenities)
                sb.checkAndAppend("orderBy", orderBy)
                sb.checkAndAppend("ownershipType", ownerShiptype)
                sb.checkAndAppend("boundaryWall", boundaryOnly)
                sb.checkAndAppend("hideAlreadySeen", hideAlreadySeen)
                // include_parent is sent only when the flag is true, as "true".
                if (showNearByPropertiesFromFilter) {
                    sb.checkAndAppend("include_parent", showNearByPropertiesFromFilter.toString() + "")
                }
                if (sale_price.isNotBlank()) {
                    sb.checkAndAppend("price", sale_price)
                }
                if (plotArea.isNotBlank()) {
                    sb.checkAndAppend(
                        "plotArea", plotArea
                    )
                }
            }
            else -> {
            }
        }

        // Travel parameters need both a successful travel lookup and a non-blank travelTime;
        // traffic=true is then written before travelTime.
        if (travelApiSuccess) {
            if (travelTime.isNotBlank()) {
                sb.checkAndAppend("traffic", "true")
                sb.checkAndAppend("travelTime", travelTime)
            }
        }


        // Only the resident listing source adds the top property, the nearby flag and the sort
        // order at the end of the query.
        if (from == Source.RESIDENT_LISTING) {
            sb.checkAndAppend("topPropertyId", topPropertyID)
            if (showNearByPropertiesFromFilter)
                sb.checkAndAppend("include_parent", showNearByPropertiesFromFilter.toString() + "")
            sb.checkAndAppend("orderBy", orderBy)
        }
        return sb.toString()
    }

    /**
     * Builds a comma-terminated list in a fixed order; for example with bhk2 and rk1 set to true
     * it returns "BHK2,RK1,". A missing or false key is skipped, so an empty map gives "", which
     * checkAndAppend then omits.
     */
    fun getFilteredApartmentTypesString(): String {
        var bhkType = ""
        if (residentPropertyMap["bhk1"] == true) {
            bhkType += "BHK1,"
        }
        if (residentPropertyMap["bhk2"] == true) {
            bhkType += "BHK2,"
        }
        if (residentPropertyMap["bhk3"] == true) {
            bhkType += "BHK3,"
        }
        if (residentPropertyMap["bhk4"] == true) {
            bhkType += "BHK4,"
        }
        if (residentPropertyMap["bhk4plus"] == true) {
            bhkType += "BHK4PLUS,"
        }
        if (residentPropertyMap["rk1"] == true) {
            bhkType += "RK1,"
        }
        return bhkType
    }

    var type_property: String = ""

    var buildingId: String = ""
    var gFloor: String = ""
    var propertyAge: String = ""
    /**
     * Stored as "min,max" and parsed by getMinRangeArea and getMaxRangeArea.
     */
    var fArea: String = "0,10000"
    var plotArea: String = ""
    var plotMaxArea: Int = 500
    var plotMinArea: Int = 0

    var powerBackUp: String = ""
    var lift: String = ""
    /**
     * 100 works as a marker: while the stored value is 100, the getter returns a per-switchStatus
     * maximum instead, such as 200 for 202 or 26 for 203 and 204. Any other assigned value is
     * returned as is, and an explicitly assigned 100 cannot be read back for 201 through 206.
     */
    var maxValue: Int = 100
        get() {

            if (field == 100) {
                when (switchStatus) {
                    201 -> return 36
                    202 -> return 200
                    203, 204 -> return 26
                    205 -> return 48
                    206 -> return 30
                    else -> return 100
                }
            }
            return field
        }

    /**
     * These three flags choose which scale calculateActualValue uses.
     */
    var areaSeekbar: Boolean = false
    var plotAreaSeekbar: Boolean = false
    var higherRent: Boolean = false
    var maxArea: Int = 200
    /**
     * Read from preferences at construction and may be null.
     */
    var maxAreaComm: Int? = AppPreferences.threshold59

    // Premium filter data string
    var premiumFilterString: String = ""
        get() {
            // For 201 and 202 the string is rebuilt on every read and the stored value is ignored.
            // security and fpref always appear as "true" or "false", because toString never gives
            // a blank value.
            if ((switchStatus == 201) || (switchStatus == 202)) {
                val sb = StringBuilder()
                sb.checkAndAppend("security", security.toString())
                sb.checkAndAppend("gfloor", gFloor)
                sb.checkAndAppend("property_age", propertyAge)
                sb.checkAndAppend("farea", fArea)
                sb.checkAndAppend("plotArea", plotArea)
                sb.checkAndAppend("furnishing", furnishing)
                sb.checkAndAppend("floor", floors)
                sb.checkAndAppend("withPics", withPics)
                sb.checkAndAppend("hideAlreadySeen", hideAlreadySeen)

                if (switchStatus == 201) {
                    sb.checkAndAppend("amenities", amenities)
                    sb.checkAndAppend("fpref", fPref.toString())
                }
                return sb.toString()
            } else if ((switchStatus == 205 || (switchStatus == 206))) {
                val sb = StringBuilder()
                sb.checkAndAppend("gfloor", gFloor)
                sb.checkAndAppend("floor", floors)
                sb.checkAndAppend("property_age", propertyAge)
                sb.checkAndAppend("hideAlreadySeen", hideAlreadySeen)
                sb.checkAndAppend("withPics", withPics)
                sb.checkAndAppend("amenities", amenities)
                sb.checkAndAppend("commercialPowerBackUp", powerBackUp)
                sb.checkAndAppend("commercialLift", lift)
                sb.checkAndAppend("ageOfProperty", propertyAge)
                return sb.toString()
            } else {
                // Only for other switchStatus values does a value assigned to this property come
                // back from the getter.
                return field
            }
        }

    /**
     * Feeds only premiumFilterString, where it is sent as security=true or security=false.
     */
    var security: Boolean = false
    var premiumFilterApplied: Boolean = false
    /**
     * When true, adds include_parent=true for PLOT searches and for the resident listing source.
     */
    var showNearByPropertiesFromFilter: Boolean = false

    var scheduleVisitPropertyFilter: Boolean = false
    /**
     * Together with a non-blank travelTime, this gates the traffic and travelTime parameters in
     * getFilterParams.
     */
    var travelApiSuccess: Boolean = false
    var filterApplied: Boolean = false

    var fPref: Boolean = false

    var commercialPropertyMap: HashMap<String, String> = HashMap()
    /**
     * Read by getFilteredApartmentTypesString under the keys bhk1, bhk2, bhk3, bhk4, bhk4plus and
     * rk1.
     */
    var residentPropertyMap: HashMap<String, Boolean> = HashMap()
    var selectedFilterMap: HashMap<String, Boolean> = HashMap()
    var commercialFilterString: String = ""
    var topPropertyID: String = ""
    var travelTime: String = ""


    // The current search type decides the product type; the stored value is only a fallback
    var productType: ProductType? = null
        get() = when (AppController.getInstance().listingType) {
            // The live search type overrides any assigned value. The stored value is used only
            // when listingType is outside 201..207.
            201 -> ProductType.RENT
            202 -> ProductType.BUY
            203 -> ProductType.PG
            204 -> ProductType.FLATMATE
            205 -> ProductType.COMMERCIAL_RENT
            206 -> ProductType.COMMERCIAL_BUY
            207 -> ProductType.PLOT
            else -> field
        }

    /**
     * False both for an empty map and for a single locality.
     */
    val isMultiLocalitySearch: Boolean
        get() = localityMap.size > 1


    /**
     * Both min and max go through the same mapping, so the result depends only on the value passed
     * and on the scale flags and listingType at the time of the call.
     */
    fun getMinFromActualValue(fromProgress: Int): Int {
        return calculateActualValue(fromProgress)
    }

    fun getMaxFromActualValue(toProgress: Int): Int {
        return calculateActualValue(toProgress)
    }

    /**
     * An empty fArea gives 0; otherwise the part before the first comma is parsed, so "0,10000"
     * gives 0, and a non-numeric part makes toInt throw NumberFormatException.
     */
    fun getMinRangeArea(): Int {
        if (fArea.length == 0) {
            return 0
        }
        val areaSelectedFull = fArea.split(",")
        return areaSelectedFull[0].toInt()
    }

    /**
     * Needs a second comma-separated part; "500,2000" gives 2000.
     */
    fun getMaxRangeArea(): Int {
        if (fArea.length == 0) {
            return 0
        }
        val areaSelectedFull = fArea.split(",")
        return areaSelectedFull[1].toInt()
    }
}
