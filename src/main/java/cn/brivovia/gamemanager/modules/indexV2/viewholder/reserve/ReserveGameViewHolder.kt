/*
 * Renders one card in a horizontal home list of reserved games. It fills in the icon, name, gift
 * marker, a rank badge, up to three tags, a summary and an expert score. It then sets where a
 * click leads and hands the game to a status button along with tracking arguments. onBindItemData
 * is the entry point, and bindGameData runs the steps in order; the rank, the tracker position and
 * the button's stat position all come from itemPosition + 1. A companion object provides the
 * layout id and an async creator whose wrapping frame is sized from the parent's width.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.reserve

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import cn.brivovia.gamemanager.DownloadInfoListener
import cn.brivovia.gamemanager.GameStatusButton
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.gamemanager.business.common.ui.tag.StyleOneLineTagLayout
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.business.common.util.loadRoundImage
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setOnClickAction
import cn.brivovia.gamemanager.business.common.util.setTextOrGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.model.game.Game
import cn.brivovia.gamemanager.model.game.GameTag
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.indexV2.viewholder.BaseNewHomeHorizontalViewHolder
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.uikit.ansyncinflate.AsyncItemViewHolderCreator

import com.r2.diablo.arch.componnent.gundamx.core.INotify

import app.util.BundleBuilder2
import font.ScoreFont
import framework.FrameworkFacade
import app.activity.Notification2
import ui.inflate.FrameLayoutFactory
import track.metalog.MetaLogTracker

open class ReserveGameViewHolder(itemView: View) : BaseNewHomeHorizontalViewHolder<Game>(itemView), INotify {

    companion object {
        val LAYOUT_ID = R.layout.layout_index_reserve_game

        private val LAYOUT_ASYNC_CREATOR =
            AsyncItemViewHolderCreator<Game, Any>(
                LAYOUT_ID,
                ReserveGameViewHolder::class.java,
                object : FrameLayoutFactory {
                    override fun createFrameLayout(parent: ViewGroup): FrameLayout = FrameLayout(parent.context).also {
                        // The wrapper is the parent width minus 36dp wide and 88dp tall. For
                        // example, a 1080px parent at density 3 gives a frame 972px wide and 264px
                        // tall.
                        it.layoutParams = FrameLayout.LayoutParams((parent.width - 36.dpIntToPx()), 88.dpIntToPx())
                    }
                }
            )

        fun getLayoutId() = LAYOUT_ID

        fun getLayoutAsyncCreator() = LAYOUT_ASYNC_CREATOR
    }

    /**
     * Views are looked up once in init. The nullable fields are used only through safe calls or
     * after null checks, while the two lateinit fields assume their ids exist in the layout.
     */
    private var gameIconImageView: ImageLoadView? = null
    private var gameNameTextView: TextView? = null
    private lateinit var giftIcon: View
    private var gameTagsTextView: StyleOneLineTagLayout? = null
    private var gameSummaryTextView: TextView? = null
    private var rankNOTextView: TextView? = null
    private var gameScoreTextView: TextView? = null
    private lateinit var btnGameStatus: GameStatusButton

    init {
        gameIconImageView = itemView.findViewById(R.id.gameIconImageView)
        gameNameTextView = itemView.findViewById(R.id.gameNameTextView)
        giftIcon = itemView.findViewById(R.id.iv_gift)
        gameTagsTextView = itemView.findViewById(R.id.gameTagsTextView)
        gameSummaryTextView = itemView.findViewById(R.id.summaryTextView)
        rankNOTextView = itemView.findViewById(R.id.tv_no)
        // The rank number and the score share the bold ScoreFont typeface.
        rankNOTextView?.setTypeface(ScoreFont.instance().typeface, Typeface.BOLD)
        gameScoreTextView = itemView.findViewById(R.id.gameScoreTextView)
        gameScoreTextView?.setTypeface(ScoreFont.instance().typeface, Typeface.BOLD)
        btnGameStatus = itemView.findViewById(R.id.btn_game_status)
    }

    private fun addTags(tags: List<GameTag>?) {
        // With no tag view the method returns without touching visibility.
        if (gameTagsTextView == null) {
            return
        }
        // Null and empty tag lists both hide the tag row.
        if (tags.isNullOrEmpty()) {
            setGone(gameTagsTextView!!)
            return
        }
        var index = 0
        val tagList = ArrayList<String>()
        // Keeps at most three tags and prefixes every tag after the first with a dot separator.
        // Tags [A, B, C, D] become "A", "・B", "・C", and D is dropped.
        for (tag in tags) {
            if (index >= 3) {
                break
            }
            if (index == 0) {
                tagList.add(tag.tagName)
            } else {
                tagList.add("・" + tag.tagName)
            }
            index++
        }
        gameTagsTextView?.setData(tagList)
        setVisible(gameTagsTextView!!)
    }

    private fun bindGameData(data: Game) {
        loadGameIcon(data.iconUrl)
        gameNameTextView?.setTextOrGone(data.gameName)
        if (data.gift?.hasGift == true) {
            setVisible(giftIcon)
        } else {
            setGone(giftIcon)
        }
        // Rank is one-based. Positions 0 to 2 (ranks 1 to 3) get the highlighted badge with white
        // text, and position 3 onward gets the gray badge and grey text.
        val rank = itemPosition + 1
        rankNOTextView?.text = "$rank"
        if (rank <= 3) {
            rankNOTextView?.setBackgroundResource(R.drawable.bg_reserve_rank_no)
            rankNOTextView?.setTextColor(Color.WHITE)
        } else {
            rankNOTextView?.setBackgroundResource(R.drawable.bg_reserve_rank_no_gray)
            rankNOTextView?.setTextColor(context.resources.getColor(R.color.color_main_grey_3))
        }
        addTags(data.tags)
        gameSummaryTextView?.setTextOrGone(data.evaluation?.instruction)
        gameScoreTextView?.setTextOrGone(data.expertScore)

        // Clicks navigate only for a positive gameId. Beta-task games pass the id as a string,
        // while other games pass it as an int together with the whole Game parcelable.
        itemView.setOnClickAction {
            if (data.gameId > 0) {
                if (data.isBetaTask) {
                    PageRouterMapping.GAME_BETA_TASK.jumpTo(
                        Bundle().apply {
                            putString("gameId", data.gameId.toString())
                        }
                    )
                } else {
                    PageRouterMapping.GAME_DETAIL.jumpTo(
                        Bundle().apply {
                            putInt("gameId", data.gameId)
                            putParcelable("game", data)
                        }
                    )
                }
            }
        }

        // The status button is configured after the visible fields, and a new listener is created
        // on every bind.
        setGameData(data)

        logItem()
    }

    /**
     * Reads the holder's data property rather than a parameter, so it relies on that property
     * holding the game bound in this pass. It attaches a click tracker for the "yyb" card with the
     * same one-based position as the rank.
     */
    private fun logItem() {
        MetaLogTracker.getInstance()
            .createClickTracker(itemView, "yyb")
            .putParam("spmd", "gamecard")
            .putParam("game_id", data.gameId)
            .putParam("game_name", data.gameName)
            .putParam("position", "${itemPosition + 1}")
    }

    private fun setGameData(game: Game) {
        // stat arguments carried by the download button
        val bundle = Bundle()

        // The stat arguments are nested under "args_stat" and mark this as the button inside the
        // "yyb" card. item_id is the gameId as a string, and position matches the displayed rank.
        val argsStat = Bundle()
        argsStat.putString("item_id", "${game.gameId}")
        argsStat.putString("card_name", "yyb")
        argsStat.putString("sub_card_name", "btn")
        argsStat.putString("position", "${(itemPosition + 1)}")
        bundle.putBundle("args_stat", argsStat)
        btnGameStatus.setData(game, bundle, DownloadStatusListener())
    }

    /**
     * Open so subclasses can load the icon differently. The default rounds the corners to 13dp.
     */
    open fun loadGameIcon(imageUrl: String?) {
        gameIconImageView?.loadRoundImage(imageUrl, 13.dpIntToPx())
    }

    override fun onBindItemData(data: Game) {
        // The superclass bind runs before the views are filled, so anything it sets up is in place
        // before bindGameData and logItem.
        super.onBindItemData(data)
        bindGameData(data)
    }

    private class DownloadStatusListener : DownloadInfoListener {
        /**
         * Only a successful add posts the "game_download_anim_btn" notification with an empty
         * bundle; a failure does nothing.
         */
        override fun onAddResult(success: Boolean) {
            if (success) {
                FrameworkFacade.getInstance().environment.sendNotification(Notification2.create("game_download_anim_btn", BundleBuilder2().build()))
            }
        }

        /**
         * Network and info changes are ignored here.
         */
        override fun onDownloadInfoChange(network: Int, info: CharSequence) {
        }

    }

}
