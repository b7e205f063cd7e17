// Stand-in for the RiverLogger log SDK: where and how to open a remote debugging channel, read from the page's
// JSON ({"server": "ws://...", "connectId": ..., "trusted": bool, "persist": bool, "methods": [..]}).
package com.taobao.android.riverlogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class RVLRemoteInfo {
    /** which commands may pass the channel */
    public interface CommandFilter {
        boolean filter(String method, String sessionId);
    }

    private String server;
    private String connectId;
    private boolean trusted;
    private boolean persist;
    private CommandFilter filter;

    /** null when the text is not JSON or has no server */
    public static RVLRemoteInfo parse(String params) {
        try {
            JSONObject json = new JSONObject(params);
            RVLRemoteInfo info = new RVLRemoteInfo();
            info.server = json.optString("server", null);
            if (info.server == null) return null;
            info.connectId = json.optString("connectId", null);
            info.trusted = json.optBoolean("trusted", false);
            info.persist = json.optBoolean("persist", false);
            JSONArray methods = json.optJSONArray("methods");
            if (methods != null) {
                final Set<String> allowed = new HashSet<>();
                for (int i = 0; i < methods.length(); i++) allowed.add(methods.optString(i));
                info.filter = new CommandFilter() {
                    @Override
                    public boolean filter(String method, String sessionId) {
                        return allowed.contains(method);
                    }
                };
            }
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    public String getServer() {
        return server;
    }

    public String getConnectId() {
        return connectId;
    }

    public boolean isTrusted() {
        return trusted;
    }

    public boolean shouldPersist() {
        return persist;
    }

    public CommandFilter getFilter() {
        return filter;
    }
}
