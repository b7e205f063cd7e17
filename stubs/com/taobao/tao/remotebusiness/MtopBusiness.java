// Stand-in for the MTOP business layer's request: settings chained on a request, then sent
// blocking (syncRequest) or on the SDK pool with the answer handed to the registered listener:
// onSuccess for an API success, onSystemError (or onError for a plain IRemoteListener) for
// network and gateway errors, onError for business errors.
package com.taobao.tao.remotebusiness;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;

public class MtopBusiness extends MtopBuilder {
    private IRemoteListener listener;
    private volatile boolean canceled;
    private int sendCount;
    private boolean showLoginUI = true;

    protected MtopBusiness(Mtop mtop, MtopRequest request) {
        super(mtop, request);
    }

    public static MtopBusiness build(Mtop mtop, MtopRequest request) {
        return new MtopBusiness(mtop, request);
    }

    public MtopBusiness registerListener(IRemoteListener listener) {
        this.listener = listener;
        return this;
    }

    public MtopBusiness reqMethod(MethodEnum method) {
        if (method != null) mtopProp.method = method;
        return this;
    }

    public MtopBusiness protocol(ProtocolEnum protocol) {
        if (protocol != null) mtopProp.protocol = protocol;
        return this;
    }

    public MtopBusiness headers(Map<String, String> headers) {
        if (headers != null) {
            if (mtopProp.requestHeaders == null) mtopProp.requestHeaders = new HashMap<>();
            mtopProp.requestHeaders.putAll(headers);
        }
        return this;
    }

    public MtopBusiness addHttpQueryParameter(String key, String value) {
        if (key != null && value != null) {
            if (mtopProp.queryParameterMap == null) mtopProp.queryParameterMap = new HashMap<>();
            mtopProp.queryParameterMap.put(key, value);
        }
        return this;
    }

    public MtopBusiness setCustomDomain(String domain) {
        mtopProp.customDomain = domain;
        return this;
    }

    public MtopBusiness setReqBizExt(String bizExt) {
        mtopProp.reqBizExt = bizExt;
        return this;
    }

    public MtopBusiness setJsonType(JsonTypeEnum jsonType) {
        mtopProp.jsonType = jsonType;
        return this;
    }

    public MtopBusiness setNetInfo(int netParam) {
        mtopProp.netParam = netParam;
        return this;
    }

    public MtopBusiness setCacheControlNoCache() {
        mtopProp.noCache = true;
        return this;
    }

    public MtopBusiness useCache() {
        mtopProp.useCache = true;
        return this;
    }

    public MtopBusiness useWua() {
        mtopProp.useWua = true;
        return this;
    }

    public MtopBusiness setConnectionTimeoutMilliSecond(int millis) {
        if (millis > 0) mtopProp.connTimeout = millis;
        return this;
    }

    public MtopBusiness setSocketTimeoutMilliSecond(int millis) {
        if (millis > 0) mtopProp.socketTimeout = millis;
        return this;
    }

    public MtopBusiness setReqSource(int reqSource) {
        mtopProp.reqSource = reqSource;
        return this;
    }

    /** how often a failed connection is tried again */
    public MtopBusiness retryTime(int times) {
        mtopProp.retryTimes = Math.max(0, times);
        return this;
    }

    public MtopBusiness reqContext(Object context) {
        mtopProp.reqContext = context;
        return this;
    }

    public MtopBusiness showLoginUI(boolean show) {
        showLoginUI = show;
        return this;
    }

    public boolean isShowLoginUI() {
        return showLoginUI;
    }

    /** how often this request was sent again after its first sending (0 on the first answer) */
    public int getRetryTime() {
        return Math.max(0, sendCount - 1);
    }

    public void cancelRequest() {
        canceled = true;
    }

    public boolean isTaskCanceled() {
        return canceled;
    }

    @Override
    public MtopResponse syncRequest() {
        sendCount++;
        return super.syncRequest();
    }

    /** Sends the request on the SDK pool; the listener hears the answer unless it was cancelled. */
    public void startRequest() {
        MtopSDKThreadPoolExecutorFactory.getDefaultThreadPoolExecutor().submit(new Runnable() {
            @Override
            public void run() {
                if (canceled) return;
                MtopResponse response = syncRequest();
                if (!canceled) deliver(response);
            }
        });
    }

    private void deliver(MtopResponse response) {
        IRemoteListener l = listener;
        if (l == null) return;
        Object ctx = mtopProp.reqContext;
        int code = response.getResponseCode();
        if (response.isApiSuccess()) {
            l.onSuccess(code, response, null, ctx);
        } else if (response.isSystemError() && l instanceof IRemoteBaseListener) {
            ((IRemoteBaseListener) l).onSystemError(code, response, ctx);
        } else {
            l.onError(code, response, ctx);
        }
    }
}
