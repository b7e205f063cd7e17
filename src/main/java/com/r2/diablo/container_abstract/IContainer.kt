/*
 * Declares the contract a web container offers its host. The host reaches the container's view and
 * owning Fragment, and forwards back presses, activity results and foreground or background
 * changes to it. The host can also push events with JSON data into the page, and it drives
 * loading, preloading, refreshing, reloading and teardown. Setters inject client adapters, a page
 * listener and a bridge source. The companion holds string keys for the preload tag, URL, cache
 * origin and start times.
 */
package com.r2.diablo.container_abstract

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment
import com.r2.diablo.base.webview.IWVBridgeSource
import org.json.JSONObject

/**
 * 定义Container交互的接口
 *
 * 控制Container的交互。
 * 控制容器生命周期：__加载网页、刷新网页、控制容器前后台__
 * 容器交互：__分发Activity回调事件给Web容器、控制容器如何处理_返回键_事件、给Web容器发送Event事件__
 */
interface IContainer {

    /**
     * Nullable, unlike fragment, so callers must check it before use.
     */
    val coreView: View?

    val fragment: Fragment

    // region Container交互

    /**
     * 处理返回事件，不同容器的处理会有点差异
     *
     * @return true：已经消耗了事件；false：没有处理
     */
    fun onBackPress(): Boolean

    /**
     * 把Activity回调传递给容器，方便后续处理对应结果
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    /**
     * 通知容器进入后台了，方便容器做一些事情
     *
     */
    fun onContainerBackground()

    /**
     * 通知容器进入前台了，方便容器做一些事情
     *
     */
    fun onContainerForeground()

    /**
     * 给Web容器发送Event事件
     */
    fun fireEvent(event: String, data: JSONObject?)

    // endregion

    // region 容器生命周期

    /**
     * 加载网页，可以加载容器协议页面
     */
    fun loadUri(uri: Uri)

    /**
     * 获取真正在加载的Uri
     */
    fun getActualUri(): Uri?

    /**
     * 对指定的uri执行预加载操作
     */
    fun preloadUri(uri: Uri)

    /**
     * 刷新Container
     *
     */
    fun refresh()

    /**
     * 重新加载Uri，如果当前uri加载失败，建议使用这个方法
     */
    fun reload()

    /**
     * 销毁Container
     *
     */
    fun destroy()

    // endregion

    // region 其他

    /**
     * 设置应用给容器使用的WebViewClient和WebChromeClient
     */
    fun setWebContainerClientAdapter(adapter: IWebContainerClientAdapter)

    /**
     * 设置页面生命周期监听器，以便通知调用方
     */
    fun setContainerPageListener(listener: IContainerPageListener)

    /**
     * 设置WVApiPlugin插件源
     */
    fun setBridgeSource(bridgeSource: IWVBridgeSource?)


    /**
     * Compile-time string keys; a value is found only when the writer and the reader use the same
     * constant.
     */
    companion object {
        const val PARAM_PRELOAD_TAG = "preload_tag"

        const val PARAM_LOAD_URL_ON_VIEW_CREATED = "load_url_on_view_created"

        const val PARAM_FROM_CACHE = "instance_from_cache"

        const val PARAM_URL = "url"

        const val PARAM_NAV_START_TIME = "nav_start_time"

        const val PARAM_CONTAINER_START_TIME = "container_start_time"

    }

    // endregion
}
