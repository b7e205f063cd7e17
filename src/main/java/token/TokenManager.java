package token;

/**
 * The STS token the OSS uploads sign with (key id, secret, the endpoint and bucket it grants and
 * when it expires), and the settings of the upload client. This build has no token service, so
 * the token stays empty: sessions built from it are never ready and uploads end with a token
 * failure.
 */
public class TokenManager {

    /** Settings of the upload client: times in ms. */
    public static class Config {
        public int readTimeout = 30000;
        public int connectTimeout = 15000;
        public int retryCount = 2;
        public int concurrency = 3;
    }

    private final Config config = new Config();

    public String getAccessKeyId() {
        return null;
    }

    public String getAccessKeySecret() {
        return null;
    }

    public String getEndpoint() {
        return null;
    }

    public String getBucket() {
        return null;
    }

    /** When the token expires (ms since the epoch); 0 while there is none. */
    public long getExpiration() {
        return 0;
    }

    public Config getConfig() {
        return config;
    }
}
