package rewards

import com.selrezo.app.features.my_rewards.model.MyRewardsResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface RewardsApi {

    /**
     * A null days value leaves the query out, which asks for all rewards.
     */
    @GET("api/v1/rewards/{userId}")
    suspend fun fetchRewards(
        @Path("userId") userId: String,
        @Query("days") days: Int?
    ): Response<MyRewardsResponse?>
}
