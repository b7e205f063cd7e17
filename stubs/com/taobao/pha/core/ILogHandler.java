// Stand-in for the PHA (progressive hybrid app) container SDK: where the container's log lines go.
package com.taobao.pha.core;

public interface ILogHandler {
    void logd(String tag, String message);

    void loge(String tag, String message);

    void logi(String tag, String message);

    void logw(String tag, String message);
}
