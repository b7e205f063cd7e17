package alnevik.afu.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import alnevik.afu.core.log.AfuLog;

/**
 * Plug-in points of the runtime named in the manifest's application meta-data, as class names.
 */
public class AfuMetaDataKeys {

    public static String getString(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.getString(key);
        } catch (Exception e) {
            AfuLog.e(e);
            return null;
        }
    }

    /**
     * A new instance of the class the key names (public no-arg constructor), or null when the key
     * is absent or the class cannot be made.
     */
    public static Object newInstanceOfKey(Context context, String key) {
        String className = getString(context, key);
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            return Class.forName(className, true, context.getClassLoader()).newInstance();
        } catch (Throwable e) {
            AfuLog.e(e);
            return null;
        }
    }
}
