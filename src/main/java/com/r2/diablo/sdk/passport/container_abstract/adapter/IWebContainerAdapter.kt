/*
 * Creates the IWVWebView used as the web container view for a given Context.
 */
package com.r2.diablo.sdk.passport.container_abstract.adapter

import android.content.Context
import android.taobao.windvane.webview.IWVWebView

interface IWebContainerAdapter {

    fun getWebContainerView(context: Context): IWVWebView
}
