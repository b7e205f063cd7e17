package com.r2.diablo.middleware.core.splitinstall;

import android.content.Context;

import com.r2.diablo.middleware.core.common.SplitLog;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.zip.ZipFile;

/**
 * 检查一个新版本的 split apk 是否可用，可用时交给回调去安装
 */
public final class SplitApkPreloader {

    private static final String TAG = "SplitApkPreloader";

    public static final int ERROR_INVALID_APK = -1;

    private SplitApkPreloader() {
    }

    public static void preload(Context context, String version, File apk, SplitApkPreloadCallback callback) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(apk);
            if (zip.getEntry("AndroidManifest.xml") == null) {
                callback.onError(ERROR_INVALID_APK, "no manifest in " + apk);
                return;
            }
        } catch (IOException e) {
            callback.onError(ERROR_INVALID_APK, String.valueOf(e.getMessage()));
            return;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignore) {
                }
            }
        }
        SplitLog.i(TAG, "preload split apk %s, version %s", apk.getName(), version);
        callback.onStartReloadInstall(true, Collections.singletonList(apk.getAbsolutePath()));
    }
}
