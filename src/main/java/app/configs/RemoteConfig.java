/*
 * Singleton facade over DiablobaseRemoteConfig. Every getter and update forwards to that library's
 * shared instance; the class only adds typed-default variants and a set of key and default
 * constants. The single instance is created by RemoteConfigHolder, and the private constructor
 * keeps other code from making more.
 */
package app.configs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.brivovia.library.network.impl.host.NGHost;

import com.r2.diablo.base.config.DiablobaseRemoteConfig;

import java.util.Map;

/**
 * 开关和配置
 */
public class RemoteConfig {

    public static final String KEY_UC_FEEDBACK_KEFU_URL = "uc_feedback_kefu_url";
    /**
     * Built once, at class load, from the H5 service host with a fixed path appended.
     */
    public static final String DEFAULT_UC_FEEDBACK_KEFU_URL = NGHost.H5_SERVICE.getHost() + "/kefu/getAccessTokenV2";

    public static final String NOTIFICATION_NG_CONFIG_READY = "notification_ng_config_ready";
    public static final String KEY_UID = "uid";

    public static RemoteConfig getInstance() {
        return RemoteConfigHolder.getInstance();
    }


    @Nullable
    public <T> T getValue(String realKey, Class<T> cls) {
        // Passes null as the default, so the result is null when the library has no value for the
        // key.
        return getValueWithType(realKey, cls, null);
    }

    @Nullable
    public <T> T getValueWithType(String realKey, Class<T> cls, T defaultVal) {
        return DiablobaseRemoteConfig.getInstance().getValue(realKey, cls, defaultVal);
    }

    public <T> T getValueOrDefault(String realKey, @NonNull T defaultVal) {
        // There is no Class argument here; the type comes from the non-null default.
        return DiablobaseRemoteConfig.getInstance().getValue(realKey, defaultVal);
    }

    @Deprecated
    public Map<String, String> getAllConfigs() {
        return DiablobaseRemoteConfig.getInstance().getAllConfigs();
    }

    /**
     * Synchronized on the singleton, so concurrent update calls run one at a time.
     */
    public synchronized void update() {
        DiablobaseRemoteConfig.getInstance().update();
    }

    private RemoteConfig() {

    }

    public static class RemoteConfigHolder {
        /**
         * Created when the holder class is initialised, which the JVM does once, on its first use,
         * so getInstance needs no locking.
         */
        private static RemoteConfig instance = new RemoteConfig();

        private RemoteConfigHolder() {

        }

        public static RemoteConfig getInstance() {
            return instance;
        }
    }

}
