/*
 * Builds a property listing form in Jetpack Compose that shows either a rent flow or a sale flow.
 * PelvaDorScreen wraps the form in a Scaffold whose top bar and bottom button take their labels
 * from the view model, and the button sends the listing with submitListing. ScrollLayout draws the
 * scrolling body. It observes three LiveData streams (validation state, page state and rent mode)
 * and also reads Compose state fields straight from the view model, so a change in any of them
 * recomposes the form. Each input sends edits back through a view-model setter, while its cell and
 * validation come from the observed state, which may still be null.
 */
package app.pelvador.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.selrezo.app.AppController
import com.selrezo.app.rent_sell_clone_compose.PelvaDorViewModel
import app.pelvador.ui.CustomAppBar
import app.pelvador.ui.CustomConfirmationView
import app.pelvador.ui.CustomDescription
import app.pelvador.ui.CustomGreenButton
import app.pelvador.ui.CustomInputLayout
import app.pelvador.ui.DropdownAdapter
import app.pelvador.ui.LabelledCheckbox
import app.pelvador.ui.PreferredTenantsCheckBoxes
import app.theme2.ColorPalette.swatch07
import app.theme2.ColorPalette.swatch08

/**
 * Entry composable. The caller owns the view model and the back action, and the back action is
 * handed to CustomAppBar unchanged.
 */
@Composable
fun PelvaDorScreen(viewModel: PelvaDorViewModel, onBackButtonPressed: () -> Unit) {
    // The content lambda receives the Scaffold's inner padding as it. The Column applies it before
    // its white background, so the form and its fill stay clear of the app bar and the bottom
    // button.
    Scaffold(
        topBar = { CustomAppBar(viewModel.getListButtonLabel(), onBackButtonPressed)
        },
        bottomBar = {
            CustomGreenButton(
                text = viewModel.getSaveButtonLabel(),
                color = swatch07
            ) { viewModel.submitListing() }
        },
        content = {
            Column(
                modifier = Modifier.padding(it).background(Color.White).fillMaxSize()
            ) {
                // The view model is passed down whole, and all observation happens inside
                // ScrollLayout.
                ScrollLayout(viewModel = viewModel)
            }
        }
    )
}

/**
 * Picks one of two field sets from rentMode. Every input is wired to the same view model, so
 * values typed in one flow stay in the view model when the flow switches.
 */
