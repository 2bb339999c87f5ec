/*
 * Hosts the checkout flow: it reads the payment request from the launching intent, shows the
 * payment-methods screen and feeds the view model's card-status stream to a CheckoutStateHandler.
 * Payment outcomes come back as ClientRedirectionData and end in one of two paths: a result path
 * that builds `resultIntent` and shows a status screen, or a reload path that updates the token
 * and returns to the methods screen. `resultIntent` is the shared state between these paths and
 * `finishWithResult`, which returns it to the caller only once it is set. The back button and the
 * toolbar back arrow both go through a confirm-cancel dialog rather than closing directly.
 */
package com.selrezo.calrador

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.ui.base.BaseViewModelActivity
import app.ui.base.isNetworkAvailable
import app.payment.checkout.CardIconRes
import app.payment.checkout.CheckoutStateHandler
import app.payment.checkout.CheckoutViewModel
import app.payment.checkout.MessageType
import app.payment.checkout.PaymentMethodsFragment
import app.payment.checkout.PaymentWebViewFragment
import com.selrezo.calrador.data.remote.requests.ProcessPaymentRequest
import databinding.ActionBarLayoutBinding
import databinding.CancelDialogBinding
import databinding.CheckOutBinding
import di.DaggerPaymentComponent
import di.PaymentModule
import app.payment.model.PaymentRequest

