/*
 * Holds the remote switch, proxy host and replaceable host list for download URL rewriting, with
 * built-in defaults until remote data overrides them. Each static accessor fetches the current
 * parsed instance from RemoteConfig under CONFIG_NAME on every call. parse fills that instance
 * from a JSON object and keeps the default for each key that is missing or empty.
 */
package cn.brivovia.gamemanager.business.common.download;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.config.IConfigParser;

import java.util.ArrayList;
import java.util.List;

import app.configs.RemoteConfig;

import log.Logger2;

/**
 * 大鱼卡配置
 */
public class DayukaConfig implements IConfigParser<DayukaConfig> {

    private static final String CONFIG_NAME = "dayukaConfig";

    private static final String KEY_DAYUKA_ENABLE = "dayuka_enable";

    private static final String KEY_DAYUKA_HOST = "dayuka_host";

    private static final String KEY_DAYUKA_REPLACE_HOST = "dayuka_replace_host";

    /**
     * 默认大鱼卡的host
     */

    private static final String VALUE_DAYUKA_HOST = "proxy.example";

    /**
     * 默认可进行替换的host的值
     */

    private static final String VALUE_DAYUKA_REPLACE_HOST = "mirror.example";

    /**
     * 是否开启大鱼卡
     */

    private boolean mDayukaEable = true;

    /**
     * 大鱼卡的host
     */

    private String mDayukaHost = VALUE_DAYUKA_HOST;

    /**
     * 大鱼卡注册进行替换的host
     */

    private List<String> mDayukaReplaceHostList;

    public static String dayukaHost() {
        return getConfig().mDayukaHost;
    }

    public static List<String> dayukaReplaceList() {
        return getConfig().mDayukaReplaceHostList;
    }

    /**
     * Seeds the replace list with one default host, so lookups can match before any remote config
     * arrives.
     */
    public DayukaConfig() {
        mDayukaReplaceHostList = new ArrayList<>();
        mDayukaReplaceHostList.add(VALUE_DAYUKA_REPLACE_HOST);
    }

    /**
     * Fetched anew on each accessor call, so values follow whichever instance RemoteConfig
     * currently holds.
     */
    private static DayukaConfig getConfig() {
        return RemoteConfig.getInstance().getValue(CONFIG_NAME, DayukaConfig.class);
    }

    public static boolean isDayukaEnable() {
        return getConfig().mDayukaEable;
    }

    /**
     * Updates and returns this same instance; a null object changes nothing.
     */
    @Override
    public DayukaConfig parse(JSONObject jsonObject) {
        Logger2.debug("Dayuka# dynamic parse:" + (jsonObject != null ? jsonObject.toString() : "null"));
        if (jsonObject == null) {
            return this;
        }
        if (jsonObject.containsKey(KEY_DAYUKA_ENABLE)) {
            this.mDayukaEable = jsonObject.getBoolean(KEY_DAYUKA_ENABLE);
        }
        String host = jsonObject.getString(KEY_DAYUKA_HOST);
        if (!TextUtils.isEmpty(host)) {
            this.mDayukaHost = host;
        }
        // A present array replaces the whole list rather than adding to it, so an empty array
        // leaves no host to rewrite.
        JSONArray replaceHostArray = jsonObject.getJSONArray(KEY_DAYUKA_REPLACE_HOST);
        List<String> dayukaReplaceHostList = replaceHostArray != null ? replaceHostArray.toJavaList(String.class) : null;
        if (dayukaReplaceHostList != null) {
            this.mDayukaReplaceHostList = dayukaReplaceHostList;
        }
        return this;
    }
}
