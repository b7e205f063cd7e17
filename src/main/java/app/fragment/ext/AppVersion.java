/*
 * Static accessors for the running app's version name, version code, upgrade flag and channel,
 * each read from the application held by SdkEnvironment, which must be an AfuBaseApplication or
 * the cast fails.
 */
package app.fragment.ext;

import account.config.AccountConfig;
import app.prefs2.SdkEnvironment;
import alnevik.afu.core.AfuBaseApplication;
import alnevik.afu.core.version.AfuVersionUtil;

public class AppVersion {

    public static int compareVersion(String localVersion, String remoteVersion) {
        return AfuVersionUtil.compareStringVersion(localVersion, remoteVersion);
    }

    public static String getVersionName() {
        return ((AfuBaseApplication) SdkEnvironment.getInstance().getApplication()).getOriginVersionName();
    }

    public static int getVersionCode() {
        return ((AfuBaseApplication) SdkEnvironment.getInstance().getApplication()).getOriginVersionCode();
    }

    /**
     * The channel is the configured app name, not a separate channel value.
     */
    public static String getChannel() {
        return AccountConfig.appName;
    }

    public static boolean isUpgraded() {
        return ((AfuBaseApplication) SdkEnvironment.getInstance().getApplication()).isUpgrade();
    }
}
