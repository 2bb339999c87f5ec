package di;

import calling.api.CallingCardApi;
import retrofit2.Retrofit;

/**
 * Factory for the CallingCardApi binding: the service is created from the shared Retrofit.
 */
public final class ProvideCallingCardApiFactory {
  private ProvideCallingCardApiFactory() {
  }

  public static CallingCardApi provideCallingCardApi(Retrofit retrofit) {
    return app.di.CallerNetworkModule.INSTANCE.provideCallingCardApi(retrofit);
  }
}
