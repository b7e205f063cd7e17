/*
 * Watches responses for the invalid-ticket code and asks the account manager to log out when the
 * server reports it; every response is returned unchanged.
 */
package account.login2;

import android.text.TextUtils;

import app.route.PageInfo2;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.library.network.Interceptor;
import cn.brivovia.library.network.impl.NGResponse;
import cn.brivovia.library.network.protocal.NGCode;

public class TicketInvalidInterceptor implements Interceptor {
    @Override
    public NGResponse intercept(Chain chain) {
        NGResponse response = chain.proceed(chain.request());
        if (response.getState() != null
                && response.getState().code == NGCode.ANDROID_SYS_TICKET_INVALID.code) {
            // The class lock makes concurrent invalid-ticket responses take turns, and a later one
            // skips the logout when the account manager reports no login and an empty ticket.
            synchronized (TicketInvalidInterceptor.class) {
                if (!AccountHelper.getAccountManager().isLogin() && TextUtils.isEmpty(AccountHelper.getAccountManager().getST())) {
                    return response;
                }
                // 服务端通知客户端的 ticket 无效，需要重新登录
                AccountHelper.getAccountManager().logoutWithReason(PageInfo2.of("server_ticket_invalid"),
                        null);

            }
        }
        return response;
    }
}
