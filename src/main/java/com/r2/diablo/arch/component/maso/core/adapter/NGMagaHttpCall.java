/*
 * Wraps a service call with cache control, fallback across several base URLs, paging and
 * per-request statistics. execute() is the blocking path. It checks the cache, tries each gateway
 * in order, parses the response and runs the interceptors, then writes the cache and reports
 * statistics. The asynchronous path starts in asynExecute(callback, onUI, pageInfo), which submits
 * an ExecuteTask. On a cache miss that task calls the four-argument asynExecute, which enqueues an
 * NGMagaHttpCallback, and that callback may call back in with the next gateway index. Every path
 * shares rawCall, executed, creationFailure, gateWaySwitchIndex and statisticsItem, and each
 * paging method calls pageBegin first so one instance can be issued again.
 */
package com.r2.diablo.arch.component.maso.core.adapter;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import network.stats.StatisticsEntry;
import network.stats.StatisticsManager;

import com.alibaba.fastjson.JSON;
import com.r2.diablo.arch.component.maso.core.MasoIOException;
import com.r2.diablo.arch.component.maso.core.base.MagaManager;
import com.r2.diablo.arch.component.maso.core.base.model.NGRequest;
import com.r2.diablo.arch.component.maso.core.base.model.NGResponse;
import com.r2.diablo.arch.component.maso.core.base.model.NGState;
import com.r2.diablo.arch.component.maso.core.base.model.page.IPageInfo;
import com.r2.diablo.arch.component.maso.core.base.model.page.cursor.CursorPageInfo;
import com.r2.diablo.arch.component.maso.core.base.model.page.index.IndexPageInfo;
import com.r2.diablo.arch.component.maso.core.base.service.MasoXNGService;
import com.r2.diablo.arch.component.maso.core.http.Call;
import com.r2.diablo.arch.component.maso.core.http.HttpUrl;
import com.r2.diablo.arch.component.maso.core.http.ResponseBody;
import com.r2.diablo.arch.component.maso.core.http.HttpRequest2;
import com.r2.diablo.arch.component.maso.core.http.HttpResponse2;
import com.r2.diablo.arch.component.maso.core.http.internal.HashUtils;
import com.r2.diablo.arch.component.maso.core.interceptor.Interceptor;
import com.r2.diablo.arch.component.maso.core.network.datadroid.cache.CacheEntry;
import com.r2.diablo.arch.component.maso.core.retrofit.MagaHttpCall;
import com.r2.diablo.arch.component.maso.core.retrofit.ServiceMethod;
import com.r2.diablo.arch.component.maso.core.retrofit.Utils;
import com.r2.diablo.arch.component.maso.core.util.MagaSDKThreadPoolExecutorFactory;

import result.RequestResult;
import config.ConfigDigest;
import log.Logger2;
import network.NetworkStateProvider;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Objects;

public class NGMagaHttpCall<T> extends MagaHttpCall<T> {

    private static final int DEFAULT_GATEWAY = 0;

    /**
     * 请求失败实在的原因
     */
    private static final int FAIL_CODE_TIME_OUT = 1; //超时
    private static final int FAIL_CODE_NETWORK_ERROR = 2;//主机不可达, SocketException
    private static final int FAIL_CODE_NETWORK_UNAVAILABLE = 3;// 网络不可用
    /**
     * These values go into statisticsItem.clientCode. Code 3 is never passed in by callers;
     * statisticsFailed substitutes it when the device reports no network.
     */
    private static final int FAIL_CODE_OTHER_ERROR = 4;// 其他

    /**
     * 控制 Cache 逻辑
     */
    public enum CacheControl {
        /**
         * Before the network, only CACHE_FIRST, FORCE_CACHE and ONLY_CACHE read the cache. After a
         * network failure, only NET_FIRST reads it. Only FORCE_NET_NO_CACHE never writes it.
         */
        FORCE_NET,  // Net data
        CACHE_FIRST, // Cache first
        FORCE_CACHE, // Cache data ,Regardless of timeout
        ONLY_CACHE,  // Force Cache, return null Cache if not exist
        FORCE_NET_NO_CACHE, // Net data,  don't cache
        NET_FIRST, // net data handing out on  Network error and Cache exist
    }

    /**
     * Lifetime passed to the cache manager with each write. pageBegin resets it to 600 before
     * every paged request, overriding an earlier cacheTime(...) call. A value of 0 disables writes
     * unless the mode is FORCE_CACHE or NET_FIRST.
     */
    int cacheTime = 1800;
    CacheControl cacheControl = CacheControl.FORCE_NET;

