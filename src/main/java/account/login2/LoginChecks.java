/*
 * Static checks on a login session's type and on whether a route request exists.
 */
package account.login2;

import account.login3.LoginSession;
import app.route.RouteRequest;
import cn.brivovia.accountsdk.app.callback.AccountLoginType;

public class LoginChecks {

    /**
     * True only for the five listed login types; any other type, including a null one, yields
     * false, and the session itself must not be null.
     */
    public static boolean isThirdPartyLogin(LoginSession loginSession) {
        return loginSession.getLoginType() == AccountLoginType.QQ
                || loginSession.getLoginType() == AccountLoginType.SINA
                || loginSession.getLoginType() == AccountLoginType.TAOBAO
                || loginSession.getLoginType() == AccountLoginType.ALIPAY
                || loginSession.getLoginType() == AccountLoginType.WECHAT;
    }

    public static boolean hasRequest(RouteRequest request) {
        return request != null;
    }
}
