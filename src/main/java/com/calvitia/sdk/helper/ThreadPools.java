package com.calvitia.sdk.helper;

import com.calvitia.sdk.executor.ExecutorFactory;

import java.util.concurrent.ExecutorService;

/**
 * Thread pools of the sdk's services; built by {@link ExecutorFactory}.
 */
public final class ThreadPools {

    private ThreadPools() {
    }

    /** A pool of a fixed number of threads. */
    public static ExecutorService create(int threads) {
        return ExecutorFactory.createExecutor(threads);
    }
}
