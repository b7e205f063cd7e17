package cn.brivovia.library.network.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.DataCallback2;
import cn.brivovia.library.network.NGNetwork;
import cn.brivovia.library.network.impl.host.NGHost;
import cn.brivovia.library.network.util.GenericHelper;

/**
 * One request of the app's protocol: an api name ("mtop.xxx" goes through the MTOP gateway,
 * "api/xxx?ver=1.0.0" to an NGHost service), its parameters, paging, headers and cache strategy.
 * Setters return the request so that calls chain; execute sends it through NGNetwork.
 */
public class NGRequest {
    /** Requests posted to an NGHost service. */
    public static final int TYPE_NG = 0;
    /** Requests sent through the MTOP gateway. */
    public static final int TYPE_MTOP = 1;

    /** Network only. */
    public static final int STRATEGY_NONE = 0;
    /** Network first; a failed request is answered from the cache. */
    public static final int STRATEGY_NET_FIRST = 1;
    /** A cached answer younger than the cache time is used without asking the network. */
    public static final int STRATEGY_CACHE_FIRST = 2;

    private static final String DEFAULT_VERSION = "1.0";

    private int requestType = TYPE_MTOP;
    private String apiName;
    private String apiVersion = DEFAULT_VERSION;
    private NGHost host = NGHost.MTOP_SERVICE;
    private final JSONObject params = new JSONObject(true);
    private final Map<String, String> headers = new HashMap<>();
    private final Map<String, String> statMap = new HashMap<>();
    private JSONObject clientEx;
    private String url;
    private Object paramData;
    private JSONObject option;
    private int priority;
    private boolean enableLog = true;
    private int page = -1;
    private int pageSize = -1;
    private int strategyType = STRATEGY_NONE;
    private int cacheTime;
    private int callbackWorker;
    private int retryTime;
    private boolean shouldAnalysis;
    private long startTime;
    private boolean hadResponseCache;

    public NGRequest() {
    }

    public NGRequest(String apiName) {
        setApiName(apiName);
    }

    public static NGRequest create() {
        return new NGRequest();
    }

    public static NGRequest create(String apiName) {
        return new NGRequest(apiName);
    }

    /** An MTOP request whose api is set later (setApiName). */
    public static NGRequest createMtop() {
        return new NGRequest();
    }

    public static NGRequest createMtop(String apiName) {
        NGRequest request = new NGRequest(apiName);
        request.requestType = TYPE_MTOP;
        request.host = NGHost.MTOP_SERVICE;
        return request;
    }

    public static NGRequest createMtop(String apiName, String apiVersion) {
        return createMtop(apiName).setApiVersion(apiVersion);
    }

    /**
     * "api/name?ver=x" is a request of an NGHost service, its version read from ver; any other
     * name is an MTOP api.
     */
    public NGRequest setApiName(String apiName) {
        if (apiName != null && apiName.startsWith("api/")) {
            requestType = TYPE_NG;
            if (host == NGHost.MTOP_SERVICE) {
                host = NGHost.CLIENT_SERVICE;
            }
            int q = apiName.indexOf('?');
            if (q >= 0) {
                String query = apiName.substring(q + 1);
                apiName = apiName.substring(0, q);
                for (String pair : query.split("&")) {
                    if (pair.startsWith("ver=")) {
                        apiVersion = pair.substring(4);
                    }
                }
            }
        }
        this.apiName = apiName;
        return this;
    }

    public NGRequest setApiName(String apiName, String apiVersion) {
        setApiName(apiName);
        return setApiVersion(apiVersion);
    }

    public String getApiName() {
        return apiName;
    }

