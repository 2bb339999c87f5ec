/*
 * Extends an Apache MultipartEntity so that, while the entity is written, every byte passing
 * through is counted. The running total is reported to a ProgressListener after each write.
 */
package com.selrezo.app.utilities;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

public class ProgressMultipartEntity extends MultipartEntity {
    private final ProgressListener listener;

    public ProgressMultipartEntity(final ProgressListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        // Each writeTo call wraps the stream in a new counter starting at zero, so progress starts
        // over if the entity is written again.
        super.writeTo(new CountingOutputStream(outstream, this.listener));
    }

    public static interface ProgressListener {
        void onProgress(long value);
    }

    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        /**
         * Cumulative count of bytes forwarded so far, not the size of the last chunk.
         */
        private long bytesWritten;

        public CountingOutputStream(final OutputStream out,
                                    final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.bytesWritten = 0;
        }

        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException {
            // Forwards the whole chunk in one call instead of FilterOutputStream's default
            // byte-by-byte loop through write(int). The total is reported after each chunk; for
            // example, chunks of 4096 and 1000 bytes report 4096 and then 5096.
            out.write(buffer, offset, length);
            this.bytesWritten += length;
            this.listener.onProgress(this.bytesWritten);
        }

        @Override
        public void write(int oneByte) throws IOException {
            out.write(oneByte);
            this.bytesWritten++;
            this.listener.onProgress(this.bytesWritten);
        }

    }
}
