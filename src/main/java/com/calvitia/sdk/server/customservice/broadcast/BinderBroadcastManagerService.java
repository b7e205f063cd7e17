/*
 * Routes broadcast intents to remote receivers that registered a list of actions together with
 * their binder. Each record is stored under the binder's hashCode alongside a death recipient that
 * unregisters the record when the receiving process dies. sendBroadcast collects every record
 * whose action list contains the intent's action, then calls those receivers either on the calling
 * thread or on an executor. The overloads that take a local BroadcastReceiver or Stub delegate to
 * a BroadcastReceiverRegistry, which is attached to this instance in the constructor. getDefault
 * lazily creates a shared instance.
 */
package com.calvitia.sdk.server.customservice.broadcast;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseArray;

import com.calvitia.sdk.executor.ExecutorFactory;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.systemservice.broadcast.BroadcastReceiverRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class BinderBroadcastManagerService extends IBroadcastManager.Stub {
    private static BinderBroadcastManagerService instance;
    private final BroadcastReceiverRegistry receiverRegistry = new BroadcastReceiverRegistry();
    /**
     * Uses the same keys as deathRecipients. Both maps are changed together while holding the
     * virtualReceivers lock.
     */
    private final SparseArray<VirtualReceiverRecord> virtualReceivers = new SparseArray<>();
    private final SparseArray<IBinder.DeathRecipient> deathRecipients = new SparseArray<>();
    private final ExecutorService executor = ExecutorFactory.createDefaultExecutor();

    public BinderBroadcastManagerService() {
        receiverRegistry.attach(this);
    }

    /**
     * A null intent, or one with a null or empty action, matches no record and reaches nobody. For
     * example, a record with actions [A, B] receives an intent whose action is B.
     */
    private void dispatchBroadcast(Intent intent) {
        try {
            final List<IBroadcastReceiver> receivers = new ArrayList<>();

            if (intent != null) {
                final String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    synchronized (virtualReceivers) {
                        for (int i = 0; i < virtualReceivers.size(); i++) {
                            VirtualReceiverRecord registry = virtualReceivers.valueAt(i);
                            if (registry.getActions().contains(action)) {
                                receivers.add(registry.getReceiver());
                            }
                        }
                    }
                }
            }

            // Receivers are called after the lock is released, so a slow remote call does not
            // block registration changes. Each receiver has its own try, so one failure does not
            // stop the others.
            for (int n = 0; n < receivers.size(); n++) {
                try {
                    IBroadcastReceiver receiver = receivers.get(n);
                    receiver.onReceive(intent);
                } catch (Throwable e) {
                    AppLogger.e("send broadcast error " + intent + ", " + e);
                }
            }
        } catch (Throwable e) {
            AppLogger.e(e);
        }
    }

    /**
     * Called from the death recipient created in registerReceiver(String[], IBinder). Any error is
     * logged rather than thrown back to the binder runtime.
     */
    private void removeVirtualReceiver(IBinder binder) {
        try {
            unregisterReceiver(binder);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    /**
     * The check and creation happen under the class lock, so concurrent first calls share a single
     * instance.
     */
    public static BinderBroadcastManagerService getDefault() {
        synchronized (BinderBroadcastManagerService.class) {
            if (instance == null) {
                instance = new BinderBroadcastManagerService();
            }
        }
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        receiverRegistry.registerReceiver(receiver, filter);
    }

    /**
     * When ordered is true, the method returns only after every matched receiver has been called
     * on the caller's thread. Otherwise it queues the work and returns immediately.
     */
    @Override
    public void sendBroadcast(Intent intent, boolean ordered) {
        final Runnable task = () -> dispatchBroadcast(intent);

        if (ordered) {
            task.run();
        } else {
            executor.execute(task);
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        receiverRegistry.unregisterReceiver(receiver);
    }

    public void registerReceiver(BroadcastReceiver receiver, String... actions) {
        receiverRegistry.registerReceiverForActions(receiver, actions);
    }

    /**
     * Matches records by binder identity. It unlinks the death recipient stored under the same key
     * before removing both entries, so a later death does not trigger a second removal.
     */
    @Override
    public void unregisterReceiver(IBinder binder) {
        if (binder == null) return;
        try {
            synchronized (virtualReceivers) {
                for (int i = 0; i < virtualReceivers.size(); i++) {
                    int key = virtualReceivers.keyAt(i);
                    if (virtualReceivers.valueAt(i).getBinder() == binder) {
                        binder.unlinkToDeath(deathRecipients.get(key), 0);
                        deathRecipients.remove(key);
                        virtualReceivers.remove(key);
                        AppLogger.d("unregister virtual receiver " + binder);
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public void registerReceiver(IBroadcastReceiver.Stub receiver, String... actions) {
        receiverRegistry.registerBinderReceiver(receiver, actions);
    }

    /**
     * Does nothing when callback is null or actions is null or empty. linkToDeath runs first, so a
     * binder that is already dead throws and no record is stored.
     */
    @Override
    public void registerReceiver(String[] actions, IBinder callback) {
        try {
            // The caller's pid is read here for the log line, while still inside the binder call.
            final int callingPid = Binder.getCallingPid();
            if (callback != null && actions != null && actions.length > 0) {
                // unregister automatically when the receiving process dies
                final IBinder.DeathRecipient recipient = () -> removeVirtualReceiver(callback);
                callback.linkToDeath(recipient, 0);

                synchronized (virtualReceivers) {
                    final VirtualReceiverRecord registryInfo = new VirtualReceiverRecord(Arrays.asList(actions), callback);
                    // Registering the same binder again replaces its action list instead of adding
                    // to it. Registering [A] and then [B] leaves the binder receiving only B. The
                    // old recipient is unlinked, so only the newest recipient stays linked.
                    final VirtualReceiverRecord previous = virtualReceivers.get(callback.hashCode());
                    if (previous != null) {
                        previous.getBinder().unlinkToDeath(deathRecipients.get(callback.hashCode()), 0);
                    }
                    deathRecipients.put(callback.hashCode(), recipient);
                    this.virtualReceivers.put(callback.hashCode(), registryInfo);
                    AppLogger.d("[" + callingPid + "] register virtual receiver " + callback + ", actions = " + Arrays.toString(actions));
                }
            }
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }
}
