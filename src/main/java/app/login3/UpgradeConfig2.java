/*
 * Holds four settings read from one JSON object string: a web view type, a behaviour-log forbid
 * flag, a JS mobile auth switch and an IP check period in minutes. parse overwrites a field only
 * when its key is present and returns this. Empty input or a null parse result leaves every value
 * as it is. getWebviewType is the only getter that validates its value.
 */
package app.login3;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class UpgradeConfig2 {
    public static final String CONFIG_KEY = "ac_upgrade_config";

    // 配置 key
    private final String KEY_WEBVIEW_TYPE = "type_of_webview";
    private final String KEY_FORBID_METALOG = "forbid_metalog";
    private final String KEY_JS_MOBILE_AUTH_SWITCH = "js_mobile_auth_switch";
    private final String KEY_IP_CHECK_PERIOD = "ip_check_period";

    public static final String TYPE_OF_WEBVIEW_SYSTEM = "system";
    public static final String TYPE_OF_WEBVIEW_WINDVANE = "windvane";

    public static final String JS_MOBILE_AUTH_SWITCH_ON = "1";
    public static final String JS_MOBILE_AUTH_SWITCH_OFF = "0";

    // 默认值
    public static final String DEFAULT_WEBVIEW_TYPE = TYPE_OF_WEBVIEW_WINDVANE;
    public static final String DEFAULT_JS_MOBILE_AUTH_SWITCH = JS_MOBILE_AUTH_SWITCH_OFF;


    // 配置值
    private String webviewType = DEFAULT_WEBVIEW_TYPE;

    /**
     * 1: 禁上行为日志
     * 0: 不禁
     */
    private String forbidMetalog = "1";

    /**
     * 1: 开启 JS 一键身份认证
     * 0: 不开启
     */
    private String jsMobileAuthSwitch = JS_MOBILE_AUTH_SWITCH_OFF;

    /**
     * IP 检测周期, 单位分钟
     */
    private int ipCheckPeriod = 24 * 60;

    /**
     * Returns the raw string, which is 1 by default. parse stores any string here without checking
     * it against 0 or 1.
     */
    public String getForbidMetalog() {
        return forbidMetalog;
    }

    /**
     * The default is 24 * 60 = 1440 minutes, which is one day.
     */
    public int getIpCheckPeriod() {
        return ipCheckPeriod;
    }

    public String getJsMobileAuthSwitch() {
        return jsMobileAuthSwitch;
    }

    public String getWebviewType() {
        // Any stored value other than the two known types, for example null or "x" from parse,
        // maps to the default, so callers only ever get one of the two constants.
        if (!TextUtils.equals(webviewType, TYPE_OF_WEBVIEW_SYSTEM) &&
                !TextUtils.equals(webviewType, TYPE_OF_WEBVIEW_WINDVANE)) {
            return DEFAULT_WEBVIEW_TYPE;
        }

        return webviewType;
    }

    public UpgradeConfig2 parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return this;
        }

        JSONObject jsonObject = JSON.parseObject(data);
        if (jsonObject != null) {
            if (jsonObject.containsKey(KEY_WEBVIEW_TYPE)) {
                webviewType = jsonObject.getString(KEY_WEBVIEW_TYPE);
            }

            if (jsonObject.containsKey(KEY_FORBID_METALOG)) {
                forbidMetalog = jsonObject.getString(KEY_FORBID_METALOG);
            }

            if (jsonObject.containsKey(KEY_JS_MOBILE_AUTH_SWITCH)) {
                jsMobileAuthSwitch = jsonObject.getString(KEY_JS_MOBILE_AUTH_SWITCH);
            }

            if (jsonObject.containsKey(KEY_IP_CHECK_PERIOD)) {
                ipCheckPeriod = jsonObject.getInteger(KEY_IP_CHECK_PERIOD);
            }

        }
        return this;
    }
}
