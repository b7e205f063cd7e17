/*
 * Binds one recommended game row: icon, name, optional expert score, optional hot badge, one line
 * of tags, a short instruction and a status button. onBindItemData passes non-null data to
 * setGameInfo, which fills every view. Each optional part is shown or hidden on every bind,
 * because recycled rows keep the previous game's state. Exposure is logged with the game id once
 * the row becomes visible, and getPageAction supplies the source value that the parent list sends
 * on navigation.
 */
package cn.brivovia.gamemanager.modules.highspeed.viewholder

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import font.ScoreFont
import cn.brivovia.gamemanager.GameStatusButton
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.gamemanager.business.common.ui.tag.OneLineTagLayout
import cn.brivovia.gamemanager.model.content.ContentTag
import cn.brivovia.gamemanager.model.game.Game
import cn.brivovia.gamemanager.model.game.GameTag
import cn.brivovia.gamemanager.modules.highspeed.R
import cn.brivovia.library.stat.BizLogItemViewHolder
import com.r2.diablo.atlog.BizLogBuilder
import ui2.DensityUtils

class RecommendGameItemViewHolder(itemView: View) : BizLogItemViewHolder<Game>(itemView) {

    companion object {
        private val RES_ID = R.layout.layout_high_speed_recommend_game_item

        val layoutRes: Int
            get() = RES_ID
    }

    /**
     * All views are looked up once per holder and reused across binds.
     */
    private val mTvAppName = itemView.findViewById<TextView>(R.id.idTvAppName)
    private val mIvHotIcon = itemView.findViewById<ImageView>(R.id.idIvHotIcon)
    private val mIvAppIcon = itemView.findViewById<ImageView>(R.id.idIvAppIcon)
    private val mTvAppScore = itemView.findViewById<TextView>(R.id.idTvGameScore)
    private val mIvAppScore = itemView.findViewById<View>(R.id.idIvGameScore)
    private val mLlTagContainer =
        itemView.findViewById<OneLineTagLayout>(R.id.idTagContainer)
    private val mBtnDownload =
        itemView.findViewById<GameStatusButton>(R.id.idBtnItemButton)
    private val mTvGameInstruction =
        itemView.findViewById<TextView>(R.id.idTvGameInstruction)

    private fun setGameInfo(data: Game) {
        // The icon is clipped with an 18dp radius and shows the placeholder until the image loads.
        ImageUtils.loadImageIntoViewWithOptions(
            mIvAppIcon,
            data.iconUrl,
            ImageUtils.getDefaultOptions().setRadius(DensityUtils.dp2px(context, 18f))
                .setPlaceholder(R.drawable.default_icon_9u)
        )
        mTvAppName.text = data.gameName
        setScoreInfo(data)
        setHotIcon(data)
        setTagInfo(data.tags)
        // An empty string clears the previous row's text when this game has no evaluation.
        mTvGameInstruction.text = data.evaluation?.instruction ?: ""

        // A fresh, empty Bundle on each bind, so the button gets no extra arguments from this row.
        val bundle = Bundle()
        mBtnDownload.setData(data, bundle, null)
    }

    private fun setHotIcon(game: Game) {
        val hot = game.statRank?.hotIcon
        if (hot.isNullOrEmpty()) {
            mIvHotIcon.visibility = View.GONE
        } else {
            mIvHotIcon.visibility = View.VISIBLE
            // The tag remembers the last loaded URL, so rebinding with the same badge skips the
            // reload; hiding the view keeps the tag, so a later equal URL is not reloaded either.
            if (mIvHotIcon.tag != hot) {
                ImageUtils.loadImageIntoViewWithDefaults(mIvHotIcon, hot)
                mIvHotIcon.tag = hot
            }
        }
    }

    private fun setScoreInfo(data: Game) {
        // Both null and "" count as no score; the value and its icon are hidden or shown together.
        if (data.expertScore.isNullOrEmpty()) {
            mTvAppScore.visibility = View.GONE
            mIvAppScore.visibility = View.GONE
        } else {
            mTvAppScore.visibility = View.VISIBLE
            mIvAppScore.visibility = View.VISIBLE
            mTvAppScore.text = data.expertScore
        }
    }

    /**
     * Runs after the property initializers above it, so mTvAppScore has already been found; the
     * font is set once per holder, not on each bind.
     */
    init {
        mTvAppScore.typeface = ScoreFont.instance().boldFont
    }

    private fun setTagInfo(tagList: List<GameTag>?) {
        if (tagList.isNullOrEmpty()) {
            mLlTagContainer.visibility = View.GONE
        } else {
            mLlTagContainer.visibility = View.VISIBLE
            // Each GameTag becomes a ContentTag whose id is turned into a string, keeping list
            // order; the capacity equals the tag count.
            val contentTags = ArrayList<ContentTag>(tagList.size)
            for (tag in tagList) {
                contentTags.add(ContentTag().apply {
                    tagId = "${tag.tagId}"
                    tagValue = tag.tagName
                })
            }
            mLlTagContainer.setData(contentTags)
        }
    }

    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        // Logs only when data is bound; an unbound row sends nothing.
        getData()?.let {
            BizLogBuilder.make("show").eventOfItemExpro()
                .setArgs("game_id", it.gameId)
                .commit();
        }
    }

    /**
     * Read by the parent's click listener as the from_column value.
     */
    fun getPageAction(): String {
        return "dsfxzq"
    }

    override fun onBindItemData(data: Game?) {
        super.onBindItemData(data)
        // Null data leaves the views showing whatever was bound before.
        data ?: return
        setGameInfo(data)
    }
}
