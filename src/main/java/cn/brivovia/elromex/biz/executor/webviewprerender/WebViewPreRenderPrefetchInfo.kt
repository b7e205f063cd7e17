/*
 * Prefetch settings for a WebView pre-render: a target url, an exceptTime defaulting to 5, and an
 * immediately flag.
 */
package cn.brivovia.elromex.biz.executor.webviewprerender

import androidx.annotation.Keep

import com.norrirel.elromex.executor.AbsPrefetchInfo

@Keep
class WebViewPreRenderPrefetchInfo : AbsPrefetchInfo() {
    var url: String? = null
    var exceptTime: Int = 5
    var immediately:Boolean = false
}
