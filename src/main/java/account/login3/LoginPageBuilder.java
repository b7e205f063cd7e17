/*
 * Collects settings for opening a login-related page: a page id fixed at construction, free-form
 * string parameters, and options such as callback url, biz tag, theme and closability. Setters
 * return the builder so calls can be chained, and the parameter map can be exported either as an
 * Android Bundle or as a JSONObject.
 */
package account.login3;

import android.os.Bundle;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登录页面参数构造器
 */
public class LoginPageBuilder {
    // 绑定手机号页面
    public static final String PAGE_ID_BIND_PHONE = "p_bd_phone";
    // 登录页面
    public static final String PAGE_ID_LOGIN = "p_login_main";
    // 切换账户页面
    public static final String PAGE_ID_SWITCH_ACCOUNT = "p_switch_account";
    // 账户中心页面
    public static final String PAGE_ID_ACCOUNT_CENTER = "p_account_center";
    // 实名验证页面
    public static final String PAGE_ID_VERIFY_REAL_NAME = "p_verify_realname";

    public static final int THEME_DEFAULT = 1;
    /**
     * Putting an existing name again replaces its value; both exports copy every entry of this
     * map.
     */
    private HashMap<String, String> params = new HashMap<String, String>();
    private String callbackUrl;
    private String pageId;
    private String bizTag;
    /**
     * Starts at THEME_DEFAULT (1); callbackUrl and bizTag stay null and closable stays false until
     * their setters run.
     */
    private int theme = THEME_DEFAULT;
    private boolean closable;

    public LoginPageBuilder(String pageId) {
        this.pageId = pageId;
    }

    public LoginPageBuilder putParam(String name, String value) {
        params.put(name, value);
        return this;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getPageId() {
        return pageId;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        for (String key: params.keySet()) {
            bundle.putString(key, params.get(key));
        }
        return bundle;
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            for (String key: params.keySet()) {
                json.put(key, params.get(key));
            }
        } catch (Exception e) {}
        return json;
    }

    public String getBizTag() {
        return bizTag;
    }

    public int getTheme() {
        return theme;
    }

    public boolean isClosable() {
        return closable;
    }

    public LoginPageBuilder setClosable(boolean close) {
        closable = close;
        return this;
    }

    public LoginPageBuilder setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
        return this;
    }

    public LoginPageBuilder setBizTag(String tag) {
        this.bizTag = tag;
        return this;
    }

    public LoginPageBuilder setTheme(int theme) {
        this.theme = theme;
        return this;
    }
}
