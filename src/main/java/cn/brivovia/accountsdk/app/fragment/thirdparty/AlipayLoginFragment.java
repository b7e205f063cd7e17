package cn.brivovia.accountsdk.app.fragment.thirdparty;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alipay.sdk.app.AuthTask;

import java.util.Map;

import alipay.AuthResult;
import app.log.ExecutorFacade;
import app.log.LogFacade;
import app.login.LoginParamFactory;
import cn.brivovia.accountsdk.app.fragment.model.AlipayThirdPartyLoginViewModel;
import cn.brivovia.accountsdk.core.network.ServiceCallback;
import cn.brivovia.accountsdk.core.network.bean.response.ThirdPartySignatureRespDTO;
import cn.brivovia.unifiedaccount.core.model.LoginType;

/**
 * 支付宝登录: the account service signs the auth request, Alipay's app authorizes it and hands back
 * an auth code, which is the login's token.
 */
public class AlipayLoginFragment extends BaseThirdPartyLoginFragment<AlipayThirdPartyLoginViewModel> {

    private static final String TAG = "AlipayLogin";
    private static final String ALIPAY = "alipay";

    @Override
    public LoginType getLoginType() {
        return LoginType.ALIPAY;
    }

    @Nullable
    @Override
    public String getClientPackage() {
        return "com.eg.android.AlipayGphone";
    }

    @Nullable
    @Override
    public String getThirdPartyName() {
        return "支付宝";
    }

    @Override
    public void login(final Activity activity, final ThirdPartyLoginListener listener) {
        getViewModel().getAlipayLoginAuthSignInfo(new ServiceCallback<ThirdPartySignatureRespDTO>() {
            @Override
            public void onResponse(boolean success, int code, String msg, final ThirdPartySignatureRespDTO data) {
                if (data == null || TextUtils.isEmpty(data.getAlipaySignature())) {
                    listener.onLoginFailed(ALIPAY, msg, code);
                    return;
                }
                // authV2 blocks until Alipay returns, so it runs off the main thread.
                ExecutorFacade.execute(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> result = new AuthTask(activity).authV2(data.getAlipaySignature(), true);
                        final AuthResult authResult = new AuthResult(result, true);
                        ExecutorFacade.executeOnUi(new Runnable() {
                            @Override
                            public void run() {
                                onAuthResult(authResult, listener);
                            }
                        });
                    }
                });
            }
        });
    }

    /** 9000 with result code 200 is an authorization, 6001 the user's cancel, the rest failures. */
    private void onAuthResult(AuthResult result, ThirdPartyLoginListener listener) {
        String status = result.getResultStatus();
        if (TextUtils.equals(status, "9000") && TextUtils.equals(result.getResultCode(), "200")
                && !TextUtils.isEmpty(result.getAuthCode())) {
            listener.onLoginSuccess(LoginParamFactory.buildLoginInfo(LoginType.ALIPAY, result.getAuthCode(), null));
        } else if (TextUtils.equals(status, "6001")) {
            listener.onLoginCancelled(ALIPAY);
        } else {
            LogFacade.warn(TAG, "alipay auth failed: " + status);
            int code;
            try {
                code = Integer.parseInt(status);
            } catch (NumberFormatException e) {
                code = -1;
            }
            listener.onLoginFailed(ALIPAY, "支付宝授权失败：" + status, code);
        }
    }
}