internal class CheckOutActivity :
    BaseViewModelActivity<CheckoutViewModel>(R.layout.check_out,
        CheckoutViewModel::class) {

    /**
     * Bound lazily on first access, so it must not be read before the base class has its
     * `rootView`.
     */
    private val binding:CheckOutBinding by lazy { CheckOutBinding.bind(rootView) }
    /**
     * Carries what `finishWithResult` hands back to the caller; while it is null, finishing with a
     * result does nothing.
     */
    internal var resultIntent: Intent? = null

    override fun initViews() {

        // Builds the payment component around this activity and injects this activity's
        // dependencies.
        DaggerPaymentComponent.builder()
            .paymentModule(PaymentModule(this))
            .build().inject(this)

    }

    /**
     * Every fragment swap goes into the same container, and the tag is how later lookups such as
     * `reloadCheckout` find the fragment again.
     */
    fun showFragment(fragment: Fragment, tag:String) {
        addFragment(
            fragment = fragment,
            containerId = binding.container.id,
            tag=tag
        )
    }
    fun handlePaymentResult(clientRedirectionData: ClientRedirectionData) {
        // The token is nulled in a copy so it never appears in the log line.
        Log.d("payment_sdk_logs", "redacation = ${clientRedirectionData.copy(token = null)}")
        // Stored first so a later `finishWithResult` returns this outcome even if the status
        // screen is left another way.
        resultIntent = Intent().apply {
            putExtra(
                "result_data",
                NbPaySDK.ResultData.fromRedirectionData(clientRedirectionData)
            )
        }
        // Gives an empty string when the description is null or empty; for example a null
        // `paymentStatusDesc` yields "".
        val message = if (TextUtils.isEmpty(clientRedirectionData.paymentStatusDesc)) "" else clientRedirectionData.paymentStatusDesc ?: ""
        // `status!!` throws if the redirection data has no status, so callers must supply one.
        val statusFragment =
            PaymentStatusFragment.PaymentStatusFragmentFactory.newInstance(
                clientRedirectionData.status!!,
                message,
                clientRedirectionData.amount,
                clientRedirectionData.nbpayOrderId,
                clientRedirectionData.nbPaymentId
            )
        statusFragment.setClientRedirectionData(clientRedirectionData)
        showFragment(statusFragment,"PaymentStatusFragment")
        // A substring test, so a status such as "PAYMENT_SUCCESS" or any longer value containing
        // it counts as success.
        val isSuccess = clientRedirectionData.status!!.contains("PAYMENT_SUCCESS")
        // The key depends on the flow; for example a one-click success logs the message
        // "{one_click_payment_success=true}".
        val status =
            if (viewModel.flowType == "ONE_CLICK_FLOW") {
                mapOf(
                    "one_click_payment_success" to isSuccess
                )
            } else {
                mapOf(
                    "view_all_payment_success" to isSuccess
                )
            }
        // With no analytics key the method returns here, after the result and status screen are
        // already set up, so only logging is skipped.
        val tag = viewModel.analyticsKey ?: return
        viewModel.logEvent(
            tag,
            mapOf(
                "message" to status.toString()
            )
        )
    }

    /**
     * Resets `resultIntent` to an empty intent; if the data carries no token, only that reset
     * happens and the screen is not changed.
     */
    fun reloadCheckout(clientRedirectionData: ClientRedirectionData) {
        resultIntent = Intent()
        clientRedirectionData.token?.let {
            viewModel.updateToken(it)
            val tag = "CheckOutFragment"
            // Reuses the methods fragment added in `onCreate` under the same tag, and builds a new
            // one only when it is gone.
            val fragment = supportFragmentManager.findFragmentByTag(tag) ?: PaymentMethodsFragment()
            showFragment(fragment,tag)
            Log.d("payment_sdk_logs", "Framgnet replaced")
        }
    }

    /**
     * Records the outcome for the caller without changing the screen or finishing.
     */
    internal fun updateResultData(clientRedirectionData: ClientRedirectionData) {
        resultIntent = Intent().apply {
            putExtra(
                "result_data",
                NbPaySDK.ResultData.fromRedirectionData(clientRedirectionData)
            )
        }
    }

    internal fun reloadCancelledCheckout() {
        // Passed positionally: `currentValue` fills `redirectUrl`, "Payment Cancelled" fills
        // `status` and the access token fills `token`, so `reloadCheckout` has a token and goes
        // back to the methods screen.
        reloadCheckout(
            ClientRedirectionData(
                null,
                viewModel.currentValue,
                "Payment Cancelled",
                viewModel.accessToken,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                "",
                ""
            )
        )
    }

    /**
     * Applies the theme from the launch extras on every call, overwriting matching attributes of
     * the base theme.
     */
    override fun getTheme(): Resources.Theme {
        val theme = super.getTheme()
        intent?.extras?.apply {
            theme.applyStyle(
                getInt("theme"), true
            )
        }
        return theme
    }

    internal fun handleCancelled(){
        // Unlike the reload path, no token is set here, and the activity finishes at once instead
        // of reloading.
        val paymentRedirectModel: ClientRedirectionData =
            ClientRedirectionData(
                null,
                viewModel.currentValue,
                "Payment Cancelled",
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                "",
                ""
            )
        resultIntent = Intent().apply {
            putExtra(
                "result_data",
                NbPaySDK.ResultData.fromRedirectionData(paymentRedirectModel)
            )
        }
        finishWithResult()
    }
        private fun setupActionBar() {
            // Swaps the default action bar content for a custom layout that spans the full width.
            val actionListBinding = ActionBarLayoutBinding.inflate(layoutInflater)
            supportActionBar?.setCustomView(actionListBinding.root)
            supportActionBar?.customView?.setLayoutParams(
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            )
            supportActionBar?.customView?.requestLayout()
            supportActionBar?.setDisplayShowCustomEnabled(true)
            supportActionBar?.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
            // The back arrow opens the same confirmation dialog as the system back button.
            actionListBinding.backButton.setOnClickListener { showCancelDialog() }
            // One color is shared by the arrow tint and both header texts.
            val iconColor = ContextCompat.getColor(this, MessageType.primaryReserved)
            actionListBinding.backButton.imageTintList = ColorStateList.valueOf(iconColor)
            actionListBinding.headerMerchant.setTextColor(iconColor)
            actionListBinding.headerConvFee.setTextColor(iconColor)
            supportActionBar?.setBackgroundDrawable(ContextCompat.getDrawable(this, CardIconRes.navigationBarStripe))
        }

        /**
         * Only finishes when a result has been prepared; with a null `resultIntent` the activity
         * stays open.
         */
        internal fun finishWithResult() {
            resultIntent?.let {
                setResult(Activity.RESULT_OK, it)
                finish()
            }
        }
        private fun showCancelDialog() {
            val dialogBinding = CancelDialogBinding.inflate(layoutInflater)
            val dialog = AlertDialog.Builder(this).setView(dialogBinding.root).create()
            // Touching outside does not close the dialog, so the user must pick one of its two
            // buttons.
            dialog.setCanceledOnTouchOutside(false)
            dialogBinding.cancelCancel.setOnClickListener { dialog.dismiss() }
            dialogBinding.cancelConfirm.setOnClickListener {
                dialog.dismiss()
                val tag = "NbPayWebViewFragment"
                val fragment = supportFragmentManager.findFragmentByTag(tag)
                // Cancelling while the payment web view is showing is handled separately from
                // cancelling on any other screen.
                if (fragment is PaymentWebViewFragment) {
                    Log.d("payment_sdk_logs", "if block")
                    if (isNetworkAvailable()) {
                        // Online, it asks the view model for the redirection data of the web
                        // view's payment.
                        viewModel.fetchRedirectionData(fragment.paymentId
                        )

                    } else {
                        // Offline, it skips the lookup and returns to the methods screen with a
                        // cancelled status and the current access token.
                        reloadCheckout(
                                ClientRedirectionData(
                                    null,
                                    viewModel.currentValue,
                                    "Payment Cancelled",
                                    viewModel.accessToken,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    "",
                                    ""
                                )
                            )
                    }
                } else {
                    // On any other screen, confirming records a cancelled result and closes the
                    // activity.
                    handleCancelled()
                }
            }
            dialog.show()
        }

        /**
         * Replaces the default back action, so back never closes checkout without confirmation.
         */
        override fun onBackPressed() {
            showCancelDialog()
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setupActionBar()
            val paymentProcessRequest = intent.getParcelableExtra<ProcessPaymentRequest>("paymentProcessRequest")
            val paymentRequest = intent.getParcelableExtra<PaymentRequest>("paymentRequest")
            // The view model gets the request only when both extras are present; if either is
            // missing, neither is passed on.
            if (paymentRequest != null && paymentProcessRequest != null) {
                viewModel.setPaymentRequest(paymentRequest, paymentProcessRequest)
            }

            val tag = "CheckOutFragment"
            // Added under "CheckOutFragment", the tag `reloadCheckout` looks up to reuse this
            // fragment.
            addFragment(
                fragment = PaymentMethodsFragment(),
                containerId = binding.container.id,
                tag=tag
            )
            intent?.extras?.apply {
                val themeRes = getInt("theme")
                application.setTheme(themeRes)
            }
            // State changes are routed to a handler that holds this activity, and the observation
            // is tied to this activity's lifecycle.
            viewModel.cardStatusFlow.observe(this,
                Observer(CheckoutStateHandler(this))
            )
        }
}
