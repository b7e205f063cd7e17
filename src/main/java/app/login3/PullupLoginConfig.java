/*
 * Holds an auto-login timer value, 5000 by default, and an open flag, true by default. parse
 * overrides each from its own key in a JSON object string and returns this, and empty input
 * changes nothing.
 */
package app.login3;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class PullupLoginConfig {
    public static final String CONFIG_KEY = "pullupLogin";
    public static final String KEY_TIMER = "autoLoginTimer";
    public static final String KEY_OPEN = "open";

    private int autoLoginTimer = 5 * 1000;
    private boolean open = true;

    public PullupLoginConfig() {
        autoLoginTimer = 5000;
    }

    public int getAutoLoginTimer() {
        return autoLoginTimer;
    }

    public boolean getOpen() {
        return open;
    }

    public PullupLoginConfig parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return this;
        }
        JSONObject jsonObject = JSON.parseObject(data);

        if (jsonObject != null && jsonObject.containsKey(KEY_TIMER)) {
            // A key that is present but holds null yields 0 here, because getIntValue returns a
            // primitive.
            autoLoginTimer = jsonObject.getIntValue(KEY_TIMER);
        }

        if (jsonObject != null && jsonObject.containsKey(KEY_OPEN)) {
            open = jsonObject.getBoolean(KEY_OPEN);
        }
        return this;
    }
}
