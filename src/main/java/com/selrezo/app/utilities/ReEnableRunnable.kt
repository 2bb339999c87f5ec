/*
 * When run, sets the given view back to enabled, for use after a delay.
 */
package com.selrezo.app.utilities

import android.view.View

internal class ReEnableRunnable(private val view: View) : Runnable {
    override fun run() {
        view.isEnabled = true
    }
}
