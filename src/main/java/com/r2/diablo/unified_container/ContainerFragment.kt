package com.r2.diablo.unified_container

import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.taobao.windvane.extra.uc.WVUCWebChromeClient
import android.taobao.windvane.extra.uc.WVUCWebViewClient
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import org.json.JSONObject
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.framework.windvane.DiabloUCWebViewFragment
import com.r2.diablo.container_abstract.IContainer
import com.r2.diablo.container_abstract.IContainerPageListener
import com.r2.diablo.container_abstract.IWebContainerClientAdapter
import com.r2.diablo.container_stat.ContainerStat
import com.r2.diablo.container_stat.IContainerStatEventListener
import app.util.bundle.getOrCreateArguments

/**
 * 统一容器：按 url 找到对应的容器（ContainerManager 的入口），把它的 fragment 作为子 fragment 承载，
 * 并把页面回调、web 客户端和 bridge source 交给它。
 * The url comes from the "url" argument or from preloadUrl. One stat is reported per page load,
 * when it finishes or fails. A url that no container claims shows as a plain page in the WindVane
 * web fragment.
 */
class ContainerFragment : Fragment() {

    private var container: IContainer? = null
    private var pageListener: IContainerPageListener? = null
    private var statListener: IContainerStatEventListener? = null
    private var webViewClient: WVUCWebViewClient? = null
    private var webChromeClient: WVUCWebChromeClient? = null
    private var bridgeSource: IWVBridgeSource? = null
    private var preloadedUrl: String? = null
    private var pageStartTime = 0L
    private var webPage: DiabloUCWebViewFragment? = null

    val coreView: View?
        get() = container?.coreView ?: webPage?.mWebView

    /**
     * The url shown now: the container's, else the one asked for.
     */
    val actualUrl: String?
        get() = container?.getActualUri()?.toString() ?: preloadedUrl ?: arguments?.getString(IContainer.PARAM_URL)

    fun setContainerPageListener(listener: IContainerPageListener) {
        pageListener = listener
    }

    fun setContainerStatListener(listener: IContainerStatEventListener) {
        statListener = listener
    }

    fun setContainerWebViewClient(client: WVUCWebViewClient) {
        webViewClient = client
        container?.let { bind(it) }
    }

    fun setContainerWebChromeClient(client: WVUCWebChromeClient) {
        webChromeClient = client
        container?.let { bind(it) }
    }

    fun setBridgeSource(source: IWVBridgeSource?) {
        bridgeSource = source
        container?.setBridgeSource(source)
    }

    /**
     * Starts loading the url before the fragment is shown.
     */
    fun preloadUrl(url: String) {
        val target = containerFor(url) ?: return
        preloadedUrl = url
        target.preloadUri(Uri.parse(url))
    }

    fun refresh() {
        container?.refresh() ?: webPage?.reload()
    }

    /**
     * @return whether the page went back
     */
    fun goBack(): Boolean = container?.onBackPress() ?: webPage?.onBackPressed() ?: false

    fun onContainerBackground() {
        container?.onContainerBackground()
    }

    fun onContainerForeground() {
        container?.onContainerForeground()
    }

    fun fireEvent(event: String, data: JSONObject?) {
        container?.fireEvent(event, data)
    }

    private fun containerFor(url: String?): IContainer? {
        container?.let { return it }
        if (url.isNullOrEmpty()) {
            return null
        }
        val found = ContainerManager.findContainerByUri(Uri.parse(url))?.second ?: return null
        // the container's fragment keeps its page state in its arguments
        found.fragment.getOrCreateArguments()
        container = found
        bind(found)
        return found
    }

    private fun bind(target: IContainer) {
        target.setBridgeSource(bridgeSource)
        target.setWebContainerClientAdapter(object : IWebContainerClientAdapter {
            override fun getWebViewClient(): WVUCWebViewClient? = webViewClient

            override fun getWebChromeClient(): WVUCWebChromeClient? = webChromeClient
        })
        target.setContainerPageListener(object : IContainerPageListener {
            override fun onPageStart(preload: Boolean) {
                pageStartTime = SystemClock.elapsedRealtime()
                pageListener?.onPageStart(preload)
            }

            override fun onPageFinish(preload: Boolean) {
                pageListener?.onPageFinish(preload)
                reportStat(preload, ContainerStat.PAGE_FINISH)
            }

            override fun onPageError(preload: Boolean, errorCode: String, errorMsg: String?) {
                pageListener?.onPageError(preload, errorCode, errorMsg)
                reportStat(preload, ContainerStat.PAGE_ERROR)
            }

            override fun onPageJsError(preload: Boolean, errorCode: String, errorMsg: String?) {
                pageListener?.onPageJsError(preload, errorCode, errorMsg)
            }

            override fun onPageDowngrade(preload: Boolean, downgradeUrl: String?, errorCode: String, errorMsg: String?) {
                pageListener?.onPageDowngrade(preload, downgradeUrl, errorCode, errorMsg)
            }

            override fun onReceiveTitle(title: String) {
                pageListener?.onReceiveTitle(title)
            }
        })
    }

    private fun reportStat(preload: Boolean, endKey: String) {
        val listener = statListener ?: return
        val stat = ContainerStat()
        stat.putStat(ContainerStat.NAV_PAGE_URL, arguments?.getString(IContainer.PARAM_URL) ?: preloadedUrl)
        stat.putStat(ContainerStat.ACTUAL_PAGE_URL, actualUrl)
        stat.putStat(ContainerStat.CONTAINER_TYPE, container?.javaClass?.simpleName)
        stat.putStat(ContainerStat.PAGE_START, pageStartTime)
        stat.putStat(endKey, SystemClock.elapsedRealtime())
        stat.putExt("isPreload", preload)
        listener.onStat(stat)
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        return FrameLayout(inflater.context).apply { id = View.generateViewId() }
    }

    /**
     * Shows the container of the url; a container that preloaded it keeps its page, another loads
     * it now.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val url = arguments?.getString(IContainer.PARAM_URL)
        val wasPreloaded = container != null && preloadedUrl != null
        val target = containerFor(url ?: preloadedUrl)
        if (target == null) {
            if (!url.isNullOrEmpty()) {
                showWebPage(view, url)
            }
            return
        }
        if (!wasPreloaded && !url.isNullOrEmpty()) {
            // the container's fragment loads the url of its arguments once its view is made
            target.fragment.getOrCreateArguments().putAll(arguments)
        }
        childFragmentManager.beginTransaction()
            .replace(view.id, target.fragment)
            .commitNowAllowingStateLoss()
    }

    private fun showWebPage(view: View, url: String) {
        val page = DiabloUCWebViewFragment()
        childFragmentManager.beginTransaction()
            .replace(view.id, page)
            .commitNowAllowingStateLoss()
        // made as soon as the fragment is attached, so the clients are set before the page loads
        page.webView ?: return
        val webView = page.mWebView
        webViewClient?.let { webView.setWebViewClient(it) }
        webChromeClient?.let { webView.setWebChromeClient(it) }
        bridgeSource?.let { webView.setWVBridgeSource(it) }
        webPage = page
        webView.loadUrl(url)
    }

    override fun onDestroy() {
        super.onDestroy()
        container?.destroy()
        container = null
    }
}
