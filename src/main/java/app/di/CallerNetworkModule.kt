/*
 * Supplies a second OkHttp client and Retrofit for calling-card requests, and the calling-card
 * repository, all as app-wide singletons. The client is separate from NetworkModule's but reuses
 * its sessionCookies jar from the same package, so both send the login session's cookies. The
 * repository does not use the "CallerProvider" Retrofit. It asks for the unqualified Retrofit,
 * which NetworkModule provides.
 */
package app.di

import calling.repository.CallingCardRepository
import calling.api.CallingCardApi
import okhttp3.logging.HttpLoggingInterceptor
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Named
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import com.selrezo.app.utilities.ApiUrls

@Module
@InstallIn(SingletonComponent::class)
object CallerNetworkModule {

    @Singleton
    @Provides
    @Named("CallerHttp")
    fun provideCallerHttpClient(): OkHttpClient{
        // The interceptor keeps its default level, which logs nothing until a level is set.
        val logging = HttpLoggingInterceptor()
        return  OkHttpClient.Builder()
            .connectTimeout(120, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .addInterceptor(logging)
            .cookieJar(sessionCookies)
        .build()
    }



    @Singleton
    @Provides
    fun provideCallingCardRepository(retrofit: Retrofit): CallingCardRepository{
        // This calls the provider function directly rather than taking the bound CallingCardApi,
        // so the repository gets its own proxy built from the injected Retrofit.
        return  CallingCardRepository(provideCallingCardApi(retrofit))
    }

    @Singleton
    @Provides
   fun provideCallingCardApi(retrofit: Retrofit): CallingCardApi{
            return  retrofit.create(CallingCardApi::class.java)
    }
    @Provides
    @Singleton
    @Named("CallerProvider")
    fun provideCallerRetrofit(@Named("CallerHttp") okHttpClient: OkHttpClient): Retrofit {
        return Retrofit.Builder()
            .baseUrl(ApiUrls.baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
    }


}
