/*
 * Drives the checkout payment screen from CheckoutViewModel's LiveData. onViewCreated puts one
 * observer on each flow, and most observers pass non-null values to a handler built with this
 * fragment itself. Choosing a wallet or channel writes the view model's paymentRequest and enables
 * the pay button. A pay tap disables the button and calls makePayment. UPI approval runs through
 * startUpiTimer, the timerFlow ticks and stopTimer, which share the timer dialog fields and the
 * pending transaction id.
 */
package app.payment.checkout

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.payment.model.PayChannel
import app.payment.ui2.BankAdapter
import app.payment.ui2.PaymentModeAdapter
import app.ui.base.BaseFragment
import com.selrezo.calrador.CheckOutActivity
import com.selrezo.calrador.data.models.PaymentModeUI
import com.selrezo.calrador.data.remote.response.ServiceCharge
import databinding.FragmentPaymentMethodsBinding
import databinding.TimerDialogBinding
import di.DaggerPaymentComponent
import di.PaymentModule
import payment.flow.ApplicableDiscountsHandler
import payment.flow.CardModeHandler
import payment.flow.LastPaymentDetailsHandler
import payment.flow.NetBankingModeHandler
import payment.flow.PaymentErrorHandler
import payment.flow.ServiceChargeHandler
import payment.flow.UpiModeHandler
import payment.flow.WalletsHandler

/**
 * The checkout's payment methods screen, shown first by CheckOutActivity: it loads the payment
 * modes of the checkout token, shows each mode's section, and pays with the chosen one.
 */
