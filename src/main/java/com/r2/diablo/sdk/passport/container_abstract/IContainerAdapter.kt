/*
 * Lets the host app supply the adapters and config a container uses. Every getter returns a
 * nullable type, and getMTopParamsAdapter and getOldLoginStGetter default to null, so implementers
 * may skip those two.
 */
package com.r2.diablo.sdk.passport.container_abstract

import com.r2.diablo.sdk.passport.container_abstract.adapter.IExternalAbilityAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.IMTopParamsAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.INativeStateAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.INavigatorAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.IWebContainerAdapter
import com.r2.diablo.sdk.passport.container_abstract.config.LoginOpenConfig

interface IContainerAdapter {

    fun getNativeStateAdapter(): INativeStateAdapter?

    fun getNavigatorAdapter(): INavigatorAdapter?

    fun getWebContainerAdapter(): IWebContainerAdapter?

    fun getExternalAbilityAdapter(): IExternalAbilityAdapter?

    fun getMTopParamsAdapter(): IMTopParamsAdapter? = null

    /**
     * Nullable like the adapters, so callers must check it before reading login options.
     */
    fun getLoginOpenConfig(): LoginOpenConfig?

    fun getOldLoginStGetter(): OldLoginStGetter? = null
}
