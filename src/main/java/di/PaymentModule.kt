package di

import android.app.Activity
import android.app.Application
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.calrador.NbPaySDK
import com.selrezo.calrador.data.remote.ApiClient
import com.selrezo.calrador.data.remote.EventsClient
import dagger.Module
import dagger.Provides
import javax.inject.Named
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * What the checkout screens need from their host activity: the checkout token it was started
 * with, the application, and the payment service clients.
 */
@Module
class PaymentModule(private val activity: Activity) {

    /**
     * Empty when the activity was not started with a token.
     */
    @Provides
    @Named("token")
    fun provideToken(): String = activity.intent?.getStringExtra(NbPaySDK.ARG_INPUT_TOKEN) ?: ""

    @Provides
    fun provideApplication(): Application = activity.application

    @Provides
    fun provideRetrofit(): Retrofit = Retrofit.Builder()
        .baseUrl(ApiUrls.baseUrl)
        .addConverterFactory(MoshiConverterFactory.create())
        .build()

    @Provides
    fun provideApiClient(retrofit: Retrofit): ApiClient = retrofit.create(ApiClient::class.java)

    @Provides
    fun provideEventsClient(retrofit: Retrofit): EventsClient = retrofit.create(EventsClient::class.java)
}
