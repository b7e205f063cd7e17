package unifiedconfig;

import cn.brivovia.unifiedaccount.base.adapter.sysconfig.SysConfig;

/**
 * Switches of the unified account SDK read from the system config it loaded
 * (accountcore.AccountDebug keeps it).
 */
public final class AccountDebug {

    private static final AccountDebug INSTANCE = new AccountDebug();

    private AccountDebug() {
    }

    public static AccountDebug getInstance() {
        return INSTANCE;
    }

    /** Whether the pull-up page shows the licence itself; false until the config is loaded. */
    public boolean isEnableExtendPullUpLicense() {
        SysConfig config = accountcore.AccountDebug.getSysConfig();
        return config != null && config.isEnableExtendPullUpLicense();
    }
}
