package com.r2.diablo.middleware.core.splitrequest.splitinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.r2.diablo.middleware.core.common.SplitLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态模块信息表。split 随 APK 安装：名称与 apk 取自 ApplicationInfo，组件按其声明所在的 split 归类，
 * "name.config.xxx" 归入 name 的 config apk，"config.xxx" 属于 base 而不计
 */
public class SplitInfoManager {

    private static final String TAG = "SplitInfoManager";
    private static final String CONFIG_MARK = ".config.";

    private static volatile SplitInfoManager sInstance;

    private volatile Map<String, SplitInfo> splitInfos;

    public static SplitInfoManager getInstance() {
        if (sInstance == null) {
            synchronized (SplitInfoManager.class) {
                if (sInstance == null) {
                    sInstance = new SplitInfoManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 全部 split 信息，没有 split 时为空集合
     */
    public Collection<SplitInfo> getAllSplitInfo(Context context) {
        return load(context).values();
    }

    public SplitInfo getSplitInfo(Context context, String splitName) {
        if (TextUtils.isEmpty(splitName)) {
            return null;
        }
        return load(context).get(splitName);
    }

    /**
     * 按名称顺序返回存在的 split，结果可修改
     */
    public Collection<SplitInfo> getSplitInfos(Context context, Collection<String> splitNames) {
        List<SplitInfo> result = new ArrayList<>();
        if (splitNames == null) {
            return result;
        }
        Map<String, SplitInfo> all = load(context);
        for (String name : splitNames) {
            SplitInfo info = all.get(name);
            if (info != null) {
                result.add(info);
            }
        }
        return result;
    }

    private Map<String, SplitInfo> load(Context context) {
        Map<String, SplitInfo> infos = splitInfos;
        if (infos == null) {
            synchronized (this) {
                if (splitInfos == null) {
                    splitInfos = Collections.unmodifiableMap(readFromApk(context.getApplicationContext()));
                }
                infos = splitInfos;
            }
        }
        return infos;
    }

    private static Map<String, SplitInfo> readFromApk(Context context) {
        Map<String, SplitInfo> result = new LinkedHashMap<>();
        ApplicationInfo appInfo = context.getApplicationInfo();
        if (appInfo.splitNames == null || appInfo.splitSourceDirs == null) {
            return result;
        }
        String version = "";
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES
                            | PackageManager.GET_RECEIVERS | PackageManager.GET_PROVIDERS);
            version = packageInfo.versionName == null ? "" : packageInfo.versionName;
        } catch (Exception e) {
            SplitLog.w(TAG, "read package info failed: " + e);
        }

        Map<String, List<String>> apks = new LinkedHashMap<>();
        for (int i = 0; i < appInfo.splitNames.length && i < appInfo.splitSourceDirs.length; i++) {
            String name = appInfo.splitNames[i];
            if (name.startsWith("config.")) {
                continue;
            }
            int mark = name.indexOf(CONFIG_MARK);
            String owner = mark > 0 ? name.substring(0, mark) : name;
            List<String> paths = apks.get(owner);
            if (paths == null) {
                paths = new ArrayList<>();
                apks.put(owner, paths);
            }
            if (mark > 0) {
                paths.add(appInfo.splitSourceDirs[i]);
            } else {
                paths.add(0, appInfo.splitSourceDirs[i]);
            }
        }

        for (Map.Entry<String, List<String>> e : apks.entrySet()) {
            String name = e.getKey();
            List<String> activities = new ArrayList<>();
            List<String> services = new ArrayList<>();
            List<String> receivers = new ArrayList<>();
            List<String> components = new ArrayList<>();
            if (packageInfo != null) {
                collect(packageInfo.activities, name, activities, components);
                collect(packageInfo.services, name, services, components);
                collect(packageInfo.receivers, name, receivers, components);
                collect(packageInfo.providers, name, null, components);
            }
            result.put(name, new SplitInfo(name, version, Collections.unmodifiableList(e.getValue()),
                    appInfo.nativeLibraryDir, activities, services, receivers, components,
                    Collections.<String>emptyList(), null));
        }
        SplitLog.i(TAG, "splits in apk: " + result.keySet());
        return result;
    }

    private static void collect(ComponentInfo[] infos, String splitName, List<String> into, List<String> all) {
        if (infos == null) {
            return;
        }
        for (ComponentInfo info : infos) {
            if (splitName.equals(info.splitName)) {
                if (into != null) {
                    into.add(info.name);
                }
                all.add(info.name);
            }
        }
    }
}
