package topic;

import android.os.Handler;
import android.text.TextUtils;

import app.callback.PacketResultCallback;
import app.callback.ReceiveListener;
import channel.StateContext;
import cn.selberix.ucc.R;
import cn.selberix.ucc.core.export.entity.Packet;
import cn.selberix.ucc.tools.stat.RecyclableMapImp;
import dependency.TaskScheduler;
import log.Logger2;
import messaging.MessageSender;
import settings.UccConfig;
import trace.TraceReporter;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes the packets that arrive on the channel: a response ("rsp") to the request registered
 * with its id, a request or push from the server to the listener of its topic. As the send
 * callback of a request it fails the request when the packet could not be sent; a sent request
 * waits for its response until config.responseTimeout.
 */
public class TopicManager implements StateContext.Receiver, PacketResultCallback {
    private static final String TAG = "[ucc]TopicManager";

    public static final int CODE_REGISTER_FAIL = 2004;
    public static final int CODE_RSP_TIMEOUT = 2005;

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final UccConfig config;
    private final StateContext channel;
    private final TraceReporter monitor;
    /** Runs response timeouts on the service's thread, as MessageSender does its send timeouts. */
    private final Handler handler;
    private final ConcurrentHashMap<String, ReceiveListener> listeners = new ConcurrentHashMap<>();
    /** Requests waiting for their response, by packet id. */
    private final ConcurrentHashMap<String, Request> requests = new ConcurrentHashMap<>();
    private volatile boolean closed = false;

    public TopicManager(UccConfig config, StateContext channel, TraceReporter monitor, TaskScheduler taskScheduler) {
        this.config = config;
        this.channel = channel;
        this.monitor = monitor;
        this.handler = new Handler(config.thread.getLooper());
        channel.setReceiver(this);
    }

    /** The listener hears the data of the topic; a later subscribe to the same topic replaces it. */
    public void subscribe(String topic, ReceiveListener listener) {
        if (closed || topic == null || listener == null) {
            return;
        }
        listeners.put(topic, listener);
    }

    public void unsubscribe(String topic) {
        if (topic != null) {
            listeners.remove(topic);
        }
    }

    /**
     * Registers a request before it is sent, so its response reaches the callback. A null packet,
     * one without id or with the id of a request still waiting, or a closed manager refuses it:
     * the callback hears the error and false is returned.
     */
    public boolean register(Packet packet, PacketResultCallback callback) {
        if (closed) {
            callback.onError(packet, MessageSender.CODE_SERVICE_DESTROYED, config.getString(R.string.service_destroy));
            return false;
        }
        if (packet == null) {
            callback.onError(null, MessageSender.CODE_NULL_PACKET, config.getString(R.string.null_packet));
            return false;
        }
        if (TextUtils.isEmpty(packet.getId())) {
            Logger2.warn(TAG, "request without id %s", packet);
            callback.onError(packet, CODE_REGISTER_FAIL, config.getString(R.string.channel_send_fail));
            return false;
        }
        Request request = new Request(packet, callback);
        if (requests.putIfAbsent(packet.getId(), request) != null) {
            Logger2.warn(TAG, "request id in use %s", packet);
            callback.onError(packet, CODE_REGISTER_FAIL, config.getString(R.string.channel_send_fail));
            return false;
        }
        handler.postDelayed(request, config.responseTimeout);
        return true;
    }

    /** Send result of a request: sent, so it keeps waiting for the response. */
    @Override
    public void onResponse(Packet request, Packet response) {
        Logger2.debug(TAG, "request sent %s", request);
    }

    /** Send result of a request: not sent, so it fails. */
    @Override
    public void onError(Packet packet, int code, String message) {
        Request request = packet == null ? null : take(packet.getId());
        if (request != null) {
            request.callback.onError(packet, code, message);
        }
    }

    /** A packet arrived on the channel. */
    @Override
    public void onReceive(Packet packet) {
        if (packet == null || closed) {
            return;
        }
        if (Packet.TYPE_RESPONSE.equals(packet.getType())) {
            Request request = take(packet.getId());
            if (request == null) {
                Logger2.warn(TAG, "response without request %s", packet);
                monitor.reportWithParams("ucc", "unknown_rsp", RecyclableMapImp.obtain().put2("k1", packet.getId()));
            } else {
                request.callback.onResponse(request.packet, packet);
            }
            return;
        }
        ReceiveListener listener = packet.getTopic() == null ? null : listeners.get(packet.getTopic());
        if (listener == null) {
            Logger2.warn(TAG, "no listener for topic %s", packet.getTopic());
            monitor.reportWithParams("ucc", "unknown_topic", RecyclableMapImp.obtain().put2("k1", packet.getTopic()));
            return;
        }
        byte[] data = packet.getData() == null ? null : packet.getData().getBytes(UTF_8);
        if (Packet.TYPE_REQUEST.equals(packet.getType())) {
            listener.onReceiveReq(packet.getId(), data);
        } else {
            listener.onReceiveData(data);
        }
    }

    /** Stops routing: every request still waiting fails, and the listeners are dropped. */
    public void close() {
        closed = true;
        channel.setReceiver(null);
        listeners.clear();
        List<String> ids = new ArrayList<>(requests.keySet());
        for (String id : ids) {
            Request request = take(id);
            if (request != null) {
                request.callback.onError(request.packet, MessageSender.CODE_SERVICE_DESTROYED, config.getString(R.string.service_destroy));
            }
        }
    }

    private Request take(String id) {
        Request request = id == null ? null : requests.remove(id);
        if (request != null) {
            handler.removeCallbacks(request);
        }
        return request;
    }

    /** A request waiting for its response; runs as its timeout. */
    private class Request implements Runnable {
        final Packet packet;
        final PacketResultCallback callback;

        Request(Packet packet, PacketResultCallback callback) {
            this.packet = packet;
            this.callback = callback;
        }

        @Override
        public void run() {
            if (requests.remove(packet.getId(), this)) {
                String message = config.getString(R.string.wait_rsp_timeout);
                Logger2.warn(TAG, "response timeout %s", packet);
                monitor.reportWithCode("ucc", "rsp_timeout", CODE_RSP_TIMEOUT, message);
                callback.onError(packet, CODE_RSP_TIMEOUT, message);
            }
        }
    }
}
