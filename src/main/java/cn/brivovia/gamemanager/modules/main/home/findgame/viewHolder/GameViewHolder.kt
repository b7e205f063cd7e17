/*
 * Binds one SingleGame item into a list card showing an icon, a name, a status button, a row with
 * the score and tags, and a single event or recommendation line. onCreateView looks up every child
 * view once through initView, so the lateinit fields are set before onBindItemData uses them. Each
 * bind first sets the score and tag row, then the event or recommendation line, then the base game
 * info. It ends by attaching a click tracker built from the item's statMap. Tapping the card opens
 * the game detail page by game id when the item has a game.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.viewHolder

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import cn.brivovia.gamemanager.GameStatusButton
import cn.brivovia.gamemanager.GameCardHelper
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.gamemanager.business.common.ui.tag.StyleOneLineTagLayout
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.gamemanager.business.common.util.isNotBlankText
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.SingleGame
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.stat.BizLogItemViewHolder
import cn.brivovia.library.util.BundleUtils2
import bundle.BundleBuilder
import track.metalog.MetaLogTracker

class GameViewHolder(view: View) : BizLogItemViewHolder<SingleGame>(view) {
    private lateinit var mGameIconImageView: ImageLoadView
    private lateinit var mGameNameTextView: TextView
    private lateinit var mScoreTextView: TextView
    private lateinit var mOneLineTag: StyleOneLineTagLayout

    private lateinit var mGameStatusButton: GameStatusButton

    private lateinit var mRecDescTextView: TextView
    private lateinit var mRecTagTextView: TextView
    private lateinit var mEventTextView: TextView

    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)
        initView(convertView)
    }

    override fun onBindItemData(data: SingleGame) {
        super.onBindItemData(data)
        bindEventAndTag(data)
        bindRecReason(data)
        bindBaseGameInfo(data)
        // The statMap card_type entry names the tracker, and the whole statMap is added as params
        // after spmd is set to card.
        MetaLogTracker.getInstance()
            .createClickTracker(itemView, data.statMap["card_type"] as String?)
            .putParam("spmd", "card")
            .putAllParams(data.statMap)
    }

    private fun bindBaseGameInfo(data: SingleGame) {
        ImageUtils.loadImageIntoViewWithDefaults(mGameIconImageView, data.game?.iconUrl)
        mGameNameTextView.text = data.game?.gameName
        // The position passed is 1-based, so itemPosition 0 is sent as 1. It goes with the card
        // type, the "btn" label and the statMap converted to a Bundle.
        GameCardHelper.bindGameStatusButton(data.game,
            mGameStatusButton,
            data.statMap["card_type"] as String?,
            "btn",
            itemPosition + 1,
            BundleUtils2.toBundle(data.statMap))
        // Each bind replaces the listener, so a recycled holder opens the game of the item it was
        // bound to last. An item with no game makes the tap do nothing.
        itemView.setOnClickListener {
            val game = data.game
            if (game != null) {
                PageRouterMapping.GAME_DETAIL.jumpTo(
                    BundleBuilder().putInt("gameId", game.gameId).build()
                )
            }
        }
    }

    private fun bindEventAndTag(data: SingleGame) {
        val score = data.score
        // A score of 0 or below hides the score. The tag list is then bound with true instead of
        // false, which is the only argument that differs between the two branches.
        if (score > 0) {
            setVisible(mScoreTextView)
            mScoreTextView.text = score.toString()
            GameCardHelper.bindTagList(data.tagList, false, mOneLineTag)
        } else {
            setGone(mScoreTextView)
            GameCardHelper.bindTagList(data.tagList, true, mOneLineTag)
        }
        // The row holding score and tags is hidden when neither of them is shown
        val llScoreTag = itemView.findViewById<View>(R.id.ll_score_with_tag)
        // This check must run after both binds above, because it reads the visibility they set.
        // For example, a score of 0 with bindTagList leaving mOneLineTag hidden collapses the
        // whole row.
        if (mScoreTextView.visibility == View.VISIBLE || mOneLineTag.visibility == View.VISIBLE) {
            setVisible(llScoreTag)
        } else {
            setGone(llScoreTag)
        }
    }

    private fun bindRecReason(data: SingleGame) {
        val event = data.event
        // An event needs both a non-blank name and a non-blank beginTimeDesc. For example,
        // "Tomorrow" and "Launch" are shown as "Tomorrow・Launch", and both recommendation views
        // are hidden, so at most one of the three lines is ever visible.
        if (event != null && event.name.isNotBlankText() && event.beginTimeDesc.isNotBlankText()) {
            val eventText = "${event.beginTimeDesc}・${event.name}"
            setGone(mRecDescTextView)
            setGone(mRecTagTextView)
            setVisible(mEventTextView)
            mEventTextView.text = eventText
        } else {
            setGone(mEventTextView)
            val recReason = data.recReason
            val recReasonContent = recReason?.content
            // Empty content hides both recommendation views, even when a reason object is present.
            if (recReason != null && !TextUtils.isEmpty(recReasonContent)) {
                // Only type EXPOSE uses the description view. Every other type, including null,
                // uses the tag-style view.
                if (recReason.type == "EXPOSE") {
                    setGone(mRecTagTextView)
                    setVisible(mRecDescTextView)
                    mRecDescTextView.text = recReasonContent
                } else {
                    setGone(mRecDescTextView)
                    setVisible(mRecTagTextView)
                    mRecTagTextView.text = recReasonContent
                }
            } else {
                setGone(mRecDescTextView)
                setGone(mRecTagTextView)
            }
        }
    }


    /**
     * This runs once per holder from onCreateView, so every later bind reuses these lookups.
     */
    private fun initView(view: View) {
        mGameIconImageView = view.findViewById(R.id.iv_game_icon)
        mGameNameTextView = view.findViewById(R.id.tv_game_name)
        mScoreTextView = view.findViewById(R.id.tv_score)
        mOneLineTag = view.findViewById(R.id.one_line_tag)
        mGameStatusButton = view.findViewById(R.id.btn_game_status)
        mRecDescTextView = view.findViewById(R.id.tv_rec_desc)
        mRecTagTextView = view.findViewById(R.id.tv_rec_tag)
        mEventTextView = view.findViewById(R.id.tv_event)
    }

    companion object {
        private val LAYOUT_ID: Int = R.layout.vh_game

        /**
         * Returns the card layout resource used when views for this holder are inflated.
         */
        fun getLayoutId(): Int = LAYOUT_ID
    }
}
