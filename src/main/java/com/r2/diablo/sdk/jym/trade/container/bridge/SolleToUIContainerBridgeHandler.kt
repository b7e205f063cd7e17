package com.r2.diablo.sdk.jym.trade.container.bridge

import com.alibaba.fastjson.JSONObject
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.handler.BaseBridgeHandler
import com.r2.diablo.base.webview.handler.BaseBridgeHandler.Builder
import com.r2.diablo.base.webview.handler.IWVBridgeHandler
import util.thread.ThreadUtils2

/**
 * The page container's bars and pull-to-refresh, as SolleToClient asks for them.
 */
public class SolleToUIContainerBridgeHandler : BaseBridgeHandler(
    Builder().apply {
        setHandleName("SolleToUIContainerBridgeHandler")
        addMethod("showActionBar")
        addMethod("hideActionBar")
        addMethod("clearTranslate")
        addMethod("setPullToRefresh")
        addMethod("isPullToRefresh")
        addMethod("getStatusBarHeight")
        addMethod("setActivityTranslateAndHideActionBar")
    }) {

    override fun handleAsync(
        source: IWVBridgeSource,
        method: String?,
        args: JSONObject?,
        callback: IWVBridgeHandler.Callback?
    ) {
        ThreadUtils2.runOnUiThread(Runnable {
            when (method) {
                "showActionBar" -> {
                    args?.getString("title")?.let { source.setTitle(it) }
                    source.showActionBar()
                }
                "hideActionBar" -> {
                    val hide = args?.getBooleanValue("hideStatus") ?: true
                    (source as? IHybridContainer)?.hideToolBar(hide)
                    if (hide) source.hiddenActionBar() else source.showActionBar()
                }
                "clearTranslate" -> source.clearTranslate()
                "setPullToRefresh" -> source.setPullToRefresh(args?.getBooleanValue("isEnable") ?: false)
                else -> {
                    callback?.onHandlerCallback(false, "method not supported: $method", null)
                    return@Runnable
                }
            }
            callback?.onHandlerCallback(true, "", null)
        })
    }

    /**
     * setActivityTranslateAndHideActionBar hides the bar and answers the status bar height the
     * page must leave free.
     */
    override fun handleSync(source: IWVBridgeSource, method: String?, args: JSONObject?): String? =
        when (method) {
            "getStatusBarHeight" -> source.statusBarHeight.toString()
            "isPullToRefresh" -> source.isPullToRefresh.toString()
            "setActivityTranslateAndHideActionBar" -> {
                ThreadUtils2.runOnUiThread(Runnable { source.hiddenActionBar() })
                source.statusBarHeight.toString()
            }
            else -> null
        }
}
