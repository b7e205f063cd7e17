/*
 * Wraps the install of one dynamic feature split as a BundleCall whose response data is a Bundle
 * carrying a DynamicFeatureInstallerEvent under "installResult". If the split is already
 * installed, enqueue answers at once with a synthetic success event. Otherwise it asks
 * DynamicFeatureInstaller to install the split and forwards the installer's result Bundle to the
 * callback.
 */
package com.r2.diablo.appbundle

import android.os.Bundle
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import com.r2.diablo.middleware.installer.DynamicFeatureInstallerEvent
import ralledex.DynamicFeatureInstaller
import response.Response

/**
 * Appbundle在线下载安装Bundle
 * 如果已经存在，则直接返回,
 * @param bundleName app bundle 对应的bundle name
 */
class AppBundleInstallCall<T>(private val bundleName: String, private val loadType: AppBundleLoadType) :
    BundleCall<T> {

    /**
     * Set to true just before a response or failure is delivered, and read by isExecuted.
     */
    private var executed: Boolean = false

    override fun enqueue(callback: BundleCallBack<T>?) {
        val isInstalled: Boolean = DynamicFeatureInstaller.isSplitInstalled(bundleName)
        if (isInstalled) {
            val installerEvent = DynamicFeatureInstallerEvent()
            installerEvent.setSuccess(true)
            installerEvent.setModules(listOf(bundleName))
            val installResult = Bundle().also {
                it.putSerializable("installResult", installerEvent)
            }
            callback?.onResponse(this, Response.success(bundleName, installResult) as Response<T>)
            executed = true
        } else {
            // Passes true for silent install only when loadType is LOAD_INSTALL_SILENCE; the
            // listener receives the installer's result Bundle.
            DynamicFeatureInstaller.installModule(
                bundleName,
                loadType == AppBundleLoadType.LOAD_INSTALL_SILENCE,
                object : IResultListener {
                    override fun onResult(result: Bundle) {
                        executed = true
                        if (result.containsKey("installResult")) {
                            /** 不代表真正成功，还需要判断结果里面的安装状态 */
                            callback?.onResponse(
                                this@AppBundleInstallCall,
                                Response.success(
                                    bundleName,
                                    result
                                ) as Response<T>
                            )
                        } else {
                            // A result without the "installResult" key is reported as a failure
                            // rather than a response.
                            callback?.onFailure(
                                this@AppBundleInstallCall,
                                Exception("Network is not available"))
                        }
                    }
                }
            )
        }
    }

    /**
     * Cancelling does nothing, and isCanceled always returns false.
     */
    override fun cancel() {}

    override fun isExecuted(): Boolean {
        return executed
    }

    override fun isCanceled(): Boolean {
        return false
    }
}
