/*
 * Navigation interceptor that reports each action to PrefetchTracker under the "router" timing,
 * then always proceeds with the unchanged action and callback.
 */
package com.norrirel.elromex.timingmatcher.router

import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.component.navigation.NavigationActionCallback

import com.norrirel.elromex.PrefetchTracker

open class NavigationPrefetchInterceptor : Navigation.Interceptor {
    override fun intercept(chain: Navigation.Interceptor.Chain, callback: NavigationActionCallback?): Boolean {
        val action = chain.action()
        PrefetchTracker.track("router", action)
        return chain.proceed(action, callback)
    }
}
