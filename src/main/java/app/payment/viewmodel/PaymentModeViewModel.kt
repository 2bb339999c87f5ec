/*
 * Holds the state of a payment-method picker: UPI app items, saved instruments, service charge,
 * discount and the shared mutable PaymentRequest. loadPaymentModes comes first. It stores the
 * token, fetches the modes, marks which UPI apps are installed and fills the saved instruments,
 * then fetches cart details when the flow ends. selectUpiMethod, selectSavedInstrument and
 * updateCvv each write fields of paymentParams, and each selection resets the other kind of index
 * to -1. processPayment checks that state and posts a PaymentIntent to paymentResult, while
 * viewAllPaymentMethods posts one carrying only the token.
 */
package app.payment.viewmodel

import android.content.pm.PackageInfo
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.payment.model.PayChannel
import app.payment.model.PaymentRequest
import app.ui.base.BaseViewModel
import com.selrezo.calrador.data.models.PaymentModeUI
import com.selrezo.calrador.data.remote.response.ServiceCharge
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import payment.usecase.ApplicableDiscountsUseCase
import payment.usecase.LogEventUseCase
import payment.usecase.PaymentModesInteractor
import payment.usecase.ProcessPaymentUseCase
import payment.usecase.ServiceChargeUseCase
import payment.usecase.ServiceChargeUseCase2

/**
 * getDiscounts and getServiceChargeDetails are internal rather than private, so code elsewhere in
 * the same module can reach them through this view model.
 */
