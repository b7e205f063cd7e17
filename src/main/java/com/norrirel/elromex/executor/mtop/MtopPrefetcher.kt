/*
 * Handles prefetch entries of type "mtop". fetch() builds an NGRequest from the API, the version,
 * and the JSON params and headers. It fills placeholders in string values from templateConfig,
 * then hands the request to PrefetchManager under a key. getKey() resolves the params the same way
 * to derive a key from API, version and params without building a request.
 */
package com.norrirel.elromex.executor.mtop

import app.prefetch.PrefetchManager
import cn.brivovia.library.network.impl.NGRequest
import prefetch.TemplateResolver
import prefetch.executor.PrefetchTask

class MtopPrefetcher : PrefetchTask<MTOPPrefetchInfo>(){
    override fun getPrefetchType(): String {
        return "mtop"
    }

    override fun fetch(prefetchInfo: MTOPPrefetchInfo, templateConfig: HashMap<String, Any>?) {
        //根据配置请求Mtop数据
        val request = NGRequest.createMtop(
            prefetchInfo.api,
            prefetchInfo.v ?: "1.0"
        )
        if (prefetchInfo.params != null) {
            for ((key, value) in prefetchInfo.params!!) {
                // Placeholders are replaced only in String values, and only when templateConfig
                // has entries; any other value is sent as its toString() form.
                if (templateConfig != null && !templateConfig.isEmpty() && value is String) {
                    val valueString = TemplateResolver.replacePlaceholders(
                        templateConfig,
                        value
                    )
                    request.put(key, valueString)
                } else {
                    request.put(key, value.toString())
                }
            }
        }

        //添加header
        if (prefetchInfo.headers != null) {
            for ((key, value) in prefetchInfo.headers!!) {
                if (templateConfig != null && !templateConfig.isEmpty() && value is String) {
                    val valueString = TemplateResolver.replacePlaceholders(
                        templateConfig,
                        value
                    )
                    request.addHeader(key, valueString)
                } else {
                    request.addHeader(key, value.toString())
                }
            }
        }

        // An explicit prefetchKey wins; otherwise PrefetchManager derives the key from the built
        // request.
        val key = prefetchInfo.prefetchKey ?: PrefetchManager.buildRequestKey(
            request
        )
        PrefetchManager.prefetch(key, request)
    }

    override fun onStop() {
        PrefetchManager.init()
    }

    /**
     * Resolves params with envParams just as fetch() does with templateConfig, but ignores
     * headers. It then falls back to a key built from API, version and those params.
     */
    override fun getKey(prefetchInfo: MTOPPrefetchInfo, envParams: HashMap<String, Any>?): String {
        val params = HashMap<String, String?>()
        if (prefetchInfo.params != null) {
            for ((key, value) in prefetchInfo.params!!) {
                if (envParams != null && !envParams.isEmpty() && value is String) {
                    val valueString = TemplateResolver.replacePlaceholders(
                        envParams,
                        value
                    )
                    params[key] = valueString
                } else {
                    params[key] = value.toString()
                }
            }
        }
        return prefetchInfo.prefetchKey
            ?: PrefetchManager.buildCacheKey(prefetchInfo.api, prefetchInfo.v, params)
    }

    override fun getDelayMillis(): Long {
        return 200
    }

}
