package calllogsdata

import app.calllogs.NotContactedApi
import com.selrezo.app.features.call_logs_list.model.NotContactedListResponseModel
import javax.inject.Inject
import retrofit2.Response

/**
 * Pass-through; the caller checks the HTTP status and catches failures.
 */
class CallLogsListRepository @Inject constructor(private val notContactedApi: NotContactedApi) {

    suspend fun fetchNotContactedList(): Response<NotContactedListResponseModel> =
        notContactedApi.fetchNotContacted()
}
