package com.r2.diablo.arch.component.maso.core.network.net;

import android.net.Uri;

import com.r2.diablo.arch.component.maso.core.network.net.coder.Coder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A network request: its url (or scheme, host, port, path and query), method, headers, body, how
 * the body is compressed and encrypted, its timeouts and the callback of an asynchronous send.
 */
public class Request {

    private final String url;
    private final String scheme;
    private final String host;
    private final int port;
    private final List<String> pathSegments;
    private final Map<String, String> queryNamesAndValues;
    private final String method;
    private final Map<String, List<String>> headers;
    private byte[] body;
    private final Coder.CompressType compressType;
    private final Coder.CryptType[] cryptTypes;
    private final int connectTimeout;
    private final int readTimeout;
    private final ICallback callback;

    private Request(Builder builder) {
        url = builder.url;
        scheme = builder.scheme;
        host = builder.host;
        port = builder.port;
        pathSegments = builder.pathSegments;
        queryNamesAndValues = builder.queryNamesAndValues;
        method = builder.method;
        headers = Collections.unmodifiableMap(new LinkedHashMap<>(builder.headers));
        body = builder.body;
        compressType = builder.compressType;
        cryptTypes = builder.cryptTypes;
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        callback = builder.callback;
    }

    public String url() {
        return url;
    }

    public String scheme() {
        return scheme != null ? scheme : url == null ? null : Uri.parse(url).getScheme();
    }

    public String host() {
        return host != null ? host : url == null ? null : Uri.parse(url).getHost();
    }

    public int port() {
        return port;
    }

    public List<String> pathSegments() {
        return pathSegments;
    }

    public Map<String, String> queryNamesAndValues() {
        return queryNamesAndValues;
    }

    /** "GET" when none was set and there is no body, else "POST". */
    public String method() {
        if (method != null) {
            return method.toUpperCase();
        }
        return body == null ? "GET" : "POST";
    }

    public Map<String, List<String>> headers() {
        return headers;
    }

    public byte[] body() {
        return body;
    }

    /** Replaces the body, as encryption before sending does. */
    public void resetBody(byte[] body) {
        this.body = body;
    }

    public Coder.CompressType compressType() {
        return compressType;
    }

    public Coder.CryptType[] cryptTypes() {
        return cryptTypes;
    }

    public int connectTimeout() {
        return connectTimeout;
    }

    public int readTimeout() {
        return readTimeout;
    }

    public ICallback callback() {
        return callback;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        private String url;
        private String scheme;
        private String host;
        private int port = -1;
        private List<String> pathSegments;
        private Map<String, String> queryNamesAndValues;
        private String method;
        private Map<String, List<String>> headers = new LinkedHashMap<>();
        private byte[] body;
        private Coder.CompressType compressType = Coder.CompressType.NONE;
        private Coder.CryptType[] cryptTypes = new Coder.CryptType[0];
        private int connectTimeout = 10000;
        private int readTimeout = 10000;
        private ICallback callback;

        public Builder() {
        }

        private Builder(Request request) {
            url = request.url;
            scheme = request.scheme;
            host = request.host;
            port = request.port;
            pathSegments = request.pathSegments;
            queryNamesAndValues = request.queryNamesAndValues;
            method = request.method;
            headers = new LinkedHashMap<>(request.headers);
            body = request.body;
            compressType = request.compressType;
            cryptTypes = request.cryptTypes;
            connectTimeout = request.connectTimeout;
            readTimeout = request.readTimeout;
            callback = request.callback;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }






        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder addHeader(String name, String value) {
            List<String> values = headers.get(name);
            if (values == null) {
                values = new ArrayList<>();
                headers.put(name, values);
            }
            values.add(value);
            return this;
        }

        public Builder body(byte[] body) {
            this.body = body;
            return this;
        }

        public Builder compressType(Coder.CompressType compressType) {
            this.compressType = compressType;
            return this;
        }

        public Builder cryptTypes(Coder.CryptType... cryptTypes) {
            this.cryptTypes = cryptTypes == null ? new Coder.CryptType[0] : cryptTypes;
            return this;
        }

        public Builder connectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder readTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder callback(ICallback callback) {
            this.callback = callback;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
