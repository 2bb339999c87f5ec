/*
 * Groups twelve property document and amenity entries, each held as a nullable DataValue under an
 * upper-case key name.
 */
package com.selrezo.app.models

/**
 * Every field is a mutable var, so entries can be filled one at a time; passing only some named
 * arguments leaves the rest null.
 */
data class Aea__ResponseModel(
    var GATED_SECURITY: DataValue? = null,
    var KHATA_CERTIFICATE: DataValue? = null,
    var KHATA_CERTIFICATE_TYPE: DataValue? = null,
    var SALE_DEED: DataValue? = null,
    var RERA_APPROVED: DataValue? = null,
    var CONVERSION_CERTIFICATE: DataValue? = null,
    var ENCUMBRANCE_CERTIFICATE: DataValue? = null,
    var ELECTRICITY: DataValue? = null,
    var SEWAGE_CONNECTION: DataValue? = null,
    var HOUSE_KEY_WITH: DataValue? = null,
    var SECONDARY_NUMBER: DataValue? = null,
    var DIRECTIONS: DataValue? = null,
) {
    // The no-argument form starts every field with an empty DataValue instead of null
    constructor() : this(
        DataValue(), DataValue(), DataValue(), DataValue(), DataValue(), DataValue(),
        DataValue(), DataValue(), DataValue(), DataValue(), DataValue(), DataValue()
    )
}
