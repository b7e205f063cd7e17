package com.r2.diablo.sdk.unified_account.export.callback;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.unified_account.export.entity.ConnectSessionInfo;

import app.connect2.ConnectError;

/**
 * Passport connect callback
 */
@Keep
public interface IPassportConnectCallback {
    /**
     * Connect success callback
     *
     * @param sessionInfo connect session info
     */
    void onConnectSuccess(ConnectSessionInfo sessionInfo);

    /**
     * Connect failure callback
     *
     * @param sessionInfo connect session info
     * @param error       connect error
     */
    void onConnectFailure(ConnectSessionInfo sessionInfo, ConnectError error);
}
