/*
 * Holds an auto-login countdown, default 5000, and an on/off switch, default true. fromJson reads
 * a JSON object string and replaces each field only when its key is present, returning this for
 * chaining.
 */
package app.config10;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 唤起登录配置
 */
public class PullupLoginConfig {

    public static final String CONFIG_KEY = "pullupLogin";

    /**
     * 自动唤起倒计时值
     */
    public static final String KEY_TIMER = "autoLoginTimer";

    /**
     * 开关
     */
    public static final String KEY_OPEN = "open";

    /**
     * 倒计时时间
     */
    private int autoLoginTimer = 5000;


    private boolean open = true;

    public PullupLoginConfig() {
        this.autoLoginTimer = 5000;
    }

    public int getAutoLoginTimer() {
        return autoLoginTimer;
    }

    public boolean isOpen() {
        return open;
    }

    public PullupLoginConfig fromJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return this;
        }

        JSONObject jsonObj = JSON.parseObject(jsonStr);
        if (jsonObj != null && jsonObj.containsKey(KEY_TIMER)) {
            // getIntValue returns a primitive int, so a key mapped to JSON null becomes 0 instead
            // of keeping 5000.
            autoLoginTimer = jsonObj.getIntValue(KEY_TIMER);
        }
        if (jsonObj != null && jsonObj.containsKey(KEY_OPEN)) {
            open = jsonObj.getBoolean(KEY_OPEN);
        }

        return this;
    }
}
