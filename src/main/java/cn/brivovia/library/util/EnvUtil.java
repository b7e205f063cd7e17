package cn.brivovia.library.util;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;

/**
 * The environment facts the security check is given, as JSON: device, system, app, root.
 */
public class EnvUtil {

    public static String getEnvInfo(Context context) {
        JSONObject env = new JSONObject(true);
        env.put("brand", Build.BRAND);
        env.put("model", Build.MODEL);
        env.put("sdk", Build.VERSION.SDK_INT);
        env.put("release", Build.VERSION.RELEASE);
        env.put("fingerprint", Build.FINGERPRINT);
        env.put("root", RootDetector.isRooted());
        if (context != null) {
            env.put("pkg", context.getPackageName());
            env.put("androidId", DensityUtil.getAndroidId(context));
        }
        return env.toJSONString();
    }
}
