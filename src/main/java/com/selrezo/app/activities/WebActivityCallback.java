package com.selrezo.app.activities;

/**
 * Members-injection entry point for BaseHybridWebActivity.
 */
public interface WebActivityCallback {
    public void injectBaseHybridWebActivity(BaseHybridWebActivity activity);
}
