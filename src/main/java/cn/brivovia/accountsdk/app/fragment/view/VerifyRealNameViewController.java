/*
 * Opens the real-name verification page and maps its result to page events. Construction registers
 * VerifyRealNamePipe with RedirectBridge and makes a receiver tied to the page id.
 * startVerifyRealName registers that receiver and launches WebActivity to POST the encoded data to
 * the verifyRealNameUrl held in the callback's bundle. The receiver unregisters on its first
 * broadcast and calls onPageOpened only when the parsed status equals the success code,
 * onPageClosed otherwise, reporting each outcome.
 */
package cn.brivovia.accountsdk.app.fragment.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.sdk.AppContext;
import cn.brivovia.accountsdk.webview.redirectbridge.RedirectBridge;
import cn.brivovia.accountsdk.webview.ui.WebActivity;
import encoding.PostDataEncoder;

import account.login3.LoginPageBuilder;
import account.login3.PageEventListener;
import account.stat.BizStatReporter;

public class VerifyRealNameViewController {
    /**
     * Registered on each startVerifyRealName call and unregistered on its first broadcast.
     */
    public final WebFinishReceiver finishReceiver;
    public final LoginPageBuilder callback;

    /**
     * Registers VerifyRealNamePipe with RedirectBridge under BUSINESS_ID before any page is
     * opened.
     */
    public VerifyRealNameViewController(LoginPageBuilder callback, PageEventListener listener) {
        this.callback = callback;
        this.finishReceiver = new WebFinishReceiver(callback, listener);

        RedirectBridge.registerPipe(VerifyRealNamePipe.BUSINESS_ID, VerifyRealNamePipe.class);
    }

    /**
     * 打开实名认证页面
     *
     * @param data post 数据
     */
    public void startVerifyRealName(String tag, String authUri, String data) {
        Bundle bundle = new Bundle();

        // Registered before launching so the finish broadcast for this page is not missed.
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(
            finishReceiver, finishReceiver.getFilter());

        Intent intent = new Intent(AppContext.getContext(), WebActivity.class);
        intent.putExtras(bundle);

        // The target URL is read from callback.toBundle() under verifyRealNameUrl.
        String url = callback.toBundle().getString("verifyRealNameUrl");
        intent.putExtra("_url", url);
        intent.putExtra("_method", "_method_post_load");
        // post data 需编码
        data = PostDataEncoder.encode(data);
        intent.putExtra("_post_load_data", data.getBytes());
        intent.putExtra("finish_action", finishReceiver.getFilter().getAction(0));
        intent.putExtra("close_by_back_key", true);
        // The top bar shows only when there is a biz tag, which also serves as the title.
        intent.putExtra("show_top_bar",
                !TextUtils.isEmpty(callback.getBizTag()));
        intent.putExtra("cancelable", callback.isClosable());

        intent.putExtra("view_title", callback.getBizTag());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AppContext.getContext().startActivity(intent);
            // Reported only after startActivity returns normally; a launch exception is printed
            // and swallowed.
            BizStatReporter.reportStringEvent(url, data);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class WebFinishReceiver extends BroadcastReceiver {

        private final LoginPageBuilder callback;
        private final PageEventListener exitListener;
        private IntentFilter filter;

        public WebFinishReceiver(LoginPageBuilder callback, PageEventListener exitListener) {
            this.callback = callback;
            this.exitListener = exitListener;
        }

        /**
         * Built once and cached, so registering, unregistering and the finish_action extra share
         * WebFinishAction_ plus the page id.
         */
        public IntentFilter getFilter() {
            if (filter == null) {
                String action = "WebFinishAction_" + callback.getPageId();
                filter = new IntentFilter(action);
            }
            return filter;
        }

        /**
         * One-shot: unregisters first; a null exit_params counts as closed and is reported with
         * the text exitParam Null.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 收到通知后，取消注册
            LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(this);

            String exitParams = intent.getStringExtra("exit_params");
            if (exitParams == null) {
                this.exitListener.onPageClosed(callback);
                BizStatReporter.reportBooleanEvent(false, "exitParam Null");
                return;
            }

            String status = VerifyRealNamePipe.parseResult(exitParams);

            // Only an exact match with CODE_REAL_NAME_SUCCESS counts as success; cancel,
            // lost-login and exp: results all go to onPageClosed, each reported with its status
            // text.
            if (TextUtils.equals(VerifyRealNamePipe.CODE_REAL_NAME_SUCCESS, status)) {
                // 实名成功
                this.exitListener.onPageOpened(callback);
                BizStatReporter.reportBooleanEvent(true, status+"");
            } else {
                // 实名失败，
                this.exitListener.onPageClosed(callback);
                BizStatReporter.reportBooleanEvent(false, status+"");
            }
        }
    }
}
