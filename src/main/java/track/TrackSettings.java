package track;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 埋点配置
 */
@SuppressWarnings("ALL")
public class TrackSettings {

    /**
     * Static, so debug mode is shared by every TrackSettings instance.
     */
    private static boolean debugMode = false;

    /**
     * 最大的停留时间
     */
    public static final long MAX_DURATION = 24 * 60 * 60 * 1000L;

    /**
     * A view is considered visible if it is more than 50% within a user's viewport.
     */
    public static final float MIN_SHOW_RATE = 0.5f;

    /**
     * A view is considered visible if it has been rendered in a user's
     * viewport and been on the screen continuously for more than 500 ms.
     */
    public static final int MIN_SHOW_TIME = 500;


    /**
     * 白名单
     */
    private Set<String> whitelist = new HashSet<>();

    /**
     * 黑名单
     */
    private Set<String> blacklist = new HashSet<>();

    /**
   * 采集触发周期
   */
    private long duration = 16;

    /**
   * 开关
   */
    private boolean enabled = false;

    public static boolean isTrackingDisabled() {
        return false;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean isDebugMode) {
        TrackSettings.debugMode = isDebugMode;
    }


    /**
     * Sets ignore duplicates, so adding a name twice has no further effect.
     */
    public void addToWhitelist(String keyName) {
        this.whitelist.add(keyName);
    }


    public void addToBlacklist(String keyName) {
        this.blacklist.add(keyName);
    }


    public long getDuration() {
        return duration;
    }


    /**
     * Null or empty names are never whitelisted. Other names must match exactly, case included.
     */
    public boolean isWhitelisted(String keyName) {
        if (!TextUtils.isEmpty(keyName)) {
            return whitelist.contains(keyName);
        }
        return false;
    }


    /**
     * Same rule as the whitelist: null or empty names are never blacklisted.
     */
    public boolean isBlacklisted(String keyName) {
        if (!TextUtils.isEmpty(keyName)) {
            return blacklist.contains(keyName);
        }
        return false;
    }


    public boolean isEnabled() {
        return enabled;
    }


    /**
     * The value is stored as given, with no range check, so zero or negative values are kept.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }


    /**
     * isEnabled reports false until this is called with true.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
