package com.selrezo.app.features.calling_card_compose;

import javax.inject.Provider;

import checks.ClassNameResolver;

/**
 * Supplies the CallerViewModel key. get() and viewModelKey() return the same string.
 */
public final class CallerViewModelKeyProvider implements Provider {
  @Override
  public String get() {
    return viewModelKey();
  }

  public static String viewModelKey() {
    return ClassNameResolver.resolve(CallerViewModelName.className());
  }
}
