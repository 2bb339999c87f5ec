/*
 * Supplies the default OkHttpClient and Retrofit, plus one Retrofit proxy per API interface, all
 * scoped to the application. Every API provider takes the single unqualified Retrofit, which uses
 * ApiUrls.baseUrl, Gson and the client below. That client sends the login session's cookies
 * through sessionCookies. Hilt matches providers by return type, so the function names play no
 * part in which interface gets injected.
 */
package app.di

import notesapi.NotesApi
import app.enums.InstantContactApi
import app.binding.views.PlansApi
import app.livenotification.remote.LiveNotificationApi
import app.calllogs.NotContactedApi
import com.selrezo.app.features.listingPage.ListingApiService
import com.selrezo.app.generic_nudge.promotions.PromotionApi
import callbacks2.ContactApiService
import callbacks2.VisitApiService
import rentsellapi.PelvaDorApi
import sell.api.SellApi
import rewards.RewardsApi
import contactowner.PostContactOwnerApi
import api.ContactShortlistApi
import okhttp3.logging.HttpLoggingInterceptor
import tenantdetail.AskTenentDetailApi
import listingactions.ListingActionsApi
import user.UserApi
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import com.selrezo.app.AppController
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import com.selrezo.app.utilities.ApiUrls

/** Retrofit's calls carry the session that the app's own HTTP client (AppController.httpClient) keeps since the login. */
val sessionCookies = object : CookieJar {
    // Cookies set by responses to these clients are dropped, so the cookie store read below is
    // never updated from here.
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {}
    // Takes the cookies held by the app's HTTP client, or none if it or its store is null. It
    // keeps those whose domain, with any leading dot trimmed, equals the request host or is a
    // parent of it. For example, ".example.com" matches "api.example.com" but not
    // "badexample.com", and a cookie with a null domain is skipped. Each kept cookie is rebuilt
    // with only its name and value as a host-only cookie for this host, so path, expiry and secure
    // flags are not carried over.
    override fun loadForRequest(url: HttpUrl): List<Cookie> = AppController.getInstance().httpClient?.cookieStore?.cookies.orEmpty()
        .filter { c -> c.domain?.trimStart('.')?.let { url.host == it || url.host.endsWith(".$it") } == true }
        .map { Cookie.Builder().name(it.name).value(it.value).domain(url.host).build() }
}

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {





    @Singleton
    @Provides
    fun provideTenantDetailApi(retrofit: Retrofit): AskTenentDetailApi{
       return  retrofit.create(AskTenentDetailApi::class.java)
    }


    @Singleton
    @Provides
    fun provideCoreApi(retrofit: Retrofit): NotesApi{
        return  retrofit.create(NotesApi::class.java)
    }


    @Singleton
    @Provides
    fun provideOkHttpClient(): OkHttpClient{
        // Same 120-second timeouts and cookie jar as the caller client; only this one is injected
        // where no qualifier is given.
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
    fun provideCommonApi(retrofit: Retrofit): ContactShortlistApi {
        return retrofit.create(ContactShortlistApi::class.java)
    }


    @Singleton
    @Provides
    fun provideInstantContactApi(retrofit: Retrofit): InstantContactApi {
        return retrofit.create(InstantContactApi::class.java)
    }



    @Singleton
    @Provides
    fun provideNotContactedApi(retrofit: Retrofit): NotContactedApi {
        return retrofit.create(NotContactedApi::class.java)
    }


    @Singleton
    @Provides
    fun provideGeneralApi(retrofit: Retrofit): PostContactOwnerApi {
        return retrofit.create(PostContactOwnerApi::class.java)
    }


    @Singleton
    @Provides
    fun provideMainApi(retrofit: Retrofit): ListingActionsApi {
        return retrofit.create(ListingActionsApi::class.java)
    }


    @Singleton
    @Provides
    fun provideSharedApi(retrofit: Retrofit): RewardsApi {
        return retrofit.create(RewardsApi::class.java)
    }



    @Singleton
    @Provides
    fun provideListingApi(retrofit: Retrofit): ListingApiService {
        return retrofit.create(ListingApiService::class.java)
    }


    @Singleton
    @Provides
    fun provideLiveNotificationApi(retrofit: Retrofit): LiveNotificationApi {
        return retrofit.create(LiveNotificationApi::class.java)
    }


    @Singleton
    @Provides
    fun providePlansApi(retrofit: Retrofit): PlansApi {
        return retrofit.create(PlansApi::class.java)
    }



    @Singleton
    @Provides
    fun provideDataApi(retrofit: Retrofit): UserApi {
        return retrofit.create(UserApi::class.java)
    }




    @Singleton
    @Provides
    fun providePromotionApi(retrofit: Retrofit): PromotionApi {
        return retrofit.create(PromotionApi::class.java)
    }

    @Singleton
    @Provides
    fun provideContentApi(retrofit: Retrofit): PelvaDorApi {
        return retrofit.create(PelvaDorApi::class.java)
    }

    /**
     * Retrofit requires the base URL to end in "/", or build() throws IllegalArgumentException.
     */
    @Provides
    @Singleton
    fun provideRetrofit(okHttpClient: OkHttpClient): Retrofit {
        return Retrofit.Builder()
            .baseUrl(ApiUrls.baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
    }

    @Singleton
    @Provides
    fun provideVisitApi(retrofit: Retrofit): VisitApiService {
        return retrofit.create(VisitApiService::class.java)
    }


    @Singleton
    @Provides
    fun provideSupportApi(retrofit: Retrofit): SellApi {
        return retrofit.create(SellApi::class.java)
    }



    @Singleton
    @Provides
    fun provideContactApi(retrofit: Retrofit): ContactApiService {
        return retrofit.create(ContactApiService::class.java)
    }


}
