// Stand-in for the PHA (progressive hybrid app) container SDK: the stage times of one app (SystemClock.uptimeMillis), read back as a JSON object.
package com.taobao.pha.core.controller;

import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;

public class MonitorController {
    /** stage numbers the callers pass, by name */
    private static final String[] STAGES = new String[19];

    static {
        STAGES[0] = "pageNavigationStart";
        STAGES[17] = "splashViewShow";
        STAGES[18] = "splashViewRemove";
    }

    private final JSONObject timings = new JSONObject();

    private static String name(int stage) {
        return stage >= 0 && stage < STAGES.length && STAGES[stage] != null ? STAGES[stage] : "stage" + stage;
    }

    public synchronized void stage(String name, long time) {
        timings.put(name, time);
    }

    /** the stage times so far, or null when none was taken */
    public synchronized JSONObject c() {
        return timings.isEmpty() ? null : (JSONObject) timings.clone();
    }

    /** takes a stage now */
    public void t(int stage) {
        stage(name(stage), SystemClock.uptimeMillis());
    }

    /** takes a stage at a given time; a negative time was never taken and is left out */
    public void u(int stage, long time) {
        if (time >= 0) {
            stage(name(stage), time);
        }
    }

    /** the times of a pre-rendered web view of url */
    public void r(long pageStart, long startLoad, long finishedLoad, String url) {
        stage("preRenderPageStart", pageStart);
        stage("preRenderStartLoad", startLoad);
        stage("preRenderFinishedLoad", finishedLoad);
        synchronized (this) {
            timings.put("preRenderUrl", url);
        }
    }
}
