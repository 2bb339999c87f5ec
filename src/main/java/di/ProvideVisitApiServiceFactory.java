package di;

import callbacks2.VisitApiService;
import retrofit2.Retrofit;

/**
 * Factory for the VisitApiService binding: the service is created from the shared Retrofit.
 */
public final class ProvideVisitApiServiceFactory {
  private ProvideVisitApiServiceFactory() {
  }

  public static VisitApiService provideVisitApiService(Retrofit retrofit) {
    return app.di.NetworkModule.INSTANCE.provideVisitApi(retrofit);
  }
}
