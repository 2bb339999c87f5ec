/*
 * Loads promotions from the server on the IO dispatcher and publishes them through LiveData as
 * loading, error or success. The first promotion's open type decides when success is posted: at
 * once, after a delay in seconds, or when ScrollAwareRecyclerView reports a scroll end through its
 * static listener. The scroll listener is kept both on the instance and in a companion field, so
 * that onCleared removes it only if no newer view model has replaced it. The class also stores the
 * selected promotion, saves the IP address into preferences, and sends audit updates whose
 * failures go only to the crash logger.
 */
package com.selrezo.app.generic_nudge.parent

import com.selrezo.app.utilities.ApiUrls
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import nudgedata.ParentRepository
import resource.Resource
import com.selrezo.app.generic_nudge.promotions.data.JacketOpenType
import com.selrezo.app.generic_nudge.promotions.data.PromotionData
import com.selrezo.app.generic_nudge.promotions.data.PromotionRequest
import com.selrezo.app.generic_nudge.promotions.data.PromotionUpdateRequest
import com.selrezo.app.generic_nudge.promotions.data.PromotionsResponse
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.custom_views.ScrollAwareRecyclerView
import listeners.OnScrollEndListener
import javax.inject.Inject

class ParentViewModel @Inject constructor(
    private val parentRepository: ParentRepository
) : ViewModel() {

    companion object {
        // The end listener last handed to ScrollAwareRecyclerView; only the view model that set
        // it clears it, so a newer screen's listener stays.
        private var currentEndListener: OnScrollEndListener? = null
    }

    /**
     * This is the listener this instance registered, and onCleared compares it by identity with
     * the companion's listener.
     */
    private var endListener: OnScrollEndListener? = null

    private val promotionsLiveData = MutableLiveData<Resource<PromotionsResponse>>()
    val promotions: LiveData<Resource<PromotionsResponse>> get() = promotionsLiveData

    private val mutableSelectedPromotion = MutableLiveData<PromotionData>()
    val selectedPromotion: LiveData<PromotionData> = mutableSelectedPromotion

    fun storeIpAddress() {
        // Each call overwrites whatever value was already stored under the IP_address key.
        AppPreferences.putConfigurationString("IP_address",AppUtilities.getIpAddress(true))
    }


    fun fetchPromotions(request: PromotionRequest) {
        viewModelScope.launch(Dispatchers.IO) {
            // Loading is posted before the request so observers see it first. postValue is needed
            // because this code runs off the main thread.
            promotionsLiveData.postValue(Resource.loading(null))
            // Failures in both the fetch and processPromotionsResponse end here as a generic
            // error, including the exception an empty data list raises.
            runCatching {
                processPromotionsResponse(
                    parentRepository.fetchPromotions(
                        ApiUrls.baseUrl + "api/v1/jacket/get", request
                    )
                )
            }.onFailure {
                promotionsLiveData.postValue(Resource.error(null, "Exception Occurred"))
            }
        }
    }

    private suspend fun processPromotionsResponse(promotionData: PromotionsResponse){
        // Only the first entry's open type decides when success is posted. An empty list throws
        // and ends as an error; null data also ends as an error.
        val data = promotionData.data?.get(0)
        if (promotionData.data == null) {
            promotionsLiveData.postValue(Resource.error(null, "Exception Occurred"))
        }

        data?.let {
            when(it.jacketOpenType){
                JacketOpenType.INSTANT -> {
                    promotionsLiveData.postValue(Resource.success(promotionData))
                }
                JacketOpenType.TIME_DELAY -> {
                    // delay time is given in seconds
                    delay((it.jacketDelayTime ?: 0L) * 1000)
                    promotionsLiveData.postValue(Resource.success(promotionData))
                }
                JacketOpenType.SCROLL_DELAY -> {
                    // A null scroll position gives a threshold of 0.
                    ScrollAwareRecyclerView.setScrollThreshold(it.jacketDelayScrollPosition ?: 0)
                    endListener = object : OnScrollEndListener {
                        override fun onScrollEnd() {
                            // Success is posted from the recycler's callback, not from this
                            // coroutine. The coroutine finishes here and the result arrives later.
                            promotionsLiveData.postValue((Resource.success(promotionData)))
                        }
                    }
                    // Recording the listener here lets a later view model's registration be
                    // detected in onCleared.
                    currentEndListener = endListener
                    ScrollAwareRecyclerView.setEndListener(endListener)
                }
                else -> {
                    // Any other open type posts success at once, the same as INSTANT.
                    promotionsLiveData.postValue(Resource.success(promotionData))
                }
            }
        }

    }

    override fun onCleared() {
        super.onCleared()
        // Suppose view model A registers a listener and view model B then registers its own. When
        // A is cleared, the companion holds B's listener, so A leaves it in place.
        if (endListener != null && endListener === currentEndListener) {
            ScrollAwareRecyclerView.setEndListener(null)
            currentEndListener = null
        }
    }

    fun selectPromotion(promotionData: PromotionData?) {
        viewModelScope.launch(Dispatchers.IO) {
            // A null promotion is ignored and the previous selection stays.
            promotionData?.let {
                mutableSelectedPromotion.postValue(it)
            }
        }
    }

    fun persistPromotionAudit(nudgeId: String, request : PromotionUpdateRequest) {
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                parentRepository.persistAudit(
                    String.format(ApiUrls.baseUrl + "api/v1/jacket/persist/audit/%s", nudgeId),
                    request)
            }.onFailure {
                // Audit failures change no LiveData, so the caller is never told about them.
                CrashLogger.logException(it)
            }
        }
    }
}
