package com.calvitia.sdk.systemservice.broadcast;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.Intent;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.server.customservice.broadcast.BinderBroadcastManagerService;
import com.calvitia.sdk.server.customservice.broadcast.IBroadcastReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * In-process receivers of the binder broadcast service: each is registered with the service
 * through a local IBroadcastReceiver binder, so it gets the same broadcasts as remote receivers.
 * A BroadcastReceiver is called with the host context when its filter matches the intent.
 */
public class BroadcastReceiverRegistry {
    private BinderBroadcastManagerService service;
    private final Map<BroadcastReceiver, IBroadcastReceiver.Stub> receivers = new HashMap<>();

    public void attach(BinderBroadcastManagerService service) {
        this.service = service;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (receiver == null || filter == null) {
            return;
        }
        IBroadcastReceiver.Stub stub = receiverBinder(receiver, filter);
        synchronized (receivers) {
            IBroadcastReceiver.Stub old = receivers.put(receiver, stub);
            if (old != null && service != null) {
                service.unregisterReceiver(old.asBinder());
            }
        }
        registerBinderReceiver(stub, actionsOf(filter));
    }

    /**
     * The binder a BroadcastReceiver is registered through (here and in BinderBroadcastController):
     * the service matches by action only, so the whole filter is checked here and the receiver is
     * called with the host context.
     */
    public static IBroadcastReceiver.Stub receiverBinder(BroadcastReceiver receiver, IntentFilter filter) {
        return new IBroadcastReceiver.Stub() {
            @Override
            public void onReceive(Intent intent) {
                if (intent != null && filter.match(intent.getAction(), intent.getType(), intent.getScheme(),
                        intent.getData(), intent.getCategories(), "BroadcastReceiverRegistry") >= 0) {
                    receiver.onReceive(HostContext.getContext(), intent);
                }
            }
        };
    }

    /**
     * The filter's actions: the part of it the service matches on.
     */
    public static String[] actionsOf(IntentFilter filter) {
        List<String> actions = new ArrayList<>();
        Iterator<String> it = filter.actionsIterator();
        while (it != null && it.hasNext()) {
            actions.add(it.next());
        }
        return actions.toArray(new String[0]);
    }

    public void registerReceiverForActions(BroadcastReceiver receiver, String... actions) {
        if (actions == null || actions.length == 0) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        registerReceiver(receiver, filter);
    }

    public void registerBinderReceiver(IBroadcastReceiver.Stub receiver, String... actions) {
        if (service == null || receiver == null) {
            AppLogger.w("broadcast registry not attached, receiver dropped");
            return;
        }
        service.registerReceiver(actions, receiver.asBinder());
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        IBroadcastReceiver.Stub stub;
        synchronized (receivers) {
            stub = receivers.remove(receiver);
        }
        if (stub != null && service != null) {
            service.unregisterReceiver(stub.asBinder());
        }
    }
}
