package com.calvitia.sdk.manager;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.IInterface;

import com.calvitia.sdk.client.virtualservice.ServiceClient;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.context.ServiceContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.server.customservice.broadcast.IBroadcastManager;
import com.calvitia.sdk.server.customservice.broadcast.IBroadcastReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Client of the server's binder broadcast service. Receivers match by action only on the server
 * side; a BroadcastReceiver registered with a filter is checked against the whole filter here and
 * called with the host context.
 */
public final class BinderBroadcastController extends ServiceClient {
    private static BinderBroadcastController instance;
    private final Map<BroadcastReceiver, IBroadcastReceiver.Stub> receivers = new HashMap<>();

    private BinderBroadcastController() {
        super(ServiceContext.BROADCAST_SERVICE);
    }

    public static BinderBroadcastController getInstance() {
        synchronized (BinderBroadcastController.class) {
            if (instance == null) {
                instance = new BinderBroadcastController();
            }
        }
        return instance;
    }

    @Override
    public IInterface createInterface(IBinder binder) {
        return IBroadcastManager.Stub.asInterface(binder);
    }

    public void sendBroadcast(Intent intent) {
        sendBroadcast(intent, false);
    }

    /**
     * With sync set, the server delivers on the calling binder thread before returning; otherwise
     * on its executor.
     */
    public void sendBroadcast(Intent intent, boolean sync) {
        try {
            ((IBroadcastManager) getService()).sendBroadcast(intent, sync);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public void registerReceiver(IBroadcastReceiver.Stub receiver, String... actions) {
        if (receiver == null || actions == null || actions.length == 0) {
            return;
        }
        try {
            ((IBroadcastManager) getService()).registerReceiver(actions, receiver.asBinder());
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public void unregisterReceiver(IBroadcastReceiver.Stub receiver) {
        if (receiver == null) {
            return;
        }
        try {
            ((IBroadcastManager) getService()).unregisterReceiver(receiver.asBinder());
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    /**
     * Registering the same receiver again replaces its earlier filter.
     */
    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (receiver == null || filter == null) {
            return;
        }
        List<String> actions = new ArrayList<>();
        Iterator<String> it = filter.actionsIterator();
        while (it != null && it.hasNext()) {
            actions.add(it.next());
        }
        IBroadcastReceiver.Stub stub = new IBroadcastReceiver.Stub() {
            @Override
            public void onReceive(Intent intent) {
                if (intent != null && filter.match(intent.getAction(), intent.getType(), intent.getScheme(),
                        intent.getData(), intent.getCategories(), "BinderBroadcastController") >= 0) {
                    receiver.onReceive(HostContext.getContext(), intent);
                }
            }
        };
        IBroadcastReceiver.Stub old;
        synchronized (receivers) {
            old = receivers.put(receiver, stub);
        }
        unregisterReceiver(old);
        registerReceiver(stub, actions.toArray(new String[0]));
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        IBroadcastReceiver.Stub stub;
        synchronized (receivers) {
            stub = receivers.remove(receiver);
        }
        unregisterReceiver(stub);
    }
}
