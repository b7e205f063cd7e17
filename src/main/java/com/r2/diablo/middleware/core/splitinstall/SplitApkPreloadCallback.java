package com.r2.diablo.middleware.core.splitinstall;

import java.util.List;

/**
 * 从一个新 apk 预加载 split 的结果：出错，或可开始安装的模块文件
 */
public interface SplitApkPreloadCallback {
    void onError(int errorCode, String error);

    void onStartReloadInstall(boolean install, List<String> splitName);
}
