// Stand-in for the PHA (progressive hybrid app) container SDK: the bridge handler used when the app gives none: it knows no call.
package com.taobao.pha.core.jsbridge.handlers;

import com.alibaba.fastjson.JSONObject;
import com.taobao.pha.core.jsbridge.IBridgeAPIHandler;

public class DefaultAPIHandler implements IBridgeAPIHandler {
    @Override
    public boolean executeHandler(Object context, String name, JSONObject params, IDataCallback callback) {
        if (callback != null) {
            callback.onFail("no handler for " + name);
        }
        return false;
    }
}
