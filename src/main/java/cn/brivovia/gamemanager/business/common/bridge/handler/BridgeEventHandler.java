/*
 * Lets bridge pages subscribe to, unsubscribe from and fire named app notifications. One shared
 * instance keeps, for each host, the event names it registered and the params given at
 * registration. The table is weakly keyed by host. Registering also registers this handler with
 * the framework for that name. onNotify then delivers each incoming notification through callEvent
 * to every host subscribed to that name. The framework listener is removed only when no host still
 * holds the name, so unregister and clearEventObserver scan the other hosts first.
 */
package cn.brivovia.gamemanager.business.common.bridge.handler;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.util.BundleBuilder2;

import bridge.BridgeHost;

import cn.brivovia.gamemanager.business.common.bridge.handler.BridgeHandler.BridgeMethod;
import cn.brivovia.library.util.JsonUtil;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import log.Logger2;

import java.util.HashMap;
import java.util.Set;
import java.util.WeakHashMap;

@BridgeMethod({BridgeEventHandler.MSG_ID_REGISTER, BridgeEventHandler.MSG_ID_UNREGISTER, BridgeEventHandler.MSG_ID_TRIGGER})
public class BridgeEventHandler extends BaseBridgeHandler2 implements INotify {
    public static final String MSG_ID_REGISTER = "registerEvent";
    public static final String MSG_ID_UNREGISTER = "unregisterEvent";
    public static final String MSG_ID_TRIGGER = "triggerEvent";
    // Maps each host to event names and their registration params; those params are handed back
    // with every delivered event.
    private final WeakHashMap<BridgeHost, HashMap<String, Object>> mObservers = new WeakHashMap<>();
    // Created lazily in getInstance; the constructor is private, so every caller of getInstance
    // shares one observer table.
    private static BridgeEventHandler sInstance;

    private BridgeEventHandler() {
    }

    public static BridgeEventHandler getInstance() {
        if (sInstance == null) {
            synchronized (BridgeEventHandler.class) {
                if (sInstance == null) {
                    sInstance = new BridgeEventHandler();
                }
            }
        }
        return sInstance;
    }

    // Registering the same name again replaces its params. registerNotification is called on every
    // register, even for a name already registered by this or another host.
    private void handleRegister(@NonNull BridgeHost host, String eventName, Object eventParams) {
        if (!TextUtils.isEmpty(eventName)) {
            HashMap<String, Object> map = mObservers.get(host);
            if (map == null) {
                map = new HashMap<>();
            }
            map.put(eventName, eventParams);
            mObservers.put(host, map);

            // 注册通知
            FrameworkManager.getInstance().getEnvironment().registerNotification(eventName, this);
        }
    }

    // Sends two notifications. The first has a fixed name, with event_type and event_data as a
    // JSON string. The second is named after the event, and its bundle holds data, or is null when
    // there is no data. The host argument is unused, so any subscribed host, the caller included,
    // receives the event through onNotify.
    private void handleTrigger(@NonNull BridgeHost host, String eventName, Object eventData) {
        Bundle bundle = new Bundle();
        bundle.putString("event_type", eventName);
        if (eventData != null) {
            bundle.putString("event_data", JsonUtil.toJsonString(eventData));
        }
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("base_biz_webview_event_triggered", bundle));
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create(eventName, eventData == null ? null : new BundleBuilder2().put("data", JsonUtil.toBundleValue(eventData)).build()));
    }

    // Removes the name from this host and drops the host once it has no names left. It then
    // unregisters the framework listener only if no other host still holds the name. Example:
    // hosts A and B both register "pay"; when A unregisters, the listener stays; when B then
    // unregisters, it is removed.
    private void handleUnregister(@NonNull BridgeHost host, String eventName) {
        HashMap<String, Object> map = mObservers.get(host);
        if (map != null) {
            map.remove(eventName);

            if (map.isEmpty()) {
                mObservers.remove(host);
            }
        }

        for (HashMap<String, Object> other : mObservers.values()) {
            if (other != null && other.containsKey(eventName)) {
                return;
            }
        }

        // 移除通知
        FrameworkManager.getInstance().getEnvironment().unregisterNotification(eventName, this);
    }

    // Passes each host that holds the name the event payload plus the params that host gave at
    // registration; other hosts are skipped.
    public void callEvent(String eventName, Object event) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        Set<BridgeHost> hosts = mObservers.keySet();
        HashMap<String, Object> map;
        BridgeHost host;
        for (BridgeHost h : hosts) {
            host = h;
            if (host != null) {
                map = mObservers.get(host);
                // 判断event是否匹配
                if (map != null) {
                    if (map.containsKey(eventName)) {
                        host.onBridgeEvent(eventName, event, map.get(eventName));
                    }
                }
            }
        }
    }

    // Drops all subscriptions of one host. Its entry is removed first, so the scan below sees only
    // other hosts, and each of its names that no other host holds is unregistered from the
    // framework.
    public void clearEventObserver(BridgeHost host) {
        if (host == null) {
            return;
        }
        HashMap<String, Object> map = mObservers.remove(host);
        if (map != null) {
            String eventName;
            Set<String> keySet = map.keySet();
            for (String s : keySet) {
                eventName = s;
                // 判断其他host是否订阅了类似的事件，如果没有才调反注册
                boolean hasSubscribed = false;
                Set<BridgeHost> hosts = mObservers.keySet();
                HashMap<String, Object> other;
                for (BridgeHost h : hosts) {
                    other = mObservers.get(h);
                    if (other != null) {
                        if (other.containsKey(eventName)) {
                            hasSubscribed = true;
                            break;
                        }
                    }
                }

                if (!hasSubscribed) {
                    FrameworkManager.getInstance().getEnvironment().unregisterNotification(eventName, this);
                }
            }
        }
    }

    @Override
    public Object handleSync(@NonNull BridgeHost host, String method, JSONObject params) {
        if (params == null) {
            return null;
        }
        // type is the event name for all three methods; params is stored only on register, and
        // data is sent only on trigger.
        String eventName = params.getString("type");
        Object value = params.get("params");
        Object eventData = params.get("data");

        // A missing type returns null, so the page gets no "true".
        if (TextUtils.isEmpty(eventName)) {
            return null;
        }
        Logger2.log("BridgeEventHandler handleSync method = " + method);
        if (MSG_ID_REGISTER.equals(method)) {
            handleRegister(host, eventName, value);
        } else if (MSG_ID_UNREGISTER.equals(method)) {
            handleUnregister(host, eventName);
        } else if (MSG_ID_TRIGGER.equals(method)) {
            handleTrigger(host, eventName, eventData);
        } else {
            return null;
        }
        // The string "true" confirms a recognised method; it does not say whether anything
        // changed.
        return "true";
    }

    @Override
    public void onNotify(Notification2 notification) {
        String eventName = notification.name;
        if (!TextUtils.isEmpty(eventName)) {
            // The notification's bundle is converted with JsonUtil.bundleToJson and delivered as
            // the event payload.
            callEvent(eventName, JsonUtil.bundleToJson(notification.data));
        }
    }
}
