/*
 * Lazily created singleton that reads four flex settings (an on/off switch, minimum and maximum
 * times and a preload size) once from the remote config entry "flex_appollo_conf" in its
 * constructor, and exposes them through getters. Because the load runs only on the first
 * getInstance call, later changes to the remote value are not picked up.
 */
package app.flexconfig;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.configs.RemoteConfig;

/**
 * 弹性配置
 */
public class FlexConfig {
    /**
     * 是否开关
     */
    private boolean open;
    /**
     * 最小时间
     */
    private int minTime;
    /**
     * 最大时间
     */
    private int maxTime;
    /**
     * 预加载大小
     */
    private int preloadSize;

    private FlexConfig() {
        loadConfig();
    }

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile FlexConfig instance;

    public static FlexConfig getInstance() {
        if (instance == null) {
            synchronized (FlexConfig.class) {
                if (instance == null) {
                    instance = new FlexConfig();
                }
            }

        }
        return instance;
    }

    private void loadConfig() {
        String configStr = RemoteConfig.getInstance().getValueOrDefault("flex_appollo_conf", "");
        if (!TextUtils.isEmpty(configStr)) {
            try {
                JSONObject json = new JSONObject(configStr);
                // The opt getters give false or 0 for absent keys, so {"open":true} yields
                // open=true with all numbers 0; an empty or malformed string leaves every field at
                // its default.
                open = json.optBoolean("open");
                minTime = json.optInt("minTime");
                maxTime = json.optInt("maxTime");
                preloadSize = json.optInt("preloadSize");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public int getMaxTime() {
        return maxTime;
    }

    public int getMinTime() {
        return minTime;
    }

    public int getPreloadSize() {
        return preloadSize;
    }

    public boolean isOpen() {
        return open;
    }

}
