package datastore

import android.content.Context
import java.io.File

/**
 * Returns the file for [fileName] inside the app's datastore directory.
 */
fun Context.getDataStoreFile(fileName: String): File =
    File(applicationContext.filesDir, "datastore/${fileName}")
