/*
 * Wraps each payment API call in a one-value Flow and passes analytics events straight through.
 * Every Flow method awaits its request inside the call itself, so the reply already exists when
 * the Flow is returned, and collecting it only emits that reply. A later call to getPaymentModes
 * or getPaymentStatus replaces the Flow stored by the previous one.
 */
package calrador.repository

import com.selrezo.calrador.ClientRedirectionData
import com.selrezo.calrador.data.remote.ApiClient
import com.selrezo.calrador.data.remote.EventsClient
import com.selrezo.calrador.data.remote.requests.ApplicableDiscountsRequest
import com.selrezo.calrador.data.remote.requests.LogEventRequest
import com.selrezo.calrador.data.remote.requests.ProcessPaymentRequest
import com.selrezo.calrador.data.remote.response.ApplicableDiscountsResponse
import com.selrezo.calrador.data.remote.response.ClientRedirectionRequest
import com.selrezo.calrador.data.remote.response.FetchCardDetailsResponse
import com.selrezo.calrador.data.remote.response.GetPaymentModesResponse
import com.selrezo.calrador.data.remote.response.PaymentStatusResponse
import com.selrezo.calrador.data.remote.response.ProcessPaymentResponse
import com.selrezo.calrador.data.remote.response.ValidateVpaResponse
import javax.inject.Inject
import retrofit2.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn

/**
 * Thin pass-through: payment calls go to apiClient and analytics go to eventsClient, with no
 * retry here. The last payment modes and payment status replies are kept for the use cases that
 * read them after the fetch.
 */
class PaymentRepository @Inject constructor(
    private val apiClient: ApiClient,
    private val eventsClient: EventsClient,
) {

    /**
     * Null until getPaymentModes has run.
     */
    var paymentModes: Flow<GetPaymentModesResponse>? = null
        /**
         * Only getPaymentModes assigns this, so readers see the Flow from the most recent call.
         */
        private set

    /**
     * Null until getPaymentStatus has run.
     */
    var paymentStatus: Flow<PaymentStatusResponse>? = null
        private set

    /**
     * The apiClient call finishes before flowOf builds the Flow, so any exception from the request
     * comes out of this suspend call, not from collecting the Flow; every wrapper below works the
     * same way.
     */
    suspend fun getApplicableDiscounts(request: ApplicableDiscountsRequest): Flow<ApplicableDiscountsResponse> =
        flowOf(apiClient.getApplicableDiscounts(request)).flowOn(Dispatchers.IO)

    /**
     * No Flow here: the event call is awaited directly and its result is dropped.
     */
    suspend fun logEvent(request: LogEventRequest) {
        eventsClient.logEvent(request)
    }

    suspend fun processPayment(request: ProcessPaymentRequest): Flow<ProcessPaymentResponse> =
        flowOf(apiClient.processPayment(request)).flowOn(Dispatchers.IO)

    /**
     * orderId goes as its own argument and paymentId goes inside ClientRedirectionRequest, while
     * getClientRedirection and redirect put their id in that request type.
     */
    suspend fun fetchClientRedirection(orderId: String, paymentId: String): Flow<ClientRedirectionData> =
        flowOf(apiClient.fetchClientRedirection(orderId, ClientRedirectionRequest(paymentId))).flowOn(Dispatchers.IO)

    suspend fun clearSession(clientOrderId: String): Flow<Response<Unit>> =
        flowOf(apiClient.clearSession(clientOrderId)).flowOn(Dispatchers.IO)

    suspend fun getClientRedirection(clientOrderId: String): Flow<ClientRedirectionData> =
        flowOf(apiClient.getClientRedirection(ClientRedirectionRequest(clientOrderId))).flowOn(Dispatchers.IO)

    /**
     * The stored Flow holds an already fetched value, so collecting paymentModes again replays
     * this reply without a new request.
     */
    suspend fun getPaymentModes(paymentId: String): Flow<GetPaymentModesResponse> =
        flowOf(apiClient.getPaymentModes(paymentId)).flowOn(Dispatchers.IO).also { paymentModes = it }

    /**
     * For the same reason, getting a newer status needs a new call here, not another collection of
     * paymentStatus.
     */
    suspend fun getPaymentStatus(clientOrderId: String): Flow<PaymentStatusResponse> =
        flowOf(apiClient.getPaymentStatus(clientOrderId)).flowOn(Dispatchers.IO).also { paymentStatus = it }

    suspend fun redirect(callbackUrl: String, orderId: String): Flow<ClientRedirectionData> =
        flowOf(apiClient.redirect(callbackUrl, ClientRedirectionRequest(orderId))).flowOn(Dispatchers.IO)

    suspend fun getRedirectionByUrl(postUrl: String): Flow<ClientRedirectionData> =
        flowOf(apiClient.getRedirectionByUrl(postUrl)).flowOn(Dispatchers.IO)

    /**
     * Response<Unit> lets callers check the HTTP status when there is no body.
     */
    suspend fun deleteCard(cardId: String): Flow<Response<Unit>> =
        flowOf(apiClient.deleteCard(cardId)).flowOn(Dispatchers.IO)

    suspend fun fetchCardDetails(cardBin: String): Flow<FetchCardDetailsResponse> =
        flowOf(apiClient.fetchCardDetails(cardBin)).flowOn(Dispatchers.IO)

    /**
     * vpa is forwarded unchanged, with no format check before the request.
     */
    suspend fun validateVpa(vpa: String): Flow<ValidateVpaResponse> =
        flowOf(apiClient.validateVpa(vpa)).flowOn(Dispatchers.IO)
}
