package di;

import contactowner.PostContactOwnerApi;
import retrofit2.Retrofit;

/**
 * Factory for the PostContactOwnerApi binding: the service is created from the shared Retrofit.
 */
public final class ProvidePostContactOwnerApiFactory {
  private ProvidePostContactOwnerApiFactory() {
  }

  public static PostContactOwnerApi providePostContactOwnerApi(Retrofit retrofit) {
    return retrofit.create(PostContactOwnerApi.class);
  }
}
