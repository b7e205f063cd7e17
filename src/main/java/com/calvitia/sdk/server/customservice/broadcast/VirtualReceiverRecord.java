package com.calvitia.sdk.server.customservice.broadcast;

import android.os.IBinder;

import java.util.List;

/**
 * A receiver registered over binder for a list of actions.
 */
public class VirtualReceiverRecord {
    private final List<String> actions;
    private final IBinder binder;
    private final IBroadcastReceiver receiver;

    public VirtualReceiverRecord(List<String> actions, IBinder callback) {
        this.actions = actions;
        this.binder = callback;
        this.receiver = IBroadcastReceiver.Stub.asInterface(callback);
    }

    public IBinder getBinder() {
        return binder;
    }

    public List<String> getActions() {
        return actions;
    }

    public IBroadcastReceiver getReceiver() {
        return receiver;
    }
}
