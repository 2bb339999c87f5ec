/*
 * Returns the fully qualified ScheduleVisitViewModel class name as a fixed string.
 */
package com.selrezo.app;

public final class ScheduleVisitViewModelClassName {
  public static String getClassName() {
    return "com.selrezo.app.ScheduleVisitViewModel";
  }
}
