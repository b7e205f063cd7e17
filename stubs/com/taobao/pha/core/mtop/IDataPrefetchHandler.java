// Stand-in for the PHA (progressive hybrid app) container SDK: fetches the data a page declares before the page asks for it.
package com.taobao.pha.core.mtop;

import com.alibaba.fastjson.JSONObject;

public interface IDataPrefetchHandler {
    interface ICallback {
        void onSuccess(JSONObject data);

        void onFail(String errorCode, String errorMsg);
    }

    void prefetch(JSONObject request, ICallback callback);
}
