/*
 * Asks the server through SecurityRealNameApi whether real-name verification is complete and turns
 * the asynchronous reply into a single QueryDataCallback.onResponse call. queryRealName sends an
 * empty FindRealNameReqDTO. onResponse separates API-level failure from business-level codes, and
 * onFailure handles transport errors. A null callback is allowed, because every path checks it
 * before calling.
 */
package com.r2.diablo.sdk.passport.account.rnrp.api.impl;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Callback;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.FindRealNameReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.FindRealNameRespDTO;
import com.r2.diablo.sdk.passport.account.base.api.security2.SecurityRealNameApi;
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject;
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiResponseObject;
import com.r2.diablo.sdk.unified_account.export.callback.QueryDataCallback;

import app.api.PassportApis;
import app.log2.PassportLog;
import app.api.response.MtopResult2;

/**
 * @description 查询实名接口
 */
public class QueryRNRPService {
    private SecurityRealNameApi securityApi = PassportApis.getSecurityRealNameApi();

    public void queryRealName(final QueryDataCallback callback) {
        FindRealNameReqDTO findRealNameReqDTO = new FindRealNameReqDTO();
        MtopApiRequestObject<FindRealNameReqDTO> request = new MtopApiRequestObject<>(findRealNameReqDTO);
        securityApi.findRealName(request).enqueue(new Callback<MtopApiResponseObject<ClientResultDTO<FindRealNameRespDTO>>>() {
            @Override
            public void onResponse(Call<MtopApiResponseObject<ClientResultDTO<FindRealNameRespDTO>>> call, MtopResult2<MtopApiResponseObject<ClientResultDTO<FindRealNameRespDTO>>> response) {

                PassportLog.logDebug("RN-Sdk", "onResponse() called with: call = [" + call + "], response = [" + response + "]");
                // An API failure or a missing body reports false with the transport response code
                // and retMsg, and empty data.
                if (!response.isApiSuccess() || response.getData() == null) {
                    if (callback != null) {
                        callback.onResponse(false, response.getResponseCode(), response.getRetMsg(), "");
                    }
                } else {
                    // Only business code SUCCESS reports true, and it passes that code as the data
                    // argument. Any other code reports false with the server message and empty
                    // data.
                    if (response.getData().getCode().equals("SUCCESS")) {
                        if (callback != null) {
                            callback.onResponse(true, response.getResponseCode(), response.getData().getMsg(), response.getData().getCode());
                        }
                    } else {
                        if (callback != null) {
                            callback.onResponse(false, response.getResponseCode(), response.getData().getMsg(), "");
                        }
                    }

                }

            }

            @Override
            public void onFailure(Call<MtopApiResponseObject<ClientResultDTO<FindRealNameRespDTO>>> call, Throwable throwable) {
                PassportLog.logDebug("RN-Sdk", "onFailure() called with: call = [" + call + "], throwable = [" + throwable + "]");
                if (callback != null) {
                    // Transport errors report false with code 500 and the exception's message.
                    callback.onResponse(false, 500, throwable.getMessage(), "");
                }
            }

        });
    }
}
