/*
 * Holds one boolean flag, defaulting to true, read from the key enable_extend_license_from_pullup.
 * fromJson overwrites the flag only if that key is present. Empty input or a null parse result
 * keeps the current value, and this is returned for chaining.
 */
package app.config10;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class PullupPrivacyLicenseConfig {

    public static final String CONFIG_KEY = "pullup_privacy_license_config";

    private static final String KEY_ENABLE_EXTEND_LICENSE_FROM_PULLUP = "enable_extend_license_from_pullup";

    private boolean enableExtendLicenseFromPullup = true;

    public PullupPrivacyLicenseConfig() {
    }

    public boolean isEnableExtendLicenseFromPullup() {
        return enableExtendLicenseFromPullup;
    }

    public PullupPrivacyLicenseConfig fromJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return this;
        }

        JSONObject jsonObj = JSON.parseObject(jsonStr);
        if (jsonObj != null && jsonObj.containsKey(KEY_ENABLE_EXTEND_LICENSE_FROM_PULLUP)) {
            enableExtendLicenseFromPullup = jsonObj.getBoolean(KEY_ENABLE_EXTEND_LICENSE_FROM_PULLUP);
        }
        return this;
    }
}
