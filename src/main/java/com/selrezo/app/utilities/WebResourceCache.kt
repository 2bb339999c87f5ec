/*
 * Looks up cached web resources in a JSON index file kept in the "nbCache" folder under the app's
 * external cache directory. findResourceByUrl reads and parses that index again on every call and
 * returns the first entry whose URL matches. Several members here only return fixed values or do
 * nothing.
 */
package com.selrezo.app.utilities

import android.net.Uri
import com.google.gson.Gson
import com.selrezo.app.AppController
import com.selrezo.app.models.NbWebResource
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.IOException
import java.io.Reader
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

object WebResourceCache {

    private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH)


    @JvmStatic
    fun findResourceByUrl(url: String?): NbWebResource? {
        try {
            return loadIndex().find { resource ->
                if (resource.mimeType.equals("text/html", ignoreCase = true)) {
                    val uri = Uri.parse(url)
                    resource.url.contains(uri.host + uri.path)
                } else {
                    url?.let { resource.url.contains(it) } ?: false
                }
            }
        } catch (e: Exception) {
            // Any exception during the lookup, including a JSON parse error raised by loadIndex,
            // ends in a null result.
            CrashLogger.logException(e)
        }
        return null
    }

    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun getCacheDirectory(): File {
        val file = File(AppController.getInstance().externalCacheDir, "nbCache")
        // mkdir creates only the last folder level, and failing to create it is reported as
        // FileNotFoundException.
        if (!file.exists() && !file.mkdir()) {
            throw FileNotFoundException()
        }
        return file
    }

    @JvmStatic
    fun logMessage(log: String) {

    }

    @JvmStatic
    fun isCacheEnabled() = true

    @JvmStatic
    fun isHybridV2Url(url: String) =
        url.contains("hybridV2=true", ignoreCase = true)

    @JvmStatic
    fun resetState() {
    }

    @JvmStatic
    fun recordTimestamp() {
        // Each call overwrites the shared app start time with the current time.
        AppController.appStartTime = System.currentTimeMillis();
    }

    private fun loadIndex(): List<NbWebResource> {
        try {
            val cacheDirectory: File = getCacheDirectory()
            val indexFile = File(cacheDirectory, "index")
            if (indexFile.exists()) {
                val stringBuilder = StringBuilder()

                val reader: Reader = FileReader(indexFile)
                var ch: Int
                // The file is read one character at a time until read returns -1 at the end of the
                // file.
                while (reader.read().also { ch = it } != -1) {
                    stringBuilder.append(ch.toChar())
                }
                reader.close()

                val type = WebResourceListType().type
                val gson: Gson = Gson()

                // Gson parse errors are not IOExceptions, so they pass through this catch up to
                // the caller.
                return gson.fromJson(stringBuilder.toString(), type)
            }
        } catch (e: IOException) {
            CrashLogger.logException(e)
        }
        // A missing index file, or a failed read, yields an empty list.
        return ArrayList<NbWebResource>()
    }

}
