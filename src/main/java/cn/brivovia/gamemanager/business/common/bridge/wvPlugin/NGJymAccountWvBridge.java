package cn.brivovia.gamemanager.business.common.bridge.wvPlugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import cn.brivovia.gamemanager.business.common.account.adapter.jym.JymAccountManager;
import com.r2.diablo.sdk.jym.trade.api.LoginCallback;
import com.r2.diablo.sdk.jym.trade.api.SessionInfo;

/**
 * <p>
 * 交易猫账号相关Bridge: 是否已关联登录, 关联账号的 uid, 发起关联登录
 * <p/>
 */
public class NGJymAccountWvBridge extends WVApiPlugin {

    private static final String ACTION_IS_LOGIN = "isLogin";
    private static final String ACTION_GET_UID = "getJymUid";
    private static final String ACTION_LOGIN = "login";

    @Override
    public boolean execute(String action, String params, final WVCallBackContext callBackContext) {
        if (ACTION_IS_LOGIN.equals(action)) {
            WVResult wvResult = new WVResult();
            wvResult.addData("isLogin", JymAccountManager.INSTANCE.isLogin());
            callBackContext.success(wvResult);
            return true;
        } else if (ACTION_GET_UID.equals(action)) {
            WVResult wvResult = new WVResult();
            String uid = JymAccountManager.INSTANCE.getJymUid();
            wvResult.addData("uid", uid != null ? uid : "");
            callBackContext.success(wvResult);
            return true;
        } else if (ACTION_LOGIN.equals(action)) {
            String connectScene = "";
            try {
                connectScene = TextUtils.isEmpty(params) ? "" : new JSONObject(params).optString("connectScene");
            } catch (JSONException e) {
                // 参数不是 JSON 时用默认场景
            }
            JymAccountManager.INSTANCE.loginBizAndJymAccount(connectScene, new LoginCallback() {
                @Override
                public void onSuccess(SessionInfo sessionInfo) {
                    WVResult wvResult = new WVResult();
                    wvResult.addData("uid", sessionInfo.getUserId());
                    callBackContext.success(wvResult);
                }

                @Override
                public void onFail(int errorCode, String errorMessage) {
                    WVResult wvResult = new WVResult();
                    wvResult.addData("errorCode", String.valueOf(errorCode));
                    wvResult.addData("errorMsg", errorMessage);
                    callBackContext.error(wvResult);
                }

                @Override
                public void onCancel() {
                    WVResult wvResult = new WVResult();
                    wvResult.addData("errorCode", "cancel");
                    callBackContext.error(wvResult);
                }
            });
            return true;
        }
        return false;
    }
}
