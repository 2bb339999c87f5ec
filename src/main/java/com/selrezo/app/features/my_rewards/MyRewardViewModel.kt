package com.selrezo.app.features.my_rewards

import af.d
import af.d0_2
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrezo.app.features.my_rewards.model.MyRewardsResponse
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.CrashLogger
import javax.inject.Inject
import repository.AppComponent
import retrofit2.Response

/**
 * Only this class writes the private mutable data; observers get read-only LiveData.
 */
class MyRewardViewModel  @Inject constructor(private val repository: AppComponent) : ViewModel() {

    private val allRewardsData = MutableLiveData<MyRewardsResponse?>(null)
    val allRewardsLiveData: LiveData<MyRewardsResponse?> = allRewardsData

    private val earnedRewardsData = MutableLiveData<MyRewardsResponse?>(null)
    val earnedRewardsLiveData: LiveData<MyRewardsResponse?> = earnedRewardsData


    private val loadingData = MutableLiveData<Boolean>()
    val loadingLiveData: LiveData<Boolean> = loadingData

    var page = 1
        private set

    fun resetPage() {
        page = 0
    }

    private val messageData = MutableLiveData<String>("")
    val messageLiveData: LiveData<String> = messageData

    private val progressData = MutableLiveData(false)
    val progressLiveData: LiveData<Boolean> = progressData

    // A non-null argument publishes the result to the earned rewards, otherwise to all rewards
    fun fetchRewards(date: Int?) {
        viewModelScope.d(d0_2.b()) {
            setProgress(true)
            // Stays null when the call throws, which falls through to the generic message below.
            var result: Response<MyRewardsResponse?>? = null
            try {
                // A missing user id throws here and is caught and logged like any other failure.
                result = repository.a(AppPreferences.getUserId()!!, date)
            } catch (e: Exception) {
                CrashLogger.logException(e)
            }
            setProgress(false)
            if (result != null) {
                val responseModel = result.body()
                // A successful response with no body is reported as an error, not published.
                if (result.isSuccessful && responseModel != null) {
                    if (date != null) {
                        earnedRewardsData.o(responseModel)
                    } else {
                        allRewardsData.o(responseModel)
                    }
                } else {
                    if (responseModel?.message != null) {
                        messageData.o(responseModel.message.toString())
                    } else {
                        messageData.o("Something went wrong")
                    }
                }
            } else {
                messageData.o("Something went wrong")
            }
        }
    }

    fun setProgress(status: Boolean) {
        viewModelScope.d(d0_2.b()) {
            // Publishes only on a change; the initial value is null, so the first call always
            // publishes.
            if (status != loadingData.value) loadingData.o(status)

        }
    }

    fun toggleProgress() {
        viewModelScope.d(d0_2.b()) {
            // Starts as false, so the value read here is not null.
            progressData.o(!progressData.value!!)
        }
    }


}
