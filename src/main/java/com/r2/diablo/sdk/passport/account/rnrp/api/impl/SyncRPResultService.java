/*
 * Sends a real-name token to the queryRPVerifyToken endpoint and passes the server's verdict to an
 * IInternalCallback as a code and message pair. Every outcome except API-level failure also
 * commits a client_error stat event that carries the round-trip duration and a Y or N result flag.
 * API failure and transport failure both report NETWORK_EXCEPTION with the same network message. A
 * reply whose body lacks data reports the response code as a string. A null callback is allowed.
 */
package com.r2.diablo.sdk.passport.account.rnrp.api.impl;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Callback;
import com.r2.diablo.passport_stat.local.LogAlias;
import com.r2.diablo.passport_stat.local.PassportLogBuilder;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.QueryRPVerifyTokenReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.QueryRPVerifyTokenRespDTO;
import com.r2.diablo.sdk.passport.account.base.api.security2.SecurityRealNameApi;
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject;
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiResponseObject;
import com.r2.diablo.sdk.passport.account.rnrp.jsbridge.IInternalCallback;

import app.api.PassportApis;
import helper.SdkHelper;
import app.api.response.MtopResult2;

/**
 * @description RP服务端对接实现类
 */
public class SyncRPResultService {
	private SecurityRealNameApi securityApi = PassportApis.getSecurityRealNameApi();

	public void syncResult(String appId, String pendingBizId, String sid, String realNameToken, final IInternalCallback callback) {
		// Taken before enqueue, so duration covers the whole round trip, including queueing.
		final long startTime = System.currentTimeMillis();
		QueryRPVerifyTokenReqDTO reqDTO = new QueryRPVerifyTokenReqDTO();
		reqDTO.setRealNameToken(realNameToken);
		MtopApiRequestObject<QueryRPVerifyTokenReqDTO> request = new MtopApiRequestObject<>(reqDTO);
		securityApi.queryRPVerifyToken(request).enqueue(new Callback<MtopApiResponseObject<ClientResultDTO<QueryRPVerifyTokenRespDTO>>>() {
			@Override
			public void onResponse(Call<MtopApiResponseObject<ClientResultDTO<QueryRPVerifyTokenRespDTO>>> call,
			                       MtopResult2<MtopApiResponseObject<ClientResultDTO<QueryRPVerifyTokenRespDTO>>> response) {
				// An API-level failure is reported as a network problem, and no stat event is
				// logged.
				if (!response.isApiSuccess()) {
					if (callback != null) {
						callback.onDataCallback("NETWORK_EXCEPTION", "连接失败，请检查设备网络情况。");
					}
				} else {
					long duration = System.currentTimeMillis() - startTime;
					// The response wrapper and its data may both be null, and either case takes
					// the branch below. For example, an API success with an empty body logs result
					// N and passes the response code as a string.
					ClientResultDTO<QueryRPVerifyTokenRespDTO> resultDTO = response.getData() == null ? null : response.getData().data();
					if (resultDTO == null) {
						PassportLogBuilder.create("client_error")
								.addParam("a1", "queryRPVerifyToken")
								.addParam("a3", response.getResponseCode())
								.addParam("code", response.getResponseCode())
								.addParam("msg", "response.data() 为空")
								.addParam("duration", Long.toString(duration))
								.addParam("result", "N")
								.commitWithTime();
						if (callback != null) {
							callback.onDataCallback(String.valueOf(response.getResponseCode()), "response.data() 为空");
						}
						// Returns early so the Y-flagged event below is logged only when the
						// server sent a result.
						return;
					}

					PassportLogBuilder.create("client_error")
							.addParam("a1", "queryRPVerifyToken")
							.addParam("a3", response.getResponseCode())
							.addParam("code", resultDTO.getCode())
							.addParam("msg", resultDTO.getMsg())
							.addParam("duration", Long.toString(duration))
							.addParam("result", "Y")
							.commitWithTime();
					// Success and business failure both forward the server's code and message
					// unchanged, so the caller tells them apart by code.
					if (!resultDTO.isSuccess()) {
						if (callback != null) {
							callback.onDataCallback(resultDTO.getCode(), resultDTO.getMsg());
						}
					} else {
						if (callback != null) {
							callback.onDataCallback(resultDTO.getCode(), resultDTO.getMsg());
						}
					}
				}
			}

			@Override
			public void onFailure(Call<MtopApiResponseObject<ClientResultDTO<QueryRPVerifyTokenRespDTO>>> call, Throwable throwable) {
				long duration = System.currentTimeMillis() - startTime;
				// Transport failures use the TECH_STAT alias and NETWORK_EXCEPTION as a3, unlike
				// the events logged on the response path.
				PassportLogBuilder.createWithAlias("client_error", LogAlias.TECH_STAT)
						.addParam("a1", "queryRPVerifyToken")
						.addParam("a3", "NETWORK_EXCEPTION")
						.addParam("code", "onFailure")
						.addParam("msg", throwable.getMessage())
						.addParam("duration", Long.toString(duration))
						.addParam("result", "N")
						.commitWithTime();
				SdkHelper.log("RN-Sdk", "onFailure() called with: call = [" + call + "], throwable = [" + throwable + "]");
				if (callback != null) {
					callback.onDataCallback("NETWORK_EXCEPTION", "连接失败，请检查设备网络情况。");
				}
			}
		});
	}
}
