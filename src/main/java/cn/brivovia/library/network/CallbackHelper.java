package cn.brivovia.library.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import java.lang.reflect.Type;

import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.impl.NGResponse;
import cn.brivovia.library.network.protocal.NGCode;
import cn.brivovia.library.network.util.GenericHelper;

/**
 * Turns a response into the call of a DataCallback: the result parsed into the callback's type
 * argument on success, the state's code and message on failure. The call runs on the main thread
 * unless the request asks for the worker (setCallbackWorker(1)).
 */
public class CallbackHelper {
    private static final String TAG = "CallbackHelper";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static <T> void parse(NGRequest request, NGResponse response, final DataCallback<T> callback) {
        if (callback == null) {
            return;
        }
        Runnable call;
        if (response != null && response.isSuccess()) {
            T data;
            try {
                data = convert(response, GenericHelper.getActualType(callback.getClass(), DataCallback.class));
            } catch (Exception e) {
                Log.w(TAG, "parse " + (request == null ? "" : request.getApiName()) + " failed", e);
                final NGResponse.State state = NGCode.ANDROID_SYS_JSONDATA_PARSE_ERROR;
                call = () -> callback.onFailure(state.getRetCode(), state.getMsg());
                post(request, call);
                return;
            }
            final T result = data;
            call = () -> callback.onSuccess(result);
        } else {
            NGResponse.State state = response == null || response.getState() == null
                    ? NGCode.ANDROID_SYS_NETWORK_ERROR : response.getState();
            final String code = state.getRetCode() != null ? state.getRetCode() : String.valueOf(state.code);
            final String msg = state.getMsg();
            call = () -> callback.onFailure(code, msg);
        }
        post(request, call);
    }

    private static void post(NGRequest request, Runnable call) {
        if ((request != null && request.getCallbackWorker() == 1) || Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
        } else {
            MAIN.post(call);
        }
    }

    /**
     * The data in the asked form: the response itself, the data's JSON text, or the data read
     * into the type (a one-value data object gives that value to a plain type).
     */
    @SuppressWarnings("unchecked")
    static <T> T convert(NGResponse response, Type type) {
        Object data = response.getData();
        if (type == null || type == Object.class) {
            return (T) data;
        }
        if (type == NGResponse.class) {
            return (T) response;
        }
        if (data == null) {
            return null;
        }
        if (type == String.class) {
            return (T) (data instanceof String ? data : JSON.toJSONString(data));
        }
        if (type == JSONObject.class || type == com.alibaba.fastjson.JSON.class) {
            return (T) response.getResult();
        }
        if (type instanceof Class && isPlain((Class<?>) type) && data instanceof JSONObject
                && ((JSONObject) data).size() == 1) {
            data = ((JSONObject) data).values().iterator().next();
        }
        if (data instanceof JSONObject || data instanceof com.alibaba.fastjson.JSONArray) {
            return JSON.parseObject(JSON.toJSONString(data), type);
        }
        return TypeUtils.cast(data, type, null);
    }

    private static boolean isPlain(Class<?> c) {
        return c.isPrimitive() || Number.class.isAssignableFrom(c) || c == Boolean.class || c == Character.class;
    }
}
