package com.calvitia.sdk.client;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.event.IBinderEventCallback;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.server.ServerEventDispatcher;

/**
 * Sends a binder event from a process that is not an app process. The server process hands it
 * straight to its dispatcher; other processes call the event callback that the server provider
 * hands out, which forwards it to every registered listener.
 */
public final class BinderEventSender {
    private static IBinderEventCallback callback;

    private BinderEventSender() {
    }

    /**
     * Fetched once through the provider and cached; a failed send drops the cache so the next one
     * asks again.
     */
    private static synchronized IBinderEventCallback getCallback() {
        if (callback == null) {
            Context context = HostContext.getContext();
            Bundle bundle = context.getContentResolver().call(ServerClient.getBaseUri(context), "get_event_callback", null, null);
            IBinder binder = bundle == null ? null : bundle.getBinder("event_callback");
            if (binder != null) {
                callback = IBinderEventCallback.Stub.asInterface(binder);
            }
        }
        return callback;
    }

    public static void send(int type, Bundle bundle) {
        Bundle data = bundle == null ? new Bundle() : bundle;
        if (HostContext.isServerProcess()) {
            ServerEventDispatcher.dispatchEvent(type, data);
            return;
        }
        try {
            IBinderEventCallback eventCallback = getCallback();
            if (eventCallback != null) {
                eventCallback.onReceivedEvent(type, data);
            }
        } catch (Exception e) {
            callback = null;
            AppLogger.e("send binder event error: " + type + ", " + e.getMessage());
        }
    }
}
