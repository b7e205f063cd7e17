package account.login.view;

import cn.brivovia.accountsdk.app.uikit.fragment.BaseFragment;
import cn.brivovia.accountsdk.core.model.LoginParam;

/**
 * Operations a login view calls on its host to run and close the login sequence.
 */
public interface LoginFlow {
    /**
     * Finish the login sequence
     */
    void finishLogin();

    /**
     * Start real login request
     *
     * @param loginParam login param
     * @param callback result callback
     */
    void startLogin(LoginParam loginParam, BaseFragment.ResultCallback callback);


    /**
     * 回调用户协议的处理
     *
     * @param callback callback
     */
    void checkLicenseStatus(final LicenseCallback callback);
}
