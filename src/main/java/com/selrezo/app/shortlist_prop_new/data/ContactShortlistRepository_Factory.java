/*
 * Builds ContactShortlistRepository instances for injection. get asks the API provider for an
 * instance and passes it to newInstance, so each get makes a new repository, and create wraps a
 * given provider in a new factory.
 */
package com.selrezo.app.shortlist_prop_new.data;

import api.ContactShortlistApi;

import javax.inject.Provider;

public final class ContactShortlistRepository_Factory implements Provider {
  private final Provider<ContactShortlistApi> contactShortlistApiProvider;

  public ContactShortlistRepository_Factory(Provider<ContactShortlistApi> contactShortlistApiProvider) {
    this.contactShortlistApiProvider = contactShortlistApiProvider;
  }

  @Override
  public ContactShortlistRepository get() {
    return newInstance(contactShortlistApiProvider.get());
  }

  public static ContactShortlistRepository_Factory create(
      Provider<ContactShortlistApi> contactShortlistApiProvider) {
    return new ContactShortlistRepository_Factory(contactShortlistApiProvider);
  }

  public static ContactShortlistRepository newInstance(ContactShortlistApi contactShortlistApi) {
    return new ContactShortlistRepository(contactShortlistApi);
  }
}
