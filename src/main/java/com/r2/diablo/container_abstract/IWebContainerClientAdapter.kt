/*
 * Lets the app supply the WebViewClient and WebChromeClient for the container's WebView; either
 * getter may return null.
 */
package com.r2.diablo.container_abstract

import android.taobao.windvane.extra.uc.WVUCWebChromeClient
import android.taobao.windvane.extra.uc.WVUCWebViewClient

/**
 * 定义容器WebView的相关扩展信息
 */
interface IWebContainerClientAdapter {

    fun getWebViewClient(): WVUCWebViewClient?

    fun getWebChromeClient(): WVUCWebChromeClient?
}