    private String gateWay;
    /**
     * Index into serviceMethod.multiBaseUrls for the current attempt. It is read by toRequest,
     * getHttpUrl and isLastGateWaySwitch, and moved forward when a gateway fails or returns no
     * body.
     */
    int gateWaySwitchIndex = 0;

    /**
     * 请求相关统计
     */
    public StatisticsEntry statisticsItem = new StatisticsEntry();

    private String bizType;

    private int intSeqNo;
    /**
     * For example, sequence number 42 gives "MAGA42"; its hashCode keys this call's callback tasks
     * in submitCallbackTask.
     */
    private String seqNo;

    /**
     * Created by pageBegin on first use from the service method's pageType. It stays null for
     * calls without paging.
     */
    public IPageInfo pageInfo;


    public NGMagaHttpCall(ServiceMethod<T> serviceMethod, Object[] args, String bizType) {
        super(serviceMethod, args);
        this.bizType = bizType;


        // Each instance, including each clone, draws a new sequence number, so separate calls get
        // separate callback keys.
        intSeqNo = ConfigDigest.nextSeqNo();
        seqNo = "MAGA" + intSeqNo;
    }

    // 填写服务端错误码信息
    final void fillServerState(StatisticsEntry statics, NGState state) {
        // Copies the server code and message into the statistics only when both arguments are
        // present; otherwise it leaves them as they were.
        if (statics != null && state != null) {
            statics.serverCode = state.code;
            statics.message = state.msg;
        }
    }


    /**
     * Returns null for a missing or empty entry, an unknown entry type, or a body that fails to
     * parse, so callers treat all of these as a miss. Memory entries are returned without an
     * expiry check. Disk entries are rejected once expireTime, in seconds, is below the current
     * epoch second: with expireTime 1000 and a clock at 1001000 ms, 1000 < 1001 gives null. The
     * JSON is parsed into the call adapter's response type.
     */
    final RequestResult<T> getCache(String key) {
        CacheEntry entry = ((NGServiceMethod<T>) serviceMethod).cacheManager.getCache(key, 1);
        if (entry == null || TextUtils.isEmpty(entry.value)) {
            return null;
        }
        if (entry.type == 0) { // memory cache
            Logger2.log("MagaManager", "Hit Memory Cache");
            try {
                Type cacheType = serviceMethod.callAdapter.responseType();
                return  RequestResult.ofBody(JSON.parseObject(entry.value, cacheType));
            } catch (Exception e) {
                Log.w("MagaManager", e);
                return null;
            }
        }
        if (entry.type == 1) { // file cache
            Log.w("MagaManager", "Hit Disk Cache");
            // 非强缓存 判是否过期
            if (entry.expireTime < (System.currentTimeMillis() / 1000)) { // expire
                return null;
            }
            try {
                Type cacheType = serviceMethod.callAdapter.responseType();
                return RequestResult.ofBody(JSON.parseObject(entry.value, cacheType));
            } catch (Exception e) {
                Log.w("MagaManager", e);
                return null;
            }
        }
        return null;
    }

    /**
     * url 的 path + 参数 拼接后的哈希
     */
    final String getCacheKey() {
        // Key = hash(relativeUrl + each arg's toString() in order). For relativeUrl "/list" and
        // args {"a", 2}, it hashes "/list" + "a2", i.e. "/lista2". Any null argument throws here,
        // and arguments whose text concatenates the same way share a key.
        int len2 = args.length;
        String params = "";
        for (int i = 0; i < len2; i++) {
            Object arg = args[i];
            params = params + arg.toString();
        }

        String key = serviceMethod.relativeUrl;
        key = key + params;

        return HashUtils.hash(key);
    }

    /**
     * 强制取硬盘缓存
     */
    final RequestResult<T> getForceCache(String key) {
        // Differs from getCache only in using peekCache and skipping the disk expiry check, so
        // stale disk data is still returned; this is what FORCE_CACHE relies on.
        CacheEntry entry = ((NGServiceMethod<T>) serviceMethod).cacheManager.peekCache(key, 1);
        if (entry == null || TextUtils.isEmpty(entry.value)) {
            return null;
        }
        if (entry.type == 0) { // memory cache
            Logger2.log("MagaManager", "Hit Memory Cache");
            try {
                Type cacheType = serviceMethod.callAdapter.responseType();
                return RequestResult.ofBody(JSON.parseObject(entry.value, cacheType));
            } catch (Exception e) {
                Log.w("MagaManager", e);
                return null;
            }
        }
        if (entry.type == 1) { // file cache
            Log.w("MagaManager", "Hit Disk Cache");
            // 不判是否缓存过期
            try {
                Type cacheType = serviceMethod.callAdapter.responseType();
                return  RequestResult.ofBody(JSON.parseObject(entry.value, cacheType));
            } catch (Exception e) {
                Log.w("MagaManager", e);
                return null;
            }
        }

        return null;
    }

