// Stand-in for ANet's request: URL, method, headers, body and its statistics. The short method
// names are the ones the callers use.
package anet.channel.request;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import anet.channel.statist.RequestStatistic;

public class a_2 {
    private final String url;
    private final String method;
    private final Map<String, String> headers;
    private final byte[] body;
    public final RequestStatistic r;

    public a_2(String url, String method, Map<String, String> headers, byte[] body) {
        this(url, method, headers, body, new RequestStatistic(url, UUID.randomUUID().toString()));
    }

    private a_2(String url, String method, Map<String, String> headers, byte[] body, RequestStatistic r) {
        this.url = url;
        this.method = method == null ? "GET" : method;
        this.headers = headers == null ? new HashMap<String, String>() : headers;
        this.body = body;
        this.r = r;
    }

    /** A builder for a copy of this request; the copy keeps its statistics. */
    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        private final a_2 source;
        private final Map<String, String> headers;

        Builder(a_2 source) {
            this.source = source;
            this.headers = new HashMap<>(source.headers);
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public a_2 build() {
            return new a_2(source.url, source.method, headers, source.body, source.r);
        }
    }

    /** body, null when there is none */
    public byte[] d() {
        return body;
    }

    /** headers */
    public Map<String, String> g() {
        return headers;
    }

    /** URL, or null when the text is not a URL */
    public URL p() {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /** URL text */
    public String q() {
        return url;
    }

    /** HTTP method */
    public String k() {
        return method;
    }
}
