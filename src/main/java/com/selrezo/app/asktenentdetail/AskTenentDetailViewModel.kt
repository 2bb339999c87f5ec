/*
 * Drives a multi-step tenant detail form. The UI posts the current step, fills the shared request
 * object and calls updateFormValid to get a validity flag for that step. submitTenantDetail sends
 * the request on the IO dispatcher and routes the reply to either response or error. Every result
 * reaches observers through LiveData via postValue, so values arrive asynchronously. tenantType
 * and employmentOptions must be set by the caller before the methods that read them run.
 */
package com.selrezo.app.asktenentdetail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.utilities.AppUtilities2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Response
import tenantdetail.AskTenentDetailRepository
import tenantdetail.TenantFlowStep
import java.util.Locale
import javax.inject.Inject

class AskTenentDetailViewModel @Inject constructor(
    private val askTenentDetailRepo: AskTenentDetailRepository,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    private val tag = "AskTenentDetail"
    val city: String = savedStateHandle.get<String>("city") ?: ""
    val request = AskTenentDetailRequest()
    /**
     * Maps the employment labels shown to the user to the codes stored in the request; a label
     * missing from this map yields null.
     */
    private val employmentStatusCodes = hashMapOf(
        "Student/ Job Seeker" to "STUDENT",
        "Government Job" to "GOVT_JOB",
        "Private Job" to "PRIVATE_JOB",
        "Business/ Self-Employed" to "BUSINESS"
    )
    val shiftingOptions = arrayOf("Within 7 Days", "Within 15 Days", "Within 30 Days", "Pick a Date")

    private val mutableFlowStep = MutableLiveData<TenantFlowStep>()
    val flowStep: LiveData<TenantFlowStep> get() = mutableFlowStep

    private val mutableResponse = MutableLiveData<AskTenentDetailResponse>()
    val response: LiveData<AskTenentDetailResponse> get() = mutableResponse

    private val mutableError = MutableLiveData<Boolean>()
    val error: LiveData<Boolean> get() = mutableError

    private val mutableFormValid = MutableLiveData<Boolean>()
    val formValid: LiveData<Boolean> get() = mutableFormValid

    var employmentOptions: List<String>? = null
    var tenantType: String? = null

    /**
     * A null response, a failed HTTP call, or a body whose statusCode is not 200 (including a
     * missing body) all count as an error.
     */
    private fun handleResponse(response: Response<AskTenentDetailResponse>?) {
        when {
            response != null && response.isSuccessful && response.body()?.statusCode == 200 -> {
                mutableResponse.postValue(response.body())
            }
            else -> mutableError.postValue(true)
        }
    }

    fun updateFormValid() {
        // An unset step falls into the else branch, so it is checked like the tenant type step.
        val valid = when (flowStep.value) {
            TenantFlowStep.TENENT_DETAIL -> {
                // tenantType must be set before this step is validated, or the non-null assertion
                // throws.
                if (tenantType!!.contains("Company")) {
                    !request.residents.isNullOrEmpty()
                } else {
                    request.residents.isNullOrEmpty().not() &&
                        request.pet.isNullOrEmpty().not() &&
                        request.employmentStatus.isNullOrEmpty().not() &&
                        request.foodPreference.isNullOrEmpty().not()
                }
            }
            // An unset city still counts as valid; only an empty one does not
            else -> !tenantType.isNullOrEmpty() &&
                    request.shiftingDate.isNullOrEmpty().not() &&
                    request.city?.isEmpty()?.not() ?: true
        }
        mutableFormValid.postValue(valid)
    }

    fun postFlowStep(askTenentFlowEnum: TenantFlowStep) {
        viewModelScope.launch {
            mutableFlowStep.postValue(askTenentFlowEnum)
        }
    }

    /**
     * Only the tenant detail answers are reset; tenant type, shifting date and city are kept.
     */
    fun clearSelections() {
        request.apply {
            residents = null
            pet = null
            employmentStatus = null
            foodPreference = null
        }
    }

    fun submitTenantDetail() {
        viewModelScope.launch(Dispatchers.IO) {
            handleResponse(askTenentDetailRepo.postTenantDetail(request))
        }
    }

    fun onEmploymentSelected(position: Int) {
        // If employmentOptions is null the status becomes null; a position outside the list
        // throws.
        request.employmentStatus = employmentStatusCodes[employmentOptions?.get(position)]
        // Only a mapped status is tracked, so "Private Job" logs
        // tenant_employment_status_private_job.
        request.employmentStatus?.run {
            AppUtilities2.getInstance().trackEvent(
                GoogleAnalyticsEventCategory.CONTACT_OWNER,
                "tenant_employment_status_${lowercase(Locale.getDefault())}"
            )
        }
    }
}
