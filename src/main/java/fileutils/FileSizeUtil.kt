package fileutils

import java.io.File

object FileSizeUtil {

    /** Size of [file] in megabytes (1 MB = 1024 × 1024 bytes), or null when there is no such file. */
    fun getFileSizeMb(file: File?): Double? =
        if (file == null || !file.exists()) null else file.length() / (1024.0 * 1024.0)
}