    public NGRequest setApiVersion(String apiVersion) {
        this.apiVersion = TextUtils.isEmpty(apiVersion) ? DEFAULT_VERSION : apiVersion;
        return this;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public NGRequest setHost(NGHost host) {
        if (host != null) {
            this.host = host;
            if (host != NGHost.MTOP_SERVICE) {
                requestType = TYPE_NG;
            }
        }
        return this;
    }

    public NGHost getHost() {
        return host;
    }

    public int getRequestType() {
        return requestType;
    }

    public boolean isMtop() {
        return requestType == TYPE_MTOP;
    }

    /** Path of the call under the host, for requests that name it instead of an "api/..." name. */
    public NGRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    /** Address of the call: the service URL, or the api name for MTOP. */
    public String getUrl() {
        if (requestType == TYPE_MTOP) {
            return apiName;
        }
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                return url;
            }
            return host.getHost() + (url.startsWith("/") ? "" : "/") + url;
        }
        return host.getHost() + "/" + apiName + "?ver=" + apiVersion;
    }

    public NGRequest put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public NGRequest putParam(String key, Object value) {
        return put(key, value);
    }

    public NGRequest putAll(Map<String, ?> map) {
        if (map != null) {
            params.putAll(map);
        }
        return this;
    }

    public JSONObject getParams() {
        return params;
    }

    /** Replaces the parameters: an object's entries become the parameters, anything else is sent as the data itself. */
    public NGRequest setParamData(Object data) {
        params.clear();
        paramData = null;
        if (data instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet()) {
                params.put(String.valueOf(e.getKey()), e.getValue());
            }
        } else {
            paramData = data;
        }
        return this;
    }

    /** Paging given as {"page", "size"}; null leaves the request unpaged. */
    public NGRequest setPaging(JSONObject paging) {
        if (paging != null) {
            setPaging(paging.getIntValue("page"), paging.getIntValue("size"));
        }
        return this;
    }

    /** Options of the call, sent beside the data to the service. */
    public NGRequest setOption(JSONObject option) {
        this.option = option;
        return this;
    }

    public JSONObject getOption() {
        return option;
    }

    public NGRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    /** Whether NGNetwork logs this request (off for the log upload itself). */
    public NGRequest setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
        return this;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public NGRequest setPaging(int page, int size) {
        this.page = page;
        this.pageSize = size;
        return this;
    }

    /** Page index only; the service's own page size applies. */
    public NGRequest setPaging(int page) {
        return setPaging(page, -1);
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    /** Data given whole by setParamData (an array, text...), or null when the parameters are the data. */
    public Object getParamData() {
        return paramData;
    }

    /** The data sent: the parameters, with {"page", "size"} under "page" when paging is set. */
    public JSONObject buildData() {
        JSONObject data = new JSONObject(true);
        data.putAll(params);
        if (page >= 0 && !params.containsKey("page")) {
            JSONObject paging = new JSONObject(true);
            paging.put("page", page);
            if (pageSize >= 0) {
                paging.put("size", pageSize);
            }
            data.put("page", paging);
        }
        return data;
    }

    public NGRequest addHeader(String name, String value) {
        if (name != null) {
            headers.put(name, value);
        }
        return this;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public NGRequest setStrategy(int strategyType) {
        this.strategyType = strategyType;
        return this;
    }

    /** Cache strategy and how long (seconds) a cached answer stays usable. */
    public NGRequest setStrategy(int strategyType, int cacheTime) {
        this.strategyType = strategyType;
        this.cacheTime = cacheTime;
        return this;
    }

    /** Only the first page is answered from the cache; later pages always go to the network. */
    public NGRequest setStrategyByPage(int page) {
        if (page > 1) {
            strategyType = STRATEGY_NONE;
        }
        return this;
    }

    public int getStrategyType() {
        return strategyType;
    }

    public int getCacheTime() {
        return cacheTime;
    }

    /** 1: the callback runs on the network thread; 0: on the main thread. */
    public NGRequest setCallbackWorker(int callbackWorker) {
        this.callbackWorker = callbackWorker;
        return this;
    }

    public int getCallbackWorker() {
        return callbackWorker;
    }

    public NGRequest setRetryTime(int retryTime) {
        this.retryTime = retryTime;
        return this;
    }

    public int getRetryTime() {
        return retryTime;
    }

    /** Which server the request goes to: TYPE_NG (0) or TYPE_MTOP (1). */
    public NGRequest setNetType(int netType) {
        this.requestType = netType == TYPE_NG ? TYPE_NG : TYPE_MTOP;
        if (requestType == TYPE_MTOP) {
            host = NGHost.MTOP_SERVICE;
        } else if (host == NGHost.MTOP_SERVICE) {
            host = NGHost.CLIENT_SERVICE;
        }
        return this;
    }

    public int getNetType() {
        return requestType;
    }

    /** Extra client fields sent beside the client info of the post body. */
    public NGRequest setClientEx(JSONObject clientEx) {
        this.clientEx = clientEx;
        return this;
    }

    public JSONObject getClientEx() {
        return clientEx;
    }

    public Map<String, String> getStatMap() {
        return statMap;
    }

    public NGRequest putStat(String key, String value) {
        statMap.put(key, value);
        return this;
    }

    public boolean isShouldAnalysis() {
        return shouldAnalysis;
    }

    public void setShouldAnalysis(boolean shouldAnalysis) {
        this.shouldAnalysis = shouldAnalysis;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isHadResponseCache() {
        return hadResponseCache;
    }

    public void setHadResponseCache(boolean hadResponseCache) {
        this.hadResponseCache = hadResponseCache;
    }

    /** Key of the answer in the response cache: api, version, parameters and paging. */
    public String getCacheKey() {
        return apiName + "_" + apiVersion + "_" + url + "_" + buildData().toJSONString() + "_" + paramData;
    }

    /** Drops the cached answer of this request, so the next call asks the network. */
    public NGRequest forceCleanRequestCache() {
        NGNetwork.getInstance().removeCache(this);
        return this;
    }

    public <T> void execute(DataCallback<T> callback) {
        NGNetwork.getInstance().asyncCall(this, callback);
    }

    /**
     * A DataCallback2 of NGResponse gets every answer that came back, failed or not (see
     * NGNetwork.asyncCall2); any other type gets the parsed result as execute does.
     */
    @SuppressWarnings("unchecked")
    public <T> void execute2(DataCallback2<T> callback) {
        if (GenericHelper.getActualType(callback.getClass(), DataCallback.class) == NGResponse.class) {
            NGNetwork.getInstance().asyncCall2(this, (DataCallback2<NGResponse>) callback);
        } else {
            NGNetwork.getInstance().asyncCall(this, callback);
        }
    }

    @Override
    public String toString() {
        return "NGRequest{" + apiName + "/" + apiVersion + " " + buildData().toJSONString() + "}";
    }
}
