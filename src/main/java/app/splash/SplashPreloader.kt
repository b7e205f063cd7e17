/*
 * Checks splash data on load, then on dispatch starts downloads of its material and, when present,
 * its video cover through the shared preload helper.
 */
package app.splash

import cn.brivovia.resourceposition.biz.splash.pojo.SplashData
import cn.brivovia.resourceposition.load.loader.PriviTecPreloadHelper
import cn.brivovia.resourceposition.pojo.ComponentInfo
import telvotix.ComponentHandler
import ui.result.ResultState

class SplashPreloader : ComponentHandler<SplashData>() {

    override fun loadComponent(componentInfo: ComponentInfo, data: SplashData?): ResultState {
        // dispatchData asserts that materialUrl is non-null, so only data that passes this check
        // can go through it without throwing.
        if (data == null || data.materialUrl.isNullOrEmpty()) {
            return ResultState.fail("Data invalid.")
        }
        return ResultState.success()
    }

    override fun reloadComponent(componentInfo: ComponentInfo, data: SplashData?): ResultState {
        return ResultState.success()
    }

    override fun dispatchData(componentInfo: ComponentInfo, data: SplashData) {
        PriviTecPreloadHelper.instance.downloadFile(data.materialUrl!!)
        data.videoCoverUrl?.let {
            PriviTecPreloadHelper.instance.downloadFile(it)
        }
    }
}
