package di;

import com.selrezo.app.features.listingPage.ListingApiService;
import retrofit2.Retrofit;

/**
 * Factory for the ListingApiService binding: the service is created from the shared Retrofit.
 */
public final class ProvideListingApiServiceFactory {
  private ProvideListingApiServiceFactory() {
  }

  public static ListingApiService provideListingApiService(Retrofit retrofit) {
    return app.di.NetworkModule.INSTANCE.provideListingApi(retrofit);
  }
}
