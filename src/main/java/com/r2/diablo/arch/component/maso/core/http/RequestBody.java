package com.r2.diablo.arch.component.maso.core.http;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import okhttp3.MediaType;

/**
 * The body a request sends: its media type, its length in bytes (-1 when unknown) and the bytes
 * themselves, written to the connection by {@link #writeTo(OutputStream)}.
 */
public abstract class RequestBody {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public abstract MediaType contentType();

    public long contentLength() throws IOException {
        return -1;
    }

    public abstract void writeTo(OutputStream sink) throws IOException;

    public static RequestBody create(MediaType contentType, byte[] content) {
        return create(contentType, content, 0, content.length);
    }

    public static RequestBody create(final MediaType contentType, final byte[] content,
                                     final int offset, final int byteCount) {
        if (content == null) {
            throw new NullPointerException("content == null");
        }
        if (offset < 0 || byteCount < 0 || offset + byteCount > content.length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return byteCount;
            }

            @Override
            public void writeTo(OutputStream sink) throws IOException {
                sink.write(content, offset, byteCount);
            }
        };
    }
}
