package propertydetail;

import dagger.internal.Preconditions;

/**
 * The key of PropertyInDetailViewModel in the app component's view-model map: its fully qualified class name.
 */
public final class PropertyInDetailViewModelKeyProvider {
  public static String viewModelKey() {
    return Preconditions.checkNotNullFromProvides("com.selrezo.app.newnobroker.propertydetails.PropertyInDetailViewModel");
  }
}
