package com.r2.diablo.arch.component.maso.core.http;

/**
 * The answer to a request: the request it answers, protocol, status code and message, headers and
 * body. The body can be read once; the rest is immutable.
 */
public final class HttpResponse2 {
    private final HttpRequest2 request;
    private final Protocol protocol;
    private final int code;
    private final String message;
    private final Headers headers;
    private final ResponseBody body;

    private HttpResponse2(Builder builder) {
        this.request = builder.request;
        this.protocol = builder.protocol;
        this.code = builder.code;
        this.message = builder.message;
        this.headers = builder.headers.build();
        this.body = builder.body;
    }

    public HttpRequest2 request() {
        return request;
    }

    public Protocol protocol() {
        return protocol;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public Headers headers() {
        return headers;
    }

    public ResponseBody body() {
        return body;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    public String toString() {
        return "Response{protocol=" + protocol + ", code=" + code + ", message=" + message
                + ", url=" + (request != null ? request.url() : null) + '}';
    }

    public static class Builder {
        private HttpRequest2 request;
        private Protocol protocol = Protocol.HTTP_1_1;
        private int code = -1;
        private String message;
        private Headers.Builder headers;
        private ResponseBody body;

        public Builder() {
            headers = new Headers.Builder();
        }

        private Builder(HttpResponse2 response) {
            this.request = response.request;
            this.protocol = response.protocol;
            this.code = response.code;
            this.message = response.message;
            this.headers = response.headers.newBuilder();
            this.body = response.body;
        }

        public Builder request(HttpRequest2 request) {
            this.request = request;
            return this;
        }

        public Builder protocol(Protocol protocol) {
            this.protocol = protocol;
            return this;
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.add(name, value);
            return this;
        }

        public Builder body(ResponseBody body) {
            this.body = body;
            return this;
        }

        public HttpResponse2 build() {
            if (request == null) {
                throw new IllegalStateException("request == null");
            }
            if (code < 0) {
                throw new IllegalStateException("code < 0: " + code);
            }
            return new HttpResponse2(this);
        }
    }
}
