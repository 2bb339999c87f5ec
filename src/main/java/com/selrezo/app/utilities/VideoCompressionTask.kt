/*
 * Copies the selected video to a file to measure its size, creates an output file, and starts
 * compression into it. Settings come from AppUtilities.videoCompressionQuality, each falling back
 * to a fixed default when it is null. Results arrive asynchronously through
 * VideoCompressionListener; any exception thrown during preparation is logged and the task ends.
 */
package com.selrezo.app.utilities

import android.net.Uri
import com.selrezo.app.activities.BaseHybridWebActivity
import com.abedelazizshe.lightcompressorlibrary.VideoCompressor
import com.abedelazizshe.lightcompressorlibrary.config.Configuration
import fileutils.FileSizeUtil

class VideoCompressionTask(private val activity: BaseHybridWebActivity, private val uri: Uri?) {

    fun run() {
        try {

            val copiedFile = AppUtilities.copyVideoToFile(activity, uri, "video/mp4")
            val outputFile = AppUtilities.createMoviesTempFileInFolder("NbCompressedVideos", "compressedVideo")

            val originalSizeMb = FileSizeUtil.getFileSizeMb(copiedFile)

            // Without an output file there is nowhere to write, so compression is not started and
            // no progress is shown.
            if (!outputFile.exists()) return

            // The streamable output path is left at its default value
            VideoCompressor.start(
                activity, uri, null, outputFile.path,
                listener = VideoCompressionListener(activity, originalSizeMb, outputFile),
                configureWith = Configuration(
                    AppUtilities.mapQualityIndex(AppUtilities.videoCompressionQuality?.videoQuality ?: 2),
                    AppUtilities.videoCompressionQuality?.frameRate ?: 30,
                    false,
                    AppUtilities.videoCompressionQuality?.videoBitrate ?: 3500000
                ))

        } catch (exception: Exception) {
            CrashLogger.logException(exception)
            exception.printStackTrace()
        }
    }
}
