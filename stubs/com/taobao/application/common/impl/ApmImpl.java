// Stand-in for the APM (app performance monitor) SDK: its event listeners and its background thread.
package com.taobao.application.common.impl;

import android.os.Handler;
import android.os.HandlerThread;

import com.taobao.application.common.IApmEventListener;

public class ApmImpl {
    private static final ApmImpl INSTANCE = new ApmImpl();

    private final IApmEventListener group = new IApmEventListener() {
        @Override
        public void onEvent(int event) {
        }
    };
    private volatile Handler asyncHandler;

    public static ApmImpl instance() {
        return INSTANCE;
    }

    /** the listener of the monitor's own parts; none are here, so events are dropped */
    public IApmEventListener getApmEventListenerGroup() {
        return group;
    }

    public Handler getAsyncHandler() {
        if (asyncHandler == null) {
            synchronized (this) {
                if (asyncHandler == null) {
                    HandlerThread t = new HandlerThread("apm-async");
                    t.start();
                    asyncHandler = new Handler(t.getLooper());
                }
            }
        }
        return asyncHandler;
    }
}
