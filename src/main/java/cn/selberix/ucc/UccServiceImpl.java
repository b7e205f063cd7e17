/*
 * Acts as the public entry point of the messaging client. The constructor wires one StateContext
 * into a TopicManager, a ConnectionController and a MessageSender, and most public methods check
 * the destroyed flag before delegating to them. Packets of type "req" are registered with the
 * TopicManager before the MessageSender transmits them; other packets go straight to the sender
 * with a pooled PacketResultHandler. Connection listeners are wrapped in dispatchers kept in a
 * static map on ConnectionStateDispatcher. Shutdown has two phases: it asks for a disconnect, and
 * it tears everything down only after the channel reports onStop.
 */
package cn.selberix.ucc;

import android.os.Build;
import android.os.Handler;

import api.UccService;
import callback.LoadCallback;
import cn.selberix.ucc.core.connect.state.base.ChannelStatus;
import cn.selberix.ucc.core.export.entity.Packet;
import app.connection.ConnectionController;
import connector.ConnectorProvider;
import dependency.AuthManager;
import dependency.ConnectionFactory;
import dependency.ConnectionOptions;
import dependency.LinkFactory;
import dependency.SessionStore;
import dependency.TaskScheduler;
import events.ConnectionListener;
import app.handler.ConnectionStateDispatcher;
import app.handler.PacketResultHandler;
import app.handler.ReceiveHandlerListener;
import log.Logger2;
import messaging.MessageSender;
import pool.TaskGenerator;
import pool.TaskHolder;
import app.callback.ReceiveListener;
import settings.UccConfig;
import channel.StateContext;
import status.ConnectionService;
import token.TokenFetcher;
import topic.TopicManager;
import trace.TraceReporter;

import java.util.concurrent.atomic.AtomicBoolean;

public class UccServiceImpl implements UccService, ConnectionService {
    private static final String TAG = "[ucc]UccServiceImpl";

    private final UccConfig config;

    /** 连接状态 */
    private StateContext channel;

    /** 消息话题管理 */
    private TopicManager topicManager;

    /** 消息发送 */
    private MessageSender sender;

    /** 连接生命周期回调 */
    private ConnectionController channelHandler;

    /** 记录服务是否已经销毁 */
    private final AtomicBoolean destroyed = new AtomicBoolean(false);

    /**
     * Pool of result handlers built by the generator. Each handler gives itself back through
     * release in finishDispatch, so handlers are reused across sends and a handler must not be
     * touched after its dispatch finishes.
     */
    private final TaskHolder<PacketResultHandler> packetPool = new TaskHolder<>(8, new TaskGenerator<PacketResultHandler>() {
        @Override
        public PacketResultHandler generate() {
            return new PacketResultHandler() {
                @Override
                public void finishDispatch() {
                    packetPool.release(this);
                }
            };
        }
    });
    private TraceReporter monitor;

    public UccServiceImpl(UccConfig config,
                          ConnectionFactory factory,
                          ConnectorProvider connectorProvider,
                          ConnectionOptions connectionOptions,
                          LinkFactory linkFactory,
                          TaskScheduler taskScheduler,
                          AuthManager authManager,
                          SessionStore sessionStore,
                          TokenFetcher tokenFetcher,
                          TraceReporter monitor) {
        this.config = config;
        this.monitor = monitor;
        this.channel = new StateContext(config, factory, connectorProvider, connectionOptions, sessionStore, tokenFetcher, monitor);
        topicManager = new TopicManager(config, channel, monitor, taskScheduler);
        channelHandler = new ConnectionController(channel, monitor);
        sender = new MessageSender(config, channel, linkFactory, authManager, monitor);

        // The reserved CHANNEL topic routes channel events to the controller. subscribe and
        // unsubscribe reject that topic name, so callers cannot replace or remove this
        // subscription.
        topicManager.subscribe("CHANNEL", channelHandler);
        // Registers this service with the state context, which makes onStatusChange receive each
        // status transition.
        channel.attach(this);
    }

    @Override
    public void send(Packet packet, LoadCallback callback) {
        // The handler is taken and bound before the destroyed check, so a call made after shutdown
        // still reports error code 5000 with the service_destroy text to the caller's callback.
        final PacketResultHandler rspHandler = packetPool.obtain().bind(config.handler, callback);
        if (destroyed.get()) {
            rspHandler.onError(packet, 5000, config.getString(R.string.service_destroy));
            return;
        }

        if (config.debug) {
            Logger2.info(TAG, "sendPacket() called with: packet = [ %s ]", packet);
        }
        // A request is sent only if the TopicManager accepts its registration. The TopicManager is
        // then passed to the sender as the result target in place of rspHandler, so the outcome is
        // routed through the topic registration.
        if ("req".equals(packet.getType())) {
            // request监听
            if (topicManager.register(packet, rspHandler)) {
                sender.send(packet, topicManager);
            }
        } else {
            // 非request直接发送
            sender.send(packet, rspHandler);
        }
    }

