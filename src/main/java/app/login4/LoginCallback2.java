/*
 * Receives a login's outcome: cancellation with its source, success with LoginInfo, or failure.
 */
package app.login4;

import cn.brivovia.accountsdk.core.model.LoginInfo;

public interface LoginCallback2 {

    void onLoginCancelled(String from);

    void onLoginSuccess(LoginInfo loginInfo);

    void onLoginFailed(String errorCode, String errorMessage, int doneEvent);
}
