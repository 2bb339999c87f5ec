/*
 * Opens a video call web page on top of AdobeHybridWebActivity. It stops the ringtone, removes the
 * matching call notification, shows the screen over the lock screen and records a page-open event.
 * Before the page loads, camera and microphone permission are checked. If either is missing, a
 * request is made, and loading resumes in the permission callback. A companion flag reports
 * whether an instance is between onCreate and onDestroy.
 */
package com.selrezo.app.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.notifications.NBFirebaseMessagingService
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.RingtonePlayer
import kotlin.jvm.JvmStatic

class HybridVideoCallActivity : AdobeHybridWebActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set right after base creation so other code can tell a call screen is open.
        isActive = true
        RingtonePlayer.stopRingtone2()
        // Without the extra, the service's stored call id is used. If the intent has no extras at
        // all, 0 is used.
        val notifId = intent.extras?.getInt("notification_id",
            NBFirebaseMessagingService.videoCallNotificationId)
            ?: 0
        NBFirebaseMessagingService.cancelNotificationByTag(
            this,
            "VIDEO_CONF_PUSH",
            notifId
        )
        AppUtilities.showOnLockScreen(this)
        AppUtilities2.getInstance().trackEvent(
            GoogleAnalyticsEventCategory.EC_HYBRID_VIDEO_CALL,
            "PageOpen"
        )
    }

    override fun onDestroy() {
        // The mode is switched back before the base teardown, and the flag is cleared only after
        // it.
        setMode("normal")
        super.onDestroy()
        isActive = false
    }

    override fun shouldUseHardwareLayer(): Boolean {
        return true
    }

    override fun getCurrentUrl(): String {
        val extras = intent.extras
        // A launch without "url" closes the screen. The empty string is still returned to the
        // caller, because finish does not stop the current call.
        return if (extras != null && extras.containsKey("url")) {
            extras.getString("url", "")
        } else {
            finish()
            ""
        }
    }

    // The call page needs camera and microphone; ask for them before loading it
    override fun loadPageUrl(url: String?) {
        // 0 is PackageManager.PERMISSION_GRANTED, so both permissions must already be held to load
        // at once.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) == 0 && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.RECORD_AUDIO
            ) == 0
        ) {
            super.loadPageUrl(url)
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
                1001
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // This calls the base loader directly, skipping this class's check, so a denial does not
        // trigger another permission request.
        if (requestCode == 1001) {
            for (result in grantResults) {
            }
            super.loadPageUrl(getCurrentUrl())
        }
    }

    companion object {
        /**
         * The setter is private, so other classes can read the flag but only this activity's
         * lifecycle changes it.
         */
        var isActive = false
            private set

        @JvmStatic
        fun start(activity: Activity, url: String) {
            activity.startActivity(
                Intent(activity, HybridVideoCallActivity::class.java).putExtra("url", url)
            )
        }
    }
}
