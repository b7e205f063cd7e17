/*
 * Binds one game card in a resource-position list, with a cover image, an icon, a name, an
 * optional score, a tag row and a status button. onCreateView must run first, because it fills the
 * lateinit view fields that onBindData, the click listeners and the trackers all use. Each bind
 * fills the views from the DTO and configures the status button with a stat bundle. It then
 * re-attaches click listeners and click trackers. Tapping the info area, the title or the cover
 * opens the game detail page for that game's id.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.viewHolder

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.brivovia.gamemanager.GameCardHelper
import cn.brivovia.gamemanager.GameStatusButton
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.gamemanager.business.common.ui.tag.StyleOneLineTagLayout
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.SingleGameCardDTO
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.util.BundleUtils2
import cn.brivovia.resourceposition.component.viewholder.AbsResComponentItemViewHolder
import cn.brivovia.resourceposition.pojo.ComponentInfo
import com.r2.diablo.arch.component.navigation.BundleBuilder
import track.metalog.MetaLogTracker

class SingleGameCardViewHolder(itemView: View) :
    AbsResComponentItemViewHolder<SingleGameCardDTO>(itemView), View.OnClickListener {

    companion object {
        /**
         * Layout resource for this holder; initView looks up its child ids in this layout.
         */
        val LAYOUT_ID = R.layout.layout_single_game_card
    }

    private lateinit var mOneLineTag: StyleOneLineTagLayout
    private lateinit var mGameCoverImageView: ImageLoadView
    private lateinit var mGameIconImageView: ImageLoadView
    private lateinit var mGameNameTextView: TextView
    private lateinit var mScoreTextView: TextView
    private lateinit var mGameStatusButton: GameStatusButton
    private lateinit var mCardTitle: GameCardTitle
    private lateinit var mGameInfoView: View


    /**
     * Until this runs, the lateinit fields are unset, and reading them in onBindData would throw
     * UninitializedPropertyAccessException.
     */
    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)
        initView(convertView)
    }

    override fun onBindData(info: ComponentInfo, data: SingleGameCardDTO) {
        mCardTitle.setData(data.cornerMark, data.copywriting)
        ImageUtils.loadImageIntoViewWithDefaults(mGameCoverImageView, data.imageUrl)
        ImageUtils.loadImageIntoViewWithDefaults(mGameIconImageView, data.singleGame?.game?.iconUrl)
        mGameNameTextView.text = data.singleGame?.game?.gameName
        // A missing game or score becomes 0, which takes the no-score branch. For example, 8.5 is
        // shown as "8.5", while null or 0 hides the score view.
        val score: Float = data.singleGame?.score ?: 0F
        // The game name sits above the score when there is one, otherwise above the tag row
        if (score > 0) {
            mScoreTextView.setVisible()
            mScoreTextView.text = score.toString()
            (mGameNameTextView.layoutParams as ConstraintLayout.LayoutParams).bottomToTop = R.id.tv_score
            // The flag passed to bindTagList is false when a score is shown and true when it is
            // hidden.
            GameCardHelper.bindTagList(data.singleGame?.tagList, false, mOneLineTag)
        } else {
            mScoreTextView.setGone()
            (mGameNameTextView.layoutParams as ConstraintLayout.LayoutParams).bottomToTop = R.id.one_line_tag
            GameCardHelper.bindTagList(data.singleGame?.tagList, true, mOneLineTag)
        }
        // The status button's bundle starts from the component's stat map and adds a one-based
        // position (itemPosition 0 becomes 1) and the card copywriting.
        val bundle: Bundle = BundleUtils2.toBundle(info.toStatMap())
        bundle.putInt("card_position", itemPosition + 1)
        bundle.putString("item_name", rawData?.copywriting)
        GameCardHelper.bindGameStatusButton(
            data.singleGame?.game,
            mGameStatusButton,
            info.toStatMap()["card_type"],
            "btn", 1, bundle
        )


        // These run on every bind because the holder is recycled. setOnClickListener replaces any
        // listener set earlier, so each view keeps only one.
        initListener()
        initStat()
    }

    private fun initView(itemView: View) {
        mCardTitle = itemView.findViewById(R.id.game_card_title)
        mGameCoverImageView = itemView.findViewById(R.id.iv_game_cover)
        mGameIconImageView = itemView.findViewById(R.id.iv_game_icon)
        mGameNameTextView = itemView.findViewById(R.id.tv_game_name)

        mScoreTextView = itemView.findViewById(R.id.tv_score)
        mOneLineTag = itemView.findViewById(R.id.one_line_tag)
        mGameStatusButton = itemView.findViewById(R.id.btn_game_status)
        mGameInfoView = itemView.findViewById(R.id.cl_game_info)


    }

    private fun initListener() {
        mGameInfoView.setOnClickListener(this)
        mCardTitle.setOnClickListener(this)
        mGameCoverImageView.setOnClickListener(this)

    }

    /**
     * The whole item is tracked with an empty spmd, and the cover, title and info area each get
     * their own label.
     */
    private fun initStat() {
        statView(itemView, "")
        statView(mGameCoverImageView, "picture")
        statView(mCardTitle, "title")
        statView(mGameInfoView, "card")

    }

    /**
     * The tracker is keyed by the card_type from the stat map. With no statMap, null is passed to
     * putAllParams.
     */
    private fun statView(statView: View, spmD: String?, statMap: Map<String, String>? = null) {
        val map = data.toStatMap()
        MetaLogTracker.getInstance()
            .createClickTracker(statView, map["card_type"])
            .putParam("spmd", spmD)
            .putParam("game_name", rawData?.singleGame?.game?.gameName)
            .putParam("game_id", rawData?.singleGame?.game?.gameId)
            .putParam("card_position", itemPosition + 1)
            .putParam("item_name", rawData?.copywriting)
            .putAllParams(statMap)
            .putAllParams(map)

    }

    /**
     * Only the three views registered in initListener reach this method. The status button is
     * handled through GameCardHelper instead.
     */
    override fun onClick(v: View) {
        when (v) {
            mGameInfoView,
            mCardTitle,
            mGameCoverImageView -> {
                val game = rawData?.singleGame?.game
                // With no game in the data, the tap does nothing.
                game?.let {
                    PageRouterMapping.GAME_DETAIL.jumpTo(
                        BundleBuilder().putInt("gameId", game.gameId)
                            .create()
                    )
                }
            }

        }
    }
}
