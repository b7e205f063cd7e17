package com.calvitia.sdk.core;

import android.content.pm.ComponentInfo;
import android.text.TextUtils;

/**
 * Normalises class and process names of guest components the way the platform's package parser
 * does: a name starting with '.' or without any '.' is relative to the package.
 */
public final class ComponentFixer {

    private ComponentFixer() {
    }

    public static String fixClassName(String packageName, String className) {
        if (TextUtils.isEmpty(className) || TextUtils.isEmpty(packageName)) {
            return className;
        }
        if (className.charAt(0) == '.') {
            return packageName + className;
        }
        if (className.indexOf('.') < 0) {
            return packageName + "." + className;
        }
        return className;
    }

    public static void fixComponentInfo(ComponentInfo info) {
        if (info == null) {
            return;
        }
        info.name = fixClassName(info.packageName, info.name);
        if (TextUtils.isEmpty(info.processName) && info.applicationInfo != null) {
            info.processName = info.applicationInfo.processName;
        }
        if (TextUtils.isEmpty(info.processName)) {
            info.processName = info.packageName;
        }
    }
}
