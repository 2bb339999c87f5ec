/*
 * Declares the one injection method the generated component offers for CallLogsActivity.
 */
package com.selrezo.app.features.call_logs_list.activities;

public interface CallLogsActivityInjector {
  void inject(CallLogsActivity callLogsActivity);
}
