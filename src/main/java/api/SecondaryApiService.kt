package api

import com.google.gson.JsonObject
import retrofit2.http.GET

/**
 * Lists that the background sync copies into the local database: the owners the user contacted,
 * the tenants who contacted the user, and the user's visits.
 */
interface SecondaryApiService {

    @GET("api/v1/contact/contacts")
    suspend fun getOwners(): JsonObject

    @GET("api/v1/contact/enquires")
    suspend fun getTenants(): JsonObject

    @GET("api/v1/slot/visits/all")
    suspend fun getTenantVisits(): JsonObject
}