class PaymentMethodsFragment : BaseFragment<CheckoutViewModel>(
    layoutResId = R.layout.fragment_payment_methods,
    viewModelClass = CheckoutViewModel::class
) {

    /**
     * The binding is made once, on first access, from the rootView of that moment, and later reads
     * return the same binding.
     */
    internal val binding by lazy { FragmentPaymentMethodsBinding.bind(rootView) }

    /**
     * Null when the host is not a CheckOutActivity.
     */
    internal val checkOutActivity: CheckOutActivity? by lazy { requireActivity() as? CheckOutActivity }

    /**
     * The method id of the card payment mode.
     */
    var cardsPaymentModeId: String = ""

    /**
     * Set only by setPendingTransactionId. Both UPI launch methods and startUpiTimer poll payment
     * status only when it is set.
     */
    private var transactionId: String? = null

    /**
     * The payment that is waiting for its result.
     */
    val pendingTransactionId: String? get() = transactionId

    /**
     * Both are non-null only while a timer dialog is open. stopTimer clears them, and onTimerTick
     * ignores ticks while they are null.
     */
    internal var timerDialog: Dialog? = null
    internal var timerBinding: TimerDialogBinding? = null

    /**
     * Length of the UPI approval timer.
     */
    var timerSeconds: Int = 0
        private set

    /**
     * Reset to 0 by startUpiTimer, and otherwise changed only through setSelectedPaymentIndex.
     */
    private var ticks = 0

    /**
     * Timer ticks counted so far.
     */
    val selectedPaymentIndex: Int get() = ticks

    override fun initialize() {
        // Builds the Dagger component on the host activity and injects this fragment's fields.
        DaggerPaymentComponent.builder()
            .paymentModule(PaymentModule(requireActivity()))
            .build()
            .inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val errorHandler = PaymentErrorHandler(this)
        // One PaymentErrorHandler serves every message, while the let-guarded observers below
        // build a new handler for each value. Null values are dropped.
        viewModel.errorFlow.observe(viewLifecycleOwner, Observer { message -> message?.let(errorHandler) })
        viewModel.serviceChargeFlow.observe(viewLifecycleOwner, Observer { charge -> charge?.let(ServiceChargeHandler(this)) })
        // Handlers wrapped straight into Observer receive every value, null included.
        viewModel.upiChannelsFlow.observe(viewLifecycleOwner, Observer(UpiModeHandler(this)))
        viewModel.channelsFlow.observe(viewLifecycleOwner, Observer(NetBankingModeHandler(this)))
        viewModel.paymentModesFlow.observe(viewLifecycleOwner, Observer(WalletsHandler(this)))
        viewModel.savedInstrumentsFlow.observe(viewLifecycleOwner, Observer { card -> card?.let(CardModeHandler(this)) })
        viewModel.paymentResultFlow.observe(viewLifecycleOwner, Observer { cardType -> cardType?.let(CardBrandIconHandler(this)) })
        // Two observers sit on one flow, so each non-null discount list reaches both
        // ApplicableDiscountsHandler and DiscountResponseHandler.
        viewModel.applicableDiscountsFlow.observe(viewLifecycleOwner, Observer { discounts -> discounts?.let(ApplicableDiscountsHandler(this)) })
        viewModel.applicableDiscountsFlow.observe(viewLifecycleOwner, Observer { discounts -> discounts?.let(DiscountResponseHandler(this)) })
        viewModel.lastPaymentFlow.observe(viewLifecycleOwner, Observer(LastPaymentDetailsHandler(this)))
        viewModel.stateFlow.observe(viewLifecycleOwner, Observer(PaymentStateObserver(this)))
        // Ticks reach onTimerTick, which drops them while no timer dialog is open.
        viewModel.timerFlow.observe(viewLifecycleOwner, Observer { secondsLeft -> onTimerTick(secondsLeft) })
        binding.payButton.setOnClickListener {
            // The button is disabled first, so further taps are ignored until a wallet or channel
            // choice, or another setPayButtonState(true) call, enables it again.
            setPayButtonState(false)
            viewModel.makePayment(null)
        }
        viewModel.fetchPaymentModes()
    }

    fun setPendingTransactionId(paymentId: String) {
        transactionId = paymentId
    }

    fun setSelectedPaymentIndex(index: Int) {
        ticks = index
    }

    fun setPayButtonState(enabled: Boolean) {
        binding.payButton.isEnabled = enabled
    }

    /**
     * Shows a message under the card number, in the given colour and with the given icon.
     */
    fun showCardError(message: String, colorRes: Int, serviceCharge: ServiceCharge?, iconRes: Int) {
        val cardView = binding.fragmentCards.cardExpandable
        // The discount amount is appended when there is one: the message "Offer" with
        // discountAmount 50 reads "Offer ₹50". With no charge or no amount, the message stays as
        // it is.
        cardView.invalidCardText.text = serviceCharge?.discountAmount?.let { "$message ₹$it" } ?: message
        cardView.invalidCardText.setTextColor(ContextCompat.getColor(requireContext(), colorRes))
        cardView.invalidCardIcon.setImageResource(iconRes)
        cardView.invalidCardView.visibility = View.VISIBLE
    }

    fun bindPriceDetails(serviceCharge: ServiceCharge) {
        // Falls back from totalAmount to orderAmount to empty text. totalAmount null with
        // orderAmount 499 shows "₹ 499", and both null show "₹ ".
        binding.totalAmount.text = "₹ ${serviceCharge.totalAmount ?: serviceCharge.orderAmount ?: ""}"
    }

    /**
     * A valid card number is checked for its type and discounts as soon as it is complete.
     */
    fun bindCard(card: PaymentModeUI.Card) {
        cardsPaymentModeId = card.id
        binding.fragmentCards.sectionTitle.text = card.title
        val cardView = binding.fragmentCards.cardExpandable
        // A new watcher is added on each call; it does not replace the last one.
        cardView.cardNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val number = s?.toString().orEmpty()
                // Each edit hides the last error first. Validation starts once the raw text
                // reaches 13 characters, counting every character: 12 characters make no call, and
                // 13 or more call validateCard on every edit.
                cardView.invalidCardView.visibility = View.GONE
                if (number.length >= 13) viewModel.validateCard(number)
            }
        })
    }

    fun bindUpi(upi: PaymentModeUI.Upi) {
        binding.fragmentUpi.sectionTitle.text = upi.title
        // UPI and net banking share bindChannels and differ only in the list, method id and
        // channels they pass.
        bindChannels(binding.fragmentUpi.sectionList, upi.id, upi.upiList)
    }

    fun bindNetBanking(netBanking: PaymentModeUI.NetBanking) {
        binding.fragmentNetbanking.sectionTitle.text = netBanking.title
        bindChannels(binding.fragmentNetbanking.sectionList, netBanking.id, netBanking.bankingList)
    }

    fun bindWallets(wallets: List<PaymentModeUI.Wallet>) {
        // The title comes from a string resource, and a wallet click always sets the channel to
        // "CUSTOM".
        binding.fragmentWallets.sectionTitle.text = getString(R.string.nbp_str_wallets)
        // lateinit lets the click lambda reach the adapter it is given to, and clicks can only
        // come after the assignment.
        lateinit var adapter: PaymentModeAdapter
        adapter = PaymentModeAdapter(
            wallets,
            onItemClicked = { position, mode ->
                adapter.setSelectedPosition(position)
                viewModel.paymentRequest.paymentMethodId = (mode as PaymentModeUI.Wallet).id
                viewModel.paymentRequest.payChannelId = "CUSTOM"
                setPayButtonState(true)
            },
            onMoreOffersClicked = { },
            onTNCClicked = { tnc -> viewModel.fetchTermsAndConditions(tnc) },
            onDeleteClicked = null,
            onCvvComplete = null
        )
        binding.fragmentWallets.sectionList.layoutManager = LinearLayoutManager(requireContext())
        binding.fragmentWallets.sectionList.adapter = adapter
    }

    /**
     * Choosing a channel (a UPI app or a bank) makes it the payment's method and channel.
     */
    private fun bindChannels(list: androidx.recyclerview.widget.RecyclerView, methodId: String, channels: List<PayChannel>) {
        lateinit var adapter: BankAdapter
        adapter = BankAdapter(channels) { position, channel ->
            adapter.setSelectedPosition(position)
            viewModel.paymentRequest.paymentMethodId = methodId
            viewModel.paymentRequest.payChannelId = channel.id
            viewModel.paymentRequest.packageName = channel.packageName
            setPayButtonState(true)
        }
        list.layoutManager = GridLayoutManager(requireContext(), 3)
        list.adapter = adapter
    }

    fun disableUpiValid() {
        setPayButtonState(false)
    }

    fun openUpiIntent(uri: Uri) {
        // startActivity returns at once, so polling starts while the chosen app is still open, and
        // only if a pending transaction id exists.
        startActivity(Intent.createChooser(Intent(Intent.ACTION_VIEW, uri), null))
        pendingTransactionId?.let { viewModel.pollPaymentStatus(it) }
    }

    fun openUpiAppByPackage(packageName: String, uri: Uri) {
        // If no activity in that package handles the uri, startActivity throws
        // ActivityNotFoundException and polling is never reached.
        startActivity(Intent(Intent.ACTION_VIEW, uri).setPackage(packageName))
        pendingTransactionId?.let { viewModel.pollPaymentStatus(it) }
    }

    /**
     * A failed payment: its result is fetched and handed back to the caller.
     */
    fun onTransactionIdSet(paymentId: String) {
        // Closes the timer dialog, so later ticks are dropped, and then fetches redirection data
        // for the id; onVpaSelected runs the same steps.
        stopTimer()
        viewModel.fetchRedirectionData(paymentId)
    }

    /**
     * A successful payment: its result is fetched and handed back to the caller.
     */
    fun onVpaSelected(paymentId: String) {
        stopTimer()
        viewModel.fetchRedirectionData(paymentId)
    }

    /**
     * Shows the UPI approval dialog, counts down timerSeconds and polls the payment's status.
     */
    fun startUpiTimer(seconds: Int) {
        // Any earlier dialog is closed first, so only one is open at a time. The tick count then
        // restarts at 0, and the progress bar's maximum equals the seconds given.
        stopTimer()
        timerSeconds = seconds
        setSelectedPaymentIndex(0)
        val dialogBinding = TimerDialogBinding.inflate(layoutInflater)
        dialogBinding.timerProgress.max = seconds
        timerBinding = dialogBinding
        // The dialog is not cancelable, so only stopTimer closes it.
        timerDialog = AlertDialog.Builder(requireContext()).setView(dialogBinding.root).setCancelable(false).create().also { it.show() }
        // Polling and the countdown start together, and polling is skipped when there is no
        // pending transaction id.
        pendingTransactionId?.let { viewModel.pollPaymentStatus(it) }
        viewModel.startCountdown(seconds)
    }

    fun stopTimer() {
        timerDialog?.dismiss()
        timerDialog = null
        timerBinding = null
    }

    /**
     * Each countdown second goes to the timer as "m:ss"; 0 as the finished label.
     */
    private fun onTimerTick(secondsLeft: Int) {
        if (timerDialog == null) return
        val text = if (secondsLeft == 0) getString(R.string.nbp_str_timer_finished)
        else "${secondsLeft / 60}:${"%02d".format(secondsLeft % 60)}"
        // A new TimerObserver is built for every tick and called with the text and false.
        TimerObserver(this)(Pair(text, false))
    }
}
