package cn.brivovia.unifiedaccount.base.adapter.sysconfig;

/**
 * The account settings (Orange namespace "account_config") as the unified account reads them: the
 * account SDK's SysConfig, started through d().
 */
public class SysConfig extends cn.brivovia.accountsdk.base.adapter.sysconfig.SysConfig {

    /** Short name of init(): parses the settings now and on every update, calling back each time. */
    public void d(IAccountConfigUpdate callback) {
        init(callback);
    }
}
