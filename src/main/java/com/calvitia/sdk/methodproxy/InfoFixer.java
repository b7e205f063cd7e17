package com.calvitia.sdk.methodproxy;

import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.text.TextUtils;

import com.calvitia.sdk.core.ComponentFixer;

/**
 * Normalises package-manager results handed to a virtual app: full class names and a process name
 * on components and on their application.
 */
public final class InfoFixer {

    private InfoFixer() {
    }

    public static void fixComponentInfo(ComponentInfo info) {
        if (info == null) {
            return;
        }
        fixApplicationInfo(info.applicationInfo);
        ComponentFixer.fixComponentInfo(info);
    }

    public static void fixApplicationInfo(ApplicationInfo info) {
        if (info == null) {
            return;
        }
        info.name = ComponentFixer.fixClassName(info.packageName, info.name);
        info.className = ComponentFixer.fixClassName(info.packageName, info.className);
        if (TextUtils.isEmpty(info.processName)) {
            info.processName = info.packageName;
        }
    }
}
