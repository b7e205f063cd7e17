// Stand-in for the APM (app performance monitor) SDK: its listener types.
package com.taobao.application.common;

import android.app.Application;

public interface Apm {
    interface OnAppLaunchListener {
        void onLaunchChanged(int launchType, int status);
    }

    interface OnActivityLifecycleCallbacks extends Application.ActivityLifecycleCallbacks {
    }
}
