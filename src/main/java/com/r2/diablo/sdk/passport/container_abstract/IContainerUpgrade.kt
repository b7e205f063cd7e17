/*
 * Same initialize signature as IContainerEntry; @Keep stops code shrinking from removing or
 * renaming the interface.
 */
package com.r2.diablo.sdk.passport.container_abstract

import androidx.annotation.Keep

import app.sdkconfig.SdkConfig

@Keep
interface IContainerUpgrade {

    fun initialize(passportContainerConfig: SdkConfig, containerAdapter: IContainerAdapter, callback: IContainerInitCallBack)

}
