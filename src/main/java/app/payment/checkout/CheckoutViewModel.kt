/*
 * Backs a checkout screen: it loads payment modes and order charges, checks card numbers and UPI
 * addresses, sends the payment, turns the response into a PaymentState and polls the payment's
 * status. Most public methods launch a coroutine on viewModelScope with the Main-plus-handler
 * dispatcher and collect a use-case flow. Many of them pass failures to one of the small handler
 * classes below and values to a matching FlowCollector class, which writes the result into the
 * view model's live data. State shared across calls includes paymentRequest, selectedCardIndex,
 * cvv, recentChannels, flowType and isLoading. Order matters: fetchPaymentModes fills
 * savedInstrumentsLive and recentChannels, which card selection, discounts and card offers read
 * later, and updateCvv must run before applyCardDetails copies the CVV.
 */
package app.payment.checkout

import android.util.Log
import app.payment.checkout.CheckoutViewModel.PaymentState
import app.payment.model.TermsAndCondition
import app.ui.base.reportError
import com.selrezo.calrador.ClientRedirectionData
import com.selrezo.calrador.data.models.PaymentModeUI
import com.selrezo.calrador.data.remote.response.ApplicableDiscountsResponse
import com.selrezo.calrador.data.remote.response.Offer
import com.selrezo.calrador.data.remote.response.ServiceCharge
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.ui.base.BaseViewModel
import com.selrezo.calrador.data.remote.requests.ProcessPaymentRequest
import com.selrezo.calrador.data.remote.response.LastPaymentDetails
import com.selrezo.calrador.data.remote.response.ProcessPaymentResponse
import event.Event
import event.EventBus
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import app.payment.model.PayChannel
import app.payment.model.PaymentRequest
import payment.usecase.ApplicableDiscountsUseCase
import payment.usecase.CardMethodIdUseCase
import payment.usecase.CardType
import payment.usecase.CustomerInfoUseCase
import payment.usecase.DeleteCardUseCase
import payment.usecase.FetchCardDetailsUseCase
import payment.usecase.GetOffersUseCase
import payment.usecase.LastPaymentUseCase
import payment.usecase.LogEventUseCase
import payment.usecase.LuhnCardValidator
import payment.usecase.MerchantIdUseCase
import payment.usecase.OfferTermsUseCase
import payment.usecase.PaymentModesInteractor
import payment.usecase.PaymentModule
import payment.usecase.PaymentStatusUseCase
import payment.usecase.ProcessPaymentUseCase
import payment.usecase.RedirectionUseCase
import payment.usecase.ServiceChargeUseCase
import payment.usecase.ServiceChargeUseCase2
import payment.usecase.ValidateVpaUseCase

/**
 * Built through javax.inject. The token passed in only seeds the accessToken property, and
 * logEvent goes to BaseViewModel, whose logEvent and handleException are called here along with
 * the imported reportError extension.
 */
