/*
 * Bridges local BroadcastReceivers to a remote broadcast manager. Each receiver is wrapped in a
 * binder stub that the manager calls back, and the stub posts delivery to the host main handler.
 * The stubs map remembers the stub for each receiver, so unregistering hands the manager the same
 * stub it was given. setManager has to be called before any register or unregister; until then
 * those calls fail and are only logged.
 */
package com.calvitia.sdk.systemservice.broadcast;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.server.customservice.broadcast.IBroadcastManager;
import com.calvitia.sdk.server.customservice.broadcast.IBroadcastReceiver;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BroadcastProxy {

    private IBroadcastManager manager;

    /**
     * A concurrent map, because register and unregister may be called from different threads.
     */
    private final Map<BroadcastReceiver, IBroadcastReceiver.Stub> stubs = new ConcurrentHashMap<>();

    public BroadcastProxy() {
    }

    public void unregister(BroadcastReceiver receiver) {
        if (receiver == null) {
            return;
        }
        // A null receiver is ignored before the map is touched.
        unregisterStub(stubs.remove(receiver));
    }

    public void setManager(IBroadcastManager manager) {
        this.manager = manager;
    }

    public void register(BroadcastReceiver receiver, IntentFilter filter) {
        if (receiver == null || filter == null) {
            AppLogger.w(new InvalidParameterException("receiver or filter is null"));
            return;
        }
        // Only the filter's actions are forwarded; its categories and data parts play no role. A
        // filter with no actions registers an empty array.
        List<String> actions = new ArrayList<>();
        for (Iterator<String> it = filter.actionsIterator(); it.hasNext(); ) {
            actions.add(it.next());
        }
        register(receiver, actions.toArray(new String[0]));
    }

    public void register(final BroadcastReceiver receiver, String... actions) {
        if (receiver == null) {
            return;
        }
        final IBroadcastReceiver.Stub stub = new IBroadcastReceiver.Stub() {
            @Override
            public void onReceive(Intent intent) {
                // Deliver on the host main thread, as a normal broadcast would be.
                HostContext.getMainHandler().post(() -> deliver(receiver, intent));
            }

            private static void deliver(final BroadcastReceiver receiver, Intent intent) {
                try {
                    // The receiver gets the host context, not the context of the caller that
                    // registered it.
                    receiver.onReceive(HostContext.getContext(), intent);
                } catch (Throwable e) {
                    AppLogger.e(e);
                }
            }
        };
        // Registering the same receiver again replaces the stored stub, and the previous stub is
        // unregistered from the manager.
        IBroadcastReceiver.Stub previous = stubs.put(receiver, stub);
        if (previous != null) {
            unregisterStub(previous);
        }
        // The new stub is registered only after the old one has been unregistered.
        registerStub(stub, actions);
    }

    public void registerStub(IBroadcastReceiver.Stub stub, String... actions) {
        try {
            // Failures are logged, not thrown, so the caller cannot tell whether the registration
            // succeeded.
            manager.registerReceiver(actions, stub);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public void unregisterStub(IBroadcastReceiver.Stub stub) {
        try {
            manager.unregisterReceiver(stub);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

}
