/*
 * Fills one horizontal-list card from an OpenTestV3BetaGameItemDTO. The framework calls
 * onBindItemData, which passes the item to bindGameData. That method sets the title, icon, name,
 * tags, test time, status image and score, points both the card and its button at the item's
 * jumpLink, and sends tracking reports. addTags trims and prefixes the tags, and its separator
 * choice depends on whether mainTagList starts with a non-blank entry. Views are looked up once at
 * construction and reused on each bind.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.exclusivetest

import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.brivovia.gamemanager.business.common.ui.tag.StyleOneLineTagLayout
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.business.common.util.isBlankText
import cn.brivovia.gamemanager.business.common.util.loadImage
import cn.brivovia.gamemanager.business.common.util.loadRoundImage
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setOnClickAction
import cn.brivovia.gamemanager.business.common.util.setTextOrGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.indexV2.pojo.opentestv3.OpenTestV3BetaGameItemDTO
import cn.brivovia.gamemanager.modules.indexV2.viewholder.BaseNewHomeHorizontalViewHolder
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.nav.NGNavigation

import com.r2.diablo.arch.componnent.gundamx.core.INotify

import stats.opentest.OpenTestTracker

class ExclusiveTestItemViewHolder(itemView: View) :
    BaseNewHomeHorizontalViewHolder<OpenTestV3BetaGameItemDTO>(itemView), INotify {
    companion object {
        val LAYOUT_ID = R.layout.layout_exclusive_test
    }

    private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
    private val gameIconImageView: ImageLoadView = itemView.findViewById(R.id.gameIconImageView)
    private val gameNameTextView: TextView = itemView.findViewById(R.id.gameNameTextView)
    private val gameEventImageView: ImageLoadView = itemView.findViewById(R.id.gameEventImageView)
    private val gameTagsTextView: StyleOneLineTagLayout = itemView.findViewById(R.id.gameTagsTextView)
    private val gameEventTextView: TextView = itemView.findViewById(R.id.gameEventTextView)
    private val gameScoreTextView: TextView = itemView.findViewById(R.id.gameScoreTextView)
    private val btnGameStatus: TextView = itemView.findViewById(R.id.btnTakeIn)

    /**
     * Shows at most the first three tags. A null or empty list hides the tag layout and returns
     * early.
     */
    private fun addTags(tags: List<String?>?, data: OpenTestV3BetaGameItemDTO) {
        gameTagsTextView.run {
            if (tags.isNullOrEmpty()) {
                setGone()
                return
            }

            val showTagList = mutableListOf<String?>()

            for ((index, tag) in tags.withIndex()) {
                if (index >= 3) {
                    break
                }

                // The first tag gets no "・" prefix only when mainTagList is null, empty or starts
                // with a blank entry, i.e. when gameScoreTextView has no score text. Example: tags
                // [A,B,C,D] with mainTagList ["9.1"] give ["・A","・B","・C"], but with no
                // mainTagList they give ["A","・B","・C"].
                if (showTagList.size == 0
                    && (data.mainTagList.isNullOrEmpty() || data.mainTagList!![0].isBlankText())
                ) {
                    showTagList.add(tag)
                } else {
                    showTagList.add("・$tag")
                }
            }

            setData(showTagList)
            setVisible()
        }
    }

    override fun onBindItemData(data: OpenTestV3BetaGameItemDTO) {
        super.onBindItemData(data)
        bindGameData(data)
    }

    private fun bindGameData(data: OpenTestV3BetaGameItemDTO) {
        // 标题
        if (data.recommendSaying.isBlankText()) {
            // When recommendSaying is blank the title falls back to the fixed string resource, so
            // a reused holder never keeps a previous item's title.
            tvTitle.setText(R.string.exclusive_test_title)
        } else {
            tvTitle.text = data.recommendSaying
        }

        // 游戏icon
        loadGameIcon(data.iconUrl)
        // 游戏名称
        gameNameTextView.setTextOrGone(data.betaMainTitle)
        // tags
        addTags(data.tags, data)
        // 游戏测试时间
        gameEventTextView.setTextOrGone(data.testTimeStr)
        // 标签
        gameEventImageView.loadImage(data.statusIcon)
        // 评分
        gameScoreTextView.setTextOrGone(data.mainTagList?.firstOrNull())
        // 点击跳转
        itemView.setOnClickAction {
            // An empty Bundle is passed, so the jumpLink alone decides where the user lands.
            NGNavigation.jumpTo(data.jumpLink, Bundle())
        }

        // 按钮
        btnGameStatus.text = data.joinStatusName
        // Length counts characters, so a four-character status name drops the text to 10f. The
        // else branch resets the size to 12f, which matters because holders are reused across
        // items.
        if (data.joinStatusName.length > 3) {
            // 按钮字数多于3个设置10号
            btnGameStatus.textSize = 10f
        } else {
            // 默认设置12号
            btnGameStatus.textSize = 12f
        }
        btnGameStatus.setOnClickAction {
            NGNavigation.jumpTo(data.jumpLink, Bundle())
        }
        // 数据上报
        itemView.also {
            // Positions are reported one-based: the first card, at itemPosition 0, is reported as
            // 1.
            OpenTestTracker.reportCardShow(it, data, itemPosition + 1, data.statMap)
        }

        btnGameStatus.also {
            // Runs on each bind rather than inside the click listener, passing the text just set
            // from joinStatusName.
            OpenTestTracker.reportButtonClick(btnGameStatus, data, itemPosition + 1, btnGameStatus.text.toString(), data.statMap)
        }
    }

    private fun loadGameIcon(imageUrl: String?) {
        // The icon's corner radius is 13dp, converted to pixels for the current screen density.
        gameIconImageView.loadRoundImage(imageUrl, 13.dpIntToPx())
    }
}
