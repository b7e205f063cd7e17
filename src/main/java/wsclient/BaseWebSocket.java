package wsclient;

import com.alipay.android.phone.mobilesdk.socketcraft.drafts.a_2;

import java.net.URI;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import wshandshake.HandshakeInfo;

/**
 * A WebSocket client over OkHttp. connect opens the socket in the background; the subclass hears
 * open, text messages, errors and close (with whether the server closed it). send works only
 * while open.
 */
public abstract class BaseWebSocket {

    private final URI uri;
    private final Map<String, String> headers;
    private final int connectTimeout;
    private SocketFactory socketFactory;
    private volatile WebSocket webSocket;
    private volatile boolean open;
    private final AtomicBoolean closeReported = new AtomicBoolean(false);

    public BaseWebSocket(URI uri, a_2 draft, Map<String, String> headers, int connectTimeout) {
        this.uri = uri;
        this.headers = headers;
        this.connectTimeout = connectTimeout;
    }

    public abstract void onOpen(HandshakeInfo handshakedata);

    public abstract void onMessage(String message);

    public abstract void onClose(int code, String reason, boolean remote);

    public abstract void onError(Exception ex);

    public void setSocketFactory(SocketFactory socketFactory) {
        this.socketFactory = socketFactory;
    }

    public boolean isOpen() {
        return open;
    }

    public void connect() {
        if (webSocket != null) {
            throw new IllegalStateException("WebSocketClient objects are not reuseable");
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(0, TimeUnit.MILLISECONDS);
        if (socketFactory instanceof SSLSocketFactory) {
            X509TrustManager trustManager = defaultTrustManager();
            if (trustManager != null) {
                builder.sslSocketFactory((SSLSocketFactory) socketFactory, trustManager);
            }
        } else if (socketFactory != null) {
            builder.socketFactory(socketFactory);
        }
        // OkHttp takes http(s) urls for the handshake; ws and wss map onto them.
        String url = uri.toString().replaceFirst("(?i)^ws:", "http:").replaceFirst("(?i)^wss:", "https:");
        Request.Builder request = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
        }
        webSocket = builder.build().newWebSocket(request.build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                open = true;
                BaseWebSocket.this.onOpen(new HandshakeInfo(response.code(), response.message()));
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                BaseWebSocket.this.onMessage(text);
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                open = false;
                ws.close(1000, null);
                reportClose(code, reason, true);
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                open = false;
                reportClose(code, reason, false);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                open = false;
                BaseWebSocket.this.onError(t instanceof Exception ? (Exception) t : new Exception(t));
                reportClose(1006, t.getMessage(), true);
            }
        });
    }

    public void send(String text) {
        WebSocket ws = webSocket;
        if (!open || ws == null) {
            throw new IllegalStateException("WebSocket is not open");
        }
        ws.send(text);
    }

    public void close() {
        WebSocket ws = webSocket;
        if (ws != null) {
            open = false;
            ws.close(1000, null);
        }
    }

    private void reportClose(int code, String reason, boolean remote) {
        if (closeReported.compareAndSet(false, true)) {
            onClose(code, reason, remote);
        }
    }

    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
