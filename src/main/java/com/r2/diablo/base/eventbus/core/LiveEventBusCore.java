package com.r2.diablo.base.eventbus.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.r2.diablo.base.eventbus.ipc.core.ProcessorManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The bus: one Observable per key, made on first use, and the settings of each key. Values that
 * other processes broadcast arrive through the receiver and are posted to their key.
 */
public final class LiveEventBusCore {

    public static final String ACTION_LEB_IPC = "intent.action.ACTION_LEB_IPC";

    private static final LiveEventBusCore INSTANCE = new LiveEventBusCore();

    private final Map<String, Observable<?>> bus = new HashMap<>();
    private final Map<String, ObservableConfig> observableConfigs = new HashMap<>();
    private boolean receiverRegistered;

    private LiveEventBusCore() {
    }

    public static LiveEventBusCore get() {
        return INSTANCE;
    }

    public Map<String, Observable<?>> getBus() {
        return bus;
    }

    public Map<String, ObservableConfig> getObservableConfigs() {
        return observableConfigs;
    }

    /**
     * The observable of the key; the given one becomes it when the key has none yet.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> Observable<T> with(String key, Observable<T> observable, Class<T> type) {
        Observable<?> current = bus.get(key);
        if (current == null) {
            bus.put(key, observable);
            return observable;
        }
        return (Observable<T>) current;
    }

    public synchronized <T> Observable<T> with(String key, Class<T> type) {
        Observable<?> current = bus.get(key);
        if (current == null) {
            return with(key, new LiveEventObservable<T>(key), type);
        }
        return with(key, null, type);
    }

    public synchronized ObservableConfig config(String key) {
        ObservableConfig config = observableConfigs.get(key);
        if (config == null) {
            config = new ObservableConfig();
            observableConfigs.put(key, config);
        }
        return config;
    }

    /**
     * Listens for values that postAcrossProcess and postAcrossApp broadcast. Called once with the
     * application; later calls do nothing.
     */
    public synchronized void registerReceiver(Context context) {
        if (receiverRegistered || context == null) {
            return;
        }
        receiverRegistered = true;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            @SuppressWarnings("unchecked")
            public void onReceive(Context c, Intent intent) {
                String key = intent.getStringExtra(ProcessorManager.KEY);
                Object value = ProcessorManager.getManager().readFrom(intent);
                if (key == null || value == null) {
                    return;
                }
                Observable<Object> observable = with(key, Object.class);
                observable.post(value);
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_LEB_IPC);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Settings of one key.
     */
    public static class ObservableConfig {
        /** The key is dropped from the bus when an observer is removed. */
        public boolean autoClear;
        /** Observers count as active from CREATED instead of STARTED. */
        public boolean lifecycleObserverAlwaysActive;

        public boolean getAutoClear() {
            return autoClear;
        }

        public boolean getLifecycleObserverAlwaysActive() {
            return lifecycleObserverAlwaysActive;
        }
    }
}
