/*
 * Holds optional form values in one record; every field defaults to null, so callers pass only
 * what they have, and only isRent can be reassigned after construction.
 */
package app.pelvador

/**
 * As a data class, equality and copy() cover every constructor field, so changing any value other
 * than isRent means building a new instance.
 */
data class PelvaDorViewData(
    var isRent: Boolean? = null,
    val expectedRent: CellItem? = null,
    val expectedDeposit: CellItem? = null,
    val expectedLeaseAmount: CellItem? = null,
    val rentNegotiableChecked: Boolean? = null,
    val monthlyMaintenance: CellItem? = null,
    val availableFrom: CellItem? = null,
    val preferredTenants: Tenants? = null,
    val furnishing: CellItem? = null,
    val nonVegAllowed: CellItem? = null,
    val useSameImagesCheck: CellItem? = null,
    val description: String? = null,

    val expectedPrice: CellItem? = null,
    val priceNegotiableCheck: Boolean? = null,
    val underLoanCheck: Boolean? = null,
    val maintenanceAmount: CellItem? = null,
    val ownershipType: CellItem? = null,
    val leaseYears: CellItem? = null,
    val facing: CellItem? = null,
    val khataCertificate: CellItem? = null,
    val saleDeedCertificate: CellItem? = null,
    val completionCertificate: CellItem? = null,
    val paidPropertyTax: CellItem? = null,
    val occupancyCertificate: CellItem? = null
)
