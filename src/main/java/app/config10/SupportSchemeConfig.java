/*
 * Holds a list of scheme strings, empty by default.
 */
package app.config10;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class SupportSchemeConfig {
    public static final String CONFIG_KEY = "support_scheme";

    private List<String> supportSchemes = new ArrayList<>();

    public List<String> getSupportSchemes() {
        return supportSchemes;
    }

    public SupportSchemeConfig fromJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return this;
        }
        // Replaces the whole list with the parsed JSON string array, so ["a","b"] gives a
        // two-element list and earlier entries are dropped.
        supportSchemes = JSON.parseArray(jsonStr, String.class);
        return this;
    }
}
