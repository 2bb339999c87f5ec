package di;

import app.binding.views.PlansApi;
import retrofit2.Retrofit;

/**
 * Factory for the PlansApi binding: the service is created from the shared Retrofit.
 */
public final class ProvidePlansApiFactory {
  private ProvidePlansApiFactory() {
  }

  public static PlansApi providePlansApi(Retrofit retrofit) {
    return app.di.NetworkModule.INSTANCE.providePlansApi(retrofit);
  }
}
