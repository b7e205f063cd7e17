/*
 * Holds a game head video's cover, video address and game id, defaulting to empty or zero.
 */
package cn.gallarel.scene.gamezone.model

import androidx.annotation.Keep

@Keep
class GameHeadVideoDTO {
    /**
     * 游戏游戏视频封面
     */
    var coverUrl: String = ""

    /**
     * 游戏id
     */
    var gameId: Int = 0

    /**
     * 游戏视频数据地址
     */
    var videoUrl: String = ""
}
