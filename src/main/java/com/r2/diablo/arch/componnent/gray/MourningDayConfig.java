/*
 * Holds the gray display settings in one shared instance, fed from the Orange remote config key
 * "gray_day". The value of that key is a JSON object carrying an on/off switch, a mode number and
 * a list of names. registerConfigListener subscribes to updates and also parses the value already
 * cached, and each parse rewrites all three fields. The static queries read the shared instance:
 * full or partial gray needs the switch on and the matching mode, and isFragmentGrayed also needs
 * the name to be on the list.
 */
package com.r2.diablo.arch.componnent.gray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 配置灰度的配置类，通过这个类可以获取当前灰度配置的状态
 *
 */

public class MourningDayConfig {
    private static final String CONFIG_KEY = "gray_day";
    private static final String SWITCH_KEY = "day_switch";
    private static final String MODE_KEY = "day_mode";
    private static final String VC_NAME_KEY = "gray_vc_name";

    /**
     * These are the mode codes read from "day_mode". Any other value, including -1 when the key is
     * absent, makes both isFullGray and isPartialGray false.
     */
    private static final int NO_MODE = -1;
    private static final int MODE_FULL = 1;
    private static final int MODE_PARTIAL = 2;
    @Deprecated
    private static final int MODE_LEGACY = 3;
    private static final boolean DEFAULT_ENABLED = false;
    private boolean enabled = DEFAULT_ENABLED;
    private int mode = NO_MODE;

    private final List<String> grayVcNames = new ArrayList<>();

    /**
     * Returns null and leaves the instance unchanged when the map is null or empty, or when its
     * "gray_day" entry is missing or empty. The raw Map is passed on unchecked to the typed
     * parser.
     */
    public static MourningDayConfig applyConfig(MourningDayConfig instance, Map configs) {
        return instance.parseConfigMap(configs);
    }

    public static boolean isEnabled() {
        MourningDayConfig instance = getInstance();
        if (instance == null) {
            return false;
        }
        return instance.enabled;
    }

    /**
     * INSTANCE is created when the holder class is first initialised, which happens on the first
     * getInstance call.
     */
    public static final class SingletonHolder {

        private static MourningDayConfig INSTANCE = new MourningDayConfig();

        private SingletonHolder() {
        }

        public static MourningDayConfig getInstance() {
            return INSTANCE;

        }
    }

    public static MourningDayConfig getInstance() {
        return SingletonHolder.getInstance();
    }

    public static boolean isFullGray() {
        if (!isEnabled()) {
            return false;
        }
        MourningDayConfig config = getInstance();
        return config != null && config.mode == MODE_FULL;
    }

    public static boolean isPartialGray() {
        if (!isEnabled()) {
            return false;
        }
        MourningDayConfig config = getInstance();
        return config != null && config.mode == MODE_PARTIAL;
    }

    /**
     * Example: with the switch true, mode 2 and names ["HomeFragment"], "HomeFragment" returns
     * true. With mode 1, the same name returns false.
     */
    public static boolean isFragmentGrayed(String vcName) {
        if (!isEnabled()) {
            return false;
        }
        MourningDayConfig config = getInstance();
        if (config == null) {
            return false;
        }
        if (config.mode != MODE_PARTIAL) {
            return false;
        }
        if (config.grayVcNames.isEmpty()) {
            return false;
        }
        return config.grayVcNames.contains(vcName);
    }

    private MourningDayConfig() {
    }

    private MourningDayConfig parseJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // 灰度的开关
        if (jsonObject.containsKey(SWITCH_KEY)) {
            this.enabled = jsonObject.getBoolean(SWITCH_KEY);
        } else {
            this.enabled = DEFAULT_ENABLED;
        }

        if (jsonObject.containsKey(MODE_KEY)) {
            this.mode = jsonObject.getInteger(MODE_KEY);
        } else {
            this.mode = NO_MODE;
        }

        if (jsonObject.containsKey(VC_NAME_KEY)) {
            // The list is cleared before refilling, so names never pile up across updates; an
            // empty or null array leaves no fragment grayed.
            grayVcNames.clear();
            JSONArray array = jsonObject.getJSONArray(VC_NAME_KEY);
            if (array != null && array.size() > 0) {
                for (int i = 0, size = array.size(); i < size; i++) {
                    String name = array.getString(i);
                    grayVcNames.add(name);
                }
            }
        } else {
            grayVcNames.clear();
        }

        return this;
    }

    private MourningDayConfig parseConfigMap(Map<String, String> configs) {
        if (configs == null || configs.isEmpty()) {
            return null;
        }
        String config = configs.get(CONFIG_KEY);
        if (config == null || config.length() == 0) {
            return null;
        }
        JSONObject jsonObject = JSON.parseObject(config);
        return parseJsonObject(jsonObject);
    }

    public void registerConfigListener() {
        // Each update fetches the full config map for the changed namespace and applies it to this
        // same instance.
        OrangeConfig.getInstance().registerListener(new String[]{CONFIG_KEY},
                new OConfigListener() {
                    @Override
                    public void onConfigUpdate(String s, Map<String, String> map) {
                        Map<String, String> configs = OrangeConfig.getInstance().getConfigs(s);
                        MourningDayConfig.applyConfig(MourningDayConfig.this, configs);
                    }
                }, true);  //参数true 意味着如果在RegConfigLis之前已经拉到某些key的配置，那么在RegConfigLis 注册后传递给业务侧
        // Parses the value already cached right away, so the flags are correct before any update
        // callback arrives.
        Map<String, String> configs = OrangeConfig.getInstance().getConfigs(CONFIG_KEY);
        if (configs != null) {
            parseConfigMap(configs);
        }
    }
}
