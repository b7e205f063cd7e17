/*
 * Runs a producer on a background thread through ThreadUtils2.execute, then posts its result to
 * the main thread for the consumer. If the producer throws, nothing is posted and the consumer
 * never runs.
 */
package com.r2.diablo.arch.library.base.util;

import util.thread.ThreadUtils2;

public class FlowUtil {

    public static <T> void executeFlow(final BackFlow<T> backFlow, final UIFlow<T> uiFlow) {

      ThreadUtils2.execute(() -> runBackFlow(backFlow, uiFlow));
    }

    /**
     * Uses raw types, so the result travels as an Object between the two steps.
     */
    private static void runBackFlow(final BackFlow backFlow, final UIFlow uiFlow) {

        final Object result = backFlow.execute();
        ThreadUtils2.postToMain(() -> FlowUtil.runUiFlow(uiFlow, result));
    }

    private static void runUiFlow(final UIFlow uiFlow, final Object value) {

        uiFlow.execute(value);
    }

    public interface BackFlow<T> {

        T execute();
    }
    
    public interface UIFlow<T> {

        void execute(T value);
    }
}
