/*
 * Holds the process-wide rule for playing video off Wi-Fi: ask (the starting value), stop or play.
 * The rule is changed through setNonWifiPolicy, which CoverVideoPlayerManager calls on network
 * changes.
 */
package app.video2;

import app.network.NetworkUtil;

public class NonWifiPlayPolicy {
    public static boolean autoPlayEnabled = false;

    public static final int VIDEO_PLAY_NON_WIFI_STOP = 0;
    public static final int VIDEO_PLAY_NON_WIFI_PLAY = 1;
    public static final int VIDEO_PLAY_NON_WIFI_ASK = -1;
    private static int nonWifiPolicy = VIDEO_PLAY_NON_WIFI_ASK;
    private static boolean autoPlayConsumed = false;

    public static boolean isNonWifiPlay() {
        return nonWifiPolicy == VIDEO_PLAY_NON_WIFI_PLAY;
    }

    public static int getNonWifiPolicy() {
        return nonWifiPolicy;
    }

    public static void setNonWifiPolicy(int nonWifiPolicy) {
        NonWifiPlayPolicy.nonWifiPolicy = nonWifiPolicy;
    }

    public static boolean shouldAskNonWifi() {
        return !NetworkUtil.isWifi() && nonWifiPolicy == VIDEO_PLAY_NON_WIFI_ASK;
    }
    // 不是Wifi且允许播放时，只返回一次true
    public static boolean shouldPlayOnce() {
        boolean flag = !NetworkUtil.isWifi() && nonWifiPolicy == VIDEO_PLAY_NON_WIFI_PLAY;
        // autoPlayConsumed is set on the first true and nothing in this class clears it, so later
        // calls return false even while the policy stays PLAY on mobile.
        if(flag && !autoPlayConsumed) {
            autoPlayConsumed = true;
            return flag;
        }
        return false;
    }
}
