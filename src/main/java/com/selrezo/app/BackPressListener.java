package com.selrezo.app;

/**
 * A listing screen that the leave-reason sheet hands the back press on to once the sheet closes.
 */
public interface BackPressListener {

    void onLeaveIntentConfirmed();
}
