/*
 * Defines string keys for login data: the entry source, the returned payload, auto-login and
 * account-switch flags, and the service ticket.
 */
package app.login6;

public class LoginKeys {

    /**
     * 入口来源
     */
    public static final String LOGIN_FROM = "login_from";

    /**
     * 登录返回的报文
     */
    public static final String LOGIN_DATAGRAM = "login_datagram";

    /**
     * 是否是自动登录
     */
    public static final String AUTO_LOGIN = "auto_login";


    /**
     * 切换登录账号
     */
    public static final String LOGIN_SWITCH = "switch_login";

    /**
     * service ticket
     */
    public static final String LOGIN_ST = "service_ticket";

}
