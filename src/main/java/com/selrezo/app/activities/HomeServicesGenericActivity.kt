/*
 * Hosts a web page on top of CacheModeWebActivity, taking the page address from the launching
 * intent's "url" extra. It asks the user to confirm before leaving when this screen is the only
 * one in its task.
 */
package com.selrezo.app.activities

import android.os.Bundle
import androidx.appcompat.app.AlertDialog

class HomeServicesGenericActivity : CacheModeWebActivity() {

    private var url = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun shouldUseHardwareLayer(): Boolean {
        return true
    }

    override fun closeHybridScreen() {
        // If nothing sits below this screen in the task, finishing it would leave the app, so the
        // user confirms first.
        if (isTaskRoot) {
            showExitDialog()
        } else {
            finish()
        }
    }

    override fun getCurrentUrl(): String {
        // The extra is read again on each call. Without it, the last stored value is returned,
        // which starts out empty.
        if (intent != null && intent.hasExtra("url")) {
            url = intent.getStringExtra("url") ?: ""
        }
        return url
    }

    // Asks for confirmation before leaving when this is the last screen of the task
    private fun showExitDialog() {
        AlertDialog.Builder(this)
            .setMessage("Exit App?")
            .setPositiveButton("Exit") { _, _ -> finish() }
            .setNegativeButton(getString(2131951857)) { _, _ -> }
            .show()
    }

    companion object
}
