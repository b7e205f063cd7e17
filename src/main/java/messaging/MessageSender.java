package messaging;

import android.os.Handler;

import app.callback.PacketResultCallback;
import app.handler.PacketHandlerListener;
import app.packet.PacketListener;
import channel.StateContext;
import cn.selberix.ucc.R;
import cn.selberix.ucc.core.export.entity.Packet;
import cn.selberix.ucc.tools.stat.RecyclableMapImp;
import dependency.AuthManager;
import dependency.LinkFactory;
import log.Logger2;
import settings.UccConfig;
import trace.TraceReporter;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Sends packets through the long connection. Each callback hears once: onResponse(packet, null)
 * when the channel reports the packet sent, onError when it reports a failure, when
 * config.sendTimeout passes first, or when the sender stops.
 */
public class MessageSender implements PacketListener {
    private static final String TAG = "[ucc]MessageSender";

    /** Error codes of the service; TopicManager uses these too. */
    public static final int CODE_NULL_PACKET = 2000;
    public static final int CODE_SEND_TIMEOUT = 2003;
    public static final int CODE_SERVICE_DESTROYED = 5000;

    private final UccConfig config;
    private final StateContext channel;
    private final TraceReporter monitor;
    /** Runs timeouts on the service's thread. */
    private final Handler handler;
    /** Delivers the channel's reports on the service's thread. */
    private final PacketHandlerListener channelListener;
    /** Packets waiting for their outcome, by identity: the channel reports the same object. */
    private final Map<Packet, Pending> pending = new IdentityHashMap<>();
    private boolean stopped = false;

    public MessageSender(UccConfig config, StateContext channel, LinkFactory linkFactory,
                         AuthManager authManager, TraceReporter monitor) {
        this.config = config;
        this.channel = channel;
        this.monitor = monitor;
        this.handler = new Handler(config.thread.getLooper());
        this.channelListener = new PacketHandlerListener(handler, this);
        channel.addPacketListener(channelListener);
    }

    public void send(Packet packet, PacketResultCallback callback) {
        if (packet == null) {
            callback.onError(null, CODE_NULL_PACKET, config.getString(R.string.null_packet));
            return;
        }
        Pending item = new Pending(packet, callback);
        synchronized (pending) {
            if (stopped) {
                item = null;
            } else {
                pending.put(packet, item);
            }
        }
        if (item == null) {
            callback.onError(packet, CODE_SERVICE_DESTROYED, config.getString(R.string.service_destroy));
            return;
        }
        item.traceId = monitor.reportStartWithParams("ucc", "send_start",
                RecyclableMapImp.obtain().put2("k1", packet.getTopic()));
        handler.postDelayed(item, config.sendTimeout);
        channel.send(packet);
    }

    /** Told by the channel that the packet is sent. */
    @Override
    public void onPacket(Packet packet) {
        Pending item = take(packet);
        if (item != null) {
            monitor.reportEndById(item.traceId, "ucc", "send_success");
            item.callback.onResponse(packet, null);
        }
    }

    /** Told by the channel that the packet could not be sent. */
    @Override
    public void onError(Packet packet, int code, String message) {
        Pending item = take(packet);
        if (item != null) {
            monitor.reportEndWithCode(item.traceId, "ucc", "send_fail", code, message);
            item.callback.onError(packet, code, message);
        }
    }

    /** Stops listening to the channel and fails every packet still waiting. */
    public void stop() {
        channel.removePacketListener(channelListener);
        Pending[] left;
        synchronized (pending) {
            stopped = true;
            left = pending.values().toArray(new Pending[0]);
            pending.clear();
        }
        for (Pending item : left) {
            handler.removeCallbacks(item);
            item.callback.onError(item.packet, CODE_SERVICE_DESTROYED, config.getString(R.string.service_destroy));
        }
    }

    private Pending take(Packet packet) {
        Pending item;
        synchronized (pending) {
            item = pending.remove(packet);
        }
        if (item == null) {
            Logger2.warn(TAG, "no packet waiting for %s", packet);
        } else {
            handler.removeCallbacks(item);
        }
        return item;
    }

    /** A packet waiting for its outcome; runs as its timeout. */
    private class Pending implements Runnable {
        final Packet packet;
        final PacketResultCallback callback;
        long traceId;

        Pending(Packet packet, PacketResultCallback callback) {
            this.packet = packet;
            this.callback = callback;
        }

        @Override
        public void run() {
            boolean waiting;
            synchronized (pending) {
                waiting = pending.get(packet) == this;
                if (waiting) {
                    pending.remove(packet);
                }
            }
            if (waiting) {
                String message = config.getString(R.string.channel_send_time_out);
                Logger2.warn(TAG, "send timeout %s", packet);
                monitor.reportEndWithCode(traceId, "ucc", "send_fail", CODE_SEND_TIMEOUT, message);
                callback.onError(packet, CODE_SEND_TIMEOUT, message);
            }
        }
    }
}