    private HttpUrl getHttpUrl() {
        // Throws if gateWaySwitchIndex is past the end of multiBaseUrls.
        return serviceMethod.multiBaseUrls.get(gateWaySwitchIndex);
    }

    final synchronized boolean isLastGateWaySwitch() {
        // With a single base URL, index 0 is already the last one, so no gateway switching is
        // attempted. Synchronized so the index is read consistently with asynExecute, which sets
        // it under the same lock.
        return gateWaySwitchIndex == serviceMethod.multiBaseUrls.size() - 1;
    }


    /**
     * 判断 是否 newBom 返回
     */
    final boolean isNGResponse(RequestResult<T> result) {
        // Needed before casting a body to NGResponse, since the response type can be anything the
        // call adapter produces.
        return result != null &&
                result.body() != null &&
                result.body() instanceof NGResponse;
    }

    /**
     * Resets call state so the same instance can send another request. It clears the stored
     * creation failure so one bad build does not block later pages, and clears rawCall so
     * toRequest runs again with the current arguments.
     */
    private void pageBegin() {
        canceled = false;
        rawCall = null;
        creationFailure = null;
        executed = false;
        if (StatisticsManager.active) {
            // Stores a time mark derived from connectTime. Later code subtracts it from its end
            // time to get a duration, and skips that step when the mark is 0.
            statisticsItem.receiveTime = SystemClock.elapsedRealtime() - statisticsItem.connectTime;
        }

        cacheTime(600);

        String pageType = ((NGServiceMethod<T>) serviceMethod).pageType;
        if (TextUtils.isEmpty(pageType)) {
            return;
        }
        // pageType "index" or "cursor" creates the page info once, seeded from args[0], which must
        // be an NGRequest. An existing pageInfo is kept across calls, and "none" or an empty type
        // leaves it null.
        if (pageType.equals("index")) {
            if (pageInfo != null) {
                return;
            }
            if (args.length < 1) {
                return;
            }

            pageInfo = new IndexPageInfo();
            pageInfo.init((NGRequest) args[0]);
        } else if (pageType.equals("cursor")) {
            if (pageInfo != null) {
                return;
            }
            if (args.length < 1) {
                return;
            }
            pageInfo = new CursorPageInfo();
            pageInfo.init((NGRequest) args[0]);
        } else if (pageType.equals("none")) {
        }

    }


    /**
     * pageInfo is updated later, by ExecuteTask on a cache hit or by NGMagaHttpCallback on
     * success.
     */
    public void asynCurrentPage(NGCallback<T> callback, boolean onUI) {
        pageBegin();
        asynExecute(callback, onUI, pageInfo);
    }

