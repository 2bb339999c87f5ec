package di;

import tenantdetail.AskTenentDetailApi;
import retrofit2.Retrofit;

/**
 * Factory for the AskTenentDetailApi binding: the service is created from the shared Retrofit.
 */
public final class ProvideAskTenentDetailApiFactory {
  private ProvideAskTenentDetailApiFactory() {
  }

  public static AskTenentDetailApi provideAskTenentDetailApi(Retrofit retrofit) {
    return retrofit.create(AskTenentDetailApi.class);
  }
}
