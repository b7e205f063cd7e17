/*
 * Forwards getWebContainerView to the wrapped adapter unchanged; because the class is open,
 * subclasses can override it to change or decorate the returned view.
 */
package com.r2.diablo.container_abstract.adapter

import android.content.Context
import android.taobao.windvane.extra.uc.WVUCWebView

/**
 *
 *  将调用转发给传入的 IWebContainerAdapter。
 */
open class IWebContainerAdapterAgent(private val webContainerAdapter: IWebContainerAdapter): IWebContainerAdapter {
    override fun getWebContainerView(context: Context): WVUCWebView {
        return webContainerAdapter.getWebContainerView(context)
    }

}
