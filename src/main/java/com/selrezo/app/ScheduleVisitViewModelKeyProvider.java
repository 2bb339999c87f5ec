package com.selrezo.app;

import checks.ProvisionChecks;
import javax.inject.Provider;

/**
 * Supplies the class name string as a key. get() returns the same value on every call.
 */
public final class ScheduleVisitViewModelKeyProvider implements Provider {
  public static String getKey() {
    return ProvisionChecks.checkNotNull(ScheduleVisitViewModelClassName.getClassName());
  }

  @Override
  public Object get() {
    return getKey();
  }
}
