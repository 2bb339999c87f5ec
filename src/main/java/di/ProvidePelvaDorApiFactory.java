package di;

import rentsellapi.PelvaDorApi;
import retrofit2.Retrofit;

/**
 * Factory for the PelvaDorApi binding: the service is created from the shared Retrofit.
 */
public final class ProvidePelvaDorApiFactory {
  private ProvidePelvaDorApiFactory() {
  }

  public static PelvaDorApi providePelvaDorApi(Retrofit retrofit) {
    return retrofit.create(PelvaDorApi.class);
  }
}
