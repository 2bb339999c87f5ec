/*
 * Supplies the fully qualified name of ContactShortlistViewModel, joined from two string literals.
 */
package com.selrezo.app.shortlist_prop_new;

public final class ContactShortlistViewModelName {
  public static String viewModelClassName() {
    return "com.selrezo.app.shortlist_prop_new."
        + "ContactShortlistViewModel";
  }
}
