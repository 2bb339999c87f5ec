package com.selrezo.app.rent_sell_clone_compose;

import dagger.internal.Preconditions;

/**
 * The key of PelvaDorViewModel in the app component's view-model map: its fully qualified class name.
 */
public final class PelvaDorViewModelNameProvider {
  public static String getResolvedViewModelName() {
    return Preconditions.checkNotNullFromProvides("com.selrezo.app.rent_sell_clone_compose.PelvaDorViewModel");
  }
}
