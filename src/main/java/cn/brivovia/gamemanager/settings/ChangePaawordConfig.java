/*
 * Builds the change-password address from two URL templates: a base URL with one %s slot and a
 * redirect URL that fills that slot. getChangePasswordUrl asks RemoteConfig for the
 * "change_password_url" entry as this type; RemoteConfig produces the instance, and parse then
 * copies the two keys out of the JSON. With no remote entry the built-in default pair is formatted
 * instead.
 */
package cn.brivovia.gamemanager.settings;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.config.IConfigParser;

import app.configs.RemoteConfig;

/**
 * @description: 关于修改密码地址的配置
 */
public class ChangePaawordConfig implements IConfigParser<ChangePaawordConfig> {
    /**
     * Instance defaults equal the public default constants, so an instance whose parse received
     * null still formats to the default address.
     */
    private String mCPwdBaseUrl = "https://account-api.example/cas/login?client_id=YOUR_CLIENT_ID&ampdisplay=mobile&browser_type=html5&target_client_id=YOUR_TARGET_CLIENT_ID&target_redirect_uri=%s&use_client_login_status=true";
    private String mCPwdRedirecrUrl = "https://account-id.example/changePassword?client_id=YOUR_CLIENT_ID&display=mobile&browser_type=html5";


    public static final String KEY_CHANGE_PASSWORD_URL = "change_password_url";
    public static final String KEY_CHANGE_PASSWORD_BASE_URL = "change_password_base_url";
    public static final String KEY_CHANGE_PASSWORD_REDIRECT_URL = "change_password_redirect_url";
    public static final String CHANGE_PASSWORD_BASE_URL_DEFAULT = "https://account-api.example/cas/login?client_id=YOUR_CLIENT_ID&ampdisplay=mobile&browser_type=html5&target_client_id=YOUR_TARGET_CLIENT_ID&target_redirect_uri=%s&use_client_login_status=true";
    public static final String CHANGE_PASSWORD_REDIRECT_URL_DEFAULT = "https://account-id.example/changePassword?client_id=YOUR_CLIENT_ID&display=mobile&browser_type=html5";

    /**
     * @return 修改密码地址，如果远程配置为空，则返回默认地址
     */
    public static String getChangePasswordUrl() {
        ChangePaawordConfig config = RemoteConfig.getInstance()
                .getValue(KEY_CHANGE_PASSWORD_URL, ChangePaawordConfig.class);

        if (config == null) {
            // String.format puts the redirect URL into the single %s of the base URL, giving one
            // combined address.
            return String.format(CHANGE_PASSWORD_BASE_URL_DEFAULT, CHANGE_PASSWORD_REDIRECT_URL_DEFAULT);
        } else {
            // Uses the fields that parse filled, so a remote base URL must keep exactly one %s for
            // the redirect URL to land in.
            return String.format(config.mCPwdBaseUrl, config.mCPwdRedirecrUrl);
        }
    }

    @Override
    public ChangePaawordConfig parse(JSONObject jsonObject) {
        // A null object leaves both fields at their current values, which are the defaults on a
        // fresh instance.
        if (jsonObject != null) {
            // Each key is handled on its own: a present key replaces the field, and a missing key
            // resets it to the default, so a JSON object with only one key still yields a full
            // pair.
            if (jsonObject.containsKey(KEY_CHANGE_PASSWORD_BASE_URL)) {
                mCPwdBaseUrl = jsonObject.getString(KEY_CHANGE_PASSWORD_BASE_URL);
            } else {
                mCPwdBaseUrl = CHANGE_PASSWORD_BASE_URL_DEFAULT;
            }
            if (jsonObject.containsKey(KEY_CHANGE_PASSWORD_REDIRECT_URL)) {
                mCPwdRedirecrUrl = jsonObject.getString(KEY_CHANGE_PASSWORD_REDIRECT_URL);
            } else {
                mCPwdRedirecrUrl = CHANGE_PASSWORD_REDIRECT_URL_DEFAULT;
            }
        }
        // Returns this same instance rather than a new one, so the parsed values live on the
        // object the caller already holds.
        return this;
    }
}
