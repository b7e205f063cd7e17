/*
 * Holds one boolean flag, true by default, that parse replaces when the JSON object string
 * contains the flag's key. Other keys are ignored, and the method returns this.
 */
package app.login3;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class PrivacyLicenseConfig {
    public static final String CONFIG_KEY = "pullup_privacy_license_config";
    private static final String KEY_ENABLE_EXTEND_LICENSE = "enable_extend_license_from_pullup";

    private boolean enableExtendLicenseFromPullup = true;

    /**
     * 默认开启
     */
    public boolean getEnableExtendLicenseFromPullup() {
        return enableExtendLicenseFromPullup;
    }

    public PrivacyLicenseConfig parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return this;
        }

        JSONObject jsonObject = JSON.parseObject(data);

        // An absent key, or input that parses to null, leaves the flag at its current value.
        if (jsonObject != null && jsonObject.containsKey(KEY_ENABLE_EXTEND_LICENSE)) {
            enableExtendLicenseFromPullup = jsonObject.getBoolean(KEY_ENABLE_EXTEND_LICENSE);
        }
        return this;
    }
}
