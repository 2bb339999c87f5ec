package rewards;

import dagger.internal.Preconditions;

/**
 * The key of MyRewardViewModel in the app component's view-model map: its fully qualified class name.
 */
public final class MyRewardViewModelKeyProvider {
  public static String viewModelKey() {
    return Preconditions.checkNotNullFromProvides("com.selrezo.app.features.my_rewards.MyRewardViewModel");
  }
}
