/*
 * Routes broadcasts between this process and the host through one dispatch action built from the
 * server package name. sendToHost moves the real action into an extra and sends the intent under
 * the dispatch action. The first register call starts one host receiver for that action, which
 * restores the action and fans the intent out to local receivers whose action list contains it.
 * The receivers map is shared between the registering threads and the handler thread, and is
 * guarded by its own lock.
 */
package com.calvitia.sdk.systemservice.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.calvitia.sdk.LiteConfig;
import com.calvitia.sdk.context.systemservice.HostActivityManager;
import com.calvitia.sdk.logger.AppLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BroadcastDispatcher {

    private static BroadcastDispatcher instance;

    /**
     * Creates the single instance on the first call while holding the class lock; later calls
     * return that same object.
     */
    public static BroadcastDispatcher getInstance() {
        synchronized (BroadcastDispatcher.class) {
            if (instance == null) {
                instance = new BroadcastDispatcher();
            }
        }
        return instance;
    }

    private BroadcastDispatcher() {
    }

    /**
     * Becomes true once the host receiver is registered, so later register calls skip the
     * registration; it is read and written under this object's lock.
     */
    private boolean started = false;
    /**
     * Keyed by receiver, so registering the same receiver again replaces its action list instead
     * of adding a second entry.
     */
    private final Map<BroadcastReceiver, ReceiverEntry> receivers = new HashMap<>();

    /**
     * Only removes the local entry: the host receiver stays registered, and a receiver that was
     * never registered is a no-op.
     */
    public void unregister(BroadcastReceiver receiver) {
        synchronized (receivers) {
            receivers.remove(receiver);
        }
    }

    // The real action travels in an extra; the intent is sent under the server's dispatch action.
    public void sendToHost(Intent intent) {
        // The extra must be written before setAction, because setAction overwrites the action that
        // is being saved.
        intent.putExtra("__lite_action__", intent.getAction());
        intent.setAction("__lite_dispatch_receiver_" + LiteConfig.get().getServerPackageName() + "__");
        HostActivityManager.get().sendBroadcastNotException(intent);
    }

    private void startDispatch() {
        // The flag is checked and set under the lock but the registration happens outside it, so
        // only the first caller reaches the registration.
        synchronized (this) {
            if (started) {
                return;
            }
            started = true;
        }

        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getStringExtra("__lite_action__");
                // An intent that has the dispatch action but no saved action has nothing to route,
                // so it is dropped.
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                // Restore the original action before handing the intent to local receivers.
                intent.removeExtra("__lite_action__");
                intent.setAction(action);
                dispatch(BroadcastDispatcher.this, context, intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("__lite_dispatch_receiver_" + LiteConfig.get().getServerPackageName() + "__");
        // Callbacks run on the looper of a dedicated thread, so local receivers are invoked there
        // rather than on the main thread.
        HostActivityManager.get().registerReceiverNotException(receiver, filter, createHandler());

    }

    private Handler createHandler() {
        // Each call starts a new thread; the started flag limits this to one call.
        HandlerThread thread = new HandlerThread("_lite_dispatch_receiver_");
        thread.start();
        return new Handler(thread.getLooper());
    }

    public void register(BroadcastReceiver receiver, String... actions) {

        startDispatch();

        // The actions become a fixed list; with no actions given, the receiver never matches any
        // intent.
        ReceiverEntry entry = new ReceiverEntry(receiver, Arrays.asList(actions));
        synchronized (receivers) {
            receivers.put(receiver, entry);
        }

    }

    public static void dispatch(BroadcastDispatcher self, Context context, Intent intent) {
        self.dispatchLocal(context, intent);
    }

    private void dispatchLocal(Context context, Intent intent) {
        try {
            Collection<ReceiverEntry> values;
            synchronized (receivers) {
                // Copying the values lets onReceive run outside the lock, and register or
                // unregister calls made during dispatch cannot disturb the loop.
                values = new ArrayList<>(receivers.values());
            }
            List<BroadcastReceiver> list = new ArrayList<>();
            // A null intent matches no entry, so no receiver is called.
            if (intent != null) {
                final String action = intent.getAction();
                for (ReceiverEntry entry : values) {
                    if (entry.getActions().contains(action)) {
                        list.add(entry.getReceiver());
                    }
                }
            }
            for (int i = 0; i < list.size(); i++) {
                BroadcastReceiver item = list.get(i);
                try {
                    item.onReceive(context, intent);
                } catch (Throwable throwable) {
                    AppLogger.e("send broadcast error " + intent + ", " + throwable);
                }
            }
        } catch (Throwable throwable) {
            AppLogger.e(throwable);
        }
    }

}
