package com.selrezo.app.shortlist_prop_new;

import Je.e_2;

import javax.inject.Provider;

public final class ContactShortlistViewModelProvider implements Provider {
  public static String viewModelKey() {
    return e_2.d(ContactShortlistViewModelName
              .viewModelClassName());
  }

  @Override
  public String get() {
    return viewModelKey();
  }
}
