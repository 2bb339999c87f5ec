package rewards

import com.selrezo.app.features.my_rewards.model.MyRewardsResponse
import javax.inject.Inject
import retrofit2.Response

/**
 * Pass-through; the caller checks the HTTP status and catches failures.
 */
class RewardsRepository @Inject constructor(private val rewardsApi: RewardsApi) {

    suspend fun fetchRewards(userId: String, days: Int?): Response<MyRewardsResponse?> =
        rewardsApi.fetchRewards(userId, days)
}
