/*
 * Component interface that injects members into a ContactShortlistFragment instance.
 */
package com.selrezo.app.shortlist_prop_new;

public interface PropertyShortListFragmentInjector {
  void injectFragment(ContactShortlistFragment fragment);
}