    @Override
    public void subscribe(String topic, ReceiveListener onReceiveListener) {
        if (onReceiveListener == null) {
            Logger2.warn(TAG, "onReceiveListener is null!");
            return;
        }
        if ("CHANNEL".equals(topic)) {
            Logger2.warn(TAG, "topic name can't be `CHANNEL`");
            return;
        }
        if (destroyed.get()) {
            return;
        }

        topicManager.subscribe(topic, new ReceiveHandlerListener(config.handler, onReceiveListener));
    }

    @Override
    public void unsubscribe(String topic) {
        // 禁止取消监听系统事件
        if ("CHANNEL".equals(topic)) {
            return;
        }
        if (destroyed.get()) {
            return;
        }

        topicManager.unsubscribe(topic);
    }

    @Override
    public void connect() {
        if (destroyed.get()) {
            return;
        }

        channel.connect();
    }

    @Override
    public boolean registerConnectionListener(ConnectionListener connectListener) {
        if (connectListener == null) {
            Logger2.warn(TAG, "connectStatusListener is null!");
            return false;
        }
        if (destroyed.get()) {
            return false;
        }

        ConnectionStateDispatcher handler;
        // The class-level lock makes the lookup and the insert one step, so two threads
        // registering the same listener cannot both create a dispatcher. Registering an already
        // registered listener returns false.
        synchronized (ConnectionStateDispatcher.class) {
            handler = ConnectionStateDispatcher.getDispatcher(connectListener);
            // 一个事件只允许注册一次
            if (handler != null) {
                return false;
            }
            handler = new ConnectionStateDispatcher(config.handler, connectListener);
            ConnectionStateDispatcher.putDispatcher(connectListener, handler);
        }
        return channel.addListener(handler);
    }

    @Override
    public void disconnect() {
        if (destroyed.get()) {
            return;
        }

        channel.disconnect();
    }

    @Override
    public boolean unregisterConnectionListener(ConnectionListener connectStatusListener) {
        ConnectionStateDispatcher handler;
        synchronized (ConnectionStateDispatcher.class) {
            // The dispatcher is removed from the static map even after shutdown, so the listener
            // is not kept there. The call still returns false at that point, because teardown sets
            // channel to null.
            handler = ConnectionStateDispatcher.removeDispatcher(connectStatusListener);
        }
        if (handler == null || destroyed.get()) {
            return false;
        }
        return channel.removeListener(handler);
    }

    @Override
    public boolean isConnected() {
        if (destroyed.get()) {
            return false;
        }
        // Only WORKING counts as connected. Connecting, disconnecting and every other status
        // return false.
        return channel.getStatus() == ChannelStatus.WORKING;
    }

    @Override
    public void onStatusChange(ChannelStatus preState, ChannelStatus curState) {
        Logger2.info(TAG, "onStatusChange() called with: preState = [ %s ], curState = [ %s ]", preState, curState);
    }

    @Override
    public void shutdown() {
        // compareAndSet lets only the first caller run the shutdown. Later calls do nothing, and
        // the guarded public methods return early from then on.
        if (destroyed.compareAndSet(false, true)) {
            Logger2.info(TAG, "shutdown()");

            monitor.report("ucc", "destroy");

            // This one-off listener is added before the disconnect below, so the onStop event that
            // follows it is not missed. Resources are released only after the channel has stopped.
            channel.addListener(new ConnectionListener() {
                @Override
                public void onConnect() {

                }

                @Override
                public void onStart() {

                }

                @Override
                public void onDisconnect() {

                }

                @Override
                public void onKickOff() {

                }

                @Override
                public void onStop() {
                    // Teardown is posted to the looper of config.thread, the same thread that is
                    // quit at the end. It therefore runs after any work already queued there.
                    new Handler(config.thread.getLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            sender.stop();
                            topicManager.close();
                            channel.close();
                            channel = null;
                            sender = null;
                            topicManager = null;
                            channelHandler = null;
                            monitor = null;

                            Logger2.setPrinter(null);

                            // quitSafely (API 18 and later) lets messages that are already due run
                            // before the looper stops. Older versions fall back to quit, which
                            // drops pending messages.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                config.thread.quitSafely();
                            } else {
                                config.thread.quit();
                            }
                        }
                    });
                }
            });
            channel.disconnect();
        }
    }
}
