package cn.brivovia.gamemanager

import android.os.Bundle
import android.view.View
import cn.brivovia.gamemanager.business.common.ui.tag.StyleOneLineTagLayout
import cn.brivovia.gamemanager.model.game.Game

/**
 * 游戏卡片的公共绑定: 标签行和游戏按钮
 */
object GameCardHelper {

    /**
     * 显示标签行; 没有标签时隐藏
     */
    @JvmStatic
    fun bindGameTags(tags: List<String>?, show: Boolean, tagLayout: StyleOneLineTagLayout) {
        bindTagLayout(tags, show, tagLayout, 0)
    }

    @JvmStatic
    @JvmOverloads
    fun bindTags(tags: List<String>?, show: Boolean, tagLayout: StyleOneLineTagLayout, maxCount: Int = 0) {
        bindTagLayout(tags, show, tagLayout, maxCount)
    }

    @JvmStatic
    fun bindTagList(tags: List<String>?, show: Boolean, tagLayout: StyleOneLineTagLayout) {
        bindTagLayout(tags, show, tagLayout, 0)
    }

    @JvmStatic
    fun setTags(tags: List<String>?, show: Boolean, tagLayout: StyleOneLineTagLayout, maxCount: Int) {
        bindTagLayout(tags, show, tagLayout, maxCount)
    }

    /**
     * @param show 是否显示标签行(例如有评分时不显示)
     * @param maxCount 最多几个, 0 不限
     */
    @JvmStatic
    fun bindTagLayout(tags: List<String>?, show: Boolean, tagLayout: StyleOneLineTagLayout, maxCount: Int) {
        val list = tags?.filter { it.isNotBlank() }
        if (!show || list.isNullOrEmpty()) {
            tagLayout.visibility = View.GONE
            return
        }
        tagLayout.visibility = View.VISIBLE
        tagLayout.setData(if (maxCount > 0 && list.size > maxCount) list.subList(0, maxCount) else list)
    }

    /**
     * 绑定游戏按钮并带上卡片的打点参数; 没有游戏时隐藏按钮
     */
    @JvmStatic
    fun bindGameStatusButton(
        game: Game?,
        button: GameStatusButton,
        cardType: String?,
        btnName: String,
        position: Int,
        stat: Bundle?
    ) {
        if (game == null) {
            button.visibility = View.GONE
            return
        }
        button.visibility = View.VISIBLE
        val bundle = stat ?: Bundle()
        bundle.putString("card_type", cardType)
        bundle.putString("btn_name", btnName)
        bundle.putInt("position", position)
        bundle.putString("game_id", game.gameIdStr)
        bundle.putString("game_name", game.gameName)
        button.setData(game, bundle, null)
    }

    @JvmStatic
    fun bindGameStatus(
        game: Game?,
        button: GameStatusButton,
        cardType: String?,
        btnName: String,
        position: Int,
        stat: Bundle?
    ) {
        bindGameStatusButton(game, button, cardType, btnName, position, stat)
    }
}
