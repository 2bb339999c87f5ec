package di;

import app.chat.ChatFileShareApi;
import app.chat.ChatFileShareManager;
import app.di.RepositoryModule;

/**
 * Factory for the chat file-share manager of an activity's module.
 */
public final class ProvideChatFileShareManagerFactory {
  private ProvideChatFileShareManagerFactory() {
  }

  public static ChatFileShareManager provideChatFileShareManager(RepositoryModule module, ChatFileShareApi api) {
    return module.provideRepository(api);
  }
}
