/*
 * Declares one suspending Retrofit GET that sends deviceId and experiment as query parameters and
 * parses the answer as ExperimentApiResponse.
 */
package user

import com.selrezo.app.postcontactowner.ExperimentApiResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface UserApi {

    @GET("api/v1/experiment")
    suspend fun fetchExperiment(
        @Query("deviceId") deviceId: String,
        @Query("experiment") experiment: String
    ): ExperimentApiResponse
}