class CheckoutViewModel @Inject constructor(
    @Named("token") accessToken: String,
    private val getPaymentModes: PaymentModesInteractor,
    internal val application: Application,
    private val getServiceChargeDetails: ServiceChargeUseCase,
    private val getOrderDetails: ServiceChargeUseCase2,
    private val makePayment: ProcessPaymentUseCase,
    private val isValidUpi: ValidateVpaUseCase,
    private val fetchCardType: FetchCardDetailsUseCase,
    internal val getCardMethodId: CardMethodIdUseCase,
    internal val getPaymentStatus: PaymentStatusUseCase,
    internal val getOffers: GetOffersUseCase,
    private val getTermsAndConditions: OfferTermsUseCase,
    private val getDiscounts: ApplicableDiscountsUseCase,
    private val eventBus: EventBus,
    private val getCustomerInfo: CustomerInfoUseCase,
    private val checkCardValidWithLuhnAlgorithm: LuhnCardValidator,
    internal val getRedirectionData: RedirectionUseCase,
    private val getLastPaymentDetails: LastPaymentUseCase,
    getPaymentData: PaymentModule,
    private val getCancelRedirectionUrl: MerchantIdUseCase,
    private val deleteSavedCard : DeleteCardUseCase,
    logEvent: LogEventUseCase
) : BaseViewModel(logEvent) {

    /**
     * States the screen reacts to, carried by stateLive and cardStatusLive. toPaymentState yields
     * Error, ClientRedirect or Idle; pollPaymentStatus yields PaymentSuccess or PaymentFailed;
     * PaymentModesCollector yields MakeCardSelection; pollPayment yields OpenWebView; and
     * resetToIdle yields Idle.
     */
    sealed class PaymentState {
        object Idle : PaymentState()
        data class OpenHtml(val html: String, val paymentId: String) : PaymentState()
        data class OpenUpiApp(
            val packageName: String?,
            val uri: Uri,
            val paymentId: String
        ) : PaymentState()

        data class CustomUpiTransaction(val timerSeconds: Int = 300, val paymentId: String) : PaymentState()

        data class OpenWebView(val url: String, val paymentId: String) : PaymentState()
        data class PaymentFailed(val paymentId: String) : PaymentState()
        data class PaymentSuccess(val paymentId: String) : PaymentState()
        data class Error(val message: String) : PaymentState()
        data class ClientRedirect(val redirectionData: ClientRedirectionData) : PaymentState()
        /**
         * select is true only when every loaded payment mode is a card, and all() on an empty mode
         * list also gives true.
         */
        data class MakeCardSelection (val select: Boolean) : PaymentState()
    }

    /**
     * makePayment sets this to true before its coroutine starts, so loading shows at once. It sets
     * it back to false when the payment flow fails or the try block throws.
     */
    val loadingLive = MutableLiveData(false)

    /**
     * fetchPaymentModes sends this token. updateToken replaces it and raises tokenUpdated, which
     * stays true until resetTokenUpdated is called.
     */
    var accessToken: String = accessToken
        private set

    /**
     * The view model's work runs on the main thread, where live data values may be set; failures
     * that nothing catches go to handleException.
     */
    private val dispatcher = Dispatchers.Main + CoroutineExceptionHandler { _, throwable ->
        handleException(throwable, "CoroutineExceptionHandler")
    }

    /**
     * The single request that makePayment sends. fetchCardType writes its paymentMethodId,
     * applyCardDetails writes its CVV and saved card id, and setPaymentRequest swaps in a whole
     * new object.
     */
    var paymentRequest = PaymentRequest()
        private set

    var tokenUpdated = false
        private set
    /**
     * Set by filterInstalledUpiApps to the channel whose id matches UPIOTHERS, ignoring case; that
     * channel is then removed from the shown UPI list. With several matches, the last one is kept.
     */
    var upiOthersChannel: PayChannel? = null
        private set
    var currentValue: String= ""
    /**
     * The full net-banking list from PaymentModesCollector, while channelsLive shows only its
     * first five entries.
     */
    var payChannels : List<PayChannel> = emptyList()
    /**
     * When non-null, makePayment in the checkout flow logs one extra event under this key.
     */
    var analyticsKey : String? = null
    /**
     * Offers gathered from every card payment mode on each payment-modes load. OffersFetcher posts
     * this same list for card methods instead of asking the offers use case.
     */
    var recentChannels = ArrayList<Offer>()
        private set
    /**
     * fetchCardType sets this to false whether the card lookup succeeds or fails.
     */
    internal var isFirstLoad = true
    private val context: Context by lazy { application.applicationContext }

    /**
     * Each public ...Flow property below starts as the same object as the internal ...Live
     * property before it, so a write through either reaches observers of both.
     */
    internal var paymentModesLive = MutableLiveData<List<PaymentModeUI.Wallet>>()
    val paymentModesFlow: MutableLiveData<List<PaymentModeUI.Wallet>> = paymentModesLive

    internal var upiChannelsLive = MutableLiveData<PaymentModeUI.Upi>()
    val upiChannelsFlow: MutableLiveData<PaymentModeUI.Upi> = upiChannelsLive

    /**
     * Holds the first card payment mode. Its savedCards list is indexed by selectedCardIndex, and
     * its selected flags are changed in place by updateCardIndex.
     */
    internal var savedInstrumentsLive = MutableLiveData<PaymentModeUI.Card?>()
    val savedInstrumentsFlow: MutableLiveData<PaymentModeUI.Card?> = savedInstrumentsLive

    internal var channelsLive = MutableLiveData<PaymentModeUI.NetBanking>()
    val channelsFlow: MutableLiveData<PaymentModeUI.NetBanking> = channelsLive

    internal var serviceChargeLive = MutableLiveData<ServiceCharge?>()
    val serviceChargeFlow: MutableLiveData<ServiceCharge?> = serviceChargeLive

    internal var discountLive = MutableLiveData<ServiceCharge?>()
    val discountFlow: MutableLiveData<ServiceCharge?> = discountLive

    /**
     * updateCardIndex sets this to false when the selection does not come from the pay button.
     */
    internal var cardSelectLive = MutableLiveData<Boolean>()
    val cardSelectFlow: MutableLiveData<Boolean> = cardSelectLive

    internal var offersLive = MutableLiveData<List<Offer>?>()
    val offersFlow: MutableLiveData<List<Offer>?> = offersLive

    /**
     * The card type that fetchCardType found for the number being typed.
     */
    internal var paymentResultLive = MutableLiveData<CardType?>()
    val paymentResultFlow: MutableLiveData<CardType?> = paymentResultLive

    internal var applicableDiscountsLive = MutableLiveData<ApplicableDiscountsResponse?>()
    val applicableDiscountsFlow: MutableLiveData<ApplicableDiscountsResponse?> =
        applicableDiscountsLive

    /**
     * Terms for the bottom sheet, set by fetchTermsAndConditions.
     */
    internal var redirectLive = MutableLiveData<TermsAndCondition>()
    val redirectFlow: MutableLiveData<TermsAndCondition> = redirectLive

    /**
     * Has two writers: showTermsAndConditions posts pop-up terms here, and handleCancelRedirect
     * posts the merchant cancel link wrapped with "EMPTY" as its second value.
     */
    internal var cancelRedirectLive = MutableLiveData<TermsAndCondition>()
    val cancelRedirectFlow: MutableLiveData<TermsAndCondition> = cancelRedirectLive

    internal var validationLive = MutableLiveData<Pair<String, Boolean>>()
    val validationFlow: MutableLiveData<Pair<String, Boolean>> = validationLive

    internal var messageLive = MutableLiveData<String>()
    val messageFlow: MutableLiveData<String> = messageLive

    /**
     * Map from masked UPI address to real address, built by buildMaskedUpiMap from the customer's
     * phone.
     */
    internal var upiAppsLive = MutableLiveData<HashMap<String, String>?>()
    val upiAppsFlow: MutableLiveData<HashMap<String, String>?> = upiAppsLive

    internal var stateLive = MutableLiveData<PaymentState>()
    val stateFlow: MutableLiveData<PaymentState> = stateLive

    internal var errorLive = MutableLiveData<String?>()
    val errorFlow: MutableLiveData<String?> = errorLive

    internal var isCardSavedLive = MutableLiveData<Boolean>()
    val isCardSavedFlow: MutableLiveData<Boolean> = isCardSavedLive

    internal var lastPaymentLive = MutableLiveData<LastPaymentDetails>()
    val lastPaymentFlow : MutableLiveData<LastPaymentDetails> = lastPaymentLive

    /**
     * Kept apart from stateLive; fetchRedirectionData posts its ClientRedirect here.
     */
    internal var cardStatusLive = MutableLiveData<PaymentState>()
    val cardStatusFlow: MutableLiveData<PaymentState> = cardStatusLive

    /**
     * Seconds left, posted once per tick by startUpiPayment and startCountdown.
     */
    internal val timerLive = MutableLiveData<Int>()
    val timerFlow: MutableLiveData<Int> = timerLive

    /**
     * -1 means no saved card is picked. applyCardDetails, hasSelectedCard and DiscountsCollector
     * check it against the saved card list's bounds before using it.
     */
    var selectedCardIndex = -1

    /**
     * Set only by updateCvv. hasSelectedCard needs it non-empty, and applyCardDetails copies it
     * into the request.
     */
    private var cvv =""

   /**
    * "CHECKOUT_FLOW" turns on makePayment's analytics logging, and "ONE_CLICK_FLOW" makes
    * PaymentModesCollector wait before showing the modes.
    */
   var flowType: String = "CHECKOUT_FLOW"

   var isToggled = false
       private set

    /**
     * Raised by both countdown starters and cleared only by resetToIdle. startUpiPayment reads it
     * on every tick.
     */
    private var isLoading = false

    fun toggleFlag (){
        isToggled = !isToggled
    }
    fun applyCardDetails() {
        savedInstrumentsLive.value?.savedCards?.let { cards ->
            val card = cards.getOrNull(selectedCardIndex) ?: return
            val details = card.cardDetails ?: return
            // CVV and saved card id are copied only when the card has a nobrokerCardId. The request
            // is marked for the local card store whenever the card and its details exist.
            details.nobrokerCardId?.let {
                paymentRequest.cardInfo = cvv
                paymentRequest.savedCardId = it
            }
            paymentRequest.markLocalCardStore()
        }
    }

    fun resetTokenUpdated() {
        tokenUpdated = false
    }

    /**
     * Calls stop on the status use case, the same call onCleared makes, then posts Idle and clears
     * the message and the isLoading flag.
     */
    fun resetToIdle() {
        Log.d("payment_sdk_logs", "Idle live data posted")
        getPaymentStatus.stop()
        stateLive.value = PaymentState.Idle
        messageLive.value = ""
        isLoading = false
    }

    fun updateCvv(cvv: String) {
        this.cvv = cvv
    }

    /**
     * Counts down from 3 to 0 at one value per second, so four ticks reach timerLive. Every tick
     * is below 30, so ResetPaymentManager is posted on each tick that arrives after resetToIdle
     * has cleared isLoading. Because isLoading is set just before the launch, ticks before that
     * post nothing.
     */
    fun startUpiPayment() {
        val counter = FlowCollector<Int> { secondsLeft ->
            timerLive.postValue(secondsLeft)
            if (secondsLeft < 30 && !isLoading) {
                eventBus.post(Event.ResetPaymentManager)
            }
        }
        isLoading = true
        viewModelScope.launch(dispatcher) { countdownFlow(3).collect(counter) }
    }

    /**
     * tokenUpdated lets a caller see that the token changed, until resetTokenUpdated is called.
     */
    fun updateToken (token : String) {
        this.accessToken = token
        tokenUpdated = true
    }

    /**
     * Card number to card type to method id. fetchCardDetails emits a card type, which goes to
     * paymentResultLive and is switched by flatMapLatest into the method-id lookup, so a newer
     * card type cancels the lookup for an older one. The catch sits upstream of flatMapLatest and
     * handles only fetchCardDetails failures. Failures in the method-id lookup or in the collector
     * end in the try/catch, which shows the generic card-type error. isFirstLoad turns false on
     * all three paths.
     */
    fun fetchCardType(cardNumber: String) {
        viewModelScope.launch(dispatcher) {
            try {
                fetchCardType.fetchCardDetails(cardNumber).catch {
                        isFirstLoad = false
                        logEvent("error_fetchCardType", mapOf("message" to it.toString()))
                        errorLive.value = it.message
                    }.flatMapLatest { cardType ->
                        paymentResultLive.value = cardType

                        isFirstLoad = false
                        getCardMethodId.getCardMethodId(cardType)
                    }
                    .collect { cardMethodId ->
                        // The card's method id goes to the request and to the card payment mode,
                        // its offers are loaded and the card's discount is asked for.
                        paymentRequest.paymentMethodId = cardMethodId
                        // Written in place without setValue, so observers of savedInstrumentsLive
                        // are not told of the new id.
                        savedInstrumentsLive.value?.id = cardMethodId
                        fetchCardMethodId(cardMethodId)
                        // The typed number is passed as binNumber. A non-null binNumber is what
                        // lets DiscountsCollector write an offer message onto the selected saved
                        // card.
                        applyDiscounts(cardNumber, cardMethodId, null, null)
                    }
            }catch (e: Exception){
                isFirstLoad = false
                errorLive.value = application.getString(R.string.error_fetch_card_type)
            }
        }
    }

    /**
     * The flow marks the card at index as selected. When the index changes, it stores it in
     * selectedCardIndex and clears every other card's flag: with three cards and selectedCardIndex
     * 1, index 2 leaves only card 2 selected. With no saved card list the flow emits nothing, so
     * there is neither a payment nor a cardSelectLive update. An out-of-range index throws and is
     * reported through errorLive.
     */
    fun updateCardIndex(index: Int, holder: String?) {

        viewModelScope.launch(dispatcher) {
            try {
                    flow {
                        val list = savedInstrumentsLive.value?.savedCards
                        list?.let {
                            // Set before the index check, so choosing the already selected card
                            // still reasserts its flag.
                            list[index].selected = true
                            if (index != selectedCardIndex) {
                                selectedCardIndex = index
                                list.forEachIndexed { index, cardInstrument ->
                                    if (index != selectedCardIndex)
                                        list[index].selected = false
                                }

                            }
                            emit(true)
                        }
                    }.collect {
                        // Only a tap from the pay button starts a payment, with the selected saved
                        // card's details. Any other holder clears cardSelectLive.
                        if (holder == "button") {
                            logEvent("cardPaySelected", mapOf("message" to "Card Selected"))
                            applyCardDetails()
                            makePayment(null)
                        } else
                            cardSelectLive.value = false
                    }

            }catch (e:Exception){
                logEvent("error_cardIndex",mapOf("message" to e.toString()))
                errorLive.postValue(e.message)
            }
        }
    }
    /**
     * Moves the chosen bank to the front and keeps five: from [A,B,C,D,E], picking E gives
     * [E,A,B,C,D]. It reorders the shown list, not payChannels, so a bank outside the shown five
     * is added at the front and the last shown one drops off. An empty list stays empty, and a
     * null channelsLive stays null because copy is never called.
     */
    fun selectPayChannel(payChannel: PayChannel) {
        val banking = channelsLive.value?.bankingList ?: emptyList()
        val tempList = ArrayList<PayChannel>(banking)
        if (tempList.size > 0){
            tempList.remove(payChannel)
            tempList.add(0, payChannel)
        }
        channelsLive.value = channelsLive.value?.copy(bankingList = tempList.take(5))
    }

    /**
     * Replaces the shared request before paying, so makePayment sends the new object together with
     * the given processing request.
     */
    fun setPaymentRequest(paymentRequest: PaymentRequest,mPaymentRequest: ProcessPaymentRequest) {
        this.paymentRequest = paymentRequest
        makePayment(mPaymentRequest)
    }

    /**
     * updateCardIndex calls this with a null request. The flow's catch turns a processing failure
     * into an Error state. A failure thrown inside ProcessPaymentResponseCollector is downstream
     * of that catch, so it reaches the try/catch and goes to handleException.
     */
    fun makePayment(request: ProcessPaymentRequest?) {

        loadingLive.value = true
        viewModelScope.launch(dispatcher) {
            try {
                if(flowType == "CHECKOUT_FLOW") {
                    logEvent("MakePayment", mapOf("mode" to paymentRequest.paymentMethodId,"payChannel" to paymentRequest.payChannelId))
                    analyticsKey?.let {  logEvent(it, mapOf("message" to mapOf("view_all_make_payment" to true).toString())) }
                }
                makePayment.processPayment(paymentRequest,request).catch { ex ->

                    loadingLive.value = false
                    // "Something went wrong" is used when the exception carries no message.
                    stateLive.value = PaymentState.Error(ex.message ?: "Something went wrong")

                }.collect(ProcessPaymentResponseCollector(this@CheckoutViewModel))
            }catch (e:Exception){
                loadingLive.value = false
                handleException(e, "makePayment", true)
            }
        }

    }

    /**
     * A number that passes the Luhn check goes on to fetchCardType, which launches its own
     * coroutine. A failing number only logs and sets the invalid-number error. A failure of the
     * validator flow itself has no catch here and goes to the dispatcher's exception handler.
     */
    fun validateCard (cardNumber : String) {
        viewModelScope.launch(dispatcher) {
            checkCardValidWithLuhnAlgorithm.validate(cardNumber).collect {
                if (it){
                    fetchCardType(cardNumber)
                }else{
                    logEvent("invalid_cardNumber", mapOf("message" to "Invalid Card number"))
                    errorLive.value = context.getString(R.string.invalid_card_number)
                }
            }

        }

    }
    /**
     * fetchCardType passes the typed number as binNumber, with lastFour and savedCardId null.
     * DiscountsCollector posts every response to applicableDiscountsLive, and failures are
     * reported under the "getDiscounts" tag.
     */
    fun applyDiscounts(
            binNumber: String?, paymentMethodId : String, lastFour: String?, savedCardId: String?) {
        viewModelScope.launch(dispatcher) {
            getDiscounts.fetchApplicableDiscounts(
                    paymentMode = paymentMethodId, binNumber = binNumber,
                    savedCardLast4 = lastFour, savedCardId = savedCardId)
                    .catch { DiscountsErrorHandler(this@CheckoutViewModel)(it) }
                    .collect(DiscountsCollector(this@CheckoutViewModel, binNumber))
        }

    }
    /**
     * The modes flow is collected to completion first. Then PaymentModesLoader fetches order
     * details, last payment and the cancel link one after another in the same coroutine. Because
     * the catch absorbs a modes failure, the loader still runs after one, but a modes flow that
     * never completes keeps the loader from starting.
     */
    fun fetchPaymentModes() {
        viewModelScope.launch(dispatcher) {
                getPaymentModes.fetchPaymentModes(accessToken, false, true)
                    .catch { PaymentModesErrorHandler(this@CheckoutViewModel)(it) }
                    .collect(PaymentModesCollector(this@CheckoutViewModel))
                PaymentModesLoader(this@CheckoutViewModel).load()
        }
    }

    /**
     * Emits seconds down to 0, one per second, so 5 gives 5,4,3,2,1,0. Each call starts a new
     * countdown without stopping older ones, so two running countdowns both post into timerLive.
     */
    fun startCountdown(seconds: Int) {
        val counter = FlowCollector<Int> { secondsLeft ->
            timerLive.postValue(secondsLeft)
        }
        isLoading = true
        viewModelScope.launch(dispatcher) { countdownFlow(seconds).collect(counter) }
    }

    /**
     * Loads the offers of a payment method into offersFlow.
     */
    fun fetchCardMethodId(paymentMethodId: String) {
        viewModelScope.launch(dispatcher) { OffersFetcher(this@CheckoutViewModel, paymentMethodId).fetch() }
    }

    /**
     * take(1) ends collection after the first value, whatever its status. A status other than the
     * two strings below leaves stateLive unchanged, and later values are not observed.
     */
    fun pollPaymentStatus(paymentId: String) {
        viewModelScope.launch(dispatcher) {
            // Only the first final status is acted on. The collector is launched before polling
            // starts.
            getPaymentStatus.paymentFlow.take(1).collect { value ->
                when (value.paymentStatus) {
                    "PAYMENT_SUCCESS" -> stateLive.value = PaymentState.PaymentSuccess(value.paymentId)
                    "PAYMENT_FAILED" -> stateLive.value = PaymentState.PaymentFailed(value.paymentId)
                }
            }
        }
        // pollStatus runs in its own coroutine, so the status collector above keeps running
        // alongside it.
        viewModelScope.launch(dispatcher) { getPaymentStatus.pollStatus(paymentId) }
    }

    /**
     * The ClientRedirect goes to cardStatusLive rather than stateLive, and errors are reported
     * under the back-press tag.
     */
    fun fetchRedirectionData(paymentId: String) {
        viewModelScope.launch(dispatcher) {
            getRedirectionData.fetchRedirection(paymentId, null)
                .catch { RedirectionErrorHandler(this@CheckoutViewModel)(it) }
                .collect(RedirectionCollector(this@CheckoutViewModel))
        }
    }

    fun fetchServiceChargeDetails(id: String) {
        viewModelScope.launch(dispatcher) {
            getServiceChargeDetails.fetchServiceCharge(id)
                .catch { ServiceChargeErrorHandler(this@CheckoutViewModel)(it) }
                .collect(ServiceChargeCollector(this@CheckoutViewModel))
        }
    }

    /**
     * Uses the same terms use case as showTermsAndConditions, but the result goes to redirectLive
     * for the bottom sheet instead of cancelRedirectLive.
     */
    fun fetchTermsAndConditions(offerTNC: String) {
        viewModelScope.launch(dispatcher) {
            getTermsAndConditions.fetchOfferTerms(offerTNC)
                .catch { TermsErrorHandler(this@CheckoutViewModel)(it) }
                .collect(TermsCollector(this@CheckoutViewModel))
        }
    }

    fun showTermsAndConditions(offerTNC: String) {
        viewModelScope.launch(dispatcher) {
            getTermsAndConditions.fetchOfferTerms(offerTNC)
                .catch { PopUpTermsErrorHandler(this@CheckoutViewModel)(it) }
                .collect { cancelRedirectLive.value = it }
        }
    }

    /**
     * Failures are posted to errorLive. A phone value shorter than eight characters makes
     * buildMaskedUpiMap throw inside collect, after the catch, so that error goes to the
     * dispatcher's exception handler.
     */
    fun fetchCustomerInfo() {
        viewModelScope.launch(dispatcher) {
            getCustomerInfo.fetchCustomerInfo()
                .catch { errorLive.postValue(it.message) }
                .collect { customerInfo ->
                    upiAppsLive.value = buildMaskedUpiMap(customerInfo.phone)
                }
        }
    }

    /**
     * UpiValidationErrorHandler is given the catch block's FlowCollector as well as the error,
     * unlike the other handlers, which get only the error.
     */
    fun validateUpi(vpa: String) {
        viewModelScope.launch(dispatcher) {
            isValidUpi.validateVpa(vpa)
                .catch { UpiValidationErrorHandler(this@CheckoutViewModel)(this, it) }
                .collect(UpiValidityCollector(this@CheckoutViewModel))
        }
    }

    /**
     * Checks the same conditions under which applyCardDetails copies the CVV and saved card id: a
     * non-empty CVV, an index inside savedCards, and a non-null card id on that card.
     */
    fun hasSelectedCard(): Boolean {
        //check if cvv is entered
        if (cvv.isEmpty()) return false

        //check if selectedCardIndex is valid
        val cardList = savedInstrumentsLive.value?.savedCards
        if (cardList == null || selectedCardIndex !in cardList.indices) return false

        val selectedCard = cardList[selectedCardIndex]
        val cardDetailsId = selectedCard.cardDetails?.nobrokerCardId

        return cardDetailsId != null
    }

    /**
     * Traced cases: both ids null gives Error. Status "PAYMENT_IN_PROGRESS" gives ClientRedirect
     * even with a null clientRedirectUrl. Any other status with a null clientRedirectUrl gives
     * Error. Otherwise payment polling starts and Idle is returned.
     */
    internal fun ProcessPaymentResponse.toPaymentState(): PaymentState {
        // Branch order matters. The first branch rejects a response carrying neither id, so the
        // later `paymentId!!` is reached only when nbPaymentId is null and paymentId is not. A
        // null clientRedirectUrl is an error unless the response is an in-progress client redirect.
        return when {
            (clientParams?.nbPaymentId == null && paymentId == null) -> PaymentState.Error(
                context.getString(
                    R.string.nbp_str_error_payment_id_missing
                )
            )
            clientRedirectUrl == null && clientParams?.status != "PAYMENT_IN_PROGRESS" -> PaymentState.Error(context.getString(R.string.nbp_str_error_client_redirect_url))
            clientParams?.status == "PAYMENT_IN_PROGRESS" -> {
                // clientParams is non-null here because the branch matches only when its status
                // equals the string.
                val params = clientParams!!
                Log.d("payment_sdk_logs", "ClientRedirect live data posted")
                PaymentState.ClientRedirect(ClientRedirectionData(
                        params.nbPaymentId,
                        params.redirectUrl,
                        params.status,
                        null,
                        "REDIRECT",
                        params.pg,
                        params.nbpayOrderId,
                        params.mid,
                        params.clientOrderId,
                        false,
                        null,
                        null,
                        "",
                        ""
                ))
            }
            else -> {
                // clientRedirectUrl is non-null on this branch, since a null one became an Error
                // above unless the status was in progress. pollPayment launches its own coroutine
                // on the Main dispatcher, so the Idle returned here comes before OpenWebView is
                // posted.
                val id = clientParams?.nbPaymentId ?: paymentId!!
                pollPayment(clientRedirectUrl, id)
                PaymentState.Idle
            }
        }
    }


    /**
     * conflate lets a slow collector skip to the newest value instead of buffering. flowOn runs
     * the counting on the Main dispatcher with its exception handler. The flow lasts seconds + 1
     * seconds, since a delay follows the final 0.
     */
    private fun countdownFlow(seconds: Int): Flow<Int> = flow {
        for (i in seconds downTo 0) {
            emit(i)
            delay(1000)
        }
    }.conflate().flowOn(dispatcher)

   /**
    * collectLatest cancels work for an older link when a newer one arrives. Failures are logged
    * and posted to errorLive.
    */
   internal suspend fun handleCancelRedirect () {
        getCancelRedirectionUrl.fetchMerchantId().catch {
            logEvent("error_cancelRedirect",mapOf("message" to it.toString()))
            errorLive.postValue(it.message)
        }.collectLatest { cancelLink ->
            logEvent("handleCancelRedirect",mapOf("message" to cancelLink))
            // Only a merchant redirect URL produces a cancel redirect; an empty one is logged and
            // ignored.
            if (cancelLink.isNotEmpty()) {
                cancelRedirectLive.value = TermsAndCondition(cancelLink, "EMPTY")
            }
        }

    }

    /**
     * Replaces characters 2 through 7 of the value with the mask string, so for "abcdefghij" the
     * masked part is "ab" + mask + "ij". Each suffix from the string array is formatted with both
     * forms: the masked address is the map key and the real one the value, and equal suffix names
     * collapse into one entry. A value shorter than eight characters makes replaceRange throw an
     * IndexOutOfBoundsException.
     */
    internal fun buildMaskedUpiMap(vpa: String): HashMap<String, String> {
        // 1. Generate the mask
        val starsString = application.getString(R.string.nbp_str_mask_x)
        val maskedVpa = vpa.replaceRange(2, 8, starsString).toString()

        val map = hashMapOf<String, String>()
        val mSuffixes = application.resources.getStringArray(R.array.nbp_str_upi_list)

        // 2. Loop through the suffixes and add them directly to the map
        mSuffixes.forEach { name ->
            val maskedSuffix = application.getString(R.string.upi_suffix_formatter, maskedVpa, name)
            val realSuffix = application.getString(R.string.upi_suffix_formatter, vpa, name)
            map[maskedSuffix] = realSuffix
        }

        return map
    }

    /**
     * A channel counts as installed only when an installed package's name equals its icon exactly;
     * an empty icon counts as installed. Channels and upi are changed in place, then set on
     * upiChannelsLive with setValue, which needs the main thread that fetchPaymentModes's
     * dispatcher supplies. For example, [X, UPIOTHERS, Y] leaves [X, Y] with upiOthersChannel set
     * to the middle one.
     */
    internal fun filterInstalledUpiApps(upi: PaymentModeUI.Upi) {
        val installedApps = application
            .packageManager
            .getInstalledPackages(PackageManager.GET_META_DATA)

        var indexToRemove = -1
        upi.upiList.forEachIndexed { index, channel ->
            if (channel.id.equals("UPIOTHERS", ignoreCase = true)) {
                this.upiOthersChannel = channel
                indexToRemove = index
            }

            if (channel.icon != "") {
                channel.isInstalled = installedApps.find { it.packageName ==  channel.icon}!=null
            } else {
                channel.isInstalled = true
            }
        }

        // The UPIOTHERS channel is kept aside and dropped from the shown list
        if (indexToRemove != -1) {
            val updatedList = upi.upiList.toMutableList()
            updatedList.removeAt(indexToRemove)
            upi.upiList = updatedList
        }

        upiChannelsLive.value = upi
    }
    /**
     * A null response is skipped and failures are only logged, so nothing reaches the screen on
     * error.
     */
    internal suspend fun fetchLastPaymentDetails() {
        getLastPaymentDetails.fetchLastPaymentDetails()
            .catch { logEvent("Error from last payment API block: ", mapOf("Message" to "$it")) }
            .collectLatest { response ->
                response?.let { lastPaymentLive.value = it }
            }

    }
    /**
     * With a URL, the web view state is posted before polling starts; without one, only polling
     * runs.
     */
    fun pollPayment (redirectUrl: String? = null, paymentId : String){
        viewModelScope.launch(dispatcher) {
            redirectUrl?.let { stateLive.postValue(PaymentState.OpenWebView(it, paymentId)) }
            getPaymentStatus.pollStatus(paymentId)
        }
    }
    /**
     * Writes the same serviceChargeLive that fetchServiceChargeDetails fills, so whichever result
     * comes later wins. Failures are logged and posted to errorLive.
     */
    internal suspend fun fetchOrderDetails() {
        getOrderDetails.fetchServiceCharges()
            .catch { logEvent("error_CHECKOUT", mapOf("message" to it.toString()))
            errorLive.postValue(it.message)
            }.collect { serviceChargeLive.value = it }
    }

    /**
     * Calls stop on the status use case before the base class clears, as resetToIdle does.
     */
    override fun onCleared() {
        getPaymentStatus.stop()
        super.onCleared()
    }
}


