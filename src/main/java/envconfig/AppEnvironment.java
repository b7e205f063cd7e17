package envconfig;

import java.util.ArrayList;
import java.util.List;

/**
 * How the OSS upload client is set up: the business it uploads for, the key set it signs with
 * (by serial number), the environment (test while debugging) and the connection settings of the
 * client.
 */
public class AppEnvironment {

    private static volatile boolean sDebug;

    private String appId;
    private String appSecretKey;
    private int serialNo;
    private List<String> accessKeys = new ArrayList<>();
    private final OssParams ossParams = new OssParams();

    /**
     * Timeouts in milliseconds.
     */
    public static class OssParams {
        public int readTimeout = 30000;
        public int connectTimeout = 15000;
        public int retryCount = 2;
        public int threadCount = 3;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSecretKey(String appSecretKey) {
        this.appSecretKey = appSecretKey;
    }

    /**
     * @param serialNo   the number the server knows this key set by
     * @param accessKeys the public keys of the bucket
     */
    public void setAccessKeys(int serialNo, List<String> accessKeys) {
        this.serialNo = serialNo;
        this.accessKeys = accessKeys == null ? new ArrayList<String>() : new ArrayList<>(accessKeys);
    }

    public int getSerialNo() {
        return serialNo;
    }

    public String getEnvName() {
        return sDebug ? "test" : "online";
    }

    public OssParams getOssParams() {
        return ossParams;
    }
}
