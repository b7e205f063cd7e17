/*
 * Looks up named configuration values by passing the name and a type string to
 * EncryptParams.getParam; getConfig uses the default type and getPullUpConfig the pull-up type
 * from ConfigKeys.
 */
package app.device;

import app.crypto3.EncryptParams;

/**
 * 配置相关
 */
@SuppressWarnings("unused")
public final class ConfigUtils {

    public static String getConfig(final String name) {
        return getConfigByType(name, ConfigKeys.TYPE_DEFAULT);
    }

    public static String getConfigByType(final String name, final String type) {
        return EncryptParams.getParam(name, type);
    }

    public static String getPullUpConfig(final String name) {
        return getConfigByType(name, ConfigKeys.TYPE_PULLUP);
    }

    public static class ConfigKeys {
        private ConfigKeys() {
        }

        public static final String TYPE_DEFAULT = "c";
        public static final String TYPE_PULLUP = "pullup";
    }
}