private class CardEligibilityCollector(
  private val viewModel: CheckoutViewModel,
  private val cardBin: String,
) : FlowCollector<Boolean> {
  override suspend fun emit(value: Boolean) {
    if (value && viewModel.isFirstLoad) {
      viewModel.applyDiscounts(cardBin, viewModel.paymentRequest.paymentMethodId, null, null)
      viewModel.isCardSavedLive.postValue(value)
    } else {
      viewModel.isCardSavedLive.postValue(false)
      viewModel.errorLive.postValue(viewModel.application.getString(StringIds.cardNotEligible))
    }
  }
}

/**
 * Reports discount failures through reportError under the "getDiscounts" tag.
 */
private class DiscountsErrorHandler(private val viewModel: CheckoutViewModel) {
  suspend operator fun invoke(throwable: Throwable) {
    viewModel.reportError(throwable, "getDiscounts")
  }
}

/**
 * Always posts the response, null included, to applicableDiscountsLive. When a card number was
 * given and selectedCardIndex is inside savedCards, a non-null discountAmount becomes that card's
 * offer message; for example, 50 gives "₹ 50 instant discount Applied".
 */
private class DiscountsCollector(
  private val viewModel: CheckoutViewModel,
  private val cardBin: String?,
) : FlowCollector<ApplicableDiscountsResponse?> {
  override suspend fun emit(value: ApplicableDiscountsResponse?) {
    if (cardBin != null) {
      if (viewModel.savedInstrumentsLive.getValue()?.savedCards != null) {
        val sizeOfSavedCardList =
          viewModel.savedInstrumentsLive.getValue()!!.savedCards!!.size
        if (viewModel.selectedCardIndex in 0 until sizeOfSavedCardList) {
          viewModel.savedInstrumentsLive.getValue()!!.savedCards
            ?.get(viewModel.selectedCardIndex)
            ?.cardDetails
            ?.let {
              // Shows the discount on the selected saved card when the response carries one.
              val serviceCharge = value?.serviceChargeInfo
              if (serviceCharge?.discountAmount != null) {
                viewModel.savedInstrumentsLive.getValue()!!.savedCards
                  ?.get(viewModel.selectedCardIndex)
                  ?.cardDetails?.offerMessage =
                  "₹ ${serviceCharge.discountAmount} instant discount Applied"
                // Reposts the same card object. LiveData notifies observers on every post even
                // when the value is the same instance, so the new offer message is shown.
                viewModel.savedInstrumentsLive.postValue(viewModel.savedInstrumentsLive.getValue())
              }
            }
        }
      }
    }
    viewModel.applicableDiscountsLive.postValue(value)
  }
}

