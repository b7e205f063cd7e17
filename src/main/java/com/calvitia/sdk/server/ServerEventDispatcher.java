/*
 * Delivers numbered events to two audiences: binder callbacks stored under an integer code and
 * in-process listeners. dispatchEvent stamps each event with a random id, uptime and wall-clock
 * time, then queues the deliveries on a shared executor. Remote and local delivery run as separate
 * tasks, so neither audience is guaranteed to be notified first. Each delivery copies its registry
 * under that registry's lock and calls the recipients after the lock is released. reportWarning
 * builds a warning event and sends it only when the configuration service reports that event type
 * as subscribed.
 */
package com.calvitia.sdk.server;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.calvitia.sdk.event.BinderEvent;
import com.calvitia.sdk.event.IBinderEventCallback;
import com.calvitia.sdk.event.OnReceivedEventListener;
import com.calvitia.sdk.executor.ExecutorFactory;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.server.customservice.config.ConfigurationManagerService;
import com.calvitia.sdk.utils.RandomUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class ServerEventDispatcher {
    private static final ExecutorService executor = ExecutorFactory.createExecutor(4);
    /**
     * Keyed by the caller-supplied code, so a second addCallback with the same code replaces the
     * earlier callback.
     */
    private static final SparseArray<IBinderEventCallback> callbacks = new SparseArray<>();
    private static final List<OnReceivedEventListener> listeners = new ArrayList<>();

    private ServerEventDispatcher() {
    }

    /**
     * Removes only the first equal entry. addLocalListener allows duplicates, so a listener added
     * twice receives each event twice and needs two removals.
     */
    public static void removeLocalListener(OnReceivedEventListener listener) {
        if (listener == null) return;
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Runs from the death recipient set in addCallback. Removing a code that is not present leaves
     * the array unchanged.
     */
    private static void removeCallback(int code) {
        synchronized (callbacks) {
            callbacks.remove(code);
            AppLogger.d("server callback remove -> " + code + ", count = " + callbacks.size());
        }
    }

    public static void addLocalListener(OnReceivedEventListener listener) {
        if (listener == null) return;
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public static void dispatchEvent(int eventId, Bundle data) {
        // The stamp is built once per dispatch, so the remote and local recipients of one event
        // all see the same event_id and times.
        final Bundle bundle = new Bundle();
        bundle.putString("event_id", RandomUtils.randomMD5UUID8Digit());
        bundle.putLong("event_uptime", SystemClock.uptimeMillis());
        bundle.putLong("event_timestamp", System.currentTimeMillis());
        executor.execute(() -> notifyRemoteCallbacks(bundle, data, eventId));
        // Local delivery is queued only if some listener is registered at the moment of dispatch.
        if (!listeners.isEmpty()) {
            executor.execute(() -> notifyLocalListeners(bundle, data, eventId));
        }
    }

    private static void notifyRemoteCallbacks(final Bundle bundle, Bundle data, int eventId) {
        // Each callback has its own try, so a throwing callback does not stop delivery to the
        // callbacks after it.
        final List<IBinderEventCallback> snapshot = new ArrayList<>();
        synchronized (callbacks) {
            for (int i = 0; i < callbacks.size(); i++) {
                snapshot.add(callbacks.valueAt(i));
            }
        }
        for (int i = 0; i < snapshot.size(); i++) {
            try {
                IBinderEventCallback callback = snapshot.get(i);

                // Each recipient gets a fresh Bundle. Caller data is merged after the stamp, so a
                // data key such as "event_id" overwrites the generated value.
                final Bundle finalBundle = new Bundle();
                finalBundle.putAll(bundle);
                if (data != null) {
                    finalBundle.putAll(data);
                }

                callback.onReceivedEvent(eventId, finalBundle);
            } catch (Exception e) {
                AppLogger.e("server remote callback error: " + eventId + ", " + e.getMessage());
            }
        }
    }

    /**
     * If linkToDeath throws, for example because the remote process is already dead, the callback
     * is logged and never stored. A null callback fails the same way.
     */
    public static void addCallback(int code, IBinderEventCallback callback) {
        try {
            // drop the callback once its remote process dies
            callback.asBinder().linkToDeath(() -> removeCallback(code), 0);
            synchronized (callbacks) {
                callbacks.put(code, callback);
                AppLogger.d("server callback add -> " + code + ", count = " + callbacks.size());
            }
        } catch (Exception e) {
            AppLogger.e("server callback linkToDeath: " + e + ": " + e.getMessage());
        }
    }

    private static void notifyLocalListeners(final Bundle bundle, Bundle data, int eventId) {
        final List<OnReceivedEventListener> snapshot;
        synchronized (listeners) {
            // Copying under the lock lets listeners add or remove themselves during delivery
            // without disturbing this loop.
            snapshot = new ArrayList<>(listeners);
        }
        for (int i = 0; i < snapshot.size(); i++) {
            try {
                OnReceivedEventListener listener = snapshot.get(i);

                final Bundle finalBundle = new Bundle();
                finalBundle.putAll(bundle);
                if (data != null) {
                    finalBundle.putAll(data);
                }

                listener.onReceivedEvent(eventId, finalBundle);
            } catch (Exception e) {
                AppLogger.e("server local listener error: " + eventId + ", " + e.getMessage());
            }
        }
    }

    /**
     * Returns early only when title, message and throwable are all empty. Otherwise missing values
     * become "", so receivers always find all five keys.
     */
    public static void reportWarning(String title, String message, Throwable e) {
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message) && e == null) {
            return;
        }
        final ConfigurationManagerService service = ConfigurationManagerService.getDefault();
        if (service.isEventSubscribed(BinderEvent.TYPE_ERROR_WARN)) {
            final Bundle data = new Bundle();
            // This is the thread that reported the warning, not the executor thread that later
            // delivers it.
            final Thread thread = Thread.currentThread();
            data.putString("warn_title", TextUtils.isEmpty(title) ? "" : title);
            data.putString("warn_message", TextUtils.isEmpty(message) ? "" : message);
            data.putString("stack_trace", e == null ? "" : Log.getStackTraceString(e));
            data.putString("thread_name", thread.getName());
            data.putString("thread_id", String.valueOf(thread.getId()));
            dispatchEvent(BinderEvent.TYPE_ERROR_WARN, data);
        }
    }
}
