package com.r2.diablo.sdk.passport.account_container.fragment;

import androidx.annotation.Nullable;

import com.r2.diablo.sdk.passport.account_container.action.PullupResult;

/**
 * Outcome of a login pulled up by another app, reported back to the host that started it.
 */
public interface OnPullupLoginCallback {

    void onPullUpFail(@Nullable PullupResult result);

    void onPullUpLogined(@Nullable String verifyCode, boolean isNewAccount);
}
