package di;

import sell.api.SellApi;
import retrofit2.Retrofit;

/**
 * Factory for the SellApi binding: the service is created from the shared Retrofit.
 */
public final class ProvidePelvaDorFormApiFactory {
  private ProvidePelvaDorFormApiFactory() {
  }

  public static SellApi providePelvaDorFormApi(Retrofit retrofit) {
    return retrofit.create(SellApi.class);
  }
}
