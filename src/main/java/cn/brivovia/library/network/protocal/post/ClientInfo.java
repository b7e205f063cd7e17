package cn.brivovia.library.network.protocal.post;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;

import java.util.Locale;

import cn.brivovia.library.network.anet.config.RecommendPersonalConfig;

/**
 * Client info sent with every request: device, OS, app version and how this launch started
 * (first, upgrade, noFirst).
 */
public class ClientInfo {
    private static volatile String sFirstLaunch = "noFirst";
    private static volatile Context sContext;

    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext();
        }
    }

    public static void setFirstLaunch(String firstLaunch) {
        sFirstLaunch = firstLaunch;
    }

    public static String getFirstLaunch() {
        return sFirstLaunch;
    }

    /** A new object each call; context may be null, then the one given to init (if any) is used. */
    public static JSONObject buildClientInfo(Context context) {
        Context ctx = context != null ? context.getApplicationContext() : sContext;
        JSONObject info = new JSONObject(true);
        info.put("os", "android");
        info.put("osVer", Build.VERSION.RELEASE);
        info.put("sdkInt", Build.VERSION.SDK_INT);
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("lang", Locale.getDefault().toString());
        info.put("firstLaunch", sFirstLaunch);
        info.put("recommendSwitch", RecommendPersonalConfig.getConfig().getRecommendPersonalSwitch() ? 1 : 0);
        if (ctx != null) {
            info.put("pkg", ctx.getPackageName());
            try {
                PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                info.put("ver", pi.versionName);
                info.put("verCode", pi.versionCode);
            } catch (Exception ignored) {
                // the version stays out of the info
            }
        }
        return info;
    }
}
