package config;

import cn.brivovia.accountsdk.app.callback.AccountLoginType;
import cn.brivovia.unifiedaccount.core.model.LoginType;

/**
 * One login way the account SDK is configured with: its type, and the app id, key, secret and
 * redirect address of the third party behind it, where it has one.
 */
public class AccountConfigItem {

    public LoginType loginType;
    public String appId;
    public String appKey;
    public String appSecret;
    public String redirectUrl;

    public AccountConfigItem(AccountLoginType type, String appId, String appSecret) {
        this.loginType = AccountLoginType.toLoginType(type);
        this.appId = appId;
        this.appSecret = appSecret;
    }
}
