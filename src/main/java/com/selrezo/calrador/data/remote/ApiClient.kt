/*
 * A Retrofit interface for the checkout's payment backend, where each suspend function is one HTTP
 * call. Relative paths resolve against the Retrofit base URL, and response bodies are converted to
 * the declared types. Calls that return a body type throw on a non-2xx status. clearSession and
 * deleteCard return Response<Unit> instead, so callers can read the status themselves. redirect
 * and getRedirectionByUrl take a whole URL in place of a path.
 */
package com.selrezo.calrador.data.remote

import com.selrezo.calrador.ClientRedirectionData
import com.selrezo.calrador.data.remote.requests.ApplicableDiscountsRequest
import com.selrezo.calrador.data.remote.requests.ProcessPaymentRequest
import com.selrezo.calrador.data.remote.response.ApplicableDiscountsResponse
import com.selrezo.calrador.data.remote.response.ClientRedirectionRequest
import com.selrezo.calrador.data.remote.response.FetchCardDetailsResponse
import com.selrezo.calrador.data.remote.response.GetPaymentModesResponse
import com.selrezo.calrador.data.remote.response.PaymentStatusResponse
import com.selrezo.calrador.data.remote.response.ProcessPaymentResponse
import com.selrezo.calrador.data.remote.response.ValidateVpaResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The checkout's payment calls.
 */
interface ApiClient {

    /**
     * The path has no leading slash, so it is appended to the base URL's path instead of replacing
     * it.
     */
    @POST("nbpay/api/v1/discounts/applicable")
    suspend fun getApplicableDiscounts(@Body request: ApplicableDiscountsRequest): ApplicableDiscountsResponse

    @POST("nbpay/api/v1/payment/process")
    suspend fun processPayment(@Body request: ProcessPaymentRequest): ProcessPaymentResponse

    /**
     * orderId fills the {orderId} segment and is URL-encoded by Retrofit.
     */
    @POST("nbpay/api/v1/order/{orderId}/redirection")
    suspend fun fetchClientRedirection(
        @Path("orderId") orderId: String,
        @Body request: ClientRedirectionRequest
    ): ClientRedirectionData

    /**
     * Only the status matters here; no body is read into a model.
     */
    @POST("nbpay/api/v1/order/{clientOrderId}/session/clear")
    suspend fun clearSession(@Path("clientOrderId") clientOrderId: String): Response<Unit>

    @POST("nbpay/api/v1/redirection")
    suspend fun getClientRedirection(@Body request: ClientRedirectionRequest): ClientRedirectionData

    /**
     * paymentId goes on the query string, e.g. payment/modes?paymentId=abc.
     */
    @GET("nbpay/api/v1/payment/modes")
    suspend fun getPaymentModes(@Query("paymentId") paymentId: String): GetPaymentModesResponse

    @GET("nbpay/api/v1/order/{clientOrderId}/status")
    suspend fun getPaymentStatus(@Path("clientOrderId") clientOrderId: String): PaymentStatusResponse

    /**
     * The card BIN is a path segment, e.g. card/411111.
     */
    @GET("nbpay/api/v1/card/{cardBin}")
    suspend fun fetchCardDetails(@Path("cardBin") cardBin: String): FetchCardDetailsResponse

    /**
     * vpa is URL-encoded as a query value, so characters such as @ are escaped.
     */
    @GET("nbpay/api/v1/vpa/validate")
    suspend fun validateVpa(@Query("vpa") vpa: String): ValidateVpaResponse

    /**
     * A DELETE that returns Response<Unit>, so a failed status reaches the caller as a value and
     * is not thrown.
     */
    @DELETE("nbpay/api/v1/card/saved/{cardId}")
    suspend fun deleteCard(@Path("cardId") cardId: String): Response<Unit>

    /**
     * Posts to the client callback URL that the payment status names.
     */
    @POST
    suspend fun redirect(@Url callbackUrl: String, @Body request: ClientRedirectionRequest): ClientRedirectionData

    @POST
    suspend fun getRedirectionByUrl(@Url postUrl: String): ClientRedirectionData
}
