/*
 * Binds one row of a game ranking list, using itemPosition from the base holder. Positions 0 to 2
 * get a medal image and a matching background drawable. Every later position shows the numeric
 * rankNum from the row's rankExt, in the score font. Below the rank, the rankChange string is
 * shown as a NEW icon, a red rise count, a green fall count, or nothing, and this happens for
 * every position.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.viewholder

import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView

import cn.brivovia.gamemanager.business.common.util.isLongNumber
import cn.brivovia.gamemanager.business.common.util.setDrawableLeft
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setTextOrGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.findgamenew.common.FindGameItemViewHolder
import cn.brivovia.gamemanager.modules.main.home.findgamenew.common.pojo.GameRankDTO
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.opentest.pojo.FindGameItemData
import font.ScoreFont

open class RankGameViewHolder(itemView: View) :
    FindGameItemViewHolder<GameRankDTO>(itemView) {

    companion object {
        /**
         * One constant backs both getLayoutResId and getLayoutId, so the companion lookup and the
         * instance lookup always return the same layout.
         */
        val LAYOUT_ID = R.layout.vh_rank_game

        fun getLayoutResId() = LAYOUT_ID
    }

    private val rankImageView: ImageView
    private val rankTextView: TextView
    private val rankDescTextView: AppCompatTextView
    var rankBgImageView: ImageView

    init {
        rankImageView = itemView.findViewById(R.id.rankIv)
        rankTextView = itemView.findViewById(R.id.rankTv)
        rankDescTextView = itemView.findViewById(R.id.rankDescTv)
        rankBgImageView = itemView.findViewById(R.id.rankBgIv)

        val scoreFont = ScoreFont.instance()
        // The bold score typeface is set once here and applies only to the numeric rank text;
        // medal rows hide this view.
        rankTextView.setTypeface(scoreFont.typeface, Typeface.BOLD)
    }

    /**
     * Maps rankChange onto the description view. Take "5": it is a positive long, so the view
     * shows "5" in red with the up icon. Take "-3": it shows "3" in green with the down icon. "0",
     * blank, null and any other non-numeric text all hide the view.
     */
    private fun bindRankDesc(rankChange: String?) {
        // 游戏排行变化数
        if (!TextUtils.isEmpty(rankChange)) {
            // The match ignores case, so "new" also counts. The text is cleared so that only the
            // NEW drawable shows.
            if ("NEW".equals(rankChange, true)) {
                rankDescTextView.text = ""
                rankDescTextView.setVisible()
                rankDescTextView.setDrawableLeft(R.drawable.ic_rank_icon_new)
            } else if (rankChange!!.isLongNumber()) {
                val rankChangeNumber = rankChange.toLong()
                if (rankChangeNumber > 0) {
                    rankDescTextView.setVisible()
                    rankDescTextView.text = "$rankChangeNumber"
                    rankDescTextView.setTextColor(Color.parseColor("#F22446"))
                    rankDescTextView.setDrawableLeft(R.drawable.ic_rank_icon_up)
                } else if (rankChangeNumber == 0L) {
                    rankDescTextView.setGone()
                } else {
                    rankDescTextView.setVisible()
                    // The value is negated so a fall of -3 is shown as the magnitude 3; the down
                    // icon carries the direction.
                    rankDescTextView.text = "${-rankChangeNumber}"
                    rankDescTextView.setTextColor(Color.parseColor("#07BD67"))
                    rankDescTextView.setDrawableLeft(R.drawable.ic_rank_icon_down)
                }
            } else {
                rankDescTextView.setGone()
            }
        } else {
            rankDescTextView.setGone()
        }
    }

    /**
     * The medal image and the rank number share one slot. Hiding the text here keeps a number left
     * from an earlier binding from showing next to the medal.
     */
    private fun setRankImage(@DrawableRes id: Int) {
        rankImageView.setImageResource(id)
        rankTextView.setGone()
        rankImageView.setVisible()
    }

    private fun setRankNum(curData: GameRankDTO?) {
        rankImageView.setGone()
        rankTextView.setVisible()
        // If rankExt or rankNum is null, the size falls back to the 0 case (18). The text passed
        // to setTextOrGone is then null.
        val rankNum = curData?.rankExt?.rankNum ?: 0
        // Three-digit ranks get a smaller size: rank 100 uses 16dp and rank 99 uses 18dp.
        val textSize = if (rankNum >= 100) {
            16F
        } else {
            18F
        }
        rankTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
        rankTextView.setTextOrGone(curData?.rankExt?.rankNum?.toString())
    }

    override fun getLayoutId() = LAYOUT_ID

    override fun onBindItemData(data: FindGameItemData?) {
        super.onBindItemData(data)
        // itemPosition counts from 0, so cases 0, 1 and 2 are the first three rows.
        when (itemPosition) {
            0 -> {
                rankBgImageView.setBackgroundResource(R.drawable.bg_game_rank1)
            }

            1 -> {
                rankBgImageView.setBackgroundResource(R.drawable.bg_game_rank2)
            }

            2 -> {
                rankBgImageView.setBackgroundResource(R.drawable.bg_game_rank3)
            } else -> {
                // A holder bound at a top-three position and later bound at another position would
                // keep its medal background without this reset.
                rankBgImageView.background = null
            }
        }
    }

    override fun setUpThirdLineUI(data: FindGameItemData, curData: GameRankDTO?) {
        // Uses the same position mapping as onBindItemData, so the medal image always matches the
        // background.
        when (itemPosition) {
            0 -> {
                setRankImage(R.drawable.rank_icon1)
            }
            1 -> {
                setRankImage(R.drawable.rank_icon2)
            }
            2 -> {
                setRankImage(R.drawable.rank_icon3)
            }
            else -> {
                setRankNum(curData)
            }
        }

        // 游戏排行变化数
        val rankChange: String? = curData?.rankExt?.rankChange
        // The rank change is bound for every position, including the three medal rows.
        bindRankDesc(rankChange)
    }
}
