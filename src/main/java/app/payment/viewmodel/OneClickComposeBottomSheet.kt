/*
 * A Compose bottom sheet that loads payment modes for a token and opens the checkout flow once a
 * payment result arrives. onViewCreated reads the Factory's arguments, configures the dialog and a
 * custom toast, starts loading, and then observes three view-model streams. A result with a
 * non-empty token starts an activity and closes the sheet, showPaymentSheet closes it, and error
 * messages appear through showMessage.
 */
package app.payment.viewmodel

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.Observer
import app.payment.checkout.R
import di.DaggerPaymentComponent
import di.PaymentModule
import app.payment.ui.oneClickSheetUi
import app.ui.base.BaseBottomSheet
import app.ui.base.configureDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.selrezo.calrador.NbPaySDK

class OneClickComposeBottomSheet : BaseBottomSheet<PaymentModeViewModel>(PaymentModeViewModel::class) {
    lateinit var toast: Toast
    lateinit var toastView: View
    lateinit var tvMessage: TextView
    override fun initialize() {
        // Injection is skipped when the fragment has no activity.
        DaggerPaymentComponent.builder().paymentModule(PaymentModule(activity ?: return)).build().inject(this)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The whole UI is Compose, driven by the same viewModel that onViewCreated configures and
        // observes.
        return ComposeView(requireContext()).apply {
            setContent {
                oneClickSheetUi(viewModel)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureDialog()

        // showMessage depends on toast and tvMessage being set here, so it needs the activity to
        // have been present at this point.
        activity?.let { context ->
            toast = Toast(context)
            toastView = LayoutInflater.from(context).inflate(R.layout.nbp_layout_toast, null)
            toast.view = toastView
            tvMessage = toastView.findViewById(R.id.tvMessage)
            // Set max width programmatically after inflation
            val maxWidth = (resources.displayMetrics.widthPixels * 0.6).toInt()
            tvMessage.maxWidth = maxWidth
            tvMessage.requestLayout()
        }
        val behavior = (dialog as? BottomSheetDialog)?.behavior
        // The sheet opens fully expanded instead of peeking.
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        // Everything below, including loading and the observers, is skipped when arguments is
        // null.
        val token = arguments?.getString("token", "") ?: return
        val analyticsId = arguments?.getString("experiment_name")
        val shouldShowPayByUpi = arguments?.getBoolean("should_show_pay_by_upi") ?: true
        viewModel.setAnalyticsIdValue(analyticsId)
        viewModel.setOneClick(shouldShowPayByUpi)
        val theme = arguments?.getInt("theme")
        // The installed package list goes to loadPaymentModes along with the token; if the package
        // manager is unavailable, nothing is loaded.
        activity?.packageManager?.getInstalledPackages(PackageManager.GET_META_DATA)
            ?.let { viewModel.loadPaymentModes(token, it) }
        viewModel.paymentResult.observe(this, Observer {
            // Results with an empty token are ignored.
            if (it.token.isNotEmpty()) {
                // If either request is missing, a plain SDK intent is built; only when both are
                // present does it go through the checkout-activity path.
                val intent = if (it.paymentRequest == null || it.paymentProcessRequest == null)
                    activity?.let { activity ->
                        NbPaySDK.createIntent(
                            analyticsId,
                            context = activity,
                            token = it.token,
                            title = "Acme Payment",
                            theme = theme,
                            showPayByUpi = shouldShowPayByUpi
                        )
                    }
                else
                    activity?.let { act ->
                        NbPaySDK.makePaymentInCheckOutActivity(
                            analyticsId,
                            context = act,
                            token = it.token,
                            title = "Acme Payment",
                            theme = theme,
                            paymentRequest = it.paymentRequest,
                            paymentProcessRequest = it.paymentProcessRequest,
                            showPayByUpi = shouldShowPayByUpi
                        )
                    }
                // The sheet is dismissed even when no intent could be built because the activity
                // is gone.
                intent?.let { startActivity(it) }
                dismiss()
            }
        })
        // A true value closes the sheet, while false leaves it open.
        viewModel.showPaymentSheet.observe(this, Observer { if (it) dismiss() })
        viewModel.errorMessage.observe(this, Observer { showMessage(it) })
    }

    fun showMessage(msg: String) {
        tvMessage.text = msg
        // The toast sits at the top-end corner, offset 20 px horizontally and 200 px vertically.
        toast.setGravity(Gravity.TOP or Gravity.END, 20, 200)
        toast.duration = Toast.LENGTH_SHORT
        toast.show()
    }

    object Factory {
        fun newInstance(
            token: String,
            analyticsId: String?,
            theme: Int?,
            shouldShowPayByUpi: Boolean
        ) = OneClickComposeBottomSheet().apply {
            // These keys must match the ones read in onViewCreated, and theme is stored only when
            // it is non-null.
            arguments = Bundle().apply {
                putString("token", token)
                putString("experiment_name", analyticsId)
                theme?.let { putInt("theme", it) }
                putBoolean("should_show_pay_by_upi", shouldShowPayByUpi)
            }
        }
    }
}
