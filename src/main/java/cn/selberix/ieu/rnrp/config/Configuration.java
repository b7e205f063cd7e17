package cn.selberix.ieu.rnrp.config;

import android.content.Context;

/**
 * What the verification SDK is started with: the app context, the mtop app key and environment and
 * the app's biz id.
 */
public class Configuration {

    private final Context appContext;
    private final String mTopKey;
    private final int envMode;
    private final String bizId;

    private Configuration(Builder builder) {
        this.appContext = builder.appContext;
        this.mTopKey = builder.mTopKey;
        this.envMode = builder.envMode;
        this.bizId = builder.bizId;
    }

    public Context getAppContext() {
        return appContext;
    }

    public String getMTopKey() {
        return mTopKey;
    }

    public int getEnvMode() {
        return envMode;
    }

    public String getBizId() {
        return bizId;
    }

    public static class Builder {
        private Context appContext;
        private String mTopKey;
        private int envMode;
        private String bizId;

        public Builder(Context context) {
            this.appContext = context;
        }

        public Builder appContext(Context context) {
            this.appContext = context;
            return this;
        }

        public Builder MTopKey(String key) {
            this.mTopKey = key;
            return this;
        }

        public Builder envMode(int envMode) {
            this.envMode = envMode;
            return this;
        }

        public Builder BizId(String bizId) {
            this.bizId = bizId;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
