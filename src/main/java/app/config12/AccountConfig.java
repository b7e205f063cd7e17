/*
 * Holds the account SDK settings that callers fill through the nested Builder and read back
 * through getters. The Builder creates one AccountConfig when it is constructed, and each setter
 * writes one field and returns the builder for chaining. build returns that same object rather
 * than a copy, so setter calls made after build still change the config already handed out. Fields
 * left unset keep their defaults: empty strings, log level 1, the test environment, debug off, and
 * null ids and listener.
 */
package app.config12;

import android.content.Context;

import androidx.annotation.NonNull;

import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener;

import mtopsdk.mtop.domain.EnvModeEnum;

public class AccountConfig {

    /**
     * Filled by setAppId, whose parameter is named appName; stays null when never set.
     */
    private String appId;

    /**
     * Biz id of the client app, sent to the real-name pages.
     */
    private String bizId;

    /**
     * Set by the Builder constructor and replaceable through setContext, which does not check for
     * null.
     */
    private Context context;
    private String namespace = "";
    private String appVersion = "";

    /***
     *  app销售渠道
     */
    private String channel = "";

    /**
     * app密钥的值
     */
    private String appSecret = "";

    /**
     * Returned as given by getBaseUrl; stays empty unless setBaseUrl is called.
     */
    private String baseUrl = "";

    /**
     * 日志打印等级
     */
    private int logLevel = 1;

    /**
     * 当前环境，默认为测试环境
     */
    private int envMode = EnvModeEnum.TEST.getEnvMode();


    private OnSecurityStateChangeListener securityListener;

    private boolean debug = false;

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getBizId() {
        return bizId;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public boolean isDebug() {
        return debug;
    }

    public int getEnvMode() {
        return envMode;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getBaseUrl() {
        return baseUrl;
    }


    /**
     * The account config builder
     */
    public static final class Builder {

        private AccountConfig config = new AccountConfig();

        /**
         * Every config starts with the Context passed here, so getContext is non-null unless
         * setContext later replaces it with null.
         */
        public Builder(@NonNull Context context) {
            config.context = context;
        }


        public Builder setContext(Context context) {
            config.context = context;
            return this;
        }


        /**
         * Identifies your app business.
         *
         * @param appName app name
         * @return builder
         */
        public Builder setAppId(String appName) {
            config.appId = appName;
            return this;
        }


        /**
         * your app version,like 1.0.1
         *
         * @param appVersion your app version
         * @return builder
         */
        public Builder setClientBizId(String bizId) {
            config.bizId = bizId;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            config.appVersion = appVersion;
            return this;
        }


        public Builder setChannel(String channel) {
            config.channel = channel;
            return this;
        }


        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        /**
         * config your env mode, see {@link EnvModeEnum}
         *
         * @param envMode env mode value
         * @return builder
         */
        public Builder setEnvMode(int envMode) {
            // Stored as given; no check ties the int to one of the EnvModeEnum values.
            config.envMode = envMode;
            return this;
        }

        /**
         * config your base url
         *
         * @param baseUrl baseUrl
         * @return builder
         */
        public Builder setBaseUrl(String baseUrl) {
            config.baseUrl = baseUrl;
            return this;
        }


        /**
         * The NonNull annotation is not enforced at run time here, so a null argument replaces the
         * empty default.
         */
        public Builder setAppSecret(@NonNull String appSecret) {
            config.appSecret = appSecret;
            return this;
        }


        public Builder setSecurityStateChangeListener(OnSecurityStateChangeListener securityListener) {
            config.securityListener = securityListener;
            return this;
        }

        public AccountConfig build() {
            return config;
        }
    }
}
