/*
 * Eight constants with string values; only the first four equal their names.
 */
package app.model

enum class PropertyCategory(val value: String) {
    RENT("RENT"),
    BUY("BUY"),
    PG("PG"),
    FLATMATE("FLATMATE"),
    PLOT("Plot"),
    COMMERCIAL_RENT("Commercial Rent"),
    COMMERCIAL_SALE("Commercial sale"),
    COMMERCIAL_BUY("Commercial Sale")

}
