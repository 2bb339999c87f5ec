/*
 * Shows a bottom sheet that lists payment offers for one payment id. newInstance stores the id in
 * the arguments. onViewCreated reads the id back, asks the checkout view model for the card
 * method, and pushes the view model's offers and redirect updates into the shared OfferAdapter.
 * Injection in setupViews casts the host activity to CheckOutActivity, and the cast fails for any
 * other host.
 */
package app.offers

import android.os.Bundle
import android.util.Log
import android.view.View
import app.payment.checkout.CheckoutViewModel
import app.payment.checkout.LayoutIds
import app.payment.checkout.ThemeIds
import app.payment.ui2.OfferAdapter
import app.offers.databinding.SheetOffersBinding
import app.ui.base.BaseBottomSheetFragment
import com.selrezo.calrador.CheckOutActivity
import di.DaggerPaymentComponent
import di.PaymentModule

class OffersBottomSheet : BaseBottomSheetFragment<CheckoutViewModel>(
    layoutId = LayoutIds.OFFERS_SHEET,
    viewModelClass = CheckoutViewModel::class
) {

    /**
     * Lazy, so rootView must already be set when this is first read in onViewCreated.
     */
    val binding: SheetOffersBinding by lazy {
        SheetOffersBinding.bind(rootView)
    }

    /**
     * Starts empty and is filled when offers arrive; a click passes the item to fetchTermsAndConditions.
     */
    private var adapter = OfferAdapter(emptyList()) {
        viewModel.fetchTermsAndConditions(it)
    }

    override fun getTheme(): Int {
        return ThemeIds.BOTTOM_SHEET_THEME
    }

    override fun setupViews() {
        DaggerPaymentComponent
            .builder()
            .paymentModule(PaymentModule(requireActivity() as CheckOutActivity))
            .build()
            .inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null offers value is shown as an empty list.
        viewModel.offersFlow.observe(viewLifecycleOwner) {
            Log.d("OffersBottomSheet", "observeDataChanges: offers $it ")
            adapter.setOffers(it ?: emptyList())
        }

        viewModel.redirectFlow.observe(viewLifecycleOwner) {
            adapter.setTermsAndCondition(it)
        }

        // A missing arguments bundle and a missing key both become an empty id.
        val paymentId = arguments?.getString("paymentId", "") ?: ""
        viewModel.fetchCardMethodId(paymentId)
        binding.recyclerView.adapter = adapter
        binding.closeButton.setOnClickListener { onCloseClicked(it) }
    }

    private fun onCloseClicked(view: View?) {
        dismiss()
    }

    companion object Factory {

        /**
         * Builds the sheet with the payment id in its arguments, so the fragment keeps the id when
         * it is recreated.
         */
        fun newInstance(paymentId: String): OffersBottomSheet {
            val fragment = OffersBottomSheet()
            val args = Bundle()
            args.putString("paymentId", paymentId)
            fragment.arguments = args
            return fragment
        }
    }
}
