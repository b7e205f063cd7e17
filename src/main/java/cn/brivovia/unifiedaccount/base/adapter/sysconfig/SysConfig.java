package cn.brivovia.unifiedaccount.base.adapter.sysconfig;

/**
 * The account settings (Orange namespace "account_config") as the unified account reads them: the
 * account SDK's SysConfig, started through init().
 */
public class SysConfig extends cn.brivovia.accountsdk.base.adapter.sysconfig.SysConfig {
}
