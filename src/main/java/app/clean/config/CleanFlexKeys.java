/*
 * Holds only string key constants: names of remote flex parameters for junk and background
 * cleaning plus one local prefs key. No values or defaults are defined here, so renaming a string
 * changes which stored entry is read.
 */
package app.clean.config;

public class CleanFlexKeys {

    /**
     * These three keys have no documented value format in this class; check their readers before
     * changing them.
     */
    public static final String FLEX_CLEAN_FOLDER = "qd_clean_folder";
    public static final String FLEX_CLEAN_NG_SWITCH = "qd_clean_ng_switch";
    public static final String FLEX_QD_CHECK_INTERVAL = "qd_check_interval";
    /**
     * APK垃圾清理开关
     */
    public static final String FLEX_PARAMS_APK_CLEAN_OPEN = "qd_apk_clean_open";
    /**
     * 后台检测垃圾的时间间隔
     */
    public static final String FLEX_PARAMS_BACKGROUND_CLEAN_ALARM_TIME_INTERVAL = "qd_clean_alarm_time_interval";
    /**
     * 后台清理的阈值
     */
    public static final String FLEX_PARAMS_BACKGROUND_CLEAN_THRESHOLD = "qd_background_clean_threshold";
    /**
     * 开启后台清理开关
     */
    public static final String FLEX_PARAMS_BACKGROUND_CLEAN_OPEN = "qd_background_clean_open";
    /**
     * 清理弹框展示的时间间隔
     */
    public static final String QD_CLEAN_DIALOG_SHOW_TIME_INTERVAL = "qd_clean_dialog_show_time_interval";
    /**
     * 后台清理时间段的开始时间和结束时间
     */
    public static final String FLEX_PARAMS_BACKGROUND_CLEAN_TIME_RANGE_START = "qd_background_clean_time_range_start";
    /**
     * Pairs with the start key above; together they bound the background cleaning time window.
     */
    public static final String FLEX_PARAMS_BACKGROUND_CLEAN_TIME_RANGE_END = "qd_background_clean_time_range_end";
    /**
     * 钱盾versionCode
     */
    public static final String FLEX_PARAMS_MONEY_SHIELD_VERSION_CODE = "qd_money_shield_version_code";
    /**
     * 钱盾包native跳转Url
     */
    public static final String FLEX_PARAMS_MONEY_SHIELD_NATIVE_JUMP_URL = "qd_money_shield_native_jump_url";
    /**
     * 钱盾包跳转Url
     */
    public static final String FLEX_PARAMS_MONEY_SHIELD_JUMP_URL = "qd_money_shield_jump_url";

    /**
     * 上次垃圾告警的时间
     */
    public static final String PREFS_KEY_LAST_CLEAN_ALARM_TIME = "prefs_key_last_clean_alarm_time";
}
