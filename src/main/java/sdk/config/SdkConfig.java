package sdk.config;

import android.content.Context;

import app.config.EnvConfig;
import app.sdk.BuildInfo;

/**
 * Start-up settings of the unified account SDK's service client, made with Builder. toEnvConfig
 * gives the same settings in the form the SDK initializer reads.
 */
public class SdkConfig {

    private Context context;
    private BuildInfo deviceInfo;
    private String appSecret;
    private String appTag;
    private boolean debug;
    private int environment = EnvConfig.ONLINE;
    private boolean enabled;
    private String appVersion = "";

    private SdkConfig() {
    }

    public Context getContext() {
        return context;
    }

    public int getEnvironment() {
        return environment;
    }

    public EnvConfig toEnvConfig() {
        return new EnvConfig.ConfigBuilder(context)
                .withDeviceInfo(deviceInfo)
                .withAppKey(appSecret)
                .withDebugMode(debug)
                .withEnvironment(environment)
                .withEnabled(enabled)
                .withAppVersion(appVersion)
                .getConfig();
    }

    public static class Builder {
        private final SdkConfig config = new SdkConfig();

        public Builder(Context context) {
            config.context = context;
        }

        public Builder setDeviceInfo(BuildInfo deviceInfo) {
            config.deviceInfo = deviceInfo;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            config.appSecret = appSecret;
            return this;
        }

        public Builder setAppTag(String appTag) {
            config.appTag = appTag;
            return this;
        }

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setEnvironment(int environment) {
            config.environment = environment;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            config.enabled = enabled;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            config.appVersion = appVersion;
            return this;
        }

        public SdkConfig build() {
            return config;
        }
    }
}
