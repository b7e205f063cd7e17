/*
 * Binds one recommended game into a fixed-size list row showing an icon, an optional rank badge,
 * the name, up to two tags, a score, an optional introduction line and a download button.
 * onBindItemData fills each view from the DTO and hides views whose data is missing. When
 * cmpStatHelp is set, it also builds the stat extras and binds card stats, then attaches the click
 * listeners. cmpStatHelp and useRankTag are read only during onBindItemData, so set them before
 * binding. A tap on the row opens the game through jumpToDetail and reports a click, while a tap
 * on an introduction line that has an action navigates to that action.
 */
package cn.gallarel.component.brivovia.gamerecommend.viewholder

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import stat.CardStatReporter
import stat.CmpStatHelper

import cn.gallarel.component.brivovia.R
import cn.gallarel.component.brivovia.gamerecommend.model.GameRecommendGameDTO
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.business.common.util.isGone
import cn.brivovia.gamemanager.business.common.util.loadRoundImage
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setTextOrGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.business.common.util.setVisibleIf
import cn.brivovia.gamemanager.download.GameDownloadBtn
import cn.brivovia.gamemanager.model.game.newform.GameDTO
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.util.DensityUtil

import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.navigation.Navigation

/**
 * 游戏推荐item
 */
class GameRecommendViewHolder(itemView: View) : ItemViewHolder<GameRecommendGameDTO>(itemView) {

    /**
     * When null, no card stats are bound and the download button's extra bundle stays empty.
     */
    var cmpStatHelp: CmpStatHelper? = null

    // 是否显示排行徽章
    var useRankTag = true

    private val rankIv: ImageView = itemView.findViewById(R.id.rankIv)
    private val gameIconIv: ImageLoadView = itemView.findViewById(R.id.gameIconIv)
    private val gameNameTv: TextView = itemView.findViewById(R.id.gameNameTv)
    private val gameTagsTv: TextView = itemView.findViewById(R.id.gameTagsTv)
    private val gameInfoLy: View = itemView.findViewById(R.id.gameInfoLy)
    private val gameScoreTv: TextView = itemView.findViewById(R.id.gameScoreTv)
    private val gameDownloadBtn: GameDownloadBtn = itemView.findViewById(R.id.gameDownloadBtn)
    /**
     * These three views are nullable because findViewById returns null when the layout lacks them,
     * and every use goes through safe calls.
     */
    private val thirdLineLy: View? = itemView.findViewById(R.id.thirdLineLy)
    private val thirdLineLabel: View? = itemView.findViewById(R.id.thirdLineLabel)
    private val thirdLineTv: TextView? = itemView.findViewById(R.id.thirdLineTv)

    init {
        // item 宽度为屏幕宽度减去 ITEM_MIN_WIDTH，高度固定
        val screenWidth = DensityUtil.getScreenWidth()
        // If ITEM_MIN_WIDTH converts to 150px on a 1080px-wide screen, the row is 930px wide.
        itemView.layoutParams = ViewGroup.LayoutParams(screenWidth - ITEM_MIN_WIDTH, 88.dpIntToPx())
    }

    private fun addTags(tags: List<String>?) {
        // A null or empty list hides the tag view, which feeds the gameInfoLy check in
        // onBindItemData.
        if (tags.isNullOrEmpty()) {
            gameTagsTv.setGone()
        } else {
            // Only the first two tags are joined, with U+30FB between them: ["RPG","MMO","PvP"]
            // gives "RPG・MMO". The early return skips every later index.
            var tagText = ""
            tags.forEachIndexed { index, s ->
                if (index >= 2) return@forEachIndexed
                tagText += if (index == 0) s else "\u30fb$s"
            }
            gameTagsTv.text = tagText
            gameTagsTv.visibility = View.VISIBLE
        }
    }

    /**
     * Puts gameId and the source column in a Bundle and hands it to the game's own jump method. A
     * null game does nothing.
     */
    fun jumpToDetail(game: GameDTO?, column: String?) {
        if (game == null) return
        val bundle = Bundle()
        bundle.putInt("gameId", game.gameId)
        bundle.putString("from_column", column)
        game.jumpToWithActionParam(bundle)
    }

