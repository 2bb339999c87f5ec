package postcontactui;

import dagger.internal.Preconditions;

/**
 * The key of PostContactOwnerViewModel in the app component's view-model map: its fully qualified class name.
 */
public final class PostContactOwnerViewModelKeyProvider {
  public static String viewModelKey() {
    return Preconditions.checkNotNullFromProvides("com.selrezo.app.postcontactowner.PostContactOwnerViewModel");
  }
}
