/*
 * Puts an MTOP cache in front of the network for requests whose CacheConfig type is CACHE or
 * CACHE_AND_NET; both types are handled alike here, and other types go straight to the chain. The
 * blocking intercept() looks up the entry keyed by config.key and the API name. It answers from
 * that entry when it is fresh, young enough and of the same API version. Otherwise it calls the
 * network and stores any successful result. interceptWithCallback() does the same lookup on the
 * MTOP thread pool and then enqueues the request unless the cache answered.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop;

import android.text.TextUtils;

import anetwork.network.cache.RpcCache;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.CacheType;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.interceptor.Interceptor;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.net.HttpURLConnection;
import java.util.Date;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;

import app.api.response.CacheConfig;

import cache.RpcCacheManager;

import mtopsdk.mtop.util.MtopResponseUtils;

public class CacheInterceptor implements Interceptor {

    /**
     * Rebuilds a response from a cache entry. The API name and version come from the request, and
     * the body and headers from the entry. The code is forced to HTTP 200 before
     * MtopResponseUtils.prepareResponse runs.
     */
    public static MtopResponse initResponseFromCache(RpcCache rpcCache,MtopRequest request) {
        MtopResponse mtopResponse = new MtopResponse();
        mtopResponse.setApi(request.getApiName());
        mtopResponse.setV(request.getVersion());
        mtopResponse.setBytedata(rpcCache.body);
        mtopResponse.setHeaderFields(rpcCache.header);
        mtopResponse.setResponseCode(HttpURLConnection.HTTP_OK);
        MtopResponseUtils.prepareResponse(mtopResponse);
        return mtopResponse;
    }

    @Override
    public MtopResponse intercept(Chain chain) {
        CacheConfig config = chain.requestConf();
        if (CacheType.CACHE == config.cacheType
                || CacheType.CACHE_AND_NET == config.cacheType) {
            MtopRequest request = chain.request().request;
            // config.enabled works as a per-config switch: it turns true once a cached answer is
            // served, and later calls with the same config skip the lookup.
            if (!config.enabled) {
                RpcCache rpcCache = RpcCacheManager.getInstance().getCache(config.key, request.getApiName());
                if (rpcCache != null && rpcCache.cacheStatus == RpcCache.CacheStatus.FRESH) {
                    long currentMills = System.currentTimeMillis();
                    // Age is counted in whole seconds and compared with maxAge, which comes from
                    // config.duration. For example, an entry 10,900 ms old truncates to 10 and is
                    // served when maxAge is 10, while 11,000 ms gives 11 and marks it TIMEOUT.
                    long skipSecond = (currentMills - rpcCache.cacheCreateTime) / 1000;
                    if (skipSecond <= rpcCache.maxAge) {
                        if (TextUtils.equals(request.getVersion(), rpcCache.version)) {
                            // A hit writes the entry back unchanged before answering.
                            RpcCacheManager.getInstance().putCache(config.key, request.getApiName(), rpcCache);
                            MtopResponse mtopResponse = initResponseFromCache(rpcCache,request);
                            config.enabled = true;
                            return mtopResponse;
                        }
                        // A version mismatch keeps the entry but marks it NEED_UPDATE. Either
                        // downgraded status is written back, so the next lookup fails the FRESH
                        // test.
                        rpcCache.cacheStatus = RpcCache.CacheStatus.NEED_UPDATE;
                    } else {
                        rpcCache.cacheStatus = RpcCache.CacheStatus.TIMEOUT;
                    }
                    RpcCacheManager.getInstance().putCache(config.key, request.getApiName(), rpcCache);
                } else if (rpcCache != null) {
                    // An entry that exists but is not FRESH is removed, by API name only, before
                    // the network call.
                    RpcCacheManager.getInstance().removeCache(request.getApiName());
                }
            }
            MtopResponse mtopResponse = chain.proceed(chain.request());
            // Only responses for which isApiSuccess() holds are written to the cache; failed
            // responses leave the cache untouched.
            if (mtopResponse != null && mtopResponse.isApiSuccess()) {
                if (config.cacheType == CacheType.CACHE
                        || config.cacheType == CacheType.CACHE_AND_NET) {
                    RpcCache rpcCache = new RpcCache();
                    rpcCache.body = mtopResponse.getBytedata();
                    rpcCache.header = mtopResponse.getHeaderFields();
                    rpcCache.version = request.getVersion();
                    rpcCache.cacheCreateTime = System.currentTimeMillis();
                    // The new entry is stamped FRESH with the current time, so its age starts at
                    // zero.
                    rpcCache.cacheStatus = RpcCache.CacheStatus.FRESH;
                    rpcCache.maxAge = config.duration;
                    rpcCache.lastModified = new Date().toString();
                    RpcCacheManager.getInstance().putCache(config.key, request.getApiName(), rpcCache);
                }
            }
            return mtopResponse;
        }
        return chain.proceed(chain.request());
    }

    @Override
    public void interceptWithCallback(Chain chain, IRemoteBaseListener listener) {
        CacheConfig config = chain.requestConf();
        if (CacheType.CACHE == config.cacheType
                || CacheType.CACHE_AND_NET == config.cacheType) {
            MtopRequest request = chain.request().request;
            if (!config.enabled) {
                // The lookup runs on the MTOP default executor. A cache hit therefore calls
                // listener.onSuccess from that pool thread, with code 0 and null outDo and
                // context.
                MtopSDKThreadPoolExecutorFactory.getDefaultThreadPoolExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        RpcCache rpcCache = RpcCacheManager.getInstance().getCache(config.key, request.getApiName());
                        if (rpcCache != null && rpcCache.cacheStatus == RpcCache.CacheStatus.FRESH) {
                            long currentMills = System.currentTimeMillis();
                            long skipSecond = (currentMills - rpcCache.cacheCreateTime) / 1000;
                            if (skipSecond <= rpcCache.maxAge) {
                                if (TextUtils.equals(request.getVersion(), rpcCache.version)) {
                                    RpcCacheManager.getInstance().putCache(config.key, request.getApiName(), rpcCache);
                                    MtopResponse mtopResponse = initResponseFromCache(rpcCache,request);
                                    config.enabled = true;
                                    listener.onSuccess(0, mtopResponse, null, null);
                                    return;
                                }
                                rpcCache.cacheStatus = RpcCache.CacheStatus.NEED_UPDATE;
                            } else {
                                rpcCache.cacheStatus = RpcCache.CacheStatus.TIMEOUT;
                            }
                            RpcCacheManager.getInstance().putCache(config.key, request.getApiName(), rpcCache);
                        } else if (rpcCache != null) {
                            RpcCacheManager.getInstance().removeCache(request.getApiName());
                        }
                        // Reached on every miss, so the request is enqueued exactly once unless
                        // the cache answered.
                        chain.enqueue(chain.request(), listener);
                    }
                });
            } else {
                // Once config.enabled is true, the cache is bypassed and the request goes to the
                // network directly.
                chain.enqueue(chain.request(), listener);
            }
        } else {
            chain.enqueue(chain.request(), listener);
        }
    }
}
