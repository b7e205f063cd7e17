package com.r2.diablo.sdk.jym.trade.container.bridge

import com.alibaba.fastjson.JSONObject
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.sdk.jym.trade.api.SolleToFacade
import log.Logger2
import app.solleto.ext.withSolleToPrefix

/**
 * Runs one page request of SolleToForwardBridgeHandler on the UI thread: openWindow opens a trade
 * page (after login when there is no session), goBack steps back, closeWindow closes the current
 * window and closeSolleTo the whole trade container.
 */
internal class HandleAsyncTask(
    private val handler: SolleToForwardBridgeHandler,
    private val method: String?,
    private val source: IWVBridgeSource,
    private val args: JSONObject?
) : Runnable {

    override fun run() {
        when (method) {
            "openWindow" -> openWindow()
            "goBack" -> source.goBack()
            "closeWindow" -> (source as? IHybridContainer)?.closeWindow() ?: source.close()
            "closeSolleTo" -> source.close()
            else -> Logger2.warn("SolleToForward unknown method $method".withSolleToPrefix())
        }
    }

    private fun openWindow() {
        val url = args?.getString(SolleToFacade.URL)
        if (url.isNullOrEmpty()) {
            Logger2.warn("SolleToForward openWindow: url is empty".withSolleToPrefix())
            return
        }
        val title = args.getString("title")
        val loginAdapter = SolleToFacade.getLoginAdapter()
        if (loginAdapter.getSessionInfo() == null) {
            loginAdapter.login(OpenWindowLoginCallback(handler, source, url, title, null))
        } else {
            handler.jumpTrade(source, url, title, null)
        }
    }
}
