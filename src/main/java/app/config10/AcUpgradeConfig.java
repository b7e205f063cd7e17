/*
 * Settings object tagged with CONFIG_KEY that holds four values: a WebView type, a metalog flag, a
 * JS mobile-auth switch and an IP check period. Each field starts with a default. fromJson parses
 * a JSON object string and overwrites only the fields whose keys are present, then returns the
 * same instance so the call can be chained after construction. getWebviewType maps any stored
 * value other than the two known types back to windvane.
 */
package app.config10;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class AcUpgradeConfig {

    public static final String CONFIG_KEY = "ac_upgrade_config";

    /**
     * 设置WebView类型
     */
    private final String KEY_TYPE_OF_WEBVIEW = "type_of_webview";

    /**
     * 类型-WebView是基于system还是windvane
     */
    public static final String TYPE_OF_WEBVIEW_SYSTEM = "system";
    public static final String TYPE_OF_WEBVIEW_WINDVANE = "windvane";
    /**
     * 默认为windvane
     */
    public static final String DEFAULT_WEBVIEW_TYPE = TYPE_OF_WEBVIEW_WINDVANE;

    /**
     * 类型-是否禁止metalog
     */
    private final String KEY_FORBID_METALOG = "forbid_metalog";

    /**
     * 局部指定js是否可发起授权认证
     */
    private final String KEY_JS_MOBILE_AUTH_SWITCH = "js_mobile_auth_switch";
    public static final String JS_MOBILE_AUTH_SWITCH_OFF = "0";
    public static final String JS_MOBILE_AUTH_SWITCH_ON = "1";
    public static final String DEFAULT_JS_MOBILE_AUTH_SWITCH = JS_MOBILE_AUTH_SWITCH_OFF;

    private final String KEY_IP_CHECK_PERIOD = "ip_check_period";


    private String webviewType = TYPE_OF_WEBVIEW_WINDVANE;
    /**
     * Defaults to the string "1" and is kept as raw text, so callers compare strings rather than a
     * boolean.
     */
    private String forbidMetalog = "1";

    private String jsMobileAuthSwitch = DEFAULT_JS_MOBILE_AUTH_SWITCH;

    /**
     * IP 检查周期，默认 1440
     */
    private int ipCheckPeriod = 1440;

    public String getForbidMetalog() {
        return forbidMetalog;
    }

    public int getIpCheckPeriod() {
        return ipCheckPeriod;
    }

    public String getJsMobileAuthSwitch() {
        return jsMobileAuthSwitch;
    }

    public String getWebviewType() {
        /*
         * system、windvane之外的均为windvane
         */
        if (TextUtils.equals(webviewType, TYPE_OF_WEBVIEW_SYSTEM)
                || TextUtils.equals(webviewType, TYPE_OF_WEBVIEW_WINDVANE)) {
            // Example: "system" is returned as is, while "chrome" or null fails both
            // TextUtils.equals checks and yields windvane.
            return webviewType;
        } else {
            return TYPE_OF_WEBVIEW_WINDVANE;
        }
    }

    public AcUpgradeConfig fromJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return this;
        }

        // Empty input and a null parse result both return this, keeping earlier values.
        JSONObject jsonObj = JSON.parseObject(jsonStr);
        if (jsonObj == null) {
            return this;
        }

        if (jsonObj.containsKey(KEY_TYPE_OF_WEBVIEW)) {
            webviewType = jsonObj.getString(KEY_TYPE_OF_WEBVIEW);
        }
        if (jsonObj.containsKey(KEY_FORBID_METALOG)) {
            forbidMetalog = jsonObj.getString(KEY_FORBID_METALOG);
        }
        if (jsonObj.containsKey(KEY_JS_MOBILE_AUTH_SWITCH)) {
            jsMobileAuthSwitch = jsonObj.getString(KEY_JS_MOBILE_AUTH_SWITCH);
        }
        if (jsonObj.containsKey(KEY_IP_CHECK_PERIOD)) {
            // Overwrites the default 1440 only when the key exists in the JSON.
            ipCheckPeriod = jsonObj.getInteger(KEY_IP_CHECK_PERIOD);
        }
        return this;
    }

}
