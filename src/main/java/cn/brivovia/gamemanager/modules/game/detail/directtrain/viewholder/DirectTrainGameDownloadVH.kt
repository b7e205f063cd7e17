/*
 * Fills a fixed-width recommendation card from an AlgorithmGame with an icon, name, an event line
 * or summary, score, rank, a live or gift badge, up to three tags and a download button.
 * onBindItemData rewrites every view on each bind, hiding optional views first so a recycled card
 * never keeps old content. It records whether the event line took the slot it shares with the
 * summary, and hands that choice to DownloadInfoCallback. The button calls that callback as
 * download progress changes, and it swaps that slot for speed text and back again. setParentGameId
 * must be called before binding, since the id goes into both stats calls.
 */
package cn.brivovia.gamemanager.modules.game.detail.directtrain.viewholder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import cn.brivovia.gamemanager.DownloadInfoListener
import cn.brivovia.gamemanager.GameStatusButton
import cn.brivovia.gamemanager.business.common.adapter.lottie.RTLottieAnimationView
import cn.brivovia.gamemanager.business.common.ui.tag.StyleOneLineTagLayout
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.business.common.util.isNotBlankText
import cn.brivovia.gamemanager.business.common.util.loadRoundImage
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setTextOrGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.model.game.AlgorithmGame
import cn.brivovia.gamemanager.model.game.GameTag
import cn.brivovia.gamemanager.modules.game.R
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.stat.BizLogItemViewHolder
import cn.brivovia.library.util.DensityUtil
import cn.brivovia.library.util.TimeUtils2

import cn.brivovia.bizlog.GameStats

import java.util.Date

class DirectTrainGameDownloadVH(itemView: View) : BizLogItemViewHolder<AlgorithmGame>(itemView) {

    /**
     * Used only for stats arguments and view tracking, and stays 0 until setParentGameId is
     * called.
     */
    private var mParentGameId: Int = 0

    private val ivGameIcon: ImageLoadView = itemView.findViewById(R.id.ivGameIcon)
    private val tvGameName: AppCompatTextView = itemView.findViewById(R.id.tvGameName)
    private val ltGameTag: LinearLayout = itemView.findViewById(R.id.ltGameTag)
    private val liveLottie: RTLottieAnimationView = itemView.findViewById(R.id.liveLottie)
    private val tvGameTag: AppCompatTextView = itemView.findViewById(R.id.tvGameTag)
    /**
     * DownloadInfoCallback also toggles this view, together with tvGameSummary and the download
     * views, against the speed text.
     */
    internal val tvGameEvent: AppCompatTextView = itemView.findViewById(R.id.tvGameEvent)
    private val tvGameScore: AppCompatTextView = itemView.findViewById(R.id.tvGameScore)
    private val tvGameRank: AppCompatTextView = itemView.findViewById(R.id.tvGameRank)
    private val tvGameTags: StyleOneLineTagLayout = itemView.findViewById(R.id.tvGameTags)
    internal val tvGameSummary: AppCompatTextView = itemView.findViewById(R.id.tvGameSummary)

    internal val ivGameDownload: ImageView = itemView.findViewById(R.id.ivGameDownload)
    internal val tvGameDownloadInfo: AppCompatTextView = itemView.findViewById(R.id.tvGameDownloadInfo)

