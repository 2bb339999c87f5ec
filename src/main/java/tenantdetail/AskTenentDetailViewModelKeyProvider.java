package tenantdetail;

import dagger.internal.Preconditions;

/**
 * The key of AskTenentDetailViewModel in the app component's view-model map: its fully qualified class name.
 */
public final class AskTenentDetailViewModelKeyProvider {
  public static String viewModelKey() {
    return Preconditions.checkNotNullFromProvides("com.selrezo.app.asktenentdetail.AskTenentDetailViewModel");
  }
}
