/*
 * WebSocket client that forwards connection events to a SocketListener and queues text sent before
 * the connection opens, flushing it in order once the handshake completes. For wss URIs it
 * installs an SSL socket factory built from the platform's default trust manager. That factory is
 * cached in a static field after the first successful build and shared by later instances.
 */
package app.socket;

import wshandshake.HandshakeInfo;

import java.net.URI;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SocketClient extends wsclient.BaseWebSocket {

    private static SSLSocketFactory sslSocketFactory;

    private final SocketListener listener;
    /**
     * Holds messages sent while not open; its own monitor guards it, so a flush in onOpen and a
     * new send cannot interleave.
     */
    private final ConcurrentLinkedQueue<String> pendingMessages = new ConcurrentLinkedQueue<>();

    public SocketClient(URI uri, SocketListener listener) {
        super(uri, new com.alipay.android.phone.mobilesdk.socketcraft.drafts.a_2(), null, 60 * 1000);
        if ("wss".equals(uri.getScheme())) {
            setSocketFactory(createTrustedSocketFactory());
        }
        this.listener = listener;
    }

    private static SSLSocketFactory createTrustedSocketFactory() {
        if (sslSocketFactory == null) {
            try {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                        TrustManagerFactory.getDefaultAlgorithm());
                // Initialising with a null KeyStore loads the system default trust anchors.
                trustManagerFactory.init((KeyStore) null);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                // Exactly one X509 trust manager is required; any other result throws
                // IllegalStateException, which the catch below does not handle.
                if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                    throw new IllegalStateException("Unexpected default trust managers: "
                            + Arrays.toString(trustManagers));
                }
                X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

                SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, new TrustManager[]{trustManager}, null);
                sslSocketFactory = sslContext.getSocketFactory();
            } catch (NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
                // On these checked exceptions the factory stays null, and the next wss client
                // tries to build it again.
                e.printStackTrace();
            }
        }
        return sslSocketFactory;
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        listener.onSocketClose(code, reason);
    }

    @Override
    public void onError(Exception ex) {
        listener.onSocketError(ex.getMessage());
    }

    @Override
    public void onMessage(String message) {
        // Null or empty messages are dropped without notifying the listener.
        if (message != null && message.length() > 0) {
            listener.onSocketMessage(message);
        }
    }

    @Override
    public void onOpen(HandshakeInfo handshakedata) {
        String message;
        synchronized (pendingMessages) {
            // Queued messages go out in the order they were queued, all before the listener hears
            // onSocketOpen.
            while ((message = pendingMessages.poll()) != null) {
                super.send(message);
            }
        }
        listener.onSocketOpen();
    }

    @Override
    public void send(String text) {
        synchronized (pendingMessages) {
            if (isOpen()) {
                try {
                    super.send(text);
                } catch (OutOfMemoryError ignored) {
                }
            } else {
                pendingMessages.add(text);
            }
        }
    }
}
