// Stand-in for the WindVane hybrid-container SDK: the app's keys as given to the SDK. Nothing gives them here, so they
// are unset.
package android.taobao.windvane.config;

public class GlobalConfig {
    private static final GlobalConfig INSTANCE = new GlobalConfig();
    private volatile String appKey;
    private volatile String ttid;

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getTtid() {
        return ttid;
    }
}
