/*
 * Offers that class-name string as a Provider: get() and getKey() return the same value after
 * Dagger's not-null check.
 */
package com.selrezo.app;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ScheduleVisitViewModelKeyProvider implements Provider {
  public static String getKey() {
    return Preconditions.checkNotNullFromProvides(ScheduleVisitViewModelClassName.getClassName());
  }

  @Override
  public Object get() {
    return getKey();
  }
}
