/*
 * Fetches metro lines from a URL the caller gives, sending the ids as a query and a tenant header.
 * Response exposes the HTTP status instead of throwing on error codes.
 */
package callbacks2

import com.selrezo.app.models.metro.FetchMetroLineResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query
import retrofit2.http.Url

interface MetroLineApiService {
    @GET
    suspend fun fetchMetroLines(
        @Url url: String,
        @Query("ids") ids: String,
        @Header("X-Tenant-Id") x_tenant_id: String
    ): Response<FetchMetroLineResponse>
}
