package app.rentals

/**
 * Holds a rental listing request as mutable nullable fields. Price flags and amounts default to
 * false or empty strings, and the rest default to null.
 */
data class RentRequest(
    var forLease: Boolean? = false,
    var rent: String? = "",
    var deposit: String? = "",
    var isRentNegotiable: Boolean? = false,
    var maintenance: Boolean? = false,
    var maintenanceCost: String? = "",
    var availableFromString: String? = null,
    var leaseType: String? = null,
    var furnishing: String? = null,
    var aea__NON_VEG_ALLOWED: String? = null,
    var cloneImages: Boolean? = null,
    var description: String? = null,
)
