package auth.callback;

import cn.brivovia.accountsdk.core.model.LoginInfo;

/**
 * 认证回调接口
 */
public interface AuthListener {

    /**
     * Receives the LoginInfo of a successful login.
     */
    void onLogin(LoginInfo loginInfo);

    /**
     * 授权失败
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    void onError(String code, int msg);

    void onAuthCanceled();
}
