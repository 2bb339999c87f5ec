package di;

import rewards.RewardsApi;
import retrofit2.Retrofit;

/**
 * Factory for the RewardsApi binding: the service is created from the shared Retrofit.
 */
public final class ProvideRewardsApiFactory {
  private ProvideRewardsApiFactory() {
  }

  public static RewardsApi provideRewardsApi(Retrofit retrofit) {
    return retrofit.create(RewardsApi.class);
  }
}
