package cn.brivovia.library.network.impl.multienv;

import android.text.TextUtils;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

/**
 * A test server can hold several environments side by side; the one to use is named by a tag that
 * goes with each request as a header and with web pages as a cookie. The tag is the system
 * property brivovia.multienv, or the one set here; without a tag the mode is off.
 */
public class MultiEnvironmentHelper {
    public static final String KEY_ENV = "x-ng-env";

    private static final MultiEnvironmentHelper INSTANCE = new MultiEnvironmentHelper();

    private volatile String envTag = System.getProperty("brivovia.multienv", "");

    public static MultiEnvironmentHelper instance() {
        return INSTANCE;
    }

    public void setEnvTag(String envTag) {
        this.envTag = envTag == null ? "" : envTag;
    }

    public boolean isNeedMultiEnv() {
        return !TextUtils.isEmpty(envTag);
    }

    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (isNeedMultiEnv()) {
            headers.put(KEY_ENV, envTag);
        }
        return headers;
    }

    public Pair<String, String> getCookie() {
        return new Pair<>(KEY_ENV, envTag);
    }
}