/**
 * Payment modes containing "card" in any case, such as "CREDIT_CARD", are answered from
 * recentChannels at once. Other modes go to the offers use case, with failures reported under
 * "getOffers". The posted list is the same ArrayList that PaymentModesCollector clears and refills
 * on the next load.
 */
private class OffersFetcher(
  private val viewModel: CheckoutViewModel,
  private val paymentMode: String,
) {
  suspend fun fetch() {
    if (paymentMode.contains("card", ignoreCase = true)) {
      viewModel.offersLive.postValue(viewModel.recentChannels)
      return
    }
    viewModel.getOffers
      .getOffersForMode(paymentMode)
      .catch { throwable -> OffersErrorHandler(viewModel)(throwable) }
      .collect(OffersCollector(viewModel))
  }
}

private class OffersErrorHandler(private val viewModel: CheckoutViewModel) {
  suspend operator fun invoke(throwable: Throwable) {
    viewModel.reportError(throwable, "getOffers")
  }
}

private class OffersCollector(
  private val viewModel: CheckoutViewModel,
) : FlowCollector<List<Offer>> {
  override suspend fun emit(value: List<Offer>) {
    viewModel.offersLive.postValue(value)
  }
}

/**
 * Each step suspends until its flow completes, so the last payment is fetched only after the order
 * details, and the cancel link only after both.
 */
