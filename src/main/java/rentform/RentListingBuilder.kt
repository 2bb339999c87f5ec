/*
 * Assembles the view data of a rent form from small factories, each returning a new CellItem or
 * Tenants with nothing entered. The amount, maintenance and non-veg fields are made here, while
 * the date, furnishing, image-reuse and description fields come from methods of FormFieldFactory.
 * Each build call makes new objects for the fields defined here.
 */
package rentform

import app.pelvador.CellItem
import app.pelvador.PelvaDorViewData
import app.pelvador.Tenants
import com.selrezo.app.R
import com.selrezo.app.rent_sell_clone_compose.FormFieldFactory

/**
 * Builds a blank rent form in which nothing is selected or filled in.
 */
class RentListingBuilder : FormFieldFactory() {

    /**
     * The template of the amount fields: empty text and bottom description, no end icon, an empty
     * option list and a null endText; deposit, lease and maintenance amount differ from it only in
     * title.
     */
    private fun expectedRentField(): CellItem = CellItem(
        title = "Expected Rent*", startIcon = 2131233595,
        bottomDescription = "",
        hintText = "Enter Amount",
        text = "", endIcon = 0,
        optionList = ArrayList(),
        endText = null
    )

    private fun expectedDepositField(): CellItem = CellItem(
        title = "Expected Deposit*", startIcon = 2131233595,
        bottomDescription = "",
        hintText = "Enter Amount",
        text = "", endIcon = 0,
        optionList = ArrayList(),
        endText = null
    )

    private fun expectedLeaseAmountField(): CellItem = CellItem(
        title = "Expected Lease Amount*", startIcon = 2131233595,
        bottomDescription = "",
        hintText = "Enter Amount",
        text = "", endIcon = 0,
        optionList = ArrayList(),
        endText = null
    )

    /**
     * The only field here with choices: its two options fill the dropdown marked by the end arrow,
     * and empty text means neither is chosen yet.
     */
    private fun monthlyMaintenanceField(): CellItem = CellItem(
        title = "Monthly Maintenance",
        startIcon = 0,
        bottomDescription = "",
        hintText = "Select",
        text = "",
        endIcon = R.drawable.ic_down_arrow,
        optionList = listOf("Maintenance Included", "Maintenance Extra"),
        endText = null
    )

    private fun maintenanceAmountField(): CellItem = CellItem(
        title = "Maintenance Amount*", startIcon = 2131233595,
        bottomDescription = "",
        hintText = "Enter Amount",
        text = "", endIcon = 0,
        optionList = ArrayList(),
        endText = null
    )

    /**
     * Unlike the other fields, the question sits in text while the title is empty.
     */
    private fun nonVegAllowedField(): CellItem = CellItem(
        title = "",
        startIcon = 0,
        bottomDescription = "",
        hintText = "Select",
        text = "Non-Veg Allowed?",
        endIcon = 0,
        optionList = ArrayList(),
        endText = null
    )

    private fun preferredTenants(): Tenants = Tenants(
        title = "Preferred Tenants*",
        label1 = "Anyone",
        label2 = "Family",
        label3 = "Bachelor Female",
        label4 = "Bachelor Male",
        label5 = "Company"
    )

    /**
     * Sets isRent true and fills each field it passes with a fresh blank value.
     */
    fun build(): PelvaDorViewData {
        return PelvaDorViewData(
            isRent = true,
            expectedRent = expectedRentField(),
            expectedDeposit = expectedDepositField(),
            expectedLeaseAmount = expectedLeaseAmountField(),
            monthlyMaintenance = monthlyMaintenanceField(),
            maintenanceAmount = maintenanceAmountField(),
            availableFrom = availableFromField(),
            preferredTenants = preferredTenants(),
            furnishing = furnishingField(),
            nonVegAllowed = nonVegAllowedField(),
            useSameImagesCheck = useSameImagesField(),
            description = emptyText()
        )
    }
}
