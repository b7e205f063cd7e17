package com.r2.diablo.middleware.core.extension;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.middleware.core.common.SplitLog;
import com.r2.diablo.middleware.core.splitrequest.splitinfo.SplitInfo;
import com.r2.diablo.middleware.core.splitrequest.splitinfo.SplitInfoManager;

import java.util.HashSet;
import java.util.Set;

/**
 * 记录已激活的 split，并创建其入口 Application。split 随 APK 安装，类已在宿主的 classLoader 中，
 * 激活只需创建入口并调用 onCreate
 */
public class AABExtension {

    private static final String TAG = "AABExtension";

    private static final AABExtension INSTANCE = new AABExtension();

    private final Set<String> activeSplits = new HashSet<>();

    public static AABExtension getInstance() {
        return INSTANCE;
    }

    /**
     * 已激活的 split，或 APK 中带有的 split（首次查询时激活）
     */
    public boolean hasSplitInstalled(String splitName) {
        synchronized (activeSplits) {
            if (activeSplits.contains(splitName)) {
                return true;
            }
        }
        Context context = DiablobaseApp.getInstance().getApplicationContext();
        if (SplitInfoManager.getInstance().getSplitInfo(context, splitName) == null) {
            return false;
        }
        return createAndActiveSplitApplication(context, splitName);
    }

    /**
     * 创建 split 的入口 Application 并调用 onCreate，每个 split 只做一次；
     * 不在 APK 中的 split 无法激活，返回 false
     */
    public boolean createAndActiveSplitApplication(Context context, String splitName) {
        synchronized (activeSplits) {
            if (activeSplits.contains(splitName)) {
                return true;
            }
            SplitInfo info = SplitInfoManager.getInstance().getSplitInfo(context, splitName);
            String entry = SplitExtensionConfig.getEntry(splitName);
            if (TextUtils.isEmpty(entry) && info != null && info.getDetail() != null) {
                entry = info.getDetail().getEntry();
            }
            if (info == null && TextUtils.isEmpty(entry)) {
                SplitLog.w(TAG, "split %s is not in this apk", splitName);
                return false;
            }
            if (!TextUtils.isEmpty(entry)) {
                try {
                    Object app = context.getClassLoader().loadClass(entry).newInstance();
                    if (app instanceof Application) {
                        ((Application) app).onCreate();
                    }
                } catch (Throwable e) {
                    SplitLog.logException(TAG, "create split application of " + splitName + " failed", e);
                    return false;
                }
            }
            activeSplits.add(splitName);
            SplitLog.i(TAG, "split %s active", splitName);
            return true;
        }
    }
}
