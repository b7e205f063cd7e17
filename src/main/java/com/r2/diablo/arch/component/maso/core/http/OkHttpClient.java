package com.r2.diablo.arch.component.maso.core.http;

import com.r2.diablo.arch.component.maso.core.network.net.interceptor.NetworkInterceptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;

/**
 * The HTTP client of the maso layer. Calls go through the application interceptors, then over an
 * HttpURLConnection (wrapped by NetworkInterceptor). A configured {@link Dns} resolves plain-http
 * hosts, the request then going to the address with the original Host header; https requests keep
 * the host name so that certificate checks still hold, and the Dns only pre-resolves them.
 * Connect and read time out after 10 s; redirects are followed by HttpURLConnection for the same
 * scheme.
 */
public class OkHttpClient implements Call.Factory {
    /** Resolves a host name to its addresses. */
    public interface Dns {
        Dns SYSTEM = new Dns() {
            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                if (hostname == null) {
                    throw new UnknownHostException("hostname == null");
                }
                List<InetAddress> result = new ArrayList<>();
                Collections.addAll(result, InetAddress.getAllByName(hostname));
                return result;
            }
        };

        List<InetAddress> lookup(String hostname) throws UnknownHostException;
    }

    private static final ExecutorService DISPATCHER = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "MasoHttp-" + count.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        }
    });

    private static final int CONNECT_TIMEOUT_MILLIS = 10_000;
    private static final int READ_TIMEOUT_MILLIS = 10_000;

    private final Dns dns;
    private final List<Interceptor> interceptors;

    public OkHttpClient() {
        this(new Builder());
    }

    private OkHttpClient(Builder builder) {
        this.dns = builder.dns;
        this.interceptors = Collections.unmodifiableList(new ArrayList<>(builder.interceptors));
    }

    @Override
    public Call newCall(HttpRequest2 request) {
        return new RealCall(request);
    }

    /** Sends the request over HttpURLConnection and returns the answer with its body unread. */
    HttpResponse2 connect(HttpRequest2 request, RealCall call) throws IOException {
        HttpUrl url = request.url();
        String hostHeader = null;
        URL target = url.url();
        if (dns != null) {
            List<InetAddress> addresses = dns.lookup(url.host());
            if (!url.isHttps() && addresses != null && !addresses.isEmpty()) {
                String address = addresses.get(0).getHostAddress();
                if (address.indexOf(':') != -1) {
                    address = "[" + address + "]";
                }
                hostHeader = url.port() == HttpUrl.defaultPort(url.scheme()) ? url.host() : url.host() + ":" + url.port();
                target = new URL(url.scheme(), address, url.port(), target.getFile());
            }
        }
        HttpURLConnection connection = NetworkInterceptor.wrapperConnection((HttpURLConnection) target.openConnection());
        call.connection = connection;
        connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
        connection.setReadTimeout(READ_TIMEOUT_MILLIS);
        connection.setInstanceFollowRedirects(true);
        connection.setUseCaches(false);
        connection.setRequestMethod(request.method());
        if (hostHeader != null) {
            connection.setRequestProperty("Host", hostHeader);
        }
        Headers headers = request.headers();
        for (int i = 0; i < headers.size(); i++) {
            connection.addRequestProperty(headers.name(i), headers.value(i));
        }
        RequestBody body = request.body();
        if (body != null) {
            MediaType contentType = body.contentType();
            if (contentType != null && request.header("Content-Type") == null) {
                connection.setRequestProperty("Content-Type", contentType.toString());
            }
            long contentLength = body.contentLength();
            connection.setDoOutput(true);
            if (contentLength >= 0 && contentLength <= Integer.MAX_VALUE) {
                connection.setFixedLengthStreamingMode((int) contentLength);
            } else {
                connection.setChunkedStreamingMode(0);
            }
            OutputStream out = connection.getOutputStream();
            try {
                body.writeTo(out);
            } finally {
                out.close();
            }
        }
        if (call.isCanceled()) {
            connection.disconnect();
            throw new IOException("Canceled");
        }
        int code = connection.getResponseCode();
        HttpResponse2.Builder builder = new HttpResponse2.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(code)
                .message(connection.getResponseMessage() == null ? "" : connection.getResponseMessage());
        for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            for (String value : entry.getValue()) {
                if (value != null) {
                    builder.addHeader(entry.getKey(), value);
                }
            }
        }
        InputStream stream;
        try {
            stream = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        } catch (IOException e) {
            stream = connection.getErrorStream();
        }
        if (stream == null) {
            stream = new java.io.ByteArrayInputStream(new byte[0]);
        }
        String type = connection.getContentType();
        MediaType mediaType = type == null ? null : MediaType.parse(type);
        long length = connection.getContentLength();
        String encoding = connection.getContentEncoding();
        if (encoding != null && !"identity".equalsIgnoreCase(encoding)) {
            // HttpURLConnection may have unzipped the body already, so the length no longer holds
            length = -1;
        }
        builder.body(ResponseBody.create(mediaType, length, new DisconnectingStream(stream, connection)));
        return builder.build();
    }

    /** Disconnects the connection when the body stream is closed. */
    private static final class DisconnectingStream extends java.io.FilterInputStream {
        private final HttpURLConnection connection;

        DisconnectingStream(InputStream in, HttpURLConnection connection) {
            super(in);
            this.connection = connection;
        }

        @Override
        public void close() throws IOException {
            try {
                super.close();
            } finally {
                connection.disconnect();
            }
        }
    }

    final class RealCall implements Call {
        private final HttpRequest2 originalRequest;
        private volatile boolean canceled;
        private boolean executed;
        volatile HttpURLConnection connection;

        RealCall(HttpRequest2 request) {
            this.originalRequest = request;
        }

        @Override
        public HttpRequest2 request() {
            return originalRequest;
        }

        @Override
        public HttpResponse2 execute() throws IOException {
            synchronized (this) {
                if (executed) {
                    throw new IllegalStateException("Already Executed");
                }
                executed = true;
            }
            return getResponseWithInterceptorChain();
        }

        @Override
        public void enqueue(final Callback callback) {
            synchronized (this) {
                if (executed) {
                    throw new IllegalStateException("Already Executed");
                }
                executed = true;
            }
            DISPATCHER.execute(new Runnable() {
                @Override
                public void run() {
                    HttpResponse2 response;
                    try {
                        response = getResponseWithInterceptorChain();
                        if (canceled) {
                            callback.onFailure(RealCall.this, new IOException("Canceled"));
                            return;
                        }
                    } catch (IOException e) {
                        callback.onFailure(RealCall.this, e);
                        return;
                    } catch (RuntimeException e) {
                        callback.onFailure(RealCall.this, new IOException(e));
                        return;
                    }
                    try {
                        callback.onResponse(RealCall.this, response);
                    } catch (IOException e) {
                        callback.onFailure(RealCall.this, e);
                    }
                }
            });
        }

        @Override
        public void cancel() {
            canceled = true;
            HttpURLConnection current = connection;
            if (current != null) {
                current.disconnect();
            }
        }

        @Override
        public synchronized boolean isExecuted() {
            return executed;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        HttpResponse2 getResponseWithInterceptorChain() throws IOException {
            if (canceled) {
                throw new IOException("Canceled");
            }
            return new RealChain(0, originalRequest).proceed(originalRequest);
        }

        final class RealChain implements Interceptor.Chain {
            private final int index;
            private final HttpRequest2 request;

            RealChain(int index, HttpRequest2 request) {
                this.index = index;
                this.request = request;
            }

            @Override
            public HttpRequest2 request() {
                return request;
            }

            @Override
            public HttpResponse2 proceed(HttpRequest2 request) throws IOException {
                if (index < interceptors.size()) {
                    HttpResponse2 response = interceptors.get(index).intercept(new RealChain(index + 1, request));
                    if (response == null) {
                        throw new NullPointerException("interceptor " + interceptors.get(index) + " returned null");
                    }
                    return response;
                }
                return connect(request, RealCall.this);
            }
        }
    }

    public static class Builder {
        Dns dns;
        final List<Interceptor> interceptors = new ArrayList<>();

        /** Sets the resolver; null goes back to the system one. */
        public Builder dns(Dns dns) {
            this.dns = dns;
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            if (interceptor == null) {
                throw new NullPointerException("interceptor == null");
            }
            interceptors.add(interceptor);
            return this;
        }

        public OkHttpClient build() {
            return new OkHttpClient(this);
        }
    }
}
