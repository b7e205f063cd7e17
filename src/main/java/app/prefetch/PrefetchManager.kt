/*
 * Serves responses fetched ahead of time to a later matching request. prefetch() runs a request on
 * a background thread and caches its JSON as bytes in a small LruCache, keyed by a string.
 * executingMap holds one lock object for each key that is still in flight. After init() registers
 * both interceptors, PrefetchKeyInterceptor tags matching requests with the key.
 * PrefetchCacheInterceptor then answers a tagged request from the cache, waiting briefly on the
 * lock if the prefetch is unfinished.
 */
package app.prefetch

import android.util.LruCache
import anetwork.channel.aidl.DefaultFinishEvent
import cn.brivovia.library.network.Interceptor
import cn.brivovia.library.network.NGNetwork
import cn.brivovia.library.network.impl.NGRequest
import cn.brivovia.library.network.impl.NGResponse
import netbytes.DataChunk as ByteUtils
import netinterceptor.Interceptor2
import netinterceptor.InterceptorRegistry
import prefetch.PrefetchLog
import app.threads2.TaskExecutors
import java.nio.charset.Charset
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Future

object PrefetchManager {

    private const val FOR_PREFETCH_KEY = "for-prefetch-key"
    private const val PREFETCH_KEY = "prefetch-key"

    /**
     * Holds at most 10 entries, because LruCache counts each entry as one by default.
     */
    private var cache = LruCache<String, ByteArray>(10)
    /**
     * A key is present only while its prefetch runs; removing the key tells that prefetch not to
     * store its result.
     */
    private var executingMap: ConcurrentHashMap<String, Any> = ConcurrentHashMap()

    @JvmStatic
    fun removeCache(prefetchKey: String?) {
        if (prefetchKey == null) {
            return
        }
        if (cache.get(prefetchKey) != null) {
            cache.remove(prefetchKey)
        }
    }

    @JvmStatic
    fun getCachedData(prefetchKey: String): ByteArray? {
        return cache.get(prefetchKey)
    }

    /**
     * Uses the same format as buildRequestKey so that keys match. For example, "a", "1.0" and
     * params printing as {x=1} give "a_1.0_{x=1}", and null params give "a_1.0_".
     */
    @JvmStatic
    fun buildCacheKey(apiName: String?, apiVersion: String?, params: Map<String, String?>?): String {
        return "${apiName}_${apiVersion}_${params?.toString() ?: ""}"
    }

    @JvmStatic
    fun buildRequestKey(request: NGRequest): String {
        return "${request.apiName}_${request.apiVersion}_${request.params?.toString() ?: ""}"
    }

    @JvmStatic
    fun hasCache(prefetchKey: String): Boolean {
        return cache.get(prefetchKey) != null
    }

    var enabled = false

    @JvmStatic
    fun init() {
        if (enabled) {
            return
        }
        enabled = true

        InterceptorRegistry.addInterceptor(PrefetchCacheInterceptor)
        NGNetwork.getInstance().addNetworkInterceptor(PrefetchKeyInterceptor)
    }

    private object PrefetchCacheInterceptor : Interceptor2 {

        override fun intercept(chain: Interceptor2.InterceptorChain): Future<Any>? {
            val request = chain.request()
            val callback = chain.callback()
            // Requests without a PREFETCH_KEY entry pass straight through.
            val prefetchKey = if (request.g() != null && request.g().containsKey(PREFETCH_KEY)) {
                PrefetchLog.logDebug("has prefetch-key.")
                request.g()[PREFETCH_KEY] as String
            } else {
                null
            }

            if (prefetchKey.isNullOrEmpty()) {
                return chain.proceed(request, callback)
            }

            // A prefetch for this key is still running: wait a short time for its result
            val pending = PrefetchManager.executingMap.get(prefetchKey)
            // Waits only when nothing is cached but a prefetch holds a lock. The wait ends on
            // notifyAll from prefetch() or after 800 ms, and the request continues either way.
            if (cache.get(prefetchKey) == null
                    && pending != null) {
                val waitTime = System.currentTimeMillis()
                PrefetchLog.logDebug("预请正在执行，等待_$prefetchKey")
                val lock = pending
                synchronized(lock) {
                    (lock as Object).wait(800)
                }
                PrefetchLog.logDebug("等待_${prefetchKey}_结束，耗时：${System.currentTimeMillis() - waitTime}ms")
            }

            // Uses remove rather than get, so the cached bytes answer only this one request.
            val data = cache.remove(prefetchKey)
            return if (data != null) {
                PrefetchLog.logDebug("命中缓存_$prefetchKey")
                // Builds a synthetic 200 response: the status line under the null header key, the
                // whole body as one chunk, then the finish event. Returning null means no network
                // call was started.
                val status = 200
                val headerMap = HashMap<String?, List<String>>()
                headerMap[null] = listOf("200 OK")
                callback.onResponseCode(status, headerMap)
                callback.onDataReceived(0, data.size, ByteUtils.wrap(data))
                callback.onFinish(DefaultFinishEvent(status, "200 OK", request))
                null
            } else {
                // Dropping the entry on a miss makes a prefetch that finishes later skip caching,
                // since this request has already gone to the network.
                if (executingMap.containsKey(prefetchKey)) {
                    executingMap.remove(prefetchKey)
                }
                PrefetchLog.logDebug("未命中缓存_$prefetchKey")
                chain.proceed(request, callback)
            }
        }
    }

