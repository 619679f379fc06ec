/*
 * Streams a file as an OkHttp request body and reports upload progress. writeTo copies the file
 * into the sink in reads of at most SEGMENT_SIZE bytes. After each read it flushes and passes the
 * running byte total to the listener, on whatever thread is writing the body.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

public class ProgressFileRequestBody extends RequestBody {

    private static final int SEGMENT_SIZE = 2048;
    @NonNull
    private final File file;
    @NonNull
    private final ProgressListener listener;
    private final String contentType;

    public ProgressFileRequestBody(@NonNull File file, String contentType, @NonNull final ProgressListener listener) {
        this.file = file;
        this.contentType = contentType;
        this.listener = listener;
    }

    @Override
    public long contentLength() {
        // File.length() returns 0 when the file does not exist.
        return file.length();
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {

        Source source = null;
        try {
            source = Okio.source(file);
            long total = 0;
            long read;
            // Example: if the reads return 2048, 2048 and 904 bytes, the listener receives 2048,
            // 4096 and 5000; the read returns -1 at end of file. Flushing before reporting means
            // each total counts bytes already pushed out of the sink's buffer.
            while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                total = total + read;
                sink.flush();
                this.listener.transferred(total);
            }
        } finally {
            // Runs even when a read or the listener throws, so the file source is closed.
            Util.closeQuietly(source);
        }
    }

    public interface ProgressListener {
        void transferred(long num);
    }
}
