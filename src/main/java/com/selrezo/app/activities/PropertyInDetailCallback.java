package com.selrezo.app.activities;

public interface PropertyInDetailCallback {
    void onReady(final PropertyInDetailActivity activity);
}
