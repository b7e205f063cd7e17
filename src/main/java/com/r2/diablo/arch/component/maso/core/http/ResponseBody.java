package com.r2.diablo.arch.component.maso.core.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import okhttp3.MediaType;

/**
 * The body of an answer, read once from the connection: as a stream, as bytes or as text. Close it
 * (reading it whole with bytes() or string() also closes it).
 */
public abstract class ResponseBody implements Closeable {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public abstract MediaType contentType();

    /** Length in bytes, -1 when unknown. */
    public abstract long contentLength();

    public abstract InputStream byteStream();

    /**
     * Reads the whole body and closes it.
     *
     * @throws IOException when the length announced differs from what was read
     */
    public final byte[] bytes() throws IOException {
        long contentLength = contentLength();
        if (contentLength > Integer.MAX_VALUE) {
            throw new IOException("Cannot buffer entire body for content length: " + contentLength);
        }
        InputStream source = byteStream();
        byte[] bytes;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream(contentLength > 0 ? (int) contentLength : 1024);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = source.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            bytes = out.toByteArray();
        } finally {
            closeQuietly(source);
        }
        if (contentLength != -1 && contentLength != bytes.length) {
            throw new IOException("Content-Length and stream length disagree");
        }
        return bytes;
    }

    @Override
    public void close() {
        closeQuietly(byteStream());
    }

    public static ResponseBody create(final MediaType contentType, final byte[] content) {
        return create(contentType, content.length, new ByteArrayInputStream(content));
    }

    public static ResponseBody create(final MediaType contentType, final long contentLength,
                                      final InputStream content) {
        if (content == null) {
            throw new NullPointerException("content == null");
        }
        return new ResponseBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return contentLength;
            }

            @Override
            public InputStream byteStream() {
                return content;
            }
        };
    }

    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }
}