    init {
        // Width is the screen width minus ITEM_MARGIN_END, so at density 3 on a 1080px screen a
        // card is 1080 - 96 = 984px wide. Height follows the content.
        itemView.layoutParams =
            ViewGroup.LayoutParams(DensityUtil.getScreenWidth() - ITEM_MARGIN_END, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private val btnDownload: GameStatusButton = itemView.findViewById(R.id.btnDownload)

    /**
     * Tag names are joined with a leading " · " on every entry after index 0, so A, B, C, D
     * becomes "A", " · B", " · C".
     */
    private fun addTags(tags: List<GameTag>?) {
        val tagLayout = tvGameTags
        if (tags.isNullOrEmpty()) {
            tagLayout.setGone()
        } else {
            val newDatas = arrayListOf<String>()
            tags.withIndex().forEach {
                // Entries from index 3 on are skipped, and a tag with a null name still uses up
                // one of the three places.
                if (it.index < 3) {
                    val tagName = it.value.tagName
                    if (tagName != null) {
                        if (it.index == 0) {
                            newDatas.add(tagName)
                        } else {
                            newDatas.add(" · $tagName")
                        }
                    }
                } else {
                    return@forEach
                }
            }
            // The layout is shown even when every kept tag name was null and the list is empty.
            tagLayout.setData(newDatas)
            tagLayout.setVisible()
        }
    }

    fun setParentGameId(gameId: Int) {
        mParentGameId = gameId
    }

    override fun onBindItemData(data: AlgorithmGame) {
        super.onBindItemData(data)
        ivGameIcon.loadRoundImage(data.iconUrl, 13.dpIntToPx())
        tvGameName.text = data.gameName
        // 设置 活动
        var showEvent = false
        val tvGameEvent = tvGameEvent
        tvGameEvent.setGone()
        val event = data.event
        if (event != null) {
            // An event is shown only with a non-blank name and a positive start time. Its text is
            // the relative day, then " · ", then the name.
            if (event.name.isNotBlankText() && event.startTimeMills > 0) {
                tvGameEvent.setTextOrGone(
                    TimeUtils2.formatRelativeDayTime(Date(event.startTimeMills)) + " · " + event.name
                )
                showEvent = true
            }
        }
        // 设置 评分
        val tvGameScore = tvGameScore
        tvGameScore.setTextOrGone(data.evaluation?.expertScore)

        // 设置 榜单排名
        val tvGameRank = tvGameRank
        tvGameRank.setGone()
        val statRank = data.statRank
        if (statRank != null) {
            // The rank name is joined straight to "NO." and the number, so "Hot" with rank 3 gives
            // "HotNO.3".
            if (statRank.rankName.isNotBlankText() && statRank.rank > 0) {
                tvGameRank.setTextOrGone(
                    statRank.rankName + "NO." + statRank.rank
                )
            }
        }

        // The badge starts hidden. A live room that is on takes precedence, and the gift count is
        // only considered otherwise.
        ltGameTag.setGone()
        // 设置 直播，礼物
        val liveRoom = data.liveRoom
        if (liveRoom != null && liveRoom.isLiveOn) {
            ltGameTag.setVisible()
            liveLottie.setVisible()
            liveLottie.playAnimation()
            tvGameTag.setVisible()
            tvGameTag.setText(R.string.game_direct_train_game_tag_living)
        } else {
            // A null gift or a total of 0 leaves the badge hidden. Otherwise the total is followed
            // by a string resource suffix.
            if ((data.gift?.total ?: 0) > 0) {
                ltGameTag.setVisible()
                liveLottie.setGone()
                tvGameTag.setVisible()
                tvGameTag.text = data.gift.total.toString() +
                    getContext().getString(R.string.game_direct_train_game_tag_gift_count)
            }
        }

        // 设置标签
        addTags(data.tags)

        // 设置简介
        val tvGameSummary = tvGameSummary
        tvGameSummary.setGone()
        // The summary appears only when no event text was set, so the two never show together
        // after a bind.
        if (!showEvent) {// 未显示活动时，显示简介
            tvGameSummary.setTextOrGone(
                data.evaluation?.instruction
            )
        }

        // Positions passed to stats are 1-based. A fresh callback is built on each bind, so it
        // carries this bind's showEvent and game.
        btnDownload.setData(
            data,
            GameStats.buildRecommendArgs(mParentGameId, data, itemPosition + 1),
            DownloadInfoCallback(showEvent, this, data)
        )

        // Uses the same parent id and 1-based position as the button's stats arguments.
        GameStats.trackRecommendView(
            itemView, mParentGameId, data, itemPosition + 1
        )
    }

    /**
     * Holds the holder directly and switches its views between the download text and the event or
     * summary line.
     */
    class DownloadInfoCallback(
        private val hasEvent: Boolean,
        private val holder: DirectTrainGameDownloadVH,
        private val game: AlgorithmGame?
    ) : DownloadInfoListener {

        override fun onDownloadInfoChange(netState: Int, speedText: CharSequence) {
            // Empty speed text brings back the event or the summary, as chosen by hasEvent, and
            // hides the download row.
            if (TextUtils.isEmpty(speedText)) {
                holder.ivGameDownload.setGone()
                holder.tvGameDownloadInfo.setGone()
                if (hasEvent) {
                    holder.tvGameEvent.setVisible()
                    holder.tvGameSummary.setGone()
                } else {
                    holder.tvGameEvent.setGone()
                    holder.tvGameSummary.setVisible()
                }
            } else {
                holder.tvGameDownloadInfo.setVisible()
                holder.tvGameEvent.setGone()
                holder.tvGameSummary.setGone()
                // A netState of -1 hides the icon. A value of 0 picks the wifi image, and any
                // other value picks the mobile-data image, which is set even while the icon is
                // hidden.
                holder.ivGameDownload.visibility = if (netState != -1) View.VISIBLE else View.GONE
                holder.ivGameDownload.setImageResource(
                    if (netState == 0)
                        R.drawable.ic_ng_list_download_net_wifi_icon
                    else
                        R.drawable.ic_ng_list_download_net_mobiledate_icon
                )
                holder.tvGameDownloadInfo.text = speedText
            }
        }

        /**
         * Add results do not change this card.
         */
        override fun onAddResult(success: Boolean) {

        }

    }

    companion object {
        @JvmStatic
        fun getLayoutId(): Int = LAYOUT_ID

        val LAYOUT_ID = R.layout.layout_direct_train_game_item

        /**
         * 32dp converted to pixels once, when the companion is first used. It is also used by
         * getItemSpacing.
         */
        val ITEM_MARGIN_END = 32.dpIntToPx()

        /**
         * The gap after the last column: as wide as the part of the screen a card leaves free, so
         * the last cards can scroll fully into view.
         */
        @JvmStatic
        fun getItemSpacing(): Int = ITEM_MARGIN_END
    }
}
