/*
 * Turns each payment-modes response from the repository into one ordered list of display modes,
 * running on Dispatchers.IO. A response that carries an error stops the flow with an
 * ApiErrorException. Otherwise the helpers append to one fresh mutable list in a fixed order:
 * cards, net banking, wallets, then UPI and saved instruments depending on the user and the
 * merchant's one-click flags. Each helper calls fetchOffers for every mode it adds, so one
 * response waits on several offer lookups before its list is emitted.
 */
package payment.usecase

import calrador.repository.PaymentRepository
import app.payment.model.PayChannel
import com.selrezo.calrador.data.models.PaymentModeUI
import com.selrezo.calrador.data.remote.response.GetPaymentModesResponse
import com.selrezo.calrador.data.remote.response.Offer
import com.selrezo.calrador.data.remote.response.PaymentMode
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.transform
import app.payment.exception.PaymentException

class PaymentModesInteractor @Inject constructor(
    private val repository: PaymentRepository,
    private val getOffers: GetOffersUseCase
) {

    /**
     * Takes the offers of the first response. Modes fetch their offers one after another.
     */
    suspend fun fetchOffers(methodId:String): List<Offer> =
        getOffers.getOffersForMode(methodId).first()

    suspend fun fetchPaymentModes(
        initiateObj: String,
        isUserSaved: Boolean,
        isOneClickUpiAllowed: Boolean
    ): Flow<List<PaymentModeUI>> {

      // transform emits exactly one list per upstream response, so a repository that emits twice
      // yields two independent lists.
      return repository.getPaymentModes(initiateObj)
            .transform { response ->
                // Handle error
                response.error?.let {
                    // Throwing inside transform ends the whole flow, and the collector receives
                    // this exception in place of any list.
                    throw PaymentException.ApiErrorException(it.errorCode, it.message)
                }
                // The call order below fixes the list order: cards, then net banking, then
                // wallets, then UPI or saved entries.
                val modes = mutableListOf<PaymentModeUI>()
                addCardModes(response,modes)
                addNoneMode(response,modes)
                addWalletModes(response, modes)
                // Example: saved user, oneClickSavedCardAllowed false, oneClickUpiAllowed true,
                // isOneClickUpiAllowed false gives false || (true && false), so the else-if branch
                // adds UPI only. If both merchant flags are false or merchantPayOption is null,
                // neither branch adds anything.
                if(isUserSaved) {
                    if (response.merchantPayOption?.oneClickSavedCardAllowed == true
                        || (response.merchantPayOption?.oneClickUpiAllowed == true && isOneClickUpiAllowed)) {
                        addSavedInstruments(response, modes)
                    } else if (response.merchantPayOption?.oneClickUpiAllowed == true) {
                        addUpiModes(response, modes)
                    }
                } else {
                    // A user who is not saved gets UPI plus the saved-instrument list, unfiltered
                    // by any one-click flag.
                    addUpiModes(response, modes)
                    addSavedInstrumentList(response, modes)
                }
                // flowOf(modes) holds one element, so this emits the finished list once.
                emitAll(flowOf(modes))
            }.flowOn(Dispatchers.IO)
    }

    private suspend fun addCardModes(
        response: GetPaymentModesResponse,
        modes: MutableList<PaymentModeUI>
    ) {
        // The match ignores case, so "Card" and "CARD" both count. A null addFormType never
        // matches. Every matching mode adds its own Card entry with the same fixed title.
        response.merchantPayOption
            ?.paymentModes
            ?.filter { it.addFormType?.lowercase() == "card" }
            ?.forEach { card ->
                val offers = fetchOffers(card.methodId)
                // savedCards keeps only the instruments that have card details.
                modes.add(PaymentModeUI.Card(
                    id = card.methodId,
                    title = "Credit & Debit Cards",
                    sortPriority = card.sortingOrder,
                    offers = offers,
                    savedCards = response.merchantPayOption?.savedInstruments?.filter { it?.cardDetails != null } as MutableList<PaymentModeUI.SavedInstrument>?)
                )
            }
    }

    /**
     * Card instruments pass only when oneClickSavedCardAllowed is true, and non-card instruments
     * pass only when oneClickUpiAllowed is true. The two checks exclude each other, so no entry is
     * added twice.
     */
    private fun addSavedInstruments(
        response: GetPaymentModesResponse?,
        modes: MutableList<PaymentModeUI>
    ) {
        response?.merchantPayOption?.savedInstruments?.let { savedInstruments ->
            val savedInstrumentList = mutableListOf<PaymentModeUI.SavedInstrument>()
            savedInstruments.forEach { item ->
                // A missing entry is skipped and the rest are still checked
                if (item == null) return@forEach
                if(item.cardDetails != null && response.merchantPayOption?.oneClickSavedCardAllowed == true) {
                    savedInstrumentList.add(item)
                }
                if(item.cardDetails == null && response.merchantPayOption?.oneClickUpiAllowed == true)
                    savedInstrumentList.add(item)
            }
            // An empty list is still added when every entry was filtered out. Nothing is added
            // when savedInstruments itself is null.
            modes.add(
                PaymentModeUI.SavedInstrumentList(savedInstruments = savedInstrumentList)
            )
        }
    }

    private suspend fun addNoneMode(
        response: GetPaymentModesResponse,
        modes: MutableList<PaymentModeUI>
    ) {
        // Only the first mode whose type is "none" is used, and any later ones are ignored.
        response.merchantPayOption?.paymentModes
            ?.find { it.addFormType?.lowercase() == "none" }
            ?.let { none ->
                val channels = none.payChannelOptions.map { channel ->
                    PayChannel(
                        id = channel.channelId,
                        name = channel.channelName,
                        icon = channel.iconUrl,
                        packageName = channel.androidPackageName ?: "",
                        priority = channel.priority
                    )
                }.sortedWith(NetBankingSortComparator())

                // Offers are requested only after the channels are mapped and sorted.
                val offers = fetchOffers(none.methodId)

                modes.add(
                    PaymentModeUI.NetBanking(
                        id = none.methodId,
                        title = none.display ?: "",
                        sortPriority = none.sortingOrder,
                        bankingList = channels,
                        offers = offers
                    )
                )
            }
    }

    /**
     * As with net banking, only the first "upi" mode is turned into an entry.
     */
    private suspend fun addUpiModes(
        response: GetPaymentModesResponse,
        modes: MutableList<PaymentModeUI>
    ) {
        response.merchantPayOption?.paymentModes
            ?.find { it.addFormType?.lowercase() == "upi" }
            ?.let { upi ->
                val channels = upi.payChannelOptions.map { channel ->
                    PayChannel(
                        id = channel.channelId,
                        name = channel.channelName,
                        icon = channel.iconUrl,
                        packageName = channel.androidPackageName ?: "",
                        priority = channel.priority
                    )
                }.sortedWith(UpiSortComparator())

                val offers = fetchOffers(upi.methodId)

                modes.add(
                    PaymentModeUI.Upi(
                        id = upi.methodId,
                        title = upi.display ?: "",
                        sortPriority = upi.sortingOrder,
                        upiList = channels,
                        offers = offers
                    )
                )
            }
    }
    /**
     * A SavedInstrumentList is always added here, even when the response or its instrument list is
     * null.
     */
    private fun addSavedInstrumentList(
        response: GetPaymentModesResponse?,
        modes: MutableList<PaymentModeUI>
    ) {
            modes.add(
                PaymentModeUI.SavedInstrumentList(savedInstruments = response?.merchantPayOption?.savedInstruments
                )
            )
    }

    private suspend fun addWalletModes(
        response: GetPaymentModesResponse,
        modes: MutableList<PaymentModeUI>
    ) {
        // The wallets are sorted before the loop, so offer lookups and list entries both follow
        // sortingOrder.
        response.merchantPayOption
            ?.paymentModes
            ?.filter { it.addFormType?.lowercase() == "wallet" }
            ?.sortedWith(WalletSortComparator())
            ?.forEach { wallet ->
            val offers = fetchOffers(wallet.methodId)
            modes.add(
                PaymentModeUI.Wallet(
                    id = wallet.methodId,
                    title = wallet.display ?: "",
                    sortPriority = wallet.sortingOrder,
                    offers = offers
                )
            )

        }
    }


}

// Channels are listed by their priority, lowest first.
private class NetBankingSortComparator : Comparator<PayChannel> {
    /**
     * sortedWith is stable, so channels with equal priority keep the order the server sent.
     * compareValues places a null priority before any value.
     */
    override fun compare(o1: PayChannel, o2: PayChannel): Int = compareValues(o1.priority, o2.priority)
}

private class UpiSortComparator : Comparator<PayChannel> {
    /**
     * This uses the same priority ordering as net banking, lowest first, for UPI channels.
     */
    override fun compare(o1: PayChannel, o2: PayChannel): Int = compareValues(o1.priority, o2.priority)
}

// Wallet modes are listed by their sorting order, lowest first.
private class WalletSortComparator : Comparator<PaymentMode> {
    /**
     * Equal sortingOrder values keep their response order, because sortedWith is stable.
     */
    override fun compare(o1: PaymentMode, o2: PaymentMode): Int = compareValues(o1.sortingOrder, o2.sortingOrder)
}
