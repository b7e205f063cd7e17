/*
 * Parses the remote config entry "account_login_bind_phone" into three flags that decide whether a
 * phone number must be bound at login, at a new account's login, and before posting or commenting.
 * Each static getter fetches a parsed instance from RemoteConfig on every call and returns the
 * matching default constant when none is available. parse sets all three fields from the JSON and
 * resets any absent key to its default, so no earlier value survives on the instance.
 */
package cn.brivovia.gamemanager.business.common.account.adapter.config;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.config.IConfigParser;

import app.configs.RemoteConfig;

/**
 * 登录及发帖、评论时绑定手机号的配置
 */
public class BindPhoneConfig implements IConfigParser<BindPhoneConfig> {

    private static final String LOGIN_FORCE_BIND = "login_force_bind"; // 登录是否强制绑定手机号
    private static final boolean LOGIN_FORCE_BIND_DEFAULT = false;

    private static final String NEW_ACCOUNT_LOGIN_FORCE_BIND = "new_account_login_force_bind"; // 新用户登录是否强制绑定手机号
    private static final boolean NEW_ACCOUNT_LOGIN_FORCE_BIND_DEFAULT = false;
    private static final String UGC_FORCE_BIND = "ugc_force_bind"; // 发布帖子或者评论帖子是否强制绑定手机号
    /**
     * Posting and commenting require binding unless the config turns it off, while both login
     * flags default to off.
     */
    private static final boolean UGC_FORCE_BIND_DEFAULT = true;

    /**
     * Has no initializer; the Java default false equals LOGIN_FORCE_BIND_DEFAULT.
     */
    private boolean mLoginForceBind;

    private boolean mUgcForceBind = UGC_FORCE_BIND_DEFAULT;

    private boolean mNewAccountLoginForceBind = NEW_ACCOUNT_LOGIN_FORCE_BIND_DEFAULT;

    /**
     * 登录是否强制绑定手机号
     */
    public static boolean isLoginNeedBind() {
        // All three getters read the same config key, so one JSON object carries all three flags.
        BindPhoneConfig config = RemoteConfig.getInstance().getValue("account_login_bind_phone", BindPhoneConfig.class);
        if (config == null) {
            return LOGIN_FORCE_BIND_DEFAULT;
        }
        return config.mLoginForceBind;
    }

    /**
     * 新用户登录是否强制绑定手机号
     */
    public static boolean isNewAccountLoginNeedBind() {
        BindPhoneConfig config = RemoteConfig.getInstance().getValue("account_login_bind_phone", BindPhoneConfig.class);
        if (config == null) {
            return NEW_ACCOUNT_LOGIN_FORCE_BIND_DEFAULT;
        }
        return config.mNewAccountLoginForceBind;
    }

    /**
     * 发布帖子或者评论帖子是否强制绑定手机号
     */
    public static boolean isUGCNeedBind() {
        BindPhoneConfig config = RemoteConfig.getInstance().getValue("account_login_bind_phone", BindPhoneConfig.class);
        if (config == null) {
            return UGC_FORCE_BIND_DEFAULT;
        }
        return config.mUgcForceBind;
    }

    @Override
    public BindPhoneConfig parse(JSONObject jsonObject) {
        // A null object leaves every field as it was, and the instance is still returned.
        if (jsonObject != null) {
            if (jsonObject.containsKey(UGC_FORCE_BIND)) {
                mUgcForceBind = jsonObject.getBoolean(UGC_FORCE_BIND);
            } else {
                mUgcForceBind = UGC_FORCE_BIND_DEFAULT;
            }

            if (jsonObject.containsKey(LOGIN_FORCE_BIND)) {
                mLoginForceBind = jsonObject.getBoolean(LOGIN_FORCE_BIND);
            } else {
                mLoginForceBind = LOGIN_FORCE_BIND_DEFAULT;
            }
            if (jsonObject.containsKey(NEW_ACCOUNT_LOGIN_FORCE_BIND)) {
                mNewAccountLoginForceBind = jsonObject.getBoolean(NEW_ACCOUNT_LOGIN_FORCE_BIND);
            } else {
                mNewAccountLoginForceBind = NEW_ACCOUNT_LOGIN_FORCE_BIND_DEFAULT;
            }
        }

        return this;
    }
}