    /**
     * Builds or reuses the raw call for the given gateway index, then enqueues it with a callback
     * that remembers that index for further switching. If the call cannot be built, it tries the
     * NET_FIRST cache and otherwise reports state 6000000 with the failure message. Callback
     * delivery follows onUI.
     */
    final void asynExecute(NGCallback<T> callback, boolean onUI, IPageInfo pageInfo, int gatewaySwitchIndex) {
        long begin = SystemClock.elapsedRealtime();
        Objects.requireNonNull(callback, "callback == null");

        Call call;
        Throwable failure;
        synchronized (this) {
            // executed is not checked on this path, so it can be entered again for each gateway
            // switch without an "Already executed" error.
            executed = false;
            gateWaySwitchIndex = gatewaySwitchIndex;

            executed = true;
            call = rawCall;
            failure = creationFailure;
            // A rawCall left from an earlier attempt is reused. Callers that switch gateway clear
            // rawCall first so a new request is built for the new base URL. A stored
            // creationFailure skips the build and fails immediately until pageBegin clears it.
            if (call == null && failure == null) {
                try {
                    Logger2.log("NGCode", "asynExecute");
                    call = rawCall = createRawCall();
                } catch (Throwable t) {
                    Logger2.log("NGDecode", "exception createRawCall creationFailure4");
                    t.printStackTrace();
                    failure = t;
                    creationFailure = t;
                    statisticsFailed(begin, FAIL_CODE_OTHER_ERROR, failure.getMessage(), "");
                }
            }
        }

        if (failure != null) {
            // Only NET_FIRST can return true here. In every other mode the failure is reported.
            if (tryToUseCache(callback, onUI, pageInfo, begin)) {
                return;
            }
            NGState state = new NGState();
            state.code = 6000000;
            state.msg = failure.getMessage();

            if (onUI) {
                MasoXNGService.INSTANCE.mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(NGMagaHttpCall.this, state);
                    }
                });
            } else {
                submitCallbackTask(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(NGMagaHttpCall.this, state);
                    }
                });
            }
            return;
        }

        // Cancelling just before enqueue means cancel() calls made before the call was built still
        // take effect.
        if (canceled) {
            call.cancel();
        }
        // Stays 0 when statistics are off, which tells the callback not to compute sendTime.
        long netBegin = 0;
        if (StatisticsManager.active) {
            netBegin = SystemClock.elapsedRealtime();
        }

        call.enqueue(new NGMagaHttpCallback(this, gatewaySwitchIndex, callback, onUI, pageInfo, begin, netBegin));
    }

    public void asynExecute(NGCallback<T> callback, boolean onUI, IPageInfo pageInfo) {
        // Public asynchronous entry point. The cache check and request building run on the request
        // pool rather than the caller's thread.
        MagaSDKThreadPoolExecutorFactory.submitRequestTask(new ExecuteTask(this, pageInfo, onUI, callback));
    }

    /**
     * Returns true only when a cached NGResponse was found and its delivery was scheduled, so the
     * caller must not report a failure as well. Statistics are recorded as a successful cache hit
     * with zero sizes.
     */
    final boolean tryToUseCache(NGCallback<T> callback, boolean onUI, IPageInfo pageInfo, long begin) {
        RequestResult<T> result = null;

        //网络失败优先 使用缓存
        if (cacheControl == CacheControl.NET_FIRST) {
            String key = getCacheKey();
            result = getCache(key);
            if (result != null) {
                statisticsItem.cache = true;
                statisticsItem.cacheControl = cacheControl.name();
                result.setCached(true);
            }
        }
        // A cached result with a null body counts as no cache, and false is returned.
        if (result != null) {
            NGResponse data = (NGResponse) result.body();
            if (data != null) {
                if (StatisticsManager.active) {
                    statisticsItem.cache = true;
                    statisticsItem.cacheControl = cacheControl.name();

                    long end = SystemClock.elapsedRealtime();
                    if (statisticsItem.receiveTime != 0) {
                        statisticsItem.receiveTime = end - statisticsItem.receiveTime;
                    }
                    if (begin != 0) {
                        statisticsItem.sendTime = end - begin;
                    }

                    statisticsItem.magaCode = data.code;
                    //使用了缓存，包大小和解析时间可忽略不计
                    statisticsItem.responseTime = 0;
                    statisticsItem.parseTime = 0;
                    statisticsItem.message = data.message;
                    fillServerState(statisticsItem, data.state);

                    //下载统计上报
                    statisticsItem.success = true;
                    statisticsItem.eagleEyeTraceId = result.headers().get("eagleeye-traceId");
                    StatisticsManager.addEntry(statisticsItem);
                }

                data.isCached = true;

                if (pageInfo != null) {
                    pageInfo.update(result);
                }

                final RequestResult<T> finalResult = result;

                if (onUI) {
                    MasoXNGService.INSTANCE.mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(NGMagaHttpCall.this, finalResult.body());
                        }
                    });
                } else {
                    submitCallbackTask(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(NGMagaHttpCall.this, finalResult.body());
                        }
                    });
                }
                return true;
            }
        }

        return false;
    }

    /**
     * The request argument is handed to pageInfo before asynExecute builds the request, so the
     * page position it sets is sent with it.
     */
    public void asynNextPage(NGCallback<T> callback, boolean onUI) {
        pageBegin();
        if (pageInfo != null) {
            pageInfo.nextPage((NGRequest) args[0]);
        }
        asynExecute(callback, onUI, pageInfo);
    }

    public void asynPrePage(NGCallback<T> callback, boolean onUI) {
        pageBegin();
        if (pageInfo != null) {
            pageInfo.prePage((NGRequest) args[0]);
        }
        asynExecute(callback, onUI, pageInfo);
    }

    public void asynRefresh(NGCallback<T> callback, boolean onUI) {
        pageBegin();
        if (pageInfo != null) {
            pageInfo.refresh((NGRequest) args[0]);
        }
        asynExecute(callback, onUI, pageInfo);
    }

    /**
     * 实现数据缓存
     *
     * @param time 缓存时间
     */
    public void cacheTime(int time) {
        // Must be called after any paging method's pageBegin to take effect, since pageBegin sets
        // it to 600.
        cacheTime = time;
    }

    public void cacheControl(CacheControl cacheControl) {
        this.cacheControl = cacheControl;
    }

    @Override
    public Call createRawCall() throws IOException {
        long dnsBegin = 0;
        if (StatisticsManager.active) {
            dnsBegin = SystemClock.elapsedRealtime();
        }
        Logger2.log("NGCode", "createRawCall serviceMethod.toRequest");
        HttpRequest2 request = serviceMethod.toRequest(gateWaySwitchIndex,bizType, args);
        if(request == null) {
            return null;
        }
        if (StatisticsManager.active) {
            long createRequest = SystemClock.elapsedRealtime();
            if (dnsBegin != 0) {
                statisticsItem.dnsTime = createRequest - dnsBegin;
                statisticsItem.responseTime = request.body().contentLength();
            }
        }

        Call call = serviceMethod.callFactory.newCall(request);
        if (call == null) {
            // Callers treat a null call together with a null failure as "not built yet", so a
            // factory returning null is turned into an exception that is stored as the creation
            // failure.
            throw new NullPointerException("Call.Factory returned null.");
        }
        return call;
    }

    /**
     * Blocking counterpart of asynCurrentPage; the page info is updated from whatever execute
     * returns, including a null cache miss.
     */
    public RequestResult<T> currentPage() throws IOException {
        pageBegin();
        RequestResult<T> ret = execute();
        if (pageInfo != null) {
            pageInfo.update(ret);
        }
        return ret;
    }

    @Override
    public RequestResult<T> execute() throws IOException {
        long dnsBegin = 0;
        if (StatisticsManager.active) {
            dnsBegin = SystemClock.elapsedRealtime();
        }

        statisticsItem.cache = false;

        RequestResult<T> result = null;
        if (cacheControl == CacheControl.ONLY_CACHE) { // 只取缓存
            String key = getCacheKey();
            result = getCache(key);
            if (result != null) {
                result.setCached(true);
            }
        }
        if (cacheControl == CacheControl.CACHE_FIRST) { // 优先使用缓存
            String key = getCacheKey();
            result = getCache(key);
            if (result != null) {
                result.setCached(true);
            }
        }
        if (cacheControl == CacheControl.FORCE_CACHE) {
            String key = getCacheKey();
            result = getForceCache(key);
            if (result != null) {
                result.setCached(true);
            }
        }
        // The network is used only when no cache entry was found. ONLY_CACHE never reaches it and
        // goes to the else branch even with a null result.
        if (result == null && cacheControl != CacheControl.ONLY_CACHE) {
            long netBegin = 0;
            String traceId = "";
            Throwable reason = null;

            // One attempt per base URL, with i as the gateway index. The loop ends early on the
            // first usable result, a preparation error or a MasoIOException.
            for (int i = 0; i < serviceMethod.multiBaseUrls.size(); i++) {
                Call call;
                try {
                    gateWaySwitchIndex = i;
                    // Resetting per attempt lets the "Already executed" guard below pass for each
                    // gateway in turn.
                    executed = false;

                    Throwable failure;
                    synchronized (this) {
                        if (executed) {
                            throw new IllegalStateException("Already executed.");
                        }
                        executed = true;

                        // A failure stored earlier is thrown again without rebuilding, and the
                        // catch below ends the loop.
                        if (creationFailure != null) {
                            if (creationFailure instanceof IOException) {
                                throw (IOException) creationFailure;
                            } else {
                                throw (RuntimeException) creationFailure;
                            }
                        }

                        call = rawCall;
                        failure = creationFailure;
                        if (call == null && failure == null) {
                            try {
                                call = rawCall = createRawCall();
                            } catch (IOException | RuntimeException e) {
                                Logger2.log("NGDecode", "exception createRawCall creationFailure2");
                                e.printStackTrace();
                                failure = e;
                                creationFailure = e;
                                statisticsFailed(dnsBegin, FAIL_CODE_OTHER_ERROR, failure.getMessage(), "");
                                // The exception is rethrown to the outer catch, which records it
                                // as the reason and stops without trying further gateways.
                                throw e;
                            }
                        }
                    }

                    if (canceled) {
                        call.cancel();
                    }

                    if (StatisticsManager.active) {
                        netBegin = SystemClock.elapsedRealtime();
                        if (call.request() != null) {
                            traceId = call.request().header("x-biu-traceid");
                        }
                    }
                } catch (Exception e) {
                    // 请求准备失败，不再切换网关
                    reason = e;
                    break;
                }

                try {
                    // Stops on a null result, a non-null body or the last gateway. For example,
                    // with three URLs and a 204 from index 0, the body is null, rawCall is cleared
                    // and index 1 is tried next.
                    result = parseResponse(call.execute());
                    if (result == null || result.body() != null || isLastGateWaySwitch()) {
                        break;
                    }
                    // Body 为空，切换网关重试
                    executed = false;
                    rawCall = null;
                } catch (MasoIOException e) {
                    reason = e;
                    break;
                } catch (Exception e) {
                    // Other exceptions move to the next gateway. Only the last gateway's exception
                    // is kept as the reason.
                    if (isLastGateWaySwitch()) {
                        reason = e;
                        break;
                    }
                    Logger2.log("MasoWaLog", "切换网关");
                    executed = false;
                    rawCall = null;
                }
            }

            // Thrown for every cache mode, including NET_FIRST, after its code is copied into the
            // statistics.
            if (reason instanceof MasoIOException) {
                statisticsFailed(netBegin, FAIL_CODE_OTHER_ERROR, reason.getMessage(), traceId);
                statisticsItem.magaCode = ((MasoIOException) reason).getCode();
                throw (MasoIOException) reason;
            }

            // In modes other than NET_FIRST, only an exception is thrown. A non-200 result without
            // one falls through and is returned to the caller. NET_FIRST first tries the cache,
            // and if there is no cache and no exception it also falls through.
            if (reason != null || result == null || result.code() != 200 || (isNGResponse(result) && ((NGResponse) result.body()).code != 200)) {
                if (cacheControl != CacheControl.NET_FIRST) {
                    if (reason != null) {
                        if (reason instanceof IOException) {
                            throw (IOException) reason;
                        } else {
                            throw (RuntimeException) reason;
                        }
                    }
                } else {
                    // NET_FIRST 模式，网络请求失败使用缓存
                    String key = getCacheKey();
                    RequestResult<T> cacheRet = getCache(key);
                    if (cacheRet != null) {
                        cacheRet.setCached(true);
                        if (StatisticsManager.active) {
                            statisticsItem.cache = true;
                            statisticsItem.cacheControl = cacheControl.name();

                            long end = SystemClock.elapsedRealtime();
                            if (statisticsItem.receiveTime != 0) {
                                statisticsItem.receiveTime = end - statisticsItem.receiveTime;
                            }
                            if (dnsBegin != 0) {
                                statisticsItem.sendTime = end - dnsBegin;
                            }
                            statisticsItem.magaCode = cacheRet.code();
                            //使用了缓存，包大小和解析时间可忽略不计
                            statisticsItem.responseTime = 0;
                            statisticsItem.parseTime = 0;
                            statisticsItem.message = cacheRet.message();

                            if (cacheRet.body() != null && cacheRet.body() instanceof NGResponse) {
                                NGResponse data = (NGResponse) cacheRet.body();
                                fillServerState(statisticsItem, data.state);
                            }
                            //下载统计上报
                            statisticsItem.success = true;
                            statisticsItem.eagleEyeTraceId = cacheRet.headers().get("eagleeye-traceId");
                            StatisticsManager.addEntry(statisticsItem);
                        }
                        return cacheRet;
                    } else if (reason != null) {
                        // The failure class decides the client code: ConnectException gives code
                        // 2, SocketTimeoutException gives 1, and anything else gives 4, unless
                        // statisticsFailed finds no network.
                        if (reason instanceof ConnectException) {
                            // 连接主机失败: 包括网关无法连接错误
                            statisticsFailed(netBegin, FAIL_CODE_NETWORK_ERROR, reason.getMessage(), traceId);
                        } else if (reason instanceof SocketTimeoutException) {
                            // 超时
                            statisticsFailed(netBegin, FAIL_CODE_TIME_OUT, reason.getMessage(), traceId);
                        } else {
                            statisticsFailed(netBegin, FAIL_CODE_OTHER_ERROR, reason.getMessage(), traceId);
                        }

                        if (reason instanceof IOException) {
                            throw (IOException) reason;
                        } else {
                            throw (RuntimeException) reason;
                        }
                    }
                }
            }

            List<Interceptor> interceptors = ((NGServiceMethod<T>) serviceMethod).interceptors;
            NGResponse data = null;
            if (result != null) {
                if (result.body() != null && result.body() instanceof NGResponse) {
                    data = (NGResponse) result.body();
                } else if (result.raw() != null) {
                    data = new NGResponse();
                    data.code = result.raw().code();
                    data.message = result.raw().message();
                }
                // HTTP 429 and 430 are passed on as server state codes 1000429 and 1000430, the
                // same mapping NGMagaHttpCallback uses.
                if (result.code() == 429) {
                    data.code = result.code();
                    data.state.code = 1000429;
                } else if (result.code() == 430) {
                    data.code = result.code();
                    data.state.code = 1000430;
                }
            }

            // Interceptors run only when there is at least one argument to pass as the NGRequest
            // and a response object to inspect.
            if (interceptors != null && args.length > 0 && data != null) {
                int len = interceptors.size();
                if (data.state!=null&&data.state.code == 451) {
                    // Keeps the index within bounds before the gateway URL is read for a state-451
                    // response.
                    if (gateWaySwitchIndex >= ((NGServiceMethod<T>) serviceMethod).multiBaseUrls.size()) {
                        gateWaySwitchIndex = ((NGServiceMethod<T>) serviceMethod).multiBaseUrls.size() - 1;
                    }
                    data.gateWay = ((NGServiceMethod<T>) serviceMethod).multiBaseUrls.get(gateWaySwitchIndex).urlString();
                    Logger2.log("MasoWaLog", "response code: 451 on gateway " + data.gateWay);
                }
                // An index above 0 means a fallback gateway answered; the index is recorded as
                // responseCode.
                if (gateWaySwitchIndex > 0) {
                    data.isBackupGateWay = true;
                    statisticsItem.responseCode = gateWaySwitchIndex;
                }
                for (int i = 0; i < len; ++i) {
                    interceptors.get(i).handleResult((NGRequest) args[0], data);
                }
            }

            // 网络数据正确时写入缓存
            if (data != null && data.state!=null&&data.state.code != 451 && data.code == 200) {
                if (cacheControl == CacheControl.FORCE_NET_NO_CACHE) {
                    // 不缓存
                } else if (cacheTime != 0 || cacheControl == CacheControl.FORCE_CACHE || cacheControl == CacheControl.NET_FIRST) {
                    String key = getCacheKey();
                    setCache(key, result, cacheTime);
                }
            }


            if (StatisticsManager.active) {
                long end = SystemClock.elapsedRealtime();
                if (statisticsItem.receiveTime != 0) {
                    statisticsItem.receiveTime = end - statisticsItem.receiveTime;
                }
                if (netBegin != 0) {
                    statisticsItem.sendTime = end - netBegin;
                }
                if (data != null) {
                    statisticsItem.magaCode = data.code;
                    // parseTime receives the raw body's content length, not a duration.
                    if (result.raw() != null) {
                        if (result.raw().body() != null) {
                            statisticsItem.parseTime = result.raw().body().contentLength();
                        }
                    }
                    fillServerState(statisticsItem, data.state);
                }
                //下载统计上报
                statisticsItem.success = true;
                statisticsItem.traceId = traceId;
                if (result != null) {
                    statisticsItem.eagleEyeTraceId = result.headers().get("eagleeye-traceId");
                }
                StatisticsManager.addEntry(statisticsItem);
            }

            return result;

        } else { // 命中缓存或只取缓存
            if (StatisticsManager.active) {
                statisticsItem.cache = true;
                statisticsItem.cacheControl = cacheControl.name();

                long end = SystemClock.elapsedRealtime();
                if (statisticsItem.receiveTime != 0) {
                    statisticsItem.receiveTime = end - statisticsItem.receiveTime;
                }
                if (dnsBegin != 0) {
                    statisticsItem.sendTime = end - dnsBegin;
                }
                if (result != null) {
                    statisticsItem.magaCode = result.code();
                    //使用了缓存，包大小和解析时间可忽略不计
                    statisticsItem.responseTime = 0;
                    statisticsItem.parseTime = 0;
                    statisticsItem.message = result.message();

                    if (result.body() != null) {
                        // Assumes a cached body is an NGResponse; any other type would fail this
                        // cast.
                        NGResponse data = (NGResponse) result.body();
                        fillServerState(statisticsItem, data.state);
                    }
                }
                //下载统计上报
                statisticsItem.success = true;
                if (result != null) {
                    statisticsItem.eagleEyeTraceId = result.headers().get("eagleeye-traceId");
                }
                StatisticsManager.addEntry(statisticsItem);
            }
        }

        return result;
    }


    /**
     * False until pageBegin has created page info for an index or cursor page type.
     */
    public boolean hasNext() {
        if (pageInfo == null) {
            return false;
        }
        return pageInfo.hasNext();
    }

    /**
     * Same steps as nextPage's asynchronous form, but blocking, and the page info is updated with
     * the returned result.
     */
    public RequestResult<T> nextPage() throws IOException {
        pageBegin();
        if (pageInfo != null) {
            pageInfo.nextPage((NGRequest) args[0]);
        }
        RequestResult<T> ret = execute();
        if (pageInfo != null) {
            pageInfo.update(ret);
        }
        return ret;
    }

    /**
     * Transforms {@code rawResponse} using the {@linkplain MagaHttpCall#serviceMethod ServiceMethod}.
     */
    @Override
    public RequestResult<T> parseResponse(HttpResponse2 rawResponse) throws IOException {
        // Turns the raw HTTP response into a RequestResult. A non-2xx code gives an error result
        // holding the fully buffered body. 204 and 205 give success with a null body, which makes
        // the callers try the next gateway. Any other response is converted with
        // serviceMethod.toResponse.
        ResponseBody rawBody = rawResponse.body();

        // Remove the body's source (the only stateful object) so we can pass the response along.
        rawResponse = rawResponse.newBuilder()
                .body(new MagaHttpCall.NoContentResponseBody(rawBody.contentType(), rawBody.contentLength()))
                .build();

        int code = rawResponse.code();
        if (code < 200 || code >= 300) {
            try {
                // Buffer the entire body to avoid future I/O.
                return RequestResult.error(Utils.buffer(rawBody), rawResponse);
            } finally {
                rawBody.close();
            }
        }

        if (code == 204 || code == 205) {
            return RequestResult.success(null, rawResponse);
        }

        ExceptionCatchingRequestBody catchingBody = new MagaHttpCall.ExceptionCatchingRequestBody(rawBody);
        try {
            T body = serviceMethod.toResponse(catchingBody);
            return RequestResult.success(body, rawResponse);
        } catch (RuntimeException e) {
            // If the underlying source threw an exception, propagate that rather than indicating it was
            // a runtime exception.
            catchingBody.throwIfCaught();
            throw e;
        }
    }


    public RequestResult<T> prePage() throws IOException {
        pageBegin();
        if (pageInfo != null) {
            pageInfo.prePage((NGRequest) args[0]);
        }
        RequestResult<T> ret = execute();
        if (pageInfo != null) {
            pageInfo.update(ret);
        }

        return ret;
    }

    public RequestResult<T> refresh() throws IOException {
        pageBegin();
        if (pageInfo != null) {
            pageInfo.refresh((NGRequest) args[0]);
        }
        RequestResult<T> ret = execute();
        if (pageInfo != null) {
            pageInfo.update(ret);
        }
        return ret;
    }

    public void setGateWay(String gateWay) {
        this.gateWay = gateWay;
    }

    /**
     * Records a failed request: it turns the time marks into durations, sets the client code and
     * submits the entry. It does nothing when statistics are inactive.
     */
    private void statisticsFailed(long begin, int clientCode, String message, String traceId) {
        if (!StatisticsManager.active) {
            return;
        }

        long now = SystemClock.elapsedRealtime();
        if (statisticsItem.receiveTime != 0) {
            statisticsItem.receiveTime = now - statisticsItem.receiveTime;
        }
        if (begin != 0) {
            statisticsItem.sendTime = now - begin;
        }

        statisticsItem.success = false;

        statisticsItem.clientCode = clientCode;
        // No network at all takes precedence over the code passed in, e.g. a timeout recorded
        // while offline is stored as 3.
        if (!NetworkStateProvider.isNetworkAvailable(MagaManager.INSTANCE.mContext)) {
            statisticsItem.clientCode = FAIL_CODE_NETWORK_UNAVAILABLE;
        }

        statisticsItem.message = message;
        statisticsItem.traceId = traceId;
        StatisticsManager.addEntry(statisticsItem);
    }

    /**
     * 实现数据缓存
     *
     * @param key  HashCode
     * @param json Cache 内容
     * @param time 缓存时间
     */
    final void setCache(String key, RequestResult<T> json, int time) {
        ((NGServiceMethod<T>) serviceMethod).cacheManager.putCache(key, JSON.toJSONString(json.body()), time, 1, true);
    }

    //用于区分 不同线程 request tag
    final void submitCallbackTask(Runnable task) {
        // Tasks from one call share a key derived from its sequence number, so the executor can
        // group this call's callbacks.
        MagaSDKThreadPoolExecutorFactory.submitCallbackTask(seqNo != null ? seqNo.hashCode() : this.hashCode(), task);
    }


    @Override
    public MagaHttpCall<T> clone() {
        // The copy gets a new sequence number and default cache settings, statistics and page
        // info; only the service method, arguments and bizType carry over.
        return new NGMagaHttpCall<>(serviceMethod, args, bizType);
    }
}
