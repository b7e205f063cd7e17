/*
 * Injects a remotely configured script into a web view when the page URL matches a configured
 * regex. The config is parsed from an Orange namespace at object init or, if it is absent then, on
 * later updates. A matched script is skipped if the view's tag already records it, run from a
 * small LRU cache, or downloaded, cached and run.
 */
package cn.brivovia.gamemanager.business.common.ucwrap.inject

import android.text.TextUtils
import android.util.LruCache
import cn.brivovia.gamemanager.business.common.R
import cn.brivovia.gamemanager.business.common.ucwrap.widget.NGWebView
import cn.brivovia.library.util.JsonUtil
import cn.brivovia.library.util.LittleFileDownloadHelper
import com.taobao.accs.utl.OrangeAdapter
import com.taobao.orange.OrangeConfig
import java.util.regex.Pattern

object DynamicsInjectJsHelper {

    const val INJECT_JS_CONFIG_NAME = "inject_js_config"
    /**
     * Maps script URL to script text and keeps at most 3 entries, evicting the least recently
     * used.
     */
    var cache: LruCache<String, String> = LruCache(3)
    var config: DynamicsInjectJsData? = null

    /**
     * Runs once, on first access to the object; the listener is registered only when no config
     * exists yet, and it reparses on every update to that namespace.
     */
    init {
        val customConfig = OrangeConfig.getInstance().getCustomConfig(INJECT_JS_CONFIG_NAME, null)
        if (null != customConfig) {
            config = JsonUtil.parseObject(customConfig, DynamicsInjectJsData::class.java)
        } else {
            OrangeConfig.getInstance()
                .registerListener(arrayOf(INJECT_JS_CONFIG_NAME), object : OrangeAdapter.OrangeListener() {
                    override fun onConfigUpdate(namespace: String?, fromCache: Boolean) {
                        super.onConfigUpdate(namespace, fromCache)
                        val customConfig = OrangeConfig.getInstance()
                            .getCustomConfig(INJECT_JS_CONFIG_NAME, null)
                        if (null != customConfig) {
                            config = JsonUtil.parseObject(customConfig, DynamicsInjectJsData::class.java)
                        }
                    }
                })
        }
    }

    fun injectJs(
        webView: NGWebView,
        webUrl: String?,
        callback: InjectJsCallback? = null,
    ) {
        // A null URL fails with code -1; a URL matching no entry returns without calling the
        // callback.
        if (webUrl == null) {
            callback?.onFailure(-1, "webUrl为空")
            return
        }
        val injectJsUrl = findInjectJsUrl(webUrl)
        if (null != injectJsUrl) {
            // The tag holds the script URL last injected into this view, so a repeat is reported
            // as success without running it again.
            val injectUrl = webView.getTag(R.id.tag_has_inject_js)
            if (null != injectUrl && injectJsUrl == (injectUrl as String)) {
                callback?.onSuccess()
            } else {
                val injectJsContent = cache[injectJsUrl]
                if (null != injectJsContent) {
                    webView.setTag(R.id.tag_has_inject_js, injectJsUrl)
                    webView.callJS(injectJsContent)
                    callback?.onSuccess()
                } else {
                    // On a cache miss, the callback is answered later by the download listener.
                    LittleFileDownloadHelper()
                        .downloadFile(
                            injectJsUrl, InjectJsLoadCallback(
                                injectJsUrl,
                                webView, callback
                            )
                        )
                }
            }
        }
    }

    /**
     * Returns the script URL of the first entry, in list order, whose regex matches the whole URL,
     * skipping entries that lack either field; for example, "a.*" matches "abc" but "b.*" does
     * not.
     */
    private fun findInjectJsUrl(webUrl: String?): String? {
        // A local copy keeps the scan on one config object, even if the listener replaces it.
        val config = config
        config?.injectJsList?.forEach {
            if (!TextUtils.isEmpty(it.jsUrl) && !TextUtils.isEmpty(it.urlRegEx)) {
                // Compiled once per item and reused until a new config replaces the list.
                if (null == it.patternRegex) {
                    it.patternRegex = Pattern.compile(it.urlRegEx)
                }
                val matcher = it.patternRegex?.matcher(webUrl)
                if (null != matcher && matcher.matches()) {
                    return it.jsUrl
                }
            }
        }
        return null
    }

    class InjectJsLoadCallback(
        private val url: String,
        private val webView: NGWebView,
        private val callback: InjectJsCallback?,
    ) : LittleFileDownloadHelper.DownloadListener {
        override fun onSuccess(data: ByteArray) {
            // Decodes the bytes with the platform default charset, caches the text, then tags the
            // view and runs the script, as on a cache hit.
            cache.put(url, String(data))
            webView.setTag(R.id.tag_has_inject_js, url)
            webView.callJS(cache[url])
            callback?.onSuccess()
        }

        override fun onFailure(ec: Int, em: String?) {
            callback?.onFailure(ec = ec, em = em)
        }
    }

    /**
     * JS 注入回调
     */
    interface InjectJsCallback {
        /**
         * 注入失败后回调
         * @param ec -1: 传入的 webUrl 为空
         */
        fun onFailure(ec: Int, em: String?)

        /**
         * 注入成功后回调
         */
        fun onSuccess()
    }
}
