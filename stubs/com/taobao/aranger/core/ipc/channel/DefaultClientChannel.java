// Stand-in for the ARanger IPC SDK: a client channel over a binder.
package com.taobao.aranger.core.ipc.channel;

import android.os.IBinder;

public class DefaultClientChannel extends BaseClientChannel {
    private final IBinder binder;

    public DefaultClientChannel(IBinder binder) {
        this.binder = binder;
    }
}
