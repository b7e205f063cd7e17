/*
 * Contract for a page container: it exposes a fragment object, loads, reloads or refreshes a Uri,
 * exchanges JSON events, reports page state to a listener, and can be destroyed.
 */
package com.r2.diablo.sdk.passport.container

import android.net.Uri

import org.json.JSONObject

interface IContainer {

    fun getFragment(): Any

    fun loadUri(uri: Uri)

    fun reload()

    fun refresh()

    fun setContainerPageListener(listener: IContainerPageListener)

    fun onEvent(event: String, data: JSONObject?)

    fun fireEvent(event: String, data: JSONObject?)

    /**
     * 拦截返回键
     */
    fun onBackPress(): Boolean

    fun destroy()
}
