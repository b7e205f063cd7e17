/*
 * Opens the login container as a WebActivity built from a LoginPageBuilder: the URL comes from the
 * builder's bundle, and the top bar, title and closability from its biz tag and closable flag.
 */
package account.login.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.brivovia.accountsdk.webview.ui.WebActivity;

import account.login3.LoginPageBuilder;
import account.login3.PageEventListener;
import app.sdk.AppContext;

public class WebPageLauncher {

    public final LoginPageBuilder params;

    public WebPageLauncher(final LoginPageBuilder params, final PageEventListener listener) {
        this.params = params;
    }

    /**
     * 启动登录容器
     */
    public void launch() {

        Bundle bundle = new Bundle();
        Intent intent = new Intent(AppContext.getContext(), WebActivity.class);
        intent.putExtras(bundle);
        // Only the _url entry of params.toBundle() is copied; other bundle entries are not
        // forwarded.
        intent.putExtra("_url", params.toBundle().getString("_url"));
        intent.putExtra("_need_login_state_params", true);
        intent.putExtra("close_by_back_key", true);
        // The top bar is shown only when the biz tag is non-empty, and the same tag becomes the
        // title.
        intent.putExtra("show_top_bar", !TextUtils.isEmpty(params.getBizTag()));
        intent.putExtra("cancelable", params.isClosable());
        intent.putExtra("view_title", params.getBizTag());
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A failure to start is printed and swallowed, so launch returns normally and the caller
        // is not told.
        try {

            AppContext.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
