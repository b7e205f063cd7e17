package com.r2.diablo.middleware.core.splitinstall;

/**
 * 预加载页面所需 split 的结果
 */
public interface SplitPreloadCallback {
    void onPreloadResult(boolean result);

    void onError(int errorCode, String errorMessage);
}
