/*
 * Holds a list of third-party names that the constructor seeds with qq, wechat and mobile_auth.
 */
package app.config10;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class ThirdPartyConfig {

    public static final String CONFIG_KEY = "third_party";

    private List<String> thirdParties;

    public ThirdPartyConfig() {
        // The field has no initializer, so it is null here and the list is always created.
        if (thirdParties == null) {
            thirdParties = new ArrayList<>();
        }
        thirdParties.add("qq");
        thirdParties.add("wechat");
        thirdParties.add("mobile_auth");
    }

    public List<String> getThirdParties() {
        return thirdParties;
    }

    public ThirdPartyConfig fromJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return this;
        }
        // Replaces the seeded defaults entirely instead of appending to them.
        thirdParties = JSON.parseArray(jsonStr, String.class);
        return this;
    }
}
