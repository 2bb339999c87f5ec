/* Stand-in for LightCompressor (com.github.AbedElazizShe:LightCompressor), which no registry serves: only the
   members this app calls. No encoder here: the source video is copied to the destination unchanged. */
package com.abedelazizshe.lightcompressorlibrary

import android.content.Context
import android.net.Uri
import com.abedelazizshe.lightcompressorlibrary.config.Configuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileInputStream

object VideoCompressor {

    /**
     * Writes the video at [srcUri] (read through [context]) or [srcPath] to [destPath]; [listener] hears start,
     * progress and the result on the main thread.
     */
    fun start(
        context: Context?,
        srcUri: Uri?,
        srcPath: String?,
        destPath: String,
        streamableFile: String? = null,
        listener: CompressionListener,
        configureWith: Configuration = Configuration(),
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            listener.onStart()
            val error = withContext(Dispatchers.IO) {
                try {
                    val input = if (srcUri != null && context != null) context.contentResolver.openInputStream(srcUri)
                    else srcPath?.let { FileInputStream(it) }
                    if (input == null) return@withContext "The source file could not be opened"
                    val total = if (srcPath != null) File(srcPath).length() else input.available().toLong()
                    input.use { source ->
                        File(destPath).outputStream().use { out ->
                            val buffer = ByteArray(64 * 1024)
                            var done = 0L
                            while (true) {
                                val n = source.read(buffer)
                                if (n < 0) break
                                out.write(buffer, 0, n)
                                done += n
                                if (total > 0) listener.onProgress(100f * done / total)
                            }
                        }
                    }
                    if (streamableFile != null) File(destPath).copyTo(File(streamableFile), overwrite = true)
                    null
                } catch (e: Exception) {
                    e.message ?: e.toString()
                }
            }
            if (error == null) listener.onSuccess() else listener.onFailure(error)
        }
    }
}
