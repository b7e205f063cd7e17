// Stand-in for the PHA (progressive hybrid app) container SDK: sends a broadcast of a page to the rest of the app.
package com.taobao.pha.core;

import com.alibaba.fastjson.JSONObject;

public interface IBroadcastHandler {
    void sendBroadcast(String action, JSONObject data);
}
