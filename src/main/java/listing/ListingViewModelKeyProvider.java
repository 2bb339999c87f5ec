package listing;

import dagger.internal.Preconditions;

/**
 * The key of ListingViewModel in the app component's view-model map: its fully qualified class name.
 */
public final class ListingViewModelKeyProvider {
  public static String viewModelKey() {
    return Preconditions.checkNotNullFromProvides("com.selrezo.app.features.listingPage.ListingViewModel");
  }
}
