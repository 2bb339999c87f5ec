package plans;

import dagger.internal.Preconditions;

/**
 * The key of PlanPageViewModel in the app component's view-model map: its fully qualified class name.
 */
public final class PlanPageViewModelKeyProvider {
  public static String viewModelKey() {
    return Preconditions.checkNotNullFromProvides("com.selrezo.app.newnobroker.planpages.PlanPageViewModel");
  }
}
