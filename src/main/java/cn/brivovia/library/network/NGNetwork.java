package cn.brivovia.library.network;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.data.StatHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.impl.NGResponse;
import cn.brivovia.library.network.impl.PostBodyFactory;
import cn.brivovia.library.network.impl.multienv.MultiEnvironmentHelper;
import cn.brivovia.library.network.impl.post.NgmateFactory;
import cn.brivovia.library.network.impl.stat.INetTechStat;
import cn.brivovia.library.network.protocal.NGCode;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

/**
 * Sends NGRequests: MTOP apis through the MTOP gateway, "api/..." requests as JSON posts to their
 * NGHost service. Each call runs the interceptors, answers from the response cache where the
 * request's strategy allows, and reports start, success and failure to the stat helpers.
 */
public class NGNetwork {
    private static final String TAG = "NGNetwork";
    private static final NGNetwork INSTANCE = new NGNetwork();
    private static final int TIMEOUT_MS = 15000;

    private final AtomicInteger threadIndex = new AtomicInteger();
    private final ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "ng-network-" + threadIndex.incrementAndGet());
        t.setDaemon(true);
        return t;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Interceptor> interceptors = new CopyOnWriteArrayList<>();
    private final LruCache<String, CacheEntry> cache = new LruCache<>(64);
    private volatile INetTechStat netTechStat;
    private volatile NgmateFactory ngMateFactory;
    private volatile StatHelper statHelper;

    private static class CacheEntry {
        final long time;
        final JSONObject json;

        CacheEntry(long time, JSONObject json) {
            this.time = time;
            this.json = json;
        }
    }

    private NGNetwork() {
    }

    public static NGNetwork getInstance() {
        return INSTANCE;
    }

    public void setNetTechStat(INetTechStat netTechStat) {
        this.netTechStat = netTechStat;
    }

    public void setNGMateFactory(NgmateFactory factory) {
        this.ngMateFactory = factory;
    }

    public NgmateFactory getNGMateFactory() {
        return ngMateFactory;
    }

    public void setStatHelper(StatHelper statHelper) {
        this.statHelper = statHelper;
    }

    public void addNetworkInterceptor(Interceptor interceptor) {
        if (interceptor != null && !interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }

    public void removeNetworkInterceptor(Interceptor interceptor) {
        interceptors.remove(interceptor);
    }

    public void removeCache(NGRequest request) {
        cache.remove(request.getCacheKey());
    }

    /** Sends the request on the calling thread and returns its answer (never null). */
    public NGResponse syncCall(NGRequest request) {
        return new RealChain(request, 0).proceed(request);
    }

    /** Sends the request on a network thread; the parsed answer goes to the callback (see CallbackHelper). */
    public <T> void asyncCall(final NGRequest request, final DataCallback<T> callback) {
        executor.execute(() -> CallbackHelper.parse(request, syncCall(request), callback));
    }

    public <T> void asyncMtopCall(NGRequest request, DataCallback<T> callback) {
        asyncCall(request, callback);
    }

    /**
     * Every answer that came back, failed or not, goes to onSuccess as it is; only a request that
     * got no answer goes to handleFailure.
     */
    public void asyncCall2(final NGRequest request, final DataCallback2<NGResponse> callback) {
        executor.execute(() -> {
            final NGResponse response = syncCall(request);
            Runnable call;
            if (response.getOriginJson() == null && !response.isSuccess()) {
                final NGResponse.State state = response.getState() == null ? NGCode.ANDROID_SYS_NETWORK_ERROR : response.getState();
                call = () -> callback.onFailure(state.getRetCode(), state.getMsg());
            } else {
                call = () -> callback.onSuccess(response);
            }
            if (request.getCallbackWorker() == 1) {
                call.run();
            } else {
                mainHandler.post(call);
            }
        });
    }

    public void combine(List<NGRequest> requests, CombineCallback callback) {
        combine(requests, callback, true);
    }

    /**
     * Sends the requests side by side and calls back once with all answers, keyed by the request
     * objects themselves. The answers go to the main thread, as the callers touch their views
     * there (those that pass false for the flag too), unless every request asks for the worker
     * (setCallbackWorker(1)), as single calls do.
     */
    public void combine(final List<NGRequest> requests, final CombineCallback callback, final boolean flag) {
        final List<NGRequest> list = new ArrayList<>(requests);
        final Map<NGRequest, NGResponse> responses = new LinkedHashMap<>();
        final AtomicInteger left = new AtomicInteger(list.size());
        boolean worker = !list.isEmpty();
        for (NGRequest request : list) {
            worker &= request.getCallbackWorker() == 1;
        }
        final boolean callbackOnMain = !worker;
        if (list.isEmpty()) {
            deliver(callback, responses, callbackOnMain);
            return;
        }
        for (final NGRequest request : list) {
            executor.execute(() -> {
                NGResponse response = syncCall(request);
                synchronized (responses) {
                    responses.put(request, response);
                }
                if (left.decrementAndGet() == 0) {
                    Map<NGRequest, NGResponse> ordered = new LinkedHashMap<>();
                    for (NGRequest r : list) {
                        ordered.put(r, responses.get(r));
                    }
                    deliver(callback, ordered, callbackOnMain);
                }
            });
        }
    }

    private void deliver(final CombineCallback callback, final Map<NGRequest, NGResponse> map, boolean onMain) {
        if (callback == null) {
            return;
        }
        if (onMain) {
            mainHandler.post(() -> callback.onComplete(map));
        } else {
            callback.onComplete(map);
        }
    }

    private class RealChain implements Interceptor.Chain {
        private final NGRequest request;
        private final int index;

        RealChain(NGRequest request, int index) {
            this.request = request;
            this.index = index;
        }

        @Override
        public NGRequest request() {
            return request;
        }

        @Override
        public NGResponse proceed(NGRequest request) {
            if (index < interceptors.size()) {
                NGResponse response = interceptors.get(index).intercept(new RealChain(request, index + 1));
                return response != null ? response : failed(NGCode.ANDROID_SYS_NETWORK_ERROR);
            }
            return call(request);
        }
    }

    private NGResponse call(NGRequest request) {
        INetTechStat techStat = netTechStat;
        if (techStat != null) {
            techStat.statRequestStartAsync(request);
        }
        if (request.getStartTime() <= 0) {
            request.setStartTime(SystemClock.uptimeMillis());
        }
        if (request.isEnableLog()) {
            Log.d(TAG, "call " + request);
        }
        stat(request, "", null);
        String key = request.getCacheKey();
        int strategy = request.getStrategyType();
        if (strategy == NGRequest.STRATEGY_CACHE_FIRST) {
            CacheEntry entry = cache.get(key);
            if (entry != null && System.currentTimeMillis() - entry.time <= request.getCacheTime() * 1000L) {
                return fromCache(request, entry);
            }
        }
        NGResponse response = send(request);
        if (response.isSuccess()) {
            if (strategy != NGRequest.STRATEGY_NONE && response.getOriginJson() != null) {
                cache.put(key, new CacheEntry(System.currentTimeMillis(), response.getOriginJson()));
            }
            if (techStat != null) {
                techStat.statRequestSuccessAsync(request, response.getTraceId());
            }
            stat(request, "mtop_response", response);
            return response;
        }
        if (strategy == NGRequest.STRATEGY_NET_FIRST && response.getOriginJson() == null) {
            CacheEntry entry = cache.get(key);
            if (entry != null) {
                return fromCache(request, entry);
            }
        }
        NGResponse.State state = response.getState() == null ? NGCode.ANDROID_SYS_NETWORK_ERROR : response.getState();
        if (techStat != null) {
            techStat.statRequestFailureAsync(request, state.code, state.getRetCode(), state.getMsg(), state.getDescTip(), response.getTraceId());
        }
        stat(request, "mtop_response_err", response);
        return response;
    }

    private NGResponse fromCache(NGRequest request, CacheEntry entry) {
        request.setHadResponseCache(true);
        NGResponse response = NGResponse.fromJson(entry.json);
        response.setFromCache(true);
        return response;
    }

    private void stat(NGRequest request, String step, NGResponse response) {
        StatHelper helper = statHelper;
        if (helper == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("api", request.getApiName());
        map.put("step", step);
        if (response != null) {
            map.put("trace_id", response.getTraceId());
            map.put("eagleeye_traceId", response.getTraceId());
            if (!response.isSuccess()) {
                map.put("error_code", response.getErrorCode());
                map.put("error_msg", response.getErrorMessage());
            }
        }
        try {
            helper.statEv("network", step, map);
        } catch (Exception e) {
            Log.w(TAG, "stat failed", e);
        }
    }

    private Map<String, String> headersOf(NGRequest request) {
        Map<String, String> headers = new HashMap<>(MultiEnvironmentHelper.instance().getHeaders());
        headers.putAll(request.getHeaders());
        NgmateFactory factory = ngMateFactory;
        if (factory != null && !headers.containsKey("x-ngMeta")) {
            JSONObject meta = factory.getNgMeta();
            if (meta != null) {
                headers.put("x-ngMeta", meta.toJSONString());
            }
        }
        return headers;
    }

    private NGResponse send(NGRequest request) {
        int attempts = Math.max(0, request.getRetryTime()) + 1;
        NGResponse response = null;
        for (int i = 0; i < attempts; i++) {
            response = request.isMtop() ? sendMtop(request) : sendHttp(request);
            if (response.getOriginJson() != null) {
                break;
            }
        }
        return response;
    }

    private NGResponse sendMtop(NGRequest request) {
        JSONObject body = PostBodyFactory.getInstance().get(NGRequest.TYPE_MTOP).buildPostBody(request);
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(request.getApiName());
        mtopRequest.setVersion(request.getApiVersion());
        mtopRequest.setData(body.toJSONString());
        MtopBuilder builder = new MtopBuilder(Mtop.instance(Mtop.DEFAULT_INSTANCE_ID, null, null, 0), mtopRequest);
        builder.mtopProp.method = MethodEnum.POST;
        builder.mtopProp.requestHeaders = headersOf(request);
        MtopResponse mtopResponse = builder.syncRequest();
        NGResponse response;
        if (mtopResponse != null && mtopResponse.isApiSuccess() && mtopResponse.getDataJsonObject() != null) {
            response = NGResponse.fromJson(JSON.parseObject(mtopResponse.getDataJsonObject().toString()));
        } else if (mtopResponse != null && !mtopResponse.isNetworkError()) {
            response = new NGResponse();
            response.setState(new NGResponse.State(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), "MTOP_ERROR"));
        } else {
            response = failed(NGCode.ANDROID_SYS_NETWORK_ERROR);
        }
        if (mtopResponse != null) {
            response.setMappingCode(mtopResponse.getMappingCode());
            if (mtopResponse.getMtopStat() != null) {
                response.setTraceId(mtopResponse.getMtopStat().eagleEyeTraceId);
            }
        }
        return response;
    }

    private NGResponse sendHttp(NGRequest request) {
        HttpURLConnection conn = null;
        try {
            byte[] body = PostBodyFactory.getInstance().get(NGRequest.TYPE_NG).buildPostBody(request)
                    .toJSONString().getBytes(StandardCharsets.UTF_8);
            conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            for (Map.Entry<String, String> e : headersOf(request).entrySet()) {
                if (e.getValue() != null) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = "";
            if (in != null) {
                try (InputStream is = in) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = is.read(buf)) != -1) {
                        bos.write(buf, 0, n);
                    }
                    text = new String(bos.toByteArray(), StandardCharsets.UTF_8);
                }
            }
            JSONObject json = null;
            try {
                json = JSON.parseObject(text);
            } catch (Exception e) {
                Log.w(TAG, "bad answer of " + request.getApiName(), e);
            }
            if (json == null) {
                return failed(code >= 200 && code < 300 ? NGCode.ANDROID_SYS_JSONDATA_PARSE_ERROR : NGCode.ANDROID_SYS_NETWORK_ERROR);
            }
            NGResponse response = NGResponse.fromJson(json);
            response.setTraceId(conn.getHeaderField("eagleeye-traceid"));
            return response;
        } catch (IOException e) {
            Log.w(TAG, "request " + request.getApiName() + " failed: " + e.getMessage());
            return failed(NGCode.ANDROID_SYS_NETWORK_ERROR);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static NGResponse failed(NGResponse.State state) {
        NGResponse response = new NGResponse();
        response.setSuccess(false);
        response.setState(state);
        return response;
    }
}
