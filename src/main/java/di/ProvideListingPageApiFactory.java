package di;

import app.enums.InstantContactApi;
import retrofit2.Retrofit;

/**
 * Factory for the InstantContactApi binding: the service is created from the shared Retrofit.
 */
public final class ProvideListingPageApiFactory {
  private ProvideListingPageApiFactory() {
  }

  public static InstantContactApi provideListingPageApi(Retrofit retrofit) {
    return app.di.NetworkModule.INSTANCE.provideInstantContactApi(retrofit);
  }
}
