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
import app.pelvador.ui.appBar
import app.pelvador.ui.CustomConfirmationView
import app.pelvador.ui.CustomDescription
import app.pelvador.ui.showGreenButton
import app.pelvador.ui.CustomInputLayout
import app.pelvador.ui.showSpinnerText
import app.pelvador.ui.YesNoButton
import app.pelvador.ui.PreferredTenantCheckBoxes
import app.theme2.swatch07
import app.theme2.swatchUnselected

@Composable
fun PelvaDorScreen(viewModel: PelvaDorViewModel, onBackButtonPressed: () -> Unit) {
    // The save button sits in the bottom bar outside the scrolling column, so it stays visible at
    // any scroll position. Every tap calls submitListing.
    Scaffold(
        topBar = { appBar(viewModel.listButtonLabel, onBackButtonPressed)
        },
        bottomBar = {
            showGreenButton(
                name = viewModel.saveButtonLabel,
                color = swatch07
            ) { viewModel.submitListing() }
        },
        content = {
            Column(
                modifier = Modifier.padding(it).background(Color.White).fillMaxSize()
            ) {
                // The Scaffold's inner padding keeps the form clear of the top and bottom bars.
                ScrollLayout(viewModel = viewModel)
            }
        }
    )
}

@Composable
private fun ScrollLayout(viewModel: PelvaDorViewModel) {

    // Null until the LiveData first emits, so every field gets no validation on the first frames.
    val extraData by viewModel.rentListingLive.observeAsState()
    // The column takes the screen's width, and its content scrolls vertically with a scroll state
    // kept across recompositions.
    Column(
        modifier = Modifier.padding(start = 24.dp, top = 16.dp, end = 24.dp, bottom = 8.dp)
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Color.White)
            .verticalScroll(rememberScrollState())
    ) {
        // A null isRentFlow counts as not rent, so until the flag is set the sale form is shown.
        // Switching the flag swaps the whole form.
        if (viewModel.isRentFlow.value == true) {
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
                    colors = RadioButtonDefaults.colors(selectedColor = swatch07, unselectedColor = swatchUnselected)
                )
                Text(
                    "Monthly Rent",
                    modifier = Modifier.padding(start = 8.dp),
                    style = MaterialTheme.typography.labelSmall
                )
                Spacer(modifier = Modifier.width(24.dp))
                RadioButton(
                    selected = viewModel.listingTypeState.value == 2,
                    onClick = { viewModel.setListingType(2) },
                    modifier = Modifier.size(16.dp),
                    colors = RadioButtonDefaults.colors(selectedColor = swatch07, unselectedColor = swatchUnselected)
                )
                Text(
                    "Lease Only",
                    modifier = Modifier.padding(start = 8.dp),
                    style = MaterialTheme.typography.labelSmall
                )
            }
            // Each listing type shows its own amount fields. A value other than 1 or 2 shows no
            // amount field at all.
            if (viewModel.listingTypeState.value == 1) {
                // Every pageState read is null-safe. Before the page state loads, each cell item
                // is null.
                CustomInputLayout(
                    cellItem = viewModel.pageState.value?.expectedRent,
                    validation = extraData?.expectedRent,
                    inputText = viewModel.expectedRentText,
                    onValueChange = { viewModel.onExpectedRentChanged(it) },
                    onDateSelected = {}
                )
                CustomInputLayout(
                    cellItem = viewModel.pageState.value?.expectedDeposit,
                    validation = extraData?.expectedDeposit,
                    inputText = viewModel.expectedDepositText,
                    onValueChange = { viewModel.onExpectedDepositChanged(it) },
                    onDateSelected = {}
                )
            }
            if (viewModel.listingTypeState.value == 2) {
                CustomInputLayout(
                    cellItem = viewModel.pageState.value?.expectedLeaseAmount,
                    validation = extraData?.expectedLeaseAmount,
                    inputText = viewModel.expectedLeaseAmountText,
                    onValueChange = { viewModel.onExpectedLeaseAmountChanged(it) },
                    onDateSelected = {}
                )
            }
            Box(modifier = Modifier.padding(top = 8.dp)) {
                // The same isNegotiable flag backs "Price Negotiable" in the sale branch, so it
                // carries over when the flow changes.
                CustomConfirmationView("Rent Negotiable", true, viewModel.isNegotiable.value) {
                    viewModel.toggleNegotiable()
                }
            }
            showSpinnerText(
                viewModel.pageState.value?.maintenance,
                extraData?.maintenance,
                AppController.getInstance().resources.getStringArray(2130903074)
            ) { selectedOption -> viewModel.onMaintenanceSelected(selectedOption) }
            // Shown only while the view model's flag is set after a maintenance choice. Otherwise
            // the amount input is removed entirely.
            if (viewModel.maintenanceExtraState.value) {
                // This amount field reuses the maintenance spinner's validation entry; there is no
                // separate maintenanceAmount entry.
                CustomInputLayout(
                    cellItem = viewModel.pageState.value?.maintenanceAmount,
                    validation = extraData?.maintenance,
                    inputText = viewModel.maintenanceAmountText,
                    onValueChange = { viewModel.onMaintenanceAmountChanged(it) },
                    onDateSelected = {}
                )
            }
            // This call passes its arguments by position, unlike the named calls around it. Its
            // order must match CustomInputLayout's parameter list.
            CustomInputLayout(
                viewModel.pageState.value?.availableFrom,
                viewModel.availableFromValue,
                extraData?.availableFrom,
                null,
                {},
                { viewModel.onAvailableFromSelected(it) }
            )
            PreferredTenantCheckBoxes(
                viewModel.pageState.value?.preferredTenants,
                extraData?.preferredTenants,
                viewModel
            )
            // The sale branch uses the same array and the same onFurnishingSelected handler, so
            // furnishing means the same in both flows.
            showSpinnerText(
                viewModel.pageState.value?.furnishing,
                extraData?.furnishing,
                AppController.getInstance().resources.getStringArray(2130903069)
            ) { selectedOption -> viewModel.onFurnishingSelected(selectedOption) }
            // Stores the two answers as 1 and 2, through the first and second lambda.
            YesNoButton(
                viewModel.pageState.value?.rentChoice,
                { viewModel.setRentChoice(1) },
                { viewModel.setRentChoice(2) },
                extraData?.rentChoice
            )
            // Passes null as the validation argument, unlike the other inputs. Both branches store
            // the answer with setCommonChoice, as 1 or 2.
            YesNoButton(
                viewModel.pageState.value?.commonChoice,
                { viewModel.setCommonChoice(1) },
                { viewModel.setCommonChoice(2) },
                null
            )
            CustomDescription(viewModel.pageState.value?.description) { viewModel.onDescriptionChanged(it) }
        }
        else {
            CustomInputLayout(
                cellItem = viewModel.pageState.value?.expectedPrice,
                validation = extraData?.expectedPrice,
                inputText = viewModel.expectedPriceText,
                onValueChange = { viewModel.onExpectedPriceChanged(it) },
                onDateSelected = {}
            )
            Row(
                modifier = Modifier.padding(top = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                CustomConfirmationView("Price Negotiable", true, viewModel.isNegotiable.value) {
                    viewModel.toggleNegotiable()
                }
                // Takes the leftover width of the row, pushing the second option to the end.
                Spacer(modifier = Modifier.weight(1f))
                CustomConfirmationView("Currently Under Loan", true, viewModel.isUnderLoan.value) {
                    viewModel.toggleUnderLoan()
                }
            }
            // Unlike the rent flow, the sale flow decides visibility through a view model call
            // rather than a state value.
            if (viewModel.showsSaleMaintenanceAmount()) {
                CustomInputLayout(
                    cellItem = viewModel.pageState.value?.maintenanceAmount,
                    validation = extraData?.maintenance,
                    inputText = viewModel.maintenanceAmountText,
                    onValueChange = { viewModel.onMaintenanceAmountChanged(it) },
                    onDateSelected = {}
                )
            }
            // Same date field as in the rent flow, with the same positional argument order and
            // handler.
            CustomInputLayout(
                viewModel.pageState.value?.availableFrom,
                viewModel.availableFromValue,
                extraData?.availableFrom,
                null,
                {},
                { viewModel.onAvailableFromSelected(it) }
            )
            showSpinnerText(
                viewModel.pageState.value?.saleType,
                extraData?.saleType,
                AppController.getInstance().resources.getStringArray(2130903080)
            ) { selectedOption -> viewModel.onSaleTypeSelected(selectedOption) }
            if (viewModel.saleTypeDetailVisible.value) {
                // inputText is null here, unlike the other inputs. Typed text goes only through
                // onSaleTypeDetailChanged.
                CustomInputLayout(
                    cellItem = viewModel.pageState.value?.saleTypeDetail,
                    validation = extraData?.saleTypeDetail,
                    inputText = null,
                    onValueChange = { viewModel.onSaleTypeDetailChanged(it) },
                    onDateSelected = {}
                )
            }
            showSpinnerText(
                viewModel.pageState.value?.ownershipType,
                extraData?.ownershipType,
                AppController.getInstance().resources.getStringArray(2130903059)
            ) { selectedOption -> viewModel.onOwnershipTypeSelected(selectedOption) }
            showSpinnerText(
                viewModel.pageState.value?.furnishing,
                extraData?.furnishing,
                AppController.getInstance().resources.getStringArray(2130903069)
            ) { selectedOption -> viewModel.onFurnishingSelected(selectedOption) }
            // The detail spinner appears only while hasFurnishingDetail holds. It is read again on
            // every recomposition.
            if (viewModel.hasFurnishingDetail()) {
                showSpinnerText(
                    viewModel.pageState.value?.furnishingDetail,
                    extraData?.furnishingDetail,
                    AppController.getInstance().resources.getStringArray(2130903072)
                ) { selectedOption -> viewModel.onFurnishingDetailSelected(selectedOption) }
            }
            // Bathrooms, balconies, parking and covered parking all take their options from the
            // same string array.
            showSpinnerText(
                viewModel.pageState.value?.bathrooms,
                extraData?.bathrooms,
                AppController.getInstance().resources.getStringArray(2130903052)
            ) { selectedOption -> viewModel.onBathroomsSelected(selectedOption) }
            showSpinnerText(
                viewModel.pageState.value?.balconies,
                extraData?.balconies,
                AppController.getInstance().resources.getStringArray(2130903052)
            ) { selectedOption -> viewModel.onBalconiesSelected(selectedOption) }
            showSpinnerText(
                viewModel.pageState.value?.parking,
                extraData?.parking,
                AppController.getInstance().resources.getStringArray(2130903052)
            ) { selectedOption -> viewModel.onParkingSelected(selectedOption) }
            // Covered parking is offered only while coveredParkingVisible is set.
            if (viewModel.coveredParkingVisible.value) {
                showSpinnerText(
                    viewModel.pageState.value?.coveredParking,
                    extraData?.coveredParking,
                    AppController.getInstance().resources.getStringArray(2130903052)
                ) { selectedOption -> viewModel.onCoveredParkingSelected(selectedOption) }
            }
            YesNoButton(
                viewModel.pageState.value?.commonChoice,
                { viewModel.setCommonChoice(1) },
                { viewModel.setCommonChoice(2) },
                null
            )
            CustomDescription(viewModel.pageState.value?.description) { viewModel.onDescriptionChanged(it) }
        }
    }
}