@Composable
private fun ScrollLayout(viewModel: PelvaDorViewModel) {

    // observeAsState is called without an initial value, so each of these is null until its
    // LiveData first emits. That is why every pageState and extraData access below uses ?. and may
    // hand the widgets a null cell or validation.
    val extraData by viewModel.rentValidationState.observeAsState()
    val pageState by viewModel.pageStateLive.observeAsState()
    val rentMode by viewModel.rentModeLive.observeAsState()
    // Padding comes before verticalScroll, so the margins stay fixed while the content scrolls
    // inside them. rememberScrollState keeps the scroll position across recompositions.
    Column(
        modifier = Modifier.padding(start = 24.dp, top = 16.dp, end = 24.dp, bottom = 8.dp)
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Color.White)
            .verticalScroll(rememberScrollState())
    ) {
        // A null rentModeLive value counts as not rent, so until the flag is set the sale form is shown.
        // Switching the flag swaps the whole form.
        if (rentMode == true) {
            // Heading for the pair of radio buttons that picks the listing type.
            Text("Property available for", style = MaterialTheme.typography.bodyLarge)
            Row(
                modifier = Modifier.padding(top = 8.dp).fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // listing type 1 = monthly rent, 2 = lease only
                RadioButton(
                    selected = viewModel.listingTypeState.value == 1,
                    onClick = { viewModel.setListingType(1) },
                    modifier = Modifier.size(16.dp),
                    colors = RadioButtonDefaults.colors(selectedColor = swatch07, unselectedColor = swatch08)
                )
                // The label sits beside the 16.dp radio button rather than inside it.
                Text(
                    "Monthly Rent",
                    modifier = Modifier.padding(start = 8.dp),
                    style = MaterialTheme.typography.labelSmall
                )
                // Fixed gap that separates the two radio/label pairs in the Row.
                Spacer(modifier = Modifier.width(24.dp))
                // Both buttons compare listingTypeState.value during composition, so calling
                // setListingType recomposes the pair. For example, a value of 2 selects only this
                // button. Any value other than 1 or 2 selects neither button and also hides every
                // amount field below.
                RadioButton(
                    selected = viewModel.listingTypeState.value == 2,
                    onClick = { viewModel.setListingType(2) },
                    modifier = Modifier.size(16.dp),
                    colors = RadioButtonDefaults.colors(selectedColor = swatch07, unselectedColor = swatch08)
                )
                Text(
                    "Lease Only",
                    modifier = Modifier.padding(start = 8.dp),
                    style = MaterialTheme.typography.labelSmall
                )
            }
            // With listing type 1, the rent and deposit inputs appear. With 2, only the lease
            // input appears. With any other value, none of the three is drawn.
            if (viewModel.listingTypeState.value == 1) {
                CustomInputLayout(
                    cell = pageState?.expectedRent,
                    validation = extraData?.rentField,
                    label = viewModel.rentTextState,
                    onTextChange = { viewModel.setRentAmount(it) },
                    onIconPressed = {}
                )
                // The deposit field follows the same pattern as rent: cell from pageState, error
                // from extraData, and edits to its own setter.
                CustomInputLayout(
                    cell = pageState?.expectedDeposit,
                    validation = extraData?.depositField,
                    label = viewModel.depositTextState,
                    onTextChange = { viewModel.setDepositAmount(it) },
                    onIconPressed = {}
                )
            }
            // Checked separately from the block above, so the two amount groups are never composed
            // together.
            if (viewModel.listingTypeState.value == 2) {
                CustomInputLayout(
                    cell = pageState?.expectedLeaseAmount,
                    validation = extraData?.leaseAmountField,
                    label = viewModel.leaseTextState,
                    onTextChange = { viewModel.setLeaseAmount(it) },
                    onIconPressed = {}
                )
            }
            // The Box only adds top spacing around the checkbox.
            Box(modifier = Modifier.padding(top = 8.dp)) {
                // The same maintenanceIncludedSelection flag backs "Price Negotiable" in the sale branch, so it
                // carries over when the flow changes.
                LabelledCheckbox("Rent Negotiable", true, viewModel.maintenanceIncludedSelection.value) {
                    viewModel.toggleMaintenanceIncluded()
                }
            }
            // The options are read from app resources through the AppController singleton on every
            // recomposition. The chosen option goes to setMaintenanceType.
            DropdownAdapter(
                pageState?.monthlyMaintenance,
                extraData?.maintenanceAmountField,
                AppController.getInstance().resources.getStringArray(2130903074)
            ) { selectedOption -> viewModel.setMaintenanceType(selectedOption) }
            // maintenanceExtraFeeState is read during composition, so the extra amount field
            // appears or disappears as soon as that flag changes.
            if (viewModel.maintenanceExtraFeeState.value) {
                // This amount field shares maintenanceAmountField with the maintenance spinner.
                CustomInputLayout(
                    cell = pageState?.maintenanceAmount,
                    validation = extraData?.maintenanceAmountField,
                    label = viewModel.maintenanceTextState,
                    onTextChange = { viewModel.setMaintenanceAmount(it) },
                    onIconPressed = {}
                )
            }
            // Called positionally with seven arguments instead of the named form used elsewhere.
            // The last lambda forwards its argument to setAvailableFrom, and pageCount is passed
            // through in the second position.
            CustomInputLayout(
                pageState?.availableFrom,
                viewModel.pageCount,
                extraData?.availableFromField,
                null,
                {},
                { viewModel.setAvailableFrom(it) }
            )
            // Receives the whole view model rather than a setter, so the tenant choices are
            // written by whatever view-model calls this widget makes itself.
            PreferredTenantsCheckBoxes(
                pageState?.preferredTenants,
                extraData?.tenantTypesField,
                viewModel
            )
            // The sale branch uses the same array and the same setFurnishing handler, so
            // furnishing means the same in both flows.
            DropdownAdapter(
                pageState?.furnishing,
                extraData?.furnishingField,
                AppController.getInstance().resources.getStringArray(2130903069)
            ) { selectedOption -> viewModel.setFurnishing(selectedOption) }
            // The first lambda stores 1 and the second stores 2 through setVegPreference, and
            // foodPreferenceField supplies the error state.
            CustomConfirmationView(
                pageState?.nonVegAllowed,
                { viewModel.setVegPreference(1) },
                { viewModel.setVegPreference(2) },
                extraData?.foodPreferenceField
            )
            // Passes null as the validation argument, unlike the other inputs. Both branches store
            // the answer with setOwnershipType, as 1 or 2.
            CustomConfirmationView(
                pageState?.useSameImagesCheck,
                { viewModel.setOwnershipType(1) },
                { viewModel.setOwnershipType(2) },
                null
            )
            // The description editor is the last item in the rent flow, and each edit goes to
            // setDescription.
            CustomDescription(pageState?.description) { viewModel.setDescription(it) }
        }
        else {
            // Sale flow, shown whenever rentMode is false or still null. It starts with the
            // expected price input.
            CustomInputLayout(
                cell = pageState?.expectedPrice,
                validation = extraData?.expectedPriceField,
                label = viewModel.priceTextState,
                onTextChange = { viewModel.setPriceAmount(it) },
                onIconPressed = {}
            )
            // SpaceBetween together with the weighted Spacer pushes the second checkbox to the far
            // end of the Row.
            Row(
                modifier = Modifier.padding(top = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Toggling here flips the same view-model flag as the rent flow's negotiable
                // checkbox.
                LabelledCheckbox("Price Negotiable", true, viewModel.maintenanceIncludedSelection.value) {
                    viewModel.toggleMaintenanceIncluded()
                }
                Spacer(modifier = Modifier.weight(1f))
                // Reads liftSelection.value during composition, so toggleLift redraws the check
                // mark.
                LabelledCheckbox("Currently Under Loan", true, viewModel.liftSelection.value) {
                    viewModel.toggleLift()
                }
            }
            // When isBuildingEligible is false, the maintenance amount input is left out of the
            // sale form entirely.
            if (viewModel.isBuildingEligible) {
                CustomInputLayout(
                    cell = pageState?.maintenanceAmount,
                    validation = extraData?.maintenanceAmountField,
                    label = viewModel.maintenanceTextState,
                    onTextChange = { viewModel.setMaintenanceAmount(it) },
                    onIconPressed = {}
                )
            }
            // Same cell and the same setAvailableFrom handler as the rent flow, so the chosen date
            // is shared by both flows.
            CustomInputLayout(
                pageState?.availableFrom,
                viewModel.pageCount,
                extraData?.availableFromField,
                null,
                {},
                { viewModel.setAvailableFrom(it) }
            )
            // The selected tenure option goes to setTenureType, and its options come from their
            // own resource array.
            DropdownAdapter(
                pageState?.ownershipType,
                extraData?.ownershipTypeField,
                AppController.getInstance().resources.getStringArray(2130903080)
            ) { selectedOption -> viewModel.setTenureType(selectedOption) }
            // The years input is drawn only while leaseholdSelection.value is true, and it is
            // recomposed when that flag changes.
            if (viewModel.leaseholdSelection.value) {
                // label is null here, unlike the other inputs. Typed text goes only through
                // setYearOfConstruction.
                CustomInputLayout(
                    cell = pageState?.leaseYears,
                    validation = extraData?.yearOfConstructionField,
                    label = null,
                    onTextChange = { viewModel.setYearOfConstruction(it) },
                    onIconPressed = {}
                )
            }
            // Facing options are read from resources on every recomposition, and the choice goes
            // to setFacing.
            DropdownAdapter(
                pageState?.facing,
                extraData?.facingField,
                AppController.getInstance().resources.getStringArray(2130903059)
            ) { selectedOption -> viewModel.setFacing(selectedOption) }
            // Appears in both flows with identical wiring.
            DropdownAdapter(
                pageState?.furnishing,
                extraData?.furnishingField,
                AppController.getInstance().resources.getStringArray(2130903069)
            ) { selectedOption -> viewModel.setFurnishing(selectedOption) }
            // The khata spinner appears only while isBangalore holds. It is read again on
            // every recomposition.
            if (viewModel.isBangalore()) {
                // When this spinner is hidden, setKhataDetails cannot be reached from the form.
                DropdownAdapter(
                    pageState?.khataCertificate,
                    extraData?.khataCertificateField,
                    AppController.getInstance().resources.getStringArray(2130903072)
                ) { selectedOption -> viewModel.setKhataDetails(selectedOption) }
            }
            // The completion, property tax, occupancy and sale deed questions all take their options
            // from the same string array.
            DropdownAdapter(
                pageState?.completionCertificate,
                extraData?.parkingField,
                AppController.getInstance().resources.getStringArray(2130903052)
            ) { selectedOption -> viewModel.setParking(selectedOption) }
            // Uses the shared option array. Its cell is paidPropertyTax, and its selection goes to
            // setAreaText.
            DropdownAdapter(
                pageState?.paidPropertyTax,
                extraData?.areaField,
                AppController.getInstance().resources.getStringArray(2130903052)
            ) { selectedOption -> viewModel.setAreaText(selectedOption) }
            // Uses the shared option array. Its cell is occupancyCertificate, and its selection
            // goes to setAgreementStatus.
            DropdownAdapter(
                pageState?.occupancyCertificate,
                extraData?.agreementStatusField,
                AppController.getInstance().resources.getStringArray(2130903052)
            ) { selectedOption -> viewModel.setAgreementStatus(selectedOption) }
            // The sale deed question is offered only while leaseRequiredSelection is set.
            if (viewModel.leaseRequiredSelection.value) {
                // Drawn inside the leaseRequiredSelection check, and its selection goes to
                // setKhataType.
                DropdownAdapter(
                    pageState?.saleDeedCertificate,
                    extraData?.khataTypeField,
                    AppController.getInstance().resources.getStringArray(2130903052)
                ) { selectedOption -> viewModel.setKhataType(selectedOption) }
            }
            // Same cell and handlers as the matching confirmation in the rent flow, so the stored
            // answer is shared.
            CustomConfirmationView(
                pageState?.useSameImagesCheck,
                { viewModel.setOwnershipType(1) },
                { viewModel.setOwnershipType(2) },
                null
            )
            // Both flows end with the same description editor bound to the same cell, so the text
            // survives a flow switch.
            CustomDescription(pageState?.description) { viewModel.setDescription(it) }
        }
    }
}
