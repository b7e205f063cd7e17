/*
 * Binds one FindGameItemData to a game card row: icon, name, score, up to two tags, an optional
 * clickable third line, a download button and a tip line under it, then registers click trackers.
 * onBindItemData hands the item to bindGameData, which fills the views from top to bottom and
 * calls the overridable hooks along the way: setUpThirdLineUI, bindGameDownloadBtn with
 * setGameDownloadBtn, and statItemView. The download and tracking code reads the inherited data
 * and itemPosition instead of the bound argument.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.common

import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.business.common.util.isGone
import cn.brivovia.gamemanager.business.common.util.loadRoundImage
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setTextOrGone
import cn.brivovia.gamemanager.business.common.util.setVisibleIf
import cn.brivovia.gamemanager.business.common.util.visible
import cn.brivovia.gamemanager.download.GameDownloadBtn
import cn.brivovia.gamemanager.model.game.newform.GameDTO
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.opentest.pojo.FindGameItemData
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.stat.BizLogItemViewHolder
import cn.brivovia.library.util.TimeUtils

import com.r2.diablo.arch.component.navigation.Navigation

import bundle.BundleBuilder

import track.metalog.MetaLogTracker

import padding.resetPadding

/**
 * T is used only to cast the item's game before it is passed to setUpThirdLineUI.
 */
