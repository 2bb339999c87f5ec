package com.selrezo.app;

import android.app.Activity;
import android.app.KeyguardManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowKeyguardManager;

/**
 * Host fix: Robolectric's KeyguardManager.requestDismissKeyguard calls the callback without a null check, while a
 * device takes a null callback (HybridVideoCallActivity, through AppUtilities.showOnLockScreen, passes null). With an
 * unlocked keyguard and no callback there is nothing to report, as on a device.
 */
@Implements(KeyguardManager.class)
public class ShadowKeyguardDismiss extends ShadowKeyguardManager {
    @Implementation
    @Override
    protected void requestDismissKeyguard(Activity activity, KeyguardManager.KeyguardDismissCallback callback) {
        if (callback == null && !isKeyguardLocked()) return;
        super.requestDismissKeyguard(activity, callback);
    }
}
