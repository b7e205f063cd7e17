package app.prefetch.webview

import app.zendalin.WebViewPreloader
import cn.brivovia.elromex.biz.executor.webviewprerender.WebViewPreRenderPrefetchInfo
import prefetch.executor.PrefetchTask
import java.util.HashMap

/**
 * 预渲染 WebView：url 取自配置，没有时取事件参数里的 url；exceptTime 为预渲染页保留的秒数
 */
class WebViewPrerenderPrefetcher : PrefetchTask<WebViewPreRenderPrefetchInfo>() {

    override fun getPrefetchType(): String {
        return "webViewPreRender"
    }

    override fun fetch(info: WebViewPreRenderPrefetchInfo, envParams: HashMap<String, Any>?) {
        val url = info.url ?: envParams?.get("url") as? String ?: return
        WebViewPreloader.preRender(url, info.immediately, info.exceptTime)
    }

    override fun getKey(info: WebViewPreRenderPrefetchInfo, envParams: HashMap<String, Any>?): String {
        return "webViewPreRender_${info.url}"
    }
}
