package com.r2.diablo.sdk.unified_account.export.service;

import android.net.Uri;

import com.r2.diablo.sdk.unified_account.export.callback.IPassportConnectCallback;
import com.r2.diablo.sdk.unified_account.export.entity.ConnectInfo;
import com.r2.diablo.sdk.unified_account.export.entity.ConnectSessionInfo;

/**
 * Account connect: logs in to a target app with the current account and keeps its session.
 */
public interface PassportConnectInterface extends IComponent {

    /**
     * Whether uri is a connect scheme this component handles.
     */
    boolean isSupportScheme(Uri uri);

    /**
     * The connect session kept for the target app, or null when there is none.
     */
    ConnectSessionInfo getSessionInfo(String targetAppCode, String targetBizId);

    void connectLogin(ConnectInfo connectInfo, IPassportConnectCallback callback);
}
