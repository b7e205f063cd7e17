/*
 * Wraps another EventReporter and forwards each report to it, first broadcasting a cancel event
 * when a pull-up login is in progress.
 */
package account.login3;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.sdk.AppContext;

import cn.brivovia.accountsdk.app.AccountContext;

import java.util.Map;

public class PullUpCancelRelay implements EventReporter {
    private EventReporter delegate;

    public PullUpCancelRelay(EventReporter delegate) {
        this.delegate = delegate;
    }

    @Override
    public void report(String url, String action, Map<String, String> params) {
        if (delegate != null) {
            // 拉起登录中时，先同步广播取消事件
            if (AccountContext.getInstance().isPullUpLogin()) {
                Intent i = new Intent("cn.brivovia.accounts.canceled.by.pull.up");
                // The synchronous local broadcast runs its receivers before returning, so they see
                // the cancel before the delegate reports; with a null delegate neither step
                // happens.
                LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcastSync(i);
            }
            delegate.report(url, action, params);
        }
    }
}
