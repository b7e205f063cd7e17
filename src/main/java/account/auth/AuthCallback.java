package account.auth;

import java.util.Map;

/**
 * 三方登陆授权结果回调
 *
 */
public interface AuthCallback {
    /**
     * On success.
     *
     * @param authInfoBundle the auth info bundle
     */
    public void onSuccess(Map<String, String> authInfoBundle);

    /**
     * On fail.
     *
     * @param errorCode the error code
     * @param reason    the reason
     */
    public void onFail(int errorCode, String reason);
}
