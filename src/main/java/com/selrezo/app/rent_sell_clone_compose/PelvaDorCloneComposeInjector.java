package com.selrezo.app.rent_sell_clone_compose;

/**
 * generatedComponent() is cast to this so it can inject PelvaDorCloneComposeActivity.
 */
public interface PelvaDorCloneComposeInjector {
  void inject(PelvaDorCloneComposeActivity pelvaDorCloneComposeActivity);
}
