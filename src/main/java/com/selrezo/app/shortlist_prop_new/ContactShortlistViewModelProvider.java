/*
 * Provides the contact shortlist view model's class name as a key, checked as non-null through
 * Dagger Preconditions; get only delegates to viewModelKey.
 */
package com.selrezo.app.shortlist_prop_new;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class ContactShortlistViewModelProvider implements Provider {
  public static String viewModelKey() {
    return Preconditions.checkNotNullFromProvides(ContactShortlistViewModelName
              .viewModelClassName());
  }

  @Override
  public String get() {
    return viewModelKey();
  }
}
