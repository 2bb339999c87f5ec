/*
 * Downloads a URL into a local file over an instrumented HttpURLConnection, copying the response
 * body in chunks, and reports the outcome as a boolean instead of throwing.
 */
package com.selrezo.app.models;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.selrezo.app.utilities.CrashLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class NBPdfFileDownloader {
    /**
     * Size of the copy buffer: 1024 * 1024 = 1,048,576 bytes per read.
     */
    private static final int  MEGABYTE = 1024 * 1024;

    /**
     * directory is opened as the output file itself, so it must be a file path. Opening a folder
     * ends in the FileNotFoundException branch. Returns true only when the whole body was written,
     * and false when the server answered an error or the download failed.
     */
    public static boolean downloadFile(String fileURL, File directory) {
        try {
            CrashLogger.logError("jdoe", "NBPdfFileDownloader  downloadFile" );
            URL url = new URL(fileURL);
            // Wrapping the connection with FirebasePerfUrlConnection lets Firebase Performance
            // Monitoring record this request.
            HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            urlConnection.connect();
            CrashLogger.logError("jdoe", "NBPdfFileDownloader  downloadFile 222" );
            // Both streams are closed by try-with-resources, and the finally block disconnects
            // whether the copy succeeds or throws, before control reaches return true or a catch.
            try (InputStream inputStream = urlConnection.getInputStream();
                 FileOutputStream fileOutputStream = new FileOutputStream(directory)) {
                urlConnection.getContentLength();
                CrashLogger.logError("jdoe", "NBPdfFileDownloader  downloadFile 3333" );
                byte[] buffer = new byte[MEGABYTE];
                int bufferLength;
                // read returns -1 at end of stream, which ends the loop; each pass writes only the
                // bufferLength bytes actually read, so a short final read writes no leftover bytes
                // from the previous pass.
                while ((bufferLength = inputStream.read(buffer)) > 0 ) {
                    fileOutputStream.write(buffer, 0, bufferLength);
                }
                fileOutputStream.close();
            } finally {
                urlConnection.disconnect();
            }
            return true;

        } catch (final FileNotFoundException e) {
            CrashLogger.logError("jdoe", "NBPdfFileDownloader  downloadFile 44" );                e.printStackTrace();
        } catch (final MalformedURLException e) {
            CrashLogger.logError("jdoe", "NBPdfFileDownloader  downloadFile 55" );                e.printStackTrace();
        } catch (final IOException e) {
            CrashLogger.logError("jdoe", "NBPdfFileDownloader  downloadFile  66v" );                e.printStackTrace();
        }
        return false;
    }
}
