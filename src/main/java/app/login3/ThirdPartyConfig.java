/*
 * Holds a list of third-party login names that starts with three built-in entries. parse replaces
 * the list with a JSON string array rather than merging into it.
 */
package app.login3;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class ThirdPartyConfig {
    public static final String CONFIG_KEY = "third_party";

    // 默认值
    private List<String> thirdPartyLogins;

    public ThirdPartyConfig() {
        // The field has no initializer, so it is always null at this point and this check always
        // creates the list.
        if (thirdPartyLogins == null) {
            thirdPartyLogins = new ArrayList<>();
        }
        thirdPartyLogins.add("qq");
        thirdPartyLogins.add("wechat");
        thirdPartyLogins.add("mobile_auth");
    }

    public List<String> getThirdPartyLogins() {
        return thirdPartyLogins;
    }

    public ThirdPartyConfig parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return this;
        }
        thirdPartyLogins = JSON.parseArray(data, String.class);
        return this;
    }
}
