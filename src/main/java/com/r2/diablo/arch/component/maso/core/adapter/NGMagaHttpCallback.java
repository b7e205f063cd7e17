/*
 * Handles completion of an enqueued request for one gateway index and turns it into a single
 * onResponse or onFailure on the caller's NGCallback. An empty body or a connection failure, while
 * more base URLs remain, restarts the owner's asynExecute with the next index instead of
 * reporting. Other failures try the owner's NET_FIRST cache before reporting. callSuccess runs the
 * interceptors, records statistics, updates the page info, decides between success and failure
 * from the body's codes and writes the cache. callFailure maps exceptions and HTTP 429/430 to an
 * NGState. Delivery uses the main-thread handler or the owner's callback executor, depending on
 * callbackOnUi.
 */
package com.r2.diablo.arch.component.maso.core.adapter;

import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.Nullable;

import network.stats.StatisticsManager;

import com.r2.diablo.arch.component.maso.core.MasoIOException;
import com.r2.diablo.arch.component.maso.core.base.model.NGRequest;
import com.r2.diablo.arch.component.maso.core.base.model.NGResponse;
import com.r2.diablo.arch.component.maso.core.base.model.NGState;
import com.r2.diablo.arch.component.maso.core.base.model.page.IPageInfo;
import com.r2.diablo.arch.component.maso.core.base.service.MasoXNGService;
import com.r2.diablo.arch.component.maso.core.http.Call;
import com.r2.diablo.arch.component.maso.core.http.Callback;
import com.r2.diablo.arch.component.maso.core.http.HttpUrl;
import com.r2.diablo.arch.component.maso.core.http.HttpResponse2;
import com.r2.diablo.arch.component.maso.core.interceptor.Interceptor;

import result.RequestResult;
import log.Logger2;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.List;

/**
 * NGMagaHttpCalls 回调
 */
public class NGMagaHttpCallback implements Callback {
    public final NGMagaHttpCall owner;
    /**
     * The gateway index this request was sent to; a retry uses gateWayIndex + 1.
     */
    public final int gateWayIndex;
    public final NGCallback callback;
    public final boolean callbackOnUi;
    public final IPageInfo pageInfo;
    /**
     * Time when asynExecute began, used as the sendTime start if the cache answers instead.
     */
    public final long begin;
    /**
     * Start of the network phase, or 0 when statistics were inactive, in which case sendTime is
     * left alone.
     */
    public final long finalT2Begin;

    public NGMagaHttpCallback(NGMagaHttpCall owner, int gateWayIndex, NGCallback callback, boolean callbackOnUi, IPageInfo pageInfo, long begin, long finalT2Begin) {
        this.owner = owner;
        this.gateWayIndex = gateWayIndex;
        this.callback = callback;
        this.callbackOnUi = callbackOnUi;
        this.pageInfo = pageInfo;
        this.begin = begin;
        this.finalT2Begin = finalT2Begin;
    }

