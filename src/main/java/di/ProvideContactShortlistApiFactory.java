package di;

import api.ContactShortlistApi;
import retrofit2.Retrofit;

/**
 * Factory for the ContactShortlistApi binding: the service is created from the shared Retrofit.
 */
public final class ProvideContactShortlistApiFactory {
  private ProvideContactShortlistApiFactory() {
  }

  public static ContactShortlistApi provideContactShortlistApi(Retrofit retrofit) {
    return retrofit.create(ContactShortlistApi.class);
  }
}
