/*
 * Shows the outcome of a checkout payment. A factory packs the status, description, amount and IDs
 * into the fragment's arguments. onViewCreated reads them back into the bound views and picks a
 * success or failure look. It then starts a countdown on the CheckoutViewModel and watches its
 * timer. When the timer hits 0, any redirection data handed in earlier through
 * setClientRedirectionData decides whether the host CheckOutActivity finishes or reloads the
 * checkout, and two buttons copy the shown payment and transaction IDs to the clipboard.
 */
package com.selrezo.calrador

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.payment.checkout.AnimationRes
import app.payment.checkout.CardIconRes
import app.payment.checkout.CheckoutViewModel
import app.payment.checkout.MessageType
import databinding.FragmentPaymentStatusBinding
import di.DaggerPaymentComponent
import di.PaymentModule

class PaymentStatusFragment: app.ui.base.BaseFragment<CheckoutViewModel>(
    layoutResId = app.payment.checkout.LayoutIds.fragmentPaymentStatus,
    viewModelClass = CheckoutViewModel::class
){
    companion object {
        const val ARG_PAYMENT_STATUS = "ARG_PAYMENT_STATUS"
        const val ARG_PAYMENT_DESCRIPTION = "ARG_PAYMENT_DESCRIPTION"
        const val ARG_PAYMENT_TRANSACTIONID = "ARG_PAYMENT_TRANSACTIONID"
        const val ARG_PAYMENT_PAYMENTID = "ARG_PAYMENT_PAYMENTID"
        const val ARG_PAYMENT_AMOUNT = "ARG_PAYMENT_AMOUNT"
        const val ARG_PAYMENT = "ARG_PAYMENT"
        const val DEFAULT_FLAGS = 0
    }
    /**
     * Stays null until setClientRedirectionData is called; a null value when the countdown ends
     * means nothing happens.
     */
    private var clientRedirectionData: ClientRedirectionData? = null



    object PaymentStatusFragmentFactory {

        fun newInstance(
            paymentStatus: String,
            description: String?,
            amount: String?,
            transactionId: String?,
            paymentId: String?
        ): PaymentStatusFragment {
            val fragment = PaymentStatusFragment()
            val args = Bundle()
            // The shown status is only ever one of two texts: any value other than exactly
            // "PAYMENT_SUCCESS" maps to "Payment Failure", even an empty string or
            // "payment_success".
            args.putString(
                ARG_PAYMENT_STATUS,
                if (paymentStatus == "PAYMENT_SUCCESS") "Payment Success" else "Payment Failure"
            )
            // The raw status is stored separately so onViewCreated can choose the animation; this
            // and the other optional values are skipped when null or empty, and onViewCreated then
            // falls back to "".
            if (!TextUtils.isEmpty(paymentStatus)) {
                args.putString(ARG_PAYMENT, paymentStatus)
            }
            if (!TextUtils.isEmpty(description)) {
                args.putString(ARG_PAYMENT_DESCRIPTION, description)
            }
            if (!TextUtils.isEmpty(transactionId)) {
                args.putString(ARG_PAYMENT_TRANSACTIONID, transactionId)
            }
            if (!TextUtils.isEmpty(paymentId)) {
                args.putString(ARG_PAYMENT_PAYMENTID, paymentId)
            }
            if (!TextUtils.isEmpty(amount)) {
                args.putString(ARG_PAYMENT_AMOUNT, amount)
            }
            fragment.arguments = args
            return fragment
        }
    }
    /**
     * Binds lazily to rootView from the base class, so the first access must come once the view
     * exists; here that is onViewCreated.
     */
    val binding: FragmentPaymentStatusBinding by lazy { FragmentPaymentStatusBinding.bind(rootView) }

    /**
     * Null when the host is not a CheckOutActivity, in which case the redirect and reload calls
     * below do nothing.
     */
    private val checkOutActivity: CheckOutActivity? by lazy {
        requireActivity() as? CheckOutActivity
    }

    /**
     * Copies whatever the payment ID view currently shows, which onViewCreated filled from the
     * arguments; any failure getting or setting the clipboard is caught and only printed.
     */
    private fun copyPaymentId(v: View) {
        val copiedTxt = binding.paymentId.getText().toString()
        try {
            val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("Copied Text", copiedTxt)
            clipboard.setPrimaryClip(clip)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
    /**
     * Same flow as copyPaymentId, but for the transaction ID view.
     */
    private fun copyTransactionId(v: View){
        val copiedTxt = binding.transactionId.getText().toString()
        try {
            val clipboard =
                requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData
                .newPlainText("Copied Text", copiedTxt)
            clipboard.setPrimaryClip(clip)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
    /**
     * Only "REDIRECT" and "RELOAD" act; any other action string, or no data at all, leaves the
     * screen as it is.
     */
    private fun handleRedirectionStatus() {
        clientRedirectionData?.let{
            when(it.action){
                "REDIRECT" -> {
                    checkOutActivity?.finishWithResult()
                }
                "RELOAD" -> {
                    // The view model is reset to idle before the activity reloads the checkout with
                    // the same redirection data.
                    viewModel.resetToIdle()
                    checkOutActivity?.reloadCheckout(clientRedirectionData = it)
                }
            }
        }

    }
    /**
     * Builds the Dagger component with a PaymentModule made from the host activity and injects
     * this fragment.
     */
    override fun initialize() {
        DaggerPaymentComponent.builder()
            .paymentModule(PaymentModule(requireActivity() as CheckOutActivity))
            .build()
            .inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With status "PAYMENT_SUCCESS" the success animation plays; any other non-empty status
        // plays the failure animation and dims the amount to alpha 0.7 with the failure text color
        // and background; with no status no animation is set here.
        if(!TextUtils.isEmpty(arguments?.getString(ARG_PAYMENT))) {
            if(arguments?.getString(ARG_PAYMENT) == "PAYMENT_SUCCESS") {
                binding.statusAnimation.setAnimation(AnimationRes.paymentSuccess)
            } else {
                binding.statusAnimation.setAnimation(AnimationRes.paymentFailure)
                binding.amount.setTextColor(ContextCompat.getColor(requireContext(), MessageType.amountFailureText))
                binding.amount.alpha = 0.7f
                binding.amount.setBackgroundResource(CardIconRes.amountFailureBackground)
            }
        }

        Log.d("payment_sdk_logs", "Payment Status Screen onViewCreated called")
        // Missing keys fall back to ""; if the arguments bundle itself is null, the views get null
        // text.
        binding.paymentStatus.text = arguments?.getString(ARG_PAYMENT_STATUS, "")
        binding.description.text = arguments?.getString(ARG_PAYMENT_DESCRIPTION, "")
        binding.paymentId.text = arguments?.getString(ARG_PAYMENT_PAYMENTID, "")
        binding.transactionId.text = arguments?.getString(ARG_PAYMENT_TRANSACTIONID, "")
        binding.amount.text = arguments?.getString(ARG_PAYMENT_AMOUNT, "")

        // Counts down from 3; the observer below reacts once the timer value reaches 0.
        viewModel.startCountdown(3)

        // The UPI badge is shown only for UPI payments
        binding.poweredByUpi.visibility = if (viewModel.paymentRequest.paymentMethodId.contains("UPI",true)) View.VISIBLE else View.GONE

        // This is tied to the view lifecycle, so it stops when the view is destroyed. Redirection
        // runs only when the countdown reaches 0, and only if data was set before then.
        viewModel.timerFlow.observe(viewLifecycleOwner, Observer<Int> {
            if (it == 0) {
                handleRedirectionStatus()
            }
        })

        this.setClickListeners()
    }
    /**
     * Each call overwrites the earlier value, so the last data set before the countdown ends is
     * the one acted on.
     */
    fun setClientRedirectionData(result: ClientRedirectionData) {
        this.clientRedirectionData = result
    }
    /**
     * Called from onViewCreated after the views are filled, so each copy button copies the final
     * text.
     */
    fun setClickListeners() {
        binding.copyPaymentIdButton.setOnClickListener {
            copyPaymentId(it)
        }
        binding.copyTransactionIdButton.setOnClickListener {
            copyTransactionId(it)
        }
    }
}
