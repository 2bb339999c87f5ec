/*
 * Loads reward data for the stored user and exposes it as LiveData. fetchRewards calls the
 * repository on the IO dispatcher and wraps the call in setProgress(true) and setProgress(false).
 * It then posts the body to one of two reward streams, or a text message on failure.
 * toggleProgress flips a separate progress flag.
 */
package com.selrezo.app.features.my_rewards

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrezo.app.features.my_rewards.model.MyRewardsResponse
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.CrashLogger
import javax.inject.Inject
import retrofit2.Response
import rewards.RewardsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MyRewardViewModel  @Inject constructor(private val repository: RewardsRepository) : ViewModel() {

    /**
     * Stays null until a fetch with a null date succeeds.
     */
    private val allRewardsData = MutableLiveData<MyRewardsResponse?>(null)
    val allRewardsLiveData: LiveData<MyRewardsResponse?> = allRewardsData

    private val earnedRewardsData = MutableLiveData<MyRewardsResponse?>(null)
    val earnedRewardsLiveData: LiveData<MyRewardsResponse?> = earnedRewardsData


    /**
     * This has no initial value, so even a first setProgress(false) posts, since null differs from
     * false.
     */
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
        viewModelScope.launch(Dispatchers.IO) {
            setProgress(true)
            // Stays null if the call throws, which leads to the generic message below.
            var result: Response<MyRewardsResponse?>? = null
            try {
                // With no stored user id the assertion throws, and the catch logs it.
                result = repository.fetchRewards(AppPreferences.getUserId()!!, date)
            } catch (e: Exception) {
                CrashLogger.logException(e)
            }
            // Runs before the result is checked, so loading ends on every outcome.
            setProgress(false)
            if (result != null) {
                val responseModel = result.body()
                // A successful status with no body is treated as an error.
                if (result.isSuccessful && responseModel != null) {
                    if (date != null) {
                        earnedRewardsData.postValue(responseModel)
                    } else {
                        allRewardsData.postValue(responseModel)
                    }
                } else {
                    if (responseModel?.message != null) {
                        messageData.postValue(responseModel.message.toString())
                    } else {
                        messageData.postValue("Something went wrong")
                    }
                }
            } else {
                messageData.postValue("Something went wrong")
            }
        }
    }

    fun setProgress(status: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // Skipping equal values avoids posting the same state twice.
            if (status != loadingData.value) loadingData.postValue(status)

        }
    }

    fun toggleProgress() {
        viewModelScope.launch(Dispatchers.IO) {
            // Relies on the initial false value, because the assertion would throw on null.
            progressData.postValue(!progressData.value!!)
        }
    }


}
