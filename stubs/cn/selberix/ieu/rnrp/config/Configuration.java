package cn.selberix.ieu.rnrp.config;

import android.content.Context;

/**
 * Settings of the real-name / real-person SDK: the app's context, its MTop key and environment,
 * and the business id it checks for.
 */
public class Configuration {

    public final Context appContext;
    public final String mTopKey;
    public final int envMode;
    public final String bizId;

    private Configuration(Builder builder) {
        appContext = builder.appContext;
        mTopKey = builder.mTopKey;
        envMode = builder.envMode;
        bizId = builder.bizId;
    }

    public static class Builder {
        private Context appContext;
        private String mTopKey;
        private int envMode;
        private String bizId;

        public Builder(Context context) {
            appContext = context;
        }

        public Builder appContext(Context context) {
            appContext = context;
            return this;
        }

        public Builder MTopKey(String key) {
            mTopKey = key;
            return this;
        }

        public Builder envMode(int mode) {
            envMode = mode;
            return this;
        }

        public Builder BizId(String id) {
            bizId = id;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
