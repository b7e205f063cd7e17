/*
 * Assembles the JSON envelope sent to the gateway. It holds a random request id, a "client" block
 * of app and device fields, an empty "sign", and the caller's api as "appId" alongside its data.
 * The two static maps are filled once, when the class is first initialized, from AccountConfig,
 * the SDK environment and Build.
 */
package com.r2.diablo.arch.component.maso;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import account.config.AccountConfig;

import app.device.DensityUtils;

import app.prefs2.SdkEnvironment;

/** 网关协议参数&公共参数构建*/
public class AdatPublicParams {
    /**
     * Read once at class initialization, so later changes to AccountConfig are not seen. An empty
     * version falls back to "1.0", and package_name is left out when it is empty.
     */
    public static Map<String, String> appInfoParams = new HashMap<String, String>() {
        {
            String version = AccountConfig.versionName;
            put("ve", TextUtils.isEmpty(version) ? "1.0" : version);
            put("os", "android");
            if (!TextUtils.isEmpty(AccountConfig.packageName)) {
                put("package_name", AccountConfig.packageName);
            }
            put("fr", String.valueOf(Build.VERSION.SDK_INT));
        }
    };

    /**
     * Evaluated once at class initialization, so SdkEnvironment's Application is read at that
     * moment.
     */
    public static Map<String, String> deviceInfoParams = new HashMap<String, String>() {
        {
            Application application = SdkEnvironment.getInstance().getApplication();
            put("uuid", DensityUtils.getUuid());
            put("mac", DensityUtils.getMacAddress(application));
            put("model", Build.MODEL);
        }
    };

    /**
     * Returns null only when data is null and api is empty. With api "x" and data {k=1}, the
     * result is {id, client:{ex:{uuid,mac,model}, ve, os, fr, ...}, sign:"", appId:"x", data:{k=1,
     * appId:"x"}}. The caller's data map is modified in place.
     */
    public static JSONObject buildParams(String api, Map<String, Object> data) {

        if (data == null && TextUtils.isEmpty(api)) {
            return null;
        }
        String id = UUID.randomUUID().toString();

        JSONObject object = new JSONObject();
        object.put("id", id);

        Map<String, Object> clientParams = new HashMap<>();
        clientParams.put("ex", deviceInfoParams);
        clientParams.putAll(appInfoParams);
        object.put("client", clientParams);
        object.put("sign", "");
        if (!TextUtils.isEmpty(api)) {
            object.put("appId", api);
        }

        if (data != null) {
            if (!TextUtils.isEmpty(api)) {
                data.put("appId", api);
            }
            object.put("data", data);

        }

        return object;
    }
}
