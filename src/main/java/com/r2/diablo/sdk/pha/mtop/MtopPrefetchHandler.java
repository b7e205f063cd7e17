package com.r2.diablo.sdk.pha.mtop;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.pha.core.f_2;
import com.taobao.pha.core.mtop.IDataPrefetchHandler;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import thread2.ThreadDispatcher;

/**
 * Prefetches a page's mtop data: request {"api", "v", "data", "method"}, with the public
 * parameters as headers; runs off the main thread.
 */
public class MtopPrefetchHandler implements IDataPrefetchHandler {

    private final MtopClientPublicParamsCaller mPublicParams;

    public MtopPrefetchHandler(MtopClientPublicParamsCaller publicParams) {
        mPublicParams = publicParams;
    }

    @Override
    public void prefetch(final JSONObject request, final ICallback callback) {
        final String api = request == null ? null : request.getString("api");
        if (TextUtils.isEmpty(api)) {
            callback.onFail("PARAM_ERR", "no api");
            return;
        }
        ThreadDispatcher.postRunnable(new Runnable() {
            @Override
            public void run() {
                MtopRequest mtopRequest = new MtopRequest();
                mtopRequest.setApiName(api);
                mtopRequest.setVersion(request.getString("v") != null ? request.getString("v") : "1.0");
                JSONObject data = request.getJSONObject("data");
                if (data != null) {
                    mtopRequest.setData(data.toJSONString());
                    for (Map.Entry<String, Object> e : data.entrySet()) {
                        mtopRequest.dataParams.put(e.getKey(), String.valueOf(e.getValue()));
                    }
                }
                MtopBuilder builder = new MtopBuilder(Mtop.instance(f_2.c()), mtopRequest);
                builder.mtopProp.method = "POST".equalsIgnoreCase(request.getString("method")) ? MethodEnum.POST : MethodEnum.GET;
                HashMap<String, String> headers = mPublicParams == null ? null : mPublicParams.getPublicParams();
                if (headers != null) {
                    builder.mtopProp.requestHeaders = headers;
                }
                MtopResponse response = builder.syncRequest();
                if (response != null && response.isApiSuccess() && response.getDataJsonObject() != null) {
                    callback.onSuccess(JSON.parseObject(response.getDataJsonObject().toString()));
                } else {
                    callback.onFail(response == null ? "NETWORK_ERROR" : response.getRetCode(),
                            response == null ? "" : response.getRetMsg());
                }
            }
        });
    }
}
