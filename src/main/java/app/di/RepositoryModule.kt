/*
 * Binds the chat file-share API and a manager that wraps it. Neither provider is scoped, so each
 * injection creates a new proxy and manager from NetworkModule's unqualified Retrofit.
 */
package app.di

import app.chat.ChatFileShareApi
import app.chat.ChatFileShareManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import retrofit2.Retrofit

@Module
@InstallIn(SingletonComponent::class)
class RepositoryModule {

    @Provides
    fun provideRepository(api: ChatFileShareApi): ChatFileShareManager {
        return ChatFileShareManager(apiService = api)
    }

    @Provides
    fun provideApiService(retrofit: Retrofit): ChatFileShareApi {
        return retrofit.create(ChatFileShareApi::class.java)
    }
}
