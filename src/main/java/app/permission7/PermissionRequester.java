/*
 * Starts a permission flow. A callback is stored under a generated id, and that id goes to
 * BridgeActivity in the intent. When dispatchCallback later receives the same id, it runs the
 * callback and removes it. The callback map is static and concurrent, so every subclass instance
 * shares it.
 */
package app.permission7;

import android.content.Context;
import android.content.Intent;

import com.brivovia.library.permissionmanaager.bridge.BridgeActivity;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class PermissionRequester {
    public static final String KEY_TYPE = "KEY_TYPE";
    public static final String KEY_PERMISSIONS = "KEY_PERMISSIONS";
    public static final String KEY_GO_SETTING = "KEY_GO_SETTING";
    private static final String KEY_REGISTER_ID = "KEY_REGISTER_ID";

    /**
     * key:请求id
     * 当有权限请求时，msgId入库，传给BridgeActivity
     * BridgeActivity告知申请结果时，回调监听的msgId对应的callBack
     */
    private static final Map<String, PermissionCallback2> callbacks = new ConcurrentHashMap<>();


    public interface PermissionCallback2 {
        void callBack();
    }

    /**
     * 当${@link BridgeActivity}通知申请权限结果时，发起回调
     */
    public static void dispatchCallback(String registerId) {
        // Stops at the first matching key and removes that entry even when its callback is null;
        // an unknown id does nothing.
        for (Iterator<Map.Entry<String, PermissionCallback2>> it = callbacks.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, PermissionCallback2> item = it.next();
            if (item.getKey().equals(registerId)) {
                if (item.getValue() != null) {
                    item.getValue().callBack();
                }
                it.remove();
                break;
            }
        }
    }

    /**
     * Incremented only inside the synchronized generator, so ids are the fixed prefix followed by
     * 100, 101, 102 and so on.
     */
    private static volatile int requestCounter = 100;

    private static synchronized String generateRegisterId() {
        return "cn.brivovia.library.perm" + requestCounter++;
    }

    public final void requestPermission(Context context, Intent intent, PermissionCallback2 callback) {
        // 1.注册回调
        String registerId = generateRegisterId();
        // The callback is registered before the activity starts, so a result that arrives at once
        // still finds it.
        callbacks.put(registerId, callback);
        // 2.跳转BridgeActivity
        intent.setClass(context, BridgeActivity.class);
        // NEW_TASK lets a context that is not an Activity start BridgeActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_REGISTER_ID, registerId);
        context.startActivity(intent);
    }


}
