/*
 * Builds an MtopBusiness request from a service-method description and its call arguments, then
 * runs it through an interceptor chain, either blocking or with a listener. create copies the
 * configured settings onto the business before the call object exists. execute and enqueue2 each
 * build a fresh chain: the registry interceptors first, then an optional CacheInterceptor, then
 * CallServerInterceptor. The same business object is used by these paths and by cancel and
 * isCanceled, so one MtopRealCall stands for one request.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop;

import android.text.TextUtils;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.CacheType;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.interceptor.Interceptor;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import anetwork.network.cache.RpcCache;

import app.api.convert.InterceptorRegistry;
import app.api.response.CacheConfig;

import mtop.request.MtopServiceMethod;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;

import cache.RpcCacheManager;

public class MtopRealCall<T> {

    private MtopRequest request;
    private MtopServiceMethod config;
    private MtopBusiness business;
    private Type responseType;


    private MtopRealCall(MtopBusiness business) {
        this.business = business;
    }

    /**
     * The request body comes from config.buildRequest(args). The returned call keeps both the
     * business and config, and config must be set before any execute or enqueue because the chain
     * methods read it.
     */
    public static MtopRealCall create(Mtop mtopInstance,
                                      MtopServiceMethod config, Object[] args) {

        MtopBusiness business = MtopBusiness.build(mtopInstance, config.buildRequest(args));
        if (!TextUtils.isEmpty(config.getBaseUrl())) {
            business.setCustomDomain(config.getBaseUrl());
        }
        if (!TextUtils.isEmpty(config.getTag())){
            business.setReqBizExt(config.getTag());
        }
        if (config.getJsonType2() != null) {
            business.setJsonType(config.getJsonType2());
        }

        // Only -1 leaves setNetInfo uncalled; any other value, including 0, is passed to it.
        if (config.getRetryLimit() != -1) {
            business.setNetInfo(config.getRetryLimit());
        }

        if (config.isSync()) {
            business.setCacheControlNoCache();
        }

        if (config.isAsync()) {
            business.useCache();
        }

        if (config.isCompressed()) {
            business.useWua();
        }

        if (config.getHeaders() != null) {
            business.headers(config.getHeaders());
        }

        if (config.getQueries() != null) {
            for (Map.Entry<String, String> entry : config.getQueries().entrySet()) {
                business.addHttpQueryParameter(entry.getKey(), entry.getValue());
            }
        }


        // These settings and the ones down to retryTime are applied unconditionally, so whatever
        // values the config holds reach the business even when the caller set nothing.
        business.setConnectionTimeoutMilliSecond(config.getConnectTimeout());
        business.setSocketTimeoutMilliSecond(config.getReadTimeout());

        business.reqMethod(config.getMethod2());

        business.protocol(config.getProtocol2());

        business.setReqSource(config.getDelay());
        business.retryTime(config.getThreadCount());

        MtopRealCall mtopRealCall = new MtopRealCall(business);
        mtopRealCall.config = config;
        return mtopRealCall;
    }

    private MtopResponse executeBlocking() {
        return executeChain();
    }

    public void cancel() {
        if (business != null) {
            business.cancelRequest();
        }
    }

    public void enqueue2(final IRemoteBaseListener listener) {

        // The request is read from the business, so the cache entry below records the version and
        // API name of the request actually sent.
        MtopRequest request = business.request;
        // Built once and captured by the callback, so the cache type, key and duration used for
        // writing are fixed when the call is enqueued.
        final CacheConfig cacheConfig = config.buildCacheConfig();
        enqueueChain(new IRemoteBaseListener() {
            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                if(listener != null) listener.onError(i, mtopResponse, o);
            }

            @Override
            public void onSuccess(final int i, final MtopResponse response, final BaseOutDo baseOutDo, final Object o) {

                // Store successful responses in the RPC cache when caching is enabled
                if (response != null && response.isApiSuccess()) {
                    // Only CACHE and CACHE_AND_NET store the response; any other cache type just
                    // passes it on.
                    if ((cacheConfig.cacheType == CacheType.CACHE || cacheConfig.cacheType == CacheType.CACHE_AND_NET)) {
                        // The write runs on the SDK's default pool and is not awaited, so the
                        // listener's onSuccess below may run before the cache entry exists.
                        MtopSDKThreadPoolExecutorFactory.getDefaultThreadPoolExecutor().submit(new Runnable() {
                            @Override
                            public void run() {
                                final RpcCache build = new RpcCache();
                                build.body = response.getBytedata();
                                build.header = response.getHeaderFields();
                                build.version = request.getVersion();
                                // The creation time is in milliseconds and maxAge takes
                                // cacheConfig.duration; the entry is stored under cacheConfig.key
                                // together with the API name.
                                build.cacheCreateTime = System.currentTimeMillis();
                                build.cacheStatus = RpcCache.CacheStatus.FRESH;
                                build.maxAge = cacheConfig.duration;
                                build.lastModified = new Date().toString();
                                RpcCacheManager.getInstance()
                                        .put(cacheConfig.key, request.getApiName(), build);
                            }
                        });
                    }
                }

                if(listener != null) listener.onSuccess(i, response, baseOutDo, o);
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                if(listener != null) listener.onSystemError(i, mtopResponse, o);
            }
        });
    }

    public MtopResponse execute() {
        return executeBlocking();
    }

    public Type getResponseType() {
        return responseType;
    }

    /**
     * Registry interceptors for this Mtop instance run first, the cache lookup is added only when
     * isAsync holds, and CallServerInterceptor is last because the final interceptor gets a chain
     * it cannot proceed on. A new chain and CacheConfig are built on every call.
     */
    public MtopResponse executeChain() {
        MtopBusiness business = getBusiness();
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.addAll(InterceptorRegistry.getInterceptors(business.getMtopInstance()));
        if (config.isAsync()) {
            interceptors.add(new CacheInterceptor());
        }
        interceptors.add(new CallServerInterceptor());

        RealInterceptorChain realInterceptorChain = new RealInterceptorChain(interceptors, 0, getBusiness(), config.buildCacheConfig());
        return realInterceptorChain.proceed(business);
    }

    /**
     * Uses the same interceptor order as executeChain, but the result goes to the listener through
     * interceptWithCallback instead of being returned.
     */
    public void enqueueChain(IRemoteBaseListener listener) {
        
        MtopBusiness business = getBusiness();
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.addAll(InterceptorRegistry.getInterceptors(business.getMtopInstance()));
        if (config.isAsync()) {
            interceptors.add(new CacheInterceptor());
        }
        interceptors.add(new CallServerInterceptor());

        RealInterceptorChain realInterceptorChain = new RealInterceptorChain(interceptors, 0, getBusiness(), config.buildCacheConfig());
        realInterceptorChain.enqueue(business, listener);
    }

    public boolean isCanceled() {
        return business.isTaskCanceled();
    }

    public MtopBusiness getBusiness() {
        return business;
    }

    public void setResponseType(Type responseType) {
        this.responseType = responseType;
    }
}
