package com.r2.diablo.base.eventbus.core;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

/**
 * One event key of the bus: values posted to it reach its observers.
 */
public interface Observable<T> {

    /** Delivers the value on the main thread. */
    void post(T value);

    /** Sends the value to other processes of this app. */
    void postAcrossProcess(T value);

    /** Sends the value to every app that listens. */
    void postAcrossApp(T value);

    void postDelay(T value, long delay);

    /** Delivers after the delay only if the owner is then at least started. */
    void postDelay(LifecycleOwner owner, T value, long delay);

    /** Delivers in the order of the posts. */
    void postOrderly(T value);

    void broadcast(T value, boolean foreground, boolean onlyInApp);

    /** Observes while the owner is at least started, until it is destroyed. */
    void observe(LifecycleOwner owner, Observer<T> observer);

    /** Like observe, and also gets the last value posted before. */
    void observeSticky(LifecycleOwner owner, Observer<T> observer);

    void observeForever(Observer<T> observer);

    void observeStickyForever(Observer<T> observer);

    void removeObserver(Observer<T> observer);
}
