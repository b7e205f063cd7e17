/*
 * Starts analytics and crash reporting for the application. The analytics library gets callbacks
 * for version, channel, request signing and log settings. The crash reporter then starts with the
 * build id as app key and the channel id from ChannelUtil.
 */
package app.telemetry;

import android.app.Application;

import account.config.AccountConfig;

import com.r2.diablo.arch.library.base.util.ChannelUtil;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

import identity.SdkIdProvider;

public class AnalyticsInitializer {

    /**
     * Computed once at class load. With debug off, versionName "2.1.0" and utdid "abc" give
     * "2.1.0_abc"; with debug on it stays "2.1.0".
     */
    private static String appVersion = AccountConfig.versionName + (AccountConfig.debugEnabled ? "" : "_" + AccountConfig.utdid);

    public static String getAppVersion() {
        return appVersion;
    }

    public static void init(Application application) {
        setupAnalytics(application);
        String channelId = ChannelUtil.getChannelId();
        // Passes appVersion as the reporter's version.
        CrashReporterInitializer.init(application, AccountConfig.buildId, appVersion, channelId, SdkIdProvider.getSdkId());
    }

    public static void initWithChannel(Application application, String channel) {
        setupAnalytics(application);
        String channelId = ChannelUtil.getChannelId();
        // Here the caller's channel string takes the version slot in place of appVersion, while
        // ChannelUtil's id still fills the channel slot.
        CrashReporterInitializer.init(application, AccountConfig.buildId, channel, channelId, SdkIdProvider.getSdkId());
    }


    private static void setupAnalytics(Application application) {
        UTAnalytics.getInstance().setAppApplicationInstance(application, new IUTApplication() {
            @Override
            public String getUTAppVersion() {
                return AnalyticsInitializer.getAppVersion();
            }

            @Override
            public String getUTChannel() {
                return ChannelUtil.getChannelId();
            }

            @Override
            public IUTRequestAuthentication getUTRequestAuthInstance() {
                return new UTSecuritySDKRequestAuthentication(AccountConfig.buildId);
            }

            @Override
            public boolean isUTLogEnable() {
                return AccountConfig.debugEnabled;
            }

            @Override
            public IUTCrashCaughtListner getUTCrashCraughtListener() {
                return null;
            }

            @Override
            public boolean isAliyunOsSystem() {
                return false;
            }

            // Returning true switches off the analytics library's own crash handler, which leaves
            // crash capture to the reporter set up in init.
            @Override
            public boolean isUTCrashHandlerDisable() {
                return true;
            }
        });
    }
}
