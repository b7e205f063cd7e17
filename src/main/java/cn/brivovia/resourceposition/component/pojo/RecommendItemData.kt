/*
 * Holds the title, description, tag, link and game fields of a recommend-page item; gameId
 * defaults to 0 and game to null, and nothing here keeps the two in step.
 */
package cn.brivovia.resourceposition.component.pojo

import androidx.annotation.Keep
import cn.brivovia.gamemanager.model.game.Game

/**
 * 推荐页定位解析中用到的扩展字段
 */
@Keep
class RecommendItemData {
    /**
     * 素材的标题
     */
    var mainTitle: String? = null

    /**
     * 素材的描述文字
     */
    var subTitle: String? = null

    /**
     * 素材的标签集合内容
     */
    var cateTag: String? = null

    /**
     * 素材跳转的地址
     */
    var url: String? = null

    /**
     * 素材的描述内容
     */
    var content: String? = null

    /**
     * 素材的游戏id
     */
    var gameId = 0

    var game: Game? = null
}
