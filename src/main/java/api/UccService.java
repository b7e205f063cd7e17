package api;

import app.callback.ReceiveListener;
import callback.LoadCallback;
import cn.selberix.ucc.core.export.entity.Packet;
import events.ConnectionListener;

/**
 * The long connection service (ucc) as the app uses it: connect, send packets, subscribe to
 * topics and follow the connection state.
 */
public interface UccService {

    void connect();

    void disconnect();

    /** Disconnects for good; the service is not used after this. */
    void shutdown();

    boolean isConnected();

    /** The callback hears whether the packet was sent. */
    void send(Packet packet, LoadCallback callback);

    void subscribe(String topic, ReceiveListener listener);

    void unsubscribe(String topic);

    boolean registerConnectionListener(ConnectionListener listener);

    boolean unregisterConnectionListener(ConnectionListener listener);
}
