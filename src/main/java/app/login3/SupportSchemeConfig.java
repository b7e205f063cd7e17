/*
 * Holds a list of supported scheme strings, empty by default. parse replaces the whole list with
 * the strings of a JSON array, and empty input keeps the current list.
 */
package app.login3;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 本端支持的协议白名单
 */
public class SupportSchemeConfig {
    public static final String CONFIG_KEY = "support_scheme";
    private List<String> schemes = new ArrayList<>();

    public List<String> getSchemes() {
        return schemes;
    }

    public SupportSchemeConfig parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return this;
        }
        schemes = JSON.parseArray(data, String.class);
        return this;
    }
}
