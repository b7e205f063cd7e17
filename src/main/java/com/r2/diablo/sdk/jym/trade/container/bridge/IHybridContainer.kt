/*
 * Declares what a hybrid web container offers on top of IWVBridgeSource: toolbar and action bar
 * control, script evaluation, pull-to-refresh, picture limits, page-complete notification and
 * closing the window.
 */
package com.r2.diablo.sdk.jym.trade.container.bridge

import android.webkit.ValueCallback
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.base.webview.IWVBridgeSource

interface IHybridContainer : IWVBridgeSource {
    fun setPictureInfo(maxCount: Int?, max: Int?)
    fun showActionBar(json: String?)
    /**
     * args defaults to null, so callers may pass only the function name.
     */
    fun execScript(function: String, args: Map<String, String>? = null)
    fun hideToolBar(hideStatus: Boolean)
    fun getWebUrl(): String?
    fun pullToRefresh(isEnable: Boolean)
    fun evaluateJavascript(url: String?, resultCallback: ValueCallback<String>? = null)
    fun pageLoadComplete(page: String?, args: JSONObject?)
    fun closeWindow()
}
