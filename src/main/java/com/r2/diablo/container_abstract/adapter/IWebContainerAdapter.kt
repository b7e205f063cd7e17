/*
 * Declares one method that builds a WVUCWebView for a given Android Context.
 */
package com.r2.diablo.container_abstract.adapter

import android.content.Context
import android.taobao.windvane.extra.uc.WVUCWebView

/**
 *
 *  提供 WebContainer 视图。
 */
interface IWebContainerAdapter {
    fun getWebContainerView(context: Context): WVUCWebView
}
