/*
 * Integer codes for login-flow events, grouped by tens and hundreds: request and response at 10000
 * and 10001, profile, pull-up and real-name steps from 10010 to 10031, and mobile, account and
 * third-party login from 10100 to 10600.
 */
package login.events;

public interface LoginEvents {
    /**
     * 请求事件
     */
    int REQUEST = 10000;
    /**
     * 响应事件
     */
    int RESPONSE = 10001;
    /**
     * profile开始
     */
    int USER_PROFILE_START = 10010;
    /**
     * profile结束
     */
    int USER_PROFILE_FINISH = 10011;
    /**
     * 拉起进入
     */
    int PULLUP_ENTER = 10020;
    /**
     * 拉起开始
     */
    int PULLUP_START = 10021;
    /**
     * 拉起结束
     */
    int PULLUP_FINISH = 10022;
    /**
     * 拉起出错
     */
    int PULLUP_ERROR = 10023;
    /**
     * st失效
     */
    int PULLUP_ST_INVALID = 10024;
    /**
     * 实名认证开始事件
     */
    int REALNAME_START = 10030;
    /**
     * 实名认证结束事件
     */
    int REALNAME_FINISH = 10031;
    int ACCOUNT_UPDATE_H5 = 100333;
    /**
     * 拉起参数为空
     */
    int ERROR_PULLUP_EMPRT_PARAM = 101;

    /**
     * 用户登录事件
     */
    int USER_LOGIN_WE_CHAT_ACTION = 10200;
    /**
     * Each third-party provider gets its own block of 100, starting at 10200.
     */
    int USER_LOGIN_QQ_ERROR = 10300;
    int USER_LOGIN_TAO_BAO_ACTION = 10400;
    int USER_LOGIN_ALIPAY_ACTION = 10500;
    int USER_LOGIN_SINA_ACTION = 10600;
    /**
     * Bind-phone, identity check and sub-account switch share the 10110 block, between the mobile
     * auth codes at 10100 and the provider blocks.
     */
    int USER_LOGIN_BIND_PHONE = 10110;
    int USER_LOGIN_CHECK_IDENTITY = 10111;
    int SUB_ACCOUNT_SWITCH_LOGIN = 10112;

    /**
     * 手机号授权
     */
    int MOBILE_AUTH_START = 10100;
    int MOBILE_AUTH_ERROR = 10101;
}
