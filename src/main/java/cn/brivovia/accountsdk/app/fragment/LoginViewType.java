/*
 * Names the login pages, each with the short string used for it. It converts such a string back to
 * a constant and maps each constant to the statistics Page it is reported as.
 */
package cn.brivovia.accountsdk.app.fragment;

import android.text.TextUtils;

import cn.brivovia.accountsdk.library.network.stat.Page;

/**
 * 登录页面类型
 */

public enum LoginViewType {

    PHONE("phone"),
    PASSWORD("passwd"),
    HISTORY("history"),
    PULLUP("pullup"),
    MOBILE_AUTH("mobile_auth");

    private String typeName;

    LoginViewType(String typeName) {
        this.typeName = typeName;
    }

    public String typeName() {
        return typeName;
    }

    /**
     * Matching uses TextUtils.equals, so null is accepted; any name other than "passwd", "history"
     * or "pullup", including null, falls back to PHONE.
     */
    public static LoginViewType toLoginViewType(String loginTypeName) {

        if (TextUtils.equals(PASSWORD.typeName, loginTypeName)) {
            return PASSWORD;
        }

        if (TextUtils.equals(HISTORY.typeName, loginTypeName)) {
            return HISTORY;
        }

        if (TextUtils.equals(PULLUP.typeName, loginTypeName)) {
            return PULLUP;
        }

        return PHONE;
    }

    /**
     * Each of the five constants has its own case, so no constant reaches the null default.
     */
    public static Page toPage(LoginViewType loginViewType) {
        switch (loginViewType) {
            case PHONE:
                return Page.SMS_LOGIN;
            case PASSWORD:
                return Page.PASSWD_LOGIN;
            case HISTORY:
                return Page.HISTORY_QUICK_LOGIN;
            case PULLUP:
                return Page.PULLUP_LOGIN;
            case MOBILE_AUTH:
                return Page.MOBILE_AUTH;
            default:
                return null;
        }
    }
}