    private object PrefetchKeyInterceptor : cn.brivovia.library.network.Interceptor {

        override fun intercept(chain: Interceptor.Chain): NGResponse {
            val request = chain.request()
            // Requests marked FOR_PREFETCH_KEY are skipped, so a prefetch's own request is never
            // pointed at its own pending entry.
            if (request.headers != null
                    && !request.headers.containsKey(FOR_PREFETCH_KEY)
                    && !request.headers.containsKey(PREFETCH_KEY)) {
                val prefetchKey = buildRequestKey(request)
                // Tags the request only when a result is cached or still being fetched; all other
                // requests go to the network.
                if (cache.get(prefetchKey) != null || executingMap.containsKey(prefetchKey)) {
                    request.addHeader(PREFETCH_KEY, prefetchKey)
                }
            }
            return chain.proceed(chain.request())
        }
    }

    @JvmStatic
    fun prefetch(prefetchKey: String, request: NGRequest) {
        if (PrefetchManager.executingMap.containsKey(prefetchKey)) {
            PrefetchLog.logDebug("prefetchRequest:$prefetchKey, already has prefetch api executing.")
            return
        }

        val executeTime = System.currentTimeMillis()
        PrefetchLog.logDebug("prefetchRequest:$prefetchKey")
        // Drops any older result and any tag, so the fresh request goes to the network instead of
        // being served from the cache.
        cache.remove(prefetchKey)
        if (request.headers != null && request.headers.containsKey(PREFETCH_KEY)) {
            request.headers.remove(PREFETCH_KEY)
        }
        request.addHeader(FOR_PREFETCH_KEY, prefetchKey)
        // A new object per run serves as the lock that waiting requests block on. It is placed in
        // the map before the task starts.
        PrefetchManager.executingMap[prefetchKey] = Any()
        TaskExecutors.execute {
            val response: NGResponse = NGNetwork.getInstance().syncCall(request)
            if (response.isSuccess) {
                // The result is stored only if no missed request has removed the entry in the
                // meantime.
                if (PrefetchManager.executingMap.get(prefetchKey) != null) {
                    putResponse(prefetchKey, response.originJson, request.apiName, request.apiVersion)
                }
                PrefetchLog.logDebug("prefetchRequest success, duration:${System.currentTimeMillis() - executeTime}")
            } else {
                PrefetchLog.logDebug("prefetchRequest error, duration:${System.currentTimeMillis() - executeTime}, msg:${response.state?.code}_${response.state?.msg}")
            }
            // Wakes waiting requests whether or not the call succeeded, then clears the in-flight
            // mark.
            val wait = PrefetchManager.executingMap.get(prefetchKey)
            if (wait != null) {
                synchronized(wait) {
                    (wait as Object).notifyAll()
                }
            }
            PrefetchManager.executingMap.remove(prefetchKey)
        }
    }

    @JvmStatic
    fun putData(prefetchKey: String, data: com.alibaba.fastjson.JSONObject) {
        putResponse(prefetchKey, data, "native_prefetch", "1.0")
    }

    /**
     * Wraps data in an envelope with api, v, a one-item ret array and data, and caches it as UTF-8
     * bytes, replacing any existing entry. isPrefetch is set on the caller's own object before
     * serialization.
     */
    @JvmStatic
    fun putResponse(prefetchKey: String, data: com.alibaba.fastjson.JSONObject, apiName: String = "native_prefetch", apiVersion: String = "1.0") {
        val jsonResult = com.alibaba.fastjson.JSONObject()
        jsonResult["api"] = "prefetch.$apiName"
        jsonResult["v"] = apiVersion
        val ret = com.alibaba.fastjson.JSONArray()
        ret.add(0, "SUCCESS::调用成功")
        jsonResult["ret"] = ret
        jsonResult["data"] = data
        data["isPrefetch"] = true
        val jsonData = jsonResult.toJSONString()
        val byteData = jsonData.toByteArray(Charset.forName("utf-8"))
        cache.put(prefetchKey, byteData)
    }
}
