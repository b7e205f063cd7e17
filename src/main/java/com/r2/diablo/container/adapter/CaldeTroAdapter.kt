/*
 * Supplies the web container's view: it obtains a WVUCWebView from WebViewPreloader, attaches a
 * CustomWVUIModel and a SystemDownloadListener, then returns it.
 */
package com.r2.diablo.container.adapter

import android.content.Context
import android.taobao.windvane.extra.uc.WVUCWebView
import app.info.CustomWVUIModel
import cn.brivovia.gamemanager.modules.pha.NGPHAWebView
import com.r2.diablo.container_abstract.adapter.IWebContainerAdapter
import download.SystemDownloadListener
import app.zendalin.WebViewPreloader

class CaldeTroAdapter : IWebContainerAdapter {

    override fun getWebContainerView(
        context: Context,
    ): WVUCWebView = WebViewPreloader.obtainWebView(context).run {
        // run ends with an explicit this, so the caller gets the configured view itself rather
        // than a setter's return value.
        setWvUIModel(CustomWVUIModel(context))
        setDownloadListener(SystemDownloadListener())
        this
    }
}
