/*
 * Lists the login types a client can specify and converts them to and from the core LoginType
 * enum. The two static methods mirror each other for every constant listed here, pairing
 * PHONE_NUMBER_AUTH with MOBILE_AUTH. Anything unmatched falls back to UC.
 */
package cn.brivovia.accountsdk.app.callback;

import cn.brivovia.unifiedaccount.core.model.LoginType;

/**
 * 登录类型，主要UC登录有多种类型，客户端可以区分指定
 *
 */
public enum AccountLoginType {

    UC,
    PHONE,
    ST,
    PULLUP,
    WECHAT,
    QQ,
    PHONE_NUMBER_AUTH,
    ALIPAY,
    SINA,
    TAOBAO;

    /**
     * UC has no case of its own and comes from default, as would any constant added without a
     * case. A null argument throws NullPointerException at the switch.
     */
    public static LoginType toLoginType(AccountLoginType accountLoginType) {
        switch (accountLoginType) {
            case ST:
                return LoginType.ST;
            case PHONE:
                return LoginType.PHONE;
            case PULLUP:
                return LoginType.PULLUP;
            case WECHAT:
                return LoginType.WECHAT;
            case QQ:
                return LoginType.QQ;
            case PHONE_NUMBER_AUTH:
                return LoginType.MOBILE_AUTH;
            case TAOBAO:
                return LoginType.TAOBAO;
            case ALIPAY:
                return LoginType.ALIPAY;
            case SINA:
                return LoginType.SINA;
            default:
                return LoginType.UC;
        }
    }

    /**
     * Any LoginType value not listed here, including UC, maps to UC.
     */
    public static AccountLoginType toType(LoginType loginType) {
        switch (loginType) {
            case ST:
                return ST;
            case PHONE:
                return PHONE;
            case PULLUP:
                return PULLUP;
            case WECHAT:
                return WECHAT;
            case QQ:
                return QQ;
            case MOBILE_AUTH:
                return PHONE_NUMBER_AUTH;
            case TAOBAO:
                return TAOBAO;
            case ALIPAY:
                return ALIPAY;
            case SINA:
                return SINA;
            default:
                return UC;
        }
    }

    /**
     * Compares ordinals instead of switching but follows the same mapping, so PHONE_NUMBER_AUTH
     * yields MOBILE_AUTH's name. A new constant needs a branch here as well as in both converters.
     */
    public String typeName() {
        int ordinal = this.ordinal();
        if (ordinal == PHONE.ordinal()) {
            return LoginType.PHONE.typeName();
        }

        if (ordinal == ST.ordinal()) {
            return LoginType.ST.typeName();
        }

        if (ordinal == PULLUP.ordinal()) {
            return LoginType.PULLUP.typeName();
        }

        if (ordinal == WECHAT.ordinal()) {
            return LoginType.WECHAT.typeName();
        }

        if (ordinal == QQ.ordinal()) {
            return LoginType.QQ.typeName();
        }

        if (ordinal == PHONE_NUMBER_AUTH.ordinal()) {
            return LoginType.MOBILE_AUTH.typeName();
        }

        if (ordinal == TAOBAO.ordinal()) {
            return LoginType.TAOBAO.typeName();
        }

        if (ordinal == ALIPAY.ordinal()) {
            return LoginType.ALIPAY.typeName();
        }

        if (ordinal == SINA.ordinal()) {
            return LoginType.SINA.typeName();
        }

        return LoginType.UC.typeName();
    }
}
