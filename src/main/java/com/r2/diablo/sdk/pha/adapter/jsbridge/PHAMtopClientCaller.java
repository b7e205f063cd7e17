package com.r2.diablo.sdk.pha.adapter.jsbridge;

import com.taobao.mtop.MtopWVPluginRegister;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Lets PHA pages send mtop requests: registers the mtop page plugin once per process; later calls
 * do nothing.
 */
public final class PHAMtopClientCaller {

    private static final AtomicBoolean REGISTERED = new AtomicBoolean(false);

    private PHAMtopClientCaller() {
    }

    public static void register() {
        if (REGISTERED.compareAndSet(false, true)) {
            MtopWVPluginRegister.register();
        }
    }
}
