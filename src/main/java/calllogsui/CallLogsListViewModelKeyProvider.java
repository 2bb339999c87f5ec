package calllogsui;

import dagger.internal.Preconditions;

/**
 * The key of CallLogsListViewModel in the app component's view-model map: its fully qualified class name.
 */
public final class CallLogsListViewModelKeyProvider {
  public static String viewModelKey() {
    return Preconditions.checkNotNullFromProvides("com.selrezo.app.features.call_logs_list.CallLogsListViewModel");
  }
}
