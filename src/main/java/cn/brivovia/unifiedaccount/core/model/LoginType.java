/*
 * Maps login-method strings to LoginType constants, and each constant to the stats Page used for
 * it. toLoginType reverses typeName() for the constants it checks and falls back to UC. toPage
 * picks a Page by constant. transferLoginMethodForClient rewrites a few other method names into
 * the names the constants use.
 */
package cn.brivovia.unifiedaccount.core.model;

import android.text.TextUtils;

import cn.brivovia.accountsdk.library.network.stat.Page;

public enum LoginType {

    UC("uc"),
    PHONE("phone"),
    ST("st"),
    PULLUP("pullup"),
    WECHAT("wechat"),
    QQ("qq"),
    ALIPAY("alipay"),
    SINA("weibo"),
    MOBILE_AUTH("mobile_auth"),
    SWITCH_SUB_ACCOUNT("switch_sub_account"),
    TAOBAO("taobao_ucc_havana");

    /**
     * The string that typeName() returns and that toLoginType compares against.
     */
    private String typeName;

    LoginType(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Compares against each known value in order using TextUtils.equals, which accepts null.
     * Anything unmatched falls through to UC, including null, "uc" itself and
     * "switch_sub_account". For example, "weibo" gives SINA and "pwd" gives UC.
     */
    public static LoginType toLoginType(String typeName) {
        if (TextUtils.equals(typeName, PHONE.typeName)) {
            return PHONE;
        }
        if (TextUtils.equals(typeName, ST.typeName)) {
            return ST;
        }
        if (TextUtils.equals(typeName, PULLUP.typeName)) {
            return PULLUP;
        }
        if (TextUtils.equals(typeName, WECHAT.typeName)) {
            return WECHAT;
        }
        if (TextUtils.equals(typeName, QQ.typeName)) {
            return QQ;
        }
        if (TextUtils.equals(typeName, MOBILE_AUTH.typeName)) {
            return MOBILE_AUTH;
        }
        if (TextUtils.equals(typeName, TAOBAO.typeName)) {
            return TAOBAO;
        }
        if (TextUtils.equals(typeName, ALIPAY.typeName)) {
            return ALIPAY;
        }
        if (TextUtils.equals(typeName, SINA.typeName)) {
            return SINA;
        }
        return UC;
    }

    /**
     * Starts from PASSWD_LOGIN, so PULLUP and SWITCH_SUB_ACCOUNT, which have no case, keep that
     * page. type must be non-null, because switching on a null enum throws NullPointerException.
     */
    public static Page toPage(LoginType type) {
        Page page = Page.PASSWD_LOGIN;
        switch (type) {
            case QQ:
                page = Page.QQ_LOGIN;
                break;
            case UC:
                page = Page.PASSWD_LOGIN;
                break;
            case PHONE:
                page = Page.SMS_LOGIN;
                break;
            case WECHAT:
                page = Page.WEIXIN_LOGIN;
                break;
            case ALIPAY:
                page = Page.ALIPAY_LOGIN;
                break;
            case SINA:
                page = Page.SINA_LOGIN;
                break;
            case TAOBAO:
                page = Page.TAOBAO_LOGIN;
                break;
            case ST:
                page = Page.HISTORY_QUICK_LOGIN;
                break;
            case MOBILE_AUTH:
                page = Page.MOBILE_AUTH;
                break;
        }
        return page;
    }

    public String typeName() {
        return typeName;
    }

    /**
     * Renames "pwd" to "uc" and "mobile" to "phone", which toLoginType then maps to UC and PHONE.
     * "qq", "wechat" and any other name come back unchanged. Null and empty input are returned as
     * given.
     */
    public static String transferLoginMethodForClient(String methodName){
        if (TextUtils.isEmpty(methodName)){
            return methodName;
        }
        switch (methodName){
            case "pwd":
                methodName = "uc";
                break;
            case "mobile":
                methodName = "phone";
                break;
            case "qq":
                methodName = "qq";
                break;
            case "wechat":
                methodName = "wechat";
                break;
        }
        return methodName;
    }

}
