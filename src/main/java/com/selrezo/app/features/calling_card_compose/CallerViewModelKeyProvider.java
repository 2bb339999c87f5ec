/*
 * Supplies the caller view model's fully qualified class name as a string, through either get or
 * the static viewModelKey.
 */
package com.selrezo.app.features.calling_card_compose;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class CallerViewModelKeyProvider implements Provider {
  @Override
  public String get() {
    return viewModelKey();
  }

  public static String viewModelKey() {
    return Preconditions.checkNotNullFromProvides(CallerViewModelName.className());
  }
}
