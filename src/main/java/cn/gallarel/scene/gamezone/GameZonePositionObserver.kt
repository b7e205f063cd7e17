/*
 * Reacts to new position data for the game zone scene. It keeps only items that have a registered
 * view holder, then either swaps the game card into the existing list or replaces the whole list.
 * After that it refreshes the toolbar, locks app bar scrolling, updates page properties and sets
 * the toolbar tracking params, in that order.
 */
package cn.gallarel.scene.gamezone

import androidx.lifecycle.Observer
import cn.brivovia.resourceposition.constant.PriviTecConstant
import cn.brivovia.resourceposition.pojo.ComponentInfo
import cn.brivovia.resourceposition.pojo.PositionInfo
import privitec.PriviTecRegistry
import track.metalog.MetaLogTracker

class GameZonePositionObserver(private val gameZoneScene: GameZoneScene) :
    Observer<PositionInfo> {

    override fun onChanged(priviTecInfo: PositionInfo) {
        val cItems = priviTecInfo.configItems
        // Null or empty config items return here, so the list, toolbar and tracking stay as they
        // were.
        if (cItems.isNullOrEmpty()) {
            return
        }


        // Items whose component has no view holder in PriviTecRegistry are dropped before they
        // reach the list.
        val supportedItems = cItems.filter {
            val registryInfo =
                PriviTecRegistry.findItemViewHolderRegister(it.component)
            registryInfo != null
        }

        // 已有位点数据时，只替换游戏卡片组件
        if (gameZoneScene.mGameZoneViewModel.hasTopPositionData
            && gameZoneScene.mGameZoneViewModel.componentList.size > 0
        ) {
            // Only the first game card in the current list is targeted. The break below ends the
            // scan, and other components keep their old data.
            for (i in 0 until gameZoneScene.mGameZoneViewModel.componentList.size) {
                val oldComponentInfo = gameZoneScene.mGameZoneViewModel.componentList[i]
                if (oldComponentInfo.component == PriviTecConstant.ComponentType.GAME_ZONE_GAME_CARD.value) {

                    // Each supported game card posts its own write to index i after 300 ms, so
                    // when several match, later writes overwrite earlier ones. With no match, the
                    // old card stays.
                    for (j in supportedItems.indices) {
                        val newComponent = supportedItems[j]
                        if (newComponent.component == PriviTecConstant.ComponentType.GAME_ZONE_GAME_CARD.value) {
                            gameZoneScene. mRecyclerView.postDelayed(
                                { gameZoneScene.mGameZoneViewModel.componentList[i] = newComponent },
                                300
                            )
                        }
                    }
                    break
                }
            }
        } else {
            // Without earlier top position data, or with an empty list, the filtered items replace
            // the whole list.
            gameZoneScene.mGameZoneViewModel.componentList.setAll(supportedItems)
        }
        // ui 变化
        gameZoneScene.updateToolbar(gameZoneScene.hasHeaderVideoComp())
        gameZoneScene.banAppBarScroll(true)

        // 运营位变化之后，页面属性更新
        gameZoneScene.updatePageProperties()

        // toolbar 统计参数
        MetaLogTracker.getInstance()
            .createCustomTracker(gameZoneScene. mToolbar, "details")
            .putParam("spmd", "top_bar")
            .putParam("game_id", gameZoneScene.mGameZoneViewModel.gameId)
            .putParam("game_name", gameZoneScene.mGameZoneViewModel.gameName)
    }

}
