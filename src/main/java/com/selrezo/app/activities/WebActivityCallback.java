package com.selrezo.app.activities;

/**
 * Implementations receive the web activity once it is created.
 */
public interface WebActivityCallback {
    public void onWebActivityCreated(BaseHybridWebActivity activity);
}
