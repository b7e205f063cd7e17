/*
 * Runs one asynchronous request on the request thread pool, trying the cache before the network.
 * It picks a cache lookup from the owner's cacheControl. On a hit whose body is an NGResponse, it
 * records statistics, updates the page info and delivers onResponse, either on the main-thread
 * handler or through the owner's callback executor. Otherwise it hands off to the owner's
 * four-argument asynExecute at gateway index 0, which builds and enqueues the network call.
 */
package com.r2.diablo.arch.component.maso.core.adapter;

import android.os.SystemClock;

import network.stats.StatisticsManager;

import com.r2.diablo.arch.component.maso.core.base.model.NGResponse;
import com.r2.diablo.arch.component.maso.core.base.model.page.IPageInfo;
import com.r2.diablo.arch.component.maso.core.base.service.MasoXNGService;

import result.RequestResult;
import log.Logger2;

/**
 * Created by NGMagaHttpCall.asynExecute(callback, onUI, pageInfo) and submitted to
 * MagaSDKThreadPoolExecutorFactory, so run() executes off the caller's thread.
 */
public class ExecuteTask implements Runnable {
    public final NGMagaHttpCall owner;
    public final IPageInfo pageInfo;
    public final boolean callbackOnUi;
    public final NGCallback callback;

    public ExecuteTask(NGMagaHttpCall owner, IPageInfo pageInfo, boolean callbackOnUi, NGCallback callback) {
        this.owner = owner;
        this.pageInfo = pageInfo;
        this.callbackOnUi = callbackOnUi;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public void run() {
        // A zero start time means "not measured", so the sendTime duration further down is only
        // written when statistics were active here.
        long dnsBegin = StatisticsManager.active ? SystemClock.elapsedRealtime() : 0L;
        // statisticsItem is reused by every request made through the owner, so a flag left over
        // from an earlier cache hit is cleared first.
        owner.statisticsItem.cache = false;
        RequestResult cacheRet = null;
        // Exactly one of these three blocks can match. ONLY_CACHE and CACHE_FIRST use getCache,
        // which drops expired disk entries, while FORCE_CACHE uses getForceCache, which ignores
        // expiry.
        if (owner.cacheControl == NGMagaHttpCall.CacheControl.ONLY_CACHE) {
            String key = owner.getCacheKey();
            cacheRet = owner.getCache(key);
            Logger2.log("MasoWaLog", "ONLY_CACHE");
            if (cacheRet != null) {
                cacheRet.setCached(true);
            }
        }
        if (owner.cacheControl == NGMagaHttpCall.CacheControl.CACHE_FIRST) {
            String key2 = owner.getCacheKey();
            cacheRet = owner.getCache(key2);
            if (cacheRet != null) {
                cacheRet.setCached(true);
            }
        }
        if (owner.cacheControl == NGMagaHttpCall.CacheControl.FORCE_CACHE) {
            String key3 = owner.getCacheKey();
            cacheRet = owner.getForceCache(key3);
            if (cacheRet != null) {
                cacheRet.setCached(true);
            }
        }
        // A miss, or a cached result with a null body, falls through to the network request at the
        // end. In this path that includes ONLY_CACHE.
        if (cacheRet != null) {
            NGResponse newBomb = (NGResponse) cacheRet.body();
            if (newBomb != null) {
                if (StatisticsManager.active) {
                    owner.statisticsItem.cache = true;
                    owner.statisticsItem.cacheControl = owner.cacheControl.name();
                    long end = SystemClock.elapsedRealtime();
                    // receiveTime holds a start mark from pageBegin; it is turned into a duration
                    // only if one was set.
                    if (owner.statisticsItem.receiveTime != 0) {
                        owner.statisticsItem.receiveTime = end - owner.statisticsItem.receiveTime;
                    }
                    if (dnsBegin != 0) {
                        owner.statisticsItem.sendTime = end - dnsBegin;
                    }
                    owner.statisticsItem.magaCode = newBomb.code;
                    owner.statisticsItem.responseTime = 0L;
                    owner.statisticsItem.parseTime = 0L;
                    owner.statisticsItem.message = newBomb.message;
                    owner.fillServerState(owner.statisticsItem, newBomb.state);
                    //下载统计上报
                    owner.statisticsItem.success = true;
                    owner.statisticsItem.eagleEyeTraceId = cacheRet.headers().get("eagleeye-traceId");
                    StatisticsManager.addEntry(owner.statisticsItem);
                }
                // Marks the delivered object itself, so the callback can tell cached data from
                // fresh data even without the RequestResult.
                newBomb.isCached = true;
                if (pageInfo != null) {
                    pageInfo.update(cacheRet);
                }
                if (callbackOnUi) {
                    MasoXNGService.INSTANCE.mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(owner, newBomb);
                        }
                    });
                    // Returning here keeps the network request from being started once cached data
                    // has been delivered.
                    return;
                } else {
                    owner.submitCallbackTask(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(owner, newBomb);
                        }
                    });
                    return;
                }
            }
        }
        // Network path: the owner rebuilds or reuses its raw call starting from the first base
        // URL; later gateway switches come from NGMagaHttpCallback.
        owner.executed = false;
        owner.asynExecute(callback, callbackOnUi, pageInfo, 0);
    }
}
