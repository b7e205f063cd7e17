package com.calvitia.sdk.manager;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.IInterface;

import com.calvitia.sdk.client.virtualservice.ServiceClient;
import com.calvitia.sdk.context.ServiceContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.server.customservice.broadcast.IBroadcastManager;
import com.calvitia.sdk.server.customservice.broadcast.IBroadcastReceiver;
import com.calvitia.sdk.systemservice.broadcast.BroadcastReceiverRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * Client of the server's binder broadcast service. Receivers match by action only on the server
 * side; a BroadcastReceiver registered with a filter goes through BroadcastReceiverRegistry's
 * receiver binder, which checks the whole filter and calls it with the host context.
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
        IBroadcastReceiver.Stub stub = BroadcastReceiverRegistry.receiverBinder(receiver, filter);
        IBroadcastReceiver.Stub old;
        synchronized (receivers) {
            old = receivers.put(receiver, stub);
        }
        unregisterReceiver(old);
        registerReceiver(stub, BroadcastReceiverRegistry.actionsOf(filter));
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        IBroadcastReceiver.Stub stub;
        synchronized (receivers) {
            stub = receivers.remove(receiver);
        }
        unregisterReceiver(stub);
    }
}
