/*
 * A deprecated singleton that forwards typed lookups to RemoteConfig and passes false, 0, 0L or an
 * empty string as each getter's default. It keeps no state beyond its own lazily created instance.
 */
package config2;

import app.configs.RemoteConfig;

@Deprecated
public class FlexConfig {
    private static final String TAG = "a";
    private static FlexConfig instance;

    private FlexConfig() {
    }

    public static FlexConfig getInstance() {
        if (null == instance) {
            synchronized (FlexConfig.class) {
                if (null == instance) {
                    instance = new FlexConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing, and the instance stays in place after the call.
     */
    public void release() {
    }

    public boolean getBoolean(String key) {
        return RemoteConfig.getInstance().getValueOrDefault(key, false);
    }

    public int getInt(String key) {
        return RemoteConfig.getInstance().getValueOrDefault(key, 0);
    }

    public long getLong(String key) {
        return RemoteConfig.getInstance().getValueOrDefault(key, (long) 0);
    }

    public String getString(String key) {
        return RemoteConfig.getInstance().getValueOrDefault(key, "");
    }
}
