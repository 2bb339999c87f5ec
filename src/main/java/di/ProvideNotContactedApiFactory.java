package di;

import app.calllogs.NotContactedApi;
import retrofit2.Retrofit;

/**
 * Factory for the NotContactedApi binding: the service is created from the shared Retrofit.
 */
public final class ProvideNotContactedApiFactory {
  private ProvideNotContactedApiFactory() {
  }

  public static NotContactedApi provideNotContactedApi(Retrofit retrofit) {
    return app.di.NetworkModule.INSTANCE.provideNotContactedApi(retrofit);
  }
}
