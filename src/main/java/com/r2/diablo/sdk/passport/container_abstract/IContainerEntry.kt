/*
 * Contract for a named container module: it is initialized with an SdkConfig, an IContainerAdapter
 * and a callback, matches and intercepts navigation, and hands out containers by name.
 */
package com.r2.diablo.sdk.passport.container_abstract

import android.net.Uri

import app.sdkconfig.SdkConfig

import com.r2.diablo.arch.component.navigation.Navigation

interface IContainerEntry {

    fun getContainerName(): String

    fun getContainer(containerName: String): IContainer

    fun matchNavUri(uri: Uri): Boolean

    fun navIntercept(action: Navigation.Action)

    fun isEnabled(): Boolean

    /** Container module Initialize **/
    fun initialize(passportContainerConfig: SdkConfig, containerAdapter: IContainerAdapter, callback: IContainerInitCallBack)

    fun isAvailable(): Boolean
}
