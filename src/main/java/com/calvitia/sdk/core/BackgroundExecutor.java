package com.calvitia.sdk.core;

import com.calvitia.sdk.executor.ExecutorFactory;

import java.util.concurrent.Executor;

/**
 * One shared background thread for the sdk's side work (temp-file clean-up and the like).
 */
public final class BackgroundExecutor {
    private static final Executor EXECUTOR = ExecutorFactory.createExecutor(1);

    private BackgroundExecutor() {
    }

    public static Executor get() {
        return EXECUTOR;
    }
}
