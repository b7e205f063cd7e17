/*
 * Routes a user's question to the customer-service page, passing the signed-in user's ucid and the
 * URL-encoded question as bundle strings.
 */
package account.login2;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;

import account.login3.EventReporter;
import app.util.BundleBuilder2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class CustomerServiceRouter implements EventReporter {

    private final String routeKey = "question";

    @Override
    public void report(String userQuestion, String refId, Map<String, String> params) {
        // Stays empty if encoding fails, but every Java platform supports UTF-8, so the catch is
        // not expected to run; the question "a b" is sent as "a+b".
        String questionEnc = "";
        try {
            questionEnc = URLEncoder.encode(userQuestion, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        PageRouterMapping.KEFU.jumpTo(new BundleBuilder2()
                .putString("uid", String.valueOf(AccountHelper.getAccountManager().getUcid()))
                .putString("question", questionEnc)
                .create());
    }

}
