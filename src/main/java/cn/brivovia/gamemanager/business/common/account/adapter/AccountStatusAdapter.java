/*
 * Implements the login profile listener by turning login, logout and nickname events into
 * "account_status" notifications. Login and logout both go through notifyAccountState. It builds
 * one JSON payload and one Bundle and sends them to the framework notification and the message
 * broker, and sends the JSON to the WebView event center. Nickname changes send only a framework
 * notification with the UPDATE_NICKNAME status.
 */
package cn.brivovia.gamemanager.business.common.account.adapter;

import android.os.Bundle;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;

import account.login2.UserProfileListener;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.util.BundleBuilder2;
import log.Logger2;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录状态变化的各种通道
 */
public class AccountStatusAdapter implements UserProfileListener {
    @Override
    public void onProfileResult(boolean isSwitchAccount) {
        // A successful profile result counts as logged in, and isSwitchAccount is passed unchanged
        // into the Bundle.
        notifyAccountState(true, isSwitchAccount);
    }

    @Override
    public void onLogout() {
        // Logout never reports an account switch.
        notifyAccountState(false, false);
    }

    @Override
    public void onNickNameChange() {
        Logger2.info("AccountAdapter### account nickname change");
        // This Bundle carries only account_status, unlike the login/logout Bundle, which also has
        // json_value, islogin, isSwitchAccount and ucid.
        Bundle bundle = new BundleBuilder2()
            .putString("account_status", AccountCommonConst.Status.UPDATE_NICKNAME.name())
            .build();
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("base_biz_account_status_change", bundle));
    }

    @Override
    public void onAvatarChange() {

    }

    private void notifyAccountState(boolean isLogin, boolean isSwitchAccount) {
        Logger2.info("AccountAdapter### account state change login: %b", isLogin);
        AccountCommonConst.Status status = isLogin ? AccountCommonConst.Status.LOGINED : AccountCommonConst.Status.UNLOGINED;
        JSONObject obj = new JSONObject();
        JSONObject data = new JSONObject();
        // Nickname and ucid are read from AccountHelper at the moment of the call. If a put fails,
        // the exception is logged and the object, filled up to that point, is still sent below.
        try {
            data.put("nickname", AccountHelper.get().getUserName());
            data.put("ucid", AccountHelper.get().getUcid());
            obj.put("data", data);
            obj.put("isLogout", !isLogin);
            obj.put("code", 0);
            // The enum name is lowercased with Locale.US, so LOGINED always becomes "logined"; a
            // Turkish default locale would otherwise turn the "I" into a dotless "ı".
            obj.put("state", status.name().toLowerCase(Locale.US));
        } catch (JSONException e) {
            Logger2.warn(e);
        }
        // WebView
        String jsonResult = obj.toString();
        // Notification
        Bundle bundle = new BundleBuilder2()
            .putString("account_status", status.name())
            .putString("json_value", obj.toString())
            .putBoolean("islogin", isLogin)
            .putBoolean("isSwitchAccount", isSwitchAccount)
            .putLong("ucid", AccountHelper.get().getUcid())
            .build();
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("base_biz_account_status_change", bundle));
        // 消息总线
        MsgBrokerFacade.INSTANCE.sendMessage("base_biz_account_status_change", bundle);
        // The status here is only ever LOGINED or UNLOGINED, so this condition holds on both paths
        // and the WebView receives the JSON string each time.
        if (AccountCommonConst.Status.LOGINED.equals(status) ||
            AccountCommonConst.Status.UNLOGINED.equals(status)) {
            WVStandardEventCenter.postNotificationToJS("base_biz_account_status_change_wv", jsonResult);
        }
    }
}
