/*
 * Runs a JSON command protocol over a socket client. Outgoing commands that want an answer get
 * increasing request ids, and their callbacks wait in a pending map until a reply with that id
 * arrives. Incoming server commands are passed through an optional filter to the Inspector. All
 * sending is serialized on one send thread, while replies and commands run on a growing task pool.
 * The socket is created lazily and rebuilt on the next send after a close or error, and each close
 * or error fails every pending callback. Failures that continue for over five minutes with no
 * incoming message end the whole session through Remote.close.
 */
package com.taobao.android.riverlogger.remote;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.socket.SocketClient;
import app.socket.SocketListener;

import com.taobao.android.riverlogger.RVLRemoteConnectCallback;
import com.taobao.android.riverlogger.RVLRemoteInfo;
import com.taobao.android.riverlogger.inspector.Inspector;

import java.net.URI;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteChannel {
    /**
     * Only these members of a caller's result object are copied into a response; any others are
     * dropped.
     */
    private static final String[] RESPONSE_KEYS = new String[] {"result", "error"};
    /**
     * One thread with an unbounded queue: sends run one at a time, in the order they were queued.
     */
    private static final ExecutorService SEND_EXECUTOR = new ThreadPoolExecutor(
        1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "RiverLogger.Send_Channel_" + r.hashCode());
            }
        });

    /**
     * With a SynchronousQueue and no thread limit, each task gets an idle or new thread at once,
     * so a slow callback never delays another reply; extra idle threads end after 30 seconds.
     */
    private static final ExecutorService TASK_EXECUTOR = new ThreadPoolExecutor(
        1, Integer.MAX_VALUE, 30, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "RiverLogger.Task_Channel_" + r.hashCode());
            }
        });

    public interface RemoteCommandCallback {
        void finish(JSONObject result, int err, String errMsg);
    }

    private final RVLRemoteInfo.CommandFilter commandFilter;
    private RVLRemoteConnectCallback connectCallback;
    private SocketClient socket;
    private final AtomicInteger idCounter = new AtomicInteger(0);
    /**
     * lastReconnectTime and reconnectPending together limit Inspector.onReconnect to one call per
     * five-second window after a lost socket.
     */
    private long lastReconnectTime = 0;
    private final String url;
    private boolean reconnectPending = false;
    /**
     * Maps request id to callback until its reply arrives or the socket fails;
     * failPendingCallbacks replaces the whole map instead of clearing it.
     */
    private ConcurrentHashMap<Integer, RemoteCommandCallback> pendingCallbacks = new ConcurrentHashMap<>();
    /**
     * 0 means no failure streak is running; the first failure sets it, and any incoming message
     * resets it.
     */
    private long failureStartTime;

    public RemoteChannel(@NonNull String url, @Nullable RVLRemoteInfo.CommandFilter filter) {
        this.url = url;
        commandFilter = filter;
        failureStartTime = 0;

        connectSocket();
    }

    /**
     * Returns the current socket, or creates and connects a new one when the field is null, which
     * is the case after a close or an error.
     */
    private SocketClient connectSocket() {
        if (socket == null) {
            SocketListener listener = new SocketListener() {
                @Override
                public void onSocketClose(int code, String reason) {
                    failPendingCallbacks(code, TextUtils.isEmpty(reason) ? "socket close" : reason);

                    // Close code 4040 ends the whole remote session, not only this socket.
                    if (code == 4040) {
                        Remote.close("server close");
                    }

                    // Clearing the socket makes the next sendText build a new one, and the flag
                    // lets that reconnect notify the Inspector.
                    socket = null;
                    reconnectPending = true;
                }

                @Override
                public void onSocketError(String info) {
                    failPendingCallbacks(-1, TextUtils.isEmpty(info) ? "socket error" : info);

                    socket = null;
                    reconnectPending = true;
                }

                @Override
                public void onSocketMessage(String message) {
                    onMessage(message);
                }

                @Override
                public void onSocketOpen() {
                    if (connectCallback != null) {
                        connectCallback.finish(true, null);
                        connectCallback = null;
                    }
                }
            };

            socket = new SocketClient(URI.create(url), listener);

            socket.connect();

            // After a lost connection, notify the inspector at most once every 5 seconds
            if (reconnectPending && (System.currentTimeMillis() - lastReconnectTime) > 5000) {
                reconnectPending = false;
                lastReconnectTime = System.currentTimeMillis();
                Inspector.onReconnect();
            }
        }

        return socket;
    }

    /**
     * Compare-and-set loop returning the incremented value, so concurrent callers get distinct
     * ids; from the initial 0 the first id is 1.
     */
    private int nextRequestId() {
        int val, newVal;

        do {
            val = idCounter.get();
            newVal = val + 1;
        } while (!idCounter.compareAndSet(val, newVal));

        return newVal;
    }

    /**
     * The first failure starts a timer, and a later failure more than 300000 ms after it closes
     * the session: failures at 0 s and 301 s close, unless a message arrives in between. The map
     * is swapped before the callbacks run, so callbacks registered meanwhile go into the new map
     * and are not failed by this pass.
     */
    private void failPendingCallbacks(int err, String errMsg) {
        if (failureStartTime == 0) {
            failureStartTime = System.currentTimeMillis();
        } else if ((System.currentTimeMillis() - failureStartTime) > 5 * 60 * 1000) {
            Remote.close("continues failure");
        }

        ConcurrentHashMap<Integer, RemoteCommandCallback> oldPendingCallbacks = pendingCallbacks;
        pendingCallbacks = new ConcurrentHashMap<>();

        for (RemoteCommandCallback item : oldPendingCallbacks.values()) {
            item.finish(null, err, errMsg);
        }
    }

    /**
     * Builds the command JSON by plain concatenation: method and sessionId are inserted as they
     * are, so they must not contain quotes, and params must already be valid JSON text.
     */
    private void sendMethodCall(String method, String sessionId, String params, RemoteCommandCallback callback) {
        StringBuilder sb = new StringBuilder(128);

        sb.append("{\"method\":\"");
        sb.append(method);
        sb.append('\"');

        // Only commands with a callback get an id and a pending entry, and the entry is stored
        // before sending so that a fast reply finds it.
        if (callback != null) {
            int id = nextRequestId();

            sb.append("");
            sb.append(id);

            pendingCallbacks.put(id, callback);
        }

        if (sessionId != null) {
            sb.append(",\"sessionId\":\"");
            sb.append(sessionId);
            sb.append('\"');
        }

        if (params == null) {
            sb.append(",\"params\":{}");
        } else {
            sb.append(",\"params\":");
            sb.append(params);
        }

        sendText(sb.append('}').toString());
    }

    /**
     * Static accessors that read or write private fields of the given channel; the setters return
     * the value they stored.
     */
    public static RVLRemoteConnectCallback getConnectCallback(RemoteChannel channel) {
        return channel.connectCallback;
    }

    public static RVLRemoteConnectCallback updateConnectCallback(
        RemoteChannel channel, RVLRemoteConnectCallback connectCallback) {
        channel.connectCallback = connectCallback;
        return connectCallback;
    }

    public static void callFailPendingCallbacks(RemoteChannel channel, int err, String errMsg) {
        channel.failPendingCallbacks(err, errMsg);
    }

    public static SocketClient setSocket(RemoteChannel channel, SocketClient socket) {
        channel.socket = socket;
        return socket;
    }

    public static boolean setReconnectPending(RemoteChannel channel, boolean reconnectPending) {
        channel.reconnectPending = reconnectPending;
        return reconnectPending;
    }

    public static RVLRemoteInfo.CommandFilter getCommandFilter(RemoteChannel channel) {
        return channel.commandFilter;
    }

    public static void callSendMethodCall(
        RemoteChannel channel, String method, String sessionId, String params, RemoteCommandCallback callback) {
        channel.sendMethodCall(method, sessionId, params, callback);
    }

    /**
     * Returns the shared array itself, so changing it changes the keys copied into every later
     * response.
     */
    public static String[] getResponseKeys() {
        return RESPONSE_KEYS;
    }

    /**
     * Built on the send thread: a null result becomes an empty result object, otherwise only
     * result and error are copied. The request id and any session id are then added, and a JSON
     * error drops the response silently.
     */
    public void sendResponse(final int id, @Nullable final String sessionId, @Nullable final JSONObject result) {
        SEND_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject toSend;

                    if (result == null) {
                        toSend = new JSONObject();
                        toSend.put("result", new JSONObject());
                    } else {
                        toSend = new JSONObject(result, getResponseKeys());
                    }

                    toSend.put("", id);

                    if (sessionId != null) {
                        toSend.put("sessionId", sessionId);
                    }

                    sendText(toSend.toString());
                } catch (JSONException ex) {}
            }
        });
    }

    /**
     * Only closes the socket; the field is cleared by the listener's close and error callbacks.
     */
    public void closeSocket() {
        if (socket != null) {
            socket.close();
        }
    }

    public String getUrl() {
        return url;
    }

    /**
     * Any incoming message ends a failure streak. A non-negative id with no method is a reply for
     * a pending callback, and one with a method is a server command. A message without an id
     * matters only if it is Dev.closeDebug. Unparsable text is ignored.
     */
    public void onMessage(final String message) {
        failureStartTime = 0;

        final JSONObject json;

        try {
            json = new JSONObject(message);
        } catch (JSONException ex) {
            return;
        }

        final int id = json.optInt("", -1);
        final String method = json.optString("method");

        if (id >= 0) {
            if (method.length() <= 0) {
                // A reply whose id is not pending, for example one arriving after
                // failPendingCallbacks swapped the map, is dropped.
                final RemoteCommandCallback callback = pendingCallbacks.get(Integer.valueOf(id));

                if (callback != null) {
                    pendingCallbacks.remove(Integer.valueOf(id));
                    TASK_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject error = json.optJSONObject("error");

                            if (error == null) {
                                callback.finish(json.optJSONObject("result"), 0, null);
                            } else {
                                // An error object yields a null result with its code, 0 when
                                // absent, and its message.
                                int errCode = error.optInt("code", 0);
                                String errMsg = error.optString("message");

                                callback.finish(null, errCode, errMsg);
                            }
                        }
                    });
                }
            } else {
                TASK_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        String sessionId = json.optString("sessionId", null);
                        JSONObject params = json.optJSONObject("params");

                        if (params == null) {
                            params = new JSONObject();
                        }

                        // A command the filter rejects is dropped without any response to the
                        // server.
                        if (getCommandFilter(RemoteChannel.this) != null
                            && !getCommandFilter(RemoteChannel.this).filter(method, sessionId)) {
                            return;
                        }

                        Inspector.handleCommand(method, id, sessionId, params);
                    }
                });
            }
        } else if (method.contentEquals("Dev.closeDebug")) {
            Remote.close("server close");
        }
    }

    /**
     * Null is ignored despite the annotation; otherwise the text is queued on the send thread as
     * is.
     */
    public void sendRawAsync(@NonNull final String rawData) {
        if (rawData == null) {
            return;
        }

        SEND_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                sendText(rawData);
            }
        });
    }

    public void sendCommandAsync(
        final String method, final String sessionId, final String params, final RemoteCommandCallback callback) {
        // Null methods and commands the filter rejects are dropped before queuing, and their
        // callback is never called.
        if (method == null) {
            return;
        }

        if (commandFilter != null && !commandFilter.filter(method, sessionId)) {
            return;
        }

        SEND_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                callSendMethodCall(RemoteChannel.this, method, sessionId, params, callback);
            }
        });
    }

    public void sendJsonCommandAsync(
        final String method, final String sessionId, final JSONObject params, final RemoteCommandCallback callback) {
        if (method == null) {
            return;
        }

        if (commandFilter != null && !commandFilter.filter(method, sessionId)) {
            return;
        }

        SEND_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Params are serialized on the send thread, and a null one becomes an empty params
                // object in sendMethodCall.
                String paramsStr = params == null ? null : params.toString();

                callSendMethodCall(RemoteChannel.this, method, sessionId, paramsStr, callback);
            }
        });
    }

    /**
     * Every send goes through connectSocket first, so this is where a lost socket gets rebuilt.
     */
    public void sendText(String text) {
        SocketClient socket = connectSocket();

        if (socket != null) {
            socket.send(text);
        }
    }

    public void setConnectCallback(RVLRemoteConnectCallback connectCallback) {
        this.connectCallback = connectCallback;
    }
}