    /**
     * Builds the failure state. A MasoIOException supplies its own code, HTTP 429 and 430 become
     * 1000429 and 1000430, and anything else becomes 6000000 with the exception message. Every
     * throwable is caught, so a failure inside reporting does not reach the HTTP layer.
     */
    private void callFailure(Call call, @Nullable RequestResult ret, Throwable e) {
        try {
            NGState state = new NGState();

            if (e instanceof MasoIOException) {
                int reason = ((MasoIOException) e).getCode();
                owner.statisticsItem.magaCode = reason;
                state.code = reason;

            } else if (ret != null && ret.code()== 429) {
                state.code = 1000429;
                state.msg = ret.message();

            } else if (ret != null && ret.code()== 430) {
                state.code = 1000430;
                state.msg = ret.message();

            } else {
                state.code = 6000000;
                state.msg = e.getMessage();
            }

            if (StatisticsManager.active) {
                // 网络请求失败实在原因
                // 1: 超时
                // 2: 主机不可达, SocketException
                // 3: 网络不可用
                // 4: 其他
                if (owner.gateWaySwitchIndex != 0) {
                    owner.statisticsItem.responseCode = owner.gateWaySwitchIndex;
                }
                long end = SystemClock.elapsedRealtime();
                if (owner.statisticsItem.receiveTime != 0) {
                    owner.statisticsItem.receiveTime = end - owner.statisticsItem.receiveTime;
                }
                if (finalT2Begin != 0) {
                    owner.statisticsItem.sendTime = end - finalT2Begin;
                }
                // SocketTimeoutException is a subclass of InterruptedIOException, and
                // ConnectException of SocketException, so every interrupted I/O counts as timeout
                // 1 and every socket error as 2. These match the FAIL_CODE constants in
                // NGMagaHttpCall.
                if (e instanceof SocketTimeoutException || e instanceof InterruptedIOException) {
                    // 超时
                    owner.statisticsItem.clientCode = 1;
                } else if (e instanceof ConnectException || e instanceof SocketException) {
                    // 连接主机失败: 包括网关无法连接错误
                    owner.statisticsItem.clientCode = 2;
                } else {
                    owner.statisticsItem.clientCode = 4;
                }
                owner.statisticsItem.message = state.msg;
                if (call != null) {
                    // Reads the request's trace header for the statistics.
                    owner.statisticsItem.traceId = call.request().header("x-biu-traceid");
                }
                //下载统计上报
                StatisticsManager.addEntry(owner.statisticsItem);
            }

            if (callbackOnUi) {
                MasoXNGService.INSTANCE.mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(owner, state);
                    }
                });
            } else {
                owner.submitCallbackTask(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(owner, state);
                    }
                });
            }
        } catch (Throwable e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Handles a parsed result, which may also come from the cache on the NET_FIRST path. Any
     * throwable inside is turned into callFailure, so the caller still gets a failure callback.
     */
    private void callSuccess(Call call, RequestResult ret) {
        try {
            List<Interceptor> interceptors = ((NGServiceMethod) owner.serviceMethod).interceptors;
            NGResponse data = null;
            if (ret != null && ret.body() != null) {
                data = (NGResponse) ret.body();
            }

            // Interceptors see the response only when there is an NGRequest argument and a body;
            // for state 451 the answering gateway's URL is attached first.
            if (interceptors != null && owner.args.length > 0 && data != null) {
                int len = interceptors.size();
                if (data.state != null && data.state.code == 451) {
                    if (owner.gateWaySwitchIndex >= ((NGServiceMethod) owner.serviceMethod).multiBaseUrls.size()) {
                        owner.gateWaySwitchIndex = ((NGServiceMethod) owner.serviceMethod).multiBaseUrls.size() - 1;
                    }
                    data.gateWay = ((HttpUrl) ((NGServiceMethod) owner.serviceMethod).multiBaseUrls.get(owner.gateWaySwitchIndex)).urlString();
                    Logger2.log("MasoWaLog", "response code: 451 on gateway " + data.gateWay);
                }

                if (owner.gateWaySwitchIndex != 0) {
                    data.isBackupGateWay = true;
                }
                for (int i = 0; i < len; ++i) {
                    interceptors.get(i).handleResult((NGRequest) owner.args[0], data);
                }
            }

            if (StatisticsManager.active) {
                // Unlike the blocking path, responseCode is written here even when the first
                // gateway (index 0) answered.
                owner.statisticsItem.responseCode = owner.gateWaySwitchIndex;
                long end = SystemClock.elapsedRealtime();
                if (owner.statisticsItem.receiveTime != 0) {
                    owner.statisticsItem.receiveTime = end - owner.statisticsItem.receiveTime;
                }
                if (finalT2Begin != 0) {
                    owner.statisticsItem.sendTime = end - finalT2Begin;
                }
                if (data != null && ret != null) {
                    owner.statisticsItem.magaCode = data.code;
                    if (ret.raw() != null && ret.raw().body() != null) {
                        owner.statisticsItem.parseTime = ret.raw().body().contentLength();
                    }
                    owner.statisticsItem.message = data.message;
                    owner.fillServerState(owner.statisticsItem, data.state);
                }
                //下载统计上报
                owner.statisticsItem.success = true;
                if (call != null) {
                    owner.statisticsItem.traceId = call.request().header("x-biu-traceid");
                }
                if (ret != null) {
                    owner.statisticsItem.eagleEyeTraceId = ret.headers().get("eagleeye-traceId");
                }
                StatisticsManager.addEntry(owner.statisticsItem);
            }

            if (pageInfo != null) {
                // The page info is updated before the outcome is decided, so it also sees failed
                // or empty results.
                pageInfo.update(ret);
            }

            // A missing result or body is a failure: 429 and 430 keep their mapped codes, and
            // anything else becomes 6000001 "body is null".
            if (ret == null || ret.body() == null) {
                NGState ngState = new NGState();
                if (ret != null && ret.code()== 429) {
                    ngState.code = 1000429;
                    ngState.msg = ret.message();
                } else if (ret != null && ret.code()== 430) {
                    ngState.code = 1000430;
                    ngState.msg = ret.message();
                } else {
                    ngState.code = 6000001;
                    ngState.msg = "body is null";
                }
                if (callbackOnUi) {
                    MasoXNGService.INSTANCE.mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(owner, ngState);
                        }
                    });
                } else {
                    owner.submitCallbackTask(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(owner, ngState);
                        }
                    });
                }
                return;
            }
            NGResponse newBomb = (NGResponse) ret.body();
            // Body codes 200 and 2000000 both count as success. Any other code becomes a failure
            // carrying that code, unless HTTP 429 or 430 overrides it.
            if (newBomb.code != 2000000 && newBomb.code != 200) {
                NGState ngState = new NGState();
                if (ret.code()== 429) {
                    ngState.code = 1000429;
                } else if (ret.code()== 430) {
                    ngState.code = 1000430;
                } else {
                    ngState.code = newBomb.code;
                }
                ngState.msg = newBomb.message;
                if (callbackOnUi) {
                    MasoXNGService.INSTANCE.mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(owner, ngState);
                        }
                    });
                } else {
                    owner.submitCallbackTask(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(owner, ngState);
                        }
                    });
                }
                return;
            }

            // Paged results are never written to the cache here. The isCached check keeps a
            // NET_FIRST fallback from being written back. A body code of 2000000 is delivered but
            // not cached, since the write needs exactly 200.
            if (pageInfo == null) {
                // 网络数据正确时写入缓存
                if (newBomb.state!=null&&newBomb.state.code != 451 && !ret.isCached()) {
                    if (owner.cacheControl == NGMagaHttpCall.CacheControl.FORCE_NET_NO_CACHE) {
                        // 不缓存
                    } else if (owner.cacheTime != 0 || owner.cacheControl == NGMagaHttpCall.CacheControl.FORCE_CACHE || owner.cacheControl == NGMagaHttpCall.CacheControl.NET_FIRST) {
                        if (newBomb.code == 200) {
                            String key = owner.getCacheKey();
                            owner.setCache(key, ret, owner.cacheTime);
                        }
                    }
                }
            }

            if (callbackOnUi) {
                MasoXNGService.INSTANCE.mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(owner, newBomb);
                    }
                });
            } else {
                owner.submitCallbackTask(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(owner, newBomb);
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
            callFailure(call, ret, e);
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        try {
            // MasoIOException is reported directly, without gateway switching or cache fallback.
            if (e instanceof MasoIOException) {
                callFailure(call, null, e);
            } else if (e instanceof ConnectException && !owner.isLastGateWaySwitch()) {
                int nextGateWaySwitchIndex = gateWayIndex + 1;
                Logger2.log("MasoWaLog", "网关无法连接,切换网关,重试");
                owner.rawCall = null;
                owner.asynExecute(callback, callbackOnUi, pageInfo, nextGateWaySwitchIndex);
            } else {
                //网络失败优先 使用缓存
                if (owner.cacheControl == NGMagaHttpCall.CacheControl.NET_FIRST) {
                    String key = owner.getCacheKey();
                    RequestResult cacheRet = owner.getCache(key);
                    if (cacheRet != null) {
                        owner.statisticsItem.cache = true;
                        owner.statisticsItem.cacheControl = owner.cacheControl.name();
                        cacheRet.setCached(true);
                        // A cached result goes through callSuccess, so interceptors, page info and
                        // the success/failure code checks apply to it too.
                        callSuccess(call, cacheRet);
                    } else {
                        callFailure(call, null, e);
                    }
                } else {
                    callFailure(call, null, e);
                }
            }
        } catch (Throwable e2) {
            // Any error while handling the failure is only logged; in that case no callback
            // reaches the caller from here.
            String stackTrace = Log.getStackTraceString(e2);
            Log.e("MagaManager", stackTrace);
        }
    }

    @Override
    public void onResponse(Call call, HttpResponse2 response) throws IOException {
        RequestResult ret = null;
        Throwable fail = null;
        try {
            ret = owner.parseResponse(response);
            // 204, 205 or any other null-body parse moves on to the next gateway while one
            // remains; on the last gateway it is handled below as a failure.
            if (ret != null && ret.body() == null && !owner.isLastGateWaySwitch()) {

                int nextGateWaySwitchIndex = gateWayIndex + 1;
                Logger2.log("MasoWaLog", "Body为空,切换网关,重试");
                owner.rawCall = null;
                owner.asynExecute(callback, callbackOnUi, pageInfo, nextGateWaySwitchIndex);
                return;
            }
        } catch (Throwable e) {
            fail = e;
        }

        // 请求未成功时优先尝试使用缓存
        if (fail != null || ret == null || ret.body() == null || ret.code()!= 200 || (owner.isNGResponse(ret) && ((NGResponse) ret.body()).code != 200)) {
            if (owner.tryToUseCache(callback, callbackOnUi, pageInfo, begin)) {
                return;
            }
            if (fail != null) {
                callFailure(call, ret, fail);
            } else {
                callSuccess(call, ret);
            }
        } else {
            callSuccess(call, ret);
        }
    }

}
