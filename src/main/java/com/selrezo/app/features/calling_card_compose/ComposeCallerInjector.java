/*
 * Declares the one injection method the generated component offers for ComposeCallerActivity.
 */
package com.selrezo.app.features.calling_card_compose;

public interface ComposeCallerInjector {
  void inject(ComposeCallerActivity composeCallerActivity);
}
