/*
 * Holds a set of app settings (context, app key, app secret, timeout, flags) that can be made only
 * through ConfigBuilder. Its setters chain, and build() copies the builder's current values into a
 * new instance. AppConfig itself has getters but no setters.
 */
package app.config11;

import android.content.Context;

public class AppConfig {
    private Context context;

    private String appKey;

    private String appSecret;

    private int timeout;

    private int flags;

    /**
     * Private, so ConfigBuilder.build() is the only way to get an instance.
     */
    private AppConfig() {

    }

    public Context getContext() {
        return context;
    }

    public int getFlags() {
        return flags;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    /**
     * Builder
     */
    public static final class ConfigBuilder {
        private Context context;
        private String appKey;
        private String appSecret;
        private int timeout;
        private int flags;

        /**
         * Context is the only value the constructor asks for; each other value keeps its default
         * until its setter is called.
         */
        public ConfigBuilder(Context context) {
            this.context = context;
        }

        public ConfigBuilder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public ConfigBuilder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public ConfigBuilder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public ConfigBuilder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        /**
         * Each call creates a separate AppConfig, so setter calls made on the builder afterwards
         * do not change configs already built. Ints never set stay 0 and strings never set stay
         * null.
         */
        public AppConfig build() {
            AppConfig config = new AppConfig();
            config.context = context;
            config.timeout = timeout;
            config.appKey = appKey;
            config.appSecret = appSecret;
            config.flags = flags;
            return config;
        }
    }

}
