package cn.gallarel.scene.gamezone.navigationbar.model

import android.os.Bundle
import cn.gallarel.scene.gamezone.model.GameZoneGameDTO
import cn.gallarel.scene.gamezone.viewmodel.GameZoneViewModel
import cn.brivovia.gamemanager.model.game.download.DownloadBtnData

/**
 * 游戏专区底部导航栏数据：游戏、下载按钮、统计参数与页面参数
 */
class GameZoneNavigationData(
    @JvmField val game: GameZoneGameDTO?,
    @JvmField val downloadBtnDataList: List<DownloadBtnData>?,
    @JvmField val statBundle: Bundle?,
    @JvmField val args: Bundle?,
    @JvmField val viewModel: GameZoneViewModel
)
