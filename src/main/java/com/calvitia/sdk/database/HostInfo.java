package com.calvitia.sdk.database;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.calvitia.sdk.compat.AndroidVersionCompat;
import com.calvitia.sdk.context.HostContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host app and system a package row was written under, stored with the row as JSON.
 */
public class HostInfo {
    public final String packageName;
    public final long versionCode;
    public final String versionName;
    public final int sdkInt;
    public final String sdkIntKey;

    public HostInfo() {
        Context context = HostContext.getContext();
        packageName = context.getPackageName();
        long code = 0;
        String name = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            code = Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
            name = info.versionName;
        } catch (Exception ignored) {
        }
        versionCode = code;
        versionName = name;
        sdkInt = Build.VERSION.SDK_INT;
        sdkIntKey = AndroidVersionCompat.getSdkIntKey();
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("packageName", packageName);
        object.put("versionCode", versionCode);
        object.put("versionName", versionName);
        object.put("sdkInt", sdkInt);
        object.put("sdkIntKey", sdkIntKey);
        return object;
    }
}
