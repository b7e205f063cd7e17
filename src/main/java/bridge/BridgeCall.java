/*
 * Turns JSON command text into calls, each naming a method, one argument object and a callback ID.
 * parseCalls takes either a single object or an array and hands each object to parseCall;
 * parseFirstCall keeps only the first result. The callback ID lives inside args under callbackId,
 * and setCallbackId writes it there as well as to the field so both stay equal. Bad input is
 * logged and yields null rather than an exception.
 */
package bridge;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import log.Logger2;

/**
 * 解析Native接口调用参数
 */
public class BridgeCall {

    public static final String KEY_METHOD = "method";
    public static final String KEY_ARGS = "args";
    public static final String KEY_CALLBACK_ID = "callbackId";

    /**
     * 接口名
     */
    public final String method;

    /**
     * 参数列表，目前只支持一个参数
     */
    public JSONObject args;

    /**
     * 回调ID
     */
    public String callbackId;

    public BridgeCall(String method, JSONObject args, String callbackId) {
        this.method = method;
        this.args = args;
        this.callbackId = callbackId;
    }

    /**
     * 解析直接调用指令
     *
     * @param call 包含{method}、{args}字段的JSONObject对象
     */
    public static BridgeCall parseCall(JSONObject call) {
        // Only a method key is required; with no args, both args and callbackId stay null.
        // Example: {"method":"m","args":{"callbackId":"7"}} gives method m and callbackId 7.
        if (call == null || !call.containsKey(KEY_METHOD)) {
            return null;
        }

        try {
            JSONObject args = call.getJSONObject(KEY_ARGS);
            String callbackId = args == null ? null : args.getString(KEY_CALLBACK_ID);
            return new BridgeCall(call.getString(KEY_METHOD), args, callbackId);
        } catch (JSONException e) {
            Logger2.logException(e);
            return null;
        }
    }

    /**
     * 解析默认的App协议的调用指令
     *
     * @param callCmd 包含{ {method},  {args} }字段的JSON字符串或JSON数组字符串
     */
    @Nullable
    public static BridgeCall[] parseCalls(String callCmd) {
        // Returns null, never an empty array, when nothing usable is found: empty text, text that
        // is neither an object nor an array, or an array with no valid call objects.
        if (TextUtils.isEmpty(callCmd)) {
            return null;
        }

        try {
            Object obj = JSON.parse(callCmd);
            // 单个Call指令对象
            if (obj instanceof JSONObject) {
                BridgeCall call = parseCall((JSONObject) obj);
                if (call != null) {
                    return new BridgeCall[]{call};
                }

                // 批量处理的JsCall指令
            } else if (obj instanceof JSONArray) {
                List<BridgeCall> callList = new ArrayList<>();

                JSONArray jsArray = (JSONArray) obj;
                for (int i = 0; i < jsArray.size(); i++) {
                    Object objItem = jsArray.get(i);
                    // Array items that aren't objects, or that lack a method key, are skipped, so
                    // [{"method":"a"},5,{}] yields one call.
                    if (objItem instanceof JSONObject) {
                        BridgeCall cmd = parseCall((JSONObject) objItem);
                        if (cmd != null) {
                            callList.add(cmd);
                        }
                    }
                }

                if (!callList.isEmpty()) {
                    return callList.toArray(new BridgeCall[callList.size()]);
                }
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }

        return null;
    }

    @Nullable
    public static BridgeCall parseFirstCall(String callCmd) {
        BridgeCall[] calls = parseCalls(callCmd);
        if (calls != null && calls.length > 0) {
            return calls[0];
        }
        return null;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
        // 把callbackId设置到参数中
        if (this.args == null) {
            this.args = new JSONObject();
        }
        this.args.put(KEY_CALLBACK_ID, callbackId);
    }

    @Override
    public String toString() {
        return "BridgeCall{" +
                "method='" + method + '\'' +
                ", args=" + args +
                ", callbackId='" + callbackId + '\'' +
                '}';
    }
}
