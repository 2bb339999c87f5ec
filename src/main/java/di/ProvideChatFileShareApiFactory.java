package di;

import app.chat.ChatFileShareApi;
import app.di.RepositoryModule;
import retrofit2.Retrofit;

/**
 * Factory for the chat file-share service of an activity's module.
 */
public final class ProvideChatFileShareApiFactory {
  private ProvideChatFileShareApiFactory() {
  }

  public static ChatFileShareApi provideChatFileShareApi(RepositoryModule module, Retrofit retrofit) {
    return module.provideApiService(retrofit);
  }
}
