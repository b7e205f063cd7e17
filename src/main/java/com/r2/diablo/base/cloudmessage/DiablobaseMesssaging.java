package com.r2.diablo.base.cloudmessage;

import androidx.annotation.NonNull;

import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.cloudmessage.model.AgooMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The push message component: hands each message that the push service delivers to the
 * observers.
 */
public class DiablobaseMesssaging {

    private final List<IAgooMsgObserver> observers = new CopyOnWriteArrayList<>();

    private static final DiablobaseMesssaging INSTANCE = new DiablobaseMesssaging();

    /**
     * The app's component when a registrar gives one, else the process-wide instance.
     */
    @NonNull
    public static DiablobaseMesssaging getInstance() {
        DiablobaseMesssaging component = DiablobaseApp.getInstance().get(DiablobaseMesssaging.class);
        return component != null ? component : INSTANCE;
    }

    public void initialize(@NonNull DiablobaseMessagingSettings settings) {
    }

    public void addMsgObserver(IAgooMsgObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeMsgObserver(IAgooMsgObserver observer) {
        observers.remove(observer);
    }

    void dispatch(AgooMessage message) {
        for (IAgooMsgObserver observer : observers) {
            observer.onMessage(message);
        }
    }
}
