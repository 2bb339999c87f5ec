package nudge;

import dagger.internal.Preconditions;

/**
 * The key of ParentViewModel in the app component's view-model map: its fully qualified class name.
 */
public final class ParentViewModelKeyProvider {
  public static String viewModelKey() {
    return Preconditions.checkNotNullFromProvides("com.selrezo.app.generic_nudge.parent.ParentViewModel");
  }
}
