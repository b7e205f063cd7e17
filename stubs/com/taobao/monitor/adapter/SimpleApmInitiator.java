// Stand-in for the APM (app performance monitor) SDK: its start. It forwards the application's activity lifecycle to the
// callbacks added with ApmManager.addActivityLifecycle; nothing is measured or sent.
package com.taobao.monitor.adapter;

import android.app.Application;

import com.taobao.application.common.ApmManager;

import java.util.HashMap;

public class SimpleApmInitiator {
    private static boolean started;

    public void init(Application application, HashMap<String, Object> config) {
        synchronized (SimpleApmInitiator.class) {
            if (started || application == null) return;
            started = true;
        }
        application.registerActivityLifecycleCallbacks(ApmManager.lifecycleForwarder());
    }
}
