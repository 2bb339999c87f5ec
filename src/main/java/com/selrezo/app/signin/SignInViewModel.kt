/*
 * Looks up an experiment once, when the view model is created, and exposes as boolean LiveData
 * whether it enables the mandate flow. Observers of getMandateStatus get no value until the
 * background lookup completes.
 */
package com.selrezo.app.signin

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrezo.app.utilities.AppPreferences
import signindata.SignInRepository
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SignInViewModel @Inject constructor(
    private val signInRepository: SignInRepository
) : ViewModel() {
    private val mandateStatus = MutableLiveData<Boolean>()

    init
    {
        checkMandateExperiment()
    }

    private fun checkMandateExperiment() {
        // postValue is used rather than setValue because this block runs off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val response = signInRepository.fetchExperiment(
                    AppPreferences.getOrCreateTrackId(),
                    "otp_mandate_experiment_app"
                )
                val result = response.result
                // A null result, or one without "mandate" in any letter case, gives false.
                val featureEnabled = result?.contains("mandate", ignoreCase = true) == true
                mandateStatus.postValue(featureEnabled)
            } catch (e: Throwable) {
                mandateStatus.postValue(false)
            }
        }
    }

    fun getMandateStatus(): LiveData<Boolean> = mandateStatus
}
