/*
 * Implements the passport security interface with no working verification. Of its entry points,
 * one only logs its arguments, two only show a toast, and the rest do nothing. No method calls the
 * listener or callback it receives, so callers get no completion, success or failure event from
 * this class.
 */
package cn.brivovia.gamemanager.business.common.account.adapter.passport.downgrade;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.r2.diablo.sdk.unified_account.export.callback.QueryDataCallback;
import com.r2.diablo.sdk.unified_account.export.constant.AuthAction;
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener;
import com.r2.diablo.sdk.unified_account.export.service.PassportSecurityInterface;

import org.json.JSONObject;

import log.Logger2;

import app.device.MessageToaster;

/**
 * 旧版本的 sdk 降级服务
 */
public class IeuDowngradeRNRPService implements PassportSecurityInterface {

    private static final String TAG = "IeuDowngradeRNRPService";

    @Override
    public boolean initialize(Context context, JSONObject configuration) {
        // Takes no setup and keeps no state, so it reports success without using the context or
        // configuration.
        return true;
    }

    @Override
    public void startRNByNative(FragmentActivity context, String targetBizId, String connectSn, int regFlag, String scene, long appId, OnSecurityStateChangeListener listener) {

    }

    @Override
    public void queryRNRPByNative(String targetBizId, String connectSn, QueryDataCallback callback) {

    }

    @Override
    public void startRNRPByNative(@NonNull FragmentActivity context, @Nullable String targetBizId, @Nullable String connectSn, int regFlag, @NonNull String scene, @Nullable Long appId, @NonNull OnSecurityStateChangeListener listener) {
        // The log labels differ from the parameter names: connectSn is logged as targetSid,
        // regFlag as windowFeature and appId as gameId. The listener is not called.
        Logger2.log("IeuDowngradeRNRPService startRNRPByNative: targetBizId = " + targetBizId + ", targetSid = " + connectSn + ", windowFeature = " + regFlag + ", scene = " + scene + ", gameId = " + appId);
    }

    @Override
    public void startRPByNative(Activity activity, String sid, String bizId, int regFlag, String scene, OnSecurityStateChangeListener listener) {
    }

    @Override
    public void startQuickRPByNative(Activity activity, String bizId, AuthAction invokeBiz, OnSecurityStateChangeListener listener) {
    }

    @Override
    public void startAuthenticate(String bizId, AuthAction invokeBiz, int windowFeature, OnSecurityStateChangeListener listener) {
        // Only shows a toast. The listener is not notified, so any caller that waits for an
        // authentication result does not get one.
        MessageToaster.show("命中旧版本SDK，旧SDK不支持短信核身");
    }

    @Override
    public void startCommonAuthenticate(@NonNull String scene, int windowFeature, int option, @NonNull OnSecurityStateChangeListener listener) {
    }

    @Override
    public void startAccountSecurityPage() {
        // Shows a toast instead of opening any page.
        MessageToaster.show("旧SDK账号安全页地址为空");
    }
}
