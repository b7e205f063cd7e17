/*
 * A prefetch task for H5 documents that passes a URL to H5DocumentCache.prefetch and reports a 500
 * ms delay to the base task. The key is the info's url as text, so infos with the same url share a
 * key, and a null url gives the key "null".
 */
package jaldano

import com.norrirel.elromex.executor.h5document.H5DocumentCache
import com.norrirel.elromex.executor.h5document.H5DocumentPrefetchInfo
import prefetch.executor.PrefetchTask
import java.util.HashMap

open class H5DocumentPrefetcher : PrefetchTask<H5DocumentPrefetchInfo>() {
    override fun getDelayMillis(): Long {
        return 500
    }

    override fun getKey(
        prefetchInfo: H5DocumentPrefetchInfo,
        envParams: HashMap<String, Any>?
    ): String {
        return prefetchInfo.url.toString()
    }

    override fun fetch(prefetchInfo: H5DocumentPrefetchInfo, envParams: HashMap<String, Any>?) {
        // 优先从prefetchInfo中拿到 url 参数
        val url = prefetchInfo.url ?: envParams?.get("url") ?: envParams?.get("target")
        url?.let {
            H5DocumentCache.prefetch(url as String)
        }

    }

    override fun getPrefetchType(): String {
        return "h5Document"
    }


}
