/*
 * Hosts a Compose form screen driven by a single PelvaDorViewModel. onCreate prepares a
 * non-cancelable progress dialog and asks the view model to read its saved arguments before
 * subscribing to its LiveData. The observers turn failed validation fields into toasts, open the
 * property detail screen after a successful submit, and show or hide the progress dialog. Back
 * presses, including those from the screen's own back button, log an analytics event before the
 * activity closes.
 */
package com.selrezo.app.rent_sell_clone_compose

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.compose.ui.platform.ComposeView
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.databinding.ProgressBarLayoutBinding
import app.pelvador.screens.PelvaDorScreen
import app.pelvador.ui.CustomValidationField
import app.theme2.ColorPalette
import app.theme2.AppTheme
import com.selrezo.app.activities.PropertyInDetailActivity
import com.selrezo.app.models.GoogleAnalyticsEventAction
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.utilities.AppUtilities2

class PelvaDorCloneComposeActivity : PelvaDorCloneBaseActivity() {

    /**
     * The view model is scoped to the activity, so the Compose screen and the observers below work
     * on the same instance.
     */
    private val vm: PelvaDorViewModel by viewModels()
    override fun getLogTag(): String = "PelvaDorCloneComposeActivity"

    override fun getLayoutResId(): Int? = null

    /**
     * Each call builds a new ComposeView whose content is the themed root below.
     */
    override fun getContentView(): View? = ComposeView(this).apply { setContent { GetComposeRootView() } }
    private val progressBinding by lazy { ProgressBarLayoutBinding.inflate(LayoutInflater.from(this)) }
    private val progressDialog by lazy { AlertDialog.Builder(this, 2132018590).create() }

    @Composable
    fun GetComposeRootView() {
        AppTheme {
            Surface(
                modifier = Modifier.fillMaxSize(),
                color = ColorPalette.swatch11
            ) {
                PelvaDorScreen(
                    viewModel = vm,
                    onBackButtonPressed = { onBackPressed() }
                )
            }
        }
    }

    /**
     * The screen's back button routes here too, so the close event is tracked on both paths before
     * the activity closes.
     */
    override fun onBackPressed() {
        vm.trackEvent(
            cat = GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
            eventName = GoogleAnalyticsEventAction.EA_SELF_CLONE_CLOSE_CONFIRMATION
        )
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        progressDialog.setView(progressBinding.root)
        // Because the dialog is non-cancelable, only a false value from progressVisibility hides
        // it.
        progressDialog.setCancelable(false)
        vm.readSavedArguments()
        observeViewModel()
    }

    // Shows the field's message when the field failed validation
    private fun applyFieldDetail(detail: CustomValidationField?) {
        // A null detail fails the empty check. So null fields, fields marked empty, and null or
        // empty messages never show a toast.
        if (detail?.empty == false && !detail.message.isNullOrEmpty()) {
            AppUtilities2.getInstance().showToast(detail.message, this)
        }
    }

    private fun openPropertyDetail(propertyId: String) {
        startActivity(
            PropertyInDetailActivity.newIntent(
                this,
                propertyId,
                vm.getListingTypeLabel(),
                "MyListings",
                true
            )
        )
        // Result code 1 is set before finishing so that the calling screen receives it.
        setResult(1)
        finish()
    }

    private fun observeViewModel() {
        // Each rent-mode change is fed back into the view model as the property kind.
        vm.rentModeLive.observe(this) { vm.setPropertyKind(it) }
        // This picks which fields may toast. In rent mode, maintenance is checked first, then rent
        // and deposit when listingTypeState is 1, or lease amount otherwise. For example, mode
        // true with type 2 checks maintenance and then lease amount. A null or false mode checks
        // expected price, then year of construction only for leasehold, then maintenance.
        vm.rentValidationState.observe(this) { fields ->
            if (vm.rentModeLive.value == true) {
                applyFieldDetail(fields.maintenanceAmountField)
                if (vm.listingTypeState.value == 1) {
                    applyFieldDetail(fields.rentField)
                    applyFieldDetail(fields.depositField)
                } else {
                    applyFieldDetail(fields.leaseAmountField)
                }
            } else {
                applyFieldDetail(fields.expectedPriceField)
                if (vm.isLeaseholdSelected) {
                    applyFieldDetail(fields.yearOfConstructionField)
                }
                applyFieldDetail(fields.maintenanceAmountField)
            }
        }
        // A success without a property id is reported with the same error message as a failure.
        vm.submitResult.observe(this) { (success, propertyId) ->
            if (success) {
                if (propertyId != null) {
                    openPropertyDetail(propertyId)
                } else {
                    vm.showError("Something went wrong")
                }
            } else {
                vm.showError("Something went wrong")
            }
        }
        vm.progressVisibility.observe(this) { show ->
            if (show) {
                // The isShowing checks mean repeated true or false values cause no extra show or
                // dismiss.
                if (!progressDialog.isShowing) progressDialog.show()
            } else {
                if (progressDialog.isShowing) progressDialog.dismiss()
            }
        }
    }

    companion object {
        /**
         * Packs the four values as string extras under fixed keys.
         */
        fun createIntent(context: Context, propertyId: String, city: String, buildingType: String, propertyType: String): Intent {
            return Intent(context, PelvaDorCloneComposeActivity::class.java)
                .putExtra("propertyId", propertyId)
                .putExtra("city", city)
                .putExtra("buildingType", buildingType)
                .putExtra("propertyType", propertyType)
        }
    }
}
