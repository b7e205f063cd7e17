package com.r2.diablo.arch.component.maso.core.http;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An http or https URL: scheme, host, port, path segments and query, kept encoded. Immutable;
 * change a copy through {@link #newBuilder()}.
 */
public final class HttpUrl {
    private final String scheme;
    private final String host;
    private final int port;
    private final List<String> encodedPathSegments;
    private final String encodedQuery;
    private final String encodedFragment;
    private final String url;

    private HttpUrl(Builder builder) {
        this.scheme = builder.scheme;
        this.host = builder.host;
        this.port = builder.effectivePort();
        this.encodedPathSegments = Collections.unmodifiableList(new ArrayList<>(builder.encodedPathSegments));
        this.encodedQuery = builder.encodedQuery;
        this.encodedFragment = builder.encodedFragment;
        this.url = builder.toString();
    }

    /** Returns the URL of the text, or null when it is not a well-formed http or https URL. */
    public static HttpUrl parse(String url) {
        if (url == null) {
            return null;
        }
        try {
            URI uri = new URI(url.trim());
            String scheme = uri.getScheme();
            if (scheme == null || uri.getHost() == null) {
                return null;
            }
            scheme = scheme.toLowerCase();
            if (!scheme.equals("http") && !scheme.equals("https")) {
                return null;
            }
            Builder builder = new Builder().scheme(scheme).host(uri.getHost());
            if (uri.getPort() != -1) {
                builder.port(uri.getPort());
            }
            String path = uri.getRawPath();
            builder.encodedPathSegments.clear();
            if (path == null || path.isEmpty()) {
                builder.encodedPathSegments.add("");
            } else {
                String[] segments = path.substring(path.startsWith("/") ? 1 : 0).split("/", -1);
                Collections.addAll(builder.encodedPathSegments, segments);
            }
            builder.encodedQuery = uri.getRawQuery();
            builder.encodedFragment = uri.getRawFragment();
            return builder.build();
        } catch (URISyntaxException | IllegalArgumentException e) {
            return null;
        }
    }

    public String scheme() {
        return scheme;
    }

    public boolean isHttps() {
        return "https".equals(scheme);
    }

    public String host() {
        return host;
    }

    public int port() {
        return port;
    }

    public static int defaultPort(String scheme) {
        if ("http".equals(scheme)) {
            return 80;
        } else if ("https".equals(scheme)) {
            return 443;
        }
        return -1;
    }

    /** Returns the URL the link leads to from this one, or null when it is not a valid URL. */
    public HttpUrl resolve(String link) {
        try {
            return parse(new URI(url).resolve(link).toString());
        } catch (URISyntaxException | IllegalArgumentException e) {
            return null;
        }
    }

    public URL url() {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }

    public String urlString() {
        return url;
    }

    public Builder newBuilder() {
        Builder result = new Builder();
        result.scheme = scheme;
        result.host = host;
        result.port = port == defaultPort(scheme) ? -1 : port;
        result.encodedPathSegments.clear();
        result.encodedPathSegments.addAll(encodedPathSegments);
        result.encodedQuery = encodedQuery;
        result.encodedFragment = encodedFragment;
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HttpUrl && ((HttpUrl) o).url.equals(url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }

    @Override
    public String toString() {
        return url;
    }

    static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    public static final class Builder {
        String scheme;
        String host;
        int port = -1;
        final List<String> encodedPathSegments = new ArrayList<>();
        String encodedQuery;
        String encodedFragment;

        public Builder() {
            encodedPathSegments.add("");
        }

        /** "http" or "https", case-insensitive. */
        public Builder scheme(String scheme) {
            if (scheme == null) {
                throw new NullPointerException("scheme == null");
            }
            String lower = scheme.toLowerCase();
            if (!lower.equals("http") && !lower.equals("https")) {
                throw new IllegalArgumentException("unexpected scheme: " + scheme);
            }
            this.scheme = lower;
            return this;
        }

        public Builder host(String host) {
            if (host == null || host.isEmpty()) {
                throw new IllegalArgumentException("unexpected host: " + host);
            }
            this.host = host;
            return this;
        }

        public Builder port(int port) {
            if (port <= 0 || port > 65535) {
                throw new IllegalArgumentException("unexpected port: " + port);
            }
            this.port = port;
            return this;
        }

        int effectivePort() {
            return port != -1 ? port : defaultPort(scheme);
        }

        /** Appends a segment, encoding it; e.g. "a b" becomes "/a%20b". */
        public Builder addPathSegment(String pathSegment) {
            if (pathSegment == null) {
                throw new NullPointerException("pathSegment == null");
            }
            String encoded = encode(pathSegment);
            int last = encodedPathSegments.size() - 1;
            if (encodedPathSegments.get(last).isEmpty()) {
                encodedPathSegments.set(last, encoded);
            } else {
                encodedPathSegments.add(encoded);
            }
            return this;
        }

        /** Appends name=value to the query, encoding both; a null value adds just the name. */
        public Builder addQueryParameter(String name, String value) {
            if (name == null) {
                throw new NullPointerException("name == null");
            }
            String pair = value == null ? encode(name) : encode(name) + "=" + encode(value);
            encodedQuery = encodedQuery == null || encodedQuery.isEmpty() ? pair : encodedQuery + "&" + pair;
            return this;
        }

        public HttpUrl build() {
            if (scheme == null) {
                throw new IllegalStateException("scheme == null");
            }
            if (host == null) {
                throw new IllegalStateException("host == null");
            }
            return new HttpUrl(this);
        }

        @Override
        public String toString() {
            StringBuilder result = new StringBuilder();
            result.append(scheme).append("://");
            if (host.indexOf(':') != -1) {
                result.append('[').append(host).append(']');
            } else {
                result.append(host);
            }
            int effectivePort = effectivePort();
            if (effectivePort != defaultPort(scheme)) {
                result.append(':').append(effectivePort);
            }
            for (String segment : encodedPathSegments) {
                result.append('/').append(segment);
            }
            if (encodedQuery != null) {
                result.append('?').append(encodedQuery);
            }
            if (encodedFragment != null) {
                result.append('#').append(encodedFragment);
            }
            return result.toString();
        }
    }
}
