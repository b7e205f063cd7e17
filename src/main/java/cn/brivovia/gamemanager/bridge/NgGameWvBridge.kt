/*
 * Groups seven action handlers under one WindVane API plugin whose name constant is
 * NGGameWvBridge; two come from this package's handler folder and the rest from the bridge2
 * package.
 */
package cn.brivovia.gamemanager.bridge

import bridge2.DownloadRedPointPlugin
import bridge2.OpenGamePlugin
import bridge2.PackageInfoPlugin
import bridge2.PackageNameByGameIdPlugin
import cn.brivovia.gamemanager.bridge.handler.GetInstallGameListHandler
import cn.brivovia.gamemanager.bridge.handler.PullUpGameHandler
import cn.brivovia.gamemanager.bridge.handler.StartExternalGameDownloadHandler
import cn.brivovia.gamemanager.business.common.bridge.wvPlugin.BaseWvApiPlugin
import cn.brivovia.gamemanager.business.common.bridge.wvPlugin.BaseWvPlugin

class NgGameWvBridge : BaseWvApiPlugin() {
    companion object {

        const val BRIDGE_NAME = "NGGameWvBridge"
    }

    /**
     * This is a getter rather than a stored list, so every read creates new instances of all seven
     * handlers instead of reusing earlier ones.
     */
    override val actionHandlerList: List<BaseWvPlugin>
        get() = listOf(
            GetInstallGameListHandler(),
            PullUpGameHandler(),
            PackageNameByGameIdPlugin(),
            PackageInfoPlugin(),
            OpenGamePlugin(),
            StartExternalGameDownloadHandler(),
            DownloadRedPointPlugin()
        )
}
