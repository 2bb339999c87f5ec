package app.sell.form

import app.pelvador.CellItem
import app.pelvador.PelvaDorViewData
import com.selrezo.app.R
import com.selrezo.app.rent_sell_clone_compose.FormFieldFactory

/**
 * Builds a blank sell form in which nothing is selected or filled in.
 */
class PelvaDorFormFields : FormFieldFactory() {
    /**
     * Both flags are constants, so every built spec is enabled and marked as a draft.
     */
    private fun isFormEnabled(): Boolean = true
    private fun isDraftEnabled(): Boolean = true

    /**
     * Every field builder returns a new CellItem on each call, so two specs never share a CellItem
     * or its items list. Text-entry cells like this one take an empty mutable items list and no
     * subtext icon.
     */
    private fun expectedPriceField(): CellItem = CellItem(
        title = "Expected Price*", icon = 2131233595,
        bottomHint = "",
        hintText = "Enter Amount",
        subtext = "", subtextIcon = 0,
        items = ArrayList(),
        selectedItem = null
    )

    private fun leaseYearField(): CellItem = CellItem(
        title = "Lease year*", icon = 0,
        bottomHint = "",
        hintText = "enter in years",
        subtext = "", subtextIcon = 0,
        items = ArrayList(),
        selectedItem = null
    )

    private fun maintenanceCostField(): CellItem = CellItem(
        title = "Maintenance Cost*", icon = 2131233595,
        bottomHint = "",
        hintText = "Enter Amount",
        subtext = "", subtextIcon = 0,
        items = ArrayList(),
        selectedItem = null
    )

    /**
     * Picker cells use the "Select" hint, the down-arrow subtext icon and a fixed option list.
     * Their selectedItem starts as null, so nothing is preselected.
     */
    private fun completionCertificateField(): CellItem = CellItem(
        title = "Do you have Completion Certificate?*",
        icon = 0,
        bottomHint = "",
        hintText = "Select",
        subtext = "",
        subtextIcon = R.drawable.ic_down_arrow,
        items = listOf("Item 1", "Item 2", "Item 3"),
        selectedItem = null
    )

    private fun occupancyCertificateField(): CellItem = CellItem(
        title = "Do you have Occupancy Certificate?*",
        icon = 0,
        bottomHint = "",
        hintText = "Select",
        subtext = "",
        subtextIcon = R.drawable.ic_down_arrow,
        items = listOf("Item 1", "Item 2", "Item 3"),
        selectedItem = null
    )

    private fun propertyTaxPaidField(): CellItem = CellItem(
        title = "Have you paid Property Tax?*",
        icon = 0,
        bottomHint = "",
        hintText = "Select",
        subtext = "",
        subtextIcon = R.drawable.ic_down_arrow,
        items = listOf("Item 1", "Item 2", "Item 3"),
        selectedItem = null
    )

    private fun khataCertificateField(): CellItem = CellItem(
        title = "Do you have Khata Certificate?*",
        icon = 0,
        bottomHint = "",
        hintText = "Select",
        subtext = "",
        subtextIcon = R.drawable.ic_down_arrow,
        items = listOf("Item 1", "Item 2", "Item 3"),
        selectedItem = null
    )

    private fun saleDeedCertificateField(): CellItem = CellItem(
        title = "Do you have Sale Deed Certificate?*",
        icon = 0,
        bottomHint = "",
        hintText = "Select",
        subtext = "",
        subtextIcon = R.drawable.ic_down_arrow,
        items = listOf("Item 1", "Item 2", "Item 3"),
        selectedItem = null
    )

    private fun monthlyMaintenanceField(): CellItem = CellItem(
        title = "Monthly Maintenance",
        icon = 0,
        bottomHint = "",
        hintText = "Select",
        subtext = "",
        subtextIcon = R.drawable.ic_down_arrow,
        items = listOf("Item 1", "Item 2", "Item 3"),
        selectedItem = null
    )

    private fun ownershipTypeField(): CellItem = CellItem(
        title = "Ownership Type*",
        icon = 0,
        bottomHint = "",
        hintText = "Select",
        subtext = "",
        subtextIcon = R.drawable.ic_down_arrow,
        items = listOf("Item 1", "Item 2", "Item 3"),
        selectedItem = null
    )

    private fun facingField(): CellItem = CellItem(
        title = "Facing*",
        icon = 2131231681,
        bottomHint = "",
        hintText = "Select",
        subtext = "",
        subtextIcon = R.drawable.ic_down_arrow,
        items = listOf("Item 1", "Item 2", "Item 3"),
        selectedItem = null
    )

    /**
     * isEditMode is always false here. The completion-certificate cell fills the in_progressCert
     * slot, not a completion-named one.
     */
    fun buildFormSpec(): PelvaDorViewData {
        return PelvaDorViewData(
            isEditMode = false,
            expectedPrice = expectedPriceField(),
            isDraft = isDraftEnabled(),
            isFormEnabled = isFormEnabled(),
            monthlyMaintenance = monthlyMaintenanceField(),
            maintenanceCost = maintenanceCostField(),
            availableFrom = availableFromField(),
            ownershipType = ownershipTypeField(),
            leaseYear = leaseYearField(),
            facing = facingField(),
            furnishing = furnishingField(),
            customisedImages = useSameImagesField(),
            khataCert = khataCertificateField(),
            saleDeed = saleDeedCertificateField(),
            in_progressCert = completionCertificateField(),
            propertyTax = propertyTaxPaidField(),
            occupancyCert = occupancyCertificateField(),
            description = emptyText()
        )
    }
}
