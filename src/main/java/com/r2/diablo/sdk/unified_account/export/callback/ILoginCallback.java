package com.r2.diablo.sdk.unified_account.export.callback;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo;

/**
 * Result of a login started by the caller (switch account, change login).
 */
@Keep
public interface ILoginCallback {

    void onLoginSuccess(QueryUserInfo userInfo);

    void onLoginFailed(String errMsg, int code);
}
