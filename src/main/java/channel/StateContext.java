package channel;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import app.callback.ConnectCallback;
import app.connect.event.ConnectEventHandler;
import app.connect.event.ConnectEventType;
import app.packet.PacketListener;
import base.BaseState;
import cn.selberix.ucc.core.connect.netstatus.NetStatusBroadcastReceiver;
import cn.selberix.ucc.core.connect.state.base.ChannelStatus;
import cn.selberix.ucc.core.export.constants.Reason;
import cn.selberix.ucc.core.export.entity.Packet;
import connector.Connector;
import connector.ConnectorProvider;
import dependency.ConnectionFactory;
import dependency.ConnectionOptions;
import dependency.SessionStore;
import events.ConnectionListener;
import log.Logger2;
import network.monitor.NetStateListener;
import settings.UccConfig;
import state.ConnectingState;
import state.DisconnectedState;
import state.DispatchingState;
import state.IdleState;
import state.WorkingState;
import status.ConnectionService;
import token.TokenFetcher;
import trace.TraceReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The long connection channel as a state machine. Every event (user and auto connect or
 * disconnect, network change, kick-off, send) becomes a message on the handler's thread and goes
 * to the current state, which answers it and may switch to another state. Listeners hear start
 * (leaving IDLE), connect (entering WORKING), disconnect (leaving WORKING), kick-off and stop
 * (entering IDLE); the attached service hears every switch. Packets that arrive go to the
 * receiver, the outcome of packets sent to the packet listeners.
 */
public class StateContext implements ConnectEventHandler, NetStateListener {
    private static final String TAG = "[ucc]StateContext";

    /**
     * The transport under the state machine. Only WORKING sends on it. It tells its owner of each
     * packet that arrives (dispatchPacket), of the outcome of each send (notifySent or
     * notifySendFail) and of a drop (onChannelClosed).
     */
    public interface Channel {
        /** Opens the connection to the connector; the callback hears success or failure. */
        void connect(Connector connector, ConnectCallback callback);

        void send(Packet packet);

        void close();
    }

    /** Hears each packet that arrives on the channel. */
    public interface Receiver {
        void onReceive(Packet packet);
    }

    public final Resources resources;
    private final Handler handler;
    private final Context context;
    private final Channel channel;
    private final CopyOnWriteArrayList<PacketListener> packetListeners = new CopyOnWriteArrayList<>();
    private final NetStatusBroadcastReceiver netReceiver;
    private volatile Receiver receiver;
    private volatile ConnectionService service;
    private final EnumMap<ChannelStatus, BaseState> states = new EnumMap<>(ChannelStatus.class);
    private final CopyOnWriteArrayList<ConnectionListener> listeners = new CopyOnWriteArrayList<>();
    private volatile List<Connector> connectors = Collections.emptyList();
    private volatile BaseState current;

    public StateContext(UccConfig config, ConnectionFactory factory, ConnectorProvider connectorProvider,
                        ConnectionOptions connectionOptions, SessionStore sessionStore, TokenFetcher tokenFetcher,
                        TraceReporter stat) {
        this.context = config.context;
        this.resources = context.getResources();
        this.handler = new Handler(config.thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                dispatch(msg);
            }
        };
        this.channel = factory.create(this, connectionOptions, sessionStore);
        retry.ReconnectPolicy retryPolicy = new retry.ReconnectPolicy();
        states.put(ChannelStatus.IDLE, new IdleState(this));
        states.put(ChannelStatus.DISPATCHING, new DispatchingState(this, connectorProvider));
        states.put(ChannelStatus.CONNECTING, new ConnectingState(this, tokenFetcher, stat));
        states.put(ChannelStatus.WORKING, new WorkingState(this, retryPolicy));
        states.put(ChannelStatus.DISCONNECTED, new DisconnectedState(this, retryPolicy, stat));
        current = states.get(ChannelStatus.IDLE);
        netReceiver = new NetStatusBroadcastReceiver(this);
        context.registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The service that hears every switch of the state. */
    public void attach(ConnectionService service) {
        this.service = service;
    }

    public void setReceiver(Receiver receiver) {
        this.receiver = receiver;
    }

    public boolean addPacketListener(PacketListener listener) {
        return listener != null && packetListeners.addIfAbsent(listener);
    }

    public boolean removePacketListener(PacketListener listener) {
        return packetListeners.remove(listener);
    }

    public Handler getHandler() {
        return handler;
    }

    public Channel getChannel() {
        return channel;
    }

    public ChannelStatus getStatus() {
        return current.getStatus();
    }

    public List<Connector> getConnectors() {
        return connectors;
    }

    public void setConnectors(List<Connector> connectors) {
        this.connectors = new ArrayList<>(connectors);
    }

    public boolean addListener(ConnectionListener listener) {
        return listener != null && listeners.addIfAbsent(listener);
    }

    public boolean removeListener(ConnectionListener listener) {
        return listeners.remove(listener);
    }

