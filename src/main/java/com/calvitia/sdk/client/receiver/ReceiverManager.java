package com.calvitia.sdk.client.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;

import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.context.IntentTranslator;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.server.virtualservice.pm.ReceiverInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Manifest (static) receivers of the virtual app running in this process, registered at run time
 * with the host: the receiver class comes from the app's class loader, and each filter gets the
 * static-receiver mark, which the registerReceiver hook strips before passing it to the system.
 */
public final class ReceiverManager {
    private static final ReceiverManager INSTANCE = new ReceiverManager();
    private static final String STATIC_RECEIVER_CATEGORY = "_calvitia_static_receiver_";

    private final Map<ComponentName, BroadcastReceiver> receivers = new HashMap<>();

    private ReceiverManager() {
    }

    public static ReceiverManager get() {
        return INSTANCE;
    }

    /** Registers the receiver once per component; later calls for the same component do nothing. */
    public synchronized void register(ReceiverInfo info) {
        if (info == null || info.activityInfo == null) {
            return;
        }
        ComponentName component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        if (receivers.containsKey(component)) {
            return;
        }
        try {
            ClassLoader classLoader = VirtualClient.getInst().getClassLoader();
            BroadcastReceiver receiver = (BroadcastReceiver) classLoader.loadClass(info.activityInfo.name)
                    .getDeclaredConstructor().newInstance();
            Context context = HostContext.getContext();
            if (info.filters != null) {
                for (IntentFilter filter : info.filters) {
                    IntentFilter newFilter = new IntentFilter(filter);
                    IntentTranslator.translateFilter(newFilter);
                    newFilter.addCategory(STATIC_RECEIVER_CATEGORY);
                    context.registerReceiver(receiver, newFilter);
                }
            }
            receivers.put(component, receiver);
        } catch (Throwable e) {
            AppLogger.w("register static receiver " + component + " failed -> " + e.getMessage());
        }
    }
}
