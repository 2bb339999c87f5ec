package di;

import callbacks2.ContactApiService;
import retrofit2.Retrofit;

/**
 * Factory for the ContactApiService binding: the service is created from the shared Retrofit.
 */
public final class ProvideContactOwnerApiFactory {
  private ProvideContactOwnerApiFactory() {
  }

  public static ContactApiService provideContactOwnerApi(Retrofit retrofit) {
    return app.di.NetworkModule.INSTANCE.provideContactApi(retrofit);
  }
}
