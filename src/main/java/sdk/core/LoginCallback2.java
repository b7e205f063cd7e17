/*
 * Reports a login outcome with user info that may be null.
 */
package sdk.core;

import androidx.annotation.Nullable;

import cn.brivovia.accountsdk.core.model.LoginInfo;

public interface LoginCallback2 {
    void onLoginResult(boolean success, @Nullable LoginInfo userInfo);
}
