/*
 * Groups a game's id and name with its brief, developer and tag list. The id starts at -1 and the
 * name starts empty, while the nested parts stay null until assigned.
 */
package cn.gallarel.component.brivovia.gamebrief.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class GameIntroDTO : Parcelable {

    /**
     * 游戏 ID
     */
    var gameId: Int = -1

    /**
     * 游戏名字
     */
    var gameName: String = ""

    /**
     * 游戏简介
     */
    var gameBrief: GameBriefDTO? = null

    /**
     * 游戏开发者
     */
    var gameDeveloper: GameDeveloperDTO? = null

    /**
     * 游戏标签列表
     */
    var gameLabels: List<GameTagDTO>? = null

}
