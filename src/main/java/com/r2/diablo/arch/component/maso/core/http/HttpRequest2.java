package com.r2.diablo.arch.component.maso.core.http;

/**
 * A request: URL, method, headers and optional body. Immutable; change a copy through
 * {@link #newBuilder()}.
 */
public final class HttpRequest2 {
    private final HttpUrl url;
    private final String method;
    private final Headers headers;
    private final RequestBody body;

    private HttpRequest2(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = builder.headers.build();
        this.body = builder.body;
    }

    public HttpUrl url() {
        return url;
    }

    public String method() {
        return method;
    }

    public Headers headers() {
        return headers;
    }

    public String header(String name) {
        return headers.get(name);
    }

    public RequestBody body() {
        return body;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    public String toString() {
        return "Request{method=" + method + ", url=" + url + '}';
    }

    public static class Builder {
        private HttpUrl url;
        private String method;
        private Headers.Builder headers;
        private RequestBody body;

        public Builder() {
            this.method = "GET";
            this.headers = new Headers.Builder();
        }

        private Builder(HttpRequest2 request) {
            this.url = request.url;
            this.method = request.method;
            this.body = request.body;
            this.headers = request.headers.newBuilder();
        }

        public Builder url(HttpUrl url) {
            if (url == null) {
                throw new NullPointerException("url == null");
            }
            this.url = url;
            return this;
        }

        /** Sets the URL from text; "ws:" and "wss:" are not accepted. */
        public Builder url(String url) {
            if (url == null) {
                throw new NullPointerException("url == null");
            }
            HttpUrl parsed = HttpUrl.parse(url);
            if (parsed == null) {
                throw new IllegalArgumentException("unexpected url: " + url);
            }
            return url(parsed);
        }

        /** Sets the only header of the name, replacing those already there. */
        public Builder header(String name, String value) {
            headers.set(name, value);
            return this;
        }

        /** Adds a header, keeping those already there under the name. */
        public Builder addHeader(String name, String value) {
            headers.add(name, value);
            return this;
        }

        public Builder post(RequestBody body) {
            return method("POST", body);
        }

        /**
         * Sets the method; POST and PUT need a body, GET and HEAD must not have one.
         */
        public Builder method(String method, RequestBody body) {
            if (method == null || method.isEmpty()) {
                throw new IllegalArgumentException("method == null || method.length() == 0");
            }
            String upper = method.toUpperCase();
            if (body != null && (upper.equals("GET") || upper.equals("HEAD"))) {
                throw new IllegalArgumentException("method " + method + " must not have a request body.");
            }
            if (body == null && (upper.equals("POST") || upper.equals("PUT") || upper.equals("PATCH"))) {
                throw new IllegalArgumentException("method " + method + " must have a request body.");
            }
            this.method = upper;
            this.body = body;
            return this;
        }

        public HttpRequest2 build() {
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new HttpRequest2(this);
        }
    }
}
