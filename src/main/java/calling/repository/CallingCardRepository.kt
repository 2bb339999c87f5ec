package calling.repository

import calling.api.CallingCardApi
import com.selrezo.app.features.calling_card_compose.call.model.CallingCardData
import retrofit2.Response

/**
 * Pass-through; the caller checks the HTTP status and catches failures.
 */
class CallingCardRepository(private val callingCardApi: CallingCardApi) {

    suspend fun fetchCallingCard(phoneNumber: String, userId: String): Response<CallingCardData> =
        callingCardApi.fetchCallingDetail(phoneNumber, userId)
}
