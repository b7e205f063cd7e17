package com.r2.diablo.base.eventbus.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.eventbus.ipc.core.ProcessorManager;
import com.r2.diablo.base.eventbus.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The default observable of a key, on the main thread. It keeps the last value: sticky observers
 * get it when they register, the others only what is posted after. An observer with an owner gets
 * values while the owner is active (the newest one when it becomes active again) and is dropped
 * when the owner is destroyed.
 */
public class LiveEventObservable<T> implements Observable<T> {

    private final String key;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Observer<T>, Entry> observers = new LinkedHashMap<>();
    private T value;
    private int version = -1;

    public LiveEventObservable(String key) {
        this.key = key;
    }

    private final class Entry implements LifecycleEventObserver {
        final Observer<T> observer;
        final LifecycleOwner owner;
        int lastVersion;

        Entry(Observer<T> observer, LifecycleOwner owner, int lastVersion) {
            this.observer = observer;
            this.owner = owner;
            this.lastVersion = lastVersion;
        }

        boolean isActive() {
            if (owner == null) {
                return true;
            }
            LiveEventBusCore.ObservableConfig config = LiveEventBusCore.get().getObservableConfigs().get(key);
            Lifecycle.State level = config != null && config.lifecycleObserverAlwaysActive
                    ? Lifecycle.State.CREATED : Lifecycle.State.STARTED;
            return owner.getLifecycle().getCurrentState().isAtLeast(level);
        }

        void dispatch() {
            if (lastVersion >= version || !isActive()) {
                return;
            }
            lastVersion = version;
            observer.onChanged(value);
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (source.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                removeObserverInternal(observer);
            } else {
                dispatch();
            }
        }
    }

    private void runOnMain(Runnable runnable) {
        if (ThreadUtils.isMainThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private void setValue(T newValue) {
        value = newValue;
        version++;
        for (Entry entry : new ArrayList<>(observers.values())) {
            entry.dispatch();
        }
    }

    @Override
    public void post(final T value) {
        runOnMain(() -> setValue(value));
    }

    @Override
    public void postAcrossProcess(T value) {
        broadcast(value, false, true);
    }

    @Override
    public void postAcrossApp(T value) {
        broadcast(value, false, false);
    }

    @Override
    public void postDelay(final T value, long delay) {
        mainHandler.postDelayed(() -> setValue(value), delay);
    }

    @Override
    public void postDelay(final LifecycleOwner owner, final T value, long delay) {
        if (owner == null) {
            return;
        }
        mainHandler.postDelayed(() -> {
            if (owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                setValue(value);
            }
        }, delay);
    }

    @Override
    public void postOrderly(final T value) {
        mainHandler.post(() -> setValue(value));
    }

    /**
     * Sends the value as a broadcast; this process gets it back through the bus's receiver. A value
     * that cannot travel is posted here only.
     */
    @Override
    public void broadcast(final T value, boolean foreground, boolean onlyInApp) {
        Context context = DiablobaseApp.getInstance().getApplicationContext();
        Intent intent = new Intent(LiveEventBusCore.ACTION_LEB_IPC);
        if (foreground) {
            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        }
        if (onlyInApp) {
            intent.setPackage(context.getPackageName());
        }
        intent.putExtra(ProcessorManager.KEY, key);
        if (ProcessorManager.getManager().writeTo(intent, value)) {
            LiveEventBusCore.get().registerReceiver(context);
            context.sendBroadcast(intent);
        } else {
            post(value);
        }
    }

    private void add(final Observer<T> observer, final LifecycleOwner owner, final boolean sticky) {
        runOnMain(() -> {
            if (observers.containsKey(observer)) {
                return;
            }
            Entry entry = new Entry(observer, owner, sticky ? -1 : version);
            observers.put(observer, entry);
            if (owner != null) {
                owner.getLifecycle().addObserver(entry);
            } else {
                entry.dispatch();
            }
        });
    }

    @Override
    public void observe(LifecycleOwner owner, Observer<T> observer) {
        add(observer, owner, false);
    }

    @Override
    public void observeSticky(LifecycleOwner owner, Observer<T> observer) {
        add(observer, owner, true);
    }

    @Override
    public void observeForever(Observer<T> observer) {
        add(observer, null, false);
    }

    @Override
    public void observeStickyForever(Observer<T> observer) {
        add(observer, null, true);
    }

    @Override
    public void removeObserver(final Observer<T> observer) {
        runOnMain(() -> removeObserverInternal(observer));
    }

    private void removeObserverInternal(Observer<T> observer) {
        Entry entry = observers.remove(observer);
        if (entry != null && entry.owner != null) {
            entry.owner.getLifecycle().removeObserver(entry);
        }
        LiveEventBusCore.ObservableConfig config = LiveEventBusCore.get().getObservableConfigs().get(key);
        if (config != null && config.autoClear && observers.isEmpty()) {
            LiveEventBusCore.get().getBus().remove(key);
        }
    }
}
