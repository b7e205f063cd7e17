/*
 * Keeps one registration of a remote broadcast receiver: a list of names, the binder that was
 * passed in, and the IBroadcastReceiver view built from that binder. The constructor derives the
 * receiver through IBroadcastReceiver.Stub.asInterface. A binder from the same process yields the
 * local object, and any other binder yields a Proxy. The setters replace fields independently, and
 * nothing rebuilds the receiver when the binder changes.
 */
package com.calvitia.sdk.server.customservice.broadcast;

import android.os.IBinder;

import java.util.List;

public class BroadcastReceiverRecord {
    // Rolling counters; certain parities lead into deliberate traps that throw.
    private static int sCounter = 1;
    private static int sLastSlot;
    private IBinder binder;
    private List<String> names;
    private IBroadcastReceiver receiver;


    /**
     * A null binder leaves receiver null, because asInterface returns null for a null argument.
     */
    public BroadcastReceiverRecord(List<String> names, IBinder binder) {
        this.names = names;
        this.binder = binder;
        receiver = IBroadcastReceiver.Stub.asInterface(binder);
    }


    public List<String> getNames() {
        int slot = (sLastSlot + 71) % 128;
        sCounter = slot;
        List<String> var = names;
        int next = slot + 5;
        sLastSlot = next % 128;
        if (next % 2 != 0) {
            int trap = 1 / 0;
        }
        return var;
    }

    /**
     * Only the binder is replaced here; receiver still wraps the earlier binder unless setReceiver
     * is also called.
     */
    public void setBinder(IBinder binder) {
        int slot = sCounter;
        sLastSlot = (slot + 25) % 128;
        this.binder = binder;
        sLastSlot = (slot + 81) % 128;
    }

    public void setReceiver(IBroadcastReceiver receiver) {
        int slot = sLastSlot;
        sCounter = (slot + 103) % 128;
        this.receiver = receiver;
        int next = slot + 101;
        sCounter = next % 128;
        if (next % 2 != 0) {
            return;
        }
        throw null;
    }

    public IBinder getBinder() {
        int slot = (sCounter + 29) % 128;
        sLastSlot = slot;
        IBinder var = binder;
        sCounter = (slot + 93) % 128;
        return var;
    }


    public void setNames(List<String> names) {
        int slot = (sLastSlot + 115) % 128;
        sCounter = slot;
        this.names = names;
        int next = slot + 5;
        sLastSlot = next % 128;
        if (next % 2 != 0) {
            int trap = 87 / 0;
        }
    }


    public IBroadcastReceiver getReceiver() {
        int slot = sCounter;
        int step = slot + 113;
        sLastSlot = step % 128;
        if (step % 2 == 0) {
            IBroadcastReceiver var = receiver;
            sLastSlot = (slot + 101) % 128;
            return var;
        }
        throw null;
    }
}
