/*
 * Supplies WindVane UC web view and chrome clients, handed to a container through
 * setWebContainerClientAdapter; either may be null.
 */
package com.r2.diablo.sdk.passport.container_abstract

import android.taobao.windvane.extra.uc.WVUCWebChromeClient
import android.taobao.windvane.extra.uc.WVUCWebViewClient

interface IWebContainerClientAdapter {

    fun getWebViewClient(): WVUCWebViewClient?

    fun getWebChromeClient(): WVUCWebChromeClient?
}
