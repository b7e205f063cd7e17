// Stand-in for the PHA (progressive hybrid app) container SDK: runs one JS-bridge call of a page (name "module.method") and answers through the callback.
package com.taobao.pha.core.jsbridge;

import com.alibaba.fastjson.JSONObject;

public interface IBridgeAPIHandler {
    interface IDataCallback {
        void onSuccess(JSONObject data);

        void onFail(String error);
    }

    /** true when the handler took the call */
    boolean executeHandler(Object context, String name, JSONObject params, IDataCallback callback);
}
