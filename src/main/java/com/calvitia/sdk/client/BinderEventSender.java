package com.calvitia.sdk.client;

import android.os.Bundle;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.event.EventDispatcher;
import com.calvitia.sdk.event.IBinderEventCallback;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.server.ServerEventDispatcher;

/**
 * Sends a binder event from a process that is not an app process. The server process hands it
 * straight to its dispatcher; other processes call the event callback that the server provider
 * hands out (fetched and cached by EventDispatcher), which forwards it to every registered
 * listener.
 */
public final class BinderEventSender {

    private BinderEventSender() {
    }

    public static void send(int type, Bundle bundle) {
        Bundle data = bundle == null ? new Bundle() : bundle;
        if (HostContext.isServerProcess()) {
            ServerEventDispatcher.dispatchEvent(type, data);
            return;
        }
        try {
            IBinderEventCallback eventCallback = EventDispatcher.getRemoteCallback();
            if (eventCallback != null) {
                eventCallback.onReceivedEvent(type, data);
            }
        } catch (Exception e) {
            AppLogger.e("send binder event error: " + type + ", " + e.getMessage());
        }
    }
}
