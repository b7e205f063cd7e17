/*
 * Fragment-backed container contract: callers pass a Bundle, attach a page listener, web client
 * adapter and bridge source, load or preload a Uri, and forward back presses, foreground and
 * background changes and activity results. The companion constants are string keys for values such
 * as the fragment name, url, preload tag and start times.
 */
package com.r2.diablo.sdk.passport.container_abstract

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.r2.diablo.base.webview.IWVBridgeSource

import org.json.JSONObject

interface IContainer {

    fun getFragment(): Fragment

    fun setupArgment(bundle: Bundle?)

    fun loadUri(uri: Uri)

    fun reload()

    fun refresh()

    fun onBackPress(): Boolean

    fun setContainerPageListener(listener: IContainerPageListener)

    fun setWebContainerClientAdapter(adapter: IWebContainerClientAdapter)

    fun fireEvent(event: String, data: JSONObject?)

    fun onContainerBackground()

    fun onContainerForeground()

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    /**
     * Nullable, so callers must handle a container that has no core view.
     */
    fun getCoreView(): View?

    fun destroy()

    fun setBridgeSource(bridgeSource: IWVBridgeSource)

    fun preloadUri(uri: Uri)

    /**
     * Nullable, so callers must handle a container that reports no Uri.
     */
    fun getActualUri(): Uri?

    companion object {
        const val PARAM_FRAGMENT_NAME = "passport_container_fragment_name"

        const val PARAM_URL = "url"

        const val PARAM_LOAD_URL_ON_VIEW_CREATED = "load_url_on_view_created"

        const val PARAM_NAV_START_TIME = "nav_start_time"

        const val PARAM_CONTAINER_START_TIME = "container_start_time"

        const val PARAM_PRELOAD_TAG = "preload_tag"

        const val PARAM_FROM_CACHE = "instance_from_cache"
    }
}
