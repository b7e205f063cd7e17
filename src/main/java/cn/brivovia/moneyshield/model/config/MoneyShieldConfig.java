/*
 * Holds the money-shield settings. Built-in defaults are overridden by a remote config entry named
 * "moneyShieldConfig", parsed through IConfigParser. parse copies only the JSON keys that are
 * present onto the matching fields and returns the same instance. Every static getter calls
 * ensureConfig, which fetches the current remote value or falls back to a new instance with
 * defaults, so readers always get some value.
 */
package cn.brivovia.moneyshield.model.config;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.config.IConfigParser;

import app.configs.RemoteConfig;

public class MoneyShieldConfig implements IConfigParser<MoneyShieldConfig> {
    private String jumpurl = "https://qdm.example/hd/ywj8lf.html";
    private String native_jumpurl = "moneyshield://qd.example/page/game";
    private int version_code = 224;
    private int flex_dq_check_interval = 24;
    /**
     * This is a JSON array kept as raw text, one object per folder with an onSd flag and a path.
     * The getter returns it unparsed.
     */
    private String flex_clean_folder = "[{\"onSd\":true,\"path\":\"cache\"},{\"onSd\":true,\"path\":\"files/emoticon\"},{\"onSd\":true,\"path\":\"files/forum_emoticon\"},{\"onSd\":true,\"path\":\"files/chat_emoticon\"},{\"onSd\":true,\"path\":\"files/tnetlogs\"},{\"onSd\":false,\"path\":\"app_dex_cache\"},{\"onSd\":false,\"path\":\"NGCoreCrashlogs\"},{\"onSd\":false,\"path\":\"NGCoreCrash\"},{\"onSd\":false,\"path\":\"NineGameCrash\"},{\"onSd\":false,\"path\":\"NineGameCrashlogs\"},{\"onSd\":false,\"path\":\"cache\"}]";
    private boolean flex_clean_ng_switch = true;
    private boolean flex_params_apk_clean_open = true;

    /**
     * This group of fields is read from keys prefixed "qd_background_clean" and "qd_clean_". The
     * key names differ from the field names.
     */
    private boolean mBackgroundCleanOpen = true;
    private int mBackgroundScanInterval = 7200;
    private int mBackgroundDialogShowInterval = 72;
    private int mBackgroundScanStartHour = 0;
    private int mBackgroundScanEndHour = 23;
    /**
     * CleanerController multiplies this by 1024 * 1024, treating it as megabytes.
     */
    private int mBackgroundCleanThreshold = 500;

    private static MoneyShieldConfig ensureConfig() {
        // The remote value is looked up again on each call; nothing is cached in this class.
        MoneyShieldConfig config = RemoteConfig.getInstance().getValue("moneyShieldConfig", MoneyShieldConfig.class);
        if (config == null) {
            config = new MoneyShieldConfig();
        }
        return config;
    }

    @Override
    public MoneyShieldConfig parse(JSONObject config) {
        // Only keys that are present override a field. For example, {"qd_clean_ng_switch": false}
        // changes just flex_clean_ng_switch and leaves every other default in place.
        if (config.containsKey("qd_money_shield_jump_url")) {
            jumpurl = config.getString("qd_money_shield_jump_url");
        }
        if (config.containsKey("qd_money_shield_native_jump_url")) {
            native_jumpurl = config.getString("qd_money_shield_native_jump_url");
        }
        if (config.containsKey("qd_money_shield_version_code")) {
            version_code = config.getIntValue("qd_money_shield_version_code");
        }
        if (config.containsKey("qd_check_interval")) {
            // The JSON key "qd_check_interval" feeds flex_dq_check_interval.
            flex_dq_check_interval = config.getIntValue("qd_check_interval");
        }

        if (config.containsKey("qd_clean_folder")) {
            flex_clean_folder = config.getString("qd_clean_folder");
        }

        if (config.containsKey("qd_clean_ng_switch")) {
            flex_clean_ng_switch = config.getBooleanValue("qd_clean_ng_switch");
        }

        if (config.containsKey("qd_apk_clean_open")) {
            flex_params_apk_clean_open = config.getBooleanValue("qd_apk_clean_open");
        }
        if (config.containsKey("qd_background_clean_open")) {
            mBackgroundCleanOpen = config.getBoolean("qd_background_clean_open");
        }
        if (config.containsKey("qd_clean_alarm_time_interval")) {
            mBackgroundScanInterval = config.getIntValue("qd_clean_alarm_time_interval");
        }
        if (config.containsKey("qd_clean_dialog_show_time_interval")) {
            mBackgroundDialogShowInterval = config.getIntValue("qd_clean_dialog_show_time_interval");
        }
        if (config.containsKey("qd_background_clean_time_range_start")) {
            mBackgroundScanStartHour = config.getIntValue("qd_background_clean_time_range_start");
        }
        if (config.containsKey("qd_background_clean_time_range_end")) {
            mBackgroundScanEndHour = config.getIntValue("qd_background_clean_time_range_end");
        }
        if (config.containsKey("qd_background_clean_threshold")) {
            mBackgroundCleanThreshold = config.getIntValue("qd_background_clean_threshold");
        }
        // The same instance is mutated and returned, not a copy.
        return this;
    }

    public static String getJumpUrl() {
        // Like every getter below, this reads through ensureConfig, so it reflects the latest
        // remote config or the default.
        return ensureConfig().jumpurl;
    }

    public static String getNativeJumpUrl() {
        return ensureConfig().native_jumpurl;
    }

    public static int getVersionCode() {
        return ensureConfig().version_code;
    }

    public static int getFlexQDCheckInterval() {
        return ensureConfig().flex_dq_check_interval;
    }

    public static String getFlexCleanFolder() {
        return ensureConfig().flex_clean_folder;
    }

    public static boolean getFlexCleanNGSwitch() {
        return ensureConfig().flex_clean_ng_switch;
    }

    public static boolean getFlexApkCleanOpen() {
        return ensureConfig().flex_params_apk_clean_open;
    }

    public static boolean isBackgroundCleanOpen() {
        return ensureConfig().mBackgroundCleanOpen;
    }

    public static int getBackgroundScanInterval() {
        return ensureConfig().mBackgroundScanInterval;
    }

    public static int getBackgroundDialogShowInterval() {
        return ensureConfig().mBackgroundDialogShowInterval;
    }

    public static int getBackgroundScanStartHour() {
        return ensureConfig().mBackgroundScanStartHour;
    }

    public static int getBackgroundScanEndHour() {
        return ensureConfig().mBackgroundScanEndHour;
    }

    /**
     * CleanerController reads this as the dialog size threshold.
     */
    public static int getCleanThresold() {
        return ensureConfig().mBackgroundCleanThreshold;
    }

}