open class FindGameItemViewHolder<T> constructor(itemView: View)
    : BizLogItemViewHolder<FindGameItemData>(itemView) {

    private val gameIconIv: ImageLoadView = itemView.findViewById(R.id.gameIconIv)
    private val gameNameTv: TextView = itemView.findViewById(R.id.gameNameTv)
    private val gameTagsTv: TextView = itemView.findViewById(R.id.gameTagsTv)
    private val gameInfoLy: View = itemView.findViewById(R.id.gameInfoLy)
    private val gameScoreTv: TextView = itemView.findViewById(R.id.gameScoreTv)

    var gameDownloadBtn: GameDownloadBtn = itemView.findViewById(R.id.gameDownloadBtn)

    /**
     * The tip and third-line views are nullable because findViewById returns null for ids a layout
     * lacks, so every use goes through a safe call.
     */
    private var gameDownloadTips: TextView? = itemView.findViewById(R.id.gameDownloadTips)

    private var thirdLineLy: View? = itemView.findViewById(R.id.thirdLineLy)
    private var thirdLineLabel: View? = itemView.findViewById(R.id.thirdLineLabel)
    private var thirdLineTv: TextView? = itemView.findViewById(R.id.thirdLineTv)


    open fun getLayoutId(): Int = R.layout.find_game_game_item_vh

    open fun setUpThirdLineUI(data: FindGameItemData, curData: T?) {}


    private fun addTags(tags: List<String>?) {
        if (tags.isNullOrEmpty()) {
            gameTagsTv.setGone()
        } else {
            var tagsStr = ""
            var tagsCount = 0
            for (tag in tags) {
                if (tagsCount >= 2) {
                    break
                }
                // The first tag starts the string and each later tag is appended after the
                // separator.
                tagsStr = if (tagsCount == 0) {
                    tag
                } else {
                    tagsStr.plus("\u30fb").plus(tag)
                }
                tagsCount++
            }
            gameTagsTv.text = tagsStr
            gameTagsTv.visibility = View.VISIBLE
        }
    }

    private fun bindGameData(c: FindGameItemData?) {
        if (c == null) {
            return
        }
        // With no item or no game nothing is bound, including the click handler and the trackers.
        val game = c.game ?: return

        //游戏图标

        gameIconIv.loadRoundImage(
                game.gameIcon,
                dpIntToPx(16)
        )

        // 游戏名
        gameNameTv.setTextOrGone(
            game.gameName
        )

        gameScoreTv.setTextOrGone(
            game.gameScore
        )

        addTags(
            game.gameTags
        )

        // Reads the visibility left by the score and tag calls above, so it must stay after them.
        // The info row is hidden only when both are gone.
        if (gameTagsTv.isGone() && gameScoreTv.isGone()) {
            gameInfoLy.setGone()
        } else {
            gameInfoLy.visible()
        }


        // 第三行的区域隐藏
        val thirdLineInfo = c.thirdLineInfo
        if (thirdLineInfo == null || thirdLineInfo.name == null) {
            // Clearing the listener keeps a reused row from opening a URL left over from an
            // earlier item.
            thirdLineLy?.setOnClickListener(null)
            thirdLineLy?.setGone()
        } else {
            thirdLineLy?.visible()
            resetPadding(thirdLineLy, dpIntToPx(4))
            thirdLineTv?.text = c.thirdLineInfo?.name
            // The label is shown only when the third line's type is "SELECT".
            thirdLineLabel?.setVisibleIf(c.thirdLineInfo?.type == "SELECT")
            thirdLineLy?.setOnClickListener {
                Navigation.jumpTo(c.thirdLineInfo?.url, null)
            }
        }

        //子类UI
        setUpThirdLineUI(c, c.game as? T)


        //跳转事件
        itemView.setOnClickListener {
            jumpToDetail(c.game, c.sceneFrom)
        }

        //下载按钮
        bindGameDownloadBtn()


        //下载预估tips
        val tips = c.button?.downloadInfo?.btnBottomText
        // Tip priority: the server's bottom text, otherwise the begin time formatted as a date
        // with an "上线" suffix when beginEventTimeMills is above zero, otherwise hidden.
        if (!tips.isNullOrEmpty()) {
            gameDownloadTips?.visible()
            gameDownloadTips?.text = tips
        } else if (c.beginEventTimeMills > 0) {
            gameDownloadTips?.visible()
            gameDownloadTips?.text = "${TimeUtils.formatDate(c.beginEventTimeMills)}上线"
        } else {
            gameDownloadTips?.setGone()
        }


        //曝光统计
        statItemView(itemView, c, false)

        //曝光统计
        if (c.thirdLineInfo != null) {
            // The card is tracked as "game_card" and its third line separately as "game_label".
            statItemView(thirdLineLy, c, true)
        }
    }



    /**
     * Navigation happens only when the game carries an action.
     */
    private fun jumpToDetail(game: GameDTO?, column: String?) {
        if (game != null && game.action != null) {
            game.jumpToWithActionParam(null)
        }
    }


    open fun getStatBundle(): Bundle? = null

    open fun bindGameDownloadBtn() {

        // Base statistics keys. Entries from statMap are written afterwards and replace any base
        // key with the same name.
        val bundle = BundleBuilder()
            .put("card_name", "game_card")
            .put("sub_card_name", "")
            .put("recid", data.recId)
            .put("scene_id", data.sceneId)
            .build()

        // Any exception while copying statMap is swallowed, so entries copied before the failure
        // stay and the button is still bound.
        try {
            val statMap = data.statMap
            if (statMap != null && statMap.isNotEmpty()) {
                for (entry in statMap.entries) {
                    bundle.putString(entry.key, entry.value)
                }
            }
        } catch (_: Exception) {
        }

        // Position is one-based: itemPosition 0 gives "1", while -1 gives 0 and the key is left
        // out.
        val curPosition = itemPosition + 1
        if (curPosition > 0) {
            bundle.putString("position", curPosition.toString())
        }

        setGameDownloadBtn(bundle)
    }

    open fun setGameDownloadBtn(bundle: Bundle) {
        gameDownloadBtn.setData(
            data.button,
            1,
            bundle,
            null
        )
    }

    /**
     * The same parameter set serves both the card tracker and the label tracker. The label flag
     * only picks the tracker name and the URL parameter.
     */
    open fun statItemView(view: View?, data: FindGameItemData, isLabel: Boolean) {

        if (view == null) return

        val label = if (isLabel) "game_label" else "game_card"
        val trackItem = MetaLogTracker.getInstance()
            .createClickTracker(view, label)
            .putAllParams(data.statMap)
            .putParam("game_id", data.gameId)
            .putParam("game_name", data.gameName)
            .putParam("position", itemPosition + 1)
            .putParam("recid", data.recId)
            .putParam("scene_id", data.sceneId)


        // Label parameters are added only when a third line exists. instructionId goes under
        // "bd_id" for the rank type and under "label_id" for the select type.
        data.thirdLineInfo?.let {
            trackItem.putParam("label_type", it.labelType)
                .putParam("label_name", data.thirdLineInfo?.name)


            if (data.thirdLineInfo?.isRankType() == true) {
                //榜单
                trackItem.putParam("bd_id", data.thirdLineInfo?.instructionId)
            } else if (data.thirdLineInfo?.isSelectType() == true) {
                trackItem.putParam("label_id", data.thirdLineInfo?.instructionId)
            }

            // The URL is attached only to the label tracker of a "SELECT" third line.
            if (isLabel && data.thirdLineInfo?.type == "SELECT") {
                trackItem.putParam("url", data.thirdLineInfo?.url)
            }
        }

        trackItem.markReported()

    }

    /**
     * The parent handler runs before the views are filled.
     */
    override fun onBindItemData(data: FindGameItemData?) {
        super.onBindItemData(data)

        bindGameData(data)
    }

}
