/*
 * Open wrapper that forwards every IWebContainerAdapter call to the given adapter through Kotlin
 * delegation.
 */
package com.r2.diablo.sdk.passport.container_abstract.adapter

open class IWebContainerAdapterAgent(webContainerAdapter: IWebContainerAdapter) : IWebContainerAdapter by webContainerAdapter
