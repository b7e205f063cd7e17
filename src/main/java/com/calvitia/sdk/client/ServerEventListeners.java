package com.calvitia.sdk.client;

import android.os.Bundle;

import com.calvitia.sdk.event.OnReceivedEventListener;
import com.calvitia.sdk.logger.AppLogger;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners in the main process for the events that the server sends through its binder callback.
 */
public final class ServerEventListeners {
    private static final CopyOnWriteArrayList<OnReceivedEventListener> listeners = new CopyOnWriteArrayList<>();

    private ServerEventListeners() {
    }

    public static void addListener(OnReceivedEventListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public static void removeListener(OnReceivedEventListener listener) {
        listeners.remove(listener);
    }

    public static void dispatchEvent(int event, Bundle data) {
        for (OnReceivedEventListener listener : listeners) {
            try {
                listener.onReceivedEvent(event, data);
            } catch (Exception e) {
                AppLogger.e("server event listener error: " + event + ", " + e.getMessage());
            }
        }
    }
}
