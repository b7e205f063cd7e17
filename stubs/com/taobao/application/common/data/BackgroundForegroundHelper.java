// Stand-in for the APM (app performance monitor) SDK: the app's background state.
package com.taobao.application.common.data;

public class BackgroundForegroundHelper {
    private volatile boolean inBackground;
    private volatile boolean inFullBackground;

    public void setIsInBackground(boolean value) {
        inBackground = value;
    }

    public void setIsInFullBackground(boolean value) {
        inFullBackground = value;
    }
}
