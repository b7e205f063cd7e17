/*
 * Opens the bind-phone web page and turns its result into page events. The constructor registers
 * BindPhonePipe with RedirectBridge and builds a receiver keyed to the page id. startBindPhone
 * registers that receiver, builds a CAS URL that nests the bind-mobile URL and the pipe's
 * redirect, and launches WebActivity to POST the encoded data there. The receiver listens on the
 * action passed as finish_action, unregisters itself on its first broadcast and maps the exit
 * params through BindPhonePipe.parseResult to onPageOpened or onPageClosed.
 */
package cn.brivovia.accountsdk.app.fragment.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.sdk.AppContext;
import cn.brivovia.accountsdk.webview.redirectbridge.RedirectBridge;
import cn.brivovia.accountsdk.webview.ui.WebActivity;
import encoding.PostDataEncoder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import account.login3.LoginPageBuilder;
import account.login3.PageEventListener;
import login.stat.LoginStat;

/**
 * 绑定手机号码的 View Controller
 *
 */
public class BindPhoneViewController {
    /**
     * Shared by every startBindPhone call from this controller: registered there and unregistered
     * on its first broadcast.
     */
    public final WebFinishReceiver finishReceiver;
    /**
     * Supplies the page id for the finish action, the page title and the closable flag.
     */
    public final LoginPageBuilder callback;

    /**
     * redirect_uri 的占位符
     */
    private static final String REDIRECT_URI_PLACEHOLDER = "mikase.ackerman";

    /**
     * appId占位符（下同）
     */
    private static final String APP_ID_PLACEHOLDER = "APP_ID";

    /**
     * 跳转的目标协议的占位符（下同）
     */
    private static final String REDIRECT_URL_PLACEHOLDER = "REDIRECT_URL";

    /**
     * 日常环境的绑定手机号码地址
     */
    private static final String BIND_MOBILE_URL_DAILY = "https://bind-test.account.example/next/mobile/bindMobile?client_id=APP_ID&display=mobile&browser_type=html5&redirect_uri=mikase.ackerman&callback_result_type=1";

    /**
     * 日常环境的CAS地址
     */
    private static final String CAS_URL_DAILY = "https://cas-test.account.example/cas/?client_id=APP_ID&display=mobile&target_client_id=4&target_redirect_uri=REDIRECT_URL";

    /**
     * 线上环境的绑定手机号码地址
     */
    private static final String BIND_MOBILE_URL = "https://bind.account.example/next/mobile/bindMobile?client_id=APP_ID&display=mobile&browser_type=html5&redirect_uri=mikase.ackerman&callback_result_type=1";

    /**
     * 线上环境的CAS地址
     */
    private static final String CAS_URL = "https://cas.account.example/cas/?client_id=APP_ID&display=mobile&target_client_id=4&target_redirect_uri=REDIRECT_URL";


    /**
     * Registers BindPhonePipe under BUSINESS_ID, the first path segment of the redirect URL built
     * by getBindPhoneUrl.
     */
    public BindPhoneViewController(LoginPageBuilder callback, PageEventListener listener) {
        this.callback = callback;
        this.finishReceiver = new WebFinishReceiver(callback, listener);

        RedirectBridge.registerPipe(BindPhonePipe.BUSINESS_ID, BindPhonePipe.class);
    }

