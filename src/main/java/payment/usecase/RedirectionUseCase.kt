/*
 * Resolves a client redirection through the repository, either for an order via a callback URL or
 * directly from a post URL.
 */
package payment.usecase

import android.util.Log
import com.selrezo.calrador.ClientRedirectionData
import calrador.repository.PaymentRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

class RedirectionUseCase @Inject constructor(
    private val repo: PaymentRepository
) {

    suspend fun fetchRedirection(orderId: String, redirectUrl: String?): Flow<ClientRedirectionData> {
        // When redirectUrl is null, this waits for the first payment status and uses its
        // clientCallbackUrl. A null paymentStatus throws IllegalStateException.
        val callbackUrl = redirectUrl ?:
        checkNotNull(repo.paymentStatus){
            "No data!"
        }.first().clientCallbackUrl
        Log.d("Paymet___STATUS", "${callbackUrl}my url")


        return repo.redirect(callbackUrl, orderId)
    }

    suspend fun fetchRedirectionByUrl(postUrl: String): Flow<ClientRedirectionData> {
        return repo.getRedirectionByUrl(postUrl)
    }

}
