package com.r2.diablo.base.eventbus.core;

import androidx.lifecycle.Observer;

/**
 * Wraps a bus observer. With preventNextEvent set, the next value is swallowed once: a
 * non-sticky observer so skips the value that was current when it registered.
 */
public class ObserverWrapper<T> implements Observer<T> {

    private final Observer<T> observer;
    public boolean preventNextEvent = false;

    public ObserverWrapper(Observer<T> observer) {
        this.observer = observer;
    }

    @Override
    public void onChanged(T t) {
        if (preventNextEvent) {
            preventNextEvent = false;
            return;
        }
        try {
            observer.onChanged(t);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    public Observer<T> getObserver() {
        return observer;
    }

    public boolean getPreventNextEvent() {
        return preventNextEvent;
    }

    public void setPreventNextEvent(boolean preventNextEvent) {
        this.preventNextEvent = preventNextEvent;
    }
}