    /**
     * 打开绑定手机号页面
     *
     * @param appId    client_id
     * @param authCode 回调地址中带回的 authCode
     * @param data     post 数据
     */
    public void startBindPhone(String appId, String authCode, String data) {
        Bundle bundle = new Bundle();

        // Registered before the activity starts so it is already listening when the page can
        // finish.
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(
                finishReceiver, finishReceiver.getFilter());

        Intent intent = new Intent(AppContext.getContext(), WebActivity.class);
        intent.putExtras(bundle);

        // The outer CAS URL; the bind-mobile page and the pipe redirect travel inside it.
        intent.putExtra("_url", buildAuthUrl(appId, authCode));
        intent.putExtra("_method", "_method_post_load");
        // post data 需编码
        intent.putExtra("_post_load_data", PostDataEncoder.encode(data).getBytes());
        // Same action as the receiver's filter, so the finish broadcast for this page reaches this
        // receiver.
        intent.putExtra("finish_action", finishReceiver.getFilter().getAction(0));
        intent.putExtra("close_by_back_key", true);
        intent.putExtra("show_top_bar", true);
        intent.putExtra("cancelable", callback.isClosable());

        intent.putExtra("view_title", callback.getBizTag());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AppContext.getContext().startActivity(intent);
            // Reported only when startActivity returns normally; an exception is printed and
            // swallowed, so the caller gets no error.
            LoginStat.reportLoginResult(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nests URLs twice: the pipe redirect is encoded into the bind-mobile URL's redirect_uri, and
     * that whole URL is encoded again into the CAS URL's target redirect. Example: authCode a1
     * gives a redirect ending ?authCode=a1, whose = becomes %3D inside the bind-mobile URL and
     * %253D once inside the CAS URL. App ids are filled in before each nested URL is inserted, so
     * inserted text is never rewritten by a later replace.
     */
    private String buildAuthUrl(String appId, String authCode) {
        // 绑定手机号完成后的回调地址
        String redirectUrl = BindPhonePipe.getBindPhoneUrl(authCode);

        String bindPhoneUrl = BIND_MOBILE_URL;
        // 拼接 bind_mobile url
        bindPhoneUrl = bindPhoneUrl.replace(APP_ID_PLACEHOLDER, appId);
        bindPhoneUrl = bindPhoneUrl.replace(REDIRECT_URI_PLACEHOLDER, urlEncode(redirectUrl));

        // 拼接 cas 请求 URL
        String casUrl = CAS_URL;
        casUrl = casUrl.replace(APP_ID_PLACEHOLDER, appId);
        casUrl = casUrl.replace(REDIRECT_URL_PLACEHOLDER, urlEncode(bindPhoneUrl));

        return casUrl;
    }

    /**
     * 对 url 中的字符进行编码
     */
    private String urlEncode(String originalUrl) {
        if (originalUrl == null) {
            return originalUrl;
        }
        String casRedirectUri = null;
        try {
            casRedirectUri = URLEncoder.encode(originalUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (casRedirectUri != null) {
            return casRedirectUri;
        }
        return originalUrl;
    }

    /**
     * One-shot listener for the web page's finish broadcast, holding its own references to the
     * callback and the exit listener.
     */
    public class WebFinishReceiver extends BroadcastReceiver {

        private final LoginPageBuilder callback;
        private final PageEventListener exitListener;
        private IntentFilter filter;

        public WebFinishReceiver(LoginPageBuilder callback, PageEventListener exitListener) {
            this.callback = callback;
            this.exitListener = exitListener;
        }

        /**
         * Built once and cached, so registering, unregistering and the finish_action extra all use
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
         * Unregisters first so later broadcasts are not handled; a missing exit_params counts as
         * closed and is reported as a failed result.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 收到通知后，取消注册
            LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(this);

            String exitParams = intent.getStringExtra("exit_params");
            if (exitParams == null) {
                this.exitListener.onPageClosed(callback);
                LoginStat.reportAccountSwitchResult(false, false);
                return;
            }

            // True only when exit_params is JSON carrying authCode, which BindPhonePipe puts there
            // only for a non-empty code.
            boolean isBindMobileSuccess = BindPhonePipe.parseResult(exitParams);
            if (isBindMobileSuccess) {
                // 绑定成功
                this.exitListener.onPageOpened(callback);

            } else {
                // 绑定失败
                this.exitListener.onPageClosed(callback);
            }
            // Reports the bind outcome for both branches; the case without exit params has already
            // reported and returned.
            LoginStat.reportAccountSwitchResult(isBindMobileSuccess, false);
        }
    }
}
