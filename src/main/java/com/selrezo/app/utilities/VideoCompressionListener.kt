/*
 * Connects a video compression run to the hosting web activity. Progress is shown with the
 * original size on start and hidden on success or failure, and only success passes the compressed
 * file's Uri to onFileChosen.
 */
package com.selrezo.app.utilities

import android.net.Uri
import com.selrezo.app.activities.BaseHybridWebActivity
import com.abedelazizshe.lightcompressorlibrary.CompressionListener
import java.io.File

class VideoCompressionListener(
    private val activity: BaseHybridWebActivity,
    private val originalSizeMb: Double?,
    private val outputFile: File
) : CompressionListener {

    override fun onStart() {
        activity.showProgress(true, originalSizeMb)
    }

    override fun onSuccess() {
        activity.showProgress(false, 0.0)
        activity.onFileChosen(Uri.fromFile(outputFile))
    }

    override fun onFailure(failureMessage: String) {
        activity.showProgress(false, 0.0)
    }

    override fun onProgress(percent: Float) {
    }

    override fun onCancelled() {
    }
}
