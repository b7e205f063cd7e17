package params;

import android.content.Context;

/**
 * Set-up of the payload encryption client: the app, its default server key and version, and the
 * URL that hands out newer keys.
 */
public class InitParams {

    private final Context context;
    private final String appKey;
    private final int keyVersion;
    private final String serverKeyValue;
    private final String url;

    private InitParams(Builder builder) {
        this.context = builder.context;
        this.appKey = builder.appId;
        this.keyVersion = builder.mode;
        this.serverKeyValue = builder.adatKey;
        this.url = builder.securityKeyUrl;
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getKeyVersion() {
        return keyVersion;
    }

    /**
     * The Base64 text of the default RSA public key.
     */
    public String getServerKeyValue() {
        return serverKeyValue;
    }

    public String getUrl() {
        return url;
    }

    public static class Builder {
        private final Context context;
        private String appId;
        private int mode;
        private String adatKey;
        private String securityKeyUrl;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * The version of the default key.
         */
        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setAdatKey(String adatKey) {
            this.adatKey = adatKey;
            return this;
        }

        public Builder setSecurityKeyUrl(String securityKeyUrl) {
            this.securityKeyUrl = securityKeyUrl;
            return this;
        }

        public InitParams build() {
            return new InitParams(this);
        }
    }
}
