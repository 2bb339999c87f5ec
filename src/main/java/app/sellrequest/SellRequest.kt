/*
 * Holds the editable fields of a sell request in a mutable data class, so equality, copy and
 * toString cover every field.
 */
package app.sellrequest

/**
 * Price, maintenance cost and lease years start as empty strings while the other text fields start
 * as null, so readers must handle both.
 */
data class SellRequest(
    var price: String? = "",
    var maintenanceCost: String? = "",
    var negotiable: Boolean? = false,
    var underLoan: Boolean? = false,
    var availableFromString: String? = null,
    var ownershipType: String? = null,
    var facing: String? = null,
    var furnishing: String? = null,
    var aea__KHATA_CERTIFICATE_TYPE: String? = null,
    var aea__KHATA_CERTIFICATE: String? = null,
    var aea__SALE_DEED: String? = null,
    var aea__PROPERTY_TAX: String? = null,
    var aea__OCCUPATION_CERTIFICATE: String? = null,
    var aea__COMPLETION_CERTIFICATE: String? = null,
    var cloneImages: Boolean? = null,
    var description: String? = null,
    var leaseYears: String? = "",
)
