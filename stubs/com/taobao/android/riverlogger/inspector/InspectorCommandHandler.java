// Stand-in for the RiverLogger log SDK: a handler of remote inspector commands.
package com.taobao.android.riverlogger.inspector;

import org.json.JSONObject;

public interface InspectorCommandHandler {
    void handle(String method, int id, String sessionId, JSONObject params);
}
