// Stand-in for the APM (app performance monitor) SDK: a listener of app events (foreground, background...).
package com.taobao.application.common;

public interface IApmEventListener {
    void onEvent(int event);
}
