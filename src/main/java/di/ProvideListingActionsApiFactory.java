package di;

import listingactions.ListingActionsApi;
import retrofit2.Retrofit;

/**
 * Factory for the ListingActionsApi binding: the service is created from the shared Retrofit.
 */
public final class ProvideListingActionsApiFactory {
  private ProvideListingActionsApiFactory() {
  }

  public static ListingActionsApi provideListingActionsApi(Retrofit retrofit) {
    return retrofit.create(ListingActionsApi.class);
  }
}
