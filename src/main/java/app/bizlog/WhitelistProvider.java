/*
 * Builds a TrackSettings object with a duration value and a list of whitelisted activities. The
 * list covers crop and permission screens as well as third-party login, payment, push and sharing
 * activities.
 */
package app.bizlog;

import track.TrackSettings;

/**
 * Activity 白名单配置
 */
public class WhitelistProvider {
    /**
     * Returns a new settings object on each call, so callers never share one list.
     */
    public static TrackSettings buildConfig() {
        TrackSettings settings = new TrackSettings();
        settings.setDuration(100L);
        // Entries are fully qualified class names held as plain strings, so the compiler does not
        // check that these classes exist.
        settings.addToWhitelist("cn.brivovia.gamemanager.business.common.activity.PullUpActivity");
        settings.addToWhitelist("cn.brivovia.library.crop.CropDialogActivity");
        settings.addToWhitelist("cn.brivovia.library.crop.CropImageActivity");
        settings.addToWhitelist("cn.brivovia.library.crop.CropPhotoActivity");
        settings.addToWhitelist("com.brivovia.library.permissionmanaager.bridge.BridgeActivity");
        // 微信 SDK
        settings.addToWhitelist("cn.brivovia.gamemanager.wxapi.WXEntryActivity");
        // QQ 互联 SDK
        settings.addToWhitelist("com.tencent.tauth.AuthActivity");
        settings.addToWhitelist("com.tencent.connect.common.AssistActivity");
        // 支付宝认证
        settings.addToWhitelist("com.alipay.sdk.app.H5AuthActivity");
        settings.addToWhitelist("com.alipay.sdk.auth.AuthActivity");
        settings.addToWhitelist("cn.uc.paysdk.SDKActivity");

        settings.addToWhitelist("com.mobile.auth.gatewayauth.LoginAuthActivity");
        settings.addToWhitelist("com.mobile.auth.gatewayauth.activity.AuthWebVeiwActivity");

        settings.addToWhitelist("com.cmic.sso.sdk.activity.LoginAuthActivity");

        settings.addToWhitelist("me.ele.uetool.TransparentActivity");

        // 凤凰模块
        settings.addToWhitelist("com.alv.foun.StartPhoenixServiceActivity");
        settings.addToWhitelist("com.pp.assistant.cockroach.StartCockroachActivity");

        settings.addToWhitelist("cn.brivovia.gamemanager.activity.AgooThirdPushActivity");
        // 华为
        settings.addToWhitelist("com.huawei.android.hms.agent.common.HMSAgentActivity");
        settings.addToWhitelist("com.huawei.hms.activity.BridgeActivity");

        settings.addToWhitelist("com.huawei.updatesdk.service.otaupdate.AppUpdateActivity");

        // VIVO 推送
        settings.addToWhitelist("com.vivo.push.sdk.LinkProxyClientActivity");
        // 新浪微博分享
        settings.addToWhitelist("com.sina.weibo.sdk.web.WeiboSdkWebActivity");
        settings.addToWhitelist("com.sina.weibo.sdk.share.WbShareResultActivity");
        settings.addToWhitelist("com.sina.weibo.sdk.share.WbShareTransActivity");
        settings.addToWhitelist("com.sina.weibo.sdk.share.WbShareToStoryActivity");
        // 友盟微博分享回调
        settings.addToWhitelist("com.umeng.socialize.media.WBShareCallBackActivity");

        settings.addToWhitelist("cn.brivovia.accountsdk.app.AccountMainActivity");
        return settings;
    }
}
