/*
 * Lets a container obtain WindVane UC web view and chrome clients; both getters may return null.
 */
package com.r2.diablo.sdk.passport.container_abstract

import android.taobao.windvane.extra.uc.WVUCWebChromeClient
import android.taobao.windvane.extra.uc.WVUCWebViewClient

interface IContainerWebViewAdapter {

    fun getContainerWebViewClient(): WVUCWebViewClient?

    fun getContainerWebChromeClient(): WVUCWebChromeClient?
}