private class PaymentModesLoader(private val viewModel: CheckoutViewModel) {
  suspend fun load() {
    viewModel.fetchOrderDetails()
    viewModel.fetchLastPaymentDetails()
    viewModel.handleCancelRedirect()
  }
}

/**
 * Sends a payment-modes failure to handleException with the "getPaymentModes" tag.
 */
private class PaymentModesErrorHandler(private val viewModel: CheckoutViewModel) {
  suspend operator fun invoke(throwable: Throwable) {
    viewModel.handleException(throwable, "getPaymentModes", true)
  }
}

/**
 * On each emission, in order: UPI apps are filtered, recentChannels is rebuilt from every card
 * mode's offers, the first card mode is posted, and net banking keeps its full list in payChannels
 * while showing five. Then wallets are posted, and MakeCardSelection comes last. [Card, Card]
 * gives MakeCardSelection(true), and [Card, Upi] gives false.
 */
private class PaymentModesCollector(
  private val viewModel: CheckoutViewModel,
) : FlowCollector<List<PaymentModeUI>> {
  override suspend fun emit(value: List<PaymentModeUI>) {
    // The one-click flow holds the payment modes back for a few seconds.
    if (viewModel.flowType == "ONE_CLICK_FLOW") delay(4000)
    value.filterIsInstance<PaymentModeUI.Upi>().firstOrNull()?.let { upi ->
      viewModel.filterInstalledUpiApps(upi)
    }

    // Cleared first so that offers from an earlier load do not pile up across reloads.
    viewModel.recentChannels.clear()
    val cards = value.filterIsInstance<PaymentModeUI.Card>()
    cards.forEach { card -> viewModel.recentChannels.addAll(card.offers) }

    cards
      .firstOrNull()
      ?.let { firstCard -> viewModel.savedInstrumentsLive.postValue(firstCard) }

    value.filterIsInstance<PaymentModeUI.NetBanking>().firstOrNull()?.let { netBanking ->
      viewModel.payChannels = netBanking.bankingList
      viewModel.channelsLive.postValue(netBanking.copy(bankingList = viewModel.payChannels.take(5)))
    }

    viewModel.paymentModesLive.postValue(value.filterIsInstance<PaymentModeUI.Wallet>())
    viewModel.stateLive.postValue(
      PaymentState.MakeCardSelection(value.all { paymentMode -> paymentMode is PaymentModeUI.Card }),
    )
  }
}

