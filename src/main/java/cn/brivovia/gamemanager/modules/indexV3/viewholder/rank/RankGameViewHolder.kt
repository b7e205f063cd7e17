/*
 * Binds one game inside a ranking card: name, icon, rank crown, up to two tags, score and a
 * download button. The crown and every stat field come from the 1-based itemPosition. The stat map
 * that the parent card put on the item is merged into both the click tracker and the download
 * button's bundle. onBindItemData rebuilds mStatMap on each bind, and trackItem reads that
 * lateinit map, so it must run after the map is rebuilt.
 */
package cn.brivovia.gamemanager.modules.indexV3.viewholder.rank

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.brivovia.gamemanager.business.common.util.loadImageWithoutFadeIn
import cn.brivovia.gamemanager.business.common.util.setTextOrGone
import cn.brivovia.gamemanager.download.GameDownloadBtn
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.indexV3.pojo.rank.RankGameContentDTO
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.stat.BizLogItemViewHolder
import font.ScoreFont
import track.metalog.MetaLogTracker

/**
 * 排行榜游戏
 */
class RankGameViewHolder(itemView: View) : BizLogItemViewHolder<RankGameContentDTO>(itemView) {
    private val mIvGameIcon: ImageLoadView
    private val mTvGameName: TextView
    private val mGameDownloadBtn: GameDownloadBtn
    private val mIvGameLabel: ImageLoadView
    private val mTvTags: TextView
    private val mTvScore: TextView

    /**
     * Assigned in onBindItemData; reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mStatMap: HashMap<String, String>

    init {
        mIvGameIcon = itemView.findViewById(R.id.iv_game_icon)
        mTvGameName = itemView.findViewById(R.id.tv_game_name)
        mTvTags = itemView.findViewById(R.id.tv_game_tags)
        mTvScore = itemView.findViewById(R.id.tv_game_score)
        mTvScore.setTypeface(ScoreFont.instance().typeface, Typeface.BOLD)
        mGameDownloadBtn = itemView.findViewById(R.id.btn_game_status)
        mIvGameLabel = itemView.findViewById(R.id.iv_game_label)
    }

    /**
     * Registers the icon as the click target under the card's spmc, or under an empty id when the
     * parent supplied none.
     */
    private fun trackItem() {
        //做下 item 上报
        MetaLogTracker.getInstance().createClickTracker(mIvGameIcon, mStatMap["spmc"] ?: "")
            .put("spmd","gamecard")
            .putAll(mStatMap)
    }

    /**
     * Maps 1-based positions 1 to 10 to their crown drawable; position 11, for example, returns 0,
     * which setImageResource treats as no image.
     */
    fun getRankLabelResId(): Int {
        return when (itemPosition + 1) {
            1 -> R.drawable.rank_icon_crown_bg_1
            2 -> R.drawable.rank_icon_crown_bg_2
            3 -> R.drawable.rank_icon_crown_bg_3
            4 -> R.drawable.rank_icon_crown_bg_4
            5 -> R.drawable.rank_icon_crown_bg_5
            6 -> R.drawable.rank_icon_crown_bg_6
            7 -> R.drawable.rank_icon_crown_bg_7
            8 -> R.drawable.rank_icon_crown_bg_8
            9 -> R.drawable.rank_icon_crown_bg_9
            10 -> R.drawable.rank_icon_crown_bg_10
            else -> 0
        }
    }

    override fun onBindItemData(data: RankGameContentDTO) {
        super.onBindItemData(data)
        mTvGameName.setTextOrGone(data.gameName)
        mIvGameIcon.loadImageWithoutFadeIn(data.gameIcon)

        if (data.action != null) {
            // 跳转
            mIvGameIcon.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    data.jumpToWithActionParam()
                }
            })
        } else {
            // Cleared so a recycled holder does not keep the previous game's jump.
            mIvGameIcon.setOnClickListener(null)
        }

        // rank label
        mIvGameLabel.setImageResource(getRankLabelResId())

        // 描述
        mTvTags.setTextOrGone(data.getTagsStr(2))
        mTvScore.setTextOrGone(data.gameScore)

        // Defaults go in first and the card's map is merged after them, so any key the parent also
        // sets replaces the default.
        mStatMap = hashMapOf<String, String>(
            "position" to "${itemPosition + 1}",
            "game_id" to "${data.gameId}",
            "game_name" to (data.gameName ?: ""),
        ).apply {
            data.statMap?.let { putAll(it) }
        }

        // 下载按钮
        mGameDownloadBtn.setData(data.gameButton, 0, Bundle().apply {
            // Falls back to rank when no spmc was given; statMap entries are put afterwards, so
            // any with the same keys replace these three values.
            putString("card_name", data.statMap?.get("spmc") ?: "rank")
            putString("sub_card_name", "btn")
            putString("position", (itemPosition + 1).toString())
            data.statMap?.forEach { (t, u) ->
                putString(t, u)
            }
        }, null, 0)

        // Runs last because it reads the mStatMap built above.
        trackItem()
    }

    companion object {
        val LAYOUT_ID = R.layout.vh_index_rank_game;

        fun getLayoutId(): Int = LAYOUT_ID
    }
}
