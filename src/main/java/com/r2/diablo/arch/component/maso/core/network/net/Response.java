/*
 * Response carries a finished request's status code, multi-valued headers, body stream, an
 * optional decompression Coder and crypt types. Builder collects these fields, and the private
 * constructor copies them into final fields. newBuilder seeds a Builder from an existing response.
 * bytes() drains the stream once, decodes it with the coder and caches the result. string() builds
 * on bytes() and caches too, so reading inputStream() directly beforehand would leave bytes() with
 * an already consumed stream.
 */
package com.r2.diablo.arch.component.maso.core.network.net;

import com.r2.diablo.arch.component.maso.core.network.net.coder.Coder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Response {
    private final int code;
    private final Map<String, List<String>> headers;
    private final InputStream inputStream;
    private final Coder compressCoder;
    private final Coder.CryptType[] cryptTypes;

    private byte[] bytes;

    private String string;

    /**
     * Later calls return the cached array, so the stream is read at most once. A missing stream
     * gives null.
     */
    public byte[] bytes() throws IOException {
        if (bytes != null) {
            return bytes;
        }
        InputStream inputStream = inputStream();
        if (inputStream == null) {
            return null;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int readLen = -1;
        // Copies in chunks until read returns -1 at end of stream. For example, a 20000-byte body
        // arrives as reads of 8192, 8192 and 3616 bytes.
        while ((readLen = inputStream.read(buffer, 0, buffer.length)) != -1) {
            outputStream.write(buffer, 0, readLen);
        }
        outputStream.flush();
        bytes = outputStream.toByteArray();

        Coder.CryptType[] cryptTypes = cryptTypes();
        if (cryptTypes != null) {
            // no crypt type changes the data here
            for (Coder.CryptType type : cryptTypes) {
                type.ordinal();
            }
        }

        Coder coder = compressCoder();
        // The cached field is overwritten with the decoded result, so repeat calls return decoded
        // data without decoding again.
        if (coder != null) {
            bytes = coder.decode(bytes);
        }

        return bytes;
    }

    public int code() {
        return code;
    }

    public Coder compressCoder() {
        return compressCoder;
    }

    public Coder.CryptType[] cryptTypes() {
        return cryptTypes;
    }

    public List<String> getHeader(String key) {
        if (headers == null) {
            return null;
        }
        return headers.get(key);
    }

    public Map<String, List<String>> headers() {
        return headers;
    }

    public InputStream inputStream() {
        return inputStream;
    }

    /**
     * Any 2xx code counts as success. The Builder's default code of -1 gives false.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public Response.Builder newBuilder() {
        return new Response.Builder(this);
    }

    public String string() throws IOException {
        if (string != null) {
            return string;
        }
        byte[] bytes = bytes();
        if (bytes == null) {
            return null;
        }
        // Decodes with the platform default charset.
        string = new String(bytes);
        return string;
    }

    private Response(Response.Builder builder) {
        this.code = builder.code;
        this.headers = builder.headers;
        this.inputStream = builder.inputStream;
        this.compressCoder = builder.compressCoder;
        this.cryptTypes = builder.cryptTypes;
    }

    public static class Builder {
        /**
         * A value of -1 marks a code that was never set.
         */
        private int code = -1;
        private Map<String, List<String>> headers;
        private InputStream inputStream;
        private Coder compressCoder;
        private Coder.CryptType[] cryptTypes;

        public Builder() {

        }

        public Response.Builder addHeader(String key, String value) {
            if (this.headers == null) {
                this.headers = new HashMap<String, List<String>>();
            }
            List<String> values = this.headers.get(key);
            // The first value for a key gets a new list. Later values reuse the stored list, so
            // repeated values for one key accumulate in insertion order.
            if (values == null) {
                values = new ArrayList<String>();
            }
            values.add(value);
            this.headers.put(key, values);

            return this;
        }

        public Response build() {
            return new Response(this);
        }

        public Response.Builder code(int code) {
            this.code = code;
            return this;
        }

        public Response.Builder compressCoder(Coder coder) {
            this.compressCoder = coder;
            return this;
        }

        public Response.Builder cryptTypes(Coder.CryptType[] cryptTypes) {
            this.cryptTypes = cryptTypes;
            return this;
        }

        public Response.Builder inputStream(InputStream inputStream) {
            this.inputStream = inputStream;
            return this;
        }

        /**
         * The headers map and stream are shared by reference, so addHeader on this builder also
         * changes the source response's map, and both responses read from the same stream.
         */
        public Builder(Response response) {
            this.code = response.code;
            this.headers = response.headers;
            this.inputStream = response.inputStream;
            this.compressCoder = response.compressCoder;
            this.cryptTypes = response.cryptTypes;
        }
    }
}
