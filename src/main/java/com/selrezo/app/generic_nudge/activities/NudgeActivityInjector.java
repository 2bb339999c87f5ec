package com.selrezo.app.generic_nudge.activities;

/**
 * Members-injection entry point for {@link BaseNudgeActivity}.
 */
public interface NudgeActivityInjector {
    /**
     * Inject dependencies into the given {@link BaseNudgeActivity}.
     *
     * @param activity Activity instance to populate.
     */
    void inject(BaseNudgeActivity activity);
}
