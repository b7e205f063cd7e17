package cn.brivovia.gamemanager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import log.Logger2;

/**
 * Creates a proxy whose class name the manifest gives as application meta-data under a key.
 */
public class ProxyLoader {

    private static final String TAG = "ProxyLoader";

    /**
     * Null when the key is not in the manifest or the class cannot be created.
     */
    public static Object load(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String className = metaData == null ? null : metaData.getString(key);
            if (TextUtils.isEmpty(className)) {
                return null;
            }
            return Class.forName(className).newInstance();
        } catch (Throwable e) {
            Logger2.error(TAG, "load " + key + " failed: " + e);
            return null;
        }
    }
}
