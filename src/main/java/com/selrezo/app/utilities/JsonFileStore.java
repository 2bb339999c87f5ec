/*
 * Persists one object of a fixed class as JSON in a single file under the app's private files
 * directory, with Gson handling both directions. The constructor fixes the file location. write
 * creates any missing directories and then replaces the file contents. read returns the parsed
 * object, or null when the file is absent or cannot be read or parsed; write reports no error to
 * its caller.
 */
package com.selrezo.app.utilities;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class JsonFileStore<T> {

    private Context context;
    private File file;
    private Class<T> type;
    private String directoryPath;
    private String fileName;
    private String directoryName;

    public JsonFileStore(Context mContext, String mFileName, Class<T> type, String directoryName) {
        this.context = mContext;
        this.fileName = mFileName;
        this.type = type;
        this.directoryPath = context.getFilesDir() + directoryName;
        // directoryName is joined to the files directory path as plain text, so it must begin with
        // "/" for the file to land inside that directory; "/cache" gives files/cache/<name>.
        this.file = new File(mContext.getFilesDir() + directoryName, mFileName);
        this.directoryName = directoryName;
    }

    // Creates every missing level of the "/"-separated path below the app's files directory
    private void ensureDirectories(Context context, String directoryName) {
        // A leading "/" yields an empty first segment, which names the files directory itself and
        // already exists; "/cache/user" splits into "", "cache" and "user", creating cache and
        // then cache/user.
        String[] dirNames = directoryName.split("/");
        String currentDir = "";
        for (String dirName : dirNames) {
            File mDirectory = new File(context.getFilesDir(), currentDir + dirName);
            if (!mDirectory.exists()) {
                mDirectory.mkdir();
                currentDir += dirName + "/";
            } else
                currentDir += dirName + "/";
        }
    }

    public T read() {
        if (file.exists()) {
            try (FileInputStream is = new FileInputStream(file)) {
                // available() is taken as the whole file size and one read call fills the buffer;
                // the bytes are decoded with the platform default charset.
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                is.close();
                String json = new String(buffer);
                Gson gson = new Gson();
                return gson.fromJson(json, type);
            } catch (Exception e) {
                // Any read or parse error is reported as null, the same as a missing file.
                return null;
            }
        } else {
            return null;
        }

    }

    public void write(T obj) {
        // Directories are created on every write, before the file is opened, because
        // FileOutputStream cannot create missing parent folders.
        ensureDirectories(context, directoryName);
        Gson gson = new Gson();
        String json = gson.toJson(obj);

        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            outputStreamWriter.write(json);
            // Closing the writer flushes its buffered text into the file; the underlying stream is
            // also closed by try-with-resources.
            outputStreamWriter.close();
        } catch (IOException io) {
        }

    }
}
