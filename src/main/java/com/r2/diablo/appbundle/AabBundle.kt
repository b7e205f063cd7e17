/*
 * Installs a dynamic feature on a background coroutine and reports the outcome through a load
 * callback. startInstall calls startInstallFeature, which wraps an AppBundleInstallCall and
 * suspends until the response's data Bundle is available. startInstall then reads the
 * DynamicFeatureInstallerEvent stored under "installResult" and calls either onSuccess, with the
 * feature's registered application, or onFailed.
 */
package com.r2.diablo.appbundle

import android.os.Bundle
import registry.AabApplicationRegistry
import com.r2.diablo.middleware.core.AabModulesLoadCallBack
import com.r2.diablo.middleware.installer.DynamicFeatureInstallerEvent
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * App Bundle方式下框架对外提供的入口类
 */
internal object AabBundle {

    fun startInstall(featureName: String, loadType: AppBundleLoadType, callBack: AabModulesLoadCallBack){
        GlobalScope.launch {
            // Any exception ends the coroutine after one onFailed call, so no result is inspected.
            val installResult = try {
                startInstallFeature(featureName, loadType)
            } catch (e: Exception) {
                callBack.onFailed("安装Bundle:${featureName}失败!")
                return@launch
            }
            installResult?.let {bundle ->
                if (bundle.containsKey("installResult")){
                    val installRes = bundle.getSerializable("installResult") as DynamicFeatureInstallerEvent?
                    if (installRes != null) {
                        // A missing key, a null event and an unsuccessful event each lead to
                        // onFailed; only isSuccess reaches onSuccess.
                        if (installRes.isSuccess){
                            callBack.onSuccess(AabApplicationRegistry.getApplication(featureName))
                        } else {
                            callBack.onFailed(installRes.message)
                        }
                    } else {
                        callBack.onFailed("安装Bundle:${featureName}失败!")
                    }
                } else {
                    callBack.onFailed("安装Bundle:${featureName}失败!")
                }
            }
        }
    }

    suspend fun startInstallFeature(featureName: String, loadType: AppBundleLoadType): Bundle {
        val call = AppBundleInstallCall<Bundle>(featureName, loadType)
        return try {
            call.awaitResponse().data
        } catch (e: Exception) {
            e.suspendAndThrow()
        }
    }
}
