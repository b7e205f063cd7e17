package com.r2.diablo.container_abstract

import android.taobao.windvane.extra.uc.WVUCWebChromeClient
import android.taobao.windvane.extra.uc.WVUCWebViewClient

/**
 * 业务侧定义容器WebView的相关扩展信息
 *
 */
interface IContainerWebViewAdapter {

    /**
     * 定义容器WebChromeClient
     */
    fun getContainerWebChromeClient(): WVUCWebChromeClient?

    /**
     * 定义容器WebViewClient：给WVUCWebView设置
     */
    fun getContainerWebViewClient(): WVUCWebViewClient?
}
