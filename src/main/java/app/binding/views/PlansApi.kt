/*
 * Retrofit service for plan listings, plan details, payment tokens and payment initiation. Most
 * calls take the full target URL at call time through @Url. The two initiate calls use fixed paths
 * resolved against the client's base URL.
 */
package app.binding.views

import com.google.gson.JsonObject
import com.selrezo.app.models.planPageModels.AllPlansResponse
import com.selrezo.app.models.planPageModels.PaymentResponse
import com.selrezo.app.models.planPageModels.PaymentTokenResponse
import com.selrezo.app.models.planPageModels.PlanDetailsResponse
import java.util.HashMap
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface PlansApi {
    @GET
    suspend fun fetchAllPlans(@Url url: String): Response<AllPlansResponse>

    /**
     * Returns the bare body, not a Response. A non-2xx status therefore surfaces as a thrown
     * HttpException instead of a status the caller checks.
     */
    @GET
    @Headers("Accept-Language: en-GB,en-US;q=0.9,en;q=0.8")
    suspend fun fetchPaymentToken(
        @Url url: String,
        @Query("json_response") jsonResponse: Boolean,
        @Query("nativePlan") nativePlan: Boolean
    ): PaymentTokenResponse

    @GET
    suspend fun fetchPlanDetails(@Url url: String): Response<PlanDetailsResponse>

    /**
     * The map is serialized as the JSON request body.
     */
    @POST("api/v1/commercial/plans/initiate")
    suspend fun initiatePlanPayment(@Body params: HashMap<String, String>): Response<PaymentResponse>

    /**
     * Sends plan and returnURL as form-encoded fields, not JSON. submitPlanForm has the same
     * shape.
     */
    @FormUrlEncoded
    @POST
    suspend fun initiatePayment(
        @Url url: String,
        @Field("plan") plan: String,
        @Field("returnURL") returnURL: String
    ): Response<PaymentResponse>

    @GET
    @Headers("Accept-Language: en-GB,en-US;q=0.9,en;q=0.8")
    suspend fun fetchJsonResponse(@Url url: String): JsonObject

    @FormUrlEncoded
    @POST
    suspend fun submitPlanForm(
        @Url url: String,
        @Field("plan") plan: String,
        @Field("returnURL") returnURL: String
    ): Response<PaymentResponse>

    @POST("api/v1/commercial/plans/upgrade/initiate")
    suspend fun initiateUpgradePayment(@Body params: HashMap<String, String>): Response<PaymentResponse>
}
