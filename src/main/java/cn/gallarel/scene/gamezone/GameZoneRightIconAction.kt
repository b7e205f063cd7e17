/*
 * Extends ToolBar.BackTagNavListener with the given spmB, so that the second right icon opens the
 * unified container page.
 */
package cn.gallarel.scene.gamezone

import app.sandbox.SandboxUrls
import app.util.BundleBuilder2
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar

class GameZoneRightIconAction constructor(spmB: String) : ToolBar.BackTagNavListener(spmB) {
    /**
     * Loads the sandbox my-games URL with has_tolbar false and preload_tag set to myGames.
     */
    override fun onRightIcon2Click() {
        PageRouterMapping.PAGE_UNIFIED_CONTAINER.jumpTo(
            BundleBuilder2()
                .put("url", SandboxUrls.getMyGamesUrl())
                .putBoolean("has_tolbar", false)
                .put("preload_tag", "myGames")
                .build()
        )
    }


}
