/*
 * Builds the default spec for a sell form. Each private method returns a fresh, empty CellItem for
 * one input, and buildFormSpec gathers them into a PelvaDorViewData. Text-entry fields pass
 * endIcon 0 and an empty option list. Selection fields show a down-arrow end icon and carry a
 * fixed three-entry option list. Every title except Monthly Maintenance ends with an asterisk.
 */
package app.sell.form

import app.pelvador.CellItem
import app.pelvador.PelvaDorViewData
import com.selrezo.app.R
import com.selrezo.app.rent_sell_clone_compose.FormFieldFactory

class PelvaDorFormFields : FormFieldFactory() {
    /**
     * Each call builds a new CellItem and a new ArrayList, so two specs never share a field object
     * or its options.
     */
    private fun expectedPriceField(): CellItem = CellItem(
        title = "Expected Price*", startIcon = 2131233595,
        bottomDescription = "",
        hintText = "Enter Amount",
        text = "", endIcon = 0,
        optionList = ArrayList(),
        endText = null
    )

    /**
     * Typed like the price field, but with startIcon 0 where the two amount fields pass a nonzero
     * value.
     */
    private fun leaseYearField(): CellItem = CellItem(
        title = "Lease year*", startIcon = 0,
        bottomDescription = "",
        hintText = "enter in years",
        text = "", endIcon = 0,
        optionList = ArrayList(),
        endText = null
    )

    /**
     * Uses the same raw startIcon value as expectedPriceField, so the two amount fields are
     * configured identically apart from their title.
     */
    private fun maintenanceCostField(): CellItem = CellItem(
        title = "Maintenance Cost*", startIcon = 2131233595,
        bottomDescription = "",
        hintText = "Enter Amount",
        text = "", endIcon = 0,
        optionList = ArrayList(),
        endText = null
    )

    /**
     * Selection pattern: down-arrow end icon, hint Select and the same three fixed option strings.
     * Every dropdown in this class repeats all three.
     */
    private fun completionCertificateField(): CellItem = CellItem(
        title = "Do you have Completion Certificate?*",
        startIcon = 0,
        bottomDescription = "",
        hintText = "Select",
        text = "",
        endIcon = R.drawable.ic_down_arrow,
        optionList = listOf("Item 1", "Item 2", "Item 3"),
        endText = null
    )

    private fun occupancyCertificateField(): CellItem = CellItem(
        title = "Do you have Occupancy Certificate?*",
        startIcon = 0,
        bottomDescription = "",
        hintText = "Select",
        text = "",
        endIcon = R.drawable.ic_down_arrow,
        optionList = listOf("Item 1", "Item 2", "Item 3"),
        endText = null
    )

    private fun propertyTaxPaidField(): CellItem = CellItem(
        title = "Have you paid Property Tax?*",
        startIcon = 0,
        bottomDescription = "",
        hintText = "Select",
        text = "",
        endIcon = R.drawable.ic_down_arrow,
        optionList = listOf("Item 1", "Item 2", "Item 3"),
        endText = null
    )

    private fun khataCertificateField(): CellItem = CellItem(
        title = "Do you have Khata Certificate?*",
        startIcon = 0,
        bottomDescription = "",
        hintText = "Select",
        text = "",
        endIcon = R.drawable.ic_down_arrow,
        optionList = listOf("Item 1", "Item 2", "Item 3"),
        endText = null
    )

    private fun saleDeedCertificateField(): CellItem = CellItem(
        title = "Do you have Sale Deed Certificate?*",
        startIcon = 0,
        bottomDescription = "",
        hintText = "Select",
        text = "",
        endIcon = R.drawable.ic_down_arrow,
        optionList = listOf("Item 1", "Item 2", "Item 3"),
        endText = null
    )

    /**
     * A dropdown, unlike maintenanceCostField, which takes a typed amount. buildFormSpec passes
     * this one as monthlyMaintenance and maintenanceCostField as maintenanceAmount.
     */
    private fun monthlyMaintenanceField(): CellItem = CellItem(
        title = "Monthly Maintenance",
        startIcon = 0,
        bottomDescription = "",
        hintText = "Select",
        text = "",
        endIcon = R.drawable.ic_down_arrow,
        optionList = listOf("Item 1", "Item 2", "Item 3"),
        endText = null
    )

    private fun ownershipTypeField(): CellItem = CellItem(
        title = "Ownership Type*",
        startIcon = 0,
        bottomDescription = "",
        hintText = "Select",
        text = "",
        endIcon = R.drawable.ic_down_arrow,
        optionList = listOf("Item 1", "Item 2", "Item 3"),
        endText = null
    )

    /**
     * The only dropdown here with a nonzero startIcon.
     */
    private fun facingField(): CellItem = CellItem(
        title = "Facing*",
        startIcon = 2131231681,
        bottomDescription = "",
        hintText = "Select",
        text = "",
        endIcon = R.drawable.ic_down_arrow,
        optionList = listOf("Item 1", "Item 2", "Item 3"),
        endText = null
    )

    /**
     * Calls each builder once per call, so every PelvaDorViewData gets its own CellItems. The
     * named arguments, not the order of the private methods, decide which field fills which slot.
     * availableFromField, furnishingField, useSameImagesField and emptyText are declared outside
     * this class.
     */
    fun buildFormSpec(): PelvaDorViewData {
        return PelvaDorViewData(
            expectedPrice = expectedPriceField(),
            monthlyMaintenance = monthlyMaintenanceField(),
            maintenanceAmount = maintenanceCostField(),
            availableFrom = availableFromField(),
            ownershipType = ownershipTypeField(),
            leaseYears = leaseYearField(),
            facing = facingField(),
            furnishing = furnishingField(),
            useSameImagesCheck = useSameImagesField(),
            khataCertificate = khataCertificateField(),
            saleDeedCertificate = saleDeedCertificateField(),
            completionCertificate = completionCertificateField(),
            paidPropertyTax = propertyTaxPaidField(),
            occupancyCertificate = occupancyCertificateField(),
            description = emptyText()
        )
    }
}
