/*
 * Gives bridge handlers a default pair of entry points: the async path runs handleSync on the
 * calling thread and then posts its result to the main thread as a success, while handleSync
 * itself returns null unless a subclass overrides it. It also offers a static, per-method-name
 * debounce that subclasses can use to drop calls arriving within a short interval.
 */
package cn.brivovia.gamemanager.business.common.bridge.handler;

import androidx.annotation.NonNull;

import bridge.BridgeHost;

import app.threads2.TaskExecutors;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

/**
 * <p>
 * <p/>
 * <blockquote><b>包:</b><br>
 * {@code cn.brivovia.gamemanager.business.common.bridge.handler.BaseBridgeHandler2}
 * </blockquote>
 *
 */
public abstract class BaseBridgeHandler2 implements BridgeHandler {

    /**
     * 统计所有方法在某一时刻的调用时间
     */
    private static final HashMap<String, Long> methodInvokeTimes = new HashMap<>();

    @Override
    public void handleAsync(@NonNull BridgeHost host, final String action, final JSONObject data, final HandlerCallback callback) {
        final Object result = handleSync(host, action, data);
        TaskExecutors.postToMain(new Runnable() {
            @Override
            public void run() {
                // Success is reported as true with an empty message, even when handleSync returned
                // null.
                callback.onHandlerCallback(true, "", result);
            }
        });
    }

    @Override
    public Object handleSync(@NonNull BridgeHost host, String action, JSONObject data) {
        return null;
    }

    /**
     * 判断是否为重复调用
     */
    public boolean isRepeatCall(String method) {
        // A call is a repeat when the same name was seen less than getFastClickInterval() ms ago,
        // e.g. 300 ms after the last call with the 500 ms default. The time is stored even for
        // repeats, so calls every 400 ms keep being rejected.
        boolean isRepeat = methodInvokeTimes.containsKey(method)
                && (System.currentTimeMillis() - methodInvokeTimes.get(method) < getFastClickInterval());
        methodInvokeTimes.put(method, System.currentTimeMillis());
        return isRepeat;
    }

    /**
     * Subclasses may override this window. The map is static, so two handlers checking the same
     * method name share one timestamp.
     */
    public long getFastClickInterval() {
        return 500;
    }
}
