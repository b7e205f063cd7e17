package com.r2.diablo.sdk.passport.account.base.log;

/**
 * Log output of the passport, one method per level.
 */
public interface ILogHandler {

    void logd(String tag, String msg);

    void logi(String tag, String msg);

    void logw(String tag, String msg);

    void loge(String tag, String msg);
}
