/*
 * Receives WeChat SDK callbacks in an activity whose parent handles the callback plumbing. On
 * create, it applies a theme on one API level and initializes sharing before the parent sets up.
 * Each response passes through handleShareOrAuthResponse. Login responses go to the account
 * context, or are rebroadcast locally if it does not take the intent, and then the activity
 * finishes. Share responses become a success/cancel bundle, are announced on three channels, and
 * are then still passed to the parent's onResp.
 */
package cn.brivovia.gamemanager.wxapi;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.brivovia.accountsdk.app.AccountContext;
import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.library.ipc.notification.IPCNotificationTransfer;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import share.ShareSdkInitializer;

public class WXEntryActivity extends WXCallbackActivity {

    @Override
    public void onCreate(Bundle bundle) {
        // The no-title theme is applied only on API level 26, and before super.onCreate, so it is
        // set before the parent builds its window.
        if (Build.VERSION.SDK_INT == 26) {
            setTheme(R.style.SafeNoTitleBar);
        }
        // Sharing is initialized before super.onCreate, so any setup the parent does runs with it
        // in place.
        ShareSdkInitializer.init();
        super.onCreate(bundle);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        super.onReq(baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {

        // True means a login callback fully handled here, so the parent never sees it. Share
        // results are broadcast first and then still reach super.onResp.
        if (handleShareOrAuthResponse(resp)) {
            finish();
        } else {
            super.onResp(resp);
        }
    }

    /**
     * 返回 true 表示当前界面只是用来处理微信的登录回调,需要把 WXEntryActivity 关闭
     */
    private boolean handleShareOrAuthResponse(BaseResp resp) {

        // 返回微信登录结果
        if (resp instanceof SendAuth.Resp) {

            // If the account context does not consume this activity's intent, the intent is
            // wrapped in a local broadcast. The broadcast is sent synchronously, so its receivers
            // run before finish() is called.
            if (!AccountContext.getInstance().handleIntent(getApplicationContext(), getIntent())) {

                Intent intent = new Intent();
                intent.setAction("cn.brivovia.accounts.bind.notification_on_activity_new_intent");
                intent.putExtra("notification_bridge_intent", getIntent());
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcastSync(intent);
            }
            return true;
        }
        // 返回微信分享结果
        Bundle resultBundle = new Bundle();
        // A user cancel still counts as success, with the cancel flag set. Any other non-OK code
        // gives success false and cancel false.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                resultBundle.putBoolean("bundle_param_is_success", true);
                resultBundle.putBoolean("bundle_param_is_cancel", false);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                resultBundle.putBoolean("bundle_param_is_success", true);
                resultBundle.putBoolean("bundle_param_is_cancel", true);
                break;
            default:
                resultBundle.putBoolean("bundle_param_is_success", false);
                resultBundle.putBoolean("bundle_param_is_cancel", false);
                break;
        }
        // 通知分享结果
        MsgBrokerFacade.INSTANCE.sendMessage("msg_share_submit");
        IPCNotificationTransfer.sendNotification("base_biz_share_result", resultBundle);
        // 发送前台分享结果通知
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.createWithBundle(
                "ng_wechat_share_result_foreground_notice", resultBundle));
        return false;
    }
}
