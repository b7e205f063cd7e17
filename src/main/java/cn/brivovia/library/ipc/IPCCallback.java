package cn.brivovia.library.ipc;

import android.os.Bundle;

/**
 * An IIPCCallback to implement in place: onCallback gets the answer of the other process.
 */
public abstract class IPCCallback extends IIPCCallback.Stub {

    @Override
    public abstract void onCallback(Bundle bundle);
}
