/*
 * Delivers events from this process to two kinds of receivers: a remote callback fetched from a
 * content provider, and in-process listeners. dispatchEvent runs on the caller's thread and lets
 * the configured interceptor drop the event. It then stamps a base bundle with an id, times, pid
 * and, after VirtualClient init, package, process and uid info, and posts delivery to two
 * dedicated handler threads. Each delivery merges base and event data into a fresh Bundle, so
 * event keys override base keys. The crash and warning helpers only build payloads, deferring to
 * dispatchEvent when that type is subscribed.
 */
package com.calvitia.sdk.event;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.calvitia.sdk.application.EventInterceptor;
import com.calvitia.sdk.client.ServerClient;
import com.calvitia.sdk.client.VirtualContext;
import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.internal.ConfigurationService;
import com.calvitia.sdk.utils.RandomUtils;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher {
    /**
     * Cached after the first successful lookup. It stays null while the provider returns no
     * binder, and the lookup is then retried on the next event.
     */
    private static IBinderEventCallback callback;
    /**
     * Guarded by its own monitor for add, remove and copy.
     */
    private static final List<OnReceivedEventListener> localListeners = new ArrayList<>();
    private static final Handler remoteHandler;
    private static final Handler localHandler;

    static {
        // Two looper threads are started once when the class loads and are not stopped here.
        // Posting to each keeps events in dispatch order per receiver kind, and slow remote binder
        // calls cannot hold up local listeners.
        HandlerThread remoteHandlerThread = new HandlerThread("lite-app-event-remote-thread");
        remoteHandlerThread.start();
        remoteHandler = new Handler(remoteHandlerThread.getLooper());

        HandlerThread localHandlerThread = new HandlerThread("lite-app-event-local-thread");
        localHandlerThread.start();
        localHandler = new Handler(localHandlerThread.getLooper());
    }

    private EventDispatcher() {
    }

    private static IBinderEventCallback getEventCallback() {
        if (callback == null) {
            Context context = HostContext.getContext();
            Uri uri = ServerClient.getBaseUri(context);
            // Asks the provider at ServerClient's base URI for the callback. A null reply bundle
            // makes getBinder throw, which dispatchToRemote catches and logs.
            Bundle bundle = context.getContentResolver().call(uri, "get_event_callback", null, null);
            IBinder binder = bundle.getBinder("event_callback");
            if (binder != null) {
                callback = IBinderEventCallback.Stub.asInterface(binder);
            }
        }
        return callback;
    }

    /**
     * The cached remote callback, for BinderEventSender. Called from other threads too: a race
     * only repeats the lookup.
     */
    public static IBinderEventCallback getRemoteCallback() {
        return getEventCallback();
    }

    private static void dispatchToRemote(Bundle base, Bundle data, int type) {
        try {
            IBinderEventCallback callback = getEventCallback();
            if (callback != null) {
                Bundle ret = new Bundle();
                // base goes in first, so a key in data with the same name replaces the base value.
                ret.putAll(base);
                ret.putAll(data);
                callback.onReceivedEvent(type, ret);
            }
        } catch (Exception e) {
            AppLogger.e("app remote callback error: " + type + ", " + e.getMessage());
        }
    }

    public static void addLocalEventListener(OnReceivedEventListener listener) {
        // Null is ignored. Adding the same listener twice makes it receive each event twice, and
        // each remove takes out only one registration.
        if (listener != null) {
            synchronized (localListeners) {
                localListeners.add(listener);
            }
        }
    }

    public static void dispatchCrashEvent(String type, Thread thread, Throwable throwable) {
        // Sent only when crash events are enabled in ConfigurationService. The thread and throwable are
        // dereferenced, so they must be non-null.
        boolean flag = ConfigurationService.getInstance().isEventSubscribed(BinderEvent.TYPE_APP_CRASH);
        if (flag) {
            Bundle bundle = new Bundle();
            bundle.putString(BinderEvent.KEY_CRASH_TYPE, type);
            bundle.putString(BinderEvent.KEY_CRASH_NAME, throwable.getClass().getName());
            bundle.putString(BinderEvent.KEY_CRASH_MESSAGE, throwable.getMessage());
            bundle.putString(BinderEvent.KEY_STACK_TRACE, Log.getStackTraceString(throwable));
            bundle.putString(BinderEvent.KEY_THREAD_NAME, thread.getName());
            // The thread id is stored as a String, not a long.
            bundle.putString(BinderEvent.KEY_THREAD_ID, String.valueOf(thread.getId()));
            dispatchEvent(BinderEvent.TYPE_APP_CRASH, bundle);
        }
    }

    public static void dispatchErrorWarnEvent(String title, String message, Throwable throwable) {
        // An event is dropped only when it has no title, no message and no throwable. Any one of
        // them is enough to send it, with the absent parts sent as "".
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message) && throwable == null) {
            // Ignore empty event.
            return;
        }
        boolean flag = ConfigurationService.getInstance().isEventSubscribed(BinderEvent.TYPE_ERROR_WARN);
        if (flag) {
            Bundle bundle = new Bundle();
            Thread thread = Thread.currentThread();
            bundle.putString(BinderEvent.KEY_WARN_TITLE, TextUtils.isEmpty(title) ? "" : title);
            bundle.putString(BinderEvent.KEY_WARN_MESSAGE, TextUtils.isEmpty(message) ? "" : message);
            bundle.putString(BinderEvent.KEY_STACK_TRACE, throwable == null ? "" : Log.getStackTraceString(throwable));
            bundle.putString(BinderEvent.KEY_THREAD_NAME, thread.getName());
            bundle.putString(BinderEvent.KEY_THREAD_ID, String.valueOf(thread.getId()));
            dispatchEvent(BinderEvent.TYPE_ERROR_WARN, bundle);
        }
    }

    /**
     * Dispatch event to app.
     *
     * @param bundle event data
     * @param type   event type
     */
    public static void dispatchEvent(int type, Bundle bundle) {
        // The caller's bundle is not copied here. It is read later on the handler threads, so it
        // should not be changed after this call.
        Bundle data = bundle == null ? new Bundle() : bundle;
        try {
            EventInterceptor interceptor = ConfigurationService.getInstance().getEventInterceptor();
            // A true reply drops the event for both kinds of receiver. If the interceptor throws,
            // the event is still sent.
            if (interceptor != null && interceptor.onInterceptEvent(type, data)) {
                // Ignore this event.
                return;
            }
        } catch (Throwable e) {
            AppLogger.w("intercept dispatch event error: " + e.getMessage());
        }

        Bundle base = new Bundle();
        // Base values are captured now on the calling thread, so uptime and timestamp mark the
        // moment of dispatch, not of delivery.
        base.putString(BinderEvent.KEY_EVENT_ID, RandomUtils.randomMD5UUID8Digit());
        base.putLong(BinderEvent.KEY_EVENT_UPTIME, SystemClock.uptimeMillis());
        base.putLong(BinderEvent.KEY_EVENT_TIMESTAMP, System.currentTimeMillis());
        base.putInt(BinderEvent.KEY_BASE_INFO_PID, HostContext.getPid());
        // Before init, only the id, the two times and the pid are in the base bundle.
        if (VirtualClient.getInst().hasInit()){
            VirtualContext virtualContext = VirtualClient.getInst().getVirtualContext();
            base.putString(BinderEvent.KEY_BASE_INFO_PACKAGE_NAME, virtualContext.getPackageName());
            base.putString(BinderEvent.KEY_BASE_INFO_RAW_PACKAGE_NAME, HostContext.getPackageName());
            base.putString(BinderEvent.KEY_BASE_INFO_PROCESS_NAME, virtualContext.getProcessName());
            base.putString(BinderEvent.KEY_BASE_INFO_RAW_PROCESS_NAME, HostContext.getProcessName());
            base.putString(BinderEvent.KEY_BASE_INFO_REFERRER, virtualContext.getReferrer());
            base.putLong(BinderEvent.KEY_BASE_INFO_VERSION_CODE, virtualContext.getVersionCode());
            base.putString(BinderEvent.KEY_BASE_INFO_VERSION_NAME, virtualContext.getVersionName());
            base.putInt(BinderEvent.KEY_BASE_INFO_UID, virtualContext.getUid());
            base.putInt(BinderEvent.KEY_BASE_INFO_RAW_UID, HostContext.getUid());
        }
        // Remote delivery is always posted, even when no callback is cached; the lookup then
        // happens on the remote thread.
        remoteHandler.post(() -> dispatchToRemote(base, data, type));
        // This check is read without the lock. A listener added after it misses this event, and an
        // empty list skips posting entirely.
        if (!localListeners.isEmpty()) {
            localHandler.post(() -> dispatchToLocal(base, data, type));
        }
    }

    public static void removeLocalEventListener(OnReceivedEventListener listener) {
        if (listener != null) {
            synchronized (localListeners) {
                localListeners.remove(listener);
            }
        }
    }

    private static void dispatchToLocal(Bundle base, Bundle data, int type) {
        try {
            Bundle ret = new Bundle();
            ret.putAll(base);
            ret.putAll(data);
            List<OnReceivedEventListener> listeners;
            synchronized (localListeners) {
                // Delivers to a copy, so listeners may add or remove listeners inside their
                // callback without disturbing this loop.
                listeners = new ArrayList<>(localListeners);
            }
            for (int i = 0; i < listeners.size(); ++i) {
                OnReceivedEventListener listener = listeners.get(i);
                // All listeners share one merged bundle. Because the loop sits inside the try, an
                // exception from one listener ends delivery of this event to the listeners after
                // it.
                listener.onReceivedEvent(type, ret);
            }
        } catch (Exception e) {
            AppLogger.e("app local callback error: " + type + ", " + e.getMessage());
        }
    }
}
