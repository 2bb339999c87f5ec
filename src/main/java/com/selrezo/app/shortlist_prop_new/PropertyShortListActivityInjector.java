/*
 * Component interface that injects members into a PropertyShortListNewActivity instance.
 */
package com.selrezo.app.shortlist_prop_new;

public interface PropertyShortListActivityInjector {
  void injectActivity(PropertyShortListNewActivity activity);
}
