/*
 * Keeps one process-wide list of devices that need WebView compatibility handling, and reports
 * whether the current device is on it. initConfig registers a remote-config listener for the
 * webview_compatible namespace and then parses the config that is already present. Both paths read
 * the webview_compatible value as a JSON object and replace the list with its ha_black_list array.
 * The list is static, so every instance and isBlackListedDevice share it and the latest parse
 * wins. When a parse, or initConfig, leaves the list empty, two built-in entries are added.
 */
package cn.brivovia.gamemanager.business.common.ucwrap.config;

import android.os.Build;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WebCompactConfig {
    public static final String KEY_HA_BLACK_LIST = "ha_black_list";
    public static final String KEY_WEBVIEW_COMPATIBLE = "webview_compatible";
    /**
     * Static, so every instance shares it; parseBlackList and addDefaultBlackDevices rewrite it
     * and isBlackListedDevice reads it.
     */
    private static final List<BlackDeviceInfo> blackDeviceList = new ArrayList();

    public static List applyCompatibleConfig(WebCompactConfig webCompactConfig, Map map) {
        return webCompactConfig.parseCompatibleConfig(map);
    }

    /**
     * Appends without clearing first; both callers invoke it only when the list is empty, so
     * entries are not duplicated.
     */
    private void addDefaultBlackDevices() {
        BlackDeviceInfo info = new BlackDeviceInfo();
        info.brand = "XIAOMI";
        info.model = "Mi 10 Pro";
        info.apiLevel = 30;
        blackDeviceList.add(info);
        BlackDeviceInfo info2 = new BlackDeviceInfo();
        info2.brand = "vivo";
        info2.model = "V1950A";
        info2.apiLevel = 30;
        blackDeviceList.add(info2);
    }

    public static boolean isBlackListedDevice() {
        for (BlackDeviceInfo device : blackDeviceList) {
            // Brand and model match ignoring case, while the API level must equal the running SDK
            // exactly: an entry with apiLevel 30 matches only on SDK 30, not on 29 or 31.
            if (Build.BRAND.equalsIgnoreCase(device.brand) && Build.MODEL.equalsIgnoreCase(device.model) && device.apiLevel == Build.VERSION.SDK_INT) {
                return true;
            }
        }
        return false;
    }

    private List<BlackDeviceInfo> parseBlackList(JSONObject json) {
        // A present key replaces the whole list with the array's entries; a missing key empties
        // it, and parseCompatibleConfig then refills it with the defaults.
        if (json.containsKey("ha_black_list")) {
            blackDeviceList.clear();
            JSONArray blackListArray = json.getJSONArray("ha_black_list");
            // Round-trips the array through its JSON text so fastjson binds each element to
            // BlackDeviceInfo by field name; a null result leaves the list empty.
            List<BlackDeviceInfo> devices = JSON.parseArray(blackListArray.toJSONString(), BlackDeviceInfo.class);
            if (devices != null) {
                blackDeviceList.addAll(devices);
            }
        } else {
            blackDeviceList.clear();
        }
        return null;
    }

    private List<BlackDeviceInfo> parseCompatibleConfig(Map<String, String> map) {
        // An absent or empty namespace map, or an empty webview_compatible value, returns before
        // the list is touched, so the previous entries stay in place.
        if (map == null || map.isEmpty()) {
            return null;
        }
        String configJson = map.get(KEY_WEBVIEW_COMPATIBLE);
        if (configJson == null || configJson.length() == 0) {
            return null;
        }
        List<BlackDeviceInfo> result = parseBlackList(JSON.parseObject(configJson));
        // For example, a remote ha_black_list of [] clears the list in parseBlackList, and the two
        // defaults come back here.
        if (blackDeviceList.isEmpty()) {
            addDefaultBlackDevices();
        }
        return result;
    }

    public void initConfig() {
        // The listener ignores the map it receives and re-reads the namespace's full config from
        // OrangeConfig before applying it.
        OrangeConfig.getInstance().registerListener(new String[]{KEY_WEBVIEW_COMPATIBLE}, new OConfigListener() {
            @Override
            public void onConfigUpdate(String namespace, Map<String, String> map) {
                applyCompatibleConfig(WebCompactConfig.this, OrangeConfig.getInstance().getConfigs(namespace));
            }
        }, true);
        // Applies whatever config is already available at init, separately from the listener path.
        Map<String, String> configs = OrangeConfig.getInstance().getConfigs(KEY_WEBVIEW_COMPATIBLE);
        if (configs != null) {
            parseCompatibleConfig(configs);
        }
        // Covers the case where no config exists yet: parseCompatibleConfig returned early, so the
        // defaults are added here.
        if (blackDeviceList.isEmpty()) {
            addDefaultBlackDevices();
        }
    }

    @Keep
    public static class BlackDeviceInfo {
        public int apiLevel;
        public String brand;
        public String model;
    }
}
