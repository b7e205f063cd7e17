/*
 * Holds the upgrade settings read from the "upgrade_config" remote config entry: the auto check
 * hour value and whether automatic downloads may run off Wi-Fi. getConfig asks RemoteConfig for
 * the entry as this type. parse copies the JSON keys over the defaults (2 and true), so a missing
 * key keeps its default.
 */
package cn.brivovia.gamemanager.business.common.upgrade.config;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.config.IConfigParser;

import app.configs.RemoteConfig;

public class UpgradeConfig implements IConfigParser<UpgradeConfig> {
    private static final String UPGRADE_CONFIG = "upgrade_config";
    private static final String AUTO_CHECK_UPGRADE_HOUR = "auto_check_hour";
    private static final String AUTO_DOWNLOAD_NON_WIFI = "auto_download_non_wifi";

    private static final int DEFAULT_AUTO_CHECKOUT_HOUR = 2;

    public static UpgradeConfig getConfig() {
        return RemoteConfig.getInstance().getValue(UPGRADE_CONFIG, UpgradeConfig.class);
    }

    private int autoCheckHour = DEFAULT_AUTO_CHECKOUT_HOUR;
    private boolean autoDownloadNonWifi = true;

    public int getAutoCheckHour() {
        return autoCheckHour;
    }

    public boolean isAutoDownloadNonWifi() {
        return autoDownloadNonWifi;
    }

    @Override
    public UpgradeConfig parse(JSONObject jsonObject) {
        if (jsonObject != null) {
            if (jsonObject.containsKey(AUTO_CHECK_UPGRADE_HOUR)) {
                autoCheckHour = jsonObject.getIntValue(AUTO_CHECK_UPGRADE_HOUR);
            }
            // A zero or negative value, from JSON or otherwise, falls back to 2; e.g.
            // auto_check_hour of 0 or -1 gives 2.
            if (autoCheckHour <= 0) {
                autoCheckHour = DEFAULT_AUTO_CHECKOUT_HOUR;
            }
            if (jsonObject.containsKey(AUTO_DOWNLOAD_NON_WIFI)) {
                autoDownloadNonWifi = jsonObject.getBooleanValue(AUTO_DOWNLOAD_NON_WIFI);
            }
        }
        return this;
    }
}
