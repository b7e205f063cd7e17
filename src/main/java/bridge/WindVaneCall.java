/*
 * Holds one WindVane bridge call. The constructor parses the JSON parameter text and reads
 * methodType. It then parses the nested params string into an object and stores the callback
 * context's token in it as callbackId.
 */
package bridge;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class WindVaneCall {
    public String name;
    public WVCallBackContext callback;
    public String methodType;
    public JSONObject params;

    public WindVaneCall(String name, String paramsStr, WVCallBackContext callback) {
        this.name = name;
        this.callback = callback;
        // parse param
        JSONObject paramObj = JSON.parseObject(paramsStr);
        methodType = paramObj.getString("methodType");
        params = JSON.parseObject(paramObj.getString("params"));
        params.put("callbackId", callback.getToken());
    }
}
