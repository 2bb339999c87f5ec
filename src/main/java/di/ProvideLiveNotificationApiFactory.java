package di;

import app.livenotification.remote.LiveNotificationApi;
import retrofit2.Retrofit;

/**
 * Factory for the LiveNotificationApi binding: the service is created from the shared Retrofit.
 */
public final class ProvideLiveNotificationApiFactory {
  private ProvideLiveNotificationApiFactory() {
  }

  public static LiveNotificationApi provideLiveNotificationApi(Retrofit retrofit) {
    return app.di.NetworkModule.INSTANCE.provideLiveNotificationApi(retrofit);
  }
}
