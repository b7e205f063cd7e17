package com.r2.diablo.atlog;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The threads of the log SDK: writing logs to the store, handling calls, and uploading.
 */
public interface BizLogExecutor {

    Executor getPersistExecutor();

    Executor getCallExecutor();

    Executor getUploadExecutor();

    /**
     * One single thread for each of the three, so the work of each runs in order.
     */
    class DefBizLogExecutor implements BizLogExecutor {

        private final ExecutorService persistExecutor = Executors.newSingleThreadExecutor(r -> new Thread(r, "bizlog-persist"));
        private final ExecutorService callExecutor = Executors.newSingleThreadExecutor(r -> new Thread(r, "bizlog-call"));
        private final ExecutorService uploadExecutor = Executors.newSingleThreadExecutor(r -> new Thread(r, "bizlog-upload"));

        @Override
        public Executor getPersistExecutor() {
            return persistExecutor;
        }

        @Override
        public Executor getCallExecutor() {
            return callExecutor;
        }

        @Override
        public Executor getUploadExecutor() {
            return uploadExecutor;
        }
    }
}
