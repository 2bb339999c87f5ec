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
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch

private class CardEligibilityCollector(
  private val viewModel: CheckoutViewModel,
  private val cardBin: String,
) : FlowCollector<Boolean> {
  override suspend fun emit(value: Boolean) {
    // Discounts are applied only for an eligible card on the first load; every other case clears
    // the saved-card flag and posts the not-eligible message.
    if (value && viewModel.isFirstLoadOf) {
      viewModel.applyDiscounts(cardBin, viewModel.paymentRequest.amount(), null, null)
      viewModel.isCardSavedLive.o(value)
    } else {
      viewModel.isCardSavedLive.o(false)
      viewModel.errorLive.o(viewModel.application.getString(StringIds.cardNotEligible))
    }
  }
}

private class DiscountsErrorHandler(private val viewModel: CheckoutViewModel) {
  suspend operator fun invoke(throwable: Throwable) {
    viewModel.reportError(throwable, "getDiscounts")
  }
}

private class DiscountsCollector(
  private val viewModel: CheckoutViewModel,
  private val cardBin: String?,
) : FlowCollector<ApplicableDiscountsResponse?> {
  override suspend fun emit(value: ApplicableDiscountsResponse?) {
    if (cardBin != null) {
      if (viewModel.savedInstrumentsLive.f()?.savedCards != null) {
        val sizeOfSavedCardList =
          viewModel.savedInstrumentsLive.f()!!.savedCards!!.size
        // The bounds check keeps a negative or stale selectedCardIndex from throwing on get after
        // the saved-card list changes.
        if (viewModel.selectedCardIndex in 0 until sizeOfSavedCardList) {
          viewModel.savedInstrumentsLive.f()!!.savedCards
            ?.get(viewModel.selectedCardIndex)
            ?.cardDetails
            ?.let {
              // Shows the discount on the selected saved card when the response carries one.
              val serviceCharge = value?.serviceCharge
              if (serviceCharge?.discountAmount != null) {
                viewModel.savedInstrumentsLive.f()!!.savedCards
                  ?.get(viewModel.selectedCardIndex)
                  ?.cardDetails?.offerMessage =
                  "₹ ${serviceCharge.discountAmount} instant discount Applied"
                viewModel.timerSeconds.o(viewModel.selectedCardIndex)
              }
            }
        }
      }
    }
    // Posted on every emission, including a null response or a null cardBin, so observers always
    // receive the latest result.
    viewModel.applicableDiscountsLive.o(value)
  }
}

private class OffersFetcher(
  private val viewModel: CheckoutViewModel,
  private val paymentMode: String,
) {
  suspend fun fetch() {
    // Card modes reuse the offers already gathered from the card payment modes instead of
    // fetching. The match ignores case, so "CREDIT_CARD" and "DebitCard" both take this path.
    if (paymentMode.contains("card", ignoreCase = true)) {
      viewModel.offersLive.o(viewModel.recentChannels)
      return
    }
    viewModel.offersUseCase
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
    viewModel.offersLive.o(value)
  }
}

private class PaymentModesLoader(private val viewModel: CheckoutViewModel) {
  suspend fun load() {
    // These calls run one after another, so handleCancelRedirect starts only after both fetches
    // return.
    viewModel.fetchOrderDetails()
    viewModel.fetchLastPaymentDetails()
    viewModel.handleCancelRedirect()
  }
}

private class PaymentModesErrorHandler(private val viewModel: CheckoutViewModel) {
  suspend operator fun invoke(throwable: Throwable) {
    viewModel.handleException(throwable, "getPaymentModes", true)
  }
}

private class PaymentModesCollector(
  private val viewModel: CheckoutViewModel,
) : FlowCollector<List<PaymentModeUI>> {
  override suspend fun emit(value: List<PaymentModeUI>) {
    // The one-click flow holds the payment modes back for a few seconds.
    if (viewModel.flowType == "ONE_CLICK_FLOW") delay(4000)
    // Only the first UPI entry is filtered; any later ones are ignored.
    value.filterIsInstance<PaymentModeUI.Upi>().firstOrNull()?.let { upi ->
      viewModel.filterInstalledUpiApps(upi)
    }

    // Cleared first so that a repeated emission replaces the card offers instead of appending
    // duplicates.
    viewModel.recentChannels.clear()
    val cards = value.filterIsInstance<PaymentModeUI.Card>()
    cards.forEach { card -> viewModel.recentChannels.addAll(card.offers) }

    cards
      .firstOrNull()
      ?.let { firstCard -> viewModel.savedInstrumentsLive.o(firstCard) }

    value.filterIsInstance<PaymentModeUI.NetBanking>().firstOrNull()?.let { netBanking ->
      viewModel.setPayChannels(netBanking.bankingList)
      // Only the first five channels are shown; the full list stays in payChannels. With 12 banks,
      // 5 are posted, and with 3 banks all 3 are.
      viewModel.channelsLive.o(netBanking.copy(bankingList = viewModel.payChannels.take(5)))
    }

    viewModel.paymentModesLive.o(value.filterIsInstance<PaymentModeUI.Wallet>())
    // True only when every mode is a card. An empty list also gives true, because all() holds on
    // empty input.
    viewModel.stateLive.o(
      PaymentState.MakeCardSelection(value.all { paymentMode -> paymentMode is PaymentModeUI.Card }),
    )
  }
}

private class RedirectionErrorHandler(private val viewModel: CheckoutViewModel) {
  suspend operator fun invoke(throwable: Throwable) {
    viewModel.reportError(throwable, "getRedirectionDataOnBackPress")
  }
}

private class RedirectionCollector(private val viewModel: CheckoutViewModel) : FlowCollector<ClientRedirectionData> {
  override suspend fun emit(value: ClientRedirectionData) {
    Log.d("payment_sdk_logs", "ClientRedirect livedata posted")
    viewModel.cardStatusLive.o(PaymentState.ClientRedirect(value))
  }
}

private class ServiceChargeErrorHandler(private val viewModel: CheckoutViewModel) {
  suspend operator fun invoke(throwable: Throwable) {
    viewModel.reportError(throwable, "getServiceChargeDetails")
  }
}

private class ServiceChargeCollector(private val viewModel: CheckoutViewModel) : FlowCollector<ServiceCharge> {
  override suspend fun emit(value: ServiceCharge) {
    viewModel.serviceChargeLive.o(value)
  }
}

private class TermsErrorHandler(private val viewModel: CheckoutViewModel) {
  suspend operator fun invoke(throwable: Throwable) {
    viewModel.reportError(throwable, "getTermsAndConditionForBottomSheet")
  }
}

private class TermsCollector(
  private val viewModel: CheckoutViewModel,
) : FlowCollector<TermsAndCondition> {
  override suspend fun emit(value: TermsAndCondition) {
    viewModel.termsLive.o(value)
  }
}

private class PopUpTermsErrorHandler(private val viewModel: CheckoutViewModel) {
  suspend operator fun invoke(throwable: Throwable) {
    viewModel.reportError(throwable, "getTermsAndConditionForPopUp")
  }
}
