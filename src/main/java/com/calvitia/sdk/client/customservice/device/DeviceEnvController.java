package com.calvitia.sdk.client.customservice.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.model.DeviceEnvInfo;
import com.calvitia.sdk.utils.GsonUtils;

/**
 * The device environment the virtual apps see (WebView user agent...), kept as JSON in the host's
 * shared preferences, so every process of the host reads the same one.
 */
public final class DeviceEnvController {
    private static final DeviceEnvController INSTANCE = new DeviceEnvController();
    private static final String PREFS = "lite_device_env";
    private static final String KEY = "device_env_info";

    private DeviceEnvController() {
    }

    public static DeviceEnvController getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return HostContext.getContext().getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS);
    }

    /** Null when none was set or it cannot be read. */
    public DeviceEnvInfo getDeviceEnvInfo() {
        try {
            String json = prefs().getString(KEY, null);
            return json != null ? GsonUtils.toObject(json, DeviceEnvInfo.class) : null;
        } catch (Throwable e) {
            AppLogger.w(e);
            return null;
        }
    }

    /**
     * Stores the environment; apps read it when they next start. restart asks for running apps to
     * be restarted, which this client-side store cannot do, so it is only logged.
     */
    public void setDeviceEnvInfo(DeviceEnvInfo info, boolean restart) {
        if (info == null) {
            prefs().edit().remove(KEY).apply();
        } else {
            prefs().edit().putString(KEY, GsonUtils.toJson(info)).apply();
        }
        if (restart) {
            AppLogger.d("device env changed, running apps keep the old one until restarted");
        }
    }
}
