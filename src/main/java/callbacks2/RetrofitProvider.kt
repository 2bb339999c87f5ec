/*
 * Builds Retrofit service proxies against ApiUrls.baseUrl with Gson conversion. Each create call
 * builds a new Retrofit and a new OkHttpClient, so separately created services share no connection
 * pool. They share only the session cookie jar.
 */
package callbacks2

import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import api.SecondaryApiService
import api.CallerIdSyncApi
import java.util.concurrent.TimeUnit
import com.selrezo.app.utilities.ApiUrls

object RetrofitProvider {

    fun createRetrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl(ApiUrls.baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(createHttpClient())
            .build()
    }


    /**
     * Allows up to 120 seconds each for connecting, reading and writing. app.di.sessionCookies
     * stores and resends cookies across requests.
     */
    fun createHttpClient(): OkHttpClient {
        val logging = HttpLoggingInterceptor()
        return OkHttpClient.Builder()
            .connectTimeout(120, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .addInterceptor(logging)
            .cookieJar(app.di.sessionCookies)
            .build()
    }

    fun createPropertyApi(): CallerIdSyncApi {
        return createRetrofit().create(CallerIdSyncApi::class.java)
    }


    fun createSecondaryApi(): SecondaryApiService {
        return createRetrofit().create(SecondaryApiService::class.java)
    }


}
