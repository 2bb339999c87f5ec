package livenotificationui;

import dagger.internal.Preconditions;

/**
 * The key of LiveNotificationViewModel in the app component's view-model map: its fully qualified class name.
 */
public final class LiveNotificationViewModelKeyProvider {
  public static String viewModelKey() {
    return Preconditions.checkNotNullFromProvides("com.selrezo.app.live_activity_notifications.LiveNotificationViewModel");
  }
}
