package com.calvitia.sdk.internal;

import com.calvitia.sdk.executor.ExecutorFactory;

import java.util.concurrent.ExecutorService;

/**
 * The background thread the pending-intent proxy stubs hand their forwarding to, shared by all of
 * them, so requests are forwarded one at a time in the order they arrived.
 */
public final class ExecutorProvider {
    private static volatile ExecutorService executor;

    private ExecutorProvider() {
    }

    public static ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (ExecutorProvider.class) {
                if (executor == null) {
                    executor = ExecutorFactory.createExecutor(1);
                }
            }
        }
        return executor;
    }
}
