/*
 * Single-method callback that receives a PropertyInDetailActivity instance.
 */
package com.selrezo.app.activities;

public interface PropertyInDetailCallback {
    void injectPropertyInDetailActivity(final PropertyInDetailActivity activity);
}
