/*
 * Holds app and SDK settings: the context, debug and enabled flags, app name, key, id and version,
 * SDK version, device info and environment. Instances are made only through ConfigBuilder, whose
 * with-methods write straight into one EnvConfig and return the builder for chaining. getConfig
 * returns that same instance, so later builder calls still change it. The getters read fields, and
 * the channel id and utdid come from the device info, or an empty string when none is set.
 */
package app.config;

import android.content.Context;

import app.sdk.BuildInfo;

/**
 * 环境变量配置
 */
public class EnvConfig {

    /**
     * withEnvironment does not check its value against these codes, and ONLINE is the default when
     * it is never called.
     */
    public static final int TEST = 1;
    public static final int PRE = 2;
    public static final int ONLINE = 3;
    public static final int TEST2 = 4;
    private Context context;
    private boolean debugMode = false;
    private boolean enabled = false;
    private String appName = "";
    /**
     * appKey and appId have no default and stay null unless set, while the other string fields
     * start empty.
     */
    private String appKey;
    private String appId;
    private String appVersion = "";
    private BuildInfo deviceInfo;
    private int environment = ONLINE;
    private String sdkVersion = "";

    /**
     * Private, so configs can only be created through ConfigBuilder.
     */
    private EnvConfig() {

    }

    public static class ConfigBuilder {

        private EnvConfig config;

        /**
         * The context is fixed here, since no with-method changes it afterwards.
         */
        public ConfigBuilder(Context context) {
            this.config = new EnvConfig();
            this.config.context = context;
        }

        /**
         * No field is required, so any field not set keeps its default.
         */
        public EnvConfig getConfig() {
            return this.config;
        }

        public ConfigBuilder withAppName(String appName) {
            this.config.appName = appName;
            return this;
        }

        public ConfigBuilder withAppKey(String appKey) {
            this.config.appKey = appKey;
            return this;
        }

        public ConfigBuilder withDebugMode(boolean debugMode) {
            this.config.debugMode = debugMode;
            return this;
        }

        public ConfigBuilder withEnvironment(int environment) {
            this.config.environment = environment;
            return this;
        }

        public ConfigBuilder withAppVersion(String appVersion) {
            this.config.appVersion = appVersion;
            return this;
        }

        public ConfigBuilder withDeviceInfo(BuildInfo info) {
            this.config.deviceInfo = info;
            return this;
        }

        public ConfigBuilder withEnabled(boolean enabled) {
            this.config.enabled = enabled;
            return this;
        }
        /** The account SDK's own version, beside the app's. */
        public ConfigBuilder withSdkVersion(String sdkVersion) {
            this.config.sdkVersion = sdkVersion;
            return this;
        }

        public ConfigBuilder withAppId(String appId) {
            this.config.appId = appId;
            return this;
        }
    }

    public String getSdkVersion() {
        return this.sdkVersion;
    }

    public boolean getEnabled() {
        return this.enabled;
    }
    /**
     * Falls back to an empty string when no device info was set.
     */
    public String getChannelId() {
        return deviceInfo == null ? "" : deviceInfo.getChannelId();
    }
    public String getAppName() {
        return this.appName;
    }

    public Context getContext() {
        return this.context;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public int getEnvironment() {
        return this.environment;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public String getUtdid() {
        return deviceInfo == null ? "" : deviceInfo.getUtdid();
    }

    public boolean getDebugMode() {
        return this.debugMode;
    }
    /**
     * Unlike getChannelId and getUtdid, this returns the raw field, which may be null.
     */
    public BuildInfo getDeviceInfo() {
        return deviceInfo;
    }

    public String getAppId() {
        return appId;
    }
}
