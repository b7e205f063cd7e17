/*
 * Reads the remote config entry "reserveConfig" into this object through parse, and
 * isWifiAutoDownloadEnanble returns the flag from the instance that RemoteConfig supplies for that
 * name.
 */
package cn.brivovia.reserve.core;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.config.IConfigParser;

import app.configs.RemoteConfig;
import log.Logger2;

public class GameReserveConfig implements IConfigParser<GameReserveConfig> {

    private static final String CONFIG_NAME = "reserveConfig";

    private static final String KEY_WIFI_AUTO_DOWNLOAD_ENABLE = "wifi_auto_download_enable";

    private boolean mWifiAutoDownloadEnanble = false;

    private static GameReserveConfig getConfig() {
        return RemoteConfig.getInstance().getValue(CONFIG_NAME, GameReserveConfig.class);
    }

    public static boolean isWifiAutoDownloadEnanble() {
        return getConfig().mWifiAutoDownloadEnanble;
    }

    @Override
    public GameReserveConfig parse(JSONObject jsonObject) {
        Logger2.debug("GameReserveConfig# dynamic parse:" + (jsonObject != null ? jsonObject.toString() : "null"));
        if (jsonObject == null) {
            // A null object leaves the current value in place, so the flag stays false unless an
            // earlier parse set it.
            return this;
        }
        // When the key is absent, the field keeps its previous value instead of being reset to
        // false.
        if (jsonObject.containsKey(KEY_WIFI_AUTO_DOWNLOAD_ENABLE)) {
            mWifiAutoDownloadEnanble = jsonObject.getBoolean(KEY_WIFI_AUTO_DOWNLOAD_ENABLE);
        }
        return this;
    }

}
