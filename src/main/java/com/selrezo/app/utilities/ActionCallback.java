/*
 * Declares a listener with two no-argument methods; callers invoke onConfirm or onCancel.
 */
package com.selrezo.app.utilities;

public interface ActionCallback {
    void onConfirm();

    void onCancel();
}
