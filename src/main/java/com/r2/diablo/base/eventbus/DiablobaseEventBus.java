package com.r2.diablo.base.eventbus;

import androidx.annotation.NonNull;

import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.eventbus.core.LiveEventBusCore;
import com.r2.diablo.base.eventbus.core.Observable;

import java.util.Objects;

/**
 * The event bus component of diablobase: observables by key or by event type.
 */
public class DiablobaseEventBus {

    @NonNull
    public static DiablobaseEventBus getInstance() {
        DiablobaseEventBus eventBus = DiablobaseApp.getInstance().get(DiablobaseEventBus.class);
        Objects.requireNonNull(eventBus, "DiablobaseEventBus component is not present.");
        return eventBus;
    }

    public Observable<Object> getLiveDataObservable(String key) {
        return LiveEventBusCore.get().with(key, Object.class);
    }

    public <T> Observable<T> getLiveDataObservable(Class<T> type) {
        return LiveEventBusCore.get().with(type.getName(), type);
    }

    public <T> Observable<T> getLiveDataObservable(String key, Class<T> type) {
        return LiveEventBusCore.get().with(key, type);
    }
}
