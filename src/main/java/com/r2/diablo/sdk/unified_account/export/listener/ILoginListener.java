package com.r2.diablo.sdk.unified_account.export.listener;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.r2.diablo.sdk.unified_account.export.entity.LoginType;
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo;

/**
 * Login state events of the passport. Each event has an empty default, so a listener implements
 * only those it cares about.
 */
@Keep
public interface ILoginListener {

    default void onInitCompleted() {
    }

    default void onLoginSuccess(QueryUserInfo userInfo) {
    }

    default void onLoginFail(String errorCode, String errorMsg, @Nullable LoginType loginType) {
    }

    default void onLoginCancel(String from) {
    }

    default void onLogout() {
    }

    default void onKickOff(String msg) {
    }

    default void onUnbind(String type, String account) {
    }

    default void onDestroyAccount() {
    }
}
