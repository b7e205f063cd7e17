/*
 * Gathers the data for a game's detail page into one object: game info, live room, head video, tab
 * list, download buttons, activity icon and two position slots. Every field is nullable and starts
 * null, so callers must check each before use.
 */
package cn.gallarel.scene.gamezone.model

import androidx.annotation.Keep

import cn.brivovia.gamemanager.model.game.download.DownloadBtnData
import cn.brivovia.resourceposition.pojo.PositionInfo

import com.brivovia.cs.interact.open.platform.live.dto.LiveRoomDTO

@Keep
class GameZoneDTO {
    /**
     * 游戏的基本信息
     */
    var game: GameZoneGameDTO? = null

    /**
     * 游戏视频直播信息
     */
    var gameLive: LiveRoomDTO? = null

    /**
     * 游戏视频信息
     */
    var gameHeadVideo: GameHeadVideoDTO? = null

    /**
     * 游戏的Tab信息
     */
    var tabs: GameZoneTabInfoDTO? = null

    /**
     * 游戏的下载按钮信息
     */
    var gameButtons: List<DownloadBtnData>? = null

    /**
     * 活动信息
     */
    var activity: GameZoneActivityDTO? = null

    /**
     * 游戏详情页置顶部位信息
     */
    var tops: PositionInfo? = null

    /**
     * 游戏详情承接位
     */
    var details: PositionInfo? = null
}
