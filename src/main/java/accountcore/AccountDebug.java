package accountcore;

import cn.brivovia.unifiedaccount.base.adapter.sysconfig.SysConfig;

import app.sdk.SdkConfig;

/**
 * Debug switches of the unified account SDK: its log follows the account SDK's debug mode, and the
 * system config it loaded is kept here for later reads.
 */
public final class AccountDebug {

    private static volatile SysConfig sysConfig;

    private AccountDebug() {
    }

    public static boolean isLogEnabled() {
        return SdkConfig.isDebugMode();
    }

    public static void setSysConfig(SysConfig config) {
        sysConfig = config;
    }

    public static SysConfig getSysConfig() {
        return sysConfig;
    }
}
