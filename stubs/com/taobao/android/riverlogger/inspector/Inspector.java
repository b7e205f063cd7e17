// Stand-in for the RiverLogger log SDK: the remote inspector. Commands go to the handler registered for their
// method; with none registered they are dropped.
package com.taobao.android.riverlogger.inspector;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Inspector {
    private static final Map<String, InspectorCommandHandler> HANDLERS = new ConcurrentHashMap<>();
    private static volatile boolean connected;

    public static void registerCommand(String method, InspectorCommandHandler handler) {
        if (method != null && handler != null) HANDLERS.put(method, handler);
    }

    public static void setConnected(boolean isConnected) {
        connected = isConnected;
    }

    public static void onReconnect() {
    }

    public static void handleCommand(String method, int id, String sessionId, JSONObject params) {
        InspectorCommandHandler handler = method == null ? null : HANDLERS.get(method);
        if (connected && handler != null) handler.handle(method, id, sessionId, params);
    }
}
