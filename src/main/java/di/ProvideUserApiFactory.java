package di;

import user.UserApi;
import retrofit2.Retrofit;

/**
 * Factory for the UserApi binding: the service is created from the shared Retrofit.
 */
public final class ProvideUserApiFactory {
  private ProvideUserApiFactory() {
  }

  public static UserApi provideUserApi(Retrofit retrofit) {
    return retrofit.create(UserApi.class);
  }
}
