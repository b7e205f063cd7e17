// Stand-in for the APM (app performance monitor) SDK: second part of its start; nothing to do here.
package com.taobao.monitor.adapter;

import android.app.Application;

import java.util.HashMap;

public class TBAPMAdapterLauncherPart2 {
    public void init(Application application, HashMap<String, Object> config) {
    }
}