    override fun onBindItemData(data: GameRecommendGameDTO?) {
        super.onBindItemData(data)
        // With null data no view is touched, so a reused row keeps whatever its previous binding
        // set.
        data?.apply {
            // 游戏图标
            gameIconIv.loadRoundImage(data.gameIcon, 16.dpIntToPx())

            // 游戏排行信息
            rankIv.setVisible()
            // The badge depends on itemPosition: positions 0, 1 and 2 get the three crown images.
            // Any later position, or useRankTag being false, hides it.
            if (useRankTag) {
                when (itemPosition) {
                    0 -> {
                        rankIv.setImageResource(R.drawable.rank_icon_crown_bg_1)
                    }
                    1 -> {
                        rankIv.setImageResource(R.drawable.rank_icon_crown_bg_2)
                    }
                    2 -> {
                        rankIv.setImageResource(R.drawable.rank_icon_crown_bg_3)
                    }
                    else -> {
                        rankIv.setGone()
                    }
                }
            } else {
                rankIv.setGone()
            }

            // 游戏名称
            gameNameTv.setTextOrGone(data.gameName)

            // 游戏 tag
            addTags(data.gameTags)

            // 游戏分数
            gameScoreTv.setTextOrGone(data.gameScore)

            // 游戏标签+分数
            if (gameTagsTv.isGone() && gameScoreTv.isGone()) {
                // The info row hides only when both tags and score are gone, so this check must
                // run after addTags and setTextOrGone.
                gameInfoLy.setGone()
            } else {
                gameInfoLy.setVisible()
            }

            // 第三行标签
            val gameIntroduction = data.gameIntroduction
            // A null introduction or an empty introduction name hides the whole third line.
            if (gameIntroduction == null || TextUtils.isEmpty(gameIntroduction.introductionName)) {
                thirdLineLy?.setGone()
            } else {
                thirdLineLy?.let { lineLy ->
                    lineLy.setVisible()
                    cmpStatHelp?.let {
                        CardStatReporter.bindItemStat(lineLy, layoutPosition, "label", data, it)
                    }
                }
                thirdLineTv?.text = data.gameIntroduction?.introductionName
                // The label marker shows only when introductionType equals "SELECT".
                thirdLineLabel?.setVisibleIf(data.gameIntroduction?.introductionType == "SELECT")
                // setOnClickListener makes the view clickable even when given a null listener, so
                // the isClickable assignment must come after it.
                thirdLineLy?.setOnClickListener(data.gameIntroduction?.action?.let { ActionClickListener(it) })
                // Without an action the line passes taps on to the item, which opens the game.
                thirdLineLy?.isClickable = data.gameIntroduction?.action != null
            }

            //统计
            val statExtraBundle = Bundle()
            val argsStatBundle = Bundle()
            cmpStatHelp?.run {
                argsStatBundle.putString("card_name", getCardName().toString())
                argsStatBundle.putString("sub_card_name", getSubCardName())
                argsStatBundle.putString("game_id", getGameId().toString())
                CardStatReporter.bindItemStat(itemView, layoutPosition, "card", data, this)
            }
            argsStatBundle.putString("item_id", data.gameId.toString())
            statExtraBundle.putBundle("args_stat", argsStatBundle)
            // The download button gets these extras with card_name fixed to "details" plus the
            // scene and recommendation ids. The bundle stays empty when cmpStatHelp is null.
            val extraBundle = Bundle()
            cmpStatHelp?.run {
                extraBundle.putString("card_name", "details")
                extraBundle.putString("sub_card_name", getSubCardName())
                extraBundle.putString("scene_id", data.sceneId.toString())
                extraBundle.putString("recid", data.recId)
            }
            gameDownloadBtn.setData(data.gameButton, 1, extraBundle, null)
            // The same DTO is passed twice, once for navigation and once for the click stat.
            itemView.setOnClickListener(ItemClickListener(data, this@GameRecommendViewHolder, data))
        }

        // Runs on every bind, including null data, and reports false; ItemClickListener reports
        // the same item with true on a tap.
        CardStatReporter.statItem(data, false)
    }

    internal class ActionClickListener(private val action: String) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Navigates to the raw action string with no extra arguments.
            Navigation.jumpTo(action, null)
        }

    }

    internal class ItemClickListener(
        private val data: GameRecommendGameDTO,
        private val holder: GameRecommendViewHolder,
        private val item: GameRecommendGameDTO
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The column is null, so the detail bundle's from_column is null.
            holder.jumpToDetail(data, null)
            CardStatReporter.statItem(item, true)
        }
    }

    companion object {
        private val LAYOUT_ID = R.layout.layout_vh_game_recomend
        /**
         * The init block subtracts this from the screen width, and getItemMinWidth exposes the
         * same value.
         */
        private val ITEM_MIN_WIDTH = 50.dpIntToPx()  // 从屏幕宽度中扣除的宽度

        fun getLayoutId(): Int {
            return LAYOUT_ID
        }

        fun getItemMinWidth(): Int {
            return ITEM_MIN_WIDTH
        }
    }

}
