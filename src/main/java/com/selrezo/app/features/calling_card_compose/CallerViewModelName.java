package com.selrezo.app.features.calling_card_compose;

public final class CallerViewModelName {
  /**
   * This fully qualified name is what CallerViewModelKeyProvider passes to Preconditions.checkNotNullFromProvides.
   */
  public static String className() {
    return "com.selrezo.app.features.calling_card_compose.CallerViewModel";
  }
}
