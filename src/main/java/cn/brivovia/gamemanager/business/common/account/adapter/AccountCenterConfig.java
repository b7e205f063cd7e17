/*
 * Builds the URL and query parameters for the account-center page from OrangeConfig entries under
 * "account_setting". Each time a URL is built, the base URL is read from the JSON "url" field of
 * account_center_url, or the built-in default is used. Signed parameters come from the current
 * login session's source through AccountHelper.signParams.
 */
package cn.brivovia.gamemanager.business.common.account.adapter;

import android.text.TextUtils;

import account.login3.LoginSession;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.config.IConfigParser;
import com.taobao.orange.OrangeConfig;

/**
 * 账号中心配置类
 */
public class AccountCenterConfig implements IConfigParser<AccountCenterConfig> {
    /**
     * Not final: getAccountCenterStaticParams overwrites it with any non-empty remote value. That
     * value then persists even if a later lookup returns empty.
     */
    private static String ACCOUNT_CENTER_STATIC_PARAMS = "client_id=YOUR_CLIENT_ID&bizId=YOUR_BIZ_ID&gameid=999999999";
    private static final String ACCOUNT_CENTER_BASE_URL_DEFAULT = "https://member.example/m/appPage/appAccountSafety?" + ACCOUNT_CENTER_STATIC_PARAMS;
    private String mAccountCenterBaseUrl = ACCOUNT_CENTER_BASE_URL_DEFAULT;

    public static final String KEY_ACCOUNT_CONFIG = "account_setting";
    public static final String KEY_ACCOUNT_CENTER_BASE_URL = "url";
    public static final String KEY_ACCOUNT_CENTER_URL = "account_center_url";
    public static final String KEY_ACCOUNT_CENTER_URL_PASSPORT = "account_center_passport_url";
    public static final String KEY_ACCOUNT_CENTER_PARAMS = "params";


    /**
     * With no login session, an empty source is signed.
     */
    private static String buildAccountCenterParams() {

        String sessionSource = "";

        LoginSession session = AccountHelper.getAccountManager().getLoginInfo();
        if (session != null) {
            sessionSource = session.getSource();
        }
        return AccountHelper.signParams(sessionSource);
    }

    /**
     * Joins the static params, the signed params and "ucid=" with the session's getTimestamp
     * value. Without a session, ucid is empty.
     */
    public static String getAccountCenterParamsForJS() {

        String ucid = "";
        LoginSession session = AccountHelper.getAccountManager().getLoginInfo();
        if (session != null) {
            ucid = String.valueOf(session.getTimestamp());
        }

        return getAccountCenterStaticParams() + "&" + buildAccountCenterParams() + "&ucid=" + ucid;
    }

    private static String getAccountCenterStaticParams() {
        String params = OrangeConfig.getInstance().getConfig(KEY_ACCOUNT_CONFIG, KEY_ACCOUNT_CENTER_PARAMS, "");
        if (!TextUtils.isEmpty(params)) {
            ACCOUNT_CENTER_STATIC_PARAMS = params;
        }
        return ACCOUNT_CENTER_STATIC_PARAMS;
    }

    private static String getAccountCenterUrl() {
        String url = OrangeConfig.getInstance().getConfig(KEY_ACCOUNT_CONFIG, KEY_ACCOUNT_CENTER_URL, "");
        // parse always returns its own instance, so the null check below never falls back. A null
        // JSON object keeps the field's default URL.
        AccountCenterConfig centerConfigEntity = new AccountCenterConfig().parse(JSON.parseObject(url));

        String baseUrl = ACCOUNT_CENTER_BASE_URL_DEFAULT;

        if (centerConfigEntity != null) {
            baseUrl = centerConfigEntity.mAccountCenterBaseUrl;
        }

        return baseUrl;
    }

    public static String getAccountCenterUrlWithParam() {
        return getAccountCenterUrl() + "&" + buildAccountCenterParams();
    }

    @Override
    public AccountCenterConfig parse(JSONObject config) {
        if (config != null) {
            if (config.containsKey(KEY_ACCOUNT_CENTER_BASE_URL)) {
                mAccountCenterBaseUrl = config.getString(KEY_ACCOUNT_CENTER_BASE_URL);
            } else {
                mAccountCenterBaseUrl = ACCOUNT_CENTER_BASE_URL_DEFAULT;
            }
        }
        return this;
    }

}
