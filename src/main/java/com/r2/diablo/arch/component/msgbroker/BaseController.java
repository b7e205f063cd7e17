package com.r2.diablo.arch.component.msgbroker;

import android.content.Context;
import android.os.Bundle;

import com.r2.diablo.arch.componnent.gundamx.core.Environment;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import app.activity.FrameworkManager;
import app.activity.Notification2;

/**
 * A message handler of the broker. MsgBrokerFacade makes one instance per class, calls onInit once,
 * and then hands it the messages that its annotation lists. The notifications named by its @Alias
 * are registered for it, and reach onNotify.
 */
public abstract class BaseController implements INotify {

    public void onInit() {
    }

    public void onDestroy() {
    }

    /**
     * Handles a message sent with sendMessage or sendMessageForResult; the listener may be null.
     */
    public void handleMessage(String message, Bundle data, IResultListener listener) {
    }

    /**
     * Handles a message sent with sendMessageSync. Unhandled ids get an empty bundle.
     */
    public Bundle handleMessageSync(String message, Bundle data) {
        return new Bundle();
    }

    @Override
    public void onNotify(Notification2 notification) {
    }

    public Environment getEnvironment() {
        return FrameworkManager.getInstance().getEnvironment();
    }

    public Context getContext() {
        return FrameworkManager.getContext();
    }

    public void sendMessage(String message) {
        MsgBrokerFacade.INSTANCE.sendMessage(message);
    }

    public void sendMessage(String message, Bundle data) {
        MsgBrokerFacade.INSTANCE.sendMessage(message, data);
    }

    public void sendMessageForResult(String message, Bundle data, IResultListener listener) {
        MsgBrokerFacade.INSTANCE.sendMessageForResult(message, data, listener);
    }

    public Bundle sendMessageSync(String message, Bundle data) {
        return MsgBrokerFacade.INSTANCE.sendMessageSync(message, data);
    }

    public void sendNotification(String name) {
        getEnvironment().sendNotification(name);
    }

    public void sendNotification(String name, Bundle extra) {
        getEnvironment().sendNotification(name, extra);
    }

    public void registerNotification(String name, INotify observer) {
        getEnvironment().registerNotification(name, observer);
    }

    public void unregisterNotification(String name, INotify observer) {
        getEnvironment().unregisterNotification(name, observer);
    }
}