    public void connect() {
        handler.sendEmptyMessage(ConnectEventType.USER_CONNECT);
    }

    public void disconnect() {
        handler.sendEmptyMessage(ConnectEventType.USER_DISCONNECT);
    }

    public void send(Packet packet) {
        handler.obtainMessage(ConnectEventType.SEND_MESSAGE, packet).sendToTarget();
    }

    /** Told by the server's kick-off command. */
    public void onKickOff() {
        handler.sendEmptyMessage(ConnectEventType.KICK_OFF);
    }

    /** Told by the channel when an open connection drops. */
    public void onChannelClosed() {
        handler.sendEmptyMessage(ConnectEventType.AUTO_DISCONNECT);
    }

    @Override
    public void onNetConnect() {
        handler.sendEmptyMessage(ConnectEventType.NET_CONNECT);
    }

    @Override
    public void onNetDisConnect() {
        handler.sendEmptyMessage(ConnectEventType.NET_DISCONNECT);
    }

    public void scheduleAutoConnect(long delay) {
        handler.removeMessages(ConnectEventType.AUTO_CONNECT);
        handler.sendEmptyMessageDelayed(ConnectEventType.AUTO_CONNECT, delay);
    }

    public void removeMessages(int what) {
        handler.removeMessages(what);
    }

    public void notifySendFail(Packet packet, int code, String message) {
        for (PacketListener l : packetListeners) l.onError(packet, code, message);
    }

    /** Told by the channel when a packet has been sent. */
    public void notifySent(Packet packet) {
        for (PacketListener l : packetListeners) l.onPacket(packet);
    }

    /** Runs on the handler's thread: leaves the current state, enters the next and tells the listeners. */
    public void switchState(ChannelStatus status, Reason reason) {
        BaseState prev = current;
        BaseState next = states.get(status);
        Logger2.info(TAG, "switchState() %s -> %s, reason = %s", prev.getStatus(), status, reason);
        prev.onExit();
        current = next;
        if (prev.getStatus() == ChannelStatus.IDLE) {
            for (ConnectionListener l : listeners) l.onStart();
        }
        if (prev.getStatus() == ChannelStatus.WORKING) {
            for (ConnectionListener l : listeners) l.onDisconnect();
        }
        if (reason == Reason.KICK_OFF) {
            for (ConnectionListener l : listeners) l.onKickOff();
        }
        if (status == ChannelStatus.WORKING) {
            for (ConnectionListener l : listeners) l.onConnect();
        }
        if (status == ChannelStatus.IDLE) {
            for (ConnectionListener l : listeners) l.onStop();
        }
        ConnectionService s = service;
        if (s != null) {
            s.onStatusChange(prev.getStatus(), status);
        }
        next.onEnter(reason);
    }

    /** Stops all events and closes the channel; the context is not used after this. */
    public void close() {
        handler.removeCallbacksAndMessages(null);
        try {
            context.unregisterReceiver(netReceiver);
        } catch (IllegalArgumentException e) {
            Logger2.warn(TAG, "unregisterReceiver() %s", e);
        }
        channel.close();
        listeners.clear();
        packetListeners.clear();
        receiver = null;
        service = null;
    }

    private void dispatch(Message msg) {
        switch (msg.what) {
            case ConnectEventType.USER_CONNECT:
                handleUserConnect();
                break;
            case ConnectEventType.AUTO_CONNECT:
                handleAutoConnect();
                break;
            case ConnectEventType.USER_DISCONNECT:
                handleUserDisconnect();
                break;
            case ConnectEventType.AUTO_DISCONNECT:
                handleAutoDisconnect();
                break;
            case ConnectEventType.NET_CONNECT:
                handleNetConnect();
                break;
            case ConnectEventType.NET_DISCONNECT:
                handleNetDisconnect();
                break;
            case ConnectEventType.KICK_OFF:
                handleKickOff();
                break;
            case ConnectEventType.SEND_MESSAGE:
                current.sendPacket((Packet) msg.obj);
                break;
            default:
                break;
        }
    }

    @Override
    public void handleUserConnect() {
        current.handleUserConnect();
    }

    @Override
    public void handleAutoConnect() {
        current.handleAutoConnect();
    }

    @Override
    public void handleUserDisconnect() {
        current.handleUserDisconnect();
    }

    @Override
    public void handleAutoDisconnect() {
        current.handleAutoDisconnect();
    }

    @Override
    public void handleNetConnect() {
        current.handleNetConnect();
    }

    @Override
    public void handleNetDisconnect() {
        current.handleNetDisconnect();
    }

    @Override
    public void handleKickOff() {
        current.handleKickOff();
    }

    /** Told by the channel of each packet that arrives. */
    @Override
    public void dispatchPacket(Packet packet) {
        Receiver r = receiver;
        if (r != null) {
            r.onReceive(packet);
        } else {
            Logger2.warn(TAG, "dispatchPacket() no receiver for %s", packet);
        }
    }
}