@HiltViewModel
class PaymentModeViewModel @Inject constructor(
    private val getPaymentModes: PaymentModesInteractor,
    private val getOrderDetails: ServiceChargeUseCase2,
    internal val getDiscounts: ApplicableDiscountsUseCase,
    private val makePayment: ProcessPaymentUseCase,
    internal val getServiceChargeDetails: ServiceChargeUseCase,
    logEvent: LogEventUseCase,
) : BaseViewModel(logEvent) {

    /**
     * While this is null, the three logEvent calls in this class are skipped.
     */
    private var analyticsId: String? = null
    /**
     * Stays null until a fetch delivers a Upi leaf, and each selection call rewrites the selected
     * flag of every item.
     */
    private val _paymentModeItems = mutableStateOf<List<PayChannel>?>(null)
    /**
     * Exposes the same mutable state object as the private field, not a read-only copy.
     */
    val paymentModeItems = _paymentModeItems

    private val _savedInstruments = mutableStateOf<List<PaymentModeUI.SavedInstrument?>?>(null)
    val savedInstruments = _savedInstruments

    private val _serviceCharge = mutableStateOf<ServiceCharge?>(null)
    val serviceCharge = _serviceCharge

    /**
     * Receives a full PaymentIntent from processPayment and a token-only one from
     * viewAllPaymentMethods.
     */
    private val _paymentResult = MutableLiveData<PaymentIntent>()
    val paymentResult = _paymentResult

    private val _discountAmount = mutableStateOf(0f)
    val discountAmount = _discountAmount

    /**
     * A single object whose fields are overwritten in place by the selection methods, so leftovers
     * from an earlier selection remain unless a method clears them.
     */
    var paymentParams = PaymentRequest()
        private set

    private val _loading = mutableStateOf(false)
    val loading = _loading

    private val _showPaymentSheet = MutableLiveData<Boolean>()
    val showPaymentSheet = _showPaymentSheet

    /**
     * Index into savedInstruments, where -1 means no saved instrument is chosen; selectedUpiIndex
     * uses the same convention for paymentModeItems.
     */
    internal var selectedIndex: Int = -1
    private var selectedUpiIndex: Int = -1

    private val _errorMessage = MutableLiveData<String>()
    val errorMessage = _errorMessage

    /**
     * Set to the Upi leaf id in applyPaymentModes. It is the method id for UPI apps and the
     * fallback for saved instruments without a paymentMode.
     */
    private var methodId = ""
    private var token: String = ""
    /**
     * Read only when loadPaymentModes starts its fetch, so changing it affects later loads only.
     */
    private var oneClickEnabled: Boolean = true

    fun showSheet() {
        viewModelScope.launch(Dispatchers.Main) {
            _showPaymentSheet.value = true
        }
    }

    /**
     * Errors are passed to an OrderDetailsErrorHandler invoked with the collector and the
     * throwable, and each emission goes to a PropertyTransformerType built around this view model.
     */
    internal suspend fun fetchCartDetails() {
        getOrderDetails.fetchServiceCharges()
            .catch { OrderDetailsErrorHandler(this@PaymentModeViewModel)(this, it) }
            .collect(PropertyTransformerType(this))
    }

    fun processPayment() {
        viewModelScope.launch(getCoroutineContext()) {
            // On failure the discount shown is reset to 0 and no result is posted.
            val paymentParamsValid = isPaymentInputValid()
            if (!paymentParamsValid) {
                setDiscountAmount(0f)
                return@launch
            }
            analyticsId?.let {
                logEvent(
                    it, mapOf(
                        "message" to mapOf(
                            "one_click_slider" to true
                        ).toString()
                    )
                )
            }
            _paymentResult.setValue(
                PaymentIntent(
                    token,
                    paymentParams,
                    makePayment.buildPaymentRequest(paymentParams)
                )
            )
        }
    }

    /**
     * For example, a saved card chosen with an empty cvv sets "Please enter cvv" and returns
     * false. A saved VPA returns true because upi is filled. A UPI app with selectedIndex -1
     * returns true without checking any field, and no selection sets the select message and
     * returns false.
     */
    private fun isPaymentInputValid(): Boolean {
        when {
            selectedIndex != -1 && paymentParams.upi.isEmpty() -> {
                if (paymentParams.cardInfo.isEmpty()) {
                    _errorMessage.value = "Please enter cvv"
                }
            }

            selectedIndex == -1 && selectedUpiIndex == -1 -> {
                _errorMessage.value = "Please select payment method"
            }
        }
        return if (selectedIndex != -1) {
            paymentParams.cardInfo.isNotEmpty() || paymentParams.upi.isNotEmpty()
        } else selectedUpiIndex != -1
    }

    fun viewAllPaymentMethods() {
        viewModelScope.launch(Dispatchers.Main) {
            analyticsId?.let {
                logEvent(
                    it, mapOf(
                        "message" to mapOf(
                            "view_all_payment_methods" to true
                        ).toString()
                    )
                )
            }
            _paymentResult.setValue(PaymentIntent(token, null, null))
        }
    }

    fun setDiscountAmount(effAmount: Float) {
        _discountAmount.value = effAmount
    }

    // Currently does nothing.
    private fun refreshPaymentModes() {

    }

    /**
     * Clears the saved-card fields, marks only the tapped app as selected and deselects every
     * saved instrument, so the two lists never both show a selection.
     */
    fun selectUpiMethod(index: Int) {
        viewModelScope.launch(Dispatchers.Main) {
            selectedUpiIndex = index
            _loading.value = true
            refreshPaymentModes()
            paymentParams.savedCardId = ""
            paymentParams.cardInfo = ""
            // With three items and index 1, the flags become false, true, false.
            _paymentModeItems.value = _paymentModeItems.value?.mapIndexed { i, item ->
                item.copy(selected = index == i)
            }
            // Starts a separate coroutine and does not wait, so the offer fetch may run before the
            // params below are filled.
            fetchOffer(methodId)
            selectedIndex = -1
            _savedInstruments.value =
                _savedInstruments.value?.map { it?.copy(selected = false) }
            // The fields are set only when the item at index exists and has both an icon and an
            // id; otherwise they keep their earlier values.
            _paymentModeItems.value?.getOrNull(index)?.icon?.let { icon ->
                _paymentModeItems.value?.getOrNull(index)?.id?.let { id ->
                    paymentParams.packageName = icon
                    paymentParams.paymentMethodId = methodId
                    paymentParams.payChannelId = id
                }
            }
        }
    }

    fun selectSavedInstrument(index: Int, item: PaymentModeUI.SavedInstrument) {
        viewModelScope.launch(Dispatchers.Main) {
            selectedIndex = index
            _loading.value = true
            refreshPaymentModes()
            paymentParams.cardInfo = ""
            // A card instrument clears upi and resolves its details asynchronously, and the cvv is
            // supplied later through updateCvv.
            if (item.cardDetails != null) {
                paymentParams.upi = ""
                selectPaymentMethodDetails(
                    item.cardDetails.cardType,
                    item.cardDetails.lastFourDigit,
                    item.cardDetails.nobrokerCardId
                )
            } else {
                _savedInstruments.value =
                    _savedInstruments.value?.mapIndexed { i, instrument ->
                        instrument?.copy(selected = index == i)
                    }
                paymentParams.payChannelId = "CUSTOM"
                // Uses the first entry of the instrument's paymentMode list, falling back to
                // methodId when the list is missing or empty.
                val paymentMode =
                    _savedInstruments.value?.getOrNull(index)?.paymentMode?.firstOrNull()
                        ?: methodId
                paymentParams.paymentMethodId = paymentMode
                fetchOffer(paymentMode)
                // Filling upi with the VPA is what lets isPaymentInputValid pass for this
                // instrument without a cvv.
                paymentParams.upi = _savedInstruments.value?.getOrNull(index)?.vpa ?: ""
                paymentParams.cardInfo = ""
                paymentParams.savedCardId = ""
            }
            selectedUpiIndex = -1
            _paymentModeItems.value =
                _paymentModeItems.value?.map { it.copy(selected = false) }
        }
    }

    fun setAnalyticsIdValue(value: String?) {
        viewModelScope.launch(Dispatchers.Main) {
            analyticsId = value
        }
    }

    fun loadPaymentModes(token: String, packages: List<PackageInfo>) {
        viewModelScope.launch(getCoroutineContext()) {
            this@PaymentModeViewModel.token = token
            getPaymentModes.fetchPaymentModes(token, true, oneClickEnabled)
                .onCompletion {
                    fetchCartDetails()
                    analyticsId?.let {
                        logEvent(
                            it, mapOf(
                                "message" to mapOf(
                                    "one_sleave_shown" to true
                                ).toString()
                            )
                        )
                    }
                }
                .catch { e -> handleException(e, "getPaymentModes", true) }
                .collect {
                    // Each emission is a list of UI leaves: the first Upi leaf drives the app
                    // items and the first SavedInstrumentList replaces the saved instruments.
                    it.firstOrNull { isLeaf -> isLeaf is PaymentModeUI.Upi }
                        ?.let { applyPaymentModes(it as PaymentModeUI.Upi, packages) }
                    it.firstOrNull { isLeaf -> isLeaf is PaymentModeUI.SavedInstrumentList }
                        ?.let { _savedInstruments.value = (it as PaymentModeUI.SavedInstrumentList).savedInstruments }
                }
        }
    }

    fun setOneClick(enabled: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {
            oneClickEnabled = enabled
        }
    }

    private fun applyPaymentModes(
        leaf: PaymentModeUI.Upi,
        installedPackages: List<PackageInfo>
    ) {
        methodId = leaf.id
        leaf.upiList.forEach { upi ->
            val packageInstalled = upi.icon?.let {
                upi.icon == "" || installedPackages.any { packageInfo -> packageInfo.packageName == upi.icon }
            } ?: false
            upi.isInstalled = packageInstalled
        }
        // Items are published only after their isInstalled flags are set, in the order
        // PaymentModeSort gives.
        _paymentModeItems.value = leaf.upiList.sortedWith(PaymentModeSort())
    }

    private fun fetchOffer(value: String) {
        viewModelScope.launch(getCoroutineContext()) { fetchServiceChargeCoroutine(this@PaymentModeViewModel, value) }
    }

    /**
     * Acts only when selectedIndex points at a saved card; with selectedIndex -1, getOrNull
     * returns null and nothing changes. markLocalCardStore and the packageName reset run even when
     * the card id is null.
     */
    fun updateCvv(cvv: String) {
        _savedInstruments.value?.getOrNull(selectedIndex)?.let { instrument ->
            instrument.cardDetails?.let { details ->
                details.nobrokerCardId?.let {
                    paymentParams.savedCardId = it
                    paymentParams.cardInfo = cvv
                    paymentParams.paymentMethodId = details.cardType
                }
                paymentParams.markLocalCardStore()
                paymentParams.packageName = null
            }
        }
    }

    private fun selectPaymentMethodDetails(
        cardType: String,
        last4Digits: String?,
        id: String?
    ) {
        // Passes null as the second argument and lets processPaymentCoroutine fill the request for
        // this card.
        viewModelScope.launch(getCoroutineContext()) {
            processPaymentCoroutine(this@PaymentModeViewModel, cardType, null, last4Digits, id)
        }
    }
}