private class RedirectionErrorHandler(private val viewModel: CheckoutViewModel) {
  suspend operator fun invoke(throwable: Throwable) {
    viewModel.reportError(throwable, "getRedirectionDataOnBackPress")
  }
}

/**
 * Posts to cardStatusLive, not stateLive, so the redirect reaches observers of the card status.
 */
private class RedirectionCollector(private val viewModel: CheckoutViewModel) : FlowCollector<ClientRedirectionData> {
  override suspend fun emit(value: ClientRedirectionData) {
    Log.d("payment_sdk_logs", "ClientRedirect livedata posted")
    viewModel.cardStatusLive.postValue(PaymentState.ClientRedirect(value))
  }
}

private class ServiceChargeErrorHandler(private val viewModel: CheckoutViewModel) {
  suspend operator fun invoke(throwable: Throwable) {
    viewModel.reportError(throwable, "getServiceChargeDetails")
  }
}

private class ServiceChargeCollector(private val viewModel: CheckoutViewModel) : FlowCollector<ServiceCharge> {
  override suspend fun emit(value: ServiceCharge) {
    viewModel.serviceChargeLive.postValue(value)
  }
}

private class TermsErrorHandler(private val viewModel: CheckoutViewModel) {
  suspend operator fun invoke(throwable: Throwable) {
    viewModel.reportError(throwable, "getTermsAndConditionForBottomSheet")
  }
}

/**
 * Bottom-sheet terms go to redirectLive, while the pop-up path writes cancelRedirectLive directly
 * instead.
 */
private class TermsCollector(
  private val viewModel: CheckoutViewModel,
) : FlowCollector<TermsAndCondition> {
  override suspend fun emit(value: TermsAndCondition) {
    viewModel.redirectLive.postValue(value)
  }
}

private class PopUpTermsErrorHandler(private val viewModel: CheckoutViewModel) {
  suspend operator fun invoke(throwable: Throwable) {
    viewModel.reportError(throwable, "getTermsAndConditionForPopUp")
  }
}
