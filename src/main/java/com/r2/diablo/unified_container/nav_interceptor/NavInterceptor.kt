/*
 * Tags navigations aimed at the container page type from ContainerManager's config. It stamps a
 * start time into the action's params bundle and copies the query of that bundle's url into the
 * same bundle. It then lets the container entry matched by that URI adjust the action before the
 * chain proceeds.
 */
package com.r2.diablo.unified_container.nav_interceptor

import android.net.Uri
import android.os.Bundle
import android.os.SystemClock

import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.component.navigation.NavigationActionCallback
import com.r2.diablo.unified_container.ContainerManager

import log.Logger2

import app.util.bundle.UriBundleParser

class NavInterceptor : Navigation.Interceptor {
    override fun intercept(
        chain: Navigation.Interceptor.Chain,
        callback: NavigationActionCallback?
    ): Boolean {
        val action = chain.action()
        if (action.targetClassName == ContainerManager.containerConfig?.pageType?.targetClassName) {
            val startTime = SystemClock.uptimeMillis()
            if (action.params == null) {
                // Created here so the timestamp and the query params always have a bundle to land
                // in.
                action.params = Bundle()
            }
            action.params?.putLong(
                "nav_start_time",
                startTime
            )
            try {
                val url = action.params?.getString("url")
                if (!url.isNullOrEmpty()) {
                    val uri = Uri.parse(url)
                    UriBundleParser.putQueryParams(action.params, uri)
                    val entry = ContainerManager.findContainerEntryByUri(uri)
                    entry?.navIntercept(action)
                }
            } catch (e: Exception) {
                // Failures in parsing, param copying or the entry hook are only logged, so
                // navigation continues.
                Logger2.error(e)
            }
        }
        // Reached for every action, whether or not it matched, and carries any params written
        // above.
        return chain.proceed(action, callback)
    }
}
