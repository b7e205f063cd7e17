/*
 * Page events from a container; start, finish and error events carry a preload flag so listeners
 * can tell preloaded loads apart.
 */
package com.r2.diablo.sdk.passport.container_abstract

interface IContainerPageListener {

    fun onReceiveTitle(title: String)

    fun onPageStart(preload: Boolean)

    fun onPageFinish(preload: Boolean)

    fun onPageError(preload: Boolean, errorCode: String, errorMsg: String?)

    fun onPageJsError(preload: Boolean, errorCode: String, errorMsg: String?)

    fun notifyClose()
}
