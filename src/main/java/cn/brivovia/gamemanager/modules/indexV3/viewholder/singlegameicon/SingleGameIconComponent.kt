/*
 * Binds a single-game card: the recommend text as its title, the game's name, an optional score,
 * its icon, its tags and a download button, and a click anywhere on the card opens the game.
 * onBindData fills the views in order and then passes the same DTO and ComponentInfo to the button
 * binder and the click tracker. It finishes by registering an exposure tracker on the icon. The
 * button bundle and both trackers share the one-based card_position and card_label values.
 */
package cn.brivovia.gamemanager.modules.indexV3.viewholder.singlegameicon

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.util.BundleBuilder2
import cn.brivovia.gamemanager.GameCardHelper
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.gamemanager.business.common.ui.tag.StyleOneLineTagLayout
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.download.GameDownloadBtn
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.indexV3.pojo.singlegameicon.SingleGameIconDTO
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.util.BundleUtils2
import cn.brivovia.resourceposition.component.viewholder.AbsResComponentItemViewHolder
import cn.brivovia.resourceposition.pojo.ComponentInfo
import font.ScoreFont
import track.metalog.MetaLogTracker

class SingleGameIconComponent(itemView: View) :
    AbsResComponentItemViewHolder<SingleGameIconDTO>(itemView) {

    companion object {
        /**
         * Layout this holder is built for; every id looked up below has to exist in it.
         */
        val LAYOUT_ID: Int = R.layout.component_single_icon_game
    }

    /**
     * Views are looked up once, when the holder is constructed, and reused on every bind.
     */
    private val mTitleTextView: TextView = itemView.findViewById(R.id.tv_title)
    private val mGameNameTextView: TextView = itemView.findViewById(R.id.tv_game_name)
    private val mGameIconImageView: ImageLoadView = itemView.findViewById(R.id.iv_game_icon)
    private val mScoreTextView: TextView = itemView.findViewById(R.id.tv_score)
    private val mStyleOneLineTagLayout: StyleOneLineTagLayout =
        itemView.findViewById(R.id.one_line_tag)
    private val mGameStatusButton: GameDownloadBtn = itemView.findViewById(R.id.btn_game_status)

    override fun onBindData(info: ComponentInfo, data: SingleGameIconDTO) {
        mTitleTextView.text = data.recommend
        mGameNameTextView.text = data.game?.gameName
        // The typeface is set on every bind, even when the score view ends up hidden.
        mScoreTextView.setTypeface(ScoreFont.instance().typeface, Typeface.BOLD)
        // TextUtils.isEmpty is true for both null and "", so a missing game or score hides the
        // view; the else branch shows it again in case a recycled holder hid it for an earlier
        // item.
        if (TextUtils.isEmpty(data.game?.gameScore)) {
            mScoreTextView.setGone()
        } else {
            mScoreTextView.setVisible()
            mScoreTextView.text = data.game?.gameScore
        }
        ImageUtils.loadImageIntoViewWithDefaults(mGameIconImageView, data.game?.gameIcon)
        GameCardHelper.bindGameTags(data.game?.gameTags, true, mStyleOneLineTagLayout)

        // The listener reads rawData at click time rather than capturing the data argument, so it
        // acts on whatever item the holder holds then; with no game it does nothing.
        val listener = View.OnClickListener {
            rawData?.game?.jumpToWithActionParam()
        }
        itemView.setOnClickListener(listener)

        bindGameDownloadBtn(data, info)
        statView(data, info)
        trackItemExpose()
    }

    /**
     * Sends the game's button data with a stat bundle; card_position is one-based, so itemPosition
     * 0 goes out as 1, while position is fixed at 1 because the card holds one game. The
     * ComponentInfo stat map is added after the fixed keys.
     */
    private fun bindGameDownloadBtn(data: SingleGameIconDTO, info: ComponentInfo) {
        mGameStatusButton.setData(
            data.game?.gameButton,
            0,
            BundleBuilder2()
                .putString("card_name", "operation")
                .putString("sub_card_name", "btn")
                .putString("card_label", data.recommend)
                .putInt("position", 1)
                .putInt("card_position", itemPosition + 1)
                .putString("card_type", info.component)
                .putAll(BundleUtils2.toBundle(info.toStatMap()))
                .toBundle(), null, 0
        )
    }

    /**
     * Click tracker on the whole card, with the same card_position and label as the button bundle;
     * game_id and game_name are null when data.game is null.
     */
    private fun statView(data: SingleGameIconDTO, info: ComponentInfo) {
        MetaLogTracker.getInstance().createClickTracker(itemView, "operation")
            .putParam("spmd", "gamecard")
            .putParam("card_position", itemPosition + 1)
            .putParam("card_label", data.recommend)
            .putParam("position", 1)
            .putParam("game_id", data.game?.gameId)
            .putParam("game_name", data.game?.gameName)
            .putParam("card_type", info.component)
            .putAllParams(info.toStatMap())
    }

    /**
     * Exposure tracker on the icon rather than on the card; unlike statView it takes no arguments,
     * so card_type and the stat map come from the inherited data property and not from the info
     * passed to onBindData.
     */
    private fun trackItemExpose() {
        MetaLogTracker.getInstance().createCustomTracker(mGameIconImageView, "operation")
            .putParam("card_position", itemPosition + 1)
            .putParam("card_type", data.component)
            .putParam("card_label", rawData?.recommend)
            .putParam("game_id", rawData?.game?.gameId)
            .putParam("game_name", rawData?.game?.gameName)
            .putAllParams(data.toStatMap())
    }
}
