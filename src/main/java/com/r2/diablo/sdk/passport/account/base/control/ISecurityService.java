package com.r2.diablo.sdk.passport.account.base.control;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.r2.diablo.sdk.passport.account.api.dto.model.UserRealNameInfo;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.QueryRPVerifyTokenRespDTO;
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback;
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener;

/**
 * The security flows of the passport: real-person and real-name verification, SMS and common
 * authentication, and the real-name queries.
 */
public interface ISecurityService {

    void startRPVerify(String authenticateToken, int windowFeature, OnSecurityStateChangeListener listener);

    void startRealPersonByNative(Activity activity, String targetBizId, String targetSid, int windowFeature,
                                 String scene, OnSecurityStateChangeListener listener);

    void startCommonVerify(String authenticateToken, int authWay, int windowFeature,
                           OnSecurityStateChangeListener listener);

    void startSmsVerify(String authenticateToken, int windowFeature, OnSecurityStateChangeListener listener);

    void startRealNameByNative(FragmentActivity activity, String targetBizId, String targetSid, int windowFeature,
                               String scene, long gameId, OnSecurityStateChangeListener listener);

    void startUpdateRealName(FragmentActivity activity, String targetBizId, String targetSid, int windowFeature,
                             String scene, long gameId, OnSecurityStateChangeListener listener);

    void queryRealNameInfo(IDataCallback<UserRealNameInfo> callback);

    void syncRealPersonResultInfo(String userToken, IDataCallback<QueryRPVerifyTokenRespDTO> callback);
}
