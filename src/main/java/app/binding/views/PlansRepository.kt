/*
 * Thin layer over PlansApi that the injection framework builds with the service. Every method
 * forwards its arguments unchanged and returns the service's result. Errors and HTTP statuses
 * therefore reach callers exactly as the service reports them.
 */
package app.binding.views

import com.google.gson.JsonObject
import com.selrezo.app.models.planPageModels.AllPlansResponse
import com.selrezo.app.models.planPageModels.PaymentResponse
import com.selrezo.app.models.planPageModels.PaymentTokenResponse
import com.selrezo.app.models.planPageModels.PlanDetailsResponse
import java.util.HashMap
import javax.inject.Inject
import retrofit2.Response

class PlansRepository @Inject constructor(
    private val plansApi: PlansApi
) {
    suspend fun getAllPlans(url: String): Response<AllPlansResponse> = plansApi.fetchAllPlans(url)

    suspend fun getPaymentToken(url: String, jsonResponse: Boolean, nativePlan: Boolean): PaymentTokenResponse {
        return plansApi.fetchPaymentToken(url, jsonResponse, nativePlan)
    }

    /**
     * Takes no URL and always fetches plan details from one fixed address.
     */
    suspend fun getPlanDetails(): Response<PlanDetailsResponse> {
        return plansApi.fetchPlanDetails("https://assets.example/merchandise/planInformation.json")
    }

    /**
     * JSON-body variant. Its upgrade counterpart posts to a separate fixed path.
     */
    suspend fun createPayment(params: HashMap<String, String>): Response<PaymentResponse> {
        return plansApi.initiatePlanPayment(params)
    }

    suspend fun startPayment(url: String, plan: String, returnURL: String): Response<PaymentResponse> {
        return plansApi.initiatePayment(url, plan, returnURL)
    }

    suspend fun getJson(url: String): JsonObject {
        return plansApi.fetchJsonResponse(url)
    }

    suspend fun createUpgradePayment(params: HashMap<String, String>): Response<PaymentResponse> {
        return plansApi.initiateUpgradePayment(params)
    }

    /**
     * Sends the same form fields as startPayment and differs only in which service method it
     * calls.
     */
    suspend fun startUpgradePayment(url: String, plan: String, returnURL: String): Response<PaymentResponse> {
        return plansApi.submitPlanForm(url, plan, returnURL)
    }
}
