/*
 * The listing filters, each holding the string it stands for in type.
 */
package com.selrezo.app.shortlist_prop_new.data

enum class FilterType(val type: String) {
    ALL("ALL"),
    RENT("RENT"),
    /**
     * From here on, type can differ from the name; for example, SALE holds BUY.
     */
    SALE("BUY"),
    COMMERCIAL_RENT("COMMERCIAL_RENT"),
    COMMERCIAL_SALE("COMMERCIAL_BUY"),
    PG_HOSTEL("PG"),
    FLATMATES("SHARED"),
    LAND_PLOT("PLOT")
}
