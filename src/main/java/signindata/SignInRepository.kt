/*
 * Fetches one experiment's data for a device by passing both arguments unchanged to UserApi.
 */
package signindata

import com.selrezo.app.postcontactowner.ExperimentApiResponse
import javax.inject.Inject
import user.UserApi

/**
 * Pass-through; failures reach the caller.
 */
class SignInRepository @Inject constructor(private val userApi: UserApi) {

    suspend fun fetchExperiment(deviceId: String, experiment: String): ExperimentApiResponse =
        userApi.fetchExperiment(deviceId, experiment)
}
