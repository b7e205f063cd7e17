/*
 * Holds a receiver and the action names it was registered for; BroadcastDispatcher keeps the
 * receiver only when an intent's action is in this list.
 */
package com.calvitia.sdk.systemservice.broadcast;

import android.content.BroadcastReceiver;

import java.util.List;

public class ReceiverEntry {
    public BroadcastReceiver receiver;
    private List<String> actions;

    public ReceiverEntry(BroadcastReceiver receiver, List<String> actions) {
        this.receiver = receiver;
        this.actions = actions;
    }

    public BroadcastReceiver getReceiver() {
        return receiver;
    }

    public List<String> getActions() {
        return actions;
    }
}
