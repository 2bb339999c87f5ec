/*
 * A bottom sheet where the user picks a UPI ID from a fetched list or types one in, then has
 * CheckoutViewModel verify it. onViewCreated wires up the views, asks for customer info and
 * observes two flows. The map flow fills the list adapter. The boolean flow either passes the
 * checked ID to onVpaChecked and dismisses the sheet, or shows the invalid message. selectedVpa
 * and the edit text are the two input sources, and onVerifyClick stores whichever it chose in
 * inputVpa. The caller must assign onVpaChecked before a successful result arrives.
 */
package app.upi

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import app.payment.checkout.CheckoutViewModel
import app.payment.checkout.LayoutIds
import app.payment.checkout.StringIds
import app.payment.checkout.ThemeIds
import app.payment.ui2.UpiAdapter
import app.ui.base.BaseBottomSheetFragment
import app.ui.base.isNetworkAvailable
import bindings.UpiBinding
import com.selrezo.calrador.CheckOutActivity
import di.DaggerPaymentComponent
import di.PaymentModule

internal class VpaVerificationSheet :
    BaseBottomSheetFragment<CheckoutViewModel>(
        LayoutIds.vpaSheet,
        CheckoutViewModel::class
    ) {

    /**
     * The binding is built lazily from rootView on first use, so it is only read once the view
     * exists.
     */
    private val bindingLazy = lazy { UpiBinding.bind(rootView) }
    internal lateinit var onVpaChecked: (String) -> Unit
    internal val binding by bindingLazy
    internal var inputVpa : String? = null
    /**
     * Keys are the labels shown in the list and values are the VPA strings that get verified. It
     * is assigned only when upiAppsFlow emits a non-null map.
     */
    internal lateinit var vpaMap: HashMap<String, String>
    /**
     * An empty string means no list item is chosen; onVerifyClick tests for exactly that.
     */
    internal var selectedVpa: String = ""
    /**
     * Holds the map keys in iteration order, so an adapter position maps back to a key. It is
     * rebuilt on every map update.
     */
    internal var vpaKeyArray : ArrayList<String> = ArrayList()
    private lateinit var registerUPIAdapter: UpiAdapter

    /**
     * The host activity must be a CheckOutActivity, or the cast fails before injection.
     */
    override fun setupViews() {
        DaggerPaymentComponent
            .builder()
            .paymentModule(PaymentModule(requireActivity() as CheckOutActivity))
            .build()
            .inject(this)
    }

    override fun getTheme(): Int = ThemeIds.THEME

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindEnterYourVpa()
        bindVerifyButton()
        viewModel.fetchCustomerInfo()
        viewModel.upiAppsFlow.observe(viewLifecycleOwner, ::onUpiAppsFetched)
        viewModel.cardSelectFlow.observe(viewLifecycleOwner, ::onVerified)
        binding.closeButton.setOnClickListener(::onCloseClick)
        // A list tap unchecks the custom-entry radio, hides the text field and clears the error.
        // It then resolves the VPA in two steps: position 2 gives vpaKeyArray[2], and that key
        // gives its value in vpaMap.
        registerUPIAdapter = UpiAdapter{ position ->
            if (binding.enterYourVpa.radio.isChecked) {
                binding.enterYourVpa.radio.isChecked = false
                binding.enterVpaEditText.visibility = View.GONE
            }
            binding.upiInvalid.visibility = View.GONE
            selectedVpa = vpaMap[vpaKeyArray[position]] as String
            registerUPIAdapter.setSelectedPosition(position)
        }
        binding.upiRecyclerView.adapter = registerUPIAdapter
    }

    private fun onUpiAppsFetched(vpaMap: HashMap<String, String>?) {
        // A null map is ignored, which leaves the list shown before in place.
        this.vpaMap = vpaMap ?: return
        updateVpaList(vpaMap)
    }

    private fun onVerified(valid: Boolean) {
        // Undoes the Verifying state set by onVerifyClick, whatever the result.
        setVerifyText(getString(StringIds.VERIFY))
        if (valid) {
            if(inputVpa != null) {
                onVpaChecked.invoke(inputVpa as String)
                dismiss()
            }
        } else {
            binding.upiInvalid.visibility = View.VISIBLE
        }
    }

    private fun updateVpaList(vpaMap: HashMap<String, String>) {
        vpaKeyArray.clear()
        vpaMap.keys.forEach{
            vpaKeyArray.add(it)
        }
        registerUPIAdapter.setUpiIds(vpaKeyArray)
    }

    private fun setVerifyText(text: String) = setVerifyState(text, show = false, clickable = true)

    private fun bindEnterYourVpa() {
        binding.enterYourVpa.image.visibility = View.GONE
        binding.enterYourVpa.title.text = getString(StringIds.ENTER_YOUR_VPA)
        binding.enterYourVpa.root.setOnClickListener(::onCustomVpaClick)
    }

    private fun bindVerifyButton() {
        val text = getString(StringIds.VERIFY)
        setVerifyState(text, show = false, clickable = true)
        binding.verifyUpiButton.button.setOnClickListener(::onVerifyClick)
    }

    private fun setVerifyState(text: String, show: Boolean, clickable: Boolean) {
        binding.verifyUpiButton.progressBar
            .visibility = when {
            show -> View.VISIBLE
            else -> View.GONE
        }
        binding.verifyUpiButton.buttonText.text = text
        binding.verifyUpiButton.button.isClickable = clickable
    }

    private fun onCustomVpaClick(view: View) {
        binding.enterYourVpa.radio.isChecked = true
        binding.enterVpaEditText.visibility = when {
            binding.enterYourVpa.radio.isChecked -> View.VISIBLE
            else -> View.GONE
        }
        // Passes -1, a position no item has, so the list shows no selection while the custom entry
        // is active.
        registerUPIAdapter.setSelectedPosition(-1)
        binding.upiInvalid.visibility = View.GONE
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onVerifyClick(view: View) {

        when {
            // The checks run in order: first the network, then for missing input. Verification
            // starts only when both pass.
            !requireContext().isNetworkAvailable() ->
                Toast.makeText(
                    requireContext(),
                    getString(StringIds.NO_NETWORK), Toast.LENGTH_LONG
                ).show()
            binding.enterVpaEditText.text.isEmpty() && selectedVpa == "" -> {
                Toast.makeText(requireContext(), "Please provide valid VPA", Toast.LENGTH_LONG).show()
                Log.e("handle", "button pressed before selecting or inputting any vpa")
            }
            else -> {
                setVerifyState(getString(StringIds.VERIFYING), show = true, clickable = false)

                // Typed text wins over a list choice, even when both are present. With neither
                // present the branch above has already returned, so the else case keeps the
                // previous value.
                inputVpa = when {
                    binding.enterVpaEditText.text.isNotEmpty() -> binding.enterVpaEditText.text.toString()
                    selectedVpa != "" -> selectedVpa
                    else -> inputVpa
                }

                // The cast holds because this branch is reached only with typed text or a
                // selection.
                viewModel.validateUpi(inputVpa as String)
            }
        }
    }

}
