/*
 * Checks whether a navigation target class belongs to a dynamic feature split and, if it does,
 * makes sure that split is installed before navigation continues. getDynamicFeatureName maps the
 * target class to a split name, or to an empty string when no split matches. intercept proceeds at
 * once for targets outside any split and for splits that are already installed. Otherwise it
 * launches an install coroutine through startInstallFeature and proceeds only after a successful
 * install event.
 */
package com.r2.diablo.appbundle

import android.os.Bundle
import android.text.TextUtils
import app.lansarex.SplitLibraryHelper
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.component.navigation.NavigationActionCallback
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.middleware.installer.DynamicFeatureInstallerEvent
import ralledex.DynamicFeatureInstaller
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import log.Logger

/**
 * 用于Dynamic Feature安装的导航拦截器：
 * 1、如果navigate的节点是某个DynamicFeature下的，则下载并安装该Dynamic Feature
 * 2、如果navigate的节点不属于任何DynamicFeature，则直接跳转
 */
class AabNavigationInterceptor : Navigation.Interceptor {

    private val TAG = "AabNavigation"

    /**
     * Looks the class up through SplitLibraryHelper using the application context. The empty
     * string returned for an unknown class is what intercept treats as "not in a dynamic feature".
     */
    private fun getDynamicFeatureName(actionClassName: String): String {
        val instance = DiablobaseApp.getInstance()
        val splitInfo = SplitLibraryHelper.findSplitInfoByAnyName(
            instance.applicationContext,
            actionClassName
        )
        if (splitInfo != null) {
            val splitName = splitInfo.splitName
            return splitName
        } else {
            Logger.warn(TAG + "==>Nav to can not find Bundle with target " + actionClassName)
        }
        return ""
    }

    override fun intercept(chain: Navigation.Interceptor.Chain, navigationActionCallback: NavigationActionCallback?): Boolean {
        val action = chain.action()
        // Stays false when an install is started, because the later proceed runs on the coroutine
        // and its return value is discarded.
        var result = false
        val dynamicFeatureName = getDynamicFeatureName(action.targetClassName)
        if (!TextUtils.isEmpty(dynamicFeatureName)) {
            Logger.info(TAG + "==>Nav to " + action.targetClassName + " of Dynamic Feature:" + dynamicFeatureName)
            val isInstallFeature = DynamicFeatureInstaller.isSplitInstalled(dynamicFeatureName)
            if (isInstallFeature) {
                Logger.info(TAG + "==>Nav to isInstallFeature=true")
                // Tags the action with the split name before proceeding; this happens only in the
                // already-installed branch.
                action.addStringParam("diablo_dynamic_feature", dynamicFeatureName)
                result = chain.proceed(action, navigationActionCallback)
            } else {
                Logger.info(TAG + "==>Nav to isInstallFeature=false")
                //bundle安装下载并enable生效后再跳转
                GlobalScope.launch {
                    val installResult = try {
                        startInstallFeature(dynamicFeatureName)
                    } catch (e: Exception) {
                        Logger.warn(TAG + "==>Nav to install failed for Dynamic Feature:" + dynamicFeatureName)
                        navigationActionCallback?.onFailure("install_failed", "could not install " + dynamicFeatureName)
                        // Null skips the let block below, so after a failure only onFailure runs
                        // and the chain never proceeds.
                        null
                    }
                    installResult?.let {bundle ->
                        if (bundle.containsKey("installResult")){
                            val installRes = bundle.getParcelable<DynamicFeatureInstallerEvent>("installResult")
                            installRes?.let { ins ->
                                if (ins.isSuccess){
                                    chain.proceed(action, navigationActionCallback)
                                }
                            }
                        }
                    }
                }
            }
        } else {
            result = chain.proceed(action, navigationActionCallback)
        }
        return result
    }

    suspend fun startInstallFeature(featureName: String): Bundle {
        val call = AppBundleInstallCall<Bundle>(featureName, AppBundleLoadType.LOAD_INSTALL)
        return try {
            call.awaitResponse().data
        } catch (e: Exception) {
            e.suspendAndThrow()
        }
    }
}
